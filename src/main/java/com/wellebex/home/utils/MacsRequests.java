/*
 * Static helpers that fill SDK request packets and send them through MacsNetManager. They cover a
 * login-log packet built from the stored phone, the Wi-Fi MAC, the current station address and the
 * account, plus a service-notice query, a quote snapshot with optional subscription, a fixed
 * minute-history quote and a 20-row stock list query. Each method except requestDefaultQuote
 * returns what its send call returns, and the snapshot returns -1 on empty input.
 */
package com.wellebex.home.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.quote.util.MarketCodes;
import com.wellebex.armo.sdk.common.busi.info.ServiceNoticeRequest;
import com.wellebex.armo.sdk.common.busi.macs.LoginLogPacket;
import com.wellebex.armo.sdk.common.busi.macs.StockInfoQuery;
import com.wellebex.armo.sdk.common.busi.quote.StockHistoryMinuteQuote;
import com.wellebex.armo.sdk.common.busi.quote.fields.QuoteSnapshotPacket;
import com.wellebex.armo.sdk.common.event.EventFactory;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.armo.sdk.interfaces.net.NetworkEventHandler;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.network.MacsNetManager;

import java.util.List;

public class MacsRequests {

	/**
	 * 发送macs登录信息
	 */
	public static int sendMacsRequest(String account, String opEntrustWay) {
		// Same as sendAuthedRequest with isAuthed false, so the packet goes to
		// MacsNetManager.sendPacket with no handler.
		return sendAuthedRequest(account, opEntrustWay, false);
	}

	/**
	 * 发送macs登录信息
	 */
	public static int sendAuthedRequest(String account, String opEntrustWay, boolean isAuthed) {
		LoginLogPacket request = new LoginLogPacket();
		request.setLActionIn(1L);

		String tel = AppConfigManager.getInstance().getDataConfig().getUserTelephone();
		String preTel = AppConfigManager.getInstance().getDataConfig().getPreviousPhoneNumber();
		// The placeholder number is sent when no phone is stored or when it equals the previous
		// phone number; only a new, non-blank number is sent as is.
		if (tel != null && tel.trim().length() > 0) {
			if (preTel != null && preTel.equals(tel)) {
				request.setVcMobileTel("00000000000");
			} else {
				request.setVcMobileTel(tel);
			}
		} else {
			request.setVcMobileTel("00000000000");
		}

		WifiManager wifiManager = (WifiManager) AppConfigManager.getInstance().getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		request.setVcLocus(wifiManager.getConnectionInfo().getMacAddress());
		String address = MacsNetManager.getCurrentAddress();
		if (address != null) {
			// Only the first entry of a comma-separated address list is kept; a null or blank
			// result becomes an empty station.
			address = address.split(",")[0];
		}
		if (address != null && address.trim().length() > 0) {
			request.setVcStation(address);
		} else {
			request.setVcStation("");
		}
		if (account != null && account.trim().length() > 0) {
			request.setVcAccount(account);
		} else {
			request.setVcAccount("");
		}
		request.setVcClientType("Aph");
		request.setVcClientVersion("6.4.3.6");
		request.setVcOpType(opEntrustWay);
		// Authed requests go through the common MacsRequests.sendBusiness with a new Handler,
		// which requires a Looper on the calling thread.
		if (isAuthed) {
			return com.wellebex.common.network.MacsRequests.sendBusiness(request, new Handler());
		}
		return MacsNetManager.sendPacket(request, null);
	}

	/**
	 * 获取系统配置公告
	 */
	public static int sendBusinessRequest(String serviceNo, String position, int requestNum, Handler handler) {
		ServiceNoticeRequest request = new ServiceNoticeRequest();
		request.setServiceNo(serviceNo);
		request.setPositionStr(position);
		request.setRequestNum(requestNum);
		return MacsNetManager.sendPacket(request, handler);
	}

	public static int sendQuoteRequest(final List<CodeInfo> codeInfos, byte[] fields, NetworkEventHandler eventHandler, Handler handler) {
		// Null or empty codes or fields return -1 without sending anything.
		if (codeInfos == null || codeInfos.size() == 0 || fields == null || fields.length == 0) {
			return -1;
		}

		QuoteSnapshotPacket stockPacket = new QuoteSnapshotPacket();
		for (CodeInfo item : codeInfos) {
			stockPacket.setCodeInfo(item);
		}
		stockPacket.appendBytes(fields);
		INetworkEvent event = EventFactory.createEvent();
		event.setBizPacket(stockPacket);

		// A subscription keyed by the joined codes of all items is registered only when an
		// eventHandler is given; the snapshot is sent either way.
		if (null != eventHandler) {
			com.wellebex.common.network.MacsRequests.subscribeQuote(event, MarketCodes.joinCodes(codeInfos.toArray(new CodeInfo[0])), eventHandler);
		}
		return MacsNetManager.sendQuoteEvent(event, handler);
	}

	public static void requestDefaultQuote(Handler handler) {
		StockHistoryMinuteQuote request = new StockHistoryMinuteQuote();
		CodeInfo stockInfo = new CodeInfo("4352-1A0001");
		request.setCodeInfo(stockInfo);
		MacsNetManager.sendPacket(request, handler);
	}

	public static int sendListRequest(Handler handler, long stockType, String stockCode) {

		StockInfoQuery stockInfoQuery = new StockInfoQuery();
		stockInfoQuery.setType(stockType);
		stockInfoQuery.setCode(stockCode);
		// Asks for at most 20 rows.
		stockInfoQuery.setCount(20);
		return MacsNetManager.sendPacket(stockInfoQuery, handler);

	}
}
