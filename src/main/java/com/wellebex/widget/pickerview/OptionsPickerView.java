/*
 * Shows one or two NumberPicker columns in a dialog, with any custom layout and title placed above
 * them. setPicker loads the first column. When a second list of lists is given, it shows the
 * second column and fills it with the entry matching the first column's value. Turning the first
 * wheel refills the second and resets it to its top row. The constructor reads the Builder
 * settings once, and returnData reports both wheels and then dismisses.
 */
package com.wellebex.widget.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * A one- or two-column options picker shown as a dialog. The caller's layout (setLayoutRes) is
 * placed above the wheels and handed to its CustomListener; returnData reports the selection to
 * the OnOptionsSelectListener and closes the picker.
 */
public class OptionsPickerView<T> {

    public interface OnOptionsSelectListener {
        /**
         * options3 is always 0 from returnData, and options2 is 0 when the second column is
         * hidden.
         */
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class OptionsPickerBuilder {
        /**
         * Package-private fields, read directly by the OptionsPickerView constructor.
         */
        final Context context;
        final OnOptionsSelectListener listener;
        int layoutRes;
        CustomListener customListener;
        int gravity = Gravity.BOTTOM;
        boolean dialog;
        boolean outSideCancelable = true;
        int textColorCenter = Color.BLACK;

        public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public OptionsPickerBuilder setLayoutRes(int layoutRes, CustomListener customListener) {
            this.layoutRes = layoutRes;
            this.customListener = customListener;
            return this;
        }

        public OptionsPickerBuilder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public OptionsPickerBuilder isDialog(boolean dialog) {
            this.dialog = dialog;
            return this;
        }

        public OptionsPickerBuilder setOutSideCancelable(boolean cancelable) {
            this.outSideCancelable = cancelable;
            return this;
        }

        public OptionsPickerBuilder setTextColorCenter(int color) {
            this.textColorCenter = color;
            return this;
        }

        public OptionsPickerBuilder setSelectedTextColor(int color) {
            return setTextColorCenter(color);
        }

        /** Look settings of the wheel library; this picker keeps the platform look. */
        public OptionsPickerBuilder setTextColorOut(int color) {
            return this;
        }

        public OptionsPickerBuilder setUnselectedTextColor(int color) {
            return this;
        }

        public OptionsPickerBuilder setLineSpacingMultiplier(float multiplier) {
            return this;
        }

        public OptionsPickerBuilder setTitleBackgroundColor(int color) {
            return this;
        }

        public OptionsPickerBuilder setCancelColor(int color) {
            return this;
        }

        public OptionsPickerBuilder setSubmitColor(int color) {
            return this;
        }

        public OptionsPickerBuilder setButtonTextSize(int size) {
            return this;
        }

        public OptionsPickerBuilder setContentTextSize(int size) {
            return this;
        }

        String titleText;

        /** A caption shown above the wheels. */
        public OptionsPickerBuilder setTitleText(String titleText) {
            this.titleText = titleText;
            return this;
        }

        /**
         * The picker is constructed, and its custom layout handed to customListener, before this
         * returns.
         */
        public <T> OptionsPickerView<T> build() {
            return new OptionsPickerView<T>(this);
        }
    }

    private final OptionsPickerBuilder builder;
    private final Dialog dialog;
    private final LinearLayout root;
    private final NumberPicker wheel1;
    private final NumberPicker wheel2;
    private List<T> items1 = new ArrayList<T>();
    private List<List<T>> items2;

