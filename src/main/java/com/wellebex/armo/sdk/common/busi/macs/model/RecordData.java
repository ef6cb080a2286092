/*
 * A plain holder for one record: a sequence number, a remark, an integer status and a list of
 * short codes; the remark can be set here but not read back.
 */
package com.wellebex.armo.sdk.common.busi.macs.model;

import java.util.List;

public class RecordData {

	private long seqNo;
	private String remark;
	private int status;
	// short类型
	private List<Short> codes;

	
	public long getSeqNo() {
		return seqNo;
	}

	public void setSeqNo(long seqNo) {
		this.seqNo = seqNo;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public List<Short> getCodes() {
		return codes;
	}

	public void setCodes(List<Short> codes) {
		this.codes = codes;
	}

}
