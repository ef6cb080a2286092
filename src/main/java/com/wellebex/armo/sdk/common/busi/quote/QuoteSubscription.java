/*
 * Builds a K-line subscription request (function 5007). Its period and code setters write straight
 * into the KLineRequest that the no-argument constructor registers.
 */
package com.wellebex.armo.sdk.common.busi.quote;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.quote.kline.KLineRequest;

/**
 * 
 * K线订阅接口请求封装，唯一的Request是使用setRequest设定的，提供订阅信息的快速访问修改的入口
 * 
 */
public class QuoteSubscription extends KLinePacket {

  // 请求数据对象
  private KLineRequest subscribeRequest;

  /**
   * 构造包（未填充请求信息）
   * 
   */
  public QuoteSubscription() {
    super(109, 5007, 5007);
    // 构造请求信息
    subscribeRequest = new KLineRequest();
    // 使用setRequest设定
    setRequest(subscribeRequest);
  }

  public QuoteSubscription(byte[] buff) {
    super(buff);
    setFunctionId(5007);
    unpack(buff);
  }

  /**
   * 设置K线周期时间间隔
   * 
   * @param code
   *            周期类型
   */
  @Override
  public void setPeriodType(short code) {
    // subscribeRequest is set only by the no-argument constructor; on instances built from a
    // buffer it stays null.
    subscribeRequest.setPeriod(code);
  }

  /**
   * 设置本地数据协议代码结构体
   * 
   * @param code
   *            本地数据协议代码结构体
   */
  @Override
  public void setCode(CodeInfo code) {
    subscribeRequest.setCodeInfo(code);
  }

}
