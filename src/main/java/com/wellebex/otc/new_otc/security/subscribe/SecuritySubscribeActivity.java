/*
 * Runs the subscription screen by inflating its layout, finding the subscribe view in it and
 * building a presenter around that view. Each resume calls the presenter's init with a product
 * code from a set order of sources. Each pause cancels the presenter's pending callbacks. Results
 * from screens this one started are sent back to the presenter by request code. onResume and
 * onActivityResult use both fields set in onWellebexInitPage, so that setup has to run before
 * them.
 */
package com.wellebex.otc.new_otc.security.subscribe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.otc.R;
import com.wellebex.otc.new_otc.OTCAbstractActivity;
import com.wellebex.otc.sx.PrivateFundProtocolActivity;

/**
 * @Des 证券认购Activity
 */
public class SecuritySubscribeActivity extends OTCAbstractActivity {
    private SecuritySubscribeView mSubscribeView;
    private SecuritySubscribePresenter mSubscribePresenter;

    @Override
    protected void onSetContentView(Context context, ViewGroup contentRoot) {
        // The layout goes into getMainLayout(), not into the contentRoot argument.
        View.inflate(context, R.layout.otc_secu_subscribe_activity, getMainLayout());
    }

    @Override
    public CharSequence getCustomeTitle() {
        return "认购";
    }

    @Override
    protected void onWellebexInitPage() {
        super.onWellebexInitPage();
        mSubscribeView = (SecuritySubscribeView) findViewById(R.id.security_subscribe_view);
        // This binds the soft keyboard to the view's amount and code editors before the presenter
        // is created.
        mSubscribeView.setSoftKeyBoard(mSoftKeyBoardForEditText);
        mSubscribePresenter = new SecuritySubscribePresenter(mSubscribeView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A code from codeFromJS wins over code, and both need prodStatus set. Clearing them
        // afterwards means a preset code is used once. For example, after the first resume with
        // codeFromJS set, the next resume takes the else branch and reuses whatever code the
        // editor holds.
        if (null != prodStatus && null != codeFromJS) {
            // The product is already chosen here, so the selection list is hidden.
            mSubscribeView.setListVisibility(View.GONE);
            mSubscribePresenter.init(codeFromJS);
            codeFromJS = null;
            prodStatus = null;
        } else if (null != prodStatus && null != code) {
            mSubscribeView.setListVisibility(View.GONE);
            mSubscribePresenter.init(code);
            code = null;
            prodStatus = null;
        } else {
            // Without a preset, init gets the editor's current code, which may be empty.
            mSubscribePresenter.init(mSubscribeView.getCodeEdit().getCode());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This stops presenter callbacks from reaching the view while the screen is not in the
        // foreground.
        mSubscribePresenter.cancelPendingCallbacks();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 100
                && resultCode == Activity.RESULT_OK) {
            // cb9 问卷返回
            if (1 == data.getIntExtra("cb9_questionnaire_result", 0)) {
                // Only an extra value of 1 counts as a passed questionnaire; a missing extra reads
                // as 0 and is ignored.
                mSubscribePresenter.questionnaireForCb9Back();
            }
        } else if (requestCode == 111
                && resultCode == Activity.RESULT_OK) {
            // The helper may be null, so it is checked before the pension-fund check.
            if (mSubscribePresenter.getEtcContractHelper() != null) {
                mSubscribePresenter.getEtcContractHelper().checkPensionFund();
            }
        } else if (requestCode == 1000
                && resultCode == PrivateFundProtocolActivity.PRIVATE_FUND_PROTOCOL_RESULT) {
            // This branch checks a custom result code from the protocol screen instead of
            // RESULT_OK.
            mSubscribePresenter.qualifiedInvestorBack();
        }
    }
}
