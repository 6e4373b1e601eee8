/*
 * Dialog that lists strings from apk_list_dialog, with a title view and a back view that becomes
 * visible once its listener is set. The constructor keeps the list and the item-click listener,
 * and onCreate binds them when the dialog is first shown. The title and back setters use views
 * found in onCreate, so they only work after that. showDialog sets the window's animation and
 * offsets before showing it.
 */
package com.yy120.peihu.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.yy120.peihu.R;

import java.util.List;

public class ListDialog extends Dialog {
	private Window window=null;
	private TextView dialog_title,dept_back;
	private ListView dlgListview;
	private Activity mContext;
	private List<String> mList;
	private String mTitle;
	private AdapterView.OnItemClickListener itemClick;
	public ListDialog(Activity context,int theme,List<String> mList,AdapterView.OnItemClickListener itemClick) {
		super(context,theme);
		mContext=context;
		this.mList=mList;
		this.itemClick=itemClick;
	}
	public void setTouchOutside(boolean isClickable){
		this.setCanceledOnTouchOutside(isClickable);
	}
	/**
	 * Overloads rather than overrides Dialog.setTitle: a String argument picks this version and
	 * writes into the layout's title view, not the window title.
	 */
	public void setTitle(String mTitle){
		dialog_title.setText(mTitle);
	}
	public void setOnBackClickListener(View.OnClickListener clickEvent){
		dept_back.setOnClickListener(clickEvent);
		dept_back.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apk_list_dialog);	
		dlgListview=(ListView) findViewById(R.id.dlg_listview);
		dialog_title=(TextView) findViewById(R.id.dialog_title);	
		dept_back=(TextView) findViewById(R.id.dept_back);	
		// Each row uses activity_list_item2, which this ArrayAdapter constructor needs to be a
		// single TextView.
		dlgListview.setAdapter(new ArrayAdapter<String>(mContext,R.layout.activity_list_item2, this.mList));
		dlgListview.setOnItemClickListener(itemClick);
	}
	/**
	 * @param x 窗口出现位置坐标
	 * @param y 窗口出现位置坐标
	 * @param rId 窗口动画
	 * */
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
