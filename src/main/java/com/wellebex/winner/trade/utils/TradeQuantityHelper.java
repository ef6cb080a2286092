package com.wellebex.winner.trade.utils;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseIntArray;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.model.Stock;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.business.statistic.StatisticsHelper;
import com.wellebex.winner.trade.R;

/**
 * Helper class to manage stock quantity buttons and related functionality
 * Each bound button divides the displayed quantity by its own value
 */
public class TradeQuantityHelper {
    
    /**
     * Compared against mode. In animated mode a fill scales the amount field; in normal mode the
     * selected button's background is swapped instead.
     */
    public static int modeAnimated = 1;
    private static int modeNormal = 0;
    
    private View rootView;
    private EditText amountEdit;
    private RadioButton selectedButton;
    private int mode = modeNormal;
    private Stock stock;
    private SparseIntArray buttonValues = new SparseIntArray();
    private String lastAmount;
    private String side;
    private TextView priceView;
    private TextView maxView;
    private int unit = 1;
    private ScaleAnimation shakeAnimation;
    
    /**
     * Constructor with animation mode
     * @param modeAnimation Animation mode (0=normal, 1=animated)
     */
    public TradeQuantityHelper(int modeAnimation) {
        // shakeAnimation is only built when the mode equals modeAnimated, and playAnimation
        // depends on it.
        this.mode = modeAnimation;
        if (this.mode == modeAnimated) {
            // Grows to 1.3x over 300 ms, pivoting on the left edge and the vertical centre.
            shakeAnimation = new ScaleAnimation(1, 1.3f, 1, 1.3f, 
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0.5f);
            shakeAnimation.setDuration(300);
        }
    }
    
    /**
     * Default constructor
     */
    public TradeQuantityHelper() {
        // Default constructor for normal mode
    }
    
    /**
     * Play the scale animation on the amount edit field
     */
    private void playAnimation() {
        if (null != amountEdit) {
            amountEdit.startAnimation(shakeAnimation);
        }
    }
    
    /**
     * Fill amount based on the clicked button
     * Calculates and sets the quantity from the value shown in priceView divided by n
     * @param view The button that was clicked
     * @param n Divisor value bound to the button
     */
    public void fillAmount(View view, int n) {
        // priceView must be set before any bound button is clicked.
        String value = priceView.getText().toString();
        // Text containing "买", "--" or empty text is not a number. The amount is left as it is,
        // and in normal mode the button highlight is reset.
        if (!value.contains("买") && !"--".equals(value) && null != value && !TextUtils.isEmpty(value)) {
            // Any exception while parsing or filling is swallowed, and the amount field keeps its
            // previous text.
            try {
                Double price = Double.parseDouble(value);
                if (stock != null && CommonUtils.isCodeType4358(stock.getCodeInfo()) && "1".equals(this.side)) {
                    // A value below 200 gives 0. Otherwise the result is value / n with a floor of
                    // 200: 1000 with n=4 gives 250, and 600 with n=4 gives 150, raised to 200.
                    String amount;
                    if (price < 200.0d) {
                        amount = "0";
                    } else {
                        long num = price.longValue() / (long) n;
                        if (num < 200) {
                            amount = "200";
                        } else {
                            amount = num+"";
                        }
                    }
                    this.lastAmount = amount;
                    amountEdit.setText(amount);
                    markSelectedButton();
                } else {
                    // For this stock type the unit is forced to 1, and it stays 1 until setUnit is
                    // called again.
                    if (stock != null && CommonUtils.isCodeType4358(stock.getCodeInfo())) {
                        this.unit = 1;
                    }
                    // Only used to decide whether to fill. Integer division truncates: 1050 / (100
                    // * 2) = 5.
                    long quantity = price.longValue() / ((long)this.unit * (long) n);
                    String amount = "0";
                    // The all button takes ceil(value / n) with no unit rounding, so 1050 with n=1
                    // gives 1050. quantity >= 0 holds for any non-negative value, so it fills even
                    // below one unit.
                    if (view.getId() == R.id.trade_all_btn) {
                        if (quantity >= 0) {
                            amount = String.valueOf((long) Math.ceil(price.doubleValue() / (double)n));
                        }
                    } else {
                        if (quantity > 0) {
                            // Rounds value / n down to a whole multiple of unit: 1050 with n=2 and
                            // unit 100 gives 525, then 525 - 25 = 500.
                            amount = String.valueOf((long)Math.floor((price.doubleValue() / (double)n) % (double)this.unit == 0 ? (price.doubleValue() / (double)n) : ((price.doubleValue() / (double)n) - (price.doubleValue() / (double)n) % (double)this.unit)));
                            if (this.maxView != null) {
                                String potential = this.maxView.getText().toString();
                                // A step above 100 in maxView replaces the unit rounding: 525 with
                                // a step of 200 gives floor(525 / 200) * 200 = 400. Non-numeric
                                // text throws before setText, so the amount stays unchanged.
                                if (!TextUtils.isEmpty(potential) && Integer.valueOf(potential).intValue() > 100) {
                                    amount = String.valueOf(((long)Math.floor((price.doubleValue() / (double)n) / (double)Integer.valueOf(this.maxView.getText().toString()).intValue()) * (long)Integer.valueOf(this.maxView.getText().toString()).intValue()));
                                }
                            }
                        }
                    }
                    // Must be set before setText, so the TextWatcher sees a matching value and
                    // keeps the button selected.
                    this.lastAmount = amount;
                    amountEdit.setText(amount);
                    amountEdit.setSelection(amount.length());
                    markSelectedButton();
                }
            } catch (Exception e) {
            }
        } else if (this.selectedButton != null && this.mode == modeNormal) {
            this.selectedButton.setBackgroundResource(R.drawable.btn_quanchang);
        }
    }

