/*
 * Wires HitDialog's annotated fields and its shared onClick handler to the views found under the
 * given source view, and undoes both on unbind. The three button views are kept in their own
 * fields. This lets unbind remove their click listeners after the target's fields have been
 * cleared.
 */
package com.wellebex.winner.business.center.dialog.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.wellebex.winner.business.R;

public class HitDialog_ViewBinding implements Unbinder {
  private HitDialog target;

  private View viewBtnCheckMore;

  private View viewBtnNewStockHit;

  private View viewBtnClose;

  @UiThread
  public HitDialog_ViewBinding(final HitDialog target, View source) {
    this.target = target;

    View view;
    // Required lookups throw if an id is absent or a view has the wrong type, so the layout must
    // contain all five ids.
    target.mTvNumNewStockPurchase = Utils.findRequiredViewAsType(source, R.id.tv_num_new_stock_purchase, "field 'mTvNumNewStockPurchase'", TextView.class);
    target.mLvNewStock = Utils.findRequiredViewAsType(source, R.id.lv_new_stock, "field 'mLvNewStock'", ListView.class);
    view = Utils.findRequiredView(source, R.id.btn_check_more, "field 'mBtnCheckMore' and method 'onClick'");
    target.mBtnCheckMore = Utils.castView(view, R.id.btn_check_more, "field 'mBtnCheckMore'", Button.class);
    viewBtnCheckMore = view;
    // The debouncing listener drops further clicks until the main thread has handled the first
    // one, so a quick double tap runs onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // All three buttons call the same onClick, which tells them apart by view id.
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_new_stock_hit, "field 'mBtnNewStockHit' and method 'onClick'");
    target.mBtnNewStockHit = Utils.castView(view, R.id.btn_new_stock_hit, "field 'mBtnNewStockHit'", Button.class);
    viewBtnNewStockHit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_close, "field 'mBtnClose' and method 'onClick'");
    target.mBtnClose = Utils.castView(view, R.id.btn_close, "field 'mBtnClose'", ImageButton.class);
    viewBtnClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HitDialog target = this.target;
    // Calling unbind twice throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvNumNewStockPurchase = null;
    target.mLvNewStock = null;
    target.mBtnCheckMore = null;
    target.mBtnNewStockHit = null;
    target.mBtnClose = null;

    // Removing the listeners stops clicks from reaching the target after its fields are cleared.
    viewBtnCheckMore.setOnClickListener(null);
    viewBtnCheckMore = null;
    viewBtnNewStockHit.setOnClickListener(null);
    viewBtnNewStockHit = null;
    viewBtnClose.setOnClickListener(null);
    viewBtnClose = null;
  }
}
