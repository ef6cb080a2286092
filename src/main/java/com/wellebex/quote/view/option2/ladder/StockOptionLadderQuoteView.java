/*
 * Android LinearLayout that renders the option ladder screen and serves as the contract's view. It
 * stacks a header above an inflated layout holding a selector, an underlying info widget and the
 * ladder table. The selector opens a bottom picker of underlyings and expiry months. The presenter
 * supplies picker data through setPickerViewData. Choosing an entry updates the label, resets the
 * widgets and calls requestOptionQuote. Data pushed from the presenter is posted to the view's
 * message queue, so widgets are only touched on the UI thread. The presenter must be set before
 * any header or picker callback fires.
 */
package com.wellebex.quote.view.option2.ladder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.model.Stock;
import com.wellebex.common.utils.PageNavigator;
import com.wellebex.hs_quote.R;
import com.wellebex.quote.view.head.OptionQuoteHeadView;
import com.wellebex.quote.view.option.MonthPickerItem;
import com.wellebex.widget.pickerview.OptionsPickerView;
import com.wellebex.winner.business.home.manager.HomeViewManager;
import com.wellebex.winner.business.home.manager.HomeViewRegistry;
import com.wellebex.winner.skin_module.SkinManager;

import java.util.ArrayList;
import java.util.List;

