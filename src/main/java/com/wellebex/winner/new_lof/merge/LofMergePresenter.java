/*
 * Connects the merge fragment to LofModel. Each action starts a model request whose callbacks
 * report back only while view.isAlive() holds. The cached account list and the last holdings
 * response support later lookups: setHoldStockSelected reads a row from holdResult, and
 * findAccountId maps a stock's exchange type to an account by its label. Selecting a stock
 * triggers quote lookups, an available-amount query and showStockInfo. The available-amount query
 * and entrust both send the business code "LFM".
 */
package com.wellebex.winner.new_lof.merge;

import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.common.utils.AmountFormatter;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.NumberUtils;
import com.wellebex.winner.new_lof.base.LofModel;
import com.wellebex.winner.trade.biz.query.TradeQueryBusiness;
import com.wellebex.winner.trade.biz.query.view.ColumnTitles;
import com.wellebex.winner.trade.biz.query.view.QueryItem;
import com.wellebex.winner.trade.model.CodeSeatInfo;
import com.wellebex.winner.trade.model.PickerItem;
import com.wellebex.winner.trade.request.TradeBusinessFactory;
import com.wellebex.winner.trade.utils.TradeUtils;

import java.util.ArrayList;
import java.util.List;

public class LofMergePresenter implements LofMergeContract.Presenter {
    /**
     * Last holdings response, or null before the first successful requestHoldList.
     * setHoldStockSelected moves its row cursor.
     */
    private CodeQueryResponse holdResult;
    private LofMergeContract.View view;
    private LofModel model;
    /**
     * Turns a holdings response into list rows and column titles for the view.
     */
    private TradeQueryBusiness queryBusiness = TradeBusinessFactory.newGeneralQuery("");
    /**
     * Created on the first account load and then refilled in place, so initAccountView always
     * receives the same instance.
     */
    private List<PickerItem> accounts;

    public LofMergePresenter(LofModel model, LofMergeContract.View view) {
        this.model = model;
        this.view = view;
        // Registers itself with the view, so the view can reach its presenter as soon as this
        // constructor returns.
        view.setPresenter(this);
    }

    @Override
    public void start() {
        loadAccounts();
        requestHoldList();
    }

    @Override
    public void refresh() {
        requestHoldList();
    }

    public void loadAccounts() {
        model.queryAccounts(new LofModel.QueryAccountCallBack() {
            @Override
            public void onLoadAccountsSuccess(List<PickerItem> pickerItems) {
                if (view.isAlive()) {
                    if (accounts == null) {
                        accounts = new ArrayList<>();
                    } else {
                        accounts.clear();
                    }
                    accounts.addAll(pickerItems);
                    view.initAccountView(accounts);
                }
            }

            @Override
            public void onError(String errorMsg) {
                if (view.isAlive()) {
                    view.showToast(errorMsg);
                }
            }
        });
    }

    @Override
    public void setCurrentAccount(int index) {
        // The size check skips an index past the end, or any pick made before the accounts have
        // loaded.
        if (accounts != null && accounts.size() > index) {
            PickerItem item = accounts.get(index);
            view.showSelectedAccount(index, item);
        }
    }

    public void queryEnable(CodeSeatInfo stock, String accountId) {
        model.querySplitOrMergeEnable(stock, accountId, "LFM", new LofModel.QuerySplitOrMergeEnableCallback() {

            @Override
            public void onQueryEnableSuccess(String accountId, String value) {
                if (view.isAlive()) {
                    // A value that cannot be parsed counts as 0.0 before AmountFormatter formats
                    // it.
                    double enable = NumberUtils.parseDouble(value, 0.0);
                    view.showEnable(AmountFormatter.formatAmount(enable));
                }
            }

            @Override
            public void onError(String errorMsg) {
                if (view.isAlive()) {
                    view.showEnable("--");
                    view.showToast(errorMsg);
                }
            }
        });
    }

    @Override
    public void requestCode(String code, final boolean isConcern) {
        model.queryCodes(code, new LofModel.QueryCodeCallBack() {
            @Override
            public void onQueryCodeSuccess(List<CodeSeatInfo> codeSeatInfos) {
                if (view.isAlive()) {
                    // If isConcern is true, all matches are listed for the user. If it is false,
                    // only exactly one result auto-selects; zero or several results are dropped
                    // silently.
                    if (isConcern) {
                        view.showCodeQueryResult(codeSeatInfos);
                    } else {
                        if (codeSeatInfos != null && codeSeatInfos.size() == 1) {
                            setStockSearchSelected(codeSeatInfos.get(0));
                        }
                    }
                }
            }

            @Override
            public void onError(String errorMsg) {
                if (view.isAlive()) {
                    view.showToast(errorMsg);
                }
            }
        });
    }

