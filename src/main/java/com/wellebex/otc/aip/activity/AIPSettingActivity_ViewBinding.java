/*
 * Sets AIPSettingActivity's bound view fields from views found under the given source view, and
 * routes the buy button's clicks to onViewClicked. unbind reverses this by clearing every field
 * and the click listener; it may run only once per binding.
 */
package com.wellebex.otc.aip.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.wellebex.otc.R;

public class AIPSettingActivity_ViewBinding implements Unbinder{
    private AIPSettingActivity target;
    private View viewBtnAip;

    @UiThread
    public AIPSettingActivity_ViewBinding(AIPSettingActivity target, View source) {
        this.target = target;

        View view;
        // The description string is used in the error raised when a required view is missing from
        // the layout.
        view = Utils.findRequiredView(source, R.id.btn_aip, "field 'btnAip' and method 'onViewClicked'");
        target.btnAip = Utils.castView(view, R.id.btn_aip, "field 'btnAip'", TextView.class);
        viewBtnAip = view;
        // Clicks go through ButterKnife's debouncing listener, which filters clicks arriving in
        // quick succession before forwarding to the activity.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    // Each lookup also checks the view's type against the class given and fails if it does not
    // match.
    target.tvProcode = Utils.findRequiredViewAsType(source, R.id.tv_procode, "field 'tvProcode'", TextView.class);
    target.tvProname = Utils.findRequiredViewAsType(source, R.id.tv_proname, "field 'tvProname'", TextView.class);
    target.etPermoney = Utils.findRequiredViewAsType(source, R.id.et_permoney, "field 'etPermoney'", EditText.class);
    target.spinnerPeriod1 = Utils.findRequiredViewAsType(source, R.id.spinner_period_1, "field 'spinnerPeriod1'", Spinner.class);
    target.spinnerPeriod2 = Utils.findRequiredViewAsType(source, R.id.spinner_period_2, "field 'spinnerPeriod2'", Spinner.class);
    target.spinnerDeadline1 = Utils.findRequiredViewAsType(source, R.id.spinner_deadline_1, "field 'spinnerDeadline1'", Spinner.class);
    target.spinnerDeadline2 = Utils.findRequiredViewAsType(source, R.id.spinner_deadline_2, "field 'spinnerDeadline2'", Spinner.class);
    target.tvNcostdate = Utils.findRequiredViewAsType(source, R.id.tv_ncostdate, "field 'tvNcostdate'", TextView.class);
    target.mRulesTv = Utils.findRequiredViewAsType(source, R.id.tv_rules, "field 'mRulesTv'", TextView.class);
    target.mRulesDetailTv = Utils.findRequiredViewAsType(source, R.id.tv_rules_detail, "field 'mRulesDetailTv'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    AIPSettingActivity target = this.target;
    // A second call throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnAip = null;
    target.tvProcode = null;
    target.tvProname = null;
    target.etPermoney = null;
    target.spinnerPeriod1 = null;
    target.spinnerPeriod2 = null;
    target.spinnerDeadline1 = null;
    target.spinnerDeadline2 = null;
    target.tvNcostdate = null;
    target.mRulesTv = null;
    target.mRulesDetailTv = null;

    // The listener is removed so the button no longer keeps a path to the activity.
    viewBtnAip.setOnClickListener(null);
    viewBtnAip = null;
  }
}
