/*
 * Lists famous users with a header letter taken from each user's spelling, shown only on the first
 * row of a run that shares that initial. Each bind attaches fresh click listeners to the nick and
 * to the follow icon. context and listener are package-visible so that those listeners, and the
 * follow reply handler through them, can reach them.
 */
package com.syteria.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syteria.R;
import com.syteria.base.BaseListAdapter;
import com.syteria.bean.EmendationListener;
import com.syteria.bean.StockFamous;

import java.util.List;

public class StockFamousAdapter extends BaseListAdapter<StockFamous.ResultBean> {
    Context context;
    EmendationListener listener;
    private List<StockFamous.ResultBean> stockHot;

    class ViewHolder {
        TextView contentView;
        TextView indexView;
        ImageView focusView;
    }

    public StockFamousAdapter(Context context, List<StockFamous.ResultBean> list, EmendationListener listener) {
        super(list);
        this.stockHot = list;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(this.context, R.layout.item_found_second, null);
            viewHolder = new ViewHolder();
            viewHolder.contentView = (TextView) convertView.findViewById(R.id.tv_found_second_content);
            viewHolder.indexView = (TextView) convertView.findViewById(R.id.tv_index);
            viewHolder.focusView = (ImageView) convertView.findViewById(R.id.iv_focus);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        StockFamous.ResultBean data = this.stockHot.get(position);
        // The follow icon is made visible on every bind, which undoes any state left on a recycled
        // view.
        viewHolder.focusView.setVisibility(View.VISIBLE);
        // getBigVSpelling() must be non-empty, because charAt(0) is read for this row and for the
        // previous one.
        String index = data.getBigVSpelling().charAt(0) + "";
        String currentTag = index;
        // Runs only group if the list is ordered by spelling: "ab", "ac", "b" put headers on rows
        // 0 and 2 only.
        if (position != 0 && TextUtils.equals(currentTag, this.stockHot.get(position - 1).getBigVSpelling().charAt(0) + "")) {
            currentTag = null;
        }
        viewHolder.indexView.setText(index);
        viewHolder.contentView.setOnClickListener(new FamousNickClickListener(this, data));
        // 8 and 0 are View.GONE and View.VISIBLE.
        viewHolder.indexView.setVisibility(currentTag == null ? 8 : 0);
        viewHolder.contentView.setText(data.getNick());
        viewHolder.focusView.setOnClickListener(new FamousFollowClickListener(this, data));
        return convertView;
    }
}
