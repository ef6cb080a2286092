/*
 * Drives the risk questionnaire page after setUp logs in account 10002. The test answers only the
 * first question and expects a toast naming the second. It then answers the second and expects a
 * dialog with the resulting level, with the level also stored in the selected account's params.
 */
package com.wellebex.winner.fund;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.winner.trade.TradeTestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The fund risk questionnaire (page 1-21-5-16, FundRiskQuestionActivity) from the app's start,
 * account 10002: the questions come from the counter (28308); an unanswered question stops the
 * submit; the answers (28307) give the risk level, shown and kept on the account.
 */
@RunWith(RobolectricTestRunner.class)
public class FundRiskQuestionScreenTest {

    @Before
    public void setUp() throws Exception {
        TradeTestApp.start();
        TradeTestApp.login("10002", "888888");
    }

    @Test
    public void answersGiveTheRiskLevel() throws Exception {
        final Activity page = TradeTestApp.open("1-21-5-16", null);
        final ViewGroup questions = (ViewGroup) page.findViewById(R.id.fund_risk_question_linear);
        // The questions load asynchronously, so the RadioGroups are scanned only after the
        // expected question text shows; scanning earlier would leave first null.
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return TradeTestApp.texts(questions).contains("您的投资经验");
            }
        }));
        // The first RadioGroup child found becomes first, and every later one overwrites second,
        // so with more than two groups second is the last.
        RadioGroup first = null;
        RadioGroup second = null;
        for (int i = 0; i < questions.getChildCount(); i++) {
            if (questions.getChildAt(i) instanceof RadioGroup) {
                if (first == null) {
                    first = (RadioGroup) questions.getChildAt(i);
                } else {
                    second = (RadioGroup) questions.getChildAt(i);
                }
            }
        }
        // RadioGroup.check takes a view id, so this selects the option whose id is 1.
        first.check(1);
        assertTrue(TradeTestApp.click(questions, "确定"));
        assertEquals("第2题没有选择", ShadowToast.getTextOfLatestToast());

        second.check(1);
        assertTrue(TradeTestApp.click(questions, "确定"));
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return TradeTestApp.showingDialogTexts().contains("您的风险等级为中风险");
            }
        }));
        // The level is read back from the account params, so this checks that it was kept and not
        // only shown.
        assertEquals("3", AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount()
                .getParams().get("client_risklevel"));
    }
}
