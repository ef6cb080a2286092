package com.wellebex.stub.macs;

import com.wellebex.armo.t2sdk.dataset.impl.DefaultDataset;
import com.wellebex.armo.t2sdk.interfaces.share.dataset.IDataset;

import java.util.ArrayList;
import java.util.List;

/**
 * The stand-in's news (information) service, subsystem 100 and MACS 104: the column tree of a
 * site (20018: vc_service_site, vc_service_name, l_service_no, l_parent_no; a child's site
 * extends its parent's), the notices of a column paged by start offset and count (20526), the
 * text of a notice by serial number (20524 summary, 104/208 file content); for the expandable
 * column page the same tree by column code (710106: service_no is the site without its "HA",
 * children under parent_service_no, lock_flag 1 = readable) and a column's notices by page
 * (730011: start = page from 1, limit = rows; index_no is the serial). The home page's
 * announcements card reads service 9001 (param "marquee"). Tests may add notices with post().
 * For the home page's cash-management card it also answers MACS 104/306 (is q_day a trading day:
 * weekdays are) and 104/308 (for each repo term in addDayNumber, the days the money is lent:
 * from the first settlement day, the next trading day, to the trading day the term ends on).
 */
public final class InfoDesk {

    /** site, name, service number, parent service number */
    static final String[][] COLUMNS = {{"HA01", "要闻", "1001", ""}, {"HA02", "公告", "1002", ""},
            {"HA0201", "交易所公告", "1021", "1002"}, {"HA0202", "公司公告", "1022", "1002"}};

    /** A notice: serial, service, title, date (yyyyMMdd), text. */
    public static final class Notice {
        public final String serial;
        public final String service;
        public final String title;
        public final String date;
        public final String text;

        Notice(String serial, String service, String title, String date, String text) {
            this.serial = serial;
            this.service = service;
            this.title = title;
            this.date = date;
            this.text = text;
        }
    }

    private static final List<Notice> NOTICES = new ArrayList<Notice>();
    private static int nextSerial = 50001;
    private static boolean installed;

    private InfoDesk() {
    }

    /** Adds a notice to a column (the newest first in its list); returns it. */
    public static synchronized Notice post(String service, String title, String date, String text) {
        Notice n = new Notice(String.valueOf(nextSerial++), service, title, date, text);
        NOTICES.add(0, n);
        return n;
    }

    /** The notices of a column, newest first. */
    public static synchronized List<Notice> notices(String service) {
        List<Notice> out = new ArrayList<Notice>();
        for (Notice n : NOTICES) {
            if (n.service.equals(service)) {
                out.add(n);
            }
        }
        return out;
    }

    private static synchronized Notice find(String serial) {
        for (Notice n : NOTICES) {
            if (n.serial.equals(serial)) {
                return n;
            }
        }
        return null;
    }

