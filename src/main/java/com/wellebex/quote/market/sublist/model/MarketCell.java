/*
 * Describes what one table cell shows: its text, a skin colour key, a width, a height and optional
 * child cells that let one cell carry several stacked values. The constructors chain so that each
 * one adds one field, and a null text keeps the default "--".
 */
package com.wellebex.quote.market.sublist.model;

import com.wellebex.winner.skin_module.SkinManager;

/**
 * @Desc: 单元格model
 */
public class MarketCell {

    /**
     * 单元格显示内容
     */
    private String text = "--";

    /**
     * 单元格等级
     */
    private int level = -1;

    /**
     * 单元格颜色
     */
    private String colorKey = null;

    /**
     * 单元格宽度
     */
    private float width = 15.0F;

    /**
     * 单元格高度
     */
    private int height = 17;

    /**
     * 子单元格
     */
    private MarketCell[] children = null;

    public MarketCell() {
    }

    public MarketCell(String text) {
        if (text != null) {
            this.text = text;
        }
    }

    public void setHeight(int h) {
        this.height = h;
    }

    public MarketCell(String text, String colorKey) {
        this(text);
        this.colorKey = colorKey;
    }

    public MarketCell(String text, float width, String colorKey) {
        this(text, colorKey);
        this.width = width;
    }

    /**
     * 获取表格单元格内容
     */
    public String getText() {
        return text;
    }

    public void setChildren(MarketCell[] children) {
        this.children = children;
    }

    public MarketCell[] getChildren() {
        return children;
    }

    /**
     * 获取表格单元格的字体颜色
     */
    public int getColor() {
        // The colour key is resolved through SkinManager each time this is called rather than
        // stored as a value, and a null colorKey is passed through unchanged.
        return SkinManager.getColorValue(colorKey);
    }

}
