/*
 * Sends prod_code and prod_type for function 10070 and reads eight product columns, including
 * ipo_begin_date and ipo_end_date, from the inherited dataset. Setters add their column, append a
 * row only if the dataset is empty and write the value. Getters return the column string, or ""
 * when dataset is null.
 */
package com.wellebex.armo.sdk.common.busi.h.d;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * <p>Title: 功能号 10070 业务包</p>
 * <p>Description: 设置 prod_code、prod_type，读取产品资料字段</p>
 */


public class IpoProductQuery extends EntrustRequest {
    public IpoProductQuery(byte[] buffer) {
        // Sets id 10070 after super(buffer) returns.
        super(buffer);
        super.setFunctionId(10070);
    }
    public IpoProductQuery() {
        super(10070);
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
    /**
     * Writes the same prod_type column that getProdType reads.
     */
    public void setProdType(String prod_type) {
        if (dataset!=null) {
            dataset.addColumn("prod_type");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("prod_type",prod_type );
        }
    }
	public String getIpoBeginDate()
    {
        // Dates come back as raw strings; no parsing is done here.
        return dataset!=null?dataset.getString("ipo_begin_date"):"";
    }
	public String getIpoEndDate()
    {
        return dataset!=null?dataset.getString("ipo_end_date"):"";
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
        return dataset!=null?dataset.getString("prodta_no"):"";
    }
	public String getProdType()
    {
        return dataset!=null?dataset.getString("prod_type"):"";
    }
}
