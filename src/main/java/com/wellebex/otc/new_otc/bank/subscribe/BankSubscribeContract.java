/*
 * Pairs the presenter and view of the bank wealth-product subscription screen. The presenter looks
 * up a product code, queries the available amount, submits a balance, sends the order and goes to
 * bank transfer. The view returns its Activity, shows dialogs and displays the product data back
 * to it.
 */
package com.wellebex.otc.new_otc.bank.subscribe;

import android.app.Activity;
import android.content.DialogInterface;

import com.wellebex.otc.new_otc.OTCBasePresenter;
import com.wellebex.otc.new_otc.OTCBaseView;

/**
 * 银行理财认购契约类
 */
public interface BankSubscribeContract {
    interface Presenter extends OTCBasePresenter {
        /**
         * Overloads OTCBasePresenter.init with a starting product code.
         */
        void init(String code);

        void queryCode(String productCode);

        void queryEnable();

        void submit(String balance);

        void sendEntrustPacket();

        void forwardBankTransfer();
    }

    interface View extends OTCBaseView<Presenter> {
        Activity getActivityContext();

        /**
         * Both button texts come with their own click listener, so the presenter decides what each
         * button does.
         */
        void showDialog(String title, String msg, String okBtn, String cancelBtn,
                        DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener);

        void setCode(String code);

        void showEnable(String enable);

        void showProductInfo(String name, String code, String minAmt, String increaseAmt, String endDate, String profit);

        void showEntrustConfirmDialog(String code, String name, String balance);
    }
}
