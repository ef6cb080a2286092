/*
 * Receives module events, ignores those addressed to other modules, and dispatches the rest by
 * event type to the account utilities, the trade router or the QuickTradeManager singleton. The
 * quick-trade events share that singleton's one quick-operate view: quick_trade opens it,
 * quick_set_price and quick_change_code update it, and quick_trade_close or an unsupported code
 * closes it.
 */
package com.wellebex.winner.trade.eventbus;

import com.wellebex.quote.utils.QuoteCodeRules;
import android.content.Intent;

import com.wellebex.common.manager.ActivityStack;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.event.MessageEvent;
import com.wellebex.common.event.ModuleEventInterface;
import com.wellebex.common.model.Stock;
import com.wellebex.common.model.AccountInfo;
import com.wellebex.common.model.TradeForwardInfo;
import com.wellebex.common.model.AccountInfo2;
import com.wellebex.common.utils.DBUtils;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.trade.base.TradeApplication;
import com.wellebex.winner.trade.utils.TradeAccountUtils;
import com.wellebex.winner.trade.utils.TradeActivityRouter;

import org.greenrobot.eventbus.EventBus;

/**
 * Description: 交易模块事件处理
 */
public class TradeModuleEventHandler implements ModuleEventInterface {


    @Override
    public String getModuleName() {
        return "trade_module";
    }

    @Override
    public void handMessage(Object msgObj) {
        // msgObj must be a MessageEvent; anything else throws on this cast.
        MessageEvent messageEvent = (MessageEvent)msgObj;
        if (! "trade_module".equals(messageEvent.getModuleName())){
            return;
        }
        if ("trade_account_load".equals(messageEvent.getEventType())){
            // Registers a null completion listener with the account utilities.
            TradeAccountUtils.registerCompletedListener(null);
        }else if ("quick_forward_trade".equals(messageEvent.getEventType())) {
            QuickTradeManager.getInstance().startQuickTrade(messageEvent.getData());     //快速交易
        } else if ("quote_bottom_forward_trade".equals(messageEvent.getEventType())) {
            QuickTradeManager.getInstance().handleTradeIntent(messageEvent.getData());
        } else if ("save_account_to_history".equals(messageEvent.getEventType())){
            // The event data must be a String, because it is cast before the history update.
            TradeAccountUtils.updateAccountHistory(DBUtils.getInstance(TradeApplication.getApplication()), (String) messageEvent.getData(), false);
        }else if ("forward_trade".equals(messageEvent.getEventType())) {

            //跳转到指定的交易界面
            if (messageEvent.getData() instanceof  TradeForwardInfo)
            {
                TradeForwardInfo resultModel = (TradeForwardInfo)messageEvent.getData();
                TradeActivityRouter.openTradeActivity(resultModel.getContext(), resultModel.getActivityId(), resultModel.getIntent());
            }
        } else if ("quick_trade".equals(messageEvent.getEventType())) {
            Intent intent = (Intent)messageEvent.getData();
            AccountInfo activeAccount = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
            int tempTradeType = intent.getIntExtra("tradeType", 1);
            // When the selected account's type id equals the requested tradeType (default 1), the
            // quick panel opens over the current activity; otherwise login page 1-21-1 opens with
            // the same intent.
            if (activeAccount != null && activeAccount.getAccountInfo2().getTypeId() == tempTradeType) {
                if (ActivityStack.getInstance().getCurrentActivity() != null) {
                    QuickTradeManager.getInstance().showQuickOperateView((Intent)messageEvent.getData());
                }
            } else {
                AccountInfo2  accountInfo2 = AppConfigManager.getInstance().getTradeLoginConfig().findEntryById(3);

                boolean isMargin =  accountInfo2 != null;
                // Without login entry 3, tradeType 3 requests stop here with a toast.
                if (!isMargin && tempTradeType == 3) {
                CommonUtils.showToast("暂不支持融资融券业务，如有疑问请咨询营业部");
                return;
                }
                TradeActivityRouter.open(ActivityStack.getInstance().getCurrentActivity(), "1-21-1", (Intent)messageEvent.getData());
            }

        }
        else if ("quick_set_price".equals(messageEvent.getEventType())) {

            // The quick_click_tab event, which reports whether the panel is showing, is posted on
            // every price event, even when no panel exists.
            MessageEvent event = new MessageEvent("trade_module", "quick_click_tab");
            boolean  view = QuickTradeManager.getInstance().isQuickOperateShowing();
            event.setData(view);
            EventBus.getDefault().post(event);

            if (QuickTradeManager.getInstance().getQuickOperateView() != null) {
                // The price is converted with String.valueOf, so a null payload arrives as "null".
                QuickTradeManager.getInstance().getQuickOperateView().handleFicePrice(String.valueOf(messageEvent.getData()));
            }
        } else if ("quick_trade_close".equals(messageEvent.getEventType())) {
            if (QuickTradeManager.getInstance().getQuickOperateView() != null) {
                QuickTradeManager.getInstance().dismissQuickOperateView();
            }
        } else if ("quick_change_code".equals(messageEvent.getEventType())) {
            if (QuickTradeManager.getInstance().getQuickOperateView() != null) {
                // The data must be a Stock; a code of category 4096, or one that QuoteCodeRules
                // accepts, replaces the panel's code, and any other code closes the panel.
                if (CommonUtils.isCategory4096(((Stock)messageEvent.getData()).getCodeType()) || QuoteCodeRules.isQuickTradeSupported(((Stock)messageEvent.getData()).getCodeInfo())) {
                    QuickTradeManager.getInstance().getQuickOperateView().changeCode((Stock)messageEvent.getData());
                } else {
                    QuickTradeManager.getInstance().dismissQuickOperateView();
                }
            }
        }
    }
}
