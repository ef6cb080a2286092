/*
 * Maps indicator display names to integer codes, with 成交量 at -1 and the others numbered 0 to 13.
 * The static lookups scan values() in declaration order and return null when nothing matches.
 */
package com.wellebex.quote.view;

public enum KlineIndex {

    eVolume("成交量", -1),
    eMACD("MACD", 0),
    eRSI("RSI", 1),
    eWR("WR", 2),
    eKDJ("KDJ", 3),
    ePSY("PSY", 4),
    eBIAS("BIAS", 5),
    eBOLL("BOLL", 6),
    eDMA("DMA", 7),
    eASI("ASI", 8),
    eVR("VR", 9),
    eOBV("OBV", 10),
    eDMI("DMI", 11),
    eVOLHS("VOL", 12),
    eCCI("CCI", 13);

    private String name;
    private int value;

    KlineIndex(String name, int value) {
        this.name = name;
        this.value = value;
    }

    public static String getName(int value) {
        for (KlineIndex kline : KlineIndex.values()) {
            if (kline.getValue() == value) {
                return kline.name;
            }
        }
        return null;
    }

    public static KlineIndex getKlinIndex(String name) {
        for (KlineIndex kline : KlineIndex.values()) {
            // The stored name is the receiver of equals, so a null argument matches nothing and
            // the method returns null.
            if (kline.getName().equals(name)) {
                return kline;
            }
        }
        return null;
    }

    public static KlineIndex getKlinIndex(int value) {
        for (KlineIndex kline : KlineIndex.values()) {
            if (kline.getValue() == value) {
                return kline;
            }
        }
        return null;
    }

    public String getName() {
        return name;
    }

    /**
     * The setters change the single shared constant, so a new name or code affects every later
     * lookup.
     */
    public void setName(String name) {
        this.name = name;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

}
