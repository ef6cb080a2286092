package com.wellebex.stub.macs;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.quote.QuoteHeader;
import com.wellebex.armo.sdk.common.busi.quote.data.StockSnapshotItem;
import com.wellebex.armo.t2sdk.common.core.util.ByteConverter;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in's market: a few securities with daily bars read from stocks.csv. The last bar is
 * "today"; its intraday minutes are computed from the bar (open, then high or low, then the
 * other, then close, volume spread over the 240 minutes), and today's last price can move
 * (trades, setLastPrice). Every quote reply of the app's binary protocol is built from this
 * state, in the layouts the app's parsers read (armo.quote.*).
 */
public class QuoteBook {
    public static final int UNIT = 1000;

    /** One security and its bars. */
    public static class Stock {
        public final CodeInfo codeInfo;
        public final String name;
        /** The name's pinyin initials (stocks.csv), searched as the keyboard's letters; "" if none. */
        public String pinyin = "";
        public final List<int[]> bars = new ArrayList<int[]>(); // date, open, high, low, close (raw)
        public final List<Long> volumes = new ArrayList<Long>();
        /** A London GDR of the A share (stocks.csv "G" row: code, GDR id, name, currency, A shares per GDR, depositary, listing date, FX); null if none. */
        public String[] gdr;
        /** A block's member codes (stocks.csv "B" rows); empty for other securities. */
        public final List<String> members = new ArrayList<String>();
        /** An option contract's terms in OptionInfo's text form (OptionDesk's contracts); null for others. */
        String option;
        int last;
        int high;
        int low;
        long volume;

        Stock(String code, int type, String name) {
            this.codeInfo = new CodeInfo(code, type);
            this.name = name;
        }

        public int[] today() {
            return this.bars.get(this.bars.size() - 1);
        }

        public int prevClose() {
            return this.bars.size() < 2 ? today()[1] : this.bars.get(this.bars.size() - 2)[4];
        }

        public int last() {
            return this.last;
        }

        /** Today's high so far (the bar's, raised by setLastPrice). */
        public int high() {
            return this.high;
        }

        /** An index of the stock market (kind 0 of 0x1000), as QuoteBody.create reads it. */
        public boolean isIndex() {
            return this.codeInfo.getMarket() == 0x1000 && this.codeInfo.getKind() == 0;
        }

        /** Money traded today, in yuan: volume at the average of open and last. */
        long amount() {
            return (long) (this.volume * ((today()[1] + this.last) / 2.0) / UNIT);
        }

        float changeRate() {
            return (this.last - prevClose()) * 100f / prevClose();
        }
    }

    private final Map<String, Stock> stocks = new LinkedHashMap<String, Stock>();
    private double hkdRate = 1;

    public QuoteBook() {
        load();
    }

    private void load() {
        try {
            InputStream in = open();
            BufferedReader r = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String line;
            while ((line = r.readLine()) != null) {
                String[] f = line.split(",");
                if (f[0].equals("S")) {
                    Stock s = new Stock(f[1], Integer.parseInt(f[2]), f[3]);
                    s.pinyin = f.length > 4 ? f[4] : "";
                    this.stocks.put(f[1], s);
                } else if (f[0].equals("D")) {
                    Stock s = this.stocks.get(f[1]);
                    s.bars.add(new int[]{Integer.parseInt(f[2]), raw(f[3]), raw(f[4]), raw(f[5]), raw(f[6])});
                    s.volumes.add(Long.parseLong(f[7]));
                } else if (f[0].equals("G")) {
                    this.stocks.get(f[1]).gdr = f;
                } else if (f[0].equals("X")) {
                    this.hkdRate = Double.parseDouble(f[2]); // yuan per Hong Kong dollar (the A/H premium)
                } else if (f[0].equals("B")) {
                    this.stocks.get(f[1]).members.addAll(java.util.Arrays.asList(f[2].split(";")));
                }
            }
            r.close();
        } catch (Exception e) {
            throw new IllegalStateException("cannot read stocks.csv", e);
        }
        for (Stock s : this.stocks.values()) {
            int[] t = s.today();
            s.last = t[4];
            s.high = t[2];
            s.low = t[3];
            s.volume = s.volumes.get(s.volumes.size() - 1);
        }
    }

    private InputStream open() throws Exception {
        InputStream in = QuoteBook.class.getResourceAsStream("stocks.csv");
        if (in != null) {
            return in;
        }
        File f = new File(System.getProperty("user.dir"), "stubs/server/com/wellebex/stub/macs/stocks.csv");
        return new FileInputStream(f);
    }

    static int raw(String price) {
        return (int) Math.round(Double.parseDouble(price) * UNIT);
    }

    /** Adds a security with at least one bar (a part's own data, e.g. OptionDesk's underlying). */
    synchronized void add(Stock s) {
        int[] t = s.today();
        s.last = t[4];
        s.high = t[2];
        s.low = t[3];
        s.volume = s.volumes.get(s.volumes.size() - 1);
        this.stocks.put(s.codeInfo.getCode(), s);
    }

    public synchronized List<Stock> all() {
        return new ArrayList<Stock>(this.stocks.values());
    }

    public synchronized Stock get(String code) {
        return this.stocks.get(code);
    }

    /** Moves today's last price (a trade or a feed tick); high, low and volume follow. */
    public synchronized void setLastPrice(String code, int price, long tradedVolume) {
        Stock s = this.stocks.get(code);
        s.last = price;
        s.high = Math.max(s.high, price);
        s.low = Math.min(s.low, price);
        s.volume += tradedVolume;
    }

    // ---- reply builders ----

    static final class Out extends ByteArrayOutputStream {
        void i16(int v) { write(ByteConverter.shortToBytes(v), 0, 2); }
        void i32(int v) { write(ByteConverter.intToBytes(v), 0, 4); }
        void i64(long v) { write(ByteConverter.longToBytes(v), 0, 8); }
        void num(long v, boolean wide) { if (wide) i64(v); else i32((int) v); }
        void bytes(byte[] b) { write(b, 0, b.length); }
    }

    static byte[] header(int functionId, CodeInfo codeInfo) {
        return new QuoteHeader(functionId, codeInfo).toByteArray();
    }

