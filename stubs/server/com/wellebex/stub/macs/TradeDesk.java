package com.wellebex.stub.macs;

import com.wellebex.armo.t2sdk.dataset.impl.DatasetFactory;
import com.wellebex.armo.t2sdk.dataset.impl.DefaultDataset;
import com.wellebex.armo.t2sdk.interfaces.share.dataset.IDataset;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in's trading and MACS services, answering T2 dataset requests from its own state:
 * accounts with passwords, cash, positions and orders. An order freezes cash (or shares) and is
 * filled at once at the quote's last price when its limit allows; otherwise it stays open until
 * cancelled. Queries answer from this state. Error replies carry error_no/error_info.
 */
public class TradeDesk {
    /** A business failure: its number and text go back to the client. */
    public static class Failure extends Exception {
        public final String errorNo;

        public Failure(String errorNo, String message) {
            super(message);
            this.errorNo = errorNo;
        }
    }

    public static final class Position {
        public final String code;
        public long amount;
        public long frozen;
        public double cost;

        public Position(String code) {
            this.code = code;
        }
    }

    static final class Order {
        final int no;
        final String code;
        final String bs;
        final double price;
        final long amount;
        String status = "2";
        long dealAmount;
        double dealPrice;
        String dealTime = "";
        /** The day (yyyyMMdd) the order was placed. */
        final String day = GeneralDesk.today();

        Order(int no, String code, String bs, double price, long amount) {
            this.no = no;
            this.code = code;
            this.bs = bs;
            this.price = price;
            this.amount = amount;
        }
    }

    public static final class Account {
        public final String fundAccount;
        final String password;
        public final String clientName;
        public double cash;
        public double frozen;
        public final Map<String, Position> positions = new LinkedHashMap<String, Position>();
        final List<Order> orders = new ArrayList<Order>();
        /** The broker's trading seat of each exchange type the account trades on. */
        final Map<String, String> seats = new LinkedHashMap<String, String>();
        /** Suitability batch numbers recorded (28040) and not yet confirmed (28033). */
        final List<String> batches = new ArrayList<String>();
        /** The client's risk level (1 conservative .. 5 aggressive): as opened, then as the last assessment (28340) or setting (240) gave it. */
        String riskLevel = "4";
        /** The reserved information (28009) the client recognises the real counter by. */
        String reservedInfo = "";
        /** The day of the client's risk assessment, which holds for two years. */
        java.util.Date assessed = new java.util.Date();

        Account(String fundAccount, String password, String clientName, double cash) {
            this.fundAccount = fundAccount;
            this.password = password;
            this.clientName = clientName;
            this.cash = cash;
        }
    }

    /** A service another part adds for its own function ids (see register); null leaves the request to the desk. */
    public interface Service {
        IDataset answer(IDataset request, TradeDesk desk) throws Failure;
    }

    private static final Map<String, Service> SERVICES = new LinkedHashMap<String, Service>();

    /** Adds the answer to subsystem/function (used by the parts' own handler classes). */
    public static synchronized void register(int subSystem, int functionId, Service service) {
        SERVICES.put(subSystem + "/" + functionId, service);
    }

    /** The answer a part registered for subsystem/function, or null (lets a later part chain to it). */
    private static final Map<String, Service> FORMATTED = new LinkedHashMap<String, Service>();

    /** Adds a service for the custom-query-tagged form of a request only (null leaves it to the plain answer). */
    public static synchronized void registerFormatted(int subSystem, int functionId, Service service) {
        FORMATTED.put(subSystem + "/" + functionId, service);
    }

    public static synchronized Service service(int subSystem, int functionId) {
        return SERVICES.get(subSystem + "/" + functionId);
    }

    /** Whether a part registered an answer for subsystem/function. */
    public static synchronized boolean isRegistered(int subSystem, int functionId) {
        return SERVICES.containsKey(subSystem + "/" + functionId);
    }

    private final QuoteBook book;

    public QuoteBook getBook() {
        return this.book;
    }
    private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    private final Map<String, Account> sessions = new LinkedHashMap<String, Account>();
    private final List<String> loginLog = new ArrayList<String>();
    /** The latest client release and the lowest release still served (the 300 parameters' version check). */
    public volatile String releasedVersion = "6.4.3.6";
    public volatile String lowestVersion = "6.0.0.0";
    private int nextOrderNo = 1001;
    private int nextSession = 1;

    public TradeDesk(QuoteBook book) {
        this.book = book;
        Account a = new Account("10001", "123456", "张三", 100000.00);
        Position p = new Position("600570");
        p.amount = 1000;
        p.cost = 36.20;
        a.positions.put(p.code, p);
        this.accounts.put(a.fundAccount, a);
        Account b = new Account("10002", "888888", "李四", 50000.00);
        b.riskLevel = "1";
        this.accounts.put(b.fundAccount, b);
        // 10003 was assessed three years ago: its assessment has expired
        Account c = new Account("10003", "666666", "王五", 20000.00);
        java.util.Calendar assessed = java.util.Calendar.getInstance();
        assessed.add(java.util.Calendar.YEAR, -3);
        c.assessed = assessed.getTime();
        this.accounts.put(c.fundAccount, c);
        for (Account x : this.accounts.values()) {
            x.seats.put("1", "38601");
            x.seats.put("2", "397600");
        }
    }

