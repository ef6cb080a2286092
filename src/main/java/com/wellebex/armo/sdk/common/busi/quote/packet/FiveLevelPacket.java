/*
 * Decodes one fixed-size pushed book from a shared buffer at an offset the caller gives. The
 * constructor bounds-checks the record, reads the security code, then passes the rest to Data.
 * Data copies the total volume and the five levels per side into arrays that its getters expose.
 */
package com.wellebex.armo.sdk.common.busi.quote.packet;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.t2sdk.common.core.util.ByteConverter;

/**
 * A pushed five-level book (function 205) read from an offset: CodeInfo, total volume (i32),
 * then buy price 1-5, buy volume 1-5, sell price 1-5, sell volume 1-5 (i32 each): 92 bytes.
 */
public class FiveLevelPacket {
    /** The book of one security. */
    public static class Data {
        private final int volume;
        private final int[] buyPrices = new int[5];
        private final long[] buyVolumes = new long[5];
        private final int[] sellPrices = new int[5];
        private final long[] sellVolumes = new long[5];

        Data(byte[] buf, int pos) {
            this.volume = ByteConverter.toInt(buf, pos);
            pos += 4;
            // One pass fills all four arrays: for level i+1 the buy price is at pos+4i, the buy
            // volume 20 bytes on, the sell price 40 on and the sell volume 60 on, so level 3 (i=2)
            // reads pos+8, +28, +48 and +68.
            for (int i = 0; i < 5; i++) {
                this.buyPrices[i] = ByteConverter.toInt(buf, pos + 4 * i);
                // Volumes are read unsigned into long, so counts above Integer.MAX_VALUE stay
                // positive; prices and the total volume stay signed int.
                this.buyVolumes[i] = ByteConverter.toUnsignedInt(buf, pos + 20 + 4 * i);
                this.sellPrices[i] = ByteConverter.toInt(buf, pos + 40 + 4 * i);
                this.sellVolumes[i] = ByteConverter.toUnsignedInt(buf, pos + 60 + 4 * i);
            }
        }

        public int getVolume() { return this.volume; }
        /**
         * Getter N returns array index N-1.
         */
        public int getBuyPrice1() { return this.buyPrices[0]; }
        public int getBuyPrice2() { return this.buyPrices[1]; }
        public int getBuyPrice3() { return this.buyPrices[2]; }
        public int getBuyPrice4() { return this.buyPrices[3]; }
        public int getBuyPrice5() { return this.buyPrices[4]; }
        public long getBuyVolume1() { return this.buyVolumes[0]; }
        public long getBuyVolume2() { return this.buyVolumes[1]; }
        public long getBuyVolume3() { return this.buyVolumes[2]; }
        public long getBuyVolume4() { return this.buyVolumes[3]; }
        public long getBuyVolume5() { return this.buyVolumes[4]; }
        public int getSellPrice1() { return this.sellPrices[0]; }
        public int getSellPrice2() { return this.sellPrices[1]; }
        public int getSellPrice3() { return this.sellPrices[2]; }
        public int getSellPrice4() { return this.sellPrices[3]; }
        public int getSellPrice5() { return this.sellPrices[4]; }
        public long getSellVolume1() { return this.sellVolumes[0]; }
        public long getSellVolume2() { return this.sellVolumes[1]; }
        public long getSellVolume3() { return this.sellVolumes[2]; }
        public long getSellVolume4() { return this.sellVolumes[3]; }
        public long getSellVolume5() { return this.sellVolumes[4]; }
    }

    public static final int SIZE = 92;

    private final CodeInfo codeInfo;
    private final Data data;

    public FiveLevelPacket(byte[] buf, int pos) throws Exception {
        // A null or short buffer throws before any field is read. Data reads 84 bytes after the
        // code, so this 92-byte check covers the whole record only while CodeInfo.SIZE is at most
        // 8.
        if (buf == null || buf.length < pos + SIZE) {
            throw new Exception("five-level push truncated");
        }
        this.codeInfo = new CodeInfo(buf, pos);
        this.data = new Data(buf, pos + CodeInfo.SIZE);
    }

    public CodeInfo getCodeInfo() {
        return this.codeInfo;
    }

    public Data getData() {
        return this.data;
    }
}
