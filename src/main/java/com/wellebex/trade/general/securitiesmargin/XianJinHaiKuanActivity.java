/*
 * Lets a margin account holder repay financing debt in cash: it shows repayable funds and amounts
 * owed, takes a repayment amount, confirms it in a dialog and sends a fund transfer request. Every
 * network reply comes back through the single mHandler, which switches on the function id: 705
 * fills the balance fields, 720 fills the contract spinner, 707 reports the submit result and 407
 * stores the account's agreement status. When repayment method selection is on, picking the second
 * method shows the contract spinner and queries contracts, and a visible, enabled, selected
 * contract turns the submit into repay mode "1" with that contract id; otherwise repay mode "0" is
 * sent. After a submit reply that carries a dataset, the input is cleared and balances (and
 * contracts, in contract mode) are reloaded.
 */
package com.wellebex.trade.general.securitiesmargin;


import com.wellebex.common.network.MacsRequests;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.common.busi.trade.AgreementStatusRequest;
import com.wellebex.armo.sdk.common.busi.trade.FundBalanceQuery;
import com.wellebex.armo.sdk.common.busi.trade.FundTransferRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.trade.general.R;
import com.wellebex.widget.dialog.entrustresultdialog.EntrustResultDialog;
import com.wellebex.widget.dialog.listdialog.DialogListItem;
import com.wellebex.widget.dialog.listdialog.MiddleListAdapter;
import com.wellebex.widget.dialog.listdialog.MiddleRealMiddleList;
import com.wellebex.widget.dialog.listdialog.interfaces.OnDialogClickListener;
import com.wellebex.winner.business.hswidget.keyboard.MySoftKeyBoard;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.utils.TradeUtils;

import java.util.ArrayList;
import java.util.List;

public class XianJinHaiKuanActivity extends AbstractTradeActivity {

	/**
	 * Repayable funds, filled from repayable_balance in the 705 reply.
	 */
	private TextView mKeHuanJinETV;
	/**
	 * Amount still owed: due_balance from the 705 reply in auto mode, or the selected contract's
	 * debit balance in contract mode.
	 */
	private TextView mYinHuanJinETV;
	private EditText mBalanceET;
	/**
	 * Financing amount, fee and interest; each shows "--" when its source value is empty.
	 */
	private TextView mRongZiJinE;
	private TextView mRongZiCharge;
	private TextView mRongRate;

	private Button mOkBtn;
	private Spinner mRepaymentSP;	//还款方式
	private Spinner mContractSP; 	//合约号
	private LinearLayout mRepaymentRow;
	private LinearLayout mContractRow;
	private boolean isEnableRepaymentMethodSelect;	// 是否启用还款方式,查询账户是否是两融账户并设置标志
	/**
	 * Serial number of the last chosen contract, used to reselect the same contract after the list
	 * is rebuilt.
	 */
	private String lastContractId;
	
	/**
	 * Rebuilt on every contract reply that has rows, and cleared when the auto method is chosen.
	 */
	private ArrayAdapter<String> contractAdapter;

	@Override
	protected void onSetContentView(Context context, ViewGroup group) {
		View.inflate(context, R.layout.trade_securities_xjhk_activity,
				getMainLayout());
	}

	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();

