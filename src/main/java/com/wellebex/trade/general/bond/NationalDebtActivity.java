/*
 * Drives the order screen for a bond reverse repo, where the user lends funds at a rate entered in
 * the price field. The screen reads the stock and a days name from the launching intent, builds
 * the inputs and a five-level quote panel, and passes them to a presenter that loads data and
 * calls back through the view methods below, most of which post their work to the UI thread. Text
 * watchers keep the rate label, the submit button label and the estimated earnings in step with
 * the inputs. A submit goes through checkAndSubmit, then a confirmation dialog, then sendRequest,
 * then a result dialog, while quote pushes are received only between onResume and onPause.
 */
package com.wellebex.trade.general.bond;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.quote.QuoteListResponse;
import com.wellebex.common.model.AccountInfo;
import com.wellebex.common.model.Stock;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.utils.AmountFormatter;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.PageNavigator;
import com.wellebex.common.utils.autopush.AutoPushListener;
import com.wellebex.common.utils.autopush.AutoPushManager;
import com.wellebex.trade.general.R;
import com.wellebex.trade.general.bond.Presenter.NationalDebtEntrustPresenter;
import com.wellebex.trade.general.bond.view.ExcessiveView;
import com.wellebex.trade.general.bond.view.NationalDebtEntrustView;
import com.wellebex.widget.dialog.entrustresultdialog.EntrustResultDialog;
import com.wellebex.widget.dialog.listdialog.MiddleRealMiddleList;
import com.wellebex.widget.dialog.listdialog.interfaces.OnDialogClickListener;
import com.wellebex.winner.business.hswidget.fiveprice.FivePriceInfoView;
import com.wellebex.winner.business.hswidget.header.HeaderTypeName;
import com.wellebex.winner.business.hswidget.keyboard.MySoftKeyBoard;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.base.TradeHtmlActivity;
import com.wellebex.winner.trade.inter.TextSizeListener;
import com.wellebex.winner.business.utils.tvwatcher.TextViewWatcher;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.utils.InputValidator;
import com.wellebex.winner.trade.utils.TradeActivityRouter;
import com.wellebex.winner.trade.utils.TradeQuantityHelper;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @Description : 国债逆回购Activity
 */
