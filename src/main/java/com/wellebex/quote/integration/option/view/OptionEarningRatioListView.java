/*
 * A fixed list of 11 rows showing profit or loss per contract at expiry, at underlying prices from
 * 50% below to 50% above the current underlying price in 10% steps. Each setter stores one input
 * and rebuilds the whole list. The rebuild is skipped until the contract unit and format are set
 * and at least one price is non-zero. Each row gets the target price, the money result (contract
 * unit times per-unit result) and the result as a percentage of the option price.
 */
package com.wellebex.quote.integration.option.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.wellebex.armo.sdk.common.busi.quote.SecurityTypeConfig;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.hs_quote.R;
import com.wellebex.quote.integration.option.model.OptionEarningItem;
import com.wellebex.quote.integration.option.model.OptionEarningRatioListAdapter;
import com.wellebex.winner.skin_module.SkinManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class OptionEarningRatioListView extends LinearLayout {

    private OptionEarningRatioListAdapter adapter;
    /**
     * Formats only the row price column. setOptionUnderlyingDecimalFormat replaces it, and null
     * blocks every rebuild.
     */
    private DecimalFormat decimalFormat = SecurityTypeConfig.THREE_DECIMAL;

    /**
     * 期权单位
     */
    private int optionUnit;
    /**
     * 每一档价格之间增加的比例
     */
    private final float percent = 0.1f;
    /**
     * 期权合约行权价
     */
    private float exercisePrice;
    /**
     * 是否为认购期权
     */
    private boolean isCallOrPut;
    /**
     * 期权最新价
     */
    private float optionNewPrice;
    /**
     * 标的最新价
     */
    private float optionUnderlyingNewPrice;
    /**
     * 固定显示的个数
     */
    private final int size = 11;

    public OptionEarningRatioListView(Context context) {
        super(context);
        initView(context);
    }

    public OptionEarningRatioListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(getContext()).inflate(R.layout.option_earning_ration_listview, this);
        ListView listView = (ListView) findViewById( R.id.list);
        listView.setDivider(SkinManager.getDrawableValue("marketListViewDividerBg"));
        listView.setDividerHeight(CommonUtils.dpToPx(0.5f));
        listView.setEmptyView(findViewById(R.id.empty));
        listView.setFocusable(false);
        adapter = new OptionEarningRatioListAdapter(context);
        listView.setAdapter(adapter);
        SkinManager.getInstance().applySkinToView(OptionEarningRatioListView.this);
    }

    public void initData(float exercisePrice, boolean isCallOrPut, int optionUnit) {
        this.exercisePrice = exercisePrice;
        this.isCallOrPut = isCallOrPut;
        this.optionUnit = optionUnit;
        updateListView();
    }

    public void setOptionUnderlyingDecimalFormat(DecimalFormat decimalFormat) {
        this.decimalFormat = decimalFormat;
        updateListView();
    }

    public void updateOptionNewPrice(float optionNewPrice) {
        this.optionNewPrice = optionNewPrice;
        updateListView();
    }

    public void updateOptionUnderlyingNewPrice(float optionUnderlyingNewPrice) {
        this.optionUnderlyingNewPrice = optionUnderlyingNewPrice;
        updateListView();
    }

    /**
     * 更新列表数据
     */
    private synchronized void updateListView() {
        // && binds tighter than ||, so the price test skips only when both prices are 0. If just
        // one price is 0, the list is still built but every row is empty.
        if (optionUnit == 0 || decimalFormat == null || optionNewPrice == 0 && optionUnderlyingNewPrice == 0) {
            return;
        }
        final List<OptionEarningItem> models = new ArrayList<OptionEarningItem>();
        for (int i = 0; i < size; i++) {
            models.add(createEarningRationModel(i, optionUnderlyingNewPrice, optionNewPrice));
        }
        // Items are replaced and the change notification is sent together, posted to the
        // UI thread.
        post(new Runnable() {
            @Override
            public void run() {
                adapter.setItems(models);
                adapter.notifyDataSetChanged();
            }
        });

    }


    private OptionEarningItem createEarningRationModel(int index, float optionUnderlyingNewPrice, float optionNewPrice) {
        OptionEarningItem model = new OptionEarningItem();
        //所有涉及到的计算 以标的价格作为单位来计算
        if (optionUnderlyingNewPrice == 0 || optionNewPrice == 0) {
            return model;
        }
        // For example, with underlying 10: row 0 gives 10 × (1 + (-5) × 0.1) = 5, row 5 gives 10,
        // and row 10 gives 15.
        float calculatePriceUnit = (optionUnderlyingNewPrice * (1 + (index - size / 2) * percent));
        float yingkui = isCallOrPut ? callYingkui(calculatePriceUnit, exercisePrice, optionNewPrice) : putYingkui(calculatePriceUnit, exercisePrice, optionNewPrice);
        model.setPrice(decimalFormat.format(calculatePriceUnit));
        model.setEarnings(SecurityTypeConfig.TWO_DECIMAL.format(optionUnit * yingkui));
        // For example, a per-unit result of 0.3 on an option price of 0.2 gives "150.00%".
        model.setEarningsRatio(SecurityTypeConfig.TWO_DECIMAL.format(yingkui / optionNewPrice * 100) + "%");
        return model;
    }

    /**
     * 认购期权的盈亏计算公式
     *
     * @param targetPrice 标的的目标价格
     * @param action      认购行权价
     * @param optionPrice 期权价格
     */
    private float callYingkui(float targetPrice, float action, float optionPrice) {
        // For example, with strike 2.5 and premium 0.2: a target of 3 gives 3 − 2.7 = 0.3, and a
        // target of 2 gives −0.2. Between 2.5 and 2.7 the loss is smaller than the premium.
        float yingkui;
        if (targetPrice >= action) {
            float yingkuiDian = targetPrice - (action + optionPrice);
            yingkui = yingkuiDian;
        } else {
            yingkui = -optionPrice;
        }
        return yingkui;
    }

    /**
     * 认沽期权的盈亏计算公式
     *
     * @param targetPrice 标的的目标价格
     * @param action      认沽行权价
     * @param optionPrice 期权价格
     */
    private float putYingkui(float targetPrice, float action, float optionPrice) {
        // For example, with strike 2.5 and premium 0.2: a target of 2 gives 2.3 − 2 = 0.3. Any
        // target at or above 2.5 loses the whole premium, −0.2.
        float yingkui;
        if (targetPrice >= action) {
            yingkui = -optionPrice;
        } else {
            float yingkuiDian = (action - optionPrice) - targetPrice;
            yingkui = yingkuiDian;

        }

        return yingkui;
    }

}
