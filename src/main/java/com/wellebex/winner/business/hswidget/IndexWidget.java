/*
 * Shows three fixed index codes as clickable cells in one horizontal row. getView builds a cell
 * per code, in the same order as codes. ReceiveData (a snapshot) and ReceiveAuto (a push) both
 * look up each code by its index and pass the values to show, which formats them on the UI thread.
 * getCodeInfos exposes the code list so the host can subscribe to it.
 */
package com.wellebex.winner.business.hswidget;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.sdk.common.busi.quote.QuoteListResponse;
import com.wellebex.armo.sdk.common.busi.quote.fields.QuoteSnapshotPacket;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.model.Stock;
import com.wellebex.common.utils.ColorUtils2;
import com.wellebex.common.utils.PageNavigator;
import com.wellebex.common.utils.autopush.AutoPushListener;
import com.wellebex.winner.business.inter.BasePage;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Home widget with the Shanghai, Shenzhen and ChiNext indexes: price, change and change rate,
 * kept up to date by the quote push; a tap opens the index's detail page "1-6".
 */
public class IndexWidget extends BasePage implements AutoPushListener {
	/** Quote fields the home page subscribes for the widgets: new price, previous close, name. */
	public static final byte[] requestTypes = new byte[]{1, 49, 2};

	/**
	 * Order matters: position j here matches cell j in cells and the index passed to show.
	 */
	private final List<CodeInfo> codes = new ArrayList<CodeInfo>();
	/**
	 * Filled only by getView, so it is empty until the view is built.
	 */
	private final List<TextView> cells = new ArrayList<TextView>();
	/**
	 * Two decimals: 3.14159 is shown as "3.14".
	 */
	private final DecimalFormat format = new DecimalFormat("0.00");

	public IndexWidget(Activity activity, Handler handler) {
		super(activity, handler);
		codes.add(new CodeInfo("1A0001", 4352));
		codes.add(new CodeInfo("2A01", 4608));
		codes.add(new CodeInfo("399006", 4608));
	}

	@Override
	public void OnCreate() {
	}

	@Override
	public void getView(ViewGroup contentView) {
		LinearLayout row = new LinearLayout(activity);
		row.setOrientation(LinearLayout.HORIZONTAL);
		for (final CodeInfo code : codes) {
			TextView cell = new TextView(activity);
			cell.setGravity(Gravity.CENTER);
			// Placeholder until data arrives: the code, then "--" for the price and "--" for the
			// change.
			cell.setText(code.getCode() + "\n--\n--");
			cell.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// The cell's own CodeInfo goes to the detail page under the key "stock_key".
					intent.putExtra("stock_key", new Stock(code));
					PageNavigator.forward(activity, "1-6", intent);
				}
			});
			// Zero width with weight 1 gives each cell an equal third of the row.
			row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			cells.add(cell);
		}
		contentView.addView(row);
	}

	@Override
	public void ReceiveData(INetworkEvent networkEvent) {
		// the home page's snapshot of the widgets' codes (1039, QuoteRequests.subscribeQuotes)
		if (networkEvent.getFunctionId() != 1039) {
			return;
		}
		QuoteSnapshotPacket snapshot = new QuoteSnapshotPacket(networkEvent.getMessageBody());
		// selectCode positions the snapshot on that code; the getters then read that code's
		// fields.
		for (int j = 0; j < codes.size(); j++) {
			if (snapshot.selectCode(codes.get(j))) {
				show(j, snapshot.getStockName(), snapshot.getNewPrice(), snapshot.getPreClosePrice());
			}
		}
	}

	private void show(final int index, final String name, final float price, final float preClose) {
		// Data that comes before getView has built the cells is dropped.
		if (index >= cells.size()) {
			return;
		}
		// Network callbacks may arrive off the main thread, so the TextView update is posted to
		// the UI thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				float change = price - preClose;
				// Price 10.50 with a previous close of 10.00 gives a change of 0.50 and a rate of
				// "5.00%". A previous close of 0 shows "--" so nothing divides by zero.
				String rate = preClose == 0 ? "--" : format.format(change * 100 / preClose) + "%";
				TextView cell = cells.get(index);
				cell.setText(name + "\n" + format.format(price) + "\n" + format.format(change) + "  " + rate);
				cell.setTextColor(ColorUtils2.getPriceColor(price, preClose));
			}
		});
	}

	@Override
	public List<CodeInfo> getCodeInfos() {
		return codes;
	}

	@Override
	public void ReceiveAuto(QuoteListResponse response) {
		for (int j = 0; j < codes.size(); j++) {
			if (response.selectCode(codes.get(j))) {
				// The push path passes the code string as the name, so the cell's first line shows
				// the code.
				show(j, codes.get(j).getCode(), response.getNewPrice(), response.getPrevClosePrice());
			}
		}
	}

	@Override
	public void OnPause() {
	}

	@Override
	public void OnResume() {
	}
}
