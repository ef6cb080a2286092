/*
 * Declares asynchronous lookups for exercise dates, underlying stocks and filtered option results,
 * each reporting back through its own single-method callback. Only success callbacks are declared,
 * so callers get no signal when a request fails.
 */
package com.wellebex.quote.view.option2.search;

import com.wellebex.common.model.Stock;
import com.wellebex.quote.view.option.MonthPickerItem;

import java.util.List;

public interface OptionSearchDataSource {

    interface OptionDateCallback {
        void onDateSuccess(List<MonthPickerItem> list);
    }

    interface OptionObjectCallback {
        void onObjectSuccess(List<Stock> list);
    }

    interface OptionSearchCallback {
        void onSearchSuccess(List<Stock> resultList);
    }

    /**
     * 请求行权日期列表
     */
    void requestOptionDate(String filterContent, OptionDateCallback callback);

    /**
     * 请求标的列表
     * @param bourse 交易所
     */
    void requestOptionObject(int bourse, short year2, short month2, int nRequestID, byte callOption, OptionObjectCallback callback);

    void requestOptionSearch(int bourse, String object, String date, String callput, String content, OptionSearchCallback callback);
}
