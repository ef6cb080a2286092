/*
 * Base class for watch-list pages. A subclass builds the page in createView and fills the shared
 * stocks list, and MyListAdapter draws each Stock into a swipeable row. The adapter records which
 * row holder shows which stock, so updateStock can repaint a single row's price without rebuilding
 * the list. Header and cell taps set sortColumn, sortDirection and changeMode through changeSort;
 * StockComparator reads those fields, and the sort plus the adapter refresh run through
 * runOnUiThread. Quote snapshots come in through updateStockFields, and the buy and sell buttons
 * pick a trade account and post an EventBus MessageEvent to the trade module. The header banner is
 * loaded locally or by productInfoView, and tapping it starts a quote request whose reply opens a
 * page with an encrypted query.
 */
package com.wellebex.mystock.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.quote.util.CodeTypeMasks;
import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.common.busi.quote.StockHistoryMinuteQuote;
import com.wellebex.armo.sdk.common.busi.quote.fields.QuoteSnapshotPacket;
import com.wellebex.armo.sdk.common.config.DtkConfig;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.config.TradeLoginConfig;
import com.wellebex.common.event.MessageEvent;
import com.wellebex.common.model.AccountInfo;
import com.wellebex.common.model.Stock;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.network.MacsNetManager;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.common.utils.PageNavigator;
import com.wellebex.hs_my_stock.R;
import com.wellebex.mystock.center.MyStockProductInfoView;
import com.wellebex.mystock.tools.AesCipher;
import com.wellebex.mystock.tools.TagViewHelper;
import com.wellebex.winner.business.stock.StockInfo2;
import com.wellebex.winner.business.utils.HomeResourceManager;
import com.wellebex.winner.business.utils.LoginHelper;
import com.wellebex.winner.business.utils.MyStockUtils;
import com.wellebex.winner.business.utils.StockMarkerUtils;
import com.wellebex.winner.skin_module.SkinManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 自选股列表页的基类
 */
public abstract class MyStockBasePage {

    /**
     * Callback a host registers through setEmptyViewListener; it is kept in emptyViewListener for
     * subclasses to call when their empty view is tapped.
     */
    public interface EmptyViewListener {
        void onEmptyViewClick();
    }

    // 比较器
    private StockComparator comparator = new StockComparator();
    protected EmptyViewListener emptyViewListener;
    protected MyStockOnClickListener clickListener;
    /**
     * Key string handed to AesCipher when networkHandler encrypts the banner query content.
     */
    private static final String BROKER_VARIANT_PWD = "REPLACE_WITH_KEY";
    protected MyStockView stockView;
    protected View rootView;
    View footerView;
    /**
     * Indexes sortLabels, and so can only be 0, 1 or 2. Tapping a row's change cell cycles it
     * 0→1→2→0. It chooses the comparator key when sorting by the change column, and it chooses
     * which value bindItem and refreshPrice show in the change cell.
     */
    private int changeMode; // "涨跌幅", "涨跌值", "总市值"
    protected BaseAdapter adapter;
    protected Context context;
    /**
     * One Intent shared by every banner tap: the click listener puts "url" into it and
     * networkHandler adds "url" and "title_name" before forwarding. Extras therefore stay on it
     * between taps until they are overwritten.
     */
    private Intent intent = new Intent();
    /**
     * Header text for the change column, picked by changeMode in setTitleData.
     */
    private String[] sortLabels = new String[] { "涨跌幅", "涨跌值", "总市值" };
    PullToRefreshListView listView;
    Button actionButton;
    int pageIndex = 0;
    List<Stock> stocks = new ArrayList<Stock>();
    /**
     * The one row whose swipe area is currently open, or null. The swipe listener sets and clears
     * it, and closeSwipe / closeSwipeIfOpen close the row and reset it.
     */
    private HorizontalSwipeView openSwipeView;
    /**
     * The StockInfo2 attached to the banner when it was tapped; networkHandler reads its code and
     * market when the quote reply comes back.
     */
    private StockInfo2 selectedBanner;
    /**
     * True after the price header was tapped and false after the change header was tapped.
     * setTitleData uses it to decide which header label gets the highlight or normal color.
     */
    private boolean priceSelected = true;

    TextView titleView;
    View changeHeader;
    View priceHeader;
    View sortToggle;
    TextView priceLabel;
    TextView changeLabel;
    ImageView changeArrow;
    ImageView priceArrow;
    MyStockProductInfoView productInfoView;
    byte[] codeTypes = { 1, 49, 2, 8 };
    List<CodeInfo> codeInfos = new ArrayList<CodeInfo>();
    //排序方式
    byte sortDirection;
    /**
     * sortColumn is 0 for no sort (order by seq), 1 for the price column and 2 for the change
     * column. sortDirection is 0 for none, -1 for reverse order and 1 for natural order;
     * StockComparator multiplies each Float.compare result by it.
     */
    int sortColumn;

    protected void onViewClick(View view) {

    }

    /**
     * createView runs from this constructor, before any subclass field initializers have run, so a
     * subclass's createView must not rely on its own initialized fields. rootView is set before
     * init() is called.
     */
    public MyStockBasePage(Context context, MyStockView stockView) {
        this.context = context;
        this.stockView = stockView;
        rootView = createView();
        init();
    }

    /**
     * Hook that runs at the end of the constructor, after rootView exists; it does nothing here.
     */
    public void init() {

    }

    public View getRootView() {
        return rootView;
    }

    /**
     * Only valid once createView has returned and rootView has been assigned.
     */
    protected View findView(int id) {
        return rootView.findViewById(id);
    }


    // 跳转到交易页面
    private void forwardToTrade(Stock stock, boolean isCrediDog, boolean isBuy, HashMap<String, String> params) {

        // Hands the trade request to the trade module through EventBus instead of starting an
        // activity directly. isCrediDog true sends tradeType 3 and false sends tradeType 1; params
        // may be null.
        MessageEvent messageEvent = new MessageEvent("trade_module", "quick_forward_trade");
        Intent intent = new Intent();
        intent.putExtra("stock", stock);
        intent.putExtra("tradeType", isCrediDog ? 3 : 1);
        intent.putExtra("is_buy", isBuy);
        intent.putExtra("params", params);
        messageEvent.setData(intent);
        EventBus.getDefault().post(messageEvent);
    }

    /**
     * Handles replies to the request sent from a banner tap. It only acts on INetworkEvent
     * messages with function id 2306, and its work depends on selectedBanner having been set by
     * that tap.
     */
    private Handler networkHandler = new HsHandler() {

        @Override
        public void hsHandleMessage(Message msg) {

            // Messages without a payload are ignored.
            if (msg.obj == null) {
                return;
            }
            if (msg.obj instanceof INetworkEvent) {
                INetworkEvent event = (INetworkEvent) msg.obj;

                switch (event.getFunctionId()) {

                    case 2306:

                        // The reply body is parsed as a StockHistoryMinuteQuote; only its total
                        // volume is used, and it becomes the last field of the content string.
                        StockHistoryMinuteQuote stockHistoryMinuteQuote = new StockHistoryMinuteQuote(event.getMessageBody());
                        String szValue = String.valueOf(stockHistoryMinuteQuote.getTotalVolume());
                        String url = selectedBanner.getCode();
                        AccountInfo acc = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
                        String custId = acc == null ? null : acc.getClientId();
                        // The phone number is left out (null) while the stored user phone is
                        // still the default (user_telephone defaults to none).
                        String userPhone = AppConfigManager.getInstance().getDataConfig().getUserTelephone();
                        String phoneNo = CommonUtils.isEmptyText(userPhone) ? null : userPhone;
                        // String concatenation writes a null customer id or phone as the text
                        // "null", so the content always has five comma-separated fields. Example:
                        // client id C1, no phone and volume 120 give "APP_ID,101,C1,null,120".
                        String content = "APP_ID,101," + custId + "," + phoneNo + "," + szValue;
                        try {
                            AesCipher aesCipher = new AesCipher(BROKER_VARIANT_PWD);
                            String encrypted = aesCipher.encrypt(content);
                            // The ciphertext is trimmed and URI-encoded so it can be appended to
                            // the banner URL as a query parameter.
                            String query = "?content=" + Uri.encode(encrypted.trim());

                            if (url.startsWith("native")) {

                                url = url.replace("native://", "");
                                if ("1-60".equals(url)) {
                                    LoginHelper.getInstance().openLoginPage(context);
                                } else if ("1-62".equals(url)) {
                                    LoginHelper.getInstance().openTrade(context);
                                }
                            }
                            else {
                                url = url + query;
                                intent.putExtra("url", url);
                                intent.putExtra("title_name", selectedBanner.getMarket());
                                // Other codes are treated as web URLs. The query is appended and
                                // page "1-65" is opened, using the banner's market as the title.
                                PageNavigator.forward(context, "1-65", intent);
                            }

                        } catch (Exception e) {
                            // Any failure in encryption or navigation is only logged, and the tap
                            // then has no effect.
                            LogUtils2.error("HSEXCEPTION", e.getMessage());
                        }

                        break;
                }
            }
        }

        @Override
        public void errorResult() {

        }

    };


