package com.wellebex.cash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.wellebex.common.model.AccountInfo;
import com.wellebex.winner.trade.TradeTestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Cash product screens from the app's start against the MACS stand-in: the cash query (1-21-17-2)
 * lists the product signing (7470) (the new wallet's entry, which opens the signed wallet's home
 * or the opening page, runs in NewWalletScreensTest); the cash redeem (1-21-17-4, 7473), quick take cash (1-21-17-5, 7488) and the wallet home's take-money
 * page (7473) turn the cash product's shares into cash; the appointed take-money page (1-21-17-15) redeems
 * the configured cash fund, and the appointments page (1-21-17-14) cancels it; the earning rate page (1-21-17-19) lists the money funds' yields;
 * the reserved withdrawal page (1-21-17-18) reserves a withdrawal of the cash product for a day, changes and cancels it;
 * the cash home (1-21-17) signs the configured cash fund and opens its product page (1-21-17-17) and income (1-21-17-1);
 * the help page (1-21-17-16) opens a question's answer.
 */
@RunWith(RobolectricTestRunner.class)
public class CashScreensTest {

    @Before
    public void setUp() throws Exception {
        TradeTestApp.start();
    }

    private static AccountInfo login(String account, String password) throws Exception {
        return TradeTestApp.login(account, password);
    }


    @Test
    public void cashQueryListsTheProductSigning() throws Exception {
        login("10001", "123456");
        Activity page = TradeTestApp.open("1-21-17-2", null);
        assertTrue(TradeTestApp.texts(page.getWindow().getDecorView()) + TradeTestApp.dialogTexts(),
                TradeTestApp.await(TradeTestApp.shows(page, "970001")));
    }

    /** The earning rate page (1-21-17-19, 7413 of the money funds) lists each with its yield and a day's income of 10,000 shares. */
    @Test
    public void earningRateListsTheMoneyFundsYields() throws Exception {
        login("10001", "123456");
        Activity page = TradeTestApp.open("1-21-17-19", null);
        assertTrue(TradeTestApp.texts(page.getWindow().getDecorView()) + TradeTestApp.dialogTexts(),
                TradeTestApp.await(TradeTestApp.shows(page, "天弘余额宝货币")) && TradeTestApp.await(TradeTestApp.shows(page, "4.200"))
                        && TradeTestApp.await(TradeTestApp.shows(page, "1.1507")));
    }

    /** The loading dialog a user closes with its 关闭 button shows again when the earning rate page loads once more. */
    @Test
    public void aClosedLoadingDialogShowsAgainOnTheNextLoad() throws Exception {
        login("10001", "123456");
        com.wellebex.winner.business.base.AbstractBaseActivity page = TradeTestApp.open("1-21-17-19", null);
        assertTrue(TradeTestApp.await(TradeTestApp.shows(page, "天弘余额宝货币")));
        page.showProgressDialog();
        TradeTestApp.clickDialog("关闭");
        TradeTestApp.idle(200);
        page.showProgressDialog();
        TradeTestApp.idle(200);
        assertTrue(TradeTestApp.showingDialogTexts(), TradeTestApp.showingDialogTexts().contains("加载数据"));
    }

    /** The cash help page (1-21-17-16): a tapped question opens its answer (1-21-17-16-1) under the question as its title. */
    @Test
    public void aHelpQuestionOpensItsAnswer() throws Exception {
        login("10001", "123456");
        Activity help = TradeTestApp.open("1-21-17-16", null);
        assertTrue(TradeTestApp.texts(help.getWindow().getDecorView()),
                TradeTestApp.click(help.getWindow().getDecorView(), "如何取现，取现规则"));
        Activity answer = TradeTestApp.next();
        assertTrue(TradeTestApp.texts(answer.getWindow().getDecorView()),
                TradeTestApp.await(TradeTestApp.shows(answer, "T+1日可取"))
                        && TradeTestApp.texts(answer.getWindow().getDecorView()).contains("如何取现，取现规则"));
    }

