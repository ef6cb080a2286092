/*
 * Shows the saved trading accounts as a list grouped by account type, with an add button that
 * opens account binding and a title-bar button that opens UserInfoAccountEditActivity. Each
 * onResume calls loadAccount, which rebuilds the shared accounts list from the "account_his_list"
 * value in DBUtils. It then wraps that list in a new MessageCenterAdapter and sets the edit
 * button's visibility from the list size. loadAccount orders records as type 1, then type 3, then
 * type 4, and inserts blank separator items between groups; the adapter draws those blank items as
 * spacer rows.
 */
package com.wellebex.user.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.utils.DBUtils;
import com.wellebex.common.utils.PageNavigator;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.hs_person.R;
import com.wellebex.winner.business.model.PickerItem;

import java.util.ArrayList;
import java.util.List;

public class UserInfoAccountManagerActivity extends UserInfoAbstractActivity {

    private PullToRefreshListView mListView;
    private MessageCenterAdapter adapter;
    /**
     * Shared list that loadAccount clears and refills in place and that the adapter reads by
     * reference; it is created once with the field, so it is never null here.
     */
    private ArrayList<PickerItem> accounts = new ArrayList<PickerItem>();

    @Override
    protected void onSetContentView(Context context, ViewGroup parent) {
        View.inflate(context, R.layout.userinfo_account_manage_layout, mLayout.getContent());
    }

    @Override
    protected void createTitleView() {
        super.createTitleView();
        title.setText("账号管理");
        rightButton.setText("编辑");
    }

