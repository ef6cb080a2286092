/*
 * Holds one sublist entry: its code, sequence number, short codes, precision, mode, sort order,
 * CodeInfo, a CodeInfo list and a byte payload. The constructor may take seqNo, shortCodes and
 * precision from the RecordData that MacsInfoLookup finds for the code instead of from its
 * arguments.
 */
package com.wellebex.quote.market.sublist.model;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.sdk.common.busi.macs.model.RecordData;

import java.util.ArrayList;
import java.util.List;

public class SublistItem {

    /**
     * 代码
     */
    private final String code;

    /**
     * 序列号
     */
    private final long seqNo;

    private final List<Short> shortCodes;

    private final Integer precision;

    private final Integer mode;

    /**
     * 排列顺序
     */
    private final Integer sortOrder;

    /**
     * 证券信息
     */
    private final CodeInfo codeInfo;

    private final byte[] payload;

    private ArrayList<CodeInfo> codeInfos;

    /**
     * The record path is taken only when a record exists, mode is below 1 and shortCodes is null;
     * precision then comes from the record's getStatus, and the seqNo and precision arguments are
     * ignored. Otherwise each string is parsed with Short.valueOf, so "12" becomes 12, while
     * non-numeric or out-of-range text throws NumberFormatException, and a null or empty list
     * leaves shortCodes null. mode must be non-null whenever a record is found, because it is
     * unboxed for the comparison.
     */
    public SublistItem(String code, Integer mode, long seqNo, List<String> shortCodes, Integer sortOrder,
                       CodeInfo codeInfo, Integer precision, ArrayList<CodeInfo> codeInfos, byte[] values) {
        this.code = code;

        RecordData record = MacsInfoLookup.find(code);
        if (record != null && mode < 1 && shortCodes == null) {
            this.seqNo = record.getSeqNo();
            this.shortCodes = record.getCodes();
            this.precision = record.getStatus();
        } else {
            this.seqNo = seqNo;

            List<Short> shorts = null;
            if (shortCodes != null && !shortCodes.isEmpty()) {
                shorts = new ArrayList<>();
                for (String cd : shortCodes) {
                    shorts.add(Short.valueOf(cd));
                }
            }

            this.shortCodes = shorts;
            this.precision = precision;
        }
        this.mode = mode;
        this.sortOrder = sortOrder;
        this.codeInfo = codeInfo;
        payload = values;

        this.codeInfos = codeInfos;
    }

    public String getCode() {
        return code;
    }

    public Integer getMode() {
        return mode;
    }

    public long getSeqNo() {
        return seqNo;
    }

    public List<Short> getShortCodes() {
        return shortCodes;
    }

    public Integer getSortOrder() {
        return sortOrder;
    }

    public CodeInfo getCodeInfo() {
        return codeInfo;
    }

    public Integer getPrecision() {
        return precision;
    }

    public ArrayList<CodeInfo> getCodeInfos() {
        return codeInfos;
    }

    public byte[] getPayload() {
        return payload;
    }

}
