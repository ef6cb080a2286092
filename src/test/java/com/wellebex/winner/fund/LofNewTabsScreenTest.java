package com.wellebex.winner.fund;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.wellebex.armo.sdk.common.busi.entrust.EntrustSubmit;
import com.wellebex.winner.new_lof.merge.LofMergeFragment;
import com.wellebex.winner.new_lof.purchase.LofPurchaseFragment;
import com.wellebex.winner.new_lof.split.LofSplitFragment;
import com.wellebex.winner.new_lof.subscribe.LofSubscribeFragment;
import com.wellebex.winner.new_lof.withdraw.LofWithdrawFragment;
import com.wellebex.winner.trade.TradeTestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

/**
 * The new LOF screens from the app's start, account 10002 against the MACS stand-in: a held LOF
 * picked from the tab's holdings list is subscribed (1-21-51-1, 28901 LFS) and purchased
 * (1-21-51-2, LFC) there, and a structured parent is split (1-21-51-5, LFP) and merged back
 * (1-21-51-6, LFM) on the split/merge tabs; the day's purchase is cancelled on the withdraw tab
 * (1-21-51-11), which takes its shares back out. The LOF menu (1-21-51, LofMenuActivity) lists
 * its group's other functions: its custody transfer opens the LOF transfer screen (LFT), which moves
 * the shares out.
 */
@RunWith(RobolectricTestRunner.class)
public class LofNewTabsScreenTest {

    @Before
    public void setUp() throws Exception {
        TradeTestApp.start();
        TradeTestApp.login("10002", "888888");
    }

    private static void hold(String code, String prop, String amount) throws Exception {
        EntrustSubmit order = new EntrustSubmit();
        order.setStockCode(code);
        order.setExchangeType("2");
        order.setEntrustProp(prop);
        order.setEntrustAmount(amount);
        order.setEntrustPrice("1");
        assertEquals(0, TradeTestApp.call(order).getReturnCode());
    }

    /** The holdings list's row that shows the text (scrolled into view), or null. */
    private static View row(RecyclerView list, String text) {
        for (int p = 0; list.getAdapter() != null && p < list.getAdapter().getItemCount(); p++) {
            list.scrollToPosition(p);
            // the list lays its rows out on the next frame
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            for (int c = 0; c < list.getChildCount(); c++) {
                if (TradeTestApp.texts(list.getChildAt(c)).contains(text)) {
                    return list.getChildAt(c);
                }
            }
        }
        return null;
    }

