package com.wellebex.winner.business.hswidget;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;

public class HsActivityProgressDialog extends DialogFragment {

    private final String tag= "ActivityProgressDialog";


    /**
     * Guards against a second show before the dialog exists, because isShowing() stays false until
     * the fragment transaction runs.
     */
    private boolean isShow = false;

    public HsActivityProgressDialog() {
        super();

    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage("加载数据,请稍候……");
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);
        dialog.setButton("关闭", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        return dialog;
    }

    public boolean isShowing() {
        return getDialog() != null && getDialog().isShowing();
    }

    /**
     * Shows only when isProcess is true and no fragment with this tag is attached. Exceptions,
     * such as a show after state was saved, are swallowed.
     */
    public void show(FragmentManager fragmentManager, boolean isProcess) {
        try {
            if (!isShowing() && !isShow && isProcess && !isAdded() && fragmentManager.findFragmentByTag(tag) == null) {
                isShow = true;
                show(fragmentManager, tag);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Dismisses only while the host activity is alive and the dialog is showing. isShow is reset
     * only after dismiss() returns.
     */
    public void dismiss(boolean isProcess) {
        try {
            if (getFragmentManager() != null && isShow && isProcess && getActivity() != null && !getActivity().isFinishing() && getShowsDialog() && isShowing()) {
                dismiss();
                isShow = false;
            }
        } catch (Exception e) {
        }
    }
}
