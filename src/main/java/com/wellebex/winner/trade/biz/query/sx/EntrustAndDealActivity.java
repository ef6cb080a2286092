/*
 * Hosts two query pages in a ViewPager, with a two-button radio group in a custom title bar, and
 * keeps the checked button and the shown page in step both ways. The intent's activity_id, read on
 * the first onResume, picks either the today set (entrusts, deals) or the history set (deals,
 * entrusts), and also the starting page. Each page is a QueryFragment bound to its own
 * QueryPresenter. The refresh button and page switches re-run the current page's query. fragments,
 * radioButtons and the adapter all use the same page indices, 0 and 1.
 */
package com.wellebex.winner.trade.biz.query.sx;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.wellebex.winner.trade.R;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.utils.ViewAnimUtils;

import java.util.ArrayList;
import java.util.List;

public class EntrustAndDealActivity extends AbstractTradeActivity {

    /**
     * Index i is the button for page i. Filled in createTitleView and read by both listeners and
     * by initToday and initHistory.
     */
    private RadioButton[] radioButtons;

    private ImageButton refreshBtn;
    private ViewPager viewPager;
    private QueryFragment entrustView;
    private QueryFragment dealView;

    String activityId;

    /**
     * Page list shared with the Adapter, so an index here is a pager position. Filled by initToday
     * or initHistory.
     */
    ArrayList<QueryFragment> fragments = new ArrayList<>();

    @Override
    protected void onSetContentView(Context context, ViewGroup parentViewGroup) {
        View.inflate(context, R.layout.sx_entrust_and_deal_activity, getMainLayout());
        viewPager = (ViewPager) findViewById(R.id.viewpage);

    }

    @Override
    protected void onWellebexInitPage() {
        super.onWellebexInitPage();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Checking the button fires the radio listener, which finds this page already
                // current and does not switch again.
                if (radioButtons != null && position < radioButtons.length && radioButtons[position] != null) {
                    radioButtons[position].setChecked(true);
                    //fragment已添加时才刷新
                    if (fragments.get(position).isAlive()) {
                        fragments.get(position).onRefreshClick();
                    }

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    protected void createTitleView() {
        preCreateTitleView();
        RelativeLayout titleItemLayout;
        // Inserted at index 0, so the title bar is the first child of the main layout, ahead of
        // the content inflated in onSetContentView.
        titleItemLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.sx_entrust_deal_title_layout, null);
        getMainLayout().addView(titleItemLayout, 0);
        ImageButton btnLeftBack = (ImageButton) titleItemLayout.findViewById(R.id.left_back_button);

        if (btnLeftBack != null) {
            btnLeftBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        refreshBtn = (ImageButton) titleItemLayout.findViewById(R.id.refresh_button);

        if (refreshBtn != null) {
            refreshBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The adapter is only set once initData has run, so a tap before then does
                    // nothing.
                    if (viewPager == null || viewPager.getAdapter() == null) {
                        return;
                    }
                    fragments.get(viewPager.getCurrentItem()).onRefreshClick();
                    ViewAnimUtils.startRefreshAnimation(refreshBtn);
                }
            });

        }

