/*
 * Turns the selected trading account's account pairs into spinner adapters, lookup lists and
 * display strings, and fills in that account's missing data over the network. The pairs are two
 * parallel rows: row 0 holds exchange types and row 1 holds account numbers. The lookups read
 * these rows by index through getAccountSequences. registerCompletedListener queues listeners and
 * sends queries, and every reply comes back to one static completionHandler. That handler parses
 * the reply by its function id into the selected AccountInfo, then calls and drops the listeners.
 * The static requesting flag and listener list are shared by all callers, so at most one batch of
 * queries is started at a time.
 */
package com.wellebex.winner.trade.utils;


import com.wellebex.common.network.MacsRequests;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.widget.ArrayAdapter;

import com.wellebex.armo.sdk.common.busi.trade.AgreementStatusRequest;
import com.wellebex.armo.sdk.common.busi.trade.PasswordVerifyRequest;
import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;
import com.wellebex.armo.sdk.common.busi.trade2.ClientInfoRequest;
import com.wellebex.armo.sdk.common.busi.trade2.DelistAgreementQuery;
import com.wellebex.armo.sdk.common.busi.contract.ExchangeSeat;
import com.wellebex.armo.sdk.common.busi.fund2.FuturesAccountQuery;
import com.wellebex.armo.sdk.common.busi.option.ClientAssetQuery;
import com.wellebex.armo.sdk.common.busi.option.OptionAccountInfo;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.model.AccountInfo;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.DBUtils;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.winner.trade.R;
import com.wellebex.winner.trade.request.TradeRequests;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Every member is static, so the request flag and listener list below are one shared state for the
 * whole process.
 */
public final class TradeAccountUtils {

    /**
     * Builds one "exchange name-account" entry per pair, in the same order as the pairs. The loop
     * runs backwards but writes to the same index it reads, so the order is unchanged. For the
     * pair ("1", "A1") the entry is getExchangeName("1") + "-A1". Returns null when the pairs are
     * missing or empty, so callers must check for null before setting the adapter.
     */
    public static ArrayAdapter<CharSequence> createAccountAdapter(Context context) {

        CharSequence[][] accountValues = getAccountSequences();
        ArrayAdapter<CharSequence> adapter = null;
        if (accountValues != null && 0 != accountValues[0].length) {
            int actCounts = accountValues[0].length;
            CharSequence[] szBuyAccounts = new CharSequence[actCounts];
            for (int i = actCounts - 1; i >= 0; i--) {
                szBuyAccounts[i] = TradeUtils.getExchangeName(accountValues[0][i]) + "-"
                        + accountValues[1][i];
            }

            adapter = new ArrayAdapter<CharSequence>(context, R.layout.spinner_item_mktbuy, szBuyAccounts);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        }
        return adapter;
    } 
    
    /**
     * Produces the same entries and null cases as createAccountAdapter, but inflates the
     * new_spinner_item_mktbuy row layout.
     */
    public static ArrayAdapter<CharSequence> createNewAccountAdapter(Context context) {

        CharSequence[][] accountValues = getAccountSequences();
        ArrayAdapter<CharSequence> adapter = null;
        if (accountValues != null && 0 != accountValues[0].length) {
            int actCounts = accountValues[0].length;
            CharSequence[] szBuyAccounts = new CharSequence[actCounts];
            for (int i = actCounts - 1; i >= 0; i--) {
                szBuyAccounts[i] = TradeUtils.getExchangeName(accountValues[0][i]) + "-"
                        + accountValues[1][i];
            }

            adapter = new ArrayAdapter<CharSequence>(context, R.layout.new_spinner_item_mktbuy, szBuyAccounts);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        }
        return adapter;
    }
    
