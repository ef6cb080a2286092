/*
 * Connects LofModel to the purchase view. Each method starts one or more asynchronous model
 * queries, and their callbacks forward results to the view only while view.isAlive() is true. The
 * last account list and holdings response are kept so that setCurrentAccount and
 * setHoldStockSelected can resolve positions against them. Code selection goes from requestCode to
 * setStockSearchSelected, which loads quotes, matches the holder account and passes the record to
 * the view. entrust sends the order with a fixed type string and reports the outcome as a success
 * or failure dialog.
 */
package com.wellebex.winner.new_lof.purchase;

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

public class LofPurchasePresenter implements LofPurchaseContract.Presenter {

    private LofModel model;
    private LofPurchaseContract.View view;
    /**
     * Turns each holdings response into the rows and column titles that requestHoldList passes to
     * the view.
     */
    private TradeQueryBusiness queryBusiness = TradeBusinessFactory.newGeneralQuery("");
    /**
     * Kept so setHoldStockSelected can read a tapped row by its position.
     */
    private CodeQueryResponse holdResult;
    private List<PickerItem> accountList;

    public LofPurchasePresenter(LofModel model, LofPurchaseContract.View view){
        this.model = model;
        this.view = view;
        // Registers this presenter with the view, so building the presenter is all the wiring the
        // fragment needs.
        this.view.setPresenter(this);
    }

    @Override
    public void start() {
        // start differs from refresh only in also reloading the account list.
        loadAccounts();
        loadEnableMoney();
        requestHoldList();
    }

    @Override
    public void refresh() {
        loadEnableMoney();
        requestHoldList();
    }

    public void loadAccounts() {
        model.queryAccounts(new LofModel.QueryAccountCallBack() {
            @Override
            public void onLoadAccountsSuccess(List<PickerItem> accounts) {
                if(view.isAlive()){
                    // The same list instance is cleared and refilled on each load, so
                    // initAccountView always receives one list object.
                    if (accountList == null) {
                        accountList = new ArrayList<PickerItem>();
                    } else {
                        accountList.clear();
                    }
                    accountList.addAll(accounts);
                    view.initAccountView(accountList);
                }
            }

            @Override
            public void onError(String info) {
                if(view.isAlive()){
                    view.showToast(info);
                }
            }
        });
    }

    @Override
    public void setCurrentAccount(int index) {
        // Positions at or beyond the list size are ignored, as is any call made before accounts
        // have loaded.
        if(accountList != null && accountList.size() > index){
            PickerItem item = accountList.get(index);
            view.showSelectedAccount(index,item);
        }
    }

    public void loadEnableMoney() {
        model.queryMoney(new LofModel.QueryMoneyCallBack() {
            @Override
            public void onQueryMoneySuccess(String money) {
                if(view.isAlive()){
                    double enableMoney = NumberUtils.parseDouble(money,0.0);
                    view.showEnable(AmountFormatter.formatAmount(enableMoney));
                }
            }

            @Override
            public void onError(String info) {
                if(view.isAlive()){
                    // On failure the available amount shows "--" and the error is shown as a
                    // toast.
                    view.showEnable("--");
                    view.showToast(info);
                }

            }
        });
    }

    @Override
    public void requestCode(String codeExpr,final boolean isKeyBoard) {
        model.queryCodes(codeExpr,new LofModel.QueryCodeCallBack() {
            @Override
            public void onQueryCodeSuccess(List<CodeSeatInfo> codeInfos) {
                if(view.isAlive()){
                    // With isKeyBoard true the candidates go to the search list. With false a
                    // result is auto-selected only when exactly one comes back; zero or several
                    // results change nothing.
                    if(isKeyBoard){
                        view.showCodeQueryResult(codeInfos);
                    }else{
                        if(codeInfos != null && codeInfos.size() == 1)
                            setStockSearchSelected(codeInfos.get(0));
                    }
                }
            }

            @Override
            public void onError(String info) {
                if(view.isAlive()){
                    view.showToast(info);
                }
            }
        });
    }

