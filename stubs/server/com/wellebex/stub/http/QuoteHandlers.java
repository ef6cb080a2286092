package com.wellebex.stub.http;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.wellebex.stub.macs.QuoteBook;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Quote-side endpoints of the HTTP stand-in, computed from the MACS stand-in's stored bars
 * (QuoteBook, stocks.csv) and a small stored table of news and IPOs:
 * GET  /info/v3/stock_hero_info?secu_code=600570.SS[&trading_date=yyyyMMdd]  winners list: the
 *      five days of largest change (list_date, latest first) and, for a day, its top seats;
 * POST /quote/v1/fundflow (en_prod_code)  today's turnover split into little/medium/large/super
 *      in and out flows;
 * GET  /info/v2/query/new_share/purchase_today  today's IPOs;
 * GET  /info/v3/new_share_info?apply_code=  one of today's IPOs in full (the new-stock detail 1-94-2);
 * GET  /news/live/marquee  the news ticker (List of ID, InfoTitle, date1).
 * Register with QuoteHandlers.register(server).
 */
public class QuoteHandlers implements HttpHandler {

    private static final String[] SEATS = {"机构专用", "中信证券上海溧阳路", "华泰证券深圳益田路", "国泰君安上海江苏路", "招商证券深圳蛇口"};
    /**
     * prod_code, prod_name, issue_price, allot_max (shares), secu_market (83 Shanghai, 90 Shenzhen), issue_vol and online_issue_vol
     * (10k shares), naps, eps (yuan a share), industry_name, brief_introduction, the code listed under
     */
    private static final String[][] IPOS = {
            {"732001", "汇通新材", "12.5000", "10000", "83", "4000", "1160", "5.36", "0.62", "化学原料和化学制品制造业", "从事高性能新材料的研发、生产和销售。", "603001"},
            {"301001", "凯淳股份", "22.9100", "6500", "90", "2000", "580", "8.12", "1.05", "互联网和相关服务", "为品牌企业提供电子商务综合运营服务。", "301001"},
            {"688101", "三达膜", "16.8000", "8000", "83", "8370", "2410", "6.35", "0.84", "生态保护和环境治理业", "从事膜分离技术的研发与应用，提供工业料液分离和水处理方案。", "688101"}};
    /** ID, InfoTitle, date1 */
    private static final String[][] NEWS = {{"101", "沪指震荡收涨 成交额较前日放大", "2026-12-15 15:01"},
            {"102", "央行开展逆回购操作", "2026-12-15 09:20"}, {"103", "新股申购提示", "2026-12-15 08:30"}};

    private final QuoteBook book = new QuoteBook();

    public static void register(HttpServer server) {
        QuoteHandlers handler = new QuoteHandlers();
        server.createContext("/info/v3/stock_hero_info", handler);
        server.createContext("/quote/v1/fundflow", handler);
        server.createContext("/info/v2/query/new_share/purchase_today", handler);
        server.createContext("/info/v3/new_share_info", handler);
        server.createContext("/news/live/marquee", handler);
        server.createContext("/quote/web/", handler);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> params = params(ex);
        if (path.startsWith("/info/v3/stock_hero_info")) {
            send(ex, winners(params.get("secu_code"), params.get("trading_date")));
        } else if (path.startsWith("/quote/v1/fundflow")) {
            send(ex, fundflow(params.get("en_prod_code")));
        } else if (path.startsWith("/info/v2/query/new_share/purchase_today")) {
            StringBuilder sb = new StringBuilder("{\"data\":[{\"purchase_today\":[");
            for (int i = 0; i < IPOS.length; i++) {
                sb.append(i > 0 ? "," : "").append("{\"prod_code\":\"").append(IPOS[i][0]).append("\",\"prod_name\":\"")
                        .append(IPOS[i][1]).append("\",\"issue_price\":\"").append(IPOS[i][2]).append("\",\"allot_max\":\"")
                        .append(IPOS[i][3]).append("\",\"secu_market\":\"").append(IPOS[i][4])
                        .append("\",\"prospectus_date\":\"").append(today()).append("\"}");
            }
            send(ex, sb.append("]}]}").toString());
        } else if (path.startsWith("/info/v3/new_share_info")) {
            send(ex, newShareInfo(params.get("apply_code")));
        } else if (path.startsWith("/quote/web/")) {
            // the quote tab's web pages (global indices, HT info and stock-pick tabs): the book's indices;
            // a page of stocks (code=, the detail page's web tabs, the watchlist's news) lists those
            // stocks; the new-stock calendar lists the issues
            StringBuilder sb = new StringBuilder("<html><head><title>").append(path.substring(11)).append("</title></head><body><table>");
            if (path.endsWith("/ipo_calendar")) {
                for (String[] ipo : IPOS) {
                    sb.append("<tr><td>").append(ipo[0]).append("</td><td>").append(ipo[1]).append("</td><td>")
                            .append(ipo[2]).append("</td><td>").append(ipo[4]).append("</td></tr>");
                }
            }
            java.util.List<String> codes = params.get("code") == null ? new ArrayList<String>()
                    : java.util.Arrays.asList(params.get("code").split(","));
            for (QuoteBook.Stock s : this.book.all()) {
                if (codes.isEmpty() ? s.isIndex() && !path.endsWith("/ipo_calendar") : find(codes, s)) {
                    sb.append("<tr><td>").append(s.name).append("</td><td>").append(String.format(java.util.Locale.US, "%.2f",
                            s.last() / (double) QuoteBook.UNIT)).append("</td><td>").append(pct(s.last() - s.prevClose(), s.prevClose())).append("</td></tr>");
                }
            }
            byte[] bytes = sb.append("</table></body></html>").toString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/html;charset=utf-8");
            ex.sendResponseHeaders(200, bytes.length);
            ex.getResponseBody().write(bytes);
            ex.getResponseBody().close();
        } else {
            StringBuilder sb = new StringBuilder("{\"List\":[");
            for (int i = 0; i < NEWS.length; i++) {
                sb.append(i > 0 ? "," : "").append("{\"ID\":\"").append(NEWS[i][0]).append("\",\"InfoTitle\":\"")
                        .append(NEWS[i][1]).append("\",\"date1\":\"").append(NEWS[i][2]).append("\"}");
            }
            send(ex, sb.append("]}").toString());
        }
    }

