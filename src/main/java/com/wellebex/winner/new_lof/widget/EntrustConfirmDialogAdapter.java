/*
 * Feeds a list widget with key/value rows. setData supplies a list of maps, and getView either
 * inflates a new row layout or reuses an old one. It caches the row's two TextViews in a
 * ViewHolder stored as the view tag, then shows a map's key and value.
 */
package com.wellebex.winner.new_lof.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellebex.winner.fund.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EntrustConfirmDialogAdapter extends BaseAdapter {
    private Context context;
    List<Map<String, String>> data;

    public EntrustConfirmDialogAdapter(Context context) {
	this.context = context;
    }

    public void setData(List<Map<String, String>> data) {
	this.data = data;
    }

    @Override
    public int getCount() {
	return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
	// Returns null past the end instead of throwing; a position equal to size yields null.
	return (data == null || data.size() <= position) ? null : data.get(position);
    }

    @Override
    public long getItemId(int position) {
	return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	ViewHolder viewHolder;

	if (convertView == null) {
	    convertView = View.inflate(context, R.layout.layout_entrust_confirm_content, null);
	    viewHolder = new ViewHolder();
	    viewHolder.keyText = (TextView) convertView.findViewById(R.id.tv_content_key);
	    viewHolder.valueText = (TextView) convertView.findViewById(R.id.tv_content_value);

	    convertView.setTag(viewHolder);
	} else {
	    viewHolder = (ViewHolder) convertView.getTag();
	}

	// Each item must be a HashMap and is expected to hold one entry. With several entries, the
	// texts left are those of the last entry in iteration order.
	HashMap<String, String> item = (HashMap<String, String>) data.get(position);
	for (Map.Entry<String, String> entry : item.entrySet()) {
	    viewHolder.keyText.setText(entry.getKey());
	    viewHolder.valueText.setText(entry.getValue());
	}

	return convertView;
    }

    class ViewHolder {
	TextView keyText;
	TextView valueText;
    }
}
