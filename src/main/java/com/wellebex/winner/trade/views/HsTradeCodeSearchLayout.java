package com.wellebex.winner.trade.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.business.hswidget.keyboard.MySoftKeyBoard;
import com.wellebex.winner.trade.model.CodeSeatInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The code search panel that stands in for the order form while a code is typed: its own code
 * field (typed on with the page's keyboard, opened with what was typed in the form's field), 取消,
 * and the codes that match what is typed; it tells its listener what was typed, which code was
 * picked, or that the search was cleared or cancelled.
 */
public class HsTradeCodeSearchLayout extends LinearLayout {

    /** Told what happens in the search panel. */
    public interface CodeSearchLayoutListener {
        void onClear();

        void onCancel();

        void onCodeChanged(String code);

        void onItemSelected(CodeSeatInfo item);
    }

    /** Told when the search is cleared. */
    public interface CodeSearchLayoutClearListener {
        void onClear();
    }

    private final EditText mCodeEdit;
    private final ListView mListView;
    private final List<CodeSeatInfo> mItems = new ArrayList<CodeSeatInfo>();
    private CodeSearchLayoutListener mListener;
    private CodeSearchLayoutClearListener mExtraClearListener;
    private MySoftKeyBoard mKeyBoard;

    private final CodeSearchLayoutClearListener mClearListener = new CodeSearchLayoutClearListener() {
        @Override
        public void onClear() {
            mItems.clear();
            refresh();
            if (mListener != null) {
                mListener.onClear();
            }
            if (mExtraClearListener != null) {
                mExtraClearListener.onClear();
            }
        }
    };

    public HsTradeCodeSearchLayout(Context context) {
        this(context, null);
    }

    public HsTradeCodeSearchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout inputRow = new LinearLayout(context);
        inputRow.setGravity(Gravity.CENTER_VERTICAL);
        mCodeEdit = new EditText(context);
        mCodeEdit.setHint("股票名称/代码");
        mCodeEdit.setSingleLine(true);
        mCodeEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                if (getVisibility() != VISIBLE) {
                    return;
                }
                if (s.length() == 0) {
                    mClearListener.onClear();
                } else if (mListener != null) {
                    mListener.onCodeChanged(s.toString());
                }
            }
        });
        inputRow.addView(mCodeEdit, new LayoutParams(0, CommonUtils.dpToPx(48), 1));
        TextView cancel = new TextView(context);
        cancel.setText("取消");
        cancel.setGravity(Gravity.CENTER);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
                if (mListener != null) {
                    mListener.onCancel();
                }
            }
        });
        inputRow.addView(cancel, new LayoutParams(CommonUtils.dpToPx(56), CommonUtils.dpToPx(48)));
        addView(inputRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mListView = new ListView(context);
        addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setVisibility(GONE);
                if (mListener != null) {
                    mListener.onItemSelected(mItems.get(position));
                }
            }
        });
        setVisibility(GONE);
    }

    public void setCodeSearchLayoutListener(CodeSearchLayoutListener listener) {
        mListener = listener;
    }

    /** An extra listener told after the list is emptied when the search is cleared. */
    public void setCodeSearchLayoutClearListener(CodeSearchLayoutClearListener listener) {
        mExtraClearListener = listener;
    }

    public CodeSearchLayoutClearListener getCodeSearchLayoutClearListener() {
        return mClearListener;
    }

    /** The keyboard types on the panel's own code field. */
    public void setKeyBoard(MySoftKeyBoard keyBoard) {
        mKeyBoard = keyBoard;
        keyBoard.bindEditText(mCodeEdit);
    }

    /** Opens the panel with the typed code in its field, which takes the focus; the listener looks the code up. */
    public void show(String code) {
        setVisibility(VISIBLE);
        mCodeEdit.setText(code);
        mCodeEdit.setSelection(mCodeEdit.length());
        mCodeEdit.requestFocus();
    }


    /** The codes found for what was typed. */
    public void setData(List<CodeSeatInfo> items) {
        mItems.clear();
        if (items != null) {
            mItems.addAll(items);
        }
        refresh();
    }

    private void refresh() {
        List<String> texts = new ArrayList<String>();
        for (CodeSeatInfo info : mItems) {
            texts.add(info.getCode());
        }
        mListView.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, texts));
    }
}
