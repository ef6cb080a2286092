/*
 * ETF subscription screen: it sets entrust function 7709 and builds a SubscribeRequest from the
 * view's exchange, account, code, amount and price. entruest shows a pre-submit alert built from a
 * fresh packet. submit runs an eligibility check with business kind "0225" only when validate()
 * passes.
 */
package com.wellebex.winner.etffund.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade.fund.SubscribeRequest;
import com.wellebex.winner.etffund.views.TradeETFshengouView;
import com.wellebex.winner.fund.R;
import com.wellebex.winner.trade.biz.adequacy.EligibilityInfo;

/**
 * ETF申购
 */
public class ShenGouActivity extends ETFMainActivity {

	/**
	 * Typed view of mTradeNormalEntrustView, assigned during init.
	 */
	private TradeETFshengouView mTradeETFshengouView;

	@Override
	protected void onSetContentView(Context context, ViewGroup viewGroup) {
		View.inflate(context, R.layout.trade_stock_shengou_activity, getMainLayout());
	}

	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();
		mEntrustFuncId = 7709;
		mEntrustBsName = "申购";
		mAutoQueryEnableAmount = false;
		mTradeETFshengouView = (TradeETFshengouView) mTradeNormalEntrustView;
	}

	@Override
	public DatasetBizPacket getPacket() {
		SubscribeRequest request = new SubscribeRequest();
		request.setExchangeType(mTradeETFshengouView.getExchangeType());
		request.setStockAccount(mTradeETFshengouView.getStockAccount());
		request.setStockCode(mTradeETFshengouView.getCode());
		request.setEntrustAmount(mTradeETFshengouView.getAmount());
		// Unlike redemption, subscription also sends a price.
		request.setEntrustPrice(mTradeETFshengouView.getPrice());
		return request;
	}

    @Override
    public void entruest() {
        super.entruest();
        // getPacket() runs again here, so the alert reflects the view's current values.
        showAlterBeforeTradeSubmit(getPacket());
    }

    @Override
    protected void submit() {
        // 适当性检查
            if (validate()) {
                EligibilityInfo info =  new EligibilityInfo(true, mTradeETFshengouView.getCode(),
                                mTradeETFshengouView.getExchangeType(), mTradeETFshengouView.getStockAccount(),
                                mTradeETFshengouView.getEntrustProp());
                // Business kind is set before start so that the check uses it.
                stockEligPrincipleProcess.setEnEligBusiKind("0225");
                stockEligPrincipleProcess.start(info);
            }
    }
}
