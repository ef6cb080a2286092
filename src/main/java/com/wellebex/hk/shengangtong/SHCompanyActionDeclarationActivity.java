/*
 * Declaration screen for company actions such as acquisitions, dividend options, rights
 * subscriptions and public offers. On start it builds the business-type list, reads the "S" stock
 * account and, when counter_type is 2, asks for holdings. Holdings replies fill the list and are
 * kept in packet; tapping a row copies its codes into the form. The submit button validates the
 * form, asks for confirmation and sends an HkszEntrust. mHandler takes both the submit reply and
 * the holdings reply. The businessType labels and the businessTypes entries are both read by
 * spinner position, so they must keep the same order.
 */
package com.wellebex.hk.shengangtong;


import com.wellebex.common.network.MacsRequests;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.common.busi.stock.HkszEntrust;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.hk.R;
import com.wellebex.hk.business.TradeBusinessFactory;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog;
import com.wellebex.winner.business.hswidget.keyboard.MySoftKeyBoard;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.biz.query.TradeQueryBusiness;
import com.wellebex.winner.trade.biz.query.view.MenuItem;
import com.wellebex.winner.trade.biz.query.view.OnItemMenuClickListener;
import com.wellebex.winner.trade.biz.query.view.QueryItem;
import com.wellebex.winner.trade.biz.query.view.TitleListView;
import com.wellebex.winner.trade.biz.query.view.TitleListViewAdapter;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 港股通--公司行为申报页面（收购保管、红利选择权和配股认购）
 */
public class SHCompanyActionDeclarationActivity extends AbstractTradeActivity {
	private EditText company_code_et, zhengquan_code_et, declaration_count_et, quanyi_code_et;
	private TextView code_tv, authority_tv;
	private Button declarationBtn;
	/**
	 * The spinner shows these labels. Submission reads businessTypes at the same index, so both
	 * lists must match in length and order.
	 */
	private String[] businessType = null;
	private ArrayList<BusinessType> businessTypes = new ArrayList<BusinessType>();
	private TradeQueryBusiness mQueryBiz;
	private TitleListViewAdapter mAdapter;
	private TitleListView mTradeQueryListView;
	private Spinner mSpinner;
	/**
	 * Holds the last holdings response. It stays null until the first reply to function 124
	 * arrives.
	 */
	private CodeQueryResponse packet;
	private String info_kind;
	private String accountHK;//股东代码

	@Override
	protected void onSetContentView(Context ctx, ViewGroup layoutContainer) {
		View.inflate(ctx, R.layout.trade_stock_hk_company_action_vote_layout, getMainLayout());
	}

	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();
		// Turns holdings replies into list rows and a title in processStocksHolds.
		mQueryBiz = TradeBusinessFactory.createTradeQueryBusiness("");
		// Must run before loadView, which builds the spinner adapter from the businessType array.
		initBusinessType();
		
		accountHK = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getStockAccount(
				"S", 0);
		// An empty string is used when there is no "S" account, so the entrust always gets a
		// non-null account.
		if (accountHK == null) {
			accountHK = "";
		}

		loadView();

