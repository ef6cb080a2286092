/*
 * Holds the app's runtime settings as a map of ConfigItem objects keyed by name, which init fills
 * in three layers: built-in defaults, then default overrides from the bundled properties file,
 * then current values restored from the "runtime_config" SharedPreferences. Reads go through
 * getValue and its typed variants, and writes go through setValue, which also commits an item to
 * preferences when its save mode is 1. The watch list lives under "my_stocks" as one
 * comma-separated string of "type-code" entries, and every add, remove, reorder or replace sets
 * "mystock_change_jug" to "true". A separate in-memory recent-stock list is loaded from, and saved
 * back to, "histroy_stocks". Keys that putDefaults did not register are ignored by the loaders and
 * by setValue.
 */
package com.wellebex.common.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.quote.initdata.SecuTypeTime;
import com.wellebex.common.model.ConfigItem;
import com.wellebex.common.model.Stock;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.ConfigFileUtils;
import com.wellebex.common.utils.DBUtils;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.common.utils.NumberUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.TimeZone;

public class RuntimeConfig{
	private ParamConfig paramConfig;
	/**
	 * Only keys that putDefaults puts here can be set, loaded from the file or preferences, or
	 * saved; getValue returns null for any other key.
	 */
	private HashMap<String, ConfigItem> configItems = new HashMap<String, ConfigItem>();
	/**
	 * Oldest entry first, each a "codeType-code" string; addRecentStock removes duplicates and
	 * caps the list at 20 entries.
	 */
	private ArrayList<String> recentStocks = new ArrayList<String>();
	private int pageIndex = 0;
	private Context context;
	
	
	/**
	 * Only stores the references; nothing is loaded until init is called.
	 */
	public RuntimeConfig(Context context, ParamConfig paramConfig){
		this.context = context;
		this.paramConfig = paramConfig;
	}


