/*
 * Runs the robot chat screen. Typed, voice and card-triggered questions all become entries in one
 * message list that the adapter draws, and each user message carries an isSend mark: "1" while
 * sending, "0" after failing, and empty once it succeeds. Text goes through ask and requestAsk,
 * whose answers are appended after the question. Voice is recorded to an AMR file while the button
 * is held, then shown and sent through sendVoice and upload, which also resend a failed recording.
 * The failed and refresh methods end every path: they set the mark, redraw, and scroll to the
 * newest message.
 */
package com.syteria.activity;

import android.app.Activity;
import android.graphics.Color;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.syteria.R;
import com.syteria.adapter.RobotChatAdapter;
import com.syteria.bean.ExtDataBean;
import com.syteria.bean.RobotChatMessage;
import com.syteria.bean.RobotResult;
import com.syteria.bean.VoiceResult;
import com.syteria.factory.RequestFactory;
import com.syteria.net.ResponseListener;
import com.syteria.utils.ConfigUtils;
import com.syteria.utils.NumberParser;
import com.syteria.utils.ScreenUtils;
import com.syteria.utils.TimeUtils;
import com.syteria.utils.ToastUtil;
import com.syteria.utils.media.MediaPaths;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The robot chat: the user asks about stocks and the robot answers with cards. A question given
 * as EXTRA_QUESTION is asked at once. Answer cards ask follow-up questions through onResult, and
 * a failed message is sent again through onStatus.
 */
public class AskStockRobotAct extends Activity implements RobotChatAdapter.StatusCallback, RobotChatAdapter.StringCallback {
    public static final String EXTRA_QUESTION = "question";

