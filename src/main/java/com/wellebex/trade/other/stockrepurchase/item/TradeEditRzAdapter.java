package com.wellebex.trade.other.stockrepurchase.item;

import android.content.Context;

/**
 * The pledgeable stocks of an initial pledge trade (28537), each showing the money it can raise;
 * it keeps the product and contract terms the list was asked for.
 */
public class TradeEditRzAdapter extends TradeEditAdapter {

    private String type;
    private String exchangetype;
    private String entrustdate;
    private String dateback;
    private String funderno;
    private String srpkindcode;

    public TradeEditRzAdapter(Context context) {
        super(context);
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setExchangetype(String exchangetype) {
        this.exchangetype = exchangetype;
    }

    public void setEntrustdate(String entrustdate) {
        this.entrustdate = entrustdate;
    }

    public void setDateback(String dateback) {
        this.dateback = dateback;
    }

    public void setFunderno(String funderno) {
        this.funderno = funderno;
    }

    public void setSrpkindcode(String srpkindcode) {
        this.srpkindcode = srpkindcode;
    }

    /** "money it can raise / shares it can pledge" */
    @Override
    protected String getValueText() {
        return mTradeQuery.getStringValue("enable_balance") + "/" + mTradeQuery.getStringValue("enable_amount");
    }
}
