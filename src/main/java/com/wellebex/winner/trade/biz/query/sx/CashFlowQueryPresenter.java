/*
 * Cash-flow query presenter that, after the base start step shows or hides the date selector,
 * presets both ends of the search range to the selected account's init_date. It falls back to the
 * current day when no account is selected or the date can't be parsed.
 */
package com.wellebex.winner.trade.biz.query.sx;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.model.AccountInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CashFlowQueryPresenter extends QueryPresenter {

    public CashFlowQueryPresenter(QueryContract.View view, String fromFuncNo, String toFunNo, String titleName) {
        super(view, fromFuncNo, toFunNo, titleName);
    }

    @Override
    public void start() {
        super.start();
        //开始与结束日期都设为账户的init_date，取不到时用当天
        Calendar initDateCal;
        AccountInfo account = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
        if (account != null) {
            String initDate = account.getParams().get("init_date");
            try {
                // Mapping null to an empty string means a missing value also ends in the
                // ParseException fallback below.
                Date date = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).parse(initDate == null ? "" : initDate);
                initDateCal = Calendar.getInstance(Locale.CHINA);
                initDateCal.setTime(date);
            } catch (ParseException e) {
                // A missing init_date, or one that fails to parse as yyyyMMdd, falls back to today.
                initDateCal = Calendar.getInstance(Locale.CHINA);
            }
        } else {
            initDateCal = Calendar.getInstance(Locale.CHINA);
        }
        // The same calendar is passed for both ends, so the first range covers a single day.
        view.setSearchDate(initDateCal, initDateCal);
    }
}
