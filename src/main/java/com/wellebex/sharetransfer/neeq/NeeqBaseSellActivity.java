/*
 * Turns the shared buy/sell entry page into a sell page by relabelling the submit button, changing
 * its background and setting the direction code to "2", the same code queryEnableAmount sends when
 * asking how many shares can be sold.
 */
package com.wellebex.sharetransfer.neeq;


import com.wellebex.common.network.MacsRequests;
import com.wellebex.armo.sdk.common.busi.trade2.StockEntrustRequest2;
import com.wellebex.hs_sharetransfer.R;
import com.wellebex.winner.trade.request.TradeRequests;

public class NeeqBaseSellActivity extends NeeqBaseBuySellActivity {

	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();
		mSubmitBt.setText("卖出");
		mSubmitBt.setBackground(getResources().getDrawable(R.drawable.t_trade_blue_btn));
		entrustBs = "2";
	}
  
    @Override
    protected void queryEnableAmount(String code) {

        String stockAccount = getStockAccount(mExchangeType);
        StockEntrustRequest2 req = new StockEntrustRequest2();
        req.setStockAccount(stockAccount);
        req.setExchangeType(mExchangeType);
        // The code comes from the stock held in mStock, not from the code argument.
        req.setStockCode(mStock.getCode());
        req.setEntrustProp(entrustProp);
        req.setEntrustBs("2"); // 卖方向

        MacsRequests.sendBusiness(req, mHandler);
    }
}
