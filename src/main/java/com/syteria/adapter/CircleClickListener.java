/*
 * Binds a chat message and its adapter to the UrlClickListener it extends, adding nothing of its
 * own.
 */
package com.syteria.adapter;

import com.syteria.bean.RobotChatMessage;

class CircleClickListener extends UrlClickListener {

    CircleClickListener(RobotChatAdapter adapter, RobotChatMessage message) {
        super(adapter, message);
    }
}
