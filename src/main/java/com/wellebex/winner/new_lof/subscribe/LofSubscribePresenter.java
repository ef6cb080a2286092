/*
 * Mediates between LofModel and the subscription view. start loads accounts, available money and
 * holdings, while refresh skips the accounts. A code lookup either fills the search list or, for a
 * unique match, selects the fund. Selecting a fund checks its seat and holder account, moves the
 * account picker to the matching entry and always pushes the fund to the view. The latest holdings
 * response is kept so a tapped row can supply its stock code. Most callbacks check view.isAlive
 * before touching the view; the account and holdings error toasts do not.
 */
package com.wellebex.winner.new_lof.subscribe;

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

public class LofSubscribePresenter implements LofSubScribeContract.Presenter {
    //region 定义变量
    private LofSubScribeContract.View view;
    private LofModel model;

    //股东账号
    private List<PickerItem> accounts;
    /**
     * Turns a holdings response into the column titles and rows shown in the list.
     */
    private TradeQueryBusiness queryBusiness = TradeBusinessFactory.newGeneralQuery("");
    /**
     * Last holdings response, null until the first successful load; setHoldStockSelected reads its
     * rows.
     */
    private CodeQueryResponse holdData;
    //endregion 定义变量

    public LofSubscribePresenter(LofModel model, LofSubScribeContract.View view) {
        this.model = model;
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void start() {
        loadAccounts();
        loadEnableMoney();
        requestHoldList();
    }

    @Override
    public void refresh() {
        loadEnableMoney();
        requestHoldList();
    }

    private void loadAccounts() {
        model.queryAccounts(new LofModel.QueryAccountCallBack() {
            @Override
            public void onLoadAccountsSuccess(List<PickerItem> result) {
                if(view.isAlive()) {
                    // The same list object is reused and refilled on each load, so the view keeps
                    // receiving one instance.
                    if(accounts == null) {
                        accounts = new ArrayList<>();
                    } else {
                        accounts.clear();
                    }
                    accounts.addAll(result);

                    view.initAccountView(accounts);
                }
            }

            @Override
            public void onError(String message) {
                view.showToast(message);
            }
        });
    }

    @Override
    public void setCurrentAccount(int position) {
        // Ignores positions past the end, and calls made before accounts have loaded.
        if(accounts != null && accounts.size() > position) {
            PickerItem item = accounts.get(position);
            view.showSelectedAccount(position, item);
        }
    }

    private void loadEnableMoney() {
        model.queryMoney(new LofModel.QueryMoneyCallBack() {
            @Override
            public void onQueryMoneySuccess(String money) {
                if(view.isAlive()) {
                    // Unparsable money becomes 0.0 before formatting.
                    double moneyValue = NumberUtils.parseDouble(money, 0.0);
                    view.showEnable(AmountFormatter.format(moneyValue));
                }
            }

            @Override
            public void onError(String message) {
                if(view.isAlive()) {
                    view.showEnable("--");
                    view.showToast(message);
                }
            }
        });
    }

    @Override
    public void requestCode(String queryText, final boolean showResult) {
        model.queryCodes(queryText, new LofModel.QueryCodeCallBack() {
            @Override
            public void onQueryCodeSuccess(List<CodeSeatInfo> result) {
                if(view.isAlive()) {
                    // With showResult true, every match goes to the search list. Otherwise only
                    // exactly one match is selected, and zero or several matches are dropped
                    // silently.
                    if(showResult) {
                        view.showCodeQueryResult(result);
                    } else {
                        if(result != null && result.size() == 1) {
                            setStockSearchSelected(result.get(0));
                        }
                    }
                }
            }

            @Override
            public void onError(String message) {
                if(view.isAlive()) {
                    view.showToast(message);
                }
            }
        });
    }

    @Override
    public void setStockSearchSelected(CodeSeatInfo info) {
        // Both the seat number and the holder account must be non-blank after trimming before the
        // picker is switched to that account. Otherwise a toast worded by the code type is shown.
        if (info.getSeatNo().trim().length() > 0 && info.getHolderAccount().trim().length() > 0) {
            selectAccount(info.getHolderAccount());
        } else {
            String tipText;
            if(TradeUtils.isOpenFund(info.getCodeInfo().getCodeType())) {
                tipText = "无此证券代码";
            } else if(CommonUtils.isCategory12288(info.getCodeInfo().getCodeType())) {
                tipText = "无此商品代码";
            } else {
                tipText = "无此代码，或该账号不支持此类股票交易";
            }

            view.showToast(tipText);

        }
        // The fund is shown, and so becomes mStock in the view, even after a warning toast.
        view.showStockInfo(info);
    }

    @Override
    public void setHoldStockSelected(int row) {
        // Moves the response cursor to the tapped row, then reads that row's stock_code; this
        // requires a holdings response to have loaded.
        holdData.setRowIndex(row);
        requestCode(holdData.getStringValue("stock_code"), false);
    }

    private void selectAccount(String HolderAccount) {
        int position = -1;
        // Matches the label exactly and the first match wins; with no accounts the loop is skipped
        // and the not-found toast shows.
        for(int i = 0; accounts != null && i < accounts.size(); i++) {
            if(accounts.get(i).getLabel().equals(HolderAccount)) {
                position = i;
                break;
            }
        }

        if(position < 0) {
            view.showToast("未找到对应的股东帐号");
        } else {
            view.showSelectedAccount(position, accounts.get(position));
        }
    }

    @Override
    public void requestHoldList() {
        model.queryHoldings(new LofModel.QueryHoldCallBack() {
            @Override
            public void onQueryHoldSuccess(CodeQueryResponse result) {
                if(view.isAlive()) {
                    holdData = result;
                    List<QueryItem> items = queryBusiness.getItems(result);
                    ColumnTitles title = queryBusiness.getTitle();
                    view.showHoldList(title, items);
                }
            }

            @Override
            public void onError(String message) {
                view.showToast(message);
            }
        });
    }

    @Override
    public void entrust(String code, String holderAccount, String stockAccount, String amount) {
        // Uses the LFS business type, as the eligibility check does; on success the returned order
        // number is wrapped into the result message.
        model.entrust(code, holderAccount, stockAccount, amount, "LFS", new LofModel.LofEntrustCallback() {
            @Override
            public void onEntrustSuccess(String info) {
                if(view.isAlive()) {
                    view.showEntrustResultDialog(true, String.format("委托号为：%s", info));
                }
            }

            @Override
            public void onError(String message) {
                if(view.isAlive()) {
                    view.showEntrustResultDialog(false, message);
                }
            }
        });
    }
}
