/*
 * Tracks the app's open pages (activities, fragments and hybrid page objects) as an ordered back
 * stack of page ids. Each id maps to a wrapper that can close, show or hide its object. Pushing
 * adds an id to both the map and the stack. The back methods trim the stack from the top down to a
 * target index, finishing activities or removing fragments, while a stack of saved floor indices
 * keeps back navigation from dropping below a nested app's first page. Hidden pages leave the
 * stack but stay mapped through a separate hidden list, and history items are pruned whenever an
 * id leaves the stack.
 */
package com.wellebex.gmubase.manager;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.wellebex.gmubase.utils.LogUtils;
import com.wellebex.gmubase.widget.IHybridPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.UUID;

public class PageManager {

    private static final String TAG = PageManager.class.getName();
    /**
     * Set by the constructor, so the most recently created instance is the one getInstance
     * returns; stays null until one is constructed.
     */
    private static PageManager mInstance = null;

    /**
     * Maps each page id to its wrapped page object; holds stacked pages, hidden pages and pages
     * stored without being stacked.
     */
    private HashMap<String, PageObject> mCachePageMap;
    /**
     * Back stack of page ids in push order with the top last; indices into this list are what
     * back(int) and the app-status floors refer to.
     */
    private ArrayList<String> mHybridPageList;
    /**
     * Ids of pages taken off the back stack by hidePage while their wrappers stay in the map.
     */
    private ArrayList<String> mHiddenPageList;
    /**
     * History entries keyed by page id; removeInfo prunes an entry whenever its id is removed from
     * the back stack.
     */
    private ArrayList<PageInfoItem> mPageInfoList;

    /**
     * When true, a fragment on top of the stack counts as one back step instead of being popped
     * together with the entry below it.
     */
    private boolean hasCustomPageManager = false;
    /**
     * Stack of Integer floor indices, one pushed per nested app entered; the top value is the
     * lowest stack index that back() and backButtonClick may trim to.
     */
    private ArrayList mAppStatusList;
    /**
     * Floor stack of the same shape as mAppStatusList, read and written only by entryNewXUI and
     * exitNewXUI.
     */
    private ArrayList mXUIAppStatusList;

    /**
     * Press counter for the double-press exit at the root: 0 means no recent press, 1 means a
     * first press happened within the last three seconds.
     */
    int count = 0;

    /**
     * Callback invoked when a back request targets index 0, the root page.
     */
    public interface PageBackIndex0Interface{
        void onReceivePageBackIndex0();
    }

    /**
     * When set, the root-page back request is handed to this listener and the double-press exit
     * logic is skipped entirely.
     */
    public PageBackIndex0Interface pageBackIndex0Listener = null;

    /**
     * Registers itself as the shared instance before building empty collections; the two
     * app-status floor lists stay null until first used.
     */
    protected PageManager() {
        mInstance = this;
        this.mCachePageMap = new HashMap<String, PageObject>();
        this.mHybridPageList = new ArrayList<String>();
        this.mHiddenPageList = new ArrayList<String>();
        this.mPageInfoList = new ArrayList<PageInfoItem>();
    }

    /**
     * Logs and returns null when no instance has been constructed yet, so callers must handle a
     * null result.
     */
    @Deprecated
    public static PageManager getInstance() {
        if (null == mInstance) {
            LogUtils.d(TAG, "PageManager hasn't been created, please first create it by new PageManager().");
        }

        return mInstance;
    }

    //页面返回
    public void back() {

        // This initial value is only a placeholder; every branch below overwrites pageCount before
        // it is compared or used.
        int pageCount = mHybridPageList.size();

        boolean flag = true;

        // With a nested-app floor present, the target index is computed first and back is refused
        // when it would reach or go below the floor. Example: 5 pages, activity on top, floor 3
        // gives target 4 > 3 so back proceeds; with floor 4 the target equals the floor and
        // nothing happens.
        if (mAppStatusList != null && mAppStatusList.size() > 0) {
            if (hasCustomPageManager && getCurrentPage() instanceof Fragment) {
                pageCount = mHybridPageList.size() - 1;
            } else {
                // Without a custom manager, a fragment on top is popped together with the entry
                // beneath it, so the target is size - 2. Example: 4 entries with a fragment on top
                // trims indices 2 and 3.
                if (getCurrentPage() instanceof Fragment) {
                    pageCount = mHybridPageList.size() - 2;
                } else {
                    pageCount = mHybridPageList.size() - 1;
                }
            }

            if (pageCount <= ((Integer) mAppStatusList.get(mAppStatusList.size() - 1)).intValue()) {
                flag = false;
            }
        }

        // The target is recomputed with the same rule as above and passed to back(int), which
        // removes every entry from that index up to the top.
        if (flag) {
            if (hasCustomPageManager && getCurrentPage() instanceof Fragment) {
                pageCount = mHybridPageList.size() - 1;
                back(pageCount);
            } else {
                if (getCurrentPage() instanceof Fragment) {
                    pageCount = mHybridPageList.size() - 2;
                    back(pageCount);
                } else {
                    pageCount = mHybridPageList.size() - 1;
                    back(pageCount);
                }
            }
        }
    }

