/*
 * Registers request handlers with TradeDesk for subsystems 112 (refinance pre-applications and
 * contracts) and 103 (securities lending); install runs its registrations only once because of the
 * installed flag. Pre-applications go into OtherDesk's book and into this class's per-fund-account
 * maps, all under OtherDesk's lock. The remaining line is LINE less the applications whose ids are
 * still in that book, so a cancel made there frees the line again. Loans are kept per fund account
 * under this class's lock: an entrust freezes the position's shares, and a withdrawal or early
 * return unfreezes them. All ids share one counter, marked by the prefixes P, L, E and R.
 */
package com.wellebex.stub.macs;

import com.wellebex.armo.t2sdk.dataset.impl.DefaultDataset;
import com.wellebex.armo.t2sdk.interfaces.share.dataset.IDataset;

/**
 * The stand-in's refinance money pre-application (约定融资, 1-21-22-2-1, subsystem 112): 9011 the
 * highest amount that may be applied for (a fixed line less what is applied already), 9003 the
 * reference rate of a term, 9013 the application, which joins OtherDesk's pre-applications (9018
 * list, 9017 cancel); and the securities pre-application (约定融券, 1-21-22-2-2): 9010 the most
 * shares of a stock the line still covers at its last price, 9014 the application, 9012 the
 * pre-applications as 9018 lists them. The stand-in's lender agrees each application at once:
 * 9019 lists the standing contracts (those not withdrawn through 9017), 9090 the day's applications
 * with their state, 9091 the contracts made; the special margin's money (740) and securities (741)
 * are what the standing money and securities contracts give. Securities lending (出借, 1-21-22-1):
 * subsystem 103: 9050 the shares of a holding that may be lent, 9051 a lend entrust, which the lender takes at once
 * as a contract and which keeps the shares frozen; 9055 the lend entrusts still standing, 9052 a
 * withdrawal (the shares come free), 9056 the contracts (one by compact_id), 9053 an early return
 * (the contract ends on preend_date, the shares come free) and 9054 an extension naming the
 * lender's (证金) contract number "Z" + the contract's (the contract runs one term more).
 */
public final class RefinanceDesk {

    /** The refinance line of an account. */
    static final double LINE = 200000.00;
    private static final String[][] RATES = {{"3", "2.50"}, {"7", "2.60"}, {"14", "2.80"}, {"28", "3.00"}, {"182", "3.50"}};
    private static int nextNo = 3101;
    private static boolean installed;

    private RefinanceDesk() {
    }

