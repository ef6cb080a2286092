/*
 * Binds a list of QueryItem rows to a ListView. Each row shows up to four columns of one or two
 * CellText cells, an optional date group header, three optional extra action areas, and a
 * toggleable bar of MenuItem buttons. setTitle or setColumnCount fixes the column layout, setItems
 * resets the per-row menu flags and computes group header positions, and getView inflates and
 * binds rows. Taps are routed through view tags: a row carries its position and a menu button
 * carries position*10 + menu index. Column visibility is applied only when a row view is first
 * inflated, so the title and column count must be set before rows are drawn.
 */
package com.wellebex.winner.trade.biz.query.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.trade.R;
import com.wellebex.winner.trade.utils.TradeColors;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("InlinedApi")
public class TitleListViewAdapter extends BaseAdapter {
    private Context mContext;

    private List<QueryItem> items;

    /**
     * When true, opening one row's menu bar closes any other open bar.
     */
    private boolean singleMenuBar = true;

    /**
     * One open/closed flag per item, recreated by setItems; getView indexes it by row position.
     */
    private boolean[] showMenuBar;

    /**
     * Shared layout for the 1dp-wide vertical separators between menu buttons, with 10dp top and
     * bottom margins.
     */
    private LinearLayout.LayoutParams menuSplitParams;

    /**
     * Zero means unset. setColumnCount and the title-derived count fill it only while it is zero,
     * but a style array from setTitle always replaces it.
     */
    private int columnCount = 0;

    // 列名
    private ColumnTitles title;

    /**
     * Per-column cell count: a value of 2 fills both cells of the column, any other value fills
     * only the first, and 1 also hides the second cell view.
     */
    private int[] columnStyles;

    private boolean isSupportStyle;

    /**
     * Positions whose label differs from the previous row's label, where a date header is drawn;
     * null when the first item has no label.
     */
    private Map<Integer, Boolean> datePositionMap;

    private OnItemExpandClickListener onItemExpandClickListener;

    public interface OnItemExpandClickListener {

        /**
         * 点击了某行
         */
        public void onItem(int position, int columnIndex);
    }

    private OnItemMenuClickListener onItemMenuClickListener;
    private int functionId;

    /**
     * Handles both row taps and menu button taps, distinguished by view id. A row with menus
     * toggles its bar instead of reporting onItem.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int position = (Integer) view.getTag();
            if (view.getId() == R.id.title_list_items) {
                if (items.get(position).getMenus() != null) {
                    showMenuBar(position);
                } else {
                    if (onItemMenuClickListener != null) {
                        onItemMenuClickListener.onItem(position);
                    }
                }

            } else {
                // Decodes the tag set in createMenuView: tag 23 means row 2, menu 3. This holds
                // only while a row has at most 10 menus.
                int parentIndex = position / 10;
                int menuIndex = position % 10;
                QueryItem item = items.get(parentIndex);
                if (onItemMenuClickListener != null) {
                    onItemMenuClickListener.onItemMenu(TitleListViewAdapter.this, item.getMenus().get(menuIndex), parentIndex,
                            menuIndex);
                }
            }
        }
    };

    /**
     * Maps the tapped extra area to a column index (multi_tv gives -1, multi_tv1 gives 0, the
     * withdrawals area gives 1, anything else gives 0); the tag is the row position.
     */
    private View.OnClickListener otcListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int position = (Integer) view.getTag();
            int columnIndex;
            if (view.getId() == R.id.multi_tv) {
                columnIndex = -1;
            } else if (view.getId() == R.id.multi_tv1) {
                columnIndex = 0;
            } else if (view.getId() == R.id.withdrawals) {
                columnIndex = 1;
            } else {
                columnIndex = 0;
            }

