/*
 * Decodes the fixed 12-byte after-hours block of a snapshot into three unsigned values. Several
 * getters alias the same two pending fields.
 */
package com.wellebex.armo.quote.realtime;

import com.wellebex.armo.t2sdk.common.core.util.ByteConverter;

/**
 * The after-hours (fixed-price) block of a snapshot: regular volume, pending after-hours volume
 * and amount (u32 each): 12 bytes.
 */
public class DetailData {
    private final long rawVolume;
    private final long pendingVolume;
    private final long pendingAmount;

    public DetailData(byte[] buf, int pos) {
        // Each u32 is widened into a long, so a field of all one bits reads as 4294967295 rather
        // than -1.
        this.rawVolume = ByteConverter.toUnsignedInt(buf, pos);
        this.pendingVolume = ByteConverter.toUnsignedInt(buf, pos + 4);
        this.pendingAmount = ByteConverter.toUnsignedInt(buf, pos + 8);
    }

    /** The after-hours volume. */
    public long getValue() {
        return this.pendingVolume;
    }

    /**
     * getVolume, getPendingVolume and getValue all return the pending after-hours volume. The
     * regular volume is returned only by getRawVolume.
     */
    public long getVolume() {
        return this.pendingVolume;
    }

    public long getPendingVolume() {
        return this.pendingVolume;
    }

    public long getRawVolume() {
        return this.rawVolume;
    }

    /**
     * Returns the same field as getPendingAmount.
     */
    public long getAmount() {
        return this.pendingAmount;
    }

    public long getPendingAmount() {
        return this.pendingAmount;
    }
}
