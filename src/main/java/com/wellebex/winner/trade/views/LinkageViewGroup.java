/*
 * Provides a security-code input whose auto-complete field asks for matching securities and, once
 * one match is settled, fills the name field and reports it through StatusChangedListener. The
 * text watcher set up in inflate calls requestCode, and the HsHandler accepts only the reply whose
 * event id equals last. A reply with function id 217 either fills the drop-down, selects a single
 * match, or falls back to queryFundByCode or queryFundByName when it has no usable row. A reply
 * with function id 6304 sets the name or clears. The fields code, last and isCodeClickcomplete are
 * shared by the watcher, the handler and the runnables it posts.
 */
package com.wellebex.winner.trade.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.armo.quote.StockInfo;
import com.wellebex.armo.sdk.common.busi.h.fund.StockPriceQueryRequest;
import com.wellebex.armo.sdk.common.busi.macs.StockInfoRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.trade.R;
import com.wellebex.winner.trade.adapter.CodeSearchAdapter;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.inter.TextSizeListener;
import com.wellebex.winner.business.utils.tvwatcher.TextViewWatcher;
import com.wellebex.winner.trade.utils.DialogUtils;

import java.util.HashMap;

public class LinkageViewGroup extends LinearLayout {
    private AutoCompleteTextView mCodeET;
    private TextView code_label;
    private TextView name_label;
    /**
     * Package-private, unlike the other views, so OfflineLinkageViewGroup in the same package can
     * write the resolved name.
     */
    TextView name_text;

    public void setCodeLabel(String str) {
        this.code_label.setText(str);
    }

    /**
     * A null listener is allowed; each call site checks for null before calling it.
     */
    public void setStatusChangedListener(StatusChangedListener listener) {
        this.statusChangedListener = listener;
    }

    private StatusChangedListener statusChangedListener;

    public void setNameLabel(String str) {
        this.name_label.setText(str);
    }

    public AutoCompleteTextView getEditText() {
        return this.mCodeET;
    }

    /**
     * Returns whatever name_text shows, which is empty after a clear and while the typed code is
     * not yet complete.
     */
    public String getName() {
        return this.name_text.getText().toString();
    }

    /**
     * Must run after the layout is inflated into this group, or findViewById finds none of these
     * views.
     */
    private void loadView() {
        this.mCodeET = (AutoCompleteTextView) findViewById(R.id.code_et);
        this.code_label = (TextView) findViewById(R.id.code_label);
        this.name_label = (TextView) findViewById(R.id.name_label);
        this.name_text = (TextView) findViewById(R.id.name_et);
        // Threshold 1 lets the drop-down filter after a single typed character; its height is a
        // quarter of the screen, e.g. 480 px on a 1920 px screen.
        this.mCodeET.setThreshold(1);
        this.mCodeET.setDropDownHeight(CommonUtils.getScreenHeight() / 4);
    }

    /**
     * clear(false) keeps the typed code and empties only the name; unlike the clear button, it
     * never calls doClear.
     */
    public void clear(boolean clearCode) {
        if (clearCode) {
            this.mCodeET.setText("");
        }
        this.name_text.setText("");
    }

    /**
     * Checks only that the field is not empty, not its length or whether a name was found; on
     * empty input it shows a message dialog and returns false.
     */
    public boolean checkCode() {
        boolean isValid = false;
        if (TextUtils.isEmpty(this.mCodeET.getText())) {
            DialogUtils.showMessage(getContext(), com.wellebex.common.config.AppConfigManager.getInstance().getContext().getString(R.string.codeisnull));
        } else {
            isValid = true;
        }
        return isValid;
    }

    public String getCode() {
        return this.mCodeET.getText().toString();
    }

    /**
     * setText notifies the text watcher added in inflate, as typed input does.
     */
    public void setCode(String str) {
        this.mCodeET.setText(str);
    }

    public LinkageViewGroup(Context context) {
        super(context);
        inflate(context);
    }

    public LinkageViewGroup(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        inflate(context);
    }

