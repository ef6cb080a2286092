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
 * The stand-in's Shenzhen quoted repo (报价回购, pages 1-21-12-x): a cash order (103/28513) puts
 * money of the account into the repo product under a serial number, 28514 lists the account's
 * serials, 28520 lists them for buy-back, 28518 buys part or all of a serial back early (the money
 * returns to the account), 28521 books a buy-back date (pre-type 1 cancels the booking), 28512
 * lists the bookings and 28519 the serials. Lists carry the two header rows the pages read.
 */
public final class SzRepoDesk {

    static final String CODE = "131990";
    static final String NAME = "深报价回购";

    static final class Serial {
        final String no;
        final String date;
        double balance;
        String preDate = "";

        Serial(String no, String date, double balance) {
            this.no = no;
            this.date = date;
            this.balance = balance;
        }
    }

    private static final Map<String, List<Serial>> SERIALS = new HashMap<String, List<Serial>>();
    private static int nextNo = 6001;
    private static boolean installed;

    private SzRepoDesk() {
    }

    /** The account's serials (created on first use). */
    static synchronized List<Serial> serials(TradeDesk.Account a) {
        List<Serial> list = SERIALS.get(a.fundAccount);
        if (list == null) {
            list = new ArrayList<Serial>();
            SERIALS.put(a.fundAccount, list);
        }
        return list;
    }

    /** Registers the services with the TradeDesk; once per JVM. */
    public static synchronized void install() {
        if (installed) {
            return;
        }
        installed = true;
        TradeDesk.register(103, 28513, new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                TradeDesk.Account a = desk.account(req);
                double balance = amount(req);
                synchronized (SzRepoDesk.class) {
                    if (balance > a.cash - a.frozen) {
                        throw new TradeDesk.Failure("-60", "可用资金不足");
                    }
                    a.cash -= balance;
                    Serial s = new Serial(String.valueOf(nextNo++), today(), balance);
                    serials(a).add(s);
                    DefaultDataset ds = TradeDesk.table("serial_no");
                    TradeDesk.row(ds, s.no);
                    return ds;
                }
            }
        });
        TradeDesk.Service list = new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                TradeDesk.Account a = desk.account(req);
                DefaultDataset ds = GeneralDesk.list(new String[]{"component_code", "component_name", "entrust_balance",
                        "entrust_date", "serial_no", "exchange_type", "stock_account", "pre_date", "fund_account"},
                        new String[]{"产品代码", "产品名称", "金额", "委托日期", "流水号"});
                synchronized (SzRepoDesk.class) {
                    for (Serial s : serials(a)) {
                        if (s.balance > 0) {
                            TradeDesk.row(ds, CODE, NAME, money(s.balance), s.date, s.no, "2", "0" + a.fundAccount,
                                    s.preDate, a.fundAccount);
                        }
                    }
                }
                return ds;
            }
        };
        TradeDesk.register(103, 28514, list);
        // 28512 the booked buy-backs (1-21-12-3), 28519 the serials that may be withdrawn (1-21-12-4)
        for (final int fid : new int[]{28512, 28519}) {
            TradeDesk.register(103, fid, new TradeDesk.Service() {
                public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                    TradeDesk.Account a = desk.account(req);
                    DefaultDataset ds = GeneralDesk.list(new String[]{"entrust_no", "component_name", "enable_balance",
                            "entrust_balance", "pre_date", "entrust_date", "exchange_type", "stock_account"},
                            fid == 28512 ? new String[]{"流水号", "产品名称", "预约金额", "", "预约日期"}
                                    : new String[]{"流水号", "产品名称", "", "金额", "", "委托日期"});
                    synchronized (SzRepoDesk.class) {
                        for (Serial s : serials(a)) {
                            if (s.balance > 0 && (fid == 28519 || s.preDate.length() > 0)) {
                                TradeDesk.row(ds, s.no, NAME, money(s.balance), money(s.balance), s.preDate, s.date, "2",
                                        "0" + a.fundAccount);
                            }
                        }
                    }
                    return ds;
                }
            });
        }
        TradeDesk.register(103, 28520, list);
        TradeDesk.register(103, 28518, new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                TradeDesk.Account a = desk.account(req);
                double balance = amount(req);
                synchronized (SzRepoDesk.class) {
                    Serial s = find(a, TradeDesk.str(req, "serial_no"));
                    if (balance > s.balance + 0.001) {
                        throw new TradeDesk.Failure("-62", "购回金额超过可购回金额");
                    }
                    s.balance -= balance;
                    a.cash += balance;
                    DefaultDataset ds = TradeDesk.table("entrust_no");
                    TradeDesk.row(ds, String.valueOf(nextNo++));
                    return ds;
                }
            }
        });
        TradeDesk.register(103, 28521, new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                TradeDesk.Account a = desk.account(req);
                double balance = amount(req);
                synchronized (SzRepoDesk.class) {
                    Serial s = find(a, TradeDesk.str(req, "serial_no"));
                    if ("1".equals(TradeDesk.str(req, "qrp_pre_type"))) {
                        // pre-type 1 cancels the booking (1-21-12-3)
                        if (s.preDate.length() == 0) {
                            throw new TradeDesk.Failure("-63", "该流水没有预约购回");
                        }
                        s.preDate = "";
                    } else if (balance > s.balance + 0.001) {
                        throw new TradeDesk.Failure("-62", "购回金额超过可购回金额");
                    } else {
                        s.preDate = TradeDesk.str(req, "pre_date");
                    }
                    DefaultDataset ds = TradeDesk.table("serial_no");
                    TradeDesk.row(ds, s.no);
                    return ds;
                }
            }
        });
    }

    private static Serial find(TradeDesk.Account a, String no) throws TradeDesk.Failure {
        for (Serial s : serials(a)) {
            if (s.no.equals(no) && s.balance > 0) {
                return s;
            }
        }
        throw new TradeDesk.Failure("-61", "流水号不存在");
    }

    private static double amount(IDataset req) throws TradeDesk.Failure {
        try {
            double v = Double.parseDouble(TradeDesk.str(req, "entrust_balance"));
            if (v > 0) {
                return v;
            }
        } catch (NumberFormatException e) {
            // refused below
        }
        throw new TradeDesk.Failure("-59", "委托金额错误");
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    private static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }
}
