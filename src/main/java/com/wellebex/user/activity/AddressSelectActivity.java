/*
 * Lists the network sites found in configuration, lets the user pick one site or the
 * preferred-site header row, and shows each site's measured latency. On page init, initView builds
 * the list and header, initData loads the sites for three config keys into addrList and reads the
 * current site and site_random_count, and initEvent wires up the clicks. Speed tests run on a
 * background thread started on resume or from the header button. The listener stores results in
 * cacheIpTime under its lock and posts a refresh to the main thread, where the adapter reads that
 * map. A row pick moves the chosen address to the front of site_current and zeroes
 * site_random_count; the header sets site_random_count to the site count.
 */
package com.wellebex.user.activity;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.wellebex.armo.sdk.common.config.NetworkAddress;
import com.wellebex.armo.sdk.common.network.NetworkMeasurer;
import com.wellebex.armo.sdk.interfaces.net.NetworkMeasureListener;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.network.MacsNetManager;
import com.wellebex.common.utils.DBUtils;
import com.wellebex.common.utils.ConfigFileUtils;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.common.utils.PreferenceUtils;
import com.wellebex.common.utils.UserInfoManager;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.hs_person.R;
import com.wellebex.winner.business.base.AbstractBaseActivity;
import com.wellebex.winner.business.hswidget.header.HeaderTypeName;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * 站点选择
 */
public class AddressSelectActivity extends AbstractBaseActivity {

	/** 控件们 */
	private ListView listView; // 站点listview
	private View headView; // listview的headview
	private ImageView headSelectIv; // 推荐站点文字后面的那个勾

	private MyAdapter mMyAdapter = new MyAdapter();
	/**
	 * Set true once a chosen site has been written to site_current.
	 */
	private boolean hasSetting = false; // 标记用户有没有选择站点

	private List<NetworkAddress> addrList = new ArrayList<NetworkAddress>(); // 站点列表
	private String currentAddr; // 当前选中的站点地址
	private Properties prop; // 配置文件，只加载一次
	/**
	 * Keyed by site address; the value is the latency as text, or "--" when the test failed. The
	 * measuring thread writes it and getView reads it, so every access locks on the map itself.
	 */
	private HashMap<String, String> cacheIpTime = new HashMap<String, String>(); // 缓存各个站点ip的ping值
	private DBUtils dbUtils;
	private PreferenceUtils shPrefUtils;
	/**
	 * Mirrors the site_random_count param; above zero the header row is checked and no site row
	 * shows a check mark.
	 */
	private int randomSiteCount = 0;
	private Handler mHandler = new Handler();
	/**
	 * -1 means no result yet; the first callback takes whatever time it gets, and later successful
	 * results replace it only if smaller.
	 */
	private long fastTime = -1; // 速度最快的站点延时
	private String fastAddr; // 速度最快的站点地址

	/**
	 * Kept so doVelocimetry starts no second measuring thread while one is still alive.
	 */
	private Thread thread;

