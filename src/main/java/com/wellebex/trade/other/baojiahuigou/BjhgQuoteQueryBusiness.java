/*
 * Supplies the quote repurchase quote list to a withdraw-style table page. It builds the 7700
 * query packet and labels each row's action "购买". When a row is submitted it routes to page
 * "1-21-11-1", passing that row's packet and position. The withdraw hooks return 0, null or
 * nothing, so the row action goes only through onSubmit.
 */
package com.wellebex.trade.other.baojiahuigou;

import android.content.Intent;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.winner.trade.adapter.TradeOptionAdapter;
import com.wellebex.winner.trade.inter.ITradeWithdraw;
import com.wellebex.winner.trade.tradepage.AbstractTradePage;
import com.wellebex.winner.trade.tradepage.AbstractWithdrawPage;
import com.wellebex.winner.trade.tradepage.WinnerTradeTablePage;
import com.wellebex.winner.trade.utils.TradeActivityRouter;

/**
 * 报价回购报价查询
 * 
 */
public class BjhgQuoteQueryBusiness extends AbstractWithdrawPage implements ITradeWithdraw {

  public BjhgQuoteQueryBusiness(AbstractTradePage instance) {
    super(instance);
  }

  @Override
  public DatasetBizPacket onCreatePacket() {
    return new CodeQueryResponse(103, 7700);
  }

  @Override
  public String getWithdrawConfirmMsg() {
    return "确定购买？";
  }

  @Override
  public int getWithdrawFunctionId() {
    // No withdraw function is used. The row button is handled by onSubmit instead.
    return 0;
  }


  @Override
  public void onSubmit(int pos) {
    CodeQueryResponse dataSet = ((WinnerTradeTablePage) getPage()).getDataSet(pos);
    Intent pendingIntent = new Intent();
    // The position is sent along so that the opened screen can fetch the same packet with
    // getPendingRequest. BjhgEarlyPurchaseActivity reads dataset_index for that purpose.
    pendingIntent.putExtra("dataset_index", pos);
    TradeActivityRouter.openWithRequest(getContext(), dataSet, pendingIntent, "1-21-11-1");
  }

  @Override
  public String handleWithDrawEvent(INetworkEvent message) {
    return null;
  }

  @Override
  public void handleOtherEvent(INetworkEvent message) {}

  @Override
  public TradeOptionAdapter onCreateOptionAdapter() {
    TradeOptionAdapter adapter = new TradeOptionAdapter(getContext());
    adapter.setOptionText("购买");
    return adapter;
  }


}
