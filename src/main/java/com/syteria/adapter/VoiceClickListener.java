/*
 * Toggles playback of one voice message through the adapter's single current track. currentUrl and
 * currentHolder name what plays, and startPlayback starts it.
 */
package com.syteria.adapter;

import android.view.View;

import com.syteria.bean.RobotChatMessage;
import com.syteria.utils.media.AudioPlayer;

/**
 * A tap on a voice message plays its downloaded file, or stops it while it plays.
 */
class VoiceClickListener implements View.OnClickListener {
    final RobotChatAdapter adapter;
    final String localPath;
    final RobotChatAdapter.ViewHolder holder;
    final RobotChatMessage message;

    VoiceClickListener(RobotChatAdapter adapter, String localPath, RobotChatAdapter.ViewHolder holder, RobotChatMessage message) {
        this.adapter = adapter;
        this.localPath = localPath;
        this.holder = holder;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        // Compared before currentUrl changes: the same path while playing means stop only, and a
        // different path stops the old track and starts this one.
        boolean same = localPath.equals(adapter.currentUrl);
        if (adapter.isPlaying()) {
            AudioPlayer.getInstance().stop();
            if (same) {
                return;
            }
        }
        // Both fields are set before startPlayback, which reads the adapter's current track.
        adapter.currentUrl = localPath;
        adapter.currentHolder = holder;
        adapter.startPlayback(false, false);
    }
}
