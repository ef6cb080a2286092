/*
 * Sends function 10400 with the filter fields en_prod_status, position_str, prod_code and
 * prodta_no, and exposes sixteen getters that read product columns from the same dataset. The
 * setters share one row: each adds its column, appends a row only when the dataset is empty, then
 * writes its value. Each getter returns dataset.getString for one column, or "" when dataset is
 * null. prod_code and prodta_no have both a setter and a getter, and each pair uses the same
 * column name.
 */
package com.wellebex.armo.sdk.common.busi.h.d;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * <p>Title: 功能号 10400 业务包</p>
 * <p>Description: 设置 en_prod_status、position_str、prod_code、prodta_no，读取产品资料字段</p>
 */


public class FundProductQueryPacket extends EntrustRequest {
    public FundProductQueryPacket(byte[] buffer) {
        // The buffer constructor sets function id 10400 only after super(buffer) has returned.
        super(buffer);
        super.setFunctionId(10400);
    }
    public FundProductQueryPacket() {
        super(10400);
    }
    public void setEnProdStatus(String en_prod_status) {
        if (dataset!=null) {
            dataset.addColumn("en_prod_status");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("en_prod_status",en_prod_status );
        }
    }
    /**
     * position_str is written like any other field; this class does not compute or advance it.
     */
    public void setPositionStr(String position_str) {
        if (dataset!=null) {
            dataset.addColumn("position_str");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("position_str",position_str );
        }
    }
    public void setProdCode(String prod_code) {
        if (dataset!=null) {
            dataset.addColumn("prod_code");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("prod_code",prod_code );
        }
    }
    public void setProdtaNo(String prodta_no) {
        if (dataset!=null) {
            dataset.addColumn("prodta_no");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("prodta_no",prodta_no );
        }
    }
    public String getAllotLimitshare()
    {
        // Each getter returns the raw column string with no parsing, so callers convert values
        // themselves.
        return dataset!=null?dataset.getString("allot_limitshare"):"";
    }
    public String getAllotLimitshare2()
    {
        // Reads allot_limitshare2, a column separate from allot_limitshare.
        return dataset!=null?dataset.getString("allot_limitshare2"):"";
    }
    public String getEcontractContent()
    {
        return dataset!=null?dataset.getString("econtract_content"):"";
    }
    public String getEcontractFlag()
    {
        return dataset!=null?dataset.getString("econtract_flag"):"";
    }
    public String getMinsize()
    {
        return dataset!=null?dataset.getString("minsize"):"";
    }
    public String getOpenShare()
    {
        return dataset!=null?dataset.getString("open_share"):"";
    }
    public String getOrgAppendBalance()
    {
        // Reads org_append_balance2, kept apart from the org_append_balance column above.
        return dataset!=null?dataset.getString("org_append_balance"):"";
    }
    public String getOrgAppendBalance2()
    {
        return dataset!=null?dataset.getString("org_append_balance2"):"";
    }
    public String getProdCode()
    {
        // Reads the same prod_code column that setProdCode writes.
        return dataset!=null?dataset.getString("prod_code"):"";
    }
    public String getProdcompanyName()
    {
        return dataset!=null?dataset.getString("prodcompany_name"):"";
    }
    public String getProdEndDate()
    {
        return dataset!=null?dataset.getString("prod_end_date"):"";
    }
    public String getProdName()
    {
        return dataset!=null?dataset.getString("prod_name"):"";
    }
    public String getProdpreRatio()
    {
        return dataset!=null?dataset.getString("prodpre_ratio"):"";
    }
    public String getProdriskLevel()
    {
        return dataset!=null?dataset.getString("prodrisk_level"):"";
    }
    public String getProdtaNo()
    {
        // Reads the same prodta_no column that setProdtaNo writes.
        return dataset!=null?dataset.getString("prodta_no"):"";
    }
    public String getProdType()
    {
        return dataset!=null?dataset.getString("prod_type"):"";
    }
}
