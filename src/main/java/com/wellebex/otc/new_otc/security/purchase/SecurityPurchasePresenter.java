/*
 * Adapts the inherited securities subscribe presenter to purchases. It queries the product list
 * only while the list is shown and accepts only a positive amount. It parses product detail
 * replies into inherited fields and shows the entrust number from a successful order reply. Fields
 * filled by handleProductInfo, such as shareholderAcct, are the ones sendEntrustPacket later
 * sends.
 */
package com.wellebex.otc.new_otc.security.purchase;


import com.wellebex.common.network.MacsRequests;
import android.view.View;

import com.wellebex.armo.sdk.common.busi.h.d.EntrustSubmitResponse;
import com.wellebex.armo.sdk.common.busi.h.d.FundProductQueryPacket;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.common.utils.NumberUtils;
import com.wellebex.otc.new_otc.security.subscribe.SecuritySubscribeContract;
import com.wellebex.otc.new_otc.security.subscribe.SecuritySubscribePresenter;
import com.wellebex.winner.business.utils.NumberFormatUtils;
import com.wellebex.winner.trade.request.TradeRequests;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SecurityPurchasePresenter extends SecuritySubscribePresenter {
    public SecurityPurchasePresenter(SecuritySubscribeContract.View view) {
        super(view);
    }

    @Override
    public void queryProductList() {
        // With the list hidden, e.g. when a code came in from another screen, no list query is
        // sent.
        if (mView.getListVisibility() == View.VISIBLE) {
            FundProductQueryPacket pq = new FundProductQueryPacket();
            pq.setStringValue("query_type", "1");
            // The request id is kept in the inherited requestId field.
            requestId = MacsRequests.sendBusinessWith(pq, handler, true);
        }
    }

    @Override
    protected boolean isAmountValid(String amount) {
        boolean result = false;
        // A non-numeric amount parses to 0.0 and gets the same toast as zero.
        double value = NumberUtils.parseDouble(amount, 0.0);
        if (value <= 0) {
            mView.showToast("申购金额应该大于0");
        } else {
            result = true;
        }
        return result;
    }

    @Override
    public void sendEntrustPacket() {
        // Sends the product code, the prodta_no account from the last product reply, the amount
        // and the built risk disclosure.
        TradeRequests.submitOtcCancel(productCode, shareholderAcct, amount,
                buildRiskDisclosure(), handler);
    }

    @Override
    protected void handleProductInfo(INetworkEvent result) {
        FundProductQueryPacket pr = new FundProductQueryPacket(result.getMessageBody());
        // The reply must hold exactly one row whose prod_code equals the current code. Otherwise a
        // not-found dialog appears and the fields keep their earlier values.
        if (pr.getRowCount() == 1 && productCode.equals(pr.getStringValue("prod_code"))) {
            productName = pr.getStringValue("prod_name");
            shareholderAcct = pr.getStringValue("prodta_no");
            seat = pr.getStringValue("seat");
            protocol = pr.getStringValue("protocol");
            dealType = pr.getStringValue("deal_type");
            priceType = pr.getStringValue("price_type");
            accountNo = pr.getStringValue("account_no");

            prodcodeType = pr.getStringValue("prodcode_type");
            String date = pr.getStringValue("expire_date");
            if (!CommonUtils.isBlank(date)) {
                try {
                    SimpleDateFormat srcSdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
                    Date srcDate = srcSdf.parse(date);
                    // e.g. "20240315" becomes "2024年03月15日". On or after 20990101 the date is
                    // blank, and a parse error blanks and logs it.
                    date = (srcDate.before(srcSdf.parse("20990101"))) ? (new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA)).format(srcDate) : "";
                } catch (ParseException e) {
                    date = "";
                    LogUtils2.error(e.getMessage());
                }
            }
            String prodYield = pr.getStringValue("rate").trim();
            if (!CommonUtils.isBlank(prodYield)) {
                // e.g. a rate of "0.05" gives 5.0, which is formatted with a "%" suffix; zero or
                // negative gives "".
                double yield = Double.parseDouble(prodYield) * 100;
                prodYield = (yield > 0) ? NumberFormatUtils.formatNumber(yield) + "%" : "";
            }

            String riskInfo = pr.getStringValue("first_text");
            String risk = pr.getStringValue("normal_text");
            // A branch number that is set and not "0" switches both risk texts to their alt_
            // variants.
            if (!CommonUtils.isBlank(branchNo) && !"0".equals(branchNo)) {
                riskInfo = pr.getStringValue("alt_first_text");
                risk = pr.getStringValue("alt_text");
            }

            if (mView.isActive())
                mView.showProductInfo(productName, productCode, riskInfo, risk, date, prodYield);
        } else {
            if (mView.isActive())
                mView.showResultDialog(false, "此产品代码没找到");
        }
    }

    @Override
    protected void handleEntrustResult(INetworkEvent result) {
        // Only function 10412 is handled here, and only a non-blank entrust_no shows a dialog;
        // anything else changes nothing.
        switch (result.getFunctionId()) {
            case 10412:
                /**
                 * 委托结果
                 */
                EntrustSubmitResponse er = new EntrustSubmitResponse(result.getMessageBody());
                if (!CommonUtils.isBlank(er.getStringValue("entrust_no"))) {
                    if (mView.isActive())
                        mView.showResultDialog(true, "委托成功，委托号：" + er.getStringValue("entrust_no"));
                }
                break;
        }
    }
}
