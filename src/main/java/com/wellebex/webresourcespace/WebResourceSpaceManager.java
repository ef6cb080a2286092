/*
 * Tracks when each widget was last accessed, where each widget keeps its files in a subdirectory
 * of the app's files/data directory. It saves those times through AppConfig as a JSON array and
 * deletes the least recently accessed widget directories when their total size exceeds a byte
 * limit. getInstance hands out one shared instance, but the time map, the limit and the H5 flag
 * are static fields. The instance lock guards the map in the update, recovery, store and eviction
 * methods. Eviction does nothing until spaceUnitConvert2Byte has set a non-negative limit.
 */
package com.wellebex.webresourcespace;

import android.text.TextUtils;

import com.wellebex.gmubase.manager.AppConfig;
import com.wellebex.gmubase.manager.HybridCore;
import com.wellebex.gmubase.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebResourceSpaceManager {

	public static long maxCacheSize = -1; // 允许的最大单位：字节 (该数值为-1时不做判断)
	/**
	 * Maps a widget ID to the epoch milliseconds of its last access, and doubles as the list of
	 * widgets that eviction may measure and delete.
	 */
	public static Map<String, Long> widgetIDLastAccessTimeMap = new HashMap<String, Long>();
	public static boolean spaceJudgeForH5ZipWidgetFlag = false; //是否开启对于H5资源压缩包空间大小的计算
	private String TAG = "WebResourceSpaceManager";
	private Object lock = new Object();
	private String WebResourceDirectory = HybridCore.getInstance().getContext().getFilesDir().getAbsoluteFile()+"/data";
	/**
	 * Widget IDs that eviction must not delete during an H5 run; this class only ever adds to the
	 * set.
	 */
	private Set<String> H5ZipWidgetIDNames = new HashSet<String>(); //描述本次下载完成H5资源包的WIDGETID值

	public void addH5ZipWidgetIDNames(String WidgetID){
		this.H5ZipWidgetIDNames.add(WidgetID);
	}

	public boolean isContainedinH5ZipWidgetIDNames(String WidgetID){
		if(this.H5ZipWidgetIDNames.contains(WidgetID)){
			return true;
		}else{
			return false;
		}
	}

    /**
     * Holder idiom: the instance is built on the first getInstance call, and JVM class
     * initialisation makes that creation thread-safe.
     */
    private static class WebResourceSpaceManagerInstanceHolderClass{
        private static WebResourceSpaceManager instanceHolder = new WebResourceSpaceManager();
    }

    public static WebResourceSpaceManager getInstance() {
        return WebResourceSpaceManagerInstanceHolderClass.instanceHolder;
    }

	/**
	 * 将KB --> 转换成byte存储
	 * @param MaxCacheSize 单位：KB
	 */
	public long spaceUnitConvert2Byte(long MaxCacheSize) {
		try {
			// A negative argument leaves the current limit unchanged; for example, 2 KB gives 2 ×
			// 1024 = 2048 bytes, which is stored and returned.
			if(MaxCacheSize >= 0){
				maxCacheSize = 1024 * MaxCacheSize;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return maxCacheSize;
	}

	/**
	 * 更新对应组件的最近访问时间
	 * @param WidgetID
	 */
	public void updateWidgeIDAccessTime(String WidgetID) {
		try {
			// Null or empty IDs are ignored, so no blank key enters the map.
			if(!TextUtils.isEmpty(WidgetID)){
				synchronized (lock) {
					widgetIDLastAccessTimeMap.put(WidgetID, System.currentTimeMillis());
					LogUtils.d(TAG, "更新组件访问时间:  " + "组件widgetID="+WidgetID+"被访问了, 时间=" + System.currentTimeMillis());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Merges saved times into the in-memory map under the lock, so a time recorded since startup
	 * is not overwritten by an older saved one.
	 */
	public void recoveryWidgetIDAccessTime(){
		synchronized (lock) {
			try {
				String data = AppConfig.getConfig("widgetAccessTime");
				// The placeholder is what storeWidgetIDAccessTime writes when the map is empty, so
				// it means there is nothing to restore.
				if(!TextUtils.isEmpty(data) && !data.equalsIgnoreCase("widgetAccessTimePlaceHolder")){
					JSONArray jsonArray = new JSONArray(data);
					if(jsonArray != null && jsonArray.length() > 0){
						for(int index=0; index < jsonArray.length(); index++){
							JSONObject infoJsonObj = jsonArray.optJSONObject(index);
							if(infoJsonObj != null){
								// An entry without a widgetID is filed under "defaultWidgetID",
								// and a missing accessTime becomes 0.
								String widgetID = infoJsonObj.optString("widgetID", "defaultWidgetID");
								long accessTime = infoJsonObj.optLong("accessTime", 0);
								// A saved time replaces the current one only if the key is absent
								// or the saved time is equal or later; with 5000 in memory and
								// 4000 saved, 5000 is kept.
								if (!widgetIDLastAccessTimeMap.containsKey(widgetID)
										|| ( widgetIDLastAccessTimeMap.containsKey(widgetID) && (widgetIDLastAccessTimeMap.get(widgetID) <= accessTime))){
									//若最新时间记录并未含此时，则添加
									widgetIDLastAccessTimeMap.put(widgetID, accessTime);
									LogUtils.d(TAG, "恢复组件访问时间:  " + "组件widgetID="+widgetID+", 时间=" + accessTime);
								}else{
									LogUtils.d(TAG, "恢复组件访问时间异常:  " + "组件widgetID="+widgetID+", 恢复的时间=" + accessTime + "   最新时间是="+String.valueOf(widgetIDLastAccessTimeMap.get(widgetID)));
								}
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void storeWidgetIDAccessTime() {
		try {
			synchronized (lock) {
				//去除不存在的WidgetID的组件记录
				if(widgetIDLastAccessTimeMap.size() > 0){
					Set<String> widgedIDSet = widgetIDLastAccessTimeMap.keySet();
					// IDs are collected first and removed afterwards, because removing from the
					// map while iterating its keySet with for-each would throw
					// ConcurrentModificationException.
					List<String> widgedIDToBeRemoveList = new ArrayList<String>(0);
					for (String widgetID : widgedIDSet) {
						File fileZIP = new File(WebResourceDirectory + File.separator + widgetID);
						if (fileZIP != null) {
							if (!fileZIP.exists()) {
								//记录该条数据，将其删除
								widgedIDToBeRemoveList.add(widgetID);
							}
						}
					}
					if(widgedIDToBeRemoveList.size() > 0){
						for (String removeWidgetID : widgedIDToBeRemoveList) {
							//去除不存在的WidgetID的记录
							widgetIDLastAccessTimeMap.remove(removeWidgetID);
						}
					}
				}

				if(widgetIDLastAccessTimeMap.size() > 0){
					JSONArray jsonArray = new JSONArray();
					for(Entry<String, Long> entry: widgetIDLastAccessTimeMap.entrySet()){
						String widgetID = entry.getKey();
						long accessTime = entry.getValue();
						try {
							JSONObject infoJsonObj = new JSONObject();
							infoJsonObj.put("widgetID", widgetID);
							infoJsonObj.put("accessTime", accessTime);
							jsonArray.put(infoJsonObj);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					AppConfig.setConfig("widgetAccessTime", jsonArray.toString());
					LogUtils.d(TAG, "存储组件访问时间: " + jsonArray.toString());
				}else{
					// Writing the placeholder overwrites any earlier array, so a later recovery
					// restores nothing instead of stale entries.
					AppConfig.setConfig("widgetAccessTime", "widgetAccessTimePlaceHolder");
					LogUtils.d(TAG, "存储组件访问时间: 空信息");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//删除文件夹和文件夹里面的文件
	public void deleteAllFiles(String path) {
		try{
			if(!TextUtils.isEmpty(path)){
				File dir = new File(path);
				if (dir.exists()){
					// The contents go first because File.delete fails on a non-empty directory;
					// failures anywhere are swallowed.
					deleteAllFilesHelper(dir);
					dir.delete();
				}
			}
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Walks the tree depth-first so each directory is already empty when its own delete runs, and
	 * ignores delete failures.
	 */
	private void deleteAllFilesHelper(File dir) {
		File[] tmp_File = dir.listFiles();
		if(tmp_File == null){
			return;
		}
		for (File tmp: tmp_File ){
			if (tmp.isDirectory()){
				deleteAllFilesHelper(tmp);
				try {
					tmp.delete();
				} catch (Exception e) {
				}
			}else{
				if(tmp.exists()){
					deleteAllFilesHelper(tmp);
					try {
						tmp.delete();
					} catch (Exception e) {
					}
				}
			}
		}
	}

	/**
	 * Sums file lengths recursively: a missing path gives 0, a plain file gives its length, and a
	 * directory gives the total of its children.
	 */
	public long getDirSize(File path) {
		long size = 0;
		if(path.exists()){
			if(path.isDirectory()) {
				File[] flist = path.listFiles();
				for(File f: flist) {
					size += getDirSize(f);
				}
				return size;
			} else {
				return path.length();
			}
		}
		return size;
	}

	/**
	 * Sorts entries by ascending access time, so the least recently accessed widget comes first
	 * and equal times compare as 0.
	 */
	private Comparator<Entry<String, Long>> ComparatorImpl = new Comparator<Entry<String, Long>>() {
		@Override
		public int compare(Entry<String, Long> first, Entry<String, Long> second) {
			return first.getValue()>second.getValue()?1:(first.getValue()<second.getValue()?-1:0);
		}
	};

	/**
	 * 缓存组件数据的地址, 并判断该地址下的数据是否超出应用本地最大缓存空间
	 * 若超出，则对不同组件的访问顺序按照最久未访问规则进行顺序删除，知道满足空间即可
	 * 对资源压缩包仅当spaceJudgeForH5ZipWidgetFlag为true时进行判断
	 */
	public void widgetMaxCacheSpaceJudge(boolean isH5Widget) {
		try {
			if(maxCacheSize != -1){
				//开关是关闭的
				//开关是打开的，针对资源压缩包进行数据处理
				if((!isH5Widget) || (isH5Widget && spaceJudgeForH5ZipWidgetFlag)){
					synchronized (lock) {
						LogUtils.d(TAG, "组件最大缓存空间判断程序开始....... ");

						// Only widgets that have a time entry are measured, so untracked
						// directories under the data path count toward neither the total nor
						// deletion.
						if(widgetIDLastAccessTimeMap.size() > 0){
							long currentMaxCacheSpace = 0;
							Map<String, Long> widgetIDLastAccessSpaceMap = new HashMap<String, Long>();
							List<String> widgedIDToBeRemoveList = new ArrayList<String>();
							Set<String> widgedIDSet = widgetIDLastAccessTimeMap.keySet();
							for (String widgetID : widgedIDSet) {
								try {
									File fileZIP = new File(WebResourceDirectory + File.separator + widgetID);
									if (fileZIP != null) {
										if (fileZIP.exists()) {
											long size = getDirSize(fileZIP);
											widgetIDLastAccessSpaceMap.put(widgetID, size);
											currentMaxCacheSpace = currentMaxCacheSpace + size;
											LogUtils.d(TAG, "现在当前widgetID="+widgetID+"的空间大小为" + size);
										} else {
											// A missing directory is recorded as 0 so the later
											// get() in the selection loop never unboxes null.
											widgetIDLastAccessSpaceMap.put(widgetID, 0L);
											LogUtils.d(TAG, "现在当前widgetID="+widgetID+"的空间大小为0");
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							if(currentMaxCacheSpace > maxCacheSize){
								//超过最大缓存空间, 将最久时间删除
								long needRemoveSpace = currentMaxCacheSpace - maxCacheSize;
								LogUtils.d(TAG, "现在当前空间总大小为：" + currentMaxCacheSpace + "   需要删除的空间大小为：" + needRemoveSpace);

								// The entries are copied into a list so they can be sorted without
								// touching the map itself.
								List<Entry<String, Long>> widgetIDLastAccessTimeList = new ArrayList<Entry<String, Long>>(widgetIDLastAccessTimeMap.entrySet());
								Collections.sort(widgetIDLastAccessTimeList, ComparatorImpl);

								long removeTotalSpace = 0; //已经删除的空间总和
								for (Entry<String, Long> item : widgetIDLastAccessTimeList) {
									try {
										String WidgetID = item.getKey();
										// During an H5 run, packages downloaded this time are
										// skipped even if they are the oldest, so they add nothing
										// to the freed total.
										if(isH5Widget && (H5ZipWidgetIDNames.contains(WidgetID))){
											//由于本资源压缩包是本次下载下来的，则不进行删除
											LogUtils.d(TAG, "原本需要删除组件widgetID="+WidgetID+",其空间大小为="+widgetIDLastAccessSpaceMap.get(WidgetID)+",但是这个Widget是本次下载下来的资源压缩包，故不删除");
											continue;
										}
										removeTotalSpace = removeTotalSpace + widgetIDLastAccessSpaceMap.get(WidgetID);
										LogUtils.d(TAG, "删除组件widgetID="+WidgetID+",其空间大小为="+widgetIDLastAccessSpaceMap.get(WidgetID));
										widgedIDToBeRemoveList.add(WidgetID);
										// Selection stops once enough space is freed; with a limit
										// of 1000, a total of 1500 and oldest sizes of 300 then
										// 400, 700 ≥ 500 is reached after two widgets.
										if(removeTotalSpace >= needRemoveSpace){
											//满足需要删除位置，退出循环
											break;
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}

								// Each chosen directory is deleted and its time entry dropped, so
								// the map and the next stored JSON no longer list that widget.
								if(widgedIDToBeRemoveList.size() > 0){
									for (String removeWidgetID : widgedIDToBeRemoveList) {
										try {
											if(!TextUtils.isEmpty(removeWidgetID)){
												deleteAllFiles(WebResourceDirectory + File.separator + removeWidgetID);
												//去除已删除的WidgetID的记录
												widgetIDLastAccessTimeMap.remove(removeWidgetID);
												LogUtils.d(TAG, "删除组件widgetID="+removeWidgetID+"的空间");
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
							}
						}
						LogUtils.d(TAG, "组件最大缓存空间判断程序结束....... ");
						LogUtils.d(TAG, " ");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