            if (onItemExpandClickListener != null) {
                onItemExpandClickListener.onItem(position, columnIndex);
            }
        }
    };

    private View.OnClickListener operateListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int position = (Integer) v.getTag();
            int parentIndex = position / 10;
            int menuIndex = position % 10;
            QueryItem item = items.get(parentIndex);
            if (onItemMenuClickListener != null) {
                onItemMenuClickListener.onItemMenu(TitleListViewAdapter.this, null, parentIndex, menuIndex);
            }
        }
    };

    public TitleListViewAdapter(Context context) {
        mContext = context;
        this.menuSplitParams = new LinearLayout.LayoutParams(CommonUtils.dpToPx(1.0F), LinearLayout.LayoutParams.MATCH_PARENT);
        int margin = CommonUtils.dpToPx(10.0F);
        menuSplitParams.setMargins(0, margin, 0, margin);
    }

    /**
     * A null title is ignored. A style array always overrides the column count. Otherwise the
     * count is derived only if none is set yet, and 4 is used when there are no titles.
     * isSupportStyle follows the current title.
     */
    public void setTitle(ColumnTitles title) {
        if (title != null) {
            this.title = title;
            columnStyles = title.getIntValues();
            isSupportStyle = false;
            if (columnStyles != null && columnStyles.length > 0) {
                isSupportStyle = true;
                columnCount = columnStyles.length;
            } else if (columnCount == 0) {
                // Five titles give 2 + 1 = 3 columns.
                columnCount = title.getCount() / 2 + title.getCount() % 2;
                if (columnCount == 0) {
                    columnCount = 4;
                }
            }
        }
    }

    public ColumnTitles getTitle() {
        return this.title;
    }

    public void setItems(List<QueryItem> items) {
        this.items = items;
        // New data closes every menu bar, because the flags are replaced with all-false entries.
        showMenuBar = new boolean[items == null ? 0 : items.size()];
        datePositionMap = null;
        // Grouping is enabled only when the first item has a label. tempLabel starts empty, so the
        // first row is always marked. Labels [A, A, B, A] mark positions 0, 2 and 3.
        if (items != null && items.size() > 0
                && !TextUtils.isEmpty(items.get(0).getLabel())) {
            datePositionMap = new HashMap<Integer, Boolean>();
            String tempLabel = "";
            for (int i = 0; i < items.size(); i++) {
                if (!TextUtils.equals(tempLabel, items.get(i).getLabel())) {
                    tempLabel = items.get(i).getLabel();
                    datePositionMap.put(i, true);
                }
            }
        }
    }

    /**
     * 切换菜单栏的显示
     */
    private void showMenuBar(int position) {

        // For example, tapping row 3 while row 1 is open closes row 1 and opens row 3; tapping row
        // 3 again closes it.
        if (singleMenuBar) {
            for (int i = 0; i < this.showMenuBar.length; i++) {
                if (i == position) {
                    showMenuBar[i] = !showMenuBar[i];
                } else {
                    showMenuBar[i] = false;
                }
            }
        } else {
            showMenuBar[position] = !showMenuBar[position];
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            // Function ids 7452 and 10493 use a different row layout; both layouts are expected to
            // contain the same view ids.
            if (functionId == 7452 || functionId == 10493) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.cash_title_list_item, null);
            } else {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.title_list_item, null);
            }
            holder = new ViewHolder();
            holder.dateView = (TextView) convertView.findViewById(R.id.title_list_items_date);
            holder.column1View = (TextView) convertView.findViewById(R.id.title_list_item_1);
            holder.column2View = (TextView) convertView.findViewById(R.id.title_list_item_2);
            holder.column3View = (TextView) convertView.findViewById(R.id.title_list_item_3);
            holder.column4View = (TextView) convertView.findViewById(R.id.title_list_item_4);
            holder.column5View = (TextView) convertView.findViewById(R.id.title_list_item_5);
            holder.column6View = (TextView) convertView.findViewById(R.id.title_list_item_6);
            holder.column7View = (TextView) convertView.findViewById(R.id.title_list_item_7);
            holder.column8View = (TextView) convertView.findViewById(R.id.title_list_item_8);
            convertView.setTag(holder);

            // This column setup runs only for a newly inflated view. Recycled views keep their
            // first setup, so changing the column count or styles later does not reach them.
            // Columns beyond the count are hidden as a whole.
            if (columnCount > 0) {
                if (isSupportStyle && columnStyles[0] == 1) {
                    holder.column2View.setVisibility(View.GONE);
                }
            } else {
                convertView.findViewById(R.id.title_list_item_column_1).setVisibility(View.GONE);
            }
            if (columnCount > 1) {
                if (isSupportStyle && columnStyles[1] == 1) {
                    holder.column4View.setVisibility(View.GONE);
                }
            } else {
                convertView.findViewById(R.id.title_list_item_column_2).setVisibility(View.GONE);
            }
            if (columnCount > 2) {
                if (isSupportStyle && columnStyles[2] == 1) {
                    holder.column6View.setVisibility(View.GONE);
                }
            } else {
                convertView.findViewById(R.id.title_list_item_column_3).setVisibility(View.GONE);
            }

            if (columnCount > 3) {
                if (isSupportStyle && columnStyles[3] == 1) {
                    holder.column8View.setVisibility(View.GONE);
                }
            } else {
                convertView.findViewById(R.id.title_list_item_column_4).setVisibility(View.GONE);
            }
            // The fourth column is also hidden for function id 7439 under broker variant 4, even
            // when the column count includes it.
            if (functionId == 7439 && CommonUtils.isBrokerVariant4()) {
                convertView.findViewById(R.id.title_list_item_column_4).setVisibility(View.GONE);
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        QueryItem item = items.get(i);

        // The map stores only true entries, so the null check avoids unboxing a missing key.
        if (datePositionMap != null && datePositionMap.get(i) != null && datePositionMap.get(i)) {
            holder.dateView.setText(item.getLabel());
            holder.dateView.setVisibility(View.VISIBLE);
        } else {
            holder.dateView.setVisibility(View.GONE);
        }

        // The highlight icon is set or cleared on every bind so that a recycled view does not keep
        // the previous row's icon.
        if (item.getHighlight() == null) {
            holder.column1View.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            holder.column1View.setCompoundDrawablesWithIntrinsicBounds(item.getHighlight(), null, null, null);
        }

        // index walks the item's cells in column order. Without styles, each column takes two
        // cells (0 to 7). With styles {2,1,2,2}, column 1 takes cells 0 and 1, column 2 takes cell
        // 2, column 3 takes cells 3 and 4, and column 4 takes cells 5 and 6.
        int index = 0;
        if (columnCount > 0) {
            setTextView(holder.column1View, item.getBusinessAt(index));
            if (!isSupportStyle || columnStyles[0] == 2) {
                setTextView(holder.column2View, item.getBusinessAt(++index));
            }
            index++;
        }

        if (columnCount > 1) {
            setTextView(holder.column3View, item.getBusinessAt(index));
            index++;
            if (!isSupportStyle || columnStyles[1] == 2) {
                setTextView(holder.column4View, item.getBusinessAt(index));
                index++;
            }
        }
        if (columnCount > 2) {
            setTextView(holder.column5View, item.getBusinessAt(index));
            index++;
            if (!isSupportStyle || columnStyles[2] == 2) {
                setTextView(holder.column6View, item.getBusinessAt(index));
                index++;
            }
        }
        if (columnCount > 3) {
            setTextView(holder.column7View, item.getBusinessAt(index));
            index++;
            if (!isSupportStyle || columnStyles[3] == 2) {
                setTextView(holder.column8View, item.getBusinessAt(index));
            }
        }

        // The divider is shown whenever any of the three extra areas has its icon.
        View dividerView = convertView.findViewById(R.id.divider);
        if (item.getSelectedIcon() == null && item.getIcon() == null && item.getBackground() == null) {
            dividerView.setVisibility(View.GONE);
        } else {
            dividerView.setVisibility(View.VISIBLE);
        }
        LinearLayout llhold = (LinearLayout) convertView.findViewById(R.id.otc_trans_hold_ll);
        LinearLayout llTotal = (LinearLayout) convertView.findViewById(R.id.otc_trans_total);
        ImageView tvstamp = (ImageView) convertView.findViewById(R.id.title_list_stamp);
        TextView tvmulti = (TextView) convertView.findViewById(R.id.multi_tv);
        // The first area needs both a selected icon and a caption; a tap reports column -1 through
        // otcListener.
        if (item.getSelectedIcon() != null && item.getCaption() != null) {
            llhold.setVisibility(View.VISIBLE);
            llTotal.setVisibility(View.VISIBLE);
            tvstamp.setImageDrawable(item.getSelectedIcon());
            tvmulti.setText(item.getCaption());
            tvmulti.setOnClickListener(otcListener);
            tvmulti.setTag(i);
        } else {
            llhold.setVisibility(View.GONE);
        }
        TextView tvmmulti1 = (TextView) convertView.findViewById(R.id.multi_tv1);
        ImageView tvstamp1 = (ImageView) convertView.findViewById(R.id.title_list_stamp1);

        // The second area needs both an icon and an amount and shows the same containers as the
        // first; a tap reports column 0.
        if (item.getIcon() != null && item.getAmount() != null) {
            llTotal.setVisibility(View.VISIBLE);
            llhold.setVisibility(View.VISIBLE);
            tvstamp1.setImageDrawable(item.getIcon());
            tvmmulti1.setText(item.getAmount());
            tvmmulti1.setOnClickListener(otcListener);
            tvmmulti1.setTag(i);
        }
        LinearLayout withdrawalsLayout = (LinearLayout) convertView.findViewById(R.id.withdrawals);
        TextView tvmulti2 = (TextView) convertView.findViewById(R.id.multi_tv2);
        ImageView stamp2 = (ImageView) convertView.findViewById(R.id.title_list_stamp2);

        // The withdrawals area needs a background and a title; a tap reports column 1.
        if (item.getBackground() != null && item.getTitle() != null) {
            llTotal.setVisibility(View.VISIBLE);
            withdrawalsLayout.setVisibility(View.VISIBLE);
            tvmulti2.setText(item.getTitle());
            stamp2.setImageDrawable(item.getBackground());
            withdrawalsLayout.setOnClickListener(otcListener);
            withdrawalsLayout.setTag(i);
        } else {
            withdrawalsLayout.setVisibility(View.GONE);
        }

        View itemsView = convertView.findViewById(R.id.title_list_items);
        itemsView.setTag(i);
        itemsView.setOnClickListener(listener);
        LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.title_list_menu_content);

        layout.setBackgroundResource(CommonUtils.isBrokerVariant3() ? R.color._919191 : android.R.color.transparent);
        // Clearing first prevents a recycled view from keeping the previous row's buttons.
        // Separators go only between buttons, so 3 menus give button, line, button, line, button.
        layout.removeAllViews();
        List<MenuItem> menus = item.getMenus();
        if (menus != null) {

            for (int j = 0; j < menus.size(); j++) {
                if (j > 0) {
                    // 添加竖线
                    View view = new View(mContext);
                    view.setLayoutParams(menuSplitParams);
                    view.setBackgroundColor(mContext.getResources().getColor(R.color._f0f0f0));
                    layout.addView(view);
                }
                layout.addView(createMenuView(i, menus.get(j), j));
            }
        }
        convertView.findViewById(R.id.title_list_menu).setVisibility(showMenuBar[i] ? View.VISIBLE : View.GONE);
        // The cast requires the adapter to be attached to a ListView; any other parent throws
        // ClassCastException.
        ListView listView = (ListView) viewGroup;
        // When the row whose bar has just opened is the last visible one, selecting it scrolls the
        // list so the bar comes into view.
        if (listView.getLastVisiblePosition() == i && (showMenuBar[i]) && viewGroup.getScrollY() == 0) {
            listView.setSelection(i);
        }
        return convertView;
    }

    private boolean isTextViewEmpty(CellText t) {
        return t == null ? true : false;
    }

    /**
     * A null cell hides its view. A value of -1 means unset: an unset color falls back to the
     * default text color, so recycled views lose stale colors, while an unset size or background
     * leaves the view's current value in place.
     */
    private void setTextView(TextView view, final CellText text) {
        if (view != null) {
            if (text == null) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
                view.setText(text.getText());

                if (text.getTextColor() != -1) {
                    view.setTextColor(text.getTextColor());
                } else {
                    view.setTextColor(TradeColors.DEFAULT_TEXT_COLOR);
                }

                if (text.getTextSize() != -1) {
                    view.setTextSize(text.getTextSize());
                }
                if (text.getBackgroundRes() != -1) {
                    view.setBackgroundResource(text.getBackgroundRes());
                }
            }
        }
    }

    /**
     * Holds the date header and eight cells, two per column in column order, so a recycled row
     * skips the findViewById lookups.
     */
    private class ViewHolder {
        TextView dateView;
        TextView column1View;
        TextView column2View;
        TextView column3View;
        TextView column4View;
        TextView column5View;
        TextView column6View;
        TextView column7View;
        TextView column8View;
    }

    /**
     * Zero width with weight 1 makes all buttons share the strip equally. The tag encodes row and
     * menu, so row 4, menu 2 gives 42, which listener decodes.
     */
    private View createMenuView(int i, MenuItem item, int j) {
        LinearLayout layout = new LinearLayout(mContext);
        layout.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
        layout.setGravity(Gravity.CENTER);
        Button bt = new Button(mContext);
        bt.setText(item.getText());
        bt.setTextColor(item.getTextColor());
        bt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        bt.setCompoundDrawablesWithIntrinsicBounds(null, item.getIcon(), null, null);
        bt.setOnClickListener(listener);
        bt.setTag(i * 10 + j);
        bt.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
        bt.setPadding(0, 0, 0, 0);
        layout.addView(bt, layout.getLayoutParams());
        return layout;
    }

    public void setOnItemMenuClickListener(OnItemMenuClickListener onItemMenuClickListener) {
        this.onItemMenuClickListener = onItemMenuClickListener;
    }

    public final int getColumnCount() {
        return columnCount;
    }

    /**
     * 设置列数，只能设置一次，列表只取第一次设置的值
     */
    public final void setColumnCount(int columnCount) {
        // A style array passed to setTitle still replaces the value set here.
        if (this.columnCount == 0 && columnCount > 0) {
            this.columnCount = columnCount;
        }
    }

    /**
     * 设置展开按钮监听器
     */
    public void setOnItemExpandClickListener(OnItemExpandClickListener listener) {
        onItemExpandClickListener = listener;
    }

    /**
     * @param functionId 功能号
     */
    public void setFunctionId(int functionId) {
        this.functionId = functionId;
    }
}
