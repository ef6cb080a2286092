/*
 * Drives the wallet sign-up screen: at start it asks for the account's existing signings (7470)
 * and the fund list (7413), keeps only funds named in productCodes as list items in setStateMap,
 * then asks for each one's limits (10610) and yield data. Network replies arrive on mHandler and
 * yield replies on handler; once every item has reported its yield, the adapter is built or
 * refreshed. Picking an item records mPosition and fetches that product's introduction on a worker
 * thread. The register button then runs the opening check through appropriate(), or, when
 * isContract marks an outside signing, offers to cancel it with a 7476 request and checks again
 * afterwards.
 */
package com.wellebex.cash.xinqianbao;


import com.wellebex.common.network.MacsRequests;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.fund.FundInfoQuery;
import com.wellebex.armo.sdk.common.busi.trade2.FundShareTransfer;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.cash.R;
import com.wellebex.cash.xinqianbao.base.ListItemBase;
import com.wellebex.cash.xinqianbao.base.NewWalletOpenAdapter;
import com.wellebex.cash.xinqianbao.base.FundYieldHelper;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.business.hswidget.header.HeaderTypeName;
import com.wellebex.winner.business.hswidget.toastdialog.ToastDialog;
import com.wellebex.winner.business.hswidget.toastdialog.ToastDialogCallBack;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.model.RatioInfo;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.TradeActivityRouter;
import com.wellebex.winner.trade.utils.TradeUtils;
import com.wellebex.winner.trade.views.OkAndCancelDialog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/*
 * 新钱包开通界面
 */
public class NewWalletOpenUpActivity extends AbstractTradeActivity implements View.OnClickListener {
	private Button registerBtn;
	private boolean isClick;
	/**
	 * Static reference to the most recent instance, assigned in onWellebexInitPage.
	 */
	public static NewWalletOpenUpActivity destroyNewWalletOpenUpActivity;
	/**
	 * Last 7413 reply; each item keeps its row index in it, and it is handed to the adapter and to
	 * the opening check.
	 */
	private FundInfoQuery query7413;
	/**
	 * Last 7470 reply; its current row stays where the scan in mHandler stopped, and the cancel
	 * request reads that row.
	 */
	private DatasetBizPacket packet7470;
	/**
	 * Key of the selected item in setStateMap, or -1 while nothing is selected; appropriate()
	 * needs it set.
	 */
	private int mPosition = -1;
	/**
	 * Items keyed 0, 1, 2 and so on in the order they were added, so loops can walk it with get(i)
	 * for every i below size().
	 */
	final Map<Integer, ListItemBase> setStateMap = new HashMap<Integer, ListItemBase>();
	/**
	 * Next free key in setStateMap; it only grows.
	 */
	private int rowCount = 0;
	/**
	 * Account's organ property; "1" makes 10610 replies use the organisation limits instead of the
	 * personal ones.
	 */
	private String inforOrganProp;
	/**
	 * Introduction text written by the worker thread and shown on message 567.
	 */
	private String spanned = "";
	private ImageView newIvMore;
	private TextView newTvMore;
	private ScrollView newSv;
	private boolean isElectronicContract;
	private boolean isContract;
	private NewWalletOpenListView mListView;
	private TextView producIntroduction;
	private String[] productCodes;
	private NewWalletOpenAdapter newWalletOpenAdapter;
	private boolean isNotifyDataSetChanged;
	private NewWalletOpenHelper newWalletOpenHelper;
	private FundYieldHelper fundYieldHelp;

