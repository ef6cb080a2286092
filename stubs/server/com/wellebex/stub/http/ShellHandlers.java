package com.wellebex.stub.http;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The shell's endpoints of the HTTP stand-in: the hybrid platform's token service and deploy
 * gateway with the offline packages it offers, the native version file and the cloud open API
 * (/hashmac, /token), answering from
 * {@link PlatformState}. Endpoints are added with {@link #route}.
 */
public class ShellHandlers implements com.sun.net.httpserver.HttpHandler {

    /** One endpoint: gets the parsed query/form parameters, returns the reply. */
    public interface Endpoint {
        Reply handle(Request request) throws Exception;
    }

    public static class Request {
        public final String method;
        public final String path;
        /** The query as sent (undecoded). */
        public final String query;
        public final Map<String, String> params;
        public final String body;
        public final Map<String, List<String>> headers;

        Request(String method, String path, String query, Map<String, String> params, String body, Map<String, List<String>> headers) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.params = params;
            this.body = body;
            this.headers = headers;
        }

        public String param(String name) {
            return params.get(name);
        }

        public String header(String name) {
            for (Map.Entry<String, List<String>> e : headers.entrySet()) {
                if (e.getKey() != null && e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) {
                    return e.getValue().get(0);
                }
            }
            return null;
        }
    }

    public static class Reply {
        public final int status;
        public final String body;
        /** A binary reply's bytes and type (null for a JSON reply). */
        public final byte[] data;
        public final String type;

        public Reply(int status, String body) {
            this.status = status;
            this.body = body;
            this.data = null;
            this.type = null;
        }

        public Reply(int status, byte[] data, String type) {
            this.status = status;
            this.body = null;
            this.data = data;
            this.type = type;
        }

        public static Reply ok(Object json) {
            return new Reply(200, String.valueOf(json));
        }

        /** A refusal as the user centre sends it: 4xx with {"error_no","error_info"}. */
        public static Reply error(int status, String errorNo, String errorInfo) {
            JSONObject o = new JSONObject();
            try {
                o.put("error_no", errorNo).put("error_info", errorInfo);
            } catch (JSONException ignored) {
            }
            return new Reply(status, o.toString());
        }
    }

    private static final ShellHandlers instance = new ShellHandlers();
    private final Map<String, Endpoint> routes = new LinkedHashMap<String, Endpoint>();
    public final PlatformState platform = new PlatformState();
    public final List<String> log = new ArrayList<String>();

    private ShellHandlers() {
        platform.install(this);
    }

    public static ShellHandlers get() {
        return instance;
    }

    /** The platform's token and deploy gateway, its offline packages, the native version file, the cloud open API. */
    public static void register(HttpServer server) {
        for (String path : new String[]{"/hashmac", "/token", "/v2/api/", "/as/v2/", "/pkg/", "/data/flatservice/",
                "/" + PlatformState.APP_PACKAGE + "/"}) {
            server.createContext(path, instance);
        }
    }

    public String baseUrl() {
        return HttpStandIn.baseUrl();
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        serve(ex);
    }

    /** Adds an endpoint: "GET /client/info/get"; a path ending in "*" matches by prefix. */
    public synchronized void route(String methodAndPath, Endpoint endpoint) {
        routes.put(methodAndPath, endpoint);
    }

    private void serve(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        String body = read(ex.getRequestBody());
        Map<String, String> params = new LinkedHashMap<String, String>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || type.contains("x-www-form-urlencoded")) {
            parseForm(body, params);
        } else if (type.contains("json")) {
            try {
                JSONObject json = new JSONObject(body);
                for (java.util.Iterator<String> it = json.keys(); it.hasNext(); ) {
                    String k = it.next();
                    params.put(k, json.optString(k));
                }
            } catch (JSONException ignored) {
            }
        }
        Reply reply;
        Endpoint endpoint = find(method, path);
        synchronized (this) {
            log.add(method + " " + path);
        }
        if (endpoint == null) {
            reply = Reply.error(404, "404", "no such endpoint: " + method + " " + path);
        } else {
            try {
                reply = endpoint.handle(new Request(method, path, ex.getRequestURI().getRawQuery(), params, body, ex.getRequestHeaders()));
            } catch (Exception e) {
                reply = Reply.error(500, "500", String.valueOf(e));
            }
        }
        byte[] out = reply.data != null ? reply.data : reply.body.getBytes("UTF-8");
        ex.getResponseHeaders().set("Content-Type", reply.data != null ? reply.type : "application/json;charset=utf-8");
        ex.sendResponseHeaders(reply.status, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    private synchronized Endpoint find(String method, String path) {
        Endpoint e = routes.get(method + " " + path);
        if (e != null) {
            return e;
        }
        for (Map.Entry<String, Endpoint> r : routes.entrySet()) {
            String key = r.getKey();
            if (key.endsWith("*") && (method + " " + path).startsWith(key.substring(0, key.length() - 1))) {
                return r.getValue();
            }
        }
        return null;
    }

    private static void parseForm(String text, Map<String, String> into) throws IOException {
        if (text == null || text.length() == 0 || text.trim().startsWith("{")) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.put(k, v);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    static JSONArray array() {
        return new JSONArray();
    }
}
