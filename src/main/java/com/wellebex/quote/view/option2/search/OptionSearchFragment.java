/*
 * Shows option search conditions and results. Three bottom pickers (exchange, underlying, date)
 * and a call/put radio group feed searchByCondition, while text typed in the header hides the
 * conditions and runs a code search instead. Each picker's position 0 is an "all" entry:
 * bourseList and objectList lack it, so their lookups subtract one, while dateList holds it at
 * index 0. The presenter fills the pickers and results through the View methods, which post their
 * UI updates through handler. setPresenter and setHeaderView must be called before
 * onWellebexInitPage, which dereferences both.
 */
package com.wellebex.quote.view.option2.search;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.wellebex.common.model.Stock;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.NumberUtils;
import com.wellebex.common.utils.PageNavigator;
import com.wellebex.hs_quote.R;
import com.wellebex.quote.view.head.SearchHeaderView;
import com.wellebex.quote.view.option.MonthPickerItem;
import com.wellebex.widget.pickerview.OptionsPickerView;
import com.wellebex.winner.business.base.AbstractBaseFragment;
import com.wellebex.winner.business.hswidget.keyboard.MySoftKeyBoard;
import com.wellebex.winner.business.utils.MyStockUtils;
import com.wellebex.winner.skin_module.SkinManager;

import java.util.ArrayList;
import java.util.List;

public class OptionSearchFragment extends AbstractBaseFragment implements View.OnClickListener, OptionSearchContract.View {

    private TextView bourseTV;
    private TextView objectTV;
    private TextView dateTV;
    private RadioGroup radioGroup;
    private SearchAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Hidden while the header holds search text and shown again when the text is cleared.
     */
    private View conditionLayout;
    /**
     * Supplied by the hosting activity through setHeaderView rather than inflated here.
     */
    private SearchHeaderView headerView;

    private OptionsPickerView< String> boursePicker; //交易所条件选择器
    private OptionsPickerView<String> objectPicker; //标的条件选择器
    private OptionsPickerView<String> datePicker;  //日期条件选择器


    /**
     * Index i matches exchange picker position i + 1, because the picker has an extra "all" entry
     * in front.
     */
    private List<String> bourseList; //交易所列表，交易所名称\交易所ID
    /**
     * Index i matches underlying picker position i + 1, as with bourseList.
     */
    private List<Stock> objectList;  //标的列表，股票名称\股票代码
    /**
     * Created eagerly because initDatePickerView adds to it. It also serves as the date picker's
     * own item list, so positions index it directly.
     */
    private List<String> dateList = new ArrayList<>(); //日期列表

    /**
     * Backing list read directly by SearchAdapter. It is null until the first results arrive, then
     * cleared and refilled in place.
     */
    private List<Stock> searchResultList;
    private FrameLayout frameLayout;
    private OptionSearchContract.Presenter mPresenter;

    private PopupWindow mToastWindow;//添加成功的toast
    private Runnable disMissToastWindow = new Runnable() {//定时消失任务
        @Override
        public void run() {
            if (mToastWindow != null) {
                mToastWindow.dismiss();
            }
        }
    };
    /**
     * Created with the fragment, on that thread's looper. Picker data and search results are
     * applied through it.
     */
    Handler handler = new Handler();

    public static OptionSearchFragment newInstance() {
        return new OptionSearchFragment();
    }

    /**
     * Created only in onWellebexInitPage, which is why onClick checks it for null.
     */
    private MySoftKeyBoard softKeyBoard;


