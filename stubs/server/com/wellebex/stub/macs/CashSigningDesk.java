package com.wellebex.stub.macs;

import com.wellebex.armo.t2sdk.dataset.impl.DefaultDataset;
import com.wellebex.armo.t2sdk.interfaces.share.dataset.IDataset;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The stand-in's cash-product signings of funds other than OtherDesk's cash fund (970001), per
 * account: the configured cash fund (param cash_fund_code, the cash settings page 1-21-17-8) is
 * signed by 7475 with its fund_code, listed by 7470 (asked with its code, or with none after the
 * cash fund's row) and cancelled by 7476. 7476 of the cash fund itself marks its signing
 * cancelled (status "4", as 7475 does). The wallet opened on a product (10478) signs it the same way.
 * Requests for the cash fund go on to OtherDesk.
 */
public final class CashSigningDesk {

    private static boolean installed;
    /** fund account to fund code to {fund_company, ofcash_balance} */
    private static final Map<String, Map<String, String[]>> SIGNED = new HashMap<String, Map<String, String[]>>();

    private CashSigningDesk() {
    }

    private static synchronized Map<String, String[]> signed(TradeDesk.Account a) {
        Map<String, String[]> s = SIGNED.get(a.fundAccount);
        if (s == null) {
            s = new LinkedHashMap<String, String[]>();
            SIGNED.put(a.fundAccount, s);
        }
        return s;
    }

    private static boolean cashFund(String code) {
        return code.length() == 0 || OtherDesk.CASH_FUND.equals(code);
    }

    /** Registers the services over OtherDesk's (install after it); once per JVM. */
    public static synchronized void install() {
        if (installed) {
            return;
        }
        installed = true;
        final TradeDesk.Service list = TradeDesk.service(103, 7470);
        TradeDesk.register(103, 7470, new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                String code = TradeDesk.str(req, "fund_code");
                TradeDesk.Account a = desk.account(req);
                DefaultDataset ds = (DefaultDataset) list.answer(req, desk);
                if (code.length() > 0 && !cashFund(code)) {
                    ds = TradeDesk.table("fund_code", "fund_company", "ofcashacct_status", "ofcash_balance",
                            "stock_account", "trans_account", "ofcash_status", "reserve_amount", "deadline", "entrust_no", "end_date");
                }
                synchronized (CashSigningDesk.class) {
                    for (Map.Entry<String, String[]> e : signed(a).entrySet()) {
                        if (code.length() > 0 && !code.equals(e.getKey())) {
                            continue;
                        }
                        String[] v = e.getValue();
                        TradeDesk.row(ds, e.getKey(), v[0], "0", v[1], "A10001", "T" + a.fundAccount, "0", v[1], "0",
                                "R" + a.fundAccount, "0");
                    }
                }
                return ds;
            }
        });
        final TradeDesk.Service sign = TradeDesk.service(103, 7475);
        TradeDesk.register(103, 7475, new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                String code = TradeDesk.str(req, "fund_code");
                if (cashFund(code)) {
                    return sign.answer(req, desk);
                }
                FundDesk.Product p = FundDesk.PRODUCTS.get(code);
                if (p == null) {
                    throw new TradeDesk.Failure("-71", "基金代码不存在");
                }
                String balance = TradeDesk.str(req, "ofcash_balance");
                synchronized (CashSigningDesk.class) {
                    if ("4".equals(TradeDesk.str(req, "ofcash_status"))) {
                        signed(desk.account(req)).remove(code);
                    } else {
                        signed(desk.account(req)).put(code, new String[]{p.company, balance.length() == 0 ? "0" : balance});
                    }
                }
                return serial();
            }
        });
        // the wallet opened on a product with its kept amount (10478, FundDesk) signs the product: 7470 lists it
        final TradeDesk.Service open = TradeDesk.service(103, 10478);
        TradeDesk.register(103, 10478, new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                String code = TradeDesk.str(req, "prod_code");
                FundDesk.Product p = FundDesk.PRODUCTS.get(code);
                if (p == null && !cashFund(code)) {
                    throw new TradeDesk.Failure("-71", "基金代码不存在");
                }
                IDataset reply = open.answer(req, desk);
                TradeDesk.Account a = desk.account(req);
                if (cashFund(code)) {
                    synchronized (OtherDesk.class) {
                        OtherDesk.book(a).signStatus = "0";
                    }
                } else {
                    synchronized (CashSigningDesk.class) {
                        signed(a).put(code, new String[]{p.company, TradeDesk.str(req, "prodcash_balance")});
                    }
                }
                return reply;
            }
        });
        TradeDesk.register(103, 7476, new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                String code = TradeDesk.str(req, "fund_code");
                TradeDesk.Account a = desk.account(req);
                if (cashFund(code)) {
                    synchronized (OtherDesk.class) {
                        OtherDesk.book(a).signStatus = "4";
                    }
                } else {
                    synchronized (CashSigningDesk.class) {
                        if (signed(a).remove(code) == null) {
                            throw new TradeDesk.Failure("-94", "该产品未签约");
                        }
                    }
                }
                return serial();
            }
        });
    }

    private static int nextNo = 9801;

    private static synchronized DefaultDataset serial() {
        DefaultDataset ds = TradeDesk.table("serial_no");
        TradeDesk.row(ds, nextNo++);
        return ds;
    }
}
