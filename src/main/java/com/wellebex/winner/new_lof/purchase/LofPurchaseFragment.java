/*
 * Drives a fund purchase screen built on LofAbstractFragment. It relabels the shared entrust form
 * for purchase amounts, connects the account picker, code search and holdings list to the
 * presenter, and shows whatever the presenter sends back. mStock holds the code record last
 * confirmed through showStockInfo, and a submit is only allowed when it matches the typed code.
 * View updates from the presenter are posted to handler instead of being applied directly. A
 * submit runs checkEntrustParam, then either an eligibility process or a confirmation dialog, and
 * that dialog's confirm button sends the order through the presenter.
 */
package com.wellebex.winner.new_lof.purchase;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.widget.dialog.entrustresultdialog.EntrustResultDialog;
import com.wellebex.widget.dialog.listdialog.DialogListItem;
import com.wellebex.widget.dialog.listdialog.MiddleRealMiddleList;
import com.wellebex.widget.dialog.listdialog.interfaces.OnDialogClickListener;
import com.wellebex.widget.pickerview.OptionsPickerView;
import com.wellebex.winner.fund.R;
import com.wellebex.winner.new_lof.base.LofAbstractFragment;
import com.wellebex.winner.trade.biz.adequacy.EligibilityInfo;
import com.wellebex.winner.trade.biz.query.recycler.OnItemMenuClickListener;
import com.wellebex.winner.trade.biz.query.recycler.TradeRecyclerViewAdapter;
import com.wellebex.winner.trade.biz.query.view.MenuItem;
import com.wellebex.winner.trade.model.CodeSeatInfo;
import com.wellebex.winner.trade.model.PickerItem;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.utils.TradeActivityRouter;
import com.wellebex.winner.trade.utils.TradeUtils;
import com.wellebex.winner.trade.views.HsTradeCodeSearchLayout;

import java.util.ArrayList;
import java.util.List;

public class LofPurchaseFragment extends LofAbstractFragment implements View.OnClickListener, LofPurchaseContract.View {

    /**
     * Set through setPresenter, which LofPurchasePresenter's constructor calls. It must be set
     * before onWellebexInitPage runs, because that method calls start on it.
     */
    private LofPurchaseContract.Presenter mPresenter;
    /**
     * Null until showStockInfo runs, and cleared again by each new selection and by clearCode.
     * checkEntrustParam compares it with the typed code, so a record left over from an earlier
     * selection cannot pass for a newly typed one.
     */
    private CodeSeatInfo mStock;
    public static LofPurchaseFragment newInstance() {
        return new LofPurchaseFragment();
    }

