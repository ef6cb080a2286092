/*
 * Runs the build side of a two-leg option combination: it loads the strategy list from app
 * configuration, sorts returned holdings into first- and second-leg candidates, and submits a
 * build order. loadData fills the strategies and asks the presenter for holdings. setHoldData
 * filters the returned rows by the selected strategy model and expiry, and setFirstOptionCode and
 * setSecondOptionCode refresh the leg pickers on the UI thread. The available amount is queried
 * only once the strategy and both legs are chosen, and submit needs that amount shown before it
 * confirms.
 */
package com.wellebex.option.combinationstrategy.pages;

import android.view.View;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;
import com.wellebex.armo.sdk.common.busi.option.OptionHoldingQuery;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.option.R;
import com.wellebex.option.combinationstrategy.contract.OptionHolding;
import com.wellebex.option.combinationstrategy.contract.StrategyInfo;
import com.wellebex.option.combinationstrategy.presenter.CombinationBuildPresenterImpl;
import com.wellebex.winner.trade.base.AbstractTradeActivity;

import java.util.ArrayList;
import java.util.List;

public class BuildPage extends AbstractBuildAndSplitPage {
    @Override
    protected void onWellebexInitPage(View mRoot) {
        // After the parent setup, build mode hides the list and relabels the trade button and
        // amount hint for combining.
        super.onWellebexInitPage(mRoot);
        if (listView != null) {
            listView.setVisibility(View.GONE);
        }
        if (tradeBtn != null) {
            tradeBtn.setText("组合");
        }
        if (inputAmountET != null) {
            inputAmountET.setHint("组合数量");
        }
    }



    @Override
    protected CombinationBuildPresenterImpl createPrestener() {
        // The presenter is bound to the exchange type this page holds at the moment the presenter
        // is first created.
        return new CombinationBuildPresenterImpl(exchangeType);
    }

    @Override
    protected void loadData() {
        // The config string is a comma list of CODE-NAME entries; "A-First,ZXJ-Skip,B-Second"
        // yields strategies A and B because ZXJ entries are skipped. Each kept entry needs a "-",
        // since index 1 is read.
        String strategy = AppConfigManager.getInstance().getParamConfig().getString("optcomb_config");
        if(strategyInfos==null){
            strategyInfos = new ArrayList<>();
        }
        strategyInfos.clear();
        if (!CommonUtils.isEmptyText(strategy)) {
            String[] strategys = strategy.split("\\,");
            for (int i = 0; i < strategys.length; i++) {
                StrategyInfo strategyInfo = new StrategyInfo();
                if ("ZXJ".equals(strategys[i].split("-")[0])) {
                    continue;
                }
                strategyInfo.setStrategyCode(strategys[i].split("-")[0]);
                strategyInfo.setStrategyName(strategys[i].split("-")[1]);
                strategyInfos.add(strategyInfo);
            }
        }
        setStrategyPickerData();
        // Holdings are requested after the strategy picker is filled; setHoldData then sorts the
        // answer into legs.
        getMpresenter().queryHoldData();
    }

    @Override
    protected void requestEnableAmout() {
        // Queries nothing until the strategy code and both legs' codes and holding types are all
        // set.
        if (!CommonUtils.isEmptyText(mOptcombCode) &&
                !CommonUtils.isEmptyText(firstOptionCode) &&
                !CommonUtils.isEmptyText(firstOptholdType) &&
                !CommonUtils.isEmptyText(secondOptionCode) &&
                !CommonUtils.isEmptyText(secondOptholdType)) {

            getMpresenter().checkEnableAmount(mOptcombCode, "1", firstOptionCode, firstOptholdType, secondOptionCode, secondOptholdType,"");
        }
    }

    @Override
    protected void submit() {
        String selected = destOptionTv.getText().toString();
        // Each selection check blocks submit only while its container is visible, so a hidden leg
        // skips its check.
        if (CommonUtils.isEmptyText(selected) || selected.equals("--")) {
            if (destOptionContainer.getVisibility() == View.VISIBLE) {
                CommonUtils.showToast("请选择期权合约！");
                return;
            }
        }
        if (CommonUtils.isEmptyText(firstOptionCode) ||
                CommonUtils.isEmptyText(firstOptholdType)) {
            if (firstOptionContainer.getVisibility() == View.VISIBLE) {
                CommonUtils.showToast("请选择第一腿合约！");
                return;
            }
        }
        if (CommonUtils.isEmptyText(secondOptionCode) ||
                CommonUtils.isEmptyText(secondOptholdType)) {
            if (secondOptionContainer.getVisibility() == View.VISIBLE) {
                CommonUtils.showToast("请选择第二腿合约！");
                return;
            }
        }
        // Only an empty amount or the literal "0" is rejected here.
        if (CommonUtils.isEmptyText(getAmount()) || "0".equals(getAmount())) {
            CommonUtils.showToast("请输入数量！");
        } else {
            // A shown enable amount (not empty and not "--") leads to the confirmation dialog;
            // otherwise the stored errorInfo is shown instead.
            if (!CommonUtils.isEmptyText(enableAmountTv.getText().toString()) &&
                    !"--".equals(enableAmountTv.getText().toString())) {
                showAlterBeforeTradeSubmit("1");
            } else {
                CommonUtils.showToast(errorInfo);
            }
        }
    }