    /** One real-time record: CodeInfo, extra info, body, and the tail for the stock market. */
    synchronized void writeRecord(Out out, Stock s, boolean wide) {
        out.bytes(s.codeInfo.toByteArray());
        int high = s.codeInfo.getCodeType() & 0xFF00;
        boolean wideExtra = wide && (high == 0x1100 || high == 0x1200 || high == 0x1300);
        out.i32(s.prevClose());
        out.i32(239);
        out.num(s.amount(), wideExtra);
        out.num(s.amount() / 2, wideExtra);
        out.num(s.amount() - s.amount() / 2, wideExtra);
        out.i16(s.last >= s.prevClose() ? 1 : 2);
        out.i16(100);
        writeBody(out, s, wide);
        if (s.codeInfo.getMarket() == 0x1000) {
            int step = 10;
            out.write(0);
            out.write(0);
            out.write(2);
            out.write(0);
            out.i32(step);
            out.i32((int) (s.prevClose() * 1.1));
            out.i32((int) (s.prevClose() * 0.9));
            out.i32(0);
            out.i64(0);
        }
    }

    /** The StockRealTimeData layout (112 bytes, 160 wide): the day's prices, then five bids and five asks. */
    private void writeBody(Out out, Stock s, boolean wide) {
        int[] t = s.today();
        out.i32(t[1]);
        out.i32(s.high);
        out.i32(s.low);
        out.i32(s.last);
        out.num(s.volume, wide);
        out.num(s.amount(), wide);
        int[] breadth = s.isIndex() ? breadth(s) : null;
        for (int side = 0; side < 2; side++) {
            for (int i = 1; i <= 5; i++) {
                if (breadth != null) {
                    // an index record's order flows in the bid levels 2-5: rising, falling, all, all
                    // (MoneyEffectWidget, MarketBreadthModel); no book
                    out.i32(side == 0 && i > 1 ? breadth[i - 2] : 0);
                    out.num(0, wide);
                } else {
                    long[] level = level(s, side == 0, i);
                    out.i32((int) level[0]);
                    out.num(level[1], wide);
                }
            }
        }
        out.i32(100);
        out.i32(0);
    }

    /**
     * One level of a security's book, {price, shares}: bid (or ask) level i stands i price steps
     * (0.01) under (over) the last price and holds i/3 of a minute's volume of the day, split
     * between the sides as the day moved (buyers' share 0.5 + 5 x the change, within 0.1..0.9),
     * in whole lots of 100 shares, at least one.
     */
    public static long[] level(Stock s, boolean bid, int i) {
        int step = 10;
        double in = Math.max(0.1, Math.min(0.9, 0.5 + (s.last - s.prevClose()) / (double) s.prevClose() * 5));
        double minute = s.volume / 240.0 * (bid ? in : 1 - in);
        long shares = Math.max(100, (long) (minute * i / 3) / 100 * 100);
        return new long[]{bid ? s.last - i * step : s.last + i * step, shares};
    }

    /** An index's rise/fall counts over the book's securities of its exchange (the code type's high byte). */
    private int[] breadth(Stock index) {
        int up = 0, down = 0, all = 0;
        for (Stock m : this.stocks.values()) {
            if (!m.isIndex() && (m.codeInfo.getCodeType() & 0xFF00) == (index.codeInfo.getCodeType() & 0xFF00)) {
                all++;
                up += m.last > m.prevClose() ? 1 : 0;
                down += m.last < m.prevClose() ? 1 : 0;
            }
        }
        return new int[]{up, down, all, all};
    }

    /** Real-time reply (513, 527, 565, 4623) for the given codes, in order. */
    public synchronized byte[] realtime(int functionId, List<CodeInfo> codes, boolean wide) {
        List<Stock> list = new ArrayList<Stock>();
        for (CodeInfo c : codes) {
            Stock s = this.stocks.get(c.getCode());
            s = s != null ? s : HkDesk.quota(c); // HK connect quota records (HK2SH, HK2SZ)
            if (s != null) {
                list.add(s);
            }
        }
        return records(functionId, list, wide);
    }

    synchronized byte[] records(int functionId, List<Stock> list, boolean wide) {
        Out out = new Out();
        out.bytes(header(functionId, list.isEmpty() ? new CodeInfo() : list.get(0).codeInfo));
        out.i16(list.size());
        out.i16(0);
        for (Stock s : list) {
            writeRecord(out, s, wide);
        }
        return out.toByteArray();
    }

    /** Sorted list (515): field 0 change rate, 1 last price, 2 volume, 3 amount; order 0 descending. */
    public synchronized byte[] sorted(int functionId, int marketMask, int start, int count, final int field, final int order) {
        List<Stock> list = new ArrayList<Stock>();
        for (Stock s : this.stocks.values()) {
            if (!s.isIndex() && (marketMask == 0 || s.codeInfo.getMarket() == marketMask)) {
                list.add(s);
            }
        }
        Collections.sort(list, new Comparator<Stock>() {
            @Override
            public int compare(Stock a, Stock b) {
                double va = key(a, field);
                double vb = key(b, field);
                return order == 0 ? Double.compare(vb, va) : Double.compare(va, vb);
            }
        });
        int from = Math.min(Math.max(start, 0), list.size());
        int to = count <= 0 ? list.size() : Math.min(list.size(), from + count);
        return records(functionId, list.subList(from, to), false);
    }

    private static double key(Stock s, int field) {
        switch (field) {
            case 1: return s.last;
            case 2: return s.volume;
            case 3: return s.amount();
            default: return s.changeRate();
        }
    }

