package com.syteria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.syteria.activity.AskStockRobotAct;
import com.syteria.activity.WebViewAct;
import com.syteria.bean.FundCircleStatisticsBean;
import com.syteria.views.FundCircleStatisticsView;
import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.common.model.Stock;
import com.wellebex.common.utils.PageNavigator;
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

    /** The stock page of a stock, as a list row opens it (page "1-6" with the stock). */
    static StockDetailActivity stockPage(String code, int codeType, String name) throws Exception {
        Stock stock = new Stock(new CodeInfo(code, codeType));
        stock.setStockName(name);
        Intent intent = new Intent();
        intent.putExtra("stock_key", stock);
        PageNavigator.forward(TradeTestApp.main(), "1-6", intent);
        return (StockDetailActivity) TradeTestApp.next();
    }

    /** The stock page's 更多 menu and its item (智能操盘, 变盘预警): the chat it opens, once its first answer came. */
    static AskStockRobotAct openFromTheStockPage(StockDetailActivity page, String item) throws Exception {
        TradeTestApp.tap(page.findViewById(com.wellebex.hs_quote.R.id.bmenu_more));
        TradeTestApp.idle(50);
        GridView menu = (GridView) TradeTestApp.latestPopup().getContentView().findViewById(com.wellebex.hs_quote.R.id.grid_view);
        boolean tapped = false;
        for (int i = 0; i < menu.getChildCount() && !tapped; i++) {
            if (TradeTestApp.texts(menu.getChildAt(i)).contains(item)) {
                tapped = TradeTestApp.tap(menu.getChildAt(i));
            }
        }
        assertTrue(item, tapped);
        Activity chat = TradeTestApp.next();
        assertTrue(String.valueOf(chat), chat instanceof AskStockRobotAct);
        RobotChatTest.waitFor((AskStockRobotAct) chat, 2);
        return (AskStockRobotAct) chat;
    }

    /** The chat on 600570 from its stock page's 智能操盘. */
    static AskStockRobotAct openFromTheStockPage() throws Exception {
        return openFromTheStockPage(QuoteSubPagesTest.detail(), "智能操盘");
    }

    /** Types the question into the chat's field, sends it and returns the answer's row once drawn. */
    static View ask(AskStockRobotAct chat, String question) throws Exception {
        ListView list = chat.findViewById(R.id.lv_chat);
        int before = list.getAdapter().getCount();
        send(chat, question);
        RobotChatTest.waitFor(chat, before + 2);
        assertEquals(before + 2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(before + 1, null, list);
        RobotChatTest.draw(row);
        return row;
    }

    /** Types the text into the chat's field and taps 发送. */
    static void send(AskStockRobotAct chat, String question) throws Exception {
        com.wellebex.hk.HkTestApp.type(chat.findViewById(R.id.et_input), question);
        TradeTestApp.tap(chat.findViewById(R.id.btn_send));
    }

    /** The chat's row at the position as the list shows it (scrolled to it). */
    static View shownRow(AskStockRobotAct chat, int position) throws Exception {
        ListView list = chat.findViewById(R.id.lv_chat);
        list.setSelection(position);
        TradeTestApp.idle(50);
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertNotNull("row " + position, row);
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
        // the card's chart area (ll_resistance, whose foot reads 查看详情) takes the tap
        TradeTestApp.tap(shownRow(chat, 1).findViewById(R.id.ll_resistance));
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
