package com.wellebex.trade.other.stockrepurchase.item;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.wellebex.trade.other.R;
import com.wellebex.winner.trade.adapter.TradeListAdapter;

import java.util.HashMap;

/**
 * A list of stocks (or contracts) each with an amount to type: the name, the value the row offers
 * and the input. The amounts are kept by list position in editValues and reported on every change.
 * A tap on the name or value goes to the click listener with the position as the view's tag.
 */
public class TradeEditAdapter extends TradeListAdapter {

    /** Told the whole map of amounts after each change. */
    public interface onEditAdapterChanged {
        void onTextChange(HashMap<Integer, String> editValues);
    }

    protected HashMap<Integer, String> editValues = new HashMap<Integer, String>();
    private ScrollView scrollView;
    private View.OnClickListener clickListener;
    private onEditAdapterChanged changedListener;
    private EditText focused;

    public TradeEditAdapter(Context context) {
        super(context);
    }

    public void setEditValues(HashMap<Integer, String> editValues) {
        this.editValues = editValues;
    }

    public void setScrollView(ScrollView scrollView) {
        this.scrollView = scrollView;
    }

    public void setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    public void setEditAdapterChanged(onEditAdapterChanged listener) {
        this.changedListener = listener;
    }

    /** the name shown for the current row of mTradeQuery */
    protected String getNameText() {
        return mTradeQuery.getStringValue("stock_name");
    }

    /** the value the current row of mTradeQuery offers (shares that can be pledged) */
    protected String getValueText() {
        return mTradeQuery.getStringValue("enable_amount");
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = View.inflate(mContext, R.layout.repurchase_edit_list_item, null);
        mTradeQuery.setRowIndex(transPosition(position));
        TextView name = (TextView) row.findViewById(R.id.edit_item_name);
        TextView value = (TextView) row.findViewById(R.id.edit_item_value);
        name.setText(getNameText());
        value.setText(getValueText());
        name.setTag(position);
        value.setTag(position);
        name.setOnClickListener(clickListener);
        value.setOnClickListener(clickListener);
        final EditText input = (EditText) row.findViewById(R.id.edit_item_input);
        String typed = editValues.get(position);
        input.setText(typed == null ? "" : typed);
        input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    focused = input;
                    if (scrollView != null) {
                        scrollView.requestChildFocus(input, input);
                    }
                }
            }
        });
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                editValues.put(position, s.toString());
                if (changedListener != null) {
                    changedListener.onTextChange(editValues);
                }
            }
        });
        return row;
    }

    public void closeSoftKeyBoardForEditText() {
        if (focused != null) {
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
            }
        }
    }
}
