package com.wellebex.stub.macs;

import com.wellebex.armo.t2sdk.dataset.impl.DefaultDataset;
import com.wellebex.armo.t2sdk.interfaces.share.dataset.IDataset;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Part of the MACS stand-in (subsystem 103): the new wallet's history benefit (28414) and a cash
 * product's daily income (7452), computed day by day from the cash product's shares OtherDesk keeps and the
 * product's income per 10,000 shares (28494), or from the configured money fund's shares FundDesk keeps and its yield, and the service-type OTC products: product query (10000), subscription (10010),
 * which takes the amount from the account's cash, and its withdrawal (10051 list, 10012 cancel) and
 * unsubscription (10050 list, 10011: the months not yet begun come back to the cash).
 */
public final class WalletServiceDesk {

    /** The cash product's income per 10,000 shares (OtherDesk's 28494 answer). */
    static final double INCOME_UNIT = 0.6521;
    /** Service product: code, name, TA, unit price a month. */
    static final String[] SERVICE = {"FW0001", "投顾服务月卡", "FW", "100.00"};

    /** Service subscriptions per fund account: {allot_no, prod_code, balance, begin, end}. */
    private static final Map<String, List<String[]>> SUBSCRIPTIONS = new HashMap<String, List<String[]>>();
    private static int nextNo = 9001;
    private static boolean installed;

    private WalletServiceDesk() {
    }

