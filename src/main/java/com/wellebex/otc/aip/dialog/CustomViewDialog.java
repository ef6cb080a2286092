/*
 * Provides a Dialog subclass and a Builder that assembles it. build inflates dialog_custom_view
 * and gives its root either a transparent colour or the dialog_shape background. It then wires the
 * optional positive and negative buttons and moves a caller-supplied view into the content area. A
 * button stays visible only when its text is non-null and is set to GONE otherwise.
 */
package com.wellebex.otc.aip.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.otc.R;

public class CustomViewDialog extends Dialog {
	public CustomViewDialog(Context context) {
		super(context);
	}

	public CustomViewDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private String title, positiveText, negativeText;
		private DialogInterface.OnClickListener positiveListener, negativeListener;

		/**
		 * The one-argument constructor leaves this false, so the shaped background is used.
		 */
		private boolean transparent;
		private View customView;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder(Context context, boolean transparent) {
			this.context = context;
			this.transparent = transparent;
		}

		public Builder setCustomView(View customView) {
			this.customView = customView;
			return this;
		}

		public CustomViewDialog build() {
			// instantiate the dialog with the custom Theme
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final CustomViewDialog dialog = new CustomViewDialog(context,
					R.style.dialog_custom);

			// set the custom dialog components - text
			View layout = inflater.inflate(R.layout.dialog_custom_view, null);

			FrameLayout fl_root = ((FrameLayout) layout
					.findViewById(R.id.fl_root));
			// Transparent mode paints fl_root with the transparent colour instead of the
			// dialog_shape drawable, so only the custom view's own background shows.
			if (transparent) {
				fl_root.setBackgroundColor(context.getResources().getColor(
						R.color.transparent));
			} else {
				fl_root.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.dialog_shape));
			}
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			dialog.addContentView(layout, layoutParams);
			((TextView) layout.findViewById(R.id.title)).setText(title);

			// set the negative button
			if (negativeText != null) {
				((Button) layout.findViewById(R.id.negativeButton))
						.setText(negativeText);
				if (negativeListener != null) {
					layout.findViewById(R.id.negativeButton).setOnClickListener(
							new View.OnClickListener() {
								public void onClick(View v) {
									// The listener receives this dialog and the DialogInterface
									// BUTTON_NEGATIVE constant, so one listener can tell the
									// buttons apart; nothing here dismisses the dialog after the
									// click.
									negativeListener.onClick(dialog,
											BUTTON_NEGATIVE);
								}
							});
				}
			} else {
				// if no negative button just set the visibility to GONE
				layout.findViewById(R.id.negativeButton).setVisibility(View.GONE);
			}
			// set the positive button
			if (positiveText != null) {
				((Button) layout.findViewById(R.id.positiveButton))
						.setText(positiveText);
				if (positiveListener != null) {
					layout.findViewById(R.id.positiveButton).setOnClickListener(
							new View.OnClickListener() {
								public void onClick(View v) {
									// This mirrors the negative button, passing BUTTON_POSITIVE so
									// a shared listener can tell which button fired.
									positiveListener.onClick(dialog,
											BUTTON_POSITIVE);
								}
							});
				}
			} else {
				// if no positive button just set the visibility to GONE
				layout.findViewById(R.id.positiveButton).setVisibility(View.GONE);
			}
			// set the content message
			LinearLayout content_linearLayout = (LinearLayout) layout
					.findViewById(R.id.content);

			if (customView != null) {
				// 防止该View已经被加载到其它父容器
				ViewGroup viewparent = (ViewGroup) customView.getParent();
				// A View may have only one parent, and addView throws IllegalStateException
				// otherwise; removing every child of the old parent detaches customView, and any
				// siblings with it, before it is re-added.
				if (viewparent != null) {
					viewparent.removeAllViews();
				}
				// The custom view fills the content LinearLayout in both directions.
				content_linearLayout.addView(customView, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			}
			// The fully wired layout becomes the dialog's content only after every child has been
			// set up above.
			dialog.setContentView(layout);
			// Outside touches do not close the dialog by default; BaseViewDialog later sets both
			// cancel flags according to its own setting.
			dialog.setCanceledOnTouchOutside(false);
			return dialog;
		}
	}
}
