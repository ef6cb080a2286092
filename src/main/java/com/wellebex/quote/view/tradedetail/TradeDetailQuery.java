/*
 * Trade-detail query built on BaseQuote. It sends a TradeDetailRequest, parses replies through
 * TradeDetailResponse, and keeps the decoded items for indexed access. updateCode switches price
 * formatting to the security's decimal rules.
 */
package com.wellebex.quote.view.tradedetail;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.sdk.common.busi.quote.BaseQuote;
import com.wellebex.armo.sdk.common.busi.quote.SecurityTypeConfig;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class TradeDetailQuery extends BaseQuote {

    protected DecimalFormat priceFormat = SecurityTypeConfig.TWO_DECIMAL;

    protected List<TradeDetailItem> items = new ArrayList<TradeDetailItem>();

    protected TradeDetailItem currentItem;

    public TradeDetailQuery() {
        super(109, 564, 564);
    }

    public TradeDetailQuery(byte[] buff) {
        super(buff);
        // Sets the same function id the no-argument constructor passes, so parsed replies match
        // sent queries.
        setFunctionId(564);
        unpack(buff);
    }

    @Override
    public boolean unpack(byte[] buff) {
        boolean res = true;
        try {
            // On any parse exception the error text is recorded and false returned, leaving items
            // as they were before the call.
            quoteData = new TradeDetailResponse(buff);
            items = ((TradeDetailResponse) quoteData).getItems();
            refreshCodeInfo();
        } catch(Exception e) {
            setErrorInfo("成交明细报文解包失败！");
            e.printStackTrace();
            res = false;
        }
        return res;
    }

    @Override
    public int getDataSize() {
        return items.size();
    }

    public void sendRequest(TradeDetailRequest request){
        if (request != null) {
            setRequest(request);
            setRequestCode(request.getCodeInfo());
        }
    }

    @Override
    public void setIndex(int index) {
        // Only an empty list is guarded; a non-empty list still needs index in 0..size-1.
        if (getDataSize() > 0) {
            currentItem = items.get(index);
        }
    }

    public boolean updateCode(CodeInfo info) {
        if (info != null) {
            // Replaces the two-decimal default with the format for this security; a null info
            // leaves format and unit unchanged.
            priceFormat = SecurityTypeConfig.getDecimalFormat(info);
            updatePriceUnit(info);
            return true;
        } else {
            return false;
        }
    }

    public List<TradeDetailItem> getItems(){
        return items == null ? null : items;
    }
}
