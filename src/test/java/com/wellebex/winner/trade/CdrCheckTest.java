package com.wellebex.winner.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.wellebex.stub.http.HttpStandIn;
import com.wellebex.stub.macs.CreditDesk;
import com.wellebex.trade.other.rongzidaxin.views.TradeRZDXEntrustView;
import com.wellebex.winner.trade.biz.cdr.activity.CdrRiskAgreementActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.Scanner;

/**
 * The STAR/CDR check under the real app against the MACS stand-in (its 300 reply turns the check
 * on): on the new-share page 1-21-4-32 a depositary-receipt issue (105: stock type d, sub type "!")
 * is held back while the holder account lacks the CDR right (407); the refusal opens the CDR risk
 * disclosure (its text at the address the server's parameters give), whose signing (28943) gives
 * the right and sends the held order (28761); the credit new-share page 1-21-9-1-15 then sends its
 * order at once.
 */
@RunWith(RobolectricTestRunner.class)
public class CdrCheckTest {

    @Before
    public void setUp() throws Exception {
        TradeTestApp.start();
        TradeTestApp.login("10002", "888888");
    }

    /** Opens the new-share page and confirms a subscription of the CDR issue. */
    private static void subscribe(String pageId, String amount) throws Exception {
        final Activity page = TradeTestApp.open(pageId, null);
        final TradeRZDXEntrustView form = (TradeRZDXEntrustView) page.findViewById(com.wellebex.trade.other.R.id.tradenormalentrustview);
        TradeTestApp.typeKeyByKey(page, (EditText) form.findViewById(com.wellebex.trade.other.R.id.code_et), "732901");
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return "20.00".equals(form.getPrice()) && form.getKeyong().length() > 0;
            }
        }));
        TradeTestApp.type(page, (EditText) form.findViewById(com.wellebex.trade.other.R.id.amount_et), amount);
        TradeTestApp.tap(page.findViewById(com.wellebex.trade.other.R.id.trade_ok_btn));
        TradeTestApp.idle(200);
        TradeTestApp.clickDialog("确认");
    }

    @Test
    public void aDepositaryReceiptSubscriptionWaitsForTheSignedRiskDisclosure() throws Exception {
        subscribe("1-21-4-32", "1000");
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
        // the page loads the broker's disclosure from the 300 reply's protocol_cdr address
        String url = shadowOf((WebView) agreement.findViewById(R.id.content)).getLastLoadedUrl();
        assertEquals(HttpStandIn.baseUrl() + "/trade/protocol/cdr", url);
        assertTrue(new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next().contains("存托凭证风险揭示书"));
        final TextView sign = (TextView) agreement.findViewById(R.id.sign_btn);
        // the sign button waits out the configured 10 s
        assertTrue(!sign.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertTrue(sign.isEnabled());
        TradeTestApp.tap(sign);
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return !CreditDesk.cdrSubscriptions("10002").isEmpty();
            }
        }));
        assertEquals(Collections.singletonList(1000L), CreditDesk.cdrSubscriptions("10002"));

        // the credit new-share page 1-21-9-1-15 checks the same way: the right now held, its order goes at once
        // (a credit session, logged in on the login page's 融资融券 tab, as the 1-21-9 pages need)
        TradeTestApp.login("融资融券", "10002", "888888");
        subscribe("1-21-9-1-15", "500");
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return CreditDesk.cdrSubscriptions("10002").size() == 2;
            }
        }));
        assertEquals(Arrays.asList(1000L, 500L), CreditDesk.cdrSubscriptions("10002"));
    }
}
