/*
 * Shows rows supplied by a withdraw business object and lets the user withdraw one after a
 * confirmation dialog. onCreate inflates the layout, wires the adapter and menu listener, and then
 * inits obtains the business object. onResume and the title button send its request packet with
 * the shared handler, which passes each reply to handleEvent. handleEvent refreshes the list for
 * most function ids, then asks the business object whether the event is a result to report.
 * Tapping a row or its first menu action opens a dialog built from eight fields, and confirming
 * calls withdraw with that row position.
 */
package com.wellebex.winner.trade.biz.query.withdraw;


import com.wellebex.common.network.MacsRequests;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.widget.dialog.entrustresultdialog.EntrustResultDialog;
import com.wellebex.widget.dialog.listdialog.DialogListItem;
import com.wellebex.widget.dialog.listdialog.MiddleRealMiddleList;
import com.wellebex.widget.dialog.listdialog.interfaces.OnDialogClickListener;
import com.wellebex.winner.business.hswidget.tab.TabPage;
import com.wellebex.winner.business.hswidget.tab.TabViewPagerController;
import com.wellebex.winner.trade.R;
import com.wellebex.winner.trade.biz.query.view.MenuItem;
import com.wellebex.winner.trade.biz.query.view.OnItemMenuClickListener;
import com.wellebex.winner.trade.biz.query.view.QueryItem;
import com.wellebex.winner.trade.biz.query.view.TitleListView;
import com.wellebex.winner.trade.biz.query.view.TitleListViewAdapter;
import com.wellebex.winner.trade.model.TypeName;
import com.wellebex.winner.trade.request.TradeBusinessFactory;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public class TradeWithdrawPage extends TabPage {
	private List<MenuItem> menus;
	private TitleListView listView;
	private TitleListViewAdapter mAdapter;
	protected TradeWithdrawBusiness mWithdrawBiz;
	/**
	 * Each message must carry an INetworkEvent in obj; the cast throws ClassCastException for
	 * anything else.
	 */
	protected HsHandler handler = new HsHandler() {
		@Override
		public void hsHandleMessage(Message msg) {
			INetworkEvent event = (INetworkEvent) msg.obj;
			handleEvent(event);
		}

		@Override
		public void errorResult() {

		}
	};

	public TradeWithdrawPage(Context context, TabViewPagerController controller) {
		super(context, controller);
	}

	public TradeWithdrawPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void inflate() {
		inflate(getContext(), R.layout.trade_title_listview, this);
	}

	@Override
	public void onCreate() {
		inflate();
		// The cast requires R.id.trade_titlelist in the inflated layout to be a TitleListView.
		listView = (TitleListView) findViewById(R.id.trade_titlelist);
		mAdapter = new TitleListViewAdapter(this.getContext());
		listView.setAdapter(mAdapter);
		listView.setOnItemMenuClickListener(withdrawlistener);
		// inits runs last, so mWithdrawBiz is null until onCreate finishes; before that, the null
		// checks in onResume, withdraw and onTitleRightBtnClick skip all work.
		inits();
	}

	private OnItemMenuClickListener withdrawlistener = new OnItemMenuClickListener() {

		@Override
		public void onItemMenu(TitleListViewAdapter adapter, MenuItem item,
				int position, int positionType) {
			if (null != mWithdrawBiz) {
				// positionType 0 opens the confirmation dialog; 1 reads the row's stock code and
				// puts it in an Intent only when it is non-empty.
				if (positionType == 0) {
					String[] mDialogFields = mWithdrawBiz.getDialogFields(position);
					// showWithdrawDialog takes exactly eight strings, so a null array or any other
					// length opens no dialog.
					if (mDialogFields != null && mDialogFields.length == 8) {
						showWithdrawDialog(position, mDialogFields[0], mDialogFields[1], mDialogFields[2], mDialogFields[3], mDialogFields[4], mDialogFields[5], mDialogFields[6], mDialogFields[7]);
					}
				} else if (positionType == 1) {
					String stockCode = mWithdrawBiz.getStockCode(position);
					if (!TextUtils.isEmpty(stockCode)) {
						Intent intent = new Intent();
						intent.putExtra("stock_code", stockCode);
					}

				}
			}
		}

		@Override
		public void onItem(int position) {
			// A plain row tap takes the same path as the positionType 0 menu action.
			String[] mDialogFields = mWithdrawBiz.getDialogFields(position);
			if (mDialogFields != null && mDialogFields.length == 8) {
				showWithdrawDialog(position, mDialogFields[0], mDialogFields[1], mDialogFields[2], mDialogFields[3], mDialogFields[4], mDialogFields[5], mDialogFields[6], mDialogFields[7]);
			}
		}
	};

	/**
	 * Protected, so a subclass can supply a different business object.
	 */
	protected void inits() {
		mWithdrawBiz = TradeBusinessFactory
				.newWithdrawBusiness("1-21-4-5");
	}

	@Override
	protected void onResume() {
		if (null != mWithdrawBiz) {
			// Each resume sends the query again, setting sort_direction to "1" on the packet from
			// getPacket before sending.
			DatasetBizPacket packet = mWithdrawBiz.getPacket();
			if (null != packet) {
				packet.setStringValue("sort_direction", "1");
				MacsRequests.sendBusinessWith(packet, handler, true);
			}
		}

	}

	private void handleEvent(INetworkEvent event) {
		if (mWithdrawBiz != null) {
			// Replies with any of these function ids skip the list refresh but still reach the
			// result check below.
			if (event.getFunctionId() != 304
					&& event.getFunctionId() != 7765
					&& event.getFunctionId() != 719
					&& event.getFunctionId() != 9995
					&& event.getFunctionId() != 719
					&& event.getFunctionId() != 10314
					&& event.getFunctionId() != 7715) {
				List<QueryItem> items = mWithdrawBiz.getItems(event);

				if (items != null) {
					// A positive limit would remove items from the end until the list holds that
					// many; getMaxCount returns -1, so no items are dropped.
					int maxCount = getMaxCount();
					if (maxCount > 0) {
						while (items.size() > maxCount && maxCount > 0) {
							items.remove(maxCount);
						}
					}
					for (QueryItem item : items) {
						// Every item receives the same menus reference.
						item.setMenus(menus);
					}
				}

				// A null item list is still passed to the adapter. The title is set on the adapter
				// before initTitle receives it, and notifyDataSetChanged runs after both items and
				// title are in place.
				mAdapter.setItems(items);
				mAdapter.setTitle(mWithdrawBiz.getTitle());
				listView.initTitle(mAdapter);
				mAdapter.notifyDataSetChanged();
			}
			// Runs for every reply, including those excluded from the refresh above; a null result
			// means there is nothing to report.
			final TypeName typeName = mWithdrawBiz.handleEvent(event);
			if (null != typeName) {
				// Type "0" shows a result dialog whose confirm button dismisses it and calls
				// onResume to reload the list; any other type shows the name as a toast.
				if (typeName.getType().equals("0")) {
					// post queues the dialog on the page's message queue instead of opening it
					// inside the handler call.
					post(new Runnable() {
						@Override
						public void run() {
							DialogUtils.showEntrustResult(getContext(), true,
									typeName.getName(), "", null, "确认",
									new EntrustResultDialog.OnResultClickListener() {

										@Override
										public void OnClick(Dialog dialog) {
											dialog.dismiss();
											onResume();
										}
									});
						}
					});
				} else {
					CommonUtils.showToast(typeName.getName());
				}
			}
		}
	}

	protected void showWithdrawDialog(final int position, String mAccountName,
									  String mStockCode, String mStockName, String mDrawAmount,
									  String mCurrentTask, String mEntrustPrice, String mEntrustAmount, String mCanDrawAmount) {
		ArrayList<DialogListItem> arrayListIterable = new ArrayList<DialogListItem>();
		arrayListIterable.add(new DialogListItem("账户名称", mCanDrawAmount));
		arrayListIterable.add(new DialogListItem("证券名称", mStockName));
		arrayListIterable.add(new DialogListItem("证券代码",
				mStockCode));
		arrayListIterable.add(new DialogListItem("委托价格",
				mEntrustPrice));
		arrayListIterable.add(new DialogListItem("委托数量",
				mEntrustAmount));

		// The first field becomes the dialog title. The first listener only dismisses the dialog;
		// the second calls withdraw with the captured position and then dismisses it.
		DialogUtils.createListDialog(mAccountName,
				new OnDialogClickListener() {
					
					@Override
					public void onClickListener(MiddleRealMiddleList middleRealMiddleList) {
							middleRealMiddleList.dismiss();
					}
				},
				new OnDialogClickListener() {
					
					@Override
					public void onClickListener(MiddleRealMiddleList middleRealMiddleList) {
						withdraw(position);
						middleRealMiddleList.dismiss();
						
					}

		}, getContext(), arrayListIterable,  null).show();
	}

	private int getMaxCount() {
		return -1;
	}

	protected void withdraw(final int position) {
		if (null != mWithdrawBiz) {
			// Passes the page's handler together with the row position, so any reply sent to that
			// handler is routed to handleEvent.
			mWithdrawBiz.withdraw(getContext(), position, handler);
		}
	}

	@Override
	public void onTitleRightBtnClick() {
		// Sends the same request as onResume, so the title bar button reloads the list.
		if (mWithdrawBiz != null) {
			DatasetBizPacket packet = mWithdrawBiz.getPacket();
			if (null != packet) {
				packet.setStringValue("sort_direction", "1");
				MacsRequests.sendBusinessWith(packet, handler, true);
			}
		}

	}

}
