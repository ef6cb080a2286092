package com.wellebex.stub.http;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.wellebex.stub.macs.OptionQuoteDesk;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The cloud open API's real-time option data: POST /quote/v1/real (en_prod_code, fields,
 * access_token) answers {"data":{"snapshot":{"fields":[...],"<en_prod_code>":[...]}}} with the
 * asked Greeks of an option contract (real_leverage, delta_index, gamma_index, theta_index,
 * rho_index, vega_index) as OptionQuoteDesk computes them from the MACS stand-in's quote book;
 * a code that is no option, or a field it does not compute, is left out.
 * Register with OptionHandlers.register(server).
 */
public class OptionHandlers implements HttpHandler {

    public static void register(HttpServer server) {
        server.createContext("/quote/v1/real", new OptionHandlers());
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Map<String, String> params = params(ex);
        String code = params.get("en_prod_code") == null ? "" : params.get("en_prod_code");
        String asked = params.get("fields") == null ? "" : params.get("fields");
        int dot = code.indexOf('.');
        Map<String, Double> greeks = OptionQuoteDesk.greeks(dot > 0 ? code.substring(0, dot) : code, new Date());
        StringBuilder keys = new StringBuilder();
        StringBuilder values = new StringBuilder();
        for (String f : asked.split(",")) {
            if (greeks != null && greeks.containsKey(f)) {
                keys.append(keys.length() > 0 ? "," : "").append('"').append(f).append('"');
                values.append(values.length() > 0 ? "," : "").append(String.format(Locale.US, "%.6f", greeks.get(f)));
            }
        }
        String body = "{\"data\":{\"snapshot\":{\"fields\":[" + keys + "]"
                + (greeks == null ? "" : ",\"" + code + "\":[" + values + "]") + "}}}";
        SxHandlers.send(ex, 200, "application/json;charset=utf-8", body);
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> map = new HashMap<String, String>();
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) > 0) {
            buf.write(b, 0, n);
        }
        String raw = ex.getRequestURI().getRawQuery();
        raw = (raw == null ? "" : raw + "&") + new String(buf.toByteArray(), StandardCharsets.UTF_8);
        for (String p : raw.split("&")) {
            int eq = p.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(p.substring(0, eq), "UTF-8"), URLDecoder.decode(p.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }
}
