/*
 * Static UI helpers for dialogs, screen capture, screen scaling, file-size text and a reflective
 * device check. The warning and confirm dialogs wrap their work in a Runnable that runs at once on
 * the main thread, or else is posted to a main-looper Handler. Each dialog path records the dialog
 * it shows and its context in two shared static fields. A later request for the same context
 * instance is skipped while that dialog is still showing, and each button handler clears both
 * fields.
 */
package com.wellebex.winner.business.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import com.wellebex.common.utils.LogUtils2;
import com.wellebex.quote.utils.QuoteUtil;
import com.wellebex.winner.business.R;
import com.wellebex.winner.business.utils.viewprotect.ViewCountdown;

import java.lang.reflect.Method;
import java.text.DecimalFormat;

public class DialogUtils {

	/**
	 * The last dialog shown by any dialog path here, paired with dialogContext; both are read and
	 * written on the main thread.
	 */
	static AlertDialog dialog;
	static Context dialogContext;

	/**
	 * Bound to the main looper so dialogs requested from background threads are built and shown on
	 * the UI thread.
	 */
	private static Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * 是否smartbar设备
	 */
	public static boolean isSmartBarDevice() {
		// Looks up a hasSmartBar method on Build by reflection; if that fails, falls back to the
		// device name, where only "mx2" gives true.
		try {
			Class<?> cls = Class.forName("android.os.Build");
			Method method = cls.getMethod("hasSmartBar");
			return (Boolean) method.invoke(null);
		} catch (Exception e) {
			if (Build.DEVICE.equals("mx2")) {
				return true;
			} else if (Build.DEVICE.equals("mx") || Build.DEVICE.equals("m9")) {
				return false;
			}
		}
		return false;
	}

