/*
 * Serves a sublist in two steps: its members are first looked up as a stock block, then fetched in
 * one batch-list request with the resulting code infos. Whichever of queryCount or queryItems runs
 * while nothing is cached sends the block request. The reply fills exitCodeInfos and notifies the
 * current exitCallback, which then reports the size or sends the batch request. Later calls use
 * the cached list directly.
 */
package com.wellebex.quote.market.sublist.service;

import android.os.Message;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.sdk.common.busi.macs.StockBlockRequest;
import com.wellebex.armo.sdk.common.busi.quote.QuoteRequestMessage;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.network.HsHandler;
import com.wellebex.quote.market.sublist.model.SublistItem;
import com.wellebex.quote.request.QuoteRequests;

import java.util.ArrayList;

public class MarketListServiceExitImpl extends MarketListServiceImpl {

    /**
     * Receives the outcome of a block lookup; only one callback is held, so the latest queryCount
     * or queryItems call owns it.
     */
    interface ExitCallback {
        /**
         * @param eventId event id by {@link StockBlockRequest}
         * @param infos   list of stock code and stock type
         */
        void exitCodeInfoUpdated(int eventId, ArrayList<CodeInfo> infos);

        void error();
    }

    private ExitCallback exitCallback;

    private HsHandler exitCodeHandler = new HsHandler() {
        @Override
        public void hsHandleMessage(Message msg) {
            INetworkEvent event = (INetworkEvent) msg.obj;
            StockBlockRequest request = new StockBlockRequest(event.getMessageBody());
            request.rewind();
            ArrayList<CodeInfo> infos = new ArrayList<>();
            while (request.moveToNext()) {
                // Each row's stock type is parsed as a short; a non-numeric type throws here, and
                // no callback is reached.
                infos.add(new CodeInfo(request.getStockCode(), Short.parseShort(request.getStockType())));
            }
            // The list is cached before the callback runs, so the batch request it sends, which
            // reads exitCodeInfos, sees the new codes.
            exitCodeInfos = infos;
            if (exitCallback != null) {
                exitCallback.exitCodeInfoUpdated(event.getEventId(), exitCodeInfos);
            }
        }

        @Override
        public void errorResult() {
            if (exitCallback != null) {
                exitCallback.error();
            }
        }
    };

    /**
     * Id that queryItems returns to the base class; data replies are reported under this id, so
     * the base listener's id check passes.
     */
    private int pendingRequestId;
    /**
     * Event id of the batch request actually sent; data replies with any other id are ignored.
     */
    private int resultEventId;
    private ArrayList<CodeInfo> exitCodeInfos;

    private HsHandler dataHandler = new HsHandler() {
        @Override
        public void hsHandleMessage(Message msg) {
            INetworkEvent event = (INetworkEvent) msg.obj;
            if (resultEventId == event.getEventId()) {
                QuoteRequestMessage message = new QuoteRequestMessage(event.getMessageBody());
                if (stockListener != null) {
                    stockListener.onSuccess(pendingRequestId, message);
                }
            }
        }

        @Override
        public void errorResult() {
            if (stockListener != null) {
                stockListener.onFailed();
            }
        }
    };

    public MarketListServiceExitImpl(SublistItem item) {
        super(item);
    }

    @Override
    protected void queryCount(final OnQueryCountListener listener) {
        // With nothing cached, the size is reported only for the block reply whose event id
        // matches this request.
        if (exitCodeInfos == null) {
            final int requestId = requestExitCodeInfos();
            exitCallback = new ExitCallback() {
                @Override
                public void exitCodeInfoUpdated(int eventId, ArrayList<CodeInfo> infos) {
                    if (requestId == eventId) {
                        listener.onSuccess(infos.size());
                    }
                }

                @Override
                public void error() {
                    listener.onFailed();
                }
            };
        } else {
            listener.onSuccess(exitCodeInfos.size());
        }
    }

    @Override
    protected int queryItems(final int start, final int count, final int sortType, final int sortOrder, final byte[] fields) {
        if (exitCodeInfos == null) {
            // The block request's id is returned now, and the batch request is sent only after the
            // matching block reply arrives; its id goes to resultEventId.
            pendingRequestId = requestExitCodeInfos();
            exitCallback = new ExitCallback() {
                @Override
                public void exitCodeInfoUpdated(int eventId, ArrayList<CodeInfo> infos) {
                    if (pendingRequestId == eventId) {
                        resultEventId = sendItemsQuery(start, count, sortType, sortOrder, fields);
                    }
                }

                @Override
                public void error() {
                    stockListener.onFailed();
                }
            };
        } else {
            // With the codes cached, both ids hold the batch request's id, so replies match
            // directly.
            resultEventId = pendingRequestId = sendItemsQuery(start, count, sortType, sortOrder, fields);
        }
        return pendingRequestId;
    }

    /**
     * Reads exit_market_type as comma-separated code-type pairs and checks at most the first
     * three, matching the code while ignoring case. For example, "a-1,b-2" with code "B" gives
     * "2". Returns null when nothing matches.
     */
    private String getExitMarketType(String stockCode) {
        String str = AppConfigManager.getInstance().getParamConfig().getString("exit_market_type");
        String[] exitMarkets = str.split(",");
        for (int i = 0; i < exitMarkets.length && i < 3; i++) {
            String[] exitMarket = exitMarkets[i].split("-");
            if (exitMarket[0].equalsIgnoreCase(stockCode)) {
                return exitMarket[1];
            }
        }
        return null;
    }

    private int requestExitCodeInfos() {
        return QuoteRequests.requestStockBlock(exitCodeHandler, getExitMarketType(params.getCode()));
    }

    private int sendItemsQuery(int start, int count, int sortType, int sortOrder, byte[] fields) {
        return QuoteRequests.requestBatchList(params.getMode(), (short) start, (short) count, sortType, (byte) sortOrder, fields, exitCodeInfos, dataHandler);
    }
}
