/*
 * Requests and parses previous-day close data (function 1035). unpack stores a PrevCloseData in
 * quoteData and keeps its item list, and callers then position on one item, by index with setIndex
 * or by code with locateCode. The price getters divide the item's raw close, high or low by
 * priceUnit, which both positioning calls set from SecurityTypeConfig, and return 0 when no item
 * is current. The text getters format through formatter, which only locateCode replaces with a
 * per-code decimal format.
 */
package com.wellebex.armo.sdk.common.busi.quote;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.quote.IQuoteRequest;
import com.wellebex.armo.quote.PrevCloseData;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 昨收精简数据请求业务类
 */
public class PrevCloseQuote extends BaseQuote {
    // 证券详细行情对象
    private PrevCloseData.Item currentItem;

    // 昨收数据集合
    private List<PrevCloseData.Item> items;

    // 代码信息
    private CodeInfo codeInfo;

    // 价格显示格式
    private DecimalFormat formatter = new DecimalFormat();

    /**
     * 无参构造Function
     */
    public PrevCloseQuote() {
        super(109, 1035, 1035);
    }

    /**
     * 有参构造Function
     * 
     * @param buff
     *            数据缓存
     */
    public PrevCloseQuote(byte[] buff) {
        super(buff);
        setFunctionId(1035);
        unpack(buff);
    }

    /**
     * 用于解包 Function
     * 
     * @param buff
     *            数据缓存
     * @return 解析状态
     */
    @Override
    public boolean unpack(byte[] buff) {
        try {
            quoteData = new PrevCloseData(buff);
            items = ((PrevCloseData) quoteData).getPrevCloseList();
            refreshCodeInfo();
            return true;
        } catch (Exception e) {
            setErrorInfo("昨收精简数据报文解包失败！");
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 设定需要请求的数据对应代码
     * 
     * @param codeInfo
     *            代码信息
     */
    public void requestCode(CodeInfo codeInfo) {
        // The code object itself is registered as the request, so the CodeInfo passed must also be
        // an IQuoteRequest or the cast throws. Null is ignored.
        if (codeInfo != null) {
            this.setRequest((IQuoteRequest) codeInfo);
            this.setRequestCode(codeInfo);
        }
    }

    @Override
    public int getDataSize() {
        return items.size();
    }

    @Override
    public Object getData() {
        return items;
    }

    @Override
    public void setIndex(int index) {
        // index must lie in 0..getDataSize()-1 after a successful unpack. formatter is not changed
        // here, so the text getters keep the format from the last locateCode call, or the default
        // DecimalFormat if there was none.
        currentItem = items.get(index);
        // 根据证券类型表设定价格单位
        if(currentItem!=null && SecurityTypeConfig.getInstance()!=null && currentItem.codeInfo!=null){
            priceUnit = SecurityTypeConfig.getInstance().getTypeInfo(currentItem.codeInfo.getCodeType()).priceUnit;
        }
    }

    public boolean locateCode(CodeInfo code) {
        // Returns whether an item was found for code. priceUnit is set from the code's security type
        // when the type table is loaded.
        this.codeInfo = code;
        boolean bFound = false;
        if (code != null) {
            // Requires unpack to have stored a PrevCloseData. An unknown code leaves currentItem
            // null, so the price getters then return 0, while priceUnit and formatter are still
            // updated for the code.
            currentItem = ((PrevCloseData) quoteData).getPrevCloseItem(code);
            // 根据证券类型表设定价格单位
            if (SecurityTypeConfig.getInstance() != null && SecurityTypeConfig.getInstance().getTypeInfo(code.getCodeType()) != null) {
                priceUnit = SecurityTypeConfig.getInstance().getTypeInfo(code.getCodeType()).priceUnit;
            }
            formatter = SecurityTypeConfig.getDecimalFormat(code);
            bFound = currentItem != null;
        }
        return bFound;
    }

    /**
     * 获取昨收
     * 
     * @return 昨收价格
     */
    public float getPrevClose() {
        return currentItem == null ? 0f : (currentItem.getClose() / priceUnit);
    }

    /**
     * 获取昨最高
     * 
     * @return 昨最高价格
     */
    public float getHighPrice() {
        return currentItem == null ? 0f : (currentItem.getHigh() / priceUnit);
    }

    /**
     * 获取昨最高字符串表示
     * 
     * @return 昨最高字符串表示
     */
    public String getHighPriceText() {
        return formatter.format(getHighPrice());
    }
    
    /**
     * 获取昨最低
     * 
     * @return 昨最低价格
     */
    public float getLowPrice() {
        return currentItem == null ? 0f : (currentItem.getLow() / priceUnit);
    }
    
    /**
     * 获取昨收最低字符串表示
     * 
     * @return 昨收最低字符串表示
     */
    public String getLowPriceText() {
        return formatter.format(getLowPrice());
    }
    
}
