/*
 * Builds the update prompt. In onCreate it inflates the layout, fills in a dotted version string
 * and the change log, sizes the window to 70% of screen width, and routes both buttons to a
 * caller-supplied ClickListenerInterface. When forceUpdate is "1" the cancel button is hidden and
 * the back key is swallowed. Touches outside never close the dialog, so in the forced case the
 * user can only confirm.
 */
package com.yy120.peihu.update;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.yy120.peihu.R;

/**
 * 更新提示界面
 */
public class UpdateDialog extends Dialog {

    private int verisonCode;
    private String updateLog;
    private String forceUpdate;
    private Context context;

    public UpdateDialog(Context context, int verisonCode, String updateLog, String forceUpdate) {
        super(context, R.style.MyDialog);
        this.context = context;
        this.verisonCode = verisonCode;
        this.updateLog = updateLog;
        this.forceUpdate = forceUpdate;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init runs here, so the views exist only after the first show().
        init();
    }

    /**
     * 初始化界面控件
     */
    private void init() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_update, null);
        setContentView(view);

        TextView tvUpdateVersion = (TextView) findViewById(R.id.tv_update_last_version);
        TextView tvUpdateLog = (TextView) findViewById(R.id.tv_update_log);
        Button btn2 = (Button) findViewById(R.id.btn_update_comfirm);
        Button btn1 = (Button) findViewById(R.id.btn_update_cancel);

        // One listener class serves both buttons and tells them apart by view id.
        btn1.setOnClickListener(new clickListener());
        btn2.setOnClickListener(new clickListener());

        if (isForceUpdate()) {
            btn1.setVisibility(View.GONE);
        }

        // 设置版本更新内容
        try {
            // Each digit gets a dot after it and the last dot is cut off, so 123 becomes "1.2.3"
            // and 7 stays "7".
            String versionCode = String.valueOf(verisonCode);
            StringBuilder sb = new StringBuilder();
            if(!TextUtils.isEmpty(versionCode)){
                char[] chars = versionCode.trim().toCharArray();
                for(char c : chars){
                    sb.append(c).append(".");
                }
                String temp = sb.toString();
                if(temp.endsWith(".")){
                    String formatVersionCode  = temp.substring(0, temp.length() - 1);
                    tvUpdateVersion.setText(formatVersionCode);
                }
            }else {
                tvUpdateVersion.setText(new StringBuilder().append(verisonCode).toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            tvUpdateVersion.setText(new StringBuilder().append(verisonCode).toString());
        }
        tvUpdateLog.setText(updateLog);

        // 定义Dialog布局和参数
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The width is 70% of the screen, for example 756 px on a display 1080 px wide.
        params.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.70);
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        this.setCanceledOnTouchOutside(false);

    }

    /**
     * 定义一个Dialog的生命周期的接口，用来设置页面控件操作
     */
    public interface ClickListenerInterface {
        public void doConfirm();
        public void doCancel();
    }

    /**
     * This must be set before the user taps a button, because onClick calls it without a null
     * check.
     */
    private ClickListenerInterface clickListenerInterface;

    public ClickListenerInterface getClickListenerInterface() {
        return clickListenerInterface;
    }

    public void setClickListenerInterface(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    /**
     * 空间的点击事件
     */
    private class clickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            final int id = v.getId();
            switch (id) {
                case R.id.btn_update_comfirm:
                    clickListenerInterface.doConfirm();
                    break;
                case R.id.btn_update_cancel:
                    clickListenerInterface.doCancel();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For a forced update, returning false without calling super skips Dialog's back handling,
        // so the dialog stays open.
        if((keyCode == KeyEvent.KEYCODE_BACK && isForceUpdate())){
            return false;
        }else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 是否强制更新
     * @return
     */
    private boolean isForceUpdate(){
        // Only the exact string "1" means forced; null or any other value means optional.
        return "1".equals(forceUpdate);
    }
}
