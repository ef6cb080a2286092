package com.wellebex.stub.macs;

import com.wellebex.armo.t2sdk.dataset.impl.DefaultDataset;
import com.wellebex.armo.t2sdk.interfaces.share.dataset.IDataset;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in's answers for the general trade screens (com.wellebex.trade.general): new issues
 * (107 list, 301 subscribable amount, 1731 batch subscription, 302 on an issue's code, 355/414
 * winning allocations, 406 the subscriptions and their numbers, 28525 the subscription quota), bank
 * transfers (452 bank list, 500 transfer, 502 bank balance, 501 today's
 * transfers, against a bank balance of 50000 per account; 9601-9604 the client's main and slave
 * fund accounts), margin trading on the credit subsystem 112 (403 holdings, 702 buyable
 * amount, 704 financing buy and sell to repay, short sale and buy to return (703 the shares a short
 * sale may borrow), 705 credit assets, 707 cash repayment, 28572 credit line application, 700/701
 * sellable shares, 720/777 financing and 706 short-sale contracts with 722 the shares owed and 708
 * their direct return from the holding, 728 the changes of the financing debt, 28501 the contracts
 * by their state (each account holds one financing contract from before, near its due date),
 * 711/712 collateral freeze and transfer, 718 the freeze's end after a refused transfer)
 * and treasury reverse repo (302 on a repo code lends the money). List replies read through
 * CodeQueryResponse carry its two header rows (column names, then the titles of the shown
 * columns) before the records; a one-record reply (705) puts its values in the first row.
 * Requests a service does not take (null) go on to the answer registered before it.
 */
public final class GeneralDesk {

    /** An issue on subscription: code, name, exchange, price, most shares/hands, stock type, sub type, unit. */
    static final String[][] ISSUES = {
            {"732001", "汇通新材", "1", "12.50", "10000", "3", "", "1"},
            {"301001", "凯淳股份", "2", "22.91", "6500", "3", "", "1"},
            {"754001", "汇通转债", "1", "100.00", "1000", "G", "G1", "10"}};
    /** Repo codes (Shanghai 204xxx, Shenzhen 1318xx): the amount lent is hands x 100. */
    static final String REPO_PREFIXES = "204,1318";
    public static final double BANK_BALANCE = 50000.00;
    public static final String BANK_PASSWORD = "111111";
    /** Money of the client's slave fund account (its number is the main one's plus "01"). */
    public static final double SLAVE_BALANCE = 20000.00;
    /** Credit line of a margin account. */
    public static final double CREDIT_LINE = 200000.00;

    static final class Application {
        final String code;
        final long amount;
        final int no;
        /** shares of the winning given up (356) */
        long given;

        Application(String code, long amount, int no) {
            this.code = code;
            this.amount = amount;
            this.no = no;
        }
    }

    static final class Contract {
        final String no;
        final String code;
        final String type;
        /** shares of the contract (a short contract's shares still owed: returns lower it) */
        long amount;
        /** the day it was opened */
        String date = today();
        /** the day it falls due (six months on; an extension, 771, adds six more) */
        String endDate = plusDays(date, 182);
        /** "1" once extended (771) */
        String postponed = "0";
        /** what is still owed on the contract (repayments lower it) */
        double balance;

        Contract(String no, String code, String type, long amount, double balance) {
            this.no = no;
            this.code = code;
            this.type = type;
            this.amount = amount;
            this.balance = balance;
        }
    }

    /** What the general screens add to an account: subscriptions, bank money, loans, contracts, collateral. */
    static final class Book {
        final List<Application> applications = new ArrayList<Application>();
        double bank = BANK_BALANCE;
        double lent;
        double financeDebt;
        final List<Contract> contracts = new ArrayList<Contract>();
        /** contracts paid off (finished) */
        final List<Contract> closed = new ArrayList<Contract>();
        /** changes of the financing debt: date, business flag, business name, code, money, debt after */
        final List<String[]> debtFlow = new ArrayList<String[]>();
        /** the credit account's money changes: date, business name, code, money, money after */
        final List<String[]> cashFlow = new ArrayList<String[]>();
        final Map<String, Long> collateral = new HashMap<String, Long>();
        /** the collateral freezes (711) not yet ended (718): the stock code by serial number */
        final Map<String, String> freezes = new HashMap<String, String>();
        /** the client's second (slave) fund account's money, and today's bank and internal transfers */
        double slave = SLAVE_BALANCE;
        final List<String[]> bankFlow = new ArrayList<String[]>();
        final List<String[]> innerFlow = new ArrayList<String[]>();
        /** the credit line applied for (28572), "" before any */
        String lineApplied = "";

        Book() {
            // a financing contract of 100 shares opened before, near its due date
            Contract old = new Contract("C4001", "600570", "0", 100, 3500.00);
            old.date = plusDays(today(), -170);
            old.endDate = plusDays(old.date, 182);
            contracts.add(old);
            financeDebt = old.balance;
        }
    }

    private static final Map<String, Book> BOOKS = new HashMap<String, Book>();
    private static int nextNo = 5001;
    private static boolean installed;

    private GeneralDesk() {
    }

    static synchronized Book book(TradeDesk.Account a) {
        Book b = BOOKS.get(a.fundAccount);
        if (b == null) {
            b = new Book();
            BOOKS.put(a.fundAccount, b);
        }
        return b;
    }

    /** The money an account has in its bank (for tests). */
    public static synchronized double bankBalance(String fundAccount) {
        Book b = BOOKS.get(fundAccount);
        return b == null ? BANK_BALANCE : b.bank;
    }

    /** The credit line an account applied for (for tests). */
    public static synchronized String lineApplied(String fundAccount) {
        Book b = BOOKS.get(fundAccount);
        return b == null ? "" : b.lineApplied;
    }

    /** The money of an account's slave fund account (for tests). */
    public static synchronized double slaveBalance(String fundAccount) {
        Book b = BOOKS.get(fundAccount);
        return b == null ? SLAVE_BALANCE : b.slave;
    }

    /** Registers the services with the TradeDesk; once per JVM. */
    public static synchronized void install() {
        if (installed) {
            return;
        }
        installed = true;
        // the code lookup (104/217) also finds the new issues (subscription codes are not quoted)
        on(104, 217, new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) {
                String key = TradeDesk.str(req, "code");
                DefaultDataset ds = TradeDesk.table("stock_code", "stock_name", "stock_type", "exchange_type");
                for (String[] i : ISSUES) {
                    if (key.length() >= 3 && i[0].startsWith(key) && !"G".equals(i[5])) {
                        TradeDesk.row(ds, i[0], i[1], "1".equals(i[2]) ? 0x1101 : 0x1201, i[2]);
                    }
                }
                return ds.getRowCount() == 0 ? null : ds;
            }
        });
        for (int sub : new int[]{103, 112}) {
            on(sub, 107, new TradeDesk.Service() {
                public IDataset answer(IDataset req, TradeDesk desk) {
                    // one issue's price asked by its code (LastPriceQuery): a plain row
                    String[] one = issue(TradeDesk.str(req, "stock_code"));
                    if (one != null) {
                        DefaultDataset ds = TradeDesk.table("stock_code", "stock_name", "exchange_type", "last_price", "high_amount");
                        TradeDesk.row(ds, one[0], one[1], one[2], one[3], one[4]);
                        return ds;
                    }
                    return issues(TradeDesk.str(req, "sub_stock_type"));
                }
            });
            // pledge financing's new-share page: the money for a subscription (28763) and the subscription (28761)
            on(sub, 28763, new TradeDesk.Service() {
                public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                    String[] issue = issue(TradeDesk.str(req, "stock_code"));
                    TradeDesk.Account a = desk.account(req);
                    DefaultDataset ds = TradeDesk.table("enable_amount", "enable_balance", "self_balance", "ipo_balance");
                    TradeDesk.row(ds, issue == null ? "0" : most(desk, a, issue), money(a.cash - a.frozen), money(a.cash - a.frozen), "0.00");
                    return ds;
                }
            });
            on(sub, 28761, new TradeDesk.Service() {
                public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                    int[] no = new int[1];
                    String refused = apply(desk, desk.account(req), TradeDesk.str(req, "stock_code"), TradeDesk.str(req, "entrust_amount"), no);
                    if (refused != null) {
                        throw new TradeDesk.Failure("-70", refused);
                    }
                    DefaultDataset ds = TradeDesk.table("entrust_no");
                    TradeDesk.row(ds, no[0]);
                    return ds;
                }
            });
            on(sub, 1731, new TradeDesk.Service() {
                public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                    return batch(desk, desk.account(req), TradeDesk.str(req, "batch_entrust_info"));
                }
            });
            on(sub, 302, new TradeDesk.Service() {
                public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                    return order(desk, req);
                }
            });
            on(sub, 301, new TradeDesk.Service() {
                public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                    return enableAmount(desk, req);
                }
            });
            for (int fid : new int[]{355, 414}) {
                on(sub, fid, new TradeDesk.Service() {
                    public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                        return lucky(desk.account(req));
                    }
                });
            }
            // 406 the subscriptions with their allotted numbers (of stock_type when given)
            on(sub, 406, new TradeDesk.Service() {
                public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                    return applications(desk.account(req), TradeDesk.str(req, "stock_type"));
                }
            });
            // 28525 the subscription quota of each market, from the market value held there
            on(sub, 28525, new TradeDesk.Service() {
                public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                    return quota(desk, desk.account(req));
                }
            });
            on(sub, 356, new TradeDesk.Service() {
                public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                    return giveUp(desk.account(req), req);
                }
            });
            on(sub, 452, new TradeDesk.Service() {
                public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                    return banks(desk.account(req));
                }
            });
            on(sub, 500, new TradeDesk.Service() {
                public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                    return transfer(desk.account(req), req);
                }
            });
            // the bank balance (502) and today's bank transfers (501, by serial_no when given)
            on(sub, 502, new TradeDesk.Service() {
                public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                    return bankBalance(desk.account(req), req);
                }
            });
            on(sub, 501, new TradeDesk.Service() {
                public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                    return bankFlow(desk.account(req), TradeDesk.str(req, "serial_no"));
                }
            });
        }
        // multi-bank: every fund account's bank (9601), money (9602), the transfer between two of them
        // or the sweep of a slave into the main account (9603), today's internal transfers (9604)
        on(103, 9601, new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                TradeDesk.Account a = desk.account(req);
                DefaultDataset ds = TradeDesk.table("bank_no", "bank_name", "money_type", "bank_account", "fund_account",
                        "bank_password_require", "main_flag", "bank_type");
                TradeDesk.row(ds, "2", "工商银行", "0", "6222000000001" + a.fundAccount, a.fundAccount, "21", "1", "1");
                TradeDesk.row(ds, "3", "建设银行", "0", "6217000000002" + a.fundAccount, a.fundAccount + "01", "21", "0", "0");
                return ds;
            }
        });
        on(103, 9602, new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                return fundAccounts(desk.account(req));
            }
        });
        TradeDesk.registerFormatted(103, 9602, new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                return withTitles(fundAccounts(desk.account(req)), new String[]{"资金账号", "银行", null, "主辅", null,
                        "资金余额", "可用资金", "可归集金额"});
            }
        });
        on(103, 9603, new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                return innerTransfer(desk.account(req), req);
            }
        });
        on(103, 9604, new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                TradeDesk.Account a = desk.account(req);
                DefaultDataset ds = list(new String[]{"serial_no", "fund_account_out", "fund_account_in", "occur_balance",
                        "money_type", "remark"}, new String[]{"流水号", "转出账号", "转入账号", "发生金额", null, "备注"});
                synchronized (GeneralDesk.class) {
                    for (String[] f : book(a).innerFlow) {
                        TradeDesk.row(ds, (Object[]) f);
                    }
                }
                return ds;
            }
        });
        // 28502 the margin rates (RateQueryUtfActivity, 1-21-9-5-15): financing, short selling, overdue
        on(112, 28502, new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                desk.account(req);
                DefaultDataset ds = list(new String[]{"rate_kind", "year_rate", "money_type"}, new String[]{"项目", "年利率(%)", "币种"});
                TradeDesk.row(ds, "融资利率", "8.35", "人民币");
                TradeDesk.row(ds, "融券费率", "10.35", "人民币");
                TradeDesk.row(ds, "逾期罚息率", "18.25", "人民币");
                return ds;
            }
        });
        for (int sub : new int[]{103, 112}) {
            // collateral transfer: the freeze (711) gives a serial number, the transfer (712) moves the shares,
            // the unfreeze (718) ends a freeze (which held no shares back)
            on(sub, 711, new TradeDesk.Service() {
                public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                    TradeDesk.Account a = desk.account(req);
                    DefaultDataset ds = TradeDesk.table("serial_no", "error_no");
                    synchronized (GeneralDesk.class) {
                        String no = "F" + nextNo++;
                        book(a).freezes.put(no, TradeDesk.str(req, "stock_code"));
                        TradeDesk.row(ds, no, "0");
                    }
                    return ds;
                }
            });
            on(sub, 718, new TradeDesk.Service() {
                public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                    return unfreeze(desk.account(req), req);
                }
            });
            on(sub, 712, new TradeDesk.Service() {
                public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                    return collateral(desk.account(req), req);
                }
            });
        }
        // credit holdings: the desk's holdings, as the credit screens' list reply (CodeQueryResponse)
        on(112, 403, new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                return withTitles(desk.handle(103, 403, req),
                        new String[]{"代码", "名称", "持仓数量", "可用数量", "成本价", "最新价", "市值", "浮动盈亏"});
            }
        });
        on(112, 702, new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                return financeAmount(desk, req);
            }
        });
        on(112, 704, new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                return creditOrder(desk, req);
            }
        });
        // the shares a credit order may sell (700, 701): the holding's free shares not pledged
        for (int fid : new int[]{700, 701}) {
            on(112, fid, new TradeDesk.Service() {
                public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                    TradeDesk.Account a = desk.account(req);
                    String code = TradeDesk.str(req, "stock_code");
                    DefaultDataset ds = TradeDesk.table("enable_amount", "enable_return_amount", "error_no");
                    TradeDesk.row(ds, sellable(a, code), Math.min(sellable(a, code), shortOwed(a, code)), "0");
                    return ds;
                }
            });
        }
        // 707 cash repayment of the financing debt; 708 direct return and 722 the shares owed on
        // short contracts of a code
        on(112, 707, new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                return cashRepay(desk.account(req), req);
            }
        });
        on(112, 722, new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                TradeDesk.Account a = desk.account(req);
                String code = TradeDesk.str(req, "stock_code");
                if (code.length() == 0) {
                    return shortDebts(desk, a);
                }
                long owed = shortOwed(a, code);
                DefaultDataset ds = TradeDesk.table("return_amount", "transfer_return_amount", "error_no");
                TradeDesk.row(ds, owed, owed, "0");
                return ds;
            }
        });
        on(112, 708, new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                return directReturn(desk.account(req), req);
            }
        });
        // 728 the changes of the financing debt, 28501 the contracts by their state
        on(112, 728, new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                return debtFlow(desk.account(req), req);
            }
        });
        on(112, 28501, new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                return contractList(desk.account(req), req);
            }
        });
        // 703 the shares a short sale may borrow: the unused credit line at the price
        on(112, 703, new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                return financeAmount(desk, req);
            }
        });
        on(112, 705, new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                return creditAssets(desk, desk.account(req));
            }
        });
        // 28325 the credit line (授信额度): the line, what the financing uses of it, what is left
        on(112, 28325, new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                TradeDesk.Account a = desk.account(req);
                // one record, in the form of 705: the values, the titles, the values
                DefaultDataset ds = TradeDesk.table("fin_max_quota", "fin_used_quota", "fin_enable_quota");
                synchronized (GeneralDesk.class) {
                    double used = book(a).financeDebt;
                    Object[] values = {money(CREDIT_LINE), money(used), money(CREDIT_LINE - used)};
                    TradeDesk.row(ds, values);
                    TradeDesk.row(ds, "融资授信额度", "已用额度", "可用额度");
                    TradeDesk.row(ds, values);
                }
                return ds;
            }
        });
        // 28572 the application for a credit line: a change names its total (total_apply_quota),
        // a first application none (the standing line)
        on(112, 28572, new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                TradeDesk.Account a = desk.account(req);
                String total = TradeDesk.str(req, "total_apply_quota");
                double line;
                try {
                    line = total.length() == 0 ? CREDIT_LINE : Double.parseDouble(total);
                } catch (NumberFormatException e) {
                    throw new TradeDesk.Failure("-86", "申请额度不正确");
                }
                if (line <= 0) {
                    throw new TradeDesk.Failure("-86", "申请额度不正确");
                }
                synchronized (GeneralDesk.class) {
                    book(a).lineApplied = money(line);
                    DefaultDataset ds = TradeDesk.table("serial_no", "error_no", "error_info");
                    TradeDesk.row(ds, nextNo++, "0", "");
                    return ds;
                }
            }
        });
        for (final int fid : new int[]{720, 777, 706}) {
            on(112, fid, new TradeDesk.Service() {
                public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                    // 720 with query_type 0: the finished ones
                    boolean finished = fid == 720 && "0".equals(TradeDesk.str(req, "query_type"));
                    return contracts(desk.account(req), fid == 706 ? "1" : "0", finished,
                            TradeDesk.str(req, "compact_postpone_status"));
                }
            });
        }
    }

    /** Adds a service; what it leaves (null) goes on to the answer registered before it, if any. */
    private static void on(int sub, int fid, final TradeDesk.Service mine) {
        final TradeDesk.Service earlier = TradeDesk.service(sub, fid);
        TradeDesk.register(sub, fid, new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                IDataset answer = mine.answer(req, desk);
                return answer != null || earlier == null ? answer : earlier.answer(req, desk);
            }
        });
    }

    /** A list reply with CodeQueryResponse's header rows: the column names, then the shown titles. */
    static DefaultDataset list(String[] columns, String[] titles) {
        DefaultDataset ds = TradeDesk.table(columns);
        TradeDesk.row(ds, (Object[]) columns);
        Object[] shown = new Object[columns.length];
        for (int i = 0; i < columns.length; i++) {
            shown[i] = i < titles.length && titles[i] != null ? titles[i] : "";
        }
        TradeDesk.row(ds, shown);
        return ds;
    }

    /** A plain reply with the two header rows put before its records. */
    static IDataset withTitles(IDataset plain, String[] titles) {
        String[] columns = new String[plain.getColumnCount()];
        for (int c = 0; c < columns.length; c++) {
            columns[c] = plain.getColumnName(c + 1);
        }
        DefaultDataset ds = list(columns, titles);
        for (int r = 1; r <= plain.getRowCount(); r++) {
            plain.locateLine(r);
            Object[] values = new Object[columns.length];
            for (int c = 0; c < columns.length; c++) {
                values[c] = plain.getString(c + 1);
            }
            TradeDesk.row(ds, values);
        }
        return ds;
    }

    static String[] issue(String code) {
        for (String[] i : ISSUES) {
            if (i[0].equals(code)) {
                return i;
            }
        }
        return null;
    }

    static IDataset issues(String subType) {
        DefaultDataset ds = list(new String[]{"stock_code", "stock_name", "exchange_type", "last_price", "high_amount",
                "stock_type", "sub_stock_type", "store_unit"}, new String[]{"代码", "名称", "市场", "发行价", "申购上限"});
        for (String[] i : ISSUES) {
            if (subType.length() == 0 || subType.equals(i[6])) {
                TradeDesk.row(ds, (Object[]) i);
            }
        }
        return ds;
    }

    /** Records one subscription; the refusal text when it is not allowed. */
    static synchronized String apply(TradeDesk desk, TradeDesk.Account a, String code, String amountText, int[] no) {
        String[] issue = issue(code);
        if (issue == null) {
            return "无此新股申购代码";
        }
        long amount;
        try {
            amount = (long) Double.parseDouble(amountText);
        } catch (NumberFormatException e) {
            return "申购数量不正确";
        }
        if (amount <= 0 || amount > most(desk, a, issue)) {
            return "申购数量超过申购上限";
        }
        no[0] = nextNo++;
        book(a).applications.add(new Application(code, amount, no[0]));
        return null;
    }

    /** An issue's subscribable amount (its limit); other codes are left to the desk (null). */
    static IDataset enableAmount(TradeDesk desk, IDataset req) throws TradeDesk.Failure {
        String[] issue = issue(TradeDesk.str(req, "stock_code"));
        if (issue == null) {
            return null;
        }
        DefaultDataset ds = TradeDesk.table("enable_amount", "error_no");
        TradeDesk.row(ds, most(desk, desk.account(req), issue), "0");
        return ds;
    }

    /** batch_entrust_info rows "market,account,code,bs,price,amount,prop" joined by ';'. */
    static IDataset batch(TradeDesk desk, TradeDesk.Account a, String info) {
        DefaultDataset ds = TradeDesk.table("stock_code", "entrust_no", "entrust_result", "error_result");
        for (String row : info.split(";")) {
            String[] f = row.split(",");
            if (f.length < 6) {
                continue;
            }
            int[] no = new int[1];
            String refused = apply(desk, a, f[2], f[5], no);
            TradeDesk.row(ds, f[2], refused == null ? String.valueOf(no[0]) : "-1", refused == null ? "申购成功" : refused,
                    refused == null ? "" : refused);
        }
        return ds;
    }

    static boolean isRepo(String code) {
        for (String p : REPO_PREFIXES.split(",")) {
            if (code.startsWith(p)) {
                return true;
            }
        }
        return false;
    }

    /** 302 on an issue's code subscribes, on a repo code lends; other codes are the desk's orders. */
    static IDataset order(TradeDesk desk, IDataset req) throws TradeDesk.Failure {
        String code = TradeDesk.str(req, "stock_code");
        if (issue(code) != null) {
            int[] no = new int[1];
            String refused = apply(desk, desk.account(req), code, TradeDesk.str(req, "entrust_amount"), no);
            if (refused != null) {
                throw new TradeDesk.Failure("-70", refused);
            }
            DefaultDataset ds = TradeDesk.table("entrust_no", "entrust_status");
            TradeDesk.row(ds, no[0], "2");
            return ds;
        }
        if (!isRepo(code)) {
            return null;
        }
        TradeDesk.Account a = desk.account(req);
        double money;
        try {
            money = Double.parseDouble(TradeDesk.str(req, "entrust_amount")) * 100;
        } catch (NumberFormatException e) {
            throw new TradeDesk.Failure("-56", "委托价格或数量不正确");
        }
        if (money <= 0 || money > a.cash - a.frozen) {
            throw new TradeDesk.Failure("-58", "可用资金不足");
        }
        synchronized (GeneralDesk.class) {
            a.cash -= money;
            book(a).lent += money;
            DefaultDataset ds = TradeDesk.table("entrust_no", "entrust_status");
            TradeDesk.row(ds, nextNo++, "8");
            return ds;
        }
    }

    /**
     * Every subscription wins up to 500 shares (or 10 hands of a bond, 100 bonds of its unit 10) at the
     * issue price; a bond's winning counts in bonds.
     */
    static synchronized IDataset lucky(TradeDesk.Account a) {
        DefaultDataset ds = list(new String[]{"stock_code", "stock_name", "exchange_name", "occur_amount", "business_price",
                "lucky_balance", "exchange_type", "ipo_short_balance", "ipo_lucky_amount", "issue_price"}, new String[]{"代码", "名称", "市场", "中签数量", "价格", "应缴金额"});
        for (Application ap : book(a).applications) {
            String[] issue = issue(ap.code);
            long won = won(ap);
            // the market by its name under 市场; its code (exchange_type) for the readers, untitled
            TradeDesk.row(ds, ap.code, issue[1], "1".equals(issue[2]) ? "沪A" : "2".equals(issue[2]) ? "深A" : issue[2], won, issue[3],
                    money(won * Double.parseDouble(issue[3])), issue[2], "0.00", won, issue[3]);
        }
        return ds;
    }

    /** The shares (a bond's bonds) a subscription won, less those given up. */
    private static long won(Application ap) {
        String[] issue = issue(ap.code);
        long unit = Long.parseLong(issue[7]);
        return Math.min(ap.amount, "G".equals(issue[5]) ? 10 : 500) * unit - ap.given;
    }

    /** 406: the day's subscriptions, each with its numbers (one per 1000 shares in Shanghai, 500 in Shenzhen, a bond's hand). */
    static synchronized IDataset applications(TradeDesk.Account a, String stockType) {
        DefaultDataset ds = list(new String[]{"date", "stock_code", "stock_name", "exchange_type", "entrust_amount",
                "business_price", "fund_effect", "ipo_start_no", "ipo_number"},
                new String[]{null, "代码", "名称", null, "申购数量", "申购价格", "冻结金额", "起始配号", "配号数量"});
        for (Application ap : book(a).applications) {
            String[] issue = issue(ap.code);
            if (stockType.length() > 0 && !stockType.equals(issue[5])) {
                continue;
            }
            long unit = Long.parseLong(issue[7]);
            long numbers = "G".equals(issue[5]) ? ap.amount : ap.amount / ("1".equals(issue[2]) ? 1000 : 500);
            TradeDesk.row(ds, today(), ap.code, issue[1], issue[2], ap.amount * unit, issue[3],
                    money(ap.amount * unit * Double.parseDouble(issue[3])), 100000000L + ap.no * 1000L, numbers);
        }
        return ds;
    }

    /**
     * 28525: the shares a new issue may be subscribed for in each market, from the market value held there:
     * 1000 shares per 10000 yuan in Shanghai (STAR market: 500 per 5000), 500 per 5000 yuan in Shenzhen.
     */
    static IDataset quota(TradeDesk desk, TradeDesk.Account a) {
        long[] q = quotas(desk, a);
        DefaultDataset ds = TradeDesk.table("exchange_type", "enable_quota", "stib_enable_quota", "ration_amount", "enable_amount");
        TradeDesk.row(ds, "1", q[0], q[1], q[0], q[0]);
        TradeDesk.row(ds, "2", q[2], "0", q[2], q[2]);
        return ds;
    }

    /** The quotas of 28525 from the market value held: Shanghai, its STAR market, Shenzhen. */
    static long[] quotas(TradeDesk desk, TradeDesk.Account a) {
        double shanghai = 0, shenzhen = 0;
        for (TradeDesk.Position p : a.positions.values()) {
            QuoteBook.Stock s = desk.getBook().get(p.code);
            int market = s == null ? 0 : s.codeInfo.getCodeType() & 0xFF00;
            double value = s == null ? 0 : s.last() / (double) QuoteBook.UNIT * p.amount;
            shanghai += market == 0x1100 ? value : 0;
            shenzhen += market == 0x1200 ? value : 0;
        }
        return new long[]{(long) (shanghai / 10000) * 1000, (long) (shanghai / 5000) * 500, (long) (shenzhen / 5000) * 500};
    }

    /** The most shares of an issue the account may take: the issue's limit, a share's also its market's quota. */
    static long most(TradeDesk desk, TradeDesk.Account a, String[] issue) {
        long[] q = quotas(desk, a);
        long limit = Long.parseLong(issue[4]);
        return "G".equals(issue[5]) ? limit : Math.min(limit, "1".equals(issue[2]) ? q[0] : q[2]);
    }

    /** 356: gives up ipo_accancel_amount shares of the code's winning (once); the rest stays due. */
    static synchronized IDataset giveUp(TradeDesk.Account a, IDataset req) throws TradeDesk.Failure {
        String code = TradeDesk.str(req, "stock_code");
        long amount;
        try {
            amount = Long.parseLong(TradeDesk.str(req, "ipo_accancel_amount"));
        } catch (NumberFormatException e) {
            throw new TradeDesk.Failure("-56", "放弃数量不正确");
        }
        for (Application ap : book(a).applications) {
            String[] issue = issue(ap.code);
            long won = won(ap);
            if (ap.code.equals(code) && ap.given == 0) {
                if (amount <= 0 || amount > won) {
                    throw new TradeDesk.Failure("-57", "放弃数量大于中签数量");
                }
                ap.given = amount;
                double price = Double.parseDouble(issue[3]);
                DefaultDataset ds = TradeDesk.table("error_no", "occur_balance", "ipo_accancel_amount", "ipo_lucky_amount", "lucky_balance");
                TradeDesk.row(ds, "0", money(amount * price), amount, won - amount, money((won - amount) * price));
                return ds;
            }
        }
        throw new TradeDesk.Failure("-58", "没有可放弃的中签");
    }

    static IDataset banks(TradeDesk.Account a) {
        DefaultDataset ds = TradeDesk.table("bank_no", "bank_name", "money_type", "bank_account", "fund_account",
                "bank_password_require", "main_flag", "show_password", "fund_password_require");
        // bank to securities asks the bank password (2), securities to bank the fund password (1);
        // the balance query (show_password) the bank password
        TradeDesk.row(ds, "2", "工商银行", "0", "6222000000001" + a.fundAccount, a.fundAccount, "21", "1", "2", "1");
        return ds;
    }

    /** transfer_direction 1 bank to securities (bank password), 2 securities to bank (fund password). */
    static synchronized IDataset transfer(TradeDesk.Account a, IDataset req) throws TradeDesk.Failure {
        Book b = book(a);
        double money;
        try {
            money = Double.parseDouble(TradeDesk.str(req, "occur_balance"));
        } catch (NumberFormatException e) {
            throw new TradeDesk.Failure("-80", "转账金额不正确");
        }
        if (money <= 0) {
            throw new TradeDesk.Failure("-80", "转账金额不正确");
        }
        if ("1".equals(TradeDesk.str(req, "transfer_direction"))) {
            if (!BANK_PASSWORD.equals(TradeDesk.str(req, "bank_password"))) {
                throw new TradeDesk.Failure("-81", "银行密码错误");
            }
            if (money > b.bank) {
                throw new TradeDesk.Failure("-82", "银行余额不足");
            }
            b.bank -= money;
            a.cash += money;
        } else {
            if (!a.password.equals(TradeDesk.str(req, "fund_password"))) {
                throw new TradeDesk.Failure("-83", "资金密码错误");
            }
            if (money > a.cash - a.frozen) {
                throw new TradeDesk.Failure("-58", "可用资金不足");
            }
            a.cash -= money;
            b.bank += money;
        }
        int no = nextNo++;
        b.bankFlow.add(new String[]{String.valueOf(no), TradeDesk.str(req, "transfer_direction"), money(money), "2"});
        DefaultDataset ds = TradeDesk.table("entrust_no", "error_no");
        TradeDesk.row(ds, no, "0");
        return ds;
    }

    /** 502: the bank's balance, asked with the bank password. */
    static synchronized IDataset bankBalance(TradeDesk.Account a, IDataset req) throws TradeDesk.Failure {
        if (!BANK_PASSWORD.equals(TradeDesk.str(req, "bank_password"))) {
            throw new TradeDesk.Failure("-81", "银行密码错误");
        }
        DefaultDataset ds = TradeDesk.table("error_no", "serial_no", "occur_balance");
        TradeDesk.row(ds, "0", nextNo++, money(book(a).bank));
        return ds;
    }

    /** 501: today's bank transfers (one when serial_no names it). */
    static synchronized IDataset bankFlow(TradeDesk.Account a, String serial) {
        DefaultDataset ds = list(new String[]{"entrust_no", "transfer_direction", "occur_balance", "entrust_status"},
                new String[]{"委托编号", "方向", "发生金额", "状态"});
        for (String[] f : book(a).bankFlow) {
            if (serial.length() == 0 || serial.equals(f[0])) {
                TradeDesk.row(ds, (Object[]) f);
            }
        }
        return ds;
    }

    /** 9602: the main fund account (the desk's money) and its slave account. */
    static synchronized IDataset fundAccounts(TradeDesk.Account a) {
        DefaultDataset ds = TradeDesk.table("fund_account", "bank_name", "money_type", "main_flag_name", "main_flag",
                "current_balance", "enable_balance", "collect_balance", "account_label");
        Book b = book(a);
        String free = money(a.cash - a.frozen);
        TradeDesk.row(ds, a.fundAccount, "工商银行", "0", "主", "1", money(a.cash), free, free, "");
        TradeDesk.row(ds, a.fundAccount + "01", "建设银行", "0", "辅", "0", money(b.slave), money(b.slave), money(b.slave), "");
        return ds;
    }

    /** 9603: moves occur_balance from fund_account_out to fund_account_in (a sweep names the main one as bank_no_in). */
    static synchronized IDataset innerTransfer(TradeDesk.Account a, IDataset req) throws TradeDesk.Failure {
        Book b = book(a);
        String out = TradeDesk.str(req, "fund_account_out");
        String in = TradeDesk.str(req, "fund_account_in");
        if (in.length() == 0) {
            in = TradeDesk.str(req, "bank_no_in");
        }
        String slave = a.fundAccount + "01";
        double money;
        try {
            money = Double.parseDouble(TradeDesk.str(req, "occur_balance"));
        } catch (NumberFormatException e) {
            throw new TradeDesk.Failure("-80", "转账金额不正确");
        }
        boolean toSlave = out.equals(a.fundAccount) && in.equals(slave);
        DefaultDataset ds = TradeDesk.table("serial_no", "error_no");
        if (out.equals(a.fundAccount) && in.equals(out)) {
            // the sweep of the main account into itself moves nothing
            TradeDesk.row(ds, nextNo++, "0");
            return ds;
        }
        if (!toSlave && !(out.equals(slave) && in.equals(a.fundAccount))) {
            throw new TradeDesk.Failure("-84", "转出或转入账号不正确");
        }
        if (money <= 0 || money > (toSlave ? a.cash - a.frozen : b.slave)) {
            throw new TradeDesk.Failure("-58", "可用资金不足");
        }
        a.cash += toSlave ? -money : money;
        b.slave += toSlave ? money : -money;
        int no = nextNo++;
        b.innerFlow.add(new String[]{String.valueOf(no), out, in, money(money), "0", "资金划转"});
        TradeDesk.row(ds, no, "0");
        return ds;
    }

    /** Shares of a holding pledged as collateral (for tests). */
    public static synchronized long collateral(String fundAccount, String code) {
        Book b = BOOKS.get(fundAccount);
        Long n = b == null ? null : b.collateral.get(code);
        return n == null ? 0 : n;
    }

    /** Pledges occur_amount shares of the holding; no more than the holding's free shares. */
    static synchronized IDataset collateral(TradeDesk.Account a, IDataset req) throws TradeDesk.Failure {
        String code = TradeDesk.str(req, "stock_code");
        long amount;
        try {
            amount = Long.parseLong(TradeDesk.str(req, "occur_amount"));
        } catch (NumberFormatException e) {
            throw new TradeDesk.Failure("-56", "委托数量不正确");
        }
        Book b = book(a);
        TradeDesk.Position p = a.positions.get(code);
        long pledged = b.collateral.containsKey(code) ? b.collateral.get(code) : 0;
        if (amount <= 0 || p == null || p.amount - p.frozen - pledged < amount) {
            throw new TradeDesk.Failure("-59", "可用数量不足");
        }
        b.collateral.put(code, pledged + amount);
        DefaultDataset ds = TradeDesk.table("entrust_no", "error_no");
        TradeDesk.row(ds, nextNo++, "0");
        return ds;
    }

    /** Ends a freeze that 711 gave the account; answers the holding's current and free shares, which it leaves as they are. */
    static synchronized IDataset unfreeze(TradeDesk.Account a, IDataset req) throws TradeDesk.Failure {
        String no = TradeDesk.str(req, "serial_no");
        String code = book(a).freezes.remove(no);
        if (code == null) {
            throw new TradeDesk.Failure("-63", "冻结流水不存在");
        }
        TradeDesk.Position p = a.positions.get(code);
        DefaultDataset ds = TradeDesk.table("serial_no", "current_amount", "enable_amount", "error_no");
        TradeDesk.row(ds, no, p == null ? 0 : p.amount, p == null ? 0 : p.amount - p.frozen, "0");
        return ds;
    }

    static double last(TradeDesk desk, String code) throws TradeDesk.Failure {
        QuoteBook.Stock s = desk.getBook().get(code);
        if (s == null || s.isIndex()) {
            throw new TradeDesk.Failure("-55", "证券代码不存在");
        }
        return s.last() / (double) QuoteBook.UNIT;
    }

    /** Buyable with own cash plus the unused credit line, whole lots. */
    static synchronized IDataset financeAmount(TradeDesk desk, IDataset req) throws TradeDesk.Failure {
        TradeDesk.Account a = desk.account(req);
        double price;
        try {
            price = Double.parseDouble(TradeDesk.str(req, "entrust_price"));
        } catch (NumberFormatException e) {
            price = last(desk, TradeDesk.str(req, "stock_code"));
        }
        double room = CREDIT_LINE - used(book(a));
        long amount = price <= 0 ? 0 : (long) (room / price / 100) * 100;
        DefaultDataset ds = TradeDesk.table("enable_amount", "error_no");
        TradeDesk.row(ds, amount, "0");
        return ds;
    }

    /** Free shares of a holding less those pledged as collateral. */
    static synchronized long sellable(TradeDesk.Account a, String code) {
        TradeDesk.Position p = a.positions.get(code);
        Long pledged = book(a).collateral.get(code);
        return p == null ? 0 : Math.max(0, p.amount - p.frozen - (pledged == null ? 0 : pledged));
    }

    static String today() {
        return new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.US).format(new java.util.Date());
    }

    /** A yyyyMMdd day moved on by days. */
    static String plusDays(String day, int days) {
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.US);
        try {
            return f.format(new java.util.Date(f.parse(day).getTime() + days * 86400000L + 3600000L));
        } catch (java.text.ParseException e) {
            throw new IllegalArgumentException(day, e);
        }
    }

    static void debtFlow(Book b, String flag, String name, String code, double money) {
        b.debtFlow.add(new String[]{today(), flag, name, code, money(money), money(b.financeDebt)});
    }

    static void cashFlow(Book b, TradeDesk.Account a, String name, String code, double money) {
        b.cashFlow.add(new String[]{today(), name, code, money(money), money(a.cash)});
    }

    /**
     * 728: the changes of the financing debt, of one business (en_business_flag) when given. The
     * stand-in's state is one trading day, so any dates asked hold all of it (the pages ask theirs
     * in the phone's zone or in the counter's, which differ by a day in the evening).
     */
    static synchronized IDataset debtFlow(TradeDesk.Account a, IDataset req) {
        String only = TradeDesk.str(req, "en_business_flag");
        DefaultDataset ds = list(new String[]{"init_date", "business_flag", "business_name", "stock_code", "occur_balance", "post_debit"},
                new String[]{"日期", null, "业务", "代码", "发生金额", "负债余额"});
        for (String[] f : book(a).debtFlow) {
            if (only.length() == 0 || only.equals(f[1])) {
                TradeDesk.row(ds, (Object[]) f);
            }
        }
        return ds;
    }

    /** 28501: the financing and short contracts (of the one day, as 728), open (query_type 0), finished (1) or both. */
    static synchronized IDataset contractList(TradeDesk.Account a, IDataset req) {
        String type = TradeDesk.str(req, "query_type");
        DefaultDataset ds = list(new String[]{"compact_id", "init_date", "stock_code", "compact_type", "business_amount",
                "real_compact_balance", "compact_status", "ret_end_date"},
                new String[]{"合约编号", "开仓日期", "代码", "合约类型", "数量", "负债金额", "状态", "到期日"});
        Book b = book(a);
        List<Contract> all = new ArrayList<Contract>();
        if (!"1".equals(type)) {
            all.addAll(b.contracts);
        }
        if (!"0".equals(type)) {
            all.addAll(b.closed);
        }
        String postponed = TradeDesk.str(req, "compact_postpone_status");
        for (Contract c : all) {
            if (postponed.length() > 0 && !postponed.equals(c.postponed)) {
                continue;
            }
            TradeDesk.row(ds, c.no, c.date, c.code, "0".equals(c.type) ? "融资" : "融券", c.amount, money(c.balance),
                    b.closed.contains(c) ? "已了结" : "未了结", c.endDate);
        }
        return ds;
    }

    /** What the credit line carries: the financing debt and the short contracts' value. */
    static double used(Book b) {
        double used = b.financeDebt;
        for (Contract c : b.contracts) {
            used += "1".equals(c.type) ? c.balance : 0;
        }
        return used;
    }

    /** Lowers the short contracts of a code by up to amount shares, the oldest first; the shares returned. */
    static long returnShares(Book b, String code, long amount) {
        long left = amount;
        for (java.util.Iterator<Contract> i = b.contracts.iterator(); i.hasNext() && left > 0; ) {
            Contract c = i.next();
            if ("1".equals(c.type) && c.code.equals(code)) {
                long part = Math.min(left, c.amount);
                c.balance -= c.balance * part / c.amount;
                c.amount -= part;
                left -= part;
                if (c.amount == 0) {
                    i.remove();
                    b.closed.add(c);
                }
            }
        }
        return amount - left;
    }

    /** 708: occur_amount shares of the holding go back to pay the short contracts of the code. */
    static synchronized IDataset directReturn(TradeDesk.Account a, IDataset req) throws TradeDesk.Failure {
        String code = TradeDesk.str(req, "stock_code");
        long amount;
        try {
            amount = Long.parseLong(TradeDesk.str(req, "occur_amount"));
        } catch (NumberFormatException e) {
            throw new TradeDesk.Failure("-56", "委托数量不正确");
        }
        long owed = shortOwed(a, code);
        if (owed == 0) {
            throw new TradeDesk.Failure("-75", "没有需要归还的融券负债");
        }
        if (amount <= 0 || amount > owed || amount > sellable(a, code)) {
            throw new TradeDesk.Failure("-59", "可还数量不足");
        }
        returnShares(book(a), code, amount);
        TradeDesk.Position p = a.positions.get(code);
        p.amount -= amount;
        if (p.amount == 0) {
            a.positions.remove(code);
        }
        DefaultDataset ds = TradeDesk.table("entrust_no", "serial_no", "error_no");
        int no = nextNo++;
        TradeDesk.row(ds, no, no, "0");
        return ds;
    }

    /** 722 without a code: the codes owed on short contracts, the return pages' list. */
    static synchronized IDataset shortDebts(TradeDesk desk, TradeDesk.Account a) {
        DefaultDataset ds = list(new String[]{"stock_code", "stock_name", "return_amount", "exchange_type", "stock_account"},
                new String[]{"代码", "名称", "应还数量"});
        Map<String, Long> owed = new java.util.LinkedHashMap<String, Long>();
        for (Contract c : book(a).contracts) {
            if ("1".equals(c.type)) {
                owed.put(c.code, (owed.containsKey(c.code) ? owed.get(c.code) : 0) + c.amount);
            }
        }
        for (Map.Entry<String, Long> e : owed.entrySet()) {
            QuoteBook.Stock s = desk.getBook().get(e.getKey());
            String market = (s.codeInfo.getCodeType() & 0xFF00) == 0x1100 ? "1" : "2";
            TradeDesk.row(ds, e.getKey(), s.name, e.getValue(), market, ("1".equals(market) ? "A" : "0") + a.fundAccount);
        }
        return ds;
    }

    /** Shares owed on the short-sale contracts of a code. */
    static synchronized long shortOwed(TradeDesk.Account a, String code) {
        long owed = 0;
        for (Contract c : book(a).contracts) {
            owed += "1".equals(c.type) && c.code.equals(code) ? c.amount : 0;
        }
        return owed;
    }

    /** Lowers the financing debt by up to money, the oldest contracts first; what was repaid. */
    static double repay(Book b, double money) {
        double repaid = Math.min(money, b.financeDebt);
        b.financeDebt -= repaid;
        double left = repaid;
        for (java.util.Iterator<Contract> i = b.contracts.iterator(); i.hasNext() && left > 0; ) {
            Contract c = i.next();
            if ("0".equals(c.type)) {
                double part = Math.min(left, c.balance);
                c.balance -= part;
                left -= part;
                if (c.balance < 0.005) {
                    i.remove();
                    b.closed.add(c);
                }
            }
        }
        return repaid;
    }

    /** 707: repay_balance of the account's free cash pays the financing debt. */
    static synchronized IDataset cashRepay(TradeDesk.Account a, IDataset req) throws TradeDesk.Failure {
        double money;
        try {
            money = Double.parseDouble(TradeDesk.str(req, "repay_balance"));
        } catch (NumberFormatException e) {
            throw new TradeDesk.Failure("-80", "还款金额不正确");
        }
        Book b = book(a);
        if (b.financeDebt <= 0) {
            throw new TradeDesk.Failure("-77", "没有需要归还的融资负债");
        }
        if (money <= 0 || money > a.cash - a.frozen) {
            throw new TradeDesk.Failure("-58", "可用资金不足");
        }
        double repaid = repay(b, money);
        a.cash -= repaid;
        debtFlow(b, "31014", "直接还款", "", -repaid);
        cashFlow(b, a, "直接还款", "", -repaid);
        int no = nextNo++;
        DefaultDataset ds = TradeDesk.table("entrust_no", "serial_no", "error_no");
        TradeDesk.row(ds, no, no, "0");
        return ds;
    }

    /**
     * entrust_type 6: a financing buy (entrust_bs 1, the loan pays) or a sell to repay (entrust_bs
     * 2, the money pays the financing debt first), filled at the last price; entrust_type 7: a
     * short sale (entrust_bs 2, borrowed shares sold, a short contract) or a buy to return
     * (entrust_bs 1, needs shares owed on a short contract); others left to the desk.
     */
    static synchronized IDataset creditOrder(TradeDesk desk, IDataset req) throws TradeDesk.Failure {
        String type = TradeDesk.str(req, "entrust_type");
        if ("7".equals(type)) {
            return shortOrder(desk, req);
        }
        if (!"6".equals(type)) {
            return null;
        }
        if ("2".equals(TradeDesk.str(req, "entrust_bs"))) {
            return sellToRepay(desk, req);
        }
        TradeDesk.Account a = desk.account(req);
        String code = TradeDesk.str(req, "stock_code");
        double last = last(desk, code);
        long amount;
        double price;
        try {
            amount = Long.parseLong(TradeDesk.str(req, "entrust_amount"));
            price = Double.parseDouble(TradeDesk.str(req, "entrust_price"));
        } catch (NumberFormatException e) {
            throw new TradeDesk.Failure("-56", "委托价格或数量不正确");
        }
        if (amount <= 0 || amount % 100 != 0) {
            throw new TradeDesk.Failure("-57", "买入数量须为100的整数倍");
        }
        Book b = book(a);
        if (last * amount > CREDIT_LINE - b.financeDebt) {
            throw new TradeDesk.Failure("-72", "融资额度不足");
        }
        if (price < last) {
            throw new TradeDesk.Failure("-73", "委托价格低于现价，未成交");
        }
        b.financeDebt += last * amount;
        debtFlow(b, "31011", "融资买入", code, last * amount);
        TradeDesk.Position p = a.positions.get(code);
        if (p == null) {
            p = new TradeDesk.Position(code);
            a.positions.put(code, p);
        }
        p.cost = (p.cost * p.amount + last * amount) / (p.amount + amount);
        p.amount += amount;
        int no = nextNo++;
        b.contracts.add(new Contract("C" + no, code, "0", amount, last * amount));
        DefaultDataset ds = TradeDesk.table("entrust_no", "error_no");
        TradeDesk.row(ds, no, "0");
        return ds;
    }

    /** entrust_type 7 at the last price: a short sale opens a short contract, a buy to return lowers it. */
    static synchronized IDataset shortOrder(TradeDesk desk, IDataset req) throws TradeDesk.Failure {
        TradeDesk.Account a = desk.account(req);
        String code = TradeDesk.str(req, "stock_code");
        boolean sell = "2".equals(TradeDesk.str(req, "entrust_bs"));
        if (!sell && shortOwed(a, code) == 0) {
            throw new TradeDesk.Failure("-75", "没有需要归还的融券负债");
        }
        double last = last(desk, code);
        long amount;
        double price;
        try {
            amount = Long.parseLong(TradeDesk.str(req, "entrust_amount"));
            price = Double.parseDouble(TradeDesk.str(req, "entrust_price"));
        } catch (NumberFormatException e) {
            throw new TradeDesk.Failure("-56", "委托价格或数量不正确");
        }
        if (amount <= 0 || amount % 100 != 0) {
            throw new TradeDesk.Failure("-57", "委托数量须为100的整数倍");
        }
        Book b = book(a);
        if (sell) {
            if (last * amount > CREDIT_LINE - used(b)) {
                throw new TradeDesk.Failure("-72", "融券额度不足");
            }
            if (price > last) {
                throw new TradeDesk.Failure("-73", "委托价格高于现价，未成交");
            }
            a.cash += last * amount;
            b.contracts.add(new Contract("S" + nextNo, code, "1", amount, last * amount));
            cashFlow(b, a, "融券卖出", code, last * amount);
        } else {
            if (amount > shortOwed(a, code)) {
                throw new TradeDesk.Failure("-59", "委托数量大于应还数量");
            }
            if (price < last) {
                throw new TradeDesk.Failure("-73", "委托价格低于现价，未成交");
            }
            if (last * amount > a.cash - a.frozen) {
                throw new TradeDesk.Failure("-58", "可用资金不足");
            }
            a.cash -= last * amount;
            returnShares(b, code, amount);
            cashFlow(b, a, "买券还券", code, -last * amount);
        }
        DefaultDataset ds = TradeDesk.table("entrust_no", "error_no");
        TradeDesk.row(ds, nextNo++, "0");
        return ds;
    }

    /** Sells entrust_amount shares at the last price (not below entrust_price); the money repays the debt first. */
    static synchronized IDataset sellToRepay(TradeDesk desk, IDataset req) throws TradeDesk.Failure {
        TradeDesk.Account a = desk.account(req);
        String code = TradeDesk.str(req, "stock_code");
        double last = last(desk, code);
        long amount;
        double price;
        try {
            amount = Long.parseLong(TradeDesk.str(req, "entrust_amount"));
            price = Double.parseDouble(TradeDesk.str(req, "entrust_price"));
        } catch (NumberFormatException e) {
            throw new TradeDesk.Failure("-56", "委托价格或数量不正确");
        }
        if (amount <= 0 || amount > sellable(a, code)) {
            throw new TradeDesk.Failure("-59", "可卖数量不足");
        }
        if (price > last) {
            throw new TradeDesk.Failure("-73", "委托价格高于现价，未成交");
        }
        Book b = book(a);
        double money = last * amount;
        double repaid = repay(b, money);
        a.cash += money - repaid;
        if (repaid > 0) {
            debtFlow(b, "31013", "卖券还款", code, -repaid);
        }
        cashFlow(b, a, "卖券还款", code, money - repaid);
        TradeDesk.Position p = a.positions.get(code);
        p.amount -= amount;
        if (p.amount == 0) {
            a.positions.remove(code);
        }
        DefaultDataset ds = TradeDesk.table("entrust_no", "error_no");
        TradeDesk.row(ds, nextNo++, "0");
        return ds;
    }

    static synchronized IDataset creditAssets(TradeDesk desk, TradeDesk.Account a) {
        Book b = book(a);
        double market = 0;
        for (TradeDesk.Position p : a.positions.values()) {
            market += desk.getBook().get(p.code).last() / (double) QuoteBook.UNIT * p.amount;
        }
        double assets = a.cash + market;
        // one record: its values are the first data set (the detail screens read them), then the titles
        DefaultDataset ds = TradeDesk.table("assure_asset", "enable_balance", "fin_debit", "fin_enable_quota", "assure_ratio",
                "repayable_balance", "due_balance", "finance_balance", "need_amount", "acc_assure_ratio", "acc_assure_percent");
        String free = money(a.cash - a.frozen), debt = money(b.financeDebt);
        // the account's assure ratio over all it owes (the financing debt and the short contracts): a fraction, as the
        // contract renewal reads it (x 100 against its threshold), and shown in percent as the 维持担保比例 beside it
        Object[] values = {money(assets), free, debt, money(CREDIT_LINE - b.financeDebt),
                b.financeDebt == 0 ? "--" : money(assets / b.financeDebt * 100), free, debt, debt, debt,
                used(b) == 0 ? "--" : String.format(java.util.Locale.US, "%.4f", assets / used(b)),
                used(b) == 0 ? "--" : money(assets / used(b) * 100)};
        TradeDesk.row(ds, values);
        TradeDesk.row(ds, "担保资产", "可用资金", "融资负债", "可用融资额度", "维持担保比例", "可还资金", "应还金额", "融资金额", "需还款额",
                "", "账户担保比例");
        TradeDesk.row(ds, values);
        return ds;
    }

    /** Financing (type "0", 720/777) or short-sale (type "1", 706) contracts, open or finished. */
    static synchronized IDataset contracts(TradeDesk.Account a, String type, boolean finished, String postponed) {
        DefaultDataset ds = list(new String[]{"compact_id", "stock_code", "compact_type", "business_amount",
                "real_compact_balance", "ret_end_date", "init_date", "exchange_type", "serial_no", "debit_type",
                "compact_postpone_status"}, new String[]{"合约编号", "代码", null, "数量", "负债金额", "到期日", "开仓日期"});
        for (Contract c : finished ? book(a).closed : book(a).contracts) {
            if (c.type.equals(type) && (postponed.length() == 0 || postponed.equals(c.postponed))) {
                TradeDesk.row(ds, c.no, c.code, c.type, c.amount, money(c.balance), c.endDate, c.date,
                        c.code.startsWith("6") ? "1" : "2", c.no, c.type, c.postponed);
            }
        }
        return ds;
    }

    private static String money(double v) {
        return String.format(java.util.Locale.US, "%.2f", v);
    }
}
