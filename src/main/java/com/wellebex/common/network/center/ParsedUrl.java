/*
 * Splits an address into host, plain port, secure port and path, so it can be rebuilt with either
 * the http or the https scheme.
 */
package com.wellebex.common.network.center;

import android.text.TextUtils;

public class ParsedUrl {
	private String host;
	private String port;
	private String securePort;
	private String path;
		
	public ParsedUrl(String url){
		if(url != null){
			// The whole address, path included, is lower-cased, and any scheme before :// is
			// dropped.
			String lowerUrl = url.toLowerCase();
			int pos = lowerUrl.indexOf("://");
			if(pos != -1){
				lowerUrl = lowerUrl.substring(pos + 3);
			}
			String[] tags = lowerUrl.split(":");
			if(tags.length > 2){
				host = tags[0].trim();
				port = tags[1].trim();
				pos = tags[2].indexOf("/");
				if(pos != -1){
					securePort = tags[2].substring(0,pos);
					path = tags[2].substring(pos+1);
				}else{
					securePort = tags[2].trim().replace("/", "");
				}
				securePort = securePort.trim();
			}else if(tags.length > 1){
				host = tags[0].trim();
				pos = tags[1].indexOf("/");
				if(pos != -1){
					port = tags[1].substring(0,pos);
					securePort = port;
					path = tags[1].substring(pos+1);
				}else{
					port = tags[1].trim().replace("/", "");
					securePort = port;
				}
			}else if(tags.length > 0){
				host = tags[0].trim();
			}
		}
	}
	
	/**
	 * 获取HTTP的URL
	 */
	public String toHttpUrl(){
		StringBuffer str = new StringBuffer();
		str.append("http://");
		str.append(this.host);
		if(this.port!=null && this.port.length() > 0){
			str.append(":");
			str.append(this.port);
		}
		if(!TextUtils.isEmpty(path)){
			str.append("/");
			str.append(path);
		}
		return str.toString();
	}
	
	/**
	 * 获取HTTPS的URL
	 */
	public String toHttpsUrl(){
		StringBuffer str = new StringBuffer();
		str.append("https://");
		str.append(this.host);
		if(this.securePort!=null && this.securePort.length() > 0){
			str.append(":");
			str.append(this.securePort);
		}
		if(!TextUtils.isEmpty(path)){
			str.append("/");
			str.append(path);
		}
		return str.toString();
	}

	@Override
	public String toString() {
		return toHttpUrl();
	}

}
