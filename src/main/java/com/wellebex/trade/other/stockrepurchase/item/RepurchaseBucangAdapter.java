package com.wellebex.trade.other.stockrepurchase.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.trade.adapter.DataSetTableAdapter;

/**
 * The contracts that may need collateral added (7786), under three headings: below the close-out
 * line, below the alert line, and the rest, judged by each contract's performance ratio
 * (av_margin_ratio) against its margin_treat_ratio and margin_alert_ratio. The reply lists the
 * contracts in that order; each heading takes one list position before its rows.
 */
public class RepurchaseBucangAdapter<T> extends DataSetTableAdapter<T> {

    private static final String[] HEADINGS = {"低于平仓线", "低于警戒线", "高于警戒线"};

    public int lowPingCangSize;
    public int lowAlertSize;
    public int heightAlertSize;
    private final Context context;

    public RepurchaseBucangAdapter(Context context, Class<?> viewClass) {
        super(context, viewClass);
        this.context = context;
    }

    @Override
    public void setDatas(CodeQueryResponse data) {
        lowPingCangSize = 0;
        lowAlertSize = 0;
        heightAlertSize = 0;
        for (int i = 0; data != null && i < data.getRowCount(); i++) {
            data.setRowIndex(i);
            double ratio = CommonUtils.parseDoubleSafe(data.getStringValue("av_margin_ratio"));
            if (ratio < CommonUtils.parseDoubleSafe(data.getStringValue("margin_treat_ratio"))) {
                lowPingCangSize++;
            } else if (ratio < CommonUtils.parseDoubleSafe(data.getStringValue("margin_alert_ratio"))) {
                lowAlertSize++;
            } else {
                heightAlertSize++;
            }
        }
        super.setDatas(data);
    }

    /** the heading at a list position, or -1 for a contract row */
    private int heading(int position) {
        if (position == 0) {
            return 0;
        }
        if (position == lowPingCangSize + 1) {
            return 1;
        }
        if (position == lowPingCangSize + lowAlertSize + 2) {
            return 2;
        }
        return -1;
    }

    /** the contract row of a list position (see heading) */
    private int row(int position) {
        if (position <= lowPingCangSize) {
            return position - 1;
        }
        if (position <= lowPingCangSize + lowAlertSize + 1) {
            return position - 2;
        }
        return position - 3;
    }

    @Override
    public int getCount() {
        return super.getCount() == 0 ? 0 : super.getCount() + HEADINGS.length;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return heading(position) >= 0 ? 0 : 1;
    }

    @Override
    public Object getItem(int position) {
        return heading(position) >= 0 ? null : super.getItem(row(position));
    }

    @Override
    public boolean isEnabled(int position) {
        return heading(position) < 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int heading = heading(position);
        if (heading >= 0) {
            TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
            text.setText(HEADINGS[heading]);
            return text;
        }
        return super.getView(row(position), convertView, parent);
    }
}
