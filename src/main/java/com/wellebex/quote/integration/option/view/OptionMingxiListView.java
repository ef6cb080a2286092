/*
 * Shows an option's trade-by-trade list, newest first and capped at 20 rows, each row holding a
 * time, price, hands, open-interest change and an open/close label. updateFiledData must run
 * first: it sets curStock, the previous settlement price, the lot size and the trading sessions
 * that turn tick minutes into clock time. requestData then clears the list and asks for history,
 * and mHandler builds rows from the reply and sets isLoadedHistory. updateRealTimeData waits for
 * that flag before it prepends pushed ticks. Each row's hands, open-interest change and label are
 * derived against the row before it by formatCurrentMingxingItem.
 */
package com.wellebex.quote.integration.option.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.wellebex.armo.quote.initdata.SecuTypeTime;
import com.wellebex.armo.sdk.common.busi.util.QuoteMath;
import com.wellebex.armo.sdk.common.busi.quote.RealtimeQuotePacket;
import com.wellebex.armo.sdk.common.busi.quote.SecurityTypeConfig;
import com.wellebex.armo.sdk.common.busi.quote.fields.QuoteSnapshotPacket;
import com.wellebex.armo.sdk.common.busi.quote.LimitTickPacket;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.model.Stock;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.hs_quote.R;
import com.wellebex.quote.integration.option.model.OptionMingxiListAdapter;
import com.wellebex.quote.integration.option.model.OptionTickData;
import com.wellebex.quote.integration.option.model.OptionMingxiItem;
import com.wellebex.quote.request.QuoteRequests;
import com.wellebex.quote.utils.QuoteUtil;
import com.wellebex.winner.business.utils.StockMarkerUtils;
import com.wellebex.winner.skin_module.SkinManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 功能描述：期权明细列表组件
 */

public class OptionMingxiListView extends LinearLayout {

    /** 上一次的总成交量 **/
    private long oldTotal;
    /** 上一次的买1价 **/
    private float oldBuy1Px;
    /** 上一次的卖1价 **/
    private float oldSell1px;
    /** 是否加载过历史数据 **/
    private boolean isLoadedHistory;
    /** 每手 **/
    private int hand;
    /** 明细列表展示的明细数量 **/
    private final int size = 20;
    /** 昨结算价 **/
    private float preClosePrice;
    /** 时区偏移（分钟） **/
    private int mTimeZone = 1;
    /** 夏令时设置 **/
    private int mDaylightSavingTime;
    /** 当前股票 **/
    private Stock curStock;
    /** 明细列表适配器 **/
    private OptionMingxiListAdapter adapter;
    /** 单品种交易时间 **/
    private List<SecuTypeTime> OpenCloseTimeList;
    /** 是否有效的时区 **/
    private boolean bInvalidTimeZone = true;
    /**时间数据格式化 **/
    private DecimalFormat timeDecimalFormat = new DecimalFormat("00");

    public OptionMingxiListView(Context context) {
        super(context);
        initView(context);
    }

    public OptionMingxiListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * 功能描述： 初始化控件
     */
    private void initView(Context context) {
        // Inflates the layout into this LinearLayout so the list and empty view can be found in
        // it; the empty view shows while the adapter has no items.
        LayoutInflater.from(getContext()).inflate(R.layout.option_mingxi_listview, this);
        ListView listView = (ListView) findViewById(R.id.list);
        listView.setDivider(SkinManager.getDrawableValue("marketListViewDividerBg"));
        listView.setDividerHeight(CommonUtils.dpToPx(0.5f));
        listView.setEmptyView(findViewById(R.id.empty));
        //ListView及adapter的基本设置
        listView.setFocusable(false);
        // One adapter lives for the view's lifetime; later code only swaps its item list through
        // setItems.
        adapter = new OptionMingxiListAdapter(context);
        listView.setAdapter(adapter);
        SkinManager.getInstance().applySkinToView(this);
    }

