/*
 * Binds the three row views of a HitDialog list item onto a ViewHolder, and clears them again on
 * unbind.
 */
package com.wellebex.winner.business.center.dialog.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.wellebex.winner.business.R;

public class HitDialog$ViewHolder_ViewBinding implements Unbinder {
  private HitDialog.ViewHolder target;

  @UiThread
  public HitDialog$ViewHolder_ViewBinding(HitDialog.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type. The quoted text names
    // the field in that error.
    target.stockNameTv = Utils.findRequiredViewAsType(source, R.id.stock_name_tv, "field 'stockNameTv'", TextView.class);
    target.stockCodeTv = Utils.findRequiredViewAsType(source, R.id.stock_code_tv, "field 'stockCodeTv'", TextView.class);
    target.bondIcon = Utils.findRequiredViewAsType(source, R.id.convertible_bond_icon, "field 'bondIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HitDialog.ViewHolder target = this.target;
    // A second unbind throws instead of passing silently, because the first call sets target to
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.stockNameTv = null;
    target.stockCodeTv = null;
    target.bondIcon = null;
  }
}
