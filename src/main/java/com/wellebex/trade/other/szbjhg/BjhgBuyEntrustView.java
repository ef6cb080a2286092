/*
 * Lays out a purchase entrust form: a shareholder account spinner filled from the selected
 * account, a product spinner, read-only product details and an amount field. Other code reaches
 * the widgets through the Label-keyed getters. Picking a product sends SPINNER_SELECT. check
 * requires a product code and a numeric amount before handing over to the parent's check.
 */
package com.wellebex.trade.other.szbjhg;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.trade.other.R;
import com.wellebex.winner.trade.model.Action;
import com.wellebex.winner.trade.model.Label;
import com.wellebex.winner.trade.views.entrustview.TradeEntrustMainView;

import java.util.List;
import java.util.Map;

public class BjhgBuyEntrustView extends TradeEntrustMainView {
    // 股东账号
    private Spinner stockAccount;
    // 品种名称
    private Spinner productName;
    // 产品代码
    private TextView productCode;
    /**
     * Product term, reached through Label.date.
     */
    private TextView deadline;
    // 委托单位
    private TextView entrustUnit;
    // 限量单位
    private TextView limitUnit;
    // 到期利率
    private TextView endRate;
    // 提前利率
    private TextView aheadRate;
    // 可用资金
    private TextView enableMoney;
    // 委托金额
    private EditText entrustAmount;

    public BjhgBuyEntrustView(Context context) {
        super(context);
    }

    public BjhgBuyEntrustView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int inflateLayout() {
        return R.layout.bjhg_buy_entrust_view;
    }

    @Override
    protected void init() {
        super.init();
        stockAccount = (Spinner) findViewById(R.id.bjhg_shareholder_sp);
        productName = (Spinner) findViewById(R.id.bjhg_pinzhong_name_sp);
        productCode = (TextView) findViewById(R.id.bjhg_pinzhong_code_tv);
        entrustUnit = (TextView) findViewById(R.id.bjhg_trade_unit_tv);
        deadline = (TextView) findViewById(R.id.bjhg_deadline_tv);
        limitUnit = (TextView) findViewById(R.id.bjhg_limit_tv);
        endRate = (TextView) findViewById(R.id.bjhg_deadline_rate_tv);
        aheadRate = (TextView) findViewById(R.id.bjhg_ahead_rate_tv);
        enableMoney = (TextView) findViewById(R.id.bjhg_usable_money_tv);
        entrustAmount = (EditText) findViewById(R.id.bjhg_amouunt_money_tv);

        Map<String, List<String>> map = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getStockAccountMap();
        // Only the codes under key "2" of the selected account's stock account map fill the
        // spinner.
        List<String> shareholderList = map.get("2");
        String[] shareholderCodes = null;
        if (shareholderList != null && shareholderList.size() > 0) {
            shareholderCodes = new String[shareholderList.size()];
            for (int i = 0; i < shareholderList.size(); i++) {
                shareholderCodes[i] = shareholderList.get(i);
            }
        } else {
            // With no codes the spinner gets an empty adapter, and a toast warns instead of
            // failing.
            shareholderCodes = new String[]{};
            CommonUtils.showToast("该账户没有股东账号!");
        }
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item_mktbuy, shareholderCodes);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        stockAccount.setAdapter(arrayAdapter);

        bindSoftKeyBoard(entrustAmount);
        // Only product changes are reported through sendAction; the account spinner has no
        // listener here.
        productName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                sendAction(Action.SPINNER_SELECT);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

    }

    @Override
    public Spinner getSpinner(Label label) {
        // Label.name gives the product spinner and Label.stockaccount the account spinner; other
        // labels go to the parent.
        return Label.name == label ? productName :
                Label.stockaccount == label ? stockAccount : super.getSpinner(label);
    }

    @Override
    public TextView getView(Label label) {
        // Label.rate maps to the maturity rate and Label.rate_row to the early rate; each label
        // yields one field, and unmatched labels fall back to the parent.
        return Label.amount == label ? entrustAmount :
                Label.code == label ? productCode :
                        Label.available_funds == label ? enableMoney :
                                Label.rate == label ? endRate :
                                        Label.rate_row == label ? aheadRate :
                                                Label.date == label ? deadline :
                                                        Label.limitunit == label ? limitUnit :
                                                                Label.entrustunit == label ? entrustUnit :
                                                                        super.getView(label);
    }

    @Override
    public boolean check() {
        // The product code must be non-empty before the amount is validated; each failure shows a
        // toast and returns false.
        if (CommonUtils.isEmptyText(productCode.getText().toString())) {
            CommonUtils.showToast("产品代码不能为空");
            return false;
        }
        if (!checkDouble(entrustAmount)) {
            CommonUtils.showToast("回购金额错误，请检查");
            return false;
        }
        return super.check();
    }

    @Override
    public void reset() {
        // Besides the parent's reset, the typed amount is emptied.
        super.reset();
        entrustAmount.setText("");
    }

    @Override
    protected void clear() {
        super.clear();
        // clear empties the amount as well, so both paths leave the input blank.
        entrustAmount.setText("");
    }
}
