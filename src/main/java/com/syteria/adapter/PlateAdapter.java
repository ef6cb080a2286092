/*
 * Row list of plate items whose columns depend on a mode fixed at construction.
 */
package com.syteria.adapter;

import android.content.Context;

import com.syteria.bean.Plate;

import java.util.List;

/**
 * Theme stocks (mode 28: name, code, change) or plates (mode 33: name, value).
 */
class PlateAdapter extends RowListAdapter<Plate> {
    final int mode;

    PlateAdapter(Context context, List<Plate> items, int mode) {
        super(context, items);
        this.mode = mode;
    }

    @Override
    String[] columns(Plate item) {
        // Only 28 gives the three-column layout. Every other mode, 33 or any other number, falls
        // to the two-column name and value layout.
        if (mode == 28) {
            return new String[]{item.getName(), item.getCode(), item.getGain()};
        }
        return new String[]{item.getName(), item.getValue()};
    }
}
