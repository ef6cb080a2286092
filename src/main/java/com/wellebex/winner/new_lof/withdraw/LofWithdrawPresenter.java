/*
 * Mediates between the LOF model and the withdraw view. It loads today's entrusts, turns the raw
 * response into column titles and rows, and keeps the response so a tapped row can be read back
 * for the confirm dialog. Withdraw requests go to the model, and their result returns to the view
 * as a result dialog.
 */
package com.wellebex.winner.new_lof.withdraw;

import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.new_lof.base.LofModel;
import com.wellebex.winner.trade.biz.query.TradeQueryBusiness;
import com.wellebex.winner.trade.biz.query.view.ColumnTitles;
import com.wellebex.winner.trade.biz.query.view.QueryItem;
import com.wellebex.winner.trade.request.TradeBusinessFactory;

import java.util.List;

public class LofWithdrawPresenter implements LofWithdrawContract.Presenter {
    private LofModel model;
    private TradeQueryBusiness tradeQueryBusiness;
    private LofWithdrawContract.View view;

    private CodeQueryResponse lastQueryResult;

    public LofWithdrawPresenter(LofModel model, LofWithdrawContract.View view) {
	this.tradeQueryBusiness = TradeBusinessFactory.newGeneralQuery("");
	this.model = model;
	this.view = view;
	// Registers itself on the view, so constructing the presenter is all the wiring the pair
	// needs.
	this.view.setPresenter(this);
    }

    @Override
    public void start() {
	loadTodayEntrust();
    }

    @Override
    public void refresh() {
	loadTodayEntrust();
    }

    public void loadTodayEntrust() {
	model.queryTodayEntrust(new LofModel.QueryTodayEntrustCallback() {
	    @Override
	    public void onQueryTodayEntrustSuccess(CodeQueryResponse response) {
		// Kept for onListItemClick and replaced on every successful load, so row positions refer
		// to the latest list.
		lastQueryResult = response;
		final List<QueryItem> list = tradeQueryBusiness.getItems(response);
		final ColumnTitles title = tradeQueryBusiness.getTitle();
		view.showTodayEntrustList(title, list);
	    }

	    @Override
	    public void onError(String errorMsg) {
		view.showToast(errorMsg);
	    }
	});
    }

    @Override
    public void onListItemClick(int position) {
	// Taps before any successful load, or past the last row, are ignored; for example, with 3
	// rows, position 3 fails the check.
	if (lastQueryResult != null && lastQueryResult.getRowCount() > position) {
	    // Moves the response's row cursor, so the getStringValue reads that follow come from that
	    // row.
	    lastQueryResult.setRowIndex(position);
	    String stockName = lastQueryResult.getStringValue("stock_name");
	    String stockCode = lastQueryResult.getStringValue("stock_code");
	    String key = lastQueryResult.getStringValue("entrust_no");

	    view.showWithdrawConfirmDialog(stockName, stockCode, key);
	}
    }

    @Override
    public void withdraw(String entrustNo) {
	// Blank numbers are rejected here with a toast and never reach the model.
	if (CommonUtils.isBlank(entrustNo)) {
	    view.showToast("委托号为空");
	} else {
	    model.withdraw(entrustNo, new LofModel.LofWithdrawCallback() {
		@Override
		public void onWithdrawSuccess(String message) {
		    // The success text embeds the message the model returns.
		    view.showWithdrawResultDialog(true, String.format("委托号为：%s", message));
		}

		@Override
		public void onError(String errorMsg) {
		    view.showWithdrawResultDialog(false, errorMsg);
		}
	    });
	}
    }
}
