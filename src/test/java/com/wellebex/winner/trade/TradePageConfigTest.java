/*
 * Checks the three trade page configs as XML. read parses one raw resource into a map from id to
 * {className, params} and refuses an id repeated within that file. tradePages merges the three
 * maps and refuses an id found in two of them. The first test checks each entry's class against a
 * source file under src/main/java and each params pair for a single ':'. The second scans the
 * trade sources for router and navigator calls that take a literal trade id, and asserts that each
 * id is configured or listed in NO_PAGE_CLASS.
 */
package com.wellebex.winner.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.util.Xml;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The trade page configs (res/raw/trade_page_config, trade_general_page_config,
 * trade_other_page_config) in the form PageConfigLoader reads (page: id, className, params
 * "k:v;k:v", des): every page names a class of the app, its params split as the loader splits
 * them, no id is given twice, and every trade page id the trade code opens is configured.
 */
@RunWith(RobolectricTestRunner.class)
public class TradePageConfigTest {

    /** Trade ids the code opens whose page class is in no source file of the repo. */
    private static final Set<String> NO_PAGE_CLASS = new HashSet<String>(Arrays.asList("1-21-14-1"));

    /**
     * An attribute missing from a page element comes back null, so a page without params maps to a
     * null second slot.
     */
    private static Map<String, String[]> read(int rawId) throws Exception {
        Map<String, String[]> pages = new HashMap<String, String[]>();
        Resources res = RuntimeEnvironment.getApplication().getResources();
        InputStream in = res.openRawResource(rawId);
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
                if (e == XmlPullParser.START_TAG && "page".equalsIgnoreCase(parser.getName())) {
                    String id = parser.getAttributeValue(null, "id");
                    // This catches duplicates within one file; tradePages catches those across
                    // files.
                    assertFalse("id given twice: " + id, pages.containsKey(id));
                    pages.put(id, new String[]{parser.getAttributeValue(null, "className"),
                            parser.getAttributeValue(null, "params")});
                }
            }
        } finally {
            in.close();
        }
        return pages;
    }

    private static Map<String, String[]> tradePages() throws Exception {
        Map<String, String[]> all = new HashMap<String, String[]>();
        for (int raw : new int[]{R.raw.trade_page_config, R.raw.trade_general_page_config, R.raw.trade_other_page_config}) {
            Map<String, String[]> one = read(raw);
            for (String id : one.keySet()) {
                // Checked before putAll, which would otherwise silently overwrite an earlier
                // file's entry.
                assertFalse("id in two trade configs: " + id, all.containsKey(id));
            }
            all.putAll(one);
        }
        return all;
    }

    @Test
    public void everyPageNamesAnAppClassAndWellFormedParams() throws Exception {
        Map<String, String[]> pages = tradePages();
        assertTrue(pages.size() > 150);
        for (Map.Entry<String, String[]> page : pages.entrySet()) {
            String className = page.getValue()[0];
            assertTrue(page.getKey() + " has no class", className != null && className.trim().length() > 0);
            // Relies on the working directory being the module root; for example,
            // com.wellebex.winner.trade.biz.login.HTLoginActivity becomes
            // src/main/java/com/wellebex/winner/trade/biz/login/HTLoginActivity.java.
            File source = new File("src/main/java/" + className.trim().replace('.', '/') + ".java");
            assertTrue(page.getKey() + " -> " + className + " is no class of the app", source.isFile());
            String params = page.getValue()[1];
            if (params != null && params.length() > 0) {
                for (String pair : params.split(";")) {
                    // The params are split as the loader splits them: "k:v;k2:v2" gives the pairs
                    // "k:v" and "k2:v2", each splitting into two parts, while a bare "k" gives one
                    // part and fails.
                    assertTrue(page.getKey() + " param without ':' " + pair, pair.split(":").length == 2);
                }
            }
        }
        assertEquals("com.wellebex.winner.trade.biz.login.HTLoginActivity", pages.get("1-21-1")[0]);
    }

    @Test
    public void everyTradePageTheCodeOpensIsConfigured() throws Exception {
        // Ids from any raw file ending in page_config.xml also count as configured; the regex
        // finds them only when id is the first attribute of page.
        Set<String> configured = new HashSet<String>(tradePages().keySet());
        File[] raws = new File("src/main/res/raw").listFiles();
        Pattern pageId = Pattern.compile("<page\\s+id=\"([^\"]+)\"");
        for (File f : raws) {
            if (f.getName().endsWith("page_config.xml")) {
                Matcher m = pageId.matcher(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
                while (m.find()) {
                    configured.add(m.group(1));
                }
            }
        }
        // Captures the literal id passed as the second argument. In
        // TradeActivityRouter.open(getActivity(), "1-21-10-2") the first argument may contain one
        // call's parentheses, and the group is 1-21-10-2; an id built at run time is not seen.
        Pattern open = Pattern.compile("(?:PageNavigator\\.forward\\w*|TradeActivityRouter\\.\\w+)\\(\\s*[^,()]*(?:\\([^()]*\\))?[^,()]*,\\s*\"((?:1-21|1-94|5-1)(?:-\\d+)*)\"");
        List<String> missing = new ArrayList<String>();
        int opened = 0;
        for (String root : new String[]{"src/main/java/com/wellebex/winner/trade", "src/main/java/com/wellebex/trade"}) {
            for (File f : sources(new File(root), new ArrayList<File>())) {
                Matcher m = open.matcher(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
                while (m.find()) {
                    opened++;
                    if (!configured.contains(m.group(1)) && !NO_PAGE_CLASS.contains(m.group(1))) {
                        missing.add(m.group(1) + " (" + f.getName() + ")");
                    }
                }
            }
        }
        // Keeps the test from passing on nothing when the pattern or the source roots stop
        // matching.
        assertTrue(opened > 30);
        assertEquals(new ArrayList<String>(), missing);
    }

    /**
     * Walks dir depth first, adding to out, and returns out; a path that is missing or is not a
     * directory lists null and adds nothing.
     */
    private static List<File> sources(File dir, List<File> out) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    sources(f, out);
                } else if (f.getName().endsWith(".java")) {
                    out.add(f);
                }
            }
        }
        return out;
    }
}
