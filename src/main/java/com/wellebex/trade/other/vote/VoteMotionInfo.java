package com.wellebex.trade.other.vote;

import java.util.ArrayList;

/**
 * One motion of a meeting's network vote. Motions whose numbers share the integer part (1.00, 1.01 ...)
 * form a group: the first one read heads it and the rest go into subMotions.
 */
public class VoteMotionInfo {

    /** integer part of the motion number: the group the motion belongs to */
    public String groupNo;
    public String voteMotion;
    public String initDate;
    public String voteInfo;
    /** "0": agree/against/abstain; otherwise a number of votes is entered (cumulative voting) */
    public String voteType;
    /** how many motions of the group may get votes (blank or 0: no limit) */
    public String voteNumControl;
    public String enRefcode;
    public String voteRelation;
    public String meetingSeq;
    public String meetingName;
    public String positionStr;
    public ArrayList<VoteMotionInfo> subMotions = new ArrayList<VoteMotionInfo>();

    /** the head followed by its sub motions */
    public ArrayList<VoteMotionInfo> allMotions() {
        ArrayList<VoteMotionInfo> all = new ArrayList<VoteMotionInfo>();
        all.add(this);
        all.addAll(subMotions);
        return all;
    }
}
