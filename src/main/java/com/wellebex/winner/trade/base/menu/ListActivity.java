/*
 * Hosts a menu of trade functions: it reads function_id and tradeType from its intent, places a
 * ListColumnItemFragment built from them into main_fl, and, as that fragment's listener, opens the
 * trade screen for whichever item is tapped. The title comes from title_name, or the app name when
 * that extra is empty.
 */
package com.wellebex.winner.trade.base.menu;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.config.TradeSysConfig;
import com.wellebex.common.model.AccountInfo;
import com.wellebex.winner.business.statistic.StatisticsHelper;
import com.wellebex.winner.trade.R;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.utils.TradeActivityRouter;

import java.util.List;

public class ListActivity extends AbstractTradeActivity implements ListColumnItemFragment.OnListFragmentInteractionListener{

    /**
     * Trade type from the launching intent, 1 when absent; passed to the fragment and checked
     * again on each tap.
     */
    private int mTradeType;

    @Override
    protected void onSetContentView(Context context, ViewGroup mainLayout) {
        View.inflate(context, R.layout.activity_list, getMainLayout());
    }

    @Override
    protected void onWellebexInitPage() {
        super.onWellebexInitPage();
        ButterKnife.bind(this);

        String functionId = getIntent().getStringExtra("function_id");
        mTradeType = getIntent().getIntExtra("tradeType", 1);
        ListColumnItemFragment listFragment = ListColumnItemFragment.newInstance(functionId, mTradeType);
        getFragmentManager().beginTransaction().replace(R.id.main_fl, listFragment).commit();

    }

    @Override
    public CharSequence getCustomeTitle() {
        String titleName = getIntent().getStringExtra("title_name");
        if(TextUtils.isEmpty(titleName)){
            titleName = getResources().getString(R.string.app_name);
        }
        return titleName;
    }


    /**
     * Items under the 1-21-24 prefix, or any item while the trade type is 4, first switch to the
     * first logged-in margin account in list order (no switch if none qualifies) and open the
     * target with tradeType 4. This path returns early, so it records no statistics event.
     */
    @Override
    public void onListFragmentInteraction(TradeSysConfig.TradeSysConfigItem item) {
        if(mTradeType == 4 || item.getName().startsWith("1-21-24")){
            // 切换到第一个符合条件的账户后，以交易类型4打开页面
            List<AccountInfo> accountInfoList = AppConfigManager.getInstance().getTradeLoginConfig().getAccountList();

            if(accountInfoList != null){
                for (int i = 0; i < accountInfoList.size(); i++) {
                    AccountInfo accountInfo = accountInfoList.get(i);
                    if(accountInfo.isMarginAccount() && accountInfo.isLoggedIn()){
                        AppConfigManager.getInstance().getTradeLoginConfig().selectAccount(accountInfo);
                        break;
                    }
                }
            }
            Intent intent = new Intent();
            intent.putExtra("tradeType", 4);
            intent.putExtra("next_activity_id", item.getName());

            intent.putExtra("title_name", item.getCaption());
            TradeActivityRouter.openTradeActivity(this, item.getName(), intent);
            return;
        }

        // Other items open with the trade type from the launching intent, 1 when absent, plus the
        // item's caption and name and a fromActivity marker.
        int mTradeType = getIntent().getIntExtra("tradeType", 1);
        Intent mIntent = new Intent();
        putIntentValue(mIntent, item.getName());
        mIntent.putExtra("title_name", item.getCaption());
        mIntent.putExtra("next_activity_id", item.getName());
        mIntent.putExtra("tradeType", mTradeType);


        mIntent.putExtra("fromActivity", item.getName());
        TradeActivityRouter.openTradeActivity(this, item.getName(), mIntent);
        StatisticsHelper.trackFunctionOpen(this, item.getName());
    }

    /**
     * Adds a type extra of 1 or 2 for the two name prefixes below; other names get no type extra.
     */
    private void putIntentValue(Intent mIntent, String configType) {
        if (configType.startsWith("1-21-49")) {
            mIntent.putExtra("type", "1");
        } else if (configType.startsWith("1-21-50")) {
            mIntent.putExtra("type", "2");
        }
    }
}