    /**
     * K-line reply: daily bars (16), weeks (128), months (144), or bars of 1 (192), 5 (48), 15 (64),
     * 30 (80) or 60 (96) minutes computed from each day's minutes.
     */
    public synchronized byte[] kline(int functionId, CodeInfo code, int period, int count) {
        Stock s = this.stocks.get(code.getCode());
        List<long[]> bars = new ArrayList<long[]>();
        int per = period == 192 ? 1 : period == 48 ? 5 : period == 64 ? 15 : period == 80 ? 30 : period == 96 ? 60 : 0;
        if (s != null && per > 0) {
            bars = minuteBars(s, per);
        } else if (s != null) {
            for (int i = 0; i < s.bars.size(); i++) {
                int[] b = s.bars.get(i).clone();
                long vol = s.volumes.get(i);
                if (i == s.bars.size() - 1) {
                    b[2] = s.high;
                    b[3] = s.low;
                    b[4] = s.last;
                    vol = s.volume;
                }
                long amount = (long) (vol * ((b[1] + b[4]) / 2.0) / UNIT);
                long key = period == 128 ? weekKey(b[0]) : period == 144 ? b[0] / 100 : b[0];
                long[] last = bars.isEmpty() ? null : bars.get(bars.size() - 1);
                if (last != null && last[7] == key) {
                    last[0] = b[0];
                    last[2] = Math.max(last[2], b[2]);
                    last[3] = Math.min(last[3], b[3]);
                    last[4] = b[4];
                    last[5] += vol;
                    last[6] += amount;
                } else {
                    bars.add(new long[]{b[0], b[1], b[2], b[3], b[4], vol, amount, key});
                }
            }
        }
        int from = count > 0 ? Math.max(0, bars.size() - count) : 0;
        Out out = new Out();
        out.bytes(header(functionId, code));
        out.i32(bars.size() - from);
        for (long[] b : bars.subList(from, bars.size())) {
            out.i32((int) b[0]);
            out.i32((int) b[1]);
            out.i32((int) b[2]);
            out.i32((int) b[3]);
            out.i32((int) b[4]);
            out.i32((int) b[5]);
            out.i32((int) b[6]);
            out.i32(0);
            out.i32(0);
        }
        return out.toByteArray();
    }

    /**
     * Bars of per minutes over every day's minutes; a bar's time is its end as the k-line reads it:
     * years since 1990, then MMddHHmm (an unsigned i32).
     */
    private List<long[]> minuteBars(Stock s, int per) {
        List<long[]> bars = new ArrayList<long[]>();
        for (int d = 0; d < s.bars.size(); d++) {
            int date = s.bars.get(d)[0];
            List<long[]> mins = minutes(s, d);
            long cum = 0;
            long[] bar = null;
            for (int i = 0; i < mins.size(); i++) {
                long[] m = mins.get(i);
                long vol = m[2] - cum;
                cum = m[2];
                if (i % per == 0) {
                    bar = new long[]{0, m[1], m[1], m[1], m[1], 0, 0, 0};
                    bars.add(bar);
                }
                bar[2] = Math.max(bar[2], m[1]);
                bar[3] = Math.min(bar[3], m[1]);
                bar[4] = m[1];
                bar[5] += vol;
                bar[6] += (long) (vol * m[1] / (double) UNIT);
                long end = m[0] + 1;
                bar[0] = (date / 10000 - 1990) * 100000000L + date % 10000 * 10000L + end / 60 * 100 + end % 60;
            }
        }
        return bars;
    }

