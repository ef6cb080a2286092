package com.wellebex.winner.trade.adapter;

import android.content.Context;
import android.view.ViewGroup;

import java.util.List;

/** The detail of one query row: a "title  value" line per titled column. */
public class GeneralQueryDetailAdapter extends ViewGroupAdapter {

    public GeneralQueryDetailAdapter(Context context, List<ViewGroup> lines) {
        super(context, lines);
    }
}
