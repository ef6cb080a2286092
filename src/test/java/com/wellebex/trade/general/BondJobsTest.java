package com.wellebex.trade.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.wellebex.armo.sdk.common.busi.trade2.FundBalanceQuery;
import com.wellebex.trade.general.R;
import com.wellebex.trade.general.bond.NationalDebtActivity;
import com.wellebex.winner.trade.TradeTestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Treasury reverse repo (page 1-21-65 and its order page 1-21-65-1) under the real app against
 * the MACS stand-in, account 10002: lending 1000 yuan on the Shenzhen one-day repo takes the
 * money from the account; a Shanghai loan that is no multiple of 100000 yuan is refused on the
 * screen.
 */
@RunWith(RobolectricTestRunner.class)
public class BondJobsTest {

    @Before
    public void setUp() throws Exception {
        TradeTestApp.start();
        TradeTestApp.login("10002", "888888");
    }

    private static double cash() throws Exception {
        FundBalanceQuery reply = new FundBalanceQuery(TradeTestApp.call(new FundBalanceQuery()).getMessageBody());
        return Double.parseDouble(reply.getStringValue("current_balance"));
    }

    /** Opens the repo list, picks the market tab, and opens the order page of its first row. */
    private static NationalDebtActivity order(int tab) throws Exception {
        Activity list = TradeTestApp.open("1-21-65", null);
        // the market tabs ("沪市(10万起)", "深市(1千起)") are the indicator's radio buttons
        ((RadioGroup) list.findViewById(R.id.indicator).findViewById(R.id.rg_nav_content)).check(tab);
        TradeTestApp.idle(100);
        ListView rows = (ListView) list.findViewById(R.id.lv_nationaldebt_debt);
        assertEquals(9, rows.getAdapter().getCount());
        rows.performItemClick(null, 0, 0);
        Intent started = shadowOf(list).getNextStartedActivity();
        NationalDebtActivity page = Robolectric.buildActivity(NationalDebtActivity.class, started).setup().visible().get();
        TradeTestApp.idle(300);
        return page;
    }

    @Test
    public void lendingOnTheShenzhenRepoTakesTheMoneyFromTheAccount() throws Exception {
        NationalDebtActivity page = order(1);
        final double before = cash();
        ((EditText) page.findViewById(R.id.price_et)).setText("2.500");
        ((EditText) page.findViewById(R.id.amount_et)).setText("1000");
        page.findViewById(R.id.submit_btn).performClick();
        TradeTestApp.idle(300);
        TradeTestApp.clickDialog("确认");
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() throws Exception {
                return cash() == before - 1000;
            }
        }));
    }

    @Test
    public void aShanghaiLoanThatIsNoMultipleOf100000IsRefused() throws Exception {
        NationalDebtActivity page = order(0);
        double before = cash();
        ((EditText) page.findViewById(R.id.price_et)).setText("2.500");
        ((EditText) page.findViewById(R.id.amount_et)).setText("150000");
        page.findViewById(R.id.submit_btn).performClick();
        TradeTestApp.idle(300);
        assertTrue(TradeTestApp.dialogTexts(), TradeTestApp.dialogTexts().contains("10万元的整数倍"));
        assertEquals(before, cash(), 0.001);
    }
}
