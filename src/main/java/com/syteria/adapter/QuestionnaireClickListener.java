/*
 * Questionnaire cards use UrlClickListener's tap handling unchanged and add no behaviour of their
 * own.
 */
package com.syteria.adapter;

import com.syteria.bean.RobotChatMessage;

class QuestionnaireClickListener extends UrlClickListener {

    QuestionnaireClickListener(RobotChatAdapter adapter, RobotChatMessage message) {
        super(adapter, message);
    }
}
