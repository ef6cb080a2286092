/*
 * Declares what an order-entry view exposes to the code that drives it. This covers the stock
 * code, code type, name, price, amount and available amount, holder account and market, order
 * property, buy or sell side, limit prices and new-stock data. It also covers validation, clearing
 * and confirm text, plus hooks for the soft keyboard, code search layout, status listener and JSON
 * tag.
 */
package com.wellebex.winner.trade.inter;

import android.widget.LinearLayout;

import org.json.JSONObject;
import com.wellebex.widget.dialog.listdialog.DialogListItem;
import com.wellebex.winner.business.hswidget.keyboard.MySoftKeyBoard;
import com.wellebex.winner.trade.biz.newstock.model.NewStockItem;
import com.wellebex.winner.trade.views.HsTradeCodeSearchLayout;
import com.wellebex.winner.trade.views.entrustview.HsTradeNormalEntrustView;

import java.util.ArrayList;

/**
 * 委托对外接口
 */
public interface HsEntrusViewAction {
    /**
     * 股票代码
     */
    String getCode();
    void setCode(String code);
    /**
     * 股票代码类型
     */
    void setCodeType(String codeType);
    /**
     * @功能描述 设置键盘
     */
    void setKeyBoard(MySoftKeyBoard keyBoard);
    /**
     * 股票名称
     */
    String getStockName();
    /**
     * 价格
     */
    String getPrice();
    void setPrice(String price);
    /**
     * 数量
     */
    String getAmount();
    /**
     * The available amount can be read and set from outside, and its label text changed with
     * setEnableAmountLabel.
     */
    String getEnableAmount();
    void setEnableAmount(String amount);
    void setEnableAmountLabel(String lable);
    /**
     * @功能描述 获取股东账户
     */
    String getStockAccount();
    /**
     * @功能描述 获取股东市场
     */
    String getExchangeType();
    /**
     * @功能描述 设置涨跌停价格
     */
    void setPriceUpLow(String lowPriceString,String upPriceString);
    /**
     * @功能描述 获取委托属性Code
     */
    String getEntrustProp();
    /**
     * @功能描述 获取委托属性Name
     */
    String getEntrustPropName();
    /**
     * @功能描述 买入或卖出
     */
    void setBuyOrSell(String buyOrSell);
    /**
     * @功能描述 分仓移仓时传入市场信息和股东账号
     */
    void setPassExchangeType(String exchange);
    void setPassStockAccount(String holder);
    /**
     * @功能描述 公用方法
     */
    void setStatusChangedListener(HsTradeNormalEntrustView.IStatusChanged statusChangedListener);
    boolean validate();
    void doClearData(boolean isClearCode);
    void setMarketNormalExchageTv(boolean isQueryMoney);
    /**
     * @功能描述 获取是否是预警基金分级
     */
    boolean isWarningFundClassification();
    /**
     * 新股分仓
     */
    void setDividedMod(int type, String name);
    /**
     * @功能描述 价格输入框是否显示
     */
    boolean isPriceEditorShown();

    /**
     * @功能描述 获取新股类型
     */
    NewStockItem getStockType();

    /**
     * 设置实际使用天数可见性
     * @param visibility
     */
    void setRealUsedDayLLVisiable(int visibility);

    /**
     * 设置实际使用天数值
     * @param text
     */
    void setRealUsedDayTv(String text);

   /**
    * Gives the submit confirm content in two forms: list rows of DialogListItem here, and one
    * String from getSubmitConfirmMessage.
    */
   ArrayList<DialogListItem> getSubmitConfirmMsg();

    String getSubmitConfirmMessage();
    void setPriceAndFocusAmount(String result);
    /**
     * Receives the code search layout together with a main LinearLayout.
     */
    void setSearchLayout(HsTradeCodeSearchLayout searchLayout, LinearLayout mainLayout);

    void setTag(JSONObject json);

    /**
     * Asks whether the price editor is enabled, separate from isPriceEditorShown, which asks
     * whether it is shown.
     */
    boolean getPriceEditorEnabled();
    void hideAccountRow();
}
