/*
 * Passes function id 9012 to the parent constructor and adds no setters or getters of its own.
 */
package com.wellebex.armo.sdk.common.busi.preapply;

import com.wellebex.armo.sdk.common.busi.trade.SubSystemRequest;

/**
 * 融资融券产品：预约融资融券请求
 */
public class PreapplyStatusRequest extends SubSystemRequest {


    /**
     * 构造函数
     */
    public PreapplyStatusRequest() {
        super(9012);
    }



}
