/*
 * Drives a withdrawal-booking screen for one fund whose code arrives in the launching intent's
 * "newCode" extra. Page setup shows that code and sends a fund query, and every reply comes back
 * through the single mHandler, which branches on the function id. A 7413 reply stores the fund in
 * query7413, shows its name and requests the withdrawable amount. A 7472 reply stores that amount
 * in enableSell and shows it as the input hint. Submitting needs query7413 to be set first and
 * sends an entrust request, whose 7473 reply reports the outcome, refreshes the amount on success
 * and clears the input.
 */
package com.wellebex.cash.xinqianbao;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.fund.FundInfoQuery;
import com.wellebex.armo.sdk.common.busi.trade2.EnableAmountRequest;
import com.wellebex.armo.sdk.common.busi.trade.wallet.EntrustRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.cash.R;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.network.MacsRequests;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.winner.business.hswidget.keyboard.MySoftKeyBoard;
import com.wellebex.winner.business.hswidget.toastdialog.ToastDialog;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.request.TradeRequests;

public class NewWalletTakeMoneyActivity extends AbstractTradeActivity implements View.OnClickListener {

	private EditText enableAmount;// 金额
	private TextView getAll;
	private TextView newCode;
	private TextView newName;
	/**
	 * Set by the 7413 reply and read by submit and the post-success refresh for the fund code and
	 * company; null until that reply arrives.
	 */
	private FundInfoQuery query7413;
	/**
	 * Withdrawable amount text from the last 7472 reply; null before it, which the fill-all click
	 * guards against.
	 */
	private String enableSell;
	private Intent intent;
	
	@Override
	protected void onSetContentView(Context context, ViewGroup container) {
		// The passed-in container is replaced, so the layout is always inflated into the container
		// returned by getMainLayout.
		container = getMainLayout();
		View.inflate(context, R.layout.new_wallet_take_money_activity, container);
	}
	
	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();
		// The intent must be stored before queryEnableAmount, which reads the "newCode" extra from
		// it.
		intent = getIntent();
		enableAmount = (EditText) findViewById(R.id.ET_enable_num);
		getAll = (TextView) findViewById(R.id.TV_get_all);
		newCode=(TextView) findViewById(R.id.cash_register_code);
		newName=(TextView) findViewById(R.id.cash_register_name);
		getAll.setOnClickListener(this);
		findViewById(R.id.submit_btn).setOnClickListener(this);
		queryEnableAmount();
		iniControl();
		enableAmount.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                int length = text.length();
                // Each setText below runs this watcher again with the new text, so a lone "." or
                // "0", or a "00", is wiped and can never start the amount; this is also why a bare
                // "0" cannot reach submit.
                if (length == 1 && text.equals(".")) {
                    enableAmount.setText("");
                }
                if(length==1&&text.equals("0")){
                	enableAmount.setText("");
                }
                if(length==2&&text.equals("00")){
                	enableAmount.setText("");
                }
                // A typed "002" collapses to "2".
                if(length==3&&text.equals("002")){
                	enableAmount.setText("2");
                }

