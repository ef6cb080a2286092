/*
 * Hosts one home-screen page at a time inside a LinearLayout container and tracks back navigation
 * between pages. openView looks up a ViewRegistration by id in HomeViewRegistry, then reuses the
 * BaseView cached under the view class's simple name or builds one reflectively. It then pauses
 * the previous page, swaps the new page's root view into the container and notifies observers with
 * the page's id. Ids in primaryIds are pushed onto primaryStack, and goBack pops the stack whose
 * id set holds the current page's id and reopens the new top. setContainer must be called before
 * openView, because the container supplies the Context and receives the view.
 */
package com.wellebex.winner.business.home.manager;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.winner.business.base.BaseView;
import com.wellebex.winner.business.utils.StorageUtils;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Observable;
import java.util.Set;
import java.util.Stack;

public class HomeViewManager extends Observable {

    /**
     * Eagerly created singleton, so its constructor and the config read in
     * isBottomMenuFunctionEnabled run when this class is first loaded.
     */
    private static HomeViewManager instance = new HomeViewManager();
    private LinearLayout container;
    private BaseView currentView;

    /**
     * Set by goBack or setCurrentId to the id being left. When it is non-empty, openView calls
     * onPop on the outgoing view and clears it, so forward navigation only pauses the old page.
     */
    private String currentId = null;

    /**
     * Id groups; goBack uses the group that holds the current page's id to choose which stack to
     * pop.
     */
    private Set<String> tertiaryIds;
    private Set<String> primaryIds;
    private Set<String> secondaryIds;

    /**
     * Back-navigation stacks of ids; within this class only primaryStack is pushed, in openView,
     * and the others are reached through their getters.
     */
    private Stack<String> tertiaryStack;
    private Stack<String> primaryStack;
    private Stack<String> secondaryStack;
    /**
     * Constructed views keyed by the view class's simple name, so every id registered to the same
     * class shares one instance.
     */
    private static Map<String, BaseView> viewCache;

    static {
        // With enough storage, views are held strongly. Otherwise SoftReferenceMap lets the
        // collector reclaim cached views, and openView then builds them again.
        if (StorageUtils.hasEnoughStorage()) {
            viewCache = new HashMap<String, BaseView>();
        } else {
            viewCache = new SoftReferenceMap<String, BaseView>();
        }
    }

    private HomeViewManager() {
        tertiaryIds = new HashSet<String>();
        primaryIds = new HashSet<String>();
        secondaryIds = new HashSet<String>();
        tertiaryStack = new Stack<String>();
        primaryStack = new Stack<String>();
        secondaryStack = new Stack<String>();

        // Id 1-18 joins the tertiary group only when the bottom_menu_function config does not list
        // it.
        if (!isBottomMenuFunctionEnabled()) tertiaryIds.add("1-18");

        primaryIds.add(HomeViewRegistry.menuItem1_10);
        primaryIds.add(HomeViewRegistry.menuItem1_21_31_1);
        primaryIds.add(HomeViewRegistry.menuItem1_36);
        primaryIds.add(HomeViewRegistry.menuItem1_68);
        primaryIds.add(HomeViewRegistry.menuItem1_9);
        primaryIds.add(HomeViewRegistry.menuItem1_8);
        primaryIds.add("1-27");
        primaryIds.add("1-17");
        primaryIds.add("1-48");
        primaryIds.add("1-48-1");
        primaryIds.add("1-14");
        primaryIds.add("1-14-1");
        primaryIds.add("1-35");
        primaryIds.add("1-13-1");
        primaryIds.add("1-13");
        primaryIds.add("1-35-1");


        secondaryIds.add("1-21-4");
        secondaryIds.add("1-21-11");
    }

    public static HomeViewManager getInstance() {
        return instance;
    }

    public Set<String> getTertiaryIds() {
        return tertiaryIds;
    }

    public Set<String> getPrimaryIds() {
        return primaryIds;
    }

