/*
 * Sets up the shared LOF trade page for a fund split order and passes user actions to a
 * LofSplitContract.Presenter. The presenter calls back into the show methods here with accounts,
 * holdings, search results, quotes and entrust outcomes. setPresenter must run before
 * onWellebexInitPage, because that method builds the listeners, calls super and then starts the
 * presenter. mStock holds the fund the presenter last resolved; it is cleared whenever a new
 * search result or holding is picked, and checkEntrustParam compares it with the typed code before
 * the confirm dialog can submit. Callback methods post their UI changes through handler.
 */
package com.wellebex.winner.new_lof.split;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.widget.dialog.entrustresultdialog.EntrustResultDialog;
import com.wellebex.widget.dialog.listdialog.DialogListItem;
import com.wellebex.widget.dialog.listdialog.MiddleRealMiddleList;
import com.wellebex.widget.dialog.listdialog.interfaces.OnDialogClickListener;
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

public class LofSplitFragment extends LofAbstractFragment implements LofSplitContract.View {
    private LofSplitContract.Presenter mPresenter;
    /**
     * Fund last resolved through showStockInfo. It is null until a lookup completes, and
     * clearCode, search selection and holding taps null it.
     */
    private CodeSeatInfo mStock;

    public static LofSplitFragment newInstance() {
        return new LofSplitFragment();
    }

    @Override
    public void setPresenter(LofSplitContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public boolean isAlive() {
        // The presenter checks this before every view call, so results that arrive after the
        // fragment is detached are dropped.
        return isAdded();
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return super.onCreateContentView(inflater, parent, savedInstanceState);
    }

    @Override
    protected void onWellebexInitPage() {
        //拆分
        valueLabel.setText(getString(R.string.split_amount));
        valueEdit.setHint(getString(R.string.hint_please_input_split_amount));

        // The cast needs enableLayout to sit in a LinearLayout; any other parent throws
        // ClassCastException here.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) enableLayout.getLayoutParams();
        params.gravity = Gravity.START;
        enableLayout.setLayoutParams(params);
        enableLabel.setText(getString(R.string.enable_split_amount));

        submit.setBackground(getResources().getDrawable(R.drawable.t_trade_submit_orange_selector_bg));
        submit.setText(getString(R.string.split_label));

        // Only the first picker column is used; the presenter ignores an index at or beyond its
        // account list size.
        optionsSelectListener = (options1, option2, options3, v) ->
                mPresenter.setCurrentAccount(options1);

        // Every exit from the search overlay restores entrustView and hides searchLayout; only
        // onClear also resets the form.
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
                // Queries only while the keyboard is up and passes true, so the matches fill the
                // dropdown instead of being auto-selected.
                if (!TextUtils.isEmpty(code) && isKeyboardShow())
                    mPresenter.requestCode(code, isKeyboardShow());
            }

            @Override
            public void onItemSelected(CodeSeatInfo item) {
                entrustView.setVisibility(View.VISIBLE);
                searchLayout.setVisibility(View.GONE);
                // setStockSearchSelected ends by calling showStockInfo, which sets mStock back to
                // this item in the same call.
                mStock = null;
                mPresenter.setStockSearchSelected(item);
            }
        };

        itemMenuClickListener = new OnItemMenuClickListener() {
            @Override
            public void onItemMenu(TradeRecyclerViewAdapter adapter, MenuItem menuItem, int menuTag, int position) {
            }

            @Override
            public void onItem(int position) {
                // The presenter re-queries the holding's code with isShowDialog false, so mStock
                // is set only if exactly one match comes back; with zero or several matches it
                // stays null and checkEntrustParam rejects the order.
                mStock = null;
                mPresenter.setHoldStockSelected(position);
            }
        };
        super.onWellebexInitPage();

