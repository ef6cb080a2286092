/*
 * Reads the function list of the quote "more" page from an XML asset with a pull parser. This
 * happens on construction and on every refresh. Each item tag starts a new FunctionItem, and each
 * later entry tag attaches to the most recent item regardless of nesting.
 */
package com.wellebex.common.config;

import android.content.Context;
import android.util.Xml;

import com.wellebex.common.model.FunctionEntry;
import com.wellebex.common.model.FunctionItem;
import com.wellebex.common.utils.LogUtils2;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The quote "more" page: function items with their entries, from the asset
 * config/quote_more_config.xml ({@code <item id name visible><entry id name/></item>}).
 */
public class QuoteMoreCofig {

    public static final String ASSET_FILE = "config/quote_more_config.xml";
    private final Context context;
    private final List<FunctionItem> items = new ArrayList<FunctionItem>();

    public QuoteMoreCofig(Context context) {
        this.context = context;
        refresh();
    }

    public synchronized void refresh() {
        // Clearing before parsing means a failure partway leaves the items read so far.
        items.clear();
        try {
            InputStream in = context.getAssets().open(ASSET_FILE);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            FunctionItem current = null;
            for (int ev = parser.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = parser.next()) {
                if (ev != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("item".equals(parser.getName())) {
                    current = new FunctionItem(parser.getAttributeValue(null, "id"), parser.getAttributeValue(null, "name"),
                            !"false".equals(parser.getAttributeValue(null, "visible")));
                    items.add(current);
                } else if ("entry".equals(parser.getName()) && current != null) {
                    FunctionEntry entry = new FunctionEntry();
                    entry.setId(parser.getAttributeValue(null, "id"));
                    entry.setName(parser.getAttributeValue(null, "name"));
                    current.getEntries().add(entry);
                }
            }
            in.close();
        } catch (Exception e) {
            LogUtils2.error("QuoteMoreCofig", "no " + ASSET_FILE + ": " + e.getMessage());
        }
    }

    public synchronized List<FunctionItem> getItems() {
        // This returns the internal list itself, so a later refresh empties and refills the list
        // callers already hold.
        return items;
    }
}
