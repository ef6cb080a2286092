/*
 * Draws support and resistance lines into a card's charts. A successful reply that still matches
 * the row's tag retitles the card with the message content plus msgTitle and refills the adapter's
 * shared kline list. It keeps only the first lineCount() lines of each kind; SrLinesListener
 * raises that count so every line is shown.
 */
package com.syteria.adapter;

import com.android.volley.VolleyError;
import com.syteria.bean.RTipBean;
import com.syteria.bean.ResistanceResult;
import com.syteria.bean.RobotChatMessage;
import com.syteria.bean.STipBean;
import com.syteria.net.ResponseListener;
import com.syteria.utils.NumberParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills a support/resistance card with the nearest resistance and support line. Only the newest
 * request of the row (the title's tag) may fill it; errors change nothing.
 */
class SrLineListener implements ResponseListener<ResistanceResult> {
    final RobotChatAdapter adapter;
    final RobotChatAdapter.ViewHolder viewHolder;
    final RobotChatMessage msg;
    final String msgTitle;

    SrLineListener(RobotChatAdapter adapter, RobotChatAdapter.ViewHolder viewHolder, RobotChatMessage msg, String msgTitle) {
        this.adapter = adapter;
        this.viewHolder = viewHolder;
        this.msg = msg;
        this.msgTitle = msgTitle;
    }

    /** How many lines of each kind the card shows. */
    int lineCount() {
        return 1;
    }

    @Override
    public void onResponse(ResistanceResult result) {
        // The tag holds the hashCode of the newest listener for the row, so replies from
        // superseded requests change nothing.
        if (result != null && result.isSucc() && hashCode() == ((Integer) viewHolder.titleText.getTag()).intValue()) {
            // msgTitle is appended to the message content, with "" as parseString's default for
            // the content.
            viewHolder.titleText.setText(NumberParser.parseString(msg.getContent(), "") + msgTitle);
            adapter.klineList.clear();
            adapter.klineList.addAll(result.getResult().getK_line());
            viewHolder.brachStockView.setKLineData(adapter.klineList);
            List<STipBean> sTips = first(result.getResult().getS_line());
            List<RTipBean> rTips = first(result.getResult().getR_line());
            viewHolder.brachInfoView.setChartData(adapter.klineList, sTips, rTips, null, null, null);
            viewHolder.resistanceStockView.setChartData(adapter.klineList, 0, null, false, null, false, null, sTips, rTips);
            viewHolder.resistanceStockView.setNeedTriangle(true);
        }
    }

    /**
     * Copies the first lineCount() elements into a new list, and a null input gives an empty list,
     * not null. With 5 lines and lineCount() 1 it keeps one; with Integer.MAX_VALUE, Math.min caps
     * the count at 5.
     */
    private <T> List<T> first(List<T> lines) {
        List<T> result = new ArrayList<>();
        if (lines != null) {
            result.addAll(lines.subList(0, Math.min(lineCount(), lines.size())));
        }
        return result;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
    }
}
