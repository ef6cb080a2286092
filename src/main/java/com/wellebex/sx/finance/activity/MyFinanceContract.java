/*
 * Declares the two sides of the my-finance screen. The Presenter loads and sorts the securities,
 * bank and fund lists and handles navigation; the View displays them. Type values 0, 1 and 2
 * follow MyFinanceView's tab order: securities, bank, fund.
 */
package com.wellebex.sx.finance.activity;

import android.app.Activity;
import android.content.Context;

import com.wellebex.sx.finance.model.FinanceRecord;

import java.util.List;

public interface MyFinanceContract {

    interface Presenter {

        void init();

        void changeTab(int tabId, boolean isClick);

        void queryFinanceSecu();

        void queryFinanceBank();

        void forwardFinanceTradeActivity(Context context);

        /**
         * MyFinanceView passes a non-null exchangeType only for type 2.
         */
        void onItemClick(int type, String productCode, String exchangeType);

        /**
         * isUp is true for the ascending sort button.
         */
        void sortList(int type, boolean isUp);
    }

    interface View {

        boolean isActive();

        void setPresenter(MyFinanceContract.Presenter presenter);

        Activity getActivityContext();

        void showSecurityList(List<FinanceRecord> libList, boolean isRefresh);

        void showBankList(List<FinanceRecord> libList, boolean isRefresh);

        void showFundList(List<FinanceRecord> libList, boolean isRefresh);

        void showTradeSum(int amount);

        void showValueSum(double sum);

        void showResultDialog(boolean isSuccess, String content);

        void showToast(String toastText);
    }
}
