package com.wellebex.winner.trade.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.Map;

/**
 * The drop-down of a code field: "code-name" items, filtered by what is typed; the map gives the
 * stock of each code.
 */
public class CodeSearchAdapter extends ArrayAdapter<String> {

    private final Map<String, ?> mData;

    public CodeSearchAdapter(Context context, Map<String, ?> data, String[] items) {
        super(context, android.R.layout.simple_dropdown_item_1line, items);
        mData = data;
    }

    /** The stock of a code, null when the list has none. */
    public Object getStock(String code) {
        return mData == null ? null : mData.get(code);
    }
}
