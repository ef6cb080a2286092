/*
 * Order-entry page whose behaviour is delegated to an ITradeEntrust driver, built by reflection
 * from the intent's page class name. Init builds the entry form (from the driver or a default),
 * binds a soft keyboard and wires the submit buttons. Submit runs the form check, verifySubmit and
 * a confirmation dialog, then shows progress and hands off to the driver. When the driver supplies
 * a list query, the response arrives on a private handler, fills up to four header cells and a
 * list, and tapping a row copies one of its column values into the code field. Network events go
 * to the driver, and error events go to its ITradeEntrustEx side when it has one.
 */
package com.wellebex.winner.trade.tradepage;


import com.wellebex.common.network.MacsRequests;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TableRow;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.common.utils.NumberUtils;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog;
import com.wellebex.widget.dialog.listdialog.DialogListItem;
import com.wellebex.widget.dialog.listdialog.MiddleRealMiddleList;
import com.wellebex.widget.dialog.listdialog.interfaces.OnDialogClickListener;
import com.wellebex.winner.business.hswidget.keyboard.MySoftKeyBoard;
import com.wellebex.winner.trade.R;
import com.wellebex.winner.trade.adapter.TradeListAdapter;
import com.wellebex.winner.trade.biz.adequacy.ContinueEntruest;
import com.wellebex.winner.trade.biz.adequacy.EligibilityInfo;
import com.wellebex.winner.trade.biz.adequacy.StockEligPrincipleProcess;
import com.wellebex.winner.trade.inter.ITradeEntrust;
import com.wellebex.winner.trade.inter.ITradeEntrustEx;
import com.wellebex.winner.trade.inter.ITradeEntrustOTC;
import com.wellebex.winner.trade.model.Action;
import com.wellebex.winner.trade.model.Label;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.views.entrustview.TradeEntrustMainView;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WinnerTradeEntrustPage extends AbstractTradePage{
	/**
	 * 驱动类
	 */
	protected ITradeEntrust tradeEntrust;

	/**
	 * 额外驱动类
	 */
	private ITradeEntrustEx tradeEntrustEx;

	/**
	 * 委托主视图
	 */
	protected TradeEntrustMainView mEntrustMain;

	/**
	 * 标题头用于显示下面的TextView
	 */
	private TextView[] mTitleTextViews;

	/**
	 * 列表显示的列索引
	 */
	private List<Integer> mIndexList;

	/**
	 * 列表查询网络包
	 */
	protected CodeQueryResponse mTradeQuery;

	private ListView mListView;
	/**
	 * Field the date picker writes back to; set before the dialog opens.
	 */
	private Label editLabel;
	/**
	 * 用于判断股东账户是否合格的接口
	 */
	protected StockEligPrincipleProcess stockEligPrincipleProcess;

	protected EligibilityInfo stockInfomation;


	/**
	 * 列表被点击
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {

			// Clicks before the first response are ignored. setRowIndex points the response at the
			// clicked row so getStringValue reads that row's column.
			if (mTradeQuery != null) {
				mTradeQuery.setRowIndex(position);
				String param = getListParam();
				if (param != null) {
					String value = mTradeQuery.getStringValue(param);
					WinnerTradeEntrustPage.this.onListClicked(value);
				}
			}
		}

	};

	/**
	 * 处理相关的列表
	 */
	private Handler handler = new HsHandler() {

		@Override
		public void hsHandleMessage(Message msg) {
			// 通讯包解析
			if (msg != null && msg.obj != null && msg.obj instanceof INetworkEvent) {
				INetworkEvent event = INetworkEvent.class.cast(msg.obj);
				handleListEvent(event);
			}
		}

		@Override
		public void errorResult() {

		};
	};

	// 点击事件
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			int id = view.getId();
			// Submit is locked for two seconds before the form check runs, so the lock holds even
			// when the check fails.
			if (id == R.id.trade_submit) {
				protectedView(view);
				if (mEntrustMain.check()) {
					confirm();
				}
			} else if (id == R.id.trade_submit_ex) {
				onSubmitEx();
			}
		}
	};


	/**
	 * 重复点击处理
	 * @param view
	 */
	public final void protectedView(final View view) {
		// Re-enabled after 2000 ms through the page handler, which blocks double taps within that
		// window.
		view.setEnabled(false);
		getHandler().postDelayed(new Runnable() {

			@Override
			public void run() {
				view.setEnabled(true);
			}

		}, 2000);
	}

	/**
	 * 回调函数
	 */
	protected OnDialogClickListener confirmClickListener = new OnDialogClickListener() {

		@Override
		public void onClickListener(MiddleRealMiddleList dialog) {
			dialog.dismiss();
			onSubmit();
		}

	};

	/**
	 * 页面过程处理
	 */
	private TradeEntrustMainView.OnEntrustViewActionListener actionListener = new TradeEntrustMainView.OnEntrustViewActionListener() {
		@Override
		public void onAction(Action action) {
			onEntrustViewAction(action);
		}
	};

	@Override
	protected void onSetContentView(Context context, ViewGroup viewGroup) {
		// Inflated into getMainLayout(), not into the viewGroup argument.
		View.inflate(context, getLayoutResource(), getMainLayout());
	}

	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();
		// onCreateEntrustMain asks the driver for the view, so tradeEntrust should already be set
		// here. The null check keeps a default form if an override returns null.
		mEntrustMain = onCreateEntrustMain();
		if (mEntrustMain == null) {
			mEntrustMain = new TradeEntrustMainView(this);
		}

		// 绑定键盘
		List<EditText> list = mEntrustMain.bindSoftKeyboard();

		// A keyboard is created only when the form reports edit texts; null entries are skipped.
		if (list != null && list.size() > 0) {
			ScrollView scrollView = (ScrollView) findViewById(R.id.trade_entrust_main_scroll);
			mSoftKeyBoardForEditText = new MySoftKeyBoard(this, 0);
			mSoftKeyBoardForEditText.setContainer(scrollView);
			for (EditText editText : list) {
				if (editText != null) {
					mSoftKeyBoardForEditText.bindEditText(editText);
				}
			}
		}

		mEntrustMain.setOnEntrustViewActionListener(actionListener);

		LinearLayout entrustMainLayout = (LinearLayout) findViewById(R.id.trade_entrust_main);
		entrustMainLayout.addView(mEntrustMain, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		findViewById(R.id.trade_submit).setOnClickListener(clickListener);
		findViewById(R.id.trade_submit_ex).setOnClickListener(clickListener);
		// Runs last because it may write to the form and fire QUERY_CODE, which needs the form and
		// listeners in place.
		initData();
	}

	/**
	 * 初始化数据
	 */
	protected void initData() {
		// 查询列表
		listQuery();
		Intent intent = getIntent();
		String prod_code = intent.getStringExtra("fund_code");
		String prod_status = intent.getStringExtra("prod_status");
		// Both extras must be present; prod_status is only checked for presence, and the
		// "fund_code" value goes into the code field.
		if (prod_status != null && prod_code != null) {
			setValue(Label.code, prod_code);
			onEntrustViewAction(Action.QUERY_CODE);
		}
		
		//校验账户是否合格
		stockEligPrincipleProcess = new StockEligPrincipleProcess(this, new ContinueEntruest() {
			@Override
			public void goEntruest() {
				passEligPrincipleProcess();
			}
			@Override
			public void cancleElig() {
			}
		});

	}
	
	/**
	 * 账户资格校验通过后调用
	 * @return 是否继续后续流程
	 */
	protected boolean passEligPrincipleProcess(){
		
		
		// Default lets the flow continue; subclasses override it to act after the account check
		// passes.
		return true;
	}
	/**
	 * 获取委托主视图
	 */
	public TradeEntrustMainView getEntrustMainView() {
		return mEntrustMain;
	}
	protected int getLayoutResource() {
		return R.layout.winner_trade_entrust_activity;
	}

	/**
	 * If the list section is missing from the layout, nothing is sent; a null request hides the
	 * section.
	 */
	public void listQuery() {
		DatasetBizPacket request = onListQuery();
		View layout = findViewById(R.id.trade_list_layout);
		if (layout != null) {
			if (request == null) {
				layout.setVisibility(View.GONE);
			} else {
				layout.setVisibility(View.VISIBLE);
				// Rebuilt on each call; four cells hold up to eight titles in pairs.
				mTitleTextViews = new TextView[4];
				mTitleTextViews[0] = (TextView) findViewById(R.id.trade_list_title1);
				mTitleTextViews[1] = (TextView) findViewById(R.id.trade_list_title2);
				mTitleTextViews[2] = (TextView) findViewById(R.id.trade_list_title3);
				mTitleTextViews[3] = (TextView) findViewById(R.id.trade_list_title4);
				mListView = (ListView) findViewById(R.id.trade_list);
				mListView.setOnItemClickListener(itemClickListener);
				sendQueryPacket(request);
			}
		}
	}

	/**
	 * 发送对列列表查询
	 * 
	 * @param request
	 */
	protected void sendQueryPacket(DatasetBizPacket request) {
		// The reply comes back on the private handler and goes to handleListEvent.
		MacsRequests.sendBusinessWith(request, handler, true);
	}

	@Override
	protected void initBusiness() {
		Class<?> entrustInterface = ITradeEntrust.class;
		// The named class must implement ITradeEntrust and have a public constructor taking this
		// page; any failure is only logged, leaving tradeEntrust null.
		String className = getIntent().getStringExtra("page_class_name");
		Class<?> entrustClass = PageClassLoader.loadPageClass(className);
		if (entrustInterface.isAssignableFrom(entrustClass)) {
			try {
				Constructor<?> constructor = entrustClass.getConstructor(WinnerTradeEntrustPage.class);
				tradeEntrust = (ITradeEntrust) constructor.newInstance(this);
			} catch (Exception e) {
				LogUtils2.debug("HSEXCEPTION", e.getMessage());
			}

		}
		if (tradeEntrust != null) {
			// tradeEntrustEx refers to the same driver object, not a second instance.
			if (tradeEntrust instanceof ITradeEntrustEx) {
				try {
					tradeEntrustEx = (ITradeEntrustEx) tradeEntrust;
				} catch (Exception e) {
					LogUtils2.debug("HSEXCEPTION", e.getMessage());
				}
			}
		}
	}

	/**
	 * 获取缓存的查询列表。不能保证每次都是新的
	 */
	public CodeQueryResponse getListTradeQuery() {
		return mTradeQuery;
	}

	/**
	 * 点击列表项
	 * 
	 * @param value
	 */
	protected void onListClicked(String value) {
		setValue(Label.code, value);
	}

	/**
	 * 获取表格参数的名字，默认是stock_code，如果有不同值，重写函数。
	 */
	protected String getListParam() {
		// Name of the response column copied into the code field when a list row is clicked.
		return tradeEntrust != null ? tradeEntrust.getListParam() : "stock_code";
	}

	/**
	 * 事件回调函数
	 */
	@Override
	protected void handleEvent(INetworkEvent event) {
		if (tradeEntrust != null) {
			tradeEntrust.handleEvent(event);
		}
	}

	/**
	 * 如果tradeEntrustEx不为空， 使用tradeEntrustEx处理错误事件。 默认返回
	 * super.handleErrorEvent()。
	 */
	@Override
	protected boolean handleErrorEvent(INetworkEvent event) {
		// When the extended driver exists, its result is returned and the superclass handling is
		// skipped.
		if (tradeEntrustEx != null) {
			return tradeEntrustEx.handleErrorEvent(event);
		}
		return super.handleErrorEvent(event);
	}

	/**
	 * 处理查询列表.
	 */
	private void handleListEvent(INetworkEvent event) {
		// OTC drivers may rework the response before display; other drivers' responses are shown
		// as parsed.
		if (tradeEntrust instanceof ITradeEntrustOTC) {
			fillList(((ITradeEntrustOTC) tradeEntrust).handleTradeQuery(new CodeQueryResponse(event
					.getMessageBody())));
		} else {
			fillList(new CodeQueryResponse(event.getMessageBody()));
		}
	}

	/**
	 * 填充列表.默认最多8列标题，如果需变化请自行实现
	 * 
	 * @param reponse
	 */
	private void fillList(CodeQueryResponse reponse) {
		// Stored even when null, and the index list is cleared every time, so columns from an
		// older response never remain.
		mTradeQuery = reponse;
		if (mIndexList == null) {
			mIndexList = new ArrayList<Integer>(8);
		} else {
			mIndexList.clear();
		}
		if (mTradeQuery == null)
			return;
		// A negative row count stops here, before the adapter is replaced, so the list keeps its
		// previous contents.
		if (mTradeQuery.getRowCount() < 0) {
			CommonUtils.showToast("无标题");
			return;
		}
		// Titles come from row 2 of the listed columns. Null titles are skipped with their
		// columns, and collection stops at eight.
		int[] columns = mTradeQuery.getFilledColumnsRow2();
		if (columns == null) {
			CommonUtils.showToast("标题信息返回异常");
		} else {
			List<String> titles = new ArrayList<String>(8);
			for (int i = 0; i < columns.length; i++) {
				String titlename = mTradeQuery.getValueRow2(columns[i]);
				if (titlename != null) {
					titlename = titlename.trim();
					titles.add(titlename);
					mIndexList.add(columns[i]);
					if (titles.size() >= 8) {
						break;
					}
				}
			}
			int len = titles.size();
			// Titles pair up into cells: A, B, C give cell 0 "A/\nB" and cell 1 "C".
			for (int i = 0; i < len; i += 2) {
				String title = titles.get(i);
				if (i + 1 < len) {
					title = title + "/\n" + titles.get(i + 1);
				}
				mTitleTextViews[i / 2].setVisibility(View.VISIBLE);
				mTitleTextViews[i / 2].setText(title);
			}
			// With three titles, (3+1)/2 = 2, so cells 2 and 3 are hidden; with eight titles, none
			// are.
			for (int i = (titles.size() + 1) / 2; i < mTitleTextViews.length; i++) {
				mTitleTextViews[i].setVisibility(View.GONE);
			}
		}
		// A new adapter is set for each response, even when the title info was missing and the
		// index list is empty.
		TradeListAdapter adapter = new TradeListAdapter(this);
		mListView.setAdapter(adapter);
		adapter.setListEight(mTradeQuery, mIndexList);
		adapter.notifyDataSetChanged();
	}

	// *************************** 扩展点 **********************//
	/**
	 * 创建委托主视图.
	 */
	protected TradeEntrustMainView onCreateEntrustMain() {
		// Uses the driver's view, or a default one, then appends the driver's extra views at full
		// width and content height.
		TradeEntrustMainView tradeEntrustMainView = null;
		if (tradeEntrust != null) {
			tradeEntrustMainView = tradeEntrust.onCreateEntrustMain();
		}
		if (tradeEntrustMainView == null) {
			tradeEntrustMainView = new TradeEntrustMainView(this);
		}

		View tradeEntrustViews = onCreateEntrustViews();
		if (tradeEntrustViews != null) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			tradeEntrustMainView.addView(tradeEntrustViews, params);
		}
		return tradeEntrustMainView;
	}

	/**
	 * 驱动类提供的委托模块特殊View
	 */
	private View onCreateEntrustViews() {
		if (tradeEntrust != null) {
			return tradeEntrust.onCreateEntrustViews();
		}
		return null;
	}

	/**
	 * 验证是否可以提交
	 */
	protected boolean verifySubmit() {
		// Hook between the form check and the confirmation dialog; returning false stops the
		// submit.
		return true;
	}

	/**
	 * 委托确认
	 */
	protected void confirm() {
		if (verifySubmit()) {
			onEntrustConfirm();
		}
	}

	/**
	 * 具体的点击处理流程
	 */
	protected void onEntrustConfirm() {
		ArrayList<DialogListItem> items = getEntrustConfirmMsg();
		// With no items, a plain yes/no dialog is shown whose cancel has no listener. Otherwise a
		// list dialog of label/value rows is shown. Both confirm paths call onSubmit.
		if (items == null || items.size() <= 0) {
			DialogUtils.showConfirmDialog(this, getCustomeTitle().toString(), "确定委托？", "取消", null, "确认",
					new CommonSelectDialog.OnDialogClickListener() {
						@Override
						public void onClickListener(CommonSelectDialog dialog) {
							dialog.dismiss();
							onSubmit();
						}
					});

		} else {
			DialogUtils.createListDialog(getCustomeTitle().toString(), new OnDialogClickListener() {
				@Override
				public void onClickListener(MiddleRealMiddleList dialog) {
					dialog.dismiss();
				}
			}, confirmClickListener, this, items, "").show();
		}
	}

	/**
	 * 是否需要校验ETC合同
	 */
	protected boolean checkEtcContract() {
		// Without a driver, no contract check is requested.
		if (tradeEntrust == null) {
			return false;
		} else {
			return tradeEntrust.checkEtcContract();
		}
	}	

	/**
	 * 委托提交.
	 */
	protected void onSubmit() {
		if (tradeEntrust != null) {
			// Progress is shown only when a driver exists to carry out the submit.
			showProgressDialog();
			tradeEntrust.onSubmit();
		}
	}

	/**
	 * 额外点击. 默认清空.
	 */
	public void onSubmitEx() {
		// Default secondary action clears the form.
		mEntrustMain.reset();
	}

	/**
	 * 具体页面的点击响应
	 * 
	 * @param action
	 */
	protected void onEntrustViewAction(Action action) {
		if (tradeEntrust != null) {
			tradeEntrust.onEntrustViewAction(action);
		}
	}

	/**
	 * 设置提交按钮的样式
	 * @param type 0为买入样式, 其他为卖出样式
	 * @param label 按钮文字
	 */
	public void setSubmitButtonStyle(int type, String label) {
		Button view = (Button) findViewById(R.id.trade_submit);
		view.setBackgroundResource(type == 0 ? R.drawable.btn_buy : R.drawable.btn_sell);
		view.setText(label);
		view.setTextColor(getResources().getColor(R.color.white));
	}

	public final void setSubmitText(CharSequence string) {
		Button view = (Button) findViewById(R.id.trade_submit);
		view.setText(string);
	}
	public final void setSubmitExText(CharSequence string) {
		Button view = (Button) findViewById(R.id.trade_submit_ex);
		view.setText(string);
	}

	public final void hideSubmit() {
		findViewById(R.id.trade_submit).setVisibility(View.GONE);
	}

	public final void hideSubmitEx() {
		findViewById(R.id.trade_submit_ex).setVisibility(View.GONE);
	} 

	public final void showSubmitEx() {
		findViewById(R.id.trade_submit_ex).setVisibility(View.VISIBLE);
	}

	/**
	 * 获取控件文字
	 * @param label 控件所在位置信息
	 */
	public final String getValue(Label label) {
		return mEntrustMain.getViewText(label);
	}

	/**
	 * 获取控件的标签文字
	 * @param label
	 */
	private String getLabel(Label label) {
		return mEntrustMain.getLableText(label);
	}

	public final Spinner getSpinner(Label label) {
		return mEntrustMain.getSpinner(label);
	}

	public Button getButton(Label label) {
		return mEntrustMain.getButton(label);
	}

	protected final TableRow getTableRow(Label label) {
		return mEntrustMain.getTableRow(label);
	}

	public final LinearLayout getLinearLayout(Label label) {
		return mEntrustMain.getLinearLayout(label);
	}

	public final CheckBox getCheckBox(Label label) {
		return mEntrustMain.getCheckBox(label);
	}

	public final TextView getView(Label label) {
		return mEntrustMain.getView(label);
	}

	/**
	 * 获取当前Spinner的值
	 * @param label
	 */
	public final String getSpinnerValue(Label label) {
		// Null when the label has no spinner; otherwise the selected item's text.
		return mEntrustMain.getSpinner(label) == null ? null: mEntrustMain.getSpinner(label).getSelectedItem().toString();
	}

	/**
	 * 获取下拉列表的当前位置
	 * @param label
	 */
	public final String getSpinnerSelection(Label label) {
		// Unlike getSpinnerValue, this has no null check, so the label must have a spinner.
		return String.valueOf(mEntrustMain.getSpinner(label).getSelectedItemPosition());
	}

	/**
	 * 获取当前的单选框
	 * @param label
	 */
	public final RadioGroup getRadioGroup(final Label label) {
		return mEntrustMain.getRadioGroup(label);
	}

	/**
	 * 改变下拉列表的value
	 * @param label
	 * @param position
	 */
	public final void setSpinnerSelection(final Label label, final int position) {
		// runOnUiThread runs at once on the UI thread and posts otherwise, so callers on other
		// threads may see the change only later.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				((mEntrustMain.getSpinner(label))).setSelection(position);
			}
		});
	}

	/**
	 * 设置下拉列表的适配器
	 * @param label
	 * @param adapter
	 */
	public final void setSpinnerAdapter(final Label label, SpinnerAdapter adapter) {
		mEntrustMain.setSpinner(label, adapter);
	}
	
	/**
	 * 设置控件的文字
	 * @param label
	 * @param string
	 */
	public final void setValue(final Label label, final String string) {
		// Same threading as setSpinnerSelection: called off the UI thread, the value is written
		// after this returns.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mEntrustMain.setValue(label, string);
			}
		});
	}

	// *****************************确认选择框子类处理的函数************************//

	/**
	 * 获取选择信息
	 */
	protected ArrayList<DialogListItem> getEntrustConfirmMsg() {
		if (tradeEntrust != null) {
			return tradeEntrust.getEntrustConfirmMsg();
		}
		return null;
	}

	/**
	 * 根据给定的Label值返回相应的值
	 * 
	 * @param labels
	 */
	public final ArrayList<DialogListItem> getEntrustConfirmMsg(Label[] labels) {
		// A null array gives null. Labels whose caption is empty are skipped, and a spinner's
		// selection is used instead of text when the label has one.
		if (labels != null) {
			ArrayList<DialogListItem> items = new ArrayList<DialogListItem>();
			String label = null;
			String value = null;
			for (Label label2 : labels) {
				label = getLabel(label2);
				if (!TextUtils.isEmpty(label)) {
					value = getSpinner(label2) != null ? getSpinnerValue(label2) : getValue(label2);
					items.add(new DialogListItem(label, value));
				}
			}
			return items;
		}
		return null;
	}

	// *************************子类可重写的流程************************************//

	/**
	 * 列表查询流程.
	 * 
	 * @return 查询的包, 为null时隐藏列表
	 */
	protected DatasetBizPacket onListQuery() {
		if (tradeEntrust != null) {
			// The driver's query object must be a DatasetBizPacket for this cast.
			return (DatasetBizPacket) tradeEntrust.onListQuery();
		}
		return null;
	}

	/**
	 * 弹出日期选择框
	 */
	public void showDateDialog(Label label) {
		// Defaults to today. A field of exactly 8 characters is read as yyyyMMdd, and the month is
		// reduced by one because the picker counts months from zero.
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int mouth = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		String value = getValue(label);

		if (value.length() == 8) {
			year = NumberUtils.parseInt(value.substring(0, 4), 2012);
			mouth = NumberUtils.parseInt(value.substring(4, 6), 1) - 1;
			day = NumberUtils.parseInt(value.substring(6), 1);
		}
		// Remembered so the date listener knows which field to fill.
		editLabel = label;
		new DatePickerDialog(this, getDateSetListener(), year, mouth, day).show();
	}

	/**
	 * 日期选择回调, 将所选日期写入当前编辑的控件
	 */
	private DatePickerDialog.OnDateSetListener getDateSetListener() {
		return new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// Packs the date as yyyyMMdd; monthOfYear is zero-based, so month 0 with day 5
				// puts 0105 in the last four digits.
				setValue(editLabel,String.valueOf(year * 10000 + (monthOfYear + 1) * 100 + dayOfMonth));
			}
		};
	}
	public void setTradeEntrust(ITradeEntrust tradeEntrust) {
		// Replaces only the driver; tradeEntrustEx keeps whatever initBusiness assigned.
		this.tradeEntrust = tradeEntrust;
	}
	/**
	 * 获取软键盘
	 */
	public MySoftKeyBoard getMySoftKeyBoard() {
		// Assigned in onWellebexInitPage only when the form returned edit texts to bind.
		return mSoftKeyBoardForEditText;
	}
	
}
