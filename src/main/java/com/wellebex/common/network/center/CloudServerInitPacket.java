/*
 * Obtains a cloud access token in two chained HTTP calls. start fetches a hash key and value, and
 * on success requestToken signs the configured app key and secret with that value and posts them
 * to get a token. Both steps share the hashValue and token fields, so requestToken needs hashValue
 * to be set first. The token's access_token goes to the listener, which must be set before the
 * token reply arrives for it to be told.
 */
package com.wellebex.common.network.center;

import android.util.Base64;

import com.google.gson.Gson;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.network.OkHttpClientHelper;
import com.wellebex.common.utils.LogUtils2;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class CloudServerInitPacket {

	public static class CloudToken{
		public String access_token;
		public String refresh_token;
		public String scope;
		public String token_type;
		public long expires_in;
	}
	
	public static class HashValue{
		public String hash_value;
		public String hash_key;
	}
	
	public interface CloudServerListener{
		public void onResponse(String response);
	}
	
	private String appKey = AppConfigManager.getInstance().getParamConfig().getString("securities_company_AppKey");
	private String appSecret = AppConfigManager.getInstance().getParamConfig().getString("securities_company_AppSecret");
	public String serverUrl = AppConfigManager.getInstance().getParamConfig().getString("cloud_server_url");
	/**
	 * Both endpoints are built from serverUrl when the object is built, so assigning serverUrl
	 * later does not change them.
	 */
	private String tokenUrl = serverUrl+"/token";
	private String hashUrl = serverUrl+"/hashmac";
	private CloudToken token;
	private HashValue hashValue;
	private CloudServerListener listener;
	
	/**
	 * Only starts the chain; the token arrives later through the listener.
	 */
	public void start(){
		requestHashValue();
	}
	
	/**
	 * 使用HmacSHA256算法来加密，加密完成后转成16进制字符串输出
	 */
	public static String hmacSha256(byte[] plainText, byte[] secret){
        // Returns null when the algorithm or key is rejected; requestToken then skips the Base64
        // step and passes null on.
        try {
            SecretKeySpec signingKey = new SecretKeySpec(secret, "HmacSHA256");
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(signingKey);
            byte[] digest = mac.doFinal(plainText);
            return toHex(digest);
        } catch (NoSuchAlgorithmException e) {
        	LogUtils2.error("HSEXCEPTION", e.getMessage());
        } catch (InvalidKeyException e) {
        	LogUtils2.error("HSEXCEPTION", e.getMessage());
        }
        return null;
    }
	
    /**
     * 将字节数组按16进制输出
     */
	public static String toHex(byte[] bytes) {
        StringBuilder ret = new StringBuilder();
        // A null array yields an empty string.
        for(int i=0; bytes != null && i <bytes.length; i++) {
            // Masking gives 0 to 255, and a single digit is padded: byte -1 gives ff, and byte 10
            // gives a, which becomes 0a.
            String hex = Integer.toHexString(0xFF & bytes[i]);
            if(hex.length() == 1) {
                ret.append('0');
            }
            ret.append(hex);
        }
        return ret.toString();
    }
    /**
     * Empty hook that requestToken calls with the final digest before posting it; subclasses can
     * override it to see the value.
     */
    public void onDigest(String digest){
    }
	/**
	 * 请求hash key/value
	 */
	public void requestHashValue(){
		OkHttpClientHelper.get(hashUrl, new Callback() {
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				if (response.isSuccessful()){
					try {
						Gson gson = new Gson();
						if(response.body()!=null){
							assert response.body() != null;
							// A parse error lands in the catch below, and no token request is
							// made.
							hashValue = gson.fromJson(response.body().string(), HashValue.class);
						}
						requestToken();
					}catch (Exception e){
						
					}
				}
				// Reached after both success and an unsuccessful status, since exceptions are
				// caught above.
				response.close();
			}
			@Override
			public void onFailure(Call call, IOException e) {
			}
		});
	}
	
	/**
	 * 向云平台请求token
	 */
	public void requestToken(){
		// The HMAC key is the server's hash_value and the message is appKey:appSecret. The 32-byte
		// result becomes 64 hex characters, and those characters are then Base64-encoded as text.
		String digest = hmacSha256((appKey+":"+appSecret).getBytes(), hashValue.hash_value.getBytes());
		if(digest!=null){
			digest = Base64.encodeToString(digest.getBytes(), Base64.NO_WRAP);
		}
		onDigest(digest);
		Map<String,String> params = new HashMap<String,String>();
		params.put("digest", digest);
		params.put("hash_key", hashValue.hash_key);
		params.put("app_key", appKey);
		params.put("grant_type", "CLIENT_CREDENTIALS");
		
		OkHttpClientHelper.post(tokenUrl, params, new Callback() {
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				if (response.isSuccessful()) {
					Gson gson = new Gson();
					if (response.body() != null) {
						assert response.body() != null;
						token = gson.fromJson(response.body().string(), CloudToken.class);
					}
					if (listener != null) {
						// Runs only for a successful status, and only when a listener is set.
						listener.onResponse(token.access_token);
					}
				}
				response.close();
			}

			@Override
			public void onFailure(Call call, IOException e) {
			}
		});
	}

	public void setListener(CloudServerListener listener) {
		this.listener = listener;
	}

}