    public Set<String> getSecondaryIds() {
        return secondaryIds;
    }

    public void setContainer(LinearLayout container) {
        this.container = container;
    }

    public Stack<String> getTertiaryStack() {
        return tertiaryStack;
    }

    public Stack<String> getPrimaryStack() {
        return primaryStack;
    }

    public Stack<String> getSecondaryStack() {
        return secondaryStack;
    }

    /**
     * Returns the cached view for the class registered under targetId without building one. It
     * returns null when nothing is cached or the registration has no class; targetId is expected
     * to be registered.
     */
    public BaseView getCachedView(String targetId) {
        BaseView baseView = null;
        ViewRegistration vr = HomeViewRegistry.getInstance().getRegistry().get(targetId);
        Class<? extends BaseView> currentViewClass = vr.getViewClass();
        if (currentViewClass != null && viewCache.containsKey(currentViewClass.getSimpleName())) {
            baseView = viewCache.get(currentViewClass.getSimpleName());
        }
        return baseView;
    }

    /**
     * Returns false when targetId is unregistered or the view cannot be built; otherwise it shows
     * the view and returns true. A cached view receives param only when param is non-null, so a
     * null param leaves its earlier bundle in place.
     */
    public boolean openView(String targetId, Bundle param) {
        LinearLayout container = this.container;
        ViewRegistration vr = HomeViewRegistry.getInstance().getRegistry().get(targetId);
        if (vr == null) {
            return false;
        } else {
            Class<? extends BaseView> currentViewClass = vr.getViewClass();
            LogUtils2.debug(String.class, "目标类是" + currentViewClass.toString());
            BaseView view = null;
            if (viewCache.containsKey(currentViewClass.getSimpleName())) {
                view = viewCache.get(currentViewClass.getSimpleName());
                if (view != null && param != null) view.setBundle(param);
            }
            if (view == null) {
                try {
                    LogUtils2.debug(currentViewClass, currentViewClass + "before construct");
                    // Each registered class needs a public (Context, String, Bundle) constructor.
                    // Otherwise getConstructor throws NoSuchMethodException, which is logged and
                    // leads to a false return.
                    Constructor ctor = currentViewClass.getConstructor(new Class[]{Context.class, String.class, Bundle.class});
                    LogUtils2.debug(currentViewClass, currentViewClass + "home has started");
                    view = (BaseView) ctor.newInstance(container.getContext(), targetId, param);
                    LogUtils2.debug(currentViewClass, "home has created");
                    // Cached before it is shown, so a later openView for any id mapped to the same
                    // class reuses this instance.
                    viewCache.put(currentViewClass.getSimpleName(), view);
                } catch (NullPointerException ex) {
                    LogUtils2.error("view construct has error");
                    LogUtils2.error("HSEXCEPTION", ex.getMessage());
                } catch (Exception ex) {
                    LogUtils2.error("HSEXCEPTION", ex.getMessage());
                }
                if (view == null) return false;
            }
            // The outgoing page is always paused, and it is also popped when goBack has set
            // currentId.
            if (currentView != null) {
                currentView.onPause();
                if (!TextUtils.isEmpty(currentId)) {
                    currentView.onPop();
                    currentId = null;
                }
            }
            container.removeAllViews();
            View v = view.getView();
            // onResume runs only when a page was already showing, so the first page opened gets no
            // onResume here.
            if (currentView != null) view.onResume();
            currentView = view;
            // setChanged comes first because Observable delivers notifyObservers only after it.
            publishViewId(view.getId());
            // A cached root view can still be attached to an earlier parent, and Android's addView
            // throws IllegalStateException for a child that already has one, so that parent is
            // cleared first.
            if (view.getView().getParent() != null) {
                ViewParent vp = view.getView().getParent();
                if (vp instanceof ViewGroup)
                    ((ViewGroup) vp).removeAllViews();
            }
            container.addView(v);
            // Only primary ids are recorded; the base id used to seed an empty stack depends on
            // the broker variant.
            if (primaryIds.contains(targetId)) {
                if (CommonUtils.isBrokerVariant5()) {
                    pushIfAbsent(HomeViewManager.getInstance().getPrimaryStack(),targetId,"1-71");
                } else {
                    pushIfAbsent(HomeViewManager.getInstance().getPrimaryStack(),targetId,HomeViewRegistry.menuItem1_21_31);
                }
            }
            return true;
        }
    }

