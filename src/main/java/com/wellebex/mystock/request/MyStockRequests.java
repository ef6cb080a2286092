/*
 * Static helpers that build request packets and send them through the network managers. They query
 * positions, request quote snapshots for code lists, save and query stock groups, and send code
 * lists with prebuilt data. Each one gives its Handler to the send call so the response arrives
 * there. Most return the request id from the send call so callers can match replies.
 */
package com.wellebex.mystock.request;

import android.os.Handler;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.quote.util.CodeInfoListFormatter;
import com.wellebex.armo.quote.util.MarketCodes;
import com.wellebex.armo.sdk.common.busi.macs.CustomerCodeRequest;
import com.wellebex.armo.sdk.common.busi.macs.VcCodeQuery;
import com.wellebex.armo.sdk.common.busi.quote.fields.QuoteSnapshotPacket;
import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.common.event.EventFactory;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.armo.sdk.interfaces.net.NetworkEventHandler;
import com.wellebex.common.network.MacsNetManager;
import com.wellebex.common.network.MacsRequests;
import com.wellebex.common.utils.CommonUtils;

import java.util.List;

public class MyStockRequests {
	
	/**
	 * isum selects the packet ids 112/403 in place of 103/403; a null stock_code leaves the query
	 * unfiltered by code.
	 */
	public static int requestStockPosition(Handler handler, String stock_code, boolean isum){

		CodeQueryResponse packet = new CodeQueryResponse(103, 403);
		if(isum){
			packet = new CodeQueryResponse(112, 403);
		}
		//如果是单个产品查询
		if(null != stock_code){
			packet.setStringValue("stock_code", stock_code);
		}
		//如果是继续查询，这个应该传上次查询时的last_position_str
		packet.setStringValue("position_str", "");
		
		return MacsRequests.sendBusinessWith(packet, handler, true);
	}
	

	/**
	 * 发送代码列表的行情请求
	 * @param codeInfoList 要查询的code表 list
	 * @param operation 操作方式（未使用）
	 * @param handler 接收应答的handler
	 */
	public static void sendCodeListRequest(List<CodeInfo> codeInfoList,short operation, Handler handler){
	    
	    // With an empty list, the packet is still sent without any codes; a null list throws
	    // NullPointerException.
	    QuoteSnapshotPacket dataPacket = new QuoteSnapshotPacket();
	    //不变字段
	    for (int i = 0; i < codeInfoList.size(); i++) {
			CodeInfo ci = codeInfoList.get(i);
			// For each code, six fixed bytes are appended in this order, then optional bytes that
			// depend on its code type, then the code itself.
			dataPacket.appendByte((byte)1);
			dataPacket.appendByte((byte)0xd0);
			dataPacket.appendByte((byte)0x31);
			dataPacket.appendByte((byte)0x08);
			
			dataPacket.appendByte((byte)0x02);
			dataPacket.appendByte((byte)0xf7);
			
			//根据具体的code类型追加字段
			if(CommonUtils.isCategory16384(ci.getCodeType())
					|| CommonUtils.isCategory28672(ci.getCodeType())){
				dataPacket.appendByte((byte)0x4d);
			}
			// For example, code type 0x1234 masked with 0xff00 gives 0x1200, so 0x76 is appended;
			// both optional bytes can be added for one code.
			if(((ci.getCodeType() & 0xff00) == 0x1200)
					|| ((ci.getCodeType() & 0x1100) == 0x1100)
					|| ((ci.getCodeType() & 0xff00) == 0x1c00)
					){
			dataPacket.appendByte((byte)0x76);
			}
			dataPacket.setCodeInfo(ci);
		}
	    
	    //结构
		INetworkEvent dataEvent = EventFactory.createEvent();
		dataEvent.setBizPacket(dataPacket);
		MacsNetManager.sendQuoteEvent(dataEvent, handler);
	}
	
	/**
	 * 保存股票组合信息
	 */
	public static int saveStockGroup(List<CodeInfo> stockList, String groupId, Handler handler){
		
		CustomerCodeRequest packet = new CustomerCodeRequest();
		// The whole list is flattened by formatCodeTypes into one code string, and groupId is sent
		// as the customer number.
		packet.setCode(CodeInfoListFormatter.formatCodeTypes(stockList));
		packet.setCustomerNo(groupId);
		
		return MacsNetManager.sendPacket(packet, handler);
	}
	
	/**
	 * 查询股票组合信息
	 */
	public static int queryStockGroup(String groupId, Handler handler){

		VcCodeQuery packet = new VcCodeQuery();
		packet.setVcCustomerNo(groupId);
		
		return MacsNetManager.sendPacket(packet, handler);
	}
	/**
	 * 发送组合数据包
	 * @return 
	 * -1：组合数据或code 为空
	 */
	public static int sendCodesWithData(List<CodeInfo> stockList, byte[] data, NetworkEventHandler eventHandler, Handler handler){

		// Returns -1 without sending anything when there are no codes or no data.
		if (stockList == null || stockList.size() == 0
				|| data == null || data.length == 0) {
			return -1;
		}

		QuoteSnapshotPacket packet = new QuoteSnapshotPacket();
		// All codes are set on the packet first, and the raw data bytes are appended after them.
		for (CodeInfo code:stockList) {
			packet.setCodeInfo(code);
		}
		packet.appendBytes(data);
		INetworkEvent dataEvent = EventFactory.createEvent();
		dataEvent.setBizPacket(packet);

		// The subscription is registered with the joined codes only when an event handler is
		// given, and before the request is sent.
		if (eventHandler != null) {
			MacsRequests.subscribeQuote(dataEvent, MarketCodes.joinCodes(stockList.toArray(new CodeInfo[]{})), eventHandler);
		}

		int requestId = MacsNetManager.sendQuoteEvent(dataEvent, handler);
		
		return requestId;
	}


}