	@SuppressLint("HandlerLeak")
	HsHandler mHandler = new HsHandler() {
		@Override
		public void errorResult() {
		}

		@Override
		protected void netWorkError(INetworkEvent event) {
			// Shows the server's error text, except for error 220049 or a blank text.
			if (!event.getErrorNo().equals("220049") && !CommonUtils.isBlank(event.getErrorInfo())) {
				CommonUtils.showToast(event.getErrorInfo());
			}
		}

		@Override
		public void hsHandleMessage(Message msg) {
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message reaching this handler must carry an INetworkEvent in obj.
			INetworkEvent event = (INetworkEvent) msg.obj;
			byte[] body = event.getMessageBody();
			int functionId = event.getFunctionId();
			if (functionId == 7413) {
				query7413 = new FundInfoQuery(body);
				// Example: with productCodes {"A","B"} and 7413 rows A, C, B, items 0 and 1 become
				// A (row 0) and B (row 2), and two 10610 queries go out.
				for (int i = 0; i < query7413.getRowCount(); i++) {
					query7413.setRowIndex(i);
					for (int j = 0; j < productCodes.length; j++) {
						if (query7413.getFundCode().equals(productCodes[j])) {
							// The key is rowCount, not the row index i. A fund code listed twice
							// in productCodes adds two items and sends two 10610 queries.
							setStateMap.put(rowCount,
									new ListItemBase(i, query7413.getFundName(), query7413.getFundCode(), query7413.getFundCompany(), query7413.getChargeType(), query7413.getStringValue("end_date"), 0.00, "", "", "", false, false, false, true, false,false));
							rowCount++;
							query10610(query7413.getFundCode());
						}

					}
				}

			} else if (functionId == 7470) {
				// Parsed before the error check, so packet7470 is replaced even by a 220049 reply.
				packet7470 = new DatasetBizPacket(event.getMessageBody());
				if (event.getErrorNo().equals("220049") && !CommonUtils.isBlank(event.getErrorInfo())) {
					return;
				} else {
					// Example with productCodes {"A","B"}: a row C with status 1 sets isContract;
					// a row A breaks out at j 0; a row C with status 4 is passed over.
					for (int i = 0; i < packet7470.getRowCount(); i++) {
						packet7470.setRowIndex(i);
						for (int j = 0; j < productCodes.length; j++) {
							if (!packet7470.getStringValue("fund_code").equals(productCodes[j])) {
								// Only a row whose code matches none of the wallet's products counts:
								// the last code is reached only when no earlier one matched.
								if (j == productCodes.length - 1 && !packet7470.getStringValue("ofcashacct_status").equals("4")) {
									// isContract is only ever set to true here. It goes back to
									// false only after a successful 7476 cancel. The scan stops on
									// this row, which the cancel then reads.
									isContract = true;
									return;
								}
							} else {
								break;
							}
						}
					}
				}
			}
			// A refused cancel (nonzero return code) was already told by netWorkError above.
			if (functionId == 7476 && event.getReturnCode() == 0) {
				FundShareTransfer fundShareTransfer = new FundShareTransfer(body);
				String errorNo = fundShareTransfer.getStringValue("result_code");
				// A blank or "0" result_code counts as success.
				if (!"0".equals(errorNo) && !"".equals(errorNo)) {
					new ToastDialog(NewWalletOpenUpActivity.this, fundShareTransfer.getErrorInfo(), R.drawable.fail_bg, null).show();
				} else {
					isContract = false;
					// Whether the dialog is confirmed or dismissed, the opening check runs again
					// for the selected item and the signings are read again.
					new ToastDialog(NewWalletOpenUpActivity.this, "解约成功", R.drawable.success_bg, new ToastDialogCallBack() {
						@Override
						public void onOkClick() {
							appropriate();
							query7470();
						}

						@Override
						public void onCancelClick() {

						}

						@Override
						public void onDismiss() {
							appropriate();
							query7470();
						}
					}).show();
				}
			}
			if (functionId == 10610) {
				DatasetBizPacket packet = new DatasetBizPacket(body);
				String max_pdshare = packet.getStringValue("max_pdshare");
				String fund_code = packet.getStringValue("prod_code");
				String min_perfapp_balance = "";
				String min_share2 = "";
				// Organisation accounts read the org limit fields; every other value reads the
				// personal ones.
				if (inforOrganProp.equals("1")) {
					min_perfapp_balance = packet.getStringValue("min_orgfapp_balance");
					min_share2 = packet.getStringValue("org_lowlimit_balance2");
				} else {
					min_perfapp_balance = packet.getStringValue("min_perfapp_balance");
					min_share2 = packet.getStringValue("min_share2");
				}
				// Every item with this code gets the limits, so a duplicated code fills both
				// items.
				for (int i = 0; i < setStateMap.size(); i++) {
					ListItemBase listItemBase = setStateMap.get(i);
					if (fund_code.equals(listItemBase.getNewProdCode())) {
						listItemBase.setMinsize(min_perfapp_balance);
						listItemBase.setMaxQuota(max_pdshare);
						listItemBase.setMachPace(min_share2);
					}
				}
				// Each 10610 reply starts one yield load whose result goes to handler, which
				// counts these replies against the item count.
				fundYieldHelp = new FundYieldHelper(fund_code);
				fundYieldHelp.setHandler(handler);
				fundYieldHelp.loadYieldData(0);
			}

		}
	};

