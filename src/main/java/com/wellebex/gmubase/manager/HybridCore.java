/*
 * Acts as the single hub of a hybrid-app framework: one instance, created through
 * initHybridFramework from an Application (or an Activity's Application), owns the template
 * parser, page manager and config store, and registers a lifecycle listener on that Application.
 * Pages are opened by name: openPage looks the name up in the TemplateParser, loads the class by
 * reflection, routes Fragment classes through the "fragment_wrapper" activity, merges template and
 * caller extras into an Intent, starts it from the page manager's current activity and then
 * applies the transition animation. Config, encrypted values, persisted app data and a static
 * in-memory map are reached through thin delegating methods. The lifecycle listener counts started
 * activities to tell registered IAppStateCallback listeners when the app enters or leaves the
 * foreground.
 */
package com.wellebex.gmubase.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.wellebex.gmubase.utils.DataCache;
import com.wellebex.gmubase.utils.Encrypt3Des;
import com.wellebex.gmubase.utils.LogUtils;
import com.wellebex.hybrid.app.SingletonManagerApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 该类为混合开发的管理类， 主要是控制参数的获取，页面的管理，以及config标签更新
 */
public class HybridCore {
	/***
	 * HybridCore
	 */
	private static final String TAG = "HybridCore";
	// HybridCore instance
	private static HybridCore instance = null;

	// 内存缓存
	private static Map<String, String> mMemoryConfig = new HashMap<String, String>();

	public static final Pattern SCHEMA_PATTERN = Pattern.compile("^\\w+://",
			Pattern.CASE_INSENSITIVE);

	/**
	 * Listeners for foreground and background transitions; only appended to by
	 * registerAppStateCallbacks and read in insertion order by the lifecycle listener.
	 */
	private ArrayList<IAppStateCallback> mAppStateCallbacks = null;

	/**
	 * 用于跳转模板解析
	 */
	private TemplateParser templateParser;

	/**
	 * 页面管理
	 */
	private PageManager mPageManager;

	/**
	 * config标签操作对象
	 */
	private HybridConfig mConfig;

	/**
	 * 应用上下文对象的缓存
	 */
	private Context mContext;

	/**
	 * Unchecked error raised when initHybridFramework is called again with a context other than
	 * the one the existing instance holds.
	 */
	public static class InstantiationException extends RuntimeException {
		public InstantiationException(String info) {
			super(info, null);
		}
	}

	/**
	 * 初始化core的构造方法
	 */
	protected HybridCore(Context context) {
		// The static field is published before the fields below are built, so getInstance already
		// returns this object during the rest of construction, while fields not yet assigned are
		// still null.
		instance = this;

		// Keeps the application context, which lives as long as the process, instead of the passed
		// object.
		mContext = context.getApplicationContext();

		// template.xml is parsed eagerly here, once per core.
		templateParser = new TemplateParser(mContext);
		mPageManager = new PageManager();

		mConfig = new HybridConfig(mContext);
		// The list must exist before the lifecycle listener is registered next, because
		// onActivityStarted iterates it; that registration casts context to Application, which
		// initHybridFramework guarantees by normalising its argument.
		mAppStateCallbacks = new ArrayList<IAppStateCallback>();
		((Application) context).registerActivityLifecycleCallbacks(mActivityLifecycleCallback);
	}

	/**
	 * 初始化单例
	 * 
	 * @param context
	 *            Application 或 activity
	 */
	public static void initHybridFramework(Context context) {
		// Normalises the argument: an Activity is replaced by its Application so the singleton and
		// the lifecycle registration bind to the app-wide object; null or any other Context type
		// is rejected.
		if (context == null) {
			throw new IllegalArgumentException(
					"HybridCore's context shouldn't be null!");
		} else if (context instanceof Application) {
		} else if (context instanceof Activity) {
			context = ((Activity) context).getApplication();
		} else {
			throw new IllegalArgumentException(
					"HybridCore's context need be Application or Activity!");
		}
		// A repeated call is accepted only when the stored application context is the same object
		// as the given one; otherwise it throws InstantiationException.
		if (null != instance) {
			if (instance.getContext() != context) {
				throw new InstantiationException(
						"Error: HybridCore perhaps has already be instanced, it can't be instanced again!");
			}
		} else {
			instance = new HybridCore(context);
			if (null != instance) {
				// When the Application tracks singletons, the new core is handed to it as well.
				if (context instanceof SingletonManagerApplication) {
					((SingletonManagerApplication) context)
							.addSingleton(instance);
				}
			} else {
				throw new NullPointerException(
						"Error: HybridCore can't be instanced, perhaps system resource is not enough!");
			}
		}
	}

