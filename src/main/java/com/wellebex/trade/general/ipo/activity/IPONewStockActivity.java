/*
 * Builds a three-tab page for new-issue subscription: today's issues, a calendar, and the user's
 * purchases. Each tab is a fragment held by a ViewPager. The pageDataType extra chooses between
 * stocks (1) and bonds (2), which changes the calendar title, the calendar fragment class and the
 * help page. The tab header is either a RadioGroup (broker variant 3) or a ScrollMenuBar, and the
 * page listener keeps the header and the pager in step in both directions. The selected tab index
 * is saved through ActionRecorder on each page change, restored in onResume, and reset to 0 in
 * init and onDestroy.
 */
package com.wellebex.trade.general.ipo.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.wellebex.common.utils.ActionRecorder;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.trade.general.R;
import com.wellebex.trade.general.ipo.fragment.IPOCalendarFragment;
import com.wellebex.trade.general.ipo.fragment.IPOCalendarSXFragment;
import com.wellebex.trade.general.ipo.fragment.MyPurchaseFragment;
import com.wellebex.trade.general.ipo.fragment.TodayNewFragment;
import com.wellebex.winner.business.base.AbstractBaseActivity;
import com.wellebex.winner.business.base.AbstractBaseFragment;
import com.wellebex.winner.business.statistic.StatisticsHelper;
import com.wellebex.winner.business.hswidget.ScrollMenu.ScrollMenuBar;
import com.wellebex.winner.business.hswidget.ScrollMenu.ScrollMenuOnCheckedListenner;
import com.wellebex.winner.trade.constants.TradeConstants;
import com.wellebex.winner.trade.base.TradeHtmlActivity;

import java.util.ArrayList;
import java.util.List;

public class IPONewStockActivity extends AbstractBaseActivity {
    public static final String SUB_STOCK_TYPE = "G1";
    private ScrollMenuBar scrollMenuBar;
    private ViewPager viewPager;
    private ArrayList<AbstractBaseFragment> fragments = new ArrayList<AbstractBaseFragment>();
    private String[] titleStr;
    /**
     * 页面数据类型 1:新股  2：新债
     */
    int pageDataType = 1;

    @Override
    protected void onWellebexInitPage() {
        //初始化viewpage
        viewPager = (ViewPager) findViewById(R.id.viewpage);
        pageDataType = getIntent().getIntExtra("pageDataType", 1);
        if (pageDataType == 2) {
            titleStr = new String[]{"今日打新", "新债日历", "我的申购"};
        } else {
            titleStr = new String[]{"今日打新", "新股日历", "我的申购"};
        }
        //初始化fragment
        TodayNewFragment todaFragment = new TodayNewFragment(this);
        // The stock page under broker variant 3 uses IPOCalendarSXFragment in the second slot;
        // every other case uses IPOCalendarFragment. Slot order 0, 1, 2 must match titleStr and
        // the header buttons.
        IPOCalendarFragment ipcolCalendarFragment = CommonUtils.isBrokerVariant3() && pageDataType == 1 ? new IPOCalendarSXFragment(this)
                : new IPOCalendarFragment(this);
        MyPurchaseFragment myPurchaseFragment = new MyPurchaseFragment(this);
        fragments.add(todaFragment);
        fragments.add(ipcolCalendarFragment);
        fragments.add(myPurchaseFragment);

        FragmentManager fm = getSupportFragmentManager();
        FragmentPagerPagerAdapter fragmentPagerAdapter = new FragmentPagerPagerAdapter(fm, fragments);
        // With three pages, a limit of 3 covers every other page, so the adapter never destroys
        // any of the fragments as the user swipes.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(fragmentPagerAdapter);
        init();

    }

    private RadioButton[] radioButtons;

