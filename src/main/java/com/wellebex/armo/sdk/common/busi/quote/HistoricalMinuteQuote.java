/*
 * Holds one security's historical minute data. unpack flattens the reply's segments into
 * minutePoints and builds priceMatrix, a running average price for each segment. Readers choose a
 * segment with setSegmentIndex and a point with the inherited currentIndex, and getters divide raw
 * integer prices by priceUnit. appendRealtimeData merges pushed ticks into the last segment by
 * replacing or appending the latest point, then rebuilds the matrix. pageSize links flat positions
 * to segments and must equal the number of points per segment for getMaxVolume,
 * getAveragePrice(int) and appendRealtimeData.
 */
package com.wellebex.armo.sdk.common.busi.quote;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.quote.CodeType;
import com.wellebex.armo.quote.minute.MinuteData;
import com.wellebex.armo.quote.minute.MinuteGroup;
import com.wellebex.armo.quote.minute.MinutePoint;
import com.wellebex.armo.quote.minute.MinuteRequest;
import com.wellebex.armo.quote.minute.MinuteSegment;
import com.wellebex.armo.sdk.common.network.ParseUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Description:单支证券历史分时数据行情。分时数据可分为多个时间段，
 * 通过setSegmentIndex()切换当前读取的时间段。
 * </p>
 */
public class HistoricalMinuteQuote extends AbstractTimeQuote {

	private CodeType codeType;

	private MinuteData minuteData;
	private MinuteGroup minuteGroup;
	private List<MinuteSegment> minuteSegments = new ArrayList<MinuteSegment>(); // 每个时间段的分时数据
	private List<MinutePoint> minutePoints = new ArrayList<MinutePoint>(); // 所有时间段的分时点
	private MinuteRequest minuteRequest;
	// 每一行为一个时间段的均价集合
	protected List<List<Float>> priceMatrix = new ArrayList<List<Float>>();
	/**
	 * Points-per-segment divisor; a value of 0 makes getAveragePrice(int) throw
	 * ArithmeticException.
	 */
	private int pageSize = 241; // 每个时间段的数据点数
	int segmentIndex = 0; // 当前时间段下标
	/**
	 * A raw-unit price set by setVolumeThreshold and used only by getMinPrice to replace a zero
	 * first price.
	 */
	private long volumeThreshold = 0;


	public HistoricalMinuteQuote() {
		super(109, 783, 783);
		// The request is registered now, so setCode, setRequestType and setPeriodShort change what
		// pack sends. The byte constructor leaves minuteRequest null, and those setters then do
		// nothing.
		minuteRequest = new MinuteRequest();
		this.setRequest(minuteRequest);
	}

	public HistoricalMinuteQuote(byte[] aPacket) {
		super(aPacket);
		this.setFunctionId(783);
		unpack(aPacket);
	}

