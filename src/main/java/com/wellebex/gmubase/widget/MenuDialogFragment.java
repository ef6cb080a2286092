package com.wellebex.gmubase.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.wellebex.gmubase.manager.GmuManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The title bar's pop menu: arguments "items" (JSON array of {title, action}), "style" and
 * "position". Choosing an item opens its action (a gmu:// or http URL).
 */
public class MenuDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        JSONArray items = null;
        try {
            items = new JSONArray(getArguments().getString("items", "[]"));
        } catch (Exception e) {
            items = new JSONArray();
        }
        final JSONArray menu = items;
        String[] titles = new String[menu.length()];
        for (int i = 0; i < menu.length(); i++) {
            JSONObject o = menu.optJSONObject(i);
            titles[i] = o == null ? "" : o.optString("title");
        }
        return new AlertDialog.Builder(getActivity()).setItems(titles, (dialog, which) -> {
            JSONObject o = menu.optJSONObject(which);
            String action = o == null ? null : o.optString("action", null);
            if (action != null && action.length() > 0) {
                GmuManager.getInstance().openGmu(getActivity(), action);
            }
        }).create();
    }
}
