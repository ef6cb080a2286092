/*
 * Shows a slide menu as a separate window added through WindowManager, 70% of the current
 * activity's width, with the activity dimmed behind it. execute only sends the
 * "com.wellebex.SlideMenu" local broadcast. showSlideMenu builds the views with initViews and then
 * adds them with showViews, and hideViews removes them. Content comes from the GmuConfig in the
 * bundle: a non-empty "menus" array becomes a ListView backed by SlideMenuAdapter, and otherwise
 * the config's "url" is handed to SlideMenuLayout. slideMenuLayout and windowManager are shared by
 * these calls, so showViews needs initViews to have built the layout, and after hideViews clears
 * it, the next show has to build it again.
 */
package com.wellebex.frameworkgmu;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.wellebex.gmubase.R;
import com.wellebex.gmubase.manager.GmuConfig;
import com.wellebex.gmubase.manager.HybridCore;
import com.wellebex.gmubase.manager.IGMUAction;

import org.json.JSONArray;
import org.json.JSONObject;

public class SlideMenuGMUAction implements IGMUAction {

    private LinearLayout slideMenuLayout = null;
    private SlideMenuLayout slideMenuContainer = null;
    private ListView slideMenuListView = null;
    private GmuConfig mGmuConfig = null;
    private WindowManager windowManager = null;
    private WindowManager.LayoutParams params = null;

    @Override
    public void execute(Context context, JSONObject params, Bundle bundle) {
        // Ignores its arguments and shows nothing itself; it only sends the broadcast through the
        // current activity's LocalBroadcastManager.
        Intent intent = new Intent();
        intent.setAction("com.wellebex.SlideMenu");
        LocalBroadcastManager.getInstance(HybridCore.getInstance().getPageManager()
                .getCurrentActivity()).sendBroadcast(intent);
    }

    /**
     * 展示侧边栏
     */
    public void showSlideMenu(Context context, JSONObject params, Bundle bundle) {
        initViews(context, params, bundle);
        showViews(context);
    }

    /**
     * 初始化控件
     * @param context
     * @param params
     * @param bundle
     */
    public void initViews(Context context, JSONObject params, Bundle bundle) {
        try {
            // 创建控件
            slideMenuLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.hlgb_slidemenu, null);
            slideMenuContainer = (SlideMenuLayout) slideMenuLayout.findViewById(R.id.slideMenuContainer);
            // One listener is shared by all rows; its callback hides this action's window.
            SlideMenuListener slideMenuListener = new SlideMenuListener();
            // Without a config in the bundle, the inflated container is shown empty.
            if (bundle != null && bundle.containsKey("bundle_key_gmu_config")) {
                mGmuConfig = (GmuConfig) bundle.getParcelable("bundle_key_gmu_config");
                if (mGmuConfig != null && mGmuConfig.getConfig() != null) {
                    JSONObject styleJSONObject = mGmuConfig.getStyle();
                    if (styleJSONObject != null) {
                        String backgroundColor = styleJSONObject.optString("backgroundColor", "");
                        if (!TextUtils.isEmpty(backgroundColor)) {
                            try {
                                slideMenuContainer.setBackgroundColor(Color.parseColor(backgroundColor));
                            } catch (Exception e) {
                                // An unreadable background color falls back to white.
                                slideMenuContainer.setBackgroundColor(Color.parseColor("#ffffff"));
                            }
                        }
                    }
                    // optJSONArray returns null when "menus" is missing, so the url branch is used.
                    JSONArray menusJSONArray = mGmuConfig.getConfig().optJSONArray("menus");
                    // An empty "menus" array also falls through to the URL branch.
                    if ((menusJSONArray != null) && (menusJSONArray.length() > 0)) {
                        slideMenuListView = new ListView(context);
                        slideMenuListView.setAdapter(new SlideMenuAdapter(menusJSONArray, context, styleJSONObject, slideMenuListener));
                        slideMenuContainer.addView(slideMenuListView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                    } else {
                        // getString throws when "url" is missing; the outer catch logs it and the
                        // container stays empty.
                        String url = mGmuConfig.getConfig().getString("url");
                        if (!TextUtils.isEmpty(url)) {
                            // setConfig trims the URL again and picks web or native content; its
                            // boolean result is not used here.
                            slideMenuContainer.setConfig(mGmuConfig.getConfig());
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 展示控件
     * @param context
     */
    public void showViews(Context context) {
        // Kept in a field because hideViews removes the window through the same manager.
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // 设置LayoutParams(全局变量）相关参数
        params = new WindowManager.LayoutParams();
        // Anchors the window at the top-left, so x and y of 0 pin it to the left edge of the
        // screen.
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        View topView = HybridCore.getInstance().getPageManager().getCurrentActivity().getWindow().getDecorView();
        // For example, a decor view 1080 pixels wide gives a menu window 756 pixels wide.
        params.width = (int) (topView.getWidth() * 0.7);
        Rect rect = new Rect();
        topView.getWindowVisibleDisplayFrame(rect);
        // Visible frame height plus its top offset. For example, a top of 72 and a height of 2000
        // gives 2072, reaching from the screen top to the bottom of the visible frame.
        params.height = rect.height() + rect.top;
        params.x = 0; // 以屏幕左上角为原点，设置x, y座标
        params.y = 0;

        // Together with FLAG_DIM_BEHIND, darkens the activity behind the menu by half.
        params.dimAmount = 0.5f;

        // 设置窗口动画
        params.windowAnimations = R.style.hlgb_slidemenu_animation;

        if (slideMenuLayout != null) {
            // On release, the event's coordinates are tested against the layout's global visible
            // rectangle, and a release outside it hides the menu.
            slideMenuLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        int pointX = (int) event.getX();
                        int pointY = (int) event.getY();
                        Rect rect = new Rect();
                        slideMenuLayout.getGlobalVisibleRect(rect);
                        if (!rect.contains(pointX, pointY)) {
                            hideViews();
                        }
                    }
                    // Returning false leaves the event to the layout's normal handling.
                    return false;
                }
            });
        }

        // 将该窗口布局加入到WindowManager中，即显示出来了
        windowManager.addView(slideMenuLayout, params);
    }

    /**
     * 隐藏控件
     */
    public void hideViews() {
        // These guards make repeated hides harmless, because a second call finds a null layout.
        // Nulling the layout means the next show must call initViews first.
        if ((windowManager != null) && (slideMenuLayout != null) && (slideMenuLayout.getVisibility() == View.VISIBLE)) {
            windowManager.removeView(slideMenuLayout);
            slideMenuLayout = null;
        }
    }

    /**
     * 侧边栏隐藏监听接口
     * 当需要隐藏侧边栏时,需要调用此监听
     */
    public interface HideSlideMenuListener {
        /** 请求隐藏侧边栏 */
        void requestHideSLideMenu();
    }

    /**
     * Connects the adapter's hide request to hideViews on the enclosing action.
     */
    class SlideMenuListener implements HideSlideMenuListener {
        @Override
        public void requestHideSLideMenu() {
            hideViews();
        }
    }
}