    /**
     * 生成交易账号适配器
     * 
     * @param exchangeType
     *            过滤市场确定显示账号
     */
    public static ArrayAdapter<CharSequence> createFilteredAdapter(Context context, String exchangeType) {

        // Keeps only the pairs whose exchange type, as a String, equals exchangeType, in pair
        // order. When pairs exist but none match, the adapter is empty rather than null.
        // exchangeType must not be null, because equals is called on it for every pair.
        CharSequence[][] accountValues = getAccountSequences();
        ArrayAdapter<CharSequence> adapter = null;
        if (accountValues != null && 0 != accountValues[0].length) {
            int actCounts = accountValues[0].length;
            ArrayList<CharSequence> accounts = new ArrayList<CharSequence>();
            for (int i = 0; i <= actCounts - 1; i++) {
                if (exchangeType.equals(String.valueOf(accountValues[0][i]))) {
                    accounts.add(TradeUtils.getExchangeName(accountValues[0][i]) + "-"
                            + accountValues[1][i]);
                }
            }

            adapter = new ArrayAdapter<CharSequence>(context, R.layout.spinner_item_mktbuy, accounts);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        }
        return adapter;
    }

    /**
     * 生成交易账号适配器，指定过滤的市场排前面
     * 
     * @param exchangeType
     *            过滤市场确定显示账号
     */
    public static ArrayAdapter<CharSequence> createSortedAdapter(Context context, String exchangeType) {

        // Puts matching pairs first and all others after them. Each group keeps its original pair
        // order. With pair types ["2", "1", "2"] and exchangeType "2", the order is pair 0, pair
        // 2, pair 1. Nothing is dropped, so the adapter holds as many entries as there are pairs.
        CharSequence[][] accountValues = getAccountSequences();
        ArrayAdapter<CharSequence> adapter = null;
        if (accountValues != null && 0 != accountValues[0].length) {
            int actCounts = accountValues[0].length;
            ArrayList<CharSequence> accounts = new ArrayList<CharSequence>();
            ArrayList<CharSequence> accountsExtra = new ArrayList<CharSequence>();
            for (int i = 0; i < actCounts; i++) {
                if (exchangeType.equals(String.valueOf(accountValues[0][i]))) {
                    accounts.add(TradeUtils.getExchangeName(accountValues[0][i]) + "-"
                            + accountValues[1][i]);
                } else {
                    accountsExtra.add(TradeUtils.getExchangeName(accountValues[0][i]) + "-"
                            + accountValues[1][i]);
                }
            }

            // Appending the non-matching group after the loop is what places the chosen market at
            // the top of the spinner.
            accounts.addAll(accountsExtra);

            adapter = new ArrayAdapter<CharSequence>(context, R.layout.new_spinner_item_mktbuy, accounts);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        }
        return adapter;
    }
    
    
    /**
     * 生成交易账号适配器
     * 
     * @param exchangeType
     *            过滤市场确定显示账号
     */
    public static ArrayAdapter<CharSequence> createFilteredNewAdapter(Context context, String exchangeType) {

        // Applies the same filter as createFilteredAdapter but uses the new_spinner_item_mktbuy
        // layout, and likewise gives an empty adapter when nothing matches.
        CharSequence[][] accountValues = getAccountSequences();
        ArrayAdapter<CharSequence> adapter = null;
        if (accountValues != null && 0 != accountValues[0].length) {
            int actCounts = accountValues[0].length;
            ArrayList<CharSequence> accounts = new ArrayList<CharSequence>();
            for (int i = 0; i < actCounts; i++) {
                if (exchangeType.equals(String.valueOf(accountValues[0][i]))) {
                    accounts.add(TradeUtils.getExchangeName(accountValues[0][i]) + "-"
                            + accountValues[1][i]);
                }
            }

            adapter = new ArrayAdapter<CharSequence>(context, R.layout.new_spinner_item_mktbuy, accounts);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        }
        return adapter;
    }
    
    /**
     * Uses the same ordering as createSortedAdapter, matching pairs first and then the rest, but
     * shows them in the older spinner_item_mktbuy layout.
     */
    public static ArrayAdapter<CharSequence> createSortedSpinnerAdapter(Context context, String exchangeType) {

        CharSequence[][] accountValues = getAccountSequences();
        ArrayAdapter<CharSequence> adapter = null;
        if (accountValues != null && 0 != accountValues[0].length) {
            int actCounts = accountValues[0].length;
            ArrayList<CharSequence> accounts = new ArrayList<CharSequence>();
            ArrayList<CharSequence> accountsExtra = new ArrayList<CharSequence>();
            for (int i = 0; i < actCounts; i++) {
                if (exchangeType.equals(String.valueOf(accountValues[0][i]))) {
                    accounts.add(TradeUtils.getExchangeName(accountValues[0][i]) + "-"
                            + accountValues[1][i]);
                } else {
                    accountsExtra.add(TradeUtils.getExchangeName(accountValues[0][i]) + "-"
                            + accountValues[1][i]);
                }
            }
            
            accounts.addAll(accountsExtra);
            adapter = new ArrayAdapter<CharSequence>(context, R.layout.spinner_item_mktbuy, accounts);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        }
        return adapter;
    }

