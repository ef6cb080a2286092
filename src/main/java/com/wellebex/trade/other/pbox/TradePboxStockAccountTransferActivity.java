/*
 * Shows the user's stock positions in one of two trading centres and lets the user move a chosen
 * quantity of a stock into the other centre. The transType field sets the direction. It decides
 * which position query requestHold sends, the from/to labels, the direction value sent by submit
 * and the text of the result dialogs. Requests go out through MacsRequests with mHandler, which
 * turns position replies into QueryItem rows for TradePboxStockTransferAdapter. The adapter's
 * submit callback leads to a transfer request, and that request's success reply reloads positions
 * and shows a dialog.
 */
package com.wellebex.trade.other.pbox;


import com.wellebex.common.network.MacsRequests;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.balance.BalanceChange;
import com.wellebex.armo.sdk.common.busi.balance.StockHolding;
import com.wellebex.armo.sdk.common.busi.trade2.StockPositionQuery;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.utils.AmountFormatter;
import com.wellebex.common.utils.NumberUtils;
import com.wellebex.trade.other.R;
import com.wellebex.winner.trade.biz.query.view.CellText;
import com.wellebex.winner.trade.biz.query.view.QueryItem;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.views.TradeEntrustResultDialog;
import com.wellebex.winner.trade.views.TradeStockTransferDialog;

import java.util.ArrayList;
import java.util.List;

