/*
 * Downloads a group of files with PRDownloader and reports them as one result. resetTasks creates
 * the URL-keyed task map, so it must run before addTask and startDownload. startDownload launches
 * every task, and each completion, error or start failure calls checkGroupCmp. That check reports
 * progress while any task is unfinished; once all have ended, it calls onFail if any failed and
 * onSuccess otherwise. After a failure the tasks and their ids are kept with their flags cleared,
 * so calling startDownload again retries the group.
 */
package com.drarotia.pricessdemo.hotupdate;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.downloader.Status;
import com.downloader.request.DownloadRequest;

import java.io.File;
import java.util.HashMap;

public class PRDownloadHelper {
    String TAG = "PRDownloadHelper";
    /**
     * Keyed by URL, so adding the same URL twice keeps only the last destination.
     */
    private HashMap<String, DownloadTaskItem> mDownloadTaskMap;


    public void downloadFile(){

    }

    /**
     * start marks a task as launched, over marks completion and getErr marks failure; taskId stays
     * -1 until a request has been started.
     */
    private class DownloadTaskItem {
        String url;
        String dist;
        int taskId = -1;

        boolean start = false;
        boolean over  = false;
        boolean getErr  = false;
    }
    /**
     * Set only by a non-empty startDownload and cleared by resetTasks; checkGroupCmp reports
     * nothing while it is null.
     */
    private DownloadCallback downloadCallback = null;

    void resetTasks(){
        mDownloadTaskMap = new HashMap<String, DownloadTaskItem>();
        downloadCallback = null;
        // This cancels every PRDownloader request in the process, not only the ones added here.
        PRDownloader.cancelAll();
    }

    void addTask(String url, String dist){
        DownloadTaskItem downloadItem = new DownloadTaskItem();
        downloadItem.url  = url;
        downloadItem.dist = dist;
        mDownloadTaskMap.put(downloadItem.url, downloadItem);
    }

    void startDownload(DownloadCallback callback){

        // An empty group succeeds at once, and the callback is not stored.
        if(mDownloadTaskMap.isEmpty()) {
            callback.onSuccess();
            return;
        } else {
            downloadCallback = callback;
        }


        for (final DownloadTaskItem downloadItem : mDownloadTaskMap.values()) {
            try {
                // On a retry, a task whose earlier id reports COMPLETED is not downloaded again and
                // counts as done.
                if (downloadItem.taskId != -1) {
                    Status status = PRDownloader.getStatus(downloadItem.taskId);
                    if (status == Status.COMPLETED) {
                        downloadItem.start = true;
                        downloadItem.over = true;
                        continue;
                    }
                }

                // PRDownloader takes a directory and a file name. A dist with no parent directory
                // throws here, and the catch counts the task as failed.
                File gameAssetFile = new File(downloadItem.dist);
                DownloadRequest request = PRDownloader.download(
                        downloadItem.url,
                        gameAssetFile.getParentFile().getPath(),
                        gameAssetFile.getName()
                ).build().setOnStartOrResumeListener(new OnStartOrResumeListener() {
                    @Override
                    public void onStartOrResume() {
                        downloadItem.start = true;
                    }
                }).setOnPauseListener(new OnPauseListener() {
                    @Override
                    public void onPause() {

                    }
                }).setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel() {
                    }
                }).setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(Progress progress) {
                    }
                });

                // Connect timeout in milliseconds, that is 30 seconds.
                request.setConnectTimeout(30000);

                downloadItem.start = true;

                int taskId = request.start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        downloadItem.start = true;
                        downloadItem.over = true;
                        checkGroupCmp(downloadItem);
                    }

                    @Override
                    public void onError(com.downloader.Error error) {
                        downloadItem.start = true;
                        downloadItem.getErr = true;
                        checkGroupCmp(downloadItem);
                    }
                });

                // The id is kept so that a later retry can ask PRDownloader whether this task
                // already completed.
                downloadItem.taskId = taskId;
            } catch (Exception e) {
                Log.d(TAG, "startDownload err url:" + downloadItem.url);
                e.printStackTrace();
                downloadItem.start = true;
                downloadItem.getErr = true;
                // 与下载结果一样在主线程检查本组
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        checkGroupCmp(downloadItem);
                    }
                });
            }
        }
    }

    private void checkGroupCmp(DownloadTaskItem downloadItem){
        Log.d(TAG, "checkGroupCmp " + downloadItem.url + "|over:" + downloadItem.over + "|err:" + downloadItem.getErr);
        String url = downloadItem.url;
        // Results for a URL that is no longer in the map, such as one from before resetTasks, are
        // ignored.
        if(!mDownloadTaskMap.containsKey(url)){
            Log.d(TAG, "checkGroupCmp delay: " + url);
            return;
        }
        boolean isGroupCmp = true;
        boolean getErr = false;
        int overCnt = 0;
        // Errored tasks count as done. For example, with three tasks of which one is over, one has
        // failed and one is still running, the group is not complete and onPrgress(3, 2) is sent.
        for (DownloadTaskItem downloadTaskItem : mDownloadTaskMap.values()) {
            if(downloadTaskItem.start) {
                if (downloadTaskItem.over) {
                    overCnt++;
                } else if(downloadTaskItem.getErr) {
                    overCnt++;
                    getErr = true;
                } else {
                    isGroupCmp = false;
                }
            } else {
                isGroupCmp = false;
            }
        }

        if(isGroupCmp) {
            if(getErr) {
                if(downloadCallback != null) {
                    DownloadCallback tmpCb = downloadCallback;
                    //callback error
                    //清空任务
                    PRDownloader.cancelAll();
                    // The map and task ids stay in place so that startDownload can retry the same
                    // group.
                    for(DownloadTaskItem downloadTaskItem : mDownloadTaskMap.values()) {
                        downloadTaskItem.getErr = false;
                        downloadTaskItem.start = false;
                        downloadTaskItem.over = false;
                    }
                    tmpCb.onFail();
                }
            } else {
                if(downloadCallback != null) {
                    DownloadCallback tmpCb = downloadCallback;
                    // Reset before calling onSuccess, so the callback can start a new group
                    // without its tasks being wiped.
                    resetTasks();
                    tmpCb.onSuccess();
                }
            }
        } else {
            if(downloadCallback != null) {
                downloadCallback.onPrgress(mDownloadTaskMap.size(), overCnt);
            }
        }

    }

    /**
     * Group-level results: the number of tasks in total and how many have ended, then a single
     * fail or success.
     */
    public static interface DownloadCallback {
        public void   onPrgress(Integer allCnt, Integer doneCnt);
        public void onFail();
        public void onSuccess();
    }
}
