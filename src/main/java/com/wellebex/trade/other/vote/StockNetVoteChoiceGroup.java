/*
 * Builds, from one motion and its sub motions, a title and a row of three radios for each motion,
 * and turns the checked radios into a batch string. The optional pGroup of "all" radios and the
 * row radios stay in step: checkAll checks the same choice on every row, and a choice made in a
 * single row clears pGroup. motions and rows are parallel lists, so index i of one matches index i
 * of the other.
 */
package com.wellebex.trade.other.vote;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;

/** A group of motions voted agree (1) / against (2) / abstain (3), one row of three radios per motion. */
public class StockNetVoteChoiceGroup extends LinearLayout implements StockNetVoteInterface {

    private static final String[] CHOICES = {"同意", "反对", "弃权"};

    private final ArrayList<VoteMotionInfo> motions = new ArrayList<VoteMotionInfo>();
    private final ArrayList<RadioGroup> rows = new ArrayList<RadioGroup>();
    private RadioGroup pGroup;
    private boolean settingAll;

    public StockNetVoteChoiceGroup(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void setData(VoteMotionInfo info) {
        removeAllViews();
        motions.clear();
        rows.clear();
        for (VoteMotionInfo motion : info.allMotions()) {
            TextView title = new TextView(getContext());
            title.setText(motion.voteMotion + " " + motion.voteInfo);
            addView(title);
            RadioGroup row = new RadioGroup(getContext());
            row.setOrientation(HORIZONTAL);
            for (int i = 0; i < CHOICES.length; i++) {
                RadioButton button = new RadioButton(getContext());
                // The ids 1, 2 and 3 are the vote codes themselves, so checkSelectItem can append
                // the checked id unchanged.
                button.setId(i + 1);
                button.setText(CHOICES[i]);
                row.addView(button);
            }
            row.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // a choice made motion by motion no longer matches the "all" choice
                    if (!settingAll && pGroup != null) {
                        pGroup.clearCheck();
                    }
                }
            });
            addView(row);
            motions.add(motion);
            rows.add(row);
        }
    }

    /** the "all agree / all against / all abstain" radios */
    public void setPGroup(RadioGroup group) {
        pGroup = group;
    }

    public void performClickBtn1() {
        checkAll(1);
    }

    public void performClickBtn2() {
        checkAll(2);
    }

    public void performClickBtn3() {
        checkAll(3);
    }

    private void checkAll(int id) {
        // The flag stops the row listeners from clearing pGroup while every row is checked here;
        // without it, the first row.check would uncheck the "all" radio just chosen.
        settingAll = true;
        for (RadioGroup row : rows) {
            row.check(id);
        }
        settingAll = false;
    }

    @Override
    public String checkSelectItem() {
        StringBuilder batch = new StringBuilder();
        for (int i = 0; i < rows.size(); i++) {
            int checked = rows.get(i).getCheckedRadioButtonId();
            // Rows with nothing checked report -1 and are left out; for example, motion 1.00
            // agreed and 1.01 against give "*1.00:1;1.01:2;".
            if (checked > 0) {
                batch.append(motions.get(i).voteMotion).append(':').append(checked).append(';');
            }
        }
        return batch.length() == 0 ? "" : "*" + batch;
    }
}
