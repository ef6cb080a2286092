/*
 * Builds the robot server's requests, sends them through one shared Volley queue and turns each
 * JSON reply into a bean for a ResponseListener. Each public method builds its address with url,
 * which reads server_url when called. Most of them then pass it to get, while requestVoice builds
 * its own POST with the recorded file as the body. Replies are parsed with one shared Gson, and
 * RobotResult replies get a second pass in typeData so that each message's ext.data has the types
 * the chat rows cast to. A reply that fails to parse reaches onErrorResponse as a ParseError, not
 * onResponse.
 */
package com.syteria.factory;

import android.content.Context;
import android.net.Uri;

import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syteria.base.VoteItem;
import com.syteria.bean.ExtDataBean;
import com.syteria.bean.PickResult;
import com.syteria.bean.ResistanceResult;
import com.syteria.bean.RobotChatMessage;
import com.syteria.bean.RobotResult;
import com.syteria.bean.SrAlertResult;
import com.syteria.bean.StockTableBean;
import com.syteria.bean.VoiceResult;
import com.syteria.net.ResponseListener;
import com.syteria.utils.ConfigUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The robot server's requests (Volley GETs answered with JSON). The server address is the
 * "server_url" setting. The boolean of each request says whether Volley may answer it from its
 * cache.
 */
public class RequestFactory {
    /**
     * Created lazily by the synchronized getInstance, so concurrent first callers share one
     * object.
     */
    private static RequestFactory instance;
    /**
     * One Gson for every reply and for typeData's conversions; Gson instances can be shared
     * between threads.
     */
    private final Gson gson = new Gson();
    /**
     * Built on the first request by queue() and then reused for the object's lifetime.
     */
    private RequestQueue queue;

    public static synchronized RequestFactory getInstance() {
        if (instance == null) {
            instance = new RequestFactory();
        }
        return instance;
    }

    /**
     * The device_id setting goes out as userId; when it is unset the parameter is still sent,
     * empty.
     */
    public void requestAsk(boolean shouldCache, Context context, String question, ResponseListener<RobotResult> listener) {
        get(shouldCache, context, url("/robot/ask", "question", question, "userId", ConfigUtils.getString("device_id", "")), RobotResult.class, listener);
    }

