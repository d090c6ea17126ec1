/*
 * Keeps the H5 game resources in the app cache up to date and handles an in-app APK update. After
 * initHotUpdate stores the activity and callback, startHotUpdate runs a polling thread that reads
 * the shared mHotUpdateStep every 300 ms and calls the method for that step. Each step method
 * starts its own worker thread, guards it with a static flag, and moves mHotUpdateStep on when it
 * finishes. The run fetches the remote version, then the local one, then a full zip or a patch
 * with CRC-based file downloads and two map files, and ends at END with onSuccess. APK checks,
 * downloads and installs run separately, driven by messages from the H5 side.
 */
package com.drarotia.pricessdemo.hotupdate;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.drarotia.pricessdemo.AppConfig;
import com.drarotia.pricessdemo.BbgApplication;
import com.drarotia.pricessdemo.JsBridge.JsEvent;
import com.drarotia.pricessdemo.JsBridge.JsEventHelper;
import com.drarotia.pricessdemo.MainActivity;
import com.drarotia.pricessdemo.trace.HOT_UPDATE_STEP;
import com.drarotia.pricessdemo.trace.TRACE_EVENT;
import com.drarotia.pricessdemo.utils.BbgUtils;
import com.drarotia.pricessdemo.utils.CrcTest;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.commons.lang3.RandomStringUtils;
import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state is static, so there is one update run per process. initInApplication and initHotUpdate
 * must run before startHotUpdate, because the workers use mCallback and mMainActivity without null
 * checks.
 */
public class HotUpdate {
    private static String TAG = "HotUpdate";

    private static Application mApplication = null;// application context

    private static Activity mMainActivity = null;// 传递MainActivity

    private static HotUpdateCallback mCallback = null;// 热更进度更新接口

    private static JSONObject mRemoteVer = null;// 远程包版本信息

    private static JSONObject mLocalVer = null;// 本地包版本信息

    private static JSONObject mFinalVer = null;// 获取到的最新版本信息

    private static File mUpdateZip = null;// 最新版本的更新压缩包

    private static boolean mUnzipSuccess = false;// 解压成功 标记

    /**
     * Hand-off between the loop thread and the worker threads: workers write the next step and the
     * loop reads it on every tick. It starts at GET_GAMEVER, and startUpdate resets it there
     * unless a run in this process has already reached END.
     */
    private static HotUpdateStep mHotUpdateStep = HotUpdateStep.GET_GAMEVER;// 热更步骤

    static EgretNativeAndroid mNativeAndroid; // h5

    /**
     * Set only after a full zip has been unzipped. The H5_LOADING_VIEW_STATUS handler returns it
     * to the H5 page together with h5IsHotfixEnd and h5ReloadVersion.
     */
    private static Boolean h5NeedReload = false; // 是否需要重新载入h5

    /**
     * Filled by the loop at END from mFinalVer's basepackVer, so 12 becomes "12". It stays empty
     * if mFinalVer was never set.
     */
    private static String h5ReloadVersion = ""; // 最新版本

    /**
     * Becomes true when the loop reaches END and is never cleared, so a second startHotUpdate in
     * the same process keeps the END step and finishes on its first tick.
     */
    private static Boolean h5IsHotfixEnd = false; // 热更是否结束

    private static Thread mUpdateLoop = null;// 热更线程

    /**
     * Each of these boolean guards is set when its worker starts, so the 300 ms loop does not
     * start a second copy. A failure clears it so the next tick retries. After success some guards
     * are cleared (remote version, CRC map) and others stay set (patch and zip download, both
     * unzips); by then the step has already moved on.
     */
    private static boolean queryUpdateInfoFlag = false;// 并发标记

    private static File mPatchZip = null;// 补丁压缩包

    private static boolean downloadPatchFlag = false;// 并发标记

    private static boolean hotupdateUnzipPatchFlag = false;// 并发标记

    private static boolean downloadZipFlag = false;// 并发标记

    private static boolean hotupdateUnzipFlag = false;// 并发标记

    private static boolean hotupdateQueryCrcMap = false;// 并发标记

    /**
     * Parsed remote packFileMap.json. Only its keys, the file paths of the new version, are
     * compared.
     */
    private static JSONObject mRemoteCrcMap = null;// 远程包Crc信息

    /**
     * Parsed local packFileMap.json from the hot update directory, or from the assets copy when
     * the cached one is missing or empty.
     */
    private static JSONObject mLocalCrcMap = null;// 本地包Crc信息

    /**
     * Built by initDownloadList: relative paths that hotUpdateUpdateFiles fetches from the remote
     * version folder. The same path can appear twice if both checkIndexFile and checkOtherFile
     * select it.
     */
    private static List<String> mDownloadList = null;// 需要下载的文件列表

    /**
     * Local paths that are absent from the remote map; checkOtherFile fills it.
     */
    private static List<String> mClearList = null;// 需要删除的文件列表

    private static boolean hotUpdateUpdateFilesStart = false;// 并发标记

    /**
     * Created once in hotUpdateUpdateFiles and reused by hotUpdateUpdateClearFile, which resets
     * its tasks before it adds the two map files.
     */
    private static PRDownloadHelper prDownloadHelper = null;// 下载器 类

    /**
     * Replaced by each of the two download steps. onFail passes it back to startDownload, so
     * retries keep using the current step's callback.
     */
    private static PRDownloadHelper.DownloadCallback prDownloadCallback = null;// 下载回调

    /**
     * Stops the file tasks from being added again when hotUpdateUpdateFiles reruns after an
     * exception.
     */
    private static boolean initDownloadTask = false;// 初始化下载任务

    private static boolean hotUpdateUpdateClearFileFlag = false;// 并发标记

    private static boolean hotUpdateGetPermisionFlag = false;// 并发标记

    private static boolean hotUpdateGetNecessaryPermision = false;// 并发标记

    private static HashMap<String, Boolean> mPermisionMap = null;// 授权列表

    private static boolean checkAppUpdateFlag = false;// 并发标记

    /**
     * APK file name that checkAppUpdate takes from the remote app version JSON. downloadApp does
     * nothing until it is set.
     */
    private static String updateApkName = null;// 更新包的名字

    private static boolean downloadAppFlag = false;// 并发标记

    /**
     * Set once the APK file is known to exist on disk. The install handler acts only when it is
     * non-null and the file still exists.
     */
    private static File mUpdateApk = null;// APK 包