	/**
	 * 初始化GMU，包括是否启用自定义的PageManager
	 * 
	 * @param context
	 *            Application或者Activity
	 * @param hasCustomPageManager
	 *            true表示启用自定义，否则false，初始化时使用系统默认的。注意：hasCustomPageManager只是对initHybridFramework(Context
	 *            context)方法为true时的补充说明
	 */
	public static void initHybridFramework(Context context,
			boolean hasCustomPageManager) {
		initHybridFramework(context);
		// The flag goes to the object returned by PageManager.getInstance(), after the core itself
		// has been set up.
		PageManager.getInstance().setHasCustomPageManager(hasCustomPageManager);
	}

	/**
	 * 获取HybridCore实例
	 */
	public static HybridCore getInstance() {
		// Fails fast when initHybridFramework has not run, so callers never get null back from
		// this method.
		if (null == instance) {
			throw new NullPointerException(
					"Error: HybridCore is null, perhaps it be released because GC!");
		}
		return instance;
	}

	/**
	 * 获取应用上下文对象
	 */
	public Context getContext() {
		return mContext;
	}

	/**
	 * 获取HybridConfig实例对象，用于操作config标签
	 */
	public HybridConfig getConfig() {
		return mConfig;
	}

	/**
	 * 获取TemplateParser实例，获取模版配置对象
	 */
	public TemplateParser getTemplateParser() {
		// A null parser is rebuilt by reparsing template.xml from the cached application context.
		if (null == templateParser) {
			LogUtils.d(TAG,
					"Error: templateParser is null, perhaps it be released because GC!");
			templateParser = new TemplateParser(mContext);
		}
		return templateParser;
	}

	/**
	 * 页面管理
	 */
	public PageManager getPageManager() {
		// Created on first use when the field is null.
		if (null == mPageManager) {
			mPageManager = new PageManager();
		}
		return mPageManager;
	}

	/**
	 * 程序状态回调接口
	 */
	public interface IAppStateCallback {
		/**
		 * 激活回调
		 */
		void onActivated();

		/**
		 * 退出激活回调
		 */
		void onDeactivated();
	}

	/**
	 * 添加程序状态回调
	 * 
	 * @param callback
	 */
	public void registerAppStateCallbacks(IAppStateCallback callback) {
		// No null or duplicate check: a listener added twice is notified twice, and null entries
		// are skipped at dispatch.
		this.mAppStateCallbacks.add(callback);
	}

	/**
	 * 设置自定义跳转动画
	 * 
	 * @param activity
	 */
	public void setCustomAnimations(Activity activity, Bundle extras) {
		// Each side is chosen independently: with extras holding only "hl_key_anim_in", that value
		// is used for the entering animation and getConfig().getAnimOut() for the exiting one;
		// with null extras both come from config.
		if (null != activity) {
			int nAnimIn = getConfig().getAnimIn();
			int nAnimOut = getConfig().getAnimOut();
			activity.overridePendingTransition(
					((null != extras) && extras.containsKey("hl_key_anim_in")) ? extras
							.getInt("hl_key_anim_in", nAnimIn) : nAnimIn,
					((null != extras) && extras.containsKey("hl_key_anim_out")) ? extras
							.getInt("hl_key_anim_out", nAnimOut) : nAnimOut);
		}
	}

	/**
	 * 返回上一个打开过的页面
	 */
	public void back() {
		PageManager mgr = getPageManager();
		if (null != mgr) {
			mgr.back();
		}
	}

	/**
	 * 返回上一个打开过的页面，需要对比templateName
	 * 
	 * @param templateName
	 */
	public void back(String templateName) {
		PageManager mgr = getPageManager();
		if (null != mgr) {
			mgr.back(templateName);
		}
	}

	/**
	 * 获取response的绝对路径
	 * 
	 * @param response
	 */
	public String getAbsolutePath(String response) {
		if (response != null) {
			while (response.startsWith("/")) {
				response = response.substring(1);
			}
			if (!SCHEMA_PATTERN.matcher(response).find()) {
				response = getConfig().getDocBase() + response;
			}
		}

		return response;
	}

	/************************** Config标签操作 *************************/
	/**
	 * 第一个密钥
	 * 
	 * @param sEncryptKey1
	 *            密钥
	 */
	public void setEncryptKey1(String sEncryptKey1) {
		// Writes a static field of Encrypt3Des, so the key change is process-wide rather than tied
		// to this instance.
		Encrypt3Des.sEncryptKey1 = sEncryptKey1;
	}

	/**
	 * 第二个密钥
	 * 
	 * @param sEncryptKey2
	 *            密钥
	 */
	public void setEncryptKey2(String sEncryptKey2) {
		Encrypt3Des.sEncryptKey2 = sEncryptKey2;
	}