    /** Uploads a recorded voice message (AMR) of length seconds; the answer holds its address. */
    public void requestVoice(Context context, File amr, int length, final ResponseListener<VoiceResult> listener) {
        // The whole file is read on the calling thread before any request exists, so getBody can
        // hand back the same bytes each time Volley asks.
        final byte[] body;
        try {
            body = readFile(amr);
        } catch (IOException e) {
            // A read failure is reported straight to the listener as a VolleyError, and nothing is
            // sent.
            listener.onErrorResponse(new VolleyError(e));
            return;
        }
        // Only the duration travels in the query string; the audio itself is the POST body.
        StringRequest request = new StringRequest(Request.Method.POST, url("/robot/voice", "length", String.valueOf(length)),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        VoiceResult result;
                        try {
                            result = gson.fromJson(response, VoiceResult.class);
                        } catch (RuntimeException e) {
                            listener.onErrorResponse(new ParseError(e));
                            return;
                        }
                        listener.onResponse(result);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listener.onErrorResponse(error);
                    }
                }) {
            @Override
            public String getBodyContentType() {
                return "audio/amr";
            }

            @Override
            public byte[] getBody() {
                return body;
            }
        };
        // An upload is never answered from Volley's cache, whatever the caller wants.
        request.setShouldCache(false);
        queue(context).add(request);
    }

    /**
     * The array is sized from file.length() before reading.
     */
    private static byte[] readFile(File file) throws IOException {
        byte[] bytes = new byte[(int) file.length()];
        FileInputStream in = new FileInputStream(file);
        try {
            int read = 0;
            // A single read may return fewer bytes than asked, so this loops until the array is
            // full. If the stream ends first, it stops and the unfilled tail stays zero.
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
        } finally {
            in.close();
        }
        return bytes;
    }

    /**
     * The four SR methods differ only in the interface value sent: SRAREA, SRAREAS, SRLINE or
     * SRLINES.
     */
    public void requestSrArea(boolean shouldCache, Context context, String code, String defaults, ResponseListener<ResistanceResult> listener) {
        requestSr(shouldCache, context, "SRAREA", code, defaults, listener);
    }

    public void requestSrAreas(boolean shouldCache, Context context, String code, String defaults, ResponseListener<ResistanceResult> listener) {
        requestSr(shouldCache, context, "SRAREAS", code, defaults, listener);
    }

    public void requestSrLine(boolean shouldCache, Context context, String code, String defaults, ResponseListener<ResistanceResult> listener) {
        requestSr(shouldCache, context, "SRLINE", code, defaults, listener);
    }

    public void requestSrLines(boolean shouldCache, Context context, String code, String defaults, ResponseListener<ResistanceResult> listener) {
        requestSr(shouldCache, context, "SRLINES", code, defaults, listener);
    }

    /**
     * The same /robot/sr path serves all four kinds; code and defaults are passed through
     * unchanged, a null one becoming an empty parameter in url.
     */
    private void requestSr(boolean shouldCache, Context context, String kind, String code, String defaults, ResponseListener<ResistanceResult> listener) {
        get(shouldCache, context, url("/robot/sr", "interface", kind, "code", code, "defaults", defaults), ResistanceResult.class, listener);
    }

    public void requestSrAlert(boolean shouldCache, Context context, String code, String sird, ResponseListener<SrAlertResult> listener) {
        get(shouldCache, context, url("/robot/sralert", "code", code, "sird", sird), SrAlertResult.class, listener);
    }

    public void requestConditions(boolean shouldCache, Context context, ResponseListener<StockTableBean> listener) {
        get(shouldCache, context, url("/robot/conditions"), StockTableBean.class, listener);
    }

    /**
     * The conditions are joined with commas in iteration order, so ["a", "b"] is sent as
     * conditions=a,b and an empty collection as conditions= with no value.
     */
    public void requestPick(boolean shouldCache, Context context, Collection<String> conditions, ResponseListener<PickResult> listener) {
        StringBuilder ids = new StringBuilder();
        for (String condition : conditions) {
            ids.append(ids.length() > 0 ? "," : "").append(condition);
        }
        get(shouldCache, context, url("/robot/pick", "conditions", ids.toString()), PickResult.class, listener);
    }

    public void requestFollow(boolean shouldCache, Context context, String id, ResponseListener<VoteItem> listener) {
        get(shouldCache, context, url("/robot/follow", "id", id), VoteItem.class, listener);
    }

    /**
     * params are read as key/value pairs: url("/robot/follow", "id", "42") gives server_url +
     * "/robot/follow?id=42". A trailing key with no value is dropped by the i + 1 < length test.
     */
    private String url(String path, String... params) {
        Uri.Builder builder = Uri.parse(ConfigUtils.getString("server_url", "") + path).buildUpon();
        for (int i = 0; i + 1 < params.length; i += 2) {
            // A null value is sent as an empty string, and appendQueryParameter percent-encodes
            // both key and value.
            builder.appendQueryParameter(params[i], params[i + 1] == null ? "" : params[i + 1]);
        }
        return builder.build().toString();
    }

    private synchronized RequestQueue queue(Context context) {
        if (queue == null) {
            // The application context is used so the long-lived queue does not keep the first
            // caller's Activity alive.
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return queue;
    }

    /**
     * Shared by every GET. The URL is fetched as text and parsed here, and shouldCache decides
     * whether Volley may serve a cached copy.
     */
    private <T> void get(boolean shouldCache, Context context, String url, final Class<T> type, final ResponseListener<T> listener) {
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                T result;
                try {
                    result = gson.fromJson(response, type);
                    // Only RobotResult replies get their messages retyped; other beans are left as
                    // Gson built them.
                    if (result instanceof RobotResult && ((RobotResult) result).getResult() != null) {
                        for (RobotChatMessage message : ((RobotResult) result).getResult()) {
                            typeData(message);
                        }
                    }
                } catch (RuntimeException e) {
                    // Exceptions from Gson or from typeData both land here, so the listener gets
                    // an error in place of a half-converted result.
                    listener.onErrorResponse(new ParseError(e));
                    return;
                }
                listener.onResponse(result);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onErrorResponse(error);
            }
        });
        request.setShouldCache(shouldCache);
        queue(context).add(request);
    }

    /** Message types whose ext.data is a list of HeaderBean rows. */
    private static final List<String> HEADER_LISTS = Arrays.asList("5", "7", "8", "9", "11");
    /** Message types whose ext.data is a map of texts. */
    private static final List<String> TEXT_MAPS = Arrays.asList("10", "13");

    /**
     * Gives ext.data the element types the chat rows cast it to: HeaderBean lists, the table's
     * header/footer lists, and string maps keeping the server's order. Other types keep Gson's
     * plain lists and maps (their rows convert them themselves).
     */
    void typeData(RobotChatMessage message) {
        // Messages with no ext or no data are left as they are.
        ExtDataBean ext = message.getExt();
        if (ext == null || ext.getData() == null) {
            return;
        }
        // Shared by the header-list types and by table type "6".
        Type headers = new TypeToken<List<ExtDataBean.HeaderBean>>() {
        }.getType();
        if (HEADER_LISTS.contains(message.getType())) {
            // Gson first parses an Object-typed field into generic lists and maps. Turning that
            // back into a JSON tree and parsing it again with the wanted type produces real
            // HeaderBean objects.
            ext.setData(gson.fromJson(gson.toJsonTree(ext.getData()), headers));
        } else if (TEXT_MAPS.contains(message.getType())) {
            // A LinkedHashMap keeps the keys in the order the server sent them.
            ext.setData(gson.fromJson(gson.toJsonTree(ext.getData()), new TypeToken<LinkedHashMap<String, String>>() {
            }.getType()));
        } else if ("6".equals(message.getType()) && ext.getData() instanceof Map) {
            // Data of type "6" is retyped only when it is a map. It is copied into a
            // LinkedHashMap, which keeps its entry order, and only its header and footer entries
            // are replaced, so any other keys stay as Gson parsed them.
            Map<String, Object> table = new LinkedHashMap<>((Map<String, Object>) ext.getData());
            for (String key : new String[]{"header", "footer"}) {
                // A missing or null header or footer is skipped and stays absent.
                if (table.get(key) != null) {
                    table.put(key, gson.fromJson(gson.toJsonTree(table.get(key)), headers));
                }
            }
            ext.setData(table);
        }
    }
}
