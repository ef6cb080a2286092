/*
 * Serves company data for the F10 screens from an in-memory table that the constructor parses once
 * from the pipe-separated text in F10CompanyData. Lines of kind C declare a company, R lines add
 * one report of nine figures plus its revenue by business line, and N lines append a notice; R and
 * N lines must come after the C line of their code. handle() reads the stock_code query value and
 * picks a computation by the last path segment. Each computation appends one JSON object per row
 * through row(), with numbers turned into strings by fmt(). Notice rows link back to this
 * handler's file endpoint, which answers with a generated PDF.
 */
package com.wellebex.stub.http;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * F10 company data of the HTTP stand-in (module com.wellebex.winner.f10): finance figures and the
 * paged notice list, each answer computed from the stored statements in F10CompanyData, and a
 * small PDF per notice. Replies are {"error_no":0,"error_info":"","data":[...]}; an unknown stock
 * gives error_no -1. Register with F10Handlers.register(server).
 */
public class F10Handlers implements HttpHandler {

    /**
     * One company's parsed data. The report keys sort in reverse string order, so firstKey() and
     * every iteration start with the greatest date, which is the latest one when dates are written
     * year first. The lines map holds revenue by business line per report date, in data order.
     * Each notice is {publish time, title, 1-based sequence number as text}.
     */
    static final class Company {
        String code, market, name, industry;
        double shares;
        final TreeMap<String, double[]> reports = new TreeMap<String, double[]>(Collections.<String>reverseOrder());
        final Map<String, LinkedHashMap<String, Double>> lines = new HashMap<String, LinkedHashMap<String, Double>>();
        final List<String[]> notices = new ArrayList<String[]>();
    }

    // indexes into a report row
    static final int REV = 0, NP = 1, CA = 2, NCA = 3, CL = 4, NCL = 5, OCF = 6, CAPEX = 7, CASH = 8;

    /**
     * Keyed by stock code in the order of the C lines. peers() walks this order, and because
     * Collections.sort is stable, companies with equal net profit keep that order in the ranking.
     */
    private final Map<String, Company> companies = new LinkedHashMap<String, Company>();

    public static void register(HttpServer server) {
        server.createContext("/f10/", new F10Handlers());
    }

