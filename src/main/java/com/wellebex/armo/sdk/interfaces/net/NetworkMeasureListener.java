package com.wellebex.armo.sdk.interfaces.net;

import com.wellebex.armo.sdk.common.config.NetworkAddress;

import java.util.Map;

/**
 * 监听速度信息
 */
public interface NetworkMeasureListener
{
	/**
	 * @param addr 网络地址
	 * @param speed 速度
	 * @param upload
	 */
	public void onSpeed(NetworkAddress addr,long speed,boolean upload);
	
	/**
	 * @param statics 统计信息
	 */
	public void onSpeed(Map<String,String> statics);
}
