/*
 * Base tab page for the IPO calendar lists. onCreate inflates the title-list layout and hides the
 * list's vertical scrollbar. It then calls initData before sendPacket, so subclasses can set up
 * their adapter before any request goes out. Requests sent with the shared listener hand every
 * response to parsePacket, and errors are dropped silently.
 */
package com.wellebex.trade.general.ipo.views;

import android.content.Context;
import android.os.Handler;

import com.wellebex.common.network.center.HttpNetworkListener;
import com.wellebex.common.network.center.RawResponse;
import com.wellebex.trade.general.R;
import com.wellebex.winner.business.hswidget.tab.TabPage;
import com.wellebex.winner.trade.biz.query.view.TitleListView;

import java.text.DecimalFormat;

/**
 * 新股日历列表页的基类
 */
public abstract class CalendarListView extends TabPage{
	protected TitleListView listView;
	protected Handler handler = new Handler();
	/**
	 * Two-decimal formatter that subclasses share for prices; for example, 12.5 formats as
	 * "12.50".
	 */
	protected DecimalFormat df = new DecimalFormat("#0.00");

	public CalendarListView(Context context) {
		super(context);
	}

	@Override
	public void onCreate() {
		inflate(getContext(), R.layout.calendar_title_listview, this);
		listView = (TitleListView) findViewById(R.id.trade_titlelist);
		listView.getListView().setVerticalScrollBarEnabled(false);
		initData();
		sendPacket();
	}

	protected abstract void initData();

	protected abstract void sendPacket();

	protected abstract void parsePacket(RawResponse response);

	protected HttpNetworkListener listener = new HttpNetworkListener() {
		@Override
		public void onHttpResponse(RawResponse response) {
			parsePacket(response);
		}

		@Override
		public void onError(Exception e) {

		}
	};

}
