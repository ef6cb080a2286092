package com.wellebex.otc;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.wellebex.winner.trade.TradeTestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * OTC product pages from the app's start, account 10001 against the MACS stand-in: the service-type
 * product page (1-21-21-4-1, ServiceEntrust) looks the typed code up (10000) and subscribes an
 * amount of whole months of the unit price (10010), which leaves the cash, and refuses one that is no
 * whole multiple of it; the withdraw page
 * (1-21-21-4-3) lists that subscription (10051) and withdraws it (10012), which gives the money
 * back; the unsubscribe page (1-21-21-4-2) lists it (10050) and unsubscribes it (10011), which gives back
 * the months not yet begun; the bank wealth product subscription (1-21-21-3-3, 10311) takes the cash into the product
 * and its redemption (1-21-21-3-5, 10313, with the held shares of 10351) takes shares out.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceAndBankScreensTest {

    @Before
    public void setUp() throws Exception {
        TradeTestApp.start();
        TradeTestApp.login("10001", "123456");
    }

    private static double cash() throws Exception {
        return TradeTestApp.balance("enable_balance");
    }

    @Test
    public void aServiceProductIsSubscribedAndWithdrawnOnItsPages() throws Exception {
        final double before = cash();
        subscribeService("300");
        final Activity page = TradeTestApp.open("1-21-21-4-3", null);
        assertTrue(TradeTestApp.texts(page.getWindow().getDecorView()) + TradeTestApp.dialogTexts(),
                TradeTestApp.await(new TradeTestApp.Condition() {
                    public boolean met() {
                        return TradeTestApp.texts(page.getWindow().getDecorView()).contains("投顾服务月卡");
                    }
                }));
        assertTrue(TradeTestApp.click(page.getWindow().getDecorView(), "撤销"));
        TradeTestApp.idle(300);
        assertTrue(TradeTestApp.showingDialogTexts(), TradeTestApp.showingDialogTexts().contains("确认撤销"));
        TradeTestApp.clickDialog("确定");
        assertTrue(TradeTestApp.showingDialogTexts(), TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() throws Exception {
                return Math.abs(cash() - before) < 0.001;
            }
        }));
    }

    /** Subscribes the amount of the service product on its page (1-21-21-4-1) until the cash is taken. */
    private static void subscribeService(String amount) throws Exception {
        final double before = cash();
        final double taken = Double.parseDouble(amount);
        enter("1-21-21-4-1", "FW0001", "投顾服务月卡", amount);
        com.wellebex.winner.fund.EtfScreensTest.confirmUntil(new TradeTestApp.Condition() {
            public boolean met() throws Exception {
                return Math.abs(cash() - (before - taken)) < 0.001;
            }
        });
        assertTrue(TradeTestApp.dialogTexts(), TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return TradeTestApp.dialogTexts().contains("委托成功");
            }
        }));
    }

    /**
     * The unsubscribe page (1-21-21-4-2) lists the signed service (10050); unsubscribing it (10011) gives back the
     * months not yet begun (of four months from today, three) and takes it off the list.
     */
    @Test
    public void aServiceProductIsUnsubscribedOnItsPage() throws Exception {
        final double before = cash();
        subscribeService("400");
        final Activity page = TradeTestApp.open("1-21-21-4-2", null);
        assertTrue(TradeTestApp.texts(page.getWindow().getDecorView()) + TradeTestApp.dialogTexts(),
                TradeTestApp.await(new TradeTestApp.Condition() {
                    public boolean met() {
                        return TradeTestApp.texts(page.getWindow().getDecorView()).contains("400.00");
                    }
                }));
        assertTrue(TradeTestApp.click(page.getWindow().getDecorView(), "退订"));
        TradeTestApp.idle(300);
        assertTrue(TradeTestApp.showingDialogTexts(), TradeTestApp.showingDialogTexts().contains("确认退订"));
        TradeTestApp.clickDialog("确定");
        assertTrue(TradeTestApp.showingDialogTexts(), TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() throws Exception {
                return TradeTestApp.showingDialogTexts().contains("退订成功") && Math.abs(cash() - (before - 100)) < 0.001;
            }
        }));
        TradeTestApp.clickDialog("确定");
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return !TradeTestApp.texts(page.getWindow().getDecorView()).contains("400.00");
            }
        }));
    }

    @Test
    public void aServiceAmountThatIsNoWholeMultipleOfTheUnitPriceIsRefused() throws Exception {
        enter("1-21-21-4-1", "FW0001", "投顾服务月卡", "300.5");
        TradeTestApp.idle(200);
        String toast = org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
        assertTrue(toast + TradeTestApp.dialogTexts(), toast != null && toast.contains("整数倍产品单价的金额"));
    }

    /** Opens the page, types the code until the product's name shows, enters the amount and submits. */
    static void enter(String pageId, String code, final String name, String amount) throws Exception {
        final Activity page = TradeTestApp.open(pageId, null);
        TradeTestApp.typeCode(page, (android.widget.EditText) page.findViewById(R.id.trade_code), code);
        assertTrue(TradeTestApp.texts(page.getWindow().getDecorView()) + TradeTestApp.dialogTexts(),
                TradeTestApp.await(new TradeTestApp.Condition() {
                    public boolean met() {
                        return TradeTestApp.texts(page.getWindow().getDecorView()).contains(name);
                    }
                }));
        TradeTestApp.type(page, (android.widget.EditText) page.findViewById(R.id.trade_amount), amount);
        TradeTestApp.tap(page.findViewById(R.id.trade_submit));
    }

    private static double bankShares() throws Exception {
        com.wellebex.armo.sdk.common.busi.DatasetBizPacket query = new com.wellebex.armo.sdk.common.busi.DatasetBizPacket(103, 10351);
        String s = TradeTestApp.find(new com.wellebex.armo.sdk.common.busi.DatasetBizPacket(
                TradeTestApp.call(query).getMessageBody()), "prod_code", "B00001", "enable_shares");
        return s == null ? 0 : Double.parseDouble(s);
    }

    @Test
    public void aBankProductIsSubscribedAndRedeemedOnItsPages() throws Exception {
        final double before = cash();
        final double shares = bankShares();
        enter("1-21-21-3-3", "B00001", "银行理财1号", "1000");
        com.wellebex.winner.fund.EtfScreensTest.confirmUntil(new TradeTestApp.Condition() {
            public boolean met() throws Exception {
                return Math.abs(cash() - (before - 1000)) < 0.001 && Math.abs(bankShares() - (shares + 1000)) < 0.001;
            }
        });
        enter("1-21-21-3-5", "B00001", "银行理财1号", "500");
        com.wellebex.winner.fund.EtfScreensTest.confirmUntil(new TradeTestApp.Condition() {
            public boolean met() throws Exception {
                return Math.abs(bankShares() - (shares + 500)) < 0.001;
            }
        });
    }

    /** A bank product subscription placed on its page shows on the cancel page (1-21-21-3-9, 10352), and its cancel (10314) gives the cash back and takes it off the list. */
    @Test
    public void aBankProductOrderIsCancelledOnItsPage() throws Exception {
        final double before = cash();
        enter("1-21-21-3-3", "B00001", "银行理财1号", "800");
        com.wellebex.winner.fund.EtfScreensTest.confirmUntil(new TradeTestApp.Condition() {
            public boolean met() throws Exception {
                return Math.abs(cash() - (before - 800)) < 0.001;
            }
        });
        final Activity page = TradeTestApp.open("1-21-21-3-9", null);
        final android.widget.ListView rows = ((com.wellebex.winner.trade.biz.query.view.TitleListView) page.findViewById(R.id.trade_titlelist)).getListView();
        assertTrue(TradeTestApp.texts(page.getWindow().getDecorView()) + TradeTestApp.dialogTexts(), TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return rows.getAdapter() != null && TradeTestApp.rows(rows).contains("800.00");
            }
        }));
        TradeTestApp.tap(TradeTestApp.shownRow(rows, "800.00").findViewById(R.id.title_list_items));
        TradeTestApp.idle(300);
        assertTrue(TradeTestApp.showingDialogTexts(), TradeTestApp.showingDialogTexts().contains("B00001"));
        TradeTestApp.clickDialog("确定");
        assertTrue(TradeTestApp.showingDialogTexts(), TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() throws Exception {
                return Math.abs(cash() - before) < 0.001 && TradeTestApp.showingDialogTexts().contains("撤单已提交");
            }
        }));
        TradeTestApp.clickDialog("确认");
        assertTrue(TradeTestApp.rows(rows), TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return !TradeTestApp.rows(rows).contains("800.00");
            }
        }));
    }
}