    /** Column titles of the order and deal lists (shown columns only). */
    private static final String[][] TITLES = {{"entrust_no", "委托编号"}, {"stock_code", "证券代码"},
            {"stock_name", "证券名称"}, {"entrust_bs", "买卖方向"}, {"entrust_price", "委托价格"},
            {"entrust_amount", "委托数量"}, {"business_amount", "成交数量"}, {"business_price", "成交价格"},
            {"entrust_status", "委托状态"}, {"business_balance", "成交金额"}};

    /**
     * A custom (formatted) query - the trade link's custom-query tag - of the order and deal lists
     * answers as the general query pages read it (CodeQueryResponse): row 1 the column labels, row 2
     * the labels of the columns to show, then the records.
     */
    public synchronized IDataset handle(int subSystem, int functionId, IDataset req, boolean formatted) throws Failure {
        Service custom;
        synchronized (TradeDesk.class) {
            custom = formatted ? FORMATTED.get(subSystem + "/" + functionId) : null;
        }
        IDataset answer = custom == null ? null : custom.answer(req, this);
        if (answer != null) {
            return answer;
        }
        IDataset plain = handle(subSystem, functionId, req);
        boolean own;
        synchronized (TradeDesk.class) {
            own = !SERVICES.containsKey(subSystem + "/" + functionId);
        }
        if (!formatted || !own || (functionId != 401 && functionId != 402 && functionId != 411 && functionId != 412)) {
            return plain;
        }
        DefaultDataset ds = DatasetFactory.getInstance().createDataset();
        int n = plain.getColumnCount();
        String[] labels = new String[n];
        for (int c = 1; c <= n; c++) {
            ds.addColumn(plain.getColumnName(c));
            labels[c - 1] = "";
            for (String[] t : TITLES) {
                if (t[0].equals(plain.getColumnName(c))) {
                    labels[c - 1] = t[1];
                }
            }
        }
        row(ds, (Object[]) labels);
        row(ds, (Object[]) labels);
        for (int r = 1; r <= plain.getRowCount(); r++) {
            plain.locateLine(r);
            Object[] values = new Object[n];
            for (int c = 1; c <= n; c++) {
                values[c - 1] = plain.getString(c);
                // the records read as shown: the direction by its name
                if ("entrust_bs".equals(plain.getColumnName(c))) {
                    values[c - 1] = BS_NAMES.getOrDefault(plain.getString(c), plain.getString(c));
                }
            }
            row(ds, values);
        }
        return ds;
    }

    private static final Map<String, String> BS_NAMES = new java.util.HashMap<String, String>();

    static {
        BS_NAMES.put("1", "买入");
        BS_NAMES.put("2", "卖出");
    }

    /** Answers one request dataset of the given subsystem and function. */
    public synchronized IDataset handle(int subSystem, int functionId, IDataset req) throws Failure {
        Service service;
        synchronized (TradeDesk.class) {
            service = SERVICES.get(subSystem + "/" + functionId);
        }
        if (service != null) {
            // a service may leave a request to the desk's own answer by returning null
            IDataset answer = service.answer(req, this);
            if (answer != null) {
                return answer;
            }
        }
        if (subSystem == 104) {
            return macs(functionId, req);
        }
        switch (functionId) {
            case 200:
                return login(subSystem, req);
            case 302:
                return order(req);
            case 304:
                return cancel(req);
            case 300:
                return enableAmount(req);
            case 401:
            case 411:
                // 411: history orders, of the days from start_date to end_date
                return orders(req, functionId == 411);
            case 402:
            case 412:
                // 412: history deals, of the days from start_date to end_date
                return deals(req, functionId == 412);
            case 407:
                return holderAccounts(req);
            case 105:
                return stockType(req);
            case 403:
                return positions(req);
            case 405:
                return funds(req);
            case 272:
                return clientRisk(req);
            case 431:
                return eligMatch(req);
            case 710001:
                return sendCode(req);
            case 710002: {
                // the mobile bind query: "1" when a user-centre user has the number
                DefaultDataset ds = table("result");
                row(ds, com.wellebex.stub.http.UserCentreHandlers.isRegistered(str(req, "mobile_tel")) ? "1" : "0");
                return ds;
            }
            case 28040:
                return recordSuitability(req);
            case 28033:
                return confirmSuitability(req);
            case 28009: {
                // the client's reserved information (shown after each login): the new text kept
                Account a = account(req);
                a.reservedInfo = str(req, "reserved_info");
                DefaultDataset ds = table("error_no");
                row(ds, "0");
                return ds;
            }
            default:
                throw unserved(subSystem, functionId);
        }
    }