        // Loads accounts and holdings once the page views exist.
        mPresenter.start();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before the page is created, visibility changes do nothing; afterwards, becoming visible
        // reloads accounts and holdings, and becoming hidden closes the keyboard.
        if (isCreated){
            if (isVisibleToUser)
                mPresenter.start();
            else
                if (keyboard.isKeyboardShowing())
                    keyboard.closeKeyboard();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-queries the stock shown before the pause. mStock stays set, and showStockInfo
        // replaces it only if the query resolves to a single match.
        if (mStock != null) {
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
        if (view.getId() == R.id.btn_lof_submit) {
            // The keyboard is closed before validating, and the confirm dialog only opens if every
            // check passes.
            if (keyboard.isKeyboardShowing()) {
                keyboard.closeKeyboard();
            }
            if (checkEntrustParam()) {
                showEntrustConfirmDialog();
            }
        } else if (view.getId() == R.id.btn_get_all) {
            String availableText = enableTv.getText().toString();
            // "--" is the placeholder that clearCode and the presenter's error path put in
            // enableTv, so there is nothing to copy.
            if (CommonUtils.isBlank(availableText) || "--".equals(availableText)) {
                return;
            }
            // Strips thousands separators so the value parses later; for example, "1,234.00"
            // becomes "1234.00" for Double.parseDouble in checkEntrustParam.
            availableText = availableText.replace(",","");
            valueEdit.setText(availableText);
            valueEdit.setSelection(availableText.length());
        }
    }

    @Override
    protected void clearCode() {
        // Dropping the stock makes checkEntrustParam fail until a new code resolves.
        mStock = null;
        super.clearCode();
        codeEdit.setHint(getString(R.string.hint_please_input_fund_code));
        enableTv.setText("--");
        // Hidden until showEnable reports an amount for the next stock.
        enableGetAll.setVisibility(View.GONE);
    }

    /**
     * 初始化账号选择控件
     */
    @Override
    public void initAccountView(List<PickerItem> accountList) {
        // An empty list leaves the picker untouched; otherwise the picker's current position is
        // applied, which fills accountText through showSelectedAccount.
        if (accountList.size() > 0) {
            accountPickerView.setPicker(accountList);
            mPresenter.setCurrentAccount(accountPickerView.getSelectedItemPosition());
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
                // The button is shown even when enable is "--"; onClick then ignores the tap.
                enableGetAll.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void showCodeQueryResult(final List<CodeSeatInfo> result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                searchLayout.setData(result);
            }
        });
    }

    @Override
    public void showStockInfo(final CodeSeatInfo stock) {
        // Assigned before posting, so validation and onResume see the stock at once. The runnable
        // shows the stock passed in.
        mStock = stock;
        handler.post(new Runnable() {
            @Override
            public void run() {
                codeEdit.setHint("");
                codeEdit.setText(stock.getCode());
                nameText.setText(stock.getSeatNo());
                valueEdit.requestFocus();
            }
        });
    }

