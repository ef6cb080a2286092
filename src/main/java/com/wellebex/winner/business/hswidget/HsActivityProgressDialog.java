/*
 * DialogFragment that shows a cancelable indeterminate ProgressDialog with a close button. Its
 * guards turn repeated show and dismiss calls into no-ops. isShow records a requested show, and
 * isDismissPending holds a dismiss asked for before the window is up until onStart. show and
 * dismiss act only when their isProcess argument is true, and exceptions raised inside them are
 * swallowed.
 */
package com.wellebex.winner.business.hswidget;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;

public class HsActivityProgressDialog extends DialogFragment {

    /**
     * Tag used both to add the fragment and to find an existing instance in the FragmentManager.
     */
    private final String tag= "ActivityProgressDialog";


    /**
     * True from a successful show request until cancel or dismiss, so it blocks a second show
     * while the first is still pending.
     */
    private boolean isShow = false;

    /**
     * Set when dismiss is requested before the dialog is showing; applied in onStart.
     */
    private boolean isDismissPending = false;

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
                // cancel rather than dismiss, so that onCancel runs and isShow is cleared.
                dialog.cancel();
            }
        });
        return dialog;
    }

    public boolean isShowing() {
        return getDialog() != null && getDialog().isShowing();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // A cancel by back press, an outside touch or the close button clears isShow so the dialog
        // can be shown again.
        isShow = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (isDismissPending) {
            isDismissPending = false;
            dismiss();
            isShow = false;
        }
    }

    public void show(FragmentManager fragmentManager, boolean isProcess) {
        try {
            // Shows only when it is not visible, not already requested, not added and no fragment
            // carries the tag, so repeated calls before a dismiss do nothing.
            if (!isShowing() && !isShow && isProcess && !isAdded() && fragmentManager.findFragmentByTag(tag) == null) {
                isShow = true;
                isDismissPending = false;
                show(fragmentManager, tag);
            }
        } catch (Exception e) {
            // A failed show, for example after the activity saved its state, resets isShow so a
            // later call can try again.
            isShow = false;
        }
    }

    /**
     * Dismisses while the host activity is alive and the dialog is showing; a dismiss requested
     * before the dialog is showing runs in onStart. isShow is reset only after dismiss() returns.
     */
    public void dismiss(boolean isProcess) {
        try {
            if (getFragmentManager() != null && isShow && isProcess && getActivity() != null && !getActivity().isFinishing() && getShowsDialog() && isShowing()) {
                dismiss();
                isShow = false;
            } else if (isShow && isProcess && !isShowing()) {
                isDismissPending = true;
            }
        } catch (Exception e) {
        }
    }
}
