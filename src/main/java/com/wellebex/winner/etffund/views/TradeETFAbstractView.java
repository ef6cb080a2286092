/*
 * Holds the state and flow shared by the ETF entrust forms. A resolved code sets the exchange,
 * picks the shareholder account for it and starts the available-money query; the reply is then
 * written into refreshText. validate checks code, account and amount in that order. The
 * confirmation list and the message are built from the same account, name, code and amount row,
 * and subclasses change that row by overriding getAmountRow. Many interface methods are empty or
 * return constants, so those entrust-view features do nothing in these forms.
 */
package com.wellebex.winner.etffund.views;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.h.fund.StockPriceQueryRequest;
import com.wellebex.armo.sdk.common.busi.macs.StockInfoRequest;
import com.wellebex.armo.sdk.common.busi.trade2.FundBalanceQuery;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.widget.dialog.listdialog.DialogListItem;
import com.wellebex.winner.business.hswidget.keyboard.MySoftKeyBoard;
import com.wellebex.winner.trade.biz.newstock.model.NewStockItem;
import com.wellebex.winner.trade.inter.HsEntrusViewAction;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.utils.InputValidator;
import com.wellebex.winner.trade.utils.TradeAccountUtils;
import com.wellebex.winner.trade.views.HsTradeCodeSearchLayout;
import com.wellebex.winner.trade.views.LinkageViewGroup;
import com.wellebex.winner.trade.views.entrustview.HsTradeNormalEntrustView;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Base of the ETF entrust forms: a linked code field (mLinkage), an amount field (mAmountEt) and
 * the available-money text (refreshText). The shareholder account follows the exchange of the
 * loaded code. Subclasses inflate their layout in loadViews and assign these fields; the xianjin
 * form replaces them with its own.
 */
public abstract class TradeETFAbstractView extends FrameLayout implements HsEntrusViewAction {

    /**
     * Stored by setStatusChangedListener for subclasses; this class itself does not call it.
     */
    protected HsTradeNormalEntrustView.IStatusChanged mStatusChangedListener;
    protected LinkageViewGroup mLinkage;
    protected EditText mAmountEt;
    /** Shows the available money after refreshMoney. */
    protected TextView refreshText;
    /** The loaded code, null until one is resolved. */
    protected StockInfoRequest mCodeInfo;
    /**
     * Set by selectStockAccountByType and read by checkAccount and the confirmations; doClearData
     * leaves it as it is.
     */
    private String mStockAccount;
    /** Exchange of a code resolved through the price query, which carries no StockInfoRequest. */
    private String mExchangeType;

    private final HsHandler mMoneyHandler = new HsHandler() {
        @Override
        public void hsHandleMessage(Message msg) {
            INetworkEvent event = (INetworkEvent) msg.obj;
            // The balance text is worked out before posting, so the posted Runnable only sets it,
            // and it does nothing while refreshText is null.
            final String enable = new FundBalanceQuery(event.getMessageBody()).getEnableBalance();
            post(new Runnable() {
                @Override
                public void run() {
                    if (refreshText != null) {
                        refreshText.setText(enable);
                    }
                }
            });
        }

        // A failed query leaves refreshText as it was.
        @Override
        public void errorResult() {
        }
    };

    public TradeETFAbstractView(Context context) {
        super(context);
        // loadViews runs before any subclass field initializers, so subclasses must assign the
        // view fields inside loadViews. mMoneyHandler is already set by then, since this class's
        // own initializers run first.
        loadViews();
    }

