/*
 * Sends JSON requests over HTTP for an Android app and returns parsed replies, either directly or
 * through a Handler. Every request goes through URLWrapper.openConnection. A request body is the
 * JSON object's string form. A 200 reply body is read in full into one string. syncPost is the
 * shared core: HttpAsyncTask runs it off the main thread for asyncPost and posts a MessageObj
 * (what 1024) or an error JSON (what 1025). sendPost runs on its own thread and posts either the
 * parsed reply or the request object tagged with retcode 10000. downloadBitmap fetches an image
 * and decodes it through FlushedInputStream.
 */
package com.wellebex.gmubase.network;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.wellebex.gmubase.manager.AppConfig;
import com.wellebex.gmubase.utils.URLWrapper;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpManager {

    public static boolean isUrl(String url) {
        return url != null && url.matches(HTTP_HTTPS_REGEX);
    }

    /**
     * Key under which sendPost and sendPostError store RET_ERROR in the JSON they hand to the
     * Handler.
     */
    public static final String KEY_RETCODE = "retcode";

    public static final String RET_SUCCESS = "20000";
    public static final String RET_ERROR = "10000";

    private static final String LOG_TAG = "QIIHttpManager";

    /**
     * The lookahead lists the HTML non-breaking-space entity, whitespace, a full-width space, a br
     * tag, end of input and angle brackets as places where a link may stop.
     */
    private final static String HTTP_HTTPS_REGEX = "(http|https)://.*?(?=(&nbsp;|\\s|　|<br />|$|[<>]))";

    /**
     * Builds an 11-character string, one character for each i from 1 to 11, from the clock plus i.
     * For example, time 1000 gives 1000 % 3 = 1 and then 65 + 1000 % 26 = 77, which is 'M'.
     */
    static String getBoundry() {
        StringBuffer _sb = new StringBuffer();
        for (int i = 1; i < 12; i++) {
            long time = System.currentTimeMillis() + i;
            if (time % 3 == 0) {
                // The cast binds to time before % 9, so an int from 0 to 8 is appended as one
                // decimal digit.
                _sb.append((char) time % 9);
            } else if (time % 3 == 1) {
                _sb.append((char) (65 + time % 26));
            } else {
                _sb.append((char) (97 + time % 26));
            }
        }
        return _sb.toString();
    }

    /**
     * @param rootUri  根url
     */
    public static String sendJsonRequestToService(String rootUri,
                                                  final String funcCode, final String userInfo,
                                                  final JSONObject param, final Handler mHandler) {
        // Returns the reply body on 200 and "" on any other status or failure. Only success (what
        // 1024) and exceptions (what 2308, with the exception message) reach the Handler. A
        // non-200 status sends nothing. A null param throws inside the try and is reported as
        // 2308.
        String resultStr = "";
        HttpURLConnection conn = null;
        try {
            conn = new URLWrapper(rootUri).openConnection("POST",
                    null, null, null, null, true, null, true, true);
            conn.setRequestProperty("Content-Type",
                    "application/json; charset=UTF-8");
            conn.connect();
            // These puts change the caller's JSONObject. Values are URL-encoded before being
            // stored, so "a b" is sent as "a+b".
            if (!TextUtils.isEmpty(funcCode)) {
                param.put("reqcode", URLEncoder.encode(funcCode, "UTF-8"));
            }
            if (!TextUtils.isEmpty(userInfo)) {
                param.put("userinfo", URLEncoder.encode(userInfo, "UTF-8"));
            }

            PrintWriter out = new PrintWriter(conn.getOutputStream());
            // getBytes uses the default charset, and PrintWriter encodes again with it. The bytes
            // sent match the JSON text because the Android default is UTF-8.
            out.write(new String(param.toString().getBytes(), "UTF-8"));
            out.flush();
            out.close();
            if (conn.getResponseCode() == 200) {
                InputStream is = conn.getInputStream();
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(is, "UTF-8"));
                StringBuffer sb = new StringBuffer();
                String line = null;
                // readLine drops line breaks, so a multi-line body is joined into one line.
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                resultStr = sb.toString();
                if (mHandler != null) {
                    Message msg = new Message();
                    msg.what = 1024;
                    msg.obj = "HttpPost Sucess!";
                    mHandler.sendMessage(msg);
                }
                return resultStr;
            } else {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (mHandler != null) {
                Message msg = new Message();
                msg.what = 2308;
                msg.obj = e.getMessage();
                mHandler.sendMessage(msg);
            }
        }
        return resultStr;
    }

    /**
     * 获取图片流同步方法
     */
    public static class ImageGetFromHttp {

        /**
         * The connection is opened before the try, so anything thrown there reaches the caller
         * instead of the catch blocks below. Every failure inside the try is logged and yields
         * null.
         */
        public static Bitmap downloadBitmap(String url) {
            final HttpURLConnection urlConnection = new URLWrapper(url)
                    .openConnection(null, null, null, null,
                            null, true, null, null, null);
            Bitmap bitmap = null;
            try {
                final int statusCode = urlConnection.getResponseCode();
                if (statusCode != HttpURLConnection.HTTP_OK) {

                    Log.w(LOG_TAG, "Error " + statusCode
                            + " while retrieving bitmap from " + url);

                } else {
                    InputStream inputStream = urlConnection.getInputStream();
                    // If available() reports 0 at this moment, decoding is skipped and null is
                    // returned even with a 200 status.
                    if (inputStream != null && inputStream.available() > 0) {
                        try {
                            bitmap = BitmapFactory
                                    .decodeStream(new FlushedInputStream(
                                            inputStream));
                        } finally {
                            if (inputStream != null) {
                                inputStream.close();
                            }
                        }
                    }
                }
            } catch (IOException e) {
                Log.w(LOG_TAG, "I/O error while retrieving bitmap from " + url,
                        e);
            } catch (IllegalStateException e) {
                Log.w(LOG_TAG, "Incorrect URL: " + url);
            } catch (Exception e) {
                Log.w(LOG_TAG, "Error while retrieving bitmap from " + url, e);
            }
            return bitmap;
        }

        /**
         * Wraps the network stream for BitmapFactory. skip keeps going until n bytes are passed or
         * the stream ends, rather than stopping at the first short skip.
         */
        static class FlushedInputStream extends FilterInputStream {
            public FlushedInputStream(InputStream inputStream) {
                super(inputStream);
            }

            @Override
            public long skip(long n) throws IOException {
                long totalBytesSkipped = 0L;
                // Example: for skip(10), the underlying stream skips 4 and then returns 0. One
                // byte is read, giving a total of 5, and the loop goes on. A result below n means
                // only that the stream ended.
                while (totalBytesSkipped < n) {
                    long bytesSkipped = in.skip(n - totalBytesSkipped);
                    if (bytesSkipped == 0L) {
                        // read() here is FilterInputStream.read, which reads from the wrapped
                        // stream.
                        int tmpByte = read();
                        if (tmpByte < 0) {
                            break; // we reached EOF
                        } else {
                            bytesSkipped = 1; // we read one byte
                        }
                    }
                    totalBytesSkipped += bytesSkipped;
                }
                return totalBytesSkipped;
            }
        }
    }

    /**
     * 异步 POST 请求，结果通过 handler 回调
     */
    public static void asyncPost(Activity context, String userInfo, String funcId, JSONObject reqParam, Handler handler, String addUrl) {
        // The argument order must match the indices doInBackground reads. No token is passed, so
        // no Authorization header is sent.
        new HttpAsyncTask(context, RequestType.Common).execute(userInfo, funcId, reqParam, handler, addUrl);
    }

    /**
     * 在新线程中发送 POST 请求，结果通过 handler 回调
     */
    public static void sendPost(final String functionNum, final JSONObject reqParam, final Handler handler) {
        // Each call starts a new thread. The Handler receives the result on its own looper.
        // functionNum goes into the query string without encoding.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = new URLWrapper(AppConfig.getWebServerRoot() + "service?reqcode=" + functionNum).openConnection("POST",
                            30000, 30000, null, null, true,
                            null, true, true);
                    conn.connect();
                    PrintWriter out = new PrintWriter(conn.getOutputStream());
                    // A null reqParam throws here, and the generic catch turns it into
                    // sendPostError, which builds a fresh JSONObject.
                    out.write(new String(reqParam.toString().getBytes(), "UTF-8"));
                    out.flush();
                    out.close();

                    JSONObject resJsonObj = null;
                    if (conn.getResponseCode() == 200) {
                        InputStream is = conn.getInputStream();
                        BufferedReader reader = new BufferedReader(
                                new InputStreamReader(is, "UTF-8"));
                        StringBuffer sb = new StringBuffer();
                        String line = null;
                        while ((line = reader.readLine()) != null) {
                            sb.append(line);
                        }
                        String resultStr = sb.toString();
                        resJsonObj = new JSONObject(resultStr);
                        if (handler != null) {
                            // obtainMessage leaves what at its default, so receivers tell success
                            // from failure by whether obj holds retcode 10000.
                            Message m = handler.obtainMessage();
                            m.obj = resJsonObj;
                            handler.sendMessage(m);
                        }
                        return;
                    } else {
                        if (handler != null) {
                            // The caller's own reqParam is changed and sent back, so the receiver
                            // sees the request fields plus retcode.
                            JSONObject errorJObj = reqParam == null ? new JSONObject() : reqParam;
                            errorJObj.put(KEY_RETCODE, RET_ERROR);
                            Message m = handler.obtainMessage();
                            m.obj = errorJObj;
                            handler.sendMessage(m);
                        }
                        Log.i("HttpPost", "HttpPost方式请求失败");
                    }

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    sendPostError(handler, reqParam);
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                    sendPostError(handler, reqParam);
                } catch (IOException e) {
                    e.printStackTrace();
                    sendPostError(handler, reqParam);
                } catch (Exception ex) {
                    sendPostError(handler, reqParam);
                }
            }
        }).start();
    }

    /**
     * Mirrors the non-200 branch of sendPost. With a null Handler the failure is dropped silently.
     */
    private static void sendPostError(Handler handler, JSONObject reqParam) {
        if (handler == null) {
            return;
        }
        JSONObject errorJObj = reqParam == null ? new JSONObject() : reqParam;
        try {
            errorJObj.put(KEY_RETCODE, RET_ERROR);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Message m = handler.obtainMessage();
        m.obj = errorJObj;
        handler.sendMessage(m);
    }

    /**
     * 同步 POST 请求，无网络或失败时返回 null
     */
    public static Object syncPost(String token, String userInfo, String funcId, JSONObject reqParam, String addUrl) {
        // Returns a JSONObject on a 200 or 201 reply that parses. It returns null when offline, on
        // other statuses, or on any exception, including a body that is not valid JSON.
        if (!NetworkManager.getInstance().isNetworkConnected()) {
            return null;
        }
        JSONObject resJsonObj = null;

        if (reqParam == null) {
            reqParam = new JSONObject();
        }
        try {
            // With a null userInfo, org.json's put removes serial_number instead of storing null.
            reqParam.put("serial_number", userInfo);
            // A src already set by the caller is kept. Only a missing one is filled from the app
            // id.
            if (!reqParam.has("src")) {
                reqParam.put("src", AppConfig.getAppId());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        URLWrapper wrapper;
        // A non-empty addUrl is used as the whole URL. Otherwise the root gets "service", plus
        // "?reqcode=F1" when funcId is "F1".
        if (TextUtils.isEmpty(addUrl)) {
            if (funcId != null && !TextUtils.isEmpty(funcId)) {
                String url = AppConfig.getWebServerRoot() + "service?reqcode=" + funcId;
                wrapper = new URLWrapper(url);
            } else {
                String url = AppConfig.getWebServerRoot() + "service";
                wrapper = new URLWrapper(url);
            }
        } else {
            wrapper = new URLWrapper(addUrl);
        }

        try {
            HashMap<String, String> map = null;
            // A token "abc" becomes the header "Authorization: Bearer abc". An empty or null token
            // sends no header.
            if (token != null && !TextUtils.isEmpty(token)) {
                map = new HashMap<>();
                map.put("Authorization", String.format("Bearer %s", token));
            }
            HttpURLConnection conn = wrapper.openConnection("POST", 30000, 30000,
                    map, null, true, null, true, true);
            conn.connect();
            // reqParam was replaced by a new object above if null, so the body is always written.
            if (reqParam != null) {
                PrintWriter out = new PrintWriter(conn.getOutputStream());
                out.write(new String(reqParam.toString().getBytes(), "UTF-8"));
                out.flush();
                out.close();
            }
            if (conn.getResponseCode() == 200 || conn.getResponseCode() == 201) {
                InputStream is = conn.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                StringBuffer sb = new StringBuffer();
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                String resultStr = sb.toString();
                resJsonObj = new JSONObject(resultStr);
                // Copies the caller's userInfo into a reply that lacks serial_number, so the
                // receiver can tell which user a reply belongs to.
                if (!resJsonObj.has("serial_number") && !TextUtils.isEmpty(userInfo)) {
                    resJsonObj.put("serial_number", userInfo);
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception ex) {

        }
        return resJsonObj;
    }

    /**
     * GET 请求，返回解析后的 JSONObject，失败时返回 null
     */
    public static Object syncGet(String urlString) {
        // Returns the parsed JSON only on status 200. Every exception, including a parse error, is
        // printed and yields null.
        HttpURLConnection urlconn = null;
        JSONObject resJsonObj = null;
        try {
            URLWrapper url = new URLWrapper(urlString);
            Map<String, String> head = new HashMap<String, String>();
            head.put("Charset", "UTF-8");
            urlconn = url.openConnection("GET", 5000, null, head,
                    null, true, null, null, null);

            if (urlconn.getResponseCode() == 200) {
                BufferedInputStream bufferedinputstream = new BufferedInputStream(
                        urlconn.getInputStream());

                ByteArrayOutputStream outputstream = new ByteArrayOutputStream();
                int i = 0;
                byte data[] = new byte[1024];
                // Bytes are collected whole and decoded once as UTF-8, so a multi-byte character
                // split across two 1024-byte reads is still decoded correctly.
                while ((i = bufferedinputstream.read(data)) != -1) {
                    outputstream.write(data, 0, i);
                    outputstream.flush();
                }
                outputstream.close();
                String result = outputstream.toString("utf-8");
                resJsonObj = new JSONObject(result);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, so the connection is released whether the request succeeded,
            // returned non-200 or threw.
            if (urlconn != null) {
                try {
                    urlconn.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return resJsonObj;
    }

    /**
     * Success payload that HttpAsyncTask posts with what 1024. It pairs the reply with the user
     * info and function id of the request.
     */
    public static class MessageObj {
        private String mUserInfo;
        private Object mData;
        private String mFuncID;

        public String getmFuncID() {
            return mFuncID;
        }


        public void setmFuncID(String mFuncID) {
            this.mFuncID = mFuncID;
        }


        public void setUserInfo(String mUserInfo) {
            this.mUserInfo = mUserInfo;
        }

        public String getUserInfo() {
            return this.mUserInfo;
        }

        /**
         * The argument is ignored and only fixes T for the unchecked cast. A wrong T fails with
         * ClassCastException where the caller assigns the result.
         */
        public <T> T getMessageData(T nullObj) {

            return (T) this.mData;
        }

        public void setMessageData(Object o) {
            this.mData = o;
        }
    }


    /**
     * Fields set by any constructor are overwritten in doInBackground from the execute arguments.
     * The Handler, user info and URL given to the third constructor are replaced by what execute
     * passes.
     */
    public static class HttpAsyncTask extends AsyncTask<Object, Object, Object> {
        private Activity mAct;
        private String mUserInfo;
        private String mFuncId;
        private JSONObject mReqParam;
        private Handler mHandler;
        private String mAddUrl = null;
        private String mToken;
        private RequestType mRequestType = RequestType.Common;

        public HttpAsyncTask(Activity activity) {
            mAct = activity;
        }

        public HttpAsyncTask(Activity activity, RequestType type) {
            mAct = activity;
            mRequestType = type;
        }

        public HttpAsyncTask(Handler mHandler, String userinfo, String addurl) {
            this.mUserInfo = userinfo;
            this.mHandler = mHandler;
            this.mAddUrl = addurl;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mAct != null) {

            }
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            super.onProgressUpdate(values);
        }


        @Override
        protected Object doInBackground(Object... params) {
            // Expects userInfo, funcId, reqParam, Handler and addUrl in that order, with an
            // optional token sixth. Nulls are allowed, but fewer than five arguments throws
            // ArrayIndexOutOfBoundsException and a wrong type throws ClassCastException.
            mUserInfo = (String) params[0];
            mFuncId = (String) params[1];
            mReqParam = (JSONObject) params[2];
            mHandler = (Handler) params[3];
            mAddUrl = (String) params[4];
            if (params.length > 5) {
                mToken = (String) params[5];
            }

            // Runs on the background thread. Any null from syncPost is treated by onPostExecute as
            // a network error.
            return syncPost(mToken, mUserInfo, mFuncId, mReqParam, mAddUrl);
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // Runs on the UI thread. A JSONObject becomes what 1024 with a MessageObj. null,
            // meaning offline, bad status or failure, becomes what 1025 with a
            // RequestNetworkException entry. Without a Handler the result is discarded.
            if (mHandler != null) {
                Message m = mHandler.obtainMessage();
                if (null != o && o instanceof JSONObject) {
                    MessageObj obj = new MessageObj();
                    obj.setUserInfo(this.mUserInfo);
                    obj.setmFuncID(this.mFuncId);
                    obj.setMessageData(o);
                    m.what = 1024;
                    m.obj = obj;
                } else {
                    JSONObject errorJObj = new JSONObject();
                    try {
                        errorJObj.put("RequestNetworkException", "请检查,网络异常!");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    m.what = 1025;
                    m.obj = errorJObj;
                }
                mHandler.sendMessage(m);
            }
        }
    }

    /**
     * Kind of request stored by HttpAsyncTask. asyncPost always passes Common.
     */
    public enum RequestType {
        Common,

        Trade,

        FundFlow
    }
}
