/*
 * Turns a stock's code type and special marker into an ordered list of label entries, each with a
 * drawable, a title and an optional subtitle, for display. Every check is independent, so one
 * stock can collect several labels, in the order the checks run. A null stock yields an empty list
 * rather than null.
 */
package com.wellebex.quote.dialog;

import com.wellebex.common.model.Stock;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.hs_quote.R;
import com.wellebex.quote.model.LabelInfo;
import com.wellebex.winner.business.utils.StockMarkerUtils;

import java.util.ArrayList;
import java.util.List;

public class StockTagBuilder {

    /**
     * The drawable id is stored through setCount. Entries without a subtitle never call
     * setSubtitle, unlike the first one, which sets an empty string.
     */
    public List<LabelInfo> buildTags(Stock stock) {
        List<LabelInfo> takInfos = new ArrayList<>();
        if (stock != null) {
            // This one test reads the code info; every later test reads the special marker.
            if (CommonUtils.isCodeType4358(stock.getCodeInfo())) {
                LabelInfo labelInfo = new LabelInfo();
                labelInfo.setCount(R.drawable.kcb_explain);
                labelInfo.setTitle("科创板");
                labelInfo.setSubtitle("");
                takInfos.add(labelInfo);
            }

            // The Q and O flag entries share the subtitle "可交易" and differ in drawable and title.
            if (StockMarkerUtils.isQFlag(stock.getSpecial_marker())) {
                LabelInfo labelInfo = new LabelInfo();
                labelInfo.setCount(R.drawable.q_explain);
                labelInfo.setTitle("普通合格");
                labelInfo.setSubtitle("可交易");
                takInfos.add(labelInfo);
            }

            if (StockMarkerUtils.isOFlag(stock.getSpecial_marker())) {
                LabelInfo labelInfo = new LabelInfo();
                labelInfo.setCount(R.drawable.o_explain);
                labelInfo.setTitle("机构合格");
                labelInfo.setSubtitle("可交易");
                takInfos.add(labelInfo);
            }

            // No subtitle is set here, so the entry keeps whatever LabelInfo holds by default.
            if (StockMarkerUtils.isUkMarket(stock.getSpecial_marker())) {
                LabelInfo labelInfo = new LabelInfo();
                labelInfo.setCount(R.drawable.uk_explain);
                labelInfo.setTitle("沪伦通");
                takInfos.add(labelInfo);
            }

            if (StockMarkerUtils.isCdrMarket(stock.getSpecial_marker())) {
                LabelInfo labelInfo = new LabelInfo();
                labelInfo.setCount(R.drawable.cdr_explain);
                labelInfo.setTitle("存托凭证");
                labelInfo.setSubtitle("中国");
                takInfos.add(labelInfo);
            }

            if (StockMarkerUtils.isInnovation(stock.getSpecial_marker())) {
                LabelInfo labelInfo = new LabelInfo();
                labelInfo.setCount(R.drawable.eis_explain);
                labelInfo.setTitle("创新企业");
                takInfos.add(labelInfo);
            }

            if (StockMarkerUtils.isMarginFlag(stock.getSpecial_marker())) {
                LabelInfo labelInfo = new LabelInfo();
                labelInfo.setCount(R.drawable.rong_explain);
                labelInfo.setTitle("融资融券");
                takInfos.add(labelInfo);
            }
            if (StockMarkerUtils.isScienceBoard(stock.getSpecial_marker())) {
                LabelInfo labelInfo = new LabelInfo();
                labelInfo.setCount(R.drawable.cdr_explain);
                labelInfo.setTitle("存托凭证");
                labelInfo.setSubtitle("中国");
                takInfos.add(labelInfo);
            }
            // All remaining tests apply to the same marker value, so a stock flagged for several
            // of them gets one entry per match.
            if (StockMarkerUtils.isTong(stock.getSpecial_marker())) {
                LabelInfo labelInfo = new LabelInfo();
                labelInfo.setCount(R.drawable.tong_explain);
                labelInfo.setTitle("沪深股通");
                takInfos.add(labelInfo);
            }

            // The two "港股通" entries share a title and differ only in drawable and subtitle, so a
            // stock matching both shows two labels with that title.
            if (StockMarkerUtils.isHuGang(stock.getSpecial_marker())) {
                LabelInfo labelInfo = new LabelInfo();
                labelInfo.setCount(R.drawable.hugang_explain);
                labelInfo.setTitle("港股通");
                labelInfo.setSubtitle("上海");
                takInfos.add(labelInfo);
            }

            if (StockMarkerUtils.isShenGang(stock.getSpecial_marker())) {
                LabelInfo labelInfo = new LabelInfo();
                labelInfo.setCount(R.drawable.shengang_explain);
                labelInfo.setTitle("港股通");
                labelInfo.setSubtitle("深圳");
                takInfos.add(labelInfo);
            }
        }
        return takInfos;
    }
}
