/*
 * Base fragment for the LOF order pages: it inflates the shared layout, binds its views, and wires
 * the code field, the amount field, the account picker and the holdings list to one custom soft
 * keyboard. Subclasses fill the protected listener fields before onWellebexInitPage runs. That
 * method builds everything in a fixed order and then sets isCreated; onDestroyView clears the flag
 * and drops queued handler posts. Typing a code of up to six characters opens the search layout in
 * place of the order area. Submit is enabled only while both the code and the amount are
 * non-blank.
 */
package com.wellebex.winner.new_lof.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.trade.views.EntrustNestedScrollView;
import com.wellebex.widget.nestedscrollview.MaxHeightRecyclerView;
import com.wellebex.widget.pickerview.CustomListener;
import com.wellebex.widget.pickerview.OptionsPickerView;
import com.wellebex.winner.business.base.AbstractBaseFragment;
import com.wellebex.winner.business.hswidget.keyboard.MySoftKeyBoard;
import com.wellebex.winner.fund.R;
import com.wellebex.winner.trade.biz.adequacy.ContinueEntruest;
import com.wellebex.winner.trade.biz.adequacy.DwzqStockEligPrincipleProcess;
import com.wellebex.winner.trade.biz.adequacy.StockEligPrincipleProcessSerevice;
import com.wellebex.winner.trade.biz.query.recycler.OnItemMenuClickListener;
import com.wellebex.winner.trade.biz.query.recycler.TradeRecyclerViewAdapter;
import com.wellebex.winner.trade.biz.query.recycler.TradeTitleRecyclerView;
import com.wellebex.winner.trade.biz.query.view.ColumnTitles;
import com.wellebex.winner.trade.biz.query.view.QueryItem;
import com.wellebex.winner.business.utils.tvwatcher.TextSizeListener;
import com.wellebex.winner.business.utils.tvwatcher.TextViewWatcher;
import com.wellebex.winner.trade.model.PickerItem;
import com.wellebex.winner.trade.views.HsTradeCodeSearchLayout;

import java.util.List;

/**
 * LOF操作共用Fragment
 */

public class LofAbstractFragment extends AbstractBaseFragment implements View.OnClickListener {
    /**
     * Subclasses must assign this before onWellebexInitPage, because initCodeEdit hands the current
     * value to searchLayout once and later changes are not picked up.
     */
    protected HsTradeCodeSearchLayout searchLayout;     //代码搜索补全布局
    /**
     * Hidden when the search layout opens. Its nested-scroll callback caps the height of the
     * holdings list.
     */
    protected EntrustNestedScrollView entrustView;       //下单、持仓布局
    /**
     * Created in onWellebexInitPage before either edit field is bound to it, so it is null until
     * then.
     */
    protected MySoftKeyBoard keyboard;
    /**
     * True only from the end of onWellebexInitPage until onDestroyView starts.
     */
    protected boolean isCreated = false;

    //账号选择
    protected TextView accountText;
    /**
     * Built by initPickerView, so it is null before onWellebexInitPage; this is why onClick checks
     * it for null.
     */
    protected OptionsPickerView<PickerItem> accountPickerView;
    /**
     * Read once in initPickerView when the picker is built, so subclasses must set it before
     * onWellebexInitPage runs.
     */
    protected OptionsPickerView.OnOptionsSelectListener optionsSelectListener;
    //代码
    protected RelativeLayout codeEditLayout;
    protected EditText codeEdit;
    protected TextView nameText;
    protected ImageView clearCodeImage;
    /**
     * Handed to searchLayout once in initCodeEdit, so it must be set before onWellebexInitPage.
     */
    protected HsTradeCodeSearchLayout.CodeSearchLayoutListener codeSearchListener; //代码搜索Listener
    //昨日/参考净值；当前/估值
    protected TextView yesterdayNav; //昨日净值
    /**
     * Both this and yesterdayNav go back to "--" when clearCode runs.
     */
    protected TextView currentPrice;
    //金额（份额）
    protected RelativeLayout valueEditLayout;
    protected TextView valueLabel;
    protected EditText valueEdit;
    protected ImageView clearValueImage;

    //可用
    protected LinearLayout enableLayout;
    protected TextView enableLabel;
    protected TextView enableTv;
    protected Button enableGetAll;
    //确认下单按钮
    protected Button submit;

    //持仓列表
    protected TradeTitleRecyclerView recyclerView;
    /**
     * Passed to the recycler view in initRecyclerView, so it must be set before onWellebexInitPage.
     */
    protected OnItemMenuClickListener itemMenuClickListener;
    protected TradeRecyclerViewAdapter adapter;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the fragment. onDestroyView removes everything still queued.
     */
    protected Handler handler = new Handler();

    /**
     * Stays null unless CommonUtils.isBrokerVariant2() is true when the view is created.
     */
    protected StockEligPrincipleProcessSerevice stockEligPrincipleProcess;
    
