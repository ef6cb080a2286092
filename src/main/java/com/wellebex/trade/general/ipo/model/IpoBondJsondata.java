/*
 * Parses one bond entry of the info server's applying list from JSON into text fields, cleaning
 * the five date fields as it reads them. It maps the market code to a name on request. Being
 * Serializable, it can travel in an Intent or Bundle.
 */
package com.wellebex.trade.general.ipo.model;

import org.json.JSONObject;

/** A convertible bond on subscription, as the info server's applying list gives it. */
public class IpoBondJsondata implements java.io.Serializable {

    private String name, code, applyname, applycode, applymin, applymax, totallssued, successrate, applydate, listdate,
            lockdate, markettype, begindate, enddate, issueprice, desc;

    public static IpoBondJsondata createIpoBondJsondata(JSONObject obj) {
        IpoBondJsondata d = new IpoBondJsondata();
        // optString returns "" for an absent key, so no field built here is null.
        d.name = obj.optString("name");
        d.code = obj.optString("code");
        d.applyname = obj.optString("applyName");
        d.applycode = obj.optString("applyCode");
        d.applymin = obj.optString("applyMin");
        d.applymax = obj.optString("applyMax");
        d.totallssued = obj.optString("totalIssued");
        d.successrate = obj.optString("successRate");
        // Dates go through doIfException; the other fields are kept as raw text.
        d.applydate = doIfException(obj.optString("applyDate"));
        d.listdate = doIfException(obj.optString("listDate"));
        d.lockdate = doIfException(obj.optString("lockDate"));
        d.markettype = obj.optString("marketType");
        d.begindate = doIfException(obj.optString("beginDate"));
        d.enddate = doIfException(obj.optString("endDate"));
        d.issueprice = obj.optString("issuePrice");
        d.desc = obj.optString("desc");
        return d;
    }

    /** A date as the list shows it: "--" when missing, else its day part (yyyy-MM-dd). */
    public static String doIfException(String date) {
        // Null, blank, and the literal text "null" all become "--".
        if (date == null || date.trim().length() == 0 || "null".equals(date.trim())) {
            return "--";
        }
        String d = date.trim();
        // Longer values keep their first 10 characters, so a "yyyy-MM-dd HH:mm:ss" timestamp keeps
        // "yyyy-MM-dd". Shorter values are returned trimmed.
        return d.length() > 10 ? d.substring(0, 10) : d;
    }

    /** "1" Shanghai, "2" Shenzhen. */
    public String getMarketTypeName() {
        // Any other code, including "", is returned unchanged.
        return "1".equals(markettype) ? "沪市" : "2".equals(markettype) ? "深市" : markettype;
    }

    public String getName() { return name; }
    public String getCode() { return code; }
    public String getApplyname() { return applyname; }
    public String getApplycode() { return applycode; }
    public String getApplymin() { return applymin; }
    public String getApplymax() { return applymax; }
    public String getTotallssued() { return totallssued; }
    public String getSuccessrate() { return successrate; }
    public String getApplydate() { return applydate; }
    public String getListdate() { return listdate; }
    public String getLockdate() { return lockdate; }
    public String getMarkettype() { return markettype; }
    public String getBegindate() { return begindate; }
    public String getEnddate() { return enddate; }
    public String getIssueprice() { return issueprice; }
    public String getDesc() { return desc; }
}
