/*
 * Eager singleton that queues downloads on one background thread, so requests run one at a time in
 * the order they were submitted.
 */
package com.yy120.peihu.update;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 下载管理: 在后台线程执行下载请求
 */
public class UpdateManager {
    private static UpdateManager manager = new UpdateManager();
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    public static UpdateManager getInstance() {
        return manager;
    }

    public void startDownload(String downloadUrl, String localPath, UpdateDownloadListener listener) {
        // Parent directories are created on the caller's thread before queueing, so the target
        // folder already exists when the request runs.
        new File(localPath).getParentFile().mkdirs();
        executor.execute(new UpdateRequest(downloadUrl, localPath, listener));
    }
}
