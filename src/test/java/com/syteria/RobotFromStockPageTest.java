package com.syteria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.syteria.activity.AskStockRobotAct;
import com.syteria.activity.WebViewAct;
import com.syteria.bean.FundCircleStatisticsBean;
import com.syteria.views.FundCircleStatisticsView;
import com.wellebex.quote.QuoteSubPagesTest;
import com.wellebex.quote.activity.StockDetailActivity;
import com.wellebex.stub.http.RobotHandlers;
import com.wellebex.winner.trade.TradeTestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Locale;

/**
 * The robot from the app's start: the stock page's 更多 menu item 智能操盘 opens the chat on the
 * stock (its support/resistance card); questions typed into the chat's field and sent draw their
 * cards with the stand-in's figures; a tap on the support/resistance card opens its detail page.
 */
@RunWith(RobolectricTestRunner.class)
public class RobotFromStockPageTest {

    @Before
    public void setUp() throws Exception {
        TradeTestApp.start();
    }

    /** The stock page of 600570, its 更多 menu and the menu's 智能操盘. */
    private static AskStockRobotAct openFromTheStockPage() throws Exception {
        StockDetailActivity page = QuoteSubPagesTest.detail();
        page.findViewById(com.wellebex.hs_quote.R.id.bmenu_more).performClick();
        GridView menu = (GridView) TradeTestApp.latestPopup().getContentView().findViewById(com.wellebex.hs_quote.R.id.grid_view);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            View item = menu.getAdapter().getView(i, null, menu);
            if (TradeTestApp.texts(item).contains("智能操盘")) {
                item.performClick();
                break;
            }
        }
        Activity chat = TradeTestApp.next();
        assertTrue(String.valueOf(chat), chat instanceof AskStockRobotAct);
        RobotChatTest.waitFor((AskStockRobotAct) chat, 2);
        return (AskStockRobotAct) chat;
    }

    /** Types the question into the chat's field, sends it and returns the answer's row once drawn. */
    private static View ask(AskStockRobotAct chat, String question) throws Exception {
        ListView list = chat.findViewById(R.id.lv_chat);
        int before = list.getAdapter().getCount();
        ((EditText) chat.findViewById(R.id.et_input)).setText(question);
        chat.findViewById(R.id.btn_send).performClick();
        RobotChatTest.waitFor(chat, before + 2);
        assertEquals(before + 2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(before + 1, null, list);
        RobotChatTest.draw(row);
        return row;
    }

    private static double change(RobotHandlers.Stock s) {
        int n = s.bars.size();
        return (s.bars.get(n - 1).close - s.bars.get(n - 2).close) / s.bars.get(n - 2).close * 100;
    }

    @Test
    public void typedQuestionsDrawTheirCardsWithTheStandInsFigures() throws Exception {
        AskStockRobotAct chat = openFromTheStockPage();
        View sr = RobotChatTest.bindAll((ListView) chat.findViewById(R.id.lv_chat))[1];
        RobotChatTest.waitFor(chat, 2); // the card loads its areas
        assertEquals("恒生电子(600570)支撑压力", ((TextView) sr.findViewById(R.id.tv_title)).getText().toString());

        // the gainers list: the stand-in's stocks by the last bar's change, largest first
        List<RobotHandlers.Stock> stocks = RobotStandIn.stocks();
        RobotHandlers.Stock top = stocks.get(0);
        for (RobotHandlers.Stock s : stocks) {
            if (change(s) > change(top)) {
                top = s;
            }
        }
        ListView gainers = ask(chat, "涨幅排行").findViewById(R.id.lv_content);
        assertEquals(stocks.size(), gainers.getAdapter().getCount());
        ViewGroup first = (ViewGroup) gainers.getAdapter().getView(0, null, gainers);
        assertEquals(top.name, ((TextView) first.getChildAt(0)).getText().toString());
        assertEquals(String.format(Locale.US, "%.2f%%", change(top)), ((TextView) first.getChildAt(2)).getText().toString());

        // the market temperature: the shares of falling, over 3% rising and other stocks
        int cool = 0;
        int hot = 0;
        for (RobotHandlers.Stock s : stocks) {
            cool += change(s) < 0 ? 1 : 0;
            hot += change(s) > 3 ? 1 : 0;
        }
        FundCircleStatisticsView circle = ask(chat, "市场温度").findViewById(R.id.fundCircleStatistcsView);
        List<FundCircleStatisticsBean> parts = circle.getDataList();
        int n = stocks.size();
        assertEquals("冷却 " + String.format(Locale.US, "%.2f", 100.0 * cool / n), parts.get(0).getName() + " " + parts.get(0).getValue());
        assertEquals("温和 " + String.format(Locale.US, "%.2f", 100.0 * (n - cool - hot) / n), parts.get(1).getName() + " " + parts.get(1).getValue());
        assertEquals("过热 " + String.format(Locale.US, "%.2f", 100.0 * hot / n), parts.get(2).getName() + " " + parts.get(2).getValue());
    }

    @Test
    public void theSupportResistanceCardOpensItsDetailPage() throws Exception {
        AskStockRobotAct chat = openFromTheStockPage();
        View card = RobotChatTest.bindAll((ListView) chat.findViewById(R.id.lv_chat))[1];
        // the card's chart area (ll_resistance, whose foot reads 查看详情) takes the tap
        card.findViewById(R.id.ll_resistance).performClick();
        android.content.Intent started = shadowOf(chat).getNextStartedActivity();
        assertNotNull(started);
        WebViewAct page = org.robolectric.Robolectric.buildActivity(WebViewAct.class, started).setup().get();
        android.webkit.WebView web = (android.webkit.WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        java.io.InputStream in = new java.net.URL(shadowOf(web).getLastLoadedUrl()).openStream();
        String html = new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        assertTrue(html, html.contains("恒生电子(600570)支撑压力") && html.contains("最新价 " + RobotStandIn.lastClose("600570")));
    }
}
