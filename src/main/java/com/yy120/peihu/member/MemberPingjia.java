/*
 * Collects a star rating, a free-text comment and any chosen impression tags for the order passed
 * in the launching intent under "mOrderDetail", and posts them as an "AddOrderEvaluate" request.
 * onCreate reads the order, binds the views, wires the listeners and builds one clickable tag view
 * per cached tag, in that order. Changing the rating swaps a preset phrase inside the comment box,
 * and tapping a tag flips its checked flag in mPingjiaList. On submit, the rating, comment and
 * checked tag ids are sent through AsyncTaskUtil. Only a 1106 reply hands the order back to the
 * caller with RESULT_OK.
 */
package com.yy120.peihu.member;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.yy120.peihu.R;
import com.yy120.peihu.ToastDialog;
import com.yy120.peihu.a.ParentActivity;
import com.yy120.peihu.http.AsyncTaskUtil;
import com.yy120.peihu.http.DataForApi;
import com.yy120.peihu.member.bean.OrderDetail;
import com.yy120.peihu.member.bean.PingjiaTagDetail;
import com.yy120.peihu.util.CachePreference;
import com.yy120.peihu.util.DeviceInfo;
import com.yy120.peihu.util.StringUtil;
import com.yy120.peihu.util.UserPreference;
import com.yy120.peihu.view.FixGridLayout;
import com.yy120.peihu.widget.listener.RequestDataListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *我的订单-完成状态-评价
 */
public class MemberPingjia extends ParentActivity {

