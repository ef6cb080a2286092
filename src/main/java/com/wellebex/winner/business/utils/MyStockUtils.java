/*
 * Shows a short-lived toast-style popup and sends my-stock quote and defend packets through
 * MacsNetManager. showPopupWindow and dismissPopup both go through displayPopup, which reuses the
 * caller's PopupWindow, posts the caller's runnable on the caller's handler 1500 ms after each
 * show, and returns the window the caller should keep for its next call. The two request methods
 * check the same disable flag and the stored "mystockdefendtype" value to pick a customer number:
 * the selected trade account's client id when the value is "1", otherwise the data config's client
 * id.
 */
package com.wellebex.winner.business.utils;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.quote.util.CodeInfoListFormatter;
import com.wellebex.armo.sdk.common.busi.macs.CustomerCodeRequest;
import com.wellebex.armo.sdk.common.busi.macs.VcCodeQuery;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.network.MacsNetManager;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.DBUtils;
import com.wellebex.winner.business.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 自选股工具类
 */
public class MyStockUtils {

	/**
	 * With a null activity, displayPopup returns null and touches no window or handler, so this
	 * call only yields a null reference and returns nothing.
	 */
	public static void dismissPopup() {
		showPopupWindow(null, null, null, null);
	}

	public static PopupWindow showPopupWindow(Activity activity,
			Handler handler, Runnable runnable, PopupWindow popupWindow) {
		String upDownType = AppConfigManager.getInstance().getParamConfig()
				.getString("mystock_up_down_type");
		if("1".equals(upDownType)){
			// Both settings show the same popup.
		}
		popupWindow = displayPopup(activity, handler, runnable, popupWindow);
		return popupWindow;
	}
	
	/**
	 * Returns the window the caller should hold. A window that is already showing first has the
	 * runnable removed from the handler and is dismissed, so only one delayed callback is queued
	 * per show. The runnable then runs 1500 ms after the latest show. The window is inflated from
	 * generic_toast only when none is passed in, so later calls reuse it. With a non-null
	 * activity, the handler must be non-null because it is used on every call.
	 */
	private static PopupWindow displayPopup(Activity activity,
			Handler handler, Runnable runnable, PopupWindow popupWindow) {
		if (activity == null) {
			popupWindow = null;
		} else {
			if (null != popupWindow && popupWindow.isShowing()) {
				handler.removeCallbacks(runnable);
				popupWindow.dismiss();
			}
			handler.postDelayed(runnable, 1500);
			if (null == popupWindow) {
				View view = View.inflate(activity, R.layout.generic_toast, null);
				popupWindow = new PopupWindow(view,
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				popupWindow.setBackgroundDrawable(new ColorDrawable());
			}
			// Places the popup horizontally centred, 203 dp down from the top of the activity's
			// decor view.
			popupWindow.showAtLocation(activity.getWindow().getDecorView(),
					Gravity.TOP | Gravity.CENTER, 0, CommonUtils.dpToPx(203));
		}
		return popupWindow;
	}

	/**
	 * Sends one CustomerCodeRequest listing every parseable my-stock code. Nothing is sent when
	 * my-stock is disabled, or when the defend type is "1" and there is no selected account or its
	 * client id is empty.
	 */
	public static void requestMyStockQuotes(Handler handler) {
		final AppConfigManager acm = AppConfigManager.getInstance();

		if (acm.getDataConfig().getBoolean("mystock_disabled")) {
			return;
		}

		String myStockDefendTypeFlag = DBUtils.getInstance(acm.getContext())
				.getValue("mystockdefendtype");
		if ("1".equals(myStockDefendTypeFlag)) {
			String vcCustomerNo = null;
			if (null != acm.getTradeLoginConfig().getSelectedAccount()) {
				vcCustomerNo = acm.getTradeLoginConfig().getSelectedAccount()
						.getClientId();
			}
			if (!TextUtils.isEmpty(vcCustomerNo)) {
				sendStockQuoteRequest(myStockCodeInfos(acm), vcCustomerNo, handler);
			}
		} else {
			// Any other stored value, or none at all, sends with the data config's client id
			// without checking it for emptiness.
			sendStockQuoteRequest(myStockCodeInfos(acm), acm.getDataConfig().getClientId(), handler);
		}
	}

	/**
	 * The data config's my-stock codes as CodeInfos; empty when there are no codes.
	 */
	private static List<CodeInfo> myStockCodeInfos(AppConfigManager acm) {
		String[] mystocks = acm.getDataConfig().getMyStockCodes();
		List<CodeInfo> codeInfos = new ArrayList<CodeInfo>();
		if (mystocks != null) {
			for (String strCodeInfo : mystocks) {
				// Codes that parseCodeInfo turns into null are dropped, so the list can be shorter
				// than the stored codes.
				CodeInfo codeInfo = CommonUtils.parseCodeInfo(strCodeInfo);
				if (codeInfo != null) {
					codeInfos.add(codeInfo);
				}
			}
		}
		return codeInfos;
	}

	/**
	 * 发送自选股防护请求
	 */
	public static void requestMyStockDefend(Handler handler) {

		// Chooses the customer number exactly as requestMyStockQuotes does, but sends a
		// VcCodeQuery that carries only that number.
		final AppConfigManager acm = AppConfigManager.getInstance();

		if (acm.getDataConfig().getBoolean("mystock_disabled")) {
			return;
		}

		String myStockDefendTypeFlag = DBUtils.getInstance(acm.getContext())
				.getValue("mystockdefendtype");
		if ("1".equals(myStockDefendTypeFlag)) {
			String vcCustomerNo = null;
			if (null != acm.getTradeLoginConfig().getSelectedAccount()) {
				vcCustomerNo = acm.getTradeLoginConfig().getSelectedAccount()
						.getClientId();
			}
			if (!TextUtils.isEmpty(vcCustomerNo)) {
				sendDefendRequest(vcCustomerNo, handler);
			}
		} else {
			sendDefendRequest(acm.getDataConfig().getClientId(), handler);
		}
	}

	/**
	 * 发送自选股行情请求
	 */
	private static int sendStockQuoteRequest(List<CodeInfo> codeInfos,
			String vcCustomerNo, Handler handler) {
		CustomerCodeRequest packet = new CustomerCodeRequest();
		// The request is built and sent even when the list is empty.
		packet.setCode(CodeInfoListFormatter.formatCodeTypes(codeInfos));
		packet.setCustomerNo(vcCustomerNo);
		// Returns the id that sendPacket reports; neither public caller uses it.
		return MacsNetManager.sendPacket(packet, handler);
	}

	/**
	 * 发送自选股防护请求
	 */
	private static int sendDefendRequest(String vcCustomerNo, Handler handler) {
		VcCodeQuery packet = new VcCodeQuery();
		packet.setVcCustomerNo(vcCustomerNo);
		return MacsNetManager.sendPacket(packet, handler);
	}
}
