/*
 * Runs the fund redemption screen: it labels the shared entrust form, then forwards account picks,
 * code searches and holding-row taps to the presenter. The presenter answers through the show
 * methods, which queue their view updates on handler. mStock holds the fund last shown by
 * showStockInfo. onResume and refresh use it to query that fund again, and checkEntrustParam uses
 * it to confirm the typed code. A redemption runs from onClick through checkEntrustParam and the
 * confirm dialog to mPresenter.entrust, and ends in showEntrustResultDialog; submit stays
 * unclickable from the confirmed send until a result or a cancel re-enables it.
 */
package com.wellebex.winner.new_lof.redeem;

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

public class LofRedeemFragment extends LofAbstractFragment implements View.OnClickListener,LofRedeemContract.View {

    private LofRedeemContract.Presenter mPresenter;
    //当前选中的股票
    private CodeSeatInfo mStock;

    /**
     * Returns a fragment with no presenter; setPresenter must run before onWellebexInitPage,
     * because that method calls mPresenter.start() unguarded.
     */
    public static LofRedeemFragment newInstance() {
        return new LofRedeemFragment();
    }

    @Override
    public void setPresenter(LofRedeemContract.Presenter presenter) {
        mPresenter = presenter;
    }

    /**
     * The presenter checks this before every view call in its callbacks, so results that arrive
     * after the fragment is detached are dropped.
     */
    @Override
    public boolean isAlive() {
        return isAdded();
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return super.onCreateContentView(inflater, container, savedInstanceState);
    }

