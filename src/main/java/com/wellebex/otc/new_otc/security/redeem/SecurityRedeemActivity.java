/*
 * Hosts the redeem screen: it inflates the layout, wires the view to its presenter and soft
 * keyboard, and on each resume chooses which product code to load. Replies still pending are
 * dropped on pause.
 */
package com.wellebex.otc.new_otc.security.redeem;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.otc.R;
import com.wellebex.otc.new_otc.OTCAbstractActivity;

/**
 * 证券赎回页面
 */
public class SecurityRedeemActivity extends OTCAbstractActivity {

    private SecurityRedeemView mRedeemView;
    private RedeemPresenter mRedeemPresenter;

    @Override
    protected void onSetContentView(Context context, ViewGroup parent) {
        View.inflate(context, R.layout.otc_secu_redeem_activity, getMainLayout());
    }

    @Override
    protected void onWellebexInitPage() {
        super.onWellebexInitPage();
        mRedeemView = (SecurityRedeemView) findViewById(R.id.security_redeem_view);
        mRedeemView.setSoftKeyBoard(mSoftKeyBoardForEditText);
        // The presenter registers itself with the view in its constructor, so the view must
        // already be found.
        mRedeemPresenter = new RedeemPresenter(mRedeemView);
    }

    @Override
    public CharSequence getCustomeTitle() {
        return "赎回";
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A code from JS, or else from the caller, hides the list and loads that code; each
        // requires prodStatus to be set. The fields are then nulled, so a later resume falls to
        // the last branch and reloads whatever code the input holds.
        if(prodStatus != null && codeFromJS != null) {
            mRedeemView.setListVisibility(View.GONE);
            mRedeemPresenter.init(codeFromJS);
            codeFromJS = null;
            prodStatus = null;
        }else if (prodStatus != null && code != null) {
            mRedeemView.setListVisibility(View.GONE);
            mRedeemPresenter.init(code);
            code = null;
            prodStatus = null;
        }else {
            mRedeemPresenter.init(mRedeemView.codeEdit.getCode());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mRedeemPresenter.cancelCallbacks();
    }
}
