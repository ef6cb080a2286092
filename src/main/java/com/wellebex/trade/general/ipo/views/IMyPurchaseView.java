package com.wellebex.trade.general.ipo.views;

import android.support.v4.app.FragmentActivity;

import com.wellebex.trade.general.ipo.model.IPOPaymentModel;

import java.util.List;

/** The "my purchases" tab as its presenter fills it. */
public interface IMyPurchaseView {

    /** The hosting screen (its intent says whether stocks or bonds are shown). */
    FragmentActivity getActivity();

    void setLuckyStockNum(int stockNum);

    void setBankMoney(String enableFund);

    void setLuckyBalance(String balance);

    void refreshStockPaymentList(List<IPOPaymentModel> ipoPaymentModels);
}
