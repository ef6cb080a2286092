/*
 * Builds the list of trade login entry types (AccountInfo2) from the requirement and param
 * configs, and keeps the logged-in accounts with one selected account. rebuildTradeEntries makes
 * one entry per enabled trade kind, with type ids 1 to 4. Each gets a name, safety, entrust way
 * and login inputs, then a way matrix, and a PBOX entry (type 6) may be added at the end. A
 * function-202 reply on responseHandler turns branch rows into a new matrix and applies it to the
 * existing entries. The account methods keep the selected account at the front of the list and
 * keep the per-account selected flags in step with it.
 */
package com.wellebex.common.config;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.wellebex.armo.sdk.common.busi.macs.BranchQuery;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.model.AccountInfo;
import com.wellebex.common.model.AccountInfo2;
import com.wellebex.common.network.MacsNetManager;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TradeLoginConfig {

    public static String pendingKey = null;
    /**
     * Set to true once a securities, margin, option or PBOX entry is not centre trade; the futures
     * entry never changes it, and nothing in this class sets it back to false.
     */
    private boolean hasNonCenterTrade;
    /**
     * The default name and id form the one-column matrix that every centre-trade entry gets.
     */
    public static int defaultTradeId = 1001;
    public static String defaultTradeName = "集中交易";

    public static boolean debugEnabled = false;

    private ParamConfig paramConfig;

    private List<AccountInfo> accountList;
    private List<AccountInfo2> tradeEntries;
    private AccountInfo selectedAccount;
    /**
     * Three rows by N columns: row 0 holds names, row 1 ids, and row 2 the optional third parts.
     * It stays null until a 202 reply arrives.
     */
    private String[][] tradeWayMatrix;


    public TradeLoginConfig(ParamConfig config) {
        paramConfig = config;
        accountList = new ArrayList<AccountInfo>();
        tradeEntries = new ArrayList<AccountInfo2>();
    }

    public List<AccountInfo2> getTradeEntries() {
        return tradeEntries;
    }

    /**
     * Removes only the first default entry, if there is one.
     */
    public void removeDefaultEntry() {
        int position = -1;

        for (int i = 0; i < tradeEntries.size(); i++) {
            AccountInfo2 info = tradeEntries.get(i);
            if (info.isDefault()) {
                position = i;
                break;
            }
        }

        if (position != -1)
            tradeEntries.remove(position);
    }

    public AccountInfo2 findEntryById(int id) {
        if (tradeEntries != null && tradeEntries.size() > 0) {
            for (int i = 0, count = tradeEntries.size(); i < count; i++) {
                AccountInfo2 info = tradeEntries.get(i);
                if (info.getTypeId() == id)
                    return info;
            }
        }

        return null;
    }

    /**
     * Returns null, not an empty list, for null or blank input. For example,
     * "acct:Account:1,pwd:Pass" gives two items, the second with a null third field; pieces with
     * one part or more than three parts are dropped.
     */
    private ArrayList<AccountInfo2.InputItem> parseEntryList(String value) {
        if (value == null)
            return null;

        value = value.trim();
        if (value.length() == 0)
            return null;

        String[] items = value.split(",");
        ArrayList<AccountInfo2.InputItem> result = new ArrayList<AccountInfo2.InputItem>();
        AccountInfo2.InputItem info = null;
        for (int i = 0; i < items.length; i++) {
            String[] map = items[i].split(":");
            if (map.length == 3)
                info = new AccountInfo2.InputItem(map[0], map[1], map[2]);
            else if (map.length == 2)
                info = new AccountInfo2.InputItem(map[0], map[1], null);

            if (info != null) {
                result.add(info);
                info = null;
            }
        }

        return result;
    }

    /**
     * Builds a String[3][n] matrix from n comma-separated entries. For example, "A:1001,B:2002:x"
     * gives rows [A,B], [1001,2002] and [null,x].
     */
    private String[][] parseWayMatrix(String value) {
        if (value == null)
            return null;

        String[] entries = value.split(",");
        String[][] result = (String[][]) Array.newInstance(String.class, 3, entries.length);
        String[] kv = null;
        int colunm = 0;
        for (String entry : entries) {
            kv = entry.split(":");
            result[0][colunm] = kv[0];
            result[1][colunm] = kv[1];
            if (kv.length > 2)
                result[2][colunm] = kv[2];
            colunm++;
        }

        return result;
    }

    private void applyWayMatrix() {
        for (int i = 0; i < tradeEntries.size(); i++) {
            AccountInfo2 entry = tradeEntries.get(i);

            // Entries that are not centre trade keep their old matrix until a branch matrix
            // exists; centre-trade entries always get the default single column.
            if (!entry.isCenterTrade()) {
                if (tradeWayMatrix != null)
                    entry.setWayMatrix(tradeWayMatrix);
            } else
                entry.setWayMatrix(parseWayMatrix(defaultTradeName + ":" + defaultTradeId));
        }
    }

    public void rebuildTradeEntries() {
        // Assigns a new list rather than clearing the old one, so a list returned earlier by
        // getTradeEntries keeps the previous entries.
        tradeEntries = new ArrayList<AccountInfo2>();
        AccountInfo2 entry = null;

        if (AppConfigManager.getInstance().getRequirementConfig().hasSecuTrade()) {
            entry = new AccountInfo2();
            String entrustWay = paramConfig.getString("entrust_way_secu");
            String safety = paramConfig.getString("trade_secu_safety");
            boolean centerTrade = paramConfig.getBoolean("trade_secu_centertrade");
            entry.setCenterTrade(centerTrade);

            // 记录是否存在非集中交易
            if (centerTrade || hasNonCenterTrade) {

            } else {
                hasNonCenterTrade = true;
            }

            String entryList = paramConfig.getString("trade_secu_logininput");
            entry.setName("普通交易");
            entry.setSafety(safety);
            if (entrustWay != null)
                entry.setEntrustWay(entrustWay);
            entry.setLoginInputs(parseEntryList(entryList));
            entry.setTypeId(1);
            tradeEntries.add(entry);
        }

        if (AppConfigManager.getInstance().getRequirementConfig().hasFutsTrade()) {
            entry = new AccountInfo2();
            String entrustWay = paramConfig.getString("entrust_way_futs");
            String safety = paramConfig.getString("trade_futs_safety");
            boolean centerTrade = paramConfig.getBoolean("trade_futs_centertrade");
            entry.setCenterTrade(centerTrade);

            String entryList = paramConfig.getString("trade_futs_logininput");
            entry.setName("期货");
            entry.setSafety(safety);
            if (entrustWay != null)
                entry.setEntrustWay(entrustWay);
            entry.setLoginInputs(parseEntryList(entryList));
            entry.setTypeId(2);
            tradeEntries.add(entry);
        }

        // Margin and option entries depend on feature keys in the requirement map, not on
        // dedicated requirement checks.
        HashMap<String, String> features = AppConfigManager.getInstance().getRequirementConfig().getRequirementMap();
        if (features != null && features.containsKey("1-21-9")) {
            entry = new AccountInfo2();
            String entrustWay = paramConfig.getString("entrust_way_margin");
            String safety = paramConfig.getString("trade_margin_safety");
            boolean centerTrade = paramConfig.getBoolean("trade_margin_centertrade");
            entry.setCenterTrade(centerTrade);

            if (centerTrade || hasNonCenterTrade) {

            } else {
                hasNonCenterTrade = true;
            }
            String entryList = paramConfig.getString("trade_margin_logininput");
            entry.setName("融资融券");
            entry.setSafety(safety);
            if (entrustWay != null)
                entry.setEntrustWay(entrustWay);
            entry.setLoginInputs(parseEntryList(entryList));
            entry.setTypeId(3);
            tradeEntries.add(entry);
        }

        if (features != null && features.containsKey("1-21-24")) {
            entry = new AccountInfo2();
            // The option entry reuses the securities entrust way, centre-trade flag and login
            // inputs; only its safety key is its own.
            String entrustWay = paramConfig.getString("entrust_way_secu");
            String safety = paramConfig.getString("trade_option_safety");
            boolean centerTrade = paramConfig.getBoolean("trade_secu_centertrade");
            entry.setCenterTrade(centerTrade);

            if (centerTrade || hasNonCenterTrade) {

            } else {
                hasNonCenterTrade = true;
            }
            String entryList = paramConfig.getString("trade_secu_logininput");
            entry.setName("股票期权");
            entry.setSafety(safety);
            if (entrustWay != null)
                entry.setEntrustWay(entrustWay);
            entry.setLoginInputs(parseEntryList(entryList));
            entry.setTypeId(4);
            tradeEntries.add(entry);
        }

        // The matrix is applied before the PBOX entry is added, because addPboxEntry sets that
        // entry's matrix itself.
        applyWayMatrix();

        addPboxEntry();
    }

    public void addPboxEntry() {
        String server = AppConfigManager.getInstance().getParamConfig().getString("pbox_server_list");
        String paramlimit = AppConfigManager.getInstance().getWinnerDataManager().getCache().getString("pbox_user_param_limit", "");
        // Needs both the pbox_server_list param and a cached pbox_user_param_limit; if either is
        // empty, no PBOX entry is added.
        if (TextUtils.isEmpty(server) || TextUtils.isEmpty(paramlimit)) {
            return;
        }
        AccountInfo2 entry = new AccountInfo2();
        String entrustWay = paramConfig.getString("entrust_way_pbox");
        String safety = paramConfig.getString("trade_secu_safety");
        boolean centerTrade = paramConfig.getBoolean("trade_secu_centertrade");
        entry.setCenterTrade(centerTrade);
        if (centerTrade || hasNonCenterTrade) {

        } else {
            hasNonCenterTrade = true;
        }

        entry.setName("PBOX交易");
        entry.setSafety(safety);
        if (entrustWay != null)
            entry.setEntrustWay(entrustWay);
        ArrayList<AccountInfo2.InputItem> entryList = new ArrayList<AccountInfo2.InputItem>();
        entry.setTypeId(6);

        String[] strs = server.split(",");
        for (String ser : strs) {
            String[] item = ser.split(":");
            // A server "k1:Name" becomes an input labelled Name with key k1. It is kept only when
            // the limit string contains k1 as a substring.
            if (paramlimit.contains(item[0])) {
                AccountInfo2.InputItem ac = new AccountInfo2.InputItem(item[1], "1", "0");
                ac.setKey(item[0]);
                entryList.add(ac);

            }
        }
        entry.setLoginInputs(entryList);
        if (!entry.isCenterTrade()) {
            if (tradeWayMatrix != null)
                entry.setWayMatrix(tradeWayMatrix);
        } else
            entry.setWayMatrix(parseWayMatrix(defaultTradeName + ":" + defaultTradeId));
        // Removes the first default entry, then appends PBOX at the end of the list.
        for (AccountInfo2 tmp : tradeEntries) {
            if (tmp.isDefault()) {
                tradeEntries.remove(tmp);
                break;
            }
        }
        tradeEntries.add(entry);

    }

    public AccountInfo getSelectedAccount() {
        return selectedAccount;
    }

    /**
     * Only single-select accounts are changed, and only when the given account is single-select
     * too. The one identical to it, by reference, is marked selected and the others are unmarked.
     */
    private void markSelectedAccount(AccountInfo account) {
        if (accountList != null && account != null) {
            for (AccountInfo info : accountList) {
                if (info.isSingleSelect() && account.isSingleSelect()) {
                    if (account == info)
                        info.setSelected(true);
                    else
                        info.setSelected(false);
                }
            }
        }
    }

    /**
     * A listed account moves to index 0. A null account clears the selection, and the flag sync
     * then does nothing.
     */
    public void selectAccount(AccountInfo account) {
        if (account != null && accountList.contains(account)) {
            if (accountList.indexOf(account) != 0) {
                accountList.remove(account);
                accountList.add(0, account);
            }
        }

        selectedAccount = account;
        markSelectedAccount(account);
    }

    public AccountInfo getDefaultAccount() {
        for (int i = 0; i < accountList.size(); i++) {
            if (accountList.get(i).isDefault())
                return accountList.get(i);
        }

        return null;
    }

    public List<AccountInfo> getAccountList() {
        return accountList;
    }

    /**
     * A new account is inserted at the front. A matching existing account is replaced by the new
     * one (which carries the new login's session) only when current is true, and then selected.
     */
    public void addAccount(AccountInfo account, boolean current) {
        if (accountList != null && account != null) {
            int idx = findAccountIndex(account);
            if (idx == -1) {
                accountList.add(0, account);
                if (current)
                    selectAccount(account);
            } else {
                if (current) {
                    accountList.set(idx, account);
                    selectAccount(account);
                }
            }

            // Syncs the flags again for whatever is selected now, even when nothing in the list
            // changed.
            markSelectedAccount(selectedAccount);
        }
    }

    private int findAccountIndex(AccountInfo account) {
        if ((accountList == null) || (account == null))
            return -1;

        // An account matches when its account number or its client id is equal, and its entry type
        // id and login type are both the same.
        for (int i = 0; i < accountList.size(); i++) {
            AccountInfo existing = accountList.get(i);
            if ((existing.getAccount().equals(account.getAccount()) || existing.getClientId().equals(
                    account.getClientId()))
                    && existing.getAccountInfo2().getTypeId() == account.getAccountInfo2().getTypeId()
                    && (existing.getLoginType().equals(account.getLoginType()))) {
                return i;
            }
        }
        return -1;
    }

    public synchronized Boolean hasSelectedAccount() {
        if (selectedAccount == null)
            return false;
        else
            return true;
    }

    public void removeSelectedAccount() {
        if (accountList != null) {
            accountList.remove(selectedAccount);
            selectedAccount = null;
            // After removal, the last account in the list becomes selected, not the first. An
            // empty list resets the trade connection.
            if (accountList.size() != 0) {
                selectedAccount = accountList.get(accountList.size() - 1);
            } else {
                MacsNetManager.resetTradeConnection();
            }
        }

    }

    public void clearAccounts() {
        // When the list is already empty, selectedAccount is left as it is.
        if (accountList != null && accountList.size() > 0) {
            accountList.clear();
            selectedAccount = null;
        }
    }

    public void activateSelected() {
        if (accountList != null && selectedAccount != null) {
            selectedAccount.setActive(true);
        }

    }

    public boolean hasEnabledEntry() {
        boolean enabled = false;
        for (int i = 0; i < tradeEntries.size(); i++) {
            AccountInfo2 entry = tradeEntries.get(i);
            if (entry.isEnabled()) {
                enabled = true;
                break;
            }
        }

        return enabled;
    }


    public Handler responseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            INetworkEvent event = (INetworkEvent) msg.obj;
            // Only replies with return code 0 are handled.
            if (event.getReturnCode() == 0) {
                int fuctionId = event.getFunctionId();
                byte[] data = event.getMessageBody();

                if (fuctionId == 202) {
                    BranchQuery bQuery = new BranchQuery(data);
                    if (bQuery != null && bQuery.getRawDataset() != null) {
                        String wayCol = "";
                        // Joins the rows as "name:branchId". For example, rows (A,1) and (B,2)
                        // give "A:1,B:2", which becomes the new matrix and is applied to the
                        // current entries. An empty result keeps the old matrix.
                        for (int i = 0; i < bQuery.getRowCount(); i++) {
                            if (i > 0)
                                wayCol += ",";
                            bQuery.setRowIndex(i);
                            wayCol += (bQuery.getName() + ":" + bQuery.getBranchId());
                        }

                        if (wayCol.trim().length() > 0) {
                            tradeWayMatrix = parseWayMatrix(wayCol);
                            applyWayMatrix();
                        }
                    }
                }
            }
        }
    };

}
