/*
 * Turns a list of datasets into the T2 byte layout and reads that layout back into DefaultDataset
 * objects. Pack walks each dataset through its IDataset cursor and writes every cell behind its
 * one-byte type tag. read parses the same layout with a bounds-checked Reader and gives null on
 * any malformed input. Writer and reader share the charset name, which is normalised so that null
 * or "UTF8" means UTF-8. Text round-trips only when both sides use the same charset. Datasets are
 * kept in the order they were added.
 */
package com.wellebex.armo.t2sdk.a.a.b;

import com.wellebex.armo.t2sdk.common.core.util.ByteConverter;
import com.wellebex.armo.t2sdk.dataset.impl.DatasetFactory;
import com.wellebex.armo.t2sdk.dataset.impl.DefaultDataset;
import com.wellebex.armo.t2sdk.impl.dataset.common.cell.Cell;
import com.wellebex.armo.t2sdk.interfaces.share.dataset.IDataset;
import com.wellebex.armo.t2sdk.interfaces.share.event.IPack;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * The T2 dataset pack. Layout (numbers little-endian):
 * 'T' '2' version(1) datasetCount(u16), then per dataset: name, columnCount(u16),
 * per column type(1) name, rowCount(i32), then per row per column one cell:
 * type(1) and its value: S/C text, I i32, L i64, D/F double bits i64, R i32 length + bytes,
 * A u16 count + texts, N (null) nothing. Text is i32 byte length (-1 for null) + bytes in the
 * pack's charset.
 */
public class T2Pack implements IPack {
    /**
     * The version is written as a single byte, so only its low 8 bits survive; for example, 258
     * reads back as 2.
     */
    private final int version;
    private final String charset;
    private final List<IDataset> datasets = new ArrayList<IDataset>();

    public T2Pack(int version, String charset) {
        this.version = version;
        this.charset = javaCharset(charset);
    }

    /**
     * null and "UTF8" become the Java name "UTF-8"; any other name is passed through unchanged. An
     * unknown name fails on the first text write or read with IllegalArgumentException.
     */
    private static String javaCharset(String charset) {
        if (charset == null || "UTF8".equalsIgnoreCase(charset)) {
            return "UTF-8";
        }
        return charset;
    }

    public void addDataset(IDataset dataset) {
        // Null datasets are skipped, so the count written by Pack matches the datasets actually
        // written.
        if (dataset != null) {
            this.datasets.add(dataset);
        }
    }

    public int getDatasetCount() {
        return this.datasets.size();
    }

    public IDataset getDataset(int index) {
        return this.datasets.get(index);
    }

