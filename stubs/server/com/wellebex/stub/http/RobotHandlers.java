package com.wellebex.stub.http;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.wellebex.stub.macs.MacsServer;
import com.wellebex.stub.macs.QuoteBook;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * The robot chat API of the HTTP stand-in (GET /robot/...; com.syteria.factory.RequestFactory),
 * answering from the daily bars of the MACS stand-in's market (QuoteBook, stocks.csv; today's
 * bar closes at the current last price): support and resistance, change warnings, fund flows,
 * scores, quotes, market temperature, rankings and condition stock picking are computed from
 * them. Register with RobotHandlers.register(server).
 */
public class RobotHandlers implements HttpHandler {

    /** One daily bar. */
    public static class Bar {
        public final String date;
        public final double open, high, low, close;
        public final long vol;

        public Bar(String date, double open, double high, double low, double close, long vol) {
            this.date = date;
            this.open = open;
            this.high = high;
            this.low = low;
            this.close = close;
            this.vol = vol;
        }
    }

    /** A stock and its daily bars, oldest first. */
    public static class Stock {
        public final String code, name;
        public final int codeType;
        public final List<Bar> bars;

        public Stock(String code, String name, int codeType, List<Bar> bars) {
            this.code = code;
            this.name = name;
            this.codeType = codeType;
            this.bars = bars;
        }
    }

    /** Stored shareholders (name, percent of the shares) of the stand-in's stocks. */
    private static final Map<String, String[][]> HOLDERS = new HashMap<>();

    static {
        HOLDERS.put("600570", new String[][]{{"恒生电子集团有限公司", "20.72"}, {"香港中央结算有限公司", "9.31"}, {"中国证券金融股份有限公司", "2.18"}});
        HOLDERS.put("600036", new String[][]{{"香港中央结算(代理人)有限公司", "18.05"}, {"招商局轮船有限公司", "13.04"}, {"中国远洋运输有限公司", "6.24"}});
        HOLDERS.put("000001", new String[][]{{"中国平安保险(集团)股份有限公司", "49.56"}, {"香港中央结算有限公司", "6.91"}, {"中国证券金融股份有限公司", "2.23"}});
        HOLDERS.put("300750", new String[][]{{"厦门瑞庭投资有限公司", "23.29"}, {"黄世霖", "10.60"}, {"香港中央结算有限公司", "7.99"}});
    }

    private final Gson gson = new Gson();
    private final QuoteBook book;
    private List<Stock> stocks;
    private final Map<String, Map<String, String>> famous = new LinkedHashMap<>();
    private final Map<String, byte[]> voices = new HashMap<>();

    public static void register(HttpServer server) {
        server.createContext("/robot/", new RobotHandlers(MacsServer.get().getBook()));
    }

    public RobotHandlers(QuoteBook book) {
        this.book = book;
        String[][] investors = {{"1", "巴菲特", "bafeite"}, {"2", "彼得林奇", "bidelinqi"}, {"3", "索罗斯", "suoluosi"}};
        for (String[] i : investors) {
            Map<String, String> f = new LinkedHashMap<>();
            f.put("id", i[0]);
            f.put("nick", i[1]);
            f.put("bigVSpelling", i[2]);
            f.put("is_follow", "0");
            famous.put(i[0], f);
        }
    }

