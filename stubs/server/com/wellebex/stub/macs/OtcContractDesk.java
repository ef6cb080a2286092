package com.wellebex.stub.macs;

import com.wellebex.armo.t2sdk.dataset.impl.DefaultDataset;
import com.wellebex.armo.t2sdk.interfaces.share.dataset.IDataset;

/**
 * Part of the MACS stand-in: two more OTC products for the product query (10400). ZG0002, an
 * asset-management product of TA "ZG" that needs an electronic contract (econtract_flag 1, the
 * contract list in econtract_content; ClientInfoDesk keeps the signing, 28385/28384), and SM0001,
 * a private fund (product type "j") for the private-fund qualified-investor check (28447,
 * QualifiedInvestorDesk). Both are in FundDesk's products, so its orders and holdings take them;
 * other codes go on to the 10400 installed before. Each has its own least first and step amounts
 * (FundDesk.OTC_AMOUNTS) and a term ending a year from the day it runs.
 */
public final class OtcContractDesk {

    private static boolean installed;

    private OtcContractDesk() {
    }

    /** Registers the products and the 10400 answer (after QualifiedInvestorDesk's); once per JVM. */
    public static synchronized void install() {
        if (installed) {
            return;
        }
        installed = true;
        FundDesk.PRODUCTS.put("ZG0002", new FundDesk.Product("ZG0002", "集合资管2号", "ZG", 1.0000, "3", "中风险"));
        FundDesk.PRODUCTS.put("SM0001", new FundDesk.Product("SM0001", "私募成长1号", "SM", 1.0000, "4", "中高风险"));
        FundDesk.OTC_AMOUNTS.put("ZG0002", new String[]{"5000.00", "1000.00"});
        FundDesk.OTC_AMOUNTS.put("SM0001", new String[]{"1000000.00", "100000.00"});
        final TradeDesk.Service products = TradeDesk.service(103, 10400);
        TradeDesk.register(103, 10400, new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                String code = TradeDesk.str(req, "prod_code");
                if (!"ZG0002".equals(code) && !"SM0001".equals(code)) {
                    return products == null ? null : products.answer(req, desk);
                }
                FundDesk.Product p = FundDesk.PRODUCTS.get(code);
                boolean contract = "ZG0002".equals(code);
                String[] least = FundDesk.otcAmounts(code);
                DefaultDataset ds = TradeDesk.table("prod_code", "prod_name", "prodta_no", "prodcompany_name", "prod_type",
                        "prodcode_type", "prodrisk_level", "prod_date", "prod_yield", "expect_annualize_yield", "build_date",
                        "open_share", "min_subscription", "org_min_subscription", "shareholder_account", "seat", "protocol",
                        "econtract_flag", "econtract_content", "risk_prompt", "template_no", "branch_risk_prompt", "branch_template_no");
                TradeDesk.row(ds, p.code, p.name, p.company, p.company + "资产管理公司", contract ? "w" : "j",
                        contract ? "w" : "j", p.riskLevel, FundDesk.termEnd(), "0.045", "0.045", FundDesk.termEnd(), least[0], least[1],
                        least[0], p.company, "0", "", contract ? "1" : "0", contract ? p.name + "资产管理合同" : "",
                        least[0], least[1], least[0], least[1]);
                return FundDesk.withOtcAmounts(ds, code);
            }
        });
    }
}
