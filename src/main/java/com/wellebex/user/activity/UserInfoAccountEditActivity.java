/*
 * Lets the user pick saved trading accounts and remove them. The saved list is read from the
 * "account_his_list" DB value into accounts, which the adapter shows. Rows the user ticks, one by
 * one or through the select-all box, are collected in tempAccounts. Delete posts one EventBus
 * "save_account_to_history" event per selected account, clears the selection and reloads the list.
 * The select-all state is tracked in the checkbox's tag string, "true" or "false", rather than in
 * its checked state.
 */
package com.wellebex.user.activity;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.common.event.MessageEvent;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.DBUtils;
import com.wellebex.hs_person.R;
import com.wellebex.winner.business.hswidget.ListViewInterceptor;
import com.wellebex.winner.business.model.PickerItem;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 交易账户编辑页
 */
public class UserInfoAccountEditActivity extends UserInfoAbstractActivity {
	private ListViewInterceptor mListView;
	private  MessageCenterAdapter adapter;
	private CheckBox allCheckBox;
	/**
	 * The current selection: items taken from accounts by the row clicks or by select-all.
	 */
	private ArrayList<PickerItem> tempAccounts = new ArrayList<PickerItem>();
	private ArrayList<PickerItem> accounts = new ArrayList<PickerItem>();

	@Override
	protected void onSetContentView(Context context, ViewGroup parent) {
		View.inflate(context, R.layout.userinfo_edit_account_layout, mLayout.getContent());
	}

	@Override
	protected void createTitleView() {
		super.createTitleView();
		title.setText("编辑");
	}

