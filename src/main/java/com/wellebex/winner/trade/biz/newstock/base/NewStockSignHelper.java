/*
 * Decides whether a new stock subscription may be submitted at once or must first get a trading
 * permission signed. checkAuth stores the item and session, reads the account's right codes, and
 * then either calls operation.submit or shows a dialog. The dialog's open button leads to a
 * protocol popup, an online hall page or a message, chosen by configuration. The popup reports
 * back through signListener, which submits, cancels or chains to the CDR dialog. Because
 * signListener and the popups read the item and session fields, checkAuth must run before any
 * dialog or popup of this helper is used.
 */
package com.wellebex.winner.trade.biz.newstock.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.model.AccountInfo;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.business.base.AbstractBaseActivity;
import com.wellebex.winner.business.utils.ActivityUtils;
import com.wellebex.winner.trade.R;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.biz.newstock.model.NewStockItem;
import com.wellebex.winner.trade.biz.sign.CdrProtocolPopwindow;
import com.wellebex.winner.trade.biz.sign.KCBProtocolPopwindow;
import com.wellebex.winner.trade.biz.sign.SignListener;
import com.wellebex.winner.trade.biz.sign.SignType;
import com.wellebex.winner.trade.biz.sign.UkProtocolPopwindow;
import com.wellebex.winner.trade.utils.TradeActivityRouter;

public class NewStockSignHelper {

	private final Context context;
	private String authType;
	/**
	 * Set by checkAuth and read by signListener; stays null until checkAuth receives a non-null
	 * item.
	 */
	private NewStockItem item;
    private AccountInfo session;
    private final Operation operation;
    /**
     * Forwarded as "is_dbw_back" to the KCB and CDR popups only; the UK popup does not receive it.
     */
    private boolean dbwBack = false;
    
	public NewStockSignHelper(Context context, Operation operation) {
		this.operation = operation;
		this.context = context;
	}

	public void setDbwBack(boolean dbwBack) {
		this.dbwBack = dbwBack;
	}

	/**
	 * A null item submits at once without touching the session; otherwise session must be
	 * non-null, because its right codes are read before any branch.
	 */
	public void checkAuth(NewStockItem item, AccountInfo session) {
        if (item == null) {
            operation.submit();
            return;
        }

        this.session = session;
        this.authType = item.getAuthType();
        this.item = item;

		// Rights are looked up per exchange and account, keyed as exchange type, underscore,
		// account, so exchange "1" with account "A100" reads key "1_A100". A missing key leaves
		// authCodes null, which the branches below treat as holding no codes.
		String authCodes = session.getStockAccountRights().get(operation.getExchangeType() + "_" + operation.getAccount());

		// Only auth type "d1" is checked. The dialog appears when the session lacks UK authority,
		// is_support_uk_trade is "0" and the codes lack "F"; any other combination submits.
		if (item.getStockType().equals("d")) {
			// 申购U股
                if (authType.equals("d1")) {
                	if (!session.hasUkAuthority()
							&& AppConfigManager.getInstance().getParamConfig().getString("is_support_uk_trade").equals("0")
							&& (authCodes == null || !authCodes.contains("F"))) {
						showAuthDialog("沪伦通(" + operation.getCode() + ")需要开通相应的权限",SignType.UK);
					} else {
						operation.submit();
					}
				} else {
					operation.submit();
				}
		} else if (item.getStockType().equals("e")) {
			// 申购科创板
			if (AppConfigManager.getInstance().getParamConfig().getString("is_support_kcb_trade").equals("0")
					&& (authCodes == null || !authCodes.contains("O"))) {
				// 需要开权限
				if (CommonUtils.isBrokerVariant13()) {
					// Broker variant 13 gets a notice with no open button instead of the sign
					// dialog.
					showNoticeDialog("您暂没有该类的交易权限,请联系就近营业部开通交易权限" ,SignType.KCB);
				} else {
					showAuthDialog("交易科创板(" + operation.getCode() + ")需要开通相应的权限",SignType.KCB);
				}
			} else {
				// 如果已权限开通 直接提交
				operation.submit();
			}
		} else if (item.getStockType().equals("g")) {
			// 申购CDR
            if (!AppConfigManager.getInstance().getParamConfig().getString("is_support_kcb_trade").equals("0")) {
                // When is_support_kcb_trade is anything but "0", CDR items skip every right check.
                operation.submit();
                return;
            }

			// 查询科创板协议签署权限
            if (authCodes == null || !authCodes.contains("O")) {
            	// 没签署科创板协议
            	if (CommonUtils.isBrokerVariant13()) {
    				showNoticeDialog("您暂没有该类的交易权限,请联系就近营业部开通交易权限", SignType.KCB);
    			} else {
    				showAuthDialog("交易科创板(" + operation.getCode() + ")需要开通相应的权限", SignType.KCB);
    			}
                return;
            }

            // 签署了科创板协议
            if (authCodes.contains("C")) {
                // 已签署CDR协议，直接发起申购
                operation.submit();
                return;
            }

			// 开通CDR权限
			if (needsCdrAuth()) {
				// With "O" present but no "C", the CDR dialog appears only if needsCdrAuth says
				// so. Codes "O" with kcb_cdr_authority_type "1" show it, while codes "OC" were
				// already submitted above.
				showAuthDialog("存托凭证(" + operation.getCode() + ")需要开通相应的权限",SignType.CDR);
			} else {
				operation.submit();
			}
		} else {
			operation.submit();
		}
	}
	
