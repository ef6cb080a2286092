package com.wellebex.UcMainHandler.JSAPI;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.gson.Gson;
import com.wellebex.JSAPI.IPluginCallback;
import com.wellebex.common.bean.UserInfoBean;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.model.ServiceModel;
import com.wellebex.common.utils.PageNavigator;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.manager.HybridCore;
import com.wellebex.gmubase.manager.PageManager;
import com.wellebex.hs_person.R;
import com.wellebex.user.activity.SettingPasswordActivity;
import com.wellebex.user.activity.SettingSystemActivity;
import com.wellebex.user.activity.UserInfoActivity;
import com.wellebex.user.activity.login.UserLoginActivity;
import com.wellebex.winner.business.utils.BitmapUtils;
import com.wellebex.winner.business.utils.DateUtils;
import com.wellebex.winner.business.utils.LoginHelper;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

/**
 * @描述 ： 用户管理API
 */
public class LightJSAPI {
    /**
     * Static but set through an instance method, so the callback set on any instance is the one
     * every instance uses.
     */
    private static IPluginCallback mPluginCallback = null;

    public void setPluginCallback(IPluginCallback pPluginCallback) {
        mPluginCallback = pPluginCallback;
    }

    /**
     * 获取cookie
     */
    public void getUcCookie(JSONObject params) {
        JSONObject jsonobject = null;
        try {
            jsonobject = new JSONObject();
            String _uid = "";
            _uid = "";
            // All three keys start as "" so the reply always contains them, and the config values
            // below overwrite them only when non-empty.
            jsonobject.put("vc_client_id", _uid);
            jsonobject.put("access_token", "");
            jsonobject.put("op_station", "");
            String _clientID = AppConfigManager.getInstance().getDataConfig().getValue("client_id");
            if (!CommonUtils.isEmptyText(_clientID)) {
                jsonobject.put("vc_client_id", _clientID);
            }
            String access = AppConfigManager.getInstance().getDataConfig().getValue("access_token");
            if (!CommonUtils.isEmptyText(access)) {
                jsonobject.put("access_token", access);
                // op_station is looked up only when an access token exists: with client_id "abc"
                // and no token the reply is
                // {"vc_client_id":"abc","access_token":"","op_station":"","user_impType":"android"}.
                String op_station = DateUtils.getOpStation(GmuManager.getInstance().getContext());
                if (!CommonUtils.isEmptyText(op_station)) {
                    jsonobject.put("op_station", op_station);
                }
            }
            jsonobject.put("user_impType", "android");
            mPluginCallback.sendSuccessInfoJavascript(jsonobject);
        } catch (Exception e) {
        }
    }

