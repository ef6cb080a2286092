package com.syteria;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.syteria.utils.ConfigUtils;
import com.wellebex.stub.http.RobotHandlers;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** TEMPORARY (until the shared HTTP stand-in registers RobotHandlers): serves /robot on 127.0.0.1. */
public class RobotStandIn {
    static RobotHandlers handlers;
    static List<RobotHandlers.Stock> stocks;
    static int port;

    public static synchronized void start() throws IOException {
        if (handlers == null) {
            stocks = new ArrayList<>();
            stocks.add(stock("600570", "恒生电子", 4353, 40.0, 1));
            stocks.add(stock("000001", "平安银行", 4609, 12.0, 2));
            stocks.add(stock("600036", "招商银行", 4353, 35.0, 3));
            handlers = new RobotHandlers(stocks);
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/robot", new HttpHandler() {
                @Override
                public void handle(HttpExchange ex) throws IOException {
                    Map<String, String> q = new HashMap<>();
                    String raw = ex.getRequestURI().getRawQuery();
                    if (raw != null) {
                        for (String kv : raw.split("&")) {
                            String[] p = kv.split("=", 2);
                            q.put(URLDecoder.decode(p[0], "UTF-8"), p.length > 1 ? URLDecoder.decode(p[1], "UTF-8") : "");
                        }
                    }
                    String body = handlers.handle(ex.getRequestURI().getPath(), q);
                    byte[] out = (body == null ? "" : body).getBytes(StandardCharsets.UTF_8);
                    ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                    ex.sendResponseHeaders(body == null ? 404 : 200, out.length);
                    OutputStream os = ex.getResponseBody();
                    os.write(out);
                    os.close();
                }
            });
            server.start();
            port = server.getAddress().getPort();
        }
        ConfigUtils.putString("server_url", "http://127.0.0.1:" + port);
    }

    /** The stored close of the stock's last bar, as the stand-in writes prices. */
    static String lastClose(String code) {
        for (RobotHandlers.Stock s : stocks) {
            if (s.code.equals(code)) {
                return String.format(java.util.Locale.US, "%.2f", s.bars.get(s.bars.size() - 1).close);
            }
        }
        return null;
    }

    static RobotHandlers.Stock stock(String code, String name, int type, double start, int seed) {
        List<RobotHandlers.Bar> bars = new ArrayList<>();
        double close = start;
        java.util.Random r = new java.util.Random(seed);
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.set(2026, 0, 1);
        for (int i = 0; i < 300; i++) {
            double open = close * (1 + (r.nextDouble() - 0.5) * 0.02);
            close = open * (1 + (r.nextDouble() - 0.5) * 0.06);
            double high = Math.max(open, close) * (1 + r.nextDouble() * 0.02);
            double low = Math.min(open, close) * (1 - r.nextDouble() * 0.02);
            c.add(java.util.Calendar.DATE, 1);
            bars.add(new RobotHandlers.Bar(new java.text.SimpleDateFormat("yyyyMMdd").format(c.getTime()), open, high, low, close, 100000 + r.nextInt(900000)));
        }
        return new RobotHandlers.Stock(code, name, type, bars);
    }
}
