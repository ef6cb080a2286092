/*
 * Fills a robot chat row's chart views with K-line bars and R and S tip levels fetched for one
 * message. The reply is applied only while the row still belongs to this request. The bars go into
 * the adapter's shared klineList, and each tip string is split into a level list for the info and
 * resistance charts. Errors are ignored.
 */
package com.syteria.adapter;

import com.android.volley.VolleyError;
import com.syteria.bean.ResistanceResult;
import com.syteria.bean.RobotChatMessage;
import com.syteria.net.ResponseListener;
import com.syteria.utils.NumberParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class KlineResistanceListener implements ResponseListener<ResistanceResult> {
    final RobotChatAdapter adapter;
    final RobotChatAdapter.ViewHolder viewHolder;
    final RobotChatMessage msg;
    final String msgTitle;

    KlineResistanceListener(RobotChatAdapter adapter, RobotChatAdapter.ViewHolder viewHolder, RobotChatMessage robotChatMessage, String title) {
        this.adapter = adapter;
        this.viewHolder = viewHolder;
        this.msg = robotChatMessage;
        this.msgTitle = title;
    }

    @Override
    public void onResponse(ResistanceResult resistanceResult) {
        // The title view's tag must be an Integer. It is compared with this listener's hashCode,
        // so a reply that arrives after the row's tag has changed is dropped.
        if (resistanceResult != null && resistanceResult.isSucc() && hashCode() == ((Integer) this.viewHolder.titleText.getTag()).intValue()) {
            this.viewHolder.titleText.setText(NumberParser.parseString(this.msg.getContent(), "") + this.msgTitle);
            // klineList is a single list on the adapter, so each applied reply replaces the bars
            // of whichever row used it before.
            this.adapter.klineList.clear();
            this.adapter.klineList.addAll(resistanceResult.getResult().getK_line());
            this.viewHolder.brachStockView.setKLineData(this.adapter.klineList);
            List rList = new ArrayList();
            List sList = new ArrayList();
            String[] rLine = resistanceResult.getResult().getR_tip().getCONTENT().split("-");
            String[] sLine = resistanceResult.getResult().getS_tip().getCONTENT().split("-");
            // The placeholder "暂无" gives a null list instead of a one-element list; otherwise
            // "10.5-11.2" becomes ["10.5", "11.2"].
            if (!resistanceResult.getResult().getR_tip().getCONTENT().equals("暂无")) {
                rList = Arrays.asList(rLine);
            } else {
                rList = null;
            }
            if (!resistanceResult.getResult().getS_tip().getCONTENT().equals("暂无")) {
                sList = Arrays.asList(sLine);
            } else {
                sList = null;
            }
            this.viewHolder.brachInfoView.setChartData(this.adapter.klineList, null, null, null, rList, sList);
            this.viewHolder.resistanceStockView.setChartData(this.adapter.klineList, 0, rList, false, sList, true, null, null, null);
            this.viewHolder.resistanceStockView.setNeedTriangle(true);
        }
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
    }
}
