/*
 * Shows information columns as a top scroll menu of first-level columns over an expandable list
 * whose groups are second-level columns and whose children are notice rows. Menu entries come
 * either from the "xninfo_market_type" config string, which init parses, or, when that string is
 * empty, from a column-list response that infoServiceSort builds into a tree. Selecting a menu
 * item requests that item's child columns if it has none yet, and setInfoMainAdapterList then
 * reuses or creates the adapter for that menu index. Expanding a group sends a notice-list
 * request, and event ids route each reply back to the menu index, or to the group and childMap,
 * that sent it.
 */
package com.wellebex.information.view;

import com.wellebex.information.model.InfoContentPopup;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.wellebex.armo.sdk.common.busi.info.LockFlagRequest;
import com.wellebex.armo.sdk.common.busi.info.NoticeListRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.network.MacsNetManager;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.hs_information.R;
import com.wellebex.information.adapter.InfoExpandListAdapter;
import com.wellebex.information.model.InfoServiceData;
import com.wellebex.winner.business.hswidget.ScrollMenu.ScrollMenuOnCheckedListenner;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 资讯栏目视图：顶部滚动菜单切换一级栏目，下方可展开列表显示子栏目及其资讯列表
 */
public class InfoExpandMainView extends InfoServiceMainView
{
	//组下标对应的资讯列表数据
	private HashMap<Integer, NoticeListRequest> childMap;
	
	//资讯列表请求的事件号对应的组下标及该组所在的资讯列表数据
	private HashMap<Integer, Integer> requestGroups = new HashMap<>();
	
	/**
	 * Keyed by the same event id as requestGroups. It keeps the childMap that was current when the
	 * request went out, so the reply is written into that map even if the menu has changed since.
	 */
	private HashMap<Integer, HashMap<Integer, NoticeListRequest>> requestChildMaps = new HashMap<>();
	
	//栏目列表请求的事件号对应的菜单下标
	private HashMap<Integer, Integer> requestMenus = new HashMap<>();
	
	//菜单下标对应的列表适配器
	private HashMap<Integer, InfoExpandListAdapter> infoExpandListAdapterHashMap;
	
	/**
	 * Adapter of the menu now shown. It is reassigned on menu switches and by
	 * setInfoMainAdapterList, and refreshed by setSecondTitleList.
	 */
	private InfoExpandListAdapter infoMainAdapter;
	
	private InfoMainExpandView infoMainExpandView;
	
	/**
	 * Index of the checked top menu item. Every serviceList lookup in the listeners and response
	 * handlers uses it.
	 */
	private int menuIndex;
	
	/**
	 * When non-empty, the menu comes from config and each item's child columns are loaded on
	 * demand. When empty, the whole tree comes from one column-list response.
	 */
	private String passTitles;
	
	/**
	 * First-level columns. The adapters are built from this same list together with a menu index.
	 */
	private ArrayList<InfoServiceData> serviceList;
	