	public int getPageIndex() {
		return pageIndex;
	}


	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}
	
	/**
	 * A stock that is already present is moved to the end instead of being kept twice. Once the
	 * list passes 20 entries, the oldest entry at index 0 is dropped, so adding a 21st distinct
	 * stock evicts the first one added. Only memory changes here; saveRecentStocks writes the list
	 * out.
	 */
	public void addRecentStock(Stock stock) {
		String typeCode = stock.getCodeType() + "-" + stock.getCode();
		if(recentStocks.contains(typeCode)){
			recentStocks.remove(typeCode);
		}
		recentStocks.add(typeCode);
		if(recentStocks.size() > 20){
			recentStocks.remove(0);
		}
	}

	
	/**
	 * Changes only the defaults of known keys, so values restored later from preferences still
	 * take precedence. A failure to open or read the file is logged, and the key loop then sees
	 * whatever Properties managed to parse, which may be nothing.
	 */
	private void loadConfigFile(){
		Properties config = new Properties();
		InputStream in = null;
		
		try {
			in = ConfigFileUtils.openConfigFile(context);
			
			config.load(in);
		} catch (Exception e) {
			LogUtils2.debug("HSEXCEPTION",e.getMessage());
		}finally{
			try {
				if(in != null)
					in.close();
			} catch (IOException e) {
				LogUtils2.debug("HSEXCEPTION",e.getMessage());
			}
		}
		Enumeration<Object> ens = config.keys();
		while (ens.hasMoreElements()) {
			Object obj = ens.nextElement();
			if(configItems.containsKey(obj)){
				String text;
				try {
					// Properties.load reads the stream as ISO-8859-1, so the text is turned back
					// into its raw bytes in that charset and decoded again as UTF-8; this lets the
					// file carry UTF-8 text such as Chinese names.
					text = new String(config.getProperty(obj.toString().trim()).getBytes("ISO8859-1"),"UTF-8");
					configItems.get(obj).setDefaultValue(text.trim());
				} catch (UnsupportedEncodingException e) {
					LogUtils2.debug("HSEXCEPTION",e.getMessage());
				}
			}
		}
	}
	
	
	/**
	 * 获取交易开收市时间的接口
	 */
	public List<SecuTypeTime> getOpenCloseTimes(CodeInfo codeInfo){
		// The "ss" list is tried before the "sz" list, and the first list with an entry equal to
		// codeInfo wins; null means neither list has one, including when both keys still hold
		// their null defaults.
		String ssTimes = getValue("ss_bound_open_close_time");
		List<SecuTypeTime> result = null;
		result = parseOpenCloseTimes(ssTimes, codeInfo);
		if(result != null){
			return result;
		}
		String szTimes = getValue("sz_bound_open_close_time");
		result = parseOpenCloseTimes(szTimes, codeInfo);
		if(result != null){
			return result;
		}
		return null;
	}
	
	/**
	 * 分析开收市时间
	 * 返回对应key怎样的数据
	 * @param text 由多个key:start-end;start-end组装起来
	 * @param codeInfo codeInfo信息，用来获取key值
	 * @return 开收时间list , 若无没有对应信息返回null
	 */
	public List<SecuTypeTime> parseOpenCloseTimes(String text, CodeInfo codeInfo){
		if(text != null){
			String[] nameTimePairs = text.split(";");
			String[] nameTimes;
			for(int i=0; i<nameTimePairs.length; i++){
				nameTimes = nameTimePairs[i].split(":");
				// Each pair starts with "type-market". For example, "X-2:930-1130:1300-1500" gives
				// type "X", market 2 and two SecuTypeTime ranges, 930 to 1130 and 1300 to 1500. An
				// entry that does not fit this shape throws instead of being skipped.
				String type = nameTimes[0].split("-")[0];
				int marketNo = Integer.parseInt(nameTimes[0].split("-")[1]);
				CodeInfo CodeInfoTemp = new CodeInfo(type, marketNo);
				// Only the first matching entry is used, so later entries for the same CodeInfo
				// are never read.
				if(CodeInfoTemp.equals(codeInfo)){
					List<SecuTypeTime> list = new ArrayList<SecuTypeTime>();
					for(int j=1; j<nameTimes.length; j++){
						String[] values = nameTimes[j].split("-");
						short open = Short.parseShort(values[0]);
						short close = Short.parseShort(values[1]);
						SecuTypeTime times = new SecuTypeTime(open, close);
						list.add(times);
					}
					return list;
				}
			}
		}
		return null;
	}
	
	
	/**
	 * Merges the comma-separated codes in the "sync_my_stock" parameter into the watch list when
	 * needsMyStockSync allows it. Each code goes to the front through addMyStock, and codes that
	 * parseCodeInfo rejects are skipped. needsMyStockSync runs before the null check, so its write
	 * to "is_slient_regist" happens even when there is nothing to merge.
	 */
	public void syncMyStocks(){
		String syncMyStocks = paramConfig.getString("sync_my_stock");
		if(needsMyStockSync()){
			if(syncMyStocks == null){
				return;
			}
			String[] stockCodes = syncMyStocks.split(",");
			for(String codeOpt : stockCodes){
				CodeInfo codeInfo = CommonUtils.parseCodeInfo(codeOpt);
				if(codeInfo != null){
					addMyStock(codeInfo);
				}
			}
		}
		// The parameter is blanked in every path except the early return on null, so a pending
		// list is applied at most once.
		paramConfig.setValue("sync_my_stock",  "");
	}
	
	private boolean needsMyStockSync() {
		AppConfigManager appConfigManager = AppConfigManager.getInstance();
		boolean needSync = false;
		// If no user-centre login is required and the silent flag is not "0", a sync happens only when
		// the defend type is "1" and no my-stock key came with the login reply. Otherwise the
		// silent flag is forced to "1" and a sync always happens.
		if (!appConfigManager.getDataConfig().isUserLoginRequired() && !AppConfigManager.getInstance().getDataConfig().getValue("is_slient_regist").equals("0")) {
			if("1".equals(DBUtils.getInstance(AppConfigManager.getInstance().getContext()).getValue("mystockdefendtype"))){
				// With no selected trade account the key counts as empty, so only a selected
				// account that carries a non-empty "mystock_key" stops the sync.
				String mystockKey = appConfigManager.getTradeLoginConfig().getSelectedAccount() != null
						? appConfigManager.getTradeLoginConfig().getSelectedAccount().getParams().get("mystock_key") : null;
				
				// 如果本地是没有用户名的需要同步
				if (TextUtils.isEmpty(mystockKey))
					needSync = true;
			}
		} else {
			// Calling this method can therefore change stored data, not just report a decision.
			AppConfigManager.getInstance().getDataConfig().setValue("is_slient_regist", "1");
			needSync = true;
		}
		
		return needSync;
	}
	
	/**
	 * Removes any entry that removeMyStock matches, then puts the stock at the front, so the
	 * newest addition comes first. A stored list of one character or fewer is replaced outright.
	 * Leading commas are stripped before prepending; for example, ",A-1,B-2" plus C-3 becomes
	 * "C-3,A-1,B-2".
	 */
	public boolean addMyStock(CodeInfo codeInfo){
		if(codeInfo == null){ 
			return false;
		}
		removeMyStock(codeInfo);
		String allMyStocks = getValue("my_stocks");
		LogUtils2.debug("add", "before--" + allMyStocks);
		if(allMyStocks.length() > 1){
			while(allMyStocks.startsWith(",")){
				allMyStocks = allMyStocks.substring(1);
			}
			allMyStocks = codeInfo.getCodeType() + "-" + codeInfo.getCode() + "," + allMyStocks;
		}else{
			allMyStocks = codeInfo.getCodeType() + "-" + codeInfo.getCode();
		}
		LogUtils2.debug("add", "after--" + allMyStocks);
		setValue("my_stocks", allMyStocks);
		setValue("mystock_change_jug", "true");
		return true;
	}
	
	/**
	 * Clears only the in-memory list; the saved "histroy_stocks" value stays until
	 * saveRecentStocks runs.
	 */
	public void clearRecentStocks(){
		if(recentStocks==null||recentStocks.size() == 0) return;
		recentStocks.clear();
	}
	
	/**
	 * The clear wipes every key in the "runtime_config" file, not only the keys in configItems.
	 * The in-memory items are reset separately because preferences are not read again after init.
	 */
	public void resetRuntimeConfig() {
		SharedPreferences sp  = context.getSharedPreferences("runtime_config", Context.MODE_PRIVATE);
		Set<String> keys = configItems.keySet();
		for(String key: keys){
			ConfigItem item = configItems.get(key);
			item.setValue(null);
		}
		
		SharedPreferences.Editor runtimeConfig  = sp.edit();
		runtimeConfig.clear().commit();

	}
	
	/**
	 * Returns false without writing anything when containsMyStock finds no match. Otherwise it
	 * rebuilds the list without the matched entries. For an HK-category type while
	 * "show_all_hkcode" is "0", matching uses the code alone, so every entry with that code goes
	 * whatever its type; in all other cases only entries equal to codeInfoToString's form are
	 * removed.
	 */
	public boolean removeMyStock(CodeInfo stockInfo){
		boolean removed = false;
		if(containsMyStock(stockInfo)){
			String myStocks = getValue("my_stocks");
			String[] stocks = myStocks.split(",");
			String stock = CommonUtils.codeInfoToString(stockInfo);
			String isHKHS = AppConfigManager.getInstance().getParamConfig().getString("show_all_hkcode");
			boolean showOnlyMainCode = CommonUtils.isHkCategory(stockInfo.getCodeType())&& "0".equals(isHKHS);//港股特殊处理
			StringBuilder sb = new StringBuilder();
			if(stocks.length > 0){
				for(String stockCode : stocks){
					if (showOnlyMainCode) {
						if (!stockCode.split("-")[1].equals(stockInfo.getCode())) {
							sb.append(stockCode).append(",");
						}
					} else if (!stockCode.equals(stock)) {
						sb.append(stockCode).append(",");
					}
				}
				
				// Drops the trailing comma, so "A-1,B-2," becomes "A-1,B-2". A builder with no
				// commas is left as is, so removing the last stock stores "".
				if (sb.toString().contains(",")) {
					sb = new StringBuilder(sb.substring(0, sb.length() - 1));
				}
			}
			setValue("my_stocks", sb.toString());
			setValue("mystock_change_jug", "true");
			removed = true;
		}
		return removed;
	}
	
	/**
	 * Cuts out the entry around the first occurrence of the text, between the nearest commas on
	 * either side. With "A-1,B-2,C-3": "B-2" gives start 3 and end 7, producing "A-1" + ",C-3";
	 * "A-1" gives start -1 and end 3, producing "B-2,C-3"; "C-3" gives end -1, producing
	 * "A-1,B-2". Matching is a plain substring search, so "1" hits the first entry that contains
	 * that character.
	 */
	public boolean removeMyStockContaining(String containing){
		boolean removed = false;
		String myStocks = getValue("my_stocks");
		int matchPosition = myStocks.indexOf(containing);
		if(matchPosition == -1){
			return false;
		}
		int startPosition = myStocks.lastIndexOf(",", matchPosition);
		int endPosition = myStocks.indexOf(",", matchPosition);
		String myStocksText = "";
		if(startPosition != -1){
			myStocksText += myStocks.substring(0, startPosition);
		}
		if(endPosition != -1){
			if(startPosition == -1){
				myStocksText+= myStocks.substring(endPosition + 1);
			}else{
				myStocksText+= myStocks.substring(endPosition);
			}
		}
		setValue("my_stocks", myStocksText);
		setValue("mystock_change_jug", "true");
		removed = true;
		return removed;
	}
	
	/**
	 * stockIndex indexes the comma-split list and must be in range, or the array access throws.
	 * For example, index 2 of "A-1,B-2,C-3" gives "C-3,A-1,B-2".
	 */
	public boolean moveMyStockToTop(int stockIndex){
		boolean moved = false;
		String myStocks = getValue("my_stocks");
		String[] stocks = myStocks.split(",");
		String movedStock = stocks[stockIndex];
		List<String> listStocks = new ArrayList<String>();
		for(int i=0; i<stocks.length; i++){
			listStocks.add(stocks[i]);
		}
		listStocks.remove(stockIndex);
		listStocks.add(0, movedStock);
		String result = "";
		for(int i=0; i<listStocks.size(); i++){
			result += listStocks.get(i) + ",";
		}
		// The list holds at least the moved entry, so there is always a trailing comma to cut.
		result = result.substring(0, result.length() - 1);
		setValue("my_stocks", result);
		moved = true;
		setValue("mystock_change_jug", "true");
		return moved;
	}
	
	/**
	 * Entries that do not split into exactly two parts on "-" are skipped. The HK rule is the same
	 * as in removeMyStock, and a blank list returns false without reading the parameter.
	 */
	public boolean containsMyStock(CodeInfo codeInfo){
		boolean contains = false;
		String myStocks = getValue("my_stocks");
		
		if(myStocks.trim().length() > 0){
			String[] stocks = myStocks.split(",");
			String isHKHS = AppConfigManager.getInstance().getParamConfig().getString("show_all_hkcode");
			for(String stock : stocks){
				String[] typeCode = stock.split("-");
				if(typeCode.length == 2){
					boolean showOnlyMainCode = CommonUtils.isHkCategory(codeInfo.getCodeType()) && "0".equals(isHKHS);	//港股特殊逻辑
					if(showOnlyMainCode){
						if(codeInfo.getCode().equals(stock.split("-")[1])){
							contains = true;
							break;
						}
					}else if(stock.equals(CommonUtils.codeInfoToString(codeInfo))){
						contains = true;
						break;
					}
				}
			}
		}
		return contains;
	}
	
	/** The id that the account-analysis link carries after the fund account and client id. */
	public String getCommId() {
		return getValue("comm_id");
	}

	/**
	 * Unknown keys give null instead of throwing. Callers such as addMyStock and
	 * removeMyStockContaining call methods on the result, so they depend on "my_stocks" being
	 * non-null.
	 */
	public String getValue(String key){
		ConfigItem item = configItems.get(key);
		return item==null?null:item.getValue();
	}
	
	/**
	 * A missing key, or text that CommonUtils.isEmptyText reports as empty, gives false. Anything
	 * else goes through Boolean.parseBoolean after trimming, so " TRUE " gives true and "1" gives
	 * false.
	 */
	public boolean getBoolean(String key){
		ConfigItem item = configItems.get(key);
		if(item == null || CommonUtils.isEmptyText((CharSequence) item.getValue())){
			return false;
		}else{
			return Boolean.parseBoolean(item.getValue().trim());
		}
	}
	
	/**
	 * Only "trade_timeinterval" is scaled, from seconds to milliseconds, so the default "60" gives
	 * 60000. Text that NumberUtils cannot parse falls back to 0. The item and its value are used
	 * without null checks, so the key must be known and set.
	 */
	public int getInt(String key){
		int carryLevel = 1;
		if(key.equals("trade_timeinterval"))
			carryLevel = 1000;//转换毫秒
		ConfigItem item = configItems.get(key);
		String value = item.getValue();
		value = value.trim();
		return NumberUtils.parseInt(value, 0)*carryLevel;
	}
	
	/**
	 * The terminal description sent as op_station with user-centre and trade requests: device id,
	 * model and OS version, e.g. "IMEI:1a2b;MODEL:Pixel;OS:Android 14". A value set under
	 * "op_station" wins.
	 */
	public String getOpStation(){
		String station = getValue("op_station");
		if (station == null || station.length() == 0) {
			station = "IMEI:" + getDiskSerialId() + ";MODEL:" + android.os.Build.MODEL
					+ ";OS:Android " + android.os.Build.VERSION.RELEASE;
		}
		return station;
	}

	/** The device id standing for the disk serial number. */
	public String getDiskSerialId(){
		return com.wellebex.common.utils.DeviceUtils.getInstance(context).getDeviceId();
	}

	/** True when a user-centre 9006/9007 reply must not open the login page. */
	public boolean isLoginRedirectDisabled(){
		return getBoolean("login_redirect_disabled");
	}

	/**
	 * Unlike getInt, this accepts unknown keys and null values, passing null to
	 * NumberUtils.parseLong with 0 as the fallback.
	 */
	public long getLong(String key){
		ConfigItem item = configItems.get(key);
		String value = item == null ? null : item.getValue();
		return NumberUtils.parseLong(value, 0L);
	}

	/**
	 * Returns the live list, so any change the caller makes changes this object's state.
	 */
	public ArrayList<String> getRecentStocks() {
		return recentStocks;
	}
	
	public String getPhoneImei(){
		return getValue("phone_imei");
	}
	
	/**
	 * Returns the stored accounts in reverse order, so "a,b,c" gives [c, b, a]. Null or empty text
	 * gives null, not an empty array.
	 */
	public String[] getMyAccounts(){
		String accounts = getValue("my_accounts");
		if(accounts == null || accounts.length() == 0){
			return null;
		}
		String[] accountNumbers = accounts.split(",");
		int length = accountNumbers.length;
		String[] result = new String[length];
		for(int i=0; i<length; i++){
			result[i] = accountNumbers[length - i - 1];
		}
		return result;
	}
	
	/**
	 * These are the raw split entries; a stored "" splits to [""], and parseCodeInfo callers must
	 * cope with that.
	 */
	public String[] getMyStockCodes() {
		String myStocks = getValue("my_stocks");
		return myStocks == null ? null : myStocks.split(",");
	}
	
	public String getMyStocksText() {
		return getValue("my_stocks");
	}
	
	/**
	 * Entries that parseCodeInfo rejects are dropped. The for-each loop needs a non-null array,
	 * and the log line records whether the array was null.
	 */
	public ArrayList<CodeInfo> getMyStockInfos(){
		String[] codes = getMyStockCodes();
		Log.d("RuntimeConfig", "MyStocks==null : " + (codes == null));
		ArrayList<CodeInfo> infos = new ArrayList<CodeInfo>();
		for(String code : codes){
			CodeInfo codeInfo = CommonUtils.parseCodeInfo(code);
			if(codeInfo != null){
				infos.add(codeInfo);
			}
		}
		return infos;
	}
	
	public String getUserTelephone(){
		return getValue("user_telephone");
	}
	
	/** The user-centre client id saved at login. */
	public String getClientId() {
		return getValue("client_id");
	}

	/** Toasts show only when this is above 0. */
	public int getToastLevel() {
		return getInt("toast_level");
	}

	/** The name the user logged in with: the registered phone number. */
	public String getLoginName() {
		return getUserTelephone();
	}

	/** The phone number sent with the previous login log ("pre_user_telephone"). */
	public String getPreviousPhoneNumber() {
		return getValue("pre_user_telephone");
	}

	/**
	 * A user-centre login is needed: perfect_user_info asks for one
	 * and the user has neither logged in (mode 1) nor registered (other modes).
	 */
	public boolean isUserLoginRequired() {
		boolean loginRequired = true;
		int activeModel = AppConfigManager.getInstance().getParamConfig().getInt("user_active_mode");
		if(activeModel == 1){
			 String clientId = AppConfigManager.getInstance().getDataConfig().getValue("client_id");
			// In mode 1, a saved client id is enough. In either mode, perfect_user_info set to
			// false means no login is needed; for example, mode 2 with "is_registed" "false" and
			// perfect_user_info true returns true.
			if (!CommonUtils.isEmptyText(clientId) || !AppConfigManager.getInstance().getParamConfig().getBoolean("perfect_user_info")) {
					loginRequired = false;
				}
		}else {
			String registered =  AppConfigManager.getInstance().getDataConfig().getValue("is_registed");
				if("true".equals(registered) || !AppConfigManager.getInstance().getParamConfig().getBoolean("perfect_user_info")){
					loginRequired = false;
				}
		}
		
		return loginRequired;
	}
	
	/**
	 * The order matters. Defaults must exist before the file and preferences can fill them,
	 * because both loaders only touch known keys. The file sets defaults while preferences set
	 * current values, so saved values win. loadRecentStocks needs "histroy_stocks" already
	 * restored. Last, the change flag is reset, and setValue also writes it to preferences if its
	 * save mode is 1.
	 */
	public void init(){
		putDefaults();
		loadConfigFile();
		loadSavedValues();
		loadRecentStocks();
		setValue("mystock_change_jug", "false");
	}

	/**
	 * Calling this again replaces every item with a fresh ConfigItem, discarding anything loaded
	 * since.
	 */
	private void putDefaults(){
		configItems.put("key_ystk_new", new ConfigItem("key_ystk_new", "true", 0, 1));
		configItems.put("key_ystk", new ConfigItem("key_ystk", "true", 0, 1));
		configItems.put("sz_bound_open_close_time",new ConfigItem("sz_bound_open_close_time", null, 0, 0));
		configItems.put("ss_bound_open_close_time",new ConfigItem("ss_bound_open_close_time", null, 0, 0));
		configItems.put("key_fenshi_average_line",new ConfigItem("key_fenshi_average_line", "ma1|5|1,ma2|10|1,ma3|20|1,ma4|30|0,ma5|60|0",0,1));
		configItems.put("key_fenshi_call_auction", new ConfigItem("key_fenshi_call_auction", "0",0, 1));
		configItems.put("key_quote_trade", new ConfigItem("key_quote_trade", "entrust_point|1,entrust_cost_price|1",0, 1));
		configItems.put("key_quote_zhibiao", new ConfigItem("key_quote_zhibiao", "成交量|1,MACD|1,KDJ|1,RSI|1,VOL|1,BOLL|1,PSY|1,OBV|1,DMI|1,WR|1,ASI|1,DMA|1,BIAS|1,VR|1,CCI|1",0, 1));

		configItems.put("site_tcp_list", new ConfigItem("site_tcp_list", null, 0, 1));
		configItems.put("site_ssl_list", new ConfigItem("site_ssl_list", null, 0, 1));
		configItems.put("site_tcp_push_list", new ConfigItem("site_tcp_push_list", null, 0, 1));

		configItems.put("site_market", new ConfigItem("site_market", null, 0, 1));
		configItems.put("site_trade", new ConfigItem("site_trade", null, 0, 1));
		configItems.put("site_is_use_set", new ConfigItem("site_is_use_set", "0", 0, 1));
		configItems.put("site_tcp_set", new ConfigItem("site_tcp_set", null, 0, 1));
		configItems.put("site_ssl_set", new ConfigItem("site_ssl_set", null, 0, 1));
		configItems.put("first_time", new ConfigItem("first_time", "true", 0, 1));
		configItems.put("use_macs_mystocks", new ConfigItem("use_macs_mystocks", "true", 0, 1));
		configItems.put("mystock_change_jug", new ConfigItem("mystock_change_jug", "false", 0, 1));
		configItems.put("mystock_download_suc_flag", new ConfigItem("mystock_download_suc_flag", "false", 0, 1));
		// The watch list starts with two entries in the same "type-code" form that addMyStock
		// writes.
		configItems.put("my_stocks", new ConfigItem("my_stocks", "4352-1A0001,4608-2A01",0,1));
		configItems.put("my_accounts", new ConfigItem("my_accounts", null, 0, 1));
		configItems.put("flow_history", new ConfigItem("flow_history", "0", 0, 1));
		configItems.put("flow_reset_time", new ConfigItem("flow_reset_time", "无数据!", 0, 1));
		configItems.put("user_telephone", new ConfigItem("user_telephone", null, 0, 1));
		configItems.put("client_id", new ConfigItem("client_id", null, 0, 1));
		configItems.put("comm_id", new ConfigItem("comm_id", null, 0, 1));
		configItems.put("op_station", new ConfigItem("op_station", null, 0, 0));
		configItems.put("toast_level", new ConfigItem("toast_level", "1", 0, 1));
		configItems.put("pre_user_telephone", new ConfigItem("pre_user_telephone", null, 0, 1));
		configItems.put("login_redirect_disabled", new ConfigItem("login_redirect_disabled", "false", 0, 0));
		configItems.put("access_token", new ConfigItem("access_token", null, 0, 1));
		configItems.put("last_login_time", new ConfigItem("last_login_time", null, 0, 1));
		configItems.put("user_cert", new ConfigItem("user_cert", null, 0, 1));
		configItems.put("is_registed", new ConfigItem("is_registed", "true", 0, 1));
		configItems.put("phone_imei", new ConfigItem("phone_imei", "000000000000", 0, 1));
		// The default address is read from the device once, here, and this class does not refresh
		// it.
		configItems.put("ip", new ConfigItem("ip", CommonUtils.getIpAddressString(context), 0, 1));
		configItems.put("histroy_stocks", new ConfigItem("histroy_stocks", "", 0, 1));
		configItems.put("network_type", new ConfigItem("network_type", "tcp", 0, 1));
		configItems.put("site_current", new ConfigItem("site_current", "", 0, 1));
		configItems.put("site_type", new ConfigItem("site_type", String.valueOf(1), 0, 1));
		
		configItems.put("site_select_show", new ConfigItem("site_select_show",  "true", 0, 1));
		configItems.put("my_sale_department", new ConfigItem("my_sale_department", null, 0, 1));
		
		configItems.put("kline_set_ma1", new ConfigItem("kline_set_ma1", "5", 0, 1));
		configItems.put("kline_set_ma2", new ConfigItem("kline_set_ma2", "10", 0, 1));
		configItems.put("kline_set_ma3", new ConfigItem("kline_set_ma3", "30", 0, 1));
		
		configItems.put("kline_index_macd1", new ConfigItem("kline_index_macd1", "12", 0, 1));
		configItems.put("kline_index_macd2", new ConfigItem("kline_index_macd2", "26", 0, 1));
		configItems.put("kline_index_macd3", new ConfigItem("kline_index_macd3", "9", 0, 1));
		
		configItems.put("kline_index_rsi1", new ConfigItem("kline_index_rsi1", "6", 0, 1));
		configItems.put("kline_index_rsi2", new ConfigItem("kline_index_rsi2", "12", 0, 1));
		configItems.put("kline_index_rsi3", new ConfigItem("kline_index_rsi3", "24", 0, 1));
		
		configItems.put("kline_index_wr1", new ConfigItem("kline_index_wr1", "14", 0, 1));
		configItems.put("kline_index_wr2", new ConfigItem("kline_index_wr2", "28", 0, 1));
		
		configItems.put("kline_index_kdj1", new ConfigItem("kline_index_kdj1", "9", 0, 1));
		configItems.put("kline_index_kdj2", new ConfigItem("kline_index_kdj2", "3", 0, 1));
		configItems.put("kline_index_kdj3", new ConfigItem("kline_index_kdj3", "3", 0, 1));
		
		configItems.put("kline_index_psy1", new ConfigItem("kline_index_psy1", "12", 0, 1));
		configItems.put("kline_index_psy2", new ConfigItem("kline_index_psy2", "6", 0, 1));
		
		configItems.put("is_common_notice_switch_open", new ConfigItem("is_common_notice_switch_open", "true", 0, 1));
		configItems.put("previous_notice_day", new ConfigItem("previous_notice_day", null, 0, 1));
		configItems.put("key_home_notice_indexs", new ConfigItem("key_home_notice_indexs", "", 0, 1));
		configItems.put("disable_message_service", new ConfigItem("disable_message_service", "false", 0, 1));
		configItems.put("key_system_text_size", new ConfigItem("key_system_text_size", "", 0, 1));
		
		configItems.put("kline_index_bias1", new ConfigItem("kline_index_bias1", "6", 0, 1));
		configItems.put("kline_index_bias2", new ConfigItem("kline_index_bias2", "12", 0, 1));
		configItems.put("kline_index_bias3", new ConfigItem("kline_index_bias3", "24", 0, 1));
		
		configItems.put("kline_index_volhs1", new ConfigItem("kline_index_volhs1", "5", 0, 1));
		configItems.put("kline_index_volhs2", new ConfigItem("kline_index_volhs2", "10", 0, 1));
		configItems.put("kline_index_volhs3", new ConfigItem("kline_index_volhs3", "20", 0, 1));
		
		configItems.put("kline_index_boll1", new ConfigItem("kline_index_boll1", "20", 0, 1));
		configItems.put("kline_index_boll2", new ConfigItem("kline_index_boll2", "2", 0, 1));
		
		configItems.put("kline_index_dma1", new ConfigItem("kline_index_dma1", "10", 0, 1));
		configItems.put("kline_index_dma2", new ConfigItem("kline_index_dma2", "50", 0, 1));
		configItems.put("kline_index_dma3", new ConfigItem("kline_index_dma3", "10", 0, 1));
		
		configItems.put("kline_index_vr1", new ConfigItem("kline_index_vr1", "26", 0, 1));
		
		configItems.put("kline_index_dmi1", new ConfigItem("kline_index_dmi1", "14", 0, 1));
		configItems.put("kline_index_dmi2", new ConfigItem("kline_index_dmi2", "6", 0, 1));
		
		configItems.put("kline_index_cci1", new ConfigItem("kline_index_cci1", "14", 0, 1));
		
		configItems.put("messagecenter_bind_mobile", new ConfigItem("messagecenter_bind_mobile", "", 0, 1));
		
		//交易时间间隔 60秒
		configItems.put("trade_timeinterval", new ConfigItem("trade_timeinterval", "60", 0, 1));
		//App广告位活动信息
		configItems.put("key_app_ad_active", new ConfigItem("key_app_ad_active", null, 0, 1));
		configItems.put("key_register_ad_active", new ConfigItem("key_register_ad_active", null, 0, 1));
		
		//k线类型
		configItems.put("key_kline_type", new ConfigItem("key_kline_type", "0",1,1));
		
		// 首页公告位
		configItems.put("homeaffiche_ex_old", new ConfigItem("homeaffiche_ex_old", null, 0, 1));
		
		//静默开户标志位
		configItems.put("is_slient_regist", new ConfigItem("is_slient_regist", "1", 0, 1));
		//记录最后一次扫描成功的时间
		configItems.put("last_sacnner_time", new ConfigItem("last_sacnner_time", null, 0, 1));
		
		configItems.put("trade_available_amount", new ConfigItem("trade_available_amount", null, 0, 1));
		
		//网页加载页标志位
		configItems.put("user_info_web_reload", new ConfigItem("user_info_web_reload", "", 0, 1));
		configItems.put("zhi_biao_selected_name", new ConfigItem("zhi_biao_selected_name", "成交量", 0, 1));
		configItems.put("zhi_biao_hk_index_selected_name", new ConfigItem("zhi_biao_hk_index_selected_name", null, 0, 1));
		configItems.put("trade_home_mode", new ConfigItem("trade_home_mode", "0", 0, 0));
		// Only the year, month and day are set, so the hour, minute and second of the current
		// GMT+8 time carry over, and the stored millisecond value depends on the time of day init
		// runs.
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
		calendar.set(1970, 0, 1);
		configItems.put("request_new_stock_macs_time",
				new ConfigItem("request_new_stock_macs_time", String.valueOf(calendar.getTimeInMillis()), 0, 0));
		configItems.put("financial_show_money", new ConfigItem("financial_show_money", "0", 0, 1));
	}
	
	/**
	 * Replaces the in-memory list with the saved one, without the 20-entry cap or the duplicate
	 * check that addRecentStock applies.
	 */
	public void loadRecentStocks(){
		String histroy_stocks = getValue("histroy_stocks");
		recentStocks.clear();
		if(histroy_stocks != null && !histroy_stocks.equals("")){
			String[] stocks = histroy_stocks.split(",");
			for(int i=0; i<stocks.length; i++){
				recentStocks.add(stocks[i]);
			}
		}
	}
	
	/**
	 * Restores current values only for known keys, and stored keys this class does not define are
	 * ignored. getString is called on every such key, so a non-string value saved under a known
	 * key throws ClassCastException.
	 */
	protected void loadSavedValues(){
		SharedPreferences sp  = context.getSharedPreferences("runtime_config", Context.MODE_PRIVATE);
		Set<String> keys = sp.getAll().keySet();
		String value;
		for(String key: keys){
			if(configItems.containsKey(key)){
				value = sp.getString(key, null);
				if(value!=null){
					configItems.get(key).setValue(value);
				}
			}
		}
	}	
	
	/**
	 * Writes every item with save mode 1 in one commit, whereas setValue commits on each single
	 * change.
	 */
	public void saveValues() {
		SharedPreferences sp = context.getSharedPreferences("runtime_config", Context.MODE_PRIVATE);
		Collection<ConfigItem> values = configItems.values();
		Iterator<ConfigItem> iterator = values.iterator();
		SharedPreferences.Editor editor = sp.edit();
		while(iterator.hasNext()) {
			ConfigItem item = iterator.next(); 
			if(item.getSaveMode() == 1){
				editor.putString(item.getKey(), item.getCurrentValue());
			}
		}
		editor.commit();
	}
	
	
	/**
	 * Joins the entries oldest first, as addRecentStock keeps them, so [A, B] becomes "A,B" and an
	 * empty list stores "". Each entry appends a comma, so the length check trims it even with one
	 * entry.
	 */
	public void saveRecentStocks(){
		StringBuffer sb = new StringBuffer();
		int size = recentStocks.size();
		for(int i=0; i<size; i++){
			sb.append(recentStocks.get(i));
			sb.append(",");
		}
		if(sb.length() > 1){
			sb.deleteCharAt(sb.length() - 1);
		} 
		setValue("histroy_stocks", sb.toString());
	}
	
	/**
	 * Replaces the whole list without checking it; the caller must supply the comma-separated
	 * "type-code" form that the other watch-list methods parse.
	 */
	public void setMyStocks(String stocks){
		setValue("my_stocks", stocks);
		setValue("mystock_change_jug", "true");
	}

	/**
	 * Writes through AppConfigManager's data config, not necessarily this instance.
	 */
	public void setClientId(String clientId) {
		AppConfigManager.getInstance().getDataConfig().setValue("client_id", clientId);
	}
	
	public void setAccessToken(String token) {
		AppConfigManager.getInstance().getDataConfig().setValue("access_token", token);
	}
	
	/**
	 * Null or unknown keys are ignored without notice. For save mode 1, each call commits
	 * synchronously, so a burst of calls means one disk write each. A null value given to
	 * putString removes the stored key.
	 */
	public void setValue(String key, String value) {
		if(key == null){
			return;
		}
		if(configItems.containsKey(key)){
			ConfigItem item = configItems.get(key);
			item.setValue(value);
			if(item.getSaveMode() == 1){
				SharedPreferences sp = context.getSharedPreferences("runtime_config", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putString(key, value);
				editor.commit();
			}
		}
	}

	/**
	 * 获得推荐文字参数值
	 */
	public float getTextScale() {
		// With no saved size, the shared Resources object is updated with a default Configuration,
		// so later reads of it also see default settings, and the resulting scaledDensity is
		// returned. Otherwise the saved text is parsed, which throws NumberFormatException if it
		// is not a float.
		float scale = 0;
			if ("".equals(getValue("key_system_text_size"))) {
				Resources resources = context.getResources();
				DisplayMetrics dm = resources.getDisplayMetrics();
				Configuration conf = new Configuration();
				conf.setToDefaults(); // 设置默认的Configuration
				resources.updateConfiguration(conf, dm);
				scale = context.getResources().getDisplayMetrics().scaledDensity;
			} else {
				scale = Float.parseFloat(getValue("key_system_text_size"));
			}
		return scale;
	}
	
	/**
	 * 设置文字大小
	 */
	public void setTextSizeSetting(String scale) {
		// Passing "" makes getTextScale fall back to the density derived from the device.
		setValue("key_system_text_size", scale);
	}
	
}
