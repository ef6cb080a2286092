/*
 * Connects XinIPOBondDetailActivity's annotated view fields to the inflated layout and releases
 * them again, as its ButterKnife binder. The constructor looks up each field's view id under the
 * given root view and assigns it with a type cast. unbind nulls the same fields so the activity no
 * longer holds the views. When a bound field is added to or removed from the activity, its lookup
 * here and its clearing in unbind must change with it.
 */
package com.wellebex.trade.general.ipo.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.wellebex.trade.general.R;
import com.wellebex.trade.general.ipo.views.PurchaseAmountNumber;

public class XinIPOBondDetailActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; unbind sets this to null, which marks the bindings as cleared.
   */
  private XinIPOBondDetailActivity target;

  @UiThread
  public XinIPOBondDetailActivity_ViewBinding(XinIPOBondDetailActivity target, View source) {
    this.target = target;

    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_code = Utils.findRequiredViewAsType(source, R.id.tv_code, "field 'tv_code'", TextView.class);
    target.tv_applyname = Utils.findRequiredViewAsType(source, R.id.tv_applyname, "field 'tv_applyname'", TextView.class);
    target.tv_applycode = Utils.findRequiredViewAsType(source, R.id.tv_applycode, "field 'tv_applycode'", TextView.class);
    target.tv_applymin = Utils.findRequiredViewAsType(source, R.id.tv_applymin, "field 'tv_applymin'", TextView.class);
    target.tv_applymax = Utils.findRequiredViewAsType(source, R.id.tv_applymax, "field 'tv_applymax'", TextView.class);
    target.tv_totallssued = Utils.findRequiredViewAsType(source, R.id.tv_totallssued, "field 'tv_totallssued'", TextView.class);
    target.tv_successrate = Utils.findRequiredViewAsType(source, R.id.tv_successrate, "field 'tv_successrate'", TextView.class);
    target.tv_applydate = Utils.findRequiredViewAsType(source, R.id.tv_applydate, "field 'tv_applydate'", TextView.class);
    target.tv_listdate = Utils.findRequiredViewAsType(source, R.id.tv_listdate, "field 'tv_listdate'", TextView.class);
    target.tv_lockdate = Utils.findRequiredViewAsType(source, R.id.tv_lockdate, "field 'tv_lockdate'", TextView.class);
    target.tv_markettype = Utils.findRequiredViewAsType(source, R.id.tv_markettype, "field 'tv_markettype'", TextView.class);
    target.tv_begindate = Utils.findRequiredViewAsType(source, R.id.tv_begindate, "field 'tv_begindate'", TextView.class);
    target.tv_enddate = Utils.findRequiredViewAsType(source, R.id.tv_enddate, "field 'tv_enddate'", TextView.class);
    target.tv_issueprice = Utils.findRequiredViewAsType(source, R.id.tv_issueprice, "field 'tv_issueprice'", TextView.class);
    target.tv_desc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tv_desc'", TextView.class);
    target.ll_bond_bottom = Utils.findRequiredViewAsType(source, R.id.ll_bond_bottom, "field 'll_bond_bottom'", 
        LinearLayout.class);
    target.purchase_amoount = Utils.findRequiredViewAsType(source, R.id.purchase_amoount, "field 'purchase_amoount'", 
        PurchaseAmountNumber.class);
    target.btn_purchase = Utils.findRequiredViewAsType(source, R.id.btn_purchase, "field 'btn_purchase'", 
        Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    XinIPOBondDetailActivity target = this.target;
    // A second call throws here, since the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The local copy keeps the activity reachable while its fields are nulled below.
    this.target = null;

    target.tv_name = null;
    target.tv_code = null;
    target.tv_applyname = null;
    target.tv_applycode = null;
    target.tv_applymin = null;
    target.tv_applymax = null;
    target.tv_totallssued = null;
    target.tv_successrate = null;
    target.tv_applydate = null;
    target.tv_listdate = null;
    target.tv_lockdate = null;
    target.tv_markettype = null;
    target.tv_begindate = null;
    target.tv_enddate = null;
    target.tv_issueprice = null;
    target.tv_desc = null;
    target.ll_bond_bottom = null;
    target.purchase_amoount = null;
    target.btn_purchase = null;
  }
}
