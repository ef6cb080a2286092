package com.wellebex.stub.macs;

import com.wellebex.armo.t2sdk.dataset.impl.DefaultDataset;
import com.wellebex.armo.t2sdk.interfaces.share.dataset.IDataset;

import static com.wellebex.stub.macs.TradeDesk.row;
import static com.wellebex.stub.macs.TradeDesk.str;
import static com.wellebex.stub.macs.TradeDesk.table;

/**
 * The stand-in's option contract search (MACS 104/249, OptionContractQuery) over OptionDesk's
 * contracts as the quote book holds them: filters underlying_sec (the contract id's underlying),
 * end_date (expiry, yyyyMMdd) and cp (C/P) when given; rows stock_code, stock_name, stock_type.
 */
public final class OptionQuoteDesk {

    private static boolean installed;

    private OptionQuoteDesk() {
    }

    public static synchronized void install() {
        if (installed) {
            return;
        }
        installed = true;
        TradeDesk.register(104, 249, new TradeDesk.Service() {
            public IDataset answer(IDataset r, TradeDesk d) {
                String underlying = str(r, "underlying_sec");
                String end = str(r, "end_date");
                String cp = str(r, "cp");
                DefaultDataset ds = table("stock_code", "stock_name", "stock_type");
                for (String code : OptionDesk.CONTRACTS.keySet()) {
                    QuoteBook.Stock o = MacsServer.get().getBook().get(code);
                    // optionCode,contractUnit,expireDate,exercisePrice,callPut,startDate,contractId
                    String[] t = o == null || o.option == null ? null : o.option.split(",");
                    if (t != null && t[6].startsWith(underlying) && (end.isEmpty() || end.equals(t[2]))
                            && (cp.isEmpty() || cp.equals(t[4]))) {
                        row(ds, code, o.name, o.codeInfo.getCodeType());
                    }
                }
                return ds;
            }
        });
    }
}
