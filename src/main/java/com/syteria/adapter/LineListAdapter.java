/*
 * Row list of header items. Each row is one column: the item's name, two spaces, then its text
 * passed through NumberParser.parseString with an empty string as the second argument.
 */
package com.syteria.adapter;

import android.content.Context;

import com.syteria.bean.ExtDataBean;
import com.syteria.utils.NumberParser;

import java.util.List;

class LineListAdapter extends RowListAdapter<ExtDataBean.HeaderBean> {

    LineListAdapter(Context context, List<ExtDataBean.HeaderBean> items) {
        super(context, items);
    }

    @Override
    String[] columns(ExtDataBean.HeaderBean item) {
        return new String[]{item.getName() + "  " + NumberParser.parseString(item.getText(), "")};
    }
}
