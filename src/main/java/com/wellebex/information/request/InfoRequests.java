/*
 * Each method builds a request packet for the information service, sends it with
 * MacsNetManager.sendPacket and returns the id that call gives back. Callers such as
 * InfoContentPopup keep that id to match the reply, which is delivered to the handler they pass
 * in.
 */
package com.wellebex.information.request;

import android.os.Handler;

import com.wellebex.armo.sdk.common.busi.info.ServiceNoticeRequest;
import com.wellebex.armo.sdk.common.busi.info.ServiceSiteRequest;
import com.wellebex.armo.sdk.common.busi.info.SubContentRequest;
import com.wellebex.armo.sdk.common.busi.macs.FileContentRequest;
import com.wellebex.armo.sdk.common.busi.macs.StockInfoQuery;
import com.wellebex.common.network.MacsNetManager;

/**
 * 资讯请求类
 */
public class InfoRequests {

	/**
	 * 请求查询个股资讯
	 */
	public static int requestInfoById(Handler handler, long category, String code){
		StockInfoQuery query = new StockInfoQuery();
		query.setType(category);
		query.setCode(code);
		// The item count is fixed at 20.
		query.setCount(20);
		
		return MacsNetManager.sendPacket(query, handler);
	}

	/**
	 * 请求查询资讯详情-2
	 */
	public static int requestInfoDetail(Handler handler, String site){
		ServiceSiteRequest request = new ServiceSiteRequest();
		request.setServiceSite(site);
		return MacsNetManager.sendPacket(request, handler);
	}
	
	/**
	 * 请求查询资讯列表
	 */
	public static int requestInfoList(String servicenoStr, String lastdate,
			int startposition, Handler handler) {
		ServiceNoticeRequest serviceRequest = new ServiceNoticeRequest();
		serviceRequest.setServiceNo(servicenoStr);
		// The last date is sent as the position string, and startposition is sent as the request
		// number.
		serviceRequest.setPositionStr(lastdate);
		serviceRequest.setRequestNum(startposition);
		return MacsNetManager.sendPacket(serviceRequest, handler);
	}
	
	/**
	 * 请求查询资讯搜索
	 */
	public static int requestInfoSearch(String uniqID, String filesize, String filepath, Handler handler){
		FileContentRequest request = new FileContentRequest();
		// A null or blank id leaves the serial number unset; filesize goes into the group field
		// and filepath into the file path field.
		if(uniqID != null && !uniqID.trim().equals(""))
			request.setSerialNo(uniqID);
		request.setGroup(filesize);
		request.setFilepath(filepath);
		return MacsNetManager.sendPacket(request, handler);
	}
	
	/**
	 * 请求查询资讯摘要
	 */
	public static int requestInfoSummary(String serialNo, Handler handler){
		SubContentRequest request = new SubContentRequest();
		request.setSerialNo(serialNo);
		return MacsNetManager.sendPacket(request, handler);
	}
	
}
