package com.wellebex.winner.business.statistic;

import android.app.Application;
import com.wellebex.winner.business.BizTestStart;
import org.robolectric.annotation.Config;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.hundusn.statistic.TalkingDataSdk;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.hs_person.R;
import com.wellebex.main.StandIns;
import com.wellebex.user.activity.UserRegisterActivity;
import com.wellebex.user.activity.login.UserLoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Usage statistics: with statistics on, the menu ids the screens report reach the analytics SDK
 * as their event codes; with statistics off nothing is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    @Before
    public void setUp() throws Exception {
        BizTestStart.start();
        AppConfigManager.getInstance().getParamConfig().setValue("app_type", "htzq");
    }

    @Test
    public void registerLinkOfTheLoginPageIsCounted() {
        AppConfigManager.getInstance().getParamConfig().setValue("talkigdata_enable", "1");
        StatisticsHelper.initTalkingData(RuntimeEnvironment.getApplication(), true, false);
        int before = TalkingDataSdk.getEvents().size();

        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        login.findViewById(R.id.TV_rigister).performClick();

        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(UserRegisterActivity.class.getName(), next.getComponent().getClassName());
        List<String> sent = TalkingDataSdk.getEvents().subList(before, TalkingDataSdk.getEvents().size());
        assertTrue(sent.toString(), sent.contains("100449"));
    }

    @Test
    public void nothingIsSentWhileStatisticsAreOff() {
        AppConfigManager.getInstance().getParamConfig().setValue("talkigdata_enable", "0");
        int before = TalkingDataSdk.getEvents().size();
        StatisticsHelper.trackDefault(RuntimeEnvironment.getApplication(), "TD200001");
        assertEquals(before, TalkingDataSdk.getEvents().size());
    }
}
