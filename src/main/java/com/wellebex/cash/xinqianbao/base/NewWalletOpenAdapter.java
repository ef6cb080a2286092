/*
 * Drives an expandable list of wallet fund products kept in a position-keyed map. Each bind fills
 * a row from its ListItemBase and tracks the row with the highest interest rate; at the last row
 * it reports that position and asks the owner to refresh. Tapping the quotation arrow or a week,
 * month, quarter or year label starts a FundYieldHelper load. The shared handler then writes the
 * returned yields into the rows whose code matches and reports the last tapped row through
 * UpdateItemView. Row state lives in the map's items, so the views only mirror it, and a change
 * shows once the owner redraws.
 */
package com.wellebex.cash.xinqianbao.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.fund.FundInfoQuery;
import com.wellebex.cash.R;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.trade.model.RatioInfo;

import java.util.List;
import java.util.Map;

/**
 * 新建钱包产品适配器
 */
public class NewWalletOpenAdapter extends BaseAdapter implements View.OnClickListener {

    private Context mContext;
    /**
     * Keys must run from 0 to size-1, since getView, the click listeners and the handler all look
     * rows up by position.
     */
    final Map<Integer, ListItemBase> mSetStateMap;
    private LayoutInflater inflater;
    private boolean autoExpand;
    /**
     * The helper of the newest setColor call; each request's own Handler puts back the helper that
     * answered before the shared handler reads it.
     */
    private FundYieldHelper fundYieldHelp;
    // 记录最高近七日年化的选项position
    private int maxPosition;
    /**
     * A scratch reference reused by getView, the click paths and the handler; after a yield
     * response it points at the row that sent that request.
     */
    private ListItemBase listItemBase;
    WalletItemHolder holder;
    private boolean isScrollView;
    private ScrollView mScrollView;
    private FundInfoQuery query7413;
    /**
     * Counts handled responses and stops once it equals the row count.
     */
    private int number = 0;
    /**
     * The row of the last tap, reported to onUpdateItemView for every response, even one that
     * belongs to an earlier tap.
     */
    private int targetIndex;
    /**
     * Never reset, so the highest rate seen in any bind so far carries over across data changes.
     */
    private double maxNewInterestRate = 0;
    private boolean isTimeChoice;
    private NewWalletOpenAdapter.UpdateItemView updateItemView;


    public NewWalletOpenAdapter(Context ct, Map<Integer, ListItemBase> data, ScrollView scrollView, FundInfoQuery query7413, boolean autoExpand, NewWalletOpenAdapter.UpdateItemView updateItemView) {
        this.mContext = ct;
        this.mScrollView = scrollView;
        this.query7413 = query7413;
        this.inflater = LayoutInflater.from(mContext);
        this.mSetStateMap = data;
        this.autoExpand = autoExpand;
        this.updateItemView = updateItemView;
    }

    @Override
    public int getCount() {

        return mSetStateMap.size();
    }

