/*
 * Shows the holdings detail for each row of a position query response, one swipeable page per row.
 * initData parses the byte payload and start index from the intent, and initBottomMenu wires the
 * bottom buttons. initViewPager then builds, for every row, a TradeHoldDetailPageView with its own
 * TradeHoldDetailPagePresenter seeded with that row's holding fields. The views and presenters
 * lists share indices with the pager. A page's data is loaded when it becomes current, and this
 * activity is passed to each presenter's init as its TradeHoldTitle. curPosition, updated by the
 * page listener, decides which presenter the refresh, buy, sell and quote buttons act on.
 */
package com.wellebex.winner.trade.biz.query.sx.detail.hold;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.winner.trade.R;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.biz.query.sx.detail.model.StockTitleInfo;
import com.wellebex.winner.trade.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public class TradeHoldDetailActivity extends AbstractTradeActivity implements View.OnClickListener, TradeHoldTitle {

    private ViewPager viewPager;
    private List<TradeHoldDetailPageView> views = new ArrayList<>();
    private CodeQueryResponse mPacket;
    private List<TradeHoldDetailPagePresenter> presenters = new ArrayList<>();
    /**
     * Rotation animation for the refresh icon, created on the first refresh click and reused
     * afterwards.
     */
    private ObjectAnimator objectAnimator;
    private TextView stockNameTitle;
    private TextView stockCodeTitle;
    private TextView priceTitle;
    private TextView percentTitle;
    private ImageView rightRefreshBtn;
    /**
     * Index of the page on screen. It starts at the intent's "index" extra (0 if absent) and is
     * updated on every page selection.
     */
    private int curPosition;


    @Override
    protected void onSetContentView(Context context, ViewGroup viewGroup) {
        View.inflate(context, R.layout.sx_activity_trade_hold_detail_layout, getMainLayout());
    }

    @Override
    protected void onWellebexInitPage() {
        super.onWellebexInitPage();
        // Order matters: initViewPager reads mPacket and curPosition, which initData sets.
        initData();
        initBottomMenu();
        initViewPager();

    }

    void initData() {
        Intent intent = getIntent();
        curPosition = intent.getIntExtra("index", 0);
        byte[] data = intent.getByteArrayExtra("byte_data");
        // The response is rebuilt from the raw bytes in the intent, and its row count decides how
        // many pages exist.
        mPacket = new CodeQueryResponse(data);
    }

    void initBottomMenu() {
        RelativeLayout tl = (RelativeLayout) findViewById(R.id.toward_left);
        tl.setOnClickListener(this);
        TextView buyMenu = (TextView) findViewById(R.id.buy_menu);
        buyMenu.setOnClickListener(this);
        TextView sellMenu = (TextView) findViewById(R.id.sell_menu);
        sellMenu.setOnClickListener(this);
        TextView quoteMenu = (TextView) findViewById(R.id.quote_menu);
        quoteMenu.setOnClickListener(this);
        RelativeLayout tr = (RelativeLayout) findViewById(R.id.toward_rigth);
        tr.setOnClickListener(this);
    }

    void initViewPager() {

        viewPager = (ViewPager) findViewById(R.id.hold_detail_viewpage);
        for (int i = 0; i < mPacket.getRowCount(); i++) {
            TradeHoldDetailPageView tradeHoldDetailPageView = new TradeHoldDetailPageView(this);
            tradeHoldDetailPageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            views.add(tradeHoldDetailPageView);
            // setRowIndex(i) comes before the field reads so that they, and the getStockCode call
            // below, take their values from row i.
            mPacket.setRowIndex(i);
            com.wellebex.winner.trade.biz.query.sx.detail.model.HoldDetailInfo holdDetailInfo = new com.wellebex.winner.trade.biz.query.sx.detail.model.HoldDetailInfo();
            holdDetailInfo.setIncomeBalance(mPacket.getStringValue("income_balance"));
            holdDetailInfo.setIncomeBalanceRatio(mPacket.getStringValue("income_balance_ratio"));
            holdDetailInfo.setMarketValue(mPacket.getStringValue("market_value"));
            holdDetailInfo.setCostPrice(mPacket.getStringValue("cost_price"));
            holdDetailInfo.setCurrentAmount(mPacket.getStringValue("current_amount"));
            holdDetailInfo.setHoldAmount(mPacket.getStringValue("hold_amount"));
            holdDetailInfo.setEnableAmount(mPacket.getStringValue("enable_amount"));
            // Each presenter is bound to its own page view and given the row's stock code, this
            // activity as the title target, and the holding fields.
            TradeHoldDetailPagePresenter presenter = new TradeHoldDetailPagePresenter(tradeHoldDetailPageView);
            presenters.add(presenter);
            presenter.init(mPacket.getStockCode(), this, holdDetailInfo);
        }
        viewPager.setAdapter(new PagerAdapter() {

            @Override
            public int getCount() {
                return views == null ? 0 : views.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A page view may still be attached to an old parent when the pager re-creates it.
                // That parent is cleared so that addView does not receive a view that already has
                // one.
                ViewGroup parent = (ViewGroup) views.get(position).getParent();
                if (parent != null) {
                    parent.removeAllViews();
                }
                container.addView(views.get(position));

                return views.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {

                container.removeView((View) object);
            }
        });
        // The listener is only added after setCurrentItem, so the start page gets no
        // onPageSelected call and its three loads run here instead. The size check skips them when
        // the start index is past the last row, for example index 3 with 3 rows.
        if (presenters != null && presenters.size() > curPosition) {
            presenters.get(curPosition).loadBaseData();
            presenters.get(curPosition).loadDealData();
            presenters.get(curPosition).loadHqData();
        }
        viewPager.setCurrentItem(curPosition);
        // From here on, each page reloads its base, deal and hq data every time it is selected,
        // not just the first time.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                curPosition = position;
                presenters.get(curPosition).loadBaseData();
                presenters.get(curPosition).loadDealData();
                presenters.get(curPosition).loadHqData();

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    @Override
    protected void createTitleView() {
        // Replaces the default title with a custom layout inserted at index 0 of the main layout.
        // The back button finishes the activity and refresh is routed to onClick. The title
        // TextViews are kept so setTitleView can fill them.
        preCreateTitleView();
        RelativeLayout layout = (RelativeLayout) getLayoutInflater().inflate(
                R.layout.sx_trade_hold_detail_title_layout, null);
        getMainLayout().addView(layout, 0);

        ImageButton back = (ImageButton) layout.findViewById(R.id.left_back_button);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        stockNameTitle = (TextView) layout.findViewById(R.id.stock_name_title);
        stockCodeTitle = (TextView) layout.findViewById(R.id.stock_code_title);
        priceTitle = (TextView) layout.findViewById(R.id.price_title);
        percentTitle = (TextView) layout.findViewById(R.id.percent_title);
        rightRefreshBtn = (ImageView) layout.findViewById(R.id.right_refresh_btn);
        rightRefreshBtn.setOnClickListener(this);
        
        setImmersive(layout);
    }

    @Override
    public void setTitleView(final StockTitleInfo info) {
        // Posting to the UI thread lets setTitleView be called from any thread. Each null or empty
        // value shows as "--", and price and percent are framed by parentheses: price "10.5" and
        // percent "2.1%" display as "(10.5" and "2.1%)".
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                stockNameTitle.setText(dealStr(info.getStockName()));
                stockCodeTitle.setText(dealStr(info.getStockCode()));
                priceTitle.setText(String.format("(%s", dealStr(info.getPrice())));
                percentTitle.setText(String.format("%s)", dealStr(info.getPercent())));
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Refresh spins the icon from 0 to 360 degrees over 2000 ms, restarting the shared
        // animator on every click, then asks the current presenter to refresh. The size check
        // ignores clicks when curPosition has no presenter.
        if (id == R.id.right_refresh_btn) {
            if (presenters != null && presenters.size() > curPosition) {
                if (objectAnimator == null) {
                    objectAnimator = ObjectAnimator.ofFloat(rightRefreshBtn, "rotation", 0, 360);
                    objectAnimator.setDuration(2000);
                }
                objectAnimator.start();

                presenters.get(curPosition).refreshView();
            }
        } else if (id == R.id.toward_left) {
            // The bounds come from the pager's current item rather than curPosition, so on page 0
            // only the first-page tip is shown.
            if (viewPager.getCurrentItem() - 1 < 0) {
                DialogUtils.showTipDialog(this, "温馨提示", "已是第一页哦~");
                return;
            }
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
        } else if (id == R.id.buy_menu) {
            // Buy passes 1 and sell passes 2 as the stock type to forwardEntrustPage.
            presenters.get(curPosition).forwardEntrustPage(1);
        } else if (id == R.id.sell_menu) {
            presenters.get(curPosition).forwardEntrustPage(2);
        } else if (id == R.id.quote_menu) {
            presenters.get(curPosition).forwardQuote();
        } else if (id == R.id.toward_rigth) {
            // With 4 rows, pressing this on item 3 gives 3 + 1 >= 4, so the last-page tip is shown
            // instead of moving.
            if (viewPager.getCurrentItem() + 1 >= mPacket.getRowCount()) {
                DialogUtils.showTipDialog(this, "温馨提示", "已是最后一页哦~");
                return;
            }
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
        }
    }

    /**
     * Returns "--" for null or empty text so the title never shows a blank field.
     */
    private String dealStr(String str) {
        return TextUtils.isEmpty(str) ? "--" : str;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
