package com.wellebex.gmubase.widget;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import java.util.Map;

/**
 * A page of the hybrid framework: an id on the page stack, caching and preloading, messages
 * from the framework, the title-bar buttons.
 */
public interface IHybridPage {

    String getPageId();

    void setPageId(String pageId);

    boolean isCached();

    void setCached(boolean cached);

    boolean isPage();

    void setIsPage(boolean isPage);

    boolean isPreLoad();

    void setPreLoad(boolean preLoad);

    boolean isEnableAnimation();

    FragmentActivity getActivity();

    void close();

    void refreshPage();

    Map<String, String> outputParams();

    Object onMessage(String messageType, Object msg);

    void setTabBarCallback(FragmentGroup.ITabBarCallback callback);

    void onBackButtonClicked(View view);

    void onLeft1ButtonClicked(View view);

    void onLeft2ButtonClicked(View view);

    void onRight1ButtonClicked(View view);

    void onRight2ButtonClicked(View view);
}
