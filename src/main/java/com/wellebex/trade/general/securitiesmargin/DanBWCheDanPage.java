/*
 * Withdraw page that reuses TradeWithdrawPage but supplies its own business object and
 * confirmation dialog. inits takes the withdraw business from BusinessFactory for its menu key.
 * showWithdrawDialog lists six order fields in a two-button list dialog, with blank values shown
 * as the no-data string. The dialog's second button calls withdraw for the row index it was opened
 * with.
 */
package com.wellebex.trade.general.securitiesmargin;

import android.content.Context;

import com.wellebex.common.utils.CommonUtils;
import com.wellebex.widget.dialog.listdialog.DialogListItem;
import com.wellebex.widget.dialog.listdialog.MiddleRealMiddleList;
import com.wellebex.widget.dialog.listdialog.interfaces.OnDialogClickListener;
import com.wellebex.winner.business.hswidget.tab.TabViewPagerController;
import com.wellebex.winner.trade.R;
import com.wellebex.winner.trade.biz.query.withdraw.TradeWithdrawPage;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.trade.general.securitiesmargin.factory.BusinessFactory;

import java.util.ArrayList;

public class DanBWCheDanPage extends TradeWithdrawPage {
	public DanBWCheDanPage(Context contx, TabViewPagerController tabManager) {
		super(contx, tabManager);
	}

	/**
	 * Only delegates to the base page.
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void inits() {
		// Swaps in the withdraw business that BusinessFactory builds for this menu key, in place
		// of the base page's own.
		this.mWithdrawBiz = BusinessFactory.createWithdrawBusiness("1-21-9-4-3");
	}

	@Override
	protected void showWithdrawDialog(final int index, String title, String stockCode,
			String stockName, String entrustNo, String businessName, String entrustPrice,
			String entrustAmount, String stockAccount) {
		// Rows appear in insertion order: account, entrust number, name, code, price, then amount.
		ArrayList<DialogListItem> contentItemList = new ArrayList<DialogListItem>();
		contentItemList.add(new DialogListItem("账户名称",
				transferEmptyText(stockAccount)));
		contentItemList.add(new DialogListItem("委托编号",
				transferEmptyText(entrustNo)));
		contentItemList.add(new DialogListItem("证券名称",
				transferEmptyText(stockName)));
		contentItemList.add(new DialogListItem("证券代码",
				transferEmptyText(stockCode)));
		contentItemList.add(new DialogListItem("委托价格",
				transferEmptyText(entrustPrice)));
		contentItemList.add(new DialogListItem("委托数量",
				transferEmptyText(entrustAmount)));
		// The first listener only dismisses the dialog; the second calls withdraw with the final
		// index captured above, then dismisses.
		DialogUtils.createListDialog(title, new OnDialogClickListener() {
			@Override
			public void onClickListener(MiddleRealMiddleList d) {
				d.dismiss();
			}
		}, new OnDialogClickListener() {

			@Override
			public void onClickListener(MiddleRealMiddleList d) {
				withdraw(index);
				d.dismiss();
			}
		}, this.getContext(), contentItemList, null).show();
	}

	/**
	 * 空值时显示“无数据”文字
	 */
	private String transferEmptyText(String s) {
		// For example, null or "" becomes the no_data resource string, and any other value is
		// returned unchanged.
		return CommonUtils.isBlank(s) ? this.getResources().getString(R.string.no_data) : s;
	}
}
