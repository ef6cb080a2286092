/*
 * Support/resistance card taps use UrlClickListener's handling; the stored row position is not
 * read here.
 */
package com.syteria.adapter;

import com.syteria.bean.RobotChatMessage;

class ResistanceClickListener extends UrlClickListener {
    final int position;

    ResistanceClickListener(RobotChatAdapter adapter, RobotChatMessage message, int position) {
        super(adapter, message);
        this.position = position;
    }
}
