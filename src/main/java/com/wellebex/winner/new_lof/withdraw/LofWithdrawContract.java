/*
 * Pairs the withdraw page's view and presenter, which stand apart from the base LOF contracts. The
 * view shows today's orders under column titles, a confirm dialog naming the stock and its order
 * number, and the outcome as a result dialog or toast.
 */
package com.wellebex.winner.new_lof.withdraw;

import com.wellebex.winner.trade.biz.query.view.ColumnTitles;
import com.wellebex.winner.trade.biz.query.view.QueryItem;

import java.util.List;

public interface LofWithdrawContract {
    interface View {
        void setPresenter(Presenter presenter);
        void showTodayEntrustList(ColumnTitles title, List<QueryItem> list);
        void showWithdrawConfirmDialog(String stockName, String stockCode, String entrustNo);
        void showWithdrawResultDialog(boolean success, String message);
        void showToast(String message);
    }

    interface Presenter {
        void start();
        void refresh();
        void onListItemClick(int position);
        /**
         * Takes the order number in the same form that the confirm dialog receives it.
         */
        void withdraw(String entrustNo);
    }
}
