/*
 * Lets the user switch an automatic cash product on or off with a toggle, and explains the current
 * state in the text below it. initData asks for the account's status (reply 10481) and for order
 * history (reply 7410); the history reply sets the flag that blocks closing. Switching on runs
 * HtzqCashOpenHelper's chained checks and then registers through prodCashAccountReg, while
 * switching off asks for confirmation and sends 10480 with the sentinel balance. All replies come
 * to mHandler, which updates the toggle, the description and the selected account's stored open
 * status.
 */
package com.wellebex.cash.htzqxjb.activity.htzq;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.cash.R;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.network.MacsRequests;
import com.wellebex.winner.business.hswidget.toastdialog.ToastDialog;
import com.wellebex.winner.business.hswidget.toastdialog.ToastDialogCallBack;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.utils.TradeUtils;
import com.wellebex.winner.trade.views.OkAndCancelDialog;
import com.wellebex.winner.trade.views.TipsToastDialog;

/**
 * 现金宝设置
 */
public class HtzqCashSettingActivity extends AbstractTradeActivity {
	private ToggleButton prodStatus;
	private TextView des;
	private String unCheckedString = "注：您股票账户内的资金不再参与现金宝理财。T日15点前关闭，资金T+1日可用可取";
	/**
	 * checkedString1 and checkedString2 sit on either side of the clickable link text that setText
	 * inserts between them.
	 */
	private String checkedString1 = "开通现金宝后，账户内的每日闲置资金将全部参与到现金宝业务中；现金宝业务开通和关闭随时调整：T日15点前修改，T+1日生效； 参与现金宝业务的资金需要";
	private String checkedString2 = "，仅T＋1可取";
	/**
	 * Event id returned when an open is sent as 10480. The 10480 reply compares against it to tell
	 * an open from a close, since both use the same function id. It starts at -1.
	 */
	private int openSendId = -1;
	private HtzqCashOpenHelper cashOpenHelper;
    /**
     * Set true only by a successful 7410 reply that has rows, and set false only by one carrying
     * an error code; in every other case it keeps its value.
     */
    private boolean hasTakeHistory = false;//判断是否有预约取现历史记录

    /**
     * 处理查询，校验结果
     */
    @SuppressLint("HandlerLeak")
	private HsHandler mHandler = new HsHandler() {

		@Override
		public void hsHandleMessage(Message msg) {
			INetworkEvent event = (INetworkEvent) msg.obj;
			int eventId = event.getFunctionId();
			byte[] buf = event.getMessageBody();
			switch (eventId) {
			// Reply to 10480, which is used for both opening and closing. Success is an error
			// number of "0" or empty. The stored account status is kept as the string "true" or
			// "false", matching the toggle.
			case 10480:
			    prodStatus.setClickable(true);
				EntrustRequest request = new EntrustRequest(buf);
				String errorNo = request.getErrorNo();
				if ("0".equals(errorNo) || "".equals(errorNo)) {
					// Any successful 10480 reply whose event id differs from the last open send is
					// treated as a close, including the close sent from cancel, whose id is not
					// stored.
					if (openSendId == event.getEventId()) {
						AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().setCashOpenStatus("true");
						setText();
						prodStatus.setChecked(true);
					} else {
						des.setText(unCheckedString);
						AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().setCashOpenStatus("false");
						prodStatus.setChecked(false);
					}

				} else {
					ToastDialog toastDialog = new ToastDialog(HtzqCashSettingActivity.this, request.getErrorInfo(), R.drawable.fail_bg, null);
					toastDialog.show();
				}
				break;
			case 10478:
                prodStatus.setClickable(true);
                EntrustRequest openReply = new EntrustRequest(buf);
                // For the 10478 open, success is judged by an empty error info rather than by the
                // error number.
                if (TextUtils.isEmpty(openReply.getErrorInfo())) {
                    AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().setCashOpenStatus("true");
                    setText();
                    prodStatus.setChecked(true);
                } else {
                    ToastDialog toastDialog = new ToastDialog(HtzqCashSettingActivity.this, openReply.getErrorInfo(), R.drawable.fail_bg, null);
                    toastDialog.show();
                }
                break;
            case 10481:
				EntrustRequest accountReply = new EntrustRequest(buf);
				String cashAcctStatus = accountReply.getStringValue("prodcashacct_status");
				String cashBalance = accountReply.getStringValue("prodcash_balance");

                boolean open = false;
				// Open needs status "0" and a balance that does not start with 9000000000, the
				// value cancel sends. For example, status "0" with balance 9000000000.00 is still
				// shown as closed.
				if ("0".equals(cashAcctStatus)) {//现金宝状态 0:已开通
					open = true;
					if (cashBalance.startsWith("9000000000")) {//余额为9000000000视为未开通
						open = false;
					}
				}
				prodStatus.setChecked(open);
				if (open) {
					setText();
				} else {
					des.setText(unCheckedString);
				}
				break;
			case 7410:
				CodeQueryResponse response = new CodeQueryResponse(buf);
				// hasTakeHistory changes only when the reply carries a dataset.
				if (response != null && response.getRawDataset() != null) {
					if (TradeUtils.isNullOrBlankSequence(response.getErrorNo()) || "0".equals(response.getErrorNo())) {
						if (response.getRowCount() > 0){//判断是否有预约取现历史记录
                            hasTakeHistory = true;
                        }
					} else {
                        hasTakeHistory = false;
					}
				}
                break;
			default:
				break;
			}
		}

		// Network failures only re-enable the toggle. Its checked state stays where the click
		// handler put it, which is the state before the tap.
		@Override
        public void errorResult() {
		    prodStatus.setClickable(true);
        }
	};

