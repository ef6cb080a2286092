/*
 * Base for GET calls that attach the cached cloud access token as a query parameter, and for
 * parsing their replies. A null body gives errorNo -1, a nonzero error_no keeps the server's
 * error_info, and a parse failure gives -2. Otherwise the subclass's parseResponse reads the JSON.
 */
package com.wellebex.common.network.center;

import android.text.TextUtils;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.config.WinnerDataCache;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 带token的get请求
 */
public abstract class TokenApiResponse extends ApiResponse{

    protected int errorNo;
    protected String errorInfo;

    private QueryHttpRequest request;
    public static String baseUrl;
    /************ 设置baseUrl *************/
    public static void setBaseUrl(String url) {
        baseUrl = url;
    }
    public TokenApiResponse(String action){
        request = new QueryHttpRequest(action,"");
        if(baseUrl!=null&&baseUrl.startsWith("https")){
            request.setSecure(true);
        }else{
            request.setSecure(false);
        }
        request.setUrl(baseUrl);
        WinnerDataCache cache = AppConfigManager.getInstance().getWinnerDataManager().getCache();
        // When no token is cached, the whole cache is cleared, not just the token entry, and the
        // request goes out without access_token.
        String tokenString = AppConfigManager.getInstance().getWinnerDataManager().getCache().getString("cloud_server_token",null);
        if(!TextUtils.isEmpty(tokenString)){
            request.putParam("access_token",tokenString);
        }else{
            cache.clear();
        }

    }

    public TokenApiResponse(RawResponse response){
        if(response.getBody()==null){
            errorNo = -1;
            errorInfo = "http请求失败.";
            return;
        }
        String jsonString = new String(response.getBody());
        // Strips a leading byte order mark so the JSON parser accepts the text.
        if(jsonString!=null&&jsonString.startsWith("\ufeff")){
            jsonString = jsonString.substring(1);
        }
        try {
            JSONObject json = new JSONObject(jsonString);
            if(json.has("error_no")){
                errorNo  = Integer.parseInt(json.getString("error_no"));
                if(errorNo!=0){
                    errorInfo = json.getString("error_info");
                    return;
                }
            }
            // Reached only when error_no is absent or 0; an exception thrown by parseResponse is
            // also reported as -2.
            parseResponse(json);
        } catch (Exception e) {
            errorNo = -2;
            errorInfo = "http解析失败";
        }
    }



    /**
     * 增加参数
     */
    protected final void addParam(String id,String na){
        // Parameters are URL-encoded when the request's toString builds the GET address.
        request.putParam(id, na);
    }

    protected abstract void parseResponse(JSONObject jsonObject) throws JSONException;

    @Override
    public HsHttpRequest getRequest() {
        return request;
    }

}