    /** Today's issue by its subscription code: sizes in 10k shares, value in 10k yuan, P/E on the eps. */
    static String newShareInfo(String applyCode) {
        for (String[] ipo : IPOS) {
            if (ipo[0].equals(applyCode)) {
                double price = Double.parseDouble(ipo[2]);
                return "{\"data\":[{\"apply_code\":\"" + ipo[0] + "\",\"secu_abbr\":\"" + ipo[1] + "\",\"secu_code\":\"" + ipo[11]
                        + ("83".equals(ipo[4]) ? ".SH" : ".SZ") + "\",\"issue_price\":\"" + ipo[2] + "\",\"issue_vol\":\"" + ipo[5] + ".00"
                        + "\",\"online_issue_vol\":\"" + ipo[6] + ".00" + "\",\"allot_max\":\"" + Double.parseDouble(ipo[3]) / 10000
                        + "\",\"esti_allot_max\":\"" + Double.parseDouble(ipo[3]) / 10000 + "\",\"naps\":\"" + ipo[7]
                        + "\",\"worth_value\":\"" + Math.round(price * Double.parseDouble(ipo[5])) + "\",\"diluted_pe_ratio\":\""
                        + String.format(Locale.US, "%.2f", price / Double.parseDouble(ipo[8])) + "\",\"apply_date\":\"" + today()
                        + "\",\"industry_name\":\"" + ipo[9] + "\",\"brief_introduction\":\"" + ipo[10] + "\"}]}";
            }
        }
        return "{\"error_no\":1,\"error_info\":\"no such issue\"}";
    }

    /** Today's subscription day (the issues above are on subscription today). */
    private static String today() {
        return java.time.LocalDate.now(java.time.ZoneId.of("GMT+8")) + " 09:30:00";
    }

    private boolean find(java.util.List<String> secuCodes, QuoteBook.Stock stock) {
        for (String code : secuCodes) {
            if (find(code) == stock) {
                return true;
            }
        }
        return false;
    }

    private QuoteBook.Stock find(String secuCode) {
        if (secuCode == null) {
            return null;
        }
        int dot = secuCode.indexOf('.');
        return book.get(dot > 0 ? secuCode.substring(0, dot) : secuCode);
    }

