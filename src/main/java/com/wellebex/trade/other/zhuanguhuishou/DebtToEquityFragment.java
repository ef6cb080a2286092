/*
 * Runs an order-entry screen for converting holdings to shares: the user picks a shareholder
 * account, searches for and picks a code with a custom keyboard, enters a quantity, confirms and
 * submits. The fragment is the view half of a presenter pair. onWellebexInitPage creates
 * DebtToEquityPresenter, and user actions are forwarded to it as loadAccounts, queryCode,
 * selectStock and entrust. The presenter answers through the DebtToEquityViewAction methods, which
 * post their view changes through handler. The account list and the selected stock live in the
 * presenter, while the chosen account is read back from accountText. The init step relies on
 * onCreateContentView having already bound every view field.
 */
package com.wellebex.trade.other.zhuanguhuishou;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellebex.common.utils.AmountFormatter;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.common.utils.NumberUtils;
import com.wellebex.trade.other.R;
import com.wellebex.widget.dialog.entrustresultdialog.EntrustResultDialog;
import com.wellebex.widget.dialog.listdialog.DialogListItem;
import com.wellebex.widget.dialog.listdialog.MiddleRealMiddleList;
import com.wellebex.widget.dialog.listdialog.interfaces.OnDialogClickListener;
import com.wellebex.widget.pickerview.CustomListener;
import com.wellebex.widget.pickerview.OptionsPickerView;
import com.wellebex.winner.business.base.AbstractBaseFragment;
import com.wellebex.winner.business.hswidget.keyboard.MySoftKeyBoard;
import com.wellebex.winner.business.utils.viewprotect.ClickGuard;
import com.wellebex.winner.trade.inter.TextSizeListener;
import com.wellebex.winner.trade.model.CodeSeatInfo;
import com.wellebex.winner.trade.model.PickerItem;
import com.wellebex.winner.business.utils.tvwatcher.TextViewWatcher;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.utils.TradeActivityRouter;
import com.wellebex.winner.trade.utils.TradeUtils;
import com.wellebex.winner.trade.views.HsTradeCodeSearchLayout;

import java.util.ArrayList;
import java.util.List;

public class DebtToEquityFragment extends AbstractBaseFragment implements DebtToEquityViewAction {
    /**
     * Bound to the looper of the thread that constructs the fragment. Every presenter callback
     * posts its view work here, and onDestroy drops whatever is still queued.
     */
    protected Handler handler = new Handler();
    protected TextView accountText;
    protected RelativeLayout codeEditLayout;
    protected TextView codeLabel;
    protected EditText codeEdit;
    protected TextView codeNameText;
    protected RelativeLayout valueEditLayout;
    protected TextView valueLabel;
    protected EditText valueEdit;
    protected LinearLayout enableLayout;
    protected TextView enableLabel;
    protected TextView enableTv;
    protected Button enableGetAll;
    protected Button submit;
    protected ImageView clearCodeImage;
    protected ImageView clearValueImage;
    protected HsTradeCodeSearchLayout searchLayout;
    protected MySoftKeyBoard codeKeyboard;

    /**
     * Built once in initAccountSelectView. Its entries are filled later by initAccountView.
     */
    protected OptionsPickerView<PickerItem> accountPickerView;
    // 监听器
    protected OptionsPickerView.OnOptionsSelectListener optionsSelectListener;
    protected HsTradeCodeSearchLayout.CodeSearchLayoutListener codeSearchListener;

