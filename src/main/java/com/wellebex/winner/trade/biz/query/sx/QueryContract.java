/*
 * View-presenter contract for the sx query screens. The View (QueryFragment) shows the date
 * selector, the list and the detail screen. The Presenter (QueryPresenter) builds and sends the
 * query request and answers with list data.
 */
package com.wellebex.winner.trade.biz.query.sx;

import android.os.Bundle;

import com.wellebex.winner.trade.biz.query.view.ColumnTitles;
import com.wellebex.winner.trade.biz.query.view.QueryItem;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

public interface QueryContract {

    interface View{

        //绑定Presenter
        void setPresenter(Presenter presenter);

        //view是否存活
        boolean isAlive();

        //日期选择器显示与隐藏
        void showDateSelector(boolean show);

        //设置查询日期
        void setSearchDate(Calendar beginDate, Calendar endDate);

        //展示列表数据
        void showListData(int functionId, List<QueryItem> items, ColumnTitles title);

        /**
         * Opens the screen described by the bundle.
         */
        void showDetail(Bundle bundle);

        void onRefreshClick();
    }

    interface Presenter{
        // 发包
        void sendPacket(Map<String, String> paramMap);

        /**
         * index is the tapped row's position.
         */
        void forwardToDetail(int index);

        void removeHandler();

        void start();
    }
}
