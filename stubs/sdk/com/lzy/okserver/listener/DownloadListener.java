package com.lzy.okserver.listener;

import com.lzy.okserver.download.DownloadInfo;

/**
 * Stand-in for okserver's download callbacks, called on the main thread.
 */
public abstract class DownloadListener {
    public abstract void onProgress(DownloadInfo info);

    public abstract void onFinish(DownloadInfo info);

    public abstract void onError(DownloadInfo info, String errorMsg, Exception e);
}
