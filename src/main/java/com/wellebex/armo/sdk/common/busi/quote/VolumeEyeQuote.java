/*
 * Decodes a volume-eye reply into VolumeEyeData and lets callers step through its items by index.
 */
package com.wellebex.armo.sdk.common.busi.quote;

import com.wellebex.armo.sdk.common.busi.quote.fields.CodeFieldsRequestReadOnly;
import com.wellebex.armo.sdk.common.busi.quote.fields.VolumeEyeData;
import com.wellebex.armo.sdk.common.busi.quote.fields.VolumeEyeItem;

public class VolumeEyeQuote extends BaseQuote {
    private VolumeEyeData volumeData;
    private VolumeEyeItem currentVolumeItem;

    private CodeFieldsRequestReadOnly quoteState;

    public VolumeEyeQuote() {
        super(109, 5010, 5010);
        // Only the no-argument constructor creates quoteState and sets it as the request; the byte
        // constructor leaves it null.
        quoteState = new CodeFieldsRequestReadOnly();
        setRequest(quoteState);
    }

    public VolumeEyeQuote(byte data[]) {
        super(data);
        setFunctionId(5010);
        unpack(data);
    }

    @Override
    public int getDataSize() {
        return volumeData == null ? 0 : volumeData.getCount();
    }

    @Override
    public void setIndex(int idx) {
        // An index out of range, or a call before a successful unpack, leaves currentVolumeItem as
        // it was.
        if ((volumeData != null) && (idx >= 0) && (idx < volumeData.getCount()))
            currentVolumeItem = volumeData.getItem(idx);
    }

    @Override
    public boolean unpack(byte[] data) {
        boolean bRet = true;
        try {
            // If the VolumeEyeData constructor throws, volumeData and quoteData keep their
            // previous values and false is returned.
            quoteData = new VolumeEyeData(data);
            volumeData = (VolumeEyeData) quoteData;
            refreshCodeInfo();
        } catch (Exception e) {
            setErrorInfo("量眼看盘数据报文解包失败！");
            e.printStackTrace();
            bRet = false;
        }
        return bRet;
    }

}
