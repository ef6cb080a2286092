/*
 * Serves a sublist from a history-quote request built from the item's sequence number and short
 * codes. Replies come through this class's own handler rather than the shared base handler. The
 * total is known only from the item's precision; otherwise the failure path sends the base class
 * to the server for a count.
 */
package com.wellebex.quote.market.sublist.service;

import android.os.Message;

import com.wellebex.armo.quote.MarketTypeConverter;
import com.wellebex.armo.sdk.common.busi.quote.QuoteRequestMessage;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.network.HsHandler;
import com.wellebex.quote.market.sublist.model.SublistItem;
import com.wellebex.quote.request.QuoteRequests;

/**
 * 通过短代码来获取子列表数据的实现
 */
public class MarketDataServiceImpl extends MarketListServiceImpl {

    public MarketDataServiceImpl(SublistItem item) {
        super(item);
    }

    @Override
    protected void queryCount(OnQueryCountListener listener) {
        if (params.getPrecision() > 0) {
            listener.onSuccess(params.getPrecision());
        } else {
            listener.onFailed();
        }
    }

    @Override
    protected int queryItems(int start, int count, int sortType, int sortOrder, byte[] fields) {
        // The sort type is converted before it is sent, unlike the other request paths here, which
        // pass it unchanged.
        return QuoteRequests.requestHistoryQuote(fields, (short) start, (short) count, MarketTypeConverter.convert(sortType), (byte) sortOrder,
                params.getSeqNo(), params.getShortCodes(), quoteHandler);
    }

    private HsHandler quoteHandler = new HsHandler() {
        @Override
        public void hsHandleMessage(Message msg) {
            INetworkEvent event = (INetworkEvent) msg.obj;
            // The reply is decoded with this request's own message settings, and the event id is
            // passed on so the base listener can drop replies to superseded requests.
            QuoteRequestMessage message = new QuoteRequestMessage(event.getMessageBody(), 5021, 64);
            if (stockListener != null) {
                stockListener.onSuccess(event.getEventId(), message);
            }
        }

        @Override
        public void errorResult() {
            if (stockListener != null) {
                stockListener.onFailed();
            }
        }
    };
}
