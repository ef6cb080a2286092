/*
 * Shows a header with two buttons and an index quote view, and opens a market list for one of two
 * listing kinds when a button is clicked. Each resume sends a request with function id 656, and
 * its reply updates two item counts that are later passed to the list. The counts start at 20 and
 * are shared between the reply handler and the click path, so a click before a reply arrives uses
 * the earlier value.
 */
package com.wellebex.quote.market.shareTransfer;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.wellebex.armo.sdk.common.busi.macs.MacsPacket;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.network.MacsNetManager;
import com.wellebex.hs_quote.R;
import com.wellebex.quote.market.sublist.model.MarketListNavigator;
import com.wellebex.quote.market.tabpages.tabwidget.WidgetInterface;

import java.util.ArrayList;
import java.util.List;

public class ShareTransferTopView extends WidgetInterface {

    /**
     * These stay at 20 until a 656 reply carries a row for market 7409 or 7410 respectively.
     */
    private int shouRiCount = 20;
    private int zengFaCount = 20;
    private ShareTransferZhiShuQutoView zhiShuQuoteView;
    private OnClickListener buttonOnclick = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.first_button) {
                forward(true);
            } else if (view.getId() == R.id.increase_button) {
                forward(false);
            }
        }
    };
    /**
     * Double-brace initialization builds an anonymous ArrayList subclass holding six market codes,
     * which is passed to every list that forward opens.
     */
    private List<Short> guaPaiMarkets = new ArrayList<Short>() {
        {
            add((short) 7174);
            add((short) 7176);
            add((short) 7175);
            add((short) 7180);
            add((short) 7173);
            add((short) 7183);
        }
    };

    private HsHandler handler = new HsHandler() {
        @Override
        public void hsHandleMessage(Message msg) {
            // Assumes every message carries an INetworkEvent in obj.
            INetworkEvent event = (INetworkEvent) msg.obj;
            switch (event.getFunctionId()) {
                case 656:
                    // A non-zero return code leaves both counts as they were.
                    if (event.getReturnCode() == 0) {
                        MacsPacket packet = new MacsPacket(event.getMessageBody());
                        for (int i = 0; i < packet.getRowCount(); i++) {
                            packet.setRowIndex(i);
                            // Rows for other markets are skipped, and if several rows name the
                            // same market the last one wins. Integer.parseInt throws
                            // NumberFormatException when code_num is not an integer.
                            if (packet.getStringValue("market").equals("7409")) {
                                shouRiCount = Integer.parseInt(packet.getStringValue("code_num"));
                            } else if (packet.getStringValue("market").equals("7410")) {
                                zengFaCount = Integer.parseInt(packet.getStringValue("code_num"));
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void errorResult() {
        }
    };

    public ShareTransferTopView(Context context) {
        super(context);
        Button shouButton = (Button) findViewById(R.id.first_button);
        Button zengFaButton = (Button) findViewById(R.id.increase_button);
        shouButton.setOnClickListener(buttonOnclick);
        zengFaButton.setOnClickListener(buttonOnclick);
        // The quote view is set up in the constructor so that onResume can use it.
        initZhiShuView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.share_transfer_top_layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Counts are requested again on every resume, so they can change between visits.
        requestNum();
        zhiShuQuoteView.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The quote view's own pause serves as its stop step.
        zhiShuQuoteView.onPause();
    }

    private void initZhiShuView() {
        zhiShuQuoteView = (ShareTransferZhiShuQutoView) findViewById(R.id.zhi_shu_layout);
        zhiShuQuoteView.setFocusable(true);
        zhiShuQuoteView.setFocusableInTouchMode(true);
        zhiShuQuoteView.requestFocus();
        zhiShuQuoteView.initView();
    }

    /*
     * 打开首日挂牌或增发挂牌列表
     */
    private void forward(boolean isShouRi) {
        // The clicked button selects one of two type constants, a title and the matching count.
        // For example, the increase button gives 增发挂牌 with zengFaCount, which is 20 before any
        // reply.
        long guapaiType = isShouRi ? 2199023255552L :
                4398046511104L;
        String title = isShouRi ? "首日挂牌" : "增发挂牌";
        int count = isShouRi ? shouRiCount : zengFaCount;
        MarketListNavigator.openMarketListFirstPage(title, guapaiType, guaPaiMarkets, -1, (byte) 1, count);
    }

    private void requestNum() {
        // The reply arrives later through handler; this method does not wait for it.
        MacsNetManager.sendPacket(new MacsPacket(656), handler);
    }
}
