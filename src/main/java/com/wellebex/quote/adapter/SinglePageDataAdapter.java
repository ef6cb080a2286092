/*
 * Shows real data only for a window of list positions and placeholder rows elsewhere. Positions
 * from dataStartPosition to dataEndPosition, both inclusive, go to the DataAdapter superclass
 * shifted by the start, so its data is indexed from 0 within the window. Any other position gets a
 * row of "--" cells, built new or rewritten in a recycled view and tagged -1. Callers move the
 * window with the setters; both bounds start at 0, so at first only position 0 shows data.
 */
package com.wellebex.quote.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.quote.QuoteRequestMessage;
import com.wellebex.quote.utils.QuoteCellBuilder;

public class SinglePageDataAdapter extends DataAdapter {

    private int   dataStartPosition = 0;
    private int   dataEndPosition   = 0;
    /**
     * Holds only the most recently created loading view.
     */
    private View  loadView;

    public SinglePageDataAdapter(Context context, byte[] byteFields, int rightMargin) {
        super(context, byteFields, rightMargin);
    }

    public SinglePageDataAdapter(Context context, QuoteRequestMessage message, byte[] fields) {
        super(context, message, fields);
    }

    public SinglePageDataAdapter(Context context, QuoteRequestMessage message) {
        super(context, message);
    }

    public SinglePageDataAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // With start 40 and end 59, position 45 reads data row 5 and position 60 gets a loading
        // view.
        if (position <= dataEndPosition && (position >= dataStartPosition)) {
            return super.getView(position - dataStartPosition, convertView, parent);
        } else if (convertView == null) {
            // Each out-of-window row that has no recycled view gets a loading view of its own.
            loadView = createLoadingView(convertView);
            return loadView;
        } else {
            return changeToLoadingView(convertView);
        }

    }

    /**
     * 新建加载中视图对象.
     */
    private View createLoadingView(View convertView) {
        View v;
        CellData[] cellDatas;
        // The blank cell count follows which data source the superclass holds, checked in this
        // order.
        if (ansInfoForexQuery != null) {
            cellDatas = QuoteCellBuilder.createBlankCells(QuoteCellBuilder.decimalDigits);
        } else if (mGlobalDataSet != null) {
            cellDatas = QuoteCellBuilder.createBlankCells(QuoteCellBuilder.columnCount);
        } else {
            cellDatas = QuoteCellBuilder.createBlankCells(fields.length);
        }
        // getView passes only null here, so the row is always built by initConvertView.
        if (convertView == null) {
            v = initConvertView(convertView, cellDatas);
        } else {
            v = convertView;
        }
        // These assignments overwrite the inherited fixedLayout and dragLayout fields with this
        // row's layouts.
        fixedLayout = (LinearLayout) ((LinearLayout) v).getChildAt(0);
        dragLayout = (LinearLayout) ((LinearLayout) v).getChildAt(1);

        for (int i = 0; i < fixedLayout.getChildCount(); i++) {
            TextView textView = (TextView) fixedLayout.getChildAt(i);
            textView.setText("--");
        }
        // Cell i fills drag child i-2, so the first two blank cells fill no drag column; a nested
        // layout child takes its cell's sub-items, and an empty drag layout is skipped.
        for (int i = 2; i < cellDatas.length; i++) {
            if (dragLayout.getChildAt(i - 2) instanceof TextView) {
                TextView textView = (TextView) dragLayout.getChildAt(i - 2);
                textView.setText(cellDatas[i].getText());
                textView.setTextSize(cellDatas[i].getTextSize());
                textView.setTextColor(cellDatas[i].getColor());
            } else {
                if (dragLayout.getChildCount() == 0) {
                    continue;
                }
                LinearLayout layout = (LinearLayout) dragLayout.getChildAt(i - 2);

                for (int l = 0; l < layout.getChildCount(); l++) {
                    TextView textView = (TextView) layout.getChildAt(l);
                    textView.setText(cellDatas[i].subItems[l].getText());
                    textView.setTextSize(cellDatas[i].subItems[l].getTextSize());
                    textView.setTextColor(cellDatas[i].subItems[l].getColor());
                }

            }
        }
        // The -1 tag is set on every placeholder row, on both the new and the recycled path.
        v.setTag(Integer.valueOf(-1));
        return v;
    }

    /**
     * 改为加载中视图对象.
     */
    private View changeToLoadingView(View convertView) {
        View v;
        if (convertView == null) {
            return null;
        }
        CellData[] cellDatas;
        if (ansInfoForexQuery != null) {
            cellDatas = QuoteCellBuilder.createBlankCells(QuoteCellBuilder.decimalDigits);
        } else if (mGlobalDataSet != null) {
            cellDatas = QuoteCellBuilder.createBlankCells(QuoteCellBuilder.columnCount);
        } else {
            cellDatas = QuoteCellBuilder.createBlankCells(fields.length);
        }

        v = convertView;
        fixedLayout = (LinearLayout) ((LinearLayout) v).getChildAt(0);
        dragLayout = (LinearLayout) ((LinearLayout) v).getChildAt(1);

        // Unlike createLoadingView, non-TextView children are skipped here in both layouts, so
        // nested drag layouts keep their earlier text.
        for (int i = 0; i < fixedLayout.getChildCount(); i++) {
            View view = fixedLayout.getChildAt(i);
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                textView.setText("--");
            }
        }
        for (int i = 2; i < cellDatas.length; i++) {
            if (dragLayout.getChildAt(i - 2) instanceof TextView) {
                TextView textView = (TextView) dragLayout.getChildAt(i - 2);
                textView.setText(cellDatas[i].getText());
                textView.setTextSize(cellDatas[i].getTextSize());
                textView.setTextColor(cellDatas[i].getColor());
            }
        }
        v.setTag(Integer.valueOf(-1));
        return v;
    }

    public int getDataStartPosition() {
        return dataStartPosition;
    }

    public void setDataStartPosition(int dataStartPosition) {
        this.dataStartPosition = dataStartPosition;
    }

    public int getDataEndPosition() {
        return dataEndPosition;
    }

    public void setDataEndPosition(int dataEndPosition) {
        this.dataEndPosition = dataEndPosition;
    }

}
