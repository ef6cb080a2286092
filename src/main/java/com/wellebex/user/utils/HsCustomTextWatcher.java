package com.wellebex.user.utils;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;

import com.wellebex.winner.business.statistic.StatisticsHelper;

/**
 * Reports a usage event (its BI point id) the first time the user types into the field.
 */
public class HsCustomTextWatcher implements TextWatcher {
    private final Context context;
    private final String eventId;
    private boolean reported = false;

    public HsCustomTextWatcher(Context context, String eventId) {
        this.context = context;
        this.eventId = eventId;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (!reported && s.length() > 0) {
            reported = true;
            StatisticsHelper.trackDefault(context, eventId);
        }
    }
}
