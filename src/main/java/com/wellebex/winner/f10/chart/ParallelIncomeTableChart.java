/*
 * Shows a five-by-five text table comparing one stock's ROE, ROIC, EPS and FFCF with the industry
 * average and median, plus year-on-year growth. getChartView creates and styles the TableLayout
 * once. setData builds the string grid from the first model item and posts fillTable to the view,
 * which rebuilds every row and cell. setData has effect only after getChartView has created the
 * layout.
 */
package com.wellebex.winner.f10.chart;

import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.business.utils.NumberFormatUtils;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.wellebex.winner.f10.R;
import com.wellebex.winner.f10.model.ChartData;
import com.wellebex.winner.f10.model.ParallelIncomeModel;
import com.wellebex.winner.f10.utils.FormatUtils;
import com.wellebex.winner.f10.utils.ParseUtils;
import com.wellebex.winner.skin_module.SkinManager;

public class ParallelIncomeTableChart implements IChart {

    private View chartView;

    @Override
    public View getChartView(Context context) {
        if (null == chartView) {
            // Built only once, and later calls return the same layout.
            chartView = new TableLayout(context);
            final TableLayout layout = (TableLayout) chartView;
            // Dividers are drawn between rows and after the last row.
            layout.setShowDividers(TableLayout.SHOW_DIVIDER_MIDDLE | TableLayout.SHOW_DIVIDER_END);
            layout.setDividerDrawable(context.getResources().getDrawable(R.drawable.s_side_horizontal));
            // The value columns stretch to share any extra width, while column 0, holding the row
            // names, keeps its natural width.
            layout.setColumnStretchable(1, true);
            layout.setColumnStretchable(2, true);
            layout.setColumnStretchable(3, true);
            layout.setColumnStretchable(4, true);
            layout.setColumnStretchable(5, true);
            applyDividerTheme(context, layout);
        }
        return chartView;
    }

    private void applyDividerTheme(Context context, TableLayout layout) {
        // Only the night skin swaps in a solid colour divider. This runs once, when the layout is
        // created.
        if (SkinManager.getInstance().isCurrentSkin("night")) {
            ColorDrawable dashFill = new ColorDrawable(context.getResources().getColor(R.color.bg_D1D6DA_262938_night));
            layout.setDividerDrawable(dashFill);
        }
    }

    @Override
    public void setData(ChartData data) {
        final ParallelIncomeModel packet = (ParallelIncomeModel) data;
        // A nonzero return code or a null or empty item array leaves the table unchanged.
        if (packet.getReturnCode() == 0) {
            final ParallelIncomeModel.Item[] pices = packet.getItems();
            if (null != pices) {
                try {
                    if (pices.length > 0) {
                        // Only the first item is read; any further items are ignored.
                        final ParallelIncomeModel.Item pice = pices[0];
                        // Row 0 is the header, rows 1 to 3 hold stock, industry average and
                        // industry median values, and row 4 holds growth.
                        final String[][] table = new String[5][5];
                        table[0] = new String[]{"名称", "ROE", "ROIC", "EPS", "FFCF"};
                        table[1][0] = "个股";
                        // Ratios and growth rates are parsed to double (unparsable becomes 0.0)
                        // and then formatted, while EPS and FFCF strings go straight to
                        // formatDecimal with two decimals.
                        table[1][1] = FormatUtils.formatValue(ParseUtils.parseDouble(pice.getRoe(), 0.0));
                        table[1][2] = FormatUtils.formatValue(ParseUtils.parseDouble(pice.getRoic(), 0.0));
                        table[1][3] = NumberFormatUtils.formatDecimal(pice.getEps(), 2);
                        table[1][4] = NumberFormatUtils.formatDecimal(pice.getFfcf(), 2);
                        table[2][0] = "行业平均";
                        table[2][1] = FormatUtils.formatValue(ParseUtils.parseDouble(pice.getIndustryAverageRoe(), 0.0));
                        table[2][2] = FormatUtils.formatValue(ParseUtils.parseDouble(pice.getIndustryAverageRoic(), 0.0));
                        table[2][3] = NumberFormatUtils.formatDecimal(pice.getIndustryAverageEps(), 2);
                        table[2][4] = NumberFormatUtils.formatDecimal(pice.getIndustryAverageFfcf(), 2);
                        table[3][0] = "行业中位";
                        table[3][1] = FormatUtils.formatValue(ParseUtils.parseDouble(pice.getIndustryMedianRoe(), 0.0));
                        table[3][2] = FormatUtils.formatValue(ParseUtils.parseDouble(pice.getIndustryMedianRoic(), 0.0));
                        table[3][3] = NumberFormatUtils.formatDecimal(pice.getIndustryMedianEps(), 2);
                        table[3][4] = NumberFormatUtils.formatDecimal(pice.getIndustryMedianFfcf(), 2);
                        table[4][0] = "同比增长";
                        table[4][1] = FormatUtils.formatValue(ParseUtils.parseDouble(pice.getRoeGrowth(), 0.0));
                        table[4][2] = FormatUtils.formatValue(ParseUtils.parseDouble(pice.getRoicGrowth(), 0.0));
                        table[4][3] = FormatUtils.formatValue(ParseUtils.parseDouble(pice.getEpsGrowth(), 0.0));
                        table[4][4] = FormatUtils.formatValue(ParseUtils.parseDouble(pice.getFfcfGrowth(), 0.0));
                        // Before getChartView runs, chartView is null, so this test fails and the
                        // table is discarded.
                        if (chartView instanceof TableLayout) {
                            final TableLayout layout = (TableLayout) chartView;
                            // The fill is posted to run on the view's thread later, and the
                            // finished grid is captured as a final reference.
                            layout.post(new Runnable() {
                                public void run() {
                                    fillTable(layout, table);
                                }
                            });

                        }
                    }
                } catch (Exception e) {
                    // Any exception while building the grid is logged, and the table keeps its
                    // previous rows.
                    Log.e("ParallelIncomeTableChart", "Failed to build income table", e);
                }
            }
        }
    }

