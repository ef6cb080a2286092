/*
 * Holds one meeting's identifying and scheduling fields as strings, each read and written through
 * its own getter and setter; any field never set reads as null.
 */
package com.wellebex.trade.other.vote.model;

import java.io.Serializable;

/** A shareholders' meeting open for network voting, passed from the meeting list to its details. */
public class NetVoteObject implements Serializable {

    /**
     * A fixed id lets an instance serialized before a field is added or removed still be read
     * back, with the fields it lacks left null.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Dates and status are kept as the text they arrive as; nothing here parses or checks them.
     */
    private String meetingSeq, meetingName, companyCode, companyName, stockCode, stockName, exchangeType, beginDate,
            endDate, dealStatus;

    public String getMeetingSeq() { return meetingSeq; }
    public void setMeetingSeq(String meetingSeq) { this.meetingSeq = meetingSeq; }
    public String getMeetingName() { return meetingName; }
    public void setMeetingName(String meetingName) { this.meetingName = meetingName; }
    public String getCompanyCode() { return companyCode; }
    public void setCompanyCode(String companyCode) { this.companyCode = companyCode; }
    public String getCompanyName() { return companyName; }
    public void setCompanyName(String companyName) { this.companyName = companyName; }
    public String getStockCode() { return stockCode; }
    public void setStockCode(String stockCode) { this.stockCode = stockCode; }
    public String getStockName() { return stockName; }
    public void setStockName(String stockName) { this.stockName = stockName; }
    public String getExchangeType() { return exchangeType; }
    public void setExchangeType(String exchangeType) { this.exchangeType = exchangeType; }
    public String getBeginDate() { return beginDate; }
    public void setBeginDate(String beginDate) { this.beginDate = beginDate; }
    public String getEndDate() { return endDate; }
    public void setEndDate(String endDate) { this.endDate = endDate; }
    public String getDealStatus() { return dealStatus; }
    public void setDealStatus(String dealStatus) { this.dealStatus = dealStatus; }
}
