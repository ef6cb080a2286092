/*
 * Backs a ListView of auto-investment plans held as RationtimeBeans. For each row it shows name,
 * code, fixed status text, frequency, payment date and amount. Row clicks are reported to an
 * IListActionListener as the row position. Rows are recycled through a ViewHolder stored in the
 * view's tag.
 */
package com.wellebex.otc.aip.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellebex.otc.R;
import com.wellebex.otc.aip.AIPFormatter;
import com.wellebex.otc.aip.bean.RationtimeBean;

import java.util.ArrayList;

public class AIPPlanAdapter extends BaseAdapter {
    private ArrayList<RationtimeBean> mDatas;
    private Context mContext;
    private IListActionListener mListener;

    public AIPPlanAdapter(ArrayList<RationtimeBean> mDatas, Context context, IListActionListener listener) {
        // The list is held by reference, so the caller must call notifyDataSetChanged after
        // changing it.
        this.mDatas = mDatas;
        this.mContext = context;
        this.mListener = listener;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int i) {
        return mDatas.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so it does not identify a plan once the list is reordered.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        ViewHolder viewHolder = null;
        // A recycled view already has its ViewHolder in the tag, so the findViewById lookups run
        // only once per inflated row.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.layout_aipplan_item, null, false);
            viewHolder.tvName = (TextView) view.findViewById(R.id.tv_name);
            viewHolder.tvState = (TextView) view.findViewById(R.id.tv_state);
            viewHolder.tvCode = (TextView) view.findViewById(R.id.tv_code);
            viewHolder.tvTime = (TextView) view.findViewById(R.id.tv_time);
            viewHolder.tvAmount = (TextView) view.findViewById(R.id.tv_amount);
            viewHolder.tvCostdate = (TextView) view.findViewById(R.id.tv_costdate);
            viewHolder.rlItem = (RelativeLayout) view.findViewById(R.id.rl_item);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        RationtimeBean info = mDatas.get(position);

        viewHolder.tvName.setText(info.getProd_name());
        // Every row shows the description for status type 1, whatever the plan's own state.
        viewHolder.tvState.setText(AIPPlanStatus.getDescription(1));
        viewHolder.tvCode.setText(info.getProd_code());
        // The listener is replaced on every bind so that a recycled row reports its current
        // position rather than the one it was first created for.
        viewHolder.rlItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onRowClick(position);
            }
        });
        // Frequency text uses the same AIPFormatter call as the success screen, so the list and
        // that screen describe a cycle the same way.
        String period = AIPFormatter.formatFrequency(info.getPay_cycle_unit(), info.getPay_cycle_rate(), info.getEn_fund_date());
        viewHolder.tvTime.setText(mContext.getResources().getString(R.string.t_aip_time_adapter, period));
        viewHolder.tvCostdate.setText(mContext.getResources().getString(R.string.t_aip_costdate_adapter, info.getPeriod_date()));
        // Appending an empty string turns the balance into text for the %s-style resource
        // argument.
        viewHolder.tvAmount.setText(mContext.getResources().getString(R.string.t_aip_amount_adapter, info.getBalance() + ""));

        return view;
    }

    class ViewHolder {
        TextView tvName;
        TextView tvState;
        TextView tvCode;
        TextView tvTime;
        TextView tvAmount;
        TextView tvCostdate;
        RelativeLayout rlItem;

    }
}
