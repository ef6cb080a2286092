/*
 * Builds a home-page notice ticker from the "marquee" parameter. loadMarquee reads that parameter
 * and sends a notice request. ReceiveData receives the response and fills three parallel lists of
 * titles, dates and serials. It then rebuilds the flipper's children on the UI thread, one label
 * per title. Tapping a label opens a paged popup over all collected notices. showItems writes into
 * the container that getView looks up, so getView must run before a matching response arrives.
 */
package com.wellebex.home.widget;

import com.wellebex.information.model.InfoContentPopup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.wellebex.armo.sdk.common.busi.info.ServiceNoticeRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.utils.NumberUtils;
import com.wellebex.common.utils.PageNavigator;
import com.wellebex.home.R;
import com.wellebex.home.utils.MacsRequests;
import com.wellebex.winner.business.inter.BasePage;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 首页的公告widget
 */
public class AnnouncementWidget extends BasePage {
	/**
	 * Set to true once a response leaves two or fewer titles.
	 */
	private boolean hasFewItems = false;

	private ServiceNoticeRequest noticeRequest;

	private String marqueeText = null;
	/**
	 * Number of notices asked for; 15 stays in use when the parameter has no second part or it
	 * fails to parse.
	 */
	private int marqueeCount = 15;

	private int requestId;

	private ViewGroup container;

	private View.OnClickListener itemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag is the label's list index set in showItems, so the popup opens on the tapped
			// notice.
			int id = (Integer) v.getTag();
			
			// The news text ("1-18-2") is the information part's content popup: it loads the text
			// by serial and pages through all announcements of this card.
			InfoContentPopup popup = new InfoContentPopup(activity);
			popup.setTitles(titles.toArray(new String[0]));
			popup.setDates(dates.toArray(new String[0]));
			popup.setContents(serials.toArray(new String[0]));
			popup.setCurrentIndex(id);
			popup.setPageCount(serials.size());
			popup.show();
		}
	};
	
	/**
	 * Filled in step by ReceiveData, so index i in each list describes the same notice; the popup
	 * relies on that alignment.
	 */
	private ArrayList<String> titles = new ArrayList<String>();
	private ArrayList<String> dates = new ArrayList<String>();
	private ArrayList<String> serials = new ArrayList<String>();

	public AnnouncementWidget(Activity activity, Handler handler) {
		super(activity, handler);
	}

	@Override
	public void OnPause() {
	}

	@Override
	public void OnResume() {
	}

	@Override
	public void OnCreate() {
		loadMarquee();
	}

	/**
	 * 从配置文件中得到配置参数并请求
	 */

	private void loadMarquee() {
		String value = AppConfigManager.getInstance().getParamConfig().getString("marquee");
		if(value == null || value.length() == 0) return;
		// For a value "abc:X01-20", the split gives ["abc:X01", "20"]; text after the first ':'
		// becomes "X01", and 20 becomes the count. Without a ':' the whole first part is used.
		String[] items = value.split("-");
		int pos = items[0].indexOf(":");
		if (pos == -1) {
			this.marqueeText = items[0];
		} else {
			this.marqueeText = items[0].substring(pos + 1);
		}

		if (items.length > 1) {
			this.marqueeCount = NumberUtils.parseInt(items[1], this.marqueeCount);
		}
		requestNews();
	}

	/**
	 * 请求公告列表
	 */
	private void requestNews() {
		// The request carries the parsed text and count, and the reply comes back through
		// ReceiveData.
		requestId = MacsRequests.sendBusinessRequest(this.marqueeText, "0", this.marqueeCount, mHandler);

	}

	private void showItems(List<String> titles) {
		// Old labels are dropped first; an empty or null list leaves the flipper empty with the
		// transparent background from getView.
		this.container.removeAllViews();
		if (titles != null && titles.size() > 0) {
			for (int i = 0; i < titles.size(); i++) {
				TextView label = new TextView(activity);
				// The id and the tag are both the index, and the click listener reads the tag back
				// as an Integer.
				label.setId(i);
				label.setText(titles.get(i));
				label.setMaxLines(1);
				label.setTextSize(16);
				label.setGravity(Gravity.CENTER);
				label.setTextColor(Color.argb(255, 51, 51, 51));
				label.setTag(i);
				label.setOnClickListener(itemClickListener);
				// Each label fills the flipper, so only one title shows at a time.
				this.container.addView(label,ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT);
				this.container.setBackgroundResource(R.drawable.home_marqueeinfobox);
			}
		}
	}

	@Override
	public void getView(ViewGroup parent) {

		View layout = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.home_announcement_flipper_layout, parent);
		this.container = (ViewGroup) layout.findViewById(R.id.home_annu_container);
		// Fully transparent until showItems sets the boxed background once items exist.
		container.setBackgroundColor(Color.argb(0, 255, 0, 0));
		
		ImageButton btnSaleDepartment = (ImageButton) layout.findViewById(R.id.IB_sale_department);
		// The sale-department button is hidden unless the boolean parameter is true.
		if(!AppConfigManager.getInstance().getParamConfig().getBoolean("sale_department_available")){
			btnSaleDepartment.setVisibility(View.GONE);
		} else {
			btnSaleDepartment.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					PageNavigator.forward(activity, "1-4-2");
				}
			});
		}
		// The layout must declare home_annu_container as a ViewFlipper, or this cast throws.
		final ViewFlipper flipper = (ViewFlipper) this.container;
		flipper.startFlipping();
	}

	@Override
	public void ReceiveData(final INetworkEvent event) {
		int functionId = event.getFunctionId();
		switch (functionId) {
		case 20526:
			this.noticeRequest = new ServiceNoticeRequest(event.getMessageBody());
			// Peeks at the first row: a reply whose service number differs from marqueeText is
			// ignored entirely.
			if (this.noticeRequest.moveToNext()) {
				if (!this.noticeRequest.getServiceNo().equals(this.marqueeText)) {
					break;
				}
			}
			// Rewinding is needed because the peek above already consumed the first row.
			this.noticeRequest.rewind();
			while (this.noticeRequest.moveToNext()) {
				this.titles.add(this.noticeRequest.getTitle());
				this.dates.add(this.noticeRequest.getSendDate());
				this.serials.add(this.noticeRequest.getSerialNo());
			}
			if (this.titles == null || this.titles.size() <= 2) {
				this.hasFewItems = true;
			}
			// The network callback may not be on the UI thread, so view changes are posted there.
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					showItems(titles);
				}
			});
		}

	}

}
