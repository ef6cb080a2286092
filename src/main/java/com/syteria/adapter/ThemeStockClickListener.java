/*
 * Theme stock card taps use UrlClickListener's handling unchanged, opening ext.url when present.
 */
package com.syteria.adapter;

import com.syteria.bean.RobotChatMessage;

class ThemeStockClickListener extends UrlClickListener {

    ThemeStockClickListener(RobotChatAdapter adapter, RobotChatMessage message) {
        super(adapter, message);
    }
}
