/*
 * Custom layout that implements the contract's View side of the my-finance screen. It shows a
 * total amount, a trade-count link, and three lists (securities, bank, fund), of which only the
 * one for the selected tab is made visible. currentType holds that tab index and is shared by item
 * clicks, the sort dialog and the show*List methods. User actions go to the presenter set through
 * setPresenter, and the presenter calls back into the show* methods with data. Whether the total
 * is visible is kept in app config under "financial_show_money", where "0" means shown.
 */
package com.wellebex.sx.finance.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.sx.finance.R;
import com.wellebex.sx.finance.model.FinanceRecord;
import com.wellebex.sx.finance.adapter.BankAdapter;
import com.wellebex.sx.finance.adapter.FundAdapter;
import com.wellebex.sx.finance.adapter.SecuAdapter;
import com.wellebex.widget.dialog.DialogHelper;
import com.wellebex.winner.trade.views.indicator.OnTabChangeListener;
import com.wellebex.winner.trade.views.indicator.TabPageIndicator;

import java.text.DecimalFormat;
import java.util.List;

public class MyFinanceView extends RelativeLayout implements View.OnClickListener, MyFinanceContract.View {

    // 所有金额情况下显示的字符串
    private final String inVisibleMoney = "******";
    private MyFinanceContract.Presenter mPresenter;
    private TextView moneyText;
    private ListView secuListView;
    private ListView bankListView;
    private CheckBox seeMoneyBtn;
    private ImageButton sortBtn;
    private TextView amountText;
    private Dialog sortDialog;
    /**
     * Index of the selected tab; it starts at 0 in init and the tab listener updates it.
     */
    private int currentType;
    /**
     * Last formatted total, displayed only while seeMoneyBtn is checked. It holds "- -" until
     * showValueSum runs.
     */
    private String money = "- -";
    private ListView fundListView;
    private SecuAdapter secuAdapter;
    private BankAdapter bankAdapter;
    private FundAdapter fundAdapter;
    /**
     * Shared by all three list views. It picks the adapter by currentType, not by the list that
     * fired, so it relies on the visible list matching the selected tab. Only fund items pass an
     * exchange code.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (currentType == 0) {
                mPresenter.onItemClick(currentType, secuAdapter.getItem(position).getProductCode(), null);
            } else if (currentType == 1) {
                mPresenter.onItemClick(currentType, bankAdapter.getItem(position).getProductCode(), null);
            } else if (currentType == 2) {
                mPresenter.onItemClick(currentType, fundAdapter.getItem(position).getProductCode(), fundAdapter.getItem(position).getExchangeCode());
            }
        }
    };
    /**
     * True between attaching to and detaching from a window; isActive returns it.
     */
    private boolean mActive;

    public MyFinanceView(Context context) {
        super(context);
        init();
    }