    /**
     * Any exception on the path to the selected account's pairs, such as a missing login config or
     * no selected account, is logged and turned into a null return. Every caller here checks for
     * that null. Callers index both rows with the length of row 0, so the two rows are read as
     * arrays of equal length.
     */
    public static CharSequence[][] getAccountSequences() {
        CharSequence[][] accountValues = null;
        try {
            accountValues = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getAccountPairs();
        } catch (Exception e) {
            LogUtils2.error("HSEXCEPTION", e.getMessage());
        }
        return accountValues;
    }

    /**
     * 填装交易账号
     */
    public static String formatAccountName(String orderAct) {
        // Finds the first pair whose account equals orderAct and returns "exchange name-account"
        // for it. Empty input, missing pairs and no match all return orderAct unchanged.
        // stripAccountPrefix reverses this.
        if (!CommonUtils.isEmptyText(orderAct)) {
            CharSequence[][] accountValues = getAccountSequences();
            if (accountValues != null && 0 != accountValues[0].length) {
                int actCounts = accountValues[0].length;
                for (int i = 0; i < actCounts; i++) {
                    if (orderAct.equals(accountValues[1][i])) {
                        orderAct = TradeUtils.getExchangeName(accountValues[0][i]) + "-"
                                + accountValues[1][i];
                        break;
                    }
                }
            }
        }
        return orderAct;
    }

    /**
     * 去掉交易账号前的市场名称
     */
    public static String stripAccountPrefix(String orderAct) {

        if (!CommonUtils.isEmptyText(orderAct)) {
            // Cuts the text at the first '-'. For "X-A1" the result is "A1". The check idx > 0
            // leaves text with no '-' or with '-' as its first character unchanged.
            int idx = orderAct.indexOf("-");
            if (idx > 0) {
                orderAct = orderAct.substring(idx + 1);
            }
        }
        return orderAct;
    }

    /**
     * 获取相同市场内的所有交易账号
     * 
     * @param exchangeType
     *            特定市场
     */
    public static ArrayList<String> getAccountValues(String exchangeType) {

        // Returns the accounts of the pairs whose exchange type equals exchangeType, in pair
        // order. An empty exchangeType, missing pairs or no match all give an empty list, never
        // null.
        ArrayList<String> accounts = new ArrayList<String>();
        if (!CommonUtils.isEmptyText(exchangeType)) {
            ArrayList<String> accountsExtra = new ArrayList<String>();
            CharSequence[][] accountValues = getAccountSequences();

            if (accountValues != null && accountValues.length > 0) {
                for (int i = 0; i < accountValues[0].length; i++) {
                    if (exchangeType.equals(String.valueOf(accountValues[0][i]))) {
                        accounts.add(String.valueOf(accountValues[1][i]));
                    } else {
                        accountsExtra.add(String.valueOf(accountValues[1][i]));
                    }
                }

            }
        }

        return accounts;
    }

    /**
     * Gives the same result as getAccountValues: the accounts of the given market in pair order,
     * or an empty list.
     */
    public static ArrayList<String> getMatchingValues(String exchangeType) {
        ArrayList<String> matched = new ArrayList<String>();

        if (!CommonUtils.isEmptyText(exchangeType)) {
            CharSequence[][] values = getAccountSequences();

            if (values != null && values.length > 0) {
                for (int i = 0; i < values[0].length; ++i) {
                    if (exchangeType.equals(String.valueOf(values[0][i]))) {

                        matched.add(String.valueOf(values[1][i]));
                    }
                }
            }
        }

        return matched;
    }

