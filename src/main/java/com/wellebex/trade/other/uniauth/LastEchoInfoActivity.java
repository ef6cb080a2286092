/*
 * Shows the selected trade account's security details. The page inflates a layout, looks up five
 * text views and fills each one from the matching getter on the account held by the trade login
 * config.
 */
package com.wellebex.trade.other.uniauth;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.model.AccountInfo;
import com.wellebex.trade.other.R;
import com.wellebex.winner.trade.base.AbstractTradeActivity;

public class LastEchoInfoActivity extends AbstractTradeActivity {
	private TextView reservedTextView;
	private TextView lastLoginTimeTextView;
	private TextView networkAddrTextView;
	private TextView macAddrTextView;
	private TextView addrTextView;
	@Override
	protected void onSetContentView(final Context context,
			final ViewGroup main_layout) {
		// Inflates into getMainLayout() rather than into the main_layout parameter.
		View.inflate(context, R.layout.safety_info, getMainLayout());
	}
	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();
		reservedTextView = (TextView) findViewById(R.id.reserved_info);
		lastLoginTimeTextView = (TextView) findViewById(R.id.last_login_time);
		networkAddrTextView = (TextView) findViewById(R.id.network_addr);
		macAddrTextView = (TextView) findViewById(R.id.mac_addr);
		addrTextView = (TextView) findViewById(R.id.addr);
		// Values are read once, when the page initializes; nothing here refreshes them afterwards.
		AccountInfo session = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
		String reserverInfoStr = session.getReservedInfo();
		String networkAddStr = session.getNetworkAddr();
		String macStr = session.getMacAddr();
		String addrStr = session.getAddr();
		String lastLoginTimeStr = session.getLastLoginTime();
		// Each value goes straight into its view with no formatting or fallback text, so a null or
		// empty value leaves that field blank.
		reservedTextView.setText(reserverInfoStr);
		lastLoginTimeTextView.setText(lastLoginTimeStr);
		networkAddrTextView.setText(networkAddStr);
		macAddrTextView.setText(macStr);
		addrTextView.setText(addrStr);
	}
}
