package com.wellebex.stub.macs;

import com.wellebex.armo.t2sdk.dataset.impl.DefaultDataset;
import com.wellebex.armo.t2sdk.interfaces.share.dataset.IDataset;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.wellebex.stub.macs.TradeDesk.row;
import static com.wellebex.stub.macs.TradeDesk.str;
import static com.wellebex.stub.macs.TradeDesk.table;

/**
 * The stand-in's HK connect (exchange G Shanghai-HK, S Shenzhen-HK) and share-transfer (exchange
 * 9) services (stocks: 00700 via G, 00005 via S, 430047 on the share-transfer system), subsystem 103, part of the MACS stand-in. Orders are paid from and to the
 * TradeDesk account's cash (test account 10001 holds 150 x 00700, 450 x 00005, 1000 x 430047); holdings, orders, and corporate-action / vote declarations are kept
 * here per account. An order is filled at once when its price reaches the stock's price, else it
 * stays open until cancelled.
 */
public final class HkDesk {

    /** code -> name, exchange types, board lot, price (the quote book's last price when it has one). */
    static final Map<String, Object[]> STOCKS = new LinkedHashMap<String, Object[]>();

    static {
        STOCKS.put("00700", new Object[]{"腾讯控股", "G", 100, 380.00});
        STOCKS.put("00005", new Object[]{"汇丰控股", "S", 400, 62.50});
        STOCKS.put("430047", new Object[]{"示例优先", "9", 100, 12.00});
    }

    static final class Order {
        final int no;
        final String exchange, code, bs;
        final double price;
        final long amount;
        String status = "2"; // 2 open, 8 filled, 6 cancelled
        double dealPrice;

        Order(int no, String exchange, String code, String bs, double price, long amount) {
            this.no = no;
            this.exchange = exchange;
            this.code = code;
            this.bs = bs;
            this.price = price;
            this.amount = amount;
        }
    }

    static final class Book {
        final Map<String, long[]> holdings = new LinkedHashMap<String, long[]>(); // code -> amount, frozen
        final Map<String, Double> cost = new LinkedHashMap<String, Double>();
        final List<Order> orders = new ArrayList<Order>();
        final List<String[]> declarations = new ArrayList<String[]>(); // no, kind(vote/action), code, amount, business type, code2
        double frozen;
    }

    private static final Map<TradeDesk.Account, Book> BOOKS = new IdentityHashMap<TradeDesk.Account, Book>();
    private static int nextNo = 7001;

    static synchronized Book book(TradeDesk.Account a) {
        Book b = BOOKS.get(a);
        if (b == null) {
            b = new Book();
            if ("10001".equals(a.fundAccount)) {
                b.holdings.put("00700", new long[]{150, 0}); // one lot and an odd part of 50
                b.cost.put("00700", 350.0);
                b.holdings.put("00005", new long[]{450, 0});
                b.cost.put("00005", 60.0);
                b.holdings.put("430047", new long[]{1000, 0});
                b.cost.put("430047", 11.50);
            }
            BOOKS.put(a, b);
        }
        return b;
    }

    private static double price(TradeDesk desk, String code) {
        QuoteBook.Stock s = desk.getBook().get(code);
        if (s != null) {
            return s.last() / (double) QuoteBook.UNIT;
        }
        Object[] st = STOCKS.get(code);
        return st == null ? 0 : (Double) st[3];
    }

    /** Each connect's daily quota in yuan (HK2SH: Shanghai-HK, exchange G; HK2SZ: Shenzhen-HK, S). */
    static long dailyQuota = 42000000000L;

    /**
     * The quota record of HK2SH / HK2SZ (HKBalanceView's 513, read as two 64-bit words): the daily
     * quota in the previous close and last price, what is left in the high and low price; left is
     * the quota less today's buy orders (not cancelled) plus filled sells on that connect.
     */
    static synchronized QuoteBook.Stock quota(com.wellebex.armo.quote.CodeInfo c) {
        String exchange = "HK2SH".equals(c.getCode()) ? "G" : "HK2SZ".equals(c.getCode()) ? "S" : null;
        if (exchange == null) {
            return null;
        }
        long left = dailyQuota;
        for (Book b : BOOKS.values()) {
            for (Order o : b.orders) {
                if (o.exchange.equals(exchange) && ("1".equals(o.bs) ? !"6".equals(o.status) : "8".equals(o.status))) {
                    left += ("1".equals(o.bs) ? -1 : 1) * Math.round(o.price * o.amount);
                }
            }
        }
        QuoteBook.Stock q = new QuoteBook.Stock(c.getCode(), c.getCodeType(), c.getCode());
        q.bars.add(new int[]{0, 0, 0, 0, (int) (dailyQuota >>> 32)});
        q.bars.add(new int[]{0, 0, 0, 0, 0});
        q.last = (int) dailyQuota;
        q.high = (int) (left >>> 32);
        q.low = (int) left;
        return q;
    }

