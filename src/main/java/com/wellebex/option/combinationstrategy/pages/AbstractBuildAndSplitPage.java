/*
 * Base form for the build and split pages; subclasses supply requestEnableAmout, submit and the
 * two leg-list hooks. Choosing a strategy asks the presenter for its detail, which comes back
 * through setMultiOptionType. setStrategyPickerData fills the strategies and asks for underlyings,
 * which arrive in setOptionCodesPickerView. Choosing an underlying re-queries holdings, which
 * reach setHoldData, but only once the leg rules are known. Each leg choice re-queries the
 * available amount through setEnableAmount. The trade button runs submit, and
 * showAlterBeforeTradeSubmit sends the order after the user confirms. The chosen codes and types
 * live in the fields below, shared between these callbacks.
 */
package com.wellebex.option.combinationstrategy.pages;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.option.OptionHoldingQuery;
import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.option.R;
import com.wellebex.option.combinationstrategy.base.BaseMVPFragment;
import com.wellebex.option.combinationstrategy.contract.OptionBase;
import com.wellebex.option.combinationstrategy.contract.OptionHolding;
import com.wellebex.option.combinationstrategy.contract.StrategyInfo;
import com.wellebex.option.combinationstrategy.presenter.CombinationBuildPresenter;
import com.wellebex.widget.dialog.listdialog.DialogListItem;
import com.wellebex.widget.dialog.listdialog.MiddleRealMiddleList;
import com.wellebex.widget.dialog.listdialog.interfaces.OnDialogClickListener;
import com.wellebex.widget.pickerview.OptionsPickerView;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Form shared by the build and split pages: strategy, underlying with expiry, the two legs, the
 * available amount, the amount input and the trade button. The presenter's replies come back
 * through the public setters below.
 */
public abstract class AbstractBuildAndSplitPage extends BaseMVPFragment<CombinationBuildPresenter> {

    protected Context mContext;
    protected String exchangeType;

    protected List<StrategyInfo> strategyInfos;
    /** 组合策略代码 */
    protected String mOptcombCode;
    /** 组合编码 (split: the combination chosen) */
    protected String optcombId;
    /** the leg rules of the chosen strategy (9103, see CombinationBuildPresenter) */
    protected OptionHolding multiOptionModel;
    /** underlying and expiry chosen in the dest picker */
    protected String destCode;
    protected String expDate;

    protected String firstOptionCode;
    protected String firstOptholdType;
    protected String secondOptionCode;
    protected String secondOptholdType;

    /**
     * The first-leg picker indexes mAllOptions and mFirstOptions as one list, mAllOptions first.
     * mSecondOptions holds all candidate second legs; mSecondStoreOptions is the filtered list
     * whose indices the second picker uses.
     */
    protected List<OptionHolding> mAllOptions = new ArrayList<>();
    protected List<OptionHolding> mFirstOptions = new ArrayList<>();
    protected List<OptionHolding> mSecondOptions = new ArrayList<>();
    protected List<OptionHolding> mSecondStoreOptions = new ArrayList<>();
    /**
     * Empty after a successful amount query; otherwise holds the last error text.
     */
    protected String errorInfo = "";

    protected View strategyContainer;
    protected TextView strategyTv;
    protected View destOptionContainer;
    protected TextView destOptionTv;
    protected View firstOptionContainer;
    protected TextView firstOptionNameTv;
    protected View secondOptionContainer;
    protected TextView secondOptionNameTv;
    protected TextView enableAmountTv;
    protected EditText inputAmountET;
    protected Button tradeBtn;
    protected ListView listView;

    protected OptionsPickerView strategyPickerView;
    protected OptionsPickerView destOptionPickerView;
    protected OptionsPickerView firstOptionPickerView;
    protected OptionsPickerView secondOptionPickerView;

    public void setExChangeType(String exchangeType) {
        this.exchangeType = exchangeType;
    }

    @Override
    public int getLayoutId() {
        return R.layout.combination_build_split_page;
    }

