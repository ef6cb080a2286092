/*
 * Combination-exercise screen: the user picks two held option legs, sees the presenter's estimate
 * of the maximum quantity, expected profit or loss and fee, enters a quantity and submits after a
 * confirmation dialog. The presenter first loads holdings, which arrive in
 * showCombinationExerciseView and fill the first-leg list, the second-leg list and an unfiltered
 * copy. Choosing a first leg refilters the second-leg list from that copy and resets the second
 * leg; choosing a second leg requests the estimate, which returns through
 * setCombinationExerciseAbout. Submission goes through the presenter, and its outcome comes back
 * in showResult.
 */
package com.wellebex.option.combinationstrategy;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.option.OptionBusinessBase;
import com.wellebex.armo.sdk.common.busi.option.OptionHoldingQuery;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.NumberUtils;
import com.wellebex.option.R;
import com.wellebex.option.combinationstrategy.contract.OptionInfo;
import com.wellebex.option.combinationstrategy.interfaces.ICombinationExerciseView;
import com.wellebex.option.combinationstrategy.presenter.CombinationExercisePresenter;
import com.wellebex.widget.dialog.listdialog.DialogListItem;
import com.wellebex.widget.dialog.listdialog.MiddleRealMiddleList;
import com.wellebex.widget.dialog.listdialog.interfaces.OnDialogClickListener;
import com.wellebex.widget.pickerview.OptionsPickerView;
import com.wellebex.winner.business.hswidget.keyboard.MySoftKeyBoard;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.business.utils.tvwatcher.TextViewWatcher;
import com.wellebex.winner.trade.utils.DialogUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Passed to the presenter as its ICombinationExerciseView, and used as the click handler for all
 * six tappable views.
 */
public class CombinationExerciseActivity extends AbstractTradeActivity implements View.OnClickListener, ICombinationExerciseView {

    private LinearLayout firstContract;
    private LinearLayout secondContract;

    private Button tradeOkBtn;

    private TextView firstExerciseNameTv;
    private ImageView firstOptionExerciseIv;
    private ImageView firstOptholdExerciseIv;
    private TextView firstExercisePrice;

    private TextView secondExerciseNameTv;
    private ImageView secondOptionExerciseIv;
    private ImageView secondOptholdExerciseIv;
    private TextView secondExercisePrice;

    private TextView exerciseLossTv;
    private TextView fareTv;

    /**
     * Shows the presenter's maximum quantity, or -- when unknown; the max button copies it into
     * exerciseEntrustAmount.
     */
    private TextView maxExerciseAmount;
    private EditText exerciseEntrustAmount;
    private TextView maxExerciseTv;
    private TextView amountAddCe;
    private TextView amountSubCe;


    private CombinationExercisePresenter presenter;
    /**
     * Option code of the chosen leg, read through OptionInfo.getOptionType, which
     * showCombinationExerciseView fills with the holding's option code; a blank value means no leg
     * is chosen.
     */
    private String firstOptionCode;
    private String secondOptionCode;

    /**
     * Exchange type of each chosen leg, copied from OptionInfo.getExchangeType; submit rejects a
     * leg whose value is blank.
     */
    private String firstOptholdType;
    private String secondOptholdType;

    /**
     * The first list backs the first picker. The second list backs the second picker and is
     * rebuilt from the third each time a first leg is chosen, because filtering removes entries
     * from it.
     */
    private List<OptionInfo> firstCombinationExerciseList = new ArrayList<>();
    private List<OptionInfo> secondCombinationExerciseList = new ArrayList<>();
    private List<OptionInfo> combinationExerciseChiCangList = new ArrayList<>();

    protected OptionsPickerView firstOptionPickerView;
    protected OptionsPickerView secondOptionPickerView;

    /**
     * Formats the stepped quantity as a plain integer with no grouping or decimals.
     */
    DecimalFormat mDecimalFormat = new DecimalFormat("#0");

