package com.wellebex.stub.macs;

import com.wellebex.armo.t2sdk.dataset.impl.DefaultDataset;
import com.wellebex.armo.t2sdk.interfaces.share.dataset.IDataset;

import java.util.HashMap;
import java.util.Map;

import static com.wellebex.stub.macs.TradeDesk.row;
import static com.wellebex.stub.macs.TradeDesk.str;
import static com.wellebex.stub.macs.TradeDesk.table;

/**
 * The stand-in's cloud watchlist (MACS 104): 226 stores a customer's codes ("type-code,..." in
 * vc_code, the customer in vc_customer_no, replacing what was stored), 227 answers them one row
 * each (vc_exchange_type = the code type, vc_code), in the stored order; 669 gives the quote code
 * types of trade codes (codeList "c1,c2,", rows code, codeType, from the quote book; unknown codes 0).
 */
public final class MyStockDesk {

    private static final Map<String, String> GROUPS = new HashMap<String, String>();
    private static boolean installed;

    private MyStockDesk() {
    }

    public static synchronized void install() {
        if (installed) {
            return;
        }
        installed = true;
        TradeDesk.register(104, 226, new TradeDesk.Service() {
            public IDataset answer(IDataset r, TradeDesk d) {
                synchronized (GROUPS) {
                    GROUPS.put(str(r, "vc_customer_no"), str(r, "vc_code"));
                }
                DefaultDataset ds = table("error_no", "error_info");
                row(ds, "0", "");
                return ds;
            }
        });
        TradeDesk.register(104, 669, new TradeDesk.Service() {
            public IDataset answer(IDataset r, TradeDesk d) {
                DefaultDataset ds = table("code", "codeType");
                for (String c : str(r, "codeList").split(",")) {
                    if (!c.isEmpty()) {
                        QuoteBook.Stock s = MacsServer.get().getBook().get(c);
                        row(ds, c, s == null ? 0 : s.codeInfo.getCodeType());
                    }
                }
                return ds;
            }
        });
        TradeDesk.register(104, 227, new TradeDesk.Service() {
            public IDataset answer(IDataset r, TradeDesk d) {
                String codes;
                synchronized (GROUPS) {
                    codes = GROUPS.get(str(r, "vc_customer_no"));
                }
                DefaultDataset ds = table("error_no", "error_info", "vc_exchange_type", "vc_code");
                for (String c : (codes == null ? "" : codes).split(",")) {
                    int dash = c.indexOf('-');
                    if (dash > 0) {
                        row(ds, "0", "", c.substring(0, dash), c.substring(dash + 1));
                    }
                }
                return ds;
            }
        });
    }
}
