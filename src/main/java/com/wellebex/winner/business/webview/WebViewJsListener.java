/*
 * Handles JS bridge calls for a page hosted in an activity. onJsFunction delegates to
 * handleJsFunction, which finishes the activity for action "14". For action "2" with sub-action
 * "capture", it takes a screenshot and shares it as an image through the WeChat SDK. setActivity
 * must be called before dispatch, since both handled actions use the activity, and the boolean
 * result tells the caller whether the action was handled.
 */
package com.wellebex.winner.business.webview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;

import org.json.JSONObject;
import com.wellebex.common.json.JsonUtils;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.business.utils.BitmapUtils;
import com.wellebex.winner.business.utils.DialogUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WebViewJsListener implements JsFunctionListener {

	protected Activity activity;
	protected WebView webView;
	
	public void setActivity(Activity act) {
		this.activity = act;
	}

	public void setWebView(WebView webView) {
		this.webView = webView;
	}
	
	@Override
	public boolean onJsFunction(JsFunction function, String action, JSONObject bundle) {
		return handleJsFunction(function, action, bundle);
	}

	public boolean handleJsFunction(JsFunction function, String action, JSONObject bundle) {
		// Stays true for both recognised actions even when the capture yields nothing or the
		// sub-action differs; any other action returns false.
		boolean rc = true;
		
		if(action.equals("14")){
			activity.finish();
		} 
		else if(action.equals("2")){
			String target = JsonUtils.getString(bundle, "target");
			String act = JsonUtils.getString(bundle, "action");
			if("capture".equals(act)){
				Bitmap bm = DialogUtils.captureScreen(activity);
				if(bm!=null){
					// Target "1" shares to a chat session; any other value, including a missing
					// one, goes to the timeline.
					if("1".equals(target)){
						shareToWeChat(activity,bm,SendMessageToWX.Req.WXSceneSession);
					}
					else{
						shareToWeChat(activity,bm,SendMessageToWX.Req.WXSceneTimeline);
					}
				}
			}
		} else{
			rc = false;
		}
		return rc;
	}

	/**
	 * 截图分享到微信
	 */
	private void shareToWeChat(Context context, Bitmap bitmap, int scene) {

		// 第三方微信API的对象
		IWXAPI api = WXAPIFactory.createWXAPI(context, "");
		// Without the WeChat app installed the user only gets a toast and nothing is sent.
		if (!api.isWXAppInstalled()) {
			CommonUtils.showToast("请安装微信APP");
		} else {
			WXImageObject imgObj = new WXImageObject(bitmap);
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = imgObj;
			Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
			// The thumbnail is scaled first because a recycled bitmap can no longer be drawn from.
			bitmap.recycle();
			msg.thumbData = BitmapUtils.bitmapToPng(thumb, true);

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// Appending the current milliseconds gives each request a distinct transaction id.
			req.transaction = appendTimestamp("imgshareappdata");
			req.message = msg;
			req.scene = scene;

			api.sendReq(req);
		}
	}

	private String appendTimestamp(String str) {
		return str == null ? String.valueOf(System.currentTimeMillis()) :
				str + System.currentTimeMillis();
	}
}
