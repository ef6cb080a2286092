package com.wellebex.option.combinationstrategy.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.option.OptionHoldingQuery;
import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;
import com.wellebex.home.HomeTestApp;
import com.wellebex.option.OptionEntrustTest;
import com.wellebex.option.R;
import com.wellebex.option.combinationstrategy.CombinationExerciseActivity;
import com.wellebex.option.combinationstrategy.CombinationStrategyMainActivity;
import com.wellebex.option.combinationstrategy.contract.OptionBase;
import com.wellebex.widget.pickerview.OptionsPickerView;
import com.wellebex.winner.trade.TradeTestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The option combination strategy screens from the Shanghai strategy page "1-21-24-1-7" (the trade
 * home's 股票期权 menu's 上海组合策略, past the option login) against the MACS stand-in's option
 * desk, logged in as 10001 (10 long 2.50 calls, 10 short 2.60 calls, 5 long
 * 2.60 puts on 510050): a bull call spread built from two holdings, a combination split again, a
 * combined exercise, and the build page's rules, each from the app's start. Trade packets go over
 * a TCP link to the stand-in (TradeTestApp), the underlyings' quote requests over the app's quote
 * link.
 */
@RunWith(RobolectricTestRunner.class)
public class CombinationStrategyTest {

    @Before
    public void setUp() throws Exception {
        // the trade home view an earlier test's app cached is not this app's (the tests tap its rows)
        HomeTestApp.prepare();
        TradeTestApp.start();
        TradeTestApp.login("10001", "123456");
    }

