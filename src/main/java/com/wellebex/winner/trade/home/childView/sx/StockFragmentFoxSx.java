/*
 * Builds the ordinary stock trading home page, trade type 1, on top of TradeFragment. It adds an
 * account-analysis entry that opens a configured web page and swaps the login area between the
 * not-logged-in prompt and the asset panel. It lays out configured shortcut buttons in two rows
 * and rebuilds the list of function rows whenever a new configuration is supplied.
 * reBindMoreTradeView drives generateColumnFunction and parseColumnForward for each row and then
 * sets the spacing between rows, and row clicks go to the presenter by item name and caption.
 */
package com.wellebex.winner.trade.home.childView.sx;

import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.config.TradeSysConfig;
import com.wellebex.common.model.AccountInfo;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog;
import com.wellebex.winner.business.statistic.StatisticsHelper;
import com.wellebex.winner.business.center.CenterControlData;
import com.wellebex.winner.business.center.CenterRouter;
import com.wellebex.winner.trade.R;
import com.wellebex.winner.trade.home.childView.ColumnViewHolder;
import com.wellebex.winner.trade.home.childView.TradeFragment;
import com.wellebex.winner.trade.home.childView.TradeHomeContract;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.utils.TradeActivityRouter;

import java.util.List;

public class StockFragmentFoxSx extends TradeFragment implements TradeHomeContract.TradeHomeView {

    private View accountAnalysisView;

    public static StockFragmentFoxSx newInstance() {
        return new StockFragmentFoxSx();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.sx_fragment_trade;
    }

    @Override
    protected void findView(View rootView) {
        super.findView(rootView);
        // Only looked up here. Its click handler is attached in onWellebexInitPage.
        accountAnalysisView = rootView.findViewById(R.id.rl_sx_account_analysis);
    }

