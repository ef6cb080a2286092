/*
 * Routes a click on a trade entry by login state. The clicked view's tag carries a Bundle whose
 * "tradeType" int picks the account type. If user login is still required, it forwards to a login
 * page. Otherwise it selects a logged-in account of that type and tells the OnTradeClick callback
 * whether a trade login is still needed. With no callback set, nothing is reported.
 */
package com.wellebex.winner.trade.inter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.model.AccountInfo;
import com.wellebex.common.utils.PageNavigator;

import java.util.List;

public class TradeOnClickListener implements OnClickListener {

	private OnTradeClick onTradeClick;
	public void setOnTradeClick(OnTradeClick onTradeClick) {
		this.onTradeClick = onTradeClick;
	}
	public TradeOnClickListener(OnTradeClick onTradeClick) {
		this.onTradeClick = onTradeClick;
	}
	public TradeOnClickListener() {
	}
	public void handleBusiness(final Context context, Bundle extras) {

		int type = extras.getInt("tradeType");

		// The forwarded Intent carries the trade type and next_activity_id "1-21-1", and the page
		// opened depends on whether the user_active_mode param is 1.
		if(AppConfigManager.getInstance().getDataConfig().isUserLoginRequired()){

			Intent to = new Intent();
			to.putExtra("tradeType", type);
			to.putExtra("next_activity_id", "1-21-1");

			if(1 == AppConfigManager.getInstance().getParamConfig().getInt(
					"user_active_mode")) {
				PageNavigator.forward(context, "1-875", to);
			}else {
				PageNavigator.forward(context,
						"1-3", to);
			}

		}else {

			AccountInfo currentUser = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
			// With no account selected, or one of another type, the first logged-in account of the
			// matching type is selected and reported with needLogin false, and needLogin is true
			// if none matches. Example: tradeType 2 with accounts of types 1 and 2 selects the
			// type-2 account.
			if(currentUser==null||currentUser.getAccountInfo2().getTypeId()!=type){
				// 在已登录的用户中查找同交易类型的用户
				boolean findIt = false;
				List<AccountInfo> users = AppConfigManager.getInstance().getTradeLoginConfig().getAccountList();
				for (AccountInfo user : users) {
					if (user.getAccountInfo2().getTypeId() == type) {
						findIt = true;
						AppConfigManager.getInstance().getTradeLoginConfig().selectAccount(user);
						if (onTradeClick != null) {
							onTradeClick.onTradeClick(context, extras, false);
						}
						break;
					}
				}
				if (!findIt && onTradeClick != null) {
					onTradeClick.onTradeClick(context, extras, true);
				}
			}else{
				// The selected account already has the requested type, so it is kept and reported
				// with needLogin false.
				if (onTradeClick != null) {
					onTradeClick.onTradeClick(context, extras, false);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The view's tag must hold the Bundle, since handleBusiness reads tradeType from it.
		Bundle extras = (Bundle) v.getTag();
		handleBusiness(v.getContext() ,extras);

	}
	public interface OnTradeClick{
		/**
		 * @功能描述 点击交易时回调，needLogin表示是否需要先登录
		 */
		void onTradeClick(Context activity,Bundle extras, boolean needLogin);
	}

}
