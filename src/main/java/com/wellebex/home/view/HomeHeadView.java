/*
 * Builds the home screen's top title bar from a layout and wires its buttons. It decides which
 * buttons show, and what they open, from app config flags and the CommonUtils broker-variant
 * checks. One onClick routes every click: some open pages by id through PageNavigator or
 * HomeViewManager, and others post a MessageEvent on the default EventBus. The bar's color follows
 * the day or night skin, and its transparency follows a scroll offset passed to changBackground.
 * initView must run first, since the other methods rely on the views it looks up.
 */
package com.wellebex.home.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.event.MessageEvent;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.PageNavigator;
import com.wellebex.home.R;
import com.wellebex.home.utils.DisplayFormat;
import com.wellebex.winner.business.base.AbstractBaseActivity;
import com.wellebex.winner.business.base.HomeHeadBaseView;
import com.wellebex.winner.business.home.manager.HomeViewManager;
import com.wellebex.winner.skin_module.SkinManager;
import com.wellebex.winner.skin_module.callback.ISkinEndListener;

import org.greenrobot.eventbus.EventBus;

public class HomeHeadView extends HomeHeadBaseView implements View.OnClickListener {
    private FrameLayout msgLayout;
    private TextView messageCountBubble; //未读消息气泡
    private TextView searchTv;  //搜索框
    private ImageButton skinIb;
    private ImageButton znkfBtn;
    private RelativeLayout titleLayout;
    /**
     * Background alpha from 0 to 255 last set by scrolling. It starts at 0, so the bar is fully
     * transparent until changBackground raises it.
     */
    private int currentAlpha = 0;

    public HomeHeadView(Context context) {
        super(context);
    }

