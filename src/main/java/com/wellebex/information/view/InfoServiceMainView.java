/*
 * Shows a two-level browser of information columns for one site. On creation it requests the
 * site's column list and turns the flat reply into an InfoServiceData tree. Parent columns go into
 * a horizontal strip, and the list shows the chosen parent's children, or its paged titles if it
 * has none. Network replies and strip selections all arrive through the shared handler. Page state
 * lives in curServiceNo, curPageNum and nextPageJug, and the title arrays hold the shown page so a
 * tap can open it in the content popup.
 */
package com.wellebex.information.view;

import com.wellebex.winner.business.home.manager.HomeViewManager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.wellebex.armo.sdk.common.busi.info.ServiceNoticeRequest;
import com.wellebex.armo.sdk.common.busi.info.ServiceSiteRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.hs_information.R;
import com.wellebex.information.adapter.CollgateInfoTitleListAdapter;
import com.wellebex.information.adapter.InfoServiceListAdapter;
import com.wellebex.information.request.InfoRequests;
import com.wellebex.information.model.InfoContentPopup;
import com.wellebex.information.model.InfoServiceData;
import com.wellebex.winner.business.base.BaseView;
import com.wellebex.winner.business.hswidget.MovePageListView;

import java.util.ArrayList;

public class InfoServiceMainView extends BaseView implements MovePageListView.OnPageMovedListener{

	/**
	 * Keys read from each row of the site reply; the length of the site code marks a column's
	 * depth in the tree.
	 */
	private String SERVICE_SITE = "vc_service_site"; // 子类编号
	protected String SERVICE_NAME = "vc_service_name";// 子类名称
	protected String SERVICE_NO = "l_service_no";// 子类代码
	protected String PARENT_NO = "l_parent_no";// 父类代码

	/**
	 * Rows shown per page; each request asks for one more to detect a next page.
	 */
	protected int pageSize = 20;
	private ListView listView;
	private String title = "";
	private String serviceSite = "";
	private InfoServiceHorizontalScrollView mainServiceView;
	private InfoContentPopup infoContentPopup;
	/**
	 * Parallel arrays for the page on screen, indexed by list position and filled in
	 * setSecondTitleList.
	 */
	private String[] serials;
	private String[] dates;
	private String[] titles;

	private int totalNum;
	private int mNum;
	/**
	 * Zero-based page of the current column's titles.
	 */
	public int curPageNum = 0;

	private String curServiceNo = "";
	/**
	 * True when the last title reply held more than pageSize rows, so a later page exists.
	 */
	private boolean nextPageJug = false;
	
	/**
	 * Last parent picked in the strip; picking the same one again is ignored.
	 */
	private InfoServiceData curSecondInfo;

	public InfoServiceMainView(Context context, String viewName, Bundle bundle) {
		super(context, viewName, bundle);
		this.init();
	}

	protected void init() {
		container = (LinearLayout) inflater.inflate(
				R.layout.info_service_main_activity, null);
		listView = (ListView) findViewById(R.id.list);
		((MovePageListView)listView).setOnPageMovedListener(this);
		// Reset so that a missing bundle or key falls through to the default site in
		// initServiceSite.
		this.serviceSite = null;
		if (bundle != null) {
			this.serviceSite = bundle.getString("info_site");
			this.title = bundle.getString("activity_title_key");
		}
		this.initServiceSite();
		listView.setOnItemClickListener(onItemClickListener);
		mainServiceView = (InfoServiceHorizontalScrollView) findViewById(R.id.item_info_service_table);
		// The strip must have the handler before any reply arrives, because it reports picks
		// through it.
		mainServiceView.setHandler(handler);

		this.requestInfoServiceList(this.handler, this.serviceSite);
	}

	private void initServiceSite() {
		if (this.serviceSite == null) {
			this.serviceSite = "HA";
		}
	}

