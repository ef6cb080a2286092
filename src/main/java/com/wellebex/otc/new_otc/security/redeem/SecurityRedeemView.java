/*
 * Lays out the redeem form and product list, forwards input to the presenter and shows what the
 * presenter sends back. Typing a code clears the form and the cached product, and finishing the
 * code fires the product and enable-amount queries. Submit is enabled only while both code and
 * amount are non-empty, and tapping it opens a confirm dialog whose confirm button sends the
 * request. Attach and detach flip mActive, which the presenter checks before each update.
 */
package com.wellebex.otc.new_otc.security.redeem;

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
 * 证券赎回页面的视图
 */
public class SecurityRedeemView extends LinearLayout implements View.OnClickListener, SecurityRedeemContract.View {
    TextView enableText;
    OTCCodeEditText codeEdit;
    EditText amountEdit;
    TextView infoText;
    TextView redeemAllBtn;
    Button submitBtn;
    ListView mListView;
    /**
     * Supplied later by the activity through setSoftKeyBoard; init does not set it.
     */
    MySoftKeyBoard softKeyBoard;
    /**
     * Four header cells, each showing up to two titles.
     */
    TextView[] mTitleTextViews;
    SecurityRedeemContract.Presenter mPresenter;
    /**
     * True only between attaching to and detaching from the window.
     */
    boolean mActive;
    TradeListAdapter adapter;

    public SecurityRedeemView(Context context) {
        super(context);
        init();
    }

    public SecurityRedeemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    void init() {
        // The layout is inflated into this view itself, so the lookups below search its children.
        inflate(getContext(), R.layout.security_redeem_view, this);
        codeEdit = (OTCCodeEditText) findViewById(R.id.otc_code_input);
        amountEdit = (EditText) findViewById(R.id.otc_balance_edit);
        enableText = (TextView) findViewById(R.id.otc_enable_balance_text);
        infoText = (TextView) findViewById(R.id.otc_info_text);
        redeemAllBtn = (TextView) findViewById(R.id.otc_redeem_all);
        submitBtn = (Button) findViewById(R.id.otc_submit);
        redeemAllBtn.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        // Starts disabled; setBtnEnable re-evaluates it after each amount change.
        submitBtn.setEnabled(false);

        codeEdit.setOnCodeInputListener(new OTCCodeEditText.OnCodeInputListener() {
            @Override
            public void onInput() {

                // Clearing the presenter's cached product stops a stale code from being submitted
                // while the new one is typed.
                mPresenter.resetCode();
                amountEdit.setText("");
                enableText.setText(R.string.no_data);
                infoText.setText("");
                infoText.setVisibility(View.GONE);
            }

            @Override
            public void onInputComplete(String code) {
                // Both queries go out together, and their replies can arrive in either order.
                mPresenter.queryCode(code);
                mPresenter.queryEnable(code);
            }
        });

        amountEdit.addTextChangedListener(new MoneyTextWatcher(amountEdit) {
            @Override
            public void afterTextChanged(Editable editable) {
                // Uses 35sp text and no top padding once there is input, and 18sp text with 8dp
                // top padding when empty.
                if(editable.length() > 0) {
                    amountEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP,35);
                    amountEdit.setPadding(0, 0, 0, 0);
                } else {
                    amountEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
                    amountEdit.setPadding(0, CommonUtils.dpToPx(8.0F), 0, 0);
                }
                // Only amount changes re-run this check; code edits do not call it here.
                setBtnEnable();
            }
        });