    /**
     * Stays null until onWellebexInitPage runs, which is why setUserVisibleHint checks it.
     */
    private DebtToEquityPresenter mPresenter;

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_debt_to_equity, container, false);
        searchLayout = view.findViewById(R.id.codeSearchLayout);
        // 账户信息
        accountText = view.findViewById(R.id.accountText);
        // Every tappable view shares onClickListener, which branches on the view id.
        accountText.setOnClickListener(onClickListener);

        // 证券代码
        codeEditLayout = view.findViewById(R.id.codeEditLayout);
        codeLabel = view.findViewById(R.id.codeLabel);
        codeEdit = view.findViewById(R.id.codeEdit);
        codeNameText = view.findViewById(R.id.codeNameText);
        clearCodeImage = view.findViewById(R.id.clearCodeImage);
        codeEditLayout.setOnClickListener(onClickListener);
        clearCodeImage.setOnClickListener(onClickListener);

        // 转股数量
        valueEditLayout = view.findViewById(R.id.valueEditLayout);
        valueLabel = view.findViewById(R.id.valueLabel);
        valueEdit = view.findViewById(R.id.valueEdit);
        clearValueImage = view.findViewById(R.id.clearValueImage);
        valueEditLayout.setOnClickListener(onClickListener);
        clearValueImage.setOnClickListener(onClickListener);

        // 可转数量
        enableLayout = view.findViewById(R.id.enableLayout);
        enableLabel = view.findViewById(R.id.enableLabel);
        enableTv = view.findViewById(R.id.enableTv);
        enableGetAll = view.findViewById(R.id.enableGetAll);
        enableGetAll.setOnClickListener(onClickListener);

        // 提交
        submit = view.findViewById(R.id.submit);
        submit.setOnClickListener(onClickListener);
        return view;
    }

    @Override
    protected void onWellebexInitPage() {
        // The presenter is created before the widgets are set up, so their listeners have a target
        // as soon as input arrives.
        mPresenter = new DebtToEquityPresenter(this);
        initAccountSelectView();
        initCodeEdit();
        // Must run after initCodeEdit, because it binds codeKeyboard, which initCodeEdit creates.
        initValueEdit();

        String codeLabelTf = getCodeInputLabel();
        codeLabel.setText(codeLabelTf);
        //提示
        codeEdit.setHint("请输入" + codeLabelTf);

        String amountLabelTf = getAmountInputLabel();
        valueLabel.setText(amountLabelTf);
        valueEdit.setHint("请输入" + amountLabelTf);

        String enableLabelTf = getEnableAmountLabel();
        enableLabel.setText(enableLabelTf);

        //获取股东账号
        mPresenter.loadAccounts();
    }

    private void initCodeEdit() {
        // 自定义键盘
        codeKeyboard = new MySoftKeyBoard(getActivity(), 0);
        // One keyboard serves both fields. A keystroke is reported as handled only while the code
        // field has focus, and a non-empty key text there opens the search layout.
        codeKeyboard.setSoftKeyBoardListener(new MySoftKeyBoard.SoftKeyBoardListener() {
            @Override
            public boolean onInputTextListener(String s) {
                if (codeEdit.hasFocus()) {
                    if (!TextUtils.isEmpty(s)) {
                        searchLayout.show(s);
                    }
                    return true;
                }
                return false;
            }

            @Override
            public void onTouchListener(View view, MotionEvent event) {
            }
        });
        // 处理代码名称搜索布局的点击回调
        codeSearchListener = new HsTradeCodeSearchLayout.CodeSearchLayoutListener() {

            // Choosing a result hides the list and hands the stock to the presenter.
            // showSelectStock is the hook that writes its code and name back into the form.
            @Override
            public void onItemSelected(CodeSeatInfo data) {
                searchLayout.setVisibility(View.GONE);
                mPresenter.selectStock(data);
            }

            @Override
            public void onCodeChanged(String text) {
                // 搜索股票
                if (!TextUtils.isEmpty(text)) {
                    // Empty text is not queried, so deleting the whole code sends no request.
                    mPresenter.queryCode(text);
                }
            }

            @Override
            public void onClear() {
                // Clearing from the search layout resets code, quantity and available amount
                // together.
                searchLayout.setVisibility(View.GONE);
                clear();
            }

            @Override
            public void onCancel() {
                searchLayout.setVisibility(View.GONE);
            }
        };
        searchLayout.setKeyBoard(codeKeyboard);
        searchLayout.setCodeSearchLayoutListener(codeSearchListener);
        codeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // The clear icon shows only when the field is focused and non-empty. The code
                // field has no watcher that toggles it, so its icon updates only on focus changes.
                if (b && !CommonUtils.isBlank(getViewText(codeEdit))) {
                    clearCodeImage.setVisibility(View.VISIBLE);
                } else {
                    clearCodeImage.setVisibility(View.INVISIBLE);
                }
            }
        });
        // Each change reported by this watcher re-evaluates whether submit is enabled.
        TextViewWatcher watcher = new TextViewWatcher(3, 6);
        watcher.setTextSizeListener(new TextSizeListener() {
            @Override
            public void handler(CharSequence charSequence) {
                setSubmitEnable();
            }
        });
        codeEdit.addTextChangedListener(watcher);
        codeKeyboard.bindEditText(codeEdit);
    }

    private void initValueEdit() {
        // Caps the quantity at 15 characters, counting any decimal point.
        valueEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        valueEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b && !CommonUtils.isBlank(getViewText(valueEdit))) {
                    clearValueImage.setVisibility(View.VISIBLE);
                } else {
                    clearValueImage.setVisibility(View.INVISIBLE);
                }
            }
        });
        valueEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Unlike the focus listener, this follows text length whether or not the field is
                // focused.
                if (s.length() > 0) {
                    clearValueImage.setVisibility(View.VISIBLE);
                } else {
                    clearValueImage.setVisibility(View.INVISIBLE);
                }
                setSubmitEnable();
            }
        });
        // The same keyboard is bound to the quantity field. The input listener in initCodeEdit
        // tells the two fields apart by focus.
        codeKeyboard.bindEditText(valueEdit);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the page becomes visible and the presenter still holds no accounts, the query is
        // repeated. The null check covers a visibility hint that arrives before
        // onWellebexInitPage.
        if (isVisibleToUser) {
            // 判断Presenter内的Accounts是否为空,为空则重新查询一下账号
            if (mPresenter != null && mPresenter.getAccounts() == null) {
                mPresenter.loadAccounts();
            }
        } else {
            //隐藏键盘
            if (codeKeyboard != null && codeKeyboard.isKeyboardShowing()) {
                // Hiding the page closes the custom keyboard, so it does not stay over another
                // page.
                codeKeyboard.closeKeyboard();
            }
        }
    }

    @Override
    public void showCodeLinkageAccount(final int pickerIndex) {
        // pickerIndex must be a valid index into getAccounts() and into the picker's entries,
        // otherwise get throws when the runnable executes.
        handler.post(new Runnable() {
            @Override
            public void run() {
                accountPickerView.setSelectOptions(pickerIndex);
                setCurrentStockAccount(getAccounts().get(pickerIndex).getPickerViewText());
            }
        });
    }

    private void initAccountSelectView() {
        //监听选项选中事件
        optionsSelectListener = new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // The size check ignores a selection index that no longer fits the current account
                // list.
                if (getAccounts() != null && getAccounts().size() > options1) {
                    setCurrentStockAccount(getAccounts().get(options1).getPickerViewText());
                }
            }
        };

        //选项选择器
        OptionsPickerView.OptionsPickerBuilder builder = new OptionsPickerView.OptionsPickerBuilder(getActivity(), optionsSelectListener);
        // The custom layout wires its finish button to returnData and its cancel button to
        // dismiss, so cancelling leaves accountText unchanged. setOutSideCancelable(false) blocks
        // closing by tapping outside.
        builder.setGravity(Gravity.CENTER).setLineSpacingMultiplier(2.0F).setLayoutRes(R.layout.trade_account_pickerview, new CustomListener() {
            @Override
            public void customLayout(View v) {
                TextView tvSubmit = v.findViewById(R.id.account_finish);
                TextView tvCancel = v.findViewById(R.id.account_cancel);

                tvSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        accountPickerView.returnData(v);
                    }
                });
                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        accountPickerView.dismiss();
                    }
                });
            }
        }).isDialog(true).setOutSideCancelable(false);

        accountPickerView = builder.build();
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            final int id = view.getId();

            if (id == R.id.accountText) {
                //账号选择
                if (accountPickerView != null && !accountPickerView.isShowing()) {
                    accountPickerView.show(Gravity.BOTTOM);
                }
            } else if (id == R.id.codeEditLayout) {
                //用户点击layout会触发edit点击
                simulateAClick(codeEdit);
            } else if (id == R.id.valueEditLayout) {
                // Tapping the row around a field forwards a synthetic touch to that field.
                simulateAClick(valueEdit);
            } else if (id == R.id.clearCodeImage) {
                clear();//清理界面输入框信息
            } else if (id == R.id.clearValueImage) {
                clearValue();//清理界面输入框信息
            } else if (id == R.id.submit) {      //委托
                // ClickGuard drops rapid repeat taps on the submit id. Otherwise the keyboard is
                // closed first, then the inputs are validated, and the confirm dialog opens only
                // if validation passes.
                if (!ClickGuard.isRepeatedClick(id)) {
                    if (codeKeyboard.isKeyboardShowing()) {
                        codeKeyboard.closeKeyboard();
                    }
                    if (checkEntrustParam()) {
                        showEntrustConfirmDialog();
                    }
                }
            } else if (id == R.id.enableGetAll) {
                // Copies the shown available amount into the quantity with thousands separators
                // removed, for example "12,500" becomes "12500". Nothing happens for blank text or
                // the "--" placeholder set by clearEnableAmount.
                String enableAmount = getViewText(enableTv);
                if (!CommonUtils.isBlank(enableAmount) && !"--".equals(enableAmount)) {
                    String amount = enableAmount.replace(",", "");
                    valueEdit.setText(amount);
                    // Puts the cursor after the copied digits.
                    valueEdit.setSelection(amount.length());
                }
            }
        }
    };

    private String getViewText(TextView textView) {
        return textView.getText().toString();
    }

    /**
     * 清楚界面显示信息
     */
    private void clear() {
        // Resets code, quantity and available amount. Clearing the code also drops the visible
        // name.
        clearCode();
        clearValue();
        clearEnableAmount();
    }

    private void clearCode() {
        codeEdit.setText("");
        // The hint is restored here because showSelectStock blanks it when a stock is chosen.
        codeEdit.setHint("请输入" + getCodeInputLabel());
        codeNameText.setText("");
        clearCodeImage.setVisibility(View.INVISIBLE);
    }

    private void clearValue() {
        // The quantity watcher reacts to this: it hides the clear icon and disables submit.
        valueEdit.setText("");
    }

    /**
     * 清除可用数量
     */
    private void clearEnableAmount() {
        // "--" is the placeholder that the all-amount button checks for, and that button is hidden
        // until showEnableAmount gets a positive value.
        enableTv.setText("--");
        enableGetAll.setVisibility(View.GONE);
    }

    private void simulateAClick(View view) {
        long time = SystemClock.uptimeMillis();
        // Only an ACTION_UP event is dispatched, with equal down and event times and no meta
        // state.
        MotionEvent upEvent = MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, view.getLeft(), view.getTop(), 0);
        view.dispatchTouchEvent(upEvent);
    }

    private void setSubmitEnable() {
        // Only checks that both fields are non-blank. Whether the contents are valid is left to
        // checkEntrustParam.
        submit.setEnabled(!CommonUtils.isBlank(getViewText(codeEdit)) && !CommonUtils.isBlank(getViewText(valueEdit)));
    }

    /**
     * 检查委托参数,false 不能委托,true 可以委托
     */
    private boolean checkEntrustParam() {

        //股东账号
        if (CommonUtils.isBlank(getCurrentStockAccount())) {
            // The account is checked first, so a missing account is reported even when the
            // quantity is also bad.
            showToast("股东账号不能为空!");
            return false;
        }

        //判断输入的数量格式是否正确
        String valueLabelText = getAmountInputLabel();
        // Double.parseDouble decides validity. "0" and "-3" fail with the not-below-zero toast,
        // "abc" or empty text throws and gives the format toast, and "12.5" passes because
        // fractions are not rejected here.
        try {
            double amount = Double.parseDouble(getViewText(valueEdit));
            if (amount <= 0) {
                showToast(valueLabelText + "不能小于0!");
                return false;
            }
        } catch (NumberFormatException e) {
            LogUtils2.error("HSEXCEPTION", e.getMessage());
            showToast(valueLabelText + "格式错误!");
            return false;
        }
        // 判断输入的代码是否有查询结果
        if (getCurrentStock() == null || !getViewText(codeEdit).equals(getCurrentStock().getCode())) {
            // Reached when no stock was selected or the typed code no longer equals the selected
            // stock's code, for example after editing the code by hand following a selection.
            showToast("无此代码，或该账号不支持此类股票交易!");
            return false;
        }
        return true;
    }

    private void setCurrentStockAccount(String account) {
        accountText.setText(account);
    }

    private void showEntrustConfirmDialog() {
        // Non-null here because this runs only after checkEntrustParam has confirmed a selected
        // stock.
        CodeSeatInfo stock = getCurrentStock();
        // The quantity is captured when the dialog opens, so edits made while it is showing do not
        // change what is submitted.
        final String entrustAmount = getViewText(valueEdit);
        ArrayList<DialogListItem> items = new ArrayList<>();
        items.add(new DialogListItem("股东账号", getCurrentStockAccount()));
        String entrustLabel = getEntrustLabel();
        items.add(new DialogListItem(entrustLabel + "代码", stock.getCode()));
        // The name row shows getSeatNo, the same value showSelectStock puts in codeNameText.
        items.add(new DialogListItem(entrustLabel + "名称", stock.getSeatNo()));
        // The unit text is appended only for display. The presenter receives the bare quantity.
        items.add(new DialogListItem(entrustLabel + "数量", entrustAmount + "手"));
        DialogUtils.createListDialog("确认提交此笔委托", null, new OnDialogClickListener() {

            @Override
            public void onClickListener(MiddleRealMiddleList list) {
                list.dismiss();
                // The confirm button closes the list dialog before handing the captured quantity
                // to the presenter.
                mPresenter.entrust(entrustAmount);
            }
        }, getContext(), items, null).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping queued runnables stops posted callbacks from touching views after destruction,
        // and then the presenter is released.
        handler.removeCallbacksAndMessages(null);
        mPresenter.release();
    }

    @Override
    public boolean isAlive() {
        // The presenter can use this to tell whether the fragment is still attached before calling
        // back.
        return isAdded();
    }

    @Override
    public void showToast(String message) {
        // Toasts are suppressed for blank messages and while the page is not the visible one.
        if (!CommonUtils.isBlank(message) && getUserVisibleHint()) {
            CommonUtils.showToast(message);
        }
    }

    @Override
    public void initAccountView(final List<PickerItem> accounts) {
        // A null or empty list is ignored, so the picker keeps its previous entries.
        if (accounts != null && !accounts.isEmpty()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    accountPickerView.setPicker(accounts);
                    // After the entries are replaced, the account text is set from whatever
                    // position the picker currently reports as selected.
                    setCurrentStockAccount(accounts.get(accountPickerView.getSelectedItemPosition()).getPickerViewText());
                }
            });
        }
    }

    @Override
    public void showCodeQueryResult(final List<CodeSeatInfo> results) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Results are handed to the search layout as received, inside a post so the update
                // runs on the handler's thread.
                searchLayout.setData(results);
            }
        });
    }

    @Override
    public void showSelectStock(final CodeSeatInfo stock) {
        // A null stock leaves the form untouched.
        if (stock == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Blanking the hint first keeps it from showing behind the code. Setting the text
                // fires the code watcher, which refreshes submit, and focus then moves to
                // quantity.
                codeEdit.setHint("");
                codeEdit.setText(stock.getCode());
                codeNameText.setText(stock.getSeatNo());
                valueEdit.requestFocus();
            }
        });
    }

    @Override
    public String getEntrustProp() {
        return "7";
    }

    @Override
    public void showEnableAmount(final String amount) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Unparsable text becomes 0 through the default and so falls into the else
                    // branch. A value of 0 or below, or text that cannot be read, is shown exactly
                    // as received with the all-amount button hidden, while a positive value is
                    // formatted by AmountFormatter.
                    double amountValue = NumberUtils.parseDouble(amount, 0D);
                    if (amountValue > 0) {
                        enableTv.setText(AmountFormatter.formatAmount(amountValue));
                        enableGetAll.setVisibility(View.VISIBLE);
                    } else {
                        enableTv.setText(amount);
                        enableGetAll.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    LogUtils2.error("HSEXCEPTION", e.getMessage());
                }
            }
        });
    }

    @Override
    public String getCodeInputLabel() {
        return "转股代码";
    }

    @Override
    public String getAmountInputLabel() {
        return "转股数量";
    }

    @Override
    public String getEnableAmountLabel() {
        return "可转数量";
    }

    @Override
    public String getEntrustLabel() {
        return "转股";
    }

    @Override
    public void showEntrustResultDialog(boolean success, String message) {
        String leftBtnText;
        String rightBtnText;
        EntrustResultDialog.OnResultClickListener leftClick;
        EntrustResultDialog.OnResultClickListener rightClick;
        if (success) {
            // On success the form is cleared before the dialog shows, so the next order starts
            // empty.
            clear();
            leftBtnText = "查看委托";
            leftClick = new EntrustResultDialog.OnResultClickListener() {

                @Override
                public void OnClick(Dialog dialog) {
                    Intent intent = new Intent();
                    intent.putExtra("tradeType", 1);
                    // The view-orders button opens another trade screen through
                    // TradeActivityRouter, passing a route string and a tradeType extra.
                    TradeActivityRouter.openTradeActivity(getContext(), "1-21-4-9", intent);
                }
            };
            rightBtnText = "确认";
            rightClick = null;
        } else {
            leftBtnText = "取消";
            leftClick = null;
            rightBtnText = "重新提交";
            rightClick = new EntrustResultDialog.OnResultClickListener() {
                @Override
                public void OnClick(Dialog dialog) {
                    // On failure the form is not cleared, so the resubmit button reads the
                    // quantity still in the field when it is tapped.
                    String amount = getViewText(valueEdit);
                    mPresenter.entrust(amount);
                }
            };
        }
        DialogUtils.showEntrustResultDialog(getActivity(), success, message, leftBtnText, leftClick, rightBtnText, rightClick);
    }

    @Override
    public String getCurrentStockAccount() {
        // The account is taken from the displayed text with its prefix removed by
        // TradeUtils.stripPrefix, so accountText is the only place the selection is kept.
        return TradeUtils.stripPrefix(getViewText(accountText));
    }

    @Override
    public CodeSeatInfo getCurrentStock() {
        // Delegates to the presenter, so this is null until a search result has been chosen.
        return mPresenter.getSelectedStock();
    }

    @Override
    public List<PickerItem> getAccounts() {
        // Returns null while accounts have not loaded, which setUserVisibleHint uses to trigger a
        // reload.
        return mPresenter.getAccounts();
    }
}
