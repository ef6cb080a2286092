/*
 * Gives page JavaScript a bridge through forward(), which parses a JSON command and first lets an
 * optional listener claim it by type. Otherwise type "1" opens a native page with query-string
 * extras. Type "3" with action "capture" takes a screenshot of the activity and shares it through
 * the WeChat SDK. Other public methods build a URL intent or clear cookies and exit the app.
 * Capture and exit both cast the context to Activity, so it must be one.
 */
package com.wellebex.winner.business.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;

import org.json.JSONException;
import org.json.JSONObject;
import com.wellebex.common.json.JsonUtils;
import com.wellebex.common.utils.PageNavigator;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.business.utils.ActivityUtils;
import com.wellebex.winner.business.utils.BitmapUtils;
import com.wellebex.winner.business.utils.DialogUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class JsFunction {

    private Context mContext;
    /**
     * Map from request code to JavaScript callback name, created on first use by regJsCallBack.
     */
    private Map<Integer, String> jsCallbackMap;
    public JsFunction(Context context) {
        mContext = context;
    }

    /**
     * Static counter behind createRequestCode, so codes keep rising across all instances, starting
     * at 1000.
     */
    private static int RequestCodeBasic = 1000;
    public static int INTENT_REQUEST_CODE = 1000;
    public static int CAMERA_REQUEST_CODE = 9001;
    public static int IMAGE_REQUEST_CODE = 9002;
    public static int IMAGES_REQUEST_CODE = 9003;

    private JsFunctionListener listener;

    private int requestEventId = -1;

    @JavascriptInterface
    public void forward(String jsonStr) {
        try {
            JSONObject json = new JSONObject(jsonStr);
            Intent intent = new Intent();
            String type = null;
            if (json.has("type")) {
                type = json.getString("type");
            }
            // A listener that returns true consumes the command; a command with no type gets no
            // handling at all.
            if (type != null && (this.listener == null || !listener.onJsFunction(this, type, json))) {
                    if (type.equals("1")) {
                    String pageId = JsonUtils.getString(json, "pageId");
                    String params = "native://" + pageId + "?" + JsonUtils.getString(json, "param");
                    Uri uri = Uri.parse(params);
                    for (String key : uri.getQueryParameterNames()) {
                        intent.putExtra(key, uri.getQueryParameter(key));
                    }
                    PageNavigator.forward(mContext, pageId, intent);
                }
                else if (type.equals("3")) {
                    String target = JsonUtils.getString(json, "target");
                    String action = JsonUtils.getString(json, "action");
                    if ("capture".equals(action)) {
                        Bitmap bitmap = DialogUtils.captureScreen((Activity) mContext);
                        if (bitmap != null) {
                            // target "1" shares to a chat session; any other target goes to the
                            // timeline.
                            if ("1".equals(target)) {
                                sharePicture(mContext, bitmap, SendMessageToWX.Req.WXSceneSession);
                            } else {
                                sharePicture(mContext, bitmap, SendMessageToWX.Req.WXSceneTimeline);
                            }
                        }

                    }
                }

            }
        } catch (JSONException e) {
        }

    }

    private void sharePicture(Context mContext, Bitmap bitmap, int scene) {
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, "");
        // If the app is not installed, only a toast is shown and the bitmap is left as it is.
        if (!api.isWXAppInstalled()) {
            CommonUtils.showToast("请安装微信APP");
        } else {
            WXImageObject imgObj = new WXImageObject(bitmap);

            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;

            // The thumbnail has to be scaled before recycle(), because a recycled bitmap can no
            // longer be read.
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
            bitmap.recycle();
            msg.thumbData = BitmapUtils.bitmapToPng(thumbBmp, true);

            SendMessageToWX.Req req = new SendMessageToWX.Req();

            req.transaction = buildTransaction("imgshareappdata");
            req.message = msg;
            req.scene = scene;
            api.sendReq(req);

        }

    }

    public void setJsFunctionListener(JsFunctionListener listener) {
        this.listener = listener;
    }

    private String buildTransaction(final String type) {
        // Adding the current milliseconds to the type gives each share request its own transaction
        // string.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    private int createRequestCode() {
        // Post-increments the shared counter, so the first code returned is 1000.
        return (RequestCodeBasic++) % Integer.MAX_VALUE;
    }



    private void regJsCallBack(int requestCode, String jsMethod) {
        if (jsCallbackMap == null) {
            jsCallbackMap = new HashMap<>();
        }
        jsCallbackMap.put(requestCode, jsMethod);
    }

    public void forwardUrl(String url) {
        Intent intent = new Intent();
        intent.putExtra("url", url);
    }

    public void exitApp() {
        // CookieSyncManager.getInstance() throws unless createInstance ran first. Cookies are
        // removed and synced before the activities are closed.
        CookieSyncManager.createInstance(mContext);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
        ActivityUtils.exitApp((Activity) mContext);
    }

}
