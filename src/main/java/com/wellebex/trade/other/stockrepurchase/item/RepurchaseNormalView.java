/*
 * Shows the normal repurchase entrust form. setData sends a product query for srp kind "0" and a
 * quota summary query, and the handler passes both replies to netHandler. The product reply is
 * stored in qixianlilvQuery and fills typeSpinner. Picking a row calls setValue, which moves the
 * query's row cursor and copies rate, return date and product details into the text views. Callers
 * read the form back with getCurrentData, getTotal, getYongtu, getYongjin and getZhiyafei, and
 * fill the computed amounts through the setters. init must run first, because the view fields are
 * looked up there.
 */
package com.wellebex.trade.other.stockrepurchase.item;


import com.wellebex.common.network.MacsRequests;
import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.h.srp.DebitSummaryQuery;
import com.wellebex.armo.sdk.common.busi.h.srp.SrpKindDaysRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.network.HsHandler;
import com.wellebex.trade.other.R;
import com.wellebex.winner.trade.model.Action;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.views.entrustview.TradeEntrustMainView;

/**
 * 交易委托主界面 普通委托View
 *
 */
public class RepurchaseNormalView extends TradeEntrustMainView {
	protected Spinner yongtuSpinner;
	private Spinner typeSpinner;
	protected TextView enableTextView;
	protected TextView sqTextView;
	public TextView rateTextView;
	public TextView yujidaozhangTextView;
	protected TextView zhiyafeiTextView;
	protected TextView yongjinTextView;
	protected TextView dateTextView;
	protected Button addButton;
	protected TextView qixianfanweiTextView;
	private TextView rongziqidianTextView;
	private TextView rongzileijinTextView;
	private TextView shifoutiqianTextView;
	private TextView tiqianweiyuelvTextView;
	private TextView shifouzhanqiTextView;
	private TextView jieximoshiTextView;
	private TextView benjinweiyuelvTextView;
	protected Context context;
	/**
	 * Labels for the usage spinner. Each position maps to the code at the same position in
	 * yongtuValues, so both arrays must keep the same length and order.
	 */
	private String[] yongtuStrings = { "证券交易", "企业经营", "购房装修", "流动资金",
			"购买物品", "其他", "新股申购" };
	private String[] yongtuValues = { "01", "02", "03", "04", "05", "06", "07" };
	protected SrpKindDaysRequest qixianlilvQuery;
	/**
	 * Indexed by the numeric interest period type of the current product row, so "0" shows 到期结息
	 * and "4" shows 个性化结息.
	 */
	private String[] jieximoshiStrings = { "到期结息", "月度结息", "季度结息", "年度结息",
			"个性化结息" };
	/**
	 * Receives the replies to the requests sent in setData and passes only INetworkEvent payloads
	 * to netHandler. errorResult does nothing, so on an error the views keep their old text.
	 */
	private HsHandler mHandler = new HsHandler() {

		@Override
		public void hsHandleMessage(Message msg) {
			if (msg.obj != null && msg.obj instanceof INetworkEvent) {
				INetworkEvent event = (INetworkEvent) msg.obj;
				netHandler(event);
			}

		}

		@Override
		public void errorResult() {
		}
	};
	/**
	 * Row of the product list to show; netHandler selects it in typeSpinner once the list arrives.
	 */
	protected int index;