        mTitleTextViews = new TextView[4];
        mTitleTextViews[0] = (TextView) findViewById(R.id.trade_list_title1);
        mTitleTextViews[1] = (TextView) findViewById(R.id.trade_list_title2);
        mTitleTextViews[2] = (TextView) findViewById(R.id.trade_list_title3);
        mTitleTextViews[3] = (TextView) findViewById(R.id.trade_list_title4);
        mListView = (ListView) findViewById(R.id.trade_list);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The form, including the amount, is cleared before the presenter writes the
                // tapped row's code.
                clear(true);
                mPresenter.listItemClick(position);
            }
        });
        adapter = new TradeListAdapter(getContext());
        mListView.setAdapter(adapter);
    }

    public void setSoftKeyBoard(MySoftKeyBoard softKeyBoard) {
        this.softKeyBoard = softKeyBoard;
        // The keyboard scrolls the ScrollView with id sv and serves both the amount editor and the
        // code editor.
        this.softKeyBoard.setContainer((ScrollView) findViewById(R.id.sv));
        this.softKeyBoard.bindEditText(amountEdit);
        this.softKeyBoard.bindEditText(codeEdit.getCodeEditor());
    }

    public void setBtnEnable() {
        boolean enable = (codeEdit.getCode().length() > 0 && amountEdit.getText().length() > 0);
        if (enable) {
            submitBtn.setEnabled(true);
        } else {
            submitBtn.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        String amount;
        int id = v.getId();
        if (id == R.id.otc_submit) {
            amount = amountEdit.getText().toString();
            mPresenter.submit(amount);
        } else if (id == R.id.otc_redeem_all) {
            // Redeem-all copies the shown enable amount into the amount field, and a blank enable
            // text does nothing.
            if(CommonUtils.isBlank(enableText.getText().toString())){
                return;
            }
            amountEdit.setText(enableText.getText().toString());
        }
    }

    @Override
    public void setPresenter(SecurityRedeemContract.Presenter presenter) {
        // A null presenter is ignored, so any earlier one stays in place.
        if(null != presenter) {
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
    public void showResultDialog(final boolean isSuccess, String dialogContent) {
        DialogUtils.showConfirm(getActivityContext(), "提示",
                dialogContent, "确定", null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // On success, confirming finishes the host activity; a failure only
                        // dismisses the dialog.
                        if (isSuccess) {
                            getActivityContext().finish();
                        }
                    }
                }, null);
    }

    @Override
    public void showToast(final String message) {
        // Posted to this view's message queue, so the toast is shown on the UI thread whichever
        // thread calls this.
        this.post(new Runnable() {
            @Override
            public void run() {
                com.wellebex.winner.trade.utils.DialogUtils.showToast(getContext(), message);
            }
        });
    }

    @Override
    public Activity getActivityContext() {
        Context context = getContext();
        // Unwraps ContextWrapper layers until an Activity is found, and returns null if the chain
        // ends without one.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @Override
    public void setCode(String code) {
        codeEdit.setCode(code);
    }

    @Override
    public void showEnable(String enable) {
        enableText.setText(enable);
    }

    @Override
    public void showProductInfo(String productName, String productCode, String closeDay, String amountData) {
        codeEdit.setNameAndCode(productName, productCode);

        // Each part is null when its value is blank. When both are blank, the info line keeps its
        // current state.
        String dateString = CommonUtils.isBlank(amountData) ? null : "到期收益：" + amountData;
        String closeString = CommonUtils.isBlank(closeDay) ? null : "到期日：" + closeDay;

        String infoShow = buildProductInfo(dateString, closeString);
        if(!CommonUtils.isBlank(infoShow)) {
            infoText.setVisibility(View.VISIBLE);
            infoText.setText(infoShow);
        }
    }

    private String buildProductInfo(String dateString, String closeString) {
        String infoShow;
        // Joins both parts with a full-width comma when both are present; otherwise returns
        // whichever one is non-blank, or null when neither is.
        if(!CommonUtils.isBlank(dateString) && !CommonUtils.isBlank(closeString)) {
            infoShow = dateString + "，" + closeString;
        } else {
            if(CommonUtils.isBlank(dateString)) {
                if(!CommonUtils.isBlank(closeString)) {
                    infoShow = closeString;
                } else {
                    infoShow = null;
                }
            } else {
                infoShow = dateString;
            }
        }
        return infoShow;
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
    public void refreshList(List<String> titles, CodeQueryResponse codeResult, List<Integer> titleColumnIds) {
        int length = titles.size();
        // Titles are paired two per cell, joined by "/" and a line break. Five titles fill cells 0
        // to 2 with the last one alone, and the loop below hides cells from (5+1)/2 = 3 on. Eight
        // titles fill all four cells.
        for (int i = 0; i < length; i += 2) {
            String text = titles.get(i);
            if (i + 1 < length) {
                text += "/\n" + titles.get(i + 1);
            }
            mTitleTextViews[i / 2].setVisibility(VISIBLE);
            mTitleTextViews[i / 2].setText(text);
        }
        for (int i = (titles.size() + 1)/ 2; i < mTitleTextViews.length; i++) {
            mTitleTextViews[i].setVisibility(GONE);
        }
        // The adapter gets the whole reply plus the chosen column ids so the rows show the same
        // columns as the headers.
        adapter.setListEight(codeResult, titleColumnIds);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showEntrustConfirmDialog(String code, String name, String amount) {
        ArrayList<DialogListItem> dataList = new ArrayList<>();
        dataList.add(new DialogListItem("产品名称", name));
        dataList.add(new DialogListItem("产品代码", code));
        dataList.add(new DialogListItem("赎回份额", amount));

        // The first listener cancels by only dismissing. The second sends the entrust request
        // through the presenter, then dismisses.
        com.wellebex.winner.trade.utils.DialogUtils.createListDialog("交易确认", new OnDialogClickListener() {
            @Override
            public void onClickListener(MiddleRealMiddleList dialog) {
                dialog.dismiss();
            }
        }, new OnDialogClickListener() {
            @Override
            public void onClickListener(MiddleRealMiddleList dialog) {
                mPresenter.sendEntrustPacket();
                dialog.dismiss();
            }
        }, getContext(), dataList, "").show();
    }

    /**
     * Passing false keeps the amount the user typed; true clears it as well.
     */
    public void clear(boolean all) {
        codeEdit.clear();
        enableText.setText(R.string.no_data);
        infoText.setText("");
        infoText.setVisibility(View.GONE);
        if(all) {
            amountEdit.setText("");
        }
    }
}