	@Override
	protected void initView() {
		mListView = (ListViewInterceptor) findViewById(R.id.edit_message_list);
		allCheckBox = (CheckBox) findViewById(R.id.all_message_check_box);

		// The tag starts as "false", and every branch that changes the selection keeps it in step
		// with the select-all drawable.
		allCheckBox.setTag("false");
		allCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The tag decides the action. From "false", select-all copies every account into
				// the selection; from "true", it empties the selection.
				if ("false".equals(buttonView.getTag())) {
					buttonView.setTag("true");
					tempAccounts.clear();
					for (int i = 0; i < accounts.size(); i++) {
						tempAccounts.add(accounts.get(i));
					}
					buttonView.setButtonDrawable(R.drawable.my_stock_select);
					adapter.notifyDataSetChanged();

				} else {
					buttonView.setTag("false");
					tempAccounts.clear();
					buttonView.setButtonDrawable(R.drawable.my_stock_noselect);
					adapter.notifyDataSetChanged();
				}
			}
		});

		((FrameLayout) findViewById(R.id.delete_layout)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each selected item is sent as one event in the key,code,extra form. The
				// selection and the select-all box are then reset, and the list is read again from
				// the DB.
				for (int i = 0; i < tempAccounts.size(); i++) {
					saveSuccessAccountToHisList(tempAccounts.get(i));
				}
				tempAccounts.clear();
				allCheckBox.setTag("false");
				allCheckBox.setButtonDrawable(R.drawable.my_stock_noselect);
				loadAccount();
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	protected void initData() {
		loadAccount();
		adapter = new MessageCenterAdapter(this);
		mListView.setAdapter(adapter);
	}

	@Override
	protected void initEvent() {
		super.initEvent();
	}

	class MessageCenterAdapter extends BaseAdapter {

		private Context mContext = null;

		MessageCenterAdapter(Context context) {
			mContext = context;
		}

		@Override
		public int getCount() {
			return accounts.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns no item; getView reads accounts by position directly.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final PickerItem account = accounts.get(position);
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.userinfo_account_edit_list_item_layout, parent, false);
				holder.dataRow = (LinearLayout) convertView.findViewById(R.id.account_data_row);
				holder.typeText = (TextView) convertView.findViewById(R.id.account_type_tv);
				holder.contentText = (TextView) convertView.findViewById(R.id.account_content_tv);
				holder.spaceRow = (TextView) convertView.findViewById(R.id.account_space_row);
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.account_check_box);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// An item whose label and key are both blank is drawn as a spacer row instead of a
			// data row.
			if (CommonUtils.isBlank(account.getLabel()) && CommonUtils.isBlank(account.getKey())) {
				holder.spaceRow.setVisibility(View.VISIBLE);
				holder.dataRow.setVisibility(View.GONE);

			} else {
				holder.spaceRow.setVisibility(View.GONE);
				holder.dataRow.setVisibility(View.VISIBLE);
				holder.typeText.setText(account.getLabel());
				holder.contentText.setText(account.getKey());
			}

			// Rows are recycled, so the box is cleared first and then ticked only if a selected
			// item has the same key and code as this row.
			holder.checkBox.setChecked(false);

			for (int i = 0; i < tempAccounts.size(); i++) {
				PickerItem tempitem = tempAccounts.get(i);
				Log.e("test", "temp--" + tempitem.getKey() + "--" + tempitem.getCode() + "--" + account.getKey() + "--" + account.getCode());
				if (tempitem.getKey().equals(account.getKey()) && tempitem.getCode().equals(account.getCode())) {
					holder.checkBox.setChecked(true);
				}
			}

			holder.checkBox.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// By the time the click arrives the box has already toggled, so isChecked() is
					// its new state.
					if (holder.checkBox.isChecked()) {
						holder.checkBox.setChecked(true);
						tempAccounts.add(account);
					} else {
						holder.checkBox.setChecked(false);
						tempAccounts.remove(account);
					}

					//如果临时的帐户数与帐户数相等，则全选按钮变成已选状态
					if (tempAccounts.size() == accounts.size()) {
						allCheckBox.setButtonDrawable(R.drawable.my_stock_select);
						allCheckBox.setTag("true");
					} else {
						allCheckBox.setButtonDrawable(R.drawable.my_stock_noselect);
						allCheckBox.setTag("false");
					}
				}
			});
			return convertView;
		}

	}

	private static class ViewHolder {
		CheckBox checkBox;
		TextView typeText;
		TextView contentText;
		TextView spaceRow;
		LinearLayout dataRow;
	}

	private void saveSuccessAccountToHisList(PickerItem accountItem) {
		String company = accountItem.getCode();
		String accountType = accountItem.getExtra();
		// Builds one comma-separated record in the same key,code,extra form that loadAccount
		// splits.
		String accountStr = accountItem.getKey() + "," + company + "," + accountType;

		MessageEvent event = new MessageEvent("trade_module", "save_account_to_history");
		event.setData(accountStr);
		EventBus.getDefault().post(event);
	}

	/**
	 * Records are separated by "|" (escaped because split takes a regex), and each record's fields
	 * by commas. Three passes list the records of type 1 first, then 3, then 4, so records of any
	 * other type are not shown. For example, "A,1,x|B,4,y|C,3,z" loads as A, C, B.
	 */
	private void loadAccount() {
		accounts.clear();
		DBUtils dbUtils = DBUtils.getInstance(this);
		if (dbUtils != null) {
			String input = dbUtils.getValue("account_his_list");
			if (CommonUtils.isEmptyText(input)) {
				return;
			}
			// 按交易类型 1、3、4 的顺序排列账户
			String[] accountArray = input.split("\\|");
			for (int i = 0; i < accountArray.length; i++) {
				String[] itemArray = accountArray[i].split(",");
				PickerItem item = new PickerItem(itemArray[0], itemArray[1], getTradeTypeName(itemArray[1]), false);
				item.setExtra(itemArray[2]);
				if (itemArray[1].equals("1")) {
					accounts.add(item);
				}
			}
			for (int i = 0; i < accountArray.length; i++) {
				String[] itemArray = accountArray[i].split(",");
				PickerItem item = new PickerItem(itemArray[0], itemArray[1], getTradeTypeName(itemArray[1]), false);
				item.setExtra(itemArray[2]);
				if (itemArray[1].equals("3")) {
					accounts.add(item);
				}
			}
			for (int i = 0; i < accountArray.length; i++) {
				String[] itemArray = accountArray[i].split(",");
				PickerItem item = new PickerItem(itemArray[0], itemArray[1], getTradeTypeName(itemArray[1]), false);
				item.setExtra(itemArray[2]);
				if (itemArray[1].equals("4")) {
					accounts.add(item);
				}
			}
		}
	}

	/**
	 * Text that does not parse as a number, or a number not listed below, gives "未知类型"; for
	 * example, "5" falls to that default.
	 */
	private String getTradeTypeName(String type) {
		try {
			int typeInt = Integer.parseInt(type);
			switch (typeInt) {
				case 1:
					return "普通交易";
				case 3:
					return "融资融券";
				case 4:
					return "股票期权";
				case 2:
					return "期货交易";
				case 6:
					return "PBOX交易";
				default:
					break;
			}
		} catch (Exception e) {

		}
		return "未知类型";
	}
}
