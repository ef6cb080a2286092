/*
 * Shows up to three of the user's watchlist stocks with live prices. On resume it either shows a
 * placeholder text when there are no codes, or rebuilds the stock list from the codes text and
 * sends a quote request. ReceiveData handles the quote snapshot reply, ReceiveAuto handles pushed
 * prices, and both patch the shared stocks list by index before redrawing. The synchronized
 * methods share that list, and each redraw gets a copy that is rendered on the UI thread. The card
 * registers with AutoPushManager on each resume and unregisters on pause, and getCodeInfos reports
 * the codes it tracks.
 */
package com.wellebex.home.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.sdk.common.busi.quote.QuoteListResponse;
import com.wellebex.armo.sdk.common.busi.quote.fields.QuoteSnapshotPacket;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.model.Stock;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.PageNavigator;
import com.wellebex.common.utils.autopush.AutoPushListener;
import com.wellebex.common.utils.autopush.AutoPushManager;
import com.wellebex.home.R;
import com.wellebex.home.utils.MacsRequests;
import com.wellebex.home.view.HomeMyStockView;
import com.wellebex.winner.business.home.manager.HomeViewManager;
import com.wellebex.winner.business.home.manager.HomeViewRegistry;
import com.wellebex.winner.business.inter.BasePage;
import com.wellebex.winner.skin_module.SkinManager;

import java.util.ArrayList;
import java.util.List;

public class MyStockCard extends BasePage implements AutoPushListener {

    boolean isLoaded = false;
    private LinearLayout contentLayout;

    /**
     * Passed unchanged with every quote request to MacsRequests.sendQuoteRequest.
     */
    private static byte[] requestBytes = new byte[]{1, -48, 2, 77, 49};
    /**
     * Holds at most three stocks in watchlist order; index i here matches index i of
     * toCodeInfos(stocks), which both quote handlers rely on.
     */
    private List<Stock> stocks;
    private ViewGroup container;

    /**
     * Codes text from the previous refresh, compared with the current text to decide whether the
     * list must be rebuilt.
     */
    private String lastStockCodes;
    private String stockCodes;

    /**
     * Stores a copy of the whole shown list in AppConfigManager, then forwards to page "1-6" with
     * the tapped stock under "stock_key"; taps on other view types or rows without a stock do
     * nothing.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v instanceof HomeMyStockView) {
                Stock stock = ((HomeMyStockView) v).getStock();

                if (stock != null) {
                    ArrayList<Stock> stockList = new ArrayList<Stock>(stocks);
                    AppConfigManager.getInstance().setStockList(stockList);

                    Intent intent = new Intent();
                    intent.putExtra("stock_key", stock);
                    PageNavigator.forward(activity, "1-6", intent);
                }
            }

        }
    };

    public MyStockCard(Activity activity, Handler handler) {
        super(activity, handler);
    }


    /**
     * Null or empty input gives an empty list; order is kept, so indexes line up with the input
     * list.
     */
    private List<CodeInfo> toCodeInfos(List<Stock> stockList) {
        List<CodeInfo> infos = new ArrayList<>();
        if (null != stockList && stockList.size() > 0) {
            for (Stock stock : stockList) {
                infos.add(stock.getCodeInfo());
            }
        }
        return infos;
    }

    @Override
    public void OnCreate() {
        measureScreen();
        // Starts empty so the handlers and getCodeInfos find a list before the first refresh.
        stocks = new ArrayList<>();
    }

    @Override
    public void OnPause() {
        AutoPushManager.unregister(this);
    }

    @Override
    public void OnResume() {
        // 显示自选股
        if (AppConfigManager.getInstance().getDataConfig().getMyStockCodes() == null) {
            // Old rows are removed first so only the placeholder shows.
            container.removeAllViews();

            TextView text = new TextView(activity.getApplicationContext());
            text.setText("无自选股列表");
            text.setTextColor(0xff56666d);
            text.setPadding(0, 3, 0, 0);
            text.setTextSize(25f);
            text.setGravity(Gravity.CENTER_HORIZONTAL);

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            container.addView(text, lp);

            measureScreen();

        } else {
            measureScreen();
            refreshStocks();
        }

        // Registered on every resume whichever branch ran, and paired with unregister in OnPause.
        AutoPushManager.register(this);
    }

    /**
     * 读取屏幕尺寸
     */
    private void measureScreen() {
        DisplayMetrics metric = new DisplayMetrics();
        WindowManager WM = (WindowManager) activity.getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        if (WM != null) {
            WM.getDefaultDisplay().getMetrics(metric);
        }
    }

    /**
     * 刷新行情数据
     */
    private synchronized void refreshStocks() {
        stockCodes = AppConfigManager.getInstance().getDataConfig().getMyStocksText();
        // The codes text must be non-null here; an empty text hides the content area.
        if (stockCodes.length() > 0) {
            contentLayout.setVisibility(View.VISIBLE);
        } else {
            contentLayout.setVisibility(View.GONE);
        }

        // True on the first call, when lastStockCodes is null, or when the text differs from the
        // last refresh.
        boolean codesChanged = lastStockCodes == null
                || (lastStockCodes != null && stockCodes != null && !lastStockCodes.equals(stockCodes));
        lastStockCodes = stockCodes;
        // Same codes: the existing list and rows are kept and only fresh quotes are requested.
        if (!codesChanged) {
            // 自选股未变化
            requestQuotes();
        } else {
            if (stocks != null) {
                stocks.clear();
            } else {
                stocks = new ArrayList<>();
            }

            String[] codes = AppConfigManager.getInstance().getDataConfig().getMyStockCodes();

            // Only the first three codes are read, and codes that fail to parse are skipped, so
            // codes [a, bad, c, d] yield the two rows a and c.
            for (int i = 0; i < codes.length && i < 3; i++) {

                CodeInfo codeInfo = CommonUtils.parseCodeInfo(codes[i]);
                if (codeInfo != null) {
                    Stock stock = new Stock();
                    stock.setCodeInfo(codeInfo);
                    stocks.add(stock);
                }
            }

            // Rows are drawn at once with the bare codes, before prices arrive; a copy is passed
            // because drawing happens later on the UI thread.
            showStocks(new ArrayList<Stock>(stocks));
            requestQuotes();
        }
    }

