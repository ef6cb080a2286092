package com.wellebex.winner.trade.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.trade.R;
import com.wellebex.winner.trade.adapter.TradeListAdapter;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.views.TradeListItemDetailWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the trade query lists. A subclass sets funcId (the function id of its list reply),
 * mTitleResId and mTosatMessage (shown when the list is empty) and sends its query in loadData()
 * with mHandler; the first resume loads. Replies of funcId reach handleMessageData, the others
 * handleOtherData, failures handleErrorResult. The list shows the reply's titled columns (at most
 * eight, two per title cell) unless a subclass sets its own adapter.
 */
public abstract class AbstractTradeListActivity extends AbstractTradeActivity {

    /** Rows per page of the paged lists. */
    protected static final int PAGE_SIZE = 20;

    /** Function id of the list reply. */
    protected int funcId;
    /** Page id of the list. */
    protected String mTitleResId;
    /** Shown when the list comes back empty. */
    protected String mTosatMessage;
    /** The last list reply. */
    protected CodeQueryResponse tradeQuery;
    /** Whether rows carry an operation button (getButtonName / getListener). */
    protected boolean mShowButton;
    /** Whether the list is a cancel list. */
    protected boolean mWithDraw;
    protected ListView mList;
    /** The title cells above the list. */
    protected TextView[] titles;
    protected TradeListItemDetailWindow mTradeListItemDetailWindow;

    private boolean mLoaded;

    @Override
    protected void onSetContentView(Context context, ViewGroup parent) {
        View.inflate(context, R.layout.trade_list_activity, getMainLayout());
    }

