/*
 * Small view helpers: converts dp to pixels and creates a bare ListView.
 */
package com.wellebex.widget.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.LinearLayout;
import android.widget.ListView;

public class ViewUtils {

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: density 1.5 and 7 dp give 10.5 +
     * 0.5 = 11 px.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) (context.getResources().getDisplayMetrics().density * dp + 0.5F);
    }


    public static ListView createListView(Context context) {
        // LinearLayout params with full width and wrapped height; scrollbars, dividers and
        // selector highlight are turned off.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ListView listView = new ListView(context);
        listView.setVerticalScrollBarEnabled(false);
        listView.setHorizontalScrollBarEnabled(false);
        listView.setDividerHeight(0);
        listView.setSelector(new ColorDrawable(0));
        listView.setCacheColorHint(0);
        listView.setLayoutParams(layoutParams);
        return listView;
    }
}