    @Override
    protected View onCreateContentView(LayoutInflater mInflater, ViewGroup mContainer, Bundle mSavedInstanceState) {
        View view = mInflater.inflate(R.layout.fragment_lof, mContainer, false);
        searchLayout = view.findViewById(R.id.layout_lof_code_search);
        entrustView = view.findViewById(R.id.layout_lof_entrust_view);
        accountText = view.findViewById(R.id.lof_account_selector);
        codeEditLayout = view.findViewById(R.id.layout_lof_code_edit);
        codeEdit = view.findViewById(R.id.edit_code_input);
        nameText = view.findViewById(R.id.text_code_input_name);
        clearCodeImage = view.findViewById(R.id.image_clear_code);

        valueEditLayout = view.findViewById(R.id.lof_value_edit_layout);
        valueLabel = view.findViewById(R.id.label_value_input);
        valueEdit = view.findViewById(R.id.edit_value_input);
        clearValueImage = view.findViewById(R.id.image_clear_value);
        yesterdayNav = view.findViewById(R.id.text_lof_yesterday_nav);
        currentPrice = view.findViewById(R.id.text_lof_current_price);

        enableLayout = view.findViewById(R.id.layout_enable);
        enableLabel = view.findViewById(R.id.label_enable);
        enableTv = view.findViewById(R.id.text_enable);
        enableGetAll = view.findViewById(R.id.btn_get_all);
        submit = view.findViewById(R.id.btn_lof_submit);
        recyclerView = view.findViewById(R.id.title_recycler_view_lof_hold);

        // Only this variant gets an eligibility process. Its continue callback runs entrust, which
        // is empty here and can be overridden by subclasses; cancleElig does nothing.
        if(CommonUtils.isBrokerVariant2()){
        	stockEligPrincipleProcess=new DwzqStockEligPrincipleProcess(getContext(),new ContinueEntruest(){

				@Override
				public void goEntruest() {
					entrust();
				}

				@Override
				public void cancleElig() {
					
				}
        	});
        }
        return view;
    }

    protected void entrust() {

    }

    /**
     * Order matters here. The keyboard must exist before initCodeEdit and initValueEdit bind the
     * fields to it. initPickerView and initRecyclerView read listener fields that subclasses must
     * have set earlier.
     */
    @Override
    protected void onWellebexInitPage() {
        accountText.setOnClickListener(this);
        codeEditLayout.setOnClickListener(this);
        clearCodeImage.setOnClickListener(this);
        valueEditLayout.setOnClickListener(this);
        clearValueImage.setOnClickListener(this);
        enableGetAll.setOnClickListener(this);
        submit.setOnClickListener(this);
        keyboard = new MySoftKeyBoard(getActivity(), 0);
        initCodeEdit();
        initValueEdit();
        initPickerView();
        initRecyclerView();
        entrustView.setNestedScrollListener(new EntrustNestedScrollView.NestedScrollListener() {
            @Override
            public void setNestedChildHeight(int height) {
                // The height is applied to the inner MaxHeightRecyclerView found by id inside the
                // titled wrapper, not to the wrapper itself.
                MaxHeightRecyclerView recyclerView = LofAbstractFragment.this.recyclerView.findViewById(R.id.trade_recycler_view);
                recyclerView.setMaxHeight(height);
            }
        });
        // Set last, so isCreated becomes true only once every field and listener is wired.
        isCreated = true;
    }