    /**
     * Returns mFinalVer's basepackVer. It returns -1 when getLocalVer has not yet chosen a final
     * version (the null dereference is caught) or when the key is missing.
     */
    public static int getFinalPackVer() {
        int ret = -1;
        try {
            ret = mFinalVer.getInt("basepackVer");
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * Stores the Application, which checkAppUpdate later uses for the version name and code. It
     * also initializes PRDownloader, which the zip, patch and APK downloads use.
     */
    public static void initInApplication(Application application, Context context) {
        mApplication = application;
        // 初始化 apk 下载器
        PRDownloader.initialize(context);
    }

    /**
     * Stores the activity and callback only when hot update is enabled; otherwise both stay null
     * and startHotUpdate does nothing.
     */
    public static void initHotUpdate(Activity mainActivity, HotUpdateCallback callback) {
        if (AppConfig.FLAG_HOTUPDATE)
        {
            mMainActivity = mainActivity;
            mCallback = callback;
        }
    }

    /**
     * Does nothing when AppConfig.FLAG_HOTUPDATE is off, the same as initHotUpdate, so the two
     * calls always agree on whether the callback exists.
     */
    public static void startHotUpdate() {
        if (AppConfig.FLAG_HOTUPDATE)
        {
            startUpdate();
        }
    }

    /**
     * Starts the loop thread that drives the step machine. Each tick sleeps 300 ms, then tests the
     * steps in a fixed order with separate if statements, not else-if. A step set synchronously in
     * one branch is therefore acted on in the same tick by a later branch, for example when
     * getLocalVer moves to GET_PATCH or GET_ZIP. END is tested first, so it is handled on the tick
     * after it is set. The thread only returns from the END branch.
     */
    private static void startUpdate() {
        // Trace events are sent only when the trace module exists; every step reports its own
        // HOT_UPDATE_STEP value this way.
        if (BbgApplication.traceModule != null) {
            BbgApplication.traceModule.traceEvent(TRACE_EVENT.HOT_UPDATE, new HashMap<String, Object>() {
                {
                    put("STEP", HOT_UPDATE_STEP.MAINLOOP);
                }
            });
        }
        if (!h5IsHotfixEnd) {// 本进程已热更完毕时不再重来, 循环直接结束
            mHotUpdateStep = HotUpdateStep.GET_GAMEVER;
        }
        // Reports the starting progress before the thread runs. Every progress call in this class
        // passes 100 as its first argument.
        mCallback.onPrgress(100, 10);
        try {
            Thread mUpdateLoop = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (true) {
                        try {
                            // The sleep throttles polling. Workers change mHotUpdateStep from
                            // their own threads, so the loop only has to read it each time.
                            Thread.sleep(300);

                            // These two checks have empty bodies; the permission flags take effect
                            // only in the END branch below.
                            if (AppConfig.FLAG_GET_PERMISSION && !hotUpdateGetNecessaryPermision) {
                            }
                            if (AppConfig.FLAG_TRY_GET_PERMISSION && !hotUpdateGetNecessaryPermision) {
                            }

                            // Marks the run as ended for the H5 status query and records the final
                            // base version as a string.
                            if (mHotUpdateStep == HotUpdateStep.END) {
                                h5IsHotfixEnd = true;
                                if (mFinalVer != null) {
                                    int baseVer = mFinalVer.getInt("basepackVer");
                                    h5ReloadVersion = "" + baseVer;
                                }

                                // While a permission flag is on and the necessary permission is
                                // not granted, the loop keeps ticking at END without reporting
                                // success.
                                if (AppConfig.FLAG_GET_PERMISSION && !hotUpdateGetNecessaryPermision) {
                                    continue;
                                }

                                if (AppConfig.FLAG_TRY_GET_PERMISSION && !hotUpdateGetNecessaryPermision) {
                                    continue;
                                }

                                // Success is reported once, and then the loop thread ends by
                                // returning.
                                mCallback.onPrgress(100, 100);
                                mCallback.onSuccess();
                                return;
                            }
                            // Each step method has its own guard (a flag, or a null or success
                            // check), so calling it on every tick does not restart a worker that
                            // is already running.
                            if (mHotUpdateStep == HotUpdateStep.GET_GAMEVER) {
                                if (mRemoteVer == null)
                                    queryRemoteVer();
                            }
                            // getLocalVer runs on the loop thread itself and clears mLocalVer
                            // first. This null check therefore skips it only after it has produced
                            // a value.
                            if (mHotUpdateStep == HotUpdateStep.GET_LOCALVER) {
                                if (mLocalVer == null)
                                    getLocalVer();
                            }
                            // The worker sets mPatchZip before the download starts and resets it
                            // to null on a download error, which lets the next tick retry.
                            if (mHotUpdateStep == HotUpdateStep.GET_PATCH) {
                                if (mPatchZip == null)
                                    downloadPatch();
                            }
                            if (mHotUpdateStep == HotUpdateStep.UNZIP_PATCH) {
                                hotupdateUnzipPatch();
                            }
                            if (mHotUpdateStep == HotUpdateStep.TEST_CRC) {
                                hotUpdateCheckCrc();
                            }
                            if (mHotUpdateStep == HotUpdateStep.UPDATE_FILE) {
                                hotUpdateUpdateFiles();
                            }
                            if (mHotUpdateStep == HotUpdateStep.CLEAR_FILE) {
                                hotUpdateUpdateClearFile();
                            }
                            if (mHotUpdateStep == HotUpdateStep.GET_ZIP) {
                                if (mUpdateZip == null)
                                    downloadZip();
                            }
                            // mUnzipSuccess is set together with END after extraction. The flag
                            // inside hotupdateUnzip is what stops parallel unzips while one is
                            // running.
                            if (mHotUpdateStep == HotUpdateStep.UNZIP) {
                                if (!mUnzipSuccess)
                                    hotupdateUnzip();
                            }

                        } catch (Exception e) {
                            // Any exception in a tick, for example a JSONException when reading
                            // basepackVer at END, is logged and the loop goes on to the next tick.
                            Log.d(TAG, "hotUpdate|err:" + e.getMessage());
                            e.printStackTrace();
                        }
                    }
                }
            });
            mUpdateLoop.start();
        } catch (Exception e) {
            // If creating or starting the thread throws, startUpdate calls itself to try again.
            Log.i(TAG, "startUpdate: thread err:");
            e.printStackTrace();
            if (mUpdateLoop != null) {
                mUpdateLoop.stop();
                mUpdateLoop = null;
            }
            startUpdate();
        }
    }

    /**
     * Fetches the remote base package version JSON on a worker thread, stores it in mRemoteVer and
     * moves to GET_LOCALVER. The result is kept only if the step is still GET_GAMEVER when the
     * response arrives. A failure clears queryUpdateInfoFlag, so the loop retries on its next
     * tick, and progress drops back to 15. If the configured URL is null, the flag stays set and
     * no query runs again.
     */
    private static void queryRemoteVer() {// 获取远程版本型号
        if (!queryUpdateInfoFlag) {
            queryUpdateInfoFlag = true;
            mCallback.onPrgress(100, 10);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Response response;
                    try {
                        String verFileUrl = AppConfig.BBG_HOTUPDATE_BASE_PACKAGE_VER_JSON;
                        if (verFileUrl != null) {
                            // Appends the millisecond clock as a query parameter, so each request
                            // uses a distinct URL.
                            verFileUrl = verFileUrl + "?t=" + System.currentTimeMillis();
                            Request request = new Request.Builder()
                                    .get()
                                    .url(verFileUrl)
                                    .build();
                            OkHttpClient client = new OkHttpClient();
                            response = client.newCall(request).execute();
                            if (response.isSuccessful()) {// 成功
                                // string() reads the whole body and closes it, which is why only
                                // the failure branch calls close() itself.
                                String verJson = response.body().string();
                                Log.d(TAG, "queryUpdateInfo|info:" + verJson);
                                if (mHotUpdateStep == HotUpdateStep.GET_GAMEVER) {
                                    mRemoteVer = new JSONObject(verJson);
                                    mHotUpdateStep = HotUpdateStep.GET_LOCALVER;
                                    queryUpdateInfoFlag = false;// 并发标记
                                    mCallback.onPrgress(100, 25);
                                    if (BbgApplication.traceModule != null) {
                                        BbgApplication.traceModule.traceEvent(TRACE_EVENT.HOT_UPDATE, new HashMap<String, Object>() {
                                            {
                                                put("STEP", HOT_UPDATE_STEP.REMOTEVER);
                                            }
                                        });
                                    }
                                }
                            } else {
                                Log.d(TAG, "queryUpdateInfo|fail:");
                                response.close();
                                queryUpdateInfoFlag = false;
                                mCallback.onPrgress(100, 15);
                            }
                        }
                    } catch (Exception e) {
                        Log.d(TAG, "queryUpdateInfo|err:" + e.getMessage());
                        queryUpdateInfoFlag = false;
                        mCallback.onPrgress(100, 15);
                    }
                }
            }).start();
        }
    }

    /**
     * Chooses the update path by comparing mRemoteVer with the local version. The local version
     * comes from the version file in the hot update directory if it exists, otherwise from the
     * copy under assets/game. The assets copy is always read so it can be compared with the cached
     * one. Any exception here, such as a missing key, leaves mFinalVer unchanged.
     */
    private static void getLocalVer() {// 获取本地版本型号
        try {
            JSONObject cacheVerJson = null;
            mLocalVer = null;

            // getHotUpdateDir returns null if creating the directory throws; in that case the
            // cached version is skipped.
            File cachePath = getHotUpdateDir();
            if (cachePath != null) {
                if (getCacheVerFile().exists()) {
                    String verJson = readFile(getCacheVerFile().getAbsolutePath());
                    cacheVerJson = new JSONObject(verJson);
                    mLocalVer = cacheVerJson;
                }
            }

            String verJson = readAssetFile(mMainActivity, "game/" + AppConfig.BBG_HOTUPDATE_VER_JSON);
            JSONObject assetsVerJson = new JSONObject(verJson);
            if (mLocalVer == null) {
                mLocalVer = assetsVerJson;
            }
            if (BbgApplication.traceModule != null) {
                BbgApplication.traceModule.traceEvent(TRACE_EVENT.HOT_UPDATE, new HashMap<String, Object>() {
                    {
                        put("STEP", HOT_UPDATE_STEP.LOCALVER);
                    }
                });
            }
            // A cached version older than the bundled assets means the cache is stale. For
            // example, a cached 5 after installing an APK whose assets hold 7 causes the cached
            // base package files to be deleted and the assets version to be used.
            if (cacheVerJson != null && cacheVerJson.getInt("basepackVer") < assetsVerJson.getInt("basepackVer")) {
                clearBasepackageFiles();
                mLocalVer = assetsVerJson;
            }

            // Both log lines and the branches below read basepackVer and basepackMin. A missing
            // key throws and sends the run to END.
            Log.d(TAG, "remoteVer |v:" + mRemoteVer.getInt("basepackVer") + "|min:" + mRemoteVer.getInt("basepackMin"));
            Log.d(TAG, "localVer  |v:" + mLocalVer.getInt("basepackVer") + "|min:" + mLocalVer.getInt("basepackMin"));

            // 本地版本已是最新, 跳过下载步骤
            if (mRemoteVer.getInt("basepackVer") <= mLocalVer.getInt("basepackVer")) {
                // Reached when the remote basepackVer is not above the local one, for example
                // remote 10 with local 10 or 11. mFinalVer keeps the local JSON.
                mFinalVer = mLocalVer;
                mHotUpdateStep = HotUpdateStep.END;
                mCallback.onPrgress(100, 100);
            }
            // 本地版本低于差分包支持的最小版本, 下载完整更新包
            else if (mRemoteVer.getInt("basepackMin") > mLocalVer.getInt("basepackVer")) {
                // For example, remote basepackVer 10 with basepackMin 8 and local 7: the local
                // version is below the patch minimum, so the full v10.zip is fetched.
                mFinalVer = mRemoteVer;
                mHotUpdateStep = HotUpdateStep.GET_ZIP;
                mCallback.onPrgress(100, 30);
            }
            // 下载差分包
            else {
                // For example, remote 10 with min 8 and local 9: the patch v9_v10 is tried first,
                // and downloadPatch can still fall back to GET_ZIP.
                mFinalVer = mRemoteVer;
                mHotUpdateStep = HotUpdateStep.GET_PATCH;
                mCallback.onPrgress(100, 30);
            }
        } catch (Exception e) {
            Log.d(TAG, "getLocalVer|err:" + e.getMessage());
            mHotUpdateStep = HotUpdateStep.END;// 版本信息无法比较, 以本地文件进入游戏
        }
    }

    /**
     * Fetches the patch between the local and remote base versions. It first reads a small JSON
     * flag file that sits next to the patch. Only when that file is enabled and its tag contains
     * the configured patch tag does it download the zip into bbgDownload and move to UNZIP_PATCH.
     * A disabled patch or an unsuccessful flag request switches to GET_ZIP instead. A download
     * error resets mPatchZip and the flag so the loop retries the patch.
     */
    private static void downloadPatch() {// 下载最新包的补丁差分包
        if (!downloadPatchFlag) {
            downloadPatchFlag = true;
            mCallback.onPrgress(100, 35);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        mCallback.onPrgress(100, 40);
                        if (AppConfig.BBG_HOTUPDATE_BASE_PATCH_ROOT != null) {
                            // 1 首先检测差分包是否可用
                            Integer lVer = mLocalVer.getInt("basepackVer");
                            Integer rVer = mRemoteVer.getInt("basepackVer");
                            // Builds the patch name from the two versions: local 9 and remote 10
                            // give "v9_v10", used for both the flag file v9_v10.json and the
                            // archive v9_v10.zip.
                            String patchName = "v" + lVer + "_v" + rVer;
                            // 远程路径
                            String patchDownload = AppConfig.BBG_HOTUPDATE_BASE_PATCH_ROOT + patchName;
                            try {
                                // Appends five random digits plus the millisecond clock as a query
                                // value, so each flag request has a distinct URL.
                                String urlFlagStr = new URL(patchDownload + ".json?v=" + RandomStringUtils.randomNumeric(5) + new Date().getTime()).toString();
                                Request request = new Request.Builder()
                                        .get()
                                        .url(urlFlagStr)
                                        .build();
                                Response response = new OkHttpClient().newCall(request).execute();
                                if (response.isSuccessful()) {
                                    String cfgJson = response.body().string();
                                    Log.d(TAG, "downloadPatch|getFlag|info:" + cfgJson);
                                    JSONObject cfg = new JSONObject(cfgJson);
                                    String patchTag = cfg.getString("tag");
                                    Boolean enable = cfg.getBoolean("enable");
                                    // The tag check uses contains, so the configured tag only has
                                    // to appear somewhere in the remote tag string.
                                    if (!enable || !patchTag.contains(AppConfig.BBG_HOTUPDATE_BASE_PATCH_TAG)) {// 没有更新差分包,走下载游戏包更新
                                        mHotUpdateStep = HotUpdateStep.GET_ZIP;
                                        downloadPatchFlag = false;// 并发标记
                                        return;
                                    }
                                } else {// 无法确定是否需要更新差分包
                                    Log.d(TAG, "downloadPatch|getFlag|fail:");
                                    response.close();
                                    mCallback.onPrgress(100, 40);
                                    mHotUpdateStep = HotUpdateStep.GET_ZIP;// 走更新游戏包
                                    downloadPatchFlag = false;// 并发标记
                                    return;
                                }
                            } catch (Exception e) {
                                // An exception while fetching or parsing the flag is logged and
                                // the flag is cleared. Execution then continues below and
                                // downloads the patch anyway.
                                Log.d(TAG, "downloadPatch|getFlag|err:" + e.getMessage());
                                downloadPatchFlag = false;
                                mCallback.onPrgress(100, 40);
                            }

                            mPatchZip = getPatchZip(patchName);
                            // Empties the whole bbgDownload directory before downloading. This
                            // also removes an earlier zip or patch and, on Android 7.0 and above,
                            // a downloaded APK kept there.
                            clearDir(mPatchZip.getParentFile());
                            URL url = new URL(patchDownload + ".zip");
                            String urlStr = url.toString();

                            PRDownloader.download(urlStr, mPatchZip.getParentFile().getPath(), mPatchZip.getName())
                                    .build()
                                    .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                                        @Override
                                        public void onStartOrResume() {
                                        }
                                    })
                                    .setOnPauseListener(new OnPauseListener() {
                                        @Override
                                        public void onPause() {
                                        }
                                    })
                                    .setOnCancelListener(new OnCancelListener() {
                                        @Override
                                        public void onCancel() {
                                        }
                                    })
                                    .setOnProgressListener(new OnProgressListener() {
                                        @Override
                                        public void onProgress(Progress progress) {
                                            // Maps download progress onto 45 to 70. For example,
                                            // 400 of 1000 bytes gives p 0.4, intP 10, and reports
                                            // 55.
                                            float p = (((float) progress.currentBytes) / progress.totalBytes);
                                            int intP = (int)(25.0f * p);
                                            mCallback.onPrgress(100, 45 + intP);
                                        }
                                    })
                                    .start(new OnDownloadListener() {
                                        @Override
                                        public void onDownloadComplete() {
                                            // Completion reports 60, which is lower than the 70
                                            // the progress listener can reach, and hands the
                                            // archive to the unzip step.
                                            mHotUpdateStep = HotUpdateStep.UNZIP_PATCH;
                                            mCallback.onPrgress(100, 60);
                                            if (BbgApplication.traceModule != null) {
                                                BbgApplication.traceModule.traceEvent(TRACE_EVENT.HOT_UPDATE, new HashMap<String, Object>() {
                                                    {
                                                        put("STEP", HOT_UPDATE_STEP.GET_PATCH);
                                                    }
                                                });
                                            }
                                        }

                                        @Override
                                        public void onError(com.downloader.Error error) {
                                            Log.d(TAG, "downloadPatch|err:" + error.getServerErrorMessage());
                                            mCallback.onMsg("解压资源中...");
                                            // Resetting mPatchZip to null lets the loop's
                                            // GET_PATCH check call downloadPatch again on the next
                                            // tick.
                                            mPatchZip = null;
                                            downloadPatchFlag = false;
                                            mCallback.onPrgress(100, 35);
                                        }
                                    });
                        }
                    } catch (Exception e) {
                        Log.d(TAG, "downloadPatch|err:" + e.getMessage());
                        downloadPatchFlag = false;
                        mCallback.onPrgress(100, 35);
                    }
                }
            }).start();
        }
    }

    /**
     * Extracts the downloaded patch over the hot update directory, then moves to TEST_CRC so the
     * result is checked against the remote file map. On an exception the flag is cleared and the
     * step stays UNZIP_PATCH, so the loop retries the extraction on the next tick.
     */
    private static void hotupdateUnzipPatch() {// 更新最新补丁压缩包
        if (!hotupdateUnzipPatchFlag) {
            hotupdateUnzipPatchFlag = true;
            mCallback.onPrgress(100, 85);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // If getHotUpdateDir returns null, the next line throws and the retry path
                        // in the catch runs.
                        File hotUpdateDir = getHotUpdateDir();// 目标路径

                        // 解压覆盖现有文件, 针对不再需要的文件留作后续处理
                        ZIPTool.UnZipFolder(mPatchZip.getAbsolutePath(), hotUpdateDir.getAbsolutePath());

                        mCallback.onPrgress(100, 95);
                        mHotUpdateStep = HotUpdateStep.TEST_CRC;// 校验CRC, 补全文件
                        if (BbgApplication.traceModule != null) {
                            BbgApplication.traceModule.traceEvent(TRACE_EVENT.HOT_UPDATE, new HashMap<String, Object>() {
                                {
                                    put("STEP", HOT_UPDATE_STEP.UNZIP_PATCH);
                                }
                            });
                        }
                    } catch (Exception e) {
                        try {
                            e.printStackTrace();
                            Log.d(TAG, "hotupdateUnzipPatch|err:" + e.getMessage());
                            hotupdateUnzipPatchFlag = false;
                        } catch (Exception e1) {
                            Log.d(TAG, "hotupdateUnzipPatch|err:" + e1.getMessage());
                            hotupdateUnzipPatchFlag = false;
                            mCallback.onPrgress(100, 80);
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Downloads the full base package vN.zip for the remote basepackVer into bbgDownload and moves
     * to UNZIP when the download completes. It is reached from getLocalVer or as the fallback of
     * downloadPatch. A download error resets mUpdateZip and the flag, so the loop starts over on
     * the next tick. With a null package root nothing starts and the flag stays set.
     */
    private static void downloadZip() {// 下载最新包压缩包
        if (!downloadZipFlag) {
            downloadZipFlag = true;
            mCallback.onPrgress(100, 35);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        mCallback.onPrgress(100, 40);
                        String updatePath = AppConfig.BBG_HOTUPDATE_BASE_PACKAGE_ROOT;
                        if (updatePath != null) {
                            Integer verNum = mRemoteVer.getInt("basepackVer");

                            // For example, remote basepackVer 10 gives the URL root plus v10.zip,
                            // saved as cache/bbgDownload/v10.zip.
                            URL url = new URL(updatePath + "v" + verNum + ".zip");
                            String urlStr = url.toString();
                            mUpdateZip = getUpdateZip(verNum + "");
                            clearDir(mUpdateZip.getParentFile());

                            PRDownloader.download(urlStr, mUpdateZip.getParentFile().getPath(), mUpdateZip.getName())
                                    .build()
                                    .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                                        @Override
                                        public void onStartOrResume() {
                                        }
                                    })
                                    .setOnPauseListener(new OnPauseListener() {
                                        @Override
                                        public void onPause() {
                                        }
                                    })
                                    .setOnCancelListener(new OnCancelListener() {
                                        @Override
                                        public void onCancel() {
                                        }
                                    })
                                    .setOnProgressListener(new OnProgressListener() {
                                        @Override
                                        public void onProgress(Progress progress) {
                                            // Maps download progress onto 30 to 60. Half the bytes
                                            // gives intP 15 and reports 45.
                                            float p = (((float) progress.currentBytes) / progress.totalBytes);
                                            int intP = (int)(30.0f * p);
                                            mCallback.onPrgress(100, 30 + intP);
                                        }
                                    })
                                    .start(new OnDownloadListener() {
                                        @Override
                                        public void onDownloadComplete() {
                                            mHotUpdateStep = HotUpdateStep.UNZIP;
                                            mCallback.onPrgress(100, 60);
                                            if (BbgApplication.traceModule != null) {
                                                BbgApplication.traceModule.traceEvent(TRACE_EVENT.HOT_UPDATE, new HashMap<String, Object>() {
                                                    {
                                                        put("STEP", HOT_UPDATE_STEP.GET_ZIP);
                                                    }
                                                });
                                            }
                                        }

                                        @Override
                                        public void onError(com.downloader.Error error) {
                                            Log.d(TAG, "downloadZip|err:" + error.getServerErrorMessage());
                                            mCallback.onMsg("解压资源中...");
                                            // Setting mUpdateZip back to null reopens the loop's
                                            // GET_ZIP check for a retry.
                                            mUpdateZip = null;
                                            downloadZipFlag = false;
                                            mCallback.onPrgress(100, 35);
                                        }
                                    });
                        }
                    } catch (Exception e) {
                        Log.d(TAG, "downloadZip|err:" + e.getMessage());
                        downloadZipFlag = false;
                        mCallback.onPrgress(100, 35);
                    }
                }
            }).start();
        }
    }

    /**
     * Replaces the base package. It deletes the old base package files, extracts the full zip into
     * the hot update directory, then marks END and flags the H5 side for a reload. mUnzipSuccess
     * stops the loop from calling this again, and an exception clears the flag so the extraction
     * is retried.
     */
    private static void hotupdateUnzip() {// 更新最新包压缩包
        if (!hotupdateUnzipFlag) {
            hotupdateUnzipFlag = true;
            mCallback.onPrgress(100, 85);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        File hotUpdateDir = getHotUpdateDir();// 目标路径

                        // Clearing first means that files dropped from the new base package do not
                        // survive in js, subpack0, the version file, manifest.json or index.html.
                        // Other paths are just overwritten.
                        clearBasepackageFiles();// 清理旧的基础包文件

                        // 解压覆盖现有文件, 针对不再需要的文件留作后续处理
                        ZIPTool.UnZipFolder(mUpdateZip.getAbsolutePath(), hotUpdateDir.getAbsolutePath());

                        mCallback.onPrgress(100, 95);
                        mUnzipSuccess = true;
                        mHotUpdateStep = HotUpdateStep.END;
                        if (BbgApplication.traceModule != null) {
                            BbgApplication.traceModule.traceEvent(TRACE_EVENT.HOT_UPDATE, new HashMap<String, Object>() {
                                {
                                    put("STEP", HOT_UPDATE_STEP.UNZIP);
                                }
                            });
                        }
                        // Set after END is written, so the H5 status query reports needReload only
                        // once this line has run.
                        h5NeedReload = true;
                    } catch (Exception e) {
                        try {
                            e.printStackTrace();
                            Log.d(TAG, "hotupdateUnzip|err:" + e.getMessage());
                            hotupdateUnzipFlag = false;
                        } catch (Exception e1) {
                            Log.d(TAG, "hotupdateUnzip|err:" + e1.getMessage());
                            hotupdateUnzipFlag = false;
                            mCallback.onPrgress(100, 80);
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * After a patch, fetches the remote packFileMap.json for the remote version, builds the
     * download and clear lists, and moves to UPDATE_FILE. The map is used only if the step is
     * still TEST_CRC when it arrives. A failure or exception clears the flag and reports 40, so
     * the loop fetches the map again.
     */
    private static void hotUpdateCheckCrc() {// 差分下载后校验CRC
        // 1 获取远程文件map
        if (!hotupdateQueryCrcMap) {
            hotupdateQueryCrcMap = true;
            mCallback.onPrgress(100, 40);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Response response;
                    try {
                        mCallback.onPrgress(100, 45);
                        // For example, remote basepackVer 10 gives the package root plus
                        // v10/packFileMap.json. Every file downloaded later comes from that same
                        // folder.
                        String packFileMap = AppConfig.BBG_HOTUPDATE_BASE_PACKAGE_ROOT + "v" + mRemoteVer.getInt("basepackVer") + "/packFileMap.json";
                        if (packFileMap != null) {
                            Request request = new Request.Builder()
                                    .get()
                                    .url(packFileMap)
                                    .build();
                            OkHttpClient client = new OkHttpClient();
                            response = client.newCall(request).execute();
                            if (response.isSuccessful()) {// 成功
                                String verJson = response.body().string();
                                Log.d(TAG, "hotUpdateCheckCrc|info:" + verJson);
                                if (mHotUpdateStep == HotUpdateStep.TEST_CRC) {
                                    mRemoteCrcMap = new JSONObject(verJson);
                                    // initDownloadList runs before the step changes. If it throws,
                                    // the catch clears the flag and the whole map fetch repeats.
                                    initDownloadList();// 初始化下载文件列表
                                    mHotUpdateStep = HotUpdateStep.UPDATE_FILE;// 更新文件
                                    hotupdateQueryCrcMap = false;
                                    mCallback.onPrgress(100, 60);
                                    if (BbgApplication.traceModule != null) {
                                        BbgApplication.traceModule.traceEvent(TRACE_EVENT.HOT_UPDATE, new HashMap<String, Object>() {
                                            {
                                                put("STEP", HOT_UPDATE_STEP.GET_CRC);
                                            }
                                        });
                                    }
                                }
                            } else {
                                Log.d(TAG, "hotUpdateCheckCrc|fail:");
                                response.close();
                                hotupdateQueryCrcMap = false;
                                mCallback.onPrgress(100, 40);
                            }
                        }
                    } catch (Exception e) {
                        Log.d(TAG, "hotUpdateCheckCrc|err:" + e.getMessage());
                        e.printStackTrace();
                        hotupdateQueryCrcMap = false;
                        mCallback.onPrgress(100, 40);
                    }
                }
            }).start();
        }
    }

    /**
     * Starts both lists empty on each call, so a repeated CRC step does not append to old results.
     * The index checks run before the map comparison.
     */
    private static void initDownloadList() throws JSONException {//对比数据, 获取需要下载的文件列表
        mDownloadList = new ArrayList<String>();
        mClearList = new ArrayList<String>();
        checkIndexFile();// 确保 index 正确
        checkOtherFile();// 确保 其他文件
    }

    /**
     * Compares each entry of the crcMap object inside the remote version JSON with the CRC32 of
     * the local copy. The cached file is preferred and assets/game is the fallback. A path is
     * queued for download when no local CRC can be computed or when the strings differ.
     */
    private static void checkIndexFile() throws JSONException {// 确保 index 正确
        JSONObject remoteCrcMap = mRemoteVer.getJSONObject("crcMap");
        Iterator<String> it = remoteCrcMap.keys();
        while (it.hasNext()) {
            String key = it.next();
            String remoteCrc = remoteCrcMap.getString(key);
            String localCrc = getCacheFileCrc(mMainActivity, key);
            if (localCrc == null || !remoteCrc.equals(localCrc)) {
                mDownloadList.add(key);
            }
        }
    }

    /**
     * Compares file paths, not CRCs, between the remote packFileMap.json and the local one.
     * Remote-only paths join the download list and local-only paths join the clear list. Files
     * present on both sides with changed content are not selected here.
     */
    private static void checkOtherFile() throws JSONException {// 确保 其他文件
        // 读取本地
        String localCrcJson = readFile(getHotUpdateDir().getAbsolutePath() + "/packFileMap.json");
        // readFile returns an empty string when the cached map does not exist, because it swallows
        // the IOException. That empty string is what triggers the assets fallback.
        if (localCrcJson.isEmpty()) {// 如果为空读取静态的
            localCrcJson = readAssetFile(mMainActivity, "game/packFileMap.json");
        }
        mLocalCrcMap = new JSONObject(localCrcJson);

        // 找出本地缺少的
        Iterator<String> it = mRemoteCrcMap.keys();
        while (it.hasNext()) {
            String remoteFile = it.next();
            if (!mLocalCrcMap.has(remoteFile)) {
                mDownloadList.add(remoteFile);
            }
        }

        // 找出远程已经删除的
        it = mLocalCrcMap.keys();
        while (it.hasNext()) {
            String localFile = it.next();
            if (!mRemoteCrcMap.has(localFile)) {
                mClearList.add(localFile);
            }
        }
    }

    /**
     * Downloads every path in mDownloadList from the remote version folder into the hot update
     * directory, then moves to CLEAR_FILE. With nothing to download it jumps straight to END and
     * skips the map file step. A failed batch is restarted from onFail with the same callback, so
     * it retries without limit while showing a slow-network message.
     */
    private static void hotUpdateUpdateFiles() {// 更新文件
        if (!hotUpdateUpdateFilesStart) {
            hotUpdateUpdateFilesStart = true;
            if (BbgApplication.traceModule != null) {
                BbgApplication.traceModule.traceEvent(TRACE_EVENT.HOT_UPDATE, new HashMap<String, Object>() {
                    {
                        put("STEP", HOT_UPDATE_STEP.DOWN_FILE_START);
                    }
                });
            }
            if (mDownloadList.isEmpty()) {// 如果没有需要下载的文件则结束
                mCallback.onPrgress(100, 100);
                mHotUpdateStep = HotUpdateStep.END;
            } else {// 否则 开始下载列表中的文件
                prDownloadCallback = new PRDownloadHelper.DownloadCallback() {
                    @Override
                    public void onPrgress(Integer max, Integer curP) {
                        // 更新下载进度
                        int p = curP * 30 / max;
                        mCallback.onPrgress(100, 60 + p);
                    }

                    @Override
                    public void onSuccess() {
                        mHotUpdateStep = HotUpdateStep.CLEAR_FILE;// 文件更新完毕, 进入清理步骤
                        if (BbgApplication.traceModule != null) {
                            BbgApplication.traceModule.traceEvent(TRACE_EVENT.HOT_UPDATE, new HashMap<String, Object>() {
                                {
                                    put("STEP", HOT_UPDATE_STEP.DOWN_FILE_END);
                                }
                            });
                        }
                    }

                    @Override
                    public void onFail() {
                        mCallback.onMsg("网络慢, 请耐心等待...");
                        prDownloadHelper.startDownload(prDownloadCallback);
                    }
                };
                try {
                    String cacheFile = mMainActivity.getCacheDir().getAbsolutePath() + "/" + getFileDirByUrl(AppConfig.EGRET_BASE_URL);// 但仍需把下载的文件管理到映射的地址

                    // The helper is created and reset only once. On a rerun after an exception,
                    // the existing helper and its tasks are reused.
                    if (prDownloadHelper == null) {
                        prDownloadHelper = new PRDownloadHelper();
                        prDownloadHelper.resetTasks();
                    }
                    if (!initDownloadTask) {
                        for (String item : mDownloadList) {
                            // For example, item js/main.js with basepackVer 10 is fetched from the
                            // package root plus v10/js/main.js and written to the same relative
                            // path in the hot update directory.
                            String url = AppConfig.BBG_HOTUPDATE_BASE_PACKAGE_ROOT + "v" + mRemoteVer.getString("basepackVer") + "/" + item;
                            prDownloadHelper.addTask(url, cacheFile + "/" + item);
                        }
                        initDownloadTask = true;
                    }
                    prDownloadHelper.startDownload(prDownloadCallback);

                } catch (Exception e) {
                    // Clearing the flag lets the next tick call this method again, while
                    // initDownloadTask keeps the tasks from being queued twice.
                    hotUpdateUpdateFilesStart = false;
                    Log.d(TAG, "hotUpdateUpdateFiles: " + e.getMessage());
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Last step of the patch path. It replaces packCrcInfo.json and packFileMap.json in the hot
     * update directory with the remote version's copies, so the next run compares against the new
     * map, then moves to END. It depends on the prDownloadHelper created by hotUpdateUpdateFiles,
     * whose onSuccess is the only code that sets CLEAR_FILE.
     */
    private static void hotUpdateUpdateClearFile() {// 更新、覆盖packFileMap.json 和 packCrcInfo.json
        if (!hotUpdateUpdateClearFileFlag) {
            hotUpdateUpdateClearFileFlag = true;
            if (BbgApplication.traceModule != null) {
                BbgApplication.traceModule.traceEvent(TRACE_EVENT.HOT_UPDATE, new HashMap<String, Object>() {
                    {
                        put("STEP", HOT_UPDATE_STEP.DOWN_VER_START);
                    }
                });
            }
            prDownloadCallback = new PRDownloadHelper.DownloadCallback() {
                @Override
                public void onPrgress(Integer max, Integer curP) {
                    // Maps progress onto 90 to 100. One of the two files gives 1*10/2 = 5 and
                    // reports 95.
                    int p = curP * 10 / max;
                    mCallback.onPrgress(100, 90 + p);
                }

                @Override
                public void onSuccess() {
                    mHotUpdateStep = HotUpdateStep.END;
                    if (BbgApplication.traceModule != null) {
                        BbgApplication.traceModule.traceEvent(TRACE_EVENT.HOT_UPDATE, new HashMap<String, Object>() {
                            {
                                put("STEP", HOT_UPDATE_STEP.DOWN_VER_END);
                            }
                        });
                    }
                }

                @Override
                public void onFail() {
                    mCallback.onMsg("检验文件中...");
                    prDownloadHelper.startDownload(prDownloadCallback);
                }
            };
            try {
                String cacheFile = mMainActivity.getCacheDir().getAbsolutePath() + "/" + getFileDirByUrl(AppConfig.EGRET_BASE_URL);// 但仍需把下载的文件管理到映射的地址
                String urlPackVer = AppConfig.BBG_HOTUPDATE_BASE_PACKAGE_ROOT + "v" + mRemoteVer.getString("basepackVer") + "/packCrcInfo.json";
                String urlFileMap = AppConfig.BBG_HOTUPDATE_BASE_PACKAGE_ROOT + "v" + mRemoteVer.getString("basepackVer") + "/packFileMap.json";

                // The old file tasks are dropped before the two map files are queued, so
                // startDownload fetches only these two.
                prDownloadHelper.resetTasks();
                prDownloadHelper.addTask(urlPackVer, cacheFile + "/packCrcInfo.json");
                prDownloadHelper.addTask(urlFileMap, cacheFile + "/packFileMap.json");

                prDownloadHelper.startDownload(prDownloadCallback);

            } catch (Exception e) {
                hotUpdateUpdateClearFileFlag = false;
                Log.d(TAG, "hotUpdateUpdateClearFile: " + e.getMessage());
                e.printStackTrace();

            }
        }
    }

    /**
     * Registers the handlers for messages from the H5 side: APK check, APK download, APK install
     * and the hot update status query. Each handler catches its own exceptions, so a failure is
     * only logged. The install handler depends on mUpdateApk, which only downloadApp sets.
     */
    public static void regInterfaceHotUpdate(EgretNativeAndroid nativeAndroid) {// 注册主动接收送到h5的接口
        mNativeAndroid = nativeAndroid;
        MainActivity.regJ2NMsg(JsEvent.J2N_CHECK_UPDATE_APP, new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {// 检测APK
                try {
                    Log.d(TAG, "J2N_CHECK_UPDATE_APP|msg:" + message);
                    checkAppUpdate();
                } catch (Exception e) {
                    Log.d(TAG, "J2N_CHECK_UPDATE_APP|err:" + e.getMessage());
                    e.printStackTrace();
                }
            }
        });

        MainActivity.regJ2NMsg(JsEvent.J2N_DOWNLOAD_APP, new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {// 下载APK
                try {
                    Log.d(TAG, "J2N_DOWNLOAD_APP|msg:" + message);
                    downloadApp();
                } catch (Exception e) {
                    Log.d(TAG, "J2N_DOWNLOAD_APP|err:" + e.getMessage());
                    e.printStackTrace();
                }
            }
        });

        MainActivity.regJ2NMsg(JsEvent.J2N_INSTALL_APP, new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {// 安装APK
                try {
                    Log.d(TAG, "J2N_INSTALL_APP|msg:" + message);
                    if (mUpdateApk != null && mUpdateApk.exists()) {
                        install(mMainActivity, mUpdateApk);
                    }
                } catch (Exception e) {
                    Log.d(TAG, "J2N_INSTALL_APP|err:" + e.getMessage());
                    e.printStackTrace();
                }
            }
        });

        JsEventHelper.regJ2NMsg(JsEvent.H5_LOADING_VIEW_STATUS, new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {// 获取热更状态
                // The reply is built and sent on the UI thread, with the three values read at the
                // moment of the query. Before END, isHotfixEnd is false and reload_version is
                // empty.
                MainActivity.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject data = new JSONObject();
                        try {
                            data.put("needReload", h5NeedReload);
                            data.put("isHotfixEnd", h5IsHotfixEnd);
                            data.put("reload_version", h5ReloadVersion);
                            JsEventHelper.sendN2JMsg(JsEvent.H5_LOADING_VIEW_STATUS, data);
                        } catch (JSONException e) {
                            JsEventHelper.sendErrorMsg(JsEvent.H5_LOADING_VIEW_STATUS, "热更登陆页面数据解析失败");
                        }
                    }
                });
            }
        });
    }

    /**
     * Sends {canUpdate, getErr} to H5. It is (true,false) when the remote JSON has an entry for
     * this build, (false,false) when it has none or the request was not successful, and
     * (false,true) when the request or parsing threw.
     */
    private static void n2jCheckUpdateApp(boolean canUpdate, boolean getErr) {// 检测APK, 返回是否有更新
        try {
            JSONObject object = new JSONObject();
            object.put("canUpdate", canUpdate);
            object.put("getErr", getErr);
            Log.i(TAG, "n2jCheckUpdateApp:" + object.toString());
            // 发送json数据回去
            MainActivity.sendN2JMsg(JsEvent.N2J_CHECK_UPDATE_APP, object.toString());
        } catch (Exception e) {
            Log.i(TAG, "n2jCheckUpdateApp err:");
            e.printStackTrace();
        }
    }

    /**
     * Reports the APK download result as {success}. true is also sent when the file already
     * existed.
     */
    private static void n2jDownloadApp(boolean success) {// 下载APK, 成功返回前端
        try {
            JSONObject object = new JSONObject();
            object.put("success", success);
            Log.i(TAG, "n2jDownloadApp:" + object.toString());
            // 发送json数据回去
            MainActivity.sendN2JMsg(JsEvent.N2J_DOWNLOAD_APP, object.toString());
        } catch (Exception e) {
            Log.i(TAG, "n2jDownloadApp err:");
            e.printStackTrace();
        }
    }

    /**
     * Looks up this build in the remote app version JSON on a worker thread. The lookup key joins
     * version name, version code, channel and sub-channel with underscores: name 1.2.0, code 12,
     * channel A and sub-channel B give "1.2.0_12_A_B". If the key is present, its value is the APK
     * file name kept in updateApkName for downloadApp. Every path clears checkAppUpdateFlag, so H5
     * can ask again.
     */
    private static void checkAppUpdate() {// 检测APK
        if (!checkAppUpdateFlag) {
            checkAppUpdateFlag = true;// 并发标记
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Response response;
                    try {
                        String verFileUrl = AppConfig.BBG_HOTUPDATE_BASE_APP_VER_JSON;
                        Request request = new Request.Builder()
                                .get()
                                .url(verFileUrl)
                                .build();
                        OkHttpClient client = new OkHttpClient();
                        response = client.newCall(request).execute();
                        if (response.isSuccessful()) {// 成功
                            // The flag is cleared before parsing, and cleared again in the catch
                            // if parsing fails.
                            checkAppUpdateFlag = false;// 并发标记
                            String verJson = response.body().string();
                            Log.d(TAG, "checkAppUpdate|info:" + verJson);

                            String verKey = BbgUtils.getAppVersionName(mApplication)// 版本名称
                                    + "_" + BbgUtils.getAppVersionCode(mApplication)// 版本号
                                    + "_" + AppConfig.BBG_CHANNEL_ID// 渠道号
                                    + "_" + AppConfig.BBG_SON_CHANNEL_ID;// 子渠道号

                            JSONObject jsonObj = new JSONObject(verJson);
                            if (jsonObj.has(verKey)) {
                                updateApkName = jsonObj.getString(verKey);// 获取对应名字
                                n2jCheckUpdateApp(true, false);
                            } else {
                                n2jCheckUpdateApp(false, false);
                            }
                        } else {// 拉取远程配置失败
                            checkAppUpdateFlag = false;// 并发标记
                            Log.d(TAG, "checkAppUpdate|fail:");
                            response.close();
                            n2jCheckUpdateApp(false, false);
                        }
                    } catch (Exception e) {// 拉取远程配置失败
                        checkAppUpdateFlag = false;// 并发标记
                        Log.d(TAG, "checkAppUpdate|err:" + e.getMessage());
                        e.printStackTrace();
                        n2jCheckUpdateApp(false, true);
                    }
                }
            }).start();
        }
    }

    /**
     * Downloads the APK named by updateApkName into the folder from getUpdateApk and stores it in
     * mUpdateApk. An existing file with that name counts as complete. A failure empties the folder
     * and clears the flag so a retry can start. After a success the flag stays set, so later
     * download requests do nothing. Without a root or a name, no download starts, no reply is sent
     * and the flag stays set.
     */
    private static void downloadApp() {// 下载APK
        if (!downloadAppFlag) {
            downloadAppFlag = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    File updateApk = null;
                    try {
                        String updatePath = AppConfig.BBG_HOTUPDATE_BASE_APP_ROOT;
                        if (updatePath != null && updateApkName != null && !updateApkName.isEmpty()) {
                            URL url = new URL(updatePath + updateApkName);
                            String urlStr = url.toString();
                            updateApk = getUpdateApk(updateApkName);
                            // 如果apk已经存在 , 也当作下载完成
                            if (updateApk.exists()) {
                                // mUpdateApk is set before replying, so an install request that
                                // follows the reply finds the file.
                                mUpdateApk = updateApk;
                                n2jDownloadApp(true);
                                return;
                            } else {
                                // Empties the download folder before the new file is written,
                                // which removes any other APK, zip or patch stored there.
                                clearDir(updateApk.getParentFile());
                            }

                            // A final copy is required because the listener classes below use it,
                            // and updateApk itself is reassigned.
                            final File updateApk1 = updateApk;
                            PRDownloader.download(urlStr, updateApk.getParentFile().getPath(), updateApk.getName())
                                    .build()
                                    .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                                        @Override
                                        public void onStartOrResume() {
                                        }
                                    })
                                    .setOnPauseListener(new OnPauseListener() {
                                        @Override
                                        public void onPause() {
                                        }
                                    })
                                    .setOnCancelListener(new OnCancelListener() {
                                        @Override
                                        public void onCancel() {
                                        }
                                    })
                                    .setOnProgressListener(new OnProgressListener() {
                                        @Override
                                        public void onProgress(Progress progress) {
                                        }
                                    })
                                    .start(new OnDownloadListener() {
                                        @Override
                                        public void onDownloadComplete() {
                                            mUpdateApk = updateApk1;
                                            n2jDownloadApp(true);
                                        }

                                        @Override
                                        public void onError(com.downloader.Error error) {
                                            Log.d(TAG, "downloadApp|err:" + error.getServerErrorMessage());
                                            downloadAppFlag = false; // 允许重新得到安装包
                                            // Clearing the folder removes any partial file before
                                            // the error is reported.
                                            if (updateApk1 != null) {
                                                clearDir(updateApk1.getParentFile());
                                            }
                                            n2jDownloadApp(false);
                                        }
                                    });
                        }
                    } catch (Exception e) {
                        Log.d(TAG, "downloadApp|err:" + e.getMessage());
                        downloadAppFlag = false; // 允许重新得到安装包
                        if (updateApk != null) {
                            clearDir(updateApk.getParentFile());
                        }
                        n2jDownloadApp(false);
                    }
                }
            }).start();
        }
    }

    /**
     * Opens the system package installer for the APK. Below Android 7.0 it passes a file Uri. From
     * 7.0 it uses a content Uri from the FileProvider with authority <package name>.fileprovider,
     * and the read grant lets the installer open it. getUriForFile throws unless that authority
     * matches a provider declared for the app and the file lies in a path the provider exposes,
     * here the cache folder chosen by getUpdateApk.
     */
    private static void install(Context context, File file) {// 安装APK
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {  // 低于7.0时直接使用文件Uri
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        } else {  // 7.0起 私有缓存中的APK经FileProvider交给安装器
            intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        context.startActivity(intent);
    }

    /**
     * Returns the CRC32 string of a game file, computed from the copy in the hot update directory
     * if it exists, otherwise from assets/game. An IOException, for example a path that is in
     * neither place, yields null, which checkIndexFile treats as a file to download. The cache
     * path is built from mMainActivity; the context argument is used only for the assets.
     */
    private static String getCacheFileCrc(Context mContext, String cachePath) {
        File cacheFile = new File(mMainActivity.getCacheDir().getAbsolutePath() + "/" + getFileDirByUrl(AppConfig.EGRET_BASE_URL) + "/" + cachePath);

        String s = null;
        try {
            if (cacheFile.exists()) {
                s = CrcTest.getFileCRC32(cacheFile.getAbsolutePath());
            } else {
                s = CrcTest.getAssetsFileCRC32(mContext, "game/" + cachePath);
            }
        } catch (IOException e) {
        }
        return s;
    }

    /**
     * Maps EGRET_BASE_URL to a folder under the cache directory through getFileDirByUrl and
     * creates the folder if needed. It returns null only if that throws. Unzips, version files,
     * map files and the per-file downloads all use this folder.
     */
    private static File getHotUpdateDir() {
        File updateDir = new File(mMainActivity.getCacheDir().getAbsolutePath() + "/" + getFileDirByUrl(AppConfig.EGRET_BASE_URL));
        try {
            if (!updateDir.exists()) {
                updateDir.mkdirs();
            }
        } catch (Exception e) {
            Log.d(TAG, "getHotUpdateDir:" + e.getMessage());
            updateDir = null;
        }
        return updateDir;
    }

    /**
     * Path of the cached version JSON, named like the assets copy. It throws NullPointerException
     * if getHotUpdateDir returned null.
     */
    private static File getCacheVerFile() {
        return new File(getHotUpdateDir().getAbsolutePath() + "/" + AppConfig.BBG_HOTUPDATE_VER_JSON);
    }

    /**
     * Deletes the base package parts: the contents of js and subpack0, the cached version file,
     * manifest.json and index.html. The js and subpack0 folders themselves stay, because clearDir
     * does not remove its root. Other files in the hot update directory are kept.
     */
    private static void clearBasepackageFiles() {
        File hotUpdateDir = getHotUpdateDir();
        File jsDir = new File(hotUpdateDir, "js");
        File subpack0Dir = new File(hotUpdateDir, "subpack0");
        File verFile = getCacheVerFile();
        File manifestFile = new File(hotUpdateDir, "manifest.json");
        File indexFile = new File(hotUpdateDir, "index.html");
        File arr[] = {jsDir, subpack0Dir, verFile, manifestFile, indexFile};
        for (int i = 0; i < arr.length; ++i) {
            File file = arr[i];
            if (file.exists()) {
                if (file.isDirectory()) {
                    clearDir(file);
                }
                if (file.isFile()) {
                    delFile(file);
                }
            }
        }
    }

    /**
     * For example, ver "10" gives cache/bbgDownload/v10.zip. The folder is created first, and a
     * failure there is only logged.
     */
    private static File getUpdateZip(String ver) {// 获取更新压缩包路径
        File downloadDir = new File(mMainActivity.getCacheDir().getAbsolutePath() + "/bbgDownload/");
        try {
            if (!downloadDir.exists()) {
                downloadDir.mkdirs();
            }
        } catch (Exception e) {
            Log.d(TAG, "getUpdateZip err:" + e.getMessage());
        }
        return new File(mMainActivity.getCacheDir().getAbsolutePath() + "/bbgDownload/v" + ver + ".zip");
    }

    /**
     * From Android 7.0 the APK goes in the private cache, which is the path install serves through
     * the FileProvider. Below 7.0 it goes in the app's external files folder, since install then
     * passes a plain file Uri to the installer.
     */
    private static File getUpdateApk(String apkName) {// 获取更新APK路径
        File file;
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N)
        {//android 版本大于等于7.0
            File downloadDir = new File(mMainActivity.getCacheDir().getAbsolutePath() + "/bbgDownload/");
            try {
                if (!downloadDir.exists()) {
                    downloadDir.mkdirs();
                }
            } catch (Exception e) {
                Log.d(TAG, "getUpdateApp err:" + e.getMessage());
            }
            file = new File(mMainActivity.getCacheDir().getAbsolutePath() + "/bbgDownload/"+apkName);
        }else{//小于7.0
            File downloadDir = new File(mMainActivity.getExternalFilesDir("").getAbsolutePath() + "/bbgDownload/");
            try {
                if (!downloadDir.exists()) {
                    downloadDir.mkdirs();
                }
            } catch (Exception e) {
                Log.d(TAG, "bbgAdApk err:" + e.getMessage());
            }
            file = new File(mMainActivity.getExternalFilesDir("").getAbsolutePath() + "/bbgDownload/"+apkName);
        }
        return file;
    }

    /**
     * Same layout and version split as getUpdateApk, under a bbgAdApk folder instead of
     * bbgDownload.
     */
    private static File getAdApk(String apkName) {// 获取广告APK路径
        File file;
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N)
        {//android 版本大于等于7.0
            File downloadDir = new File(mMainActivity.getCacheDir().getAbsolutePath() + "/bbgAdApk/");
            try {
                if (!downloadDir.exists()) {
                    downloadDir.mkdirs();
                }
            } catch (Exception e) {
                Log.d(TAG, "bbgAdApk err:" + e.getMessage());
            }
            file = new File(mMainActivity.getCacheDir().getAbsolutePath() + "/bbgAdApk/"+apkName);
        }else{//小于7.0
            File downloadDir = new File(mMainActivity.getExternalFilesDir("").getAbsolutePath() + "/bbgAdApk/");
            try {
                if (!downloadDir.exists()) {
                    downloadDir.mkdirs();
                }
            } catch (Exception e) {
                Log.d(TAG, "bbgAdApk err:" + e.getMessage());
            }
            file = new File(mMainActivity.getExternalFilesDir("").getAbsolutePath() + "/bbgAdApk/"+apkName);
        }
        return file;
    }

    /**
     * For example, patch name v9_v10 gives cache/bbgDownload/v9_v10.zip. This folder is shared
     * with the full zip and, from Android 7.0, with the APK.
     */
    private static File getPatchZip(String patchName) {// 获取补丁压缩包路径
        File downloadDir = new File(mMainActivity.getCacheDir().getAbsolutePath() + "/bbgDownload/");
        try {
            if (!downloadDir.exists()) {
                downloadDir.mkdirs();
            }
        } catch (Exception e) {
            Log.d(TAG, "getUpdateZip err:" + e.getMessage());
        }
        return new File(mMainActivity.getCacheDir().getAbsolutePath() + "/bbgDownload/" + patchName + ".zip");
    }

    /**
     * Logs the path of every entry under the cache directory through printDir.
     */
    private static void printCache(String info) {// 查询缓存文件
        File file = new File(mMainActivity.getCacheDir().getAbsolutePath());
        Log.d(TAG, "printCache|" + info + "|" + file.getAbsolutePath());
        printDir(file);
    }

    /**
     * Walks directories recursively. For a plain file, listFiles returns null, so the recursive
     * call on it does nothing. Any exception ends the walk silently.
     */
    private static void printDir(File root) {// 查询缓存文件
        try {
            File[] files = root.listFiles();
            if (files != null) {
                for (File f : files) {
                    if (f.isDirectory()) { // 判断是否文件夹
                        Log.d(TAG, "    |" + f.getAbsolutePath());
                        printDir(f);
                    } else {
                        if (f.exists()) { // 判断是否文件存在
                            Log.d(TAG, "    |" + f.getAbsoluteFile());
                            printDir(f);
                        }
                    }
                }

            }
        } catch (Exception e) {
        }
    }

    /**
     * Reads an asset as UTF-8 and joins its lines without line breaks, which is enough for the
     * JSON files read here. On IOException, for example a missing asset, it returns what was read
     * so far, usually an empty string, and the caller's JSON parsing then fails.
     */
    private static String readAssetFile(Context context, String fileName) {// 读取asset文件
        StringBuilder stringBuilder = new StringBuilder();
        //获取assets资源管理器
        AssetManager assetManager = context.getAssets();
        //通过管理器打开文件并读取
        try (BufferedReader bufferedReader = new BufferedReader(
                new InputStreamReader(assetManager.open(fileName), "utf-8"))) {
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return stringBuilder.toString();
    }

    /**
     * Works like readAssetFile but for a file path. A missing file gives an empty string, which
     * checkOtherFile relies on to fall back to the assets map.
     */
    private static String readFile(String fileName) {// 读取文件
        StringBuilder stringBuilder = new StringBuilder();
        try (BufferedReader bufferedReader = new BufferedReader(
                new InputStreamReader(new FileInputStream(fileName), "utf-8"))) {
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    /**
     * Deletes a single file. Folders and missing paths are ignored, and a false result from delete
     * is not checked.
     */
    private static void delFile(File file) {// 删文件
        // 判空
        if (file.exists() && !file.isDirectory()) {
            try {
                file.delete(); // 删除文件
            } catch (Exception e) {
                Log.d(TAG, "delFile: " + e.getMessage());
            }
        }
    }

    /**
     * Recursively deletes everything inside root but leaves root itself. For a plain file, the
     * recursive call finds listFiles null and does nothing, then the file is deleted. A null root
     * throws NullPointerException.
     */
    private static void clearDir(File root) {// 清空文件夹
        // 检查是不是存在
        if (root.exists()) {
            File[] files = root.listFiles();
            if (files != null) {
                for (File f : files) {
                    if (f.isDirectory()) { // 判断是否文件夹
                        clearDir(f);
                        try {
                            f.delete();
                        } catch (Exception e) {
                        }
                    } else {
                        if (f.exists()) { // 判断是否文件存在
                            clearDir(f);
                            try {
                                f.delete();
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            }
        }
    }

    private static String getFileDirByUrl(String urlString) {
        // urlString 的格式 https://host.example:6565/test/xx/yy.ttf
        return urlString.substring(0, urlString.lastIndexOf('/') + 1)
                .replaceFirst("://", "/")
                .replace(":", "#0A");
    }

}
