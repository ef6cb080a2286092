/*
 * Builds the trade home screen as the view half of a view–presenter pair. findView binds the
 * widgets, onWellebexInitPage hands control to the presenter's init, and the presenter calls back
 * the generate and show methods to fill the login area, shortcut buttons, new-share entries,
 * column rows and advert carousel. Clicks either go back through the presenter (logout,
 * forwardColumnBtn) or open screens directly through TradeActivityRouter. The two login child
 * views are created once and swapped into loginLayout, and the carousel is started and stopped
 * with the fragment's resume and pause.
 */
package com.wellebex.winner.trade.home.childView;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.config.TradeSysConfig;
import com.wellebex.common.model.AccountInfo;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog;
import com.wellebex.winner.business.statistic.StatisticsHelper;
import com.wellebex.winner.business.hswidget.NoticeNum;
import com.wellebex.winner.business.hswidget.RollViewPager;
import com.wellebex.winner.business.model.IPOPurchaseItem;
import com.wellebex.winner.business.stock.StockInfo2;
import com.wellebex.winner.trade.R;
import com.wellebex.winner.trade.home.OnAccountChangeListener;
import com.wellebex.winner.trade.model.QuoteSnapshot;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.utils.TradeActivityRouter;
import com.wellebex.winner.trade.utils.TradeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 交易主界面
 */
public class TradeFragment extends AbstractGeneralFragment implements TradeHomeContract.TradeHomeView {
    protected FrameLayout loginLayout;//登录view
    protected FrameLayout mAdvLayout;//需要设置高度的广告布局
    protected RollViewPager mIvPager;//广告轮播控件
    protected NoticeNum mNoticeNum;//广告轮播的图标圆点

    protected TextView mTvNewStockTitle, mTvNewStockSubTitle, mTvNewStockSuccess, mTvNewStockNum, mTvNewBondTitle, mTvNewBondSubTitle, mTvNewBondSuccess, mTvNewBondNum;//新股申购的文案相关
    protected RelativeLayout mRlNewStock, mRlNewBond;

    protected LoginSuccFragment loginSucView; // 登录成功view
    protected NotLoginFragment notLoginView;// 非登录成功view
    /**
     * Shared by both login child views when they are added to loginLayout: full width, height
     * wrapping the content.
     */
    protected ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    protected OnAccountChangeListener accountListener;//账号切换监听
    /**
     * Holds only the rows added by reBindMoreTradeView, so that the next call can remove exactly
     * those from dynamicFuncLayout; rows from generateDynamicItem are not tracked here.
     */
    protected List<RelativeLayout> viewRlList = new ArrayList<>();//非固定的功能入口列表
    private RelativeLayout mMoreTradeRl;//更多交易的相对布局

    public static TradeFragment newInstance() {
        return new TradeFragment();
    }

    public void setOnAccountChangeListener(OnAccountChangeListener listener) {
        accountListener = listener;
    }

    /**
     * Stored in the inherited mPresenter, which onWellebexInitPage and every click handler use, so
     * this must be called before the page is initialised.
     */
    @Override
    public void setPresenter(TradeHomeContract.TradeHomePresenter presenter) {
        mPresenter = presenter;
    }

    /**
     * Reports true only while the fragment is attached to an activity, letting the presenter skip
     * callbacks after detachment.
     */
    @Override
    public boolean isAlive() {
        return isAdded();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_trade;
    }

    @Override
    protected void findView(View v) {
        // The superclass binds its own inherited views first; the ids below must exist in
        // fragment_trade or the matching fields stay null.
        super.findView(v);
        loginLayout = v.findViewById(R.id.is_login_in_trade_fl);
        mAdvLayout = v.findViewById(R.id.adv_layout);
        mIvPager = v.findViewById(R.id.iv_pager);
        mNoticeNum = v.findViewById(R.id.item_notice_num);
        mTvNewStockTitle = v.findViewById(R.id.tv_new_stock_title);
        mTvNewStockSubTitle = v.findViewById(R.id.tv_new_stock_sub_title);
        mTvNewStockSuccess = v.findViewById(R.id.tv_new_stock_success);
        mTvNewStockNum = v.findViewById(R.id.tv_new_stock_num);
        mRlNewStock = v.findViewById(R.id.rl_new_stock);
        mTvNewBondTitle = v.findViewById(R.id.tv_new_bond_title);
        mTvNewBondSubTitle = v.findViewById(R.id.tv_new_bond_sub_title);
        mTvNewBondSuccess = v.findViewById(R.id.tv_new_bond_success);
        mTvNewBondNum = v.findViewById(R.id.tv_new_bond_num);
        mRlNewBond = v.findViewById(R.id.rl_new_bond);
        mMoreTradeRl = v.findViewById(R.id.more_trade_rl);
    }