    @Override
    public void onDestroyView() {
        isCreated = false;
        // Drops queued showHoldList updates so they do not run against views that are being torn
        // down.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    /**
     * Clicks from enableGetAll and submit are registered in onWellebexInitPage but match no branch
     * here.
     */
    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.lof_account_selector) {
            if (accountPickerView != null && !accountPickerView.isShowing()) {
                accountPickerView.show(Gravity.BOTTOM);
            }
        } else if (v.getId() == R.id.layout_lof_code_edit) {
            // A tap on the row around the code field is forwarded as a synthetic ACTION_UP at the
            // field's left/top position, so it reaches the field's own touch handling.
            codeEdit.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, codeEdit.getLeft(), codeEdit.getTop(), 0));
        } else if (v.getId() == R.id.lof_value_edit_layout) {
            valueEdit.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, valueEdit.getLeft(), valueEdit.getTop(), 0));
        } else if (vId == R.id.image_clear_code) {
            // Clearing the code also clears the amount, by way of reset.
            reset();
        } else if (vId == R.id.image_clear_value) {
            clearBalance();
        }
    }

    private void initCodeEdit() {
        codeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The clear icon appears only when the field gains focus while holding non-blank
                // text. Unlike the amount field, typing alone does not change the icon here.
                if (hasFocus && !CommonUtils.isBlank(codeEdit.getText().toString())) {
                    clearCodeImage.setVisibility(View.VISIBLE);
                } else {
                    clearCodeImage.setVisibility(View.INVISIBLE);
                }
            }
        });
        // The listener of this watcher only re-evaluates the submit button.
        TextViewWatcher watcher = new TextViewWatcher(3, 6);
        watcher.setTextSizeListener(new TextSizeListener() {
            @Override
            public void handler(CharSequence s) {
                setSubmitEnable();
            }
        });
        codeEdit.addTextChangedListener(watcher);
        searchLayout.setKeyBoard(keyboard);
        searchLayout.setCodeSearchLayoutListener(codeSearchListener);
        keyboard.setSoftKeyBoardListener(new MySoftKeyBoard.SoftKeyBoardListener() {
            @Override
            public void onTouchListener(View v, MotionEvent event) {

            }

            @Override
            public boolean onInputTextListener(String content) {
                if (codeEdit.hasFocus()) {
                    // Search opens only for 1 to 6 characters and only while the search layout is
                    // hidden; for example, "16" opens it but "1234567" does not. The order area is
                    // hidden in its place.
                    if (!TextUtils.isEmpty(content) && content.length() <= 6 && searchLayout.getVisibility() == View.GONE) {
                        entrustView.setVisibility(View.GONE);
                        searchLayout.show(content);
                    }
                    // Returns true whenever the code field is focused, whether or not the search
                    // opened, and false when any other field has focus.
                    return true;
                }
                return false;
            }
        });
        keyboard.bindEditText(codeEdit);
    }


    private void initValueEdit() {
        valueEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && !CommonUtils.isBlank(valueEdit.getText().toString())) {
                    clearValueImage.setVisibility(View.VISIBLE);
                } else {
                    clearValueImage.setVisibility(View.INVISIBLE);
                }
            }
        });
        valueEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Unlike the focus listener, this shows the clear icon for any non-empty text
                // regardless of focus.
                if (s.length() > 0) {
                    clearValueImage.setVisibility(View.VISIBLE);
                } else {
                    clearValueImage.setVisibility(View.INVISIBLE);
                }
                setSubmitEnable();
            }
        });
        keyboard.bindEditText(valueEdit);
    }


    @SuppressWarnings("unchecked")
    private void initPickerView() {
        // optionsSelectListener is captured here once, so assigning it later has no effect on this
        // picker.
        OptionsPickerView.OptionsPickerBuilder optionsPickerBuilder = new OptionsPickerView.OptionsPickerBuilder(getActivity(), optionsSelectListener);
        optionsPickerBuilder.setGravity(Gravity.CENTER)
                .setLineSpacingMultiplier(2.0F)
                .setLayoutRes(R.layout.trade_account_pickerview, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        TextView btnFinish = v.findViewById(R.id.account_finish);
                        TextView btnCancel = v.findViewById(R.id.account_cancel);
                        btnFinish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // accountPickerView is assigned when build() returns, which is
                                // before any button can be clicked, so the field is set by then.
                                accountPickerView.returnData(v);
                            }
                        });
                        btnCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                accountPickerView.dismiss();
                            }
                        });

                    }
                }).isDialog(true).setOutSideCancelable(false);
        // Because outside taps do not cancel, only the finish and cancel buttons close this
        // dialog.
        accountPickerView = optionsPickerBuilder.build();
    }

    private void initRecyclerView() {
        adapter = new TradeRecyclerViewAdapter(getContext());
        recyclerView.setAdapter(adapter);
        recyclerView.setOnItemMenuClickListener(itemMenuClickListener);
    }

    /**
     * Shared implementation of LofBaseView.showHoldList for the LOF fragments. The adapter data,
     * the title and the redraw are all posted to the UI thread.
     */
    public void showHoldList(final ColumnTitles columnTitles, final List<QueryItem> items) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Title and items are set on the adapter before the redraw, so
                // notifyDataSetChanged sees both.
                adapter.setTitle(columnTitles);
                adapter.setItems(items);
                recyclerView.initTitle(columnTitles);
                recyclerView.notifyDataSetChanged();
            }
        });
    }


    protected void clearCode() {
        codeEdit.setText("");
        nameText.setText("");
        clearCodeImage.setVisibility(View.INVISIBLE);
        yesterdayNav.setText("--");
        currentPrice.setText("--");
    }

    protected void clearBalance() {
        // setText fires the amount field's TextWatcher, which hides the clear icon and disables
        // submit because the text is now empty.
        valueEdit.setText("");
    }

    protected void reset() {
        // The code is cleared first and the balance second, so the last setSubmitEnable call sees
        // both fields empty and submit ends up disabled.
        clearCode();
        clearBalance();
    }

    void setSubmitEnable() {
        // For example, code "123" with amount "" gives false, and both non-blank gives true.
        submit.setEnabled(!CommonUtils.isBlank(codeEdit.getText().toString()) && !CommonUtils.isBlank(valueEdit.getText().toString()));
    }

    /**
     * Reports the visibility of the search layout, not the state of the keyboard itself.
     */
    public boolean isKeyboardShow(){
        return searchLayout.getVisibility()==View.VISIBLE;
    }
}
