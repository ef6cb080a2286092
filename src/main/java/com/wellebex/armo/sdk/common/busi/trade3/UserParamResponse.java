/*
 * Reply packet for subsystem 5003 that exposes three user parameter columns along with the error
 * fields. The parameter getters return "" when there is no dataset, while the error getters return
 * null.
 */
package com.wellebex.armo.sdk.common.busi.trade3;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;

public class UserParamResponse extends DatasetBizPacket {

	public UserParamResponse(byte[] data) {
		super(data);
		// The subsystem number is forced to 5003 after the bytes are decoded.
		setSubSystemNo(5003);
	}

	public UserParamResponse(int functionId) {
		super(5003, functionId);
	}
	
	public String getUserParam1(){
		if(dataset != null){
			return dataset.getString("UserParam1");
		}else{
			return "";
		}
	}
	public String getUserParam2(){
		if(dataset != null){
			return dataset.getString("UserParam2");
		}else{
			return "";
		}
	}
	public String getUserParam3(){
		if(dataset != null){
			return dataset.getString("UserParam3");
		}else{
			return "";
		}
	}
	
	/**
	 * Returns null without a dataset, whereas the UserParam getters return "".
	 */
	public String getErrorNo() {
		return (dataset != null) ? dataset.getString("error_no") : null;
	}

	/* 错误信息 */
	@Override
	public String getErrorInfo() {
		return (dataset != null) ? dataset.getString("error_info") : null;
	}
}
