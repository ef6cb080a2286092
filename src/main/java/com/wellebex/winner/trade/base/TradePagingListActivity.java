/*
 * Pages a server query by a "position_str" cursor. Each request asks for one row more than
 * PAGE_SIZE, and that extra row only signals that another page exists. Scrolling to the last item
 * pushes the current page onto a stack and loads the next page, using the cursor from its last
 * row. Scrolling to the first item pops the cached previous page and shows it without a request.
 * Network responses and scroll callbacks change the same fields, so each change runs under one
 * lock. Subclasses must pass outgoing requests through setPageIndex.
 */
package com.wellebex.winner.trade.base;

import android.annotation.SuppressLint;
import android.os.Message;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.utils.CommonUtils;

import java.util.Stack;

public abstract class TradePagingListActivity extends AbstractTradeListActivity {

	private boolean mHasNextPage; // 是否有下一页
	private Stack<CodeQueryResponse> mCacheTradeQueryList; // 缓存已查询的TradeQuery列表
	private CodeQueryResponse mTradeQuery;
	private String position_str;
	/**
	 * The zero-length array serves only as the monitor for synchronized blocks.
	 */
	private byte[] lock = new byte[0];
	/**
	 * Cleared after the first successful response, so the listener setup is repeated only once.
	 */
	private boolean isFirstResponse = true;

	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();
		checkAutogrow();
	}

	@SuppressLint("ClickableViewAccessibility")
	private void checkAutogrow() {
		// When autogrow is off, the page stack stays null and the scroll, key and touch listeners
		// are removed.
		if (isSupportAutogrow()) {
			mHasNextPage = true;
			mCacheTradeQueryList = new Stack<CodeQueryResponse>();
			getListView().setOnScrollListener(getOnScrollListener());
			getListView().setOnKeyListener(getOnKeyListener());
			getListView().setOnTouchListener(getOnTouchListener());
		} else {
			mHasNextPage = false;
			mCacheTradeQueryList = null;
			getListView().setOnScrollListener(null);
			getListView().setOnKeyListener(null);
			getListView().setOnTouchListener(null);
		}
	}

	protected void setPageIndex(DatasetBizPacket request) {
		if (isSupportAutogrow()) {
			// With PAGE_SIZE 20, this requests "21" rows.
			request.setStringValue("request_num",  PAGE_SIZE + 1 + "" );
			if (position_str != null) {
				request.setStringValue("position_str", position_str);
			} else {
				// With no cursor yet, which is the first page, an empty position is sent.
				request.setStringValue("position_str", "");
			}
		}
	}

	@Override
	protected void doHandler(Message msg) {
		synchronized (lock) {
			INetworkEvent networkEvent = (INetworkEvent) msg.obj;
			int error = networkEvent.getReturnCode();
			if (error != 0) {
				String errorInfo = networkEvent.getErrorInfo();
				dismissProgressDialog();
				CommonUtils.showToast(errorInfo);
			} else {
				int functionId = networkEvent.getFunctionId();
				byte[] data = networkEvent.getMessageBody();
				dismissProgressDialog();
				if (data != null) {
					// Responses for any other function id are ignored.
					if (functionId == funcId) {
						mTradeQuery = new CodeQueryResponse(data);
						mTradeQuery.setFunctionId(functionId);
						if (null != mTradeQuery && null != mTradeQuery.getDataset()) {
							if (mTradeQuery.getRowCount() == 0) {
								CommonUtils.showToast("没有记录!");
							} else {

								// With PAGE_SIZE 20, 21 rows means the last row is deleted, 20 are
								// shown and a next page exists. 15 rows means no next page.
								if (mTradeQuery.getRowCount() > PAGE_SIZE && isSupportAutogrow()) {
									mTradeQuery.deleteRow(mTradeQuery.getRowCount() - 1);
									mHasNextPage = true;
								} else {
									mHasNextPage = false;
								}
								setListTitles(mTradeQuery);
								setDefaultDataSet(mTradeQuery);
							}
							if (isFirstResponse) {
								boolean hasNextPage = mHasNextPage;
								// checkAutogrow resets mHasNextPage to true when autogrow is on,
								// so the value from this response is saved and restored around it.
								checkAutogrow();
								mHasNextPage = hasNextPage;
							}
							isFirstResponse = false;
						}
					}

				}
			}
		}
	}

	/**
	 * 重写滚动到底部的方法，加载相应的数据。
	 */
	@Override
	protected void onLastListItemDisplayed(short searchDirect, int firstVisibleItem) {
		synchronized (lock) {
			if (mHasNextPage) {
				// The current page is cached before loading, so scrolling back up can restore it.
				// The next cursor comes from its last row.
				mCacheTradeQueryList.push(mTradeQuery);
				mTradeQuery.setRowIndex(mTradeQuery.getRowCount() - 1);
				position_str = mTradeQuery.getStringValue("position_str");
				loadData();
			}
		}
	}

	/**
	 * 重写滚到到顶部的方法，加载到当前页的上一页
	 */
	@Override
	protected void onFirstListItemDisplayed(short searchDirect, int viewCount) {
		synchronized (lock) {
			// Nothing happens once the stack is empty, which means the first page is already
			// showing.
			if (mCacheTradeQueryList.size() > 0) {
				mTradeQuery = mCacheTradeQueryList.pop();
				mTradeQuery.setRowIndex(mTradeQuery.getRowCount() - 1);
				position_str = mTradeQuery.getStringValue("position_str");
				setDefaultDataSet(mTradeQuery);
				// A page that was pushed was followed by another page, so the next-page flag is
				// set true again.
				mHasNextPage = true;
			}

		}
	}
}
