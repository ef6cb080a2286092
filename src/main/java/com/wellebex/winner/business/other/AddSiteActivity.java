/*
 * Screen for entering a new server site: a name, an IP and two port fields. On save, once
 * checkData confirms that every field is non-empty, it wipes the stored configuration and user
 * info and resets two function records in the database. It then stores the new site string as both
 * the param value "site_cm" and the current site, and empties the form.
 */
package com.wellebex.winner.business.other;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.utils.DBUtils;
import com.wellebex.common.utils.ConfigFileUtils;
import com.wellebex.common.utils.UserInfoManager;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.business.R;
import com.wellebex.winner.business.base.AbstractBaseActivity;

/**
 * 添加站点Activity
 *
 */
public class AddSiteActivity extends AbstractBaseActivity {

	/**
	 * Input fields read by the save handler, checkData and clearData.
	 */
	private TextView siteName;
	private TextView siteIp;
	private TextView siteTCP;
	private TextView siteSSL;

	@Override
	protected void onWellebexInitPage() {
		siteName = (TextView) findViewById(R.id.site_name);
		siteIp = (TextView) findViewById(R.id.site_ip);
		siteTCP = (TextView) findViewById(R.id.site_tcp);
		siteSSL = (TextView) findViewById(R.id.site_ssl);
		TextView saveTextView =   (TextView) findViewById(R.id.save);
		saveTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Nothing is saved or cleared unless all four fields pass checkData.
				if(checkData()){
					String name = siteName.getText().toString().trim();
					// The site string has the layout ip:5001:tcp:5002:ssl:name; for example IP
					// "h", TCP "80", SSL "443" and name "S" give "h:5001:80:5002:443:S".
					String cm = siteIp.getText().toString().trim()
							+ ":5001:" + siteTCP.getText().toString().trim()
							+ ":5002:" + siteSSL.getText().toString().trim()
							+ ":" + name;
					// The reset must come before the setValue calls below because it clears the
					// param config; run afterwards, it would erase the new site.
					resetSystemData();
					UserInfoManager.getInstance().clear();
					AppConfigManager.getInstance().getParamConfig().setValue("site_ct", "");
					AppConfigManager.getInstance().getParamConfig().setValue("site_un", "");
					AppConfigManager.getInstance().getParamConfig().setValue("site_cm", cm);
					AppConfigManager.getInstance().getDataConfig().setValue("site_current", cm);
					CommonUtils.showToast("添加新站点成功");
					clearData();
				}
			}
		});
	}
	

	@Override
	protected void onSetContentView(Context context, ViewGroup container) {
		View.inflate(context, R.layout.add_site_activity, getMainLayout());
	}
	
	@Override
	protected CharSequence getCustomeTitle() {
		return "添加站点";
	}
	
	/**
	 * 站点重置，清空所有系统数据
	 */
	private void resetSystemData() {
		// Clears config files, recent stocks, the runtime config and the param config, then saves
		// the emptied param config.
		ConfigFileUtils.getInstance().clear();
		AppConfigManager configManager = AppConfigManager.getInstance();
		configManager.getDataConfig().clearRecentStocks();
		configManager.getDataConfig().resetRuntimeConfig();
		configManager.getParamConfig().clear();
		configManager.getParamConfig().save();
		DBUtils dbUtils = DBUtils.getInstance(getApplicationContext());
		// Writes the two "version" function records under parent ids 3 and 4 with order "0",
		// inserting or updating each one.
		updateFunction(dbUtils, "version", "", 3, "", "", "0");
		updateFunction(dbUtils, "version", "", 4, "", "", "0");
	}

	/**
	 * Insert-or-update keyed on id, parentId and showName: a lookup that returns null inserts,
	 * otherwise the row is updated.
	 */
	private void updateFunction(DBUtils mDbUtils, String id, String name, int parentId, String showName, String proType,
	                            String order) {
		if (null == mDbUtils.queryFunction(id, parentId, showName)) {
			mDbUtils.insertFunction(id, parentId, name, showName, proType, order);
		} else {
			mDbUtils.updateFunction(id, parentId, name, showName, proType, order);
		}
	}
	
	/**
	 * 清空页面数据
	 */
	public void clearData(){
		siteName.setText("");
		siteIp.setText("");
		siteTCP.setText("");
		siteSSL.setText("");
	}
	
	/**
	 * 检查页面数据是否已填写
	 */
	public boolean checkData(){
		// Only the first empty field, checked in the order name, IP, TCP, SSL, gets a toast;
		// whitespace-only input counts as empty.
		if(TextUtils.isEmpty(siteName.getText().toString().trim())){
			CommonUtils.showToast("站点名称不能为空");
		}else if(TextUtils.isEmpty(siteIp.getText().toString().trim())){
			CommonUtils.showToast("IP地址不能为空");
		}else if(TextUtils.isEmpty(siteTCP.getText().toString().trim())){
			CommonUtils.showToast("TCP端口号不能为空");
		}else if(TextUtils.isEmpty(siteSSL.getText().toString().trim())){
			CommonUtils.showToast("SSL端口号不能为空");
		}else{
			return true;
		}
		
		return false;
	}

}