    /**
     * The three listener fields are assigned before super.onWellebexInitPage() runs, so they are
     * already set when the base initialisation reads its fields; the presenter starts only after
     * that, once the views exist.
     */
    @Override
    protected void onWellebexInitPage() {
        valueLabel.setText(getString(R.string.redeem_amount));
        valueEdit.setHint(getString(R.string.hint_please_input_redeem_amount));

        // The cast assumes enableLayout sits in a LinearLayout; any other parent throws
        // ClassCastException here.
        LinearLayout.LayoutParams layoutParams =
                (LinearLayout.LayoutParams) enableLayout.getLayoutParams();
        layoutParams.gravity = Gravity.START;
        enableLayout.setLayoutParams(layoutParams);
        enableLabel.setText(getString(R.string.enable_redeem_amount));

        submit.setBackground(getResources().getDrawable(R.drawable.t_trade_submit_sell_selector_bg));
        submit.setText(getString(R.string.redeem_label));

        //账号列表选择监听
        optionsSelectListener = new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                mPresenter.setCurrentAccount(options1);
            }
        };

        //股票搜索 结果listener
        codeSearchListener = new HsTradeCodeSearchLayout.CodeSearchLayoutListener() {
            @Override
            public void onClear() {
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
                // A query goes out only for a non-empty code while the keyboard shows, and that
                // flag is passed as isSearch, so results fill the search list instead of being
                // auto-selected.
                if (!TextUtils.isEmpty(code) && isKeyboardShow()) {
                    mPresenter.requestCode(code, isKeyboardShow());
                }
            }

            @Override
            public void onItemSelected(CodeSeatInfo seatInfo) {
                entrustView.setVisibility(View.VISIBLE);
                searchLayout.setVisibility(View.GONE);
                mStock = null;//防止重复onResume时二次调用
                mPresenter.setStockSearchSelected(seatInfo);
            }
        };

        itemMenuClickListener = new OnItemMenuClickListener() {
            @Override
            public void onItemMenu(TradeRecyclerViewAdapter adapter, MenuItem item, int position, int index) {
            }

            // A holding-row tap makes the presenter read that row's stock code and query it with
            // isSearch false, so a single match is selected and shown.
            @Override
            public void onItem(int position) {
                mStock = null;//防止重复onResume时二次调用
                mPresenter.setHoldStockSelected(position);
            }
        };

        super.onWellebexInitPage();
        mPresenter.start();
    }

    /**
     * isCreated keeps this from reaching the presenter or keyboard before the page is built.
     * Becoming visible reloads accounts and holdings; being hidden closes an open keyboard.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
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
        // Re-queries the last shown fund code when the page comes back. With the keyboard hidden,
        // a single match is selected again, which refreshes the quotes and the redeemable amount.
        // mStock stays set, and showStockInfo replaces it only for that match.
        if (null != mStock) {
            mPresenter.requestCode(mStock.getCode(), isKeyboardShow());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // The keyboard is closed before validation, so a failing check toasts over a form with no
        // keyboard open.
        if (view.getId() == R.id.btn_lof_submit) {
            if (keyboard.isKeyboardShowing()) {
                keyboard.closeKeyboard();
            }
            if (checkEntrustParam()) {
                showEntrustConfirmDialog();
            }
        } else if (view.getId() == R.id.btn_get_all) {
            String e = enableTv.getText().toString();
            if (!CommonUtils.isEmptyText(e) && !"--".equals(e)) {
                e = e.replace(",", "");
                valueEdit.setText(e);
                valueEdit.setSelection(e.length());
            }
        }
    }

    /**
     * Clearing mStock stops onResume and refresh from querying the old fund again, and makes
     * checkEntrustParam reject submission until a new fund is shown.
     */
    @Override
    protected void clearCode() {
        mStock = null;
        super.clearCode();
        codeEdit.setHint(getString(R.string.hint_please_input_fund_code));
        enableTv.setText("--");
        enableGetAll.setVisibility(View.GONE);
    }

    @Override
    public void initAccountView(List<PickerItem> shareAccounts) {
        // An empty list leaves the picker and account text unchanged; the text shows the item at
        // the picker's current position.
        if (shareAccounts.size() > 0) {
            accountPickerView.setPicker(shareAccounts);
            accountText.setText(shareAccounts.get(accountPickerView.getSelectedItemPosition()).getPickerViewText());
        }
    }

    /**
     * Posted through handler like the other show methods, because the presenter calls these from
     * model callbacks.
     */
    @Override
    public void showSelectedAccount(final int index, final PickerItem account) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                accountText.setText(account.getPickerViewText());
                accountPickerView.setSelectOptions(index);
            }
        });
    }

    @Override
    public void showEnable(final String enable) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                enableTv.setText(enable);
                enableGetAll.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void showCodeQueryResult(final List<CodeSeatInfo> seats) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                searchLayout.setData(seats);
            }
        });
    }

    @Override
    public void showStockInfo(final CodeSeatInfo seatInfo) {
        // mStock is set at once, before the posted update writes the code into codeEdit;
        // checkEntrustParam later compares the two.
        mStock = seatInfo;
        handler.post(new Runnable() {
            @Override
            public void run() {
                codeEdit.setHint("");
                codeEdit.setText(seatInfo.getCode());
                nameText.setText(seatInfo.getStockName());

                valueEdit.requestFocus();
            }
        });
    }

    @Override
    public void showYesterdayNav(final String amount) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                yesterdayNav.setText(amount);
            }
        });
    }

    @Override
    public void showNewPrice(final String amount) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                currentPrice.setText(amount);
            }
        });
    }

    /**
     * Submit is re-enabled first. On success the form is reset and the presenter restarted to
     * reload accounts and holdings; the confirm button opens the trade activity with the entrust
     * query extras. On failure the second button resends with the current field values and
     * mStock's exchange type, and disables submit again.
     */
    @Override
    public void showEntrustResultDialog(boolean success, String msg) {
        submit.setClickable(true);
        String confirmTitle;
        EntrustResultDialog.OnResultClickListener confirmListener;
        String cancelTitle = null;
        EntrustResultDialog.OnResultClickListener cancelListener = null;

        if (success) {
            reset();
            mPresenter.start();
            confirmTitle = "查看委托";
            confirmListener = new EntrustResultDialog.OnResultClickListener() {
                @Override
                public void OnClick(Dialog dialog) {
                    Intent intent = new Intent();
                    intent.putExtra("title_name", "委托查询");
                    intent.putExtra("next_activity_id", "1-21-51-7");
                    intent.putExtra("tradeType", 1);
                    intent.putExtra("fromActivity", "1-21-51-7");
                    TradeActivityRouter.openTradeActivity(getContext(), "1-21-51-7", intent);
                }
            };
            cancelTitle = "确认";
            cancelListener = new EntrustResultDialog.OnResultClickListener() {
                @Override
                public void OnClick(Dialog dialog) {

                }
            };
        } else {
            confirmTitle = "取消";
            confirmListener = null;
            cancelTitle = "重新提交";
            cancelListener = new EntrustResultDialog.OnResultClickListener() {
                @Override
                public void OnClick(Dialog dialog) {
                    mPresenter.entrust(codeEdit.getText().toString(), mStock.getExchangeType(),
                            TradeUtils.stripPrefix(accountText.getText().toString()), valueEdit.getText().toString());
                    submit.setClickable(false);
                }
            };
        }
        DialogUtils.showEntrustResultDialog(getActivity(), success, msg, confirmTitle, confirmListener, cancelTitle, cancelListener);
    }

    @Override
    public void refresh() {
        mPresenter.refresh();
        if (null != mStock) {
            mPresenter.requestCode(mStock.getCode(), isKeyboardShow());
        }
    }

    /**
     * Checks run in order and the first failure toasts and returns false. An empty input or "abc"
     * throws NumberFormatException and gets the format toast; "0" or "-5" fails the positive
     * check. A code edited after selection, e.g. codeEdit "161005" while mStock holds "161006",
     * fails the last check.
     */
    public boolean checkEntrustParam() {
        boolean isValid = false;
        if (CommonUtils.isEmptyText(accountText.getText().toString())) {
            showToast("股东账号不能为空!");
            return false;
        }

        try {
            if (Double.parseDouble(valueEdit.getText().toString()) <= 0) {
                showToast("赎回数量不能小于0!");
                return false;
            }
        } catch (NumberFormatException e) {
            LogUtils2.error("HSEXCEPTION", e.getMessage());
            showToast("赎回数量格式错误!");
            return false;
        }

        if (mStock == null || !codeEdit.getText().toString().equals(mStock.getCode())) {
            showToast("无此代码，或该账号不支持此类股票交易!");
            return false;
        }
        isValid = true;

        return isValid;

    }

    public void showEntrustConfirmDialog() {
        ArrayList<DialogListItem> itemList = new ArrayList<>();

        // The account row appears only when the trade login config has a selected account; its
        // value is the account text with its prefix stripped.
        if (AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount() != null) {
            itemList.add(new DialogListItem("股东账号", TradeUtils.stripPrefix(accountText.getText().toString())));
        }
        itemList.add(new DialogListItem("基金名称", nameText.getText().toString()));
        itemList.add(new DialogListItem("基金代码", codeEdit.getText().toString()));
        itemList.add(new DialogListItem("赎回数量", valueEdit.getText().toString()));

        // The cancel button re-enables submit and closes the dialog without sending anything.
        DialogUtils.createListDialog("赎回确认", new OnDialogClickListener() {
                    @Override
                    public void onClickListener(MiddleRealMiddleList dialog) {
                        submit.setClickable(true);
                        dialog.dismiss();
                    }
                },
                new OnDialogClickListener() {
                    // Each confirm dialog gets its own listener, so this flag lets only the first
                    // tap in that dialog send an entrust; a later dialog starts with it false.
                    private boolean clickFlag = false;

                    @Override
                    public void onClickListener(MiddleRealMiddleList dialog) {
                        if (!clickFlag) {
                            clickFlag = true;
                            // 委托提交
                            dialog.dismiss();
                            mPresenter.entrust(codeEdit.getText().toString(), mStock.getExchangeType(),
                                    TradeUtils.stripPrefix(accountText.getText().toString()), valueEdit.getText().toString());
                            submit.setClickable(false);
                        }
                    }
                },
                getContext(), itemList, "").show();
    }

    @Override
    public void showToast(String msg) {
        CommonUtils.showToast(msg);
    }

}
