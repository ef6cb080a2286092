/*
 * Wraps the subscription form: a product code editor, an amount field, available funds with
 * refresh and transfer buttons, a product info line, a titled product list and a submit button.
 * Every user action is handed to the presenter, and the contract's View methods let the presenter
 * update the form. Submit is enabled only while both code and amount hold text. The refresh button
 * is disabled from a refresh click until the next showEnable.
 */
package com.wellebex.otc.new_otc.security.subscribe;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.otc.R;
import com.wellebex.otc.aip.dialog.DialogUtils;
import com.wellebex.otc.new_otc.OTCCodeEditText;
import com.wellebex.widget.dialog.listdialog.DialogListItem;
import com.wellebex.widget.dialog.listdialog.MiddleRealMiddleList;
import com.wellebex.widget.dialog.listdialog.interfaces.OnDialogClickListener;
import com.wellebex.winner.business.hswidget.MoneyTextWatcher;
import com.wellebex.winner.business.hswidget.keyboard.MySoftKeyBoard;
import com.wellebex.winner.trade.adapter.TradeListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * @Des 证券认购界面封装类
 */
public class SecuritySubscribeView extends LinearLayout implements View.OnClickListener,
        SecuritySubscribeContract.View {
    protected OTCCodeEditText codeEdit;//产品代码编辑组件
    protected EditText balanceEdit;//金额
    protected TextView enableText;//可用资金
    protected TextView infoText;//产品信息
    protected ImageButton refreshBtn;//刷新可用资金按钮
    protected Button transBtn;//银证转帐
    protected Button submitBtn;//提交按钮
    protected TextView[] mTitleTextViews;//列表标题
    protected ListView mListView;//主要显示部分

    protected TradeListAdapter adapter;
    protected MySoftKeyBoard softKeyBoard;//软键盘

    /**
     * The listeners set up in init use this field without a null check, so a presenter must be set
     * before the user can interact.
     */
    protected SecuritySubscribeContract.Presenter mPresenter;
    /**
     * This is true only while the view is attached to a window, and isActive reports it.
     */
    protected boolean mActive = false;

    public SecuritySubscribeView(Context context) {
        super(context);
        init();
    }

    public SecuritySubscribeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Both constructors call this; it inflates into this layout first so the findViewById lookups
     * that follow can find the children.
     */
    protected void init() {
        inflate(getContext(), R.layout.security_subscribe_purchase_view, this);

        codeEdit = (OTCCodeEditText) findViewById(R.id.otc_code_input);
        balanceEdit = (EditText) findViewById(R.id.otc_balance_edit);
        enableText = (TextView) findViewById(R.id.otc_enable_balance_text);
        infoText = (TextView) findViewById(R.id.otc_info_text);
        refreshBtn = (ImageButton) findViewById(R.id.otc_enable_balance_refresh);
        transBtn = (Button) findViewById(R.id.otc_enable_balance_trans);
        submitBtn = (Button) findViewById(R.id.otc_submit);

        refreshBtn.setOnClickListener(this);
        transBtn.setOnClickListener(this);
        submitBtn.setOnClickListener(this);

        // Refresh is enabled by showEnable, and submit by setBtnEnable once code and amount both
        // have text.
        refreshBtn.setEnabled(false);
        submitBtn.setEnabled(false);

        codeEdit.setOnCodeInputListener(new OTCCodeEditText.OnCodeInputListener() {
            @Override
            public void onInput() {
                // Any edit before the code is complete drops the presenter's code, empties the
                // amount and shows "--" placeholders in the info line.
                mPresenter.resetCode();
                balanceEdit.setText("");
                infoText.setText(String.format("首次起购金额%s元，递增金额%s元", "--", "--"));
            }

            @Override
            public void onInputComplete(String code) {
                mPresenter.queryCode(code);
            }
        });

        balanceEdit.addTextChangedListener(new MoneyTextWatcher(balanceEdit) {

            @Override
            public void afterTextChanged(Editable s) {
                // A filled amount uses large 35sp text with no padding; an empty one drops to 18sp
                // with 8dp top padding.
                if (s.length() > 0) {
                    balanceEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);
                    balanceEdit.setPadding(0, 0, 0, 0);
                } else {
                    balanceEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    balanceEdit.setPadding(0, CommonUtils.dpToPx(8.0F), 0, 0);
                }
                // The submit state is re-checked after each amount change.
                setBtnEnable();
            }
        });

        // refreshList puts two titles in each of these four views, so it expects at most eight
        // titles.
        mTitleTextViews = new TextView[4];
        mTitleTextViews[0] = (TextView) findViewById(R.id.trade_list_title1);
        mTitleTextViews[1] = (TextView) findViewById(R.id.trade_list_title2);
        mTitleTextViews[2] = (TextView) findViewById(R.id.trade_list_title3);
        mTitleTextViews[3] = (TextView) findViewById(R.id.trade_list_title4);

        mListView = (ListView) findViewById(R.id.trade_list);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap clears the code and the amount before the presenter handles the chosen
                // row.
                clear(true);
                mPresenter.listItemClick(position);
            }
        });

        adapter = new TradeListAdapter(getContext());
        mListView.setAdapter(adapter);
    }

    /**
     * Submit is enabled only when the code and the amount are both non-empty; their values are not
     * checked.
     */
    public void setBtnEnable() {
        if (codeEdit.getCode().length() > 0 &&
                balanceEdit.getText().length() > 0) {
            submitBtn.setEnabled(true);
        } else {
            submitBtn.setEnabled(false);
        }
    }

    /**
     * The keyboard must be non-null; it scrolls inside the scroll view and serves both the amount
     * editor and the code editor.
     */
    public void setSoftKeyBoard(MySoftKeyBoard softKeyBoard) {
        this.softKeyBoard = softKeyBoard;
        this.softKeyBoard.setContainer((ScrollView) findViewById(R.id.sv));
        this.softKeyBoard.bindEditText(balanceEdit);
        this.softKeyBoard.bindEditText(codeEdit.getCodeEditor());
    }

    public OTCCodeEditText getCodeEdit() {
        return codeEdit;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.otc_submit) {
            String str = balanceEdit.getText().toString();
            mPresenter.submit(str);
        } else if (id == R.id.otc_enable_balance_refresh) {
            // The amount shows a no-data placeholder and refresh stays disabled until showEnable
            // reports a result, so repeat taps cannot start overlapping queries.
            enableText.setText(R.string.no_data);
            mPresenter.queryEnable();
            refreshBtn.setEnabled(false);
        } else if (id == R.id.otc_enable_balance_trans) {
            mPresenter.forwardBankTransfer();
        }
    }

    @Override
    public void setPresenter(SecuritySubscribeContract.Presenter presenter) {
        // A null presenter is ignored and the current one is kept.
        if (null != presenter) {
            mPresenter = presenter;
        }
    }

    @Override
    public boolean isActive() {
        return mActive;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mActive = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mActive = false;
    }

    @Override
    public Activity getActivityContext() {
        Context context = getContext();
        // Wrappers are unwrapped one base context at a time until an Activity is found. For
        // example, an Activity inside a theme wrapper is reached after one step; a chain with no
        // Activity ends in null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @Override
    public void setCode(String productCode) {
        codeEdit.setCode(productCode);
    }

    @Override
    public void showEnable(String str) {
        enableText.setText(str);
        // This re-enables the refresh button that onClick disabled.
        refreshBtn.setEnabled(true);
    }

    @Override
    public void showProductInfo(String productName, String productCode, String startBuyAmount, String addBuyAmount, String expireDate, String returnRate) {
        codeEdit.setNameAndCode(productName, productCode);

        String brief = "";
        brief += String.format("首次起购金额%s元，递增金额%s元", startBuyAmount, addBuyAmount);

        {
            // Empty parts become null and filled ones get their labels. For example, returnRate
            // "5%" with an empty expireDate leaves only "到期收益：5%".
            returnRate = CommonUtils.isEmptyText(returnRate) ? null : "到期收益：" + returnRate;
            expireDate = CommonUtils.isEmptyText(expireDate) ? null : "到期日：" + expireDate;

            String info = buildProductInfo(returnRate, expireDate);
            // The extra line is added only when at least one part survived.
            brief += !CommonUtils.isEmptyText(info) ? "\n" + info : "";
        }

        infoText.setText(brief);
    }

    /**
     * 组装字符串
     */
    private String buildProductInfo(String returnRate, String expireDate) {
        // If both parts are filled they are joined with a full-width comma; otherwise the filled
        // one is returned, or null when both are empty.
        String result;

        if (!CommonUtils.isEmptyText(returnRate) && !CommonUtils.isEmptyText(expireDate)) {
            result = returnRate + "，" + expireDate;
        } else {
            if (CommonUtils.isEmptyText(returnRate)) {
                if (CommonUtils.isEmptyText(expireDate)) {
                    result = null;
                } else {
                    result = expireDate;
                }
            } else {
                result = returnRate;
            }
        }

        return result;
    }

    @Override
    public void setListVisibility(int visibility) {
        findViewById(R.id.trade_list_layout).setVisibility(visibility);
    }

    @Override
    public int getListVisibility() {
        return findViewById(R.id.trade_list_layout).getVisibility();
    }

    @Override
    public void refreshList(List<String> titles, CodeQueryResponse queryListResponse, List<Integer> titleIds) {
        // Titles are paired per view. For example, [A, B, C] gives view 0 "A/\nB" and view 1 "C",
        // and (3 + 1) / 2 = 2 hides views 2 and 3.
        int count = titles.size();
        for (int i = 0; i < count; i += 2) {
            String text = titles.get(i);
            if (i + 1 < count)
                text += "/\n" + titles.get(i + 1);
            mTitleTextViews[i / 2].setVisibility(View.VISIBLE);
            mTitleTextViews[i / 2].setText(text);
        }

        for (int i = (titles.size() + 1) / 2; i < mTitleTextViews.length; i++)
            mTitleTextViews[i].setVisibility(View.GONE);

        // The adapter gets the response and column ids, and the list is then redrawn.
        adapter.setListEight(queryListResponse, titleIds);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showEntrustConfirmDialog(String productCode, String productName, String price) {
        // The rows show the name, code and amount; the first listener only dismisses, and the
        // second sends the entrust packet and then dismisses.
        ArrayList<DialogListItem> listData = new ArrayList<DialogListItem>();
        listData.add(new DialogListItem("产品名称", productName));
        listData.add(new DialogListItem("产品代码", productCode));
        listData.add(new DialogListItem("认购金额", price));
        com.wellebex.winner.trade.utils.DialogUtils.createListDialog("交易确认", new OnDialogClickListener() {
            @Override
            public void onClickListener(MiddleRealMiddleList middleRealMiddleList) {
                middleRealMiddleList.dismiss();
            }
        }, new OnDialogClickListener() {
            @Override
            public void onClickListener(MiddleRealMiddleList middleRealMiddleList) {
                mPresenter.sendEntrustPacket();
                middleRealMiddleList.dismiss();
            }
        }, getContext(), listData, "").show();
    }

    @Override
    public void showResultDialog(final boolean success, String message) {
        // On success, pressing OK also finishes the host activity.
        DialogUtils.showConfirm(getActivityContext(), "提示", message, "确定", null, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (success) {
                    getActivityContext().finish();
                }
            }
        }, null);
    }

    @Override
    public void showToast(String str) {
        CommonUtils.showToast(str);
    }

    /**
     * This resets the code and the info placeholders; the amount is cleared only when balance is
     * true.
     */
    public void clear(boolean balance) {
        codeEdit.clear();
        infoText.setText(String.format("首次起购金额%s元，递增金额%s元", "-\t-", "-\t-"));
        if (balance) {
            balanceEdit.setText("");
        }
    }
}