    public F10Handlers() {
        try {
            BufferedReader r = new BufferedReader(new StringReader(F10CompanyData.DATA));
            String line;
            while ((line = r.readLine()) != null) {
                // Lines starting with # and blank lines are skipped.
                if (line.startsWith("#") || line.trim().isEmpty()) continue;
                // The pipe must be escaped because split() takes a regular expression.
                String[] f = line.split("\\|");
                // C|code|market|name|industry|shares; a repeated code replaces the earlier
                // company, along with its reports and notices.
                if (f[0].equals("C")) {
                    Company c = new Company();
                    c.code = f[1]; c.market = f[2]; c.name = f[3]; c.industry = f[4]; c.shares = Double.parseDouble(f[5]);
                    companies.put(c.code, c);
                } else if (f[0].equals("R")) {
                    Company c = companies.get(f[1]);
                    double[] v = new double[9];
                    for (int i = 0; i < 9; i++) v[i] = Double.parseDouble(f[3 + i]);
                    c.reports.put(f[2], v);
                    LinkedHashMap<String, Double> bl = new LinkedHashMap<String, Double>();
                    for (String p : f[12].split(";")) {
                        String[] kv = p.split(":");
                        bl.put(kv[0], Double.parseDouble(kv[1]));
                    }
                    c.lines.put(f[2], bl);
                } else if (f[0].equals("N")) {
                    // N|code|time|title. The id is the notice's 1-based position in data order,
                    // and the file endpoint reads it back as id - 1.
                    companies.get(f[1]).notices.add(new String[]{f[2], f[3], String.valueOf(companies.get(f[1]).notices.size() + 1)});
                }
            }
            r.close();
        } catch (IOException e) {
            // StringReader does no real I/O, but readLine() declares the checked exception, so it
            // is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        String path = ex.getRequestURI().getPath();
        // Null when stock_code is missing or unknown. Every branch below treats a null company as
        // an error.
        Company c = companies.get(q.get("stock_code"));
        if (path.equals("/f10/notice/file")) {
            if (c == null) { send(ex, 404, "text/plain", new byte[0]); return; }
            // A missing id makes parseInt throw NumberFormatException, and an id outside 1..notice
            // count makes get() throw, so neither gets a reply body.
            int id = Integer.parseInt(q.get("id"));
            // The page count cycles with the id: id 1 gives 2 pages, id 2 gives 3, and id 3 gives
            // 1.
            send(ex, 200, "application/pdf", pdf(c.notices.get(id - 1)[1], 1 + id % 3));
            return;
        }
        StringBuilder data = new StringBuilder("[");
        if (c != null) {
            String name = path.substring(path.lastIndexOf('/') + 1);
            // Any path under /f10/notice/ other than the file endpoint lists notices, whatever its
            // last segment is.
            if (path.startsWith("/f10/notice/")) notices(c, q, data, "http://" + ex.getRequestHeaders().getFirst("Host"));
            else if (name.equals("score")) score(c, data);
            else if (name.equals("industry_rank")) industryRank(c, q, data);
            else if (name.equals("income_spec")) incomeSpec(c, data);
            else if (name.equals("business_income")) perReport(c, data, "business_income", REV);
            else if (name.equals("net_profit")) perReport(c, data, "net_profit", NP);
            else if (name.equals("income_structure")) incomeStructure(c, data);
            else if (name.equals("capital_structure")) capitalStructure(c, data);
            else if (name.equals("cash_flow")) cashFlow(c, data);
            else c = null;
        }
        data.append(']');
        // An unknown endpoint name has set c to null above, so it is answered with error_no -1 and
        // the same "no such stock" text as an unknown code.
        String body = "{\"error_no\":" + (c == null ? -1 : 0) + ",\"error_info\":\"" + (c == null ? "no such stock" : "")
                + "\",\"data\":" + data + "}";
        send(ex, 200, "application/json;charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    // ---- computations ----

    static double roe(double[] v) { return v[NP] / equity(v) * 100; }
    /**
     * Equity is total assets minus total liabilities. For example, CA 100, NCA 200, CL 50 and NCL
     * 100 give 150.
     */
    static double equity(double[] v) { return v[CA] + v[NCA] - v[CL] - v[NCL]; }
    /**
     * Net profit over equity plus non-current liabilities, in percent. With the figures above and
     * NP 30, ROE is 20 and ROIC is 30 / 250 * 100 = 12.
     */
    static double roic(double[] v) { return v[NP] / (equity(v) + v[NCL]) * 100; }

    /** Score 0..100 from the return on equity and the net margin of that report. */
    static double score(double[] v) {
        // Example: ROE 20, NP 30 and REV 200 give 40 + 40 + 0.5 * 15 = 87.5, which is then clamped
        // to 0..100. Zero revenue with a positive profit gives +Infinity, clamped to 100. Zero
        // revenue with zero profit gives NaN, which passes through min and max unchanged.
        return Math.max(0, Math.min(100, 40 + 2 * roe(v) + 0.5 * v[NP] / v[REV] * 100));
    }

    /**
     * One row per report, newest first.
     */
    private void score(Company c, StringBuilder out) {
        for (Map.Entry<String, double[]> e : c.reports.entrySet())
            row(out, "report_date", e.getKey(), "score", fmt(score(e.getValue()), 1));
    }

    /**
     * Includes c itself, since c has the report it asks about. Peers without a report on exactly
     * that date are left out.
     */
    private List<Company> peers(Company c, String date) {
        List<Company> list = new ArrayList<Company>();
        for (Company p : companies.values())
            if (p.industry.equals(c.industry) && p.reports.containsKey(date)) list.add(p);
        return list;
    }

    /** The industry's stocks ranked by net profit of the requested stock's latest report. */
    private void industryRank(Company c, Map<String, String> q, StringBuilder out) {
        // A company with no R lines makes firstKey() throw NoSuchElementException. The same holds
        // for income_spec and income_structure.
        final String date = c.reports.firstKey();
        List<Company> list = peers(c, date);
        Collections.sort(list, new Comparator<Company>() {
            public int compare(Company a, Company b) {
                // Arguments are swapped, so the largest net profit comes first.
                return Double.compare(b.reports.get(date)[NP], a.reports.get(date)[NP]);
            }
        });
        // With no count every peer is listed. A count of 0 or less lists none.
        int count = q.containsKey("count") ? Integer.parseInt(q.get("count")) : list.size();
        for (int i = 0; i < list.size() && i < count; i++) {
            Company p = list.get(i);
            row(out, "report_date", date, "rank", String.valueOf(i + 1), "stock_code", p.code, "stock_name", p.name,
                    "value", fmt(p.reports.get(date)[NP], 2), "industry_name", p.industry);
        }
    }

    private static double[] spec(Company c, String date) {
        double[] v = c.reports.get(date);
        // Values are in the order of the keys used by incomeSpec: ROE, ROIC, earnings per share
        // and free cash flow (OCF - CAPEX) per share.
        return new double[]{roe(v), roic(v), v[NP] / c.shares, (v[OCF] - v[CAPEX]) / c.shares};
    }

    /** ROE, ROIC, EPS and free cash flow per share beside the industry average and median. */
    private void incomeSpec(Company c, StringBuilder out) {
        String date = c.reports.firstKey();
        double[] own = spec(c, date);
        List<double[]> peer = new ArrayList<double[]>();
        for (Company p : peers(c, date)) peer.add(spec(p, date));
        // The same report date one year earlier, for example 2023-12-31 becomes 2022-12-31. A date
        // that does not start with four digits makes parseInt throw.
        String prev = (Integer.parseInt(date.substring(0, 4)) - 1) + date.substring(4);
        double[] before = c.reports.containsKey(prev) ? spec(c, prev) : null;
        String[] keys = {"roe", "roic", "eps", "ffcf"};
        List<String> kv = new ArrayList<String>();
        kv.add("report_date"); kv.add(date);
        for (int k = 0; k < 4; k++) {
            // peers() always includes c, so col has at least one value and the average never
            // divides by zero.
            double[] col = new double[peer.size()];
            double sum = 0;
            for (int i = 0; i < col.length; i++) { col[i] = peer.get(i)[k]; sum += col[i]; }
            java.util.Arrays.sort(col);
            // For an even count the median is the mean of the two middle values, for example {1,
            // 3, 5, 7} gives (3 + 5) / 2 = 4.
            double median = col.length % 2 == 1 ? col[col.length / 2] : (col[col.length / 2 - 1] + col[col.length / 2]) / 2;
            kv.add(keys[k]); kv.add(fmt(own[k], 4));
            kv.add("industry_avg_" + keys[k]); kv.add(fmt(sum / col.length, 4));
            kv.add("industry_median_" + keys[k]); kv.add(fmt(median, 4));
            kv.add(keys[k] + "_growth");
            // Percent change measured against the size of the earlier value, so a gain reads
            // positive even from a negative base. For example, 10 to 12 gives 20.00 and -10 to -5
            // gives 50.00. The result is 0 with no report a year before or a zero earlier value.
            kv.add(before == null || before[k] == 0 ? "0" : fmt((own[k] - before[k]) / Math.abs(before[k]) * 100, 2));
        }
        row(out, kv.toArray(new String[0]));
    }

    private void perReport(Company c, StringBuilder out, String key, int index) {
        for (Map.Entry<String, double[]> e : c.reports.entrySet())
            row(out, "report_date", e.getKey(), key, fmt(e.getValue()[index], 2));
    }

    /** Revenue by business line of the latest report beside the same report a year before. */
    private void incomeStructure(Company c, StringBuilder out) {
        String date = c.reports.firstKey();
        String prev = (Integer.parseInt(date.substring(0, 4)) - 1) + date.substring(4);
        Map<String, Double> before = c.lines.get(prev);
        for (Map.Entry<String, Double> e : c.lines.get(date).entrySet()) {
            // A business line missing from the year-before report, or no such report at all, shows
            // a previous income of 0. Lines that only existed a year before are not listed.
            Double p = before == null ? null : before.get(e.getKey());
            row(out, "report_date", date, "name", e.getKey(), "previous_income", fmt(p == null ? 0 : p, 2),
                    "current_income", fmt(e.getValue(), 2));
        }
    }

    private void capitalStructure(Company c, StringBuilder out) {
        for (Map.Entry<String, double[]> e : c.reports.entrySet()) {
            double[] v = e.getValue();
            // Equity is not stored; it is derived from the four balance figures.
            row(out, "report_date", e.getKey(), "current_assets", fmt(v[CA], 2), "non_current_assets", fmt(v[NCA], 2),
                    "current_liabilities", fmt(v[CL], 2), "non_current_liabilities", fmt(v[NCL], 2), "equity", fmt(equity(v), 2));
        }
    }

    private void cashFlow(Company c, StringBuilder out) {
        for (Map.Entry<String, double[]> e : c.reports.entrySet()) {
            double[] v = e.getValue();
            // Free cash flow is operating cash flow minus capital expenditure, the same difference
            // spec() divides by the share count.
            row(out, "report_date", e.getKey(), "ending_cash_flow", fmt(v[CASH], 2), "free_cash_flow", fmt(v[OCF] - v[CAPEX], 2));
        }
    }

    /** Notices sorted by publish time (DESC by default), rows start .. start+count-1. */
    private void notices(Company c, Map<String, String> q, StringBuilder out, String host) {
        List<String[]> list = new ArrayList<String[]>(c.notices);
        // Only ASC, in any letter case, sorts ascending. A missing or other value sorts newest
        // first.
        final boolean asc = "ASC".equalsIgnoreCase(q.get("sort_order"));
        Collections.sort(list, new Comparator<String[]>() {
            public int compare(String[] a, String[] b) {
                // Times are compared as strings, so they must all share one fixed-width,
                // year-first format to sort by time.
                int r = asc ? a[0].compareTo(b[0]) : b[0].compareTo(a[0]);
                // notices of the same time keep their stored order
                return r != 0 ? r : Integer.parseInt(a[2]) - Integer.parseInt(b[2]);
            }
        });
        // A negative start is raised to 0. The count defaults to 20, and a count of 0 or less
        // gives no rows.
        int start = Math.max(0, q.containsKey("start") ? Integer.parseInt(q.get("start")) : 0);
        int count = q.containsKey("count") ? Integer.parseInt(q.get("count")) : 20;
        for (int i = start; i < list.size() && i < start + count; i++) {
            String[] n = list.get(i);
            // The id in file_path is the stored sequence number, not the position in this sorted
            // page, so it stays valid for the file endpoint in either sort order.
            row(out, "title", n[1], "publ_datetime", n[0], "file_name", c.code + "_" + n[2] + ".pdf",
                    "file_path", host + "/f10/notice/file?stock_code=" + c.code + "&id=" + n[2], "stock_name", c.name);
        }
    }

    /** A minimal PDF of the given number of pages. */
    static byte[] pdf(String title, int pages) {
        // Object 1 is the catalog and object 2 the page tree. Objects 3 to 2 + pages are the blank
        // 595 by 842 point pages, so 2 pages list Kids [3 0 R 4 0 R ].
        StringBuilder s = new StringBuilder("%PDF-1.4\n1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n2 0 obj << /Type /Pages /Count ")
                .append(pages).append(" /Kids [");
        for (int i = 0; i < pages; i++) s.append(3 + i).append(" 0 R ");
        s.append("] >> endobj\n");
        for (int i = 0; i < pages; i++)
            s.append(3 + i).append(" 0 obj << /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] >> endobj\n");
        // The title is only written as a PDF comment line, so it shows up in the bytes and not on
        // any page.
        s.append("% ").append(title).append("\ntrailer << /Root 1 0 R >>\n%%EOF\n");
        return s.toString().getBytes(StandardCharsets.UTF_8);
    }

    // ---- helpers ----

    static String fmt(double v, int digits) {
        // Locale.ROOT keeps the decimal point a dot whatever the default locale is. For example,
        // fmt(87.5, 1) gives 87.5 and fmt(2, 4) gives 2.0000.
        return String.format(Locale.ROOT, "%." + digits + "f", v);
    }

    private static void row(StringBuilder out, String... kv) {
        // out starts as "[", so a length above 1 means an object was already written and needs a
        // separating comma.
        if (out.length() > 1) out.append(',');
        out.append('{');
        // Takes key, value pairs, and every value is written as a JSON string, numbers included.
        // An odd number of arguments runs past the array end.
        for (int i = 0; i < kv.length; i += 2) {
            if (i > 0) out.append(',');
            // Backslashes are doubled before quotes are escaped, so the backslash added before a
            // quote is not doubled again.
            out.append('"').append(kv[i]).append("\":\"").append(kv[i + 1].replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
        }
        out.append('}');
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> m = new HashMap<String, String>();
        if (raw == null) return m;
        for (String p : raw.split("&")) {
            int eq = p.indexOf('=');
            // Parts without = or with an empty name are dropped, and a repeated name keeps its
            // last value. Names are taken raw, while values are URL-decoded, so + becomes a space.
            if (eq > 0) m.put(p.substring(0, eq), URLDecoder.decode(p.substring(eq + 1), "UTF-8"));
        }
        return m;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // The declared length is the byte count. A zero length, as for the empty 404 body, makes
        // HttpServer use chunked encoding, and closing the stream ends the exchange.
        ex.sendResponseHeaders(code, body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }
}