    @Override
    protected void initView() {
        mListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        ImageView addAccount = (ImageView) findViewById(R.id.account_add);
        addAccount.setVisibility(View.VISIBLE);
        addAccount.setImageResource(R.drawable.search_add_my_stock);
        // Both branches mark the request as a type-1 account login with the account enabled. They
        // differ only in route: when user login is required the app first forwards to page 1-875
        // and passes 1-21-1 as next_activity_id, and otherwise it opens 1-21-1 directly.
        addAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent_account_bound = new Intent();
                intent_account_bound.putExtra("is_account_login", true);
                if (AppConfigManager.getInstance().getDataConfig().isUserLoginRequired()) {
                    intent_account_bound.putExtra("tradeType", 1);
                    intent_account_bound.putExtra("isAccountEnable", true);
                    intent_account_bound.putExtra("next_activity_id", "1-21-1");
                    PageNavigator.forward(v.getContext(), "1-875", intent_account_bound);
                } else {
                    intent_account_bound.putExtra("tradeType", 1);
                    intent_account_bound.putExtra("isAccountEnable", true);
                    intent_account_bound.putExtra("showScrollMenuBraTitle", true);
                    PageNavigator.forward(UserInfoAccountManagerActivity.this, "1-21-1", intent_account_bound);
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Opens the edit screen; whether this button is shown at all is decided later in onResume
        // from the account count.
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(UserInfoAccountManagerActivity.this, UserInfoAccountEditActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initEvent() {
        super.initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading runs before the adapter is built, so the new adapter's getCount already reflects
        // the stored accounts; running this on every resume also shows changes made in the edit
        // screen after returning.
        loadAccount();
        adapter = new MessageCenterAdapter(UserInfoAccountManagerActivity.this, accounts);
        mListView.setAdapter(adapter);
        // With no stored accounts the edit button is hidden and a toast is shown; otherwise the
        // button is made visible again, since an earlier resume may have hidden it.
        if (accounts == null || accounts.size() == 0) {
            Toast.makeText(this, "无账号", Toast.LENGTH_LONG).show();
            rightButton.setVisibility(View.GONE);
        } else {
            rightButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Parses "account_his_list" as records separated by "|", each holding comma fields: first
     * value, type code, extra. It makes three passes over the records so the result holds type 1,
     * then type 3, then type 4; records of any other type code, such as 2 or 6, are never added.
     * Each record must have at least three comma fields, or indexing fails. An empty or missing
     * value leaves the list empty.
     */
    private void loadAccount() {
        accounts.clear();
        DBUtils dbUtils = DBUtils.getInstance(this);
        if (dbUtils != null) {
            String loginAccounts = dbUtils.getValue("account_his_list");
            if (!CommonUtils.isEmptyText(loginAccounts)) {
                // String.split takes a regular expression, so the pipe is escaped to split on a
                // literal "|".
                String[] accountArray = loginAccounts.split("\\|");
                for (int i = 0; i < accountArray.length; i++) {
                    String str = accountArray[i];
                    String accountArr[] = str.split(",");
                    // The second field is both the type code and the input to getTradeTypeName;
                    // only type "1" records are kept in this pass.
                    PickerItem pickerItem = new PickerItem(accountArr[0], accountArr[1], getTradeTypeName(accountArr[1]), false);
                    pickerItem.setExtra(accountArr[2]);
                    if (accountArr[1].equals("1")) {
                        accounts.add(pickerItem);
                    }
                }
                // A blank item (empty strings and empty extra) that the adapter renders as a
                // spacer row rather than an account.
                PickerItem pickerItem = new PickerItem("", "", "", false);
                pickerItem.setExtra("");
                // The first separator is added only when type-1 accounts exist and a type-3 or
                // type-4 record follows, so the list never starts or ends with a spacer after this
                // step.
                if (accounts.size() > 0 && (hasTradeType(accountArray, "3") || hasTradeType(accountArray, "4"))) {
                    accounts.add(pickerItem);
                }
                for (int i = 0; i < accountArray.length; i++) {
                    String str = accountArray[i];
                    String accountArr[] = str.split(",");
                    PickerItem pickerItem1 = new PickerItem(accountArr[0], accountArr[1], getTradeTypeName(accountArr[1]), false);
                    pickerItem1.setExtra(accountArr[2]);
                    if (accountArr[1].equals("3")) {
                        accounts.add(pickerItem1);
                    }
                }
                PickerItem pickerItem1 = new PickerItem("", "", "", false);
                pickerItem1.setExtra("");
                // The reference check against the first separator prevents two spacers in a row.
                // Example: with only types 1 and 4, the list is [type1, separator]. The last item
                // is the first separator, so nothing more is added before the type-4 items. With
                // types 3 and 4 but no type 1, there is no first separator, and this one is added
                // after the type-3 items.
                if (accounts.size() > 0 && accounts.get(accounts.size() - 1) != pickerItem && hasTradeType(accountArray, "4")) {
                    accounts.add(pickerItem1);
                }
                for (int i = 0; i < accountArray.length; i++) {
                    String str = accountArray[i];
                    String accountArr[] = str.split(",");
                    PickerItem pickerItem2 = new PickerItem(accountArr[0], accountArr[1], getTradeTypeName(accountArr[1]), false);
                    pickerItem2.setExtra(accountArr[2]);
                    if (accountArr[1].equals("4")) {
                        accounts.add(pickerItem2);
                    }
                }
            }
        }
    }

    /**
     * Returns true as soon as any record's second comma field equals the given type; it splits
     * each record again and, like the loading passes, needs at least two fields per record.
     */
    private static boolean hasTradeType(String[] accountArray, String type) {
        for (String str : accountArray) {
            if (str.split(",")[1].equals(type)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Maps numeric type codes to display names: 1, 2, 3, 4 and 6 have names, and any other number
     * keeps the default. A non-numeric code makes parseInt throw; the empty catch then also
     * returns the default.
     */
    private String getTradeTypeName(String accountType) {
        String accountTypeName = "未知类型";
        try {
            switch (Integer.parseInt(accountType)) {
                case 1:
                    accountTypeName = "普通交易";
                    break;
                case 2:
                    accountTypeName = "期货交易";
                    break;
                case 3:
                    accountTypeName = "融资融券";
                    break;
                case 4:
                    accountTypeName = "股票期权";
                    break;
                case 6:
                    accountTypeName = "PBOX交易";
                    break;
            }
        } catch (Exception e) {
        }
        return accountTypeName;
    }

    private static class AccountViewHolder{
        LinearLayout dataRow;
        TextView typeText;
        TextView contentText;
        TextView spaceRow;
    }

    /**
     * Binds each PickerItem to a row with two text views; items with blank label and key switch
     * the row to its spacer view instead.
     */
    class MessageCenterAdapter extends BaseAdapter {

        private Context mContext = null;
        private List<PickerItem> messageList;

        MessageCenterAdapter(Context context, List<PickerItem> traders) {
            mContext = context;
            messageList = traders;
        }

        @Override
        public int getCount() {
            return messageList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AccountViewHolder holder;
            final PickerItem pickerItem = messageList.get(position);
            // Standard holder pattern: a freshly inflated row stores its looked-up child views in
            // its tag, and a recycled row reuses them. Both visibilities are set on every bind,
            // because a recycled row may have been a spacer before.
            if (convertView == null) {
                holder = new AccountViewHolder();
                convertView = LayoutInflater.from(mContext)
                        .inflate(R.layout.userinfo_account_list_item_layout, parent, false);

                holder.dataRow = (LinearLayout) convertView.findViewById(R.id.account_data_row);
                holder.typeText = (TextView) convertView.findViewById(R.id.account_type_tv);
                holder.contentText = (TextView) convertView.findViewById(R.id.account_content_tv);
                holder.spaceRow = (TextView) convertView.findViewById(R.id.account_space_row);
                convertView.setTag(holder);
            } else {
                holder =  (AccountViewHolder)convertView.getTag();
            }
            // An item with neither label nor key is a separator row between account groups
            if (CommonUtils.isBlank(pickerItem.getLabel()) && CommonUtils.isBlank(pickerItem.getKey())) {
                holder.spaceRow.setVisibility(View.VISIBLE);
                holder.dataRow.setVisibility(View.GONE);
            } else {
                holder.spaceRow.setVisibility(View.GONE);
                holder.dataRow.setVisibility(View.VISIBLE);
                holder.typeText.setText(pickerItem.getLabel());
                holder.contentText.setText(pickerItem.getKey());
            }
            return convertView;
        }
    }
}
