/*
 * Shows the company finance page for one stock. It reads a Stock from the "stock_key" intent
 * extra, wraps its code and code type in an F10CodeInfo, and hands that to an F10StockFinanceView
 * added to the page content.
 */
package com.wellebex.winner.f10.activity;

import android.content.Context;
import android.view.ViewGroup;

import com.wellebex.common.model.Stock;
import com.wellebex.winner.business.base.AbstractBaseActivity;
import com.wellebex.winner.f10.F10StockFinanceView;
import com.wellebex.winner.f10.R;
import com.wellebex.winner.f10.data.F10CodeInfo;
import com.wellebex.winner.skin_module.SkinManager;

public class F10StockFinanceActivity extends AbstractBaseActivity {
	private Stock mStock;

	@Override
	protected void onWellebexInitPage() {
	}

	@Override
	protected void createTitleView() {
		super.createTitleView();
		// The tag tells the skin manager which background to use, and the skin is applied at once
		// so the header matches the current skin.
		mHeaderView.setTag(R.id.skin_tag_id, "skin:bg_F24957_1F212D:background");
		SkinManager.getInstance().applySkinToView(mHeaderView);
	}

	@Override
	protected void onSetContentView(Context context, ViewGroup mainContent) {
		// The extra must be present, because a null Stock makes mStock.getCode() throw.
		mStock = (Stock) getIntent().getSerializableExtra(
				"stock_key");
		F10CodeInfo code = new F10CodeInfo(mStock.getCode(),
				mStock.getCodeType());
		F10StockFinanceView stockF10View = new F10StockFinanceView(this);
		mLayout.getContent().addView(stockF10View);
		stockF10View.setStock(code);

	}

	@Override
	protected CharSequence getCustomeTitle() {
		return "公司财务";
	}

}