    /**
     * Returns the index of the first pair with this exchange type. That index is valid in both
     * rows. Returns -1 when exchangeType is empty, the pairs are missing or nothing matches.
     */
    public static int indexOfAccount(String exchangeType) {
        int index = -1;
        if (!CommonUtils.isEmptyText(exchangeType)) {
            CharSequence[][] values = getAccountSequences();

            if (values != null && values.length > 0) {
                for (int i = 0; i < values[0].length; ++i) {
                    if (exchangeType.equals(String.valueOf(values[0][i]))) {
                        index = i;
                        break;
                    }
                }
            }
        }

        return index;
    }

    /**
     * True while a query sent with completionHandler is waiting for its reply. While it is set,
     * registerCompletedListener and requestAccountInfo send nothing new. Any reply or errorResult
     * clears it.
     */
    private static boolean requesting = false;
    /**
     * Created on the first registration and set back to null by clearNotifications after every
     * reply, so each listener is called at most once.
     */
    private static ArrayList<ICompletedNotification> notifications;

    /**
     * The listener is queued even while a request is in flight, so the pending reply will call it.
     * If the selected account cannot be read, the error is logged and the method returns with the
     * listener still queued. Stock accounts are queried only while they are null; type id 4 sends
     * two separate business requests for them. A missing client record for type 3 or type 1 sends
     * one more request and returns, so the listeners wait for a reply.
     */
    public static void registerCompletedListener(ICompletedNotification notification) {

        if (null != notification) {
            if (null == notifications) {
                notifications = new ArrayList<ICompletedNotification>();
            }
            notifications.add(notification);
        }

        if (!requesting) {
            int funcType = 1;
            AccountInfo accountInfo = null;
            try {
                accountInfo = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
                // The default of 1 is never used: either this line succeeds or the catch returns.
                funcType = accountInfo.getAccountInfo2().getTypeId();
            } catch (Exception e) {
                LogUtils2.error("HSEXCEPTION", e.getMessage());
                return;
            }

            if (null == accountInfo.getStockAccounts()) {
                requesting = true;
                if (funcType == 4) {
                    OptionAccountInfo optionAccount = new OptionAccountInfo();
                    MacsRequests.sendBusiness(optionAccount, completionHandler);
                    ClientAssetQuery clientAsset = new ClientAssetQuery();
                    MacsRequests.sendBusiness(clientAsset, completionHandler);
                } else {
                    TradeRequests.queryStockAccounts(completionHandler, funcType);
                }
            }
            // This extra query for type 1 is sent whenever the feature is enabled, even when stock
            // accounts and client data are already present.
            if (CommonUtils.isExtraQueryEnabled() && funcType == 1) {
                EntrustRequest frzRequest = new EntrustRequest(272);
                MacsRequests.sendBusiness(frzRequest, completionHandler);
            }
            if (null == accountInfo.getClientData()) {
                requesting = true;
                if (funcType == 3) {
                    TradeRequests.requestClientDetail((Handler) completionHandler);
                    return;
                }
                if (funcType == 1) {
                    TradeRequests.requestClientInfo((Handler) completionHandler);
                    return;
                }
            }
            // Reached when no client request was sent. The listeners are called at once, then the
            // flag is reset and the list dropped. A reply to a query sent above this point will
            // therefore find no listeners left.
            notifyCompleted();
            requesting = false;
            clearNotifications();
        }
    }

    /**
     * Sends only the stock-account query and registers no listener, and does nothing while a
     * request is in flight. It has no try block, so a missing config or selected account throws to
     * the caller.
     */
    public static void requestAccountInfo() {
        if (!requesting) {
            int funcType = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getAccountInfo2().getTypeId();
            requesting = true;
            TradeRequests.queryStockAccounts(completionHandler, funcType);
        }
    }

