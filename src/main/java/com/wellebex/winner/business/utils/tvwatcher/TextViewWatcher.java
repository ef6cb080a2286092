/*
 * Watches an editable text field, capping its length and restricting the characters it accepts.
 * beforeTextChanged snapshots the text, onTextChanged records where a pure insertion started, and
 * afterTextChanged first truncates and then validates by type. Invalid text is replaced by the
 * snapshot. isLock is raised while the watcher edits the Editable itself, so its own changes take
 * no new snapshot and are not validated again. Optional listeners get the first character past the
 * limit and the final text.
 */
package com.wellebex.winner.business.utils.tvwatcher;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * 输入框内容监视器 主要功能：1、限制输入类型 2、限制输入最大长度 3、内容变化监听
 */
public class TextViewWatcher implements TextWatcher {

	/**
	 * 仅限整数
	 */
	public static final int INTEGER = 1;

	/**
	 * 仅限字母
	 */
	private static final int CHAR = 2;

	/**
	 * 仅限整数和字母
	 */
	public static final int CHARORINT = 3;

	/**
	 * Text must parse with Double.parseDouble and must not end in 'd' or 'f', which that parser
	 * accepts as suffixes.
	 */
	public static final int DOUBLE = 4;

	/**
	 * 任意
	 */
	public static final int ANY = 10;

	/**
	 * 不计长度
	 */
	private static final int ANYSIZE = -1;

	/**
	 * 类型
	 */
	private int mType;

	/**
	 * 最大长度
	 */
	private int mMaxSize;

	/**
	 * 超出长度部分的输入监听
	 */
	private TextCodeListener mCodeListner;

	/**
	 * 内容变化监听
	 */
	private TextSizeListener mListener;

	/**
	 * 内容锁
	 */
	private boolean isLock;

	/**
	 * 输入开始位置
	 */
	private int mStart = -1;

	/**
	 * 下一个View
	 */
	private View mNextView;

	/**
	 * 记录修改前字符串
	 */
	private CharSequence beforeStr;

	/**
	 * A maxSize of -1 disables the length cap; a type outside the constants accepts any content.
	 */
	public TextViewWatcher(int type, int maxSize) {
		this.mMaxSize = maxSize;
		this.mType = type;
	}

	public TextViewWatcher(int type, int maxSize, View nextView) {
		this.mMaxSize = maxSize;
		this.mType = type;
		this.mNextView = nextView;
	}

	public void setTextCodeListener(TextCodeListener listener) {
		this.mCodeListner = listener;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// 先验证最大长度
		if (!isLock) {
			boolean reSet = false;
			CharSequence temp = null;
			CharSequence otherChar = null;
			if (mMaxSize != ANYSIZE) {
				// Example: max 6 and "1234567" keeps "123456" and reports "7"; only the single
				// character at index mMaxSize is reported, even when a paste adds more.
				if (s.length() > mMaxSize) {
					temp = s.subSequence(0, mMaxSize);
					otherChar = s.subSequence(mMaxSize, mMaxSize + 1);
					isLock = true;
					s.clear();
					s.append(temp);
					isLock = false;
				}
			}
			// 处理限制以外的输入
			if (mCodeListner != null && otherChar != null) {
				mCodeListner.onTextOther(otherChar);
			}
			// Only an insertion sets mStart, so edits with before > 0 skip the type check.
			if (mStart != -1) {
				// 校验其他情况
				switch (mType) {

				case INTEGER:
					// 验证输入是否为整数
					reSet = false;
					for (int i = 0; i < s.length(); i++) {
						char a = s.charAt(i);
						// 48..57 are the codes of '0'..'9'; empty text passes.
						if (a >= 48 && a <= 57) {
							continue;
						} else {
							reSet = true;
							break;
						}
					}
					break;

				case CHAR:
					// 验证输入是否全部为字母
					reSet = false;
					for (int i = 0; i < s.length(); i++) {
						char a = s.charAt(i);
						// Rejects any character outside ASCII a-z (97..122) and A-Z (65..90).
						if ((a >= 123 || a <= 96) && (a <= 64 || a >= 91)) {
							reSet = true;
							break;
						}
					}
					break;

				case CHARORINT:
					// 验证输入是否全部为整数和字母
					reSet = false;
					for (int i = 0; i < s.length(); i++) {
						char a = s.charAt(i);
						if (((a <= 47 || a >= 58) && (a >= 123 || a <= 96) && (a <= 64 || a >= 91))) {
							reSet = true;
							break;
						}
					}
					break;
				case DOUBLE:
					reSet = false;
					// 以d或f结尾的内容不接受
					if (s.length() > 0 && s.charAt(s.length() - 1) == 'd' || s.charAt(s.length() - 1) == 'f') {
						reSet = true;
						break;
					}
					try {
						Double.parseDouble(s.toString());
					} catch (NumberFormatException e) {
						reSet = true;
					}
					break;
				default:
					reSet = false;
					break;
				}

				// 重置为当前输入之前内容
				if (reSet) {
					// Restores the whole snapshot taken before this edit rather than removing only
					// the inserted characters; truncation does not replace the snapshot because it
					// runs under the lock.
					CharSequence temp1 = beforeStr;
					isLock = true;
					s.clear();
					s.append(temp1);
					isLock = false;
				}

				// Clearing mStart means a later change that is not an insertion is not validated.
				mStart = -1;
			}
			if (mListener != null) {
				mListener.handler(s.toString());
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		if (!isLock) {
			beforeStr = s.subSequence(0, s.length());
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (isLock) {
			return;
		}
		// before == 0 marks a pure insertion, and start is where the new text begins.
		if (before == 0) {
			if (s.length() != 0) {
				mStart = start;
				// 输入换行时跳转到下一个View
				if (s.subSequence(start, start + 1).toString().getBytes()[0] == 10) {
					if (mNextView != null) {
						mNextView.requestFocus();
					}
				}
			}
		} else {
			mStart = -1;
		}
	}

	public void setTextSizeListener(TextSizeListener listener) {
		this.mListener = listener;
	}
}
