/*
 * Runs an account-opening page for product companies. It inflates a layout with a spinner, fills
 * the spinner with companies the client has not yet opened, and opens an account for the chosen
 * one. Loading is chained: queryCodes sends a ListResponse request; the reply handled under 10450
 * records the prodta_no values already opened and requests the full company list; the 10601 reply
 * keeps only the unopened ones. Opening is chained too: onSubmitOpen stores the company code and
 * asks for client info, the 415 reply builds and sends the open request, and the 10420 reply
 * confirms and restarts the load.
 */
package com.wellebex.otc.securities;


import com.wellebex.common.network.MacsRequests;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade2.ClientInfoRequest;
import com.wellebex.armo.sdk.common.busi.h.d.FundProductQueryPacket;
import com.wellebex.armo.sdk.common.busi.h.d.ListResponse;
import com.wellebex.armo.sdk.common.busi.trade.otc.OpenAccountPacket;
import com.wellebex.armo.sdk.common.busi.trade.otc.TaListPacket;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.otc.R;
import com.wellebex.otc.base.OTCOpen;
import com.wellebex.widget.dialog.listdialog.DialogListItem;
import com.wellebex.winner.trade.model.Action;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.tradepage.WinnerTradeEntrustPage;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.views.entrustview.TradeEntrustMainView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 证券公司基金的开户.
 */
public class SecuritiesOpen extends OTCOpen {

	/**
	 * These are the prodta_no values already opened. The list is rebuilt on each 10450 reply and
	 * read when the 10601 reply filters the company list.
	 */
	private List<String> openedTaCodes;

	/**
	 * 实例化 <code>SecuritiesOpen</code> 类的对象.
	 * 
	 * @param activity 父类的实例.
	 */
	public SecuritiesOpen(WinnerTradeEntrustPage activity) {
		super(activity);
	}

	/**
	 * 获取证券公司的开户页面.
	 * 
	 * @return View 页面
	 */
	@Override
	public View onCreateEntrustViews() {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.otc_securities_open_activity, null);

		// codeSpinner is assigned before queryCodes runs, so the spinner exists by the time the
		// company list answers arrive.
		codeSpinner = (Spinner) view.findViewById(R.id.trade_otc_codes);

		getEntrustPage().setSubmitText("开户");
		TextView codeView = (TextView) view.findViewById(R.id.product_code_tv);
		codeView.setText("产品公司");