	public RepurchaseNormalView(Context context) {
		super(context);
		this.context = context;
		// The usage adapter is attached only if yongtuSpinner is already set when this constructor
		// body runs.
		if (yongtuSpinner != null) {
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					this.context, R.layout.spinner_item_right, yongtuStrings);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			yongtuSpinner.setAdapter(adapter);
		}
	}



	public RepurchaseNormalView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		if (yongtuSpinner != null) {
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this.context,
					R.layout.spinner_item_right, yongtuStrings);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			yongtuSpinner.setAdapter(adapter);
		}
	}

	@Override
	protected int inflateLayout() {
		return R.layout.repurchase_normal_entrust_view;
	}

	@Override
	protected void init() {
		super.init();
		typeSpinner = (Spinner) findViewById(R.id.type_sp);
		enableTextView = (TextView) findViewById(R.id.enable_money_tv);
		sqTextView = (TextView) findViewById(R.id.sq_tv);
		rateTextView = (TextView) findViewById(R.id.rate_tv);
		dateTextView = (TextView) findViewById(R.id.date_tv);

		// Every selection, including the one made by setSelection in netHandler, refreshes the
		// detail views before SPINNER_SELECT is sent. Listeners therefore read the newly chosen
		// row.
		typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				setValue(position);
				sendAction(Action.SPINNER_SELECT);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		yongtuSpinner = (Spinner) findViewById(R.id.yongtu_sp);
		addButton = (Button) findViewById(R.id.add_btn);

		// The term range row stays hidden in this form; the person form fills it and shows it.
		findViewById(R.id.qixianfanwei_row).setVisibility(View.GONE);
		
		initProDetails();

	}

	protected void initProDetails(){
		yujidaozhangTextView = (TextView) findViewById(R.id.yujidaozhang_tv);
		qixianfanweiTextView = (TextView) findViewById(R.id.qixian_tv);
		rongziqidianTextView = (TextView) findViewById(R.id.rongziqidian_tv);
		rongzileijinTextView = (TextView) findViewById(R.id.rongzileijin_tv);

		shifoutiqianTextView = (TextView) findViewById(R.id.shifoutiqian_tv);
		shifouzhanqiTextView = (TextView) findViewById(R.id.shifouzhanqi_tv);
		jieximoshiTextView = (TextView) findViewById(R.id.jieximoshi_tv);

		tiqianweiyuelvTextView = (TextView) findViewById(R.id.tiqianweiyuelv_tv);
		benjinweiyuelvTextView = (TextView) findViewById(R.id.benjinweiyuelv_tv);

		yongjinTextView = (TextView) findViewById(R.id.yongjin_tv);
		zhiyafeiTextView = (TextView) findViewById(R.id.jiaoyifei_tv);
	}

	/**
	 * The listener goes to the add button, not to this view. Before init has found the button, the
	 * call does nothing.
	 */
	@Override
	public void setOnClickListener(OnClickListener listener) {
		if (addButton != null)
			addButton.setOnClickListener(listener);
	}

	/**
	 * 设置数据
	 */
	public void setData(int index) {
		// Both requests go out together and may be answered in either order. The product request
		// here is a local object, so the field qixianlilvQuery stays null until netHandler parses
		// the 7785 reply.
		this.index = index;
		SrpKindDaysRequest qixianlilvQuery = new SrpKindDaysRequest();
		qixianlilvQuery.setSrpKind("0");
		MacsRequests.sendBusiness(qixianlilvQuery, mHandler);
		MacsRequests.sendBusiness(new DebitSummaryQuery(), mHandler);
	}

	/**
	 * 处理网络请求返回的结果
	 */
	private void netHandler(INetworkEvent event) {
		// Only function ids 7785 (product rows) and 28540 (quota summary) are handled; other
		// replies are ignored.
		switch (event.getFunctionId()) {
		case 7785:
			qixianlilvQuery = new SrpKindDaysRequest(event.getMessageBody());
			// Each row's kind name becomes its spinner label, so spinner position i always matches
			// row i of qixianlilvQuery.
			String[] types = new String[qixianlilvQuery.getRowCount()];
			for (int i = 0; i < qixianlilvQuery.getRowCount(); i++) {
				qixianlilvQuery.setRowIndex(i);
				types[i] = qixianlilvQuery.getSrpKindName();
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
					R.layout.spinner_item_right, types);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			typeSpinner.setAdapter(adapter);
			// Setting the selection fires onItemSelected, which fills the details for row index.
			// DATA_GET then tells listeners the product data is ready.
			typeSpinner.setSelection(index);
			sendAction(Action.DATA_GET);
			break;
		case 28540:
			DebitSummaryQuery debitSummaryQuery = new DebitSummaryQuery(event.getMessageBody());
			// The used quota from the summary reply is shown in enableTextView.
			enableTextView.setText(debitSummaryQuery.getCUsedQuota());
			break;
		}
	}

	private void setValue(int position) {
		// A selection made before the product reply arrives is ignored. setRowIndex moves the
		// cursor of the shared query object, so every later getter reads this row.
		if (qixianlilvQuery != null) {
			qixianlilvQuery.setRowIndex(position);
			rateTextView.setText(qixianlilvQuery.getSrpInterestRatio());
			dateTextView.setText(qixianlilvQuery.getDateBack());

			// 产品详细信息
			setProDetails();
		}
	}
	
	/**
	 * Reads whatever row qixianlilvQuery currently points to, so the row index must be set first.
	 * A flag value other than "1" or "0" leaves the matching text unchanged. The interest period
	 * type must parse to 0–4, or the lookup in jieximoshiStrings throws.
	 */
	protected void setProDetails(){
		// 融资起点
		rongziqidianTextView.setText(qixianlilvQuery.getInitialBalance());

		// 融资累进
		rongzileijinTextView.setText(qixianlilvQuery.getReportUnit());

		// 是否提前购回
		if ("1".equals(qixianlilvQuery.getAdvanceBuyFlag())) {
			// When early buyback is allowed, the early penalty rate and its row are shown. With
			// "0" the row is hidden, but its rate text is left as it was.
			shifoutiqianTextView.setText("是");
			tiqianweiyuelvTextView.setText(qixianlilvQuery.getAdvRate());
			findViewById(R.id.tiqian_row).setVisibility(View.VISIBLE);
		} else if ("0".equals(qixianlilvQuery.getAdvanceBuyFlag())) {
			shifoutiqianTextView.setText("否");
			findViewById(R.id.tiqian_row).setVisibility(View.GONE);
		}
		
		// 是否可延期
		if ("1".equals(qixianlilvQuery.getDelayFlag())) {
			shifouzhanqiTextView.setText("是");
		} else if ("0".equals(qixianlilvQuery.getDelayFlag())) {
			shifouzhanqiTextView.setText("否");
		}
		
		// 计息模式
		jieximoshiTextView.setText(jieximoshiStrings[Integer
		                                             					.parseInt(qixianlilvQuery.getInterestPeriodType())]);					

		// 本金违约利率
		benjinweiyuelvTextView.setText(qixianlilvQuery.getPriDelayRate());


	}

	/**
	 * 获取当前产品数据
	 */
	public SrpKindDaysRequest getCurrentData() {
		// The field is null until the product reply has been parsed.
		if (qixianlilvQuery == null) {
			return null;
		}
		// Moves the cursor to the spinner's current position, so the returned object reads the
		// selected row. It is the same object the view keeps using, not a copy.
		qixianlilvQuery.setRowIndex(typeSpinner.getSelectedItemPosition());
		return qixianlilvQuery;
	}

	/**
	 * 设置申请金额
	 * 
	 * @param sq
	 */
	public void setTotal(String sq) {
		sqTextView.setText(sq);
	}

	/**
	 * 获取申请金额
	 */
	public double getTotal() {
		double total = 0;
		try {
			// Empty or non-numeric text gives 0 instead of an exception; for example, "1000.5"
			// gives 1000.5.
			total = Double.parseDouble(sqTextView.getText().toString());
		} catch (Exception exception) {
			total = 0;
		}
		return total;
	}

	public String getYongtu() {
		// Maps the usage spinner position to its code; for example, position 6 gives "07".
		return yongtuValues[yongtuSpinner.getSelectedItemPosition()];
	}

	@Override
	public void reset() {
		// Clears only the entered amount and the three computed fields; the product details, rate
		// and quota stay.
		sqTextView.setText("");
		zhiyafeiTextView.setText("");
		yongjinTextView.setText("");
		yujidaozhangTextView.setText("");
	}

	public void setYongjin(String yongjin) {
		yongjinTextView.setText(yongjin);
	}

	public double getYongjin() {
		double result = 0;
		try {
			// Falls back to 0 on unparsable text, as getTotal does.
			result = Double.parseDouble(yongjinTextView.getText().toString());
		} catch (Exception exception) {
			result = 0;
		}
		return result;
	}

	public void setZhiyafei(String zhiyafei) {
		zhiyafeiTextView.setText(zhiyafei);
	}

	public double getZhiyafei() {
		double result = 0;
		try {
			result = Double.parseDouble(zhiyafeiTextView.getText().toString());
		} catch (Exception exception) {
			result = 0;
		}
		return result;
	}
}