    public TradeETFAbstractView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadViews();
    }

    /**
     * Empty here; until a subclass assigns mLinkage and mAmountEt, the methods that use them
     * throw.
     */
    protected void loadViews() {
    }

    /** Binds the linked code field to this form: a resolved code picks the account and money. */
    protected void bindLinkage(String codeLabel, String nameLabel) {
        mLinkage.setCodeLabel(codeLabel);
        mLinkage.setNameLabel(nameLabel);
        mLinkage.setStatusChangedListener(new LinkageViewGroup.StatusChangedListener() {
            @Override
            public void OnCodeChanged(StockInfoRequest result) {
                // With a full code result, getExchangeType reads mCodeInfo, so mExchangeType is
                // not updated on this path.
                mCodeInfo = result;
                selectStockAccountByType(result.getExchangeType());
                refreshMoney();
                // Runs last, after the account is chosen and the money query has been sent.
                onCodeLoaded(result);
            }

            @Override
            public void OnCodeChanged(StockPriceQueryRequest result) {
                // A price-query result has no StockInfoRequest, so mCodeInfo is cleared and the
                // exchange is kept in mExchangeType; onCodeLoaded is not called on this path.
                mCodeInfo = null;
                mExchangeType = result.getExchangeType();
                selectStockAccountByType(result.getExchangeType());
                refreshMoney();
            }

            @Override
            public void doClear() {
                mCodeInfo = null;
                mExchangeType = null;
                // false keeps the code field and empties only the amount and the money text.
                doClearData(false);
            }
        });
    }

    /** A code was resolved; subclasses fill their own rows. */
    protected void onCodeLoaded(StockInfoRequest result) {
    }

    /** The first shareholder account of the exchange, or null when the user has none there. */
    protected void selectStockAccountByType(String exchangeType) {
        ArrayList<String> accounts = TradeAccountUtils.getAccountValues(exchangeType);
        mStockAccount = accounts.isEmpty() ? null : accounts.get(0);
    }

    /** Queries the available money (405) into refreshText. */
    public void refreshMoney() {
        // The answer arrives later through mMoneyHandler, so right after this call getEnableAmount
        // can still return the old or empty text.
        TradeRequests.queryCapitalFlow(0, mMoneyHandler);
    }

    public boolean checkAccount() {
        if (getStockAccount() == null) {
            DialogUtils.showMessage(getContext(), "股东帐号不允许为空");
            return false;
        }
        return true;
    }

    /** 0 means valid; otherwise the message resource is shown. */
    protected boolean checkEntrustAmount() {
        // The amount is passed as typed, empty text included; validateAmount decides what is
        // invalid.
        int id = InputValidator.validateAmount(mAmountEt.getText().toString());
        if (id != 0) {
            showToast(id);
            return false;
        }
        return true;
    }

    protected void showToast(int resId) {
        CommonUtils.showToast(getResources().getString(resId));
    }

    @Override
    public void setStatusChangedListener(HsTradeNormalEntrustView.IStatusChanged statusChangedListener) {
        mStatusChangedListener = statusChangedListener;
    }

    @Override
    public String getStockAccount() {
        return mStockAccount;
    }

    @Override
    public String getExchangeType() {
        // Prefers the exchange of a full code result and falls back to a price-query one; null
        // while neither is resolved.
        return mCodeInfo != null ? mCodeInfo.getExchangeType() : mExchangeType;
    }

    @Override
    public String getStockName() {
        return mLinkage.getName();
    }

    @Override
    public String getCode() {
        return mLinkage.getCode();
    }

    @Override
    public void setCode(String code) {
        mLinkage.setCode(code);
    }

    @Override
    public String getAmount() {
        return mAmountEt.getText().toString();
    }

    @Override
    public String getPrice() {
        return "";
    }

    @Override
    public void setKeyBoard(MySoftKeyBoard keyBoard) {
        // The custom keyboard serves both the amount field and the linked code field.
        keyBoard.bindEditText(mAmountEt);
        keyBoard.bindEditText(mLinkage.getEditText());
    }

    @Override
    public void doClearData(boolean isClearCode) {
        // Only a full clear resets the code and both exchange sources.
        if (isClearCode) {
            mLinkage.clear(true);
            mCodeInfo = null;
            mExchangeType = null;
        }
        mAmountEt.setText("");
        if (refreshText != null) {
            refreshText.setText("");
        }
    }

    @Override
    public boolean validate() {
        // Stops at the first failing check, so the later checks and their messages are skipped.
        return mLinkage.checkCode() && checkAccount() && checkEntrustAmount();
    }

    /** Confirmation rows: account, name, code, then the amount under the given caption. */
    protected ArrayList<DialogListItem> buildConfirmItems(String amountCaption, String amount) {
        ArrayList<DialogListItem> items = new ArrayList<DialogListItem>();
        items.add(new DialogListItem("股东代码", getStockAccount()));
        items.add(new DialogListItem("证券名称", getStockName()));
        items.add(new DialogListItem("证券代码", getCode()));
        items.add(new DialogListItem(amountCaption, amount));
        return items;
    }

    /** The amount row of the confirmation: caption and value. */
    protected String[] getAmountRow() {
        return new String[]{"委托数量", getAmount()};
    }

    @Override
    public ArrayList<DialogListItem> getSubmitConfirmMsg() {
        // Subclasses override getAmountRow, e.g. the money subscription form gives 申购金额 with the
        // typed amount, so the list and the text show the same caption.
        String[] row = getAmountRow();
        return buildConfirmItems(row[0], row[1]);
    }

    @Override
    public String getSubmitConfirmMessage() {
        String[] row = getAmountRow();
        // The same rows as getSubmitConfirmMsg, joined into one text with one row per line.
        return "股东代码：" + getStockAccount() + "\n证券名称：" + getStockName() + "\n证券代码：" + getCode()
                + "\n" + row[0] + "：" + row[1];
    }

    @Override
    public void setCodeType(String codeType) {
    }

    @Override
    public void setPrice(String price) {
    }

    @Override
    public String getEnableAmount() {
        // Returns whatever refreshText shows, which is empty after doClearData and before the
        // money reply arrives.
        return refreshText != null ? refreshText.getText().toString() : "";
    }

    @Override
    public void setEnableAmount(String amount) {
        if (refreshText != null) {
            refreshText.setText(amount);
        }
    }

    /**
     * From here on, each method is empty or returns an empty string, false or null.
     */
    @Override
    public void setEnableAmountLabel(String lable) {
    }

    @Override
    public void setPriceUpLow(String lowPriceString, String upPriceString) {
    }

    @Override
    public String getEntrustProp() {
        return "";
    }

    @Override
    public String getEntrustPropName() {
        return "";
    }

    @Override
    public void setBuyOrSell(String buyOrSell) {
    }

    @Override
    public void setPassExchangeType(String exchange) {
    }

    @Override
    public void setPassStockAccount(String holder) {
    }

    @Override
    public void setMarketNormalExchageTv(boolean isQueryMoney) {
    }

    @Override
    public boolean isWarningFundClassification() {
        return false;
    }

    @Override
    public void setDividedMod(int type, String name) {
    }

    @Override
    public boolean isPriceEditorShown() {
        return false;
    }

    @Override
    public NewStockItem getStockType() {
        return null;
    }

    @Override
    public void setRealUsedDayLLVisiable(int visibility) {
    }

    @Override
    public void setRealUsedDayTv(String text) {
    }

    @Override
    public void setPriceAndFocusAmount(String result) {
    }

    @Override
    public void setSearchLayout(HsTradeCodeSearchLayout searchLayout, LinearLayout mainLayout) {
    }

    @Override
    public void setTag(JSONObject json) {
    }

    @Override
    public boolean getPriceEditorEnabled() {
        return false;
    }

    /**
     * Does nothing, so the account row is always part of the confirmation.
     */
    @Override
    public void hideAccountRow() {
    }
}
