/*
 * Registers credit, depositary-receipt and rights services with TradeDesk once per JVM, most
 * through on, which wraps a service so that a null answer falls through to whatever was registered
 * earlier for the same subsystem and function. Static maps keyed by fund account hold the signed
 * rights and the CDR subscriptions, and one counter numbers the 771, signing and subscription
 * replies. The 407 answer sets the PLAIN thread-local before asking the desk's own 103/407, so
 * that nested call gets null from this wrapper and reaches the earlier handler, then appends the
 * signed rights.
 */
package com.wellebex.stub.macs;

import com.wellebex.armo.t2sdk.dataset.impl.DefaultDataset;
import com.wellebex.armo.t2sdk.interfaces.share.dataset.IDataset;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The stand-in's answers for the credit lists, the margin risk analysis and the STAR/CDR check:
 * 112/715 financing securities, 716 short-selling securities and 714 collateral securities (the
 * book's A shares, all of which the stand-in's margin business takes; list form for the list
 * screens' custom query); 112/28027 the risk analysis computed from the account's holdings against
 * the desk's other accounts; 105 the class of the new issues and of a depositary-receipt issue of
 * its own (stock type d, sub type "!"), which 104/217, 107, 28763 and 28761 also serve; 407 holder
 * rights with "C" (CDR) or "E" (innovative enterprises) once the client signed that risk
 * disclosure (28943 / 28945). The margin account's lists from GeneralDesk's book: 730 all its
 * contracts, 731 its credit agreement, 724 its lines (used and left), 727 the shares it may borrow,
 * 788 its short contracts, 412 its money changes; 771 extends contracts by six months. Requests a
 * service leaves (null) go on to the answer before it.
 */
public final class CreditDesk {

    /** The depositary-receipt issue: code, name, exchange, price, most shares, stock type, sub type, unit. */
    static final String[] CDR_ISSUE = {"732901", "汇通存托", "1", "20.00", "5000", "d", "!", "1"};

    /** Rights signed per fund account ("C", "E"). */
    private static final Map<String, String> SIGNED = new HashMap<String, String>();
    /** CDR subscriptions per fund account (shares). */
    private static final Map<String, List<Long>> SUBSCRIBED = new HashMap<String, List<Long>>();
    private static final ThreadLocal<Boolean> PLAIN = new ThreadLocal<Boolean>();
    private static int nextNo = 8001;
    private static boolean installed;

    private CreditDesk() {
    }

    /** The CDR subscriptions an account made (for tests). */
    public static synchronized List<Long> cdrSubscriptions(String fundAccount) {
        List<Long> l = SUBSCRIBED.get(fundAccount);
        return l == null ? new ArrayList<Long>() : new ArrayList<Long>(l);
    }

    /** Registers the services with the TradeDesk; once per JVM. */
    public static synchronized void install() {
        if (installed) {
            return;
        }
        installed = true;
        registerLists();
        registerAccountLists();
        on(112, 28027, new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                return riskAnalysis(desk, desk.account(req));
            }
        });
        on(104, 217, new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) {
                if (!CDR_ISSUE[0].equals(TradeDesk.str(req, "code"))) {
                    return null;
                }
                DefaultDataset ds = TradeDesk.table("stock_code", "stock_name", "stock_type", "exchange_type");
                TradeDesk.row(ds, CDR_ISSUE[0], CDR_ISSUE[1], 0x1101, CDR_ISSUE[2]);
                return ds;
            }
        });
        for (int sub : new int[]{103, 112}) {
            on(sub, 105, new TradeDesk.Service() {
                public IDataset answer(IDataset req, TradeDesk desk) {
                    String code = TradeDesk.str(req, "stock_code");
                    String[] issue = CDR_ISSUE[0].equals(code) ? CDR_ISSUE : GeneralDesk.issue(code);
                    if (issue == null) {
                        return null;
                    }
                    DefaultDataset ds = TradeDesk.table("stock_code", "stock_name", "stock_type", "sub_stock_type", "exchange_type");
                    TradeDesk.row(ds, issue[0], issue[1], issue[5], issue[6], issue[2]);
                    return ds;
                }
            });
            on(sub, 407, new TradeDesk.Service() {
                public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                    return rights(desk, req);
                }
            });
            for (final String right : new String[]{"C", "E"}) {
                on(sub, "C".equals(right) ? 28943 : 28945, new TradeDesk.Service() {
                    public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                        return sign(desk.account(req), right);
                    }
                });
            }
            on(sub, 107, new TradeDesk.Service() {
                public IDataset answer(IDataset req, TradeDesk desk) {
                    if (!CDR_ISSUE[0].equals(TradeDesk.str(req, "stock_code"))) {
                        return null;
                    }
                    DefaultDataset ds = TradeDesk.table("stock_code", "stock_name", "exchange_type", "last_price", "high_amount");
                    TradeDesk.row(ds, CDR_ISSUE[0], CDR_ISSUE[1], CDR_ISSUE[2], CDR_ISSUE[3], CDR_ISSUE[4]);
                    return ds;
                }
            });
            on(sub, 28763, new TradeDesk.Service() {
                public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                    if (!CDR_ISSUE[0].equals(TradeDesk.str(req, "stock_code"))) {
                        return null;
                    }
                    TradeDesk.Account a = desk.account(req);
                    DefaultDataset ds = TradeDesk.table("enable_amount", "enable_balance", "self_balance", "ipo_balance");
                    TradeDesk.row(ds, CDR_ISSUE[4], money(a.cash - a.frozen), money(a.cash - a.frozen), "0.00");
                    return ds;
                }
            });
            on(sub, 28761, new TradeDesk.Service() {
                public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                    if (!CDR_ISSUE[0].equals(TradeDesk.str(req, "stock_code"))) {
                        return null;
                    }
                    return subscribe(desk.account(req), TradeDesk.str(req, "entrust_amount"));
                }
            });
        }
    }

    /** Adds a service; what it leaves (null) goes on to the answer registered before it, if any. */
    private static void on(int sub, int fid, final TradeDesk.Service mine) {
        final TradeDesk.Service earlier = TradeDesk.service(sub, fid);
        TradeDesk.register(sub, fid, new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                IDataset answer = mine.answer(req, desk);
                return answer != null || earlier == null ? answer : earlier.answer(req, desk);
            }
        });
    }

    /** The list screens (custom query): one row per A share of the book, after the two header rows. */
    private static void registerLists() {
        final String[][] lists = {
                {"715", "fin_status", "融资状态"},
                {"716", "slo_status", "融券状态"},
                {"714", "assure_status", "担保状态"}};
        for (final String[] l : lists) {
            TradeDesk.registerFormatted(112, Integer.parseInt(l[0]), new TradeDesk.Service() {
                public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                    desk.account(req);
                    String code = TradeDesk.str(req, "stock_code");
                    DefaultDataset ds = GeneralDesk.list(new String[]{"stock_code", "stock_name", "exchange_type", l[1]},
                            new String[]{"证券代码", "证券名称", "市场", l[2]});
                    for (QuoteBook.Stock s : desk.getBook().all()) {
                        int market = s.codeInfo.getCodeType() & 0xFF00;
                        if (s.isIndex() || (market != 0x1100 && market != 0x1200)
                                || (code.length() > 0 && !code.equals(s.codeInfo.getCode()))) {
                            continue;
                        }
                        // status "0": normal
                        TradeDesk.row(ds, s.codeInfo.getCode(), s.name, market == 0x1100 ? "1" : "2", "0");
                    }
                    return ds;
                }
            });
        }
    }

    /** The margin account's own lists and the contract extension, from GeneralDesk's book. */
    private static void registerAccountLists() {
        on(112, 730, new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                return GeneralDesk.contractList(desk.account(req), req);
            }
        });
        on(112, 788, new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                return GeneralDesk.contracts(desk.account(req), "1", false, "");
            }
        });
        on(112, 731, new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                TradeDesk.Account a = desk.account(req);
                DefaultDataset ds = GeneralDesk.list(new String[]{"contract_id", "fund_account", "fin_max_quota", "slo_max_quota",
                        "apply_quota", "contract_status"}, new String[]{"合同编号", "资金账号", "融资额度", "融券额度", "申请额度", "状态"});
                synchronized (GeneralDesk.class) {
                    String applied = GeneralDesk.book(a).lineApplied;
                    TradeDesk.row(ds, "XY" + a.fundAccount, a.fundAccount, money(GeneralDesk.CREDIT_LINE), money(GeneralDesk.CREDIT_LINE),
                            applied.length() == 0 ? "--" : applied, "正常");
                }
                return ds;
            }
        });
        on(112, 724, new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                TradeDesk.Account a = desk.account(req);
                DefaultDataset ds = GeneralDesk.list(new String[]{"quota_type", "max_quota", "used_quota", "enable_quota"},
                        new String[]{"额度类型", "授信额度", "已用额度", "可用额度"});
                synchronized (GeneralDesk.class) {
                    GeneralDesk.Book b = GeneralDesk.book(a);
                    double left = GeneralDesk.CREDIT_LINE - GeneralDesk.used(b);
                    TradeDesk.row(ds, "融资额度", money(GeneralDesk.CREDIT_LINE), money(b.financeDebt),
                            money(GeneralDesk.CREDIT_LINE - b.financeDebt));
                    TradeDesk.row(ds, "融券额度", money(GeneralDesk.CREDIT_LINE), money(GeneralDesk.used(b) - b.financeDebt), money(left));
                }
                return ds;
            }
        });
        on(112, 727, new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                TradeDesk.Account a = desk.account(req);
                double left;
                synchronized (GeneralDesk.class) {
                    left = GeneralDesk.CREDIT_LINE - GeneralDesk.used(GeneralDesk.book(a));
                }
                DefaultDataset ds = GeneralDesk.list(new String[]{"stock_code", "stock_name", "exchange_type", "enable_amount", "slo_status"},
                        new String[]{"证券代码", "证券名称", "市场", "可融数量", "融券状态"});
                for (QuoteBook.Stock s : desk.getBook().all()) {
                    int market = s.codeInfo.getCodeType() & 0xFF00;
                    double last = s.last() / (double) QuoteBook.UNIT;
                    if (s.isIndex() || (market != 0x1100 && market != 0x1200) || last <= 0) {
                        continue;
                    }
                    TradeDesk.row(ds, s.codeInfo.getCode(), s.name, market == 0x1100 ? "1" : "2", (long) (left / last / 100) * 100, "0");
                }
                return ds;
            }
        });
        on(112, 412, new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                TradeDesk.Account a = desk.account(req);
                DefaultDataset ds = GeneralDesk.list(new String[]{"business_date", "business_name", "stock_code", "occur_balance",
                        "post_balance"}, new String[]{"日期", "业务", "代码", "发生金额", "资金余额"});
                synchronized (GeneralDesk.class) {
                    for (String[] f : GeneralDesk.book(a).cashFlow) {
                        TradeDesk.row(ds, (Object[]) f);
                    }
                }
                return ds;
            }
        });
        // 771: debit_str lists the contracts, "init_date,exchange_type,serial_no,debit_type|" each
        on(112, 771, new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                TradeDesk.Account a = desk.account(req);
                synchronized (GeneralDesk.class) {
                    List<GeneralDesk.Contract> chosen = new ArrayList<GeneralDesk.Contract>();
                    for (String one : TradeDesk.str(req, "debit_str").split("\\|")) {
                        String[] f = one.split(",");
                        GeneralDesk.Contract found = null;
                        for (GeneralDesk.Contract c : GeneralDesk.book(a).contracts) {
                            found = f.length > 2 && c.no.equals(f[2]) ? c : found;
                        }
                        if (found == null || !"0".equals(found.postponed)) {
                            throw new TradeDesk.Failure("-78", "合约不存在或已展期");
                        }
                        chosen.add(found);
                    }
                    for (GeneralDesk.Contract c : chosen) {
                        c.endDate = GeneralDesk.plusDays(c.endDate, 182);
                        c.postponed = "1";
                    }
                    DefaultDataset ds = TradeDesk.table("serial_no", "error_no", "error_info");
                    TradeDesk.row(ds, "E" + nextNo++, "0", "");
                    return ds;
                }
            }
        });
    }

    /** The desk's holder accounts, with the rights the client signed added. */
    static IDataset rights(TradeDesk desk, IDataset req) throws TradeDesk.Failure {
        if (Boolean.TRUE.equals(PLAIN.get())) {
            return null;
        }
        String signed;
        synchronized (CreditDesk.class) {
            signed = SIGNED.get(desk.account(req).fundAccount);
        }
        IDataset plain;
        PLAIN.set(Boolean.TRUE);
        try {
            plain = desk.handle(103, 407, req);
        } finally {
            PLAIN.remove();
        }
        if (signed == null) {
            return plain;
        }
        DefaultDataset ds = TradeDesk.table("exchange_type", "stock_account", "main_flag", "holder_rights");
        for (int r = 1; r <= plain.getRowCount(); r++) {
            plain.locateLine(r);
            String rights = plain.getString("holder_rights");
            TradeDesk.row(ds, plain.getString("exchange_type"), plain.getString("stock_account"), plain.getString("main_flag"),
                    (rights == null ? "" : rights) + signed);
        }
        return ds;
    }

    static synchronized IDataset sign(TradeDesk.Account a, String right) {
        String had = SIGNED.get(a.fundAccount);
        if (had == null || !had.contains(right)) {
            SIGNED.put(a.fundAccount, (had == null ? "" : had) + right);
        }
        DefaultDataset ds = TradeDesk.table("serial_no", "error_no");
        TradeDesk.row(ds, "R" + nextNo++, "0");
        return ds;
    }

    static synchronized IDataset subscribe(TradeDesk.Account a, String amountText) throws TradeDesk.Failure {
        long amount;
        try {
            amount = (long) Double.parseDouble(amountText);
        } catch (NumberFormatException e) {
            throw new TradeDesk.Failure("-70", "申购数量不正确");
        }
        if (amount <= 0 || amount > Long.parseLong(CDR_ISSUE[4])) {
            throw new TradeDesk.Failure("-70", "申购数量超过申购上限");
        }
        List<Long> l = SUBSCRIBED.get(a.fundAccount);
        if (l == null) {
            l = new ArrayList<Long>();
            SUBSCRIBED.put(a.fundAccount, l);
        }
        l.add(amount);
        DefaultDataset ds = TradeDesk.table("entrust_no");
        TradeDesk.row(ds, nextNo++);
        return ds;
    }

    /**
     * An account's holding figures: stop-loss (mean loss of the losing holdings over their cost),
     * concentration (largest holding over all holdings), days held (the stand-in keeps one trading
     * day: 1 while anything is held), win rate (holdings above cost) and profit/loss ratio (gains
     * over losses; 0 without a loss).
     */
    static double[] figures(TradeDesk desk, TradeDesk.Account a) {
        double total = 0;
        double largest = 0;
        double gains = 0;
        double losses = 0;
        double lossRatios = 0;
        int losing = 0;
        int winning = 0;
        int held = 0;
        for (TradeDesk.Position p : a.positions.values()) {
            if (p.amount <= 0) {
                continue;
            }
            double last = desk.getBook().get(p.code).last() / (double) QuoteBook.UNIT;
            double value = last * p.amount;
            held++;
            total += value;
            largest = Math.max(largest, value);
            if (last > p.cost) {
                winning++;
                gains += (last - p.cost) * p.amount;
            } else if (last < p.cost) {
                losing++;
                losses += (p.cost - last) * p.amount;
                lossRatios += (p.cost - last) / p.cost;
            }
        }
        return new double[]{losing == 0 ? 0 : lossRatios / losing, total == 0 ? 0 : largest / total, held == 0 ? 0 : 1,
                held == 0 ? 0 : winning / (double) held, losses == 0 ? 0 : gains / losses};
    }

    /** 28027: the figures and, for each, the share of the desk's other accounts this one does better than. */
    static IDataset riskAnalysis(TradeDesk desk, TradeDesk.Account a) {
        double[] mine = figures(desk, a);
        // better is: a smaller stop-loss, a smaller concentration, longer holding, higher win and profit ratios
        int[] sign = {-1, -1, 1, 1, 1};
        int[] beaten = new int[5];
        int others = 0;
        for (TradeDesk.Account o : desk.accounts()) {
            if (o == a) {
                continue;
            }
            others++;
            double[] theirs = figures(desk, o);
            for (int i = 0; i < 5; i++) {
                beaten[i] += sign[i] * (mine[i] - theirs[i]) > 0 ? 1 : 0;
            }
        }
        String[] ranking = new String[5];
        for (int i = 0; i < 5; i++) {
            ranking[i] = String.format(Locale.US, "%.4f", others == 0 ? 0 : beaten[i] / (double) others);
        }
        DefaultDataset ds = TradeDesk.table("update_date", "av_spring_price", "av_spring_price_ranking", "av_conc_ratio",
                "av_conc_ratio_ranking", "av_hold_period", "av_hold_period_ranking", "success_ratio", "success_ratio_ranking",
                "profit_ratio", "profit_ratio_ranking");
        TradeDesk.row(ds, new SimpleDateFormat("yyyyMM", Locale.US).format(new Date()), figure(mine[0]), ranking[0], figure(mine[1]),
                ranking[1], figure(mine[2]), ranking[2], figure(mine[3]), ranking[3], figure(mine[4]), ranking[4]);
        return ds;
    }

    private static String figure(double v) {
        return String.format(Locale.US, "%.4f", v);
    }

    private static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }
}