    /**
     * 进行自己的页面布局，实现自己的标题等各种布局
     */
    @Override
    protected void createTitleView() {
        super.preCreateTitleView();
        setImmersive(findViewById(R.id.new_stock_title_layout));
        ((ImageView) findViewById(R.id.btn_back))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

        //========顶部的三个按钮=======
        if (CommonUtils.isBrokerVariant3()) {
            RadioGroup radioGroup = (RadioGroup) findViewById(R.id.new_stock_radio_group);
            // radioButtons is built only in this branch. onPageSelected uses the same
            // isBrokerVariant3 test, so it never touches the null array.
            radioButtons = new RadioButton[3];
            radioButtons[0] = (RadioButton) findViewById(R.id.btn_today);
            radioButtons[0].setText(titleStr[0]);
            radioButtons[1] = (RadioButton) findViewById(R.id.btn_calendar);
            radioButtons[1].setText(titleStr[1]);
            radioButtons[2] = (RadioButton) findViewById(R.id.btn_mine);
            radioButtons[2].setText(titleStr[2]);
            radioGroup.setVisibility(View.VISIBLE);
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Maps the checked button id back to its index and moves the pager to that
                    // page.
                    for (int i = 0; i < 3; i++) {
                        if (checkedId == radioButtons[i].getId()) {
                            viewPager.setCurrentItem(i);
                            break;
                        }
                    }
                }
            });
        } else {
            scrollMenuBar = (ScrollMenuBar) findViewById(R.id.top_bar);
            scrollMenuBar.setVisibility(View.VISIBLE);
            scrollMenuBar.setCheckedListener(new ScrollMenuOnCheckedListenner() {
                @Override
                public void onCheckedChanged(final RadioGroup group, final int checkedId) {
                    // 设置某个title加粗
                    scrollMenuBar.boldSelectedTitle(checkedId);
                    // viewpager滚动到相应位置
                    viewPager.setCurrentItem(checkedId);
                }
            });
            scrollMenuBar.setFocColor(R.color.white_list_bg);
            scrollMenuBar.setMenubarLayoutBackground(R.color.transparent);
            scrollMenuBar.setText(titleStr);
            scrollMenuBar.setDefColor(R.color.white_list_bg);
            scrollMenuBar.specifyBackground();
        }


        //================跳转到帮助页面
        if (pageDataType != 2) {
            TextView help = (TextView) findViewById(R.id.new_stock_help);
            help.setVisibility(View.VISIBLE);
            help.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(IPONewStockActivity.this, TradeHtmlActivity.class);
                    intent.putExtra("url", "file:///android_asset/new_stock_help/pages/index.html");
                    intent.putExtra("title_name", "打新说明");
                    startActivity(intent);
                }
            });
        } else {
            TextView help = (TextView) findViewById(R.id.new_stock_help);
            help.setVisibility(View.VISIBLE);
            help.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(IPONewStockActivity.this, TradeHtmlActivity.class);
                    intent.putExtra("url", "file:///android_asset/new_bond_help/pages/index.html");
                    intent.putExtra("title_name", "打新说明");
                    startActivity(intent);
                }
            });
        }

    }

    @Override
    protected void onSetContentView(Context context, ViewGroup mMainLayout) {
        View.inflate(context, R.layout.new_stock_activity,
                getMainLayout());
    }

    private void init() {
        // Page changes drive statistics, the saved index, the header's checked item and keyboard
        // hiding.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageScrolled(int i, float v, int i2) {
                //隐藏软键盘
                hideIputKeyboard();

            }

            @Override
            public void onPageSelected(int i) {
                if (i == 0) {
                    StatisticsHelper.trackWebEvent(IPONewStockActivity.this, "TDSX0016", "今日打新");
                } else if (i == 1) {
                    // Only the second tab's label depends on pageDataType, so it is read from
                    // titleStr; the other two labels are fixed.
                    StatisticsHelper.trackWebEvent(IPONewStockActivity.this, "TDSX0016", titleStr[1]);
                } else if (i == 2) {
                    StatisticsHelper.trackWebEvent(IPONewStockActivity.this, "TDSX0016", "我的申购");
                }
                // Saving the index here is what lets onResume return to this tab.
                ActionRecorder.save(getApplicationContext(), TradeConstants.KEY_PAGE_INDEX, i);
                if (CommonUtils.isBrokerVariant3()) {
                    radioButtons[i].setChecked(true);
                } else {
                    scrollMenuBar.setChecked(i);
                }
                //隐藏软键盘
                hideIputKeyboard();
            }
        });
        // Starts each new page instance at the first tab in the stored index.
        ActionRecorder.save(this, TradeConstants.KEY_PAGE_INDEX, 0);
    }

    private void hideIputKeyboard() {
        // Posts to the UI thread, and hides the keyboard only when some view holds focus. It also
        // sets the window's soft input state to hidden.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                //隐藏软键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (getCurrentFocus() != null) {
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                }
            }
        });
    }

    /**
     * Serves fragments from the list it was given, which is the activity's own fragments list.
     * getCount is that list's size, which is 3 here.
     */
    class FragmentPagerPagerAdapter extends FragmentStatePagerAdapter {
        List<AbstractBaseFragment> fragmentList;

        public FragmentPagerPagerAdapter(FragmentManager fm, List<AbstractBaseFragment> fragmentList) {
            super(fm);
            this.fragmentList = fragmentList;
        }

        /**
         * Swaps the backing list.
         */
        public void setFragmentList(List<AbstractBaseFragment> fragmentList) {
            this.fragmentList = fragmentList;
        }

        @Override
        public AbstractBaseFragment getItem(int i) {
            return fragmentList.get(i);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores the saved tab. Stored values 1 and 2 select that page; any other value falls
        // back to page 0.
        int mCurrentItem = (Integer) ActionRecorder.load(getApplicationContext(), TradeConstants.KEY_PAGE_INDEX, 0);
        if (1 == mCurrentItem) {
            viewPager.setCurrentItem(1);
        } else if (2 == mCurrentItem) {
            viewPager.setCurrentItem(2);
        } else {
            viewPager.setCurrentItem(0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the saved tab so that a new instance opens on the first page.
        ActionRecorder.save(getApplicationContext(), TradeConstants.KEY_PAGE_INDEX, 0);
    }

    /**
     * Returns the pager created in onWellebexInitPage, or null before that runs.
     */
    public ViewPager getViewPager() {
        return viewPager;
    }
}
