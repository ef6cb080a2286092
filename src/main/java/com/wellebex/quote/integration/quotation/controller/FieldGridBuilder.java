/*
 * Builds a grid of label/value field views inside a container found by id, then pushes a model's
 * values map into every view it created. buildFields lays out two groups of rows: one from the
 * model's trade labels and one from its valuation labels. Each group is driven by a parallel
 * widths array, and a divider view separates the groups. The views it creates are kept in
 * fieldViews, which updateValues walks. When that list is empty, updateValues builds first, so
 * callers may update before building.
 */
package com.wellebex.quote.integration.quotation.controller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.wellebex.common.utils.CommonUtils;
import com.wellebex.hs_quote.R;
import com.wellebex.quote.integration.quotation.model.AbstractQuoteModel;
import com.wellebex.quote.integration.quotation.view.StockQuotationDetailFieldView;
import com.wellebex.winner.skin_module.SkinManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FieldGridBuilder {
    /**
     * Every field view that shows a real label, in layout order. Blank filler cells are left out,
     * so they never receive values.
     */
    private final List<StockQuotationDetailFieldView> fieldViews = new ArrayList<>();
    private Context context;
    private LinearLayout container;

    public FieldGridBuilder(Context context, ViewGroup parent) {
        this.context = context;
        // The parent must contain a LinearLayout with id colligate_data_layout; every row and
        // divider is added to it.
        this.container = parent.findViewById(R.id.colligate_data_layout);
    }

    /**
     * Counts direct children only: a full-width field, a horizontal pair and a divider each count
     * as one.
     */
    public int getChildCount() {
        return this.container.getChildCount();
    }

    /**
     * Does nothing for a null model. Otherwise it discards every previous view and tracked field
     * before laying out the trade group and then the valuation group.
     */
    public void buildFields(AbstractQuoteModel aQuoteModel) {
        if (aQuoteModel != null) {
            fieldViews.clear();
            this.container.removeAllViews();
            addRow(
                    aQuoteModel.getColumnWidths(),
                    aQuoteModel.getTradeFieldNames()
            );
            addRow(
                    aQuoteModel.getValuationWidths(),
                    aQuoteModel.getValuationFieldNames()
            );
            // Skinning runs once, after both groups are added, so it reaches the newly created
            // views.
            SkinManager.getInstance().applySkinToView(this.container);
        }
    }

    /**
     * Each widths entry is 1 or 2 and says how many consecutive params labels one row consumes: 1
     * gives a full-width field, 2 a horizontal pair. Any other value still advances the label
     * index but adds no view.
     */
    private void addRow(int[] mModelWidths, String[] mParams) {
        // A null or empty array on either side skips the whole group, which is how a model without
        // trade or valuation labels drops that block.
        if (mModelWidths != null && mModelWidths.length >= 1 && mParams != null && mParams.length >= 1) {
            int i = 0;
            // A divider is added only when the container already has children, so it falls between
            // groups and never above the first.
            if (this.container.getChildCount() > 0) {
                View line = new View(this.context);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(2f));
                layoutParams.setMargins(0, CommonUtils.dpToPx(20f), CommonUtils.dpToPx(20f), CommonUtils.dpToPx(20f));
                line.setLayoutParams(layoutParams);
                line.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                line.setBackgroundResource(R.drawable.dash_line_hor_cccccc);
                this.container.addView(line);
            }

            final int length = mModelWidths.length;
            // Both LayoutParams objects are shared by every view built in this call; the weighted
            // one splits a pair's row equally.
            final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            final LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);

            int count = 0;
            // count is the running total of widths, so each row's last label is params[count - 1].
            // With widths {1, 2, 2} and five labels, row one uses params[0], row two params[1] and
            // params[2], and row three params[3] and params[4].
            while (i < length) {
                int k = mModelWidths[i];
                count = count + k;
                if (k == 1) {
                    StockQuotationDetailFieldView stockQuotationDetailFieldView = new StockQuotationDetailFieldView(this.context);
                    stockQuotationDetailFieldView.setLayoutParams(layoutParams);
                    stockQuotationDetailFieldView.initFieldName(mParams[count - 1]);
                    this.container.addView(stockQuotationDetailFieldView);
                    fieldViews.add(stockQuotationDetailFieldView);
                } else if (k == 2) {
                    LinearLayout linearLayout = new LinearLayout(this.context);
                    linearLayout.setLayoutParams(layoutParams);
                    linearLayout.setOrientation(LinearLayout.HORIZONTAL);

                    StockQuotationDetailFieldView stockQuotationDetailFieldView1 = new StockQuotationDetailFieldView(this.context);
                    stockQuotationDetailFieldView1.setLayoutParams(layoutParams1);
                    stockQuotationDetailFieldView1.initFieldName(mParams[count - 2]);
                    linearLayout.addView(stockQuotationDetailFieldView1);
                    fieldViews.add(stockQuotationDetailFieldView1);
                    StockQuotationDetailFieldView stockQuotationDetailFieldView2 = new StockQuotationDetailFieldView(this.context);
                    stockQuotationDetailFieldView2.setLayoutParams(layoutParams1);
                    // When the labels run out, the right cell stays blank and is not tracked. For
                    // example, widths {1, 2} with two labels reaches count 3, which is above 2.
                    if (count > mParams.length) {
                        stockQuotationDetailFieldView2.initFieldName("");
                    } else {
                        stockQuotationDetailFieldView2.initFieldName(mParams[count - 1]);
                        fieldViews.add(stockQuotationDetailFieldView2);
                    }
                    linearLayout.addView(stockQuotationDetailFieldView2);
                    this.container.addView(linearLayout);
                }

                i = i + 1;
            }

        }
    }

    /**
     * Builds the grid first if no field views are tracked yet, then hands the same values map to
     * every tracked view.
     */
    public void updateValues(AbstractQuoteModel aQuoteModel) {
        if (aQuoteModel != null) {
            if(fieldViews.size() == 0){
                buildFields(aQuoteModel);
            }
            HashMap<String, String> values = aQuoteModel.getValues();
            for (StockQuotationDetailFieldView view : fieldViews) {
                view.updateValue(values);
            }
        }
    }
}