	@Override
	protected void onSetContentView(Context context, ViewGroup mainLayout) {
		View.inflate(context, R.layout.new_wallet_open_up_activity, getMainLayout());
	}

	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();
		// inforOrganProp and productCodes must be set before the queries below, because their
		// replies read both.
		inforOrganProp = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getOrganProp();
		destroyNewWalletOpenUpActivity = this;
		productCodes = TradeUtils.getFinancialProducts(false);
		initViews();
		query7470();
		querySecumProdCode();
	}

	/**
	 * Asks for one product's purchase limits; the reply is handled under 10610 in mHandler.
	 */
	private void query10610(String code) {
		DatasetBizPacket bizPacket = new DatasetBizPacket(103, 10610);
		bizPacket.setStringValue("prod_code", code);
		MacsRequests.sendBusiness(bizPacket, mHandler);
	}

	/**
	 * Asks for the account's current signings with no parameters; the reply may set isContract.
	 */
	private void query7470() {
		DatasetBizPacket bizPacket = new DatasetBizPacket(103, 7470);
		MacsRequests.sendBusiness(bizPacket, mHandler);
	}

	@Override
	public CharSequence getCustomeTitle() {
		return "新钱包";
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		mListView = (NewWalletOpenListView) findViewById(R.id.new_wallet_open_list_view);
		registerBtn = (Button) findViewById(R.id.new_open_register_btn);
		newIvMore = (ImageView) findViewById(R.id.new_iv_more);
		newTvMore = (TextView) findViewById(R.id.new_tv_more);
		newSv = (ScrollView) findViewById(R.id.new_sv);
		producIntroduction = (TextView) findViewById(R.id.new_wallet_open_tv);
	}

	private String codeUrl;
	private boolean isRefreshDataView = true;
	// 初始化数据
	private void initData() {
		// Runs after a full yield round or on message 908; the first call builds the adapter and
		// wires the listeners, and any later call only refreshes the list.
		if (newWalletOpenAdapter == null) {
			isRefreshDataView = true;
			newWalletOpenAdapter = new NewWalletOpenAdapter(NewWalletOpenUpActivity.this, setStateMap, newSv, query7413, isNotifyDataSetChanged, new NewWalletOpenAdapter.UpdateItemView() {
				@Override
				public void onUpdateItemView(int position) {
					// Rebinds one row in place by passing its current child view back to getView,
					// instead of refreshing the whole list.
					View ItemView = mListView.getChildAt(position);
					newWalletOpenAdapter.getView(position, ItemView, mListView);
				}

				@Override
				public void onRefreshDataView() {

				}

				@Override
				public void onMaxUpdateItemView(int position) {
					// Selects an item only while no selection has ever been made; isClick is set
					// here and by a tap and never cleared, so later calls do nothing.
					if (!isClick) {
						isClick = true;
						for (int i = 0; i < setStateMap.size(); i++) {
							ListItemBase listItemBase = setStateMap.get(i);
							listItemBase.setNewItemCb(false);
						}
						mPosition = position;
						ListItemBase listItemBase = setStateMap.get(position);
						listItemBase.setNewItemCb(true);
						threadStart(setStateMap.get(position).getNewProdCode());
						newWalletOpenAdapter.notifyDataSetChanged();
					}
				}
			});
			mListView.setAdapter(newWalletOpenAdapter);
			registerBtn.setOnClickListener(this);
			newIvMore.setOnClickListener(this);
			newTvMore.setOnClickListener(this);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					isClick = true;
					// Single choice: every checkbox is cleared before the tapped item is checked,
					// then its introduction is fetched.
					for (int i = 0; i < setStateMap.size(); i++) {
						ListItemBase listItemBase = setStateMap.get(i);
						listItemBase.setNewItemCb(false);
					}
					mPosition = position;
					ListItemBase listItemBase = setStateMap.get(position);
					listItemBase.setNewItemCb(true);
					threadStart(setStateMap.get(position).getNewProdCode());
					newWalletOpenAdapter.notifyDataSetChanged();
					newSv.smoothScrollBy(0, 1);
				}
			});

		} else {
			newWalletOpenAdapter.notifyDataSetChanged();
		}

	}

	private Thread thread;
	/**
	 * 启动线程加载产品介绍内容
	 */
	private void threadStart(final String productCode) {
		// removeCallbacks does not stop a thread that has already started, so an earlier fetch may
		// still finish and send 567.
		if (thread != null) {
			handler.removeCallbacks(thread);
		}
		// codeUrl stays null until the first selection, and the more link passes it on as it is.
		codeUrl = TradeUtils.getAgreementUrl(0, productCode);
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Only the first div of the fetched page is kept, turned from HTML into plain
					// text and trimmed; a page without a div leaves the text empty.
					Elements eles = Jsoup.connect(codeUrl).get().select("div");
					ListIterator<Element> listIterator = eles.listIterator();
					spanned = "";
					if (listIterator.hasNext()) {
						String content = Html.fromHtml(eles.get(0).toString()).toString();
						spanned += content.trim() + "\n";
					}
					handler.sendEmptyMessage(567);
				} catch (Exception e) {
					spanned = "";
					handler.sendEmptyMessage(567);
				}
			}
		});
		thread.start();
	}

	/**
	 * Counts yield replies, matched or not. Only when it reaches the item count is the list built
	 * or refreshed, and then it resets to 0.
	 */
	int matchedCount = 0;// 记录产品是否已经匹配完

	/**
	 * Local messages: 567 shows the introduction, 908 builds or refreshes the list, and 0 carries
	 * a yield list from FundYieldHelper.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(final Message message) {
			if (message.what == 567) {
				post(new Runnable() {
					@Override
					public void run() {
						producIntroduction.setText(spanned);
					}
				});
			} else if (message.what == 908) {
				post(new Runnable() {
					@Override
					public void run() {
						if (newWalletOpenAdapter != null) {
							newWalletOpenAdapter.notifyDataSetChanged();
						} else {
							initData();
						}
					}
				});
			} else {
				// Sleeps 100 ms on this handler's thread for each message other than 567 and 908
				// before reading it.
				SystemClock.sleep(100);
				List<RatioInfo> list = (List<RatioInfo>) message.obj;
				if (message.what == 0) {
					matchedCount++;
					if (list != null && list.size() > 0) {
						// Each item is compared with the note of the list's first entry only; on a
						// match, the rate and the per-10000 return come from the last entry, so
						// with 7 entries from entry 6.
						for (int i = 0; i < setStateMap.size(); i++) {
							ListItemBase listItemBase = setStateMap.get(i);
							// 只比对列表中的第一条记录
							Iterator<RatioInfo> iterator = list.iterator();
							if (iterator.hasNext()) {
								RatioInfo ratioInfo = iterator.next();
								if (listItemBase.getNewProdCode().equals(ratioInfo.getNote())) {
									Log.i("参数更新", i + "handleMessage: " + list.get(list.size() - 1).getValue());
									listItemBase.setNewInterestRate(list.get(list.size() - 1).getValue());// 设置收益率
									listItemBase.setNewWhreturn("" + list.get(list.size() - 1).getFormattedRatio());// 设置万份收益
									isRefreshDataView = false;
								}
							}
						}
					}
					// Example: 3 items give 3 yield replies; the third builds the list in the
					// first round or refreshes it in later rounds, and resets the count.
					if (matchedCount == setStateMap.size()) {
						matchedCount = 0;
						if (newWalletOpenAdapter != null) {
							newWalletOpenAdapter.notifyDataSetChanged();
						} else {
							initData();
						}
					}
				}

			}
		}
	};

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.new_open_register_btn) {
			// Three cases: an item chosen and no outside signing runs the check; nothing chosen
			// asks for a choice; an item chosen with isContract set asks to cancel first.
			if (mPosition != -1 && !isContract) {
				appropriate();
			} else {
				if (mPosition == -1) {
					CommonUtils.showToast("请勾选您要登记的产品");
				} else {
					OkAndCancelDialog dialog = new OkAndCancelDialog(NewWalletOpenUpActivity.this, "您已经签约“示例现金管理产品”，需要解约该产品之后才能继续开通新钱包业务，请您确定是否要进行解约！", "", "确定", new ToastDialogCallBack() {
						@Override
						public void onOkClick() {
							// A confirmed cancel sends 7476, and its reply clears isContract on
							// success.
							FundShareTransfer fundShareTransfer = new FundShareTransfer();
							// These reads use the row the 7470 loop stopped on, the first
							// uncancelled signing outside the wallet's products.
							fundShareTransfer.setFundCompany(packet7470.getStringValue("fund_company"));
							fundShareTransfer.setFundCode(packet7470.getStringValue("fund_code"));
							fundShareTransfer.setStockAccount(packet7470.getStringValue("stock_account"));
							fundShareTransfer.setTransAccount(packet7470.getStringValue("trans_account"));
							MacsRequests.sendBusiness(fundShareTransfer, mHandler);
						}

						@Override
						public void onCancelClick() {

						}

						@Override
						public void onDismiss() {
						}
					}, "取消", null);
					dialog.show();
				}
			}
		} else if (v.getId() == R.id.new_iv_more || v.getId() == R.id.new_tv_more) {
			// Opens the selected product's introduction page in a separate screen with display
			// "1".
			Intent intent = new Intent(NewWalletOpenUpActivity.this, NewWalletAgreementActivity.class);
			intent.putExtra("display", "1");
			intent.putExtra("title", "产品介绍");
			intent.putExtra("ProductIntroduce", codeUrl);
			startActivity(intent);
		}
	}

	private void appropriate() {
		// The helper is built once and reused; its callbacks read mPosition and setStateMap when
		// they fire, not when it was made.
		if (newWalletOpenHelper == null) {
			newWalletOpenHelper = new NewWalletOpenHelper(this, new NewWalletOpenHelper.NewWalletOpenInterface() {
				@Override
				public void defeatToast() {
					// Opens the product agreement for the selected item with the
					// electronic-contract flag last reported by electronicContract; any exception
					// while starting it is dropped.
					try {
						Intent intent = new Intent(NewWalletOpenUpActivity.this, NewWalletAgreementActivity.class);
						intent.putExtra("ListItemBase", setStateMap.get(mPosition));
						intent.putExtra("title", "产品协议");
						intent.putExtra("display", "0");
						intent.putExtra("isElectronicContract", isElectronicContract);
						intent.putExtra("electronic_signature_agreement", "product_introduce");
						startActivity(intent);
					} catch (Exception e) {

					}
				}

				@Override
				public void electronicContract(boolean isElectronicContract) {
					NewWalletOpenUpActivity.this.isElectronicContract = isElectronicContract;
				}

			});
		}
		// Needs mPosition set, since setStateMap.get(-1) returns null; both callers reach here
		// only after a selection.
		newWalletOpenHelper.startCheck(setStateMap.get(mPosition), query7413);

	}

	private void querySecumProdCode() {
		// the product list (7413) that the handler reads
		TradeRequests.queryFundInfo(mHandler);
	}
	@Override
	protected void createTitleView() {
		super.createTitleView();
		// Adds a single header button of type ke_fu and makes it visible.
		HeaderTypeName headerType = new HeaderTypeName("ke_fu", null);
		mHeaderView.setButtons(1, headerType);
		mHeaderView.setButtonVisibility("ke_fu", View.VISIBLE);
	}

	@Override
	public void onHeaderClick(String type) {
		super.onHeaderClick(type);
		// Opens router target "1-70" for that button; other types get only the base handling.
		if (type.equals("ke_fu")) {
			TradeActivityRouter.open(this, "1-70");
		}
	}
}
