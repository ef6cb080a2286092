package com.wellebex.armo.sdk.common.busi.quote.dividend;

import java.util.ArrayList;
import java.util.List;

/**
 * The adjustment points of one security, oldest first.
 */
public class DividendData {
    public List<DividendItem> items = new ArrayList<DividendItem>();
}
