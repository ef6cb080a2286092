/*
 * Cash subscription form for an ETF. It inflates its layout and wires an offline linkage group
 * that looks up the entered subscription code. It keeps the last lookup result in
 * etfCodeInfoQuery. When a code resolves, the code-changed listener selects the shareholder
 * account by exchange type, refreshes funds, shows the cash upper and lower limits and passes a
 * Stock to the parent listener. Validation, getters and confirmation messages read from the
 * linkage group and the amount field.
 */
package com.wellebex.winner.etffund.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.sdk.common.busi.h.fund.StockPriceQueryRequest;
import com.wellebex.armo.sdk.common.busi.macs.StockInfoRequest;
import com.wellebex.common.model.Stock;
import com.wellebex.widget.dialog.listdialog.DialogListItem;
import com.wellebex.winner.business.hswidget.keyboard.MySoftKeyBoard;
import com.wellebex.winner.fund.R;
import com.wellebex.winner.trade.biz.newstock.model.NewStockItem;
import com.wellebex.winner.trade.utils.InputValidator;
import com.wellebex.winner.trade.views.LinkageViewGroup;
import com.wellebex.winner.trade.views.OfflineLinkageViewGroup;

import java.util.ArrayList;

/**
 * 现金认购
 */

public class TradeETFxianjinrengouView extends TradeETFAbstractView {

    private TextView enable_num ;
    private EditText entrustNumEt ;
    private TextView rengou_up ;
    private TextView rengou_down ;

    /**
     * Last resolved lookup result; it is null until a code resolves and after either linkage
     * doClear, and while null getExchangeType and getStockName return null.
     */
    private StockPriceQueryRequest etfCodeInfoQuery;
    private OfflineLinkageViewGroup linkageViewGroup;

    public TradeETFxianjinrengouView(Context context) {
        super(context);
    }