	/**
	 * 获取encrypt=‘true’类型的数据
	 * 
	 * @param name
	 *            name字段
	 * @param passwd
	 *            密码
	 * @throws Exception
	 */
	public String getEncryptValue(String name, String passwd) throws Exception {

		// A missing key yields "" instead of null; a present value is decrypted with passwd, and
		// any decryption exception propagates to the caller.
		return (getInstance().getConfig().containKey(name)) ? Encrypt3Des
				.decrypt(mConfig.getStringConfig(name), passwd) : "";
	}

	/**
	 * 存储encrypt=‘true’类型的数据
	 * 
	 * @param strKey
	 *            name字段
	 * @param strValue
	 *            待加密value(web)或明文value(Java)
	 * @param passwd
	 *            密码
	 * @return 加密后的value
	 * @throws Exception
	 */
	public String saveEncryptValue(String strKey, String strValue, String passwd)
			throws Exception {

		// Only the ciphertext is stored, and the same ciphertext is returned to the caller.
		final String sEncrypted = Encrypt3Des.encrypt(strValue, passwd);

		mConfig.setStringConfig(strKey, sEncrypted);
		return sEncrypted;
	}

	/**
	 * 根据整体数据持久化数据的key取出value
	 * 
	 * @param strKey
	 */
	public Object readAppDataForKey(String strKey) {
		// These DataCache calls are static, so the data does not depend on this core instance.
		return DataCache.readAppDataForKey(strKey);
	}

	/**
	 * 根据整体数据持久化数据的key存入value
	 * 
	 * @param strKey
	 */
	public void writeAppDataForKey(String strKey, Object data) {
		DataCache.writeAppDataForKey(strKey, data);
	}

	/**
	 * map.xml标签数据读取
	 * 
	 * @param strMapId
	 *            map的id属性
	 * @param strKey
	 *            key属性
	 */
	public Object readDataSet(String strMapId, String strKey) {
		return DataCache.readDataSetWithSet(strMapId, strKey);
	}

	/**
	 * map.xml标签数据存储
	 * 
	 * @param strMapId
	 *            map的id属性
	 * @param strKey
	 *            key属性
	 * @param data
	 *            数据
	 */
	public void writeDataSet(String strMapId, String strKey, Object data) {
		DataCache.writeDataSet(strMapId, strKey, data);
	}

	/**
	 * map.xml标签数据删除
	 * 
	 * @param strMapId
	 *            map的id属性
	 */
	public void removeDataSet(String strMapId) {
		DataCache.removeDataSet(strMapId);
	}

	/**
	 * 读取Config标签的key-value值
	 * 
	 * @param strKey
	 *            属性
	 */
	public String readConfig(String strKey) {
		return mConfig.getStringConfig(strKey);
	}

	/**
	 * 写入Config标签的key-value值
	 * 
	 * @param strKey
	 *            属性
	 * @param strValue
	 *            key对应的value
	 */
	public void writeConfig(String strKey, String strValue) {
		mConfig.setStringConfig(strKey, strValue);
	}

	/**
	 * 删除Config标签的key对应的数据
	 * 
	 * @param strKey
	 *            key属性
	 */
	public void deleteConfig(String strKey) {
		mConfig.deleteConfig(strKey);
	}

	/**
	 * 读取内存配置
	 * 
	 * @param strKey
	 */
	public String readMemoryConfig(String strKey) {
		// Backed by a static HashMap that is not persisted and has no synchronization; a missing
		// key returns null, and values are lost when the process ends.
		return mMemoryConfig.get(strKey);
	}

	/**
	 * 存储内存数据
	 * 
	 * @param strKey
	 * @param strValue
	 */
	public void writeMemoryConfig(String strKey, String strValue) {
		mMemoryConfig.put(strKey, strValue);
	}

	/**
	 * 删除内存中key对应的数据
	 * 
	 * @param strKey
	 */
	public void deleteMemoryConfig(String strKey) {
		mMemoryConfig.remove(strKey);
	}

	public void switchToTab(int nPosition) {
		Activity activity = (Activity) HybridCore.getInstance()
				.getPageManager().getCurrentPage();
	}

	/**
	 * killAllPage
	 */
	public void clearAllPages() {
		/** 执行列表方法 */
		HybridCore core = HybridCore.getInstance();
		PageManager pagemgr = core.getPageManager();
		if (pagemgr != null) {
			pagemgr.clearAllPages();
		}
	}

	/**
	 * 打开一个指定模板的页面
	 * 
	 * @param templateName
	 *            模板名称
	 * @param argument
	 *            将要传递给待打开页面的参数
	 */
	public void openPage(String templateName, JSONObject argument) {
		// Opens with no caller extras, so only template params, name and argument go into the
		// Intent.
		openPage(templateName, argument, null);
	}

