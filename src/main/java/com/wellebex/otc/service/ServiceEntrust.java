/*
 * Drives the service-product purchase page. It supplies OTCServiceEntrustView as the form, answers
 * the form's actions with network requests, and fills the form from responses in handleEvent. A
 * single-row product response sets name, price, term, contract data, product type 1 and a minimum
 * purchase period looked up in app config. A fund response sets the available balance, and an
 * entrust response shows the entrust number. onSubmit sends the code, prodta_no, both dates and
 * the amount as they stand on the page.
 */
package com.wellebex.otc.service;

import android.content.Intent;
import android.text.Selection;
import android.text.TextUtils;
import android.widget.EditText;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade2.FundBalanceQuery;
import com.wellebex.armo.sdk.common.busi.h.e.BatchDateRequest;
import com.wellebex.armo.sdk.common.busi.h.e.EcontractQuery;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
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

/**
 * 服务产品类
 */
public class ServiceEntrust extends EntrustBusiness implements ITradeEntrust {

	public ServiceEntrust(WinnerTradeEntrustPage entrustPage) {
		super(entrustPage);
	}

	@Override
	public TradeEntrustMainView onCreateEntrustMain() {
		// Passes itself in so the view's date fields can reach this page's keyboard and date
		// dialog.
		return new OTCServiceEntrustView(getContext(), this);
	}

	/**
	 * 初始化
	 */
	private void onInit() {
		// Runs on VIEW_INIT. A non-empty serv_code extra fills in the code and puts the cursor
		// after its last character. With no intent or no extra, nothing changes.
		Intent intent = getEntrustPage().getIntent();
		if (intent != null) {
			String codeParam = intent.getStringExtra("serv_code");
			// 如果携带此参数，把它作为code
			if (!TextUtils.isEmpty(codeParam)) {
				getEntrustPage().setValue(Label.code, codeParam);
				EditText editText = (EditText) getEntrustPage().getView(Label.code);
				Selection.setSelection(editText.getText(), codeParam.length());
			}
		}
	}

	@Override
	public void onEntrustViewAction(Action action) {
		switch (action) {
		case VIEW_INIT:
			onInit();
			break;
		case QUERY_AVAILABLE_FUNDS:
			// 请求可用金额
			TradeRequests.queryFundBalance("0", getHandler());
			break;
		case QUERY_CODE:
			// 开始根据输入的代码查询名称
			String code = getEntrustPage().getValue(Label.code);
			// Codes shorter than 6 characters, or null, send no request.
			if (code == null || code.length() < 6) {
				break;
			}
			// 发查询请求
			TradeRequests.queryServiceProduct(code, getHandler(), false);
			// prodta_no is cleared right after the request so the value from a previously
			// looked-up product is not kept with the new code. A single-row response sets it
			// again.
			getEntrustPage().setValue(Label.prodta_no, null);
			break;
		}
	}
	/**
	 * 获取购买期限
	 */
	private String getBuyTime(EcontractQuery ecRes, String productCode){
		String products = AppConfigManager.getInstance().getParamConfig().getString("otc_service_products");
		if(!TextUtils.isEmpty(products) && !TextUtils.isEmpty(productCode)){
			String[] productArray = products.split(",");
			for(int i = 0; i < productArray.length; i++){
				String prod = productArray[i];
				String[] prodArray = prod.split("-");
				String code = prodArray[0];
				String buyPeriod = prodArray[1];
				if(!TextUtils.isEmpty(code) && code.equalsIgnoreCase(productCode)
						&& !TextUtils.isEmpty(buyPeriod)){
					return buyPeriod;
				}
			}
		}
		return "1";
	}

	@Override
	public void handleEvent(INetworkEvent event) {
		if (event.getFunctionId() == 10000) {
			// 处理查询结果
			EcontractQuery ecRes = new EcontractQuery(event.getMessageBody());
			// Fields are filled only when exactly one product row comes back. Zero or several rows
			// leave the form unchanged.
			if (ecRes.getRowCount() == 1) {
				// 设置产品名称
				getEntrustPage().setValue(Label.name, ecRes.getProdName());

				getEntrustPage().setValue(Label.prodta_no, ecRes.getProdtaNo());
				// 设置购买期限
				String code = getEntrustPage().getValue(Label.code);
				// The period comes from config keyed by the typed code, not from the response. It
				// feeds both the buytime value that the view's check() reads and the tip text.
				String buyTime = getBuyTime(ecRes, code);
				// 设置价格
				String price = ecRes.getStringValue("price");
				getEntrustPage().setValue(Label.price, price);

				// 设置期限
				getEntrustPage().setValue(Label.term, ecRes.getStringValue("term"));

				getEntrustPage().setValue(Label.buytime, buyTime);
				// 设置电子合同标记位
				getEntrustPage().setValue(Label.econtract_flag, ecRes.getEcontractFlag());
				
				// 设置产品类型为服务产品 1
				getEntrustPage().setValue(Label.prod_type,"1");

				// 设置电子合同内容
				getEntrustPage().setValue(
						Label.econtract_content, ecRes.getEcontractContent());
				//提示：本产品至少购买??个月，请输入？？或？？以上整数倍产品单价的金额。
				getEntrustPage().setValue(Label.tip, "本产品至少购买" + buyTime + "个月,"
						+ "请输入"+buyTime+"或" + buyTime + "以上整数倍产品单价的金额。");
			}
		} else if (event.getFunctionId() == 405) {
			FundBalanceQuery ir = new FundBalanceQuery(event.getMessageBody());
			// An empty balance result leaves the previously shown available amount in place.
			if (ir.getRowCount() > 0) {
				// 设置可用金额
				getEntrustPage().setValue(Label.available_funds, ir.getEnableBalance());
			}
		} else if (10010 == event
				.getFunctionId()) {
			// After an entrust response the entrust number is shown, onSubmitEx runs, and focus
			// returns to the code field for the next entry.
			BatchDateRequest dateRequest = new BatchDateRequest(event.getMessageBody());
			DialogUtils.showMessage(getContext(),
					"委托成功，委托号：" + dateRequest.getStringValue("entrust_no"));
			getEntrustPage().onSubmitEx();
			EditText view = (EditText) getEntrustPage().getView(Label.code);
			if (view != null) {
				view.requestFocus();
			}
		}
	}

	@Override
	public ArrayList<DialogListItem> getEntrustConfirmMsg() {
		// The confirmation lists code, name, both dates and amount in that order, which is
		// everything onSubmit sends except prodta_no.
		return getEntrustPage().getEntrustConfirmMsg(new Label[] { Label.code,
				Label.name, Label.begindate, Label.enddate, Label.amount});
	}

	@Override
	public void onSubmit() {

		// Values are read from the page when submit runs, so any dates written by check() and the
		// prodta_no from the last single-row product response are the ones sent.
		TradeRequests.entrustServiceProduct(getEntrustPage().getValue(Label.code),
				getEntrustPage().getValue(Label.prodta_no),
				getEntrustPage().getValue(Label.begindate),
				getEntrustPage().getValue(Label.enddate),
				getEntrustPage().getValue(Label.amount),
				getHandler());
	}

	@Override
	public DatasetBizPacket onListQuery() {
		// No list query is built here. The list parameter is empty and checkEtcContract always
		// returns true.
		return null;
	}

	@Override
	public String getListParam() {
		return "";
	}

	@Override
	public boolean checkEtcContract() {
		return true;
	}

}