    /**
     * The single receiver for every query this class sends. The reply's function id, together with
     * the account type read when the reply arrives, chooses which parser runs and which
     * AccountInfo setter stores the result.
     */
    private static HsHandler completionHandler = new HsHandler() {

        @Override
        public void hsHandleMessage(Message msg) {
            // The flag is cleared before any parsing, so a failed reply also allows a new request.
            // Because the first reply clears the listeners, when two queries were sent only the
            // earlier reply reaches them.
            requesting = false;
            INetworkEvent event = (INetworkEvent) msg.obj;
            // A non-zero return code shows the server's error text as a toast. The listeners are
            // then dropped without being called.
            if (event.getReturnCode() != 0) {
                CommonUtils.showToast(event.getErrorInfo());
            } else {
                byte[] bytes = event.getMessageBody();
                if (bytes != null) {
                    int functionId = event.getFunctionId();
                    // The type is read again here rather than kept from the time of sending, so
                    // the branches follow whichever account is selected now.
                    int funcType = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getAccountInfo2().getTypeId();
                    if (functionId == 407) {
                        // Futures accounts (trade type 2) keep the futures account rows; every other
                        // type keeps the stock-holder rows (exchange_type, stock_account, seat_no,
                        // main_flag) that getStockAccounts() returns.
                        AccountInfo selected = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
                        if (funcType == 2) {
                            selected.setFuturesAccount(new FuturesAccountQuery(bytes));
                        } else {
                            DelistAgreementQuery query = new DelistAgreementQuery(bytes);
                            selected.setStockAccounts(query);
                            selected.setDelistAgreement(query);
                        }
                    } else if (functionId == 1500) {
                        FuturesAccountQuery query = new FuturesAccountQuery(bytes);
                        AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().setFuturesAccount(query);
                    } else if (functionId == 13016) {
                        ExchangeSeat query = new ExchangeSeat(bytes);
                        AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().setExchangeSeat(query);
                    } else if (1 == funcType && functionId == 415) {
                        ClientInfoRequest query = new ClientInfoRequest(bytes);
                        AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().setClientInfo(query);
                    } else if (1 == funcType && functionId == 272) {
                        EntrustRequest query = new EntrustRequest(bytes);
                        AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().setEntrustRequest(query);
                    } else if (3 == funcType && functionId == 415) {
                        PasswordVerifyRequest query = new PasswordVerifyRequest(bytes);
                        AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().setPasswordVerify(query);
                    } else if (28511 == functionId) {
                        OptionAccountInfo query = new OptionAccountInfo(bytes);
                        AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().setOptionAccount(query);
                    } else if (602 == functionId) {
                        // rewind puts the cursor before the first row so the while loop visits
                        // every row. Only rows whose main flag is "1" count. Asset property "0"
                        // sets fund_account_comm, "B" sets fund_account_opt, and any other value
                        // is ignored. When several main rows share a property, the last one wins.
                        ClientAssetQuery query = new ClientAssetQuery(bytes);
                        query.rewind();
                        while (query.moveToNext()) {
                            if (query.getMainFlag().equals("1")) {
                                String name = query.getAssetProp();
                                if (name.equals("0")) {
                                    getAccountInfo().setProperty("fund_account_comm", query.getFundAccount());
                                } else if (name.equals("B")) {
                                    getAccountInfo().setProperty("fund_account_opt", query.getFundAccount());
                                }
                            }
                        }
                    }
                    // Runs for any non-empty body, including function ids that no branch above
                    // matched.
                    notifyCompleted();
                }
            }

            // Runs on every path through this method, whether the reply succeeded, failed or had
            // no body.
            clearNotifications();
        }

        @Override
        public void errorResult() {
            // A transport failure resets the flag and drops the listeners without calling them.
            requesting = false;

            clearNotifications();
        }

    };

    /**
     * The history is a list joined with '|'. The method first tries "|entry", then "entry|", then
     * the bare entry, and the first form found is removed everywhere it occurs. Removing "B" from
     * "A|B|C" gives "A|C", and removing "A" from "A|B" gives "B". An empty or null list is
     * returned unchanged.
     */
    private static String removeAccountEntry(String fullString, String entry) {

        String temp = fullString;

        if (!CommonUtils.isEmptyText(temp)) {
            if (temp.contains("|" + entry)) {
                temp = temp.replace("|" + entry, "");
            } else if (temp.contains(entry + "|")) {
                temp = temp.replace(entry + "|", "");
            } else if (temp.contains(entry)) {
                temp = temp.replace(entry, "");
            }
        }

        return temp;
    }

