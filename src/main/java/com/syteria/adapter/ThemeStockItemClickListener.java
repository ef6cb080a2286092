/*
 * Theme stock row taps ask through QuestionItemClickListener's handling; the kept message is not
 * read here.
 */
package com.syteria.adapter;

import com.syteria.bean.RobotChatMessage;

class ThemeStockItemClickListener extends QuestionItemClickListener {
    final RobotChatMessage message;

    ThemeStockItemClickListener(RobotChatAdapter adapter, RobotChatMessage message) {
        super(adapter);
        this.message = message;
    }
}
