/*
 * List adapter for the transfer screen. For each QueryItem it draws eight text cells, plus an
 * amount box and confirm button that are visible only on the expanded row. Per-row state lives in
 * two arrays parallel to items, both rebuilt by setItems. showMenuBar marks the expanded row, and
 * editTexts keeps the typed amounts so they survive view recycling. One shared click listener
 * expands rows, validates amounts and reports to the transfer listener.
 */
package com.wellebex.trade.other.pbox;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.wellebex.common.utils.CommonUtils;
import com.wellebex.trade.other.R;
import com.wellebex.winner.business.hswidget.ClearditText;
import com.wellebex.winner.trade.biz.query.view.CellText;
import com.wellebex.winner.trade.biz.query.view.QueryItem;

import java.util.List;

/**
 * 
 * pbox股份调拨的适配器
 * 
 */
public class TradePboxStockTransferAdapter extends BaseAdapter {
	private Context mContext;
	private List<QueryItem> items;
	/**
	 * Indexed like items; after any row click at most one entry is true.
	 */
	private boolean[] showMenuBar;
	private String[] editTexts;
	private TradePboxStockTransferListener transferListener;

	public void setTransferListener(TradePboxStockTransferListener transferListener) {
		this.transferListener = transferListener;
	}

	public TradePboxStockTransferAdapter(Context context) {
		this.mContext = context;
	}

	public void setItems(List<QueryItem> items) {
		this.items = items;
		// A null list gives zero-length arrays, so getCount is 0 and no expanded row or typed
		// amount carries over after a reload. getView indexes these arrays, so setItems must be
		// called before rows are drawn.
		this.showMenuBar = new boolean[items == null ? 0 : items.size()];
		this.editTexts = new String[items == null ? 0 : items.size()];
		initEditText();
	}

	private void initEditText() {
		for (int i = 0; i < editTexts.length; i++) {
			// Every slot starts as an empty string, so getView's setText shows an empty box and
			// never null.
			editTexts[i] = "";
		}
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public QueryItem getItem(int position) {
		// Positions at or past the end return null instead of throwing.
		return items != null && position < items.size() ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled view keeps its old text, tag, focus and listeners; every step below
			// resets them for this position.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.trade_pbox_stock_transfer_list_item, null);
		}

		setText(((TextView) convertView.findViewById(R.id.item1)), items.get(position).getPrimaryBiz());
		setText(((TextView) convertView.findViewById(R.id.item2)), items.get(position).getSecondaryBiz());
		setText(((TextView) convertView.findViewById(R.id.item3)), items.get(position).getThirdBiz());
		setText(((TextView) convertView.findViewById(R.id.item4)), items.get(position).getFourthBiz());
		setText(((TextView) convertView.findViewById(R.id.item5)), items.get(position).getFifthBiz());
		setText(((TextView) convertView.findViewById(R.id.item6)), items.get(position).getSixthBiz());
		setText(((TextView) convertView.findViewById(R.id.item7)), items.get(position).getSeventhBiz());
		setText(((TextView) convertView.findViewById(R.id.item8)), items.get(position).getEighthBiz());

		convertView.setOnClickListener(listener);
		// The position tags let the shared listener find the row both for a row click and, through
		// the amount box, for the confirm button.
		convertView.setTag(position);
		convertView.findViewById(R.id.comfrim_btn).setOnClickListener(listener);
		ClearditText amountEt = (ClearditText) convertView.findViewById(R.id.amount_et);

		// Focus is cleared first so only the expanded row's box asks for focus.
		amountEt.clearFocus();

		if (showMenuBar[position]) {
			convertView.setBackgroundResource(R.drawable.trade_select_btn_red_bg);
			amountEt.requestFocus();
		} else {
			convertView.setBackgroundResource(R.color._ffffff);
		}

		// The old watcher is removed so that a recycled view does not keep writing into the slot
		// of the position it showed before.
		amountEt.clearTextChangedListeners();
		amountEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				editTexts[position] = s.toString();
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// Setting the text after the watcher is attached fires onTextChanged, which writes the
		// same value back. The cursor is then placed at the end of the restored text.
		amountEt.setText(editTexts[position]);
		if (!TextUtils.isEmpty(editTexts[position])) {
			amountEt.setSelection(editTexts[position].length());
		}
		amountEt.setTag(position);

		convertView.findViewById(R.id.menubar_layout).setVisibility(showMenuBar[position] ? View.VISIBLE : View.GONE);

		return convertView;
	}
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.comfrim_btn) {
				// The amount box is found as a sibling of the button under the same parent; its
				// tag gives the row to submit.
				EditText amountEt = (EditText) ((View) v.getParent()).findViewById(R.id.amount_et);
				if (checkAmount(amountEt)) {
					if (transferListener != null) {
						transferListener.submitClick(amountEt.getText().toString(),
								items.get((Integer) amountEt.getTag()));
					}
				}

			} else {
				if (transferListener != null) {
					transferListener.itemClick((Integer) v.getTag());
				}
				// A row click discards typed amounts in every row, not just the clicked one.
				initEditText();
				showMenuBar((Integer) v.getTag());
			}
		}
	};

	private void showMenuBar(int position) {
		for (int i = 0; i < showMenuBar.length; i++) {
			// Toggles the clicked row and collapses all others. Example: [false,true,false] with a
			// click on row 1 becomes all false; a click on row 2 gives [false,false,true].
			showMenuBar[i] = i == position ? !showMenuBar[i] : false;
		}
		notifyDataSetChanged();
	}

	private boolean checkAmount(EditText editText) {
		boolean isPass = false;
		if (!TextUtils.isEmpty(editText.getText())) {
			try {
				// The parse only validates the text; the original string is what gets submitted.
				// Text outside the int range fails the same way as non-digits.
				Integer.valueOf(editText.getText().toString());
				isPass = true;
			} catch (Exception e) {
				CommonUtils.showToast("请输入正确的调拨数量");
			}
		} else {
			CommonUtils.showToast("请输入调拨数量");
		}

		return isPass;
	}

	private void setText(TextView textView, CellText text) {
		textView.setText(text.getText());
		// A colour of -1 means the view keeps whatever text colour it already has.
		if (text.getColor() != -1) {
			textView.setTextColor(text.getColor());
		}
	}
}