    /** The view of the fragment of the class on the page opened by id. */
    private static View tab(String pageId, Class<? extends Fragment> tab) throws Exception {
        Activity page = TradeTestApp.open(pageId, null);
        Fragment fragment = null;
        for (Fragment f : ((FragmentActivity) page).getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                fragment = f;
            }
        }
        assertNotNull(fragment);
        return fragment.getView();
    }

    /** Taps the row showing the text in the titled list (a TradeTitleRecyclerView) of the id, once it is listed; returns the row's texts. */
    private static String click(View root, int listId, final String text) throws Exception {
        final RecyclerView list = (RecyclerView) root.findViewById(listId).findViewById(R.id.trade_recycler_view);
        final View[] shown = new View[1];
        assertTrue(TradeTestApp.texts(root) + TradeTestApp.dialogTexts(), TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                shown[0] = row(list, text);
                return shown[0] != null;
            }
        }));
        String texts = TradeTestApp.texts(shown[0]);
        TradeTestApp.tap(shown[0].findViewById(R.id.title_list_items));
        return texts;
    }

    /** On the page's tab of the fragment class: picks the held fund from the list, enters the value and submits. */
    private static void enter(String pageId, Class<? extends Fragment> tab, String name, String value,
                              TradeTestApp.Condition done) throws Exception {
        final View root = tab(pageId, tab);
        click(root, R.id.title_recycler_view_lof_hold, name);
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return ((TextView) root.findViewById(R.id.text_code_input_name)).getText().length() > 0;
            }
        }));
        TradeTestApp.type((Activity) root.getContext(), (EditText) root.findViewById(R.id.edit_value_input), value);
        TradeTestApp.tap(root.findViewById(R.id.btn_lof_submit));
        EtfScreensTest.confirmUntil(done);
    }

    private static TradeTestApp.Condition sharesAre(final String code, final double want) {
        return new TradeTestApp.Condition() {
            public boolean met() throws Exception {
                return Math.abs(LofOldScreensTest.lofShares(code) - want) < 0.001;
            }
        };
    }

    @Test
    public void aHeldLofIsSubscribedAndPurchasedOnItsTabs() throws Exception {
        hold("160106", "LFC", "300");
        double before = LofOldScreensTest.lofShares("160106");
        // 150 at the net value 1.5 gives 100 shares
        enter("1-21-51-2", LofPurchaseFragment.class, "南方高增长LOF", "150", sharesAre("160106", before + 100));
        enter("1-21-51-1", LofSubscribeFragment.class, "南方高增长LOF", "300", sharesAre("160106", before + 300));
    }

    @Test
    public void aPurchaseConfirmedAfterTheAppCameBackIsSent() throws Exception {
        hold("160106", "LFC", "300");
        double before = LofOldScreensTest.lofShares("160106");
        final View root = tab("1-21-51-2", LofPurchaseFragment.class);
        Activity page = (Activity) root.getContext();
        click(root, R.id.title_recycler_view_lof_hold, "南方高增长LOF");
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return ((TextView) root.findViewById(R.id.text_code_input_name)).getText().length() > 0;
            }
        }));
        TradeTestApp.type(page, (EditText) root.findViewById(R.id.edit_value_input), "150");
        TradeTestApp.tap(root.findViewById(R.id.btn_lof_submit));
        TradeTestApp.idle(50);
        // the user leaves the app with the confirm dialog open, comes back and confirms at once
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(page);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(page);
        TradeTestApp.clickDialog("确认");
        EtfScreensTest.confirmUntil(sharesAre("160106", before + 100));
    }

    @Test
    public void aStructuredParentIsSplitAndMergedOnItsTabs() throws Exception {
        hold("161718", "LFS", "2000");
        double parent = LofOldScreensTest.lofShares("161718");
        // the split tab shows the parent shares held as what can be split (7800's split_amount)
        final View split = tab("1-21-51-5", LofSplitFragment.class);
        click(split, R.id.title_recycler_view_lof_hold, "分级母基金");
        final String held = String.valueOf((long) parent);
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return ((TextView) split.findViewById(R.id.text_enable)).getText().toString().startsWith(held);
            }
        }));
        enter("1-21-51-5", LofSplitFragment.class, "分级母基金", "1000", sharesAre("161718", parent - 1000));
        enter("1-21-51-6", LofMergeFragment.class, "分级母基金", "1000", sharesAre("161718", parent));
    }

    @Test
    public void custodyTransferFromTheLofMenu() throws Exception {
        hold("160106", "LFC", "300");
        double before = LofOldScreensTest.lofShares("160106");
        android.content.Intent group = new android.content.Intent();
        group.putExtra("function_id", "1-21-51");
        group.putExtra("title_name", "LOF基金");
        Activity menu = TradeTestApp.open("1-21-51", group);
        View item = row((RecyclerView) menu.findViewById(R.id.lof_list), "LOF转托管");
        assertNotNull(TradeTestApp.texts(menu.getWindow().getDecorView()), item);
        TradeTestApp.tap(item);
        Activity transfer = TradeTestApp.next();
        assertEquals(com.wellebex.winner.loffund.LofFundZTGActivity.class, transfer.getClass());
        assertTrue(LofOldScreensTest.order(transfer, R.id.loffund_entrustCount_ET, "160106", "南方高增长LOF", "150", "123456")
                .contains("委托成功"));
        assertEquals(before - 150, LofOldScreensTest.lofShares("160106"), 0.001);
    }

    @Test
    public void aLofPurchaseIsCancelledOnTheWithdrawTab() throws Exception {
        final double before = LofOldScreensTest.lofShares("160106");
        EntrustSubmit order = new EntrustSubmit();
        order.setStockCode("160106");
        order.setExchangeType("2");
        order.setEntrustProp("LFC");
        order.setEntrustAmount("300");
        order.setEntrustPrice("1");
        String no = new com.wellebex.armo.sdk.common.busi.DatasetBizPacket(TradeTestApp.call(order).getMessageBody())
                .getStringValue("entrust_no");
        assertEquals(before + 200, LofOldScreensTest.lofShares("160106"), 0.001);
        // the order's row: its money and its status by name
        String row = click(tab("1-21-51-11", LofWithdrawFragment.class), R.id.lof_withdraw, no);
        assertTrue(row, row.contains("300.00") && row.contains("已报"));
        EtfScreensTest.confirmUntil(sharesAre("160106", before));
    }
}
