/*
 * Shows the trade screens' dialogs through a few core builders, with dozens of overloads that only
 * forward to them. Message and choice overloads end in showSingleButtonDialog or
 * showTwoButtonDialog. These wrap each listener so that a tap first dismisses the dialog, then
 * calls the listener, and they show nothing unless the context is a live Activity. Order-result
 * overloads end in the eight-argument showEntrustResultDialog, which wraps listeners differently.
 * The list-dialog factories return built MiddleRealMiddleList objects, or a builder, for the
 * caller to show. The date picker, custom-view helper and adequacy dialog each stand alone; the
 * adequacy dialog builds its text with appendMatch and then goes through showTwoButtonDialog.
 */
package com.wellebex.winner.trade.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.wellebex.widget.dialog.commondialog.CommonSelectDialog;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog.OnDialogClickListener;
import com.wellebex.widget.dialog.entrustresultdialog.EntrustResultDialog;
import com.wellebex.widget.dialog.entrustresultdialog.EntrustResultDialog.OnResultClickListener;
import com.wellebex.widget.dialog.listdialog.DialogListItem;
import com.wellebex.widget.dialog.listdialog.MiddleListAdapter;
import com.wellebex.widget.dialog.listdialog.MiddleRealMiddleList;

import java.util.ArrayList;

import java.util.Calendar;
import java.util.Locale;

/**
 * Dialogs of the trade screens. Message and choice dialogs are CommonSelectDialogs (one centred
 * button, or a left and a right button); order results are EntrustResultDialogs. A button without
 * a listener just closes its dialog.
 */
public class DialogUtils {

    /**
     * Default title, confirm and cancel texts shared by the overloads; cancel is always the left
     * button in the confirm dialogs built here.
     */
    private static final String TIP = "提示";
    private static final String OK = "确定";
    private static final String CANCEL = "取消";

    /** Closes the dialog, then runs the caller's listener. */
    private static OnDialogClickListener closing(final OnDialogClickListener l) {
        return new OnDialogClickListener() {
            @Override
            public void onClickListener(CommonSelectDialog dialog) {
                // Dismissing first means the listener runs after the dialog is already closed, and
                // a null listener turns the button into a plain close button.
                dialog.dismiss();
                if (l != null) {
                    l.onClickListener(dialog);
                }
            }
        };
    }

    /**
     * Adapts a platform DialogInterface listener: the CommonSelectDialog itself is handed over as
     * the DialogInterface, and the button code in which is fixed when the wrapper is made, not
     * read from the click.
     */
    private static OnDialogClickListener closing(final DialogInterface.OnClickListener l, final int which) {
        return new OnDialogClickListener() {
            @Override
            public void onClickListener(CommonSelectDialog dialog) {
                dialog.dismiss();
                if (l != null) {
                    l.onClick(dialog, which);
                }
            }
        };
    }

