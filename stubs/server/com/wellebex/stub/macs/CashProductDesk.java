package com.wellebex.stub.macs;

import com.wellebex.armo.t2sdk.dataset.impl.DefaultDataset;
import com.wellebex.armo.t2sdk.interfaces.share.dataset.IDataset;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * The stand-in's MACS answers for the cash product's (现金宝, OtherDesk's fund 970001) upkeep
 * screens: 28503 sets its kept amount (reserve_amount, or ofcash_balance) and the amount's end
 * date (1-21-17-12), 7471 pauses or restores the agreement with its end date and may change the
 * kept amount (1-21-17-11, the cash query's modify), both kept in OtherDesk's book that 7470 lists;
 * 271 lists the agreements signed (agree_type) and 28498 signs one (the quick-take agreement
 * "m", 1-21-17-10; with no type the electronic signature agreement, whose state 28594 tells);
 * the reserved withdrawals of the cash fund (1-21-17-18): 28413 the days one may be made for,
 * 511 makes one, 28412 changes its amount, 512 cancels it and 513 lists them; 10486 tells what of a cash product
 * (this one, or the configured money fund) may be taken.
 */
public final class CashProductDesk {

    private static boolean installed;
    /** The agreement types each fund account signed. */
    private static final Map<String, Set<String>> SIGNED = new HashMap<String, Set<String>>();
    /** The fund accounts that signed the electronic signature agreement (28498 with no agree_type). */
    private static final Set<String> E_SIGNED = new java.util.HashSet<String>();

    /** The reserved withdrawals of each fund account: day (yyyyMMdd) to amount. */
    private static final Map<String, java.util.TreeMap<String, String>> RESERVED = new HashMap<String, java.util.TreeMap<String, String>>();
    /** How many working days after today a withdrawal may be reserved for. */
    private static final int RESERVE_DAYS = 5;

    private CashProductDesk() {
    }

    /** Registers the services with the TradeDesk; once per JVM. */
    public static synchronized void install() {
        if (installed) {
            return;
        }
        installed = true;
        TradeDesk.register(103, 28503, new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                String amount = TradeDesk.str(req, "reserve_amount");
                if (amount.length() == 0) {
                    amount = TradeDesk.str(req, "ofcash_balance");
                }
                String deadline = TradeDesk.str(req, "deadline");
                synchronized (OtherDesk.class) {
                    OtherDesk.Book b = OtherDesk.book(desk.account(req));
                    b.reserve = amount(amount);
                    b.deadline = deadline.length() == 0 ? "0" : deadline;
                }
                modified(desk.account(req));
                return serial();
            }
        });
        // 28504: the kept amount (RMB) and when it was last set (the reserve screen 1-21-15-5)
        TradeDesk.register(103, 28504, new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                TradeDesk.Account a = desk.account(req);
                String[] when;
                synchronized (CashProductDesk.class) {
                    when = MODIFIED.containsKey(a.fundAccount) ? MODIFIED.get(a.fundAccount) : new String[]{"", ""};
                }
                DefaultDataset ds = TradeDesk.table("money_type", "ofcash_balance", "modify_date", "modify_time", "client_id");
                synchronized (OtherDesk.class) {
                    TradeDesk.row(ds, "0", OtherDesk.book(a).reserve, when[0], when[1], a.fundAccount);
                }
                return ds;
            }
        });
        TradeDesk.register(103, 7471, new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                String status = TradeDesk.str(req, "ofcash_status");
                if (!"0".equals(status) && !"1".equals(status)) {
                    throw new TradeDesk.Failure("-93", "协议状态不正确");
                }
                String amount = TradeDesk.str(req, "ofcash_balance");
                String end = TradeDesk.str(req, "pause_expiry_date");
                synchronized (OtherDesk.class) {
                    OtherDesk.Book b = OtherDesk.book(desk.account(req));
                    if (amount.length() > 0) {
                        b.reserve = amount(amount);
                    }
                    b.ofcashStatus = status;
                    b.endDate = end.length() == 0 ? "0" : end;
                }
                return serial();
            }
        });
        TradeDesk.register(103, 271, new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                DefaultDataset ds = TradeDesk.table("agree_type", "fund_account");
                TradeDesk.Account a = desk.account(req);
                for (String t : signed(a)) {
                    TradeDesk.row(ds, t, a.fundAccount);
                }
                return ds;
            }
        });
        TradeDesk.register(103, 28498, new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                String type = TradeDesk.str(req, "agree_type");
                if (type.length() > 0) {
                    signed(desk.account(req)).add(type);
                } else {
                    synchronized (CashProductDesk.class) {
                        E_SIGNED.add(desk.account(req).fundAccount);
                    }
                }
                return serial();
            }
        });
        // 28594: whether the electronic signature agreement is signed (sign_status 0 signed, 1 not)
        TradeDesk.register(103, 28594, new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                DefaultDataset ds = TradeDesk.table("sign_status");
                synchronized (CashProductDesk.class) {
                    TradeDesk.row(ds, E_SIGNED.contains(desk.account(req).fundAccount) ? "0" : "1");
                }
                return ds;
            }
        });
        // 10486: what of a cash product may be taken (its shares held), with its TA and the transfer account its signing pays to
        TradeDesk.register(103, 10486, new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                String code = TradeDesk.str(req, "prod_code");
                TradeDesk.Account a = desk.account(req);
                String shares = String.format(java.util.Locale.US, "%.2f", WalletServiceDesk.held(a, code));
                FundDesk.Product p = FundDesk.PRODUCTS.get(code);
                DefaultDataset ds = TradeDesk.table("prod_code", "prod_name", "prodta_no", "enable_amount", "trans_account");
                TradeDesk.row(ds, code, p.name, p.company, shares, "T" + a.fundAccount);
                return ds;
            }
        });
        TradeDesk.register(103, 28413, new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                cashFund(req);
                DefaultDataset ds = TradeDesk.table("valid_date");
                for (String d : reserveDays()) {
                    TradeDesk.row(ds, d);
                }
                return ds;
            }
        });
        TradeDesk.register(103, 511, new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                cashFund(req);
                String day = TradeDesk.str(req, "valid_date");
                if (!reserveDays().contains(day)) {
                    throw new TradeDesk.Failure("-94", "预约日期不可用");
                }
                reserve(desk.account(req), day, false, TradeDesk.str(req, "reserve_balance"));
                return serial();
            }
        });
        TradeDesk.register(103, 28412, new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                cashFund(req);
                reserve(desk.account(req), TradeDesk.str(req, "valid_date"), true, TradeDesk.str(req, "reserve_balance"));
                return serial();
            }
        });
        TradeDesk.register(103, 512, new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                cashFund(req);
                synchronized (CashProductDesk.class) {
                    if (reserved(desk.account(req)).remove(TradeDesk.str(req, "valid_date")) == null) {
                        throw new TradeDesk.Failure("-95", "该日没有预约取款");
                    }
                }
                return serial();
            }
        });
        TradeDesk.register(103, 513, new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                DefaultDataset ds = TradeDesk.table("stock_code", "valid_date", "reserve_balance");
                synchronized (CashProductDesk.class) {
                    for (Map.Entry<String, String> e : reserved(desk.account(req)).entrySet()) {
                        TradeDesk.row(ds, OtherDesk.CASH_FUND, e.getKey(), e.getValue());
                    }
                }
                return ds;
            }
        });
    }

    /** A reserved withdrawal is of the cash fund only. */
    private static void cashFund(IDataset req) throws TradeDesk.Failure {
        if (!OtherDesk.CASH_FUND.equals(TradeDesk.str(req, "stock_code"))) {
            throw new TradeDesk.Failure("-71", "基金代码不存在");
        }
    }

    /** The working days after today a withdrawal may be reserved for. */
    private static java.util.List<String> reserveDays() {
        java.util.List<String> days = new java.util.ArrayList<String>();
        java.time.LocalDate d = java.time.LocalDate.now();
        while (days.size() < RESERVE_DAYS) {
            d = d.plusDays(1);
            if (InfoDesk.tradingDay(d)) {
                days.add(d.format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE));
            }
        }
        return days;
    }

    /** Makes (or, when changing, changes) the day's reserved withdrawal: all the reserved together within the shares held. */
    private static void reserve(TradeDesk.Account a, String day, boolean change, String text) throws TradeDesk.Failure {
        double money;
        try {
            money = Double.parseDouble(text);
        } catch (NumberFormatException e) {
            throw new TradeDesk.Failure("-92", "预约金额不正确");
        }
        if (money <= 0) {
            throw new TradeDesk.Failure("-92", "预约金额不正确");
        }
        double shares;
        synchronized (OtherDesk.class) {
            shares = OtherDesk.book(a).fundShares;
        }
        synchronized (CashProductDesk.class) {
            java.util.TreeMap<String, String> r = reserved(a);
            if (change != r.containsKey(day)) {
                throw new TradeDesk.Failure("-95", change ? "该日没有预约取款" : "该日已有预约取款");
            }
            double others = 0;
            for (Map.Entry<String, String> e : r.entrySet()) {
                others += e.getKey().equals(day) ? 0 : Double.parseDouble(e.getValue());
            }
            if (others + money > shares + 0.001) {
                throw new TradeDesk.Failure("-60", "预约金额超过可取份额");
            }
            r.put(day, String.format(java.util.Locale.US, "%.2f", money));
        }
    }

    private static synchronized java.util.TreeMap<String, String> reserved(TradeDesk.Account a) {
        java.util.TreeMap<String, String> r = RESERVED.get(a.fundAccount);
        if (r == null) {
            r = new java.util.TreeMap<String, String>();
            RESERVED.put(a.fundAccount, r);
        }
        return r;
    }

    private static int nextNo = 9501;

    private static synchronized DefaultDataset serial() {
        DefaultDataset ds = TradeDesk.table("serial_no");
        TradeDesk.row(ds, nextNo++);
        return ds;
    }

    /** The amount as the counter keeps it; a number of 0 or more. */
    private static String amount(String text) throws TradeDesk.Failure {
        try {
            double v = Double.parseDouble(text);
            if (v >= 0) {
                return text;
            }
        } catch (NumberFormatException e) {
            // refused below
        }
        throw new TradeDesk.Failure("-92", "保留金额不正确");
    }

    /** When each fund account's kept amount was last set: date and time. */
    private static final Map<String, String[]> MODIFIED = new HashMap<String, String[]>();

    private static synchronized void modified(TradeDesk.Account a) {
        java.util.Date now = new java.util.Date();
        MODIFIED.put(a.fundAccount, new String[]{new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.US).format(now),
                new java.text.SimpleDateFormat("HHmmss", java.util.Locale.US).format(now)});
    }

    private static synchronized Set<String> signed(TradeDesk.Account a) {
        Set<String> s = SIGNED.get(a.fundAccount);
        if (s == null) {
            s = new LinkedHashSet<String>();
            SIGNED.put(a.fundAccount, s);
        }
        return s;
    }
}
