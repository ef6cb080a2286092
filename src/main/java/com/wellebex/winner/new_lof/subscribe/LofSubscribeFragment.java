/*
 * Drives the fund subscription screen: it relabels an inherited trade form for entering a
 * subscription amount, forwards user actions to the presenter and applies the accounts, available
 * money, code matches and chosen fund that the presenter sends back. mStock is the state the
 * callbacks share. The presenter sets it through showStockInfo, each new selection or clear
 * empties it, and validation, confirmation and resubmission all read it. A submit click goes
 * through checkEntrustParam. On broker variant 2 builds it then goes to an eligibility check; on
 * others it goes straight to the confirmation dialog. The dialog calls the presenter's entrust,
 * and the outcome comes back in showEntrustResultDialog. The presenter must be attached before
 * page init, which calls its start().
 */
package com.wellebex.winner.new_lof.subscribe;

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

public class LofSubscribeFragment extends LofAbstractFragment implements View.OnClickListener, LofSubScribeContract.View {
   //region 定义变量
    private LofSubScribeContract.Presenter mPresenter;

    /**
     * The fund last pushed by showStockInfo, or null when none is chosen; checkEntrustParam only
     * passes when the code field still equals its code.
     */
    private CodeSeatInfo mStock;
    //endregion 定义变量

    public static LofSubscribeFragment newInstance() {
        return new LofSubscribeFragment();
    }

    @Override
    public void setPresenter(LofSubScribeContract.Presenter presenter) {
        // Called from the presenter's constructor, so creating the presenter is what wires this
        // view to it.
        this.mPresenter = presenter;
    }

    @Override
    public boolean isAlive() {
        // The presenter checks this before touching the view, so callbacks that arrive after the
        // fragment is detached are dropped.
        return isAdded();
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateContentView(inflater, container, savedInstanceState);
        // The inherited layout includes a quote block, which this screen does not show.
        root.findViewById(R.id.layout_lof_quote_info).setVisibility(View.GONE);
        return root;
    }

