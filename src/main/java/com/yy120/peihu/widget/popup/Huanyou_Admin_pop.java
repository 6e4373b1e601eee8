/*
 * Admin menu popup for one forum post, inflated from bbs_detail_pop. Its four actions all go to
 * the caller's listener, which tells them apart by the clicked View. Labels are set once, at
 * construction, from the post's flags. A popup built before a flag changes keeps the old wording.
 * Being focusable, it takes input while open, and a touch released below or left of layout_huanyou
 * closes it.
 */
package com.yy120.peihu.widget.popup;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.yy120.peihu.R;
import com.yy120.peihu.bbs.bean.BBSQuestionDetail;

public class Huanyou_Admin_pop extends PopupWindow {
	private TextView edit_show,edit_jinghua,edit_top,edit_share;
	private final Activity mcontext;
	private View.OnClickListener clickEvent;
	private View contentView;
	private BBSQuestionDetail mQuestionDetail;
	public Huanyou_Admin_pop(Activity context,View.OnClickListener clickEvent,BBSQuestionDetail mQuestionDetail) {
		super(context);
		this.mcontext=context;
		this.clickEvent=clickEvent;
		this.mQuestionDetail=mQuestionDetail;
		contentView = LayoutInflater.from(mcontext).inflate(R.layout.bbs_detail_pop, null);
		initView();
		this.setContentView(contentView);
		this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setAnimationStyle(R.style.popupAnimation);
		this.setFocusable(true);
		this.setBackgroundDrawable(new BitmapDrawable());
		contentView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int height=contentView.findViewById(R.id.layout_huanyou).getBottom();
				int width=contentView.findViewById(R.id.layout_huanyou).getLeft();
				int y=(int) event.getY();
				int x=(int) event.getX();
				if(event.getAction()==MotionEvent.ACTION_UP){
				 if(y>height||x<width) dismiss();
				}
				return true;
			}
		});
	}
	private void initView() {
		edit_show=(TextView) contentView.findViewById(R.id.edit_show);
		edit_jinghua=(TextView) contentView.findViewById(R.id.edit_jinghua);
		edit_top=(TextView) contentView.findViewById(R.id.edit_top);
		edit_share=(TextView) contentView.findViewById(R.id.edit_share);
		edit_show.setOnClickListener(clickEvent);
		edit_share.setOnClickListener(clickEvent);
		edit_jinghua.setOnClickListener(clickEvent);
		edit_top.setOnClickListener(clickEvent);
		// Each flag is compared as a string. IsGood or IsTop equal to "1" gives the cancel
		// wording, and anything else the set wording. IsVisable equal to "0" offers to show the
		// post; anything else offers to hide it.
		if (mQuestionDetail.getIsGood().equals("1")) {
			edit_jinghua.setText("取消精华");
		}else edit_jinghua.setText("设为精华");
		if (mQuestionDetail.getIsTop().equals("1")) {
			edit_top.setText("取消置顶");
		}else edit_top.setText("设为置顶");
		if (mQuestionDetail.getIsVisable().equals("0")) {
			edit_show.setText("显示帖子");
		}else edit_show.setText("隐藏帖子");		
	}

}
