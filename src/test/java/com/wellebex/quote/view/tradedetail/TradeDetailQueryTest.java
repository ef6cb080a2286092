package com.wellebex.quote.view.tradedetail;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.quote.QuoteHeader;
import com.wellebex.armo.t2sdk.common.core.util.ByteConverter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;

import static org.junit.Assert.assertEquals;

/**
 * The price-volume table's reply (function 564, TradeDetailQuery): a 16-byte quote head, the
 * record count and a sequence number, then 40-byte records that start with price, volume, time
 * and the two order numbers.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeDetailQueryTest {

    private static byte[] reply(int count, int[][] records) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new QuoteHeader(564, new CodeInfo("600570", 4353)).toByteArray());
        out.write(ByteConverter.intToBytes(count));
        out.write(ByteConverter.intToBytes(7));
        for (int[] r : records) {
            out.write(ByteConverter.intToBytes(r[0]));
            out.write(ByteConverter.intToBytes(r[1]));
            out.write(ByteConverter.longToBytes(r[2]));
            out.write(ByteConverter.longToBytes(1001));
            out.write(ByteConverter.longToBytes(2002));
            out.write(new byte[8]); // the rest of the 40-byte record
        }
        return out.toByteArray();
    }

    @Test
    public void recordsAreReadInOrder() throws Exception {
        TradeDetailQuery query = new TradeDetailQuery(reply(2, new int[][]{{38500, 300, 93001}, {38520, 100, 93015}}));

        assertEquals(2, query.getDataSize());
        assertEquals(38500, query.getItems().get(0).getPrice());
        assertEquals(93001, query.getItems().get(0).getTime());
        assertEquals(38520, query.getItems().get(1).getPrice());
        assertEquals(93015, query.getItems().get(1).getTime());
    }

    @Test
    public void aTruncatedReplyLeavesNoRecordsAndSaysWhy() throws Exception {
        // The count announces two records but only one follows.
        TradeDetailQuery query = new TradeDetailQuery(reply(2, new int[][]{{38500, 300, 93001}}));

        assertEquals(0, query.getDataSize());
        assertEquals("成交明细报文解包失败！", query.getErrorInfo());
    }
}