    private static Object[] stock(String code) throws TradeDesk.Failure {
        Object[] st = STOCKS.get(code);
        if (st == null) {
            throw new TradeDesk.Failure("-55", "证券代码不存在");
        }
        return st;
    }

    private static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    private static boolean installed;

    /** Registers the services with the TradeDesk (subsystem 103); once per JVM. */
    public static synchronized void install() {
        if (installed) {
            return;
        }
        installed = true;
        reg(7761, new Svc() { IDataset run(IDataset r, TradeDesk d) { return spread(); } });
        for (final int fid : new int[]{7763, 301}) {
            reg(fid, new Svc() { IDataset run(IDataset r, TradeDesk d) throws TradeDesk.Failure {
                if (fid == 301 && !STOCKS.containsKey(str(r, "stock_code"))) {
                    // 301 also serves the A-share buy pages (STAR after-hours): the desk's buyable amount
                    IDataset e = d.enableAmount(r);
                    e.locateLine(1);
                    DefaultDataset ds = table("enable_amount", "alert_info");
                    row(ds, e.getString("enable_amount"), "");
                    return ds;
                }
                return buyable(d, r);
            } });
        }
        reg(7762, new Svc() { IDataset run(IDataset r, TradeDesk d) throws TradeDesk.Failure { return sellable(d, r); } });
        // 300 and 105 also serve the A-share codes: those stay with the TradeDesk
        reg(300, new Svc() { IDataset run(IDataset r, TradeDesk d) throws TradeDesk.Failure {
            return STOCKS.containsKey(str(r, "stock_code")) ? sellable(d, r) : d.enableAmount(r);
        } });
        for (int fid : new int[]{7764, 332}) {
            reg(fid, new Svc() { IDataset run(IDataset r, TradeDesk d) throws TradeDesk.Failure { return order(d, r); } });
        }
        for (int fid : new int[]{7765, 334}) {
            reg(fid, new Svc() { IDataset run(IDataset r, TradeDesk d) throws TradeDesk.Failure { return cancel(d, r); } });
        }
        for (int fid : new int[]{7766, 124}) {
            reg(fid, new Svc() { IDataset run(IDataset r, TradeDesk d) throws TradeDesk.Failure { return holdings(d, r); } });
        }
        reg(7767, new Svc() { IDataset run(IDataset r, TradeDesk d) throws TradeDesk.Failure { return assets(d, r); } });
        // the funds page (STMoneyActivity) reads the formatted 7767 as a list: two header rows first
        TradeDesk.registerFormatted(103, 7767, new TradeDesk.Service() {
            public IDataset answer(IDataset r, TradeDesk d) throws TradeDesk.Failure {
                return GeneralDesk.withTitles(assets(d, r), new String[]{"", "资金余额", "可用资金", "可取资金", "总资产", "证券市值", "冻结资金"});
            }
        });
        // the general query pages' order and deal lists (401/411 orders, 402/412 deals) of exchange G, S and 9
        for (final int fid : new int[]{401, 402, 411, 412}) {
            TradeDesk.registerFormatted(103, fid, new TradeDesk.Service() {
                public IDataset answer(IDataset r, TradeDesk d) throws TradeDesk.Failure {
                    String exchange = str(r, "exchange_type");
                    return exchange.length() == 1 && "GS9".contains(exchange) ? orderList(d, r, exchange, fid == 402 || fid == 412) : null;
                }
            });
        }
        for (int fid : new int[]{7768, 333}) {
            reg(fid, new Svc() { IDataset run(IDataset r, TradeDesk d) throws TradeDesk.Failure { return openOrders(d, r); } });
        }
        reg(105, new Svc() { IDataset run(IDataset r, TradeDesk d) throws TradeDesk.Failure {
            if (!STOCKS.containsKey(str(r, "stock_code"))) {
                return d.stockType(r);
            }
            DefaultDataset ds = table("stock_code", "stbtrans_type_flag");
            row(ds, str(r, "stock_code"), "1");
            return ds;
        } });
        reg(28544, new Svc() { IDataset run(IDataset r, TradeDesk d) throws TradeDesk.Failure {
            // the preferred-share permission (NeeqStockMainActivity): account 10001 has it
            TradeDesk.Account a = d.account(r);
            DefaultDataset ds = table("busin_type", "enable_flags");
            row(ds, "000010", "10001".equals(a.fundAccount) ? "1" : "0");
            return ds;
        } });
        reg(9981, new Svc() { IDataset run(IDataset r, TradeDesk d) throws TradeDesk.Failure { return votes(d, r); } });
        reg(9982, new Svc() { IDataset run(IDataset r, TradeDesk d) throws TradeDesk.Failure {
            // the votes of a meeting (placard "P" + code, as 9981 lists them): the holding of its stock
            Book b = book(d.account(r));
            String placard = str(r, "placard_id");
            long[] h = placard.startsWith("P") ? b.holdings.get(placard.substring(1)) : null;
            if (h == null) {
                throw new TradeDesk.Failure("-65", "公告编号或议案编号不存在");
            }
            DefaultDataset ds = table("hkvote_enable_amount");
            row(ds, h[0]);
            return ds;
        } });
        for (final int fid : new int[]{284, 9994, 282, 9993}) {
            reg(fid, new Svc() { IDataset run(IDataset r, TradeDesk d) throws TradeDesk.Failure { return declare(d, r, fid); } });
        }
        for (final int fid : new int[]{9991, 9976}) {
            reg(fid, new Svc() { IDataset run(IDataset r, TradeDesk d) throws TradeDesk.Failure { return declarations(d, r, fid); } });
        }
        reg(9995, new Svc() { IDataset run(IDataset r, TradeDesk d) throws TradeDesk.Failure {
            Book b = book(d.account(r));
            String no = str(r, "entrust_no");
            for (String[] dec : b.declarations) {
                if (dec[0].equals(no)) {
                    b.declarations.remove(dec);
                    DefaultDataset ds = table("entrust_no");
                    row(ds, no);
                    return ds;
                }
            }
            throw new TradeDesk.Failure("-63", "申报不存在");
        } });
    }

