/* Stand-in for the customised MuPDF demo viewer (not served by Maven Central): only the members the app calls.
 * Each page is shown as a plain view with its number (no rendering engine). */
package com.artifex.mupdfdemo;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class MuPDFPageAdapter extends BaseAdapter {
    private final Context mContext;
    private final MuPDFCore mCore;

    public MuPDFPageAdapter(Context context, MuPDFCore core) {
        mContext = context;
        mCore = core;
    }

    @Override
    public int getCount() {
        return mCore.countPages();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView page = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        page.setGravity(Gravity.CENTER);
        page.setText(String.valueOf(position + 1));
        return page;
    }
}
