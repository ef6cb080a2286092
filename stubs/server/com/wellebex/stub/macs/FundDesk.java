package com.wellebex.stub.macs;

import static com.wellebex.stub.macs.TradeDesk.row;
import static com.wellebex.stub.macs.TradeDesk.str;
import static com.wellebex.stub.macs.TradeDesk.table;

import com.wellebex.armo.t2sdk.dataset.impl.DefaultDataset;
import com.wellebex.armo.t2sdk.interfaces.share.dataset.IDataset;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The stand-in's wealth services (subsystem 103), part of the MACS stand-in: off-exchange funds
 * and their fixed investment, ETF and LOF orders, STAR after-hours orders, OTC wealth products and
 * the cash product. It answers from its own state kept per TradeDesk account: the account's cash
 * pays for and receives every order, holdings and orders are recorded here.
 */
public final class FundDesk {

    /** One fund or wealth product the stand-in offers. */
    static final class Product {
        final String code;
        final String name;
        final String company;
        final double nav;
        final String riskLevel;
        final String riskName;

        Product(String code, String name, String company, double nav, String riskLevel, String riskName) {
            this.code = code;
            this.name = name;
            this.company = company;
            this.nav = nav;
            this.riskLevel = riskLevel;
            this.riskName = riskName;
        }
    }

    /** An order on a fund or product: the cash or shares it moved, undone by a cancel. */
    static final class FundOrder {
        final int no;
        final int functionId;
        final Product product;
        final double balance;
        final double shares;
        String status = "2";

        FundOrder(int no, int functionId, Product product, double balance, double shares) {
            this.no = no;
            this.functionId = functionId;
            this.product = product;
            this.balance = balance;
            this.shares = shares;
        }
    }

    /** A fixed-investment plan. */
    static final class Plan {
        final int allotNo;
        final Product product;
        String balance;
        String payDate;
        String endDate;
        /** OTC plans: pay cycle unit (0 month, 1 week) and rate (1 every, 2 every other). */
        String cycleUnit = "0";
        String cycleRate = "1";
        /** OTC plans: term type (0 by end date, 2 by times), the most times and amount, as set. */
        String rationType = "0";
        String maxTimes = "0";
        String maxBalance = "0";

        Plan(int allotNo, Product product) {
            this.allotNo = allotNo;
            this.product = product;
        }
    }

    /** What the stand-in keeps for one account. */
    static final class Book {
        final Map<String, Double> shares = new LinkedHashMap<String, Double>();
        final Map<String, String> dividend = new LinkedHashMap<String, String>();
        final List<FundOrder> orders = new ArrayList<FundOrder>();
        final List<Plan> plans = new ArrayList<Plan>();
        final List<String> fundAccounts = new ArrayList<String>();
        String walletQuota = "0.00";
        String walletStatus = "1";
        /** Signed e-contracts: fund code to contract number. */
        final Map<String, String> contracts = new LinkedHashMap<String, String>();
    }

    static final Map<String, Product> PRODUCTS = new LinkedHashMap<String, Product>();
    /** Structured funds: the parent's code to its A and B shares (one parent share splits 1:1). */
    static final Map<String, String[]> FAMILIES = new LinkedHashMap<String, String[]>();

    static {
        add(new Product("000001", "华夏成长混合", "98", 1.2500, "3", "中风险"));
        add(new Product("110022", "易方达消费行业", "99", 2.0000, "4", "中高风险"));
        add(new Product("000198", "天弘余额宝货币", "97", 1.0000, "1", "低风险"));
        add(new Product("510050", "上证50ETF", "98", 2.5000, "3", "中风险"));
        add(new Product("160106", "南方高增长LOF", "99", 1.5000, "3", "中风险"));
        add(new Product("SX0001", "稳健理财1号", "CZ", 1.0000, "2", "中低风险"));
        add(new Product("B00001", "银行理财1号", "BK", 1.0000, "2", "中低风险"));
        add(new Product("XT0001", "信托稳盈1号", "XT", 1.0000, "3", "中风险")); // a trust-type product (8100/8111)
        add(new Product("ZG0001", "集合资管1号", "ZG", 1.0000, "3", "中风险")); // qualified investors only (QualifiedInvestorDesk)
        add(new Product("161718", "分级母基金LOF", "99", 1.0000, "3", "中风险"));
        add(new Product("150201", "分级A", "99", 1.0000, "2", "中低风险"));
        add(new Product("150202", "分级B", "99", 1.0000, "5", "高风险"));
        // the cash product whose signing, money and shares OtherDesk keeps (7470/7472/7473)
        add(new Product(OtherDesk.CASH_FUND, "信金保货币A", OtherDesk.CASH_COMPANY, 1.0000, "1", "低风险"));
        FAMILIES.put("161718", new String[]{"150201", "150202"});
    }


    /** Yearly yield in percent of the wealth products that have their own (the others 4.2). */
    static final Map<String, Double> YIELDS = new LinkedHashMap<String, Double>();
    /** The TAs whose products are bought under an electronic contract (econtract_flag 1). */
    static final List<String> CONTRACTED = new ArrayList<String>();

    static {
        YIELDS.put("SX0001", 3.80); // as the wealth store (SxHandlers) shows it
        CONTRACTED.add("CZ");
    }

    private static void add(Product p) {
        PRODUCTS.put(p.code, p);
    }

    private static final Map<TradeDesk.Account, Book> BOOKS = new IdentityHashMap<TradeDesk.Account, Book>();
    private static int nextNo = 5001;

    private FundDesk() {
    }

    static synchronized Book book(TradeDesk.Account a) {
        Book b = BOOKS.get(a);
        if (b == null) {
            b = new Book();
            b.fundAccounts.add("98");
            if ("10001".equals(a.fundAccount)) {
                // the first test account holds a bank wealth product from an earlier day
                b.shares.put("B00001", 10000.0);
            }
            BOOKS.put(a, b);
        }
        return b;
    }

    private static boolean installed;

