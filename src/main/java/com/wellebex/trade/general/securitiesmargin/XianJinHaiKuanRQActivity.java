/*
 * Lets the user repay a securities-lending debt with cash. On init it sends a fund balance query,
 * and an account query when no agreement status is cached; when repayment method selection is
 * enabled it also queries the contract list to fill a spinner. Every reply returns through
 * mHandler, which switches on function id to fill the repayable amount, interest and contract
 * choices, or to report a repayment result. The OK button validates the amount and sends a fund
 * transfer request, as a contract repayment when the contract spinner is shown and enabled. After
 * each repayment reply the amount is cleared and the balance and contracts are queried again.
 */
package com.wellebex.trade.general.securitiesmargin;


import com.wellebex.common.network.MacsRequests;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.common.busi.trade.AgreementStatusRequest;
import com.wellebex.armo.sdk.common.busi.trade.FundBalanceQuery;
import com.wellebex.armo.sdk.common.busi.trade.FundTransferRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.trade.general.R;
import com.wellebex.winner.business.hswidget.keyboard.MySoftKeyBoard;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.TradeUtils;

/**
 * 信用交易  现金还款  融券
 */
public class XianJinHaiKuanRQActivity extends AbstractTradeActivity {
	
	/**
	 * Handles every reply sent with this handler, running the work on the UI thread because it
	 * touches views. A non-zero return code only shows the error text; otherwise the body is
	 * dispatched by function id, and a null body is ignored.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					INetworkEvent event = (INetworkEvent) msg.obj;

					if (event.getReturnCode() != 0) {
						dismissProgressDialog();
						Toast.makeText(XianJinHaiKuanRQActivity.this,
								event.getErrorInfo(), Toast.LENGTH_SHORT).show();
					} else {
						int functionNo = event.getFunctionId();
						byte[] data = event.getMessageBody();

						dismissProgressDialog();
						if (data != null) {
							switch (functionNo) {
							// Balance reply: fills the repayable amount, then, outside contract
							// repayment, the interest, taking interest_rate when it is non-empty
							// and interest otherwise, and showing -- when the chosen value is
							// empty.
							case 705:
								FundBalanceQuery fundbanlance = new FundBalanceQuery(
										data);
								if (fundbanlance != null
										&& fundbanlance.getStringValue("result_data") != null) {
									// Stays true only for an empty result set, which clears the
									// amount input.
									boolean bClearData = true;
									if (fundbanlance.getRowCount() > 0) {
										String value = "";
										value = fundbanlance.getStringValue("repayable_amount"); // 可还金额
										if (!CommonUtils.isEmptyText(value)) {
											mKeHuanJinETV.setText(value);
										}
										bClearData = false;
										
										// In contract repayment the interest comes from the
										// selected contract row, so this return keeps that value;
										// it exits the Runnable and so also skips the clear step.
										if (isContractRepayment()) {
											return;
										}
										value = CommonUtils.isEmptyText(fundbanlance.getStringValue("interest_rate")) ? fundbanlance.getStringValue("interest")
												: fundbanlance.getStringValue("interest_rate"); // 融券利息

										if (!CommonUtils.isEmptyText(value)) {
											mRongRate.setText(value);
										} else {
											mRongRate.setText("--");
										}

									}

									if (bClearData) {
										clearData();
									}
								}
								break;
								
							// Repayment reply: any row counts as success, and the message gains
							// the serial number and the entrust number when each is non-blank,
							// e.g. serial 12 and entrust 34 give 还款成功！流水号为：12委托号为：34.
							case 707:
								FundTransferRequest fundTransferRequest = new FundTransferRequest(
										data);
								if (fundTransferRequest != null
										&& fundTransferRequest.getStringValue("result_data") != null) {
									if (fundTransferRequest.getRowCount() > 0) {
										String message = "还款成功！";

										if (fundTransferRequest.getSerialNo().trim()
												.length() > 0)
											message = "还款成功！" + "流水号为："
													+ fundTransferRequest.getSerialNo();

										if (fundTransferRequest.getEntrustNo().trim()
												.length() > 0)
											message += "委托号为："
													+ fundTransferRequest.getEntrustNo();

										new AlertDialog.Builder(
												XianJinHaiKuanRQActivity.this)
												.setTitle(R.string.trade_dialog_title)
												.setNegativeButton("确定", null)
												.setIcon(android.R.drawable.ic_menu_agenda)
												.setMessage(message).show();
									} else {
										new AlertDialog.Builder(
												XianJinHaiKuanRQActivity.this)
												.setTitle(R.string.trade_dialog_title)
												.setNegativeButton("确定", null)
												.setIcon(android.R.drawable.ic_menu_agenda)
												.setMessage("还款失败！").show();
									}
									// Runs after either dialog, so the amount is cleared and the
									// data re-queried even when no row came back.
									doClearData();
									onEntrustSuccess();
								}
								break;
							// Stores the reply on the selected login account when it has rows;
							// loadInitData checks that stored status to decide whether to query
							// again.
							case 407:
								AgreementStatusRequest agreementStatusRequest = new AgreementStatusRequest(
										data);
								if (agreementStatusRequest != null
										&& agreementStatusRequest.getStringValue("result_data") != null) {
									if (agreementStatusRequest.getRowCount() > 0) {
										AppConfigManager
												.getInstance().getTradeLoginConfig().getSelectedAccount()
												.setAgreementStatus(agreementStatusRequest);
									}
								}
								break;
							// Contract list reply, requested by loadData.
							case 706:
								processCompactQuery(event);
								break;
							default:
								break;
							}
						}

					}
				}
			});
		}
	};
	private Button mOkBtn;
	private TextView mKeHuanJinETV;
	/**
	 * Shows interest from the balance reply or from the selected contract row, or -- when the
	 * value is empty.
	 */
	private TextView mRongRate;
	private EditText mBalanceET;
	private TableRow mRepaymentRow;
	private Spinner mRepaymentSP;
	private TableRow mContractRow;
	private Spinner mContractSP;

	
	/**
	 * 初始化界面上的组件
	 */
	private void loadViews() {

		mBalanceET = (EditText) findViewById(R.id.balance_et);

		mKeHuanJinETV = (TextView) findViewById(R.id.kehuan_tv);
		mRongRate = (TextView) findViewById(R.id.rongzi_rate_tv);

		mOkBtn = (Button) findViewById(R.id.ok_button);

		// Relabels the rate row as lending interest and hides the amount, charge and yinhuan rows.
		TextView label = (TextView) findViewById(R.id.rongzi_rate_tv_label);
		label.setText("融券利息");

		findViewById(R.id.rongzi_amount_row).setVisibility(View.GONE);
		findViewById(R.id.rongzi_charge_row).setVisibility(View.GONE);
		findViewById(R.id.yinhuan_row).setVisibility(View.GONE);
		
		
		mRepaymentRow = (TableRow) findViewById(R.id.repayment_row);
		mRepaymentSP = (Spinner) findViewById(R.id.repayment_sp);
		mContractRow = (TableRow) findViewById(R.id.contract_no_row);
		mContractSP = (Spinner) findViewById(R.id.contract_no_sp);
		mContractSP.setPrompt("选择合约号");
		
		// Both branches call loadRepaymentData, which only acts when the flag set just before is
		// true, so enableRepaymentMethodSelect must run first.
		if (TradeUtils.isMarginPayBackWay(0)) {
			this.enableRepaymentMethodSelect(true);
			this.loadRepaymentData();
		} else {
			this.enableRepaymentMethodSelect(false);
			this.loadRepaymentData();
		}

		ScrollView sv = (ScrollView) findViewById(R.id.sv);
		mSoftKeyBoardForEditText = new MySoftKeyBoard(this, 0);
		mSoftKeyBoardForEditText.setContainer(sv);

		mSoftKeyBoardForEditText.bindEditText(mBalanceET);
		
		// 未开启利率显示时隐藏利率相关行
		if (!AppConfigManager.getInstance().getParamConfig().getBoolean("margin_rate_charge")) {
			findViewById(R.id.rongzi_charge_row).setVisibility(View.GONE);
			findViewById(R.id.rongzi_rate_row).setVisibility(View.GONE);
		}
	}
	
