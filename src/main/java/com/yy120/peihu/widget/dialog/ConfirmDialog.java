/*
 * Confirmation dialog with an optional title, a message and cancel and confirm text buttons, laid
 * out from apk_confirm_dialog. onCreate runs when the dialog is first created or shown, and it is
 * the only place the four views are looked up. Every setter writes straight into those views, so
 * setters must be called after that point. Both buttons share one click listener, which must tell
 * them apart from the View it receives.
 */
package com.yy120.peihu.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.yy120.peihu.R;

public class ConfirmDialog  extends Dialog {
	private Window window=null;
	
	private TextView dlg_title,dlg_content,dlg_cancel,dlg_confirm;
	private Context mContext;
	public ConfirmDialog(Context context,int theme) {
		super(context,theme);
		mContext=context;
	}
	public void setMTitle(String mTitle){
		dlg_title.setText(mTitle);
		dlg_title.setVisibility(View.VISIBLE);
	}
	public void setmOnClickListener(View.OnClickListener clickEvent){
		
		dlg_cancel.setOnClickListener(clickEvent);
		dlg_confirm.setOnClickListener(clickEvent);
	}
	public void setContent(String mContent){
		dlg_content.setText(mContent);
		dlg_content.setVisibility(View.VISIBLE);
	}
	public void setPosContent(String mContent){
		dlg_confirm.setText(mContent);
	}
	public void setDisContent(String mContent){
		dlg_cancel.setText(mContent);
	}
	public void setTouchOutside(boolean isClickable){
		this.setCanceledOnTouchOutside(isClickable);
	}
	/**
	 * GONE rather than INVISIBLE, so a hidden cancel button takes no room in the layout.
	 */
	public void setCancelShow(boolean isShow){
		dlg_cancel.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apk_confirm_dialog);	
		dlg_title=(TextView) findViewById(R.id.choose_focus_label_title);

		dlg_content=(TextView) findViewById(R.id.result_textView);	
		dlg_cancel=(TextView) findViewById(R.id.dlg_cancel);	
		dlg_confirm=(TextView) findViewById(R.id.dlg_confirm);	
	}
	//x、y表示窗口的位置，rId为窗口动画
	public void showDialog(int layoutResID,int x,int y,int rId){
		
		window=getWindow();
		window.setWindowAnimations(rId);
		WindowManager.LayoutParams wl=window.getAttributes();
		wl.x=x;
		wl.y=y;
		window.setAttributes(wl);
		show();
	}
}
