/*
 * Home tile that opens one of two trade pages directly, chosen by which entries the trade system
 * config defines, with its own click listener instead of FunctionWidget.onClick.
 */
package com.wellebex.home.widget;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.utils.PageNavigator;
import com.wellebex.home.R;

public class IPOLayoutWidget extends FunctionWidget {
	private Activity activity;

	public IPOLayoutWidget(Activity context, Handler mHandler) {
		super(context, mHandler);
		this.activity = context;
	}

	@Override
	public void OnCreate() {
	}

	@Override
	public void getView(ViewGroup layout) {
		LayoutInflater inflater = LayoutInflater.from(activity) ;
		// inflate with a root attaches the layout and returns that root, so layout itself must be
		// a LinearLayout for this cast.
		LinearLayout ipoView = (LinearLayout)inflater.inflate(R.layout.ipo_layout_widget, layout);
		

		ipoView.findViewById(R.id.ipo_ll).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// && binds tighter than ||, so "1-21-4-14-5" opens when it is defined, or when
				// neither "1-21-4-14-7" nor "1-21-9-1-19" is. For example, if only "1-21-4-14-7"
				// is defined, "1-21-4-14-7" opens.
				if(AppConfigManager.getInstance().getTradeSysConfig().getItemMap().get("1-21-4-14-7")==null&&
						AppConfigManager.getInstance().getTradeSysConfig().getItemMap().get("1-21-9-1-19")==null||
						AppConfigManager.getInstance().getTradeSysConfig().getItemMap().get("1-21-4-14-5") != null)
					PageNavigator.forward(activity, "1-21-4-14-5");
				else
					PageNavigator.forward(activity, "1-21-4-14-7");

			}
		});
		
	}
}