    @Override
    protected void onSetContentView(Context mActivity, ViewGroup mFrameLayout) {
        View.inflate(mActivity, R.layout.combination_exercise_activity, getMainLayout());
    }

    @Override
    public void onWellebexInitPage() {
        super.onWellebexInitPage();
        // The keyboard must exist before initViews runs, because initViews binds the quantity
        // field to it.
        if (mSoftKeyBoard == null) {
            mSoftKeyBoard = new MySoftKeyBoard(this, 0);
        }
        initViews();

        String exchangeType = getIntent().getStringExtra("exchange_type");
      
        presenter = new CombinationExercisePresenter(exchangeType, this, this);

        // Starts the holdings query; the results come back through showCombinationExerciseView.
        presenter.queryExerciseHold();
    }

    /**
     * Looks up all views, wires click handling, attaches the quantity watcher and keyboard, then
     * builds both pickers; it must run after mSoftKeyBoard is set.
     */
    private void initViews() {
        firstContract = (LinearLayout) findViewById(R.id.first_contract);
        secondContract = (LinearLayout) findViewById(R.id.second_contract);

        //第一合约名称
        firstExerciseNameTv = (TextView) findViewById(R.id.first_exercise_name_tv);
        //第一合约期权行权标识
        firstOptionExerciseIv = (ImageView) findViewById(R.id.first_option_exercise_iv);
        //第一合约期权持仓标识
        firstOptholdExerciseIv = (ImageView) findViewById(R.id.first_opthold_exercise_iv);
        //第一行权价格
        firstExercisePrice = (TextView) findViewById(R.id.first_exercise_price);
        //第二合约名称
        secondExerciseNameTv = (TextView) findViewById(R.id.second_exercise_name_tv);
        //第二合约期权行权标识
        secondOptionExerciseIv = (ImageView) findViewById(R.id.second_option_exercise_iv);
        //第二合约期权持仓标识
        secondOptholdExerciseIv = (ImageView) findViewById(R.id.second_opthold_exercise_iv);
        //第二行权价格
        secondExercisePrice = (TextView) findViewById(R.id.second_exercise_price);
        //预计损益
        exerciseLossTv = (TextView) findViewById(R.id.exercise_loss_tv);
        //费用
        fareTv = (TextView) findViewById(R.id.fare_tv);
        maxExerciseAmount = (TextView) findViewById(R.id.max_exercise_amount);
        exerciseEntrustAmount = (EditText) findViewById(R.id.exercise_entrust_amount);

        TextViewWatcher textViewWatcher = new TextViewWatcher(1,18);
        exerciseEntrustAmount.addTextChangedListener(textViewWatcher);
        mSoftKeyBoard.bindEditText(exerciseEntrustAmount);

        maxExerciseTv = (TextView) findViewById(R.id.max_exercise_tv);
        amountAddCe = (TextView) findViewById(R.id.amount_add_ce);
        amountSubCe = (TextView) findViewById(R.id.amount_sub_ce);

        tradeOkBtn = (Button) findViewById(R.id.trade_ok_btn);

        firstContract.setOnClickListener(this);
        secondContract.setOnClickListener(this);
        maxExerciseTv.setOnClickListener(this);
        amountAddCe.setOnClickListener(this);
        amountSubCe.setOnClickListener(this);
        tradeOkBtn.setOnClickListener(this);

        // Both pickers are built here, before any holdings arrive; their item lists are set later
        // by setFirstOptionCode and setSecondOptionCode.
        initFirstPickerView();
        initSecondPickerView();
    }