    public byte[] Pack() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write('T');
        out.write('2');
        out.write(this.version);
        // The dataset count is written as a u16.
        writeBytes(out, ByteConverter.shortToBytes(this.datasets.size()));
        for (IDataset ds : this.datasets) {
            writeText(out, ds.getDatasetName());
            int cols = ds.getColumnCount();
            writeBytes(out, ByteConverter.shortToBytes(cols));
            // IDataset column numbers start at 1 here. Cells within a fetched row are 0-based list
            // positions.
            for (int c = 1; c <= cols; c++) {
                // Only the low byte of the column type is written.
                out.write(ds.getColumnType(c));
                writeText(out, ds.getColumnName(c));
            }
            int rows = ds.getRowCount();
            writeBytes(out, ByteConverter.intToBytes(rows));
            for (int r = 1; r <= rows; r++) {
                List<?> row = rowAt(ds, r);
                for (int c = 0; c < cols; c++) {
                    // Rows shorter than the column count are padded with 'N' cells. read depends
                    // on every row having exactly cols cells.
                    writeCell(out, c < row.size() ? (Cell) row.get(c) : null);
                }
            }
        }
        return out.toByteArray();
    }

    private static List<?> rowAt(IDataset ds, int line) {
        int saved = ds.getIndex();
        ds.locateLine(line);
        List<?> row = ds.getCurrentRow();
        if (saved >= 0 && saved < ds.getRowCount()) {
            ds.locateLine(saved + 1);
        } else {
            ds.beforeFirst();
        }
        return row;
    }

    private void writeCell(ByteArrayOutputStream out, Cell cell) {
        Object v = cell == null ? null : cell.getValue();
        // A missing cell and a cell with a null value both become a bare 'N'. On read this comes
        // back as an 'S' cell holding null, so the original type is lost.
        if (v == null) {
            out.write('N');
            return;
        }
        char type = cell.getType();
        out.write(type);
        // These cases mirror Reader.cell. Any other tag, including S and C, is written as the text
        // of toString(), but read accepts only the tags N, I, L, D, F, R, A, S and C.
        switch (type) {
            case 'I':
                writeBytes(out, ByteConverter.intToBytes(((Number) v).intValue()));
                break;
            case 'L':
                writeBytes(out, ByteConverter.longToBytes(((Number) v).longValue()));
                break;
            case 'D':
            case 'F':
                // D and F are both stored as 8-byte double bits, so an F value is widened to
                // double.
                writeBytes(out, ByteConverter.longToBytes(Double.doubleToLongBits(((Number) v).doubleValue())));
                break;
            case 'R':
                byte[] b = (byte[]) v;
                writeBytes(out, ByteConverter.intToBytes(b.length));
                writeBytes(out, b);
                break;
            case 'A':
                String[] a = (String[]) v;
                // The array length is written as a u16, followed by one text entry per element.
                writeBytes(out, ByteConverter.shortToBytes(a.length));
                for (String s : a) {
                    writeText(out, s);
                }
                break;
            default:
                writeText(out, v.toString());
        }
    }

    private void writeText(ByteArrayOutputStream out, String s) {
        if (s == null) {
            // A length of -1 marks null, so Reader.text returns null rather than text.
            writeBytes(out, ByteConverter.intToBytes(-1));
            return;
        }
        try {
            byte[] b = s.getBytes(this.charset);
            writeBytes(out, ByteConverter.intToBytes(b.length));
            writeBytes(out, b);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static void writeBytes(ByteArrayOutputStream out, byte[] b) {
        out.write(b, 0, b.length);
    }

    /**
     * Reads a pack from data[offset, offset+length); null when it is not a T2 pack.
     */
    public static T2Pack read(byte[] data, int offset, int length, String charset) {
        // The minimum length of 5 covers 'T', '2', the version byte and the u16 dataset count.
        if (data == null || length < 5 || data[offset] != 'T' || data[offset + 1] != '2') {
            return null;
        }
        try {
            // Reading starts after the two magic bytes and stops at offset + length, so bytes
            // beyond the pack are never consumed.
            Reader in = new Reader(data, offset + 2, offset + length, javaCharset(charset));
            // The pack keeps the caller's charset name, and the constructor normalises it again.
            T2Pack pack = new T2Pack(in.u8(), charset);
            int count = in.u16();
            for (int d = 0; d < count; d++) {
                DefaultDataset ds = DatasetFactory.getInstance().createDataset();
                ds.setDatasetName(in.text());
                int cols = in.u16();
                for (int c = 0; c < cols; c++) {
                    char type = (char) in.u8();
                    ds.addColumn(in.text(), type);
                }
                // rows is a signed i32; a negative count leaves the loop with no rows.
                int rows = in.i32();
                for (int r = 0; r < rows; r++) {
                    List<Cell> row = new ArrayList<Cell>(cols);
                    for (int c = 0; c < cols; c++) {
                        row.add(in.cell());
                    }
                    ds.addRow(row);
                }
                // The dataset's cursor is put before its first row before the dataset is handed
                // out.
                ds.beforeFirst();
                pack.addDataset(ds);
            }
            return pack;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Forward-only cursor over data. pos advances with each read, and end is exclusive.
     */
    private static final class Reader {
        final byte[] data;
        int pos;
        final int end;
        final String charset;

        Reader(byte[] data, int pos, int end, String charset) {
            this.data = data;
            this.pos = pos;
            this.end = end;
            this.charset = charset;
        }

        private void need(int n) {
            // Negative lengths taken from corrupt input are rejected here as truncation. For
            // example, with pos 10 and end 12, need(4) fails because 14 > 12.
            if (n < 0 || this.pos + n > this.end) {
                throw new IndexOutOfBoundsException("T2 pack truncated");
            }
        }

        int u8() {
            need(1);
            return this.data[this.pos++] & 0xFF;
        }

        int u16() {
            need(2);
            // The mask turns the signed short into 0..65535.
            int v = ByteConverter.toShort(this.data, this.pos) & 0xFFFF;
            this.pos += 2;
            return v;
        }

        int i32() {
            need(4);
            int v = ByteConverter.toInt(this.data, this.pos);
            this.pos += 4;
            return v;
        }

        long i64() {
            need(8);
            long v = ByteConverter.toLong(this.data, this.pos);
            this.pos += 8;
            return v;
        }

        byte[] raw(int n) {
            need(n);
            byte[] b = new byte[n];
            System.arraycopy(this.data, this.pos, b, 0, n);
            this.pos += n;
            return b;
        }

        String text() {
            // The length comes first: -1 gives null, and any other value is the byte count to
            // decode.
            int n = i32();
            if (n < 0) {
                return null;
            }
            try {
                return new String(raw(n), this.charset);
            } catch (UnsupportedEncodingException e) {
                throw new IllegalArgumentException(e);
            }
        }

        Cell cell() {
            char type = (char) u8();
            switch (type) {
                case 'N':
                    // 'N' carries no payload and is rebuilt as a null 'S' cell.
                    return new Cell('S', null);
                case 'I':
                    return new Cell(type, i32());
                case 'L':
                    return new Cell(type, i64());
                case 'D':
                case 'F':
                    return new Cell(type, Double.longBitsToDouble(i64()));
                case 'R':
                    return new Cell(type, raw(i32()));
                case 'A':
                    // The array length is read as a u16, so it is at most 65535.
                    String[] a = new String[u16()];
                    for (int i = 0; i < a.length; i++) {
                        a[i] = text();
                    }
                    return new Cell(type, a);
                case 'S':
                case 'C':
                    return new Cell(type, text());
                default:
                    // An unknown tag aborts the whole read, which read then turns into null.
                    throw new IllegalArgumentException("cell type " + type);
            }
        }
    }
}
