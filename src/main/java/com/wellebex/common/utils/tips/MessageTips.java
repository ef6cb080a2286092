/*
 * Gathers fixed user-facing messages for login, registration and general results, each method
 * passing one text, or the caller's own text, to CommonUtils.showToast; none of them returns a
 * value or reads any state.
 */
package com.wellebex.common.utils.tips;

import com.wellebex.common.utils.CommonUtils;

public class MessageTips {

	/**
	 * 显示一个自定义信息
	 *
	 * @param msg
	 */
	public static void showMessage(String msg) {
		// msg is passed on unchanged, so null or empty handling is whatever CommonUtils.showToast
		// does.
		CommonUtils.showToast(msg);
	}

	/**
	 * 密码不能为空
	 */
	public static void showEmptyPasswordTip() {
		CommonUtils.showToast("密码不能为空");
	}

	/**
	 * 密码格式错误
	 */
	public static void showPasswordFormatError() {
		// The text states the password rule of 6 to 16 letters, digits or underscores, but no
		// check against that rule is made here.
		CommonUtils.showToast("密码必须是6-16位的字母、数字或者下划线组成");
	}

	/**
	 * 手机号已经存在
	 */
	public static void showPhoneExists() {
		CommonUtils.showToast("手机号已经存在");
	}

	/**
	 * 手机号不存在
	 */
	public static void showPhoneNotExist() {
		CommonUtils.showToast("手机号不存在");
	}

	/**
	 * 手机号或密码不正确
	 */
	public static void showWrongCredentials() {
		// The shown text reads phone account or password, slightly wider than the method name.
		CommonUtils.showToast("手机号账号或密码不正确");
	}

	/**
	 * 手机号码或验证码输入错误
	 */
	public static void showPhoneOrCodeError() {
		CommonUtils.showToast("手机号码或验证码输入有误");
	}

	/**
	 * 手机号不能为空
	 */
	public static void showPhoneEmpty() {
		CommonUtils.showToast("手机号码不能为空");
	}

	/**
	 * 验证码不能为空
	 */
	public static void showCodeEmpty() {
		CommonUtils.showToast("验证码不能为空");
	}

	/**
	 * 手机号无效
	 */
	public static void showPhoneInvalid() {
		CommonUtils.showToast("手机号码输入有误");
	}

	/**
	 * 两次密码输入不一致
	 */
	public static void showPasswordMismatch() {
		CommonUtils.showToast("两次输入的密码不一致");
	}

	/**
	 * 操作成功
	 */
	public static void showSuccess() {
		CommonUtils.showToast("操作成功");
	}

	/**
	 * 操作失败
	 */
	public static void showFailure() {
		CommonUtils.showToast("操作失败");
	}

	/**
	 * 网络出错
	 */
	public static void showNetworkError() {
		CommonUtils.showToast("连接失败,请检查网路!");
	}

	/**
	 * 未阅读上述内容
	 */
	public static void showUnreadNotice() {
		CommonUtils.showToast("您还未阅读上述内容");
	}

	/**
	 * 请接受服务条款
	 */
	public static void showAcceptTerms() {
		CommonUtils.showToast("请接受服务条款");
	}
}