    @Override
    public void setStockSearchSelected(CodeSeatInfo stockInfo) {
        loadQuotes(stockInfo);
        // When both seat number and holder account are non-blank, the matching account is
        // selected. Otherwise the toast text depends on the code type. In both cases quotes load
        // and the view receives the record.
        if (stockInfo.getSeatNo().trim().length() > 0 && stockInfo.getHolderAccount().trim().length() > 0){
            selectAccountByCode(stockInfo.getHolderAccount());
        } else {
            String s = "无此代码，或该账号不支持此类股票交易";
            if (TradeUtils.isOpenFund(stockInfo.getCodeInfo().getCodeType())) {
                s = "无此证券代码";
            } else if(CommonUtils.isCategory12288(stockInfo.getCodeInfo().getCodeType())) {
                s = "无此商品代码";
            }
            view.showToast(s);
        }
        view.showStockInfo(stockInfo);
    }

    @Override
    public void setHoldStockSelected(int itemIndex) {
        // Moves the response's row cursor to the tapped position before reading stock_code from
        // that row.
        holdResult.setRowIndex(itemIndex);
        requestCode(holdResult.getStringValue("stock_code"),false);
    }

    private void loadQuotes(CodeSeatInfo stockInfo){
        model.queryFundQuote(stockInfo.getCode(), new LofModel.QueryFundQuoteCallback() {
            @Override
            public void onQueryFundQuoteSuccess(String quote) {
                if(view.isAlive()){
                    // The fund-quote and price queries report independently, so one can show "--"
                    // while the other succeeds.
                    view.showYesterdayNav(quote);
                }
            }

            @Override
            public void onError(String error) {
                if(view.isAlive()){
                    view.showYesterdayNav("--");
                    view.showToast(error);
                }

            }
        });
        model.queryQuote(stockInfo.getCodeInfo(), new LofModel.QueryQuoteCallback() {
            @Override
            public void onQueryQuoteSuccess(String quote) {
                if(view.isAlive()){
                    view.showNewPrice(quote);
                }
            }

            @Override
            public void onError(String info) {
                if(view.isAlive()){
                    view.showNewPrice("--");
                    view.showToast(info);
                }

            }
        });
    }

    private void selectAccountByCode(String name) {
        int index = -1;
        // A linear search by label where the first match wins. A null list gives the not-found
        // toast.
        for (int i = 0; accountList != null && i < accountList.size(); i++) {
            if (accountList.get(i).getLabel().equals(name)) {
                index = i;
                break;
            }
        }
        if (index < 0) {
            view.showToast("未找到对应的股东帐号");
        } else {
            view.showSelectedAccount(index,accountList.get(index));
        }
    }

    @Override
    public void requestHoldList() {
        model.queryHoldings(new LofModel.QueryHoldCallBack() {
            @Override
            public void onQueryHoldSuccess(CodeQueryResponse data) {
                if(view.isAlive()){
                    // The response is stored only while the view is alive, so a detached view
                    // leaves the previous holdings in place.
                    holdResult = data;
                    List<QueryItem> items = queryBusiness.getItems(data);
                    ColumnTitles title = queryBusiness.getTitle();
                    view.showHoldList(title,items);
                }
            }

            @Override
            public void onError(String info) {
                if(view.isAlive()){
                    view.showToast(info);
                }
            }
        });
    }

    @Override
    public void entrust(String code, String holderAccount, String assetAccount, String amount) {
        // On success the dialog text includes the returned entrust number. On failure the model's
        // error text is shown and the dialog offers a retry.
        model.entrust(code, holderAccount, assetAccount, amount, "LFC", new LofModel.LofEntrustCallback() {
            @Override
            public void onEntrustSuccess(String entrust) {
                if(view.isAlive()){
                    view.showEntrustResultDialog(true,String.format("委托号为：%s",entrust));
                }
            }

            @Override
            public void onError(String info) {
                if(view.isAlive()){
                    view.showEntrustResultDialog(false,info);
                }
            }
        });
    }
}
