/*
 * Base fragment for trade home pages. A subclass supplies a layout id, and onCreateContentView
 * inflates it and caches the common containers through findView. generateColumnFunction adds one
 * row per config item to dynamicFuncLayout. It fills the row's right-side text from a fund-yield
 * request, a debt-quote subscription or the item's static hint, and adds a subtitle when the item
 * has a hint. A tap on a row calls mPresenter.forwardColumnBtn, so mPresenter must be set before
 * any row is tapped. Data callbacks reach the views through handler, which onDestroy clears along
 * with the quote subscription.
 */
package com.wellebex.winner.trade.home.childView;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellebex.common.config.TradeSysConfig;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.business.base.AbstractBaseFragment;
import com.wellebex.winner.trade.R;
import com.wellebex.winner.trade.utils.HtzqFundYieldHelp;
import com.wellebex.winner.trade.utils.NationalDebtDataHelper;

public abstract class AbstractGeneralFragment extends AbstractBaseFragment {

    protected LinearLayout mainLl;
    protected LinearLayout mUpLl, mDownLl;
    protected LinearLayout dynamicFuncLayout;
    protected RelativeLayout mModifyPasswdRl;
    protected Button mLoginoutBtn;
    protected LayoutInflater mInflater;
    /**
     * This field is never assigned in this class; something outside it must set it.
     */
    protected TradeHomeContract.TradeHomePresenter mPresenter;
    /**
     * The Handler binds to the looper of the thread that builds the fragment, and the data
     * callbacks below post their view updates through it.
     */
    protected Handler handler = new Handler();
    /**
     * Holds the listener of the most recently built "1-21-65" row and stays null if no such row
     * was built.
     */
    private NationalDebtDataHelper.NationalDebtListener debtListener;

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so that generateColumnFunction can inflate rows, so rows can only be generated
        // after this method has run.
        mInflater = inflater;
        View v = inflater.inflate(getLayoutResId(), container, false);
        findView(v);
        return v;
    }

    protected abstract int getLayoutResId();

    protected void findView(View v) {
        mainLl = (LinearLayout) v.findViewById(R.id.main_ll);
        mUpLl = (LinearLayout) v.findViewById(R.id.up_ll);
        mDownLl = (LinearLayout) v.findViewById(R.id.down_ll);
        dynamicFuncLayout = (LinearLayout) v.findViewById(R.id.dynamic_function_layout);
        mModifyPasswdRl = (RelativeLayout) v.findViewById(R.id.modify_passwd_rl);
        mLoginoutBtn = (Button) v.findViewById(R.id.loginout_btn);
    }

    protected RelativeLayout generateColumnFunction(TradeSysConfig.TradeSysConfigItem item) {
        // Inflating against dynamicFuncLayout with attachToRoot false still gives the row layout
        // params. The height changes below rely on them.
        RelativeLayout column = (RelativeLayout) mInflater.inflate(R.layout.fragment_trade_item_column, dynamicFuncLayout, false);
        dynamicFuncLayout.addView(column);
        final ColumnViewHolder holder = new ColumnViewHolder(column);
        // The two quote branches apply only when CommonUtils.isColumnQuoteEnabled() is true.
        // Otherwise the item falls through to the static hint. For example, "1-21-17" with quotes
        // disabled and a non-empty right hint shows that hint in blue.
        if (item.getName().equals("1-21-17") && CommonUtils.isColumnQuoteEnabled()) {
            HtzqFundYieldHelp.getInstance().requestYield(new HtzqFundYieldHelp.DataViewCallback() {
                @Override
                public void onDataBack(final String data) {
                    // The callback thread is not fixed here, so the view update is posted to
                    // handler. Empty data hides the extra text.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!CommonUtils.isEmptyText(data)) {
                                holder.extendView.setVisibility(View.VISIBLE);
                                holder.extendView.setText(data);
                            } else {
                                holder.extendView.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            });
        }else if (item.getName().equals("1-21-65") && CommonUtils.isColumnQuoteEnabled()) {
            debtListener = new NationalDebtDataHelper.NationalDebtListener() {
                @Override
                public void debtPriceChange(final String price) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!CommonUtils.isEmptyText(price)) {
                                holder.extendView.setVisibility(View.VISIBLE);
                                holder.extendView.setText(price);
                            } else {
                                holder.extendView.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            };
            // The subscription stays until onDestroy unsubscribes debtListener.
            NationalDebtDataHelper.getInstance().subscribeQuotes(debtListener);
        } else if (!CommonUtils.isEmptyText(item.getRightHint())) {
            holder.extendView.setVisibility(View.VISIBLE);
            holder.extendView.setText(item.getRightHint());
            holder.extendView.setTextColor(getResources().getColor(R.color.blue));
        } else {
            holder.extendView.setVisibility(View.GONE);
        }
        holder.titleView.setText(item.getCaption());
        // A row without a hint gets the main-title height and 14dip text. A row with a hint gets
        // the taller height and a subtitle.
        if (TextUtils.isEmpty(item.getHint())) {
            column.getLayoutParams().height = (int)getResources().getDimension(R.dimen.list_column_main_title_height);
            holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
        }else {
            column.getLayoutParams().height = (int)getResources().getDimension(R.dimen.list_column_main_sub_title_height);
            TextView tvHint = null;
            // On first use, the subtitle may still be a ViewStub; inflate swaps it for the real
            // TextView and returns it.
            if(holder.subTitleView instanceof ViewStub) {
                tvHint = (TextView) ((ViewStub)holder.subTitleView).inflate();
            }else{
                tvHint = (TextView) holder.subTitleView;
            }

            tvHint.setText(item.getHint());
        }
        parseColumnForward(holder,item.getName(),item.getCaption());

        return column;
    }

    /**
     * The whole row, not just the button, takes the click. The "1-21-24" row gets an orange "点击进入"
     * button, and every other row gets a transparent button with a disclosure arrow.
     */
    protected void parseColumnForward(final ColumnViewHolder holder,final String name,final String caption){
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.forwardColumnBtn(name,caption);
            }
        };
        if(name.equals("1-21-24")){
            holder.enterButton.setText("点击进入");
            holder.enterButton.setBackgroundResource(R.drawable.bg_orange_corner_borader);
            holder.enterButton.setTextColor(getResources().getColor(R.color.orange_color));
        }else{
            holder.enterButton.setBackgroundColor(getResources().getColor(R.color.transparent));
            holder.enterButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_trade_disclosure_indicator, 0);
        }
        holder.itemView.setBackgroundResource(R.drawable.bg_column_list_selector);
        holder.itemView.setOnClickListener(onClickListener);
    }

    @Override
    public void onDestroy() {
        // Clears all posted updates, so none of them touch this fragment's views after
        // destruction.
        handler.removeCallbacksAndMessages(null);
        // The quote helper outlives the fragment, so it must not keep this fragment's row listener.
        NationalDebtDataHelper.getInstance().unsubscribeQuotes(debtListener);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asks for fresh debt quotes on every resume, whether or not this fragment subscribed.
        NationalDebtDataHelper.getInstance().refreshQuotes();
    }
}
