/*
 * Adapts a map of products, keyed by list position, into rows that show each product's check
 * state, name, code, rate and a purchase-limit notice. The rows are read-only here: the checkbox
 * state comes from the item, and the quotation arrow is hidden on every bind. When the last row is
 * bound, the owner is told through UpdateItemView.
 */
package com.wellebex.cash.xinqianbao.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellebex.cash.R;
import com.wellebex.common.utils.CommonUtils;

import java.util.Map;

public class NewProductReplaceAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context mContext;
    /**
     * Keys must run from 0 to size-1, because getCount uses the size and getView looks each
     * position up as a key, so a gap would hand getView a null item.
     */
    private Map<Integer, ListItemBase> itemBaseMap;
    /**
     * A shared holder field, reassigned on every bind to the holder tagged on the view being
     * filled.
     */
    private ProductItemHolder holder;
    private UpdateItemView updateItemView;


    public NewProductReplaceAdapter(Context ct, Map<Integer, ListItemBase> data, UpdateItemView updateItemView) {
        this.mContext = ct;
        this.inflater = LayoutInflater.from(mContext);
        this.itemBaseMap = data;
        this.updateItemView = updateItemView;

    }

    @Override
    public int getCount() {
        return itemBaseMap.size();
    }

    @Override
    public Object getItem(int i) {
        return itemBaseMap.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            holder = new ProductItemHolder();
            // The holder is stored as the view's tag so that recycled views skip the findViewById
            // lookups.
            convertView = inflater.inflate(R.layout.new_wallet_product_item, null);

            holder.checkBox = (CheckBox) convertView.findViewById(R.id.new_item_cb);
            holder.nameText = (TextView) convertView.findViewById(R.id.new_name);
            holder.codeText = (TextView) convertView.findViewById(R.id.new_code);
            holder.interestRateText = (TextView) convertView.findViewById(R.id.new_interest_rate);
            holder.quotationView = (ImageView) convertView.findViewById(R.id.new_quotation);
            holder.tisiText = (TextView) convertView.findViewById(R.id.new_tisi_tv);


            convertView.setTag(holder);
        } else {
            holder = (ProductItemHolder) convertView.getTag();
        }


        holder.quotationView.setVisibility(View.GONE);
        ListItemBase productItem = itemBaseMap.get(position);

        holder.checkBox.setChecked(productItem.isNewItemCb());
        holder.nameText.setText(productItem.getNewProdName());
        holder.codeText.setText(productItem.getNewProdCode());
        holder.interestRateText.setText(String.valueOf(productItem.getNewInterestRate()) + "%");

        // The +, = and - placeholders are replaced with minsize, machPace and maxQuota, and a
        // blank value shows as 0; e.g. a blank maxQuota with minsize 100 puts 100 in the first
        // slot and 0 in the last.
        String prompt = "首次最低+元起购，追加最低=元起购，单帐户每日限额-元";
        if (CommonUtils.isBlank(productItem.getMaxQuota())) {
            prompt = prompt.replace("-", "0");
        } else {
            prompt = prompt.replace("-", productItem.getMaxQuota());
        }
        if (CommonUtils.isBlank(productItem.getMinsize())) {
            prompt = prompt.replace("+", "0");
        } else {
            prompt = prompt.replace("+", productItem.getMinsize());
        }
        if (CommonUtils.isBlank(productItem.getMachPace())) {
            prompt = prompt.replace("=", "0");
        } else {
            prompt = prompt.replace("=", productItem.getMachPace());
        }
        this.holder.tisiText.setText(prompt);


        // Fires on every bind of the last position, not once per data change.
        if (position == itemBaseMap.size() - 1) {
            updateItemView.onRefreshDataView();
        }

        return convertView;
    }

    class ProductItemHolder {
        CheckBox checkBox;
        TextView nameText;
        TextView codeText;
        TextView interestRateText;
        ImageView quotationView;
        TextView tisiText;
    }

    public interface UpdateItemView {
        void onRefreshDataView();
    }
}
