package com.syteria.adapter;

import com.syteria.bean.RobotChatMessage;

/**
 * Like SrLineListener, with every resistance and support line of the answer.
 */
class SrLinesListener extends SrLineListener {

    SrLinesListener(RobotChatAdapter adapter, RobotChatAdapter.ViewHolder viewHolder, RobotChatMessage msg, String msgTitle) {
        super(adapter, viewHolder, msg, msgTitle);
    }

    @Override
    int lineCount() {
        return Integer.MAX_VALUE;
    }
}
