package com.wellebex.otc.aip.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Text spinner adapter over a list the caller keeps and refills in place (then calls
 * notifyDataSetChanged).
 */
public class TSpinnerAdapter extends ArrayAdapter<String> {

    public TSpinnerAdapter(Context context, List<String> items) {
        super(context, android.R.layout.simple_spinner_item, items);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