    /** Registers the services with the TradeDesk; once per JVM. */
    public static synchronized void install() {
        if (installed) {
            return;
        }
        installed = true;
        TradeDesk.register(112, 9011, new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                DefaultDataset ds = TradeDesk.table("high_balance");
                TradeDesk.row(ds, String.format(java.util.Locale.US, "%.2f", left(desk.account(req))));
                return ds;
            }
        });
        // the term's rate: the pre-applications ask it on 112, the lend page (collateral requests) on 103
        for (int sub : new int[]{112, 103}) {
            TradeDesk.register(sub, 9003, new TradeDesk.Service() {
                public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                    desk.account(req);
                    DefaultDataset ds = TradeDesk.table("ref_rate");
                    for (String[] r : RATES) {
                        if (r[0].equals(TradeDesk.str(req, "ref_term"))) {
                            TradeDesk.row(ds, r[1]);
                        }
                    }
                    return ds;
                }
            });
        }
        TradeDesk.register(112, 9013, new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                TradeDesk.Account a = desk.account(req);
                double balance;
                try {
                    balance = Double.parseDouble(TradeDesk.str(req, "entrust_balance"));
                } catch (NumberFormatException e) {
                    balance = 0;
                }
                if (balance <= 0 || balance > left(a) + 0.001) {
                    throw new TradeDesk.Failure("-83", "申请金额超过可申请金额");
                }
                synchronized (OtherDesk.class) {
                    String id = "P" + nextNo++;
                    OtherDesk.book(a).preapplies.put(id, new String[]{"", "", String.format(java.util.Locale.US, "%.2f", balance)});
                    applied(a).put(id, balance);
                    record(a, id, "", 0, balance, TradeDesk.str(req, "ref_term"));
                    DefaultDataset ds = TradeDesk.table("refpreapply_id");
                    TradeDesk.row(ds, id);
                    return ds;
                }
            }
        });
        TradeDesk.register(112, 9010, new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                DefaultDataset ds = TradeDesk.table("high_amount");
                TradeDesk.row(ds, highAmount(desk, desk.account(req), TradeDesk.str(req, "stock_code")));
                return ds;
            }
        });
        TradeDesk.register(112, 9014, new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                TradeDesk.Account a = desk.account(req);
                String code = TradeDesk.str(req, "stock_code");
                long amount;
                try {
                    amount = Long.parseLong(TradeDesk.str(req, "entrust_amount"));
                } catch (NumberFormatException e) {
                    amount = 0;
                }
                if (amount <= 0 || amount % 100 != 0 || amount > highAmount(desk, a, code)) {
                    throw new TradeDesk.Failure("-84", "申请数量超过可申请数量");
                }
                double value = amount * GeneralDesk.last(desk, code);
                synchronized (OtherDesk.class) {
                    String id = "P" + nextNo++;
                    OtherDesk.book(a).preapplies.put(id, new String[]{code, String.valueOf(amount),
                            String.format(java.util.Locale.US, "%.2f", value)});
                    applied(a).put(id, value);
                    record(a, id, code, amount, value, TradeDesk.str(req, "ref_term"));
                    DefaultDataset ds = TradeDesk.table("refpreapply_id");
                    TradeDesk.row(ds, id);
                    return ds;
                }
            }
        });
        TradeDesk.register(112, 9019, new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                return contracts(desk.account(req), true);
            }
        });
        TradeDesk.register(112, 9091, new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                return contracts(desk.account(req), true);
            }
        });
        TradeDesk.register(112, 9090, new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                return contracts(desk.account(req), false);
            }
        });
        TradeDesk.register(112, 740, new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                TradeDesk.Account a = desk.account(req);
                double money = 0;
                synchronized (OtherDesk.class) {
                    for (String[] r : OtherDesk.book(a).preapplies.values()) {
                        money += r[0].length() == 0 ? Double.parseDouble(r[2]) : 0;
                    }
                }
                DefaultDataset ds = GeneralDesk.list(new String[]{"money_type", "fin_max_quota", "fin_enable_quota"},
                        new String[]{"币种", "专项融资额度", "可用额度"});
                TradeDesk.row(ds, "人民币", String.format(java.util.Locale.US, "%.2f", money), String.format(java.util.Locale.US, "%.2f", money));
                return ds;
            }
        });
        TradeDesk.register(112, 741, new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                TradeDesk.Account a = desk.account(req);
                DefaultDataset ds = GeneralDesk.list(new String[]{"stock_code", "stock_name", "exchange_type", "slo_max_amount",
                        "enable_amount"}, new String[]{"证券代码", "证券名称", "市场", "专项融券数量", "可用数量"});
                java.util.Map<String, Long> shares = new java.util.LinkedHashMap<String, Long>();
                synchronized (OtherDesk.class) {
                    for (String[] r : OtherDesk.book(a).preapplies.values()) {
                        if (r[0].length() > 0) {
                            shares.put(r[0], (shares.containsKey(r[0]) ? shares.get(r[0]) : 0) + Long.parseLong(r[1]));
                        }
                    }
                }
                for (java.util.Map.Entry<String, Long> e : shares.entrySet()) {
                    QuoteBook.Stock st = desk.getBook().get(e.getKey());
                    TradeDesk.row(ds, e.getKey(), st.name, (st.codeInfo.getCodeType() & 0xFF00) == 0x1100 ? "1" : "2", e.getValue(), e.getValue());
                }
                return ds;
            }
        });
        registerLending();
        TradeDesk.register(112, 9012, new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                return desk.handle(112, 9018, req);
            }
        });
    }

    private static final java.util.Map<String, java.util.List<String[]>> RECORDS = new java.util.HashMap<String, java.util.List<String[]>>();

    /** The account's applications: id, code ("" for money), shares, money, term, rate, day, end day (OtherDesk's lock). */
    private static java.util.List<String[]> records(TradeDesk.Account a) {
        java.util.List<String[]> l = RECORDS.get(a.fundAccount);
        if (l == null) {
            l = new java.util.ArrayList<String[]>();
            RECORDS.put(a.fundAccount, l);
        }
        return l;
    }

    private static void record(TradeDesk.Account a, String id, String code, long amount, double money, String term) {
        String rate = "";
        for (String[] r : RATES) {
            rate = r[0].equals(term) ? r[1] : rate;
        }
        String day = GeneralDesk.today();
        records(a).add(new String[]{id, code, code.length() == 0 ? "" : String.valueOf(amount),
                String.format(java.util.Locale.US, "%.2f", money), term, rate, day,
                term.matches("[0-9]+") ? GeneralDesk.plusDays(day, Integer.parseInt(term)) : ""});
    }

    /** Whether an application still stands (not withdrawn through 9017). */
    private static boolean standing(TradeDesk.Account a, String id) {
        return OtherDesk.book(a).preapplies.containsKey(id);
    }

    /** The contracts (standing ones only) or all the day's applications with their state. */
    private static IDataset contracts(TradeDesk.Account a, boolean standingOnly) {
        DefaultDataset ds = GeneralDesk.list(new String[]{"refpreapply_id", "status", "stock_code", "entrust_amount",
                "entrust_balance", "ref_term", "ref_rate", "init_date", "ret_end_date"},
                new String[]{"编号", "状态", "代码", "数量", "金额", "期限(天)", "费率(%)", "日期", "到期日"});
        synchronized (OtherDesk.class) {
            java.util.Set<String> recorded = new java.util.HashSet<String>();
            for (String[] r : records(a)) {
                boolean stands = standing(a, r[0]);
                recorded.add(r[0]);
                if (stands || !standingOnly) {
                    TradeDesk.row(ds, r[0], stands ? "已成交" : "已撤销", r[1], r[2], r[3], r[4], r[5], r[6], r[7]);
                }
            }
            // applications the account holds from before (no term recorded)
            for (java.util.Map.Entry<String, String[]> e : OtherDesk.book(a).preapplies.entrySet()) {
                String[] v = e.getValue();
                if (!recorded.contains(e.getKey())) {
                    TradeDesk.row(ds, e.getKey(), "已成交", v[0], v[1], v[2], "", "", "", "");
                }
            }
        }
        return ds;
    }

    /** A securities loan: entrust and contract at once. */
    static final class Loan {
        final String no;
        final String code;
        final String exchange;
        final String account;
        final long amount;
        final String rate;
        final String date = GeneralDesk.today();
        int term;
        String endDate;
        /** "" while it runs, else how it ended (withdrawn, returned early on a day) */
        String ended = "";

        Loan(String no, String code, String exchange, String account, long amount, int term, String rate) {
            this.no = no;
            this.code = code;
            this.exchange = exchange;
            this.account = account;
            this.amount = amount;
            this.term = term;
            this.rate = rate;
            this.endDate = GeneralDesk.plusDays(date, term);
        }
    }

    private static final java.util.Map<String, java.util.List<Loan>> LOANS = new java.util.HashMap<String, java.util.List<Loan>>();

    private static synchronized java.util.List<Loan> loans(TradeDesk.Account a) {
        java.util.List<Loan> l = LOANS.get(a.fundAccount);
        if (l == null) {
            l = new java.util.ArrayList<Loan>();
            LOANS.put(a.fundAccount, l);
        }
        return l;
    }

    private static synchronized Loan running(TradeDesk.Account a, String no) throws TradeDesk.Failure {
        for (Loan l : loans(a)) {
            if (l.no.equals(no) && l.ended.length() == 0) {
                return l;
            }
        }
        throw new TradeDesk.Failure("-85", "合约不存在或已了结");
    }

    private static long free(TradeDesk.Account a, String code) {
        TradeDesk.Position p = a.positions.get(code);
        return p == null ? 0 : p.amount - p.frozen;
    }

    private static void registerLending() {
        TradeDesk.register(103, 9050, new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                TradeDesk.Account a = desk.account(req);
                DefaultDataset ds = TradeDesk.table("enable_amount");
                synchronized (RefinanceDesk.class) {
                    TradeDesk.row(ds, free(a, TradeDesk.str(req, "stock_code")));
                }
                return ds;
            }
        });
        TradeDesk.register(103, 9051, new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                TradeDesk.Account a = desk.account(req);
                String code = TradeDesk.str(req, "stock_code");
                GeneralDesk.last(desk, code);
                long amount;
                int term;
                try {
                    amount = Long.parseLong(TradeDesk.str(req, "entrust_amount"));
                    term = Integer.parseInt(TradeDesk.str(req, "ref_term"));
                } catch (NumberFormatException e) {
                    throw new TradeDesk.Failure("-56", "委托数量或期限不正确");
                }
                synchronized (RefinanceDesk.class) {
                    if (amount <= 0 || amount > free(a, code)) {
                        throw new TradeDesk.Failure("-59", "可出借数量不足");
                    }
                    a.positions.get(code).frozen += amount;
                    Loan l = new Loan("L" + nextNo++, code, TradeDesk.str(req, "exchange_type"), TradeDesk.str(req, "stock_account"),
                            amount, term, TradeDesk.str(req, "ref_rate"));
                    loans(a).add(l);
                    DefaultDataset ds = TradeDesk.table("entrust_no", "error_no");
                    TradeDesk.row(ds, l.no, "0");
                    return ds;
                }
            }
        });
        TradeDesk.register(103, 9055, new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                return lending(desk.account(req), "", false);
            }
        });
        TradeDesk.register(103, 9056, new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                return lending(desk.account(req), TradeDesk.str(req, "compact_id"), true);
            }
        });
        TradeDesk.register(103, 9052, new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                return end(desk.account(req), TradeDesk.str(req, "entrust_no"), "已撤单");
            }
        });
        TradeDesk.register(103, 9053, new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                String day = TradeDesk.str(req, "preend_date");
                if (!day.matches("[0-9]{8}")) {
                    throw new TradeDesk.Failure("-86", "提前归还日期不正确");
                }
                return end(desk.account(req), TradeDesk.str(req, "compact_id"), "提前归还" + day);
            }
        });
        TradeDesk.register(103, 9054, new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                TradeDesk.Account a = desk.account(req);
                synchronized (RefinanceDesk.class) {
                    Loan l = running(a, TradeDesk.str(req, "compact_id"));
                    if (!("Z" + l.no).equals(TradeDesk.str(req, "oppcsfc_compact_id"))) {
                        throw new TradeDesk.Failure("-87", "对手方证金合约编号不符");
                    }
                    l.endDate = GeneralDesk.plusDays(l.endDate, l.term);
                    DefaultDataset ds = TradeDesk.table("entrust_no", "error_no");
                    TradeDesk.row(ds, "E" + nextNo++, "0");
                    return ds;
                }
            }
        });
    }

    /** The running loans as entrusts (9055) or as contracts (9056, one when named; a named one is a plain row). */
    private static synchronized IDataset lending(TradeDesk.Account a, String only, boolean contracts) {
        String[] columns = {"entrust_no", "compact_id", "stock_code", "compact_amount", "entrust_amount", "ref_term", "ref_rate",
                "init_date", "ret_end_date", "oppcsfc_compact_id", "exchange_type", "stock_account", "allot_no"};
        DefaultDataset ds = only.length() > 0 ? TradeDesk.table(columns) : GeneralDesk.list(columns,
                new String[]{contracts ? null : "委托编号", contracts ? "合约编号" : null, "代码", contracts ? "合约数量" : null,
                        contracts ? null : "委托数量", "期限(天)", "费率(%)", "日期", "到期日", "证金合约编号"});
        for (Loan l : loans(a)) {
            if (l.ended.length() == 0 && (only.length() == 0 || only.equals(l.no))) {
                TradeDesk.row(ds, l.no, l.no, l.code, l.amount, l.amount, l.term, l.rate, l.date, l.endDate, "Z" + l.no, l.exchange,
                        l.account, l.no);
            }
        }
        return ds;
    }

    /** Ends a running loan: its shares come free. */
    private static synchronized IDataset end(TradeDesk.Account a, String no, String how) throws TradeDesk.Failure {
        Loan l = running(a, no);
        l.ended = how;
        TradeDesk.Position p = a.positions.get(l.code);
        p.frozen -= Math.min(p.frozen, l.amount);
        DefaultDataset ds = TradeDesk.table("entrust_no", "error_no");
        TradeDesk.row(ds, "R" + nextNo++, "0");
        return ds;
    }

    /** The most shares of a stock the line still covers at its last price, whole lots. */
    private static long highAmount(TradeDesk desk, TradeDesk.Account a, String code) throws TradeDesk.Failure {
        double last = GeneralDesk.last(desk, code);
        return (long) (left(a) / last / 100) * 100;
    }

    private static final java.util.Map<String, java.util.Map<String, Double>> APPLIED = new java.util.HashMap<String, java.util.Map<String, Double>>();

    /** The account's money applications (guarded by OtherDesk's lock, as its pre-applications are). */
    private static java.util.Map<String, Double> applied(TradeDesk.Account a) {
        java.util.Map<String, Double> m = APPLIED.get(a.fundAccount);
        if (m == null) {
            m = new java.util.HashMap<String, Double>();
            APPLIED.put(a.fundAccount, m);
        }
        return m;
    }

    /** The line less the money applications still standing (a cancel through 9017 frees them). */
    private static double left(TradeDesk.Account a) {
        double used = 0;
        synchronized (OtherDesk.class) {
            for (java.util.Map.Entry<String, Double> e : applied(a).entrySet()) {
                used += OtherDesk.book(a).preapplies.containsKey(e.getKey()) ? e.getValue() : 0;
            }
        }
        return LINE - used;
    }
}
