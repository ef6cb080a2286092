/*
 * Base request for the info classes: both constructors use subsystem number 100. The byte
 * constructor sets it after the superclass has read the data, while the function-id constructor
 * passes it directly. Its two setters call insert methods on the dataset.
 */
package com.wellebex.armo.sdk.common.busi.info;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;

public class ServiceRequest extends DatasetBizPacket {

    public ServiceRequest(byte[] initData) {
        super(initData);
        this.setSubSystemNo(100);
    }

    public ServiceRequest(int functionId) {
        super(100, functionId);
    }

    /**
     * Uses insertInteger rather than addColumn plus updateString, and does nothing when the
     * dataset is null.
     */
    public void setRequestNum(int value) {
        if (this.dataset != null) {
            this.dataset.insertInteger("l_request_num", value);
        }

    }

    public void setPositionStr(String value) {
        if (this.dataset != null) {
            this.dataset.insertString("vc_position_str", value);
        }

    }
}
