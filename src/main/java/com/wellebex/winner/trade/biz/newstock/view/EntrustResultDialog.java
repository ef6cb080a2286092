package com.wellebex.winner.trade.biz.newstock.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.winner.business.model.IPOPurchaseItem;

import java.util.List;

/**
 * Result of a one-key IPO purchase (EntrustResultPresenter's view): a title with the number of
 * successful orders, the Shanghai/Shenzhen ration amounts, and one line per item.
 */
public class EntrustResultDialog extends Dialog {

	private final TextView titleView;
	private final TextView rationView;
	private final LinearLayout list;

	public EntrustResultDialog(Context context) {
		super(context);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		titleView = new TextView(context);
		rationView = new TextView(context);
		list = new LinearLayout(context);
		list.setOrientation(LinearLayout.VERTICAL);
		root.addView(titleView);
		root.addView(rationView);
		root.addView(list);
		setContentView(root);
	}

	/** ration[0]: Shanghai ration amount, ration[1]: Shenzhen. */
	public void setUserRation(String[] ration) {
		rationView.setText("沪市额度：" + ration[0] + "  深市额度：" + ration[1]);
	}

	public void showData(CharSequence title, List<IPOPurchaseItem> items) {
		titleView.setText(title);
		list.removeAllViews();
		if (items != null) {
			for (IPOPurchaseItem item : items) {
				TextView tv = new TextView(getContext());
				tv.setText(item.getStockName() + " " + item.getStockCode() + " "
						+ (item.getErrorInfo() == null ? "委托成功" : item.getErrorInfo()));
				list.addView(tv);
			}
		}
		show();
	}

	/** The context pages are opened from. */
	public Context getBaseContext() {
		return getContext();
	}
}
