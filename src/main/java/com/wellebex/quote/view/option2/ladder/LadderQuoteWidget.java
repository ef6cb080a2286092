/*
 * Draws an options ladder as three side-by-side vertical lists: call quotes on the left, strike
 * prices in the middle, and put quotes on the right. The side lists scroll sideways through their
 * columns as mirror images, and all three lists scroll vertically in lock-step. A LadderQuoteData
 * model is passed in through dataChange and read by the three inner adapters. The strike nearest
 * the underlying price is tracked as the at-the-money strike, and each option row's background is
 * chosen from it. setTitles builds the column headers, with the call side in reverse order so both
 * sides mirror around the strike column.
 */
package com.wellebex.quote.view.option2.ladder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.quote.SecurityTypeConfig;
import com.wellebex.common.model.Stock;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.hs_quote.R;
import com.wellebex.quote.view.option2.OptionSnapshot;
import com.wellebex.quote.view.option2.OptionStrike;
import com.wellebex.widget.HSHorizontalScrollView;
import com.wellebex.winner.business.utils.StockMarkerUtils;
import com.wellebex.winner.skin_module.SkinManager;

import java.text.DecimalFormat;

public class LadderQuoteWidget extends LinearLayout {
    /**
     * Tolerance for comparing float prices: two prices closer than one millionth count as equal,
     * and a price within it of zero counts as zero.
     */
    private static final double DIFF = 0.000001;
    private HSHorizontalScrollView buyScroll;
    private RecyclerView callRecycler;
    private RecyclerView priceRecycler;
    private RecyclerView putRecycler;
    private HSHorizontalScrollView sellScroll;

    /**
     * Shared by all three adapters; each bind reads it directly, so it must be set before any
     * notify call, and adapters report zero rows while it is null.
     */
    private LadderQuoteData model;

    /**
     * Kept as passed in setTitles; the header views are built from it once, at that time.
     */
    private String[] titles;
    /**
     * Makes onLayout scroll the call side to its right end only on the first layout pass that has
     * a real width.
     */
    private boolean isFirst = true;
    /**
     * One fifth of the screen width, shared by every column cell and header cell, so the headers
     * stay aligned with the rows below them.
     */
    private int itemWidth;
    /**
     * Last underlying price for which the at-the-money search ran; a new price must differ from it
     * by more than DIFF before the search runs again.
     */
    private float lastNewPrice = 0;
    /**
     * Strike price of the at-the-money row, or 0 when none has been found yet, in which case every
     * option row gets the neutral background.
     */
    private float atTheMoneyPrice = 0;

    private LinearLayout callTitleLayout;
    private LinearLayout putTitleLayout;

    public LadderQuoteWidget(Context context) {
        super(context);
        init(context);
    }