    /** The reply to a function the stand-in does not serve. */
    static Failure unserved(int subSystem, int functionId) {
        return new Failure("-1", "不支持的业务功能: " + subSystem + "/" + functionId);
    }

    /** SMS codes sent (710001), per number: how many times. */
    private final Map<String, Integer> codesSent = new LinkedHashMap<String, Integer>();

    /** 710001: "sends" a number its SMS code (the one the user centre accepts, UserCentreHandlers.smsCode). */
    private IDataset sendCode(IDataset req) throws Failure {
        String mobile = str(req, "mobile_tel");
        if (!mobile.matches("1\\d{10}")) {
            throw new Failure("-1", "手机号码格式不正确");
        }
        Integer sent = this.codesSent.get(mobile);
        this.codesSent.put(mobile, sent == null ? 1 : sent + 1);
        DefaultDataset ds = table("result");
        row(ds, "验证码已发送至" + mobile.substring(0, 3) + "****" + mobile.substring(7));
        return ds;
    }

    /** Files the MACS file download (104/303) serves: the home resources' images by path. */
    private final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();

    /** 303: a stored file's content by its name (vc_file_name), as the home resource download reads it. */
    private IDataset fileDownload(IDataset req) throws Failure {
        String name = str(req, "vc_file_name");
        if (this.files.isEmpty()) {
            // the home banner images (advertisement "macs://ad/N.png"): one-colour pictures
            int[] colours = {0xD32F2F, 0x1976D2, 0xF59E0B};
            for (int i = 0; i < colours.length; i++) {
                this.files.put("ad/" + (i + 1) + ".png", png(colours[i]));
            }
        }
        byte[] content = this.files.get(name);
        if (content == null) {
            throw new Failure("-1", "文件不存在: " + name);
        }
        DefaultDataset ds = table("vc_file_name");
        ds.addColumn("vc_file_content", 'R');
        ds.appendRow();
        ds.updateString(1, name);
        ds.updateByteArray(2, content);
        return ds;
    }

