/*
 * Builds one number input for each voting motion and checks the typed counts into a batch string.
 * setData keeps the given motion as head and gives inputs either to its sub motions or, when it
 * has none, to the head itself; motions and inputs are parallel lists. checkSelectItem then
 * applies the head's voteNumControl limit to how many motions got a positive count.
 */
package com.wellebex.trade.other.vote;

import android.content.Context;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.common.utils.CommonUtils;

import java.util.ArrayList;

/** A group of motions given a number of votes each (cumulative voting). */
public class StockNetVoteEditTextGroup extends LinearLayout implements StockNetVoteInterface {

    private final ArrayList<VoteMotionInfo> motions = new ArrayList<VoteMotionInfo>();
    private final ArrayList<EditText> inputs = new ArrayList<EditText>();
    private VoteMotionInfo head;

    public StockNetVoteEditTextGroup(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void setData(VoteMotionInfo info) {
        removeAllViews();
        motions.clear();
        inputs.clear();
        head = info;
        TextView title = new TextView(getContext());
        title.setText(info.voteMotion + " " + info.voteInfo);
        addView(title);
        // the head of a group with sub motions only names it; the sub motions take the votes
        ArrayList<VoteMotionInfo> voted = info.subMotions.isEmpty() ? info.allMotions() : info.subMotions;
        for (VoteMotionInfo motion : voted) {
            // The head's name is already in the title, so it gets no second label when it takes an
            // input itself.
            if (motion != info) {
                TextView name = new TextView(getContext());
                name.setText(motion.voteMotion + " " + motion.voteInfo);
                addView(name);
            }
            EditText input = new EditText(getContext());
            input.setInputType(InputType.TYPE_CLASS_NUMBER);
            input.setHint("投票数");
            addView(input);
            motions.add(motion);
            inputs.add(input);
        }
    }

    @Override
    public String checkSelectItem() {
        StringBuilder batch = new StringBuilder();
        int given = 0;
        for (int i = 0; i < inputs.size(); i++) {
            String value = inputs.get(i).getText().toString().trim();
            if (value.length() == 0) {
                continue;
            }
            // The first non-digit entry stops the check with a message naming its motion, before
            // the limit is looked at.
            if (!value.matches("\\d+")) {
                return "议案" + motions.get(i).voteMotion + "的投票数不正确";
            }
            if (Long.parseLong(value) > 0) {
                given++;
            }
            batch.append(motions.get(i).voteMotion).append(':').append(value).append(';');
        }
        // For example, voteNumControl "2" with counts 100, 0 and 50 makes given 2, which passes,
        // and the 0 still goes into the batch; a third positive count would make given 3 and
        // return the limit message. A limit of 0 or below sets no limit.
        int limit = (int) CommonUtils.parseDoubleSafe(head.voteNumControl);
        if (limit > 0 && given > limit) {
            return "议案" + head.voteMotion + "最多可投" + limit + "项";
        }
        return batch.length() == 0 ? "" : "*" + batch;
    }
}
