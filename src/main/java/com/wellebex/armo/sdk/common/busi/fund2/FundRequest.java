package com.wellebex.armo.sdk.common.busi.fund2;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;

/**
 *<p>Title: 资金子系统业务对象基类</p>
 *
 */
public class FundRequest extends DatasetBizPacket {
    /**
     * 系统号为111
     * @param dataSource byte[]
     */
    public FundRequest(byte[] dataSource) {
        // Sub-system number 111 is set after the parent constructor, matching the 111 that the int
        // constructor passes.
        super(dataSource);

        //系统号默认值为111
        setSubSystemNo(111);
    }

    /**
     * 系统号为111
     * @param functionNo int
     */
    public FundRequest(int functionNo) {
        super(111, functionNo);
    }

    /**
     * 获取错误号
     * @return String
     */
    public String getErrorNo() {
        // Returns null without a dataset. Several subclass getters return an empty string instead.
        return dataset != null ? dataset.getString("error_no") : null;
    }

    /**
     * 获取错误信息
     * @return String
     */
    @Override
    public String getErrorInfo() {
        return dataset != null ? dataset.getString("error_info") : null;
    }
}
