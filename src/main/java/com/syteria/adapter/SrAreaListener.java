/*
 * Draws a support/resistance area answer into a card's three chart views. On a successful reply it
 * retitles the card and replaces the adapter's shared kline list with the reply's K-line data. It
 * then passes the parsed resistance and support areas to the info and resistance charts, with a
 * triangle marker enabled.
 */
package com.syteria.adapter;

import com.android.volley.VolleyError;
import com.syteria.bean.ResistanceResult;
import com.syteria.net.ResponseListener;

import java.util.Arrays;
import java.util.List;

/**
 * Fills a support/resistance card with one resistance and one support area ("low-high" each).
 * Only the newest request of the row (the title's tag) may fill it; errors change nothing.
 */
class SrAreaListener implements ResponseListener<ResistanceResult> {
    final RobotChatAdapter adapter;
    final RobotChatAdapter.ViewHolder viewHolder;
    final String title;

    SrAreaListener(RobotChatAdapter adapter, RobotChatAdapter.ViewHolder viewHolder, String title) {
        this.adapter = adapter;
        this.viewHolder = viewHolder;
        this.title = title;
    }

    @Override
    public void onResponse(ResistanceResult result) {
        // The title's tag must hold an Integer equal to this listener's hashCode; a reply from an
        // older request whose listener no longer matches is dropped.
        if (result != null && result.isSucc() && hashCode() == ((Integer) viewHolder.titleText.getTag()).intValue()) {
            viewHolder.titleText.setText(title);
            // klineList belongs to the adapter and is cleared and refilled, not replaced, so all
            // three views receive the same list instance.
            adapter.klineList.clear();
            adapter.klineList.addAll(result.getResult().getK_line());
            viewHolder.brachStockView.setKLineData(adapter.klineList);
            List<String> rList = area(result.getResult().getR_tip());
            List<String> sList = area(result.getResult().getS_tip());
            viewHolder.brachInfoView.setChartData(adapter.klineList, null, null, null, rList, sList);
            viewHolder.resistanceStockView.setChartData(adapter.klineList, 0, rList, false, sList, true, null, null, null);
            viewHolder.resistanceStockView.setNeedTriangle(true);
        }
    }

    /** "10.5-11.2" gives ["10.5", "11.2"]; "暂无" (none) gives null. */
    static List<String> area(ResistanceResult.TipBean tip) {
        if (tip == null || tip.getCONTENT() == null || tip.getCONTENT().equals("暂无")) {
            return null;
        }
        // Arrays.asList returns a fixed-size list, so callers must not add to or remove from the
        // returned area.
        return Arrays.asList(tip.getCONTENT().split("-"));
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
    }
}
