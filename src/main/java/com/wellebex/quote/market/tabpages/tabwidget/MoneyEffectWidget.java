/*
 * Shows one of six market levels on a strip of six color bars. onResume requests realtime quotes
 * for both codes in codeList. handlePacket sums OrderFlow1 and OrderFlow2 over the codes found in
 * the reply. setData maps the first sum's share of the total to a level from 0 to 5, and
 * updateView swaps the bar at that index for a labelled float view. View changes are posted
 * through the base widget's mHandler.
 */
package com.wellebex.quote.market.tabpages.tabwidget;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.sdk.common.busi.quote.RealtimeQuotePacket;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.hs_quote.R;
import com.wellebex.quote.request.QuoteRequests;
import com.wellebex.winner.business.hswidget.CommonLabelTitleView1;

import java.util.ArrayList;
import java.util.List;

public class MoneyEffectWidget extends WidgetInterface {
    private LinearLayout colorLayout;
    private TextView color1View;
    private TextView color2View;
    private TextView color3View;
    private TextView color4View;
    private TextView color5View;
    private TextView color6View;
    private TextView marketFloatView;

    /**
     * Pairs a background drawable with the label the float view shows for one level.
     */
    private class MarketStatus {
        int iconRes;
        String label;

        MarketStatus(int icon, String label) {
            this.iconRes = icon;
            this.label = label;
        }
    }

    /**
     * Indexed by the level from setData, 0 to 5, so it must keep exactly six entries in this
     * order.
     */
    private final MarketStatus[] modelArray = {
            new MarketStatus(R.drawable.bg_corner2_09a95c, "市场超弱"),
            new MarketStatus(R.drawable.bg_corner2_7fbd4b, "市场弱"),
            new MarketStatus(R.drawable.bg_corner2_f5c422, "市场较弱"),
            new MarketStatus(R.drawable.bg_corner2_f5a623, "市场较强"),
            new MarketStatus(R.drawable.bg_corner2_f9774e, "市场强"),
            new MarketStatus(R.drawable.bg_corner2_f54d5b, "市场超强"),

    };

    /**
     * Codes whose counts are summed; the request and the lookup in handlePacket both walk this
     * list.
     */
    private List<CodeInfo> codeList = new ArrayList<CodeInfo>() {
        {
            add(new CodeInfo("1A0001", (short) 4352));
            add(new CodeInfo("2A01", (short) 4608));
        }
    };

    public MoneyEffectWidget(Context context) {
        super(context);

        CommonLabelTitleView1 moneyEffectTitle = (CommonLabelTitleView1) findViewById(R.id.title_layout);
        moneyEffectTitle.getTitleTv().setText("赚钱效应");
        moneyEffectTitle.getLoadMoreIv().setVisibility(GONE);

        colorLayout = (LinearLayout) findViewById(R.id.color_layout);
        color1View = (TextView) findViewById(R.id.color1_view);
        color2View = (TextView) findViewById(R.id.color2_view);
        color3View = (TextView) findViewById(R.id.color3_view);
        color4View = (TextView) findViewById(R.id.color4_view);
        color5View = (TextView) findViewById(R.id.color5_view);
        color6View = (TextView) findViewById(R.id.color6_view);
        marketFloatView = (TextView) findViewById(R.id.float_view);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.money_effect_layout;
    }

    /**
     * Thresholds are strict, so a rate of exactly 0.9 gives level 4. Example: up 1500 and down 500
     * give 0.75, level 4. With both zero, 0f/0 is NaN, every comparison is false, and level 0 is
     * chosen.
     */
    private void setData(int up, int down) {
        float rate = (float) up / (up + down);
        int type = 0;
        if (rate > 0.9) {
            type = 5;
        } else if (rate > 0.7) {
            type = 4;
        } else if (rate > 0.5) {
            type = 3;
        } else if (rate > 0.3) {
            type = 2;
        } else if (rate > 0.1) {
            type = 1;
        } else {
            type = 0;
        }

        updateView(type);
    }

    /**
     * Re-adding all six bars first undoes the previous swap. removeAllViews also detaches the
     * float view, which addView needs because a view that still has a parent cannot be added
     * again. The bar at index type is then replaced by the float view, styled from modelArray.
     */
    private void updateView(final int type) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                colorLayout.removeAllViews();
                colorLayout.addView(color1View);
                colorLayout.addView(color2View);
                colorLayout.addView(color3View);
                colorLayout.addView(color4View);
                colorLayout.addView(color5View);
                colorLayout.addView(color6View);
                colorLayout.removeViewAt(type);
                colorLayout.addView(marketFloatView, type);
                marketFloatView.setBackgroundResource(modelArray[type].iconRes);
                marketFloatView.setText(modelArray[type].label);
                colorLayout.requestLayout();
            }
        });

    }

    @Override
    public void onResume() {
        requestData();
    }

    private void requestData() {
        QuoteRequests.requestRealtimeQuotes(codeList, mHandler);
    }

    /**
     * Codes missing from the reply add nothing, so when neither code is present the sums stay zero
     * and level 0 is shown.
     */
    @Override
    public void handlePacket(INetworkEvent event) {
        RealtimeQuotePacket packet = new RealtimeQuotePacket(event.getMessageBody());
        int up = 0;
        int down = 0;

        for (int i = 0; i < codeList.size(); i++) {
            if (packet.selectCode(codeList.get(i))) {
                up += packet.getOrderFlow1();
                down += packet.getOrderFlow2();
            }
        }

        setData(up, down);
    }
}