    @Override
    protected void onWellebexInitPage(View mRoot) {
        // The host activity, which setEnableAmount later casts to AbstractTradeActivity.
        mContext = getActivity();
        strategyContainer = mRoot.findViewById(R.id.strategy_container);
        strategyTv = (TextView) mRoot.findViewById(R.id.strategy_tv);
        destOptionContainer = mRoot.findViewById(R.id.dest_option_container);
        destOptionTv = (TextView) mRoot.findViewById(R.id.dest_option_tv);
        firstOptionContainer = mRoot.findViewById(R.id.first_option_container);
        firstOptionNameTv = (TextView) mRoot.findViewById(R.id.first_option_name_tv);
        secondOptionContainer = mRoot.findViewById(R.id.second_option_container);
        secondOptionNameTv = (TextView) mRoot.findViewById(R.id.second_option_name_tv);
        enableAmountTv = (TextView) mRoot.findViewById(R.id.enable_amount_tv);
        inputAmountET = (EditText) mRoot.findViewById(R.id.input_amount_et);
        tradeBtn = (Button) mRoot.findViewById(R.id.trade_btn);
        listView = (ListView) mRoot.findViewById(R.id.list_view);
        // Pickers are built before the listener below can show them.
        initPickers();
        // One listener serves all five views and tells them apart by identity.
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == strategyContainer) {
                    strategyPickerView.show(Gravity.BOTTOM);
                } else if (v == destOptionContainer) {
                    destOptionPickerView.show(Gravity.BOTTOM);
                } else if (v == firstOptionContainer) {
                    firstOptionPickerView.show(Gravity.BOTTOM);
                } else if (v == secondOptionContainer) {
                    secondOptionPickerView.show(Gravity.BOTTOM);
                } else if (v == tradeBtn) {
                    submit();
                }
            }
        };
        strategyContainer.setOnClickListener(click);
        destOptionContainer.setOnClickListener(click);
        firstOptionContainer.setOnClickListener(click);
        secondOptionContainer.setOnClickListener(click);
        tradeBtn.setOnClickListener(click);
        // Views and pickers first: the base creates the presenter here and may load data at once.
        super.onWellebexInitPage(mRoot);
    }

    private OptionsPickerView picker(OptionsPickerView.OnOptionsSelectListener listener) {
        // Shared look for all four pickers. The listener may be null, as for the placeholder dest
        // picker.
        return new OptionsPickerView.OptionsPickerBuilder(mContext, listener)
                .setTitleBackgroundColor(getResources().getColor(R.color._F5F5FA))
                .setCancelColor(getResources().getColor(R.color._999999))
                .setSubmitColor(getResources().getColor(R.color._f24957))
                .setSelectedTextColor(getResources().getColor(R.color._333333))
                .setUnselectedTextColor(getResources().getColor(R.color._999999))
                .build();
    }

    private void initPickers() {
        strategyPickerView = picker(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Ignores a selection made before the strategies are loaded or one that is out of
                // range.
                if (strategyInfos == null || options1 >= strategyInfos.size()) {
                    return;
                }
                StrategyInfo info = strategyInfos.get(options1);
                strategyTv.setText(info.getStrategyName());
                mOptcombCode = info.getStrategyCode();
                // Dropping the old leg rules stops an underlying choice from querying holdings
                // until setMultiOptionType delivers the new strategy's rules.
                multiOptionModel = null;
                // 普通转备兑 takes one leg only
                secondOptionContainer.setVisibility("ZBD".equals(mOptcombCode) ? View.GONE : View.VISIBLE);
                getMpresenter().queryCombinationDetail(mOptcombCode);
            }
        });
        // Placeholder with no listener until setOptionCodesPickerView replaces it; choosing from
        // it does nothing.
        destOptionPickerView = picker(null);
        firstOptionPickerView = picker(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Maps one picker index onto the two lists. With 2 entries in mAllOptions and 3 in
                // mFirstOptions, index 3 picks mFirstOptions.get(1), and index 5 gives null and is
                // ignored.
                OptionHolding holding = options1 < mAllOptions.size() ? mAllOptions.get(options1)
                        : options1 - mAllOptions.size() < mFirstOptions.size() ? mFirstOptions.get(options1 - mAllOptions.size()) : null;
                if (holding == null) {
                    return;
                }
                firstOptionNameTv.setText(holding.getName());
                firstOptionNameTv.setTextColor(getResources().getColor(R.color._333333));
                // setHoldData keeps the holding's opthold type in exchangeType
                firstOptionCode = holding.getCode();
                firstOptholdType = holding.getExchangeType();
                // Second-leg candidates leave out every entry whose code equals the first leg's.
                // For example, choosing "A" removes all "A" entries from the second list.
                List<OptionHolding> seconds = new ArrayList<>();
                for (OptionHolding second : mSecondOptions) {
                    if (!second.getCode().equals(firstOptionCode)) {
                        seconds.add(second);
                    }
                }
                setSecondOptionCode(seconds);
                // The available amount depends on the legs, so it is queried again after every leg
                // choice.
                requestEnableAmout();
            }
        });
        secondOptionPickerView = picker(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Ignores out-of-range indices, for example a selection left over from an earlier,
                // longer list.
                if (mSecondStoreOptions == null || options1 >= mSecondStoreOptions.size()) {
                    return;
                }
                OptionHolding holding = mSecondStoreOptions.get(options1);
                secondOptionNameTv.setText(holding.getName());
                secondOptionNameTv.setTextColor(getResources().getColor(R.color._333333));
                secondOptionCode = holding.getCode();
                secondOptholdType = holding.getExchangeType();
                requestEnableAmout();
            }
        });
    }

    /**
     * Fills the strategy picker from strategyInfos and asks for the underlyings of the dest picker.
     */
    protected void setStrategyPickerData() {
        strategyPickerView.setPicker(strategyInfos);
        // The reply to this query is expected to end up in setOptionCodesPickerView.
        getMpresenter().queryCombinationList();
    }

    public void setMultiOptionType(OptionHolding optionType) {
        // A non-null value lets an underlying choice query the holdings.
        this.multiOptionModel = optionType;
    }

    /**
     * Underlyings (code, name) with their expiry months; choosing one sets destCode and expDate
     * and lists the legs again.
     */
    public void setOptionCodesPickerView(final List<String> stockCodes, final List<String> stockNames,
                                         final List<List<OptionBase>> options) {
        // A new picker is built on every call so its listener captures these lists; the previous
        // picker is dropped.
        destOptionPickerView = picker(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Guards both levels of the selection before indexing, so out-of-range picks are
                // ignored.
                if (options1 >= stockCodes.size() || options2 >= options.get(options1).size()) {
                    return;
                }
                OptionBase option = options.get(options1).get(options2);
                destCode = stockCodes.get(options1);
                expDate = option.getExpDate();
                // The label joins the underlying's name and the expiry entry's picker text with a
                // space.
                destOptionTv.setText(stockNames.get(options1) + " " + option.getPickerViewText());
                if (multiOptionModel != null) {
                    getMpresenter().queryHoldData();
                }
            }
        });
        destOptionPickerView.setPicker(stockNames, options);
    }

    /**
     * Clears the leg lists. For 普通转备兑 (ZBD) the one leg is an obligation call holding, listed
     * here; the build page lists the two legs of the other strategies itself.
     */
    public void setHoldData(EntrustRequest request) {
        // All three lists are emptied for every strategy, so stale legs never survive a new reply.
        mAllOptions.clear();
        mFirstOptions.clear();
        mSecondOptions.clear();
        if ("ZBD".equals(mOptcombCode)) {
            // For ZBD the reply must be an OptionHoldingQuery, or this cast throws
            // ClassCastException.
            OptionHoldingQuery holdingQuery = (OptionHoldingQuery) request;
            for (int i = 0; i < holdingQuery.getRowCount(); i++) {
                // Moves the reply's row cursor; the getters below read row i.
                holdingQuery.setRowIndex(i);
                // Keeps only rows whose opthold type is "1" and whose option type is C, matched in
                // either case.
                if ("1".equals(holdingQuery.getOptholdType()) && "C".equalsIgnoreCase(holdingQuery.getOptionType())) {
                    OptionHolding holding = new OptionHolding();
                    holding.setCode(holdingQuery.getOptionCode());
                    holding.setHoldType(holdingQuery.getOptionType());
                    holding.setExchangeType(holdingQuery.getOptholdType());
                    holding.setName(holdingQuery.getOptionName());
                    mAllOptions.add(holding);
                }
            }
            // Hands the collected holdings to the subclass to show as first-leg choices.
            setFirstOptionCode();
        }
    }

    /** The available amount (9114), or "--" and the error to show on submit. */
    public void setEnableAmount(final INetworkEvent event, final boolean success) {
        ((AbstractTradeActivity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs through the activity so the views are touched on the UI thread, whichever
                // thread delivers the reply.
                if (success) {
                    String amount = new EntrustRequest(event.getMessageBody()).getStringValue("enable_amount");
                    // Shows "--" when enable_amount is missing or empty.
                    enableAmountTv.setText(CommonUtils.isEmptyText(amount) ? "--" : amount);
                    // Clearing the error on success means an earlier failure no longer blocks
                    // submit.
                    errorInfo = "";
                } else {
                    enableAmountTv.setText("--");
                    errorInfo = event.getErrorInfo();
                }
            }
        });
    }

    /** The combinations that can be split (9160); only the split page lists them. */
    public void setSplitHold(EntrustRequest request) {
    }

    public void handleCombinationHoldData(INetworkEvent event) {
    }

    protected String getAmount() {
        // Trimmed, so " 10 " becomes "10", and an empty field gives "".
        return inputAmountET.getText().toString().trim();
    }

    /**
     * Confirm dialog before the order; confirming sends 9113 with comb_bs ("1" build, "2" split).
     */
    protected void showAlterBeforeTradeSubmit(final String combBs) {
        ArrayList<DialogListItem> list = new ArrayList<DialogListItem>();
        list.add(new DialogListItem("组合策略", strategyTv.getText().toString()));
        list.add(new DialogListItem("第一腿合约", firstOptionNameTv.getText().toString()));
        // The second leg is listed only when its row is visible, which is not the case for ZBD.
        if (secondOptionContainer.getVisibility() == View.VISIBLE) {
            list.add(new DialogListItem("第二腿合约", secondOptionNameTv.getText().toString()));
        }
        list.add(new DialogListItem("数量", getAmount()));
        DialogUtils.createListDialog(getResources().getString(R.string.tradeconfirm_dialog_title), new OnDialogClickListener() {
            @Override
            public void onClickListener(MiddleRealMiddleList dialog) {
                // Cancelling only closes the dialog; nothing is sent.
                dialog.dismiss();
            }
        }, new OnDialogClickListener() {
            @Override
            public void onClickListener(MiddleRealMiddleList dialog) {
                dialog.dismiss();
                // Build and split share this call and differ only in combBs. Values not chosen on
                // a page, such as optcombId on build, go as they are, possibly null.
                getMpresenter().submitCombinationSplit(getAmount(), mOptcombCode, optcombId, combBs,
                        firstOptionCode, firstOptholdType, secondOptionCode, secondOptholdType);
            }
        }, mContext, list, null).show();
    }

    /**
     * Subclass queries the available amount for the current legs.
     */
    protected abstract void requestEnableAmout();

    /**
     * Subclass checks the form and may call showAlterBeforeTradeSubmit.
     */
    protected abstract void submit();

    /**
     * Subclass shows mAllOptions and mFirstOptions in the first-leg picker.
     */
    protected abstract void setFirstOptionCode();

    /**
     * Subclass fills the second-leg picker and mSecondStoreOptions from this list.
     */
    protected abstract void setSecondOptionCode(List<OptionHolding> mSecondStoreOptions);

    /**
     * The order reply as success or failure; each page reports it in its own way.
     */
    public abstract void showResult(EntrustRequest request, boolean success);
}