    private static byte[] png(int rgb) {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 32, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 32; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(image, "png", out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    public static String str(IDataset req, String column) {
        if (req == null || req.findColumn(column) == 0 || req.getRowCount() == 0) {
            return "";
        }
        req.locateLine(1);
        String v = req.getString(column);
        return v == null ? "" : v.trim();
    }

    public static DefaultDataset table(String... columns) {
        DefaultDataset ds = DatasetFactory.getInstance().createDataset();
        for (String c : columns) {
            ds.addColumn(c);
        }
        return ds;
    }

    public static void row(DefaultDataset ds, Object... values) {
        ds.appendRow();
        for (int i = 0; i < values.length; i++) {
            ds.updateString(i + 1, String.valueOf(values[i]));
        }
    }

    private static String money(double v) {
        return String.format(java.util.Locale.US, "%.2f", v);
    }

    /**
     * The login reply's valid_flag of a risk assessment that holds, and of one past its end date: the
     * login, the suitability steps (AdequacyHelper) and the cash, bank and fund screens remind of the
     * assessment while it reads 1 (2: never assessed).
     */
    static final String VALID_ASSESSMENT = "0", EXPIRED_ASSESSMENT = "1";

    private IDataset login(int subSystem, IDataset req) throws Failure {
        String id = str(req, "account_content");
        if (id.length() == 0) {
            id = str(req, "fund_account");
        }
        Account a = this.accounts.get(id);
        if (a == null) {
            throw new Failure("-51", "账号不存在");
        }
        if (!a.password.equals(str(req, "password"))) {
            throw new Failure("-61", "密码错误");
        }
        String session = "S" + (this.nextSession++);
        this.sessions.put(session, a);
        // the client's suitability as the desk answers it (272) for the new session
        DefaultDataset asked = table("SessionNo");
        row(asked, session);
        IDataset risk = clientRisk(asked);
        String today = GeneralDesk.today();
        String end = str(risk, "corp_end_date");
        // valid_flag: the assessment holds until its end date, then it has expired; asset_type 1: the
        // credit counter's (112) assets, none on a PBOX server (a login naming its trade_server; the central
        // counter's logins name none), 0 else; organ_flag 0: the desk's clients are persons; the client's rights
        boolean valid = end.compareTo(today) >= 0;
        String assetType = subSystem == 112 ? "1" : str(req, "trade_server").length() > 0 ? "" : "0";
        DefaultDataset ds = table("client_id", "fund_account", "client_name", "branch_no", "SessionNo", "sys_status", "init_date",
                "login_date", "login_time", "asset_type", "organ_flag", "client_rights", "valid_flag", "corp_risk_level",
                "corp_risklevel_name", "corp_end_date");
        row(ds, a.fundAccount, a.fundAccount, a.clientName, "1", session, "0", today,
                today, new java.text.SimpleDateFormat("HHmmss", java.util.Locale.US).format(new java.util.Date()), assetType,
                "0", ClientInfoDesk.client(a).rights, valid ? VALID_ASSESSMENT : EXPIRED_ASSESSMENT,
                str(risk, "corp_risk_level"), str(risk, "corp_risk_level_name"), end);
        return ds;
    }

    /** Every account of the desk (CreditDesk ranks an account's figures against the others). */
    public synchronized List<Account> accounts() {
        return new ArrayList<Account>(this.accounts.values());
    }

    /** The account a request is for (by SessionNo, or fund_account and password). */
    public Account account(IDataset req) throws Failure {
        Account bySession = this.sessions.get(str(req, "SessionNo"));
        if (bySession != null) {
            return bySession;
        }
        Account a = this.accounts.get(str(req, "fund_account"));
        if (a == null || !a.password.equals(str(req, "password"))) {
            throw new Failure("-20121012", "未登录或会话已失效");
        }
        return a;
    }

    private IDataset order(IDataset req) throws Failure {
        Account a = account(req);
        String code = str(req, "stock_code");
        QuoteBook.Stock s = this.book.get(code);
        if (s == null || s.isIndex()) {
            throw new Failure("-55", "证券代码不存在");
        }
        String bs = str(req, "entrust_bs");
        double price;
        long amount;
        try {
            price = Double.parseDouble(str(req, "entrust_price"));
            amount = Long.parseLong(str(req, "entrust_amount"));
        } catch (NumberFormatException e) {
            throw new Failure("-56", "委托价格或数量不正确");
        }
        if (price <= 0 || amount <= 0) {
            throw new Failure("-56", "委托价格或数量不正确");
        }
        Position p = a.positions.get(code);
        if ("1".equals(bs)) {
            if (amount % 100 != 0) {
                throw new Failure("-57", "买入数量须为100的整数倍");
            }
            if (price * amount > a.cash - a.frozen) {
                throw new Failure("-58", "可用资金不足");
            }
            a.frozen += price * amount;
        } else if ("2".equals(bs)) {
            if (p == null || p.amount - p.frozen < amount) {
                throw new Failure("-59", "可卖数量不足");
            }
            p.frozen += amount;
        } else {
            throw new Failure("-60", "买卖方向不正确");
        }
        Order o = new Order(this.nextOrderNo++, code, bs, price, amount);
        a.orders.add(o);
        tryFill(a, o, s);
        DefaultDataset ds = table("entrust_no", "entrust_status");
        row(ds, o.no, o.status);
        return ds;
    }

    /** Fills an open order at the last price when the limit allows it. */
    private void tryFill(Account a, Order o, QuoteBook.Stock s) {
        double last = s.last() / (double) QuoteBook.UNIT;
        boolean buy = "1".equals(o.bs);
        if (buy ? o.price < last : o.price > last) {
            return;
        }
        Position p = a.positions.get(o.code);
        if (buy) {
            a.frozen -= o.price * o.amount;
            a.cash -= last * o.amount;
            if (p == null) {
                p = new Position(o.code);
                a.positions.put(o.code, p);
            }
            p.cost = (p.cost * p.amount + last * o.amount) / (p.amount + o.amount);
            p.amount += o.amount;
        } else {
            p.frozen -= o.amount;
            p.amount -= o.amount;
            a.cash += last * o.amount;
            if (p.amount == 0) {
                a.positions.remove(o.code);
            }
        }
        o.status = "8";
        o.dealAmount = o.amount;
        o.dealPrice = last;
        o.dealTime = new java.text.SimpleDateFormat("HHmmss").format(new java.util.Date());
        this.book.setLastPrice(o.code, s.last(), o.amount);
    }

    private IDataset cancel(IDataset req) throws Failure {
        Account a = account(req);
        String no = str(req, "entrust_no");
        for (Order o : a.orders) {
            if (String.valueOf(o.no).equals(no)) {
                if (!"2".equals(o.status)) {
                    throw new Failure("-62", "委托已成交或已撤销，不能撤单");
                }
                if ("1".equals(o.bs)) {
                    a.frozen -= o.price * o.amount;
                } else {
                    a.positions.get(o.code).frozen -= o.amount;
                }
                o.status = "6";
                DefaultDataset ds = table("entrust_no", "entrust_status");
                row(ds, o.no, o.status);
                return ds;
            }
        }
        throw new Failure("-63", "委托不存在");
    }

    /** Whether the history (411/412) takes an order of the day: from start_date to end_date (today's lists take all). */
    private static boolean onDays(IDataset req, boolean history, String day) {
        if (!history) {
            return true;
        }
        String from = str(req, "start_date"), to = str(req, "end_date");
        return (from.length() == 0 || day.compareTo(from) >= 0) && (to.length() == 0 || day.compareTo(to) <= 0);
    }

    private IDataset orders(IDataset req, boolean history) throws Failure {
        Account a = account(req);
        DefaultDataset ds = table("entrust_no", "stock_code", "stock_name", "entrust_bs", "entrust_price",
                "entrust_amount", "business_amount", "business_price", "entrust_status", "stock_account");
        boolean openOnly = "1".equals(str(req, "action_in"));
        for (Order o : a.orders) {
            if (openOnly && !"2".equals(o.status) || !onDays(req, history, o.day)) {
                continue;
            }
            QuoteBook.Stock s = this.book.get(o.code);
            row(ds, o.no, o.code, s.name, o.bs, money(o.price), o.amount, o.dealAmount,
                    money(o.dealPrice), o.status, stockAccount(a, s));
        }
        if (onDays(req, history, GeneralDesk.today())) {
            // the ETF orders (FundDesk keeps the day's: today's)
            FundDesk.etfOrderRows(a, ds, openOnly);
        }
        return ds;
    }

    private IDataset deals(IDataset req, boolean history) throws Failure {
        Account a = account(req);
        DefaultDataset ds = table("entrust_no", "stock_code", "stock_name", "entrust_bs", "business_amount",
                "business_price", "business_balance", "date", "business_time", "exchange_type");
        for (Order o : a.orders) {
            QuoteBook.Stock s = this.book.get(o.code);
            if (o.dealAmount > 0 && onDays(req, history, o.day)) {
                row(ds, o.no, o.code, s.name, o.bs, o.dealAmount, money(o.dealPrice),
                        money(o.dealPrice * o.dealAmount), s.today()[0], o.dealTime, exchangeType(s));
            }
        }
        return ds;
    }

    /** The trade exchange type of a code type: HK connect G (0x26xx) / S (0x27xx), share transfer 9 (0x1Cxx). */
    static String macsExchange(int codeType) {
        switch (codeType & 0xFF00) {
            case 0x2600: return "G";
            case 0x2700: return "S";
            case 0x1C00: return "9";
            default: return (codeType & 0xFF00) == 0x1100 ? "1" : "2";
        }
    }

    /** The account's holder account of the stock's exchange (holderAccounts: A... Shanghai, 0... Shenzhen). */
    static String stockAccount(Account a, QuoteBook.Stock s) {
        return stockAccount(a, exchangeType(s));
    }

    /** The account's holder account on the exchange (1 Shanghai, 2 Shenzhen). */
    static String stockAccount(Account a, String exchange) {
        return ("1".equals(exchange) ? "A" : "0") + a.fundAccount;
    }

    /** An order status by the name a list shows: 8 filled, 6 cancelled, else reported. */
    static String statusName(String status) {
        return "8".equals(status) ? "已成" : "6".equals(status) ? "已撤" : "已报";
    }

    private static String exchangeType(QuoteBook.Stock s) {
        return (s.codeInfo.getCodeType() & 0xFF00) == 0x1100 ? "1" : "2";
    }

    private IDataset holderAccounts(IDataset req) throws Failure {
        Account a = account(req);
        DefaultDataset ds = table("exchange_type", "stock_account", "main_flag", "holder_rights", "seat_no");
        // holder_rights "O": the STAR market is open to the account (10001 only); seat_no: the account's seat there
        row(ds, "1", "A" + a.fundAccount, "1", "10001".equals(a.fundAccount) ? "O" : "", a.seats.get("1"));
        row(ds, "2", "0" + a.fundAccount, "1", "", a.seats.get("2"));
        // HK connect (G Shanghai, S Shenzhen) and share transfer (9; rights "i" = preferred shares, HkDesk)
        row(ds, "G", "H" + a.fundAccount, "1", "", a.seats.get("1"));
        row(ds, "S", "H" + a.fundAccount, "1", "", a.seats.get("2"));
        row(ds, "9", "N" + a.fundAccount, "1", "10001".equals(a.fundAccount) ? "i" : "", a.seats.get("2"));
        return ds;
    }

    /** Buyable (cash over price, whole lots) or sellable (the holding's free shares) amount. */
    IDataset enableAmount(IDataset req) throws Failure {
        Account a = account(req);
        String code = str(req, "stock_code");
        QuoteBook.Stock s = this.book.get(code);
        // a fund the quote book does not carry (an ETF): its price is its net value
        FundDesk.Product fund = s == null ? FundDesk.PRODUCTS.get(code) : null;
        if (s == null && fund == null) {
            throw new Failure("-55", "证券代码不存在");
        }
        long amount;
        if ("2".equals(str(req, "entrust_bs"))) {
            Position p = a.positions.get(code);
            amount = p == null ? 0 : p.amount - p.frozen;
        } else {
            double price;
            try {
                price = Double.parseDouble(str(req, "entrust_price"));
            } catch (NumberFormatException e) {
                price = s == null ? fund.nav : s.last() / (double) QuoteBook.UNIT;
            }
            amount = price <= 0 ? 0 : (long) ((a.cash - a.frozen) / price / 100) * 100;
        }
        // the suitability of the stock to the client (the check before an order reads it from this reply):
        // the client's risk level against the stock's, stocks (kind 0) among the client's kinds, a term of any
        // length against a share's or an open fund's, which has no end (no term in days, its term's name)
        int client = Integer.parseInt(riskLevel(a));
        int product = s == null ? Integer.parseInt(fund.riskLevel) : prodRiskLevel(s);
        DefaultDataset ds = table("enable_amount", "enable_flag", "need_video_flag", "need_registe_flag", "instr_batch_no",
                "elig_risk_flag", "elig_investkind_flag", "elig_term_flag", "elig_deficitrate_flag", "corp_risk_level",
                "corp_risk_level_name", "prodrisk_level", "busi_risk_level_name", "prodrisk_level_name", "en_invest_kind", "en_invest_term",
                "invest_type_name", "stock_name", "prod_term", "prod_term_name");
        row(ds, amount, "1", "0", "0", "", client >= product ? "1" : "0", java.util.Arrays.asList(INVEST_KINDS.split(",")).contains("0") ? "1" : "0", "1", "1",
                client, RISK_NAMES[client], product, PROD_RISK_NAMES[product], PROD_RISK_NAMES[product], INVEST_KINDS, "3", s == null ? "基金" : "股票", s == null ? fund.name : s.name,
                "", "无固定期限");
        return ds;
    }

    /** A stock's risk level: bonds and repos (kind 3) 1 (low), STAR market (688) 4 (medium-high), other shares 3 (medium). */
    private static int prodRiskLevel(QuoteBook.Stock s) {
        if ((s.codeInfo.getCodeType() & 0xFF) == 3) {
            return 1;
        }
        return s.codeInfo.getCode().startsWith("688") ? 4 : 3;
    }

    /** The kinds every client may invest in (0 stocks, 1 funds, 2 bonds), as 272 answers them. */
    private static final String INVEST_KINDS = "0,1,2";

    private static final String[] PROD_RISK_NAMES = {"", "低风险", "中低风险", "中风险", "中高风险", "高风险"};

    /** 28040: records the suitability result of an order the client goes on with; a batch number for 28033. */
    private IDataset recordSuitability(IDataset req) throws Failure {
        Account a = account(req);
        String batch = "B" + (this.nextOrderNo++);
        a.batches.add(batch);
        DefaultDataset ds = table("instr_batch_no");
        row(ds, batch);
        return ds;
    }

    /**
     * 28033: the client's confirmation (oper_info) of a recorded batch, or with no batch of an
     * assessment's inform letter (its result, no order); an unknown batch is refused.
     */
    private IDataset confirmSuitability(IDataset req) throws Failure {
        Account a = account(req);
        String batch = str(req, "instr_batch_no");
        if (batch.length() > 0 && !a.batches.remove(batch)) {
            throw new Failure("-64", "适当性指令批号不存在");
        }
        DefaultDataset ds = table("instr_batch_no", "error_no");
        row(ds, batch, "0");
        return ds;
    }

    IDataset stockType(IDataset req) throws Failure {
        QuoteBook.Stock s = this.book.get(str(req, "stock_code"));
        if (s == null) {
            throw new Failure("-55", "证券代码不存在");
        }
        DefaultDataset ds = table("stock_code", "stock_name", "stock_type", "exchange_type");
        // stock_type "e": a STAR market (688) stock
        row(ds, s.codeInfo.getCode(), s.name, s.isIndex() ? "" : s.codeInfo.getCode().startsWith("688") ? "e" : "0", exchangeType(s));
        return ds;
    }

    private IDataset positions(IDataset req) throws Failure {
        Account a = account(req);
        DefaultDataset ds = table("stock_code", "stock_name", "current_amount", "enable_amount", "cost_price",
                "last_price", "market_value", "income_balance", "exchange_type", "stock_account");
        for (Position p : a.positions.values()) {
            QuoteBook.Stock s = this.book.get(p.code);
            double last = s.last() / (double) QuoteBook.UNIT;
            row(ds, p.code, s.name, p.amount, p.amount - p.frozen, money(p.cost), money(last), money(last * p.amount),
                    money((last - p.cost) * p.amount), exchangeType(s), stockAccount(a, s));
        }
        // the share-transfer (exchange 9) holdings, which the HkDesk keeps
        String exchange = str(req, "exchange_type");
        if (exchange.length() == 0 || "9".equals(exchange)) {
            HkDesk.neeqPositions(this, a, ds);
        }
        return ds;
    }

    private IDataset funds(IDataset req) throws Failure {
        Account a = account(req);
        double market = 0;
        for (Position p : a.positions.values()) {
            market += this.book.get(p.code).last() / (double) QuoteBook.UNIT * p.amount;
        }
        DefaultDataset ds = table("money_type", "current_balance", "enable_balance", "fetch_balance", "market_value",
                "asset_balance", "fund_balance");
        row(ds, "0", money(a.cash), money(a.cash - a.frozen), money(a.cash - a.frozen), money(market),
                money(a.cash + market), money(a.cash));
        return ds;
    }

    /** Risk level of the account (1 conservative .. 5 aggressive). */
    static String riskLevel(Account a) {
        return a.riskLevel;
    }

    private static final String[] RISK_NAMES = {"", "保守型", "稳健型", "平衡型", "成长型", "进取型"};

    /** 272: the client's suitability data (not a professional investor; risk level; long term, any kind). */
    private IDataset clientRisk(IDataset req) throws Failure {
        Account a = account(req);
        DefaultDataset ds = table("prof_flag", "min_rank_flag", "corp_risk_level", "corp_risk_level_name",
                "en_invest_term", "en_invest_kind", "corp_begin_date", "corp_end_date");
        // the level holds for two years from the day of the assessment
        java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.US);
        java.util.Calendar end = java.util.Calendar.getInstance();
        end.setTime(a.assessed);
        end.add(java.util.Calendar.YEAR, 2);
        row(ds, "0", "1".equals(riskLevel(a)) ? "1" : "0", riskLevel(a), RISK_NAMES[Integer.parseInt(riskLevel(a))], "3", "0,1,2",
                day.format(a.assessed), day.format(end.getTime()));
        return ds;
    }

    /**
     * 431: the match of the client and a product (a fund, an OTC product or a stock): the client's risk level against the product's,
     * any kind and term. The product's name is under stock_name whatever its kind, as the 300 reply gives it (the suitability
     * notice and the match screen read it there; the screens join fund_name, stock_name and prod_name, so one of them is filled).
     */
    private IDataset eligMatch(IDataset req) throws Failure {
        Account a = account(req);
        int level = Integer.parseInt(riskLevel(a));
        String code = str(req, "fund_code").length() > 0 ? str(req, "fund_code")
                : str(req, "prod_code").length() > 0 ? str(req, "prod_code") : str(req, "stock_code");
        FundDesk.Product fund = FundDesk.PRODUCTS.get(code);
        QuoteBook.Stock s = fund == null ? this.book.get(code) : null;
        if (fund == null && s == null) {
            throw new Failure("-55", "产品代码不存在");
        }
        int product = fund != null ? Integer.parseInt(fund.riskLevel) : prodRiskLevel(s);
        String name = fund != null ? fund.name : s.name;
        DefaultDataset ds = table("elig_risk_flag", "elig_term_flag", "elig_investkind_flag", "corp_risk_level",
                "corp_risk_level_name", "prodrisk_level", "prodrisk_level_name", "prod_term", "en_invest_term", "en_invest_kind",
                "invest_type_name", "fund_code", "enable_flag", "need_video_flag", "elig_deficitrate_flag", "instr_batch_no",
                "fund_name", "prod_name", "stock_name");
        // the batch number the client's signing of the result (28033) confirms
        String batch = "B" + (this.nextOrderNo++);
        a.batches.add(batch);
        row(ds, level >= product ? "1" : "0", "1", "1", level, RISK_NAMES[level], product, PROD_RISK_NAMES[product], "2", "3", INVEST_KINDS,
                fund != null ? "基金" : "股票", code, "1", "0", "1", batch, "", "", name);
        return ds;
    }

    /** MACS subsystem 104: client version, site name, markers, login log, stock search. */
    private IDataset macs(int functionId, IDataset req) throws Failure {
        switch (functionId) {
            case 300: {
                DefaultDataset ds = table("key", "value", "group", "enable");
                row(ds, "clientVersion", str(req, "clientVersion").length() > 0 ? str(req, "clientVersion") : "6.4.3.6", "version", "1");
                // the client releases: the latest (offered to older clients) and the lowest still served
                // (older clients must update), and where the latest package lies
                row(ds, "c_update_sug_ver", this.releasedVersion, "version", "1");
                row(ds, "c_update_force_ver", this.lowestVersion, "version", "1");
                row(ds, "c_update_url", com.wellebex.stub.http.HttpStandIn.baseUrl() + "/pkg/winner-" + this.releasedVersion + ".apk", "version", "1");
                row(ds, "privacy_policy", "请阅读《隐私协议》与《服务协议》,同意后开始使用。", "privacy", "1");
                row(ds, "privacy_policy_keyword", "《隐私协议》;《服务协议》", "privacy", "1");
                // the help centre's home page (PageOpener helpCenter, page 1-19)
                row(ds, "help_support", com.wellebex.stub.http.HttpStandIn.baseUrl() + "/help/index.html", "help", "1");
                // the home banner (AdvertiseWidget, HomeResourceManager's form 0): page|image|address|title, images by 303
                String web = com.wellebex.stub.http.HttpStandIn.baseUrl();
                row(ds, "advertisement", "0,1|macs://ad/1.png|" + web + "/quote/web/ipo_calendar|新股日历,1|macs://ad/2.png|"
                        + web + "/quote/web/market_info|市场资讯,1|macs://ad/3.png|" + web + "/help/index.html|帮助中心", "home", "1");
                // the STAR/CDR check on (CdrUserHelper): refusals offer the risk disclosure, signed after 10 s
                row(ds, "is_support_cdr_trade", "0", "trade", "1");
                row(ds, "cdr_auth_open_channel", "0", "trade", "1");
                row(ds, "eligbility_protocol_company_and_freezetime", "time=10", "trade", "1");
                // the broker's texts: the CDR/innovative-enterprise risk disclosures (addresses) and the
                // suitability notices ({..} filled by the screens)
                row(ds, "protocol_cdr", com.wellebex.stub.http.HttpStandIn.baseUrl() + "/trade/protocol/cdr", "trade", "1");
                row(ds, "protocol_eis", com.wellebex.stub.http.HttpStandIn.baseUrl() + "/trade/protocol/eis", "trade", "1");
                row(ds, "appropriateness_principle_result_confirm", "适当性评估结果确认书：您的风险承受能力等级为{corp_risk_level_name}，{stock_name}的风险等级为{prodrisk_level_name}，匹配结果：{match_result}。", "trade", "1");
                row(ds, "appropriateness_principle_waring_confirm", "产品或服务不适当警示：{stock_name}的风险等级为{prodrisk_level_name}，与您的风险承受能力等级{corp_risk_level_name}{risk_level_match_result}", "trade", "1");
                row(ds, "appropriateness_principle_inform_confirm", "投资者风险承受能力评估结果告知函：您的评估得分为{score}分，风险承受能力等级为{question_risk_level_name}。", "trade", "1");
                row(ds, "appropriateness_principle_result_confirm_zszq", "适当性评估结果确认书：{user_name}（{user_account}）的风险承受能力等级为{corp_risk_level_name}，{stock_name}的风险等级为{prodrisk_level_name}。<br/>{user_match_result}", "trade", "1");
                row(ds, "appropriateness_principle_waring_result_confirm", "产品或服务不适当警示及投资者确认书：{user_name}（{user_account}）拟投资{stock_name}：<br/>{user_match_result}", "trade", "1");
                row(ds, "appropriateness_principle_waring_confirm_zszq", "产品不适当警示书：{user_name}（{user_account}）拟投资{stock_name}：<br/>{user_match_result}", "trade", "1");
                // the broker's option cloud indicators on (an option's detail page asks its Greeks, /quote/v1/real)
                row(ds, "is_show_option_cloud_zhibiao", "1", "quote", "1");
                return ds;
            }
            case 232: {
                DefaultDataset ds = table("site_name");
                row(ds, "MACS本地站点");
                return ds;
            }
            case 654: {
                DefaultDataset ds = table("marker", "marker_name", "code_num", "markets");
                int n = 0;
                for (QuoteBook.Stock s : this.book.all()) {
                    if (!s.isIndex()) {
                        n++;
                    }
                }
                row(ds, "1", "A股", n, "4353,4609,4614");
                // the NEEQ layers (ShareTransferPage2: 创新层 0x20000, 基础层 0x10000), market-making and auction markets
                int neeq = 0;
                for (QuoteBook.Stock s : this.book.all()) {
                    neeq += (s.codeInfo.getCodeType() & 0xFF00) == 0x1C00 ? 1 : 0;
                }
                row(ds, "131072", "创新层", neeq, "7174,7176");
                row(ds, "65536", "基础层", neeq, "7174,7176");
                return ds;
            }
            case 229:
                this.loginLog.add(str(req, "vc_account"));
                return table("error_info");
            case 200:
            case 217: {
                String key = str(req, "code");
                if (key.length() == 0) {
                    key = str(req, "stock_code");
                }
                DefaultDataset ds = table("stock_code", "stock_name", "stock_type", "exchange_type");
                for (QuoteBook.Stock s : this.book.all()) {
                    if (key.length() > 0 && (s.codeInfo.getCode().startsWith(key) || s.name.contains(key)
                            || s.pinyin.startsWith(key.toUpperCase()))) {
                        row(ds, s.codeInfo.getCode(), s.name, s.codeInfo.getCodeType(), macsExchange(s.codeInfo.getCodeType()));
                    }
                }
                if (ds.getRowCount() == 0) {
                    // no match: one row with an empty name, which the keyboard's search and the code fields read as none
                    row(ds, key, "", 0, "");
                }
                return ds;
            }
            case 303:
                return fileDownload(req);
            default:
                throw unserved(104, functionId);
        }
    }

    /** Login log entries recorded (function 104/229). */
    public synchronized List<String> getLoginLog() {
        return new ArrayList<String>(this.loginLog);
    }
}
