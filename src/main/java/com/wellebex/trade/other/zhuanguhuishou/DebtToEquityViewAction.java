package com.wellebex.trade.other.zhuanguhuishou;

import com.wellebex.winner.trade.model.CodeSeatInfo;
import com.wellebex.winner.trade.model.PickerItem;

import java.util.List;

/** The conversion / put-back order screen as DebtToEquityPresenter sees it. */
public interface DebtToEquityViewAction {

    boolean isAlive();

    void showToast(String message);

    void initAccountView(List<PickerItem> accounts);

    void showCodeQueryResult(List<CodeSeatInfo> results);

    void showSelectStock(CodeSeatInfo stock);

    void showCodeLinkageAccount(int pickerIndex);

    /** entrust_prop of the order: "7" conversion, "9" put-back */
    String getEntrustProp();

    void showEnableAmount(String amount);

    String getCodeInputLabel();

    String getAmountInputLabel();

    String getEnableAmountLabel();

    String getEntrustLabel();

    void showEntrustResultDialog(boolean success, String message);

    String getCurrentStockAccount();

    CodeSeatInfo getCurrentStock();

    List<PickerItem> getAccounts();
}
