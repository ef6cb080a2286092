/*
 * Receives WeChat SDK callbacks for share requests and closes itself after each one. Both onCreate
 * and onNewIntent pass the intent to the SDK, which calls onReq or onResp. onResp reads a callback
 * code from the transaction string and tells the web page about a successful share, either
 * directly or through EventBus.
 */
package com.wellebex.stockwinner.sxzq.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.wellebex.common.event.MessageEvent;
import com.wellebex.common.manager.ActivityStack;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.NumberUtils;
import com.wellebex.winner.business.R;
import com.wellebex.winner.business.sxwebview.SxJsFunction;
import com.wellebex.winner.business.sxwebview.SxWinnerHtmlActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
	
    private IWXAPI api;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		api = WXAPIFactory.createWXAPI(this, "", false);
        // handleIntent returns false when the intent carries nothing the SDK can dispatch, so the
        // activity closes instead of staying on screen empty.
        if (!api.handleIntent(getIntent(), this)) {
        	finish();
        }
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent makes later getIntent calls return this callback rather than
		// the launching one.
		setIntent(intent);
		if (!api.handleIntent(intent, this)) {
			finish();
		}
	}

	@Override
	public void onReq(BaseReq req) {
		switch (req.getType()) {
	        default:
	            break;
		}
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		
		String trans = resp.transaction;
		int callbackCode = SxJsFunction.CALLBACK_CODE_NULL;
		// The transaction is read as "code,rest". For example "7,share" gives 7. Text without a
		// comma, or a non-numeric first part, leaves CALLBACK_CODE_NULL.
		if(trans.contains(",")){
			String[] split = trans.split(",");
			callbackCode = NumberUtils.parseInt(split[0], SxJsFunction.CALLBACK_CODE_NULL);
		}
		
		// Only ERR_OK reports back to the page. Cancel, denial and other codes show a toast and
		// drop the callback code.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			sendShareSuccessEvent(callbackCode);
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			CommonUtils.showToastRes(R.string.errcode_cancel);
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			CommonUtils.showToastRes(R.string.errcode_deny);
			break;
		default:
			CommonUtils.showToastRes(R.string.errcode_unknown);
			break;
		}
		finish();
	}

	/**
	 * A foreground SxWinnerHtmlActivity gets the callback code directly. Otherwise the code
	 * travels as the data of a main_module "wx_share_success" event for whatever is subscribed.
	 */
	public void sendShareSuccessEvent(int callback) {
		if(ActivityStack.getInstance().getCurrentActivity() instanceof SxWinnerHtmlActivity){
			((SxWinnerHtmlActivity)ActivityStack.getInstance().getCurrentActivity()).loadUrlRefresh(callback);
		}else {
			MessageEvent event = new MessageEvent("main_module", "wx_share_success");
			event.setData(callback);
			EventBus.getDefault().post(event);
		}
	}
	
}
