package com.wellebex.stub.macs;

import com.wellebex.armo.t2sdk.dataset.impl.DefaultDataset;
import com.wellebex.armo.t2sdk.interfaces.share.dataset.IDataset;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The stand-in's answers for the stock-trading side jobs, from TradeDesk's accounts: funds by
 * currency (405 in the general-query form), the statement (308) and the fund flow (418) computed
 * from the day's deals, the change of a holding's cost price (309), designated trading (302 on
 * Shanghai's registration code 799999, once per account) and warrant exercise (300/302 with
 * entrust_prop "P": a call warrant on 600570 hands in warrants and the strike for the shares).
 */
public final class StockJobsDesk {

    static final String DESIGNATE_CODE = "799999";
    /** The warrant: code, name, underlying, strike price. */
    static final String[] WARRANT = {"580999", "恒电CWB1", "600570", "30.00"};

    private static final Map<String, String> DESIGNATED = new HashMap<String, String>();
    private static final Map<String, Long> WARRANTS = new HashMap<String, Long>();
    private static int nextNo = 6001;
    private static boolean installed;

    private StockJobsDesk() {
    }

    /** The stock account designated for an account (null when none). */
    public static synchronized String designated(String fundAccount) {
        return DESIGNATED.get(fundAccount);
    }

    /** Warrants an account holds (account 10001 starts with 1000). */
    public static synchronized long warrants(String fundAccount) {
        Long n = WARRANTS.get(fundAccount);
        return n != null ? n : "10001".equals(fundAccount) ? 1000 : 0;
    }

