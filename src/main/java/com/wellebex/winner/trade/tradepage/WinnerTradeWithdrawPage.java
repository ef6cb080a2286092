/*
 * A cancel-order page built on the option list base class, with its behaviour supplied by an
 * ITradeWithdraw delegate loaded by the name in "page_class_name". The delegate provides the
 * request packet, the option adapter, the submit action and the confirm text. Without a delegate,
 * or when it returns nothing, the page falls back to TradeWithdrawAdapter and a default confirm
 * message. Replies whose function id matches the delegate's withdraw function are checked for an
 * error message, which is shown in a dialog that reloads the list when clicked. All other replies
 * go to the delegate.
 */
package com.wellebex.winner.trade.tradepage;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog;
import com.wellebex.winner.trade.adapter.TradeOptionAdapter;
import com.wellebex.winner.trade.adapter.TradeWithdrawAdapter;
import com.wellebex.winner.trade.inter.ITradeWithdraw;
import com.wellebex.winner.trade.utils.DialogUtils;

public class WinnerTradeWithdrawPage extends AbstractTradeOptionActivity {

    private ITradeWithdraw tradeWithdraw;

    @Override
    protected void initBusiness() {
        Class<? extends AbstractWithdrawPage> cls = PageClassLoader.loadPageClass(getIntent().getStringExtra("page_class_name"));
        if (ITradeWithdraw.class.isAssignableFrom(cls)) {
            try {
                tradeWithdraw = (ITradeWithdraw) cls.getConstructor(AbstractTradePage.class).newInstance(this);
            } catch (Exception e) {
                LogUtils2.debug("HSEXCEPTION", e.getMessage());
            }
        }
    }

    @Override
    protected DatasetBizPacket onCreatePacket() {
        return tradeWithdraw != null ? (DatasetBizPacket) tradeWithdraw.onCreatePacket() : null;
    }

    @Override
    protected TradeOptionAdapter onCreateOptionAdapter() {
        // The delegate's onCreateOptionAdapter is called twice: once to test for null and once for
        // the value returned.
        return tradeWithdraw != null && tradeWithdraw.onCreateOptionAdapter() != null
                ? tradeWithdraw.onCreateOptionAdapter() : new TradeWithdrawAdapter(this);
    }

    @Override
    protected void onSubmit(int cmd, int position) {

        if (tradeWithdraw != null) {
            // Only the command reaches the delegate; the row position is not passed on.
            tradeWithdraw.onSubmit(cmd);
        }
    }

    @Override
    protected void handleOtherEvent(INetworkEvent event) {
        if (tradeWithdraw != null) {
            if (event.getFunctionId() == getWithdrawFunctionId()) {
                String errorMessage = tradeWithdraw.handleWithDrawEvent(event);
                // A blank message shows nothing. Otherwise the dialog's click calls loadData, so
                // the list is refreshed after the attempt.
                if (!CommonUtils.isBlank(errorMessage)) {
                    DialogUtils.showDialog(this, errorMessage, new CommonSelectDialog.OnDialogClickListener() {
                        @Override
                        public void onClickListener(CommonSelectDialog dialog) {
                            loadData();
                        }
                    });
                }
            } else {
                tradeWithdraw.handleOtherEvent(event);
            }
        }

    }

    @Override
    protected String getEntrustConfirmMsg(int cmd, int position) {
        // Moves the shared response to the chosen row before the delegate builds its message, so
        // the message can refer to that row.
        mTradeQuery.setRowIndex(position);

        String ret = null;
        if (tradeWithdraw != null) {
            ret = tradeWithdraw.getWithdrawConfirmMsg();
        }
        // Falls back to the default prompt "确认撤单?" when there is no delegate or it returns null.
        return ret == null ? "确认撤单?" : ret;
    }

    private int getWithdrawFunctionId() {
        // -1 when no delegate was built. handleOtherEvent only compares this when a delegate
        // exists.
        return tradeWithdraw != null ? tradeWithdraw.getWithdrawFunctionId()
                : -1;
    }
}
