/*
 * An immutable holder, filled once by the constructor and read through getters. Nothing checks
 * that type holds one of the TYPE_ constants.
 */
package com.wellebex.winner.trade.biz.adequacy.special;

/** The product a suitability check is about: code, company, name and product type. */
public class STAHelperData {

    /**
     * Plain int codes 0 to 6. The risk notice compares its "sta_product_type" extra with
     * TYPE_TIANTIAN to hide the product code row.
     */
    public static final int TYPE_FUND = 0;
    public static final int TYPE_FUND_A = 1;
    public static final int TYPE_FUND_n = 2;
    public static final int TYPE_TIANTIAN = 3;
    public static final int TYPE_XIANJINBAO = 4;
    public static final int TYPE_XINJINBAO = 5;
    public static final int TYPE_XIANJINBAO_FUNDCOMPANY_SIGN = 6;

    private final String code;
    private final String company;
    private final String name;
    private final int type;

    public STAHelperData(String code, String company, String name, int type) {
        this.code = code;
        this.company = company;
        this.name = name;
        this.type = type;
    }

    public String getCode() {
        return code;
    }

    public String getCompany() {
        return company;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }
}
