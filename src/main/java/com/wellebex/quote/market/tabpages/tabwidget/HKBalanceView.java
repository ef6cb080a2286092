/*
 * Shows the daily total and remaining quota for two fixed codes, requested together as realtime
 * quotes on resume and on each timer tick. handlePacket keeps only the reply that matches the last
 * requestId and reads each code's quota strings when selectCode finds that code. A code that is
 * missing from the reply shows "--". It then posts a UI update that formats every value with
 * CommonUtils.formatVolume and puts a fixed label in front of both totals.
 */
package com.wellebex.quote.market.tabpages.tabwidget;

import android.content.Context;
import android.widget.TextView;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.sdk.common.busi.quote.RealtimeQuotePacket;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.hs_quote.R;
import com.wellebex.quote.request.QuoteRequests;

import java.util.ArrayList;
import java.util.List;

public class HKBalanceView extends WidgetInterface {
    private final CodeInfo huCodeInfo = new CodeInfo("HK2SH", 9729);
    private final CodeInfo shenCodeInfo = new CodeInfo("HK2SZ", 9985);
    /**
     * Both codes go into one request, so a single reply fills all four labels.
     */
    private List<CodeInfo> codeInfoList = new ArrayList<CodeInfo>(){
        {
            add(huCodeInfo);
            add(shenCodeInfo);
        }
    };

    /**
     * These initializers run after the superclass constructor returns, so the lookups see the
     * views that constructor has already attached.
     */
    private TextView leftHuTv = (TextView)findViewById(R.id.left_hu);
    private TextView leftShenTv = (TextView)findViewById(R.id.left_shen);
    private TextView totalHuTv = (TextView)findViewById(R.id.total_hu);
    private TextView totalShenTv = (TextView)findViewById(R.id.total_shen);

    private int requestId;

    public HKBalanceView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hk_balance_layout;
    }

    @Override
    public void onResume() {
        requestData();
    }

    @Override
    public void timerTask() {
        requestData();
    }

    private void requestData() {
        requestId = QuoteRequests.requestRealtimeQuotes(codeInfoList, mHandler);
    }

    @Override
    public void handlePacket(INetworkEvent event) {
        if (requestId == event.getEventId()) {
            RealtimeQuotePacket pck = new RealtimeQuotePacket(event.getMessageBody());
            // Defaults shown when the reply does not contain the matching code.
            String totalHu = "--";
            String leftHu = "--";
            String totalShen = "--";
            String leftShen = "--";
            if(pck.selectCode(huCodeInfo)) {
                // For each code, the daily quota feeds the daily total label and the remaining quota
                // feeds the remaining label.
                totalHu = pck.getDailyQuotaString();
                leftHu = pck.getRemainingQuotaString();
            }
            if(pck.selectCode(shenCodeInfo)) {
                totalShen = pck.getDailyQuotaString();
                leftShen = pck.getRemainingQuotaString();
            }

            updateView(totalHu, leftHu, totalShen, leftShen);
        }
    }

    /**
     * The labels are written inside post so that they change on the view's message queue, not on
     * the thread that handled the packet.
     */
    private void updateView(final String totalHu, final String leftHu, final String totalShen, final String leftShen) {
        post(new Runnable() {
            @Override
            public void run() {
                totalHuTv.setText("今日总额度：" + CommonUtils.formatVolume(totalHu));
                leftHuTv.setText(CommonUtils.formatVolume(leftHu));

                totalShenTv.setText("今日总额度：" + CommonUtils.formatVolume(totalShen));
                leftShenTv.setText(CommonUtils.formatVolume(leftShen));
            }
        });
    }
}
