/*
 * Builds and fills one row of a horizontally scrollable market list. The row has a fixed left
 * block for the security's name (and its code when a code column is configured), followed by a
 * strip holding one cell per requested column. initView creates every child view once and tags
 * each one with the column's sort-id byte taken from keyValues. setData reads those tags back to
 * fetch the matching cells from a MarketRow, and clearValues resets every text to "--". Widths,
 * padding and layout params come from the adapter, so the adapter field must be set before
 * initView runs, which the constructor ensures.
 */
package com.wellebex.quote.market.sublist.model;

import android.content.Context;
import android.support.v4.util.Pair;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.common.utils.CommonUtils;
import com.wellebex.hs_quote.R;
import com.wellebex.quote.market.sublist.view.MarketDetailListView;
import com.wellebex.winner.business.thirdwidget.autofittext.AutofitTextView;
import com.wellebex.winner.skin_module.SkinManager;

import java.util.HashMap;
import java.util.List;

/**
 * Only the first element of each Pair, the sort-id byte, is used here; it becomes the view tag
 * that links a cell view to a MarketRow column.
 */
public class MarketDetailItem extends LinearLayout implements IListItem<Pair<Byte, Integer>, MarketRow> {
    private TextView stockName, stockCode;
    private LinearLayout dragLayoutItem;
    private AbstractDragToScrollItemListAdapter<Pair<Byte, Integer>, MarketRow> mAdapter;
    /**
     * The minimum height is in dp and is converted to pixels in the constructor.
     */
    private final static float MIN_HEIGHT = 60;

    /**
     * These static sp sizes are shared by every row, so changing one affects all rows built
     * afterwards.
     */
    private static int stockNameSize = 16;
    private static int stockCodeSize = 14;
    private static int contentSize = 17;

    public MarketDetailItem(Context context, HashMap<String, Pair<Byte, Integer>> keyValues, List<String> list,
                            AbstractDragToScrollItemListAdapter<Pair<Byte, Integer>, MarketRow> adapter) {
        super(context);
        this.mAdapter = adapter;

        // The row is placed directly into an AbsListView, which needs its own LayoutParams type; a
        // plain LinearLayout params object would not fit that parent.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        this.setLayoutParams(layoutParams);
        this.setOrientation(LinearLayout.HORIZONTAL);
        this.setMinimumHeight(CommonUtils.dpToPx(MIN_HEIGHT));
        this.setGravity(Gravity.CENTER_VERTICAL);

        initView(list, keyValues);
    }

    @Override
    public void skinChanged() {
    }

    @Override
    public void initView(List<String> list, HashMap<String, Pair<Byte, Integer>> keyValues) {
        // Clearing first lets initView be called again to rebuild the columns without duplicating
        // the fixed block or the strip.
        this.removeAllViews();
        // The layout is inflated with a null root, so its params are replaced straight away by the
        // adapter's fixed-item params.
        LinearLayout fixLayout = (LinearLayout) inflate(getContext(), R.layout.market_c_dragitem_fix, null);
        fixLayout.setLayoutParams(mAdapter.getFixedItemLayoutParams());
        fixLayout.setPadding(mAdapter.getLeft(), 0, 0, 0);
        stockName = (TextView) fixLayout.getChildAt(0);
        // keyValues must contain this key, or .first throws NullPointerException; the stored byte
        // is what setData later passes to MarketRow.getCell.
        stockName.setTag(keyValues.get("\u540d\u79f0").first);
        stockName.setTextSize(TypedValue.COMPLEX_UNIT_SP, stockNameSize);
        stockCode = (TextView) fixLayout.getChildAt(1);
        stockCode.setTextSize(TypedValue.COMPLEX_UNIT_SP, stockCodeSize);
        // With no code column, the name loses its margins, the code view is hidden, and the field
        // is nulled; clearValues and setData both check stockCode for null before touching it.
        if (null == keyValues.get("\u4ee3\u7801")) {
            // 股票名称
            MarginLayoutParams marginParams = (MarginLayoutParams) stockName.getLayoutParams();
            marginParams.setMargins(0, 0, 0, 0);
            stockName.setLayoutParams(marginParams);

            stockCode.setVisibility(GONE);
            stockCode = null;
        } else {
            stockCode.setTag(keyValues.get("\u4ee3\u7801").first);
        }
        dragLayoutItem = new LinearLayout(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        dragLayoutItem.setOrientation(LinearLayout.HORIZONTAL);
        dragLayoutItem.setLayoutParams(layoutParams);

        // Cells are added in list order, and every entry in list must be a key of keyValues. For
        // example, list ["A","B"] gives two strip cells tagged with A's and B's sort ids.
        for (int i = 0; i < list.size(); i++) {
            Byte type = keyValues.get(list.get(i)).first;
            // Two-value columns reuse the fixed block's two-TextView layout, right-aligned, so
            // both values stack in one cell.
            if (this.show2View(type)) {
                LinearLayout layout = (LinearLayout) inflate(getContext(), R.layout.market_c_dragitem_fix, null);
                layout.setPadding(0, 0, CommonUtils.dpToPx(MarketDetailListView.datePaddingRight), 0);
                layout.setLayoutParams(mAdapter.getScrollItemLayoutParams());
                // The tag sits on the container rather than on its TextViews; later code casts the
                // tagged child to LinearLayout or TextView according to show2View of this tag.
                layout.setTag(type);
                ((TextView) layout.getChildAt(0)).setTextSize(TypedValue.COMPLEX_UNIT_SP, stockNameSize);
                ((TextView) layout.getChildAt(0)).setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                ((TextView) layout.getChildAt(1)).setTextSize(TypedValue.COMPLEX_UNIT_SP, stockCodeSize);
                ((TextView) layout.getChildAt(1)).setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                dragLayoutItem.addView(layout);
            } else {
                // Every other column is one auto-fitting single-line text that starts with the
                // placeholder.
                AutofitTextView textView = new AutofitTextView(getContext());
                textView.setPadding(0, 0, CommonUtils.dpToPx(MarketDetailListView.datePaddingRight), 0);
                textView.setLayoutParams(mAdapter.getScrollItemLayoutParams());
                textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                textView.setTag(type);
                textView.setSingleLine(true);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, contentSize);

                textView.setText(EMPTY_VALUE);
                dragLayoutItem.addView(textView);
            }
        }

        // The fixed block is added first and the strip second, so the strip fills the space to its
        // right.
        this.addView(fixLayout);
        this.addView(dragLayoutItem);
    }

