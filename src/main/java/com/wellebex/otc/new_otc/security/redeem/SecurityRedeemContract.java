/*
 * Pairs the presenter and view of the security redemption screen. The presenter looks up or resets
 * a code, handles taps on the code list, queries the redeemable amount, submits and sends the
 * order. The view shows the results and keeps the list of matching codes.
 */
package com.wellebex.otc.new_otc.security.redeem;

import android.app.Activity;

import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.otc.new_otc.OTCBasePresenter;
import com.wellebex.otc.new_otc.OTCBaseView;

import java.util.List;

/**
 * 证券赎回契约类
 */
public interface SecurityRedeemContract {
    interface Presenter extends OTCBasePresenter {
        void init(String code);

        void queryCode(String code);

        void resetCode();

        void listItemClick(int position);

        void queryEnable(String code);

        void submit(String amount);

        void sendEntrustPacket();
    }

    interface View extends OTCBaseView<Presenter> {
        Activity getActivityContext();

        void setCode(String code);

        void showEnable(String enable);

        void showProductInfo(String productName, String productCode, String closeDay, String amountData);

        void setListVisibility(int visibility);

        /**
         * Lets the presenter read back the value last set through setListVisibility.
         */
        int getListVisibility();

        /**
         * The list gets column titles, the raw code query response and the ids of the columns to
         * show.
         */
        void refreshList(List<String> titles, CodeQueryResponse codeResult, List<Integer> titleColumnIds);

        void showEntrustConfirmDialog(String code, String name, String amount);
    }
}