    private abstract static class Svc implements TradeDesk.Service {
        abstract IDataset run(IDataset req, TradeDesk desk) throws TradeDesk.Failure;

        @Override
        public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
            return run(req, desk);
        }
    }

    private static void reg(int fid, Svc svc) {
        TradeDesk.register(103, fid, svc);
    }

    /** The HK price steps: begin price, end price, step. */
    private static IDataset spread() {
        double[][] steps = {{0.01, 0.25, 0.001}, {0.25, 0.5, 0.005}, {0.5, 10, 0.01}, {10, 20, 0.02}, {20, 100, 0.05},
                {100, 200, 0.1}, {200, 500, 0.2}, {500, 1000, 0.5}, {1000, 2000, 1}, {2000, 5000, 2}, {5000, 9995, 5}};
        DefaultDataset ds = table("begin_price", "end_price", "step_price", "spread_type");
        for (double[] s : steps) {
            row(ds, s[0], s[1], s[2], "2");
        }
        return ds;
    }

    private static double orderPrice(TradeDesk d, IDataset r, String code) {
        try {
            return Double.parseDouble(str(r, "entrust_price"));
        } catch (NumberFormatException e) {
            return price(d, code);
        }
    }

    /** Cash / price, rounded down to whole lots. */
    private static IDataset buyable(TradeDesk d, IDataset r) throws TradeDesk.Failure {
        TradeDesk.Account a = d.account(r);
        String code = str(r, "stock_code");
        Object[] st = stock(code);
        int lot = (Integer) st[2];
        double p = orderPrice(d, r, code);
        long amount = p <= 0 ? 0 : (long) ((a.cash - a.frozen - book(a).frozen) / p) / lot * lot;
        DefaultDataset ds = table("enable_amount", "amount_per_hand");
        row(ds, amount, lot);
        return ds;
    }

    /** Whole lots of the free holding, or (odd_flag 1) its odd part. */
    private static IDataset sellable(TradeDesk d, IDataset r) throws TradeDesk.Failure {
        Book b = book(d.account(r));
        String code = str(r, "stock_code");
        int lot = (Integer) stock(code)[2];
        long[] h = b.holdings.get(code);
        long free = h == null ? 0 : h[0] - h[1];
        DefaultDataset ds = table("enable_amount", "amount_per_hand");
        row(ds, "1".equals(str(r, "odd_flag")) ? free % lot : free / lot * lot, lot);
        return ds;
    }

    private static IDataset order(TradeDesk d, IDataset r) throws TradeDesk.Failure {
        TradeDesk.Account a = d.account(r);
        Book b = book(a);
        String code = str(r, "stock_code");
        Object[] st = stock(code);
        String exchange = str(r, "exchange_type");
        if (exchange.length() > 0 && ((String) st[1]).indexOf(exchange) < 0) {
            throw new TradeDesk.Failure("-54", "该证券不能在此市场交易");
        }
        int lot = (Integer) st[2];
        String bs = str(r, "entrust_bs");
        boolean odd = "1".equals(str(r, "odd_flag"));
        double p;
        long amount;
        try {
            p = Double.parseDouble(str(r, "entrust_price"));
            amount = Long.parseLong(str(r, "entrust_amount"));
        } catch (NumberFormatException e) {
            throw new TradeDesk.Failure("-56", "委托价格或数量不正确");
        }
        if (p <= 0 || amount <= 0) {
            throw new TradeDesk.Failure("-56", "委托价格或数量不正确");
        }
        long[] h = b.holdings.get(code);
        if ("1".equals(bs)) {
            if (amount % lot != 0) {
                throw new TradeDesk.Failure("-57", "买入数量须为每手股数的整数倍");
            }
            if (p * amount > a.cash - a.frozen - b.frozen) {
                throw new TradeDesk.Failure("-58", "可用资金不足");
            }
            b.frozen += p * amount;
        } else if ("2".equals(bs)) {
            long free = h == null ? 0 : h[0] - h[1];
            if (odd ? amount != free % lot || amount == 0 : amount % lot != 0 || amount > free / lot * lot) {
                throw new TradeDesk.Failure("-59", "可卖数量不足");
            }
            h[1] += amount;
        } else {
            throw new TradeDesk.Failure("-60", "买卖方向不正确");
        }
        Order o = new Order(nextNo++, exchange.length() == 0 ? String.valueOf(((String) st[1]).charAt(0)) : exchange,
                code, bs, p, amount);
        b.orders.add(o);
        double last = price(d, code);
        if ("1".equals(bs) ? p >= last : p <= last) {
            fill(a, b, o, last);
        }
        DefaultDataset ds = table("entrust_no", "entrust_status");
        row(ds, o.no, o.status);
        return ds;
    }

    private static void fill(TradeDesk.Account a, Book b, Order o, double last) {
        long[] h = b.holdings.get(o.code);
        if ("1".equals(o.bs)) {
            b.frozen -= o.price * o.amount;
            a.cash -= last * o.amount;
            if (h == null) {
                h = new long[2];
                b.holdings.put(o.code, h);
                b.cost.put(o.code, 0.0);
            }
            b.cost.put(o.code, (b.cost.get(o.code) * h[0] + last * o.amount) / (h[0] + o.amount));
            h[0] += o.amount;
        } else {
            h[1] -= o.amount;
            h[0] -= o.amount;
            a.cash += last * o.amount;
            if (h[0] == 0) {
                b.holdings.remove(o.code);
            }
        }
        o.status = "8";
        o.dealPrice = last;
    }

    /** Cancels open orders by entrust_no (334 may list several, comma separated). */
    private static IDataset cancel(TradeDesk d, IDataset r) throws TradeDesk.Failure {
        Book b = book(d.account(r));
        DefaultDataset ds = table("entrust_no", "entrust_status");
        for (String no : str(r, "entrust_no").split(",")) {
            Order found = null;
            for (Order o : b.orders) {
                if (String.valueOf(o.no).equals(no.trim()) && "2".equals(o.status)) {
                    found = o;
                }
            }
            if (found == null) {
                throw new TradeDesk.Failure("-62", "委托不存在或不可撤");
            }
            found.status = "6";
            if ("1".equals(found.bs)) {
                b.frozen -= found.price * found.amount;
            } else {
                b.holdings.get(found.code)[1] -= found.amount;
            }
            row(ds, found.no, found.status);
        }
        return ds;
    }

    private static boolean sameMarket(String exchange, String code) {
        return exchange.length() == 0 || ((String) STOCKS.get(code)[1]).indexOf(exchange) >= 0;
    }

    private static IDataset holdings(TradeDesk d, IDataset r) throws TradeDesk.Failure {
        TradeDesk.Account a = d.account(r);
        Book b = book(a);
        String exchange = str(r, "exchange_type");
        // list replies are read through CodeQueryResponse: its two header rows first (GeneralDesk.list)
        DefaultDataset ds = GeneralDesk.list(new String[]{"stock_code", "stock_name", "stock_account", "exchange_type", "current_amount",
                "enable_amount", "cost_price", "last_price", "market_value", "income_balance"},
                new String[]{"证券代码", "证券名称", "股东账号", "", "持仓数量", "可卖数量", "成本价", "现价", "市值", "浮动盈亏"});
        for (Map.Entry<String, long[]> e : b.holdings.entrySet()) {
            if (!sameMarket(exchange, e.getKey())) {
                continue;
            }
            long[] h = e.getValue();
            double last = price(d, e.getKey());
            double cost = b.cost.get(e.getKey());
            row(ds, e.getKey(), STOCKS.get(e.getKey())[0], "H" + a.fundAccount, exchange, h[0], h[0] - h[1],
                    money(cost), money(last), money(last * h[0]), money((last - cost) * h[0]));
        }
        return ds;
    }

    /** The account's share-transfer (exchange 9) holdings as rows of the TradeDesk's 403 positions reply. */
    static void neeqPositions(TradeDesk d, TradeDesk.Account a, DefaultDataset ds) {
        Book b = book(a);
        for (Map.Entry<String, long[]> e : b.holdings.entrySet()) {
            if ("9".equals(STOCKS.get(e.getKey())[1])) {
                long[] h = e.getValue();
                double last = price(d, e.getKey());
                double cost = b.cost.get(e.getKey());
                row(ds, e.getKey(), STOCKS.get(e.getKey())[0], h[0], h[0] - h[1], money(cost), money(last), money(last * h[0]),
                        money((last - cost) * h[0]), "9", "N" + a.fundAccount);
            }
        }
    }

    private static IDataset assets(TradeDesk d, IDataset r) throws TradeDesk.Failure {
        TradeDesk.Account a = d.account(r);
        Book b = book(a);
        double value = 0;
        for (Map.Entry<String, long[]> e : b.holdings.entrySet()) {
            value += price(d, e.getKey()) * e.getValue()[0];
        }
        double enable = a.cash - a.frozen - b.frozen;
        DefaultDataset ds = table("money_type", "current_balance", "enable_balance", "fetch_balance", "asset_balance",
                "market_value", "entrust_frozen_balance");
        row(ds, "0", money(a.cash), money(enable), money(enable), money(a.cash + value), money(value), money(b.frozen));
        return ds;
    }

    private static IDataset openOrders(TradeDesk d, IDataset r) throws TradeDesk.Failure {
        TradeDesk.Account a = d.account(r);
        Book b = book(a);
        String exchange = str(r, "exchange_type");
        // the rows show the names of the direction and the status; the codes ride along unshown
        DefaultDataset ds = GeneralDesk.list(new String[]{"entrust_no", "stock_code", "stock_name", "entrust_bs_name", "entrust_price",
                "entrust_amount", "business_amount", "entrust_status_name", "exchange_type", "stock_account", "entrust_bs", "entrust_status"},
                new String[]{"委托编号", "证券代码", "证券名称", "买卖", "委托价格", "委托数量", "成交数量", "状态"});
        for (Order o : b.orders) {
            if ("2".equals(o.status) && (exchange.length() == 0 || exchange.equals(o.exchange))) {
                row(ds, o.no, o.code, STOCKS.get(o.code)[0], "1".equals(o.bs) ? "买入" : "卖出", money(o.price), o.amount, 0, "已报",
                        o.exchange, ("9".equals(o.exchange) ? "N" : "H") + a.fundAccount, o.bs, o.status);
            }
        }
        return ds;
    }

    /** The account's orders (or its deals) on one exchange, as the general query pages read them. */
    private static IDataset orderList(TradeDesk d, IDataset r, String exchange, boolean deals) throws TradeDesk.Failure {
        TradeDesk.Account a = d.account(r);
        DefaultDataset ds = GeneralDesk.list(new String[]{"entrust_no", "stock_code", "stock_name", "entrust_bs", "entrust_price",
                "entrust_amount", "business_amount", "business_price", "entrust_status", "business_balance", "exchange_type",
                "stock_account", "entrust_date"}, deals
                ? new String[]{"", "证券代码", "证券名称", "买卖方向", "", "", "成交数量", "成交价格", "", "成交金额"}
                : new String[]{"", "证券代码", "证券名称", "买卖方向", "委托价格", "委托数量", "成交数量", "", "委托状态"});
        String today = GeneralDesk.today();
        for (Order o : book(a).orders) {
            boolean dealt = "8".equals(o.status);
            if (exchange.equals(o.exchange) && (dealt || !deals)) {
                row(ds, o.no, o.code, STOCKS.get(o.code)[0], "1".equals(o.bs) ? "买入" : "卖出", money(o.price), o.amount,
                        dealt ? o.amount : 0, money(o.dealPrice), TradeDesk.statusName(o.status),
                        money(o.dealPrice * (dealt ? o.amount : 0)), o.exchange, ("9".equals(o.exchange) ? "N" : "H") + a.fundAccount, today);
            }
        }
        return ds;
    }

    /** The shareholder meetings of the held stocks, one motion each. */
    private static IDataset votes(TradeDesk d, IDataset r) throws TradeDesk.Failure {
        Book b = book(d.account(r));
        DefaultDataset ds = GeneralDesk.list(new String[]{"placard_id", "motion_id", "stock_code", "stock_name", "exchange_type"},
                new String[]{"公告编号", "议案编号", "证券代码", "证券名称"});
        for (String code : b.holdings.keySet()) {
            if (!"9".equals(STOCKS.get(code)[1])) {
                row(ds, "P" + code, "1", code, STOCKS.get(code)[0], str(r, "exchange_type"));
            }
        }
        return ds;
    }

    private static IDataset declare(TradeDesk d, IDataset r, int fid) throws TradeDesk.Failure {
        Book b = book(d.account(r));
        String code = str(r, "stock_code");
        // 284 names the meeting placard_id, 9994 hkdc_placard_id
        String placard = str(r, "placard_id").length() > 0 ? str(r, "placard_id") : str(r, "hkdc_placard_id");
        if (code.length() == 0) {
            code = placard.startsWith("P") ? placard.substring(1) : "";
        }
        if (!b.holdings.containsKey(code)) {
            throw new TradeDesk.Failure("-64", "未持有该证券");
        }
        String kind = fid == 284 || fid == 9994 ? "vote" : "action";
        String amount = str(r, "entrust_amount");
        if ("vote".equals(kind)) {
            // the meetings are those 9981 lists: one per held stock, its motion 1
            String motion = str(r, "motion_id").length() > 0 ? str(r, "motion_id") : str(r, "hkdc_motion_id");
            if (!placard.equals("P" + code) || !"1".equals(motion)) {
                throw new TradeDesk.Failure("-65", "公告编号或议案编号不存在");
            }
            long votes = 0;
            for (String c : new String[]{"approve_amount", "oppose_amount", "waive_amount"}) {
                String v = str(r, c).length() > 0 ? str(r, c) : str(r, "hkdc_" + c);
                try {
                    votes += v.length() == 0 ? 0 : Long.parseLong(v);
                } catch (NumberFormatException e) {
                    throw new TradeDesk.Failure("-66", "投票数量不正确");
                }
            }
            if (votes <= 0 || votes > b.holdings.get(code)[0]) {
                throw new TradeDesk.Failure("-66", "投票数量不正确");
            }
            amount = String.valueOf(votes);
        }
        String no = String.valueOf(nextNo++);
        b.declarations.add(new String[]{no, kind, code, amount, str(r, "hksz_business_type"),
                str(r, "hkdc_corpbehavior_code")});
        DefaultDataset ds = table("entrust_no", "serial_no", "request_id");
        row(ds, no, no, no);
        return ds;
    }

    /** 9991 the vote declarations, 9976 the corporate-action declarations of the account. */
    private static IDataset declarations(TradeDesk d, IDataset r, int fid) throws TradeDesk.Failure {
        Book b = book(d.account(r));
        DefaultDataset ds = GeneralDesk.list(new String[]{"entrust_no", "serial_no", "stock_code", "stock_name", "stock_account",
                "entrust_amount", "hksz_business_type", "hkdc_corpbehavior_code"},
                new String[]{"申报编号", "", "证券代码", "证券名称", "股东账号", "申报数量"});
        for (String[] dec : b.declarations) {
            if (dec[1].equals(fid == 9991 ? "vote" : "action") && sameMarket(str(r, "exchange_type"), dec[2])) {
                row(ds, dec[0], dec[0], dec[2], STOCKS.get(dec[2])[0], "H" + d.account(r).fundAccount, dec[3], dec[4], dec[5]);
            }
        }
        return ds;
    }
}