    @Override
    protected void onWellebexInitPage() {
        valueLabel.setText(getString(R.string.subscribe_money));

        valueEdit.setHint(getString(R.string.hint_please_input_subscribe_money));

        enableLabel.setText(getString(R.string.enable_money));

        submit.setBackground(getResources().getDrawable(R.drawable.t_trade_submit_buy_selector_bg));
        submit.setText(getString(R.string.subscribe_label));

        // Listeners are assigned before the base initialisation runs, and start() is called last,
        // once the page is set up.
        optionsSelectListener = new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // options1 is the index into the presenter's account list; the presenter ignores
                // an index past its end.
                mPresenter.setCurrentAccount(options1);
            }
        };

        codeSearchListener = new HsTradeCodeSearchLayout.CodeSearchLayoutListener() {
            @Override
            public void onClear() {
                entrustView.setVisibility(View.VISIBLE);
                searchLayout.setVisibility(View.GONE);
                // Clearing the search text also resets the form, whereas cancel only closes the
                // search layout.
                reset();
            }

            @Override
            public void onCancel() {
                entrustView.setVisibility(View.VISIBLE);
                searchLayout.setVisibility(View.GONE);
            }

            @Override
            public void onCodeChanged(String s) {
                // Queries only while the keyboard shows, and passes the same flag so the presenter
                // fills the search list instead of auto-selecting.
                if(!TextUtils.isEmpty(s) && isKeyboardShow()) {
                    mPresenter.requestCode(s, isKeyboardShow());
                }
            }

            @Override
            public void onItemSelected(CodeSeatInfo info) {
                entrustView.setVisibility(View.VISIBLE);
                searchLayout.setVisibility(View.GONE);
                // Cleared so a stale fund cannot pass validation while the new lookup runs;
                // showStockInfo sets it again.
                mStock = null;
                mPresenter.setStockSearchSelected(info);
            }
        };

        itemMenuClickListener = new OnItemMenuClickListener() {
            @Override
            public void onItemMenu(final TradeRecyclerViewAdapter adapter, MenuItem data, int columnIndex, final int rowIndex) {

            }

            @Override
            public void onItem(final int position) {
                mStock = null;
                // The presenter looks up the held row's code with showResult false, so only a
                // unique match becomes the selected fund.
                mPresenter.setHoldStockSelected(position);
            }
        };

        super.onWellebexInitPage();
        mPresenter.start();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isCreated skips calls made before the page exists; becoming visible reloads accounts,
        // money and holdings, and hiding closes the keyboard.
        if(isCreated) {
            if(isVisibleToUser) {
                mPresenter.start();
            } else {
                if(keyboard.isKeyboardShowing()) {
                    keyboard.closeKeyboard();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-queries the loaded fund on return; it stays loaded. With the keyboard hidden, the
        // presenter reloads it only when exactly one code matches.
        if(mStock != null) {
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

        if(v.getId() == R.id.btn_lof_submit) {
            if(keyboard.isKeyboardShowing()) {
                keyboard.closeKeyboard();
            }
            if(checkEntrustParam()) {
                // Broker variant 2 builds run an eligibility check with the same LFS business type
                // the presenter sends with the order; other builds go straight to confirmation.
                if (CommonUtils.isBrokerVariant2()) {
                    String code = codeEdit.getText().toString();
                    // mStock is non-null here because checkEntrustParam has just required it.
                    String holdAcount = mStock.getHolderAccount();
                    String stockAccount = TradeUtils.stripPrefix(accountText.getText().toString());
                    String seatNo = mStock.getSeatNo();
                    EligibilityInfo eligibilityInfo = new EligibilityInfo(true, code, holdAcount, stockAccount, "LFS", seatNo);
                    stockEligPrincipleProcess.start(eligibilityInfo);
                } else {
                    showEntrustConfirmDialog();
                }
            }
        }
    }

    @Override
    protected void entrust() {
        // Base-class hook that leads to the same confirmation dialog as the direct path.
        super.entrust();
        showEntrustConfirmDialog();
    }

    @Override
    protected void clearCode() {
        // Emptied before the base clearing so validation fails until a fund is picked again; the
        // hint is restored because showStockInfo blanks it.
        mStock = null;
        super.clearCode();
        codeEdit.setHint(getString(R.string.hint_please_input_fund_code));
    }

    @Override
    public void initAccountView(List<PickerItem> list) {
        // An empty list leaves the picker untouched; otherwise the text shows the item at the
        // picker's current position, not necessarily the first.
        if(list.size() > 0) {
            accountPickerView.setPicker(list);
            accountText.setText(list.get(accountPickerView.getSelectedItemPosition()).getPickerViewText());
        }
    }

    @Override
    public void showSelectedAccount(final int index, final PickerItem item) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Text and picker selection are set together so they stay in step; index is the
                // position in the presenter's list.
                accountText.setText(item.getPickerViewText());
                accountPickerView.setSelectOptions(index);
            }
        });
    }

    @Override
    public void showEnable(final String money) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Arrives already formatted by the presenter, or as "--" when the money query
                // failed.
                enableTv.setText(money);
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
    public void showStockInfo(final CodeSeatInfo info) {
        // Set at once rather than inside the posted task, so validation sees the new fund straight
        // away. The task shows the fund passed in.
        mStock = info;

        handler.post(new Runnable() {
            @Override
            public void run() {
                codeEdit.setHint("");
                codeEdit.setText(info.getCode());
                nameText.setText(info.getSeatNo());
                // Focus moves to the amount field so the user can type the subscription money
                // next.
                valueEdit.requestFocus();
            }
        });
    }

    @Override
    public void showEntrustResultDialog(boolean flag, String info) {
        // Re-enables submit, which the confirm button disabled while the order was in flight.
        submit.setClickable(true);

        String leftText;
        EntrustResultDialog.OnResultClickListener leftListener;
        String rightText;
        EntrustResultDialog.OnResultClickListener rightListener;

        // On success the form is reset and accounts, money and holdings are reloaded. The left
        // button opens the order query screen and the right one only closes. On failure the right
        // button resubmits.
        if(flag) {
            reset();
            mPresenter.start();
            leftText = "查看委托";
            leftListener = new EntrustResultDialog.OnResultClickListener() {
                @Override
                public void OnClick(Dialog dialog) {
                    Intent intent = new Intent();
                    intent.putExtra("title_name", "委托查询");
                    intent.putExtra("next_activity_id", "1-21-51-7");
                    intent.putExtra("tradeType", 1);
                    intent.putExtra("fromActivity", "1-21-51-7");
                    TradeActivityRouter.openTradeActivity(LofSubscribeFragment.this.getContext(), "1-21-51-7", intent);
                }
            };

            rightText = "确认";
            rightListener = new EntrustResultDialog.OnResultClickListener() {
                @Override
                public void OnClick(Dialog dialog) {

                }
            };
        } else {
            leftText = "取消";
            leftListener = null;
            rightText = "重新提交";
            rightListener = new EntrustResultDialog.OnResultClickListener() {
                @Override
                public void OnClick(Dialog dialog) {
                    // Re-sends the current field values directly without running checkEntrustParam
                    // again, so it depends on mStock still being set.
                    mPresenter.entrust(
                            codeEdit.getText().toString(),
                            mStock.getHolderAccount(),
                            TradeUtils.stripPrefix(accountText.getText().toString()),
                            valueEdit.getText().toString());

                    submit.setClickable(false);
                }
            };
        }

        DialogUtils.showEntrustResult(getActivity(), flag, info,
                leftText, leftListener, rightText, rightListener);
    }

    @Override
    public void refresh() {
        // Reloads money and holdings but not accounts, then re-queries the current fund the same
        // way onResume does.
        mPresenter.refresh();

        if(mStock != null) {
            mPresenter.requestCode(mStock.getCode(), isKeyboardShow());
        }
    }

    /**
     * Checks run in order: account, then amount, then code, and the first failure shows a toast
     * and returns false. An empty amount throws and reports a format error. "0" or "-5" fails the
     * greater-than-zero check, while "100" passes. A code edited after selection no longer equals
     * mStock's code and fails.
     */
    public boolean checkEntrustParam() {
        if (CommonUtils.isBlank(accountText.getText().toString())) {
            showToast("股东账号不能为空!");
            return false;
        }

        try {
            if (Double.parseDouble(valueEdit.getText().toString()) <= 0) {
                showToast("认购金额不能小于0!");
                return false;
            }
        } catch (NumberFormatException ex) {
            LogUtils2.error("HSEXCEPTION", ex.getMessage());
            showToast("认购金额格式错误!");
            return false;
        }

        if (mStock == null || !codeEdit.getText().toString().equals(mStock.getCode())) {
            showToast("无此代码，或该账号不支持此类股票交易!");
            return false;
        }
        return true;
    }

    public void showEntrustConfirmDialog() {
        ArrayList<DialogListItem> list = new ArrayList();
        // The account row is listed only when the login config has an account list.
        if(AppConfigManager.getInstance().getTradeLoginConfig().getAccountList() != null) {
            list.add(new DialogListItem("股东账号", TradeUtils.stripPrefix(accountText.getText().toString())));
        }
        list.add(new DialogListItem("基金名称", nameText.getText().toString()));
        list.add(new DialogListItem("基金代码", codeEdit.getText().toString()));
        list.add(new DialogListItem("认购金额", valueEdit.getText().toString()));
        // The first listener is the cancel button and only re-enables submit; the second confirms.
        DialogUtils.createListDialog("认购确认",
                new OnDialogClickListener() {
                    @Override
                    public void onClickListener(MiddleRealMiddleList ld) {
                        submit.setClickable(true);
                        ld.dismiss();
                    }
                },
                new OnDialogClickListener() {
                    // The flag makes confirm act once per dialog, so repeated taps cannot send two
                    // orders.
                    private boolean handled = false;

                    @Override
                    public void onClickListener(MiddleRealMiddleList ld) {
                        if (!handled) {
                            handled = true;
                            ld.dismiss();

                            mPresenter.entrust(
                                    codeEdit.getText().toString(),
                                    mStock.getHolderAccount(),
                                    TradeUtils.stripPrefix(accountText.getText().toString()),
                                    valueEdit.getText().toString());

                            // Submit stays disabled until showEntrustResultDialog re-enables it.
                            submit.setClickable(false);
                        }
                    }
                },
                getContext(),
                list,
                "").show();
    }

    @Override
    public void showToast(String info) {
        CommonUtils.showToast(info);
    }
}