    @Override
    public void setPresenter(LofPurchaseContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public boolean isAlive() {
        // The presenter checks this in each model callback before touching the view, so results
        // that arrive after the fragment is detached are dropped.
        return isAdded();
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateContentView(inflater, container, savedInstanceState);
    }

    @Override
    protected void onWellebexInitPage() {
        valueLabel.setText(getString(R.string.purchase_money));
        valueEdit.setHint(getString(R.string.hint_please_input_purchase_money));
        enableLabel.setText(getString(R.string.enable_money));
        submit.setBackground(getResources().getDrawable(R.drawable.t_trade_submit_buy_selector_bg));
        submit.setText(getString(R.string.purchase_label));

        // options1 is a position in the list given to initAccountView. The presenter ignores
        // positions at or beyond its list size.
        this.optionsSelectListener = new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                mPresenter.setCurrentAccount(options1);
            }
        };
        this.codeSearchListener = new HsTradeCodeSearchLayout.CodeSearchLayoutListener() {
            @Override
            public void onClear() {
                entrustView.setVisibility(View.VISIBLE);
                searchLayout.setVisibility(View.GONE);
                // Unlike onCancel, clearing also resets the form through the base class's reset.
                reset();
            }

            @Override
            public void onCancel() {
                entrustView.setVisibility(View.VISIBLE);
                searchLayout.setVisibility(View.GONE);
            }

            @Override
            public void onCodeChanged(String code) {
                // Codes are queried only while the keyboard is showing. Passing true makes the
                // presenter show the candidate list instead of auto-selecting a match.
                if(!TextUtils.isEmpty(code) && isKeyboardShow()){
                    mPresenter.requestCode(code,isKeyboardShow());
                }
            }

            @Override
            public void onItemSelected(CodeSeatInfo stock) {
                entrustView.setVisibility(View.VISIBLE);
                searchLayout.setVisibility(View.GONE);
                // Cleared so the previous record cannot validate a submit while the new one loads.
                // showStockInfo sets it again.
                mStock = null;
                mPresenter.setStockSearchSelected(stock);
            }
        };
        this.itemMenuClickListener = new OnItemMenuClickListener() {
            @Override
            public void onItemMenu(TradeRecyclerViewAdapter adapter, MenuItem menuItem, int item, int position) {

            }

            @Override
            public void onItem(int position) {
                mStock = null;
                // position is a row of the last holdings response. The presenter re-queries that
                // row's code with the keyboard flag false, so the stock is selected only if
                // exactly one match comes back.
                mPresenter.setHoldStockSelected(position);
            }
        };
        super.onWellebexInitPage();
        // start loads accounts, available money and holdings.
        mPresenter.start();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hints that arrive before the page exists are ignored, because onWellebexInitPage starts
        // the presenter itself. Each later show reloads everything.
        if(isCreated){
            // Each time the page becomes visible again, everything is reloaded. When it is hidden,
            // an open keyboard is closed.
            if(isVisibleToUser){
                mPresenter.start();
            }else{
                if(keyboard.isKeyboardShowing()){
                    keyboard.closeKeyboard();
                }
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The code is re-queried on each resume and mStock stays set until the presenter calls
        // showStockInfo again.
        if(mStock != null){
            mPresenter.requestCode(mStock.getCode(),isKeyboardShow());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // The keyboard is closed first, then the fields are validated; nothing is sent from here
        // directly.
        if (id == R.id.btn_lof_submit) {
            if(keyboard.isKeyboardShowing())
                keyboard.closeKeyboard();
            if (checkEntrustParam()) {
                // checkEntrustParam has already ensured mStock is non-null, so its holder account
                // and seat number can be read for the eligibility data. Other builds open the
                // confirmation dialog immediately.
                if (CommonUtils.isBrokerVariant2()) {
                    String stockCode = codeEdit.getText().toString();
                    String holderAccount = mStock.getHolderAccount();
                    String assetAccount = TradeUtils.stripPrefix(accountText.getText().toString());
                    String exchangeType = mStock.getSeatNo();

                    EligibilityInfo eligibility = new EligibilityInfo(true, stockCode, holderAccount, assetAccount, "LFC", exchangeType);
                    stockEligPrincipleProcess.start(eligibility);
                } else {
                    showEntrustConfirmDialog();
                }
            }
        }
    }

    @Override
    protected void entrust() {
        super.entrust();
        // Adds the confirmation dialog after the base class's entrust behaviour.
        showEntrustConfirmDialog();
    }

    @Override
    protected void clearCode() {
        // mStock is dropped before the base clearing runs, and the fund-code hint is restored
        // because showStockInfo blanks it.
        mStock = null;
        super.clearCode();
        codeEdit.setHint(getString(R.string.hint_please_input_fund_code));
    }

    @Override
    public void initAccountView(List<PickerItem> gdAccounts) {
        // An empty list leaves the picker untouched. Otherwise the label shows the picker's
        // currently selected item, for example item 0 on a first load.
        if(gdAccounts.size()>0){
            accountPickerView.setPicker(gdAccounts);
            accountText.setText(gdAccounts.get(accountPickerView.getSelectedItemPosition()).getPickerViewText());
        }
    }

    @Override
    public void showSelectedAccount(final int position, final PickerItem account) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                accountText.setText(account.getPickerViewText());
                accountPickerView.setSelectOptions(position);
            }
        });
    }

    @Override
    public void showEnable(final String enable) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                enableTv.setText(enable);
            }
        });
    }

    @Override
    public void showCodeQueryResult(final List<CodeSeatInfo> codeInfos) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                searchLayout.setData(codeInfos);
            }
        });
    }

    @Override
    public void showStockInfo(final CodeSeatInfo stockInfo) {
        // Set at once rather than inside the posted runnable, so checkEntrustParam sees the new
        // record even before the views update. nameText shows the seat number.
        mStock = stockInfo;
        handler.post(new Runnable() {
            @Override
            public void run() {
                codeEdit.setHint("");
                codeEdit.setText(stockInfo.getCode());
                nameText.setText(stockInfo.getSeatNo());
                valueEdit.requestFocus();
            }
        });
    }

    @Override
    public void showYesterdayNav(final String nav) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                yesterdayNav.setText(nav);
            }
        });
    }

    @Override
    public void showNewPrice(final String price) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                currentPrice.setText(price);
            }
        });
    }

    @Override
    public void showEntrustResultDialog(boolean success, String text) {
        String left = "";
        String right = "";
        EntrustResultDialog.OnResultClickListener leftListener;
        EntrustResultDialog.OnResultClickListener rightListener;
        // Submit is re-enabled whatever the outcome, undoing the setClickable(false) done when the
        // order was sent.
        submit.setClickable(true);
        if(success){
            // On success the form is reset and all data is reloaded. The left button opens the
            // entrust query screen through TradeActivityRouter; the right button's listener does
            // nothing itself.
            reset();
            mPresenter.start();
            left = "查看委托";
            leftListener = new EntrustResultDialog.OnResultClickListener() {
                @Override
                public void OnClick(Dialog dialog) {
                    Intent mIntent = new Intent();
                    mIntent.putExtra("title_name", "委托查询");
                    mIntent.putExtra("next_activity_id",
                            "1-21-51-7");
                    mIntent.putExtra("tradeType",
                            1);
                    mIntent.putExtra("fromActivity",
                            "1-21-51-7");
                    TradeActivityRouter.openTradeActivity(getContext(), "1-21-51-7", mIntent);
                }
            };
            right = "确认";
            rightListener = new EntrustResultDialog.OnResultClickListener() {
                @Override
                public void OnClick(Dialog dialog) {
                }
            };
        }else{
            left = "取消";
            leftListener = null;
            right = "重新提交";
            rightListener = new EntrustResultDialog.OnResultClickListener() {
                @Override
                public void OnClick(Dialog dialog) {
                    // The retry button resends the current field values through the same presenter
                    // call the confirmation dialog uses, and disables submit until the next
                    // result.
                    mPresenter.entrust(codeEdit.getText().toString(),mStock.getHolderAccount()
                            ,TradeUtils.stripPrefix(accountText.getText().toString()),
                            valueEdit.getText().toString());
                    submit.setClickable(false);
                }
            };
        }
        DialogUtils.showResultDialog(getActivity(), success, text, left, leftListener, right, rightListener);
    }

    @Override
    public void refresh() {
        // Reloads money and holdings but not accounts, then re-queries the current code so its
        // quotes refresh.
        mPresenter.refresh();
        if(mStock != null)
            mPresenter.requestCode(mStock.getCode(),isKeyboardShow());
    }

    /**
     * Checks run in order, and the first one that fails shows a toast and returns false. Example:
     * an amount of "0" fails, "abc" fails with a format message, and "100" still fails if the
     * typed code differs from mStock's code.
     */
    public boolean checkEntrustParam() {

        boolean result = false;

        if (CommonUtils.isEmptyText(accountText.getText().toString())) {
            showToast("股东账号不能为空!");
        } else {
            try {
                // An empty amount makes Double.parseDouble throw NumberFormatException, so it gets
                // the format message.
                if (Double.parseDouble(valueEdit.getText().toString()) <= 0) {
                    showToast("申购金额不能小于0!");
                    return result;
                }
            } catch (NumberFormatException e) {
                LogUtils2.error("HSEXCEPTION", e.getMessage());
                showToast("申购金额格式错误!");
                return result;
            }

            // The typed code must equal the confirmed record's code. Editing the code after a
            // selection without reselecting fails here.
            if (mStock == null || !codeEdit.getText().toString().equals(mStock.getCode())) {
                showToast("无此代码，或该账号不支持此类股票交易!");
                return result;
            }
            result = true;
        }
        return result;

    }

    public void showEntrustConfirmDialog() {
        ArrayList<DialogListItem> infos = new ArrayList<DialogListItem>();
        // The account row is added only when AppConfigManager reports a selected trade account.
        // The name, code and amount rows are always shown.
        if (AppConfigManager.getInstance().getTradeLoginConfig()
                .getSelectedAccount() != null) {
            infos.add(new DialogListItem("股东账号", TradeUtils.stripPrefix(accountText.getText().toString())));
        }
        infos.add(new DialogListItem("基金名称", nameText.getText().toString()));
        infos.add(new DialogListItem("基金代码", codeEdit.getText().toString()));
        infos.add(new DialogListItem("申购金额", valueEdit.getText().toString()));

        DialogUtils.createListDialog("申购确认", new OnDialogClickListener() {

            @Override
            public void onClickListener(MiddleRealMiddleList droppableListDialog) {
                // Cancelling re-enables submit, so the user can edit and try again.
                submit.setClickable(true);
                droppableListDialog.dismiss();
            }
        }, new OnDialogClickListener() {
            // guards against submitting the same entrust twice
            private boolean submitted = false;

            @Override
            public void onClickListener(MiddleRealMiddleList droppableListDialog) {
                // The flag lives in this listener instance, which each showEntrustConfirmDialog
                // call creates anew. It therefore blocks only repeat taps within one dialog.
                if (submitted) {
                    return;
                }
                submitted = true;
                droppableListDialog.dismiss();
                mPresenter.entrust(codeEdit.getText().toString(),mStock.getHolderAccount()
                        ,TradeUtils.stripPrefix(accountText.getText().toString()),
                        valueEdit.getText().toString());
                // Submit stays disabled until showEntrustResultDialog re-enables it.
                submit.setClickable(false);
            }
        }, getContext(), infos, "").show();
    }

    @Override
    public void showToast(String msg) {
        CommonUtils.showToast(msg);
    }
}
