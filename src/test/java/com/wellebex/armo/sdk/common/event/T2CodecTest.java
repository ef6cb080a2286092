/*
 * Round-trips wire formats without a network: NetworkEventImpl pack and unpack, T2 dataset packs
 * from T2PackFactory, DatasetBizPacket, and fixed offsets in packed quote requests read with
 * ByteConverter. Each test builds a value, packs it, then unpacks it or reads bytes at known
 * positions. Bad input must show up as an EventRuntimeException with an error number, a null pack,
 * or a false unpack.
 */
package com.wellebex.armo.sdk.common.event;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.quote.RealtimeQuotePacket;
import com.wellebex.armo.sdk.common.busi.quote.TradeDetailExtQuote;
import com.wellebex.armo.sdk.common.busi.quote.VolumeEyeQuote;
import com.wellebex.armo.sdk.common.busi.trade2.EntrustOrderRequest;
import com.wellebex.armo.sdk.common.connection.NetworkServiceImpl;
import com.wellebex.armo.t2sdk.a.a.b.T2PackFactory;
import com.wellebex.armo.t2sdk.common.core.util.ByteConverter;
import com.wellebex.armo.t2sdk.dataset.impl.DatasetFactory;
import com.wellebex.armo.t2sdk.dataset.impl.DefaultDataset;
import com.wellebex.armo.t2sdk.interfaces.share.dataset.IDataset;
import com.wellebex.armo.t2sdk.interfaces.share.event.IPack;
import com.wellebex.armo.t2sdk.interfaces.share.exception.EventRuntimeException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

/**
 * The encode/decode rules of the T2 event, the dataset pack and the quote request frame.
 */
@RunWith(RobolectricTestRunner.class)
public class T2CodecTest {

    @Test
    public void heartbeatFrameIsAnEventOfTheCodec() throws Exception {
        NetworkEventImpl probe = new NetworkEventImpl();
        // The event id and type are set to null first, so the packed bytes hold only function 33
        // and type 2. These bytes must equal NetworkServiceImpl's private static heartbeatProbe.
        probe.setStringAttributeValue(NetworkEventImpl.TAG_EVENT_ID, null);
        probe.setStringAttributeValue(NetworkEventImpl.TAG_EVENT_TYPE, null);
        probe.setFunctionId(33);
        probe.setIntegerAttributeValue(NetworkEventImpl.TAG_EVENT_TYPE, 2);
        // The field is static, so f.get(null) reads it without an instance.
        Field f = NetworkServiceImpl.class.getDeclaredField("heartbeatProbe");
        f.setAccessible(true);
        assertArrayEquals((byte[]) f.get(null), probe.pack());

        NetworkEventImpl read = new NetworkEventImpl();
        read.unpack((byte[]) f.get(null), 0);
        assertEquals(33, read.getFunctionId());
        assertEquals(2, read.getEventType());
    }

    @Test
    public void eventCarriesItsAttributesAndTheDatasetBody() {
        EntrustOrderRequest order = new EntrustOrderRequest();
        order.setStockCode("600570");
        order.setEntrustAmount("100");
        NetworkEventImpl event = new NetworkEventImpl();
        event.setBizPacket(order);
        event.setToken("tk");
        event.setResveredData("markid", "M1");
        event.setErrorCode("-61", "密码错误");
        byte[] wire = event.pack();

        // The packed event is prefixed with its 4-byte length and unpacked from offset 4, which
        // checks that unpack honours the offset. For example, a 100-byte event becomes 104 bytes.
        byte[] framed = new byte[wire.length + 4];
        System.arraycopy(ByteConverter.intToBytes(wire.length), 0, framed, 0, 4);
        System.arraycopy(wire, 0, framed, 4, wire.length);
        NetworkEventImpl read = new NetworkEventImpl();
        read.unpack(framed, 4);
        assertEquals(event.getEventId(), read.getEventId());
        // Subsystem 103 and function 302 are not set on the event. They come from the
        // EntrustOrderRequest given to setBizPacket.
        assertEquals(103, read.getSubSystemNo());
        assertEquals(302, read.getFunctionId());
        assertEquals("tk", read.getToken());
        // The value stored under the markid key of the reserved data comes back through getMarkID.
        assertEquals("M1", read.getMarkID());
        assertEquals("密码错误", read.getErrorInfo());
        EntrustOrderRequest body = new EntrustOrderRequest(read.getMessageBody());
        assertEquals("600570", body.getStringValue("stock_code"));
        assertEquals(1, read.getIDatasets().getDatasetCount());
    }

