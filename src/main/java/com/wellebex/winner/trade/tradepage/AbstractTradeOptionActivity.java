/*
 * Adds an operation column to a trade list page and turns a tap on a row's operation into an
 * optional confirmation and then a submit. Init appends a header cell to the title row, and
 * onCreateAdapter wires the option adapter's listener so that row clicks reach onEntrustConfirm.
 * The confirmation text is built from the clicked row's response data. Subclasses supply the real
 * action by overriding onSubmit.
 */
package com.wellebex.winner.trade.tradepage;

import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog;
import com.wellebex.winner.trade.R;
import com.wellebex.winner.trade.adapter.TradeListAdapter;
import com.wellebex.winner.trade.adapter.TradeOptionAdapter;
import com.wellebex.winner.trade.utils.DialogUtils;

public abstract class AbstractTradeOptionActivity extends WinnerTradeTablePage {

    /**
     * 点击部分
     */
    private static final int OPTION_MAIN = 0;
    /**
     * 操作回调
     */
    private TradeOptionAdapter.OnTradeOptionListener optionListener = new TradeOptionAdapter.OnTradeOptionListener() {
        @Override
        public void onOption(int index) {
            onOptionClicked(index);
        }
    };

    @Override
    protected void onWellebexInitPage() {
        super.onWellebexInitPage();
        // The header cell's width is a fixed resource size, not measured from its text.
        int width = getResources().getDimensionPixelSize(R.dimen.trade_withdraw_button_width);
        LinearLayout title = (LinearLayout) findViewById(R.id.trade_list_titles);
        // 添加一个表头
        TextView textView = new TextView(this);
        // The height is MATCH_PARENT, so the header cell fills the title row's height. Its
        // width comes from a fixed dimension.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);
        textView.setLayoutParams(params);
        textView.setText("操作");
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(getResources().getColor(R.color.product_store_text_blue));
        // Added after super.onWellebexInitPage(), so it becomes the last cell of the title row.
        title.addView(textView);
    }

    @Override
    protected final TradeListAdapter onCreateAdapter() {
        TradeOptionAdapter adapter = onCreateOptionAdapter();
        adapter.setOnTradeOptionListener(optionListener);
        return adapter;
    }

    /**
     * 创建适配器.
     */
    protected TradeOptionAdapter onCreateOptionAdapter() {
        TradeOptionAdapter adapter = new TradeOptionAdapter(this);
        adapter.setColorType(0);
        return adapter;
    }

    /**
     * 点击事件处理.
     * 
     * @param index 条目位置
     */
    private void onOptionClicked(int index) {
        onEntrustConfirm(index, OPTION_MAIN);
    }

    /**
     * 弹出选择框.
     * 
     * @param index 条目位置
     * @param option 点击部分
     */
    protected final void onEntrustConfirm(final int index, final int option) {
        // 获取选择信息(具体的选择框信息不一样需要重写)
        String msg = getEntrustConfirmMsg(index, option);

        // A null or empty message skips the dialog and submits at once.
        if (TextUtils.isEmpty(msg)) {
            onSubmit(index, option);
        } else {
            // Cancel only closes the dialog; confirm closes it and then submits with the index and
            // option captured when the dialog was shown.
            DialogUtils.showConfirmDialog(this, getCustomeTitle().toString(), msg, "取消", new CommonSelectDialog.OnDialogClickListener() {
                @Override
                public void onClickListener(CommonSelectDialog dialog) {
                    dialog.dismiss();
                }
            }, "确定", new CommonSelectDialog.OnDialogClickListener() {
                @Override
                public void onClickListener(CommonSelectDialog dialog) {
                    dialog.dismiss();
                    onSubmit(index, option);
                }
            });
        }
    }

    /**
     * 处理点击, 具体由子类处理
     * 
     * @param index 条目位置
     * @param option 点击部分
     */
    protected void onSubmit(int index, int option) {
    }

    /**
     * 拼接确认框信息, 无信息时返回null
     */
    protected String getEntrustConfirmMsg(int index, int position) {
        String msg = null;
        // The cast needs the adapter's items to be CodeQueryResponse objects.
        CodeQueryResponse query = (CodeQueryResponse) getAdapter().getItem(index);
        // Row 2 holds column titles, so each listed column becomes a "title:value" line; columns
        // {3,5} give "T3:V3\r\nT5:V5\r\n", trailing break included.
        int indexInTitle[] = query.getFilledColumnsRow2();
        if (indexInTitle != null && indexInTitle.length != 0) {
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < indexInTitle.length; i++) {
                buffer.append(query.getValueRow2(indexInTitle[i]));
                buffer.append(":");
                buffer.append(query.getValue(indexInTitle[i]));
                buffer.append("\r\n");
            }
            msg = buffer.toString();
        }
        // Null when no columns are listed, which makes onEntrustConfirm submit without asking.
        return msg;
    }
}
