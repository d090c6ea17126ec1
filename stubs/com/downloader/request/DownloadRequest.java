/*
 * Small working replacement for PRDownloader (com.downloader), which no registry serves. start runs
 * the download on its own thread; the listeners are called on the main thread, as PRDownloader's
 * are. A cancelled request reports only its cancel.
 */
package com.downloader.request;

import android.os.Handler;
import android.os.Looper;

import com.downloader.Error;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.downloader.Status;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadRequest {
    private static final OkHttpClient client = new OkHttpClient();
    private final String url;
    private final String dirPath;
    private final String fileName;
    private int connectTimeout = 20000;
    private OnStartOrResumeListener onStartOrResumeListener;
    private OnCancelListener onCancelListener;
    private OnProgressListener onProgressListener;
    private volatile Status status = Status.RUNNING;
    private volatile Call call;

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        onStartOrResumeListener = listener;
        return this;
    }

    /* This downloader never pauses. */
    public DownloadRequest setOnPauseListener(OnPauseListener listener) {
        return this;
    }

    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        onCancelListener = listener;
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        onProgressListener = listener;
        return this;
    }

    /* In milliseconds. */
    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public Status getStatus() {
        return status;
    }

    public int start(final OnDownloadListener listener) {
        // Ids come from a counter, so starting the same url, folder and file twice gives two ids;
        // PRDownloader instead derives the id from the url, folder and file name.
        int id = PRDownloader.register(this);
        // Each start gets its own thread, with no limit on how many run at once, whereas
        // PRDownloader runs downloads on its own executor.
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(listener);
            }
        }).start();
        return id;
    }

    public void cancel() {
        if (status != Status.RUNNING) {
            return;
        }
        status = Status.CANCELLED;
        Call running = call;
        if (running != null) {
            running.cancel();
        }
        if (onCancelListener != null) {
            new Handler(Looper.getMainLooper()).post(onCancelListener::onCancel);
        }
    }

    private void download(final OnDownloadListener listener) {
        call = client.newBuilder().connectTimeout(connectTimeout, TimeUnit.MILLISECONDS).build()
                .newCall(new Request.Builder().url(url).build());
        if (status == Status.CANCELLED) {
            return;
        }
        if (onStartOrResumeListener != null) {
            post(onStartOrResumeListener::onStartOrResume);
        }
        try (Response response = call.execute()) {
            if (!response.isSuccessful()) {
                fail(listener, response.code() + " " + response.message());
                return;
            }
            File dir = new File(dirPath);
            dir.mkdirs();
            ResponseBody body = response.body();
            final long total = body.contentLength();
            long done = 0;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(new File(dir, fileName))) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (onProgressListener != null) {
                        final Progress progress = new Progress(done, total);
                        post(() -> onProgressListener.onProgress(progress));
                    }
                }
            }
            if (status == Status.RUNNING) {
                status = Status.COMPLETED;
                post(listener::onDownloadComplete);
            }
        } catch (IOException e) {
            fail(listener, e.getMessage());
        }
    }

    private void fail(final OnDownloadListener listener, String message) {
        if (status == Status.RUNNING) {
            status = Status.FAILED;
            final Error error = new Error(message);
            post(() -> listener.onError(error));
        }
    }

    private void post(final Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (status != Status.CANCELLED) {
                runnable.run();
            }
        });
    }
}
