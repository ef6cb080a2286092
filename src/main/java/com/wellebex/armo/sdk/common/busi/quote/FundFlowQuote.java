/*
 * Parses a fund flow reply into a list of FundFlowItem. It keeps the current item, its code and a
 * decimal format matched to that code, which next and setIndex refresh.
 */
package com.wellebex.armo.sdk.common.busi.quote;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.quote.fundflow.FundFlowItem;
import com.wellebex.armo.quote.fundflow.FundFlowPacket;

import java.text.DecimalFormat;
import java.util.List;

/**
 * <p>
 * Description:资金流向。
 * </p>
 */
public class FundFlowQuote extends BaseQuote {

	protected CodeInfo code;
	private List<FundFlowItem> fundFlowList;
	private FundFlowItem currentFlow;

	/**
	 * Starts as two decimals and is replaced with the code's own format whenever an item is
	 * selected.
	 */
	private DecimalFormat format = SecurityTypeConfig.TWO_DECIMAL;

	public FundFlowQuote(byte[] packet) {
		super(packet);
		this.setFunctionId(105);
		unpack(packet);
	}

	@Override
	public void next() {
		// Loads the item at currentIndex and leaves currentIndex unchanged. A null list or an
		// index past the end keeps the previous item.
		if (fundFlowList != null && currentIndex < fundFlowList.size()) {
			currentFlow = fundFlowList.get(currentIndex);
			code = currentFlow.getCodeInfo();
			format = SecurityTypeConfig.getDecimalFormat(code);
		}
	}

	@Override
	public void setIndex(int index) {
		// Selects the item at index and refreshes the code and format; it does not assign
		// currentIndex.
		if (fundFlowList != null && index < fundFlowList.size()) {
			currentFlow = fundFlowList.get(index);
			code = currentFlow.getCodeInfo();
			format = SecurityTypeConfig.getDecimalFormat(code);
		}
	}

	@Override
	public boolean unpack(byte[] packet) {
		try {
			quoteData = new FundFlowPacket(packet);
			fundFlowList = ((FundFlowPacket) quoteData).getItems();
			refreshCodeInfo();
			return true;
		} catch (Exception e) {
			// Failure sets the error text without printing a trace, and fundFlowList keeps its
			// previous value.
			setErrorInfo("资金流数据解析失败！");
		}
		return false;
	}

	@Override
	public int getDataSize() {
		// Needs a successful unpack, because a null list makes this call throw.
		return fundFlowList.size();
	}

	@Override
	public Object getData() {
		return fundFlowList;
	}

}