		// loadViews must run first because the other two steps write to or attach listeners on the
		// views it looks up.
		loadViews();
		loadInitData();
		loadMoneyInfo();
	}

	private void loadViews() {
		mBalanceET = (EditText) findViewById(R.id.balance_et);
		mYinHuanJinETV = (TextView) findViewById(R.id.yinhuan_tv);
		mKeHuanJinETV = (TextView) findViewById(R.id.kehuan_tv);
		mRongZiJinE = (TextView) findViewById(R.id.rongzi_amount_tv);
		mRongZiCharge = (TextView) findViewById(R.id.rongzi_charge_tv);
		mRongRate = (TextView) findViewById(R.id.rongzi_rate_tv);
		mOkBtn = (Button) findViewById(R.id.ok_button);

		mRepaymentRow = (LinearLayout) findViewById(R.id.repayment_row);
		mRepaymentSP = (Spinner) findViewById(R.id.repayment_sp);
		mContractRow = (LinearLayout) findViewById(R.id.contract_no_row);
		mContractSP = (Spinner) findViewById(R.id.contract_no_sp);
		mContractSP.setPrompt("合约号");
		// Both branches call loadRepaymentData, which builds the method spinner only when the flag
		// set by enableRepaymentMethodSelect is true, so that call has to come first.
		if (TradeUtils.isMarginPayBackWay(0)) {//判断两融账户
			enableRepaymentMethodSelect(true);
			loadRepaymentData();
		} else {
			enableRepaymentMethodSelect(false);
			loadRepaymentData();
		}

		ScrollView scroll = (ScrollView) findViewById(R.id.sv);
		// The custom soft keyboard is bound only to the amount field and scrolls inside the page's
		// ScrollView.
		mSoftKeyBoardForEditText = new MySoftKeyBoard(this, 0);
		mSoftKeyBoardForEditText.setContainer(scroll);

		mSoftKeyBoardForEditText.bindEditText(mBalanceET);
		
		// Only the rows are hidden; the fee and interest views are still written by the reply
		// handlers.
		if(!AppConfigManager.getInstance().getParamConfig().getBoolean("margin_rate_charge"))
		{
			findViewById(R.id.rongzi_charge_row).setVisibility(View.GONE);
			findViewById(R.id.rongzi_rate_row).setVisibility(View.GONE);
			
		}

	}

	/**
	 * Position 0 is the auto method and position 1 the custom one that repays by contract.
	 */
	private void loadRepaymentData() {
		if (isEnableRepaymentMethodSelect) {
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			adapter.add(getResources().getString(R.string.rr_huan_kuan_fang_shi_auto));
			adapter.add(getResources().getString(R.string.rr_huan_kuan_fang_shi_custom));
			mRepaymentSP.setAdapter(adapter);
			mRepaymentSP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					// ArrayAdapter ids equal positions, so id 0 is the auto entry: it hides and
					// empties the contract list and reloads account totals, while the other entry
					// shows the contract row and sends the contract query.
					if (0L == id) {
						mContractSP.setEnabled(false);
						mContractSP.setVisibility(View.GONE);
						hideContractRow(true);
						if (contractAdapter != null) {
							contractAdapter.clear();
							contractAdapter.notifyDataSetChanged(); // 刷新
						}
						loadMoneyInfo();
					} else {
						mContractSP.setEnabled(true);
						mContractSP.setVisibility(View.VISIBLE);
						hideContractRow(false);
						loadData("0");
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		}
	}

	/**
	 * Entries are serial_no values added in row order, so a spinner position equals the dataset
	 * row index.
	 */
	private void processCompactQuery(INetworkEvent event) {
		final DatasetBizPacket query = new DatasetBizPacket(event.getMessageBody());
		// 显示合约号
		final int resultCount = query.getRowCount();
		if (resultCount > 0) {
			contractAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
			contractAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			for (int i = 0; i < resultCount; i++) {
				query.setRowIndex(i);
				contractAdapter.add(query.getStringValue("serial_no"));
			}
			mContractSP.setEnabled(true);
			// The listener is set before the adapter is attached, so the selection made when the
			// adapter arrives fills the fields.
			mContractSP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					// Moves the shared packet cursor to the chosen row; this relies on ids being
					// positions and rows being added in order.
					query.setRowIndex((int) id);
					lastContractId = query.getStringValue("serial_no");
					// business_* values fall back to real_compact_* only when null, so an empty
					// but non-null business_fare stays empty and shows "--"; the owed amount
					// instead falls back whenever debit_balance_explicit is empty.
					String bAmt = query.getStringValue("business_balance");
					if (bAmt == null) {
						bAmt = query.getStringValue("real_compact_balance");
					}
					String bp = query.getStringValue("business_fare");
					if (bp == null) {
						bp = query.getStringValue("real_compact_fare");
					}
					String ri = query.getStringValue("debit_interest");
					if (ri == null) {
						ri = query.getStringValue("real_compact_interest");
					}
					String yym = query.getStringValue("debit_balance_explicit");
					if (CommonUtils.isEmptyText(yym)) {
						yym = query.getStringValue("debit_balance");
					}

					mYinHuanJinETV.setText(yym);

					if (!CommonUtils.isEmptyText(bAmt)) {
						mRongZiJinE.setText(bAmt);
					} else {
						mRongZiJinE.setText("--");
					}
					if (!CommonUtils.isEmptyText(bp)) {
						mRongZiCharge.setText(bp);
					} else {
						mRongZiCharge.setText("--");
					}
					if (!CommonUtils.isEmptyText(ri)) {
						mRongRate.setText(ri);
					} else {
						mRongRate.setText("--");
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}

			});

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mContractSP.setAdapter(contractAdapter);
					// getPosition returns -1 when the old contract is gone, and the spinner then
					// keeps its first entry.
					if (lastContractId != null) {
						int pos = contractAdapter.getPosition(lastContractId);
						if (pos >= 0) {
							mContractSP.setSelection(pos);
						}
					}
				}
			});
		} else {
			// A disabled spinner makes isContractRepayment false, so a submit with no contracts
			// uses repay mode "0".
			mContractSP.setEnabled(false);
		}
	}
	
	/**
	 * Runs only when method selection is on; the handler passes replies with function id 720 to
	 * processCompactQuery. Returns true in every case.
	 */
	private boolean loadData(String queryType) {
		if (isEnableRepaymentMethodSelect) {
			CodeQueryResponse query = new CodeQueryResponse(112, 720);
			query.setStringValue("query_type", "0");
			MacsRequests.sendBusinessWith(query, mHandler, false);
		}
		return true;
	}

	/**
	 * Records the flag that loadRepaymentData and loadData check, and shows or hides both rows
	 * together.
	 */
	private void enableRepaymentMethodSelect(boolean isVisible) {
		this.isEnableRepaymentMethodSelect = isVisible;
		if (isVisible) {
			mRepaymentRow.setVisibility(View.VISIBLE);
			mContractRow.setVisibility(View.VISIBLE);
		} else {
			mRepaymentRow.setVisibility(View.GONE);
			mContractRow.setVisibility(View.GONE);
		}
	}

	/**
	 * Only toggles the row; callers enable or disable the spinner themselves.
	 */
	public void hideContractRow(boolean isHide) {
		if (isHide) {
			mContractRow.setVisibility(View.GONE);
		} else {
			mContractRow.setVisibility(View.VISIBLE);
		}
	}

	private void showConfirmDialog() {
		List<DialogListItem> itemList = new ArrayList<DialogListItem>();

		// Without method selection the spinner has no adapter and no selected item, so the auto
		// label is shown.
		if(mRepaymentSP.getSelectedItem() !=null) {
			itemList.add(new DialogListItem(getResources().getString(R.string.rr_huan_kuan_fang_shi) + "  :  ",
					mRepaymentSP.getSelectedItem().toString()));
		} else {
			itemList.add(new DialogListItem(getResources().getString(R.string.rr_huan_kuan_fang_shi) + "  :  ",
					getResources().getString(R.string.rr_huan_kuan_fang_shi_auto)));
		}
		// isContractRepayment has already checked that a contract is selected, so toString below
		// is not called on null.
		if(isContractRepayment()) {
			itemList.add(new DialogListItem(getResources().getString(R.string.rr_contract_no) + "  :  ",
					mContractSP.getSelectedItem().toString()));
		}
		itemList.add(new DialogListItem("可还资金  :  ", mKeHuanJinETV.getText()
				.toString()));
		itemList.add(new DialogListItem("需还款额  :  ", mYinHuanJinETV.getText()
				.toString()));
		itemList.add(new DialogListItem("还款金额  :  ", mBalanceET.getText()
				.toString()));
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ListView tListView = new ListView(this);
		tListView.setVerticalScrollBarEnabled(false);
		tListView.setHorizontalScrollBarEnabled(false);
		tListView.setDividerHeight(0);
		tListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		tListView.setCacheColorHint(0);
		tListView.setLayoutParams(lp);
		// Dialog width is 0.747 of the screen width, e.g. 1080 px gives about 807 px.
		float xal = 0.747F;
		float mWidth = CommonUtils.getScreenWidth();
		float width = xal * mWidth;
		new MiddleRealMiddleList.Builder(this)
				.setSize(width, LinearLayout.LayoutParams.WRAP_CONTENT)
				.setTitle("交易确认")
				// 标题前的布局,不需要时传null
				.setHeaderView(null)
				.setListView(tListView)
				.setType("")
				.setAdapter(new MiddleListAdapter(this, itemList))
				.setNegativeText("取消").setPositiveText("确认")
				.setClickListeners(new OnDialogClickListener() {
					@Override
					public void onClickListener(MiddleRealMiddleList dialog) {
						dialog.dismiss();
					}
				}, new OnDialogClickListener() {
					@Override
					public void onClickListener(MiddleRealMiddleList dialog) {
						// The dialog is closed before doSubmit opens its progress dialog.
						dialog.dismiss();
						doSubmit();
					}
				})
				.build().show();// 显示dialog

	}

	private void loadInitData() {
		// Queried only while no status is cached; the handler stores a 407 reply on the selected
		// account, so later visits skip it.
		if (AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getAgreementStatus() == null) {
			TradeRequests.queryStockAccounts(mHandler, 3);
		}

		mOkBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.ok_button) {
					if (validateData()) {
						showConfirmDialog();
					}
				}
			}
		});
	}

	/**
	 * 检查是否为合约还款
	 */
	private boolean isContractRepayment() {
		// False when the contract row is GONE, since isShown also checks parents, when the last
		// contract query returned no rows, or when no contract is selected yet. Submit then stays
		// on repay mode "0".
		return mContractSP.isShown() && mContractSP.isEnabled() && mContractSP.getSelectedItem() != null;
	}

	/**
	 * Shows progress, which the handler dismisses on any reply. repay_mode starts as "0" and
	 * changes to "1" with compact_id only in contract mode.
	 */
	private void doSubmit() {
		showProgressDialog();
		FundTransferRequest request = new FundTransferRequest();
		request.setStringValue("repay_balance", mBalanceET.getText().toString());
		request.setStringValue("fund_type", "0");
		request.setStringValue("repay_mode", "0");
		CharSequence[][] accounts = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getStockAccounts();
		// Takes the first entry of the first two rows as exchange type and stock account, so a
		// non-null array with a non-empty first row must also have a second row.
		if (accounts != null && accounts[0].length > 0) {
			request.setExchangeType(accounts[0][0].toString());
			request.setStockAccount(accounts[1][0].toString());
		}
		if(isContractRepayment()){
			request.setStringValue("repay_mode", "1");		// 该行字段是表明采用合约号还款
			request.setStringValue("compact_id", (String)mContractSP.getSelectedItem());
		}
		// The handler handles the reply under function id 707.
		MacsRequests.sendBusiness(request, mHandler);
	}

	private boolean validateData() {
		boolean isValid = false;

		String mstrBalance = mBalanceET.getText().toString();
		if (CommonUtils.isEmptyText(mstrBalance)) {
			DialogUtils.showAlert(this, "还款金额不能为0或空,请确认并重新输入");
			return isValid;
		}

		try {
			// "0" shows the must-be-positive toast, "abc" throws NumberFormatException and shows
			// the numbers-only toast, and "12.5" passes.
			double balance = Double.valueOf(Double.parseDouble(mstrBalance));

			if (balance <= 0) {
				CommonUtils.showToast("还款金额必须大于0！");
			} else {
				isValid = true;
			}
		} catch (Exception e) {
			CommonUtils.showToast("还款金额只能是数字！");
		}

		return isValid;
	}

	private void loadMoneyInfo() {
		// Reset to "--" so old figures are not shown while the 705 query is pending.
		mYinHuanJinETV.setText("--");
		mKeHuanJinETV.setText("--");

		FundBalanceQuery balanceQuery = new FundBalanceQuery();
		balanceQuery.setStringValue("query_type", "0");
		TradeRequests.queryFundBalance(balanceQuery, mHandler);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			// Work runs on the UI thread, and msg.obj must be an INetworkEvent.
			XianJinHaiKuanActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					INetworkEvent event = (INetworkEvent) msg.obj;
					// On a non-zero return code, only the progress dialog and an error alert are
					// handled; no fields change.
					if (event.getReturnCode() != 0) {
						dismissProgressDialog();
						DialogUtils.showAlert(
								XianJinHaiKuanActivity.this, event.getErrorInfo());
					} else {
						int functionId = event.getFunctionId();
						byte[] data = event.getMessageBody();
						dismissProgressDialog();
						// Progress is dismissed before this check, so a reply with no body still
						// closes it.
						if (data == null) {
							return;
						}
						if (functionId == 705) {
							FundBalanceQuery query = new FundBalanceQuery(data);
							if (query != null && query.getDataset() != null) {
								boolean hasRecord = query.getRowCount() > 0;
								if (hasRecord) {
									String kehuan = query.getStringValue("repayable_balance");
									if (!CommonUtils.isEmptyText(kehuan)) {
										mKeHuanJinETV.setText(kehuan);
									}
									// In contract mode the account-wide totals are skipped so the
									// selected contract's figures stay on screen.
									if (!isContractRepayment()) {
										DatasetBizPacket dataset = new DatasetBizPacket(data);
										String yinhuan = query.getStringValue("finance_balance");
										// other_compact_balance is read through a second packet
										// parsed from the same bytes.
										String ThyinIn = dataset.getStringValue("other_compact_balance");
										String dueBalance = query.getStringValue("due_balance");
										String bp = "";
										if (CommonUtils.isEmptyText(query.getStringValue("compact_fare"))) {
											bp = query.getStringValue("finance_fare");
										} else {
											bp = query.getStringValue("compact_fare");
										}
										String ri = "";
										if (!CommonUtils.useCompactSum()) {
											if (CommonUtils.isEmptyText(query.getStringValue("compact_interest"))) {
												ri = query.getStringValue("finance_interest");
											} else {
												ri = query.getStringValue("compact_interest");
											}
										}else{
											// With compact summing, finance_balance "1000" plus
											// other_compact_balance "250.5" gives "1250.5", and
											// interest comes from sum_compact_interest.
											if (!CommonUtils.isEmptyText(yinhuan) && !CommonUtils.isEmptyText(ThyinIn)) {
												yinhuan = "" + (Double.valueOf(yinhuan) + Double.valueOf(ThyinIn));
											}
									 		ri = dataset.getStringValue("sum_compact_interest");
										}
										yinhuan = CommonUtils.divideAndFormat(yinhuan, 2, 1L);
										// When due_balance is empty the owed field keeps the "--"
										// set by loadMoneyInfo.
										if (!CommonUtils.isEmptyText(dueBalance)) {
											mYinHuanJinETV.setText(dueBalance);
										}
										if (!CommonUtils.isEmptyText(yinhuan)) {
											mRongZiJinE.setText(yinhuan);
										}
										if (!CommonUtils.isEmptyText(bp)) {
											mRongZiCharge.setText(bp);
										} else {
											mRongZiCharge.setText("--");
										}
										if (!CommonUtils.isEmptyText(ri)) {
											mRongRate.setText(ri);
										} else {
											mRongRate.setText("--");
										}
									}
								}
								// No balance rows clears the entered amount.
								if (!hasRecord) {
									clearData();
								}
							}
						} else if (functionId == 707) {
							FundTransferRequest request = new FundTransferRequest(data);
							if (request != null && request.getDataset() != null) {
								boolean hasRecord = request.getRowCount() > 0;
								if (hasRecord) {
									String entrustNo = "";
									// With counter_type 1 the serial number is shown, otherwise
									// the entrust number; if it is empty a generic submitted title
									// is used.
									if (AppConfigManager.getInstance()
											.getParamConfig().getInt("counter_type") == 1) {
										entrustNo = request.getSerialNo().trim();
									} else {
										entrustNo = request.getEntrustNo().trim();
									}
									String dialogTitle = "";
									if ("".equals(entrustNo)) {
										dialogTitle = "现金还款委托请求已提交";
									} else {
										dialogTitle = "委托编号:" + entrustNo;
									}
									DialogUtils.showEntrustResult(XianJinHaiKuanActivity.this, true, dialogTitle,
											"", null, "确定", new EntrustResultDialog.OnResultClickListener() {

												@Override
												public void OnClick(Dialog dialog) {
													dialog.dismiss();
													// Re-enables the OK button when the success dialog
													// closes.
													mOkBtn.setEnabled(true);
												}
											});
								} else {
									// Captured now because doClearData below empties the field
									// before the user can press retry; the retry restores it and
									// submits again.
									final String repayBalance = mBalanceET.getText().toString();
									DialogUtils.showEntrustResult(XianJinHaiKuanActivity.this, false, request
											.getErrorInfo().toString(), "取消",
											new EntrustResultDialog.OnResultClickListener() {

												@Override
												public void OnClick(Dialog dialog) {
													dialog.dismiss();
												}
											}, "重新提交", new EntrustResultDialog.OnResultClickListener() {

												@Override
												public void OnClick(Dialog dialog) {
													dialog.dismiss();
													mBalanceET.setText(repayBalance);
													doSubmit();
												}
											});
								}

								// Runs after either dialog is shown: the input is cleared and data
								// is reloaded.
								doClearData();
								onEntrustSuccess();
							}
						} else if (functionId == 407) {
							AgreementStatusRequest request = new AgreementStatusRequest(data);
							if (request != null && request.getDataset() != null) {
								boolean hasRecord = request.getRowCount() > 0;
								if (hasRecord) {
									AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount()
											.setAgreementStatus(request);
								}
							}
						} else if (720 == functionId) {
							processCompactQuery(event);
						}

					}

				}
			});
		}
	};

	private void clearData() {
		mBalanceET.setText("");
	}

	@Override
	public CharSequence getCustomeTitle() {
		return getResources().getString(R.string.rr_xjhk);
	}

	/**
	 * The contract list is refreshed only in contract mode; balances are reloaded in both modes.
	 */
	private void onEntrustSuccess() {
		if (isContractRepayment()) {
			loadData("0");
		}
		loadMoneyInfo();
	}

	private void doClearData() {
		mBalanceET.setText("");
	}
}
