/*
 * Declares the contract of the option ladder screen as three roles. View is what the screen can be
 * asked to show or where it can navigate. Presenter is what the page calls to start loading, to
 * request quotes and to switch auto push. Service is the data side that
 * StockOptionLadderQuoteModel implements, where every request reports back through one of the
 * model's nested callback types.
 */
package com.wellebex.quote.view.option2.ladder;

import android.os.Bundle;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.common.model.Stock;
import com.wellebex.quote.view.option.MonthPickerItem;

import java.util.List;

public interface StockOptionLadderQuoteContract {

    interface View {
        void setPresenter(Presenter presenter);

        void showObjectPickerView();

        void showObjectInfo(float newPrice, float preClosePrice, float buyPrice, float sellPrice, long dealAmount, float holdAmount);

        void setPickerViewData(List<Stock> optionInfos, List<List<MonthPickerItem>> optionDates);

        void showLadderQuote(LadderQuoteData ladderQuoteData);

        void notifyLadderQuote(LadderQuoteData ladderQuoteData, char flag, int unit);

        void forwardOptionFilter(int marketID, String filterType);

        void forwardStockDetail(Stock stock);

        void onSkinChange();
    }

    /**
     * StockOptionLadderQuotePage calls init with the page bundle once for each view it builds, and
     * calls registerAutoPush on resume and unRegisterAutoPush on pause.
     */
    interface Presenter {
        void init(Bundle bundle);

        void requestOptionQuote(CodeInfo objectInfo, String callCode);

        void jumpOptionFilter();

        void registerAutoPush();

        void unRegisterAutoPush();
    }

    /**
     * Its methods return nothing; each result arrives later through the callback that is passed
     * in.
     */
    interface Service {
        void registerAutoPush(List<CodeInfo> codeInfos, StockOptionLadderQuoteModel.AutoCallback autoCallback);

        void unRegisterAutoPush();

        void requestOptionObject(int marketID, short start, short size, int fieldCode, byte content, StockOptionLadderQuoteModel.OptionObjectCallback objectCallback);

        void requestOptionObjectRealTime(CodeInfo codeInfo, StockOptionLadderQuoteModel.OptionRealTimeCallback realTimeCallback);

        void requestOptionDate(String codeInfo, StockOptionLadderQuoteModel.OptionDateCallback dateCallback);

        void requestOptionSort(int marketID, String callCode, String putCode, StockOptionLadderQuoteModel.OptionSortCallback sortCallback);
    }
}