    public HomeHeadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initView() {
        // Inflates into this view itself, so the findViewById calls below search the inflated
        // title layout.
        inflate(getContext(), R.layout.home_config_title_layout, this);
        ImageButton ib = findViewById(R.id.user_info);
        ib.setOnClickListener(this);
        skinIb = findViewById(R.id.skin_button);
        skinIb.setOnClickListener(this);
        skinIb.setVisibility(AppConfigManager.getInstance().getParamConfig().getBoolean("is_support_skin") ? View.VISIBLE : View.GONE);
        searchTv = findViewById(R.id.home_search_tv);
        searchTv.setOnClickListener(this);

        // Only variant 3 shows the message button and can show the smart customer service button;
        // in that variant the skin button is hidden whatever the config says.
        if (CommonUtils.isBrokerVariant3()) {
            msgLayout = findViewById(R.id.msg_button);
            msgLayout.setOnClickListener(this);
            msgLayout.setVisibility(VISIBLE);
            skinIb.setVisibility(GONE);
            messageCountBubble = findViewById(R.id.message_count_bubble);
            messageCountBubble.setOnClickListener(this);
            if (AppConfigManager.getInstance().getParamConfig().getBoolean("is_show_ths_smart_customerservice")) {
                znkfBtn = findViewById(R.id.sx_znkf_btn);
                znkfBtn.setOnClickListener(this);
                znkfBtn.setVisibility(VISIBLE);
            }
        }

        // The user button is hidden unless the bottom menu config contains "1-55" or the app is
        // variant 3; the variant checks below can show it again with a variant-specific icon.
        if (!AppConfigManager.getInstance().getParamConfig().getString("bottom_menu_function").contains("1-55")
                && !CommonUtils.isBrokerVariant3()) {
            ib.setVisibility(View.GONE);
        }
        if (CommonUtils.isBrokerVariant2() || CommonUtils.isBrokerVariant13() || CommonUtils.isBrokerVariant1()) {
            ib.setVisibility(View.VISIBLE);
            ib.setImageDrawable(this.getResources().getDrawable(R.drawable.icon_22_set_white));
        } else if (CommonUtils.isBrokerVariant12()) {
            ib.setVisibility(View.VISIBLE);
            ib.setImageDrawable(this.getResources().getDrawable(R.drawable.user_info));
        }
        titleLayout = findViewById(R.id.home_title_layout);
        // Must come after titleLayout and skinIb are assigned, because it sets their image and
        // color.
        initSkinTitle();
    }


    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // The target depends on the variant, matching the icon chosen in initView: variant 3 goes
        // to "1-874", variants 2, 13 and 1 go to "1-20", and any other variant opens view "1-55"
        // with a title passed in the bundle.
        if (id == R.id.user_info) {
            if (CommonUtils.isBrokerVariant3()) {
                PageNavigator.forward(mContext, "1-874");
            } else if (CommonUtils.isBrokerVariant2() || CommonUtils.isBrokerVariant13() || CommonUtils.isBrokerVariant1()) {
                PageNavigator.forward(mContext, "1-20");
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("jumpId", "1-55");
                bundle.putString("title_name", "设置");
                HomeViewManager.getInstance().openView("1-55", bundle);
            }
        } else if (id == R.id.skin_button) {
            skinKinOnClick();
        } else if (v.getId() == R.id.home_search_tv) {
            ((AbstractBaseActivity) mContext).handleSoftKeyBoard(searchTv);
        } else if (id == R.id.msg_button) {
            MessageEvent messageEvent = new MessageEvent("message_sx_module", "forward_message");
            messageEvent.setContext(mContext);
            EventBus.getDefault().post(messageEvent);
        } else if (id == R.id.sx_znkf_btn) {
            MessageEvent messageEvent = new MessageEvent("message_sx_module", "forward_znkf");
            messageEvent.setContext(getContext());
            EventBus.getDefault().post(messageEvent);
        }
    }

    /**
     * Switches to whichever of "day" or "night" is not current, then notifies skinChangedCallBack
     * when one is set.
     */
    private void skinKinOnClick() {
        boolean isNight = SkinManager.getInstance().isCurrentSkin("night");
        String skinName = isNight ? "day" : "night";
        skinOnclick(skinName);
        if (skinChangedCallBack != null) {
            skinChangedCallBack.onSkinChanged();
        }
    }
    
    public void skinChanged() {
        initSkinTitle();
    }
    
    private void initSkinTitle() { //界面切换主题后进行刷新
        if (SkinManager.getInstance().isCurrentSkin("night")) {
            skinIb.setImageResource(R.drawable.skinday);
            // The night color and the variant-dependent day colors are fixed ARGB values that
            // replace any previous background color.
            titleLayout.setBackgroundColor(-14737107);
        } else {
            skinIb.setImageResource(R.drawable.skinnight);
            titleLayout.setBackgroundColor(CommonUtils.isBrokerVariant3() ? 0xffbf161e : 0xfff34957);
        }
        // Reapplies the scroll-driven alpha so the new color keeps the bar's current transparency.
        titleLayout.getBackground().setAlpha(currentAlpha);
    }
    
    private void skinOnclick(String name) {
        // The skin button stays unfocusable until the skin manager calls end(), which restores
        // focus.
        skinIb.setFocusable(false);
        SkinManager.getInstance().setSkinWithListener(name, new ISkinEndListener() {
            @Override
            public void end() {
                skinIb.setFocusable(true);
            }
        });
    }
    
    /**
     * The background stays transparent until offset passes the 47dp title height, then becomes
     * opaque over the next 50dp. For example, at one pixel per dp with offset 72, subtraction is
     * 25, and 25/100*255*2 gives alpha 127. The casts assume the ColorDrawable that initSkinTitle
     * sets through setBackgroundColor.
     */
    public void changBackground(int offset, int color) { //动态切换背景
        int titleHeight = CommonUtils.dpToPx(47.0f);
        int max = 255;
        if ((offset - titleHeight) > 0) {
            int subtraction = offset - titleHeight;
            int alpha = (int) ((float) subtraction / CommonUtils.dpToPx(100.0f) * 255 * 2);
            currentAlpha = Math.min(alpha, max);
            if (alpha <= max) {
                titleLayout.getBackground().setAlpha(alpha);
            } else {
                // Past full opacity, the alpha is only written when the drawable is not already at
                // 255, so further scrolling skips redundant updates.
                if (((ColorDrawable) titleLayout.getBackground()).getAlpha() < max) {
                    titleLayout.getBackground().setAlpha(max);
                    currentAlpha = max;
                }
            }
        } else {
            // At or below the title height the bar becomes fully transparent, and it is only
            // rewritten when it is not already transparent.
            if (((ColorDrawable) titleLayout.getBackground()).getAlpha() > 0) {
                titleLayout.getBackground().setAlpha(0);
                currentAlpha = 0;
            }
        }
    }

    /**
     * DisplayFormat decides how the count string is shown on the bubble.
     */
    public void updateMessageBubble(String count) {
        DisplayFormat.showUnreadBadge(count, messageCountBubble);
    }
}
