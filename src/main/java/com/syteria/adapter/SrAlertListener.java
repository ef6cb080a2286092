/*
 * Renders one alert reply into a robot chat row: the title and tip text, the K-line chart marked
 * at the alert bar, and a small info chart holding only the bars that fit on screen around it. The
 * alert bar is found by matching its time. A window of bars around it is then picked, and the
 * row's scroll view is moved to that window's pixel offset. Tap listeners on the row and on the
 * line chart both get the same result.
 */
package com.syteria.adapter;

import com.android.volley.VolleyError;
import com.syteria.bean.SrAlertResult;
import com.syteria.net.ResponseListener;
import com.syteria.utils.NumberParser;
import com.syteria.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

class SrAlertListener implements ResponseListener<SrAlertResult> {
    final RobotChatAdapter adapter;
    final RobotChatAdapter.ViewHolder viewHolder;

    SrAlertListener(RobotChatAdapter adapter, RobotChatAdapter.ViewHolder viewHolder) {
        this.adapter = adapter;
        this.viewHolder = viewHolder;
    }

    @Override
    public void onResponse(SrAlertResult result) {
        if (result != null && result.isSucc()) {
            int time = 0;
            // num is how many 20-pixel bars fit into the screen width less 240 pixels; a
            // 1080-pixel screen gives (1080 - 240) / 20 = 42, so the half-window is 21.
            int num = (ScreenUtils.getScreenWidth(this.adapter.context) - 240) / 20;
            this.viewHolder.titleText.setText(NumberParser.parseString(result.getResult().getK_title().getStock(), "") + NumberParser.parseString(result.getResult().getK_title().getCode(), "") + NumberParser.parseString(result.getResult().getK_title().getTitle(), "") + "\n" + NumberParser.parseString(result.getResult().getK_title().getTime(), ""));
            this.viewHolder.detailTipText.setText(NumberParser.parseString(result.getResult().getK_title().getText(), ""));
            this.adapter.klineList.clear();
            this.adapter.klineList.addAll(result.getResult().getK_line());
            // The last bar whose time equals the alert time wins; if no bar matches, time stays 0.
            for (int i = 0; i < this.adapter.klineList.size(); i++) {
                if (result.getResult().getK_title().getTime().equals(this.adapter.klineList.get(i).getTime())) {
                    time = i;
                }
            }
            this.viewHolder.stockLineView.setDrawCalatravaCross(true);
            this.viewHolder.stockLineView.setKlineData(this.adapter.klineList, time);
            // bars visible on screen around the alert point, and the scroll offset of that window
            List list = new ArrayList();
            int windowPos;
            if (time < num / 2) {
                for (int i = 0; i < num && i < this.adapter.klineList.size(); i++) {
                    list.add(this.adapter.klineList.get(i));
                }
                windowPos = 0;
            } else if (time >= num / 2 && time <= this.adapter.klineList.size() - num / 2) {
                for (int i = time - num / 2; i < num / 2 + time; i++) {
                    list.add(this.adapter.klineList.get(i));
                }
                windowPos = (time - num / 2) * 20;
            } else if (time >= this.adapter.klineList.size() - num && this.adapter.klineList.size() - num > 0) {
                for (int i = time - (num - (this.adapter.klineList.size() - time)); i < this.adapter.klineList.size(); i++) {
                    list.add(this.adapter.klineList.get(i));
                }
                windowPos = (time - (num - (this.adapter.klineList.size() - time))) * 20;
            } else {
                for (int i = 0; i < this.adapter.klineList.size(); i++) {
                    list.add(this.adapter.klineList.get(i));
                }
                windowPos = 0;
            }
            this.viewHolder.stockInfoView.setKLineData(list);
            this.viewHolder.stockLineView.setKlineData(this.adapter.klineList, windowPos);
            this.viewHolder.stockLineView.setMarker(result.getResult().getK_title().getPrice(), result.getResult().getK_title().getTime(), "2");
            this.viewHolder.scrollView.scrollTo(windowPos, 0);
            this.viewHolder.mainContainer.setOnClickListener(new SrAlertContainerClickListener(this, result));
            this.viewHolder.stockLineView.setOnClickListener(new SrAlertLineClickListener(this, result));
        }
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
    }
}