		// For broker variant 10 the first load asks for business type "1", which is also the code
		// the spinner listener sends for position 0.
		if (AppConfigManager.getInstance().getParamConfig().getInt("counter_type") == 2) {
			String businessTypeCode = "";
			if (CommonUtils.isBrokerVariant10()) {
				businessTypeCode = "1";
			}
			requestChicang(businessTypeCode);
		}
	}

	private OnItemMenuClickListener listener = new OnItemMenuClickListener() {
		@Override
		public void onItemMenu(TitleListViewAdapter adapter, MenuItem menu,
				int menuPosition, int itemPosition) {
		}

		@Override
		public void onItem(int position) {
			// The tapped row index is used directly as a row of packet, so list rows and response
			// rows must share the same order.
			packet.setRowIndex(position);
			String stockCode = packet.getStringValue("stock_code");
			String authorityCode = packet.getStringValue("authority_code");
			String hkdc_corpbehavior_code = packet.getStringValue("hkdc_corpbehavior_code");
			info_kind = packet.getStringValue("info_kind");
			company_code_et.setText(hkdc_corpbehavior_code);
			zhengquan_code_et.setText(stockCode);
			// Variants 13 and 10 submit this authority code as the stock code.
			quanyi_code_et.setText(authorityCode);
		}
	};

	private void loadView() {
		// 交易软键盘弹出框
		mSoftKeyBoardForEditText = new MySoftKeyBoard(this, 0);
		mSoftKeyBoardForEditText.setContainer((ScrollView) findViewById(R.id.sv));

		company_code_et = (EditText) findViewById(R.id.trade_hk_company_code_et);
		code_tv = (TextView) findViewById(R.id.code_tv);
		authority_tv = (TextView) findViewById(R.id.authority_tv);

		zhengquan_code_et = (EditText) findViewById(R.id.trade_hk_zhengquan_code_et);
		quanyi_code_et = (EditText) findViewById(R.id.trade_hk_authority_code_et);
		declaration_count_et = (EditText) findViewById(R.id.trade_hk_declaration_count_et);
		// 软键盘绑定控件
		mSoftKeyBoardForEditText.bindEditText(company_code_et);
		mSoftKeyBoardForEditText.bindEditText(zhengquan_code_et);
		mSoftKeyBoardForEditText.bindEditText(declaration_count_et);

		mTradeQueryListView = (TitleListView) findViewById(R.id.trade_titlelist);
		if (mTradeQueryListView != null) {
			mAdapter = new TitleListViewAdapter(this);
			mTradeQueryListView.setAdapter(mAdapter);
			mTradeQueryListView.setOnItemMenuClickListener(listener);
		}
		if (AppConfigManager.getInstance().getParamConfig().getInt("counter_type") == 2) {
			// The holdings list is shown only for counter_type 2, the same case in which holdings
			// are requested.
			mTradeQueryListView.setVisibility(View.VISIBLE);
		} 
		mSpinner = (Spinner) findViewById(R.id.business_type);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.spinner_item_mktbuy, businessType);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); // 设置样式
		mSpinner.setAdapter(adapter); // 将adapter 添加到spinner中

		// Only variant 10 reloads holdings when the selection changes. Positions 0, 1 and 2 map to
		// "1", "6" and "U"; any other position sends no request.
		if (CommonUtils.isBrokerVariant10()) {
			mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					if (position == 0) {
						requestChicang("1");
					} else if (position == 1) {
						requestChicang("6");
					} else if (position == 2) {
						requestChicang("U");
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});
		}

		declarationBtn = (Button) findViewById(R.id.declaration);
		declarationBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// Nothing is sent unless validation passes and the user then presses "确定" in the
				// confirmation dialog.
				if (isCheck()) {
					DialogUtils.showTwoButtonDialog(SHCompanyActionDeclarationActivity.this, "提示", "确定提交申报?", "取消",
							new CommonSelectDialog.OnDialogClickListener() {
								@Override
								public void onClickListener(CommonSelectDialog dialog) {
									dialog.dismiss();
								}
							}, "确定", new CommonSelectDialog.OnDialogClickListener() {

								@Override
								public void onClickListener(CommonSelectDialog dialog) {
									dialog.dismiss();
									HkszEntrust hkszEntrust = new HkszEntrust();
									// Variants 13 and 10 send the authority code as the stock
									// code; every other variant sends the security code.
									if (CommonUtils.isBrokerVariant13() || CommonUtils.isBrokerVariant10()) {
										hkszEntrust.setStockCode(quanyi_code_et.getText().toString().trim());
									} else {
										hkszEntrust.setStockCode(zhengquan_code_et.getText().toString().trim());
									}
									hkszEntrust.setHkdcCorpbehaviorCode(company_code_et.getText().toString().trim());
									hkszEntrust.setExchangeType("S");
									// The business code and entrust type both come from the entry
									// at the spinner index. For example, position 1 in the dfzq
									// list gives "SGBG" with entrust type "3".
									hkszEntrust.setHkszBusinessType(businessTypes.get(mSpinner.getSelectedItemPosition()).businessCode);
									hkszEntrust.setEntrustType(businessTypes.get(mSpinner.getSelectedItemPosition()).operationType);
									hkszEntrust.setStockAccount(accountHK);
									hkszEntrust.setEntrustAmount(declaration_count_et.getText().toString().trim());
									MacsRequests.sendBusiness(hkszEntrust, mHandler);
									// The button stays disabled until mHandler gets a reply or an
									// error, which blocks repeat submissions while one is pending.
									declarationBtn.setEnabled(false);
								}
							});
				}
			}
		});
	}

	/**
	 * 判断输入框的合法性
	 */
	private boolean isCheck() {
		// An empty warning means the form is valid. The checks run in order and only the first
		// failure is reported. For the count, only an empty value or the exact text "0" is
		// rejected.
		String warnning = "";
		if ("".equals(company_code_et.getText().toString().trim())) {
			warnning = "公司行为代码不能为空!";
		} else if ("".equals(zhengquan_code_et.getText().toString().trim())) {
			warnning = "证券代码不能为空!";
		} else if ((CommonUtils.isBrokerVariant13() || CommonUtils.isBrokerVariant10())
				&& "".equals(quanyi_code_et.getText().toString().trim())) {
			warnning = "权益代码不能为空!";
		} else if ("".equals(declaration_count_et.getText().toString().trim())) {
			warnning = "申报数量应大于0!";
		} else if ("0".equals(declaration_count_et.getText().toString().trim())) {
			warnning = "申报数量应大于0!";
		}

		// The empty string ends only with the empty string, so this is true exactly when no check
		// set a warning.
		if ("".endsWith(warnning)) {
			return true;
		} else {
			DialogUtils.showDialogWithTitle(this, "提示", warnning, "确定", new CommonSelectDialog.OnDialogClickListener() {
				@Override
				public void onClickListener(CommonSelectDialog dialog) {
					dialog.dismiss();
				}
			});
		}
		return false;
	}

	/**
	 * 清理页面数据
	 */
	private void clearData() {
		// The authority code field is not cleared here.
		company_code_et.setText("");
		zhengquan_code_et.setText("");
		declaration_count_et.setText("");
	}

	/**
	 * When isbgclk is true, a cancel button with no listener is added next to the confirm button.
	 */
	private void showDialog(final String title, final String message, final DialogInterface.OnClickListener btnlistener, final boolean isbgclk) {
		if (isbgclk) {
			new AlertDialog.Builder(SHCompanyActionDeclarationActivity.this).setTitle(title).setMessage(message)
					.setPositiveButton("确定", btnlistener).setNegativeButton("取消", null).create().show();
		} else {
			new AlertDialog.Builder(SHCompanyActionDeclarationActivity.this).setTitle(title).setMessage(message)
					.setPositiveButton("确定", btnlistener).create().show();;
		}
	}

	/**
	 * Every reply or error re-enables the submit button. Function 9993 is the declaration reply
	 * and 124 is the holdings reply.
	 */
	private HsHandler mHandler = new HsHandler() {
		@Override
		public void errorResult() {
			declarationBtn.setEnabled(true);
		}

		@Override
		public void hsHandleMessage(Message msg) {
			declarationBtn.setEnabled(true);
			final INetworkEvent event = (INetworkEvent) msg.obj;
			if (9993 == event.getFunctionId()) {
				// The message body is parsed to read the entrust number shown to the user. The
				// form is cleared only when the user dismisses that dialog.
				HkszEntrust entrust = new HkszEntrust(event.getMessageBody());
				DialogUtils.showDialogWithTitle(SHCompanyActionDeclarationActivity.this, "提示",
						"申报成功,请求号为:" + entrust.getEntrustNo(), "确定",
						new CommonSelectDialog.OnDialogClickListener() {
							@Override
							public void onClickListener(CommonSelectDialog dialog) {
								clearData();
								dialog.dismiss();
							}
						});
			} else if (124 == event.getFunctionId()) {
				processStocksHolds(event);
			}
		}
	};

	/**
	 * 根据选中的业务点返回业务类型代码
	 */
	private String getBusinessType() {
		// Maps spinner positions 0 to 3 to business codes in the same order as the non-dfzq list;
		// any other position gives "".
		String businessTypeCode = "";
		switch (mSpinner.getSelectedItemPosition()) {
			case 0:
				businessTypeCode = "SGBG";
				break;
			case 1:
				businessTypeCode = "QPSB";
				break;
			case 2:
				businessTypeCode = "PGRG";
				break;
			case 3:
				businessTypeCode = "H64";
				break;
			default:
				break;
		}
		return businessTypeCode;
	}

	/**
	 * One spinner choice. operationType is sent as the entrust type: "0" declares, "3" cancels and
	 * "1" queries. businessCode is sent as the business type.
	 */
	class BusinessType {
		String label;
		String operationType;
		String businessCode;

		public BusinessType(String label, String operationType, String businessCode) {
			this.label = label;
			this.operationType = operationType;
			this.businessCode = businessCode;
		}
	}

	/**
	 * 获取股东持仓总的方法
	 */
	private void requestChicang(String businessType) {
		// Requests function 124, whose reply mHandler passes to processStocksHolds.
		CodeQueryResponse request = new CodeQueryResponse(103, 124);
		request.setStringValue("exchange_type", "S");
		// The business_type field is left out when the argument is empty, so counters other than
		// variant 10 get an unfiltered query.
		if (!TextUtils.isEmpty(businessType)) {
			request.setStringValue("business_type", businessType);
		}
		MacsRequests.sendBusinessWith(request, mHandler, true);
	}

	private void processStocksHolds(final INetworkEvent event) {
		CodeQueryResponse datagram = new CodeQueryResponse(event.getMessageBody());
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The list and packet are updated on the UI thread. packet is replaced only when
				// the adapter exists, so row taps read the same response that filled the list.
				List<QueryItem> list = mQueryBiz.getItems(event);
				if (mAdapter != null) {
					mAdapter.setItems(list);
					mAdapter.setTitle(mQueryBiz.getTitle());
					mTradeQueryListView.initTitle(mAdapter);
					mAdapter.notifyDataSetChanged();
					packet = new CodeQueryResponse(event.getMessageBody());
				}
			}
		});
	}

	/**
	 * 初始化业务点名称和businessTypes
	 */
	private void initBusinessType() {
		// The dfzq app type gets twelve entries: four businesses, each with declare ("0"), cancel
		// ("3") and query ("1").
		if ("dfzq".equals(AppConfigManager.getInstance().getAppType())) {
			businessType = new String[]{"公司收购申报业务", "公司收购撤销申报", "公司收购查询申报",
					"公开招股申报业务", "公开招股撤销申报", "公开招股查询申报",
					"供股行权申报业务", "供股行权撤销申报", "供股行权查询业务",
					"红利现金选择权申报", "红利现金选择权撤销申报", "红利现金选择权查询申报"};
			businessTypes.add(new BusinessType("公司收购申报业务", "0", "SGBG"));
			businessTypes.add(new BusinessType("公司收购撤销申报", "3", "SGBG"));
			businessTypes.add(new BusinessType("公司收购查询申报", "1", "SGBG"));
			businessTypes.add(new BusinessType("公开招股申报业务", "0", "H64"));
			businessTypes.add(new BusinessType("公开招股撤销申报", "3", "H64"));
			businessTypes.add(new BusinessType("公开招股查询申报", "1", "H64"));
			businessTypes.add(new BusinessType("供股行权申报业务", "0", "PGRG"));
			businessTypes.add(new BusinessType("供股行权撤销申报", "3", "PGRG"));
			businessTypes.add(new BusinessType("供股行权查询业务", "1", "PGRG"));
			businessTypes.add(new BusinessType("红利现金选择权申报", "0", "QPSB"));
			businessTypes.add(new BusinessType("红利现金选择权撤销申报", "3", "QPSB"));
			businessTypes.add(new BusinessType("红利现金选择权查询申报", "1", "QPSB"));
		} else {
			// The other app types get three declare-only entries. A public-offer entry is added as
			// a fourth when counter_type is 3.
			businessTypes.add(new BusinessType("收购保管", "0", "SGBG"));
			businessTypes.add(new BusinessType("红利选择权申报", "0", "QPSB"));
			businessTypes.add(new BusinessType("配股认购", "0", "PGRG"));
			if (AppConfigManager.getInstance().getParamConfig().getInt("counter_type") == 3) {
				businessType = new String[]{"收购保管", "红利选择权申报", "配股认购", "公开招股"};
				businessTypes.add(new BusinessType("公开招股", "0", "H64"));
			} else {
				businessType = new String[]{"收购保管", "红利选择权申报", "配股认购"};
			}
		}
	}
}
