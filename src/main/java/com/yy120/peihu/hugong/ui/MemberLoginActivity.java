/*
 * Nurse login screen. It fills the account and password fields from stored config when it is
 * created and again on every resume, checks that neither is blank, and runs LoginTask with the
 * trimmed values. It also has buttons for password recovery, sign-up and back. A text watcher on
 * the account field clears the password whenever the account text changes, so the order in which
 * the fields are filled matters.
 */
package com.yy120.peihu.hugong.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.yy120.peihu.R;
import com.yy120.peihu.ToastDialog;
import com.yy120.peihu.a.ParentActivity;
import com.yy120.peihu.hugong.GetNusingSignUpData;
import com.yy120.peihu.hugong.LoginTask;
import com.yy120.peihu.nurse.VerifySignUpActivity;
import com.yy120.peihu.util.ConfigUtils;
import com.yy120.peihu.util.DeviceInfo;
import com.yy120.peihu.util.PreferenceUtils;
import com.yy120.peihu.util.StringUtil;

/**
 * @ClassName: MemberLoginActivity
 * @Description: 登陆
 */
public class MemberLoginActivity extends ParentActivity implements TextWatcher {
    private TextView mTvSignup;
    private Button mBtnLogin;// 登录
    private EditText mEtUserAccount;// 用户名
    private EditText mEtUserPassword;// 密码

    private TextView mTvForgetPsw;
    private CheckBox mCbRecordPwd;// 记住密码

    private Animation mShakeAnimation;// 启动抖动动画

    private TextView mTvBack;
    private TextView activity_title_content;
    private TextView activity_back_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_new);
        init();
        // initLinstener runs after initView, so filling the account field here happens before the
        // watcher is attached and leaves the saved password in place.
        initView();
        initLinstener();
        requestData();
    }

    private void init() {
        mShakeAnimation = AnimationUtils.loadAnimation(mBaseContext, R.anim.shake);
    }

    private void initView() {

        mTvSignup = (TextView) findViewById(R.id.login_signup_text);
        mBtnLogin = (Button) findViewById(R.id.login_fbtn);
        mEtUserAccount = (EditText) findViewById(R.id.username_edit);
        mEtUserPassword = (EditText) findViewById(R.id.password_editext);

        mCbRecordPwd = (CheckBox) findViewById(R.id.login_record_password_checkbox);
        mTvForgetPsw = (TextView) findViewById(R.id.login_forget_password_text);
        mTvBack = (TextView) findViewById(R.id.activity_back_btn);
        activity_title_content = (TextView) findViewById(R.id.activity_title_content);
        activity_title_content.setText("陪护师登录");
        activity_back_btn = (TextView) findViewById(R.id.activity_back_btn);
        // A WHICH_DATA extra of 1 hides the back button; any other value, or no extra (default 0),
        // shows it.
        if (getIntent().getIntExtra("WHICH_DATA", 0) == 1) {
            activity_back_btn.setVisibility(View.GONE);
        } else {
            activity_back_btn.setVisibility(View.VISIBLE);
        }

        mEtUserAccount.setText(ConfigUtils.getDoctorLoginName(mBaseContext));
        mEtUserPassword.setText(ConfigUtils.getUserPsw(mBaseContext));
        // The cursor helper is called only for a non-empty stored value, so length() - 1 is at
        // least 0.
        if (!TextUtils.isEmpty(ConfigUtils.getDoctorLoginName(mBaseContext))) {
            StringUtil.setEditTextSelectPosition(mEtUserAccount, ConfigUtils.getDoctorLoginName(mBaseContext).length() - 1);
        }
        if (!TextUtils.isEmpty(ConfigUtils.getUserPsw(mBaseContext))) {
            StringUtil.setEditTextSelectPosition(mEtUserPassword, ConfigUtils.getUserPsw(mBaseContext).length() - 1);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mEtUserAccount != null && mEtUserPassword != null) {
            // From here on the watcher is attached, so setting the account text clears the
            // password; filling the password afterwards restores it.
            mEtUserAccount.setText(ConfigUtils.getDoctorLoginName(mBaseContext));
            mEtUserPassword.setText(ConfigUtils.getUserPsw(mBaseContext));
            if (!TextUtils.isEmpty(ConfigUtils.getDoctorLoginName(mBaseContext))) {
                StringUtil.setEditTextSelectPosition(mEtUserAccount, ConfigUtils.getDoctorLoginName(mBaseContext).length() - 1);
            }
            if (!TextUtils.isEmpty(ConfigUtils.getUserPsw(mBaseContext))) {
                StringUtil.setEditTextSelectPosition(mEtUserPassword, ConfigUtils.getUserPsw(mBaseContext).length() - 1);
            }
        }

    }

    private void initLinstener() {
        mTvSignup.setOnClickListener(this);
        mBtnLogin.setOnClickListener(this);
        mTvForgetPsw.setOnClickListener(this);
        mTvBack.setOnClickListener(this);
        mEtUserAccount.addTextChangedListener(this);

    }

    /**
     * Has no body, so onCreate loads no data beyond what initView reads from config.
     */
    private void requestData() {
    }

    @Override
    public void onClick(View v) {
        // The parent class is the click listener type these views are registered with; its
        // handling runs before the cases below.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.login_forget_password_text:// 找回密码
                Intent intent = new Intent(this, FindPassWordActivity.class);
                // Passes the typed account text to the recovery screen under the key MOBILE.
                intent.putExtra("MOBILE", mEtUserAccount.getText().toString());
                startActivity(intent);
                break;
            case R.id.login_fbtn: // 登录
                if (checkInput()) {
                    if (DeviceInfo.isNetworkConnected(this)) {
                        // LoginTask gets the trimmed account and password, the same values
                        // checkInput tested for blankness.
                        new LoginTask(this, mEtUserAccount.getText().toString().trim(), mEtUserPassword.getText().toString().trim()).execute();
                    } else {
                        ToastDialog.showToast(mBaseContext, "网络不给力，请重试");
                    }
                }
                break;

            case R.id.login_signup_text:// 注册
                // A stored SIGN_UP_MOBILE value means a sign-up was already started, so its data
                // is fetched with GetNusingSignUpData instead of opening the verification screen.
                String mobile = PreferenceUtils.getPrefString(mBaseContext, "SIGN_UP_MOBILE", "");
                if (TextUtils.isEmpty(mobile)) {
                    startActivity(new Intent(this, VerifySignUpActivity.class));
                } else {
                    new GetNusingSignUpData(this).execute();
                }
                break;
            case R.id.activity_back_btn:
                finish();
                break;

        }
    }

    /**
     * @Title: checkInput
     * @Description: 检查输入是否合法
     * @return 用户名和密码都不为空时返回true
     */
    public boolean checkInput() {
        // The account is checked first, so when both fields are blank only the account message and
        // shake are shown.
        if (TextUtils.isEmpty(mEtUserAccount.getText().toString().trim())) {
            ToastDialog.showToast(mBaseContext, "用户名不能为空");
            mEtUserAccount.startAnimation(mShakeAnimation);
            return false;
        } else if (TextUtils.isEmpty(mEtUserPassword.getText().toString().trim())) {
            ToastDialog.showToast(mBaseContext, "密码不能为空");
            mEtUserPassword.startAnimation(mShakeAnimation);
            return false;
        }

        return true;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any change to the account text, including a setText call, empties the password field.
        mEtUserPassword.setText("");
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
