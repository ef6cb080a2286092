package com.wellebex.winner.trade.views.entrustview;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TableRow;
import android.widget.TextView;

import com.wellebex.winner.trade.model.Action;
import com.wellebex.winner.trade.model.Label;

import java.util.ArrayList;
import java.util.List;

/**
 * The form of an entrust page. A subclass names its layout (inflateLayout, or inflates it itself
 * in init), finds its views (init) and maps each Label slot
 * to a view (getView, getSpinner, ...); the page reads and writes values by slot and is told what
 * happens on the form through OnEntrustViewActionListener. By default a slot's views are named
 * "&lt;label&gt;_value", "&lt;label&gt;_label" and "&lt;label&gt;_row". The plain form holds no
 * views: a page that uses it shows only the views its business adds.
 */
public class TradeEntrustMainView extends LinearLayout {

    /** Told of every action of the form. */
    public interface OnEntrustViewActionListener {
        void onAction(Action action);
    }

    private OnEntrustViewActionListener mActionListener;

    /** Whether the form's first actions went out, and whether VIEW_INIT was among them. */
    private boolean mInitDone;
    private boolean mViewInitSent;

    /** Edit texts that take the soft keyboard, in binding order. */
    private final List<EditText> mKeyboardEdits = new ArrayList<EditText>();

    public TradeEntrustMainView(Context context) {
        super(context);
        initView();
    }

    public TradeEntrustMainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        if (inflateLayout() != 0) {
            inflate(getContext(), inflateLayout(), this);
        }
        init();
    }

    /**
     * The page sets its action listener and adds its buttons only after building the form, so the
     * form's first actions go out once it is on screen: onInitAction, then VIEW_INIT unless the
     * subclass sent it there.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!mInitDone) {
            mInitDone = true;
            onInitAction();
            if (!mViewInitSent) {
                sendAction(Action.VIEW_INIT);
            }
        }
    }

    /** Layout of the form; 0 when the subclass inflates its own in init. */
    protected int inflateLayout() {
        return 0;
    }

    /** Finds the views after the layout is inflated. */
    protected void init() {
    }

    /** Runs once the form is on screen and the page listens. */
    protected void onInitAction() {
    }

    public void setOnEntrustViewActionListener(OnEntrustViewActionListener listener) {
        mActionListener = listener;
    }

    /** Tells the page of an action. */
    protected void sendAction(Action action) {
        mViewInitSent |= action == Action.VIEW_INIT;
        if (mActionListener != null) {
            mActionListener.onAction(action);
        }
    }

    /** The edit texts the page binds to its soft keyboard. */
    public List<EditText> bindSoftKeyboard() {
        return mKeyboardEdits;
    }

    protected void bindSoftKeyBoard(EditText editText) {
        if (editText != null && !mKeyboardEdits.contains(editText)) {
            mKeyboardEdits.add(editText);
        }
    }

    /** The type names the keyboard layout the field wants; the page's keyboard decides. */
    protected void bindSoftKeyBoard(EditText editText, int type) {
        bindSoftKeyBoard(editText);
    }

    /** A six-character code typed into the field asks the business for the product (QUERY_CODE). */
    protected void queryCodeWhenTyped(EditText codeEdit) {
        codeEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                if (s.length() == 6) {
                    sendAction(Action.QUERY_CODE);
                }
            }
        });
    }

    /** A spinner of the form reports its selections through onSpinnerSelected. */
    protected void bindSpinnerListener(Spinner spinner) {
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                onSpinnerSelected(parent, position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    protected void onSpinnerSelected(AdapterView<?> parent, int position) {
        sendAction(Action.SPINNER_SELECT);
    }

    /** True when the field holds a number greater than zero. */
    protected boolean checkDouble(EditText editText) {
        if (editText == null) {
            return false;
        }
        String text = editText.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        try {
            return Double.parseDouble(text) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** Whether the form may be submitted. */
    public boolean check() {
        return true;
    }

    /** Empties the form after an order. */
    public void reset() {
        clear();
        for (EditText editText : mKeyboardEdits) {
            editText.setText("");
        }
        sendAction(Action.ENTRUST_RESET);
    }

    protected void clear() {
    }

    private View find(Label label, String suffix) {
        int id = getResources().getIdentifier(label.name() + suffix, "id", getContext().getPackageName());
        return id == 0 ? null : findViewById(id);
    }

    public TextView getView(Label label) {
        View v = find(label, "_value");
        return v instanceof TextView ? (TextView) v : null;
    }

    public TextView getLable(Label label) {
        View v = find(label, "_label");
        return v instanceof TextView ? (TextView) v : null;
    }

    /** Sets the caption of a slot. */
    public void setLabel(Label label, int resId) {
        TextView caption = getLable(label);
        if (caption != null) {
            caption.setText(resId);
        }
    }

    public Spinner getSpinner(Label label) {
        View v = find(label, "_value");
        return v instanceof Spinner ? (Spinner) v : null;
    }

    public Button getButton(Label label) {
        View v = find(label, "_value");
        return v instanceof Button ? (Button) v : null;
    }

    public CheckBox getCheckBox(Label label) {
        View v = find(label, "_value");
        return v instanceof CheckBox ? (CheckBox) v : null;
    }

    public RadioGroup getRadioGroup(Label label) {
        View v = find(label, "_value");
        return v instanceof RadioGroup ? (RadioGroup) v : null;
    }

    public TableRow getTableRow(Label label) {
        View v = find(label, "_row");
        return v instanceof TableRow ? (TableRow) v : null;
    }

    public LinearLayout getLinearLayout(Label label) {
        View v = find(label, "_row");
        return v instanceof LinearLayout ? (LinearLayout) v : null;
    }

    /** Text of a slot: the selected item of a spinner, else the view's text ("" when absent). */
    public String getViewText(Label label) {
        Spinner spinner = getSpinner(label);
        if (spinner != null) {
            return spinner.getSelectedItem() == null ? "" : spinner.getSelectedItem().toString();
        }
        TextView view = getView(label);
        return view == null ? "" : view.getText().toString();
    }

    /** Caption of a slot, "" when it has none. */
    public String getLableText(Label label) {
        TextView view = getLable(label);
        return view == null ? "" : view.getText().toString();
    }

    public void setValue(Label label, String value) {
        TextView view = getView(label);
        if (view != null) {
            view.setText(value);
        }
    }

    public void setSpinner(Label label, SpinnerAdapter adapter) {
        Spinner spinner = getSpinner(label);
        if (spinner != null) {
            spinner.setAdapter(adapter);
        }
    }
}
