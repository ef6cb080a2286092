package com.wellebex.stub.macs;

import com.wellebex.armo.t2sdk.dataset.impl.DefaultDataset;
import com.wellebex.armo.t2sdk.interfaces.share.dataset.IDataset;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * The stand-in's MACS answers for the OTC qualified-investor check (otc.sx.OpenAccountHelper and
 * QualifiedInvestorUserHelper, reached from the OTC subscription 1-21-21-5-1): 209 the client's
 * rights, 28963 / 28447 the asset-management / private-fund qualified-investor record (the first
 * test account 10001 is qualified; any other is refused with the reason), 10450 the OTC TA
 * accounts opened, 10601 the product TAs and 10420 opening one. The asset-management product ZG0001 (FundDesk, TA "ZG")
 * answers 10400 with its product type "w" (qualified investors only); other codes go on to
 * FundDesk's 10400.
 */
public final class QualifiedInvestorDesk {

    static final String PRODUCT = "ZG0001";
    static final String TA = "ZG";

    private static boolean installed;
    /** The TA accounts opened per fund account (each test account opened TA "ZG" earlier). */
    private static final Map<String, Set<String>> OPENED = new HashMap<String, Set<String>>();

    private QualifiedInvestorDesk() {
    }

    /** Registers the services with the TradeDesk (after FundDesk's); once per JVM. */
    public static synchronized void install() {
        if (installed) {
            return;
        }
        installed = true;
        TradeDesk.register(103, 209, new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                TradeDesk.Account a = desk.account(req);
                DefaultDataset ds = TradeDesk.table("client_id", "client_name", "fund_account", "client_rights");
                TradeDesk.row(ds, a.fundAccount, a.clientName, a.fundAccount, "");
                return ds;
            }
        });
        for (final int fid : new int[]{28963, 28447}) {
            TradeDesk.register(103, fid, new TradeDesk.Service() {
                public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                    TradeDesk.Account a = desk.account(req);
                    if (!"10001".equals(a.fundAccount)) {
                        throw new TradeDesk.Failure("-90", "金融资产不足300万元或近三年年均收入不足50万元");
                    }
                    DefaultDataset ds = TradeDesk.table("serial_no", "op_remark");
                    TradeDesk.row(ds, fid == 28963 ? "ZG" + a.fundAccount : "SM" + a.fundAccount, "合格投资者");
                    return ds;
                }
            });
        }
        final TradeDesk.Service products = TradeDesk.service(103, 10400);
        TradeDesk.register(103, 10400, new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                if (!PRODUCT.equals(TradeDesk.str(req, "prod_code"))) {
                    return products == null ? null : products.answer(req, desk);
                }
                // its own least first and step amounts (FundDesk.OTC_AMOUNTS), its term ending a year from today
                String[] least = FundDesk.otcAmounts(PRODUCT);
                DefaultDataset ds = TradeDesk.table("prod_code", "prod_name", "prodta_no", "shareholder_account",
                        "seat", "protocol", "deal_type", "price_type", "account_no", "prodcode_type", "build_date",
                        "expect_annualize_yield", "risk_prompt", "template_no", "prodrisk_level", "branch_risk_prompt",
                        "branch_template_no");
                TradeDesk.row(ds, PRODUCT, "集合资管1号", TA, TA, "0", "", "", "", "", "w", FundDesk.termEnd(), "0.045",
                        least[0], least[1], "3", least[0], least[1]);
                return FundDesk.withOtcAmounts(ds, PRODUCT);
            }
        });
        TradeDesk.register(103, 10450, new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                TradeDesk.Account a = desk.account(req);
                DefaultDataset ds = TradeDesk.table("prodta_no", "ta_no", "ta_account", "ta_shortname");
                for (String ta : opened(a)) {
                    TradeDesk.row(ds, ta, ta, ta + a.fundAccount, ta + "理财");
                }
                return ds;
            }
        });
        TradeDesk.register(103, 10601, new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                DefaultDataset ds = TradeDesk.table("prodta_no", "ta_shortname");
                TradeDesk.row(ds, TA, "资管理财");
                TradeDesk.row(ds, "HX", "汇鑫理财");
                return ds;
            }
        });
        TradeDesk.register(103, 10420, new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                TradeDesk.Account a = desk.account(req);
                String ta = TradeDesk.str(req, "prodta_no");
                if (ta.length() == 0) {
                    throw new TradeDesk.Failure("-91", "TA编号不能为空");
                }
                opened(a).add(ta);
                DefaultDataset ds = TradeDesk.table("prodta_no", "ta_account");
                TradeDesk.row(ds, ta, ta + a.fundAccount);
                return ds;
            }
        });
    }

    private static synchronized Set<String> opened(TradeDesk.Account a) {
        Set<String> s = OPENED.get(a.fundAccount);
        if (s == null) {
            s = new LinkedHashSet<String>();
            s.add(TA);
            OPENED.put(a.fundAccount, s);
        }
        return s;
    }
}
