/*
 * Reads one fixed 20-byte volume-eye record from a byte buffer at a given offset into immutable
 * fields.
 */
package com.wellebex.armo.sdk.common.busi.quote.fields;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.t2sdk.common.core.util.ByteConverter;

/**
 * Volume-eye entry of one security: CodeInfo, volume ratio (i32, 1/100), large-order volume (i64): 20 bytes.
 */
public class VolumeEyeItem {
    /**
     * Byte offsets used by the constructor are 0 for the CodeInfo, 8 for the ratio and 12 for the
     * large volume, so the next record starts pos + SIZE.
     */
    public static final int SIZE = 20;

    private final CodeInfo codeInfo;
    private final int volumeRatio;
    private final long largeVolume;

    /**
     * Reads from pos through pos + 19, so the caller must ensure buf holds all SIZE bytes from
     * pos.
     */
    public VolumeEyeItem(byte[] buf, int pos) {
        this.codeInfo = new CodeInfo(buf, pos + 0);
        this.volumeRatio = ByteConverter.toInt(buf, pos + 8);
        this.largeVolume = ByteConverter.toLong(buf, pos + 12);
    }

    public CodeInfo getCodeInfo() {
        return this.codeInfo;
    }

    public int getVolumeRatio() {
        return this.volumeRatio;
    }

    public long getLargeVolume() {
        return this.largeVolume;
    }
}
