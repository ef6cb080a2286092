/*
 * Answers option-trading requests from an in-memory model. install registers handlers with
 * TradeDesk, mostly on subsystem 18, and adds the underlying and the four contracts to the
 * MacsServer quote book; each contract's bars are priced at intrinsic value on the underlying's
 * close plus QuoteBook.UNIT/20. Each TradeDesk.Account gets a Book, created on first use and
 * looked up by identity, holding per contract-and-opthold-type amounts with the part tied in
 * combinations, the combinations themselves, and the orders; fund account 10001 starts with three
 * holdings. Combining (9113) raises the tied amount of each leg's holding, while splitting lowers
 * it. Exercise (28911) takes amounts off two long holdings, and placing orders (9111, 28731)
 * appends open orders that 9112 can mark cancelled. Book changes and the shared nextNo counter,
 * which numbers orders, combination ids and entrust replies alike, happen under the OptionDesk
 * class lock.
 */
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
 * The stand-in's stock-option services (subsystem 18), part of the MACS stand-in: an option login's
 * holder accounts (28511) and the client's fund accounts by asset kind (602), option holdings
 * per TradeDesk account (9123), the combination strategies' leg rules (9103), combinations built
 * from two holdings and split again (9114 available amount, 9113 order, 9160 combinations held),
 * combined exercise of a long call and a long put (28913 estimate, 28911 order); on the quote
 * subsystem the underlyings' expiry dates (5017), the underlying itself (510050, market 0x7100)
 * being added to the quote book; option orders (9111), open orders (9120, 9131) and their cancel
 * (9112), split orders (28731), the contracts with their per-order bounds (103/9100) and a
 * contract's quote (395). Contracts: 50ETF calls and puts at 2.50 and 2.60, expiring six weeks from the day the
 * stand-in starts.
 * Account 10001 holds 10 long 2.50 calls, 10 short 2.60 calls and 5 long 2.60 puts.
 */
public final class OptionDesk {

    static final String UNDERLYING = "510050";
    public static final String EXPIRY = new java.text.SimpleDateFormat("yyyyMMdd", Locale.US)
            .format(new java.util.Date(System.currentTimeMillis() + 42L * 86400000L));
    static final int UNIT = 10000;

    /** code -> name, C/P, strike */
    static final Map<String, Object[]> CONTRACTS = new LinkedHashMap<String, Object[]>();

    static {
        CONTRACTS.put("10004001", new Object[]{"50ETF购1月2500", "C", 2.5});
        CONTRACTS.put("10004002", new Object[]{"50ETF购1月2600", "C", 2.6});
        CONTRACTS.put("10004011", new Object[]{"50ETF沽1月2500", "P", 2.5});
        CONTRACTS.put("10004012", new Object[]{"50ETF沽1月2600", "P", 2.6});
    }

    /**
     * Strategy -> name, first leg C/P + opthold type, second leg, strike order of first to second
     * ('<' lower first, '=' same); ZBD (ordinary to covered) has one leg.
     */
    static final Map<String, String[]> STRATEGIES = new LinkedHashMap<String, String[]>();

    static {
        STRATEGIES.put("CNSJC", new String[]{"认购牛市价差策略", "C", "0", "C", "1", "<"});
        STRATEGIES.put("CXSJC", new String[]{"认购熊市价差策略", "C", "1", "C", "0", "<"});
        STRATEGIES.put("PNSJC", new String[]{"认沽牛市价差策略", "P", "0", "P", "1", "<"});
        STRATEGIES.put("PXSJC", new String[]{"认沽熊市价差策略", "P", "1", "P", "0", "<"});
        STRATEGIES.put("KS", new String[]{"跨式空头", "C", "1", "P", "1", "="});
        STRATEGIES.put("KKS", new String[]{"宽跨式空头", "P", "1", "C", "1", "<"});
        STRATEGIES.put("ZBD", new String[]{"普通转备兑", "C", "1", "", "", ""});
    }

    static final class Combination {
        final String id, code, first, firstHold, second, secondHold;
        long amount;

        Combination(String id, String code, String first, String firstHold, String second, String secondHold) {
            this.id = id;
            this.code = code;
            this.first = first;
            this.firstHold = firstHold;
            this.second = second;
            this.secondHold = secondHold;
        }
    }

