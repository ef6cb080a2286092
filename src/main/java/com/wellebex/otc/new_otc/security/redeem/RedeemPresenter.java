/*
 * Drives the redeem screen. User actions from the view become trade requests, and every reply
 * comes back through one HsHandler that sorts it by function id and pushes the result into the
 * view. A single-row 10400 reply fills the cached product fields. submit stores the amount and
 * asks the view to confirm, and sendEntrustPacket then sends the cached product, the amount and an
 * optional risk-disclosure text. Replies with function id 10451 are split by event id between the
 * list query and the enable-amount query. Each view update is skipped while the view reports
 * itself inactive.
 */
package com.wellebex.otc.new_otc.security.redeem;


import com.wellebex.common.network.MacsRequests;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.common.busi.trade.otc.EntrustResponsePacket;
import com.wellebex.armo.sdk.common.busi.h.d.FundProductQueryPacket;
import com.wellebex.armo.sdk.common.busi.h.d.ListQueryPacket;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.winner.business.utils.NumberFormatUtils;
import com.wellebex.winner.trade.request.TradeRequests;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 证券赎回页面的业务逻辑
 */
public class RedeemPresenter implements SecurityRedeemContract.Presenter {

    /**
     * The constructor registers this presenter with the view right away, so the view's listeners
     * can call back here.
     */
    private SecurityRedeemContract.View view;

    /**
     * These are filled only from a single-row 10400 reply and blanked by resetCode.
     * sendEntrustPacket and getRiskDisclosure read them, so submitting before that reply sends
     * empty strings.
     */
    private String productName = "";
    private String productCode = "";
    private String marketType = "";
    private String prodCodeType = "";
    /**
     * Captured by submit and held until the confirm dialog calls sendEntrustPacket. resetCode
     * leaves it untouched.
     */
    private String redeemAmount = "";

    /**
     * The last list reply, kept so listItemClick can read the prod_code of a tapped row.
     */
    private CodeQueryResponse titleResult;
    private List<Integer> titleColumnIds;
    /**
     * The event id of the pending list query, or -1 when there is none. It tells the list reply
     * apart from enable-amount replies, which share function id 10451.
     */
    private int queryEventId = -1;

