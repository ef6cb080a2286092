/*
 * Fills each row of a notice list from the InfoServiceData at that position, reusing recycled row
 * views when the list offers one.
 */
package com.wellebex.winner.f10.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellebex.winner.f10.R;
import com.wellebex.winner.f10.data.InfoServiceData;

/**
 * Rows of the notice lists: the notice title and its publish time.
 */
public class InfoCloudAdapter extends BaseListAdapter<InfoServiceData> {

	public InfoCloudAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// With attachToRoot false, the row gets the parent's layout params but the list view
			// adds it itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.f10_notice_list_item, parent, false);
		}
		// Both texts are set on every call, recycled or new, so a reused row never keeps the
		// previous notice's title or time.
		InfoServiceData info = getItem(position);
		((TextView) convertView.findViewById(R.id.f10_notice_title)).setText(info.getTitle());
		((TextView) convertView.findViewById(R.id.f10_notice_time)).setText(info.getTime());
		return convertView;
	}
}