    /** Days with a change of at least 7%; for the asked (or latest such) day its seats. */
    String winners(String secuCode, String tradingDate) {
        QuoteBook.Stock stock = find(secuCode);
        if (stock == null) {
            return "{\"error_no\":1,\"error_info\":\"no such stock\",\"data\":[]}";
        }
        // The listed days: the five days of largest absolute change, in date order.
        List<Integer> days = new ArrayList<Integer>();
        for (int i = 1; i < stock.bars.size(); i++) {
            days.add(i);
        }
        final QuoteBook.Stock s = stock;
        java.util.Collections.sort(days, new java.util.Comparator<Integer>() {
            @Override
            public int compare(Integer a, Integer b) {
                return Double.compare(move(s, b), move(s, a));
            }
        });
        days = new ArrayList<Integer>(days.subList(0, Math.min(5, days.size())));
        java.util.Collections.sort(days);
        if (days.isEmpty()) {
            return "{\"error_no\":0,\"data\":[]}";
        }
        StringBuilder listDate = new StringBuilder();
        int day = days.get(days.size() - 1);
        for (int i = days.size() - 1; i >= 0; i--) {
            String date = String.valueOf(stock.bars.get(days.get(i))[0]);
            listDate.append(listDate.length() > 0 ? "," : "").append(date);
            if (date.equals(tradingDate)) {
                day = days.get(i);
            }
        }
        int[] bar = stock.bars.get(day);
        int prev = stock.bars.get(day - 1)[4];
        boolean up = bar[4] > prev;
        double turnover = bar[4] / (double) QuoteBook.UNIT * stock.volumes.get(day);
        StringBuilder buys = new StringBuilder();
        StringBuilder sales = new StringBuilder();
        double net = 0;
        for (int i = 0; i < SEATS.length; i++) {
            // The five seats take 9%, 7%, 5%, 4% and 3% of the day's turnover on the moving side
            // and a third of that on the other side.
            double main = turnover * (9 - 2 * Math.min(i, 2) - (i > 2 ? i - 2 : 0)) / 100.0;
            double other = main / 3;
            double buy = up ? main : other;
            double sell = up ? other : main;
            net += buy - sell;
            String seat = "{\"sales_department_name\":\"" + SEATS[i] + "\",\"buy_balance\":" + Math.round(buy)
                    + ",\"sale_balance\":" + Math.round(sell) + ",\"buy_rate\":\"" + pct(buy, turnover)
                    + "\",\"sale_rate\":\"" + pct(sell, turnover) + "\"}";
            buys.append(i > 0 ? "," : "").append(seat);
            sales.append(i > 0 ? "," : "").append(seat);
        }
        return "{\"error_no\":0,\"data\":[{\"list_date\":\"" + listDate + "\",\"trading_date\":\"" + bar[0]
                + "\",\"abnormal_type\":\"" + (up ? "日涨幅偏离值" : "日跌幅偏离值") + "\",\"net_balance\":"
                + Math.round(net) + ",\"net_rate\":\"" + pct(net, turnover) + "\",\"buys\":[" + buys + "],\"sales\":["
                + sales + "]}]}";
    }

    /** Today's turnover split 30/25/25/20% into little/medium/large/super; the in share follows the change. */
    String fundflow(String secuCode) {
        QuoteBook.Stock stock = find(secuCode);
        if (stock == null) {
            return "{\"error_no\":1,\"error_info\":\"no such stock\"}";
        }
        int last = stock.bars.size() - 1;
        int[] bar = stock.bars.get(last);
        int prev = last > 0 ? stock.bars.get(last - 1)[4] : bar[1];
        double turnover = bar[4] / (double) QuoteBook.UNIT * stock.volumes.get(last);
        double change = prev > 0 ? (bar[4] - prev) / (double) prev : 0;
        double inShare = Math.max(0.1, Math.min(0.9, 0.5 + change * 5));
        double[] parts = {0.30, 0.25, 0.25, 0.20};
        StringBuilder sb = new StringBuilder("{\"error_no\":0,\"data\":{\"fundflow\":{\"fields\":[\"little\",\"medium\",\"large\",\"super\"],\"")
                .append(secuCode).append("\":[");
        for (int i = 0; i < parts.length; i++) {
            double part = turnover * parts[i];
            sb.append(i > 0 ? "," : "").append('[').append(Math.round(part * inShare)).append(',')
                    .append(Math.round(part * (1 - inShare))).append(']');
        }
        return sb.append("]}}}").toString();
    }

    private static double move(QuoteBook.Stock stock, int day) {
        int prev = stock.bars.get(day - 1)[4];
        return prev == 0 ? 0 : Math.abs(stock.bars.get(day)[4] - prev) / (double) prev;
    }

    private static String pct(double part, double whole) {
        return whole == 0 ? "0.00%" : String.format(Locale.US, "%.2f%%", part * 100 / whole);
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> map = new HashMap<String, String>();
        parse(map, ex.getRequestURI().getRawQuery());
        if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            while ((n = in.read(b)) > 0) {
                buf.write(b, 0, n);
            }
            parse(map, new String(buf.toByteArray(), StandardCharsets.UTF_8));
        }
        return map;
    }

    private static void parse(Map<String, String> map, String raw) throws IOException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String p : raw.split("&")) {
            int eq = p.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(p.substring(0, eq), "UTF-8"), URLDecoder.decode(p.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static void send(HttpExchange ex, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
