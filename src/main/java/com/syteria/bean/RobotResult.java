package com.syteria.bean;

import com.syteria.base.VoteItem;
import java.util.List;

/**
 * The robot's answer to one question: its messages (cards).
 */
public class RobotResult extends VoteItem {
    private List<RobotChatMessage> result;

    public List<RobotChatMessage> getResult() {
        return result;
    }

    public void setResult(List<RobotChatMessage> result) {
        this.result = result;
    }
}