    /**
     * Adding puts the account at the front after removing any earlier copy, so the newest account
     * comes first. For the list "B|C", adding "C" gives "C|B". Removing an account whose removal
     * leaves nothing deletes the key. Otherwise the key is deleted and the shorter list is written
     * back. Each change runs inside a begin, setTransactionSuccessful, end sequence on dbUtils'
     * database.
     */
    public static void updateAccountHistory(final DBUtils dbUtils, final String account, final boolean add) {

        String currentList = dbUtils.getValue("account_his_list");
        SQLiteDatabase db = dbUtils.getDatabase();

        if (add) {
            // With no stored list yet, the key is created with putValue holding the single
            // account. update is used only once a row already exists.
            if (currentList == null) {
                db.beginTransaction();
                dbUtils.putValue("account_his_list", account, null);
                db.setTransactionSuccessful();
                db.endTransaction();
            } else {
                String temp = account + "|" + removeAccountEntry(currentList, account);
                db.beginTransaction();
                dbUtils.update("account_his_list", temp, null);
                db.setTransactionSuccessful();
                db.endTransaction();
            }
        } else {
            String del = removeAccountEntry(currentList, account);
            if (CommonUtils.isEmptyText(del)) {
                db.beginTransaction();
                dbUtils.delete("account_his_list");
                db.setTransactionSuccessful();
                db.endTransaction();
            } else {
                db.beginTransaction();
                dbUtils.delete("account_his_list");
                dbUtils.update("account_his_list", del, null);
                db.setTransactionSuccessful();
                db.endTransaction();
            }
        }

    }

    private static void notifyCompleted() {
        if (notifications != null && notifications.size() > 0) {
            // The loop runs over a copy, so a listener that registers another listener inside
            // onCompleted does not change the list being iterated.
            List<ICompletedNotification> temps = (List<ICompletedNotification>) notifications.clone();
            for (ICompletedNotification n : temps) {
                n.onCompleted();
            }
        }
    }

    /**
     * Setting the list to null makes the next registration start a new list.
     */
    private static void clearNotifications() {
        if (null != notifications) {
            notifications.clear();
            notifications = null;
        }
    }

    /**
     * Has no null guard: if no account is selected, the chained calls throw. isFirstAccountType
     * behaves the same way.
     */
    public static boolean isThirdAccountType() {
        return AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getAccountInfo2().getTypeId() == 3;
    }

    public static boolean isFirstAccountType() {
        return AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getAccountInfo2().getTypeId() == 1;
    }

    /**
     * 得到帐户信息
     * 
     * @return AccountInfo 帐户信息
     */
    private static AccountInfo getAccountInfo() {
        // Returns null unless every link checked by isConfigReady is present.
        AccountInfo accountInfo = null;
        if (isConfigReady()) {
            accountInfo = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
        }
        return accountInfo;
    }

    /**
     * 判断法人信息是否有效
     *
     * @return boolean false while the login's corp_valid_flag reads 1 (expired), 2 (not assessed)
     * or 4, when the callers remind of the risk assessment; true when it holds (0)
     */
    public static boolean isCorpValid() {
        // A missing account or params map counts as valid, so an invalid result needs a flag value
        // that is actually stored.
        AccountInfo accountInfo = getAccountInfo();
        return accountInfo == null || accountInfo.getParams() == null || !("1".equals(accountInfo.getParams().get("corp_valid_flag"))
                || "2".equals(accountInfo.getParams().get("corp_valid_flag")) || "4".equals(accountInfo.getParams().get("corp_valid_flag")));
    }

    /**
     * Checks each link of the chain in turn, so getAccountInfo and the flag helpers never
     * dereference a null config.
     */
    private static boolean isConfigReady() {
        return AppConfigManager.getInstance() != null && AppConfigManager.getInstance().getTradeLoginConfig() != null
                && AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount() != null;
    }

    /**
     * Adds the params map to the isConfigReady checks. getCorpInfoMap uses it so that it can
     * return that map.
     */
    private static boolean isInfoMapReady() {
        return AppConfigManager.getInstance() != null && AppConfigManager.getInstance().getTradeLoginConfig() != null
                && AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount() != null
                && AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getParams() != null;
    }
    
