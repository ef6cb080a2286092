/*
 * Holds one level's PRICE and the C_N1, C_N2, C_F2 and SR_TYPE values, all as strings with
 * upper-case field names and matching getters and setters.
 */
package com.syteria.bean;

/**
 * A resistance level, with the same fields as STipBean.
 */
public class RTipBean {
    private String PRICE;
    private String C_N1;
    private String C_N2;
    private String C_F2;
    /**
     * Kept as text and never checked here; each field stays null until its setter runs.
     */
    private String SR_TYPE;

    public String getPRICE() {
        return PRICE;
    }

    public void setPRICE(String PRICE) {
        this.PRICE = PRICE;
    }

    public String getC_N1() {
        return C_N1;
    }

    public void setC_N1(String C_N1) {
        this.C_N1 = C_N1;
    }

    public String getC_N2() {
        return C_N2;
    }

    public void setC_N2(String C_N2) {
        this.C_N2 = C_N2;
    }

    public String getC_F2() {
        return C_F2;
    }

    public void setC_F2(String C_F2) {
        this.C_F2 = C_F2;
    }

    public String getSR_TYPE() {
        return SR_TYPE;
    }

    public void setSR_TYPE(String SR_TYPE) {
        this.SR_TYPE = SR_TYPE;
    }
}
