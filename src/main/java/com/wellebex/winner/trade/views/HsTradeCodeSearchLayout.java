package com.wellebex.winner.trade.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.wellebex.winner.business.hswidget.keyboard.MySoftKeyBoard;
import com.wellebex.winner.trade.model.CodeSeatInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The code search panel under a code field: it lists the codes that match what is typed and
 * tells its listener which one was picked, or that the search was cleared or cancelled.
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

    public void setKeyBoard(MySoftKeyBoard keyBoard) {
        mKeyBoard = keyBoard;
    }

    /** Opens the panel for the typed code; the listener looks the code up. */
    public void show(String code) {
        setVisibility(VISIBLE);
        if (mListener != null) {
            mListener.onCodeChanged(code);
        }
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