    /**
     * 功能描述：请求明细历史数据
     */
    public void requestData() {
        // Does nothing until updateFiledData has set curStock.
        if (curStock != null) {
            // Clearing the flag and the items first makes updateRealTimeData ignore pushes until
            // mHandler has handled the history reply.
            isLoadedHistory = false;
            adapter.setItems(null);
            QuoteRequests.requestDetail(curStock.getCodeInfo(), mHandler, 21);
        }
    }

    /**
     * 功能描述：更新列表的显示
     */
    private void updateListView() {
        // View.post queues the refresh on the UI thread's message queue.
        post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 功能描述：格式化明细列表数据
     *
     * @param preI 上一条数据
     * @param i    最新一条数据
     */
    private void formatCurrentMingxingItem(OptionMingxiItem preI, OptionMingxiItem i) {
        i.setTime(getTime(i.tickData.getMinute(), i.tickData.getSecond()));
        i.setColor(StockMarkerUtils.getChangeColor(i.tickData.getPrice(), preClosePrice));
        // Hands come from this tick's own volume, while the open-interest change is taken against
        // the older row preI, so the argument order matters.
        long mtotal = i.tickData.getVolume();
        long mtotalDiff = i.tickData.getOpenInterest() - preI.tickData.getOpenInterest();
        // Integer division by hand truncates toward zero: volume 250 with hand 100 gives "2", and
        // a change of -150 gives "-1".
        i.setHands(mtotal / hand + "");
        i.setZengCang(mtotalDiff / hand + "");
        i.setKaiPing(
                getKaiPingDrection(mtotalDiff, mtotal, i.tickData.getBuySell(), i.tickData.getPrice(),
                        preI.tickData.getPrice()));
    }

    /**
     * 功能描述：获取开平方向
     *
     * @param diffTotal 持仓增量
     * @param total     成交量
     * @param buySell   买卖方向
     * @param price     当前价格
     * @param prePrice  上一次价格
     */
    private String getKaiPingDrection(float diffTotal, float total, int buySell,
                                      float price, float prePrice) {
        // The two equality tests run first, so a volume fully matched by the open-interest change
        // wins over direction. With volume 10, a change of 10 gives 双开 and -10 gives 双平, while a
        // change of 4 with buySell 1 gives 空开. A change of 0 skips the direction branches and is
        // judged by price against the previous row; a change of 0 with volume 0 still hits the
        // first test.
        if (diffTotal == total) {
            return "双开";
        } else if (diffTotal == -total) {
            return "双平";
        } else if (buySell == 1 && diffTotal > 0) {
            return "空开";
        } else if (buySell == 1 && diffTotal < 0) {
            return "多平";
        } else if (buySell == 0 && diffTotal > 0) {
            return "多开";
        } else if (buySell == 0 && diffTotal < 0) {
            return "空平";
        } else if (diffTotal == 0 && price > prePrice) {
            return "多换";
        } else if (diffTotal == 0 && price < prePrice) {
            return "空换";
        } else if (diffTotal == 0 && price == prePrice) {
            return "换手";
        } else {
            return "--";
        }
    }

    /**
     * 功能描述：更新字段数据
     */
    public void updateFiledData(Stock stock, QuoteSnapshotPacket packet) {
        // A snapshot for another code leaves all state untouched.
        if (packet.selectCode(stock.getCodeInfo())) {
            curStock = stock;
            preClosePrice = packet.getPrevSettlementPrice();
            hand = packet.getHand();
            // A zero lot size is replaced by the price scale, because formatCurrentMingxingItem
            // divides by hand.
            if (hand == 0) {
                hand = QuoteMath.getPriceScale(curStock.getCodeInfo());
            }
            // With the "00" pattern each time field prints two digits, for example 5 as "05", and
            // never more than two.
            timeDecimalFormat.setMaximumIntegerDigits(2);
            // Reads curStock, so it must come after the assignment above.
            initOpenCloseTimeList();
        }
    }

    /**
     * 功能描述：更新实时推送数据
     */
    public void updateRealTimeData(Stock stock, RealtimeQuotePacket packet) {
        // Pushes are dropped until the history reply has set isLoadedHistory.
        if (curStock != null && isLoadedHistory && packet.selectCode(curStock.getCodeInfo())) {
            long total = packet.getVolume();
            float buy1Px = packet.getBuyPrice();
            float sell1px = packet.getAsk1Price();
            float curPx = packet.getNewPrice();
            // A zero previous bid, as before the first push, is seeded from the current quote so
            // the comparisons below have prices to test against.
            if (oldBuy1Px == 0) {
                oldBuy1Px = buy1Px;
                oldSell1px = sell1px;
            }
            // A row is added only when cumulative volume grows; otherwise only the quote is
            // remembered.
            if (total > oldTotal) {
                int curBuySell = 0;
                // The previous bid and ask are tried first, then the current bid. Example: old bid
                // 1.00, old ask 1.02, price 1.01 and current bid 1.01 give 0; the same with
                // current bid 1.00 gives 1.
                if (curPx <= oldBuy1Px) {
                    curBuySell = 0;
                } else if (curPx >= oldSell1px) {
                    curBuySell = 1;
                } else if (curPx <= buy1Px) {
                    curBuySell = 0;
                } else {
                    curBuySell = 1;
                }
                // The computed direction is passed inverted: 1 when it is 0, and 0 otherwise.
                OptionMingxiItem item = new OptionMingxiItem(new OptionTickData(curBuySell == 0 ? 1 : 0, packet));
                item.setPrice(packet.getNewPriceString());
                List<OptionMingxiItem> items = (List<OptionMingxiItem>) adapter.getItems();
                // An empty list gets no predecessor, so its first row is left unformatted.
                if (items == null || items.isEmpty()) {
                    items = new ArrayList<>();
                } else {
                    formatCurrentMingxingItem(items.get(0), item);
                }
                // Index 0 is the newest row. After this add a full list holds 21 rows, and
                // removing index 20 keeps the 20 newest.
                items.add(0, item);
                if (items.size() > size) {
                    items.remove(size);
                }
                adapter.setItems(items);
                updateListView();
            }
            // Stored on every matching push, even one that adds no row, so the next comparison
            // uses the latest quote.
            oldTotal = total;
            oldBuy1Px = buy1Px;
            oldSell1px = sell1px;
        }
    }

    /**
     * 功能描述：初始化品种交易时间
     */
    private void initOpenCloseTimeList() {
        //初始化交易时间
        OpenCloseTimeList = SecurityTypeConfig.getInstance().getTradeTimes(curStock.getCodeType());
        // A missing or empty schedule falls back to two fixed sessions, so getTime always has
        // ranges to walk.
        if (null == OpenCloseTimeList || 0 == OpenCloseTimeList.size()) {
            OpenCloseTimeList = new ArrayList<SecuTypeTime>();
            OpenCloseTimeList.add(new SecuTypeTime((short) 570, (short) 690));
            OpenCloseTimeList.add(new SecuTypeTime((short) 780, (short) 900));
        }
        //初始化时区和夏令时设置
        int iOpenTime = SecurityTypeConfig.getInstance().getOpenTime2(curStock.getCodeInfo());
        // -1 means no open time was found: bInvalidTimeZone becomes false and getTime only
        // normalizes minutes. Otherwise the value splits into hundreds and remainder, so 130
        // becomes 1*60+30 = 90 minutes.
        if (-1 != iOpenTime) {
            bInvalidTimeZone = true;
            mTimeZone = iOpenTime / 100 * 60 + iOpenTime % 100;
            mDaylightSavingTime = SecurityTypeConfig.getInstance().getCloseTime2(curStock.getCodeInfo());
        } else {
            bInvalidTimeZone = false;
        }
    }

    /**
     * 功能描述：获取当前的时间格式
     */
    private String getTime(int time, int sec) {
        int total = 0;
        int offsetTime = time - 1;
        // For market 4096, a minute value of 0 maps to the fixed minute 565 and skips the session
        // walk and the time-zone step.
        if (-1 == offsetTime && 4096 == curStock.getCodeInfo().getMarket()) {
            return formatTime(565, sec);
        }
        if (OpenCloseTimeList != null) {
            // Each session too short for the offset subtracts its length and passes the rest on.
            // With the fallback sessions, time 121 gives 570+120 = 690 in the first session; time
            // 122 gives offset 121, leaves 1 and lands on 781. An offset past every session leaves
            // total at 0.
            for (int i = 0; i < OpenCloseTimeList.size(); i++) {
                SecuTypeTime curSecuTypeTime = OpenCloseTimeList.get(i);
                int totalMins = curSecuTypeTime.getCloseTime() - curSecuTypeTime.getOpenTime();
                if (curSecuTypeTime.getOpenTime() + offsetTime <= curSecuTypeTime.getCloseTime()) {
                    total += curSecuTypeTime.getOpenTime() + offsetTime;
                    break;
                }
                offsetTime -= totalMins;
            }
            // When an open time was found, the time-zone and daylight values adjust the minute;
            // otherwise it is only normalized.
            return formatTime(bInvalidTimeZone ? QuoteUtil.calcMinuteOffset(total, mTimeZone, mDaylightSavingTime) : QuoteUtil.normalizeMinutes(total), sec);
        }
        return formatTime(0, sec);
    }

    /**
     * 功能描述：获取时间要格式化的字符串
     */
    private String formatTime(int time, int sec) {
        // Splits minutes into hours and minutes: 690 becomes "11:30", followed by the seconds,
        // each field two digits.
        return timeDecimalFormat.format((short) (time / 60)) + ":" + timeDecimalFormat.format((short) (time % 60)) + ":"
                + timeDecimalFormat.format((short) sec);
    }

    /**
     * 功能描述： 取消请求
     */
    public void cancelRequest() {
        // Removes every queued message on mHandler, so replies still queued are never processed.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 功能描述：定义明细列表的handler的逻辑处理
     */
    private Handler mHandler = new HsHandler() {

        @Override
        public void hsHandleMessage(Message msg) {
            INetworkEvent iNetworkEvent = (INetworkEvent) msg.obj;
            // Only replies with function id 1539 are handled; anything else is ignored.
            if (iNetworkEvent.getFunctionId() == 1539) {
                LimitTickPacket mPacket = new LimitTickPacket(iNetworkEvent.getMessageBody());
                // A reply for a different code leaves both the list and isLoadedHistory unchanged.
                if (mPacket.setAnsCodeInfo(curStock.getCodeInfo())) {
                    int size = mPacket.getDataSize();
                    //当有新数据的时候处理新数据
                    List<OptionMingxiItem> items = new ArrayList<>();
                    // Each row is formatted against the row before it in packet order; row 0 has
                    // no predecessor.
                    for (int i = 0; i < size; i++) {
                        mPacket.setIndex(i);
                        OptionMingxiItem item = new OptionMingxiItem(
                                new OptionTickData(mPacket));
                        item.setPrice(mPacket.getPriceText());
                        if (i != 0) {
                            OptionMingxiListView.this.formatCurrentMingxingItem(items.get(i - 1), item);
                        }
                        items.add(item);
                    }
                    // The unformatted first row is dropped and the rest reversed, so the last
                    // packet row comes first, matching the newest-first order of real-time
                    // inserts. A lone row is kept as it is.
                    if (items.size() > 1) {
                        items.remove(0);
                        Collections.reverse(items);
                    }
                    if (items.size() > 0) {
                        adapter.setItems(items);
                        updateListView();
                    }
                    // Set even when the reply holds no rows, so real-time pushes can then start a
                    // fresh list.
                    isLoadedHistory = true;
                }
            }
        }

        @Override
        public void errorResult() {
        }
    };
}
