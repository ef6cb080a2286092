/*
 * Builds the margin-trading home page, trade type 3, on top of MarginFragment. showLoginView swaps
 * the login area between a not-logged-in prompt and the asset panel, creating each lazily and
 * reusing it afterwards, and wires the logout confirmation. generateBaseBtn lays out the
 * configured shortcut buttons in two rows. generateColumnFunction builds each configured list row,
 * one of which shows a figure loaded asynchronously. A shortcut click records a statistics event
 * for a known item name and then opens the matching trade screen.
 */
package com.wellebex.winner.trade.home.childView.sx;

import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.config.TradeSysConfig;
import com.wellebex.common.model.AccountInfo;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog;
import com.wellebex.winner.business.statistic.StatisticsHelper;
import com.wellebex.winner.trade.R;
import com.wellebex.winner.trade.home.childView.ColumnViewHolder;
import com.wellebex.winner.trade.home.childView.MarginFragment;
import com.wellebex.winner.trade.home.childView.TradeHomeContract;
import com.wellebex.winner.trade.utils.HtzqFundYieldHelp;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.utils.TradeActivityRouter;

import java.util.List;

public class MarginFragmentForSx extends MarginFragment implements TradeHomeContract.TradeHomeView {

    public static MarginFragmentForSx newInstance() {
        return new MarginFragmentForSx();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.sx_fragment_margin;
    }

    @Override
    protected void onWellebexInitPage() {
        super.onWellebexInitPage();
    }

    @Override
    public void showLoginView(boolean bool) {
        // Logged-out branch: the listener receives an empty account name, and the logout, password
        // and new-listing success views are hidden.
        if (!bool) {
            if (accountListener != null) {
                accountListener.onAccountChange("");
            }
            // Created once and kept in the field, so later calls re-add the same instance;
            // removeAllViews first ensures only one of the two panels is ever shown.
            if (notLoginView == null) {
                notLoginView = new NotLoginViewForSx(getContext());
                // Type 3 is what NotLoginViewForSx passes on as tradeType when it opens the login
                // screen.
                notLoginView.setCurTradeType(3);
            }
            loginLayout.removeAllViews();
            loginLayout.addView(notLoginView, layoutParams);
            mModifyPasswdRl.setVisibility(View.GONE);
            mLoginoutBtn.setVisibility(View.GONE);
            mTvNewStockSuccess.setVisibility(View.GONE);
            mTvNewBondSuccess.setVisibility(View.GONE);
        } else {
            if (accountListener != null) {
                // Reports the selected account's name; this branch calls getAccountName without a
                // check, so a selected account must exist once logged in.
                AccountInfo accountInfo = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
                accountListener.onAccountChange(accountInfo.getAccountName());
            }
            if (loginSucView == null) {
                loginSucView = new LoginSucViewForSx(getContext());
                loginSucView.setCurTradeType(3);
            }
            loginLayout.removeAllViews();
            loginLayout.addView(loginSucView, layoutParams);

            // The listener is replaced on every logged-in call, so repeated calls do not stack
            // handlers. Cancel only dismisses the dialog; confirm dismisses it first and then asks
            // the presenter to log out.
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
        // Each button is a quarter of the screen width, so a row fits four; on a 1080 px screen
        // each is 270 px wide.
        int width = CommonUtils.getScreenWidth() / 4;
        if (configItemList != null) {
            for (int i = 0; i < configItemList.size(); i++) {
                final TradeSysConfig.TradeSysConfigItem item = configItemList.get(i);
                ViewGroup viewGroup = mUpLl;
                // Items 0 to 3 go in the upper row and every later item in the lower row; with six
                // items, indices 4 and 5 land below. The lower row has no cap, so items beyond
                // eight keep being added to it.
                if (i >= 4) {
                    viewGroup = mDownLl;
                }
                Button button = (Button) View.inflate(getContext(), R.layout.fragment_trade_item_button, null);
                viewGroup.addView(button);

                button.setWidth(width);
                button.setText(item.getCaption());
                int imageResId = R.drawable.trade_home_show_widget;
                // The icon name is resolved to a drawable id in the app package. getIdentifier
                // returns 0 for an unknown name, which falls back to the default icon below, and a
                // null name keeps the default directly.
                if (item.getIcon() != null) {
                    imageResId = getResources().getIdentifier(item.getIcon(), "drawable", getActivity().getPackageName());
                }
                if (imageResId != 0) {
                    button.setCompoundDrawablesWithIntrinsicBounds(0, imageResId, 0, 0);
                } else {
                    button.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.trade_home_show_widget, 0, 0);
                }

                // Copied into a final local so the click listener can capture the button's
                // position.
                final int finalI = i;
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only these item names send a statistics event. Every click, tracked or
                        // not, then opens the trade screen.
                        if ("1-21-9-1-1".equals(item.getName())) {
                            StatisticsHelper.trackWebEvent(getActivity(), "TDSX0026", null);
                        } else if ("1-21-9-1-2".equals(item.getName())) {
                            StatisticsHelper.trackWebEvent(getActivity(), "TDSX0027", null);
                        } else if ("1-21-9-1-5".equals(item.getName())) {
                            StatisticsHelper.trackWebEvent(getActivity(), "TDSX0028", null);
                        } else if ("1-21-9-1-7".equals(item.getName())) {
                            StatisticsHelper.trackWebEvent(getActivity(), "TDSX0029", null);
                        } else if ("1-21-9-2-1".equals(item.getName())) {
                            StatisticsHelper.trackWebEvent(getActivity(), "TDSX0030", null);
                        } else if ("1-21-9-3-1".equals(item.getName())) {
                            StatisticsHelper.trackWebEvent(getActivity(), "TDSX0031", null);
                        }


                        // The intent carries trade type 3, the button's position and its item
                        // name; the router also receives the name to choose the destination.
                        Intent intent = new Intent();
                        intent.putExtra("tradeType", 3);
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
        // Inflated against dynamicFuncLayout without attaching it, so the row gets that parent's
        // layout params, which the height code below changes. The row is then added explicitly.
        RelativeLayout layout = (RelativeLayout) mInflater.inflate(R.layout.sx_fragment_trade_item_column, dynamicFuncLayout, false);
        dynamicFuncLayout.addView(layout);
        ColumnViewHolder holder = new ColumnViewHolder(layout);
        // Only the "1-21-17" row keeps its extra text view, which is filled when the yield request
        // calls back; every other row hides it.
        if (item.getName().equals("1-21-17")) {
            final TextView extendView = holder.extendView;
            HtzqFundYieldHelp.getInstance().requestYield(new HtzqFundYieldHelp.DataViewCallback() {
                @Override
                public void onDataBack(String data) {
                    extendView.setText(data);
                }
            });
        } else {
            holder.extendView.setVisibility(View.GONE);
        }
        holder.titleView.setText(item.getCaption());
        // An empty or null hint gives the single-line height and a 14 dip title; a hint selects
        // the taller height and a subtitle.
        if (TextUtils.isEmpty(item.getHint())) {
            layout.getLayoutParams().height = (int) getResources().getDimension(R.dimen.list_column_main_title_height);
            holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        } else {
            layout.getLayoutParams().height = (int) getResources().getDimension(R.dimen.list_column_main_sub_title_height);
            TextView subView;
            // The subtitle starts as a ViewStub and is inflated on first use; if the holder
            // already has a TextView, that view is used directly.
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
}