    /** Selects the code in the page's product spinner once the product list (7413) has filled it. */
    private static void choose(final android.widget.Spinner code, final String fund) throws Exception {
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                for (int i = 0; code.getAdapter() != null && i < code.getAdapter().getCount(); i++) {
                    if (fund.equals(String.valueOf(code.getAdapter().getItem(i)))) {
                        code.setSelection(i);
                        return true;
                    }
                }
                return false;
            }
        }));
        TradeTestApp.idle(200);
    }

    /** The number a field shows once its reply is in (it is empty while asked). */
    private static double shown(final android.widget.TextView field) throws Exception {
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return field.getText().length() > 0;
            }
        }));
        return Double.parseDouble(field.getText().toString());
    }

    /** The cash product's (970001) shares as the redeem page (1-21-17-4) shows them (7472). */
    private static double cashShares() throws Exception {
        Activity page = TradeTestApp.open("1-21-17-4", null);
        choose((android.widget.Spinner) page.findViewById(R.id.cash_register_code), "970001");
        double shares = shown((android.widget.TextView) page.findViewById(R.id.cash_redeem_enable_amount));
        page.finish();
        return shares;
    }

    @Test
    public void redeemTakesTheCashProductsShares() throws Exception {
        login("10001", "123456");
        Activity page = TradeTestApp.open("1-21-17-4", null);
        choose((android.widget.Spinner) page.findViewById(R.id.cash_register_code), "970001");
        // the page shows the redeemable shares, and again once the redemption cleared the form
        final android.widget.TextView shares = (android.widget.TextView) page.findViewById(R.id.cash_redeem_enable_amount);
        final double before = shown(shares);
        TradeTestApp.type(page, (android.widget.EditText) page.findViewById(R.id.cash_redeem_amount), "100");
        TradeTestApp.tap(page.findViewById(R.id.ok_btn));
        com.wellebex.winner.fund.EtfScreensTest.confirmUntil(new TradeTestApp.Condition() {
            public boolean met() {
                return TradeTestApp.dialogTexts().contains("委托成功") && shares.getText().length() > 0
                        && Math.abs(Double.parseDouble(shares.getText().toString()) - (before - 100)) < 0.001;
            }
        });
    }

    @Test
    public void quickTakeCashTurnsSharesIntoCash() throws Exception {
        login("10001", "123456");
        final double before = cashShares();
        Activity page = TradeTestApp.open("1-21-17-5", null);
        TradeTestApp.type(page, (android.widget.EditText) page.findViewById(R.id.cash_code), "970001");
        assertTrue(TradeTestApp.await(TradeTestApp.shows(page, "信金保货币A")));
        TradeTestApp.type(page, (android.widget.EditText) page.findViewById(R.id.cash_realtime_take), "50");
        TradeTestApp.tap(page.findViewById(R.id.ok_btn));
        com.wellebex.winner.fund.EtfScreensTest.confirmUntil(new TradeTestApp.Condition() {
            public boolean met() {
                return TradeTestApp.dialogTexts().contains("委托成功");
            }
        });
        assertEquals(before - 50, cashShares(), 0.001);
    }

    /** The amount a take-money field offers in its hint (可取…, from 7472), NaN while it is asked. */
    private static double offered(android.widget.EditText field) {
        CharSequence hint = field.getHint();
        return hint == null || !hint.toString().startsWith("可取") ? Double.NaN
                : Double.parseDouble(hint.toString().replace("可取", "").replace("元", "").trim());
    }

    /** The field's offer once its query is in. */
    private static double offer(final android.widget.EditText field) throws Exception {
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return !Double.isNaN(offered(field));
            }
        }));
        return offered(field);
    }

    /** The configured cash fund's (000198) amount as the appointed take-money page (1-21-17-15) offers it. */
    private static double configuredFundShares() throws Exception {
        Activity page = TradeTestApp.open("1-21-17-15", null);
        double v = offer((android.widget.EditText) page.findViewById(R.id.ET_enable_num));
        page.finish();
        return v;
    }

    /** The appointed take-money page (1-21-17-15) redeems the typed amount of the configured cash fund (7473). */
    @Test
    public void takeMoneyRedeemsTheConfiguredCashFund() throws Exception {
        login("10001", "123456");
        appoint("200");
        // more than the page offers is refused with the counter's reason
        final Activity page = TradeTestApp.open("1-21-17-15", null);
        final android.widget.EditText edit = (android.widget.EditText) page.findViewById(R.id.ET_enable_num);
        TradeTestApp.type(page, edit, String.valueOf((long) offer(edit) + 1000));
        TradeTestApp.tap(page.findViewById(R.id.submit_btn));
        com.wellebex.winner.fund.EtfScreensTest.confirmUntil(new TradeTestApp.Condition() {
            public boolean met() {
                return TradeTestApp.dialogTexts().contains("预约失败，可赎回份额不足");
            }
        });
    }

    /** Appoints the take of the amount of the configured cash fund on its page (1-21-17-15) until it is taken. */
    private static void appoint(String amount) throws Exception {
        final double held = configuredFundShares();
        buyConfiguredFund();
        final double taken = Double.parseDouble(amount);
        final Activity page = TradeTestApp.open("1-21-17-15", null);
        final android.widget.EditText edit = (android.widget.EditText) page.findViewById(R.id.ET_enable_num);
        final double before = offer(edit);
        assertTrue(before > held);
        TradeTestApp.type(page, edit, amount);
        TradeTestApp.tap(page.findViewById(R.id.submit_btn));
        com.wellebex.winner.fund.EtfScreensTest.confirmUntil(new TradeTestApp.Condition() {
            public boolean met() {
                // the page asks again once the take is appointed
                return Math.abs(offered(edit) - (before - taken)) < 0.001;
            }
        });
        assertTrue(TradeTestApp.dialogTexts(), TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return TradeTestApp.dialogTexts().contains("预约成功");
            }
        }));
    }

    /** The account buys 500 of the configured cash fund (000198) on the fund purchase page (1-21-5-2, 7402). */
    private static void buyConfiguredFund() throws Exception {
        final Activity buy = TradeTestApp.open("1-21-5-2", null);
        TradeTestApp.type(buy, (android.widget.EditText) buy.findViewById(com.wellebex.winner.fund.R.id.fund_code), "000198");
        assertTrue(TradeTestApp.await(TradeTestApp.shows(buy, "天弘余额宝货币")));
        TradeTestApp.type(buy, (android.widget.EditText) buy.findViewById(com.wellebex.winner.fund.R.id.balance), "500");
        TradeTestApp.tap(buy.findViewById(com.wellebex.winner.fund.R.id.fund_ok_button));
        com.wellebex.otc.OtcScreensTest.signAndConfirmUntil(new TradeTestApp.Condition() {
            public boolean met() throws Exception {
                if (TradeTestApp.showingDialogTexts().contains("开通账户 继续添加")) {
                    // no fund account at the fund's company yet: the page opens it (7418) and goes on
                    TradeTestApp.clickDialog("开通账户 继续添加");
                }
                return TradeTestApp.dialogTexts().contains("基金申购已提交");
            }
        });
        buy.finish();
    }

    /**
     * The cash home (1-21-17): 立即开通, past the suitability match, signs the configured cash fund (7475); the
     * product page (1-21-17-17) it opens shows what of the fund may be taken (10486) and yesterday's income of the
     * shares held (7452), and its income row opens the day-by-day income (1-21-17-1), neither with a refusal.
     */
    @Test
    public void theCashHomeSignsAndItsProductPageShowsTheHeldFund() throws Exception {
        login("10001", "123456");
        buyConfiguredFund();
        final String held = String.format(java.util.Locale.US, "%.2f", configuredFundShares());
        // the shares held at the fund's 1.1507 a day for 10,000 (as the earning rate page shows it)
        final String earned = String.format(java.util.Locale.US, "%.2f", Double.parseDouble(held) * 1.1507 / 10000);
        Activity home = TradeTestApp.open("1-21-17", null);
        TradeTestApp.tap(home.findViewById(R.id.agreed_check_box));
        TradeTestApp.tap(home.findViewById(R.id.register_btn));
        TradeTestApp.passSuitability(true);
        TradeTestApp.clickDialog("确认");
        final android.app.Dialog[] opened = new android.app.Dialog[1];
        assertTrue(TradeTestApp.dialogTexts(), TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
                    if (d.isShowing() && TradeTestApp.texts(d.getWindow().getDecorView()).contains("开通成功")) {
                        opened[0] = d;
                    }
                }
                return opened[0] != null;
            }
        }));
        TradeTestApp.tap(opened[0].findViewById(R.id.ok_btn));
        final Activity product = TradeTestApp.next();
        assertTrue(TradeTestApp.texts(product.getWindow().getDecorView()) + TradeTestApp.showingDialogTexts(),
                TradeTestApp.await(new TradeTestApp.Condition() {
                    public boolean met() {
                        return held.contentEquals(((android.widget.TextView) product.findViewById(R.id.pre_input_price)).getText())
                                && earned.contentEquals(((android.widget.TextView) product.findViewById(R.id.income_text)).getText());
                    }
                }));
        TradeTestApp.tap(product.findViewById(R.id.income_layout));
        Activity income = TradeTestApp.next();
        assertTrue(TradeTestApp.await(TradeTestApp.shows(income, held)));
        assertEquals(earned, ((android.widget.TextView) income.findViewById(R.id.pre_income)).getText().toString());
        assertEquals("", TradeTestApp.showingDialogTexts());
    }

    /** The appointments page (1-21-17-14, 7410) cancels a take-money appointment (7404): the shares come back. */
    @Test
    public void anAppointmentIsCancelledOnItsPage() throws Exception {
        login("10002", "888888");
        appoint("170");
        final double before = configuredFundShares();
        final Activity page = TradeTestApp.open("1-21-17-14", null);
        final android.widget.ListView rows = (android.widget.ListView) page.findViewById(android.R.id.list);
        final android.view.View[] row = new android.view.View[1];
        assertTrue(TradeTestApp.texts(page.getWindow().getDecorView()) + TradeTestApp.dialogTexts(),
                TradeTestApp.await(new TradeTestApp.Condition() {
                    public boolean met() {
                        for (int i = 0; i < rows.getChildCount(); i++) {
                            if (TradeTestApp.texts(rows.getChildAt(i)).contains("170.00")) {
                                row[0] = rows.getChildAt(i);
                            }
                        }
                        return row[0] != null;
                    }
                }));
        assertTrue(TradeTestApp.texts(row[0]), TradeTestApp.click(row[0], "取消"));
        TradeTestApp.idle(300);
        assertTrue(TradeTestApp.showingDialogTexts(), TradeTestApp.showingDialogTexts().contains("是否取消该预约"));
        TradeTestApp.clickDialog("取消");
        assertTrue(TradeTestApp.dialogTexts(), TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return TradeTestApp.dialogTexts().contains("预约已取消");
            }
        }));
        assertEquals(before + 170, configuredFundShares(), 0.001);
    }

    @Test
    public void theWalletsTakeMoneyRedeemsFromItsHome() throws Exception {
        login("10001", "123456");
        // the signed wallet's home as the new wallet test opens it
        Activity home = NewWalletScreensTest.home();
        TradeTestApp.tap(home.findViewById(R.id.confir_btn));
        Activity take = TradeTestApp.next();
        assertTrue(TradeTestApp.await(TradeTestApp.shows(take, "信金保货币A")));
        // the page offers the cash product's shares (7472), and again once the take is appointed
        final android.widget.EditText edit = (android.widget.EditText) take.findViewById(R.id.ET_enable_num);
        final double before = offer(edit);
        TradeTestApp.type(take, edit, "100");
        TradeTestApp.tap(take.findViewById(R.id.submit_btn));
        com.wellebex.winner.fund.EtfScreensTest.confirmUntil(new TradeTestApp.Condition() {
            public boolean met() {
                return Math.abs(offered(edit) - (before - 100)) < 0.001;
            }
        });
    }

    /** The reserved withdrawal page (1-21-17-18): a withdrawal reserved for the first day offered (28413, 511), changed (28412) and cancelled (512), as its list (513) shows. */
    @Test
    public void aWithdrawalIsReservedChangedAndCancelled() throws Exception {
        login("10001", "123456");
        final Activity page = TradeTestApp.open("1-21-17-18", null);
        final android.widget.ListView list = (android.widget.ListView) page.findViewById(R.id.listView1);
        // the days offered come once the page knows the cash product (7470); until then the apply dialog offers none
        android.widget.Spinner day = null;
        for (int i = 0; i < 50 && (day == null || day.getCount() == 0); i++) {
            for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
                d.dismiss();
            }
            TradeTestApp.tap(page.findViewById(R.id.btn_reservew_withdraw));
            TradeTestApp.idle(100);
            day = (android.widget.Spinner) shown(R.id.sp_reserve_withdraw_day);
        }
        assertTrue(TradeTestApp.showingDialogTexts(), day != null && day.getCount() > 0);
        final String date = (String) day.getSelectedItem();
        TradeTestApp.type(page, (android.widget.EditText) day.getRootView().findViewById(R.id.et_reserve_withdraw_money_amount), "300");
        TradeTestApp.clickDialog("确定");
        assertTrue(TradeTestApp.await(rowShows(list, date + "][300.00")));
        assertTrue(TradeTestApp.click(list.getChildAt(0), "修改"));
        TradeTestApp.idle(100);
        TradeTestApp.type(page, (android.widget.EditText) shown(R.id.et_reserve_withdraw_change_money_amount), "450");
        TradeTestApp.clickDialog("确定");
        assertTrue(TradeTestApp.rows(list), TradeTestApp.await(rowShows(list, date + "][450.00")));
        assertTrue(TradeTestApp.click(list.getChildAt(0), "取消"));
        TradeTestApp.idle(100);
        assertTrue(TradeTestApp.showingDialogTexts(), TradeTestApp.showingDialogTexts().contains("是否取消此预约"));
        TradeTestApp.clickDialog("确定");
        assertTrue(TradeTestApp.rows(list), TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return list.getAdapter().getCount() == 0;
            }
        }));
    }

    /** The view of a showing dialog with the id, or null. */
    private static android.view.View shown(int id) {
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(id) != null) {
                return d.findViewById(id);
            }
        }
        return null;
    }

    private static TradeTestApp.Condition rowShows(final android.widget.ListView list, final String text) {
        return new TradeTestApp.Condition() {
            public boolean met() {
                return list.getChildCount() > 0 && TradeTestApp.texts(list.getChildAt(0)).contains(text);
            }
        };
    }
}
