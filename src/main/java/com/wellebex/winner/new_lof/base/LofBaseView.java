/*
 * Contract between an LOF page and its presenter: the presenter pushes accounts, stock info,
 * holdings, search results, the available amount and order results into the view through these
 * callbacks.
 */
package com.wellebex.winner.new_lof.base;

import com.wellebex.winner.trade.biz.query.view.QueryItem;
import com.wellebex.winner.trade.biz.query.view.ColumnTitles;
import com.wellebex.winner.trade.model.PickerItem;
import com.wellebex.winner.trade.model.CodeSeatInfo;

import java.util.List;

/**
 * LOF基础页面View接口
 */
public interface LofBaseView<T extends LofBasePresenter> {
    void setPresenter(T presenter);
    boolean isAlive();
    void initAccountView(List<PickerItem> accountList);
    void showStockInfo(CodeSeatInfo seatInfo);
    /**
     * LofAbstractFragment implements this by posting the update to its handler.
     */
    void showHoldList(ColumnTitles columnTitles, List<QueryItem> titleInfos);
    void showCodeQueryResult(List<CodeSeatInfo> seatInfos);
    void showSelectedAccount(int index, PickerItem item);
    void showEnable(String enable);
    void showEntrustResultDialog(boolean success, String msg);
    void showToast(String msg);
    void refresh();
}
