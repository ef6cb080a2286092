/*
 * Pairs a Presenter, which handles user actions and business steps, with a View that only shows
 * what the presenter pushes to it. SecuritySubscribeView turns input into Presenter calls: code
 * input calls resetCode, then queryCode, and submit leads to a confirm dialog whose confirm calls
 * sendEntrustPacket. Results come back through View methods such as showEnable, showProductInfo
 * and refreshList.
 */
package com.wellebex.otc.new_otc.security.subscribe;

import android.app.Activity;

import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.otc.new_otc.OTCBasePresenter;
import com.wellebex.otc.new_otc.OTCBaseView;

import java.util.List;

/**
 * @Des 证券认购契约类
 */
public interface SecuritySubscribeContract {
    interface Presenter extends OTCBasePresenter {

        /**
         * The activity calls this on every resume, with a preset code or the editor's current
         * text, which can be empty.
         */
        void init(String code);

        /**
         * The view calls this once the code editor reports a complete code.
         */
        void queryCode(String code);

        /**
         * The view's refresh button stays disabled after this call until showEnable runs.
         */
        void queryEnable();

        /**
         * The index is the tapped ListView position; the view has already cleared the code and
         * amount.
         */
        void listItemClick(int listIndex);

        /**
         * The argument is the raw amount text from the amount field, unparsed.
         */
        void submit(String balance);

        /**
         * This is called only from the confirm action of the dialog shown by
         * showEntrustConfirmDialog.
         */
        void sendEntrustPacket();

        /**
         * 银证转帐
         */
        void forwardBankTransfer();

        /**
         * This is called on every code edit before input is complete, along with clearing the
         * amount and product info.
         */
        void resetCode();

        /**
         * 处理cb9问卷返回后
         */
        void questionnaireForCb9Back();

        /**
         * 处理合格投资者页面返回后
         */
        void qualifiedInvestorBack();
    }

    interface View extends OTCBaseView<Presenter> {

        /**
         * The code is passed to the code editor.
         */
        void setCode(String productCode);

        /**
         * 显示可用余额
         */
        void showEnable(String str);

        /**
         * 显示产品信息
         *
         * @param productName
         * @param productCode
         * @param startBuyAmount 首次起购金额
         * @param addBuyAmount   递增金额
         * @param expireDate     到期日
         * @param returnRate     到期收益
         */
        void showProductInfo(String productName,
                             String productCode,
                             String startBuyAmount,
                             String addBuyAmount,
                             String expireDate,
                             String returnRate);

        /**
         * 设置列表的显示状态
         */
        void setListVisibility(int visibility);

        /**
         * 获取列表显示状态
         */
        int getListVisibility();

        /**
         * 刷新列表标题及数据
         */
        void refreshList(List<String> titles, CodeQueryResponse queryListResponse, List<Integer> titleIds);

        /**
         * 显示交易确认框
         */
        void showEntrustConfirmDialog(String productCode, String productName, String price);

        /**
         * The shown implementation ignores null and keeps any earlier presenter.
         */
        void setPresenter(Presenter presenter);

        /**
         * The shown implementation returns null when no Activity wraps the view's context.
         */
        Activity getActivityContext();
    }
}
