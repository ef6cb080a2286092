/*
 * Provides a list view with a header row: a subclass supplies the layout and must assign listView
 * in initListView, and this class fills up to four header columns plus an "操作" header from the
 * adapter's ColumnTitles. Header fields are looked up once in init, which both constructors call.
 * setAdapter reads the adapter's titles to build the header, attaches the adapter to the list, and
 * passes on any listeners stored earlier. Set the expand listener and the function id before
 * setAdapter, since both are read only at that point; a menu-click listener can be set before or
 * after.
 */
package com.wellebex.winner.trade.biz.query.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.trade.R;

public abstract class AbstractTitleListView extends LinearLayout {

    private OnItemMenuClickListener listener;

    protected ListView listView;

    private TitleListViewAdapter mAdapter;

    private TitleListViewAdapter.OnItemExpandClickListener onItemExpandClickListener;

    private TextView titleView1;

    private TextView titleView2;

    private TextView titleView3;

    private TextView titleView4;

    private TextView titleOperate;

    /**
     * Placeholder title text that createTitle treats as an absent half, so the column shows only
     * the other title.
     */
    private final String blankName = "shortnameblank";
    /**
     * Read only in initTitle to decide whether the operate header is shown, so setFunctionId must
     * run before setAdapter to take effect.
     */
    private int functionId;

    public AbstractTitleListView(Context context) {
        super(context);
        init();
    }

    public AbstractTitleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Runs from the superclass constructor path, so both abstract hooks execute before any
     * subclass field initializers; initListView must assign listView, because setAdapter,
     * getListView and setOnItemClickListener dereference it.
     */
    private void init() {
        inflate(getContext(), getLayoutResId(), this);
        titleView1 = (TextView) findViewById(R.id.trade_list_title_1);
        titleView2 = (TextView) findViewById(R.id.trade_list_title_2);
        titleView3 = (TextView) findViewById(R.id.trade_list_title_3);
        titleView4 = (TextView) findViewById(R.id.trade_list_title_4);
        titleOperate = (TextView) findViewById(R.id.trade_operate);
        initListView();
    }

    /**
     * 获取布局文件
     */
    protected abstract int getLayoutResId();

    /**
     * 列表控件的初始化
     */
    protected abstract void initListView();

    /**
     * 设置adapter
     */
    public void setAdapter(TitleListViewAdapter adapter) {
        // The field is updated even for null, but a null adapter leaves the header and the
        // ListView unchanged. Listeners stored earlier are forwarded only when they were set
        // first.
        mAdapter = adapter;
        if (mAdapter != null) {
            initTitle(adapter);
            listView.setAdapter(mAdapter);
            if (listener != null) {
                mAdapter.setOnItemMenuClickListener(listener);
            }
            if (onItemExpandClickListener != null) {
                mAdapter.setOnItemExpandClickListener(onItemExpandClickListener);
            }
        }
    }

    /**
     * With no titles the whole header row is hidden. Otherwise each header consumes two titles
     * (joined by createTitle), or one when a style array gives that column a value other than 2.
     * Without styles, the column count is the title count halved and rounded up: 7 titles give 3 +
     * 1 = 4 columns.
     */
    public void initTitle(TitleListViewAdapter adapter) {
        ColumnTitles title = adapter.getTitle();
        if (title != null) {
            boolean hasStyle = false;
            findViewById(R.id.title_list).setVisibility(View.VISIBLE);
            int columnCount = title.getCount() / 2 + title.getCount() % 2;
            int[] columnStyle = title.getIntValues();
            if (columnStyle != null) {
                hasStyle = true;
                columnCount = columnStyle.length;
            }
            // i is the next title index to consume. For example, styles {2,1,2} and titles
            // [a,b,c,d,e] give header 1 = a/b (i=2), header 2 = c (i=3), header 3 = d/e, and
            // header 4 hidden.
            int i = 0;
            String text;
            if (columnCount > 0) {
                titleView1.setVisibility(VISIBLE);
                if (!hasStyle || columnStyle[0] == 2) {
                    text = createTitle(title.getTitle(0), title.getTitle(1));
                    i = 2;
                } else {
                    text = title.getTitle(0);
                    i = 1;
                }
                titleView1.setText(text);
            } else {
                titleView1.setVisibility(GONE);
            }
            if (columnCount > 1) {
                titleView2.setVisibility(VISIBLE);
                if (!hasStyle || columnStyle[1] == 2) {
                    text = createTitle(title.getTitle(i), title.getTitle(i + 1));
                    i = i + 2;
                } else {
                    text = title.getTitle(i);
                    i++;
                }
                titleView2.setText(text);
            } else {
                titleView2.setVisibility(GONE);
            }
            if (columnCount > 2) {
                titleView3.setVisibility(VISIBLE);
                if (!hasStyle || columnStyle[2] == 2) {
                    text = createTitle(title.getTitle(i), title.getTitle(i + 1));
                    i = i + 2;
                } else {
                    text = title.getTitle(i);
                    i++;
                }
                titleView3.setText(text);
            } else {
                titleView3.setVisibility(GONE);
            }
            // The last header does not advance i because no header follows it.
            if (columnCount > 3) {
                titleView4.setVisibility(VISIBLE);
                if (!hasStyle || columnStyle[3] == 2) {
                    text = createTitle(title.getTitle(i), title.getTitle(i + 1));
                } else {
                    text = title.getTitle(i);
                }
                titleView4.setText(text);
            } else {
                titleView4.setVisibility(GONE);
            }
            // The operate header is shown with fixed text only for function id 7439 outside broker
            // variant 5; this method never hides it again.
            if (!CommonUtils.isBrokerVariant5() && functionId == 7439) {
                titleOperate.setVisibility(VISIBLE);
                titleOperate.setText("操作");
            }
        } else {
            findViewById(R.id.title_list).setVisibility(View.GONE);
        }
    }

