/*
 * Builds a map from template name to TemplateItem out of the app's res/xml/template.xml on
 * construction, and serves lookups by name or by class-name substring. parse walks the page
 * elements: each page that has both a name and a class becomes an item, and the init-param
 * elements after it are stored as strings in that item's Bundle, with "header" and "footer"
 * renamed to the keys openPage's pages use. addDefaultTemplate adds defaults from code without
 * replacing existing names.
 */
package com.wellebex.gmubase.manager;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Bundle;

import com.wellebex.gmubase.utils.LogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 模板解析，采用传统的xml解析
 * 
 */
public class TemplateParser {
	public static final String TAG = TemplateParser.class.getName();

	private Map<String, TemplateItem> templates = new HashMap<String, TemplateItem>();

	public TemplateParser(Context context) {
		parse(context);
	}

	public TemplateItem getTemplate(String templateName) {
		return templates.get(templateName);
	}

	/**
	 * Reverse lookup by substring of the class name, returning the key of the first hit in HashMap
	 * iteration order, which is unspecified, so a short fragment that matches several classes can
	 * return any of them; returns null when nothing matches.
	 */
	public String getTemplateKeyName(String templateName) {
		String mTemplateName = null;
		for (Entry<String, TemplateItem> templateItem : templates.entrySet()) {
			if (templateItem.getValue().getClassname().contains(templateName)) {
				mTemplateName = templateItem.getKey();
				break;
			}
		}
		return mTemplateName;
	}

	/**
	 * Returns a new list, so changes to it leave the map unchanged, though the TemplateItem
	 * objects themselves are shared.
	 */
	public ArrayList<TemplateItem> getAllTemplates() {
		ArrayList<TemplateItem> allTemplates = new ArrayList<TemplateItem>();
		allTemplates.addAll(templates.values());
		return allTemplates;
	}

	/**
	 * 解析template.xml中的模板
	 * 
	 * @param context
	 */
	private void parse(Context context) {
		if (null == context) {
			LogUtils.i(TAG, "There is no activity. Is this on the lock screen?");
			return;
		}
		Resources res = context.getResources();
		// Looks first under the package of the context object's class, then falls back to the
		// application package name; an id of 0 means no such resource was found.
		int resID = res.getIdentifier("template", "xml", context.getClass()
				.getPackage().getName()); // 以context所在包为基准
		if (0 == resID) {
			resID = res.getIdentifier("template", "xml",
					context.getPackageName());
			LogUtils.i(TAG, "template.xml missing. hybrid replace ...");
		}
		if (0 == resID) {
			LogUtils.d(TAG, "template.xml missing....");
			return;
		}
		XmlResourceParser xml = res.getXml(resID);
		try {

		// Starting at -1 skips the switch on the first pass, so the loop begins by calling next().
		int event = -1;
		TemplateItem currentTemplateItem = null;

		while (event != XmlPullParser.END_DOCUMENT) {
			switch (event) {
			case XmlPullParser.START_TAG:
				String tag = xml.getName();
				if (tag.equals("page")) {
					String pageName = xml.getAttributeValue(null, "name");
					String pageClass = xml.getAttributeValue(null, "class");
					// A page without a name or class clears currentTemplateItem, so its
					// init-params are dropped instead of being attached to the previous page; a
					// later page with a duplicate name replaces the earlier one.
					if (pageName == null) {
						currentTemplateItem = null;
						break;
					}
					if (pageClass == null) {
						currentTemplateItem = null;
						break;
					}
					currentTemplateItem = new TemplateItem(pageName, pageClass);
					templates.put(pageName, currentTemplateItem);
				} else if (tag.equals("init-param")) {
					String paramName = xml.getAttributeValue(null, "name");
					String paramValue = xml.getAttributeValue(null, "value");

					// An init-param that appears before any valid page is ignored.
					if (currentTemplateItem != null) {
						Bundle bundle = currentTemplateItem.getBundle();
						bundle.putString(checkParamName(paramName), paramValue);
					}
				}
			}
			try {
				event = xml.next();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		} finally {
			xml.close();
		}
	}

	/**
	 * 模板name必须唯一，否则不处理
	 */
	public void addDefaultTemplate(String strTemplateName, String strClassName) {
		// First wins: an existing name, whether parsed or added earlier, is left untouched.
		if (!templates.containsKey(strTemplateName)) {
			TemplateItem currentTemplateItem = new TemplateItem(
					strTemplateName, strClassName);
			templates.put(strTemplateName, currentTemplateItem);
		}
	}

	/** 重新命名模板参数名称，保持与gmu定义名称一致 */
	private String checkParamName(String paramName) {
		// Other names, including null, are returned unchanged.
		if ("header".equals(paramName)) {
			paramName = "hl_key_header";
		} else if ("footer".equals(paramName)) {
			paramName = "hl_key_footer";
		} 

		return paramName;
	}

}
