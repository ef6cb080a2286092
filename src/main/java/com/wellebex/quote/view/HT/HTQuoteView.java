/*
 * Two-page pager whose pages are child views looked up in HomeViewRegistry under "1-7" and
 * menuItem1_21_31. Each child is built by reflection through a (Context, String, Bundle)
 * constructor and cached in a static map keyed by class simple name, shared by all instances.
 * onResume sets the tab titles, resumes every cached child, records statistics and reapplies the
 * skin when it has changed.
 */
package com.wellebex.quote.view.HT;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.wellebex.common.utils.LogUtils2;
import com.wellebex.hs_quote.R;
import com.wellebex.quote.request.QuoteRequests;
import com.wellebex.winner.business.base.BaseView;
import com.wellebex.winner.business.base.SegmentBaseView;
import com.wellebex.winner.business.statistic.StatisticsHelper;
import com.wellebex.winner.business.home.manager.HomeViewRegistry;
import com.wellebex.winner.business.home.manager.SoftReferenceMap;
import com.wellebex.winner.business.home.manager.ViewRegistration;
import com.wellebex.winner.business.hswidget.HsViewPagerAdapter;
import com.wellebex.winner.business.utils.StorageUtils;
import com.wellebex.winner.skin_module.SkinManager;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class HTQuoteView extends SegmentBaseView {
    /**
     * 当前选中的Tab
     */
    private static int currentSelection = -1;
    /**
     * viewMap 存放已经创建的View
     */
    private static Map<String, BaseView> VIEWMAPS = null;
    private Handler mHandler;

    /**
     * Empty until the first skin change is applied in onResume.
     */
    private String skin = "";

    long currentDay;

    static {
        // Chosen once when the class loads: a plain HashMap when storage is sufficient, otherwise
        // a SoftReferenceMap.
        if (StorageUtils.hasEnoughStorage())
            VIEWMAPS = new HashMap<String, BaseView>();
        else
            VIEWMAPS = new SoftReferenceMap<String, BaseView>();
    }

    public HTQuoteView(Context context, String id, Bundle bundle) {
        super(context, id, bundle);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.quote_home_activity;

    }

    @Override
    public void initView() {
        super.initView();

        ArrayList<View> viewList = new ArrayList<>();

        View quoteV = initChildView("1-7", null);
        viewList.add(quoteV);

        View stockV = initChildView(HomeViewRegistry.menuItem1_21_31, null);
        viewList.add(stockV);


        HsViewPagerAdapter mAdapter = new HsViewPagerAdapter();
        mAdapter.setPageList(viewList);
        viewPager.setAdapter(mAdapter);
        viewPager.setPagingEnabled(true);
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

            }
        };
        QuoteRequests.requestDetail(4352, mHandler);

    }

    @Override
    public void initListener() {
        super.initListener();
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                titleTabs.setSelection(position);
                // The "自选" page is tracked as TD000001 and every other page as TD000002.
                // titleTabNames is filled in onResume.
                String event = titleTabNames[position].equals("自选") ? "TD000001" : "TD000002";
                StatisticsHelper.trackDefault(context, event);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
    }

    /**
     * Holds the class of the child most recently looked up and is overwritten on each
     * initChildView call.
     */
    private Class<? extends BaseView> targetViewClass;


    /**
     * Reuses a cached child, handing it the bundle only when the bundle is non-null, or otherwise
     * creates and caches one. It then resumes the child and returns its root view for the pager.
     */
    private View initChildView(String key, Bundle bundle) {
        ViewRegistration viewRegist = HomeViewRegistry.getInstance().getRegistry().get(key);
        BaseView aView = null;
        targetViewClass = viewRegist.getViewClass();// 目标View的类
        if (VIEWMAPS.containsKey(targetViewClass.getSimpleName())) {// 查看viewMap中是否已经创建了该View
            aView = VIEWMAPS.get(targetViewClass.getSimpleName());// 存在即取出来

            if (bundle != null) {
                aView.setBundle(bundle);
            }
        }
        if (aView == null) {
            try {// 通过(Context, String, Bundle)构造方法重新创建View
                Constructor aViewCons = targetViewClass.getConstructor(new Class[]{Context.class, String.class, Bundle.class});
                // The registry key becomes the child's id.
                aView = (BaseView) aViewCons.newInstance(new Object[]{container.getContext(), key, bundle});
                VIEWMAPS.put(targetViewClass.getSimpleName(), aView);// 将创建了的View存到viewMap中

            } catch (NullPointerException e) {
                LogUtils2.error("HSEXCEPTION", e.getMessage());

            } catch (Exception e) {
                LogUtils2.error("HSEXCEPTION", e.getMessage());

            }
        }
        View v = aView.getView();
        aView.onResume();
        return v;
    }

    /**
     * 判断当前是否在交易时间（15点收盘前）
     */
    private boolean isTradeTime(Calendar trade, Calendar now) {
        // Moves trade to 15:00:00 on its own date and returns true only when now is strictly
        // earlier. For example 14:59:59 on the same day gives true and 15:00:00 gives false.
        // Milliseconds of trade are left as they were.
        trade.set(Calendar.HOUR_OF_DAY, 15);// 收盘时间是15：00：00
        trade.set(Calendar.MINUTE, 0);
        trade.set(Calendar.SECOND, 0);
        if (now.before(trade)) {
            return true;
        }
        return false;
    }

    /**
     * 当前应用的皮肤
     */
    public String getSkin() {
        return skin;
    }

    public void setSkin(String skin) {

        this.skin = skin;
    }

    @Override
    public void onResume() {
        // Titles are set on every resume, before super.onResume runs.
        titleTabNames = new String[]{
                "自选",
                "市场"
        };
        // Every cached child is resumed, including ones on pages not currently shown.
        if (VIEWMAPS != null && VIEWMAPS.size() > 0) {
            for (Map.Entry<String, BaseView> entry : VIEWMAPS.entrySet()) {
                entry.getValue().onResume();
            }
        }
        StatisticsHelper.trackEvent(context, "TD600001");
        super.onResume();

        // Reapplies the skin only when SkinManager reports it differs from the stored one. The
        // stored name is then updated, so later resumes skip this until the skin changes again.
        if (SkinManager.getInstance().isOtherSkin(skin)) {
            SkinManager.getInstance().applySkinToView(container);
            skin = SkinManager.getInstance().getCurrentSkin();
        }
    }

    @Override
    public void setCurrentSelection(int whichOne) {
        // Writes the static field, so the new value is seen through every instance.
        HTQuoteView.currentSelection = whichOne;
    }

    @Override
    public int getSelection() {
        return currentSelection;
    }

    public static int getCurrentSelection() {
        return currentSelection;
    }

    @Override
    public void onPause() {
        super.onPause();
        StatisticsHelper.trackPageEnd(context, "TD600001");
    }

    /**
     * Returns the cached child for a registry id, or null if that child has not been created yet.
     */
    public BaseView getView(String id) {
        ViewRegistration viewRegist = HomeViewRegistry.getInstance().getRegistry().get(id);
        return VIEWMAPS.get(viewRegist.getViewClass().getSimpleName());
    }
}
