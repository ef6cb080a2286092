/*
 * Tasks are keyed by URL in a map guarded by this object's lock and run on the shared pool. A task
 * that fails is dropped from the map, so the same URL can be added again.
 */
package com.lzy.okserver.download;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.listener.DownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for okserver's DownloadManager: downloads each URL once into the target folder (file
 * name = the URL's last segment), reporting to its listener on the main thread. A URL already
 * downloaded or being downloaded is not fetched again until removeTask.
 */
public class DownloadManager {
    private final DownloadThreadPool threadPool = new DownloadThreadPool();
    private final Map<String, DownloadInfo> tasks = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String targetFolder;

    DownloadManager() {
    }

    public DownloadThreadPool getThreadPool() {
        return threadPool;
    }

    public void setTargetFolder(String targetFolder) {
        this.targetFolder = targetFolder;
    }

    public String getTargetFolder() {
        return targetFolder;
    }

    public synchronized DownloadInfo getDownloadInfo(String url) {
        return tasks.get(url);
    }

    public synchronized void removeTask(String url) {
        tasks.remove(url);
    }

    public synchronized void addTask(final String url, final GetRequest request, final DownloadListener listener) {
        if (url == null || tasks.containsKey(url)) {
            return;
        }
        final DownloadInfo info = new DownloadInfo(url);
        info.setTargetPath(new File(targetFolder, url.substring(url.lastIndexOf('/') + 1)).getPath());
        tasks.put(url, info);
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = new File(info.getTargetPath());
                    file.getParentFile().mkdirs();
                    InputStream in = request.execute();
                    OutputStream out = new FileOutputStream(file);
                    try {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                            info.setDownloadLength(info.getDownloadLength() + n);
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // Progress is reported once, only after the whole file is written,
                            // unlike okserver, which reports progress during the transfer.
                            listener.onProgress(info);
                            listener.onFinish(info);
                        }
                    });
                } catch (final Exception e) {
                    removeTask(url);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(info, e.getMessage(), e);
                        }
                    });
                }
            }
        });
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
