/*
 * Shows a checkable list of accounts and, on confirmation, sends one transfer request per chosen
 * account into the account the adapter marks as main, then reports the outcome once every reply is
 * counted. A reply with function id 9602 fills the shared tradeQuery cursor and selectAdapter, so
 * collecting only works after the list has loaded. Each request's event id is mapped to its row.
 * Success replies remove that row from wantToDeal and errors record their text. dealError compares
 * rec with total to decide when the batch is finished.
 */
package com.wellebex.trade.general.multibank;

import android.content.Context;
import android.os.Message;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ListView;

import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.trade.general.R;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog.OnDialogClickListener;
import com.wellebex.winner.trade.adapter.DataSetTableAdapter;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.base.TradeListActivity;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.views.item.SixTradeCheckView;

import java.util.ArrayList;
import java.util.Iterator;

public class MultiBankFastTransferActivity extends TradeListActivity<SixTradeCheckView> {

	private CheckBox selectAllCheckBox;

	private DataSetTableAdapter<SixTradeCheckView> selectAdapter;
	/**
	 * Maps each event id returned by setFundCharge to the list row it was sent for, so
	 * asynchronous replies and errors can find their account.
	 */
	private SparseIntArray accountHashMap;
	/**
	 * Row index to error text. It is recreated on every collect click and read only when the
	 * failure message is built.
	 */
	private SparseArray<String> errorHashMap;

	/**
	 * Rows a request was sent for. Success replies remove their row, so whatever remains when the
	 * batch ends is the list of failed accounts.
	 */
	private ArrayList<Integer> wantToDeal;
	private int showNum = 0;
	private CodeQueryResponse tradeQuery;
	private int total;// 需要发出的转账请求数
	private int rec;// 已经接收多少回报