    @Test
    public void errorEventOfTheFactoryKeepsTheFunctionId() {
        NetworkEventImpl e = (NetworkEventImpl) EventFactory.createEvent("超时", "-10200");
        e.setFunctionId(527);
        assertEquals("超时", e.getErrorInfo());
        // The factory's error info and error number survive a later setFunctionId.
        assertEquals("-10200", e.getErrorNo());
        assertEquals(527, e.getFunctionId());
    }

    @Test
    public void badEventHeaderIsRefused() {
        try {
            // These bytes are not a valid event header, so unpack must throw with error number
            // "70". fail() catches the case where it returns normally.
            new NetworkEventImpl().unpack(new byte[]{9, 0, 0, 8, '5', '=', '3'}, 0);
            fail();
        } catch (EventRuntimeException expected) {
            assertEquals("70", expected.getErrorNo());
        }
    }

    @Test
    public void packKeepsCellTypesAndNulls() {
        DefaultDataset ds = DatasetFactory.getInstance().createDataset();
        ds.addColumn("name");
        // The name column takes the default type, qty is 'I' and tags is 'A'. The second appended
        // row is left unset.
        ds.addColumn("qty", 'I');
        ds.addColumn("tags", 'A');
        ds.appendRow();
        ds.updateString("name", "恒生");
        ds.updateInt("qty", -5);
        ds.updateStringArray("tags", new String[]{"a", "b"});
        ds.appendRow();
        IPack pack = T2PackFactory.newPack(2, "UTF8");
        pack.addDataset(ds);

        IPack read = T2PackFactory.readPack(pack.Pack(), "UTF8");
        IDataset back = read.getDataset(0);
        assertEquals(2, back.getRowCount());
        back.locateLine(1);
        // Column indexes also count from 1 here: index 2 is qty, because 'I' is expected and tags
        // would be 'A'.
        assertEquals('I', back.getColumnType(2));
        assertEquals(-5, back.getInt("qty"));
        assertArrayEquals(new String[]{"a", "b"}, back.getStringArray("tags"));
        back.locateLine(2);
        // The unset cell reads back as an empty string, not null.
        assertEquals("", back.getString("name"));
    }

    @Test
    public void truncatedPackLeavesAnEmptyDataset() {
        DatasetBizPacket packet = new DatasetBizPacket(103, 405);
        packet.setStringValue("fund_account", "10001");
        byte[] bytes = packet.pack();
        // Dropping the last 3 bytes leaves an incomplete pack. readPack must return null, and
        // DatasetBizPacket.unpack must return false with no rows.
        byte[] cut = new byte[bytes.length - 3];
        System.arraycopy(bytes, 0, cut, 0, cut.length);
        assertNull(T2PackFactory.readPack(cut, "UTF8"));
        DatasetBizPacket read = new DatasetBizPacket(103, 405);
        assertFalse(read.unpack(cut));
        assertEquals(0, read.getRowCount());
    }

    @Test
    public void quoteRequestFrame() {
        RealtimeQuotePacket request = new RealtimeQuotePacket();
        request.addCodeAndRefresh(new CodeInfo("600570", 4353));
        byte[] b = request.pack();
        // The frame starts with function id 513 as a short. The int at offset 4 counts the bytes
        // after a 16-byte header, so a 28-byte frame would read 12.
        assertEquals(513, ByteConverter.toShort(b, 0));
        assertEquals(b.length - 16, ByteConverter.toInt(b, 4));
        // The code sits at offset 8, before the short at 16, so it fills 8 bytes. The count of 1
        // at offset 16 is followed by the code again at offset 20.
        assertEquals(new CodeInfo("600570", 4353), new CodeInfo(b, 8));
        assertEquals(1, ByteConverter.toShort(b, 16));
        assertEquals(new CodeInfo("600570", 4353), new CodeInfo(b, 20));
    }

    @Test
    public void extendedTickRequestKeepsTheFilterOrder() {
        TradeDetailExtQuote request = new TradeDetailExtQuote();
        request.applyCodeInfo(new CodeInfo("600570", 4353));
        request.setFilterOne((short) 570);
        request.setFilterTwo((short) 80);
        request.setFilterThree((short) 3);
        byte[] b = request.pack();
        // The three filters are the shorts starting 8, 6 and 4 bytes from the end, in the order
        // one, two, three. The last 2 bytes are not checked.
        assertEquals(570, ByteConverter.toShort(b, b.length - 8));
        assertEquals(80, ByteConverter.toShort(b, b.length - 6));
        assertEquals(3, ByteConverter.toShort(b, b.length - 4));
    }

    @Test
    public void volumeEyeRequestPacks() {
        // Only checks that packing a default VolumeEyeQuote gives a result rather than null.
        assertNotNull(new VolumeEyeQuote().pack());
    }
}
