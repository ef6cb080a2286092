/*
 * Lists stocks for a margin page using function number 716, with an optional stock-code search.
 * Setup runs the base setup, sets the title and function number, then wires the search box, its
 * button and a soft keyboard. Each call of loadData, including each tap on the search button,
 * sends an ExchangeStockRequest that is filtered by code when the box holds text and paged
 * otherwise. Replies go to mHandler, and the list title row is hidden once titles are set.
 */
package com.wellebex.trade.general.securitiesmargin;


import com.wellebex.common.network.MacsRequests;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.common.busi.trade.ExchangeStockRequest;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.trade.general.R;
import com.wellebex.winner.business.hswidget.keyboard.MySoftKeyBoard;
import com.wellebex.winner.trade.base.TradePagingListActivity;
import com.wellebex.winner.trade.request.TradeRequests;

public class CreditStocksObjectActivity extends TradePagingListActivity {
    @Override
    protected void onSetContentView(Context context, ViewGroup viewGroup) {
        View.inflate(context, R.layout.trade_stocklist_activity_support_code_search, getMainLayout());
    }

    @Override
    protected void onWellebexInitPage() {
        super.onWellebexInitPage();
        mTitleResId = "1-21-9-3-4";
        
        funcId = 716; // 添加功能号
        
        bindSearchBtn();
    }

    @Override
    protected boolean loadData() {
        // searchCode is assigned in bindSearchBtn, so this relies on onWellebexInitPage having run
        // first.
        String code = searchCode.getText().toString();
        showProgressDialog();
        ExchangeStockRequest exchangeStockRequest = new ExchangeStockRequest();
        // A code and a page index are never sent together: typing "600000" sends just that code,
        // while an empty or all-space box sends the page position instead.
        if (!CommonUtils.isBlank(code)) {
            exchangeStockRequest.setStockCode(code);
        } else {
            setPageIndex(exchangeStockRequest);
        }
        MacsRequests.sendBusinessWith(exchangeStockRequest, mHandler, true);
        
        return true;
    }
    
    /**
     *	 绑定搜索按钮，配置为1或2时显示股票代码输入框
     */
    private void bindSearchBtn() {
        String debt_code_query = AppConfigManager.getInstance().getParamConfig().getString("trade_margin_debt_code_query");
        // Only config values "1" or "2" reveal the input row; any other value leaves it at its
        // layout visibility, though the button and keyboard are still bound.
        if (debt_code_query.equals("1") || debt_code_query.equals("2")) {
            findViewById(R.id.search_input).setVisibility(View.VISIBLE);
        }
        
        Button searchBtn = (Button) findViewById(R.id.search_btn);
        searchBtn.setOnClickListener(searchBtnOnClick);
        
        // The search code is read from the view with id startdateET in this layout.
        searchCode = (EditText) findViewById(R.id.startdateET);
        mSoftKeyBoardForEditText = new MySoftKeyBoard(this, 0);
        mSoftKeyBoardForEditText.bindEditText(searchCode);
    }
    
    private View.OnClickListener searchBtnOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A tap reloads at once with whatever is currently in the box.
            loadData();
        }
    };
    
    private EditText searchCode;
    
    @Override
    protected void setListTitles(CodeQueryResponse response) {
      //标题的设置
      super.setListTitles(response);
      // Titles are filled by the base class first and then hidden.
      setTitleVisivility(View.INVISIBLE);
    }
}