	/**
	 * 获取服务列表信息
	 */
	public void requestInfoServiceList(Handler handler, String serviceSite) {
		InfoRequests.requestInfoDetail(handler, serviceSite);
	}

	/**
	 * 获取栏目内容数据列表
	 */
	private void requestSerialList(Handler handler, String serviceNo,
			int reqPageNumber) {
		this.curServiceNo = serviceNo;
		// Offset and count for a page: page 2 asks for offset "40" and 21 rows.
		InfoRequests.requestInfoList(serviceNo, String.valueOf(pageSize
				* reqPageNumber), pageSize + 1, handler);
	}

	public CharSequence getCustomeTitle() {
		return this.title == null ? "资讯" : this.title;
	}

	/**
	 * 显示资讯服务父栏目列表信息
	 */
	public void setFirstServiceList(ArrayList<InfoServiceData> parentList) {
		// The first parent is selected automatically; an empty tree only shows a toast.
		mainServiceView.setInfoServiceList(parentList);
		if(parentList.size() >0 ) {
			this.setSecondServiceList(parentList.get(0));
		}else {
			CommonUtils.showToast("没有任何栏目数据！");
		}
	}

	/**
	 * 显示资讯服务子栏目列表信息
	 */
	private void setSecondServiceList(InfoServiceData parentInfoService) {

		if (parentInfoService != null) {
			ArrayList<InfoServiceData> secondServiceList = parentInfoService
					.getChildService();
			// A parent with children lists them; a leaf parent instead loads its titles from page
			// 0.
			if (secondServiceList != null && secondServiceList.size() > 0) {
				this.setSecondServiceList(secondServiceList);
			} else {
				this.curPageNum = 0;
				this.requestSerialList(this.handler,
						parentInfoService.getServiceNo(), this.curPageNum);
			}
		}
	}

	/**
	 * 设置二级栏目的列表信息
	 */
	private void setSecondServiceList(ArrayList<InfoServiceData> secondServiceList) {
		if (secondServiceList != null && secondServiceList.size() > 0) {
			InfoServiceListAdapter listAdapter = new InfoServiceListAdapter(
					context);
			listAdapter.setData(secondServiceList);
			listView.setAdapter(listAdapter);
		}else{
			CommonUtils.showToast("没有子栏目数据！");
		}
	}

	/**
	 * 更新第二个栏目的文字列表
	 */
	private void setSecondTitleList(ServiceNoticeRequest notice) {
		if (notice != null) {
			// An empty reply clears the list and the next-page flag.
			if (notice.getRowCount() == 0) {
				nextPageJug = false;
				listView.setAdapter(null);
				CommonUtils.showToast("没有该栏目内容！");
			} else {
				// Trims the extra probe row: 21 rows gives index 1, so row 20 is deleted once,
				// leaving 20, and a next page is flagged. Each deleteRow(pageSize) removes the row
				// at that spot, so later rows shift down.
				if (notice.getRowCount() > pageSize) {
					int index = notice.getRowCount() - pageSize;
					for(int i = 0;i < index ;i++ ) {
						//删除超出一页的多余记录
						notice.deleteRow(pageSize);
					}
					//有多余记录说明还有下一页
					nextPageJug = true;
				} else {
					nextPageJug = false;
				}
				// Rewound so moveToNext lands on the first row; the arrays are filled only when a
				// row exists.
				notice.rewind(); 
				totalNum = notice.getRowCount();
				mNum = 0;
				if (notice.moveToNext()) {
					serials = new String[totalNum];
					titles = new String[totalNum];
					dates = new String[totalNum];
					
					for (int j = 0; j < totalNum; j++) {
						notice.setRowIndex(j);
						serials[j] = notice.getSerialNo();
						titles[j] = notice.getTitle();
						dates[j] = notice.getSendDate();
					}
				}

				// The adapter shows the reply itself; the arrays are kept only for the popup.
				CollgateInfoTitleListAdapter listAdapter = new CollgateInfoTitleListAdapter(
						context, ColligateInfoTitleView.class);
				listAdapter.setData(notice);
				listAdapter.setColor(context.getResources().getColor(
						R.color.shallow_background_gray));
				listView.setAdapter(listAdapter);
			}
		}
	}

