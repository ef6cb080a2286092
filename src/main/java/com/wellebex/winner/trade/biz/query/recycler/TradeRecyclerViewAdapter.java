/*
 * Binds query result rows into a row layout of up to four columns, each with one or two text cells
 * filled in turn from the row's business cells. setTitle must run before binding, because the
 * column count and per-column styles it sets decide which cells are hidden and how many business
 * cells each column uses. setItems marks the rows that begin a new label group and resets every
 * row's menu-bar flag. A row tap either opens or closes that row's menu bar or reports the row to
 * the listener. Menu buttons report through the same listener, with the row and menu index packed
 * into the view tag.
 */
package com.wellebex.winner.trade.biz.query.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.trade.R;
import com.wellebex.winner.trade.biz.query.view.CellText;
import com.wellebex.winner.trade.biz.query.view.ColumnTitles;
import com.wellebex.winner.trade.biz.query.view.MenuItem;
import com.wellebex.winner.trade.biz.query.view.QueryItem;
import com.wellebex.winner.trade.utils.CountDownButtonHelper;
import com.wellebex.winner.trade.utils.TradeColors;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TradeRecyclerViewAdapter extends RecyclerView.Adapter<TradeRecyclerViewAdapter.ViewHolder> {

    Context context;

    public TradeRecyclerViewAdapter(Context context) {
        this.context = context;
    }

    /**
     * Looks up every cell once when the holder is created, so binding does not search the view
     * tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View view) {
            super(view);
            titleListItemsDate = view.findViewById(R.id.title_list_items_date);
            titleListItems = view.findViewById(R.id.title_list_items);
            titleListColumn1 = view.findViewById(R.id.title_list_item_column_1);
            titleListColumn2 = view.findViewById(R.id.title_list_item_column_2);
            titleListColumn3 = view.findViewById(R.id.title_list_item_column_3);
            titleListColumn4 = view.findViewById(R.id.title_list_item_column_4);
            titleListItem1 = view.findViewById(R.id.title_list_item_1);
            titleListItem2 = view.findViewById(R.id.title_list_item_2);
            titleListItem3 = view.findViewById(R.id.title_list_item_3);
            titleListItem4 = view.findViewById(R.id.title_list_item_4);
            titleListItem5 = view.findViewById(R.id.title_list_item_5);
            titleListItem6 = view.findViewById(R.id.title_list_item_6);
            titleListItem7 = view.findViewById(R.id.title_list_item_7);
            titleListItem8 = view.findViewById(R.id.title_list_item_8);
            menu = view.findViewById(R.id.title_list_menu_content);
            menuView = view.findViewById(R.id.title_list_menu);
            divider = view.findViewById(R.id.divider);
        }

        private TextView titleListItemsDate;

        private LinearLayout titleListItems;

        private LinearLayout titleListColumn1;
        private LinearLayout titleListColumn2;
        private LinearLayout titleListColumn3;
        private LinearLayout titleListColumn4;

        /**
         * Cells pair up by column: 1 and 2 in column 1, 3 and 4 in column 2, 5 and 6 in column 3,
         * 7 and 8 in column 4. The even-numbered cell is the one hidden for a one-cell column.
         */
        private TextView titleListItem1;
        private TextView titleListItem2;
        private TextView titleListItem3;
        private TextView titleListItem4;
        private TextView titleListItem5;
        private TextView titleListItem6;
        private TextView titleListItem7;
        private TextView titleListItem8;

        private LinearLayout menu;
        private LinearLayout menuView;

        private View divider;
    }

    /**
     * Stays 0 until setTitle runs. Binding handles at most four columns, so any count above 4
     * looks the same as 4.
     */
    private int columnCount = 0;

    /**
     * With fixed styles, the style array sets the column count. Otherwise titles are paired two
     * per column, e.g. 7 titles give 7/2 + 7%2 = 4 columns, and zero titles fall back to 4. A
     * count set by an earlier call is kept, and isSupportStyle follows the current titles.
     */
    public void setTitle(ColumnTitles titles) {
        columnStyles = titles.getIntValues();
        isSupportStyle = false;
        if (columnStyles != null && columnStyles.length > 0) {  //有固定格式时不使用自动布局
            isSupportStyle = true;
            columnCount = columnStyles.length;
        } else if (columnCount == 0) {
            columnCount = titles.getCount()/2 + titles.getCount()%2;
            if (columnCount == 0) {
                columnCount = 4;
            }
        }
    }

    /**
     * One expanded-or-collapsed flag per row, indexed by adapter position. It is reallocated all
     * false on every setItems, so a new list starts with every menu bar closed.
     */
    private boolean[] showMenuBar;

    private List<QueryItem> items;

    /**
     * Per-column styles, read only when isSupportStyle is set. A value of 2 fills both cells of
     * the column, 1 hides the second cell, and any other value leaves the second cell unfilled.
     */
    private int[] columnStyles;

    /**
     * Maps each row index that starts a new label to true. It is null when the first row has no
     * label, and then no date headers are shown.
     */
    private Map<Integer, Boolean> datePositionMap;

    public void setItems(List<QueryItem> items) {
        this.items = items;
        showMenuBar = new boolean[items != null ? items.size() : 0];
        datePositionMap = null;

        //日期显示专用
        if (items != null && items.size() > 0 //日期显示条件，需要有数据且label不为空
                && !TextUtils.isEmpty(items.get(0).getLabel())) {
            datePositionMap = new HashMap<>();
            String label = "";
            // Keeps the last label seen and marks a row whenever its label differs. Labels A,A,B,A
            // mark rows 0, 2 and 3, so a label that comes back after a gap gets a second header.
            // Row 0 is always marked, because its label is non-empty and the walk starts from "".
            for (int i = 0; i < items.size(); i++) {
                if (!TextUtils.equals(label, items.get(i).getLabel())) {
                    label = items.get(i).getLabel();
                    datePositionMap.put(i, true);
                }
            }
        }
    }

    private OnItemMenuClickListener onItemMenuClickListener;

    public void setOnItemMenuClickListener(OnItemMenuClickListener onItemMenuClickListener) {
        this.onItemMenuClickListener = onItemMenuClickListener;
    }

    /**
     * Set by setTitle when the titles carry a non-empty style array. While false, every column
     * takes two business cells.
     */
    private boolean isSupportStyle;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with attachToRoot false, because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.title_list_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // Hides the columns at or past columnCount. In a styled column whose style is 1 it also
        // hides the second cell.
        if (columnCount > 0) {
            if (isSupportStyle && columnStyles[0] == 1) {
                viewHolder.titleListItem2.setVisibility(View.GONE);
            }
        } else {
            viewHolder.titleListColumn1.setVisibility(View.GONE);
        }

        if (columnCount > 1) {
            if (isSupportStyle && columnStyles[1] == 1) {
                viewHolder.titleListItem4.setVisibility(View.GONE);
            }
        } else {
            viewHolder.titleListColumn2.setVisibility(View.GONE);
        }

        if (columnCount > 2) {
            if (isSupportStyle && columnStyles[2] == 1) {
                viewHolder.titleListItem6.setVisibility(View.GONE);
            }
        } else {
            viewHolder.titleListColumn3.setVisibility(View.GONE);
        }

        if (columnCount > 3) {
            if (isSupportStyle && columnStyles[3] == 1) {
                viewHolder.titleListItem8.setVisibility(View.GONE);
            }
        } else {
            viewHolder.titleListColumn4.setVisibility(View.GONE);
        }


        // The label is shown as a header only on rows marked in setItems, so each label group
        // shows it once, above its first row.
        QueryItem queryItem = items.get(i);
        // 查询接口指定显示日期
        if (datePositionMap!=null && datePositionMap.get(i)!=null && datePositionMap.get(i)) {
            viewHolder.titleListItemsDate.setText(queryItem.getLabel());  //设置日期
            viewHolder.titleListItemsDate.setVisibility(View.VISIBLE);
        } else {
            viewHolder.titleListItemsDate.setVisibility(View.GONE);
        }
        // Cleared explicitly when there is no highlight, because a reused holder could still carry
        // a drawable from another row.
        if (queryItem.getHighlight() == null) {
            viewHolder.titleListItem1.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            viewHolder.titleListItem1.setCompoundDrawablesWithIntrinsicBounds(queryItem.getHighlight(), null, null, null);
        }

        // Counts business cells as they are used. Each filled cell takes the next one. Unstyled
        // rows read cells 0 to 7. With styles {2,1,2,2}, column 1 reads 0 and 1, column 2 reads 2,
        // column 3 reads 3 and 4, and column 4 reads 5 and 6.
        int index = 0;
        //setText
        if (columnCount > 0) {
            setTextView(viewHolder.titleListItem1, queryItem.getBusinessAt(index));
            index++;
            //设置双列
            if (!isSupportStyle || columnStyles[0] == 2) {
                setTextView(viewHolder.titleListItem2, queryItem.getBusinessAt(index));
                index++;
            }
        }

        if (columnCount > 1) {
            setTextView(viewHolder.titleListItem3, queryItem.getBusinessAt(index));
            index++;
            //设置双列
            if (!isSupportStyle || columnStyles[1] == 2) {
                setTextView(viewHolder.titleListItem4, queryItem.getBusinessAt(index));
                index++;
            }
        }

        if (columnCount > 2) {
            setTextView(viewHolder.titleListItem5, queryItem.getBusinessAt(index));
            index++;
            //设置双列
            if (!isSupportStyle || columnStyles[2] == 2) {
                setTextView(viewHolder.titleListItem6, queryItem.getBusinessAt(index));
                index++;
            }
        }

        if (columnCount > 3) {
            //内容太长时自动缩小字号
            if (index==6&&!isTextViewEmpty(queryItem.getSeventhBiz())
                    &&queryItem.getSeventhBiz().getText()!=null
                    &&queryItem.getSeventhBiz().getText().length()>0) {
                // Only reached when index is 6, that is, after three two-cell columns. The new
                // size is round(14 / (length / 10)): 10 characters give 14, 14 give 10, 20 give 7.
                // The size is written into the seventh cell object itself, so setTextView applies
                // it and it stays on the item.
                int length = queryItem.getSeventhBiz().getText().length();
                if (length>=10) {
                    int target = (int) Math.round((14.0 / (length / 10.0)));
                    queryItem.getSeventhBiz().setTextSize(target);
                }
            }
            setTextView(viewHolder.titleListItem7, queryItem.getBusinessAt(index));
            index++;
            //设置双列
            if (!isSupportStyle || columnStyles[3] == 2) {
                setTextView(viewHolder.titleListItem8, queryItem.getBusinessAt(index));
            }
        }

        // The divider shows when the item has a selected icon, an icon or a background.
        if (queryItem.getSelectedIcon() == null && queryItem.getIcon() == null && queryItem.getBackground() == null) {
            viewHolder.divider.setVisibility(View.GONE);
        } else {
            viewHolder.divider.setVisibility(View.VISIBLE);
        }

        // The row container's tag is the plain adapter position, which the click listener reads.
        // Menu buttons carry a packed tag instead.
        viewHolder.titleListItems.setTag(i);
        viewHolder.titleListItems.setOnClickListener(listener);

        // The holder is reused, so the old menu buttons are removed before rebuilding; without
        // this, entries would pile up across binds.
        viewHolder.menu.removeAllViews();
        viewHolder.menu.setBackgroundResource(CommonUtils.isBrokerVariant3() ? R.color._919191 : android.R.color.transparent);
        List<MenuItem> menuItem = queryItem.getMenus();
        if (menuItem != null) {
            // One parameter object is shared by all separators: 0.5dp wide, full height less 10dp
            // at top and bottom. A separator goes before every entry but the first, so three
            // entries get two separators.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(CommonUtils.dpToPx(0.5f), ViewGroup.LayoutParams.MATCH_PARENT);
            params.topMargin = CommonUtils.dpToPx(10);
            params.bottomMargin = CommonUtils.dpToPx(10);
            for (int j = 0; j < menuItem.size(); j++) {
                if (j > 0) {
                    View view = new View(context);
                    view.setLayoutParams(params);
                    view.setBackgroundColor(context.getResources().getColor(R.color._f0f0f0));
                    viewHolder.menu.addView(view);
                }
                viewHolder.menu.addView(createMenuView(i, menuItem.get(j), j));
            }
        }
        // Reads the flag that showMenuBar toggles, so the bar state survives rebinding.
        viewHolder.menuView.setVisibility(showMenuBar[i] ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns true only for a null cell. A cell with empty text counts as non-empty.
     */
    private boolean isTextViewEmpty(CellText cellText) {
        if (cellText == null
                ) {
            return true;
        }
        return false;
    }

    /**
     * Hides the view for a null cell. A color or size of -1 means use the default. On first use
     * the tag stores the view's starting text size in pixels, so a cell with no size of its own
     * gets that size back instead of a size set for another row. setTextSize(float) takes sp
     * units. A background of -1 leaves the current background as it is.
     */
    private void setTextView(TextView textView, CellText cellText) {
        if (textView == null) {
            return;
        } else if (cellText == null) {
            textView.setVisibility(View.GONE);
            return;
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(cellText.getText());
            if (cellText.getTextColor() != -1) {
                textView.setTextColor(cellText.getTextColor());
            } else {
                textView.setTextColor(TradeColors.defaultColor);
            }
            if (textView.getTag() == null) {
                textView.setTag(textView.getTextSize());
            }
            if (cellText.getTextSize() != -1) {
                textView.setTextSize(cellText.getTextSize());
            } else {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (Float) textView.getTag());
            }
            if (cellText.getBackgroundRes() != -1) {
                textView.setBackgroundResource(cellText.getBackgroundRes());
            }
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Shared by row containers and menu buttons. The view id decides which kind of view was
     * clicked.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            if (v.getId() == R.id.title_list_items) {
                // A row that has menus toggles its menu bar instead of firing onItem.
                if (items.get(position).getMenus() != null) {
                    showMenuBar(position);
                } else {
                    if (onItemMenuClickListener != null) {
                        onItemMenuClickListener.onItem(position);
                    }
                }
            } else {
                // Unpacks the tag built in createMenuView, row * 10 + menu. Tag 32 gives menu 2 of
                // row 3. This only holds while a row has fewer than 10 menus.
                int menuIndex = position % 10;
                position = position / 10;
                QueryItem item = items.get(position);
                if (onItemMenuClickListener != null) {
                    onItemMenuClickListener.onItemMenu(TradeRecyclerViewAdapter.this, item.getMenus().get(menuIndex), position, menuIndex);
                }
                CountDownButtonHelper.setViewState(v, 1, false);
            }
        }
    };

    /**
     * When true, at most one row's menu bar is open at a time.
     */
    private boolean singleMenuBar = true;

    private void showMenuBar(int position) {
        if (singleMenuBar) {
            for (int i = 0; i < showMenuBar.length; i++) {
                // Closes every other bar and flips the tapped one. With bar 2 open, tapping row 2
                // closes everything and tapping row 4 leaves only row 4 open.
                showMenuBar[i] = (i == position) && !showMenuBar[i];
            }
        } else {
            showMenuBar[position] = !showMenuBar[position];
        }
        // Refreshes the whole list, because a bar on another row may have closed.
        notifyDataSetChanged();
    }

    /**
     * Wraps each button in a weight-1, zero-width layout so all entries share the menu width
     * equally. item is the row position and i is the menu index.
     */
    private View createMenuView(int item, MenuItem menuItem, int i) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        linearLayout.setGravity(Gravity.CENTER);

        Button textView = new Button(context);
        textView.setText(menuItem.getText());
        textView.setTextColor(menuItem.getTextColor());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setCompoundDrawablesWithIntrinsicBounds(null, menuItem.getIcon(), null, null);
        textView.setOnClickListener(listener);
        // Packs the row and menu index into one tag for the click listener to unpack.
        textView.setTag(item * 10 + i);
        textView.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
        textView.setPadding(0, 0, 0, 0);
        linearLayout.addView(textView, linearLayout.getLayoutParams());
        return linearLayout;
    }

}
