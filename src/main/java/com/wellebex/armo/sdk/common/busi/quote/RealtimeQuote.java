/*
 * Parses a realtime reply into records and walks them with next. For each record it loads the
 * snapshot, trade statistics, code, session times, price unit and decimal format, so the inherited
 * getters describe the current security. Pending volume and amount come only from stock snapshots.
 */
package com.wellebex.armo.sdk.common.busi.quote;

import com.wellebex.armo.quote.realtime.RealtimeResponseData;
import com.wellebex.armo.quote.realtime.StockSnapshotData;
import com.wellebex.armo.sdk.common.config.DtkConfig;

/**
 * <p>
 * Description:单支证券实时数据行情，主要包括当前价格，涨跌，总量等数据接口。
 * </p>
 */
public class RealtimeQuote extends RealtimeQuotePacket {

	/**
	 * 描述：构造函数。
	 */
	public RealtimeQuote() {
		super(109, 4623,
				4623);
	}

	public RealtimeQuote(byte[] packet) {
		super(packet);
		this.setFunctionId(4623);
		unpack(packet);
	}

	/**
	 * 描述：从服务器返回的报文中解出所请求的数据。
	 * 
	 * @param packet
	 *            服务器返回的报文。
	 * @return 成功与否。
	 */
	@Override
	public boolean unpack(byte[] packet) {
		// The global quote bit setting is saved first so that finally can restore it whether
		// parsing succeeds or throws. Other code reading the setting during unpack sees 64.
		short bits = DtkConfig.getInstance().getQuoteBits();
		try {
			// 解包期间切换为64，解包完成后恢复原值
			DtkConfig.getInstance().setQuoteBits((short)64);
			quoteData = new RealtimeResponseData(packet);
			records = ((RealtimeResponseData) quoteData).getRecords();
			refreshCodeInfo();

			return true;
		} catch (Exception e) {
			setErrorInfo("实时数据报文解包失败！");
			e.printStackTrace();
		} finally {
			DtkConfig.getInstance().setQuoteBits(bits);
		}
		return false;
	}
	
	// 非StockSnapshotData时返回0
	@Override
	public long getPendingVolume() {
		return snapshot != null
				&& snapshot instanceof StockSnapshotData ? ((StockSnapshotData) snapshot)
				.getIndexData().getVolumeData().getVolume()
				: 0L;
	}

	@Override
	public long getPendingAmount() {
		return snapshot != null
				&& snapshot instanceof StockSnapshotData ? ((StockSnapshotData) snapshot)
				.getIndexData().getPendingAmount()
				: 0L;
	}

	@Override
	public void next() {
		// Advances through the clamped setIndex, then loads the record only when the index falls
		// inside records.
		setIndex(++currentIndex);
		if (records != null && currentIndex < records.size()) {
			currentRecord = records.get(currentIndex);
			snapshot = currentRecord.getBody();
			tradeStats = currentRecord.getExtraInfo();
			codeInfo = currentRecord.getCodeInfo();
			// Session times, price unit and format are reloaded for each record from that record's
			// own code, before any price is read.
			this.loadSessionTimes(codeInfo.getCodeType());
			updatePriceUnit(codeInfo);
			format = SecurityTypeConfig.getDecimalFormat(codeInfo);
		}
	}
}
