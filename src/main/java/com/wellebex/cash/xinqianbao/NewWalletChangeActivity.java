/*
 * Lets the user move a wallet's money from its current product to another cash product. Startup
 * reads the current product's details from the launching intent, fills the header and requests the
 * fund list (7413). The network handler keeps only cash products other than the current one in
 * itemBaseMap, then builds the list adapter. Each adapter refresh asks for per-product limits
 * (10610), and each limits reply starts a yield load whose result goes to the second handler. A
 * list tap sets mPosition; the register button confirms through a dialog and hands the chosen item
 * to NewWalletOpenHelper, and success leads to the agreement screen.
 */
package com.wellebex.cash.xinqianbao;


import com.wellebex.common.network.MacsRequests;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;
import com.wellebex.armo.sdk.common.busi.trade2.FundQueryRequest;
import com.wellebex.armo.sdk.common.busi.trade2.FundShareTransfer;
import com.wellebex.armo.sdk.common.busi.fund.FundInfoQuery;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.cash.R;
import com.wellebex.cash.xinqianbao.base.ListItemBase;
import com.wellebex.cash.xinqianbao.base.NewProductReplaceAdapter;
import com.wellebex.cash.xinqianbao.base.FundYieldHelper;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.business.hswidget.toastdialog.ToastDialog;
import com.wellebex.winner.business.hswidget.toastdialog.ToastDialogCallBack;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.model.RatioInfo;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.TradeUtils;
import com.wellebex.winner.trade.views.OkAndCancelDialog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 更换投资产品
 */
public class NewWalletChangeActivity extends AbstractTradeActivity implements View.OnClickListener{

	private Intent intent;
	private String fundCode;
	private String fundName;
	private String newInterestRate;
	private String miniMoney;
	/**
	 * Like miniMoney and append, this is only used to fill the purchase tip text.
	 */
	private String max_pdshare;
	private String append;
	private CheckBox newItemCb;
	private ListView newChangList;
	private NewProductReplaceAdapter replaceAdapter;
	private String inforOrganProp;
	/**
	 * Keys run 0..rowCount-1 with no gaps because each put uses rowCount and then increments it.
	 * Every loop that calls get(i) up to size() depends on this.
	 */
	public Map<Integer, ListItemBase> itemBaseMap = new HashMap<Integer, ListItemBase>();
	private int rowCount = 0;
	/**
	 * Codes of cash products; a 7413 row is listed only if its code is in this array.
	 */
	private String[] cashArray;
	/**
	 * Latest 7413 result. After the handler's loop its row index is left on the last row, and it
	 * is passed as-is to startCheck.
	 */
	private FundInfoQuery query7413;
	private FundQueryRequest query7470;
	/**
	 * Set by any list tap; it lets the register button accept the item at mPosition even if that
	 * item's own flag is false.
	 */
	private boolean isParent;
	/**
	 * Filled by the helper's electronicContract callback and forwarded to the agreement screen.
	 */
	private boolean isElectronicContract;

	@Override
	protected void onSetContentView(Context context, ViewGroup group) {
		View.inflate(context, R.layout.new_wallet_change_activity, getMainLayout());
	}

	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();