    // 显示该组件的时候，会调用此方法
    public void onShow() {
        // Reloads the banner each time the page is shown, but only in fetch mode 2; in other modes
        // the header comes from loadHeader.
        requestHeaderData();
    }

    // 子页面隐藏时，会调用该事件。
    public void onHide() {
        // Leaving the page closes any row that is left swiped open.
        closeSwipe();
    }

    // 关闭事件
    private void closeSwipe() {
        if (openSwipeView != null && openSwipeView.isOpen()) {
            openSwipeView.close();
            openSwipeView = null;
        }
    }

    /**
     * Subclasses load their own data here; the base class does not call this method itself.
     */
    abstract void requestData();

    /**
     * The Handler that toggleSort uses to post the adapter refresh after sorting.
     */
    public abstract Handler getHandler();

    protected abstract View createView();

    /**
     * Called after a sort reset (toggleSort) and by setTitleData whenever no sort is active.
     */
    protected abstract void refreshData();

    public void setEmptyViewListener(EmptyViewListener listener) {
        emptyViewListener = listener;
    }

    /**
     * Returns false by default, so the base page does not consume a back press.
     */
    public boolean isInterceptingBack() {
        return false;
    }

    /**
     * Same as closeSwipe, but it reports whether a row was actually closed. The click listener
     * uses that result to swallow the tap that closed the row.
     */
    public boolean closeSwipeIfOpen(){
        if (openSwipeView != null && openSwipeView.isOpen()) {
            openSwipeView.close();
            openSwipeView = null;
            return true;
        }
        return false;
    }