    public MyFinanceView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Called by both constructors. mPresenter stays null until setPresenter is called, and the
     * listeners attached here all call into it.
     */
    void init() {
        inflate(getContext(), R.layout.my_finance_view, this);
        currentType = 0;

        moneyText = (TextView) findViewById(R.id.money_total);
        secuListView = (ListView) findViewById(R.id.secu_list);
        secuListView.setOnItemClickListener(onItemClickListener);
        bankListView = (ListView) findViewById(R.id.bank_list);
        bankListView.setOnItemClickListener(onItemClickListener);
        fundListView = (ListView) findViewById(R.id.fund_list);
        fundListView.setOnItemClickListener(onItemClickListener);
        sortBtn = (ImageButton) findViewById(R.id.my_finance_sort_btn);
        sortBtn.setOnClickListener(this);
        amountText = (TextView) findViewById(R.id.trade_amount_size);
        amountText.setOnClickListener(this);

        seeMoneyBtn = (CheckBox) findViewById(R.id.see_money);
        // The listener is attached before the saved state is restored below, so that restore
        // updates the text whenever it changes the checked state.
        seeMoneyBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    moneyText.setText(money);
                    AppConfigManager.getInstance().getDataConfig().setValue("financial_show_money", "0");
                } else {
                    moneyText.setText(inVisibleMoney);
                    AppConfigManager.getInstance().getDataConfig().setValue("financial_show_money", "1");
                }
            }
        });
        // Restores the checked state: the box is checked only when the saved value is exactly "0".
        seeMoneyBtn.setChecked(AppConfigManager.getInstance().getDataConfig().getValue("financial_show_money").equals("0"));

        TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
        String[] array = {"证券理财", "银行理财", "基金"};
        indicator.setSomeParam(new OnTabChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // currentType is updated before the presenter hears about the change, and false is
                // passed as isClick.
                currentType = position;
                mPresenter.changeTab(position, false);
            }
        }, null, null, array, array.length, getActivityContext());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.trade_amount_size) {
            mPresenter.forwardFinanceTradeActivity(getContext());
        } else if (id == R.id.my_finance_sort_btn) {
            showSortDialog(currentType);
        }
    }

    @Override
    public void setPresenter(MyFinanceContract.Presenter presenter) {
        mPresenter = presenter;
    }

    /**
     * Walks the ContextWrapper chain until it reaches an Activity and returns null if the chain
     * ends without one. init also passes the result to the tab indicator.
     */
    @Override
    public Activity getActivityContext() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * 总市值接口回调，动态改变
     */
    @Override
    public void showValueSum(double sum) {
        // Falls back to the no_data text if formatting throws. The pattern keeps at least one
        // integer digit and exactly three decimals, so 1234.5 becomes "1234.500" and 0.25 becomes
        // "0.250".
        String moneyString = getResources().getString(R.string.no_data);
        try {
            moneyString = new DecimalFormat("##0.000").format(sum);
        } catch (Exception e) {
            LogUtils2.debug(e.getMessage());
        }
        money = moneyString;
        // The value is stored even while masked, so checking the box later shows it.
        moneyText.setText(seeMoneyBtn.isChecked() ? money : inVisibleMoney);
    }

    @Override
    public boolean isActive() {
        return mActive;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mActive = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mActive = false;
    }

    @Override
    public void showTradeSum(int amount) {
        // The amount is filled into the my_finance_amount resource and rendered as HTML; a click
        // on this text reaches forwardFinanceTradeActivity through onClick.
        String content = getResources().getString(R.string.my_finance_amount, amount);
        amountText.setText(Html.fromHtml(content));
        amountText.setClickable(true);
    }

    /**
     * The first call creates the adapter with libList whatever isRefresh is; later calls replace
     * its data only when isRefresh is true. The list is shown only if the securities tab is
     * selected, so data for another tab loads without changing the display.
     */
    @Override
    public void showSecurityList(List<FinanceRecord> libList, boolean isRefresh) {
        if (secuAdapter == null) {
            secuAdapter = new SecuAdapter(getContext(), libList);
            secuListView.setAdapter(secuAdapter);
        } else if (isRefresh) {
            secuAdapter.setData(libList);
            secuAdapter.notifyDataSetChanged();
        }
        if (currentType == 0) {
            secuListView.setVisibility(VISIBLE);
            bankListView.setVisibility(GONE);
            fundListView.setVisibility(GONE);
        }
    }

    /**
     * Follows the same pattern as showSecurityList, for tab 1.
     */
    @Override
    public void showBankList(List<FinanceRecord> libList, boolean isRefresh) {
        if (bankAdapter == null) {
            bankAdapter = new BankAdapter(getContext(), libList);
            bankListView.setAdapter(bankAdapter);
        } else if (isRefresh) {
            bankAdapter.setData(libList);
            bankAdapter.notifyDataSetChanged();
        }
        if (currentType == 1) {
            secuListView.setVisibility(GONE);
            bankListView.setVisibility(VISIBLE);
            fundListView.setVisibility(GONE);
        }
    }

    /**
     * Follows the same pattern, for tab 2.
     */
    @Override
    public void showFundList(List<FinanceRecord> libList, boolean isRefresh) {
        if (fundAdapter == null) {
            fundAdapter = new FundAdapter(getContext(), libList);
            fundListView.setAdapter(fundAdapter);
        } else if (isRefresh) {
            fundAdapter.setData(libList);
            fundAdapter.notifyDataSetChanged();
        }
        if (currentType == 2) {
            secuListView.setVisibility(GONE);
            bankListView.setVisibility(GONE);
            fundListView.setVisibility(VISIBLE);
        }
    }

    /**
     * Builds a full-width dialog, 110 dp high, at the bottom of the screen with two buttons. The
     * first sorts ascending (isUp true) and the second descending. Types 0 and 1 sort by maturity
     * date and type 2 by holding profit. Any other type leaves the buttons with their layout text
     * and no listeners.
     */
    public void showSortDialog(int type) {
        DialogHelper.DialogParams params = new DialogHelper.DialogParams();
        params.width = CommonUtils.getScreenWidth();
        params.height = CommonUtils.dpToPx(110.0F);
        params.gravity = Gravity.BOTTOM;

        View view = inflate(getContext(), R.layout.my_finance_sort_dialog, null);
        final Button button1 = (Button) view.findViewById(R.id.sort_up_btn);
        final Button button2 = (Button) view.findViewById(R.id.sort_down_btn);

        switch (type) {
            case 0:
                button1.setText("到期日期升序");
                button2.setText("到期日期降序");
                button1.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPresenter.sortList(0, true);
                        // sortDialog is assigned below before show, so by the time a button can be
                        // clicked it refers to this dialog.
                        if (sortDialog != null) {
                            sortDialog.dismiss();
                        }
                    }
                });
                button2.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPresenter.sortList(0, false);
                        if (sortDialog != null) {
                            sortDialog.dismiss();
                        }
                    }
                });
                break;
            case 1:
                button1.setText("到期日期升序");
                button2.setText("到期日期降序");
                button1.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPresenter.sortList(1, true);
                        if (sortDialog != null) {
                            sortDialog.dismiss();
                        }
                    }
                });
                button2.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPresenter.sortList(1, false);
                        if (sortDialog != null) {
                            sortDialog.dismiss();
                        }
                    }
                });
                break;
            case 2:
                button1.setText("持有收益升序");
                button2.setText("持有收益降序");
                button1.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPresenter.sortList(2, true);
                        if (sortDialog != null) {
                            sortDialog.dismiss();
                        }
                    }
                });
                button2.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPresenter.sortList(2, false);
                        if (sortDialog != null) {
                            sortDialog.dismiss();
                        }
                    }
                });
                break;
            default:
                break;
        }

        params.contentView = view;
        // Each call creates a new dialog and overwrites sortDialog.
        sortDialog = DialogHelper.createDialog(getContext(), params);
        sortDialog.setCanceledOnTouchOutside(true);
        sortDialog.show();
    }

    @Override
    public void showResultDialog(boolean isSuccess, String content) {
        // Only content is shown; isSuccess does not affect the output.
        CommonUtils.showMessage(getContext(), content);
    }

    @Override
    public void showToast(String toastText) {
        CommonUtils.showToast(toastText);
    }
}
