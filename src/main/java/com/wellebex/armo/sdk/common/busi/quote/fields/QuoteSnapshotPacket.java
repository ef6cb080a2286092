/*
 * Carries one real-time snapshot exchange. The no-argument constructor builds a request whose body
 * is a CodeListRequest; setCodeInfo, appendByte and appendBytes grow that body and copy its code
 * count and data length into requestData so the header matches it. The byte-array constructor
 * parses a reply through unpack, which stores the StockSnapshotItem list; setIndex or selectCode
 * then picks currentItem and its priceFormat. The getters read currentItem, returning 0, an empty
 * string or null when nothing is selected, and the price getters divide by priceUnit.
 */
package com.wellebex.armo.sdk.common.busi.quote.fields;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.quote.OptionInfo;
import com.wellebex.armo.quote.util.CodeTypeMasks;
import com.wellebex.armo.sdk.common.busi.quote.BaseQuote;
import com.wellebex.armo.sdk.common.busi.quote.SecurityTypeConfig;
import com.wellebex.armo.sdk.common.busi.quote.data.StockSnapshotItem;
import com.wellebex.armo.sdk.common.busi.quote.data.StockSnapshotResponse;
import com.wellebex.armo.sdk.common.config.DtkConfig;

import java.text.NumberFormat;
import java.util.List;

public class QuoteSnapshotPacket extends BaseQuote implements FuturesFieldsPacket,HKStockFieldsPacket,StockFieldsPacket,StockIndexFieldsPacket,StockOptionFieldsPacket{

	public static final byte[] EMPTY_BYTES = {};

	// 响应报文
	private StockSnapshotResponse responsePacket = null;

	// 请求报文
	private CodeListRequest requestPacket = null;
	protected CodeInfo codeInfo;

	/**
	 * 保存返回的集合
	 */
	private List<StockSnapshotItem> itemList = null;
	private StockSnapshotItem currentItem = null;

	private NumberFormat priceFormat = null;

	/**
	 * 实时快照请求报文
	 */
	public QuoteSnapshotPacket() {
		super(109, 1039,1039);

		// With a 64-bit quote setting, both the function id and the request function become 5135
		// rather than the values passed to super.
		if(DtkConfig.getInstance().getQuoteBits() == 64){
			this.setFunctionId(5135);
			this.setRequestFunction(5135);
		}

		// The body is created and registered before the appends below, because appendByte does
		// nothing while requestPacket is null.
		requestPacket = new CodeListRequest();

		setRequest(requestPacket);
		// Every request starts with field bytes 1 and 72; since CodeListRequest drops repeated
		// values, appending either again later adds nothing and leaves the header length
		// unchanged.
		appendByte((byte)1);
		appendByte((byte)72);
	}

	/**
	 * 实时快照返回报文
	 */
	public QuoteSnapshotPacket(byte[] buffer) {
		// After super(buffer), the function id is set and unpack parses the same buffer; a parse
		// failure is only printed, leaving itemList null so getDataSize returns 0.
		super(buffer);
		setFunctionId(1039);//返回的功能号

		unpack(buffer);
		
	}


	/**
	 * 新增代码
	 */
	public void setCodeInfo(CodeInfo symbol) {
		
		// Null symbols are ignored, as are calls on a reply packet, whose requestPacket is never
		// created.
		if(symbol == null||requestPacket == null)
			return;
		
		requestPacket.addCode(symbol);
		
		//更新头报文
		requestData.setCodeCount((short)requestPacket.getCount());
		
		// setRequestCode receives each added symbol in turn, so after several calls it has been
		// given the last one.
		setRequestCode(symbol);
	}
	
	/**
	 * 增加单个字段
	 * @param field
	 */
	public void appendByte(byte field){
		// On a reply packet requestPacket is null and the call does nothing; on a request packet
		// the header's data length is refreshed from the deduplicated body.
		if(requestPacket != null){
			requestPacket.appendByte(field);
			//更新头报文
			requestData.setDataLength(((short)requestPacket.getDataLength()));
		}
	}
	
	/**
	 * 增加多个字段
	 */
	public void appendBytes(byte[] field){
		
		if(field == null||requestPacket == null)
			return;
		
		requestPacket.appendData(field);

		// The length written to the header is taken after deduplication, so it can be less than
		// the old length plus field.length.
		requestData.setDataLength(((short)requestPacket.getDataLength()));
	}

