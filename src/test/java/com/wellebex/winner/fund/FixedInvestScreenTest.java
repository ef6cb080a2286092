package com.wellebex.winner.fund;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.wellebex.winner.trade.TradeTestApp;
import com.wellebex.winner.trade.biz.query.view.TitleListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Fund fixed investment from the app's start (page 1-21-54, FundFixedInvestActivity), 10001
 * against the MACS stand-in: a plan typed on the set-up page (1-21-54-3: the fund's risk match 7423,
 * the confirm dialog, 7432) is listed on the "已定投产品" page (7431), its row
 * opens the plan's detail (1-21-54-2) whose cancel (7434) ends the plan.
 */
@RunWith(RobolectricTestRunner.class)
public class FixedInvestScreenTest {

    @Before
    public void setUp() throws Exception {
        TradeTestApp.start();
        TradeTestApp.login("10001", "123456");
    }

    static TitleListView firstList(View v) {
        if (v instanceof TitleListView) {
            return (TitleListView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TitleListView found = firstList(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The view under root that shows the text. */
    static View tab(View root, String text) {
        if (root instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) root).getText())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = tab(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aPlanTypedOnItsScreenIsListedShownAndCancelled() throws Exception {
        Activity home = TradeTestApp.open("1-21-54", null);
        // the header's 添加 button opens the set-up page (1-21-54-3)
        View add = home.getWindow().getDecorView().findViewWithTag("head_text");
        assertTrue(TradeTestApp.texts(add), TradeTestApp.texts(add).contains("添加"));
        TradeTestApp.tap(add);
        final Activity setUp = TradeTestApp.next();
        TradeTestApp.type(setUp, (android.widget.EditText) setUp.findViewById(R.id.code_et), "000001");
        // the fund's net value comes with its code, the plan's start date is the counter's date (100)
        assertTrue(TradeTestApp.await(TradeTestApp.shows(setUp, "1.2500")));
        final String today = new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.US).format(new java.util.Date());
        assertTrue(TradeTestApp.dialogTexts(), TradeTestApp.await(TradeTestApp.shows(setUp, today)));
        // a tap on the start date opens no date picker, which would write the end date and leave
        // the start date disabled (only broker variant 6 picks the start date)
        TradeTestApp.tap(setUp.findViewById(R.id.fund_start_date));
        assertTrue(setUp.findViewById(R.id.fund_start_date).isEnabled());
        TradeTestApp.type(setUp, (android.widget.EditText) setUp.findViewById(R.id.pay_date), "18");
        TradeTestApp.type(setUp, (android.widget.EditText) setUp.findViewById(R.id.balance), "360");
        ((android.widget.Spinner) setUp.findViewById(R.id.ration_type)).setSelection(2);
        TradeTestApp.idle(100);
        TradeTestApp.type(setUp, (android.widget.EditText) setUp.findViewById(R.id.count_limit), "12");
        TradeTestApp.tap(setUp.findViewById(R.id.fund_invest_agreement));
        int toasts = ShadowToast.shownToastCount();
        TradeTestApp.tap(setUp.findViewById(R.id.trade_ok_btn));
        // the fund within the client's risk level: the user signs the suitability match result
        TradeTestApp.passSuitability(true);
        assertTrue(TradeTestApp.dialogTexts(), TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return TradeTestApp.dialogTexts().contains("次数上限");
            }
        }));
        assertTrue(TradeTestApp.dialogTexts(), TradeTestApp.dialogTexts().contains("起始日期:\t\t" + today));
        TradeTestApp.clickDialog("确定");
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return "添加成功".equals(ShadowToast.getTextOfLatestToast());
            }
        }));
        // the success message is the one message of the save
        org.junit.Assert.assertEquals(toasts + 1, ShadowToast.shownToastCount());

        // the "已定投产品" page loads when its tab is selected: a tap on the other tab, then back
        // (the tabs are radio buttons, which their group hears checked)
        android.widget.CompoundButton other = (android.widget.CompoundButton) tab(home.getWindow().getDecorView(), "可投产品");
        TradeTestApp.tap(other);
        assertTrue(other.isChecked());
        TradeTestApp.tap(tab(home.getWindow().getDecorView(), "已定投产品"));
        TradeTestApp.idle(100);
        // the list of the page the pager shows
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) home.findViewById(R.id.viewpage);
        View shown = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                shown = pager.getChildAt(i);
            }
        }
        final TitleListView list = firstList(shown);
        assertNotNull(TradeTestApp.texts(home.getWindow().getDecorView()), list);
        final ListView rows = list.getListView();
        assertTrue(TradeTestApp.dialogTexts() + (rows.getAdapter() == null ? "no adapter" : rows.getAdapter().getCount() + TradeTestApp.rows(rows)),
                TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return rows.getAdapter() != null && TradeTestApp.rows(rows).contains("华夏成长混合");
            }
        }));
        // a tap on the plan's row opens its detail
        TradeTestApp.tap(TradeTestApp.shownRow(rows, "华夏成长混合").findViewById(R.id.title_list_items));
        final Activity detail = TradeTestApp.next();
        assertTrue(TradeTestApp.texts(detail.getWindow().getDecorView()), TradeTestApp.await(
                TradeTestApp.shows(detail, "华夏成长混合")));
        TradeTestApp.tap(detail.findViewById(R.id.cancel_btn));
        TradeTestApp.clickDialog("取消本基金定投");
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return "成功取消定投".equals(ShadowToast.getTextOfLatestToast());
            }
        }));
    }
}
