/*
 * A tab page that lists the meetings open for net voting on one exchange type and opens a detail
 * route for the one the user picks. On create and on every resume, loadData sends a query, but
 * only while no rows are held. The reply reaches mHandler, which builds picker labels and then
 * posts one update to the view that swaps tradePacket, fills the picker and refreshes the list. A
 * tap on a list row, or a confirmed picker option, goes to clickForward with that row's index.
 * tradePacket acts as a shared cursor, so each reader sets its row index before reading fields.
 */
package com.wellebex.trade.other.vote.model;


import com.wellebex.common.network.MacsRequests;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade2.ExchangeInfoRequest;
import com.wellebex.armo.sdk.common.busi.trade2.ExchangeStatusRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.trade.other.R;
import com.wellebex.widget.pickerview.CustomListener;
import com.wellebex.widget.pickerview.OptionsPickerView;
import com.wellebex.winner.business.hswidget.tab.TabPage;
import com.wellebex.winner.business.hswidget.tab.TabViewPagerController;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.TradeActivityRouter;

import java.util.ArrayList;
import java.util.List;

public class NetVoteMeetingPage extends TabPage {

	/**
	 * Sent as the exchange_type string in every query.
	 */
	private int exchangeType;
	/**
	 * A value of "0" selects ExchangeStatusRequest and any other value selects
	 * ExchangeInfoRequest; the constructor replaces this default with the configured value.
	 */
	private String type = "0";
	private PageAdapter adapter;
	/**
	 * Holds the last successful reply and is null until one arrives; the adapter, the picker and
	 * clickForward all read it and move its row index.
	 */
	private DatasetBizPacket tradePacket;
	private OptionsPickerView pickerView;
	private Context context;
	/**
	 * Account type id, read once when the page is built; the value 3 makes loadData set subsystem
	 * number 112 on the request.
	 */
	private int tradeType;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A reply whose error number is not "0" is dropped, so tradePacket and the list keep
			// their previous state.
			final INetworkEvent event = (INetworkEvent) msg.obj;
			// 判断系统是否正常
			if (event.getErrorNo().equals("0")) {
				final DatasetBizPacket packet = new DatasetBizPacket(event.getMessageBody());
				final List<String> items = new ArrayList<>();
				// Picker entries follow row order, so option i maps to row i in clickForward; for
				// example, company_name "ABC" with company_code "600" gives the label "ABC (600)".
				for (int i = 0; i < packet.getRowCount(); i++) {
					packet.setRowIndex(i);
					items.add(packet.getStringValue("company_name")
							+ " (" + packet.getStringValue("company_code") + ")");
				}

				// The packet, the picker items and the adapter refresh change together inside one
				// posted Runnable, so the list count and its data never disagree.
				post(new Runnable() {
					@Override
					public void run() {
						tradePacket = packet;
						pickerView.setPicker(items);
						adapter.notifyDataSetChanged();
					}
				});
			}
		}
	};

	public NetVoteMeetingPage(Context context, TabViewPagerController controller, int exchangeType) {
		super(context, controller);

		this.context = context;
		this.exchangeType = exchangeType;

		type = AppConfigManager.getInstance().getParamConfig().getString("trade_net_vote_type");

		tradeType = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getAccountInfo2().getTypeId();
	}

	@Override
	protected void onCreate() {
		// The adapter and the picker must exist before loadData, because the reply touches both.
		inflate(getContext(), R.layout.stock_net_vote_page, this);

		ListView listview = (ListView) this.findViewById(R.id.list);
		adapter = new PageAdapter();
		listview.setAdapter(adapter);

		initPickerView();

		loadData();
	}

	private void loadData() {
		// 如果没有数据，重新加载数据
		if (null == tradePacket || tradePacket.getRowCount() <= 0) {
			DatasetBizPacket test;
			if (type.equals("0")) {
				test = new ExchangeStatusRequest();
			} else {
				test = new ExchangeInfoRequest();
			}

			if (tradeType == 3) {
				test.setSubSystemNo(112);
			}
			// The query always uses position_str "0" and request_num "1000".
			test.setStringValue("exchange_type", exchangeType + "");
			test.setStringValue("position_str", "0");
			test.setStringValue("request_num", "1000");
			MacsRequests.sendBusiness(test, mHandler);
		}
	}

	private OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag is the row position that getView stores on each row view.
			int index = (Integer) v.getTag();
			clickForward(index);
		}
	};

	private void clickForward(int position) {
		// Ignores clicks that arrive before any reply has been stored.
		if (null == tradePacket || position > tradePacket.getRowCount()) {
			return;
		}
		// Moves the shared cursor, so every getter below reads this one row.
		tradePacket.setRowIndex(position);

		NetVoteObject nvObject = new NetVoteObject();
		nvObject.setExchangeType(tradePacket.getStringValue("exchange_type"));
		nvObject.setMeetingName(tradePacket.getStringValue("meeting_name"));
		nvObject.setMeetingSeq(tradePacket.getStringValue("meeting_seq"));
		nvObject.setDealStatus(tradePacket.getStringValue("deal_status"));
		nvObject.setBeginDate(tradePacket.getStringValue("begin_date"));
		nvObject.setEndDate(tradePacket.getStringValue("end_date"));
		nvObject.setCompanyCode(tradePacket.getStringValue("company_code"));
		nvObject.setCompanyName(tradePacket.getStringValue("company_name"));
		nvObject.setStockCode(tradePacket.getStringValue("stock_code"));
		nvObject.setStockName(tradePacket.getStringValue("stock_name"));

		Intent intent = new Intent();
		intent.putExtra("netVoteObject", nvObject);
		// The detail screen receives the object under the key "netVoteObject".
		TradeActivityRouter.open(context, "1-21-69-4", intent);
	}

	@Override
	public void onTitleRightBtnClick() {
		// The picker opens only when it is not already showing and there is at least one row to
		// choose.
		if (null != pickerView && !pickerView.isShowing()
				&& null != tradePacket && tradePacket.getRowCount() > 0) {
			pickerView.show(Gravity.BOTTOM);
		}
	}

	private void initPickerView() {
		pickerView = new OptionsPickerView.OptionsPickerBuilder(context,
				new OptionsPickerView.OnOptionsSelectListener() {
					@Override
					public void onOptionsSelect(int options1, int option2,
						int options3, View v) {

						// options1 is the index into the label list built in mHandler, which is
						// also the row index.
						clickForward(options1);
					}
				}).setLayoutRes(R.layout.pickerview_layout, new CustomListener() {

			@Override
			public void customLayout(View v) {
				final TextView tvSubmit = (TextView) v
						.findViewById(R.id.tv_finish);
				TextView ivCancel = (TextView) v.findViewById(R.id.iv_cancel);
				tvSubmit.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Passes the current selection to the select listener above, which
						// forwards it to clickForward.
						pickerView.returnData(v);
					}
				});

				ivCancel.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						pickerView.dismiss();
					}
				});

			}
		}).isDialog(true).build();
	}


	@Override
	public void resume() {
		super.resume();

		loadData();
	}

	class PageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Reports zero rows until the first successful reply.
			return null == tradePacket ? 0 : tradePacket.getRowCount();
		}

		@Override
		public Object getItem(int position) {
			// getView reads each row straight from tradePacket by position, not through getItem.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (null == convertView) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.stock_net_vote_meeting_page_item, null);
			}
			// Repositions the shared cursor for this row before any field is read.
			if (null != tradePacket && position <= tradePacket.getRowCount()) {
				tradePacket.setRowIndex(position);
				TextView vote_name = (TextView) convertView
						.findViewById(R.id.vote_name);
				TextView vote_code = (TextView) convertView
						.findViewById(R.id.vote_code);
				// 会议时间
				TextView vote_time = (TextView) convertView
						.findViewById(R.id.vote_time);
				// 会议内容
				TextView vote_info = (TextView) convertView
						.findViewById(R.id.vote_info);

				vote_name.setText(tradePacket.getStringValue("company_name"));
				vote_code.setText(tradePacket.getStringValue("company_code"));

				StringBuilder bDate = new StringBuilder(tradePacket.getStringValue("begin_date"));
				// Dots are inserted only when the value is not blank and is longer than 7
				// characters. For example, "12345678" becomes "1234.5678" after the first insert,
				// then "1234.56.78", because the second index already counts the first dot.
				if (!CommonUtils.isBlank(bDate.toString()) && bDate.length() > 7) {
					bDate.insert(4, ".");
					bDate.insert(7, ".");
				}

				StringBuilder eDate = new StringBuilder(tradePacket.getStringValue("end_date"));
				if (!CommonUtils.isBlank(eDate.toString()) && eDate.length() > 7) {
					eDate.insert(4, ".");
					eDate.insert(7, ".");
				}
				// The begin and end values are joined with a full-width dash.
				vote_time.setText(bDate + "－" + eDate);
				vote_info.setText(tradePacket.getStringValue("meeting_name"));

				// The clickListener reads this position to know which row was tapped.
				convertView.setTag(position);
				convertView.setOnClickListener(clickListener);
			}

			return convertView;
		}

	}

}
