/*
 * Lists pending fund or product orders that can still be cancelled, and cancels the one the user
 * picks. loadData queries the list through one of two requests, chosen by the activity id.
 * createAdapter filters the reply by product code and gives each row a button. The button listener
 * builds a confirmation dialog from the tapped row, then sends the cancel request. handleOtherData
 * reads the cancel reply and shows the result; on success it drops the row locally and queries
 * again, using withDrawIndex to find the row to remove.
 */
package com.wellebex.winner.fund;


import com.wellebex.common.network.MacsRequests;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.common.busi.fund.EntrustQueryRequest;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog;
import com.wellebex.widget.dialog.listdialog.MiddleRealMiddleList;
import com.wellebex.widget.dialog.listdialog.DialogListItem;
import com.wellebex.widget.dialog.listdialog.interfaces.OnDialogClickListener;
import com.wellebex.winner.trade.adapter.DataSetTableAdapter;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.base.TradeListActivity;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.utils.TradeUtils;
import com.wellebex.winner.trade.views.item.SixInfoButtonViewBsName;

import java.util.ArrayList;

/**
 * 基金撤单界面
 * 
 */
public class FundWithdrawActivity extends TradeListActivity<SixInfoButtonViewBsName> {
	/**
	 * Built once by getListener and reused for every row button.
	 */
	private View.OnClickListener listener;
	/**
	 * Static, so one flag is shared by all instances of the class; onWellebexInitPage sets it and
	 * onResume clears it after loading, so each true value triggers exactly one load.
	 */
	protected static boolean NEEDREQ = false;
	/**
	 * Row of tradeQuery whose button was tapped last; the success dialogs delete this row, so it
	 * must still point at the cancelled order when the reply arrives.
	 */
	private int withDrawIndex;

	@Override
	protected void onSetContentView(Context context, ViewGroup mainLayout) {
		View.inflate(context, R.layout.trade_withdraw_activity, getMainLayout());
	}

