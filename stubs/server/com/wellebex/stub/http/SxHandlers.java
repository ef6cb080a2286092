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
 * each product with its 购买 link through the page's JS bridge; GET /sx/financing/detail.html?id=2_<code> and
 * /sx/fund/fund-detail.html?id=1_<code> serve a product's detail page (my wealth's 1-827) with its buy (and a fund's
 * 定投) link.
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
                // each product's buy link goes through the page's bridge (window.action.forward, SxJsFunction)
                html.append("<li>").append(e.getKey()).append(' ').append(e.getValue()[5]).append("% ").append(buyLink(e.getKey())).append("</li>");
            }
            send(ex, 200, "text/html;charset=utf-8", html.append("</ul></body></html>").toString());
            return;
        }
        String id = null;
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String p : raw.split("&")) {
                if (p.startsWith("prod_id=") || p.startsWith("id=")) id = URLDecoder.decode(p.substring(p.indexOf('=') + 1), "UTF-8");
            }
        }
        if (path.equals("/sx/financing/detail.html") || path.equals("/sx/fund/fund-detail.html")) {
            // the product detail page that my wealth opens (1-827): id <kind>_<code>, kind 2 wealth product, 1 fund
            String[] kv = id == null ? null : id.split("_", 2);
            String[] product = kv == null || kv.length < 2 ? null : PRODUCTS.get(kv[1]);
            if (product == null || !product[0].equals(kv[0]) || path.contains("fund") != "1".equals(kv[0])) {
                send(ex, 404, "text/html;charset=utf-8", "<html><body>产品不存在</body></html>");
                return;
            }
            StringBuilder html = new StringBuilder("<html><head><title>产品详情</title></head><body><h1>").append(kv[1]).append("</h1>")
                    .append("<p>单位净值 ").append(product[3]).append("</p>");
            if ("2".equals(kv[0])) {
                html.append("<p>预期年化 ").append(product[5]).append("%</p><p>期限 ").append(product[4]).append("天</p><p>起息日 ")
                        .append(product[2]).append("</p><p>到期日 ").append(product[6]).append("</p>");
            } else {
                html.append("<p>成立日 ").append(product[2]).append("</p>");
            }
            html.append("<p>").append(buyLink(kv[1]));
            if ("1".equals(kv[0])) {
                // a fund is also bought by a fixed-investment plan (基金定投设置)
                html.append(' ').append(link("定投", "1-21-54-3", "fund_code=" + kv[1]));
            }
            send(ex, 200, "text/html;charset=utf-8", html.append("</p></body></html>").toString());
            return;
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

    /** The buy link of a product: funds to their purchase (1-21-5-2), wealth products to their subscription (1-21-21-5-1). */
    private static String buyLink(String code) {
        return "1".equals(PRODUCTS.get(code)[0]) ? link("购买", "1-21-5-2", "fund_code=" + code)
                : link("购买", "1-21-21-5-1", "fundCode=" + code + "&prod_status=1");
    }

    /** A link whose script asks the page's bridge for a page jump (type 1) to pageId with the parameters. */
    private static String link(String caption, String pageId, String param) {
        String forward = "{\"type\":\"1\",\"pageId\":\"" + pageId + "\",\"param\":\"" + param + "\"}";
        return "<a href=\"javascript:action.forward('" + forward.replace("&", "&amp;").replace("\"", "&quot;") + "')\">" + caption + "</a>";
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