	private NetworkMeasureListener speedListener = new NetworkMeasureListener() {

		// 测速回调返回站点、耗时以及测速是否失败
		@Override
		public void onSpeed(NetworkAddress networkAddr, long time,
				boolean failed) {
			
			// The first callback seeds the fastest pair, even if that test failed; e.g. a first
			// result of 120 ms and then a success at 80 ms leave fastTime at 80.
			if(fastTime == -1 ){
				fastTime = time;
				fastAddr = networkAddr.getAddress();
			}
			
			if (failed) {
				synchronized (cacheIpTime) {
					cacheIpTime.put(networkAddr.getAddress(), "--");
				}
			} else {
				if(time < fastTime){
					fastTime = time;
					fastAddr = networkAddr.getAddress();
				}
				synchronized (cacheIpTime) {
					cacheIpTime.put(networkAddr.getAddress(), String.valueOf(time));
				}
			}
			
			// 测速是在子线程中回调的， 所以要回到主线程进行UI刷新
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					mMyAdapter.notifyDataSetChanged();
				}
			});

		}

		// The map-based callback is left empty; only the per-address callback updates state.
		@Override
		public void onSpeed(Map<String, String> paramMap) {

		}
	};

	/**
	 * 初始化布局
	 */
	private void initView() {

		listView = (ListView) findViewById(R.id.lv_general);

		// The header reuses the site row layout with the time and unit hidden, so it lines up with
		// the site rows at the same 45 dp height.
		headView = LayoutInflater.from(AddressSelectActivity.this).inflate(
				R.layout.address_list_item, null);
		headView.findViewById(R.id.TV_time).setVisibility(View.INVISIBLE);
		headView.findViewById(R.id.unite).setVisibility(View.INVISIBLE);
		headView.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(45.0F)));
		headSelectIv = (ImageView) headView.findViewById(R.id.IV_select);
	}

	@Override
	protected void onSetContentView(Context context, ViewGroup parent) {

		View.inflate(context, R.layout.address_select_layout,
				mLayout.getContent());
	}

	@Override
	protected void onWellebexInitPage() {
		// Order matters: initData uses listView and headView from initView, and initEvent attaches
		// listeners to both.
		initView();
		initData();
		initEvent();
	}

	/**
	 * 初始化数据， 解析所有站点填充到addrList
	 */
	private void initData() {

		// Each key may hold several comma-separated addresses; those that parse are appended, so
		// list order follows cm, ct, then un.
		addSite("site_cm", R.string.site_cm);
		addSite("site_ct", R.string.site_ct);
		addSite("site_un", R.string.site_un);

		/** 取site_current字段的第一个值为当前线路 */
		if (MacsNetManager.getCurrentAddress() != null) {
			// Read only when MacsNetManager already has a current address; otherwise currentAddr
			// stays null and getView checks the first row by default. E.g. "a,b,c" gives
			// currentAddr "a".
			String siteName = AppConfigManager.getInstance().getDataConfig().getValue("site_current");
			String[] siteArray = siteName.split(",");
			if(siteArray.length > 0){
				currentAddr = siteArray[0];
			}
		}

		((TextView) headView.findViewById(R.id.TV_name)).setText("优选主站");
		// The header is added before setAdapter and takes position 0, so click positions are one
		// higher than addrList indices.
		listView.addHeaderView(headView);

		/** site_random_count大于0时选中优选主站 **/
		randomSiteCount = AppConfigManager.getInstance().getParamConfig().getInt("site_random_count");
		if (randomSiteCount > 0) {
			headSelectIv.setVisibility(View.VISIBLE);
		} else {
			headSelectIv.setVisibility(View.INVISIBLE);
		}
		listView.setAdapter(mMyAdapter);
	}

	@Override
	protected void createTitleView() {
		super.createTitleView();
		HeaderTypeName headerName = new HeaderTypeName("head_text", "测速");
		// Adds one right-hand text button tagged head_text, which onHeaderClick matches to start a
		// speed test.
		mHeaderView.setButtons(1, headerName);
	}
	
	@Override
	public void onHeaderClick(String tag) {
		super.onHeaderClick(tag);
		if(tag.equals("head_text")){
			doVelocimetry();
		}
	}

	private void initEvent() {

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
                    // 点出了非推荐站点就需要将推荐站点的打钩移除
				if (headSelectIv.getVisibility() == View.VISIBLE) {
					headSelectIv.setVisibility(View.GONE);
				}
				
				// Picking a row turns off preferred-site mode both locally and in the param
				// config, so getView will check the chosen row.
				randomSiteCount = 0;
				AppConfigManager.getInstance().getParamConfig().setValue("site_random_count", "0");
				// position - 1 skips the header; e.g. tapping the first site row gives position 1
				// and addrList index 0.
				currentAddr = addrList.get(position - 1).getAddress();
				mMyAdapter.notifyDataSetChanged();
				// While sites are updating, the choice is shown in the list but not saved to
				// site_current.
				if (UserInfoManager.getInstance().isSiteUpdating()) {
					Toast.makeText(AddressSelectActivity.this, "站点更新，请重启后修改.", Toast.LENGTH_LONG).show();
				} else {
					// 把选中的站点放到site_current的第一位
					String sites = AppConfigManager.getInstance().getDataConfig().getValue("site_current");
					String[] siteArray = sites.split(",");
					String newSites;
					// Builds the chosen address first, then the old entries minus any equal to it,
					// each followed by a comma that the final substring drops. E.g. site_current
					// "a,b,c" with choice "b" becomes "b,a,c".
					newSites = currentAddr + ",";
					for (int index = 0; index < siteArray.length; index++) {
						if(!currentAddr.equals(siteArray[index])){
							newSites += siteArray[index]+ ",";
						}
					}
					hasSetting = true;
					UserInfoManager.getInstance().clear();
					AppConfigManager.getInstance().getDataConfig().setValue("site_current", newSites.substring(0,newSites.length()-1));
					Toast.makeText(AddressSelectActivity.this, "重启软件后生效.", Toast.LENGTH_LONG).show();
				}
			}
		});

		/*** 推荐站点 */
		headView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				headSelectIv.setVisibility(View.VISIBLE);
				// Preferred-site mode is stored as the number of known sites; an empty list stores
				// 0, which initData reads as not selected.
				AppConfigManager.getInstance().getParamConfig().setValue("site_random_count", String.valueOf(addrList.size()));
				// An empty string matches no address, so getView unchecks every row, and because
				// it is not null the first-row default is also skipped.
				currentAddr = "";
				mMyAdapter.notifyDataSetChanged();
				Toast.makeText(AddressSelectActivity.this, "站点更新，请重启后修改.", Toast.LENGTH_LONG).show();
			}
		});
		
		
	}

	/**
	 * 将配置中的站点地址加入到addrList中
	 * @param key 站点配置的键
	 * @param resid 站点名称资源
	 */
	private void addSite(String key, int resid) {

		// getConfig returns null when the key is found nowhere, so a missing key adds nothing.
		String sites = getConfig(key, null);// 验证是否配置过某个地址参数
		if (sites != null) {
			String[] addrs = sites.split(",");
			for (String string : addrs) {
				// Addresses that the NetworkAddress constructor rejects are skipped silently.
				try {
					NetworkAddress addrNetworkAddress = new NetworkAddress(
							string);
					addrList.add(addrNetworkAddress);
				} catch (Exception e) {
				}
			}
		}
	}

	/*
	 * 从配置中拿到参数值
	 */
	private String getConfig(String key, String def) {

		// Lookup order is in-memory param config, then shared preferences, then the database, then
		// the config file. The first non-null value wins, and def is returned only if all of them
		// miss.
		String value = AppConfigManager.getInstance().getParamConfig().getString(key);// 查看内存中是否有该参数
		if (null == value) {// 从偏好设置里拿站点信息
			// The preference and database helpers are created lazily from the application context
			// on the first miss.
			if (shPrefUtils == null) {
				shPrefUtils = PreferenceUtils
						.getInstance(AddressSelectActivity.this.getApplicationContext());
			}
			value = shPrefUtils.getString(key, null);
		}
		if (null == value) {// 从数据库拿站点信息

			if (dbUtils == null) {
				dbUtils = DBUtils.getInstance(AddressSelectActivity.this.getApplicationContext());
			}
			value = dbUtils.getValue(key);
		}

		if (null == value) {// 如果没有，则准备从配置文件读取
			// The file is parsed at most once per activity; prop is set even if loading fails, so
			// a failed load is not retried and later keys fall through to def.
			if (null == prop) {// 配置文件转换成Properties只做一次
				prop = new Properties();
				InputStream ins = null;
				try {
					ins = ConfigFileUtils
							.openConfigFile(AddressSelectActivity.this);
					prop.load(ins);
				} catch (Exception e) {
					LogUtils2.error("HSEXCEPTION",
							e.getMessage());
				} finally {
					if (null != ins) {
						try {
							ins.close();
						} catch (IOException e) {
							LogUtils2.error(
									"HSEXCEPTION",
									e.getMessage());
						}
					}
				}
			}
			String property = prop.getProperty(key);
			if (property != null) {
				try {
					// Properties.load reads bytes as ISO-8859-1, so turning them back into those
					// bytes and decoding as UTF-8 restores UTF-8 text from the file; on failure
					// value stays null.
					value = new String(property.getBytes("ISO8859-1"), "UTF-8");
				} catch (Exception e) {
				}
			}
		}

		return null != value ? value : def;
	}

	/**
	 * 开启一条子线程进行测速
	 */
	private void doVelocimetry(){
		// A new thread starts only if none exists or the last one has finished, so taps during a
		// running test are ignored.
		if (thread == null || !thread.isAlive()) {
			thread = new Thread() {
				@Override
				public void run() {
					// Results come back through speedListener on this worker thread.
					NetworkMeasurer.measureAll(addrList, speedListener);
				}
			};
			thread.start();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Measuring runs again each time the page returns to the foreground.
		doVelocimetry();
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return addrList != null ? addrList.size() : 0;
		}

		@Override
		public Object getItem(int position) {

			return addrList.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder;
			// Row views are inflated once and recycled, and the ViewHolder kept in the tag avoids
			// repeated findViewById calls.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(AddressSelectActivity.this,
						R.layout.address_list_item, null);
				convertView.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, CommonUtils
								.dpToPx(45.0F)));
				viewHolder.timeText = (TextView) convertView
						.findViewById(R.id.TV_time);
				viewHolder.selectIcon = (ImageView) convertView
						.findViewById(R.id.IV_select);
				viewHolder.nameText = (TextView) convertView
						.findViewById(R.id.TV_name);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			NetworkAddress addr = addrList.get(position);
			// With no current site and preferred mode off, drawing the first row makes it the
			// current site and checks it, so currentAddr is set as a side effect of getView.
			if (null == currentAddr && 0 == position && randomSiteCount == 0) {
				currentAddr = addr.getAddress();
				viewHolder.selectIcon.setVisibility(View.VISIBLE);
			} else {
				// Otherwise a row is checked only when preferred mode is off and its address
				// equals currentAddr.
				if(randomSiteCount == 0 && currentAddr != null && currentAddr.equals(addr.getAddress())){
					viewHolder.selectIcon.setVisibility(View.VISIBLE);
				}else{
					viewHolder.selectIcon.setVisibility(View.INVISIBLE);
				}
				
			}

			viewHolder.nameText.setText(addr.getName());

			String value;
			// Reads under the same lock the listener uses; a site with no result yet shows empty
			// text.
			synchronized (cacheIpTime) {
				value = cacheIpTime.get(addr.getAddress());
			}
			if (value != null) {
				viewHolder.timeText.setText(value);
			} else {
				viewHolder.timeText.setText("");
			}
			return convertView;
		}
	}

	static class ViewHolder {
		TextView nameText;
		TextView timeText;
		ImageView selectIcon;
	}

	@Override
	protected CharSequence getCustomeTitle() {
		return "站点选择";
	}
}
