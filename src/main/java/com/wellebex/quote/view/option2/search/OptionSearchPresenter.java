/*
 * Presenter for the option search screen that fills the view's pickers and forwards searches to
 * the data source. init first sets the exchange list from app config, then requests the underlying
 * list. Only when that list arrives non-empty does it request expiry dates for all returned codes.
 * Watchlist checks and additions go straight to the app's data config.
 */
package com.wellebex.quote.view.option2.search;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.model.Stock;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.quote.view.option.MonthPickerItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 期权搜索界面控制器，主要管理view 和 model 的交互
 */
public class OptionSearchPresenter implements OptionSearchContract.Presenter {

    public OptionSearchPresenter(OptionSearchContract.View view, OptionSearchDataSource dataSource) {
        this.view = view;
        this.dataSource = dataSource;
    }

    private OptionSearchContract.View view;

    private OptionSearchDataSource dataSource;

    @Override
    public void init() {

        // 初始化市场选择器
        String bourses = AppConfigManager.getInstance().getParamConfig().getString("option_search_bourse");
        // Config text is split on commas: "a,b" gives [a, b], "a" gives [a], and empty text gives
        // an empty list.
        List<String> boursetypes;
        if (CommonUtils.isEmptyText(bourses)) {
            boursetypes = new ArrayList<>();
        } else if (bourses.contains(",")) {
            boursetypes = new ArrayList<>(Arrays.asList(bourses.split(",")));
        } else {
            boursetypes = new ArrayList<>();
            boursetypes.add(bourses);
        }
        view.setBoursePickerViewData(boursetypes);

        // 初始化目标证券、合约日期
        dataSource.requestOptionObject(-1, (short) 0, (short) 50, -1, (byte) 1, new OptionSearchDataSource.OptionObjectCallback() {
            @Override
            public void onObjectSuccess(List<Stock> stockList) {
                // Joins all codes with commas. For example, codes 600000 and 600001 give
                // "600000,600001" once the trailing comma is cut below.
                StringBuilder builder = new StringBuilder();
                for (Stock stockInfo : stockList) {
                    builder.append(stockInfo.getCode());
                    builder.append(",");
                }
                String allCodeStr = "";
                // With an empty list, the object picker is not updated and no date request is
                // sent.
                if (builder.length() > 0) {
                    allCodeStr = builder.toString();
                    if (allCodeStr.endsWith(",")) {
                        allCodeStr = allCodeStr.substring(0, allCodeStr.length() - 1);
                    }
                    view.setObjectPickerViewData(stockList);
                    // The date request is chained here because it needs every code from the object
                    // reply.
                    dataSource.requestOptionDate(allCodeStr, new OptionSearchDataSource.OptionDateCallback() {
                        @Override
                        public void onDateSuccess(List<MonthPickerItem> dateList) {
                            view.setDatePickerViewData(dateList);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void requestOptionSearch(int bourse, String code, String expDate, String instClassify, String openflag) {
        dataSource.requestOptionSearch(bourse, code, expDate, instClassify, openflag, new OptionSearchDataSource.OptionSearchCallback() {
            @Override
            public void onSearchSuccess(List<Stock> dataList) {
                view.showSearchResultList(dataList);
            }
        });
    }

    @Override
    public boolean isExistMyStock(CodeInfo info) {
        return AppConfigManager.getInstance().getDataConfig().containsMyStock(info);
    }

    @Override
    public boolean addMyStock(CodeInfo info) {
        return AppConfigManager.getInstance().getDataConfig().addMyStock(info);
    }
}