    static final class Book {
        /** code/opthold -> amount, amount tied in combinations or orders */
        final Map<String, long[]> holdings = new LinkedHashMap<String, long[]>();
        final List<Combination> combinations = new ArrayList<Combination>();
        /** entrust no, code, bs, oc, amount, price, status (2 open, 6 cancelled), option account */
        final List<String[]> orders = new ArrayList<String[]>();
    }

    private static final Map<TradeDesk.Account, Book> BOOKS = new IdentityHashMap<TradeDesk.Account, Book>();
    private static int nextNo = 9001;

    static synchronized Book book(TradeDesk.Account a) {
        Book b = BOOKS.get(a);
        if (b == null) {
            b = new Book();
            if ("10001".equals(a.fundAccount)) {
                b.holdings.put("10004001/0", new long[]{10, 0});
                b.holdings.put("10004002/1", new long[]{10, 0});
                b.holdings.put("10004012/0", new long[]{5, 0});
            }
            BOOKS.put(a, b);
        }
        return b;
    }

    private static boolean installed;

    /** Registers the services (subsystem 18, and 5017 on the quote subsystem 109); once per JVM. */
    public static synchronized void install() {
        if (installed) {
            return;
        }
        installed = true;
        QuoteBook.Stock etf = new QuoteBook.Stock(UNDERLYING, 0x7100, "50ETF");
        etf.bars.add(new int[]{20261224, QuoteBook.raw("2.510"), QuoteBook.raw("2.550"), QuoteBook.raw("2.500"), QuoteBook.raw("2.540")});
        etf.volumes.add(48000000L);
        etf.bars.add(new int[]{20261225, QuoteBook.raw("2.540"), QuoteBook.raw("2.570"), QuoteBook.raw("2.530"), QuoteBook.raw("2.550")});
        etf.volumes.add(52000000L);
        MacsServer.start();
        MacsServer.get().getBook().add(etf);
        // the contracts as quote securities (type 0x7201): each bar at intrinsic value on the ETF's bar + 0.05
        for (Map.Entry<String, Object[]> c : CONTRACTS.entrySet()) {
            Object[] t = c.getValue();
            int strike = (int) Math.round((Double) t[2] * QuoteBook.UNIT);
            QuoteBook.Stock o = new QuoteBook.Stock(c.getKey(), 0x7201, (String) t[0]);
            for (int i = 0; i < etf.bars.size(); i++) {
                int s = etf.bars.get(i)[4];
                int p = Math.max(0, "C".equals(t[1]) ? s - strike : strike - s) + QuoteBook.UNIT / 20;
                o.bars.add(new int[]{etf.bars.get(i)[0], p, p, p, p});
                o.volumes.add(1000L * (i + 1));
            }
            o.option = c.getKey() + "," + UNIT + "," + EXPIRY + "," + strike + "," + t[1] + ",20260128,"
                    + UNDERLYING + t[1] + EXPIRY.substring(2, 6) + "M0" + strike / 10 * 10;
            MacsServer.get().getBook().add(o);
        }
        TradeDesk.register(109, 5017, new TradeDesk.Service() {
            public IDataset answer(IDataset r, TradeDesk d) {
                DefaultDataset ds = table("stock_code", "exe_date", "exp_date", "num_date");
                for (String code : str(r, "vc_code").split(",")) {
                    if (UNDERLYING.equals(code)) {
                        row(ds, code, EXPIRY, EXPIRY, "42");
                    }
                }
                return ds;
            }
        });
        // the option account's holder accounts (OptionAccountInfo 28511, TradeAccountUtils on an option login): per
        // exchange the account trades on, its holder account there (as TradeDesk's: A... Shanghai, 0... Shenzhen) and seat
        reg(28511, new TradeDesk.Service() {
            public IDataset answer(IDataset r, TradeDesk d) throws TradeDesk.Failure {
                TradeDesk.Account a = d.account(r);
                DefaultDataset ds = table("exchange_type", "option_account", "main_flag", "seat_no");
                for (Map.Entry<String, String> seat : a.seats.entrySet()) {
                    row(ds, seat.getKey(), TradeDesk.stockAccount(a, seat.getKey()), "1", seat.getValue());
                }
                return ds;
            }
        });
        // the client's fund accounts by asset kind (ClientAssetQuery 602): the desk's client (client_id is its fund
        // account) trades stocks (0) and options (B) on the one fund account
        reg(602, new TradeDesk.Service() {
            public IDataset answer(IDataset r, TradeDesk d) throws TradeDesk.Failure {
                TradeDesk.Account a = d.account(r);
                DefaultDataset ds = table("client_id", "fund_account", "asset_prop", "main_flag");
                row(ds, a.fundAccount, a.fundAccount, "0", "1");
                row(ds, a.fundAccount, a.fundAccount, "B", "1");
                return ds;
            }
        });
        reg(9123, new TradeDesk.Service() {
            public IDataset answer(IDataset r, TradeDesk d) throws TradeDesk.Failure {
                return holdings(book(d.account(r)));
            }
        });
        reg(9103, new TradeDesk.Service() {
            public IDataset answer(IDataset r, TradeDesk d) throws TradeDesk.Failure {
                String[] s = strategy(str(r, "optcomb_code"));
                DefaultDataset ds = table("enddate_same_flag", "underly_same_flag", "unit_same_flag",
                        "first_option_type", "first_opthold_type", "first_exeprice_num", "first_per_optamount",
                        "second_option_type", "second_opthold_type", "second_exeprice_num", "second_per_optamount");
                row(ds, "1", "1", "1", s[1], s[2], "1", "1", s[3], s[4], "=".equals(s[5]) ? "1" : "2", s[3].length() == 0 ? "" : "1");
                return ds;
            }
        });
        reg(9114, new TradeDesk.Service() {
            public IDataset answer(IDataset r, TradeDesk d) throws TradeDesk.Failure {
                DefaultDataset ds = table("enable_amount");
                row(ds, enable(book(d.account(r)), r));
                return ds;
            }
        });
        reg(9113, new TradeDesk.Service() {
            public IDataset answer(IDataset r, TradeDesk d) throws TradeDesk.Failure {
                return combine(book(d.account(r)), r);
            }
        });
        reg(9160, new TradeDesk.Service() {
            public IDataset answer(IDataset r, TradeDesk d) throws TradeDesk.Failure {
                Book b = book(d.account(r));
                DefaultDataset ds = table("exchange_type", "optcomb_id", "optcomb_code", "optcomb_name", "first_option_code",
                        "first_opthold_type", "second_option_code", "second_opthold_type", "enable_amount");
                // the combinations are of the Shanghai contracts (exchange 1)
                if (str(r, "exchange_type").length() > 0 && !"1".equals(str(r, "exchange_type"))) {
                    return ds;
                }
                synchronized (OptionDesk.class) {
                    for (Combination c : b.combinations) {
                        row(ds, "1", c.id, c.code, STRATEGIES.get(c.code)[0], c.first, c.firstHold, c.second, c.secondHold, c.amount);
                    }
                }
                return ds;
            }
        });
        // the combination holdings pages (1-21-24-1-7-1 / -8-1) ask them in pages, in the custom form
        TradeDesk.registerFormatted(18, 9160, new TradeDesk.Service() {
            public IDataset answer(IDataset r, TradeDesk d) throws TradeDesk.Failure {
                return !FundDesk.paged(r) ? null : GeneralDesk.withTitles(d.handle(18, 9160, r),
                        new String[]{null, "组合编号", null, "组合策略", "第一腿合约", null, "第二腿合约", null, "可用数量"});
            }
        });
        reg(28913, new TradeDesk.Service() {
            public IDataset answer(IDataset r, TradeDesk d) throws TradeDesk.Failure {
                Book b = book(d.account(r));
                long amount = exercisable(b, str(r, "first_option_code"), str(r, "second_option_code"));
                double spread = strike(str(r, "second_option_code")) - strike(str(r, "first_option_code"));
                DefaultDataset ds = table("enable_amount", "exercise_income", "fare");
                row(ds, amount, money(Math.abs(spread) * UNIT * amount), money(2.0 * amount));
                return ds;
            }
        });
        orderServices();
        reg(28911, new TradeDesk.Service() {
            public IDataset answer(IDataset r, TradeDesk d) throws TradeDesk.Failure {
                return exercise(book(d.account(r)), r);
            }
        });
    }

