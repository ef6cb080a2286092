/*
 * Feeds a chat ListView in which the user and a robot exchange text, voice and many kinds of
 * stock-data cards. getItemViewType turns each message's sender and type strings into a view type
 * from 0 to 36. getView inflates that type's layout on first use, caches its child views in a
 * ViewHolder kept as the row tag, then binds the message to them. Several binds write adapter-wide
 * fields such as selectedIndex, selectedMap, the header and footer lists and the nested adapters,
 * so those fields reflect the most recently bound row. Resistance and alert cards request their
 * data through RequestFactory, and voice rows queue their audio file with the download manager.
 */
package com.syteria.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okserver.download.DownloadManager;
import com.lzy.okserver.download.DownloadService;
import com.syteria.R;
import com.syteria.activity.AskStockRobotAct;
import com.syteria.bean.ExtDataBean;
import com.syteria.bean.FundCircleStatisticsBean;
import com.syteria.bean.KlineBean;
import com.syteria.bean.Plate;
import com.syteria.bean.RobotChatMessage;
import com.syteria.factory.RequestFactory;
import com.syteria.utils.ConfigUtils;
import com.syteria.utils.DecimalUtils;
import com.syteria.utils.ImageLoaderHelper;
import com.syteria.utils.NumberParser;
import com.syteria.utils.ScreenUtils;
import com.syteria.utils.TimeUtils;
import com.syteria.utils.VoiceAnimHelper;
import com.syteria.utils.media.AudioPlayer;
import com.syteria.utils.media.MediaPaths;
import com.syteria.views.ChangeStockInfoView;
import com.syteria.views.ChangeStockView;
import com.syteria.views.CircleImageView;
import com.syteria.views.CircleStatisticsView;
import com.syteria.views.FundCircleStatisticsView;
import com.syteria.views.MsgBracheInfoView;
import com.syteria.views.MsgBracheStockInfoView;
import com.syteria.views.MsgResistanceStockView;
import com.syteria.views.MyGridView;
import com.syteria.views.ReviewsHorizontalScrollView;
import com.syteria.views.ReviewsListView;
import com.syteria.views.SelectableRoundedImageView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RobotChatAdapter extends BaseAdapter {
    /**
     * The caller's list itself, not a copy. getCount and getView read it on every call, so
     * messages the caller adds appear once the caller calls notifyDataSetChanged.
     */
    List<RobotChatMessage> messages;
    private LayoutInflater inflater;
    /**
     * Adapters for the lists nested inside cards. Each bind of the matching view type replaces the
     * field with a new adapter, so a field only ever refers to the most recently bound card of
     * that type.
     */
    private ScoreListAdapter scoreAdapter;
    private TableListAdapter tableAdapter;
    private ShareListAdapter headerAdapter;
    private PairListAdapter pairAdapter;
    private LineListAdapter lineAdapter;
    private ObscureListAdapter obscureAdapter;
    private GridListAdapter gridAdapter;
    private ScreenListAdapter screenAdapter;
    private PlateAdapter plateAdapter;
    private int mode = 0;
    private String prefix = "";
    /**
     * Set once in the constructor from the screen width in pixels.
     */
    private int columnCount = 0;
    private boolean flag = false;

    /**
     * Header rows from the last type 8 message that had a "header" key. A type 8 message without
     * that key leaves the previous list in place.
     */
    private List<ExtDataBean.HeaderBean> headerList;
    List<KlineBean> klineList = new ArrayList<>();
    private String tag = "";
    
    /**
     * Taken from DownloadService and configured in the constructor; downloadVoice adds voice-file
     * tasks to it.
     */
    DownloadManager downloadManager;


    /**
     * The two callback arguments are stored in fields typed StatusCallback and StringCallback, so
     * AskStockRobotAct must implement both interfaces for this assignment to compile. The messages
     * list is stored by reference.
     */
    public RobotChatAdapter(Context context, List<RobotChatMessage> messages,
                            AskStockRobotAct callback,
                            AskStockRobotAct resultCallback) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.messages = messages;
        this.callback = callback;
        this.resultCallback = resultCallback;
        // Integer division on the pixel width: a 1080-pixel screen gives (1080 - 400) / 20 = 34,
        // and a screen 380 pixels wide gives -20 / 20 = -1.
        columnCount = (ScreenUtils.getScreenWidth(context) - 400) / 20;
        // Sets the core pool to 5 threads and the download folder to MediaPaths.ROOT_DIR on the
        // manager object DownloadService returns. Both settings are applied again each time an
        // adapter is constructed.
        downloadManager = DownloadService.getDownloadManager();
        downloadManager.getThreadPool().setCorePoolSize(5);
        downloadManager.setTargetFolder(MediaPaths.ROOT_DIR);
    }

    /**
     * Header and footer beans from the last bound type 8 message, and its center value with the
     * first and last characters removed. Both lists are cleared at the start of each type 8 bind
     * before they are refilled.
     */
    ArrayList<ExtDataBean.HeaderBean> headerItems = new ArrayList<>();
    ArrayList<ExtDataBean.HeaderBean> footerItems = new ArrayList<>();
    String centerText = "";
    private String text = "";

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Checks the branches in order and returns the first match. For example, who "robot" with type
     * "8" gives 3, and who "me" with type "23" gives 17. Any other "me" message, and any robot
     * type not listed, falls through to 10, the user text bubble. getWho and getType must both be
     * non-null, because equals is called on each result.
     */
    @Override
    public int getItemViewType(int position) {
        RobotChatMessage message = messages.get(position);

        // 文本
        if (message.getWho().equals("robot") && message.getType().equals("1")
                || message.getWho().equals("robot") && message.getType().equals("2")
                || message.getWho().equals("robot") && message.getType().equals("3")
                || message.getWho().equals("robot") && message.getType().equals("18")) {
            return 0;
            // 支撑压力
        } else if (message.getWho().equals("robot") && message.getType().equals("4")) {
            return 1;
        } else if (message.getWho().equals("robot") && message.getType().equals("5")) {
            return 2;
        } else if (message.getWho().equals("robot") && message.getType().equals("7")
                || message.getWho().equals("robot") && message.getType().equals("8")
                || message.getWho().equals("robot") && message.getType().equals("9")) {
            return 3;
        } else if (message.getWho().equals("robot") && message.getType().equals("13")) {
            return 4;
        } else if (message.getWho().equals("robot") && message.getType().equals("11")) {
            return 5;
        } else if (message.getWho().equals("robot") && message.getType().equals("12")
                || message.getWho().equals("robot") && message.getType().equals("25")) {
            return 6;
        } else if (message.getWho().equals("robot") && message.getType().equals("10")) {
            return 7;
        } else if (message.getWho().equals("robot") && message.getType().equals("6")) {
            return 8;
        } else if (message.getWho().equals("robot") && message.getType().equals("14")) {
            return 9;
        } else if (message.getWho().equals("robot") && message.getType().equals("15")
                || message.getWho().equals("robot") && message.getType().equals("16")
                || message.getWho().equals("robot") && message.getType().equals("17")) {
            // Robot types 15, 16 and 17 map to view type 11, which getView inflates from the same
            // layout as view type 0.
            return 11;
            // 用户语音
        } else if (message.getWho().equals("me") && message.getType().equals("23")) {
            // This is the only pair that yields a user voice row. A "me" message of any other type
            // is drawn as user text.
            return 17;
        } else if (message.getWho().equals("robot") && message.getType().equals("24")) {
            return 18;
        } else if (message.getWho().equals("robot") && message.getType().equals("27")) {
            return 20;
            // 问卷
        } else if (message.getWho().equals("robot") && message.getType().equals("28")) {
            return 21;
        } else if (message.getWho().equals("robot") && message.getType().equals("32")) {
            return 22;
            // 基本面
        } else if (message.getWho().equals("robot") && message.getType().equals("33")) {
            return 23;
            // 技术面
        } else if (message.getWho().equals("robot") && message.getType().equals("34")) {
            return 24;
        } else if (message.getWho().equals("robot") && message.getType().equals("35")) {
            return 25;
        } else if (message.getWho().equals("robot") && message.getType().equals("38")) {
            return 28;
        } else if (message.getWho().equals("robot") && message.getType().equals("40")) {
            return 30;
        } else if (message.getWho().equals("robot") && message.getType().equals("41")) {
            return 31;
        } else if (message.getWho().equals("robot") && message.getType().equals("43")) {
            return 33;
        } else if (message.getWho().equals("robot") && message.getType().equals("47")) {
            return 34;
        } else if (message.getWho().equals("robot") && message.getType().equals("51")) {
            return 36;
        } else {
            // 文本
            return 10;
        }
    }

    /**
     * Every value getItemViewType returns must be below this count, because the Adapter contract
     * requires view types from 0 to getViewTypeCount() - 1. The largest value returned is 36, so
     * 37 is the smallest count that satisfies the contract. Values such as 12 to 16 are never
     * returned; their recycle bins simply stay empty.
     */
    @Override
    public int getViewTypeCount() {
        return 37;
    }

    /**
     * Runs in two phases. When convertView is null, it inflates the layout for this row's view
     * type, looks up only the views that type uses and leaves the other holder fields null.
     * Otherwise it takes the holder from the recycled view's tag. It then binds the date line, the
     * per-type content, the send state and the avatar. ListView only hands back a view that was
     * created for the same view type, so a reused holder always has that type's fields filled.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final RobotChatMessage message = messages.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            // 文本
            if (getItemViewType(position) == 0
                    || getItemViewType(position) == 11) {
                // View types 0 and 11 share the robot text layout, which holds both a text bubble
                // and an image container. The bind step decides which of the two to show.
                convertView = inflater.inflate(R.layout.item_from_msg, parent,
                        false);
                holder = new ViewHolder();
                holder.dateText = (TextView) convertView
                        .findViewById(R.id.tv_date);
                holder.infoText = (TextView) convertView
                        .findViewById(R.id.id_from_msg_info);
                holder.setRightBubble(holder.infoText, "#ffffff");
                holder.headerImage = (CircleImageView) convertView
                        .findViewById(R.id.cir_header);
                holder.messageImage = (ImageView) convertView
                        .findViewById(R.id.iv_msg);
                holder.imageContainer = (LinearLayout) convertView.findViewById(R.id.ll_img);
                holder.setRightBubble(holder.imageContainer, "#ffffff");
            } else if (getItemViewType(position) == 10) {
                // View type 10 is the user's own text bubble. Only this layout and the voice
                // layout (17) contain the resend button and the send progress bar.
                convertView = inflater.inflate(R.layout.item_to_msg, parent,
                        false);
                holder = new ViewHolder();
                holder.dateText = (TextView) convertView
                        .findViewById(R.id.tv_date);
                holder.infoText = (TextView) convertView
                        .findViewById(R.id.id_to_msg_info);
                // The "colorbar" setting must be a string that Color.parseColor accepts, such as
                // "#RRGGBB" or "#AARRGGBB"; otherwise inflation throws IllegalArgumentException.
                // Every robot card below reads the same setting for its accent color.
                holder.setRoundedBackground(holder.infoText, ConfigUtils.getString("colorbar", ""));
                holder.headerImage = (CircleImageView) convertView
                        .findViewById(R.id.cir_header);
                holder.resendButton = (ImageView) convertView.findViewById(R.id.img_send_again);
                holder.sendProgress = (ProgressBar) convertView.findViewById(R.id.pb_to_msg);
                // 支撑压力
            } else if (getItemViewType(position) == 1) {
                // The resistance card: four radio options, a stock chart view and two info views.
                // The bind step restyles the options and starts a data request.
                convertView = inflater.inflate(
                        R.layout.item_from_msg_resistance, parent, false);
                holder = new ViewHolder();
                holder.dateText = (TextView) convertView
                        .findViewById(R.id.tv_date);
                holder.titleText = (TextView) convertView
                        .findViewById(R.id.tv_title);
                holder.detailText = (TextView) convertView
                        .findViewById(R.id.tv_detail);
                holder.detailText.setTextColor(Color.parseColor(ConfigUtils.getString("colorbar", "")));
                holder.setLeftBubble(holder.titleText, ConfigUtils.getString("colorbar", ""));
                holder.headerImage = (CircleImageView) convertView
                        .findViewById(R.id.cir_header);
                holder.option1 = (RadioButton) convertView
                        .findViewById(R.id.rb_item1);
                holder.option2 = (RadioButton) convertView
                        .findViewById(R.id.rb_item2);
                holder.option3 = (RadioButton) convertView
                        .findViewById(R.id.rb_item3);
                holder.option4 = (RadioButton) convertView
                        .findViewById(R.id.rb_item4);
                holder.resistanceStockView = (MsgResistanceStockView) convertView
                        .findViewById(R.id.stockview);
                holder.brachStockView = (MsgBracheStockInfoView) convertView
                        .findViewById(R.id.msgBracheStockView);
                holder.brachInfoView = (MsgBracheInfoView) convertView
                        .findViewById(R.id.msgBracheInfoView);
                holder.optionGroup = (RadioGroup) convertView
                        .findViewById(R.id.radiongroup);
                holder.resistanceContainer = (LinearLayout) convertView
                        .findViewById(R.id.ll_resistance);
                holder.setRightBubble(holder.resistanceContainer, "#ffffff");
            } else if (getItemViewType(position) == 2) {
                // View types 2, 4 and 8 inflate the same item_from_msg_main layout and look up the
                // same views, but each binds it with a different list adapter.
                convertView = inflater.inflate(R.layout.item_from_msg_main,
                        parent, false);
                holder = new ViewHolder();
                holder.mainContainer = (LinearLayout) convertView.findViewById(R.id.ll_main);
                holder.setRightBubble(holder.mainContainer, "#ffffff");
                holder.contentList = (ReviewsListView) convertView
                        .findViewById(R.id.lv_content);
                holder.dateText = (TextView) convertView
                        .findViewById(R.id.tv_date);
                holder.titleText = (TextView) convertView
                        .findViewById(R.id.tv_title);
                holder.setLeftBubble(holder.titleText, ConfigUtils.getString("colorbar", ""));
                holder.headerImage = (CircleImageView) convertView
                        .findViewById(R.id.cir_header);
                holder.detailText = (TextView) convertView
                        .findViewById(R.id.tv_detail);
                holder.detailText.setTextColor(Color.parseColor(ConfigUtils.getString("colorbar", "")));
            } else if (getItemViewType(position) == 3) {
                // Layout for robot types 7 to 9: a titled list inside a white container, with no
                // detail text view.
                convertView = inflater.inflate(
                        R.layout.item_from_msg_shareholding, parent, false);
                holder = new ViewHolder();
                holder.contentList = (ReviewsListView) convertView
                        .findViewById(R.id.lv_content);
                holder.dateText = (TextView) convertView
                        .findViewById(R.id.tv_date);
                holder.titleText = (TextView) convertView
                        .findViewById(R.id.tv_title);
                holder.setLeftBubble(holder.titleText, ConfigUtils.getString("colorbar", ""));
                holder.headerImage = (CircleImageView) convertView
                        .findViewById(R.id.cir_header);
                holder.mainContainer = (LinearLayout) convertView
                        .findViewById(R.id.ll_main);
                holder.setRightBubble(holder.mainContainer, "#ffffff");
            } else if (getItemViewType(position) == 4) {
                convertView = inflater.inflate(R.layout.item_from_msg_main,
                        parent, false);
                holder = new ViewHolder();
                holder.mainContainer = (LinearLayout) convertView
                        .findViewById(R.id.ll_main);
                holder.setRightBubble(holder.mainContainer, "#ffffff");
                holder.contentList = (ReviewsListView) convertView
                        .findViewById(R.id.lv_content);
                holder.dateText = (TextView) convertView
                        .findViewById(R.id.tv_date);
                holder.titleText = (TextView) convertView
                        .findViewById(R.id.tv_title);
                holder.setLeftBubble(holder.titleText, ConfigUtils.getString("colorbar", ""));
                holder.headerImage = (CircleImageView) convertView
                        .findViewById(R.id.cir_header);
                holder.detailText = (TextView) convertView
                        .findViewById(R.id.tv_detail);
                holder.detailText.setTextColor(Color.parseColor(ConfigUtils.getString("colorbar", "")));
            } else if (getItemViewType(position) == 5) {
                convertView = inflater.inflate(
                        R.layout.item_from_msg_information, parent, false);
                holder = new ViewHolder();
                holder.dateText = (TextView) convertView
                        .findViewById(R.id.tv_date);
                holder.titleText = (TextView) convertView
                        .findViewById(R.id.tv_title);
                holder.setLeftBubble(holder.titleText, ConfigUtils.getString("colorbar", ""));
                holder.headerImage = (CircleImageView) convertView
                        .findViewById(R.id.cir_header);
                holder.contentList = (ReviewsListView) convertView
                        .findViewById(R.id.lv_content);
                holder.informationContainer = (LinearLayout) convertView
                        .findViewById(R.id.ll_information);
                holder.setRightBubble(holder.informationContainer, "#ffffff");
                holder.detailText = (TextView) convertView
                        .findViewById(R.id.tv_detail);
                holder.detailText.setTextColor(Color.parseColor(ConfigUtils.getString("colorbar", "")));
            } else if (getItemViewType(position) == 6) {
                // Layout for robot types 12 and 25. It holds three alternative presentations: a
                // three-place ranking, a two-stock comparison and a plain list. The bind step
                // shows one of them depending on the ext num value.
                convertView = inflater.inflate(
                        R.layout.item_from_msg_particular_share, parent, false);
                holder = new ViewHolder();
                holder.titleText = (TextView) convertView.findViewById(R.id.tv_title);
                holder.setLeftBubble(holder.titleText, ConfigUtils.getString("colorbar", ""));
                holder.headerImage = (CircleImageView) convertView
                        .findViewById(R.id.cir_header);
                holder.dateText = (TextView) convertView
                        .findViewById(R.id.tv_date);
                holder.secondNameText = (TextView) convertView
                        .findViewById(R.id.tv_second);
                holder.secondCodeText = (TextView) convertView
                        .findViewById(R.id.tv_code_second);
                holder.firstNameText = (TextView) convertView
                        .findViewById(R.id.tv_first);
                holder.firstCodeText = (TextView) convertView
                        .findViewById(R.id.tv_code_first);
                holder.thirdNameText = (TextView) convertView
                        .findViewById(R.id.tv_third);
                holder.thirdCodeText = (TextView) convertView
                        .findViewById(R.id.tv_code_third);
                holder.rankingTwoText = (TextView) convertView
                        .findViewById(R.id.tv_ranking_two);
                holder.rankingOneText = (TextView) convertView
                        .findViewById(R.id.tv_ranking_one);
                holder.rankingThreeText = (TextView) convertView
                        .findViewById(R.id.tv_ranking_three);

                holder.particularContainer = (LinearLayout) convertView
                        .findViewById(R.id.ll_particular);
                holder.setRightBubble(holder.particularContainer, "#ffffff");
                holder.contentList = (ReviewsListView) convertView
                        .findViewById(R.id.lv_content);
                holder.scoreContainer = (LinearLayout) convertView
                        .findViewById(R.id.ll_score);
                holder.rankingFrame = (FrameLayout) convertView.findViewById(R.id.fl_ranking);
                holder.heightLayout = (RelativeLayout) convertView.findViewById(R.id.rl_height);
                holder.scoreText = (TextView) convertView.findViewById(R.id.tv_pingfen);
                holder.lowScoreText = (TextView) convertView.findViewById(R.id.tv_low_pingfen);
                holder.lowCodeText = (TextView) convertView.findViewById(R.id.tv_l_code);
                holder.lowNameText = (TextView) convertView.findViewById(R.id.tv_l_name);
                holder.highCodeText = (TextView) convertView.findViewById(R.id.tv_h_code);
                holder.highNameText = (TextView) convertView.findViewById(R.id.tv_h_name);
                holder.heightIcon = (ImageView) convertView.findViewById(R.id.iv_height);
                holder.detailText = (TextView) convertView
                        .findViewById(R.id.tv_detail);
                holder.detailText.setTextColor(Color.parseColor(ConfigUtils.getString("colorbar", "")));
            } else if (getItemViewType(position) == 7) {
                // Circle chart card for robot type 10, with a white container and an
                // accent-colored title.
                convertView = inflater.inflate(R.layout.item_from_msg_circle,
                        parent, false);
                holder = new ViewHolder();
                holder.dateText = (TextView) convertView
                        .findViewById(R.id.tv_date);
                holder.titleText = (TextView) convertView
                        .findViewById(R.id.tv_title);
                holder.setLeftBubble(holder.titleText, ConfigUtils.getString("colorbar", ""));
                holder.circleContainer = (LinearLayout) convertView
                        .findViewById(R.id.ll_circle);
                holder.setRightBubble(holder.circleContainer, "#ffffff");
                holder.headerImage = (CircleImageView) convertView
                        .findViewById(R.id.cir_header);
                holder.circleStatisticsView = (CircleStatisticsView) convertView
                        .findViewById(R.id.circleStatistcsView);
                holder.detailText = (TextView) convertView
                        .findViewById(R.id.tv_detail);
                holder.detailText.setTextColor(Color.parseColor(ConfigUtils.getString("colorbar", "")));
            } else if (getItemViewType(position) == 8) {
                convertView = inflater.inflate(R.layout.item_from_msg_main,
                        parent, false);
                holder = new ViewHolder();
                holder.contentList = (ReviewsListView) convertView
                        .findViewById(R.id.lv_content);
                holder.dateText = (TextView) convertView
                        .findViewById(R.id.tv_date);
                holder.titleText = (TextView) convertView
                        .findViewById(R.id.tv_title);
                holder.setLeftBubble(holder.titleText, ConfigUtils.getString("colorbar", ""));
                holder.mainContainer = (LinearLayout) convertView
                        .findViewById(R.id.ll_main);
                holder.setRightBubble(holder.mainContainer, "#ffffff");
                holder.headerImage = (CircleImageView) convertView
                        .findViewById(R.id.cir_header);
                holder.detailText = (TextView) convertView
                        .findViewById(R.id.tv_detail);
                holder.detailText.setTextColor(Color.parseColor(ConfigUtils.getString("colorbar", "")));
            } else if (getItemViewType(position) == 9) {
                // Card for robot type 14, with a stock info view and a stock line inside a
                // horizontal scroll view.
                convertView = inflater.inflate(R.layout.item_from_msg_change,
                        parent, false);
                holder = new ViewHolder();
                holder.dateText = (TextView) convertView
                        .findViewById(R.id.tv_date);
                holder.mainContainer = (LinearLayout) convertView
                        .findViewById(R.id.ll_main);
                holder.setRightBubble(holder.mainContainer, "#ffffff");
                holder.titleText = (TextView) convertView
                        .findViewById(R.id.tv_title);
                holder.setLeftBubble(holder.titleText, ConfigUtils.getString("colorbar", ""));
                holder.headerImage = (CircleImageView) convertView
                        .findViewById(R.id.cir_header);
                holder.stockInfoView = (ChangeStockInfoView) convertView
                        .findViewById(R.id.stockinfoview);
                holder.scrollView = (ReviewsHorizontalScrollView) convertView
                        .findViewById(R.id.myScrollView);
                holder.stockLineView = (ChangeStockView) convertView
                        .findViewById(R.id.stock_line);
                holder.detailTipText = (TextView) convertView
                        .findViewById(R.id.tv_detail_tip);
                holder.detailText = (TextView) convertView
                        .findViewById(R.id.tv_detail);
                holder.detailText.setTextColor(Color.parseColor(ConfigUtils.getString("colorbar", "")));
            } else if (getItemViewType(position) == 17) {
                convertView = inflater.inflate(R.layout.item_to_voice,
                        parent, false);
                holder = new ViewHolder();
                holder.dateText = (TextView) convertView
                        .findViewById(R.id.tv_date);
                holder.infoText = (TextView) convertView
                        .findViewById(R.id.id_to_msg_info);
                holder.headerImage = (CircleImageView) convertView
                        .findViewById(R.id.cir_header);
                holder.resendButton = (ImageView) convertView.findViewById(R.id.img_send_again);
                holder.sendProgress = (ProgressBar) convertView.findViewById(R.id.pb_to_msg);

                holder.voiceTimeText = (TextView) convertView.findViewById(R.id.tv_voice_time);
                holder.voiceAnimView = convertView.findViewById(R.id.voice_anim);
                holder.voiceLayout = (RelativeLayout) convertView.findViewById(R.id.rl_voice);
                holder.setRoundedBackground(holder.voiceLayout, ConfigUtils.getString("colorbar", ""));
            } else if (getItemViewType(position) == 18) {
                convertView = inflater.inflate(R.layout.item_from_msg_fund,
                        parent, false);
                holder = new ViewHolder();
                holder.dateText = (TextView) convertView
                        .findViewById(R.id.tv_date);
                holder.titleText = (TextView) convertView
                        .findViewById(R.id.tv_title);
                holder.setLeftBubble(holder.titleText, ConfigUtils.getString("colorbar", ""));
                holder.fundTypeText = (TextView) convertView
                        .findViewById(R.id.tv_fund_type);
                holder.circleContainer = (LinearLayout) convertView
                        .findViewById(R.id.ll_circle);
                holder.setRightBubble(holder.circleContainer, "#ffffff");
                holder.headerImage = (CircleImageView) convertView
                        .findViewById(R.id.cir_header);
                holder.fundStatisticsView = (FundCircleStatisticsView) convertView
                        .findViewById(R.id.fundCircleStatistcsView);
                holder.detailText = (TextView) convertView
                        .findViewById(R.id.tv_detail);
                holder.detailText.setTextColor(Color.parseColor(ConfigUtils.getString("colorbar", "")));
            } else if (getItemViewType(position) == 20) {
                convertView = inflater.inflate(
                        R.layout.item_from_msg_obscure, parent, false);
                holder = new ViewHolder();
                holder.obscureList = (ReviewsListView) convertView
                        .findViewById(R.id.lv_obc_semanteme_content);
                holder.dateText = (TextView) convertView
                        .findViewById(R.id.tv_date);
                holder.titleText = (TextView) convertView
                        .findViewById(R.id.tv_semanteme_title);
                holder.setLeftBubble(holder.titleText, ConfigUtils.getString("colorbar", ""));
                holder.mainContainer = (LinearLayout) convertView
                        .findViewById(R.id.ll_main);
                holder.setRightBubble(holder.mainContainer, "#ffffff");
                holder.headerImage = (CircleImageView) convertView
                        .findViewById(R.id.cir_header);
                holder.detailText = (TextView) convertView
                        .findViewById(R.id.tv_detail);
                holder.detailText.setTextColor(Color.parseColor(ConfigUtils.getString("colorbar", "")));
            } else if (getItemViewType(position) == 21) {
                convertView = inflater.inflate(
                        R.layout.item_from_msg_questionnaire, parent, false);
                holder = new ViewHolder();
                holder.questionnaireText = (TextView) convertView.findViewById(R.id.tv_naire_content);
                holder.dateText = (TextView) convertView
                        .findViewById(R.id.tv_date);
                holder.titleText = (TextView) convertView
                        .findViewById(R.id.tv_naire_title);
                holder.setLeftBubble(holder.titleText, ConfigUtils.getString("colorbar", ""));
                holder.mainContainer = (LinearLayout) convertView
                        .findViewById(R.id.ll_main);
                holder.setRightBubble(holder.mainContainer, "#ffffff");
                holder.headerImage = (CircleImageView) convertView
                        .findViewById(R.id.cir_header);
                holder.detailText = (TextView) convertView.findViewById(R.id.tv_detail);
                holder.detailText.setTextColor(Color.parseColor(ConfigUtils.getString("colorbar", "")));
            } else if (getItemViewType(position) == 22) {
                convertView = inflater.inflate(
                        R.layout.item_from_msg_questionnaire, parent, false);
                holder = new ViewHolder();
                holder.questionnaireText = (TextView) convertView.findViewById(R.id.tv_naire_content);
                holder.dateText = (TextView) convertView
                        .findViewById(R.id.tv_date);
                holder.titleText = (TextView) convertView
                        .findViewById(R.id.tv_naire_title);
                holder.mainContainer = (LinearLayout) convertView
                        .findViewById(R.id.ll_main);
                holder.setRightBubble(holder.mainContainer, "#ffffff");
                holder.headerImage = (CircleImageView) convertView
                        .findViewById(R.id.cir_header);
                holder.detailText = (TextView) convertView.findViewById(R.id.tv_detail);
                holder.detailText.setTextColor(Color.parseColor(ConfigUtils.getString("colorbar", "")));
            } else if (getItemViewType(position) == 23
                    || getItemViewType(position) == 24 || getItemViewType(position) == 25) {
                convertView = inflater.inflate(R.layout.item_from_msg_fundamentals_anim, parent, false);
                holder = new ViewHolder();
                holder.dateText = (TextView) convertView.findViewById(R.id.tv_date);
                holder.titleText = (TextView) convertView.findViewById(R.id.tv_naire_title);
                holder.setLeftBubble(holder.titleText, ConfigUtils.getString("colorbar", ""));
                holder.mainContainer = (LinearLayout) convertView.findViewById(R.id.ll_main);
                holder.setRightBubble(holder.mainContainer, "#ffffff");
                holder.headerImage = (CircleImageView) convertView.findViewById(R.id.cir_header);
                holder.blurBackground = (SelectableRoundedImageView) convertView.findViewById(R.id.sri_bg);
            } else if (getItemViewType(position) == 28
                    || getItemViewType(position) == 33) {
                convertView = inflater.inflate(R.layout.item_from_msg_plate,
                        parent, false);
                holder = new ViewHolder();
                holder.obscureList = (ReviewsListView) convertView
                        .findViewById(R.id.lv_obc_semanteme_content);
                holder.dateText = (TextView) convertView
                        .findViewById(R.id.tv_date);
                holder.titleText = (TextView) convertView
                        .findViewById(R.id.tv_semanteme_title);
                holder.setLeftBubble(holder.titleText, ConfigUtils.getString("colorbar", ""));
                holder.mainContainer = (LinearLayout) convertView
                        .findViewById(R.id.ll_main);
                holder.setRightBubble(holder.mainContainer, "#ffffff");
                holder.headerImage = (CircleImageView) convertView
                        .findViewById(R.id.cir_header);
                holder.detailText = (TextView) convertView
                        .findViewById(R.id.tv_detail);
                holder.detailText.setTextColor(Color.parseColor(ConfigUtils.getString("colorbar", "")));
            } else if (getItemViewType(position) == 30) {
                convertView = inflater.inflate(R.layout.item_from_msg_need, parent, false);
                holder = new ViewHolder();
                holder.mainContainer = (LinearLayout) convertView
                        .findViewById(R.id.ll_main);
                holder.setRightBubble(holder.mainContainer, "#ffffff");
                holder.dateText = (TextView) convertView
                        .findViewById(R.id.tv_date);
                holder.infoText = (TextView) convertView
                        .findViewById(R.id.id_from_msg_info);
                holder.headerImage = (CircleImageView) convertView
                        .findViewById(R.id.cir_header);
                holder.messageImage = (ImageView) convertView
                        .findViewById(R.id.iv_msg);
                holder.gridContent = (MyGridView) convertView
                        .findViewById(R.id.gv_content);
            } else if (getItemViewType(position) == 31) {
                convertView = inflater.inflate(R.layout.item_from_msg_screen, parent, false);
                holder = new ViewHolder();
                holder.contentList = (ReviewsListView) convertView
                        .findViewById(R.id.lv_click_content);
                holder.dateText = (TextView) convertView
                        .findViewById(R.id.tv_date);
                holder.infoText = (TextView) convertView
                        .findViewById(R.id.tv_content);
                holder.mainContainer = (LinearLayout) convertView
                        .findViewById(R.id.ll_main);
                holder.setRightBubble(holder.mainContainer, "#ffffff");
                holder.headerImage = (CircleImageView) convertView
                        .findViewById(R.id.cir_header);
            } else if (getItemViewType(position) == 33) {
                convertView = inflater.inflate(R.layout.item_from_msg_plate,
                        parent, false);
                holder = new ViewHolder();
                holder.obscureList = (ReviewsListView) convertView
                        .findViewById(R.id.lv_obc_semanteme_content);
                holder.dateText = (TextView) convertView
                        .findViewById(R.id.tv_date);
                holder.titleText = (TextView) convertView
                        .findViewById(R.id.tv_semanteme_title);
                holder.setLeftBubble(holder.titleText, ConfigUtils.getString("colorbar", ""));
                holder.mainContainer = (LinearLayout) convertView
                        .findViewById(R.id.ll_main);
                holder.setRightBubble(holder.mainContainer, "#ffffff");
                holder.headerImage = (CircleImageView) convertView
                        .findViewById(R.id.cir_header);
                holder.detailText = (TextView) convertView
                        .findViewById(R.id.tv_detail);
                holder.detailText.setTextColor(Color.parseColor(ConfigUtils.getString("colorbar", "")));
                holder.headerImage = (CircleImageView) convertView
                        .findViewById(R.id.cir_header);
            } else if (getItemViewType(position) == 34) {
                convertView = inflater.inflate(R.layout.item_self_choose_stock, parent, false);
                holder = new ViewHolder();
                holder.dateText = (TextView) convertView.findViewById(R.id.tv_date);
                holder.mainContainer = (LinearLayout) convertView
                        .findViewById(R.id.ll_main);
                holder.setRightBubble(holder.mainContainer, "#ffffff");
                holder.titleText = (TextView) convertView.findViewById(R.id.tv_semanteme_title);
                holder.setLeftBubble(holder.titleText, ConfigUtils.getString("colorbar", ""));
                holder.titleLabel = (TextView) convertView.findViewById(R.id.title);
                holder.titleLabel.setTextColor(Color.parseColor(ConfigUtils.getString("colorbar", "")));
                holder.headerImage = (CircleImageView) convertView.findViewById(R.id.cir_header);
                holder.semanteme = (TextView) convertView.findViewById(R.id.tv_semanteme_detail);
                holder.semanteme.setTextColor(Color.parseColor(ConfigUtils.getString("colorbar", "")));
            } else if (getItemViewType(position) == 36) {
                convertView = inflater.inflate(R.layout.item_correct_answer, parent, false);
                holder = new ViewHolder();

                holder.dateText = (TextView) convertView.findViewById(R.id.tv_date);
                holder.answerContainer = (LinearLayout) convertView.findViewById(R.id.ll_from_msg_info);
                holder.setRightBubble(holder.answerContainer, "#ffffff");
                holder.titleText = (TextView) convertView
                        .findViewById(R.id.tv_title);
                holder.infoText = (TextView) convertView
                        .findViewById(R.id.tv_content);
                holder.headerImage = (CircleImageView) convertView
                        .findViewById(R.id.cir_header);
            }
            // Storing the holder as the tag lets later binds of this recycled view skip every
            // findViewById call.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // msg is the content after NumberParser.parseString with an empty fallback. The text,
        // image, highlight, image-click and resend steps below all use it.
        final String msg = NumberParser.parseString(message.getContent(), "");// 文字信息
        // A time containing the year character is shown in full. Otherwise the date line appears
        // only when TimeUtils.getTimeDifference between this message and the previous one returns
        // something other than "0", and it then shows that returned text. The first row compares
        // its time with itself.
        if (message.getTime().contains("年")) { // 显示时间信息
            holder.dateText.setVisibility(View.VISIBLE);
            holder.dateText.setText(message.getTime());// 显示时间信息
        } else {
            String lastTiem;
            if (position == 0) {
                lastTiem = message.getTime();
            } else {
                lastTiem = messages.get(position - 1).getTime();
            }
            if (TimeUtils.getTimeDifference(message.getTime(), lastTiem).equals("0")) {
                holder.dateText.setVisibility(View.GONE);
            } else {
                holder.dateText.setVisibility(View.VISIBLE);
                holder.dateText.setText(NumberParser.parseString(TimeUtils.getTimeDifference(message.getTime(), lastTiem), ""));// 显示时间信息
            }
        }
        // 文本
        if (getItemViewType(position) == 0
                || getItemViewType(position) == 10) {
            // Robot text types 1, 2 and 18, and user messages of those types, hide the image
            // container if the layout has one. The user layout (10) has no image container, hence
            // the null checks.
            if (message.getType().equals("1") || message.getType().equals("2")
                    || message.getType().equals("18")) {
                if (holder.imageContainer != null) {
                    holder.imageContainer.setVisibility(View.GONE);
                }
                holder.infoText.setVisibility(View.VISIBLE);// 显示文字
                // 检测内容是否包含Url
                if (msg.contains("http://") || msg.contains("https://")) {
                    holder.infoText.setAutoLinkMask(Linkify.WEB_URLS);// 设置可以点击的链接
                } else {
                    // The mask is set in both branches because a recycled TextView keeps the mask
                    // from its previous bind. Resetting it to 0 stops plain text from inheriting
                    // link handling.
                    holder.infoText.setAutoLinkMask(0);
                }
                holder.infoText.setText(msg);// 显示文字
            } else if (message.getType().equals("3")) {
                // Type 3 shows the content as an image. msg is passed to ImageLoaderHelper as the
                // image source and the text view is hidden.
                mode = 0;
                holder.infoText.setVisibility(View.GONE);// 显示图片
                if (holder.imageContainer != null) {
                    holder.imageContainer.setVisibility(View.VISIBLE);
                }
                if (holder.messageImage != null) {
                    ImageLoaderHelper.getInstance().displayImage(msg,
                            holder.messageImage);
                }
            }
        } else if (getItemViewType(position) == 1) {
            // Clears the chart and the title before the new request is sent, so a recycled row
            // does not keep showing the previous card's chart and title.
            holder.resistanceStockView.setChartData(null, 0, null, false, null,
                    true, null, null, null);
            holder.titleText.setText("");
            holder.optionGroup.setTag(message);
            // 改变支撑压力图标颜色
            if (message.getExt().getDefaults()
                    .equals(message.getExt().getItem0())) {
                // Whichever of item0 to item3 equals the default option gets the accent-colored
                // outline and is checked, while the other three get gray outlines, and
                // selectedIndex records it as 1 to 4. Example: a default equal to item2 highlights
                // option3 and stores 3. If no item matches, no option is restyled and
                // selectedIndex keeps the value from the previous type 1 bind.
                holder.setStrokedPill(holder.option1, "#ffffff", ConfigUtils.getString("colorbar", ""));
                holder.setStrokedOval(holder.option2, "#ffffff", "#999999");
                holder.setStrokedOval(holder.option3, "#ffffff", "#999999");
                holder.setStrokedOval(holder.option4, "#ffffff", "#999999");
                holder.option1.setChecked(true);
                selectedIndex = 1;
            } else if (message.getExt().getDefaults()
                    .equals(message.getExt().getItem1())) {
                holder.setStrokedPill(holder.option2, "#ffffff", ConfigUtils.getString("colorbar", ""));
                holder.setStrokedOval(holder.option1, "#ffffff", "#999999");
                holder.setStrokedOval(holder.option3, "#ffffff", "#999999");
                holder.setStrokedOval(holder.option4, "#ffffff", "#999999");
                holder.option2.setChecked(true);
                selectedIndex = 2;
            } else if (message.getExt().getDefaults()
                    .equals(message.getExt().getItem2())) {
                holder.setStrokedPill(holder.option3, "#ffffff", ConfigUtils.getString("colorbar", ""));
                holder.setStrokedOval(holder.option1, "#ffffff", "#999999");
                holder.setStrokedOval(holder.option2, "#ffffff", "#999999");
                holder.setStrokedOval(holder.option4, "#ffffff", "#999999");
                holder.option3.setChecked(true);
                selectedIndex = 3;
            } else if (message.getExt().getDefaults()
                    .equals(message.getExt().getItem3())) {
                holder.setStrokedPill(holder.option4, "#ffffff", ConfigUtils.getString("colorbar", ""));
                holder.setStrokedOval(holder.option1, "#ffffff", "#999999");
                holder.setStrokedOval(holder.option2, "#ffffff", "#999999");
                holder.setStrokedOval(holder.option3, "#ffffff", "#999999");
                holder.option4.setChecked(true);
                selectedIndex = 4;
            }

            // The choice is stored by list position, so it survives view recycling. It stays under
            // the old position if messages are inserted above this row.
            selectedMap.put(position, selectedIndex);

            // A new click listener holding this row's message and position replaces whatever
            // listener the recycled view had.
            holder.resistanceContainer.setOnClickListener(new ResistanceClickListener(this, message, position));
            // The interface name is compared in upper case, so "srline" and "SRLINE" both select
            // loadSrLine. type numbers the four variants 1 to 4 for the checked-change listener.
            // An unrecognised name leaves type at 1 and sends no request.
            int type = 1;
            if (message.getExt().getInterfaceX().toUpperCase().equals("SRAREA")) {
                type = 1;
                loadSrArea(message.getExt().getCode(), message.getExt().getDefaults(), holder, NumberParser.parseString(message.getExt().getTitle(), ""));
            } else if (message.getExt().getInterfaceX().toUpperCase().equals("SRAREAS")) {
                type = 2;
                loadSrAreas(message, message.getExt().getCode(), message.getExt().getDefaults(), holder, NumberParser.parseString(message.getExt().getTitle(), ""));
            } else if (message.getExt().getInterfaceX().toUpperCase().equals("SRLINE")) {
                type = 3;
                loadSrLine(message, message.getExt().getCode(), message.getExt().getDefaults(), holder, NumberParser.parseString(message.getExt().getTitle(), ""));
            } else if (message.getExt().getInterfaceX().toUpperCase().equals("SRLINES")) {
                type = 4;
                loadSrLines(message, message.getExt().getCode(), message.getExt().getDefaults(), holder, NumberParser.parseString(message.getExt().getTitle(), ""));
            }

            // The checked-change listener receives the variant number, the holder, the message and
            // the position, so it knows which of the four requests this card uses.
            final int finalType = type;
            holder.optionGroup.setOnCheckedChangeListener(new ResistanceCheckedListener(this, holder, message, finalType, position));

        } else if (getItemViewType(position) == 2) {

            // Copies the ext data into a new list for ShareListAdapter. The cast is unchecked: a
            // data value that is not a List throws ClassCastException here, and elements of
            // another class fail only later, when they are read as HeaderBean.
            List<ExtDataBean.HeaderBean> data = (List<ExtDataBean.HeaderBean>) message.getExt().getData();
            List<ExtDataBean.HeaderBean> headerList = new ArrayList<>();
            headerList.addAll(data);

            headerAdapter = new ShareListAdapter(context, headerList);
            headerAdapter.notifyDataSetChanged();

            holder.contentList.setAdapter(headerAdapter);

            // The title is the message content followed by the ext title, each parsed separately.
            holder.titleText.setText(NumberParser.parseString(message.getContent(), "") + NumberParser.parseString(message.getExt().getTitle(), ""));

            // The card and its list rows each get a listener built with this message.
            holder.mainContainer.setOnClickListener(new MainClickListener(this, message));

            holder.contentList.setOnItemClickListener(new MainItemClickListener(this, message));

        } else if (getItemViewType(position) == 3) {
            List<ExtDataBean.HeaderBean> data = (List<ExtDataBean.HeaderBean>) message
                    .getExt().getData();
            List<ExtDataBean.HeaderBean> headerList = new ArrayList<>();
            headerList.addAll(data);

            // Same list handling as type 2, but the title is the ext title alone and no click
            // listeners are set on this card.
            headerAdapter = new ShareListAdapter(context, headerList);
            holder.contentList.setAdapter(headerAdapter);
            headerAdapter.notifyDataSetChanged();
            holder.titleText.setText(NumberParser.parseString(message.getExt().getTitle(), ""));

        } else if (getItemViewType(position) == 4) {
            // Turns the ext data map into key/value beans in the map's iteration order, then
            // reverses that list. A map iterating a, b, c is shown as c, b, a.
            Map<String, String> data = (Map<String, String>) message.getExt().getData();
            Iterator<String> it = data.keySet().iterator();
            List<ExtDataBean.DataBean> dataList = new ArrayList<>();
            while (it.hasNext()) {
                String key = it.next().toString();

                ExtDataBean.DataBean dataBean = new ExtDataBean.DataBean();
                dataBean.setKey(key);
                dataBean.setValue(data.get(key));

                dataList.add(dataBean);
            }
            Collections.reverse(dataList);
            pairAdapter = new PairListAdapter(context, dataList);
            holder.contentList.setAdapter(pairAdapter);
            pairAdapter.notifyDataSetChanged();
            holder.titleText.setText(NumberParser.parseString(message.getExt().getTitle(), ""));

            holder.mainContainer.setOnClickListener(new PairClickListener(this, message));

            holder.contentList.setOnItemClickListener(new PairItemClickListener(this, message));

        } else if (getItemViewType(position) == 5) {
            holder.titleText.setText(NumberParser.parseString(message.getContent(), "") + NumberParser.parseString(message.getExt().getTitle(), ""));
            List<ExtDataBean.HeaderBean> data = (List<ExtDataBean.HeaderBean>) message
                    .getExt().getData();
            List<ExtDataBean.HeaderBean> headerList = new ArrayList<>();
            headerList.addAll(data);

            lineAdapter = new LineListAdapter(context, headerList);
            holder.contentList.setAdapter(lineAdapter);
            lineAdapter.notifyDataSetChanged();

            holder.informationContainer.setOnClickListener(new InformationClickListener(this, message));

            holder.contentList.setOnItemClickListener(new InformationItemClickListener(this, message));

        } else if (getItemViewType(position) == 6) {
            holder.titleText.setText(NumberParser.parseString(message.getExt().getTitle(), ""));

            List<ExtDataBean.DataBean> data = (List<ExtDataBean.DataBean>) message
                    .getExt().getData();
            // Writing the data to JSON and reading it back with the Type from ScoreListType makes
            // Gson build each element as that type, whatever objects getData held. temp is then a
            // separate list holding those results.
            Gson gson = new Gson();
            String jsonString = gson.toJson(data, List.class);

            List<ExtDataBean.DataBean> temp = new ArrayList<>();
            java.lang.reflect.Type listType = new ScoreListType(this).getType();
            List<ExtDataBean.DataBean> aList = gson.fromJson(jsonString, listType);
            for (ExtDataBean.DataBean dataBean : aList) {
                temp.add(dataBean);
            }


            // The ext num value chooses the presentation. "3" fills the three-place ranking from
            // the first three entries, "2" fills the comparison from the first two, and any other
            // value shows a score list. The ranking and comparison need at least that many
            // entries, or get throws IndexOutOfBoundsException.
            if (message.getExt().getNum().equals("3")) {
                holder.scoreContainer.setVisibility(View.VISIBLE);
                holder.rankingFrame.setVisibility(View.VISIBLE);
                holder.contentList.setVisibility(View.GONE);
                holder.heightLayout.setVisibility(View.GONE);

                holder.firstNameText.setText(temp.get(0).getName());
                holder.firstCodeText.setText("(" + temp.get(0).getCode() + ")");
                holder.secondNameText.setText(temp.get(1).getName());
                holder.secondCodeText.setText("(" + temp.get(1).getCode() + ")");
                holder.thirdNameText.setText(temp.get(2).getName());
                holder.thirdCodeText.setText("(" + temp.get(2).getCode() + ")");
                // A score equal to the no-data placeholder is shown as it is. Any other score must
                // parse as a float, and a value of -1000 or less becomes "--". Example: "-1000"
                // shows "评分:--", "85.5" shows "评分:85.5", and other non-numeric text throws
                // NumberFormatException.
                String stringFirstScore = NumberParser.parseString(temp.get(0).getScore(), "");
                if (!stringFirstScore.equals("暂无数据")) {
                    if (Float.valueOf(stringFirstScore) <= -1000) {
                        stringFirstScore = "--";
                    }
                }
                holder.rankingOneText.setText("评分:" + stringFirstScore);
                String stringSecondScore = NumberParser.parseString(temp.get(1).getScore(), "");

                if (!stringSecondScore.equals("暂无数据")) {
                    if (Float.valueOf(stringSecondScore) <= -1000) {
                        stringSecondScore = "--";
                    }
                }
                holder.rankingTwoText.setText("评分:" + stringSecondScore);
                String stringThirdScore = NumberParser.parseString(temp.get(2).getScore(), "");

                if (!stringThirdScore.equals("暂无数据")) {
                    if (Float.valueOf(stringThirdScore) <= -1000) {
                        stringThirdScore = "--";
                    }
                }
                holder.rankingThreeText.setText("评分:" + stringThirdScore);
            } else if (message.getExt().getNum().equals("2")) {
                holder.scoreContainer.setVisibility(View.GONE);
                holder.rankingFrame.setVisibility(View.GONE);
                holder.contentList.setVisibility(View.GONE);
                holder.heightLayout.setVisibility(View.VISIBLE);

                // Equal score strings pick the equation icon; otherwise the height icon is used.
                // The comparison uses the unparsed strings, so "80" and "80.0" count as different.
                if (temp.get(0).getScore().equals(temp.get(1).getScore())) {
                    holder.heightIcon.setBackgroundResource(R.mipmap.img_equation);
                } else {
                    holder.heightIcon.setBackgroundResource(R.mipmap.iv_height);
                }

                holder.highNameText.setText(temp.get(0).getName());
                holder.highCodeText.setText("(" + temp.get(0).getCode() + ")");
                holder.lowNameText.setText(temp.get(1).getName());
                holder.lowCodeText.setText("(" + temp.get(1).getCode() + ")");

                String stringHighScore = NumberParser.parseString(temp.get(0).getScore(), "");

                if (!stringHighScore.equals("暂无数据")) {
                    if (Float.valueOf(stringHighScore) <= -1000) {
                        stringHighScore = "--";
                    }
                }
                holder.scoreText.setText(stringHighScore);
                String stringLowScore = NumberParser.parseString(temp.get(1).getScore(), "");

                if (!stringLowScore.equals("暂无数据")) {
                    if (Float.valueOf(stringLowScore) <= -1000) {
                        stringLowScore = "--";
                    }
                }

                holder.lowScoreText.setText(stringLowScore);
            } else {
                holder.scoreContainer.setVisibility(View.GONE);
                holder.rankingFrame.setVisibility(View.GONE);
                holder.heightLayout.setVisibility(View.GONE);
                holder.contentList.setVisibility(View.VISIBLE);


                // Only this branch sets a list adapter. The ranking and comparison branches hide
                // the list and leave it with whatever adapter it already had.
                scoreAdapter = new ScoreListAdapter(context, temp);
                holder.contentList.setAdapter(scoreAdapter);
            }

            // Both listeners receive the message. The item listener is attached even when the list
            // is hidden.
            holder.particularContainer.setOnClickListener(new ParticularClickListener(this, message));

            holder.contentList.setOnItemClickListener(new ParticularItemClickListener(this, message));
        } else if (getItemViewType(position) == 7) {
            holder.titleText.setText(NumberParser.parseString(message
                    .getContent() + message.getExt().getTitle(), ""));
            // With null data, the circle view keeps the values and click listener it had from its
            // previous bind.
            if (message.getExt().getData() != null) {
                // 统计数据接收
                List<Double> listString = new ArrayList<>();
                List<Double> list1 = new ArrayList<>();
                List<Double> list2 = new ArrayList<>();
                List<Double> list = new ArrayList<>();

                Map<String, String> dataBeans = (Map<String, String>) message.getExt().getData();
                Iterator<String> it = dataBeans.keySet().iterator();
                listString.clear();
                // Every entry except "time" and "tr_date" must parse as a double. Its absolute
                // value is kept, so -3.5 becomes 3.5.
                while (it.hasNext()) {
                    String key = it.next().toString();
                    if (!key.equals("time") && !key.equals("tr_date")) {
                        listString.add(Math.abs(Double.valueOf(dataBeans.get(key))));
                    }
                }
                // 奇数位在前，偶数位倒序接在后面
                for (int i = 0; i < listString.size(); i++) {
                    // Values at even indices go to list1 and values at odd indices to list2. The
                    // final order is list2 followed by list1 reversed. Example: [a0, a1, a2, a3,
                    // a4] gives list1 [a0, a2, a4], list2 [a1, a3] and the result [a1, a3, a4, a2,
                    // a0]. The input order is the map's key iteration order.
                    if (i % 2 == 0) {
                        list1.add(listString.get(i));
                    } else {
                        list2.add(listString.get(i));
                    }
                }
                list.clear();
                list.addAll(list2);
                Collections.reverse(list1);
                list.addAll(list1);
                holder.circleStatisticsView.setDataList(list);
                holder.circleContainer.setOnClickListener(new CircleClickListener(this, message));
            }
        } else if (getItemViewType(position) == 8) {
            // These lists are adapter fields, so they are cleared first to keep out the entries of
            // the previous type 8 bind.
            headerItems.clear();
            footerItems.clear();
            Map<String, Object> data = (Map<String, Object>) message.getExt().getData();
            Iterator<String> it = data.keySet().iterator();
            while (it.hasNext()) {
                String key = it.next().toString();

                if (key.equals("header")) {
                    // The header value is kept twice: headerList refers to the same list object
                    // and is handed to the TableListAdapter, while headerItems receives its
                    // elements.
                    headerList = (List<ExtDataBean.HeaderBean>) data.get(key);
                    headerItems.addAll((Collection<? extends ExtDataBean.HeaderBean>) data.get(key));
                }
                if (key.equals("center")) {
                    // Strips the first and last characters of the value's string form. A list
                    // whose toString is "[x, y]" becomes "x, y", and a null value's "null" becomes
                    // "ul". A string form shorter than two characters throws
                    // StringIndexOutOfBoundsException.
                    centerText = String.valueOf(data.get(key));
                    centerText = centerText.substring(1, centerText.length());
                    centerText = centerText.substring(0, centerText.length() - 1);
                }
                if (key.equals("footer")) {
                    footerItems.addAll((Collection<? extends ExtDataBean.HeaderBean>) data.get(key));
                }
            }

            // If no bound message has yet had a "header" key, headerList is still null here and
            // the adapter receives null.
            tableAdapter = new TableListAdapter(context, headerList);
            holder.contentList.setAdapter(tableAdapter);
            tableAdapter.notifyDataSetChanged();
            holder.titleText.setText(NumberParser.parseString(message.getContent() + message.getExt().getTitle(), ""));

            // These two listeners are built with the adapter alone, not the message. Only the
            // shared header, center and footer fields connect them to a card, and those fields
            // hold the last bound type 8 row.
            holder.mainContainer.setOnClickListener(new TableClickListener(this));

            holder.contentList.setOnItemClickListener(new TableItemClickListener(this));

        } else if (getItemViewType(position) == 9) {
            // Data is requested only when the interface name is SRALERT, in any letter case. For
            // any other name, the card's views keep whatever they showed before.
            if (message.getExt().getInterfaceX().toUpperCase().equals("SRALERT")) {
                loadSrAlert(message.getExt().getCode(), message.getExt().getSird(), holder);
            }
            holder.scrollView.setOnTouchListener(new ScrollTouchListener(this));
        } else if (getItemViewType(position) == 17) {
            ViewGroup.LayoutParams lp = holder.voiceLayout.getLayoutParams();
            // The bubble width grows with the recording length. isSend "1" means sending is in
            // progress: the bubble animates at a fixed 50 dp and hides the duration. "0" and an
            // empty value both show the duration, and only the empty case also downloads the audio
            // and makes the bubble playable.
            if (!TextUtils.isEmpty(message.getIsSend())) {
                if (message.getIsSend().equals("1")) {
                    VoiceAnimHelper.getInstance().start(holder.voiceLayout);
                    lp.width = ScreenUtils.dp2px(context, 50.0F);
                    holder.voiceLayout.setLayoutParams(lp);
                    holder.voiceTimeText.setText("");
                    holder.voiceAnimView.setVisibility(View.GONE);
                } else if (message.getIsSend().equals("0")) {
                    holder.voiceAnimView.setVisibility(View.VISIBLE);
                    VoiceAnimHelper.getInstance().stop(holder.voiceLayout);
                    // The length is parsed as a float and truncated. For "10.6" this gives 10, a
                    // width of 50 dp converted to pixels plus 30 raw pixels, and the label 10''. A
                    // length that does not parse throws NumberFormatException.
                    int length = (int) Float.valueOf(message.getExt().getLength()).floatValue();
                    lp.width = ScreenUtils.dp2px(context, 50.0F) + length * 3;
                    holder.voiceLayout.setLayoutParams(lp);
                    holder.voiceTimeText.setText(length + "''");
                }
            } else {
                holder.voiceAnimView.setVisibility(View.VISIBLE);
                VoiceAnimHelper.getInstance().stop(holder.voiceLayout);
                int length = (int) Float.valueOf(message.getExt().getLength()).floatValue();
                lp.width = ScreenUtils.dp2px(context, 50.0F) + length * 3;
                holder.voiceLayout.setLayoutParams(lp);
                holder.voiceTimeText.setText(length + "''");
                // downloadVoice is called on every bind of this row, so scrolling the row back
                // into view calls addTask again for the same address.
                downloadVoice(message);


                // The local file name is the last "/" segment of the amr address, with ".amr"
                // appended if that suffix is missing: ".../v/abc" becomes "abc.amr". The name is
                // appended directly to ROOT_DIR, with no separator added.
                String url_amr_name = DecimalUtils.getLastSegment(message.getExt().getUrl_amr(), "/");
                if (!url_amr_name.endsWith(".amr"))
                    url_amr_name = url_amr_name + ".amr";
                final String localPath = MediaPaths.ROOT_DIR+ url_amr_name ;

                // The click listener receives this local path together with the holder and the
                // message.
                holder.voiceLayout.setOnClickListener(new VoiceClickListener(this, localPath, holder, message));
            }
        } else if (getItemViewType(position) == 18) {
            holder.titleText.setText(NumberParser.parseString(message.getExt().getTitle(), ""));
            holder.fundTypeText.setText("策略类型：" + NumberParser.parseString(message.getExt().getName(), ""));

            ArrayList<FundCircleStatisticsBean> datas = new ArrayList<>();
            // Three segments are built in the order a, c, b, each with a fixed color, and the view
            // receives them in that order.
            FundCircleStatisticsBean cooling = new FundCircleStatisticsBean(message.getExt().getRatio_a_label(), message.getExt().getRatio_a(), Color.parseColor("#f0767c"));
            FundCircleStatisticsBean lukewarm = new FundCircleStatisticsBean(message.getExt().getRatio_c_label(), message.getExt().getRatio_c(), Color.parseColor("#f5bf58"));
            FundCircleStatisticsBean overheat = new FundCircleStatisticsBean(message.getExt().getRatio_b_label(), message.getExt().getRatio_b(), Color.parseColor("#40d7e7"));

            datas.add(cooling);
            datas.add(lukewarm);
            datas.add(overheat);

            holder.fundStatisticsView.setDataList(datas);
            holder.circleContainer.setOnClickListener(new FundClickListener(this, message));

        } else if (getItemViewType(position) == 20) {
            holder.titleText.setText(NumberParser.parseString(message.getExt().getTitle(), ""));
            List<ExtDataBean.DataBean> data = (List<ExtDataBean.DataBean>) message
                    .getExt().getData();
            // Uses the same Gson round trip as type 6, with the Type from ObscureListType, and
            // feeds the result to the list adapter. Both listeners receive the message.
            Gson gson = new Gson();
            String jsonString = gson.toJson(data, List.class);

            List<ExtDataBean.DataBean> temp = new ArrayList<>();
            java.lang.reflect.Type listType = new ObscureListType(this).getType();
            List<ExtDataBean.DataBean> aList = gson.fromJson(jsonString, listType);
            for (ExtDataBean.DataBean dataBean : aList) {
                temp.add(dataBean);
            }


            obscureAdapter = new ObscureListAdapter(context, temp);

            holder.obscureList.setAdapter(obscureAdapter);
            obscureAdapter.notifyDataSetChanged();

            holder.mainContainer.setOnClickListener(new ObscureClickListener(this, message));

            holder.obscureList.setOnItemClickListener(new ObscureItemClickListener(this, message));

        } else if (getItemViewType(position) == 21) {
            // Both texts come straight from ext, so this view type needs a non-null ext.
            holder.questionnaireText.setText(message.getExt().getContent());
            holder.titleText.setText(message.getExt().getTitle());

            holder.mainContainer.setOnClickListener(new QuestionnaireClickListener(this, message));
        } else if (getItemViewType(position) == 22) {
            if (message.getExt() == null) {
                holder.questionnaireText.setText(msg);
            } else {
                // 将 start 起 length 个字符标成高亮色
                int start = NumberParser.parseInt(message.getExt().getStart(), 0);
                // Both values are parsed with 0 as the fallback; two zeros wrap an empty span and
                // leave the text unchanged. The values must satisfy 0 <= start <= start + length
                // <= msg.length(), or substring throws. Example: msg "abcdef" with start 2 and
                // length 3 produces "ab<font color= '#5374b6'>cde</font>f", which colors "cde".
                int length = NumberParser.parseInt(message.getExt().getLength(), 0);
                String content = "<font color= '#5374b6'>" + msg.substring(start, start + length) + "</font>";
                String result = msg.substring(0, start) + content + msg.substring(start + length, msg.length());
                // Html.fromHtml parses the whole string, so any markup or entities already in msg
                // are interpreted too, not only the added font tag.
                holder.questionnaireText.setText(Html.fromHtml(result));
            }
            // Without an ext, the title is set to an empty string so that a recycled row does not
            // keep its old title.
            holder.titleText.setText(message.getExt() == null ? "" : message.getExt().getTitle());
            holder.mainContainer.setOnClickListener(new HighlightClickListener(this, message));
        } else if (getItemViewType(position) == 23) {
            holder.titleText.setText(message.getExt().getTitle());
            holder.blurBackground.setImageDrawable(context.getResources().getDrawable(R.mipmap.img_fundamentals_blur));
            holder.mainContainer.setOnClickListener(new FundamentalsClickListener(this, message));
        } else if (getItemViewType(position) == 24
                || getItemViewType(position) == 25) {
            // View types 24 and 25 share the technical blur image and listener; view type 23 uses
            // the fundamentals ones.
            holder.titleText.setText(message.getExt().getTitle());
            holder.blurBackground.setImageDrawable(context.getResources().getDrawable(R.mipmap.img_technical_blur));
            holder.mainContainer.setOnClickListener(new TechnicalClickListener(this, message));
        } else if (getItemViewType(position) == 28) {
            // The title gets a fixed suffix. The list comes from ext plate, not ext data as in
            // view type 33, and the adapter is given 28 explicitly.
            holder.titleText.setText(NumberParser.parseString(message.getExt().getTitle(), "") + "题材股");

            List<Plate> data = message.getExt().getPlate();
            Gson gson = new Gson();
            String jsonString = gson.toJson(data, List.class);

            List<Plate> temp = new ArrayList<>();
            java.lang.reflect.Type listType = new ThemeStockListType(this).getType();
            List<Plate> aList = gson.fromJson(jsonString, listType);
            for (Plate plate : aList) {
                temp.add(plate);
            }
            plateAdapter = new PlateAdapter(context, temp, 28);
            holder.obscureList.setAdapter(plateAdapter);
            plateAdapter.notifyDataSetChanged();

            holder.mainContainer.setOnClickListener(new ThemeStockClickListener(this, message));

            holder.obscureList.setOnItemClickListener(new ThemeStockItemClickListener(this, message));

        } else if (getItemViewType(position) == 30) {
            holder.infoText.setText(message.getContent());
            // ext num sets the grid's column count, with 0 as the parseInt fallback.
            holder.gridContent.setNumColumns(NumberParser.parseInt(message.getExt().getNum(), 0));

            // The data is cast to a list of strings only to hand it to Gson. The round trip with
            // GridListType's Type turns it into DataBean items, and the item listener receives
            // that converted list rather than the message.
            List<String> data = (List<String>) message
                    .getExt().getData();
            List<ExtDataBean.DataBean> temp = new ArrayList<>();
            Gson gson = new Gson();
            String jsonString = gson.toJson(data, List.class);
            temp.clear();
            java.lang.reflect.Type listType = new GridListType(this).getType();
            List<ExtDataBean.DataBean> aList = gson.fromJson(jsonString, listType);
            for (ExtDataBean.DataBean dataBean : aList) {
                temp.add(dataBean);
            }

            gridAdapter = new GridListAdapter(context, temp);

            holder.gridContent.setAdapter(gridAdapter);
            gridAdapter.notifyDataSetChanged();

            holder.gridContent.setOnItemClickListener(new GridItemClickListener(this, temp));

        } else if (getItemViewType(position) == 31) {
            holder.infoText.setText(NumberParser.parseString(message.getContent(), ""));
            // Uses the same conversion, with ScreenListType's Type. The item listener receives the
            // converted list, and the card itself gets no click listener.
            List<ExtDataBean.HeaderBean> data = (List<ExtDataBean.HeaderBean>) message
                    .getExt().getData();
            Gson gson = new Gson();
            String jsonString = gson.toJson(data, List.class);

            List<ExtDataBean.DataBean> temp = new ArrayList<>();
            java.lang.reflect.Type listType = new ScreenListType(this).getType();
            List<ExtDataBean.DataBean> aList = gson.fromJson(jsonString, listType);
            for (ExtDataBean.DataBean dataBean : aList) {
                temp.add(dataBean);
            }


            screenAdapter = new ScreenListAdapter(context, temp);

            holder.contentList.setAdapter(screenAdapter);
            screenAdapter.notifyDataSetChanged();

            holder.contentList.setOnItemClickListener(new ScreenItemClickListener(this, temp));

        } else if (getItemViewType(position) == 33) {
            holder.titleText.setText(NumberParser.parseString(message.getExt().getTitle(), ""));

            // Plates come from ext data here. The adapter receives getItemViewType's result, which
            // is 33 in this branch, and only the card container gets a click listener.
            List<Plate> data = (List<Plate>) message.getExt().getData();
            Gson gson = new Gson();
            String jsonString = gson.toJson(data, List.class);

            List<Plate> temp = new ArrayList<>();
            java.lang.reflect.Type listType = new PlateListType(this).getType();
            List<Plate> aList = gson.fromJson(jsonString, listType);
            for (Plate plate : aList) {
                temp.add(plate);
            }
            plateAdapter = new PlateAdapter(context, temp, getItemViewType(position));
            holder.obscureList.setAdapter(plateAdapter);
            plateAdapter.notifyDataSetChanged();

            holder.mainContainer.setOnClickListener(new PlateClickListener(this, message));

        } else if (getItemViewType(position) == 34) {
            // Only a click listener is bound, and it is built with the adapter alone. The card's
            // texts stay as they were inflated from the layout.
            holder.mainContainer.setOnClickListener(new SelfChooseStockClickListener(this));
        } else if (getItemViewType(position) == 36) {
            holder.titleText.setText(NumberParser.parseString(message.getExt().getTitle(), ""));
            holder.infoText.setText(NumberParser.parseString(message.getExt().getContent(), ""));
        }
        // Only the layouts for view types 0, 11 and 30 have this image view. A tap passes msg, the
        // same string that type 3 messages use to load the image.
        if (holder.messageImage != null) {
            holder.messageImage.setOnClickListener(new ImageClickListener(this, msg));
        }
        // isSend "0" shows the resend button and hides the progress bar; any other non-empty value
        // shows the progress bar instead. Only voice rows (17) and user text rows (10) get a
        // resend listener: voice with the holder and message, text with msg.
        if (!TextUtils.isEmpty(message.getIsSend())) {
            if (message.getIsSend().equals("0")) {
                holder.resendButton.setVisibility(View.VISIBLE);
                holder.sendProgress.setVisibility(View.GONE);
                if (getItemViewType(position) == 17) {
                    //点击重新发送
                    holder.resendButton.setOnClickListener(new VoiceResendClickListener(this, position, holder, message));
                } else if (getItemViewType(position) == 10) {
                    //点击重新发送
                    holder.resendButton.setOnClickListener(new TextResendClickListener(this, position, holder, msg));
                }
            } else {
                holder.sendProgress.setVisibility(View.VISIBLE);
                holder.resendButton.setVisibility(View.GONE);
            }
        } else {
            // With no send state, only the two user layouts hide both controls, since they are the
            // only layouts that contain them.
            if (getItemViewType(position) == 10 || getItemViewType(position) == 17) {
                holder.sendProgress.setVisibility(View.GONE);
                holder.resendButton.setVisibility(View.GONE);
            }
        }

        // User rows show the configured user avatar with a configurable fallback resource. Every
        // other row uses the robot avatar settings.
        if (getItemViewType(position) == 10 || getItemViewType(position) == 17) {
            ImageLoaderHelper.getInstance().display(ConfigUtils.getString("avatar", ""), holder.headerImage, ConfigUtils.getInt("erro_avatar", R.mipmap.erro_avatar));//用户自有头像
        } else {
            ImageLoaderHelper.getInstance().display(ConfigUtils.getString("robot_avatar", ""), holder.headerImage, ConfigUtils.getInt("erro_robot_avatar", R.mipmap.icon_header_default));
        }

        return convertView;
    }

    /**
     * Only the views of the current row's layout are filled; all other fields stay null. The
     * helpers build GradientDrawable backgrounds whose corner radii are in pixels, given as x and
     * y pairs in the order top-left, top-right, bottom-right, bottom-left.
     */
    final class ViewHolder {
        ImageView messageImage;
        TextView dateText;
        TextView infoText;
        CircleImageView headerImage;
        TextView titleText;
        TextView detailText;
        LinearLayout resistanceContainer;
        MsgResistanceStockView resistanceStockView;
        MsgBracheStockInfoView brachStockView;
        MsgBracheInfoView brachInfoView;
        LinearLayout imageContainer;

        RadioGroup optionGroup;
        RadioButton option1;
        RadioButton option2;
        RadioButton option3;
        RadioButton option4;

        ReviewsListView contentList;
        LinearLayout mainContainer;

        LinearLayout informationContainer;

        LinearLayout particularContainer;
        TextView secondNameText;
        TextView firstNameText;
        TextView thirdNameText;
        TextView secondCodeText;
        TextView firstCodeText;
        TextView thirdCodeText;
        TextView rankingTwoText;
        TextView rankingOneText;
        TextView rankingThreeText;

        LinearLayout scoreContainer;
        FrameLayout rankingFrame;
        RelativeLayout heightLayout;
        TextView scoreText;
        TextView lowScoreText;
        TextView lowCodeText;
        TextView lowNameText;
        TextView highCodeText;
        TextView highNameText;
        ImageView heightIcon;
        LinearLayout circleContainer;
        CircleStatisticsView circleStatisticsView;

        ChangeStockInfoView stockInfoView;
        ReviewsHorizontalScrollView scrollView;
        ChangeStockView stockLineView;
        TextView detailTipText;

        FundCircleStatisticsView fundStatisticsView;
        TextView fundTypeText;

        ReviewsListView obscureList;
        TextView titleLabel;

        /**
         * Present only in the type 10 and 17 layouts, like sendProgress.
         */
        ImageView resendButton;

        ProgressBar sendProgress;

        TextView questionnaireText;

        SelectableRoundedImageView blurBackground;

        TextView semanteme;

        MyGridView gridContent;

        TextView voiceTimeText;
        View voiceAnimView;
        RelativeLayout voiceLayout;

        LinearLayout answerContainer;

        private ViewHolder() {}

        /**
         * Rounds every corner by 15 except the bottom-right, which stays square. Used for the
         * accent-colored user text and voice bubbles.
         */
        private void setRoundedBackground(View view, String color) {

            int bgColor = Color.parseColor(color);

            GradientDrawable background = new GradientDrawable();
            background.setColor(bgColor);
            background.setCornerRadii(new float[]{15, 15, 15, 15, 0, 0, 15, 15});

            view.setBackgroundDrawable(background);
        }

        /**
         * Only the top-left corner is square. Used with white for the robot card and text
         * containers.
         */
        private void setRightBubble(View view, String color) {
            int bgColor = Color.parseColor(color);

            GradientDrawable background = new GradientDrawable();
            background.setColor(bgColor);
            background.setCornerRadii(new float[]{0, 0, 15, 15, 15, 15, 15, 15});
            view.setBackgroundDrawable(background);
        }

        /**
         * Only the top-right corner is rounded. Used for the accent-colored title strips of robot
         * cards.
         */
        private void setLeftBubble(View view, String color) {
            int bgColor = Color.parseColor(color);

            GradientDrawable background = new GradientDrawable();
            background.setColor(bgColor);
            background.setCornerRadii(new float[]{0, 0, 15, 15, 0, 0, 0, 0});
            view.setBackgroundDrawable(background);
        }

        /**
         * Draws a 5-pixel border in strokeColor around a mainColor fill, with radius 35 on every
         * corner. Used for the selected resistance option.
         */
        final void setStrokedPill(View view, String mainColor, String strokeColor) {
            int bgColor = Color.parseColor(mainColor);
            int borderColor = Color.parseColor(strokeColor);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(bgColor);
            drawable.setStroke(5, borderColor);
            drawable.setCornerRadii(new float[]{35, 35, 35, 35, 35, 35, 35, 35});
            view.setBackgroundDrawable(drawable);
        }

        /**
         * Draws the same shape as setStrokedPill. The bind step uses it with a gray border for the
         * unselected options.
         */
        final void setStrokedOval(View view, String mainColor, String strokeColor) {
            int bgColor = Color.parseColor(mainColor);
            int borderColor = Color.parseColor(strokeColor);

            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(bgColor);
            drawable.setStroke(5, borderColor);
            drawable.setCornerRadii(new float[]{35, 35, 35, 35, 35, 35, 35, 35});

            view.setBackgroundDrawable(drawable);
        }
    }

    Context context;
    /**
     * Both fields hold the activity passed to the constructor.
     */
    StatusCallback callback;
    StringCallback resultCallback;
    /**
     * The option index, 1 to 4, from the latest type 1 bind. selectedMap keeps one value per list
     * position.
     */
    int selectedIndex;
    Map<Integer, Integer> selectedMap = new HashMap<>();

    /**
     * Implemented by AskStockRobotAct, as the constructor's assignment requires.
     */
    public interface StringCallback {
        void onResult(String result);
    }

    public interface StatusCallback {
        void onStatus(boolean status, String result);

        void onError(String message);
    }

    /**
     * Each loader builds a listener bound to this holder, tags the title view with that listener's
     * hash code and sends the request with false as its first argument. A recycled holder is
     * retagged on every bind, so the tag always identifies the listener of the latest request for
     * that view.
     */
    final void loadSrArea(String code, String defaults, ViewHolder holder, String title) {
        SrAreaListener listener = new SrAreaListener(this, holder, title);
        holder.titleText.setTag(Integer.valueOf(listener.hashCode()));
        RequestFactory.getInstance().requestSrArea(false, context, code, defaults, listener);
    }

    /**
     * Unlike loadSrArea, this loader and the two line loaders also pass the message to their
     * listener.
     */
    final void loadSrAreas(RobotChatMessage message, String code, String defaults, ViewHolder holder, String title) {
        KlineResistanceListener listener = new KlineResistanceListener(this, holder, message, title);
        holder.titleText.setTag(Integer.valueOf(listener.hashCode()));
        RequestFactory.getInstance().requestSrAreas(false, context, code, defaults, listener);
    }

    final void loadSrLine(RobotChatMessage message, String code, String defaults, ViewHolder holder, String title) {
        SrLineListener listener = new SrLineListener(this, holder, message, title);
        holder.titleText.setTag(Integer.valueOf(listener.hashCode()));
        RequestFactory.getInstance().requestSrLine(false, context, code, defaults, listener);
    }

    final void loadSrLines(RobotChatMessage message, String code, String defaults, ViewHolder holder, String title) {
        SrLinesListener listener = new SrLinesListener(this, holder, message, title);
        holder.titleText.setTag(Integer.valueOf(listener.hashCode()));
        RequestFactory.getInstance().requestSrLines(false, context, code, defaults, listener);
    }

    /**
     * The alert loader passes only the holder to its listener and sets no tag on the title view.
     */
    private void loadSrAlert(final String code, final String sird, final ViewHolder holder) {
        SrAlertListener listener = new SrAlertListener(this, holder);
        RequestFactory.getInstance().requestSrAlert(false, context, code, sird, listener);
    }


    /**
     * The address and holder that startPlayback uses. currentHolder starts as null, so
     * startPlayback throws NullPointerException until a holder has been assigned.
     */
    String currentUrl = "";
    ViewHolder currentHolder = null;

    public boolean isPlaying() {
        return AudioPlayer.getInstance().isPlaying();
    }

    /**
     * Plays currentUrl with the holder's voice animation view; the two flags go unchanged to
     * AudioPlayer.play.
     */
    public void startPlayback(boolean isFromAsset, boolean isXlr8r) {
        AudioPlayer.getInstance().play(currentUrl, currentHolder.voiceAnimView, isFromAsset, isXlr8r);
    }

    /**
     * 下载amr格式文件
     */
    final void downloadVoice(RobotChatMessage message) {
        // Creates an OkGo GET request for the amr address and registers it with the download
        // manager under that same address, with a listener that receives the message.
        com.lzy.okgo.request.GetRequest request = com.lzy.okgo.OkGo.get(message.getExt().getUrl_amr());
        KlineDownloadListener listener = new KlineDownloadListener(this, message);
        downloadManager.addTask(message.getExt().getUrl_amr(), request, listener);
    }

}
