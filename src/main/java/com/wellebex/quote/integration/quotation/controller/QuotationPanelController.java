/*
 * Drives a quotation panel. bindStock picks a quote model from the stock's code type, code info
 * and market marker, rebuilds a top row of price views, and has a FieldGridBuilder lay out the
 * field grid. Incoming realtime quotes, snapshot fields, kline data, after-hours rows, a pledge
 * rate or basic data go to the current model, which updates its values map. The controller then
 * pushes that map to the top row and/or the grid. bindView must run before any method that uses
 * builder, and the apply methods change no views until bindStock has set a model.
 */
package com.wellebex.quote.integration.quotation.controller;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.wellebex.armo.quote.tabular.SubscribeRequest;
import com.wellebex.armo.sdk.common.busi.quote.RealtimeQuotePacket;
import com.wellebex.armo.sdk.common.busi.quote.fields.QuoteSnapshotPacket;
import com.wellebex.common.model.Stock;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.quote.integration.quotation.model.AbstractQuoteModel;
import com.wellebex.quote.integration.quotation.model.AfterHoursModel;
import com.wellebex.quote.integration.quotation.model.CommonQuoteModel;
import com.wellebex.quote.integration.quotation.model.FuturesModel;
import com.wellebex.quote.integration.quotation.model.HltDataModel;
import com.wellebex.quote.integration.quotation.model.IndexModel;
import com.wellebex.quote.integration.quotation.model.MarketBreadthModel;
import com.wellebex.quote.integration.quotation.model.OptionModel;
import com.wellebex.quote.integration.quotation.model.TransferQuoteModel;
import com.wellebex.quote.integration.quotation.model.PledgeRepoModel;
import com.wellebex.quote.integration.quotation.model.ExtendedNameModel;
import com.wellebex.quote.integration.quotation.view.StockQuotationDataView;
import com.wellebex.quote.model.HLTBasicData;
import com.wellebex.winner.business.model.StockHeaderKlineModel;
import com.wellebex.winner.business.utils.StockMarkerUtils;
import com.wellebex.winner.skin_module.SkinManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QuotationPanelController {
    /**
     * Chosen by createModel on each bindStock; null until the first call.
     */
    private AbstractQuoteModel model;
    /**
     * Top-row views, one per pair of price labels, refreshed by refreshValues.
     */
    private final List<StockQuotationDataView> views = new ArrayList<>();
    private Context context;
    /**
     * Holds only the top row; the grid lives in the container passed to bindView.
     */
    private LinearLayout container;
    private FieldGridBuilder builder;

    public QuotationPanelController(LinearLayout container, Context context) {
        this.container = container;
        this.context = context;
    }

    /**
     * Reports the grid's child count, so bindView must have run, since builder is otherwise null.
     */
    public int getChildCount() {
        return builder.getChildCount();
    }

    /**
     * The model fills its values first so that the top row and the grid both read the same updated
     * map.
     */
    public void applyQuote(Stock stock, RealtimeQuotePacket packet) {
        if (model != null) {
            model.fillQuote(stock, packet);
            refreshValues();
            builder.updateValues(model);
        }
    }

    public void applyFields(Stock stock, QuoteSnapshotPacket packet) {
        if (model != null) {
            model.loadFromFields(stock, packet);
            refreshValues();
            builder.updateValues(model);
        }
    }

    /**
     * Replaces the model and the top row for a new stock. If bindView has not run yet, the grid is
     * skipped here and is built by the first updateValues after bindView.
     */
    public void bindStock(Stock stock) {
        model = createModel(stock);
        rebuildViews();
        if (builder != null) {
            builder.buildFields(model);
        }
    }

    /**
     * Each call makes a new builder that starts with no tracked views, so its next updateValues
     * rebuilds the grid.
     */
    public void bindView(ViewGroup container) {
        builder = new FieldGridBuilder(context, container);
    }

    /**
     * 清空旧 View，根据 model price 字段重建顶部股价行
     */
    private void rebuildViews() {
        container.removeAllViews();
        views.clear();

        String[] fields = model.getPriceFieldNames();
        final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);

        // Takes labels in pairs, each pair stacked in one view, and leaves an odd trailing label
        // unshown. With six labels, views are built at i = 0, 2 and 4.
        for (int i = 0; i <= fields.length - 2; i += 2) {
            StockQuotationDataView view = new StockQuotationDataView(context);
            view.initVerticalFieldsName(fields[i], fields[i + 1]);

            // Only with an even label count above four does the last view wrap its content instead
            // of taking a weighted share. With six labels, the view at i = 4 wraps while the first
            // two split the rest.
            if (i == fields.length - 2 && fields.length > 4) {
                view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            } else {
                view.setLayoutParams(lp);
            }

            container.addView(view);
            views.add(view);
        }

        SkinManager.getInstance().applySkinToView(container);
    }

    /**
     * 将 model.values 批量推送到顶部股价行的 View
     */
    private void refreshValues() {
        HashMap<String, String> values = model.getValues();
        for (StockQuotationDataView view : views) {
            view.updateValue(values);
        }
    }

    /**
     * Factory: 根据证券代码选择 AbstractQuoteModel 子类
     */
    private AbstractQuoteModel createModel(Stock stock) {
        // The checks run in this order and the first match wins, so a code passing several tests
        // gets the earlier model. A null stock falls back to CommonQuoteModel.
        if (stock != null) {
            if (CommonUtils.isSpecialType(stock.getCodeType())) {
                return new MarketBreadthModel();
            } else if (CommonUtils.isBondCode(stock.getCodeInfo())) {
                return new ExtendedNameModel(CommonUtils.isLongNameMarket(stock.getCodeType()));
            } else if (CommonUtils.isCategory16384(stock.getCodeType())) {
                return new FuturesModel();
            } else if (CommonUtils.isCategory28672(stock.getCodeType())) {
                return new OptionModel();
            } else if (CommonUtils.isFundMarket(stock.getCodeInfo())) {
                boolean hasRizhi = false;
                boolean hasRepo = false;
                // The repo and pledge extras are enabled only when the app parameter
                // is_show_bond_pledge_repo equals 1; otherwise both flags stay false.
                boolean hasPledge = AppConfigManager.getInstance().getParamConfig().getInt("is_show_bond_pledge_repo") == 1;
                if (hasPledge) {
                    // A code starting with 1318 sets both flags, while one starting with 204 sets
                    // only hasRepo. hasRizhi is passed as the model's pledge flag.
                    hasRizhi = stock.getCode().startsWith("1318");
                    hasRepo = stock.getCode().startsWith("204") || stock.getCode().startsWith("1318");
                }
                return new PledgeRepoModel(hasRepo, hasRizhi);
            } else if (CommonUtils.isCategory7168(stock.getCodeType())) {
                boolean hasHighLow = false;
                // Only codes starting with 43, 83 or 87 set hasHighLow for TransferQuoteModel.
                if (stock.getCode().startsWith("43") || stock.getCode().startsWith("83") || stock.getCode().startsWith("87")) {
                    hasHighLow = true;
                }
                return new TransferQuoteModel(stock.getCodeType(), hasHighLow);
            } else if (CommonUtils.isHkCategory(stock.getCodeInfo().getCodeType())) {
                return new IndexModel();
            } else if (StockMarkerUtils.isUkMarket(stock.getSpecial_marker())) {
                return new HltDataModel();
            } else if (CommonUtils.isCodeType4358(stock.getCodeInfo())) {
                return new AfterHoursModel();
            } else {
                return new CommonQuoteModel();
            }
        }
        return new CommonQuoteModel();
    }

    /**
     * Only a PledgeRepoModel takes the rate, and only the grid is refreshed, not the top row.
     */
    public void applyPledgeRate(Stock stock, String rate) {
        if (this.model instanceof PledgeRepoModel) {
            ((PledgeRepoModel) this.model).applyRate(stock, rate);
            builder.updateValues(this.model);
        }
    }

    /**
     * Only an AfterHoursModel takes the request; only the grid is refreshed.
     */
    public void applyAfterHours(Stock stock, SubscribeRequest request) {
        if (this.model instanceof AfterHoursModel) {
            ((AfterHoursModel) this.model).fillAfterHours(stock, request);
            builder.updateValues(this.model);
        }
    }

    /**
     * Only an HltDataModel stores the data, but the grid update below runs whatever the model
     * type.
     */
    public void applyBasicData(HLTBasicData data) {
        if (this.model instanceof HltDataModel) {
            ((HltDataModel) this.model).fillBasicData(data);
        }
        builder.updateValues(this.model);
    }

    /**
     * Needs a bound model, since the model is read directly.
     */
    public float getRatio() {
        return this.model.getCirculatingShares();
    }

    /**
     * Refreshes only the top row; the grid keeps its values until the next grid update.
     */
    public void applyKline(Stock stock, StockHeaderKlineModel model) {
        if (this.model != null) {
            this.model.loadFromKline(stock, model);
            refreshValues();
        }
    }
}