	/**
	 * Set by enableRepaymentMethodSelect; gates the contract query, the contract check in
	 * validateData and the contract re-query after a repayment.
	 */
	private boolean isEnableRepaymentMethodSelect;
	private ArrayAdapter<String> contractAdapter;
	/**
	 * serial_no of the last contract picked, used to restore the selection when the list is
	 * reloaded.
	 */
	private String lastContractId;
	
	/**
	 * The contract spinner stays disabled until a contract reply with rows enables it.
	 */
	private void loadRepaymentData() {
		if (isEnableRepaymentMethodSelect) {
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			adapter.add(getResources().getString(R.string.rr_huan_kuan_fang_shi_auto));
			adapter.add(getResources().getString(R.string.rr_huan_kuan_fang_shi_custom));
			mRepaymentSP.setAdapter(adapter);
			
			mContractSP.setEnabled(false);
			loadData("0");
		}
	}
	
	/**
	 * Rebuilds the contract spinner from each row's serial_no. The listener looks up the row in
	 * the same packet by id, which an ArrayAdapter sets equal to the position, so spinner order
	 * must match row order. With no rows the spinner is disabled, which makes isContractRepayment
	 * false and turns the next repayment into an ordinary one.
	 */
	protected void processCompactQuery(INetworkEvent event) {
		final DatasetBizPacket bizpack = new DatasetBizPacket(
				event.getMessageBody());
		
		if (bizpack.getRowCount() > 0) {
			contractAdapter = new ArrayAdapter<String>(
					this, android.R.layout.simple_spinner_item);
			contractAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			
			for (int i = 0; i < bizpack.getRowCount(); i++) {
				bizpack.setRowIndex(i);
				contractAdapter.add(bizpack.getStringValue("serial_no"));
			}
			mContractSP.setEnabled(true);
			mContractSP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					bizpack.setRowIndex((int)id);
					lastContractId = bizpack.getStringValue("serial_no");
					String value = bizpack.getStringValue("debit_interest");
					// real_compact_interest is used only when debit_interest is absent (null), not
					// when it is blank.
					if (value == null) {
						value = bizpack.getStringValue("real_compact_interest");
					}
					if (!TradeUtils.isNullOrBlankSequence(value)) {
						mRongRate.setText(value);
					} else {
						mRongRate.setText("--");
					}
				}
				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mContractSP.setAdapter(contractAdapter);
					// Reapplies the previous choice after a reload, such as the refresh after a
					// repayment, if that serial number is still listed.
					if (XianJinHaiKuanRQActivity.this.lastContractId != null) {
						int index = contractAdapter.getPosition(lastContractId);
						if (index >= 0) {
							mContractSP.setSelection(index);
						}
					}
				}
				
			});
		} else {
			mContractSP.setEnabled(false);
		}
	}
	
	/**
	 * Sends the contract query only when selection is enabled; its reply reaches
	 * processCompactQuery through mHandler. Always returns true.
	 */
	public boolean loadData(String compactId) {
		if (isEnableRepaymentMethodSelect) {
			CodeQueryResponse request = new CodeQueryResponse(
					112,
					706);
			request.setStringValue("query_type", "0");
			MacsRequests.sendBusinessWith(request, mHandler, false);
		}
		return true;
	}
	
	
	/**
	 * The repayment-method row is hidden in both cases; only the contract row's visibility follows
	 * the flag, and isContractRepayment depends on it.
	 */
	public void enableRepaymentMethodSelect(boolean isEnableRepaymentMethodSelect) {
		this.isEnableRepaymentMethodSelect = isEnableRepaymentMethodSelect;
		if (isEnableRepaymentMethodSelect) {
			this.mRepaymentRow.setVisibility(View.GONE);
			this.mContractRow.setVisibility(View.VISIBLE);
		} else {
			this.mRepaymentRow.setVisibility(View.GONE);
			this.mContractRow.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 初始化数据
	 */
	private void loadInitData() {

		if (AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getAgreementStatus() == null) {
			TradeRequests.queryStockAccounts(mHandler, 3);
		}

		// Balance query in money type 0; its reply fills the repayable amount and interest.
		FundBalanceQuery request = new FundBalanceQuery();
		request.setMoneyType("0");
		MacsRequests.sendBusiness(request, mHandler);

		mOkBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.ok_button) {
					if (validateData()) {
						showProgressDialog();

						FundTransferRequest request = new FundTransferRequest();
						request.setStringValue("repayment_amount", mBalanceET.getText().toString());
						request.setMoneyType("0");
					
						// Type 0 is the default; it becomes 1, with contract_id, for a contract
						// repayment.
						request.setStringValue("repayment_type", "0");
						// Only the first option pair is sent, the key from row 0 and the value
						// from row 1, so a non-null table needs two rows.
						CharSequence[][] optional = AppConfigManager
								.getInstance().getTradeLoginConfig().getSelectedAccount().getOptionTable();
						if (optional != null && optional[0].length > 0) {
							request.setStringValue("option_key", optional[0][0].toString());
							request.setStringValue("option_value", optional[1][0].toString());
						}
						if (isContractRepayment()) {
							request.setStringValue("repayment_type", "1");
							request.setStringValue("contract_id", (String) mContractSP.getSelectedItem());
						}

						MacsRequests.sendBusiness(request, mHandler);
					}
				}
			}
		});
	}
	
	/**
	 * True only while the contract spinner is both visible on screen and enabled.
	 */
	private boolean isContractRepayment() {
		return mContractSP.isShown() && mContractSP.isEnabled();
	}

	
	/**
	 * 判断录入的数据的有效性。
	 * 
	 * @return true代表合法。
	 */
	private boolean validateData() {
		// Checks run in order (empty amount, missing contract, then non-numeric or non-positive
		// amount), and the first failure shows a toast and stops. For example "0" fails with the
		// greater-than-zero toast, while "abc" is caught by the parse.
		String balace = mBalanceET.getText().toString();
		if (CommonUtils.isEmptyText(balace)) {
			CommonUtils.showToast("还款金额不能为空");
			return false;
		}
		
		// The contract spinner must have a laid-out first child. This check applies only when
		// repayment method selection is enabled.
		View hintView = mContractSP.getChildAt(0);
		if (isEnableRepaymentMethodSelect && hintView == null) {
			CommonUtils.showToast("合约编号不能为空");
			return false;
		}
		
		try {
			Double value = Double.valueOf(Double.parseDouble(balace));
			if (value <= 0) {
				CommonUtils.showToast("还款金额必须大于0！");
				return false;
			}
		} catch (Exception e) {
			CommonUtils.showToast("还款金额只能是数字！");
			return false;
		}


		return true;
	}

	/**
	 * 清空录入的数据。
	 */
	private void clearData() {
		mBalanceET.setText("");
	}
	
	@Override
	public CharSequence getCustomeTitle() {
		return getResources().getString(R.string.rr_xjhk);
	}

	/**
	 * Refreshes the contracts when selection is enabled, then the balance, whose reply updates the
	 * repayable amount.
	 */
	public void onEntrustSuccess() {

		if (this.isEnableRepaymentMethodSelect) {
			this.loadData("0");
		}
		
		FundBalanceQuery request = new FundBalanceQuery();
		request.setMoneyType("0");
		MacsRequests.sendBusiness(request, mHandler);
	}

	protected void doClearData() {
		mBalanceET.setText("");
	}

	@Override
	protected void onSetContentView(Context context,
			ViewGroup parent) {
		View.inflate(context,
				R.layout.trade_securities_xjhk_rq_activity, getMainLayout());
	}

	/**
	 * loadViews must run before loadInitData, which sets the OK button listener and sends queries
	 * whose replies write to the views loadViews finds.
	 */
	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();
		this.loadViews();
		this.loadInitData();
	}
}
