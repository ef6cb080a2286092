/*
 * Shows service notice titles in a single scrolling line. OnCreate reads the "marquee" parameter,
 * takes a service number and a count from it, and sends the request. ReceiveData joins the titles
 * of the matching reply and hands the text to the TextView that getView built.
 */
package com.wellebex.winner.business.hswidget;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.info.ServiceNoticeRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.home.utils.MacsRequests;
import com.wellebex.winner.business.inter.BasePage;

/**
 * Home widget that scrolls the titles of the service notices (param "marquee":
 * "name:serviceNo-count") in one running line.
 */
public class MarqueeWidget extends BasePage {
	/**
	 * Null until getView runs; the UI update checks for this.
	 */
	private TextView marquee;
	private String serviceNo;

	public MarqueeWidget(Activity activity, Handler handler) {
		super(activity, handler);
	}

	@Override
	public void OnCreate() {
		String value = AppConfigManager.getInstance().getParamConfig().getString("marquee");
		if (TextUtils.isEmpty(value)) {
			return;
		}
		// "news:123-20" splits into "news:123" and "20", which gives service number "123" and
		// count 20.
		String[] items = value.split("-");
		int pos = items[0].indexOf(":");
		// With no colon, the whole first part is the service number.
		serviceNo = pos == -1 ? items[0] : items[0].substring(pos + 1);
		// 15 is used when the count part is missing or is not a number.
		int count = 15;
		if (items.length > 1) {
			try {
				count = Integer.parseInt(items[1]);
			} catch (NumberFormatException e) {
				// default count
			}
		}
		MacsRequests.sendBusinessRequest(serviceNo, "0", count, mHandler);
	}

	@Override
	public void getView(ViewGroup contentView) {
		marquee = new TextView(activity);
		marquee.setSingleLine(true);
		marquee.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		marquee.setMarqueeRepeatLimit(-1);
		marquee.setSelected(true);
		contentView.addView(marquee);
	}

	@Override
	public void ReceiveData(INetworkEvent event) {
		// Only replies with function id 20526 are handled here.
		if (event.getFunctionId() != 20526) {
			return;
		}
		ServiceNoticeRequest notices = new ServiceNoticeRequest(event.getMessageBody());
		final StringBuilder text = new StringBuilder();
		while (notices.moveToNext()) {
			// As soon as one notice has a different service number, the method returns and nothing
			// is displayed.
			if (serviceNo != null && !serviceNo.equals(notices.getServiceNo())) {
				return;
			}
			// Titles are separated by four spaces; trim removes the trailing gap.
			text.append(notices.getTitle()).append("    ");
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (marquee != null) {
					marquee.setText(text.toString().trim());
				}
			}
		});
	}

	@Override
	public void OnPause() {
	}

	@Override
	public void OnResume() {
	}
}
