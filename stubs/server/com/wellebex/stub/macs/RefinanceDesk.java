package com.wellebex.stub.macs;

import com.wellebex.armo.t2sdk.dataset.impl.DefaultDataset;
import com.wellebex.armo.t2sdk.interfaces.share.dataset.IDataset;

/**
 * The stand-in's refinance money pre-application (约定融资, 1-21-22-2-1, subsystem 112): 9011 the
 * highest amount that may be applied for (a fixed line less what is applied already), 9003 the
 * reference rate of a term, 9013 the application, which joins OtherDesk's pre-applications (9018
 * list, 9017 cancel); and the securities pre-application (约定融券, 1-21-22-2-2): 9010 the most
 * shares of a stock the line still covers at its last price, 9014 the application, 9012 the
 * pre-applications as 9018 lists them; 9019 the client's exchange accounts; the special margin
 * queries of the money (740) and the securities (741).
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
        TradeDesk.register(112, 9003, new TradeDesk.Service() {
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
                    DefaultDataset ds = TradeDesk.table("refpreapply_id");
                    TradeDesk.row(ds, id);
                    return ds;
                }
            }
        });
        // 9019 the exchange accounts of the client (ExchangeAccountRequest), a list: the special short sale's
        // list (1-21-22-3-2) and the agreed contracts page (1-21-22-2-8) show it
        TradeDesk.register(112, 9019, new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                TradeDesk.Account a = desk.account(req);
                IDataset holders = desk.handle(103, 407, req);
                // the desk's client number is the fund account (as its login answers)
                DefaultDataset ds = GeneralDesk.list(new String[]{"exchange_type", "stock_account", "client_id", "fund_account"},
                        new String[]{"市场", "股东账号", "客户号", "资金账号"});
                for (int r = 1; r <= holders.getRowCount(); r++) {
                    holders.locateLine(r);
                    TradeDesk.row(ds, holders.getString("exchange_type"), holders.getString("stock_account"),
                            a.fundAccount, a.fundAccount);
                }
                return ds;
            }
        });
        // the special margin queries: 740 the money (1-21-22-3-3): the credit line, what the loans and
        // short contracts use of it, what is left; 741 the securities (1-21-22-3-4): the shares owed
        // on short contracts by code
        TradeDesk.register(112, 740, new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                TradeDesk.Account a = desk.account(req);
                DefaultDataset ds = GeneralDesk.list(new String[]{"money_type", "money_name", "fin_max_quota", "fin_used_quota",
                        "fin_enable_quota"}, new String[]{null, "币种", "专项额度", "已用额度", "可用额度"});
                synchronized (GeneralDesk.class) {
                    double used = GeneralDesk.used(GeneralDesk.book(a));
                    TradeDesk.row(ds, "0", "人民币", money(GeneralDesk.CREDIT_LINE), money(used), money(GeneralDesk.CREDIT_LINE - used));
                }
                return ds;
            }
        });
        TradeDesk.register(112, 741, new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                return GeneralDesk.shortDebts(desk, desk.account(req));
            }
        });
        TradeDesk.register(112, 9012, new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                return desk.handle(112, 9018, req);
            }
        });
    }

    private static String money(double v) {
        return String.format(java.util.Locale.US, "%.2f", v);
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
