/*
 * Keeps the chat message it belongs to, beside the adapter, for the QuestionItemClickListener
 * behaviour it extends.
 */
package com.syteria.adapter;

import com.syteria.bean.RobotChatMessage;

class ParticularItemClickListener extends QuestionItemClickListener {
    final RobotChatMessage message;

    ParticularItemClickListener(RobotChatAdapter adapter, RobotChatMessage message) {
        super(adapter);
        this.message = message;
    }
}
