/*
 * Receives WeChat SDK payment callbacks, turns the error code into a user-facing message, and
 * forwards the outcome before finishing. Intents from onCreate and onNewIntent go through the SDK
 * into onReq or onResp. Only PayResp results are forwarded. The extData marker picks the route:
 * one marker sends the whole response on one EventBus channel, and anything else is treated as a
 * numeric callback code and delivered to the web page.
 */
package com.wellebex.stockwinner.sxzq.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.wellebex.common.event.MessageEvent;
import com.wellebex.common.manager.ActivityStack;
import com.wellebex.common.model.WxRespModel;
import com.wellebex.common.utils.NumberUtils;
import com.wellebex.winner.business.sxwebview.SxJsFunction;
import com.wellebex.winner.business.sxwebview.SxWinnerHtmlActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		api = WXAPIFactory.createWXAPI(this, "", false);
		if (!api.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		if (!api.handleIntent(intent, this)) {
			finish();
		}
	}

	@Override
	public void onReq(BaseReq req) {
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		int errCode = resp.errCode;
		String result;
		// The codes 0 to -5 each get their own message. Any other value shares the message used
		// for -1.
		switch (errCode) {
		case 0:
			result = "支付完成";
			break;
		case -1:
			result = "支付错误";
			break;
		case -2:
			result = "取消支付";
			break;
		case -3:
			result = "支付失败";
			break;
		case -4:
			result = "微信授权失败";
			break;
		case -5:
			result = "微信暂不支持";
			break;
		default:
			result = "支付错误";
			break;
		}

		// Non-payment responses are neither forwarded nor shown. The activity just finishes.
		if (resp instanceof PayResp) {
			PayResp payResp = (PayResp) resp;
			String extData = payResp.extData;
			// This marker sends the raw response, wrapped in WxRespModel, to message_sx_module
			// subscribers and skips the callback-code path.
			if(TextUtils.equals(extData,"UPADV_WX_PAY")){
				MessageEvent event = new MessageEvent("message_sx_module", "wx_pay_finish");
				event.setData(new WxRespModel(this, resp));
	    		EventBus.getDefault().post(event);
			} else {
				// Non-numeric or missing extData yields CALLBACK_CODE_NULL, which the web view
				// later ignores.
				int callback = NumberUtils.parseInt(extData, SxJsFunction.CALLBACK_CODE_NULL);
				sendPayEvent(callback, errCode, result);
			}
		}
		finish();
	}

	/**
	 * A foreground SxWinnerHtmlActivity gets the values directly. Otherwise they go in a Bundle
	 * under "callback", "errCode" and "result" as a main_module "wx_pay_finish" event.
	 */
	public void sendPayEvent(int callback, int errCode, String result) {
		if(ActivityStack.getInstance().getCurrentActivity() instanceof SxWinnerHtmlActivity){
			((SxWinnerHtmlActivity)ActivityStack.getInstance().getCurrentActivity()).loadUrlRefresh(callback, errCode, result);
		}else{
			Bundle bundle = new Bundle();
			bundle.putInt("callback", callback);
			bundle.putInt("errCode", errCode);
			bundle.putString("result", result);
			MessageEvent event = new MessageEvent("main_module", "wx_pay_finish");
			event.setData(bundle);
			EventBus.getDefault().post(event);
		}
	}
}
