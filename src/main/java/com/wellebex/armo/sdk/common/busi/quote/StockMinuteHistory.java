/*
 * Parses a historical minute-by-minute quote for one code (function 772, or 4868 in 64 mode) and
 * serves per-minute values by currentIndex. unpack reads the header and the minute items. It
 * corrects wrapped cumulative volumes and fills zero prices from getLastPrice or the previous
 * minute. It then builds priceList, a running volume-weighted average per minute. updateCode sets
 * the session times that getCurrentTime uses and the format that getPriceText uses. Raw prices are
 * divided by priceUnit on the way out.
 */
package com.wellebex.armo.sdk.common.busi.quote;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.quote.minute.MinuteHistoryHeader;
import com.wellebex.armo.quote.minute.MinuteHistoryPacket;
import com.wellebex.armo.quote.minute.MinuteItem;
import com.wellebex.armo.quote.minute.MinuteRequest;
import com.wellebex.armo.sdk.common.config.DtkConfig;
import com.wellebex.armo.sdk.common.network.ParseUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 普通股票历史分时 功能号：772
 */
public class StockMinuteHistory extends AbstractTimeQuote {
	/**
	 * Items hold cumulative volumes. unpack rewrites wrapped volumes and zero prices in place, so
	 * later readers see the corrected values.
	 */
	private List<MinuteItem> minuteList = new ArrayList<MinuteItem>();

	private MinuteHistoryHeader historyFields;
	private long baseTime;
	private MinuteRequest minuteFields;

	/**
	 * Holds one average per minute, at the same index as minuteList.
	 */
	protected List<Float> priceList = new ArrayList<Float>();

	public StockMinuteHistory() {
		super(109, 772,
				772);

		// In 64 mode both the answer and request function become 4868 (772 + 0x1000).
		if(DtkConfig.getInstance().getQuoteBits() == 64) {
			this.setFunctionId(4868);

			this.setRequestFunction(4868);
		}

		minuteFields = new MinuteRequest();

		this.setRequest(minuteFields);
	}

	public StockMinuteHistory(byte[] data) {
		super(data);
		// Set to 772 whatever the mode.
		this.setFunctionId(772);
		unpack(data);
	}

