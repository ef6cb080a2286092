/*
 * Picks a push backend at startup by using reflection to look for known push manager classes and
 * calling their static getInstance, then records which one answered in TYPE. The
 * AbstractPushManager object that callers use is stored separately through setPushManager. The
 * base class methods here do nothing: getRegistrationID returns null and isStop returns true.
 */
package com.wellebex.gmubase.Interface;

import android.content.Context;

import java.lang.reflect.Method;
import java.util.Set;

public class AbstractPushManager {

	public static final int UNINITED = -1;
	public static final int JPUSH = 0;
	public static final int ALIPUSH = 1;
	public static final int GETUIPUSH = 2;
	
	/**
	 * Stays null until setPushManager is called; init never assigns it.
	 */
	private static AbstractPushManager instance;
	private static int TYPE = UNINITED; 
	
	/**
	 * Candidates are tried in a fixed order: JPush, then Ali, then GeTui. The first whose class
	 * loads and whose no-argument getInstance runs without throwing sets TYPE and ends the probe.
	 * getInstance is invoked with a null receiver, so it must be static. A failure in the second
	 * or third probe resets TYPE to UNINITED, while a failure in the first leaves TYPE unchanged.
	 */
	public static void init(Context context) {
		try {
			Class<?> clazz = Class.forName("com.wellebex.pushgmu.HLJPUSHManager");
			if(clazz != null) {
				Method getInstance = clazz.getMethod("getInstance");
				getInstance.invoke(null);
				TYPE = JPUSH;
				return;
			}
		}catch(Exception e) {
		}
		
		try {
			Class<?> clazz = Class.forName("com.wellebex.alipush.HLAliPUSHManager");
			if(clazz != null) {
				Method getInstance = clazz.getMethod("getInstance");
				getInstance.invoke(null);
				TYPE = ALIPUSH;
				return;
			}
		}catch(Exception e) {
			TYPE = UNINITED;
		}
		
		try {
			Class<?> clazz = Class.forName("com.wellebex.getuipush.HLGeTuiPUSHManager");
			if(clazz != null) {
				Method getInstance = clazz.getMethod("getInstance");
				getInstance.invoke(null);
				TYPE = GETUIPUSH;
			}
		}catch(Exception e) {
			TYPE = UNINITED;
		}
	}
	
	public static int getType() {
		return TYPE;
	}
	
	public static void setPushManager(AbstractPushManager manager) {
		instance = manager;
	}
	
	public static AbstractPushManager getInstance() {
		return instance;
	}

	public void initPushService(Context context, int type){}

	public void initPushService(Context context) {}
	
	public void registerPush(HLPushRegisterCallBack registerCallBack) {}

	public void setReceivePushCallBack(HLPushReceiveCallBack pushReceiveCallBack) {}

	public String getRegistrationID(){return null;}

	public void stopPushService() {}
	
	public void startPushService() {}

	public boolean isStop() {return true;}
	
	public void setAlias(String account, ITagAliasResultListener callback) {}
	
	public void setTags(Set<String> tags, ITagAliasResultListener callback) {}
	
	public void addTags(Set<String> tags, ITagAliasResultListener callback) {}
	
	public void deleteAlias(String account, ITagAliasResultListener callback) {}
	
	public void deleteTags(Set<String> tags, ITagAliasResultListener callback) {}
	
	public void cleanTags(ITagAliasResultListener callback) {}
	
	public void cleanAlias(ITagAliasResultListener callback) {}
	
	public void getAllTags(ITagAliasResultListener callback) {}

}
