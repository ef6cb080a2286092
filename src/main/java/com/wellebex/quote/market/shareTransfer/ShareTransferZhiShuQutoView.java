/*
 * Shows a horizontally scrolling strip of index quotes, three to a screen width, built from the
 * comma-separated "transfer_indexs" config parameter. refreshData builds one QuoteStyle model and
 * one CodeInfo per parsable code and requests quotes for all of them. ReceiveData (network
 * replies) and ReceiveAuto (push updates) write prices into the models, and updateView copies the
 * models onto the inflated item views on the UI thread. indexCodeInfoList holds the up to three
 * visible codes; the scroll polling refills it and the push manager reads it through getCodeInfos.
 * initView must run before data can be shown, onResume and onPause register and unregister push
 * updates, and the shared lists are guarded by the lock array.
 */
package com.wellebex.quote.market.shareTransfer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.quote.realtime.QuotePacket;
import com.wellebex.armo.sdk.common.busi.quote.BaseQuote;
import com.wellebex.armo.sdk.common.busi.quote.CombinedPacket;
import com.wellebex.armo.sdk.common.busi.quote.LeadTrendPacket;
import com.wellebex.armo.sdk.common.busi.quote.QuoteListResponse;
import com.wellebex.armo.sdk.common.busi.quote.SecurityTypeConfig;
import com.wellebex.armo.sdk.common.busi.quote.StockTrendQuote;
import com.wellebex.armo.sdk.common.busi.quote.factory.QuoteFieldFactory;
import com.wellebex.armo.sdk.common.busi.quote.secutype.table.OptionUnitInfo;
import com.wellebex.armo.sdk.common.busi.quote.fields.QuoteSnapshotPacket;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.model.Stock;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.network.MacsRequests;
import com.wellebex.common.utils.ColorUtils2;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.common.utils.PageNavigator;
import com.wellebex.common.utils.tips.ToastUtils;
import com.wellebex.common.utils.autopush.AutoPushListener;
import com.wellebex.common.utils.autopush.AutoPushManager;
import com.wellebex.winner.business.R;
import com.wellebex.winner.business.hswidget.IndexWidget;
import com.wellebex.winner.business.model.QuoteStyle;
import com.wellebex.winner.skin_module.SkinManager;

import java.util.ArrayList;
import java.util.List;

public class ShareTransferZhiShuQutoView extends LinearLayout implements AutoPushListener {

    /**
     * Field ids passed to the full quote query in refreshData; the scroll-driven queries in
     * initView pass IndexWidget.requestTypes instead.
     */
    private static byte[] FIELDS = { 1, 2, 77, 49, 51 };

    /**
     * Cast to Activity in updateView and in the handler's error callback, so the view must be
     * created with an Activity context.
     */
    private Context mContext;

    /**
     * Fed every touch event from the scroll view's listener; only its fling callback does
     * anything.
     */
    private GestureDetector detector;

    /**
     * Raw code strings from config; index i matches item view i in itemMap and, when every code
     * parses, model i in mIndexModels.
     */
    private String[] ayIndexCode;

    /**
     * One model per parsable code, kept parallel to allCodeInfoList. The fields are used as
     * follows: priceText holds the security code, changeText the name, volumeText the formatted
     * price, amountText the change, rateText the percent, ratio the previous close, downColor the
     * price color, and highlighted whether a snapshot has arrived.
     */
    private List<QuoteStyle> mIndexModels = new ArrayList<QuoteStyle>();

    /**
     * Every parsable configured code, in config order, rebuilt by refreshData.
     */
    private List<CodeInfo> allCodeInfoList;

    /**
     * Codes of the up to three columns that the scroll position shows.
     */
    private List<CodeInfo> indexCodeInfoList;

    /**
     * Item views in config order, appended by each initView call; updateView and ReceiveData index
     * it like mIndexModels.
     */
    private List<ViewGroup> itemMap = null;

    /**
     * Zero-length array used only as a monitor for the shared lists.
     */
    private byte[] lock = new byte[0];

    /**
     * Holds only the most recently inflated item; every item is also kept in itemMap.
     */
    private ViewGroup item;

    private HorizontalScrollView horizontalScrollView;

    /**
     * Index of the selected page dot; one page is a full screen width, which is three items.
     */
    private byte selectIndex;

    /**
     * Last fling velocity above the threshold, stored by GestureListener.onFling and read on
     * ACTION_UP; positive means a fling to the right, which moves to the previous page.
     */
    private float velocityX;

