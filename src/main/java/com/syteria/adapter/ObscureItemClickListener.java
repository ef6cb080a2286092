/*
 * Keeps the chat message it belongs to, beside the adapter, for the QuestionItemClickListener
 * behaviour it extends.
 */
package com.syteria.adapter;

import com.syteria.bean.RobotChatMessage;

class ObscureItemClickListener extends QuestionItemClickListener {
    final RobotChatMessage message;

    ObscureItemClickListener(RobotChatAdapter adapter, RobotChatMessage message) {
        super(adapter);
        this.message = message;
    }
}
