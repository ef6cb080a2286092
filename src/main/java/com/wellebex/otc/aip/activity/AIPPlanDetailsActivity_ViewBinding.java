/*
 * Connects the annotated fields of AIPPlanDetailsActivity to views in an inflated layout, and
 * routes clicks on the terminate, pause and modify buttons to its onViewClicked. The constructor
 * does all lookups and casts at once, and it fails fast with a message naming the field if a view
 * is missing or has the wrong type. unbind reverses this: it nulls every field and detaches the
 * three click listeners. It may be called only once per binding.
 */
package com.wellebex.otc.aip.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.wellebex.otc.R;
import com.wellebex.winner.business.thirdwidget.autofittext.AutofitTextView;

public class AIPPlanDetailsActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind; nulling it there is how a second unbind call is detected.
     */
    private AIPPlanDetailsActivity target;

    /**
     * The clickable views are kept so unbind can remove their listeners after the target's fields
     * have been cleared.
     */
    private View viewTernimate;
    private View viewPause;
    private View viewModify;

    @UiThread
    public AIPPlanDetailsActivity_ViewBinding(AIPPlanDetailsActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent from source; the description string names
        // both the field and the method, so the error tells what depended on the view.
        view = Utils.findRequiredView(source, R.id.btn_ternimate, "field 'mTernimateBtn' and method 'onViewClicked'");
        // castView checks that the found view is a TextView and throws with the field name if it
        // is not.
        target.mTernimateBtn = Utils.castView(view, R.id.btn_ternimate, "field 'mTernimateBtn'", TextView.class);
        viewTernimate = view;
        // DebouncingOnClickListener ignores a second click until the main thread has moved past
        // the first, so a double tap does not fire onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_pause, "field 'mPauseBtn' and method 'onViewClicked'");
        target.mPauseBtn = Utils.castView(view, R.id.btn_pause, "field 'mPauseBtn'", TextView.class);
        viewPause = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_modify, "field 'mModifyBtn' and method 'onViewClicked'");
        target.mModifyBtn = Utils.castView(view, R.id.btn_modify, "field 'mModifyBtn'", TextView.class);
        viewModify = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The remaining views have no click handling, so lookup and cast happen in a single call.
        target.llBottom1 = Utils.findRequiredViewAsType(source, R.id.ll_bottom_1, "field 'llBottom1'", LinearLayout.class);
        target.mTerminateDateTv = Utils.findRequiredViewAsType(source, R.id.tv_terminatedate, "field 'mTerminateDateTv'", TextView.class);
        target.llBottom2 = Utils.findRequiredViewAsType(source, R.id.ll_bottom_2, "field 'llBottom2'", LinearLayout.class);
        target.mPronameTv = Utils.findRequiredViewAsType(source, R.id.tv_proname, "field 'mPronameTv'", AutofitTextView.class);
        target.mProcodeTv = Utils.findRequiredViewAsType(source, R.id.tv_procode, "field 'mProcodeTv'", TextView.class);
        target.mStateTv = Utils.findRequiredViewAsType(source, R.id.tv_state, "field 'mStateTv'", TextView.class);
        target.mTotalPutTv = Utils.findRequiredViewAsType(source, R.id.tv_total_put, "field 'mTotalPutTv'", TextView.class);
        target.mTotalGetTv = Utils.findRequiredViewAsType(source, R.id.tv_total_get, "field 'mTotalGetTv'", TextView.class);
        target.mPeriodTv = Utils.findRequiredViewAsType(source, R.id.tv_period, "field 'mPeriodTv'", TextView.class);
        target.mDeadlineTv = Utils.findRequiredViewAsType(source, R.id.tv_deadline, "field 'mDeadlineTv'", TextView.class);
        target.mPermoneyTv = Utils.findRequiredViewAsType(source, R.id.tv_permoney, "field 'mPermoneyTv'", TextView.class);
        target.mTotaltimesTv = Utils.findRequiredViewAsType(source, R.id.tv_totaltimes, "field 'mTotaltimesTv'", TextView.class);
        target.mTotalcountTv = Utils.findRequiredViewAsType(source, R.id.tv_totalcount, "field 'mTotalcountTv'", TextView.class);
        target.mNextCdTv = Utils.findRequiredViewAsType(source, R.id.tv_nextcd, "field 'mNextCdTv'", TextView.class);
        target.mDetailsLv = Utils.findRequiredViewAsType(source, R.id.lv_details, "field 'mDetailsLv'", ListView.class);
        target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'mScrollView'", ScrollView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AIPPlanDetailsActivity target = this.target;
        // A second unbind finds target already null and throws instead of silently doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields are touched, so even a failure below still makes later unbind
        // calls throw.
        this.target = null;

        target.mTernimateBtn = null;
        target.mPauseBtn = null;
        target.mModifyBtn = null;
        target.llBottom1 = null;
        target.mTerminateDateTv = null;
        target.llBottom2 = null;
        target.mPronameTv = null;
        target.mProcodeTv = null;
        target.mStateTv = null;
        target.mTotalPutTv = null;
        target.mTotalGetTv = null;
        target.mPeriodTv = null;
        target.mDeadlineTv = null;
        target.mPermoneyTv = null;
        target.mTotaltimesTv = null;
        target.mTotalcountTv = null;
        target.mNextCdTv = null;
        target.mDetailsLv = null;
        target.mScrollView = null;

        // Removing the listeners drops the anonymous classes that reference target, so the views
        // no longer keep the activity reachable.
        viewTernimate.setOnClickListener(null);
        viewTernimate = null;
        viewPause.setOnClickListener(null);
        viewPause = null;
        viewModify.setOnClickListener(null);
        viewModify = null;
    }
}
