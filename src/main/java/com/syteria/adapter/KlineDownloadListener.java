/*
 * Ties one okserver download to a robot chat message so the adapter's shared download manager can
 * be tidied once that download completes.
 */
package com.syteria.adapter;

import com.syteria.bean.RobotChatMessage;

/**
 * When a download finishes, downloadManager.removeTask is called with this message's url_amr. Progress and
 * errors are ignored.
 */
class KlineDownloadListener extends com.lzy.okserver.listener.DownloadListener {
    final RobotChatAdapter adapter;
    final RobotChatMessage message;

    KlineDownloadListener(RobotChatAdapter adapter, RobotChatMessage robotChatMessage) {
        this.adapter = adapter;
        this.message = robotChatMessage;
    }

    @Override
    public void onProgress(com.lzy.okserver.download.DownloadInfo task) {
    }

    @Override
    public void onFinish(com.lzy.okserver.download.DownloadInfo task) {
        // getExt() must be non-null here; the key is read from the message when the download
        // finishes, not when the listener was built.
        this.adapter.downloadManager.removeTask(this.message.getExt().getUrl_amr());
    }

    @Override
    public void onError(com.lzy.okserver.download.DownloadInfo task, String msg, Exception e) {
    }
}
