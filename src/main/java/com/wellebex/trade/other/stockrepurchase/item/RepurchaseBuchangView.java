/*
 * Shows one pledge contract for a collateral top-up, along with the spinner of top-up ways.
 * setData records the wanted contract id and sends a contract query. contractHandler passes each
 * 7786 reply to showContract, which copies the fields of the first matching row into a Contract,
 * keeps it in data and fills the four text views that init found. Until such a reply arrives,
 * getData is null and the id, code and name getters give "".
 */
package com.wellebex.trade.other.stockrepurchase.item;

import android.content.Context;
import android.os.Message;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.h.srp.ContractQueryRequest;
import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.network.MacsRequests;
import com.wellebex.trade.other.R;

/**
 * The top-up form of one stock-pledge contract: the contract (looked up by its id in the contract
 * list, 7786, read as a list reply) and the way of topping up, fangshiSpinner 0 = cash, 1 = more pledged shares.
 */
public class RepurchaseBuchangView extends RepurchaseNormalView {

    /** The fields of the contract the top-up applies to. */
    public static class Contract {
        /**
         * Only showContract fills this map, with one entry for each field name it copies; get
         * turns a field stored as null into "", so the getters never return null.
         */
        private final java.util.Map<String, String> values = new java.util.HashMap<String, String>();

        private String get(String field) {
            String value = values.get(field);
            return value == null ? "" : value;
        }

        public String getMarketValue() { return get("market_value"); }
        public String getExchangeType() { return get("exchange_type"); }
        public String getStockAccount() { return get("stock_account"); }
        public String getStockType() { return get("stock_type"); }
        public String getFundAccount() { return get("fund_account"); }
        public String getClientId() { return get("client_id"); }
        public String getContractId() { return get("contract_id"); }
        public String getEntrustNo() { return get("entrust_no"); }
        public String getSerialNo() { return get("serial_no"); }
        public String getOperationType() { return get("operation_type"); }
        public String getBranchNo() { return get("branch_no"); }
        public String getEntrustDate() { return get("entrust_date"); }
        public String getStockCode() { return get("stock_code"); }
        public String getStockName() { return get("stock_name"); }
    }

    public Spinner fangshiSpinner;
    private TextView contractTextView;
    private TextView codeTextView;
    private TextView nameTextView;
    private TextView shizhiTextView;
    private String contractId;
    private Contract data;

    /**
     * Replies with other function ids are ignored, so only the contract list answer changes what
     * is shown.
     */
    private final HsHandler contractHandler = new HsHandler() {
        @Override
        public void hsHandleMessage(Message msg) {
            // Each message given to this handler must carry an INetworkEvent in msg.obj; anything
            // else makes the cast throw.
            INetworkEvent event = (INetworkEvent) msg.obj;
            if (event.getFunctionId() == 7786) {
                showContract(new CodeQueryResponse(event.getMessageBody()));
            }
        }

        @Override
        public void errorResult() {
        }
    };

    public RepurchaseBuchangView(Context context) {
        super(context);
    }

    @Override
    protected int inflateLayout() {
        return R.layout.repurchase_buchang_entrust_view;
    }

    @Override
    protected void init() {
        super.init();
        fangshiSpinner = (Spinner) findViewById(R.id.fangshi_sp);
        // The spinner offers the two top-up ways in this order, so a selected position refers to
        // this order.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item,
                new String[]{"股票补仓", "现金补仓"});
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        fangshiSpinner.setAdapter(adapter);
        contractTextView = (TextView) findViewById(R.id.xieyibianhao_tv);
        codeTextView = (TextView) findViewById(R.id.bucang_code_tv);
        nameTextView = (TextView) findViewById(R.id.bucang_name_tv);
        shizhiTextView = (TextView) findViewById(R.id.shizhi_tv);
    }

    /** Looks the contract up in the contract list and shows it. */
    public void setData(String contractId) {
        // The id is stored before the request goes out because showContract filters the reply rows
        // by it. If setData is called again before the first reply arrives, that earlier reply is
        // matched against the newer id.
        this.contractId = contractId;
        ContractQueryRequest request = new ContractQueryRequest();
        request.setContractId(contractId);
        MacsRequests.sendBusiness(request, contractHandler);
    }

    private void showContract(CodeQueryResponse reply) {
        for (int i = 0; i < reply.getRowCount(); i++) {
            reply.setRowIndex(i);
            // A null id takes the first row of the reply; otherwise the first row whose
            // contract_id equals the id wins, and later rows are not looked at. If no row matches,
            // data and the views keep what they had.
            if (contractId == null || contractId.equals(reply.getStringValue("contract_id"))) {
                Contract contract = new Contract();
                // These names are the fields the Contract getters read; a field left out here
                // would always read as "" through its getter.
                String[] fields = {"market_value", "exchange_type", "stock_account", "stock_type", "fund_account",
                        "client_id", "contract_id", "entrust_no", "serial_no", "operation_type", "branch_no",
                        "entrust_date", "stock_code", "stock_name"};
                for (String field : fields) {
                    contract.values.put(field, reply.getStringValue(field));
                }
                data = contract;
                contractTextView.setText(contract.getContractId());
                codeTextView.setText(contract.getStockCode());
                nameTextView.setText(contract.getStockName());
                shizhiTextView.setText(contract.getMarketValue());
                // Returning after the first match means one reply sets data only once.
                return;
            }
        }
    }

    /** the contract shown, null until the list answered */
    public Contract getData() {
        return data;
    }

    public String getContactId() {
        // Gives "" rather than null before any contract is shown, as getCode and getCodeName do.
        return data == null ? "" : data.getContractId();
    }

    public String getCode() {
        return data == null ? "" : data.getStockCode();
    }

    public String getCodeName() {
        return data == null ? "" : data.getStockName();
    }
}