	@Override
	protected void onSetContentView(Context mContext, ViewGroup contentParent) {
		View.inflate(mContext, R.layout.multi_bank_fast_transfer, getMainLayout());
	}

	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();
		initView();
		// Created once and reused for every collection; dealError clears it when a batch
		// completes.
		accountHashMap = new SparseIntArray();
	}

	/**
	 * Unlike showErrorWarning, closing this dialog reloads the account list.
	 */
	private void showWarning(String str) {
		DialogUtils.showDialogWithTitle(getActivity(), "一键汇集", str, "关闭", new OnDialogClickListener() {
			@Override
			public void onClickListener(CommonSelectDialog dialog) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				reloadData();

			}
		});
	}

	private void showErrorWarning(String str) {
		DialogUtils.showDialogWithTitle(getActivity(), "一键汇集", str, "关闭", new OnDialogClickListener() {
			@Override
			public void onClickListener(CommonSelectDialog dialog) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
	}

	private void initView() {
		selectAllCheckBox = (CheckBox) this.findViewById(R.id.choiceAll);
		Button collect = (Button) this.findViewById(R.id.huiji);
		selectAllCheckBox.setOnCheckedChangeListener(selectAllChangeListener);
		collect.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				getSelectAccount();
			}
		});
	}

	/**
	 * 获取勾选的账户
	 */
	private void getSelectAccount() {
		// List positions double as tradeQuery row indexes; dealAccount relies on that to read each
		// row.
		int count = mList.getCount();
		wantToDeal = new ArrayList<Integer>();
		errorHashMap = new SparseArray<String>();
		for (int i = 0; i < count; i++) {
			if (selectAdapter.isChecked(i)) {
				dealAccount(i, wantToDeal);
			}
		}
		if (wantToDeal.size() > 0) {
			// 有能用钱的账户,弹出确定对话框
			String content = "确定要归集选择的账号";
			DialogUtils.showDialogFull(getActivity(), "一键汇集", content, "取消", new OnDialogClickListener() {

				@Override
				public void onClickListener(CommonSelectDialog dialog) {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			}, "确定", new OnDialogClickListener() {
				@Override
				public void onClickListener(CommonSelectDialog dialog) {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					// getMain returning -1 means no main account row exists, so nothing is sent.
					if (selectAdapter.getMain() == -1) {
						DialogUtils.showMessageDialog(getActivity(), "一键汇集", "主账号不存在!");
					} else {
						// tradeQuery is a single cursor, so setRowIndex must come before every
						// getStringValue call.
						tradeQuery.setRowIndex(selectAdapter.getMain());
						String mainBank = tradeQuery.getStringValue("fund_account");
						showProgressDialog();
						// Resetting both counters before sending lets dealError detect completion
						// when rec reaches total, for example three requests need three counted
						// replies.
						total = wantToDeal.size();
						rec = 0;
						for (Integer i : wantToDeal) {
							tradeQuery.setRowIndex(i);
							String fundAccount = tradeQuery.getStringValue("fund_account");
							String amount = tradeQuery.getStringValue("collect_balance");
							String bankCode = tradeQuery.getStringValue("money_type");
							int eventId = TradeRequests.setFundCharge(fundAccount, mainBank, amount, bankCode, handler);
							accountHashMap.put(eventId, i);
						}
					}
				}
			});
		} else {
			DialogUtils.showDialogWithButton(getActivity(), "一键汇集", "请选择需要归集可用资金大于零的账号", null);
		}
	}

	/**
	 * 对账户进行处理
	 */
	private void dealAccount(int pos, ArrayList<Integer> result) {
		tradeQuery.setRowIndex(pos);
		// A row with enable_balance "12.5" is kept, while "0" or a negative value is skipped.
		if (Double.parseDouble(tradeQuery.getStringValue("enable_balance")) > 0) {
			// 能用钱大于零
			result.add(pos);
		}
	}

	/**
	 * 取消全部选择-循环遍历
	 */
	private void unSelectAll() {
		// Walks every row of the list; only rows on screen have a row view (the others get null).
		int first = mList.getFirstVisiblePosition();
		if (selectAdapter != null) {
			for (int t = 0; t < selectAdapter.getCount(); t++) {
				selectAdapter.unselectCheckBox(t, (SixTradeCheckView) mList.getChildAt(t - first));
			}
		}
	}

	/**
	 * 选择全部-循环遍历
	 */
	private void selectAll() {
		// As in unSelectAll, rows off screen get a null view. For example, with first = 5, row 2
		// asks for getChildAt(-3).
		int first = mList.getFirstVisiblePosition();
		if (selectAdapter != null) {
			for (int t = 0; t < selectAdapter.getCount(); t++) {
				selectAdapter.selectCheckBox(t, (SixTradeCheckView) mList.getChildAt(t - first));
			}
		}
	}

	@Override
	public CharSequence getCustomeTitle() {
		return "一键汇集";
	}

	@Override
	protected boolean loadData() {
		reloadData();
		return true;
	}

	private void reloadData() {
		showProgressDialog();
		TradeRequests.queryCollectAccounts(handler);
	}

	// 首次查询返回时全选，之后的刷新取消全选
	private boolean firstInfoQueryReceive = true;

	@Override
	public OnCheckedChangeListener getCheckLinstener() {
		return checkedChangeListener;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Subtracting the first visible position turns the adapter position into the index of the
		// on-screen child view.
		selectAdapter.triggerCheckBox(position, (SixTradeCheckView) l.getChildAt(position - l.getFirstVisiblePosition()));
	}

	private HsHandler handler = new HsHandler() {

		@Override
		public void hsHandleMessage(Message msg) {
			// The body updates views and dialogs, so it is posted to the UI thread.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {

					INetworkEvent messageEvent = (INetworkEvent) msg.obj;
					switch (messageEvent.getFunctionId()) {
					// This reply carries the account list. It replaces the cursor and adapter, so
					// any older row indexes now point into the new data.
					case 9602:
						dismissProgressDialog();
						tradeQuery = new CodeQueryResponse(messageEvent.getMessageBody());
						setListDataSet(tradeQuery);
						selectAdapter = (DataSetTableAdapter<SixTradeCheckView>) mList.getAdapter();
						// Toggling the select-all box fires selectAllChangeListener. The first
						// load therefore checks every row, and later reloads uncheck them all.
						postDelayed(new Runnable() {

							@Override
							public void run() {
								if (firstInfoQueryReceive) {
									selectAllCheckBox.setChecked(true);
									firstInfoQueryReceive = false;
								} else {
									selectAllCheckBox.setChecked(false);
								}
							}
						}, 200);
						break;
					case 9603:
						// 银证转账
						rec++;
						// SparseIntArray.get returns 0 for an unknown id, so the indexOfKey check
						// guards the removal. Because num is an Integer, remove deletes that row
						// value rather than the element at that index.
						Integer num = accountHashMap.get(messageEvent.getEventId());
						if (accountHashMap.indexOfKey(messageEvent.getEventId()) >= 0)
							wantToDeal.remove(num);
						dealError();
						break;
					default:
						break;
					}

				}
			});

		};

		@Override
		public void error(INetworkEvent messageEvent) {
			// Once every reply is counted, later errors skip batch bookkeeping and go to the
			// default handling.
			if (rec != total) {
				String errorNo = messageEvent.getErrorNo();

				if (errorNo != null && CommonUtils.isInteger(errorNo)) {

					switch (Integer.parseInt(errorNo)) {
					// Any of these error numbers sets rec to total, so dealError reports the batch
					// immediately, even with replies still outstanding.
					case -10300:
					case -10400:
					case -10500:
						rec = total;
						break;		

					default:
						rec++;
						break;
					}

				} else {
					// An error with a missing or non-numeric number is counted only if its event
					// id belongs to this batch.
					if (accountHashMap.indexOfKey(messageEvent.getEventId()) >= 0)
						rec++;
				}

				// The error text is stored by row, so the failure message can show it next to that
				// account.
				Integer num = accountHashMap.get(messageEvent.getEventId());
				// 将这个账户的errorinfo放记录一下，后面再用
				errorHashMap.put(num, messageEvent.getErrorInfo());

				dealError();
			} else {
				dismissProgressDialog();
				super.error(messageEvent);
			}
		}

		@Override
		public void errorResult() {
			dismissProgressDialog();
		}

	};

	/**
	 * Called after every reply or error. It does nothing until rec equals total, then lists each
	 * row still in wantToDeal. For example, with total 3 and two successes, one row is shown with
	 * its bank name, account and recorded error.
	 */
	private void dealError() {
		if (rec == total) {
			dismissProgressDialog();
			if (wantToDeal.size() == 0) {
				showWarning("转账成功");
			} else {
				String content = "以下账号转账失败:\r\n";
				Iterator<Integer> iterator = wantToDeal.iterator();
				while (iterator.hasNext()) {
					int loc = iterator.next();
					tradeQuery.setRowIndex(loc);
					String name = tradeQuery.getStringValue("bank_name");
					String tempAcc = tradeQuery.getStringValue("fund_account");
					content += name + "(" + tempAcc + ")" + errorHashMap.get(loc) + "\r\n";
				}
				showErrorWarning(content);
			}
			// Clearing the ids stops a late reply from an earlier batch matching a row.
			accountHashMap.clear();
		}

	}

	private OnCheckedChangeListener checkedChangeListener = new OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				selectAdapter.selectCheckBox((Integer) buttonView.getTag(), null);
			} else {
				selectAdapter.unselectCheckBox((Integer) buttonView.getTag(), null);

			}
			// 判断现在是否都选了，有未选就释放allSelect
			int count = selectAdapter.getCount();
			// The select-all listener is detached so that setChecked below does not select or
			// unselect every row. Both exit paths reattach it.
			selectAllCheckBox.setOnCheckedChangeListener(null);
			int t = 0;
			// 采取跳出循环判别的做法
			for (t = 0; t < count; t++) {
				if (!selectAdapter.isChecked(t)) {
					selectAllCheckBox.setChecked(false);
					selectAllCheckBox.setOnCheckedChangeListener(selectAllChangeListener);
					break;
				}
			}
			// t equals count only if the loop never broke, meaning every row is checked.
			// This is also true when there are no rows.
			if (t == count) {
				selectAllCheckBox.setChecked(true);
				selectAllCheckBox.setOnCheckedChangeListener(selectAllChangeListener);
			}
		}
	};
	private OnCheckedChangeListener selectAllChangeListener = new OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Only on-screen children exist. Their own row listeners are removed while selectAll
			// or unSelectAll toggle the boxes, then bound again, so each row's
			// checkedChangeListener does not fire for every change.
			int count = mList.getChildCount();
			for (int t = 0; t < count; t++) {
				if (((SixTradeCheckView) mList.getChildAt(t)).isNeedShow()) {
					((SixTradeCheckView) mList.getChildAt(t)).removeCheckedChangeListener();
				}
			}
			if (isChecked) {
				selectAll();
			} else {
				unSelectAll();

			}
			for (int t = 0; t < count; t++) {
				if (((SixTradeCheckView) mList.getChildAt(t)).isNeedShow()) {
					((SixTradeCheckView) mList.getChildAt(t)).reBindCheckedChangeListener();
				}
			}
		}
	};

}