    @Override
    protected void onWellebexInitPage() {
        super.onWellebexInitPage();
        accountAnalysisView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                forwardAccountAnalysis();
            }
        });
    }

    void forwardAccountAnalysis() {
        // Takes the release URL of the "uc_account_analyse_url" service item and appends fixed
        // query parameters after a "?", so the configured URL must not carry a query string of its
        // own.
        String url = AppConfigManager.getInstance().getServiceConfig().getServiceItem("uc_account_analyse_url").url_release + "?login_flag=2&hasHeader=0";
        CenterControlData data = new CenterControlData();
        // The URL is passed as the event string, and CenterRouter decides how to open it from the
        // current activity.
        data.setEvt(url);
        CenterRouter.route(data, getActivity());
    }

    @Override
    public void showLoginView(boolean bool) {
        // Mirrors the margin page except for trade type 1. Logged out reports an empty account and
        // hides the logout, password and new-listing success views; logged in reports the selected
        // account's name and shows logout and password.
        if (!bool) {
            if (accountListener != null) {
                accountListener.onAccountChange("");
            }
            // Each panel is created once and reused, and removeAllViews keeps only one of them in
            // the login area.
            if (notLoginView == null) {
                notLoginView = new NotLoginViewForSx(getContext());
                notLoginView.setCurTradeType(1);
            }
            loginLayout.removeAllViews();
            loginLayout.addView(notLoginView, layoutParams);
            mModifyPasswdRl.setVisibility(View.GONE);
            mLoginoutBtn.setVisibility(View.GONE);
            mTvNewStockSuccess.setVisibility(View.GONE);
            mTvNewBondSuccess.setVisibility(View.GONE);
        } else {
            if (accountListener != null) {
                AccountInfo accountInfo = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
                accountListener.onAccountChange(accountInfo.getAccountName());
            }
            if (loginSucView == null) {
                loginSucView = new LoginSucViewForSx(getContext());
                loginSucView.setCurTradeType(1);
            }
            loginLayout.removeAllViews();
            loginLayout.addView(loginSucView, layoutParams);

            // Replaced on each logged-in call. Cancel only dismisses the dialog; confirm dismisses
            // it before the presenter logs out.
            mLoginoutBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DialogUtils.showDialogFull(getActivity(),
                            "退出登录", "是否确认退出登录", "取消", new CommonSelectDialog.OnDialogClickListener() {
                                @Override
                                public void onClickListener(CommonSelectDialog commonSelectDialog) {
                                    if (commonSelectDialog != null && commonSelectDialog.isShowing()) {
                                        commonSelectDialog.dismiss();
                                    }
                                }
                            }, "确认", new CommonSelectDialog.OnDialogClickListener() {
                                @Override
                                public void onClickListener(CommonSelectDialog commonSelectDialog) {
                                    if (commonSelectDialog != null && commonSelectDialog.isShowing()) {
                                        commonSelectDialog.dismiss();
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
    public void generateBaseBtn(List<TradeSysConfig.TradeSysConfigItem> configItemList) {
        // Quarter-screen buttons fit four per row; on a 1080 px screen each is 270 px wide.
        int width = CommonUtils.getScreenWidth() / 4;
        if (configItemList != null) {
            for (int i = 0; i < configItemList.size(); i++) {
                final TradeSysConfig.TradeSysConfigItem item = configItemList.get(i);
                ViewGroup viewGroup = mUpLl;
                // Indices 0 to 3 fill the upper row, and all later ones go to the lower row with
                // no limit.
                if (i >= 4) {
                    viewGroup = mDownLl;
                }
                Button button = (Button) View.inflate(getContext(), R.layout.fragment_trade_item_button, null);
                viewGroup.addView(button);

                button.setWidth(width);
                button.setText(item.getCaption());
                int imageResId = R.drawable.trade_home_show_widget;
                // Unknown icon names resolve to 0 and fall back to the default drawable; a null
                // icon keeps the default.
                if (item.getIcon() != null) {
                    imageResId = getResources().getIdentifier(item.getIcon(), "drawable", getActivity().getPackageName());
                }
                if (imageResId != 0) {
                    button.setCompoundDrawablesWithIntrinsicBounds(0, imageResId, 0, 0);
                } else {
                    button.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.trade_home_show_widget, 0, 0);
                }

                final int finalI = i;
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each tracked name sends its own statistics event; untracked names go
                        // straight to opening the screen.
                        if ("1-21-4-1".equals(item.getName())) {
                            StatisticsHelper.trackWebEvent(getActivity(), "TDSX0008", null);
                        } else if ("1-21-4-2".equals(item.getName())) {
                            StatisticsHelper.trackWebEvent(getActivity(), "TDSX0009", null);
                        } else if ("1-21-4-5".equals(item.getName())) {
                            StatisticsHelper.trackWebEvent(getActivity(), "TDSX0010", null);
                        } else if ("1-21-4-6".equals(item.getName())) {
                            StatisticsHelper.trackWebEvent(getActivity(), "TDSX0011", null);
                        } else if ("1-21-4-9".equals(item.getName())) {
                            StatisticsHelper.trackWebEvent(getActivity(), "TDSX0012", null);
                        } else if ("1-21-4-51".equals(item.getName())) {
                            StatisticsHelper.trackWebEvent(getActivity(), "TDSX0013", null);
                        } else if ("general_stock_query".equals(item.getName())) {
                            StatisticsHelper.trackWebEvent(getActivity(), "TDSX0014", null);
                        } else if ("general_stock_other".equals(item.getName())) {
                            StatisticsHelper.trackWebEvent(getActivity(), "TDSX0015", null);
                        }


                        // The target screen receives trade type 1, the button index and the item
                        // name.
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
    protected RelativeLayout generateColumnFunction(TradeSysConfig.TradeSysConfigItem item) {
        // Inflated with dynamicFuncLayout as the parent but not attached, so its layout params are
        // LinearLayout params. The casts here and in reBindMoreTradeView rely on that.
        RelativeLayout layout = (RelativeLayout) mInflater.inflate(R.layout.sx_fragment_trade_item_column, dynamicFuncLayout, false);
        dynamicFuncLayout.addView(layout);
        ColumnViewHolder holder = new ColumnViewHolder(layout);
        // On this page the "1-21-17" row hides its extra text view; other rows leave it as the
        // layout defines it.
        if ("1-21-17".equals(item.getName())) {
            holder.extendView.setVisibility(View.GONE);
        }

        // "1-21-24" gets a 9 dp bottom gap. reBindMoreTradeView later keeps this bottomMargin when
        // it sets the top margin.
        if ("1-21-24".equals(item.getName())) {
            ((LinearLayout.LayoutParams) layout.getLayoutParams()).bottomMargin = CommonUtils.dpToPx(9);
        }

        holder.titleView.setText(item.getCaption());
        // An empty or null hint gives the single-line height and a 14 dip title; otherwise the row
        // gets the taller height and a subtitle.
        if (TextUtils.isEmpty(item.getHint())) {
            layout.getLayoutParams().height = (int) getResources().getDimension(R.dimen.list_column_main_title_height);
            holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        } else {
            layout.getLayoutParams().height = (int) getResources().getDimension(R.dimen.list_column_main_sub_title_height);
            TextView subView;
            // The ViewStub is inflated on first use; if the holder already holds the TextView, it
            // is used as is.
            if (holder.subTitleView instanceof ViewStub) {
                ViewStub stub = (ViewStub) holder.subTitleView;
                subView = (TextView) stub.inflate();
            } else {
                subView = (TextView) holder.subTitleView;
            }
            subView.setText(item.getHint());
        }
        parseColumnForward(holder, item.getName(), item.getCaption());
        return layout;
    }


    @Override
    protected void parseColumnForward(ColumnViewHolder holder, final String name, final String caption) {
        // The whole row is the click target and passes the item name and caption to the presenter.
        // The enter button is only decorated, with a transparent background and a disclosure
        // arrow.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.forwardColumnBtn(name, caption);
            }
        };
        holder.enterButton.setBackgroundColor(getResources().getColor(R.color.transparent));
        holder.enterButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_trade_disclosure_indicator, 0);
        holder.itemView.setBackgroundResource(R.drawable.bg_column_list_selector);
        holder.itemView.setOnClickListener(listener);
    }

    /**
     * 更新功能列表
     */
    @Override
    public void reBindMoreTradeView(List<TradeSysConfig.TradeSysConfigItem> configItemList) {
        // Old rows are removed from the layout and the list is emptied first, so a second call
        // replaces the rows instead of appending to them.
        for (int i = 0; i < viewRlList.size(); i++) {
            dynamicFuncLayout.removeView(viewRlList.get(i));
        }
        viewRlList.clear();
        int padding = (int) getResources().getDimension(R.dimen.trade_textview_padding_l_r);
        int divHeight = (int) getResources().getDimension(R.dimen.list_div_height);

        for (int i = 0; i < configItemList.size(); i++) {
            // generateColumnFunction already adds the row to dynamicFuncLayout; this loop only
            // sets spacing and records the row.
            RelativeLayout layout = generateColumnFunction(configItemList.get(i));

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout.getLayoutParams();
            // The first row gets the padding dimension as its top margin and later rows the
            // divider height as the gap between rows. Left and right margins are zeroed, and the
            // bottom margin is passed through unchanged.
            if (i == 0) {
                layoutParams.setMargins(0, padding, 0, layoutParams.bottomMargin);
            } else {
                layoutParams.setMargins(0, divHeight, 0, layoutParams.bottomMargin);
            }
            // Kept so the next rebind can remove exactly these rows.
            viewRlList.add(layout);
        }
    }
}
