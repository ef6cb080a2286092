/*
 * Edits the field in place while the user types. It prefixes "0" to a leading dot and cuts off any
 * digits past the second decimal place.
 */
package com.wellebex.winner.business.hswidget;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps a money field to at most two decimals; a leading "." becomes "0.".
 */
public class MoneyTextWatcher implements TextWatcher {
    private final EditText editText;

    public MoneyTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String text = s.toString();
        if (text.startsWith(".")) {
            // setText calls this watcher again. The new text no longer starts with a dot, so the
            // second call changes nothing further.
            editText.setText("0" + text);
            // The cursor moves to the end, because replacing the text would otherwise reset it.
            editText.setSelection(editText.getText().length());
            return;
        }
        int dot = text.indexOf('.');
        // "12.345": the dot is at 2, and 6-2-1 = 3 decimals, so the text is cut to substring(0,5),
        // which is "12.34".
        if (dot >= 0 && text.length() - dot - 1 > 2) {
            editText.setText(text.substring(0, dot + 3));
            editText.setSelection(editText.getText().length());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
