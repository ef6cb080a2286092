package com.wellebex.stub.http;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Wealth (sx) product data of the HTTP stand-in: GET /sx/product_info?prod_id=<kind>_<code>
 * (kind 1 fund, 2 securities wealth product; the codes the MACS stand-in's FundDesk holds)
 * answers the product's details from the stored table, and GET /sx/store serves the wealth store page that the home tab "1-50" shows,
 * each product with its 购买 link through the page's JS bridge.
 * Register with SxHandlers.register(server).
 */
public class SxHandlers implements HttpHandler {

    /** code -> kind, type, income date, net value, term (days), yearly yield %, expire date */
    private static final Map<String, String[]> PRODUCTS = new LinkedHashMap<String, String[]>();

    static {
        PRODUCTS.put("SX0001", new String[]{"2", "1", "20260105", "1.0000", "365", "3.80", "20270104"});
        PRODUCTS.put("000001", new String[]{"1", "3", "20010918", "1.2500", "0", "0", ""});
        PRODUCTS.put("110022", new String[]{"1", "4", "20100820", "2.0000", "0", "0", ""});
        PRODUCTS.put("000198", new String[]{"1", "1", "20130529", "1.0000", "0", "0", ""});
    }

    public static void register(HttpServer server) {
        server.createContext("/sx/", new SxHandlers());
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.equals("/sx/store")) {
            StringBuilder html = new StringBuilder("<html><head><title>理财</title></head><body><h1>理财商城</h1><ul>");
            for (Map.Entry<String, String[]> e : PRODUCTS.entrySet()) {
                // each product's buy link goes through the page's bridge (window.action.forward, SxJsFunction): a
                // page jump (type 1) to the fund purchase (1-21-5-2) or the wealth product subscription (1-21-21-5-1)
                String forward = "1".equals(e.getValue()[0])
                        ? "{\"type\":\"1\",\"pageId\":\"1-21-5-2\",\"param\":\"fund_code=" + e.getKey() + "\"}"
                        : "{\"type\":\"1\",\"pageId\":\"1-21-21-5-1\",\"param\":\"fundCode=" + e.getKey() + "&prod_status=1\"}";
                html.append("<li>").append(e.getKey()).append(' ').append(e.getValue()[5]).append("% <a href=\"javascript:action.forward('")
                        .append(forward.replace("&", "&amp;").replace("\"", "&quot;")).append("')\">购买</a></li>");
            }
            send(ex, 200, "text/html;charset=utf-8", html.append("</ul></body></html>").toString());
            return;
        }
        String id = null;
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String p : raw.split("&")) {
                if (p.startsWith("prod_id=")) id = URLDecoder.decode(p.substring(8), "UTF-8");
            }
        }
        String[] kv = id == null ? null : id.split("_", 2);
        String[] product = kv == null || kv.length < 2 ? null : PRODUCTS.get(kv[1]);
        if (product == null || !product[0].equals(kv[0])) {
            send(ex, 400, "application/json;charset=utf-8", "{\"error_no\":\"404\",\"error_info\":\"no such product\"}");
            return;
        }
        send(ex, 200, "application/json;charset=utf-8", "{\"prod_code\":\"" + kv[1] + "\",\"prod_type\":\"" + product[1]
                + "\",\"prod_income_date\":\"" + product[2] + "\",\"prod_nav\":\"" + product[3] + "\",\"prod_term\":\""
                + product[4] + "\",\"prod_year_yield_rate\":\"" + product[5] + "\",\"prod_expire_date\":\"" + product[6] + "\"}");
    }

    /** Answers the exchange with the body as UTF-8 text of the content type (the other handlers use it too). */
    static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] out = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }
}
