/*
 * Compound input for a product code that switches between an editable field and a read-only
 * name-and-code label. Text changes and focus loss on the editor both feed one
 * OnCodeInputListener. Six or more characters report a complete code, and shorter non-empty text
 * reports ongoing input. setNameAndCode shows the label, while clear and a tap on the label bring
 * the editor back.
 */
package com.wellebex.otc.new_otc;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.common.utils.CommonUtils;
import com.wellebex.otc.R;
import com.wellebex.winner.business.utils.tvwatcher.TextViewWatcher;

public class OTCCodeEditText extends FrameLayout implements View.OnClickListener, View
        .OnFocusChangeListener {

	public interface OnCodeInputListener {
		void onInputComplete(String code); // 代码输入完整

		void onInput(); // 正在输入
	}

	private EditText codeEditor;
	private LinearLayout codeTextLayout;
	private TextView nameText;
	private TextView codeText;

	OnCodeInputListener onCodeInputListener;

	public OTCCodeEditText(Context context) {
		super(context);
		init();
	}

	public OTCCodeEditText(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public void setOnCodeInputListener(OnCodeInputListener l) {
		onCodeInputListener = l;
	}

	private void init() {
		inflate(getContext(), R.layout.otc_code_edittext, this);

		codeEditor = (EditText) findViewById(R.id.otc_code_edit);
		codeTextLayout = (LinearLayout) findViewById(R.id.otc_code_text_layout);
		nameText = (TextView) findViewById(R.id.otc_name_text);
		codeText = (TextView) findViewById(R.id.otc_code_text);

		codeTextLayout.setOnClickListener(this);
		codeEditor.setOnFocusChangeListener(this);
		codeEditor.addTextChangedListener(new TextViewWatcher(3, 6));
		codeEditor.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (onCodeInputListener != null) {
					// This fires on every change while the length is at least 6, so typing past
					// six characters reports again. Emptying the field reports nothing.
					if (s.length() >= 6) {
						onCodeInputListener.onInputComplete(s.toString());
					} else if (s.length() > 0) {
						onCodeInputListener.onInput();
					}
				}
			}
		});
	}

	public EditText getCodeEditor() {
		return codeEditor;
	}

	public void setCode(String code) {
		// clear runs first, so the label is hidden and the emptied editor triggers no callback.
		// The new text then reaches afterTextChanged and reports completion if it has six or more
		// characters. code must be non-null, because its length places the cursor at the end.
		clear();
		codeEditor.setText(code);
		codeEditor.setSelection(code.length());
	}

	public String getCode() {
		return codeEditor.getText().toString();
	}

	public void setNameAndCode(String name, String code) {
		// The label is shown whenever either value is non-blank. For example, name "A" and code
		// "000001" show "A" beside "(000001)".
		if (CommonUtils.isBlank(name) && CommonUtils.isBlank(code)) {
			codeTextLayout.setVisibility(GONE);
			codeEditor.setVisibility(VISIBLE);
		} else {
			codeTextLayout.setVisibility(VISIBLE);
			codeEditor.setVisibility(GONE);
			nameText.setText(name);
			nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonUtils.scaleToFit(18, 14, name));
			codeText.setText("(");
			codeText.append(code);
			codeText.append(")");
		}
	}

	public void clear() {
		codeTextLayout.setVisibility(GONE);
		codeEditor.setVisibility(VISIBLE);
		codeEditor.setText("");
		nameText.setText("");
		codeText.setText("");
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.otc_code_text_layout) {
			// Switching back keeps the editor's earlier text. Focusing the editor means a later
			// blur can report completion again.
			if (codeTextLayout.getVisibility() == VISIBLE) {
				codeTextLayout.setVisibility(GONE);
				codeEditor.setVisibility(VISIBLE);
				codeEditor.requestFocus();
			}
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (v.getId() == R.id.otc_code_edit) {
			// A blur only reports while the editor is visible, so losing focus because the label
			// replaced it reports nothing. The same six-character code can be reported both while
			// typing and again on blur.
			if (codeEditor.getVisibility() == VISIBLE && !hasFocus) {
				if (codeEditor.getText().toString().length() >= 6 && onCodeInputListener
						!= null) {
					onCodeInputListener.onInputComplete(codeEditor.getText().toString());
				}
			}
		}
	}
}