    public void setPageBackIndex0Listener(PageBackIndex0Interface listener){
        pageBackIndex0Listener = listener;
    }


    /**
     * Removes stack entries from the top down to and including index. Index 0 means the root is
     * being left; a negative index clears the whole stack because the loop's lower bound then
     * becomes 0.
     */
    public void back(int index) {
        if (index == 0) {//Activity表示程序要退出了 没必要走下面的代码了
            if(pageBackIndex0Listener != null){
                pageBackIndex0Listener.onReceivePageBackIndex0();
            }else{
                // The first press arms the counter and schedules a reset after 3000 ms; a second
                // press inside that window closes every page, clears and nulls all three
                // collections, and ends the process.
                if(count == 0){
                    count ++;
                    // A Handler created this way binds to the calling thread's looper, so this
                    // path must run on a looper thread such as the main thread.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            count = 0;
                        }
                    }, 3000);

                }else if(count == 1){
                    // clearAllPages relies on the collections to find and close pages, so it has
                    // to run before they are cleared and set to null.
                    clearAllPages();

                    if (mHybridPageList != null) {
                        mHybridPageList.clear();
                        mHybridPageList = null;
                    }
                    if (mHiddenPageList != null) {
                        mHiddenPageList.clear();
                        mHiddenPageList = null;
                    }
                    if (mCachePageMap != null) {
                        mCachePageMap.clear();
                        mCachePageMap = null;
                    }

                    System.exit(0);
                }
            }

        } else {
            ArrayList<FragmentActivity> mFa = new ArrayList<FragmentActivity>();

            // Walks from the top down so each remove(i) cannot shift indices still to be visited;
            // every removed id also leaves the map and the info list.
            synchronized (mHybridPageList) {
                for (int i = mHybridPageList.size() - 1; i >= index && i > -1; i--) {
                    String pageId = mHybridPageList.remove(i);
                    PageObject po = mCachePageMap.remove(pageId);
                    removeInfo(pageId);

                    // Activities are finished only if they are not already finishing, to avoid a
                    // second finish call.
                    if (po != null && po.isActivity()) {
                        FragmentActivity activity = (FragmentActivity) po.getObject();
                        if (!activity.isFinishing()) {
                            activity.finish();
                        }
                    } else if (po != null && po.isFragment()) {
                        Fragment fragment = (Fragment) po.getObject();
                        FragmentActivity activity = fragment.getActivity();
                        if (activity != null) {
                            FragmentManager fragmentManager = activity.getSupportFragmentManager();
                            FragmentTransaction ft = fragmentManager.beginTransaction();
                            // A fragment whose host has no fragment back-stack entries is not
                            // removed by itself; its host activity is queued to be finished
                            // afterwards. Otherwise the fragment is removed in its own committed
                            // transaction.
                            if (fragmentManager.getBackStackEntryCount() == 0 && activity != null) {
                                mFa.add(activity);    //待finish的activity集合
                            } else {
                                ft.remove(fragment);
                                ft.commit();
                            }
                        }
                    }
                }
            }

            // A queued host activity may still sit on the stack below the trimmed range; for each
            // one, the first stack entry wrapping it is removed from the stack, map and info list,
            // and the activity is finished.
            if (mFa.size() != 0) {
                synchronized (mHybridPageList) {
                    for (int j = 0; j < mFa.size(); j++) {
                        // The index only advances on a miss; after a removal the loop breaks, so
                        // the shifted list is never read at the old index.
                        for (int i = 0; i < mHybridPageList.size();) {
                            Object obj = mFa.get(j);
                            String pageId = mHybridPageList.get(i);
                            PageObject po = mCachePageMap.get(pageId);
                            if (po != null && obj.equals(po.getObject())) {
                                mHybridPageList.remove(i);
                                mCachePageMap.remove(pageId);
                                removeInfo(pageId);
                                ((FragmentActivity) obj).finish();
                                break;
                            }
                            i++;
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles a back-button press with the same target and floor rules as back(), inlining
     * back(int)'s body so it can show a prompt on the first root press.
     */
    public void backButtonClick() {

        int pageCount = mHybridPageList.size();

        boolean flag = true;

        if (mAppStatusList != null && mAppStatusList.size() > 0) {
            if (hasCustomPageManager && getCurrentPage() instanceof Fragment) {
                pageCount = mHybridPageList.size() - 1;
            } else {
                if (getCurrentPage() instanceof Fragment) {
                    pageCount = mHybridPageList.size() - 2;
                } else {
                    pageCount = mHybridPageList.size() - 1;
                }
            }

            if (pageCount <= ((Integer) mAppStatusList.get(mAppStatusList.size() - 1)).intValue()) {
                flag = false;
            }
        }

        // Does nothing when the target would reach or go below the current nested-app floor.
        if (!flag){
            return;
        }

        if (hasCustomPageManager && getCurrentPage() instanceof Fragment) {
            pageCount = mHybridPageList.size() - 1;
        } else {
            if (getCurrentPage() instanceof Fragment) {
                pageCount = mHybridPageList.size() - 2;
            } else {
                pageCount = mHybridPageList.size() - 1;
            }
        }

        // From here the steps mirror back(int) applied to this index.
        int index = pageCount;

        if (index == 0) {//Activity表示程序要退出了 没必要走下面的代码了
            if(pageBackIndex0Listener != null){
                pageBackIndex0Listener.onReceivePageBackIndex0();
            }else{
                if(count == 0){
                    // Shows a short centered toast through HybridCore's context before arming the
                    // three-second reset, so the user sees the prompt on the first press.
                    Toast toast = Toast.makeText(HybridCore.getInstance().getContext(), "再按一次退出程序", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 20);
                    toast.show();

                    count ++;
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            count = 0;
                        }
                    }, 3000);

                }else if(count == 1){
                    // Same shutdown order as in back(int): pages are closed while the collections
                    // still exist, then they are cleared and nulled.
                    clearAllPages();

                    if (mHybridPageList != null) {
                        mHybridPageList.clear();
                        mHybridPageList = null;
                    }
                    if (mHiddenPageList != null) {
                        mHiddenPageList.clear();
                        mHiddenPageList = null;
                    }
                    if (mCachePageMap != null) {
                        mCachePageMap.clear();
                        mCachePageMap = null;
                    }

                    System.exit(0);
                }
            }

        } else {
            ArrayList<FragmentActivity> mFa = new ArrayList<FragmentActivity>();

            // Same top-down trim as back(int): ids leave the stack, map and info list, activities
            // finish, and fragments are removed or their host is queued.
            synchronized (mHybridPageList) {
                for (int i = mHybridPageList.size() - 1; i >= index && i > -1; i--) {
                    String pageId = mHybridPageList.remove(i);
                    PageObject po = mCachePageMap.remove(pageId);
                    removeInfo(pageId);

                    if (po != null && po.isActivity()) {
                        FragmentActivity activity = (FragmentActivity) po.getObject();
                        if (!activity.isFinishing()) {
                            activity.finish();
                        }
                    } else if (po != null && po.isFragment()) {
                        Fragment fragment = (Fragment) po.getObject();
                        FragmentActivity activity = fragment.getActivity();
                        if (activity != null) {
                            FragmentManager fragmentManager = activity.getSupportFragmentManager();
                            FragmentTransaction ft = fragmentManager.beginTransaction();
                            if (fragmentManager.getBackStackEntryCount() == 0 && activity != null) {
                                mFa.add(activity);    //待finish的activity集合
                            } else {
                                ft.remove(fragment);
                                ft.commit();
                            }
                        }
                    }
                }
            }

            // Queued host activities are found on the remaining stack, unregistered and finished,
            // exactly as in back(int).
            if (mFa.size() != 0) {
                synchronized (mHybridPageList) {
                    for (int j = 0; j < mFa.size(); j++) {
                        for (int i = 0; i < mHybridPageList.size();) {
                            Object obj = mFa.get(j);
                            String pageId = mHybridPageList.get(i);
                            PageObject po = mCachePageMap.get(pageId);
                            if (po != null && obj.equals(po.getObject())) {
                                mHybridPageList.remove(i);
                                mCachePageMap.remove(pageId);
                                removeInfo(pageId);
                                ((FragmentActivity) obj).finish();
                                break;
                            }
                            i++;
                        }
                    }
                }
            }
        }
    }

    /**
     * Searches the stack from the top for the wrapper whose reported id matches. For IHybridPage
     * objects that is the page's own id rather than the map key. It then trims from the match
     * upward, so the matched page closes too. Example: [a, b, c] with b found at 1 calls back(1),
     * closing b and c. A null id targets size - 2, closing the top two entries. No match leaves
     * the stack unchanged.
     */
    public void back(String pageId) {
        int index = mHybridPageList.size() - 1;
        boolean flag = false;

        if (null != pageId){
            synchronized (mHybridPageList) {
                for (; index > -1; index--) {
                    String currentId = mHybridPageList.get(index);
                    PageObject po = mCachePageMap.get(currentId);
                    if (null != po && pageId.equals(po.getPageId())) {
                        flag = true;
                        break;
                    }
                }
            }
        }else {
            index--;
            flag = true;
        }

        if (flag) {
            back(index);
        }
    }

    /**
     * 依据Class名字返回对象
     */
    public Object getPageInstance(Class<?> cls) {
        // Scans the whole map, so hidden and stored-only pages can match as well as stacked ones.
        // HashMap order is unspecified, so with several instances of cls any one of them may be
        // returned. A null cls gives null.
        HashMap<String, PageObject> map = mCachePageMap;
        if (null != cls) {
            for (Entry<String, PageObject> entry : map.entrySet()) {
                String pageId = entry.getKey();
                PageObject po = entry.getValue();
                if (null != po) {
                    Object object = po.getObject();
                    if (null != object && cls.isInstance(object)) {
                        return object;
                    }
                }
            }
        }

        return null;
    }


    /**
     * Matches map keys on the stack directly and trims only the entries above the match, leaving
     * the matched page on top. Example: [a, b, c] with backTo("a") calls back(1), closing b and c.
     * A null id calls back(size - 1), closing only the top entry. An unknown id changes nothing.
     */
    public void backTo(String pageId) {

        int index = mHybridPageList.size() - 1;
        boolean flag = false;

        if (null != pageId) {
            synchronized (mHybridPageList) {
                for (; index > -1; index--) {
                    String currentId = mHybridPageList.get(index);
                    if (pageId.equals(currentId)) {
                        flag = true;
                        break;
                    }
                }
            }
        } else {
            index--;
            flag = true;
        }

        if (flag) {
            back(index + 1);
        }
    }

    /**
     * Repeats back() up to step times but stops early once fewer than three pages remain after a
     * step; a step blocked by a nested-app floor still counts toward step.
     */
    public void backForward(int step) {
        if (null == mHybridPageList || step <= 0) {
            return;
        }

        for (int i = 0; i < step; i++) {
            back();
            if (getPageCount() < 3) {
                break;
            }
        }
    }

    /**
     * Returns the object of the top stack entry, or null when the stack is empty or that id has no
     * wrapper in the map.
     */
    public Object getCurrentPage() {
        Object result = null;

        if (mHybridPageList.size() > 0) {
            String pageId = mHybridPageList.get(mHybridPageList.size() - 1);
            PageObject po = mCachePageMap.get(pageId);
            if (null != po) {
                result = po.getObject();
            }
        }
        return result;
    }

    /**
     * Resolves the top entry to a hosting activity: the activity itself, a fragment's attached
     * activity (null when detached), or a hybrid page's getActivity. A fragment that also
     * implements IHybridPage takes the fragment branch because that check comes first.
     */
    public FragmentActivity getCurrentActivity() {
        FragmentActivity activity = null;

        if (mHybridPageList.size() > 0) {
            String pageId = mHybridPageList.get(mHybridPageList.size() - 1);
            PageObject po = mCachePageMap.get(pageId);
            if (null == po) {
                return activity;
            }

            if (po.isActivity()) {
                activity = (FragmentActivity) po.getObject();
            } else if (po.isFragment()) {
                Fragment fragment = (Fragment) po.getObject();

                FragmentActivity act = fragment.getActivity();


                if (null != act) {
                    activity = act;
                }


            } else if (po.isHybridPage()) {
                IHybridPage hp = (IHybridPage) po.getObject();
                activity = hp.getActivity();
            }
        }

        return activity;
    }

    /**
     * Out-of-range indices, negative ones included, return null instead of throwing.
     */
    public Object getPageAt(int index) {
        Object result = null;
        if (mHybridPageList.size() > index && index >= 0) {
            String pageId = mHybridPageList.get(index);
            PageObject po = mCachePageMap.get(pageId);
            if (null != po) {
                result = po.getObject();
            }
        }

        return result;
    }

    /**
     * Searches from the top, so if an id appears twice the higher index is returned; a null or
     * absent id gives -1.
     */
    public int getPageIndex(String pageId) {
        int index = mHybridPageList.size() - 1;
        if (null != pageId) {
            synchronized (mHybridPageList) {
                for (; index > -1; index--) {
                    String currentId = mHybridPageList.get(index);
                    if (pageId.equals(currentId)) {
                        return index;
                    }
                }
            }
        }

        return -1;
    }

    public int getPageCount() {
        return mHybridPageList.size();
    }

    /**
     * Matches by identity and only among stacked pages; hidden or stored-only pages report false.
     */
    public boolean containPage(Object page) {
        boolean result = false;
        synchronized (mHybridPageList) {
            for (int i = mHybridPageList.size() - 1; i > -1; i--) {
                String pageId = mHybridPageList.get(i);
                PageObject po = mCachePageMap.get(pageId);
                if (po != null && po.getObject() == page) {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Reads the map directly, so hidden and stored-only pages are found as well as stacked ones; a
     * null or empty id returns null.
     */
    public Object getPage(String pageId) {
        Object result = null;

        if (null == pageId || TextUtils.isEmpty(pageId)) {
            return result;
        }

        synchronized (mCachePageMap) {
            PageObject po = mCachePageMap.get(pageId);
            if (null == po) {
                result = null;
            } else {
                result = po.getObject();
            }
        }

        return result;
    }

    /**
     * 判断页面是否创建过
     */
    public Object pageIsCreated(String id, Class<?> cls) {
        // Returns the object only when the map key, the wrapper's reported id and the requested
        // type all agree. Because an IHybridPage reports its own live id, such a page whose id no
        // longer equals its map key is not matched.
        Object result = null;

        if (null == id || TextUtils.isEmpty(id) || null == cls) {
            return null;
        }

        synchronized (mCachePageMap) {
            PageObject po = mCachePageMap.get(id);
            if (null != po && id.equals(po.getPageId()) && cls.isInstance(po.getObject())) {
                result = po.getObject();

            }
        }

        return result;
    }

    /**
     * Identity match over hidden ids only; a page that is stacked but not hidden returns false.
     */
    public boolean isHiddenPage(Object container) {
        boolean result = false;
        int length = mHiddenPageList.size();

        for (int i = 0; i < length; i++) {
            String pageId = mHiddenPageList.get(i);
            PageObject obj = mCachePageMap.get(pageId);

            if (null != obj && obj.getObject() == container) {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * Same resolution as getCurrentActivity but for any object, checking IHybridPage before
     * Fragment and FragmentActivity; other types and null return null.
     */
    public FragmentActivity getContainerActivity(Object container) {
        FragmentActivity activity = null;
        if (null == container) {
            return activity;
        }

        if (container instanceof IHybridPage) {
            IHybridPage page = (IHybridPage) container;
            activity = page.getActivity();
        } else if (container instanceof Fragment) {
            Fragment fragment = (Fragment) container;
            activity = fragment.getActivity();
        } else if (container instanceof FragmentActivity) {
            activity = (FragmentActivity) container;
        }

        return activity;
    }

    public void clearAllPages() { //退出所有模块  但不退出SDK
        // back(-1) trims every stack entry; hidden pages and pages only stored in the map stay
        // mapped.
        this.back(-1);
    }

    /**
     * Drops every hidden page from the hidden list and the map without closing it; iterating from
     * the end keeps each removal from shifting the next index read.
     */
    public void clearCachePages() {
        String pageId = null;
        for (int i = mHiddenPageList.size(); i > 0; i --) {
            pageId = mHiddenPageList.remove(i - 1);
            mCachePageMap.remove(pageId);
        }
    }

    /**
     * Returns the cached flag of the first map entry whose object equals the argument, and false
     * when nothing matches or the argument is null.
     */
    public boolean isCachedPage(Object object) {
        boolean result = false;

        if (null != object) {
            synchronized (mCachePageMap) {
                Iterator<Entry<String, PageObject>> iterator = mCachePageMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Entry<String, PageObject> entry = iterator.next();
                    PageObject po = entry.getValue();
                    if (null != po) {
                        if (po.getObject().equals(object)) {
                            // 如果该页面被标记为需要缓存
                            return po.isCached();
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * Resolves the given page to its host activity, then closes every mapped page other than that
     * activity whose wrapper is not cached. Pages are collected during the scan and closed
     * afterwards. Closing leaves their map and stack entries in place.
     */
    private void clearNotCachePages(Object pageObject) {
        ArrayList<PageObject> arrayList = new ArrayList<PageObject>();

        FragmentActivity activity = null;
        if (null != pageObject) {
            if (pageObject instanceof IHybridPage) {
                IHybridPage container = (IHybridPage) pageObject;
                activity = container.getActivity();
            } else if (pageObject instanceof FragmentActivity) {
                activity = (FragmentActivity) pageObject;
            } else if (pageObject instanceof Fragment) {
                activity = ((Fragment) pageObject).getActivity();
            }
        }

        // 查找需要删除的页面
        Iterator<Entry<String, PageObject>> iterator = mCachePageMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Entry<String, PageObject> entry = iterator.next();
            String key = entry.getKey();
            PageObject po = entry.getValue();
            if (null != po) {
                if (!activity.equals(po.getObject())) {
                    if (!po.isCached()) {
                        arrayList.add(po);
                    }
                }
            }
        }

        // 关闭需要删除的页面
        for (PageObject po : arrayList) {
            po.close();
        }
    }

    public void pushPage(Object object, String pageId, boolean iscached) {
        // Only IHybridPage, FragmentActivity and Fragment objects are accepted; anything else, or
        // null, is ignored.
        if ((null == object) || !(object instanceof IHybridPage || object instanceof FragmentActivity || object instanceof Fragment)) {
            return;
        }

        // 判断是否重复压栈
        Iterator<Entry<String, PageObject>> iterator = mCachePageMap.entrySet().iterator();
        // If the same object is already mapped, no new wrapper is made: a missing id falls back to
        // the existing key, and the id is stacked only if it is not already on the stack.
        while (iterator.hasNext()) {
            Entry<String, PageObject> entry = iterator.next();
            PageObject po = entry.getValue();
            if (po.getObject() == object) {
                if (TextUtils.isEmpty(pageId)) {
                    pageId = entry.getKey();
                }
                if (!mHybridPageList.contains(pageId)) {
                    mHybridPageList.add(pageId);
                }
                return;
            }
        }

        if (null == pageId || TextUtils.isEmpty(pageId)) {
            // A random UUID suffix gives each generated id a distinct value; a supplied id that
            // already exists as a key has its wrapper replaced by the put below.
            pageId = "page_id_" + UUID.randomUUID().toString();
        }

        mCachePageMap.put(pageId, new PageObject(object, pageId, iscached));
        mHybridPageList.add(pageId);
    }

    /**
     * Registers a page in the map without stacking it, so it can later be found by getPage or
     * shown by id; an object already mapped is left as it is.
     */
    public void storePage(Object object, String pageId, boolean iscached) {
        if ((null == object) || !(object instanceof IHybridPage || object instanceof FragmentActivity || object instanceof Fragment)) {
            return;
        }

        // 判断是否重复压栈
        Iterator<Entry<String, PageObject>> iterator = mCachePageMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Entry<String, PageObject> entry = iterator.next();
            PageObject po = entry.getValue();
            if (po.getObject() == object) {
                return;
            }
        }

        if (null == pageId || TextUtils.isEmpty(pageId)) {
            pageId = "page_id_" + UUID.randomUUID().toString();
        }

        mCachePageMap.put(pageId, new PageObject(object, pageId, iscached));
    }

    /**
     * Removes a page by identity without closing it. The id comes from the wrapper's reported id,
     * which for IHybridPage objects is the page's own id. That key is dropped from the map and
     * every stack occurrence of it is removed.
     */
    public void popPage(Object object) {
        int index = mHybridPageList.size() - 1;

        synchronized (mHybridPageList) {
            String pageId = "";
            Iterator<Entry<String, PageObject>> iterator = mCachePageMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Entry<String, PageObject> entry = iterator.next();
                PageObject po = entry.getValue();
                if (null != po && po.getObject() == object) {
                    pageId = po.getPageId();
                    break;
                }
            }

            mCachePageMap.remove(pageId);

            // Scans top-down and keeps going after a match, so duplicate stack entries of the id
            // are all removed; removing at the current index does not disturb the lower indices
            // still to be read.
            for (; index > -1; index--) {
                String tmpId = mHybridPageList.get(index);
                if (null != pageId && pageId.equals(tmpId)) {
                    mHybridPageList.remove(index);
                    removeInfo(tmpId);
                }
            }
        }
    }

    /**
     * Unlike popPage, this closes the page and uses the map key rather than the wrapper's reported
     * id, and removes only the topmost stack occurrence.
     */
    public void removePage(Object object) {
        int index = mHybridPageList.size() - 1;

        synchronized (mHybridPageList) {
            String pageId = "";
            Iterator<Entry<String, PageObject>> iterator = mCachePageMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Entry<String, PageObject> entry = iterator.next();
                PageObject po = entry.getValue();
                if (null != po && po.getObject() == object) {
                    pageId = entry.getKey();
                    po.close();
                    break;
                }
            }

            mCachePageMap.remove(pageId);

            for (; index > -1; index--) {
                String tmpId = mHybridPageList.get(index);
                if (null != pageId && pageId.equals(tmpId)) {
                    mHybridPageList.remove(index);
                    removeInfo(tmpId);

                    break;
                }
            }
        }
    }

    /**
     * Closes and unmaps the page even when its id is not on the stack, then removes the topmost
     * stack occurrence and its info entry; a null id does nothing.
     */
    public void removePage(String pageId) {
        int index = mHybridPageList.size() - 1;

        if (null != pageId) {
            synchronized (mHybridPageList) {
                PageObject po = mCachePageMap.remove(pageId);
                if (null != po) {
                    po.close();
                }

                for (; index > -1; index--) {
                    String tmpId = mHybridPageList.get(index);
                    if (null != tmpId && pageId.equals(tmpId)) {
                        mHybridPageList.remove(index);
                        removeInfo(tmpId);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Same as removePage(String) but against the hidden list; the info list is left alone because
     * hidden ids already had their info removed when hidden.
     */
    public void removeHiddenPage(String pageId) {
        int index = mHiddenPageList.size() - 1;

        if (null != pageId) {
            synchronized (mHiddenPageList) {
                PageObject po = mCachePageMap.remove(pageId);
                if (null != po) {
                    po.close();
                }

                for (; index > -1; index--) {
                    String tmpId = mHiddenPageList.get(index);
                    if (null != tmpId && tmpId.equals(pageId)) {
                        mHiddenPageList.remove(index);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Moves a page from the hidden list back to the top of the stack. Only the id lists change;
     * the page's own visibility is not touched here.
     */
    public void showPage(Object object) {
        String pageId = "";
        Iterator<Entry<String, PageObject>> iterator = mCachePageMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Entry<String, PageObject> entry = iterator.next();
            PageObject po = entry.getValue();
            if (po.getObject() == object) {
                pageId = po.getPageId();
                break;
            }
        }

        int length = mHiddenPageList.size();
        for (int i = 0; i < length; i++) {
            String tmpId = mHiddenPageList.get(i);
            if (null != tmpId && tmpId.equals(pageId)) {
                mHiddenPageList.remove(i);
                break;
            }
        }

        // 判断是否重复压栈
        boolean exist = false;
        length = mHybridPageList.size();
        for (int i = 0; i < length; i++) {
            if (mHybridPageList.get(i).equals(pageId)) {
                exist = true;
                break;
            }
        }

        // An unmapped object leaves pageId empty, so nothing is stacked; an id already on the
        // stack keeps its position rather than moving to the top.
        if (!exist && !TextUtils.isEmpty(pageId)) {
            mHybridPageList.add(pageId);
        }
    }

    /**
     * Id-based version of showPage(Object); the id does not need to be in the map to be stacked.
     */
    public void showPage(String pageId) {
        int length = mHiddenPageList.size();
        for (int i = 0; i < length; i++) {
            String tmpId = mHiddenPageList.get(i);
            if (null != pageId && pageId.equals(tmpId)) {
                mHiddenPageList.remove(i);
                break;
            }
        }

        // 判断是否重复压栈
        boolean exist = false;
        length = mHybridPageList.size();
        for (int i = 0; i < length; i++) {
            String str = mHybridPageList.get(i);
            if (null != str && str.equals(pageId)) {
                exist = true;
                break;
            }
        }

        if (!exist && !TextUtils.isEmpty(pageId)) {
            mHybridPageList.add(pageId);
        }
    }

    /**
     * Reverse of showPage: removes the first stack occurrence and its info entry, then records the
     * id in the hidden list once.
     */
    public void hidePage(Object object) {
        String pageId = "";
        Iterator<Entry<String, PageObject>> iterator = mCachePageMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Entry<String, PageObject> entry = iterator.next();
            PageObject po = entry.getValue();
            if (po.getObject() == object) {
                pageId = po.getPageId();
                break;
            }
        }

        int length = mHybridPageList.size();
        for (int i = 0; i < length; i++) {
            String tmpId = mHybridPageList.get(i);
            if (null != tmpId && tmpId.equals(pageId)) {
                mHybridPageList.remove(i);
                removeInfo(tmpId);
                break;
            }
        }

        // 判断是否重复压栈
        boolean exist = false;
        length = mHiddenPageList.size();
        for (int i = 0; i < length; i++) {
            if (mHiddenPageList.get(i).equals(pageId)) {
                exist = true;
                break;
            }
        }

        if (!exist && !TextUtils.isEmpty(pageId)) {
            mHiddenPageList.add(pageId);
        }
    }

    /**
     * Id-based version of hidePage(Object); an id not on the stack is still added to the hidden
     * list.
     */
    public void hidePage(String pageId) {
        int length = mHybridPageList.size();
        for (int i = 0; i < length; i++) {
            String tmpId = mHybridPageList.get(i);
            if (null != pageId && pageId.equals(tmpId)) {
                mHybridPageList.remove(i);
                removeInfo(tmpId);
                break;
            }
        }

        // 判断是否重复压栈
        boolean exist = false;
        length = mHiddenPageList.size();
        for (int i = 0; i < length; i++) {
            String str = mHiddenPageList.get(i);
            if (null != str && str.equals(pageId)) {
                exist = true;
                break;
            }
        }

        if (!exist && !TextUtils.isEmpty(pageId)) {
            mHiddenPageList.add(pageId);
        }
    }


    /**
     * Wraps a page with the id it was stored under and a cached flag; the object's runtime type
     * decides which close, show and hide path applies.
     */
    private class PageObject {
        private Object mObject;
        String mPageId;
        boolean mIsCached;

        public PageObject() {
            mObject = null;
            mPageId = null;
            mIsCached = false;
        }

        public PageObject(Object object, String pageId, boolean iscached) {
            mObject = object;
            mPageId = pageId;
            mIsCached = iscached;
        }

        /**
         * For IHybridPage objects the page's own current id takes priority over the stored one; a
         * null object reports an empty string.
         */
        public String getPageId() {
            if (null == mObject) {
                return "";
            } else if (mObject instanceof IHybridPage) {
                IHybridPage page = (IHybridPage) mObject;
                return page.getPageId();
            }

            return mPageId;
        }

        public Object getObject() {
            return mObject;
        }

        public boolean isCached()
        {
            // Hybrid pages decide caching themselves; other pages use the flag given when the
            // wrapper was created.
            return isHybridPage() ? ((IHybridPage)mObject).isCached() : mIsCached;
        }

        public boolean isActivity() {
            return null != mObject && (mObject instanceof FragmentActivity);
        }

        public boolean isFragment() {
            return null != mObject && (mObject instanceof Fragment);
        }

        public boolean isHybridPage() {
            return null != mObject && (mObject instanceof IHybridPage);
        }

        public void close() {
            // Hybrid pages close through their own close(), and a hybrid fragment only while
            // attached to an activity.
            if (isHybridPage()) {
                if (isFragment()) {
                    if (((Fragment) mObject).getActivity() != null) {
                        IHybridPage page = (IHybridPage) mObject;
                        page.close();
                    }
                } else {
                    IHybridPage page = (IHybridPage) mObject;
                    page.close();
                }
            } else if (isActivity()) {
                FragmentActivity activity = (FragmentActivity) mObject;
                activity.finish();
            } else if (isFragment()) {
                Fragment fragment = (Fragment) mObject;

                FragmentActivity activity = fragment.getActivity();
                if (null != activity) {
                    FragmentManager manager = activity.getSupportFragmentManager();
                    FragmentTransaction ft = manager.beginTransaction();
                    ft.remove(fragment);
                    ft.commit();
                }
            }

        }

        /**
         * Cached fragments were hidden, so they are shown again; uncached ones were detached, so
         * they are reattached. Activities simply toggle window visibility.
         */
        public void showPage() {
            if (isActivity()) {
                FragmentActivity activity = (FragmentActivity) mObject;
                activity.setVisible(true);
            } else if (isFragment()) {
                Fragment fragment = (Fragment) mObject;
                if (!fragment.isVisible()) {
                    FragmentManager manager = fragment.getActivity().getSupportFragmentManager();
                    FragmentTransaction ft = manager.beginTransaction();
                    if(isCached()) {
                        ft.show(fragment);
                    } else {
                        ft.attach(fragment);
                    }
                    ft.commit();
                }
            }
        }

        /**
         * Mirror of showPage: cached fragments are hidden and keep their view; uncached ones are
         * detached.
         */
        public void hidePage() {
            if (isActivity()) {
                FragmentActivity activity = (FragmentActivity) mObject;
                activity.setVisible(false);
            } else if (isFragment()) {
                Fragment fragment = (Fragment) mObject;
                if (fragment.isVisible()) {
                    FragmentManager manager = fragment.getActivity().getSupportFragmentManager();
                    FragmentTransaction ft = manager.beginTransaction();
                    if(isCached()) {
                        ft.hide(fragment);
                    } else {
                        ft.detach(fragment);
                    }
                    ft.commit();
                }
            }
        }
    }

    public void setHasCustomPageManager(boolean hasCustomPageManager) {
        this.hasCustomPageManager = hasCustomPageManager;
    }

    /**
     * Pushes a floor equal to the current stack size minus pageCount. Example: 6 pages with
     * pageCount 1 gives floor 5, so after a 7th page is pushed, back() may return to 6 pages but
     * will not trim index 5, the nested app's entry page.
     */
    public void entryNewAppStatus(int pageCount) {
        if (mAppStatusList == null) {
            mAppStatusList = new ArrayList();
        }

        mAppStatusList.add(getPageCount() - pageCount);
    }

    /**
     * Pops the top floor and trims the stack to it, closing the nested app's pages. With floor 5,
     * everything from index 5 up is removed; a floor of 0 enters back(0)'s root handling.
     */
    public void exitNewAppStatus() {
        if (mAppStatusList != null && mAppStatusList.size() > 0) {
            int index = ((Integer) mAppStatusList.get(mAppStatusList.size() - 1)).intValue();
            mAppStatusList.remove(mAppStatusList.size() - 1);
            back(index);
        }
    }

    /**
     * Reports whether a back step above the current floor is possible.
     */
    public boolean canGoBack() {
        int pageCount = getPageCount();

        int index = 0;
        if (mAppStatusList != null && mAppStatusList.size() > 0) {
            index = ((Integer) mAppStatusList.get(mAppStatusList.size() - 1)).intValue();
        }

        // More than two entries above the floor always allow back. Example: floor 0 with 3 pages
        // is true.
        if (pageCount > index + 2) {
            return true;
        } else if (pageCount == index + 2) {
            Object page1 = getPageAt(index);
            Object page2 = getPageAt(index + 1);
            FragmentActivity activity1 = getContainerActivity(page1);
            FragmentActivity activity2 = getContainerActivity(page2);

            if (activity1 != activity2 || ((page1 instanceof Fragment) && (page2 instanceof Fragment))) {
                return true;
            }
        }

        return false;
    }

    /**
     * 获取历史页面堆栈
     */
    public ArrayList getHistory() {
        // Returns the live list itself, so changes made by the caller alter the stored history.
        return mPageInfoList;
    }

    /**
     * 记录页面信息，已存在相同页面id时不再记录
     */
    public void recordInfo(PageInfoItem item) {
        if (null == mPageInfoList || null == item) {
            return;
        }

        // 判断是否重复压栈
        int length = mPageInfoList.size();
        for (int i = 0; i < length; i++) {
            PageInfoItem itemTmp = mPageInfoList.get(i);
            // Relies on each stored item having a non-null id, since equals is called on the
            // stored item's id.
            if (null != itemTmp && itemTmp.getPageid().equals(item.getPageid())) {
                return;
            }
        }

        mPageInfoList.add(item);
    }

    /**
     * Returns the first item whose id matches, or null when there is none or the list is absent.
     */
    public PageInfoItem getPageInfo(String pageId) {
        if (null == mPageInfoList) {
            return null;
        }

        int length = mPageInfoList.size();
        for (int i = 0; i < length; i++) {
            PageInfoItem item = mPageInfoList.get(i);
            if (null != item && item.getPageid().equals(pageId)) {
                return item;
            }
        }

        return null;
    }

    /**
     * Removes only the first matching item; the stack-removal methods call this so the history
     * mirrors the back stack.
     */
    public void removeInfo(String pageId) {
        if (null == mPageInfoList) {
            return;
        }

        int length = mPageInfoList.size();
        int index = -1;
        for (int i = 0; i < length; i++) {
            PageInfoItem item = mPageInfoList.get(i);
            if (null != item && item.getPageid().equals(pageId)) {
                index = i;
                break;
            }
        }

        if (index != -1) {
            mPageInfoList.remove(index);
        }
    }

    /**
     * Uses the same floor arithmetic as entryNewAppStatus but on its own stack, which back() and
     * backButtonClick do not consult.
     */
    public void entryNewXUI(int pageCount) {
        if (mXUIAppStatusList == null) {
            mXUIAppStatusList = new ArrayList();
        }

        mXUIAppStatusList.add(getPageCount() - pageCount);
    }

    public void exitNewXUI() {
        if (mXUIAppStatusList != null && mXUIAppStatusList.size() > 0) {
            int index = ((Integer) mXUIAppStatusList.get(mXUIAppStatusList.size() - 1)).intValue();
            mXUIAppStatusList.remove(mXUIAppStatusList.size() - 1);
            // A floor of 0 is mapped to -1, so leaving a nested screen that began at the root
            // clears the whole stack instead of entering back(0)'s root-exit handling.
            back(index == 0 ? -1 : index);
        }
    }

}