    private void formatTitle() {

        if (titleView1.getVisibility() == VISIBLE) {
            titleView1.post(new Runnable() {

                @Override
                public void run() {
                    if (titleView1.getLineCount() == 2) {
                        titleView1.setText(titleView1.getText().toString().replace("/", "/\n"));
                    }
                }
            });
        }
        if (titleView2.getVisibility() == VISIBLE) {
            titleView2.post(new Runnable() {

                @Override
                public void run() {
                    if (titleView2.getLineCount() == 2) {
                        titleView2.setText(titleView2.getText().toString().replace("/", "/\n"));
                    }
                }
            });
        }
        if (titleView3.getVisibility() == VISIBLE) {
            titleView3.post(new Runnable() {

                @Override
                public void run() {
                    if (titleView3.getLineCount() == 2) {
                        titleView3.setText(titleView3.getText().toString().replace("/", "/\n"));
                    }
                }
            });
        }
        if (titleView4.getVisibility() == VISIBLE) {
            titleView4.post(new Runnable() {

                @Override
                public void run() {
                    if (titleView4.getLineCount() == 2) {
                        titleView4.setText(titleView4.getText().toString().replace("/", "/\n"));
                    }
                }
            });
        }
    }

    /**
     * If either half is null or the placeholder, the other half is returned unchanged. Two real
     * titles break after the slash when their combined length exceeds 5 and the first is under 6
     * characters: "Price" + "Qty" gives "Price/\nQty", "Ab" + "Cd" gives "Ab/Cd", and "Amount" +
     * "x" gives "Amount/x".
     */
    private String createTitle(String title1, String title2) {
        String text = "";
        if (title1 == null || title1.equals(blankName)) {
            text = title2;
        } else if (title2 == null || title2.equals(blankName)) {
            text = title1;
        } else {
            if ((title1.length() + title2.length() > 5) && title1.length() < 6) {
                text = title1 + "/\n" + title2;
            } else {
                text = title1 + "/" + title2;
            }
        }
        return text;
    }

    /**
     * 设置菜单点击事件
     */
    public void setOnItemMenuClickListener(OnItemMenuClickListener listener) {
        // The listener is kept so that a later setAdapter also receives it.
        this.listener = listener;
        if (mAdapter != null) {
            mAdapter.setOnItemMenuClickListener(listener);
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.listView.setOnItemClickListener(listener);
    }

    /**
     * The listener is only stored here and reaches the adapter during the next setAdapter call,
     * not immediately.
     */
    public void setOnItemExpandClickListener(TitleListViewAdapter.OnItemExpandClickListener onItemExpandClickListener) {
        this.onItemExpandClickListener = onItemExpandClickListener;
    }

    public ListView getListView() {
        return listView;
    }

    /**
     * The null checks cover layouts that omit a header id; the operate header is not recolored.
     */
    public void setTitleColor(int color) {
        if (titleView1 != null) {
            titleView1.setTextColor(color);
        }
        if (titleView2 != null) {
            titleView2.setTextColor(color);
        }
        if (titleView3 != null) {
            titleView3.setTextColor(color);
        }
        if (titleView4 != null) {
            titleView4.setTextColor(color);
        }
    }

    public void setFunctionId(int functionId) {
        this.functionId = functionId;
    }
}
