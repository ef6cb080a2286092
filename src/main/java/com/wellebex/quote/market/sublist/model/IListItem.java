package com.wellebex.quote.market.sublist.model;

import android.view.View;

import java.util.HashMap;
import java.util.List;

/**
 * A row view of a drag-to-scroll list: built from the column titles and their keys (J), then
 * filled with one row (T) at the list's horizontal offset.
 */
public interface IListItem<J, T> {
    View getView();

    void initView(List<String> titles, HashMap<String, J> keyValues);

    void setData(T data, int scrollX);

    void clearValues();

    void skinChanged();
}