		// A value of "1" makes the 10610 handler read the organisation limit fields instead of the
		// personal ones.
		inforOrganProp = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getOrganProp();
		// 现金宝产品查询
		cashArray = TradeUtils.getFinancialProducts(false);
		// 接收传值
		intent = getIntent();
		fundCode = intent.getStringExtra("fundCode");
		fundName = intent.getStringExtra("fundName");
		newInterestRate = intent.getStringExtra("newInterestRate");
		miniMoney = intent.getStringExtra("mini_money");
		max_pdshare = intent.getStringExtra("max_pdshare");
		append = intent.getStringExtra("append");
		initView();
		querySecumProdCode();
	}

	private void initView() {
		findViewById(R.id.new_quotation).setVisibility(View.GONE);
		findViewById(R.id.new_new_wallet_product_item).setOnClickListener(this);
		newItemCb = (CheckBox) findViewById(R.id.new_item_cb);
		newChangList = (ListView) findViewById(R.id.new_chang_list);
		findViewById(R.id.new_register_btn).setOnClickListener(this);
		((TextView) findViewById(R.id.new_name)).setText(fundName);
		((TextView) findViewById(R.id.new_code)).setText(fundCode);
		((TextView) findViewById(R.id.new_interest_rate)).setText(newInterestRate);
		// Placeholders are replaced in place. With miniMoney "100", append "10" and max_pdshare
		// "50000", the text reads 首次最低100元起购，追加最低10元起购，单帐户每日限额50000元.
		String strTis = "首次最低+元起购，追加最低=元起购，单帐户每日限额-元";
		strTis = strTis.replace("+", miniMoney).replace("-", max_pdshare).replace("=", append);
		((TextView) findViewById(R.id.new_tisi_tv)).setText(strTis);
	}

	/**
	 * Runs only after the 7413 reply, so replaceAdapter stays null until then.
	 */
	private void initData() {
		// The current product starts selected, so register refuses until a list item is chosen.
		newItemCb.setChecked(true);

		replaceAdapter = new NewProductReplaceAdapter(this, itemBaseMap, new NewProductReplaceAdapter.UpdateItemView() {

			@Override
			public void onRefreshDataView() {
				// 新钱包收益率查询
				if (!isRefreshDataView) {
					// Sends one 10610 request per listed product. The callback keeps sending on
					// every refresh until the yield handler sets isRefreshDataView.
					for (int i = 0; i < itemBaseMap.size(); i++) {
						EntrustRequest request = new EntrustRequest(10610);
						request.setStringValue("prod_code", itemBaseMap.get(i).getNewProdCode());
						MacsRequests.sendBusiness(request, mHandler);
					}
				}
			}
		});
		newChangList.setAdapter(replaceAdapter);
		// 点击列表事件
		newChangList.setOnItemClickListener(itemClickListener);
		// 7470接口
		FundQueryRequest fundQuery = new FundQueryRequest();
		fundQuery.setFundCode(fundCode);
		// The 7470 reply is only stored in query7470.
		MacsRequests.sendBusinessWith(fundQuery, mHandler, true);
	}

	private FundYieldHelper fundYieldHelp;
	private int mPosition;

	/**
	 * 选中列表中的替换产品
	 */
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The list position doubles as the map key because keys match positions.
			mPosition = position;
			if (newItemCb.isChecked()) {
				newItemCb.setChecked(false);
			}
			// Clearing every flag and then setting one keeps a single selection, with the
			// current-product checkbox unchecked.
			for (int i = 0; i < itemBaseMap.size(); i++) {
				itemBaseMap.get(i).setNewItemCb(false);
			}

			ListItemBase listItemBase = itemBaseMap.get(position);
			if (itemBaseMap != null) {
				listItemBase.setNewItemCb(true);
			}
			isParent = true;
			replaceAdapter.notifyDataSetChanged();
		}
	};

	private void querySecumProdCode() {
		// 获取新产品代码进行数据查询 (the product list, 7413, that the handler reads)
		TradeRequests.queryFundInfo(mHandler);
	}

	@Override
	public CharSequence getCustomeTitle() {
		return "更换投资产品";
	}

	@Override
	public void onClick(View v) {
		// Tapping the current-product row reselects it and clears all list flags. mPosition is
		// left unchanged, but the checked box then blocks register.
		if (v.getId() == R.id.new_new_wallet_product_item) {
			if (!newItemCb.isChecked()) {
				newItemCb.setChecked(true);
				for (int i = 0; i < itemBaseMap.size(); i++) {
					itemBaseMap.get(i).setNewItemCb(false);
				}
				replaceAdapter.notifyDataSetChanged();
			}
		}
		if (v.getId() == R.id.new_register_btn) {
			// Proceeds only when an item exists at mPosition, it is selected or a list tap
			// happened, and the current product is not checked.
			if (itemBaseMap.get(mPosition) != null && (itemBaseMap.get(mPosition).isNewItemCb() || isParent) && !newItemCb.isChecked()) {
				String prodName = itemBaseMap.get(mPosition).getNewProdName();
				new OkAndCancelDialog(this, "是否将新钱包资金投向更换为", prodName, "确定", callBack, "取消", null).show();
			} else {
				CommonUtils.showToast("请勾选您要替换的产品");
			}
		}
	}

	// dialog回调
	ToastDialogCallBack callBack = new ToastDialogCallBack() {
		@Override
		public void onOkClick() {
			// Created on the first confirmation and reused afterwards. Its callbacks read
			// mPosition when they fire, not when the helper was built.
			if (newWalletOpenHelper == null) {
				newWalletOpenHelper = new NewWalletOpenHelper(NewWalletChangeActivity.this, new NewWalletOpenHelper.NewWalletOpenInterface() {

					@Override
					public void defeatToast() {
						// Opens the agreement screen with the same extras as the 7476 success
						// path, then closes this screen and the profit screen.
						Intent intent = new Intent(NewWalletChangeActivity.this, NewWalletAgreementActivity.class);
						intent.putExtra("ListItemBase", itemBaseMap.get(mPosition));
						intent.putExtra("title", "产品协议");
						intent.putExtra("display", "0");
						intent.putExtra("isElectronicContract", isElectronicContract);
						intent.putExtra("electronic_signature_agreement", "product_introduce");
						startActivity(intent);
						// 关闭上一个界面
						if (NewWalletProfitActivity.newWalletProfitActivity != null)
							NewWalletProfitActivity.newWalletProfitActivity.finish();
						NewWalletChangeActivity.this.finish();
					}
					@Override
					public void electronicContract(boolean isElectronic) {
						isElectronicContract = isElectronic;
					}
				});

			}
			// Uses the selected item and the latest 7413 result.
			newWalletOpenHelper.startCheck(itemBaseMap.get(mPosition), query7413);
		}

		@Override
		public void onCancelClick() {
		}

		@Override
		public void onDismiss() {
		}
	};

	boolean isRefreshDataView;
	NewWalletOpenHelper newWalletOpenHelper;
	@SuppressLint("HandlerLeak")
	HsHandler mHandler = new HsHandler() {
		@Override
		public void hsHandleMessage(Message msg) {
			INetworkEvent event = (INetworkEvent) msg.obj;
			byte[] data = event.getMessageBody();
			final int functionId = event.getFunctionId();
			if (functionId == 7413) {// 7413接口
				query7413 = new FundInfoQuery(data);
				String fundCode;
				ListItemBase itemBase;
				for (int i = 0; i < query7413.getRowCount(); i++) {
					query7413.setRowIndex(i);
					// 1. 除去新钱包产品，剩下的为在售产品
					if (!query7413.getFundCode().equals(NewWalletChangeActivity.this.fundCode)) {
						// 2. 在售产品中再去除非现金宝
						for (int j = 0; j < cashArray.length; j++) {
							// 3. 最终添加所有的现金宝产品进行替换
							if (query7413.getFundCode().equals(cashArray[j])) {
								fundCode = query7413.getFundCode();
								// 新产品其他信息都不确定,不赋值
								itemBase = new ListItemBase(i, query7413.getFundName(), fundCode, query7413.getFundCompany(), query7413.getChargeType(),
										query7413.getStringValue("end_date"), 0.0, "", append, "", false, false, false, false, false, false);
								// The key is the running count, not i; i (the 7413 row index) goes
								// into the ListItemBase as its first argument.
								itemBaseMap.put(rowCount, itemBase);
								rowCount++;
							}
						}
					}
				}
				// initData runs from a posted Runnable after this message has been handled.
				post(new Runnable() {
					@Override
					public void run() {
						initData();
					}
				});
			} else if (functionId == 7470) {// 7470接口
				query7470 = new FundQueryRequest(data);

			} else if (functionId == 7476) {
				FundShareTransfer fundShareTransfer = new FundShareTransfer(data);
				String error_no = fundShareTransfer.getErrorNo();
				// An error_no of "0" or empty counts as success; anything else shows the server's
				// error text.
				if ("0".equals(error_no) || ("").equals(error_no)) {
					// 跳转到协议签署界面
					Intent intent = new Intent(NewWalletChangeActivity.this, NewWalletAgreementActivity.class);
					intent.putExtra("ListItemBase", itemBaseMap.get(mPosition));
					intent.putExtra("title", "产品协议");
					intent.putExtra("display", "0");
					intent.putExtra("isElectronicContract", isElectronicContract);
					intent.putExtra("electronic_signature_agreement", "product_introduce");
					startActivity(intent);

					// 关闭上一个界面
					if (NewWalletProfitActivity.newWalletProfitActivity != null)
						NewWalletProfitActivity.newWalletProfitActivity.finish();
					NewWalletChangeActivity.this.finish();
				} else {
					// 提示对话框
					new ToastDialog(NewWalletChangeActivity.this, fundShareTransfer.getErrorInfo(), R.drawable.fail_bg, null).show();
				}
			} else if (functionId == 10610) {
				String prodCode;
				String maxQuota;
				String minSize;
				String machPace;
				EntrustRequest entrustRequest = new EntrustRequest(data);
				maxQuota = entrustRequest.getStringValue("max_pdshare");
				prodCode = entrustRequest.getStringValue("prod_code");
				// Organisation accounts take their minimum and step from the org fields, and
				// others from the personal ones. max_pdshare is read the same way for both.
				if (inforOrganProp.equals("1")) {
					minSize = entrustRequest.getStringValue("min_orgfapp_balance");
					machPace = entrustRequest.getStringValue("org_lowlimit_balance2");

				} else {
					minSize = entrustRequest.getStringValue("min_perfapp_balance");
					machPace = entrustRequest.getStringValue("min_share2");
				}
				
				ListItemBase itemBase;
				// Every entry with a matching code gets the limits, so duplicate codes are all
				// updated.
				for (int i = 0; i < itemBaseMap.size(); i++) {
					itemBase = itemBaseMap.get(i);
					if (prodCode.equals(itemBase.newProdCode)) {
						itemBase.setMinsize(minSize);
						itemBase.setMaxQuota(maxQuota);
						itemBase.setMachPace(machPace);
					}
				}
				// Each 10610 response replaces fundYieldHelp. The yield handler checks the list that
				// came with the message, the one of the helper that answered.
				fundYieldHelp = new FundYieldHelper(prodCode);
				// Yield results are delivered to the plain handler below, not to mHandler.
				fundYieldHelp.setHandler(handler);
				fundYieldHelp.loadYieldData(0);
			}
		}

		@Override
		public void errorResult() {
		}
	};
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Unchecked cast; msg.obj is expected to be a list of RatioInfo.
			List<RatioInfo> yieldList = (List<RatioInfo>) msg.obj;
			// 加载新钱包的七日年化收益率
			if (msg.what == 0) {
				if (yieldList != null && yieldList.size() > 0) {
					for (int i = 0; i < itemBaseMap.size(); i++) {
						ListItemBase itemBase = itemBaseMap.get(i);
						// 只比对收益列表中的第一条记录
						Iterator<RatioInfo> iterator = yieldList.iterator();
						if (iterator.hasNext()) {
							RatioInfo ratioInfo = iterator.next();
							// The first record's note identifies the product, but the rate shown
							// comes from the last record. For a 7-record list, that is index 6.
							if (itemBase.getNewProdCode().equals(ratioInfo.getNote())) {
								// Once any yield has been applied, later adapter refreshes stop
								// sending 10610 requests.
								isRefreshDataView = true;
								itemBase.setNewInterestRate(yieldList.get(yieldList.size() - 1).getValue());// 七日年化
								if (replaceAdapter != null){
									replaceAdapter.notifyDataSetChanged();
								}
							}
						}
					}
				}
			}
		}
	};
}
