package com.wellebex.winner.trade.biz.newstock.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.wellebex.winner.business.model.IPOPurchaseItem;

import java.util.List;

/**
 * One-key IPO purchase dialog (PurchasePresenter's view): first the "n new stocks today" question,
 * then one line per purchased item with its amount or its failure text.
 */
public class PurchaseDialog extends Dialog {

	private final LinearLayout content;

	public PurchaseDialog(Context context) {
		super(context);
		ScrollView scroll = new ScrollView(context);
		content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		scroll.addView(content);
		setContentView(scroll);
	}

	/** The question of how many new stocks can be bought today. */
	public void showNumNewStockPurchase(CharSequence text) {
		content.removeAllViews();
		addLine(text);
		show();
	}

	/** The purchase result: each item with its amount, or its error text when it failed. */
	public void showDataDialog(List<IPOPurchaseItem> items) {
		content.removeAllViews();
		if (items != null) {
			for (IPOPurchaseItem item : items) {
				addLine(item.getStockName() + " " + item.getStockCode() + " "
						+ (item.getErrorInfo() == null ? item.getPurchaseAmount() : item.getErrorInfo()));
			}
		}
		show();
	}

	private void addLine(CharSequence text) {
		TextView tv = new TextView(getContext());
		tv.setText(text);
		content.addView(tv);
	}
}