    /**
     * The static View.inflate with root this attaches the layout's children to this LinearLayout,
     * so it must come before loadView and the listeners.
     */
    private void inflate(Context context) {
        inflate(context, R.layout.linkage_view, this);
        loadView();
        findViewById(R.id.clear_code_img).setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // Acts only when there is text, so tapping the clear icon on an empty field does
                // not call doClear.
                if (!TextUtils.isEmpty(LinkageViewGroup.this.mCodeET.getText())) {
                    LinkageViewGroup.this.mCodeET.setText("");
                    LinkageViewGroup.this.name_text.setText("");
                    if (LinkageViewGroup.this.statusChangedListener != null) {
                        LinkageViewGroup.this.statusChangedListener.doClear();
                    }
                }
            }
        });
        TextViewWatcher textViewWatcher = new TextViewWatcher(3, 6);
        textViewWatcher.setTextSizeListener(new TextSizeListener() {
            public void handler(CharSequence charSequence) {
                // Resetting code first means that when the text becomes empty no request is sent,
                // and a late reply for the old event id finds code null and skips the fallback
                // queries.
                LinkageViewGroup.this.code = null;
                if (charSequence.length() > 0) {
                    LinkageViewGroup.this.requestCode(charSequence);
                }
                LinkageViewGroup.this.isCodeClickcomplete = false;
                // With 6 characters the code counts as complete: the drop-down is collapsed to
                // height 0 and the return keeps the name and skips doClear. At 5 characters, e.g.
                // "60051", the list height is restored, the name emptied and doClear called.
                if (charSequence.length() == LinkageViewGroup.this.mCodeWatcherLength) {
                    LinkageViewGroup.this.isCodeClickcomplete = true;
                    LinkageViewGroup.this.mCodeET.setDropDownHeight(0);
                    return;
                }
                LinkageViewGroup.this.mCodeET.setDropDownHeight(CommonUtils.getScreenHeight() / 4);
                LinkageViewGroup.this.name_text.setText("");
                if (LinkageViewGroup.this.statusChangedListener != null) {
                    LinkageViewGroup.this.statusChangedListener.doClear();
                }
            }
        });
        this.mCodeET.addTextChangedListener(textViewWatcher);
    }

    /**
     * Keeps the text in code for the fallback queries and the event id in last. Replies
     * with any other id are dropped.
     */
    protected void requestCode(CharSequence charSequence) {
        code = charSequence.toString();
        this.last = TradeRequests.queryMacsPage(this.mHandler, 4, code);
    }

    /**
     * errorResult does nothing, so a failed request leaves the name field and the listener
     * untouched.
     */
    private Handler mHandler = new HsHandler() {
        public void errorResult() {
        }

        public void hsHandleMessage(Message message) {
            final INetworkEvent iNetworkEvent = (INetworkEvent) message.obj;
            // Replies are matched by event id, so a slower reply to an earlier keystroke is
            // dropped once a newer request has replaced last.
            if (LinkageViewGroup.this.last == iNetworkEvent.getEventId()) {
                if (iNetworkEvent.getFunctionId() == 217) {
                    final StockInfoRequest stockInfoRequest = new StockInfoRequest(iNetworkEvent.getMessageBody());
                    // Only the first row is checked for a name and exchange type before the choice
                    // is made on the view's queue through post.
                    if (stockInfoRequest.getRowCount() >= 1) {
                        stockInfoRequest.setRowIndex(0);
                        final String exchangeType = stockInfoRequest.getExchangeType();
                        post(new Runnable() {
                            public void run() {
                                // A blank name or exchange type in the first row starts
                                // queryFundByCode; assigning its id to last makes that new reply
                                // the only one accepted.
                                if (stockInfoRequest.getStockName().trim().length() <= 0 || exchangeType.trim().length() <= 0) {
                                    if (LinkageViewGroup.this.code != null) {
                                        LinkageViewGroup.this.last = TradeRequests.queryFundByCode(LinkageViewGroup.this.code, LinkageViewGroup.this.mHandler);
                                    }
                                } else if (!LinkageViewGroup.this.isCodeClickcomplete || stockInfoRequest.getRowCount() > 1) {
                                    if (stockInfoRequest.getRowCount() > 1) {
                                        LinkageViewGroup.this.mCodeET.setDropDownHeight(CommonUtils.getScreenHeight() / 4);
                                    }
                                    LinkageViewGroup.this.doCodeAssociate(stockInfoRequest);
                                } else {
                                    LinkageViewGroup.this.mCodeET.dismissDropDown();
                                    LinkageViewGroup.this.name_text.setText(CommonUtils.getStockDisplayName(stockInfoRequest));
                                    if (LinkageViewGroup.this.statusChangedListener != null) {
                                        LinkageViewGroup.this.statusChangedListener.OnCodeChanged(stockInfoRequest);
                                    }
                                }
                            }
                        });
                    } else if (stockInfoRequest.getRowCount() <= 0 && LinkageViewGroup.this.code != null) {
                        LinkageViewGroup.this.last = TradeRequests.queryFundByName(LinkageViewGroup.this.code, LinkageViewGroup.this.mHandler);
                    }
                } else if (iNetworkEvent.getFunctionId() == 6304) {
                    final StockPriceQueryRequest stockPriceQueryRequest = new StockPriceQueryRequest(iNetworkEvent.getMessageBody());
                    if (stockPriceQueryRequest.getRowCount() >= 1) {
                        stockPriceQueryRequest.setRowIndex(0);
                        final String exchangeType = stockPriceQueryRequest.getExchangeType();
                        post(new Runnable() {
                            public void run() {
                                // The name is written before the check, so a blank name from the
                                // reply also blanks the field.
                                LinkageViewGroup.this.name_text.setText(stockPriceQueryRequest.getStockName());
                                if (stockPriceQueryRequest.getStockName().trim().length() <= 0 || exchangeType.trim().length() <= 0) {
                                    LinkageViewGroup.this.runDoclear(LinkageViewGroup.this.statusChangedListener);
                                    CommonUtils.showToast("无此证券代码");
                                } else if (LinkageViewGroup.this.statusChangedListener != null) {
                                    LinkageViewGroup.this.statusChangedListener.OnCodeChanged(stockPriceQueryRequest);
                                }
                            }
                        });
                    } else if (stockPriceQueryRequest.getRowCount() <= 0) {
                        LinkageViewGroup.this.runDoclear(LinkageViewGroup.this.statusChangedListener);
                        CommonUtils.showToast("输入的股票代码不存在！");
                    }
                }
            }
        }
    };
    /**
     * The length at which the watcher treats the code as complete.
     */
    private int mCodeWatcherLength = 6;
    /**
     * Set by the watcher and read inside the runnable posted by the handler to choose between the
     * list and direct selection.
     */
    private boolean isCodeClickcomplete = false;
    /**
     * Per instance, so each view keeps its own text.
     */
    private String code;
    /**
     * Event id of the newest request; 0 until the first request is sent.
     */
    private int last;

    /**
     * The listener is captured when this is called, so a later setStatusChangedListener does not
     * change who receives this doClear; post calls it on the view's message queue.
     */
    private void runDoclear(final StatusChangedListener listener) {
        post(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.doClear();
                }
            }
        });
    }

    private void doCodeAssociate(final StockInfoRequest stockInfoRequest) {
        // Builds a code to StockInfo map and a parallel array of "code-name" labels in row order,
        // e.g. code 000001 with name X becomes "000001-X". A duplicate code keeps only its last
        // StockInfo in the map while the array keeps every row.
        HashMap<String, StockInfo> hashMap = new HashMap<>(stockInfoRequest.getRowCount());
        String[] strArr = new String[stockInfoRequest.getRowCount()];
        int i = 0;
        // The caller already moved the row cursor with setRowIndex(0), so the rows are walked with
        // moveToNext after rewind.
        stockInfoRequest.rewind();
        while (stockInfoRequest.moveToNext()) {
            StockInfo stockInfo = new StockInfo(stockInfoRequest.getStockCode(), (short) stockInfoRequest.getStockType());
            stockInfo.setStockName(CommonUtils.getStockDisplayName(stockInfoRequest));
            hashMap.put(stockInfo.getCode(), stockInfo);
            strArr[i] = stockInfoRequest.getStockCode() + "-" + CommonUtils.getStockDisplayName(stockInfoRequest);
            i++;
        }
        CodeSearchAdapter codeSearchAdapter = new CodeSearchAdapter(getContext(), hashMap, strArr);
        // Filters with the current text before the adapter is set, so the list matches what is
        // already typed.
        codeSearchAdapter.getFilter().filter(this.mCodeET.getText());
        this.mCodeET.setAdapter(codeSearchAdapter);
        this.mCodeET.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                // Selects the reply row at the clicked position, then fills the name and reports
                // that row.
                stockInfoRequest.setRowIndex(i);
                LinkageViewGroup.this.mCodeET.dismissDropDown();
                LinkageViewGroup.this.name_text.setText(CommonUtils.getStockDisplayName(stockInfoRequest));
                if (LinkageViewGroup.this.statusChangedListener != null) {
                    LinkageViewGroup.this.statusChangedListener.OnCodeChanged(stockInfoRequest);
                }
            }
        });
    }

    /**
     * One OnCodeChanged overload for each reply type the handler reads, and doClear whenever the
     * selection is emptied.
     */
    public interface StatusChangedListener {
        void OnCodeChanged(StockInfoRequest stockInfoRequest);

        void OnCodeChanged(StockPriceQueryRequest stockPriceQueryRequest);

        void doClear();
    }
}