    // columns of these sort ids show two values stacked in one cell
    private boolean show2View(byte type) {
        // clearValues and setData call this on each stored tag to choose their cast, so it must
        // give the same answer for a tag as it did when initView built that cell.
        return type == 42
                || type == 48;
    }

    private static final String EMPTY_VALUE = "--";

    @Override
    public void clearValues() {
        stockName.setText(EMPTY_VALUE);
        if (null != stockCode) {
            stockCode.setText(EMPTY_VALUE);
        }
        int childCount = dragLayoutItem.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = dragLayoutItem.getChildAt(i);
            if (show2View((Byte) childAt.getTag())) {
                TextView tv1 = (TextView) ((LinearLayout) childAt).getChildAt(0);
                TextView tv2 = (TextView) ((LinearLayout) childAt).getChildAt(1);
                tv1.setText(EMPTY_VALUE);
                tv2.setText(EMPTY_VALUE);
            } else {
                TextView textView = (TextView) childAt;
                textView.setText(EMPTY_VALUE);
                // Only single-text cells get their colour reset here; two-value cells keep their
                // last colours until setData sets them again.
                textView.setTextColor(SkinManager.getColorValue("marketListViewColorNormal"));
            }
        }
    }

    @Override
    public void setData(MarketRow marketRow, int scrollX) {
        // A null row only clears the texts; the strip's scroll offset is left where it was.
        if (null == marketRow) {
            clearValues();
        } else {
            // The strip is scrolled before it is filled, to the x offset the caller passes in.
            dragLayoutItem.scrollTo(scrollX, 0);
            // There is no null check for the name or code cell, unlike the strip cells below, so
            // the row must contain both columns.
            MarketCell stockNameCell = marketRow.getCell((Byte) stockName.getTag());
            stockName.setText(stockNameCell.getText().trim());
            stockName.setTextColor(stockNameCell.getColor());
            if (stockCode != null) {
                MarketCell stockCodeCell = marketRow.getCell((Byte) stockCode.getTag());
                stockCode.setText(stockCodeCell.getText().trim());
                stockCode.setTextColor(stockCodeCell.getColor());
            }

            int childCount = dragLayoutItem.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = dragLayoutItem.getChildAt(i);
                Byte type = (Byte) childAt.getTag();
                MarketCell cell = marketRow.getCell(type);
                // A column missing from the row leaves that view's current text and colour
                // unchanged.
                if (null != cell) {
                    MarketCell[] children = cell.getChildren();
                    if (show2View(type)) {
                        // Both values are written only when exactly two child cells exist; any
                        // other count leaves the cell as it was.
                        if (null != children && children.length == 2) {
                            TextView tv1 = (TextView) ((LinearLayout) childAt).getChildAt(0);
                            TextView tv2 = (TextView) ((LinearLayout) childAt).getChildAt(1);
                            tv1.setText(children[0].getText().trim());
                            tv1.setTextColor(children[0].getColor());
                            tv2.setText(children[1].getText().trim());
                            tv2.setTextColor(children[1].getColor());
                        }
                    } else {
                        TextView textView = (TextView) childAt;
                        // this sort id shows both values in one line as "first/second"
                        if (type == 77) {
                            if (null != children && children.length == 2) {
                                // The two child texts are joined with a slash coloured by the
                                // skin. Children "1.20" and "3.40" render as "1.20/3.40", each
                                // part in its own cell's colour, and the colour values are
                                // inserted into the font tags as they are.
                                textView.setText(Html.fromHtml("<font color='"
                                        + children[0].getColor() + "'>"
                                        + children[0].getText().trim()
                                        + "</font><font color='"
                                        + SkinManager
                                        .getColorValue("marketListViewStockCodeColor")
                                        + "'>/</font><font color='"
                                        + children[1].getColor() + "'>"
                                        + children[1].getText().trim() + "</font>"));
                            }
                        } else {
                            // Plain columns take the cell's trimmed text and its colour.
                            textView.setText(cell.getText().trim());
                            textView.setTextColor(cell.getColor());
                        }
                    }
                }
            }

        }
    }

    @Override
    public View getView() {
        // The row is itself the view the list shows.
        return this;
    }
}