    /** Highlights the selected button in normal mode, or plays the animation in the other mode. */
    private void markSelectedButton() {
        if (this.selectedButton != null) {
            if (this.mode == modeNormal) {
                this.selectedButton.setBackgroundResource(R.drawable.btn_quanchang_h);
            } else {
                playAnimation();
            }
        }
    }
    
    /**
     * Button click listener
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Clicking the button that is already selected does nothing. It fills again only after
            // a manual edit or clearAmount has deselected it.
            if (view != selectedButton) {
                if (selectedButton != null && mode == modeNormal) {
                    selectedButton.setBackgroundResource(R.drawable.btn_quanchang);
                }
                // SparseIntArray returns 0 for ids that were never bound, and bindButton never
                // stores 0.
                if (buttonValues.get(view.getId()) != 0) {
                    // Set before fillAmount so the highlight or animation applies to this button.
                    selectedButton = (RadioButton) view;
                    fillAmount(view, buttonValues.get(view.getId()));
                    if (!TextUtils.isEmpty(side)) {
                        // Only values 1 to 4 are tracked, each with its own event code. side "1"
                        // is passed as the boolean flag.
                        switch (buttonValues.get(view.getId())) {
                            case 1:
                                StatisticsHelper.trackValueEvent(view.getContext(),
                                        "TD500008",
                                        side.equals("1"),
                                        AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getAccountInfo2().getTypeId());
                                break;
                            case 2:
                                StatisticsHelper.trackValueEvent(view.getContext(),
                                        "TD500007",
                                        side.equals("1"),
                                        AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getAccountInfo2().getTypeId());
                                break;
                            case 3:
                                StatisticsHelper.trackValueEvent(view.getContext(),
                                        "TD500006",
                                        side.equals("1"),
                                        AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getAccountInfo2().getTypeId());
                                break;
                            case 4:
                                StatisticsHelper.trackValueEvent(view.getContext(),
                                        "TD500005",
                                        side.equals("1"),
                                        AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getAccountInfo2().getTypeId());
                                break;
                        }
                    }
                }
            }
        }
    };
    
    /**
     * Bind a button to this helper
     * @param rootView The root view containing the buttons
     * @param buttonId The button ID
     * @param value The quantity value (divisor) for this button
     */
    public void bindButton(View rootView, int buttonId, int value) {
        // Zero and negative values are rejected, because 0 marks an unbound id and the value is
        // used as a divisor.
        if (value <= 0) {
            return;
        }
        RadioButton button = (RadioButton) rootView.findViewById(buttonId);
        if (button != null) {
            button.setOnClickListener(buttonClickListener);
            buttonValues.put(buttonId, value);
            // Keeps the root of the most recent successful bind.
            this.rootView = rootView;
        }
    }
    
    /**
     * Set side (buy/sell)
     * @param side The trade side
     */
    public void setSide(String side) {
        this.side = side;
    }
    
    /**
     * Set the text view whose value the quantity is calculated from
     * @param priceView The TextView holding the source value
     */
    public void setPriceView(TextView priceView) {
        if (null != priceView) {
            this.priceView = priceView;
            // This exact label forces side "2". A later setSide call overrides it.
            if (priceView.getText().toString().equals("可卖股数")) {
                this.side = "2";
            }
        }
    }
    
    /**
     * Set the amount edit text view
     * @param amountEdit The EditText for the amount
     */
    public void setAmountEdit(EditText amountEdit) {
        this.amountEdit = amountEdit;
        // Each call adds another watcher to the field.
        this.amountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any text that differs from lastAmount counts as a user edit and drops the
                // selection. The text written by fillAmount matches lastAmount and is ignored.
                if (selectedButton != null && !s.toString().equals(lastAmount)) {
                    if (mode == modeNormal) {
                        selectedButton.setBackgroundResource(R.drawable.btn_quanchang);
                    }
                    selectedButton = null;
                }
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
    
    /**
     * Set the trading unit
     * @param unit The trading unit
     */
    public void setUnit(int unit) {
        // The rounding step for non-all buttons. It is replaced by 1 for the type-4358 stock.
        this.unit = unit;
    }
    
    /**
     * Set the stock being traded
     * @param stock The stock object
     */
    public void setStock(Stock stock) {
        this.stock = stock;
    }
    
    /**
     * Clear the amount and deselect buttons
     */
    public void clearAmount() {
        if (amountEdit != null) {
            amountEdit.setText("");
        }
        if (selectedButton != null) {
            if (mode == modeNormal) {
                selectedButton.setBackgroundResource(R.drawable.btn_quanchang);
            }
            selectedButton = null;
        }
    }
    
    /**
     * Set the view whose value, when above 100, is used as the rounding step
     * @param maxView The TextView holding the rounding step
     */
    public void setMaxView(TextView maxView) {
        this.maxView = maxView;
    }
}
