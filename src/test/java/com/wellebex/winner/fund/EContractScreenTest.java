package com.wellebex.winner.fund;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.winner.trade.TradeTestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * E-contract sign (page 1-21-15-1, FundEtcContractSignActivity) and unsign (1-21-15-6,
 * FundEtcContractUnSignActivity) from the app's start, 10002 against the MACS stand-in: the
 * signable funds (653) less the signed ones (7439) are listed; signing one (7437) takes it off the
 * list and into the signed records; the signed cash product is listed for unsigning and unsigned.
 */
@RunWith(RobolectricTestRunner.class)
public class EContractScreenTest {

    @Before
    public void setUp() throws Exception {
        TradeTestApp.start();
        TradeTestApp.login("10002", "888888");
    }

    private static DatasetBizPacket signed() throws Exception {
        return new DatasetBizPacket(TradeTestApp.call(new DatasetBizPacket(103, 7439)).getMessageBody());
    }

    private static Condition shows(final Activity page, final String text, final boolean shown) {
        return new Condition(page, text, shown);
    }

    private static final class Condition implements TradeTestApp.Condition {
        final Activity page;
        final String text;
        final boolean shown;

        Condition(Activity page, String text, boolean shown) {
            this.page = page;
            this.text = text;
            this.shown = shown;
        }

        public boolean met() {
            return TradeTestApp.texts(page.getWindow().getDecorView()).contains(text) == shown;
        }
    }

    /** Checks every check box under v. */
    public static void checkAll(View v) {
        if (v instanceof CheckBox) {
            ((CheckBox) v).setChecked(true);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                checkAll(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    @Test
    public void signingAFundTakesItOffTheList() throws Exception {
        final Activity page = TradeTestApp.open("1-21-15-1", null);
        assertTrue(TradeTestApp.texts(page.getWindow().getDecorView()) + TradeTestApp.dialogTexts(),
                TradeTestApp.await(shows(page, "华夏成长混合", true)));
        assertNull(WealthLink.find(signed(), "fund_code", "000001", "status"));
        assertTrue(TradeTestApp.click(page.getWindow().getDecorView(), "签署"));
        android.app.AlertDialog contract = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(contract.getButton(android.content.DialogInterface.BUTTON_POSITIVE).isEnabled());
        checkAll(contract.getWindow().getDecorView());
        assertTrue(contract.getButton(android.content.DialogInterface.BUTTON_POSITIVE).isEnabled());
        TradeTestApp.clickDialog("同意");
        TradeTestApp.idle(100);
        TradeTestApp.clickDialog("是");
        assertTrue(TradeTestApp.await(shows(page, "华夏成长混合", false)));
        assertEquals("签署成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("0", WealthLink.find(signed(), "fund_code", "000001", "status"));
    }

    @Test
    public void theSignedCashProductIsUnsigned() throws Exception {
        DatasetBizPacket sign = new DatasetBizPacket(103, 7437);
        sign.setStringValue("fund_code", "000198");
        sign.setStringValue("fund_company", "97");
        sign.setStringValue("status", "0");
        assertEquals(0, TradeTestApp.call(sign).getReturnCode());

        final Activity page = TradeTestApp.open("1-21-15-6", null);
        assertTrue(TradeTestApp.texts(page.getWindow().getDecorView()) + TradeTestApp.dialogTexts(),
                TradeTestApp.await(shows(page, "000198", true)));
        assertTrue(TradeTestApp.click(page.getWindow().getDecorView(), "解约"));
        TradeTestApp.clickDialog("确定");
        assertTrue(TradeTestApp.await(shows(page, "000198", false)));
        assertEquals("解约成功！", ShadowToast.getTextOfLatestToast());
        assertNull(WealthLink.find(signed(), "fund_code", "000198", "status"));
        // a second unsign of the same fund is refused
        sign.setStringValue("status", "1");
        assertEquals("-84", TradeTestApp.call(sign).getErrorNo());
    }
}