    /**
     * Both "Y" and "I" count as set, while setFlag writes only "Y". If the config is not ready,
     * the result is false.
     */
    public static boolean isFlagSet(String flagType, String flagId) {
        if (isConfigReady()) {
            String val = getAccountInfo().getFlag(flagType, flagId);
            if ("Y".equals(val) || "I".equals(val)) {
                return true;
            } 
        }
        
        return false;
    }
    
    /**
     * Works like isFlagSet, but reads the separate map behind getOtherFlag.
     */
    public static boolean isOtherFlagSet(String flagType, String flagId) {
        if (isConfigReady()) {
            String val = getAccountInfo().getOtherFlag(flagType, flagId);
            if ("Y".equals(val) || "I".equals(val)) {
                return true;
            } 
        }
        
        return false;
    }
    
    /**
     * Does nothing when the config is not ready, so the flag is simply not recorded.
     */
    public static void setFlag(String flagType, String flagId) {
        if (isConfigReady()) {
            getAccountInfo().putFlag(flagType, flagId, "Y");
        }
    }
    
    /**
     * Writes "Y" into the other-flag map, which isOtherFlagSet reads. Like setFlag, it does
     * nothing when the config is not ready.
     */
    public static void setFlagOther(String flagType, String flagId) {
        if (isConfigReady()) {
            getAccountInfo().putOtherFlag(flagType, flagId, "Y");
        }
    }
        
    /**
     * Returns the selected account's params map, or null when the account or its params are
     * missing.
     */
    public static Map<String, String> getCorpInfoMap() {
        Map<String, String> corpinfoMap = null;
        if (isInfoMapReady()) {
            corpinfoMap = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getParams();
        }
        return corpinfoMap;
    }
      
    /**
     * 生成Key值
     */
    public static String buildAccountKey(String exchangeType, String funCode) {
        // A non-empty funCode is first passed through formatTimeString. Both parts present give
        // "exchangeType/code", only one part gives that part alone, and neither gives "". If
        // formatting yields empty text, the key falls back to exchangeType alone.
        String keyValue = "";
        if (CommonUtils.isEmptyText(funCode)) {
            funCode = "";
        } else {
            funCode = CommonUtils.formatTimeString(funCode);
        }
        
        if (!CommonUtils.isEmptyText(exchangeType) && !CommonUtils.isEmptyText(funCode)) {
            keyValue = exchangeType + "/" + funCode;
        } else if (CommonUtils.isEmptyText(exchangeType)) {
            if (!CommonUtils.isEmptyText(funCode)) {
                keyValue = funCode;
            }
        } else {
            keyValue = exchangeType;
        }
        
        return keyValue;
    }

    /**
     * Called once after a reply has been stored in the selected account, or right away from
     * registerCompletedListener when nothing needed fetching.
     */
    public static interface ICompletedNotification {
        void onCompleted();
    }

    /** The login time of a reply: date yyyyMMdd and time HHmmss as "yyyy-MM-dd HH:mm:ss". */
    public static String formatLoginDate(String date, String time) {
        // A null date, or one that is not exactly 8 characters, is returned as it is. The time is
        // trimmed and left-padded with zeros to 6 digits, so "93005" becomes "09:30:05". A null or
        // empty time, or one longer than 6 digits, gives the date part alone.
        if (date == null || date.length() != 8) {
            return date;
        }
        String t = time == null ? "" : time.trim();
        while (t.length() > 0 && t.length() < 6) {
            t = "0" + t;
        }
        String day = date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6, 8);
        return t.length() == 6 ? day + " " + t.substring(0, 2) + ":" + t.substring(2, 4) + ":" + t.substring(4, 6) : day;
    }

    /** True while an order's agreement-state query (262/264) is outstanding. */
    private static boolean stateQuerying = false;

    /** Marks the agreement-state query answered (called on its 262/264 reply, success or not). */
    public static void resetStateQuery() {
        stateQuerying = false;
    }

    /**
     * Whether agreement signing goes through the BatchInfoRequest package (param
     * "trade_sign_package" = true) instead of the dedicated DelistSignRequest/RiskSignRequest.
     */
    public static boolean useSignPackage() {
        return AppConfigManager.getInstance().getParamConfig().getBoolean("trade_sign_package");
    }
}
