package com.syteria.factory;

import android.content.Context;
import android.content.Intent;

import com.syteria.activity.AskStockRobotAct;
import com.syteria.utils.ConfigUtils;

/**
 * The SDK's entry for the app: init (theme, avatars, device), the title layout metrics, and
 * the screens the stock page opens. getContext() is the application context given to init.
 */
public class ApiFactory {
    private static final ApiFactory api = new ApiFactory();
    private static Context context;

    public static ApiFactory getApi() {
        return api;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * colorbar is the theme colour ("#f24957"); the avatars are image URLs, with robotIcon and
     * userIcon the pictures shown when they are missing.
     */
    public void init(Context ctx, String colorbar, int backIcon, String deviceId, String title, String subTitle,
                     String titleColor, String robotAvatar, String avatar, int robotIcon, int userIcon) {
        context = ctx.getApplicationContext();
        ConfigUtils.putString("colorbar", colorbar);
        ConfigUtils.putInt("back_icon", backIcon);
        ConfigUtils.putString("device_id", deviceId);
        ConfigUtils.putString("title", title);
        ConfigUtils.putString("sub_title", subTitle);
        ConfigUtils.putString("title_color", titleColor);
        ConfigUtils.putString("robot_avatar", robotAvatar);
        ConfigUtils.putString("avatar", avatar);
        ConfigUtils.putInt("erro_robot_avatar", robotIcon);
        ConfigUtils.putInt("erro_avatar", userIcon);
    }

    /**
     * The chat title's layout, in dp: the back button's position (x, y) and size, the title's
     * side and top/bottom padding, and the gap between title and subtitle.
     */
    public void setWHControl(int x, int y, int backWH, int chatPadding, int textPadding, int customSpacing) {
        ConfigUtils.putInt("back_x", x);
        ConfigUtils.putInt("back_y", y);
        ConfigUtils.putInt("back_wh", backWH);
        ConfigUtils.putInt("chat_padding", chatPadding);
        ConfigUtils.putInt("text_padding", textPadding);
        ConfigUtils.putInt("custom_spacing", customSpacing);
    }

    /** Opens the robot chat, asking question at once when it is not null. */
    public void openRobot(String question) {
        Intent intent = new Intent(context, AskStockRobotAct.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(AskStockRobotAct.EXTRA_QUESTION, question);
        context.startActivity(intent);
    }

    /** Smart trading for a stock: the robot's support and resistance of it. */
    public void openOperate(String code, String name, String title, String key) {
        openRobot(name + "(" + code + ")支撑压力");
    }

    /** The change warning of a stock. */
    public void openChageWarning(String code, String name, String title, String key) {
        openRobot(name + "(" + code + ")变盘预警");
    }

    /** The investment map of a stock: its score against the market. */
    public void openInvestMap(String code, String name, String title, String key) {
        openRobot(name + "(" + code + ")评分");
    }
}
