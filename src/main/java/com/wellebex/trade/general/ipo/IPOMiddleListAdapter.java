/*
 * Shows the subscription-confirmation rows, one per IPOPurchaseItem, each with its stock name,
 * code, purchase amount and price. Each row's four text views are looked up once when the row is
 * inflated and kept in a ViewHolder on the row's tag. Recycled rows then only get new text.
 */
package com.wellebex.trade.general.ipo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellebex.trade.general.R;
import com.wellebex.winner.business.model.IPOPurchaseItem;

import java.util.List;

/**
 * 申购确认弹框的列表适配器
 */
public class IPOMiddleListAdapter extends BaseAdapter {

    /**
     * Used only to inflate row layouts.
     */
    private Context mContext;
    private List<IPOPurchaseItem> ipoPurchaseItems;

    public IPOMiddleListAdapter(Context context, List<IPOPurchaseItem> items) {
        this.mContext = context;
        this.ipoPurchaseItems = items;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so the list can be shown empty instead of failing.
        return ipoPurchaseItems == null ? 0 : ipoPurchaseItems.size();
    }

    @Override
    public IPOPurchaseItem getItem(int i) {
        // No null check here, since the list only asks for positions below getCount.
        return ipoPurchaseItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position is used as the id, so ids follow row order, not item identity.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A null view means there is no row to reuse. A new row is inflated and its text views are
        // cached on the tag, so later reuse skips findViewById.
        if (view == null) {
            view = View.inflate(mContext, R.layout.ipo_middle_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.stockName = (TextView) view.findViewById(R.id.purchase_stock_name);
            viewHolder.stockCode = (TextView) view.findViewById(R.id.purchase_stock_code);
            viewHolder.amount = (TextView) view.findViewById(R.id.purchase_amout);
            viewHolder.price = (TextView) view.findViewById(R.id.purchase_price);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Text is set on every call because a reused row still holds the previous item's values.
        IPOPurchaseItem item = getItem(i);
        viewHolder.stockName.setText(item.getStockName());
        viewHolder.stockCode.setText(item.getStockCode());
        viewHolder.amount.setText(item.getPurchaseAmount());
        viewHolder.price.setText(item.getPurchasePrice());
        return view;
    }

    private class ViewHolder {
        public TextView stockName, stockCode, amount, price;
    }
}