    public RedeemPresenter(SecurityRedeemContract.View view) {
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void init() {
        queryTitles();
    }

    @Override
    public void init(String code) {
        // The code goes into the view first, then the list refresh runs as it does in init().
        view.setCode(code);
        init();
    }

    @Override
    public void queryCode(String code) {
        // The reply is handled as function id 10400 in responseHandler below.
        TradeRequests.queryProdByCode(code, responseHandler, false);
    }

    /**
     * Clears only the product fields. redeemAmount, titleResult and queryEventId are kept.
     */
    @Override
    public void resetCode() {
        productName = "";
        productCode = "";
        marketType = "";
        prodCodeType = "";
    }

    private void queryTitles() {
        //  赎回页面只有当表格可见的时候，才会刷新表格
        if (view.getListVisibility() == View.VISIBLE) {
            // The returned event id is remembered so that the matching 10451 reply is treated as
            // list data.
            queryEventId = MacsRequests.sendBusinessWith(new ListQueryPacket(), responseHandler, true);
        }
    }
    @Override
    public void listItemClick(int position) {
        // Does nothing until a list reply has arrived. The row cursor is moved to the tapped
        // position before prod_code is read, so list positions must follow the reply's row order.
        if (titleResult != null) {
            titleResult.setRowIndex(position);
            String code = titleResult.getStringValue("prod_code");
            view.setCode(code);
        }
    }

    @Override
    public void queryEnable(String code) {
        TradeRequests.queryOtcEnableAmount(code, responseHandler);
    }

    @Override
    public void submit(String amount) {
        redeemAmount = amount;
        view.showEntrustConfirmDialog(productCode, productName, amount);
    }

    @Override
    public void sendEntrustPacket() {
        // Uses the values cached from the last product reply and from submit, not the current
        // contents of the view.
        TradeRequests.submitOtcTransfer(productCode, marketType, redeemAmount, getRiskDisclosure(), responseHandler);
    }

    public String getRiskDisclosure() {
        String disclosure = "";
        // The switch string is searched for the substring checkCounterNumber=1, so other settings
        // may sit beside it.
        String params = AppConfigManager.getInstance().getParamConfig().getString("pension_fund_logic_switch");
        // Disclosure text is produced only for prodcode_type "r" with the switch on. Every
        // {pro_code} placeholder in the configured template is replaced by the cached product
        // code. In any other case the result is an empty string.
        if("r".equals(prodCodeType) && !TextUtils.isEmpty(params) && params.contains("checkCounterNumber=1")) {
            String disclosureStr = AppConfigManager.getInstance().getParamConfig().getString("appropriateness_principle_risk_disclosure_confirm");
            if(!TextUtils.isEmpty(disclosureStr)) {
                disclosure = disclosureStr.replace("{pro_code}", productCode);
            }
        }
        return disclosure;
    }

    public void cancelCallbacks() {
        // Passing null removes every queued message, so replies already posted but not yet handled
        // are dropped. It is called from the activity's onPause.
        responseHandler.removeCallbacksAndMessages(null);
    }

    private HsHandler responseHandler = new HsHandler() {
        @Override
        public void hsHandleMessage(Message msg) {
            if(msg != null && msg.obj != null && msg.obj instanceof INetworkEvent) {
                INetworkEvent event = INetworkEvent.class.cast(msg.obj);
                // A reply counts as successful when its error info is blank and its error number
                // is blank or "0". Anything else falls to the failure dialog at the end.
                if (CommonUtils.isBlank(event.getErrorInfo())
                        && (CommonUtils.isBlank(event.getErrorNo()) || "0".equals(event.getErrorNo()))) {
                    switch (event.getFunctionId()) {
                        case 10400:
                            FundProductQueryPacket queryPacket = new FundProductQueryPacket(event.getMessageBody());
                            // Exactly one row counts as found. Zero or several rows clear the
                            // cached product and show a not-found toast.
                            if(queryPacket.getRowCount() == 1) {
                                productName = queryPacket.getProdName();
                                productCode = queryPacket.getProdCode();
                                marketType = queryPacket.getStringValue("market_type");
                                prodCodeType = queryPacket.getStringValue("prodcode_type");
                                String closeDate = queryPacket.getStringValue("end_date");
                                // end_date is parsed as yyyyMMdd and shown in the Chinese
                                // year/month/day form. Dates on or after the fixed limit in the
                                // code, and values that cannot be parsed, become empty, so no
                                // close date is shown.
                                if(!CommonUtils.isBlank(closeDate)) {

                                    try {
                                        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
                                        Date date = sdf.parse(closeDate);
                                        if (date.before(sdf.parse("20990101"))) {
                                            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
                                            closeDate = sdf2.format(date);
                                        } else {
                                            closeDate = "";
                                        }
                                    } catch (ParseException e) {
                                        closeDate = "";
                                        LogUtils2.error(e.getMessage());
                                    }
                                }
                                // expected_yield is scaled by 100: 0.25 becomes 25.0 before
                                // NumberFormatUtils formats it and "%" is appended. Zero or
                                // negative yields show nothing.
                                String amountData = queryPacket.getStringValue("expected_yield").trim();
                                if(!CommonUtils.isBlank(amountData)) {
                                    double temp = Double.parseDouble(amountData) * 100;
                                    if(temp > 0) {
                                        amountData = NumberFormatUtils.formatNumber(Double.valueOf(temp)) + "%";
                                    } else {
                                        amountData = "";
                                    }
                                }
                                if(view.isActive()) {
                                    view.showProductInfo(productName, productCode, closeDate, amountData);
                                }
                            } else {
                                //  没有此代码的产品
                                resetCode();
                                if(view.isActive()) {
                                    view.showToast("此产品代码没找到");
                                }
                            }
                            break;
                        case 10413:
                            EntrustResponsePacket requestResponsePacket = new EntrustResponsePacket(event.getMessageBody());
                            // A success dialog appears only when the reply carries an entrust
                            // number. Confirming that dialog finishes the activity.
                            if(!CommonUtils.isBlank(requestResponsePacket.getEntrustNo())) {
                                if(view.isActive()) {
                                    view.showResultDialog(true, "委托成功，委托号：" + requestResponsePacket.getEntrustNo());
                                }
                            }
                            break;
                        case 10451:
                            if(event.getEventId() == queryEventId) {
                                titleResult = new CodeQueryResponse(event.getMessageBody());
                                if (titleColumnIds == null) {
                                    // Column ids are collected in step with the titles, so each
                                    // header lines up with its column in the adapter.
                                    titleColumnIds = new ArrayList<>(8);
                                } else {
                                    titleColumnIds.clear();
                                }
                                if(titleResult != null) {
                                    if(titleResult.getRowCount() < 0) {
                                        if (view.isActive()) {
                                            view.showToast("无标题");
                                        }
                                        return;
                                    }
                                    // Titles come from the second row. Null entries are skipped
                                    // and at most eight are kept, which is what the view's four
                                    // two-title headers can show.
                                    int[] filledColumns = titleResult.getFilledColumnsRow2();
                                    if (filledColumns != null) {
                                        List<String> titles = new ArrayList<>(8);
                                        for (int id : filledColumns) {
                                            String title = titleResult.getValueRow2(id);
                                            if (title != null) {
                                                titles.add(title.trim());
                                                titleColumnIds.add(id);
                                                if (titles.size() >= 8) {
                                                    break;
                                                }
                                            }
                                        }
                                        if (view.isActive()) {
                                            view.refreshList(titles, titleResult, titleColumnIds);
                                        }
                                    } else {
                                        if (view.isActive()) {
                                            view.showToast("标题信息返回异常");
                                        }
                                    }
                                }
                                // Reset so that later 10451 replies are read as enable amounts.
                                queryEventId = -1;
                            } else {
                                // Any other 10451 reply is read as the enable amount. A single row
                                // shows its value, or "0" when that value is blank, and any other
                                // row count shows "--".
                                ListQueryPacket enablePacket = new ListQueryPacket(event.getMessageBody());
                                if(enablePacket.getRowCount() == 1) {
                                    String enable = CommonUtils.isBlank(enablePacket.getEnableAmount()) ? "0" : enablePacket.getEnableAmount();
                                    if(view.isActive()) {
                                        view.showEnable(enable);
                                    }
                                } else {
                                    if(view.isActive()) {
                                        view.showEnable("--");
                                    }
                                }
                            }
                            break;
                        default:
                            break;
                    }
                } else {
                    // A failed reply of any function id shows a failure dialog with the server's
                    // error info. That dialog only dismisses and does not close the page.
                    if(view.isActive()) {
                        view.showResultDialog(false, event.getErrorInfo());
                    }
                }

            }
        }

        @Override
        public void errorResult() {

        }
    };
}
