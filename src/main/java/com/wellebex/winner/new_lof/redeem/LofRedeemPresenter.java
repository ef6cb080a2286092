/*
 * Connects the redemption view to LofModel: start loads accounts and holdings, and a code query
 * either fills the search list or auto-selects a single match. Selecting a fund runs two quote
 * queries, matches the fund's exchange type to an account label and queries the redeemable amount
 * for that account. Every model callback checks view.isAlive() before touching the view. accounts
 * and holdResponse keep the last loaded data, so later picks by index can be resolved against it.
 */
package com.wellebex.winner.new_lof.redeem;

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

public class LofRedeemPresenter implements LofRedeemContract.Presenter{
    private LofRedeemContract.View view;
    private LofModel model;
    private List<PickerItem> accounts;
    private TradeQueryBusiness queryBusiness;
    /**
     * The last holdings response; setHoldStockSelected moves its row cursor to a tapped list
     * position.
     */
    private CodeQueryResponse holdResponse;

    /**
     * Registers itself with the view, so building the presenter is what links the pair.
     */
    public LofRedeemPresenter(LofModel model, LofRedeemContract.View view) {
        queryBusiness = TradeBusinessFactory.newGeneralQuery("");
        this.model = model;
        this.view = view;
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

    /**
     * The same list is cleared and refilled, so setCurrentAccount and resolveAccountId always
     * index the latest accounts.
     */
    public void loadAccounts() {
        model.queryAccounts(new LofModel.QueryAccountCallBack() {
            @Override
            public void onLoadAccountsSuccess(List<PickerItem> fundAccounts) {
                if (view.isAlive()) {
                    if (accounts == null) {
                        accounts = new ArrayList<>();
                    } else {
                        accounts.clear();
                    }
                    accounts.addAll(fundAccounts);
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
    public void setCurrentAccount(int position) {
        // A position past the end, or a call before any accounts have loaded, is ignored.
        if (accounts != null && accounts.size() > position) {
            PickerItem selected = accounts.get(position);
            view.showSelectedAccount(position, selected);
        }
    }

    /**
     * The amount is parsed with a 0.0 fallback, so an unparsable value shows as formatted zero; a
     * failed query shows "--", which the fragment's get-all button skips.
     */
    public void requestEnable(CodeSeatInfo info, String accountId) {
        model.queryLofEnable(info, accountId, "LFR", new LofModel.QueryLofEnableCallback() {
            @Override
            public void onQueryEnableSuccess(String enable) {
                if (view.isAlive()) {
                    double enableAmount = NumberUtils.parseDouble(enable, 0.0);
                    view.showEnable(AmountFormatter.formatAmount(enableAmount));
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
    public void requestCode(String keyWorld, final boolean isSearch) {
        model.queryCodes(keyWorld, new LofModel.QueryCodeCallBack() {
            @Override
            public void onQueryCodeSuccess(List<CodeSeatInfo> seatInfos) {
                if (view.isAlive()) {
                    if (isSearch) {
                        view.showCodeQueryResult(seatInfos);
                    } else {
                        if (seatInfos != null && seatInfos.size() == 1) {
                            setStockSearchSelected(seatInfos.get(0));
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
    public void setStockSearchSelected(CodeSeatInfo seatInfo) {
        // Quotes are requested even for an unsupported code; the redeemable amount is queried only
        // when both name and exchange type are non-blank, otherwise a toast chosen by code type is
        // shown. showStockInfo runs in both cases, so mStock always becomes this fund.
        requestQuotes(seatInfo);

        if (seatInfo.getStockName().trim().length() > 0 && seatInfo.getExchangeType().trim().length() > 0) {
            // Returns an empty id after a toast when no account matches, and the amount is still
            // requested with it.
            String accountId = resolveAccountId(seatInfo.getExchangeType());
            requestEnable(seatInfo, accountId);
        } else {
            String toast = "无此代码，或该账号不支持此类股票交易";
            if (TradeUtils.isOpenFund(seatInfo.getCodeInfo().getCodeType())) {
                toast = "无此证券代码";
            } else if (CommonUtils.isCategory12288(seatInfo.getCodeInfo().getCodeType())) {
                toast = "无此商品代码";
            }
            view.showToast(toast);
        }
        view.showStockInfo(seatInfo);
    }

    @Override
    public void setHoldStockSelected(int position) {
        // Moves the response cursor to the tapped row, then reads that row's stock code and
        // queries it for auto-selection.
        holdResponse.setRowIndex(position);
        requestCode(holdResponse.getStringValue("stock_code"), false);
    }

    /**
     * The two queries run independently, so their results may arrive in either order; each writes
     * "--" to its own field on failure.
     */
    private void requestQuotes(CodeSeatInfo info) {
        model.queryFundQuote(info.getCode(), new LofModel.QueryFundQuoteCallback() {
            @Override
            public void onQueryFundQuoteSuccess(String yesterdayNav) {
                if (view.isAlive()) {
                    view.showYesterdayNav(yesterdayNav);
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

        model.queryQuote(info.getCodeInfo(), new LofModel.QueryQuoteCallback() {
            @Override
            public void onQueryQuoteSuccess(String now) {
                if (view.isAlive()) {
                    view.showNewPrice(now);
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

    /**
     * Returns the value of the first account whose label equals the exchange type and, as a side
     * effect, selects that account in the view.
     */
    private String resolveAccountId(String holderAccount) {
        int index = -1;
        for (int i = 0; accounts != null && i < accounts.size(); i++) {
            if (accounts.get(i).getLabel().equals(holderAccount)) {
                index = i;
                break;
            }
        }
        String accountId = "";
        if (index < 0) {
            view.showToast("未找到对应的股东帐号");
        } else {
            view.showSelectedAccount(index, accounts.get(index));
            accountId = accounts.get(index).getValue();
        }
        return accountId;
    }

    @Override
    public void requestHoldList() {
        model.queryHoldings(new LofModel.QueryHoldCallBack() {
            @Override
            public void onQueryHoldSuccess(CodeQueryResponse response) {
                if (view.isAlive()) {
                    // The response is cached before the rows are built, so a tapped row position
                    // matches the same response's row index.
                    holdResponse = response;
                    List<QueryItem> items = queryBusiness.getItems(response);
                    ColumnTitles titles = queryBusiness.getTitle();
                    view.showHoldList(titles, items);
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
    public void entrust(String code, String marketId, String accountId, String count) {
        model.entrust(code, marketId, accountId, count, "LFR", new LofModel.LofEntrustCallback() {
            @Override
            public void onEntrustSuccess(String entrustNo) {
                if (view.isAlive()) {
                    view.showEntrustResultDialog(true, String.format("委托号为：%s", entrustNo));
                }
            }

            @Override
            public void onError(String errorMsg) {
                if (view.isAlive()) {
                    view.showEntrustResultDialog(false, errorMsg);
                }
            }
        });
    }
}
