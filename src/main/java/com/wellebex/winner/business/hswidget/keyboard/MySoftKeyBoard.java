/*
 * Runs an in-app keyboard inside a PopupWindow in two families: the plain keyboards (types 0 and
 * 3) type into whichever EditText has focus, and the search keyboards (types 1 and 2) cover the
 * screen with their own code field and a result list. Key presses go through inputText or
 * deleteClickListener. These build the new text and either pass it to SoftKeyBoardListener or
 * write it into the field. In search mode each text change queues a delayed stock query on
 * searchHandler; its reply triggers a quote request, and the quote reply fills a MySimpleAdapter.
 * With an empty field, recent stocks are loaded and priced through quoteHandler instead. The popup
 * and keyButtons are built lazily by createPopup, so showKeyboard or refreshLayout must run before
 * any key handler touches them.
 */
package com.wellebex.winner.business.hswidget.keyboard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.TransformationMethod;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.quote.util.MarketCodes;
import com.wellebex.armo.sdk.common.busi.macs.StockInfoQuery;
import com.wellebex.armo.sdk.common.busi.quote.CodeSelectionQuery;
import com.wellebex.armo.sdk.common.busi.quote.fields.QuoteSnapshotPacket;
import com.wellebex.armo.sdk.common.event.EventFactory;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.armo.sdk.interfaces.net.NetworkEventHandler;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.model.Stock;
import com.wellebex.common.network.MacsNetManager;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.common.utils.PageNavigator;
import com.wellebex.common.utils.ScreenUtils;
import com.wellebex.common.utils.print.MacsNetLogHelp;
import com.wellebex.winner.business.R;
import com.wellebex.winner.business.base.AbstractBaseActivity;
import com.wellebex.winner.business.hswidget.CatchEventListView;
import com.wellebex.winner.business.utils.DateUtils;
import com.wellebex.winner.business.utils.DialogUtils;
import com.wellebex.winner.business.utils.MyStockUtils;
import com.wellebex.winner.business.utils.StockMarkerUtils;
import com.wellebex.winner.skin_module.SkinManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MySoftKeyBoard {

    public static String separator = ",";
    /**
     * Dot-prefixed commands typed into the search field. handleSpecialCommand compares the trimmed
     * field text to each of these for an exact match, so a prefix or extra characters don't
     * trigger them.
     */
    private final String tradeSiteCommand = ".help.site.trade";
    private final String quoteSiteCommand = ".help.site.quote";
    private final String printLogCommand = ".hs.print.log";
    /**
     * Adapter for the recent-stock list, built by quoteHandler. It is nulled when the field is
     * cleared, which also stops quoteHandler's what == 1 branch from putting an old list back.
     */
    private MySimpleAdapter adapter;
    private ViewGroup keyboardView;
    /**
     * Key buttons stored in fixed slots that differ by layout. Plain layouts use 79 slots: digits
     * 0-9, point at 10, prefix keys 11-14, letter-panel digits 15-24, letters a-z at 25-50,
     * function keys 51-62, and the digital panel at 63-78. Futures layouts use keyCount + 19
     * slots: digits 0-9, varieties from 10, tabs at keyCount+10..13, exit at +14 and point at +18.
     * Null means initButtons must rebuild the array.
     */
    private Button[] keyButtons;
    /**
     * Main keyboard popup. It stays null until createPopup builds it, and setKeyboardType drops it
     * so that the next build inflates the layout for the new type.
     */
    private PopupWindow popupWindow;
    /**
     * Small popup shown after a stock is added to the user's list. dismissTask closes it, and
     * dismissAll clears it.
     */
    private PopupWindow stockPopup;
    /**
     * Pixel sizes filled by calculateLayoutSize. showPopupWindow, showSearchPopup and
     * refreshLayout read them to place the popup and to size the container.
     */
    private int screenWidth = 0;
    private int screenHeight = 0;
    private int windowTop = 0;
    private int keyboardWidth = 0;
    private int keyboardHeight = 0;
    private int listHeight = 0;
    /**
     * Search field inside the search layouts, looked up by initCodeEdit. In stock search mode
     * every key handler writes here instead of into the focused view.
     */
    private EditText codeEdit;
    /**
     * Last bound EditText that was touched. showPopupWindow and switchTypeListener read its
     * context and window token, so a bound field must be touched before a plain keyboard is shown.
     */
    private EditText currentEditText;
    /**
     * Starts true and is cleared by bindEditText. While true, input is routed to codeEdit and the
     * result list is reset on clears.
     */
    private boolean stockSearchMode = true;
    private Bitmap cacheBitmap;
    private PopupWindow previewPopup = null;
    private View previewText;
    /**
     * Event id returned by the latest requestStockSearch. A search reply with any other id is
     * ignored, so only results for the newest keyword reach the list.
     */
    private int searchEventId;
    /**
     * Set by loadMyStocks and cleared when text is typed. quoteHandler handles network events only
     * while it is true, so late recent-stock replies can't overwrite search results.
     */
    private volatile boolean searching = false;
    private ArrayList<Stock> stockResults;
    private List<Stock> myStocks = new ArrayList<Stock>();
    private ImageView clearImage;
    /**
     * Measured once, on the first key preview, and then reused.
     */
    private int previewKeyHeight = 0;
    private LinearLayout noDataLayout;
    private TextView clearHistoryView;
    private View noDataView;
    /**
     * Entries of the "softkeyboard_type" config in order, split on "|". calculateLayoutSize
     * appends them on every call, so they repeat after a type change; index 0 stays the first
     * configured type.
     */
    private ArrayList<String> keyboardTypes = new ArrayList<String>();
    /**
     * Maps each configured type string ("0", "1" or "2") to its panel view. Insertion order
     * follows the config, and typeKeyAt and switchTypeListener depend on that order.
     */
    private LinkedHashMap<String, View> typeViews = new LinkedHashMap<String, View>();
    private int flag = 0;
    /**
     * Handed to MyStockUtils.showPopupWindow together with searchHandler so that the added-stock
     * popup can be closed later; dismissAll removes it from the handler queue.
     */
    private Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            if (stockPopup != null) {
                stockPopup.dismiss();
            }
        }
    };
    /**
     * Futures varieties per exchange tab, keyed "0" to "3". Parsed once from the
     * "keyboard_futures" config by initButtons and then reused.
     */
    private HashMap<String, List<String>> futuresGroups;
    /**
     * Chooses the layout in createPopup: 0 normal, 1 stock search, 2 futures search, 3 futures
     * normal. The search types (1 and 2) use the full-screen popup with the result list.
     */
    public int keyboardType = 0;
    /**
     * Number of futures variety slots in keyButtons, never below 40. Tab and function buttons sit
     * right after these slots.
     */
    private int keyCount;
    /**
     * Set when switchTypeListener wraps past the last configured panel on a plain keyboard.
     * Together with the "need_system_keyboard" config, it hands input over to the system keyboard.
     */
    private boolean systemKeyboardMode = false;
    /**
     * Release strings starting with "1." get the dialog animation; every other release gets the
     * input-method animation.
     */
    private int animationStyle = Build.VERSION.RELEASE
            .startsWith("1.")
            ? android.R.style.Animation_Dialog
            : android.R.style.Animation_InputMethod;
    /**
     * Makes sure the smart-bar height reduction in showSearchPopup is applied to keyboardHeight
     * only once.
     */
    private boolean firstShow = true;
    private View anchorView;
    /**
     * Optional container whose height is cut to listHeight while the keyboard shows. closeKeyboard
     * restores the saved containerParams. The cast in setContainer requires LinearLayout
     * parameters.
     */
    private FrameLayout containerView = null;
    private LinearLayout.LayoutParams containerParams;
    private ImageButton deleteButton;
    private ImageButton okButton;
    private boolean shift = true;
    /**
     * Maps the pending search event id to its keyword. The map also serves as the lock that makes
     * scheduleSearch's remove-then-send one step.
     */
    private final SparseArray<String> eventKeywords = new SparseArray<String>();
    private SoftKeyBoardListener inputListener;
    private SoftKeyBoardHandlerListener handlerListener;
    private View cancleBtn;
    private Activity activity;
    /**
     * Consumes every touch that reaches a panel itself, so taps that land between keys stop there
     * and don't reach views behind the popup.
     */
    private View.OnTouchListener noopTouchListener = new View.OnTouchListener() {

        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View v, MotionEvent event) {
            return true;
        }
    };
    /**
     * Shows the enlarged key preview on press and hides it on release. It returns false so the
     * button still gets its normal click.
     */
    private View.OnTouchListener pressTouchListener = new View.OnTouchListener() {

        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View v, MotionEvent event) {

            if (event.getAction() == MotionEvent.ACTION_DOWN) {

                showKeyPreview(v);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                dismissKeyPreview();
            }
            return false;
        }
    };
    /**
     * Types the button's current label. Because caseClickListener rewrites the letter labels, the
     * typed case follows the shift state.
     */
    private View.OnClickListener keyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String word = ((Button) v).getText().toString();
            if (word != null) {
                inputText(word);
            }
        }
    };
    private View.OnClickListener spaceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            inputText(" ");
        }
    };
    /**
     * Bound to futures variety buttons. It replaces the field content and clears the old results
     * before typing the variety, so each tap starts a fresh search rather than appending.
     */
    private View.OnClickListener searchKeyListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            View focusView = activity.getCurrentFocus();
            if (stockSearchMode) {
                focusView = codeEdit;
            }

            if (focusView instanceof EditText) {

                ((EditText) focusView).setText("");
            }

            // 清空之前的结果
            if (stockSearchMode) {
                stockListView.setAdapter(null);
            }

            String word = ((Button) v).getText().toString();
            if (word != null) {
                inputText(word);
            }

        }
    };
    private CatchEventListView stockListView;
    /**
     * Runs 200 ms after the tap. A view tagged "back" (the cancel button) always closes the
     * keyboard. Other exit keys on search keyboards only hide the key panel and leave the result
     * list visible. The listener is told to refresh afterwards in every case.
     */
    private View.OnClickListener closeClickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {

            searchHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    Object tag = v.getTag();
                    String btnBack = "";
                    if (tag != null && tag instanceof String) {
                        btnBack = (String) tag;
                    }
                    if (btnBack.equals("back")) {

                        closeKeyboard();

                    } else {
                        if (keyboardType == 1 || keyboardType == 2) {
                            hideKeyboardPanel();
                        } else {

                            closeKeyboard();

                        }
                    }

                    if (handlerListener != null) {
                        handlerListener.refreshMyStock();
                    }

                }
            }, 200);

        }
    };

    /**
     * In search mode, enter opens the first row of the result list, or dismisses everything when
     * the list is empty. Otherwise it moves focus to the next enabled view below. If the focused
     * view carries a keyboard_last_focus_view tag, it closes the keyboard instead.
     */
    private View.OnClickListener enterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (stockSearchMode) {
                // The search field may not have been looked up yet if enter arrives before
                // showKeyboard has wired it.
                if (codeEdit == null) {
                    initCodeEdit();

                }

                if (codeEdit != null) {
                    if (stockListView.getCount() >= 1) {
                        if (stockListView.getAdapter() != null) {
                            Stock stock = (Stock) stockListView.getAdapter().getItem(0);
                            openStockDetail(stock);
                        }

                    } else {
                        dismissAll();
                    }
                }
            } else {
                View focusView = activity.getCurrentFocus();

                if (focusView != null) {
                    //当前页面没有记录之前的焦点信息
                    View toFocusView = (View) focusView.getTag(R.id.keyboard_last_focus_view);
                    if (toFocusView == null) {

                        // Walks downward past disabled views. If focusSearch runs out and returns
                        // null, focus stays where it was and the keyboard stays open.
                        toFocusView = focusView.focusSearch(View.FOCUS_DOWN);
                        while (toFocusView != null) {
                            if (toFocusView.isEnabled()) {
                                toFocusView.requestFocus();
                                break;
                            } else {
                                toFocusView = toFocusView.focusSearch(View.FOCUS_DOWN);
                            }
                        }
                    } else {
                        //出过一次新页面让页面管理焦点
                        closeKeyboard();
                    }

                }
            }
        }
    };
    /**
     * A long press on delete empties the field. It returns true so the long press is consumed and
     * the ordinary delete click doesn't also run.
     */
    private View.OnLongClickListener clearLongListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            View focusView = activity.getCurrentFocus();
            if (stockSearchMode) {
                focusView = codeEdit;
            }
            if (focusView instanceof EditText) {
                ((EditText) focusView).setText("");
            }
            // 清空之前的结果
            if (stockSearchMode) {
                stockListView.setAdapter(null);
            }

            return true;
        }
    };
    /**
     * Cycles between the two search types (1 and 2) and between the two plain types (0 and 3).
     * setKeyboardType drops the current popup, so refreshLayout inflates the layout for the new
     * type.
     */
    private View.OnClickListener switchModeListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int newType = 0;
            if (keyboardType == 2) {
                newType = 1;
            } else if (keyboardType == 1) {
                newType = 2; // 第二个搜标的键盘
            } else if (keyboardType == 0) {
                newType = 3; // 期货普通键盘
            } else if (keyboardType == 3) {
                newType = 0; // 换回普通键盘
            }
            setKeyboardType(newType);
            refreshLayout();
        }
    };
    /**
     * Empties the target field and, in stock search mode, the result list, in the same way as
     * clearLongListener but as a click.
     */
    View.OnClickListener clearClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            View focusView = activity.getCurrentFocus();
            if (stockSearchMode) {
                focusView = codeEdit;
            }
            if (focusView instanceof EditText) {
                ((EditText) focusView).setText("");
            }
            // 清空之前的结果
            if (stockSearchMode) {
                stockListView.setAdapter(null);
            }
        }
    };
    /**
     * The case state lives in keyButtons[52]'s tag; a null tag counts as lower case. Each tap
     * flips the tag and rewrites every letter label in slots 25-50 (a to z) to upper or lower
     * case.
     */
    private View.OnClickListener caseClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            Object tag = keyButtons[52].getTag();

            if (tag == null || tag.equals("小")) {

                keyButtons[52].setTag("大");
                keyButtons[52].setSelected(true);
                for (int i = 25; i < 51; i++) {
                    String word = keyButtons[i].getText().toString();
                    keyButtons[i].setText(word.toUpperCase());
                }
            } else {

                keyButtons[52].setTag("小");
                keyButtons[52].setSelected(false);
                for (int i = 25; i < 51; i++) {
                    String word = keyButtons[i].getText().toString();
                    keyButtons[i].setText(word.toLowerCase());

                }
            }

        }
    };
    /**
     * Each switch button sits on its own panel (eng_123 on type 1, num_abc on 0, digital_num_abc
     * on 2), so nextTypeId is the current panel's type. The loop hides every panel and picks the
     * next configured one, wrapping to the first. Example with config "0|1": abc on the number
     * panel (index 0) shows "1"; 123 on the letter panel (index 1, the last) wraps to "0" and sets
     * systemKeyboardMode for plain keyboards.
     */
    private View.OnClickListener switchTypeListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            int nextTypeId = 0;
            if (v.getId() == R.id.eng_123) {
                nextTypeId = 1;
            } else if (v.getId() == R.id.num_abc) {
                nextTypeId = 0;
            } else if (v.getId() == R.id.digital_num_abc) {
                nextTypeId = 2;
            }

            int index = 0;
            View showView = null;

            for (Object type : typeViews.keySet()) {
                View view = typeViews.get(type);
                if (String.valueOf(nextTypeId).equals(type)) {
                    // keyboardTypes is indexed with typeViews' position here, so the two only line
                    // up when every config entry is 0, 1 or 2 and appears once.
                    if (index < typeViews.keySet().size() - 1) {
                        systemKeyboardMode = false;
                        showView = typeViews.get(keyboardTypes.get(index + 1));
                    } else {
                        if (keyboardType != 1 && keyboardType != 2) {
                            systemKeyboardMode = true;
                        }
                        showView = typeViews.get(keyboardTypes.get(0));
                    }
                }

                view.setVisibility(View.GONE);
                index++;
            }

            if (null != showView) {
                showView.setVisibility(View.VISIBLE);
                String needSystemKeyboard = AppConfigManager.getInstance().getParamConfig().getString("need_system_keyboard");

                // A wrap on a plain keyboard with "need_system_keyboard" set to true closes this
                // keyboard and asks the system input method to show for currentEditText.
                if (systemKeyboardMode && Boolean.valueOf(needSystemKeyboard)) {
                    closeKeyboard();
                    InputMethodManager imm = (InputMethodManager) currentEditText.getContext().
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    boolean active = imm.isActive();
                    //如果系统软键盘在弹出中，先关闭，再弹出
                    if (active) {
                        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
                        final Timer timer = new Timer();
                        timer.schedule(new TimerTask() {

                            @Override
                            public void run() {
                                InputMethodManager inputMethodManager = (InputMethodManager) currentEditText.getContext()
                                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                                inputMethodManager.showSoftInput(currentEditText, 0);
                                timer.cancel();

                            }
                        }, 300);

                    }
                    imm.showSoftInputFromInputMethod(v.getWindowToken(), 0);
                    currentEditText.requestFocus();
                }
            }

        }
    };
    /**
     * Shows the two variety rows of the tapped exchange tab, hides the other three pairs, and
     * highlights the tab through updateFuturesTabs. The tab ids map to groups "0" (dl), "1" (zz),
     * "2" (sh) and "3" (zj).
     */
    private View.OnClickListener futuresTabListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            List<String> list = null;
            final View dalianFirst = keyboardView.findViewById(R.id.linearLayout_futures_dl_first);
            final View dalianSecond = keyboardView.findViewById(R.id.linearLayout_futures_dl_second);

            final View zhengzhouFirst = keyboardView.findViewById(R.id.linearLayout_futures_zz_first);
            final View zhengzhouSecond = keyboardView
                    .findViewById(R.id.linearLayout_futures_zz_second);

            final View shanghaiFirst = keyboardView.findViewById(R.id.linearLayout_futures_sh_first);
            final View shanghaiSecond = keyboardView
                    .findViewById(R.id.linearLayout_futures_sh_second);

            final View zhongjinFirst = keyboardView.findViewById(R.id.linearLayout_futures_zj_first);
            final View zhongjinSecond = keyboardView
                    .findViewById(R.id.linearLayout_futures_zj_second);

            if (v.getId() == R.id.futures_name_dl) {
                dalianFirst.setVisibility(View.VISIBLE);
                dalianSecond.setVisibility(View.VISIBLE);
                zhengzhouFirst.setVisibility(View.GONE);
                zhengzhouSecond.setVisibility(View.GONE);
                shanghaiFirst.setVisibility(View.GONE);
                shanghaiSecond.setVisibility(View.GONE);
                zhongjinFirst.setVisibility(View.GONE);
                zhongjinSecond.setVisibility(View.GONE);
                list = futuresGroups.get("0");
                updateFuturesTabs(0);
            } else if (v.getId() == R.id.futures_name_zz) {
                zhengzhouFirst.setVisibility(View.VISIBLE);
                zhengzhouSecond.setVisibility(View.VISIBLE);
                dalianFirst.setVisibility(View.GONE);
                dalianSecond.setVisibility(View.GONE);

                shanghaiFirst.setVisibility(View.GONE);
                shanghaiSecond.setVisibility(View.GONE);
                zhongjinFirst.setVisibility(View.GONE);
                zhongjinSecond.setVisibility(View.GONE);
                list = futuresGroups.get("1");
                updateFuturesTabs(1);
            } else if (v.getId() == R.id.futures_name_sh) {
                dalianFirst.setVisibility(View.GONE);
                dalianSecond.setVisibility(View.GONE);
                zhengzhouFirst.setVisibility(View.GONE);
                zhengzhouSecond.setVisibility(View.GONE);
                shanghaiFirst.setVisibility(View.VISIBLE);
                shanghaiSecond.setVisibility(View.VISIBLE);
                zhongjinFirst.setVisibility(View.GONE);
                zhongjinSecond.setVisibility(View.GONE);
                list = futuresGroups.get("2");
                updateFuturesTabs(2);
            } else if (v.getId() == R.id.futures_name_zj) {
                dalianFirst.setVisibility(View.GONE);
                dalianSecond.setVisibility(View.GONE);
                zhengzhouFirst.setVisibility(View.GONE);
                zhengzhouSecond.setVisibility(View.GONE);
                shanghaiFirst.setVisibility(View.GONE);
                shanghaiSecond.setVisibility(View.GONE);
                zhongjinFirst.setVisibility(View.VISIBLE);
                zhongjinSecond.setVisibility(View.VISIBLE);
                list = futuresGroups.get("3");
                updateFuturesTabs(3);
            }

            // 如果只有一个品种，则直接选择
            if (list != null && list.size() == 1) {
                View focusView = activity.getCurrentFocus();
                if (stockSearchMode) {
                    focusView = codeEdit;
                }
                if (focusView instanceof EditText) {
                    ((EditText) focusView).setText("");
                }
                // 清空之前的结果
                if (stockSearchMode) {
                    stockListView.setAdapter(null);
                }
                inputText(list.get(0));

            }

        }
    };
    /**
     * Empties the search field and result list, drops the recent-stock adapter, then reloads
     * recent stocks so the empty-field view comes back.
     */
    private View.OnClickListener clearInputListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.clear_input) {
                if (codeEdit != null) {
                    codeEdit.setText("");
                    stockListView.setAdapter(null);
                }
                stockListView.setAdapter(null);
                adapter = null;
                loadMyStocks();
            }
        }
    };
    /**
     * With a collapsed caret, removes the character before it. With a selection, removes the
     * selected range whichever end is first. Example: "600519" with the caret at 6 becomes "60051"
     * with the caret at 5. A caret at 0 with no selection leaves the text unchanged.
     */
    private View.OnClickListener deleteClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            View focusView = activity.getCurrentFocus();

            if (stockSearchMode) {
                focusView = codeEdit;
            }

            if (focusView != null) {
                if (focusView instanceof EditText) {
                    EditText edit = (EditText) focusView;

                    String text = edit.getText().toString();
                    int start = edit.getSelectionStart();
                    int end = edit.getSelectionEnd();
                    if (start == end && start != 0) {
                        String newText = text.substring(0, start - 1) + text.substring(end);
                        // If the listener takes the text, the field is left untouched. Otherwise,
                        // on search keyboards, an empty result also clears the list.
                        if (!dispatchInputText(newText)) {
                            edit.setText(newText);
                            edit.setSelection(start - 1);
                            if (newText.equals("")) {
                                if (keyboardType == 2 || keyboardType == 1) {
                                    stockListView.setAdapter(null);
                                }

                            }
                        }
                    } else {
                        int min = start > end ? end : start;
                        int max = start > end ? start : end;
                        String newText = text.substring(0, min) + text.substring(max);
                        if (!dispatchInputText(newText)) {
                            edit.setText(newText);
                            edit.setSelection(min);
                            if (newText.equals("")) {

                                if (keyboardType == 2 || keyboardType == 1) {
                                    stockListView.setAdapter(null);
                                }

                            }
                        }
                    }
                }
            }

        }
    };

    /**
     * Stores only the activity. Sizes, keyboardTypes, the history footer and noDataView are left
     * unset; the two-argument constructor prepares those.
     */
    public MySoftKeyBoard(Activity activity) {

        this.activity = activity;

    }

    /**
     * Builds the "clear history" footer that quoteHandler adds under the recent-stock list. Its
     * colours come from resources, and the skin tag lets SkinManager restyle it. Sizes are
     * measured last.
     */
    public MySoftKeyBoard(Activity activity, int type) {
        this(activity);
        this.keyboardType = type;

        clearHistoryView = new TextView(activity);
        clearHistoryView.setText("清除历史记录");
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT);

        int textColor = activity.getResources().getColor(R.color.tc_e84b4b_999999_day);
        clearHistoryView.setTextColor(textColor);
        int bgdColor = activity.getResources().getColor(R.color.zx_main1_bg_day);
        clearHistoryView.setBackgroundColor(bgdColor);
        clearHistoryView.setTag(R.id.skin_tag_id, "skin:zx_main1_bg:background|skin:tc_e84b4b_999999:textColor");
        SkinManager.getInstance().applySkinToView(clearHistoryView);

        clearHistoryView.setMinHeight((int) activity.getResources().getDimension(R.dimen.fenshidata_numwidth));
        clearHistoryView.setPadding(0, 0, 0, 12);
        clearHistoryView.setGravity(Gravity.CENTER);
        clearHistoryView.setLayoutParams(lp);
        clearHistoryView.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimensionPixelSize(R.dimen.textsize_16));

        initNoDataView();

        this.calculateLayoutSize();
    }

    public void initNoDataView() {
        noDataView = activity.getLayoutInflater().inflate(R.layout.search_no_data, null);
    }

    /**
     * Shows the panel at position index in typeViews order and hides the rest. typeKeyAt falls
     * back to the first configured type when index is out of range.
     */
    private void showTypeView(int index) {
        String type = typeKeyAt(index);
        for (Object key : typeViews.keySet()) {
            View view = typeViews.get(key);
            if (String.valueOf(type).equals(key)) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Hides all three panels, then maps config entries "0", "1" and "2" to the number, letter and
     * digital panels. Other numbers are ignored, and a non-numeric entry makes Integer.valueOf
     * throw.
     */
    private void initTypeViews() {
        typeViews.clear();
        View number = keyboardView.findViewById(R.id.number);
        View english = keyboardView.findViewById(R.id.english);
        View digital = keyboardView.findViewById(R.id.digital);

        number.setVisibility(View.GONE);
        english.setVisibility(View.GONE);
        digital.setVisibility(View.GONE);

        String types = AppConfigManager.getInstance().getParamConfig().getString("softkeyboard_type");

        if (!TextUtils.isEmpty(types)) {
            String[] array = types.split("\\|");
            for (int i = 0; i < array.length; i++) {
                int t = Integer.valueOf(array[i]);
                if (t == 0) {
                    typeViews.put(array[i], number);
                } else if (t == 1) {
                    typeViews.put(array[i], english);
                } else if (t == 2) {
                    typeViews.put(array[i], digital);
                }
            }
        }

    }

    /**
     * Plain keyboards are 215 dp tall. Search keyboards fill the screen below windowTop, which is
     * 0 in immersive mode. The list gets what is left minus 70 dp, and minus the navigation bar
     * when that is visible. Example: a 1920 px screen at density 3 gives a 645 px keyboard and
     * 1920 - 645 - 210 = 1065 px for the list.
     */
    private void calculateLayoutSize() {
        String types = AppConfigManager.getInstance().getParamConfig().getString("softkeyboard_type");

        if (!TextUtils.isEmpty(types)) {
            String[] array = types.split("\\|");
            for (int i = 0; i < array.length; i++) {
                keyboardTypes.add(array[i]);
            }
        }
        screenWidth = CommonUtils.getScreenWidth();
        screenHeight = CommonUtils.getScreenHeight();
        if (DateUtils.isImmersive()) {
            windowTop = 0;
        } else {
            Rect frame = new Rect();
            activity.getWindow().getDecorView()
                    .getWindowVisibleDisplayFrame(frame);
            windowTop = frame.top;
        }
        keyboardWidth = screenWidth;
        if (keyboardType == 0 || keyboardType == 3) {
            keyboardHeight = CommonUtils.dpToPx(215.0f);
        } else {
            keyboardHeight = screenHeight - windowTop;
        }

        listHeight = screenHeight - keyboardHeight - CommonUtils.dpToPx(70.0f);

        if (ScreenUtils.hasNavigationBar(activity)) {
            if (ScreenUtils.isNavigationBarVisible()) {
                listHeight = listHeight - ScreenUtils.getNavigationBarHeight(activity);
            }
        }

        AppConfigManager.getInstance().requestStockEvents();
    }

    /**
     * Only a real change acts. It drops keyButtons and the popup so the next createPopup inflates
     * the new layout, then recomputes sizes. popupWindow must already exist, since dismiss is
     * called on it directly.
     */
    public void setKeyboardType(int keyboardType) {
        if (keyboardType != this.keyboardType) {
            this.keyboardType = keyboardType;
            keyButtons = null;
            popupWindow.dismiss();
            popupWindow = null;
            calculateLayoutSize();
        }

    }

    /**
     * Makes the field use this keyboard and switches out of stock search mode. On touch-up it
     * records the field, notifies the listener, and blocks the system input method. It then
     * forwards the event so the caret moves, rebuilds the keyboard and puts the caret at the end.
     * Returning true for the up event keeps the EditText from handling it twice.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void bindEditText(EditText edit) {

        edit.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                EditText editText = (EditText) v;
                currentEditText = editText;

                if (event.getAction() == MotionEvent.ACTION_UP) {

                    if (inputListener != null) {
                        inputListener.onTouchListener(v, event);
                    }
                    int inputType = editText.getInputType();
                    TransformationMethod mTransformationMethod = editText.getTransformationMethod();
                    // The transformation is cleared around the forwarded event and restored
                    // afterwards. The input type is restored too, because disableSystemInput may
                    // set TYPE_NULL on older releases.
                    editText.setTransformationMethod(null);
                    disableSystemInput(editText);
                    editText.onTouchEvent(event);
                    editText.setInputType(inputType);
                    editText.setTransformationMethod(mTransformationMethod);
                    editText.setCursorVisible(true);
                    v.requestFocus();

                    // 重新初始化整个键盘
                    refreshLayout();
                    String content = editText.getText().toString();
                    if (content != null && content.length() > 0) {
                        editText.setSelection(content.length());
                    }
                    return true;
                }
                return false;
            }
        });

        stockSearchMode = false;
    }

    /**
     * Forces the window's soft input state to hidden. On API 21 and above,
     * setShowSoftInputOnFocus(false) is called directly. Older releases reach it through
     * reflection and, if the method is missing, fall back to TYPE_NULL so the system keyboard
     * stays away.
     */
    public void disableSystemInput(EditText edit) {
        activity.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        if (Build.VERSION.SDK_INT >= 21) {
            edit.setShowSoftInputOnFocus(false);
        } else {
            Method setShowSoftInputOnFocus;
            try {
                setShowSoftInputOnFocus = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(edit, false);
            } catch (NoSuchMethodException e) {
                edit.setInputType(InputType.TYPE_NULL);
                LogUtils2.error("HSEXCEPTION", e.getMessage());
            } catch (IllegalAccessException e) {
                LogUtils2.error("HSEXCEPTION", e.getMessage());
            } catch (IllegalArgumentException e) {
                LogUtils2.error("HSEXCEPTION", e.getMessage());
            } catch (InvocationTargetException e) {
                LogUtils2.error("HSEXCEPTION", e.getMessage());
            }

        }
    }

    /**
     * 使用ScrollView时也可显示键盘
     *
     * @param view
     */
    public void setContainer(ScrollView view) {
        containerView = view;
        containerParams = (LinearLayout.LayoutParams) view.getLayoutParams();
    }

    /**
     * Same as the ScrollView overload. The saved params are what closeKeyboard restores after
     * refreshLayout shrinks the container.
     */
    public void setContainer(FrameLayout view) {
        containerView = view;
        containerParams = (LinearLayout.LayoutParams) view.getLayoutParams();
    }

    /**
     * Both branches build the popup the same way. The next step depends on keyboardType: plain
     * keyboards dock the popup at the bottom and reveal the requested panel, while search
     * keyboards open full screen and wire up the field, list, clear icon and cancel button.
     */
    public void showKeyboard(int type) {
        if (type == 0) {
            popupWindow = createPopup(type);
        } else {
            popupWindow = createPopup(type);
        }

        if (keyboardType == 0 || keyboardType == 3) {
            showPopupWindow();
            View typeView = typeViews.get(String.valueOf(type));
            if (typeView != null) {
                typeView.setVisibility(View.VISIBLE);
            }

        } else {

            showSearchPopup();
            initCodeEdit();
            applyStatusBarPadding();
            stockListView = (CatchEventListView) popupWindow.getContentView().findViewById(
                    R.id.stock_list);

            SkinManager.getInstance().applySkinToView(stockListView);

            stockListView.setSelector(R.drawable.key_board_background);

            stockListView.setOnCatchEventListener(new CatchEventListView.CatchEventListener() {

                @Override
                public void onCatchEvent(MotionEvent event) {

                    // Touching the result list on a search keyboard collapses the key panel so
                    // more rows are visible. A tap on the search field brings the panel back.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (keyboardType == 1 || keyboardType == 2) {
                            hideKeyboardPanel();
                        }
                    }

                }
            });
            clearImage = (ImageView) popupWindow.getContentView().findViewById(R.id.clear_input);

            noDataLayout = (LinearLayout) popupWindow.getContentView().findViewById(R.id.no_data_layout);

            cancleBtn = popupWindow.getContentView().findViewById(R.id.cancle_btn);
            // The "back" tag makes closeClickListener close the keyboard fully instead of just
            // hiding the key panel.
            cancleBtn.setTag("back");
            cancleBtn.setOnClickListener(closeClickListener);
            clearImage.setOnClickListener(clearInputListener);
        }

    }

    /**
     * In immersive mode, pads the top bar by the status bar height and sets its height to that
     * plus 44 dp so it clears the status bar. The activity must be an AbstractBaseActivity for the
     * cast to work.
     */
    private void applyStatusBarPadding() {
        if (DateUtils.isImmersive()) {
            LinearLayout top = (LinearLayout) popupWindow.getContentView().findViewById(R.id.top);
            int statusBarHeight = ((AbstractBaseActivity) activity).getBaseLayout()
                    .getStatusBarHeight();
            top.setPadding(0, statusBarHeight, 0, 0);
            top.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    statusBarHeight + CommonUtils.dpToPx(44.0f)));
        }
    }

    /**
     * Looks up codeEdit in the current popup and attaches its watcher and touch listener. After
     * every change, text equal to a non-empty "add_site_order" value opens page "1-511", and
     * dot-prefixed text is checked as a command. Otherwise, non-empty text in search mode queues a
     * search, and empty text restores the recent-stock view.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initCodeEdit() {

        codeEdit = (EditText) popupWindow.getContentView().findViewById(R.id.code_edit);
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                String text = codeEdit.getText().toString().trim();

                String url = AppConfigManager.getInstance().getParamConfig().getString("add_site_order");
                if (text.equals(url) && url != null && !url.equals("")) {
                    PageNavigator.forward(activity, "1-511");
                } else if (text.startsWith(".")) {
                    boolean isCommand = handleSpecialCommand(text);
                    if (isCommand) {
                        codeEdit.setText("");
                    }
                } else {
                    if (!text.equals("") && stockSearchMode) {
                        clearImage.setVisibility(View.VISIBLE);
                        noDataLayout.setVisibility(View.GONE);

                        searching = false;
                        codeEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimensionPixelSize(R.dimen.textsize_16));

                        stockListView.removeFooterView(clearHistoryView);

                        // The untrimmed text is sent, while the checks above use the trimmed text.
                        scheduleSearch(codeEdit.getText().toString());
                    } else {
                        codeEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimensionPixelSize(R.dimen.textsize_14));
                        adapter = null;
                        clearImage.setVisibility(View.GONE);

                        stockListView.removeFooterView(clearHistoryView);
                        stockListView.setAdapter(null);
                        loadMyStocks();
                    }
                }
            }
        });

        // A tap on the field brings back the key panel that hideKeyboardPanel collapsed. It
        // returns false so the EditText still handles the touch.
        codeEdit.setOnTouchListener(new View.OnTouchListener() {

            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
                if (keyboardType == 1 || keyboardType == 2) {
                    showKeyboardPanel();
                }
                return false;
            }
        });
    }

    /**
     * Returns true only when the text matched one of the three commands, so the watcher clears the
     * field. Any other dot-prefixed text stays in the field and starts no search.
     */
    private boolean handleSpecialCommand(String command) {
        boolean result = true;
        if (command.equals(tradeSiteCommand)) {
            String siteInfo = "trade_site: " + AppConfigManager.stationNo;
            showSiteInfo(siteInfo);
        } else if (command.equals(quoteSiteCommand)) {
            String siteInfo = "quote_site: " + AppConfigManager.certNo;
            showSiteInfo(siteInfo);
        } else if (command.equals(printLogCommand)) {
            MacsNetLogHelp.initPrintWindow();
        } else {
            result = false;
        }
        return result;
    }

    private void showSiteInfo(String info) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("站点信息");
        builder.setMessage(info);
        builder.setPositiveButton(R.string.dialog_ok_btn_text, null);
        builder.show();
    }

    public boolean isKeyboardShowing() {
        if (popupWindow == null) {
            return false;
        }
        return popupWindow.isShowing();
    }

    /**
     * currentEditText must be set, since its window token is used to hide the system input method.
     * The popup is shown only when it exists, is not already showing and some view holds focus.
     * Its top is screenHeight - keyboardHeight minus any visible navigation bar.
     */
    private void showPopupWindow() {
        InputMethodManager mInputMethodManager = (InputMethodManager) currentEditText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        mInputMethodManager.hideSoftInputFromWindow(currentEditText.getWindowToken(), 0);

        if ((popupWindow == null || !popupWindow.isShowing()) && popupWindow != null) {
            int keyboardTop = screenHeight - keyboardHeight;

            if (DialogUtils.isSmartBarDevice()) {
                Rect frame = new Rect();
                activity.getWindow().getDecorView()
                        .getWindowVisibleDisplayFrame(frame);
                windowTop = frame.top;
                // On smart-bar devices the top moves up by windowTop plus two-thirds of it in
                // integer math. Example: windowTop 75 gives 75 + 50 = 125 px.
                keyboardTop -= windowTop + windowTop * 2 / 3;
            }

            try {
                if (activity.getCurrentFocus() != null) {
                    int statusBarState = 0;
                    if (ScreenUtils.hasNavigationBar(activity)) {
                        if (ScreenUtils.isNavigationBarVisible()) {
                            statusBarState = ScreenUtils.getNavigationBarHeight(activity);
                        }
                    }
                    // showAtLocation anchors the popup to the window, and update then places it at
                    // the computed top with the keyboard's width and height.
                    popupWindow.showAtLocation(activity.getCurrentFocus(), Gravity.TOP, 0, 0);
                    popupWindow.update(0, keyboardTop - statusBarState,
                            keyboardWidth, keyboardHeight);

                    //键盘有阴影
                    popupWindow.setBackgroundDrawable(activity.getResources()
                            .getDrawable(R.drawable.bgd));
                }
            } catch (Exception e) {
                LogUtils2.error("HSEXCEPTION", e.getMessage());
            }
        }
    }

    public void setAnchorView(View view) {
        anchorView = view;
    }

    /**
     * Always shows the key panel. On first use on a smart-bar device it also trims keyboardHeight
     * by the same 5/3 windowTop amount as showPopupWindow. The popup sits at windowTop, shortened
     * by a visible navigation bar. handlerListener is told only when the popup was not already
     * showing.
     */
    private void showSearchPopup() {
        if (DialogUtils.isSmartBarDevice() && firstShow) {
            keyboardHeight -= windowTop + windowTop * 2 / 3;
            firstShow = false;
        }

        showKeyboardPanel();

        if (popupWindow == null || !popupWindow.isShowing()) {

            View displayParent = null;
            if (anchorView != null) {
                displayParent = anchorView;
            } else {
                // Without an explicit anchor, the activity's search_button is used. If that is
                // missing too, only update is called on the popup.
                displayParent = activity.findViewById(R.id.search_button);
            }

            if (popupWindow != null) {
                int statusBarState = 0;
                if (ScreenUtils.hasNavigationBar(activity)) {
                    if (ScreenUtils.isNavigationBarVisible()) {
                        statusBarState = ScreenUtils.getNavigationBarHeight(activity);
                    }
                }

                if (displayParent != null) {
                    popupWindow.showAtLocation(displayParent, Gravity.TOP, 0, 0);
                }
                popupWindow.update(0, windowTop, keyboardWidth, keyboardHeight - statusBarState);

            }

            if (handlerListener != null) {
                handlerListener.onShowSoftKeyboard();
            }
        }
    }

    /**
     * Returns the type string at position index in typeViews order. An index out of range, or an
     * empty typeViews, falls back to the first configured type.
     */
    private String typeKeyAt(int index) {
        if (index < 0 || index >= typeViews.size()) {
            return keyboardTypes.get(0);
        }

        int i = 0;
        for (Object key : typeViews.keySet()) {
            if (i == index) {
                return key.toString();
            }
            i++;
        }
        return keyboardTypes.get(0);
    }

    /**
     * Computes the shrunken container params first, rebuilds or reuses the popup showing the first
     * configured panel, then applies the params and reloads recent stocks. The params keep the
     * container's width and margins but take listHeight as height.
     */
    public void refreshLayout() {

        LinearLayout.LayoutParams params = null;
        if (containerView != null) {
            params = new LinearLayout.LayoutParams(containerParams.width, listHeight);
            params.setMargins(containerParams.leftMargin, containerParams.topMargin,
                    containerParams.rightMargin, containerParams.bottomMargin);
        }

        SkinManager.getInstance().applySkinToView(clearHistoryView);

        showKeyboard(Integer.valueOf(typeKeyAt(0)));

        if (params != null) {
            applyContainerParams(params);

        }

        loadMyStocks();

    }

    private void applyContainerParams(LinearLayout.LayoutParams params) {
        if (containerView != null && params != null) {
            containerView.setLayoutParams(params);
        }
    }

    /**
     * Posted to the UI thread, so it can be called from handler callbacks. It closes the preview,
     * the keyboard and the added-stock popup, and removes the pending dismissTask. stockPopup is
     * nulled even when it wasn't showing, so the next add builds a new one.
     */
    public void dismissAll() {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    if (previewText != null && previewPopup.isShowing()) {
                        previewPopup.dismiss();
                    }
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    if (stockPopup != null) {
                        if (stockPopup.isShowing()) {
                            stockPopup.dismiss();
                            searchHandler.removeCallbacks(dismissTask);
                        }
                        stockPopup = null;
                    }

                } catch (Exception e) {

                    LogUtils2.error("HSEXCEPTION", e.getMessage());
                }
            }
        });

    }

    /**
     * dismissAll only posts its work, so the popups close after this method returns. Clearing
     * codeEdit runs its watcher, which shows the recent-stock view again. The search popup's
     * dismiss listener also calls this; on that second pass dismissAll finds the popup no longer
     * showing.
     */
    public void closeKeyboard() {

        dismissAll();

        applyContainerParams(containerView != null ? containerParams : null);

        if (codeEdit != null) {
            codeEdit.setText("");
        }
        // 清空数据
        if (stockListView != null) {
            stockListView.setAdapter(null);

        }
        try {
            if (activity != null) {
                if (handlerListener != null) {
                    handlerListener.onExitSoftBoard();
                }
            }
        } catch (ClassCastException e) {
        }

    }

    /**
     * Builds the popup only when none exists, so setKeyboardType must null it for a type change to
     * take effect. The skin is reapplied on every call so that theme changes show up on reuse.
     */
    private PopupWindow createPopup(int type) {
        if (popupWindow == null) {
            popupWindow = new PopupWindow(activity);
            if (DateUtils.isImmersive()) {
                popupWindow.setClippingEnabled(false);
            }

            Drawable d = activity.getResources().getDrawable(R.color.popup_bg_color);

            popupWindow.setBackgroundDrawable(d);
            int layoutId = R.layout.keyboard_normal_layout;
            if (keyboardType == 1) {
                layoutId = R.layout.keyboard_search_layout;
            } else if (keyboardType == 2) {
                layoutId = R.layout.keyboard_futures_search;
            } else if (keyboardType == 3) {
                layoutId = R.layout.keyboard_futures_normal;
            }

            keyboardView = (ViewGroup) activity.getLayoutInflater().inflate(layoutId, null);
            popupWindow.setContentView(keyboardView);

            // 搜索键盘关闭后退出键盘
            if (keyboardType == 1 || keyboardType == 2) {
                // Dismissing a search popup by any means runs the full close, so the field, list
                // and listener are reset in the same way as by the cancel button.
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        closeKeyboard();
                    }
                });
            }

            // A non-focusable popup leaves focus, and so the caret, in the activity's EditText
            // while keys are still touchable.
            popupWindow.setFocusable(false);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(false);
            popupWindow.setAnimationStyle(animationStyle);
            initButtons(type);
            bindButtonListeners();
        }
        SkinManager.getInstance().applySkinToView(keyboardView);

        return popupWindow;
    }

    /**
     * Fills keyButtons only when it is null. The futures branch creates its variety buttons in
     * code, while the plain branch looks up all 79 slots in the inflated layout.
     */
    private void initButtons(int type) {
        if (keyButtons == null) {

            if (keyboardType == 2 || keyboardType == 3) { // 期货键盘
                int count;
                // 从参数配置中读取期货品种
                if (futuresGroups == null) {
                    // Config format is comma-separated "group:variety-variety". Example:
                    // "0:A-B-C,1:D-E" gives group "0" = [A, B, C] and "1" = [D, E], count 5, so
                    // keyCount is 40. Parts without ":" are skipped.
                    String futuresKeyboardString = AppConfigManager.getInstance().getParamConfig().getString("keyboard_futures");
                    futuresGroups = new HashMap<String, List<String>>();
                    count = 0;
                    String[] parts = futuresKeyboardString.split(",");
                    for (int i = 0; i < parts.length; i++) {
                        int posIndex = parts[i].indexOf(":");
                        if (posIndex == -1) {
                            continue;
                        }
                        String key = parts[i].substring(0, posIndex);
                        String[] types = parts[i].substring(posIndex + 1).split("-");
                        List<String> list = new ArrayList<String>();
                        for (String str : types) {
                            list.add(str);
                        }
                        futuresGroups.put(key, list);
                        count += list.size();
                    }
                } else {
                    // On later builds futuresGroups is reused and count stays 0, so keyCount
                    // becomes 40 on those builds.
                    count = 0;
                }

                if (count <= 40) {
                    keyCount = 40;
                } else {
                    keyCount = count;
                }

                keyButtons = new Button[keyCount + 19];

                keyButtons[0] = (Button) keyboardView.findViewById(R.id.futures_num_0);
                keyButtons[1] = (Button) keyboardView.findViewById(R.id.futures_num_1);
                keyButtons[2] = (Button) keyboardView.findViewById(R.id.futures_num_2);
                keyButtons[3] = (Button) keyboardView.findViewById(R.id.futures_num_3);
                keyButtons[4] = (Button) keyboardView.findViewById(R.id.futures_num_4);
                keyButtons[5] = (Button) keyboardView.findViewById(R.id.futures_num_5);
                keyButtons[6] = (Button) keyboardView.findViewById(R.id.futures_num_6);
                keyButtons[7] = (Button) keyboardView.findViewById(R.id.futures_num_7);
                keyButtons[8] = (Button) keyboardView.findViewById(R.id.futures_num_8);
                keyButtons[9] = (Button) keyboardView.findViewById(R.id.futures_num_9);

                int buttonIndex = 10;
                // 动态生成期货按钮
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                // Every variety button shares these weighted params, so each row divides its width
                // equally among its buttons.
                param.weight = 1.0f;
                param.setMargins(5, 5, 5, 5);

                // Only groups "0" to "3" get buttons. Varieties take consecutive slots from 10 in
                // group order, and a missing group is skipped without using slots.
                for (int i = 0; i < 4; i++) {
                    List<String> list = futuresGroups.get(String.valueOf(i));
                    if (list == null) {
                        continue;
                    }
                    int columnRowCount = 0;
                    // Groups of more than five are split over two rows, with the larger half
                    // first. Example: 7 varieties give (7 + 1) / 2 = 4 on the first row and 3 on
                    // the second. Five or fewer all go on the first row.
                    if (list.size() > 5) {
                        columnRowCount = (list.size() + 1) / 2;
                    } else {
                        columnRowCount = list.size();
                    }
                    LinearLayout firstRowLayout = null;
                    LinearLayout secondRowLayout = null;
                    switch (i) {
                        case 1:// 郑州
                            firstRowLayout = (LinearLayout) keyboardView
                                    .findViewById(R.id.linearLayout_futures_zz_first);
                            secondRowLayout = (LinearLayout) keyboardView
                                    .findViewById(R.id.linearLayout_futures_zz_second);
                            break;
                        case 2: // 上海
                            firstRowLayout = (LinearLayout) keyboardView
                                    .findViewById(R.id.linearLayout_futures_sh_first);
                            secondRowLayout = (LinearLayout) keyboardView
                                    .findViewById(R.id.linearLayout_futures_sh_second);
                            break;
                        case 3: // 中金所
                            firstRowLayout = (LinearLayout) keyboardView
                                    .findViewById(R.id.linearLayout_futures_zj_first);
                            secondRowLayout = (LinearLayout) keyboardView
                                    .findViewById(R.id.linearLayout_futures_zj_second);
                            break;
                        default: // 大连
                            firstRowLayout = (LinearLayout) keyboardView
                                    .findViewById(R.id.linearLayout_futures_dl_first);
                            secondRowLayout = (LinearLayout) keyboardView
                                    .findViewById(R.id.linearLayout_futures_dl_second);
                            break;
                    }

                    for (int k = 0; k < columnRowCount; k++) {
                        keyButtons[buttonIndex] = new Button(activity);
                        keyButtons[buttonIndex].setText(list.get(k));
                        Drawable d = AppConfigManager.getInstance().getContext().getResources()
                                .getDrawable(R.drawable.keyboard_but_a);
                        keyButtons[buttonIndex].setBackgroundDrawable(d);
                        firstRowLayout.addView(keyButtons[buttonIndex], param);
                        buttonIndex++;
                    }

                    for (int k = columnRowCount; k < list.size(); k++) {
                        keyButtons[buttonIndex] = new Button(activity);
                        keyButtons[buttonIndex].setText(list.get(k));
                        Drawable d = activity.getResources()
                                .getDrawable(R.drawable.keyboard_but_a);
                        keyButtons[buttonIndex].setBackgroundDrawable(d);
                        secondRowLayout.addView(keyButtons[buttonIndex], param);
                        buttonIndex++;
                    }
                }

                // 期货的四个板块按钮
                keyButtons[keyCount + 10] = (Button) keyboardView.findViewById(R.id.futures_name_dl);
                keyButtons[keyCount + 11] = (Button) keyboardView.findViewById(R.id.futures_name_zz);
                keyButtons[keyCount + 12] = (Button) keyboardView.findViewById(R.id.futures_name_sh);
                keyButtons[keyCount + 13] = (Button) keyboardView.findViewById(R.id.futures_name_zj);

                // The exit button takes slot keyCount+14 and the point key slot keyCount+18.
                // Delete and ok are ImageButtons held in their own fields, so slots +15 to +17
                // stay null.
                keyButtons[keyCount + 14] = (Button) keyboardView.findViewById(R.id.futures_exit);
                deleteButton = (ImageButton) keyboardView.findViewById(R.id.futures_delete);
                okButton = (ImageButton) keyboardView.findViewById(R.id.futures_ok);
                keyButtons[keyCount + 18] = (Button) keyboardView.findViewById(R.id.futures_point);
            } else {
                keyButtons = new Button[79];

                keyButtons[0] = (Button) keyboardView.findViewById(R.id.num_0);
                keyButtons[1] = (Button) keyboardView.findViewById(R.id.num_1);
                keyButtons[2] = (Button) keyboardView.findViewById(R.id.num_2);
                keyButtons[3] = (Button) keyboardView.findViewById(R.id.num_3);
                keyButtons[4] = (Button) keyboardView.findViewById(R.id.num_4);
                keyButtons[5] = (Button) keyboardView.findViewById(R.id.num_5);
                keyButtons[6] = (Button) keyboardView.findViewById(R.id.num_6);
                keyButtons[7] = (Button) keyboardView.findViewById(R.id.num_7);
                keyButtons[8] = (Button) keyboardView.findViewById(R.id.num_8);
                keyButtons[9] = (Button) keyboardView.findViewById(R.id.num_9);
                keyButtons[10] = (Button) keyboardView.findViewById(R.id.num_point); //小数点

                keyButtons[11] = (Button) keyboardView.findViewById(R.id.num_600);
                keyButtons[12] = (Button) keyboardView.findViewById(R.id.num_601);
                keyButtons[13] = (Button) keyboardView.findViewById(R.id.num_002);
                keyButtons[14] = (Button) keyboardView.findViewById(R.id.num_300);

                keyButtons[15] = (Button) keyboardView.findViewById(R.id.eng_0);
                keyButtons[16] = (Button) keyboardView.findViewById(R.id.eng_1);
                keyButtons[17] = (Button) keyboardView.findViewById(R.id.eng_2);
                keyButtons[18] = (Button) keyboardView.findViewById(R.id.eng_3);
                keyButtons[19] = (Button) keyboardView.findViewById(R.id.eng_4);
                keyButtons[20] = (Button) keyboardView.findViewById(R.id.eng_5);
                keyButtons[21] = (Button) keyboardView.findViewById(R.id.eng_6);
                keyButtons[22] = (Button) keyboardView.findViewById(R.id.eng_7);
                keyButtons[23] = (Button) keyboardView.findViewById(R.id.eng_8);
                keyButtons[24] = (Button) keyboardView.findViewById(R.id.eng_9);
                keyButtons[25] = (Button) keyboardView.findViewById(R.id.eng_a);
                keyButtons[26] = (Button) keyboardView.findViewById(R.id.eng_b);
                keyButtons[27] = (Button) keyboardView.findViewById(R.id.eng_c);
                keyButtons[28] = (Button) keyboardView.findViewById(R.id.eng_d);
                keyButtons[29] = (Button) keyboardView.findViewById(R.id.eng_e);
                keyButtons[30] = (Button) keyboardView.findViewById(R.id.eng_f);
                keyButtons[31] = (Button) keyboardView.findViewById(R.id.eng_g);
                keyButtons[32] = (Button) keyboardView.findViewById(R.id.eng_h);
                keyButtons[33] = (Button) keyboardView.findViewById(R.id.eng_i);
                keyButtons[34] = (Button) keyboardView.findViewById(R.id.eng_j);
                keyButtons[35] = (Button) keyboardView.findViewById(R.id.eng_k);
                keyButtons[36] = (Button) keyboardView.findViewById(R.id.eng_l);
                keyButtons[37] = (Button) keyboardView.findViewById(R.id.eng_m);
                keyButtons[38] = (Button) keyboardView.findViewById(R.id.eng_n);
                keyButtons[39] = (Button) keyboardView.findViewById(R.id.eng_o);
                keyButtons[40] = (Button) keyboardView.findViewById(R.id.eng_p);
                keyButtons[41] = (Button) keyboardView.findViewById(R.id.eng_q);
                keyButtons[42] = (Button) keyboardView.findViewById(R.id.eng_r);
                keyButtons[43] = (Button) keyboardView.findViewById(R.id.eng_s);
                keyButtons[44] = (Button) keyboardView.findViewById(R.id.eng_t);
                keyButtons[45] = (Button) keyboardView.findViewById(R.id.eng_u);
                keyButtons[46] = (Button) keyboardView.findViewById(R.id.eng_v);
                keyButtons[47] = (Button) keyboardView.findViewById(R.id.eng_w);
                keyButtons[48] = (Button) keyboardView.findViewById(R.id.eng_x);
                keyButtons[49] = (Button) keyboardView.findViewById(R.id.eng_y);
                keyButtons[50] = (Button) keyboardView.findViewById(R.id.eng_z);
                keyButtons[51] = (Button) keyboardView.findViewById(R.id.eng_blank_space);
                keyButtons[52] = (Button) keyboardView.findViewById(R.id.eng_changecase); // 其实是大小写按钮
                keyButtons[53] = (Button) keyboardView.findViewById(R.id.eng_123); // 这个是切换的功能
                keyButtons[54] = (Button) keyboardView.findViewById(R.id.eng_exit);
                keyButtons[55] = (Button) keyboardView.findViewById(R.id.eng_enter);
                keyButtons[56] = (Button) keyboardView.findViewById(R.id.eng_del);
                keyButtons[57] = (Button) keyboardView.findViewById(R.id.num_abc);//这个是切换的功能
                keyButtons[58] = (Button) keyboardView.findViewById(R.id.num_hide);
                keyButtons[59] = (Button) keyboardView.findViewById(R.id.num_enter);
                keyButtons[60] = (Button) keyboardView.findViewById(R.id.num_del);
                keyButtons[61] = (Button) keyboardView.findViewById(R.id.num_if);
                keyButtons[62] = (Button) keyboardView.findViewById(R.id.num_00);
                //以下是数字混合键盘
                keyButtons[63] = (Button) keyboardView.findViewById(R.id.digital_num_0);
                keyButtons[64] = (Button) keyboardView.findViewById(R.id.digital_num_1);
                keyButtons[65] = (Button) keyboardView.findViewById(R.id.digital_num_2);
                keyButtons[66] = (Button) keyboardView.findViewById(R.id.digital_num_3);
                keyButtons[67] = (Button) keyboardView.findViewById(R.id.digital_num_4);
                keyButtons[68] = (Button) keyboardView.findViewById(R.id.digital_num_5);
                keyButtons[69] = (Button) keyboardView.findViewById(R.id.digital_num_6);
                keyButtons[70] = (Button) keyboardView.findViewById(R.id.digital_num_7);
                keyButtons[71] = (Button) keyboardView.findViewById(R.id.digital_num_8);
                keyButtons[72] = (Button) keyboardView.findViewById(R.id.digital_num_9);
                keyButtons[73] = (Button) keyboardView.findViewById(R.id.digital_num_00);
                keyButtons[74] = (Button) keyboardView.findViewById(R.id.digital_num_abc);
                keyButtons[75] = (Button) keyboardView.findViewById(R.id.digital_num_hide);
                keyButtons[76] = (Button) keyboardView.findViewById(R.id.digital_num_enter);
                keyButtons[77] = (Button) keyboardView.findViewById(R.id.digital_num_del);
                keyButtons[78] = (Button) keyboardView.findViewById(R.id.digital_num_point);

                // After panels are mapped, the first configured one is shown, and each panel
                // swallows touches that miss its keys.
                initTypeViews();
                if (keyboardType == 0) {
                    showTypeView(0);
                } else {
                    showTypeView(0);
                }
                for (Object key : typeViews.keySet()) {
                    View view = typeViews.get(key);
                    view.setOnTouchListener(noopTouchListener);
                }
            }
        }
    }

    /**
     * Snapshots the key into a bitmap so the preview shows an enlarged copy of it. Turning the
     * drawing cache off and on again forces a fresh capture. Any failure returns null, and the
     * preview then keeps its previous background.
     */
    private Drawable captureViewDrawable(View view) {
        Drawable drawable = null;
        try {
            view.setDrawingCacheEnabled(false);
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();
            cacheBitmap = Bitmap.createBitmap(view.getDrawingCache());
            if (!cacheBitmap.isRecycled()) {
                drawable = new BitmapDrawable(activity.getResources(), cacheBitmap);
            }
        } catch (Exception e) {
        }
        return drawable;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void bindButtonListeners() {

        // On futures layouts, slots 0-9 type digits and slots 10 up to keyCount+9 hold varieties
        // that replace the text. Slots beyond the configured varieties stay null and are skipped.
        if (keyboardType == 2 || keyboardType == 3) { // 期货键盘
            for (int i = 0; i < keyCount + 10; i++) {
                if (keyButtons[i] != null) {
                    if (i >= 10) {
                        keyButtons[i].setOnClickListener(searchKeyListener);
                    } else {
                        keyButtons[i].setOnClickListener(keyClickListener);
                    }
                }
            }

            keyButtons[keyCount + 10].setOnClickListener(futuresTabListener);
            keyButtons[keyCount + 11].setOnClickListener(futuresTabListener);
            keyButtons[keyCount + 12].setOnClickListener(futuresTabListener);
            keyButtons[keyCount + 13].setOnClickListener(futuresTabListener);

            keyButtons[keyCount + 14].setOnClickListener(closeClickListener);
            deleteButton.setOnClickListener(deleteClickListener);
            deleteButton.setOnLongClickListener(clearLongListener);
            okButton.setOnClickListener(enterClickListener);
            keyButtons[keyCount + 18].setOnClickListener(switchModeListener);

            // 设置触摸弹出效果
            deleteButton.setOnTouchListener(pressTouchListener);
            okButton.setOnTouchListener(pressTouchListener);

        } else {
            // On plain layouts, slots 0-50 and 63-72 type their labels. The remaining slots get
            // space, case, close, enter, delete, long-press clear or panel switch as listed.
            for (int i = 0; i <= 50; i++) {
                keyButtons[i].setOnClickListener(keyClickListener);
            }
            for (int i = 63; i <= 72; i++) {
                keyButtons[i].setOnClickListener(keyClickListener);
            }

            keyButtons[51].setOnClickListener(spaceClickListener);
            keyButtons[52].setOnClickListener(caseClickListener);
            keyButtons[61].setOnClickListener(keyClickListener);
            keyButtons[62].setOnClickListener(keyClickListener);
            keyButtons[73].setOnClickListener(keyClickListener);
            keyButtons[54].setOnClickListener(closeClickListener);
            keyButtons[58].setOnClickListener(closeClickListener);
            keyButtons[75].setOnClickListener(closeClickListener);
            keyButtons[78].setOnClickListener(keyClickListener);

            keyButtons[55].setOnClickListener(enterClickListener);
            keyButtons[59].setOnClickListener(enterClickListener);
            keyButtons[76].setOnClickListener(enterClickListener);

            keyButtons[56].setOnLongClickListener(clearLongListener);
            keyButtons[60].setOnLongClickListener(clearLongListener);

            keyButtons[56].setOnClickListener(deleteClickListener);
            keyButtons[60].setOnClickListener(deleteClickListener);
            keyButtons[77].setOnClickListener(deleteClickListener);

            keyButtons[77].setOnLongClickListener(clearLongListener);

            keyButtons[53].setOnClickListener(switchTypeListener);
            keyButtons[57].setOnClickListener(switchTypeListener);
            keyButtons[74].setOnClickListener(switchTypeListener);
        }
        // Every non-null button, including the function keys, gets the press preview. This
        // overrides any touch listener set on them earlier.
        for (Button key : keyButtons) {
            if (key != null) {
                key.setOnTouchListener(pressTouchListener);
            }
        }
    }

    /**
     * Replaces the current selection, or inserts at the caret, with the key's text and moves the
     * caret to the end. Example: "600" with 1 to 2 selected and key "1" gives "6" + "1" + "0" =
     * "610", caret at 3. The result goes to the listener first and is written only if the listener
     * declines it.
     */
    private void inputText(String word) {

        LogUtils2.debug("input......");
        View focusView = activity.getCurrentFocus();

        if (stockSearchMode) {
            focusView = codeEdit;
        }

        if (focusView != null) {

            if (focusView instanceof EditText) {
                try {

                    EditText edit = (EditText) focusView;
                    int start = edit.getSelectionStart();
                    int end = edit.getSelectionEnd();
                    int min = start > end ? end : start;
                    int max = start > end ? start : end;

                    //数字才可能进行过滤
                    if (edit.getInputType() == (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD)
                            || edit.getInputType() == InputType.TYPE_CLASS_NUMBER) {
                        // Only the key's first character is checked. Plain numeric and
                        // numeric-password fields take digits only; decimal fields also take '.'
                        // once; phone fields refuse '.'. A multi-character key such as "600"
                        // passes when its first character is a digit.
                        char item = word.charAt(0);
                        if (item < '0' || item > '9') {
                            return;
                        }
                    } else if (edit.getInputType() == (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL)) {
                        char item = word.charAt(0);
                        if (item == '.') {
                            if (edit.getText().toString().contains(".")) {
                                return;
                            }
                        } else if (item < '0' || item > '9') {
                            return;
                        }
                    } else if (edit.getInputType() == InputType.TYPE_CLASS_PHONE) {
                        char item = word.charAt(0);
                        if (item == '.') {
                            return;
                        }
                    }

                    String text = edit.getText().toString();
                    String newText = text.substring(0, min) + word + text.substring(max);
                    String checkOutTxt = edit.getText().toString();

                    if (!dispatchInputText(newText)) {
                        edit.setText(newText);
                        edit.setSelection(edit.getText().toString().length());
                        if (stockSearchMode) {
                            if (checkOutTxt.length() != 0 && stockListView.getAdapter() == null) {
                                return;
                            }
                        }
                    }
                } catch (Exception e) {

                    LogUtils2.error("HSEXCEPTION", e.getMessage());
                }
            }
        }

    }

    private void showKeyPreview(View parent) {
        dismissKeyPreview();
        int x = parent.getLeft();
        if (previewKeyHeight == 0) {
            if (keyboardType == 2) {
                previewKeyHeight = popupWindow.getContentView()
                        .findViewById(R.id.keyboard_futures).getHeight();
            } else if (keyboardType == 3) {
                previewKeyHeight = popupWindow.getContentView()
                        .findViewById(R.id.keyborad_futures_id).getHeight();
            } else {
                previewKeyHeight = popupWindow.getContentView().findViewById(R.id.keyborad_id)
                        .getHeight();
            }
        }

        View parentView = (View) parent.getParent();
        if (parentView.getId() == R.id.a_line_layout) {
            parentView = (View) parentView.getParent();
            x += 20;
        } else if (parentView.getId() == R.id.z_line_layout) {
            parentView = (View) parentView.getParent();
            x += 40;
        } else if (parentView.getId() == R.id.linearLayout_futures_dl_first
                || parentView.getId() == R.id.linearLayout_futures_dl_second
                || parentView.getId() == R.id.linearLayout_futures_zz_first
                || parentView.getId() == R.id.linearLayout_futures_zz_second
                || parentView.getId() == R.id.linearLayout_futures_sh_first
                || parentView.getId() == R.id.linearLayout_futures_sh_second) {
            if (parentView.getId() == R.id.linearLayout_futures_zz_first
                    || parentView.getId() == R.id.linearLayout_futures_dl_second
                    || parentView.getId() == R.id.linearLayout_futures_zz_second
                    || parentView.getId() == R.id.linearLayout_futures_sh_second) {
                DisplayMetrics dm = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
                x = (int) (x + dm.density * 40.0f);
            }
            parentView = (View) parentView.getParent();

        }

        // The preview is 6/5 of the key's width and 4/3 of its height. Example: a 100 x 120 key
        // gives a 120 x 160 preview.
        int popupWidth = parent.getWidth() * 6 / 5;
        int popupHeight = parent.getHeight() * 4 / 3;

        if (previewText == null) {
            View previewPanel = activity.getLayoutInflater().inflate(R.layout.keyboard_presspriview_item, null);
            previewText = previewPanel.findViewById(R.id.title_text);
            previewPopup = new PopupWindow(previewPanel);
        }

        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        int toLeft = parent.getWidth();
        Drawable captureDrawable = captureViewDrawable(parent);

        if (captureDrawable != null) {
            previewText.setBackgroundDrawable(captureDrawable);
        }

        try {

            // The preview is first shown at the key's screen position and then moved by update, so
            // it is centred on the key and ends at the key's top edge.
            previewPopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP | Gravity.LEFT,
                    location[0], location[1]);
            if (popupWidth > screenWidth) {
                popupWidth = screenWidth;
            }

            // Shifts left by half the extra width to centre the preview. Example: a 120 px preview
            // over a 100 px key moves left by 10 px. The width is capped at the screen width
            // first.
            location[0] = location[0] - (popupWidth - toLeft) / 2;
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            previewPopup.update(location[0], location[1] - popupHeight, popupWidth, popupHeight);

        } catch (RuntimeException e) {
            LogUtils2.error("HSEXCEPTION", e.getMessage());
        }
    }

    private void dismissKeyPreview() {
        if (previewPopup != null && previewPopup.isShowing()) {
            previewPopup.dismiss();
        }
    }

    /**
     * Asks for at most 20 matches. The returned event id is what searchHandler matches against
     * searchEventId when the reply arrives.
     */
    private int requestStockSearch(Handler creatorHandler, long requestId, String keyword) {
        StockInfoQuery query = new StockInfoQuery();
        query.setType(requestId);
        query.setCode(keyword);
        query.setCount(20);
        return MacsNetManager.sendPacket(query, creatorHandler);
    }

    /**
     * 隐藏下方的键盘， 只保留搜索框
     */
    private void hideKeyboardPanel() {
        // Turning focus off and back on makes the field drop focus, while a later tap can focus it
        // again and bring the panel back through its touch listener.
        View keyboard = keyboardView.findViewById(R.id.keyborad_id);
        if (keyboard.getVisibility() != View.GONE) {
            codeEdit.setFocusable(false);
            codeEdit.setFocusableInTouchMode(true);
            keyboard.setVisibility(View.GONE);
        }
    }

    private void showKeyboardPanel() {
        View keyboard = keyboardView.findViewById(R.id.keyborad_id);

        keyboard.setVisibility(View.VISIBLE);

    }

    /**
     * 期货
     *
     * @param type
     */
    private void updateFuturesTabs(int type) {
        Drawable d = activity.getResources().getDrawable(R.drawable.s_keyboard_btn_b1);
        popupWindow.getContentView().findViewById(R.id.futures_name_dl).setBackgroundDrawable(d);
        popupWindow.getContentView().findViewById(R.id.futures_name_zz).setBackgroundDrawable(d);
        popupWindow.getContentView().findViewById(R.id.futures_name_sh).setBackgroundDrawable(d);
        popupWindow.getContentView().findViewById(R.id.futures_name_zj).setBackgroundDrawable(d);

        ((Button) popupWindow.getContentView().findViewById(R.id.futures_name_dl)).setTextColor(Color.WHITE);
        ((Button) popupWindow.getContentView().findViewById(R.id.futures_name_zz)).setTextColor(Color.WHITE);
        ((Button) popupWindow.getContentView().findViewById(R.id.futures_name_sh)).setTextColor(Color.WHITE);
        ((Button) popupWindow.getContentView().findViewById(R.id.futures_name_zj)).setTextColor(Color.WHITE);

        int resId = 0;
        switch (type) {
            case 0:
                resId = R.drawable.keyboard_dalian;
                popupWindow.getContentView().findViewById(R.id.futures_name_dl)
                        .setBackgroundDrawable(null);
                ((Button) popupWindow.getContentView().findViewById(R.id.futures_name_dl))
                        .setTextColor(Color.BLACK);
                break;
            case 1:
                resId = R.drawable.keyboard_zhengzhuo;
                popupWindow.getContentView().findViewById(R.id.futures_name_zz)
                        .setBackgroundDrawable(null);
                ((Button) popupWindow.getContentView().findViewById(R.id.futures_name_zz))
                        .setTextColor(Color.BLACK);
                break;
            case 2:
                resId = R.drawable.keyboard_shanghai;
                popupWindow.getContentView().findViewById(R.id.futures_name_sh)
                        .setBackgroundDrawable(null);
                ((Button) popupWindow.getContentView().findViewById(R.id.futures_name_sh))
                        .setTextColor(Color.BLACK);
                break;
            case 3:
                resId = R.drawable.keyboard_zjsuo;
                popupWindow.getContentView().findViewById(R.id.futures_name_zj)
                        .setBackgroundDrawable(null);
                ((Button) popupWindow.getContentView().findViewById(R.id.futures_name_zj))
                        .setTextColor(Color.BLACK);
                break;
            default:
                break;
        }

        popupWindow.getContentView()
                .findViewById(R.id.futures_keyboard_input)
                .setBackgroundDrawable(activity.getResources().getDrawable(resId));

    }

    /**
     * Returning true means the listener took the new text, so the caller leaves the field
     * unchanged. With no listener, the keyboard writes the text itself.
     */
    private boolean dispatchInputText(String value) {
        if (inputListener != null) {
            return inputListener.onInputTextListener(value);
        } else {
            return false;
        }
    }

    /**
     * Removes any pending search message before queueing the new one, so only text left unchanged
     * for 300 ms is searched. Example: typing "6", "60" and "600" quickly sends one query for
     * "600".
     */
    private void scheduleSearch(String newKeywords) {
        synchronized (eventKeywords) {
            searchHandler.removeMessages(-2);
            sendSearchMessage(newKeywords);
        }
    }

    private void sendSearchMessage(String keywords) {
        Message msg = Message.obtain();
        msg.what = -2;
        msg.obj = keywords;
        searchHandler.sendMessageDelayed(msg, 300);
    }

    /**
     * Clears the configured stock list and opens page "1-6" with the stock and a flag to add it to
     * search history, then closes the keyboard. A null stock or one without code info only shows a
     * toast.
     */
    private void openStockDetail(Stock stock) {
        if (stock != null && stock.getCodeInfo() != null) {
            AppConfigManager.getInstance().setStockList(null);

            Intent intent = new Intent();
            intent.putExtra("stock_key", stock);
            intent.putExtra("add_search_his", true);
            PageNavigator.forward(activity, "1-6", intent);
            dismissAll();
        } else {
            Toast.makeText(activity, "代码不存在!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reads recent stocks newest first by walking the stored list backwards and skips entries that
     * don't parse. It then asks for quotes for them, with replies going to quoteHandler. With no
     * recent stocks nothing is requested and myStocks stays empty.
     */
    private void loadMyStocks() {

        searching = true;
        myStocks.clear();
        ArrayList<String> favStocks = AppConfigManager.getInstance().getDataConfig().getRecentStocks();
        ArrayList<CodeInfo> codeList = new ArrayList<CodeInfo>();
        if (favStocks != null && favStocks.size() > 0) {
            for (int i = favStocks.size() - 1; i >= 0; i--) {
                CodeInfo codeInfo = CommonUtils.parseCodeInfo(favStocks.get(i));
                if (codeInfo != null) {
                    codeList.add(codeInfo);
                    Stock stock = new Stock(codeInfo);
                    myStocks.add(stock);
                }
            }

            byte[] payload = new byte[]{1, -48, -9};
            requestQuotes(codeList, payload, quoteHandler, null);
        }

    }

    /**
     * Wraps the code list and payload in a network event and sends it to creatorHandler. A quote
     * subscription and push listener are set up only when a dispatcher is given, and every call
     * shown passes null.
     */
    private int requestQuotes(ArrayList<CodeInfo> codeList, byte[] payload, Handler creatorHandler, NetworkEventHandler dispatcher) {
        CodeSelectionQuery query = new CodeSelectionQuery();
        query.setCodeList(codeList);
        query.setPayloadBytes(payload);
        INetworkEvent networkEvent = EventFactory.createEvent();
        networkEvent.setBizPacket(query);
        if (dispatcher != null) {
            String codes = MarketCodes.joinCodes(codeList);
            networkEvent.setQuoteSubscribe("101", codes);
            MacsNetManager.setPushListener(dispatcher);
        }
        return MacsNetManager.sendQuoteEvent(networkEvent, creatorHandler);
    }

    /**
     * Handles replies for the recent-stock view. A what == 1 message re-installs the current
     * adapter. Network events are used only while searching is true, so a late reply can't
     * overwrite typed-search results.
     */
    private Handler quoteHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.obj == null) {
                return;
            }
            if (msg.what == 1) {
                if (stockListView != null && adapter != null) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            stockListView.setAdapter(adapter);
                        }
                    });
                }
            } else if (msg.obj instanceof INetworkEvent && searching) {
                INetworkEvent ndp = (INetworkEvent) msg.obj;
                switch (ndp.getFunctionId()) {
                    case 1039:
                        if (myStocks.size() > 0) {
                            // Keeps only recent stocks found in the reply, filling their names and
                            // marker value. The adapter gets its own copy of the list.
                            QuoteSnapshotPacket packet = new QuoteSnapshotPacket(ndp.getMessageBody());
                            stockResults = new ArrayList<Stock>();
                            for (int i = 0; i < myStocks.size(); i++) {
                                Stock stock = myStocks.get(i);
                                if (packet.selectCode(stock.getCodeInfo())) {
                                    stock.setStockName(packet.getStockName());
                                    stock.setStockNameLong(packet.getCategory());
                                    stock.setSpecial_marker(packet.getTotal());
                                    stockResults.add(stock);
                                }
                            }
                            adapter = new MySimpleAdapter(activity, new ArrayList<Stock>(stockResults));
                            if (stockListView != null) {
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The footer is removed and the adapter cleared before the
                                        // footer is added back. Older ListView versions only
                                        // accept addFooterView before an adapter is set, and this
                                        // also keeps the footer from appearing twice.
                                        stockListView.removeFooterView(clearHistoryView);
                                        stockListView.setAdapter(null);
                                        SkinManager.getInstance().applySkinToView(clearHistoryView);
                                        stockListView.addFooterView(clearHistoryView);
                                        if (popupWindow != null) {
                                            stockListView.setAdapter(adapter);
                                            // Clearing history wipes the stored recent list as
                                            // well as the in-memory one and leaves an empty list
                                            // without the footer.
                                            clearHistoryView.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    AppConfigManager.getInstance().getDataConfig().clearRecentStocks();
                                                    myStocks.clear();
                                                    stockListView.removeFooterView(clearHistoryView);
                                                    stockListView.setAdapter(null);
                                                }
                                            });
                                        }
                                    }
                                });
                            }
                            break;
                        }
                        // A quote reply while no recent stocks are held clears the list and
                        // returns early, leaving searching set.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                stockListView.setAdapter(null);
                            }
                        });
                        return;
                    default:
                        break;
                }
                searching = false;
            }
        }
    };

    /**
     * A what == -2 message sends the queued keyword as a search and records its event id. Search
     * replies (function id 200) build the result list and then ask for quotes. Quote replies
     * (1039) merge the quote data into those results and show them.
     */
    private Handler searchHandler = new Handler() {
        private Object lock = new byte[0];

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.obj == null) {
                return;
            }
            if (msg.what == -2) {
                String keywords = (String) msg.obj;
                searchEventId = requestStockSearch(searchHandler, 0, keywords);
                eventKeywords.clear();
                eventKeywords.put(searchEventId, keywords);
            } else if (msg.obj instanceof INetworkEvent) {
                INetworkEvent ndp = (INetworkEvent) msg.obj;
                switch (ndp.getFunctionId()) {
                    case 200:
                        long requestId = ndp.getEventId();
                        if (requestId == searchEventId) {

                            StockInfoQuery responseQuery = new StockInfoQuery(ndp.getMessageBody());
                            // A single row with an empty name shows the no-data layout and clears
                            // the list instead of listing results.
                            if (responseQuery.getRowCount() == 1) {
                                if ("".equals(responseQuery.getStockName())) {
                                    searchHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            noDataLayout.setVisibility(View.VISIBLE);
                                            stockListView.setAdapter(null);
                                        }
                                    });
                                    break;
                                }
                            }
                            // The id is removed under the same lock scheduleSearch uses, so the
                            // removal doesn't interleave with queueing a new search.
                            synchronized (eventKeywords) {
                                eventKeywords.remove(ndp.getEventId());
                            }
                            stockResults = new ArrayList<Stock>();
                            ArrayList<CodeInfo> codeList = new ArrayList<CodeInfo>();
                            boolean opened = false;
                            while (responseQuery.moveToNext()) {

                                CodeInfo codeInfo = new CodeInfo(responseQuery.getStockCode(), (short) responseQuery.getStockType());
                                final Stock stock = new Stock(codeInfo);
                                stock.setStockName(responseQuery.getStockName());
                                stock.setStockNameLong(responseQuery.getStockNameLong());

                                codeList.add(codeInfo);

                                // 根据开关处理结果中的港股代码
                                String show_all_hkcode = AppConfigManager.getInstance().getParamConfig().getString("show_all_hkcode");
                                // With "show_all_hkcode" set to "0", a Hong Kong category stock
                                // whose code matches an earlier Hong Kong result is merged. It
                                // replaces that result if its type is category 9728, or if it is
                                // 9984 and the earlier one is neither; otherwise it is dropped.
                                // Setting "1" keeps every row, and any other value adds none.
                                if (show_all_hkcode.equals("0")) {

                                    boolean isFound = false;
                                    if (CommonUtils.isHkCategory(stock.getCodeInfo().getCodeType())) {
                                        for (int i = 0; i < stockResults.size(); i++) {
                                            CodeInfo resultCodeInfo = stockResults.get(i).getCodeInfo();
                                            if (CommonUtils
                                                    .isHkCategory(resultCodeInfo.getCodeType())) {
                                                if (resultCodeInfo.getCode()
                                                        .equals(stock.getCode())) {
                                                    if (CommonUtils
                                                            .isCategory9728(stock
                                                                    .getCodeType())) {
                                                        stockResults.set(i, stock);
                                                    } else if (CommonUtils
                                                            .isCategory9984(stock
                                                                    .getCodeType())) {
                                                        if (!CommonUtils
                                                                .isCategory9728Or9984(resultCodeInfo
                                                                        .getCodeType())) {
                                                            stockResults.set(i, stock);
                                                        }
                                                    }
                                                    isFound = true;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    if (!isFound) {
                                        stockResults.add(stock);
                                    }
                                } else if (show_all_hkcode.equals("1")) {
                                    stockResults.add(stock);
                                }

                                // A single match opens its detail page directly when no handler
                                // listener is set or the listener's isExecute() allows it. In that
                                // case no quote request follows.
                                if (responseQuery.getRowCount() == 1) {
                                    if (handlerListener == null) {

                                        openStockDetail(stock);
                                        opened = true;
                                        break;
                                    } else if (handlerListener.isExecute()) {
                                        openStockDetail(stock);
                                        opened = true;
                                        break;
                                    }
                                }
                            }
                            // 唯一结果已直接打开，不再请求行情
                            if (opened) {
                                break;
                            }
                            synchronized (lock) {
                                if (codeList.size() > 0) {
                                    // Quotes are requested for every returned code, including rows
                                    // dropped by the merge, and the reply comes back to this
                                    // handler.
                                    byte[] payload = new byte[]{1, -48, -9, 49, 2, 77};
                                    requestQuotes(codeList, payload, searchHandler, null);
                                } else {

                                    searchHandler.post(new Runnable() {
                                        public void run() {
                                            stockListView.setAdapter(null);
                                        }
                                    });
                                }
                            }

                        }

                        break;
                    // Results not found in the quote reply keep the names from the search. Setter
                    // failures are ignored per row, so one bad row doesn't stop the others.
                    case 1039:
                        QuoteSnapshotPacket packet = new QuoteSnapshotPacket(ndp.getMessageBody());
                        for (int i = 0; i < stockResults.size(); ++i) {
                            Stock dto = stockResults.get(i);
                            boolean success = packet.selectCode(dto.getCodeInfo());
                            if (success) {
                                try {
                                    dto.setSpecial_marker(packet.getTotal());
                                    dto.setStockName(packet.getStockName());
                                    dto.setStockNameLong(packet.getCategory());
                                    dto.setNewPrice(packet.getNewPrice());
                                    dto.setPrevClosePrice(packet.getPreClosePrice());
                                    dto.setPrevSettlementPrice(packet.getPrevSettlementPrice());
                                } catch (Exception e) {

                                }
                            }
                        }
                        if (stockResults == null || stockResults.size() == 0) {
                            return;
                        }
                        // The adapter gets a copy of the results, so a later search replacing
                        // stockResults doesn't change the rows already shown.
                        final MySimpleAdapter listAdapter = new MySimpleAdapter(activity,
                                new ArrayList<Stock>(stockResults));
                        if (stockListView != null) {
                            searchHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    stockListView.setAdapter(listAdapter);
                                }
                            });
                        }
                        break;
                    default:
                        break;

                }
            }
        }
    };

    /**
     * Closes both popups and drops them, so the next use has to build them again through
     * createPopup.
     */
    public void release() {

        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        if (previewPopup != null) {
            previewPopup.dismiss();
        }
        popupWindow = null;
        previewPopup = null;
        dismissTask = null;
    }

    public void setSoftKeyBoardListener(SoftKeyBoardListener listener) {
        this.inputListener = listener;
    }

    public void setSoftKeyBoardHandlerListener(SoftKeyBoardHandlerListener listener) {
        this.handlerListener = listener;
    }

    /**
     * Callbacks for the host screen: whether a single search match may open at once, and notices
     * for keyboard exit, keyboard show and changes to the user's stock list.
     */
    public interface SoftKeyBoardHandlerListener {
        boolean isExecute();

        void onExitSoftBoard();

        void onShowSoftKeyboard();

        void refreshMyStock();
    }

    /**
     * onInputTextListener sees each new text before it is written and returns true to take it
     * over. onTouchListener gets the touch-up on a bound field.
     */
    public interface SoftKeyBoardListener {
        boolean onInputTextListener(String value);

        void onTouchListener(View v, MotionEvent event);
    }

    /**
     * Renders search and recent-stock rows. Each row shows its membership in the user's list and
     * an add button, and tapping a row opens the stock's detail page.
     */
    class MySimpleAdapter extends BaseAdapter {
        public String existMsg = "已添加";
        ArrayList<Stock> mList;
        private LayoutInflater mInflater;

        public MySimpleAdapter(Context context, ArrayList<Stock> data) {
            mList = data;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final Stock info = mList.get(position);

            // The membership result is kept as a string. A "true" prefix shows the added label, a
            // "kuaijie" prefix hides the button with no label, and anything else offers the add
            // button.
            final String isExist = String.valueOf(AppConfigManager.getInstance().getDataConfig()
                    .containsMyStock(info.getCodeInfo()));
            // A row is marked when either neighbour has the same code. With "show_all_hkcode" set
            // to "1", market1View is then made visible so entries sharing a code can be told
            // apart.
            boolean sameCode = false;
            if (position > 0) {
                Stock neighbour = mList.get(position - 1);
                if (neighbour.getCode().equals(info.getCode())) {
                    sameCode = true;
                }
            }
            if (position < mList.size() - 1) {
                Stock neighbour = mList.get(position + 1);
                if (neighbour.getCode().equals(info.getCode())) {
                    sameCode = true;
                }
            }

            ViewHolder holder;
            String show_all_hkcode = AppConfigManager.getInstance().getParamConfig().getString("show_all_hkcode");

            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.keyboard_list_item, null);
                convertView.setTag(R.id.skin_tag_id, "skin:zx_main1_bg:background");

                holder = new ViewHolder();
                holder.addStockButton = convertView.findViewById(R.id.add_mystock_btn);
                holder.nameView = (TextView) convertView.findViewById(R.id.stock_name);
                holder.existView = (TextView) convertView.findViewById(R.id.exist_mystock);
                holder.codeView = (TextView) convertView.findViewById(R.id.stock_code);
                holder.market1View = (TextView) convertView.findViewById(R.id.stock_market1);
                holder.market2View = (TextView) convertView.findViewById(R.id.stock_market2);
                holder.market3View = (TextView) convertView.findViewById(R.id.stock_market3);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (show_all_hkcode.equals("1") && sameCode) {
                holder.market1View.setVisibility(View.VISIBLE);
            } else {
                holder.market1View.setVisibility(View.INVISIBLE);
            }

            if (isExist.startsWith("true")) {
                holder.addStockButton.setVisibility(View.GONE);
                holder.existView.setText(existMsg);
            } else if (isExist.startsWith("kuaijie")) {
                holder.addStockButton.setVisibility(View.GONE);
                holder.existView.setText("");
            } else {
                holder.existView.setText("");
                holder.addStockButton.setVisibility(View.VISIBLE);
            }

            if (show_all_hkcode.equals("1") && sameCode) {

            }

            holder.nameView.setText(CommonUtils.chooseName(info.getCodeType(), info.getStockName(), info.getStockNameLong()));
            holder.codeView.setText(info.getCode());

            // A marker value of -1 means no marker labels are set for the row.
            if (info.getSpecial_marker() != -1) {
                StockMarkerUtils.setMarkerLabels(info, activity, holder.market1View, holder.market2View, holder.market3View);
            }

            final ViewHolder holder2 = holder;

            // 根据位置取得相应代码
            final Stock stockInfo = (mList != null && position < mList.size()) ? mList
                    .get(position)
                    : null;

            holder.addStockButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The add action works only when the membership string ends with "false".
                    // After adding, it shows the added-stock popup when the add succeeded and
                    // notifies the listener. It then updates this row in place without rebuilding
                    // the list.
                    if (isExist.endsWith("false")) {
                        if (stockInfo != null) {

                            boolean isAdd = AppConfigManager.getInstance().getDataConfig().addMyStock(stockInfo.getCodeInfo());
                            if (isAdd) {
                                stockPopup = MyStockUtils.showPopupWindow(activity, searchHandler, dismissTask, stockPopup);

                            }

                            if (handlerListener != null) {
                                handlerListener.refreshMyStock();
                            }

                            holder2.addStockButton.setVisibility(View.GONE);
                            holder2.existView.setText(existMsg);
                        }
                    }
                }
            });

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    openStockDetail(stockInfo);
                }
            });

            SkinManager.getInstance().applySkinToView(convertView);
            return convertView;
        }

    }

    /**
     * Caches the row's child views in the convertView's tag so that recycled rows skip the
     * findViewById lookups.
     */
    static class ViewHolder {
        View addStockButton;
        TextView nameView;
        TextView existView;
        TextView codeView;
        TextView market1View;
        TextView market2View;
        TextView market3View;
    }

}
