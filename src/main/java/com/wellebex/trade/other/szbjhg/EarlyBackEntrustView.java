/*
 * Lays out an early or booked repurchase form: product code and name, repurchasable amount,
 * repurchase amount and a booking date that starts at tomorrow. isCheck switches between the two
 * modes by showing or hiding the date row and relabelling the two amount fields. check needs a
 * product code and a numeric amount, and reset returns the fields to their starting state,
 * including tomorrow's date.
 */
package com.wellebex.trade.other.szbjhg;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;

import com.wellebex.common.utils.CommonUtils;
import com.wellebex.trade.other.R;
import com.wellebex.winner.trade.model.Label;
import com.wellebex.winner.trade.utils.TradeUtils;
import com.wellebex.winner.trade.views.entrustview.TradeEntrustMainView;

public class EarlyBackEntrustView extends TradeEntrustMainView {
    // 产品代码
    private EditText productCode;
    // 产品名称
    private EditText productName;
    // 可购回金额
    private EditText enableBalance;
    // 购回金额
    private EditText entrustBalance;
    // 预约购回日期
    private EditText dateChoose;

    /**
     * Labels whose text isCheck swaps between the booked and early wording; getLable exposes them.
     */
    private TextView enableLabel;
    private TextView entrustLabel;
    private CheckBox isOrder;
    /**
     * Row holding the booking date; shown only in booked mode.
     */
    private TableRow dateRow;

    boolean mChecked = false;

    public EarlyBackEntrustView(Context context) {
        super(context);
    }

    public EarlyBackEntrustView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int inflateLayout() {
        return R.layout.early_back_entrust_view;
    }

    @Override
    protected void init() {
        super.init();
        dateRow = (TableRow) findViewById(R.id.date_row);
        productCode = (EditText) findViewById(R.id.product_code_et);
        productName = (EditText) findViewById(R.id.product_name);
        enableBalance = (EditText) findViewById(R.id.enable_back_balance);
        entrustBalance = (EditText) findViewById(R.id.order_back_balance);
        dateChoose = (EditText) findViewById(R.id.order_date);
        enableLabel = (TextView) findViewById(R.id.enable_label);

        entrustLabel = (TextView) findViewById(R.id.entrust_label);
        // TYPE_NULL keeps the soft keyboard from opening on the date field, so its value comes
        // from code, starting with tomorrow's date.
        dateChoose.setInputType(EditorInfo.TYPE_NULL);
        dateChoose.setText(TradeUtils.getTomorrowDate());
        isOrder = (CheckBox) findViewById(R.id.isorder);

        bindSoftKeyBoard(entrustBalance);

    }

    @Override
    public TableRow getTableRow(Label label) {
        // Label.date gives the date row; other labels go to the parent.
        return Label.date == label ? dateRow : super.getTableRow(label);
    }

    @Override
    public TextView getView(Label label) {
        // Five labels map to fields here, and Label.date returns the date field itself, not its
        // row; any other label returns null instead of deferring to the parent.
        EditText text = null;
        if (Label.code == label) {
            text = this.productCode;
        } else if (Label.name == label) {
            text = this.productName;
        } else if (Label.enable_balance == label) {
            text = this.enableBalance;
        } else if (Label.amount == label) {
            text = this.entrustBalance;
        } else if (Label.date == label) {
            text = this.dateChoose;
        }
        return text;
    }

    @Override
    public CheckBox getCheckBox(Label label) {
        // Label.flag exposes the booking checkbox; nothing in this class reads it directly.
        return label == Label.flag ? isOrder : super.getCheckBox(label);
    }

    @Override
    public TextView getLable(Label label) {
        return Label.enable_balance == label ? enableLabel :
                Label.amount == label ? entrustLabel : super.getLable(label);
    }

    @Override
    public boolean check() {
        // The product code is checked before the amount; each failure shows a toast and returns
        // false.
        if (CommonUtils.isEmptyText(productCode.getText().toString())) {
            CommonUtils.showToast("产品信息不能为空");
            return false;
        }

        if (!checkDouble(entrustBalance)) {
            CommonUtils.showToast("委托金额错误，请检查");
            return false;
        }
        return super.check();
    }

    @Override
    public void reset() {
        super.reset();
        productCode.setText("");
        productName.setText("");
        enableBalance.setText("");
        // The date goes back to tomorrow instead of blank, matching its value after init.
        dateChoose.setText(TradeUtils.getTomorrowDate());
        entrustBalance.setText("");
    }

    /**
     * true shows the date row and uses the booked wording for both amount labels; false hides the
     * row (GONE, so it takes no space) and switches to the early wording.
     */
    public void isCheck(boolean ischeck) {
        if (ischeck) {
            this.dateRow.setVisibility(VISIBLE);
            this.enableLabel.setText("可预约购回金额");
            this.entrustLabel.setText("预约购回金额");
        } else {
            this.dateRow.setVisibility(GONE);
            this.enableLabel.setText("可提前购回金额");
            this.entrustLabel.setText("提前购回金额");
        }
    }
}