    /**
     * True when some stack holds more than one id and the current page is none of 1-7, 1-4,
     * menuItem1_21_31 or 1-55. A current view must already be set.
     */
    public boolean canGoBack() {
        if (primaryStack.size() > 1 || secondaryStack.size() > 1 || tertiaryStack.size() > 1) {
            if (!"1-7".equals(HomeViewManager.getInstance().getCurrentView().getId())
                    && !"1-4".equals(HomeViewManager.getInstance().getCurrentView().getId())
                    && !HomeViewRegistry.menuItem1_21_31.equals(HomeViewManager.getInstance().getCurrentView().getId())
                    && !"1-55".equals(HomeViewManager.getInstance().getCurrentView().getId()))
                return true;
        }
        return false;
    }

    /**
     * currentId is set before openView so that the page being left gets onPop. If the current id
     * is in no group, targetId stays null, the registry lookup finds nothing and openView returns
     * false.
     */
    public void goBack() {
        try {
            if (primaryStack.isEmpty() && secondaryStack.isEmpty() && tertiaryStack.isEmpty())
                throw new Exception("没返回元素了，竟然有返回键");
        } catch (Exception e) {
            LogUtils2.error("HSEXCEPTION", e.getMessage());
        }
        String targetId = null;
        currentId = HomeViewManager.getInstance().getCurrentView().getId();
        if (primaryIds.contains(currentId)) {
            targetId = popAndPeek(primaryStack);
        } else if (secondaryIds.contains(currentId)) {
            targetId = popAndPeek(secondaryStack);
        } else if (tertiaryIds.contains(currentId)) {
            targetId = popAndPeek(tertiaryStack);
        }
        HomeViewManager.getInstance().openView(targetId, null);
    }

    /**
     * Removes the top id and returns the one beneath it. The stack needs at least two entries,
     * because pop or peek on an empty Stack throws EmptyStackException. Example: [1-21-31, 1-10]
     * returns 1-21-31.
     */
    public String popAndPeek(Stack stack) {
        stack.pop();
        return String.valueOf(stack.peek());
    }

    private void publishViewId(String targetId) {
        setChanged();
        notifyObservers(targetId);
    }

    public BaseView getCurrentView() {
        return this.currentView;
    }

    /**
     * Looks the key up in viewCache directly; the entries that openView stores are keyed by a view
     * class's simple name.
     */
    public boolean isViewCached(String targetId) {
        return viewCache.containsKey(targetId) && viewCache.get(targetId) != null;
    }

    public void setCurrentId(String currentId) {
        this.currentId = currentId;
    }

    /**
     * Seeds an empty stack with planItem, then pushes targetId unless it is already on top.
     * Example: on an empty stack, opening 1-10 gives [1-21-31, 1-10], and opening 1-10 again
     * leaves it unchanged.
     */
    private void pushIfAbsent(Stack<String> targetStack, String targetId, String planItem) {
        if (targetStack.isEmpty()) targetStack.push(planItem);
        if (!targetStack.peek().equals(targetId)) {
            targetStack.push(targetId);
        }
    }

    /**
     * True when the bottom_menu_function config string contains 1-18 anywhere as a substring.
     */
    private boolean isBottomMenuFunctionEnabled() {
        return AppConfigManager.getInstance().getParamConfig().getString("bottom_menu_function").contains("1-18");
    }

}
