/*
 * Holds one trade login session as a string map of login fields, an object cache of query replies
 * and a parsed table of holder accounts. Most getters and setters read or write one fixed key of
 * params, and several generic setters write any key. The trade-kind checks all derive from
 * accountInfo2's type id, 0 when none is set, so each of them is then false. The holder table is
 * filled by setStockAccounts or setOptionAccount and read by the account, seat and rights lookups.
 * Equality rests on the fund account, the login account and the type id only.
 */
package com.wellebex.common.model;

import com.wellebex.common.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A trade login session: the fields of the login request and reply (client_id, fund_account,
 * branch_no, SessionNo, ...), its trade kind (AccountInfo2), the stock-holder accounts from the
 * 407 query and the replies of later queries kept for the session.
 */
public class AccountInfo {

    /**
     * Login fields keyed by their request or reply field name; setParams replaces this map, so a
     * map taken earlier from getParams stops being the live one.
     */
    private HashMap<String, String> params = new HashMap<String, String>();
    /**
     * Replies keyed by fixed names; final, so it is filled in place and never replaced.
     */
    private final HashMap<String, Object> cache = new HashMap<String, Object>();
    private AccountInfo2 accountInfo2;
    /** Row 0 exchange types, row 1 stock accounts, row 2 seat numbers, row 3 main flags. */
    private String[][] stockAccounts;
    /**
     * Neither this nor creditAccount is carried over by copy().
     */
    private AccountInfo linkedAccount;
    private AccountInfo creditAccount;
    private boolean selected;
    /**
     * Starts true; only setActive changes it.
     */
    private boolean loggedIn = true;

    public static String getRiskLevelName(String level) {
        return CommonUtils.getRiskLevelName(level);
    }

    /**
     * p gives null for a missing key, pOr gives "", so getters built on pOr never return null.
     */
    private String p(String key) {
        return params.get(key);
    }

    private String pOr(String key) {
        String v = params.get(key);
        return v == null ? "" : v;
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> map) {
        // Copies the caller's map, so later changes to it do not reach this session; null gives an
        // empty map.
        params = map == null ? new HashMap<String, String>() : new HashMap<String, String>(map);
    }

    public void setParam(String key, String value) {
        params.put(key, value);
    }

    public void setProperty(String key, String value) {
        params.put(key, value);
    }

    public void setUserProperty(String key, String value) {
        params.put(key, value);
    }

    public void saveInfo(String key, String value) {
        params.put(key, value);
    }

    public void putValue(String key, String value) {
        params.put(key, value);
    }

    public HashMap<String, Object> getCache() {
        return cache;
    }

    /**
     * Unchecked cast: a stored value of another type fails with ClassCastException where the
     * caller uses the result, and a missing key gives null.
     */
    @SuppressWarnings("unchecked")
    public <T> T getCacheValue(String key) {
        return (T) cache.get(key);
    }

    public void putCacheValue(String key, Object value) {
        cache.put(key, value);
    }

    /** Extra request options of the account (row 0 keys, row 1 values), cached as "option_table"; null when none. */
    public CharSequence[][] getOptionTable() {
        return getCacheValue("option_table");
    }

    public AccountInfo2 getAccountInfo2() {
        return accountInfo2;
    }

    public void setAccountInfo2(AccountInfo2 accountInfo2) {
        this.accountInfo2 = accountInfo2;
    }

    private int typeId() {
        // 0 when no AccountInfo2 is set, which matches none of the kind checks below.
        return accountInfo2 == null ? 0 : accountInfo2.getTypeId();
    }

    public boolean isStockAccount() {
        return typeId() == 1;
    }

    public boolean isFuturesAccount() {
        return typeId() == 2;
    }

    public boolean isMarginAccount() {
        return typeId() == 3;
    }

    public boolean isOptionAccount() {
        return typeId() == 4;
    }

    public boolean isPboxAccount() {
        return typeId() == 6;
    }

    /** No trade entry of these kinds is configured (TradeLoginConfig builds 1, 2, 3, 4 and 6). */
    public boolean isRepurchaseAccount() {
        return typeId() == 5;
    }