    @Override
    public void setHoldData(EntrustRequest request) {
        super.setHoldData(request);
        // For ZBD only the parent's handling runs, and no leg lists are built.
        if ("ZBD".equals(mOptcombCode)) {
            return;
        }
        // 设置腿选择列表
        if (multiOptionModel != null) {
            OptionHoldingQuery holdingQuery = (OptionHoldingQuery) request;
            // multiOptionModel carries the leg rules in reused fields: position type and trade
            // date give the first leg's option type and holding type, while fee and option name
            // give the second leg's.
            String firstOptionType = multiOptionModel.getPositionType();
            String firstOptionBS = multiOptionModel.getTradeDate();
            String secondOptionType = multiOptionModel.getFee();
            String secondOptionBS = multiOptionModel.getOptionName();
            for (int i = 0; i < holdingQuery.getRowCount(); i++) {
                // The query object works as a cursor: setRowIndex selects the row that the
                // following getters read.
                holdingQuery.setRowIndex(i);
                OptionHolding optionHolding = new OptionHolding();
                String optionType = holdingQuery.getOptionType();
                String optionHoldType = holdingQuery.getOptholdType();
                String optionName = holdingQuery.getOptionName();
                String expDate = holdingQuery.getExerciseDate();
                optionHolding.setCode(holdingQuery.getOptionCode());
                optionHolding.setOptionType(holdingQuery.getStringValue("stock_type"));
                // The holding's fields carry these values: holdType gets the option type,
                // exchangeType the holding type, quantity the exercise date and direction the
                // entrust_bs value.
                optionHolding.setHoldType(optionType);
                optionHolding.setExchangeType(optionHoldType);
                optionHolding.setName(optionName);
                optionHolding.setQuantity(expDate);
                optionHolding.setPrice(holdingQuery.getExercisePrice());
                optionHolding.setDirection(holdingQuery.getStringValue("entrust_bs"));
                String future_flag = multiOptionModel.getUnderlyingId();

                // The destCode filter (the underlying chosen) applies only when destCode is set. "0"
                // drops the holdings on that underlying, and "1" keeps only those.
                if ("0".equals(future_flag)) {
                    if (!CommonUtils.isEmptyText(destCode) && destCode.equals(holdingQuery.getStockCode())) {
                        continue;
                    }
                } else if ("1".equals(future_flag)) {
                    if (!CommonUtils.isEmptyText(destCode) && !destCode.equals(holdingQuery.getStockCode())) {
                        continue;
                    }
                }
                // Only rows expiring on the page's current expDate can become legs, and one row
                // may join both lists if it matches both rules.
                if (expDate.equals(this.expDate)) {
                    if (firstOptionType.equalsIgnoreCase(optionType) && firstOptionBS.equalsIgnoreCase(optionHoldType)) {
                        mFirstOptions.add(optionHolding);
                    }
                    if (secondOptionType.equalsIgnoreCase(optionType) && secondOptionBS.equalsIgnoreCase(optionHoldType)) {
                        mSecondOptions.add(optionHolding);
                    }
                }
            }
            setFirstOptionCode();
        }
    }


    @Override
    protected void setFirstOptionCode() {
        ((AbstractTradeActivity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ArrayList<String> firstOptions = new ArrayList<>();
                // mAllOptions names come first, then first-leg candidates, which are added only
                // while a strategy model is set.
                if (mAllOptions != null && mAllOptions.size() > 0) {
                    for (OptionHolding optionInfo : mAllOptions) {
                        firstOptions.add(optionInfo.getName());
                    }
                }
                if (mFirstOptions != null && mFirstOptions.size() > 0 && multiOptionModel != null) {
                    for (OptionHolding optionInfo : mFirstOptions) {
                        firstOptions.add(optionInfo.getName());
                    }
                }
                firstOptionPickerView.setPicker(firstOptions);
                // With no candidates, both legs are reset to the grey placeholder and their codes
                // cleared, which keeps requestEnableAmout from querying.
                if (firstOptions != null && firstOptions.size() == 0) {
                    firstOptionNameTv.setText("请选择合约");
                    firstOptionNameTv.setTextColor(getResources().getColor(R.color._cccccc));

                    secondOptionNameTv.setText("请选择合约");
                    secondOptionNameTv.setTextColor(getResources().getColor(R.color._cccccc));
                    firstOptionCode = "";
                    firstOptholdType = "";
                    secondOptionCode = "";
                    secondOptholdType = "";
                } else {
                    // Otherwise the first candidate is preselected.
                    firstOptionPickerView.setSelectOptions(0);
                }
            }
        });
    }

    @Override
    protected void setSecondOptionCode(final List<OptionHolding> mSecondStoreOptions) {
        // The list is stored in the field before posting and the Runnable reads the field, so a
        // later call made before it runs decides the list shown.
        this.mSecondStoreOptions = mSecondStoreOptions;
        ((AbstractTradeActivity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                secondOptionPickerView.setPicker(BuildPage.this.mSecondStoreOptions);
                // An empty or null list resets only the second leg; the first leg stays as chosen.
                if (BuildPage.this.mSecondStoreOptions == null || BuildPage.this.mSecondStoreOptions.size() == 0) {
                    secondOptionNameTv.setText("请选择合约");
                    secondOptionNameTv.setTextColor(getResources().getColor(R.color._cccccc));
                    secondOptionCode = "";
                    secondOptholdType = "";
                } else {

                    secondOptionPickerView.setSelectOptions(0);
                }
            }
        });


    }

    @Override
    public void showResult(EntrustRequest request, boolean success) {
        if (success) {
            CommonUtils.showToast("组合构建成功");
            inputAmountET.setText("");
            // After a successful build, the amount input is cleared and the enable amount queried
            // again to refresh it.
            requestEnableAmout();
        } else {
            CommonUtils.showToast("组合构建失败:" + request.getErrorInfo());
        }
    }
}