public class TradePboxStockAccountTransferActivity extends AbstractTradeActivity {
	private TextView mFromFunctionTv;
	private TextView mToFunctionTv;
	private ImageView mTransIv;
	/**
	 * Stock label and amount text captured by submit, so transSuccess can show them when the reply
	 * arrives; they hold only the most recent submission.
	 */
	private String nameStr;
	private String amountStr;
	private TradePboxStockTransferAdapter mAdapter;
	private ListView mStockListView;
	// 0普通--pbox 1 pbox--普通
	private int transType = 0;
	@Override
	protected void onSetContentView(Context context, ViewGroup container) {
		// The layout is inflated into getMainLayout() from the base activity, not into the
		// container argument.
		View.inflate(context, R.layout.trade_pbox_stock_account_transfer_activity, getMainLayout());

	}

	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();
		init();
	}

	private void init() {

		mFromFunctionTv = (TextView) findViewById(R.id.from_function_tv);
		mToFunctionTv = (TextView) findViewById(R.id.to_function_tv);
		mStockListView = (ListView) findViewById(R.id.stock_list);
		mTransIv = (ImageView) findViewById(R.id.trans_iv);

		// Any change of scroll state hides the keyboard if it is open. isSoftShowing returns true
		// only when getCurrentFocus() is non-null, so the window token call below has a focused
		// view to use.
		mStockListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
				if (isSoftShowing()) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
				}
			}

			@Override
			public void onScroll(AbsListView absListView, int i, int i1, int i2) {
			}
		});

		mTransIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Flips the direction between 0 and 1: (0+1)%2=1 and (1+1)%2=0. The list is
				// cleared before the new query, so rows from the other centre are never shown or
				// submitted under the new direction.
				transType = (transType + 1) % 2;
				if (transType == 0) {
					mFromFunctionTv.setText("普通交易中心");
					mToFunctionTv.setText("PBOX交易中心");
				} else {
					mToFunctionTv.setText("普通交易中心");
					mFromFunctionTv.setText("PBOX交易中心");
				}
				clear();
				requestHold();
			}
		});

		mAdapter = new TradePboxStockTransferAdapter(this);

		mAdapter.setTransferListener(new TradePboxStockTransferListener() {
			@Override
			public void submitClick(String amount, QueryItem item) {
				// The row's extra info is the exchange type set by the handler; the name and code
				// cells and the amount (already checked by the adapter to parse as an int) become
				// the transfer fields.
				submit(item.getExtraInfo(), item.getPrimaryBiz().getText(), item.getSecondaryBiz().getText(), amount);
			}

			@Override
			public void itemClick(int position) {
				if (isSoftShowing()) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
				}
			}
		});

		mStockListView.setAdapter(mAdapter);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Positions are reloaded on every resume, always for the current transType.
		requestHold();
	}

	private void requestHold() {
		// Direction 0 queries StockHolding and direction 1 queries StockPositionQuery; both
		// replies come back to mHandler.
		if(transType == 0){
			MacsRequests.sendBusiness(new StockHolding(), mHandler);
		}else{
			MacsRequests.sendBusiness(new StockPositionQuery(), mHandler);
		}
	}

	private void submit(String market, String stockName, String stockCode, String amount) {
		showProgressDialog();
		nameStr = stockName + " (" + stockCode + ")";
		amountStr = amount + "股";
		BalanceChange balanceChange = new BalanceChange();
		// The direction is sent as "0" or "1", the same value as transType when the request is
		// built.
		balanceChange.setTransDirection(String.valueOf(transType));
		balanceChange.setExchangeType(market);
		balanceChange.setStockCode(stockCode);
		balanceChange.setOccurAmount(amount);
		// The stock account is taken from the currently selected login account for the row's
		// market.
		balanceChange.setStockAccount(AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getStockAccount(market, 0));
		MacsRequests.sendBusiness(balanceChange, mHandler);
	}

	/**
	 * Every reply and every error dismisses the progress dialog first, whether or not the handler
	 * then acts on it.
	 */
	private Handler mHandler = new HsHandler() {
		@Override
		public void error(INetworkEvent error) {
			dismissProgressDialog();
			// Only an error for function id 9412, the id the success path treats as the transfer
			// reply, opens the failure dialog; other errors are dropped after the dialog is
			// dismissed.
			if(error.getFunctionId() == 9412){
				showErrorDialog();
			}
		}

		@Override
		public void hsHandleMessage(Message msg) {
			dismissProgressDialog();
			INetworkEvent event = (INetworkEvent) msg.obj;
			// Replies with function id 28381 are read as StockHolding rows and 403 as
			// StockPositionQuery rows; both loops fill the same eight columns, so the adapter
			// shows them identically.
			if (event.getFunctionId() == 28381) {
				StockHolding reader = new StockHolding(event.getMessageBody());
				final List<QueryItem> itemList = new ArrayList<QueryItem>();
				for (int i = 0; i < reader.getRowCount(); i++) {
					reader.setRowIndex(i);
					QueryItem item = new QueryItem();
					item.setPrimaryBiz(new CellText(reader.getStockName()));
					item.setSecondaryBiz(new CellText(reader.getStockCode()));
					// Missing or unparsable fields fall back to 0 rather than failing the whole
					// reply.
					float incomeDouble = NumberUtils.parseFloat(reader.getIncomeBalance(), 0f);
					float costPriceDouble = NumberUtils.parseFloat(reader.getCostPrice(), 0f);
					int curAmount = NumberUtils.parseInt(reader.getCurrentAmount(), 0);
					double incomeFloat = 0f;
					// Rate is income as a percentage of the position's cost. Example: income 50,
					// amount 100, cost 10 gives 50/(100*10)*100 = 5. A zero cost or zero amount
					// leaves the rate at 0 instead of dividing by zero.
					if (costPriceDouble > 0f && curAmount != 0) {
						incomeFloat = incomeDouble / (curAmount * costPriceDouble) * 100f;
					}
					// Only strictly positive income gets the up colour; zero income and losses get
					// the down colour.
					int colorId = incomeDouble > 0f ? R.color.stock_up_color : R.color.stock_down_color;
					int color = getResources().getColor(colorId);
					item.setThirdBiz(new CellText(AmountFormatter.format(reader.getIncomeBalance()), color));
					item.setFourthBiz(new CellText(AmountFormatter.formatRate(incomeFloat), color));
					item.setFifthBiz(new CellText(AmountFormatter.formatAmount(curAmount)));
					item.setSixthBiz(new CellText(AmountFormatter.formatAmount(NumberUtils.parseInt(reader.getEnableAmount(), 0))));
					item.setSeventhBiz(new CellText(AmountFormatter.formatAmount(NumberUtils.parseDouble(reader.getCostPrice(), 0.00d), 2)));
					item.setEighthBiz(new CellText(AmountFormatter.formatAmount(NumberUtils.parseDouble(reader.getLastPrice(), 0.00d), 2)));
					// The exchange type kept as extra info is what submit later receives as the
					// market.
					item.setExtraInfo(reader.getExchangeType());

					itemList.add(item);
				}
				// The list is built on the handler's thread and handed over on the UI thread.
				// setItems also resets the adapter's expanded row and any typed amounts.
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						mAdapter.setItems(itemList);
						mAdapter.notifyDataSetChanged();
					}
				});
			}
			
			else if (event.getFunctionId() == 403) {
				StockPositionQuery reader = new StockPositionQuery(event.getMessageBody());
				final List<QueryItem> itemList = new ArrayList<QueryItem>();
				for (int i = 0; i < reader.getRowCount(); i++) {
					reader.setRowIndex(i);
					QueryItem item = new QueryItem();
					item.setPrimaryBiz(new CellText(reader.getStockName()));
					item.setSecondaryBiz(new CellText(reader.getStockCode()));
					float incomeDouble = NumberUtils.parseFloat(reader.getIncomeBalance(), 0f);
					float costPriceDouble = NumberUtils.parseFloat(reader.getCostPrice(), 0f);
					int curAmount = NumberUtils.parseInt(reader.getCurrentAmount(), 0);
					double incomeFloat = 0f;
					if (costPriceDouble > 0f && curAmount != 0) {
						incomeFloat = incomeDouble / (curAmount * costPriceDouble) * 100f;
					}
					int colorId = incomeDouble > 0f ? R.color.stock_up_color : R.color.stock_down_color;
					int color = getResources().getColor(colorId);
					item.setThirdBiz(new CellText(AmountFormatter.format(reader.getIncomeBalance()), color));
					item.setFourthBiz(new CellText(AmountFormatter.formatRate(incomeFloat), color));
					item.setFifthBiz(new CellText(AmountFormatter.formatAmount(curAmount)));
					item.setSixthBiz(new CellText(AmountFormatter.formatAmount(NumberUtils.parseInt(reader.getEnableAmount(), 0))));
					item.setSeventhBiz(new CellText(AmountFormatter.formatAmount(NumberUtils.parseDouble(reader.getCostPrice(), 0.00d), 2)));
					item.setEighthBiz(new CellText(AmountFormatter.formatAmount(NumberUtils.parseDouble(reader.getLastPrice(), 0.00d), 2)));
					item.setExtraInfo(reader.getExchangeType());

					itemList.add(item);
				}
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						mAdapter.setItems(itemList);
						mAdapter.notifyDataSetChanged();
					}
				});
			} else if (event.getFunctionId() == 9412) {
				// A transfer reply reloads positions and shows the success dialog.
				transSuccess();
			}
		}

		@Override
		public void errorResult() {
		}
	};

	private void showErrorDialog() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				String type= "普通交易中心调拨金额不足,或其他原因导致失败";
				// The message follows transType as it is when the runnable runs on the UI thread.
				if(transType == 1){
					type= "PBOX交易中心调拨金额不足,或其他原因导致失败";
				}
				new TradeEntrustResultDialog(TradePboxStockAccountTransferActivity.this).show("调拨失败", type);
			}
		});
	}

	private void transSuccess() {
		// The reload is sent before the dialog is queued. The dialog shows nameStr and amountStr
		// from the last submit call.
		requestHold();
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				String type= "您已从普通交易中心成功调入PBOX交易中心";
				if(transType == 1){
					type= "您已从PBOX交易中心成功调入普通交易中心";
				}
				new TradeStockTransferDialog(TradePboxStockAccountTransferActivity.this).show("调拨成功", type, nameStr, amountStr);
			}
		});
	}

	private void clear() {
		// With null items, the adapter's count becomes zero and its per-row arrays become empty.
		mAdapter.setItems(null);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void finish() {
		mHandler.removeCallbacks(null);
		super.finish();
	}

	private boolean isSoftShowing() {
		// 获取当前屏幕内容的高度
		int screenHeight = this.getWindow().getDecorView().getHeight();
		// 获取View可见区域的bottom
		Rect rect = new Rect();
		this.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

		// With a focused view, any gap between the decor view height and the bottom of the visible
		// frame is taken as the keyboard being open; without one (a navigation bar's gap) it is not.
		return getCurrentFocus() != null && screenHeight - rect.bottom != 0;
	}

	@Override
	public CharSequence getCustomeTitle() {
		// Title shown by the base activity.
		return "股份调拨";
	}
}