    public boolean isHkAccount() {
        return typeId() == 7;
    }

    /** Each login kind keeps one selected session. */
    public boolean isSingleSelect() {
        return true;
    }

    public boolean isDefault() {
        return accountInfo2 != null && accountInfo2.isDefault();
    }

    /** The kind of account typed at login (input_content). */
    public String getLoginType() {
        return pOr("input_content");
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setActive(boolean active) {
        loggedIn = active;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getClientId() {
        return p("client_id");
    }

    public void setClientId(String v) {
        params.put("client_id", v);
    }

    public String getClientName() {
        return p("client_name");
    }

    public void setClientName(String v) {
        params.put("client_name", v);
    }

    public String getFundAccount() {
        return p("fund_account");
    }

    public void setFundAccount(String v) {
        params.put("fund_account", v);
    }

    /** The account typed at login (account_content). */
    public String getAccount() {
        return p("account_content");
    }

    public void setAccount(String v) {
        params.put("account_content", v);
    }

    public String getPassword() {
        return p("password");
    }

    public void setPassword(String v) {
        params.put("password", v);
    }

    public String getBranchNo() {
        return p("branch_no");
    }

    public void setBranchNo(String v) {
        params.put("branch_no", v);
    }

    public void setTradeBranchNo(String v) {
        params.put("op_branch_no", v);
    }

    public String getOpBranchNo() {
        return p("op_branch_no");
    }

    public String getRiskLevel() {
        return p("corp_risk_level");
    }

    public void setRiskLevel(String v) {
        params.put("corp_risk_level", v);
    }

    public String getRiskLevelName() {
        String name = p("risk_level_name");
        // A stored name wins; otherwise the name is derived from corp_risk_level, which may itself
        // be null.
        return name != null ? name : CommonUtils.getRiskLevelName(getRiskLevel());
    }

    public void setRiskLevelName(String v) {
        params.put("risk_level_name", v);
    }

    public void setRiskStatus(String v) {
        params.put("risk_status", v);
    }

    public String getRiskTestStatus() {
        return p("risk_status");
    }

    public void setRiskValidDate(String v) {
        params.put("corp_end_date", v);
    }

    public void setValidDate(String v) {
        params.put("valid_date", v);
    }

    public void setRiskFlag(String v) {
        params.put("risk_flag", v);
    }

    public String getOrganFlag() {
        return p("organ_flag");
    }

    public void setOrganFlag(String v) {
        params.put("organ_flag", v);
    }

    public String getOrganProp() {
        return p("organ_flag");
    }

    public String getAccountType() {
        return p("account_type");
    }

    public void setAccountType(String v) {
        params.put("account_type", v);
    }

    public String getAccountName() {
        return p("account_name");
    }

    public void setAccountName(String v) {
        params.put("account_name", v);
    }

    public void setAccountTypeName(String v) {
        params.put("account_type_name", v);
    }

    public void setDisplayName(String v) {
        params.put("display_name", v);
    }

    public void setFundAccountLabel(String v) {
        params.put("fund_account_label", v);
    }

    public void setFlag(String v) {
        params.put("flag", v);
    }

    public void setTradeFlag(String v) {
        params.put("trade_flag", v);
    }

    public String getProfFlag() {
        return p("prof_flag");
    }

    public void setProfFlag(String v) {
        params.put("prof_flag", v);
    }

    public String getCashOpenStatus() {
        return p("cash_open_status");
    }

    public void setCashOpenStatus(String v) {
        params.put("cash_open_status", v);
    }

    /** Whether the cash product is signed: CashRegisterChecker's (and the login's) "cash_isreg". */
    public boolean isCashRegistered() {
        // True only when the stored text is exactly "true".
        return "true".equals(p("cash_isreg"));
    }

    public void setCashReg(String v) {
        params.put("cash_reg", v);
    }

    public void setNewWalletOpened(String v) {
        params.put("new_wallet_opened", v);
    }

    public String getReservedInfo() {
        return p("reserved_info");
    }

    public void setReservedInfo(String v) {
        params.put("reserved_info", v);
    }

    public String getSessionNo() {
        return p("SessionNo");
    }

    public void setSessionNo(String v) {
        params.put("SessionNo", v);
    }

    public void setUserCode(String v) {
        params.put("UserCode", v);
    }

    public void setUserParam1(String v) {
        params.put("UserParam1", v);
    }

    public void setUserParam2(String v) {
        params.put("UserParam2", v);
    }

    public void setUserParam3(String v) {
        params.put("UserParam3", v);
    }

    public void setLoginKey(String v) {
        params.put("login_key", v);
    }

    public String getLoginDate() {
        return pOr("init_date");
    }

    public String getLastLoginTime() {
        return p("last_login_time");
    }

    public String getOpStation() {
        return p("op_station");
    }

    public String getClientKind() {
        return p("client_kind");
    }

    public String getOperatorNo() {
        return p("operator_no");
    }

    public void setLastAddr(String v) {
        params.put("last_addr", v);
    }

    public String getAddr() {
        return p("last_addr");
    }

    public void setLastNetAddr(String v) {
        params.put("last_net_addr", v);
    }

    public String getNetworkAddr() {
        return p("last_net_addr");
    }

    public void setLastMacAddr(String v) {
        params.put("last_mac_addr", v);
    }

    public String getMacAddr() {
        return p("last_mac_addr");
    }

    /** A flag kept under "flagType_flagId"; "" when none. */
    public String getFlag(String flagType, String flagId) {
        // getFlag("risk", "5") reads the key "risk_5"; the other-flag methods prefix "other_" so
        // the two families never share a key.
        return pOr(flagType + "_" + flagId);
    }

    public void putFlag(String flagType, String flagId, String value) {
        params.put(flagType + "_" + flagId, value);
    }

    public String getOtherFlag(String flagType, String flagId) {
        return pOr("other_" + flagType + "_" + flagId);
    }

    public void putOtherFlag(String flagType, String flagId, String value) {
        params.put("other_" + flagType + "_" + flagId, value);
    }

    // ---- stock-holder accounts (407 reply) ----

    /**
     * Keeps the rows of a stock-holder query: exchange_type, stock_account, seat_no, main_flag, holder_rights.
     */
    public void setStockAccounts(com.wellebex.armo.sdk.common.busi.trade2.DelistAgreementQuery query) {
        // Stock logins keep the account number from the "stock_account" column.
        keepHolderAccounts(query, "stock_account");
    }

    /** The rows of a holder-account reply (407 or 28511) with its account column, as getStockAccount reads them. */
    private void keepHolderAccounts(com.wellebex.armo.sdk.common.busi.DatasetBizPacket query, String accountColumn) {
        // A null or empty reply leaves the previous table in place rather than clearing it.
        if (query == null || query.getRowCount() <= 0) {
            return;
        }
        int n = query.getRowCount();
        // Five rows by n columns: column i holds reply row i, rows 0 to 3 as described at the
        // field and row 4 the holder_rights letters.
        String[][] rows = new String[5][n];
        for (int i = 0; i < n; i++) {
            // getStringValue reads the row the cursor is on, so the cursor has to move before the
            // reads.
            query.setRowIndex(i);
            rows[0][i] = query.getStringValue("exchange_type");
            rows[1][i] = query.getStringValue(accountColumn);
            rows[2][i] = query.getStringValue("seat_no");
            rows[3][i] = query.getStringValue("main_flag");
            rows[4][i] = query.getStringValue("holder_rights");
        }
        // Replaces the whole table, so whichever of setStockAccounts or setOptionAccount runs last
        // decides what the lookups see.
        stockAccounts = rows;
    }

    /** Null until the 407 query has been stored. */
    public String[][] getStockAccounts() {
        return stockAccounts;
    }

    public String[][] getAccountPairs() {
        return stockAccounts;
    }

    /** The first (or, with mainOnly 1, the main) stock account of an exchange; null when none. */
    public String getStockAccount(String exchangeType, int mainOnly) {
        if (stockAccounts == null) {
            return null;
        }
        String first = null;
        // Example: exchanges ["1","1","2"], accounts ["A","B","C"], main flags ["0","1","1"]. For
        // ("1", 1), A is remembered as first but is not main, then B is main and returned; for
        // ("1", 0), A is returned at once; for ("3", 1) the result is null. When exchange "1" has
        // no main account, mainOnly 1 falls back to A.
        for (int i = 0; i < stockAccounts[0].length; i++) {
            // A null exchangeType matches no row.
            if (exchangeType != null && exchangeType.equals(stockAccounts[0][i])) {
                if (first == null) {
                    first = stockAccounts[1][i];
                }
                if (mainOnly != 1 || "1".equals(stockAccounts[3][i])) {
                    return stockAccounts[1][i];
                }
            }
        }
        return first;
    }

    /** Exchange type to its stock accounts. */
    public Map<String, List<String>> getStockAccountMap() {
        Map<String, List<String>> map = new LinkedHashMap<String, List<String>>();
        if (stockAccounts != null) {
            for (int i = 0; i < stockAccounts[0].length; i++) {
                // Groups accounts in table order; exchanges keep the order they first appear in,
                // and a missing table gives an empty map.
                List<String> list = map.get(stockAccounts[0][i]);
                if (list == null) {
                    list = new ArrayList<String>();
                    map.put(stockAccounts[0][i], list);
                }
                list.add(stockAccounts[1][i]);
            }
        }
        return map;
    }

    /** "exchangeType_stockAccount" to that account's holder_rights letters. */
    public Map<String, String> getStockAccountRights() {
        Map<String, String> map = new LinkedHashMap<String, String>();
        if (stockAccounts != null) {
            for (int i = 0; i < stockAccounts[0].length; i++) {
                String rights = stockAccounts[4][i];
                // A later row with the same exchange and account overwrites the earlier entry;
                // null rights become "".
                map.put(stockAccounts[0][i] + "_" + stockAccounts[1][i], rights == null ? "" : rights);
            }
        }
        return map;
    }

    public String getUserGrade() {
        return pOr("user_grade");
    }

    public String getSecurityLevel() {
        return pOr("security_level");
    }

    /** The risk test is due when no risk level is recorded. */
    public boolean isRiskTestNeeded() {
        // True when the level is missing or stored as "".
        return pOr("corp_risk_level").length() == 0;
    }

    /** UK (USB key) trading authority: the "F" letter in the client's entrust rights. */
    public boolean hasUkAuthority() {
        // The letter may sit anywhere in the rights text.
        return pOr("client_rights").contains("F");
    }

    public boolean isHoldCountEnabled() {
        // Only the exact value "1" enables it.
        return "1".equals(pOr("hold_count_flag"));
    }

    public String getSeatNo(String exchangeType, String stockAccount) {
        if (stockAccounts == null) {
            return "";
        }
        for (int i = 0; i < stockAccounts[0].length; i++) {
            // Both the exchange and the account have to match; no match or a null seat gives "".
            if (stockAccounts[0][i].equals(exchangeType) && stockAccounts[1][i].equals(stockAccount)) {
                return stockAccounts[2][i] == null ? "" : stockAccounts[2][i];
            }
        }
        return "";
    }

    /** The seat of the exchange's main account. */
    public String getMainSeat(String exchangeType, String stockAccount) {
        // With a main account on the exchange its seat is used whatever stockAccount is passed,
        // e.g. B's seat for exchange "1" above; without one the first account of the exchange is
        // used, and only when the exchange has none does the passed account count.
        String main = getStockAccount(exchangeType, 1);
        return getSeatNo(exchangeType, main == null ? stockAccount : main);
    }

    // ---- replies kept for the session ----

    public void setLoginPacket(Object packet) {
        cache.put("login_packet", packet);
    }

    public <T> T getLoginPacket() {
        return getCacheValue("login_packet");
    }

    public void setPinZhongDataset(Object packet) {
        cache.put("pinzhong", packet);
    }

    public <T> T getPinZhongDataset() {
        return getCacheValue("pinzhong");
    }

    public void setDelistAgreement(Object packet) {
        cache.put("delist_agreement", packet);
    }

    public void setCreditSeatInfo(Object packet) {
        cache.put("credit_seat", packet);
    }

    public void setAgreementStatus(Object packet) {
        cache.put("agreement_status", packet);
    }

    public <T> T getAgreementStatus() {
        return getCacheValue("agreement_status");
    }

    public void setFuturesAccount(Object packet) {
        cache.put("futures_account", packet);
    }

    /** An option login's holder accounts (28511 rows) kept as setStockAccounts keeps the 407 rows, read by getStockAccount. */
    public void setOptionAccount(com.wellebex.armo.sdk.common.busi.option.OptionAccountInfo query) {
        // Keeps the whole reply in the cache and also parses its rows with the "option_account"
        // column, replacing any stock table.
        cache.put("option_account", query);
        keepHolderAccounts(query, "option_account");
    }

    public void setExchangeSeat(Object packet) {
        cache.put("exchange_seat", packet);
    }

    public void setClientInfo(Object packet) {
        cache.put("client_info", packet);
    }

    public <T> T getClientData() {
        return getCacheValue("client_info");
    }

    public void setEntrustRequest(Object packet) {
        cache.put("entrust_request", packet);
    }

    public void setPasswordVerify(Object packet) {
        cache.put("password_verify", packet);
    }

    public void setHoldCodes(ArrayList<String> codes) {
        cache.put("hold_codes", codes);
    }

    public ArrayList<String> getHoldingStockCodes() {
        return getCacheValue("hold_codes");
    }

    public void setBankCards(BankCardInfo[] cards) {
        cache.put("bank_cards", cards);
    }

    public void setUnifiedBankCards(BankCardInfo[] cards) {
        cache.put("bank_cards", cards);
    }

    /**
     * Both bank-card setters store under "bank_cards", so the last call wins.
     */
    public BankCardInfo[] getBankCards(int type) {
        return getCacheValue("bank_cards");
    }

    /** The bank names of getBankCards(type), in the same order ({} before the banks are loaded). */
    public String[] getBankNames(int type) {
        BankCardInfo[] cards = getBankCards(type);
        // A missing card list gives an empty array.
        String[] names = new String[cards == null ? 0 : cards.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = cards[i].getBankName();
        }
        return names;
    }

    public AccountInfo getLinkedAccount() {
        return linkedAccount;
    }

    public void setLinkedAccount(AccountInfo account) {
        linkedAccount = account;
    }

    public AccountInfo getCreditAccount() {
        return creditAccount;
    }

    public void setCreditAccount(AccountInfo account) {
        creditAccount = account;
    }

    /** Takes over the login fields of another session. */
    public void updateAccount(AccountInfo other) {
        if (other != null) {
            // Same keys are overwritten by the other session's values, keys only this session has
            // stay, and the cache, holder table and trade kind are left as they were.
            params.putAll(other.params);
        }
    }

    public AccountInfo copy() {
        // New params and cache maps, but the cached values, the AccountInfo2 and the holder table
        // array are the same objects; selected starts false and loggedIn true again.
        AccountInfo c = new AccountInfo();
        c.params = new HashMap<String, String>(params);
        c.cache.putAll(cache);
        c.accountInfo2 = accountInfo2;
        c.stockAccounts = stockAccounts;
        return c;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AccountInfo)) {
            return false;
        }
        AccountInfo other = (AccountInfo) o;
        // Other params are ignored, so two sessions with the same fund account, login account and
        // kind are equal.
        return eq(getFundAccount(), other.getFundAccount()) && eq(getAccount(), other.getAccount())
                && typeId() == other.typeId();
    }

    @Override
    public int hashCode() {
        // Equal sessions share the login account and, when it is null, the type id, so they always
        // hash alike.
        return getAccount() == null ? typeId() : getAccount().hashCode();
    }

    private static boolean eq(String a, String b) {
        // Null-safe equality where two nulls are equal.
        return a == null ? b == null : a.equals(b);
    }
}
