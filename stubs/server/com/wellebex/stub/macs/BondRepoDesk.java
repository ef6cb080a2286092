package com.wellebex.stub.macs;

import static com.wellebex.stub.macs.TradeDesk.row;
import static com.wellebex.stub.macs.TradeDesk.str;
import static com.wellebex.stub.macs.TradeDesk.table;

import com.wellebex.armo.t2sdk.dataset.impl.DefaultDataset;
import com.wellebex.armo.t2sdk.interfaces.share.dataset.IDataset;

import java.util.HashMap;
import java.util.Map;

/**
 * The stand-in's bond repo orders of the bond repo pages (1-21-67-1 债券逆回购, 1-21-67-2 债券回购:
 * trade.general.bond.BondPage / BondRepurchasePage), which send 302 with entrust_prop 4 on a repo
 * code. The amount counts Shanghai repo (204xxx) in 手 of 1000 yuan and Shenzhen repo (1318xx) in
 * 张 of 100 yuan. A sell (entrust_bs 2) lends: the money leaves the cash at once and the order
 * shows in today's orders, done at its rate. A buy (entrust_bs 1) borrows against the account's
 * pledged standard bonds (标准券, kept here in yuan per fund account: 10001 holds 200000, 10002 none):
 * within them the money comes into the cash at once, the standard bonds drop by the same yuan and
 * the order shows in today's orders, done at its rate; above them it is refused (可用标准券不足).
 * 301 on a repo code answers what the cash can lend (a sell) or the standard bonds can raise (a buy),
 * and 409 the latter, in whole lots (Shanghai 100 手, Shenzhen 10 张). Other requests go on to the
 * answer registered before.
 */
public final class BondRepoDesk {

    private static int nextNo = 7001;
    private static boolean installed;
    /** Pledged standard bonds (yuan) by fund account; an account not named holds none. */
    private static final Map<String, Double> STANDARD_BONDS = new HashMap<String, Double>();

    static {
        STANDARD_BONDS.put("10001", 200000.00);
    }

    private BondRepoDesk() {
    }

    /** Yuan of one unit of the amount. */
    static int unit(String code) {
        return code.startsWith("204") ? 1000 : 100;
    }

    /** Standard bonds (yuan) the account can still borrow against. */
    static double standardBonds(TradeDesk.Account a) {
        Double v = STANDARD_BONDS.get(a.fundAccount);
        return v == null ? 0 : v;
    }

    /** What money can borrow or lend on the code, in its units, whole lots. */
    private static long lots(double money, String code) {
        int lot = code.startsWith("204") ? 100 : 10;
        return (long) (money / unit(code)) / lot * lot;
    }

    /** Registers the services with the TradeDesk (subsystem 103); once per JVM. */
    public static synchronized void install() {
        if (installed) {
            return;
        }
        installed = true;
        final TradeDesk.Service order = TradeDesk.service(103, 302);
        TradeDesk.register(103, 302, new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                if (!"4".equals(str(req, "entrust_prop")) || !GeneralDesk.isRepo(str(req, "stock_code"))) {
                    return order == null ? null : order.answer(req, desk);
                }
                return repo(desk, req);
            }
        });
        final TradeDesk.Service amount = TradeDesk.service(103, 301);
        TradeDesk.register(103, 301, new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                String code = str(req, "stock_code");
                if (!GeneralDesk.isRepo(code)) {
                    return amount == null ? null : amount.answer(req, desk);
                }
                TradeDesk.Account a = desk.account(req);
                boolean lend = "2".equals(str(req, "entrust_bs"));
                DefaultDataset ds = table("enable_amount", "amount_per_hand", "alert_info", "error_no");
                row(ds, lend ? (long) ((a.cash - a.frozen) / unit(code)) : lots(standardBonds(a), code), code.startsWith("204") ? 100 : 10, "", "0");
                return ds;
            }
        });
        // 409: what a repo (borrowing) can raise against the pledged standard bonds
        final TradeDesk.Service financing = TradeDesk.service(103, 409);
        TradeDesk.register(103, 409, new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                if (!GeneralDesk.isRepo(str(req, "stock_code"))) {
                    return financing == null ? null : financing.answer(req, desk);
                }
                TradeDesk.Account a = desk.account(req);
                DefaultDataset ds = table("bond_fin_amount");
                row(ds, lots(standardBonds(a), str(req, "stock_code")));
                return ds;
            }
        });
    }

    private static IDataset repo(TradeDesk desk, IDataset req) throws TradeDesk.Failure {
        TradeDesk.Account a = desk.account(req);
        String code = str(req, "stock_code");
        String bs = "2".equals(str(req, "entrust_bs")) ? "2" : "1";
        double rate;
        long amount;
        try {
            rate = Double.parseDouble(str(req, "entrust_price"));
            amount = Long.parseLong(str(req, "entrust_amount"));
        } catch (NumberFormatException e) {
            throw new TradeDesk.Failure("-56", "委托价格或数量不正确");
        }
        double money = (double) amount * unit(code);
        if (rate <= 0 || amount <= 0) {
            throw new TradeDesk.Failure("-56", "委托价格或数量不正确");
        }
        if ("1".equals(bs)) {
            // borrowing: the standard bonds cover the money, which comes into the cash
            if (money > standardBonds(a)) {
                throw new TradeDesk.Failure("-58", "可用标准券不足");
            }
            STANDARD_BONDS.put(a.fundAccount, standardBonds(a) - money);
            a.cash += money;
        } else {
            if (money > a.cash - a.frozen) {
                throw new TradeDesk.Failure("-58", "可用资金不足");
            }
            a.cash -= money;
        }
        TradeDesk.Order o = new TradeDesk.Order(nextNo++, code, bs, rate, amount);
        o.status = "8";
        o.dealAmount = amount;
        o.dealPrice = rate;
        a.orders.add(o);
        DefaultDataset ds = table("entrust_no", "entrust_status");
        row(ds, o.no, o.status);
        return ds;
    }
}
