/*
 * One-cell rows of table items, each rendered by line(), which TableClickListener also uses to
 * build its dialog text.
 */
package com.syteria.adapter;

import android.content.Context;

import com.syteria.bean.ExtDataBean;

import java.util.List;

class TableListAdapter extends RowListAdapter<ExtDataBean.HeaderBean> {

    TableListAdapter(Context context, List<ExtDataBean.HeaderBean> items) {
        super(context, items);
    }

    @Override
    String[] columns(ExtDataBean.HeaderBean item) {
        return new String[]{line(item)};
    }

    /** "name  value  text" of one table row, leaving out empty parts. */
    static String line(ExtDataBean.HeaderBean item) {
        // Two spaces go before a part only when text is already present: name null, value "1.2"
        // and text "up" give "1.2  up".
        StringBuilder text = new StringBuilder();
        for (String part : new String[]{item.getName(), item.getValue(), item.getText()}) {
            if (part != null && part.length() > 0) {
                text.append(text.length() > 0 ? "  " : "").append(part);
            }
        }
        return text.toString();
    }
}
