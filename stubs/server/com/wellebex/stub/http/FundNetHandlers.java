package com.wellebex.stub.http;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.wellebex.armo.t2sdk.dataset.impl.DefaultDataset;
import com.wellebex.armo.t2sdk.interfaces.share.dataset.IDataset;
import com.wellebex.stub.macs.TradeDesk;

import java.io.IOException;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A fund's daily yield records (FundYieldHelper, the new wallet's product list):
 * GET /prod/fund/net/query?fund_code&begin_date&end_date&start&limit answers
 * {"fund_code":..,"items":[{"data_date","fund_yield","gain"}..]}, newest day first, from the
 * product the MACS stand-in's fund desk holds (its 7413 answer: net value and annual yield %):
 * fund_yield is that yield, gain the day's income of 10,000 shares at the net value.
 * A product the desk does not hold gets no items. Register with FundNetHandlers.register(server).
 */
public class FundNetHandlers implements HttpHandler {

    public static void register(HttpServer server) {
        server.createContext("/prod/fund/net/query", new FundNetHandlers());
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        String query = ex.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String code = params.get("fund_code") == null ? "" : params.get("fund_code");
        StringBuilder sb = new StringBuilder("{\"fund_code\":\"").append(code).append("\",\"items\":[");
        IDataset product = product(code);
        if (product != null) {
            double nav = Double.parseDouble(TradeDesk.str(product, "nav"));
            // the product reply's yield is a fraction; the records give it in percent
            double yield = Double.parseDouble(TradeDesk.str(product, "prod_yield")) * 100;
            String gain = String.format(Locale.US, "%.4f", 10000 * nav * yield / 100 / 365);
            SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd", Locale.US);
            Calendar day = Calendar.getInstance();
            Calendar begin = Calendar.getInstance();
            try {
                if (params.get("end_date") != null && params.get("end_date").length() > 0) {
                    day.setTime(f.parse(params.get("end_date")));
                }
                begin.setTime(f.parse(params.get("begin_date") == null || params.get("begin_date").length() == 0
                        ? f.format(day.getTime()) : params.get("begin_date")));
            } catch (ParseException e) {
                begin.setTime(day.getTime());
            }
            int start = number(params.get("start"), 0);
            int limit = number(params.get("limit"), 7);
            day.add(Calendar.DATE, -start);
            for (int n = 0; n < limit && !day.before(begin); n++, day.add(Calendar.DATE, -1)) {
                sb.append(n > 0 ? "," : "").append("{\"data_date\":\"").append(f.format(day.getTime()))
                        .append("\",\"fund_yield\":").append(String.format(Locale.US, "%.3f", yield))
                        .append(",\"gain\":").append(gain).append('}');
            }
        }
        sb.append("]}");
        SxHandlers.send(ex, 200, "application/json;charset=utf-8", sb.toString());
    }

    /** The fund desk's product row for the code (its 7413 answer), or null. */
    private static IDataset product(String code) {
        TradeDesk.Service info = TradeDesk.service(103, 7413);
        if (info == null || code.length() == 0) {
            return null;
        }
        DefaultDataset req = TradeDesk.table("fund_code");
        TradeDesk.row(req, code);
        try {
            IDataset ds = info.answer(req, null);
            return ds != null && TradeDesk.str(ds, "nav").length() > 0 ? ds : null;
        } catch (TradeDesk.Failure e) {
            return null;
        }
    }

    private static int number(String v, int dflt) {
        try {
            return v == null ? dflt : Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return dflt;
        }
    }
}
