/*
 * Shows a popup of confirmation statements read from the "asset_management_config" parameter,
 * picking the array keyed by the intent's "stockCode" extra and falling back to the "default"
 * array. initData fills configList and then attaches MyAdapter, so it relies on listView and
 * nextBtn having been found in initView. Each row's checkbox records its position in the shared
 * isCheckMap, and the next button is enabled only while the map holds as many entries as the list.
 * Pressing next calls mark28033 on the hosting activity and dismisses the popup.
 */
package com.wellebex.winner.fund;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.winner.trade.biz.adequacy.special.AbstractStaProcessPopwindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssetManagementPopWindow extends AbstractStaProcessPopwindow {
	
	private ListView listView;
	private List<String> configList;
	private Button nextBtn;
	private Map<Integer, Boolean> isCheckMap;
	private JSONArray jsonArray;
	private JSONObject jsonObject;
	public AssetManagementPopWindow(AbstractFundActivity mActivity, Intent mIntent) {
		super(mActivity, mIntent);
		// Stores the activity in the inherited field, which the next button's handler casts back
		// to AbstractFundActivity.
		this. mActivity = mActivity;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.asset_management_popwindow;
	}
	@Override
	protected void initView() {
		super.initView();
		listView = (ListView)findViewById(R.id.listView);
		nextBtn = (Button)findViewById(R.id.next_btn);
		nextBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				((AbstractFundActivity)mActivity).mark28033();
				AssetManagementPopWindow.this.dismiss();
				
			}
		});
	}
	
	@Override
	protected void initData() {
		super.initData();
		initAssetManagementData();
		MyAdapter adapter = new MyAdapter(); 
		listView.setAdapter(adapter);
	
	}


	/**
	 * Builds configList from the array under the stock code key; on JSONException it uses the
	 * "default" array instead. Example: with config {"default":["a","b"]} and a stock code that
	 * has no key, getJSONArray throws and the list becomes a, b.
	 */
	private void initAssetManagementData() {
		configList = new ArrayList<String>();

		String objStr = AppConfigManager.getInstance().getParamConfig().getString("asset_management_config");
		try {
			jsonObject = new JSONObject(objStr);
			jsonArray = jsonObject.getJSONArray(mIntent.getStringExtra("stockCode"));
			for (int i = 0; i < jsonArray.length(); i++) {
				String str = (String) jsonArray.get(i);
				configList.add(str);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			try {
				// fall back to the default entries when the stock code has none
				if (jsonObject != null) {
					jsonArray = jsonObject.getJSONArray("default");
				for (int j = 0; j < jsonArray.length(); j++) {
					String st = (String) jsonArray.get(j);
					configList.add(st);
				}
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
	}
	
	/**
	 * Binds configList rows and keeps checked positions in isCheckMap. The constructor recreates
	 * that map empty, so a new adapter starts with nothing checked.
	 */
	class MyAdapter extends BaseAdapter{
		
		private LayoutInflater mInflater = null;

		private MyAdapter() {
			mInflater = LayoutInflater.from(mActivity);
			isCheckMap = new HashMap<Integer, Boolean>();
		}

		@Override
		public int getCount() {
			return configList.size();
		}

		@Override
		public Object getItem(int position) {
			return configList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call and convertView is ignored, so the holder only
			// groups the two views. The checked state is restored before the listener is attached,
			// so restoring it does not run the enable logic.
			ViewHolder holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.asset_manage_items, null);
			holder.contentView = (TextView) convertView.findViewById(R.id.contentTv);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
			if (isCheckMap != null && isCheckMap.containsKey(position)) {
				holder.checkBox.setChecked(isCheckMap.get(position));
			} else {
				holder.checkBox.setChecked(false);
			}
			
			holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					
					// Only checked positions stay in the map, so its size is the number of checked
					// rows. With 3 items, checking rows 0, 1 and 2 gives size 3 and enables next;
					// unchecking row 1 drops the size to 2 and disables it.
					if (isChecked) {
						isCheckMap.put(position, isChecked);
					} else {
						isCheckMap.remove(position);
					}
					// the next button is only enabled once every item is checked
					if(isCheckMap.size() == configList.size()){
						nextBtn.setEnabled(true);
					}else{
						nextBtn.setEnabled(false);
					}
				}
			});
			
			String value = configList.get(position);
			holder.contentView.setText(value);

			return convertView;
		}

		private class ViewHolder {
			TextView contentView;
			CheckBox checkBox;
		}

	}
	
	@Override
	protected CharSequence getCustomeTitle() {
		return "资管产品适当性确认书";
	}


}