	/**
	 * 初始化
	 */
	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();
		mTosatMessage = "没有可撤单！";
		funcId = 7410;
		// Arms the one-time load that onResume performs.
		NEEDREQ = true;
		mWithDraw = true;
		mTitleResId = "1-21-5-5";
	}

	/**
	 * 加载数据
	 */
	@Override
	protected boolean loadData() {
		showProgressDialog();
		// Activity id "1-21-5-5" uses the shared fund query; any other id builds a 28903 query
		// with fixed fields, including a row limit of 1000, and the confirm dialog reads its rows
		// with different field names.
		if (getActivityId().equals("1-21-5-5")) {
			TradeRequests.queryFundWithdrawable(mHandler, true);
		} else {
			CodeQueryResponse packet = new CodeQueryResponse(103, 28903);
			packet.setStringValue("query_direction", "1");
			packet.setStringValue("request_num", "1000");
			packet.setStringValue("action_in", "1");
			packet.setStringValue("cancel_flag", "1");
			MacsRequests.sendBusinessWith(packet, mHandler, true);
		}

		return true;
	}

	@Override
	protected void handleOtherData(byte[] bytes, int functionId) {
		// Both cases count a reply as success when it has a non-null dataset with at least one
		// row, and they append any non-empty error info to the success text; otherwise the error
		// info alone is shown.
		switch (functionId) {
		case 7404:
			EntrustQueryRequest tr = new EntrustQueryRequest(bytes);
			String resultMsg = "";
			if (tr.getDataset() != null && tr.getRowCount() != 0) {
				if (CommonUtils.isProductMode()) {
					resultMsg = "产品撤单成功！";
				} else {
					resultMsg = "基金撤单成功！";
				}
				if (tr.getErrorInfo() != null && !tr.getErrorInfo().equals("")) {
					resultMsg = resultMsg + tr.getErrorInfo();
				}
				DialogUtils.showSingleButtonDialog(this, "撤单结果", resultMsg, "关闭",
						new CommonSelectDialog.OnDialogClickListener() {

					@Override
					public void onClickListener(CommonSelectDialog dialog) {
						// Removes the cancelled row at once so the list reflects it, then rebinds
						// the adapter and queries again to refresh the whole list.
						tradeQuery.deleteRow(withDrawIndex);
						setListDataSet(tradeQuery);
						loadData();
						dialog.dismiss();
					}
				});
			} else {
				DialogUtils.showSingleButtonDialog(this, "撤单结果", tr.getErrorInfo(), "确认",
						new CommonSelectDialog.OnDialogClickListener() {
					@Override
					public void onClickListener(CommonSelectDialog dialog) {
						dialog.dismiss();
					}
				});
			}
			break;
		// Reply to the 28902 packet that the confirm dialog sends when the activity id is not
		// "1-21-5-5"; unlike 7404, its success text does not change in product mode.
		case 28902:
			EntrustQueryRequest withdrawReply = new EntrustQueryRequest(bytes);
			if (withdrawReply.getDataset() != null && withdrawReply.getRowCount() != 0) {
				String msg = "基金撤单成功！";
				if (withdrawReply.getErrorInfo() != null && !withdrawReply.getErrorInfo().equals("")) {
					msg = msg + withdrawReply.getErrorInfo();
				}
				DialogUtils.showSingleButtonDialog(this, "撤单结果", msg, "确认",
						new CommonSelectDialog.OnDialogClickListener() {
					@Override
					public void onClickListener(CommonSelectDialog dialog) {
						tradeQuery.deleteRow(withDrawIndex);
						setListDataSet(tradeQuery);
						loadData();
						dialog.dismiss();
					}

				});
			} else {
				DialogUtils.showSingleButtonDialog(this, "撤单结果", withdrawReply.getErrorInfo(), "确认",
						new CommonSelectDialog.OnDialogClickListener() {
					@Override
					public void onClickListener(CommonSelectDialog dialog) {
						dialog.dismiss();
					}

				});
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loads only while NEEDREQ is set, then clears it, so a later resume does not reload
		// unless the flag is set again.
		if (NEEDREQ) {
			loadData();
			NEEDREQ = false;
		}
	}

	@Override
	public String getButtonName() {
		return "撤单";
	}

	@Override
	public View.OnClickListener getListener() {
		// Lazily built and cached. Each tap reads its row index from the view tag, which must be
		// an Integer; a null tag fails when it is unboxed to int.
		if (listener == null) {
			listener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					withDrawIndex = (Integer) v.getTag();
					// Moves the dataset cursor to the tapped row; every getStringValue call below,
					// and in the confirm listener, reads this row.
					tradeQuery.setRowIndex(withDrawIndex);
					String entrustNo = tradeQuery.getStringValue("entrust_no");// 委托号
					ArrayList<DialogListItem> dialogMsg = new ArrayList<DialogListItem>();
					if (CommonUtils.isProductMode()) {
						// 产品
						dialogMsg.add(new DialogListItem("委托编号", entrustNo));
						dialogMsg.add(new DialogListItem("产品代码", tradeQuery.getStringValue("fund_code")));
						dialogMsg.add(new DialogListItem("产品名称", tradeQuery.getStringValue("prod_name")));
						dialogMsg.add(new DialogListItem("撤单金额", tradeQuery.getStringValue("entrust_balance")));
					} else {

						// 基金
						if (tradeQuery.getFunctionId() == 28903) {
							dialogMsg.add(new DialogListItem("委托编号", entrustNo));
							dialogMsg.add(new DialogListItem("基金代码", tradeQuery.getStringValue("fund_code")));
							dialogMsg.add(new DialogListItem("基金名称", tradeQuery.getStringValue("prod_name")));
							dialogMsg.add(new DialogListItem("委托价格", tradeQuery.getStringValue("entrust_price")));
							dialogMsg.add(new DialogListItem("撤单数量", tradeQuery.getStringValue("entrust_amount")));
						} else {
							dialogMsg.add(new DialogListItem("委托编号", entrustNo));
							dialogMsg.add(new DialogListItem("基金代码", tradeQuery.getStringValue("fund_code")));
							dialogMsg.add(new DialogListItem("基金名称", tradeQuery.getStringValue("fund_name")));
							dialogMsg.add(new DialogListItem("委托价格", tradeQuery.getStringValue("balance")));
							dialogMsg.add(new DialogListItem("撤单数量", tradeQuery.getStringValue("shares")));

						}
					}
					// The first listener only closes the dialog; the second closes it and then
					// sends the cancel request for the current row.
					DialogUtils.createListDialog("撤单确认", new OnDialogClickListener() {

						@Override
						public void onClickListener(MiddleRealMiddleList midList) {
							midList.dismiss();
						}
					}, new OnDialogClickListener() {

						@Override
						public void onClickListener(MiddleRealMiddleList midList) {
							midList.dismiss();
							String fundCode = tradeQuery.getStringValue("fund_code");
							String entNo = tradeQuery.getStringValue("entrust_no");// 委托号
							// Cancels by share count when isWithdrawByShares is on, otherwise by
							// amount.
							String share = (CommonUtils.isWithdrawByShares() ? tradeQuery.getStringValue("shares")
									: tradeQuery.getStringValue("amount"));// 份额/金额
							String fundCompany = tradeQuery.getStringValue("fund_company");// 基金公司
							String all_date = tradeQuery.getStringValue("allotdate"); // 确认日期
							String all_no = tradeQuery.getStringValue("allotno"); // 确认编号
							// A null or blank entrust number stops here with a toast and sends
							// nothing.
							if (entNo == null || entNo.trim().equals("")) {
								CommonUtils.showToast("委托编号为空！");
							} else {
								showProgressDialog();
								// Follows the same split as loadData: id "1-21-5-5" sends the full
								// fund cancel through TradeRequests, and any other id sends a
								// 28902 packet carrying only the entrust number.
								if (getActivityId().equals("1-21-5-5")) {
									TradeRequests.withdrawFundEntrust(fundCompany, entNo, all_no, all_date, fundCode,
											share, mHandler);
								} else {
									DatasetBizPacket bizPacket = new DatasetBizPacket(103, 28902);
									bizPacket.setStringValue("entrust_no", entNo);
									MacsRequests.sendBusiness(bizPacket, mHandler);
								}
							}
						}
					}, FundWithdrawActivity.this, dialogMsg, null).show();
				}
			};
		}
		return listener;
	}

	/**
	 * Builds the same cancel request for a standard dialog and acts only on the positive button.
	 */
	private DialogInterface.OnClickListener getPositiveButtonOnClickListener() {
		return new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == DialogInterface.BUTTON_POSITIVE) {
					String fundCode = tradeQuery.getStringValue("fund_code");
					String entNo = tradeQuery.getStringValue("entrust_no");// 委托号
					String share = (CommonUtils.isWithdrawByShares() ? tradeQuery.getStringValue("shares")
							: tradeQuery.getStringValue("amount"));// 份额/金额
					String fundCompany = tradeQuery.getStringValue("fund_company");// 基金公司
					String all_date = tradeQuery.getStringValue("allotdate"); // 确认日期
					String all_no = tradeQuery.getStringValue("allotno"); // 确认编号
					if (entNo == null || entNo.trim().equals("")) {
						CommonUtils.showToast("委托编号为空！");
					} else {
						showProgressDialog();
						if (getActivityId().equals("1-21-5-5")) {
							TradeRequests.withdrawFundEntrust(fundCompany, entNo, all_no, all_date, fundCode, share,
									mHandler);
						} else {
							DatasetBizPacket bizPacket = new DatasetBizPacket(103, 28902);
							bizPacket.setStringValue("entrust_no", entNo);
							MacsRequests.sendBusiness(bizPacket, mHandler);
						}
					}
				}
			}
		};
	}

	/**
	 * Listener for the negative button; it takes no action.
	 */
	private DialogInterface.OnClickListener getNegativeButtonOnClickListener() {
		return new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		};
	}

	@Override
	public CharSequence getCustomeTitle() {
		// A title configured for this activity id takes priority, and the base-class title is used
		// when none is set.
		CharSequence customeTitle = AppConfigManager.getInstance().getTradeSysConfig()
				.getActivityTitle(getActivityId());
		if (customeTitle == null) {
			customeTitle = super.getCustomeTitle();
		}
		return customeTitle;

	}

	/**
	 * 返回用于过滤列表的产品代码
	 */
	public String[] filterCash() {
		return TradeUtils.getFinancialProducts(true);
	}

	/**
	 * 创建列表适配器，需要时先按产品代码过滤列表
	 */
	@Override
	protected void createAdapter(CodeQueryResponse response) {
		// Without a view class, the base default dataset handling is used and no filtering
		// happens.
		if (getViewClass() == null) {
			super.setDefaultDataSet(response);
		} else {
			if (CommonUtils.needFilterProducts()) {
				String[] filter = filterCash();
				if (filter != null) {
					// Keeps a row if its product code is blank or matches any filter entry. A row
					// that reaches the last entry without a match is deleted, and i steps back so
					// the row that slides into its place is still checked. Example: with filter
					// {"A","B"}, code "C" fails at j=0 and j=1, so the row is deleted; code "B"
					// breaks at j=1 and stays. An empty filter array deletes nothing.
					for (int i = 0; i < response.getRowCount(); i++) {
						response.setRowIndex(i);
						for (int j = 0; j < filter.length; j++) {
							// 根据activity id 获取到不同的商品代码字段名
							String prod_code = "";
							// Activity "1-21-17-2" keeps its product code in fund_code rather than
							// prod_code.
							if (getActivityId().equals("1-21-17-2")) {
								prod_code = response.getStringValue("fund_code");
							} else {
								prod_code = response.getStringValue("prod_code");
							}

							if (CommonUtils.isEmptyText(prod_code) || prod_code.equals(filter[j])) {
								break;
							}
							if (j == filter.length - 1) {
								response.deleteRow(i);
								i--;
							}

						}
					}
				}
			}

			DataSetTableAdapter dsAdapter = new DataSetTableAdapter<>(
					this, getViewClass());
			dsAdapter.setOperationTypeButtonName(operationTypeButtonName);
			// A check listener takes priority; otherwise each row gets the cancel button from
			// getListener and getButtonName.
			if (getCheckLinstener() != null) {
				dsAdapter.setDatas(response, getCheckLinstener());
			} else {
				dsAdapter.setDatas(response, getListener(), getButtonName());
			}
			setListAdapter(dsAdapter);
		}
	}
}
