/*
 * Hosts the update prompt. It reads the version code, change log, force flag and APK URL from its
 * launching Intent, shows an UpdateDialog and finishes once that dialog goes away. Confirming
 * starts UpdateService with the URL, and any other dismissal just closes the activity.
 */
package com.yy120.peihu.update;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.yy120.peihu.R;
import com.yy120.peihu.a.ParentActivity;

public class UpdateActivity extends ParentActivity {

    /**
     * These are the extra keys callers must use; the force value means forced only when it is the
     * string "1".
     */
    public static final String APK_UPDATE_VERSION_CODE = "apk_update_version_code";
    public static final String APK_UPDATE_LOG = "apk_update_log";
    public static final String APK_UPDATE_FORCE = "apk_update_force";
    public static final String APK_DOWNLOAD_URL = "apk_download_url";
    private int updateVersionCode;
    private String updateLog;
    private String forceUpdate;
    private String apkDownloadUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layout_update);
        Intent intent = getIntent();
        if (intent != null) {
            // A missing version extra falls back to 1.
            updateVersionCode = intent.getIntExtra(APK_UPDATE_VERSION_CODE, 1);
            updateLog = intent.getStringExtra(APK_UPDATE_LOG);
            forceUpdate = intent.getStringExtra(APK_UPDATE_FORCE);
            apkDownloadUrl = intent.getStringExtra(APK_DOWNLOAD_URL);
            showDialog();
        }
    }

    /**
     * 显示对话框
     */
    private void showDialog() {
        final UpdateDialog dialog = new UpdateDialog(this, updateVersionCode, updateLog, forceUpdate);
        // The dialog is not shown once the activity is finishing, because its window would belong
        // to a closing activity.
        if (dialog != null && !this.isFinishing()) {
            dialog.show();
        }
        dialog.setClickListenerInterface(new UpdateDialog.ClickListenerInterface() {
            @Override
            public void doConfirm() {
                if (dialog != null && dialog.isShowing()) {
                    // The download runs in the service, so it continues after this activity
                    // finishes right below.
                    Intent intent = new Intent(UpdateActivity.this, UpdateService.class);
                    intent.putExtra(UpdateService.APK_URL, apkDownloadUrl);
                    startService(intent);
                    dialog.dismiss();
                    UpdateActivity.this.finish();
                }
            }

            @Override
            public void doCancel() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    UpdateActivity.this.finish();
                }
            }
        });

        // Any dismissal, including the back key when the update is not forced, ends the activity
        // so no empty screen is left.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                UpdateActivity.this.finish();
            }
        });
    }
}
