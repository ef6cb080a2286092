/*
 * Account settings screen with three actions: switch to another session, choose the default trade
 * type from a bottom popup, or log out the selected account. It shows the masked number of the
 * selected account and the stored default type. The popup is built once in initPopuWindow, and one
 * shared listener handles the layout's clickable views plus the two popup items, identified by ids
 * 100 and 101. The chosen type is saved as "1" or "3" under the "hs_setting_default_trade_type"
 * parameter.
 */
package com.wellebex.winner.trade.biz.accountmanager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.model.AccountInfo;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.trade.R;
import com.wellebex.winner.trade.base.AbstractTradeActivity;

import java.util.List;

/**
 * 账户管理
 */
public class AccountManageActivity extends AbstractTradeActivity {

    private PopupWindow mPopupWindow;
    private View.OnClickListener layoutListener;
    private RelativeLayout titleBackground;
    private TextView defTradeType;
    /**
     * Labels for the two trade types. Index 0 matches stored value 1 and index 1 matches value 3,
     * and the popup gives item j the id 100 + j.
     */
    private String[] timeStrings = new String[]{"普通交易", "融资融券"};

    @Override
    protected void onSetContentView(Context context, ViewGroup viewGroup) {
        View.inflate(context, R.layout.account_manage_layout, getMainLayout());

    }

    @Override
    protected void onWellebexInitPage() {
        super.onWellebexInitPage();

        init();
    }

    private void init() {
        // The listener must exist before initPopuWindow, which gives it to each popup item.
        layoutListener = new LayoutClickLister();
        findViewById(R.id.account_change_layout).setOnClickListener(
                layoutListener);
        findViewById(R.id.setting_def_trade).setOnClickListener(layoutListener);

        TextView text = (TextView) findViewById(R.id.changeTextView);
        defTradeType = (TextView) findViewById(R.id.def_acount_type);

        String type = AppConfigManager.getInstance().getDataConfig()
                .getValue("app_type");
        // titleBackground is never assigned, so guard against a null view
        if ("gszq".equals(type) && titleBackground != null) {
            titleBackground
                    .setBackgroundResource(R.drawable.stock_item_bgd1);
        }
        int defTrageType = AppConfigManager.getInstance().getParamConfig().getInt(
                "hs_setting_default_trade_type");
        // Only values 1 and 3 set the label; any other value leaves the text the layout supplies.
        if (defTrageType == 1) {
            defTradeType.setText(timeStrings[0]);
        } else if (defTrageType == 3) {
            defTradeType.setText(timeStrings[1]);
        }

        AccountInfo sysSessionInfo = AppConfigManager.getInstance().getTradeLoginConfig()
                .getSelectedAccount();
        if (sysSessionInfo != null) {
            text.setText(CommonUtils
                    .maskAccount(sysSessionInfo.getAccount()).toString());
        } else {
            text.setText("");
        }
        findViewById(R.id.logout_btn).setOnClickListener(layoutListener);
        initPopuWindow();
    }

    @Override
    public void onResume() {
        super.onResume();

        List<AccountInfo> sessionList = AppConfigManager.getInstance()
                .getTradeLoginConfig().getAccountList();
        // A missing or empty account list hides the logout button. This method never makes it
        // visible again.
        if (sessionList == null || sessionList.size() == 0) {
            findViewById(R.id.logout_btn).setVisibility(View.GONE);
        }
    }

    @Override
    public CharSequence getCustomeTitle() {
        return getResources().getString(R.string.account_manage);
    }

    /**
     * Builds a full-screen popup whose root pushes its option list to the bottom. The translucent
     * dark background and focusable mode let it cover the screen and take key input while open.
     */
    private void initPopuWindow() {
        RelativeLayout mainLayout = new RelativeLayout(this);
        mainLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        mainLayout.setGravity(Gravity.BOTTOM);
        mainLayout.setBackgroundResource(R.color.transparent);

        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setBackgroundResource(R.color.gray);

        for (int j = 0; j < timeStrings.length; j++) {
            final String s = timeStrings[j];
            TextView item = new TextView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, CommonUtils.dpToPx(46.0F));
            // A one-pixel gap between items lets the gray list background show as a divider.
            params.bottomMargin = 1;
            item.setLayoutParams(params);
            item.setText(s);
            item.setTextSize(16);
            item.setTypeface(Typeface.DEFAULT_BOLD);
            item.setGravity(Gravity.CENTER);
            // Ids 100 and 101 are how the shared listener tells the two options apart.
            item.setId(100 + j);
            item.setOnClickListener(layoutListener);
            item.setTextColor(getResources().getColor(R.color.black));
            linearLayout.addView(item);
        }

        mainLayout.addView(linearLayout);
        mPopupWindow = new PopupWindow(this);
        mPopupWindow.setContentView(mainLayout);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
        ColorDrawable cd = new ColorDrawable(0xb0000000);
        mPopupWindow.setBackgroundDrawable(cd);
        mPopupWindow.setFocusable(true);
    }

    class LayoutClickLister implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // The layout views are matched by resource id and the popup items by their fixed ids.
            // The popup branches check mPopupWindow for null, while the toggle branch assumes init
            // already built it.
            int vId = view.getId();
            if (vId == R.id.account_change_layout) {
                Intent intent = new Intent(AccountManageActivity.this,
                        SwitchSessionActivity.class);
                intent.putExtra("activity_id","");
                startActivity(intent);
                // The screen closes after opening the session switcher, so back does not return
                // here.
                finish();
            } else if (vId == R.id.setting_def_trade) {
                if (!mPopupWindow.isShowing()) {
                    mPopupWindow.showAtLocation(
                            (View) findViewById(R.id.main),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                } else {
                    mPopupWindow.dismiss();
                }
            } else if (vId == R.id.logout_btn) {
                // Removes the selected account from the trade login config and closes the screen.
                AppConfigManager.getInstance().getTradeLoginConfig().removeSelectedAccount();
                finish();
            } else if (vId == 100) {// 普通交易
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
                defTradeType.setText(timeStrings[0]);
                // Saves "1", the value init reads back as the first label.
                AppConfigManager.getInstance().getParamConfig().setValue(
                        "hs_setting_default_trade_type", "1");
            } else if (vId == 101) {// 融资融券
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
                defTradeType.setText(timeStrings[1]);
                // Saves "3", the value init reads back as the second label.
                AppConfigManager.getInstance().getParamConfig().setValue(
                        "hs_setting_default_trade_type", "3");

            }
        }
    }

}