    @Override
    protected void onWellebexInitPage() {
        // Clearing first leaves exactly one "全部日期" entry after initDatePickerView, even if the
        // page init runs again.
        dateList.clear();
        initBoursePickerView();
        initObjectPickerView();
        initDatePickerView();
        initRadioGroup();
        initRecyclerView();
        softKeyBoard = new MySoftKeyBoard(getActivity(), 0);
        // Binds to the header's search field, so a missing headerView fails here.
        softKeyBoard.bindEditText(headerView.getSearchEdit());
        softKeyBoard.setContainer(frameLayout);

        // The pickers already exist at this point, which matters because searchByCondition reads
        // their selected positions and the View callbacks call setPicker on them.
        mPresenter.init();
        searchByCondition();
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the three condition rows get click handlers here; the pickers they open are built
        // later in onWellebexInitPage.
        View root = inflater.inflate(R.layout.option_search_fragment, container, false);
        frameLayout = (FrameLayout) root.findViewById(R.id.option_search_layout);
        conditionLayout = root.findViewById(R.id.option_search_condition_layout);
        bourseTV = (TextView) root.findViewById(R.id.bourse_text);
        objectTV = (TextView) root.findViewById(R.id.object_text);
        dateTV = (TextView) root.findViewById(R.id.date_text);
        radioGroup = (RadioGroup) root.findViewById(R.id.option_search_radio_group);
        recyclerView = (RecyclerView) root.findViewById(R.id.option_search_result_recycler);

        root.findViewById(R.id.bourse_layout).setOnClickListener(this);
        root.findViewById(R.id.object_layout).setOnClickListener(this);
        root.findViewById(R.id.date_layout).setOnClickListener(this);
        return root;
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // An open soft keyboard is closed before any picker opens. Each picker is shown only if it
        // has been built and is not already showing.
        if(softKeyBoard != null && softKeyBoard.isKeyboardShowing()){
            softKeyBoard.closeKeyboard();
        }

        if (id == R.id.bourse_layout) {
            if (boursePicker != null && !boursePicker.isShowing()) {
                boursePicker.show(Gravity.BOTTOM);
            }
        } else if (id == R.id.object_layout) {
            if (objectPicker != null && !objectPicker.isShowing()) {
                objectPicker.show(Gravity.BOTTOM);
            }
        } else if (id == R.id.date_layout) {
            if (datePicker != null && !datePicker.isShowing()) {
                datePicker.show(Gravity.BOTTOM);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setPresenter(OptionSearchContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    public void setHeaderView(SearchHeaderView headerView) {
        this.headerView = headerView;
        // Non-empty text hides the conditions and searches by that text alone. Clearing the text
        // shows the conditions again and reruns the condition search with the pickers' current
        // selections. Cancel finishes the hosting activity.
        this.headerView.setOnSearchCodeChangeListener(new SearchHeaderView.OnSearchHeaderListener() {
            @Override
            public void onCodeChange(String code) {
                if (!CommonUtils.isEmptyText(code)) {
                    conditionLayout.setVisibility(View.GONE);
                    searchByCodeOrPY(code);
                } else {
                    conditionLayout.setVisibility(View.VISIBLE);
                    searchByCondition();
                }
            }

            @Override
            public void onCancelClick() {
                getActivity().finish();
            }
        });
    }

    @Override
    public void setBoursePickerViewData(List<String> bourseList) {
        // Both branches give a new list, so earlier entries never survive a refill.
        if (this.bourseList == null) {
            this.bourseList = new ArrayList<>();
        } else {
            this.bourseList = new ArrayList<>(3);
        }

        final List<String> pickerItems = new ArrayList<>();
        // Entries that do not split into exactly two parts on "_" are dropped from both lists,
        // keeping them aligned. For example, "A_1", "bad", "B_2" gives bourseList ["A_1", "B_2"]
        // and picker items ["全部交易所", "A", "B"].
        for (String bourse : bourseList) {
            String item[] = bourse.split("_");
            if (item.length == 2) {
                this.bourseList.add(bourse);
                pickerItems.add(item[0]);
            }
        }
        pickerItems.add(0, "全部交易所");

        // bourseList is replaced at once, but the picker only changes when this runnable runs. A
        // selection made in between can still index the new list.
        handler.post(new Runnable() {
            @Override
            public void run() {
                boursePicker.setPicker(pickerItems);
            }
        });
    }

    @Override
    public void setObjectPickerViewData(List<Stock> objectList) {
        if (this.objectList == null) {
            this.objectList = new ArrayList<>();
        } else {
            this.objectList.clear();
        }
        // The incoming stocks are copied into the field's list, so a later change to the caller's
        // list does not shift picker lookups.
        this.objectList.addAll(objectList);

        final List<String> pickerItems = new ArrayList<>(objectList.size() + 1);
        for (Stock stock : this.objectList) {
            pickerItems.add(stock.getStockName());
        }
        // Added after the loop so that picker position p > 0 maps to objectList index p - 1.
        pickerItems.add(0, "全部标的");

        handler.post(new Runnable() {
            @Override
            public void run() {
                objectPicker.setPicker(pickerItems);
            }
        });
    }

    @Override
    public void setDatePickerViewData(List<MonthPickerItem> dateList) {
        if (this.dateList == null) {
            this.dateList = new ArrayList<>();
        } else {
            this.dateList.clear();
        }

        // Repeated display texts are collapsed, keeping first-seen order. For example, items
        // showing X, X, Y give ["全部日期", X, Y].
        for (MonthPickerItem item : dateList) {
            if(!this.dateList.contains(item.getPickerViewText())) {
                this.dateList.add(item.getPickerViewText());
            }
        }
        this.dateList.add(0, "全部日期");

        handler.post(new Runnable() {
            @Override
            public void run() {
                // The picker receives the field itself, so dateList and the picker's items are the
                // same list.
                datePicker.setPicker(OptionSearchFragment.this.dateList);
            }
        });
    }

    @Override
    public void showSearchResultList(final List<Stock> result) {
        // The result list is read when the runnable runs. Old rows are removed with their own
        // notification before the new ones are inserted, and the removal is skipped when the list
        // is already empty.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (searchResultList == null) {
                    searchResultList = new ArrayList<>();
                } else {
                    int itemCount = searchResultList.size();
                    if (itemCount > 0) {
                        searchResultList.clear();
                        adapter.notifyItemRangeRemoved(0, itemCount);
                    }
                }
                searchResultList.addAll(result);
                adapter.notifyItemRangeInserted(0, searchResultList.size());
            }
        });
    }

