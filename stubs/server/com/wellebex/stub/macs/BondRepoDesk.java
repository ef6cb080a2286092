package com.wellebex.stub.macs;

import static com.wellebex.stub.macs.TradeDesk.row;
import static com.wellebex.stub.macs.TradeDesk.str;
import static com.wellebex.stub.macs.TradeDesk.table;

import com.wellebex.armo.t2sdk.dataset.impl.DefaultDataset;
import com.wellebex.armo.t2sdk.interfaces.share.dataset.IDataset;

/**
 * The stand-in's bond repo orders of the bond repo pages (1-21-67-1 债券逆回购, 1-21-67-2 债券回购:
 * trade.general.bond.BondPage / BondRepurchasePage), which send 302 with entrust_prop 4 on a repo
 * code. The amount counts Shanghai repo (204xxx) in 手 of 1000 yuan and Shenzhen repo (1318xx) in
 * 张 of 100 yuan. A sell (entrust_bs 2) lends: the money leaves the cash at once and the order
 * shows in today's orders, done at its rate; a buy (borrowing against pledged standard bonds) is
 * refused, the stand-in's accounts hold none (409 answers 0). 301 on a repo code answers what the
 * cash can lend, in whole lots (Shanghai 100 手, Shenzhen 10 张). Other requests go on to the answer
 * registered before.
 */
public final class BondRepoDesk {

    private static int nextNo = 7001;
    private static boolean installed;

    private BondRepoDesk() {
    }

    /** Yuan of one unit of the amount. */
    static int unit(String code) {
        return code.startsWith("204") ? 1000 : 100;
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
                return lend(desk, req);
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
                row(ds, lend ? (long) ((a.cash - a.frozen) / unit(code)) : 0, code.startsWith("204") ? 100 : 10, "", "0");
                return ds;
            }
        });
        // 409: what a repo (borrowing) can raise against pledged standard bonds, none here
        final TradeDesk.Service financing = TradeDesk.service(103, 409);
        TradeDesk.register(103, 409, new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                if (!GeneralDesk.isRepo(str(req, "stock_code"))) {
                    return financing == null ? null : financing.answer(req, desk);
                }
                desk.account(req);
                DefaultDataset ds = table("bond_fin_amount");
                row(ds, 0);
                return ds;
            }
        });
    }

    private static IDataset lend(TradeDesk desk, IDataset req) throws TradeDesk.Failure {
        TradeDesk.Account a = desk.account(req);
        String code = str(req, "stock_code");
        if (!"2".equals(str(req, "entrust_bs"))) {
            throw new TradeDesk.Failure("-58", "可用标准券不足");
        }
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
        if (money > a.cash - a.frozen) {
            throw new TradeDesk.Failure("-58", "可用资金不足");
        }
        a.cash -= money;
        TradeDesk.Order o = new TradeDesk.Order(nextNo++, code, "2", rate, amount);
        o.status = "8";
        o.dealAmount = amount;
        o.dealPrice = rate;
        a.orders.add(o);
        DefaultDataset ds = table("entrust_no", "entrust_status");
        row(ds, o.no, o.status);
        return ds;
    }
}
