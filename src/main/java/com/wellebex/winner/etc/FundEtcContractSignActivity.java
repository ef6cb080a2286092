/*
 * Shows the funds whose electronic contracts the account can still sign, lets the user read and
 * accept each contract document in a dialog, and then sends the signing request. Server replies
 * come in through handleMessageData, which builds the list with header rows and a readable
 * fund-type column, and through handleOtherData, which removes funds already signed and drops a
 * row once signing succeeds. A row click stores mCurrentIndex and opens the dialog. 同意 leads to a
 * confirmation, then to one of three checks chosen by staRiskType and the new-rules switch, and
 * each check ends in signEtcContract. tradeQuery is a shared cursor: each step reads whatever row
 * is current, so the row index must be set before any value is read.
 */
package com.wellebex.winner.etc;


import com.wellebex.common.network.MacsRequests;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.t2sdk.interfaces.share.dataset.IDataset;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.NumberUtils;
import com.wellebex.common.utils.tips.MessageTips;
import com.wellebex.winner.fund.R;
import com.wellebex.winner.trade.base.TradeListActivity;
import com.wellebex.winner.trade.biz.adequacy.special.AdequacyHelper;
import com.wellebex.winner.trade.biz.adequacy.special.AdequacyUtils;
import com.wellebex.winner.trade.biz.adequacy.special.STAHelperData;
import com.wellebex.winner.trade.biz.adequacy.special.STAdequacyHelperListener;
import com.wellebex.winner.trade.biz.adequacy.special.STAdequacyListener;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.views.WinnerDialog;
import com.wellebex.winner.trade.views.item.SixTradeButtonView;
import com.wellebex.winner.utils.FundNewRulesHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 电子合同签署界面
 * 
 */
