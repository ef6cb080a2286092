/*
 * Shows a closable notice strip that cycles through CenterControlData items in a ViewFlipper, one
 * TextView per item. update is the entry point: it hides the whole control for a null or empty
 * list, and otherwise makes it visible and rebuilds the flipper children. Each item view carries
 * its data in its tag, so one shared click listener can pass it to forward, which hands it to
 * CenterRouter. The close button hides only the inner frame, so later updates make the control
 * visible while the notices stay hidden.
 */
package com.wellebex.home.control.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.wellebex.common.utils.ActionRecorder;
import com.wellebex.home.R;
import com.wellebex.winner.business.center.CenterControlData;
import com.wellebex.winner.business.center.CenterRouter;
import com.wellebex.winner.business.center.inter.ControlViewInterface;
import com.wellebex.winner.skin_module.SkinManager;

import java.util.List;

//当前消息公告控件
public class ControlHomeMarquee extends LinearLayout implements
		ControlViewInterface {
	private View mRootView;
	private ViewFlipper mFlipper;
	private FrameLayout flHomeMarquee;
	private Context context;

	public ControlHomeMarquee(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public ControlHomeMarquee(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * 更新广告条目显示
	 * 
	 * @param list
	 */
	private void updateViewPage(List<CenterControlData> list) {
		if (list != null && list.size() > 0) {
			// Cleared first so that repeated updates replace the items instead of appending to the
			// previous ones.
			mFlipper.removeAllViews();
			for (CenterControlData data : list) {
				mFlipper.addView(createControlDataView(data));
			}
			// A single item has nothing to cycle, so flipping starts only from two items upward.
			if (list.size() > 1) {
				mFlipper.startFlipping();
			}
		} else {
			// Inflating with this as root returns this control, so this hides the whole marquee;
			// update already filters out empty lists before calling here.
			mRootView.setVisibility(View.GONE);
		}
	}

	@Override
	public View createControlDataView(CenterControlData data) {
		TextView view = (TextView) LayoutInflater.from(getContext()).inflate(
				R.layout.home_marquee_item, null);
		view.setTag(data);
		view.setOnClickListener(mClickListener);
		view.setText(data.getText());
		SkinManager.getInstance().applySkinToView(view);
		return view;
	}

	private OnClickListener mClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			forward((CenterControlData) v.getTag());
		}
	};

	@Override
	public void forward(CenterControlData data) {
		CenterRouter.route(data, getContext());

	}

	private void init() {
		setOrientation(VERTICAL);
		mRootView = LayoutInflater.from(getContext()).inflate(
				R.layout.home_marquee_view_layout, this);
		mFlipper = (ViewFlipper) mRootView.findViewById(R.id.viewfipper);
		flHomeMarquee = (FrameLayout) mRootView
				.findViewById(R.id.fl_home_marquee);
		ImageButton btnMarqueeClose = (ImageButton) mRootView
				.findViewById(R.id.home_notice_delete);
		// A stored show_marquee value of "true" removes the close button; the default "false"
		// leaves it shown.
		if ("true".equals(ActionRecorder.load(context, "show_marquee", "false"))) {
			btnMarqueeClose.setVisibility(View.GONE);
		}
		btnMarqueeClose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				flHomeMarquee.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public Context getControlContext() {
		return getContext();
	}

	@Override
	public void update(List<CenterControlData> list) {
		if (null != list && list.size() > 0) {
			setVisibility(View.VISIBLE);
			updateViewPage(list);
		} else {
			setVisibility(View.GONE);
		}
	}
}