    private static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    public static synchronized void install() {
        if (installed) {
            return;
        }
        installed = true;
        TradeDesk.registerFormatted(103, 405, new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                TradeDesk.Account a = desk.account(req);
                double market = 0;
                double income = 0;
                for (TradeDesk.Position p : a.positions.values()) {
                    double last = desk.getBook().get(p.code).last() / (double) QuoteBook.UNIT;
                    market += last * p.amount;
                    income += (last - p.cost) * p.amount;
                }
                DefaultDataset ds = GeneralDesk.list(new String[]{"money_type", "current_balance", "enable_balance",
                        "fetch_balance", "market_value", "asset_balance", "income_balance"},
                        new String[]{"", "资金余额", "可用资金", "可取资金", "证券市值", "总资产", "浮动盈亏"});
                // the stand-in's accounts hold Renminbi only
                TradeDesk.row(ds, "0", money(a.cash), money(a.cash - a.frozen), money(a.cash - a.frozen), money(market),
                        money(a.cash + market), money(income));
                return ds;
            }
        });
        for (int fid : new int[]{308, 418}) {
            TradeDesk.register(103, fid, new TradeDesk.Service() {
                public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                    return flow(desk, desk.account(req));
                }
            });
        }
        TradeDesk.register(103, 309, new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                TradeDesk.Position p = desk.account(req).positions.get(TradeDesk.str(req, "stock_code"));
                if (p == null) {
                    throw new TradeDesk.Failure("-64", "无该证券持仓");
                }
                double cost;
                try {
                    cost = Double.parseDouble(TradeDesk.str(req, "cost_price"));
                } catch (NumberFormatException e) {
                    throw new TradeDesk.Failure("-56", "成本价不正确");
                }
                if (cost <= 0) {
                    throw new TradeDesk.Failure("-56", "成本价不正确");
                }
                p.cost = cost;
                DefaultDataset ds = TradeDesk.table("error_no", "stock_code", "cost_price");
                TradeDesk.row(ds, "0", p.code, money(p.cost));
                return ds;
            }
        });
        final TradeDesk.Service order = TradeDesk.service(103, 302);
        TradeDesk.register(103, 302, new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                String code = TradeDesk.str(req, "stock_code");
                if (DESIGNATE_CODE.equals(code)) {
                    return designate(desk.account(req), TradeDesk.str(req, "stock_account"));
                }
                if ("P".equals(TradeDesk.str(req, "entrust_prop"))) {
                    return exercise(desk, desk.account(req), code, TradeDesk.str(req, "entrust_amount"));
                }
                return order == null ? null : order.answer(req, desk);
            }
        });
        final TradeDesk.Service amount = TradeDesk.service(103, 300);
        TradeDesk.register(103, 300, new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                if (!"P".equals(TradeDesk.str(req, "entrust_prop"))) {
                    return amount == null ? null : amount.answer(req, desk);
                }
                TradeDesk.Account a = desk.account(req);
                DefaultDataset ds = TradeDesk.table("enable_amount");
                TradeDesk.row(ds, WARRANT[0].equals(TradeDesk.str(req, "stock_code")) ? warrants(a.fundAccount) : 0);
                return ds;
            }
        });
        // the MACS code lookup knows the warrant besides the quote book's stocks
        final TradeDesk.Service lookup = TradeDesk.service(104, 217);
        TradeDesk.register(104, 217, new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                String key = TradeDesk.str(req, "code");
                if (key.length() == 0 || !WARRANT[0].startsWith(key)) {
                    return lookup == null ? null : lookup.answer(req, desk);
                }
                DefaultDataset ds = TradeDesk.table("stock_code", "stock_name", "stock_type", "exchange_type");
                TradeDesk.row(ds, WARRANT[0], WARRANT[1], 4353, "1");
                return ds;
            }
        });
    }

    /** 308 statement / 418 fund flow: the day's deals with the cash they moved and the balance after each. */
    static IDataset flow(TradeDesk desk, TradeDesk.Account a) {
        String today = GeneralDesk.today();
        double balance = a.cash;
        for (TradeDesk.Order o : a.orders) {
            balance -= occur(o);
        }
        // six titled columns (a list row shows six cells); the rows are grouped by date
        DefaultDataset ds = GeneralDesk.list(new String[]{"date", "stock_name", "stock_code", "business_name",
                "business_amount", "occur_balance", "post_balance", "business_price", "entrust_bs"},
                new String[]{"", "证券名称", "证券代码", "业务名称", "成交数量", "发生金额", "资金余额"});
        for (TradeDesk.Order o : a.orders) {
            if (o.dealAmount <= 0) {
                continue;
            }
            balance += occur(o);
            TradeDesk.row(ds, today, desk.getBook().get(o.code).name, o.code, "1".equals(o.bs) ? "证券买入" : "证券卖出",
                    o.dealAmount, money(occur(o)), money(balance), money(o.dealPrice), o.bs);
        }
        return ds;
    }

    private static double occur(TradeDesk.Order o) {
        return ("1".equals(o.bs) ? -1 : 1) * o.dealPrice * o.dealAmount;
    }

    private static synchronized IDataset designate(TradeDesk.Account a, String stockAccount) throws TradeDesk.Failure {
        if (DESIGNATED.containsKey(a.fundAccount)) {
            throw new TradeDesk.Failure("-65", "股东账户已指定交易，不能重复指定");
        }
        if (!("A" + a.fundAccount).equals(stockAccount)) {
            throw new TradeDesk.Failure("-66", "股东账号不正确");
        }
        DESIGNATED.put(a.fundAccount, stockAccount);
        DefaultDataset ds = TradeDesk.table("entrust_no", "entrust_status", "result_set");
        TradeDesk.row(ds, nextNo++, "8", DESIGNATED.size());
        return ds;
    }

    private static synchronized IDataset exercise(TradeDesk desk, TradeDesk.Account a, String code, String amount)
            throws TradeDesk.Failure {
        if (!WARRANT[0].equals(code)) {
            throw new TradeDesk.Failure("-67", "该证券不能行权");
        }
        long n;
        try {
            n = Long.parseLong(amount);
        } catch (NumberFormatException e) {
            throw new TradeDesk.Failure("-56", "行权数量不正确");
        }
        if (n <= 0 || n > warrants(a.fundAccount)) {
            throw new TradeDesk.Failure("-59", "可行权数量不足");
        }
        double strike = Double.parseDouble(WARRANT[3]);
        if (strike * n > a.cash - a.frozen) {
            throw new TradeDesk.Failure("-58", "可用资金不足");
        }
        WARRANTS.put(a.fundAccount, warrants(a.fundAccount) - n);
        a.cash -= strike * n;
        TradeDesk.Position p = a.positions.get(WARRANT[2]);
        if (p == null) {
            p = new TradeDesk.Position(WARRANT[2]);
            a.positions.put(p.code, p);
        }
        p.cost = (p.cost * p.amount + strike * n) / (p.amount + n);
        p.amount += n;
        DefaultDataset ds = TradeDesk.table("entrust_no", "entrust_status");
        TradeDesk.row(ds, nextNo++, "8");
        return ds;
    }
}