public class NationalDebtActivity extends AbstractTradeActivity implements AutoPushListener,
        NationalDebtEntrustView
{
    /**
     * 五档行情
     */
    private FivePriceInfoView mFivePriceInfoView;
    /**
     * Set from the intent extra "stock_key" and used without null checks by initView,
     * getStockType, getCode and the push callbacks, so the intent must carry it.
     */
    private Stock mStock;

    /**
     * Read from the intent extra "daysname" and handed back to the presenter through getDaysName.
     */
    private String daysName;

    /* 价格输入框 */
    private EditText mPriceET;
    /* 数量输入框 */
    private EditText mAmountET;
    /* 加价按钮 */
    private TextView mPriceAddTv;
    /* 减价按钮 */
    private TextView mPriceSubTv;
    /* 加数量按钮 */
    private TextView mAmountAddTv;
    /* 减数量按钮 */
    private TextView mAmountSubTv;
    /* 预计收益 */
    private TextView mProfit;
    /* 提交按钮 */
    private Button mSubmitBtn;
    /* 购买、回款、可取时间 */
    private ExcessiveView mExcessiveView;
    /* 年化收益率 */
    private TextView mAccrualEarnings;
    /* 可借出数量 */
    private TextView mEnableAmountTv;
    /**
     * 逻辑层
     */
    private NationalDebtEntrustPresenter mPresenter;

    @Override
    protected void onSetContentView(Context context, ViewGroup group)
    {
        // Views looked up in initView live in this layout, so it must be inflated before
        // onWellebexInitPage runs.
        View.inflate(context, R.layout.national_debt_activity, getMainLayout());
    }

    @Override
    protected void onWellebexInitPage()
    {
        super.onWellebexInitPage();
        mStock = (Stock) getIntent().getSerializableExtra("stock_key");
        daysName = getIntent().getStringExtra("daysname");
        // initView must run before the presenter is built, because the presenter is given
        // mFivePriceInfoView, which stays null until initView assigns it.
        initView();
        
        mPresenter = new NationalDebtEntrustPresenter(this, mFivePriceInfoView);
        mPresenter.bindStock(mStock);
        // Results arrive later through the view callbacks such as setThreeDate, setBottomData and
        // setEnableAmount.
        mPresenter.requestData();
    }

    /**
     * 初始化界面
     */
    private void initView()
    {
        mExcessiveView = (ExcessiveView) findViewById(R.id.excessive_view);
        mExcessiveView.setTitle("购买,回款,可取");
        // Placeholders that stay in place until the presenter calls setThreeDate.
        mExcessiveView.setTime(new String[] { "--", "--", "--" });
        findViewById(R.id.notice).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(NationalDebtActivity.this, TradeHtmlActivity.class);
                intent.putExtra("url", NationalDebtListActivity.HELPURL);
                intent.putExtra("title_name", "说明");
                startActivity(intent);
            }
        });
        mAccrualEarnings = (TextView) findViewById(R.id.accrual_earnings);
        mFivePriceInfoView = (FivePriceInfoView) findViewById(R.id.fiveprice_view);
        // Ten labels, five lend levels followed by five borrow levels, in the order the panel
        // shows its rows.
        mFivePriceInfoView.setExplainText(new String[] { "借出5", "借出4", "借出3", "借出2", "借出1", "借入1", "借入2",
                "借入3", "借入4", "借入5" });
        mFivePriceInfoView.setPriceSelectedListener(new FivePriceInfoView.OnPriceSelected()
        {
            @Override
            public void onSelected(String price, int type)
            {
                // A picked quote level is copied into the price field, but only once a stock is
                // bound, and any exception from setPrice is discarded.
                if (mStock == null)
                {
                    return;
                }
                try
                {
                    setPrice(price);
                } catch (Exception e)
                {
                }
            }
        });
        mPriceET = (EditText) findViewById(R.id.price_et);
        mAmountET = (EditText) findViewById(R.id.amount_et);
        mSubmitBtn = (Button) findViewById(R.id.submit_btn);
        mSubmitBtn.setOnClickListener(clickListener);
        mProfit = (TextView) findViewById(R.id.profit_tv);

        mPriceAddTv = (TextView) findViewById(R.id.price_add);
        mPriceSubTv = (TextView) findViewById(R.id.price_sub);
        mPriceAddTv.setOnClickListener(clickListener);
        mPriceSubTv.setOnClickListener(clickListener);

        mAmountAddTv = (TextView) findViewById(R.id.amount_add);
        mAmountSubTv = (TextView) findViewById(R.id.amount_sub);
        mAmountAddTv.setOnClickListener(clickListener);
        mAmountSubTv.setOnClickListener(clickListener);

        // Both fields use this custom keyboard instead of the system one.
        mSoftKeyBoardForEditText = new MySoftKeyBoard(this, 0);
        // 注册输入法相关内容
        mSoftKeyBoardForEditText.bindEditText(mPriceET);
        mSoftKeyBoardForEditText.bindEditText(mAmountET);

        // Each amount edit recomputes the submit button label, which in turn fires
        // submitBtnWatcher and refreshes the estimated earnings.
        TextViewWatcher amountWatcher = new TextViewWatcher(10, 20);
        amountWatcher.setTextSizeListener(new TextSizeListener()
        {
            @Override
            public void handler(CharSequence text)
            {
                setSubmitBanlace();
            }
        });

        TextViewWatcher priceWatcher = new TextViewWatcher(10, 20);
        priceWatcher.setTextSizeListener(new TextSizeListener()
        {
            @Override
            public void handler(CharSequence text)
            {
                setSubmitBanlace();
                String str = text.toString();

                // The label first shows the raw text, then is overwritten below if the text has
                // more than three decimals. For example "2.3456" becomes "2.346%" with half-up
                // rounding, while the field itself keeps "2.3456" until focus changes.
                setmAccrualEarnings(str + "%");
                String[] arr = str.split("\\.");
                if (arr.length <= 1)
                {
                    return;
                }
                if (arr[1].length() > 3)
                {
                    BigDecimal bigDecimal = new BigDecimal(str);
                    BigDecimal accuracy = bigDecimal.setScale(3, BigDecimal.ROUND_HALF_UP);
                    setmAccrualEarnings(accuracy.toString() + "%");
                }
            }
        });
        mAmountET.addTextChangedListener(amountWatcher);
        mPriceET.addTextChangedListener(priceWatcher);
        // Runs on both gaining and losing focus. It rounds the field text itself to three
        // decimals, so "1.23456" becomes "1.235". That setText fires priceWatcher again, which
        // then finds only three decimals and leaves the label as written here.
        mPriceET.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                String str = ((EditText)v).getText().toString();
                setmAccrualEarnings(str + "%");
                String[] arr = str.split("\\.");
                if (arr.length <= 1)
                {
                    return;
                }
                if (arr[1].length() > 3)
                {
                    BigDecimal bigDecimal = new BigDecimal(str);
                    BigDecimal accuracy = bigDecimal.setScale(3, BigDecimal.ROUND_HALF_UP);
                    ((EditText)v).setText(accuracy.toString());
                    setmAccrualEarnings(accuracy.toString() + "%");
                }
            }
        });

        // The earnings are recalculated each time the button text is set, so setSubmitBanlace
        // indirectly drives setEstimatedEarnings.
        TextViewWatcher submitBtnWatcher = new TextViewWatcher(10, 30);
        submitBtnWatcher.setTextSizeListener(new TextSizeListener()
        {
            @Override
            public void handler(CharSequence text)
            {
                setEstimatedEarnings();
            }
        });
        mSubmitBtn.addTextChangedListener(submitBtnWatcher);

        TradeQuantityHelper helper = new TradeQuantityHelper(TradeQuantityHelper.modeAnimated);
        View rootView = findViewById(R.id.national_debt_view);
        // The helper is given the divisors 4, 3, 2 and 1 for the four quick-quantity buttons. It
        // reads the available amount from mEnableAmountTv and writes the result into mAmountET.
        helper.bindButton(rootView, R.id.trade_one_four_btn, 4);
        helper.bindButton(rootView, R.id.trade_one_third_btn, 3);
        helper.bindButton(rootView, R.id.trade_half_btn, 2);
        helper.bindButton(rootView, R.id.trade_all_btn, 1);
        mEnableAmountTv = (TextView) findViewById(R.id.enable_tv);
        helper.setPriceView(mEnableAmountTv);
        helper.setAmountEdit(mAmountET);
        // Code types in category 4352 use a quantity unit of 100000, and all others use 1000.
        int unit = CommonUtils.isCategory4352(mStock.getCodeType()) ? 100000 : 1000;
        helper.setUnit(unit);
    }

    /**
     * 设置预计收益值
     */
    private void setEstimatedEarnings()
    {
        // Earnings are amount × rate × days / 365 / 100, with the rate in percent. For example,
        // amount 100000 at 2.5 for 1 day gives 250000 / 365 / 100 ≈ 6.849, shown as "¥ 6.85".
        String pri = mPriceET.getText().toString();
        String num = mAmountET.getText().toString();
        int day;
        double price;
        long amount;
        try
        {
            // The day count comes from the view filled by setBottomData. Until that text is a
            // plain integer, and while the amount is a whole number and the price a number, the
            // parse fails and "¥ --" is shown.
            day = Integer.parseInt(((TextView)findViewById(R.id.accrual_day)).getText().toString());
            price = Double.parseDouble(pri);
            amount = Long.parseLong(num);
        } catch (Exception e)
        {
            mProfit.setText("¥ --");
            return;
        }
        DecimalFormat df = new DecimalFormat("0.00");
        mProfit.setText("¥ " + df.format((amount * price) * day / 365 / 100));
    }

    /**
     * Kept so the "重新提交" button of the failure dialog can resend the same packet without building
     * a new one.
     */
    private DatasetBizPacket entrustPacket;

    /**
     * 提交前确认
     */
    @Override
    public void showAlterBeforeTradeSubmit(final DatasetBizPacket bizPacket)
    {
        entrustPacket = bizPacket;
        // The button stays disabled while the confirmation is open. Cancel re-enables it here, and
        // both buttons of the success dialog and cancel of the failure dialog re-enable it.
        mSubmitBtn.setEnabled(false);
        DialogUtils.createListDialog(new OnDialogClickListener()
        {
            @Override
            public void onClickListener(MiddleRealMiddleList middleDialog)
            {
                mSubmitBtn.setEnabled(true);
                middleDialog.dismiss();
            }
        }, new OnDialogClickListener()
        {
            // Guards against a double tap on confirm sending the order twice. Each dialog gets its
            // own listener, so the flag starts false every time.
            private boolean clicked = false;
            @Override
            public void onClickListener(MiddleRealMiddleList middleDialog)
            {
                if (!clicked)
                {
                    clicked = true;
                    middleDialog.dismiss();
                    mPresenter.sendRequest(bizPacket);
                }

            }
        }, this, mPresenter.buildDetailItems(), "").show();

    }

    /**
     * The button's original label, captured on the first call so later calls can restore it or
     * append the amount to it.
     */
    private String submitTag = "";

    /**
     * 设置标题结余
     */
    private void setSubmitBanlace()
    {
        if (TextUtils.isEmpty(submitTag))
        {
            submitTag = mSubmitBtn.getText().toString();
        }

        String priceStr = "";
        String amountStr = "";
        // On broker variant 3, or when either field is empty, the plain label is shown.
        if (CommonUtils.isBrokerVariant3() || TextUtils.isEmpty(mAmountET.getText())
                || TextUtils.isEmpty(mPriceET.getText()))
        {
            mSubmitBtn.setText(submitTag);
            return;
        }

        try
        {
            amountStr = mAmountET.getText().toString();
            priceStr = mPriceET.getText().toString();

            // The validators return 0 for acceptable input, and any other value leaves the plain
            // label.
            if (InputValidator.validateAmount(amountStr) != 0
                    || InputValidator.validatePrice(priceStr) != 0)
            {
                mSubmitBtn.setText(submitTag);
                return;
            }

            // The appended figure is the amount alone, parsed as a whole number. Input such as
            // "1000.5" throws and falls to the catch, and "0" returns the plain label below.
            double balance = Long.valueOf(amountStr);

            if (balance == 0)
            {
                mSubmitBtn.setText(submitTag);
                return;
            }
            mSubmitBtn.setText(submitTag + "￥" + AmountFormatter.format(balance));
        } catch (Exception e)
        {
            mSubmitBtn.setText(submitTag);
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (v.getId() == R.id.submit_btn)
            {
                // Clearing focus first triggers the price focus listener, which rounds the price
                // to three decimals before the presenter reads it.
                if (mPriceET.hasFocus())
                {
                    mPriceET.clearFocus();
                }
                mPresenter.checkAndSubmit();
            } else
            {
                // The price and amount step buttons are handled by the presenter, which identifies
                // them by view id.
                mPresenter.onClick(v.getId());
            }
        }
    };

    @Override
    public void setHintVisibility(final int hint)
    {
        // The presenter may call view methods off the UI thread, so this method and the others
        // like it post their work with runOnUiThread.
        this.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                findViewById(R.id.unknown_hint).setVisibility(hint);
            }
        });
    }

    @Override
    public int getStockType()
    {
        return mStock.getCodeType();
    }

    @Override
    public String getDaysName()
    {
        return daysName;
    }

    @Override
    public void setThreeDate(final String one, final String two, final String three)
    {
        this.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // The three values fill the slots in the title's order: buy, repayment,
                // withdrawable.
                mExcessiveView.setTime(new String[] { one, two, three });

            }
        });
    }

    @Override
    public void setBottomData(final String day, final String hour, final String captial)
    {
        this.runOnUiThread(new Runnable()
        {

            @Override
            public void run()
            {
                // 利息周期
                ((TextView)findViewById(R.id.accrual_day)).setText(day);
                ((TextView)findViewById(R.id.accrual_time)).setText(hour);

                // 可用资金
                ((TextView)findViewById(R.id.usable_capital)).setText(captial);
            }
        });
    }

    @Override
    public String getCode()
    {
        return mStock.getCode();
    }

    @Override
    public String getStockName()
    {
        return null;
    }

    @Override
    public void setEnableAmount(final String enable)
    {
        this.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // The same value goes into enable_tv, which TradeQuantityHelper reads to compute
                // the quick quantities.
                mAmountET.setHint("可借出" + enable);
                mEnableAmountTv.setText(enable);
            }
        });
    }

    @Override
    public String getPrice()
    {
        // Returns an empty string, not null, when the field is empty, and getAmount below does the
        // same.
        return TextUtils.isEmpty(mPriceET.getText()) ? "" : mPriceET.getText().toString();
    }

    @Override
    public String getAmount()
    {
        return TextUtils.isEmpty(mAmountET.getText()) ? "" : mAmountET.getText().toString();
    }

    @Override
    public void setPrice(final String price)
    {
        this.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // This setText fires priceWatcher, and moving focus to the amount field fires the
                // price focus listener, so a price with more than three decimals is rounded here
                // as well.
                mPriceET.setText(price);
                setmAccrualEarnings(price + "%");
                mAmountET.requestFocus();
            }
        });
    }

    @Override
    public void setAmount(String amount)
    {
        // Unlike the other setters, this one does not post to the UI thread, so callers must
        // already be on it. The cursor is then placed at the end of the text.
        mAmountET.setText(amount);
        if (!TextUtils.isEmpty(amount))
        {
            mAmountET.setSelection(amount.length());
        }
    }

    /**
     * 显示委托结果
     */
    @Override
    public void showEntrustResult(final boolean isSubmmit, final String result)
    {
        this.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // In both result dialogs every button dismisses the dialog. Only "重新提交" leaves the
                // submit button disabled, and the next result dialog enables it again.
                if (isSubmmit)
                {
                    DialogUtils.showEntrustResultDialog(getContext(), true, result, "查看委托",
                            new EntrustResultDialog.OnResultClickListener()
                            {
                                @Override
                                public void OnClick(Dialog dialog)
                                {
                                    dialog.dismiss();
                                    mSubmitBtn.setEnabled(true);
                                    AccountInfo accountInfo = AppConfigManager
                                            .getInstance().getTradeLoginConfig()
                                            .getSelectedAccount();
                                    String routerUrl = "1-21-4-9";
                                    // Margin accounts open a different entrust page; stock
                                    // accounts and all other account types keep the default route.
                                    if (accountInfo.isMarginAccount())
                                    {
                                        routerUrl = "1-21-9-1-8";
                                    } else if (accountInfo.isStockAccount())
                                    {
                                        routerUrl = "1-21-4-9";
                                    }
                                    TradeActivityRouter.openTradeActivity(
                                            getContext(), routerUrl, null);
                                }
                            }, "确定",
                            new EntrustResultDialog.OnResultClickListener()
                            {
                                @Override
                                public void OnClick(Dialog dialog)
                                {
                                    dialog.dismiss();
                                    mSubmitBtn.setEnabled(true);
                                }
                            });
                } else
                {
                    DialogUtils.showEntrustResultDialog(getContext(), false, result, "取消",
                            new EntrustResultDialog.OnResultClickListener()
                            {
                                @Override
                                public void OnClick(Dialog dialog)
                                {
                                    dialog.dismiss();
                                    mSubmitBtn.setEnabled(true);
                                }
                            }, "重新提交",
                            new EntrustResultDialog.OnResultClickListener()
                            {
                                @Override
                                public void OnClick(Dialog dialog)
                                {
                                    dialog.dismiss();
                                    // Resends the packet stored by showAlterBeforeTradeSubmit.
                                    mPresenter.sendRequest(entrustPacket);
                                }
                            });
                }

            }
        });
    }

    @Override
    public void showMistakeDialog(final String errorInfo)
    {
        this.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                DialogUtils.showErrorDialog(NationalDebtActivity.this, errorInfo);
            }
        });
    }

    @Override
    public void reset(boolean resetPrice)
    {
        this.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Clearing the fields fires both watchers, which restore the plain button label
                // and reset the earnings to "¥ --".
                mAmountET.setText("");
                mPriceET.setText("");
                mPriceET.requestFocus();
            }
        });
    }

    @Override
    public Context getContext()
    {
        return this;
    }

    @Override
    public void setAmountQuickText(String amount)
    {
        // Only the value "2" changes the step labels, to 1000; any other value leaves them as they
        // are.
        if ("2".equals(amount))
        {
            mAmountAddTv.setText(String.valueOf(1000));
            mAmountSubTv.setText(String.valueOf(1000));
        }
    }

    @Override
    public void setPriceQuickText(String priceStep)
    {
        mPriceAddTv.setText(priceStep);
        mPriceSubTv.setText(priceStep);
    }

    /**
     * 设置标题栏行情按钮
     */
    @Override
    protected void createTitleView()
    {
        super.createTitleView();
        // The tag "head_text" is the value onHeaderClick matches to recognise this button.
        HeaderTypeName text = new HeaderTypeName("head_text", getResources().getString(
                R.string.quote));
        mHeaderView.setButtons(1, text);
    }

    @Override
    public void onHeaderClick(String leftLabel)
    {
        super.onHeaderClick(leftLabel);
        if ("head_text".equals(leftLabel))
        {
            // The shared stock list is cleared before the quote page opens, so that page receives
            // only this stock through the intent.
            AppConfigManager.getInstance().setStockList(
                    null);

            Intent toHqNC = new Intent();
            toHqNC.putExtra("stock_key", mStock);
            PageNavigator.forward(this, "1-6",
                    toHqNC);
        }
    }

    /** 自定义Title */
    @Override
    public CharSequence getCustomeTitle()
    {
        // The title has the form "name(code)", and the superclass title is used when no stock is
        // bound.
        CharSequence result;
        if (mStock != null)
        {
            result = mStock.getStockName() + "(" + mStock.getCode() + ")";
        } else
        {
            result = super.getCustomeTitle();
        }
        return result;
    }

    @Override
    public void ReceiveAuto(QuoteListResponse result)
    {
        // Pushes can carry other codes, so the panel is updated only when this stock's code is
        // present.
        if (result.containsCode(mStock.getCodeInfo())) {
            mFivePriceInfoView.setRealTimeData(mStock, result);
        }
    }

    @Override
    public List<CodeInfo> getCodeInfos()
    {
        // The push subscription covers this single code.
        ArrayList<CodeInfo> list = new ArrayList<CodeInfo>();
        list.add(mStock.getCodeInfo());
        return list;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Registering here and unregistering in onPause limits quote pushes to the time the screen
        // is visible.
        AutoPushManager.register(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        AutoPushManager.unregister(this);
    }

    /**
     * 设置右边年化收益率
     * 
     * @param text
     */
    private void setmAccrualEarnings(String text)
    {
        // The single point where the rate label is written, used by the price watcher, the focus
        // listener and setPrice.
        mAccrualEarnings.setText(text);
    }
}