    public OptionsPickerView(OptionsPickerBuilder builder) {
        this.builder = builder;
        Context context = builder.context;
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        if (builder.layoutRes != 0) {
            // Inflated against root without attaching, so it gets LinearLayout params. It is added
            // first so it sits above the title and wheels.
            View custom = LayoutInflater.from(context).inflate(builder.layoutRes, root, false);
            root.addView(custom);
            if (builder.customListener != null) {
                // This runs inside the constructor, so the caller's variable for this picker is
                // not yet assigned. Click handlers set up here can use that variable only once
                // they fire later.
                builder.customListener.customLayout(custom);
            }
        }
        if (builder.titleText != null) {
            android.widget.TextView title = new android.widget.TextView(context);
            title.setText(builder.titleText);
            title.setGravity(Gravity.CENTER);
            root.addView(title);
        }
        LinearLayout wheels = new LinearLayout(context);
        wheel1 = new NumberPicker(context);
        wheel2 = new NumberPicker(context);
        wheel2.setVisibility(View.GONE);
        // Keeps focus away from each NumberPicker's inner text field.
        wheel1.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        wheel2.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        wheels.addView(wheel1, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        wheels.addView(wheel2, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(wheels);
        wheel1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Keeps the second column in step with the first.
                fillSecond(newVal);
            }
        });
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setCanceledOnTouchOutside(builder.outSideCancelable);
    }

    private static String[] texts(List<?> list) {
        // There is always at least one entry, since the wheel's range is 0..0 even for an empty
        // list. An empty list gives {""}, and three items give three texts.
        String[] out = new String[Math.max(1, list.size())];
        out[0] = "";
        for (int i = 0; i < list.size(); i++) {
            Object o = list.get(i);
            // IPickerViewData items supply their own text. Any other object uses String.valueOf,
            // so a null element shows as "null".
            out[i] = o instanceof IPickerViewData ? ((IPickerViewData) o).getPickerViewText() : String.valueOf(o);
        }
        return out;
    }

    private static void fill(NumberPicker wheel, List<?> list) {
        // Old labels are cleared first because, with the previous shorter array still set, raising
        // the max value would index past its end.
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        // The range is 0..size-1, clamped to 0 for an empty list.
        wheel.setMaxValue(Math.max(0, list.size() - 1));
        wheel.setDisplayedValues(texts(list));
        wheel.setValue(0);
    }

    private void fillSecond(int index) {
        // Without second-level data, or with an index past its end, the second wheel keeps its
        // current contents.
        if (items2 != null && index < items2.size()) {
            fill(wheel2, items2.get(index));
        }
    }

    public void setPicker(List<T> options1) {
        setPicker(options1, null);
    }

    public void setPicker(List<T> options1, List<List<T>> options2) {
        // A null first list becomes empty, leaving a single blank row.
        items1 = options1 == null ? new ArrayList<T>() : options1;
        items2 = options2;
        fill(wheel1, items1);
        wheel2.setVisibility(options2 == null ? View.GONE : View.VISIBLE);
        // Loads the second column for row 0, which fill has just selected.
        fillSecond(0);
    }

    public void setSelectOptions(int option1) {
        if (option1 >= wheel1.getMinValue() && option1 <= wheel1.getMaxValue()) {
            // NumberPicker.setValue doesn't fire the value-change listener, so the second column
            // is refilled here by hand. Out-of-range values are ignored.
            wheel1.setValue(option1);
            fillSecond(option1);
        }
    }

    public int getSelectedItemPosition() {
        // Returns only the first column's index; the second is reported through returnData.
        return wheel1.getValue();
    }

    public View getView() {
        return root;
    }

    public void show() {
        show(builder.gravity);
    }

    public void show(int gravity) {
        if (dialog.getWindow() != null) {
            // Window gravity decides where the dialog sits; it is Gravity.BOTTOM unless the
            // builder set another.
            dialog.getWindow().setGravity(gravity);
        }
        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /** Reports the selection to the listener and closes the picker. */
    public void returnData(View v) {
        if (builder.listener != null) {
            // The listener runs before the dialog is dismissed. With no listener, the picker still
            // closes.
            builder.listener.onOptionsSelect(wheel1.getValue(),
                    wheel2.getVisibility() == View.VISIBLE ? wheel2.getValue() : 0, 0, v);
        }
        dismiss();
    }
}
