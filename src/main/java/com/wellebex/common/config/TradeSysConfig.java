/*
 * Reads the trade menu items from an app asset and answers lookups on them through two views built
 * from the same item objects. load() empties both views, walks the XML with a pull parser, turns
 * each item element's attributes into an item, appends every item to an ordered list and adds it
 * to a name map only when no earlier item used that name. Lookups by name go through the map and
 * so see the first item of a name; lookups by type with name or parent scan the list in file
 * order. load() has to run before any lookup, otherwise each query finds nothing.
 */
package com.wellebex.common.config;

import android.content.Context;
import android.util.Xml;

import com.wellebex.common.utils.LogUtils2;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The trade function menus, from the asset config/trade_sys_config.xml:
 * {@code <item type="general" parent="main_function" name="1-21-51" caption="..." icon="..." url="..."
 * hint="..." right_hint="..." params="..." action="..." section="..." sub_function_no="..."
 * bond="false" need_refresh="false" datejug="false"/>}. Items are kept in file order.
 */
public class TradeSysConfig {

    /**
     * Path inside the app's assets folder; load() opens it through context.getAssets().
     */
    public static final String ASSET_FILE = "config/trade_sys_config.xml";

    /**
     * One item element's attributes as read, null for any attribute the element lacks; load()
     * fills the package-private fields directly, and the three flags are true only when their
     * attribute text is exactly "true", so "TRUE", "1" or a missing attribute all read as false.
     */
    public static class TradeSysConfigItem {
        String type;
        String parent;
        String name;
        String caption;
        String icon;
        String url;
        String display;
        String hint;
        String rightHint;
        String params;
        String action;
        String section;
        String subFunctionNo;
        boolean bond;
        boolean needRefresh;
        boolean datejug;

        public String getType() {
            return type;
        }

        public String getParent() {
            return parent;
        }

        /** The function (page) id. */
        public String getName() {
            return name;
        }

        public String getCaption() {
            return caption;
        }

        public String getIcon() {
            return icon;
        }

        public String getUrl() {
            return url;
        }

        /** How the function opens, e.g. "tab" (attribute display). */
        public String getDisplay() {
            return display;
        }

        public String getHint() {
            return hint;
        }

        public String getRightHint() {
            return rightHint;
        }

        public String getParams() {
            return params;
        }

        /**
         * The only setter, and it changes the one item object that both the list and the map hold,
         * so every later lookup sees the new params until the next load() builds fresh items.
         */
        public void setParams(String params) {
            this.params = params;
        }

        public String getAction() {
            return action;
        }

        public String getSection() {
            return section;
        }

        public String getSubFunctionNo() {
            return subFunctionNo;
        }

        public boolean isBond() {
            return bond;
        }

        public boolean isNeedRefresh() {
            return needRefresh;
        }

        public boolean isDatejug() {
            return datejug;
        }
    }

    private final Context context;
    /**
     * Every item element in file order, including items that share a name or have none.
     */
    private final List<TradeSysConfigItem> items = new ArrayList<TradeSysConfigItem>();
    /**
     * Name to the first item with that name, in order of first appearance; items with no name
     * attribute are only in the list.
     */
    private final LinkedHashMap<String, TradeSysConfigItem> itemMap = new LinkedHashMap<String, TradeSysConfigItem>();

    public TradeSysConfig(Context context) {
        this.context = context;
    }

