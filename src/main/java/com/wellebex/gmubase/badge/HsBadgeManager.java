/*
 * Maintains badge data: a version number plus path/style/value items, and a map from each path
 * segment id to a BadgeConfig node linked to its parent segment. Startup reads both structures
 * from serialized files in the app files directory, then posts an HTTP request whose reply,
 * handled on a Handler, rebuilds them when the version differs. As an activity lifecycle callback
 * it redraws an activity's registered badge views on each resume, writes both structures to disk
 * on each pause, and drops the activity's views when it is destroyed.
 */
package com.wellebex.gmubase.badge;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.wellebex.gmubase.manager.AppConfig;
import com.wellebex.gmubase.manager.HybridCore;
import com.wellebex.gmubase.network.HttpManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HsBadgeManager implements Application.ActivityLifecycleCallbacks{
    
    private static final String QII_SERVICE_REDPOINT_INFO = "170001";
    static final String BADGE_CONFIG_FILE = "badge_config_file";
	static final String BADGE_INFO_FILE = "badge_info_file";
	
    private static final String KEY_JSON_DATA = "data";
    private static final String KEY_JSON_VERSION = "version";
    private static final String KEY_BADGE_CONFIG = "badge_config";
	private static final String KEY_JSON_STYLE = "style";
	private static final String KEY_PATH = "path";
	private static final String KEY_VALUE = "value";
	private static HsBadgeManager sInstance;
	/**
	 * Evaluated when the class loads, so HybridCore must already have a context by then.
	 */
	private final static String ABSOLUTE_PATH = HybridCore.getInstance().getContext().getFilesDir().getAbsolutePath()+"/";
	/**
	 * One node per segment id, so the same id appearing in different paths shares a single node.
	 */
	static HashMap<String, BadgeConfig> sBadgeConfigMap;
	
	public static class BadgeData implements Serializable {
	    public int version;
	    public BadgeItem[] stamps;
	}
	
	public static class BadgeItem implements Serializable {
	    public String path;
	    public String style;
	    public String value;
	    
	    /**
	     * An empty style becomes "STR" and is upper-cased and written back into the field.
	     * Enum.valueOf throws IllegalArgumentException for any name HsBadgeStyle lacks.
	     */
	    public HsBadgeStyle getStyle() {
			if(TextUtils.isEmpty(style))
				style = "STR";
			style = style.toUpperCase();
			return HsBadgeStyle.valueOf(style);
		}
	}
	
	/**
	 * For path "a/b/c", c is a leaf with childCount 0 and parent b, and b and a each have
	 * childCount 1. childCount rises once per path linking through the node, and badgeItem holds
	 * the last item whose path contains the id.
	 */
	public static class BadgeConfig implements Serializable {
	    public BadgeItem badgeItem;
	    public String id;
	    public BadgeConfig parent;
	    public int childCount;
	    public boolean isTouch;
	}
	
	HashMap<Activity, ArrayList<HsBadgeViewProtocol>> mBadgeViews = new HashMap<Activity, ArrayList<HsBadgeViewProtocol>>();
	HashMap<String, HsBadgeViewProtocol> mBadgeViewMaps = new HashMap<String, HsBadgeViewProtocol>();
	
 	public static HsBadgeManager getInstance() {
 		if(sInstance == null) {
 			sInstance = new HsBadgeManager();
 		}
 		return sInstance;
 	}
 	
	static BadgeData sBadgeInfo;

	/**
	 * The no-argument Handler binds to the looper of the thread that loads this class.
	 */
	static Handler mRedPointDataHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if((msg.obj instanceof JSONObject)){
				JSONObject profitTips = (JSONObject) msg.obj;
				if(profitTips.has(KEY_JSON_DATA)){
					JSONObject data = profitTips.optJSONObject(KEY_JSON_DATA);
					if(data != null && data.has(KEY_JSON_VERSION)){
						boolean dataChange = false;
						// Because ensureBadgeData starts with version 0, a server reply with
						// version 0 and no local file causes no rebuild.
						if(sBadgeInfo == null) {
							dataChange = true;
						} else if(sBadgeInfo.version != data.optInt(KEY_JSON_VERSION)) {
							dataChange = true;
						}
						if(dataChange) {
							sBadgeInfo = new BadgeData();
							sBadgeInfo.version = data.optInt(KEY_JSON_VERSION);
							// Requires sBadgeConfigMap to be non-null, which initBadgeManager
							// ensures before sending the request. Clearing drops every node, so
							// isTouch flags from the old version are lost.
							sBadgeConfigMap.clear();
							JSONArray jsonArrayConfig = data.optJSONArray(KEY_BADGE_CONFIG);

							// A missing or empty config array leaves stamps empty and skips
							// parseConfig(), so sBadgeConfigMap stays empty.
							if(jsonArrayConfig != null && jsonArrayConfig.length() != 0){
								int arrayLength = jsonArrayConfig.length();
								sBadgeInfo.stamps = new BadgeItem[arrayLength];

								for(int i=0; i<arrayLength; i++){
									BadgeItem item = new BadgeItem();
									sBadgeInfo.stamps[i] = item;
									JSONObject jsonItem = jsonArrayConfig.optJSONObject(i);
									item.path = jsonItem.optString(KEY_PATH);
									item.style = jsonItem.optString(KEY_JSON_STYLE);
									item.value = jsonItem.optString(KEY_VALUE);
								}

								parseConfig();

							} else {
								sBadgeInfo.stamps = new BadgeItem[0];
							}
						}
					}
				}
			}
		}

	};

	/**
	 * Order matters: the local load may leave fields null, ensureBadgeData fills them before the
	 * server reply can arrive, and the reply is handled asynchronously. Any exception is printed
	 * and swallowed.
	 */
	public static void initBadgeManager(Activity activity) {
		try {
			sInstance = new HsBadgeManager();
			activity.getApplication().registerActivityLifecycleCallbacks(sInstance);
			loadLocalBadgeData();
			ensureBadgeData();
			loadServerBadgeData();
			ensureBadgeData();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
    
    private static void ensureBadgeData() {
    	if(sBadgeInfo == null) {
    		sBadgeInfo = new BadgeData();
    	}
    	if(sBadgeConfigMap == null) {
    		sBadgeConfigMap = new HashMap<String, BadgeConfig>();
    	}
    }

    private static void loadServerBadgeData() throws IOException {
        try {
            JSONObject parms = new JSONObject();
            parms.put("src", AppConfig.getAppId());
            HttpManager.sendPost(QII_SERVICE_REDPOINT_INFO, parms, mRedPointDataHandler);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

	@SuppressWarnings("unchecked")
	static void loadLocalBadgeData() {
		File infoFile = new File(ABSOLUTE_PATH + BADGE_INFO_FILE);
		if(infoFile.exists()) {
			try {
				FileInputStream fi = new FileInputStream(infoFile);
				ObjectInputStream oi = null;
				try {
					oi = new ObjectInputStream(fi);
					sBadgeInfo = (BadgeData) oi.readObject();
				} finally {
					fi.close();
					if(oi != null) oi.close();
				}
				File configFile = new File(ABSOLUTE_PATH + BADGE_CONFIG_FILE);
				if(configFile.exists()) {
					FileInputStream fic = new FileInputStream(configFile);
					ObjectInputStream oic = null;
					try {
						oic = new ObjectInputStream(fic);
						sBadgeConfigMap = (HashMap<String, BadgeConfig>) oic.readObject();
					} finally {
						fic.close();
						if(oic != null) oic.close();
					}
					
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * The old file is deleted first, so a null object leaves no file at all.
	 */
	static void saveBadgeData(String file, Object object) {
		File configFile = new File(file);
		if(configFile.exists()) {
			configFile.delete();
		}
		if(object != null) {
			try {
				FileOutputStream ot = new FileOutputStream(configFile);
				ObjectOutputStream oot = new ObjectOutputStream(ot);
				oot.writeObject(object);
				oot.flush();
				oot.close();
				ot.close();
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * String.split drops trailing empty segments, but a leading "/" yields an empty id. Items with
	 * empty paths are skipped.
	 */
	static void parseConfig() {
		if(sBadgeInfo.stamps != null) {
			for(BadgeItem item : sBadgeInfo.stamps) {
				if(!TextUtils.isEmpty(item.path)) {
					String[] strs = item.path.split("/");
					BadgeConfig last = null;
					for(int i = strs.length - 1; i >=0; --i) {
						String id = strs[i];
						BadgeConfig config = newBadgeConfig(id);
						config.badgeItem = item;
						if(last != null) {
							last.parent = config;
							config.childCount++;
						}
						last = config;
					}
				}
			}
		}
	}
	
	/**
	 * Returns the existing node for the id, or creates one, registers it in the map and returns
	 * it.
	 */
	static BadgeConfig newBadgeConfig(String id) {
		BadgeConfig config = null;
		if(sBadgeConfigMap.containsKey(id)) {
			config = sBadgeConfigMap.get(id);
		} else {
			config = new BadgeConfig();
			config.id = id;
			sBadgeConfigMap.put(id, config);
		}
		return config;
	}
	
	/**
	 * Returns a fresh list when nothing is registered; that list is not stored.
	 */
	ArrayList<HsBadgeViewProtocol> getBadgeViews(Object activity) {
		ArrayList<HsBadgeViewProtocol> views = mBadgeViews.get(activity);
		if(views == null) {
			return new ArrayList<HsBadgeViewProtocol>();
		} else {
			return views;
		}
	}
	
	private void refreshBadge(Activity activity) {
		ArrayList<HsBadgeViewProtocol> views = getBadgeViews(activity);
		for(HsBadgeViewProtocol view : views) {
			showBadge(view);
		}
	}
	
	Handler sHandler = new Handler();
	
	/**
	 * Badge ids without a config are ignored, and only views that report custom drawing are
	 * changed. A touched leaf has its badge removed; otherwise drawing is posted with a 200 ms
	 * delay.
	 */
	private void showBadge(final HsBadgeViewProtocol view) {
		final BadgeConfig config = sBadgeConfigMap.get(view.getBadgeId());
		if(config == null) 
			return;
		if(config.childCount == 0 && config.isTouch) {
			if(view.isCustomDrawBadge()) {
				view.removeBadge();
			} 
		} else {
			if(view.isCustomDrawBadge()) {
				sHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						view.drawBadge(config.badgeItem);
					}
				}, 200);
			} 
		}
	}
	
	@Override
	public void onActivityCreated(Activity activity,
			Bundle savedInstanceState) {
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
		refreshBadge(activity);	
	}

	@Override
	public void onActivityPaused(Activity activity) {
		// Runs on every pause, so the files always reflect the in-memory state at the last pause.
		saveBadgeData(ABSOLUTE_PATH+BADGE_INFO_FILE, sBadgeInfo);
		saveBadgeData(ABSOLUTE_PATH+BADGE_CONFIG_FILE, sBadgeConfigMap);
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity,
			Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		// Removes the activity's list and then each of its views' ids from the id map.
		ArrayList<HsBadgeViewProtocol> views = getBadgeViews(activity);
		mBadgeViews.remove(activity);
		if(views != null && views.size() != 0) {
			for(HsBadgeViewProtocol view : views) {
				mBadgeViewMaps.remove(view.getBadgeId());
			}
		}
	}
	
}