	/**
	 * 获取本地数据集合的大小
	 */
	@Override
	public int getDataSize() {
		// Counts parsed items; 0 before a successful unpack or on a request packet.
		if (itemList == null) {
			return 0;
		} else {
			return itemList.size();
		}
	}


	/**
	 * 查询单个item 的时候，需要使用setIndex来指定需要查询item
	 */
	@Override
	public void setIndex(int nIndex) {
		if(itemList!=null){
			// An out-of-range index keeps the previously selected item and format instead of
			// clearing them.
			if (nIndex >= 0 && nIndex < itemList.size()) {
				currentItem = itemList.get(nIndex);
				// The decimal format is chosen from the selected item's own code, so formatting
				// follows that item's security type.
				if(null!=currentItem)
					priceFormat = SecurityTypeConfig.getDecimalFormat(currentItem.getCodeInfo());
			}
		}
	}


	/**
	 * 解包
	 */
	@Override
	public boolean unpack(byte[] data) {
		// The response is parsed first, then stored as quoteData before refreshCodeInfo runs and
		// the item list is taken; any exception is printed and yields false, and fields assigned
		// before it keep their new values.
		boolean result = false;
		try {
			if (data != null) {
				responsePacket = new StockSnapshotResponse(data);
				this.quoteData = responsePacket;
				refreshCodeInfo();

				this.itemList = responsePacket.getItemList();
				
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 根据CodeInfo对象选择数据
	 * 
	 * @param code
	 * @return true表示选择item成功，false表示选择失败
	 */
	public boolean selectCode(CodeInfo code) {
		// codeInfo and the price unit change before the lookup, so they stay updated even when
		// false is returned; responsePacket is set only by unpack, so call this only after a reply
		// has been parsed.
		this.codeInfo = code;
		this.updatePriceUnit(codeInfo);
		StockSnapshotItem item = responsePacket.getItem(code);
		if (item != null) {
			currentItem = item;
			priceFormat = SecurityTypeConfig.getDecimalFormat(currentItem.getCodeInfo());
			return true;
		}

		return false;
	}



	/******************************************** snapshot数据定义**********************************************/

	/**
	 * 获取最新价
	 */
	@Override
	public float getNewPrice() {
		// Prices are divided by priceUnit; a raw 1234 with priceUnit 100 gives 12.34.
		return currentItem == null ? 0 : currentItem.getNewPrice() / priceUnit;
	}

	@Override
	public String getNewPriceStr() {
		// priceFormat is null until setIndex or selectCode selects an item, so the *Str methods
		// need such a call first.
		return priceFormat.format(getNewPrice());
	}

	/**
	 * 最高价格
	 */
	@Override
	public float getMaxPrice() {
		return currentItem == null ? 0 : currentItem.getMaxPrice() / priceUnit;
	}

	@Override
	public String getMaxPriceStr() {
		return priceFormat.format(getMaxPrice());
	}

	/**
	 * 最低价格
	 */
	@Override
	public float getMinPrice() {
		return currentItem == null ? 0 : currentItem.getMinPrice() / priceUnit;
	}

	@Override
	public String getMinPriceStr() {
		return priceFormat.format(getMinPrice());
	}

	public int getItemCount() {
		return currentItem == null ? 0 : currentItem.getItemCount();
	}

	/**
	 * 开盘价
	 */
	@Override
	public float getOpenPrice() {
		return currentItem == null ? 0 : currentItem.getOpenPrice() / priceUnit;
	}

	@Override
	public String getOpenPriceStr() {
		return priceFormat.format(getOpenPrice());
	}

	/**
	 * 前收价
	 * 特定代码类型且昨日结算价不为0时，返回昨日结算价
	 */
	@Override
	public float getPreClosePrice() {
		// With codeInfo set and its code type matching one of three checks (market mask 16384, or
		// high byte 21248 or 21504), a non-zero previous settlement price is returned in place of
		// the previous close; otherwise the previous close from currentItem is scaled by
		// priceUnit. The checks read the codeInfo field set by selectCode, not the selected item's
		// code.
		return codeInfo != null && (CodeTypeMasks.getMarketMask(codeInfo.getCodeType())==16384
				||CodeTypeMasks.getHighByte(codeInfo.getCodeType())==21248
				||CodeTypeMasks.getHighByte(codeInfo.getCodeType())==21504)
				&&getPrevSettlementPrice()!=0.0F?getPrevSettlementPrice():
					(currentItem == null ? 0 : currentItem.getPreClosePrice() / priceUnit);
	}

	@Override
	public String getPreClosePriceStr() {
		return priceFormat.format(getPreClosePrice());
	}

	/**
	 * 取得代码
	 */
	@Override
	public CodeInfo getCodeInfo() {
		// Falls back to the code last passed to selectCode when no item is selected.
		if(null!=currentItem){
			return currentItem.getCodeInfo();
		} else {
			return codeInfo;
		}
	}

	/**
	 * 证券简体名称
	 */
	@Override
	public String getStockName() {
		return currentItem == null ? "" : currentItem.getStockName();
	}

	/**
	 * 跌停价
	 */
	@Override
	public float getDownLimit() {
		// Unlike the price getters, limits, volumes, amounts and the capital and financial figures
		// are returned as stored, without dividing by priceUnit.
		return currentItem == null ? 0 : currentItem.getDownLimit();
	}

	/**
	 * 最近五天成交量
	 */
	@Override
	public long getFiveDayVol() {
		return currentItem == null ? 0 : currentItem.getFiveDayVol();
	}

	/*
	 * 当前成交总额
	 */
	@Override
	public float getMoney() {
		return currentItem == null ? 0 : currentItem.getMoney();
	}

	/**
	 * 涨停价格
	 */
	@Override
	public float getUpLimit() {
		return currentItem == null ? 0 : currentItem.getUpLimit();
	}

	/*
	 * 当前成交总量
	 */
	@Override
	public long getVolume() {
		return currentItem == null ? 0 : currentItem.getVolume();
	}

	/**
	 * 每手股数 一手是多少股
	 */
	@Override
	public int getHand() {
		// A stored hand of 0 falls back to 100 for market 4096 and to 1 otherwise; with no item
		// selected the result is 1.
		int hand = 1;
		if(currentItem != null){
			int mountItem = currentItem.getHand();
			if( 0 == mountItem ){
				hand = currentItem.getCodeInfo().getMarket()==4096?100:1;
			} else{
				hand = mountItem;
			}
		}
		return hand;
	}



	/**
	 * 最优买入申报价
	 */
	@Override
	public float getBestBuyPrice() {
		// The best buy price and both spreads are scaled by priceUnit like the other prices.
		return currentItem == null ? 0 : currentItem.getBestBuyPrice()/ priceUnit;
	}

	public String getCategory() {
		return currentItem == null ? "" : currentItem.getCategory();
	}

	@Override
	public String getBestBuyPriceStr() {
		return priceFormat.format(getBestBuyPrice());
	}

	/**
	 * 买入价差
	 */
	@Override
	public float getBuySpead() {
		return currentItem == null ? 0 : currentItem.getBuySpread()/priceUnit;
	}

	/**
	 * 卖出价差
	 */
	@Override
	public float getSellSpead() {
		return currentItem == null ? 0 : currentItem.getSellSpread()/priceUnit;
	}

	@Override
	public float getCurrentQuarter() {
		return currentItem == null ? 0 : currentItem.getCurrentQuarter();
	}

	/**
	 * B股
	 */
	@Override
	public float getCapitalizationB() {
		return currentItem == null ? 0 : currentItem.getCapitalizationB();
	}

	/**
	 * 企业法人股
	 * 
	 */
	@Override
	public float getCapitalizationCorporation() {
		return currentItem == null ? 0 : currentItem.getCapitalizationCorporation();
	}

	/**
	 * 内部职工股
	 */
	@Override
	public float getCapitalizationEmployee() {
		return currentItem == null ? 0 : currentItem.getCapitalizationEmployee();
	}

	/**
	 * 国家股
	 */
	@Override
	public float getCapitalizationNational() {
		return currentItem == null ? 0 : currentItem.getCapitalizationNational();
	}

	/**
	 * 境外上市股
	 */
	@Override
	public float getCapitalizationH() {
		return currentItem == null ? 0 : currentItem.getCapitalizationH();
	}

	/**
	 * 发起人股
	 */
	@Override
	public float getCapitalizationInitiator() {
		return currentItem == null ? 0 : currentItem.getCapitalizationInitiator();
	}

	/**
	 * 社会流通A股
	 */
	@Override
	public float getCapitalizationPassA() {
		return currentItem == null ? 0 : currentItem.getCapitalizationPassA();
	}

	/**
	 * 总股本
	 */
	@Override
	public float getCapitalizationTotal() {
		return currentItem == null ? 0 : currentItem.getCapitalizationTotal();
	}

	/**
	 * 调整后每股资产
	 */
	@Override
	public float getFinanceAdjuperAssets() {
		return currentItem == null ? 0 : currentItem.getFinanceAdjuperAssets();
	}

	@Override
	public float getFinanceAssetsYield() {
		return currentItem == null ? 0 : currentItem.getFinanceAssetsYield();
	}

	/**
	 * 资本公积金
	 */
	@Override
	public float getFinanceCapitalAccfund() {
		return currentItem == null ? 0 : currentItem.getFinanceCapitalAccfund();
	}

	/**
	 * 固定资产
	 */
	@Override
	public float getFinanceCapitalAssets() {
		return currentItem == null ? 0 : currentItem.getFinanceCapitalAssets();
	}

	/**
	 * 流动资产
	 */
	@Override
	public float getFinanceCurrentAssets() {
		return currentItem == null ? 0 : currentItem.getFinanceCurrentAssets();
	}

	/**
	 * 流动负债
	 */
	@Override
	public float getFinanceCurrentLiabilities() {
		return currentItem == null ? 0 : currentItem.getFinanceCurrentLiabilities();
	}

	@Override
	public float getFinanceLaprofitLoss() {
		return currentItem == null ? 0 : currentItem.getFinanceLaprofitLoss();
	}

	/**
	 * 长期投资
	 */
	@Override
	public float getFinanceLongInvestment() {
		return currentItem == null ? 0 : currentItem.getFinanceLongInvestment();
	}

	/**
	 * 主营收入
	 */
	@Override
	public float getFinanceMainIncome() {
		return currentItem == null ? 0 : currentItem.getFinanceMainIncome();
	}

	/**
	 * 主营利润
	 */
	@Override
	public float getFinanceMainProfit() {
		return currentItem == null ? 0 : currentItem.getFinanceMainProfit();
	}

	/**
	 * 其它收入
	 */
	@Override
	public float getFinanceOtherIncome() {
		return currentItem == null ? 0 : currentItem.getFinanceOtherIncome();
	}

	/**
	 * 其它利润
	 */
	@Override
	public float getFinanceOtherProfit() {
		return currentItem == null ? 0 : currentItem.getFinanceOtherProfit();
	}

	/**
	 * 股东权益
	 */
	@Override
	public float getFinancePartnerRight() {
		return currentItem == null ? 0 : currentItem.getFinancePartnerRight();
	}

	/**
	 * 股东权益比率
	 */
	@Override
	public float getFinancePartnerRightRatio() {
		return currentItem == null ? 0 : currentItem.getFinancePartnerRightRatio();
	}

	/**
	 * 每股资产
	 */
	@Override
	public float getFinancePerAssets() {
		return currentItem == null ? 0 : currentItem.getFinancePerAssets();
	}

	/**
	 * 每股收入
	 */
	@Override
	public float getFinancePerIncome() {
		return currentItem == null ? 0 : currentItem.getFinancePerIncome();
	}

	/**
	 * 每股公积金
	 */
	@Override
	public float getFinancePerstockAccfund() {
		return currentItem == null ? 0 : currentItem.getFinancePerstockAccfund();
	}

	/**
	 * 每股未分配利润
	 */
	@Override
	public float getFinancePerUnpaid() {
		return currentItem == null ? 0 : currentItem.getFinancePerUnpaid();
	}

	/**
	 * 留存收益
	 */
	@Override
	public float getFinanceRetainedProfits() {
		return currentItem == null ? 0 : currentItem.getFinanceRetainedProfits();
	}

	/**
	 * 税后利润
	 */
	@Override
	public float getFinanceScotProfit() {
		return currentItem == null ? 0 : currentItem.getFinanceScotProfit();
	}

	@Override
	public float getFinanceTakingProfit() {
		return currentItem == null ? 0 : currentItem.getFinanceTakingProfit();
	}

	/**
	 * 总资产
	 */
	@Override
	public float getFinanceTotalAssets() {
		return currentItem == null ? 0 : currentItem.getFinanceTotalAssets();
	}

	/**
	 * 利润总额
	 */
	@Override
	public float getFinanceTotalProfit() {
		return currentItem == null ? 0 : currentItem.getFinanceTotalProfit();
	}

	@Override
	public float getFinanceUnbodiedAssets() {
		return currentItem == null ? 0 : currentItem.getFinanceUnbodiedAssets();
	}

	/**
	 * 未分配利润
	 */
	@Override
	public float getFinanceUnpaidProfit() {
		return currentItem == null ? 0 : currentItem.getFinanceUnpaidProfit();
	}

	/**
	 * 净资产收益率
	 */
	@Override
	public float getFinanceYield() {
		return currentItem == null ? 0 : currentItem.getFinanceYield();
	}

	/**
	 * 更新日期
	 */
	@Override
	public float getPublicationDate() {
		return currentItem == null ? 0 : currentItem.getPublicationDate();
	}

	/**
	 * 国债收益率
	 */
	@Override
	public float getNationalDebtRatio() {
		return currentItem == null ? 0 : currentItem.getNationalDebtRatio();
	}

	/**
	 * 昨日结算价
	 */
	@Override
	public float getPrevSettlementPrice(){
		// Scaled here, so getPreClosePrice can return it without dividing again.
		return currentItem == null ? 0 : currentItem.getPrevSettlementPrice()/ priceUnit;
	}

	@Override
	public int getHighLimit() {
		// The int limits and the historical high and low are passed through unscaled.
		return currentItem == null ? 0 : currentItem.getHighLimit();
	}

	/**
	 * 历史最高
	 */
	@Override
	public int getHisHigh() {
		return currentItem == null ? 0 : currentItem.getHisHigh();
	}

	/**
	 * 历史最低
	 */
	@Override
	public int getHisLow() {
		return currentItem == null ? 0 : currentItem.getHisLow();
	}

	@Override
	public int getLowLimit() {
		return currentItem == null ? 0 : currentItem.getLowLimit();
	}

	/**
	 * 最新收盘价
	 */
	@Override
	public float getCurrentClosePrice() {
		return currentItem == null ? 0 : currentItem.getCurrentClosePrice() / priceUnit;
	}

	@Override
	public String getCurrentClosePriceStr() {
		// Returns the text "0" with no item selected instead of formatting a value, unlike the
		// other *Str methods.
		return currentItem == null ? "0" : priceFormat.format(currentItem.getCurrentClosePrice()/ priceUnit);
	}

	@Override
	public int getNominalFlat() {
		return currentItem == null ? 0 : currentItem.getNominalFlat();
	}

	@Override
	public int getNominalOpen() {
		return currentItem == null ? 0 : currentItem.getNominalOpen();
	}

	@Override
	public int getPositionOpen() {
		return currentItem == null ? 0 : currentItem.getPositionOpen();
		
	}

	@Override
	public int getPositionFlat() {
		return currentItem == null ? 0 : currentItem.getPositionFlat();
	}

	@Override
	public int getPreChiCang() {
		return currentItem == null ? 0 : currentItem.getPreChiCang();
	}

	@Override
	public long getBuyCount() {
		return currentItem == null ? 0 : currentItem.getBuyCount();
	}

	@Override
	public long getSellCount() {
		return currentItem == null ? 0 : currentItem.getSellCount();
	}

	@Override
	public Object getData() {
		// Returns the parsed item list itself, or null before a successful unpack.
		return this.itemList;
	}
	
	/**
	 * 返回期权信息
	 * @return	{@link OptionInfo}
	 */
	@Override
	public OptionInfo getOptionInfo(){
		return currentItem == null ? null : currentItem.getOptionInfo();
	}

	/**
	 * 返回状态
	 */
	public int getStatus(){
		// Status is 0 when no item is selected, so 0 does not by itself show whether an item is
		// selected.
		return currentItem == null ? 0 : currentItem.getStatus();
	}
	
	public long getTotal(){
		return currentItem == null ? 0 : currentItem.getTotal();
	}
	
	public String getSymbolText(){
		// Returns null rather than an empty string when no item is selected, unlike getStockName
		// and getCategory.
		return currentItem == null ? null : currentItem.getSymbolText();
	}
}
