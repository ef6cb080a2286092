/*
 * Holds one strike row of an option T-quote, with call and put fields side by side as display
 * strings and each side's CodeInfo. Rows are built and merged by OptionQuoteTable.upsertOption,
 * which writes the two sides through the setters. The meaning-named getters at the end read those
 * same fields back for the table, so on such rows many fields hold values other than their names
 * suggest.
 */
package com.wellebex.quote.view.option;

import com.wellebex.armo.quote.CodeInfo;

public class OptionQuote {


    /**
     * This is the row key. upsertOption matches rows on it, and getExercisePrice returns it as the
     * strike.
     */
    private String optionCode;

    /**
     * Set only by a call-side upsert, so it stays null until the call side has arrived.
     * putCodeInfo behaves the same way for the put side.
     */
    private CodeInfo callCodeInfo;
    private String callUnderlying;// 看涨标的
    private String callLastPrice;//看涨现价
    private String callBid;
    private String callAsk;
    private String callContractId;
    private String callVolume;
    private String callExtra;

    private CodeInfo putCodeInfo;
    private String putUnderlying;//看跌标的
    private String putLastPrice;
    private String putBid;
    private String putAsk;
    private String putVolume;
    private String putContractId;
    private String putExtra;

    /**
     * Written from the call upsert's text argument and read back only through
     * getCallPreClosePrice. otherText plays the same role for the put side.
     */
    private String extraText;
    private String otherText;

    /**
     * This setter and setOtherText are the only writers of these two fields, and neither field has
     * a same-named getter.
     */
    public void setExtraText(String extra) {
        this.extraText = extra;
    }

    public  void setOtherText(String text) {
        this.otherText = text;
    }

    public String getCallLastPrice() {
        return callLastPrice;
    }

    public void setCallLastPrice(String callLastPrice) {
        this.callLastPrice = callLastPrice;
    }

    /**
     * On table rows this field holds the call's third slot, the ask1 price, so despite its name it
     * is read as getCallSellPrice.
     */
    public String getCallBid() {
        return callBid;
    }

    public void setCallBid(String callBid) {
        this.callBid = callBid;
    }

    public String getCallAsk() {
        return callAsk;
    }

    public void setCallAsk(String callAsk) {
        this.callAsk = callAsk;
    }

    public String getPutLastPrice() {
        return putLastPrice;
    }

    public void setPutLastPrice(String putLastPrice) {
        this.putLastPrice = putLastPrice;
    }

    /**
     * On table rows putBid carries the call's bid1 volume, which is why getCallBuyAmount returns
     * it.
     */
    public String getPutBid() {
        return putBid;
    }

    public void setPutBid(String putBid) {
        this.putBid = putBid;
    }

    /**
     * Likewise, putAsk carries the call's ask1 volume on table rows.
     */
    public String getPutAsk() {
        return putAsk;
    }

    public void setPutAsk(String putAsk) {
        this.putAsk = putAsk;
    }

    public String getCallVolume() {
        return callVolume;
    }

    public void setCallVolume(String callVolume) {
        this.callVolume = callVolume;
    }

    public String getPutVolume() {
        return putVolume;
    }

    public void setPutVolume(String putVolume) {
        this.putVolume = putVolume;
    }


    public void setCallCodeInfo(CodeInfo callCodeInfo) {
        this.callCodeInfo = callCodeInfo;
    }


    public CodeInfo getCallCodeInfo() {
        return callCodeInfo;
    }

    public String getCallUnderlying() {
        return callUnderlying;
    }

    public String getOptionCode() {
        return optionCode;
    }

    public void setOptionCode(String optionCode) {
        this.optionCode = optionCode;
    }

    public CodeInfo getPutCodeInfo() {
        return putCodeInfo;
    }

    public String getPutUnderlying() {
        return putUnderlying;
    }

    public String getCallContractId() {
        return callContractId;
    }

    public void setCallContractId(String callContractId) {
        this.callContractId = callContractId;
    }

    public String getPutContractId() {
        return putContractId;
    }

    public void setPutContractId(String putContractId) {
        this.putContractId = putContractId;
    }

    public void setPutCodeInfo(CodeInfo putCodeInfo) {
        this.putCodeInfo = putCodeInfo;
    }

    public String getCallExtra() {
        return callExtra;
    }

    public void setCallExtra(String callExtra) {
        this.callExtra = callExtra;
    }

    public String getPutExtra() {
        return putExtra;
    }

    public void setPutExtra(String putExtra) {
        this.putExtra = putExtra;
    }

    // ---- The T-quote table's view of a row (QuoteTReportAdapter). OptionQuoteTable.upsertOption
    // fills the slots in the order of the requested fields 52 (bid1), 53 (bid1 volume), 62 (ask1),
    // 63 (ask1 volume), then the name, the previous close and the previous settlement; for the
    // call side into callLastPrice/putBid/callBid/putAsk, for the put side into
    // callAsk/callVolume/putLastPrice/putVolume. These getters read the slots back by meaning.

    /** The strike, as the row key. */
    public String getExercisePrice() {
        return optionCode;
    }

    /**
     * Traced for a call upsert with quotes a, b, c and d: getCallBuyPrice gives a,
     * getCallBuyAmount gives b, getCallSellPrice gives c and getCallSellAmount gives d.
     */
    public String getCallBuyPrice() {
        return callLastPrice;
    }

    public String getCallBuyAmount() {
        return putBid;
    }

    public String getCallSellPrice() {
        return callBid;
    }

    public String getCallSellAmount() {
        return putAsk;
    }

    /**
     * A put upsert with quotes a, b, c and d gives getPutBuyPrice a, getPutBuyAmount b,
     * getPutSellPrice c and getPutSellAmount d. These four fields never overlap the call's four,
     * so both sides coexist in one row without overwriting each other.
     */
    public String getPutBuyPrice() {
        return callAsk;
    }

    public String getPutBuyAmount() {
        return callVolume;
    }

    public String getPutSellPrice() {
        return putLastPrice;
    }

    public String getPutSellAmount() {
        return putVolume;
    }

    /**
     * Returns the contractId passed with the call-side upsert, shown as the call's name.
     */
    public String getCallName() {
        return callContractId;
    }

    public String getPutName() {
        return putContractId;
    }

    public String getCallPreClosePrice() {
        return extraText;
    }

    /**
     * Returns the text passed with the put-side upsert. The call-side text is read through
     * getCallPreClosePrice.
     */
    public String getPutPreClosePrice() {
        return otherText;
    }
}
