package com.wellebex.otc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.wellebex.otc.aip.AIPFormatter;
import com.wellebex.winner.trade.TradeTestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * OTC automatic investment plans from the app's start (page 1-21-54-5, AIPPlanActivity), 10001
 * against the MACS stand-in: a plan set on its screen (1-21-54-4: the product 10400, the pre-order
 * checks, the confirm dialog, 10650) is listed (10653) with its amount; the plans' frequency text.
 * Spinners select as on a device (an item-selected callback only on a change): the plan pages'
 * two linked deadline spinners set each other.
 */
@RunWith(RobolectricTestRunner.class)
public class AipPlanScreenTest {

    @Before
    public void setUp() throws Exception {
        TradeTestApp.start();
        TradeTestApp.login("10001", "123456");
    }

    private static boolean matchScreen(Activity page) {
        android.content.Intent started = shadowOf(page).peekNextStartedActivity();
        return started != null && started.getComponent().getClassName().endsWith(".AppropriatenessMatchActivity");
    }

    /**
     * Taps 确定 on the plan set-up until the plan's success page shows it: the first tap waits for
     * the product (10400); the next go on through the TA account opening, the pre-order checks and
     * the confirm dialog (确认) to the plan (10650, or 10651 for a plan modified).
     */
    private static void save(Activity setting) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && (shadowOf(setting).peekNextStartedActivity() == null || matchScreen(setting))) {
            if (matchScreen(setting)) {
                // the suitability check: the user signs the match result
                TradeTestApp.passSuitability(true);
            }
            // the button stays disabled while the page waits for its replies
            if (TradeTestApp.showingDialogTexts().length() == 0 && setting.findViewById(R.id.btn_aip).isEnabled()) {
                TradeTestApp.tap(setting.findViewById(R.id.btn_aip));
            }
            TradeTestApp.idle(200);
            for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
                android.view.View v = d.getWindow().getDecorView();
                if (d.isShowing()) {
                    com.wellebex.winner.fund.EContractScreenTest.checkAll(v);
                    for (String button : new String[]{"继续交易", "确认", "确定", "是", "开户"}) {
                        if (OtcScreensTest.agree(d) || TradeTestApp.click(v, button)) {
                            break;
                        }
                    }
                }
            }
        }
        assertTrue(TradeTestApp.showingDialogTexts() + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(),
                shadowOf(setting).peekNextStartedActivity() != null);
        // the success page shows the plan (10653)
        final Activity success = TradeTestApp.next();
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return TradeTestApp.texts(success.getWindow().getDecorView()).contains("易方达消费行业");
            }
        }));
    }

    /** The plan list (1-21-54-5) shows the plan of 易方达消费行业 with the amount and its next pay day. */
    private static Activity listed(final String amount) throws Exception {
        final Activity page = TradeTestApp.open("1-21-54-5", null);
        assertTrue(TradeTestApp.texts(page.getWindow().getDecorView()) + TradeTestApp.dialogTexts(),
                TradeTestApp.await(new TradeTestApp.Condition() {
                    public boolean met() {
                        String t = TradeTestApp.texts(page.getWindow().getDecorView());
                        // the next pay day the stand-in computed from the plan's day
                        return t.contains("易方达消费行业") && t.contains(amount) && t.matches("(?s).*下次扣款日：\\d{8}.*");
                    }
                }));
        return page;
    }

    /** The fund chosen in the store opens the plan set-up (1-21-54-4) with its code; the plan set there is listed. */
    private static Activity planOf(String amount) throws Exception {
        android.content.Intent chosen = new android.content.Intent();
        chosen.putExtra("fundCode", "110022");
        Activity setting = TradeTestApp.open("1-21-54-4", chosen);
        TradeTestApp.type(setting, (android.widget.EditText) setting.findViewById(R.id.et_permoney), amount);
        save(setting);
        return listed(amount);
    }

    @Test
    public void aPlanSetOnItsScreenIsListed() throws Exception {
        planOf("345");
    }

    /**
     * A listed plan's row opens its details, whose 修改 opens the plan set-up (1-21-54-4) with the
     * plan's code and number: the amount typed there is saved on the plan (10651) and listed.
     */
    @Test
    public void aListedPlanIsModifiedFromItsDetails() throws Exception {
        Activity list = planOf("567");
        android.widget.ListView rows = (android.widget.ListView) list.findViewById(R.id.lv_plan);
        TradeTestApp.tap(TradeTestApp.shownRow(rows, "每期金额：567").findViewById(R.id.rl_item));
        Activity details = TradeTestApp.next();
        assertTrue(TradeTestApp.texts(details.getWindow().getDecorView()), TradeTestApp.await(TradeTestApp.shows(details, "567.00")));
        TradeTestApp.tap(details.findViewById(R.id.btn_modify));
        Activity modify = TradeTestApp.next();
        assertTrue(TradeTestApp.await(TradeTestApp.shows(modify, "易方达消费行业")));
        TradeTestApp.type(modify, (android.widget.EditText) modify.findViewById(R.id.et_permoney), "456");
        save(modify);
        // the plan itself changed: no plan of the old amount is left beside it
        Activity after = listed("456");
        String shown = TradeTestApp.texts(after.getWindow().getDecorView());
        assertTrue(shown, !shown.contains("每期金额：567"));
    }

    /** A plan the counter gives no next pay day opens its details with that day blank and its deadline in days. */
    @Test
    public void aPlanWithoutNextPayDayOpensItsDetails() throws Exception {
        com.wellebex.otc.aip.bean.RationtimeBean plan = new com.wellebex.otc.aip.bean.RationtimeBean("1", "20240101", "98",
                "110022", 345.0, 15, "0", "", "易方达消费行业", 0, 1, 0, 0, 0.0, 0, 0.0, "20240101", "20250101");
        android.content.Intent row = new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                com.wellebex.otc.aip.activity.AIPPlanDetailsActivity.class).putExtra("aipplanbean", plan);
        Activity details = TradeTestApp.build(row);
        assertEquals("", ((android.widget.TextView) details.findViewById(R.id.tv_nextcd)).getText().toString());
        assertEquals("366天", ((android.widget.TextView) details.findViewById(R.id.tv_deadline)).getText().toString());
    }

    @Test
    public void fixedInvestmentFrequencyText() {
        assertEquals("每月15号", AIPFormatter.formatFrequency(0, 1, 15));
        assertEquals("每周周三", AIPFormatter.formatFrequency(1, 1, 3));
        assertEquals("每两周周五", AIPFormatter.formatFrequency(1, 2, 5));
    }
}
