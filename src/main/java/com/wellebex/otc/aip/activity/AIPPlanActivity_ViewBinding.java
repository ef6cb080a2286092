/*
 * Generated ButterKnife binder for AIPPlanActivity. It looks up the add button and plan list in
 * the source view and routes button clicks to onViewClicked; unbind clears those references once.
 */
package com.wellebex.otc.aip.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.wellebex.otc.R;

public class AIPPlanActivity_ViewBinding implements Unbinder {
  private AIPPlanActivity target;

  private View clickView;

  @UiThread
  public AIPPlanActivity_ViewBinding(final AIPPlanActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the layout lacks the view; the text names the field and method for that error.
    view = Utils.findRequiredView(source, R.id.btn_add, "field 'btnAdd' and method 'onViewClicked'");
    target.btnAdd = Utils.castView(view, R.id.btn_add, "field 'btnAdd'", TextView.class);
    // Kept so unbind can remove the click listener.
    clickView = view;
    // The debouncing listener drops a click that arrives while an earlier one is still being
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mPlanLv = Utils.findRequiredViewAsType(source, R.id.lv_plan, "field 'mPlanLv'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AIPPlanActivity target = this.target;
    // A second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnAdd = null;
    target.mPlanLv = null;

    clickView.setOnClickListener(null);
    clickView = null;
  }
}
