package com.wellebex.armo.sdk.common.busi.fund2;

/**
 *
 * <p>Title: 期货交易客户号查询 </p>
 * <p>Function ID: 1500 </p>
 *
 */
public class FuturesAccountQuery extends FundRequest {
	/**
     *
     * @param dataSource byte[]
     */
    public FuturesAccountQuery(byte[] dataSource) {
        // Function id 1500 is set after the parent constructor, replacing whatever the bytes
        // carried.
        super(dataSource);

        //功能号
        setFunctionId(1500);
    }

    public FuturesAccountQuery() {
        super(1500);
    }

    /**
     * 获取：席位号
     * @return String
     */
    public String getSeatNo() {
        // This class exposes only reply fields. Each getter returns an empty string without a
        // dataset.
        if (dataset!=null)
            return dataset.getString("seat_no");

        return "";
    }

    /**
     * 获取：期货交易所类型
     * @return String
     */
    public String getFutuExchType() {
        if (dataset!=null)
            return dataset.getString("futu_exch_type");

        return "";
    }

    /**
     * 获取：期货交易客户号
     * @return String
     */
    public String getFuturesAccount() {
        if (dataset!=null)
            return dataset.getString("futures_account");

        return "";
    }

    /**
     * 获取：主帐号标志
     * @return String
     */
    public String getMainFlag() {
        if (dataset!=null)
            return dataset.getString("main_flag");

        return "";
    }
}
