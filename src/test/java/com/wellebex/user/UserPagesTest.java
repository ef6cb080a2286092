package com.wellebex.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioGroup;

import com.tencent.tauth.Tencent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.main.R;
import com.wellebex.main.StartApp;
import com.wellebex.stub.http.UserCentreHandlers;
import com.wellebex.user.activity.ModifyPhoneNumAcitivity;
import com.wellebex.user.activity.UserInfoActivity;
import com.wellebex.user.activity.UserInfoWebActivity;
import com.wellebex.winner.trade.TradeTestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

/** The user centre's pages, each opened from the start as a user opens it. */
@RunWith(RobolectricTestRunner.class)
public class UserPagesTest {

    /** 我的 -> the header's message button opens the message centre (1-9-1-2) with the user centre's notices. */
    @Test
    public void messageButtonOpensTheMessageCentreWithTheNotices() throws Exception {
        StartApp.Shown shown = myTab();
        TradeTestApp.tap(shown.main.findViewById(com.wellebex.hs_person.R.id.message_button));
        Intent opened = UserCentreTest.waitForStart(shown.main);
        assertEquals(UserInfoWebActivity.class.getName(), opened.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(UserInfoWebActivity.class, opened).setup().get();
        UserCentreTest.settle(100);
        assertTrue(StartApp.texts(page).contains("[消息中心]"));
        WebView web = page.findViewById(com.wellebex.hs_person.R.id.wv_general);
        // the page takes the screen under the title (Robolectric measures a WebView but lays out none)
        assertTrue(web.isShown() && web.getMeasuredHeight() > page.getWindow().getDecorView().getHeight() / 2);
        String html = fetch(shadowOf(web).getLastLoadedUrl());
        assertTrue(html, html.contains("系统将于今晚进行升级维护。") && html.contains("新版本已发布"));
    }

    /**
     * 我的 -> settings -> 关于: the introduction, the service telephone and the copyright show; 服务协议
     * opens the agreement served by the HTTP stand-in; 免责声明 shows the disclaimer.
     */
    @Test
    public void aboutShowsItsTextsAgreementAndDisclaimer() throws Exception {
        StartApp.Shown shown = myTab();
        TradeTestApp.tap(shown.main.findViewById(com.wellebex.hs_person.R.id.set_button));
        Activity settings = Robolectric.buildActivity(com.wellebex.user.activity.SettingSystemActivity.class,
                UserCentreTest.waitForStart(shown.main)).setup().get();
        UserCentreTest.settle(100);
        UserCentreTest.tapText(settings.getWindow().getDecorView(), "关于");
        Activity about = Robolectric.buildActivity(com.wellebex.user.activity.AboutActivity.class,
                UserCentreTest.waitForStart(settings)).setup().get();
        UserCentreTest.settle(100);
        String shownTexts = StartApp.texts(about);
        String telephone = AppConfigManager.getInstance().getParamConfig().getString("sercices_telephone");
        assertTrue(shownTexts, shownTexts.contains("提供行情查询") && shownTexts.contains("[客服电话] [" + telephone + "]")
                && shownTexts.contains("版权所有"));

        UserCentreTest.tapText(about.getWindow().getDecorView(), "服务协议");
        Intent agreement = UserCentreTest.waitForStart(about);
        assertEquals("服务协议", agreement.getStringExtra("title_name"));
        Activity page = Robolectric.buildActivity(com.wellebex.winner.business.webview.WebViewGeneralActivity.class, agreement).setup().get();
        String html = fetch(shadowOf((WebView) page.findViewById(com.wellebex.winner.business.R.id.wv_general)).getLastLoadedUrl());
        assertTrue(html, html.contains("服务协议"));

        UserCentreTest.tapText(about.getWindow().getDecorView(), "免责声明");
        Activity disclaimer = Robolectric.buildActivity(com.wellebex.user.activity.DisclaimerActivity.class,
                UserCentreTest.waitForStart(about)).setup().get();
        assertTrue(StartApp.texts(disclaimer).contains("不构成投资建议"));
    }

    /**
     * A registered user on 我的 taps the phone number: 我的信息 shows it; 修改手机号 moves the account
     * to a new number by its SMS code and the password; 退出登录 logs out and closes the screens.
     */
    @Test
    public void profileChangesThePhoneNumberAndLogsOut() throws Exception {
        StartApp.Shown shown = myTab();
        UserCentreHandlers.reset();
        UserCentreTest.register("abc123");
        String newPhone = "13600001111";
        RadioGroup tabs = shown.main.findViewById(R.id.main_down_layout);
        TradeTestApp.tap(tabs.getChildAt(0));
        TradeTestApp.tap(tabs.getChildAt(3));
        View my = shown.main.getWindow().getDecorView();
        assertTrue(TradeTestApp.await(TradeTestApp.shows(shown.main, "[139****5678]")));
        UserCentreTest.tapText(my, "139****5678");
        Activity info = Robolectric.buildActivity(UserInfoActivity.class, UserCentreTest.waitForStart(shown.main)).setup().get();
        UserCentreTest.settle(200);
        assertTrue(StartApp.texts(info), StartApp.texts(info).contains("[手机号] [139****5678]"));

        View row = info.findViewById(com.wellebex.hs_person.R.id.FL_modify_phone_num);
        assertTrue(TradeTestApp.texts(row).contains("[修改手机号]"));
        TradeTestApp.tap(row);
        Activity modify = Robolectric.buildActivity(ModifyPhoneNumAcitivity.class, UserCentreTest.waitForStart(info)).setup().get();
        View form = modify.getWindow().getDecorView();
        UserCentreTest.settle(200);
        UserCentreTest.typeInto(form, "请输入新手机号", newPhone);
        UserCentreTest.settle(300);
        UserCentreTest.tapText(form, "获取验证码");
        UserCentreTest.fillIn(form, "请输入验证码", UserCentreHandlers.smsCode(newPhone), "请输入登录密码", "abc123");
        UserCentreTest.tapText(form, "完成");
        UserCentreTest.waitForFinish(modify);
        assertTrue(UserCentreHandlers.isRegistered(newPhone));
        assertFalse(UserCentreHandlers.isRegistered(UserCentreTest.PHONE));
        assertEquals(newPhone, AppConfigManager.getInstance().getDataConfig().getValue("user_telephone"));

        UserCentreTest.tapText(info.getWindow().getDecorView(), "退出登录");
        assertEquals("", AppConfigManager.getInstance().getDataConfig().getValue("client_id"));
        assertTrue(info.isFinishing());
    }

    /** 修改手机号: 获取验证码 for a valid new number starts its countdown, and the button takes no taps until it ends. */
    @Test
    public void askingTheCodeForTheNewNumberStartsTheCountdown() throws Exception {
        myTab();
        UserCentreHandlers.reset();
        UserCentreTest.register("abc123");
        Activity info = UserCentreTest.userInfo();
        TradeTestApp.tap(info.findViewById(com.wellebex.hs_person.R.id.FL_modify_phone_num));
        Activity modify = TradeTestApp.build(UserCentreTest.waitForStart(info));
        View form = modify.getWindow().getDecorView();
        UserCentreTest.settle(200);
        UserCentreTest.typeInto(form, "请输入新手机号", "13600001111");
        UserCentreTest.settle(300);
        UserCentreTest.tapText(form, "获取验证码");
        UserCentreTest.settle(200);
        android.widget.TextView code = modify.findViewById(com.wellebex.hs_person.R.id.TV_get_verify_num);
        assertTrue(code.getText().toString(), code.getText().toString().startsWith("重新获取"));
        assertFalse(code.isEnabled());
    }

    /**
     * With account binding on (need_account_bind, which the app does not ship: a test of that branch), a
     * registered user logged in to trade opens 我的信息's 账号绑定: 普通交易 binds the fund account after its
     * trade password (绑定成功, the page closes), and once bound unbinds it the same way (解绑成功); the
     * numbers bound to the typed account are asked and answered (no 未知请求).
     */
    @Test
    public void accountBindingBindsAndUnbindsTheTradeAccount() throws Exception {
        com.wellebex.home.HomeTestApp.prepare("need_account_bind", "1");
        UserCentreTest.main = TradeTestApp.start();
        UserCentreHandlers.reset();
        UserCentreTest.register("abc123");
        TradeTestApp.login("10001", "123456");
        Activity info = UserCentreTest.userInfo();
        UserCentreTest.tapText(info.getWindow().getDecorView(), "账号绑定");
        org.robolectric.android.controller.ActivityController<com.wellebex.user.activity.AccountBindActivity> list =
                Robolectric.buildActivity(com.wellebex.user.activity.AccountBindActivity.class, UserCentreTest.waitForStart(info)).setup().visible();
        final View rows = list.get().getWindow().getDecorView();
        for (String[] step : new String[][]{{"[普通交易][去绑定]", "绑定成功", "[普通交易][10001][已绑定]"},
                {"[普通交易][10001][已绑定]", "解绑成功", "[普通交易][去绑定]"}}) {
            assertTrue(TradeTestApp.texts(rows), TradeTestApp.await(() -> TradeTestApp.texts(rows).contains(step[0])));
            UserCentreTest.tapText(rows, "普通交易");
            final Activity login = TradeTestApp.build(UserCentreTest.waitForStart(list.get()));
            TradeTestApp.type(login, login.findViewById(com.wellebex.winner.trade.R.id.accountedit), "10001");
            TradeTestApp.type(login, login.findViewById(com.wellebex.winner.trade.R.id.password), "123456");
            TradeTestApp.tap(login.findViewById(com.wellebex.winner.trade.R.id.login_btn));
            assertTrue(TradeTestApp.dialogTexts(), TradeTestApp.await(() -> TradeTestApp.showingDialogTexts().contains(step[1])));
            TradeTestApp.clickDialog("确定");
            assertTrue(login.isFinishing());
            // back on the list, which asks the bound accounts again as it shows
            list.pause().resume();
            assertTrue(TradeTestApp.texts(rows), TradeTestApp.await(() -> TradeTestApp.texts(rows).contains(step[2])));
        }
        // the account field, once left, asked the numbers bound to the account (getByFundAccount): answered
        assertFalse(org.robolectric.shadows.ShadowToast.showedToast("未知请求"));
    }

    /**
     * With account binding on, a user whose option account is bound taps 个股期权 on 账号绑定: the unbind
     * page gets the bound account itself, not the masked text the row shows.
     */
    @Test
    public void boundOptionAccountIsPassedUnmaskedToTheUnbindPage() throws Exception {
        com.wellebex.home.HomeTestApp.prepare("need_account_bind", "1");
        UserCentreTest.main = TradeTestApp.start();
        UserCentreHandlers.reset();
        UserCentreTest.register("abc123");
        UserCentreHandlers.bindTradeAccount(AppConfigManager.getInstance().getDataConfig().getValue("client_id"), "88001234", "116");
        TradeTestApp.login("10001", "123456");
        Activity info = UserCentreTest.userInfo();
        UserCentreTest.tapText(info.getWindow().getDecorView(), "账号绑定");
        Activity list = TradeTestApp.build(UserCentreTest.waitForStart(info));
        final View rows = list.getWindow().getDecorView();
        assertTrue(TradeTestApp.texts(rows), TradeTestApp.await(() -> TradeTestApp.texts(rows).contains("[8***1234][已绑定]")));
        UserCentreTest.tapText(rows, "个股期权");
        Intent unbind = UserCentreTest.waitForStart(list);
        assertEquals("解绑资金账号", unbind.getStringExtra("title"));
        assertEquals("88001234", unbind.getStringExtra("option_phone_number"));
    }

    /** 我的 -> 分享给好友: the share sheet offers its targets; QQ好友 shares the shipped title, text and link. */
    @Test
    public void shareToFriendsSharesTheShippedTitleTextAndLink() throws Exception {
        StartApp.Shown shown = myTab();
        Tencent.lastShare = null;
        UserCentreTest.tapText(shown.main.getWindow().getDecorView(), "分享给好友");
        UserCentreTest.settle(100);
        String sheet = TradeTestApp.showingDialogTexts();
        assertTrue(sheet, sheet.contains("[微信好友][朋友圈][QQ好友][QQ空间][微博][取消]"));
        TradeTestApp.clickDialog("QQ好友");
        Bundle shared = Tencent.lastShare;
        assertEquals("qq", shared.getString("target"));
        assertEquals(AppConfigManager.getInstance().getParamConfig().getString("weixinshare_model"),
                shared.getString("title") + "|" + shared.getString("summary") + "|" + shared.getString("targetUrl"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_name), shared.getString("title"));
        assertFalse(TradeTestApp.showingDialogTexts().contains("QQ好友"));
    }

    /** 我的 -> 技术支持: the dialog shows the service telephone and 呼叫 dials it. */
    @Test
    public void techSupportDialsTheServiceTelephone() throws Exception {
        StartApp.Shown shown = myTab();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        UserCentreTest.tapText(shown.main.getWindow().getDecorView(), "技术支持");
        String telephone = AppConfigManager.getInstance().getParamConfig().getString("sercices_telephone");
        TradeTestApp.clickDialog("呼叫");
        Intent call = shadowOf(shown.main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + telephone, call.getDataString());
        assertTrue(telephone, telephone.matches("[0-9-]+"));
    }

    /** The app from its start, on the 我的 tab. */
    static StartApp.Shown myTab() throws Exception {
        StartApp.Shown shown = com.wellebex.home.HomeTestApp.start();
        TradeTestApp.tap(((RadioGroup) shown.main.findViewById(R.id.main_down_layout)).getChildAt(3));
        UserCentreTest.settle(200);
        UserCentreTest.main = shown.main;
        return shown;
    }

    public static String fetch(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
