/*
 * Shows the details of one query result row as a single-item scrolling list whose card layout
 * depends on which screen opened it. The constructor stores the response packet, row position and
 * activity id, then builds a RecyclerView whose adapter maps the activity id to one of five
 * view-type constants. That type picks the layout and the holder class. The bind step copies named
 * fields from the packet into the holder's text views. The helpers dealStr and dealDateStr format
 * every value: blanks become "--", and compact digit strings become time or date text.
 */
package com.wellebex.winner.trade.biz.query.sx.detail;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.winner.business.thirdwidget.autofittext.AutofitTextView;
import com.wellebex.winner.trade.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A LinearLayout that fills itself from sx_detail_page_view and owns the adapter. All of its data
 * arrives through the constructor, so a new instance is needed to show a different row or screen.
 */
public class DetailPageView extends LinearLayout {

    /**
     * Holds exactly one packet after construction, the constructor's rv_data, even when that is
     * null. The adapter keeps this same list instance rather than a copy, so changes here are seen
     * by the adapter.
     */
    private List<DatasetBizPacket> mRvData = new ArrayList<>();
    private ReViewAdapter mRVAdapter;
    /**
     * Selects the detail layout in the adapter constructor. It must be set before initView runs.
     */
    private String activityId;

    private RecyclerView recyclerView;
    /**
     * View-type ids returned by getItemViewType. They only need to be distinct. The two CHENGJIAO
     * types share one layout and differ only in what the bind step shows.
     */
    private static final int ENTRUST_DATAIL_VIEW = 0;
    private static final int CHENGJIAO_DATAIL_VIEW = 1;
    private static final int DELIVERYLIST_DATAIL_VIEW = 2;
    private static final int CAPITALFOW_DATAIL_VIEW = 3;
    private static final int CHENGJIAO_DATAIL_THISDAY_VIEW = 4;

    /**
     * Row index handed to the packet through setRowIndex just before its fields are read.
     */
    private int position;

    /**
     * Fields are assigned before initView because initView passes position and activityId into the
     * adapter. Calling it first would give the adapter a null activityId, and switching on a null
     * String throws NullPointerException.
     */
    public DetailPageView(Context context, String activityId, CodeQueryResponse rv_data, int position){
        super(context);
        mRvData.clear();
        mRvData.add(rv_data);
        this.position = position;
        this.activityId = activityId;
        initView();
    }


