/*
 * Drives the LOF sub-fund merge screen by relabelling the shared LOF entry form for merging,
 * forwarding account picks, code searches and holding-row taps to the presenter, and showing what
 * the presenter sends back. The mStock field holds the stock the presenter last confirmed through
 * showStockInfo, and checkEntrustParam needs it to match the code box before a submit can go
 * ahead. A submit runs checkEntrustParam, then a confirmation list dialog, then presenter.entrust.
 * The result dialog turns the submit button back on and, on success, resets the form and restarts
 * the presenter. Most presenter-driven view updates are posted to handler rather than applied
 * inline.
 */
package com.wellebex.winner.new_lof.merge;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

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

public class LofMergeFragment extends LofAbstractFragment implements LofMergeContract.View {
    private LofMergeContract.Presenter mPresenter;
    /**
     * Stock confirmed by the presenter. It is null until showStockInfo runs, and it is set back to
     * null by clearCode and before each new search or holding selection, so a stale stock cannot
     * pass checkEntrustParam while the next lookup is pending.
     */
    private CodeSeatInfo mStock;

    public static LofMergeFragment newInstance() {
        return new LofMergeFragment();
    }

    @Override
    public void setPresenter(LofMergeContract.Presenter presenter) {
        mPresenter = presenter;
    }

    /**
     * The presenter checks this in every callback, so results that arrive after the fragment is
     * detached are dropped.
     */
    @Override
    public boolean isAlive() {
        return isAdded();
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateContentView(inflater, container, savedInstanceState);
    }

