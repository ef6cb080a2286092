/*
 * Builds typed cells and column descriptions for datasets. Each IDatasetAttribute gets one shared
 * factory, created on first request. Boxed values are sorted into type characters: Short and Byte
 * are stored as int, Float as double, and other unknown objects as text. Column type codes not in
 * the accepted set fall back to 'S'.
 */
package com.wellebex.armo.t2sdk.impl.dataset.common.cell;

import com.wellebex.armo.t2sdk.interfaces.share.dataset.IDatasetAttribute;

import java.util.HashMap;
import java.util.Map;

/**
 * Makes cells and column descriptions. Column types are the characters S (string), I (int),
 * L (long), D (double), F (float, kept as double), C (char, kept as string), R (raw bytes) and
 * A (string array); getTypeMap maps each accepted type code to its character.
 */
public class CellFactory {
    /**
     * Each accepted type character's code maps to itself, so a lookup both checks that a code is
     * accepted and converts it back.
     */
    private static final Map<Integer, Integer> TYPE_MAP = new HashMap<Integer, Integer>();

    /**
     * Factories are cached per attribute using its equals and hashCode. Access to the map only
     * happens inside the synchronized getInstance.
     */
    private static final Map<IDatasetAttribute, CellFactory> FACTORIES = new HashMap<IDatasetAttribute, CellFactory>();

    static {
        for (char c : new char[]{'S', 'I', 'L', 'D', 'F', 'C', 'R', 'A'}) {
            TYPE_MAP.put(Integer.valueOf(c), Integer.valueOf(c));
        }
    }

    private final IDatasetAttribute attribute;

    private CellFactory(IDatasetAttribute attribute) {
        this.attribute = attribute;
    }

    public static synchronized CellFactory getInstance(IDatasetAttribute attribute) {
        CellFactory factory = FACTORIES.get(attribute);
        if (factory == null) {
            factory = new CellFactory(attribute);
            FACTORIES.put(attribute, factory);
        }
        return factory;
    }

    public static Map<Integer, Integer> getTypeMap() {
        return TYPE_MAP;
    }

    public ColumnAttribute createColumn(String name, int type) {
        Integer c = TYPE_MAP.get(type);
        // For example, createColumn("x", 'L') yields type 'L', while an unaccepted code such as 0
        // yields 'S'.
        return new ColumnAttribute(name, c == null ? 'S' : (char) c.intValue());
    }

    /** An empty cell of the given column type. */
    public Cell createCell(char type) {
        return new Cell(type, null);
    }

    public Cell createCell(Object value) {
        if (value == null) {
            return new Cell('S', null);
        }
        // Short and Byte values are widened and stored as Integer under 'I'.
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return new Cell('I', ((Number) value).intValue());
        }
        if (value instanceof Long) {
            return new Cell('L', value);
        }
        // Float is widened to Double, so every 'D' cell holds a Double.
        if (value instanceof Double || value instanceof Float) {
            return new Cell('D', ((Number) value).doubleValue());
        }
        if (value instanceof byte[]) {
            return new Cell('R', value);
        }
        if (value instanceof String[]) {
            return new Cell('A', value);
        }
        // Any other object, including a Character or Boolean, is stored as its toString text under
        // 'S', not under 'C'.
        return new Cell('S', value.toString());
    }

    public Cell createCell(String value) {
        return new Cell('S', value);
    }

    public Cell createCell(byte[] value) {
        return new Cell('R', value);
    }

    public Cell createCell(String[] value) {
        return new Cell('A', value);
    }

    public Cell createCell(double value) {
        return new Cell('D', value);
    }

    public Cell createCell(long value) {
        return new Cell('L', value);
    }

    public Cell createIntCell(int value) {
        return new Cell('I', value);
    }
}
