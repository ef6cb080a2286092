package com.wellebex.trade.general.bond.view;

import android.content.Context;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;

/** The treasury reverse-repo order screen as its presenter drives it. */
public interface NationalDebtEntrustView {
    Context getContext();

    String getCode();

    String getStockName();

    String getPrice();

    String getAmount();

    int getStockType();

    String getDaysName();

    void setPrice(String price);

    void setAmount(String amount);

    void setEnableAmount(String enable);

    void setPriceQuickText(String priceStep);

    void setAmountQuickText(String amount);

    void setHintVisibility(int hint);

    /** The days, the hour the money returns and the capital of the repo. */
    void setBottomData(String day, String hour, String capital);

    /** The three dates shown: buying, repayment and withdrawal. */
    void setThreeDate(String one, String two, String three);

    void reset(boolean resetPrice);

    /** Asks the user to confirm the order before it is sent. */
    void showAlterBeforeTradeSubmit(DatasetBizPacket bizPacket);

    void showEntrustResult(boolean isSubmit, String result);

    void showMistakeDialog(String errorInfo);

    void dismissProgressDialog();
}
