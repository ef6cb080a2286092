/*
 * Plays a voice file or asset with one MediaPlayer at a time and pulses the given view through
 * VoiceAnimHelper while it plays. play always calls stop first, so starting a new message ends the
 * previous one and stops its view's pulsing. Completion, failure and an explicit stop all end in
 * stop, which releases the player and clears both fields.
 */
package com.syteria.utils.media;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.view.View;

import com.syteria.factory.ApiFactory;
import com.syteria.utils.VoiceAnimHelper;

/**
 * Plays one voice message at a time and blinks its bubble's voice icon while it plays.
 */
public class AudioPlayer {
    private static final AudioPlayer instance = new AudioPlayer();
    /**
     * Null whenever nothing is playing; isPlaying relies on that.
     */
    private MediaPlayer player;
    /**
     * Remembered so that stop can end the pulsing on the same view play started it on.
     */
    private View animView;

    public static AudioPlayer getInstance() {
        return instance;
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /**
     * Plays path (an asset name when isFromAsset), looping when loop is set; a playing message
     * is stopped first.
     */
    public void play(String path, View animView, boolean isFromAsset, boolean loop) {
        // Releases any current player and stops its view's animation before the fields are
        // overwritten.
        stop();
        this.animView = animView;
        player = new MediaPlayer();
        try {
            if (isFromAsset) {
                AssetFileDescriptor fd = ApiFactory.getContext().getAssets().openFd(path);
                try {
                    player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                } finally {
                    // The descriptor can be closed once setDataSource has it; the player keeps its
                    // own reference.
                    fd.close();
                }
            } else {
                player.setDataSource(path);
            }
            player.setLooping(loop);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Fires only for non-looping playback, since a looping player never completes;
                    // it frees the player as soon as the message ends.
                    stop();
                }
            });
            // prepare blocks the calling thread until the source is ready to play.
            player.prepare();
            player.start();
            if (animView != null) {
                VoiceAnimHelper.getInstance().start(animView);
            }
        } catch (Exception e) {
            // Any failure while opening, preparing or starting ends in the same cleanup, so no
            // half-set-up player or animation is left behind.
            stop();
        }
    }

    public void stop() {
        if (animView != null) {
            VoiceAnimHelper.getInstance().stop(animView);
            animView = null;
        }
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