	@Override
	public boolean unpack(byte[] data) {
		try {
			this.quoteData = new MinuteHistoryPacket(data);
			historyFields = ((MinuteHistoryPacket)this.quoteData).getBody().getHeader();

			this.baseTime = historyFields.getBaseTime();

			minuteList = ((MinuteHistoryPacket)this.quoteData).getBody().
					getMinutes();
			refreshCodeInfo();
			priceList = new ArrayList<Float>();
			// tmpVolume is the running total of volume weights. sumPrice is the running sum of
			// price times volume in display units. preVolume is the weight for the current minute.
			long tmpVolume = 0;
			long preVolume = 0;
			float sumPrice = 0;
			for (int i = 0; i < this.getDataSize(); i++) {
				MinuteItem item = minuteList.get(i);
				MinuteItem preItem = null;
				if (i != 0) {
					preItem = minuteList.get(i - 1);
				}
				long curItemVolume;
				if (preItem == null) {
					curItemVolume = item.getVolume();
				}
				else {
					curItemVolume = preItem.getVolume();
					//累计成交量按无符号32位修正
					if (item.getVolume() < 0) {
						// For example, a stored -1 becomes 4294967295.
						item.setVolume(item.getVolume() + 0x100000000L);
					}
					// A reading below the previous one has wrapped past 2^32. A previous value of
					// 4294967000 and a current 200 give 4294967496, a minute volume of 496.
					if (item.getVolume() - preItem.getVolume() < 0 &&

							preItem != null) {
						item.setVolume(item.getVolume() + 0x100000000L);
					}
					curItemVolume = item.getVolume() - preItem.getVolume();
				}

				long curTotalVolume = item.getVolume();
				float curTotalAmount = item.getPrice();

				//价格为0时用昨收或上一分钟的价格补上
				if (curTotalAmount == 0) {
					float preTotalAmount;
					if (i == 0) {
						// getLastPrice is in display units, so it is scaled back to raw units
						// first.
						preTotalAmount = getLastPrice() *
								priceUnit;
					}
					else {
						preTotalAmount = minuteList.get(i - 1).getPrice();
					}

					item = minuteList.get(i);
					// The filled price is written back as an int. A following zero minute then
					// copies it, and later getPrice calls see it.
					item.setPrice((int)preTotalAmount);
					minuteList.set(i, item);

					curTotalAmount = preTotalAmount;
				}

				//累计成交量为0时沿用上一次的分钟成交量
				if (curTotalVolume != 0 || preItem == null) {
					preVolume = curItemVolume;
				}

				// Example with priceUnit 1000: minute 0 has volume 100 at 10500, giving a sum of
				// 1050 and an average of 10.5. Minute 1 has cumulative volume 300 at 10700, which
				// adds 200 × 10.7 = 2140, so the average is 3190 / 300 ≈ 10.63.
				tmpVolume += preVolume;
				sumPrice += (preVolume * curTotalAmount) / priceUnit;
				float curAvgPrice;

				// With no weight yet, or an average of 0, the average falls back to this minute's
				// own price.
				if (tmpVolume == 0)
				{ curAvgPrice = curTotalAmount / priceUnit;
				}
				else
				{
					curAvgPrice = sumPrice / tmpVolume;
					if (curAvgPrice == 0) {
						curAvgPrice = curTotalAmount / priceUnit;

					}
				}

				priceList.add(curAvgPrice);
			}

		} catch (Exception e) {
			setErrorInfo("\u666e\u901a\u80a1\u7968\u5386\u53f2\u5206\u65f6\u62a5\u6587\u89e3\u5305\u5931\u8d25\uff01");
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * Writes the code into the request and the base request code. It does nothing on a parsed
	 * answer, where minuteFields is null.
	 */
	public void setCodeInfo(CodeInfo codeInfo) {
		if(minuteFields != null && codeInfo != null) {
			minuteFields.setCode(codeInfo);
			this.setRequestCode(codeInfo);
		}
	}

	public void setBaseTime(long dateTime) {
		if(minuteFields != null) {
			minuteFields.setBaseTime(dateTime);
		}
	}

	@Override
	public int getDataSize() {
		return minuteList.size();
	}

	/**
	 * loadSessionTimes feeds getCurrentTime and format feeds getPriceText, so both depend on this
	 * call.
	 */
	public boolean updateCode(CodeInfo codeInfo) {
		if(codeInfo != null) {
			this.codeInfo = codeInfo;

			this.loadSessionTimes(codeInfo.getCodeType());

			format = SecurityTypeConfig.getDecimalFormat(codeInfo);

			return true;
		}

		return false;

	}

	/**
	 * Both header reads return 0 before a successful unpack.
	 */
	public long getTotalVolume() {
		return historyFields == null ? 0 : historyFields.getTotalVolume();
	}

	/**
	 * 获取开盘价
	 * @return float
	 */
	public float getOpenPrice() {
		return historyFields == null ? 0f : historyFields.getOpenPrice() / priceUnit;
	}

	/**
	 * Scans getTurnover over start..end inclusive. An out-of-range i or j widens to the first or
	 * last item, so with 5 items (-1, 9) covers 0..4. The running maximum starts at 0, and an
	 * empty list gives 0.
	 */
	public float maxPriceInRange(int i, int j) {
		float maxPrice = 0.0F;
		if (this.minuteList != null && this.minuteList.size() > 0) {
			int start;
			if (i < 0 || i >= this.minuteList.size()) {
				start = 0;
			}
			else {
				start = i;
			}
			int end;
			if (j < 0 || j >= this.minuteList.size()) {
				end = this.minuteList.size() - 1;
			}
			else {
				end = j;
			}
			for (int idx = start; idx <= end; idx++) {
				float curPrice = this.minuteList.get(idx).getTurnover();
				if (curPrice > maxPrice) {
					maxPrice = curPrice;
				}
			}
		}
		return maxPrice;
	}

	/**
	 * Uses the same clamping and turnover scan as maxPriceInRange, but the first scanned value
	 * seeds the minimum, so it is not capped at 0.
	 */
	public float minPriceInRange(int i, int j) {
		float minPrice = 0.0F;
		if (this.minuteList == null || this.minuteList.size() <= 0) {
			return minPrice;
		}
		int start;
		if (i < 0 || i >= this.minuteList.size()) {
			start = 0;
		}
		else {
			start = i;
		}
		int end;
		if (j < 0 || j >= this.minuteList.size()) {
			end = this.minuteList.size() - 1;
		}
		else {
			end = j;
		}
		for (int idx = start; idx <= end; idx++) {
			float curPrice = this.minuteList.get(idx).getTurnover();
			if (idx == start) {
				minPrice = curPrice;
			}
			else if (curPrice < minPrice) {
				minPrice = curPrice;
			}
		}
		return minPrice;
	}

	/**
	 * Takes the largest per-minute volume in i..j and divides it by getUnitFactor. There is no
	 * clamping, so i and j must be valid indexes. Index 0 counts its whole cumulative volume.
	 */
	public float maxChangeInRange(int i, int j) {
		float maxChange = 0.0F;
		for (int idx = i; idx <= j; idx++) {
			MinuteItem tmp = null;
			MinuteItem item = this.minuteList.get(idx);
			if (idx != 0) {
				tmp = this.minuteList.get(idx - 1);
			}
			float tmpChange;
			if (item instanceof MinuteItem) {
				if (tmp == null) {
					tmpChange = item.getVolume();
				}
				else {
					tmpChange = item.getVolume() - tmp.getVolume();
				}
			}
			else {
				tmpChange = 0.0F;
			}
			if (maxChange < tmpChange) {
				maxChange = tmpChange;
			}
		}
		return maxChange / this.getUnitFactor();
	}

	public float getMaxChange() {
		// An empty list gives j = -1, so the loop does not run and the result is 0.
		return this.maxChangeInRange(0, this.getDataSize() - 1);
	}

	/**
	 * 获取最高价
	 * @return float
	 */
	public float getHighestPrice() {
		//最高价
		float highestPrice = 0;

		// An empty list returns 0 without consulting the day's high.
		if(minuteList != null && minuteList.size() > 0) {
			//先遍历，获得最大值
			float maxPrice = 0;

			// Scans raw prices, compares with the day's high, and scales back once at the end.
			for(int i = 0; i < this.getDataSize(); i++) {
				float curPrice = minuteList.get(i).getPrice();

				if(i == 0) {
					maxPrice = curPrice;
				}
				else if(curPrice > maxPrice) {
					maxPrice = curPrice;
				}
			}
			//取最大值和昨收的较大的一个
			float closePrice = this.getHighPrice() * priceUnit;

			// The day's high (getHighPrice) is scaled to raw units, so the result is never below it.
			if(closePrice > maxPrice) {
				maxPrice = closePrice;
			}

			highestPrice = maxPrice / priceUnit;
		}

		return highestPrice;
	}

	/**
	 * 获取最低价
	 * @return float
	 */
	public float getLowestPrice() {
		//最低价
		float lowestPrice = 0;

		// There is no empty-list guard. With no items minPrice stays 0, so the result is 0 unless
		// getLowPrice is negative.
		float minPrice = 0;

		for(int i = 0; i < this.getDataSize(); i++) {
			float curPrice = minuteList.get(i).getPrice();

			if(i == 0) {
				minPrice = curPrice;
			}
			else if(curPrice < minPrice) {
				minPrice = curPrice;
			}
		}

		//取最小值和最低价的较小的一个
		float closePrice = this.getLowPrice() * priceUnit;

		if(closePrice < minPrice) {
			minPrice = closePrice;
		}

		lowestPrice = minPrice / priceUnit;

		return lowestPrice;
	}

	/**
	 * 根据基准价格计算涨幅
	 * @param price float
	 * @return String
	 */
	@Override
	public String getChangeRateFrom(float price) {
		// Example: a current price of 10.5 against a base of 10 gives 5.00.
		if(ParseUtils.isAllZero(this.getLastPrice(),
				this.getCurrentPrice(), this.getAvgPrice(), this.getBuyPrice())) {
			return "--";
		}
		else {
			return SecurityTypeConfig.TWO_DECIMAL.format(
					(this.getCurrentPrice() - price) * 100 / price);
		}
	}

	/**
	 * 获取当前均价
	 * @return float
	 */
	@Override
	public float getCurrentAvgPrice() {
		float result = 0F;

		// An index outside priceList, as before unpack, gives 0 instead of throwing.
		try
		{ result = priceList.get(currentIndex).floatValue();
		}
		catch (Exception ex)
		{ result = 0F;
		}

		return result;
	}

	/**
	 * 获取当前时间
	 * @return String
	 */
	public String getCurrentTime() {
		// Walks the sessions as start/end minute pairs, with waitMin counting the minutes of
		// earlier sessions. With sessions 570-690 and 780-900, index 130 misses the first session
		// (0..120) and falls in the second (120..240). That gives minute 130 - 120 + 780 = 790 for
		// ParseUtils.formatMinutes. Index 120 matches the end of the first session before the
		// second is checked. With no sessions, or an index past them all, the result is 00:00.
		String time = "00:00";

		int waitMin = 0;
		//按交易时段把当前下标换算成时间
		if(sessionTimes != null) {
			int totalPairs = sessionTimes.length / 2;

			for (int i = 0; i < totalPairs; i++) {
				short start = sessionTimes[i * 2];
				short end = sessionTimes[i * 2 + 1];

				if(waitMin <= currentIndex && currentIndex <= end - start + waitMin) {
					time = ParseUtils.formatMinutes(currentIndex - waitMin + start);
					return time;
				}

				waitMin += (end - start);
			}
		}

		return time;
	}

	/**
	 * 获取当前成交量 (手数)
	 * @return long
	 */
	public long getVolumeInLots() {
		return this.getMinuteVolume() / this.getUnitFactor();
	}

	/**
	 * 获取当前分钟成交量
	 * @return long
	 */
	public long getMinuteVolume() {

		// Takes the difference of cumulative volumes that unpack has already wrap-corrected.
		// currentIndex must lie within the list.
		long volume = 0;
		if(currentIndex == 0) {
			volume = minuteList.get(currentIndex).getVolume();
		}
		else {
			volume = minuteList.get(currentIndex).getVolume() - minuteList.get(currentIndex - 1).getVolume();
		}

		return volume;
	}

	/**
	 * 获取当前成交额
	 * @return float
	 */
	public float getCurrentTurnover() {

		return minuteList.get(currentIndex).getTurnover();
	}

	/**
	 * 获求当前最高价
	 * @return float
	 */
	public float getMaxPrice() {
		return maxPriceInRange(0, this.getDataSize() - 1);
	}

	/**
	 * 获取当前最小价
	 * @return float
	 */
	public float getMinPrice() {
		return minPriceInRange(0, this.getDataSize() - 1);
	}

	/**
	 * 获取当前价格
	 * @return float
	 */
	@Override
	public float getCurrentPrice() {
		//得到当前价格
		if(minuteList.size() < currentIndex + 1) {
			// A currentIndex past the end returns 0 instead of throwing.
			return 0;
		}
		return minuteList.get(currentIndex).getPrice() / priceUnit;
	}

	/**
	 * 获取格式化后的价格
	 * @return String
	 */
	public String getPriceText() {
		// Shows -- when all four source prices are zero. Digits follow format, which
		// updateCode sets.
		if (ParseUtils.isAllZero(getLastPrice(), getCurrentPrice(), getAvgPrice(), getBuyPrice())) {
			return "--";
		}
		//确定小数位数
		return this.format.format(this.getCurrentPrice());
	}

	public void setListResponse(QuoteListResponse quoteListResponse) {
	}

	// AbstractTimeQuote's contract, answered by this class's own names.
	@Override
	public String getCurrentPriceText() {
		return getPriceText();
	}

	@Override
	public long getCurrentVolume() {
		return getMinuteVolume();
	}

	@Override
	public long getCurrentVolumeInUnits() {
		return getVolumeInLots();
	}

	@Override
	public float getMaxVolume() {
		return getMaxChange();
	}

	@Override
	public void updateByPush(QuoteListResponse response) {
		setListResponse(response);
	}

	/** The day's previous close (from the history head), 0 before unpack. */
	public float getHisPrevClosePrice() {
		return historyFields == null ? 0f : historyFields.getPrevClose() / priceUnit;
	}
}
