package com.syteria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.syteria.activity.AskStockRobotAct;
import com.syteria.bean.KlineBean;
import com.syteria.bean.RobotChatMessage;
import com.wellebex.winner.trade.TradeTestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * The robot's answer cards, from the app's start: the chat opens on 600570 from its stock page's
 * 智能操盘 (its support/resistance card); questions typed into the chat's field draw their cards
 * with the stand-in's figures.
 */
@RunWith(RobolectricTestRunner.class)
public class RobotChatTest {

    @Before
    public void setUp() throws Exception {
        TradeTestApp.start();
    }

    /** Runs the main looper until the chat holds count messages and their requests answered. */
    static void waitFor(AskStockRobotAct act, int count) throws Exception {
        ListView list = act.findViewById(R.id.lv_chat);
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (list.getAdapter().getCount() >= count) {
                break;
            }
            Thread.sleep(25);
        }
        bindAll(list);
        for (int i = 0; i < 60; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Binds every row of the chat (as the list shows them), each drawn on a canvas. */
    static View[] bindAll(ListView list) {
        ListAdapter adapter = list.getAdapter();
        View[] rows = new View[adapter.getCount()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = adapter.getView(i, null, list);
        }
        return rows;
    }

    static void draw(View row) {
        row.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
        row.draw(new Canvas());
    }

    @Test
    public void askAboutAStockDrawsEachAnswerCard() throws Exception {
        AskStockRobotAct act = RobotFromStockPageTest.openFromTheStockPage();
        // support/resistance: 20 bars (the default option) of the stock
        View srRow = bindAll((ListView) act.findViewById(R.id.lv_chat))[1];
        waitFor(act, 2);
        TextView srTitle = srRow.findViewById(R.id.tv_title);
        assertEquals("恒生电子(600570)支撑压力", srTitle.getText().toString());
        assertTrue(((RadioButton) srRow.findViewById(R.id.rb_item3)).isChecked());
        List<KlineBean> klines = ReflectionHelpers.getField(srRow.findViewById(R.id.stockview), "klines");
        assertEquals(20, klines.size());
        assertEquals(RobotStandIn.lastClose("600570"), klines.get(19).getClose());
        draw(srRow);
        String[] questions = {"恒生电子变盘预警", "恒生电子资金", "恒生电子和平安银行评分", "600570行情", "市场温度", "涨幅排行", "风险问卷", "茅台怎么样", "恒生电子股东", "名人大V"};
        for (String question : questions) {
            RobotFromStockPageTest.ask(act, question);
        }
        ListView list = act.findViewById(R.id.lv_chat);
        View[] rows = bindAll(list);
        for (int i = 0; i < 60; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<RobotChatMessage> messages = ReflectionHelpers.getField(act, "messages");
        String[] types = {"4", "14", "10", "12", "13", "24", "5", "28", "27", "7", "5"};
        for (int i = 0; i < types.length; i++) {
            assertEquals("me", messages.get(2 * i).getWho());
            assertTrue(messages.get(2 * i).getIsSend().isEmpty());
            assertEquals(types[i], messages.get(2 * i + 1).getType());
            draw(rows[2 * i + 1]);
        }
        String lastClose = RobotStandIn.lastClose("600570");
        // change warning: title with the stock and its alert text
        TextView alertTitle = rows[3].findViewById(R.id.tv_title);
        assertTrue(alertTitle.getText().toString().startsWith("恒生电子600570变盘预警"));
        // quote pairs (shown in reverse): the last bar's close
        ListView pairs = rows[9].findViewById(R.id.lv_content);
        ViewGroup pair = (ViewGroup) pairs.getAdapter().getView(4, null, pairs);
        assertEquals("最新价", ((TextView) pair.getChildAt(0)).getText().toString());
        assertEquals(lastClose, ((TextView) pair.getChildAt(1)).getText().toString());
        // shareholders: the stock's stored holders, largest first
        ListView holders = rows[19].findViewById(R.id.lv_content);
        ViewGroup holder = (ViewGroup) holders.getAdapter().getView(0, null, holders);
        assertEquals("恒生电子集团有限公司", ((TextView) holder.getChildAt(0)).getText().toString());
        assertEquals("20.72%", ((TextView) holder.getChildAt(2)).getText().toString());
    }

    /** A plain text answer (type 32 without ext) is shown as its text. */
    @Test
    public void plainTextAnswerIsShown() throws Exception {
        AskStockRobotAct act = RobotFromStockPageTest.openFromTheStockPage();
        View row = RobotFromStockPageTest.ask(act, "你好");
        List<RobotChatMessage> messages = ReflectionHelpers.getField(act, "messages");
        assertEquals("32", messages.get(3).getType());
        assertEquals("您好，请问您想了解哪只股票？", ((TextView) row.findViewById(R.id.tv_naire_content)).getText().toString());
        // a tap on it opens nothing: it has no page
        TradeTestApp.tap(RobotFromStockPageTest.shownRow(act, 3).findViewById(R.id.ll_main));
        assertNull(shadowOf(act).getNextStartedActivity());
    }

    @Test
    public void fundFlowCardDrawsEachOrderSizesInflowAndOutflow() throws Exception {
        AskStockRobotAct act = RobotFromStockPageTest.openFromTheStockPage();
        View card = RobotFromStockPageTest.ask(act, "恒生电子资金");
        List<RobotChatMessage> messages = ReflectionHelpers.getField(act, "messages");
        @SuppressWarnings("unchecked")
        java.util.Map<String, String> reply = (java.util.Map<String, String>) messages.get(3).getExt().getData();
        com.syteria.views.CircleStatisticsView chart = card.findViewById(R.id.circleStatistcsView);
        List<String> labels = ReflectionHelpers.getField(chart, "labels");
        List<Double> drawn = chart.getDataList();
        assertEquals(8, drawn.size());
        // each label (e.g. 大单流出) drawn with the reply's value of its order size and direction
        String[][] sizes = {{"超大单", "super"}, {"大单", "large"}, {"中单", "medium"}, {"小单", "small"}};
        for (int i = 0; i < labels.size(); i++) {
            String key = null;
            for (String[] size : sizes) {
                if (labels.get(i).equals(size[0] + "流入")) {
                    key = size[1] + "_in";
                } else if (labels.get(i).equals(size[0] + "流出")) {
                    key = size[1] + "_out";
                }
            }
            assertEquals(labels.get(i), Double.parseDouble(reply.get(key)), drawn.get(i), 1e-9);
        }
    }

    /** On the 1233 px wide screen of the tests (between the chart's listed widths) the fund flow card still draws its ring. */
    @Test
    public void fundFlowChartDrawsItsSlicesOnAScreenBetweenTheListedWidths() throws Exception {
        AskStockRobotAct act = RobotFromStockPageTest.openFromTheStockPage();
        View card = RobotFromStockPageTest.ask(act, "恒生电子资金");
        com.syteria.views.CircleStatisticsView chart = card.findViewById(R.id.circleStatistcsView);
        final List<android.graphics.RectF> arcs = new java.util.ArrayList<android.graphics.RectF>();
        chart.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertTrue(chart.getMeasuredHeight() > 0);
        chart.draw(new Canvas() {
            @Override
            public void drawArc(android.graphics.RectF oval, float startAngle, float sweepAngle, boolean useCenter, android.graphics.Paint paint) {
                arcs.add(new android.graphics.RectF(oval));
            }
        });
        assertEquals(8, arcs.size());
        // drawn as on a 1080 px screen: a 520 px ring from (150, 80)
        assertEquals(new android.graphics.RectF(150, 80, 670, 600), arcs.get(0));
    }
}
