package com.wellebex.winner.trade.biz.cdr.help;

import android.content.Context;

import com.wellebex.common.utils.PageNavigator;
import com.wellebex.winner.trade.biz.cdr.activity.CdrRiskAgreementActivity;
import com.wellebex.winner.trade.biz.cdr.cdrinterface.CdrSignInterface;

/**
 * The CDR risk-agreement step of an order screen: once the agreement screen reports the
 * agreement signed, the order goes on; when it asks for the authorisation again, the agreement
 * screen opens again.
 */
public class CdrRiskPrincipleProcess implements CdrSignInterface {

    /** Told to send the order. */
    public interface CdrContinueEntruest {
        void cdrGoEntruest();
    }

    private final Context mContext;
    private final CdrContinueEntruest mContinue;

    public CdrRiskPrincipleProcess(Context context, CdrContinueEntruest continueEntruest) {
        mContext = context;
        mContinue = continueEntruest;
    }

    @Override
    public void entruest() {
        if (mContinue != null) {
            mContinue.cdrGoEntruest();
        }
    }

    @Override
    public void forRecle(String authRequired, Context context) {
        if ("true".equals(authRequired)) {
            CdrRiskAgreementActivity.cdrRiskPrincipleProcess = this;
            PageNavigator.forward(context != null ? context : mContext, "1-21-4-47");
        }
    }
}