public class StockOptionLadderQuoteView extends LinearLayout
        implements View.OnClickListener, StockOptionLadderQuoteContract.View {
    private OptionQuoteHeadView headView;
    private OptionsPickerView pickerView;

    private TextView selectorTv;
    private ImageView selectorIv;
    private ObjectQuoteWidget objectWidget;
    private LadderQuoteWidget ladderWidget;

    private StockOptionLadderQuoteContract.Presenter presenter;

    private List<Stock> stockItems;
    private List<List<MonthPickerItem>> dateItems;

    public StockOptionLadderQuoteView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        // The skin tag names the colour resource and attribute, so the skin manager can reapply
        // the background on theme change.
        setBackgroundColor(getResources().getColor(R.color.bg_F5F5FA_1A1D26));
        setTag(R.id.skin_tag_id, "skin:bg_F5F5FA_1A1D26:background");
        inflate(context, R.layout.stock_option_t_quote_page, this);

        // findView must follow inflate because it looks up ids in the inflated layout. setTitles
        // must follow findView because ladderWidget is assigned there.
        initHeaderView(context);
        findView();
        initPickerView();

        // Eight column titles for each side of the ladder table.
        ladderWidget.setTitles(
                new String[] {
                        "最新价", "涨跌值", "涨跌幅", "买价", "买量", "卖价", "卖量", "成交量"
                }
        );
    }

    private void initHeaderView(Context context) {
        headView = new OptionQuoteHeadView(context);
        headView.setTitle("股票期权");
        headView.setOptionHeaderCallback(new OptionQuoteHeadView.OptionHeaderCallback() {
            @Override
            public void onOptionFilterClick() {
                // Relies on setPresenter having been called, which the presenter's constructor
                // does.
                presenter.jumpOptionFilter();
            }
        });
        addView(headView, 0);
    }

    private void findView() {
        selectorTv = findViewById(R.id.tv_option_selector);
        selectorTv.setOnClickListener(this);
        selectorIv = findViewById(R.id.iv_option_selector);
        selectorIv.setOnClickListener(this);

        objectWidget = findViewById(R.id.object_widget);
        objectWidget.setClickListener(new ObjectQuoteWidget.ObjectWidgetClickListener() {
            @Override
            public void onForwardDetailClick(Stock stock) {
                forwardStockDetail(stock);
            }
        });

        ladderWidget = findViewById(R.id.t_quotation_widget);
        ladderWidget.setOnItemClickListener(new LadderQuoteWidget.OnTQuotationItemClickListener(){

            @Override
            public void OnItemClick(Stock stock) {
                forwardStockDetail(stock);
            }
        });
    }

    private void initPickerView() {
        OptionsPickerView.OnOptionsSelectListener listener
                = new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Selections before setPickerViewData delivers data are ignored.
                if (stockItems == null || dateItems == null) {
                    return;
                }

                String stockName = "";
                // Out-of-range indexes leave the name or date empty instead of failing.
                if (stockItems.size() > options1) {
                    stockName = stockItems.get(options1).getStockName();
                }
                String dateSelText = "";
                if (dateItems.get(options1) != null && dateItems.get(options1).size() > options2) {
                    dateSelText = dateItems.get(options1).get(options2).getPickerViewText();
                }
                setSelectedOptionText(stockName, dateSelText);

                // 避免重复重置ObjectWidget的值
                if (objectWidget.getCodeInfo() == null) {
                    objectWidget.setCodeInfo(stockItems.get(options1).getCodeInfo());
                } else if (!stockItems.get(options1).getCodeInfo().equals(objectWidget.getCodeInfo())) {
                    objectWidget.reset();
                    objectWidget.setCodeInfo(stockItems.get(options1).getCodeInfo());
                }
                objectWidget.setStockNameText(stockName);
                // The ladder is always cleared, because requestOptionQuote builds a new one even
                // for the same underlying.
                ladderWidget.reset();
                List<MonthPickerItem> months = dateItems.get(options1);
                // A quote is only requested when a month exists at the chosen index.
                if (months != null && months.size() > options2) {
                    presenter.requestOptionQuote(stockItems.get(options1).getCodeInfo(), months.get(options2).getDate());
                }
            }
        };
        pickerView = new OptionsPickerView
                .OptionsPickerBuilder(getContext(), listener)
                .setLayoutRes(R.layout.quote_pickerview_options, null)
                .setContentTextSize(17)
                .setLineSpacingMultiplier(3.0F)
                .setTextColorCenter(SkinManager.getColorValue("C3_D3_TEXT_MAIN"))
                .setTextColorOut(SkinManager.getColorValue("C5_D5_TEXT_OTHER"))
                .build();

        SkinManager.getInstance().applySkinToView(pickerView.getView());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_option_selector || id == R.id.iv_option_selector) {
            showObjectPickerView();
        }
    }

    @Override
    public void setPresenter(StockOptionLadderQuoteContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setPickerViewData(List<Stock> stockItemList, List<List<MonthPickerItem>> dateItems) {
        this.stockItems = stockItemList;
        this.dateItems = dateItems;
        List<String> nameItems = new ArrayList<>(stockItemList.size());

        for (Stock stock : stockItemList) {
            nameItems.add(stock.getStockName());
        }
        // The selector only becomes clickable once picker data exists.
        selectorTv.setClickable(true);
        selectorIv.setClickable(true);
        // 设置选择器的数据源
        pickerView.setPicker(nameItems, dateItems);
        // 设置默认选中的选项
        this.post(new Runnable() {
            @Override
            public void run() {
                // Posting runs the default selection after the picker has taken its new data.
                pickerView.setSelectOptions(0);
            }
        });
    }

    @Override
    public void showObjectPickerView() {
        // Ignores repeated taps while the picker is already open.
        if (pickerView == null || pickerView.isShowing()) {
            return;
        }
        pickerView.show(Gravity.BOTTOM);
    }

    @Override
    public void showObjectInfo(
            final float curPrice,
            final float prevClosePrice,
            final float highPrice,
            final float lowPrice,
            final long totalVol,
            final float changeRate) {
        // Posting lets presenter callbacks call this from any thread; the widget is updated on the
        // UI thread.
        post(new Runnable() {

            @Override
            public void run() {
                objectWidget.setContent(curPrice, prevClosePrice, highPrice, lowPrice, totalVol, changeRate);
            }
        });
    }

    @Override
    public void showLadderQuote(final LadderQuoteData data) {
        post(new Runnable() {
            @Override
            public void run() {
                // Full redraw after the strikes and snapshots are replaced.
                ladderWidget.dataChange(data);
            }
        });
    }

    @Override
    public void notifyLadderQuote(final LadderQuoteData data, final char side, final int index) {
        post(new Runnable() {
            @Override
            public void run() {
                // Partial update: side and index name the changed row, or 'a' and -1 for an
                // underlying price change.
                ladderWidget.dataChange(data, side, index);
            }
        });
    }

    @Override
    public void onSkinChange() {
        headView.onSkinChange();
        ladderWidget.onSkinChange();
        if (pickerView != null) {
            SkinManager.getInstance().applySkinToView(pickerView.getView());
        }
    }

    @Override
    public void forwardStockDetail(Stock object) {
        // Clears the app-wide stock list, then opens the detail page with the chosen stock under
        // "stock_key".
        AppConfigManager.getInstance().setStockList((List) null);
        Intent intent = new Intent();
        intent.putExtra("stock_key", object);
        PageNavigator.forward(getContext(), "1-6", intent);
    }

    @Override
    public void forwardOptionFilter(int marketType, String marketName) {
        // Builds the arguments the filter page reads, passing on the market type and title given
        // by the presenter.
        Bundle bundle = new Bundle();
        bundle.putString("market_name", marketName);
        // 市场
        bundle.putInt("market_type", marketType);
        bundle.putInt("title_type", 0);
        bundle.putInt("request_type", 6);
        HomeViewManager.getInstance().openView(HomeViewRegistry.menuItem1_21_31_1, bundle);
    }

    public void setSelectedOptionText(final String stockName, final String optionDate) {
        post(new Runnable() {
            @Override
            public void run() {
                // The label is the name and date separated by a space; an empty part still leaves
                // the space.
                selectorTv.setText(String.format("%s %s", stockName, optionDate));
            }
        });
    }
}
