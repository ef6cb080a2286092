package com.wellebex.winner.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.wellebex.stub.macs.CreditDesk;
import com.wellebex.trade.other.rongzidaxin.views.TradeRZDXEntrustView;
import com.wellebex.winner.trade.biz.cdr.activity.CdrRiskAgreementActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Collections;

/**
 * The STAR/CDR check under the real app against the MACS stand-in (its 300 reply turns the check
 * on): on the new-share page 1-21-4-32 a depositary-receipt issue (105: stock type d, sub type "!")
 * is held back while the holder account lacks the CDR right (407); the refusal opens the CDR risk
 * disclosure, whose signing (28943) gives the right and sends the held order (28761).
 */
@RunWith(RobolectricTestRunner.class)
public class CdrCheckTest {

    @Before
    public void setUp() throws Exception {
        TradeTestApp.start();
        TradeTestApp.login("10002", "888888");
    }

    @Test
    public void aDepositaryReceiptSubscriptionWaitsForTheSignedRiskDisclosure() throws Exception {
        final Activity page = TradeTestApp.open("1-21-4-32", null);
        final TradeRZDXEntrustView form = (TradeRZDXEntrustView) page.findViewById(com.wellebex.trade.other.R.id.tradenormalentrustview);
        form.setCode("732901");
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return "20.00".equals(form.getPrice()) && form.getKeyong().length() > 0;
            }
        }));
        form.setAmount("1000");
        page.findViewById(com.wellebex.trade.other.R.id.trade_ok_btn).performClick();
        TradeTestApp.idle(200);
        TradeTestApp.clickDialog("确认");
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return TradeTestApp.showingDialogTexts().contains("需要开通相应权限");
            }
        }));
        assertTrue(TradeTestApp.showingDialogTexts().contains("申购汇通存托(732901)需要开通相应权限"));
        assertEquals(0, CreditDesk.cdrSubscriptions("10002").size());

        TradeTestApp.clickDialog("马上开通");
        Activity agreement = TradeTestApp.next();
        assertTrue(String.valueOf(agreement), agreement instanceof CdrRiskAgreementActivity);
        assertEquals("存托凭证风险揭示书", ((TextView) agreement.findViewById(R.id.title)).getText().toString());
        final TextView sign = (TextView) agreement.findViewById(R.id.sign_btn);
        // the sign button waits out the configured 10 s
        assertTrue(!sign.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertTrue(sign.isEnabled());
        sign.performClick();
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return !CreditDesk.cdrSubscriptions("10002").isEmpty();
            }
        }));
        assertEquals(Collections.singletonList(1000L), CreditDesk.cdrSubscriptions("10002"));
    }
}
