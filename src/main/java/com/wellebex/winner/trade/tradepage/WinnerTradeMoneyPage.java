/*
 * Shows the account's funds, one tab per money type. On init it asks an ITradeMoney delegate,
 * loaded by the name in "page_class_name", for a request packet, sends it and remembers its
 * function id. The reply with that id becomes the shared response mTradeQuery, and each row adds a
 * tab keyed by its money_type. The "0" tab is opened automatically when present. Clicking a tab
 * scans the same stored response again and binds an adapter for the matching row.
 */
package com.wellebex.winner.trade.tradepage;


import com.wellebex.common.network.MacsRequests;
import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.winner.trade.inter.ITradeMoney;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.CountDownButtonHelper;

/**
 * 资金界面
 */
public class WinnerTradeMoneyPage extends AbstractTradeTabListActivity {
    private CodeQueryResponse mTradeQuery;
    private ITradeMoney tradeMoney;
    /**
     * Stays -1 until a packet is sent, so handleEvent ignores replies until then.
     */
    private int mMainFunctionId = -1;

    @Override
    protected void onWellebexInitPage() {
        super.onWellebexInitPage();
        DatasetBizPacket packet = onCreatePacket();
        if (null != packet) {
            mMainFunctionId = packet.getFunctionId();
            MacsRequests.sendBusinessWith(packet, mHandler, true);
        }
    }

    @Override
    protected void initBusiness() {
        Class<? extends AbstractWithdrawPage> cls = PageClassLoader.loadPageClass(getIntent().getStringExtra("page_class_name"));
        if (ITradeMoney.class.isAssignableFrom(cls)) {
            try {

                tradeMoney = (ITradeMoney) cls.getConstructor(AbstractTradePage.class).newInstance(this);
            } catch (Exception e) {
                LogUtils2.debug("HSEXCEPTION", e.getMessage());
            }
        }
    }

    private DatasetBizPacket onCreatePacket() {
        return tradeMoney != null ? (DatasetBizPacket) tradeMoney.onCreatePacket() : null;
    }

    @Override
    protected void handleEvent(INetworkEvent event) {
        // Only the reply to the request sent on init builds the tabs. Any other event is ignored
        // here.
        if (mMainFunctionId == event.getFunctionId()) {
            mTradeQuery = new CodeQueryResponse(event.getMessageBody());
            mTradeQuery.rewind();
            String moneyType;
            boolean hasZeroTab = false;
            while (mTradeQuery.moveToNext()) {
                moneyType = mTradeQuery.getStringValue("money_type");
                // A response with a single row whose money_type is empty is treated as type "0".
                // The same rule is repeated in onTabClicked so tab keys and rows keep matching.
                if ("".equals(moneyType)
                        && mTradeQuery.getRowCount() == 1) {
                    moneyType = "0";
                }
                // A later type "0" row adds no second tab.
                if (hasZeroTab && "0".equals(moneyType)) {
                    continue;
                }

                // The money type is both tab key and label. Only type "0" is guarded against
                // duplicates, so repeated other types each add a tab.
                addTab(moneyType, moneyType);

                // The type "0" tab is opened once all rows are read.
                if ("0".equals(moneyType)) {
                    hasZeroTab = true;
                }
            }
            if (hasZeroTab) {
                onTabClicked("0");
            }
            checkTabs();
        }
    }

    @Override
    protected void onTabClicked(Object tab) {
        if (tab != null) {
            String moneyType;

            // Reads the response stored by handleEvent. The cursor is rewound because handleEvent
            // left it past the last row.
            mTradeQuery.rewind();
            while (mTradeQuery.moveToNext()) {
                moneyType = mTradeQuery.getStringValue("money_type");
                if ("".equals(moneyType)
                        && mTradeQuery.getRowCount() == 1) {
                    moneyType = "0";
                }
                if (tab.equals(moneyType)) {
                    // The adapter is built while the cursor sits on the matching row. If several
                    // rows match, each one calls setAdapter again.
                    setAdapter(CountDownButtonHelper.createAdapter(getApplicationContext(), mTradeQuery));
                }
            }
        }
    }
}
