/*
 * Provides static helpers that build and show dialogs and toasts. View dialogs go through
 * CustomViewDialog.Builder, and text message and confirm dialogs go through CustomDialog.Builder.
 * The shorter overloads funnel into the two full versions that take an icon id, filling in fixed
 * default button labels and -1 for no icon. Every builder is created on the outermost parent
 * Activity when the given context is an Activity.
 */
package com.wellebex.otc.aip.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.wellebex.otc.R;

public class DialogUtils {
	private static Activity getRootActivity(Activity activity) {
		// The loop climbs getParent while the activity is embedded, so an activity nested two
		// levels deep resolves to the top one that owns the window.
		while (activity.isChild()) {
			activity = activity.getParent();
		}

		return activity;
	}

	private static CustomDialog.Builder createBuilder(Context context) {
		if (context instanceof Activity) {
			context = getRootActivity((Activity) context);
		}

		return new CustomDialog.Builder(context);
	}

	private static CustomViewDialog.Builder createViewBuilder(Context context) {
		if (context instanceof Activity) {
			context = getRootActivity((Activity) context);
		}

		return new CustomViewDialog.Builder(context);
	}

	private static CustomViewDialog.Builder createTransparentViewBuilder(
			Context context, boolean transparent) {
		if (context instanceof Activity) {
			context = getRootActivity((Activity) context);
		}

		return new CustomViewDialog.Builder(context, transparent);
	}

	public static CustomViewDialog showView(Context context, View customView) {
		if (customView == null) {
			Log.d("j.doe", "view v =====null");
		}

		CustomViewDialog.Builder builder = createViewBuilder(context);
		CustomViewDialog dialog = null;
		if (builder != null) {
			builder.setCustomView(customView);
			dialog = builder.build();
			// The dialog is shown at once, so the caller receives a visible dialog and is
			// responsible for dismissing it.
			dialog.show();
		}
		return dialog;
	}

	/**
	 * This works like showView, except the transparent flag reaches the builder and selects the
	 * transparent background.
	 */
	public static CustomViewDialog showTransparentView(Context context, View customView, boolean transparent) {
		if (customView == null) {
			Log.d("j.doe", "view v =====null");
		}

		CustomViewDialog.Builder builder = createTransparentViewBuilder(context, transparent);
		CustomViewDialog dialog = null;
		if (builder != null) {
			builder.setCustomView(customView);
			dialog = builder.build();
			dialog.show();
		}
		return dialog;
	}

	/**
	 * 显示Toast提示框
	 * 
	 * @param context
	 * @param msg
	 */
	public static void showToast(Context context, String msg) {
		// The context must be an Activity; the toast text view is found by id in the inflated view
		// and filled with msg.
		LayoutInflater inflater = ((Activity) context).getLayoutInflater();
		View view = inflater.inflate(R.layout.custom_toast,
				(ViewGroup) ((Activity) context).findViewById(R.id.llToast));
		TextView tv = (TextView) view.findViewById(R.id.tvTextToast);
		tv.setText(msg);
		// The toast is built on the application context, centred on screen, and shown for the
		// short duration.
		Toast toast = new Toast(context.getApplicationContext());
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(view);
		toast.show();
	}

	public static void showMessage(Context context, String title, String msg,
			DialogInterface.OnClickListener listener) {
		// This passes a default label with a null negative text and listener, so only the positive
		// button appears and the caller's listener handles it.
		showConfirm(context, title, msg, "我知道了", null, listener, null);
	}

	public static void showMessage(Context context, String title, String msg,
			String positiveText) {
		// -1 means no icon, because the full overload sets an icon only for ids above zero.
		showMessage(context, title, msg, -1, positiveText);
	}

	public static void showConfirm(Context context, String title, String msg,
			DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
		showConfirm(context, title, msg, "确定", "取消", positiveListener,
				negativeListener);
	}

	public static void showConfirm(Context context, String title, String msg,
			String positiveText, String negativeText,
			DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
		showConfirm(context, title, msg, -1, positiveText, negativeText,
				positiveListener, negativeListener);
	}

	public static void showMessage(Context context, String title, String msg,
			int iconId, String positiveText) {
		CustomDialog.Builder builder = createBuilder(context);
		if (builder != null) {
			builder.setMessage(msg);
			// A null or empty title leaves the builder's title unset rather than showing a blank
			// one.
			if (title != null && !title.equals("")) {
				builder.setTitle(title);
			}
			if (iconId > 0) {
				builder.setIcon(iconId);
			}
			// The message dialog's only button just dismisses it, with no caller callback.
			builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			CustomDialog dialog = builder.create();
			dialog.show();
		}
	}

	public static void showConfirm(Context context, String title, String msg,
			int iconId, String positiveText, String negativeText,
			DialogInterface.OnClickListener positiveListener,
			DialogInterface.OnClickListener negativeListener) {
		CustomDialog.Builder builder = createBuilder(context);
		if (builder != null) {
			builder.setMessage(msg);
			if (title != null && !title.equals("")) {
				builder.setTitle(title);
			}
			if (iconId > 0) {
				builder.setIcon(iconId);
			}
			builder.setPositiveButton(positiveText, positiveListener);
			// The negative button is added only when a listener is given, so passing null yields a
			// one-button confirm even if negativeText is set.
			if (negativeListener != null) {
				builder.setNegativeButton(negativeText, negativeListener);
			}

			CustomDialog dialog = builder.create();
			dialog.show();
		}
	}
}
