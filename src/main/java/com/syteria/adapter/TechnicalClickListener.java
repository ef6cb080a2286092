/*
 * Technical analysis card taps use UrlClickListener's handling unchanged, opening ext.url when
 * present.
 */
package com.syteria.adapter;

import com.syteria.bean.RobotChatMessage;

class TechnicalClickListener extends UrlClickListener {

    TechnicalClickListener(RobotChatAdapter adapter, RobotChatMessage message) {
        super(adapter, message);
    }
}
