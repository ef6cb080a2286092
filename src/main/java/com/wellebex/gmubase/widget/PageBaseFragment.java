/*
 * Base fragment for a hybrid page. onCreate reads its GMU config from the arguments and pushes the
 * page onto the page manager's stack; onDestroy removes it. Title-bar and status-bar calls go to
 * the host when it is a PageBaseActivity. Title-bar changes are also written into the config's
 * navigationBar JSON. Since close finishes the host activity, each page assumes it fills a wrapper
 * activity of its own.
 */
package com.wellebex.gmubase.widget;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.wellebex.gmubase.manager.GmuConfig;
import com.wellebex.gmubase.manager.HybridCore;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * A hybrid page shown as a Fragment inside a PageBaseActivity (FragmentWrapperActivity). It
 * joins the page stack when created and leaves it when destroyed; title-bar and status-bar
 * changes go to its host activity and are saved in its GMU config.
 */
public class PageBaseFragment extends Fragment implements IHybridPage {

    private String pageId;
    /**
     * Defaults to true and is passed to pushPage, so pages are cached unless setCached(false) is
     * called before onCreate.
     */
    private boolean cached = true;
    private boolean isPage = true;
    private boolean preLoad;
    protected GmuConfig mGmuConfig;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // FragmentWrapperActivity passes the intent extras as arguments, so the config arrives
            // under this extras key. Without it, mGmuConfig stays null and the config writes below
            // do nothing.
            mGmuConfig = args.getParcelable("bundle_key_gmu_config");
        }
        if (pageId == null) {
            // The id is only generated when setPageId was not called first. It is the class name
            // followed directly by the identity hash, for example "...CommonWebFragment" +
            // "123456" with no separator.
            pageId = getClass().getName() + System.identityHashCode(this);
        }
        HybridCore.getInstance().getPageManager().pushPage(this, pageId, cached);
    }

    @Override
    public void onDestroy() {
        // The page leaves the stack before the Fragment's own teardown runs.
        HybridCore.getInstance().getPageManager().removePage(this);
        super.onDestroy();
    }

    protected PageBaseActivity host() {
        // Returns null both when the fragment is detached and when the host is another activity
        // type, so callers check for null before forwarding.
        return getActivity() instanceof PageBaseActivity ? (PageBaseActivity) getActivity() : null;
    }

    public GmuConfig getGMUConfig() {
        return mGmuConfig;
    }

    /** Keeps a title-bar change in this page's GMU config (the host applies it). */
    public void save2GmuConfig(String key, Object value) {
        if (host() != null) {
            // The host applies the change to the visible bar; the write below keeps it in this
            // page's own config as well.
            host().save2GmuConfig(key, value);
        }
        if (mGmuConfig != null) {
            JSONObject nav = mGmuConfig.getNavigationBar();
            if (nav != null) {
                try {
                    // Under org.json, putting a null value removes the key. A JSONException, for
                    // example from a non-finite double, is dropped and leaves the config
                    // unchanged.
                    nav.put(key, value);
                } catch (JSONException ignored) {
                }
            }
        }
    }

    /** Removes a saved title-bar item. */
    public void save2RemoveGmuConfig(String key, Object value) {
        if (host() != null) {
            // The host receives the key with a null value, and the value argument is not used.
            host().save2GmuConfig(key, null);
        }
        if (mGmuConfig != null) {
            JSONObject nav = mGmuConfig.getNavigationBar();
            if (nav != null) {
                nav.remove(key);
            }
        }
    }

    public void setStausBarTextColor(int color) {
        if (host() != null) {
            host().setStausBarTextColor(color);
        }
    }

    public void setImmersiveMode(boolean immersive) {
        if (host() != null) {
            host().setImmersiveMode(immersive);
        }
    }

    @Override
    public String getPageId() {
        return pageId;
    }

    @Override
    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    @Override
    public boolean isCached() {
        return cached;
    }

    @Override
    public void setCached(boolean cached) {
        this.cached = cached;
    }

    @Override
    public boolean isPage() {
        return isPage;
    }

    @Override
    public void setIsPage(boolean isPage) {
        this.isPage = isPage;
    }

    @Override
    public boolean isPreLoad() {
        return preLoad;
    }

    @Override
    public void setPreLoad(boolean preLoad) {
        this.preLoad = preLoad;
    }

    @Override
    public boolean isEnableAnimation() {
        // Always true, so every page of this type opens and closes with animation.
        return true;
    }

    @Override
    public void close() {
        // Finishing the activity rather than popping the fragment closes the whole wrapper screen;
        // nothing happens when the fragment is detached.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void refreshPage() {
    }

    @Override
    public Map<String, String> outputParams() {
        return null;
    }

    @Override
    public Object onMessage(String messageType, Object msg) {
        return null;
    }

    @Override
    public void setTabBarCallback(FragmentGroup.ITabBarCallback callback) {
    }

    @Override
    public void onBackButtonClicked(View view) {
        // Back goes through close, so subclasses that override close also change the back button's
        // behaviour.
        close();
    }

    @Override
    public void onLeft1ButtonClicked(View view) {
    }

    @Override
    public void onLeft2ButtonClicked(View view) {
    }

    @Override
    public void onRight1ButtonClicked(View view) {
    }

    @Override
    public void onRight2ButtonClicked(View view) {
    }
}
