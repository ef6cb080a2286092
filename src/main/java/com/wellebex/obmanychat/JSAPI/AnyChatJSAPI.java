/*
 * Receives calls for a video session, carrying settings as JSON, and reports results back as
 * broadcasts. initVideoSDK reads the server, user and statement settings and passes them to the
 * shared VideoManager together with this object. Success, logout and error results all go out
 * through sendBroadcastAction with the action "videoBroadcastReceiver". registered must be called
 * before any method that broadcasts, because the broadcast uses the static context it stores.
 */
package com.wellebex.obmanychat.JSAPI;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.manager.HybridCore;
import com.wellebex.obmanychat.video.VideoManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnyChatJSAPI {

    private static final String TAG = "obmanychat AnyChatJSAPI---";
    public static AnyChatJSAPI mInstance;
    public static Context context;

    public static AnyChatJSAPI getInstance() {
        // Locking on the TAG constant makes concurrent first calls create only one instance.
        synchronized (TAG) {
            if (mInstance == null) {
                mInstance = new AnyChatJSAPI();
            }
        }
        return mInstance;
    }

    public void registered(Context context) {
        // The context is stored in a static field, so the last registration is shared by every
        // instance.
        this.context = context;
    }

    public static String sdkType = "";
    public static String appId = "";

    public void initVideoSDK(JSONObject data) {
        Log.e("tag","进入接口。。"+data.toString());
        try {
            sdkType = data.optString("type");
            appId = data.optString("appId");
            String userName = data.optString("userName");
            String serverIp = data.optString("serverIp");
            String port = data.optString("port");// 这里是服务端口
            JSONArray videoStatement = data.optJSONArray("videoStatement");
            String virtual_box = data.optString("virtual_box");
            String textStr = "";
            // Statements are numbered from 1 and joined with "<br>"; example: contents "a" and "b"
            // give "1.a<br>2.b". A missing or empty array leaves the text empty.
            if (videoStatement != null && videoStatement.length() > 0) {
                for (int index = 0; index < videoStatement.length(); index++) {
                    JSONObject object = videoStatement.getJSONObject(index);
                    if ((index + 1) == 1) {
                        textStr = (index + 1) + "." + object.optString("state_content");
                    } else {
                        textStr = textStr + "<br>" + (index + 1) + "."
                                + object.optString("state_content");
                    }
                }
            }
            // 8906 is kept when port is missing, empty or not a number, since parseInt then throws
            // and the catch keeps the default.
            int serverPort = 8906;
            try {
                serverPort = Integer.parseInt(port);
            } catch (Exception e) {
                e.printStackTrace();
            }
            VideoManager videoManager = VideoManager.getInstence();
            videoManager.setAnyChatJSAPI(this);
            videoManager.connect(serverIp, serverPort, userName, textStr, virtual_box);
        } catch (Exception e) {
            e.printStackTrace();
            sendError(e.getMessage());
        }
    }

    public void logout(JSONObject data){
        callJSFunc("0", "断开成功");
    }

    public void twoWayVideo() {
        try {
            JSONObject param = new JSONObject();
            GmuManager.getInstance().openGmu(
                    HybridCore.getInstance().getPageManager().getCurrentActivity(),
                    "gmu://twovideo", param, null);
        } catch (Exception e) {
            e.printStackTrace();
            sendError(e.getMessage());
        }
    }

    public void sendError(String info) {
        // Errors are sent with an empty business id, status 0 and result type "0".
        sendBroadcastAction("", info, 0, "0");
    }

    public void sendBroadcastAction(String businessId, String info, int status, String resultType) {
        Intent intent = new Intent("videoBroadcastReceiver");
        intent.putExtra("resultType", resultType);
        intent.putExtra("code", businessId);
        intent.putExtra("info", info);
        intent.putExtra("status", status + "");
        context.sendBroadcast(intent);
    }

    /**
     * 回调H5方法
     */
    public void callJSFunc(String businessId, String info) {
        // Results use result type "1" and carry VideoManager's current status, read at the moment
        // of the call.
        sendBroadcastAction(businessId, info, VideoManager.getInstence().status, "1");
    }

}
