package com.wellebex.winner.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.winner.trade.biz.adequacy.AppropriatenessMatchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The risk assessment (风险承受能力评估, 1-21-4-27-1) under the real app against the MACS stand-in
 * (OtherDesk 28339/28340/7424), account 10001: the questions come from the server, the answers
 * are scored there, the account takes the level and the result notice shows the score and level in
 * the server's notice text (its MACS 300 parameters).
 */
@RunWith(RobolectricTestRunner.class)
public class RiskAssessmentTest {

    @Before
    public void setUp() throws Exception {
        TradeTestApp.start();
        TradeTestApp.login("10001", "123456");
    }

    @Test
    public void theAnsweredQuestionnaireSetsTheAccountsLevelAndOpensTheNotice() throws Exception {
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
                ((RadioButton) group.getChildAt(group.getChildCount() - 1)).performClick();
            }
        }
        assertTrue(TradeTestApp.click(questions, "确定"));
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return page.isFinishing();
            }
        }));
        // the result notice opens with the score (its text comes from the server's parameters)
        Intent notice = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AppropriatenessMatchActivity.class.getName(), notice.getComponent().getClassName());
        assertEquals(2, notice.getIntExtra("type", 0));
        assertEquals("10", notice.getStringExtra("total"));
        assertEquals("5", AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getRiskLevel());
        // the notice fills the server's text (appropriateness_principle_inform_confirm) with the score and level
        Activity shown = Robolectric.buildActivity(AppropriatenessMatchActivity.class, notice).setup().visible().get();
        assertEquals("投资者风险承受能力评估结果告知函：您的评估得分为10分，风险承受能力等级为进取型。",
                ((TextView) shown.findViewById(com.wellebex.winner.trade.R.id.content)).getText().toString());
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
                return "中高风险".equals(((TextView) result.findViewById(com.wellebex.winner.trade.R.id.level_tv)).getText().toString());
            }
        }));
        assertEquals("10001", ((TextView) result.findViewById(com.wellebex.winner.trade.R.id.account_tv)).getText().toString());
    }
}