	/**
	 * Offers to open the permission for signType or to cancel. Neither button submits, since a
	 * successful signing reaches operation.submit later through signListener.
	 */
	public void showAuthDialog(String msg,final SignType signType) {
		final AlertDialog dialog = new AlertDialog.Builder(context,
				AlertDialog.THEME_HOLO_LIGHT).create();
		View dialogView = ActivityUtils.showAlertDialog(context, dialog,
				R.layout.alert_dialog_default, msg, null, false);

		Button okButton = (Button)dialogView.findViewById(R.id.btn_ok);
		Button cancelButton = (Button)dialogView.findViewById(R.id.btn_cancel);

		cancelButton.setText("我知道了");
		// Broker variant 12 labels the open button differently; the action behind it is the same.
		okButton.setText(CommonUtils.isBrokerVariant12() ? "去掌厅" :"马上开通");
		okButton.setTextColor(0xFFF24957);
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (signType == SignType.UK) {
					openUkProtocol();
				} else if (signType == SignType.KCB) {
					openKcbProtocol();
				} else if (signType == SignType.CDR) {
					openCdrProtocol();
				}
				
			}

		});

		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				dialog.dismiss();
                operation.cancelSubmit();
			}
		});

	}
	
	/**
	 * Shares the layout and the cancel behaviour of showAuthDialog.
	 */
	public void showNoticeDialog(String msg, final SignType signType) {
		final AlertDialog dialog = new AlertDialog.Builder(context,
				AlertDialog.THEME_HOLO_LIGHT).create();
		View dialogView = ActivityUtils.showAlertDialog(context, dialog,
				R.layout.alert_dialog_default, msg, null, false);

		Button okButton = (Button)dialogView.findViewById(R.id.btn_ok);
		Button cancelButton = (Button)dialogView.findViewById(R.id.btn_cancel);

		cancelButton.setText("我知道了");
		okButton.setText("马上开通");
		okButton.setTextColor(0xFFF24957);
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (signType == SignType.UK) {
					openUkProtocol();
				} else if (signType == SignType.KCB) {
					openKcbProtocol();
				} else if (signType == SignType.CDR) {
					openCdrProtocol();
				}
			}

		});
		// Hiding the open button leaves cancel as the only shown action, and that action calls
		// operation.cancelSubmit.
		okButton.setVisibility(View.GONE);

		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				dialog.dismiss();
                operation.cancelSubmit();
			}
		});

	}
	
	/**
	 * The uk_auth_open_channel value picks the route. "0" shows the UK protocol popup, "1" opens
	 * the online hall only for broker variant 12 and otherwise does nothing, "2" shows a message,
	 * and any other value does nothing. The popup path casts context to AbstractTradeActivity, so
	 * the helper must be built with such an activity.
	 */
	public void openUkProtocol() {
		String configValue = AppConfigManager.getInstance().getParamConfig()
				.getString("uk_auth_open_channel");
		if (configValue.equals("0")) {
			Intent intent = new Intent();
			intent.putExtra("protocol_config", "protocol_uk");
			intent.putExtra("page_title", "沪伦通风险揭示书");
			intent.putExtra("title_name", "沪伦通风险揭示书");
			intent.putExtra("stcok_account", operation.getAccount());
			intent.putExtra("exchange_type", operation.getExchangeType());
			UkProtocolPopwindow popwindow = new UkProtocolPopwindow((AbstractTradeActivity) context, intent);
			popwindow.setUkProtocolListener(signListener);
			popwindow.showPop();
		} else if(configValue.equals("1")) {
            if (CommonUtils.isBrokerVariant12()) {
            	openOnlineHall();
			}
        } else if(configValue.equals("2")) {
        	CommonUtils.showMessage(context, context.getResources().getString(R.string.no_cdr_permission));
		}
	}
	
	/**
	 * The page address comes from the hxzq_wangting_url config entry and is opened through
	 * TradeActivityRouter.
	 */
	private void openOnlineHall() {
		
		Intent intent = new Intent();
		intent.putExtra("key_url", AppConfigManager.getInstance().getParamConfig().getString("hxzq_wangting_url"));
        intent.putExtra("activity_title_key", "示例营业厅");
        TradeActivityRouter.open(context, "1-826", intent);
	}
	
	/**
	 * Follows the same channel rules as openUkProtocol, using cdr_auth_open_channel, but the popup
	 * also receives dbwBack and the session.
	 */
	public void openCdrProtocol() {
		String configValue = AppConfigManager.getInstance().getParamConfig()
				.getString("cdr_auth_open_channel");
		if (configValue.equals("0")) {
			Intent intent = new Intent();
			intent.putExtra("protocol_config", "protocol_cdr");
			intent.putExtra("page_title", "CDR存托凭证风险揭示书");
			intent.putExtra("title_name", "CDR存托凭证风险揭示书");
			intent.putExtra("stcok_account", operation.getAccount());
			intent.putExtra("exchange_type", operation.getExchangeType());
			intent.putExtra("is_dbw_back", dbwBack);
			CdrProtocolPopwindow popwindow = new CdrProtocolPopwindow((AbstractTradeActivity) context, intent);
			popwindow.setUkProtocolListener(signListener);
			popwindow.setSession(session);
			popwindow.showPop();
		} else if(configValue.equals("1")) {
            if (CommonUtils.isBrokerVariant12()) {
            	openOnlineHall();
			}
        } else if(configValue.equals("2")) {
        	CommonUtils.showMessage(context, context.getResources().getString(R.string.no_cdr_permission));
		}
	}
	
	/**
	 * Same channel rules, using kcb_auth_open_channel; unlike the other two, the popup path only
	 * needs context to be an AbstractBaseActivity.
	 */
	public void openKcbProtocol() {
		String configValue = AppConfigManager.getInstance().getParamConfig()
				.getString("kcb_auth_open_channel");
		if (configValue.equals("0")) {
			Intent intent = new Intent();
			intent.putExtra("protocol_config", "protocol_kcb");
			intent.putExtra("page_title", "科创板风险揭示及协议书");
			intent.putExtra("title_name", "科创板风险揭示及协议书");
			intent.putExtra("stcok_account", operation.getAccount());
			intent.putExtra("exchange_type", operation.getExchangeType());
			intent.putExtra("is_dbw_back", dbwBack);
			KCBProtocolPopwindow popwindow = new KCBProtocolPopwindow((AbstractBaseActivity) context, intent);
			popwindow.setUkProtocolListener(signListener);
			popwindow.setSession(session);
			popwindow.showPop();
		} else if(configValue.equals("1")) {
            if (CommonUtils.isBrokerVariant12()) {
            	openOnlineHall();
			}
        } else if(configValue.equals("2")) {
        	CommonUtils.showMessage(context, context.getResources().getString(R.string.no_cdr_permission));
		}
	}
	
	/**
	 * True only when kcb_cdr_authority_type is exactly "1"; any other value lets CDR items with
	 * KCB rights submit without the CDR step.
	 */
	public boolean needsCdrAuth() {
		String kcbCdrAuth = AppConfigManager.getInstance().getParamConfig().getString(
				"kcb_cdr_authority_type");
		return kcbCdrAuth.equals("1");
	}

	/**
	 * Callback handed to each protocol popup; it relies on the item and session stored by
	 * checkAuth.
	 */
	SignListener signListener = new SignListener() {

        @Override
        public void signSuccess(SignType signType) {
            // For CDR items, a KCB signing may be followed by the CDR step, and a CDR signing
            // submits; any other sign type for such an item neither submits nor cancels. Items of
            // any other stock type submit after any successful signing.
            if (item.getStockType().equals("g")) {
                if (signType == SignType.KCB) {
                	//签署完科创板后，先判断是否签署过CDR协议，如已签署直接发起申购，否则签署CDR权限
                	String authCodes = session.getStockAccountRights().get(operation.getExchangeType() + "_" + operation.getAccount());
        			// The codes are read again because signing may have changed the map. A missing
        			// entry is treated as having no codes.
        			if (authCodes != null && authCodes.contains("C")) {
        				// 已签署CDR协议
        				operation.submit();
        			}else {
        				if (needsCdrAuth()) {
        					showAuthDialog("存托凭证(" + operation.getCode() + ")需要开通相应的权限",SignType.CDR);
        				} else {
        					operation.submit();
        				}
        			}
                } else if (signType == SignType.CDR) {
                    operation.submit();
                }
            } else {
                operation.submit();
            }
        }

        @Override
        public void cancelSubmit() {
            // A cancelled popup cancels the pending submission the same way the dialog's cancel
            // button does.
            operation.cancelSubmit();
        }
    };
}
