package com.wellebex.winner.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.PopupWindow;

import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.biz.adequacy.special.AdequacyHelper;
import com.wellebex.winner.trade.biz.adequacy.special.STAHelperData;
import com.wellebex.winner.trade.biz.adequacy.special.STAdequacyListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The suitability steps (AdequacyHelper, as the fund and cash screens start them) against the MACS
 * stand-in: the client data (272) and the product match (431) fill the risk-level notice
 * (1-21-4-27-4); a matching client passes on confirm, a conservative client buying a higher-risk
 * product gets the forbid window (1-21-4-27-6) and does not pass.
 */
@RunWith(RobolectricTestRunner.class)
public class SuitabilityTest {
    private final boolean[] passed = new boolean[1];

    @Before
    public void setUp() throws Exception {
        TradeTestApp.start();
    }

    /** Starts the steps for fund 000001 on a trade page and returns the notice window. */
    private PopupWindow startFor(String account, String password) throws Exception {
        TradeTestApp.login(account, password);
        AbstractTradeActivity page = TradeTestApp.open("1-21-4-7", null);
        new AdequacyHelper(page, new STAdequacyListener() {
            @Override
            public void onSucceed() {
                passed[0] = true;
            }
        }).start(new STAHelperData("000001", "98", "示例混合基金", STAHelperData.TYPE_FUND));
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() throws Exception {
                PopupWindow w = TradeTestApp.latestPopup();
                return w != null && w.isShowing() && TradeTestApp.texts(w.getContentView()).contains("中风险");
            }
        }));
        return TradeTestApp.latestPopup();
    }

    @Test
    public void aMatchingClientPassesTheRiskNotice() throws Exception {
        PopupWindow notice = startFor("10001", "123456");
        assertTrue(TradeTestApp.texts(notice.getContentView()).contains("成长型"));
        notice.getContentView().findViewById(R.id.confirm_btn).performClick();
        assertTrue(passed[0]);
        assertFalse(notice.isShowing());
    }

    @Test
    public void aConservativeClientIsForbiddenAHigherRiskProduct() throws Exception {
        PopupWindow notice = startFor("10002", "888888");
        notice.getContentView().findViewById(R.id.confirm_btn).performClick();
        TradeTestApp.idle(100);
        PopupWindow forbid = TradeTestApp.latestPopup();
        assertTrue(forbid != notice && forbid.isShowing());
        View content = forbid.getContentView();
        assertEquals("不适当警示", String.valueOf(((android.widget.TextView) content.findViewById(R.id.title_text)).getText()));
        assertTrue(TradeTestApp.texts(content).contains("您不适合购买本产品"));
        assertFalse(passed[0]);
    }
}