    /**
     * Sets the merge labels and assigns the three listener fields before calling
     * super.onWellebexInitPage(), then starts the presenter, which loads the accounts and the
     * holding list.
     */
    @Override
    protected void onWellebexInitPage() {
        valueLabel.setText(getString(R.string.merge_amount));
        valueEdit.setHint(getString(R.string.hint_please_input_merge_amount));
        // Left-aligns the available-amount row by editing its existing params; the cast requires
        // the parent to be a LinearLayout.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) enableLayout.getLayoutParams();
        lp.gravity = Gravity.START;
        enableLayout.setLayoutParams(lp);
        enableLabel.setText(getString(R.string.enable_merge_amount));
        submit.setBackground(getResources().getDrawable(R.drawable.t_trade_submit_orange_selector_bg));
        submit.setText(getString(R.string.merge_label));
        optionsSelectListener = new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // Only the first picker column is used. The presenter ignores an index past the
                // end of its account list and otherwise echoes the pick back through
                // showSelectedAccount.
                mPresenter.setCurrentAccount(options1);
            }
        };
        codeSearchListener = new HsTradeCodeSearchLayout.CodeSearchLayoutListener() {
            @Override
            public void onClear() {
                // Clearing the search also resets the form, while cancelling only hides the search
                // layout.
                entrustView.setVisibility(View.VISIBLE);
                searchLayout.setVisibility(View.GONE);
                reset();
            }

            @Override
            public void onCancel() {
                entrustView.setVisibility(View.VISIBLE);
                searchLayout.setVisibility(View.GONE);
            }

            @Override
            public void onCodeChanged(String code) {
                // Lookups fire only while the keyboard is up, and isConcern is true then, so the
                // presenter lists the matches in the search layout instead of auto-selecting one.
                if (!TextUtils.isEmpty(code) && isKeyboardShow()) {
                    mPresenter.requestCode(code, isKeyboardShow());
                }
            }

            @Override
            public void onItemSelected(CodeSeatInfo code) {
                entrustView.setVisibility(View.VISIBLE);
                searchLayout.setVisibility(View.GONE);
                // mStock is dropped before asking the presenter, so checkEntrustParam rejects a
                // submit until showStockInfo delivers the new stock.
                mStock = null;
                mPresenter.setStockSearchSelected(code);
            }
        };
        itemMenuClickListener = new OnItemMenuClickListener() {
            @Override
            public void onItemMenu(TradeRecyclerViewAdapter recyclerViewAdapter, MenuItem menu, int viewId
                    , int position) {

            }

            @Override
            public void onItem(int position) {
                // The presenter reads stock_code from this row of its last holdings response and
                // looks it up with isConcern false, so a single match is selected directly.
                mStock = null;
                mPresenter.setHoldStockSelected(position);
            }
        };
        super.onWellebexInitPage();
        mPresenter.start();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isCreated keeps this from acting before the page is built. Becoming visible reloads
        // accounts and holdings; becoming hidden only closes the keyboard.
        if (isCreated) {
            if (isVisibleToUser) {
                mPresenter.start();
            } else {
                if (keyboard.isKeyboardShowing()) {
                    keyboard.closeKeyboard();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A stock kept from before the pause is looked up once more on each resume and stays
        // selected.
        if (mStock != null) {
            mPresenter.requestCode(mStock.getCode(), isKeyboardShow());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_lof_submit) {
            if (keyboard.isKeyboardShowing()) {
                keyboard.closeKeyboard();
            }
            if (checkEntrustParam()) {
                showEntrustConfirmDialog();
            }
        } else if (v.getId() == R.id.btn_get_all) {
            // Copies the shown available amount into the amount box with thousands separators
            // removed, so "1,234.00" becomes "1234.00", and puts the cursor at the end. A blank
            // value or the "--" placeholder is skipped.
            String value = enableTv.getText().toString();
            if (!CommonUtils.isBlank(value) && !"--".equals(value)) {
                value = value.replace(",", "");
                valueEdit.setText(value);
                valueEdit.setSelection(value.length());
            }
        }
    }

    @Override
    protected void clearCode() {
        mStock = null;
        super.clearCode();
        codeEdit.setHint(getString(R.string.hint_please_input_fund_code));
        enableTv.setText("--");
        enableGetAll.setVisibility(View.GONE);
    }

    @Override
    public void initAccountView(List<PickerItem> accounts) {
        // An empty list leaves the picker untouched; otherwise the label shows whichever item the
        // picker currently has selected.
        if (accounts.size() > 0) {
            accountPickerView.setPicker(accounts);
            accountText.setText(accounts.get(accountPickerView.getSelectedItemPosition()).getPickerViewText());
        }
    }

    @Override
    public void showSelectedAccount(int position, final PickerItem item) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                accountText.setText(item.getPickerViewText());
                accountPickerView.setSelectOptions(position);
            }
        });
    }

    @Override
    public void showEnable(final String value) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The get-all button is revealed even for the "--" that the presenter sends on
                // error; the get-all click ignores that placeholder.
                enableTv.setText(value);
                enableGetAll.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void showCodeQueryResult(final List<CodeSeatInfo> list) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                searchLayout.setData(list);
            }
        });
    }

    @Override
    public void showStockInfo(final CodeSeatInfo codeSeatInfo) {
        // mStock is set at once rather than inside the posted runnable, so a submit check made
        // before the post runs already sees the new stock. The runnable reads the argument, not
        // mStock.
        mStock = codeSeatInfo;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The hint is cleared before the code is filled in, and focus moves to the amount
                // box so the user can type the merge quantity next.
                codeEdit.setHint("");
                codeEdit.setText(codeSeatInfo.getCode());
                nameText.setText(codeSeatInfo.getStockName());
                valueEdit.requestFocus();
            }
        });
    }

    @Override
    public void showYesterdayNav(final String text) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                yesterdayNav.setText(text);
            }
        });
    }

    @Override
    public void showNewPrice(final String text) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                currentPrice.setText(text);
            }
        });
    }

    @Override
    public void showEntrustResultDialog(boolean isSuccess, String message) {
        // Turns the submit button back on after the confirm dialog or a retry turned it off.
        submit.setClickable(true);
        String lbtnString;
        EntrustResultDialog.OnResultClickListener lbtnClickListener;
        String rbtnString;
        EntrustResultDialog.OnResultClickListener rbtnClickListener;
        if (isSuccess) {
            // On success, the form is reset and the presenter reloads accounts and holdings before
            // the dialog opens.
            reset();
            mPresenter.start();
            lbtnString = "查看委托";
            lbtnClickListener = new EntrustResultDialog.OnResultClickListener() {
                @Override
                public void OnClick(Dialog dialog) {
                    Intent intent = new Intent();
                    intent.putExtra("title_name", "委托查询");
                    intent.putExtra("next_activity_id", "1-21-51-7");
                    intent.putExtra("tradeType", 1);
                    intent.putExtra("fromActivity", "1-21-51-7");
                    // The left button opens the entrust query screen; the same route id is passed
                    // as the argument and inside the extras.
                    TradeActivityRouter.openTradeActivity(getContext(), "1-21-51-7", intent);
                }
            };
            rbtnString = "确认";
            rbtnClickListener = new EntrustResultDialog.OnResultClickListener() {
                @Override
                public void OnClick(Dialog dialog) {
                }
            };
        } else {
            lbtnString = "取消";
            lbtnClickListener = null;
            rbtnString = "重新提交";
            rbtnClickListener = new EntrustResultDialog.OnResultClickListener() {
                @Override
                public void OnClick(Dialog dialog) {
                    // The retry sends the current form values again without rerunning
                    // checkEntrustParam. mStock's exchange type fills the presenter's
                    // holderAccount parameter, and the account text without its prefix fills
                    // accountId.
                    mPresenter.entrust(codeEdit.getText().toString(), mStock.getExchangeType(),
                            TradeUtils.stripPrefix(accountText.getText().toString()), valueEdit.getText().toString());
                    submit.setClickable(false);
                }
            };
        }
        DialogUtils.showEntrustResult(getActivity(), isSuccess, message, lbtnString, lbtnClickListener, rbtnString
                , rbtnClickListener);
    }

    @Override
    public void refresh() {
        // Reloads holdings and, if a stock is kept, looks it up again. isConcern is true only
        // while the search layout is visible; otherwise a single match reselects the stock and
        // queries its quotes and available amount again.
        mPresenter.refresh();
        if (mStock != null) {
            mPresenter.requestCode(mStock.getCode(), searchLayout.getVisibility() == View.VISIBLE);
        }
    }

    /**
     * Runs three checks in order, and the first failure shows a toast and returns false. The
     * amount must parse as a double above zero: "100" passes, "0" and "-5" fail the bound, and ""
     * or "abc" throw and are reported as a format error. The code box must still equal mStock's
     * code exactly, so editing the code after a selection fails the check.
     */
    public boolean checkEntrustParam() {
        if (CommonUtils.isBlank(accountText.getText().toString())) {
            showToast("股东账号不能为空!");
            return false;
        }
        try {
            if (Double.parseDouble(valueEdit.getText().toString()) <= 0) {
                showToast("合并数量不能小于0!");
                return false;
            }
        } catch (NumberFormatException e) {
            LogUtils2.error("HSEXCEPTION", e.getMessage());
            showToast("合并数量格式错误!");
            return false;
        }
        if (mStock == null || !codeEdit.getText().toString().equals(mStock.getCode())) {
            showToast("无此代码，或该账号不支持此类股票交易!");
            return false;
        }
        return true;
    }

    public void showEntrustConfirmDialog() {
        ArrayList<DialogListItem> data = new ArrayList<>();
        // The account row is shown only when the trade login config has a selected account.
        if (AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount() != null) {
            data.add(new DialogListItem("股东账号", TradeUtils.stripPrefix(accountText.getText().toString())));
        }
        data.add(new DialogListItem("基金名称", nameText.getText().toString()));
        data.add(new DialogListItem("基金代码", codeEdit.getText().toString()));
        data.add(new DialogListItem("合并份额" , valueEdit.getText().toString()));
        DialogUtils.createListDialog("子基金合并确认", new OnDialogClickListener() {
            @Override
            public void onClickListener(MiddleRealMiddleList mMiddleRealMiddleListDlg) {
                // Cancelling turns submit back on, because the confirm button is what turns it
                // off.
                submit.setClickable(true);
                mMiddleRealMiddleListDlg.dismiss();
            }
        }, new OnDialogClickListener() {
            // Guards against submitting the same entrust twice
            boolean submitFlag = false;

            @Override
            public void onClickListener(MiddleRealMiddleList mMiddleRealMiddleListDlg) {
                // The dialog is dismissed before entrust is called. Submit stays disabled until
                // showEntrustResultDialog runs.
                if (!submitFlag) {
                    submitFlag = true;
                    mMiddleRealMiddleListDlg.dismiss();
                    mPresenter.entrust(codeEdit.getText().toString(), mStock.getExchangeType(),
                            TradeUtils.stripPrefix(accountText.getText().toString()), valueEdit.getText().toString());
                    submit.setClickable(false);
                }
            }
        }, getContext(), data, null).show();
    }

    @Override
    public void showToast(String msg) {
        CommonUtils.showToast(msg);
    }
}
