/*
 * Table row taps use QuestionItemClickListener's handling unchanged, adding nothing.
 */
package com.syteria.adapter;

class TableItemClickListener extends QuestionItemClickListener {

    TableItemClickListener(RobotChatAdapter adapter) {
        super(adapter);
    }
}