                // 小数点后最多保留两位
                int index = text.indexOf(".");
                if (index > 0) {
                    String behindStr = text.substring(index + 1);

                    if (behindStr.length() > 2) {
                        // Removes the third digit after the point as soon as it is typed, e.g.
                        // "1.234" has index 1 and behind part "234", so delete(4, 5) leaves
                        // "1.23".
                        s.delete(index + 3, index + 4);
                    }
                }


            }
        });
	}

	/**
	 * Attaches the app's own soft keyboard to the amount field, using the scroll view as its
	 * container.
	 */
	private void iniControl() {
		MySoftKeyBoard mFundNumKeyboard = new MySoftKeyBoard(this, 0);
		ScrollView sv=(ScrollView) findViewById(R.id.sv);
		mFundNumKeyboard.setContainer(sv);
		// 设置输入框绑定
		mFundNumKeyboard.bindEditText(enableAmount);
	}

	// 查询可预约金额
	private void queryEnableAmount() {
		// A blank or missing extra becomes "", so the code label and the query always get a
		// non-null string.
		String newCodeText=intent.getStringExtra("newCode");
		if(CommonUtils.isBlank(newCodeText)){
			newCodeText="";
		}
		newCode.setText(newCodeText);
		FundInfoQuery query7450=new FundInfoQuery();
		query7450.setStringValue("ofund_type", "m");
		query7450.setFundCode(newCodeText);
		// The reply arrives in mHandler; submit calls this method again when query7413 is still
		// null.
		MacsRequests.sendBusiness(query7450, mHandler);
	}

	/**
	 * Shared by the fund query, the amount request and the entrust request, so replies are told
	 * apart only by function id.
	 */
	private HsHandler mHandler = new HsHandler() {

		@Override
		public void hsHandleMessage(Message msg) {
			// Runs for every reply, since submit shows the dialog before the entrust request.
			dismissProgressDialog();
			INetworkEvent event = (INetworkEvent) msg.obj;
			byte[] byteContent = event.getMessageBody();
			int functionId = event.getFunctionId();
			if (functionId == 7413) {

				query7413 = new FundInfoQuery(byteContent);
				newName.setText(query7413.getFundName());
				EnableAmountRequest enableRequest = new EnableAmountRequest();
				enableRequest.setFundCode(query7413.getFundCode());
				enableRequest.setFundCompany(query7413.getFundCompany());
				MacsRequests.sendBusiness(enableRequest, mHandler);

			}

			else if (functionId == 7472) {
				EnableAmountRequest hnq = new EnableAmountRequest(byteContent);
				enableSell = hnq.getEnableSell();
				enableAmount.setHint("可取"+enableSell+"元");
			}

			else if (functionId == 7473) {
				// 委托新增，解析返回应答包
				EntrustRequest entrustResult = new EntrustRequest(byteContent);
				// A non-empty error number other than "0" counts as failure; an empty one or "0"
				// counts as success.
				if (!CommonUtils.isEmptyText(entrustResult.getErrorNo())
						&& !"0".equals(entrustResult.getErrorNo())) {
					new ToastDialog(NewWalletTakeMoneyActivity.this, "预约失败",
							R.drawable.fail_bg, null).show();
				} else {
					new ToastDialog(NewWalletTakeMoneyActivity.this, "预约成功",
							R.drawable.success_bg, null).show();
					// Re-requests the withdrawable amount so the hint reflects the booking just
					// made.
					EnableAmountRequest enableRequest = new EnableAmountRequest();
					enableRequest.setFundCode(query7413.getFundCode());
					enableRequest.setFundCompany(query7413.getFundCompany());
					MacsRequests.sendBusiness(enableRequest, mHandler);
				}

				// Cleared after either outcome, so the next entry starts empty.
				enableAmount.setText("");

			}
		}

		@Override
		public void errorResult() {
			dismissProgressDialog();
		}

		@Override
		protected void netWorkError(INetworkEvent event) {
			// Dismisses the progress dialog before any toast.
			errorResult();
			try {
				// Detail text takes priority; with none, a non-blank error number still gives a
				// generic failure toast, and with neither nothing is shown. Any exception while
				// reading these fields, such as from a null info string, is only logged.
				if (event.getErrorInfo().trim().length() != 0) {
					new ToastDialog(NewWalletTakeMoneyActivity.this, "预约失败，" + event.getErrorInfo().trim(),
							R.drawable.fail_bg, null).show();
				} else if (!CommonUtils.isBlank(event.getErrorNo())){
					new ToastDialog(NewWalletTakeMoneyActivity.this, "预约失败",
							R.drawable.fail_bg, null).show();
				}

			} catch (Exception e) {
				LogUtils2.error("HSEXCEPTION", e.getMessage());
			}

			enableAmount.setText("");

		}
	};

	@Override
	public CharSequence getCustomeTitle() {
		String title=intent.getStringExtra("title");
		// Falls back to "预约取现" when the "title" extra is missing or blank.
		return CommonUtils.isBlank(title)?"预约取现":title;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.TV_get_all) {
			enableAmount.setText(enableSell);
			// enableSell is null before the 7472 reply, so the cursor is moved to the end only
			// when there is text to move past.
			if(!CommonUtils.isBlank(enableSell)){
				enableAmount.setSelection(enableSell.length());
			}
		} else if (v.getId() == R.id.submit_btn) {
			submit();
		}
	}

	public void submit() {
		String enableAmountText = enableAmount.getText().toString();
        // Only an empty field gets this message; zero-like starts are already stripped by the
        // watcher.
        if(CommonUtils.isEmptyText(enableAmountText)){
        	CommonUtils.showToast("取现金额必须大于0");
        }else{
        	try {
        		// Parsed only to reject text that is not a number; the original string is what
        		// gets sent.
        		Double.parseDouble(enableAmountText);
			} catch (Exception e) {
				CommonUtils.showToast("取现金额输入错误");
				return;
			}

        	// Without the fund reply there is no code or company to send, so the fund query is
        	// re-sent and this tap does nothing else.
        	if (query7413 == null) {
        		queryEnableAmount();
        		return;
        	}
        	// 提交
        	showProgressDialog();
        	EntrustRequest entrustRequest = new EntrustRequest();
        	entrustRequest.setFundCode(query7413.getFundCode());
        	entrustRequest.setFundCompany(query7413.getFundCompany());
        	// The amount goes out as typed, with at most two decimals because of the watcher.
        	entrustRequest.setEntrustAmount(enableAmountText);
        	entrustRequest.setStringValue("entrust_bs", "2"); // 7473 without it is the counter's subscription
        	MacsRequests.sendBusiness(entrustRequest, mHandler);
        }
	}

}
