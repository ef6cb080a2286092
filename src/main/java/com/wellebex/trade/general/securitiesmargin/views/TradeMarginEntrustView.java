/*
 * Extends the market order form with three rows appended below it: the amount still owed, a
 * repayment-method spinner and a contract spinner. The caller fills the method list with
 * loadRepaymentData and addRepaymentData. Picking the first method hides the contract spinner, any
 * other method shows it, and the listener hears which was picked. loadData asks the credit
 * subsystem for the open contracts of the current code, 720 or 706 as chosen by setType, and the
 * handler refills mContractNos and the contract spinner from the reply. At submit time,
 * isSystemRepayment and getContratNo read back the choice.
 */
package com.wellebex.trade.general.securitiesmargin.views;


import com.wellebex.common.network.MacsRequests;
import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.network.HsHandler;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.views.entrustview.TradeMarketEntrustView;

import java.util.ArrayList;
import java.util.List;

/**
 * The order form of the margin repayment orders (sell to repay, buy to return, return stock):
 * the amount still owed, and how it is repaid - by the system, or against a contract the user
 * picks from the open financing ("rz", 720) or short ("rq", 706) contracts of the code.
 */
public class TradeMarginEntrustView extends TradeMarketEntrustView {

    /** Told which repayment method was chosen. */
    public interface OnRepaymentItemSelectedListener {
        /**
         * Called when position 0 of the repayment spinner is selected.
         */
        void onFirstRepaymentSelected();

        /**
         * Called when any other position is selected.
         */
        void onSecondRepaymentSelected();
    }

    private TextView mNeedLabel;
    private TextView mNeedAmount;
    private Spinner mRepaymentSpinner;
    private Spinner mContractSpinner;
    /**
     * Backs the repayment spinner; each change rebuilds the spinner's adapter.
     */
    private final List<String> mRepaymentItems = new ArrayList<String>();
    /**
     * Backs the contract spinner position for position, so getContratNo can map the selected index
     * back to a contract number.
     */
    private final List<String> mContractNos = new ArrayList<String>();
    private OnRepaymentItemSelectedListener mRepaymentListener;
    /**
     * Any value but "rq" selects the financing contracts query.
     */
    private String mType = "rz";

    private final HsHandler mContractHandler = new HsHandler() {
        @Override
        public void hsHandleMessage(Message msg) {
            INetworkEvent event = (INetworkEvent) msg.obj;
            CodeQueryResponse contracts = new CodeQueryResponse(event.getMessageBody());
            // The list is cleared and refilled in place, which drops the contracts of an earlier
            // code.
            mContractNos.clear();
            contracts.rewind();
            while (contracts.moveToNext()) {
                String no = contracts.getStringValue("compact_id");
                // A missing compact_id is kept as an empty entry so that positions still line up
                // with the reply rows.
                mContractNos.add(no == null ? "" : no);
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, mContractNos);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mContractSpinner.setAdapter(adapter);
            // The contract spinner shows only when contracts came back and the by-contract method
            // is chosen.
            mContractSpinner.setVisibility(mContractNos.isEmpty() || isSystemRepayment() ? GONE : VISIBLE);
        }

        @Override
        public void errorResult() {
            // On failure the list is emptied and the spinner hidden, so getContratNo then returns
            // an empty string.
            mContractNos.clear();
            mContractSpinner.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, mContractNos));
            mContractSpinner.setVisibility(GONE);
        }
    };

    public TradeMarginEntrustView(Context context) {
        super(context);
        // Runs after the super constructor and this class's field initializers, and appends the
        // margin rows after the inherited form.
        initMarginRows(context);
    }

    public TradeMarginEntrustView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMarginRows(context);
    }

    private void initMarginRows(Context context) {
        LinearLayout rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        LinearLayout need = new LinearLayout(context);
        mNeedLabel = new TextView(context);
        mNeedAmount = new TextView(context);
        need.addView(mNeedLabel);
        need.addView(mNeedAmount);
        rows.addView(need);
        mRepaymentSpinner = new Spinner(context);
        // Both spinners start hidden; enableRepaymentMethodSelect shows the method spinner.
        mRepaymentSpinner.setVisibility(GONE);
        mRepaymentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 (by the system) hides the contract spinner; any other position shows
                // it, even when no contracts were loaded.
                mContractSpinner.setVisibility(position == 0 ? GONE : VISIBLE);
                if (mRepaymentListener != null) {
                    if (position == 0) {
                        mRepaymentListener.onFirstRepaymentSelected();
                    } else {
                        mRepaymentListener.onSecondRepaymentSelected();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        rows.addView(mRepaymentSpinner);
        mContractSpinner = new Spinner(context);
        mContractSpinner.setVisibility(GONE);
        rows.addView(mContractSpinner);
        addView(rows);
    }

    public void setOnRepaymentItemSelectedListener(OnRepaymentItemSelectedListener listener) {
        mRepaymentListener = listener;
    }

    /** "rz" financing, "rq" short selling: which contracts a custom repayment picks from. */
    public void setType(String type) {
        mType = type;
    }

    public void setNeelAmountLabel(String label) {
        mNeedLabel.setText(label);
    }

    public void setNeedAmount(String amount) {
        mNeedAmount.setText(amount);
    }

    /**
     * Hides or shows the whole row of label and amount through the label's parent.
     */
    public void enableNeedAmount(boolean enable) {
        ((View) mNeedLabel.getParent()).setVisibility(enable ? VISIBLE : GONE);
    }

    public void enableRepaymentMethodSelect(boolean enable) {
        mRepaymentSpinner.setVisibility(enable ? VISIBLE : GONE);
    }

    /** Starts a new list of repayment methods (first: by the system, second: by contract). */
    public void loadRepaymentData() {
        // Clears the methods; the caller then adds them in order with addRepaymentData.
        mRepaymentItems.clear();
        refreshRepayment();
    }

    public void addRepaymentData(String item) {
        mRepaymentItems.add(item);
        refreshRepayment();
    }

    private void refreshRepayment() {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, mRepaymentItems);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mRepaymentSpinner.setAdapter(adapter);
    }

    /** Repaid by the system unless the second method (by contract) is chosen. */
    public boolean isSystemRepayment() {
        // True when the method spinner is hidden or its selection is 0 or none (-1); a visible
        // spinner with position 1 selected gives false.
        return mRepaymentSpinner.getVisibility() != VISIBLE || mRepaymentSpinner.getSelectedItemPosition() <= 0;
    }

    /** Asks the open contracts of the code to repay against. */
    public void loadData() {
        // Goes to the credit subsystem, with 706 for "rq" and 720 otherwise, filtered by the code
        // currently entered in the form.
        DatasetBizPacket query = new DatasetBizPacket(TradeRequests.SUB_CREDIT, "rq".equals(mType) ? 706 : 720);
        query.setStringValue("stock_code", getCode());
        MacsRequests.sendBusinessWith(query, mContractHandler, true);
    }

    public String getContratNo() {
        int position = mContractSpinner.getSelectedItemPosition();
        // Returns an empty string when nothing is selected or the index falls outside the loaded
        // list.
        return position >= 0 && position < mContractNos.size() ? mContractNos.get(position) : "";
    }

    public void enableEntrustProp(boolean enable) {
        // Enables or disables the entrust-property spinner inherited from the base form.
        mPropSpinner.setEnabled(enable);
    }
}
