package com.wellebex.stub.macs;

import com.wellebex.armo.t2sdk.dataset.impl.DefaultDataset;
import com.wellebex.armo.t2sdk.interfaces.share.dataset.IDataset;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The stand-in's OTC reservations (1-21-21-1-23 to -26) of FundDesk's OTC products (TA "CZ"): 10070 lists
 * the products one may reserve (prod_type "5"; one product's when prod_code is given), 10071 / 10072 reserve a
 * subscription / purchase of an amount of money for the product's open day (the money is frozen until then),
 * 10073 a redemption of shares held (the shares are kept back), 10074 lists the reservations still open and
 * 10075 cancels one by its allot_no, giving its money or shares back; 10076 lists the products' shares one
 * may still reserve to redeem.
 */
public final class OtcReserveDesk {

    /** A reservation: function, product, money or shares, day asked, and whether it is still open. */
    static final class Reservation {
        final int no;
        final int functionId;
        final FundDesk.Product product;
        final double value;
        final String hopeDate;
        boolean open = true;

        Reservation(int no, int functionId, FundDesk.Product product, double value, String hopeDate) {
            this.no = no;
            this.functionId = functionId;
            this.product = product;
            this.value = value;
            this.hopeDate = hopeDate;
        }
    }

    /** The TA whose products are reserved. */
    static final String TA = "CZ";
    /** The businesses one may reserve: subscription, purchase, redemption. */
    static final String BUSINESSES = "49020,49021,49022";

    private static final Map<TradeDesk.Account, List<Reservation>> RESERVED = new IdentityHashMap<TradeDesk.Account, List<Reservation>>();
    private static int nextNo = 7001;
    private static boolean installed;

    private OtcReserveDesk() {
    }

    /** Registers the services with the TradeDesk; once per JVM. */
    public static synchronized void install() {
        if (installed) {
            return;
        }
        installed = true;
        TradeDesk.register(103, 10070, new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) {
                return products(req);
            }
        });
        TradeDesk.registerFormatted(103, 10070, new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) {
                return GeneralDesk.withTitles(products(req), new String[]{"产品代码", "产品名称", "开放日", "预期收益率"});
            }
        });
        for (final int fid : new int[]{10071, 10072, 10073}) {
            TradeDesk.register(103, fid, new TradeDesk.Service() {
                public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                    return reserve(desk.account(req), fid, req);
                }
            });
        }
        TradeDesk.register(103, 10074, new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                DefaultDataset ds = GeneralDesk.list(new String[]{"allot_no", "prod_code", "prod_name", "entrust_balance",
                        "entrust_amount", "hope_date", "business_name", "prodta_no"},
                        new String[]{"委托编号", "产品代码", "产品名称", "委托金额", "委托份额", "预约日期", "业务"});
                synchronized (OtcReserveDesk.class) {
                    for (Reservation r : reserved(desk.account(req))) {
                        if (r.open) {
                            boolean money = r.functionId != 10073;
                            TradeDesk.row(ds, r.no, r.product.code, r.product.name, money ? money(r.value) : "",
                                    money ? "" : money(r.value), r.hopeDate, name(r.functionId), r.product.company);
                        }
                    }
                }
                return ds;
            }
        });
        TradeDesk.register(103, 10076, new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                TradeDesk.Account a = desk.account(req);
                DefaultDataset ds = GeneralDesk.list(new String[]{"prod_code", "prod_name", "enable_shares", "prodta_no"},
                        new String[]{"产品代码", "产品名称", "可赎回份额"});
                synchronized (OtcReserveDesk.class) {
                    for (Map.Entry<String, Double> e : FundDesk.book(a).shares.entrySet()) {
                        FundDesk.Product p = FundDesk.PRODUCTS.get(e.getKey());
                        if (p != null && TA.equals(p.company) && e.getValue() > 1e-9) {
                            TradeDesk.row(ds, p.code, p.name, money(e.getValue() - kept(a, p)), p.company);
                        }
                    }
                }
                return ds;
            }
        });
        TradeDesk.register(103, 10075, new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                TradeDesk.Account a = desk.account(req);
                String no = TradeDesk.str(req, "allot_no");
                synchronized (OtcReserveDesk.class) {
                    for (Reservation r : reserved(a)) {
                        if (r.open && String.valueOf(r.no).equals(no)) {
                            r.open = false;
                            if (r.functionId != 10073) {
                                a.frozen -= r.value;
                            }
                            return serial(r.no);
                        }
                    }
                }
                throw new TradeDesk.Failure("-63", "预约不存在");
            }
        });
    }

    private static String name(int functionId) {
        return functionId == 10071 ? "预约认购" : functionId == 10072 ? "预约申购" : "预约赎回";
    }

    /** The products one may reserve, of the type and code asked. */
    private static DefaultDataset products(IDataset req) {
        String code = TradeDesk.str(req, "prod_code");
        String type = TradeDesk.str(req, "prod_type");
        DefaultDataset ds = TradeDesk.table("prod_code", "prod_name", "prod_date", "prod_yield", "prodta_no", "prod_type",
                "prodrisk_level", "econtract_flag", "econtract_content", "limit_start", "limit_end", "enable_shares",
                "en_allow_busin");
        if (type.length() > 0 && !"5".equals(type)) {
            return ds;
        }
        String open = FundDesk.openDay();
        String today = GeneralDesk.today();
        for (FundDesk.Product p : FundDesk.PRODUCTS.values()) {
            if (TA.equals(p.company) && (code.length() == 0 || p.code.equals(code))) {
                double yield = FundDesk.YIELDS.containsKey(p.code) ? FundDesk.YIELDS.get(p.code) : 4.2;
                boolean contract = FundDesk.CONTRACTED.contains(p.company);
                TradeDesk.row(ds, p.code, p.name, open, String.format(Locale.US, "%.4f", yield / 100), p.company, "5",
                        p.riskLevel, contract ? "1" : "0", contract ? p.name + "产品合同" : "", today, open,
                        "", BUSINESSES);
            }
        }
        return ds;
    }

    /** A reservation of money (10071 / 10072) or of shares held (10073) for the product's open day. */
    private static IDataset reserve(TradeDesk.Account a, int functionId, IDataset req) throws TradeDesk.Failure {
        FundDesk.Product p = FundDesk.PRODUCTS.get(TradeDesk.str(req, "prod_code"));
        if (p == null || !TA.equals(p.company)) {
            throw new TradeDesk.Failure("-71", "产品代码不存在");
        }
        String hope = TradeDesk.str(req, "hope_date");
        String today = GeneralDesk.today();
        if (functionId == 10071 ? !hope.matches("\\d{8}") || hope.compareTo(today) < 0 || hope.compareTo(FundDesk.openDay()) > 0
                : !FundDesk.openDay().equals(hope)) {
            throw new TradeDesk.Failure("-94", functionId == 10071 ? "预约日期不在认购期内" : "预约日期不是产品开放日");
        }
        double value;
        try {
            value = Double.parseDouble(TradeDesk.str(req, functionId == 10073 ? "entrust_amount" : "entrust_balance"));
        } catch (NumberFormatException e) {
            value = 0;
        }
        if (value <= 0) {
            throw new TradeDesk.Failure("-72", functionId == 10073 ? "赎回份额不正确" : "预约金额不正确");
        }
        synchronized (OtcReserveDesk.class) {
            List<Reservation> list = reserved(a);
            if (functionId == 10073) {
                Double held = FundDesk.book(a).shares.get(p.code);
                if (held == null || kept(a, p) + value > held + 1e-9) {
                    throw new TradeDesk.Failure("-74", "可赎回份额不足");
                }
            } else {
                if (value > a.cash - a.frozen) {
                    throw new TradeDesk.Failure("-58", "可用资金不足");
                }
                a.frozen += value;
            }
            Reservation r = new Reservation(nextNo++, functionId, p, value, hope);
            list.add(r);
            return serial(r.no);
        }
    }

    /** The shares of the product kept back by the redemptions reserved. */
    private static double kept(TradeDesk.Account a, FundDesk.Product p) {
        double kept = 0;
        for (Reservation r : reserved(a)) {
            kept += r.open && r.functionId == 10073 && r.product == p ? r.value : 0;
        }
        return kept;
    }

    private static IDataset serial(int no) {
        DefaultDataset ds = TradeDesk.table("serial_no", "entrust_no", "allot_no");
        TradeDesk.row(ds, no, no, no);
        return ds;
    }

    private static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    private static List<Reservation> reserved(TradeDesk.Account a) {
        List<Reservation> l = RESERVED.get(a);
        if (l == null) {
            l = new ArrayList<Reservation>();
            RESERVED.put(a, l);
        }
        return l;
    }
}