    private static void orderServices() {
        reg(9111, new TradeDesk.Service() {
            public IDataset answer(IDataset r, TradeDesk d) throws TradeDesk.Failure {
                TradeDesk.Account a = d.account(r);
                DefaultDataset ds = table("entrust_no");
                row(ds, order(a, str(r, "stock_account"), str(r, "option_code"), str(r, "entrust_amount"),
                        str(r, "opt_entrust_price"), str(r, "entrust_bs"), str(r, "entrust_oc")));
                return ds;
            }
        });
        // a split order (OptionSplitEntrustActivity): one order per "exchange,account,code,amount,price,bs,oc,
        // covered,prop,0;" part of batch_entrust_info; a part that fails gets entrust_no -1 and its error
        reg(28731, new TradeDesk.Service() {
            public IDataset answer(IDataset r, TradeDesk d) throws TradeDesk.Failure {
                TradeDesk.Account a = d.account(r);
                DefaultDataset ds = table("entrust_no", "entrust_amount", "error_result");
                for (String part : str(r, "batch_entrust_info").split(";")) {
                    String[] f = part.split(",", -1);
                    if (f.length < 7) {
                        continue;
                    }
                    try {
                        row(ds, order(a, f[1], f[2], f[3], f[4], f[5], f[6]), f[3], "");
                    } catch (TradeDesk.Failure e) {
                        row(ds, "-1", f[3], e.getMessage());
                    }
                }
                return ds;
            }
        });
        // a contract's quote (OptionQuoteQuery 395, asked by OptionEntrust when the quote link has none) from the book
        for (int sub : new int[]{18, 103}) {
            TradeDesk.register(sub, 395, new TradeDesk.Service() {
                public IDataset answer(IDataset r, TradeDesk d) throws TradeDesk.Failure {
                    contract(str(r, "option_code"));
                    QuoteBook.Stock o = MacsServer.get().getBook().get(str(r, "option_code"));
                    DefaultDataset ds = table("option_code", "last_price", "open_price", "close_price", "settle_price");
                    row(ds, str(r, "option_code"), price(o.last()), price(o.today()[1]), price(o.prevClose()), price(o.prevClose()));
                    return ds;
                }
            });
        }
        // the contracts of an underlying (or one contract) with their per-order bounds (OptionEntrust: 9100 on subsystem 103)
        TradeDesk.register(103, 9100, new TradeDesk.Service() {
            public IDataset answer(IDataset r, TradeDesk d) {
                String code = str(r, "option_code");
                DefaultDataset ds = table("exchange_type", "stock_code", "option_code", "option_name", "option_type",
                        "exercise_price", "exe_end_date", "limit_high_amount", "limit_low_amount", "mkt_high_amount", "mkt_low_amount");
                for (Map.Entry<String, Object[]> c : CONTRACTS.entrySet()) {
                    if (UNDERLYING.equals(code) || c.getKey().equals(code)) {
                        Object[] t = c.getValue();
                        row(ds, "1", UNDERLYING, c.getKey(), t[0], t[1], String.format(Locale.US, "%.3f", (Double) t[2]),
                                EXPIRY, LIMIT_MAX, "1", MARKET_MAX, "1");
                    }
                }
                return ds;
            }
        });
        // the option withdraw page lists the orders with 9120 (OptionWithdraw.onCreatePacket), the order query is 9131
        for (final int fid : new int[]{9120, 9131}) {
            reg(fid, new TradeDesk.Service() {
                public IDataset answer(IDataset r, TradeDesk d) throws TradeDesk.Failure {
                    TradeDesk.Account a = d.account(r);
                    Book b = book(a);
                    // list replies are read through CodeQueryResponse: its two header rows first (GeneralDesk.list)
                    DefaultDataset ds = GeneralDesk.list(new String[]{"fund_account", "exchange_type", "entrust_no", "option_code",
                            "option_name", "entrust_bs", "entrust_oc", "entrust_amount", "opt_entrust_price", "entrust_status", "option_account"},
                            new String[]{"", "", "委托编号", "合约代码", "合约名称", "买卖", "开平", "委托数量", "委托价格", "状态"});
                    synchronized (OptionDesk.class) {
                        for (String[] o : b.orders) {
                            if (fid == 9131 || "2".equals(o[6])) {
                                row(ds, a.fundAccount, "1", o[0], o[1], CONTRACTS.get(o[1])[0], o[2], o[3], o[4], o[5], o[6], o[7]);
                            }
                        }
                    }
                    return ds;
                }
            });
        }
        reg(9112, new TradeDesk.Service() {
            public IDataset answer(IDataset r, TradeDesk d) throws TradeDesk.Failure {
                Book b = book(d.account(r));
                String no = str(r, "entrust_no");
                synchronized (OptionDesk.class) {
                    for (String[] o : b.orders) {
                        if (o[0].equals(no) && "2".equals(o[6])) {
                            o[6] = "6";
                            DefaultDataset ds = table("entrust_no");
                            row(ds, no);
                            return ds;
                        }
                    }
                }
                throw new TradeDesk.Failure("-77", "委托不存在或不可撤");
            }
        });
    }

