/*
 * Lists saved trade accounts from the local history store, lets the user tick some or all of them,
 * and deletes the ticked ones. loadAccount fills accounts from the stored history string, and the
 * adapter draws one row per entry. Each row check box and the select-all box write to the shared
 * tempAccounts selection, which the delete button consumes. Deleting removes matching entries from
 * the configured account list and from the history, re-picks the selected account, then reloads
 * the list. finish reports result code 1 if any deletion happened.
 */
package com.wellebex.winner.trade.biz.accountmanager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.model.AccountInfo;
import com.wellebex.common.utils.DBUtils;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.business.hswidget.ListViewInterceptor;
import com.wellebex.winner.business.model.PickerItem;
import com.wellebex.winner.trade.R;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.utils.TradeAccountUtils;
import com.wellebex.winner.trade.utils.TradeUtils;
import com.wellebex.winner.trade.views.RadarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 编辑交易账户信息
 */
public class AccountEidtActivity extends AbstractTradeActivity {
    private MessageCenterAdapter adapter;
    private CheckBox allCheckBox;
    /**
     * Accounts the user has ticked; every row's check state is recomputed from this list, so it is
     * the only record of the selection.
     */
    private ArrayList<PickerItem> tempAccounts = new ArrayList<PickerItem>();
    /**
     * Rows shown by the adapter, rebuilt from the history store by each loadAccount call.
     */
    private ArrayList<PickerItem> accounts = new ArrayList<PickerItem>();

    /**
     * Set by the first non-empty delete so that finish returns result code 1 to the caller.
     */
    private boolean accountChanged = false;

    @Override
    protected void onSetContentView(Context context, ViewGroup viewGroup) {
        View.inflate(context, R.layout.userinfo_edit_message_layout,
                getMainLayout());
    }

    @Override
    protected void onWellebexInitPage() {
        super.onWellebexInitPage();

        ListViewInterceptor listView = (ListViewInterceptor) findViewById(R.id.edit_message_list);
        allCheckBox = (CheckBox) findViewById(R.id.all_message_check_box);

        // The tag, not isChecked, holds the select-all state as "true" or "false", because row
        // clicks and deletes change the state without going through the check box's own checked
        // flag.
        allCheckBox.setTag("false");
        allCheckBox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        // The tag decides the action, so each change toggles between selecting
                        // every row and clearing the selection, whatever isChecked reports.
                        if ("false".equals(buttonView.getTag())) {
                            buttonView.setTag("true");
                            tempAccounts.clear();
                            for (int i = 0; i < accounts.size(); i++) {
                                tempAccounts.add(accounts.get(i));
                            }
                            buttonView
                                    .setButtonDrawable(R.drawable.my_stock_select);
                            adapter.notifyDataSetChanged();
                        } else {
                            buttonView.setTag("false");
                            tempAccounts.clear();
                            buttonView
                                    .setButtonDrawable(R.drawable.my_stock_noselect);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });

        final List<AccountInfo> sessions = AppConfigManager.getInstance().getTradeLoginConfig()
                .getAccountList();
        HashMap<String, String> map = new HashMap<String, String>();

        // The delete handler iterates over this copy while removing from sessions, so those
        // removals never shift the indices it is walking.
        final List<AccountInfo> sessionList = new ArrayList<AccountInfo>();
        if (sessions.size() > 0) {
            for (AccountInfo acc : sessions) {
                sessionList.add(acc);
            }
        }