	/**
	 * 显示警告对话框
	 */
	public static void showWarningDialog(final Context context, final String message) {
		Runnable run = new Runnable() {
			public void run() {
				try {
					// Duplicates are matched by context identity (==): a different context gets a
					// new dialog and takes over the shared fields, even while the old one is
					// showing.
					if (dialog != null && dialog.isShowing() && dialogContext == context) {
						return;
					}
					// A null context shows nothing and leaves the shared fields untouched.
					if (context != null) {
						AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(R.string.dialog_title_waring_defalut).setMessage(message)
								.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
									// Clearing both fields lets the next call for this context
									// show a new dialog.
									public void onClick(DialogInterface dlg, int which) {
										dialog = null;
										if (dialog != null && dialog.isShowing()) {
											dialog.dismiss();
										}
										dialog = null;
										dialogContext = null;
									}
								});
						// Back and outside touches do not close it, so the dialog is released from
						// the shared fields only through the OK handler.
						builder.setCancelable(false);
						dialog = builder.show();
						dialogContext = context;
					}
				} catch (WindowManager.BadTokenException e) {
					LogUtils2.debug("HSEXCEPTION", e.getMessage());
				}
			}
		};
		// Runs synchronously when already on the main thread, so the dialog is showing when this
		// method returns; from other threads it shows later.
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			run.run();
		} else {
			mainHandler.post(run);
		}
	}

	/**
	 * 警告对话框；确认后执行相应的操作
	 */
	public static void showConfirmDialog(final Context context, final String message, final DialogInterface.OnClickListener listener) {
		Runnable run = new Runnable() {
			public void run() {
				try {
					if (dialog != null && dialog.isShowing() && dialogContext == context) {
						return;
					}
					AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(R.string.dialog_title_waring_defalut).setMessage(message)
							.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dlg, int which) {
									dialog = null;
									if (dialog != null && dialog.isShowing()) {
										dialog.dismiss();
									}

									dialog = null;
									dialogContext = null;
									// The shared fields are cleared before the caller's listener
									// runs, so the listener can open another dialog here without
									// being skipped as a duplicate.
									if (listener != null) {
										listener.onClick(dlg, which);
									}
								}
							});
					builder.setCancelable(false);
					dialog = builder.show();
					dialogContext = context;
				} catch (WindowManager.BadTokenException e) {
					LogUtils2.debug("HSEXCEPTION", e.getMessage());
				}
			}
		};
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			run.run();
		} else {
			mainHandler.post(run);
		}
	}

	/**
	 * 对视图启动保护倒计时
	 * 
	 * @param v
	 *            需要保护的视图
	 * @param msec
	 *            保护时长
	 * @param visibleFlag
	 *            传给倒计时的显示标志
	 */
	public static void protectView(View v, final int msec, boolean visibleFlag) {
		// The countdown is created and started at once; this method keeps no reference to it.
		ViewCountdown countdown = new ViewCountdown(v, msec, visibleFlag);
		countdown.start();
	}

	/**
	 * 当前系统版本是否不低于指定版本
	 */
	public static boolean isSdkAtLeast(int sdkVersion) {
		// For example, a device on SDK 21 asked about 19 gives true, and asked about 23 gives
		// false.
		if (Build.VERSION.SDK_INT >= sdkVersion) {
			return true;
		}
		return false;
	}

	/**
	 * 截取屏幕（不含状态栏）
	 */
	public static Bitmap captureScreen(Activity activity) {
		Window window = activity.getWindow();
		View screenView = window.getDecorView();
		// The drawing cache must be built before getDrawingCache is read below.
		screenView.buildDrawingCache();
		Rect rect = new Rect();
		screenView.getWindowVisibleDisplayFrame(rect);

		// The top of the visible display frame is taken as the status bar height; the capture
		// starts at that row.
		int statusBarHeight = rect.top;
		Display display = activity.getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();

		screenView.setDrawingCacheEnabled(true);
		// Example: a 1080x1920 display with rect.top 72 gives a 1080x1848 bitmap taken from y = 72
		// down.
		Bitmap bitmap = Bitmap.createBitmap(screenView.getDrawingCache(), 0, statusBarHeight, width, height - statusBarHeight);
		// The decor view's cache is released once the cropped bitmap has been created.
		screenView.destroyDrawingCache();
		return bitmap;
	}

	/*
	 * 动态获取状态栏高度
	 */
	public static int getStatusBarHeight(Activity activity) {
		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		return frame.top;
	}

	/**
	 * 根据所有子项重新计算ListView的实际高度
	 * 
	 * @param listView
	 */
	public static void fitListViewHeight(final ListView listView) {
		// Same as QuoteUtil.setListViewHeight: without an adapter the height is left unchanged.
		QuoteUtil.setListViewHeight(listView);
	}

	/**
	 * 适配屏幕
	 * 
	 * @param context
	 *            目标机器的context
	 * @param primarySize
	 *            目标机器的主要参数(一般为宽或者高)
	 * @param immutable
	 *            适配后数值不变的那个参数
	 * @return 按屏幕宽度缩放后的数值
	 */
	@SuppressWarnings("deprecation")
	public static int scaleByScreenWidth(Context context, int primarySize, int immutable) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		// Multiplying before dividing keeps integer precision: width 1080, immutable 100,
		// primarySize 720 gives 150. A primarySize of 0 throws ArithmeticException.
		return dm.widthPixels * immutable / primarySize;
	}

	/**
	 * 转换文件大小
	 * 
	 * @param fileS
	 *            字节数
	 * @return 带单位的大小
	 */
	public static String formatFileSize(long fileS) {// 转换文件大小
		// "#.00" always prints two decimals and no leading zero, so 1536 bytes gives "1.50KB";
		// zero is handled separately because it would format as ".00".
		DecimalFormat df = new DecimalFormat("#.00");
		String fileSizeString = "";
		if (fileS == 0) {
			fileSizeString = "0B";
		} else if (fileS < 1024) {
			fileSizeString = df.format((double) fileS) + "B";
		} else if (fileS < 1048576) {
			fileSizeString = df.format((double) fileS / 1024) + "KB";
		} else if (fileS < 1073741824) {
			fileSizeString = df.format((double) fileS / 1048576) + "MB";
		} else {
			fileSizeString = df.format((double) fileS / 1073741824) + "GB";
		}
		return fileSizeString;
	}

	/**
	 * Same tracking as showWarningDialog, but OK also finishes the activity. context must be an
	 * Activity, or the cast in the click handler throws ClassCastException.
	 */
	static final class FinishingWarningDialogTask implements Runnable {
		/**
		 * Set directly by the creator before run; there is no constructor, so an unset context
		 * shows nothing.
		 */
		Context context;
		String message;

		public void run() {
			try {
				// Uses the same identity check and shared fields as showWarningDialog, so it also
				// blocks, and is blocked by, those dialogs.
				if (DialogUtils.dialog != null && DialogUtils.dialog.isShowing() && DialogUtils.dialogContext == context) {
					return;
				}
				if (context != null) {
					AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(R.string.dialog_title_waring_defalut).setMessage(message)
							.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dlg, int which) {
									DialogUtils.dialog = null;
									if (DialogUtils.dialog != null && DialogUtils.dialog.isShowing()) {
										DialogUtils.dialog.dismiss();
									}
									DialogUtils.dialog = null;
									DialogUtils.dialogContext = null;
									((Activity) context).finish();
								}
							});
					builder.setCancelable(false);
					DialogUtils.dialog = builder.show();
					DialogUtils.dialogContext = context;
				}
			} catch (WindowManager.BadTokenException e) {
				LogUtils2.debug("HSEXCEPTION", e.getMessage());
			}
		}
	}

	/**
	 * Two-button variant whose OK and cancel handlers each clear the shared fields before calling
	 * their own optional listener. It is cancelable, so back dismisses it without running either
	 * handler; the shared field then keeps a dialog that is no longer showing, which the isShowing
	 * check tolerates.
	 */
	static final class ConfirmCancelDialogTask implements Runnable {
		Context context;
		String message;
		DialogInterface.OnClickListener listener;
		DialogInterface.OnClickListener cancelListener;

		public void run() {
			try {
				// This is the inverse of the early-return guard used in the other paths: it builds
				// only when no dialog for this same context is showing.
				if (DialogUtils.dialog == null || !DialogUtils.dialog.isShowing() || DialogUtils.dialogContext != context) {

					AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(R.string.dialog_title_waring_defalut).setMessage(message)
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dlg, int which) {
									DialogUtils.dialog = null;
									if (DialogUtils.dialog != null && DialogUtils.dialog.isShowing()) {
										DialogUtils.dialog.dismiss();
									}
									DialogUtils.dialog = null;
									DialogUtils.dialogContext = null;
									if (listener != null) {
										listener.onClick(dlg, which);
									}

								}
							});
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dlg, int which) {
							DialogUtils.dialog = null;
							if (DialogUtils.dialog != null && DialogUtils.dialog.isShowing()) {
								DialogUtils.dialog.dismiss();
							}
							DialogUtils.dialog = null;
							DialogUtils.dialogContext = null;
							if (cancelListener != null) {
								cancelListener.onClick(dlg, which);
							}

						}
					}).setCancelable(true);

					DialogUtils.dialog = builder.show();
					DialogUtils.dialogContext = context;
				}
			} catch (WindowManager.BadTokenException e) {
				LogUtils2.debug("HSEXCEPTION", e.getMessage());
			}
		}
	}
}