    @Override
    protected void onWellebexInitPage() {
        mPresenter.init();
    }

    /**
     * Both branches clear loginLayout and add one cached child view, creating it on first use;
     * isLoginSuc picks which one is shown.
     */
    @Override
    public void showLoginView(boolean isLoginSuc) {
        if (!isLoginSuc) {
            if (accountListener != null) {
                // An empty string tells the listener that no account is logged in.
                accountListener.onAccountChange("");
            }
            if (notLoginView == null) {
                notLoginView = new NotLoginFragment(getContext());
                // Trade type 1 matches the "tradeType" extra that generateBaseBtn sends.
                notLoginView.setCurTradeType(1);
            }
            loginLayout.removeAllViews();
            loginLayout.addView(notLoginView, layoutParams);
            notLoginView.resume();
            // Password change, logout and both success banners only make sense after login, so
            // they are hidden here.
            mModifyPasswdRl.setVisibility(View.GONE);
            mLoginoutBtn.setVisibility(View.GONE);
            mTvNewStockSuccess.setVisibility(View.GONE);
            mTvNewBondSuccess.setVisibility(View.GONE);
        } else {
            if (accountListener != null) {
                // Passes the currently selected account's number to the listener.
                AccountInfo info = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
                accountListener.onAccountChange(info.getAccount());
            }
            if (loginSucView == null) {
                loginSucView = new LoginSuccFragment(getContext());
                loginSucView.setCurTradeType(1);
            }
            loginLayout.removeAllViews();
            loginLayout.addView(loginSucView, layoutParams);

            // 点击事件
            mLoginoutBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtils.showSelectDialog(getActivity(), "退出登录", "是否确认退出登录",
                            "取消", new CommonSelectDialog.OnDialogClickListener() {
                                @Override
                                public void onClickListener(CommonSelectDialog dialog) {
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                }
                            }, "确认", new CommonSelectDialog.OnDialogClickListener() {
                                @Override
                                public void onClickListener(CommonSelectDialog dialog) {
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                    // Only the confirm button logs out, after dismissing the
                                    // dialog; cancel just dismisses.
                                    mPresenter.logout();
                                }
                            });
                }
            });
            mLoginoutBtn.setVisibility(View.VISIBLE);
            mModifyPasswdRl.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the carousel only if it is visible (see reStartRoll).
        reStartRoll();
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseRoll();
    }

    /**
     * The quote snapshot goes only to the logged-in child view, and only while it reports itself
     * alive.
     */
    @Override
    public void setData(QuoteSnapshot snapshot) {
        if (loginSucView.isAlive()) {
            loginSucView.setData(snapshot);
        }
    }

    @Override
    public void generateBaseBtn(List<TradeSysConfig.TradeSysConfigItem> baseItems) {
        // Four buttons fit across the screen, so each is a quarter of the screen width.
        int width = CommonUtils.getScreenWidth() / 4;
        if (baseItems != null) {
            for (int i = 0; i < baseItems.size(); i++) {
                final TradeSysConfig.TradeSysConfigItem item = baseItems.get(i);
                ViewGroup mUpEventLL = mUpLl;
                // The first four items go in the upper row and the rest in the lower one; for
                // example, six items give four up and two down.
                if (i >= 4) {
                    mUpEventLL = mDownLl;
                }
                // Buttons are appended to the rows; nothing removes buttons added by an earlier
                // call.
                Button childView = (Button) View.inflate(getContext(), R.layout.fragment_trade_item_button, null);
                mUpEventLL.addView(childView);
                childView.setWidth(width);
                childView.setText(item.getCaption());
                // 获取图片
                int resID = R.drawable.trade_home_show_widget;
                // The icon is looked up as a drawable by name in the app package; a null name, or
                // an unknown one for which getIdentifier returns 0, keeps the default drawable.
                if (item.getIcon() != null) {
                    int id = getResources().getIdentifier(item.getIcon(), "drawable", getActivity().getPackageName());
                    if (id != 0) {
                        resID = id;
                    }
                }
                childView.setCompoundDrawablesWithIntrinsicBounds(0, resID, 0, 0);
                // The loop index is copied into a final variable so the click handler can send it
                // as the "index" extra.
                final int finalI = i;
                childView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.putExtra("tradeType", 1);
                        intent.putExtra("index", finalI);
                        intent.putExtra("next_activity_id", item.getName());
                        TradeActivityRouter.openTradeActivity(getActivity(), item.getName(), intent);
                    }
                });
            }
        }
    }

    @Override
    public void generateStaticItem(List<TradeSysConfig.TradeSysConfigItem> staticItems) {
        // Only the three ids below are handled; other ids are skipped.
        for (int i = 0; i < staticItems.size(); i++) {
            final TradeSysConfig.TradeSysConfigItem item = staticItems.get(i);
            switch (item.getName()) {
                case "1-21-52":
                    mRlNewStock.setVisibility(View.VISIBLE);
                    // The success banner is hidden when the entry is built and shown later by
                    // showNewShareSuccess.
                    mTvNewStockSuccess.setVisibility(View.GONE);
                    mTvNewStockTitle.setText(item.getCaption());
                    mTvNewStockSubTitle.setText(item.getHint());
                    mRlNewStock.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mPresenter.forwardColumnBtn(item.getName(), item.getCaption());
                        }
                    });
                    break;
                case "1-21-70":
                    mRlNewBond.setVisibility(View.VISIBLE);
                    mTvNewBondSuccess.setVisibility(View.GONE);
                    mTvNewBondTitle.setText(item.getCaption());
                    mTvNewBondSubTitle.setText(item.getHint());
                    mRlNewBond.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mPresenter.forwardColumnBtn(item.getName(), item.getCaption());
                        }
                    });
                    break;
                case "1-21-24":
                    // This entry is added only when column functions are enabled (param is_column_function_enabled).
                    if (CommonUtils.isColumnFunctionEnabled()) {
                        generateColumnFunction(item);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void generateDynamicItem(List<TradeSysConfig.TradeSysConfigItem> dynamicItems) {
        // Each item becomes a row through the inherited generateColumnFunction.
        for (int i = 0; i < dynamicItems.size(); i++) {
            generateColumnFunction(dynamicItems.get(i));
        }

        // 更多交易
        mMoreTradeRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A statistics event is recorded before the screen opens.
                StatisticsHelper.trackWebEvent(getActivity(), "TDSX0019", null);
                TradeActivityRouter.open(getActivity(), "1-21-62");
            }
        });
        // 密码修改按钮
        mModifyPasswdRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.forwardColumnBtn("1-21-2", "密码修改");
            }
        });
    }

    @Override
    public void reBindMoreTradeView(List<TradeSysConfig.TradeSysConfigItem> items) {
        // 清除原来
        for (int i = 0; i < viewRlList.size(); i++) {
            dynamicFuncLayout.removeView(viewRlList.get(i));
        }
        viewRlList.clear();
        // 绘制新的
        int dpLR = (int) getResources().getDimension(R.dimen.trade_textview_padding_l_r);
        int dpDiv = (int) getResources().getDimension(R.dimen.list_div_height);
        for (int i = 0; i < items.size(); i++) {
            RelativeLayout rl = generateColumnFunction(items.get(i));
            // The cast requires that generateColumnFunction has already placed the row in a
            // LinearLayout.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) rl.getLayoutParams();
            // The first row gets the larger top gap and later rows get the divider gap; three
            // items give dpLR, dpDiv, dpDiv.
            if (i == 0) {
                lp.setMargins(0, dpLR, 0, 0);
            } else {
                lp.setMargins(0, dpDiv, 0, 0);
            }
            viewRlList.add(rl);
        }
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mMoreTradeRl.getLayoutParams();
        // The more-trade row follows the new rows with a divider gap, or takes the first-row gap
        // itself when there are none.
        if (viewRlList.size() > 0) {
            lp.setMargins(0, dpDiv, 0, 0);
        } else {
            lp.setMargins(0, dpLR, 0, 0);
        }
    }

    @Override
    public void generateImagePager(List<StockInfo2> stocks) {
        // A null or empty list hides the pager and its dots.
        if (stocks == null || stocks.size() == 0) {
            if (mIvPager != null) {
                mIvPager.setVisibility(View.GONE);
            }
            if (mNoticeNum != null) {
                mNoticeNum.setVisibility(View.GONE);
            }
        } else {
            // A request type of -1 makes processSuccLoadImage skip the adapter reset and the roll
            // restart.
            processSuccLoadImage(-1, stocks);
        }
    }

    @Override
    public void processSuccLoadImage(int requestType, final List<StockInfo2> stocks) {
        // The update is posted to the inherited handler, so it runs later on that handler's looper
        // rather than inside this call.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (stocks == null || stocks.size() == 0) {
                    mIvPager.setVisibility(View.GONE);
                    mNoticeNum.setVisibility(View.GONE);
                    return;
                } else {
                    if (mIvPager != null) {
                        mIvPager.setVisibility(View.VISIBLE);
                    }
                    if (mNoticeNum != null) {
                        mNoticeNum.setVisibility(View.VISIBLE);
                    }
                }
                // Stops any running roll before the pager is given new pages.
                mIvPager.stopRoll();
                // 通知轮播显示重置
                String[] urlList = new String[stocks.size()];
                for (int i = 0; i < stocks.size(); i++) {
                    // Each stock's label is used as a page entry, while clicks use its code as
                    // "url" and its market as "title_name".
                    urlList[i] = stocks.get(i).getLabel();
                }
                mNoticeNum.setNum(stocks.size());
                if (mAdvLayout != null) {
                    // The advert height comes from TradeUtils.scaleWidth with 375 and 100, applied
                    // before the pager is initialised.
                    mAdvLayout.getLayoutParams().height = TradeUtils.scaleWidth(getActivity(), 375, 100);
                }
                mIvPager.init(urlList, mNoticeNum, new RollViewPager.OnPagerClickCallback() {
                    @Override
                    public void onPagerClick(int position) {
                        Intent intent = new Intent();
                        intent.putExtra("url", stocks.get(position).getCode());
                        intent.putExtra("title_name", stocks.get(position).getMarket());
                        TradeActivityRouter.open(getActivity(), "1-65", intent);
                    }
                });
                // Only callers other than generateImagePager reset the adapter and restart here;
                // the first build relies on onResume to start rolling.
                if (requestType != -1) {
                    mIvPager.resetAdapter();
                    reStartRoll();
                }
            }
        });
    }

    @Override
    public void refreshNewStockNum() {
        // Reads the cached new-share list; a missing cache leaves both counts at zero, and the
        // texts still show 0.
        List<IPOPurchaseItem> items = (List<IPOPurchaseItem>) AppConfigManager.getInstance().getWinnerDataManager().getCache().get("new_stock_items");
        int newStockNum = 0, newBondNum = 0;
        if (items != null) {
            for (IPOPurchaseItem item : items) {
                if (item.isBond()) {
                    newBondNum++;
                } else {
                    newStockNum++;
                }
            }
        }
        mTvNewStockNum.setVisibility(View.VISIBLE);
        // With is_show_new_stock_type true, bonds count as new shares too; 3 shares and 2 bonds
        // then show 5 instead of 3.
        if (AppConfigManager.getInstance().getParamConfig().getBoolean("is_show_new_stock_type")) {
            newStockNum += newBondNum;
        }
        mTvNewStockNum.setText("今日有" + newStockNum + "只新股申购");

        // The bond count is shown only when generateStaticItem has made the bond entry visible.
        if (mRlNewBond.getVisibility() == View.VISIBLE) {
            mTvNewBondNum.setVisibility(View.VISIBLE);
            mTvNewBondNum.setText(String.format(Locale.getDefault(), "今日有%d只可转债申购", newBondNum));
        }
    }


    @Override
    public void showNewShareSuccess(String content) {
        mTvNewStockSuccess.setVisibility(View.VISIBLE);
        mTvNewStockSuccess.setText(content);
    }

    @Override
    public void showNewBondSuccess(String content) {
        mTvNewBondSuccess.setVisibility(View.VISIBLE);
        mTvNewBondSuccess.setText(content);
    }

    /**
     * Only a visible pager is restarted, and it always jumps back to the first page.
     */
    public void reStartRoll() {
        if (mIvPager != null && mIvPager.getVisibility() == View.VISIBLE) {
            mIvPager.startRoll();
            mIvPager.setCurrentItem(0);
        }
    }

    public void pauseRoll() {
        if (mIvPager != null && mIvPager.getVisibility() == View.VISIBLE) {
            mIvPager.stopRoll();
        }
    }

    /**
     * A null intent is replaced with an empty one; isTradeAtvId picks openTradeActivity over the
     * generic open route.
     */
    @Override
    public void forward(String nextActivityId, Intent intent, boolean isTradeAtvId) {
        if (intent == null) {
            intent = new Intent();
        }
        if (isTradeAtvId) {
            TradeActivityRouter.openTradeActivity(getActivity(), nextActivityId, intent);
        } else {
            TradeActivityRouter.open(getActivity(), nextActivityId, intent);
        }
    }
}
