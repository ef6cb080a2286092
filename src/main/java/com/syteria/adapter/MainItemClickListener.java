/*
 * Keeps the chat message it belongs to, beside the adapter, for the QuestionItemClickListener it
 * extends.
 */
package com.syteria.adapter;

import com.syteria.bean.RobotChatMessage;

class MainItemClickListener extends QuestionItemClickListener {
    final RobotChatMessage message;

    MainItemClickListener(RobotChatAdapter adapter, RobotChatMessage message) {
        super(adapter);
        this.message = message;
    }
}
