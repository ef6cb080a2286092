/*
 * Narrows LinkageViewGroup to one lookup: only a six-character code sends queryFundByName, and the
 * reply fills the name and goes to CodeChangedListener. Because requestCode is overridden, the
 * parent's text watcher calls this version, so replies reach this class's own handler and are
 * matched against its own last. The parent's StatusChangedListener still gets doClear from the
 * watcher and the clear button. Unlike the parent, a failed request clears through the listener.
 */
package com.wellebex.winner.trade.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import com.wellebex.armo.sdk.common.busi.h.fund.StockPriceQueryRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.trade.request.TradeRequests;

public class OfflineLinkageViewGroup extends LinkageViewGroup {
    private CodeChangedListener codeChangedListener;
    /**
     * Separate from the parent's private last; only replies to this class's own request are
     * compared with it.
     */
    private int last;
    private Handler mHandler = new HsHandler() {
        public void errorResult() {
            OfflineLinkageViewGroup.this.runDoclear(OfflineLinkageViewGroup.this.codeChangedListener);
        }

        public void hsHandleMessage(Message message) {
            final INetworkEvent iNetworkEvent = (INetworkEvent) message.obj;
            // The reply is parsed before the event id check, so a stale reply is parsed and then
            // dropped.
            final StockPriceQueryRequest stockPriceQueryRequest = new StockPriceQueryRequest(iNetworkEvent.getMessageBody());
            if (OfflineLinkageViewGroup.this.last == iNetworkEvent.getEventId()) {
                if (stockPriceQueryRequest.getRowCount() >= 1) {
                    stockPriceQueryRequest.setRowIndex(0);
                    final String exchangeType = stockPriceQueryRequest.getExchangeType();
                    post(new Runnable() {
                        public void run() {
                            // The name is written first, so a blank name from the reply also
                            // blanks the field before the clear.
                            OfflineLinkageViewGroup.this.name_text.setText(stockPriceQueryRequest.getStockName());
                            if (stockPriceQueryRequest.getStockName().trim().length() <= 0 || exchangeType.trim().length() <= 0) {
                                OfflineLinkageViewGroup.this.runDoclear(OfflineLinkageViewGroup.this.codeChangedListener);
                                CommonUtils.showToast("无此证券代码");
                            } else if (OfflineLinkageViewGroup.this.codeChangedListener != null) {
                                OfflineLinkageViewGroup.this.codeChangedListener.OnCodeChanged(stockPriceQueryRequest);
                            }
                        }
                    });
                } else if (stockPriceQueryRequest.getRowCount() <= 0) {
                    OfflineLinkageViewGroup.this.runDoclear(OfflineLinkageViewGroup.this.codeChangedListener);
                    CommonUtils.showToast("输入的股票代码不存在！");
                }
            }
        }
    };

    /**
     * The parent's runDoclear is private and takes the other listener type, so this posts doClear
     * for CodeChangedListener, captured at call time.
     */
    private void runDoclear(final CodeChangedListener listener) {
        post(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.doClear();
                }
            }
        });
    }

    public OfflineLinkageViewGroup(Context context) {
        super(context);
    }

    public OfflineLinkageViewGroup(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected void requestCode(CharSequence charSequence) {
        // Any other length sends nothing. Unlike the parent, this never sets code.
        if (charSequence.length() == 6) {
            this.last = TradeRequests.queryFundByName(charSequence, this.mHandler);
        }
    }

    public void setCodeChangedListener(CodeChangedListener listener) {
        this.codeChangedListener = listener;
    }

    public interface CodeChangedListener {
        void OnCodeChanged(StockPriceQueryRequest stockPriceQueryRequest);

        void doClear();
    }
}
