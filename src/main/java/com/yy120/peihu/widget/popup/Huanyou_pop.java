/*
 * Full-screen forum menu popup from bbs_main_pop whose rows all report to the caller's listener.
 * Unread badges come from the application object and are read once in the constructor, so they do
 * not refresh while the popup is open. Because the popup fills the screen, the touch listener acts
 * as its outside area. A touch released below layout_huanyou's bottom or left of its left edge
 * dismisses it.
 */
package com.yy120.peihu.widget.popup;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.yy120.peihu.MyApplication;
import com.yy120.peihu.R;

public class Huanyou_pop extends PopupWindow {
	private final Activity mcontext;
	private MyApplication myApplication;
	public Huanyou_pop(Activity context,View.OnClickListener clickEvent) {
		super(context);
		this.mcontext=context;
		myApplication=MyApplication.getApp();
		final View contentView = LayoutInflater.from(mcontext).inflate(R.layout.bbs_main_pop, null);
		LinearLayout my_shoucang=(LinearLayout) contentView.findViewById(R.id.my_shoucang_layout);	
		TextView image_newnotice=(TextView) contentView.findViewById(R.id.image_newnotice);
		ImageView shoucang_unreadview=(ImageView) contentView.findViewById(R.id.shoucang_unreadview);
		// A zero unread message count hides the badge; any other value is shown as its number, so
		// 3 shows "3".
		if(myApplication.getUnReadImNum()==0){
			image_newnotice.setVisibility(View.GONE);
		}else{
			image_newnotice.setVisibility(View.VISIBLE);
			image_newnotice.setText(myApplication.getUnReadImNum()+"");
		}
		// Unread favorites only get a dot, with no count.
		if(myApplication.getUnreadFavoriteNum()==0){
			shoucang_unreadview.setVisibility(View.GONE);
		}else{
			shoucang_unreadview.setVisibility(View.VISIBLE);
		}
		LinearLayout my_question_layout=(LinearLayout) contentView.findViewById(R.id.my_question_layout);
		LinearLayout my_question=(LinearLayout) contentView.findViewById(R.id.my_question_layout);
		LinearLayout my_reply=(LinearLayout) contentView.findViewById(R.id.my_reply_layout);
		my_question.setOnClickListener(clickEvent);
		my_reply.setOnClickListener(clickEvent);
		my_shoucang.setOnClickListener(clickEvent);
		my_question_layout.setOnClickListener(clickEvent);
		this.setContentView(contentView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setAnimationStyle(R.style.popupAnimation);
		this.setFocusable(true);
		// A background drawable, even an empty one, is what lets PopupWindow react to outside
		// touches and back presses on older platform versions.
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

}
