/*
 * Shows the logged-in nurse's own profile screen: portrait, name, hometown, age, service count,
 * 12- and 24-hour prices, work years and an available/busy status button, plus entries to the
 * nurse's other management screens. Profile data is read from the shared
 * MyApplication.nurseInfoBean each time the screen resumes, so edits made in child screens show up
 * on return. Tapping the status button either switches straight to available or asks for
 * confirmation before switching to busy, and the change is handed to OperationNurseStateTask
 * together with the status ImageView. On focus, up to two one-time guide overlays are shown in
 * sequence, and the back key must be pressed twice within two seconds to close the screen.
 */
package com.yy120.peihu.hugong.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ta.utdid2.android.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;
import com.yy120.peihu.MyApplication;
import com.yy120.peihu.R;
import com.yy120.peihu.ToastDialog;
import com.yy120.peihu.a.ParentActivity;
import com.yy120.peihu.hugong.OperationNurseStateTask;
import com.yy120.peihu.hugong.view.CircleImageView;
import com.yy120.peihu.nurse.bean.PriceBean;
import com.yy120.peihu.util.ConfigUtils;
import com.yy120.peihu.util.DeviceInfo;
import com.yy120.peihu.util.ImageUtils;
import com.yy120.peihu.widget.dialog.ConfirmDialog;
import com.yy120.peihu.widget.dialog.ListDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Home screen of the nurse side; every tappable row routes through this class's onClick.
 */
