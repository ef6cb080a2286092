/*
 * Keeps every header field as a string in one ordered attribute map. The body comes from one of
 * three sources: bytes received by unpack, the business packet, or a dataset list. pack writes the
 * map as the tag section and appends msgBody if set, else the packet's own pack output, else
 * freshly packed datasets. unpack does the reverse and clears any dataset list, so getIDatasets
 * parses the new body lazily. Each new event gets a process-wide id and starts as a request.
 */
package com.wellebex.armo.sdk.common.event;

import com.wellebex.armo.sdk.interfaces.business.IBizPacket;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.armo.t2sdk.a.a.b.T2Pack;
import com.wellebex.armo.t2sdk.interfaces.share.dataset.IDataset;
import com.wellebex.armo.t2sdk.interfaces.share.dataset.IDatasets;
import com.wellebex.armo.t2sdk.interfaces.share.event.IEvent;
import com.wellebex.armo.t2sdk.interfaces.share.event.IPack;
import com.wellebex.armo.t2sdk.interfaces.share.exception.EventRuntimeException;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The T2 event ("T2业务报文"). Wire form: a 4-byte header holding the length L of the tag
 * section twice (little-endian u16, then big-endian u16), L bytes of NUL-terminated UTF-8
 * "tag=value" pairs, then the body (the packed business packet, datasets or raw message body).
 * The heartbeat frames in NetworkServiceImpl are events of this form. Tags are the attribute
 * keys below; reserved data, trade NV fields and subscriptions use prefixed keys.
 */
public class NetworkEventImpl implements INetworkEvent, IEvent {
    /**
     * Tag keys are short decimal strings written as text into the tag section. The three prefixes
     * keep reserved data, trade NV fields and subscription fields apart from them and from each
     * other.
     */
    public static final String TAG_SYSTEM_NO = "1";
    public static final String TAG_SUB_SYSTEM_NO = "2";
    public static final String TAG_EVENT_TYPE = "3";
    public static final String TAG_RETURN_CODE = "4";
    public static final String TAG_FUNCTION_ID = "5";
    public static final String TAG_ROUTE_INFO = "6";
    public static final String TAG_ERROR_NO = "7";
    public static final String TAG_ERROR_INFO = "8";
    public static final String TAG_SENDER_ID = "9";
    public static final String TAG_TOKEN = "10";
    public static final String TAG_EVENT_ID = "11";
    public static final String TAG_PRIORITY = "12";
    public static final String TAG_SAFE_TYPE = "13";
    public static final String TAG_SUB_FUNCTION = "14";
    public static final String TAG_CUSTOM_QUERY = "15";
    public static final String TAG_CHARSET = "16";
    public static final String TAG_BODY_CHARSET = "17";
    public static final String PREFIX_RESERVED = "r.";
    public static final String PREFIX_TRADE_NV = "n.";
    public static final String PREFIX_SUBSCRIBE = "s.";

    public static final int TYPE_REQUEST = 0;
    public static final int TYPE_RESPONSE = 1;

    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * Starts at 1 and is shared by all events. getAndIncrement gives concurrent constructors
     * distinct ids, and after Integer.MAX_VALUE it wraps to negative values.
     */
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    /**
     * LinkedHashMap keeps insertion order, so pack writes the event id and type first and later
     * tags in the order set. Replacing a key keeps its first position.
     */
    private final Map<String, String> attributes = new LinkedHashMap<String, String>();
    private IBizPacket bizPacket;
    private byte[] msgBody;
    private IDatasets datasets;
    private int eventTimeOut;
    private boolean canRetry;

    public NetworkEventImpl() {
        // unpack later overwrites these two with the received values when the tag section holds
        // them.
        setIntegerAttributeValue(TAG_EVENT_ID, NEXT_ID.getAndIncrement());
        setIntegerAttributeValue(TAG_EVENT_TYPE, TYPE_REQUEST);
    }

    // ---- attributes ----

    public void setStringAttributeValue(String key, String value) {
        // A null value removes the tag, so pack never writes "key=null".
        if (value == null) {
            this.attributes.remove(key);
        } else {
            this.attributes.put(key, value);
        }
    }

