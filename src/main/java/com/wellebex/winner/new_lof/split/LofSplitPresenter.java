/*
 * Runs the LOF split page. It loads accounts and holdings on start, resolves a typed or tapped
 * fund code to a CodeSeatInfo, fetches quotes and the splittable amount for the matching account,
 * and submits split entrusts. All of this goes through LofModel callbacks, with "LFP" passed as
 * the business type. Every callback checks view.isAlive() before touching the view. accountList
 * and holdResult are filled by asynchronous loads and are later read by setCurrentAccount,
 * findAccountId and setHoldStockSelected.
 */
package com.wellebex.winner.new_lof.split;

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

public class LofSplitPresenter implements LofSplitContract.Presenter {
    private LofSplitContract.View view;
    private LofModel model;
    private List<PickerItem> accountList;
    private CodeQueryResponse holdResult;
    /**
     * Turns the holdings response into the list rows and column titles.
     */
    private TradeQueryBusiness queryBusiness = TradeBusinessFactory.newGeneralQuery("");

    public LofSplitPresenter(LofModel model, LofSplitContract.View view) {
        this.model = model;
        this.view = view;
        // Registering with the view here is what gives the fragment its mPresenter.
        this.view.setPresenter(this);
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
            public void onLoadAccountsSuccess(List<PickerItem> result) {
                if (view.isAlive()) {
                    // The same list instance is cleared and refilled, so the view keeps working
                    // with one reference.
                    if (accountList == null) {
                        accountList = new ArrayList<>();
                    } else {
                        accountList.clear();
                    }
                    accountList.addAll(result);
                    view.initAccountView(accountList);
                }
            }

            @Override
            public void onError(String msg) {
                if (view.isAlive()) {
                    view.showToast(msg);
                }
            }
        });
    }

    @Override
    public void setCurrentAccount(int position) {
        // An index at or beyond the list size, or a call before accounts load, is ignored.
        if (accountList != null) {
            if (accountList.size() > position) {
                PickerItem item = accountList.get(position);
                view.showSelectedAccount(position, item);
            }
        }
    }

    public void queryEnable(CodeSeatInfo code, String accountId) {
        model.querySplitOrMergeEnable(code, accountId, "LFP", new LofModel.QuerySplitOrMergeEnableCallback() {
            @Override
            public void onQueryEnableSuccess(String number, String value) {
                if (view.isAlive()) {
                    // A null or unparsable number becomes 0.0 and is shown formatted; the error
                    // path shows "--" instead.
                    double enable = NumberUtils.parseDouble(number, 0.0);
                    view.showEnable(AmountFormatter.format(enable));
                }
            }

            @Override
            public void onError(String msg) {
                if (view.isAlive()) {
                    view.showEnable("--");
                    view.showToast(msg);
                }
            }
        });
    }

    @Override
    public void requestCode(String codeOrName, boolean isShowDialog) {
        model.queryCodes(codeOrName, new LofModel.QueryCodeCallBack() {
            @Override
            public void onQueryCodeSuccess(List<CodeSeatInfo> result) {
                if (view.isAlive()) {
                    // With true, every match goes to the search dropdown. With false, selection
                    // happens only for exactly one match; zero or two results change nothing.
                    if (isShowDialog) {
                        view.showCodeQueryResult(result);
                    } else {
                        if (result != null && result.size() == 1)
                            setStockSearchSelected(result.get(0));
                    }
                }
            }

            @Override
            public void onError(String msg) {
                if (view.isAlive()) {
                    view.showToast(msg);
                }
            }
        });
    }

    @Override
    public void setStockSearchSelected(CodeSeatInfo item) {
        // Quotes load even when the stock has no seat or holder account.
        loadQuotes(item);
        // Both the seat number and the holder account must be non-blank before the splittable
        // amount is queried. Otherwise the toast text depends on the code type.
        if (item.getSeatNo().trim().length() > 0 && item.getHolderAccount().trim().length() > 0) {
            String accountId = findAccountId(item.getHolderAccount());
            queryEnable(item,accountId);
        } else {
            String message = TradeUtils.isOpenFund(item.getCodeInfo().getCodeType()) ?
                    "无此证券代码" :
                    CommonUtils.isCategory12288(item.getCodeInfo().getCodeType())? "无此商品代码" :
                            "无此代码，或该账号不支持此类股票交易";
            view.showToast(message);
        }
        // Runs in every case, so the fragment's mStock is set even when no account matched.
        view.showStockInfo(item);
    }

    @Override
    public void setHoldStockSelected(int position) {
        // Moves the response's row cursor to the tapped list position before reading stock_code
        // from that row.
        holdResult.setRowIndex(position);
        String code = holdResult.getStringValue("stock_code");
        requestCode(code, false);
    }

    private void loadQuotes(CodeSeatInfo item) {
        model.queryFundQuote(item.getCode(), new LofModel.QueryFundQuoteCallback() {
            @Override
            public void onQueryFundQuoteSuccess(String navLprice) {
                if (view.isAlive()) {
                    view.showYesterdayNav(navLprice);
                }
            }

            @Override
            public void onError(String msg) {
                if (view.isAlive()) {
                    view.showYesterdayNav("--");
                    view.showToast(msg);
                }
            }
        });
        model.queryQuote(item.getCodeInfo(), new LofModel.QueryQuoteCallback() {
            @Override
            public void onQueryQuoteSuccess(String newPrice) {
                if (view.isAlive()) {
                    view.showNewPrice(newPrice);
                }
            }

            @Override
            public void onError(String msg) {
                if (view.isAlive()) {
                    view.showNewPrice("--");
                    view.showToast(msg);
                }
            }
        });
    }

    private String findAccountId(String holderAccount) {
        String accountId = "";
        int index = -1;
        for (int i = 0; accountList != null && i < accountList.size(); i++) {
            // Matches the holder account against the picker label by exact string equality.
            if (accountList.get(i).getLabel().equals(holderAccount)) {
                index = i;
                break;
            }
        }
        // With no match, a toast is shown and "" is returned, and queryEnable is still called with
        // "".
        if (index < 0) {
            view.showToast("未找到对应的股东帐号");
        } else {
            // A match also switches the account shown in the picker to that holder account.
            view.showSelectedAccount(index, accountList.get(index));
            accountId = accountList.get(index).getValue();
        }
        return accountId;
    }

    @Override
    public void requestHoldList() {
        model.queryHoldings(new LofModel.QueryHoldCallBack() {
            @Override
            public void onQueryHoldSuccess(CodeQueryResponse result) {
                if (view.isAlive()) {
                    // Kept so setHoldStockSelected can map list positions to response rows.
                    holdResult = result;
                    List<QueryItem> items = queryBusiness.getItems(result);
                    ColumnTitles title = queryBusiness.getTitle();
                    view.showHoldList(title, items);
                }
            }

            @Override
            public void onError(String msg) {
                if (view.isAlive()) {
                    view.showToast(msg);
                }
            }
        });

    }

    @Override
    public void entrust(String code, String holderAccount, String accountId, String amount) {
        model.entrust(code, holderAccount, accountId, amount, "LFP", new LofModel.LofEntrustCallback() {
            @Override
            public void onEntrustSuccess(String entrustNo) {
                if (view.isAlive()) {
                    // Both outcomes go to showEntrustResultDialog, which re-enables submit.
                    // Success shows the entrust number, and failure shows the model's message.
                    view.showEntrustResultDialog(true, String.format("委托号为：%s", entrustNo));
                }
            }

            @Override
            public void onError(String msg) {
                if (view.isAlive()) {
                    view.showEntrustResultDialog(false, msg);
                }
            }
        });
    }
}