    @Override
    protected void onWellebexInitPage() {
        super.onWellebexInitPage();
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg != null && msg.obj instanceof INetworkEvent) {
                    doHandler(msg);
                }
            }
        };
        titles = new TextView[]{(TextView) findViewById(R.id.trade_list_title1),
                (TextView) findViewById(R.id.trade_list_title2), (TextView) findViewById(R.id.trade_list_title3),
                (TextView) findViewById(R.id.trade_list_title4)};
        mList = (ListView) findViewById(android.R.id.list);
        if (mList != null) {
            mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    onListItemClick(mList, view, position, id);
                }
            });
            mList.setOnScrollListener(getOnScrollListener());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!mLoaded) {
            mLoaded = true;
            loadData();
        }
    }

    /** Sends the list query; returns whether one was sent. */
    protected boolean loadData() {
        return false;
    }

    /** Routes a reply: failures, the list reply (funcId) and the other replies. */
    protected void doHandler(Message msg) {
        dismissProgressDialog();
        INetworkEvent event = (INetworkEvent) msg.obj;
        if (event.getReturnCode() != 0) {
            handleErrorResult(event);
            return;
        }
        int functionId = event.getFunctionId();
        byte[] data = event.getMessageBody();
        if (functionId == funcId) {
            handleMessageData(data, functionId);
        } else {
            handleOtherData(data, functionId);
        }
    }

    protected void handleErrorResult(INetworkEvent event) {
        String info = event.getErrorInfo();
        DialogUtils.showMessage(this, TextUtils.isEmpty(info) ? "请求失败" : info);
    }

    /** The list reply: shows its titles and rows. */
    protected void handleMessageData(byte[] data, int functionId) {
        tradeQuery = new CodeQueryResponse(data);
        tradeQuery.setFunctionId(functionId);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setListTitles(tradeQuery);
                setDefaultDataSet(tradeQuery);
                if (tradeQuery.getRowCount() <= 0 && !TextUtils.isEmpty(mTosatMessage)) {
                    CommonUtils.showToast(mTosatMessage);
                }
            }
        });
    }

    /** Replies other than the list reply. */
    protected void handleOtherData(byte[] data, int functionId) {
    }

    /** Titles of the reply's filled columns, two per cell; unused cells are hidden. */
    protected void setListTitles(CodeQueryResponse response) {
        if (response == null || titles == null) {
            return;
        }
        List<String> names = titleNames(response);
        for (int i = 0; i < titles.length; i++) {
            if (titles[i] == null) {
                continue;
            }
            int a = i * 2;
            if (a < names.size()) {
                titles[i].setVisibility(View.VISIBLE);
                titles[i].setText(createTitle(names.get(a), a + 1 < names.size() ? names.get(a + 1) : ""));
            } else {
                titles[i].setVisibility(View.GONE);
            }
        }
    }

    private List<String> titleNames(CodeQueryResponse response) {
        List<String> names = new ArrayList<String>();
        int[] columns = response.getFilledColumnsRow2();
        if (columns != null) {
            for (int column : columns) {
                String name = response.getValueRow2(column);
                if (name != null && names.size() < 8) {
                    names.add(name.trim());
                }
            }
        }
        return names;
    }

    /** One title cell: "first/\nsecond", or only the first. */
    protected String createTitle(String first, String second) {
        if (TextUtils.isEmpty(second)) {
            return first;
        }
        return first + "/\n" + second;
    }

    /** Hides the title cells from the given one on. */
    protected void setTitleVisivility(int from) {
        if (titles == null) {
            return;
        }
        for (int i = 0; i < titles.length; i++) {
            if (titles[i] != null) {
                titles[i].setVisibility(i >= from ? View.GONE : View.VISIBLE);
            }
        }
    }

    /** Shows the reply's titled columns, eight per row. */
    protected void setDefaultDataSet(CodeQueryResponse response) {
        if (response == null) {
            return;
        }
        if (mShowButton) {
            com.wellebex.winner.trade.adapter.DataSetTableAdapter<com.wellebex.winner.trade.views.item.SixTradeButtonView> buttons =
                    new com.wellebex.winner.trade.adapter.DataSetTableAdapter<com.wellebex.winner.trade.views.item.SixTradeButtonView>(
                            this, com.wellebex.winner.trade.views.item.SixTradeButtonView.class);
            buttons.setDatas(response, getListener(), getButtonName());
            setListAdapter(buttons);
            return;
        }
        List<Integer> columns = new ArrayList<Integer>();
        int[] filled = response.getFilledColumnsRow2();
        if (filled != null) {
            for (int column : filled) {
                if (response.getValueRow2(column) != null && columns.size() < 8) {
                    columns.add(column);
                }
            }
        }
        TradeListAdapter adapter = new TradeListAdapter(this);
        adapter.setListEight(response, columns);
        setListAdapter(adapter);
    }

    public ListView getListView() {
        return mList;
    }

    public void setListAdapter(ListAdapter adapter) {
        if (mList != null) {
            mList.setAdapter(adapter);
        }
    }

    /** A row was tapped: shows its details. */
    protected void onListItemClick(ListView l, View v, int position, long id) {
        if (tradeQuery == null) {
            return;
        }
        if (mTradeListItemDetailWindow == null) {
            mTradeListItemDetailWindow = new TradeListItemDetailWindow(this);
        }
        mTradeListItemDetailWindow.setTitle(getCustomeTitle().toString());
        mTradeListItemDetailWindow.setData(tradeQuery, position);
        mTradeListItemDetailWindow.show();
    }

    /** Listener of the rows' operation button (null: no button). */
    public View.OnClickListener getListener() {
        return null;
    }

    public String getButtonName() {
        return null;
    }

    /** Listener of the rows' check box (null: no check box). */
    public CompoundButton.OnCheckedChangeListener getCheckLinstener() {
        return null;
    }

    /** Whether the list grows by pages as it is scrolled. */
    protected boolean isSupportAutogrow() {
        return false;
    }

    /** The list was scrolled to its last row. */
    protected void onLastListItemDisplayed(short searchDirect, int firstVisibleItem) {
    }

    /** The list was scrolled back to its first row. */
    protected void onFirstListItemDisplayed(short searchDirect, int viewCount) {
    }

    protected AbsListView.OnScrollListener getOnScrollListener() {
        return new AbsListView.OnScrollListener() {
            private int first;
            private int visible;
            private int total;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState != SCROLL_STATE_IDLE || total == 0) {
                    return;
                }
                if (first + visible >= total) {
                    onLastListItemDisplayed((short) 1, first);
                } else if (first == 0) {
                    onFirstListItemDisplayed((short) 0, visible);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                first = firstVisibleItem;
                visible = visibleItemCount;
                total = totalItemCount;
            }
        };
    }

    protected View.OnKeyListener getOnKeyListener() {
        return new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return false;
            }
        };
    }

    protected View.OnTouchListener getOnTouchListener() {
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        };
    }
}