    public String getStringAttributeValue(String key) {
        return this.attributes.get(key);
    }

    public void setIntegerAttributeValue(String key, int value) {
        this.attributes.put(key, String.valueOf(value));
    }

    public void setLongAttributeValue(String key, long value) {
        this.attributes.put(key, String.valueOf(value));
    }

    /**
     * Parses through long and casts, so a value past the int range keeps its low 32 bits:
     * "4294967297" reads as 1. Missing or non-numeric text gives the default.
     */
    private int intAttr(String key, int def) {
        String v = this.attributes.get(key);
        if (v == null) {
            return def;
        }
        try {
            return (int) Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    // ---- INetworkEvent ----

    public int getEventId() {
        return intAttr(TAG_EVENT_ID, 0);
    }

    public int getSystemNo() {
        return intAttr(TAG_SYSTEM_NO, 0);
    }

    public void setSystemNo(int systemNo) {
        setIntegerAttributeValue(TAG_SYSTEM_NO, systemNo);
    }

    public int getSubSystemNo() {
        return intAttr(TAG_SUB_SYSTEM_NO, 0);
    }

    public void setSubSystemNo(int subSystemNo) {
        setIntegerAttributeValue(TAG_SUB_SYSTEM_NO, subSystemNo);
    }

    public int getSenderId() {
        return intAttr(TAG_SENDER_ID, 0);
    }

    public void setSenderId(int senderId) {
        setIntegerAttributeValue(TAG_SENDER_ID, senderId);
    }

    public void setCustonSubFunctionNo(String customSub) {
        setStringAttributeValue(TAG_SUB_FUNCTION, customSub);
    }

    public void setPriority(int priority) {
        setIntegerAttributeValue(TAG_PRIORITY, priority);
    }

    /**
     * An event without a type tag reads as a request.
     */
    public int getEventType() {
        return intAttr(TAG_EVENT_TYPE, TYPE_REQUEST);
    }

    public IDatasets getIDatasets() {
        // Parses the received body on first use and caches the list. When T2Pack.read returns null
        // the result stays null and the read is tried again on the next call. An outgoing event
        // with no datasets returns null.
        if (this.datasets == null && this.msgBody != null) {
            IPack pack = T2Pack.read(this.msgBody, 0, this.msgBody.length, "UTF8");
            if (pack != null) {
                Datasets list = new Datasets();
                for (int i = 0; i < pack.getDatasetCount(); i++) {
                    list.putDataset(pack.getDataset(i));
                }
                this.datasets = list;
            }
        }
        return this.datasets;
    }

    public void setIDatasets(IDatasets datasets) {
        this.datasets = datasets;
    }

    public void addDataset(IDataset dataset) {
        // Creates the list lazily. On a received event not yet parsed this starts a fresh list,
        // and getIDatasets then returns it instead of parsing the body.
        if (this.datasets == null) {
            this.datasets = new Datasets();
        }
        this.datasets.putDataset(dataset);
    }

    public IBizPacket getBizPacket() {
        return this.bizPacket;
    }

    /** The packet's subsystem and function id become the event's. */
    public void setBizPacket(IBizPacket packet) {
        this.bizPacket = packet;
        // A null packet clears only the packet; the subsystem and function id tags from an earlier
        // packet stay.
        if (packet != null) {
            setSubSystemNo(packet.getSubSystemNo());
            setFunctionId(packet.getFunctionId());
        }
    }

    public void setEventTimeOut(int time) {
        this.eventTimeOut = time;
    }

    public int getEventTimeOut() {
        return this.eventTimeOut;
    }

    public void setCanRetrySend(boolean canRetry) {
        this.canRetry = canRetry;
    }

    public boolean canRetrySend() {
        return this.canRetry;
    }

    public void setInfoSubscribe(String type, String grade) {
        // Passing null for either value removes that tag.
        setStringAttributeValue(PREFIX_SUBSCRIBE + "info_type", type);
        setStringAttributeValue(PREFIX_SUBSCRIBE + "info_grade", grade);
    }

    public void setCharset(String charset) {
        setStringAttributeValue(TAG_CHARSET, charset);
    }

    public void setMsgBodyCharset(String charset) {
        setStringAttributeValue(TAG_BODY_CHARSET, charset);
    }

    public String getMsgBodyCharset() {
        return getStringAttributeValue(TAG_BODY_CHARSET);
    }

    /**
     * Stored under the "r." prefix, so setResveredData("markid", v) makes getMarkID return v.
     */
    public void setResveredData(String key, String value) {
        setStringAttributeValue(PREFIX_RESERVED + key, value);
    }

    public JSONObject toJSON() throws JSONException {
        // Datasets follow the attributes under "dataset0", "dataset1" and so on. Calling this on a
        // received event triggers the lazy body parse.
        JSONObject json = new JSONObject();
        for (Map.Entry<String, String> e : this.attributes.entrySet()) {
            json.put(e.getKey(), e.getValue());
        }
        IDatasets ds = getIDatasets();
        if (ds != null) {
            for (int i = 0; i < ds.getDatasetCount(); i++) {
                json.put("dataset" + i, ds.getDataset(i).toJSON());
            }
        }
        return json;
    }

    public void setSafeType(int type) {
        setIntegerAttributeValue(TAG_SAFE_TYPE, type);
    }

    public int getSafeType() {
        return intAttr(TAG_SAFE_TYPE, 0);
    }

    /** The received body, or for an outgoing event the body that pack() would send. */
    public byte[] getMessageBody() {
        // For an outgoing event the body is rebuilt on each call, so the business packet's pack
        // runs every time.
        if (this.msgBody == null) {
            return outgoingBody();
        }
        return this.msgBody;
    }

    public void setMsgBody(byte[] buffer) {
        this.msgBody = buffer;
    }

    public void setCustomTradeQueryTag(boolean isCustomTradeQuery) {
        setStringAttributeValue(TAG_CUSTOM_QUERY, isCustomTradeQuery ? "1" : "0");
    }

    public void addTradeNvData(String nvKey, String nvValue) {
        setStringAttributeValue(PREFIX_TRADE_NV + nvKey, nvValue);
    }

    public String getTradeNvValue(String nvKey) {
        return getStringAttributeValue(PREFIX_TRADE_NV + nvKey);
    }

    public void setQuoteSubscribe(String exchangeId, String hqStockCode) {
        setStringAttributeValue(PREFIX_SUBSCRIBE + "type", exchangeId);
        setStringAttributeValue(PREFIX_SUBSCRIBE + "code", hqStockCode);
    }

    public void setToken(String token) {
        setStringAttributeValue(TAG_TOKEN, token);
    }

    public String getToken() {
        return getStringAttributeValue(TAG_TOKEN);
    }

    public void setFunctionId(int functionId) {
        setIntegerAttributeValue(TAG_FUNCTION_ID, functionId);
    }

    public int getFunctionId() {
        return intAttr(TAG_FUNCTION_ID, 0);
    }

    public String getMarkID() {
        return getStringAttributeValue(PREFIX_RESERVED + "markid");
    }

    public String getErrorInfo() {
        String info = getStringAttributeValue(TAG_ERROR_INFO);
        // Absent tags read as "" and "0", so callers can test the result without a null check.
        return info == null ? "" : info;
    }

    public String getErrorNo() {
        String no = getStringAttributeValue(TAG_ERROR_NO);
        return no == null ? "0" : no;
    }

    public String getStyle() {
        return getStringAttributeValue(TAG_SUB_FUNCTION);
    }

    public int getReturnCode() {
        return intAttr(TAG_RETURN_CODE, 0);
    }

    // ---- IEvent ----

    public void setReturnCode(int returnCode) {
        setIntegerAttributeValue(TAG_RETURN_CODE, returnCode);
    }

    public void setErrorCode(String errorNo, String errorInfo) {
        setStringAttributeValue(TAG_ERROR_NO, errorNo);
        setStringAttributeValue(TAG_ERROR_INFO, errorInfo);
    }

    /**
     * Changes only the type tag; the event id and all other tags stay as they were.
     */
    public void changeToresponse() {
        setIntegerAttributeValue(TAG_EVENT_TYPE, TYPE_RESPONSE);
    }

    private byte[] outgoingBody() {
        // The business packet wins over datasets when both are set. With no packet and no
        // non-empty dataset list there is no body.
        if (this.bizPacket != null) {
            return this.bizPacket.pack();
        }
        if (this.datasets != null && this.datasets.getDatasetCount() > 0) {
            IPack pack = com.wellebex.armo.t2sdk.a.a.b.T2PackFactory.newPack(2, "UTF8");
            for (int i = 0; i < this.datasets.getDatasetCount(); i++) {
                pack.addDataset(this.datasets.getDataset(i));
            }
            return pack.Pack();
        }
        return null;
    }

    /**
     * Each attribute becomes UTF-8 "key=value" followed by a NUL. The section length must fit the
     * u16 copies in the header, hence the 0xFFFF limit. A body set by setMsgBody or unpack is sent
     * unchanged in preference to one built from the packet or datasets.
     */
    public byte[] pack() {
        ByteArrayOutputStream tags = new ByteArrayOutputStream();
        for (Map.Entry<String, String> e : this.attributes.entrySet()) {
            byte[] b = (e.getKey() + "=" + e.getValue()).getBytes(UTF8);
            tags.write(b, 0, b.length);
            tags.write(0);
        }
        if (tags.size() > 0xFFFF) {
            throw new EventRuntimeException("70", new Object[]{"tag section too long"});
        }
        byte[] body = this.msgBody != null ? this.msgBody : outgoingBody();
        int len = tags.size();
        ByteArrayOutputStream out = new ByteArrayOutputStream(4 + len + (body == null ? 0 : body.length));
        // For L = 300 (0x012C) the header bytes are 2C 01 01 2C. write keeps only the low 8 bits,
        // and L is at most 0xFFFF, so len >> 8 is exactly the high byte.
        out.write(len & 0xFF);
        out.write(len >> 8);
        out.write(len >> 8);
        out.write(len & 0xFF);
        byte[] t = tags.toByteArray();
        out.write(t, 0, t.length);
        if (body != null) {
            out.write(body, 0, body.length);
        }
        return out.toByteArray();
    }

    public void unpack(byte[] data, int offset) {
        // Needs the four header bytes after offset; a null or shorter array throws with code "70"
        // like the other header errors.
        if (data == null || data.length - offset < 4) {
            throw new EventRuntimeException("70", new Object[]{"event shorter than its header"});
        }
        // Rebuilds both copies, little-endian then big-endian; for 2C 01 01 2C both give 300. A
        // mismatch, or a tag section running past the array, is rejected before any tag is parsed.
        int len = (data[offset] & 0xFF) | ((data[offset + 1] & 0xFF) << 8);
        int check = ((data[offset + 2] & 0xFF) << 8) | (data[offset + 3] & 0xFF);
        int start = offset + 4;
        if (len != check || start + len > data.length) {
            throw new EventRuntimeException("70", new Object[]{"bad event header"});
        }
        int end = start + len;
        int p = start;
        while (p < end) {
            int z = p;
            // Each pair ends at a NUL or at the section end, so a last pair without a NUL is still
            // read.
            while (z < end && data[z] != 0) {
                z++;
            }
            String pair = new String(data, p, z - p, UTF8);
            // Splits at the first '=', so a value may itself hold '='. A piece with no '=' or
            // starting with '=' is skipped, including the empty piece between two NULs. A later
            // duplicate key replaces the earlier one.
            int eq = pair.indexOf('=');
            if (eq > 0) {
                this.attributes.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
            p = z + 1;
        }
        // The body is everything from the end of the tag section to the end of the array, so the
        // array must end where this event ends.
        int bodyLen = data.length - end;
        this.msgBody = new byte[bodyLen];
        System.arraycopy(data, end, this.msgBody, 0, bodyLen);
        // Drops any earlier dataset list, so getIDatasets parses this body instead of returning
        // stale data.
        this.datasets = null;
    }

    /** Plain list of datasets. */
    public static class Datasets implements IDatasets {
        private final List<IDataset> list = new ArrayList<IDataset>();

        public int getDatasetCount() {
            return this.list.size();
        }

        public IDataset getDataset(int index) {
            return this.list.get(index);
        }

        public void putDataset(IDataset dataset) {
            this.list.add(dataset);
        }
    }
}