    private void fillTable(TableLayout layout, String[][] table) {
        // Removing all views first makes each call replace the table rather than append to it.
        layout.removeAllViews();
        Context context = layout.getContext();
        Resources r = context.getResources();
        int tableRowCount = table.length;
        for (int i = 0; i < tableRowCount; ++i) {
            TableRow tblRow = new TableRow(context);
            layout.addView(tblRow);
            int rowCount = table[i].length;
            for (int j = 0; j < rowCount; ++j) {
                String data = table[i][j];
                TextView tblCol = new TextView(context);
                // Row 0 uses the title style, and every other row uses the contents style.
                if (i != 0) {
                    tblCol.setTextAppearance(context, R.style.style_income_parallel_table_contents);
                } else {
                    tblCol.setTextAppearance(context, R.style.style_income_parallel_table_title);
                }
                tblCol.setText(data);
                // Setting the size after the text appearance makes every cell 14dp whatever size
                // the style sets.
                tblCol.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                tblCol.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                // The first column is left-aligned with 5dp right padding, and every other column
                // stays right-aligned.
                if (j == 0) {
                    tblCol.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    tblCol.setPadding(tblCol.getPaddingLeft(), tblCol.getPaddingTop(), CommonUtils.dpToPx(5), tblCol.getPaddingBottom());
                    // Margins are set only after addView, because TableRow.addView supplies the
                    // TableRow.LayoutParams; before that getLayoutParams returns null.
                    tblRow.addView(tblCol);
                    ((TableRow.LayoutParams) tblCol.getLayoutParams()).leftMargin = r.getDimensionPixelSize(R.dimen.f10_page_padding);
                } else if (j == 1) {
                    tblCol.setPadding(tblCol.getPaddingLeft(), tblCol.getPaddingTop(), CommonUtils.dpToPx(5), tblCol.getPaddingBottom());
                    tblRow.addView(tblCol);
                } else if (j == rowCount - 1) {
                    tblCol.setPadding(tblCol.getPaddingLeft(), tblCol.getPaddingTop(), 0, tblCol.getPaddingBottom());
                    tblRow.addView(tblCol);
                    ((TableRow.LayoutParams) tblCol.getLayoutParams()).rightMargin = r.getDimensionPixelSize(R.dimen.f10_page_padding);
                } else {
                    tblCol.setPadding(tblCol.getPaddingLeft(), tblCol.getPaddingTop(), CommonUtils.dpToPx(5), tblCol.getPaddingBottom());
                    tblRow.addView(tblCol);
                }
                TableRow.LayoutParams lp = (TableRow.LayoutParams) tblCol.getLayoutParams();
                // Every cell fills its column's width, and the row height is fixed by a dimension
                // resource.
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = r.getDimensionPixelSize(R.dimen.f10_trade_column_h);
            }
        }
    }
}
