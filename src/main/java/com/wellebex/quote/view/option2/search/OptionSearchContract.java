/*
 * Declares the two halves of the option search screen's view–presenter pair. The presenter takes
 * filter values and watch-list checks from the view. The view takes picker contents and search
 * results, and can be asked to open a stock's detail.
 */
package com.wellebex.quote.view.option2.search;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.common.model.Stock;
import com.wellebex.quote.view.option.MonthPickerItem;

import java.util.List;

public interface OptionSearchContract {

    interface Presenter {
        // 初始化
        void init();

        void requestOptionSearch(int bourse, String object, String date, String code, String filterContent);

        boolean isExistMyStock(CodeInfo codeInfo);

        boolean addMyStock(CodeInfo codeInfo);
    }

    interface View {
        void setPresenter(Presenter presenter);

        void setBoursePickerViewData(List<String> bourseList);

        void setObjectPickerViewData(List<Stock> objectList);

        void setDatePickerViewData(List<MonthPickerItem> dateList);

        void showSearchResultList(List<Stock> result);

        void forwardStockDetail(Stock stock);
    }
}
