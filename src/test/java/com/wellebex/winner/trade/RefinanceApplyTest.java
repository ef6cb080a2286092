package com.wellebex.winner.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.preapply.PreapplyActionRequest;
import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.trade.other.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The refinance money pre-application (约定融资, 1-21-22-2-1) under the real app against the MACS
 * stand-in (RefinanceDesk, OtherDesk), account 10001: the page shows the amount that may be
 * applied for and the term's rate; an application joins the pre-applications and lowers what is
 * left of the line.
 */
@RunWith(RobolectricTestRunner.class)
public class RefinanceApplyTest {

    @Before
    public void setUp() throws Exception {
        TradeTestApp.start();
        TradeTestApp.login("10001", "123456");
    }

    @Test
    public void aMoneyApplicationJoinsThePreApplications() throws Exception {
        final Activity page = TradeTestApp.open("1-21-22-2-1", null);
        final TextView enable = (TextView) page.findViewById(R.id.trade_enable_money);
        final TextView rate = (TextView) page.findViewById(R.id.trade_rate);
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return "200000.00".equals(enable.getText().toString()) && "2.50".equals(rate.getText().toString());
            }
        }));
        ((EditText) page.findViewById(R.id.trade_amount)).setText("50000");
        page.findViewById(R.id.trade_submit).performClick();
        TradeTestApp.idle(200);
        TradeTestApp.clickDialog("确认");
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return TradeTestApp.showingDialogTexts().contains("委托成功，申请编号：");
            }
        }));
        String shown = TradeTestApp.showingDialogTexts();
        String id = shown.substring(shown.indexOf("申请编号：") + 5).replaceAll("[^P0-9].*$", "");
        CodeQueryResponse list = new CodeQueryResponse(TradeTestApp.call(new PreapplyActionRequest()).getMessageBody());
        boolean listed = false;
        for (int i = 0; i < list.getRowCount(); i++) {
            list.setRowIndex(i);
            listed |= id.equals(list.getStringValue("refpreapply_id"));
        }
        assertTrue(id, listed);
        com.wellebex.armo.sdk.common.busi.preapply.HighBalancePreapplyRequest left =
                new com.wellebex.armo.sdk.common.busi.preapply.HighBalancePreapplyRequest();
        assertEquals("150000.00", new com.wellebex.armo.sdk.common.busi.preapply.HighBalancePreapplyRequest(
                TradeTestApp.call(left).getMessageBody()).getHighBalance());
    }
}