    /** Registers the wealth services with the TradeDesk (subsystem 103); once per JVM. */
    public static synchronized void install() {
        if (installed) {
            return;
        }
        installed = true;
        for (final int fid : new int[]{7413, 10400, 10300}) {
            TradeDesk.register(103, fid, new TradeDesk.Service() {
                @Override
                public IDataset answer(IDataset req, TradeDesk desk) {
                    return productInfo(req, fid);
                }
            });
        }
        for (final int fid : new int[]{7401, 7402, 10411, 10412, 10311, 10312}) {
            TradeDesk.register(103, fid, new TradeDesk.Service() {
                @Override
                public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                    return buy(desk.account(req), fid, req);
                }
            });
        }
        for (final int fid : new int[]{7403, 10413, 10313, 7473}) {
            TradeDesk.register(103, fid, new TradeDesk.Service() {
                @Override
                public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                    return sell(desk.account(req), fid, req);
                }
            });
        }
        for (final int fid : new int[]{7411, 10451, 10351, 7472}) {
            TradeDesk.register(103, fid, new TradeDesk.Service() {
                @Override
                public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                    return holdings(desk.account(req), req, fid);
                }
            });
        }
        // the OTC money list (1-21-21-1-6) asks the holdings in the custom form
        TradeDesk.registerFormatted(103, 10451, new TradeDesk.Service() {
            @Override
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                return titled(holdings(desk.account(req), req, 10451), "产品代码", "产品名称", "登记机构", "资金账号", "当前份额", "可用份额", "净值", "市值");
            }
        });
        // the bank products' share page (1-21-21-3-6) asks the holdings in the custom form, a tab per money type
        TradeDesk.registerFormatted(103, 10351, new TradeDesk.Service() {
            @Override
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                return titled(holdings(desk.account(req), req, 10351), "产品代码", "产品名称", "登记机构", "资金账号", "当前份额", "可用份额", "净值", "市值");
            }
        });
        // 10355: the bank products' orders from begin_date to end_date (1-21-21-3-11); the desk's orders are all of today
        TradeDesk.register(103, 10355, new TradeDesk.Service() {
            @Override
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                return bankOrders(desk.account(req), str(req, "begin_date"), str(req, "end_date"));
            }
        });
        // the bank products' list (1-21-21-3-2) asks 10300 in the custom form: the bank products alone
        TradeDesk.registerFormatted(103, 10300, new TradeDesk.Service() {
            @Override
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                DefaultDataset ds = table("prod_code", "prod_name", "prodta_no", "prod_yield", "prod_date", "prodrisk_level", "nav");
                for (Product p : PRODUCTS.values()) {
                    if ("BK".equals(p.company) && (str(req, "prod_code").length() == 0 || str(req, "prod_code").equals(p.code))) {
                        row(ds, p.code, p.name, p.company, String.format(Locale.US, "%.3f", YIELDS.containsKey(p.code) ? YIELDS.get(p.code) : 4.2),
                                "20271231", p.riskLevel, nav(p));
                    }
                }
                return titled(ds, "产品代码", "产品名称", "登记机构", "预期年化收益率(%)", "到期日", "风险等级", "净值");
            }
        });
        // 10350: the account's product account at a TA (prod_code, 1-21-21-5-4), blank when it opened none there
        // and holds none of the TA's products
        TradeDesk.register(103, 10350, new TradeDesk.Service() {
            @Override
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                TradeDesk.Account a = desk.account(req);
                Book b = book(a);
                String ta = str(req, "prod_code");
                boolean has = b.fundAccounts.contains(ta);
                for (String code : b.shares.keySet()) {
                    has |= PRODUCTS.get(code).company.equals(ta);
                }
                DefaultDataset ds = table("entrust_no", "prodta_no");
                row(ds, has ? ta + a.fundAccount : "", ta);
                return ds;
            }
        });
        // 10353 / 10354: the bank products' day orders (1-21-21-3-10) and their order history (1-21-21-3-13)
        for (final int fid : new int[]{10353, 10354}) {
            TradeDesk.register(103, fid, new TradeDesk.Service() {
                @Override
                public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                    return fid == 10353 ? bankOrders(desk.account(req), "", "99999999")
                            : bankOrders(desk.account(req), str(req, "begin_date"), str(req, "end_date"));
                }
            });
        }
        // 10356: the bank products' deal history (1-21-21-3-12)
        TradeDesk.register(103, 10356, new TradeDesk.Service() {
            @Override
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                return history(dayDeals(desk.account(req), 10352), req);
            }
        });
        // 10453: the OTC day's orders (1-21-21-1-9), cancelled ones too
        TradeDesk.register(103, 10453, new TradeDesk.Service() {
            @Override
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                return dayOrders(desk.account(req));
            }
        });
        // 10454: the OTC day's deals (1-21-21-1-10): the orders not cancelled, their shares already booked
        TradeDesk.register(103, 10454, new TradeDesk.Service() {
            @Override
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                return dayDeals(desk.account(req), 10454);
            }
        });
        // 10422 / 10424: the OTC order histories (1-21-21-1-11 / -14), 10423 / 10425: the deal history and the
        // delivery statement (-12 / -13): the day's orders / deals, dated today, when the range takes in today
        for (final int fid : new int[]{10422, 10423, 10424, 10425}) {
            TradeDesk.register(103, fid, new TradeDesk.Service() {
                @Override
                public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                    TradeDesk.Account a = desk.account(req);
                    return history(fid == 10422 || fid == 10424 ? dayOrders(a) : dayDeals(a, 10454), req);
                }
            });
        }
        // 7630: the after-hours cancel list (FundPanHouWithdrawActivity), cancelled by 7607
        for (final int fid : new int[]{7410, 10452, 10352, 7630}) {
            TradeDesk.register(103, fid, new TradeDesk.Service() {
                @Override
                public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                    return fundOrders(desk.account(req), fid);
                }
            });
        }
        // 7711 / 28430: the ETF purchase / redemption cancels (SSCCActivity)
        // 10414: the OTC subscription/purchase cancel by allot_no (SecuritiesPRWithdraw)
        // 10314: the bank product cancel by allot_no (1-21-21-3-9, OTCBankWithdraw)
        for (int fid : new int[]{7404, 10493, 7711, 28430, 10414, 7607, 10314}) {
            TradeDesk.register(103, fid, new TradeDesk.Service() {
                @Override
                public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                    return cancel(desk.account(req), req);
                }
            });
        }
        TradeDesk.register(103, 7406, new TradeDesk.Service() {
            @Override
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                return dividend(desk.account(req), req);
            }
        });
        // 7423: may the account buy the fund? "1" when its risk level reaches the fund's, else "0"
        TradeDesk.register(103, 7423, new TradeDesk.Service() {
            @Override
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                Product p = product(req);
                boolean fits = Integer.parseInt(TradeDesk.riskLevel(desk.account(req))) >= Integer.parseInt(p.riskLevel);
                DefaultDataset ds = table("enable_flag", "risk_flag", "fund_risklevel", "fund_risklevel_name");
                row(ds, fits ? "1" : "0", fits ? "1" : "0", p.riskLevel, p.riskName);
                return ds;
            }
        });
        TradeDesk.register(103, 7417, new TradeDesk.Service() {
            @Override
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                return fundAccounts(desk.account(req));
            }
        });
        TradeDesk.register(103, 7414, new TradeDesk.Service() {
            @Override
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                return companyAccount(desk.account(req), str(req, "fund_company"));
            }
        });
        // the same under CodeQueryResponse's two header rows, as the pages that ask it in the custom form read it
        TradeDesk.registerFormatted(103, 7414, new TradeDesk.Service() {
            @Override
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                return titled(companyAccount(desk.account(req), str(req, "fund_company")), "基金公司", "基金账号", "交易账号", "状态");
            }
        });
        TradeDesk.register(103, 7418, new TradeDesk.Service() {
            @Override
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                return openFundAccount(desk.account(req), req);
            }
        });
        // 7421: the fund account opening of the e-contract screen (1-21-15-7), at fund_company
        TradeDesk.register(103, 7421, new TradeDesk.Service() {
            @Override
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                if (str(req, "fund_company").length() == 0 || str(req, "id_no").length() == 0) {
                    throw new TradeDesk.Failure("-77", str(req, "id_no").length() == 0 ? "证件号码不能为空" : "基金公司不能为空");
                }
                return openFundAccount(desk.account(req), req);
            }
        });
        TradeDesk.register(103, 7431, new TradeDesk.Service() {
            @Override
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                return plans(desk.account(req));
            }
        });
        // 100: the counter's date, the start date of a fixed-investment plan (FundFixedInvestEntrustView)
        TradeDesk.register(112, 100, new TradeDesk.Service() {
            @Override
            public IDataset answer(IDataset req, TradeDesk desk) {
                DefaultDataset ds = table("curr_date");
                row(ds, GeneralDesk.today());
                return ds;
            }
        });
        for (final int fid : new int[]{7432, 7433}) {
            TradeDesk.register(103, fid, new TradeDesk.Service() {
                @Override
                public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                    return savePlan(desk.account(req), fid, req);
                }
            });
        }
        // the OTC automatic investment plans (AIPRationtimePresenter): add, change, delete, query
        for (final int fid : new int[]{10650, 10651}) {
            TradeDesk.register(103, fid, new TradeDesk.Service() {
                @Override
                public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                    IDataset ds = savePlan(desk.account(req), fid == 10651 ? 7433 : 7432, aipRequest(req));
                    Plan plan = plan(book(desk.account(req)), str(ds, "allotno"));
                    plan.cycleUnit = str(req, "pay_cycle_unit").length() > 0 ? str(req, "pay_cycle_unit") : "0";
                    plan.cycleRate = str(req, "pay_cycle_rate").length() > 0 ? str(req, "pay_cycle_rate") : "1";
                    plan.rationType = str(req, "ration_type").length() > 0 ? str(req, "ration_type") : "0";
                    plan.maxTimes = str(req, "max_ration_times").length() > 0 ? str(req, "max_ration_times") : "0";
                    plan.maxBalance = str(req, "max_ration_balance").length() > 0 ? str(req, "max_ration_balance") : "0";
                    return ds;
                }
            });
        }
        TradeDesk.register(103, 10652, new TradeDesk.Service() {
            @Override
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                return cancelPlan(desk.account(req), aipRequest(req));
            }
        });
        TradeDesk.register(103, 10653, new TradeDesk.Service() {
            @Override
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                return aipPlans(desk.account(req), str(req, "prod_code"));
            }
        });
        TradeDesk.register(103, 10610, new TradeDesk.Service() {
            @Override
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                Product p = product(req);
                DefaultDataset ds = table("prod_type", "prodta_no", "prod_code", "prod_name", "prodcompany_name",
                        "econtract_flag", "econtract_content", "prodrisk_level", "prodcode_type", "max_pdshare",
                        "min_perfapp_balance", "min_share2", "min_orgfapp_balance", "org_lowlimit_balance2");
                row(ds, "1", p.company, p.code, p.name, p.company + "基金管理公司", "0", "", p.riskLevel, "1",
                        "1000000.00", "100.00", "10.00", "1000.00", "100.00");
                return ds;
            }
        });
        TradeDesk.register(103, 7434, new TradeDesk.Service() {
            @Override
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                return cancelPlan(desk.account(req), req);
            }
        });
        for (final int fid : new int[]{7709, 7710}) {
            TradeDesk.register(103, fid, new TradeDesk.Service() {
                @Override
                public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                    return etf(desk.account(req), fid, req);
                }
            });
        }
        TradeDesk.register(103, 7752, new TradeDesk.Service() {
            @Override
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                return etfHistory(desk.account(req), req);
            }
        });
        // ETF subscription at the offering price (302, entrust_prop 3, an ETF of this desk): pays amount * price
        final TradeDesk.Service order = TradeDesk.service(103, 302);
        TradeDesk.register(103, 302, new TradeDesk.Service() {
            @Override
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                if (!"3".equals(str(req, "entrust_prop")) || !PRODUCTS.containsKey(str(req, "stock_code"))) {
                    return order == null ? null : order.answer(req, desk);
                }
                return etf(desk.account(req), 7709, req);
            }
        });
        // quick take cash (7488): the cash product's shares OtherDesk keeps become cash at once (1.00 a share)
        TradeDesk.register(103, 7488, new TradeDesk.Service() {
            @Override
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                TradeDesk.Account a = desk.account(req);
                double amount = number(req, "amount");
                synchronized (OtherDesk.class) {
                    OtherDesk.Book b = OtherDesk.book(a);
                    if (amount <= 0 || amount > b.fundShares + 1e-9) {
                        throw new TradeDesk.Failure("-60", "可取现份额不足");
                    }
                    b.fundShares -= amount;
                    a.cash += amount;
                }
                DefaultDataset ds = table("entrust_no");
                row(ds, nextNo++);
                return ds;
            }
        });
        // trust-type products (8100, prod_code optional) and their subscription (8111): the money buys units at the net value
        final TradeDesk.Service trusts = new TradeDesk.Service() {
            @Override
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                DefaultDataset ds = table("prod_code", "prod_name", "prodta_no", "prod_end_date", "prodpre_ratio", "prod_status");
                for (Product p : PRODUCTS.values()) {
                    if ("XT".equals(p.company) && (str(req, "prod_code").length() == 0 || str(req, "prod_code").equals(p.code))) {
                        row(ds, p.code, p.name, p.company, "20271231", "6.50", "0");
                    }
                }
                return ds;
            }
        };
        TradeDesk.register(103, 8100, trusts);
        // the trust products' list (1-21-21-2-2) asks them in the custom form
        TradeDesk.registerFormatted(103, 8100, new TradeDesk.Service() {
            @Override
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                return titled(trusts.answer(req, desk), "产品代码", "产品名称", "登记机构", "到期日", "预期收益率(%)", "产品状态");
            }
        });
        // 8120: the trust TA account opening (1-21-21-2-1) at prodta_no
        TradeDesk.register(103, 8120, new TradeDesk.Service() {
            @Override
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                String ta = str(req, "prodta_no");
                if (ta.length() == 0) {
                    throw new TradeDesk.Failure("-91", "TA编号不能为空");
                }
                List<String> accounts = book(desk.account(req)).fundAccounts;
                if (!accounts.contains(ta)) {
                    accounts.add(ta);
                }
                DefaultDataset ds = table("serial_no", "prodta_no");
                row(ds, nextNo++, ta);
                return ds;
            }
        });
        // the trust orders open to cancel (8152, 1-21-21-2-5, cancelled by 10414) and their deliveries (8901, 1-21-21-2-4)
        TradeDesk.register(103, 8152, new TradeDesk.Service() {
            @Override
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                return fundOrders(desk.account(req), 8152);
            }
        });
        TradeDesk.register(103, 8901, new TradeDesk.Service() {
            @Override
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                return dayDeals(desk.account(req), 8901);
            }
        });
        TradeDesk.register(103, 8111, new TradeDesk.Service() {
            @Override
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                TradeDesk.Account a = desk.account(req);
                Product p = PRODUCTS.get(str(req, "prod_code"));
                double money = number(req, "entrust_balance");
                if (p == null || !"XT".equals(p.company)) {
                    throw new TradeDesk.Failure("-61", "信托产品不存在");
                }
                if (money <= 0 || money > a.cash - a.frozen) {
                    throw new TradeDesk.Failure("-58", money <= 0 ? "认购金额不正确" : "可用资金不足");
                }
                Book b = book(a);
                a.cash -= money;
                b.shares.put(p.code, share(b, p.code) + money / p.nav);
                FundOrder o = new FundOrder(nextNo++, 8111, p, money, money / p.nav);
                b.orders.add(o);
                DefaultDataset ds = table("serial_no");
                row(ds, o.no);
                return ds;
            }
        });
        // ETF cash subscription (9835): entrust_amount is the money, units at the net value
        TradeDesk.register(103, 9835, new TradeDesk.Service() {
            @Override
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                return etfCash(desk.account(req), req);
            }
        });
        // ETF share swap (9837): component shares handed in at their last price for ETF units
        TradeDesk.register(103, 9837, new TradeDesk.Service() {
            @Override
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                return etfSwap(desk, desk.account(req), req);
            }
        });
        for (final int fid : new int[]{9838, 9836}) {
            TradeDesk.register(103, fid, new TradeDesk.Service() {
                @Override
                public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                    return etfOrders(desk.account(req), fid == 9838 ? 7709 : 7710);
                }
            });
        }
        TradeDesk.register(103, 28901, new TradeDesk.Service() {
            @Override
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                return lof(desk.account(req), req);
            }
        });
        TradeDesk.register(103, 28903, new TradeDesk.Service() {
            @Override
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                return lofOrders(desk.account(req));
            }
        });
        TradeDesk.register(103, 7800, new TradeDesk.Service() {
            @Override
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                Product p = product(req);
                Book b = book(desk.account(req));
                DefaultDataset ds = table("stock_code", "split_amount", "merge_amount");
                row(ds, p.code, amount(share(b, p.code)), amount(FAMILIES.containsKey(p.code) ? mergeable(b, p.code) : 0));
                return ds;
            }
        });
        // the custom-tagged holdings list without a code (LofModel.queryHoldings, read as CodeQueryResponse)
        TradeDesk.registerFormatted(103, 403, new TradeDesk.Service() {
            @Override
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                return str(req, "stock_code").length() > 0 ? null : holdList(desk.account(req), desk.handle(103, 403, req));
            }
        });
        // the paged lists (a page size of the screen's own, not the link's 1000 default: the
        // fixed-investment list and detail) read as CodeQueryResponse
        TradeDesk.registerFormatted(103, 7413, new TradeDesk.Service() {
            @Override
            public IDataset answer(IDataset req, TradeDesk desk) {
                if (paged(req) && "m".equals(str(req, "ofund_type"))) {
                    // the money funds' earning rates (the cash product's earning rate page, 1-21-17-19)
                    return titled(moneyFundYields(), "基金代码", "基金名称", "七日年化(%)", "万份收益(元)");
                }
                return !paged(req) ? null : titled(productInfo(req, 7413), "基金代码", "基金名称", "基金公司", "净值");
            }
        });
        // the OTC product lists (1-21-21-1-2, the order pages' lists) ask every product in the custom form: code, name,
        // TA, net value, status and charge type by name, then the product reply's columns
        TradeDesk.registerFormatted(103, 10400, new TradeDesk.Service() {
            @Override
            public IDataset answer(IDataset req, TradeDesk desk) {
                if (str(req, "prod_code").length() > 0 || str(req, "fund_code").length() > 0) {
                    return null;
                }
                IDataset plain = productInfo(req, 10400);
                String[] columns = new String[plain.getColumnCount() + 4];
                columns[0] = "prod_code_shown";
                columns[1] = "prod_name_shown";
                columns[2] = "prod_status_name";
                columns[3] = "charge_type_name";
                for (int c = 1; c <= plain.getColumnCount(); c++) {
                    columns[c + 3] = plain.getColumnName(c);
                }
                DefaultDataset ds = GeneralDesk.list(columns, new String[]{"产品代码", "产品名称", "状态", "收费方式"});
                for (int r = 1; r <= plain.getRowCount(); r++) {
                    plain.locateLine(r);
                    Object[] values = new Object[columns.length];
                    values[0] = plain.getString("prod_code");
                    values[1] = plain.getString("prod_name");
                    values[2] = "0".equals(plain.getString("status")) ? "正常开放" : "暂停交易";
                    values[3] = "A".equals(plain.getString("charge_type")) ? "前端收费" : "后端收费";
                    for (int c = 1; c <= plain.getColumnCount(); c++) {
                        values[c + 3] = plain.getString(c);
                    }
                    row(ds, values);
                }
                return ds;
            }
        });
        // the fund shares page (1-21-5-6) asks the holdings in pages, the redemption page (1-21-5-3) one fund's
        TradeDesk.registerFormatted(103, 7411, new TradeDesk.Service() {
            @Override
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                return !paged(req) && str(req, "fund_code").length() == 0 ? null : titled(desk.handle(103, 7411, req), "基金代码", "基金名称", "基金公司", "资金账号",
                        "当前份额", "可用份额", "净值", "市值");
            }
        });
        TradeDesk.registerFormatted(103, 7431, new TradeDesk.Service() {
            @Override
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                return !paged(req) ? null
                        : titled(plans(desk.account(req)), "申请编号", "基金代码", "基金名称", "基金公司", "定投金额");
            }
        });
        // the cash product signings (7470, OtherDesk's answer) as the cash query list reads them
        TradeDesk.registerFormatted(103, 7470, new TradeDesk.Service() {
            @Override
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                return titled(desk.handle(103, 7470, req), "基金代码", "基金公司", "状态", "保留金额");
            }
        });
        // the code lookup (104/217) also finds the Shenzhen-listed LOF funds (16xxxx, structured 15xxxx) and the ETFs (51xxxx)
        final TradeDesk.Service lookup = TradeDesk.service(104, 217);
        TradeDesk.register(104, 217, new TradeDesk.Service() {
            @Override
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                String key = str(req, "code");
                DefaultDataset ds = table("code", "stock_code", "stock_name", "stock_type", "exchange_type");
                for (Product p : PRODUCTS.values()) {
                    if (key.length() >= 3 && p.code.startsWith(key) && (p.code.startsWith("16") || p.code.startsWith("15"))) {
                        row(ds, p.code, p.code, p.name, "4612", "2");
                    } else if (key.length() >= 3 && p.code.startsWith(key) && p.code.startsWith("51")) {
                        row(ds, p.code, p.code, p.name, "4612", "1"); // the Shanghai-listed ETFs
                    }
                }
                return ds.getRowCount() > 0 ? ds : lookup == null ? null : lookup.answer(req, desk);
            }
        });
        TradeDesk.register(103, 7714, new TradeDesk.Service() {
            @Override
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                return afterHoursOrder(desk.account(req), req);
            }
        });
        TradeDesk.register(103, 7724, new TradeDesk.Service() {
            @Override
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                return afterHoursOrders(desk, desk.account(req));
            }
        });
        TradeDesk.register(103, 7715, new TradeDesk.Service() {
            @Override
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                return afterHoursCancel(desk.account(req), req);
            }
        });

        TradeDesk.register(103, 7405, new TradeDesk.Service() {
            @Override
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                return convert(desk.account(req), req);
            }
        });
        TradeDesk.register(103, 7610, new TradeDesk.Service() {
            @Override
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                return splitEnable(desk.account(req), req);
            }
        });
        for (final int fid : new int[]{7604, 7603}) {
            TradeDesk.register(103, fid, new TradeDesk.Service() {
                @Override
                public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                    Book b = book(desk.account(req));
                    FundOrder o = splitOrMerge(b, family(req), number(req, "amount", "entrust_amount"), fid == 7603, fid);
                    b.orders.add(o);
                    DefaultDataset ds = table("entrust_no", "serial_no");
                    row(ds, o.no, o.no);
                    return ds;
                }
            });
        }
        TradeDesk.register(103, 28900, new TradeDesk.Service() {
            @Override
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                return lofEnable(desk.account(req), req);
            }
        });
        TradeDesk.register(103, 28902, new TradeDesk.Service() {
            @Override
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                return lofCancel(desk.account(req), req);
            }
        });
        TradeDesk.register(103, 28308, new TradeDesk.Service() {
            @Override
            public IDataset answer(IDataset req, TradeDesk desk) {
                return questionnaire();
            }
        });
        TradeDesk.register(103, 28307, new TradeDesk.Service() {
            @Override
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                return riskLevel(req);
            }
        });
        TradeDesk.register(103, 653, new TradeDesk.Service() {
            @Override
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                return contractFunds(desk.account(req));
            }
        });
        TradeDesk.register(103, 7439, new TradeDesk.Service() {
            @Override
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                return contracts(desk.account(req), str(req, "fund_code"), "1".equals(str(req, "query_type")));
            }
        });
        for (final int fid : new int[]{7437, 7438}) {
            TradeDesk.register(103, fid, new TradeDesk.Service() {
                @Override
                public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                    return sign(desk.account(req), req, fid == 7437 && "1".equals(str(req, "status")));
                }
            });
        }
        for (final int fid : new int[]{10478, 10480, 10481}) {
            TradeDesk.register(103, fid, new TradeDesk.Service() {
                @Override
                public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                    return walletQuota(desk.account(req), fid, req);
                }
            });
        }
    }

    // ------------------------------------------------------------------ products

    private static Product product(IDataset req) throws TradeDesk.Failure {
        String code = str(req, "fund_code");
        if (code.length() == 0) {
            code = str(req, "prod_code");
        }
        if (code.length() == 0) {
            code = str(req, "stock_code");
        }
        if (code.length() == 0) {
            code = str(req, "code"); // the old LOF merge screen's field
        }
        Product p = PRODUCTS.get(code);
        if (p == null) {
            throw new TradeDesk.Failure("-71", "基金代码不存在");
        }
        return p;
    }

    /**
     * The OTC products' least first subscription and its step (the product reply's risk_prompt / template_no),
     * each product's own; a product without its own takes 1000.00 and 100.00.
     */
    static final Map<String, String[]> OTC_AMOUNTS = new LinkedHashMap<String, String[]>();

    static {
        OTC_AMOUNTS.put("SX0001", new String[]{"1000.00", "100.00"});
        OTC_AMOUNTS.put("ZG0001", new String[]{"10000.00", "1000.00"});
    }

    static String[] otcAmounts(String code) {
        return OTC_AMOUNTS.containsKey(code) ? OTC_AMOUNTS.get(code) : new String[]{"1000.00", "100.00"};
    }

    /**
     * Adds a product's own least first and step amounts to the one row of a desk's own product reply (10400), as
     * productInfo answers them under the names the OTC purchase screen (1-21-21-5-2) reads: first_text /
     * normal_text, and alt_first_text / alt_text for a login with a branch.
     */
    static DefaultDataset withOtcAmounts(DefaultDataset ds, String code) {
        String[] least = otcAmounts(code);
        for (String[] c : new String[][]{{"first_text", "normal_text"}, {"alt_first_text", "alt_text"}}) {
            ds.addColumn(c[0]);
            ds.addColumn(c[1]);
            ds.updateString(c[0], least[0]);
            ds.updateString(c[1], least[1]);
        }
        return ds;
    }

    /** A product's end of term (the OTC pages' 到期日): a year from the day the stand-in runs. */
    static String termEnd() {
        return java.time.LocalDate.now().plusYears(1).format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
    }

    /** Fund / product information; without a code, every product. */
    private static IDataset productInfo(IDataset req, int fid) {
        String code = str(req, "fund_code");
        if (code.length() == 0) {
            code = str(req, "prod_code");
        }
        DefaultDataset ds = table("fund_code", "fund_name", "fund_company", "nav", "status", "charge_type",
                "fund_risklevel", "fund_risklevel_name", "exchange_name", "en_other_flag", "aip_allow",
                "prod_code", "prod_name", "prodta_no", "prodrisk_level", "prod_type", "min_timer_balance",
                "prodcompany_name", "prod_yield", "prod_date", // the bank product pages (10300) show yield (a fraction, as the purchase screens read it) and date
                // the fund pages' risk name; the OTC order pages' e-contract flag and contract list, yield as a
                // fraction, TA account (the TA's number), first and least amounts
                "ofund_risklevel", "ofund_risklevel_name", "econtract_flag", "econtract_content", "yield_rate",
                "expect_annualize_yield", "shareholder_account", "prodcode_type", "date", "build_date",
                "first_purchase_amount", "purchase_amount", "purchase_amount_other", "open_share", "min_subscription",
                "org_min_subscription",
                // the OTC subscribe screens' contract check reads its sign status from seat ("1" to be signed,
                // "0" none) and its contract list from protocol
                "seat", "protocol",
                // the OTC reservation screens' open day (1-21-21-1-23, -25)
                "prod_open_date",
                // the new bank product subscription screen (1-21-21-5-4): the least first and further amounts
                // (alt_text / alt_info, invest_* for the other client types), the name its account opening tip shows, end date and term;
                // the OTC purchase screen (1-21-21-5-2, 10400) reads alt_text as the step for a login with a branch
                "alt_text", "alt_info", "first_deal_alt_text", "invest_text", "first_deal_invest_text", "invest_alt_text",
                "bank_name", "prod_end_date", "invest_period",
                // the new OTC subscription and purchase screens (1-21-21-5-1, -2): the least first and step amounts,
                // the branch's own where the login names a branch
                "risk_prompt", "template_no", "branch_risk_prompt", "branch_template_no", "first_text", "normal_text",
                "alt_first_text");
        String open = openDay();
        for (Product p : PRODUCTS.values()) {
            if (code.length() == 0 || p.code.equals(code)) {
                double yield = YIELDS.containsKey(p.code) ? YIELDS.get(p.code) : 4.2;
                String fraction = String.format(Locale.US, "%.4f", yield / 100);
                boolean contract = CONTRACTED.contains(p.company);
                String[] least = otcAmounts(p.code);
                row(ds, p.code, p.name, p.company, nav(p), "0", "A", p.riskLevel, p.riskName, "场外", "", "1",
                        p.code, p.name, p.company, p.riskLevel, "1", "100.00", p.company,
                        fraction, "20271231", p.riskLevel, p.riskName,
                        contract ? "1" : "0", contract ? p.name + "产品合同" : "", fraction, fraction, p.company, "0",
                        "20271231", termEnd(), least[0], least[1], least[0], "1000.00", least[1], least[0],
                        contract ? "1" : "0", contract ? p.name + "产品合同" : "", open,
                        least[fid == 10300 ? 0 : 1], "100.00", "1000.00", "1000.00", "1000.00", "100.00", p.name,
                        "20271231", BANK_TERMS.containsKey(p.code) ? BANK_TERMS.get(p.code)[1] : "",
                        least[0], least[1], least[0], least[1], least[0], least[1], least[0]);
            }
        }
        return ds;
    }

    /** The products' next open day: the working day after today. */
    static String openDay() {
        return InfoDesk.onTradingDay(java.time.LocalDate.now().plusDays(1)).format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
    }

    private static String nav(Product p) {
        return String.format(Locale.US, "%.4f", p.nav);
    }

    // ------------------------------------------------------------------ orders

    /** Subscription / purchase: the balance leaves the cash and buys shares at the net value. */
    private static IDataset buy(TradeDesk.Account a, int functionId, IDataset req) throws TradeDesk.Failure {
        Product p = product(req);
        double balance = number(req, "balance", "entrust_balance", "entrust_amount");
        if (balance <= 0) {
            throw new TradeDesk.Failure("-72", "申购金额不正确");
        }
        if (balance > a.cash - a.frozen) {
            throw new TradeDesk.Failure("-58", "可用资金不足");
        }
        Book b = book(a);
        if (functionId == 10411 || functionId == 10412) {
            // an OTC order: a first one of at least the product's least first amount, each one on its step
            String[] least = otcAmounts(p.code);
            double over = balance - (share(b, p.code) == 0 ? Double.parseDouble(least[0]) : 0);
            if (over < 0) {
                throw new TradeDesk.Failure("-75", (functionId == 10411 ? "认购" : "申购") + "金额低于首次起购金额" + least[0] + "元");
            }
            double steps = over / Double.parseDouble(least[1]);
            if (Math.abs(steps - Math.rint(steps)) > 1e-6) {
                throw new TradeDesk.Failure("-76", (functionId == 10411 ? "认购" : "申购") + "金额须按递增金额" + least[1] + "元递增");
            }
        }
        double shares = balance / p.nav;
        a.cash -= balance;
        b.shares.put(p.code, share(b, p.code) + shares);
        FundOrder o = new FundOrder(nextNo++, functionId, p, balance, shares);
        b.orders.add(o);
        return reply(o);
    }

    /** Redemption: at most the shares held; the money at the net value goes to the cash. */
    private static IDataset sell(TradeDesk.Account a, int functionId, IDataset req) throws TradeDesk.Failure {
        Product p = product(req);
        double amount = number(req, "amount", "entrust_amount", "entrust_balance");
        if (amount <= 0) {
            throw new TradeDesk.Failure("-73", "赎回份额不正确");
        }
        Book b = book(a);
        if (amount > share(b, p.code) + 1e-9) {
            throw new TradeDesk.Failure("-74", "可赎回份额不足");
        }
        b.shares.put(p.code, share(b, p.code) - amount);
        a.cash += amount * p.nav;
        FundOrder o = new FundOrder(nextNo++, functionId, p, -amount * p.nav, -amount);
        b.orders.add(o);
        return reply(o);
    }

    private static IDataset reply(FundOrder o) {
        DefaultDataset ds = table("serial_no", "entrust_no", "allot_no", "error_no", "error_info");
        row(ds, o.no, o.no, o.no, "0", "");
        return ds;
    }

    private static double share(Book b, String code) {
        Double d = b.shares.get(code);
        return d == null ? 0 : d;
    }

    /** Trust subscriptions (8111) are listed on the trust pages (8152/8901) alone, which list nothing else. */
    private static boolean otherPages(FundOrder o, int fid) {
        return o.functionId == 28901 || (o.functionId == 8111) != (fid == 8152 || fid == 8901);
    }

    /** Bank products (company "BK") alone answer 10351/10352; 10451/10452 answer the others. */
    private static boolean otherList(int fid, Product p) {
        return fid > 10300 && "BK".equals(p.company) != (fid == 10351 || fid == 10352);
    }

    /** Bank products' terms: code -> value date, term (days), expected yearly yield %. */
    static final Map<String, String[]> BANK_TERMS = new LinkedHashMap<String, String[]>();

    static {
        BANK_TERMS.put("B00001", new String[]{"20260105", "365", "4.20"});
    }

    private static IDataset holdings(TradeDesk.Account a, IDataset req, int fid) {
        Book b = book(a);
        String only = str(req, "fund_code");
        DefaultDataset ds = table("fund_code", "fund_name", "fund_company", "fund_account", "current_share",
                "enable_shares", "nav", "market_value", "dividend_method", "prod_code", "prod_name",
                "prodta_no", "enable_amount", "current_amount", "income", "prodpre_ratio", "prod_end_date", "prod_term",
                "start_date", "risk_level", "money_type");
        for (Map.Entry<String, Double> e : b.shares.entrySet()) {
            Product p = PRODUCTS.get(e.getKey());
            if (e.getValue() <= 1e-9 || (only.length() > 0 && !only.equals(p.code)) || otherList(fid, p)) {
                continue;
            }
            String s = amount(e.getValue());
            String div = b.dividend.containsKey(p.code) ? b.dividend.get(p.code) : "1";
            // a bank product earns its expected yield on the value from its value date to today (at most its term)
            String[] t = BANK_TERMS.containsKey(p.code) ? BANK_TERMS.get(p.code) : new String[]{"", "", ""};
            String end = "";
            String income = "";
            if (t[0].length() > 0) {
                java.time.format.DateTimeFormatter f = java.time.format.DateTimeFormatter.BASIC_ISO_DATE;
                java.time.LocalDate start = java.time.LocalDate.parse(t[0], f);
                long days = Math.max(0, Math.min(Long.parseLong(t[1]),
                        java.time.temporal.ChronoUnit.DAYS.between(start, java.time.LocalDate.now())));
                end = start.plusDays(Long.parseLong(t[1])).format(f);
                income = money(e.getValue() * p.nav * Double.parseDouble(t[2]) / 100 * days / 365);
            }
            row(ds, p.code, p.name, p.company, a.fundAccount, s, s, nav(p), money(e.getValue() * p.nav), div,
                    p.code, p.name, p.company, s, s, income, t[2], end, t[1], t[0], p.riskLevel, "0");
        }
        return ds;
    }

    /**
     * The desk's stock holdings (stock_type 0) and the account's exchange-traded LOF shares
     * (16xxxx and structured 15xxxx, stock_type L) under CodeQueryResponse's two header rows.
     */
    private static IDataset holdList(TradeDesk.Account a, IDataset plain) {
        String[] columns = new String[plain.getColumnCount() + 1];
        for (int c = 1; c < columns.length; c++) {
            columns[c - 1] = plain.getColumnName(c);
        }
        columns[columns.length - 1] = "stock_type";
        DefaultDataset ds = GeneralDesk.list(columns,
                new String[]{"代码", "名称", "持仓数量", "可用数量", "成本价", "最新价", "市值", "浮动盈亏"});
        for (int r = 1; r <= plain.getRowCount(); r++) {
            plain.locateLine(r);
            Object[] values = new Object[columns.length];
            for (int c = 1; c < columns.length; c++) {
                values[c - 1] = plain.getString(c);
            }
            values[columns.length - 1] = "0";
            row(ds, values);
        }
        for (Map.Entry<String, Double> e : book(a).shares.entrySet()) {
            Product p = PRODUCTS.get(e.getKey());
            if (e.getValue() > 1e-9 && (p.code.startsWith("16") || p.code.startsWith("15"))) {
                String s = amount(e.getValue());
                row(ds, p.code, p.name, s, s, nav(p), nav(p), money(e.getValue() * p.nav), "0.00", "2", "0" + a.fundAccount, "L");
            }
        }
        return ds;
    }

    /** A list request that set its own page size (request_num other than the link's 1000 default). */
    static boolean paged(IDataset req) {
        String n = str(req, "request_num");
        return n.length() > 0 && !"1000".equals(n);
    }

    /** The money funds (type "m") with their yearly yield in percent and a day's income of 10,000 shares at it. */
    private static IDataset moneyFundYields() {
        DefaultDataset ds = table("fund_code", "fund_name", "seven_days_yield", "income_unit", "fund_company");
        for (Product p : PRODUCTS.values()) {
            if ("m".equals(ofundType(p))) {
                row(ds, p.code, p.name, String.format(Locale.US, "%.3f", yield(p)),
                        String.format(Locale.US, "%.4f", incomeUnit(p)), p.company);
            }
        }
        return ds;
    }

    private static double yield(Product p) {
        return YIELDS.containsKey(p.code) ? YIELDS.get(p.code) : 4.2;
    }

    /** A day's income of 10,000 shares at the product's yearly yield. */
    static double incomeUnit(Product p) {
        return yield(p) * 100 / 365;
    }

    /** A plain answer's columns and rows under CodeQueryResponse's two header rows (the titles). */
    private static IDataset titled(IDataset plain, String... titles) {
        String[] columns = new String[plain.getColumnCount()];
        for (int c = 1; c <= columns.length; c++) {
            columns[c - 1] = plain.getColumnName(c);
        }
        DefaultDataset ds = GeneralDesk.list(columns, titles);
        for (int r = 1; r <= plain.getRowCount(); r++) {
            plain.locateLine(r);
            Object[] values = new Object[columns.length];
            for (int c = 1; c <= columns.length; c++) {
                values[c - 1] = plain.getString(c);
            }
            row(ds, values);
        }
        return ds;
    }

    private static IDataset fundOrders(TradeDesk.Account a, int fid) {
        // read by the list screens through CodeQueryResponse: its two header rows first
        DefaultDataset ds = GeneralDesk.list(new String[]{"entrust_no", "fund_code", "fund_name", "balance", "shares",
                "allotno", "allotdate", "fund_company", "entrust_balance", "amount", "entrust_amount", "status",
                "prod_code", "prod_name", "allot_no", "prodta_no", "fund_account"}, new String[]{"委托编号", "基金代码", "基金名称", "委托金额", "委托份额"});
        String today = GeneralDesk.today();
        for (FundOrder o : book(a).orders) {
            if (!"2".equals(o.status) || otherPages(o, fid) || otherList(fid, o.product)) {
                continue;
            }
            row(ds, o.no, o.product.code, o.product.name, money(Math.abs(o.balance)), amount(Math.abs(o.shares)),
                    o.no, today, o.product.company, money(Math.abs(o.balance)), amount(Math.abs(o.shares)),
                    amount(Math.abs(o.shares)), o.status, o.product.code, o.product.name, o.no, o.product.company, a.fundAccount);
        }
        return ds;
    }

    private static IDataset dayOrders(TradeDesk.Account a) {
        DefaultDataset ds = GeneralDesk.list(new String[]{"allot_no", "prod_code", "prod_name", "entrust_balance", "entrust_amount",
                "status_name", "entrust_no", "prodta_no", "status", "withdraw_flag"}, new String[]{"委托编号", "产品代码", "产品名称", "委托金额", "委托份额", "状态"});
        for (FundOrder o : book(a).orders) {
            if (otherPages(o, 10453) || otherList(10453, o.product)) {
                continue;
            }
            boolean open = "2".equals(o.status);
            row(ds, o.no, o.product.code, o.product.name, money(Math.abs(o.balance)), amount(Math.abs(o.shares)),
                    open ? "已报" : "已撤", o.no, o.product.company, o.status, open ? "1" : "0");
        }
        return ds;
    }

    private static IDataset bankOrders(TradeDesk.Account a, String begin, String end) {
        DefaultDataset ds = GeneralDesk.list(new String[]{"allot_no", "prod_code", "prod_name", "entrust_balance", "entrust_amount",
                "status_name", "entrust_date"}, new String[]{"委托编号", "产品代码", "产品名称", "委托金额", "委托份额", "状态"});
        String today = GeneralDesk.today();
        if (begin.compareTo(today) > 0 || end.compareTo(today) < 0) {
            return ds;
        }
        for (FundOrder o : book(a).orders) {
            if (o.functionId == 28901 || otherList(10352, o.product)) {
                continue;
            }
            row(ds, o.no, o.product.code, o.product.name, money(Math.abs(o.balance)), amount(Math.abs(o.shares)),
                    "2".equals(o.status) ? "已报" : "已撤", today);
        }
        return ds;
    }

    /** A day's list (its two header rows first) with its date columns, its records only when begin_date..end_date takes in today. */
    private static IDataset history(IDataset day, IDataset req) {
        String today = GeneralDesk.today();
        boolean in = str(req, "begin_date").compareTo(today) <= 0 && today.compareTo(str(req, "end_date")) <= 0;
        int n = day.getColumnCount();
        String[] columns = new String[n + 2];
        for (int c = 1; c <= n; c++) {
            columns[c - 1] = day.getColumnName(c);
        }
        columns[n] = "entrust_date";
        columns[n + 1] = "init_date";
        DefaultDataset ds = table(columns);
        for (int r = 1; r <= day.getRowCount() && (r <= 2 || in); r++) {
            day.locateLine(r);
            Object[] values = new Object[n + 2];
            for (int c = 1; c <= n; c++) {
                values[c - 1] = day.getString(c);
            }
            values[n] = r == 1 ? "entrust_date" : r == 2 ? "" : today;
            values[n + 1] = r == 1 ? "init_date" : r == 2 ? "" : today;
            row(ds, values);
        }
        return ds;
    }

    private static IDataset dayDeals(TradeDesk.Account a, int fid) {
        DefaultDataset ds = GeneralDesk.list(new String[]{"allot_no", "prod_code", "prod_name", "business_balance", "business_amount",
                "business_price", "entrust_no", "prodta_no"}, new String[]{"成交编号", "产品代码", "产品名称", "成交金额", "成交份额", "成交净值"});
        for (FundOrder o : book(a).orders) {
            if (!"2".equals(o.status) || otherPages(o, fid) || otherList(fid, o.product)) {
                continue;
            }
            row(ds, o.no, o.product.code, o.product.name, money(Math.abs(o.balance)), amount(Math.abs(o.shares)),
                    String.format(Locale.US, "%.4f", o.product.nav), o.no, o.product.company);
        }
        return ds;
    }

    /** Cancels one of the day's orders and undoes its cash and shares. */
    private static IDataset cancel(TradeDesk.Account a, IDataset req) throws TradeDesk.Failure {
        String no = str(req, "entrust_no");
        if (no.length() == 0) {
            no = str(req, "allot_no");
        }
        Book b = book(a);
        for (FundOrder o : b.orders) {
            if (String.valueOf(o.no).equals(no) && "2".equals(o.status)) {
                o.status = "6";
                a.cash += o.balance;
                b.shares.put(o.product.code, share(b, o.product.code) - o.shares);
                return reply(o);
            }
        }
        throw new TradeDesk.Failure("-63", "委托不存在");
    }

    /** Dividend method (7406) of a held fund: "0" reinvest, "1" cash (dividendmethod/div_flag). */
    private static IDataset dividend(TradeDesk.Account a, IDataset req) throws TradeDesk.Failure {
        Product p = product(req);
        String method = str(req, "dividend_method");
        for (String column : new String[]{"dividendmethod", "div_flag", "auto_buy"}) {
            if (method.length() == 0) {
                method = str(req, column);
            }
        }
        if (share(book(a), p.code) <= 1e-9) {
            throw new TradeDesk.Failure("-82", "未持有该基金，不能设置分红方式");
        }
        book(a).dividend.put(p.code, method);
        DefaultDataset ds = table("serial_no", "error_no");
        row(ds, nextNo++, "0");
        return ds;
    }

    /** The fund companies (7417) whose funds the stand-in offers: where an account can be opened. */
    private static IDataset fundAccounts(TradeDesk.Account a) {
        DefaultDataset ds = table("fund_company", "exchange_name", "company_name");
        for (Product p : PRODUCTS.values()) {
            if (p.company.startsWith("9") && find(ds, p.company) < 0) {
                row(ds, p.company, p.company + "基金管理公司", p.company + "基金管理公司");
            }
        }
        return ds;
    }

    private static int find(IDataset ds, String company) {
        for (int r = 1; r <= ds.getRowCount(); r++) {
            ds.locateLine(r);
            if (company.equals(ds.getString("fund_company"))) {
                return r;
            }
        }
        return -1;
    }

    /**
     * The account's fund accounts (7414): at one fund company (the pre-order "account opened?"
     * query), or at every company opened when no fund_company is given; no row when none.
     */
    private static IDataset companyAccount(TradeDesk.Account a, String company) {
        // ofholder_status: the same holder status under the name the cash screens read
        DefaultDataset ds = table("fund_company", "fund_account", "trans_account", "holder_status", "ofholder_status");
        for (String c : book(a).fundAccounts) {
            if (company.length() == 0 || company.equals(c)) {
                row(ds, c, a.fundAccount, c + a.fundAccount, "0", "0");
            }
        }
        return ds;
    }

    private static IDataset openFundAccount(TradeDesk.Account a, IDataset req) {
        String company = str(req, "fund_company");
        List<String> accounts = book(a).fundAccounts;
        if (company.length() > 0 && !accounts.contains(company)) {
            accounts.add(company);
        }
        DefaultDataset ds = table("serial_no", "result_code", "error_no");
        row(ds, nextNo++, "0", "0");
        return ds;
    }

    // ------------------------------------------------------------------ fixed investment

    private static IDataset plans(TradeDesk.Account a) {
        DefaultDataset ds = table("allotno", "fund_code", "fund_name", "fund_company", "balance", "en_fund_date",
                "end_date", "max_ration_balance", "max_ration_times");
        for (Plan p : book(a).plans) {
            row(ds, p.allotNo, p.product.code, p.product.name, p.product.company, p.balance, p.payDate, p.endDate,
                    "", "");
        }
        return ds;
    }

    private static IDataset savePlan(TradeDesk.Account a, int functionId, IDataset req) throws TradeDesk.Failure {
        Book b = book(a);
        Plan plan = null;
        if (functionId == 7433) {
            plan = plan(b, str(req, "allotno"));
        } else {
            plan = new Plan(nextNo++, product(req));
            b.plans.add(plan);
        }
        double balance = number(req, "balance");
        if (balance <= 0) {
            throw new TradeDesk.Failure("-75", "定投金额不正确");
        }
        plan.balance = money(balance);
        plan.payDate = str(req, "en_fund_date");
        plan.endDate = str(req, "end_date");
        DefaultDataset ds = table("allotno", "allot_no", "serial_no");
        row(ds, plan.allotNo, plan.allotNo, plan.allotNo);
        return ds;
    }

    private static IDataset cancelPlan(TradeDesk.Account a, IDataset req) throws TradeDesk.Failure {
        Book b = book(a);
        Plan plan = plan(b, str(req, "allotno"));
        b.plans.remove(plan);
        DefaultDataset ds = table("allotno", "serial_no");
        row(ds, plan.allotNo, plan.allotNo);
        return ds;
    }

    /** An OTC plan request (prod_code, allot_no) under the fund plan's names (fund_code, allotno). */
    private static IDataset aipRequest(IDataset req) {
        DefaultDataset r = table("fund_code", "allotno", "balance", "en_fund_date", "end_date");
        row(r, str(req, "prod_code"), str(req, "allot_no"), str(req, "balance"), str(req, "en_fund_date"), str(req, "end_date"));
        r.locateLine(1);
        return r;
    }

    /** The plans (10653) in the OTC plan list's columns; of one product when prod_code is given. */
    private static IDataset aipPlans(TradeDesk.Account a, String only) {
        DefaultDataset ds = table("allotno", "allot_date", "prodta_no", "prod_code", "balance", "en_fund_date",
                "deal_flag", "period_date", "prod_name", "pay_cycle_unit", "pay_cycle_rate", "ration_type",
                "max_ration_times", "max_ration_balance", "curr_ration_times", "curr_ration_balance", "start_date",
                "end_date");
        String today = GeneralDesk.today();
        for (Plan p : book(a).plans) {
            if (only.length() == 0 || only.equals(p.product.code)) {
                row(ds, p.allotNo, today, p.product.company, p.product.code, p.balance, p.payDate, "0", nextPayDay(p),
                        p.product.name, p.cycleUnit, p.cycleRate, p.rationType, p.maxTimes, p.maxBalance, "0", "0.00", today, p.endDate);
            }
        }
        return ds;
    }

    /** A plan's next pay day after today (yyyyMMdd): its day of the month, or its weekday (1 Monday) for a weekly plan. */
    private static String nextPayDay(Plan p) {
        java.time.LocalDate day = java.time.LocalDate.now().plusDays(1);
        int want;
        try {
            want = Integer.parseInt(p.payDate.trim());
        } catch (NumberFormatException e) {
            return "";
        }
        for (int n = 0; n < 62; n++, day = day.plusDays(1)) {
            if (("1".equals(p.cycleUnit) ? day.getDayOfWeek().getValue() : day.getDayOfMonth()) == want) {
                return day.format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
            }
        }
        return "";
    }

    private static Plan plan(Book b, String allotNo) throws TradeDesk.Failure {
        for (Plan p : b.plans) {
            if (String.valueOf(p.allotNo).equals(allotNo)) {
                return p;
            }
        }
        throw new TradeDesk.Failure("-76", "定投计划不存在");
    }

    // ------------------------------------------------------------------ ETF

    /** ETF cash subscription: the money leaves the cash, money / nav units are held. */
    private static IDataset etfCash(TradeDesk.Account a, IDataset req) throws TradeDesk.Failure {
        Product p = product(req);
        double money = number(req, "entrust_amount");
        if (money <= 0) {
            throw new TradeDesk.Failure("-56", "认购金额不正确");
        }
        if (money > a.cash - a.frozen) {
            throw new TradeDesk.Failure("-58", "可用资金不足");
        }
        Book b = book(a);
        a.cash -= money;
        b.shares.put(p.code, share(b, p.code) + money / p.nav);
        FundOrder o = new FundOrder(nextNo++, 9835, p, money, money / p.nav);
        b.orders.add(o);
        DefaultDataset ds = table("entrust_no", "serial_no");
        row(ds, o.no, o.no);
        return ds;
    }

    /** ETF share swap: the component's shares leave the stock position for ETF units of equal value. */
    private static IDataset etfSwap(TradeDesk desk, TradeDesk.Account a, IDataset req) throws TradeDesk.Failure {
        Product p = product(req);
        double amount = number(req, "entrust_amount");
        TradeDesk.Position pos = a.positions.get(str(req, "component_code"));
        if (amount <= 0) {
            throw new TradeDesk.Failure("-56", "换购数量不正确");
        }
        if (pos == null || amount > pos.amount - pos.frozen) {
            throw new TradeDesk.Failure("-59", "成份股可用数量不足");
        }
        QuoteBook.Stock s = desk.getBook().get(pos.code);
        double units = amount * (s != null ? s.last() : pos.cost) / p.nav;
        pos.amount -= (long) amount;
        Book b = book(a);
        b.shares.put(p.code, share(b, p.code) + units);
        FundOrder o = new FundOrder(nextNo++, 9837, p, 0, units);
        b.orders.add(o);
        DefaultDataset ds = table("entrust_no", "serial_no");
        row(ds, o.no, o.no);
        return ds;
    }

    /** ETF purchase (7709) pays amount * price; redemption (7710) needs the shares. */
    private static IDataset etf(TradeDesk.Account a, int functionId, IDataset req) throws TradeDesk.Failure {
        Product p = product(req);
        double amount = number(req, "entrust_amount");
        if (amount <= 0) {
            throw new TradeDesk.Failure("-56", "委托数量不正确");
        }
        Book b = book(a);
        FundOrder o;
        if (functionId == 7709) {
            double cost = amount * p.nav;
            if (cost > a.cash - a.frozen) {
                throw new TradeDesk.Failure("-58", "可用资金不足");
            }
            a.cash -= cost;
            b.shares.put(p.code, share(b, p.code) + amount);
            o = new FundOrder(nextNo++, functionId, p, cost, amount);
        } else {
            if (amount > share(b, p.code) + 1e-9) {
                throw new TradeDesk.Failure("-74", "可赎回份额不足");
            }
            b.shares.put(p.code, share(b, p.code) - amount);
            a.cash += amount * p.nav;
            o = new FundOrder(nextNo++, functionId, p, -amount * p.nav, -amount);
        }
        b.orders.add(o);
        DefaultDataset ds = table("entrust_no", "serial_no");
        row(ds, o.no, o.no);
        return ds;
    }

    private static IDataset etfOrders(TradeDesk.Account a, int functionId) {
        // read by the cancel screens (SSCCActivity) through CodeQueryResponse: its two header rows first
        DefaultDataset ds = GeneralDesk.list(new String[]{"entrust_no", "stock_code", "stock_name", "entrust_amount",
                "exchange_type", "entrust_status", "cancel_flag"}, new String[]{"委托编号", "代码", "名称", "数量"});
        for (FundOrder o : book(a).orders) {
            if (o.functionId == functionId && "2".equals(o.status)) {
                row(ds, o.no, o.product.code, o.product.name, String.valueOf((long) Math.abs(o.shares)), "1", o.status, "1");
            }
        }
        return ds;
    }

    /**
     * The ETF purchases (7709, bought "1") and redemptions (7710, sold "2") in the order list's
     * columns (401: entrust_no, stock_code, stock_name, entrust_bs, entrust_price, entrust_amount,
     * business_amount, business_price, entrust_status): open ones reported, cancelled ones "6".
     */
    static void etfOrderRows(TradeDesk.Account a, DefaultDataset ds, boolean openOnly) {
        for (FundOrder o : book(a).orders) {
            if ((o.functionId == 7709 || o.functionId == 7710) && !(openOnly && !"2".equals(o.status))) {
                row(ds, o.no, o.product.code, o.product.name, o.functionId == 7709 ? "1" : "2", nav(o.product),
                        String.valueOf((long) Math.abs(o.shares)), "0", "0.00", o.status);
            }
        }
    }

    /**
     * ETF order history (7752) between start_date and end_date: the stand-in keeps one day, today's. Six titled columns, as the
     * list's rows have six cells; the dates (the rows' group) untitled.
     */
    private static IDataset etfHistory(TradeDesk.Account a, IDataset req) {
        DefaultDataset ds = GeneralDesk.list(new String[]{"date", "entrust_date", "entrust_no", "stock_code", "stock_name",
                "entrust_bs", "entrust_amount", "entrust_status"}, new String[]{"", "", "委托编号", "代码", "名称",
                "买卖方向", "委托数量", "委托状态"});
        String today = GeneralDesk.today();
        String from = str(req, "start_date");
        String to = str(req, "end_date");
        if ((from.length() > 0 && today.compareTo(from) < 0) || (to.length() > 0 && today.compareTo(to) > 0)) {
            return ds;
        }
        for (FundOrder o : book(a).orders) {
            if (o.functionId == 7709 || o.functionId == 7710) {
                row(ds, today, today, o.no, o.product.code, o.product.name, o.functionId == 7709 ? "申购" : "赎回",
                        String.valueOf((long) Math.abs(o.shares)), "6".equals(o.status) ? "已撤" : "已报");
            }
        }
        return ds;
    }

    // ------------------------------------------------------------------ LOF

    /**
     * LOF orders (28901) by entrust_prop: LFS subscription and LFC purchase spend entrust_amount of
     * money at the quoted price, LFR redeems entrust_amount shares, LFT transfers them to another seat
     * (prop_seat_no); LFP split and LFM merge need the shares and keep the holding's value.
     */
    private static IDataset lof(TradeDesk.Account a, IDataset req) throws TradeDesk.Failure {
        String prop = str(req, "entrust_prop");
        double amount = number(req, "entrust_amount");
        if (amount <= 0) {
            throw new TradeDesk.Failure("-56", "委托数量不正确");
        }
        Product p = product(req);
        Book b = book(a);
        FundOrder o;
        if ("LFS".equals(prop) || "LFC".equals(prop)) {
            if (amount > a.cash - a.frozen) {
                throw new TradeDesk.Failure("-58", "可用资金不足");
            }
            // a listed LOF is bought at its quoted price (the quote book's last), another at its net value
            QuoteBook.Stock q = MacsServer.get().getBook().get(p.code);
            double price = q == null ? p.nav : q.last() / (double) QuoteBook.UNIT;
            a.cash -= amount;
            b.shares.put(p.code, share(b, p.code) + amount / price);
            o = new FundOrder(nextNo++, 28901, p, amount, amount / price);
        } else if ("LFR".equals(prop) || "LFP".equals(prop) || "LFM".equals(prop) || "LFT".equals(prop)) {
            if (!("LFM".equals(prop) && FAMILIES.containsKey(p.code)) && amount > share(b, p.code) + 1e-9) {
                throw new TradeDesk.Failure("-74", "可用份额不足");
            }
            if ("LFT".equals(prop)) {
                // custody transfer: the shares leave this account's seat for the seat named
                if (str(req, "prop_seat_no").length() == 0) {
                    throw new TradeDesk.Failure("-85", "转入席位不能为空");
                }
                b.shares.put(p.code, share(b, p.code) - amount);
                o = new FundOrder(nextNo++, 28901, p, 0, -amount);
            } else if ("LFR".equals(prop)) {
                b.shares.put(p.code, share(b, p.code) - amount);
                a.cash += amount * p.nav;
                o = new FundOrder(nextNo++, 28901, p, -amount * p.nav, -amount);
            } else if (FAMILIES.containsKey(p.code)) {
                o = splitOrMerge(b, p, amount, "LFM".equals(prop), 28901);
            } else {
                o = new FundOrder(nextNo++, 28901, p, 0, 0);
            }
        } else {
            throw new TradeDesk.Failure("-77", "委托属性不正确");
        }
        b.orders.add(o);
        DefaultDataset ds = table("entrust_no", "serial_no");
        row(ds, o.no, o.no);
        return ds;
    }

    private static IDataset lofOrders(TradeDesk.Account a) {
        DefaultDataset ds = GeneralDesk.list(new String[]{"entrust_no", "stock_code", "stock_name", "entrust_amount",
                "entrust_balance", "entrust_status", "exchange_type"}, new String[]{"委托编号", "代码", "名称", "数量", "金额", "状态"});
        for (FundOrder o : book(a).orders) {
            if (o.functionId == 28901) {
                // an order that moves no money (a split, merge or transfer) shows its shares' value at the net value
                row(ds, o.no, o.product.code, o.product.name, amount(Math.abs(o.shares)),
                        money(o.balance != 0 ? Math.abs(o.balance) : Math.abs(o.shares) * o.product.nav),
                        TradeDesk.statusName(o.status), "1");
            }
        }
        return ds;
    }

    /**
     * What an LOF order of the entrust_prop may use (28900): the available cash for a
     * subscription or purchase, the parent shares a merge can form, else the shares held.
     */
    private static IDataset lofEnable(TradeDesk.Account a, IDataset req) throws TradeDesk.Failure {
        Product p = product(req);
        String prop = str(req, "entrust_prop");
        double enable;
        if ("LFS".equals(prop) || "LFC".equals(prop)) {
            enable = a.cash - a.frozen;
        } else if ("LFM".equals(prop) && FAMILIES.containsKey(p.code)) {
            enable = mergeable(book(a), p.code);
        } else {
            enable = share(book(a), p.code);
        }
        DefaultDataset ds = table("enable_amount", "stock_code");
        row(ds, amount(enable), p.code);
        return ds;
    }

    /** Cancels one of the day's LOF orders (28902) and undoes its cash and shares. */
    private static IDataset lofCancel(TradeDesk.Account a, IDataset req) throws TradeDesk.Failure {
        String no = str(req, "entrust_no");
        Book b = book(a);
        for (FundOrder o : b.orders) {
            if (o.functionId == 28901 && String.valueOf(o.no).equals(no)) {
                if (!"2".equals(o.status)) {
                    throw new TradeDesk.Failure("-62", "委托已撤销，不能撤单");
                }
                if (o.shares < 0 || share(b, o.product.code) + 1e-9 >= o.shares) {
                    o.status = "6";
                    a.cash += o.balance;
                    b.shares.put(o.product.code, share(b, o.product.code) - o.shares);
                    return reply(o);
                }
                throw new TradeDesk.Failure("-74", "份额已变动，不能撤单");
            }
        }
        throw new TradeDesk.Failure("-63", "委托不存在");
    }

    // ------------------------------------------------------------------ structured funds, conversion

    private static Product family(IDataset req) throws TradeDesk.Failure {
        Product p = product(req);
        if (!FAMILIES.containsKey(p.code)) {
            throw new TradeDesk.Failure("-79", "该基金不是分级母基金");
        }
        return p;
    }

    /** Parent shares the held A and B shares can merge into. */
    private static double mergeable(Book b, String parent) {
        String[] kids = FAMILIES.get(parent);
        return 2 * Math.min(share(b, kids[0]), share(b, kids[1]));
    }

    /** What a split (available_amount) or merge (merge_amount) of a parent fund may use (7610). */
    private static IDataset splitEnable(TradeDesk.Account a, IDataset req) throws TradeDesk.Failure {
        Product p = family(req);
        Book b = book(a);
        DefaultDataset ds = table("fund_code", "available_amount", "merge_amount", "enable_amount");
        row(ds, p.code, amount(share(b, p.code)), amount(mergeable(b, p.code)), amount(share(b, p.code)));
        return ds;
    }

    /**
     * A split turns parent shares into half as many A and B shares each; a merge does the
     * reverse. The amount (parent shares) is a whole even number within what is held.
     */
    private static FundOrder splitOrMerge(Book b, Product parent, double amount, boolean merge, int functionId)
            throws TradeDesk.Failure {
        if (amount <= 0 || amount % 2 != 0) {
            throw new TradeDesk.Failure("-80", "分拆合并数量须为2的整数倍");
        }
        String[] kids = FAMILIES.get(parent.code);
        double limit = merge ? mergeable(b, parent.code) : share(b, parent.code);
        if (amount > limit + 1e-9) {
            throw new TradeDesk.Failure("-74", merge ? "可合并份额不足" : "可分拆份额不足");
        }
        double sign = merge ? -1 : 1;
        b.shares.put(parent.code, share(b, parent.code) - sign * amount);
        for (String kid : kids) {
            b.shares.put(kid, share(b, kid) + sign * amount / 2);
        }
        FundOrder o = new FundOrder(nextNo++, functionId, parent, 0, -sign * amount);
        o.status = "8";
        return o;
    }

    /** Conversion (7405): shares of fund_code (at its fund_company) become trans_code shares of the same value. */
    private static IDataset convert(TradeDesk.Account a, IDataset req) throws TradeDesk.Failure {
        Product out = product(req);
        Product in = PRODUCTS.get(str(req, "trans_code"));
        if (in == null || in == out) {
            throw new TradeDesk.Failure("-71", "转入基金代码不正确");
        }
        if (!out.company.equals(str(req, "fund_company"))) {
            throw new TradeDesk.Failure("-77", "基金公司与转出基金不符");
        }
        double amount = number(req, "amount");
        if (amount <= 0) {
            throw new TradeDesk.Failure("-73", "转换份额不正确");
        }
        Book b = book(a);
        if (amount > share(b, out.code) + 1e-9) {
            throw new TradeDesk.Failure("-74", "可转换份额不足");
        }
        b.shares.put(out.code, share(b, out.code) - amount);
        b.shares.put(in.code, share(b, in.code) + amount * out.nav / in.nav);
        FundOrder o = new FundOrder(nextNo++, 7405, out, 0, 0);
        b.orders.add(o);
        DefaultDataset ds = table("serial_no", "entrust_no", "result_data");
        row(ds, o.no, o.no, "1");
        return ds;
    }

    // ------------------------------------------------------------------ e-contracts

    /** The money fund (cash product) is type "m"; the other fund companies' funds type "0". */
    static String ofundType(Product p) {
        return "000198".equals(p.code) ? "m" : "0";
    }

    /** Funds that take an e-contract (653); a cash product shows ofcash_status "0" once signed. */
    private static IDataset contractFunds(TradeDesk.Account a) {
        Book b = book(a);
        DefaultDataset ds = table("fund_code", "fund_name", "fund_company", "company_name", "ofund_type",
                "ofcash_status", "fund_type_name");
        for (Product p : PRODUCTS.values()) {
            if (p.code.startsWith("00") || p.code.startsWith("11")) { // the off-exchange funds
                row(ds, p.code, p.name, p.company, p.company + "基金公司", ofundType(p),
                        b.contracts.containsKey(p.code) ? "0" : "1", "");
            }
        }
        return ds;
    }

    /**
     * The account's signed e-contracts (7439), of one fund when fund_code is given: status "0";
     * the list to show (query_type "1", the unsign screen) under CodeQueryResponse's two header rows.
     */
    private static IDataset contracts(TradeDesk.Account a, String only, boolean shown) {
        // the type and status the list shows by name; the screen keeps its rows by their codes
        String[] columns = {"fund_code", "fund_name", "fund_company", "ofund_type_name", "status_name", "ofund_type", "status",
                "ofcash_status", "econtract_no", "econtract_version"};
        DefaultDataset ds = shown ? GeneralDesk.list(columns, new String[]{"基金代码", "基金名称", "公司代码", "类型", "状态"})
                : table(columns);
        for (Map.Entry<String, String> e : book(a).contracts.entrySet()) {
            Product p = PRODUCTS.get(e.getKey());
            if (only.length() == 0 || only.equals(p.code)) {
                row(ds, p.code, p.name, p.company, "m".equals(ofundType(p)) ? "货币型" : "非货币型", "已签约", ofundType(p), "0", "0",
                        e.getValue(), "V1");
            }
        }
        return ds;
    }

    /** Signs (7437 status "0" or none, 7438 re-sign) or cancels (7437 status "1") a fund's e-contract. */
    private static IDataset sign(TradeDesk.Account a, IDataset req, boolean cancel) throws TradeDesk.Failure {
        Product p = product(req);
        Book b = book(a);
        if (cancel) {
            if (b.contracts.remove(p.code) == null) {
                throw new TradeDesk.Failure("-84", "该基金未签署电子合同");
            }
        } else {
            b.contracts.put(p.code, "EC" + p.code + nextNo++);
        }
        DefaultDataset ds = table("serial_no", "econtract_no");
        row(ds, nextNo++, cancel ? "" : b.contracts.get(p.code));
        return ds;
    }

    // ------------------------------------------------------------------ cash wallet

    /**
     * The wallet's kept amount: 10478 (open with a quota) and 10480 (change it) set
     * prodcash_balance, a number of 0 or more; 10481 answers it.
     */
    private static IDataset walletQuota(TradeDesk.Account a, int functionId, IDataset req) throws TradeDesk.Failure {
        Book b = book(a);
        if (functionId != 10481) {
            double quota;
            try {
                quota = Double.parseDouble(str(req, "prodcash_balance"));
            } catch (NumberFormatException e) {
                quota = -1;
            }
            if (quota < 0) {
                throw new TradeDesk.Failure("-81", "保留额度不正确");
            }
            b.walletQuota = money(quota);
            b.walletStatus = functionId == 10478 ? "0" : str(req, "prodcash_status");
        }
        // prodcashacct_status: the same status under the name the registration checks read (router, settings)
        DefaultDataset ds = table("prodcash_balance", "prodcash_status", "serial_no", "prodcashacct_status");
        row(ds, b.walletQuota, b.walletStatus, nextNo++, b.walletStatus);
        return ds;
    }

    // ------------------------------------------------------------------ STAR after-hours

    /**
     * A STAR after-hours fixed-price order (7714, prop PFP): a STAR code, a price and a whole
     * lot of 200 or more for a buy; it freezes the cash or the shares and waits for the
     * after-hours match, so it stays open (status 2) until cancelled.
     */
    private static IDataset afterHoursOrder(TradeDesk.Account a, IDataset req) throws TradeDesk.Failure {
        String code = str(req, "stock_code");
        if (!code.startsWith("688")) {
            throw new TradeDesk.Failure("-78", "非科创板证券不能参与盘后固定价格交易");
        }
        double price = number(req, "entrust_price");
        double amount = number(req, "entrust_amount");
        if (price <= 0 || amount <= 0) {
            throw new TradeDesk.Failure("-56", "委托价格或数量不正确");
        }
        String bs = str(req, "entrust_bs");
        if ("1".equals(bs)) {
            if (amount < 200) {
                throw new TradeDesk.Failure("-57", "科创板买入数量不得低于200股");
            }
            if (price * amount > a.cash - a.frozen) {
                throw new TradeDesk.Failure("-58", "可用资金不足");
            }
            a.frozen += price * amount;
        } else {
            TradeDesk.Position p = a.positions.get(code);
            if (p == null || p.amount - p.frozen < amount) {
                throw new TradeDesk.Failure("-59", "可卖数量不足");
            }
            p.frozen += (long) amount;
        }
        TradeDesk.Order o = new TradeDesk.Order(nextNo++, code, "1".equals(bs) ? "1" : "2", price, (long) amount);
        a.orders.add(o);
        DefaultDataset ds = table("entrust_no", "entrust_status");
        row(ds, o.no, o.status);
        return ds;
    }

    /** STAR after-hours orders (7724): the account's orders on STAR codes (688...). */
    private static IDataset afterHoursOrders(TradeDesk desk, TradeDesk.Account a) {
        // the direction and status shown by name, their codes after them; the name and holder account the cancel's dialog shows
        DefaultDataset ds = GeneralDesk.list(new String[]{"entrust_no", "stock_code", "entrust_bs_name", "entrust_price",
                "entrust_amount", "entrust_status_name", "exchange_type", "entrust_prop", "entrust_bs", "entrust_status",
                "stock_name", "stock_account"},
                new String[]{"委托编号", "代码", "买卖", "价格", "数量", "状态"});
        for (TradeDesk.Order o : a.orders) {
            if (o.code.startsWith("688")) {
                QuoteBook.Stock s = desk.getBook().get(o.code);
                row(ds, o.no, o.code, "1".equals(o.bs) ? "买入" : "卖出", money(o.price), o.amount,
                        TradeDesk.statusName(o.status), "1", "PFP", o.bs, o.status, s.name, TradeDesk.stockAccount(a, s));
            }
        }
        return ds;
    }

    /** Cancels an open STAR after-hours order (7715) and frees its cash or shares. */
    private static IDataset afterHoursCancel(TradeDesk.Account a, IDataset req) throws TradeDesk.Failure {
        String no = str(req, "entrust_no");
        for (TradeDesk.Order o : a.orders) {
            if (String.valueOf(o.no).equals(no) && o.code.startsWith("688")) {
                if (!"2".equals(o.status)) {
                    throw new TradeDesk.Failure("-62", "委托已成交或已撤销，不能撤单");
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
        throw new TradeDesk.Failure("-63", "委托不存在");
    }

    // ------------------------------------------------------------------ risk questionnaire

    /** question code, text, then option no, text, score per option */
    static final String[][] QUESTIONS = {
            {"1", "您的投资经验", "A", "没有经验", "1", "B", "一至五年", "3", "C", "五年以上", "5"},
            {"2", "您能承受的最大亏损", "A", "不能亏损", "1", "B", "百分之十以内", "3", "C", "百分之三十以上", "5"}};
    static final String[] LEVEL_NAMES = {"低风险", "中低风险", "中风险", "中高风险", "高风险"};

    /** The fund risk questionnaire (28308): one row per option. */
    private static IDataset questionnaire() {
        DefaultDataset ds = table("question_code", "question_content", "option_no", "option_content",
                "option_risk_level", "option_score", "multi_choice_flag");
        for (String[] q : QUESTIONS) {
            for (int i = 2; i < q.length; i += 3) {
                row(ds, q[0], q[1], q[i], q[i + 1], "", q[i + 2], "0");
            }
        }
        return ds;
    }

    /**
     * The answers (28307, "code,question,option,content,level,score;" per chosen option, as
     * FundRiskQuestionActivity sends them) give the risk level:
     * every question answered once, the mean score 1..5 rounded is the level.
     */
    private static IDataset riskLevel(IDataset req) throws TradeDesk.Failure {
        String answers = str(req, "CommBatchEntrustInfo");
        java.util.Set<String> answered = new java.util.HashSet<String>();
        double score = 0;
        for (String one : answers.split(";")) {
            String[] f = one.split(",");
            if (f.length >= 6 && answered.add(f[0])) {
                try {
                    score += Double.parseDouble(f[f.length - 1]);
                } catch (NumberFormatException e) {
                    throw new TradeDesk.Failure("-83", "答案不正确");
                }
            }
        }
        if (answered.size() != QUESTIONS.length) {
            throw new TradeDesk.Failure("-83", "请回答全部问题");
        }
        int level = (int) Math.max(1, Math.min(5, Math.round(score / QUESTIONS.length)));
        DefaultDataset ds = table("risk_level", "risk_level_name");
        row(ds, String.valueOf(level), LEVEL_NAMES[level - 1]);
        return ds;
    }

    // ------------------------------------------------------------------ helpers

    private static double number(IDataset req, String... columns) throws TradeDesk.Failure {
        for (String c : columns) {
            String v = str(req, c);
            if (v.length() > 0) {
                try {
                    return Double.parseDouble(v);
                } catch (NumberFormatException e) {
                    throw new TradeDesk.Failure("-56", "数量或金额不正确");
                }
            }
        }
        return 0;
    }

    private static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    private static String amount(double v) {
        return String.format(Locale.US, "%.2f", v);
    }
}