    private static long weekKey(int yyyymmdd) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(yyyymmdd / 10000, yyyymmdd / 100 % 100 - 1, yyyymmdd % 100);
        return c.get(java.util.Calendar.YEAR) * 100L + c.get(java.util.Calendar.WEEK_OF_YEAR);
    }

    /** Today's minutes so far: price path open -> high/low -> close, cumulative volume ({minute, price, volume by then}). */
    public synchronized List<long[]> minutes(Stock s) {
        int[] t = s.today();
        return minutes(t[1], s.high, s.low, s.last, s.volume);
    }

    /** The minutes of bar i (an earlier day, or today). */
    synchronized List<long[]> minutes(Stock s, int i) {
        if (i == s.bars.size() - 1) {
            return minutes(s);
        }
        int[] b = s.bars.get(i);
        return minutes(b[1], b[2], b[3], b[4], s.volumes.get(i));
    }

    private static List<long[]> minutes(int open, int high, int low, int close, long volume) {
        int n = 240;
        int[] knots = close >= open ? new int[]{open, low, high, close} : new int[]{open, high, low, close};
        // on the tick the bar's prices fall on: 0.01, or 0.001 where one has a third decimal (repo rates)
        int tick = (open % 10 | high % 10 | low % 10 | close % 10) == 0 ? 10 : 1;
        List<long[]> out = new ArrayList<long[]>();
        for (int i = 0; i < n; i++) {
            double pos = i * 3.0 / (n - 1);
            int k = Math.min((int) pos, 2);
            double f = pos - k;
            int price = (int) Math.round((knots[k] + (knots[k + 1] - knots[k]) * f) / tick) * tick;
            long cum = volume * (i + 1) / n;
            int minute = i < 120 ? 570 + i : 780 + (i - 120);
            out.add(new long[]{minute, price, cum});
        }
        return out;
    }

    /** Intraday history of the last days (783): per day date, previous close and minutes. */
    public synchronized byte[] minuteDays(int functionId, CodeInfo code, int days) {
        Stock s = this.stocks.get(code.getCode());
        if (s == null) {
            return null;
        }
        int n = Math.max(1, Math.min(days, s.bars.size() - 1));
        Out out = new Out();
        out.bytes(header(functionId, s.codeInfo));
        out.i16(n);
        for (int d = s.bars.size() - n; d < s.bars.size(); d++) {
            out.i32(s.bars.get(d)[0]);
            out.i32(s.bars.get(d - 1)[4]);
            List<long[]> mins = minutes(s, d);
            out.i16(mins.size());
            long prev = 0;
            long money = 0;
            for (long[] m : mins) {
                money += (m[2] - prev) * m[1] / UNIT;
                out.i32((int) m[1]);
                out.i32((int) (m[2] - prev));
                out.i64(m[2]);
                out.i64(money);
                out.i32(0);
                out.i32((int) ((m[2] - prev) / 100));
                out.i32((int) (m[0] / 60 * 100 + m[0] % 60));
                prev = m[2];
            }
        }
        return out.toByteArray();
    }

    /** One day's intraday history (772): its head and minutes; baseTime yyyyMMdd, 0 = today. */
    public synchronized byte[] minuteHistory(int functionId, CodeInfo code, long baseTime) {
        Stock s = this.stocks.get(code.getCode());
        if (s == null) {
            return null;
        }
        int d = s.bars.size() - 1;
        for (int i = 1; i < s.bars.size(); i++) {
            if (s.bars.get(i)[0] == baseTime) {
                d = i;
            }
        }
        List<long[]> mins = minutes(s, d);
        Out out = new Out();
        out.bytes(header(functionId, s.codeInfo));
        out.i64(s.bars.get(d)[0]);
        out.i32(s.bars.get(d)[1]);
        out.i64(mins.get(mins.size() - 1)[2]);
        out.i32(d > 0 ? s.bars.get(d - 1)[4] : s.bars.get(d)[1]);
        out.i32(mins.size());
        long money = 0;
        long prev = 0;
        for (long[] m : mins) {
            money += (m[2] - prev) * m[1] / UNIT;
            prev = m[2];
            out.i32((int) m[1]);
            out.i32((int) m[2]);
            out.i64(money);
        }
        return out.toByteArray();
    }

    /** Lead line of an index (1794): today's minutes, lead index = average of the stocks' change. */
    public synchronized byte[] leadTrend(int functionId, CodeInfo code) {
        Stock s = this.stocks.get(code.getCode());
        if (s == null) {
            return null;
        }
        List<long[]> mins = minutes(s);
        Out out = new Out();
        out.bytes(header(functionId, s.codeInfo));
        out.i32(mins.size());
        long money = 0;
        long prev = 0;
        int prevPrice = s.prevClose();
        for (long[] m : mins) {
            money += (m[2] - prev) * m[1] / UNIT;
            prev = m[2];
            out.i32((int) m[1]);
            out.write(ByteConverter.intToBytes(Float.floatToIntBits((float) m[1] / UNIT)), 0, 4);
            out.i64(m[2]);
            out.i64(money);
            out.i16(m[1] >= prevPrice ? 1 : -1);
            out.i16(0);
            prevPrice = (int) m[1];
        }
        return out.toByteArray();
    }

    /** Intraday reply (769, 779): header, extra info, body, minute count, minutes. */
    public synchronized byte[] trend(int functionId, CodeInfo code) {
        Stock s = this.stocks.get(code.getCode());
        Out out = new Out();
        out.bytes(header(functionId, s == null ? code : s.codeInfo));
        if (s == null) {
            return null;
        }
        Out rec = new Out();
        writeRecord(rec, s, false);
        byte[] r = rec.toByteArray();
        out.write(r, CodeInfo.SIZE, 24);
        out.write(r, CodeInfo.SIZE + 24, 112);
        List<long[]> mins = minutes(s);
        out.i32(mins.size());
        for (long[] m : mins) {
            out.i32((int) m[1]);
            out.i32((int) m[2]);
        }
        return out.toByteArray();
    }

    /** Virtual-auction trend reply (782): header and point count; the book keeps no auction, so no points. */
    public synchronized byte[] auctionTrend(int functionId, CodeInfo code) {
        Stock s = this.stocks.get(code.getCode());
        Out out = new Out();
        out.bytes(header(functionId, s == null ? code : s.codeInfo));
        out.i32(0);
        return out.toByteArray();
    }

    /** Tick-detail reply (1537, 1548): one tick per minute, volume the minute's share. */
    public synchronized byte[] ticks(int functionId, CodeInfo code, int count) {
        Stock s = this.stocks.get(code.getCode());
        if (s == null) {
            return null;
        }
        List<long[]> mins = minutes(s);
        int from = count > 0 ? Math.max(0, mins.size() - count) : 0;
        Out out = new Out();
        out.bytes(header(functionId, s.codeInfo));
        out.i32(mins.size() - from);
        long prev = from == 0 ? 0 : mins.get(from - 1)[2];
        int prevPrice = from == 0 ? s.prevClose() : (int) mins.get(from - 1)[1];
        for (long[] m : mins.subList(from, mins.size())) {
            int price = (int) m[1];
            out.i16((int) m[0]);
            out.write(price >= prevPrice ? 0 : 1);
            out.write(0);
            out.i32(price);
            out.i32(price - 10);
            out.i32(price + 10);
            out.i32((int) (m[2] - prev));
            out.i32(0);
            prev = m[2];
            prevPrice = price;
        }
        return out.toByteArray();
    }

    /**
     * Ticks from a minute (1554) or the latest ones (1539, start -1): start is the 1-based index of
     * the trading minute, moved by offset; count ticks of one per minute, in the 1537 layout but
     * with the tick's minute as its 1-based trading-minute index (as the tick screens read it).
     */
    public synchronized byte[] ticksFrom(int functionId, CodeInfo code, int start, int offset, int count) {
        Stock s = this.stocks.get(code.getCode());
        if (s == null) {
            return null;
        }
        List<long[]> mins = minutes(s);
        int from = start < 0 ? Math.max(0, mins.size() - count)
                : Math.min(mins.size(), Math.max(0, start - 1 + offset));
        int to = count <= 0 ? mins.size() : Math.min(mins.size(), from + count);
        Out out = new Out();
        out.bytes(header(functionId, s.codeInfo));
        out.i32(to - from);
        for (int i = from; i < to; i++) {
            long[] m = mins.get(i);
            int price = (int) m[1];
            int prevPrice = i == 0 ? s.prevClose() : (int) mins.get(i - 1)[1];
            out.i16(i + 1);
            out.write(price >= prevPrice ? 0 : 1);
            out.write(0);
            out.i32(price);
            out.i32(price - 10);
            out.i32(price + 10);
            out.i32((int) (m[2] - (i == 0 ? 0 : mins.get(i - 1)[2])));
            out.i32(0);
        }
        return out.toByteArray();
    }

    /**
     * Price-volume table (564): today's volume per traded price, highest price first; each 40-byte
     * record holds the price, the minutes at it, and the volume (in the field the app reads).
     */
    public synchronized byte[] priceTable(int functionId, CodeInfo code) {
        Stock s = this.stocks.get(code.getCode());
        if (s == null) {
            return null;
        }
        java.util.TreeMap<Integer, long[]> byPrice = new java.util.TreeMap<Integer, long[]>(Collections.reverseOrder());
        long prev = 0;
        for (long[] m : minutes(s)) {
            long[] v = byPrice.get((int) m[1]);
            if (v == null) {
                v = new long[2];
                byPrice.put((int) m[1], v);
            }
            v[0]++;
            v[1] += m[2] - prev;
            prev = m[2];
        }
        Out out = new Out();
        out.bytes(header(functionId, s.codeInfo));
        out.i32(byPrice.size());
        out.i32(0);
        for (Map.Entry<Integer, long[]> e : byPrice.entrySet()) {
            out.i32(e.getKey());
            out.i32((int) e.getValue()[0]);
            out.i64(e.getValue()[1]);
            out.i64(0);
            out.i64(0);
            out.i64(0);
        }
        return out.toByteArray();
    }

    /** Previous-close reply (1035). */
    public synchronized byte[] prevClose(int functionId, List<CodeInfo> codes) {
        Out out = new Out();
        out.bytes(header(functionId, codes.isEmpty() ? new CodeInfo() : codes.get(0)));
        List<Stock> list = new ArrayList<Stock>();
        for (CodeInfo c : codes) {
            Stock s = this.stocks.get(c.getCode());
            if (s != null) {
                list.add(s);
            }
        }
        out.i32(list.size());
        for (Stock s : list) {
            out.bytes(s.codeInfo.toByteArray());
            out.i32(s.prevClose());
            out.i32((int) (s.prevClose() * 1.1));
            out.i32((int) (s.prevClose() * 0.9));
        }
        return out.toByteArray();
    }

    /** Server time reply (2306): today's date, the time now and the server time in seconds. */
    public synchronized byte[] serverTime(int functionId, CodeInfo code, long nowMillis) {
        java.util.Calendar c = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("GMT+8"));
        c.setTimeInMillis(nowMillis);
        Out out = new Out();
        out.bytes(header(functionId, code));
        out.i32(this.stocks.values().iterator().next().today()[0]);
        out.i32(c.get(java.util.Calendar.HOUR_OF_DAY) * 10000 + c.get(java.util.Calendar.MINUTE) * 100 + c.get(java.util.Calendar.SECOND));
        // the app's 2306 readers take this value as the server time in epoch seconds
        out.i64(nowMillis / 1000);
        return out.toByteArray();
    }

    /** Security-type table (5006): the markets and types of the stocks held. */
    public synchronized byte[] typeTable(int functionId) {
        Map<Integer, List<Integer>> markets = new LinkedHashMap<Integer, List<Integer>>();
        for (Stock s : this.stocks.values()) {
            int type = s.codeInfo.getCodeType();
            List<Integer> types = markets.get(type & 0xFF00);
            if (types == null) {
                types = new ArrayList<Integer>();
                markets.put(type & 0xFF00, types);
            }
            if (!types.contains(type)) {
                types.add(type);
            }
        }
        Out out = new Out();
        out.bytes(header(functionId, new CodeInfo()));
        out.i16(markets.size());
        out.i16(1);
        for (Map.Entry<Integer, List<Integer>> m : markets.entrySet()) {
            out.i16(m.getKey());
            out.i16(m.getValue().size());
            name(out, m.getKey() == 0x1100 ? "SH" : m.getKey() == 0x1200 ? "SZ" : "M" + m.getKey());
            for (int type : m.getValue()) {
                out.i16(type);
                out.i32(UNIT);
                out.i16(3);
                name(out, String.valueOf(type));
                out.i16(570);
                out.i16(690);
                out.i16(780);
                out.i16(900);
                out.i16(0);
                // a last session closing at 0-9 gives the price decimals (SecurityTypeConfig): repo rates (bond types) have 3
                out.i16(type == 0x1103 || type == 0x1203 ? 3 : 2);
            }
        }
        return out.toByteArray();
    }

    private static void name(Out out, String name) {
        byte[] b = new byte[16];
        byte[] n = name.getBytes(java.nio.charset.Charset.forName("UTF-8"));
        System.arraycopy(n, 0, b, 0, Math.min(16, n.length));
        out.bytes(b);
    }

    /** Field snapshot (1039): the requested fields of each code, from today's quote, in the list dictionary (see selection). */
    public synchronized byte[] fields(int functionId, List<CodeInfo> codes, byte[] fieldIds) {
        return selection(functionId, codes, fieldIds);
    }

    /**
     * The A/H list (5020, QuoteAHStockPacket): each H share, then the A share of its name, the premium
     * of the A price over the H price in yuan (1/100000), both sides' last and previous close and names;
     * sorted by sortKey (10049 A last price, 10050 A change, 12002 premium; others keep the book's
     * order), order 1 descending, else ascending; paged by start and size.
     */
    public synchronized byte[] ahList(int functionId, final int sortKey, final int order, int start, int size) {
        final List<Stock[]> pairs = new ArrayList<Stock[]>();
        for (Stock a : this.stocks.values()) {
            for (Stock h : this.stocks.values()) {
                if (a.codeInfo.getMarket() == 0x1000 && h.codeInfo.getMarket() == 0x2000 && a.name.equals(h.name)) {
                    pairs.add(new Stock[]{a, h});
                }
            }
        }
        if (sortKey == 10049 || sortKey == 10050 || sortKey == 12002) {
            Collections.sort(pairs, new Comparator<Stock[]>() {
                @Override
                public int compare(Stock[] x, Stock[] y) {
                    int c = Double.compare(ahKey(x, sortKey), ahKey(y, sortKey));
                    return order == 1 ? -c : c;
                }
            });
        }
        int from = Math.min(Math.max(start, 0), pairs.size());
        int to = size <= 0 ? pairs.size() : Math.min(pairs.size(), from + size);
        Out out = new Out();
        out.bytes(header(functionId, new CodeInfo()));
        out.i32(to - from);
        for (Stock[] p : pairs.subList(from, to)) {
            out.bytes(p[1].codeInfo.toByteArray());
            out.bytes(p[0].codeInfo.toByteArray());
            out.i32((int) Math.round(ahKey(p, 12002) * 100000));
            out.i32(p[1].last);
            out.i32(p[1].prevClose());
            out.i32(p[0].last);
            out.i32(p[0].prevClose());
            name(out, p[1].name);
            name(out, p[0].name);
        }
        return out.toByteArray();
    }

    private double ahKey(Stock[] pair, int sortKey) {
        return sortKey == 10049 ? pair[0].last : sortKey == 10050 ? pair[0].last - pair[0].prevClose()
                : pair[0].last / (pair[1].last * this.hkdRate) - 1;
    }

    /**
     * Code selection (1039 as CodeSelectionQuery asks it): the codes' fields in the list dictionary
     * (listField, typed as fieldTable writes them); -9 is the special marker, as the keyboard asks it;
     * 117 of a security that is no option is an OptionInfo of zeros (unit 0: its reader keeps its divisor).
     */
    public synchronized byte[] selection(List<CodeInfo> codes, byte[] fieldIds) {
        return selection(1039, codes, fieldIds);
    }

    private byte[] selection(int functionId, List<CodeInfo> codes, byte[] fieldIds) {
        Out out = new Out();
        out.bytes(header(functionId, codes.isEmpty() ? new CodeInfo() : codes.get(0)));
        List<Stock> list = new ArrayList<Stock>();
        for (CodeInfo c : codes) {
            if (this.stocks.get(c.getCode()) != null) {
                list.add(this.stocks.get(c.getCode()));
            }
        }
        out.i16(list.size());
        out.i16(fieldIds.length);
        out.bytes(fieldIds);
        for (Stock s : list) {
            out.bytes(s.codeInfo.toByteArray());
            for (byte id : fieldIds) {
                Object v = id == -9 ? (Object) field(s, StockSnapshotItem.TOTAL)
                        : id == 117 && s.option == null ? ",0,0,0,,0," : listField(s, id);
                byte[] b = v instanceof String ? ((String) v).getBytes(java.nio.charset.Charset.forName("UTF-8")) : null;
                if (b != null) {
                    out.write('S');
                    out.i16(b.length);
                    out.bytes(b);
                } else {
                    out.write('N');
                    out.i64(v instanceof Long ? (Long) v : 0L);
                }
            }
        }
        return out.toByteArray();
    }

    private long field(Stock s, int f) {
        switch (f) {
            case StockSnapshotItem.NEW_PRICE:
            case StockSnapshotItem.CURRENT_CLOSE_PRICE: return s.last;
            case StockSnapshotItem.MAX_PRICE: return s.high;
            case StockSnapshotItem.MIN_PRICE: return s.low;
            case StockSnapshotItem.OPEN_PRICE: return s.today()[1];
            case StockSnapshotItem.PRE_CLOSE_PRICE: return s.prevClose();
            case StockSnapshotItem.VOLUME: return s.volume;
            case StockSnapshotItem.MONEY: return s.amount();
            case StockSnapshotItem.HAND: return s.isIndex() ? 1 : 100;
            case StockSnapshotItem.UP_LIMIT:
            case StockSnapshotItem.HIGH_LIMIT: return s.isIndex() ? 0 : (long) (s.prevClose() * 1.1);
            case StockSnapshotItem.DOWN_LIMIT:
            case StockSnapshotItem.LOW_LIMIT: return s.isIndex() ? 0 : (long) (s.prevClose() * 0.9);
            case StockSnapshotItem.TOTAL: return s.gdr != null ? 0x1000000000000L : 0; // the special marker: UK (London GDR)
            case StockSnapshotItem.FIVE_DAY_VOL: {
                long sum = 0;
                int n = Math.min(5, s.volumes.size());
                for (int i = s.volumes.size() - n; i < s.volumes.size(); i++) {
                    sum += s.volumes.get(i);
                }
                return sum;
            }
            case StockSnapshotItem.HIS_HIGH: {
                int h = 0;
                for (int[] b : s.bars) {
                    h = Math.max(h, b[2]);
                }
                return h;
            }
            case StockSnapshotItem.HIS_LOW: {
                int l = Integer.MAX_VALUE;
                for (int[] b : s.bars) {
                    l = Math.min(l, b[3]);
                }
                return l;
            }
            default: return 0;
        }
    }

    /**
     * Field table (5009): the given codes, or every security whose code type matches the type
     * asked (0 = all), sorted by change rate when a sort field is given (order 1 descending, as the app's lists send it),
     * paged by start and size; one typed value per requested field of the list dictionary
     * (see listField).
     */
    public synchronized byte[] fieldTable(int functionId, List<CodeInfo> codes, int type, int sortField,
                                          final int order, int start, int size, byte[] fieldIds) {
        return fieldTable(functionId, codes, type, null, sortField, order, start, size, fieldIds);
    }

    private boolean holds(int type) {
        for (Stock s : this.stocks.values()) {
            if (s.codeInfo.getCodeType() == type) {
                return true;
            }
        }
        return false;
    }

    /** As above; types (when given) are the exact code types to list, as a market of several asks them. */
    public synchronized byte[] fieldTable(int functionId, List<CodeInfo> codes, int type, int[] types, int sortField,
                                          final int order, int start, int size, byte[] fieldIds) {
        List<Stock> list = new ArrayList<Stock>();
        if (codes.isEmpty() && type >= 0x2F00 && type <= 0x2F02) {
            // the A/H lists: the A shares that have an H share of the same name
            for (Stock a : this.stocks.values()) {
                for (Stock h : this.stocks.values()) {
                    if (a.codeInfo.getMarket() == 0x1000 && h.codeInfo.getMarket() == 0x2000 && a.name.equals(h.name)) {
                        list.add(a);
                    }
                }
            }
        } else if (codes.isEmpty()) {
            for (Stock s : this.stocks.values()) {
                int t = s.codeInfo.getCodeType();
                if (types != null) {
                    // a type the book holds no security of stands for its market (its high byte)
                    for (int x : types) {
                        if (x == t || !holds(x) && (t & 0xFF00) == (x & 0xFF00)) {
                            list.add(s);
                            break;
                        }
                    }
                } else if (type == 0 || t == type || (type & 0xFF) == 0 && (t & 0xFF00) == (type & 0xFF00)
                        || (type & 0x0FFF) == 0 && s.codeInfo.getMarket() == type
                        // 沪深A (0x1301): the Shanghai A shares and the Shenzhen A, ChiNext and 0x120D shares
                        || type == 0x1301 && (t == 0x1101 || t == 0x1201 || t == 0x1206 || t == 0x120D)) {
                    list.add(s);
                }
            }
        } else {
            for (CodeInfo c : codes) {
                Stock s = this.stocks.get(c.getCode());
                if (s != null && functionId == 5012 && s.members.isEmpty()) {
                    // by a stock (CapitalFlowRequest): the blocks it belongs to
                    for (Stock b : this.stocks.values()) {
                        if (b.members.contains(s.codeInfo.getCode())) {
                            list.add(b);
                        }
                    }
                } else if (s != null && type == 0xF00 && !s.members.isEmpty()) {
                    // a block's members (market type 0xF00)
                    for (String m : s.members) {
                        list.add(this.stocks.get(m));
                    }
                } else if (s != null && codes.size() > 1 && c == codes.get(0) && chain(s, codes.get(1).getCode(), list)) {
                    break;
                } else if (s != null) {
                    list.add(s);
                }
            }
        }
        if (sortField != 0) {
            // the list sort ids: 10049 last price, 10051 volume, 10067 amount; the others by change rate
            final int key = sortField == 10049 ? 1 : sortField == 10051 ? 2 : sortField == 10067 ? 3 : 0;
            Collections.sort(list, new Comparator<Stock>() {
                @Override
                public int compare(Stock a, Stock b) {
                    return order == 1 ? Double.compare(key(b, key), key(a, key)) : Double.compare(key(a, key), key(b, key));
                }
            });
        }
        int from = Math.min(Math.max(start, 0), list.size());
        int to = size <= 0 ? list.size() : Math.min(list.size(), from + size);
        list = list.subList(from, to);
        Out out = new Out();
        out.bytes(header(functionId, list.isEmpty() ? new CodeInfo() : list.get(0).codeInfo));
        out.i16(list.size());
        out.i16(fieldIds.length);
        out.bytes(fieldIds);
        for (Stock s : list) {
            out.bytes(s.codeInfo.toByteArray());
            for (byte id : fieldIds) {
                Object v = listField(s, id);
                if (v instanceof CodeInfo) {
                    out.write('C');
                    out.bytes(((CodeInfo) v).toByteArray());
                } else if (v instanceof String) {
                    byte[] b = ((String) v).getBytes(java.nio.charset.Charset.forName("UTF-8"));
                    out.write('S');
                    out.i16(b.length);
                    out.bytes(b);
                } else {
                    out.write('N');
                    out.i64((Long) v);
                }
            }
        }
        return out.toByteArray();
    }

    /**
     * A field of the list dictionary the quote lists ask for: 1 name, -48 long name, 2 previous
     * close, 3 five-day volume, 46 open, 47 high, 48 low, 49 last price, 50 volume, 51 amount,
     * 52 bid 1, 53 bid 1 volume, 62 ask 1, 63 ask 1 volume, 72 lot size, 93 time (hhmm);
     * fields the stand-in holds no data for (capital, finance, futures, options) read 0 or "".
     */
    private Object listField(Stock s, byte id) {
        int[] t = s.today();
        switch (id) {
            case 1: return s.name;
            case -48: return s.name;
            case 117: return s.option == null ? "" : s.option;
            case 122: {
                // an option's fixed terms (OptionFixedInfo text): contract id, strike (raw), its text, unit, C/P
                String[] terms = s.option == null ? null : s.option.split(",");
                return terms == null ? "" : terms[6] + "," + terms[3] + ",," + UNIT + "," + terms[4];
            }
            case 2: return (long) s.prevClose();
            case 3: return field(s, StockSnapshotItem.FIVE_DAY_VOL);
            case 46: return (long) t[1];
            case 47: return (long) s.high;
            case 48: return (long) s.low;
            case 49: return (long) s.last;
            case 50: return s.volume;
            case 51: return s.amount();
            case 52: return (long) (s.isIndex() ? 0 : s.last - 10);
            case 53: return s.isIndex() ? 0L : 500L;
            case 62: return (long) (s.isIndex() ? 0 : s.last + 10);
            case 63: return s.isIndex() ? 0L : 400L;
            case 72: return s.isIndex() ? 1L : 100L;
            case 93: return 1500L;
            case 108: // a block's leading (108) and lagging (109) member: code, name (116, 119); counts up/down (94, 95)
            case 109: {
                Stock l = lead(s, id == 108);
                return l == null ? new CodeInfo() : l.codeInfo;
            }
            case 116:
            case 119: {
                Stock l = lead(s, id == 116);
                return l == null ? "" : l.name;
            }
            case 113: return s.name; // a block's name and code as text (RankListPresenter, BlockWidget, RelativeBlockView)
            case 114: return s.codeInfo.getCode();
            case 112: // the block's change rate as a fraction in text (MarketRowBuilder shows it x100)
                return String.format(java.util.Locale.US, "%.4f", s.changeRate() / 100);
            case 110: // its leader's (110) and lagger's (111) change in tenths of a percent (MarketRowBuilder shows it /10)
            case 111: {
                Stock l = lead(s, id == 110);
                return l == null ? "" : String.format(java.util.Locale.US, "%.2f", l.changeRate() * 10);
            }
            case 94:
            case 95: {
                long n = 0;
                for (String m : s.members) {
                    n += (this.stocks.get(m).changeRate() > 0) == (id == 94) ? 1 : 0;
                }
                return n;
            }
            case -18: return s.codeInfo.getCode(); // the symbol text (StockSnapshotItem.SYMBOL_TEXT)
            default: return field(s, id & 0xFF); // the snapshot's other fields (StockSnapshotItem)
        }
    }

    /**
     * Short-term alerts (2313, MonitorBody): one per stock, the largest move first, at 15:00:00: a
     * rise or fall alert (trend flag 1/-1/0) with the last price (10^-3) shown with 2 decimals and
     * the stock's name as the content.
     */
    public synchronized byte[] monitor(int start, int count) {
        List<Stock> list = new ArrayList<Stock>();
        for (Stock s : this.stocks.values()) {
            if (!s.isIndex()) {
                list.add(s);
            }
        }
        Collections.sort(list, new Comparator<Stock>() {
            @Override
            public int compare(Stock a, Stock b) {
                return Float.compare(Math.abs(b.changeRate()), Math.abs(a.changeRate()));
            }
        });
        int from = Math.min(Math.max(start, 0), list.size());
        list = list.subList(from, Math.min(list.size(), from + Math.max(count, 0)));
        java.nio.charset.Charset gbk = java.nio.charset.Charset.forName("GBK");
        Out out = new Out();
        out.i32(0);
        out.i32(list.size());
        for (Stock s : list) {
            int trend = s.last > s.prevClose() ? 1 : s.last < s.prevClose() ? -1 : 0;
            out.i16(0);
            out.i16(0);
            out.i32(150000);
            out.bytes(s.codeInfo.toByteArray());
            out.write(trend);
            out.write(1);
            out.write(-3);
            out.write(0);
            out.i32(s.last);
            out.i32((int) s.volume);
            byte[][] texts = {String.valueOf(trend >= 0 ? 1 : 2).getBytes(gbk),
                    (trend > 0 ? "大幅上涨" : trend < 0 ? "大幅下跌" : "平盘").getBytes(gbk), new byte[0], new byte[0]};
            out.i32(2);
            out.i32(0);
            for (byte[] t : texts) {
                out.i32(t.length);
            }
            for (byte[] t : texts) {
                out.bytes(t);
            }
            byte[] name = s.name.getBytes(gbk);
            out.i32(name.length);
            out.bytes(name);
        }
        return out.toByteArray();
    }

    /**
     * An option chain (the T-quote's 5009: the underlying, then an expiry yyyyMMdd - else every
     * expiry): adds the underlying's contracts to the list; false when it has none.
     */
    private boolean chain(Stock underlying, String date, List<Stock> list) {
        boolean found = false;
        for (Stock o : this.stocks.values()) {
            String[] terms = o.option == null ? null : o.option.split(",");
            if (terms != null && terms[6].startsWith(underlying.codeInfo.getCode())
                    && (!date.matches("\\d{8}") || terms[2].equals(date))) {
                list.add(o);
                found = true;
            }
        }
        return found;
    }

    /** A block's member with the highest (or lowest) change rate; null for a security that is no block. */
    private Stock lead(Stock block, boolean highest) {
        Stock best = null;
        for (String m : block.members) {
            Stock s = this.stocks.get(m);
            if (best == null || (highest ? s.changeRate() > best.changeRate() : s.changeRate() < best.changeRate())) {
                best = s;
            }
        }
        return best;
    }

    /**
     * The London GDR snapshot (8728, a tabular reply) of an A share with a GDR: its attributes from
     * the "G" row and its prices from the A share's quote, per GDR (A shares per GDR / FX), x1000;
     * the premium rate (x10000) compares the GDR's last close with the A share's last price.
     */
    public synchronized byte[] gdrSnapshot(int functionId, CodeInfo code, int[] fieldIds) {
        Stock s = this.stocks.get(code.getCode());
        if (s == null || s.gdr == null) {
            return null;
        }
        double per = Integer.parseInt(s.gdr[5]) / Double.parseDouble(s.gdr[8]);
        int[] t = s.today();
        long close = Math.round(s.prevClose() * per);
        int yearHigh = 0;
        int yearLow = Integer.MAX_VALUE;
        int highDate = 0;
        int lowDate = 0;
        for (int[] b : s.bars) {
            if (b[2] > yearHigh) { yearHigh = b[2]; highDate = b[0]; }
            if (b[3] < yearLow) { yearLow = b[3]; lowDate = b[0]; }
        }
        Out out = new Out();
        out.bytes(header(functionId, s.codeInfo));
        out.i32(1);
        out.i32(fieldIds.length);
        out.i16(1);
        for (int id : fieldIds) {
            out.i32(id);
            out.i16(id == 10084 || id == 10097 ? 16 : id == 10085 || id == 10118 ? 32 : 8); // text: a length other than 1/2/4/8
            out.i16(0);
        }
        out.bytes(s.codeInfo.toByteArray());
        java.nio.charset.Charset gbk = java.nio.charset.Charset.forName("GBK");
        for (int id : fieldIds) {
            String text = id == 10084 ? s.gdr[2] : id == 10085 ? s.gdr[3] : id == 10097 ? s.gdr[4] : id == 10118 ? s.gdr[6] : null;
            if (text != null) {
                byte[] b = new byte[id == 10084 || id == 10097 ? 16 : 32];
                byte[] v = text.getBytes(gbk);
                System.arraycopy(v, 0, b, 0, Math.min(v.length, b.length - 1));
                out.bytes(b);
                continue;
            }
            long v;
            switch (id) {
                case 10083: v = Long.parseLong(s.gdr[5]); break;
                case 10093: v = Long.parseLong(s.gdr[7]); break;
                case 10092: v = Math.round((close / per - s.last) * 10000.0 / s.last); break;
                case 10098: v = Math.round(t[1] * per); break;
                case 10100: v = close; break;
                case 10099: v = close - 10; break;
                case 10101: v = close + 10; break;
                case 10105: case 10107: v = Math.round(s.high * per); break;
                case 10106: case 10108: v = Math.round(s.low * per); break;
                case 10109: case 10113: v = Math.round(yearHigh * per); break;
                case 10110: case 10114: v = highDate; break;
                case 10111: case 10115: v = Math.round(yearLow * per); break;
                case 10112: case 10116: v = lowDate; break;
                case 10117: v = Math.round((t[1] + s.last) / 2.0 * per); break;
                case 10102: v = s.volume / Integer.parseInt(s.gdr[5]); break;
                case 10103: v = s.amount() * 1000 / Math.round(Double.parseDouble(s.gdr[8]) * 1000); break;
                case 10120: v = t[0]; break;
                default: v = 0;
            }
            out.i64(v);
        }
        return out.toByteArray();
    }

    /** A pushed quote (function 101): reserved i32, count i16, then real-time records. */
    public synchronized byte[] push(List<Stock> list) {
        Out out = new Out();
        out.i32(0);
        out.i16(list.size());
        for (Stock s : list) {
            writeRecord(out, s, false);
        }
        return out.toByteArray();
    }
}