public class FundEtcContractSignActivity extends TradeListActivity<SixTradeButtonView> {
	/**
	 * Rebuilt by showSignDialog on every row click, and hidden and shown again around reading a
	 * document in risk-retest mode.
	 */
	private WinnerDialog mSignDialog;
	/**
	 * Fund codes whose status is "0" in the 7439 reply; removeSignedRows uses it to drop non-"m"
	 * rows.
	 */
	private List<String> mSignedDatas;
	/**
	 * Stays null until the 7439 reply arrives; handleMessageData checks it to decide whether it
	 * can filter and show the list yet.
	 */
	private DatasetBizPacket mSignedTable;
	/**
	 * Row of the button the user clicked; set to -1 after a successful signing.
	 */
	private int mCurrentIndex;
	/**
	 * Read once at init; "dfzq" switches both funcId and the request sent by loadData.
	 */
	private String appType = "";
	/**
	 * One agree box per valid contract entry, in dialog order, so in risk-retest mode position i
	 * matches agreementUrls entry i.
	 */
	private List<CheckBox> mAgreeBoxList;
	private int staRiskType = 0; // 风险重测标记。0:老规则；1：风险重测
	private AdequacyHelper stAdequacyHelper;// 风险重测帮助类
	private FundNewRulesHelper mFundNewRulesHelper;
	private String fundCode;
	private String fundName;
	/**
	 * Each entry is {title, url} after the fund code is filled in; it is filled only in
	 * risk-retest mode, and the view tags index into it.
	 */
	private List<String[]> agreementUrls; // 电子合同说明链接集合
	@Override
	protected void onSetContentView(Context context, ViewGroup group) {
		// The list screen reuses the withdraw layout, inflated into the main layout of the base
		// list activity.
		View.inflate(context, R.layout.trade_withdraw_activity, getMainLayout());
	}
	
	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();
		appType = AppConfigManager.getInstance().getParamConfig().getString("app_type");
		// The two funcId values pick which list query this screen uses; the "dfzq" one, 7413, is
		// also the one handleMessageData filters by contract_type.
		if (appType.equals("dfzq")) {
			funcId = 7413;
		} else {
			funcId = 653;
		}
		if (CommonUtils.isBrokerVariant4()) {
			staRiskType = 1;
		}
		mTosatMessage = "当前您没有可签署基金！";
		mTitleResId = "1-21-15-1";
		mShowButton = true;
		if (staRiskType == 1) {
			stAdequacyHelper = new AdequacyHelper(this);
		} else if(isSupportFundNewRules()){
			// With is_choice "true" the list is fetched at once, as in loadData's non-"dfzq"
			// branch; otherwise mFundNewRulesHelper is started first.
			final String isChoice = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getParams().get("is_choice");
			// 基金新规处理
			mFundNewRulesHelper = new FundNewRulesHelper(this, handler);
			
			if (isChoice != null && isChoice.equals("true")) {
				showProgressDialog();// 显示进程对话框
				TradeRequests.queryFundCommodity(false, mHandler);
				// The trade-status query is sent only while no list data is held, so a screen that
				// already has rows does not send it again.
				if (tradeQuery == null) {
					TradeRequests.queryTradeStatus(mHandler);
				}
			} else {
				mFundNewRulesHelper.start();
			}
		}
	}
	
	/**
	 * The same requirement key also decides, in confirmListener, whether the risk level appears in
	 * the confirmation text.
	 */
	private boolean isSupportFundNewRules(){
		return AppConfigManager.getInstance().getRequirementConfig().isEnabled("1-21-5-13");
	}
	
	/**
	 * Given to FundNewRulesHelper; any message delivered here signs the current row, so it must
	 * only be sent once the new-rules check has let signing go ahead.
	 */
	private  Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			signEtcContract();
		}
	};
	
	@Override
	public String getButtonName() {
		return "签署";
	}

	private View.OnClickListener operateClickListener;

	@Override
	public View.OnClickListener getListener() {
		// Built on first use and shared by every row button; each button's tag must hold its row
		// index as an Integer.
		if (operateClickListener == null) {
			operateClickListener = new View.OnClickListener() {
				public void onClick(View v) {
					// Moving tradeQuery to the clicked row first lets showSignDialog and the later
					// listeners read that fund's fields.
					int index = (Integer) v.getTag();
					mCurrentIndex = index;
					tradeQuery.setRowIndex(index);
					showSignDialog();
				}
			};
		}
		return operateClickListener;
	}

	/**
	 * Returns true after sending the requests; the list is filled later when the replies reach
	 * handleMessageData and handleOtherData.
	 */
	protected boolean loadData() {
		showProgressDialog();// 显示进程对话框
		if (appType.equals("dfzq")) {
			MacsRequests.sendBusiness(new DatasetBizPacket(103, 7413), mHandler);
		} else {
			TradeRequests.queryFundCommodity(false, mHandler);
			if (tradeQuery == null) {
				TradeRequests.queryTradeStatus(mHandler);
			}
		}
		return true;
	}

	@Override
	protected void setListTitles(CodeQueryResponse listDS) {
		super.setListTitles(listDS);
		setTitleVisivility(5);
	}
	
	/**
	 * Runs every time any agree box changes, and enables 同意 only while all boxes are checked.
	 */
	private CompoundButton.OnCheckedChangeListener agreeCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Nothing to check when the dialog has no contract entries.
			if (mAgreeBoxList == null || mAgreeBoxList.size() == 0) {
				return;
			}
			// 风险重测时须先阅读协议才能勾选
			if (staRiskType == 1 && isChecked) {
                // In risk-retest mode the tag is the entry's index in agreementUrls, so it can be
                // used to look up the protocol name.
                String tag = buttonView.getTag().toString();
                if (NumberUtils.isNumeric(tag)) {
                    int index = Integer.parseInt(tag);
                    String protocolName = agreementUrls.get(index)[0];
                    String fundCompany = tradeQuery.getStringValue("fund_code");
                    // The read flag key is the prefix, then the fund code (held in the variable
                    // fundCompany), then the protocol name; for example fund 000001 and protocol X
                    // give "dianzihetong_server_protocol_pass000001X".
                    String flag = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getParams()
                            .get("dianzihetong_server_protocol_pass" + fundCompany + protocolName);
                    if (flag == null || flag.equals("0")) {
                        MessageTips.showMessage("请先阅读文件");
                        // Unchecking the box calls this listener again with isChecked false, and
                        // that call disables 同意 before this one finishes the same way.
                        buttonView.setChecked(false);
                    }
                }
			}
			boolean isAgreed = true;
			for (CheckBox box : mAgreeBoxList) {
				if (!box.isChecked()) {
					isAgreed = false;
					break;
				}
			}
			mSignDialog.getButton(DialogInterface.BUTTON1).setEnabled(isAgreed);
		}
	};

	private DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			if (which == DialogInterface.BUTTON_POSITIVE) {
				// Reselects the clicked row, because the cursor may have been moved since the
				// dialog was opened.
				tradeQuery.setRowIndex(mCurrentIndex);
				String fundCode = tradeQuery.getStringValue("fund_code");
				String fundName = tradeQuery.getStringValue("fund_name");
				String rstLevel = CommonUtils.getRiskLevelName(getWinnerApplication().getTradeLoginConfig().getSelectedAccount().getRiskLevel());
				AlertDialog.Builder builder = new AlertDialog.Builder(FundEtcContractSignActivity.this);
				builder.setTitle("提示");
				String message = "基金代码:" + fundCode + "\n基金名称：" + fundName;
				if (AppConfigManager.getInstance().getRequirementConfig().isEnabled("1-21-5-13")) {
					message += "\n客户风险等级：" + rstLevel;
				}
				builder.setMessage(message);
				// Only "是" continues toward signing; "否" just closes the prompt.
				builder.setPositiveButton("是", checkAgreeConditionClickListener);
				builder.setNegativeButton("否", null);
				builder.show();
			}
		}
	};
	/**
	 * 签署前检查风险等级匹配关系
	 */
	private DialogInterface.OnClickListener checkAgreeConditionClickListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			if (which == DialogInterface.BUTTON_POSITIVE) {
				// Three ways to sign: risk retest goes through the adequacy helper, the new rules
				// go through mFundNewRulesHelper, which reports back through handler, and
				// otherwise the contract is signed at once.
				if (staRiskType == 1) {
					final String fundCode = tradeQuery.getStringValue("fund_code");
					final String fundCompany = tradeQuery.getStringValue("fund_company");
					final String fundName = tradeQuery.getStringValue("fund_name");
					// Sends the [503] and [603] risk reminders for this fund before the adequacy
					// check starts.
					setStaMark();
					stAdequacyHelper.startWithListener(new STAHelperData(fundCode, fundCompany,
							fundName, STAHelperData.TYPE_XIANJINBAO), new STAdequacyListener() {
						public void onSucceed() {
							signEtcContract();
						}
					});
				} else if(isSupportFundNewRules()){
					final String fundCode = tradeQuery.getStringValue("fund_code");
					final String fundCompany = tradeQuery.getStringValue("fund_company");
					mFundNewRulesHelper.checkNewRules(fundCode, fundCompany, "");
				}else {
					signEtcContract();
				}
			}
		}
	};
	/**
	 * 阅读基金合同签署文件
	 */
	private View.OnClickListener readContractClickListener = new View.OnClickListener() {
		// View tags differ by mode: an index into agreementUrls when staRiskType is 1, and the
		// document URL otherwise.
		public void onClick(final View view) {
            if (staRiskType == 1) {
                String tag = view.getTag().toString();
                if (NumberUtils.isNumeric(tag)) {
                    int index = Integer.parseInt(tag);
                    String protocolName = agreementUrls.get(index)[0];
                    String url = agreementUrls.get(index)[1];
                    final Intent intent = new Intent();
                    intent.putExtra("key_url", url);
                    intent.putExtra("activity_title_key", protocolName);
                    intent.putExtra("server_protocol_type", 2);
                    intent.putExtra("fund_code", tradeQuery.getStringValue("fund_code"));
                    // Opens the document in a popup and hides the sign dialog while it is open.
                    // The dialog's boxes are kept, so checks already made stay in place when it
                    // comes back.
                    AdequacyUtils.showPopup("1-21-4-27-5", intent, FundEtcContractSignActivity.this, new STAdequacyHelperListener() {
                        @Override
                        public void onSucceed() {

                        }

                        @Override
                        public void onCallback(String msg) {

                        }

                        @Override
                        public void onCallback(String resultType, Intent resultIntent) {
                            // Shows the dialog again whatever the result is; the box is checked
                            // below only when the read flag is now "1".
                            mSignDialog.show();

                            Map<String, String> configVal = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getParams();
                            String protocolName = resultIntent.getStringExtra("activity_title_key");
                            // Despite its name, fundCompany holds the fund code, which matches the
                            // key showSignDialog builds.
                            String fundCompany = tradeQuery.getStringValue("fund_code");
                            for (int i = 0; i < agreementUrls.size(); ++i) {
                                // Matches on the title returned by the popup, not on the tag, to
                                // find which entry was read.
                                if (protocolName.equals(agreementUrls.get(i)[0])) {
                                    String flag = configVal.get("dianzihetong_server_protocol_pass" + fundCompany + protocolName);
                                    if (flag != null && flag.equals("1")) {
                                        ((TextView) view).setText("已读");
                                        // Checking the box runs agreeCheckedChangeListener, which
                                        // reads the flag again and enables 同意 once every box is
                                        // checked.
                                        mAgreeBoxList.get(i).setChecked(true);
                                        break;
                                    }
                                }
                            }
                        }
                    });
                    mSignDialog.hide();
                }
            } else {
                String url = view.getTag().toString();
                // An empty URL opens nothing.
                if (url.length() > 0) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri uri = Uri.parse(url);
                    intent.setData(uri);
                    startActivity(intent);
                }
            }
		}
	};

	private void showSignDialog() {
		// The dialog, agreementUrls and the boxes are rebuilt on every row click, so no state
		// carries over from a previous row.
		agreementUrls = new ArrayList<String[]>();
		mAgreeBoxList = new ArrayList<CheckBox>();
		mSignDialog = new WinnerDialog(this);
		mSignDialog.setTitle("电子合同相关介绍");
		LinearLayout contractLayout = new LinearLayout(this);
		contractLayout.setOrientation(LinearLayout.VERTICAL);
		// The config value lists entries separated by ";", each written as "title|url"; ofund_type
		// "m" or "M" uses the cash-product list instead.
		String electronContract = getWinnerApplication().getParamConfig().getString(
				"trade_electronic_contract");
		String ofundType = tradeQuery.getStringValue("ofund_type");
		Map<String, String> config =  AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getParams();
		if (ofundType.equals("m") || ofundType.equals("M")) {
			electronContract = getWinnerApplication().getParamConfig().getString(
					"trade_cash_financial_contract");
		}
		if (!TextUtils.isEmpty(electronContract)) {
			String[] contracts = electronContract.split(";");
			// Replaces the list made above; with no config value the empty list from above stays.
			mAgreeBoxList = new ArrayList<CheckBox>(contracts.length);
			for (int i = 0; i < contracts.length; i++) {
				String contract = contracts[i];
				if (!TextUtils.isEmpty(contract)) {
					// 分离电子合同和合同地址
					String[] contractMapping = contract.split("\\|");
					// An entry without a "|" part is skipped and gets no row and no agree box.
					if (contractMapping == null || contractMapping.length < 2) {
						continue;
					}
					String fudCode = tradeQuery.getStringValue("fund_code");
					// 替换基金代码
					contractMapping[1] = contractMapping[1].replace("xxxx", fudCode);
					View view = getLayoutInflater().inflate(R.layout.fund_etc_contract_item, null);
					TextView contractTitle = (TextView) view.findViewById(R.id.tract_title);
					contractTitle.setText(contractMapping[0]);
					contractTitle.setOnClickListener(readContractClickListener);

					Button contractRead = (Button) view.findViewById(R.id.tract_read);
					contractRead.setOnClickListener(readContractClickListener);

					CheckBox contractAgree = (CheckBox) view.findViewById(R.id.tract_agree);
					contractLayout.addView(view);
					contractAgree.setOnCheckedChangeListener(agreeCheckedChangeListener);
					// With risk retesting, tags hold the entry's position in agreementUrls for
					// lookups. Otherwise they hold the URL.
					if (staRiskType == 1) {
						String protocol = config
								.get("dianzihetong_server_protocol_pass" + fudCode + contractMapping[0]);
						// A protocol already marked read shows 已读 at once, but its box still
						// starts unchecked.
						if (protocol != null && protocol.equals("1")) {
							contractRead.setText("已读");
						}
						agreementUrls.add(contractMapping);
						// All three views share the index of the entry just added, so
						// agreementUrls.get(tag) returns this entry.
						contractTitle.setTag(agreementUrls.size() - 1);
						contractRead.setTag(agreementUrls.size() - 1);
						contractAgree.setTag(agreementUrls.size() - 1);
					} else {
						contractTitle.setTag(contractMapping[1]);
						contractRead.setTag(contractMapping[1]);
						contractAgree.setTag(contractMapping[1]);
					}
					mAgreeBoxList.add(contractAgree);
				}

			}
		}
		mSignDialog.setContentView(contractLayout);
		mSignDialog.setButton(DialogInterface.BUTTON1, "同意", confirmListener);
		mSignDialog.setButton(DialogInterface.BUTTON2, "取消", (DialogInterface.OnClickListener) null);
		if (!mSignDialog.isShowing()) {
			// The boxes here are new and unchecked, so in risk-retest mode 同意 starts enabled only
			// when there are no entries.
			if (staRiskType == 1) {
                boolean isAgreed = true;
                for (CheckBox box : mAgreeBoxList) {
                    if (!box.isChecked()) {
                        isAgreed = false;
                        break;
                    }
                }
                mSignDialog.show();
				mSignDialog.getButton(DialogInterface.BUTTON1).setEnabled(isAgreed);
			} else {
				// The boxes were just created, so clearing them only makes sure 同意 starts
				// disabled.
				if (mAgreeBoxList != null) {
					for (CheckBox box : mAgreeBoxList) {
						box.setChecked(false);
					}
				}
				mSignDialog.show();
				mSignDialog.getButton(DialogInterface.BUTTON1).setEnabled(false);
			}
		}
	}

    /**
     * Saves the fund code and name into fields for the reminder text, then sends the [503]
     * reminder and then the [603] one. Each uses a new plain Handler, whose default handleMessage
     * does nothing, so the replies are not read.
     */
    private void setStaMark() {
        fundCode = tradeQuery.getStringValue("fund_code");
        fundName = tradeQuery.getStringValue("fund_name");
        setStaMark503();
		String key = "[603]电子合同产品说明书、合同文本签署";
        String value = "产品代码:" + fundCode + ",产品名称:" + fundName;
        TradeRequests.sendRiskRemind(key + ":" + value, new Handler());
    }

    private void setStaMark503() {
        String key = "[503]电子合同风险揭示书签署";
        String value = "产品代码:" + fundCode + ",产品名称:" + fundName;
        TradeRequests.sendRiskRemind(key + ":" + value, new Handler());
    }

	/**
	 * Reads the current tradeQuery row, so the row index must already point at the chosen fund;
	 * confirmListener sets it to mCurrentIndex. The result comes back as function 7437 in
	 * handleOtherData.
	 */
	private void signEtcContract() {
        String fundCode = tradeQuery.getStringValue("fund_code");
        String fundCompany = tradeQuery.getStringValue("fund_company");
        // Only lowercase "m" takes the call with status "0"; every other type uses the plain
        // subscription call.
        if (tradeQuery.getStringValue("ofund_type").equals("m")) {
            TradeRequests.subscribeFundWithStatus(fundCode, fundCompany, "0", mHandler);
        } else {
            TradeRequests.subscribeFund(fundCode, fundCompany, mHandler);
        }
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void handleMessageData(byte[] data, int functionId) {
		// The result is replaced at the end by temp, which has two label rows added at the front.
		tradeQuery = new CodeQueryResponse(data);
		tradeQuery.setFunctionId(functionId);

		// 初始化数据
		CodeQueryResponse temp = new CodeQueryResponse(data);
		IDataset basicDataSet = temp.getDataset();
		basicDataSet.clear();
		// Makes two label rows. Columns 1 to 4 get the code, name, company code and company name
		// labels, the other columns get "", and the last column is then set to 基金类型.
		for (int i = 0; i < 2; i++) {
			basicDataSet.appendRow();
			for (int j = 0; j < tradeQuery.getColumnCount(); j++) {
				String value = "";
				switch (j) {
				case 0:
					value = "基金代码";
					break;
				case 1:
					value = "基金名称";
					break;
				case 2:
					value = "公司代码";
					break;
				case 3:
					value = "公司名称";
					break;
				default:
					break;
				}
				basicDataSet.updateString(j + 1, value);
			}
			basicDataSet.updateString(tradeQuery.getColumnCount(), "基金类型");
		}
		// Appends the reply's data rows after the two label rows.
		temp.copyRowsFrom(tradeQuery);

		tradeQuery = temp;
		for (int index = 0; index < tradeQuery.getRowCount(); index++) {
			// The dataset index is moved two places past the cursor's row index, so each fund-type
			// label goes into the row that matches the data row being read.
			basicDataSet.setIndex(index + 2);
			tradeQuery.setRowIndex(index);
			// 添加数据字段
			String ofundType = tradeQuery.getStringValue("ofund_type");
			// Replaces the last column with a Chinese name for ofund_type, e.g. "3" becomes 偏股型. A
			// code not listed keeps the value it was copied with.
			if (ofundType.equals("m")) {
				basicDataSet.updateString(tradeQuery.getColumnCount(), "现金产品");
			} else if (ofundType.equals("0")) {
				basicDataSet.updateString(tradeQuery.getColumnCount(), "普通基金");
			} else if (ofundType.equals("1")) {
				basicDataSet.updateString(tradeQuery.getColumnCount(), "股票型");
			} else if (ofundType.equals("2")) {
				basicDataSet.updateString(tradeQuery.getColumnCount(), "货币型");
			} else if (ofundType.equals("3")) {
				basicDataSet.updateString(tradeQuery.getColumnCount(), "偏股型");
			} else if (ofundType.equals("4")) {
				basicDataSet.updateString(tradeQuery.getColumnCount(), "股债平衡型");
			} else if (ofundType.equals("5")) {
				basicDataSet.updateString(tradeQuery.getColumnCount(), "偏债型");
			} else if (ofundType.equals("6")) {
				basicDataSet.updateString(tradeQuery.getColumnCount(), "债券型");
			} else if (ofundType.equals("7")) {
				basicDataSet.updateString(tradeQuery.getColumnCount(), "保本型");
			} else if (ofundType.equals("8")) {
				basicDataSet.updateString(tradeQuery.getColumnCount(), "指数型");
			} else if (ofundType.equals("9")) {
				basicDataSet.updateString(tradeQuery.getColumnCount(), "短债型");
			} else if (ofundType.equals("a") || ofundType.equals("A")) {
				basicDataSet.updateString(tradeQuery.getColumnCount(), "集合资产管理计划");
			} else if (ofundType.equals("b") || ofundType.equals("B")) {
				basicDataSet.updateString(tradeQuery.getColumnCount(), "混合基金");
			} else if (ofundType.equals("c") || ofundType.equals("C")) {
				basicDataSet.updateString(tradeQuery.getColumnCount(), "券商理财");
			} else if (ofundType.equals("n") || ofundType.equals("N")) {
				basicDataSet.updateString(tradeQuery.getColumnCount(), "一对多产品");
			} else if (ofundType.equals("s") || ofundType.equals("S")) {
				basicDataSet.updateString(tradeQuery.getColumnCount(), "短期理财产品");
			}
		}
		if (functionId == 7413) {
			// Goes from the end so that deleting a row does not move rows not yet visited; only
			// rows with contract_type "1" stay.
			for (int index = tradeQuery.getRowCount() - 1; index >= 0; index--) {
				tradeQuery.setRowIndex(index);
				String contractType = tradeQuery.getStringValue("contract_type");
				if (!contractType.equals("1")) {
					tradeQuery.deleteRow(index);
				}
			}
			setListDataSet(tradeQuery);
		} else {
			// 移除已签字的数据
			if (mSignedTable != null) {
				removeSignedRows();
				setListDataSet(tradeQuery);
			}
		}
	}

	/**
	 * Removes signed rows from tradeQuery: "m" rows whose ofcash_status is "0", and other rows
	 * whose fund code is in mSignedDatas. Walks from the end so that deleting a row does not
	 * shift rows that are still to be visited.
	 */
	private void removeSignedRows() {
		for (int index = tradeQuery.getRowCount() - 1; index >= 0; index--) {
			tradeQuery.setRowIndex(index);
			String ofundType = tradeQuery.getStringValue("ofund_type");
			String ofcashStatus = tradeQuery.getStringValue("ofcash_status");
			String fundCode = tradeQuery.getStringValue("fund_code");

			// "m" rows are judged by their own ofcash_status column, not by the signed list.
			if (ofundType.equals("m")) {
				if (ofcashStatus.equals("0")) {
					tradeQuery.deleteRow(index);
				}
			} else {
				if (mSignedDatas.contains(fundCode)) {
					tradeQuery.deleteRow(index);
				}
			}
		}
	}

	@Override
	protected void handleOtherData(byte[] data, int functionId) {
		// 7439 is the signed-contract list, and 7437 is the reply to a signing request.
		if (functionId == 7439) {
			mSignedTable = new DatasetBizPacket(data);
			mSignedDatas = new ArrayList<String>();
			for (int i = 0; i < mSignedTable.getRowCount(); i++) {
				mSignedTable.setRowIndex(i);
				// 收集已签署的基金代码
				String status = mSignedTable.getStringValue("status");
				// Only rows with status "0" count as signed for removeSignedRows; the other branch
				// below does not look at status.
				if ("0".equals(status)) {
					String fundCode = mSignedTable.getStringValue("fund_code");
					mSignedDatas.add(fundCode);
				}
			}

			if(CommonUtils.isBrokerVariant4()){
				// 移除已签字的数据
				if (tradeQuery != null) {
					removeSignedRows();
				}
			}else{
				// 移除已签字的数据
				if (tradeQuery != null) {
					// For each signed fund, the first list row with the same code is deleted:
					// always when it is not an "m" row, and for an "m" row only if the signed
					// entry's ofcash_status is "0". The break stops at that first match whether or
					// not it was deleted.
					for (int j = 0; j < mSignedTable.getRowCount(); j++) {
						mSignedTable.setRowIndex(j);
						String tdFundCode = mSignedTable.getStringValue("fund_code");
						String tdOfcashStatus = mSignedTable.getStringValue("ofcash_status");
						for (int index = 0; index < tradeQuery.getRowCount(); index++) {
							tradeQuery.setRowIndex(index);
							String fundCode = tradeQuery.getStringValue("fund_code");
							String ofundType = tradeQuery.getStringValue("ofund_type");

							if(tdFundCode.equals(fundCode)){
								if (ofundType.equals("m")) {
									if (tdOfcashStatus.equals("0")) {
										tradeQuery.deleteRow(index);
									}
								} else {
									tradeQuery.deleteRow(index);
								}
								break;
							}


						}
					}

				}
			}
			

			setListDataSet(tradeQuery);
		} else if (functionId == 7437) {
			CommonUtils.showToast("签署成功！");
			// Deletes the row of the fund just signed, which works because mCurrentIndex still
			// holds the clicked row.
			tradeQuery.deleteRow(mCurrentIndex);
			setListDataSet(tradeQuery);
			mCurrentIndex = -1;
		}
	}

	@Override
	protected void onResume() {
		// Clearing it before super.onResume means that when loadData next runs it finds null,
		// requests trade status again, and the list is rebuilt from new replies.
		tradeQuery = null;// 进入界面清空请求数据
		super.onResume();
	}
}
