/*
 * Collects CodeInfo entries in the order addCode receives them; getCodes returns this object
 * itself, so the list is its own code list.
 */
package com.wellebex.armo.quote;

import java.util.ArrayList;
import java.util.List;

/**
 * The codes a pushed or batched quote reply carries.
 */
public class CodeListData extends QuotePacket {
    private final List<CodeInfo> list;

    public CodeListData(int capacity) {
        // Clamped to zero because ArrayList throws on a negative initial capacity.
        this.list = new ArrayList<CodeInfo>(Math.max(capacity, 0));
    }

    public void addCode(CodeInfo codeInfo) {
        this.list.add(codeInfo);
    }

    public List<CodeInfo> getList() {
        return this.list;
    }

    @Override
    public CodeListData getCodes() {
        return this;
    }
}