	protected void netResponseEvent(INetworkEvent messageEntity) {

		// Replies are routed by function id; any other id is ignored.
		switch (messageEntity.getFunctionId()) {
		case 20018:
			ServiceSiteRequest infoService = new ServiceSiteRequest(
					messageEntity.getMessageBody());
			setInfoServiceResponseData(infoService);
			break;

		case 20526:
			ServiceNoticeRequest notice = new ServiceNoticeRequest(
					messageEntity.getMessageBody());
			setSecondTitleList(notice);
			break;

		}

	}

	protected boolean isFlingEnabled() {
		return false;
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			itemClickEvent(parent, view, position, id);
		}

	};

	private void itemClickEvent(AdapterView<?> parent, View view, int position,
			long id) {
		if (view != null) {
			
			Intent intent = new Intent() ;
			if (view instanceof InfoServiceItemView) {
				InfoServiceItemView itemView = (InfoServiceItemView)view;
				// Columns with children open view "1-18-1" with that child list; leaf columns open
				// "1-18-3" with their service number. Both pass the name as title.
				if(itemView.getChildService()!= null && itemView.getChildService().size()>0) {
					
					intent.putExtra("activity_title_key" , itemView.getName()) ;
					intent.putExtra("info_service_data", itemView.getChildService()) ;
					// A home view (registered by InformationInitializer), shown inside the main screen.
					HomeViewManager.getInstance().openView("1-18-1", intent.getExtras());
				}else {
					intent.putExtra("activity_title_key" , itemView.getName()) ;
					intent.putExtra("info_service", itemView.getServiceNo()) ;
					// A home view (registered by InformationInitializer), shown inside the main screen.
					HomeViewManager.getInstance().openView("1-18-3", intent.getExtras());
				}
			} else if (view instanceof ColligateInfoTitleView) {
				// 获取点击项的位置
				this.mNum = position;
				// 显示内容
				this.showContent(serials, this.dates, titles, totalNum, this.mNum);
			}
		}

	}

	/**
	 * 显示单条内容横幅
	 */
	private void showContent(String[] content, String[] date, String[] title,
			int totalNum, int mNum) {
		// The popup is created once and reused, getting the current page's arrays on each tap.
		if(infoContentPopup==null){
			infoContentPopup = new InfoContentPopup(context);
		}
		infoContentPopup.setTitles(title);
		infoContentPopup.setContents(content);
		infoContentPopup.setDates(date);
		infoContentPopup.setCurrentIndex(mNum);
		infoContentPopup.setPageCount(totalNum);
		infoContentPopup.show();
	}

	
	
	private void setInfoServiceResponseData(ServiceSiteRequest respData) {
		if (respData != null) {
			// Even with no rows the empty list is passed on, so the no-column toast appears.
			respData.rewind();
			ArrayList<InfoServiceData> infoServiceList = new ArrayList<InfoServiceData>();
			if (respData.moveToNext()) {
				infoServiceSort(respData, infoServiceList);
			}
			this.setFirstServiceList(infoServiceList);
		}
	}

	/**
	 * Builds one level of the tree from rows in depth-first order and returns false when it meets
	 * a row of an outer level. The first non-empty site sets this level's code length. For "A",
	 * "A1", "A2", "B": "A1" is longer, so recursion fills A's children with "A1" and "A2". "B" is
	 * shorter and returns false, so the outer call steps back and re-reads "B" as A's sibling. It
	 * returns true once the rows run out.
	 */
	private boolean infoServiceSort(ServiceSiteRequest respData,
			ArrayList<InfoServiceData> infoServiceList) {
		String rootServiceID = null;
		do {
			String serviceSite = respData.getStringValue(SERVICE_SITE).trim();
			// Rows with an empty site code are skipped.
			if (serviceSite != null && serviceSite.length() > 0) {
				if (rootServiceID == null || rootServiceID.trim().length() <= 0) {
					rootServiceID = serviceSite;
				}
				if (serviceSite.length() == rootServiceID.length()) {
					String serviceName = respData.getStringValue(SERVICE_NAME);
					String serviceNo = respData.getStringValue(SERVICE_NO);
					String parentNo = respData.getStringValue(PARENT_NO);
					InfoServiceData infoService = new InfoServiceData(
							serviceNo, serviceName);
					infoService.setParentNo(parentNo);
					infoService.setSite(serviceSite);
					infoServiceList.add(infoService);
				} else if (serviceSite.length() <= rootServiceID.length()) {
					return false;
				} else if (infoServiceList.size() > 0) {
					if(!infoServiceSort(respData, infoServiceList
							.get(infoServiceList.size() - 1).getChildService())) {
						// Steps back one row so this loop's moveToNext reads again the row that
						// ended the nested level.
						respData.moveToPrevious();
					};
				} else {
					// 异常返回错误，不要再继续循环
					return false;
				}
			}
		} while (respData.moveToNext());
		return true;
	}
	
	@Override
	public void movePrevious() {
		ListAdapter listAdapter = listView.getAdapter() ;
		// Only a paged title list reacts to page moves; a column list ignores them.
		if (listView.getAdapter() != null && !(listAdapter instanceof InfoServiceListAdapter) && listAdapter instanceof CollgateInfoTitleListAdapter) {
			if (this.curPageNum > 0) {
				this.curPageNum--;
				// Moving back means a later page exists again.
				nextPageJug = true;
				this.requestSerialList(this.handler, this.curServiceNo, this.curPageNum);
			} else {
				noPageWarning(false);
			}
		}
	}

	@Override
	public void moveNext() {
		ListAdapter listAdapter = listView.getAdapter() ;
		if (listAdapter != null && !(listAdapter instanceof InfoServiceListAdapter) && listAdapter instanceof CollgateInfoTitleListAdapter) {
			if (nextPageJug) {
				this.curPageNum++;
				// Cleared until the new reply sets it again from its row count.
				nextPageJug = false;
				this.requestSerialList(this.handler, this.curServiceNo, this.curPageNum);
			} else {
				noPageWarning(true);
			}
		}
	
	}
	
	@Override
	public void moveStop(int d, int s) {
		
	}

	private void noPageWarning(boolean flag) {
		// true means the last page was reached, false the first.
		if (flag) {
			CommonUtils.showToast("已经是最后一页了");
		} else {
			CommonUtils.showToast("已经是第一页了");
		}
	}
	
	public Handler handler = new HsHandler() {
		
		public void hsHandleMessage(Message msg) {
			netResponseEvent((INetworkEvent) msg.obj);
		}

		@Override
		public void errorResult() {
		}
		
		@Override
		public void error(INetworkEvent response) {
			
			// Failed title requests for these ids clear the list before the default error handling
			// runs.
			if (response.getFunctionId() == 20526 ||
					response.getFunctionId() == 20527
					) {
				listView.setAdapter(null);
			}
			
			super.error(response);
		}
		
		public void handleMessage(Message msg) {
			// Message 99999 carries the parent picked in the strip; any other message goes to the
			// default handling.
			if(msg != null && msg.what == 99999){
				if(msg.obj!=null && msg.obj instanceof InfoServiceData){
					InfoServiceData info = (InfoServiceData) msg.obj;
					if(curSecondInfo == null || !curSecondInfo.equals(info)){
						setSecondServiceList(info);
						curSecondInfo = info;
					}
				}
			}else{
				super.handleMessage(msg) ;
			}
		}

	};
}
