/*
 * Connects the conversion screen to the model: each public action sends a model request with an
 * anonymous callback, and every callback checks that the view is still alive before touching it,
 * because replies can arrive after the screen is gone. Between calls it keeps the loaded account
 * list and the selected stock. Selecting a stock uses that list to find and select the matching
 * account, then queries the enable amount for it. release drops the model, the view and all state,
 * so the presenter cannot be used afterwards.
 */
package com.wellebex.trade.other.zhuanguhuishou;

import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.trade.model.CodeSeatInfo;
import com.wellebex.winner.trade.model.PickerItem;

import java.util.List;

/**
 * 转股 Presenter
 *
 */

public class DebtToEquityPresenter {

    private DebtToEquityViewAction view;

    private DebtToEquityModel model;

    /**
     * Filled by loadAccounts and read by resolveAccount; null until the first successful load.
     */
    private List<PickerItem> accounts;

    /**
     * Set by selectStock; enable-amount queries and entrust orders do nothing while it is null.
     */
    private CodeSeatInfo selectedStock;

    public DebtToEquityPresenter(DebtToEquityViewAction view) {
        this.view = view;
        model = new DebtToEquityModel();
    }

    public void loadAccounts() {
        model.loadAccounts(new DebtToEquityModel.QueryAccountCallBack() {
            @Override
            public void onLoadAccountsSuccess(List<PickerItem> accounts) {
                if (view.isAlive()) {
                    DebtToEquityPresenter.this.accounts = accounts;
                    DebtToEquityPresenter.this.view.initAccountView(DebtToEquityPresenter.this.accounts);
                }
            }

            @Override
            public void onError(String message) {
                if (view.isAlive()) {
                    view.showToast(message);
                }
            }
        });
    }

    public void queryCode(String code) {
        model.queryCode(code, new DebtToEquityModel.QueryCodeCallBack() {
            @Override
            public void onQueryCodeSuccess(List<CodeSeatInfo> seatInfos) {
                if (view.isAlive()) {
                    view.showCodeQueryResult(seatInfos);
                }
            }

            @Override
            public void onError(String message) {
                if (view.isAlive()) {
                    view.showToast(message);
                }
            }
        });
    }

    /**
     * Returns silently when no stock is selected or the account is blank, which is what
     * resolveAccount returns when it finds no match.
     */
    public void queryEnableAmount(String account) {
        if (null == selectedStock || CommonUtils.isBlank(account)) {
            return;
        }

        model.queryEnableAmount(selectedStock, account, view.getEntrustProp(), new DebtToEquityModel.QueryEnableAmountCallBack() {
            @Override
            public void onQueryEnableAmountSuccess(String enableAmount) {
                if (view.isAlive()) {
                    view.showEnableAmount(enableAmount);
                }
            }

            @Override
            public void onError(String message) {
                if (view.isAlive()) {
                    // On failure the amount display is reset to a placeholder, so an amount from
                    // an earlier stock is not left showing.
                    view.showEnableAmount("--");
                    view.showToast(message);
                }
            }
        });
    }

    public void entrust(String entrustNum) {
        if (null == selectedStock || CommonUtils.isBlank(entrustNum)) {
            return;
        }
        // Uses the account currently shown in the view, not the one resolved during stock
        // selection.
        model.entrust(selectedStock, view.getCurrentStockAccount(), view.getEntrustProp(), entrustNum, new DebtToEquityModel.EntrustCallback() {
            @Override
            public void onEntrustSuccess(String entrustNum) {
                if (view.isAlive()) {
                    view.showEntrustResultDialog(true, String
                            .format("委托号为：%s", entrustNum));
                }
            }

            @Override
            public void onError(String message) {
                if (view.isAlive()) {
                    view.showEntrustResultDialog(false, message);
                }
            }
        });
    }

    /**
     * A stock is usable only when it has both a seat number and a holder account; it is shown in
     * the view either way, and both getters are trimmed, so they must not return null.
     */
    public void selectStock(CodeSeatInfo stockInfo) {
        this.selectedStock = stockInfo;
        // 判断是否查询到证券
        if (selectedStock.getSeatNo().trim().length() > 0 && selectedStock.getHolderAccount().trim().length() > 0) {
            queryEnableAmount(resolveAccount(selectedStock.getHolderAccount()));
        } else {
            view.showToast("无此代码，或该账号不支持此类股票交易");
        }
        view.showSelectStock(selectedStock);
    }

    /**
     * Returns the value of the first account whose label equals the holder account and moves the
     * picker to it. For example, labels ["X","Y"] with holder "Y" select position 1 and return Y's
     * value. With no list or no match it returns "", and queryEnableAmount then does nothing.
     */
    private String resolveAccount(String holderAccount) {
        if (null != accounts && !accounts.isEmpty()) {
            // 联动账号
            int accountPosition = -1;
            for (int i = 0; i < accounts.size(); i++) {
                PickerItem item = accounts.get(i);
                if (item.getLabel().equals(holderAccount)) {
                    accountPosition = i;
                    break;
                }
            }
            if (accountPosition < 0) {
                view.showToast("未找到对应的股东帐号");
                return "";
            }
            view.showCodeLinkageAccount(accountPosition);
            return accounts.get(accountPosition).getValue();
        }
        return "";
    }

    public List<PickerItem> getAccounts() {
        return accounts;
    }

    public CodeSeatInfo getSelectedStock() {
        return selectedStock;
    }

    public void release() {
        model.release();
        model = null;
        view = null;
        selectedStock = null;
        accounts = null;
    }
}
