/*
 * Validates a moving-average period typed into an EditText. On each text change, a value within
 * minValue..maxValue is passed to the listener's saveData; any other value shows a toast. init
 * also caps the field's length at the digit count of the longer bound, replacing any filters
 * already set on it.
 */
package com.wellebex.quote.widget;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.widget.EditText;

import com.wellebex.common.utils.LogUtils2;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.quote.inter.AverageTextListener;

/**
 * MA 均线 文本变化监听器，用于 修改MA 均线值
 */
public class AverageTextWatcher implements TextWatcher {

    private EditText editText;

    private AverageTextListener listener;

    /**
     * 均线值最小值
     */
    private int minValue = 1;

    /**
     * 均线值最大值
     */
    private int maxValue = 250;

    /**
     * Field initializers run before this body, so init receives the defaults 1 and 250.
     */
    public AverageTextWatcher(EditText editText, AverageTextListener listener) {
        init(editText, listener, minValue, maxValue);
    }

    public AverageTextWatcher(EditText editText, AverageTextListener listener, int minValue, int maxValue) {
        init(editText, listener, minValue, maxValue);
    }

    private void init(EditText editText, AverageTextListener listener, int minValue, int maxValue) {
        this.editText = editText;
        this.listener = listener;
        this.minValue = minValue;
        this.maxValue = maxValue;
        // With bounds 1 and 250 the lengths are 1 and 3, so input is capped at 3 characters. A
        // value such as 999 still fits and is then rejected by the range check.
        int maxInputLength = String.valueOf(maxValue).length();
        int minInputLength = String.valueOf(minValue).length();
        maxInputLength = maxInputLength > minInputLength ? maxInputLength : minInputLength;
        this.editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxInputLength)});
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        try {
            String str = s.toString();
            if (!CommonUtils.isEmptyText(str)) {
                int averageValue = CommonUtils.parseIntSafe(str);
                if (averageValue >= minValue && averageValue <= maxValue) {
                    listener.saveData(editText, str);
                } else {
                    CommonUtils.showToast("输入数值范围为" + minValue + "~" + maxValue + "，请重新输入!");
                }

                //编辑框的输入光标位置要放到文本的最后面
                editText.setSelection(str.length());
            } else {
                // Clearing the field only shows this toast; saveData is not called with empty
                // text.
                CommonUtils.showToast("输入数值不能为空,请重新输入!");
            }
        } catch (Exception e) {
            // Any exception thrown while parsing, saving or showing a toast is logged and
            // swallowed.
            LogUtils2.error("HSEXCEPTION", e.getMessage());
        }

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
