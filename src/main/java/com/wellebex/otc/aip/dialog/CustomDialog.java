/*
 * Builds a message dialog from a fixed layout. Builder collects the title, message, icon and two
 * button texts with their listeners. create inflates the layout, hides each part left unset, wires
 * both buttons through bindButton and returns the dialog without showing it. A button with a
 * listener hands the click over with BUTTON_POSITIVE or BUTTON_NEGATIVE.
 */
package com.wellebex.otc.aip.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellebex.otc.R;

/**
 * Message dialog with an optional title and icon and up to two buttons, assembled by Builder
 * (the text counterpart of CustomViewDialog).
 */
public class CustomDialog extends Dialog {
	/**
	 * theme is a style resource; create always passes R.style.dialog_custom.
	 */
	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private String title, message, positiveText, negativeText;
		/**
		 * Stays 0 when setIcon is not called; only a positive id shows the icon.
		 */
		private int iconId;
		private DialogInterface.OnClickListener positiveListener, negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setIcon(int iconId) {
			this.iconId = iconId;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}

		/**
		 * Builds the dialog but does not show it. A null button text hides that button.
		 */
		public CustomDialog create() {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final CustomDialog dialog = new CustomDialog(context, R.style.dialog_custom);
			// Inflated without a parent; the layout params are given when setContentView attaches
			// it below.
			View layout = inflater.inflate(R.layout.dialog_custom, null);
			TextView titleView = (TextView) layout.findViewById(R.id.title);
			if (title != null) {
				titleView.setText(title);
			} else {
				titleView.setVisibility(View.GONE);
			}
			ImageView icon = (ImageView) layout.findViewById(R.id.icon);
			if (iconId > 0) {
				icon.setImageResource(iconId);
			} else {
				icon.setVisibility(View.GONE);
			}
			((TextView) layout.findViewById(R.id.message)).setText(message);
			bindButton(dialog, (Button) layout.findViewById(R.id.positiveButton), positiveText, positiveListener,
					BUTTON_POSITIVE);
			bindButton(dialog, (Button) layout.findViewById(R.id.negativeButton), negativeText, negativeListener,
					BUTTON_NEGATIVE);
			dialog.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			// Touches outside the window do not cancel it, so by touch only the buttons close it.
			dialog.setCanceledOnTouchOutside(false);
			return dialog;
		}

		private void bindButton(final CustomDialog dialog, Button button, String text,
								final DialogInterface.OnClickListener listener, final int which) {
			// Only null hides the button; an empty string still shows it.
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			// Listeners receive the dialog and must dismiss it themselves; none dismisses it.
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (listener != null) {
						listener.onClick(dialog, which);
					} else {
						// Lets a button that has text but no listener still close the dialog.
						dialog.dismiss();
					}
				}
			});
		}
	}
}