    /** The per-order maximum of a limit and of a market order (9100). */
    static final int LIMIT_MAX = 10;
    static final int MARKET_MAX = 5;

    /**
     * Records an open order of a contract and returns its entrust no; its account must be the client's option account
     * on the contract's exchange (the contracts are Shanghai's, 1), as 28511 gives it.
     */
    private static String order(TradeDesk.Account a, String account, String code, String amount, String price, String bs, String oc)
            throws TradeDesk.Failure {
        contract(code);
        if (!TradeDesk.stockAccount(a, "1").equals(account)) {
            throw new TradeDesk.Failure("-78", "期权账号不正确");
        }
        Book b = book(a);
        try {
            if (Long.parseLong(amount) <= 0 || Double.parseDouble(price) <= 0) {
                throw new NumberFormatException();
            }
        } catch (NumberFormatException e) {
            throw new TradeDesk.Failure("-56", "委托价格或数量不正确");
        }
        synchronized (OptionDesk.class) {
            String no = String.valueOf(nextNo++);
            // no option quotes in the stand-in: an order stays open until cancelled
            b.orders.add(new String[]{no, code, bs, oc, amount, price, "2", account});
            return no;
        }
    }

    private static void reg(int fid, TradeDesk.Service s) {
        TradeDesk.register(18, fid, s);
    }