    /**
     * Inflates the page layout into this view, attaches a vertical LinearLayoutManager, and wires
     * the adapter to the shared single-item list.
     */
    protected void initView() {
        // Because the root is passed as this, the inflated views are added as children of this
        // view, so the findViewById call below can find the RecyclerView.
        inflate(getContext(), R.layout.sx_detail_page_view, this);
        recyclerView = (RecyclerView) findViewById(R.id.detail_recycleview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter gets the shared list, the activity id and the row position. Its view type is
        // fixed from this point on.
        mRVAdapter = new ReViewAdapter(getContext(), mRvData, activityId, position);
        recyclerView.setAdapter(mRVAdapter);
    }

    /**
     * Adapter that renders the single packet with one of four holder classes. It chooses the view
     * type once, in its constructor, and uses it for every position.
     */
    private class ReViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        Context context;
        List<DatasetBizPacket> data;
        int mPosition;
        /**
         * The one view type used for every item, chosen from the activity id in the constructor
         * and never changed afterwards.
         */
        int mTiemTypeView;

        public ReViewAdapter(Context mContext, List<DatasetBizPacket> mRvData, String activityId, int position) {
            this.context = mContext;
            this.mPosition = position;
            this.data = mRvData;
            // Pick the detail layout from the activity that opened this page
            switch(activityId){
                case "1-21-4-9-1":
                    mTiemTypeView = ENTRUST_DATAIL_VIEW;
                    break;
                case "1-21-4-10-1":
                    mTiemTypeView = CHENGJIAO_DATAIL_VIEW;
                    break;
                case "1-21-4-11-1":
                    mTiemTypeView = ENTRUST_DATAIL_VIEW;
                    break;
                case "1-21-4-12-1":
                    mTiemTypeView = CHENGJIAO_DATAIL_THISDAY_VIEW;
                    break;
                // Two different activity ids fall through to the same delivery layout.
                case "1-21-4-16-1":
                case "1-21-4-51-1":
                    mTiemTypeView = DELIVERYLIST_DATAIL_VIEW;
                    break;
                case "1-21-4-8-1":
                    mTiemTypeView = CAPITALFOW_DATAIL_VIEW;
                    break;
                // Any id not listed, including the "1-21-4-11-1" case above, shows the entrust
                // layout.
                default:
                    mTiemTypeView = ENTRUST_DATAIL_VIEW;
                    break;
            }
        }

        /**
         * Returns 0 only when data is null. Given the constructor, the count is 1 in practice.
         */
        @Override
        public int getItemCount() {
            return data == null ? 0 : data.size();
        }

        /**
         * The position is ignored, so every row gets the same type, and RecyclerView only ever
         * asks onCreateViewHolder for that one type.
         */
        @Override
        public int getItemViewType(int position) {
            return mTiemTypeView;
        }

        /**
         * Inflates the layout for the view type without attaching it to the parent, as
         * RecyclerView requires. Each holder then caches its child views once.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            if (viewType == ENTRUST_DATAIL_VIEW) {
                View view = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.sx_entrust_detail_view, parent, false);

                holder = new EntrustDetailRVHolder(view);

            } else if (viewType == CHENGJIAO_DATAIL_VIEW || viewType == CHENGJIAO_DATAIL_THISDAY_VIEW) {
                View view = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.sx_deal_detail_view, parent, false);
                holder = new ChengJiaoDetailRVHolder(view);
            }else if(viewType == DELIVERYLIST_DATAIL_VIEW){
                View view = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.sx_delivery_detail_view, parent, false);
                holder = new DeliveryListDetailRVHolder(view);
            }else {
                // The final else serves CAPITALFOW_DATAIL_VIEW and any other value. A new
                // view-type constant would end up here unless it gets its own branch.
                View view = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.sx_capital_flow_detail_view, parent, false);
                holder = new CapitalFlowDetailRVHolder(view);
            }
            return holder;
        }

        /**
         * Reads the packet at this position as a CodeQueryResponse and fills the holder's views.
         * The branch is chosen by the holder's runtime class, which matches the view type produced
         * by onCreateViewHolder. Every value goes through dealStr, so empty fields show as "--".
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            CodeQueryResponse response = (CodeQueryResponse) data.get(position);
            if(data != null && data.size() > 0 && response != null){
                // The row index is set before any getStringValue or getStockCode call, so all the
                // reads below must stay after this line.
                response.setRowIndex(mPosition);
                // The fixed time-label text is set here, not in the layout, because each layout's
                // title_time view gets its own label.
                if (holder instanceof EntrustDetailRVHolder) {
                    EntrustDetailRVHolder rvHolder = (EntrustDetailRVHolder) holder;
                    rvHolder.stockName.setText(dealStr(response.getStringValue("stock_name")));
                    rvHolder.titleTime.setText("委托时间");
                    rvHolder.stockCode.setText(dealStr(response.getStockCode()));
                    // Joins the date and time with a space. For example, "12345678" and "93015"
                    // become "1234-56-78 09:30:15". If both are empty the result is a single
                    // space, which dealStr trims to empty and shows as "--".
                    String entrust_time = dealDateStr(response.getStringValue("entrust_date")) + " " + dealDateStr(response.getStringValue("entrust_time"));
                    rvHolder.entrustTime.setText(dealStr(entrust_time));
                    rvHolder.business.setText(dealStr(response.getStringValue("entrust_bs")));
                    rvHolder.entrustedState.setText(dealStr(response.getStringValue("entrust_status")));
                    rvHolder.entrustPrice.setText(dealStr(response.getStringValue("entrust_price")));
                    rvHolder.entrustAmount.setText(dealStr(response.getStringValue("entrust_amount")));
                    rvHolder.transactionPrice.setText(dealStr(response.getStringValue("business_price")));
                    rvHolder.transactionAmount.setText(dealStr(response.getStringValue("business_amount")));
                    rvHolder.entrustNumber.setText(dealStr(response.getStringValue("entrust_no")));
                    rvHolder.wasteSheetReason.setText(dealStr(response.getStringValue("cancel_info")));
                    rvHolder.entrustedCategory.setText(dealStr(response.getStringValue("entrust_type")));
                    rvHolder.marketCategory.setText(dealStr(response.getStringValue("exchange_type_name")));
                }else if (holder instanceof ChengJiaoDetailRVHolder) {
                    ChengJiaoDetailRVHolder rvHolder = (ChengJiaoDetailRVHolder) holder;
                    // The deal layout serves two types. CHENGJIAO_DATAIL_VIEW hides
                    // commission_layout and shows entrust_bs. The same-day type shows the layout
                    // and uses business_name. Visibility is set in both branches, so a reused
                    // holder never keeps the other state.
                    if(getItemViewType(position) == CHENGJIAO_DATAIL_VIEW){
                        rvHolder.mComLayout.setVisibility(View.GONE);
                        rvHolder.business.setText(dealStr(response.getStringValue("entrust_bs")));
                    }else{
                        rvHolder.mComLayout.setVisibility(View.VISIBLE);
                        rvHolder.business.setText(dealStr(response.getStringValue("business_name")));
                    }
                    rvHolder.titleTime.setText("成交时间");
                    rvHolder.stockName.setText(dealStr(response.getStringValue("stock_name")));
                    rvHolder.stockCode.setText(dealStr(response.getStockCode()));
                    // The date part comes from the "date" field here, while the entrust branch
                    // uses "entrust_date". The same dealDateStr formatting applies to both.
                    String business_time = dealDateStr(response.getStringValue("date")) + " " + dealDateStr(response.getStringValue("business_time"));
                    rvHolder.entrustTime.setText(dealStr(business_time));
                    rvHolder.entrustPrice.setText(dealStr(response.getStringValue("entrust_price")));
                    rvHolder.entrustAmount.setText(dealStr(response.getStringValue("entrust_amount")));
                    rvHolder.businessPrice.setText(dealStr(response.getStringValue("business_price")));
                    rvHolder.businessAmount.setText(dealStr(response.getStringValue("business_amount")));
                    rvHolder.businessMoney.setText(dealStr(response.getStringValue("business_balance")));
                    rvHolder.entrustNo.setText(dealStr(response.getStringValue("entrust_no")));
                    rvHolder.tradeCount.setText(dealStr(response.getStringValue("business_times")));
                    rvHolder.commission.setText(dealStr(response.getStringValue("fare0")));
                    rvHolder.stampTax.setText(dealStr(response.getStringValue("fare1")));
                    rvHolder.transferFee.setText(dealStr(response.getStringValue("fare2")));
                    rvHolder.houziMoney.setText(dealStr(response.getStringValue("post_balance")));
                    rvHolder.stockBalance.setText(dealStr(response.getStringValue("post_amount")));
                    rvHolder.stockAccount.setText(dealStr(response.getStringValue("stock_account")));
                    rvHolder.marketCategory.setText(dealStr(response.getStringValue("exchange_type_name")));
                }else if(holder instanceof DeliveryListDetailRVHolder){
                    DeliveryListDetailRVHolder deliveryHolder = (DeliveryListDetailRVHolder) holder;
                    deliveryHolder.titleTime.setText("日期");
                    deliveryHolder.stockName.setText(dealStr(response.getStringValue("stock_name")));
                    deliveryHolder.stockCode.setText(dealStr(response.getStockCode()));
                    // The delivery view shows only a date. A single 8-digit init_date becomes
                    // yyyy-MM-dd, for example "12345678" becomes "1234-56-78".
                    String time = dealDateStr(response.getStringValue("init_date"));
                    deliveryHolder.entrustTime.setText(dealStr(time));
                    deliveryHolder.business.setText(dealStr(response.getStringValue("business_name")));
                    deliveryHolder.transactionPrice.setText(dealStr(response.getStringValue("business_price")));
                    deliveryHolder.transactionAmount.setText(dealStr(response.getStringValue("business_amount")));
                    deliveryHolder.transactionMoney.setText(dealStr(response.getStringValue("business_balance")));
                    deliveryHolder.commission.setText(dealStr(response.getStringValue("fare0")));
                    deliveryHolder.stampTax.setText(dealStr(response.getStringValue("fare1")));
                    deliveryHolder.transferFee.setText(dealStr(response.getStringValue("fare2")));
                    deliveryHolder.businessDirection.setText(dealStr(response.getStringValue("entrust_bs")));
                }else if (holder instanceof CapitalFlowDetailRVHolder){
                    CapitalFlowDetailRVHolder capitalFlowHolder = (CapitalFlowDetailRVHolder) holder;
                    capitalFlowHolder.stockName.setText(dealStr(response.getStringValue("stock_name")));
                    capitalFlowHolder.titleTime.setText("委托时间");
                    capitalFlowHolder.stockCode.setText(dealStr(response.getStockCode()));
                    // Capital flow pairs business_date with entrust_time under the same label text
                    // as the entrust view.
                    String time = dealDateStr(response.getStringValue("business_date")) + " " + dealDateStr(response.getStringValue("entrust_time"));
                    capitalFlowHolder.entrustTime.setText(dealStr(time));
                    capitalFlowHolder.businessName.setText(dealStr(response.getStringValue("business_name")));
                    capitalFlowHolder.moneyType.setText(dealStr(response.getStringValue("money_type")));
                    capitalFlowHolder.transactionPrice.setText(dealStr(response.getStringValue("business_price")));
                    capitalFlowHolder.happenAmount.setText(dealStr(response.getStringValue("occur_amount")));
                    capitalFlowHolder.happenQuota.setText(dealStr(response.getStringValue("occur_balance")));
                    capitalFlowHolder.thisBalance.setText(dealStr(response.getStringValue("post_balance")));
                    capitalFlowHolder.flowNumber.setText(dealStr(response.getStringValue("serial_no")));
                    capitalFlowHolder.businessDirection.setText(dealStr(response.getStringValue("entrust_bs")));
                    capitalFlowHolder.zqAccount.setText(dealStr(response.getStringValue("stock_account")));
                    capitalFlowHolder.marketCategory.setText(dealStr(response.getStringValue("exchange_type_name")));
                }
            }
        }
    }



    /**
     * Trims the value and returns "--" when nothing is left, so a blank or whitespace-only field
     * never shows as empty. The argument is dereferenced at once, so callers pass strings from
     * getStringValue or dealDateStr.
     */
    private String dealStr(String str){
        str = str.trim();
        return (TextUtils.isEmpty(str) ? "--" : str);
    }


    // Formats compact values: 5-7 digits as HH:mm:ss (5 digits padded with "0"), 8 digits as yyyy-MM-dd
    private String dealDateStr(String dateStr){
        // Values that don't match the compact pattern are returned unchanged, for example
        // "09:30:15" or a 4-digit string.
        String newStr = dateStr;
        // Null or empty input becomes "", and dealStr later turns that into "--".
        if(TextUtils.isEmpty(dateStr)){
            newStr = "";
        }else if(dateStr.length()>=5 && dateStr.length() <=8 && !dateStr.contains(":")){
            StringBuffer timeBuffer = new StringBuffer();
            // The default layout is two-digit groups joined by ":". A 6-digit value such as
            // "093015" becomes "09:30:15".
            int preSubIndex = 2;
            String separator = ":";
            // Five digits means a one-digit hour. A leading "0" is added and the first group is
            // one character, so "93015" becomes "0" + "9" + ":30:15", which is "09:30:15".
            if(dateStr.length() == 5){
                preSubIndex = 1;
                timeBuffer.append("0");
            }else if(dateStr.length() == 8){
                preSubIndex = 4;
                separator = "-";
            }
            // The three groups are [0, p), [p, p+2) and [p+2, p+4), where p is preSubIndex. With p
            // = 4 and "-" as the separator, "12345678" becomes "1234-56-78".
            timeBuffer.append(dateStr.substring(0, preSubIndex))
                    .append(separator)
                    .append(dateStr.substring(preSubIndex, preSubIndex + 2))
                    .append(separator)
                    .append(dateStr.substring(preSubIndex + 2, preSubIndex + 4));
            newStr = timeBuffer.toString();
        }
        return newStr;
    }


    /**
     * Holder for the delivery layout. Fields typed AutofitTextView require the layout views with
     * those ids to be of that class, or the casts throw ClassCastException.
     */
    class DeliveryListDetailRVHolder extends RecyclerView.ViewHolder{

        TextView stockName;
        TextView titleTime;
        TextView stockCode;
        TextView entrustTime;

        AutofitTextView business;
        AutofitTextView transactionPrice;
        AutofitTextView transactionAmount;
        AutofitTextView transactionMoney;
        AutofitTextView commission;
        AutofitTextView stampTax;
        AutofitTextView transferFee;
        AutofitTextView businessDirection;

        /**
         * Looks up every child view once, so binding does no repeated findViewById calls.
         */
        public DeliveryListDetailRVHolder(View itemView) {
            super(itemView);

            stockName = (TextView) itemView.findViewById(R.id.stock_name);
            titleTime = (TextView) itemView.findViewById(R.id.title_time);
            stockCode = (TextView) itemView.findViewById(R.id.stock_code);
            entrustTime = (TextView) itemView.findViewById(R.id.entrust_time);
            business = (AutofitTextView) itemView.findViewById(R.id.business);
            transactionPrice = (AutofitTextView) itemView.findViewById(R.id.transaction_price);
            transactionAmount = (AutofitTextView) itemView.findViewById(R.id.transaction_amount);
            transactionMoney = (AutofitTextView) itemView.findViewById(R.id.transaction_money);
            commission = (AutofitTextView) itemView.findViewById(R.id.commission);
            stampTax = (AutofitTextView) itemView.findViewById(R.id.stamp_tax);
            transferFee = (AutofitTextView) itemView.findViewById(R.id.transfer_fee);
            businessDirection = (AutofitTextView) itemView.findViewById(R.id.business_direction);
        }
    }


    /**
     * Holder for the entrust layout. wasteSheetReason is a plain TextView while its neighbours are
     * AutofitTextView, so it must match the view class used in sx_entrust_detail_view.
     */
    class EntrustDetailRVHolder extends RecyclerView.ViewHolder{
        TextView stockName;
        TextView titleTime;
        TextView stockCode;
        TextView entrustTime;

        AutofitTextView business;
        AutofitTextView entrustedState;
        AutofitTextView entrustPrice;
        AutofitTextView entrustAmount;
        AutofitTextView transactionPrice;
        AutofitTextView transactionAmount;
        AutofitTextView entrustNumber;
        TextView wasteSheetReason;
        AutofitTextView entrustedCategory;
        AutofitTextView marketCategory;

        /**
         * The entrustAmount field is bound to the entrusted_amount id. The id names and the field
         * names don't line up one to one.
         */
        public EntrustDetailRVHolder(View itemView) {
            super(itemView);

            stockName = (TextView) itemView.findViewById(R.id.stock_name);
            titleTime = (TextView) itemView.findViewById(R.id.title_time);
            stockCode = (TextView) itemView.findViewById(R.id.stock_code);
            entrustTime = (TextView) itemView.findViewById(R.id.entrust_time);

            business = (AutofitTextView) itemView.findViewById(R.id.business);
            entrustedState = (AutofitTextView) itemView.findViewById(R.id.entrusted_state);
            entrustPrice = (AutofitTextView) itemView.findViewById(R.id.entrust_price);
            entrustAmount = (AutofitTextView) itemView.findViewById(R.id.entrusted_amount);
            transactionPrice = (AutofitTextView) itemView.findViewById(R.id.transaction_price);
            transactionAmount = (AutofitTextView) itemView.findViewById(R.id.transaction_amount);
            entrustNumber = (AutofitTextView) itemView.findViewById(R.id.entrust_number);
            wasteSheetReason = (TextView) itemView.findViewById(R.id.waste_sheet_reason);
            entrustedCategory = (AutofitTextView) itemView.findViewById(R.id.entrusted_category);
            marketCategory = (AutofitTextView) itemView.findViewById(R.id.market_category);
        }
    }


    /**
     * Holder for the deal layout, shared by both CHENGJIAO view types. mComLayout is the container
     * the bind step shows or hides.
     */
    class ChengJiaoDetailRVHolder extends RecyclerView.ViewHolder{

        TextView stockName;
        TextView titleTime;
        TextView stockCode;
        TextView entrustTime;

        AutofitTextView business;
        AutofitTextView entrustPrice;
        AutofitTextView entrustAmount;
        AutofitTextView businessPrice;
        AutofitTextView businessAmount;
        AutofitTextView businessMoney;
        AutofitTextView entrustNo;
        AutofitTextView tradeCount;
        AutofitTextView commission;
        AutofitTextView stampTax;
        AutofitTextView transferFee;
        AutofitTextView houziMoney;
        AutofitTextView stockBalance;
        AutofitTextView stockAccount;
        AutofitTextView marketCategory;
        LinearLayout mComLayout;



        public ChengJiaoDetailRVHolder(View itemView) {
            super(itemView);
            stockName = (TextView) itemView.findViewById(R.id.stock_name);
            titleTime = (TextView) itemView.findViewById(R.id.title_time);
            stockCode = (TextView) itemView.findViewById(R.id.stock_code);
            entrustTime = (TextView) itemView.findViewById(R.id.entrust_time);

            business = (AutofitTextView) itemView.findViewById(R.id.business);
            entrustPrice = (AutofitTextView) itemView.findViewById(R.id.entrust_price);
            entrustAmount = (AutofitTextView) itemView.findViewById(R.id.entrusted_amount);
            // The business price, amount and money fields reuse the transaction_* ids, so the deal
            // layout must define those ids.
            businessPrice = (AutofitTextView) itemView.findViewById(R.id.transaction_price);
            businessAmount = (AutofitTextView) itemView.findViewById(R.id.transaction_amount);
            businessMoney = (AutofitTextView) itemView.findViewById(R.id.transaction_money);
            entrustNo = (AutofitTextView) itemView.findViewById(R.id.entrust_number);
            tradeCount = (AutofitTextView) itemView.findViewById(R.id.trade_count);
            commission = (AutofitTextView) itemView.findViewById(R.id.commission);
            stampTax = (AutofitTextView) itemView.findViewById(R.id.stamp_tax);
            transferFee = (AutofitTextView) itemView.findViewById(R.id.transfer_fee);
            houziMoney = (AutofitTextView) itemView.findViewById(R.id.houzi_money);
            stockBalance = (AutofitTextView) itemView.findViewById(R.id.stock_balance);
            stockAccount = (AutofitTextView) itemView.findViewById(R.id.stock_account);
            marketCategory = (AutofitTextView) itemView.findViewById(R.id.market_category);
            // If commission_layout is missing from sx_deal_detail_view, this is null and the bind
            // step's setVisibility call fails.
            mComLayout = (LinearLayout) itemView.findViewById(R.id.commission_layout);
        }
    }


    /**
     * Holder for the capital-flow layout. It is also created for any view type that the other
     * branches in onCreateViewHolder don't match.
     */
    class CapitalFlowDetailRVHolder extends RecyclerView.ViewHolder{

        TextView stockName;
        TextView titleTime;
        TextView stockCode;
        TextView entrustTime;

        AutofitTextView businessName;
        AutofitTextView moneyType;
        AutofitTextView transactionPrice;
        AutofitTextView happenAmount;
        AutofitTextView happenQuota;
        AutofitTextView thisBalance;
        AutofitTextView flowNumber;
        AutofitTextView businessDirection;
        AutofitTextView zqAccount;
        AutofitTextView marketCategory;

        /**
         * Every lookup is cast to the declared field type. A changed view class in
         * sx_capital_flow_detail_view must be matched here.
         */
        public CapitalFlowDetailRVHolder(View itemView) {
            super(itemView);

            stockName = (TextView) itemView.findViewById(R.id.stock_name);
            titleTime = (TextView) itemView.findViewById(R.id.title_time);
            stockCode = (TextView) itemView.findViewById(R.id.stock_code);
            entrustTime = (TextView) itemView.findViewById(R.id.entrust_time);

            businessName = (AutofitTextView) itemView.findViewById(R.id.business_name);
            moneyType = (AutofitTextView) itemView.findViewById(R.id.money_type);
            transactionPrice = (AutofitTextView) itemView.findViewById(R.id.transaction_price);
            happenAmount = (AutofitTextView) itemView.findViewById(R.id.happen_amount);
            happenQuota = (AutofitTextView) itemView.findViewById(R.id.happen_quota);
            thisBalance = (AutofitTextView) itemView.findViewById(R.id.this_balance);
            flowNumber = (AutofitTextView) itemView.findViewById(R.id.flow_number);
            businessDirection = (AutofitTextView) itemView.findViewById(R.id.business_direction);
            zqAccount = (AutofitTextView) itemView.findViewById(R.id.zq_account);
            marketCategory = (AutofitTextView) itemView.findViewById(R.id.market_category);
        }
    }



}
