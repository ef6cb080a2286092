/*
 * Shows a lock dialog on top of an otherwise empty activity for the account session that was
 * selected when the activity was built. Every listener path ends by finishing the activity. A
 * confirmed unlock sends a request, clears the trade timeout flag and restarts the timeout timer.
 * If the launching intent carries an "id" extra, it then forwards to that page. Logging out clears
 * the cache and the selected account. finish is overridden so that every close runs without a
 * transition animation.
 */
package com.wellebex.winner.trade.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.common.cache.CacheManager;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.model.AccountInfo;
import com.wellebex.common.network.MacsRequests;
import com.wellebex.common.utils.PageNavigator;
import com.wellebex.winner.business.utils.TradeTimeoutManager;
import com.wellebex.winner.trade.R;
import com.wellebex.winner.trade.views.LockDialog;

public class LockActivity extends Activity {

	/**
	 * Captured when the activity is constructed, before onCreate, so the dialog gets the session
	 * that was current at launch.
	 */
	private AccountInfo curSession = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initDialog();
	}
	
	private void initDialog() {
		final LockDialog dialog = new LockDialog(this, R.style.lockdialogstyle, R.layout.lock_activity);
		dialog.setListener(new LockDialog.InputDialogListener() {
			@Override
			public void onOK(String key) {
				Handler lockHandler = new Handler();
				MacsRequests.sendBusiness(new DatasetBizPacket(104, 233), lockHandler);
				// The flag is cleared before the timer restarts, so the session counts as active
				// again.
				TradeTimeoutManager.timedOut = false;
				TradeTimeoutManager.getInstance().start();
				Intent intent = getIntent();
				if(intent != null){
					String taskkey = intent.getStringExtra("id");
					if(taskkey != null){
						// The original intent is passed along, so its extras reach the target
						// page.
						PageNavigator.forward(LockActivity.this, taskkey, intent);
					}
				}
				finish();
			}
		
			@Override
			public void onError() {
				LockActivity.this.finish();
			}
		
			@Override
			public void onLogOut() {
				CacheManager.getInstance().clear();
				AppConfigManager.getInstance().getTradeLoginConfig().removeSelectedAccount();
				LockActivity.this.finish();
			}

			@Override
			public void onBackPress() {
				dialog.dismiss();	
				LockActivity.this.finish();
			}
		});
		dialog.setCurSession(curSession);
		// Touching outside cannot dismiss the dialog; only the listener callbacks or the back key
		// end it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}
		
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, 0);
	}
}
