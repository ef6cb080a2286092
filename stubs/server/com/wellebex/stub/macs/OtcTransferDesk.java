package com.wellebex.stub.macs;

import com.wellebex.armo.t2sdk.dataset.impl.DefaultDataset;
import com.wellebex.armo.t2sdk.interfaces.share.dataset.IDataset;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Part of the MACS stand-in: the OTC products' transfer orders (the pages 1-21-21-1-15 to -20) and
 * their quote board (1-21-21-1-22), on FundDesk's products and holdings. 10490 the shares of a
 * product the account may sell, 10491 the amount its free cash buys at a price, 10492 an order:
 * the busi_code's side (second letter B or S) and kind. Price (O) and intention (H) orders go on the
 * board (397) for every account to see, a buy holding its price times amount of the cash, a sale
 * its shares; definite orders (1B0 / 1S0, with the counterparty's seat and agreement number) are
 * settled at once, cash against shares. The account's board orders are on its day's orders (10453)
 * and its cancel (10493, the page 1-21-21-1-21) takes one off the board and gives back what it held.
 */
public final class OtcTransferDesk {

    /** An order on the board. */
    private static final class Quote {
        final int no;
        final TradeDesk.Account account;
        final FundDesk.Product product;
        final String transType;
        final double price;
        final double amount;
        final String relationName;
        final String relationTel;
        final String seat;

        String status = "2";

        Quote(int no, TradeDesk.Account account, FundDesk.Product product, String transType, double price, double amount, String relationName,
              String relationTel, String seat) {
            this.no = no;
            this.account = account;
            this.product = product;
            this.transType = transType;
            this.price = price;
            this.amount = amount;
            this.relationName = relationName;
            this.relationTel = relationTel;
            this.seat = seat;
        }
    }

    /** Every board order, the newest first (cancelled ones stay on their account's day's orders). */
    private static final List<Quote> BOARD = new ArrayList<Quote>();
    private static int nextNo = 8001;
    private static boolean installed;

    private OtcTransferDesk() {
    }

    /** Registers the services with the TradeDesk; once per JVM. */
    public static synchronized void install() {
        if (installed) {
            return;
        }
        installed = true;
        TradeDesk.register(103, 10490, new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                FundDesk.Product p = product(req);
                DefaultDataset ds = TradeDesk.table("prod_code", "prod_name", "enable_amount");
                TradeDesk.row(ds, p.code, p.name, format(held(desk.account(req), p)));
                return ds;
            }
        });
        TradeDesk.register(103, 10491, new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                FundDesk.Product p = product(req);
                TradeDesk.Account a = desk.account(req);
                double price = price(req);
                String can = String.valueOf((long) Math.floor((a.cash - a.frozen) / price + 1e-9));
                DefaultDataset ds = TradeDesk.table("prod_code", "prod_name", "enable_amount", "available_buy_amount");
                TradeDesk.row(ds, p.code, p.name, can, can);
                return ds;
            }
        });
        TradeDesk.register(103, 10492, new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                return order(desk.account(req), req);
            }
        });
        final TradeDesk.Service dayOrders = TradeDesk.service(103, 10453);
        TradeDesk.register(103, 10453, new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                DefaultDataset ds = (DefaultDataset) dayOrders.answer(req, desk);
                TradeDesk.Account a = desk.account(req);
                synchronized (OtcTransferDesk.class) {
                    for (Quote q : BOARD) {
                        if (q.account == a) {
                            boolean open = "2".equals(q.status);
                            TradeDesk.row(ds, q.no, q.product.code, q.product.name, format(q.price * q.amount), format(q.amount),
                                    open ? "已报" : "已撤", q.no, q.product.company, q.status, open ? "1" : "0");
                        }
                    }
                }
                return ds;
            }
        });
        final TradeDesk.Service cancel = TradeDesk.service(103, 10493);
        TradeDesk.register(103, 10493, new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                TradeDesk.Account a = desk.account(req);
                synchronized (OtcTransferDesk.class) {
                    for (Quote q : BOARD) {
                        if (q.account == a && "2".equals(q.status) && String.valueOf(q.no).equals(TradeDesk.str(req, "entrust_no"))) {
                            q.status = "6";
                            if (q.transType.charAt(1) == 'B') {
                                a.frozen -= q.price * q.amount;
                            } else {
                                FundDesk.book(a).shares.put(q.product.code, held(a, q.product) + q.amount);
                            }
                            DefaultDataset ds = TradeDesk.table("entrust_no", "serial_no", "error_no", "error_info");
                            TradeDesk.row(ds, q.no, q.no, "0", "");
                            return ds;
                        }
                    }
                }
                return cancel.answer(req, desk);
            }
        });
        // the quote board, in the custom form its list page reads: the newest order first
        TradeDesk.registerFormatted(103, 397, new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) {
                return board(req);
            }
        });
        TradeDesk.register(103, 397, new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) {
                return board(req);
            }
        });
    }

    private static FundDesk.Product product(IDataset req) throws TradeDesk.Failure {
        FundDesk.Product p = FundDesk.PRODUCTS.get(TradeDesk.str(req, "prod_code"));
        if (p == null) {
            throw new TradeDesk.Failure("-71", "产品代码不存在");
        }
        return p;
    }

    private static double price(IDataset req) throws TradeDesk.Failure {
        try {
            double v = Double.parseDouble(TradeDesk.str(req, "entrust_price"));
            if (v > 0) {
                return v;
            }
        } catch (NumberFormatException e) {
            // refused below
        }
        throw new TradeDesk.Failure("-75", "委托价格不正确");
    }

    private static double held(TradeDesk.Account a, FundDesk.Product p) {
        Double d = FundDesk.book(a).shares.get(p.code);
        return d == null ? 0 : d;
    }

    private static synchronized IDataset order(TradeDesk.Account a, IDataset req) throws TradeDesk.Failure {
        FundDesk.Product p = product(req);
        String busi = TradeDesk.str(req, "busi_code");
        if (busi.length() < 2 || "OH1".indexOf(busi.charAt(0)) < 0 || "BS".indexOf(busi.charAt(1)) < 0) {
            throw new TradeDesk.Failure("-76", "业务类型不正确");
        }
        double price = price(req);
        double amount;
        try {
            amount = Double.parseDouble(TradeDesk.str(req, "entrust_amount"));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0) {
            throw new TradeDesk.Failure("-77", "委托数量不正确");
        }
        boolean buy = busi.charAt(1) == 'B';
        boolean definite = busi.charAt(0) == '1';
        if (definite && (TradeDesk.str(req, "seat_no").length() == 0 || TradeDesk.str(req, "cbpconfer_id").length() == 0)) {
            throw new TradeDesk.Failure("-78", "对方席位号和约定号不能为空");
        }
        double balance = price * amount;
        if (buy && balance > a.cash - a.frozen + 1e-9) {
            throw new TradeDesk.Failure("-58", "可用资金不足");
        }
        if (!buy && amount > held(a, p) + 1e-9) {
            throw new TradeDesk.Failure("-74", "可卖数量不足");
        }
        FundDesk.Book b = FundDesk.book(a);
        b.shares.put(p.code, held(a, p) + (buy ? (definite ? amount : 0) : -amount));
        if (definite) {
            a.cash += buy ? -balance : balance;
        } else if (buy) {
            a.frozen += balance;
        }
        int no = nextNo++;
        if (!definite) {
            BOARD.add(0, new Quote(no, a, p, busi.substring(0, 2), price, amount, TradeDesk.str(req, "relation_name"),
                    TradeDesk.str(req, "relation_tel"), TradeDesk.str(req, "seat_no")));
        }
        DefaultDataset ds = TradeDesk.table("entrust_no", "serial_no", "error_no", "error_info");
        TradeDesk.row(ds, no, no, "0", "");
        return ds;
    }

    private static synchronized IDataset board(IDataset req) {
        String[] names = {"OB", "买定价申报", "OS", "卖定价申报", "HB", "买意向申报", "HS", "卖意向申报"};
        DefaultDataset ds = GeneralDesk.list(new String[]{"prod_code", "prod_name", "yxmmlb", "entrust_price",
                        "entrust_amount", "relation_name", "relation_tel", "prodta_no", "trans_type", "seat_no",
                        "entrust_no", "position_str"},
                new String[]{"产品代码", "产品名称", "申报类别", "价格", "数量", "联系人", "联系电话"});
        String from = TradeDesk.str(req, "position_str");
        int max;
        try {
            max = Integer.parseInt(TradeDesk.str(req, "request_num"));
        } catch (NumberFormatException e) {
            max = 1000;
        }
        int n = 0;
        for (Quote q : BOARD) {
            if (!"2".equals(q.status) || (from.length() > 0 && q.no >= Integer.parseInt(from)) || n >= max) {
                continue;
            }
            String name = "";
            for (int i = 0; i < names.length; i += 2) {
                if (names[i].equals(q.transType)) {
                    name = names[i + 1];
                }
            }
            TradeDesk.row(ds, q.product.code, q.product.name, name, format(q.price), format(q.amount), q.relationName,
                    q.relationTel, q.product.company, q.transType, q.seat, q.no, q.no);
            n++;
        }
        return ds;
    }

    private static String format(double v) {
        return String.format(Locale.US, "%.2f", v);
    }
}
