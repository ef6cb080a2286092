/*
 * Hosts the securities purchase screen. It inflates the purchase layout and wires a
 * SecurityPurchaseView to a SecurityPurchasePresenter when the page initialises. On each resume it
 * picks which product code to load. Results from the questionnaire, pension and private-fund
 * protocol screens are forwarded to the presenter.
 */
package com.wellebex.otc.new_otc.security.purchase;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.otc.R;
import com.wellebex.otc.new_otc.OTCAbstractActivity;
import com.wellebex.otc.sx.PrivateFundProtocolActivity;

public class SecurityPurchaseActivity extends OTCAbstractActivity {

    private SecurityPurchaseView mPurchaseView;
    private SecurityPurchasePresenter mPurchasePresenter;

    @Override
    protected void onSetContentView(Context context, ViewGroup viewGroup) {
        View.inflate(context, R.layout.otc_secu_purchase_activity, getMainLayout());
    }

    @Override
    public CharSequence getCustomeTitle() {
        return "申购";
    }

    @Override
    protected void onWellebexInitPage() {
        super.onWellebexInitPage();
        mPurchaseView = (SecurityPurchaseView) findViewById(R.id.security_purchase_view);
        mPurchaseView.setSoftKeyBoard(mSoftKeyBoardForEditText);
        mPurchasePresenter = new SecurityPurchasePresenter(mPurchaseView);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A code passed from JS wins over a plain code, and both hide the product list. Either one
        // is used up by nulling it together with prodStatus, so the next resume falls back to the
        // code typed in the edit box.
        if (prodStatus != null && codeFromJS != null) {
            mPurchaseView.setListVisibility(View.GONE);
            mPurchasePresenter.init(codeFromJS);
            codeFromJS = null;
            prodStatus = null;
        } else if (prodStatus != null && code != null) {
            mPurchaseView.setListVisibility(View.GONE);
            mPurchasePresenter.init(code);
            code = null;
            prodStatus = null;
        } else {
            mPurchasePresenter.init(mPurchaseView.getCodeEdit().getCode());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels pending presenter callbacks while paused; onResume starts fresh through init.
        mPurchasePresenter.cancelPendingCallbacks();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100
                && resultCode == RESULT_OK) {
            // The default of 0 treats a missing extra as not passed; only 1 continues via
            // questionnaireForCb9Back.
            int questionnaireResult = data.getIntExtra("cb9_questionnaire_result", 0);
            if(1 == questionnaireResult){
                mPurchasePresenter.questionnaireForCb9Back();
            }
        } else  if(requestCode == 111
                && resultCode == RESULT_OK){
            // The helper exists only once the presenter has created it, so a result arriving
            // earlier is ignored.
            if (mPurchasePresenter.getEtcContractHelper() != null) {
                mPurchasePresenter.getEtcContractHelper().checkPensionFund();
            }
        }else if(requestCode == 1000
                && resultCode == PrivateFundProtocolActivity.PRIVATE_FUND_PROTOCOL_RESULT){
            // The protocol screen signals with its own result code rather than RESULT_OK.
            mPurchasePresenter.qualifiedInvestorBack();

        }

    }
}
