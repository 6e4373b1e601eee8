/*
 * Lets a member rate a finished nursing order and submit a short text review. onCreate reads an
 * OrderDetail from the launching intent, and initView fills the order header from it. The rating
 * listener replaces the review text with a preset phrase whenever the star value changes. Tapping
 * submit checks for non-blank text and a network connection, then AddOrderEvaluateTask posts the
 * score and text as a signed "AddOrderEvaluate" call. On Code "0" it opens the success screen and
 * closes this one.
 */
package com.yy120.peihu.member;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.yy120.peihu.R;
import com.yy120.peihu.ToastDialog;
import com.yy120.peihu.a.ParentActivity;
import com.yy120.peihu.http.DataForApi;
import com.yy120.peihu.http.HttpUtils_2;
import com.yy120.peihu.member.bean.OrderDetail;
import com.yy120.peihu.util.DeviceInfo;
import com.yy120.peihu.util.ImageUtils;
import com.yy120.peihu.util.StringUtil;
import com.yy120.peihu.util.UserPreference;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/***************
 * 会员发表评论
 ******************/
public class MemberPublishCommentActivity extends ParentActivity implements
		View.OnClickListener {

	private TextView tv_publish; // 提交评论

	private TextView order_name; // 订单号
	private TextView order_time; // 开始时间
	private TextView nurse_name; // 护士名称
	private ImageView iv_headImg; // 护士头像

	private TextView activity_back_btn;
	private TextView activity_title_content;

	private RatingBar comm_ratingbar; // 几颗星
	private EditText tv_content; // 内容
	private int maxPageIndex = 1; // 最大页

	private OrderDetail mOrderDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_publish_comment);
		// The launching intent must carry extras holding a serializable OrderDetail under
		// "mOrderDetail"; initView reads it straight away for the header fields.
		mOrderDetail = (OrderDetail) getIntent().getExtras().getSerializable(
				"mOrderDetail");
		initView();
	}

	/**
	 * 初始化视图并显示订单信息
	 */
	private void initView() {
		tv_publish = (TextView) findViewById(R.id.tv_publish);
		order_name = (TextView) findViewById(R.id.order_name);
		order_time = (TextView) findViewById(R.id.order_time);
		nurse_name = (TextView) findViewById(R.id.nurse_name);
		iv_headImg = (ImageView) findViewById(R.id.iv_headImg);
		activity_back_btn = (TextView) findViewById(R.id.activity_back_btn);
		comm_ratingbar = (RatingBar) findViewById(R.id.comm_ratingbar);
		
		tv_content = (EditText) findViewById(R.id.tv_content);
		// The field is prefilled with the same phrase the rating listener uses for ratings above
		// 3, so a member can submit without typing.
		tv_content.setText("非常满意，服务很专业 ！");
		// Caps the review text at 50 characters, whether typed or pasted.
		tv_content.setFilters(new InputFilter[] {new InputFilter.LengthFilter(50)});
		activity_title_content = (TextView) findViewById(R.id.activity_title_content);

		tv_publish.setOnClickListener(this);
		activity_back_btn.setOnClickListener(this);
		comm_ratingbar.setOnRatingBarChangeListener(onRatingBarChangeListener);
		activity_title_content.setText("发表评论");
		
		ImageUtils.setImageFast(mOrderDetail.getPhoto(), iv_headImg, R.drawable.user_default);
		nurse_name.setText(mOrderDetail.getDoctorName());
		order_name.setText(mOrderDetail.getOrderId());
		order_time.setText(mOrderDetail.getStartTime());

	}

	/**
	 * Overwrites whatever the user typed with a preset phrase chosen by star value: below 3 (e.g.
	 * 2.5) gives the "一般" phrase, exactly 3 gives the "满意" phrase, and anything above 3 (e.g. 3.5)
	 * gives the "非常满意" phrase. fromUser is not checked, so changes made in code trigger it too.
	 */
	RatingBar.OnRatingBarChangeListener onRatingBarChangeListener = new RatingBar.OnRatingBarChangeListener() {

		@Override
		public void onRatingChanged(RatingBar ratingBar, float rating,
				boolean fromUser) {
			if (rating < 3) {
				tv_content.setText("一般，服务态度好 ！");
			} else if (rating == 3) {
				tv_content.setText("满意，服务态度好 ！");
			} else {
				tv_content.setText("非常满意，服务很专业 ！");
			}

		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_back_btn:
			finish();
			break;
		case R.id.tv_publish:
			// The text is trimmed before the check, so input made only of spaces also triggers the
			// empty-content toast.
			if (tv_content.getText().toString().trim().equals("")) {
				ToastDialog.showToast(mBaseContext, "评论内容不能为空");
				return;
			}
			
			if (!DeviceInfo.isNetworkConnected(this)) {
				ToastDialog.showToast(mBaseContext,
						getString(R.string.network_error));
				return;
			}

			// A new task instance is created for each tap because an AsyncTask can only be
			// executed once.
			new AddOrderEvaluateTask().execute();
			break;
		}
	}
	
	/**
	 * Posts the review off the main thread; the progress dialog shown in onPreExecute is dismissed
	 * first thing in onPostExecute, whatever the response.
	 */
	private class AddOrderEvaluateTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在查询...");
		}

		@Override
		protected String doInBackground(String... arg0) {

			Map<String, String> map = new HashMap<String, String>();
			map.put("OrderId", mOrderDetail.getOrderId().toString());
			map.put("UserId", UserPreference.getUserId(mBaseContext));
			// The int cast drops half stars, so a rating of 4.5 is sent as "4".
			map.put("Score",String.valueOf((int)comm_ratingbar.getRating()));
			// Only the review text is URL-encoded through StringUtil; the other values go into the
			// map unchanged.
			map.put("Content",StringUtil.getStringURLEncoder(tv_content.getText()
									.toString()));
			map.put("NurseId",mOrderDetail.getDoctorId());
			map.put("Nickname", UserPreference.getUserName(mBaseContext));
			
			// Uses the signed name-value form from DataForApi for this call.
			String strResult = HttpUtils_2.doPost(
					"http://api.example/WebServiceMobileClientApi.asmx/ExecuteNurseService",
					new DataForApi(mBaseContext, "AddOrderEvaluate",
							map).getNameValueWithSign());
			return strResult.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();

			try {
				JSONObject jsonObject = new JSONObject(result);

				// Code "0" means success. Any other code shows the server's Msg. An unparseable
				// response or a missing key lands in the catch and shows a generic failure toast.
				if (jsonObject.getString("Code").equals("0")) {
					Intent intent = new Intent(MemberPublishCommentActivity.this,
							MemberPublishCommentSuccessActivity.class);
					startActivity(intent);
					finish();
				} else {
					ToastDialog.showToast(mBaseContext,jsonObject.getString("Msg") );
				}

			} catch (JSONException e) {
				e.printStackTrace();
				ToastDialog.showToast(mBaseContext, "评论提交失败，请稍后重试");
			}
		}
	}
}
