/*
 * Runs an agreement sign-and-cancel entrust page. The constructor labels the main button for
 * signing and hides the secondary one. onSubmit asks the server for the agreement's per-exchange
 * rows, and handleEvent answers that reply by sending one sign request per stock account of each
 * exchange type that is not yet signed. Cancelling goes through onEntrustViewAction, which asks
 * for confirmation and then sends one cancel request for the account chosen in the page's spinner.
 * Every request carries XYR_FUNC_ID as the agreement type and returns through getHandler() into
 * handleEvent.
 */
package com.wellebex.trade.other.rongzidaxin;


import com.wellebex.common.network.MacsRequests;
import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.h.w.AgreementExchangeRequest;
import com.wellebex.armo.sdk.common.busi.h.w.AgreementOpRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog;
import com.wellebex.widget.dialog.listdialog.DialogListItem;
import com.wellebex.winner.trade.inter.ITradeEntrust;
import com.wellebex.winner.trade.model.Action;
import com.wellebex.winner.trade.model.Label;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.tradepage.EntrustBusiness;
import com.wellebex.winner.trade.tradepage.WinnerTradeEntrustPage;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.views.entrustview.TradeEntrustMainView;

import java.util.ArrayList;
import java.util.List;

public class RZDXAgreementSignBusiness extends EntrustBusiness implements
		ITradeEntrust {
	
	/**
	 * Agreement type set on the exchange query, the sign requests and the cancel request, so all
	 * three address the same agreement.
	 */
	private static final String XYR_FUNC_ID="093";

	public RZDXAgreementSignBusiness(WinnerTradeEntrustPage entrustPage) {
		super(entrustPage);
		getEntrustPage().setSubmitText("签署协议");
		getEntrustPage().setSubmitExText("注销协议");
		// The cancel text is set but its button is hidden; in this class, cancelling is handled in
		// onEntrustViewAction on ENTRUST_RESET.
		getEntrustPage().hideSubmitEx();
	}

	@Override
	public TradeEntrustMainView onCreateEntrustMain() {
		return new XYRAgreementSignEntrustView(getContext());
	}

	@Override
	public boolean checkEtcContract() {
		return false;
	}

	@Override
	public String getListParam() {
		return null;
	}

	@Override
	public ArrayList<DialogListItem> getEntrustConfirmMsg() {
		return null;
	}

	@Override
	public void onSubmit() {
		// This is only the first step: its reply, read in handleEvent under function id 28390, is
		// what triggers the actual sign requests.
		AgreementExchangeRequest agreementExchangeRequest=new AgreementExchangeRequest();
		agreementExchangeRequest.setAgreementType(XYR_FUNC_ID);
		MacsRequests.sendBusiness(
				agreementExchangeRequest, getHandler());
	}

	@Override
	public DatasetBizPacket onListQuery() {
		return null;
	}

	@Override
	public void onEntrustViewAction(Action action) {
		if(action==Action.ENTRUST_RESET){
			// Only ENTRUST_RESET is acted on. The cancel request is built only when the second
			// button is pressed; the first button just closes the dialog.
			DialogUtils.showConfirmDialog(getContext(), "注销", "确认注销？", "取消", new CommonSelectDialog.OnDialogClickListener() {
				@Override
				public void onClickListener(CommonSelectDialog dialog) {
					dialog.dismiss();
				}
			}, "确定", new CommonSelectDialog.OnDialogClickListener() {
				@Override
				public void onClickListener(CommonSelectDialog dialog) {
					AgreementOpRequest agreementOpRequest=new AgreementOpRequest();
					agreementOpRequest.setAgreementType(XYR_FUNC_ID);
					// This cancel path sends operation_type 2, while the sign path in handleEvent
					// sends 1.
					agreementOpRequest.setStringValue("operation_type", "2");
					// No exchange type is set here, unlike the sign requests; the account comes
					// from the page's stock account spinner.
					agreementOpRequest.setStockAccount(getEntrustPage().getSpinnerValue(Label.stockaccount));
					MacsRequests.sendBusiness(agreementOpRequest, getHandler());
					dialog.dismiss();
				}
			});
		}
	}
	
	@Override
	public void handleEvent(INetworkEvent event) {
		// A tip is shown for every reply received with this id, so several sign replies show
		// several tips.
		if(event.getFunctionId()==28391){
			DialogUtils.showTip(getContext(),"协议签署已提交");
		}
		if(event.getFunctionId()==28390){
			// The reply body is parsed into the same request type so its rows can be walked;
			// rewind places the cursor before the first row so the first moveToNext lands on row
			// one.
			AgreementExchangeRequest agreementExchangeRequest=new AgreementExchangeRequest(event.getMessageBody());
			agreementExchangeRequest.rewind();
			// Records whether any sign request went out, so the user can be told when nothing was
			// sent.
			boolean hasSubmit=false;
			// 按交易类别取出股东账号，逐个提交协议签署
			while(agreementExchangeRequest.moveToNext()){
				
				// Rows whose sign_flag is "1" are skipped, so only unsigned exchange types produce
				// requests.
				if("1".equals(agreementExchangeRequest.getStringValue("sign_flag"))){
					continue;
				}
				String exchangeType=agreementExchangeRequest.getExchangeType();
				// The session's stock accounts of this exchange type (null when it has none).
				List<String> accounts = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getStockAccountMap().get(exchangeType);
				// Exchange types with no account list in the login config produce no request.
				if(accounts==null){
					continue;
				}
				
					// For example, an unsigned exchange type mapped to two accounts sends two
					// requests, each carrying operation_type 1, that account and the exchange
					// type. Null entries in the list are skipped.
					for(int i=0;i<accounts.size();i++){
						if(accounts.get(i)==null){
							continue;
						}
						AgreementOpRequest agreementOpRequest=new AgreementOpRequest();
						agreementOpRequest.setAgreementType(XYR_FUNC_ID);
						agreementOpRequest.setStringValue("operation_type", "1");
						agreementOpRequest.setStockAccount(accounts.get(i));
						agreementOpRequest.setExchangeType(exchangeType);
						MacsRequests.sendBusiness(agreementOpRequest, getHandler());
						hasSubmit=true;
					}
			
			}	
			
			// Reached when every row was already signed, had no accounts, or had only null
			// accounts.
			if(!hasSubmit){
				DialogUtils.showTip(getContext(),"您当前的签署已提交，无需重复提交");
			}
		}
	}
}