    @Override
    public void forwardStockDetail(Stock stock) {

        Intent intent = new Intent();
        intent.putExtra("stock_key", stock);
        PageNavigator.forward(getContext(),"1-6",intent);
    }

    /**
     * 交易所选择器
     */
    private void initBoursePickerView() {
        // Position 0 shows the "all" label; any other position p takes the name before "_" in
        // bourseList entry p - 1. Every selection reruns the condition search.
        boursePicker = buildPickerView(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                if (options1 == 0) {
                    bourseTV.setText("全部交易所");
                } else {
                    String bourse = bourseList.get(options1 - 1).split("_")[0];
                    bourseTV.setText(bourse);
                }
                searchByCondition();
            }
        });
        SkinManager.getInstance().applySkinToView(boursePicker.getView());

        // Placeholder with only the "all" entry, so a search before exchange data arrives sends no
        // exchange filter.
        List<String> pickerItems = new ArrayList<>(3);
        pickerItems.add("全部交易所");
        boursePicker.setPicker(pickerItems);
    }

    /**
     * 标的选择器
     */
    private void initObjectPickerView() {
        // Position p > 0 reads objectList entry p - 1, matching the offset set up in
        // setObjectPickerViewData.
        objectPicker = buildPickerView(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                if (options1 == 0) {
                    objectTV.setText("全部标的");
                } else {
                    objectTV.setText(objectList.get(options1 - 1).getStockName());
                }
                searchByCondition();
            }
        });
        SkinManager.getInstance().applySkinToView(objectPicker.getView());

        List<String> pickerItems = new ArrayList<>();
        pickerItems.add("全部标的");

        objectPicker.setPicker(pickerItems);
    }

    /**
     * 日期选择器
     */
    private void initDatePickerView() {
        // 时间选择器
        datePicker = buildPickerView(new OptionsPickerView.OnOptionsSelectListener() {
            // No offset here, because dateList itself holds the "all" label at index 0.
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                dateTV.setText(dateList.get(options1));
                searchByCondition();
            }
        });
        SkinManager.getInstance().applySkinToView(datePicker.getView());

        // Starts the shared list with only the "all" entry until setDatePickerViewData refills it.
        dateList.add("全部日期");
        datePicker.setPicker(dateList);
    }

    private OptionsPickerView<String> buildPickerView(OptionsPickerView.OnOptionsSelectListener listener) {
        // Text colours are read from the current skin when the picker is built; the callers also
        // apply the skin to the picker's view afterwards.
        OptionsPickerView.OptionsPickerBuilder pickerBuilder = new OptionsPickerView.OptionsPickerBuilder(getContext(), listener);
        pickerBuilder.setLayoutRes(R.layout.quote_pickerview_options, null)
                .setGravity(Gravity.CENTER)
                .setLineSpacingMultiplier(3.0f)
                .setTextColorCenter(SkinManager.getColorValue("C3_D3_TEXT_MAIN"))
                .setTextColorOut(SkinManager.getColorValue("C5_D5_TEXT_OTHER"));
        return new OptionsPickerView<String>(pickerBuilder);
    }

    private void initRadioGroup() {
        // Any change between call, put or neither reruns the condition search.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                searchByCondition();
            }
        });
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new SearchAdapter();
        adapter.setItemClickListener(new OnSearchResultItemClickListener() {
            @Override
            public void onItemClick(SearchViewHolder holder) {
                // getAdapterPosition returns -1 (RecyclerView.NO_POSITION) while the row is not
                // bound to a position, and such clicks are ignored.
                int position = holder.getAdapterPosition();
                if (position != -1) {
                    Stock stock = searchResultList.get(position);
                    forwardStockDetail(stock);
                }
            }

            @Override
            public void onAddMyStockClick(SearchViewHolder holder) {
                int position = holder.getAdapterPosition();
                if (position != -1) {
                    Stock stock = searchResultList.get(position);

                    // The add is attempted only when the stock is not yet in the watch list, and
                    // the UI changes only if addMyStock reports success. The row is then updated
                    // in place to match what onBindViewHolder shows for a stock that is already
                    // added.
                    if (!mPresenter.isExistMyStock(stock.getCodeInfo())
                            && mPresenter.addMyStock(stock.getCodeInfo())) {
                        //添加成功，显示toast
                        mToastWindow = MyStockUtils.showPopupWindow(getActivity(), handler, disMissToastWindow, mToastWindow);
                        holder.existMyStock.setText("已添加");
                        holder.addMyStock.setVisibility(View.GONE);
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void searchByCondition() {
        // Unset filters stay -1 or null. For example, exchange entry "A_12" at position 1 gives
        // bourseStr "12" and bourse 12; an id that NumberUtils.parseInt cannot read falls back to
        // the -1 it is given.
        int bourse = -1;
        String bourseStr = null;
        String object = null;
        String date = null;
        String callput = null;
        if (boursePicker.getSelectedItemPosition() != 0) {
            String item = bourseList.get(boursePicker.getSelectedItemPosition() - 1);
            bourseStr = item.split("_")[1];
            bourse = NumberUtils.parseInt(bourseStr, -1);
        }

        if (objectPicker.getSelectedItemPosition() != 0) {
            object = objectList.get(objectPicker.getSelectedItemPosition() - 1).getCode();
        }
        if (datePicker.getSelectedItemPosition() != 0) {
            date = dateList.get(datePicker.getSelectedItemPosition());
            // Every "年" and "月" character is removed from the selected label before it is sent.
            date = date.replace("年", "").replace("月", "");
        }
        // When neither the call nor the put button is checked, callput stays null and no call/put
        // filter is sent.
        if (radioGroup.getCheckedRadioButtonId() == R.id.option_search_radio_call) {
            callput = "C";
        } else if(radioGroup.getCheckedRadioButtonId() == R.id.option_search_radio_put) {
            callput = "P";
        }

        mPresenter.requestOptionSearch(bourse, object, date, callput, null);
    }

    private void searchByCodeOrPY(String code) {
        // Every condition is sent as unset and only the typed text is passed as filterContent. The
        // picker selections are left untouched, so clearing the text restores them.
        mPresenter.requestOptionSearch(-1, null, null, null, code);
    }

    /**
     * Reads the fragment's searchResultList directly and reports zero items while it is null.
     */
    class SearchAdapter extends RecyclerView.Adapter<SearchViewHolder> {

        private OnSearchResultItemClickListener itemClickListener;

        public void setItemClickListener(OnSearchResultItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        @Override
        public SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View root = LayoutInflater.from(getContext()).inflate(R.layout.keyboard_list_item, parent, false);
            root.setTag(R.id.skin_tag_id, "skin:zx_main1_bg:background");
            SkinManager.getInstance().applySkinToView(root);
            return new SearchViewHolder(root);
        }

        @Override
        public void onBindViewHolder(final SearchViewHolder finalHolder, int position) {
            Stock data = searchResultList.get(position);
            finalHolder.name.setText(data.getStockName());
            finalHolder.code.setText(data.getCodeInfo().getCode());

            // The watch-list state is checked again at each bind, and both branches reset the text
            // and button. A recycled holder therefore never keeps another stock's state.
            if (mPresenter.isExistMyStock(data.getCodeInfo())) {
                finalHolder.existMyStock.setText("已添加");
                finalHolder.addMyStock.setVisibility(View.GONE);
            } else {
                finalHolder.existMyStock.setText("");
                finalHolder.addMyStock.setVisibility(View.VISIBLE);
            }

            // The listeners capture the holder, not the bound position, so the row is resolved
            // through getAdapterPosition when the click happens.
            finalHolder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(finalHolder);
                    }
                }
            });
            finalHolder.addMyStock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onAddMyStockClick(finalHolder);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return searchResultList == null ? 0 : searchResultList.size();
        }
    }

    interface OnSearchResultItemClickListener {
        void onItemClick(SearchViewHolder holder);

        void onAddMyStockClick(SearchViewHolder holder);
    }

    class SearchViewHolder extends RecyclerView.ViewHolder {

        View root;
        LinearLayout codeType;
        TextView name;
        TextView code;
        TextView existMyStock;
        ImageButton addMyStock;

        public SearchViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            codeType = (LinearLayout) itemView.findViewById(R.id.market_ll);
            name = (TextView) itemView.findViewById(R.id.stock_name);
            code = (TextView) itemView.findViewById(R.id.stock_code);
            existMyStock = (TextView) itemView.findViewById(R.id.exist_mystock);
            addMyStock = (ImageButton) itemView.findViewById(R.id.add_mystock_btn);
        }
    }
}
