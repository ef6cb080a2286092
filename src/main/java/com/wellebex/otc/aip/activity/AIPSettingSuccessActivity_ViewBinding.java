/*
 * Generated ButterKnife binding for AIPSettingSuccessActivity. It looks up the activity's four
 * TextViews by id and assigns them to its fields. It routes clicks on the OK button and the plan
 * link to onViewClicked. unbind releases those references and listeners once.
 */
package com.wellebex.otc.aip.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.wellebex.otc.R;

public class AIPSettingSuccessActivity_ViewBinding implements Unbinder {
    private AIPSettingSuccessActivity target;

    /**
     * Kept only so that unbind can detach the click listeners it set.
     */
    private View btnOkView;
    private View tvSaipplanView;

    @UiThread
    public AIPSettingSuccessActivity_ViewBinding(final AIPSettingSuccessActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with the given description if the id is absent from the inflated
        // layout.
        view = Utils.findRequiredView(source, R.id.btn_ok, "field 'btnOk' and method 'onViewClicked'");
        target.btnOk = Utils.castView(view, R.id.btn_ok, "field 'btnOk'", TextView.class);
        btnOkView = view;
        // The debouncing listener ignores a further click that arrives before the previous one's
        // dispatch has finished, so double taps do not call finish or the router twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvAipinfo = Utils.findRequiredViewAsType(source, R.id.tv_aipinfo, "field 'tvAipinfo'", TextView.class);
        target.tvCostdate = Utils.findRequiredViewAsType(source, R.id.tv_costdate, "field 'tvCostdate'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_saipplan, "field 'tvSaipplan' and method 'onViewClicked'");
        target.tvSaipplan = Utils.castView(view, R.id.tv_saipplan, "field 'tvSaipplan'", TextView.class);
        tvSaipplanView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AIPSettingSuccessActivity target = this.target;
        // A second unbind call throws, because target is cleared on the first call.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is nulled before the fields are cleared, so a failure later in this method still
        // leaves the binding marked as cleared.
        this.target = null;

        target.btnOk = null;
        target.tvAipinfo = null;
        target.tvCostdate = null;
        target.tvSaipplan = null;

        btnOkView.setOnClickListener(null);
        btnOkView = null;
        tvSaipplanView.setOnClickListener(null);
        tvSaipplanView = null;
    }
}