    @Override
    public Object getItem(int i) {
        return mSetStateMap.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        if (convertView == null) {
            holder = new WalletItemHolder();
            convertView = inflater.inflate(R.layout.new_wallet_open_item, null);

            holder.llContainer = (LinearLayout) convertView.findViewById(R.id.ll);
            holder.llExpand = (LinearLayout) convertView.findViewById(R.id.ll_1);
            holder.llCollapse = (LinearLayout) convertView.findViewById(R.id.ll_2);
            holder.itemCheckBox = (CheckBox) convertView.findViewById(R.id.new_item_cb);
            holder.nameText = (TextView) convertView.findViewById(R.id.new_name);
            holder.codeText = (TextView) convertView.findViewById(R.id.new_code);
            holder.interestRateText = (TextView) convertView.findViewById(R.id.new_interest_rate);
            holder.quotationView = (ImageView) convertView.findViewById(R.id.new_quotation);
            holder.rateOfReturnLayout = (LinearLayout) convertView.findViewById(R.id.new_rate_of_return);
            holder.takeUpLayout = (LinearLayout) convertView.findViewById(R.id.new_take_up);
            holder.weekText = (TextView) convertView.findViewById(R.id.week);
            holder.monthText = (TextView) convertView.findViewById(R.id.month);
            holder.quarterText = (TextView) convertView.findViewById(R.id.quarter);
            holder.yearText = (TextView) convertView.findViewById(R.id.year);
            holder.nhReturnText = (TextView) convertView.findViewById(R.id.new_nhretur);
            holder.whReturnText = (TextView) convertView.findViewById(R.id.new_whreturn);
            holder.lineChart = (CustomCurveChart) convertView.findViewById(R.id.line_chart);
            holder.tisiText = (TextView) convertView.findViewById(R.id.new_tisi_tv);
            holder.ll1Text = (TextView) convertView.findViewById(R.id.ll_1_tv);

            convertView.setTag(holder);
        } else {
            holder = (WalletItemHolder) convertView.getTag();

        }

        // Every view is rebound from the item, so no value from a recycled row survives.
        listItemBase = mSetStateMap.get(position);


        // The flag decides between the expanded and collapsed sections; visibility is set on every
        // bind because a recycled row keeps the previous row's state.
        if (listItemBase.isShowView()) {
            holder.rateOfReturnLayout.setVisibility(View.VISIBLE);
            holder.llExpand.setVisibility(View.VISIBLE);
            holder.llCollapse.setVisibility(View.GONE);
        } else {
            holder.rateOfReturnLayout.setVisibility(View.GONE);
            holder.llCollapse.setVisibility(View.VISIBLE);
            holder.llExpand.setVisibility(View.GONE);
        }
        // After a collapse, the next bind of the last row scrolls the ScrollView by one pixel and
        // clears the flag, so this happens once per collapse.
        if (position == mSetStateMap.size() - 1) {
            if (isScrollView) {
                mScrollView.smoothScrollBy(0, 1);
                isScrollView = false;//不滑动
            }
        }

        // Positions go into tags so that each listener can find its row, even after the view is
        // recycled for another position.
        holder.takeUpLayout.setTag(position);
        holder.quotationView.setTag(position);
        holder.takeUpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                targetIndex = (int) v.getTag();
                listItemBase = mSetStateMap.get(targetIndex);
                // Collapsing redraws at once; expanding only flips the flag, which shows on the
                // next redraw, and loads no yields.
                if (listItemBase.isShowView()) {
                    listItemBase.setShowView(false);
                    isScrollView = true;
                    notifyDataSetChanged();
                } else {
                    listItemBase.setShowView(true);
                }

            }
        });
        holder.quotationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                targetIndex = (int) v.getTag();
                listItemBase = mSetStateMap.get(targetIndex);
                // Unlike the take-up area, expanding here also calls timeChoice, which reloads
                // yields for the row's selected ranges.
                if (listItemBase.isShowView()) {
                    listItemBase.setShowView(false);
                    isScrollView = true;
                    autoExpand = false;
                    notifyDataSetChanged();
                } else {
                    autoExpand = false;
                    listItemBase.setShowView(true);
                    timeChoice(listItemBase);
                }
            }

        });

        holder.weekText.setTag(position);
        holder.monthText.setTag(position);
        holder.quarterText.setTag(position);
        holder.yearText.setTag(position);
        holder.weekText.setOnClickListener(this);
        holder.monthText.setOnClickListener(this);
        holder.quarterText.setOnClickListener(this);
        holder.yearText.setOnClickListener(this);

        // the item's own name and code: the product list (7413) is the page's, whose row the opening
        // checks read after a tap, so a bind does not move it
        holder.nameText.setText(listItemBase.getNewProdName());
        holder.codeText.setText(listItemBase.getNewProdCode());
        // Strictly greater keeps the first of equal rates: rates 1.2, 2.5, 2.5 bound in order
        // leave maxPosition at 1. If no rate exceeds 0, it stays at its default of 0.
        if (listItemBase.getNewInterestRate() > maxNewInterestRate) {
            maxNewInterestRate = listItemBase.getNewInterestRate();
            maxPosition = position;
        }
        holder.interestRateText.setText(String.valueOf(listItemBase.getNewInterestRate()) + "%");

        holder.nhReturnText.setText(String.valueOf(listItemBase.getNewInterestRate()) + "%");
        holder.whReturnText.setText(listItemBase.getNewWhreturn());
        holder.lineChart.setData(listItemBase.getFundYieldList(), listItemBase.getMax(), listItemBase.getMin(), true);
        holder.weekText.setTextColor(listItemBase.getColorWeek());
        holder.monthText.setTextColor(listItemBase.getColorMonth());
        holder.quarterText.setTextColor(listItemBase.getColorQuarter());
        holder.yearText.setTextColor(listItemBase.getColorYear());
        holder.itemCheckBox.setChecked(listItemBase.isNewItemCb());

        // Placeholders are filled in the order +, -, =, and both the collapsed and the expanded
        // texts show the result.
        String prompt = "首次最低+元起购，追加最低=元起购，单帐户每日限额-元";
        if (CommonUtils.isBlank(listItemBase.getMinsize())) {
            prompt = prompt.replace("+", "0");
        } else {
            prompt = prompt.replace("+", listItemBase.getMinsize());
        }
        if (CommonUtils.isBlank(listItemBase.getMaxQuota())) {
            prompt = prompt.replace("-", "0");
        } else {
            prompt = prompt.replace("-", listItemBase.getMaxQuota());
        }
        if (CommonUtils.isBlank(listItemBase.getMachPace())) {
            prompt = prompt.replace("=", "0");
        } else {
            prompt = prompt.replace("=", listItemBase.getMachPace());
        }
        this.holder.tisiText.setText(prompt);
        this.holder.ll1Text.setText(prompt);


        // Reached on every bind of the last position, so the owner hears the max row and a refresh
        // request each time that row is bound.
        if ((mSetStateMap.size() - 1) == position) {
            this.updateItemView.onMaxUpdateItemView(maxPosition);
            this.updateItemView.onRefreshDataView();
        }
        return convertView;
    }

    /**
     * Calls setColor once per set range flag, in week, month, quarter, year order; with two flags
     * set, two loads go out and the later call's colors stay.
     */
    private void timeChoice(ListItemBase listItemBase) {
        if (listItemBase.isWeek()) {
            setColor(0, listItemBase.isWeek(), listItemBase);
        }
        if (listItemBase.isMonth()) {
            setColor(1, listItemBase.isMonth(), listItemBase);
        }
        if (listItemBase.isQuarter()) {
            setColor(2, listItemBase.isQuarter(), listItemBase);
        }
        if (listItemBase.isYear()) {
            setColor(3, listItemBase.isYear(), listItemBase);
        }
    }

    @Override
    public void onClick(View view) {

        // The tag is the row position from getView, so one listener serves all four labels of
        // every row.
        targetIndex = (int) view.getTag();

        listItemBase = mSetStateMap.get(targetIndex);
        // setEmpty is called before the new flag is set; timeChoice then requests data for every
        // flag the item holds.
        listItemBase.setEmpty();
        if (view.getId() == R.id.week) {//点击了周按钮
            listItemBase.setWeek(true);
            timeChoice(listItemBase);
        } else if (view.getId() == R.id.month) {//点击了月按钮
            listItemBase.setMonth(true);
            timeChoice(listItemBase);
        } else if (view.getId() == R.id.quarter) {//点击了季按钮
            listItemBase.setQuarter(true);
            timeChoice(listItemBase);
        } else if (view.getId() == R.id.year) {//点击了年按钮
            listItemBase.setYear(true);
            timeChoice(listItemBase);
        }


    }

    /**
     * id is 0 week, 1 month, 2 quarter, 3 year. The chosen range gets color14 and the rest
     * stock_stop_color; isColor false leaves all four unselected. Each call builds a new
     * FundYieldHelper, which sends its own fund info query, and the handler reads results from
     * that helper for that row.
     */
    public void setColor(int id, boolean isColor, ListItemBase listItemBase) {
        fundYieldHelp = new FundYieldHelper(listItemBase.newProdCode);
        final int mConside = mContext.getResources().getColor(R.color.stock_stop_color);
        int week = mConside;
        int month = mConside;
        int quarter = mConside;
        int year = mConside;
        //判断选中了哪一项
        if (id == 0 && isColor) {
            week = mContext.getResources().getColor(R.color.color14);
        }
        if (id == 1 && isColor) {
            month = mContext.getResources().getColor(R.color.color14);
        }
        if (id == 2 && isColor) {
            quarter = mContext.getResources().getColor(R.color.color14);
        }
        if (id == 3 && isColor) {
            year = mContext.getResources().getColor(R.color.color14);
        }
        //将点击某一项的颜色改变
        listItemBase.setColorMonth(month);
        listItemBase.setColorQuarter(quarter);
        listItemBase.setColorWeek(week);
        listItemBase.setColorYear(year);
        // Captured in finals so this request's reply can restore them, since the shared fields may
        // by then belong to a later request.
        final FundYieldHelper requestHelper = fundYieldHelp;
        final ListItemBase requestItem = listItemBase;
        fundYieldHelp.setHandler(new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                // Restores the helper and row of this request before delegating, so the shared
                // handler reads the right yield list even when several loads overlap.
                fundYieldHelp = requestHelper;
                NewWalletOpenAdapter.this.listItemBase = requestItem;
                handler.handleMessage(msg);
            }
        });
        fundYieldHelp.loadYieldData(id);

    }


    /**
     * Shared by every row; its result depends on fundYieldHelp and listItemBase as last set by a
     * request's wrapper handler.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            //重新从服务器拉取了历史数据，需要更新显示
            List<RatioInfo> list = (List<RatioInfo>) msg.obj;
            // Counts up to the row count and sets isTimeChoice on each counted response.
            if (number != mSetStateMap.size()) {
                number++;
                isTimeChoice = true;
            }

            // Ranges other than the week only refresh chart data on matching rows; the week load
            // also updates the row's rate and return text.
            if (msg.what != 0) {
                //找到所拥有的基金项并设置
                try {
                    for (int i = 0; i < mSetStateMap.size(); i++) {
                        ListItemBase listItemBase = mSetStateMap.get(i);
                        // A row matches when its code equals an entry's note, which
                        // FundYieldHelper fills with the response's fund_code, so every entry
                        // carries the same code.
                        for (RatioInfo ratioInfo : list) {
                            if (listItemBase.getNewProdCode().equals(ratioInfo.getNote())) {
                                // The data comes from fundYieldHelp, not from msg.obj; the two are
                                // the same list because the helper posts its own field.
                                listItemBase.setData(fundYieldHelp.getYieldList(), fundYieldHelp.getMaxYield(), fundYieldHelp.getMinYield());
                                break;

                            }
                        }
                    }
                } catch (Exception e) {
                }
            } else {
                // An empty result skips the code match, since an empty list has no note to match.
                if (fundYieldHelp.getYieldList() != null && fundYieldHelp.getYieldList().size() > 0) {
                    for (int i = 0; i < mSetStateMap.size(); i++) {
                        ListItemBase listItemBase = mSetStateMap.get(i);
                        for (RatioInfo ratioInfo : list) {
                            if (listItemBase.getNewProdCode().equals(ratioInfo.getNote())) {
                                int len = list.size();
                                // The last list entry is the server's first item, because
                                // FundYieldHelper reverses the order; its yield becomes the row's
                                // rate and its ratio the return text.
                                listItemBase.setNewInterestRate(list.get(len - 1).getValue());
                                listItemBase.setNewWhreturn("" + list.get(len - 1).getFormattedRatio());
                                listItemBase.setData(fundYieldHelp.getYieldList(), fundYieldHelp.getMaxYield(), fundYieldHelp.getMinYield());
                                break;
                            }
                        }
                    }

                } else {
                    // Uses the adapter's listItemBase field, set to the row that made this
                    // request, not a row matched by code.
                    listItemBase.setNewWhreturn("0.000");
                    listItemBase.setNewInterestRate(0);
                }

            }

            updateItemView.onUpdateItemView(targetIndex);
        }
    };


    /**
     * Callbacks to the owner: onRefreshDataView and onMaxUpdateItemView come from the last row's
     * bind, and onUpdateItemView from each yield response.
     */
    public interface UpdateItemView {
        void onRefreshDataView();

        void onMaxUpdateItemView(int maxPosition);

        void onUpdateItemView(int position);
    }

    public class WalletItemHolder {
        LinearLayout llContainer;
        LinearLayout llExpand;
        LinearLayout llCollapse;
        CheckBox itemCheckBox;
        TextView nameText;
        TextView codeText;
        TextView interestRateText;
        ImageView quotationView;
        LinearLayout rateOfReturnLayout;
        LinearLayout takeUpLayout;
        TextView weekText;
        TextView monthText;
        TextView quarterText;
        TextView yearText;
        TextView nhReturnText;
        TextView whReturnText;
        CustomCurveChart lineChart;
        TextView tisiText;
        TextView ll1Text;
    }
}
