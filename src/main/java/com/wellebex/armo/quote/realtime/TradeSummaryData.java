/*
 * Reads a 4-byte timestamp and a 4-byte serial number, widened to long, then a DetailData directly
 * after them; the pending amount is read from that detail.
 */
package com.wellebex.armo.quote.realtime;

import com.wellebex.armo.t2sdk.common.core.util.ByteConverter;

public class TradeSummaryData {
	public TradeSummaryData(byte body[], int offset) throws Exception {
		int pos = offset;
		
		this.timestamp = ByteConverter.toInt(body, pos);
		pos += 4;
		this.serial = ByteConverter.toInt(body, pos);
		pos += 4;
		
		detail = new DetailData(body, pos);
		detail.getValue();
	}

	public long getTimestamp() {
		return timestamp;
	}

	public DetailData getDetail() {
		return detail;
	}

	/** The after-hours volumes. */
	public DetailData getVolumeData() {
		// Returns the same DetailData object as getDetail.
		return detail;
	}

	public long getPendingAmount() {
		return detail.getPendingAmount();
	}

	private long timestamp;
	private long serial;
	private DetailData detail;
}
