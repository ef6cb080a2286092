/*
 * Maps an integer error code to a fixed user-facing message through one static switch; the class
 * holds no state.
 */
package com.wellebex.armo.sdk.interfaces.error;

/**
 * 错误信息映射类
 */
public class ErrorMessages {
	public ErrorMessages() {
		super();
	}

	public static String getErrorMessage(int errorCode) {
		String errorMessage = null;
		
		switch (errorCode) {
		case -1:
			errorMessage = "数据连接关闭";
			break;
		case -10500:
			errorMessage = "网络无法连接成功，请稍后重试！";
			break;
		case -10400:
			errorMessage = "无网络信号或者网络信号不稳定，请稍后重试！";
			break;
		case -10300:
			errorMessage = "网络断开，请稍后重试！";
			break;
		case -10200:
			errorMessage = "网络超时，请稍后重试！";
			break;
		case -101:
			errorMessage = "网络不可用!";
			break;
		case -106:
			errorMessage = "与服务器认证失败";
			break;
		case 0:
			errorMessage = "发送失败请重试！";
			break;
		// Every code without its own case lands here, positive codes other than 0 included, so the
		// method never returns null.
		default:
			errorMessage = "其他错误！";
			break;
		}

		return errorMessage;
	}
}
