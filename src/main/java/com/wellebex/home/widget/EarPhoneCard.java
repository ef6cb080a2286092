/*
 * Shows one audio news item as a play/pause card with a ring progress bar and elapsed and total
 * times. loadAudioInfo fetches the item's title and URL over HTTP, sets the URL on the MediaPlayer
 * and starts async preparation. The HTTP callback uses the player that initPlayer creates from
 * getView, so getView must have run first; any exception there is caught and logged. onPrepared
 * opens the toggle and fills the duration. While playing, a Timer ticks every second and pushes
 * the position to the views on the UI thread. OnPause and OnResume pause playback and later
 * restart it.
 */
package com.wellebex.home.widget;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.config.ServiceConfig;
import com.wellebex.common.network.HttpResponseCallback;
import com.wellebex.common.network.OkHttpClientHelper;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.home.R;
import com.wellebex.winner.business.hswidget.CircleProgressView;
import com.wellebex.winner.business.inter.BasePage;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class EarPhoneCard extends BasePage {


    /**
     * Set false when the player is created and true in onPrepared; until then the toggle only
     * shows a toast and never touches the player.
     */
    private boolean prepared;

    /**
     * 数据加载后设置数据显示出来
     **/
    private TextView titleView;

    /**
     * Frame animation taken from the play icon's drawable, so that drawable must be an
     * AnimationDrawable; it runs only while audio plays.
     */
    private AnimationDrawable playAnimation;


    /**
     * 开关
     **/
    private ImageView switchIcon;

    /**
     * 播放进度
     **/
    private CircleProgressView progressView;

    /**
     * 当前和总时长
     **/
    private TextView currentTimeView, totalTimeView;


    /**
     * 播放器与进度定时器
     */
    private MediaPlayer mediaPlayer;
    /**
     * Rebuilt on every startPlayback and cancelled on pause, because a cancelled Timer or
     * TimerTask cannot be scheduled again.
     */
    private Timer timer;
    private ProgressTask progressTask;


    /**
     * Stays null until setDataSource and prepareAsync have both succeeded, so a failed fetch
     * leaves it null and OnResume fetches again; once set, later responses skip setting a second
     * source.
     */
    private String audioUrl;

    /**
     * Written by the HTTP callback and shown by onPrepared.
     */
    private String title;

    /**
     * True only when OnPause actually stopped a playing player, so OnResume restarts only in that
     * case and clears the flag first.
     */
    private boolean playingBeforePause;

    public EarPhoneCard(Activity activity, Handler handler) {
        super(activity, handler);
    }

    @Override
    public void OnCreate() {
        loadAudioInfo();
    }


    @Override
    public void getView(ViewGroup parent) {

        // With a non-null root, inflate attaches the layout to parent and returns parent, so the
        // lookups below search the whole parent.
        View view = LayoutInflater.from(activity).inflate(R.layout.home_ear_phone_layout, parent);
        titleView = (TextView) view.findViewById(R.id.title_tv);
        currentTimeView = (TextView) view.findViewById(R.id.current_time_tv);
        totalTimeView = (TextView) view.findViewById(R.id.total_time_tv);
        playAnimation= (AnimationDrawable) ((ImageView) view.findViewById(R.id.earphone_play_iv)).getDrawable();
        switchIcon = (ImageView) view.findViewById(R.id.switch_iv);
        progressView = (CircleProgressView) view.findViewById(R.id.earphone_progress);

        view.findViewById(R.id.switch_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!prepared) {
                    CommonUtils.showToast("准备中，请稍后再试！");

                }else {

                    if (mediaPlayer.isPlaying()){
                        pausePlayback();
                    }else {

                        startPlayback();
                    }
                }
            }
        });


        // 初始化播放器
        initPlayer();
    }

    /**
     * Only the first entry of "list" is used; an empty or missing list throws inside the try and
     * is only logged.
     */
    private void loadAudioInfo() {


        ServiceConfig config = AppConfigManager.getInstance().getServiceConfig();
        OkHttpClientHelper.get(config.getUrl("home_audio_news_url"), new HttpResponseCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        JSONObject json = new JSONObject(response.body().string());
                        JSONObject infoObj = json.getJSONArray("list").getJSONObject(0);

                        // 标题和音频地址
                        title = infoObj.getString("title");
                        if (audioUrl == null) {
                            String url = infoObj.getString("url");
                            mediaPlayer.setDataSource(url);
                            mediaPlayer.prepareAsync();
                            // Assigned after prepareAsync, so it is set only when both player
                            // calls succeed.
                            audioUrl = url;
                        }
                    } catch (Exception e) {
                        LogUtils2.error("HSEXCEPTION", e.getMessage());
                    }
                }
                // Handed to the base callback on every response, successful or not.
                super.onResponse(call, response);
            }
        });
    }

    /**
     * Start playback.
     */
    private void startPlayback() {
        // 界面显示逻辑
        switchIcon.setImageResource(R.drawable.earphone_play);
        playAnimation.start();

        // 播放逻辑
        mediaPlayer.start();

        // 进度条逻辑
        timer = new Timer();
        progressTask = new ProgressTask();
        // 定时器，间隔一秒告知一次进度
        timer.schedule(progressTask, 0, 1000);
    }

    /**
     * Pause playback.
     */
    private void pausePlayback() {
        switchIcon.setImageResource(R.drawable.earphone_pause);

        playAnimation.stop();

        mediaPlayer.pause();
        if (timer != null) {
            timer.cancel();
        }
        if (progressTask != null) {
            progressTask.cancel();
        }
    }

    /**
     * Update progress.
     */
    private void updateProgress() {
        // ProgressTask runs on the Timer's thread, so the view updates are posted to the UI
        // thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                currentTimeView.setText(formatTime(mediaPlayer.getCurrentPosition()));
                // Position is in milliseconds, the same unit onPrepared gives setMaxProgress, so
                // the ring fills in proportion.
                progressView.setProgress(mediaPlayer.getCurrentPosition());
            }
        });
    }

    /**
     * Init player.
     */
    private void initPlayer() {

        prepared=false;

        mediaPlayer = new MediaPlayer();

        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                prepared=true;
                titleView.setText(title);

                // 当前和总时长
                currentTimeView.setText("00:00");
                // media duration
                totalTimeView.setText("/" + formatTime(mediaPlayer.getDuration()));
                progressView.setMaxProgress(mediaPlayer.getDuration());
            }
        });

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // The player is rewound and the display reset to zero before pausePlayback swaps
                // the icon, stops the animation and cancels the timer, so the next tap plays from
                // the start.
                mediaPlayer.seekTo(0);
                currentTimeView.setText("00:00");
                progressView.setProgress(0);
                pausePlayback();

            }
        });
    }

    /**
     * Integer division drops the milliseconds and minutes are not capped: 125000 ms gives 125 s,
     * so "02:05", and 3725000 ms gives "62:05"; negatives give "00:00".
     */
    private String formatTime(int milliseconds) {
        String str;
        if (milliseconds < 0) {
            str = "00:00";
        } else {
            milliseconds /= 1000;
            int minutes = milliseconds / 60;
            int seconds = milliseconds % 60;
            str = (minutes < 10 ? "0" + minutes : minutes) + ":";
            str = str + (seconds < 10 ? "0" + seconds : seconds);

        }
        return str;
    }

    @Override
    public void OnPause() {
        // The prepared check keeps isPlaying off a player that is not yet ready.
        if (prepared && mediaPlayer.isPlaying()) {
            pausePlayback();
            playingBeforePause = true;
        }
    }

    @Override
    public void OnResume() {
        // 音频地址尚未取到时重新加载
        if (audioUrl == null) {
            loadAudioInfo();
        }
        if (playingBeforePause) {
            playingBeforePause = false;
            startPlayback();
        }
    }

    @Override
    public void ReceiveData(INetworkEvent winMsg) {

    }

    /**
     * Each tick runs on the Timer's thread and hands the view work to updateProgress.
     */
    private class ProgressTask extends TimerTask {

        @Override
        public void run() {
            updateProgress();
            Log.i("当前播放时长============", formatTime(mediaPlayer.getCurrentPosition()));
        }
    }
}
