package com.wellebex.armo.sdk.common.busi.fund2;

/**
 *
 * <p>Title: 错误信息查询 </p>
 * <p>Function ID: 1011 </p>
 *
 */
public class ErrorQuery extends FundRequest {
	/**
     *
     * @param dataSource byte[]
     */
    public ErrorQuery(byte[] dataSource) {
        super(dataSource);

        //功能号
        setFunctionId(1011);
    }

    public ErrorQuery() {
        super(1011);
    }

    /**
     * 获取：错误信息
     * @return String
     */
    @Override
    public String getErrorInfo() {
        if (dataset!=null)
            return dataset.getString("error_info");

        return "";
    }

    /**
     * 获取：错误代码
     * @return String
     */
    public String getErrorNoOrEmpty() {
        // Reads the same error_no column as the inherited getErrorNo, but returns an empty string
        // instead of null without a dataset.
        if (dataset!=null)
            return dataset.getString("error_no");

        return "";
    }
}
