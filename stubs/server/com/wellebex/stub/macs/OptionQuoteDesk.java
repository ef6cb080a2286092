package com.wellebex.stub.macs;

import com.wellebex.armo.t2sdk.dataset.impl.DefaultDataset;
import com.wellebex.armo.t2sdk.interfaces.share.dataset.IDataset;

import static com.wellebex.stub.macs.TradeDesk.row;
import static com.wellebex.stub.macs.TradeDesk.str;
import static com.wellebex.stub.macs.TradeDesk.table;

/**
 * The Greeks of an option contract (greeks, for the HTTP stand-in's /quote/v1/real): Black-Scholes
 * from the book's underlying and option prices, the contract's strike and expiry and the stand-in's
 * stored risk-free rate; the volatility is the one implied by the option's last price.
 * The stand-in's option contract search (MACS 104/249, OptionContractQuery) over OptionDesk's
 * contracts as the quote book holds them: filters underlying_sec (the contract id's underlying),
 * end_date (expiry, yyyyMMdd) and cp (C/P) when given; rows stock_code, stock_name, stock_type.
 */
public final class OptionQuoteDesk {

    private static boolean installed;

    /** The stand-in's annual risk-free rate. */
    static final double RATE = 0.03;

    /**
     * An option contract's real_leverage, delta_index, gamma_index, theta_index (per day),
     * rho_index and vega_index (per 1% of rate / volatility), by name; null for no option or no
     * implied volatility.
     */
    public static java.util.Map<String, Double> greeks(String code, java.util.Date today) {
        QuoteBook book = MacsServer.get().getBook();
        QuoteBook.Stock o = book.get(code);
        // optionCode,contractUnit,expireDate,exercisePrice,callPut,startDate,contractId (the underlying's code first)
        String[] t = o == null || o.option == null ? null : o.option.split(",");
        QuoteBook.Stock u = t == null ? null : book.get(t[6].substring(0, t[6].indexOf(t[4])));
        if (u == null) {
            return null;
        }
        boolean call = "C".equals(t[4]);
        double s = u.last() / (double) QuoteBook.UNIT;
        double k = Integer.parseInt(t[3]) / (double) QuoteBook.UNIT;
        double price = o.last() / (double) QuoteBook.UNIT;
        long days;
        try {
            java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyyMMdd");
            days = (f.parse(t[2]).getTime() - f.parse(f.format(today)).getTime()) / 86400000L;
        } catch (java.text.ParseException e) {
            return null;
        }
        double y = Math.max(1, days) / 365.0;
        // implied volatility by bisection: the price rises with the volatility
        double lo = 0.0001;
        double hi = 5;
        if (price <= bs(call, s, k, y, lo) || price >= bs(call, s, k, y, hi)) {
            return null;
        }
        for (int i = 0; i < 100; i++) {
            double mid = (lo + hi) / 2;
            if (bs(call, s, k, y, mid) < price) {
                lo = mid;
            } else {
                hi = mid;
            }
        }
        double v = (lo + hi) / 2;
        double d1 = (Math.log(s / k) + (RATE + v * v / 2) * y) / (v * Math.sqrt(y));
        double d2 = d1 - v * Math.sqrt(y);
        double disc = k * Math.exp(-RATE * y);
        double delta = call ? cdf(d1) : cdf(d1) - 1;
        double theta = -s * pdf(d1) * v / (2 * Math.sqrt(y)) + (call ? -RATE * disc * cdf(d2) : RATE * disc * cdf(-d2));
        java.util.Map<String, Double> g = new java.util.LinkedHashMap<String, Double>();
        g.put("real_leverage", delta * s / price);
        g.put("delta_index", delta);
        g.put("gamma_index", pdf(d1) / (s * v * Math.sqrt(y)));
        g.put("theta_index", theta / 365);
        g.put("rho_index", (call ? disc * y * cdf(d2) : -disc * y * cdf(-d2)) / 100);
        g.put("vega_index", s * pdf(d1) * Math.sqrt(y) / 100);
        return g;
    }

    /** Black-Scholes price of a call or put (no dividend yield). */
    static double bs(boolean call, double s, double k, double y, double v) {
        double d1 = (Math.log(s / k) + (RATE + v * v / 2) * y) / (v * Math.sqrt(y));
        double d2 = d1 - v * Math.sqrt(y);
        double disc = k * Math.exp(-RATE * y);
        return call ? s * cdf(d1) - disc * cdf(d2) : disc * cdf(-d2) - s * cdf(-d1);
    }

    private static double pdf(double x) {
        return Math.exp(-x * x / 2) / Math.sqrt(2 * Math.PI);
    }

    /** The standard normal distribution (Abramowitz-Stegun 26.2.17, error below 1e-7). */
    private static double cdf(double x) {
        double t = 1 / (1 + 0.2316419 * Math.abs(x));
        double p = t * (0.319381530 + t * (-0.356563782 + t * (1.781477937 + t * (-1.821255978 + t * 1.330274429))));
        double n = 1 - pdf(x) * p;
        return x < 0 ? 1 - n : n;
    }

    private OptionQuoteDesk() {
    }

    public static synchronized void install() {
        if (installed) {
            return;
        }
        installed = true;
        TradeDesk.register(104, 249, new TradeDesk.Service() {
            public IDataset answer(IDataset r, TradeDesk d) {
                String underlying = str(r, "underlying_sec");
                String end = str(r, "end_date");
                String cp = str(r, "cp");
                DefaultDataset ds = table("stock_code", "stock_name", "stock_type");
                for (String code : OptionDesk.CONTRACTS.keySet()) {
                    QuoteBook.Stock o = MacsServer.get().getBook().get(code);
                    // optionCode,contractUnit,expireDate,exercisePrice,callPut,startDate,contractId
                    String[] t = o == null || o.option == null ? null : o.option.split(",");
                    if (t != null && t[6].startsWith(underlying) && (end.isEmpty() || end.equals(t[2]))
                            && (cp.isEmpty() || cp.equals(t[4]))) {
                        row(ds, code, o.name, o.codeInfo.getCodeType());
                    }
                }
                return ds;
            }
        });
    }
}
