/*
 * Reads page definitions from raw XML resources into an in-memory list and finds them by id.
 * loadPagesFromRaw opens a resource and appends what parsePages builds: one PageInfo per page
 * element whose className resolves to a class. Each call appends, so loading several resources
 * adds up their pages, duplicates included. findPage then returns the first entry whose id
 * matches, ignoring case.
 */
package com.wellebex.common.config;

import android.content.Context;
import android.util.Xml;

import com.wellebex.common.model.PageInfo;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.LogUtils2;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PageConfigLoader {
    private static PageConfigLoader instance;
    private Context context;
    private List<PageInfo> pageList = new ArrayList<PageInfo>();

    /**
     * Lazy singleton; the context from the first call is kept, and later contexts are ignored.
     */
    public static PageConfigLoader getInstance(Context context) {
        if (instance == null) {
            instance = new PageConfigLoader(context);
        }

        return instance;
    }

    private PageConfigLoader(Context context) {
        this.context = context;
    }

    public void loadPagesFromRaw(int resourceId) {
        // A resource id of 0 only shows a toast, and nothing is loaded.
        if (resourceId == 0)
            CommonUtils.showToast("资源文件错误!!");
        else {
            InputStream stream = context.getResources().openRawResource(resourceId);
            try {
                // Exceptions that reach this catch are logged and leave the list unchanged. An XML
                // syntax error is caught inside parsePages instead, so the pages parsed before it
                // are still appended.
                pageList.addAll(parsePages(stream));
            } catch (Exception e) {
                LogUtils2.error("HSEXCEPTION", e.getMessage());
            }
        }
    }

    /**
     * Builds a PageInfo at a page start tag and adds it at the matching end tag; a null pageInfo
     * at the end tag means that page was skipped.
     */
    private List<PageInfo> parsePages(InputStream xml) throws IOException {
        List<PageInfo> pages = null;
        PageInfo pageInfo = null;

        XmlPullParser parser = Xml.newPullParser();

        try {
            parser.setInput(xml, "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        pages = new ArrayList<PageInfo>();
                        break;
                    case XmlPullParser.START_TAG:
                        if (parser.getName().equalsIgnoreCase("page")) {
                            String functionId = parser.getAttributeValue(null, "id");
                            String className = parser.getAttributeValue(null, "className");
                            String paramString = parser.getAttributeValue(null, "params");
                            String desc = parser.getAttributeValue(null, "des");
                            HashMap params = new HashMap();
                            // Parses params as "key:value" pairs split by ";". For example,
                            // "a:1;b;c:2:3" gives {a=1, c=2}: a piece with no colon is dropped,
                            // and extra parts after the second are ignored.
                            if (!CommonUtils.isBlank(paramString)) {
                                String[] p = paramString.split(";");
                                for (String str : p) {
                                    String[] kv = str.split(":");
                                    if (kv.length > 1)
                                        params.put(kv[0], kv[1]);
                                }
                            }
                            // A missing or unknown className is logged, and pageInfo is set to
                            // null so that the end tag adds nothing.
                            try {
                                if (className == null)
                                    throw new ClassNotFoundException("className missing");
                                pageInfo = new PageInfo(functionId, Class.forName(className.trim()), params, desc);
                            } catch (ClassNotFoundException e) {
                                LogUtils2.error(e.getMessage() + "[--" + functionId + "--]" + className
                                        + "not found,检查对应的page_config.xml配置");
                                pageInfo = null;
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (parser.getName().equalsIgnoreCase("page")) {
                            if (pageInfo != null)
                                pages.add(pageInfo);
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            LogUtils2.error("HSEXCEPTION", e.getMessage());
        } finally {
            // The stream is closed even when parsing fails.
            xml.close();
        }

        return pages;
    }


    /**
     * Returns the first match in load order, or null when no page has that id.
     */
    public PageInfo findPage(String functionId) {
        for (PageInfo page : pageList) {
            if (page.getId().equalsIgnoreCase(functionId)) {
                return page;
            }
        }

        return null;
    }
}