    @Override
    public void setStockSearchSelected(CodeSeatInfo stock) {
        if (stock != null) {
            loadQuotes(stock);
            // A stock counts as valid only when its name and exchange type are non-blank after
            // trimming, and only then is the available amount queried. Quotes and showStockInfo
            // run in both cases, so the fragment still records a stock that has no
            // available-amount query.
            if (stock.getStockName().trim().length() > 0 && stock.getExchangeType().trim().length() > 0) {
                queryEnable(stock, findAccountId(stock.getExchangeType()));
            } else {
                String noCodeStr;
                if (TradeUtils.isOpenFund(stock.getCodeInfo().getCodeType())) {
                    noCodeStr = "无此证券代码";
                } else if (CommonUtils.isCategory12288(stock.getCodeInfo().getCodeType())) {
                    noCodeStr = "无此商品代码";
                } else {
                    noCodeStr = "无此代码，或该账号不支持此类股票交易";
                }
                view.showToast(noCodeStr);
            }
            view.showStockInfo(stock);

        }
    }

    @Override
    public void setHoldStockSelected(int index) {
        // Moves the cursor to the tapped row before reading its stock_code, then looks the code up
        // with isConcern false.
        holdResult.setRowIndex(index);
        String code = holdResult.getStringValue("stock_code");
        requestCode(code, false);
    }

    private void loadQuotes(final CodeSeatInfo stockInfo) {
        // Makes two independent requests, and each failure puts "--" only in its own field.
        model.queryFundQuote(stockInfo.getCode(), new LofModel.QueryFundQuoteCallback() {
            @Override
            public void onQueryFundQuoteSuccess(String value) {
                if (view.isAlive()) {
                    view.showYesterdayNav(value);
                }
            }

            @Override
            public void onError(String errorMsg) {
                if (view.isAlive()) {
                    view.showYesterdayNav("--");
                    view.showToast(errorMsg);
                }
            }
        });
        model.queryQuote(stockInfo.getCodeInfo(), new LofModel.QueryQuoteCallback() {
            @Override
            public void onQueryQuoteSuccess(String value) {
                if (view.isAlive()) {
                    view.showNewPrice(value);
                }
            }

            @Override
            public void onError(String errorMsg) {
                if (view.isAlive()) {
                    view.showNewPrice("--");
                    view.showToast(errorMsg);
                }
            }
        });
    }

    private String findAccountId(String account) {
        int position = -1;
        // Linear search for the first account whose label equals the exchange type. On a miss, a
        // toast is shown and an empty id is returned; on a hit, the picker is also switched to
        // that account.
        for (int i = 0; accounts != null && i < accounts.size(); i++) {
            if (accounts.get(i).getLabel().equals(account)) {
                position = i;
                break;
            }
        }
        String accountId = "";
        if (position < 0) {
            view.showToast("未找到对应的股东帐号");
        } else {
            view.showSelectedAccount(position, accounts.get(position));
            accountId = accounts.get(position).getValue();
        }
        return accountId;
    }

    @Override
    public void requestHoldList() {
        model.queryHoldings(new LofModel.QueryHoldCallBack() {
            @Override
            public void onQueryHoldSuccess(CodeQueryResponse response) {
                if (view.isAlive()) {
                    // Stored only while the view is alive, so setHoldStockSelected indexes the
                    // rows the view last displayed.
                    holdResult = response;
                    List<QueryItem> result = queryBusiness.getItems(response);
                    ColumnTitles title = queryBusiness.getTitle();
                    view.showHoldList(title, result);
                }
            }

            @Override
            public void onError(String errorMsg) {
                if (view.isAlive()) {
                    view.showToast(errorMsg);
                }
            }
        });
    }

    @Override
    public void entrust(String code, String holderAccount, String accountId, String count) {
        // The entrust number is formatted into the success message, and the model's error text
        // goes into the failure dialog.
        model.entrust(code, holderAccount, accountId, count, "LFM", new LofModel.LofEntrustCallback() {
            @Override
            public void onEntrustSuccess(String entrustNo) {
                if (view.isAlive()) {
                    view.showEntrustResultDialog(true, String.format("委托号为：%s", entrustNo));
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
}
