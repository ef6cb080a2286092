/*
 * Immutable record for one row of the rationtime query reply: product identifiers, amounts, cycle
 * settings, counters and dates. Values are set once, either by the full constructor or by reading
 * a Parcel, and there are no setters. String getters turn null into an empty string, so callers
 * and compareTo never see null text. writeToParcel and the Parcel constructor form a pair that
 * must handle the same fields in the same order. compareTo sorts records by allotno in descending
 * string order.
 */
package com.wellebex.otc.aip.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

public class RationtimeBean implements Parcelable, Comparable<RationtimeBean> {

    private String allotno;
    private String allot_date;
    private String prodta_no;
    private String prod_code;
    private double balance;
    private int en_fund_date;
    private String deal_flag;
    private String period_date;
    private String prod_name;

    private int pay_cycle_unit;
    private int pay_cycle_rate;
    private int ration_type;
    private int max_ration_times;
    private double max_ration_balance;
    private int curr_ration_times;
    private double curr_ration_balance;
    private String start_date;
    private String end_date;


    /**
     * Stores every argument as given, with no checks. Null strings are kept here and only replaced
     * by "" when read through the getters.
     */
    public RationtimeBean(String allotno, String allot_date,
                          String prodta_no, String prod_code,
                          double balance, int en_fund_date,
                          String deal_flag, String period_date, String prod_name,
                          int pay_cycle_unit, int pay_cycle_rate, int ration_type,
                           int max_ration_times, double max_ration_balance,
                          int curr_ration_times, double curr_ration_balance,
                          String start_date, String end_date) {
        this.allotno = allotno;
        this.allot_date = allot_date;
        this.prodta_no = prodta_no;
        this.prod_code = prod_code;
        this.balance = balance;
        this.en_fund_date = en_fund_date;
        this.deal_flag = deal_flag;
        this.period_date = period_date;
        this.prod_name = prod_name;

        this.pay_cycle_unit = pay_cycle_unit;
        this.pay_cycle_rate = pay_cycle_rate;
        this.ration_type = ration_type;
        this.max_ration_times = max_ration_times;
        this.max_ration_balance = max_ration_balance;
        this.curr_ration_times = curr_ration_times;
        this.curr_ration_balance = curr_ration_balance;
        this.start_date = start_date;
        this.end_date = end_date;
    }

    public String getAllotno() {
        // A null allotno is returned as "", which keeps compareTo free of null checks.
        return allotno == null ? "" : allotno;
    }

    public String getAllot_date() {
        return allot_date == null ? "" : allot_date;
    }

    public String getProdta_no() {
        return prodta_no == null ? "" : prodta_no;
    }

    public String getProd_code() {
        return prod_code == null ? "" : prod_code;
    }

    public double getBalance() {
        return balance;
    }

    public int getEn_fund_date() {
        return en_fund_date;
    }

    public String getDeal_flag() {
        return deal_flag == null ? "" : deal_flag;
    }

    public String getPeriod_date() {
        return period_date == null ? "" : period_date;
    }

    public String getProd_name() {
        return prod_name == null ? "" : prod_name;
    }

    public int getPay_cycle_unit() {
        return pay_cycle_unit;
    }

    public int getPay_cycle_rate() {
        return pay_cycle_rate;
    }

    public int getRation_type() {
        return ration_type;
    }

    public int getMax_ration_times() {
        return max_ration_times;
    }

    public double getMax_ration_balance() {
        return max_ration_balance;
    }

    public int getCurr_ration_times() {
        return curr_ration_times;
    }

    public double getCurr_ration_balance() {
        return curr_ration_balance;
    }

    public String getStart_date() {
        return start_date == null ? "" : start_date;
    }

    public String getEnd_date() {
        return end_date == null ? "" : end_date;
    }

    @Override
    public int compareTo(@NonNull RationtimeBean otherItem) {
        // The operands are reversed, so sorting gives descending order by plain string comparison,
        // not numeric order. For example, "9" comes before "10" because '9' > '1'. A null allotno
        // compares as "" and so sorts after every non-empty one.
        return otherItem.getAllotno().compareTo(this.getAllotno());
    }

    @Override
    public int describeContents() {
        // No file descriptors are written into the parcel, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The order of these writes must match the reads in the Parcel constructor one for one.
        // writeString accepts null, and readString gives the null back.
        parcel.writeString(allotno);
        parcel.writeString(allot_date);
        parcel.writeString(prodta_no);
        parcel.writeString(prod_code);
        parcel.writeDouble(balance);
        parcel.writeInt(en_fund_date);
        parcel.writeString(deal_flag);
        parcel.writeString(period_date);
        parcel.writeString(prod_name);

        parcel.writeInt(pay_cycle_unit);
        parcel.writeInt(pay_cycle_rate);
        parcel.writeInt(ration_type);
        parcel.writeInt(max_ration_times);
        parcel.writeDouble(max_ration_balance);
        parcel.writeInt(curr_ration_times);
        parcel.writeDouble(curr_ration_balance);
        parcel.writeString(start_date);
        parcel.writeString(end_date);
    }

    /**
     * Android finds the factory through this public static field named CREATOR. Renaming it breaks
     * unparceling of this type.
     */
    public static final Parcelable.Creator<RationtimeBean> CREATOR = new Parcelable.Creator<RationtimeBean>() {


        @Override
        public RationtimeBean createFromParcel(Parcel source) {
            return new RationtimeBean(source);
        }

        @Override
        public RationtimeBean[] newArray(int size) {
            return new RationtimeBean[size];
        }
    };

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. Adding or moving a field on
     * only one side shifts every later value into the wrong field.
     */
    protected RationtimeBean(Parcel in) {
        this.allotno = in.readString();
        this.allot_date = in.readString();
        this.prodta_no = in.readString();
        this.prod_code = in.readString();
        this.balance = in.readDouble();
        this.en_fund_date = in.readInt();
        this.deal_flag = in.readString();
        this.period_date = in.readString();
        this.prod_name = in.readString();

        this.pay_cycle_unit = in.readInt();
        this.pay_cycle_rate = in.readInt();
        this.ration_type = in.readInt();
        this.max_ration_times = in.readInt();
        this.max_ration_balance = in.readDouble();
        this.curr_ration_times = in.readInt();
        this.curr_ration_balance = in.readDouble();
        this.start_date = in.readString();
        this.end_date = in.readString();
    }
}
