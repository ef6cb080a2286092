package com.wellebex.winner.trade.views.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.trade.R;
import com.wellebex.winner.trade.utils.TradeColors;

/**
 * A list row of six cells in three columns: the reply's titled columns in order, two per column.
 * Subclasses choose the row colour (setColor / checkColor) or their own layout (init).
 */
public class SixTradeView extends DataSetTableView {

    protected LinearLayout firstLinearLayout;
    protected LinearLayout secondLinearLayout;
    protected LinearLayout thirdLinearLayout;
    protected LinearLayout fouthLinearLayout;
    protected TextView[] tvs = new TextView[6];
    /** Colour of the row's coloured cells. */
    protected int color = TradeColors.DEFAULT_TEXT_COLOR;

    public SixTradeView(Context context) {
        super(context);
        init(context);
    }

    protected void init(Context cxt) {
        LayoutInflater.from(cxt).inflate(R.layout.trade_sixinfo_list_item, this, true);
        firstLinearLayout = (LinearLayout) findViewById(R.id.sixinfo_firstlinear);
        secondLinearLayout = (LinearLayout) findViewById(R.id.sixinfo_secondlinear);
        thirdLinearLayout = (LinearLayout) findViewById(R.id.sixinfo_thirdlinear);
        tvs[0] = (TextView) findViewById(R.id.tv0);
        tvs[1] = (TextView) findViewById(R.id.tv1);
        tvs[2] = (TextView) findViewById(R.id.tv2);
        tvs[3] = (TextView) findViewById(R.id.tv3);
        tvs[4] = (TextView) findViewById(R.id.tv4);
        tvs[5] = (TextView) findViewById(R.id.tv5);
    }

    @Override
    public void setDataSet(DatasetBizPacket packet, int row) {
        super.setDataSet(packet, row);
        CodeQueryResponse response = (CodeQueryResponse) packet;
        response.setRowIndex(row);
        setTitleHead(response, tvs);
        setColor(response);
        for (int i = 2; i < tvs.length; i++) {
            if (tvs[i] != null) {
                tvs[i].setTextColor(color);
            }
        }
    }

    /** Fills the cells with the row's values of the titled columns, in order. */
    public void setTitleHead(CodeQueryResponse packet, TextView[] views) {
        int[] columns = packet.getFilledColumnsRow2();
        for (int i = 0; i < views.length; i++) {
            if (views[i] == null) {
                continue;
            }
            String value = columns != null && i < columns.length ? packet.getValue(columns[i]) : null;
            views[i].setText(value == null ? "" : CommonUtils.toHalfWidth(value).trim());
            views[i].setTextColor(getFontColor(packet, i));
        }
    }

    protected void setColor(CodeQueryResponse packet) {
        color = TradeColors.DEFAULT_TEXT_COLOR;
    }

    /** Colour of a buy / sell row from its direction fields; the default colour otherwise. */
    public int checkColor(CodeQueryResponse packet, int index) {
        String bs = packet.getStringValue("entrust_bs");
        if (bs == null || bs.length() == 0) {
            bs = packet.getStringValue("bs_name");
        }
        if (bs == null || bs.length() == 0) {
            bs = packet.getStringValue("entrust_bs_name");
        }
        if (bs != null) {
            if ("1".equals(bs) || bs.startsWith("买")) {
                return TradeColors.BUY_COLOR;
            }
            if ("2".equals(bs) || bs.startsWith("卖")) {
                return TradeColors.SELL_COLOR;
            }
        }
        return TradeColors.DEFAULT_TEXT_COLOR;
    }

    /** Colour of a cell: the name and code cells keep the default colour. */
    public int getFontColor(CodeQueryResponse packet, int index) {
        return TradeColors.DEFAULT_TEXT_COLOR;
    }
}
