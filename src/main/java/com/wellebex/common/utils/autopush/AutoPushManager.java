/*
 * Keeps a registry of listeners and the codes each one follows, turns changes in that registry
 * into quote push subscriptions, and hands each parsed push to every registered listener.
 * register, updateListenerCodes, unregister and refreshSubscriptions each queue work on a
 * single-thread executor, which edits the two maps under a lock on busy and then calls
 * scheduleSubscriptionUpdate. That method posts one delayed task to a background HandlerThread and
 * removes the earlier pending one, so a burst of changes within the delay leads to one
 * subscription round. Subscriptions pass networkCallback, which queues a PushTask on the same
 * executor; the task drops the event while busy is true.
 */
package com.wellebex.common.utils.autopush;

import android.os.Handler;
import android.os.HandlerThread;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.quote.monitor.MonitorPushPacket;
import com.wellebex.armo.quote.util.MarketCodes;
import com.wellebex.armo.sdk.common.busi.quote.FiveLevelQuote;
import com.wellebex.armo.sdk.common.busi.quote.MainPushBatch;
import com.wellebex.armo.sdk.common.busi.quote.MainPushExtQuote;
import com.wellebex.armo.sdk.common.busi.quote.MainPushQuote;
import com.wellebex.armo.sdk.common.busi.quote.MarketSnapshotBatch;
import com.wellebex.armo.sdk.common.busi.quote.QuoteListResponse;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.armo.sdk.interfaces.net.NetworkEventHandler;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.constants.CommonConstants;
import com.wellebex.common.network.MacsNetManager;
import com.wellebex.common.network.MacsRequests;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.LogUtils2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 管理并接收自动推送数据
 */