    /** The market's stocks (indexes left out) with their bars as they stand now. */
    public List<Stock> stocks() {
        List<Stock> list = new ArrayList<>();
        for (QuoteBook.Stock q : book.all()) {
            if (q.isIndex()) {
                continue;
            }
            List<Bar> bars = new ArrayList<>();
            for (int i = 0; i < q.bars.size(); i++) {
                int[] b = q.bars.get(i);
                boolean today = i == q.bars.size() - 1;
                bars.add(new Bar(String.valueOf(b[0]), b[1] / (double) QuoteBook.UNIT, b[2] / (double) QuoteBook.UNIT,
                        b[3] / (double) QuoteBook.UNIT, (today ? q.last() : b[4]) / (double) QuoteBook.UNIT, q.volumes.get(i)));
            }
            list.add(new Stock(q.codeInfo.getCode(), q.name, q.codeInfo.getCodeType(), bars));
        }
        return list;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Map<String, String> params = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String kv : raw.split("&")) {
                String[] p = kv.split("=", 2);
                params.put(URLDecoder.decode(p[0], "UTF-8"), p.length > 1 ? URLDecoder.decode(p[1], "UTF-8") : "");
            }
        }
        String path = ex.getRequestURI().getPath();
        String base = "http://" + ex.getRequestHeaders().getFirst("Host");
        byte[] out;
        String type = "application/json; charset=utf-8";
        if (path.equals("/robot/voice") && "POST".equals(ex.getRequestMethod())) {
            out = gson.toJson(storeVoice(readAll(ex.getRequestBody()), base, value(params, "length"))).getBytes(StandardCharsets.UTF_8);
        } else if (path.startsWith("/robot/voice/")) {
            out = voices.get(path.substring("/robot/voice/".length()));
            type = "audio/amr";
        } else if (path.equals("/robot/kline.png")) {
            synchronized (this) {
                stocks = stocks();
                Stock s = stock(value(params, "code"));
                out = s == null ? null : klinePng(s);
            }
            type = "image/png";
        } else if (path.equals("/robot/detail.html")) {
            // the support/resistance card's 查看详情 page
            synchronized (this) {
                stocks = stocks();
                Stock s = stock(value(params, "code"));
                out = s == null ? null : srPage(s).getBytes(StandardCharsets.UTF_8);
            }
            type = "text/html; charset=utf-8";
        } else {
            params.put("_base", base);
            String body = handle(path, params);
            out = body == null ? null : body.getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(out == null ? 404 : 200, out == null ? -1 : out.length);
        OutputStream os = ex.getResponseBody();
        if (out != null) {
            os.write(out);
        }
        os.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        while ((n = in.read(chunk)) > 0) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toByteArray();
    }

    /** Keeps an uploaded voice message (AMR) and answers its address. */
    private synchronized Object storeVoice(byte[] amr, String base, String length) {
        if (amr.length == 0) {
            return fail("语音为空");
        }
        String name = "v" + (voices.size() + 1) + ".amr";
        voices.put(name, amr);
        return ok("result", map("url", base + "/robot/voice/" + name, "length", length));
    }

    /** The stock's daily candles drawn as a PNG picture (red up, green down). */
    private byte[] klinePng(Stock s) throws IOException {
        int w = 600, h = 300, n = s.bars.size();
        double hi = Double.MIN_VALUE, lo = Double.MAX_VALUE;
        for (Bar b : s.bars) {
            hi = Math.max(hi, b.high);
            lo = Math.min(lo, b.low);
        }
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, w, h);
        double step = (double) w / n, scale = (h - 20) / Math.max(hi - lo, 0.01);
        for (int i = 0; i < n; i++) {
            Bar b = s.bars.get(i);
            g.setColor(b.close >= b.open ? Color.RED : new Color(0, 160, 0));
            int x = (int) (i * step + step / 2);
            g.drawLine(x, (int) (10 + (hi - b.high) * scale), x, (int) (10 + (hi - b.low) * scale));
            int top = (int) (10 + (hi - Math.max(b.open, b.close)) * scale);
            int bottom = (int) (10 + (hi - Math.min(b.open, b.close)) * scale);
            g.fillRect((int) (i * step + 1), top, Math.max(1, (int) step - 2), Math.max(1, bottom - top));
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    /** The JSON answer to GET path?params, or null when the path is not the robot's. */
    public synchronized String handle(String path, Map<String, String> params) {
        stocks = stocks();
        Object result;
        switch (path) {
            case "/robot/ask":
                result = ask(value(params, "question"), value(params, "_base"));
                break;
            case "/robot/sr":
                result = sr(value(params, "interface"), stock(value(params, "code")), (int) num(value(params, "defaults"), 20));
                break;
            case "/robot/sralert":
                result = srAlert(stock(value(params, "code")), value(params, "sird"));
                break;
            case "/robot/conditions":
                result = ok("result", map("data", conditions()));
                break;
            case "/robot/pick":
                result = pick(value(params, "conditions"));
                break;
            case "/robot/famous":
                result = ok("result", new ArrayList<>(famous.values()));
                break;
            case "/robot/follow":
                Map<String, String> f = famous.get(value(params, "id"));
                if (f == null) {
                    result = fail("没有这位投资者");
                } else {
                    f.put("is_follow", "1");
                    result = ok();
                }
                break;
            default:
                return null;
        }
        return gson.toJson(result);
    }

    // ---- /robot/ask ----

    private Object ask(String question, String base) {
        List<Stock> named = find(question);
        Stock s = named.isEmpty() ? null : named.get(0);
        List<Object> messages = new ArrayList<>();
        if (question.contains("排名") || question.contains("排行") || question.contains("涨幅榜")) {
            if (question.contains("评分")) {
                messages.add(scores(rankByScore(stocks).subList(0, Math.min(3, stocks.size())), "3"));
            } else {
                messages.add(ranking());
            }
        } else if (question.contains("大V") || question.contains("名人")) {
            List<Object> data = new ArrayList<>();
            for (Map<String, String> f : famous.values()) {
                data.add(map("name", f.get("nick"), "code", f.get("bigVSpelling"), "value", "1".equals(f.get("is_follow")) ? "已关注" : "未关注"));
            }
            messages.add(message("5", "名人大V", map("title", "", "data", data)));
        } else if (question.contains("温度") || question.contains("情绪")) {
            messages.add(temperature());
        } else if (question.contains("问卷") || question.contains("测评")) {
            Map<String, Object> ext = map("title", "风险测评", "content", "您的投资经验有几年？A. 1年以内 B. 1-3年 C. 3年以上");
            messages.add(message("28", "", ext));
        } else if (question.contains("你好")) {
            // a plain text answer: a type 32 message without ext (nothing highlighted)
            messages.add(message("32", "您好，请问您想了解哪只股票？", null));
        } else if (s == null) {
            Map<String, Object> ext = map("title", "您是不是想问", "data", suggestions());
            messages.add(message("27", "没有找到您问的股票", ext));
        } else if (question.contains("K线图")) {
            messages.add(message("3", base + "/robot/kline.png?code=" + s.code, map("code", s.code)));
        } else if (question.contains("支撑") || question.contains("压力")) {
            messages.add(message("4", s.name + "(" + s.code + ")", map("code", s.code, "title", "支撑压力", "interface", "SRAREAS",
                    "defaults", "20", "item0", "10", "item1", "15", "item2", "20", "item3", "30", "url", base + "/robot/detail.html?code=" + s.code)));
        } else if (question.contains("股东")) {
            messages.add(message("7", s.name, map("title", s.name + "十大股东", "data", holders(s))));
        } else if (question.contains("变盘")) {
            messages.add(message("14", s.name, map("code", s.code, "sird", bar(s, alertIndex(s, null)).date, "interface", "SRALERT")));
        } else if (question.contains("资金")) {
            messages.add(fundFlow(s));
        } else if (question.contains("评分")) {
            messages.add(scores(rankByScore(named.subList(0, Math.min(2, named.size()))), named.size() > 1 ? "2" : "1"));
        } else if (question.contains("自选")) {
            messages.add(message("47", s.name, map("title", "加入自选", "code", s.code)));
        } else {
            messages.add(quote(s));
        }
        return ok("result", messages);
    }

    private Map<String, Object> message(String type, String content, Map<String, Object> ext) {
        return map("who", "robot", "type", type, "time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()),
                "content", content, "ext", ext);
    }

    private Map<String, Object> quote(Stock s) {
        Bar last = bar(s, s.bars.size() - 1);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("最新价", price(last.close));
        data.put("涨跌幅", price(change(s, s.bars.size() - 1)) + "%");
        data.put("最高", price(last.high));
        data.put("最低", price(last.low));
        data.put("成交量", String.valueOf(last.vol));
        return message("13", s.name, map("title", s.name + "行情", "data", data));
    }

    /** Order-size classes of the fund-flow card, largest first (keys of its data, in then out each). */
    static final String[] FLOW_SIZES = {"super", "large", "medium", "small"};

    /**
     * The last 20 bars' turnover (close x volume, in 10 000s) as money flowing in on a rising bar
     * and out on a falling one, classed by the bar's volume against the 20-bar average (at least
     * twice: super, 1.2 times: large, 0.8 times: medium, else small); pairs in, out per class,
     * largest first, as the card (RobotChatAdapter, CircleStatisticsView) orders them.
     */
    private Map<String, Object> fundFlow(Stock s) {
        int from = Math.max(0, s.bars.size() - 20);
        double avg = 0;
        for (int i = from; i < s.bars.size(); i++) {
            avg += s.bars.get(i).vol / (double) (s.bars.size() - from);
        }
        double[] in = new double[4];
        double[] out = new double[4];
        for (int i = from; i < s.bars.size(); i++) {
            double vol = s.bars.get(i).vol;
            int size = vol >= 2 * avg ? 0 : vol >= 1.2 * avg ? 1 : vol >= 0.8 * avg ? 2 : 3;
            double amount = s.bars.get(i).close * vol / 10000;
            if (change(s, i) >= 0) {
                in[size] += amount;
            } else {
                out[size] += amount;
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("time", bar(s, s.bars.size() - 1).date);
        for (int k = 0; k < FLOW_SIZES.length; k++) {
            data.put(FLOW_SIZES[k] + "_in", price(in[k]));
            data.put(FLOW_SIZES[k] + "_out", price(out[k]));
        }
        return message("10", s.name, map("title", "资金流向", "data", data));
    }

    private double score(Stock s) {
        int last = s.bars.size() - 1;
        double base = s.bars.get(Math.max(0, last - 20)).close;
        double score = 50 + (s.bars.get(last).close - base) / base * 100;
        return Math.round(Math.max(0, Math.min(100, score)) * 10) / 10.0;
    }

    private List<Stock> rankByScore(List<Stock> list) {
        List<Stock> sorted = new ArrayList<>(list);
        Collections.sort(sorted, new Comparator<Stock>() {
            @Override
            public int compare(Stock a, Stock b) {
                return Double.compare(score(b), score(a));
            }
        });
        return sorted;
    }

    private Map<String, Object> scores(List<Stock> list, String num) {
        List<Object> data = new ArrayList<>();
        for (Stock s : list) {
            data.add(map("name", s.name, "code", s.code, "score", String.valueOf(score(s))));
        }
        return message("12", "", map("title", "个股评分", "num", num, "data", data));
    }

    private Map<String, Object> ranking() {
        List<Stock> sorted = new ArrayList<>(stocks);
        Collections.sort(sorted, new Comparator<Stock>() {
            @Override
            public int compare(Stock a, Stock b) {
                return Double.compare(change(b, b.bars.size() - 1), change(a, a.bars.size() - 1));
            }
        });
        List<Object> data = new ArrayList<>();
        for (Stock s : sorted) {
            data.add(map("name", s.name, "code", s.code, "value", price(change(s, s.bars.size() - 1)) + "%"));
        }
        return message("5", "涨幅榜", map("title", "", "data", data));
    }

    private Map<String, Object> temperature() {
        int cool = 0, hot = 0;
        for (Stock s : stocks) {
            double c = change(s, s.bars.size() - 1);
            if (c < 0) {
                cool++;
            } else if (c > 3) {
                hot++;
            }
        }
        int n = stocks.size();
        return message("24", "", map("title", "市场温度", "name", "市场情绪",
                "ratio_a_label", "冷却", "ratio_a", price(100.0 * cool / n),
                "ratio_b_label", "过热", "ratio_b", price(100.0 * hot / n),
                "ratio_c_label", "温和", "ratio_c", price(100.0 * (n - cool - hot) / n)));
    }

    /** The stored holders of a stock with their share of its stock, largest first. */
    private List<Object> holders(Stock s) {
        String[][] table = HOLDERS.containsKey(s.code) ? HOLDERS.get(s.code) : new String[0][];
        List<Object> data = new ArrayList<>();
        for (String[] h : table) {
            data.add(map("name", h[0], "code", s.code, "value", h[1] + "%"));
        }
        return data;
    }

    private List<Object> suggestions() {
        List<Object> data = new ArrayList<>();
        for (Stock s : stocks.subList(0, Math.min(3, stocks.size()))) {
            data.add(map("name", s.name, "code", s.code, "key", s.name + "支撑压力"));
        }
        return data;
    }

    // ---- /robot/sr ----

    private Object sr(String kind, Stock s, int n) {
        if (s == null) {
            return fail("没有这只股票");
        }
        List<Bar> bars = s.bars.subList(Math.max(0, s.bars.size() - n), s.bars.size());
        int from = s.bars.size() - bars.size();
        List<Object> kline = new ArrayList<>();
        double hiClose = Double.MIN_VALUE, hiHigh = Double.MIN_VALUE, loClose = Double.MAX_VALUE, loLow = Double.MAX_VALUE;
        for (int i = 0; i < bars.size(); i++) {
            Bar b = bars.get(i);
            kline.add(barJson(s, from + i));
            hiClose = Math.max(hiClose, b.close);
            hiHigh = Math.max(hiHigh, b.high);
            loClose = Math.min(loClose, b.close);
            loLow = Math.min(loLow, b.low);
        }
        boolean enough = bars.size() >= 2;
        double last = bars.get(bars.size() - 1).close;
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("k_line", kline);
        result.put("r_tip", map("CONTENT", enough ? price(hiClose) + "-" + price(hiHigh) : "暂无"));
        result.put("s_tip", map("CONTENT", enough ? price(loLow) + "-" + price(loClose) : "暂无"));
        result.put("r_line", lines(bars, last, true));
        result.put("s_line", lines(bars, last, false));
        return ok("result", result);
    }

    /** The detail page of a stock's support and resistance: the last 20 bars' zones (as /robot/srareas gives them) and last close. */
    private String srPage(Stock s) {
        List<Bar> bars = s.bars.subList(Math.max(0, s.bars.size() - 20), s.bars.size());
        double hiClose = Double.MIN_VALUE, hiHigh = Double.MIN_VALUE, loClose = Double.MAX_VALUE, loLow = Double.MAX_VALUE;
        for (Bar b : bars) {
            hiClose = Math.max(hiClose, b.close);
            hiHigh = Math.max(hiHigh, b.high);
            loClose = Math.min(loClose, b.close);
            loLow = Math.min(loLow, b.low);
        }
        return "<html><head><title>支撑压力</title></head><body><h1>" + s.name + "(" + s.code + ")支撑压力</h1><p>最新价 "
                + price(bars.get(bars.size() - 1).close) + "</p><p>压力区间 " + price(hiClose) + "-" + price(hiHigh) + "</p><p>支撑区间 "
                + price(loLow) + "-" + price(loClose) + "</p><p>统计周期 " + bars.size() + "日</p></body></html>";
    }

    /** Up to two swing highs above (R) or swing lows below (S) the last close, nearest first. */
    private List<Object> lines(List<Bar> bars, double last, boolean resistance) {
        List<Double> levels = new ArrayList<>();
        for (int i = 2; i < bars.size() - 2; i++) {
            double v = resistance ? bars.get(i).high : bars.get(i).low;
            boolean swing = true;
            for (int j = i - 2; j <= i + 2; j++) {
                double w = resistance ? bars.get(j).high : bars.get(j).low;
                if (j != i && (resistance ? w >= v : w <= v)) {
                    swing = false;
                }
            }
            if (swing && (resistance ? v > last : v < last)) {
                levels.add(v);
            }
        }
        Collections.sort(levels);
        if (resistance) {
            levels = levels.subList(0, Math.min(2, levels.size()));
        } else {
            levels = levels.subList(Math.max(0, levels.size() - 2), levels.size());
            Collections.reverse(levels);
        }
        List<Object> tips = new ArrayList<>();
        for (double level : levels) {
            int touches = 0, since = -1;
            for (int i = 0; i < bars.size(); i++) {
                double v = resistance ? bars.get(i).high : bars.get(i).low;
                if (Math.abs(v - level) <= level * 0.01) {
                    touches++;
                    since = bars.size() - 1 - i;
                }
            }
            tips.add(map("PRICE", price(level), "C_N1", String.valueOf(touches), "C_N2", String.valueOf(since),
                    "C_F2", price((level - last) / last * 100), "SR_TYPE", resistance ? "R" : "S"));
        }
        return tips;
    }

    // ---- /robot/sralert ----

    /** D when it is a bar date, else the last bar whose close crossed its 20-bar average. */
    private int alertIndex(Stock s, String date) {
        for (int i = 0; i < s.bars.size(); i++) {
            if (s.bars.get(i).date.equals(date)) {
                return i;
            }
        }
        int found = s.bars.size() - 1;
        for (int i = 20; i < s.bars.size(); i++) {
            if ((s.bars.get(i - 1).close - ma(s, i - 1)) * (s.bars.get(i).close - ma(s, i)) < 0) {
                found = i;
            }
        }
        return found;
    }

    private double ma(Stock s, int index) {
        double sum = 0;
        int n = 0;
        for (int i = Math.max(0, index - 19); i <= index; i++, n++) {
            sum += s.bars.get(i).close;
        }
        return sum / n;
    }

    private Object srAlert(Stock s, String sird) {
        if (s == null) {
            return fail("没有这只股票");
        }
        int i = alertIndex(s, sird);
        Bar b = bar(s, i);
        boolean up = b.close >= ma(s, i);
        List<Object> kline = new ArrayList<>();
        for (int k = 0; k < s.bars.size(); k++) {
            kline.add(barJson(s, k));
        }
        Map<String, Object> title = map("stock", s.name, "code", s.code, "title", "变盘预警", "time", b.date, "price", price(b.close),
                "text", up ? "收盘价向上穿越20日均线，可能转强" : "收盘价向下穿越20日均线，可能转弱");
        return ok("result", map("k_title", title, "k_line", kline));
    }

    // ---- condition stock picking ----

    private List<Object> conditions() {
        List<Object> list = new ArrayList<>();
        list.add(map("title", "今日上涨", "type", "bool", "value", "up"));
        list.add(map("title", "站上20日均线", "type", "bool", "value", "above_ma20"));
        list.add(map("title", "放量", "type", "bool", "value", "volume_up"));
        list.add(map("title", "涨幅区间", "type", "enum", "value", "gain", "data", Arrays.asList(
                map("title", "0-3%", "value", "gain_0_3"), map("title", "3-7%", "value", "gain_3_7"), map("title", ">7%", "value", "gain_7"))));
        return list;
    }

    private boolean meets(Stock s, String condition) {
        int last = s.bars.size() - 1;
        double change = change(s, last);
        switch (condition) {
            case "up":
                return change > 0;
            case "above_ma20":
                return s.bars.get(last).close > ma(s, last);
            case "volume_up":
                double avg = 0;
                int n = 0;
                for (int i = Math.max(0, last - 5); i < last; i++, n++) {
                    avg += s.bars.get(i).vol;
                }
                return n > 0 && s.bars.get(last).vol > avg / n;
            case "gain_0_3":
                return change >= 0 && change < 3;
            case "gain_3_7":
                return change >= 3 && change < 7;
            case "gain_7":
                return change >= 7;
            default:
                return false;
        }
    }

    private Object pick(String conditions) {
        List<Object> data = new ArrayList<>();
        for (Stock s : stocks) {
            boolean all = true;
            for (String c : conditions.split(",")) {
                if (c.length() > 0 && !meets(s, c)) {
                    all = false;
                }
            }
            if (all) {
                data.add(map("code", s.code, "name", s.name, "codeType", s.codeType,
                        "price", price(bar(s, s.bars.size() - 1).close), "gain", price(change(s, s.bars.size() - 1)) + "%"));
            }
        }
        return ok("result", map("count", String.valueOf(data.size()), "data", data));
    }

    // ---- helpers ----

    private List<Stock> find(String question) {
        List<Stock> found = new ArrayList<>();
        for (Stock s : stocks) {
            if (question.contains(s.code) || question.contains(s.name)) {
                found.add(s);
            }
        }
        return found;
    }

    private Stock stock(String code) {
        for (Stock s : stocks) {
            if (s.code.equals(code)) {
                return s;
            }
        }
        return null;
    }

    private Bar bar(Stock s, int i) {
        return s.bars.get(i);
    }

    /** Change of bar i against the previous close, in percent (0 for the first bar). */
    private double change(Stock s, int i) {
        if (i <= 0) {
            return 0;
        }
        double pre = s.bars.get(i - 1).close;
        return (s.bars.get(i).close - pre) / pre * 100;
    }

    private Map<String, Object> barJson(Stock s, int i) {
        Bar b = s.bars.get(i);
        return map("time", b.date, "open", price(b.open), "close", price(b.close), "high", price(b.high), "low", price(b.low),
                "vol", String.valueOf(b.vol), "gain", price(change(s, i)), "warning", warning(s, i));
    }

    /** "1" when the bar's close crossed its 20-bar average upwards, "2" downwards, else "0". */
    private String warning(Stock s, int i) {
        if (i == 0) {
            return "0";
        }
        double before = s.bars.get(i - 1).close - ma(s, i - 1);
        double now = s.bars.get(i).close - ma(s, i);
        return before <= 0 && now > 0 ? "1" : before >= 0 && now < 0 ? "2" : "0";
    }

    private static String price(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    private static String value(Map<String, String> params, String key) {
        String v = params.get(key);
        return v == null ? "" : v;
    }

    private static double num(String v, double def) {
        try {
            return Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static Map<String, Object> ok(Object... kv) {
        Map<String, Object> m = map(kv);
        m.put("succ", true);
        return m;
    }

    private static Map<String, Object> fail(String msg) {
        return map("succ", false, "msg", msg);
    }
}
