/*
 * Shows counts of new stock and bond items from an IPO list, and links to another page through
 * PageNavigator. Each onResume refreshes the list through BaseRequestAPI and shows or hides the
 * bond row by the is_show_new_stock_type flag. On success the list is read back from a shared
 * cache and counted, and the text is updated on the UI thread.
 */
package com.wellebex.quote.market.tabpages.tabwidget;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.utils.PageNavigator;
import com.wellebex.hs_quote.R;
import com.wellebex.winner.business.model.IPOPurchaseItem;
import com.wellebex.winner.business.network.BaseRequestAPI;

import java.util.List;

public class NewStockAndBondWidget extends WidgetInterface {
    private TextView newStockView;
    private TextView bondView;

    public NewStockAndBondWidget(Context context) {
        super(context);

        View jumpView = findViewById(R.id.jump_view);
        // The same is_show_new_stock_type flag chooses pageDataType: 0 when it is set, 1
        // otherwise. The page id given to PageNavigator differs from the function_id extra.
        jumpView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent();
                it.putExtra("tradeType", 1);
                it.putExtra("title_name", "打新神器");
                it.putExtra("function_id", "1-21-52");
                if (AppConfigManager.getInstance().getParamConfig().getBoolean("is_show_new_stock_type")) {
                    it.putExtra("pageDataType", 0);
                } else {
                    it.putExtra("pageDataType", 1);
                }
                String fuction_id = "1-21-4-47";
                PageNavigator.forward(mContext, fuction_id, it);
            }
        });

        newStockView = (TextView) findViewById(R.id.newstock_view);
        bondView = (TextView) findViewById(R.id.bond_view);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.newstock_and_bond_layout;
    }


    @Override
    public void onResume() {
        requestData();
        if (AppConfigManager.getInstance().getParamConfig().getBoolean("is_show_new_stock_type")) {
            findViewById(R.id.bond_layout).setVisibility(VISIBLE);
        } else {
            findViewById(R.id.bond_layout).setVisibility(GONE);
        }
    }

    /**
     * Posting lets the IPO callback call this from any thread while the text changes run on the UI
     * thread.
     */
    private synchronized void updateView(final int stockCount, final int bondCount) {
        post(new Runnable() {
            @Override
            public void run() {
                newStockView.setText("新股" + stockCount + "只");
                bondView.setText("可转债" + bondCount + "只");
            }
        });
    }

    /**
     * The callback receives only a success flag, so the list is read from the cache under
     * new_stock_items. A missing list counts as zero of each, and a failed request leaves the
     * previous text. An item counts as a bond when isBond is true, otherwise as a stock.
     */
    private void requestData() {
        BaseRequestAPI.requestIpoList(new BaseRequestAPI.IPOListCallback() {
            @Override
            public void callBack(boolean success) {
                if (success) {
                    List<IPOPurchaseItem> items = (List<IPOPurchaseItem>) AppConfigManager.getInstance().getWinnerDataManager().getCache().get("new_stock_items");

                    int stockCount = 0;
                    int bondCount = 0;
                    if (items != null) {
                        for (IPOPurchaseItem ipo : items) {
                            if (ipo.isBond()) {
                                bondCount++;
                            } else {
                                stockCount++;
                            }
                        }
                    }
                    updateView(stockCount, bondCount);
                }
            }
        });
    }
}
