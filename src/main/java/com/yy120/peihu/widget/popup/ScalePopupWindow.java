/*
 * Wheel picker popup: a full-width WheelView inflated from scale_popup shows the given items. Each
 * selection is forwarded to the caller's ListClickListener.
 */
package com.yy120.peihu.widget.popup;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.yy120.peihu.R;
import com.yy120.peihu.nurse.adapter.ScaleSelectAdapter;
import com.yy120.peihu.widget.listener.ListClickListener;

import java.util.List;

public class ScalePopupWindow extends PopupWindow{
	private Activity mActivity;
	private View mView;
	private WheelView wv;
	private ScaleSelectAdapter mSelectAdapter;
	private ListClickListener mScaleListener=null;
	private Handler handler;
	
	public ScalePopupWindow(Activity act, List<String> items, final ListClickListener scaleListner,final int type,Handler mHandler) {
		super(act);
		this.mActivity = act;
		this.mScaleListener = scaleListner;
		this.handler=mHandler;
		mView = LayoutInflater.from(mActivity).inflate(R.layout.scale_popup, null);
		wv = (WheelView) mView.findViewById(R.id.main_wv);
		wv.setOffset(1);
		wv.setItems(items);
		
		this.setContentView(mView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setAnimationStyle(R.style.Animation2);
		this.setFocusable(true);
		this.setBackgroundDrawable(new BitmapDrawable());
		wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {//滚轮滚动时
			
			@Override
			public void onSelected(int selectedIndex,String item) {
				// Fires on each selection the wheel reports, passing control id 0, the selected
				// index and the construction-time type as showMode. One listener can therefore
				// serve several pickers, and a null listener is skipped.
				if(scaleListner != null) scaleListner.execute(0, selectedIndex, type);
			}
		});
		wv.setOnPopDismissListener(new WheelView.onPopDismissListener() {

			@Override
			public void popDismiss(View v) {
				dismiss();
			}
		});
	}

}