    /**
     * Clears any active sort and returns true; if no sort is active it does nothing and returns
     * false. The delete dialog calls it when the last stock is removed, so the header arrows and
     * colors go back to the unsorted state.
     */
    public boolean toggleSort() {
        if (sortDirection != 0) {
            sortDirection = 0;
            int prevColumn = sortColumn;
            sortColumn = 0;

            // With no stocks there is nothing to re-sort, so only the header is reset. If the
            // change column was sorted, the change label color and the price arrow are reset;
            // otherwise the price label color and the change arrow are reset.
            if (stocks.size() == 0) {
                if (prevColumn == 2) {
                    if(SkinManager.getInstance().isCurrentSkin("night")) {
                        changeLabel.setTextColor(context.getResources().getColor(R.color._999999));
                    } else {
                        changeLabel.setTextColor(context.getResources().getColor(R.color.tab_line_no_select));
                    }
                    priceArrow.setImageResource(R.drawable.mystock_normal);
                } else {
                    if(SkinManager.getInstance().isCurrentSkin("night")) {
                        priceLabel.setTextColor(context.getResources().getColor(R.color._999999));
                    } else {
                        priceLabel.setTextColor(context.getResources().getColor(R.color.tab_line_no_select));
                    }
                    changeArrow.setImageResource(R.drawable.mystock_normal);
                }
            } else {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // With sortDirection now 0, the comparator orders by seq, which restores
                        // the user's own list order.
                        Collections.sort(stocks, comparator);
                        // The refresh is posted to the subclass handler after the sort, so
                        // notifyDataSetChanged and refreshData see the reordered list.
                        getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                adapter.notifyDataSetChanged();
                                refreshData();
                            }
                        });
                    }
                });
            }
            return true;
        }
        return false;
    }

    public void onDataChanged(boolean dataInit) {

    }

    public List<CodeInfo> getCodeInfos() {
        return codeInfos;
    }

    public void setShowLoading(Boolean val) {

    }

    //判断是否可以置顶代码
    public boolean canMoveToTop(int position) {
        return true;
    }

    //初始化头部
    protected void loadHeader() {

        // In fetch mode 2, productInfoView loads and renders the banner itself (see
        // requestHeaderData), so only its size is set here. In other modes the banner list is read
        // from HomeResourceManager and shown at once.
        if (2 == AppConfigManager.getInstance().getParamConfig().getInt("platform_data_fetch_type")) {
            //此处仅初始化容器高度，后面会使用标签组件进行渲染
            TagViewHelper.fitImageHeight(context, productInfoView, 375, 75);
            productInfoView.initControl();
        } else {
            // Only the first entry of this list is used by showHeader.
            List<StockInfo2> stockInfos = HomeResourceManager.getInstance(DtkConfig.getInstance().getContext()).getMyStockProducts();
            showHeader(stockInfos);
        }
    }

    // 显示头部
    private void showHeader(List<StockInfo2> result) {

        // An empty or null list hides the banner. Otherwise the banner is hidden only when
        // custumer_type_flag is "brokerx", but it is still loaded and made clickable.
        if (result != null && result.size() > 0) {
            if ("brokerx".equals(AppConfigManager.getInstance().getParamConfig().getString("custumer_type_flag"))) {
                productInfoView.setVisibility(View.GONE);
            } else {
                productInfoView.setVisibility(View.VISIBLE);
            }
            StockInfo2 stockInfo2 = result.get(0);
            TagViewHelper.fitImageHeight(context, productInfoView, 375, 75);

            // A label that parses as an integer is loaded by Glide as a resource id. If parsing
            // fails, the exception sends the label to Glide as a string source instead. An empty
            // label loads nothing.
            if (!TextUtils.isEmpty(stockInfo2.getLabel())) {
                try {
                    int bannerRes = Integer.valueOf(stockInfo2.getLabel());
                    Glide.with(context)
                            .load(Integer.valueOf(bannerRes))
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .into(productInfoView);
                } catch (Exception e) {
                    Glide.with(context)
                            .load(stockInfo2.getLabel())
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .into(productInfoView);
                }
            }

            // The tag is how MyStockOnClickListener recovers which StockInfo2 was tapped and
            // stores it in selectedBanner.
            productInfoView.setTag(stockInfo2);
            productInfoView.setOnClickListener(clickListener);
        } else {
            productInfoView.setVisibility(View.GONE);
        }
    }

    //从服务请求头部数据
    private void requestHeaderData() {

        // Only fetch mode 2 fetches the banner from the network; other modes rely on the resources
        // read in loadHeader.
        if (2 == AppConfigManager.getInstance().getParamConfig().getInt("platform_data_fetch_type")) {
            productInfoView.request();
        }
    }

    //保存持仓代码列表
    protected void saveHoldList(CodeQueryResponse response) {
        // Without a response or a selected account there is nowhere to store the codes, so nothing
        // changes.
        AccountInfo account = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
        if (response == null || account == null) {
            return;
        }
        ArrayList<String> holdCodeList = new ArrayList<String>();
        // The response is a cursor, so it is rewound before iterating. This keeps any earlier read
        // from skipping rows.
        response.rewind();
        while (response.moveToNext()) {
            String code = response.getStockCode();
            holdCodeList.add(code);
        }

        // An empty result leaves the account's previous hold codes in place rather than clearing
        // them.
        if (holdCodeList.size() > 0) {
            account.setHoldCodes(holdCodeList);
        }
    }

    /**
     * Orders stocks by the page's current sort state and is shared by toggleSort and
     * sortAndNotify. With sortDirection 0 it orders by seq ascending. Otherwise it compares by
     * price (sortColumn 1) or by the value that changeMode selects.
     */
    class StockComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            Stock lhs = (Stock) o1;
            Stock rhs = (Stock) o2;

            int diff = 0;

            // seq order is the unsorted list order. The move-to-top action relies on it by giving
            // a stock the smallest seq.
            if (sortDirection == 0) {
                // 按seq升序排列
                diff = Integer.valueOf(lhs.getSeq()).compareTo(rhs.getSeq());
            } else {

                // Both percentages are always computed, even when the price column or another
                // changeMode is used. A zero base price gives Infinity or NaN through float
                // division instead of throwing.
                float upValue1 = 0;
                float upValue2 = 0;

				//涨跌幅
				if (CommonUtils.isCategory28672(lhs.getCodeType()) || CommonUtils.isCategory16384(lhs.getCodeType())) {
					// Percent change is (new - base) * 100 / base. Codes in categories 28672 or
					// 16384 use the previous settlement price as the base, and others use the
					// previous close. Example: new 10.5 with base 10 gives 5.0.
					upValue1 = ((lhs.getNewPrice() - lhs.getPrevSettlementPrice()) * 100 / lhs.getPrevSettlementPrice());
				} else {
					upValue1 = ((lhs.getNewPrice() - lhs.getPrevClosePrice()) * 100 / lhs.getPrevClosePrice());
				}

				if (CommonUtils.isCategory28672(rhs.getCodeType()) || CommonUtils.isCategory16384(rhs.getCodeType())) {
					upValue2 = ((rhs.getNewPrice() - rhs.getPrevSettlementPrice()) * 100 / rhs.getPrevSettlementPrice());
				} else {
					upValue2 = ((rhs.getNewPrice() - rhs.getPrevClosePrice()) * 100 / rhs.getPrevClosePrice());
				}


                // hasValidPrice is true for a non-bond stock whose new price is near zero. Such
                // stocks go after the others whatever the direction, and two such stocks compare
                // as equal.
                if (hasValidPrice(lhs) && hasValidPrice(rhs)) {
                    diff = 0;
                } else if (hasValidPrice(lhs)) {
                    // 当前停牌或今日上市
                    diff = 1;
                } else if (hasValidPrice(rhs)) {
                    diff = -1;
                } else if (sortColumn == 1) {
                    // Multiplying by sortDirection flips the order. With direction -1, A at 2% and
                    // B at 5% give -1 * Float.compare(2, 5) = 1, so B comes first.
                    diff = sortDirection * Float.compare(lhs.getNewPrice(), rhs.getNewPrice());
                } else if (changeMode == 0) {

                    diff = sortDirection * Float.compare(upValue1, upValue2);
                } else if (changeMode == 1) {
                    diff = sortDirection * Float.compare(lhs.getUpDown(), rhs.getUpDown());
                } else {
                    diff = sortDirection * Float.compare(lhs.getShizhi(), rhs.getShizhi());
                }
            }

            return diff;
        }
    }

    /**
     * True only when the stock is not a bond and its new price is near zero; StockComparator uses
     * this to push such rows to the end.
     */
    private boolean hasValidPrice(Stock stock) {
        return !CommonUtils.isBondCode((stock).getCodeInfo()) && (CommonUtils.isNearZero((stock.getNewPrice())));
    }

    /**
     * Sets sortColumn and sortDirection and then re-sorts. toggle true comes from a header or
     * move-to-top tap. toggle false comes from cycling changeMode: it re-sorts only when the
     * change column is the active sort column, and otherwise it only refreshes the rows.
     */
    private void changeSort(int columnIndex, boolean toggle) {
        if (toggle) {

            // Column 0 always clears the sort, so the list falls back to seq order.
            if (columnIndex == 0) {
                sortColumn = columnIndex; //不排序 ，直接把按输入指标排。
                sortDirection = 0;
            } else{
                // From the unsorted state, a new column starts in direction -1.
                if(sortColumn == 0) {
                    sortColumn = columnIndex;
                    sortDirection = -1;
                }else {
                    // Tapping the same column again steps the state. Example for column 1: (1, -1)
                    // then (1, 1) then (0, 0), which is unsorted again. Tapping the other column
                    // restarts at -1.
                    if (sortColumn == columnIndex) {
                        if (sortDirection == -1) {
                            sortDirection = (byte) 1;
                        } else if (sortDirection == 1) {
                            sortDirection = (byte) 0;
                            sortColumn = 0;
                        } else {
                            sortDirection = -1;
                        }
                    } else {
                        sortColumn = columnIndex;
                        sortDirection = -1;
                    }
                }
            }
        } else if (sortColumn == 2) {
        } else {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });

            // The displayed values change with changeMode, but the order does not depend on it
            // unless sorting by the change column, so a re-sort is skipped.
            return;
        }
        // Reached when toggle is true, or when toggle is false and sortColumn is 2, because the
        // new changeMode changes the sort key.
        sortAndNotify();
    }

    protected void sortAndNotify() {
        // The sort and the adapter refresh both run on the UI thread, where the list is also
        // read and updated.
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Collections.sort(stocks, comparator);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Views of one list row: the main content, plus the copies shown in the swiped-out area. Every
     * value is written to both sets. The adapter stores the holder as the row view's tag.
     */
    class ViewHolder {
        View contentView;
        TextView nameText;
        TextView codeText;
        TextView newPriceText;
        TextView changeText;
        FrameLayout changeLayout;
        TextView marketText1;
        TextView marketText2;
        TextView marketText3;
        // 侧滑拖出区的填充内容
        View rightRoot;
        TextView swipeName;
        TextView swipeNewPrice;
        TextView swipeChange;
        TextView swipeMarket1;
        TextView swipeMarket2;
        TextView swipeMarket3;
        TextView buyText;
        TextView sellText;
        ImageView topIcon;
        ImageView deleteIcon;

        @Override
        public String toString() {

            // Debug text built from the bound name and code.
            return nameText.getText() + " = " + codeText.getText() + "\n";
        }
    }

    /**
     * Stock to the holder currently showing it. Only stocks with a visible row are present, and
     * saveDisplayItem keeps this map the inverse of holderToStock.
     */
    protected Map<Stock, ViewHolder> stockToHolder = new HashMap<Stock, ViewHolder>();
    protected Map<ViewHolder, Stock> holderToStock = new HashMap<ViewHolder, Stock>();

    /**
     * Applies a new price to the listed stock that equals dst, and repaints only that row if it is
     * on screen. It does not re-sort the list.
     */
    public void updateStock(Stock dst) {
        // indexOf matches by equals, so dst can be a separate object describing the same stock;
        // the update is copied into the listed instance.
        int stockIndex = stocks.indexOf(dst);
        if (stockIndex == -1) {
            return;
        }

        Stock src = stocks.get(stockIndex);
        src.setNewPrice(dst.getNewPrice());
        // The percent text is cleared so it is built again from the new price.
        src.setAnyPersent(null);
        // The market value (getShizhi) follows from the new price set above.
        // Only stocks that currently own an on-screen row have a holder. For other stocks the
        // price is stored in the list and shown the next time the row is bound.
        ViewHolder holder = stockToHolder.get(dst);
        if (holder == null) {
            return;
        }

        refreshPrice(holder, src);
    }

    // 用行情应答更新自选股的名称、价格和总市值
    protected void updateStockFields(QuoteSnapshotPacket packet, int count) {
        // count is the number of records in the packet; each record is selected by index before it
        // is read.
        if (count == 0) {
            return;
        }
        for (int i = 0; i < count; i++) {
            // setIndex and selectCode must come before the getters below, which read from the
            // selected record.
            packet.setIndex(i);
            CodeInfo codeInfo = packet.getCodeInfo();
            packet.selectCode(codeInfo);

            // 从后往前查找对应的自选股，找不到时为-1
            int index = stocks.size() - 1;
            // Searches from the end of the list; if the code appears more than once, the last
            // matching stock is the one updated.
            while (index >= 0) {
                if (stocks.get(index).getCodeInfo().equals(codeInfo)) {
                    break;
                }
                index--;
            }

            // The stock view receives every record, including codes with no matching stock in this
            // list.
            stockView.initStockIndexsData(packet, codeInfo);
            if (index == -1) {
                continue;
            }

            Stock stock = stocks.get(index);
            // Name, status and category are copied before the blank-name check, so they are set
            // even on a stock that is then removed.
            stock.setStockName(packet.getStockName());
            stock.setStockNameLong(packet.getStockName());
            stock.setStopFlag(packet.getStatus());
            stock.setSpecial_marker(CommonUtils.parseIntSafe(packet.getCategory()));
            if (CommonUtils.isBlank(packet.getStockName())) {
                // A record with a blank name removes its stock from the list. The adapter is not
                // notified here.
                stocks.remove(index);
            } else {
                try {
                    // The base price that matches the percent formula in StockComparator is
                    // updated: previous close for ordinary codes, previous settlement for
                    // categories 28672 and 16384.
                    if (!CommonUtils.isCategory28672(stock.getCodeType()) && !CommonUtils.isCategory16384(stock.getCodeType())) {
                        float preClosePrice = packet.getPreClosePrice();
                        stock.setPrevClosePrice(preClosePrice);
                    } else {
                        float prevSettlementPrice = packet.getPrevSettlementPrice();
                        stock.setPrevSettlementPrice(prevSettlementPrice);
                    }
                    float newPrice = packet.getNewPrice();
                    stock.setNewPrice(newPrice);
                    // A bond with a near-zero new price shows its previous close instead.
                    if (CommonUtils.isNearZero(newPrice) && CommonUtils.isBondCode((stock).getCodeInfo())) {
                        stock.setNewPrice(stock.getPrevClosePrice());
                    }
                    // The packet value is scaled by 10000, and by a further 100 for market code
                    // 8192. Example: 2.5 becomes 25000, or 2,500,000 for that market.
                    float capitalization = 10000.0F * packet.getCapitalizationTotal();
                    if (stock.getCodeInfo().getMarket() == 8192) {
                        capitalization = 100.0F * capitalization;
                    }
                    stock.setCapitalizationTotal(capitalization);
                } catch (Exception e) {
                    LogUtils2.error("HSEXCEPTION", e.getMessage());
                }
            }
        }
    }

    /**
     * Fills every field of a row from a stock, for use when the adapter binds or rebinds a row.
     * refreshPrice repeats the price and change part for single-stock updates.
     */
    private void bindItem(ViewHolder holder, Stock stock) {

        String name = CommonUtils.chooseName(stock.getCodeType(), stock.getStockName(), stock.getStockNameLong());
        String code = stock.getCode();

        // The masked form keeps only the last character of the name and the code. Example: code
        // 600000 shows as "****0". Both strings need at least one character.
        if (maskEnabled) {
            String lastNameChar = name.substring(name.length() - 1, name.length());
            String lastCodeChar = code.substring(code.length() - 1, code.length());
            name = "****" + lastNameChar;
            code = "****" + lastCodeChar;
        }

        holder.nameText.setText(name);
        holder.swipeName.setText(name);
        holder.codeText.setText(code);
        String newPrice = stock.getNewPriceStr();
        holder.newPriceText.setText(newPrice);
        holder.swipeNewPrice.setText(newPrice);

        // 最新价
        holder.newPriceText.setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonUtils.scaleToFit(18, 8, newPrice));

        String change;
        // 是否醒目排序状态
        if (changeMode == 0) {

            // Stop flags 1 and 2 show "停牌" in place of any change value, in every changeMode.
            if (stock.getStopFlag() == 1 || stock.getStopFlag() == 2) {// 停牌状态
                change = "停牌";
                holder.changeText.setText(change);
                holder.swipeChange.setText(change);
            } else {
                // A "+" is added only when the up/down value is positive; negative values are
                // shown as the string is returned.
                change = stock.getAnyPersent();
                if (stock.getUpDown() > 0) {
                    change = "+" + change;
                    holder.changeText.setText(change);
                    holder.swipeChange.setText(change);

                } else {
                    holder.changeText.setText(change);
                    holder.swipeChange.setText(change);
                }
            }
            // The text size is computed from the displayed string each time the row is bound.
            holder.changeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonUtils.scaleToFit(18, 7, change));
        } else if (changeMode == 1) {
            if (stock.getStopFlag() == 1 || stock.getStopFlag() == 2) {// 停牌
                change = "停牌";
                holder.changeText.setText(change);
                holder.swipeChange.setText(change);
            } else {
                change = stock.getUpDownStr();
                if (stock.getUpDown() > 0) {
                    change = "+" + change;
                    holder.changeText.setText(change);
                    holder.swipeChange.setText(change);

                } else {
                    holder.changeText.setText(change);
                    holder.swipeChange.setText(change);
                }
            }
            holder.changeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonUtils.scaleToFit(18, 7, change));
        } else {
            if (stock.getStopFlag() == 1 || stock.getStopFlag() == 2) {
                change = "停牌";
                holder.changeText.setText(change);
                holder.swipeChange.setText(change);
            } else {
                // In market-value mode the text size is only set in the not-suspended case, so a
                // suspended row keeps its previous change-text size.
                change = stock.getShizhiStr();
                holder.changeText.setText(change);
                holder.swipeChange.setText(change);
                holder.changeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonUtils.scaleToFit(18, 6, change));
            }
        }

        CodeInfo code_info = stock.getCodeInfo();
        // Special code types hide the buy and sell buttons; all others show them.
        if (CommonUtils.isSpecialType(code_info.getCodeType())) {
            holder.buyText.setVisibility(View.GONE);
            holder.sellText.setVisibility(View.GONE);
        } else {
            holder.buyText.setVisibility(View.VISIBLE);
            holder.sellText.setVisibility(View.VISIBLE);
        }

        if (8192 != CodeTypeMasks.getMarketMask(code_info.getCodeType())) {
            holder.marketText2.setVisibility(View.VISIBLE);
            holder.swipeMarket2.setVisibility(View.VISIBLE);
        }

        // bindMarkers runs last and starts by hiding every tag slot, so it decides the final tag
        // visibility.
        updateChangeBackground(holder, stock);
        bindMarkers(holder, stock);
    }

    /**
     * Places up to three tags per row; each tag is written to both the main and swipe copies. Slot
     * 3 holds only the Q/O flag tag. Slots 1 and 2 are filled by one of two priority orders,
     * picked by the show_all_hkcode setting.
     */
    private void bindMarkers(ViewHolder holder, Stock stock) {
        CodeInfo code_info = stock.getCodeInfo();

        long special_marker = stock.getSpecial_marker();
        boolean isSetFirstMarket = false;

        // All slots start hidden because recycled rows still carry the previous stock's tags.
        holder.marketText1.setVisibility(View.INVISIBLE);
        holder.swipeMarket1.setVisibility(View.INVISIBLE);
        holder.marketText2.setVisibility(View.INVISIBLE);
        holder.swipeMarket2.setVisibility(View.INVISIBLE);
        holder.marketText3.setVisibility(View.INVISIBLE);
        holder.swipeMarket3.setVisibility(View.INVISIBLE);

        // 标记产品标签
        if (StockMarkerUtils.isOFlag(special_marker) || StockMarkerUtils.isQFlag(special_marker)) {
            // isQFlag picks which of the two tags setQoTag shows.
            boolean isQFlag = StockMarkerUtils.isQFlag(special_marker);
            TagViewHelper.setQoTag(isQFlag, holder.marketText3);
            TagViewHelper.setQoTag(isQFlag, holder.swipeMarket3);
            holder.marketText3.setVisibility(View.VISIBLE);
            holder.swipeMarket3.setVisibility(View.VISIBLE);
        }
        else{
            holder.marketText3.setVisibility(View.INVISIBLE);
            holder.swipeMarket3.setVisibility(View.INVISIBLE);
        }

        // The setting must be exactly "1" for this order.
        if (AppConfigManager.getInstance().getParamConfig().getString("show_all_hkcode").equals("1")) {
            if (TagViewHelper.isCodeKindA(special_marker) || TagViewHelper.isCodeKindB(special_marker)) {
                TagViewHelper.setCdrTag(code_info, holder.marketText1);
                TagViewHelper.setCdrTag(code_info, holder.swipeMarket1);
                holder.marketText1.setVisibility(View.VISIBLE);
                holder.swipeMarket1.setVisibility(View.VISIBLE);
                isSetFirstMarket = true;
            }

            // 创新标
            if (TagViewHelper.isCodeKindC(special_marker)) {
                TagViewHelper.setInnovationTag(code_info, holder.marketText1);
                TagViewHelper.setInnovationTag(code_info, holder.swipeMarket1);
                holder.marketText1.setVisibility(View.VISIBLE);
                holder.swipeMarket1.setVisibility(View.VISIBLE);
                isSetFirstMarket = true;
            }

            // 英股
            if (StockMarkerUtils.isUkMarket(special_marker)) {
                TagViewHelper.setCdrTag(code_info, holder.marketText1);
                TagViewHelper.setCdrTag(code_info, holder.swipeMarket1);
                holder.marketText1.setVisibility(View.VISIBLE);
                holder.swipeMarket1.setVisibility(View.VISIBLE);
                TagViewHelper.setUkTag(code_info, holder.marketText2);
                TagViewHelper.setUkTag(code_info, holder.swipeMarket2);
                holder.marketText2.setVisibility(View.VISIBLE);
                holder.swipeMarket2.setVisibility(View.VISIBLE);
                isSetFirstMarket = true;
            }

            // 两融标
            if (StockMarkerUtils.isMarginFlag(special_marker)) {
                // The margin tag goes into slot 2 if an earlier tag already took slot 1, and into
                // slot 1 otherwise. Without a margin flag and with slot 1 still free, slot 1 gets
                // the market tag.
                if (isSetFirstMarket) {
                    holder.marketText2.setVisibility(View.VISIBLE);
                    holder.swipeMarket2.setVisibility(View.VISIBLE);
                    TagViewHelper.setMarginTag(code_info, holder.marketText2);
                    TagViewHelper.setMarginTag(code_info, holder.swipeMarket2);
                }
                else{
                    holder.marketText1.setVisibility(View.VISIBLE);
                    holder.swipeMarket1.setVisibility(View.VISIBLE);
                    TagViewHelper.setMarginTag(code_info, holder.marketText1);
                    TagViewHelper.setMarginTag(code_info, holder.swipeMarket1);
                }
            } else {
                if (!isSetFirstMarket) {
                    TagViewHelper.setMarketTag(code_info, holder.marketText1);
                    TagViewHelper.setMarketTag(code_info, holder.swipeMarket1);
                }
            }

            // 沪港通标
            if (StockMarkerUtils.isTong(special_marker)) {
                // The connect tag takes slot 1 when slot 1 has no text, and slot 2 otherwise.
                if (TextUtils.isEmpty(holder.marketText1.getText())) {
                    holder.marketText2.setVisibility(View.INVISIBLE);
                    holder.swipeMarket2.setVisibility(View.INVISIBLE);
                    TagViewHelper.setConnectTag(code_info, holder.marketText1);
                    TagViewHelper.setConnectTag(code_info, holder.swipeMarket1);
                } else {
                    holder.marketText2.setVisibility(View.VISIBLE);
                    holder.swipeMarket2.setVisibility(View.VISIBLE);
                    TagViewHelper.setConnectTag(code_info, holder.marketText2);
                    TagViewHelper.setConnectTag(code_info, holder.swipeMarket2);
                }
            } else {
                if (!isSetFirstMarket) {
                    holder.marketText2.setVisibility(View.INVISIBLE);
                    holder.swipeMarket2.setVisibility(View.INVISIBLE);
                }
            }

            // Repeats the change-cell background update, so this branch sets it again after the
            // tags.
            updateChangeBackground(holder, stock);
        } else {
            // Order without show_all_hkcode: margin, connect, CDR, UK and innovation tags are
            // checked in that order. UK and innovation write slot 1, so they replace a margin or
            // connect tag placed earlier.
            if (StockMarkerUtils.isMarginFlag(special_marker)) {
                TagViewHelper.setMarginTag(code_info, holder.marketText1);
                TagViewHelper.setMarginTag(code_info, holder.swipeMarket1);
                holder.marketText1.setVisibility(View.VISIBLE);
                holder.swipeMarket1.setVisibility(View.VISIBLE);
                isSetFirstMarket = true;
            }

            // 沪港通
            if (StockMarkerUtils.isTong(special_marker)) {
                if (!isSetFirstMarket) {
                    TagViewHelper.setConnectTag(code_info, holder.marketText1);
                    TagViewHelper.setConnectTag(code_info, holder.swipeMarket1);
                    holder.marketText1.setVisibility(View.VISIBLE);
                    holder.swipeMarket1.setVisibility(View.VISIBLE);
                    isSetFirstMarket = true;
                } else {
                    TagViewHelper.setConnectTag(code_info, holder.marketText2);
                    TagViewHelper.setConnectTag(code_info, holder.swipeMarket2);
                    holder.marketText2.setVisibility(View.VISIBLE);
                    holder.swipeMarket2.setVisibility(View.VISIBLE);
                }
            }

            // CDR
            if (TagViewHelper.isCodeKindA(special_marker) || TagViewHelper.isCodeKindB(special_marker)) {
                TagViewHelper.setCdrTag(code_info, holder.marketText2);
                TagViewHelper.setCdrTag(code_info, holder.swipeMarket2);
                holder.marketText2.setVisibility(View.VISIBLE);
                holder.swipeMarket2.setVisibility(View.VISIBLE);
                isSetFirstMarket = true;
            }

            // 英股
            if (StockMarkerUtils.isUkMarket(special_marker)) {
                TagViewHelper.setUkTag(code_info, holder.marketText1);
                TagViewHelper.setUkTag(code_info, holder.swipeMarket1);
                holder.marketText1.setVisibility(View.VISIBLE);
                holder.swipeMarket1.setVisibility(View.VISIBLE);
            }

            // 创新标
            if (TagViewHelper.isCodeKindC(special_marker)) {
                TagViewHelper.setInnovationTag(code_info, holder.marketText1);
                TagViewHelper.setInnovationTag(code_info, holder.swipeMarket1);
                holder.marketText1.setVisibility(View.VISIBLE);
                holder.swipeMarket1.setVisibility(View.VISIBLE);
                isSetFirstMarket = true;
            }

            if (!StockMarkerUtils.isMarginFlag(special_marker)) {
                // Only without a margin flag. Here the stock gets either both 沪港/深港 tags, a plain
                // market label in slot 1 when slot 1 is free, a CDR tag in slot 2, or a market
                // label in slot 2.
                if (StockMarkerUtils.isHuShenGang(special_marker)) {// 显示深港通
                    holder.marketText1.getBackground();
                    holder.marketText1.setText("沪港");
                    holder.marketText2.setText("深港");
                    holder.swipeMarket1.setText("沪港");
                    holder.swipeMarket2.setText("深港");
                    holder.marketText1.setBackgroundResource(R.color.stock_hk);
                    holder.marketText2.setBackgroundResource(R.color.stock_hk);
                    holder.swipeMarket1.setBackgroundResource(R.color.stock_hk);
                    holder.swipeMarket2.setBackgroundResource(R.color.stock_hk);
                    holder.marketText1.setVisibility(View.VISIBLE);
                    holder.swipeMarket1.setVisibility(View.VISIBLE);
                    holder.marketText2.setVisibility(View.VISIBLE);
                    holder.swipeMarket2.setVisibility(View.VISIBLE);
                } else if (!isSetFirstMarket) {
                    StockMarkerUtils.setMarketLabel(stock, holder.marketText1);
                    StockMarkerUtils.setMarketLabel(stock, holder.swipeMarket1);
                    holder.marketText1.setVisibility(View.VISIBLE);
                    holder.swipeMarket1.setVisibility(View.VISIBLE);
                } else if (TagViewHelper.isCodeKindA(special_marker)) {// CDR
                    TagViewHelper.setCdrTag(code_info, holder.marketText2);
                    TagViewHelper.setCdrTag(code_info, holder.swipeMarket2);

                    holder.marketText2.setVisibility(View.VISIBLE);
                    holder.swipeMarket2.setVisibility(View.VISIBLE);
                } else {
                    StockMarkerUtils.setMarketLabel(stock, holder.marketText2);
                    StockMarkerUtils.setMarketLabel(stock, holder.swipeMarket2);
                    holder.marketText2.setVisibility(View.VISIBLE);
                    holder.swipeMarket2.setVisibility(View.VISIBLE);
                }
            }
            // If slot 3 is shown while slot 2 is empty, slot 2 is set to GONE instead of
            // INVISIBLE, so it takes no space before slot 3.
            if ((holder.marketText3.getVisibility() == View.VISIBLE) && (holder.marketText2.getVisibility() == View.INVISIBLE)) {
                holder.marketText2.setVisibility(View.GONE);
                holder.swipeMarket2.setVisibility(View.GONE);
            }
        }


    }

    /**
     * Repaints only the price and the change cell of a row, using the same rules as bindItem;
     * updateStock uses it for on-screen stocks.
     */
    private void refreshPrice(ViewHolder holder, Stock stock) {

        String text = stock.getNewPriceStr();
        holder.newPriceText.setText(text);
        holder.swipeNewPrice.setText(text);

        holder.newPriceText.setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonUtils.scaleToFit(18, 8, text));

        String temp;
        // 是否醒目排序状态
        if (changeMode == 0) {

            if (stock.getStopFlag() == 1 || stock.getStopFlag() == 2) {// 停牌状态
                temp = "停牌";
                holder.changeText.setText(temp);
                holder.swipeChange.setText(temp);

            } else {

                temp = stock.getAnyPersent();

                if (stock.getUpDown() > 0) {
                    temp = "+" + temp;
                    holder.changeText.setText(temp);
                    holder.swipeChange.setText(temp);

                } else {
                    holder.changeText.setText(temp);
                    holder.swipeChange.setText(temp);

                }
            }
            holder.changeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonUtils.scaleToFit(18, 7, temp));
        } else if (changeMode == 1) {

            if (stock.getStopFlag() == 1 || stock.getStopFlag() == 2) {// 停牌
                temp = "停牌";
                holder.changeText.setText(temp);
                holder.swipeChange.setText(temp);
            } else {
                temp = stock.getUpDownStr();

                if (stock.getUpDown() > 0) {
                    temp = "+" + temp;
                    holder.changeText.setText(temp);
                    holder.swipeChange.setText(temp);
                } else {
                    holder.changeText.setText(temp);
                    holder.swipeChange.setText(temp);
                }
            }
            holder.changeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonUtils.scaleToFit(18, 7, temp));
        } else {

            if (stock.getStopFlag() == 1 || stock.getStopFlag() == 2) {
                temp = "停牌";
                holder.changeText.setText(temp);
                holder.swipeChange.setText(temp);

            } else {
                temp = stock.getShizhiStr();
                holder.changeText.setText(temp);
                holder.swipeChange.setText(temp);
                holder.changeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonUtils.scaleToFit(18, 6, temp));
            }
        }

        updateChangeBackground(holder, stock);
    }


    // 处理涨跌颜色背景
    private void updateChangeBackground(ViewHolder holder, Stock stock) {
        // The order of checks matters: a zero new price counts as flat even if the up/down value
        // is not zero.
        int background, textColor;

        if (stock.getNewPrice() == 0) {
            background = R.drawable.btn_mystock_balance;
            textColor = 0xff9b9b9c;
        } else if (stock.getUpDown() == 0) {
            background = R.drawable.btn_mystock_balance;
            textColor = 0xff9b9b9c;
        } else if (stock.getUpDown() > 0) {
            background = R.drawable.btn_mystock_up;
            textColor = 0xfff24957;
        } else {
            background = R.drawable.btn_mystock_down;
            textColor = 0xff07a75a;
        }

        // The background goes on the main change text, while the swipe copy gets a matching text
        // color instead.
        holder.changeText.setBackgroundResource(background);
        holder.swipeChange.setTextColor(textColor);

    }

    // 自选股列表adapter
    class MyListAdapter extends BaseAdapter {

        /**
         * Row count and item lookup read the shared stocks list directly, so every change to that
         * list must be followed by notifyDataSetChanged.
         */
        @Override
        public int getCount() {
            return stocks.size();
        }

        @Override
        public Stock getItem(int position) {
            return stocks.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the row position, not a stock identity.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a new row builds its holder and stores it as the view tag, and a
            // reused row reads the holder back from that tag.
            ViewHolder holder = null;
            View view = null;
            if (convertView == null) {
                holder = new ViewHolder();
                view = initAdapterItemView(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            // Listeners are attached again on every bind, because they capture this call's
            // position.
            initAdapterItemListener(view, position);

            // A stock with a blank name skips data binding and skinning, so a recycled row keeps
            // what it showed before.
            if (!CommonUtils.isBlank(stocks.get(position).getStockName())) {
                initAdapterItemData(position, holder);
                SkinManager.getInstance().applySkinToView(view);
            }

            return view;
        }

        private View initAdapterItemView(ViewHolder holder) {
            View view = null;

            // The inflated root is cast to HorizontalSwipeView in initAdapterItemListener, so the
            // layout's root must be that view.
            view = LayoutInflater.from(context).inflate(R.layout.quote_mystock_list_item, null);
            holder.contentView = view.findViewById(R.id.ll_mystock_list_item_content);
            holder.nameText = (TextView) view.findViewById(R.id.name);
            holder.codeText = (TextView) view.findViewById(R.id.code);
            holder.newPriceText = (TextView) view.findViewById(R.id.newPrice);
            holder.changeText = (TextView) view.findViewById(R.id.list_change);
            holder.changeLayout = (FrameLayout) view.findViewById(R.id.fl_list_change);
            holder.marketText1 = (TextView) view.findViewById(R.id.stock_market);
            holder.marketText2 = (TextView) view.findViewById(R.id.stock_market2);
            holder.marketText3 = (TextView) view.findViewById(R.id.stock_market3);
            holder.swipeMarket1 = (TextView) view.findViewById(R.id.tv_swipe_stock_market);
            holder.swipeMarket2 = (TextView) view.findViewById(R.id.tv_swipe_stock_market2);
            holder.swipeMarket3 = (TextView) view.findViewById(R.id.tv_swipe_stock_market3);

            holder.rightRoot = view.findViewById(R.id.RL_right_root);
            holder.swipeName = (TextView) view.findViewById(R.id.tv_swipe_name);
            holder.swipeNewPrice = (TextView) view.findViewById(R.id.tv_swipe_new_price);
            holder.swipeChange = (TextView) view.findViewById(R.id.tv_swipe_change);
            holder.buyText = (TextView) view.findViewById(R.id.tv_buy);
            holder.sellText = (TextView) view.findViewById(R.id.tv_sell);
            holder.topIcon = (ImageView) view.findViewById(R.id.iv_first_top);
            holder.deleteIcon = (ImageView) view.findViewById(R.id.iv_delete_my_stock);

            // 隐藏持仓页面的删除按钮
            if (MyStockBasePage.this instanceof MyStockHoldPage) {
                // Rows on a MyStockHoldPage have no delete button.
                holder.deleteIcon.setVisibility(View.GONE);
            }
            // getView and initAdapterItemListener read the holder back from this tag.
            view.setTag(holder);

            return view;
        }

        /**
         * Redraws the header from the sort state on every row bind, then links the holder to the
         * stock before filling it, so updateStock can find the row.
         */
        public void initAdapterItemData(final int position, ViewHolder holder) {
            // 表头部分数据
            setTitleData();
            // 内容部分数据
            Stock stock = stocks.get(position);
            saveDisplayItem(holder, stock);
            bindItem(holder, stock);
        }

        /**
         * 跳转到交易处理方法
         */
        public void dealWithStockJump(Stock stock, boolean isBuy) {

            // Chooses the account and trade type for a buy or sell tap, and records the type in
            // hs_setting_default_trade_type before forwarding.
            TradeLoginConfig tradeLoginConfig = AppConfigManager.getInstance().getTradeLoginConfig();
            AccountInfo selectedAccount = tradeLoginConfig.getSelectedAccount();

            // 未选中账户时默认选中第一个
            if (selectedAccount == null && tradeLoginConfig.getAccountList().size() > 0) {
                // With no account selected, the first account in the list is selected and used.
                selectedAccount = tradeLoginConfig.getAccountList().get(0);
                tradeLoginConfig.selectAccount(selectedAccount);
            }

            // With no account, a stock account, or an HK-category code, the type is set to "1" and
            // forwardToTrade gets isCrediDog true, which sends tradeType 3.
            if (selectedAccount == null || selectedAccount.isStockAccount() || CommonUtils.isHkCategory(stock.getCodeInfo().getCodeType())) {

                AppConfigManager.getInstance().getParamConfig().setValue("hs_setting_default_trade_type", String.valueOf(1));
                forwardToTrade(stock, true, isBuy, null);
            }
            else if (selectedAccount.isMarginAccount()) {

                //两融标的
                boolean isCrediDog = StockMarkerUtils.isMarginFlag(stock.getSpecial_marker());

                // For a margin account, margin-eligible stocks add "rong" = "true" to the params;
                // the type is set to "3" and tradeType 1 is sent.
                HashMap<String, String> paramsMap = null;
                if (isCrediDog) {
                    paramsMap = new HashMap<String, String>();
                    paramsMap.put("rong", "true");
                }

                AppConfigManager.getInstance().getParamConfig().setValue("hs_setting_default_trade_type", String.valueOf(3));
                forwardToTrade(stock, false, isBuy, paramsMap);
            } else {
                // In this branch the selected account is neither a stock account nor a margin
                // account.
                List<AccountInfo> list = AppConfigManager.getInstance().getTradeLoginConfig().getAccountList();

                // A single account forwards with isCrediDog true and no params.
                if (list.size() == 1) {
                    forwardToTrade(stock, true, isBuy, null);
                } else {

                    // Otherwise the other accounts are searched: the first stock account found is
                    // selected and used at once. If none is found, the last margin account seen
                    // (secondT) is used.
                    int secondT = -1;
                    for (int i = 0; i < list.size(); i++) {
                        if (selectedAccount == list.get(i)) {
                            continue;
                        } else if (list.get(i).isStockAccount()) {
                            AppConfigManager.getInstance().getParamConfig().setValue("hs_setting_default_trade_type", String.valueOf(1));
                            AppConfigManager.getInstance().getTradeLoginConfig().selectAccount(list.get(i));

                            forwardToTrade(stock, true, isBuy, null);
                            return;
                        } else if (list.get(i).isMarginAccount()) {
                            secondT = i;
                        }
                    }
                    if (secondT != -1) {
                        boolean isCrediDog = StockMarkerUtils.isMarginFlag(stock.getSpecial_marker());
                        HashMap<String, String> paramsMap = null;
                        if (isCrediDog) {
                            paramsMap = new HashMap<String, String>();
                            paramsMap.put("rong", "true");
                        }
                        AppConfigManager.getInstance().getParamConfig().setValue("hs_setting_default_trade_type", String.valueOf(3));
                        AppConfigManager.getInstance().getTradeLoginConfig().selectAccount(list.get(secondT));
                        forwardToTrade(stock, false, isBuy, paramsMap);
                    } else {
                        // With no other stock or margin account, forwardToTrade is called without
                        // changing the selected account.
                        forwardToTrade(stock, false, isBuy, null);
                    }
                }
            }

        }

        /**
         * Syncs the header with the sort state: it tells stockView whether sorting is active,
         * picks the arrow drawable from the direction, and sets the label texts and colors.
         */
        private void setTitleData() {
            int resId = R.drawable.mystock_normal;

            // When unsorted, refreshData is also called. Because this method runs on every row
            // bind, refreshData runs once per bound row.
            if (sortDirection != 0) {
                stockView.sortValue(true);
            } else {
                stockView.sortValue(false);
                refreshData();
            }

            // Direction -1 shows the down arrow and 1 the up arrow; 0 keeps the normal icon.
            if (sortDirection == -1) {
                resId = R.drawable.mystock_down;
            } else if (sortDirection == 1) {
                resId = R.drawable.mystock_up;
            }

            // Unsorted: both arrows get the normal icon, and the label named by priceSelected gets
            // the unselected color.
            if (sortColumn == 0) {

                priceLabel.setText("最新价");
                changeArrow.setImageResource(resId);
                priceArrow.setImageResource(resId);
                changeLabel.setText(sortLabels[changeMode]);
                if (priceSelected) {
                    if (SkinManager.getInstance().isCurrentSkin("night")) {
                        priceLabel.setTextColor(context.getResources().getColor(R.color._999999));
                    } else {
                        priceLabel.setTextColor(context.getResources().getColor(R.color.tab_line_no_select));
                    }
                } else {
                    if (SkinManager.getInstance().isCurrentSkin("night")) {
                        changeLabel.setTextColor(context.getResources().getColor(R.color._999999));
                    } else {
                        changeLabel.setTextColor(context.getResources().getColor(R.color.tab_line_no_select));
                    }
                }
            } else if (sortColumn == 1) {
                // Sorting by column 1 sets the arrow on changeArrow; column 2 sets it on
                // priceArrow. The label named by priceSelected is highlighted.
                priceLabel.setText("最新价");
                changeArrow.setImageResource(resId);
                changeLabel.setText(sortLabels[changeMode]);
                if (priceSelected) {
                    priceLabel.setTextColor(context.getResources().getColor(R.color.tab_line_red));
                } else {
                    changeLabel.setTextColor(context.getResources().getColor(R.color.tab_line_red));
                }
            } else {
                priceLabel.setText("最新价");
                changeLabel.setText(sortLabels[changeMode]);
                priceArrow.setImageResource(resId);

                if (priceSelected) {
                    priceLabel.setTextColor(context.getResources().getColor(R.color.tab_line_red));
                } else {
                    changeLabel.setTextColor(context.getResources().getColor(R.color.tab_line_red));
                }
            }

        }

        // 保存Stock,ViewHolder的映射关系
        private void saveDisplayItem(ViewHolder holder, Stock stock) {
            // Keeps the two maps inverse as rows are recycled. Example: a holder that showed A and
            // now shows B first drops A→holder, but only if A still points to this holder, then
            // records B↔holder.
            Stock oldStock = holderToStock.remove(holder);// 先移出绑定的stock对象

            // 再次check，如果stock已经绑定到其他viewHolder了，当然是不能移除的。
            if (oldStock != null) {
                // A may already be shown by another holder after recycling; that newer mapping
                // must stay.
                if (stockToHolder.get(oldStock) == holder) {
                    stockToHolder.remove(oldStock);
                }
            }
            // 重新将stock和Holder建立关系
            stockToHolder.put(stock, holder);
            holderToStock.put(holder, stock);
        }

        // 监听
        private void initAdapterItemListener(View convertView, final int position) {

            // The holder comes from the view tag that initAdapterItemView set.
            ViewHolder holder = (ViewHolder) convertView.getTag();
            // 买入区域
            holder.buyText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    Intent intent = new Intent();
                    intent.putExtra("tradeType", 1);
                    // The stock is read at click time by the position captured at bind, so the tap
                    // acts on whatever stock is at that index now.
                    Stock stock = stocks.get(position);
                    dealWithStockJump(stock, true);
                }
            });

            // 卖出区域
            holder.sellText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    Intent intent = new Intent();
                    intent.putExtra("tradeType", 1);
                    Stock stock = stocks.get(position);
                    dealWithStockJump(stock, false);
                }
            });

            // 置顶
            holder.topIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    // 将seq设为首项之前，再按seq重新排序
                    boolean canTop = canMoveToTop(position);
                    // Subclasses can refuse the move by overriding canMoveToTop.
                    if (!canTop) {
                        return;
                    }
                    // The tapped stock gets a seq one lower than the stock at index 0. Example:
                    // first seq 5 gives 4, and the seq sort then puts it first.
                    int largestSeq = stocks.get(0).getSeq() - 1;
                    stocks.get(position).setSeq(largestSeq);
                    // changeSort(0, true) clears any sort, so the list is ordered by seq and the
                    // change shows at once.
                    changeSort(0, true);
                    closeSwipe();

                }
            });

            // 删除
            holder.deleteIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    // The dialog view comes from TagViewHelper; only its OK button is wired here.
                    // The code is captured when the delete icon is tapped.
                    final AlertDialog dialog = new AlertDialog.Builder(context).create();
                    final CodeInfo codeInfo = stocks.get(position).getCodeInfo();
                    View root = TagViewHelper.createDialogView(context, dialog, R.layout.alert_dialog_default, "是否删除这支自选股？", null, false);
                    View okButton = root.findViewById(R.id.btn_ok);
                    okButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            // 页面和本地数据都要更新
                            AppConfigManager.getInstance().getDataConfig().removeMyStock(codeInfo);
                            // The stored watch list and the in-memory list are both updated, by
                            // code and by position.
                            stocks.remove(position);
                            if (stocks.size() == 0) {
                                // Removing the last stock also resets the sort state and the
                                // header through toggleSort.
                                toggleSort(); // 把状态该回去 使图标也随之变化
                            }
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The list refresh and popup dismissal run on the UI thread,
                                    // after the list has changed.
                                    adapter.notifyDataSetChanged();
                                    MyStockUtils.dismissPopup();
                                }
                            });
                            dialog.dismiss();
                        }
                    });
                    closeSwipe();

                }
            });


            // 涨跌幅监听
            holder.changeLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    // Cycles changeMode 0→1→2→0 and re-sorts only if the change column is the sort
                    // column, through changeSort(2, false).
                    if (changeMode == 2) {// 在涨跌幅、涨跌值、总市值之间循环切换
                        changeMode = 0;
                    } else {

                        changeMode++;
                    }

                    changeSort(2, false);
                }
            });

            // swipe右边的空白区域事件
            holder.rightRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    closeSwipe();
                }
            });

            // 进入个股详情
            holder.contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Guards against taps on rows whose position is no longer in the list after
                    // removals.
                    if( stocks == null || stocks.size() <=0){
                        return;
                    }
                    if (position < stocks.size()) {
                        Stock stock = stocks.get(position);
                        if (stock == null || CommonUtils.isBlank(stock.getStockName()) || CommonUtils.isBlank(stock.getCodeInfo().getCode())) {
                            return;
                        }

                        // The whole list is handed to the config before page "1-6" opens with the
                        // tapped stock.
                        AppConfigManager.getInstance().setStockList(stocks);
                        Intent intent = new Intent();
                        intent.putExtra("stock_key", stock);
                        PageNavigator.forward(context, "1-6", intent);
                    }
                }
            });

            // 调整区域监听
            HorizontalSwipeView swipeView = (HorizontalSwipeView) convertView;
            // Tracks the single open row: opening sets it, and closing clears it only if the
            // closed row is the tracked one.
            swipeView.setOnSwipeListener(new HorizontalSwipeView.OnSwipeListener() {
                @Override
                public void onSwipeChanged(HorizontalSwipeView view, boolean isOpen) {
                    if (isOpen) {
                        openSwipeView = view;
                    } else {
                        if (openSwipeView == view) {
                            openSwipeView = null;
                        }
                    }

                }
            });

            // 调整区域
            swipeView.setOnDownListener(new HorizontalSwipeView.OnDownListener() {
                @Override
                public Boolean onDownListener(HorizontalSwipeView view) {
                    // A touch-down while another row is open closes that row; returning true tells
                    // the swipe view that the event was handled.
                    if (openSwipeView != null && openSwipeView.isOpen()) {
                        openSwipeView.close();
                        openSwipeView = null;
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Shared click handler for the header columns, the page-switch toggle, the action button, the
     * footer and the banner.
     */
    class MyStockOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // A tap that closes an open row does nothing else.
            if (closeSwipeIfOpen()) {
                return;
            }
            // The price header sorts column 1; the change header's label and the price arrow are
            // reset to the unselected look.
            if (view == priceHeader) {
                priceSelected = true;
                changeSort(1, true);
                if(SkinManager.getInstance().isCurrentSkin("night")) {
                    changeLabel.setTextColor(context.getResources().getColor(R.color._999999));
                } else {
                    changeLabel.setTextColor(context.getResources().getColor(R.color.tab_line_no_select));
                }
                priceArrow.setImageResource(R.drawable.mystock_normal);
            } else if (view == changeHeader) {
                // The change header sorts column 2, resets the price label and the change arrow,
                // then clears priceSelected.
                changeSort(2, true);
                if(SkinManager.getInstance().isCurrentSkin("night")) {
                    priceLabel.setTextColor(context.getResources().getColor(R.color._999999));
                } else {
                    priceLabel.setTextColor(context.getResources().getColor(R.color.tab_line_no_select));
                }
                changeArrow.setImageResource(R.drawable.mystock_normal);
                priceSelected = false;
            } else if (view == sortToggle) {
                // The sort toggle view switches pages through the stock view; it does not change
                // the sort here.
                stockView.changePage();
            } else if (view == actionButton) {
                onViewClick(view);
            } else if (view == footerView) {
                onViewClick(view);
            } else if (view == productInfoView) {
                // The banner's StockInfo2 comes from the tag set in showHeader, and it is kept for
                // networkHandler's reply.
                selectedBanner = (StockInfo2) view.getTag();

                if (selectedBanner != null) {
                    intent.putExtra("url", selectedBanner.getCode());
                    // Only in this broker variant does a banner tap send a quote request; the
                    // reply, with function id 2306 in networkHandler, does the navigation. In
                    // other variants the tap only puts the url extra.
                    if (CommonUtils.isBrokerVariant3()) {

                        StockHistoryMinuteQuote stockMinuteQuote = new StockHistoryMinuteQuote();
                        stockMinuteQuote.setCodeInfo(new CodeInfo("4352-1A0001"));
                        MacsNetManager.sendPacket(stockMinuteQuote, networkHandler);
                    }
                }
            }
        }
    }

    /**
     * When true, bindItem masks each row's name and code down to "****" plus the last character.
     */
    protected boolean maskEnabled;

}