    /**
     * Every chat message in display order, shared with the adapter; the code here only appends to
     * it and never removes anything.
     */
    final List<RobotChatMessage> messages = new ArrayList<>();
    RobotChatAdapter adapter;
    ListView chatList;
    EditText input;
    /**
     * Non-null only while a recording runs; startRecording sets it, and discardRecording or a
     * setup failure releases it and clears it to null.
     */
    MediaRecorder recorder;
    File recording;
    /**
     * Start time in milliseconds, used by stopRecording to work out the whole seconds recorded.
     */
    long recordStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_ask_stock_robot);
        initTitle();
        chatList = (ListView) findViewById(R.id.lv_chat);
        input = (EditText) findViewById(R.id.et_input);
        adapter = new RobotChatAdapter(this, messages, this, this);
        chatList.setAdapter(adapter);
        ((Button) findViewById(R.id.btn_send)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input that is blank after trimming sends nothing and stays in the field.
                String text = input.getText().toString().trim();
                if (!TextUtils.isEmpty(text)) {
                    input.setText("");
                    ask(text);
                }
            }
        });
        findViewById(R.id.btn_voice).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    startRecording();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    stopRecording();
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    discardRecording();
                }
                // Returning true claims the gesture, so the later UP or CANCEL also reaches this
                // listener and the recorder is always stopped.
                return true;
            }
        });
        String question = getIntent().getStringExtra(EXTRA_QUESTION);
        if (!TextUtils.isEmpty(question)) {
            ask(question);
        }
    }

    /** The title bar in the theme colour, laid out with the metrics of setWHControl (dp). */
    private void initTitle() {
        View titleBar = findViewById(R.id.rl_title);
        // The configured colour string must be one that Color.parseColor accepts, or it throws
        // IllegalArgumentException.
        titleBar.setBackgroundColor(Color.parseColor(ConfigUtils.getString("colorbar", "#f24957")));
        int padding = ScreenUtils.dp2px(this, ConfigUtils.getInt("chat_padding", 10));
        int textPadding = ScreenUtils.dp2px(this, ConfigUtils.getInt("text_padding", 20));
        titleBar.setPadding(padding, textPadding, padding, textPadding);
        ImageView back = (ImageView) findViewById(R.id.iv_back);
        // The configured value is used directly as a drawable resource id.
        back.setImageResource(ConfigUtils.getInt("back_icon", R.mipmap.erro_avatar));
        int backSize = ScreenUtils.dp2px(this, ConfigUtils.getInt("back_wh", 21));
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(backSize, backSize);
        // The configured back_x and back_y place the icon from the bar's edge, and margins are
        // measured inside the bar's padding, so the padding is subtracted. For example, 47dp minus
        // 10dp gives a left margin of about 37dp in pixels.
        lp.leftMargin = ScreenUtils.dp2px(this, ConfigUtils.getInt("back_x", 47)) - padding;
        lp.topMargin = ScreenUtils.dp2px(this, ConfigUtils.getInt("back_y", 21)) - textPadding;
        back.setLayoutParams(lp);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        int titleColor = Color.parseColor(ConfigUtils.getString("title_color", "#ffffff"));
        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText(ConfigUtils.getString("title", ""));
        title.setTextColor(titleColor);
        TextView subTitle = (TextView) findViewById(R.id.tv_sub_title);
        subTitle.setText(ConfigUtils.getString("sub_title", ""));
        subTitle.setTextColor(titleColor);
        subTitle.setPadding(0, ScreenUtils.dp2px(this, ConfigUtils.getInt("custom_spacing", 12)), 0, 0);
    }

    /** Shows the question as the user's message (sending) and asks the robot. */
    public void ask(String question) {
        // Type "1" is a text message from "me". isSend "1" shows it as sending until the request
        // answers.
        final RobotChatMessage sent = new RobotChatMessage();
        sent.setWho("me");
        sent.setType("1");
        sent.setTime(TimeUtils.now());
        sent.setContent(question);
        sent.setIsSend("1");
        show(sent);
        RequestFactory.getInstance().requestAsk(false, this, question, new ResponseListener<RobotResult>() {
            @Override
            public void onResponse(RobotResult result) {
                // A null body, an unsuccessful flag or no answer list all count as failure, using
                // the server's message when there is one.
                if (result == null || !result.isSucc() || result.getResult() == null) {
                    failed(sent, result == null ? null : result.getMsg());
                    return;
                }
                // On success the question's sending mark is cleared and the answers are appended
                // in order. An answer without a time gets the current time.
                sent.setIsSend("");
                for (RobotChatMessage answer : result.getResult()) {
                    if (TextUtils.isEmpty(answer.getTime())) {
                        answer.setTime(TimeUtils.now());
                    }
                    messages.add(answer);
                }
                refresh();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // The error message may be null; failed then falls back to its default text.
                failed(sent, error.getMessage());
            }
        });
    }

    /**
     * Marks the message failed ("0"), which lets the adapter offer a resend through onStatus, and
     * toasts the reason or the default text when the reason is empty.
     */
    private void failed(RobotChatMessage sent, String reason) {
        sent.setIsSend("0");
        refresh();
        onError(TextUtils.isEmpty(reason) ? "发送失败" : reason);
    }

    private void show(RobotChatMessage message) {
        messages.add(message);
        refresh();
    }

    private void refresh() {
        adapter.notifyDataSetChanged();
        // Scrolls to the newest message. Every caller runs after at least one message has been
        // added, so the index is never -1.
        chatList.setSelection(messages.size() - 1);
    }

    /** A card asks a follow-up question. */
    @Override
    public void onResult(String result) {
        ask(result);
    }

    /**
     * A failed message is sent again: a text (isText), or a voice message, whose recording
     * (result, its local path) is uploaded again.
     */
    @Override
    public void onStatus(boolean isText, String result) {
        // Resending text calls ask, which appends a fresh message; the failed one keeps its "0"
        // mark.
        if (isText) {
            ask(result);
            return;
        }
        // Voice messages are matched by type "23" and by the local path in url_amr. A successful
        // upload replaces that path with the server address, so only messages that were never
        // uploaded can match, and each match is uploaded.
        for (RobotChatMessage message : messages) {
            if ("23".equals(message.getType()) && result != null && result.equals(message.getExt().getUrl_amr())) {
                upload(message);
            }
        }
    }

    /** Records the user's voice (AMR) while the voice button is held. */
    void startRecording() {
        // The file is named by the current time in milliseconds under MediaPaths.ROOT_DIR; mkdirs
        // creates that folder if it is missing.
        recording = new File(MediaPaths.ROOT_DIR, System.currentTimeMillis() + ".amr");
        recording.getParentFile().mkdirs();
        recorder = new MediaRecorder();
        try {
            // MediaRecorder requires this order: source, then format, encoder, output file,
            // prepare, and start.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(recording.getPath());
            recorder.prepare();
            recorder.start();
            recordStart = System.currentTimeMillis();
        } catch (Exception e) {
            // Any setup failure releases the recorder and clears it, so a later stopRecording or
            // discardRecording does nothing.
            recorder.release();
            recorder = null;
            onError("无法录音");
        }
    }

    void stopRecording() {
        if (recorder == null) {
            return;
        }
        // The recorder is stopped first so the file is finished before its length is checked.
        // recordStart is not reset, so the duration can still be computed afterwards.
        discardRecording();
        // Integer division truncates: a hold of 1800 ms gives 1 second and is sent, while 900 ms
        // gives 0 and is dropped.
        int seconds = (int) ((System.currentTimeMillis() - recordStart) / 1000);
        if (seconds >= 1 && recording.length() > 0) {
            sendVoice(recording, seconds);
        }
    }

    /** Stops and releases a running recording; it sends nothing. */
    private void discardRecording() {
        if (recorder == null) {
            return;
        }
        try {
            // stop throws a RuntimeException when no valid audio was captured; catching it lets
            // release still run.
            recorder.stop();
        } catch (RuntimeException e) {
            // nothing recorded yet, or too short to hold any sound
        }
        recorder.release();
        recorder = null;
    }

    @Override
    protected void onDestroy() {
        // Frees a recorder that is still held, for example if the screen closes while the button
        // is pressed.
        discardRecording();
        super.onDestroy();
    }

    /** Shows a recorded voice message of length seconds as sending and uploads it. */
    public void sendVoice(File amr, int seconds) {
        RobotChatMessage voice = new RobotChatMessage();
        voice.setWho("me");
        // Type "23" is the voice type that onStatus looks for when resending.
        voice.setType("23");
        voice.setTime(TimeUtils.now());
        voice.setExt(new ExtDataBean());
        // The length is stored as a string of seconds; upload parses it back with NumberParser,
        // passing 0 as the second argument.
        voice.getExt().setLength(String.valueOf(seconds));
        voice.getExt().setUrl_amr(amr.getPath());
        show(voice);
        upload(voice);
    }

    /** Uploads the voice message's recording; once kept, its address replaces the local path. */
    private void upload(final RobotChatMessage voice) {
        // Set again on every upload, including resends, so a failed message shows as sending once
        // more.
        voice.setIsSend("1");
        refresh();
        RequestFactory.getInstance().requestVoice(this, new File(voice.getExt().getUrl_amr()),
                NumberParser.parseInt(voice.getExt().getLength(), 0), new ResponseListener<VoiceResult>() {
                    @Override
                    public void onResponse(VoiceResult result) {
                        if (result == null || !result.isSucc()) {
                            failed(voice, result == null ? null : result.getMsg());
                            return;
                        }
                        // After this point url_amr holds the server address, not the local file
                        // path.
                        voice.getExt().setUrl_amr(result.getResult().getUrl());
                        voice.setIsSend("");
                        refresh();
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        failed(voice, error.getMessage());
                    }
                });
    }

    /**
     * Also part of the adapter's callback interface; both the adapter and this class use it to
     * show errors as toasts.
     */
    @Override
    public void onError(String message) {
        ToastUtil.instance.show(message);
    }
}