    public LadderQuoteWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    /**
     * Wires up the inflated layout, the two scroll-sync listeners and the three adapters; both
     * constructors call it, so every view id used here must exist in the inflated layout.
     */
    void init(Context context) {

        setOrientation(LinearLayout.HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.ladder_quotation_widget, this);
        // Example: on a 1080 px wide screen each cell is 216 px, so an eight-column option row is
        // 1728 px wide and needs horizontal scrolling.
        itemWidth = CommonUtils.getScreenWidth() / 5;

        callTitleLayout = findViewById(R.id.buy_title_layout);
        buyScroll = findViewById(R.id.buy_scroll);
        callRecycler = findViewById(R.id.buy_recycler);
        // Change animations are turned off on the two option lists so that a single-row
        // notifyItemChanged redraws in place instead of cross-fading; the cast assumes the list
        // still uses its default item animator.
        callRecycler.setLayoutManager(new LinearLayoutManager(context));
        ((DefaultItemAnimator) callRecycler.getItemAnimator()).setSupportsChangeAnimations(false);
        priceRecycler = findViewById(R.id.price_recycler);
        priceRecycler.setLayoutManager(new LinearLayoutManager(context));
        putTitleLayout = findViewById(R.id.sell_title_layout);
        sellScroll = findViewById(R.id.sell_scroll);
        putRecycler = findViewById(R.id.sell_recycler);
        putRecycler.setLayoutManager(new LinearLayoutManager(context));
        ((DefaultItemAnimator) putRecycler.getItemAnimator()).setSupportsChangeAnimations(false);

        // Mirrors horizontal scrolling between the two sides: the call side has its columns in
        // reverse order, so scrolling one side to the right scrolls the other to the left by the
        // same amount.
        View.OnScrollChangeListener simpleScrollListener = new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (v.getId() == buyScroll.getId()) {
                    int w = sellScroll.getChildAt(0).getWidth();
                    // Example with a 1728 px content width and 216 px cells: buy scrollX 0 moves
                    // the sell side to 1728 - 0 - 432 = 1296, and buy scrollX 300 moves it to 996.
                    sellScroll.scrollTo(w - scrollX - itemWidth * 2, scrollY);
                } else if (v.getId() == sellScroll.getId()) {
                    int w = buyScroll.getChildAt(0).getWidth();
                    buyScroll.scrollTo(w - scrollX - itemWidth * 2, scrollY);
                }
            }
        };
        // Keeps the call, strike and put lists at the same vertical position by forwarding each
        // scroll delta to the other two lists.
        RecyclerView.OnScrollListener onRecyclerScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only a list that the user is dragging or flinging relays its scroll; the lists
                // moved by scrollBy stay idle, so their own onScrolled calls are not sent back and
                // the relay does not loop.
                if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                    RecyclerView[] recyclers = {callRecycler, priceRecycler, putRecycler};
                    for (RecyclerView r : recyclers) {
                        if (r.getId() != recyclerView.getId()) {
                            r.scrollBy(dx, dy);
                        }
                    }
                }
            }
        };
        callRecycler.addOnScrollListener(onRecyclerScrollListener);
        priceRecycler.addOnScrollListener(onRecyclerScrollListener);
        putRecycler.addOnScrollListener(onRecyclerScrollListener);

        buyScroll.setOnScrollChangeListener(simpleScrollListener);
        sellScroll.setOnScrollChangeListener(simpleScrollListener);

        // Each adapter is a non-static inner class, so all three read the widget's current model,
        // atTheMoneyPrice and click listener at bind time.
        PutOptionAdapter putOptionAdapter = new PutOptionAdapter();
        putRecycler.setAdapter(putOptionAdapter);

        CallOptionAdapter callOptionAdapter = new CallOptionAdapter();
        callRecycler.setAdapter(callOptionAdapter);

        PriceAdapter priceAdapter = new PriceAdapter();
        priceRecycler.setAdapter(priceAdapter);

    }

    /**
     * On the first layout pass that has a width, the call side is scrolled fully right, so its
     * columns nearest the strike column show first and match the put side's first columns.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (isFirst && buyScroll.getWidth() > 0) {
            // Example: content 1728 px wide in a 432 px viewport scrolls to 1296, the rightmost
            // position.
            int w = buyScroll.getChildAt(0).getWidth();
            buyScroll.scrollTo(w - buyScroll.getWidth(), 0);
            isFirst = false;
        }
    }

    //条目点击的监听器
    private OnTQuotationItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnTQuotationItemClickListener listener) {
        onItemClickListener = listener;
    }

    /**
     * Rebinding every row is enough to restyle it, because each bind reads its colors and
     * backgrounds from SkinManager again.
     */
    public void onSkinChange() {
        putRecycler.getAdapter().notifyDataSetChanged();
        callRecycler.getAdapter().notifyDataSetChanged();
        priceRecycler.getAdapter().notifyDataSetChanged();
    }

    /**
     * 数据变化用这个通知
     */
    public void dataChange(LadderQuoteData data) {
        // Replaces the whole model; all three lists are then redrawn, since the strike list itself
        // may have changed.
        this.model = data;
        // Called here only to update atTheMoneyPrice before rebinding; its return value is not
        // needed because every row is redrawn anyway.
        needNotifyAtTheMoneyPrice();
        putRecycler.getAdapter().notifyDataSetChanged();
        callRecycler.getAdapter().notifyDataSetChanged();
        priceRecycler.getAdapter().notifyDataSetChanged();
    }

    /**
     * 数据变化用这个通知
     *
     * @param data      一个滑窗变化
     * @param type      是看涨还是看跌
     * @param realIndex 变化的是window中的第几个
     */
    public void dataChange(LadderQuoteData data, char type, int realIndex) {
        // Only the model reference changes here; the strike column is not refreshed, so the strike
        // list is expected to be the same as before.
        this.model = data;
        // 'C' and 'P' redraw a single call or put row at realIndex; any other type is treated as a
        // change of the underlying price.
        if (type == 'C') {
            callRecycler.getAdapter().notifyItemChanged(realIndex);
        } else if (type == 'P') {
            putRecycler.getAdapter().notifyItemChanged(realIndex);
        } else if (needNotifyAtTheMoneyPrice()) {
            callRecycler.getAdapter().notifyDataSetChanged();
            putRecycler.getAdapter().notifyDataSetChanged();
        }

    }

    /**
     * Swaps in an empty model and zeroes both price trackers, so the first price after a reset
     * always reruns the at-the-money search.
     */
    public void reset() {
        this.model = new LadderQuoteData();
        atTheMoneyPrice = 0;
        lastNewPrice = 0;
        putRecycler.getAdapter().notifyDataSetChanged();
        callRecycler.getAdapter().notifyDataSetChanged();
        priceRecycler.getAdapter().notifyDataSetChanged();
    }

    /**
     * 条目点击监听器
     */
    interface OnTQuotationItemClickListener {
        /**
         * Receives a Stock built from the clicked option row's snapshot.
         */
        void OnItemClick(Stock s);
    }

    /**
     * 多个表头数据
     */
    public void setTitles(String[] titles) {
        // Call this once: each call adds another set of header views to both title layouts.
        this.titles = titles;

        // One params object shared by all header cells gives each of them a width of itemWidth,
        // matching one data column.
        LayoutParams params = new LayoutParams(itemWidth, LayoutParams.MATCH_PARENT);

        for (String title : titles) {
            TextView textView = new TextView(getContext());
            textView.setGravity(Gravity.CENTER);
            textView.setText(title);
            textView.setTextSize(12);
            textView.setTag(R.id.skin_tag_id, "skin:tc_999999_5e616c:textColor");
            putTitleLayout.addView(textView, params);
        }

        // The call headers are added last to first, matching CallOptionAdapter, which fills its
        // columns from index 7 down to 0.
        for (int i = titles.length - 1; i >= 0; i--) {
            TextView textView = new TextView(getContext());
            textView.setGravity(Gravity.CENTER);
            textView.setText(titles[i]);
            textView.setTextSize(12);
            textView.setTag(R.id.skin_tag_id, "skin:tc_999999_5e616c:textColor");
            callTitleLayout.addView(textView, params);
        }
        // The skin tag set on each header text view takes effect only when the skin is applied to
        // the layouts here.
        SkinManager.getInstance().applySkinToView(callTitleLayout);
        SkinManager.getInstance().applySkinToView(putTitleLayout);
    }

    /**
     * Recomputes the at-the-money strike and returns true only if it moved; it also updates
     * lastNewPrice and atTheMoneyPrice, so a second call with the same price returns false.
     */
    private boolean needNotifyAtTheMoneyPrice() {
        //序列中没有数据的时候不刷新
        if (model.getStrikes() == null || model.getStrikes().size() <= 0) {
            return false;
        }

        //价格为0或者几乎没变化也就不刷新了
        if (Math.abs(model.getPrice() - 0) < DIFF) {
            return false;
        }

        // An unchanged price cannot change the nearest strike, so the search is skipped.
        if (Math.abs(model.getPrice() - lastNewPrice) < DIFF) {
            return false;
        }
        // Stored before the search, so even a price that leaves the at-the-money strike unchanged
        // will not be searched again.
        lastNewPrice = model.getPrice();

        //寻找离当前价格最近的行权价
        float newPrice = 0;
        // A single strike is always the nearest one.
        if (model.getStrikes().size() == 1) {
            newPrice = model.getStrikes().get(0).getStrikePrice();
        } else {
            newPrice = model.getStrikes().get(0).getStrikePrice();
            float lastDiff = Math.abs(newPrice - model.getPrice());
            // Walks the strikes from the first and stops at the first one that is farther from the
            // price than the one before it. Example: strikes 2.5, 2.6, 2.7, 2.8 and price 2.66
            // give distances 0.16, 0.06 and 0.04, so 2.7 is kept, and 0.14 then stops the walk.
            for (int i = 1; i < model.getStrikes().size(); i++) {
                OptionStrike nextPrice = model.getStrikes().get(i);
                float nextDiff = Math.abs(nextPrice.getStrikePrice() - model.getPrice());
                // With <=, a later strike at the same distance replaces an earlier one, so on a
                // tie the higher-index strike wins.
                if (nextDiff <= lastDiff) {
                    newPrice = nextPrice.getStrikePrice();
                    lastDiff = nextDiff;
                } else {
                    break;
                }
            }
        }
        // Returns true only when the nearest strike differs from the stored one by more than DIFF,
        // which tells the caller to repaint the backgrounds.
        if (Math.abs(newPrice - atTheMoneyPrice) > DIFF) {
            atTheMoneyPrice = newPrice;
            return true;
        }
        return false;
    }

    /**
     * Resets a recycled option row for a strike with no snapshot: placeholder text in all eight
     * cells, normal color, no click action and the neutral background, so no data from the row's
     * previous strike is left on screen.
     */
    private void clearRow(OptionInfoViewHolder holder) {
        for (TextView tv : holder.textViews) {
            tv.setText(R.string.no_data);
            tv.setTextColor(SkinManager.getColorValue("marketListViewColorNormal"));
        }
        holder.root.setOnClickListener(null);
        holder.root.setBackgroundResource(SkinManager.getColorId("atTheMoneyOptionBg"));
    }

    //数字那个view holder
    class OptionPriceViewHolder extends RecyclerView.ViewHolder {
        TextView priceTv;

        public OptionPriceViewHolder(@NonNull View itemView) {
            super(itemView);
            // The item view itself is the TextView, since PriceAdapter creates a bare TextView for
            // each row.
            priceTv = (TextView) itemView;
        }
    }

    //数字那个adapter
    class PriceAdapter extends RecyclerView.Adapter<OptionPriceViewHolder> {

        @NonNull
        @Override
        public OptionPriceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The 44 dp minimum height keeps strike rows the same height as option rows so the
            // three lists line up while scrolling together.
            TextView view = new TextView(getContext());

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(params);
            view.setMinHeight(CommonUtils.dpToPx(44));
            view.setGravity(Gravity.CENTER);
            return new OptionPriceViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull OptionPriceViewHolder holder, int position) {
            // Shows the strike's toString, the same string the option adapters use as the key into
            // the call and put maps.
            holder.priceTv.setText(model.getStrikes().get(position).toString());
            holder.priceTv.setTextColor(SkinManager.getColorValue("marketListViewColorNormal"));
            holder.priceTv.setBackgroundResource(SkinManager.getColorId("atTheMoneyOptionBg"));
        }

        @Override
        public int getItemCount() {
            // The strike column has one row per strike; a null model or strike list gives an empty
            // column.
            return model == null ? 0 : (model.getStrikes() == null ? 0 : model.getStrikes().size());
        }
    }

    class OptionInfoViewHolder extends RecyclerView.ViewHolder {

        /**
         * Eight quote columns per row; the put side fills them from index 0 upward and the call
         * side from index 7 downward.
         */
        TextView[] textViews = new TextView[8];

        View root;

        public OptionInfoViewHolder(@NonNull View root) {
            super(root);
            this.root = root;
            textViews[0] = this.root.findViewById(R.id.tv_option_info_0);
            textViews[1] = this.root.findViewById(R.id.tv_option_info_1);
            textViews[2] = this.root.findViewById(R.id.tv_option_info_2);
            textViews[3] = this.root.findViewById(R.id.tv_option_info_3);
            textViews[4] = this.root.findViewById(R.id.tv_option_info_4);
            textViews[5] = this.root.findViewById(R.id.tv_option_info_5);
            textViews[6] = this.root.findViewById(R.id.tv_option_info_6);
            textViews[7] = this.root.findViewById(R.id.tv_option_info_7);

            // Every cell is forced to itemWidth wide and full row height, whatever the item layout
            // says.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, LayoutParams.MATCH_PARENT);
            for (TextView tv : textViews) {
                tv.setLayoutParams(params);
            }
        }
    }

    class PutOptionAdapter extends RecyclerView.Adapter<OptionInfoViewHolder> {

        @NonNull
        @Override
        public OptionInfoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The same row layout is used for both sides; only the column order set in
            // onBindViewHolder differs.
            View root = LayoutInflater.from(getContext()).inflate(R.layout.ladder_quotation_widget_item_view_holder, parent, false);
            return new OptionInfoViewHolder(root);
        }

        @Override
        public void onBindViewHolder(@NonNull OptionInfoViewHolder holder, int position) {
            // The put snapshot is looked up by the strike's string form. A strike without a put
            // snapshot gets an empty row with no click listener.
            OptionStrike strike = model.getStrikes().get(position);
            OptionSnapshot option = model.getPuts().get(strike.toString());
            if (option == null) {
                clearRow(holder);
                return;
            }

            // The number format comes from the option's code info, so decimals vary by security
            // type.
            DecimalFormat format = SecurityTypeConfig.getDecimalFormat(option.getCodeInfo());
            // One color, from comparing getPrevClosePrice against getOpenPrice, is used for the
            // first three columns.
            int color = StockMarkerUtils.getChangeColor(option.getPrevClosePrice(), option.getOpenPrice());

            //最新
            if (CommonUtils.isNearZero(option.getPrevClosePrice())) {
                // A value within zero tolerance shows the no-data placeholder instead of a zero.
                holder.textViews[0].setText(R.string.no_data);
            } else {
                holder.textViews[0].setText(format.format(option.getPrevClosePrice()));
            }
            holder.textViews[0].setTextColor(color);

            //涨跌额
            if (CommonUtils.isNearZero(option.getPrevClosePrice())
                    || CommonUtils.isNearZero(option.getOpenPrice())) {
                holder.textViews[1].setText(R.string.no_data);
            } else {
                // Only a positive difference gets an explicit "+"; a negative one takes its sign
                // from the formatter, and zero is shown unsigned.
                if (option.getPrevClosePrice() - option.getOpenPrice() > 0) {
                    String nu = "+" + format.format(option.getPrevClosePrice() - option.getOpenPrice());
                    holder.textViews[1].setText(nu);
                } else {
                    holder.textViews[1].setText(format.format(option.getPrevClosePrice() - option.getOpenPrice()));
                }
            }
            holder.textViews[1].setTextColor(color);

            //涨跌幅
            if (CommonUtils.isNearZero(option.getPrevClosePrice())
                    || CommonUtils.isNearZero(option.getOpenPrice())) {
                holder.textViews[2].setText(R.string.no_data);
            } else {
                holder.textViews[2].setText(CommonUtils.formatChangePercent(option.getPrevClosePrice(), option.getOpenPrice()));
            }
            holder.textViews[2].setTextColor(color);

            //最高
            if (CommonUtils.isNearZero(option.getHighPrice())
                    || CommonUtils.isNearZero(option.getOpenPrice())) {
                holder.textViews[3].setText(R.string.no_data);
            } else {
                holder.textViews[3].setText(format.format(option.getHighPrice()));
            }
            // The high column is colored by comparing getHighPrice against getOpenPrice, not with
            // the shared row color.
            holder.textViews[3].setTextColor(StockMarkerUtils.getChangeColor(option.getHighPrice(), option.getOpenPrice()));

            //成交量
            if (option.getTradeVolume() <= 0) {
                holder.textViews[4].setText(R.string.no_data);
            } else {
                holder.textViews[4].setText(String.valueOf(option.getTradeVolume()));
            }
            holder.textViews[4].setTextColor(SkinManager.getColorValue("marketListViewColorNormal"));

            //成交额
            if (CommonUtils.isNearZero(option.getTurnover())
                    || CommonUtils.isNearZero(option.getOpenPrice())) {
                holder.textViews[5].setText(R.string.no_data);
            } else {
                holder.textViews[5].setText(format.format(option.getTurnover()));
            }
            holder.textViews[5].setTextColor(StockMarkerUtils.getChangeColor(option.getTurnover(), option.getOpenPrice()));

            //持仓量
            if (option.getOpenInterest() <= 0) {
                holder.textViews[6].setText(R.string.no_data);
            } else {
                holder.textViews[6].setText(String.valueOf(option.getOpenInterest()));
            }
            holder.textViews[6].setTextColor(SkinManager.getColorValue("marketListViewColorNormal"));

            //总额
            if (option.getTotalAmount() <= 0) {
                holder.textViews[7].setText(R.string.no_data);
            } else {
                // Formatted by CommonUtils.formatNumber with 2 as its second argument, not with
                // the security's decimal format.
                holder.textViews[7].setText(CommonUtils.formatNumber(String.valueOf(option.getTotalAmount()), 2));
            }
            holder.textViews[7].setTextColor(SkinManager.getColorValue("marketListViewColorNormal"));

            // The listener captures this bind's snapshot; a later bind of the same holder replaces
            // it, so a click always builds its Stock from the row's latest data.
            holder.root.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        Stock s = new Stock(option.getCodeInfo());
                        s.setStockName(option.getName());
                        s.setNewPrice(option.getPrevClosePrice());
                        // getPrevClosePrice goes into the new price and getOpenPrice into the
                        // previous settlement price, the same pair the row uses for its change
                        // columns.
                        s.setPrevSettlementPrice(option.getOpenPrice());
                        onItemClickListener.OnItemClick(s);
                    }
                }
            });

            // Without an at-the-money strike, every put row keeps the neutral background.
            if (atTheMoneyPrice > 0) {

                if (Math.abs(atTheMoneyPrice - strike.getStrikePrice()) < DIFF) {
                    //平值合约
                    holder.root.setBackgroundResource(SkinManager.getColorId("atTheMoneyOptionBg"));
                } else {
                    // For puts, strikes below the at-the-money strike get the out-of-money
                    // background and strikes above it the in-the-money one. Example: with the
                    // at-the-money strike at 2.7, strike 2.6 is out of the money and 2.8 is in the
                    // money.
                    if (strike.getStrikePrice() - atTheMoneyPrice < 0) {
                        //看跌期权, 低于平值时, 虚值期权的背景
                        holder.root.setBackgroundResource(SkinManager.getColorId("outOfMoneyOptionBg"));
                    } else {
                        //看跌期权, 高于平值时, 实值期权的背景
                        holder.root.setBackgroundResource(SkinManager.getColorId("inTheMoneyOptionBg"));
                    }
                }
            } else {
                holder.root.setBackgroundResource(SkinManager.getColorId("atTheMoneyOptionBg"));
            }
        }

        @Override
        public int getItemCount() {
            // The row count comes from the size of the put map, while each bind looks up the
            // strike list by position.
            return model == null ? 0 : (model.getPuts() == null ? 0 : model.getPuts().size());
        }
    }

    class CallOptionAdapter extends RecyclerView.Adapter<OptionInfoViewHolder> {

        @NonNull
        @Override
        public OptionInfoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View root = LayoutInflater.from(getContext()).inflate(R.layout.ladder_quotation_widget_item_view_holder, parent, false);
            return new OptionInfoViewHolder(root);
        }

        @Override
        public void onBindViewHolder(OptionInfoViewHolder holder, int position) {
            // Same lookup as the put side: the call snapshot is keyed by the strike's string form,
            // and a missing snapshot clears the row.
            OptionStrike strike = model.getStrikes().get(position);
            OptionSnapshot option = model.getCalls().get(strike.toString());
            if (option == null) {
                clearRow(holder);
                return;
            }
            DecimalFormat format = SecurityTypeConfig.getDecimalFormat(option.getCodeInfo());
            int color = StockMarkerUtils.getChangeColor(option.getPrevClosePrice(), option.getOpenPrice());

            //最新
            if (CommonUtils.isNearZero(option.getPrevClosePrice())) {
                // Columns are filled from index 7 down to 0, so the latest-price column sits next
                // to the strike column, mirroring the put side.
                holder.textViews[7].setText(R.string.no_data);
            } else {
                holder.textViews[7].setText(format.format(option.getPrevClosePrice()));
            }
            holder.textViews[7].setTextColor(color);

            //涨跌额
            if (CommonUtils.isNearZero(option.getPrevClosePrice())
                    || CommonUtils.isNearZero(option.getOpenPrice())) {
                holder.textViews[6].setText(R.string.no_data);
            } else {
                // Same sign rule as the put side: "+" only for a positive difference.
                if (option.getPrevClosePrice() - option.getOpenPrice() > 0) {
                    String nu = "+" + format.format(option.getPrevClosePrice() - option.getOpenPrice());
                    holder.textViews[6].setText(nu);
                } else {
                    holder.textViews[6].setText(format.format(option.getPrevClosePrice() - option.getOpenPrice()));
                }
            }
            holder.textViews[6].setTextColor(color);

            //涨跌幅
            if (CommonUtils.isNearZero(option.getPrevClosePrice())
                    || CommonUtils.isNearZero(option.getOpenPrice())) {
                holder.textViews[5].setText(R.string.no_data);
            } else {
                holder.textViews[5].setText(CommonUtils.formatChangePercent(option.getPrevClosePrice(), option.getOpenPrice()));
            }
            holder.textViews[5].setTextColor(color);

            //最高
            if (CommonUtils.isNearZero(option.getHighPrice())
                    || CommonUtils.isNearZero(option.getOpenPrice())) {
                holder.textViews[4].setText(R.string.no_data);
            } else {
                holder.textViews[4].setText(format.format(option.getHighPrice()));
            }
            holder.textViews[4].setTextColor(StockMarkerUtils.getChangeColor(option.getHighPrice(), option.getOpenPrice()));

            //成交量
            if (option.getTradeVolume() <= 0) {
                holder.textViews[3].setText(R.string.no_data);
            } else {
                holder.textViews[3].setText(String.valueOf(option.getTradeVolume()));
            }
            holder.textViews[3].setTextColor(SkinManager.getColorValue("marketListViewColorNormal"));

            //成交额
            if (CommonUtils.isNearZero(option.getTurnover())
                    || CommonUtils.isNearZero(option.getOpenPrice())) {
                holder.textViews[2].setText(R.string.no_data);
            } else {
                holder.textViews[2].setText(format.format(option.getTurnover()));
            }
            holder.textViews[2].setTextColor(StockMarkerUtils.getChangeColor(option.getTurnover(), option.getOpenPrice()));

            //持仓量
            if (option.getOpenInterest() <= 0) {
                holder.textViews[1].setText(R.string.no_data);
            } else {
                holder.textViews[1].setText(String.valueOf(option.getOpenInterest()));
            }
            holder.textViews[1].setTextColor(SkinManager.getColorValue("marketListViewColorNormal"));

            //总额
            if (option.getTotalAmount() <= 0) {
                // Column 0, the far left edge of the call side, holds the total amount, mirroring
                // column 7 on the put side.
                holder.textViews[0].setText(R.string.no_data);
            } else {
                holder.textViews[0].setText(CommonUtils.formatNumber(String.valueOf(option.getTotalAmount()), 2));
            }
            holder.textViews[0].setTextColor(SkinManager.getColorValue("marketListViewColorNormal"));

            holder.root.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {

                        //构建股票对象
                        final Stock s = new Stock(option.getCodeInfo());
                        // Built the same way as on the put side, so the listener cannot tell a
                        // call click from a put click except by the code info.
                        s.setStockName(option.getName());
                        s.setNewPrice(option.getPrevClosePrice());
                        s.setPrevSettlementPrice(option.getOpenPrice());
                        onItemClickListener.OnItemClick(s);

                    }
                }
            });


            // Without an at-the-money strike, every call row keeps the neutral background.
            if (atTheMoneyPrice > 0) {
                if (Math.abs(atTheMoneyPrice - strike.getStrikePrice()) < DIFF) {
                    //平值合约
                    holder.root.setBackgroundResource(SkinManager.getColorId("atTheMoneyOptionBg"));
                } else {
                    // For calls the sides are the reverse of puts: strikes above the at-the-money
                    // strike are out of the money, and strikes below it are in the money. Example:
                    // with the at-the-money strike at 2.7, strike 2.6 is in the money.
                    if (strike.getStrikePrice() - atTheMoneyPrice > 0) {
                        //看涨期权, 高于平值时, 虚值期权的背景
                        holder.root.setBackgroundResource(SkinManager.getColorId("outOfMoneyOptionBg"));
                    } else {
                        //看涨期权, 低于平值时, 实值期权的背景
                        holder.root.setBackgroundResource(SkinManager.getColorId("inTheMoneyOptionBg"));
                    }
                }
            } else {
                holder.root.setBackgroundResource(SkinManager.getColorId("atTheMoneyOptionBg"));
            }
        }

        @Override
        public int getItemCount() {
            // The row count comes from the size of the call map, while each bind indexes into the
            // strike list.
            return model == null ? 0 : (model.getCalls() == null ? 0 : model.getCalls().size());
        }
    }
}
