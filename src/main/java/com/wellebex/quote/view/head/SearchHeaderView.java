/*
 * Provides a search bar made of a text field, a clear icon and a cancel button, reporting to one
 * OnSearchHeaderListener. Every text edit is passed on as a string through onCodeChange, and the
 * clear icon appears only while the field holds text, while losing focus also hides it. Cancel
 * only notifies the listener and leaves the text as it is.
 */
package com.wellebex.quote.view.head;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.wellebex.hs_quote.R;

public class SearchHeaderView extends LinearLayout implements View.OnClickListener, View.OnFocusChangeListener {

    private EditText searchEdit;
    private ImageView clearImage;
    private Button cancelBtn;
    private OnSearchHeaderListener listener;

    public SearchHeaderView(Context context) {
        super(context);
        init();
    }

    public SearchHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    void init() {
        setOrientation(HORIZONTAL);
        setBackgroundColor(getResources().getColor(R.color.bg_head_view));
        setTag(R.id.skin_tag_id, "skin:bg_head_view:background");
        inflate(getContext(), R.layout.option_search_header_view, this);
        searchEdit = (EditText) findViewById(R.id.code_edit);
        clearImage = (ImageView) findViewById(R.id.clear_input);
        cancelBtn = (Button) findViewById(R.id.cancle_btn);

        searchEdit.setOnFocusChangeListener(this);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Here visibility follows text length alone, regardless of focus, whereas
                // onFocusChange also requires focus.
                if (editable.length() > 0) {
                    clearImage.setVisibility(View.VISIBLE);
                } else {
                    clearImage.setVisibility(View.GONE);
                }
                // Fires for every change, including the empty string produced by the clear icon,
                // so the listener receives "" after a clear.
                if (listener != null) {
                    listener.onCodeChange(editable.toString());
                }
            }
        });
        clearImage.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
    }

    public void setOnSearchCodeChangeListener(OnSearchHeaderListener l) {
        listener = l;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.clear_input) {
            // Clearing goes through setText so the TextWatcher runs: the icon is hidden and
            // onCodeChange("") reaches the listener.
            searchEdit.setText("");
        } else if (id == R.id.cancle_btn) {
            if (listener != null) {
                listener.onCancelClick();
            }
        }
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        // On losing focus the icon is always hidden; on gaining focus it appears only if text is
        // already present.
        if (b && searchEdit.getText().length() > 0) {
            clearImage.setVisibility(View.VISIBLE);
        } else {
            clearImage.setVisibility(View.GONE);
        }
    }

    public EditText getSearchEdit() {
        return searchEdit;
    }

    public interface OnSearchHeaderListener {
        void onCodeChange(String code);

        void onCancelClick();
    }

}
