/*
 * Declares one network request or reply event. It carries routing numbers (system, subsystem,
 * sender, function) and a payload held as datasets, a business packet or raw body bytes. It also
 * carries reply timeout and retry options, charsets for the request and the reply body, a security
 * type and a token. On the reply side it exposes return code, error number and error text. Only
 * signatures are declared here, so ranges and defaults are set by each implementation.
 */
package com.wellebex.armo.sdk.interfaces.event;

import com.wellebex.armo.sdk.interfaces.business.IBizPacket;
import com.wellebex.armo.t2sdk.interfaces.share.dataset.IDataset;
import com.wellebex.armo.t2sdk.interfaces.share.dataset.IDatasets;

import org.json.JSONException;
import org.json.JSONObject;

public interface INetworkEvent {

    /**
     * 事项ID
     *
     * @return 事项ID
     */
    public abstract int getEventId();

    /**
     * Read side of setSystemNo; no range is fixed by this interface.
     */
    public abstract int getSystemNo();

    /**
     * 设置系统号
     */
    public abstract void setSystemNo(int systemNo);

    /**
     * Read side of setSubSystemNo.
     */
    public abstract int getSubSystemNo();

    /**
     * 设置子系统号
     */
    public abstract void setSubSystemNo(int subSystemno);

    /**
     * 发送者ID
     */
    public abstract int getSenderId();

    /**
     * 设置发送ID
     */
    public abstract void setSenderId(int senderId);

    /**
     * 设置定制的子功能号
     */
    public abstract void setCustonSubFunctionNo(String customSub);

    /**
     * 设置请求处理优先级
     */
    public abstract void setPriority(int priority);

    /**
     * No setter is declared for the event type, so it can only be fixed by the implementing class.
     */
    public abstract int getEventType();

    /**
     * Read side of setIDatasets and addDataset.
     */
    public abstract IDatasets getIDatasets();

    /**
     * 业务包对象
     */
    public abstract IBizPacket getBizPacket();

    /**
     * Replaces the business packet returned by getBizPacket.
     */
    public abstract void setBizPacket(IBizPacket packet);

    /**
     * 设置答复超时时间
     */
    public abstract void setEventTimeOut(int time);

    /**
     * Read side of setEventTimeOut; the unit is not fixed by this interface.
     */
    public abstract int getEventTimeOut();

    /**
     * 设置是否允许超时发重试包
     */
    public abstract void setCanRetrySend(boolean canRetry);

    /**
     * Read side of setCanRetrySend.
     */
    public abstract boolean canRetrySend();

    /**
     * 设置订阅的消息类型
     */
    public abstract void setInfoSubscribe(String type, String grade);

    /**
     * 设置编码方式
     */
    public abstract void setCharset(String charset);
    
    /**
     * 设置返回报文的编码方式
     */
    public abstract void setMsgBodyCharset(String charset);
    
    /**
     * 取得返回报文的编码方式
     */
    public abstract String getMsgBodyCharset();

    /**
     * 设置保留数据
     */
    public void setResveredData(String Key, String Value);
    
    /**
     * 将IEvent消息转换为JSON对象
     *
     * @return JSONOBJ
     * @throws JSONException
     */
    public abstract JSONObject toJSON() throws JSONException;

    /**
     * 设置通讯报文安全加密规则
     */
    public abstract void setSafeType(int type);

    /**
     * Read side of setSafeType.
     */
    public abstract int getSafeType();

    /**
     * Raw body bytes, the counterpart of setMsgBody.
     */
    public abstract byte[] getMessageBody();

    /**
     * Sets the raw body bytes returned by getMessageBody.
     */
    public abstract void setMsgBody(byte[] buffer);

    /**
     * Adds to the collection returned by getIDatasets.
     */
    public abstract void addDataset(IDataset dataset);

    /**
     * 设置自定义交易查询
     *
     * @param isCustomTradeQuery true-自定义交易查询 false-否
     */
    public void setCustomTradeQueryTag(boolean isCustomTradeQuery);

    /**
     * 添加交易nv字段，可以设置多个
     *
     * @param nvKey   关键字Key
     * @param nvValue 值value
     */
    public abstract void addTradeNvData(String nvKey, String nvValue);

    /**
     * 获取交易nv字段的值
     *
     * @param nvKey
     * @return
     */
    public abstract String getTradeNvValue(String nvKey);

    /**
     * 订阅行情
     *
     * @param exchangeId        交易市场
     * @param hqStockCode       行情代码
     */
    public abstract void setQuoteSubscribe(String exchangeId, String hqStockCode);

    /**
     * Setter and getter pair for the event's token.
     */
    public abstract void setToken(String token);

    public abstract String getToken();


    /**
     * Function number, read back by getFunctionId.
     */
    public abstract void setFunctionId(int functionid);

    public abstract int getFunctionId();


    /** 获取请求的唯一标识
     */
    public abstract String getMarkID();

    /**
     * Error text and number from the reply, alongside getReturnCode.
     */
    public abstract String getErrorInfo();
    public abstract String getErrorNo();
    public abstract String getStyle();
    /**
     * @return 返回码
     * */
    public abstract int getReturnCode();

	/**
	 * Replaces the whole dataset collection, unlike addDataset, which adds one.
	 */
	void setIDatasets(IDatasets datasets);


}
