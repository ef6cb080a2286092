/*
 * Records every TextWatcher added to the field, so clearTextChangedListeners can detach them all
 * at once. The single-watcher add and remove methods keep that record in step with the EditText's
 * own list.
 */
package com.wellebex.winner.business.hswidget;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/**
 * EditText in a recycled list row: the watchers added to it can all be removed before the row
 * is bound again.
 */
public class ClearditText extends EditText {
    /**
     * Created on the first add, so it stays null until a watcher is added.
     */
    private List<TextWatcher> watchers;

    public ClearditText(Context context) {
        super(context);
    }

    public ClearditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addTextChangedListener(TextWatcher watcher) {
        if (watchers == null) {
            watchers = new ArrayList<TextWatcher>();
        }
        watchers.add(watcher);
        super.addTextChangedListener(watcher);
    }

    @Override
    public void removeTextChangedListener(TextWatcher watcher) {
        if (watchers != null) {
            // Dropping the watcher from the record stops clearTextChangedListeners from removing
            // it again later.
            watchers.remove(watcher);
        }
        super.removeTextChangedListener(watcher);
    }

    public void clearTextChangedListeners() {
        if (watchers != null) {
            for (TextWatcher watcher : watchers) {
                // Calling super skips the overridden remove, which would change the list during
                // this loop.
                super.removeTextChangedListener(watcher);
            }
            watchers.clear();
        }
    }
}