	@Override
	public boolean unpack(byte[] packet) {
		try {
			// A fresh list keeps points from an earlier unpack out; if parsing throws it may hold
			// only part of the points.
			minutePoints = new ArrayList<MinutePoint>();
			minuteData = new MinuteData(packet);
			codeType = minuteData.getCodeType();
			minuteGroup = minuteData.getGroup();
			minuteSegments = minuteGroup.getSegments();
			// Points are flattened in segment order, so with full segments flat position k lies in
			// segment k / pageSize.
			for (int j = 0; j < minuteSegments.size(); j++) {
				List<MinutePoint> dayList = minuteSegments.get(j).getPoints();
				for (int i = 0; i < dayList.size(); i++) {
					MinutePoint p = dayList.get(i);
					minutePoints.add(p);
				}
			}
			// The price unit is refreshed before the matrix is built because buildPriceMatrix
			// divides by it.
			refreshCodeInfo();
			this.buildPriceMatrix();
			return true;
		} catch (Exception e) {
			setErrorInfo("普通股票历史分时报文解包失败！");
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 切换当前查询的时间段下标
	 * 
	 * @param segmentIndex
	 *            时间段下标
	 */
	public void setSegmentIndex(int segmentIndex) {
		this.segmentIndex = segmentIndex;
	}

	/**
	 * 按时间段计算每个分时点的均价，价格为0的点用前一个价格（首个点用昨收价）补齐。
	 */
	public void buildPriceMatrix() {
		// Each row restarts its running sums, so averages never carry across segments.
		priceMatrix = new ArrayList<List<Float>>();
		for (int i = 0; i < minuteSegments.size(); i++) {
			float jine = 0;
			long gunLiang = 0;
			List<Float> priceList = new ArrayList<Float>();
			List<MinutePoint> rowList = minuteSegments.get(i).getPoints();
			float price;
			for (int j = 0; j < rowList.size(); j++) {
				MinutePoint p = rowList.get(j);
				MinutePoint lastP = null;
				if (j != 0)
					lastP = rowList.get(j - 1);
				// Per-point volume is the difference of cumulative totals, and the first point
				// takes its own total; negative differences are clamped to 0 below.
				long volume = 0;
				if (lastP != null)
					volume = p.getTotalVolume() - lastP.getTotalVolume();
				else {
					volume = p.getTotalVolume();
				}
				price = p.getPrice();
				// A zero price is filled at the first point from the previous close converted back
				// to raw units, and otherwise from the prior point, which was already filled. The
				// filled value is written back into the point as an int.
				if (price == 0) {

					if (j == 0) {
						// getPrevClosePrice is read at build time, so a close given later through
						// setPrevClosePrice only takes effect once the matrix is rebuilt.
						price = this.getPrevClosePrice() * this.getPriceUnit();
					} else
						price = rowList.get(j - 1).getPrice();
					MinutePoint temp = rowList.get(j);
					temp.setPrice((int) price);
					rowList.set(j, temp);
				}
				volume = volume > 0 ? volume : 0;
				gunLiang += volume;
				// With priceUnit 1000, raw 10000 with total 100 gives an average of 10.0. Then raw
				// 10200 with total 300 adds 200 and gives (1000 + 2040) / 300 = 10.133.
				jine += volume * price / this.getPriceUnit();
				float temp = 0;
				// With no volume yet, or an average of 0, the point's own real price is used.
				if (gunLiang == 0) {
					temp = price / this.getPriceUnit();
				} else {
					temp = jine / gunLiang;
					if (temp == 0) {
						temp = price / this.getPriceUnit();
					}
				}
				priceList.add(temp);
			}
			priceMatrix.add(priceList);
		}
	}

	public void setCode(CodeInfo codeInfo) {
		if (minuteRequest != null && codeInfo != null) {
			this.minuteRequest.setCodeInfo(codeInfo);
			this.setRequestCode(codeInfo);
		}
	}

	/**
	 * 设置请求类型
	 */
	public void setRequestType(short type) {
		if (minuteRequest != null) {
			this.minuteRequest.setRequestType(type);
		}
	}

	/**
	 * 设置分时周期
	 * 
	 * @param period
	 */
	public void setPeriodShort(short period) {
		if (minuteRequest != null) {
			this.minuteRequest.setPeriod((int) period);
		}
	}

	public MinutePoint getPointAt(int position) {
		// Indexes the flat list across all segments; a position out of range returns null instead
		// of throwing.
		if (position < 0 || position >= minutePoints.size()) {
			return null;
		}
		return minutePoints.get(position);
	}

	public int getMinuteCount() {
		return minutePoints.size();
	}

	@Override
	public int getDataSize() {
		// Counts only the selected segment, so the inherited setIndex clamps currentIndex within
		// that segment.
		if (segmentIndex >= minuteSegments.size()) {
			return 0;
		}
		return minuteSegments.get(segmentIndex).getPoints().size();
	}

	@Override
	public boolean updateCodeInfo(CodeInfo codeInfo) {
		// Null is rejected; otherwise the session times, decimal format and price unit all switch
		// to the new code's type.
		if (codeInfo == null) {
			return false;
		}
		this.codeInfo = codeInfo;
		loadSessionTimes(codeInfo.getCodeType());
		format = SecurityTypeConfig.getDecimalFormat(codeInfo);
		updatePriceUnit(codeInfo);
		return true;
	}

	@Override
	public float getCurrentPrice() {
		if (segmentIndex >= minuteSegments.size()) {
			return 0;
		}
		List<MinutePoint> thisSegmentList = minuteSegments.get(segmentIndex).getPoints();
		// Returns 0 when currentIndex lies beyond the segment's points.
		if (thisSegmentList.size() < currentIndex + 1) {
			return 0;
		}

		MinutePoint latest = thisSegmentList.get(currentIndex);
		float singleminuteprice = 0;
		singleminuteprice = latest.getPrice();
		singleminuteprice = singleminuteprice / priceUnit;
		return singleminuteprice;
	}

	/**
	 * 描述：当前分时价格的显示文本，价格无效时返回"--"。
	 */
	@Override
	public String getCurrentPriceText() {
		// If ParseUtils judges any of previous close, current price, best bid or best ask invalid,
		// the placeholder is returned.
		if (ParseUtils.isInvalidPrice(this.getPrevClosePrice(), getCurrentPrice(), getBuyPrice1(), getSellPrice1())) {
			return "--";
		} else {
			return format.format(getCurrentPrice());
		}

	}

	@Override
	public long getCurrentVolume() {
		if (segmentIndex >= minuteSegments.size()) {
			return 0;
		}
		long volume = 0;;
		List<MinutePoint> thisSegmentList = minuteSegments.get(segmentIndex).getPoints();
		if (this.currentIndex == 0) {
			// Returns the point's own per-minute volume, not its cumulative total.
			volume = thisSegmentList.get(currentIndex).getVolume();
		} else {
			volume = thisSegmentList.get(currentIndex).getVolume();
		}
		return volume;
	}

	@Override
	public float getMaxVolume() {
		return getMaxVolume(0, minutePoints.size() - 1);
	}

	public float getMaxVolume(int startPos, int endPos) {
		float max = 0;
		if (endPos >= minutePoints.size()) {
			endPos = minutePoints.size() - 1;
		}

		while (startPos <= endPos) {
			MinutePoint p = minutePoints.get(startPos);
			MinutePoint lastP = null;
			// Segment starts are found as multiples of pageSize in the flat list, which matches
			// the real starts only when each segment holds exactly pageSize points.
			if (startPos % pageSize != 0)
				lastP = minutePoints.get(startPos - 1);

			// The first point of each segment uses its cumulative total; every other point uses
			// the difference from the previous point.
			float v = 0;
			if (p instanceof MinutePoint) {
				if (lastP == null)
					v = p.getTotalVolume();
				else
					v = p.getTotalVolume() - lastP.getTotalVolume();
			}
			if (max < v)
				max = v;
			startPos++;
		}
		// endPos is clamped to the last point, an empty range gives 0, and the peak is scaled by
		// the inherited unit factor.
		max = max / this.getUnitFactor();
		return max;
	}

	@Override
	public float getMaxPrice() {

		float max = 0;
		float minuteprice = 0;
		if (minutePoints != null && minutePoints.size() > 0) {
			for (int i = 0; i < minutePoints.size(); i++) {
				// Scans the points of every segment, not only the selected one; an empty list
				// gives 0.
				minuteprice = minutePoints.get(i).getPrice();
				if (i == 0) {
					max = minuteprice;
				} else {
					if (minuteprice > max) {
						max = minuteprice;
					}
				}
			}
			max = max / this.getPriceUnit();
		}
		return max;
	}

	@Override
	public float getMinPrice() {
		float min = 0;
		float minuteprice = 0;
		for (int i = 0; i < minutePoints.size(); i++) {
			minuteprice = minutePoints.get(i).getPrice();
			if (i == 0) {
				// Only a zero first price is replaced, by volumeThreshold; later zeros are skipped
				// so gaps never become the minimum. Example: setVolumeThreshold(9.5) with
				// priceUnit 1000 makes a zero opening count as 9.5.
				if (minuteprice == 0) {
					minuteprice = volumeThreshold;
				}
				min = minuteprice;
			} else {
				if (minuteprice < min && minuteprice != 0) {
					min = minuteprice;
				}
			}
		}

		min = min / this.getPriceUnit();
		return min;
	}

	/**
	 * 计算某当前时刻的涨跌幅度
	 * 
	 * @return
	 */
	public String getChangePercent(float preClose) {
		if (ParseUtils.isInvalidPrice(getPrevClosePrice(), getCurrentPrice(), getBuyPrice1(), getSellPrice1())) {
			return "--";
		} else {
			// The change uses the supplied preClose, while validity is checked with
			// getPrevClosePrice; a current price of 10.5 against a preClose of 10 gives 5.00.
			return SecurityTypeConfig.TWO_DECIMAL.format((getCurrentPrice() - preClose)
					* 100 / preClose);
		}

	}

	public float getAveragePrice() {
		float averagePrice = 0;
		try {
			// Any index miss, including currentIndex -1 after setPreviousIndex, is swallowed and
			// returns 0.
			averagePrice = priceMatrix.get(this.segmentIndex).get(this.currentIndex).floatValue();
		} catch (Exception e) {
		}
		return averagePrice;
	}

	/**
	 * 描述：设置每个时间段包含的数据点数，即pageSize。
	 * 
	 * @param minuteCountPerDay
	 *            每个时间段的数据点数
	 */
	public void setPageSize(int minuteCountPerDay) {
		this.pageSize = minuteCountPerDay;
	}

	/**
	 * 描述：按总计数取分时均价，计数除以pageSize得到时间段下标，余数为段内下标。
	 * 
	 * @param count
	 *            从0开始的总计数
	 */
	public float getAveragePrice(int count) {
		// Also moves segmentIndex, which later getDataSize and getCurrentPrice calls read. With
		// pageSize 241, count 500 gives segment 2 and index 500 - 482 = 18.
		segmentIndex = count / pageSize;
		int index = count - segmentIndex * pageSize;

		float averagePrice = 0;
		try {
			averagePrice = priceMatrix.get(this.segmentIndex).get(index).floatValue();
		} catch (Exception e) {
		}
		return averagePrice;
	}

	public int getSegmentCount() {
		if (minuteSegments != null) {
			return minuteSegments.size();
		}
		return 0;
	}

	/**
	 * 取得当前下标对应的时间
	 */
	public String getCurrentTime() {
		String time = "00:00";
		if (sessionTimes != null) {
			// sessionTimes holds start and end pairs, and r counts the points of earlier sessions.
			// The matching session maps currentIndex to currentIndex - r + start. With pairs
			// 570-690 and 780-900, index 125 misses the range 0 to 120, r becomes 120, and the
			// second pair gives 125 - 120 + 780 = 785. Index 120 itself falls in the first
			// session, because its upper bound is inclusive.
			int j = sessionTimes.length / 2;
			int r = 0;
			for (int i = 0; i < j; i++) {
				short f = sessionTimes[2 * i];
				short s = sessionTimes[2 * i + 1];
				if(r <= currentIndex && currentIndex<= s-f+r) {
					time = ParseUtils.formatTime(currentIndex-r+f);
					return time;
				}
				r += s-f;
			}
		}
		// Returns 00:00 when sessionTimes is null or no session contains currentIndex.
		return time;
	}

	/**
	 * 当前成交量除以成交量单位
	 */
	@Override
	public long getCurrentVolumeInUnits() {
		// Integer division, so any remainder below one unit is dropped.
		return this.getCurrentVolume() / getUnitFactor();
	}

	public void appendRealtimeData(QuoteListResponse response) {
		if (minutePoints != null) {
			// 最后一个时间段的下标
			int currentIndex = minuteSegments.size() - 1;
			// The local currentIndex is the last segment's index. A push's expected flat position
			// is that index times pageSize plus its tick count, and a push older than the latest
			// point is ignored. Take pageSize 241 and 300 points in two segments, so the last
			// position is 299. Tick count 57 maps to 298 and is ignored, 58 maps to 299 and
			// replaces the last point, and 59 maps to 300 and appends.
			if (this.getMinuteCount() - 1 > currentIndex * pageSize
					+ response.getTickCount()) {
				return;
			}
			if (this.getMinuteCount() - 1 == currentIndex * pageSize
					+ response.getTickCount()) {
				// The same minute is removed from both the flat list and the segment. segmentIndex
				// is moved to the last segment so that getDataSize measures it.
				minutePoints.remove(this.getMinuteCount() - 1);
				segmentIndex = currentIndex;
				minuteSegments
						.get(segmentIndex).getPoints().remove(
								this.getDataSize() - 1);
			}
			MinutePoint lastP = minutePoints
					.get(minutePoints.size() - 1);
			MinutePoint p = new MinutePoint();

			// The pushed price is converted back into raw units to match the stored points.
			p.setPrice(response.getNewPrice() * this.getPriceUnit());
			p.setTotalVolume(response.getVolume());
			// A flat size that is a multiple of pageSize means the new point opens a segment, so
			// its volume is the full total; otherwise it is the increase over the previous point.
			if (minutePoints.size() % pageSize == 0) {
				p.setVolume(response.getVolume());
			} else {
				p.setVolume(response.getVolume() - lastP.getTotalVolume());
			}
			// The serial continues from the previous point and the date comes from the last
			// segment. The point is added to both lists before the matrix is rebuilt.
			p.setSerial(lastP.getSerial() + 1);
			p.setDate(minuteSegments.get(currentIndex).getDate());
			p.setTotalAmount(response.getTotalAmount());
			p.setHoldVolume(response.getHoldVolume());
			p.setTradeCount(response.getTradeCount());
			minutePoints.add(p);
			minuteSegments
					.get(currentIndex).getPoints().add(
							p);
			buildPriceMatrix();
		}
	}

	public MinutePoint getCurrentMinute() {
		MinutePoint pt = null;
		if (segmentIndex < minuteSegments.size()) {
			List<MinutePoint> dayList = minuteSegments
					.get(segmentIndex).getPoints();
			// Returns null when segmentIndex or currentIndex lies past the data.
			if (dayList.size() >= currentIndex + 1) {
				pt = dayList.get(currentIndex);
			}
		}
		return pt;
	}

	public List<Float> getCurrentPriceRow() {
		List<Float> rowList = null;
		if(segmentIndex < priceMatrix.size()) {
			rowList = priceMatrix.get(segmentIndex);
		}
		return rowList;
	}

	public void setVolumeThreshold(float threshold) {
		// Stored in raw units with the price unit in force at the call, so call it after the
		// code's unit is known.
		this.volumeThreshold = (long) (this.getPriceUnit() * threshold);
	}

	public MinuteSegment getCurrentGroup() {
		MinuteSegment group = null;
		if (segmentIndex < minuteSegments.size()) {
			group = minuteSegments.get(segmentIndex);
		}
		return group;
	}

	// AbstractTimeQuote's contract, answered by this class's own names.
	@Override
	public float getCurrentAvgPrice() {
		return getAveragePrice();
	}

	@Override
	public void updateByPush(QuoteListResponse response) {
		appendRealtimeData(response);
	}

	/** Previous close given by the caller (the history reply carries one per day). */
	private float givenPrevClose = 0f;

	public void setPrevClosePrice(float price) {
		this.givenPrevClose = price;
	}

	@Override
	public float getPrevClosePrice() {
		// Zero counts as not set, so the superclass value is used instead.
		return givenPrevClose != 0f ? givenPrevClose : super.getPrevClosePrice();
	}
}
