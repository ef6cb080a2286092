/*
 * Drives a custom on-screen keyboard for an EditText. configure loads the Keyboard from a layout.
 * attach binds the field, suppresses the system input method and calls setupKeyboard.
 * setupKeyboard shows the HSKeyBoardView and routes its keys through keyActionListener. That
 * listener edits the field's text at the cursor. show and hide toggle the view and report each
 * change to the KeyBoardActionListener. When randomized is set, the digit keys get new labels and
 * codes in a random order each time the keyboard is set up.
 */
package com.wellebex.winner.business.hswidget.keyboard;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.wellebex.common.utils.LogUtils2;

import java.lang.reflect.Method;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

/**
 * 自定义键盘
 */
public class HSKeyboard {

	/**
	 * Set to true by attach. show and hide do not change it.
	 */
	public boolean shown;

	// 自定义键盘
	Keyboard keyboard;
	HSKeyBoardView keyboardView;

	// 输入框
	EditText editText;

	private Context context;

	int layoutId;
	boolean randomized;

	public static void disableSystemSoftInput(Context context, EditText tv) {

		// From API 11, reflection turns off the system keyboard on focus while the field stays
		// editable. Older versions fall back to TYPE_NULL input. Reflection failures are only
		// logged.
		if (Build.VERSION.SDK_INT >= 11) {
			try {
				Method setShowSoftInputOnFocus = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
				setShowSoftInputOnFocus.setAccessible(true);
				setShowSoftInputOnFocus.invoke(tv, false);
			} catch (SecurityException e) {
				LogUtils2.error("HSEXCEPTION", e.getMessage());
			} catch (NoSuchMethodException e) {
				LogUtils2.error("HSEXCEPTION", e.getMessage());
			} catch (Exception e) {
				LogUtils2.error("HSEXCEPTION", e.getMessage());
			}

		} else {
			tv.setInputType(InputType.TYPE_NULL);

		}

		InputMethodManager imManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides any input method that is already open for the field's window.
		imManager.hideSoftInputFromWindow(tv.getWindowToken(), 0);
	}

	private KeyboardView.OnKeyboardActionListener keyActionListener = new KeyboardView.OnKeyboardActionListener() {

		@Override
		public void swipeUp() {

		}

		@Override
		public void swipeRight() {

		}

		@Override
		public void swipeLeft() {

		}

		@Override
		public void swipeDown() {

		}

		@Override
		public void onText(CharSequence text) {

		}

		@Override
		public void onRelease(int primaryCode) {

		}

		@Override
		public void onPress(int primaryCode) {

		}

		@Override
		public void onKey(int primaryCode, int[] keyCodes) {
			Editable editable = editText.getText();
			int start = editText.getSelectionStart();
			if (primaryCode == Keyboard.KEYCODE_DELETE) {
				if (editable != null && editable.length() > 0) {
					// Deletes the character before the cursor. At position 0 nothing is removed.
					if (start > 0) {
						editable.delete(start - 1, start);
					}
				}
			} else if (primaryCode == Keyboard.KEYCODE_CANCEL) {
				// hide keyboard
				hide();
			} else if (primaryCode == Keyboard.KEYCODE_DONE) {
				// ok hide keyboard
				hide();
				if (listener != null) {
					listener.onOkClick();
				}
			} else if (primaryCode == 1402001) {
				// 清空输入
				if (editText != null) {
					editText.setText("");
				}
			} else if (primaryCode == 1402002
					|| primaryCode == 1402003
					|| primaryCode == 1402004
					|| primaryCode == 1402005) {
				if (listener != null) {
					listener.onSpecialKeyClick(primaryCode);
				}
			} else if (primaryCode == 1402006) {
				// 追加"00"
				if (editText != null) {
					// Always appends at the end and moves the cursor there, whatever the cursor
					// position was before.
					editText.setText(editText.getText().toString()+"00");
					editText.setSelection(editText.getText().toString().length());
				}
			} else {
				// Any other code is inserted at the cursor as one character. For example, code 49
				// inserts "1".
				editable.insert(start, Character.toString((char) primaryCode));

			}
		}
	};

	public KeyBoardActionListener listener = null;