	/**
	 * 顶部菜单切换监听
	 */
	private ScrollMenuOnCheckedListenner menuOnCheckedListenner = new ScrollMenuOnCheckedListenner()
	{
		// Handles three cases. Without a config string it installs a fresh, uncached empty
		// adapter. When the item needs a branch number and no trade account is selected, it shows
		// the empty panel. Otherwise it shows the list and either requests the item's children or
		// shows its adapter.
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedIndex)
		{
			menuIndex = checkedIndex;
			if (CommonUtils.isEmptyText((CharSequence) passTitles))
			{
				// A new empty childMap means every group's notices are requested again when the
				// group is expanded.
				childMap = new HashMap<>();
				infoMainAdapter = new InfoExpandListAdapter(serviceList, childMap, context, menuIndex);
				((Activity) context).runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						infoMainExpandView.setExpandListAdapter(infoMainAdapter);
					}
				});
			}
			else if (serviceList.get(menuIndex).getNeedBranchNo().equals("true")
					&& !AppConfigManager.getInstance().getTradeLoginConfig().hasSelectedAccount())
			{
				//需要营业部号但未登录时显示空页面
				infoMainExpandView.expandInfoMainView(View.GONE, View.VISIBLE);
			}
			else
			{
				infoMainExpandView.expandInfoMainView(View.VISIBLE, View.GONE);
				// An empty child list means the children were never loaded. The reply handler
				// fills the list and then calls setInfoMainAdapterList.
				if (serviceList.get(menuIndex).getChildService().size() <= 0)
				{
					// The event id returned by sendPacket is how setInfoServiceResponseData finds
					// which menu item the reply belongs to.
					requestMenus.put(requestFirst(serviceList.get(menuIndex).getServiceNo()), menuIndex);
				}
				else
				{
					setInfoMainAdapterList();
				}
			}
		}
	};
	
	/**
	 * 资讯条目点击监听
	 */
	private ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener()
	{
		// Returns false when there is no notice data or groupPosition is out of range.
		// InfoMainExpandView's wrapper discards this value and always returns true.
		@Override
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
		{
			boolean handled;
			if (childMap == null)
			{
				handled = false;
			}
			else if (serviceList.get(menuIndex) != null
					&& serviceList.get(menuIndex).getChildService() != null
					&& serviceList.get(menuIndex).getChildService().size() > groupPosition)
			{
				String lockFlag = serviceList.get(menuIndex).getChildService().get(groupPosition).getLockFlag();
				NoticeListRequest noticeList = childMap.get(groupPosition);
				if (noticeList == null)
				{
					handled = false;
				}
				else if (!lockFlag.equals("1"))
				{
					//锁定标志为1时才有查看权限
					CommonUtils.showToast("权限不足！");
					handled = true;
				}
				else
				{
					// Selects the clicked row before the title, date and index number are read
					// below.
					noticeList.setRowIndex(childPosition);
					// The news text ("1-18-2") is shown in the content popup, which loads it by
					// serial.
					InfoContentPopup popup = new InfoContentPopup(context);
					popup.setTitles(new String[]{noticeList.getTitle()});
					popup.setDates(new String[]{noticeList.getSendDate()});
					popup.setContents(new String[]{noticeList.getIndexNo()});
					// The popup holds exactly one entry, so it shows index 0 of a single page.
					popup.setCurrentIndex(0);
					popup.setPageCount(1);
					popup.show();
					handled = true;
				}
			}
			else
			{
				handled = false;
			}
			return handled;
		}
	};
	
	public InfoExpandMainView(Context context, String title, Bundle bundle)
	{
		super(context, title, bundle);
		// Runs init here, after the superclass constructor has finished.
		init();
	}
	
	/**
	 * 初始化控件
	 */
	@Override
	protected void init()
	{
		super.init();
		container = (LinearLayout) inflater.inflate(R.layout.info_expand_main, null);
		// requestSerialList sends pageSize + 1 as its limit, so with this value each notice
		// request asks for 3 rows.
		pageSize = 2;
		infoMainExpandView = (InfoMainExpandView) findViewById(R.id.info_main_view);
		infoMainExpandView.setScrollMenuCheckListener(menuOnCheckedListenner);
		// Requests a group's notices only while childMap has no entry for that group. Both the
		// group index and the current childMap are stored under the returned event id.
		infoMainExpandView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener()
		{
			@Override
			public void onGroupExpand(int groupPosition)
			{
				//该组还没有资讯数据时才请求
				if (childMap.get(groupPosition) == null
						&& serviceList.get(menuIndex) != null
						&& serviceList.get(menuIndex).getChildService() != null
						&& serviceList.get(menuIndex).getChildService().size() > groupPosition)
				{
					int eventId = requestSerialList(handler,
							serviceList.get(menuIndex).getChildService().get(groupPosition).getServiceNo(),
							serviceList.get(menuIndex).getNeedBranchNo(), curPageNum);
					requestGroups.put(eventId, groupPosition);
					requestChildMaps.put(eventId, childMap);
				}
			}
		});
		infoMainExpandView.setOnChildClickListener(childClickListener);
		// Field names used to read column rows from LockFlagRequest responses.
		SERVICE_NAME = "service_name";
		SERVICE_NO = "service_no";
		PARENT_NO = "parent_service_no";
		String marketTypes = AppConfigManager.getInstance().getParamConfig().getString("xninfo_market_type");
		if (!CommonUtils.isEmptyText((CharSequence) marketTypes))
		{
			passTitles = marketTypes;
			if (serviceList == null)
			{
				serviceList = new ArrayList<>();
				//配置格式：名称-栏目号-是否需要营业部号，多项以逗号分隔
				String[] items = marketTypes.split(",");
				for (int i = 0; i < items.length; i++)
				{
					// For example, the item "A-101-true" becomes InfoServiceData("101", "A") with
					// needBranchNo "true". Every item must have at least three parts, or fields[2]
					// throws.
					String[] fields = items[i].split("-");
					InfoServiceData data = new InfoServiceData(fields[1], fields[0]);
					data.setNeedBranchNo(fields[2]);
					serviceList.add(data);
				}
			}
			final ArrayList<String> names = new ArrayList<>();
			for (int i = 0; i < serviceList.size(); i++)
			{
				names.add(serviceList.get(i).getName());
			}
			((Activity) context).runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					infoMainExpandView.setScrollMenuTexts(names);
				}
			});
		}
		else
		{
			// Requests the root column list with an empty parent number. The reply fills the menu
			// through setFirstServiceList, so the event id is not stored.
			requestFirst("");
		}
	}
	
	/**
	 * 请求栏目列表
	 * @param serviceNo 栏目号
	 */
	private int requestFirst(String serviceNo)
	{
		// Builds a column-list request for the children of serviceNo. It adds the selected trade
		// account's client id when one exists and returns the event id from sendPacket.
		LockFlagRequest request = new LockFlagRequest();
		if (AppConfigManager.getInstance().getTradeLoginConfig().hasSelectedAccount())
		{
			request.setAppClientId(AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getClientId());
		}
		request.setParentServiceNo(serviceNo);
		return MacsNetManager.sendPacket(request, handler);
	}
	
	/**
	 * 请求栏目下的资讯列表
	 */
	private int requestSerialList(Handler handler, String serviceNo, String needBranchNo, int pageNum)
	{
		// Start is curPageNum + 1 and limit is pageSize + 1. With curPageNum 0 and pageSize 2, it
		// sends start "1" and limit "3". The branch number is added only when needBranchNo is
		// "true" and an account is selected.
		NoticeListRequest request = new NoticeListRequest();
		request.setServiceNo(serviceNo);
		request.setStart(String.valueOf(curPageNum + 1));
		request.setLimit(String.valueOf(pageSize + 1));
		if (needBranchNo.equals("true") && AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount() != null)
		{
			request.setStringValue("branch_no_send", AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getBranchNo());
		}
		return MacsNetManager.sendPacket(request, handler);
	}
	
	/**
	 * Replaces serviceList and pushes the item names to the scroll menu. A null or empty list
	 * leaves the menu texts unchanged.
	 */
	@Override
	public void setFirstServiceList(ArrayList<InfoServiceData> serviceList)
	{
		super.setFirstServiceList(serviceList);
		this.serviceList = serviceList;
		if (serviceList != null && serviceList.size() > 0)
		{
			final ArrayList<String> names = new ArrayList<>();
			for (int i = 0; i < serviceList.size(); i++)
			{
				names.add(serviceList.get(i).getName());
			}
			((Activity) context).runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					infoMainExpandView.setScrollMenuTexts(names);
				}
			});
		}
	}
	
	//此视图不通过父类方式请求栏目列表
	@Override
	public void requestInfoServiceList(Handler handler, String serviceNo)
	{
	}
	
	@Override
	protected void netResponseEvent(INetworkEvent event)
	{
		super.netResponseEvent(event);
		// Dispatches by function id after the superclass has handled the event: one id routes to
		// the column-list handler, the other to the notice-list handler.
		if (710106 == event.getFunctionId())
		{
			setInfoServiceResponseData(new LockFlagRequest(event.getMessageBody()), event.getEventId());
		}
		else if (730011 == event.getFunctionId())
		{
			setSecondTitleList(new NoticeListRequest(event.getMessageBody()), event.getEventId());
		}
	}
	
	/**
	 * 处理栏目列表应答
	 */
	private void setInfoServiceResponseData(LockFlagRequest response, int eventId)
	{
		if (response != null)
		{
			// Rewinds first so that moveToNext lands on the first row. An empty response still
			// passes an empty list on.
			response.rewind();
			ArrayList<InfoServiceData> list = new ArrayList<>();
			if (response.moveToNext())
			{
				// The empty-passTitles mode builds the top menu as a tree. Otherwise the rows
				// become a flat child list of the menu item that sent the request.
				if (CommonUtils.isEmptyText((CharSequence) passTitles))
				{
					infoServiceSort(response, list);
				}
				else
				{
					do
					{
						String name = response.getStringValue(SERVICE_NAME);
						String serviceNo = response.getStringValue(SERVICE_NO);
						String parentNo = response.getStringValue(PARENT_NO);
						InfoServiceData data = new InfoServiceData(serviceNo, name);
						data.setParentNo(parentNo);
						data.setLockFlag(response.getLockFlag());
						list.add(data);
					}
					while (response.moveToNext());
				}
			}
			if (CommonUtils.isEmptyText((CharSequence) passTitles))
			{
				setFirstServiceList(list);
			}
			else
			{
				// In config mode the rows become the children of the menu item found by the event
				// id, and the entry is removed so that id is handled only once.
				serviceList.get(requestMenus.remove(eventId)).setChildService(list);
			}
			// Shows the adapter for the current menuIndex.
			setInfoMainAdapterList();
		}
	}
	
	/**
	 * 按当前菜单取出或新建列表适配器并显示
	 */
	private void setInfoMainAdapterList()
	{
		// Creates the adapter cache on first use. For menuIndex it builds and caches a new
		// adapter, or it reuses the cached one and restores childMap from it, so later group
		// expansions write into that menu's data. Expanding group 0 on the UI thread fires the
		// group-expand listener, which requests that group's notices.
		if (infoExpandListAdapterHashMap == null)
		{
			infoExpandListAdapterHashMap = new HashMap<>();
		}
		if (infoExpandListAdapterHashMap.get(menuIndex) == null)
		{
			childMap = new HashMap<>();
			infoMainAdapter = new InfoExpandListAdapter(serviceList, childMap, context, menuIndex);
			infoExpandListAdapterHashMap.put(menuIndex, infoMainAdapter);
		}
		else
		{
			infoMainAdapter = infoExpandListAdapterHashMap.get(menuIndex);
			childMap = infoMainAdapter.getChildMap();
		}
		((Activity) context).runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				infoMainExpandView.setExpandListAdapter(infoMainAdapter);
				if (infoMainExpandView.getExpandList().getAdapter() != null
						&& infoMainExpandView.getExpandList().getAdapter().getCount() > 0)
				{
					infoMainExpandView.getExpandList().expandGroup(0);
				}
			}
		});
	}
	
	/**
	 * 保存发出该请求的组的资讯列表并刷新
	 */
	private void setSecondTitleList(NoticeListRequest noticeList, int eventId)
	{
		// Both entries are removed so each event id is handled once. An unknown id leaves
		// everything unchanged.
		HashMap<Integer, NoticeListRequest> map = requestChildMaps.remove(eventId);
		Integer group = requestGroups.remove(eventId);
		if (map != null && group != null && infoMainAdapter != null)
		{
			// The response is stored under the group, and in the menu's list data, whose expansion
			// sent the request, found by the event id. It is not matched by service number.
			map.put(group, noticeList);
			((Activity) context).runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					infoMainAdapter.notifyDataSetChanged();
					// Recomputes the list height after the refresh, because the new child rows
					// change the measured total.
					infoMainExpandView.setListViewHeightBasedOnChildren();
				}
			});
		}
	}
	
	/**
	 * 按栏目号长度把栏目整理成树：与首个栏目号等长的为同级，更长的归入上一项的子栏目
	 * @return 遇到更短的栏目号时返回false
	 */
	private boolean infoServiceSort(LockFlagRequest response, ArrayList<InfoServiceData> list)
	{
		// Walks rows recursively. Example rows "10", "1001", "1002", "11": "10" sets the level and
		// is added. "1001" is longer, so the method recurses into the children of "10" and adds
		// "1001" and "1002". "11" is shorter than "1001", so the inner call returns false. The
		// outer call steps back one row, and its moveToNext rereads "11" and adds it as a sibling
		// of "10". Rows with a blank number are skipped.
		String levelSite = null;
		do
		{
			String site = response.getStringValue(SERVICE_NO).trim();
			if (site != null && site.length() > 0)
			{
				if (levelSite == null || levelSite.trim().length() <= 0)
				{
					levelSite = site;
				}
				if (site.length() == levelSite.length())
				{
					String name = response.getStringValue(SERVICE_NAME);
					String serviceNo = response.getStringValue(SERVICE_NO);
					String parentNo = response.getStringValue(PARENT_NO);
					InfoServiceData data = new InfoServiceData(serviceNo, name);
					data.setParentNo(parentNo);
					data.setSite(site);
					data.setLockFlag(response.getLockFlag());
					list.add(data);
				}
				else
				{
					if (site.length() <= levelSite.length())
					{
						return false;
					}
					// A longer number with no earlier sibling has no parent to attach to.
					if (list.size() <= 0)
					{
						return false;
					}
					if (!infoServiceSort(response, list.get(list.size() - 1).getChildService()))
					{
						//回退一行，让当前层继续处理
						response.moveToPrevious();
					}
				}
			}
		}
		while (response.moveToNext());
		// Reached only when the rows run out. The top-level caller ignores the result, so rows
		// after a false at the top level are not added.
		return true;
	}
}
