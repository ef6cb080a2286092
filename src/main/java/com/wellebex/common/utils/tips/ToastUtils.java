/*
 * Shows short toasts through one shared Toast created on first use with the configured context;
 * later messages reuse it by setting new text, so they do not stack as separate toasts.
 */
package com.wellebex.common.utils.tips;

import android.widget.Toast;

import com.wellebex.common.config.AppConfigManager;

/**
 * 提示工具类
 */
public class ToastUtils {
	
	private static Toast toast;
	
	/**
	 * 显示一个带有给定文字的提示条,较短时间显示
	 * @param msg 给定的文字
	 */
	public static void showToast(String msg) {
		// A toast level of zero or below turns off every message shown through this class.
		if(AppConfigManager.getInstance().getDataConfig().getToastLevel() > 0) {
			if(toast == null){
				toast = Toast.makeText(AppConfigManager.getInstance().getContext(), msg, Toast.LENGTH_SHORT);
			}
			if(toast != null) {
				toast.setText(msg);
				toast.show();	
			}
		}
	}
	
	/**
	 * 显示一个带有给定文字的提示条,较短时间显示
	 * @param resId 给定的文字字符串的资源
	 */
	public static void showToastResId(int resId) {
		String msg = AppConfigManager.getInstance().getContext().getString(resId);
		showToast(msg);
	}
	
	/**
	 * 取消toast
	 */
	public static void cancelToast(){
		if(toast != null){
			toast.cancel();	
		}
	}
}
