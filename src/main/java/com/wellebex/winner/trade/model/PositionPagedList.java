/*
 * Pages a position query by start keys. items holds one key per page reached, the first being
 * empty, and getPageKey sends the newest key with a fixed page size of 1000. onPageLoaded pushes
 * the next key when a page comes back full, and the two hide methods move pageIndex forward and
 * back.
 */
package com.wellebex.winner.trade.model;

import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.trade.inter.PageLoader;

import java.util.ArrayList;
import java.util.List;

public abstract class PositionPagedList extends PageLoader {

	private List<String> items = new ArrayList<String>();

	public PositionPagedList() {
		items.add("");
	}

	@Override
	protected boolean canPullUp() {
		return pageIndex > 0;
	}

	@Override
	protected boolean canPullDown() {
		// True only when onPageLoaded has pushed a start key for the next page.
		return items.size() > pageIndex + 1;
	}

	@Override
	protected String getPageKey() {
		return items.get(items.size() - 1);
	}

	@Override
	protected String getPageValue() {
		return String.valueOf(1000);
	}

	@Override
	public void resetPage() {
		super.resetPage();
		items.clear();
		items.add("");
	}

	@Override
	protected void hidePullUpBar() {
		pageIndex--;
		if (pageIndex < 0) {
			pageIndex = 0;
		}

		// Drops the keys past the current page, so the list again ends with this page's start key.
		while (pageIndex + 1 < items.size()) {
			items.remove(items.size() - 1);
		}
	}

	@Override
	protected void hidePullDownBar() {
		pageIndex++;
	}

	@Override
	protected abstract void loadPage(int fromPos, String positionStr, String count);

	@Override
	public void onPageLoaded(CodeQueryResponse response) {
		int c = response.getRowCount();
		// Only a reply of 1000 or more rows counts as full. The position_str read after
		// setRowIndex(c - 2) becomes the next start key, and a blank one adds no key, which ends
		// paging.
		if (c > 999) {
			response.setRowIndex(c - 2);
			if (CommonUtils.isEmptyText(response.getStringValue("position_str"))) {
				return;
			}
			items.add(response.getStringValue("position_str"));
			response.deleteRow(c--);
		}
	}

}