    private static String price(int raw) {
        return String.format(Locale.US, "%.4f", raw / (double) QuoteBook.UNIT);
    }

    private static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    private static String[] strategy(String code) throws TradeDesk.Failure {
        String[] s = STRATEGIES.get(code);
        if (s == null) {
            throw new TradeDesk.Failure("-71", "组合策略不存在");
        }
        return s;
    }

    private static Object[] contract(String code) throws TradeDesk.Failure {
        Object[] c = CONTRACTS.get(code);
        if (c == null) {
            throw new TradeDesk.Failure("-72", "期权合约不存在");
        }
        return c;
    }

    private static double strike(String code) throws TradeDesk.Failure {
        return (Double) contract(code)[2];
    }

    private static synchronized DefaultDataset holdings(Book b) {
        DefaultDataset ds = table("exchange_type", "stock_code", "option_code", "option_name", "option_type", "opthold_type",
                "exercise_date", "exercise_price", "current_amount", "enable_amount", "stock_type");
        for (Map.Entry<String, long[]> e : b.holdings.entrySet()) {
            String[] k = e.getKey().split("/");
            Object[] c = CONTRACTS.get(k[0]);
            row(ds, "1", UNDERLYING, k[0], c[0], c[1], k[1], EXPIRY, String.format(Locale.US, "%.3f", (Double) c[2]),
                    e.getValue()[0], e.getValue()[0] - e.getValue()[1], "ZQ");
        }
        return ds;
    }

    /** Free contracts of a holding (not tied in a combination). */
    private static long free(Book b, String code, String hold) {
        long[] h = b.holdings.get(code + "/" + hold);
        return h == null ? 0 : h[0] - h[1];
    }

