/* Stand-in for PRDownloader: one download to <dirPath>/<fileName> via a ".temp" file; callbacks on the main thread, none after cancel. */
package com.downloader.request;

import android.os.Handler;
import android.os.Looper;

import com.downloader.Error;
import com.downloader.OnDownloadListener;
import com.downloader.OnProgressListener;
import com.downloader.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadRequest {
    private static final OkHttpClient client = new OkHttpClient();
    private static final AtomicInteger nextId = new AtomicInteger(1);
    private static final Map<Integer, DownloadRequest> running = new ConcurrentHashMap<>();

    private final String url, dirPath, fileName;
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnProgressListener progressListener;
    private volatile boolean cancelled;
    private volatile Call call;

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        progressListener = listener;
        return this;
    }

    public int start(OnDownloadListener listener) {
        int id = nextId.getAndIncrement();
        running.put(id, this);
        new Thread(() -> {
            String failure = run();
            main.post(() -> {
                running.remove(id);
                if (cancelled) return;
                if (failure == null) listener.onDownloadComplete();
                else listener.onError(new Error(failure));
            });
        }, "download-" + id).start();
        return id;
    }

    public static void cancel(int downloadId) {
        DownloadRequest request = running.remove(downloadId);
        if (request == null) return;
        request.cancelled = true;
        Call c = request.call;
        if (c != null) c.cancel();
    }

    // Returns null on success, otherwise the reason for the failure.
    private String run() {
        File dir = new File(dirPath);
        File temp = new File(dir, fileName + ".temp");
        try {
            dir.mkdirs();
            call = client.newCall(new Request.Builder().url(url).build());
            if (cancelled) call.cancel();
            try (Response response = call.execute()) {
                if (!response.isSuccessful()) return "HTTP " + response.code();
                long total = response.body().contentLength();
                long done = 0;
                byte[] buf = new byte[8192];
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(temp)) {
                    for (int n; (n = in.read(buf)) != -1; ) {
                        if (cancelled) return "cancelled";
                        out.write(buf, 0, n);
                        done += n;
                        OnProgressListener l = progressListener;
                        Progress p = new Progress(done, total);
                        if (l != null) main.post(() -> { if (!cancelled) l.onProgress(p); });
                    }
                }
            }
            File file = new File(dir, fileName);
            file.delete();
            if (!temp.renameTo(file)) return "cannot write " + file;
            return null;
        } catch (Exception e) {
            return e.toString();
        } finally {
            // The partial file is deleted in every case and no Range header is sent, so every
            // download starts again from byte zero; PRDownloader keeps its partial file across a
            // pause and resumes from it.
            temp.delete();
        }
    }
}
