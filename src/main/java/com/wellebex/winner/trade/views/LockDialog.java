/*
 * Shows a dialog built from a caller-supplied layout that asks for the password of the current
 * AccountInfo session and reports the result through InputDialogListener. setCurSession and
 * setListener must be called before the dialog is first shown, because onCreate reads both;
 * without a session it calls onError and skips the client id, name and logout setup. When
 * PwdEditText reports a finished entry, a match with the session password calls onOK, and a
 * mismatch shows a red tip and clears the input. The back key goes to onBackPress instead of
 * closing the dialog.
 */
package com.wellebex.winner.trade.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.wellebex.common.model.AccountInfo;
import com.wellebex.widget.pwdedittext.PwdEditText;
import com.wellebex.winner.business.utils.TradeTimeoutManager;
import com.wellebex.winner.trade.R;

public class LockDialog extends Dialog {

	private InputDialogListener mDialogListener;

	private TextView lockTipsTv;
	private String passwordStr = "";
	private TextView clientView;
	private Button logoutBtn;
	private TextView userNameView;
	private PwdEditText pwdEditText;
	public static PopupWindow pop;
	private PwdEditText gridpassword;
	private AccountInfo curSession;
	public static boolean falg = false;
	private int[] intValues;
	private Button confirmBtn, cancelBtn;
	Context context;
	int layoutRes;

	public LockDialog(Context context) {
		super(context);
		this.context = context;
	}

	public LockDialog(Context context, int layoutRes) {
		super(context);
		this.context = context;
		this.layoutRes = layoutRes;
	}

	public LockDialog(Context context, int theme, int layoutRes) {
		super(context, theme);
		this.context = context;
		this.layoutRes = layoutRes;
	}

	public void setCurSession(AccountInfo curSession) {
		this.curSession = curSession;
	}

	public void setListener(InputDialogListener l) {
		mDialogListener = l;
	}

	/**
	 * 监听对话框事件
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View v) {
			if (mDialogListener != null)
				mDialogListener.onLogOut();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the keyboard visible with the dialog and resizes the window so the password box
		// stays above it.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		setContentView(layoutRes);
		lockTipsTv = (TextView) findViewById(R.id.lock_tips);

		pwdEditText = (PwdEditText) findViewById(R.id.pwdEt);

		pwdEditText.initStyle(R.drawable.edit_num_bg, 18, 6, 1f, R.color._cccccc, R.color._999999, 16);

		showSoftInputFromWindow(pwdEditText);

		pwdEditText.setOnTextFinishListener(new PwdEditText.OnTextFinishListener() {
			@Override
			public void onFinish(String str) {
				// The session is read when the entry finishes, so a missing session only produces
				// a toast and no listener call.
				if (curSession == null) {
					Toast.makeText(context, "当前会话失效,请注销后重新登录!", Toast.LENGTH_LONG).show();
					return;
				}

				// Exact match with equals; on a mismatch the box is cleared so the next entry
				// starts empty.
				if (curSession.getPassword().equals(str)) {
					if (mDialogListener != null)
						mDialogListener.onOK(str);
				} else {

					lockTipsTv.setText("您输入的密码错误");
					lockTipsTv.setTextColor(context.getResources().getColor(R.color._f24957));

					pwdEditText.clearText();
				}

			}
		});

		clientView = (TextView) findViewById(R.id.client_id);

		// With no session, onError is called and the logout button gets no listener, so the client
		// id and name keep the layout's text.
		if (curSession == null) {
			if (mDialogListener != null) {
				mDialogListener.onError();
			}
			return;
		}

		if (curSession != null && curSession.getClientId() != null)
			clientView.setText(curSession.getClientId());

		userNameView = (TextView) findViewById(R.id.username);

		if (curSession != null && curSession.getClientName() != null)
			userNameView.setText(curSession.getClientName() + ":");

		logoutBtn = (Button) findViewById(R.id.logout_btn);
		logoutBtn.setOnClickListener(listener);

		TradeTimeoutManager.getInstance().reset();
	}

	@Override
	public void onBackPressed() {
		if (mDialogListener != null) {
			mDialogListener.onBackPress();
		}
	}

	public void showSoftInputFromWindow(PwdEditText eText) {

		// setFocus returns the inner EditText, which is made focusable in touch mode before the
		// keyboard is requested with flag 0.
		EditText editText = eText.setFocus();
		editText.setFocusableInTouchMode(true);
		InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(editText, 0);

	}

	public interface InputDialogListener {

		public abstract void onOK(String paswd);

		public abstract void onLogOut();

		public abstract void onBackPress();

		public abstract void onError();

	}

}
