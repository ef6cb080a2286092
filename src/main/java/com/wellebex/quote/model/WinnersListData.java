package com.wellebex.quote.model;

import java.util.List;

/**
 * Winners-list (dragon-tiger list) reply of the open API /info/v3/stock_hero_info, read with Gson:
 * error_no, and per trading day the net balance and rate, the abnormal type and the top buying
 * and selling seats.
 */
public class WinnersListData {
    public int error_no;
    public String error_info;
    public List<ContentData> data;

    public static class ContentData {
        public String list_date;
        public String trading_date;
        public String abnormal_type;
        public double net_balance;
        public String net_rate;
        public List<SeatData> buys;
        public List<SeatData> sales;
    }

    public static class SeatData {
        public String sales_department_name;
        public double buy_balance;
        public double sale_balance;
        public String buy_rate;
        public String sale_rate;
    }
}
