/*
 * Looks up views, preferences and the context from whichever source is set. activity and
 * preferenceGroup take priority over view and preferenceActivity, and null comes back when nothing
 * applies.
 */
package com.syteria.views;

import android.app.Activity;
import android.content.Context;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.view.View;

public class ViewFinder {
    private View view;
    private Activity activity;
    private PreferenceActivity preferenceActivity;
    private PreferenceGroup preferenceGroup;

    public ViewFinder(View view) {
        this.view = view;
    }

    public View findView(int resId) {
        // With activity null, the search goes through the view given to the constructor.
        return (this.activity == null) ? this.view.findViewById(resId) : this.activity.findViewById(resId);
    }

    public View findNestedView(int resId, int parentResId) {
        View parentView = null;
        // A parentResId of 0 or below, or a parent that isn't found, falls back to searching the
        // whole tree for resId.
        if (parentResId > 0) parentView = findView(parentResId);
        return (parentView != null) ? parentView.findViewById(resId) : findView(resId);
    }

    public Preference findPreference(CharSequence key) {
        return (this.preferenceGroup != null) ? this.preferenceGroup.findPreference(key) : (this.preferenceActivity != null)
                ? this.preferenceActivity.findPreference(key)
                : null;
    }

    public Context getContext() {
        // Prefers the view's context, then the activity, then the preference activity.
        return (this.view != null) ? this.view.getContext() : (this.activity != null) ? this.activity : (this.preferenceActivity != null)
                ? this.preferenceActivity
                : null;
    }
}
