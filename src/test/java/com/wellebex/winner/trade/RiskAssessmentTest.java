package com.wellebex.winner.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.stub.macs.MacsServer;
import com.wellebex.stub.macs.QuoteBook;
import com.wellebex.winner.business.hswidget.tab.TabPage;
import com.wellebex.winner.trade.biz.adequacy.AppropriatenessMatchActivity;
import com.wellebex.winner.trade.biz.adequacy.ContinueEntruest;
import com.wellebex.winner.trade.biz.adequacy.HtzqAppropriatenessMatchActivity;
import com.wellebex.winner.trade.biz.adequacy.HtzqStockEligPrincipleProcess;
import com.wellebex.winner.trade.biz.stock.HsTradeMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The risk assessment (风险承受能力评估, 1-21-4-27-1) under the real app against the MACS stand-in
 * (OtherDesk 28339/28340/7424, TradeDesk 272 and 28033): the questions come from the server, the
 * answers are scored there, the client takes the level and the inform letter shows the score and
 * level in the server's notice text (its MACS 300 parameters); the result pages read the level.
 */
@RunWith(RobolectricTestRunner.class)
public class RiskAssessmentTest {

    @Before
    public void setUp() throws Exception {
        TradeTestApp.start();
        TradeTestApp.login("10001", "123456");
    }

    /**
     * 10002 (conservative) re-assesses: the boldest answers score 10, the account takes level 5,
     * the inform letter shows the score and level in the server's text and signs; the level page
     * (1-21-4-27-2, the server's 272) then reads 进取型 and a buy of a medium-risk stock no longer
     * stops on the suitability notice.
     */
    @Test
    public void aReassessmentMovesTheClientsLevelAndTheInformLetterSigns() throws Exception {
        TradeTestApp.login("10002", "888888");
        final Activity page = TradeTestApp.open("1-21-4-27-1", null);
        final ViewGroup questions = (ViewGroup) page.findViewById(com.wellebex.winner.trade.R.id.ade_question_lin);
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return TradeTestApp.texts(questions).contains("可承受的亏损");
            }
        }));
        // the boldest answer of each question: 5 + 5 points
        for (int i = 0; i < questions.getChildCount(); i++) {
            if (questions.getChildAt(i) instanceof RadioGroup) {
                RadioGroup group = (RadioGroup) questions.getChildAt(i);
                TradeTestApp.tap(group.getChildAt(group.getChildCount() - 1));
            }
        }
        assertTrue(TradeTestApp.click(questions, "确定"));
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return page.isFinishing();
            }
        }));
        // the inform letter opens with the score (its text comes from the server's parameters)
        final Activity letter = TradeTestApp.next();
        assertTrue(letter instanceof AppropriatenessMatchActivity);
        assertEquals("5", AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getRiskLevel());
        assertEquals("投资者风险承受能力评估结果告知函：您的评估得分为10分，风险承受能力等级为进取型。",
                ((TextView) letter.findViewById(com.wellebex.winner.trade.R.id.content)).getText().toString());
        TradeTestApp.tap(letter.findViewById(com.wellebex.winner.trade.R.id.sign_btn));
        assertTrue(TradeTestApp.dialogTexts(), TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return letter.isFinishing();
            }
        }));

        final Activity level = TradeTestApp.open("1-21-4-27-2", null);
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return "进取型".equals(((TextView) level.findViewById(com.wellebex.winner.trade.R.id.touzi_type)).getText().toString());
            }
        }));
        HsTradeMainActivity trade = TradeTestApp.open("1-21-4-1", null);
        TabPage buy = StockTradeTest.tabs(trade).get(0);
        StockTradeTest.fill(buy, "600570", String.format(java.util.Locale.US, "%.2f",
                MacsServer.get().getBook().get("600570").last() / (double) QuoteBook.UNIT), "100");
        TradeTestApp.tap(buy.findViewById(com.wellebex.winner.trade.R.id.trade_ok_btn));
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return TradeTestApp.showingDialogTexts().contains("委托买入");
            }
        }));
        assertFalse(TradeTestApp.showingDialogTexts().contains("适当性匹配"));
    }

    /** Broker variant 5's match result (type 0), signed (28033), lets the order go on and does not cancel it as it closes. */
    @Test
    public void theSignedMatchResultGoesOnWithoutCancelling() throws Exception {
        final StringBuilder told = new StringBuilder();
        HtzqAppropriatenessMatchActivity.stockEligPrincipleProcess = new HtzqStockEligPrincipleProcess(TradeTestApp.main(), new ContinueEntruest() {
            public void goEntruest() {
                told.append("go;");
            }

            public void cancleElig() {
                told.append("cancel;");
            }
        });
        final Activity match = TradeTestApp.build(new android.content.Intent(TradeTestApp.main(), HtzqAppropriatenessMatchActivity.class).putExtra("type", 0));
        android.view.View sign = match.findViewById(com.wellebex.winner.trade.R.id.sign_btn);
        // the button counts down before it can be pressed
        for (int i = 0; i < 30 && !sign.isEnabled(); i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        }
        TradeTestApp.tap(sign);
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return match.isFinishing();
            }
        }));
        assertEquals("go;", told.toString());
    }

    /** The level page (1-21-4-27-2) and the result confirmation (1-21-4-27-3) show the account's assessment (272). */
    @Test
    public void theResultPagesShowTheAccountsAssessment() throws Exception {
        final Activity level = TradeTestApp.open("1-21-4-27-2", null);
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return "成长型".equals(((TextView) level.findViewById(com.wellebex.winner.trade.R.id.touzi_type)).getText().toString());
            }
        }));
        assertEquals(8, ((TextView) level.findViewById(com.wellebex.winner.trade.R.id.pingce_end_time)).getText().length());
        final Activity result = TradeTestApp.open("1-21-4-27-3", null);
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return "成长型".equals(((TextView) result.findViewById(com.wellebex.winner.trade.R.id.level_tv)).getText().toString());
            }
        }));
        assertEquals("10001", ((TextView) result.findViewById(com.wellebex.winner.trade.R.id.account_tv)).getText().toString());
    }
}
