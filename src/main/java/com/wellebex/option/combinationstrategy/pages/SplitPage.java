/*
 * Lets the user split a held option combination on top of the build/split base page: init hides
 * the strategy and target-option rows, makes both leg rows display-only and binds a list of held
 * combinations. loadData asks the presenter for holdings, setSplitHold stores the combination
 * reply, and handleCombinationHoldData turns its rows into list text. Tapping a row copies that
 * row's code, id and legs into the base page's fields and asks for the splittable amount. submit
 * validates and confirms with direction "2", and a successful result clears the selection and
 * queries the holdings again.
 */
package com.wellebex.option.combinationstrategy.pages;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.option.combinationstrategy.contract.OptionHolding;
import com.wellebex.option.combinationstrategy.presenter.CombinationBuildPresenter;
import com.wellebex.option.combinationstrategy.presenter.SplitHoldPresenter;
import com.wellebex.winner.trade.base.AbstractTradeActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Split side of build and split: lists the combinations held (9160); tapping one takes its code,
 * id and legs, and the amount entered is split with comb_bs "2".
 */
public class SplitPage extends AbstractBuildAndSplitPage {

    /**
     * The combination reply, read through a movable row cursor; select and
     * handleCombinationHoldData both reposition it, so every read must set the row first. It is
     * null until setSplitHold is called.
     */
    private EntrustRequest splitHold;
    /**
     * The adapter's backing list; it is cleared and refilled in place so the adapter keeps the
     * same list object.
     */
    private final List<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onWellebexInitPage(View mRoot) {
        super.onWellebexInitPage(mRoot);
        strategyContainer.setVisibility(View.GONE);
        destOptionContainer.setVisibility(View.GONE);
        // the legs are the chosen combination's, shown only
        firstOptionContainer.setClickable(false);
        secondOptionContainer.setClickable(false);
        tradeBtn.setText("拆分");
        inputAmountET.setHint("拆分数量");
        adapter = new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, rows);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                select(position);
            }
        });
    }

    @Override
    protected CombinationBuildPresenter createPrestener() {
        return new SplitHoldPresenter(exchangeType);
    }

    @Override
    protected void loadData() {
        // the holdings reply makes the presenter ask for the splittable combinations
        getMpresenter().queryHoldData();
    }

    private void select(int position) {
        // Ignores taps before the reply arrives and positions past the reply's rows, such as a
        // stale list row after a re-query.
        if (splitHold == null || position >= splitHold.getRowCount()) {
            return;
        }
        // Moves the cursor so the getStringValue calls below read the tapped row.
        splitHold.setRowIndex(position);
        mOptcombCode = splitHold.getStringValue("optcomb_code");
        optcombId = splitHold.getStringValue("optcomb_id");
        firstOptionCode = splitHold.getStringValue("first_option_code");
        firstOptholdType = splitHold.getStringValue("first_opthold_type");
        secondOptionCode = splitHold.getStringValue("second_option_code");
        secondOptholdType = splitHold.getStringValue("second_opthold_type");
        strategyTv.setText(splitHold.getStringValue("optcomb_name"));
        setFirstOptionCode();
        // Passing null works because this override only shows or hides the second-leg row by
        // secondOptionCode.
        setSecondOptionCode(null);
        // Queries the amount right away with the fields just copied from the row.
        requestEnableAmout();
    }

    @Override
    protected void requestEnableAmout() {
        // Sends nothing until a combination is selected; a successful split clears optcombId, so
        // no query goes out until the next tap.
        if (!CommonUtils.isEmptyText(optcombId)) {
            // "2" marks a split, the same value submit passes to the confirmation.
            getMpresenter().checkEnableAmount(mOptcombCode, "2", firstOptionCode, firstOptholdType,
                    secondOptionCode, secondOptholdType, optcombId);
        }
    }

    @Override
    protected void submit() {
        if (CommonUtils.isEmptyText(optcombId)) {
            CommonUtils.showToast("请选择组合持仓！");
        } else if (CommonUtils.isEmptyText(getAmount()) || "0".equals(getAmount())) {
            CommonUtils.showToast("请输入数量！");
        } else if ("--".equals(enableAmountTv.getText().toString())) {
            CommonUtils.showToast(errorInfo);
        } else {
            showAlterBeforeTradeSubmit("2");
        }
    }

    @Override
    protected void setFirstOptionCode() {
        firstOptionNameTv.setText(firstOptionCode);
    }

    @Override
    protected void setSecondOptionCode(List<OptionHolding> mSecondStoreOptions) {
        // A combination without a second leg (null or empty code) hides that row.
        secondOptionContainer.setVisibility(CommonUtils.isEmptyText(secondOptionCode) ? View.GONE : View.VISIBLE);
        secondOptionNameTv.setText(secondOptionCode);
    }

    @Override
    public void setSplitHold(EntrustRequest request) {
        this.splitHold = request;
    }

    @Override
    public void handleCombinationHoldData(INetworkEvent event) {
        // Builds the text on the calling thread and swaps it into rows only on the UI thread, so
        // the adapter's list changes only there.
        final List<String> list = new ArrayList<>();
        for (int i = 0; i < splitHold.getRowCount(); i++) {
            splitHold.setRowIndex(i);
            list.add(splitHold.getStringValue("optcomb_name") + " " + splitHold.getStringValue("optcomb_id")
                    + " " + splitHold.getStringValue("enable_amount"));
        }
        ((AbstractTradeActivity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rows.clear();
                rows.addAll(list);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void showResult(EntrustRequest request, boolean success) {
        if (success) {
            CommonUtils.showToast("组合拆分成功");
            inputAmountET.setText("");
            // With the id cleared, requestEnableAmout sends nothing and submit asks for a
            // selection until a row is tapped again.
            optcombId = "";
            enableAmountTv.setText("--");
            // Reloads the holdings so the list shows the reduced amounts.
            getMpresenter().requestSplitHold(false);
        } else {
            CommonUtils.showToast("组合拆分失败:" + request.getErrorInfo());
        }
    }
}
