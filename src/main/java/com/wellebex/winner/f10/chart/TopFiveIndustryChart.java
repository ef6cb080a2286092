/*
 * Shows up to five top-ranked companies of an industry as a histogram. getChartView creates and
 * colours the HistogramView once, and it must run before setData, which writes into it. setData
 * sorts the items by rank, skips repeated codes and non-positive values, keeps at most five bars,
 * and sets the title and data before redrawing.
 */
package com.wellebex.winner.f10.chart;

import android.content.Context;
import android.view.View;

import com.wellebex.winner.f10.R;
import com.wellebex.winner.f10.model.ChartData;
import com.wellebex.winner.f10.model.IndustryRankModel;
import com.wellebex.winner.f10.utils.ParseUtils;
import com.wellebex.winner.f10.view.finance.HistogramView;
import com.wellebex.winner.skin_module.SkinManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * 行业前5名
 */
public class TopFiveIndustryChart implements IChart {

    /**
     * Stays null until getChartView runs, so setData called earlier would fail on it.
     */
    private HistogramView histogramView;

    public View getChartView(Context context) {
        if (null == histogramView) {
            histogramView = new HistogramView(context);
            histogramView.setTitle("行业前5名");
            histogramView.setPosValueColor(0xff328deb);
            histogramView.setIndicatorColor(0xff666666);
            histogramView.setMirrorValueDrawEnabled(false);
            applyNightTheme(context, histogramView);
        }
        return histogramView;
    }

    private void applyNightTheme(Context context, HistogramView view) {
        // In the night skin, the divider, title and indicator colours override the defaults set
        // above.
        if (SkinManager.getInstance().isCurrentSkin("night")) {
            view.setDividerColor(context.getResources().getColor(R.color._666666));
            view.setTitleColor(context.getResources().getColor(R.color._999999));
            view.setIndicatorColor(context.getResources().getColor(R.color._999999));
        }
    }

    public void setData(ChartData obj) {
        final IndustryRankModel packet = (IndustryRankModel) obj;
        if (packet.getReturnCode() == 0) {
            IndustryRankModel.Item[] pices = packet.getItems();
            if (null != pices && pices.length > 0) {
                // The period is read before sorting, so it comes from the first item as received,
                // while the industry name in the title comes from the top-ranked item after
                // sorting.
                String period = pices[0].getPeriod();
                Arrays.sort(pices, new Comparator() {
                    public int compare(Object lhs, Object rhs) {
                        return compareValues((IndustryRankModel.Item) lhs, (IndustryRankModel.Item) rhs);
                    }

                    public int compareValues(IndustryRankModel.Item lval, IndustryRankModel.Item laval) {
                        // Sorts by rank ascending; an unparsable rank counts as 0 and sorts first.
                        return ParseUtils.parseInt(lval.getRank(), 0) - ParseUtils.parseInt(laval.getRank(), 0);
                    }
                });
                int pLen = pices.length;
                List<HistogramView.HistogramItem> datas = new ArrayList<>();
                //存放编号
                List invIds = new ArrayList();
                IndustryRankModel.Item pice;
                String invId;
                String invLabel;
                String value;
                for (int i = 0; i < pLen; i++) {
                    pice = pices[i];
                    invId = pice.getCode();
                    invLabel = pice.getName();
                    value = pice.getValue();
                    // A code is kept only at its first, best-ranked appearance; it is recorded
                    // even when its value is not positive, so later rows with the same code are
                    // also skipped.
                    if (!invIds.contains(invId)) {
                        invIds.add(invId);
                        float v = ParseUtils.parseFloat(value, 0f);
                        // Values that are zero, negative or unparsable produce no bar.
                        if (v > 0) {
                            HistogramView.HistogramItem item = new HistogramView.HistogramItem(invLabel, v);
                            datas.add(item);
                        }
                    }
                    // Stops once five bars exist; fewer remain if the items run out first.
                    if (datas.size() == 5) {
                        break;
                    }
                }
                histogramView.setTitle(pices[0].getIndustryName() + "(" + period + ")行业前5名");
                histogramView.setData(datas);
                histogramView.postInvalidate();
            }
        }
    }
}