    private static void show(CommonSelectDialog.Builder builder, Context context) {
        // A non-Activity context, or an Activity that is finishing, makes the call a silent no-op,
        // so the caller cannot tell that no dialog appeared.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        // Dialog width is 80% of the screen width, for example 1080 px gives 864 px.
        int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f);
        builder.show(0, 0, width);
    }

    /** One centred button. */
    public static void showSingleButtonDialog(Context context, String title, String content, String button,
                                              OnDialogClickListener listener) {
        CommonSelectDialog.Builder builder = new CommonSelectDialog.Builder(context);
        // A null title or content becomes an empty string, and a null button text falls back to
        // the OK text.
        builder.setTitle(title == null ? "" : title).setContent(content == null ? "" : content)
                .setConfirmButton(button == null ? OK : button, closing(listener));
        show(builder, context);
    }

    /** A left and a right button; a null text leaves that button out. */
    public static void showTwoButtonDialog(Context context, String title, String content, String leftText,
                                           OnDialogClickListener left, String rightText, OnDialogClickListener right) {
        // A missing left text collapses to a one-button dialog with the right text and listener;
        // when both texts are null, the result is a single OK button running the right listener.
        if (leftText == null || leftText.length() == 0) {
            showSingleButtonDialog(context, title, content, rightText, right);
            return;
        }
        // Likewise a missing right text leaves only the left button, shown as the centred confirm
        // button.
        if (rightText == null || rightText.length() == 0) {
            showSingleButtonDialog(context, title, content, leftText, left);
            return;
        }
        CommonSelectDialog.Builder builder = new CommonSelectDialog.Builder(context);
        builder.setTitle(title == null ? "" : title).setContent(content == null ? "" : content)
                .setLeftButton(leftText, closing(left)).setRightButton(rightText, closing(right));
        show(builder, context);
    }

    public static void showThreeButtonDialog(Context context, String title, String content, String leftText,
                                             OnDialogClickListener left, String middleText, OnDialogClickListener middle,
                                             String rightText, OnDialogClickListener right) {
        // Unlike the two-button path, none of the three button texts gets a default or a fallback;
        // they reach the builder as given.
        CommonSelectDialog.Builder builder = new CommonSelectDialog.Builder(context);
        builder.setTitle(title == null ? "" : title).setContent(content == null ? "" : content)
                .setLeftButton(leftText, closing(left)).setConfirmButton(middleText, closing(middle))
                .setRightButton(rightText, closing(right));
        show(builder, context);
    }

    // ---------- message only ----------

    public static void showMessage(Context c, String msg) { showSingleButtonDialog(c, TIP, msg, OK, (OnDialogClickListener) null); }
    /**
     * The aliases below all show the message under the default title with a single OK button that
     * only closes.
     */
    public static void showAlert(Context c, String msg) { showMessage(c, msg); }
    public static void showAlertDialog(Context c, String msg) { showMessage(c, msg); }
    public static void showClew(Context c, String msg) { showMessage(c, msg); }
    public static void showDialog(Context c, String msg) { showMessage(c, msg); }
    public static void showErrorAlert(Context c, String msg) { showMessage(c, msg); }
    public static void showErrorDialog(Context c, String msg) { showMessage(c, msg); }
    public static void showErrorMessage(Context c, String msg) { showMessage(c, msg); }
    public static void showNetworkErrorMessage(Context c, String msg) { showMessage(c, msg); }
    public static void showInfo(Context c, String msg) { showMessage(c, msg); }
    public static void showMessageDialog(Context c, String msg) { showMessage(c, msg); }
    public static void showSimpleDialog(Context c, String msg) { showMessage(c, msg); }
    public static void showSuccess(Context c, String msg) { showMessage(c, msg); }
    public static void showSuccessMessage(Context c, String msg) { showMessage(c, msg); }
    public static void showTip(Context c, String msg) { showMessage(c, msg); }
    public static void showTipDialog(Context c, String msg) { showMessage(c, msg); }
    public static void showWarning(Context c, String msg) { showMessage(c, msg); }
    public static void showWarningDialog(Context c, String msg) { showMessage(c, msg); }

    /**
     * A toast needs no Activity, so unlike the dialogs it is not dropped for an application
     * context.
     */
    public static void showToast(Context c, String msg) {
        Toast.makeText(c, msg, Toast.LENGTH_SHORT).show();
    }

    // ---------- title and message ----------

    public static void showTitledMessage(Context c, String title, String msg) { showSingleButtonDialog(c, title, msg, OK, (OnDialogClickListener) null); }
    /**
     * The aliases below show the given title and message with one OK button that only closes.
     */
    public static void showAlert(Context c, String title, String msg) { showTitledMessage(c, title, msg); }
    public static void showDialog(Context c, String title, String msg) { showTitledMessage(c, title, msg); }
    public static void showErrorDialog(Context c, String title, String msg) { showTitledMessage(c, title, msg); }
    public static void showInfoDialog(Context c, String title, String msg) { showTitledMessage(c, title, msg); }
    public static void showMessageDialog(Context c, String title, String msg) { showTitledMessage(c, title, msg); }
    public static void showResultDialog(Context c, String title, String msg) { showTitledMessage(c, title, msg); }
    public static void showSimpleDialog(Context c, String title, String msg) { showTitledMessage(c, title, msg); }
    public static void showTipDialog(Context c, String title, String msg) { showTitledMessage(c, title, msg); }
    public static void showTitledAlert(Context c, String title, String msg) { showTitledMessage(c, title, msg); }
    public static void showTitledDialog(Context c, String title, String msg) { showTitledMessage(c, title, msg); }
    public static void showTitledInfo(Context c, String title, String msg) { showTitledMessage(c, title, msg); }

    // ---------- message and one listener ----------

    public static void showMessage(Context c, String msg, OnDialogClickListener l) { showSingleButtonDialog(c, TIP, msg, OK, l); }
    /**
     * The aliases below take the default title and OK button, and pass the listener on to run
     * after the dialog closes.
     */
    public static void showDialog(Context c, String msg, OnDialogClickListener l) { showMessage(c, msg, l); }
    public static void showResultDialog(Context c, String msg, OnDialogClickListener l) { showMessage(c, msg, l); }
    public static void showMessageDialog(Context c, String msg, OnDialogClickListener l) { showMessage(c, msg, l); }

    /** OK runs the listener, cancel only closes. */
    public static void showConfirmDialog(Context c, String msg, OnDialogClickListener ok) {
        // Cancel sits on the left with a null listener, so it only closes; OK sits on the right.
        showTwoButtonDialog(c, TIP, msg, CANCEL, null, OK, ok);
    }

    public static void showSelectDialog(Context c, String msg, OnDialogClickListener ok) { showConfirmDialog(c, msg, ok); }

    /**
     * Same layout, with the cancel listener run after the dialog closes.
     */
    public static void showConfirmDialog(Context c, String msg, OnDialogClickListener ok, OnDialogClickListener cancel) {
        showTwoButtonDialog(c, TIP, msg, CANCEL, cancel, OK, ok);
    }

    /**
     * The parameters come in ok-then-cancel order, but the buttons still appear cancel-left and
     * OK-right.
     */
    public static void showTwoButtonDialog(Context c, String msg, OnDialogClickListener ok, OnDialogClickListener cancel) {
        showConfirmDialog(c, msg, ok, cancel);
    }

    // ---------- title, message and one listener ----------

    public static void showTitledMessage(Context c, String title, String msg, OnDialogClickListener l) { showSingleButtonDialog(c, title, msg, OK, l); }
    /**
     * The aliases below all reach showSingleButtonDialog with an OK button running the listener.
     */
    public static void showDialog(Context c, String title, String msg, OnDialogClickListener l) { showTitledMessage(c, title, msg, l); }
    public static void showMessageDialog(Context c, String title, String msg, OnDialogClickListener l) { showTitledMessage(c, title, msg, l); }
    public static void showTipDialog(Context c, String title, String msg, OnDialogClickListener l) { showTitledMessage(c, title, msg, l); }
    public static void showTipsDialog(Context c, String title, String msg, OnDialogClickListener l) { showTitledMessage(c, title, msg, l); }
    public static void showCommonDialog(Context c, String title, String msg, OnDialogClickListener l) { showTitledMessage(c, title, msg, l); }
    public static void showNoticeDialog(Context c, String title, String msg, OnDialogClickListener l) { showTitledMessage(c, title, msg, l); }
    public static void showTitledDialog(Context c, String title, String msg, OnDialogClickListener l) { showTitledMessage(c, title, msg, l); }
    public static void showDialogWithTitle(Context c, String title, String msg, OnDialogClickListener l) { showTitledMessage(c, title, msg, l); }
    public static void showAlertDialog(Context c, String title, String msg, OnDialogClickListener l) { showTitledMessage(c, title, msg, l); }
    /**
     * Default title with a caller-chosen button text.
     */
    public static void showDialogWithButton(Context c, String msg, String button, OnDialogClickListener l) { showSingleButtonDialog(c, TIP, msg, button, l); }

    /**
     * Titled confirm: a cancel button that only closes, and OK running the listener.
     */
    public static void showSelectDialog(Context c, String title, String msg, OnDialogClickListener ok) {
        showTwoButtonDialog(c, title, msg, CANCEL, null, OK, ok);
    }

    public static void showConfirmDialog(Context c, String title, String msg, OnDialogClickListener ok) {
        showSelectDialog(c, title, msg, ok);
    }

    // ---------- title, message, button text and listener ----------

    public static void show(Context c, String title, String msg, String button, OnDialogClickListener l) { showSingleButtonDialog(c, title, msg, button, l); }
    /**
     * Despite some of their names, each overload below shows a single button with the given text.
     */
    public static void showConfirmDialog(Context c, String title, String msg, String button, OnDialogClickListener l) { showSingleButtonDialog(c, title, msg, button, l); }
    public static void showDialog(Context c, String title, String msg, String button, OnDialogClickListener l) { showSingleButtonDialog(c, title, msg, button, l); }
    public static void showDialogWithTitle(Context c, String title, String msg, String button, OnDialogClickListener l) { showSingleButtonDialog(c, title, msg, button, l); }
    public static void showDialogWithTitleAndButton(Context c, String title, String msg, String button, OnDialogClickListener l) { showSingleButtonDialog(c, title, msg, button, l); }
    public static void showDialogWithButton(Context c, String title, String msg, String button, OnDialogClickListener l) { showSingleButtonDialog(c, title, msg, button, l); }
    public static void showMessageDialog(Context c, String title, String msg, String button, OnDialogClickListener l) { showSingleButtonDialog(c, title, msg, button, l); }
    public static void showOneButtonDialog(Context c, String title, String msg, String button, OnDialogClickListener l) { showSingleButtonDialog(c, title, msg, button, l); }
    public static void showSelectDialogWithButton(Context c, String title, String msg, String button, OnDialogClickListener l) { showSingleButtonDialog(c, title, msg, button, l); }

    // ---------- two buttons ----------

    public static void show(Context c, String title, String msg, String left, OnDialogClickListener l, String right, OnDialogClickListener r) { showTwoButtonDialog(c, title, msg, left, l, right, r); }
    /**
     * The aliases below all forward to showTwoButtonDialog unchanged, including its fallback to
     * one button when a text is empty.
     */
    public static void showConfirmDialog(Context c, String title, String msg, String left, OnDialogClickListener l, String right, OnDialogClickListener r) { showTwoButtonDialog(c, title, msg, left, l, right, r); }
    public static void showConfirm(Context c, String title, String msg, String left, OnDialogClickListener l, String right, OnDialogClickListener r) { showTwoButtonDialog(c, title, msg, left, l, right, r); }
    public static void showConfirmCancelDialog(Context c, String title, String msg, String left, OnDialogClickListener l, String right, OnDialogClickListener r) { showTwoButtonDialog(c, title, msg, left, l, right, r); }
    public static void showChoiceDialog(Context c, String title, String msg, String left, OnDialogClickListener l, String right, OnDialogClickListener r) { showTwoButtonDialog(c, title, msg, left, l, right, r); }
    public static void showDialog(Context c, String title, String msg, String left, OnDialogClickListener l, String right, OnDialogClickListener r) { showTwoButtonDialog(c, title, msg, left, l, right, r); }
    public static void showDialogFull(Context c, String title, String msg, String left, OnDialogClickListener l, String right, OnDialogClickListener r) { showTwoButtonDialog(c, title, msg, left, l, right, r); }
    public static void showDialogWithButton(Context c, String title, String msg, String left, OnDialogClickListener l, String right, OnDialogClickListener r) { showTwoButtonDialog(c, title, msg, left, l, right, r); }
    public static void showSelectDialog(Context c, String title, String msg, String left, OnDialogClickListener l, String right, OnDialogClickListener r) { showTwoButtonDialog(c, title, msg, left, l, right, r); }
    public static void showTradeConfirmDialog(Context c, String title, String msg, String left, OnDialogClickListener l, String right, OnDialogClickListener r) { showTwoButtonDialog(c, title, msg, left, l, right, r); }
    public static void showTwoChoiceDialog(Context c, String title, String msg, String left, OnDialogClickListener l, String right, OnDialogClickListener r) { showTwoButtonDialog(c, title, msg, left, l, right, r); }

    // ---------- DialogInterface listeners (which: BUTTON_POSITIVE / BUTTON_NEGATIVE) ----------

    public static void showSingleButtonDialog(Context c, String title, String msg, String button, DialogInterface.OnClickListener l) {
        // The platform listener receives BUTTON_POSITIVE after the dialog has closed.
        showSingleButtonDialog(c, title, msg, button, closing(l, DialogInterface.BUTTON_POSITIVE));
    }

    /**
     * Aliases of the DialogInterface single-button overload.
     */
    public static void showActionDialog(Context c, String title, String msg, String button, DialogInterface.OnClickListener l) { showSingleButtonDialog(c, title, msg, button, l); }
    public static void showAlertDialog(Context c, String title, String msg, String button, DialogInterface.OnClickListener l) { showSingleButtonDialog(c, title, msg, button, l); }
    public static void showConfirmDialog(Context c, String title, String msg, String button, DialogInterface.OnClickListener l) { showSingleButtonDialog(c, title, msg, button, l); }
    public static void showDialogFull(Context c, String title, String msg, String button, DialogInterface.OnClickListener l) { showSingleButtonDialog(c, title, msg, button, l); }

    public static void showConfirmDialog(Context c, String title, String msg, DialogInterface.OnClickListener ok,
                                         DialogInterface.OnClickListener cancel, String okText) {
        // Cancel reports BUTTON_NEGATIVE and the confirm button reports BUTTON_POSITIVE, so one
        // listener object can serve both; an empty okText falls back to OK.
        showTwoButtonDialog(c, title, msg, CANCEL, closing(cancel, DialogInterface.BUTTON_NEGATIVE),
                okText == null || okText.length() == 0 ? OK : okText, closing(ok, DialogInterface.BUTTON_POSITIVE));
    }

    // ---------- order results ----------

    public static void showEntrustResultDialog(Context c, boolean success, String title, String content, String leftText,
                                               OnResultClickListener left, String rightText, OnResultClickListener right) {
        // The same live-Activity check as the other dialogs, but no width is set for this dialog.
        if (!(c instanceof Activity) || ((Activity) c).isFinishing()) {
            return;
        }
        EntrustResultDialog.Builder builder = new EntrustResultDialog.Builder(c).setSuccess(success)
                .setTitle(title == null ? "" : title).setContent(content == null ? "" : content);
        // An empty or null text leaves that button out; when both are empty the dialog is still
        // shown, with no buttons.
        if (leftText != null && leftText.length() > 0) {
            builder.setLeftButton(leftText, closing(left));
        }
        if (rightText != null && rightText.length() > 0) {
            builder.setRightButton(rightText, closing(right));
        }
        // The dialog is built and shown right away, unlike the list dialogs further down.
        builder.build().show();
    }

    private static OnResultClickListener closing(final OnResultClickListener l) {
        // This wrapper differs from the CommonSelectDialog one: when a listener is given, the
        // dialog is not dismissed here, so the listener must close it; only a null listener closes
        // it directly.
        return new OnResultClickListener() {
            @Override
            public void OnClick(android.app.Dialog dialog) {
                if (l != null) {
                    l.OnClick(dialog);
                } else if (dialog != null) {
                    dialog.dismiss();
                }
            }
        };
    }

    public static void showEntrustResultDialog(Context c, boolean success, String content, String leftText,
                                               OnResultClickListener left, String rightText, OnResultClickListener right) {
        // The title is chosen from success, so callers of this overload only give the content.
        showEntrustResultDialog(c, success, success ? "委托成功" : "委托失败", content, leftText, left, rightText, right);
    }

    public static void showEntrustResult(Context c, boolean success, String content, String leftText,
                                         OnResultClickListener left, String rightText, OnResultClickListener right) {
        // The next three overloads forward unchanged to the eight-argument form or to the
        // success-title form.
        showEntrustResultDialog(c, success, content, leftText, left, rightText, right);
    }

    public static void showResultDialog(Context c, boolean success, String content, String leftText,
                                        OnResultClickListener left, String rightText, OnResultClickListener right) {
        showEntrustResultDialog(c, success, content, leftText, left, rightText, right);
    }

    public static void showResultDialog(Context c, boolean success, String title, String content, String leftText,
                                        OnResultClickListener left, String rightText, OnResultClickListener right) {
        showEntrustResultDialog(c, success, title, content, leftText, left, rightText, right);
    }

    /** One confirm button. */
    public static void showResultDialog(Context c, boolean success, String content, String title, OnResultClickListener ok) {
        // The content comes before the title in this signature; a null title falls back to the
        // success or failure title, and with no left text only the right OK button shows.
        showEntrustResultDialog(c, success, title == null ? (success ? "委托成功" : "委托失败") : title, content, null, null, OK, ok);
    }

    // ---------- pickers ----------

    /** Date picker writing yyyyMMdd into the edit text; the text's own date is preselected. */
    public static void showDatePickerDialog(Context context, final EditText editText) {
        // The calendar starts at today; only an eight-character text is parsed, so any other
        // length keeps today as the preselected date.
        Calendar c = Calendar.getInstance();
        String value = editText.getText().toString();
        if (value.length() == 8) {
            try {
                // Characters 0 to 3 give the year, 4 to 5 the month, lowered by one because
                // Calendar months count from zero, and 6 to 7 the day; the calendar is lenient by
                // default, so an out-of-range month or day rolls over rather than failing.
                c.set(Integer.parseInt(value.substring(0, 4)), Integer.parseInt(value.substring(4, 6)) - 1,
                        Integer.parseInt(value.substring(6)));
            } catch (NumberFormatException e) {
                // Non-numeric text resets to today, dropping any fields already set.
                c = Calendar.getInstance();
            }
        }
        new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // The picker's month is zero-based, so one is added back; zero padding and
                // Locale.US keep an eight-digit ASCII yyyyMMdd string for the next parse.
                editText.setText(String.format(Locale.US, "%04d%02d%02d", year, month + 1, day));
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    /** Shows the dialog with the layout as its content and returns the inflated content. */
    public static android.view.View showCustomDialog(Context context, AlertDialog dialog, int layoutId,
                                                     DialogInterface.OnClickListener l, String title, boolean cancelable) {
        // Inflating with a null parent returns the layout's own root view, and the caller gets
        // that view back to find its children.
        android.view.View content = android.view.LayoutInflater.from(context).inflate(layoutId, null);
        dialog.setTitle(title);
        dialog.setCancelable(cancelable);
        // The view is attached before show() so the dialog lays it out on first display.
        dialog.setView(content);
        dialog.show();
        return content;
    }

    // ---------- confirm lists ----------

    /**
     * A confirm dialog listing label/value rows, with a cancel and an OK button (okText, "确认" when
     * empty); built, not shown. Each listener gets the dialog and closes it itself.
     */
    public static MiddleRealMiddleList createListDialog(String title, com.wellebex.widget.dialog.listdialog.interfaces.OnDialogClickListener cancel,
                                                        com.wellebex.widget.dialog.listdialog.interfaces.OnDialogClickListener ok,
                                                        Context context, ArrayList<DialogListItem> items, String okText) {
        // The list dialogs are 74.7% of the screen width, for example 1080 px gives about 807 px,
        // with height wrapping the rows.
        float width = context.getResources().getDisplayMetrics().widthPixels * 0.747f;
        return new MiddleRealMiddleList.Builder(context)
                .setSize(width, android.view.ViewGroup.LayoutParams.WRAP_CONTENT)
                .setTitle(title == null || title.length() == 0 ? "交易确认" : title)
                .setListView(new ListView(context))
                .setAdapter(new MiddleListAdapter(context, items))
                .setNegativeText(CANCEL)
                .setPositiveText(okText == null || okText.length() == 0 ? "确认" : okText)
                .setClickListeners(cancel, ok)
                .build();
    }

    /**
     * The order-confirm list (cancel, confirm) with a red warning line under the rows, as a
     * builder so the caller can add to it before build().show(). An empty warning shows none.
     */
    public static MiddleRealMiddleList.Builder createConfirmBuilder(String title, com.wellebex.widget.dialog.listdialog.interfaces.OnDialogClickListener cancel,
                                                                   com.wellebex.widget.dialog.listdialog.interfaces.OnDialogClickListener ok,
                                                                   Context context, ArrayList<DialogListItem> items, String warning) {
        // Same size, title default and adapter as createListDialog, but the confirm text is fixed
        // and the builder is returned unbuilt.
        float width = context.getResources().getDisplayMetrics().widthPixels * 0.747f;
        MiddleRealMiddleList.Builder builder = new MiddleRealMiddleList.Builder(context)
                .setSize(width, android.view.ViewGroup.LayoutParams.WRAP_CONTENT)
                .setTitle(title == null || title.length() == 0 ? "交易确认" : title)
                .setListView(new ListView(context))
                .setAdapter(new MiddleListAdapter(context, items))
                .setNegativeText(CANCEL)
                .setPositiveText("确认")
                .setClickListeners(cancel, ok);
        // The warning line is set only when there is text, so the builder's own default applies
        // otherwise.
        if (warning != null && warning.length() > 0) {
            builder.setWarningMessage(warning);
        }
        return builder;
    }

    public static MiddleRealMiddleList createListDialog(com.wellebex.widget.dialog.listdialog.interfaces.OnDialogClickListener cancel,
                                                        com.wellebex.widget.dialog.listdialog.interfaces.OnDialogClickListener ok,
                                                        Context context, ArrayList<DialogListItem> items, String okText) {
        // Without a title the default confirm title is used, because a null title is replaced
        // inside createListDialog.
        return createListDialog(null, cancel, ok, context, items, okText);
    }

    /**
     * A confirm list with three buttons: the action (first), the action followed by a jump
     * (second) and cancel (third); built, not shown.
     */
    public static MiddleRealMiddleList createJumpDialog(String title, String firstText, String secondText, String cancelText,
                                                        com.wellebex.widget.dialog.listdialog.interfaces.OnDialogClickListener first,
                                                        com.wellebex.widget.dialog.listdialog.interfaces.OnDialogClickListener second,
                                                        com.wellebex.widget.dialog.listdialog.interfaces.OnDialogClickListener cancel,
                                                        Context context, ArrayList<DialogListItem> items, String type) {
        // Unlike the other list dialogs, the title and all three button texts are used as given,
        // with no defaults.
        float width = context.getResources().getDisplayMetrics().widthPixels * 0.747f;
        return new MiddleRealMiddleList.Builder(context)
                .setSize(width, android.view.ViewGroup.LayoutParams.WRAP_CONTENT)
                .setTitle(title)
                .setListView(new ListView(context))
                .setAdapter(new MiddleListAdapter(context, items))
                .setNegativeText(cancelText)
                .setPositiveText(firstText)
                .setNeutralText(secondText)
                .setClickListeners(cancel, first, second)
                .build();
    }

    /**
     * The adequacy (suitability) result of a product check: the client's risk level, investment
     * term and kind against the product's, each marked matching or not ("1" = matches), and the
     * action button (continue when the order may go on, else re-assess) with cancel.
     */
    public static void showAdequacyDialog(Context context, boolean canContinue, int functionId, String buttonText,
                                          com.wellebex.winner.trade.biz.adequacy.AdequacyInfo info,
                                          final com.wellebex.winner.trade.inter.TradeBtnCallBack callBack) {
        // The message is built line by line; with no info it holds only the closing question or
        // notice.
        StringBuilder msg = new StringBuilder();
        if (info != null) {
            // The product name is taken from the stock name, else the product name, else the fund
            // name, and is left out when all three are null.
            String product = info.getStockName() != null ? info.getStockName()
                    : info.getProdName() != null ? info.getProdName() : info.getFundName();
            if (product != null) {
                msg.append("产品名称：").append(product).append('\n');
            }
            // Each pair below compares the client's value with the product's and ends with a match
            // mark from its flag.
            appendMatch(msg, "风险等级", info.getCorpRiskLevelName(), info.getProdRiskLevelName(), info.getEligRiskFlag());
            // a product with no term in days (a share, an open fund) reads its term's name
            appendMatch(msg, "投资期限", info.getEnInvestTerm(), TextUtils.isEmpty(info.getProdTerm()) ? info.getProdTermName() : info.getProdTerm(),
                    info.getEligTermFlag());
            // The same pattern covers investment kind and maximum loss rate; a pair with both
            // sides null adds no line.
            appendMatch(msg, "投资品种", info.getEnInvestKind(), info.getInvestTypeName(), info.getEligInvestKindFlag());
            appendMatch(msg, "最大亏损率", info.getEnMaxDeficitRate(), info.getMaxDeficitRate(), info.getEligDeficitRateFlag());
        }
        // The closing sentence and the default button text both follow canContinue.
        msg.append(canContinue ? "您的适当性匹配结果如上，是否继续？" : "您的适当性不匹配，请重新测评。");
        // A caller's button text, when not empty, replaces the continue or re-assess default
        // without changing what the button calls.
        String action = buttonText == null || buttonText.length() == 0 ? (canContinue ? "继续交易" : "重新测评") : buttonText;
        // The cancel button on the left calls cancleCallBack and the action button on the right
        // calls callBack, each after the dialog is dismissed; a null callBack makes both plain
        // close buttons.
        showTwoButtonDialog(context, "适当性匹配", msg.toString(), CANCEL, new CommonSelectDialog.OnDialogClickListener() {
            @Override
            public void onClickListener(CommonSelectDialog dialog) {
                dialog.dismiss();
                if (callBack != null) {
                    callBack.cancleCallBack();
                }
            }
        }, action, new CommonSelectDialog.OnDialogClickListener() {
            @Override
            public void onClickListener(CommonSelectDialog dialog) {
                dialog.dismiss();
                if (callBack != null) {
                    callBack.callBack();
                }
            }
        });
    }

    private static void appendMatch(StringBuilder msg, String label, String client, String product, String flag) {
        // A line is added only when at least one side is known; a missing side prints as "--".
        if (client == null && product == null) {
            return;
        }
        // Only the flag "1" marks a match, and any other flag, null included, marks no match; for
        // example client "C4", product null and flag "1" give "风险等级：C4 / --（匹配）".
        msg.append(label).append("：").append(client == null ? "--" : client).append(" / ")
                .append(product == null ? "--" : product).append("1".equals(flag) ? "（匹配）" : "（不匹配）").append('\n');
    }
}