    /** The legs must be the strategy's (call/put, opthold type, strike order). */
    private static void checkLegs(String[] s, String first, String firstHold, String second, String secondHold) throws TradeDesk.Failure {
        boolean ok = contract(first)[1].equals(s[1]) && s[2].equals(firstHold);
        if (s[3].length() > 0) {
            double d = strike(second) - strike(first);
            ok = ok && contract(second)[1].equals(s[3]) && s[4].equals(secondHold) && !first.equals(second)
                    && ("=".equals(s[5]) ? d == 0 : d > 0);
        }
        if (!ok) {
            throw new TradeDesk.Failure("-73", "合约不符合组合策略要求");
        }
    }

    private static synchronized Combination combination(Book b, String id) throws TradeDesk.Failure {
        for (Combination c : b.combinations) {
            if (c.id.equals(id)) {
                return c;
            }
        }
        throw new TradeDesk.Failure("-74", "组合持仓不存在");
    }

    private static synchronized long enable(Book b, IDataset r) throws TradeDesk.Failure {
        if ("2".equals(str(r, "comb_bs"))) {
            return combination(b, str(r, "optcomb_id")).amount;
        }
        String[] s = strategy(str(r, "optcomb_code"));
        String first = str(r, "first_option_code");
        String second = str(r, "second_option_code");
        checkLegs(s, first, str(r, "first_opthold_type"), second, str(r, "second_opthold_type"));
        long amount = free(b, first, s[2]);
        return s[3].length() == 0 ? amount : Math.min(amount, free(b, second, s[4]));
    }

    private static synchronized DefaultDataset combine(Book b, IDataset r) throws TradeDesk.Failure {
        long amount;
        try {
            amount = Long.parseLong(str(r, "entrust_amount"));
        } catch (NumberFormatException e) {
            throw new TradeDesk.Failure("-56", "委托数量不正确");
        }
        if (amount <= 0 || amount > enable(b, r)) {
            throw new TradeDesk.Failure("-75", "可用数量不足");
        }
        Combination c;
        if ("2".equals(str(r, "comb_bs"))) {
            c = combination(b, str(r, "optcomb_id"));
            c.amount -= amount;
            if (c.amount == 0) {
                b.combinations.remove(c);
            }
            amount = -amount;
        } else {
            String[] s = strategy(str(r, "optcomb_code"));
            c = new Combination("ZH" + nextNo++, str(r, "optcomb_code"), str(r, "first_option_code"), s[2],
                    s[3].length() == 0 ? "" : str(r, "second_option_code"), s[4]);
            c.amount = amount;
            b.combinations.add(c);
        }
        b.holdings.get(c.first + "/" + c.firstHold)[1] += amount;
        if (c.second.length() > 0) {
            b.holdings.get(c.second + "/" + c.secondHold)[1] += amount;
        }
        DefaultDataset ds = table("entrust_no", "optcomb_id");
        row(ds, nextNo++, c.id);
        return ds;
    }

    /** A long call and a long put on the same underlying and expiry, the call's strike below the put's. */
    private static synchronized long exercisable(Book b, String call, String put) throws TradeDesk.Failure {
        if (!"C".equals(contract(call)[1]) || !"P".equals(contract(put)[1]) || strike(call) >= strike(put)) {
            throw new TradeDesk.Failure("-76", "合约不符合组合行权要求");
        }
        return Math.min(free(b, call, "0"), free(b, put, "0"));
    }

    private static synchronized DefaultDataset exercise(Book b, IDataset r) throws TradeDesk.Failure {
        String call = str(r, "first_option_code");
        String put = str(r, "second_option_code");
        long amount;
        try {
            amount = Long.parseLong(str(r, "entrust_amount"));
        } catch (NumberFormatException e) {
            throw new TradeDesk.Failure("-56", "委托数量不正确");
        }
        if (amount <= 0 || amount > exercisable(b, call, put)) {
            throw new TradeDesk.Failure("-75", "可用数量不足");
        }
        for (String key : new String[]{call + "/0", put + "/0"}) {
            long[] h = b.holdings.get(key);
            h[0] -= amount;
            if (h[0] == 0) {
                b.holdings.remove(key);
            }
        }
        DefaultDataset ds = table("entrust_no");
        row(ds, nextNo++);
        return ds;
    }
}
