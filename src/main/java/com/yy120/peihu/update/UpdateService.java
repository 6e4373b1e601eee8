/*
 * Background service that downloads the APK named in its start Intent to a fixed file on external
 * storage through UpdateManager, showing each stage in one notification. onCreate fixes the file
 * path, and onStartCommand checks the intent and path, then starts the download. The listener
 * turns start, progress, finish and failure into notifyUser calls and stops the service on finish
 * or failure. At 100% notifyUser also opens the package installer for the file.
 */
package com.yy120.peihu.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.yy120.peihu.R;

import java.io.File;

public class UpdateService extends Service {

    public static final String APK_URL = "apk_url";
    private static final String TAG = UpdateService.class.getSimpleName();
    private String apkUrl;
    private NotificationManager mNotificationManager;
    /**
     * Stays null when external storage is not mounted; onStartCommand checks it before
     * downloading.
     */
    private String filePath;

    @Override
    public void onCreate() {
        super.onCreate();
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            // 设置文件路径
            filePath = Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/epeihu.apk";
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart can pass a null intent, which is reported as a failed download.
        if(intent == null){
            // 提示用户下载失败
            notifyUser(getString(R.string.update_download_fail_message), 0);
            Toast.makeText(getApplicationContext(), "下载失败，请重试！", Toast.LENGTH_LONG).show();
            stopSelf();
        }else {
            if(filePath == null){
                Toast.makeText(getApplicationContext(), "版本更新需要挂载sd卡并打开sd卡存储权限", Toast.LENGTH_LONG).show();
                stopSelf();
                return super.onStartCommand(intent, flags, startId);
            }
            apkUrl = intent.getStringExtra(APK_URL);
            // 提示准备下载
            notifyUser(getString(R.string.update_download_start_message), 0);
            // 开始下载
            startDownload();
        }
        // Returns the base Service result, which is sticky by default.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 下载apk
     */
    private void startDownload(){
        UpdateManager.getInstance().startDownload(apkUrl, filePath, new UpdateDownloadListener() {
            @Override
            public void onDownloadStart() {
                notifyUser(getString(R.string.update_download_start_message), 0);
            }

            @Override
            public void onDownloadProgress(String downloadPath, int process) {
                notifyUser(getString(R.string.update_download_processing), process);
            }

            @Override
            public void onDownloadFinish() {
                // Passing 100 makes notifyUser launch the installer before the service stops.
                notifyUser(getString(R.string.update_download_finish_message), 100);
                stopSelf();
            }

            @Override
            public void onDownloadFaild() {
                notifyUser(getString(R.string.update_download_fail_message), 0);
                stopSelf();
            }
        });

    }

    /**
     * 提示用户
     * @param message
     */
    private void  notifyUser(String message, int process){
        Notification.Builder builder = new Notification.Builder(this);
        // The percentage is appended only when process is above 0, so start and failure messages
        // show plain text.
        builder.setTicker(message)
                .setAutoCancel(true)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(message + (process > 0 ? process + "%" : ""))
                .setSmallIcon(R.drawable.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));

        // A determinate bar shows only from 1 to 99; 0 and 100 clear it.
        if(process > 0 && process < 100){
            builder.setProgress(100, process, false);
        }else {
            builder.setProgress(0, 0, false);
        }

        builder.setWhen(System.currentTimeMillis());

        // 设置pendingIntent
        builder.setContentIntent(process >= 100 ? getContentIntent() : PendingIntent.getActivity(this, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT));
        // At 100 a tap opens the installer; otherwise the tap carries an empty Intent.
        Notification notification = builder.build();

        // 通知用户下载状态
        mNotificationManager.notify(0, notification);

        // 取消通知
        if(process >= 100){
            File apkFile = new File(filePath);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse("file://" + apkFile.getAbsolutePath()), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            mNotificationManager.cancel(0);
        }

    }

    /**
     * 获取pendingIntent
     * @return
     */
    private PendingIntent getContentIntent(){
        // The same install Intent as in notifyUser, wrapped as a PendingIntent for a notification
        // tap.
        File apkFile = new File(filePath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse("file://" + apkFile.getAbsolutePath()), "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
       return  PendingIntent.getActivity(this, 0, intent,  PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