    /**
     * Page indicator dots, two or three of them, or none when three or fewer codes fit on one
     * screen.
     */
    private List<View> pointViews;

    /**
     * updateView tags each item with its code. A tap rebuilds a Stock list of all indexes, opens
     * page "1-6" with the matching Stock under "stock_key", and stores the whole list in
     * AppConfigManager.
     */
    OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() != null) {
                synchronized (lock) {
                    Object tagObject = v.getTag();
                    String code = tagObject.toString();
                    Stock stock = new Stock();

                    List<Stock> list = new ArrayList<Stock>();
                    // Index i of this list is paired with model i, which refreshData keeps
                    // parallel by adding to both lists only for codes that parse.
                    List<CodeInfo> all = new ArrayList<CodeInfo>(allCodeInfoList);
                    for (int i = 0; i < all.size(); i++) {
                        CodeInfo codeInfo = all.get(i);
                        Stock stockl = new Stock();
                        stockl.setCodeInfo(codeInfo);
                        // changeText holds the name once a snapshot has arrived, and "--" before
                        // that.
                        stockl.setStockName(mIndexModels.get(i).changeText);
                        list.add(stockl);
                        if (codeInfo.getCode().equals(code)) {
                            stock.setCodeInfo(codeInfo);
                            try {
                                // The price stays unset while volumeText is still the "--"
                                // placeholder; parse errors are swallowed so navigation still
                                // happens.
                                if (mIndexModels.get(i).volumeText != null && !mIndexModels.get(i).volumeText.equals("--")) {
                                    stock.setNewPrice(Float.parseFloat(mIndexModels.get(i).volumeText));
                                }
                            } catch (Exception ex) {
                            }
                            stock.setStockName(mIndexModels.get(i).changeText);
                            stock.setAnyPersent(mIndexModels.get(i).rateText);
                            // ratio holds the previous close written by ReceiveData.
                            stock.setPrevClosePrice(mIndexModels.get(i).ratio);
                            Intent intent = new Intent();
                            intent.putExtra("stock_key", stock);
                            PageNavigator.forward(mContext, "1-6", intent);
                        }
                    }
                    // Runs after the loop, so the stored list holds every index and not only those
                    // before the tapped one.
                    AppConfigManager.getInstance().setStockList(list);
                }
            }
        }
    };

    // local Ration UP default
    private int localDefault = 0xFF666666;

    // local Ration UP green
    private int localGreen = 0xFF0FBF7B;

    // local Ration UP red
    private int localRed = 0xFFE61624;

    /**
     * Sends replies with function id 0x8FFE to ReceiveData and ignores other ids and empty
     * messages.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new HsHandler() {
        @Override
        public void hsHandleMessage(Message msg) {
            if (msg.obj != null) {
                INetworkEvent msgBuf = (INetworkEvent) msg.obj;
                int iFuncNo = msgBuf.getFunctionId();
                switch (iFuncNo) {
                case 0x8FFE:
                    ReceiveData(msgBuf);
                    break;
                }
            }
        }

        // Posts the server's error text as a toast through the Activity's UI thread.
        @Override
        public void error(final INetworkEvent event) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast(event.getErrorInfo());
                }
            });
        }

        @Override
        public void errorResult() {

        }
    };

    /**
     * Only creates the lists and the gesture detector; views are built later by initView.
     */
    public ShareTransferZhiShuQutoView(Context context) {
        super(context);
        mContext = context;
        initData();
    }

    public ShareTransferZhiShuQutoView(Context context, AttributeSet attr) {
        super(context, attr);
        mContext = context;
        initData();
    }

    /** 初始化item内容 */
    @SuppressLint("ClickableViewAccessibility")
    public void initView() {

        // Builds the dot indicator and one item per configured code, then installs a touch
        // listener that snaps the scroll to whole pages and loads quotes for the columns that end
        // up visible.
        int convertview = R.layout.home_index_full_layout;

        LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a non-null root, inflate attaches the layout to this view and returns the root, so
        // mlinearLayout is this view.
        LinearLayout mlinearLayout = (LinearLayout) mInflater.inflate(convertview, this);
        LinearLayout mLinearLayout = (LinearLayout) mlinearLayout.findViewById(R.id.home_index_vf);

        pointViews = new ArrayList<View>();
        pointViews.add(mlinearLayout.findViewById(R.id.view1));
        pointViews.add(mlinearLayout.findViewById(R.id.view2));
        pointViews.get(0).setSelected(true);

        selectIndex = 0;

        // The constructors already run initData, so this only applies if the lists were never
        // created.
        if (indexCodeInfoList == null) {
            initData();
        }

        ayIndexCode = AppConfigManager.getInstance().getParamConfig().getString("transfer_indexs").split(",");

        // The dots follow pages of three: more than six codes keeps three dots, four to six hides
        // the third dot, and three or fewer hides the indicator and empties pointViews. For
        // example, five codes give two dots.
        if (ayIndexCode.length > 6) {
            pointViews.add(mlinearLayout.findViewById(R.id.view3));
        } else {
            if (ayIndexCode.length <= 3) {
                pointViews.clear();
                mlinearLayout.findViewById(R.id.pointViews).setVisibility(View.GONE);
            } else {
                mlinearLayout.findViewById(R.id.view3).setVisibility(View.GONE);
            }
        }

        for (int i = 0; i < ayIndexCode.length; i++) {
            // Inflated without a parent, so the width is set here to one third of the screen, e.g.
            // 360 px on a 1080 px screen.
            item = (LinearLayout) mInflater.inflate(R.layout.home_index_item_without_fenshi, null);
            item.setOnClickListener(clickListener);
            item.setFocusableInTouchMode(false);
            item.setLayoutParams(new LinearLayout.LayoutParams(CommonUtils.getScreenWidth() / 3,
                LinearLayout.LayoutParams.WRAP_CONTENT));
            mLinearLayout.addView(item);
            if (null == itemMap) {
                itemMap = new ArrayList<ViewGroup>();
            }

            itemMap.add(item);
        }

        // 皮肤设置
        SkinManager.getInstance().applySkinToView(mlinearLayout);
        horizontalScrollView = (HorizontalScrollView) mlinearLayout.findViewById(R.id.home_index_hs);
        horizontalScrollView.setOnTouchListener(new OnTouchListener() {
            // Polls the scroll position every 100 ms until two reads match, which means the scroll
            // has settled, then refills indexCodeInfoList with the first visible column and up to
            // two more.
            Runnable runnable = new Runnable() {
                public void run() {
                    synchronized (lock) {
                        int currentScrollX = horizontalScrollView.getScrollX();
                        if (currentScrollX != scrollX) {

                            scrollX = currentScrollX;
                            // Reposts itself until the position stops changing.
                            new Handler().postDelayed(this, 100);

                        } else {
                            if (ayIndexCode != null) {
                                int page;
                                List<Integer> needRequestIds = new ArrayList<Integer>();

                                // Both branches give the floor of scrollX over the item width. For
                                // example, with 360 px items, scrollX 720 gives column 2 and
                                // scrollX 1000 gives 1000/360.0 = 2.77, also column 2; codes 2, 3
                                // and 4 are then loaded.
                                if (currentScrollX % (CommonUtils.getScreenWidth() / 3) == 0) {
                                    // 刚好显示完整页面
                                    page = currentScrollX / (CommonUtils.getScreenWidth() / 3);
                                    indexCodeInfoList.clear();
                                    for (int i = 0, max = 3; i < max; i++) {
                                        // Stops at the end of the list; with five codes and column
                                        // 3, only codes 3 and 4 are added.
                                        if (page < ayIndexCode.length) {
                                            indexCodeInfoList.add(CommonUtils.parseCodeInfo(ayIndexCode[page]));
                                            needRequestIds.add(page++);
                                        }
                                    }
                                } else {
                                    // 一个item部分占据屏幕情况，向下取整
                                    page = (int) (currentScrollX / (CommonUtils.getScreenWidth() / 3.0));
                                    indexCodeInfoList.clear();
                                    for (int i = 0, max = 3; i < max; i++) {
                                        if (page < ayIndexCode.length) {
                                            indexCodeInfoList.add(CommonUtils.parseCodeInfo(ayIndexCode[page]));
                                            needRequestIds.add(page++);
                                        }
                                    }
                                }

                                // A query is sent only if a visible model has not yet had a
                                // snapshot; otherwise the stored values are redrawn.
                                if (needRequest(needRequestIds.toArray(new Integer[0]))) {
                                    MacsRequests.queryQuotes(new ArrayList<CodeInfo>(indexCodeInfoList),
                                        IndexWidget.requestTypes, null, handler);
                                } else {
                                    updateView();
                                }
                                // Makes the push manager re-read getCodeInfos, which now holds the
                                // new visible codes.
                                AutoPushManager.updateListenerCodes(ShareTransferZhiShuQutoView.this);
                            }
                        }
                    }
                }
            };

            /** 需要重新请求？ 判断是否存在未初始化状态 */
            private boolean needRequest(Integer[] needRequestIds) {
                // The ids are indexes into mIndexModels; one model without highlighted set is
                // enough to trigger a request.
                boolean bool = false;
                for (int curId : needRequestIds) {
                    if (isModelEmpty(mIndexModels.get(curId))) {
                        bool = true;
                        break;
                    }
                }
                return bool;
            }

            // Last observed scroll offset, set to the page target on ACTION_UP and compared with
            // the live offset by the polling runnable.
            int scrollX;

            /** 滚轮状态检测 */
            private void detectScrollX() {
                // Starts the settle polling 100 ms after release.
                new Handler().postDelayed(runnable, 100);
            }

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On release, a fast fling moves one page in the fling's direction, and any other
                // release snaps to the nearest page. The new offset is selectIndex times the
                // screen width, then the dots are updated and polling starts.
                switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    byte preIndex = selectIndex;
                    // Returns true only when onFling accepted a velocity above the 200 dp
                    // threshold.
                    if (detector.onTouchEvent(event)) {
                        if (velocityX > 0) {
                            selectIndex = (byte) (selectIndex - 1);
                            if (selectIndex < 0) {
                                selectIndex = 0;
                            }
                        } else if (velocityX < 0) {
                            selectIndex = (byte) (selectIndex + 1);
                            // Keeps the index below the dot count; with no dots, the increment is
                            // undone at once.
                            if (selectIndex >= pointViews.size()) {
                                selectIndex = (byte) (selectIndex - 1);
                            }
                        }
                    } else {
                        int currentScroll = horizontalScrollView.getScrollX();
                        // Rounds to the nearest page, e.g. width 1080 and scroll 1700 give (1700 +
                        // 540) / 1080 = 2.
                        selectIndex = (byte) ((currentScroll + CommonUtils.getScreenWidth() / 2) / CommonUtils.getScreenWidth());
                        if (pointViews.size() > 0 && selectIndex >= pointViews.size()) {
                            selectIndex = (byte) (pointViews.size() - 1);
                        }
                    }
                    // A page is a full screen width, which is three items wide.
                    scrollX = selectIndex * CommonUtils.getScreenWidth();

                    horizontalScrollView.smoothScrollTo(scrollX, horizontalScrollView.getScrollY());

                    // 滚动结束后更新状态指示
                    if (preIndex >= 0 && preIndex < pointViews.size()) {
                        pointViews.get(preIndex).setSelected(false);
                    }
                    if (selectIndex >= 0 && selectIndex < pointViews.size()) {
                        pointViews.get(selectIndex).setSelected(true);
                    }
                    if (pointViews.size() > 0) {
                        pointViews.get(preIndex).setSelected(false);
                        pointViews.get(selectIndex).setSelected(true);
                    }
                    detectScrollX();

                    return true;
                default:
                    // Other actions only feed the detector; its callbacks return false for down
                    // and scroll, so the scroll view still handles the drag itself.
                    return detector.onTouchEvent(event);
                }
            }
        });
    }

    /**
     * A model counts as empty until a snapshot in ReceiveData sets highlighted.
     */
    private boolean isModelEmpty(QuoteStyle curModel) {
        return !curModel.highlighted;
    }

    /** 数据更新 */
    public void updateView() {
        ((Activity) mContext).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Item i is filled from model i, so itemMap and mIndexModels must line up by
                // index.
                for (int viewIndex = 0; viewIndex < mIndexModels.size(); viewIndex++) {
                    try {
                        ViewGroup container = itemMap.get(viewIndex);
                        QuoteStyle model = mIndexModels.get(viewIndex);
                        if (null == container) {
                            // This ends the whole pass, not only this item.
                            return;
                        }

                        // The tag holds the code, which clickListener matches against
                        // allCodeInfoList.
                        container.setTag(mIndexModels.get(viewIndex).priceText);

                        TextView nameView = (TextView) container.findViewById(R.id.TV_home_index_name);
                        TextView volumeView = (TextView) container.findViewById(R.id.TV_home_index_price);
                        TextView changeView = (TextView) container.findViewById(R.id.TV_home_index_updown);
                        TextView rateView = (TextView) container.findViewById(R.id.TV_home_index_updownprecent);
                        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                        volumeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                        changeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                        rateView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

                        nameView.setText(model.changeText);
                        volumeView.setText(model.volumeText);
                        String ratio = model.rateText;
                        String updown = model.amountText;
                        // When the layout has no percent view, the change and the percent share
                        // one text view.
                        if (null != rateView) {
                            rateView.setText(ratio);
                            changeView.setText(updown);
                        } else {
                            changeView.setText(updown + "    " + ratio);
                        }

                        // downColor holds the price color from ColorUtils2, or the grey
                        // placeholder before any data.
                        volumeView.setTextColor(model.downColor);
                    } catch (Exception ex) {
                        // A failure on one item is logged and the loop goes on to the next item.
                        LogUtils2.debug("HSEXCEPTION", ex.getMessage());
                    }
                }
            }
        });
    }

    /** 装载指数 */
    private void loadIndex() {

    }

    /** 数据更新 */
    public void onResume() {

        // 每次重新进入，重新读取配置信息
        refreshData();

        loadIndex();

        // Registers for push updates; onPause unregisters, so the two calls must be paired.
        AutoPushManager.register(this);

    }

    /** 初始化各model */
    private void initModel(QuoteStyle model) {
        // The "--" placeholders and a false highlighted flag mark a model that has no data yet,
        // which needRequest and clickListener check for.
        model.priceText = "--";
        model.changeText = "--";
        model.upColor = 0x060606;
        model.downColor = 0xFF9B9B9C;
        model.volumeText = "--";
        model.amountText = "--";
        model.rateText = "--";
        model.highlighted = false;
    }

    private void refreshData() {

        // Re-read on every resume, so config changes show up without rebuilding the view; item
        // views are not re-inflated here.
        ayIndexCode = AppConfigManager.getInstance().getParamConfig().getString("transfer_indexs").split(",");

        // Both lists are cleared together so that index i still pairs model i with code i.
        mIndexModels.clear();
        allCodeInfoList.clear();

        for (int index = 0, max = ayIndexCode.length; index < max; index++) {
            CodeInfo codeInfo = CommonUtils.parseCodeInfo(ayIndexCode[index]);
            if (codeInfo != null) {
                QuoteStyle model = new QuoteStyle();
                initModel(model);
                model.priceText = codeInfo.getCode();
                mIndexModels.add(model);
                allCodeInfoList.add(CommonUtils.parseCodeInfo(ayIndexCode[index]));
            }
        }

        int scrollX = 0;

        if (null != horizontalScrollView) {
            scrollX = horizontalScrollView.getScrollX();
        }

        synchronized (lock) {
            // The first visible column is scrollX divided by the item width, rounded down, as in
            // the scroll polling, e.g. scrollX 1500 on a 1080 px screen gives column 4.
            int page = (int) (scrollX / (CommonUtils.getScreenWidth() / 3.0));
            // Refills the visible codes for the current scroll position before quotes arrive, so
            // push updates follow the columns in view.
            indexCodeInfoList.clear();
            for (int i = 0, max = 3; i < max; i++) {
                if (page < allCodeInfoList.size()) {
                    indexCodeInfoList.add(allCodeInfoList.get(page));
                    page++;
                }
            }

            // Requests every configured code, not only the visible ones, so all models get a
            // snapshot.
            MacsRequests.queryQuotes(allCodeInfoList, FIELDS, null, handler);
        }
    }

    /** init */
    private void initData() {
        // Also replaces mIndexModels, so any models already built are dropped.
        allCodeInfoList = new ArrayList<CodeInfo>();
        indexCodeInfoList = new ArrayList<CodeInfo>();
        mIndexModels = new ArrayList<QuoteStyle>();
        detector = new GestureDetector(mContext, new GestureListener());
    }

    /** GestureListener */
    private class GestureListener implements GestureDetector.OnGestureListener {
        public boolean onDown(MotionEvent e) {
            return false;
        }

        public void onShowPress(MotionEvent e) {
        }

        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        public void onLongPress(MotionEvent e) {
        }

        /**
         * A fling counts only above 200 dp per second in screen pixels; slower releases return
         * false and onTouch snaps to the nearest page instead.
         */
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX1, float velocityY1) {
            if (Math.abs(velocityX1) > CommonUtils.dpToPx(200.0F)) {
                velocityX = velocityX1;
                return true;
            }
            return false;
        }

    }

    /**
     * 接受网络返回数据
     * 
     * @param msg
     */
    public void ReceiveData(INetworkEvent msg) {
        // Splits a combined reply into sub-packets and handles three kinds. Snapshots set the
        // name, previous close, highlighted flag, color and prices, and the two trend kinds update
        // the price fields using the stored previous close.
        int funcno = msg.getFunctionId();
        switch (funcno) {
        case 0x8FFE: {
            CombinedPacket pk = new CombinedPacket(msg.getMessageBody());
            // Replies with no quote response body are dropped.
            if (pk == null || pk.getQuoteResponse() == null) {
                return;
            }
            int count = pk.getCount();
            for (int i = 0; i < count; i++) {
                byte[] b = pk.getBytes(i);

                // 多股指标解析
                BaseQuote packet = QuoteFieldFactory.create(b);

                if (packet instanceof QuoteSnapshotPacket) {
                    QuoteSnapshotPacket snapPacket = (QuoteSnapshotPacket) packet;

                    synchronized (lock) {
                        List<CodeInfo> codes = new ArrayList<CodeInfo>(indexCodeInfoList);
                        for (int j = 0; j < snapPacket.getDataSize(); j++) {
                            // Selects row j before the code and the prices are read.
                            snapPacket.setIndex(j);
                            CodeInfo code = snapPacket.getCodeInfo();
                            snapPacket.selectCode(code);

                            for (int m = 0; m < mIndexModels.size(); m++) {
                                // Models are matched by code text, so a code listed twice in
                                // config updates both models.
                                if (mIndexModels.get(m).priceText.equals(code.getCode())) {

                                    mIndexModels.get(m).changeText = snapPacket.getStockName();
                                    mIndexModels.get(m).ratio = snapPacket.getPreClosePrice();
                                    mIndexModels.get(m).highlighted = true;// 设置为高亮标志、 区别于其他状态

                                    mIndexModels.get(m).upColor = 0x060606;
                                    if (code.getKind() == 0 && code.getMarket() == 4096) {
                                    }

                                    // The color compares the new price with the previous close.
                                    mIndexModels.get(m).downColor = ColorUtils2.getPriceColor(snapPacket.getNewPrice(),
                                        snapPacket.getPreClosePrice());

                                    // A new price of 0 is shown as the previous close in the price
                                    // text, while the change and percent are still computed from
                                    // 0.
                                    if (snapPacket.getNewPrice() == 0) {
                                        mIndexModels.get(m).volumeText = SecurityTypeConfig.getDecimalFormat(code).format(
                                            snapPacket.getPreClosePrice());
                                    } else {
                                        mIndexModels.get(m).volumeText = SecurityTypeConfig.getDecimalFormat(code).format(
                                            snapPacket.getNewPrice());
                                    }

                                    mIndexModels.get(m).amountText = CommonUtils.formatChangeRaw(code, snapPacket.getNewPrice(),
                                        snapPacket.getPreClosePrice());
                                    mIndexModels.get(m).rateText = CommonUtils.formatChangePercent(snapPacket.getNewPrice(),
                                        snapPacket.getPreClosePrice());

                                }
                            }
                        }

                        // One redraw per snapshot packet, after all of its rows are applied.
                        updateView();
                    }
                } else if (packet instanceof StockTrendQuote) {
                    // Not under the lock; the change is computed against ratio, the previous close
                    // stored by an earlier snapshot.
                    StockTrendQuote leadQuote = (StockTrendQuote) packet;

                    for (int m = 0; m < mIndexModels.size(); m++) {
                        // Matching works the same as for snapshots, and each match triggers its
                        // own redraw.
                        if (mIndexModels.get(m).priceText.equals(leadQuote.getDataCodeInfo().getCode())) {

                            // 正负零显示颜色区分
                            mIndexModels.get(m).downColor = ColorUtils2.getPriceColor(leadQuote.getCurrentPrice(),
                                mIndexModels.get(m).ratio);
                            mIndexModels.get(m).volumeText = SecurityTypeConfig.getDecimalFormat(leadQuote.getDataCodeInfo()).format(
                                leadQuote.getCurrentPrice());
                            mIndexModels.get(m).amountText = CommonUtils
                                    .formatChangeRaw(leadQuote.getDataCodeInfo(), leadQuote.getCurrentPrice(), mIndexModels.get(m).ratio);
                            mIndexModels.get(m).rateText = CommonUtils.formatChangePercent(leadQuote.getCurrentPrice(),
                                mIndexModels.get(m).ratio);
                            updateView();

                        }
                    }
                } else if (packet instanceof LeadTrendPacket) {
                    // Handled like the trend quote above: the price, color, change and percent are
                    // based on the stored previous close.
                    LeadTrendPacket leadPacket = (LeadTrendPacket) packet;
                    for (int m = 0; m < mIndexModels.size(); m++) {
                        if (mIndexModels.get(m).priceText.equals(leadPacket.getDataCodeInfo().getCode())) {

                            ViewGroup mview = itemMap.get(m);

                            Stock stockModel = new Stock();
                            stockModel.setPrevClosePrice(mIndexModels.get(m).ratio);
                            stockModel.setNewPrice(leadPacket.getCurrentPrice());
                            stockModel.setCodeInfo(leadPacket.getDataCodeInfo());
                            // 正负零显示颜色区分
                            mIndexModels.get(m).downColor = ColorUtils2.getPriceColor(leadPacket.getCurrentPrice(),
                                mIndexModels.get(m).ratio);
                            mIndexModels.get(m).volumeText = SecurityTypeConfig.getDecimalFormat(leadPacket.getDataCodeInfo()).format(
                                leadPacket.getCurrentPrice());
                            mIndexModels.get(m).amountText = CommonUtils.formatChangeRaw(leadPacket.getDataCodeInfo(),
                                leadPacket.getCurrentPrice(), mIndexModels.get(m).ratio);
                            mIndexModels.get(m).rateText = CommonUtils.formatChangePercent(leadPacket.getCurrentPrice(),
                                mIndexModels.get(m).ratio);
                            updateView();

                        }
                    }
                }
            }
            break;
        }
        }
    }

    /** 转换为本地背景色 */
    private int getColor(int color) {
        if (color == 0xFFF24957) {
            return localRed;
        } else if (color == 0xFF07A75A) {
            return localGreen;
        } else {
            return localDefault;
        }
    }

    public void onPause() {
        // Stops push updates until the next onResume.
        AutoPushManager.unregister(this);
    }

    /**
     * Applies push prices to the visible codes only. The raw price is divided by the type's
     * priceUnit, or by 1000 if the type is unknown: a raw 3125400 with base 1000 gives 3125.4.
     * Color, price, change and percent are then recomputed against the stored previous close.
     */
    @Override
    public void ReceiveAuto(QuoteListResponse response) {
        synchronized (lock) {
            // Works on a copy, so a refill of the visible list during the loop does not affect it.
            List<CodeInfo> codes = new ArrayList<CodeInfo>(indexCodeInfoList);
            for (int m = 0; m < codes.size(); m++) {
                CodeInfo code = codes.get(m);
                // Codes missing from this push are skipped.
                if (response.selectCode(code)) {
                    QuotePacket quote = response.findByCode(code);
                    float base = 1000;
                    OptionUnitInfo info = SecurityTypeConfig.getInstance().getTypeInfo(code.getCodeType());
                    if (info != null) {
                        base = info.priceUnit;
                    }
                    float newPrice = quote.getBody().getNewPrice() / base;
                    quote.getBody().getPreClosePrice();
                    for (int j = 0; j < mIndexModels.size(); j++) {
                        if (mIndexModels.get(j).priceText.equals(code.getCode())) {

                            mIndexModels.get(j).downColor = ColorUtils2.getPriceColor(newPrice, mIndexModels.get(j).ratio);
                            if (code.getKind() == 0 && code.getMarket() == 4096) {
                            }
                            mIndexModels.get(j).volumeText = SecurityTypeConfig.getDecimalFormat(code).format(newPrice);

                            mIndexModels.get(j).amountText = CommonUtils.formatChangeRaw(code, newPrice, mIndexModels.get(j).ratio);
                            mIndexModels.get(j).rateText = CommonUtils.formatChangePercent(newPrice, mIndexModels.get(j).ratio);

                        }
                    }

                    // Redraws once for each visible code found in the push.
                    updateView();
                }
            }
        }
    }

    /**
     * Returns the live list, which the scroll polling and refreshData clear and refill;
     * updateListenerCodes is called after the scroll refill.
     */
    @Override
    public List<CodeInfo> getCodeInfos() {
        return indexCodeInfoList;
    }
}
