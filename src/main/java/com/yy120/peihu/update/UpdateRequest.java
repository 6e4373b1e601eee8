/*
 * Downloads one URL to a local file on whatever thread runs it and reports to an
 * UpdateDownloadListener. run calls makeRequest, which opens a GET connection, records the content
 * length and hands the response stream to DownloadHandler. That class writes the bytes to disk and
 * posts progress and finish messages to a main-looper Handler, so those callbacks reach the
 * listener on the UI thread. Failures are reported directly from the download thread.
 */
package com.yy120.peihu.update;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载请求
 */
public class UpdateRequest implements Runnable{

    private String downloadPath;
    private String localPath;
    /**
     * Total size from the response. When it is -1 (unknown), no progress messages are sent,
     * because completeSize is never at or below it.
     */
    private int currentLength;
    private UpdateDownloadListener onDownloadListener;
    private DownloadHandler downloadHandler;
    /**
     * Set true in the constructor. While it is false, bytes that are read are drained but not
     * written.
     */
    private boolean isDownloading;


    public UpdateRequest(String downloadPath, String localPath, UpdateDownloadListener onDownloadListener){
        this.downloadPath = downloadPath;
        this.localPath = localPath;
        this.onDownloadListener = onDownloadListener;
        this.downloadHandler = new DownloadHandler();
        this.isDownloading = true;
    }

    @Override
    public void run() {
        try {
            makeRequest();
        } catch (IOException e) {
            e.printStackTrace();
            // The failure callback runs on this worker thread, not through the Handler.
            downloadHandler.handleDownloadFaildMessage();
        }
    }

    public void makeRequest() throws IOException {

        try {
            // 创建client
            URL url = new URL(this.downloadPath);
            HttpURLConnection client = (HttpURLConnection) url.openConnection();
            client.setRequestMethod("GET");
            client.setRequestProperty("Connection", "Keep-Alive");
            client.setConnectTimeout(5*1000);

            // 发送请求
            client.connect();

            currentLength = client.getContentLength();

           //接收响应
            if(!Thread.currentThread().isInterrupted()){
                downloadHandler.sendResponseMessage(client.getInputStream());
            }

        }catch (IOException e){
            throw  e;
        }
    }

    public class DownloadHandler {

        private static final int DOWNLOAD_FINISH = 1;
        private static final int DOWNLOAD_PROGRESS = 2;
        private static final int DOWNLOAD_START = 3;
        private static final int DOWNLOAD_FAIL = 4;

        private int completeSize;
        private Handler handler;

        public DownloadHandler(){
            // Bound to the main looper so handleMessage, and with it the listener, runs on the UI
            // thread whichever thread posts.
            handler = new Handler(Looper.getMainLooper()){
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    handleSelfMessage(msg);
                }
            };
        }

        private void handleSelfMessage(Message msg) {
            // Only finish, progress and fail are dispatched; other codes are ignored.
            switch (msg.what) {
                case DOWNLOAD_FINISH:
                    handleDownloadFinishMessage();
                    break;
                case DOWNLOAD_PROGRESS:
                    Object[] response = (Object[]) msg.obj;
                    // Progress arrives as a one-element array holding the boxed percentage.
                    handleProgressChangeMessage((int) response[0]);
                    break;
                case DOWNLOAD_FAIL:
                    handleDownloadFaildMessage();
                    break;
            }
        }

        private void handleProgressChangeMessage(int progress) {
            if (onDownloadListener != null) {
                onDownloadListener.onDownloadProgress(downloadPath, progress);
            }
        }

        private void handleDownloadFaildMessage() {
            if (onDownloadListener != null) {
                onDownloadListener.onDownloadFaild();
            }
        }

        private void handleDownloadFinishMessage() {
            if (onDownloadListener != null) {
                onDownloadListener.onDownloadFinish();
            }
        }

        public void sendResponseMessage(InputStream is){
            RandomAccessFile randomAccessFile = null;
            try {
                // Reset on each call so the byte count starts at zero for every download.
                this.completeSize = 0;
                int count = 0;
                final int processStep = 30;
                byte[] buffer = new byte[1024];

                // 创建文件
                File file = new File(localPath);
                // An existing file is removed first so old bytes past the new length cannot
                // remain.
                if (file.exists()) {
                    file.delete();
                }

                // "rwd" mode writes each chunk's content to storage synchronously.
                randomAccessFile = new RandomAccessFile(localPath, "rwd");

                int length = -1;
                while ((length = is.read(buffer)) != -1) {
                    if (isDownloading) {
                        randomAccessFile.write(buffer, 0, length);
                        completeSize += length;
                        if (completeSize <= currentLength) {
                            // Percentage of bytes received: with currentLength 102400, the first
                            // 1024-byte chunk gives 1.
                            int process = (int) ((completeSize * 100.0f / currentLength));
                            // 100% 由下载完成通知, 只通知一次
                            if (count % processStep == 0 && process < 100) {
                                sendMessage(obtaineMessage(DOWNLOAD_PROGRESS, new Object[]{process}));
                            }
                            count++;
                        }
                    }
                }
                // 下载完成
                sendMessage(obtaineMessage(DOWNLOAD_FINISH, null));
            }catch (IOException e){
                // This is called directly, so the listener runs on the download thread.
                handleDownloadFaildMessage();
            }finally {
                if(is != null){
                    try{
                        is.close();
                    }catch (IOException e){
                        e.printStackTrace();
                        handleDownloadFaildMessage();
                    }
                }
                if(randomAccessFile != null){
                    try{
                        randomAccessFile.close();
                    }catch (IOException e){
                        e.printStackTrace();
                        handleDownloadFaildMessage();
                    }
                }
            }
        }

        /**
         * Falls back to handling on the current thread if no Handler exists.
         */
        private void sendMessage(Message message){
            if(handler != null){
                handler.sendMessage(message);
            }else {
                handleSelfMessage(message);
            }
        }

        private Message obtaineMessage(int what, Object response){
            Message msg = null;
            if(handler != null){
                msg = handler.obtainMessage(what, response);
            }else {
                msg = Message.obtain();
                msg.what = what;
                msg.obj = response;
            }
            return msg;
        }
    }

}
