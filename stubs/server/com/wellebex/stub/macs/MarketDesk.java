package com.wellebex.stub.macs;

import com.wellebex.armo.t2sdk.dataset.impl.DefaultDataset;
import com.wellebex.armo.t2sdk.interfaces.share.dataset.IDataset;

/**
 * The stand-in's MACS answers for the market tab of the quote module: the new-issue widget
 * (NewStockAndBondWidget through BaseRequestAPI.requestIpoList) asks 104/107 for today's new
 * stocks and 104/108 for today's new bonds; both answer from GeneralDesk's issues (sub type G1 =
 * bonds).
 */
public final class MarketDesk {

    private static boolean installed;

    private MarketDesk() {
    }

    /** Registers the services with the TradeDesk; once per JVM. */
    public static synchronized void install() {
        if (installed) {
            return;
        }
        installed = true;
        TradeDesk.register(104, 107, new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) {
                return issues(false);
            }
        });
        TradeDesk.register(104, 108, new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) {
                return issues(true);
            }
        });
    }

    static IDataset issues(boolean bonds) {
        DefaultDataset ds = TradeDesk.table("stock_code", "stock_name", "exchange_type", "last_price", "high_amount");
        for (String[] i : GeneralDesk.ISSUES) {
            if ("G1".equals(i[6]) == bonds) {
                TradeDesk.row(ds, i[0], i[1], i[2], i[3], i[4]);
            }
        }
        return ds;
    }
}
