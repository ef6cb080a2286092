/*
 * Builds the margin-account trade home screen as the view side of a presenter contract. The
 * presenter is set through setPresenter and started from onWellebexInitPage, then calls back into
 * this fragment to swap the logged-in or logged-out panel, lay out function buttons from config
 * items, fill the new-stock and bond rows, and feed the rolling image banner. Clicks either go
 * back to the presenter through forwardColumnBtn or logout, or go straight to TradeActivityRouter
 * with trade type 3 in the intent. The banner rolls only while the pager is visible, restarting on
 * resume and stopping on pause.
 */
package com.wellebex.winner.trade.home.childView;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.config.TradeSysConfig;
import com.wellebex.common.model.AccountInfo;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog;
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

import java.util.List;

/**
 * 两融账户
 */

public class MarginFragment extends AbstractGeneralFragment implements TradeHomeContract.TradeHomeView {
    protected FrameLayout loginLayout;
    protected NotLoginFragment notLoginView;
    protected LoginSuccFragment loginSucView;
    /**
     * Shared by both login panels so each fills the width of loginLayout and wraps its height.
     */
    protected ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    protected FrameLayout mAdvLayout;

    private RollViewPager mIvPager;
    private NoticeNum mNoticeNum;

    protected TextView mTvNewStockTitle;
    protected TextView mTvNewStockSubTitle;
    protected TextView mTvNewStockSuccess;
    // 新股
    private TextView mTvNewStockNum;
    protected RelativeLayout mRlNewStock;

    // 可转债
    protected TextView mTvNewBondTitle;
    protected TextView mTvNewBondSubTitle;
    protected TextView mTvNewBondSuccess;
    private TextView mTvNewBondNum;
    protected RelativeLayout mRlNewBond;

    /**
     * Told the selected account number on login and an empty string on logout; when it is null,
     * showLoginView skips the notification.
     */
    protected OnAccountChangeListener accountListener;

    public static MarginFragment newInstance() {

        return new MarginFragment();
    }

    public void setOnAccountChangeListener(OnAccountChangeListener listener) {
        accountListener = listener;
    }

    @Override
    public void setPresenter(TradeHomeContract.TradeHomePresenter iPresenter) {
        mPresenter = iPresenter;
    }

    @Override
    public boolean isAlive() {
        // Alive means attached to an activity (isAdded), not merely constructed.
        return this.isAdded();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_margin;
    }

    @Override
    protected void findView(View contentView) {
        // Calls super first so the inherited views are bound before the margin-specific ones;
        // every lookup here expects these ids in fragment_margin.
        super.findView(contentView);

        loginLayout = (FrameLayout) contentView.findViewById(R.id.is_login_in_margin_fl);
        mAdvLayout = (FrameLayout) contentView.findViewById(R.id.adv_layout);
        mIvPager = (RollViewPager) contentView.findViewById(R.id.iv_pager);
        mNoticeNum = (NoticeNum) contentView.findViewById(R.id.item_notice_num);

        mTvNewStockTitle = (TextView) contentView.findViewById(R.id.tv_new_stock_title);
        mTvNewStockSubTitle = (TextView) contentView.findViewById(R.id.tv_new_stock_sub_title);
        mTvNewStockSuccess = (TextView) contentView.findViewById(R.id.tv_new_stock_success);
        mTvNewStockNum = (TextView) contentView.findViewById(R.id.tv_new_stock_num);
        mRlNewStock = (RelativeLayout) contentView.findViewById(R.id.rl_new_stock);

        mTvNewBondTitle = (TextView) contentView.findViewById(R.id.tv_new_bond_title);
        mTvNewBondSubTitle = (TextView) contentView.findViewById(R.id.tv_new_bond_sub_title);
        mTvNewBondSuccess = (TextView) contentView.findViewById(R.id.tv_new_bond_success);
        mTvNewBondNum = (TextView) contentView.findViewById(R.id.tv_new_bond_num);
        mRlNewBond = (RelativeLayout) contentView.findViewById(R.id.rl_new_bond);
    }