    /**
     * 请求自选股行情数据
     */
    private void requestQuotes() {

        // The reply goes to mHandler.
        MacsRequests.sendQuoteRequest(toCodeInfos(new ArrayList<Stock>(stocks)), requestBytes, null, mHandler);
    }

    private synchronized void showStocks(final List<Stock> stockList) {
        // An empty list returns early without clearing, so the previous rows stay on screen.
        if (stockList == null || stockList.size() < 1) {
            return;
        }

        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                container.removeAllViews();

                container.setFocusable(true);

                // 最多显示三只
                int count = stockList.size() > 3 ? 3 : stockList.size();

                List<Stock> shownStocks = stockList.subList(0, count);
                int len = shownStocks.size();
                for (int i = 0; i < len; i++) {
                    HomeMyStockView child = new HomeMyStockView(activity);

                    child.setOnClickListener(itemClickListener);
                    child.setFocusable(true);

                    child.setStock(shownStocks.get(i));

                    // The last row hides its divider so none is drawn below the list.
                    if (i == len - 1) {
                        child.showItemDivider(false);
                    } else {
                        child.showItemDivider(true);
                    }

                    // Skin is applied to each new row, since rows are created after getView's skin
                    // pass.
                    SkinManager.getInstance().applySkinToView(child);

                    container.addView(child);
                }
            }
        });
    }

    @Override
    public void getView(ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a root attaches the layout to parent.
        View view = inflater.inflate(R.layout.home_mystock_scroll_layout,
                parent);


        View v = view.findViewById(R.id.mystock_mark);
        v.setBackgroundColor(activity.getResources().getColor(R.color._F24957));

        container = (ViewGroup) view.findViewById(R.id.container);
        contentLayout = (LinearLayout) view.findViewById(R.id.sv1);
        View more = (view.findViewById(R.id.mtstock_more));
        more.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("page_title", "自选");
                // Opens the full watchlist page titled "自选".
                HomeViewManager.getInstance().openView(HomeViewRegistry.MY_STOCK_PAGE, bundle);
            }
        });

        SkinManager.getInstance().applySkinToView(view);
    }

    @Override
    public synchronized void ReceiveData(INetworkEvent winMsg) {
        // Only function id 1039 is handled; other ids are ignored.
        switch (winMsg.getFunctionId()) {
            case 1039:

                // Codes are taken from stocks itself, so index i names the same stock in both
                // lists.
                List<CodeInfo> codeInfos = toCodeInfos(stocks);
                QuoteSnapshotPacket quotSnap = new QuoteSnapshotPacket(winMsg.getMessageBody());

                int len = codeInfos.size();

                for (int i = 0; i < len; i++) {
                    CodeInfo info = codeInfos.get(i);
                    // When the packet holds this code, its fields are copied into the matching
                    // stock; stocks missing from the packet keep their old values.
                    if (quotSnap.selectCode(info)) {
                        Stock stock = stocks.get(i);
                        stock.setCodeInfo(info);
                        stock.setStockName(quotSnap.getStockName());
                        stock.setStockNameLong(quotSnap.getCategory());
                        stock.setPrevClosePrice(quotSnap.getPreClosePrice());
                        stock.setPrevSettlementPrice(quotSnap.getPrevSettlementPrice());
                        stock.setNewPrice(quotSnap.getNewPrice());

                        stock.setAnyPersent(null);  // 每次收到行情，需要重计算涨跌幅
                    }
                }

                showStocks(new ArrayList<Stock>(stocks));
                break;

            default:
                break;
        }
    }

    @Override
    public synchronized void ReceiveAuto(QuoteListResponse response) {
        // A null list is only recreated and an empty one is skipped; no redraw happens in either
        // case.
        if (stocks == null) {
            stocks = new ArrayList<>();
        } else if (stocks.size() > 0) {
            List<CodeInfo> codeInfos = toCodeInfos(stocks);

            for (int i = 0; i < codeInfos.size(); i++) {
                CodeInfo info = codeInfos.get(i);
                // Only the new price is updated from a push; names and previous close stay as the
                // snapshot set them.
                if (response.selectCode(info)) {
                    Stock stock = stocks.get(i);
                    stock.setCodeInfo(info);
                    stock.setNewPrice(response.getNewPrice());
                    stock.setAnyPersent(null); // 每次收到行情，需要重计算涨跌幅
                }
            }

            showStocks(new ArrayList<Stock>(stocks));
        }
    }

    @Override
    public synchronized List<CodeInfo> getCodeInfos() {
        // A null list triggers a full refresh, which needs the views from getView; the result is
        // built from a copy.
        if (stocks == null) {
            refreshStocks();
        }

        return toCodeInfos(new ArrayList<>(stocks));
    }
}
