/*
 * Plain holder for three TextView references, with no behaviour of its own.
 */
package com.wellebex.quote.view;

import android.widget.TextView;

class TextViewHolder {
    public TextView firstText;
    public TextView secondText;
    public TextView thirdText;
}
