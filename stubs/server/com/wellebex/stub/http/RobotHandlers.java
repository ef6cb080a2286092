package com.wellebex.stub.http;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The robot chat API of the HTTP stand-in (paths /robot/...), answering from the stored daily
 * bars of the stand-in's stocks: support and resistance, change warnings, fund flows, scores,
 * quotes, market temperature, rankings and condition stock picking are all computed from them.
 */
public class RobotHandlers {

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

    private final Gson gson = new Gson();
    private final List<Stock> stocks;
    private final Map<String, Map<String, String>> famous = new LinkedHashMap<>();

    public RobotHandlers(List<Stock> stocks) {
        this.stocks = stocks;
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

    /** The JSON answer to GET path?params, or null when the path is not the robot's. */
    public synchronized String handle(String path, Map<String, String> params) {
        Object result;
        switch (path) {
            case "/robot/ask":
                result = ask(value(params, "question"));
                break;
            case "/robot/sr":
                result = sr(value(params, "interface"), stock(value(params, "code")), (int) num(value(params, "defaults"), 60));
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

    private Object ask(String question) {
        List<Stock> named = find(question);
        Stock s = named.isEmpty() ? null : named.get(0);
        List<Object> messages = new ArrayList<>();
        if (question.contains("排名") || question.contains("排行") || question.contains("涨幅榜")) {
            if (question.contains("评分")) {
                messages.add(scores(rankByScore(stocks).subList(0, Math.min(3, stocks.size())), "3"));
            } else {
                messages.add(ranking());
            }
        } else if (question.contains("温度") || question.contains("情绪")) {
            messages.add(temperature());
        } else if (question.contains("问卷") || question.contains("测评")) {
            Map<String, Object> ext = map("title", "风险测评", "content", "您的投资经验有几年？A. 1年以内 B. 1-3年 C. 3年以上");
            messages.add(message("28", "", ext));
        } else if (s == null) {
            Map<String, Object> ext = map("title", "您是不是想问", "data", suggestions());
            messages.add(message("27", "没有找到您问的股票", ext));
        } else if (question.contains("支撑") || question.contains("压力")) {
            messages.add(message("4", s.name + "(" + s.code + ")", map("code", s.code, "title", "支撑压力", "interface", "SRAREAS",
                    "defaults", "60", "item0", "20", "item1", "60", "item2", "120", "item3", "250")));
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

    private Map<String, Object> fundFlow(Stock s) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("time", bar(s, s.bars.size() - 1).date);
        for (int n : new int[]{5, 20}) {
            double in = 0, out = 0;
            for (int i = Math.max(0, s.bars.size() - n); i < s.bars.size(); i++) {
                double amount = s.bars.get(i).close * s.bars.get(i).vol / 10000;
                if (change(s, i) >= 0) {
                    in += amount;
                } else {
                    out += amount;
                }
            }
            data.put("in_" + n, price(in));
            data.put("out_" + n, price(out));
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
