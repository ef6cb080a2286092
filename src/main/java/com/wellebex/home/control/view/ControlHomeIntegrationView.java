/*
 * Home header that switches between two layouts using data from ControlHomeIntegrationViewModel.
 * In integration mode a ControlIntegrationBanner holds the icon grid pinned to its bottom. In
 * normal mode a ControlHomeBanner, a ControlHomeMarquee and the icon grid are stacked vertically.
 * The single ControlHomeIconView instance moves between the two layouts. mType records the current
 * mode, so the child views are rebuilt only when the mode changes. The view observes the view
 * model's LiveData and applies cached data straight away at construction. The hosting Context must
 * be an AppCompatActivity.
 */
package com.wellebex.home.control.view;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.wellebex.home.R;
import com.wellebex.home.control.data.ControlHomeIconCache;
import com.wellebex.home.control.presenter.ControlHomeIntegrationViewModel;
import com.wellebex.home.control.utils.ControlHomeDataUtils;
import com.wellebex.winner.business.center.CenterControlData;
import com.wellebex.winner.skin_module.SkinManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *
 * 综合整合View：优化显示数字管家数据
 */

public class ControlHomeIntegrationView extends LinearLayout {

    private ControlIntegrationBanner mIntegrationBanner; //整合控件
    private ControlHomeBanner mHomeBanner; //banner控件
    private ControlHomeMarquee mMarquee; //跑马灯控件
    private ControlHomeIconView mHomeIconView; //管家图标控件
    private ControlHomeIntegrationViewModel mViewModel;
    /**
     * -1 before the first update, 1 for integration mode, 0 for normal mode.
     */
    private int mType = -1;
    public ControlHomeIntegrationView(Context context) {
        super(context);
        init();
    }

    public ControlHomeIntegrationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        //获取数据 并监听
        mViewModel = ViewModelProviders.of((AppCompatActivity)getContext()).get(ControlHomeIntegrationViewModel.class);
        mViewModel.getmIconTaskEvent().observe((AppCompatActivity) getContext(), new Observer<ArrayList<CenterControlData>>() {
            @Override
            public void onChanged(@Nullable ArrayList<CenterControlData> iconGroupDataContainer) {
                mHomeIconView.update(iconGroupDataContainer);
            }
        });
        mViewModel.getmIntegrationTaskEvent().observe((AppCompatActivity) getContext(), new Observer<ControlHomeIconCache>() {
            @Override
            public void onChanged(@Nullable ControlHomeIconCache controlHomeIconCache) {
                // A new integration cache rebuilds the layout as needed and uses the cache's own
                // changed flag as the mode.
                update(controlHomeIconCache.getIconMap(),controlHomeIconCache.isChanged());
            }
        });
        // The icon view is created once and reused by both layouts.
        mHomeIconView = new ControlHomeIconView(getContext());
        initData();
    }

    private void initData() {
        // Cached data is applied at once so the header is not empty while requests run.
        HashMap<String, List<CenterControlData>> map = mViewModel.getInitControlData();
        ArrayList<CenterControlData> mControlIcons = mViewModel.getInitIconControlData();
        if (map != null && map.size() > 0) {
            update(map, mViewModel.isIntegration(map));
        }
        if (mControlIcons != null && mControlIcons.size() > 0) {
            iconUpdate(mControlIcons);
        }
    }

    /**
     * 创建整合View
     */
    private void createIntegrationView(){
        // All children are removed first, so the shared icon view can be re-parented into the
        // integration banner.
        removeAllViews();
        if(mIntegrationBanner==null) {
            mIntegrationBanner = new ControlIntegrationBanner(getContext());
        }
        //注销无必要参数
        if(mHomeBanner!=null){
            mHomeBanner = null;
        }
        if(mMarquee!=null){
            mMarquee = null;
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // updateSkin runs after update has set mType to 1, so the icon view gets the transparent
        // background.
        updateSkin();
        mIntegrationBanner.addView(mHomeIconView,layoutParams);
        addView(mIntegrationBanner);
    }

    /**
     * 创建正常View
     */
    private void createNormalView(){
        // Switching here from integration mode always finds the banner and marquee null, so both
        // are recreated and added in order before the icon view.
        removeAllViews();
        if(mHomeBanner==null) {
            mHomeBanner = new ControlHomeBanner(getContext());
            addView(mHomeBanner);
        }
        if(mMarquee==null){
            mMarquee =new ControlHomeMarquee(getContext());
            mMarquee.setId(R.id.general_view_id_1);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            addView(mMarquee,layoutParams);
        }
        //注销无必要参数
        if(mIntegrationBanner!=null){
            // The integration banner's children are removed so the shared icon view is released
            // before it is added here.
            mIntegrationBanner.removeAllViews();
            mIntegrationBanner = null;
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        updateSkin();
        addView(mHomeIconView,layoutParams);
    }

    /**
     * 更新
     * @param isIntegration 是否整合
     */
    public void update(HashMap<String, List<CenterControlData>> map, boolean isIntegration) {
        // Map keys select the data: "4" feeds the integration banner, "2" the normal banner and
        // "21" the marquee. The child views are rebuilt only when the mode differs from mType.
        if(isIntegration){
            if(mType!=1) {
                mType = 1;
                createIntegrationView();
            }
            mIntegrationBanner.update(map.get("4"));
        }else {
            if(mType!=0) {
                mType = 0;
                createNormalView();
            }
            if (map.containsKey("2")) {
                mHomeBanner.update(map.get("2"));
            }
            if (map.containsKey("21")) {
                mMarquee.update(map.get("21"));
            } else {
                // If the map has no marquee data, the marquee is hidden instead of being left with
                // old content.
                mMarquee.setVisibility(View.GONE);
            }
        }

    }

    /**
     * 更新皮肤
     */
    public void updateSkin(){
        if(mHomeIconView!=null) {
            // Normal mode gets an opaque skin background for the icon area; integration mode gets
            // a transparent one so the banner shows through.
            if(mType==0){
                mHomeIconView.setTag(R.id.skin_tag_id, "skin:bg_ffffff_1F212D:background");
            }else{
                mHomeIconView.setTag(R.id.skin_tag_id, "skin:bg_transparent:background");
            }
            SkinManager.getInstance().applySkinToView(mHomeIconView);
        }
        if(mMarquee!=null) {
            mMarquee.setTag(R.id.skin_tag_id, "skin:bg_fff7ea_1F212D:background");
            SkinManager.getInstance().applySkinToView(mMarquee);
        }
    }

    /**
     * Icon data is handed straight to the shared icon view.
     */
    public synchronized void iconUpdate(List<CenterControlData> mControlData) {
        mHomeIconView.update(mControlData);
    }

    /**
     * 手动进行申请数据
     */
    public void request(){
        mViewModel.request();
    }

    /**
     * 数字管家图标更新
     */
    public void updateHomeIcon(){
        // The flag is cleared before reloading, so one request to update causes only one reload
        // from the view model's cached icon data.
        if(ControlHomeDataUtils.needUpdate){
            ControlHomeDataUtils.needUpdate = false;
            iconUpdate(mViewModel.getInitIconControlData());
        }
    }
}