public class MyCenterActivity extends ParentActivity implements
                View.OnClickListener {
        private TextView comm_top_bar_mid_text;//标题
        private TextView nurse_workage, nurse_price, nurse_servetime, nurse_name,
                        nurse_nativeplace, nurse_age;
        private TextView nurse_huling;
        private CircleImageView nurse_head;
        private ImageView nurse_state, nurse_edit;
        /**
         * Status value sent to OperationNurseStateTask: "1" when switching to available, "0" when
         * switching to busy; it is refreshed from nurseInfoBean before each status tap.
         */
        private String nursestate = "0";
        /**
         * Time of the last back press that showed the exit hint; 0 at start, so the first press
         * always shows the hint.
         */
        private long firstClickTime = 0;
        private RelativeLayout layout_nurse_servecustom, layout_nurse_myaccount,
        				layout_nurse_photoalbum;
        private RelativeLayout layout_nurse_pingjia,layout_nurse_price_setting,layout_nurse_schedule;//我的排班
        private LinearLayout customeva_layout;
        private TextView mBack;
        private ConfirmDialog confimdiglog;
        private List<PriceBean> list = new ArrayList<PriceBean>();
        private ListDialog listdialog;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.activity_person_info);
                init();

                // A non-empty name is taken as a sign that profile data is already loaded;
                // otherwise the screen only warns when the network is down, and onResume still
                // calls initdata afterwards.
                if (!MyApplication.nurseInfoBean.getName().equals("")) {
                        initdata();
                } else {
                        if (!DeviceInfo.isNetworkConnected(MyCenterActivity.this)) {
                                ToastDialog
                                                .showToast(MyCenterActivity.this, "网络中断，请检查网络");
                                return;
                        }

                }

        }

        /**
         * Binds the views and registers this activity as click listener for the status button, the
         * edit icon and every menu row; the back button is hidden because this is a top-level
         * screen.
         */
        public void init() {

                nurse_workage = (TextView) findViewById(R.id.nurse_workage);
                nurse_price = (TextView) findViewById(R.id.nurse_price);
                nurse_servetime = (TextView) findViewById(R.id.nurse_servetime);
                nurse_name = (TextView) findViewById(R.id.nurse_name);
                nurse_nativeplace = (TextView) findViewById(R.id.nurse_nativeplace);
                nurse_age = (TextView) findViewById(R.id.nurse_age);
                nurse_head = (CircleImageView) findViewById(R.id.nurse_head);
                nurse_state = (ImageView) findViewById(R.id.nurse_state);
                nurse_edit = (ImageView) findViewById(R.id.nurse_edit);
                nurse_huling = (TextView) findViewById(R.id.nurse_huling);
                layout_nurse_servecustom = (RelativeLayout) findViewById(R.id.layout_nurse_servecustom);
                layout_nurse_myaccount = (RelativeLayout) findViewById(R.id.layout_nurse_myaccount);
                layout_nurse_pingjia = (RelativeLayout) findViewById(R.id.layout_nurse_pingjia);
                layout_nurse_price_setting = (RelativeLayout) findViewById(R.id.layout_nurse_price_setting);
                layout_nurse_schedule = (RelativeLayout) findViewById(R.id.layout_nurse_schedule);
                layout_nurse_photoalbum = (RelativeLayout) findViewById(R.id.layout_nurse_photoalbum);
                customeva_layout = (LinearLayout) findViewById(R.id.customeva_layout);
                mBack = (TextView) findViewById(R.id.activity_back_btn);
                
                mBack.setVisibility(View.GONE);
                nurse_state.setOnClickListener(this);
                nurse_edit.setOnClickListener(this);
                layout_nurse_servecustom.setOnClickListener(this);
                layout_nurse_myaccount.setOnClickListener(this);
                layout_nurse_pingjia.setOnClickListener(this);
                layout_nurse_price_setting.setOnClickListener(this);
                layout_nurse_schedule.setOnClickListener(this);
                layout_nurse_photoalbum.setOnClickListener(this);
                customeva_layout.setOnClickListener(this);
                if (comm_top_bar_mid_text != null)
                	comm_top_bar_mid_text.setText("我的");


        }

        /**
         * Copies fields from nurseInfoBean into the views, only when the stored login status is 1.
         * Each field is set only when it holds a real value, so views keep their layout text for
         * missing data.
         */
        public void initdata() {
            
			if (ConfigUtils.getLoginStatus(mBaseContext) == 1) {
				String faceURL = MyApplication.nurseInfoBean.getPortraitUrl();
				// A portrait URL ending in portrait.gif is treated as the server's placeholder, so
				// the local default avatar is used instead of downloading it.
				if (faceURL.endsWith("portrait.gif") || StringUtils.isEmpty(faceURL)) {// 默认图片
					nurse_head.setImageResource(R.drawable.user_default);
				} else {
					ImageUtils.setImageFast(faceURL, nurse_head, R.drawable.user_default);
				}
				// Any CanOrder value other than "0" is shown as available; only "0" shows the busy
				// image.
				if (!MyApplication.nurseInfoBean.getCanOrder().equals("0")) {
				        nurse_state.setBackgroundResource(R.drawable.nurse_state_free);
				} else {
				        nurse_state.setBackgroundResource(R.drawable.nurse_state_busy);
				}
				if (!MyApplication.nurseInfoBean.getName().equals("")) {
				        nurse_name.setText(MyApplication.nurseInfoBean.getName());
				}
				// NativePlace uses "0" rather than an empty string to mean not set.
				if (!MyApplication.nurseInfoBean.getNativePlace().equals("0")) {
				        nurse_nativeplace.setText(MyApplication.nurseInfoBean.getNativePlace()
				                        + "人");
				}
				if (!MyApplication.nurseInfoBean.getAge().equals("")) {
				        nurse_age.setText(MyApplication.nurseInfoBean.getAge() + "岁");
				}
				if (!MyApplication.nurseInfoBean.getServiceCount().equals("")) {
				        nurse_servetime.setText(MyApplication.nurseInfoBean.getServiceCount()
				                        + "次");
				}
				
		            // Both prices default to "0", so a price list with no matching unit shows
		            // "0元/12小时"; the "暂无" texts appear only when a matching entry has an empty or
		            // null fee.
		            String user12Price = "0";//12小时价格
		            String user24Price = "0";//24小时的价格
                    List<PriceBean> list = MyApplication.nurseInfoBean.getPriceList();
                    // Unit "7" is the 12-hour price and unit "8" the 24-hour price; if several
                    // entries share a unit, the last one in the list wins.
                    for(PriceBean bean : list) {
                            if("7".equals(bean.getUnit())) {//12小时价格
                                    user12Price = bean.getServiceFee();
                            }
                            if("8".equals(bean.getUnit())) {//24小时价格
                                    user24Price = bean.getServiceFee();
                            }
                    }
                    
                    if (TextUtils.isEmpty(user12Price)) {
	                    nurse_price.setText("暂无12小时价格");
	            } else {
	                    nurse_price.setText(user12Price + "元" + "/12小时");
	            }
	            if (TextUtils.isEmpty(user24Price)) {
	                    nurse_huling.setText("暂无24小时价格");
	            } else {
	                    nurse_huling.setText(user24Price + "元/" + "24小时");
	            }
	            
				if (!MyApplication.nurseInfoBean.getWorkAge().equals("")) {
				        nurse_workage.setText(MyApplication.nurseInfoBean.getWorkAge() + "年");
				}
				
			} else {
					return;
			}
        }        

        /**
         * Dispatches taps on the status button and the menu rows; each row opens its own activity,
         * and the status button changes the nurse's order-taking state.
         */
        @Override
        public void onClick(View v) {
                switch (v.getId()) {
                case R.id.nurse_state:// 护士当前状态
                        // The current state is read fresh from nurseInfoBean rather than trusting
                        // the field, so a state changed elsewhere is respected.
                        nursestate = MyApplication.nurseInfoBean.getCanOrder();
                        // Going from busy ("0") to available needs no confirmation; going from
                        // available ("1") to busy first shows a warning that customers will not be
                        // able to place orders. Any other value does nothing.
                        if (nursestate.equals("0")) {
                                nursestate = "1";
                                new OperationNurseStateTask(MyCenterActivity.this, nurse_state,
                                                nursestate).execute();
                        } else if (nursestate.equals("1")) {
                                confimdiglog = new ConfirmDialog(mBaseContext, R.style.MyDialog);
                                confimdiglog.showDialog(R.layout.tips_dlg, 0, 0, R.style.mystyle2);
                                confimdiglog.setContent("设置忙碌状态，客户将无法对您下单");
                                confimdiglog.setPosContent("确定");
                                confimdiglog.setDisContent("取消");
                                // The confirm dialog's buttons are handled by clickEvent, which
                                // sends the busy state only on confirm.
                                confimdiglog.setmOnClickListener(clickEvent);

                        }

                        break;
                case R.id.nurse_edit:// 护士编辑个人信息
                        Intent info_intent = new Intent(mBaseContext,
                                        MemberEditInfoActivity.class);
                        startActivity(info_intent);
                        break;
                case R.id.layout_nurse_myaccount:// 我的账户
                        Intent rechage_intent = new Intent(mBaseContext,
                                        MemberRechargeActivity.class);
                        startActivity(rechage_intent);
                        break;
                case R.id.layout_nurse_schedule:// 排班设置
                        Intent updatepw_intent = new Intent(mBaseContext,
                                        MemberScheduleActivity.class);
                        startActivity(updatepw_intent);
                        break;
                case R.id.layout_nurse_price_setting:
                        startActivity(new Intent(mBaseContext, PriceSettingActivity.class));
                        break;
                case R.id.layout_nurse_servecustom:// 服务客户
                        Intent myclient_intent = new Intent(mBaseContext,
                                        MyClientActivity.class);
                        startActivity(myclient_intent);
                        break;
                case R.id.layout_nurse_pingjia:
                        Intent custom_intent = new Intent(mBaseContext,
                                        MyAppraiseActivity.class);
                        startActivity(custom_intent);
                        break;
                case R.id.layout_nurse_photoalbum:
                        Intent photo_intent = new Intent(mBaseContext,
                                        PhotoalbumActivity.class);
                        // The photo album screen receives the nurse's ranking under the key
                        // "localpostion".
                        photo_intent.putExtra("localpostion",
                                        MyApplication.nurseInfoBean.getRanking());
                        startActivity(photo_intent);
                        break;
                }
        }

        /**
         * Handles the buttons of the busy-status confirm dialog.
         */
        View.OnClickListener clickEvent = new View.OnClickListener() {

                public void onClick(View v) {
                        switch (v.getId()) {
                        case R.id.dlg_cancel:
                                confimdiglog.dismiss();
                                break;
                        case R.id.dlg_confirm:
                                confimdiglog.dismiss();
                                // Confirming sends "0" (busy) to OperationNurseStateTask;
                                // cancelling leaves the state unchanged.
                                nursestate = "0";
                                new OperationNurseStateTask(MyCenterActivity.this, nurse_state,
                                                nursestate).execute();
                                break;
                        case R.id.dept_back:
                                listdialog.dismiss();
                        }
                }

        };
        
        /**
         * Which guide overlay comes next: 1 for the first, 2 for the second, 3 once both have been
         * shown. It is static, so the sequence carries across new instances of this activity in
         * the same process.
         */
        private static int showWhichDialog = 1;
        
		/**
		 * The guides are shown on focus gain because the window must be attached before its dialog
		 * can be positioned. Trace: first focus shows guide 1 (counter becomes 2); dismissing it
		 * returns focus, so guide 2 is shown and the guide flag is saved (counter becomes 3);
		 * later focus changes match neither branch.
		 */
		@Override
		public void onWindowFocusChanged(boolean hasFocus) {
			super.onWindowFocusChanged(hasFocus);
			if(hasFocus){
			if(!ConfigUtils.getGuide(mBaseContext) && (showWhichDialog == 1)){
				showGuide();
			} else if(!ConfigUtils.getGuide(mBaseContext) && (showWhichDialog == 2)){
				showGuide();
				ConfigUtils.saveGuide(mBaseContext, true);
			}
			}
		}

	/**
	 * Builds a dialog whose only content is a guide image, tapping the image dismisses it, and
	 * moves the dialog window by an offset scaled to the screen size.
	 */
	private void showGuide() {
		final Dialog mDialog = new AlertDialog.Builder(mBaseContext).create();
		int screamWidth = getWindowManager().getDefaultDisplay().getWidth();
		int screamHeight = getWindowManager().getDefaultDisplay().getHeight();
		mDialog.setCancelable(true);
		mDialog.setCanceledOnTouchOutside(false);
		// show() is called before getWindow() attributes are changed and setContentView is used,
		// so the window already exists when it is resized and moved.
		mDialog.show();
		Window window = mDialog.getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		ImageView view = new ImageView(mBaseContext);
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		// Offsets are fractions of the screen size; on a 1080x1920 screen guide 1 gets y=108 and
		// x=-192, and guide 2 gets y=216 and x=768, with y measured from the top because gravity
		// is TOP.
		if (showWhichDialog == 1) {
			view.setImageResource(R.drawable.hg_guide_1);
			layoutParams.y = (int) (screamWidth*0.1);
			layoutParams.x = (int) (-screamHeight *0.1);
		} else if (showWhichDialog == 2) {
			view.setImageResource(R.drawable.hg_guide_2);
			layoutParams.y = (int) (screamWidth*0.2);
			layoutParams.x = (int) (screamHeight *0.4);
		}

		mDialog.setContentView(view);
		layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

		window.setAttributes(layoutParams);
		window.setGravity(Gravity.TOP);

		// Advances to the next guide and stops at 3, so onWindowFocusChanged shows nothing more.
		showWhichDialog += 1;
		if (showWhichDialog > 3) {
			showWhichDialog = 3;
		}
	}

        /**
         * Reloads profile data each time the screen becomes visible, so changes made in the edit,
         * price or schedule screens are shown on return.
         */
        @Override
        protected void onResume() {
                super.onResume();
                // The analytics agent's onResume and onPause calls are kept paired with the
                // lifecycle so each visit to this screen is counted as a session.
                MobclickAgent.onResume(MyCenterActivity.this);
                initdata();
        }

        @Override
        protected void onPause() {
                super.onPause();
                MobclickAgent.onPause(this);
        }

        /**
         * Back is consumed here: a second press within 2000 ms finishes the activity, otherwise
         * the press time is recorded and a hint is shown. Example: presses at 10 000 ms and 11 500
         * ms differ by 1 500, so the second one closes the screen.
         */
        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                        long secClickTime = System.currentTimeMillis();
                        if (secClickTime - firstClickTime <= 2000) {

                                finish();

                        } else {

                                firstClickTime = System.currentTimeMillis();
                                Toast.makeText(mBaseContext, "再按一次退出应用程序", Toast.LENGTH_SHORT)
                                                .show();
                        }
                        return true;
                }
                return super.onKeyDown(keyCode, event);
        }

}
