/*
 * Prepares a function 208 request that carries a group name, a file path and a serial number as
 * dataset columns. It returns the file content column from the reply.
 */
package com.wellebex.armo.sdk.common.busi.macs;

/**
 *  描述：获取文件内容。请求参数分别指定分组名和文件地址。
  */
public class FileContentRequest extends MacsPacket { 
	/**
	 * 获取文件内容。
	 */
	public FileContentRequest(byte[] packet) {
		super(packet);
		this.setFunctionId(208);
	}

	public FileContentRequest() {
		super(208);
	}
	
	/**
	 * 设置分组名
	 */
	public void setGroup(String group) {
		if(dataset != null) {
			dataset.addColumn("c_group");
			// Appending only on an empty dataset keeps every value in one shared row; with a null
			// dataset each setter is a no-op.
			if(dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("c_group", group);
		}
	}
	
	/**
	 * 设置文件地址
	 */
	public void setFilepath(String filepath) {
		if(dataset != null) {
			dataset.addColumn("vc_filepath");
			if(dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("vc_filepath", filepath);
		}
	}
	
	/**
	 * 设置流水号
	 */
	public void setSerialNo(String serialNo) {
		if(dataset != null) {
			dataset.addColumn("l_serial_no");
			if(dataset.getRowCount() == 0)
				dataset.appendRow();
			// The serial number is written with updateString, so it is sent as text.
			dataset.updateString("l_serial_no", serialNo);
		}
	}
	
	/**
	 * 获取文件内容。
	 */
	public String getContent() {
		// Returns an empty string when no dataset exists.
		return dataset != null ? dataset.getString("vc_content") : "";
	}
	
}