    /** The strategy page, then the activity its button starts. */
    private static Activity openFromStrategyPage(int button) throws Exception {
        CombinationStrategyMainActivity main = (CombinationStrategyMainActivity) OptionEntrustTest.open(OptionEntrustTest.menu(), "上海组合策略");
        // the page ignores a tap within 2 s of the last one (ClickGuard), e.g. the previous test's
        TradeTestApp.idle(2100);
        TradeTestApp.tap(main.findViewById(button));
        Activity next = TradeTestApp.next();
        assertEquals("1", next.getIntent().getStringExtra("exchange_type"));
        return next;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T page(Activity activity, Class<T> cls) throws Exception {
        TradeTestApp.idle(200);
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return (T) f;
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    private static void pick(OptionsPickerView picker, int index) {
        picker.setSelectOptions(index);
        picker.returnData(null);
    }

    /** A 9113/9160-style query over the trade link. */
    private static DatasetBizPacket call(int functionId, String... nameValues) throws Exception {
        DatasetBizPacket p = new EntrustRequest(18, functionId);
        for (int i = 0; i < nameValues.length; i += 2) {
            p.setStringValue(nameValues[i], nameValues[i + 1]);
        }
        return new DatasetBizPacket(TradeTestApp.call(p).getMessageBody());
    }

    private static int combinations() throws Exception {
        return call(9160, "exchange_type", "1").getRowCount();
    }

    /** Build page with the underlying and expiry chosen and the bull call spread's legs listed. */
    private static BuildPage buildPageWithLegs() throws Exception {
        final BuildPage page = page(openFromStrategyPage(R.id.combination_build), BuildPage.class);
        // the underlyings (5009, market 0x7100) and their expiries (5017) fill the dest picker
        assertTrue(TradeTestApp.await(() -> {
            pick(page.destOptionPickerView, 0);
            return page.destCode != null;
        }));
        assertEquals("510050", page.destCode);
        assertEquals(com.wellebex.stub.macs.OptionDesk.EXPIRY, page.expDate);
        // the strategies of the optcomb_config parameter, without ZXJ (备兑转普通 is no build)
        assertEquals(7, page.strategyInfos.size());
        assertEquals("CNSJC", page.strategyInfos.get(0).getStrategyCode());
        pick(page.strategyPickerView, 0);
        assertTrue(TradeTestApp.await(() -> page.mFirstOptions.size() > 0));
        return page;
    }

    @Test
    public void bullCallSpreadIsBuiltFromTwoHoldings() throws Exception {
        final BuildPage page = buildPageWithLegs();
        int before = combinations();
        // first leg: the long 2.50 call; second: the short 2.60 call
        pick(page.firstOptionPickerView, 0);
        assertEquals("10004001", page.firstOptionCode);
        assertTrue(TradeTestApp.await(() -> page.mSecondStoreOptions.size() == 1));
        pick(page.secondOptionPickerView, 0);
        assertEquals("10004002", page.secondOptionCode);
        assertTrue(TradeTestApp.await(() -> !"--".equals(page.enableAmountTv.getText().toString())));
        final long enable = Long.parseLong(page.enableAmountTv.getText().toString());

        TradeTestApp.type(page.getActivity(), page.inputAmountET, "3");
        TradeTestApp.tap(page.tradeBtn);
        TradeTestApp.clickDialog("确认");
        assertTrue(TradeTestApp.await(() -> String.valueOf(enable - 3).equals(page.enableAmountTv.getText().toString())));
        assertEquals("组合构建成功", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, combinations());
    }

    @Test
    public void legsOutsideTheStrategyShowTheDesksErrorOnSubmit() throws Exception {
        final BuildPage page = buildPageWithLegs();
        TradeTestApp.tap(page.tradeBtn);
        TradeTestApp.idle(50);
        assertEquals("请选择第一腿合约！", ShadowToast.getTextOfLatestToast());

        // the first picker lists the 9103 rule's long calls and the second its short calls; a
        // second leg that is not the strategy's makes 9114 fail and submit shows its error
        pick(page.firstOptionPickerView, 0);
        page.secondOptionCode = "10004012";
        page.secondOptholdType = "0";
        page.requestEnableAmout();
        assertTrue(TradeTestApp.await(() -> page.errorInfo.length() > 0));
        assertEquals("--", page.enableAmountTv.getText().toString());
        TradeTestApp.type(page.getActivity(), page.inputAmountET, "1");
        TradeTestApp.tap(page.tradeBtn);
        TradeTestApp.idle(50);
        assertEquals("合约不符合组合策略要求", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCombinationHeldIsSplit() throws Exception {
        DatasetBizPacket built = call(9113, "exchange_type", "1", "optcomb_code", "CNSJC", "comb_bs", "1",
                "entrust_amount", "2", "first_option_code", "10004001", "first_opthold_type", "0",
                "second_option_code", "10004002", "second_opthold_type", "1");
        final String id = built.getStringValue("optcomb_id");
        assertFalse(id.isEmpty());

        final SplitPage page = page(openFromStrategyPage(R.id.combination_split), SplitPage.class);
        assertTrue(TradeTestApp.await(() -> page.listView.getCount() > 0));
        assertTrue(TradeTestApp.await(() -> TradeTestApp.tapRow(page.listView, id)));
        assertEquals(id, page.optcombId);
        assertTrue(TradeTestApp.await(() -> "2".equals(page.enableAmountTv.getText().toString())));
        TradeTestApp.type(page.getActivity(), page.inputAmountET, "2");
        TradeTestApp.tap(page.tradeBtn);
        TradeTestApp.clickDialog("确认");
        assertTrue(TradeTestApp.await(() -> "组合拆分成功".equals(ShadowToast.getTextOfLatestToast())));
        DatasetBizPacket held = call(9160, "exchange_type", "1");
        for (int i = 0; i < held.getRowCount(); i++) {
            held.setRowIndex(i);
            assertFalse(id.equals(held.getStringValue("optcomb_id")));
        }
    }

    private static String amount(OptionHoldingQuery holdings, String code) {
        for (int i = 0; i < holdings.getRowCount(); i++) {
            holdings.setRowIndex(i);
            if (code.equals(holdings.getOptionCode())) {
                return holdings.getStringValue("current_amount");
            }
        }
        return null;
    }

    @Test
    public void aLongCallAndALongPutAreExercisedTogether() throws Exception {
        final CombinationExerciseActivity exercise = (CombinationExerciseActivity) openFromStrategyPage(R.id.combination_exercise);
        final android.widget.TextView max = exercise.findViewById(R.id.max_exercise_amount);
        TradeTestApp.idle(300);
        // first leg: the long 2.50 call (row 0); the second list keeps only the long 2.60 put
        assertTrue(TradeTestApp.await(() -> {
            pick(getPicker(exercise, "firstOptionPickerView"), 0);
            return "10004001".equals(field(exercise, "firstOptionCode"));
        }));
        pick(getPicker(exercise, "secondOptionPickerView"), 0);
        assertEquals("10004012", field(exercise, "secondOptionCode"));
        assertTrue(TradeTestApp.await(() -> max.getText().length() > 0 && !"--".equals(max.getText().toString())));
        String putsBefore = amount(new OptionHoldingQuery(TradeTestApp.call(new OptionHoldingQuery()).getMessageBody()), "10004012");

        TradeTestApp.type(exercise, (android.widget.EditText) exercise.findViewById(R.id.exercise_entrust_amount), "1");
        TradeTestApp.tap(exercise.findViewById(R.id.trade_ok_btn));
        TradeTestApp.clickDialog("确认");
        // the page says the order went through, with its number
        assertTrue(TradeTestApp.await(() -> TradeTestApp.showingDialogTexts().contains("委托成功，委托编号：")));
        final long expected = Long.parseLong(putsBefore) - 1;
        assertTrue(TradeTestApp.await(() -> {
            String putsAfter = amount(new OptionHoldingQuery(TradeTestApp.call(new OptionHoldingQuery()).getMessageBody()), "10004012");
            return expected == Long.parseLong(putsAfter == null ? "0" : putsAfter);
        }));
    }

    @Test
    public void anotherFirstLegDropsTheSecondLegPickedForTheOldOne() throws Exception {
        final CombinationExerciseActivity exercise = (CombinationExerciseActivity) openFromStrategyPage(R.id.combination_exercise);
        TradeTestApp.idle(300);
        // the long 2.50 call, then its second leg the long 2.60 put
        assertTrue(TradeTestApp.await(() -> {
            pick(getPicker(exercise, "firstOptionPickerView"), 0);
            return "10004001".equals(field(exercise, "firstOptionCode"));
        }));
        pick(getPicker(exercise, "secondOptionPickerView"), 0);
        assertEquals("10004012", field(exercise, "secondOptionCode"));
        // the first leg changed to that put (its second list is the 2.50 call): the put is no second leg of itself
        @SuppressWarnings("unchecked")
        java.util.List<com.wellebex.option.combinationstrategy.contract.OptionInfo> firsts =
                (java.util.List<com.wellebex.option.combinationstrategy.contract.OptionInfo>) field(exercise, "firstCombinationExerciseList");
        int put = -1;
        for (int i = 0; i < firsts.size(); i++) {
            if ("10004012".equals(firsts.get(i).getOptionType())) {
                put = i;
            }
        }
        pick(getPicker(exercise, "firstOptionPickerView"), put);
        assertEquals("10004012", field(exercise, "firstOptionCode"));
        android.widget.TextView second = exercise.findViewById(R.id.second_exercise_name_tv);
        assertEquals("请选择合约", second.getText().toString());
        // so a submit asks for the second leg and sends nothing
        TradeTestApp.type(exercise, (android.widget.EditText) exercise.findViewById(R.id.exercise_entrust_amount), "1");
        TradeTestApp.tap(exercise.findViewById(R.id.trade_ok_btn));
        TradeTestApp.idle(300);
        assertEquals("第二腿合约不能为空", String.valueOf(ShadowToast.getTextOfLatestToast()));
        assertEquals("", TradeTestApp.showingDialogTexts());
    }

    @Test
    public void expiryMonthIsThePickerTextOfAnOptionDate() {
        assertEquals("2027年01月", new OptionBase("", "20270127", "").getPickerViewText());
        assertEquals("", new OptionBase("", "", "").getPickerViewText());
    }

    private static OptionsPickerView getPicker(Object o, String name) throws Exception {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (OptionsPickerView) f.get(o);
    }

    private static Object field(Object o, String name) throws Exception {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