@SuppressWarnings("ConstantConditions")
public class AutoPushManager {
    /**
     * Maps each code to the listeners that follow it; its key set is what the subscription task
     * sends, and every list holds at least one listener, since an entry is removed rather than
     * emptied.
     */
    private static HashMap<CodeInfo, LinkedList<AutoPushListener>> listenersByCode = new HashMap<>();// 维护每个Code对应的回调对象
    /**
     * Maps each registered listener to its own serialized copy of the codes it followed at the
     * last change; key presence is what register, updateListenerCodes and unregister test, and the
     * value is null when the listener gave no codes.
     */
    private static HashMap<AutoPushListener, List<CodeInfo>> codesByListener = new HashMap<>();// 维护每个类使用的Code 合约信息
    /**
     * Codes sent in the last compared subscription request; updateLastCodes checks new lists
     * against it, and the task for an empty registry clears it.
     */
    private static ArrayList<CodeInfo> lastCodes = new ArrayList<>();// 最后更新的Code信息
    /**
     * One worker thread with a queue of 20 tasks; when the queue is full the calling thread runs
     * the task itself instead of having it rejected, as long as the executor is running.
     */
    private static ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 2, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(20), new ThreadPoolExecutor.CallerRunsPolicy());// 使用线程池处理数据操作
    /**
     * The subscription task last posted to handler, kept so the next schedule can remove it before
     * posting a new one.
     */
    private static Runnable pendingTask;
    /**
     * Delay in ms before a posted subscription task runs; any further change within these 2000 ms
     * replaces the pending task and restarts the wait.
     */
    private static int delayMillis = 2000;   // 延迟两秒进行更新操作
    /**
     * Set to true while a registry edit runs and used as the lock for edits and push delivery;
     * PushTask returns at once when it sees true.
     */
    private static Boolean busy = false;

    /**
     * Runs the delayed subscription tasks and is also given to each subscribe call.
     */
    private static Handler handler;

    static {
        // 启动线程来接收数据。
        HandlerThread thread = new HandlerThread("autopush");
        // Started before the Handler is built, because getLooper gives a looper only for a running
        // thread.
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    /**
     * Adds a listener once; registering the same listener again does nothing until it is
     * unregistered, and null is ignored. Its codes are deep-copied, so later changes to the
     * listener's own list take effect only through updateListenerCodes.
     */
    public static synchronized void register(final AutoPushListener listener) {
        if (listener == null) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (busy) {
                    busy = true;
                    if (!codesByListener.containsKey(listener)) {
                        boolean isadd = false;
                        // deepCopyList gives null for a null or empty list, so a listener with no
                        // codes is still recorded, mapped to null.
                        List<CodeInfo> codeInfos = (List<CodeInfo>) deepCopyList(listener.getCodeInfos());
                        // 将本监听对象与Code对象关联
                        codesByListener.put(listener, codeInfos);
                        if (codeInfos != null) {
                            for (CodeInfo cd : codeInfos) {
                                // Null entries are skipped here but remain in the stored copy.
                                if (cd == null) {
                                    continue;
                                }
                                LinkedList<AutoPushListener> r = listenersByCode
                                        .get(cd);
                                if (r != null) {// 添加额外的监听该Code数据的对象
                                    // The contains check keeps a listener from being added twice
                                    // when its list repeats a code.
                                    if (!r.contains(listener)) {
                                        r.add(listener);
                                    }
                                } else {
                                    // 添加该Code对应的对象时需要进行更新。
                                    LinkedList<AutoPushListener> cd2listeners = new LinkedList<>();
                                    cd2listeners.add(listener);
                                    // 将本监听对象与Code对象关联
                                    listenersByCode.put(cd, cd2listeners);
                                    isadd = true;
                                }
                            }
                        }
                        // Example: codes A and B, where A already has another listener: A only
                        // gains this listener, B creates a new entry, so isadd is true and one
                        // update is scheduled.
                        if (isadd) {
                            // 延迟更新时间
                            scheduleSubscriptionUpdate(false);
                        }
                        busy = false;
                    }
                    else {
                        busy = false;
                    }
                }
            }
        });
    }

    /**
     * Stops the executor after queued tasks finish; networkCallback stops queuing pushes, and
     * later edit calls are discarded, since CallerRunsPolicy drops tasks once the executor is shut
     * down.
     */
    public static void shutdown() {
        executor.shutdown();
    }

    /**
     * 更新关注的合约信息
     *
     * @param listener
     */
    public static synchronized void updateListenerCodes(final AutoPushListener listener) {
        // Re-reads the listener's codes and brings both maps in line with them; an unregistered
        // listener is left alone. An update is scheduled only if some code gained its first
        // listener or lost its last one.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (busy) {
                    busy = true;
                    if (codesByListener.containsKey(listener)) {
                        boolean isUpdate = refreshListenerCodes(listener);
                        if (isUpdate) {
                            // 更新合约信息
                            scheduleSubscriptionUpdate(false);
                        }
                    }
                    busy = false;
                }
            }
        });
    }

    /**
     * Schedules a round with force set, so every non-empty list is sent even when it matches
     * lastCodes; the maps are not changed.
     */
    public static synchronized void refreshSubscriptions() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (busy) {
                    busy = true;
                    scheduleSubscriptionUpdate(true);
                    busy = false;
                }
            }
        });
    }

    /**
     * Whether the registry is empty is decided now, when the task is built, while the code lists
     * are built later on the handler thread when the task runs; that later copy of listenersByCode
     * is where a ConcurrentModificationException can arise.
     */
    private static void scheduleSubscriptionUpdate(boolean force) {
        // 更新前先清空上一次的更新线程
        handler.removeCallbacks(pendingTask);

        // With no code followed, the task clears lastCodes and calls subscribeAllQuotes(null), but
        // only if something was sent before; otherwise it returns without a request.
        if (listenersByCode.keySet().size() == 0) { // 当对象没有绑定的Code 值时
            pendingTask = new Runnable() {
                @Override
                public void run() {
                    if (lastCodes == null || lastCodes.size() == 0) {
                        return;
                    }
                    lastCodes.clear();
                    MacsRequests.subscribeAllQuotes(null);
                }
            };
        }
        else {
            pendingTask = new Runnable() {
                @Override
                public void run() {
                    try {
                        List<CodeInfo> codeList = new ArrayList<>(listenersByCode.keySet());
                        List<CodeInfo> quotecodelist = new ArrayList<>(); //行情
                        String isPledge = AppConfigManager.getInstance().getParamConfig().getString("is_show_bond_pledge_repo");
                        List<CodeInfo> indexquotecodelist = new ArrayList<>();//指数行情
                        List<CodeInfo> phbstockBackFuturelist = new ArrayList<>();//现货期货
                        boolean support_hk_multi_level = AppConfigManager.getInstance().getParamConfig().getBoolean("is_support_hk_multi_level");//是否支持港股多档行情
                        List<CodeInfo> phbstockBacklist = new ArrayList<>();//港股期权
                        boolean haplaceHolder = false; //是否含有占位符
                        // Each code goes to the list of the first test it passes, except
                        // option-category codes when the multi-level flag is on, which go to both
                        // phbstockBacklist and quotecodelist; with the flag off they fall through
                        // to quotecodelist only.
                        for (CodeInfo code : codeList) {
                            // isSpecialIndex counts only when is_show_bond_pledge_repo equals "1";
                            // the other three tests apply at all times.
                            if (("1".equals(isPledge) && CommonUtils.isSpecialIndex(code)) || CommonUtils.isCategory40960(code.getCodeType()) || CommonUtils.isCodeType4358(code) || code.getMarket() == 4096) {
                                indexquotecodelist.add(code);
                            }
                            else if (code.equals(CommonConstants.placeholderCodeInfo)) {
                                haplaceHolder = true;
                            }
                            else if (CommonUtils.isCategory28672(code.getCodeType())) {//现货期货
                                phbstockBackFuturelist.add(code);
                            }
                            else if (support_hk_multi_level && CommonUtils.isCategory9728Or9984(code.getCodeType())) {//港股期权
                                phbstockBacklist.add(code);
                                quotecodelist.add(code);
                            }
                            else {
                                quotecodelist.add(code);
                            }
                        }

                        // 允许特定条件下更新主动申请数据
                        if (indexquotecodelist.size() > 0 && (force || updateLastCodes(indexquotecodelist))) {
                            MacsNetManager.subscribeIndexQuote(networkCallback, MarketCodes.joinCodes(indexquotecodelist), handler);
                        }

                        if (phbstockBackFuturelist.size() > 0 && (force || updateLastCodes(phbstockBackFuturelist))) {
                            MacsNetManager.subscribeFuturesQuote(networkCallback, MarketCodes.joinCodes(phbstockBackFuturelist), handler);
                        }
                        // Sent on every round that holds the placeholder, without any lastCodes
                        // comparison.
                        if (haplaceHolder) {// 占位符
                            MacsNetManager.subscribeShanghaiIndex(networkCallback, handler);
                        }
                        if (phbstockBacklist.size() > 0 && (force || updateLastCodes(phbstockBacklist))) {
                            MacsNetManager.subscribeOptionQuote(networkCallback, MarketCodes.joinCodes(phbstockBacklist), handler);
                        }
                        if (quotecodelist.size() > 0 && (force || updateLastCodes(quotecodelist))) {
                            MacsNetManager.subscribeQuote(networkCallback, MarketCodes.joinCodes(quotecodelist), handler);
                        }
                    }
                    catch (ConcurrentModificationException e) {
                        LogUtils2.error(e.getMessage());
                    }
                }
            };
        }
        handler.postDelayed(pendingTask, delayMillis);
    }

    /**
     * 取消关注某个对象的合约信息
     *
     * @param listener
     */
    public static synchronized void unregister(final AutoPushListener listener) {
        // Detaches the listener from each code it followed and removes it from codesByListener; an
        // update is scheduled only if some code lost its last listener. An unknown listener is
        // ignored.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (busy) {
                    busy = true;
                    if (codesByListener.containsKey(listener)) {
                        // 移除监听列表的特定对象
                        List<CodeInfo> oldCodeInfos = codesByListener
                                .get(listener);
                        boolean isRemove = false;
                        if (oldCodeInfos != null && oldCodeInfos.size() != 0) {
                            // Every code is visited; isRemove only latches the first true result,
                            // so the later removals still run.
                            for (CodeInfo code : oldCodeInfos) {
                                boolean result = removeCodeListener(code, listener);
                                if (!isRemove) {
                                    isRemove = result;
                                }
                            }
                        }
                        codesByListener.remove(listener);
                        if (isRemove) {
                            // 移除之后需要重新更新合约
                            scheduleSubscriptionUpdate(false);
                        }
                    }
                    busy = false;
                }
            }
        });
    }

    /**
     * Returns true when the code had a single listener and its entry was therefore removed, which
     * shrinks the subscription set; with more listeners it removes just this one and returns
     * false, as it does for a code not in the map.
     */
    private static boolean removeCodeListener(CodeInfo code,
                                              AutoPushListener listener) {
        LinkedList<AutoPushListener> r = listenersByCode.get(code);
        if (r != null) {
            if (r.size() == 1) {
                listenersByCode.remove(code);
                return true;
            }
            r.remove(listener);
        }
        return false;
    }

    /**
     * Returns true only when the code had no entry yet, meaning the subscription set grew; a null
     * code is ignored and returns false.
     */
    private static boolean addCodeListener(CodeInfo code,
                                           AutoPushListener listener) {
        if (code == null) {
            return false;
        }
        LinkedList<AutoPushListener> r = listenersByCode.get(code);
        if (r != null) {
            r.add(listener);
            return false;
        }

        r = new LinkedList<>();
        r.add(listener);
        listenersByCode.put(code, r);

        return true;
    }

    /**
     * 深拷贝List
     *
     * @param origin
     * @return
     */
    @SuppressWarnings("unchecked")
    private static List<?> deepCopyList(List<?> origin) {
        // Copies by serializing the list to bytes and reading it back, so every element must be
        // Serializable; a null or empty list gives null, and so does any failure during the copy.
        List<?> copy = null;
        if (origin == null || origin.size() == 0) {
            return copy;
        }
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(origin);
            ByteArrayInputStream bais = new ByteArrayInputStream(
                    baos.toByteArray());
            ObjectInputStream ois = new ObjectInputStream(bais);
            copy = (List<CodeInfo>) ois.readObject();
        }
        catch (Exception e) {
        }

        return copy;
    }

    /**
     * 刷新特定对象的合约信息
     *
     * @param listener
     * @return
     */
    private static boolean refreshListenerCodes(AutoPushListener listener) {
        // Compares the stored copy with the listener's current codes: codes no longer listed are
        // detached, new ones are attached, and the stored copy is replaced only when the result is
        // true. Example: stored [A, B], current [B, C], where C already has another listener: A is
        // detached and gives true if this listener was its only one, while C joins the existing
        // list and gives false.
        boolean isUpdate = false;
        if (codesByListener.containsKey(listener)) {
            List<CodeInfo> oldCodeInfos = codesByListener
                    .get(listener);
            List<CodeInfo> newCodeInfos = listener.getCodeInfos();
            List<CodeInfo> copyNewCodeInfos = new ArrayList<>();

            // newCodeInfos可能为null
            if (newCodeInfos != null && newCodeInfos.size() > 0) {
                copyNewCodeInfos.addAll(newCodeInfos);
            }

            // 如果以前就没有绑定合约，则直接取newCodeInfos
            if (oldCodeInfos == null || oldCodeInfos.size() == 0) {
                // newCodeInfos没有数据时不需要更新
                if (copyNewCodeInfos.size() == 0) {
                    // Nothing stored and nothing new leaves nothing to change.
                    return false;
                }
                codesByListener.put(listener, (List<CodeInfo>) deepCopyList(copyNewCodeInfos));

                // 新增的合约绑定和关注
                for (int i = 0; i < copyNewCodeInfos.size(); i++) {
                    boolean result = addCodeListener(copyNewCodeInfos.get(i),
                            listener);
                    if (!isUpdate) {
                        isUpdate = result;
                    }
                }
                if (isUpdate) {
                    codesByListener.put(listener, (List<CodeInfo>) deepCopyList(copyNewCodeInfos));
                }

                return isUpdate;
            }

            // 以前有绑定合约
            for (int i = 0; i < oldCodeInfos.size(); i++) {
                CodeInfo oldCodeInfo = oldCodeInfos.get(i);
                // Membership uses CodeInfo equality, since the stored entries are serialized
                // copies, not the listener's own objects.
                if (!copyNewCodeInfos.contains(oldCodeInfo)) {
                    // 无效的合约解绑和取消关注
                    boolean result = removeCodeListener(oldCodeInfo, listener);
                    if (!isUpdate) {
                        isUpdate = result;
                    }
                }
            }
            // 刷新了合约信息
            for (int i = 0; i < copyNewCodeInfos.size(); i++) {
                if (i > copyNewCodeInfos.size() - 1) {
                    break;
                }
                CodeInfo dCodeInfo = copyNewCodeInfos.get(i);
                if (dCodeInfo == null) {
                    continue;
                }
                if (!oldCodeInfos.contains(dCodeInfo)) {
                    boolean result = addCodeListener(dCodeInfo, listener);
                    if (!isUpdate) {
                        isUpdate = result;
                    }
                }
            }
            if (isUpdate) {
                codesByListener.put(listener, (List<CodeInfo>) deepCopyList(copyNewCodeInfos));
            }
        }

        return isUpdate;
    }

    /**
     * Stores newCodes and returns true when they differ from lastCodes by List.equals, which
     * compares elements in order, so the same codes in another order count as a change; with
     * lastCodes empty any non-empty list is new. The list itself is kept, and the cast holds for
     * the ArrayLists built in the subscription task.
     */
    private static boolean updateLastCodes(List<CodeInfo> newCodes) {
        if (lastCodes == null || lastCodes.size() == 0) {
            if (newCodes.size() == 0) {
                return false;
            }
            lastCodes = (ArrayList<CodeInfo>) newCodes;
            return true;
        }

        if (!lastCodes.equals(newCodes)) {
            lastCodes = (ArrayList<CodeInfo>) newCodes;
            return true;
        }
        else {
            return false;
        }

    }

    /**
     * 接受网络返回的数据
     */
    private static NetworkEventHandler networkCallback = new NetworkEventHandler() {
        // Called for each network event of the subscriptions; the push is queued behind any
        // registry edits already on the single executor thread, and the isShutdown check keeps
        // events away from a stopped executor.
        @Override
        public void onEvent(INetworkEvent event) {
            if (!executor.isShutdown()) {//防止出现rejectedexecution 异常
                executor.execute(new PushTask(event));
            }
        }
    };

    /**
     * Parses one event by function id and hands the result to every registered listener, whatever
     * codes it follows. An unknown id leaves the result null, so no listener is called.
     */
    static class PushTask implements Runnable {
        INetworkEvent event;

        public PushTask(INetworkEvent event) {
            this.event = event;
        }

        public PushTask() {
        }

        @Override
        public void run() {
            QuoteListResponse mainPushQuote = null;
            int id = event.getFunctionId();
            synchronized (busy) {
                if (busy)
                    return;
                // 按功能号解析推送数据
                if (id == 101) {
                    mainPushQuote = new QuoteListResponse(event.getMessageBody());
                }
                else if (id == 203) {
                    mainPushQuote = new MainPushBatch(event.getMessageBody());
                }
                else if (id == 204) {
                    mainPushQuote = new MarketSnapshotBatch(event.getMessageBody());
                }
                else if (id == 205) {
                    mainPushQuote = new FiveLevelQuote(event.getMessageBody());
                }
                else if (id == 107) {
                    mainPushQuote = new MainPushQuote(event.getMessageBody());
                }
                else if (id == 301 || id == 302) {
                    mainPushQuote = new MonitorPushPacket(event.getMessageBody());
                }
                else if (id == 117) {
                    mainPushQuote = new MainPushExtQuote(event.getMessageBody());
                }
                // Listeners are called while the lock is held, so a slow ReceiveAuto delays every
                // later task on the executor.
                for (AutoPushListener listener : codesByListener.keySet()) {
                    if (mainPushQuote != null) {
                        listener.ReceiveAuto(mainPushQuote);
                    }
                }
            }
        }
    }
}