	private TextView activity_back_btn, pingjia_fubu;// 返回按钮
	private TextView activity_title_content;// 标题
	private EditText problemcomment_edittext_content;
	private LinearLayout text_layout;//更多印象
	private TextView text1;//文字
	private RatingBar problemcomment_rb_general;//评分
	private OrderDetail mOrderDetail;
	private List<PingjiaTagDetail> mPingjiaList = new ArrayList<PingjiaTagDetail>();
	private FixGridLayout taglayout ;//用来存放标签的父容器
	/**
	 * Holds the phrase last written into the comment box for the current rating; the rating
	 * listener searches the box for exactly this text, so it must stay in step with ratingBarNum
	 * (both start at the five-star value).
	 */
	private String xingxing_text = "非常满意，服务很专业 。";
	/**
	 * Sent as Score on submit, so a user who never touches the bar submits 5.
	 */
	private int ratingBarNum = 5;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_pingjia);
		// Requires the intent to carry extras; the field is read later by submit and by the
		// success callback.
		mOrderDetail = (OrderDetail) getIntent().getExtras().getSerializable("mOrderDetail");
		// initView must run first because initListener and initPingjiaView use the fields it
		// assigns.
		initView();
		initListener();
		initPingjiaView();
		activity_title_content.setText("印象与评价");
		text1.setText("更多印象");
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		activity_back_btn = (TextView) findViewById(R.id.activity_back_btn);
		activity_title_content = (TextView) findViewById(R.id.activity_title_content);//标题
		pingjia_fubu = (TextView) findViewById(R.id.pingjia_fubu);//提交
		text_layout = (LinearLayout)findViewById(R.id.text_layout);
		text1 = (TextView)findViewById(R.id.text1);
		taglayout = (FixGridLayout)findViewById(R.id.pingjiaTag_layout);
		problemcomment_rb_general = (RatingBar) findViewById(R.id.problemcomment_rb_general);
		problemcomment_edittext_content = (EditText) findViewById(R.id.problemcomment_edittext_content);
		problemcomment_edittext_content.setText(xingxing_text);
		taglayout.removeAllViews();
	}

	/**
	 * 初始化监听事件
	 */
	private void initListener() {
		activity_back_btn.setOnClickListener(clickEvent);
		pingjia_fubu.setOnClickListener(clickEvent);
		text1.setOnClickListener(clickEvent);
		text_layout.setOnClickListener(clickEvent);
		problemcomment_rb_general.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				// The cast drops any fraction, e.g. 3.5 becomes 3; a rating of 0 hits the default
				// branch and leaves the text alone.
				ratingBarNum = (int) rating;
				switch (ratingBarNum) {
				case 1:
					// Only the first occurrence of the previous phrase is swapped, so the user's
					// own text is kept; e.g. going from 5 to 3 replaces the five-star phrase with
					// the three-star one. If the user deleted the old phrase, nothing is replaced,
					// yet xingxing_text still moves to the new phrase.
					problemcomment_edittext_content.setText(problemcomment_edittext_content.getText().toString().replaceFirst(xingxing_text, "非常不满意 。"));
					xingxing_text = "非常不满意 。";
					break;
				case 2:
					problemcomment_edittext_content.setText(problemcomment_edittext_content.getText().toString().replaceFirst(xingxing_text, "不满意 。"));
					xingxing_text = "不满意 。";
					break;
				case 3:
					problemcomment_edittext_content.setText(problemcomment_edittext_content.getText().toString().replaceFirst(xingxing_text, "一般 。"));
					xingxing_text = "一般 。";
					break;
				case 4:
					problemcomment_edittext_content.setText(problemcomment_edittext_content.getText().toString().replaceFirst(xingxing_text, "满意，服务态度好 。"));
					xingxing_text = "满意，服务态度好 。";
					break;
				case 5:
					problemcomment_edittext_content.setText(problemcomment_edittext_content.getText().toString().replaceFirst(xingxing_text, "非常满意，服务很专业 。"));
					xingxing_text = "非常满意，服务很专业 。";
					break;
				default:
					break;
				}
			}
		});

	}
	/**
	 * 取印象标签，并显示
	 */
	private void initPingjiaView() {
		// Replaces the list with the cached tags, so the clickable views and getPingJiaString all
		// index this same list.
		mPingjiaList = CachePreference.getNurseTagInfo(mBaseContext);
		for (int i = 0; i < mPingjiaList.size(); i++) {
			// Colours cycle through the first 12 entries of random_color, so tag 13 (index 12)
			// reuses the colour of tag 1.
			mPingjiaList.get(i).setColor(StringUtil.random_color[i % 12]);
		}
		for (int i = 0; i < mPingjiaList.size(); i++) {
			View pingjia_view = LayoutInflater.from(mBaseContext).inflate(
					R.layout.pingjia_textview, null);
			LinearLayout pingjia_lin = (LinearLayout) pingjia_view.findViewById(R.id.pingjia_lin);
			TextView pingjia_textview = (TextView) pingjia_view.findViewById(R.id.pingjia_textview);
			pingjia_textview.setText(mPingjiaList.get(i).getTagName());
			pingjia_textview.setTextColor(Color.parseColor(mPingjiaList.get(i).getColor()));
			pingjia_textview.setBackgroundColor(Color.parseColor("#ffffff"));
			pingjia_lin.setBackgroundColor(Color.parseColor(mPingjiaList.get(i).getColor()));
			// The view id stores index + 1 so the shared click handler can find its tag again,
			// e.g. id 3 maps to mPingjiaList index 2.
			pingjia_textview.setId(i + 1);
			pingjia_textview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Checked tags show a filled background with white text; unchecked ones show
					// white with coloured text.
					if (mPingjiaList.get(v.getId() - 1).isIs_Checked()) {
						mPingjiaList.get(v.getId() - 1).setIs_Checked(false);
						v.setBackgroundColor(getResources().getColor(R.color.white_button));
						((TextView) v).setTextColor(Color.parseColor(mPingjiaList.get(v.getId() - 1).getColor()));
					} else {
						mPingjiaList.get(v.getId() - 1).setIs_Checked(true);
						v.setBackgroundColor(Color.parseColor(mPingjiaList.get(v.getId() - 1).getColor()));
						((TextView) v).setTextColor(getResources().getColor(R.color.white));
					}
				}
			});
			taglayout.addView(pingjia_view);
		}
		// Toggles the container once after filling it; later taps on the header toggle it again
		// and use the returned state.
		taglayout.changeExpanded();
	}
	/**
	 * 获得印象数据
	 * @return 选中的印象标签id，以逗号分隔
	 */
	private String getPingJiaString() { //获得印象
		// Appends ",id" for each checked tag, then drops the leading comma, e.g. checked ids 4 and
		// 9 give ",4,9" and then "4,9"; with none checked it returns "".
		String pingjia_string = "";
		for (int i = 0; i < mPingjiaList.size(); i++) {
			if (mPingjiaList.get(i).isIs_Checked()) {
				pingjia_string += ","
						+ mPingjiaList.get(i).getTagId();
			}
		}
		if (pingjia_string.length() != 0) {
			pingjia_string = pingjia_string.substring(1, pingjia_string.length());
		}
		return pingjia_string;
	}
	/**
	 * 点击事件
	 */
	View.OnClickListener clickEvent = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.text1://更多印象收缩
			case R.id.text_layout:
				boolean mExpanded = taglayout.changeExpanded();
				if (mExpanded) {
					Drawable mDrawable = getResources().getDrawable(R.drawable.pingjia_top);
					// setCompoundDrawables draws using the drawable's own bounds, so they must be
					// set before the call.
					mDrawable.setBounds(0, 0, 30, 30);
					text1.setCompoundDrawables(null, null, mDrawable, null);
					text1.setText("收起印象");
				}else {
					text1.setText("更多印象");
					Drawable mDrawable = getResources().getDrawable(R.drawable.pingjia_down);
					mDrawable.setBounds(0, 0, 25, 30);
					text1.setCompoundDrawables(null, null, mDrawable, null);
				}
				break;
			case R.id.activity_back_btn:
				MemberPingjia.this.finish();
				break;
			case R.id.pingjia_fubu://提交评论
				if (StringUtil.isEmpty(problemcomment_edittext_content.getText().toString())) {
					ToastDialog.showToast(mBaseContext, "请输入你的评价内容");
				}else {
					// Returns before the progress dialog is shown, so no dialog is left open when
					// offline.
					if (!DeviceInfo.isNetworkConnected(mBaseContext)) {
						ToastDialog.showToast(mBaseContext, getString(R.string.network_error));
						return;
					}
					showProgressDialog("正在更新...");
					Map<String ,String> map = new HashMap<String, String>();
					map.put("OrderId", mOrderDetail.getOrderId().toString());
					map.put("UserId", UserPreference.getUserId(mBaseContext));
					map.put("Score", ratingBarNum+"");
					map.put("Content", StringUtil.getStringURLEncoder(problemcomment_edittext_content.getText().toString())+"");
					// TagIds and TagNum are sent only when at least one tag is checked; TagNum
					// counts the ids, e.g. "4,9" gives 2.
					if (!getPingJiaString().equals("")) {
						map.put("TagIds", getPingJiaString());
						map.put("TagNum", getPingJiaString().split(",").length+"");
					}
					DataForApi queryData = new DataForApi(mBaseContext, "AddOrderEvaluate", map);
					// The reply is delivered to returnListener, which closes the dialog opened
					// above.
					new AsyncTaskUtil(mBaseContext,returnListener,queryData.getNameValueWithSign());
				}
				break;

			default:
				break;
			}

		}
	};
	RequestDataListener returnListener = new RequestDataListener() {
		@Override
		public void execute(int flag, String result, String maxPage) {
			dismissProgressDialog();
			// The dialog is dismissed for every reply, but only flag 1106 counts as success; any
			// other flag leaves the screen open with no message.
			if (flag == 1106) {
				ToastDialog.showToast(mBaseContext, "非常感谢你的评价");
				// Writes the submitted text and score into the order so the caller receives the
				// updated order under the same key.
				mOrderDetail.setUserEvaluateContent(problemcomment_edittext_content.getText().toString());
				mOrderDetail.setUserEvaluateGrade(ratingBarNum+"");
				Bundle bundle = new Bundle();
				bundle.putSerializable("mOrderDetail", mOrderDetail);
				Intent intent = new Intent();
				intent.putExtras(bundle);
				setResult(Activity.RESULT_OK, intent);
				MemberPingjia.this.finish();
				
			}
		}
	};
}
