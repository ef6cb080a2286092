/*
 * Supplies the menu entries for a query-list screen identified by activityId. Both methods fetch
 * the configured items for the current product type and the query menu id derived from activityId,
 * then map each item to a TypeName that keeps its name and caption, plus its url when non-empty.
 * getGroupItems also buckets the entries by section and marks the end of each bucket. When the
 * config returns an empty list, an alert is shown and an empty result is returned. A null list
 * returns an empty result without any alert.
 */
package com.wellebex.winner.trade.biz.stock.page;

import com.wellebex.common.manager.ActivityStack;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.config.TradeSysConfig.TradeSysConfigItem;
import com.wellebex.winner.trade.biz.query.TradeQueryListBusiness;
import com.wellebex.winner.trade.model.TypeName;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.utils.TradeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StockQueryBusiness implements TradeQueryListBusiness {

	private String activityId;

	public StockQueryBusiness(String activityId){
		this.activityId = activityId;
	}

	@Override
	public List<TypeName> getItems() {
		List<TypeName> items = new ArrayList<TypeName>();
		List<TradeSysConfigItem> submemus = AppConfigManager.getInstance().getTradeSysConfig().getConfigItems(TradeUtils.getProductType(),
				TradeUtils.getQueryMenuId(activityId)
				,activityId);
		if (submemus != null){
			if(submemus.size() == 0)
				DialogUtils.showAlert(ActivityStack.getInstance().getCurrentActivity(),"暂无此功能,敬请期待...");
			else{
				for (TradeSysConfigItem item : submemus) {
					TypeName type = new TypeName(item.getName(), item.getCaption());
					// Empty or null urls are not copied, so the TypeName keeps whatever url its
					// constructor set.
					if (item.getUrl() != null && !item.getUrl().equals("")) {
						type.setUrl(item.getUrl());
					}
					items.add(type);
				}
			}
		}
		return items;
	}

	/**
	 * 分组显示写法
	 */
	@Override
	public List<TypeName> getGroupItems() {
		List<TypeName> types = new ArrayList<TypeName>();
		Map<String, List<TypeName>> itemMap = new HashMap<String, List<TypeName>>();
		List<TradeSysConfigItem> submemus = AppConfigManager.getInstance().getTradeSysConfig().getConfigItems(TradeUtils.getProductType(),TradeUtils.getQueryMenuId(activityId),activityId);
		if(submemus != null){
			if(submemus.size() == 0)
				DialogUtils.showAlert(ActivityStack.getInstance().getCurrentActivity(),"暂无此功能,敬请期待...");
			else{
				for (TradeSysConfigItem item : submemus) {
					TypeName type = new TypeName(item.getName(), item.getCaption());
					if (item.getUrl() != null && !item.getUrl().equals("")) {
						type.setUrl(item.getUrl());
					}
					String section = item.getSection();
					// Items with a blank section all collect under the single key "nogroup".
					if (TradeUtils.isNullOrBlank(section))
						section = "nogroup";
					if (itemMap.get(section) == null)
						itemMap.put(section, new ArrayList<TypeName>());

					itemMap.get(section).add(type);
				}
				// HashMap iteration order is unspecified, so groups need not appear in config
				// order. Items within a group keep config order.
				for (Map.Entry<String, List<TypeName>> entry : itemMap.entrySet()) {
					List<TypeName> groupitems = entry.getValue();
					// A list enters the map only when an item is added to it, so every list here
					// has at least one element, and its last element is flagged as the group end.
					groupitems.get(groupitems.size() - 1).setEndGroup(true);
					types.addAll(groupitems);
				}
			}
		}

		return types;
	}

	@Override
	public String getActivityId() {
		return activityId;
	}

}