		// Starts the load chain at once; the spinner is filled only after both chained replies are
		// in.
		queryCodes();
		return view;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.wellebex.otc.base.OTCOpen#handleEvent(com.wellebex.armo.sdk
	 * .interfaces.event.INetworkEvent)
	 */
	@Override
	public void handleEvent(INetworkEvent result) {
		// The base handler sees every event first; the ids below then add this page's own steps.
		super.handleEvent(result);

		switch (result.getFunctionId()) {
		case 10400:
			// 10400 hands a product query packet to the base through setCodesPacket.
			setCodesPacket(new FundProductQueryPacket(result.getMessageBody()));
			break;

		case 10420:
			processEntrustOpen(result);
			break;
		case 10450:
			processEntrustResultIsOpen(result);
			break;
		case 10601:
			processEntrustResultAllTa(result);
			break;
		case 415:
		    ClientInfoRequest info = new ClientInfoRequest(result.getMessageBody());

		    String organ = info.getOrganProp();
		    if (CommonUtils.isBlank(organ)) {
		        // A blank organ value is sent as 0.
		        organ = "0";
		    }

		    OpenAccountPacket openPac = new OpenAccountPacket();
		    // The organ value goes into organ_flag, and the company code stored by onSubmitOpen
		    // goes into prodta_no.
		    openPac.setStringValue("organ_flag", organ);
		    openPac.setProdtaNo(selectedCompanyCode);

		    MacsRequests.sendBusinessWith(openPac, getHandler(), false);
		    break;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.wellebex.otc.base.OTCOpen#queryCodes()
	 */
	@Override
	protected void queryCodes() {
		MacsRequests.sendBusinessWith(new ListResponse(), getHandler(), false);
	}

	/* 选择的产品公司代码. */
	private String selectedCompanyCode = "";
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.wellebex.otc.base.OTCOpen#onSubmitOpen(java.lang.String)
	 */
	@Override
	protected void onSubmitOpen(String companyCode) {
		// An empty code stops here with a toast and closes the progress dialog. Otherwise the code
		// is kept in selectedCompanyCode for use by the 415 reply, and client info is requested.
		if (TextUtils.isEmpty(companyCode)) {
			CommonUtils.showToast("请选择要开户的产品公司");
			getEntrustPage().dismissProgressDialog();
		} else {
		    selectedCompanyCode = companyCode;
		    MacsRequests.sendBusinessWith(new ClientInfoRequest(), getHandler(), false);
		}
	}

	/**
	 * Resets openedTaCodes, collects each non-empty prodta_no trimmed, then asks for the TA list
	 * with type 5, whose reply is filtered against this set.
	 */
	private void processEntrustResultIsOpen(INetworkEvent result) {
		// 获取已经开户的基金公司列表．
		if (openedTaCodes == null) {
			openedTaCodes = new ArrayList<String>();
		} else {
			openedTaCodes.clear();
		}
		ListResponse data = new ListResponse(result.getMessageBody());
		data.rewind();
		while (data.moveToNext()) {
			String code = data.getStringValue("prodta_no");
			// Null and empty codes are skipped; a code made only of spaces is kept and becomes an
			// empty string after trim.
			if (code != null && !code.equals("")) {
				openedTaCodes.add(code.trim());
			}

		}
		TaListPacket packet = new TaListPacket();
		packet.setTaType("5");
		MacsRequests.sendBusinessWith(packet, getHandler(), false);
	}

	/**
	 * Rebuilds codeList with only the companies whose trimmed prodta_no is not in openedTaCodes;
	 * for example, opened [A] with list [A, B] leaves [B].
	 */
	private void processEntrustResultAllTa(INetworkEvent result) {
		if (codeList == null) {
			codeList = new ArrayList<HashMap<String, String>>();
		} else {
			codeList.clear();
		}

		TaListPacket data = new TaListPacket(result.getMessageBody());
		data.rewind();
		while (data.moveToNext()) {
			HashMap<String, String> map = new HashMap<String, String>();
			String code = data.getStringValue("prodta_no").trim();

			// 取没有开户的基金公司显示．
			if (!openedTaCodes.contains(code)) {
				map.put("prodta_no", code);
				map.put("ta_shortname", data.getStringValue("ta_shortname").trim());
				codeList.add(map);
			}

		}

		// With nothing left, the spinner is cleared and disabled and a short toast shows;
		// otherwise the short names fill it through a SimpleAdapter.
		if (codeList.size() == 0) {
			codeSpinner.setAdapter(null);
			codeSpinner.setEnabled(false);
			Toast.makeText(getContext(), getContext().getString(R.string.no_securities_open), Toast.LENGTH_SHORT).show();
		} else {
			SimpleAdapter adapter = new SimpleAdapter(
					getContext(),
					codeList,	android.R.layout.simple_spinner_item,
					new String[] { "ta_shortname" },
					new int[] {	android.R.id.text1 });
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			codeSpinner.setAdapter(adapter);
		}
	}

	private void processEntrustOpen(INetworkEvent result) {
		OpenAccountPacket data = new OpenAccountPacket(result.getMessageBody());
		DialogUtils.showMessage(getContext(), "开户成功!");

		// 重新查询是否开户，如果已经开过户那么可开户的公司就少一个．
		queryCodes();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.wellebex.otc.base.OTCOpen#getEntrustConfirmMsg()
	 */
	@Override
	public ArrayList<DialogListItem> getEntrustConfirmMsg() {
		// A position below 0 means nothing is selected and gives null. Otherwise the selected
		// map's prodta_no and ta_shortname plus the fixed entrust mode make three confirmation
		// items.
		int postion = codeSpinner.getSelectedItemPosition();
		if (postion < 0) {
			return null;
		}

		HashMap<String, String> selected_code_map = codeList.get(postion);

		if (selected_code_map == null) {
			return null;
		}

		ArrayList<DialogListItem> mapList = new ArrayList<DialogListItem>();

		DialogListItem item = new DialogListItem("产品TA编号", selected_code_map.get("prodta_no"));
		mapList.add(item);

		item = new DialogListItem("产品公司", selected_code_map.get("ta_shortname"));
		mapList.add(item);

		item = new DialogListItem("委托方式", "开户");
		mapList.add(item);

		return mapList;

	}

	@Override
	public TradeEntrustMainView onCreateEntrustMain() {
		// The page is built by onCreateEntrustViews instead; the list-query hooks return null and
		// view actions are ignored.
		return null;
	}

	@Override
	public DatasetBizPacket onListQuery() {
		return null;
	}

	@Override
	public String getListParam() {
		return null;
	}

	@Override
	public void onEntrustViewAction(Action action) {

	}

	@Override
	public boolean checkEtcContract() {
		return false;
	}
}