        FrameLayout deleteBtn = (FrameLayout) findViewById(R.id.delete_layout);
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // An empty selection makes the button do nothing, so accountChanged stays false.
                if (tempAccounts.size() > 0) {
                    accountChanged = true;
                    for (int i = 0; i < tempAccounts.size(); i++) {
                        // An entry matches when the row key equals the account number; every
                        // matching entry is removed from sessions.
                        for (int j = 0; j < sessionList.size(); j++) {
                            if (tempAccounts.get(i).getKey().equals(
                                    sessionList.get(j).getAccount()))
                                sessions.remove(sessionList.get(j));
                        }

                        // Each ticked account is also passed to the history updater with the false
                        // flag, so the next loadAccount no longer lists it.
                        saveSuccessAccountToHisList(tempAccounts.get(i));
                    }
                    // The selection is cleared first and then set to the first remaining account.
                    // With none left it stays null.
                    AppConfigManager.getInstance().getTradeLoginConfig()
                            .selectAccount(null);
                    if (sessions.size() > 0)
                        AppConfigManager.getInstance().getTradeLoginConfig().selectAccount(
                                sessions.get(0));
                    tempAccounts.clear();
                    allCheckBox.setTag("false");
                    allCheckBox.setButtonDrawable(R.drawable.my_stock_noselect);
                    // The reload reads the history that was just updated: runOnUiThread runs its
                    // task at once when called on the UI thread, as this click handler is.
                    loadAccount();
                    adapter.notifyDataSetChanged();
                }
            }
        });

        // Runs before the adapter exists, which is fine because the adapter reads accounts only
        // when the list asks for rows.
        loadAccount();

        adapter = new MessageCenterAdapter(this);
        listView.setAdapter(adapter);
    }

    /**
     * Builds the history record as "key,code,extra"; for key 123, code 1 and extra x it passes
     * "123,1,x".
     */
    private void saveSuccessAccountToHisList(final PickerItem item) {
        final DBUtils dbUtils = DBUtils.getInstance(this);
        LogUtils2.debug("test", "test--data--" + dbUtils.getValue("account1"));
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String accType = item.getCode();
                String value = item.getKey() + "," + accType + ","
                        + item.getExtra();

                TradeAccountUtils.updateAccountHistory(dbUtils, value, false);
            }
        });
    }

    @Override
    public CharSequence getCustomeTitle() {
        return "编辑";
    }

    /**
     * Parses the "account_his_list" value, where records are split by "|" and fields by ",", in
     * the order key, type code, extra. Each record needs all three fields, and its type code must
     * parse as an integer.
     */
    private void loadAccount() {
        accounts.clear();
        DBUtils dbUtils = DBUtils.getInstance(this);
        if (dbUtils == null) {
            return;
        }
        String his_list_str = dbUtils.getValue("account_his_list");
        LogUtils2.debug("test", "tet--" + his_list_str);
        if (!CommonUtils.isEmptyText(his_list_str)) {
            // The bar is escaped because split takes a regular expression, in which a bare "|"
            // would match the empty string.
            String[] his_list_set = his_list_str.split("\\|");
            for (int i = 0; i < his_list_set.length; i++) {
                // This pass keeps only type 1 records; the two passes below add type 3 and then
                // type 4, so rows are grouped by type. Records with any other code are never
                // shown. For "A,3,x|B,1,y" the result is B, then A.
                String[] account_str = his_list_set[i].split(",");
                PickerItem acc = new PickerItem(account_str[0],
                        account_str[1], com.wellebex.common.model.AccountInfo2
                        .getTypeName(Integer.parseInt(account_str[1])), false);
                acc.setExtra(account_str[2]);
                if (account_str[1].equals("1")) {
                    accounts.add(acc);
                }
            }
            for (int i = 0; i < his_list_set.length; i++) {
                String[] account_str = his_list_set[i].split(",");
                PickerItem acc = new PickerItem(account_str[0],
                        account_str[1], com.wellebex.common.model.AccountInfo2
                        .getTypeName(Integer.parseInt(account_str[1])), false);
                acc.setExtra(account_str[2]);
                if (account_str[1].equals("3")) {
                    accounts.add(acc);
                }
            }
            for (int i = 0; i < his_list_set.length; i++) {
                String[] account_str = his_list_set[i].split(",");
                PickerItem acc = new PickerItem(account_str[0],
                        account_str[1], com.wellebex.common.model.AccountInfo2
                        .getTypeName(Integer.parseInt(account_str[1])), false);
                acc.setExtra(account_str[2]);
                if (account_str[1].equals("4")) {
                    accounts.add(acc);
                }
            }
        } else {
            // An empty history leaves accounts empty and resets the select-all drawable; its tag
            // is left unchanged.
            allCheckBox.setButtonDrawable(R.drawable.my_stock_noselect);
        }
    }

    @Override
    public void finish() {
        // Code 1 tells the launching screen that accounts were deleted; otherwise no result is
        // set.
        if (accountChanged)
            setResult(1);
        super.finish();
    }

    /**
     * Caches a row's child views in the row's tag so recycled rows skip findViewById.
     */
    private static class ItemViewHolder {
        LinearLayout dataRow;
        TextView typeText;
        TextView contentText;
        TextView spaceRow;

        CheckBox checkBox;
        ImageView bindIcon;
    }

    /**
     * Reads accounts and tempAccounts from the activity directly, so notifyDataSetChanged is
     * enough after either one changes.
     */
    class MessageCenterAdapter extends BaseAdapter {

        private Context mContext = null;

        MessageCenterAdapter(Context mContext) {
            this.mContext = mContext;
        }

        @Override
        public int getCount() {
            return accounts.size();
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
        public View getView(int position, View view, ViewGroup parent) {
            ItemViewHolder holder;
            final PickerItem account = accounts.get(position);

            if (view == null) {
                holder = new ItemViewHolder();
                view = LayoutInflater.from(mContext).inflate(
                        R.layout.userinfo_account_edit_list_item_layout, parent,
                        false);
                holder.dataRow = (LinearLayout) view
                        .findViewById(R.id.account_data_row);
                holder.typeText = (TextView) view
                        .findViewById(R.id.account_type_tv);
                holder.contentText = (TextView) view
                        .findViewById(R.id.account_content_tv);
                holder.spaceRow = (TextView) view
                        .findViewById(R.id.account_space_row);
                holder.checkBox = (CheckBox) view
                        .findViewById(R.id.account_check_box);
                holder.bindIcon = (ImageView) view.findViewById(R.id.or_bind);
                view.setTag(holder);
            } else {
                holder = (ItemViewHolder) view.getTag();
            }
            // A record with both label and key empty is drawn as a spacer row instead of a data
            // row.
            if (CommonUtils.isEmptyText(account.getLabel())
                    && CommonUtils.isEmptyText(account.getKey())) {
                holder.spaceRow.setVisibility(View.VISIBLE);
                holder.dataRow.setVisibility(View.GONE);
            } else {
                holder.spaceRow.setVisibility(View.GONE);
                holder.dataRow.setVisibility(View.VISIBLE);
                holder.typeText.setText(account.getLabel());
                holder.contentText.setText(account.getKey());
            }
            // Recycled views keep their old check state, so it is reset and then set only when
            // tempAccounts holds an item with the same key and code.
            holder.checkBox.setChecked(false);

            for (int i = 0; i < tempAccounts.size(); i++) {
                PickerItem acc = tempAccounts.get(i);
                LogUtils2.debug("test", "temp--" + acc.getKey() + "--" + acc.getCode() + "--"
                                + account.getKey() + "--"
                                + account.getCode());
                if (acc.getKey().equals(account.getKey())
                        && acc.getCode().equals(account.getCode())) {
                    holder.checkBox.setChecked(true);
                }
            }

            final ItemViewHolder holder2 = holder;
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // By the time the click arrives the box has already toggled, so isChecked is
                    // the new state. Ticking adds the account and unticking removes it.
                    if (holder2.checkBox.isChecked()) {
                        holder2.checkBox.setChecked(true);
                        tempAccounts.add(account);
                    } else {
                        holder2.checkBox.setChecked(false);
                        tempAccounts.remove(account);
                    }
                    // Select-all is shown as on only when every row is ticked, by comparing
                    // counts; its tag is kept in step so the next select-all tap toggles the right
                    // way.
                    if (tempAccounts.size() == accounts.size()) {
                        allCheckBox
                                .setButtonDrawable(R.drawable.my_stock_select);
                        allCheckBox.setTag("true");
                    } else {
                        allCheckBox
                                .setButtonDrawable(R.drawable.my_stock_noselect);
                        allCheckBox.setTag("false");
                    }
                }
            });
            return view;
        }

    }
}
