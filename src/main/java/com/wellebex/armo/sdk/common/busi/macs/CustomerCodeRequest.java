/*
 * Builds the request for function 226 by putting the code and the customer number into the
 * inherited dataset. It also reads the error number and error text back from a reply held in that
 * dataset.
 */
package com.wellebex.armo.sdk.common.busi.macs;

/**
 *  描述：客户所持有的股票信息匹配服务。
  */
public class CustomerCodeRequest extends MacsPacket { 
	/**
	 * 客户所持有的股票信息匹配服务。
	 */
	public CustomerCodeRequest(byte[] packet) {
		super(packet);
		// Sets function number 226 again after the base constructor has taken the received bytes.
		this.setFunctionId(226);
	}

	public CustomerCodeRequest() {
		super(226);
	}
	
	/**
	 * 设置code
	 * @param code
	 */
	public void setCode(String code) {
		if(dataset != null) {
			dataset.addColumn("vc_code");
			// The first setter call creates the row that later setters write into; when dataset is
			// null the setter does nothing.
			if(dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("vc_code", code);
		}
	}
	/**
	 * 设置账户号
	 */
	public void setCustomerNo(String customerNo) {
		if(dataset != null) {
			dataset.addColumn("vc_customer_no");
			if(dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("vc_customer_no", customerNo);
		}
	}
	
	/**
	 * 获取错误信息
	 */
	@Override
	public String getErrorInfo() {
		// Falls back to an empty string, and getErrorNo to 0, when no dataset exists.
		return dataset != null ? dataset.getString("error_info") : "";
	}
	
	/**
	 * 获取错误编号
	 */
	public long getErrorNo() {
		return dataset != null ? dataset.getLong("error_no") : 0L;
	}
	
}
