/*
 * Binds a chat message and its adapter to the UrlClickListener it extends, adding no behaviour of
 * its own.
 */
package com.syteria.adapter;

import com.syteria.bean.RobotChatMessage;

class InformationClickListener extends UrlClickListener {

    InformationClickListener(RobotChatAdapter adapter, RobotChatMessage message) {
        super(adapter, message);
    }
}
