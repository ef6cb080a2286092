/*
 * Builds the URL of an F10 data request. The host is shared by every request, while the path and
 * query parameters belong to each instance. Subclasses fix the path and add parameters through
 * setParam. toString joins host, path and the non-null parameters in the order they were first
 * set.
 */
package com.wellebex.winner.f10.request;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Address of one F10 data request: the host set by WinnerF10.init, the request's path and its
 * query parameters. toString() gives the full URL that HttpClientHolder fetches.
 */
public class RequestUrl {

	/**
	 * Static, so changing it affects the URL of every request built afterwards.
	 */
	private static String host = "";

	private final String path;

	/**
	 * Insertion order is kept, so the query order is stable. Setting a key again replaces its
	 * value but keeps its first position.
	 */
	private final Map<String, String> params = new LinkedHashMap<String, String>();

	public static void setHost(String dataHost) {
		// Null is stored as "", so toString never meets a null host.
		host = dataHost == null ? "" : dataHost;
	}

	public static String getHost() {
		return host;
	}

	protected RequestUrl(String path) {
		this.path = path;
	}

	public void setParam(String key, String value) {
		params.put(key, value);
	}

	public String getParam(String key) {
		return params.get(key);
	}

	public void setStockCode(String stockCode) {
		setParam("stock_code", stockCode);
	}

	public void setCodeType(String codeType) {
		setParam("code_type", codeType);
	}

	@Override
	public String toString() {
		// A host ending in "/" loses that slash, so joining it with a path that starts with "/"
		// gives a single slash.
		StringBuilder url = new StringBuilder(host.endsWith("/") ? host.substring(0, host.length() - 1) : host);
		url.append(path);
		// If the path already carries a query, the parameters are appended with '&'.
		char sep = path.indexOf('?') >= 0 ? '&' : '?';
		try {
			for (Map.Entry<String, String> e : params.entrySet()) {
				// Null values are skipped, so setParam(key, null) removes the key from the URL.
				if (e.getValue() == null) {
					continue;
				}
				// Values are encoded and keys are not; a space in a value becomes "+".
				url.append(sep).append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
				sep = '&';
			}
		} catch (UnsupportedEncodingException e) {
			// Every Java platform supports UTF-8, so this is not reached in practice.
			throw new IllegalStateException(e);
		}
		return url.toString();
	}
}