    @Override
    protected void onWellebexInitPage() {
        // mPresenter must already be set through setPresenter before the page initialises, or this
        // call has nothing to start.
        mPresenter.init();
    }

    @Override
    public void showLoginView(boolean isLogin) {
        // Logged out: clears the listener's account, shows the not-logged-in panel, and hides
        // password change, logout and both success labels.
        if (!isLogin) {
            if (accountListener != null) {
                accountListener.onAccountChange("");
            }

            // Each panel is created once and reused, so repeated login state changes only detach
            // one panel and attach the other, and state held inside a panel survives the switch.
            if (notLoginView == null) {
                notLoginView = new NotLoginFragment(getContext());
                notLoginView.setCurTradeType(3);
            }
            // Clearing the container before addView keeps at most one panel in loginLayout and
            // avoids adding a view that already has this parent.
            loginLayout.removeAllViews();
            loginLayout.addView(notLoginView, layoutParams);
            mModifyPasswdRl.setVisibility(View.GONE);
            mLoginoutBtn.setVisibility(View.GONE);
            mTvNewStockSuccess.setVisibility(View.GONE);
            mTvNewBondSuccess.setVisibility(View.GONE);
        } else {
            if (accountListener != null) {
                AccountInfo info = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
                accountListener.onAccountChange(info.getAccount());
            }

            if (loginSucView == null) {
                loginSucView = new LoginSuccFragment(getContext());
                loginSucView.setCurTradeType(3);
            }
            loginLayout.removeAllViews();
            loginLayout.addView(loginSucView, layoutParams);
            // Logout asks for confirmation first: cancel only dismisses the dialog, while confirm
            // dismisses it and then calls mPresenter.logout.
            mLoginoutBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtils.showSelectDialog(getActivity(), "退出登录", "是否确认退出登录", "取消", new CommonSelectDialog.OnDialogClickListener() {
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
        reStartRoll();
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseRoll();
    }

    @Override
    public void setData(QuoteSnapshot quoteSnapshot) {
        // Quotes reach only a logged-in panel that is currently attached; before the first login,
        // or while that panel is detached, the snapshot is dropped.
        if (loginSucView != null && loginSucView.isAlive()) {
            loginSucView.setData(quoteSnapshot);
        }
    }

    @Override
    public void generateBaseBtn(List<TradeSysConfig.TradeSysConfigItem> items) {
        // Each button is a quarter of the screen width, so a row holds four; on a 1080-pixel
        // screen each is 270 wide, items 0 to 3 go into mUpLl and the rest into mDownLl. A null
        // list adds nothing.
        int width = CommonUtils.getScreenWidth() / 4;
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                final TradeSysConfig.TradeSysConfigItem item = items.get(i);
                ViewGroup parent;
                if (i < 4) {
                    parent = mUpLl;
                } else {
                    parent = mDownLl;
                }
                Button itemView = (Button) View.inflate(getContext(), R.layout.fragment_trade_item_button, null);
                parent.addView(itemView);
                itemView.setWidth(width);
                itemView.setText(item.getCaption());

                // Falls back to the default drawable both when the item has no icon name and when
                // getIdentifier finds no drawable of that name, which it reports as 0.
                int imageId = R.drawable.trade_home_show_widget;
                if (item.getIcon() != null) {
                    imageId = getResources().getIdentifier(item.getIcon(), "drawable", getActivity().getPackageName());
                }
                if (imageId == 0) {
                    imageId = R.drawable.trade_home_show_widget;
                }
                itemView.setCompoundDrawablesWithIntrinsicBounds(0, imageId, 0, 0);
                // The loop index is copied into a final local so the click listener can send it as
                // the index extra.
                final int position = i;
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.putExtra("tradeType", 3);
                        intent.putExtra("index", position);
                        intent.putExtra("next_activity_id", item.getName());
                        TradeActivityRouter.openTradeActivity(getActivity(), item.getName(), intent);
                    }
                });
            }
        }
    }

    @Override
    public void generateStaticItem(List<TradeSysConfig.TradeSysConfigItem> items) {
        // Only items named 1-21-52 or 1-21-70 are used, filling the new-stock and bond rows
        // respectively; other items are ignored, and a row with no matching item keeps its layout
        // visibility. Each success label is hidden again until showNewShareSuccess or
        // showNewBondSuccess sets it.
        for (int i = 0; i < items.size(); i++) {
            final TradeSysConfig.TradeSysConfigItem item = items.get(i);
            if (item.getName().equals("1-21-52")) {
                mRlNewStock.setVisibility(View.VISIBLE);
                mTvNewStockSuccess.setVisibility(View.GONE);
                mTvNewStockTitle.setText(item.getCaption());
                mTvNewStockSubTitle.setText(item.getHint());
                mRlNewStock.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mPresenter.forwardColumnBtn(item.getName(), item.getCaption());
                    }
                });
            } else if ("1-21-70".equals(item.getName())) {
                mRlNewBond.setVisibility(View.VISIBLE);
                mTvNewBondSuccess.setVisibility(View.GONE);
                mTvNewBondTitle.setText(item.getCaption());
                mTvNewBondSubTitle.setText(item.getHint());
                mRlNewBond.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mPresenter.forwardColumnBtn(item.getName(), item.getCaption());
                    }
                });
            }
        }
    }

    @Override
    public void generateDynamicItem(List<TradeSysConfig.TradeSysConfigItem> items) {
        for (int i = 0; i < items.size(); i++) {
            final TradeSysConfig.TradeSysConfigItem item = items.get(i);
            generateColumnFunction(item);
        }

        // Set after the dynamic column items; the password row always forwards the fixed name
        // 1-21-2 with its caption.
        mModifyPasswdRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.forwardColumnBtn("1-21-2", "密码修改");

            }
        });
    }

    @Override
    public void reBindMoreTradeView(List<TradeSysConfig.TradeSysConfigItem> items) {

    }

    @Override
    public void generateImagePager(List<StockInfo2> items) {
        // A non-empty list goes through processSuccLoadImage with identify -1, which sets up the
        // pager without resetting its adapter or restarting the roll; a null or empty list hides
        // the banner and its page counter.
        if (items != null && items.size() != 0) {
            processSuccLoadImage(-1, items);
        } else {
            if (mIvPager != null)
                mIvPager.setVisibility(View.GONE);
            if (mNoticeNum != null)
                mNoticeNum.setVisibility(View.GONE);
        }
    }

    @Override
    public void processSuccLoadImage(int identify, final List<StockInfo2> items) {
        final List<StockInfo2> infos = items;
        // The view updates are queued through handler and run later, not during this call.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (infos != null && infos.size() != 0) {
                    if (mIvPager != null)
                        mIvPager.setVisibility(View.VISIBLE);
                    if (mNoticeNum != null)
                        mNoticeNum.setVisibility(View.VISIBLE);
                    // Stops any current roll before the pager is re-initialised with the new image
                    // list.
                    mIvPager.stopRoll();
                    // Each item's label becomes an image path in list order, and the counter gets
                    // the item count; for example, three items give three pages.
                    String[] imagePaths = new String[infos.size()];
                    for (int i = 0; i < infos.size(); i++) {
                        imagePaths[i] = infos.get(i).getLabel();
                    }
                    mNoticeNum.setNum(infos.size());
                    if (mAdvLayout != null) {
                        mAdvLayout.getLayoutParams().height = TradeUtils.scaleWidth(getActivity(), 375, 100);
                    }
                    // A page click opens route 1-65 with that item's code as the url extra and its
                    // market as the title, so for banner items these two fields carry the link and
                    // title.
                    mIvPager.init(imagePaths, mNoticeNum, new RollViewPager.OnPagerClickCallback() {
                        @Override
                        public void onPagerClick(int position) {
                            Intent intent = new Intent();
                            intent.putExtra("url", items.get(position).getCode());
                            intent.putExtra("title_name", items.get(position).getMarket());
                            TradeActivityRouter.open(getActivity(), "1-65", intent);
                        }
                    });
                    // Any identify other than -1 also resets the adapter and restarts rolling from
                    // the first page.
                    if (identify != -1) {
                        mIvPager.resetAdapter();
                        reStartRoll();
                    }
                } else {
                    mIvPager.setVisibility(View.GONE);
                    mNoticeNum.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 顶部更新新股申购/新债申购的数量
     */
    @Override
    public void refreshNewStockNum() {
        // 可转债数量
        int ipuTotalNumber = 0;
        int ipuTotalNumberStock = 0;  // 新股数量
        // Counts cached new_stock_items by kind: bond items go to ipuTotalNumber and the rest to
        // ipuTotalNumberStock; with no cache entry both stay 0 and the text still shows zero. With
        // 2 bonds and 3 stocks cached, the stock row reads 5 when is_show_new_stock_type is true
        // and 3 when false, and the bond row reads 2.
        Object obj = AppConfigManager.getInstance().getWinnerDataManager().getCache().get("new_stock_items");
        if (obj != null) {
            List<IPOPurchaseItem> ipoPurchaseItems = (List<IPOPurchaseItem>) obj;
            for (IPOPurchaseItem item : ipoPurchaseItems) {
                if (item.isBond()) {
                    ipuTotalNumber++;
                } else {
                    ipuTotalNumberStock++;
                }
            }
        }

        String ipuTotalNum;
        mTvNewStockNum.setVisibility(View.VISIBLE);
        // 新股申购数量是否包含新债部分
        boolean isIntegrity = AppConfigManager.getInstance().getParamConfig().getBoolean("is_show_new_stock_type");
        if (isIntegrity) {
            ipuTotalNum = "今日有" + (ipuTotalNumber + ipuTotalNumberStock) + "只新股申购";
        } else {
            ipuTotalNum = "今日有" + ipuTotalNumberStock + "只新股申购";
        }
        mTvNewStockNum.setText(ipuTotalNum);
        // The bond count is written only when the bond row is visible, which generateStaticItem
        // makes it when it sees the 1-21-70 item.
        if (mRlNewBond.getVisibility() == View.VISIBLE) {
            mTvNewBondNum.setVisibility(View.VISIBLE);
            ipuTotalNum = "今日有" + ipuTotalNumber + "只可转债申购";
            mTvNewBondNum.setText(ipuTotalNum);
        }
    }

    @Override
    public void showNewShareSuccess(String des) {
        // Stays shown until showLoginView(false) or generateStaticItem hides it again.
        mTvNewStockSuccess.setVisibility(View.VISIBLE);
        mTvNewStockSuccess.setText(des);
    }

    @Override
    public void showNewBondSuccess(String des) {
        mTvNewBondSuccess.setVisibility(View.VISIBLE);
        mTvNewBondSuccess.setText(des);
    }

    public void reStartRoll() {
        // Both roll helpers act only on a visible pager, so a hidden banner is never rolled; a
        // restart also jumps back to the first page.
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

    @Override
    public void forward(String next, Intent intent, boolean forwardType) {
        // A null intent is replaced by an empty one; forwardType picks openTradeActivity when true
        // and the general open route when false.
        if (intent == null) {
            intent = new Intent();
        }
        if (forwardType) {
            TradeActivityRouter.openTradeActivity(getActivity(), next, intent);
        } else {
            TradeActivityRouter.open(getActivity(), next, intent);
        }
    }
}
