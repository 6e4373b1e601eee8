/*
 * A dialog that reports a finished withdrawal, showing the amount, bank and date in views that
 * onCreate binds from activity_confirm_dlg. The view-backed setters (setmOnClickListener,
 * setContent, setWithdrawalBank, setDate) dereference fields that stay null until onCreate runs.
 * So callers must show the dialog first, through showDialog or show(), and set its contents
 * afterwards. showDialog applies a window animation and an x/y offset before showing.
 */
package com.yy120.peihu.hugong.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.yy120.peihu.R;
import com.yy120.peihu.util.TimeUtil;

public class ConfirmDialog extends Dialog{

	/**
	 * Bound in onCreate; null before the dialog has been created.
	 */
	private Button confirm_btn;
	private TextView canelview,tixian_money,Withdrawal_bank,Withdrawal_date;
	private Window window = null;

	public ConfirmDialog(Context context, int theme) {  
		super(context, theme);  
	}
	public void setMTitle(String mTitle){
	}
	/**
	 * One listener serves both the cancel text and the confirm button, so the handler must tell
	 * them apart by view id (canelview vs confirm_btn).
	 */
	public void setmOnClickListener(View.OnClickListener clickEvent){
		canelview.setOnClickListener(clickEvent);
		confirm_btn.setOnClickListener(clickEvent);
	}
	public void setContent(String mContent){
		// The amount is wrapped in fixed text, so passing "100" displays "成功提现100元".
		tixian_money.setText("成功提现"+mContent+"元");
	}
	
	public void setWithdrawalBank(String bank){
		Withdrawal_bank.setText(bank);
	}
	
	public void setDate(String date){
		// The raw date string goes through TimeUtil.getDateFromtime before it is displayed.
		Withdrawal_date.setText(TimeUtil.getDateFromtime(date));
	}
	public void setPosContent(String mContent){
	}
	public void setDisContent(String mContent){
	}
	public void setTouchOutside(boolean isClickable){
		this.setCanceledOnTouchOutside(isClickable);
	}
	public void setCancelShow(boolean isShow){
	}
	@Override  
	protected void onCreate(Bundle savedInstanceState) {  
		super.onCreate(savedInstanceState);  
		// The layout must contain all five ids below, or the matching field stays null and its
		// setter throws.
		setContentView(R.layout.activity_confirm_dlg);
		confirm_btn=(Button) findViewById(R.id.confirm_btn);
		canelview=(TextView) findViewById(R.id.canelview);
		tixian_money=(TextView) findViewById(R.id.tixian_money);
		Withdrawal_bank=(TextView) findViewById(R.id.Withdrawal_bank);
		Withdrawal_date=(TextView) findViewById(R.id.Withdrawal_date);
	}  
	/**
	 * x and y are offsets written into the window's layout params, and rId is a style resource
	 * used as the window animation. The first show() runs onCreate, which binds the views.
	 */
	public void showDialog(int layoutResID,int x, int y,int rId){
		window = getWindow();
		window.setWindowAnimations(rId);//添加动画特效
		// The attributes are changed on the returned object and then passed back through
		// setAttributes so the window applies them.
		WindowManager.LayoutParams wl = window.getAttributes(); 
		wl.x = x; 
		wl.y = y; 
		window.setAttributes(wl); 
		this.show();
	}
}
