/*
 * Subscription screen that takes the BankSubscribeView from its layout and hands it to a
 * BankSubscribePresenter. It drives the presenter's lifecycle: init with a product code on each
 * resume, and release on each pause.
 */
package com.wellebex.otc.new_otc.bank.subscribe;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.otc.R;
import com.wellebex.otc.new_otc.OTCAbstractActivity;

public class BankSubscribeActivity extends OTCAbstractActivity {

	private BankSubscribeView mSubscribeView;
	private BankSubscribePresenter mSubscribePresenter;

	@Override
	protected void onSetContentView(Context ctx, ViewGroup mAdapterContainer) {
		View.inflate(ctx, R.layout.otc_bank_subscribe_activity, getMainLayout());
	}

	@Override
	public CharSequence getCustomeTitle() {
		return "产品认购";
	}

	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();
		mSubscribeView = (BankSubscribeView) findViewById(R.id.bank_subscribe_view);
		// The keyboard is created in the superclass init, so it already exists when it is bound
		// here.
		mSubscribeView.setSoftKeyBoard(mSoftKeyBoardForEditText);
		mSubscribePresenter = new BankSubscribePresenter(mSubscribeView);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The code from the launching extra is used only on the first resume and is then dropped.
		// Later resumes re-initialise with whatever the code editor currently holds.
		if (codeFromJS != null) {
			mSubscribePresenter.init(codeFromJS);
			codeFromJS = null;
		} else {
			mSubscribePresenter.init(mSubscribeView.codeEdit.getCode());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		mSubscribePresenter.release();
	}

}
