/*
 * Wraps a layout, inflated from a resource id, in a modal view dialog. The constructor inflates
 * the layout and finds its LinearLayout with id ll_custom_view. prepare passes that LinearLayout
 * to DialogUtils, which builds and shows the dialog, and dismiss closes it. setTransparent must be
 * called before prepare, because the transparent flag is read only while the dialog is built.
 */
package com.wellebex.otc.aip.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.LinearLayout;

import com.wellebex.otc.R;

public class BaseViewDialog {
	private Context context;
	private boolean cancelable = false;
	private boolean transparent = false;
	protected CustomViewDialog customDialog;
	protected View rootView;
	protected LinearLayout contentLayout;
	protected Resources resources;

	@SuppressLint("InflateParams")
	public BaseViewDialog(Context context, int id) {
		this.context = context;
		resources = context.getResources();
		// The context must be an Activity, since it is cast to one to get the layout inflater.
		rootView = ((Activity) context).getLayoutInflater().inflate(id, null);
		contentLayout = (LinearLayout) rootView.findViewById(R.id.ll_custom_view);
	}

	public void prepare() {
		buildDialog();
	}

	private void buildDialog() {
		if (transparent) {
			customDialog = DialogUtils.showTransparentView(context, contentLayout, transparent);
		} else {
			customDialog = DialogUtils.showView(context, contentLayout);
		}
		// Back presses and outside touches both follow the single cancelable flag, which overrides
		// the builder's default of not closing on an outside touch.
		if (!cancelable) {
			customDialog.setCanceledOnTouchOutside(false);
			customDialog.setCancelable(false);
		} else {
			customDialog.setCanceledOnTouchOutside(true);
			customDialog.setCancelable(true);
		}
	}

	public void dismiss() {
		dismissDialog();
	}

	private void dismissDialog() {
		if (customDialog != null) {
			customDialog.dismiss();
			// Clearing the reference makes further dismiss calls do nothing until prepare builds a
			// new dialog.
			customDialog = null;
		}
	}

	public void setTransparent(boolean transparent) {
		this.transparent = transparent;

	}
}