    /**
     * 账号管理页面逻辑接口
     */
    public void getUcHandler(JSONObject params) {
        // Null params end the call with no reply.
        if (params == null) {
            return;
        }
        try {
            Gson gson = new Gson();
            // Gson maps the params keys onto the type, pageID and target fields read below, and
            // ignores keys that have no matching field.
            UserInfoBean.H5forwardNative obj = gson.fromJson(
                    params.toString(), UserInfoBean.H5forwardNative.class);
            PageManager pageManager = HybridCore.getInstance()
                    .getPageManager();

            // With no page manager or no current activity nothing is opened and no reply is sent,
            // since every branch needs an activity to start from.
            if (pageManager != null) {
                Activity activity = pageManager.getCurrentActivity();
                if (activity != null) {
                    // 直接跳转原生页面
                    if ("1".equals(obj.type)) {
                        // A pageID that matches no branch falls through all of them and does
                        // nothing.
                        if ("myInfo".equals(obj.pageID)) {
                            Intent intent = new Intent(activity,
                                    UserInfoActivity.class);
                            activity.startActivity(intent);
                        } else if ("login".equals(obj.pageID)) {// 登录页面
                            final Intent intent = new Intent(activity,
                                    UserLoginActivity.class);
                            activity.startActivity(intent);
                        } else if ("setting".equals(obj.pageID)) {// 设置
                            Intent intent = new Intent(activity,
                                    SettingSystemActivity.class);
                            activity.startActivity(intent);
                        } else if ("accountMgt".equals(obj.pageID)) {
                            // Opens by a fixed page code through PageNavigator rather than a
                            // direct Intent.
                            PageNavigator.forward(activity, "1-21-10");
                        } else if ("openAccount".equals(obj.pageID)) {// 开户
                            LoginHelper.getInstance()
                                    .openRegisterPage(activity);
                            // Set after the register page is opened; businessDeal below does the
                            // same after openTrade.
                            AppConfigManager.getInstance().getDataConfig()
                                    .setValue("user_info_web_reload", "0");
                        } else if ("improvePage".equals(obj.pageID)) {
                            Intent intent = new Intent(activity,
                                    SettingPasswordActivity.class);
                            activity.startActivity(intent);
                        }
                        // 消息中心
                        else if ("msgCenter".equals(obj.pageID)) {
                            PageNavigator.forward(activity, "1-9-1-2");
                        } else if ("homePage".equals(obj.pageID)) {// 首页
                            // Finishing the current activity returns to the activity beneath it in
                            // the task, if there is one.
                            activity.finish();
                        } else if ("businessDeal".equals(obj.pageID)) {
                            LoginHelper.getInstance()
                                    .openTrade(activity);
                            AppConfigManager.getInstance().getDataConfig()
                                    .setValue("user_info_web_reload",
                                            "0");
                        }
                    } else if ("3".equals(obj.type)) {// 微信分享
                        String appId = "";
                        IWXAPI api = WXAPIFactory.createWXAPI(AppConfigManager.getInstance()
                                .getContext(), appId);
                        // Without the WeChat app installed, a toast is shown and nothing is sent.
                        if (!api.isWXAppInstalled()) {
                            CommonUtils.showToast("\u8bf7\u5b89\u88c5\u5fae\u4fe1APP");
                            return;
                        }
                        final String share_model_str = AppConfigManager.getInstance().getParamConfig()
                                .getString("weixinshare_model");
                        // The pipe is escaped because split takes a regex, and the config value is
                        // read as title|description|url, so "T|D|U" gives title T, description D
                        // and page URL U.
                        String strs[] = share_model_str.split("\\|");
                        WXWebpageObject webpage = new WXWebpageObject();
                        webpage.webpageUrl = strs[2];
                        WXMediaMessage msg = new WXMediaMessage(webpage);
                        msg.title = strs[0];
                        msg.description = strs[1];
                        Bitmap thumb = BitmapFactory.decodeResource(AppConfigManager
                                .getInstance().getContext().getResources(), R.drawable.app_icon);
                        // The app icon is encoded as PNG bytes to serve as the share thumbnail.
                        byte[] thumbData = BitmapUtils.bitmapToPng(thumb, true);
                        msg.thumbData = thumbData;
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        // The timestamp gives each request a transaction id that differs between
                        // calls.
                        req.transaction = "webpage" + System.currentTimeMillis();
                        req.message = msg;
                        // target "1" sends to a chat and "2" to the timeline; any other value
                        // leaves scene unassigned here.
                        if ("1".equals(obj.target)) {// 好友
                            req.scene = SendMessageToWX.Req.WXSceneSession;
                        } else if ("2".equals(obj.target)) {// 朋友圈
                            req.scene = SendMessageToWX.Req.WXSceneTimeline;
                        }
                        api.sendReq(req);
                    } else if ("5".equals(obj.type)) {
                        ServiceModel.ServiceItem serviceItem = AppConfigManager.getInstance()
                                .getServiceConfig().getServiceItem("uc_account_analyse_url");
                        // With url_release "A" and params "k=v", the URL becomes
                        // "A?k=v&hasHeader=0".
                        String url = serviceItem.url_release + "?"
                                + serviceItem.params + "&hasHeader=0";
                        Intent intent = new Intent();
                        intent.putExtra("url", url);
                        intent.putExtra("tradeType", 1);
                        // The URL and tradeType travel as Intent extras to the page behind route
                        // code 1-827.
                        PageNavigator.forward(activity, "1-827", intent);
                    }
                    else if (obj.type.startsWith("gmu://")) {// 调转gmu页面
                        
                        GmuManager.getInstance().openGmu(activity,
                                obj.type, null, null);
                        
                    }

                }
            }
        } catch (Exception e) {
        }
    }

}