    public static synchronized void install() {
        if (installed) {
            return;
        }
        installed = true;
        TradeDesk.register(103, 28414, new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                double shares = held(desk.account(req), OtherDesk.CASH_FUND);
                return historyBenefit(TradeDesk.str(req, "begin_date"), TradeDesk.str(req, "end_date"), shares);
            }
        });
        // 7452: a cash product's income day by day (the income in shares, the amount held): the wallet product's
        // (OtherDesk) booked as 44143, a money fund's at its TA (FundDesk, the configured cash_fund_code) as the TA's dividend 143
        TradeDesk.register(103, 7452, new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                String code = TradeDesk.str(req, "fund_code");
                TradeDesk.Account a = desk.account(req);
                double shares = held(a, code);
                boolean wallet = OtherDesk.CASH_FUND.equals(code);
                double unit = wallet ? INCOME_UNIT : FundDesk.incomeUnit(FundDesk.PRODUCTS.get(code));
                DefaultDataset ds = TradeDesk.table("date", "fund_account", "fund_code", "business_flag", "shares", "balance");
                String held = String.format(Locale.US, "%.2f", shares);
                for (String day : days(TradeDesk.str(req, "start_date"), TradeDesk.str(req, "end_date"))) {
                    TradeDesk.row(ds, day, a.fundAccount, code, wallet ? "44143" : "143", income(shares, unit), held);
                }
                return ds;
            }
        });
        TradeDesk.register(103, 10000, new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) {
                DefaultDataset ds = TradeDesk.table("prod_code", "prod_name", "prodta_no", "price", "term", "prod_term",
                        "issue_price", "econtract_flag", "econtract_content");
                if (SERVICE[0].equalsIgnoreCase(TradeDesk.str(req, "prod_code"))) {
                    TradeDesk.row(ds, SERVICE[0], SERVICE[1], SERVICE[2], SERVICE[3], "1", "1", SERVICE[3], "0", "");
                }
                return ds;
            }
        });
        TradeDesk.register(103, 10010, new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                return subscribe(desk.account(req), req);
            }
        });
        // the signed subscriptions (ServiceUnsubscribe's list) and their unsubscription
        TradeDesk.register(103, 10050, new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                DefaultDataset ds = GeneralDesk.list(new String[]{"original_appno", "prod_code", "prod_name", "entrust_balance",
                        "begin_date", "end_date", "prodta_no"}, new String[]{"申请编号", "产品代码", "产品名称", "金额", "开始日期", "结束日期"});
                synchronized (WalletServiceDesk.class) {
                    for (String[] s : subscriptions(desk.account(req))) {
                        TradeDesk.row(ds, s[0], s[1], SERVICE[1], s[2], s[3], s[4], SERVICE[2]);
                    }
                }
                return ds;
            }
        });
        TradeDesk.register(103, 10011, new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                return unsubscribe(desk.account(req), req);
            }
        });
        // the subscriptions that may still be withdrawn (ServiceWithdraw's list), and their withdrawal
        TradeDesk.register(103, 10051, new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                DefaultDataset ds = GeneralDesk.list(new String[]{"allot_no", "prod_code", "prod_name", "entrust_balance",
                        "begin_date", "end_date"}, new String[]{"申请编号", "产品代码", "产品名称", "金额", "开始日期", "结束日期"});
                synchronized (WalletServiceDesk.class) {
                    for (String[] s : subscriptions(desk.account(req))) {
                        TradeDesk.row(ds, s[0], s[1], SERVICE[1], s[2], s[3], s[4]);
                    }
                }
                return ds;
            }
        });
        TradeDesk.register(103, 10012, new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                TradeDesk.Account a = desk.account(req);
                synchronized (WalletServiceDesk.class) {
                    for (String[] s : subscriptions(a)) {
                        if (s[0].equals(TradeDesk.str(req, "allot_no"))) {
                            subscriptions(a).remove(s);
                            a.cash += Double.parseDouble(s[2]);
                            DefaultDataset ds = TradeDesk.table("entrust_no", "serial_no");
                            TradeDesk.row(ds, s[0], nextNo++);
                            return ds;
                        }
                    }
                }
                throw new TradeDesk.Failure("-62", "申请不存在或已撤销");
            }
        });
    }

    /** 10011: ends the subscription today; the unit price of each whole month not yet begun goes back to the cash. */
    static IDataset unsubscribe(TradeDesk.Account a, IDataset req) throws TradeDesk.Failure {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd", Locale.US);
        synchronized (WalletServiceDesk.class) {
            for (String[] s : subscriptions(a)) {
                if (s[0].equals(TradeDesk.str(req, "original_appno"))) {
                    double price = Double.parseDouble(SERVICE[3]);
                    long months = Math.round(Double.parseDouble(s[2]) / price);
                    long begun = 0;
                    try {
                        Calendar from = Calendar.getInstance();
                        from.setTime(f.parse(s[3]));
                        Calendar now = Calendar.getInstance();
                        if (!from.after(now)) {
                            begun = (now.get(Calendar.YEAR) - from.get(Calendar.YEAR)) * 12L
                                    + now.get(Calendar.MONTH) - from.get(Calendar.MONTH)
                                    + (now.get(Calendar.DAY_OF_MONTH) >= from.get(Calendar.DAY_OF_MONTH) ? 1 : 0);
                        }
                    } catch (ParseException e) {
                        throw new TradeDesk.Failure("-52", "日期不正确");
                    }
                    double back = Math.max(0, months - begun) * price;
                    subscriptions(a).remove(s);
                    a.cash += back;
                    DefaultDataset ds = TradeDesk.table("entrust_no", "serial_no", "occur_balance");
                    TradeDesk.row(ds, s[0], nextNo++, String.format(Locale.US, "%.2f", back));
                    return ds;
                }
            }
        }
        throw new TradeDesk.Failure("-63", "签约不存在或已退订");
    }

    private static List<String[]> subscriptions(TradeDesk.Account a) {
        List<String[]> mine = SUBSCRIPTIONS.get(a.fundAccount);
        if (mine == null) {
            mine = new ArrayList<String[]>();
            SUBSCRIPTIONS.put(a.fundAccount, mine);
        }
        return mine;
    }

    /** One row a day from begin to end (not past today): the day's income of the shares held. */
    static IDataset historyBenefit(String begin, String end, double shares) throws TradeDesk.Failure {
        String held = String.format(Locale.US, "%.2f", shares);
        DefaultDataset ds = GeneralDesk.list(new String[]{"date", "fund_code", "fund_name", "income_balance", "current_share"},
                new String[]{"", "产品代码", "产品名称", "当日收益", "持有份额"});
        for (String day : days(begin, end)) {
            TradeDesk.row(ds, day, OtherDesk.CASH_FUND, "信金保货币A", income(shares, INCOME_UNIT), held);
        }
        return ds;
    }

    /** A day's income of the shares at the income of 10,000 shares. */
    private static String income(double shares, double unit) {
        return String.format(Locale.US, "%.2f", shares * unit / 10000);
    }

    /** The shares an account holds of a cash product: the wallet product's (OtherDesk) or a money fund's (FundDesk). */
    static double held(TradeDesk.Account a, String code) throws TradeDesk.Failure {
        if (OtherDesk.CASH_FUND.equals(code)) {
            synchronized (OtherDesk.class) {
                return OtherDesk.book(a).fundShares;
            }
        }
        FundDesk.Product p = FundDesk.PRODUCTS.get(code);
        if (p == null || !"m".equals(FundDesk.ofundType(p))) {
            throw new TradeDesk.Failure("-61", "产品不存在");
        }
        synchronized (FundDesk.class) {
            Double shares = FundDesk.book(a).shares.get(code);
            return shares == null ? 0 : shares;
        }
    }

    /** The days (yyyyMMdd) from begin to end, today at the latest. */
    private static List<String> days(String begin, String end) throws TradeDesk.Failure {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd", Locale.US);
        Calendar day = Calendar.getInstance();
        Date last;
        try {
            day.setTime(f.parse(begin));
            last = f.parse(end);
        } catch (ParseException e) {
            throw new TradeDesk.Failure("-52", "日期不正确");
        }
        if (last.after(new Date())) {
            last = new Date();
        }
        List<String> days = new ArrayList<String>();
        for (int n = 0; !day.getTime().after(last) && n < 366; n++, day.add(Calendar.DAY_OF_MONTH, 1)) {
            days.add(f.format(day.getTime()));
        }
        return days;
    }

    /** 10010: the amount (whole months of the unit price) leaves the cash; the subscription is kept. */
    static IDataset subscribe(TradeDesk.Account a, IDataset req) throws TradeDesk.Failure {
        if (!SERVICE[0].equalsIgnoreCase(TradeDesk.str(req, "prod_code"))) {
            throw new TradeDesk.Failure("-61", "产品不存在");
        }
        double amount;
        try {
            amount = Double.parseDouble(TradeDesk.str(req, "entrust_balance"));
        } catch (NumberFormatException e) {
            throw new TradeDesk.Failure("-56", "委托金额不正确");
        }
        double price = Double.parseDouble(SERVICE[3]);
        if (amount < price || Math.abs(amount / price - Math.rint(amount / price)) > 1e-9) {
            throw new TradeDesk.Failure("-56", "委托金额须为产品单价的整数倍");
        }
        String no;
        synchronized (WalletServiceDesk.class) {
            if (amount > a.cash - a.frozen + 1e-9) {
                throw new TradeDesk.Failure("-58", "可用资金不足");
            }
            a.cash -= amount;
            no = String.valueOf(nextNo++);
            subscriptions(a).add(new String[]{no, SERVICE[0], String.format(Locale.US, "%.2f", amount),
                    TradeDesk.str(req, "begin_date"), TradeDesk.str(req, "end_date")});
        }
        DefaultDataset ds = TradeDesk.table("entrust_no", "allot_no");
        TradeDesk.row(ds, no, no);
        return ds;
    }
}