    public TradeETFxianjinrengouView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }


    @Override
    protected void loadViews() {
        super.loadViews();

        inflate(getContext(), R.layout.etf_xianjinrengou_view, this);
        enable_num  = (TextView) findViewById(R.id.enable_num);
        entrustNumEt = (EditText) findViewById(R.id.price_amount);
        rengou_up = (TextView) findViewById(R.id.rengou_up);
        rengou_down = (TextView) findViewById(R.id.rengou_down);

        linkageViewGroup = (OfflineLinkageViewGroup) findViewById(R.id.LinkedGroup);
        linkageViewGroup.setCodeLabel("认购代码");
        linkageViewGroup.setNameLabel("认购名称");

        // Hands the available-amount label to the base class through its refreshText field.
        refreshText = enable_num;

        // Only doClear does anything in this listener; code lookups are handled by the
        // code-changed listener registered below.
        linkageViewGroup.setStatusChangedListener(new LinkageViewGroup.StatusChangedListener() {
            @Override
            public void OnCodeChanged(StockInfoRequest result) {

            }

            @Override
            public void OnCodeChanged(StockPriceQueryRequest result) {

            }

            @Override
            public void doClear() {
                enable_num.setText("");
                entrustNumEt.setText("");
                rengou_up.setText("");
                rengou_down.setText("");
                etfCodeInfoQuery = null;

            }
        });

        linkageViewGroup.setCodeChangedListener(new OfflineLinkageViewGroup.CodeChangedListener() {
            @Override
            public void OnCodeChanged(StockPriceQueryRequest result) {
                // The account for the result's exchange is selected before refreshMoney, so the
                // refresh runs with that account already selected.
                selectStockAccountByType(result.getExchangeType());
                refreshMoney();
                etfCodeInfoQuery = result;

                // Builds a minimal Stock carrying only the code and name, for the parent's
                // OnCodeInfoLoaded callback.
                Stock stock = new Stock();
                CodeInfo info = new CodeInfo();
                info.setCode(result.getStockCode());
                stock.setCodeInfo(info);
                stock.setStockName(result.getStockName());

                // The up label shows the cash maximum and the down label the cash minimum from the
                // lookup.
                rengou_up.setText(result.getCashMax());
                rengou_down.setText(result.getCashMin());

                // The parent listener is optional, so the Stock is only reported when one is set.
                if (TradeETFxianjinrengouView.this.mStatusChangedListener != null) {
                    TradeETFxianjinrengouView.this.mStatusChangedListener.OnCodeInfoLoaded(stock);
                }
            }

            @Override
            public void doClear() {
                enable_num.setText("");
                entrustNumEt.setText("");
                rengou_up.setText("");
                rengou_down.setText("");
                etfCodeInfoQuery = null;
            }

        });
    }


    @Override
    public void setCode(String code) {
        linkageViewGroup.setCode(code);
    }

    @Override
    public String getExchangeType() {
        return etfCodeInfoQuery != null ? etfCodeInfoQuery.getExchangeType() : null;
    }

    @Override
    public void setEnableAmount(String amount) {
    }

    @Override
    public void setKeyBoard(MySoftKeyBoard keyBoard) {
        // Both the amount field and the code input share the same soft keyboard.
        keyBoard.bindEditText(entrustNumEt);
        keyBoard.bindEditText(linkageViewGroup.getEditText());
    }

    @Override
    public void doClearData(boolean isChangeAccount) {
        // isChangeAccount is passed straight to the linkage group, which decides how much of its
        // own state to clear.
        linkageViewGroup.clear(isChangeAccount);
        entrustNumEt.setText("");
        enable_num.setText("");
        rengou_up.setText("");
        rengou_down.setText("");

    }

    @Override
    public void setCodeType(String codeType) {
    }

    @Override
    public boolean validate() {
        // The checks run left to right and stop at the first one that fails, so the amount is only
        // checked once the code and account pass.
        return linkageViewGroup.checkCode() && checkAccount() && checkAmount();
    }

    private boolean checkAmount() {
        // The validator returns 0 for a valid amount; otherwise it returns a string resource id to
        // show in a toast.
        int id = InputValidator.validateAmount(entrustNumEt.getText().toString());
        if (id != 0) {
            // map generic amount errors to subscription-specific messages
            if (id == R.string.amountisnull)
                id = R.string.rengou_amountisnull;
            if (id == R.string.amountiserror)
                id = R.string.rengou_amountiserror;
            if (id == R.string.amountiszero)
                id = R.string.rengou_amountiszero;
            showToast(id);
            return false;

        }
        return true;
    }

    @Override
    public String getStockName() {
        return etfCodeInfoQuery != null ? etfCodeInfoQuery.getStockName() : null;
    }

    @Override
    public String getCode() {
        return linkageViewGroup.getCode();
    }

    @Override
    public NewStockItem getStockType() {
        // Cash subscription has no new-stock item, so this is always null.
        return null;
    }

    @Override
    public String getAmount() {
        // There is a single money input, so the amount and the price both return the same entered
        // text.
        return getPrice();
    }

    @Override
    public String getPrice() {
        return entrustNumEt.getText().toString();
    }

    @Override
    public String getSubmitConfirmMessage() {
        // Code and name are taken from the linkage group rather than from etfCodeInfoQuery, so
        // they reflect what the group currently shows.
        String conformMessage = "股票代码：" +  linkageViewGroup.getCode();
        conformMessage += "\n股票名称:" + linkageViewGroup.getName();
        conformMessage += "\n股东账号:" + getStockAccount();
        conformMessage += "\n认购金额:" + getPrice();

        return conformMessage;
    }

    @Override
    public ArrayList getSubmitConfirmMsg() {
        // Items appear in the dialog in the order they are added here: account, name, code, then
        // amount.
        ArrayList confirmMsgs = new ArrayList();
        confirmMsgs.add(new DialogListItem("股东代码", getStockAccount()));
        confirmMsgs.add(new DialogListItem("证券名称", linkageViewGroup.getName()));
        confirmMsgs.add(new DialogListItem("证券代码", linkageViewGroup.getCode()));
        confirmMsgs.add(new DialogListItem("认购金额", getPrice()));
        return confirmMsgs;
    }


}
