/*
 * Binds five views of ProtocolEachBuyActivity from a source view by id, and clears them again in
 * unbind. Every lookup is required: Utils.findRequiredViewAsType fails when the id is absent or
 * the view has another type, naming the quoted field in the message.
 */
package com.wellebex.sharetransfer.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.wellebex.hs_sharetransfer.R;
import com.wellebex.sharetransfer.widget.ShareTransferAboutCodeInfoLayout;
import com.wellebex.sharetransfer.widget.ThreePriceInfoView;
import com.wellebex.sharetransfer.widget.TransferCodeAndNameEditWidget;

public class ProtocolEachBuyActivity_ViewBinding implements Unbinder {
  private ProtocolEachBuyActivity target;

  @UiThread
  public ProtocolEachBuyActivity_ViewBinding(ProtocolEachBuyActivity target, View source) {
    this.target = target;

    target.transferCodeAndNameEditWidget = Utils.findRequiredViewAsType(source, R.id.code_name_widget, "field 'transferCodeAndNameEditWidget'", TransferCodeAndNameEditWidget.class);
    target.threePriceInfoView = Utils.findRequiredViewAsType(source, R.id.three_price_info_view, "field 'threePriceInfoView'", ThreePriceInfoView.class);
    target.shareTransferAboutCodeInfoLayout = Utils.findRequiredViewAsType(source, R.id.about_code_info_layout, "field 'shareTransferAboutCodeInfoLayout'", ShareTransferAboutCodeInfoLayout.class);
    target.mStockAccountSP = Utils.findRequiredViewAsType(source, R.id.stockaccount_sp, "field 'mStockAccountSP'", Spinner.class);
    target.radio_ll = Utils.findRequiredViewAsType(source, R.id.radio_ll, "field 'radio_ll'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProtocolEachBuyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so a second unbind throws instead of clearing the fields twice.
    this.target = null;

    // After this the activity's view fields are null and must not be used.
    target.transferCodeAndNameEditWidget = null;
    target.threePriceInfoView = null;
    target.shareTransferAboutCodeInfoLayout = null;
    target.mStockAccountSP = null;
    target.radio_ll = null;
  }
}
