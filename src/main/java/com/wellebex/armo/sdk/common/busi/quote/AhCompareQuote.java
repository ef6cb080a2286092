/*
 * Wraps the AH comparison request and reply (function 5005). The no-argument constructor registers
 * an AhCompareRequest to send, and the byte constructor parses a reply into a list of
 * AhCompareItem. Callers walk that list with getDataSize and setIndex. setIndex also takes the
 * item's price unit from the global SecurityTypeConfig, so prices read afterwards depend on the
 * index selected last.
 */
package com.wellebex.armo.sdk.common.busi.quote;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.quote.compare.AhCompareData;
import com.wellebex.armo.quote.compare.AhCompareItem;
import com.wellebex.armo.quote.compare.AhCompareRequest;
import com.wellebex.armo.sdk.common.busi.quote.secutype.table.OptionUnitInfo;

import java.util.List;

/**
 * AH对照请求业务类
 * 
 */
public class AhCompareQuote extends BaseQuote {

	// 当前条目引用
	private AhCompareItem compareItem;
	// 数据列表引用
	private List<AhCompareItem> compareList;

	// 请求实体
	private AhCompareRequest compareRequest;

	/**
	 * 构造包（未填充请求信息）
	 * 
	 */
	public AhCompareQuote() {
		super(109, 5005, 5005);
		// 请求实体
		compareRequest = new AhCompareRequest();
		setRequest(compareRequest);
	}

	/**
	 * 用于解析报文 Function
	 * 
	 * @param buff
	 *            待解析缓冲区
	 */
	public AhCompareQuote(byte[] buff) {
		super(buff);
		setFunctionId(5005);
		unpack(buff);
	}

	/**
	 * 用于报文解包 Function
	 * 
	 * @param buff
	 *            待解析数据
	 * @return 解析结果
	 */
	@Override
	public boolean unpack(byte[] buff) {
		try {
			compareList = new AhCompareData(buff).getCompareList();
			refreshCodeInfo();
			return true;
		} catch (Exception e) {
			setErrorInfo("AH对照报文解包失败！");
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public void setIndex(int index) {
		// Needs a successful unpack and 0 <= index < getDataSize(). When the item has no code, or
		// the type table has no entry for its type, priceUnit keeps its previous value.
		compareItem = compareList.get(index);
		CodeInfo _code = compareItem.getCodeInfo();
		//根据证券类型表中的数据设定价格单位
		if(_code!=null && SecurityTypeConfig.getInstance()!=null){
			OptionUnitInfo typeinfo =SecurityTypeConfig.getInstance().getTypeInfo(_code.getCodeType());
			if(typeinfo!=null)
			    priceUnit = typeinfo.priceUnit;
		}
	}

	@Override
	public int getDataSize() {
		return compareList.size();
	}

	
    /**
     * 返回数据对象
     * 
     * @return 数据对象
     */
    @Override
    public Object getData() {
        return compareList;
    }
	
}
