/*
 * Holds one table row: the security's CodeInfo, a display block name, and cells keyed by a
 * tab-order byte. The DTO methods add and get cast their key to Byte and delegate to putCell and
 * getCell, so a key of any other type throws ClassCastException. Putting a cell under a tab order
 * that is already present replaces the earlier cell.
 */
package com.wellebex.quote.market.sublist.model;

import com.wellebex.armo.quote.CodeInfo;

import java.util.HashMap;

/**
 * 一行数据，按tabOrder存放单元格
 */

public class MarketRow implements DTO {

    private String blockName;

    private final HashMap<Byte, MarketCell> cells = new HashMap<>();

    private CodeInfo codeInfo;

    @Override
    public void add(Object o, MarketCell cell) {
        putCell((Byte) o, cell);
    }

    @Override
    public MarketCell get(Object o) {
        return getCell((Byte) o);
    }

    public MarketRow(CodeInfo codeInfo) {
        this.codeInfo = codeInfo;
    }

    public MarketCell getCell(Byte tabOrder) {
        return cells.get(tabOrder);
    }

    @Override
    public CodeInfo getCodeInfo() {
        return codeInfo;
    }

    public void putCell(Byte tabOrder, MarketCell cell) {
        cells.put(tabOrder, cell);
    }

    public String getBlockName() {
        return blockName;
    }

    public void setBlockName(String blockName) {
        this.blockName = blockName;
    }

}
