/*
 * Inflates a list and a more button, and fills the list with a MingxiAdapter built from a tick
 * packet in setTickData. After that, setAutoData passes realtime packets for the current stock to
 * the adapter. All adapter work is posted to the main thread. Item clicks send CLICK_MSG to an
 * optional handler, and the more button opens another page with the stock.
 */
package com.wellebex.quote.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.wellebex.armo.sdk.common.busi.quote.LimitTickPacket;
import com.wellebex.armo.sdk.common.busi.quote.RealtimeQuotePacket;
import com.wellebex.common.model.Stock;
import com.wellebex.common.utils.PageNavigator;
import com.wellebex.hs_quote.R;
import com.wellebex.quote.adapter.MingxiAdapter;

public class ChengjiaomingxiLayout extends LinearLayout {
	private ListView listView;
	private Stock stockObj;
	private boolean needAutoData = false;
	/**
	 * Bound to the main Looper, so packets delivered on any thread update the list on the UI
	 * thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * What field of the message sent to msgHandler on each item click.
	 */
	public static final int CLICK_MSG = 798;
	private Handler msgHandler;

	public ChengjiaomingxiLayout(Context context) {
		super(context);
		init();
	}

	public ChengjiaomingxiLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init() {
		this.setClickable(true);
		this.setFocusable(true);
		// Stays clickable and focusable for keys but does not take focus on touch.
		this.setFocusableInTouchMode(false);
		View view = inflate(getContext(), R.layout.mingxi_layout_view, this);

		listView = (ListView) view.findViewById(R.id.listview);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				if (msgHandler != null) {
					Message msg = new Message();
					msg.what = CLICK_MSG;
					msgHandler.sendMessage(msg);
				}
			}
		});
		View moreBtnView = view.findViewById(R.id.more_btn);
		moreBtnView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("stock_key", stockObj);
				intent.putExtra("info_site", "FA");
				// stockObj is whatever setStock last stored and is null if it was never called.
				PageNavigator.forward(v.getContext(), "1-6-4-1", intent);
			}
		});

	}

	public void setTickData(final LimitTickPacket tickPacket, final Stock stock) {
		handler.post(new Runnable() {
			public void run() {
				MingxiAdapter mingxiAdapter = new MingxiAdapter(getContext());
				mingxiAdapter.setTickData(tickPacket, stock);
				listView.setAdapter(mingxiAdapter);
				// Live updates are accepted only after this runnable has installed the adapter.
				needAutoData = true;
			}
		});

	}

	public void setStock(Stock stock) {
		stockObj = stock;
	}

	public void setAutoData(final RealtimeQuotePacket realtimeQuotePacket) {

		// Packets that arrive before setTickData has finished are dropped.
		if (!needAutoData) {
			return;
		}
		// setStock must have been called first; packets whose code does not match the stock are
		// ignored.
		if (!realtimeQuotePacket.selectCode(this.stockObj.getCodeInfo()))
			return;
		stockObj.setAnyPersent(null);
		stockObj.setNewPrice(realtimeQuotePacket.getNewPrice());
		addAutoTextView(realtimeQuotePacket);
	}

	private void addAutoTextView(final RealtimeQuotePacket packet) {
		handler.post(new Runnable() {
			public void run() {
				MingxiAdapter adapter = (MingxiAdapter) listView.getAdapter();
				if (adapter == null) {
					adapter = new MingxiAdapter(getContext());
				}
				adapter.setAutoData(packet);
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * 设置列表项点击时接收消息的handler
	 * 
	 * @param msgHandler
	 */
	public void setMsgHandler(Handler msgHandler) {
		this.msgHandler = msgHandler;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// On each touch down, parents are asked not to intercept, so the inner list keeps the
			// whole gesture.
			this.requestDisallowInterceptTouchEvent(true);
		}
		return super.dispatchTouchEvent(ev);
	}
}
