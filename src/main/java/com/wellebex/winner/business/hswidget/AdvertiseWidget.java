/*
 * Adds a rolling image pager to the home content and feeds it the advertisements from
 * HomeResourceManager. Each entry's label serves as its image, its code as the page address and
 * its market as the title. Rolling starts in OnResume and stops in OnPause.
 */
package com.wellebex.winner.business.hswidget;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.ViewGroup;

import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.utils.PageNavigator;
import com.wellebex.winner.business.inter.BasePage;
import com.wellebex.winner.business.stock.StockInfo2;
import com.wellebex.winner.business.utils.HomeResourceManager;

import java.util.List;

/**
 * Home banner of the configured advertisements (HomeResourceManager): images roll while the home
 * page shows; a tap opens the advertisement's page "1-65" with its address and title.
 */
public class AdvertiseWidget extends BasePage {
	private RollViewPager pager;
	private List<StockInfo2> ads;

	public AdvertiseWidget(Activity activity, Handler handler) {
		super(activity, handler);
	}

	@Override
	public void OnCreate() {
	}

	@Override
	public void getView(ViewGroup contentView) {
		ads = HomeResourceManager.getInstance(activity).getAdvertisements();
		pager = new RollViewPager(activity);
		// The height is 100/375 of the screen width: 1080 px wide gives 288 px. Multiplying before
		// dividing keeps the integer result from being cut to zero.
		int height = activity.getResources().getDisplayMetrics().widthPixels * 100 / 375;
		contentView.addView(pager, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
		// The pager is added even with no advertisements and keeps its height, but it gets no
		// images and no click callback.
		if (ads == null || ads.isEmpty()) {
			return;
		}
		String[] images = new String[ads.size()];
		for (int i = 0; i < ads.size(); i++) {
			images[i] = ads.get(i).getLabel();
		}
		pager.init(images, null, new RollViewPager.OnPagerClickCallback() {
			@Override
			public void onPagerClick(int position) {
				Intent intent = new Intent();
				intent.putExtra("url", ads.get(position).getCode());
				intent.putExtra("title_name", ads.get(position).getMarket());
				PageNavigator.forward(activity, "1-65", intent);
			}
		});
	}

	@Override
	public void ReceiveData(INetworkEvent networkEvent) {
	}

	@Override
	public void OnPause() {
		if (pager != null) {
			pager.stopRoll();
		}
	}

	@Override
	public void OnResume() {
		if (pager != null) {
			pager.startRoll();
		}
	}
}