	/**
	 * template标签具体实现
	 * 
	 * @param templateName
	 * @param argument
	 * @param extras
	 */
	public void openPage(String templateName, JSONObject argument,
			Bundle extras) {
		// 验证堆栈是否存在Activity
		FragmentActivity lastActivity = getPageManager().getCurrentActivity();
		// Without a current activity nothing is opened; only an error is logged.
		if (null == lastActivity) {
			Log.e(TAG, "Current activity is null!");
		} else {
			TemplateItem item = getTemplateParser().getTemplate(templateName);
			// Unknown template names stop here, before any Intent is started.
			if (null == item) {
				Log.i(TAG, "undefined template '" + templateName + "'");
				return;
			}
			Intent intent = new Intent();
			// A caller-supplied Bundle is filled in place, so it also carries the merged keys
			// after this call.
			if (null == extras) {
				extras = new Bundle();
			}
			try {
				Class<?> targetClass = Class.forName(item.getClassname());
				if (targetClass == null) {
					Log.i(TAG, "undefined template '" + templateName + "'");
					return;
				} else if (Fragment.class.isAssignableFrom(targetClass)) {
					TemplateItem fragmentActivityItem = getTemplateParser()
							.getTemplate("fragment_wrapper");
					if (fragmentActivityItem == null) {
						Log.e(TAG,
								"fragment_wrapper activity is not defined in template.xml!");
						Log.e(TAG,
								String.format(
										"can't open template %s class is %s!",
										templateName, item.getClassname()));
						return;
					}
					// Fragment需由fragment_wrapper对应的Activity承载
					targetClass = Class.forName(fragmentActivityItem.getClassname());
					extras.putString("bundle_key_fragment_class",
							item.getClassname());
					intent.setClass(lastActivity, targetClass);
					// The wrapper's params are merged before the page's own params after this
					// branch, so on a key clash the page template wins over the wrapper, and both
					// overwrite same-named caller extras.
					extras.putAll(fragmentActivityItem.getBundle());
				} else {
					intent.setClass(lastActivity, targetClass);
				}
				// 得到template自定义的参数
				extras.putAll(item.getBundle());
			} catch (ClassNotFoundException e) {
				// A class that cannot be loaded aborts the open after logging; nothing is started.
				LogUtils.d(TAG, "ClassNotFoundException: %s", templateName
						+ "::" + item.getClassname());
				return;
			}

			// Name and argument are written after every merge, so they override any same-named
			// template param; the JSON argument is passed as its string form.
			extras.putString("hl_key_template_name", templateName);

			if (argument != null) {
				extras.putSerializable("hl_key_argument", argument.toString());
			}

			intent.putExtras(extras);

			// Example: extras holding "hl_key_request_code" = 100 start the page with
			// startActivityForResult(intent, 100); without that key a plain startActivity is used.
			if (extras.containsKey("hl_key_request_code")
					&& lastActivity != null) {
				lastActivity.startActivityForResult(intent,
						extras.getInt("hl_key_request_code", 0));
			} else {
				lastActivity.startActivity(intent);
			}

			// Runs right after the start call, because overridePendingTransition affects the
			// transition that was just requested.
			setCustomAnimations(lastActivity, extras);

		}
	}

	/**
	 * Counts started but not yet stopped activities: A started (0→1) fires onActivated, B started
	 * (1→2) fires nothing, A stopped (2→1) fires nothing, B stopped (1→0) fires onDeactivated.
	 */
	private Application.ActivityLifecycleCallbacks mActivityLifecycleCallback = new Application.ActivityLifecycleCallbacks() {
		private int mActiveActivityCount = 0;

		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		}

		@Override
		public void onActivityStarted(Activity activity) {
			// Only the transition from zero started activities counts as coming to the foreground.
			if (mActiveActivityCount == 0) {
				Log.v(TAG, ">>>>>>>>>>>>>>>>>>>切到前台  lifecycle");
				for (int i = 0; i < mAppStateCallbacks.size(); i++) {
					IAppStateCallback callback = mAppStateCallbacks.get(i);
					if (null != callback) {
						callback.onActivated();
					}
				}
			}
			// Incremented after the check, so the callbacks above run only on the first start.
			mActiveActivityCount++;
		}

		@Override
		public void onActivityResumed(Activity activity) {

		}

		@Override
		public void onActivityPaused(Activity activity) {

		}

		@Override
		public void onActivityStopped(Activity activity) {
			// Decremented before the check, so onDeactivated fires when the last started activity
			// stops.
			mActiveActivityCount--;
			if (mActiveActivityCount == 0) {
				Log.v(TAG, ">>>>>>>>>>>>>>>>>>>切到后台  lifecycle");
				for (int i = 0; i < mAppStateCallbacks.size(); i++) {
					IAppStateCallback callback = mAppStateCallbacks.get(i);
					if (null != callback) {
						callback.onDeactivated();
					}
				}
			}
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

		}

		@Override
		public void onActivityDestroyed(Activity activity) {

		}
	};
}