        RadioGroup radioGroup = (RadioGroup) titleItemLayout.findViewById(R.id.radio_group);
        // Two slots, one per page. The radio listener loops up to the adapter count, so that count
        // must not exceed this length.
        radioButtons = new RadioButton[2];
        radioButtons[0] = (RadioButton) radioGroup.findViewById(R.id.btn_entrust);
        radioButtons[1] = (RadioButton) radioGroup.findViewById(R.id.btn_deal);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (viewPager == null || viewPager.getAdapter() == null) {
                    return;
                }
                // Maps the checked id to its page index. For example, checking btn_deal gives i =
                // 1 and moves the pager to page 1 unless it is already there.
                for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
                    if (checkedId == radioButtons[i].getId()) {
                        if (i != viewPager.getCurrentItem()) {
                            viewPager.setCurrentItem(i);
                        }
                        break;
                    }
                }
            }
        });

        setImmersive(titleItemLayout);
    }

    /**
     * Ids 1-21-4-51 (the page config's id of this pager), 1-21-4-9 and 1-21-4-10 open today's entrusts
     * and deals, and 1-21-4-11 and 1-21-4-12 open the history pair. Any other id closes the activity.
     */
    void initData() {
        activityId = getIntent().getStringExtra("activity_id");
        switch (activityId) {
            case "1-21-4-51":
            case "1-21-4-9":
            case "1-21-4-10":
                initToday();
                break;
            case "1-21-4-11":
            case "1-21-4-12":
                initHistory();
                break;
            default:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // initData runs once per activity instance, because it appends fragments to the list and
        // sets a new adapter, and a second run would add more pages. It relies on radioButtons,
        // refreshBtn and viewPager already being set.
        if (isFirst) {
            this.initData();
            isFirst = false;
        }
    }

    boolean isFirst = true;

    /**
     * Page 0 shows entrusts and page 1 shows deals.
     */
    void initToday() {
        //初始化标题
        radioButtons[0].setText("当日委托");
        radioButtons[1].setText("当日成交");

        // The presenters below register themselves with these fragments through setPresenter, so
        // no reference to them is kept here. This binding has to exist before the pager creates
        // the fragments' views, because initView calls the presenter's start.
        entrustView = QueryFragment.newInstance();
        dealView = QueryFragment.newInstance();
        fragments.add(entrustView);
        fragments.add(dealView);

        //初始化QueryPresenter (the trade config's queries of today's entrusts, 1-21-4-8, and deals, 1-21-4-9)
        new QueryPresenter(entrustView, "1-21-4-8", "1-21-4-9-1", "当日委托明细");
        new QueryPresenter(dealView, "1-21-4-9", "1-21-4-10-1", "当日成交明细");

        //初始化Fragment
        Adapter adapter = new Adapter(getSupportFragmentManager(), fragments);

        viewPager.setAdapter(adapter);

        // 1-21-4-51 sets no page and keeps the page the pager starts on.
        if ("1-21-4-9".equals(activityId)) {
            viewPager.setCurrentItem(0);
        } else if ("1-21-4-10".equals(activityId)) {
            viewPager.setCurrentItem(1);
        }
        // Only the today set shows the refresh button. initHistory leaves its visibility as the
        // layout sets it.
        refreshBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Same as initToday but with the pages swapped: page 0 is deals and page 1 is entrusts, so the
     * ids map to the opposite positions.
     */
    void initHistory() {
        radioButtons[0].setText("历史成交");
        radioButtons[1].setText("历史委托");

        dealView = QueryFragment.newInstance();
        entrustView = QueryFragment.newInstance();
        fragments.add(dealView);
        fragments.add(entrustView);

        //初始化QueryPresenter
        new QueryPresenter(dealView, "1-21-4-12", "1-21-4-12-1", "历史成交明细");
        new QueryPresenter(entrustView, "1-21-4-11", "1-21-4-11-1", "历史委托明细");

        //初始化Fragment
        Adapter adapter = new Adapter(getSupportFragmentManager(), fragments);

        viewPager.setAdapter(adapter);

        if ("1-21-4-11".equals(activityId)) {
            viewPager.setCurrentItem(1);
            radioButtons[1].setChecked(true);
        } else if ("1-21-4-12".equals(activityId)) {
            viewPager.setCurrentItem(0);
            radioButtons[0].setChecked(true);
        }
    }

    /**
     * Serves the prebuilt fragments from the list it was given instead of creating new ones in
     * getItem. The page count follows the list size.
     */
    class Adapter extends FragmentStatePagerAdapter {

        List<QueryFragment> fragmentList;

        public Adapter(FragmentManager fm, List<QueryFragment> list) {
            super(fm);
            this.fragmentList = list;
        }

        public void setFragmentList(List<QueryFragment> fragmentList) {
            this.fragmentList = fragmentList;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }
}
