package com.wellebex.trade.other.baojiahuigou.model;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.common.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The per-product flags of the quote-repurchase product list (7700): buy_flag ("0": the product
 * can't be bought now) and appterm_date_flag ("0": an early buy-back reservation takes no date).
 * A product in no list read yet, or with an empty flag, counts as "0"; a product that a later
 * list leaves out (XinKaiHuiGouActivity caches its list pruned of the unbuyable ones) keeps its flags.
 */
public class EntrustFlagHelper {

    private static final Map<String, String[]> FLAGS = new HashMap<String, String[]>();

    /** remembers the flags of every row of a product list reply */
    public static synchronized void load(DatasetBizPacket products) {
        for (int i = 0; i < products.getRowCount(); i++) {
            products.setRowIndex(i);
            FLAGS.put(products.getStringValue("stock_code"), new String[]{
                    products.getStringValue("buy_flag"), products.getStringValue("appterm_date_flag")});
        }
    }

    public static synchronized String getFlag(String code) {
        return flag(code, 0);
    }

    public static synchronized String getDateFlag(String code) {
        return flag(code, 1);
    }

    private static String flag(String code, int index) {
        String[] flags = FLAGS.get(code);
        return flags == null || CommonUtils.isEmptyText(flags[index]) ? "0" : flags[index];
    }
}