    private void initFirstPickerView(){
        OptionsPickerView.OnOptionsSelectListener listener = new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Guards the index lookup below when no holdings have been loaded.
                if (firstCombinationExerciseList == null || firstCombinationExerciseList.size() == 0) {
                    return;
                }
                // options1 indexes the first list, which setFirstOptionCode gave to this picker.
                OptionInfo optionInfo = firstCombinationExerciseList.get(options1);
                firstExerciseNameTv.setText(optionInfo.getName());
                firstExerciseNameTv.setTextColor(getResources().getColor(R.color._333333));
                setOptionAndOpthold(optionInfo, firstOptholdExerciseIv, firstOptionExerciseIv);
                firstExercisePrice.setText(CommonUtils.formatThreeDecimals(optionInfo.getDirection()));
                firstExercisePrice.setTextColor(getResources().getColor(R.color._f24957));
                //记录选中的第一行权合约
                firstOptionCode = optionInfo.getOptionType();
                firstOptholdType = optionInfo.getExchangeType();
                //先将持仓合约赋值给第二合约
                secondCombinationExerciseList.clear();
                // Starts from the full holdings copy, not the previous second list, so each
                // first-leg choice filters afresh.
                secondCombinationExerciseList.addAll(combinationExerciseChiCangList);
                //将第二合约中的与第一合约不符的数据剔除
                for (int i = secondCombinationExerciseList.size() - 1; i >= 0; i--) {
                    // Walks backwards so that removing an entry does not shift the entries still
                    // to be checked. A candidate survives only if it has the opposite C/P type to
                    // the first leg, the same underlying code and the same expiry held in the
                    // price field. Then, when both exercise prices are present, a call first leg
                    // keeps only puts priced strictly above it, and a put first leg keeps only
                    // calls priced strictly below it. Example: a first leg C at 3.000 keeps a P at
                    // 3.100 and drops a P at 2.900 or 3.000.
                    OptionInfo firstOptionInfo = secondCombinationExerciseList.get(i);
                    if (firstOptionInfo.getHoldType().equals(optionInfo.getHoldType())) {
                        secondCombinationExerciseList.remove(firstOptionInfo);
                        continue;
                    }else if (!firstOptionInfo.getCode().equals(optionInfo.getCode())) {
                        secondCombinationExerciseList.remove(firstOptionInfo);
                        continue;
                    } else if (!firstOptionInfo.getPrice().equals(optionInfo.getPrice())) {
                        secondCombinationExerciseList.remove(firstOptionInfo);
                        continue;
                    //任一值为空时不比较，保留该选项
                    }else if (CommonUtils.isBlank(firstOptionInfo.getDirection()) || CommonUtils.isBlank(optionInfo.getDirection())){
                        continue;
                    } else if (optionInfo.getHoldType().equals("C") && NumberUtils.parseDouble(firstOptionInfo.getDirection(),0.0) <= NumberUtils.parseDouble(optionInfo.getDirection(),0.0)) {
                        secondCombinationExerciseList.remove(firstOptionInfo);
                        continue;
                    } else if (optionInfo.getHoldType().equals("P") && NumberUtils.parseDouble(firstOptionInfo.getDirection(),0.0) >= NumberUtils.parseDouble(optionInfo.getDirection(),0.0)) {
                        secondCombinationExerciseList.remove(firstOptionInfo);
                        continue;
                    }
                }
                //更新第二合约的合约名称
                secondOptionCode = "";
                // Any earlier second leg is cleared along with the estimate fields, because the
                // estimate belonged to the old pair; secondOptholdType keeps its old value until a
                // new second leg is chosen.
                secondExerciseNameTv.setText("请选择合约");
                secondExerciseNameTv.setTextColor(getResources().getColor(R.color._cccccc));
                secondOptholdExerciseIv.setImageDrawable(null);
                secondOptionExerciseIv.setImageDrawable(null);
                secondExercisePrice.setText("--");
                maxExerciseAmount.setText("--");
                exerciseLossTv.setText("--");
                fareTv.setText("--");
                // Hands the filtered list to the second picker and, if the list is empty, repeats
                // the placeholder reset.
                setSecondOptionCode();

                // Positions the second picker at its first candidate when any candidates remain.
                if (secondCombinationExerciseList != null && secondCombinationExerciseList.size() > 0) {
                    secondOptionPickerView.setSelectOptions(0);
                }
            }
        };
        // Both pickers share the same look; only the selection listener differs.
        firstOptionPickerView = new OptionsPickerView.OptionsPickerBuilder(this, listener)
                .setTitleBackgroundColor(getResources().getColor(R.color._F5F5FA))
                .setCancelColor(getResources().getColor(R.color._999999))
                .setSubmitColor(getResources().getColor(R.color._f24957))
                .setButtonTextSize(14)
                .setContentTextSize(17)
                .setLineSpacingMultiplier(3.0f)
                .setSelectedTextColor(getResources().getColor(R.color._333333))
                .setUnselectedTextColor(getResources().getColor(R.color._999999))
                .build();
    }

    private void initSecondPickerView(){
        OptionsPickerView.OnOptionsSelectListener listener = new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Guards against a selection while the candidate list is empty after filtering.
                if (secondCombinationExerciseList == null || secondCombinationExerciseList.size() == 0) {
                    return;
                }
                // Indexes the filtered list, which is the same list that setSecondOptionCode last
                // gave to the picker.
                OptionInfo optionInfo = secondCombinationExerciseList.get(options1);
                secondExerciseNameTv.setText(optionInfo.getName());
                secondExerciseNameTv.setTextColor(getResources().getColor(R.color._333333));
                setOptionAndOpthold(optionInfo, secondOptholdExerciseIv, secondOptionExerciseIv);
                secondExercisePrice.setText(CommonUtils.formatThreeDecimals(optionInfo.getDirection()));
                secondExercisePrice.setTextColor(getResources().getColor(R.color._f24957));
                //记录选中的第二行权合约
                secondOptionCode = optionInfo.getOptionType();
                secondOptholdType = optionInfo.getExchangeType();
                //请求组合行权预估数据
                requestCombinationExercise();
            }
        };
        secondOptionPickerView = new OptionsPickerView.OptionsPickerBuilder(this, listener)
                .setTitleBackgroundColor(getResources().getColor(R.color._F5F5FA))
                .setCancelColor(getResources().getColor(R.color._999999))
                .setSubmitColor(getResources().getColor(R.color._f24957))
                .setButtonTextSize(14)
                .setContentTextSize(17)
                .setLineSpacingMultiplier(3.0f)
                .setSelectedTextColor(getResources().getColor(R.color._333333))
                .setUnselectedTextColor(getResources().getColor(R.color._999999))
                .build();
    }


    /**
     * 行权费用计算
     */
    private void requestCombinationExercise() {
        // Queries the estimate only once both legs are chosen; a reset second leg leaves
        // secondOptionCode empty, which suppresses the call.
        if (!CommonUtils.isBlank(firstOptionCode) && !CommonUtils.isBlank(secondOptionCode)) {
            presenter.queryExerciseAbout(firstOptionCode, secondOptionCode);
        }
    }

    /**
     * Sets two badges: the first ImageView gets the call or put icon from the hold type, and the
     * second gets the rights or obligation icon from exchange type 0 or 1; any other value leaves
     * that ImageView unchanged.
     */
    private void setOptionAndOpthold(OptionInfo optionInfo, ImageView firstOptholdCeEntrustIv, ImageView firstOptionCeEntrustIv) {
        if (optionInfo.getHoldType().equals("C")) {
            firstOptholdCeEntrustIv.setImageResource(R.drawable.subscription_c);
        } else if (optionInfo.getHoldType().equals("P")) {
            firstOptholdCeEntrustIv.setImageResource(R.drawable.put_p);
        }
        if (optionInfo.getExchangeType().equals("0")) {
            firstOptionCeEntrustIv.setImageResource(R.drawable.rights);
        } else if (optionInfo.getExchangeType().equals("1")) {
            firstOptionCeEntrustIv.setImageResource(R.drawable.obligation);
        }
    }

    /**
     * 查询期权可组合行权的合约成功，记录，更新第一合约数据
     */
    @Override
    public void showCombinationExerciseView(OptionHoldingQuery optionHoldingQuery) {
        // A null result leaves the lists and pickers as they were.
        if (optionHoldingQuery != null) {
            firstCombinationExerciseList.clear();
            secondCombinationExerciseList.clear();

            // The query is read row by row: setRowIndex moves the cursor, then each getter reads
            // that row. The same OptionInfo object is added to all three lists.
            for (int i = 0; i < optionHoldingQuery.getRowCount(); i++) {
                optionHoldingQuery.setRowIndex(i);
                OptionInfo optionInfo = new OptionInfo();
                String combinationExerciseOholdType = optionHoldingQuery.getOptionType(); // C / P
                String combinationExerciseType = optionHoldingQuery.getExchangeType();
                String combinationExerciseName = optionHoldingQuery.getOptionName();
                String combinationExerciseNum = optionHoldingQuery.getStringValue("enable_amount");
                String combinationExercisePrice = optionHoldingQuery.getStringValue("remark");
                String optionCode = optionHoldingQuery.getOptionCode();
                optionInfo.setCode(optionHoldingQuery.getStockCode()); // underlying: both legs share it
                optionInfo.setHoldType(combinationExerciseOholdType);
                optionInfo.setExchangeType(combinationExerciseType);
                optionInfo.setName(combinationExerciseName);
                optionInfo.setQuantity(combinationExerciseNum);
                optionInfo.setPrice(optionHoldingQuery.getExerciseDate()); // both legs share the expiry
                optionInfo.setRemark(combinationExercisePrice);
                optionInfo.setDirection(optionHoldingQuery.getExercisePrice()); // shown as the exercise price
                optionInfo.setOptionType(optionCode);

                firstCombinationExerciseList.add(optionInfo);
                secondCombinationExerciseList.add(optionInfo);
                combinationExerciseChiCangList.add(optionInfo);
            }
            // The lists are filled before the post, so the pickers receive the complete lists.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setFirstOptionCode();
                    setSecondOptionCode();
                }
            });
        }
    }

    /**
     * 设置第一合约代码
     */
    private void setFirstOptionCode() {
        if (firstCombinationExerciseList != null) {
            firstOptionPickerView.setPicker(firstCombinationExerciseList);
            //如果没有查询到可行权合约，则将第一合约置为空
            if (firstCombinationExerciseList != null && firstCombinationExerciseList.size() == 0) {
                // Both legs and both codes are cleared, so neither requestCombinationExercise nor
                // submit can proceed until holdings arrive.
                firstExerciseNameTv.setText("请选择合约");
                firstExerciseNameTv.setTextColor(getResources().getColor(R.color._cccccc));
                secondExerciseNameTv.setText("请选择合约");
                secondExerciseNameTv.setTextColor(getResources().getColor(R.color._cccccc));
                firstOptionCode = "";
                secondOptionCode = "";
            }
        }

    }

    /**
     * 设置第二合约代码
     */
    private void setSecondOptionCode() {
        if (secondCombinationExerciseList != null) {
            // The picker is refreshed even with an empty list, so items left from an earlier first
            // leg are no longer offered.
            secondOptionPickerView.setPicker(secondCombinationExerciseList);
            //如果没有第二合约可行权，则重置第二合约的值
            if (secondCombinationExerciseList != null && secondCombinationExerciseList.size() == 0) {
                secondExerciseNameTv.setText("请选择合约");
                secondExerciseNameTv.setTextColor(getResources().getColor(R.color._cccccc));
                secondOptionCode = "";
                secondOptholdExerciseIv.setImageDrawable(null);
                secondOptionExerciseIv.setImageDrawable(null);
                secondExercisePrice.setText("--");
                maxExerciseAmount.setText("--");
                exerciseLossTv.setText("--");
                fareTv.setText("--");
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Both leg rows close the custom keyboard first and then open their picker.
        if (id == R.id.first_contract) {
            disposeKeyBoard();
            showFirstOptions();
        } else if (id == R.id.second_contract) {
            disposeKeyBoard();
            showSecondOptions();
        } else if (id == R.id.max_exercise_tv) {
            // Copies the maximum quantity into the field only when it holds a real value; blank
            // text and the placeholder -- are ignored, and the cursor moves to the end.
            String str = maxExerciseAmount.getText().toString();
            if (!CommonUtils.isBlank(str) && !("--".equals(str))) {
                exerciseEntrustAmount.setText(str);
                exerciseEntrustAmount.setSelection(str.length());
            }
        } else if (id == R.id.amount_add_ce) {
            amountHandle(true);
        } else if (id == R.id.amount_sub_ce) {
            amountHandle(false);
        } else if (id == R.id.trade_ok_btn) {
            submit();
        }
    }

    public void disposeKeyBoard() {
        closeMySoftKeyBoard();
    }

    /**
     * Blank or unparseable text, including values too large for a long, counts as 0, and the
     * result is clamped at 0. Example: 5 with plus gives 6, blank with minus gives -1 clamped to
     * 0, and abc with plus gives 1.
     */
    private void amountHandle(boolean isAdd) {
        long oldNum = 0;
        try {
            //先判断是否能够转成数字
            if (!CommonUtils.isBlank(exerciseEntrustAmount.getText().toString())) {
                oldNum = Long.valueOf(exerciseEntrustAmount.getText().toString());
            } else {
                oldNum = 0;
            }
        } catch (Exception e) {

        }
        long newNum = isAdd ? oldNum + 1 : oldNum - 1;
        //防止输入负数
        newNum = newNum < 0 ? 0 : newNum;
        //算合法值
        long ceNum = newNum / 1 * 1;
        //算结果
        String strNum = mDecimalFormat.format(ceNum);
        exerciseEntrustAmount.setText(strNum);
        //光标定位
        if (!TextUtils.isEmpty(strNum) && strNum.length() <= 18) {
            exerciseEntrustAmount.setSelection(strNum.length());
        }
    }

    /**
     * Checks run in order: first leg, second leg, quantity. Each failure shows a toast and stops,
     * and the confirmation dialog is shown only when all checks pass. A leg counts as missing when
     * its code is blank or -- or its exchange type is blank; the quantity is rejected when it is
     * empty or exactly 0.
     */
    protected void submit() {
        if (CommonUtils.isBlank(firstOptionCode) || ("--".equals(firstOptionCode))|| CommonUtils.isBlank(firstOptholdType)) {
            CommonUtils.showToast("第一腿合约不能为空");
            return;
        }
        if (CommonUtils.isBlank(secondOptionCode) || ("--".equals(secondOptionCode)) || CommonUtils.isBlank(secondOptholdType)) {
            CommonUtils.showToast("第二腿合约不能为空");
            return;
        }
        if (CommonUtils.isEmptyText(exerciseEntrustAmount.getText().toString()) || ("0".equals(exerciseEntrustAmount.getText().toString())) || ("--".equals(secondExerciseNameTv.getText().toString()))) {
            CommonUtils.showToast("请输入数量");
            return;
        }
        showAlterBeforeTradeSubmit();
    }

    //显示委托确认窗
    protected void showAlterBeforeTradeSubmit() {
        // No dialog is built once the activity is finishing.
        if (isFinishing()||isFinishing()){
            return;
        }
        // The confirmation lists the two leg names as displayed and the quantity text as typed.
        ArrayList<DialogListItem> list = new ArrayList<DialogListItem>();
        list.add(new DialogListItem("第一腿合约", firstExerciseNameTv.getText().toString()));
        list.add(new DialogListItem("第二腿合约", secondExerciseNameTv.getText().toString()));
        list.add(new DialogListItem("行权数量", exerciseEntrustAmount.getText().toString()));
        showSubmitDialog(getResources().getString(R.string.tradeconfirm_dialog_title), list);
    }

    private void showSubmitDialog(String title,
                                  ArrayList<DialogListItem> list) {
        // The first listener only dismisses the dialog; the second dismisses it and then submits
        // the codes and quantity text read at the moment of the click, not when the dialog was
        // built.
        DialogUtils.createListDialog(title, new OnDialogClickListener() {
                    @Override
                    public void onClickListener(MiddleRealMiddleList dialog) {
                        dialog.dismiss();
                    }
                }, new OnDialogClickListener() {
                    @Override
                    public void onClickListener(MiddleRealMiddleList dialog) {
                        dialog.dismiss();
                        presenter.submitExercise(firstOptionCode,secondOptionCode,exerciseEntrustAmount.getText().toString());
                    }
                }, getActivity(), list, null)
                .show();
    }


    @Override
    public CharSequence getCustomeTitle() {
        return "组合行权";
    }


    /**
     * Ignored while the picker is already showing or has not been built.
     */
    private void showFirstOptions(){
        if (firstOptionPickerView != null && !firstOptionPickerView.isShowing()) {
            firstOptionPickerView.show(Gravity.BOTTOM);
        }
    }

    private void showSecondOptions(){
        if (secondOptionPickerView != null && !secondOptionPickerView.isShowing()) {
            secondOptionPickerView.show(Gravity.BOTTOM);
        }
    }


    /**
     * Handles the estimate result from queryExerciseAbout. enable_amount is parsed as a double and
     * shown with no decimals, so 120.0 shows as 120; a missing or unparseable value shows --.
     * Income and fee text are shown as received, or -- when blank.
     */
    @Override
    public void setCombinationExerciseAbout(final OptionBusinessBase result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!CommonUtils.isBlank(result.getStringValue("enable_amount"))) {
                    try {
                        DecimalFormat df = new DecimalFormat("#");
                        double bigDecimal = Double.parseDouble(result.getStringValue("enable_amount"));
                        String str = df.format(bigDecimal);
                        maxExerciseAmount.setText(str);
                    } catch (Exception e) {
                        maxExerciseAmount.setText("--");
                    }
                } else {
                    maxExerciseAmount.setText("--");
                }
                // The maximum quantity gets the same colour whether a number or -- is shown.
                maxExerciseAmount.setTextColor(getResources().getColor(R.color._ff8100));
                if (!CommonUtils.isBlank(result.getStringValue("exercise_income"))) {
                    exerciseLossTv.setText(result.getStringValue("exercise_income"));
                } else {
                    exerciseLossTv.setText("--");
                }
                if (!CommonUtils.isBlank(result.getStringValue("fare"))) {
                    fareTv.setText(result.getStringValue("fare"));
                } else {
                    fareTv.setText("--");
                }
            }
        });
    }

    /**
     * A blank or 0 error number counts as success: the entrust number is shown and the displayed
     * fields are emptied. Otherwise the error info is shown.
     */
    @Override
    public void showResult(OptionBusinessBase result) {
        if (CommonUtils.isEmptyText(result.getErrorNo()) || ("0".equals(result.getErrorNo()))) {
            CommonUtils.showMessage(this, "委托成功，委托编号：" + result.getStringValue("entrust_no"));
            clearData();
        } else {
            CommonUtils.showMessage(this, "委托失败。" + result.getErrorInfo());
        }
    }

    /**
     * Empties the displayed texts only; the chosen codes, exchange types and lists keep their
     * values.
     */
    public void clearData() {
        firstExerciseNameTv.setText("");
        firstExercisePrice.setText("");
        secondExerciseNameTv.setText("");
        secondExercisePrice.setText("");
        exerciseLossTv.setText("");
        fareTv.setText("");
        maxExerciseAmount.setText("");
        exerciseEntrustAmount.setText("");
    }
}
