/*
 * Callbacks for an APK download's start, percentage progress, completion and failure.
 */
package com.yy120.peihu.update;

public interface UpdateDownloadListener {

    public void onDownloadStart();

    public void onDownloadProgress(String downloadPath, int process);

    public void onDownloadFinish();

    public void onDownloadFaild();

}
