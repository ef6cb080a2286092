package com.wellebex.cash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.EditText;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.cash.htzqxjb.activity.CashSettingActivity;
import com.wellebex.cash.htzqxjb.help.FundYieldManager;
import com.wellebex.winner.trade.TradeTestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The cash settings page (1-21-17-8, CashSettingActivity) from the app's start, account 10001
 * against the MACS stand-in: it acts on the configured cash fund (cash_fund_code 000198, its
 * company from 7413). Ticking the status box signs the fund (7414, 7475) and the signing query
 * (7470) then shows it open; the kept amount is changed (10480, answered by 10481); unticking it
 * cancels the signing (7476) and the box shows it closed.
 */
@RunWith(RobolectricTestRunner.class)
public class CashSettingScreenTest {

    @Before
    public void setUp() throws Exception {
        TradeTestApp.start();
        // 10001 signed the electronic signing agreement (right "e"), which the login stores
        TradeTestApp.login("10001", "123456");
    }

    private static void until(TradeTestApp.Condition c) throws Exception {
        assertTrue(TradeTestApp.showingDialogTexts(), TradeTestApp.await(c));
    }

    /** Enters the amount in the page's amount dialog once it shows, and presses its change button. */
    private static void enterAmount(String amount) throws Exception {
        until(new TradeTestApp.Condition() {
            public boolean met() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && d.findViewById(R.id.et_cash_amount) != null;
            }
        });
        Dialog d = ShadowDialog.getLatestDialog();
        com.wellebex.hk.HkTestApp.type(d.findViewById(R.id.et_cash_amount), amount);
        TradeTestApp.tap(d.findViewById(R.id.btn_cash_amount_change));
    }

    private static TradeTestApp.Condition checked(final CheckBox box, final boolean want) {
        return new TradeTestApp.Condition() {
            public boolean met() {
                return box.isChecked() == want;
            }
        };
    }

    @Test
    public void theConfiguredCashFundIsSignedItsAmountKeptAndCancelled() throws Exception {
        Activity page = TradeTestApp.open("1-21-17-8", null);
        assertEquals(CashSettingActivity.class, page.getClass());
        assertEquals("000198", FundYieldManager.getInstance().getFundCode());
        until(new TradeTestApp.Condition() {
            public boolean met() {
                return "97".equals(FundYieldManager.getInstance().getFundCompany());
            }
        });
        TradeTestApp.idle(300);
        final CheckBox status = (CheckBox) page.findViewById(R.id.prod_status);
        assertTrue(!status.isChecked());

        TradeTestApp.tap(status);
        TradeTestApp.passSuitability(true);
        enterAmount("1500");
        TradeTestApp.clickDialog("确认");
        until(checked(status, true));

        TradeTestApp.tap(page.findViewById(R.id.toggle_amount));
        enterAmount("2000");
        until(new TradeTestApp.Condition() {
            public boolean met() throws Exception {
                return "2000.00".equals(new DatasetBizPacket(TradeTestApp.call(new DatasetBizPacket(103, 10481))
                        .getMessageBody()).getStringValue("prodcash_balance"));
            }
        });

        TradeTestApp.tap(status);
        TradeTestApp.clickDialog("确定");
        until(checked(status, false));
    }
}
