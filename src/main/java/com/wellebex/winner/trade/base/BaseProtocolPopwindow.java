/*
 * Shows a protocol text for the selected trading account and keeps its sign button waiting until a
 * countdown finishes. initView binds the views and listens for clicks, and initData then fills
 * those views from intent extras and config, so it relies on initView having run first. The
 * protocol body is looked up in the param config by the key passed in the intent and rendered as
 * HTML. The countdown length also comes from the param config, with a 10-second default. When the
 * countdown ends, the button is enabled and recolored; the click handler itself does nothing here.
 */
package com.wellebex.winner.trade.base;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.model.AccountInfo;
import com.wellebex.winner.business.base.AbstractBaseActivity;
import com.wellebex.winner.trade.R;
import com.wellebex.winner.trade.biz.adequacy.special.AbstractStaProcessPopwindow;
import com.wellebex.winner.trade.utils.TradeColors;
import com.wellebex.winner.trade.utils.lock.ProtectViewCountTimer;

/**
 * 带倒计时的协议
 */
public class BaseProtocolPopwindow extends AbstractStaProcessPopwindow implements View.OnClickListener {

	private String paramConfig;// 配置名
	private String titleStr;

	private TextView accountName;
	private TextView stcokAccount;
	private TextView title;
	private TextView content;
	private Button sign;
	private String stockAccountStr;
	private String time;

	public BaseProtocolPopwindow(AbstractBaseActivity context, Intent intent) {
		super(context, intent);
	}

	@Override
	protected void initView() {
		super.initView();
		this.accountName = (TextView) findViewById(R.id.account_name);
		this.stcokAccount = (TextView) findViewById(R.id.stock_account);
		this.title = (TextView) findViewById(R.id.title);
		this.content = (TextView) findViewById(R.id.content);
		this.sign = (Button) findViewById(R.id.sign_btn);
		this.sign.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		super.initData();
		this.paramConfig = getIntent().getStringExtra("protocol_config");
		this.titleStr = getIntent().getStringExtra("title_name");
		this.stockAccountStr = getIntent().getStringExtra("stcok_account");
		this.stcokAccount.setText(stockAccountStr);
		this.title.setText(titleStr);
		// The "protocol_config" extra is not the text itself but a key into the param config,
		// whose value is parsed as HTML.
		this.content.setText(Html.fromHtml(AppConfigManager.getInstance().getParamConfig().getString(paramConfig)));
		AccountInfo session = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
		// A selected account must exist at this point; a null session would throw a
		// NullPointerException here.
		accountName.setText(session.getClientName());
		startCountTimer();
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * 设置倒计时
	 * 
	 */
	private void startCountTimer() {
		// The value is read as pipe-separated fields, and the second field is "name=seconds". For
		// example "x|t=15" splits into "x" and "t=15", and the part after '=' gives 15 seconds.
		String paramValue = AppConfigManager.getInstance().getParamConfig().getString("eligbility_protocol_company_and_freezetime");
		int delayTime = 10;//倒计时秒数，默认10秒
		// An empty value, a single field, a missing '=' or a non-numeric number all leave
		// delayTime at 10, because the exception is swallowed before the assignment happens.
		if (!TextUtils.isEmpty(paramValue)) {
			try {
				String[] paramValueArray = paramValue.split("\\|");
				if (paramValueArray.length > 1) {
					String[] timeArray = paramValueArray[1].split("=");
					delayTime = Integer.valueOf(timeArray[1]);
				}
			} catch (Exception e) {
			}
		}
		// The total is delayTime converted to milliseconds, with a one-second tick; the trailing
		// text is a format with a %s placeholder for the button label.
		new ProtectViewCountTimer(sign, true, (delayTime * 1000), 1000L, new ProtectViewCountTimer.CountTimerFinishCallback() {

			@Override
			public void onSuccess() {
				sign.setEnabled(true);
				sign.setBackgroundColor(TradeColors.getColor(R.color._f24957));
			}
		}, "我已阅读并确认（%sS）").start();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.base_protocol_activity;
	}

	@Override
	protected CharSequence getCustomeTitle() {
		return getIntent().getStringExtra("page_title");
	}
}
