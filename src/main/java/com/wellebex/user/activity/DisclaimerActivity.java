/*
 * Shows a disclaimer page: the layout goes into the base content area, the title comes from string
 * resources, and on page init the disclaimer param from the shared config is rendered as HTML into
 * a text view.
 */
package com.wellebex.user.activity;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.hs_person.R;
import com.wellebex.winner.business.base.AbstractBaseActivity;

/**
 * 免责声明
 * 
 */
public class DisclaimerActivity extends AbstractBaseActivity {
	/**
	 * 初始化数据
	 */
	@Override
	protected void onWellebexInitPage() {
		TextView textview = (TextView) findViewById(R.id.TV_disclaimer);
		
		// The disclaimer is stored as HTML markup in the param config and rendered with
		// Html.fromHtml.
		String disclaimer = AppConfigManager.getInstance().getParamConfig().getString("disclaimer");
		textview.setText(Html.fromHtml(disclaimer));
	}

	@Override
	protected void createTitleView() {
		super.createTitleView();
	}

	@Override
	protected void onSetContentView(Context context, ViewGroup parent) {
		View.inflate(context, R.layout.disclaimer_layout, mLayout.getContent());

	}

	@Override
	protected CharSequence getCustomeTitle() {
		return getString(R.string.disclaimer);
	}

}
