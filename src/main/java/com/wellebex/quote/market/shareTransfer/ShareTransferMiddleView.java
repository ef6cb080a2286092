/*
 * Shows two rows of radio-button titles and reports each selection to registered callbacks as a
 * pair of ids: the main title and the second title. One shared listener serves both RadioGroups
 * and tells them apart by group id. Picking a main title resets the second row to its first
 * button, then either relabels the row or hides it, bolds the picked main title and notifies
 * callbacks. Picking in the second row notifies callbacks with whichever main title is checked.
 * Only callbacks registered through setOnTitleClickListener before a change hear about it.
 */
package com.wellebex.quote.market.shareTransfer;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.wellebex.hs_quote.R;
import com.wellebex.quote.market.tabpages.tabwidget.WidgetInterface;

import java.util.ArrayList;
import java.util.List;

public class ShareTransferMiddleView extends WidgetInterface {

    /**
     * Main titles 1 to 4 use the visible second row; 5 and 6 hide it.
     */
    private RadioButton mainTitle1, mainTitle2, mainTitle3, mainTitle4, mainTitle5, mainTitle6;
    private RadioButton secondTitle1, secondTitle2, secondTitle3;
    private RadioGroup secondRG;
    /**
     * Created lazily on the first registration; null means nothing is registered yet, which
     * onTitleClicked treats as nothing to notify.
     */
    private List<TitleOnClickListener> titleOnClickListener;
    /**
     * The same instance is attached to both groups in initTitles, so every branch must first check
     * which group fired.
     */
    private RadioGroup.OnCheckedChangeListener listener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId2) {
            // The checked id is read back from the group instead of using the callback argument,
            // so the branches see the group's current state.
            int checkedId = group.getCheckedRadioButtonId();
            if (group.getId() == R.id.share_transfer_main_title) {
                // This check comes before the relabeling. If title1 was not already checked, the
                // second group's listener runs first, with the new main title already checked.
                secondTitle1.setChecked(true);
                if (checkedId == R.id.main_title1) {
                    // Main titles 1 and 2 share one set of labels, and 3 and 4 share another.
                    // These labels must match the text checks in the second-row branch below, or
                    // title2 and title3 clicks report nothing.
                    setSecondTitles("全部", "竞价", "做市");
                    secondRG.setVisibility(View.VISIBLE);
                    changeBackGround(mainTitle1);
                    // Every main-title change reports title1, which matches the reset done above.
                    onTitleClicked(R.id.main_title1, R.id.title1);
                } else if (checkedId == R.id.main_title2) {
                    setSecondTitles("全部", "竞价", "做市");
                    secondRG.setVisibility(View.VISIBLE);
                    changeBackGround(mainTitle2);
                    onTitleClicked(R.id.main_title2, R.id.title1);
                } else if (checkedId == R.id.main_title3) {
                    setSecondTitles("全部", "创新", "基础");
                    secondRG.setVisibility(View.VISIBLE);
                    changeBackGround(mainTitle3);
                    onTitleClicked(R.id.main_title3, R.id.title1);
                } else if (checkedId == R.id.main_title4) {
                    setSecondTitles("全部", "创新", "基础");
                    secondRG.setVisibility(View.VISIBLE);
                    changeBackGround(mainTitle4);
                    onTitleClicked(R.id.main_title4, R.id.title1);
                } else if (checkedId == R.id.main_title5) {
                    changeBackGround(mainTitle5);
                    secondRG.setVisibility(View.GONE);
                    onTitleClicked(R.id.main_title5, R.id.title1);
                } else if (checkedId == R.id.main_title6) {
                    changeBackGround(mainTitle6);
                    // Main titles 5 and 6 both hide the second row, since it has no sub-titles
                    // for them.
                    secondRG.setVisibility(View.GONE);
                    onTitleClicked(R.id.main_title6, R.id.title1);
                }
            } else if (group.getId() == R.id.second_title) {
                // title1 is reported only for main titles 1 to 4; with 5 or 6 checked no branch
                // matches and nothing is reported. Main titles 3 and 4 also relabel the row here.
                if (checkedId == R.id.title1) {
                    if (mainTitle1.isChecked()) {
                        secondRG.setVisibility(View.VISIBLE);
                        onTitleClicked(R.id.main_title1, R.id.title1);
                    } else if (mainTitle2.isChecked()) {
                        secondRG.setVisibility(View.VISIBLE);
                        onTitleClicked(R.id.main_title2, R.id.title1);
                    } else if (mainTitle3.isChecked()) {
                        setSecondTitles("全部", "创新", "基础");
                        secondRG.setVisibility(View.VISIBLE);
                        onTitleClicked(R.id.main_title3, R.id.title1);
                    } else if (mainTitle4.isChecked()) {
                        setSecondTitles("全部", "创新", "基础");
                        secondRG.setVisibility(View.VISIBLE);
                        onTitleClicked(R.id.main_title4, R.id.title1);
                    }
                } else if (checkedId == R.id.title2) {
                    // The label check ties a click to the labels on screen. For example, with main
                    // title 3 checked and labels 全部/创新/基础, a title2 click reports (main_title3,
                    // title2); if the row showed 竞价 instead, nothing would be reported.
                    if (mainTitle1.isChecked() && secondTitle2.getText().toString().equals("竞价")) {
                        secondRG.setVisibility(View.VISIBLE);
                        onTitleClicked(R.id.main_title1, R.id.title2);
                    } else if (mainTitle2.isChecked() && secondTitle2.getText().toString().equals("竞价")) {
                        secondRG.setVisibility(View.VISIBLE);
                        onTitleClicked(R.id.main_title2, R.id.title2);
                    } else if (mainTitle3.isChecked() && secondTitle2.getText().toString().equals("创新")) {
                        secondRG.setVisibility(View.VISIBLE);
                        onTitleClicked(R.id.main_title3, R.id.title2);
                    } else if (mainTitle4.isChecked() && secondTitle2.getText().toString().equals("创新")) {
                        secondRG.setVisibility(View.VISIBLE);
                        onTitleClicked(R.id.main_title4, R.id.title2);
                    }
                } else if (checkedId == R.id.title3) {
                    if (mainTitle1.isChecked() && secondTitle3.getText().toString().equals("做市")) {
                        secondRG.setVisibility(View.VISIBLE);
                        onTitleClicked(R.id.main_title1, R.id.title3);
                    } else if (mainTitle2.isChecked() && secondTitle3.getText().toString().equals("做市")) {
                        secondRG.setVisibility(View.VISIBLE);
                        onTitleClicked(R.id.main_title2, R.id.title3);
                    } else if (mainTitle3.isChecked() && secondTitle3.getText().toString().equals("基础")) {
                        secondRG.setVisibility(View.VISIBLE);
                        onTitleClicked(R.id.main_title3, R.id.title3);
                    } else if (mainTitle4.isChecked() && secondTitle3.getText().toString().equals("基础")) {
                        secondRG.setVisibility(View.VISIBLE);
                        onTitleClicked(R.id.main_title4, R.id.title3);
                    }
                }
            }
        }
    };


    /**
     * initTitles looks views up right after super returns, so the views from getLayoutId must
     * exist by then.
     */
    public ShareTransferMiddleView(Context context) {
        super(context);
        initTitles();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.share_transfer_middle_layout;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    private void initTitles() {
        // Listeners are attached before the buttons are fetched. No button is checked until every
        // field below is assigned, because the listener dereferences them.
        RadioGroup rg = (RadioGroup) findViewById(R.id.share_transfer_main_title);
        secondRG = (RadioGroup) findViewById(R.id.second_title);
        rg.setOnCheckedChangeListener(listener);
        secondRG.setOnCheckedChangeListener(listener);
        mainTitle1 = (RadioButton) findViewById(R.id.main_title1);
        mainTitle2 = (RadioButton) findViewById(R.id.main_title2);
        mainTitle3 = (RadioButton) findViewById(R.id.main_title3);
        mainTitle4 = (RadioButton) findViewById(R.id.main_title4);
        mainTitle5 = (RadioButton) findViewById(R.id.main_title5);
        mainTitle6 = (RadioButton) findViewById(R.id.main_title6);
        secondTitle1 = (RadioButton) findViewById(R.id.title1);
        secondTitle2 = (RadioButton) findViewById(R.id.title2);
        secondTitle3 = (RadioButton) findViewById(R.id.title3);
        // The starting state is main title 1 with second title 1. No callback list exists yet, so
        // any listener run these checks trigger notifies nobody.
        mainTitle1.setChecked(true);
        secondTitle1.setChecked(true);
        setSecondTitles("全部", "竞价", "做市");
        // Bold marks the selected main title, the same way changeBackGround does on later changes.
        mainTitle1.getPaint().setFakeBoldText(true);
    }

    /**
     * Adds rather than replaces, so each registered callback, including one registered twice, is
     * called on every reported change.
     */
    public void setOnTitleClickListener(TitleOnClickListener onTitleClick) {
        if (titleOnClickListener == null) {
            titleOnClickListener = new ArrayList<TitleOnClickListener>();
        }
        titleOnClickListener.add(onTitleClick);
    }

    /**
     * 设置二级标题的文字
     */
    private void setSecondTitles(String firstTitle, String secondTitle, String thirdTitle) {
        secondTitle1.setText(firstTitle);
        secondTitle2.setText(secondTitle);
        secondTitle3.setText(thirdTitle);
    }

    /**
     * Calls the callbacks in registration order.
     */
    private void onTitleClicked(int mainTitleId, int secondTitleId) {
        if (titleOnClickListener == null) {
            return;
        }
        for (TitleOnClickListener listener : titleOnClickListener) {
            listener.onTitleClicked(mainTitleId, secondTitleId);
        }
    }

    /**
     * Despite its name, it only changes text weight: the clicked button, matched by reference,
     * turns bold and the other five lose bold.
     */
    private void changeBackGround(RadioButton btnClicked) {
        RadioButton[] titles = {mainTitle1, mainTitle2, mainTitle3, mainTitle4, mainTitle5, mainTitle6};
        for (int i = 0; i < titles.length; i++) {
            if (titles[i] == btnClicked) {
                btnClicked.getPaint().setFakeBoldText(true);
            } else {
                titles[i].getPaint().setFakeBoldText(false);
            }
        }
    }
}