    @Override
    public void showYesterdayNav(final String nav) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A null or empty NAV shows as "--".
                if (CommonUtils.isEmptyText(nav)) {
                    yesterdayNav.setText("--");
                } else {
                    yesterdayNav.setText(nav);
                }
            }
        });
    }

    @Override
    public void showNewPrice(final String newPrice) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                currentPrice.setText(newPrice);
            }
        });
    }

    @Override
    public void showEntrustResultDialog(boolean success, String msg) {
        // Re-enables the submit button that the confirm or retry action disabled while the entrust
        // was pending.
        submit.setClickable(true);

        String leftText = null;
        EntrustResultDialog.OnResultClickListener leftClick = null;
        String rightText = null;
        EntrustResultDialog.OnResultClickListener rightClick = null;

        if (success) {
            // On success, clears the form and restarts the presenter so accounts and holdings
            // reload with the new position.
            reset();
            mPresenter.start();
            leftText = "查看委托";
            leftClick = new EntrustResultDialog.OnResultClickListener() {
                @Override
                public void OnClick(Dialog dialog) {
                    Intent intent = new Intent();
                    intent.putExtra("title_name", "委托查询");
                    intent.putExtra("next_activity_id", "1-21-51-7");
                    intent.putExtra("tradeType", 1);
                    intent.putExtra("fromActivity", "1-21-51-7");
                    // Opens the entrust query screen through the trade router.
                    TradeActivityRouter.openTradeActivity(getContext(), "1-21-51-7", intent);
                }
            };
            rightText = "确认";
            rightClick = new EntrustResultDialog.OnResultClickListener() {
                @Override
                public void OnClick(Dialog dialog) {
                }
            };
        } else {
            leftText = "取消";
            rightText = "重新提交";
            rightClick = new EntrustResultDialog.OnResultClickListener() {
                @Override
                public void OnClick(Dialog dialog) {
                    // The retry resubmits whatever is currently in the code, account and amount
                    // fields, not the values from the failed attempt.
                    mPresenter.entrust(
                            codeEdit.getText().toString(),
                            mStock.getHolderAccount(),
                            TradeUtils.stripPrefix(accountText.getText().toString()),
                            valueEdit.getText().toString());
                    // Stays disabled until the next showEntrustResultDialog call.
                    submit.setClickable(false);
                }
            };
        }
        DialogUtils.showResultDialog(getActivity(), success, msg, leftText, leftClick, rightText, rightClick);
    }

    @Override
    public void refresh() {
        // Reloads holdings, then re-resolves the current code. When the keyboard is hidden, a
        // single match re-runs selection, which refreshes quotes and the splittable amount.
        mPresenter.refresh();
        if (mStock != null)
            mPresenter.requestCode(mStock.getCode(), isKeyboardShow());
    }

    /**
     * 检查下单合法数据
     */
    public boolean checkEntrustParam() {
        // Checks run in order: account, then amount, then code. The first failure shows its toast
        // and returns false.
        boolean isValid = false;
        if (CommonUtils.isBlank(accountText.getText().toString())) {
            showToast("股东账号不能为空!");
        } else {
            try {
                double checkValue = Double.parseDouble(valueEdit.getText().toString());
                // Zero and negatives are rejected, for example "0" or "-5"; a non-number such as
                // "abc" falls to the format error below.
                if (checkValue <= 0) {
                    showToast("分拆数量不能小于0!");
                    return isValid;
                }
            } catch (NumberFormatException e1) {
                LogUtils2.error("HSEXCEPTION", e1.getMessage());
                showToast("分拆数量格式错误!");
                return isValid;
            }
            // Editing the code field after a fund was resolved makes it differ from mStock's code,
            // so the order is refused until the new code resolves.
            if (mStock == null || !codeEdit.getText().toString().equals(mStock.getCode())) {
                showToast("无此代码，或该账号不支持此类股票交易!");
            } else {
                isValid = true;
            }
        }
        return isValid;
    }

    /**
     * 显示二次确认对话框
     */
    public void showEntrustConfirmDialog() {
        ArrayList<DialogListItem> items = new ArrayList<>();
        // The shareholder account row is listed only when the trade login config has a selected
        // account.
        if (AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount() != null)
            items.add(new DialogListItem("股东账号", TradeUtils.stripPrefix(accountText.getText().toString())));

        items.add(new DialogListItem("基金名称", nameText.getText().toString()));
        items.add(new DialogListItem("基金代码", codeEdit.getText().toString()));
        items.add(new DialogListItem("分拆份额", valueEdit.getText().toString()));

        LinearLayout.LayoutParams sParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ListView listView = new ListView(getContext());
        listView.setVerticalScrollBarEnabled(false);
        listView.setHorizontalScrollBarEnabled(false);
        listView.setDividerHeight(0);
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        listView.setCacheColorHint(Color.TRANSPARENT);
        listView.setLayoutParams(sParams);

        // The first listener handles cancel and re-enables submit. The second confirms, and its
        // submitted flag lets only the first tap send an entrust.
        DialogUtils.createListDialog("母基金拆分确认", new OnDialogClickListener() {
            @Override
            public void onClickListener(MiddleRealMiddleList middleRealMiddleList) {
                submit.setClickable(true);
                middleRealMiddleList.dismiss();
            }
        }, new OnDialogClickListener() {
            private boolean submitted = false;

            @Override
            public void onClickListener(MiddleRealMiddleList middleRealMiddleList) {
                if (!submitted) {
                    submitted = true;
                    middleRealMiddleList.dismiss();
                    mPresenter.entrust(codeEdit.getText().toString(),
                            mStock.getHolderAccount(),
                            TradeUtils.stripPrefix(accountText.getText().toString()),
                            valueEdit.getText().toString());
                    // Blocks the main submit button until the result dialog re-enables it.
                    submit.setClickable(false);
                }
            }
        }, getContext(), items, "").show();
    }

    @Override
    public void showToast(String msg) {
        CommonUtils.showToast(msg);
    }

}