    /**
     * Synchronized so two loads cannot interleave their clearing and filling; clearing first makes
     * a second call replace the items rather than add to them.
     */
    public synchronized void load() {
        items.clear();
        itemMap.clear();
        try {
            // A missing asset or malformed XML throws here or inside the loop and ends up in the
            // catch below, keeping whatever items were read before the failure.
            InputStream in = context.getAssets().open(ASSET_FILE);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            // Steps through every parse event to the end of the document; only start tags named
            // item are used, so any enclosing or other elements are ignored.
            for (int ev = parser.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = parser.next()) {
                if (ev == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
                    TradeSysConfigItem item = new TradeSysConfigItem();
                    item.type = parser.getAttributeValue(null, "type");
                    item.parent = parser.getAttributeValue(null, "parent");
                    item.name = parser.getAttributeValue(null, "name");
                    item.caption = parser.getAttributeValue(null, "caption");
                    item.icon = parser.getAttributeValue(null, "icon");
                    item.url = parser.getAttributeValue(null, "url");
                    item.display = parser.getAttributeValue(null, "display");
                    item.hint = parser.getAttributeValue(null, "hint");
                    item.rightHint = parser.getAttributeValue(null, "right_hint");
                    item.params = parser.getAttributeValue(null, "params");
                    item.action = parser.getAttributeValue(null, "action");
                    item.section = parser.getAttributeValue(null, "section");
                    item.subFunctionNo = parser.getAttributeValue(null, "sub_function_no");
                    item.bond = "true".equals(parser.getAttributeValue(null, "bond"));
                    item.needRefresh = "true".equals(parser.getAttributeValue(null, "need_refresh"));
                    item.datejug = "true".equals(parser.getAttributeValue(null, "datejug"));
                    items.add(item);
                    // First one wins: with two items named "1-21-51", the map keeps the first,
                    // while the list holds both and getConfigItem(type, name) can still reach the
                    // second when its type differs.
                    if (item.name != null && !itemMap.containsKey(item.name)) {
                        itemMap.put(item.name, item);
                    }
                }
            }
            in.close();
        } catch (Exception e) {
            // Failures are logged and swallowed, so callers get a partial or empty configuration
            // rather than an exception.
            LogUtils2.error("TradeSysConfig", "no " + ASSET_FILE + ": " + e.getMessage());
        }
    }

    /**
     * The same list object that load() clears and refills, not a copy.
     */
    public List<TradeSysConfigItem> getConfigItems() {
        return items;
    }

    /** Function id to its first item. */
    public LinkedHashMap<String, TradeSysConfigItem> getItemMap() {
        return itemMap;
    }

    public TradeSysConfigItem getConfigItem(String name) {
        return itemMap.get(name);
    }

    /**
     * Linear scan returning the first match in file order; eq lets null match null, so a null type
     * finds an item with no type attribute.
     */
    public TradeSysConfigItem getConfigItem(String type, String name) {
        for (TradeSysConfigItem item : items) {
            if (eq(type, item.type) && eq(name, item.name)) {
                return item;
            }
        }
        return null;
    }

    /** The items of a type under a parent. */
    public List<TradeSysConfigItem> getConfigItems(String type, String parent) {
        // A new list on each call, in file order, empty when nothing matches.
        List<TradeSysConfigItem> result = new ArrayList<TradeSysConfigItem>();
        for (TradeSysConfigItem item : items) {
            if (eq(type, item.type) && eq(parent, item.parent)) {
                result.add(item);
            }
        }
        return result;
    }

    /** The items under parent/child, or under the parent when child is null. */
    public List<TradeSysConfigItem> getConfigItems(String type, String parent, String child) {
        // The child replaces the parent instead of narrowing it: ("general", "main_function",
        // "sub") returns the general items whose parent is "sub".
        return getConfigItems(type, child == null ? parent : child);
    }

    /** The caption of a function id; "" when it has none. */
    public String getActivityTitle(String name) {
        TradeSysConfigItem item = itemMap.get(name);
        return item == null || item.caption == null ? "" : item.caption;
    }

    public boolean isConfigured(String name) {
        return itemMap.containsKey(name);
    }

    /** Queries listed under the "general_query" parent open in the general query screen. */
    public boolean isGeneralQuery(String name) {
        // Looks only at the first item of the name, so a later item of the same name under
        // "general_query" does not count.
        TradeSysConfigItem item = itemMap.get(name);
        return item != null && "general_query".equals(item.parent);
    }

    private static boolean eq(String a, String b) {
        // Null-safe equality where two nulls are equal.
        return a == null ? b == null : a.equals(b);
    }
}