    public static synchronized void install() {
        if (installed) {
            return;
        }
        installed = true;
        trading();
        post("1001", "沪深两市成交额连续放大", "20261214", "沪深两市今日成交额较前一交易日放大,两市个股涨多跌少。");
        post("1001", "央行开展逆回购操作", "20261215", "央行今日开展逆回购操作,维护银行体系流动性合理充裕。");
        post("1021", "关于调整交易时间的通知", "20261210", "交易所将于下周起调整部分品种的交易时间。");
        post("1022", "恒生电子年度业绩预告", "20261211", "公司预计本年度净利润同比增长。");
        post("9001", "系统升级公告", "20261212", "本周六凌晨系统升级,期间暂停服务。");
        post("9001", "新股申购提示", "20261215", "今日有两只新股可申购,请留意申购时间。");
        TradeDesk.register(100, 20018, new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) {
                String site = TradeDesk.str(req, "vc_service_site");
                DefaultDataset ds = TradeDesk.table("vc_service_site", "vc_service_name", "l_service_no", "l_parent_no");
                for (String[] c : COLUMNS) {
                    if (c[0].startsWith(site) && c[0].length() > site.length()) {
                        TradeDesk.row(ds, (Object[]) c);
                    }
                }
                return ds;
            }
        });
        TradeDesk.register(100, 20526, new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) {
                List<Notice> list = notices(TradeDesk.str(req, "l_service_no"));
                int start = parse(TradeDesk.str(req, "vc_position_str"), 0);
                int count = parse(TradeDesk.str(req, "l_request_num"), 20);
                DefaultDataset ds = TradeDesk.table("l_serial_no", "l_service_no", "vc_title", "l_send_date");
                for (int i = Math.max(0, start); i < list.size() && i < start + count; i++) {
                    Notice n = list.get(i);
                    TradeDesk.row(ds, n.serial, n.service, n.title, n.date);
                }
                return ds;
            }
        });
        TradeDesk.register(100, 710106, new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) {
                String parent = TradeDesk.str(req, "parent_service_no");
                DefaultDataset ds = TradeDesk.table("service_no", "service_name", "parent_service_no", "lock_flag");
                for (String[] c : COLUMNS) {
                    String code = c[0].substring(2);
                    if (code.startsWith(parent) && code.length() > parent.length()) {
                        String up = code.length() > 2 ? code.substring(0, code.length() - 2) : "";
                        TradeDesk.row(ds, code, c[1], up, "1");
                    }
                }
                return ds;
            }
        });
        TradeDesk.register(100, 730011, new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) {
                String service = TradeDesk.str(req, "service_no");
                for (String[] c : COLUMNS) {
                    if (c[0].substring(2).equals(service)) {
                        service = c[2];
                    }
                }
                List<Notice> list = notices(service);
                int limit = Math.max(1, parse(TradeDesk.str(req, "limit"), 20));
                int start = (Math.max(1, parse(TradeDesk.str(req, "start"), 1)) - 1) * limit;
                DefaultDataset ds = TradeDesk.table("index_no", "title", "send_date", "summary", "atattch_num");
                for (int i = start; i < list.size() && i < start + limit; i++) {
                    Notice n = list.get(i);
                    TradeDesk.row(ds, n.serial, n.title, n.date, n.text, "0");
                }
                return ds;
            }
        });
        TradeDesk.register(100, 20524, new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) {
                Notice n = find(TradeDesk.str(req, "l_serial_no"));
                DefaultDataset ds = TradeDesk.table("vc_sub_content");
                if (n != null) {
                    TradeDesk.row(ds, n.text);
                }
                return ds;
            }
        });
        TradeDesk.register(104, 208, new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) {
                Notice n = find(TradeDesk.str(req, "l_serial_no"));
                DefaultDataset ds = TradeDesk.table("vc_content");
                if (n != null) {
                    TradeDesk.row(ds, n.text);
                }
                return ds;
            }
        });
    }

    static boolean tradingDay(java.time.LocalDate d) {
        return d.getDayOfWeek() != java.time.DayOfWeek.SATURDAY && d.getDayOfWeek() != java.time.DayOfWeek.SUNDAY;
    }

    static java.time.LocalDate onTradingDay(java.time.LocalDate d) {
        while (!tradingDay(d)) {
            d = d.plusDays(1);
        }
        return d;
    }

    /** Days a repo of this term lends the money when agreed on day t. */
    public static long repoDays(java.time.LocalDate t, int term) {
        java.time.LocalDate start = onTradingDay(t.plusDays(1));
        java.time.LocalDate end = onTradingDay(start.plusDays(term));
        return java.time.temporal.ChronoUnit.DAYS.between(start, end);
    }

    private static void trading() {
        final java.time.format.DateTimeFormatter day = java.time.format.DateTimeFormatter.BASIC_ISO_DATE;
        TradeDesk.register(104, 306, new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) {
                String q = TradeDesk.str(req, "q_day");
                java.time.LocalDate d = q.length() == 8 ? java.time.LocalDate.parse(q, day)
                        : java.time.LocalDate.now(java.time.ZoneId.of("GMT+8"));
                DefaultDataset ds = TradeDesk.table("market_type", "q_day", "istrade_day");
                TradeDesk.row(ds, TradeDesk.str(req, "market_type"), d.format(day), String.valueOf(tradingDay(d)));
                return ds;
            }
        });
        TradeDesk.register(104, 308, new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) {
                String base = TradeDesk.str(req, "baseDate");
                java.time.LocalDate t = base.length() == 8 ? java.time.LocalDate.parse(base, day)
                        : java.time.LocalDate.now(java.time.ZoneId.of("GMT+8"));
                DefaultDataset ds = TradeDesk.table("marketType", "addDayNumber", "shijiZhankuanDateNumber");
                for (String term : TradeDesk.str(req, "addDayNumber").split(",")) {
                    if (term.trim().length() > 0) {
                        TradeDesk.row(ds, TradeDesk.str(req, "marketType"), term.trim(), repoDays(t, parse(term, 0)));
                    }
                }
                return ds;
            }
        });
    }

    private static int parse(String s, int otherwise) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
