/*
 * Builds a home-page section of two image rows filled from CenterControlData lists, with an
 * AssemblyPresenter supplying data and opening tapped items. getView inflates
 * control_product_information into the given parent and finds both rows. It must therefore run
 * before update, updateIseeView or OnResume, which touch those rows. Each tile is a 140 by 60 dp
 * image tagged with its data; a shared listener reads the tag, and forward hands the data to the
 * presenter. On resume the row is first filled from the presenter's current activities, and then
 * requestAssemblies is called.
 */
package com.wellebex.home.control.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.home.R;
import com.wellebex.home.control.presenter.AssemblyPresenter;
import com.wellebex.winner.business.center.CenterControlData;
import com.wellebex.winner.business.center.CenterControlUtil;
import com.wellebex.winner.business.center.inter.ControlViewInterface;
import com.wellebex.winner.business.inter.BasePage;

import java.util.List;

/**
 * 首页资讯控件
 *
 */
public class ControlProductInformation extends BasePage implements
		ControlViewInterface {
	private Context context = null;
	private AssemblyPresenter presenter;

	private LinearLayout productLayout;
	private LinearLayout iseeLayout;

	public ControlProductInformation(Activity activity, Handler handler) {
		super(activity, handler);
		context = activity;
		presenter = new AssemblyPresenter(this);
	}

	@Override
	public View createControlDataView(CenterControlData data) {
		ImageView view = new ImageView(activity);
		// Fixed tile size, with a 10 dp left margin separating neighbouring tiles.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(CommonUtils.dpToPx(140F), CommonUtils.dpToPx(60F));
		params.setMargins(CommonUtils.dpToPx(10F), 0, 0, 0);
		view.setLayoutParams(params);
		view.setScaleType(ImageView.ScaleType.FIT_XY);
		CenterControlUtil.loadImage(data.getImg(), view, context, R.drawable.product_info_dafault);
		view.setTag(data);
		view.setOnClickListener(clickListener);
		return view;
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			forward((CenterControlData) v.getTag());
		}
	};
	
	@Override
	public Context getControlContext() {
		return context;
	}

	@Override
	public void ReceiveData(INetworkEvent data) {
	}

	@Override
	public void getView(ViewGroup ll) {
		// Inflating with ll as root attaches the layout to ll and returns ll, so the lookups below
		// search the whole parent.
		View view= LayoutInflater.from(activity).inflate(
				R.layout.control_product_information, ll);
		productLayout = (LinearLayout) view
				.findViewById(R.id.ll_product_information);
		iseeLayout = (LinearLayout) view
				.findViewById(R.id.ll_product_information_isee);
		loadData();
	}

	@Override
	public void update(List<CenterControlData> list) {
		// Clearing before the null check means a null or empty list empties the row instead of
		// leaving old tiles.
		productLayout.removeAllViews();
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				productLayout.addView(createControlDataView(list.get(i)));
			}
		}
	}

	public void updateIseeView(List<CenterControlData> list){
		// Same clearing rule as update, applied to the second row.
		iseeLayout.removeAllViews();
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				iseeLayout.addView(createControlDataView(list.get(i)));
			}
		}
	}

	@Override
	public void forward(CenterControlData data) {
		presenter.openActivity(data);
	}

	@Override
	public void OnCreate() {

	}

	@Override
	public void OnResume() {
		loadData();
		// Cached activities are shown first by loadData; the presenter request follows.
		presenter.requestAssemblies();
	}

	private void loadData() {
		update(presenter.getActivities());

	}

	@Override
	public void OnPause() {

	}
}