	@Override
	protected void onSetContentView(Context context, ViewGroup viewGroup) {
		View.inflate(context, R.layout.cash_setting_activity, getMainLayout());
	}

	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();
		prodStatus = (ToggleButton) findViewById(R.id.prod_status);
		des = (TextView) findViewById(R.id.des);
		prodStatus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
                // The ToggleButton has already flipped before onClick runs, so checked means the
                // user is switching on. The tap disables the toggle until a reply, an error or a
                // dialog choice re-enables it.
                prodStatus.setClickable(false);
				boolean checked = prodStatus.isChecked();
				if (checked) {
					// The toggle is set back to off until the server confirms the open in the
					// 10478 or 10480 branch.
					prodStatus.setChecked(false);
					//1、风险匹配；2、是否签约； 经过两次判断，才能开通成功
					if(cashOpenHelper == null){
						cashOpenHelper = new HtzqCashOpenHelper(HtzqCashSettingActivity.this, HtzqFundYieldHelp.getInstance().getFundCode(), new HtzqCashOpenHelper.CashOpenInterface() {
							@Override
							public void verifyEtcContractPass() {
								cashOpenHelper.queryAgreementStatus();
							}

							@Override
							public void verifyRiskMatchingPass() {
								cashOpenHelper.checkEtcContract();
							}

							@Override
							public void pass(String productCode, String prodtaNo, String accountNo, String balance, String lCashBalance) {
								prodCashAccountReg(accountNo, prodtaNo, productCode, balance, lCashBalance);
							}

							@Override
							public void defeatToast(String informationStr) {
								prodStatus.setClickable(true);
							}
						});
					}
                    // The reopen flag is set before every start, including the first.
                    cashOpenHelper.setReopenFlag(true);
					cashOpenHelper.start();
				} else {
				    // Switching off is refused while order history exists. Otherwise the toggle is
				    // restored to on, and the close happens only after the user presses OK in the
				    // dialog.
				    if (hasTakeHistory){//有预约取现不能关闭
                        prodStatus.setChecked(true);
                        prodStatus.setClickable(true);
                        new TipsToastDialog(HtzqCashSettingActivity.this, "您还有预约取现未完成，暂时不能关闭现金宝！", null).show();
                    }else {
                        prodStatus.setChecked(true);
                        cancel();
                    }


				}
			}
		});
		initData();
	}

	private void prodCashAccountReg(String accountNo, String prodtaNo, String productCode, String balance, String lCashBalance) {
		// A balance of exactly "0" takes the 10480 path with status 0 and balance 10, and records
		// openSendId. Any other value sends 10478 with the account, TA number and product code.
		if (balance.equals("0")) {
			EntrustRequest request = new EntrustRequest(103, 10480);
			request.setStringValue("prodcash_status", "0");//0:正常(已开通)
			request.setStringValue("prodcash_balance", "10");//现金宝余额
			openSendId = MacsRequests.sendBusiness(request, mHandler);
		} else {
			EntrustRequest request = new EntrustRequest(103, 10478);
			request.setStringValue("prod_account", accountNo);
			request.setStringValue("prodta_no", prodtaNo);
			request.setStringValue("prod_code", productCode);
			request.setStringValue("prodcash_balance", "10");
			MacsRequests.sendBusiness(request, mHandler);
		}
	}

	private void initData() {
		// Both queries go out together, and they update separate state, so their replies can be
		// handled in either order.
		EntrustRequest request = new EntrustRequest(103, 10481);
		MacsRequests.sendBusiness(request, mHandler);
		MacsRequests.queryOrders(mHandler,true);
	}

	public void cancel() {
		ToastDialogCallBack callBack = new ToastDialogCallBack() {
			@Override
			public void onOkClick() {
				// Closing reuses 10480 with status 0 and the balance 9000000000, which the 10481
				// branch reads as not opened. Its event id is not kept, so its reply falls into
				// the close branch.
				EntrustRequest request = new EntrustRequest(103, 10480);
				request.setStringValue("prodcash_status", "0");
				request.setStringValue("prodcash_balance", "9000000000");//现金宝余额
				MacsRequests.sendBusiness(request, mHandler);
			}

			@Override
			public void onCancelClick() {
                // Declining re-enables the toggle, which was already set back to on before the
                // dialog opened.
                prodStatus.setClickable(true);
			}

			@Override
			public void onDismiss() {

			}
		};
		String content = "关闭现金宝后将自动取现，且不再享受账户余额自动理财服务。是否关闭 ？";
		OkAndCancelDialog dialog = new OkAndCancelDialog(this, content, "关闭", "不关闭", callBack);
		dialog.show();
	}

	@Override
	public CharSequence getCustomeTitle() {
		return "设置";
	}

	/**
	 * Rebuilds the whole description: checkedString1, then 预约取现 as an underlined link coloured
	 * _328deb that opens HtzqCashTakeMoneyActivity, then checkedString2.
	 */
	public void setText() {
		des.setText(checkedString1);
		SpannableString spannableString = new SpannableString("预约取现");
		spannableString.setSpan(new ClickableSpan() {
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(getResources().getColor(R.color._328deb));
				ds.setUnderlineText(true);
			}

			@Override
			public void onClick(View widget) {
				Intent intent = new Intent(HtzqCashSettingActivity.this, HtzqCashTakeMoneyActivity.class);
				startActivity(intent);
			}
		}, 0, "预约取现".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		des.append(spannableString);
		des.append(checkedString2);
		// Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
		des.setMovementMethod(LinkMovementMethod.getInstance());
	}
}