	public static interface KeyBoardActionListener {
		void onKeyboardVisibleChange(boolean isShown);

		void onOkClick();

		void onSpecialKeyClick(int func);
	}

	public HSKeyboard(Context context, int layoutId, HSKeyBoardView keyboardView) {
		// Digit order is fixed unless configure is called again with isRandom true.
		configure(context, layoutId, false, keyboardView);
	}

	public void configure(Context ctx, int layout, boolean isRandom, HSKeyBoardView view) {
		context = ctx;
		layoutId = layout;
		randomized = isRandom;

		keyboard = new Keyboard(context, layout);
		keyboardView = view;
	}

	public void attach(EditText edt) {
		editText = edt;
		disableSystemSoftInput(context, editText);
		if (listener != null) {
			// Visibility is reported as true before setupKeyboard makes the view visible.
			listener.onKeyboardVisibleChange(true);
		}
		setupKeyboard();
		this.shown = true;
	}

	public void setupKeyboard() {

		if (keyboard == null) {
			keyboard = new Keyboard(context, layoutId);
		}

		if (keyboardView == null) {
			// Without a view, the keyboard is only prepared and no listener is attached.
			return;
		}
		if (randomized) {
			shuffleDigitKeys();
		} else {
			keyboardView.setKeyboard(keyboard);
		}

		keyboardView.setKeyboard(keyboard);
		keyboardView.setEnabled(true);
		keyboardView.setPreviewEnabled(false);
		keyboardView.setVisibility(View.VISIBLE);

		keyboardView.setOnKeyboardActionListener(keyActionListener);
	}

	public void setActionListener(KeyBoardActionListener listener) {
		this.listener = listener;
	}

	private boolean isDigitKey(String key) {
		// Accepts any non-empty label that appears in "0123456789", so "5" passes and "45" would
		// too.
		return "0123456789".contains(key) && !key.equals("");
	}

	/**
	 * 乱序数字键
	 */
	private void shuffleDigitKeys() {

		List<Keyboard.Key> keys = keyboard.getKeys();

		List<Keyboard.Key> digitKeys = new ArrayList<Keyboard.Key>();
		for (int i = 0; i < keys.size(); i++) {
			if (keys.get(i).label == null) {
				continue;
			}
			if (isDigitKey(keys.get(i).label.toString())) {
				digitKeys.add(keys.get(i));
			}
		}

		final int size = digitKeys.size();

		List<KeyCodeLabel> random = new ArrayList<KeyCodeLabel>();
		LinkedList<KeyCodeLabel> source = new LinkedList<KeyCodeLabel>();
		for (int i = 0; i < size; i++) {
			// Builds one code/label pair per digit key, starting at '0'. With ten digit keys, the
			// codes are '0' to '9'.
			source.add(new KeyCodeLabel('0' + i, "" + i));
		}

		Random rnd = new SecureRandom();
		for (int i = 0; i < size; i++) {
			// Draws without replacement. With size 3 and source [0, 1, 2], n=1 takes "1" and
			// leaves [0, 2], and so on until the source is empty.
			int n = rnd.nextInt(size - i);
			random.add(new KeyCodeLabel(source.get(n).getCode(), source.get(n).getLabel()));
			source.remove(n);
		}

		for (int i = 0; i < digitKeys.size(); i++) {
			digitKeys.get(i).label = random.get(i).getLabel();
			// Only the first code of each key is replaced, so the label and the code a key sends
			// stay matched.
			digitKeys.get(i).codes[0] = random.get(i).getCode();
		}

		keyboardView.setKeyboard(keyboard);

	}

	public void show() {

		int vis = keyboardView.getVisibility();
		// Notifies only on an actual change from hidden to visible.
		if (vis == View.GONE || vis == View.INVISIBLE) {
			if (listener != null) {
				listener.onKeyboardVisibleChange(true);
			}
			keyboardView.setVisibility(View.VISIBLE);
		}
	}

	public void hide() {
		int vis = keyboardView.getVisibility();
		// Notifies only when the keyboard was visible, so a repeated hide stays silent.
		if (vis == View.VISIBLE) {
			if (listener != null) {
				listener.onKeyboardVisibleChange(false);
			}
			keyboardView.setVisibility(View.GONE);
		}
	}
}
