/*
 * Drives an option order-entry page: it builds four buy/sell, open/close buttons, keeps the
 * contract list, price and order-type fields in step, and sends single or split orders. Network
 * replies come back through handleEvent, which dispatches on the function id. The contract reply
 * (9100) fills contractQuery, the order-type spinner and the contract spinner. Later replies build
 * the option chain (217), fill the price (513/527, then 395 as a fallback) or refresh chain prices
 * (1039). contractQuery is one shared cursor that listeners, submit paths and reply handlers all
 * move, and most branches return early while it is still null. VIEW_INIT must run before any
 * button or spinner listener can fire, because it creates tradeButtons and attaches the listeners.
 */
package com.wellebex.option;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.sdk.common.busi.BizPacket;
import com.wellebex.armo.sdk.common.busi.macs.StockInfoRequest;
import com.wellebex.armo.sdk.common.busi.option.OptionInfoQuery;
import com.wellebex.armo.sdk.common.busi.option.OptionQuoteQuery;
import com.wellebex.armo.sdk.common.busi.quote.CodeSelectionQuery;
import com.wellebex.armo.sdk.common.busi.quote.QuoteListResponse;
import com.wellebex.quote.request.QuoteRequests;
import com.wellebex.armo.sdk.common.busi.quote.RealtimeQuotePacket;
import com.wellebex.armo.sdk.common.busi.quote.SecurityTypeConfig;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.armo.sdk.interfaces.net.NetworkEventHandler;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.model.AccountInfo;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.option.splitbill.OptionSplitEntrustObject;
import com.wellebex.option.splitbill.SplitBillData;
import com.wellebex.widget.dialog.listdialog.DialogListItem;
import com.wellebex.widget.dialog.listdialog.MiddleRealMiddleList;
import com.wellebex.widget.dialog.listdialog.interfaces.OnDialogClickListener;
import com.wellebex.winner.trade.inter.ITradeEntrust;
import com.wellebex.winner.trade.model.Action;
import com.wellebex.winner.trade.model.CallEntry;
import com.wellebex.winner.trade.model.Label;
import com.wellebex.winner.trade.model.OptionChain;
import com.wellebex.winner.trade.model.PutEntry;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.tradepage.EntrustBusiness;
import com.wellebex.winner.trade.tradepage.WinnerTradeEntrustPage;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.utils.TradeActivityRouter;
import com.wellebex.winner.trade.utils.TradeUtils;
import com.wellebex.winner.trade.views.entrustview.TradeEntrustMainView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class OptionEntrust extends EntrustBusiness implements ITradeEntrust {
    /**
     * Written as an octal literal, 00 is simply 0. The 217 reply overwrites it, and every CodeInfo
     * built for quotes or the chain uses its current value.
     */
    private int marketType = 00;
    /**
     * Comes from the launching intent in VIEW_INIT and is applied to the view only after the 217
     * reply has built the chain.
     */
    private String optionCode;
    /**
     * Row cursor over the contracts from the 9100 reply, replaced on each such reply. Its current
     * row decides which contract's exchange type, name and code are read.
     */
    private OptionInfoQuery contractQuery;
    /**
     * Used when the exchange type is not "2". Its 5 entries match getPropStr's mapping of
     * positions 1 to 4, and position 0 stays "0".
     */
    private final String[] propNames = {"限价", "限价即时全部成交否则撤单", "市价即时成交剩余撤单",
            "市价即时全部成交否则撤单", "市价剩余转限价"};
    /**
     * Used when the exchange type is "2". Its 7 entries match getPropStr's positions 1 to 6, and
     * position 0 gives "0".
     */
    private final String[] propNamesExtended = {"限价", "限价即时全部成交否则撤单", "对方最优价格",
            "本方最优价格", "即时成交剩余撤销", "五档即成剩余撤销", "全额成交或撤销"};

    /**
     * Rebuilt from every contract row on each 217 reply, then handed to the T-report view through
     * reportHandler.
     */
    private OptionChain reportModel;
    /**
     * Set from the T-report tab listener. The 1039 branch and quoteCallback iterate it, so it must
     * be assigned before those replies arrive.
     */
    private List<CallEntry> entrustRecords;
    private List<PutEntry> positionRecords;
    /**
     * Filled in VIEW_INIT in a fixed order. coveredChangeListener relies on index 0 being
     * buy-open, index 1 sell-close, index 2 sell-open and index 3 buy-close.
     */
    private Button tradeButtons[];
    /**
     * Assigned only in the 513/527 branch. The 395 fallback that formats zero with it is requested
     * from that same branch.
     */
    private DecimalFormat priceFormat;
    private OptionEntrustView optionEntrustView;
    /**
     * Created without a Looper argument, so it runs on the thread that built this object.
     * handleEvent sends the message first and then posts the option-code Runnable to this same
     * handler, so the chain is set on the view before the contract is selected.
     */
    private Handler reportHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            ((TradeTReportView) getEntrustPage().getLinearLayout(Label.treport))
                    .setTReportModel(reportModel);
            return false;
        }
    });

    /**
     * One listener serves both the contract spinner and the order-type spinner, and the parent
     * view tells them apart.
     */
    private AdapterView.OnItemSelectedListener propSelectListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (parent == getEntrustPage().getSpinner(Label.contract)) {
                // Jumps the cursor straight to the spinner position. This works only because the
                // contract adapter lists codes in row order.
                contractQuery.setRowIndex(position);
                getEntrustPage().setValue(Label.name, contractQuery.getOptionName());
                TradeRequests.sendQuoteRequest(new CodeInfo(contractQuery.getOptionCode(), marketType),
                        getHandler());
            } else if (parent == getEntrustPage().getSpinner(Label.prop)) {
                // Order types at positions 0 and 1 take a typed price, so the field is enabled
                // only for them. Any later position is priced by type, so the split-bill view gets
                // true for those.
                getEntrustPage().getView(Label.price)
                        .setEnabled(parent.getSelectedItemPosition() < 2);
                ((OptionEntrustView) getEntrustPage().getEntrustMainView()).getSplitBillView()
                        .updateView(!(parent.getSelectedItemPosition() < 2));
                if (parent.getSelectedItemPosition() < 2) {
                    // A priced type asks the contract's quote again, which refills the price that
                    // the next line clears.
                    onEntrustViewAction(Action.QUERY_CONTRACT);
                    getEntrustPage().getView(Label.price).setText("");
                } else {
                    // For the other order types, the selected type's label text goes into the
                    // price field in place of a number.
                    getEntrustPage().getView(Label.price)
                            .setText(parent.getSelectedItem().toString());
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    /**
     * When the covered box is ticked, only the two sell-open and buy-close buttons stay usable,
     * and they are relabelled as covered open and covered close. Unticking restores the labels and
     * re-enables the first two buttons.
     */
    private CompoundButton.OnCheckedChangeListener coveredChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                tradeButtons[0].setEnabled(false);
                tradeButtons[1].setEnabled(false);
                tradeButtons[2].setText("备兑开仓");
                tradeButtons[3].setText("备兑平仓");

            } else {
                tradeButtons[0].setEnabled(true);
                tradeButtons[1].setEnabled(true);
                tradeButtons[2].setText("卖出开仓");
                tradeButtons[3].setText("买入平仓");
            }
        }
    };

    /**
     * Shared by all four trade buttons. Each button's tag, such as "2-O", is split on "-" into the
     * buy/sell and open/close codes.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            getEntrustPage().protectedView(v);

            // Validation runs in order, and the first failure shows its toast and stops the click:
            // the code must be an integer, then the contract and amount must be integers, and the
            // price must be a number only for order types 0 and 1.
            if (!CommonUtils.isInteger((getEntrustPage().getEntrustMainView()
                    .getViewText(Label.code)))) {
                CommonUtils.showToastRes(R.string.codecannotempty);
                return;
            }
            if (!CommonUtils.isInteger((getEntrustPage().getEntrustMainView()
                    .getViewText(Label.contract)))
                    || !CommonUtils.isInteger((getEntrustPage().getEntrustMainView()
                    .getViewText(Label.amount)))) {
                CommonUtils.showToastRes(R.string.stockcannotempty);
                return;
            }
            if (getEntrustPage().getSpinner(Label.prop).getSelectedItemPosition() < 2
                    && !CommonUtils.isDouble((getEntrustPage().getEntrustMainView()
                    .getViewText(Label.price)))) {
                CommonUtils.showToastRes(R.string.entrustpricecannotemprt);
                return;
            }
            if (getEntrustPage().getEntrustMainView().check()) {
                // A non-null list means the amount has to be sent as several orders, and each
                // element is the size of one order.
                ArrayList<Integer> splitResult = ((OptionEntrustView) getEntrustPage()
                        .getEntrustMainView())
                        .getSplitBillView().getSplitResult(Integer.valueOf(
                                getEntrustPage().getEntrustMainView()
                                        .getViewText(Label.amount)));
                if (splitResult != null) {
                    int size = splitResult.size();
                    // More than 100 pieces is refused with a message, so the user must change the
                    // amount or the per-order limit.
                    if (size > 100) {
                        String content = "您的委托数量过大或单笔上限过小，\n系统自动拆分成：" + size
                                + "单，超过拆单上限100，请重新调整。";
                        DialogUtils.showMessageDialog(getContext(), content);
                    } else {
                        splitSubmit((Button) v, splitResult);
                    }
                } else {
                    final String[] tagParts = v.getTag().toString().split("-");
                    ArrayList<DialogListItem> entrustConfirmMsg = getEntrustConfirmMsg();
                    // The confirm dialog is shown only when the page produced at least one line.
                    // The button's own label is added as the order-method line, and the order is
                    // sent only from the confirming button. With no lines, the order is sent
                    // straight away.
                    if (null != entrustConfirmMsg && entrustConfirmMsg.size() > 0) {
                        entrustConfirmMsg.add(new DialogListItem("委托方式", ((TextView) v)
                                .getText().toString()));
                        DialogUtils.createListDialog(getEntrustPage().getCustomeTitle().toString(),
                                new OnDialogClickListener() {

                                    @Override
                                    public void onClickListener(MiddleRealMiddleList dialog) {
                                        dialog.dismiss();
                                    }
                                }, new OnDialogClickListener() {

                                    @Override
                                    public void onClickListener(MiddleRealMiddleList dialog) {
                                        submit(tagParts[0], tagParts[1]);
                                        dialog.dismiss();
                                    }
                                }, getContext(), entrustConfirmMsg, "").show();
                    } else {
                        submit(tagParts[0], tagParts[1]);
                    }
                }
            }

        }
    };

    // 委托负责
    public OptionEntrust(WinnerTradeEntrustPage winnerTradeEntrustPage) {
        super(winnerTradeEntrustPage);
    }

    @Override
    public TradeEntrustMainView onCreateEntrustMain() {
        // Kept in a field so the 217 handler can select the option code on it once the chain
        // exists.
        optionEntrustView = new OptionEntrustView(getContext());
        optionEntrustView
                .setOnTReportTabChangeListener(tReportTabListener);

        return optionEntrustView;
    }

    /**
     * No list query is supplied for this entry page.
     */
    @Override
    public DatasetBizPacket onListQuery() {
        return null;
    }

    @Override
    public String getListParam() {
        return null;
    }

    @Override
    public ArrayList<DialogListItem> getEntrustConfirmMsg() {
        // The confirmation shows the price for order types 0 and 1, and the order-type label for
        // every later type, whose price field holds no number.
        Label label = getEntrustPage().getSpinner(Label.prop).getSelectedItemPosition() < 2 ? Label.price
                : Label.prop;
        return getEntrustPage().getEntrustConfirmMsg(
                new Label[]{Label.code, Label.contract, Label.name, label, Label.amount});
    }

    @Override
    public void onSubmit() {
    }

    @Override
    public void onEntrustViewAction(Action action) {
        // Sets up the page once: it attaches the listeners, swaps the page's own submit buttons
        // for the four trade buttons, and reads the launching intent.
        if (action == Action.VIEW_INIT) {
            getEntrustPage().getCheckBox(Label.covered).setOnCheckedChangeListener(
                    coveredChangeListener);
            getEntrustPage().getSpinner(Label.prop).setOnItemSelectedListener(propSelectListener);
            getEntrustPage().hideSubmit();
            getEntrustPage().hideSubmitEx();
            // Zero width with weight 1 shares the row equally among the four buttons, and the
            // 1-pixel right margin separates them.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
            params.setMargins(0, 0, 1, 0);
            LinearLayout tradeButtonsLayout = (LinearLayout) getEntrustPage().findViewById(
                    R.id.trade_buttons);
            tradeButtons = new Button[4];
            tradeButtons[0] = createButton(params, "买入开仓", "1-O");
            tradeButtons[1] = createButton(params, "卖出平仓", "2-C");
            tradeButtons[2] = createButton(params, "卖出开仓", "2-O");
            tradeButtons[3] = createButton(params, "买入平仓", "1-C");
            // 添加按钮
            for (int i = 0, l = tradeButtons.length; i < l; i++) {
                tradeButtonsLayout.addView(tradeButtons[i]);
            }
            // opened for a contract (the T-quote, a holding, the contract's quote page): its
            // underlying looks the contracts up, the contract is chosen once they are in (217)
            Intent intent = getEntrustPage().getIntent();
            setOptionCode(intent.getStringExtra("option_code"));
            if (!TextUtils.isEmpty(intent.getStringExtra("code"))) {
                getEntrustPage().setValue(Label.code, intent.getStringExtra("code"));
            }
        } else if (action == Action.QUERY_CODE) {
            // Sends the code typed by the user. The replies to this query, such as the contract
            // list, come back to handleEvent through getHandler().
            TradeRequests.submitFundQuery(getEntrustPage().getView(Label.code).getText().toString(), "", getHandler());
        } else if (action == Action.QUERY_CONTRACT
                && getEntrustPage().getSpinner(Label.prop).getSelectedItemPosition() < 2) {
            // Applies only to order types 0 and 1. It finds the row whose code matches the
            // contract field, shows its name and asks for its real-time quote.
            String contract = getEntrustPage().getValue(Label.contract);
            if (contractQuery == null) {
                return;
            }
            // The cursor is shared, so it is rewound before each scan. Without the rewind, rows
            // before its current position would be skipped.
            contractQuery.rewind();
            while (contractQuery.moveToNext()) {
                if (contract.equals(contractQuery.getOptionCode())) {
                    getEntrustPage().setValue(Label.name, contractQuery.getOptionName());
                    TradeRequests.sendQuoteRequest(new CodeInfo(contractQuery.getOptionCode(), marketType),
                            getHandler());
                    break;
                }
            }
        }
    }

    private Button createButton(LinearLayout.LayoutParams params, String title,
                                String data) {
        // The tag carries the buy/sell and open/close codes that the click handler splits on "-".
        Button button = new Button(getContext());
        button.setText(title);
        button.setTextSize(12f);
        button.setTag(data);
        button.setLayoutParams(params);
        button.setTextColor(getContext().getResources().getColor(R.color.white_list_bg));
        button.setBackgroundResource(R.drawable.menu_btn_red);
        button.setOnClickListener(buttonClickListener);
        return button;
    }

    @Override
    public void handleEvent(INetworkEvent event) {
        switch (event.getFunctionId()) {
            case 217: {
                StockInfoRequest stockReq = new StockInfoRequest(event.getMessageBody());
                try {
                    // If reading the type throws, it falls back to 0. A 0 from either path is then
                    // replaced by the fixed type on the next line.
                    marketType = (int) stockReq.getStockType();
                } catch (Exception e) {
                    LogUtils2.error("HSEXCEPTION", e.getMessage());
                    marketType = 00;
                }
                if (marketType == 00) marketType = 0x7102;
                reportModel = new OptionChain();
                // Every contract row goes into the chain, keyed by its stock_code value, with
                // call/put type, strike, name and a quote CodeInfo under the resolved market type.
                contractQuery.rewind();
                while (contractQuery.moveToNext()) {
                    reportModel.addOption(contractQuery.getStringValue("stock_code"),
                            contractQuery.getOptionType(),
                            contractQuery.getExercisePrice(),
                            contractQuery.getOptionName(),
                            new CodeInfo(contractQuery.getOptionCode(), marketType));
                }
                reportHandler.sendEmptyMessage(1);
                // optionCode is applied only after the chain exists. Posting it on reportHandler
                // queues it behind the chain message.
                if (optionEntrustView != null) {
                    reportHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            optionEntrustView.setOptionCodeValue(optionCode);
                        }
                    });
                }
                break;
            }
            case 395:
                OptionQuoteQuery o = new OptionQuoteQuery(event.getMessageBody());
                // A 395 option quote is used only while a priced order type, position 0 or 1, is
                // selected. Otherwise the field keeps the order-type label.
                if (!(getEntrustPage().getSpinner(Label.prop).getSelectedItemPosition() < 2)) {
                    break;
                }
                // Tries last price, then settle_price, then close price. For example, if last is
                // "0" and settle is "1.2340", setPrice accepts "1.2340" and the close price is
                // never read. If all three are zero or cannot be parsed, zero is written using
                // priceFormat.
                if (!setPrice(o.getLastPrice())) {
                    if (!setPrice(o.getStringValue("settle_price"))) {
                        if (!setPrice(o.getClosePrice())) {
                            getEntrustPage().setValue(Label.price, priceFormat.format(0L));
                        }
                    }
                }
                break;
            case 513: // TradeRequests.sendQuoteRequest asks the real-time quote as 513
            case 527:
                // Price preference: latest price, then open price. If bid 1 is zero or "--", the
                // option quote (395) is asked for instead; otherwise bid 1 is used.
                RealtimeQuotePacket q = QuoteRequests.parseResponse(event);
                // The format and the selected row both come from the contract field, not from the
                // code that was asked for.
                priceFormat = SecurityTypeConfig
                        .getDecimalFormat(new CodeInfo(getEntrustPage().getValue(Label.contract), marketType));
                q.selectCode(new CodeInfo(getEntrustPage().getValue(Label.contract), marketType));
                // The bid-1 test is reached only when both the new price and the last price are
                // near zero.
                if (!CommonUtils.isNearZero(q.getNewPrice())) {
                    setPrice(q.getNewPriceString());
                } else if (!CommonUtils.isNearZero(q.getLastPrice())) {
                    setPrice(priceFormat.format(q.getLastPrice()));
                } else if (CommonUtils.isNearZero(q.getPrice1())
                        || q.getPrice1String().equals("--")) {
                    // Uses the exchange type of the cursor's current row, which may differ from
                    // the contract field if the cursor was moved elsewhere.
                    TradeRequests.queryOptionQuote(contractQuery.getExchangeType(),
                            getEntrustPage().getValue(Label.contract), getHandler());
                } else {
                    setPrice(q.getPrice1String());
                }
                break;
            case 9100: // 期权合约信息
                contractQuery = new OptionInfoQuery(event.getMessageBody());
                // An empty reply changes nothing else on the page, although contractQuery has
                // already been replaced.
                if (contractQuery.getRowCount() > 0) {
                    // Spinner adapters are set inside a posted Runnable so the widgets are changed
                    // from the handler's thread.
                    getHandler().post(new Runnable() {

                        @Override
                        public void run() {
                            // Exchange type "2" gets the 7-entry order-type list, and any other
                            // value gets the 5-entry list. getPropStr maps the same positions the
                            // same way.
                            if (contractQuery.getExchangeType().equals("2")) {
                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                                        getContext(), android.R.layout.simple_spinner_item,
                                        propNamesExtended);
                                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                getEntrustPage().setSpinnerAdapter(Label.prop, adapter);
                            } else {
                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                                        getContext(), android.R.layout.simple_spinner_item,
                                        propNames);
                                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                getEntrustPage().setSpinnerAdapter(Label.prop, adapter);
                            }
                            // the contracts in row order (propSelectListener moves the cursor by position)
                            List<String> codes = new ArrayList<String>();
                            // Moves the shared cursor: after this loop it rests on the last row.
                            for (int i = 0; i < contractQuery.getRowCount(); i++) {
                                contractQuery.setRowIndex(i);
                                codes.add(contractQuery.getOptionCode());
                            }
                            ArrayAdapter<String> contracts = new ArrayAdapter<String>(getContext(),
                                    android.R.layout.simple_spinner_item, codes);
                            contracts.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            getEntrustPage().setSpinnerAdapter(Label.contract, contracts);
                            getEntrustPage().getSpinner(Label.contract).setOnItemSelectedListener(propSelectListener);
                        }
                    });
                    // The split view receives the upper and lower per-order limits for limit and
                    // market orders. getSplitResult later splits the amount by these limits.
                    SplitBillData bill = new SplitBillData(contractQuery.getLimitHighAmount(),
                            contractQuery.getLimitLowAmount(), contractQuery.getMktHighAmount(),
                            contractQuery.getMktLowAmount());
                    ((OptionEntrustView) getEntrustPage()
                            .getEntrustMainView()).getSplitBillView().resetData(bill);
                    // Runs before the posted Runnable, so it reads the code at whatever row the
                    // cursor is on when the reply is parsed.
                    TradeRequests.queryMacsPage(getHandler(), 4,
                            contractQuery.getOptionCode());
                }
                break;
            case 1039: {
                CodeSelectionQuery codeSelectionQuery = new CodeSelectionQuery(
                        event.getMessageBody());
                // Only entries found in the reply are updated. The call side gets the price as its
                // sort key and the put side as its display key, and the T-report list is then
                // redrawn.
                for (CallEntry entry : entrustRecords) {
                    if (codeSelectionQuery.selectCode(entry.getCodeInfo())) {
                        entry.setSortKey(getNewPrice(codeSelectionQuery, entry.getCodeInfo()));
                    }
                }
                for (PutEntry entry : positionRecords) {
                    if (codeSelectionQuery.selectCode(entry.getCodeInfo())) {
                        entry.setDisplayKey(getNewPrice(codeSelectionQuery, entry.getCodeInfo()));
                    }
                }
                ((TradeTReportView) getEntrustPage()
                        .getLinearLayout(Label.treport)).notifyDataSetChanged();
                break;
            }
            case 9111: {
                DatasetBizPacket entrustPacket = new DatasetBizPacket(event.getMessageBody());
                // The order number is added to the success message only when the reply carries
                // one.
                String data = entrustPacket.getStringValue("entrust_no");
                DialogUtils.showMessageDialog(getContext(),
                        "委托成功. "
                                + (TextUtils.isEmpty(data) ? "" : "委托编号:" + data));
                getEntrustPage().onSubmitEx();
                break;
            }
        }
    }

    /**
     * Reads quote field 49, the same field asked for in onTabChange, and scales it to a display
     * price. For example, a raw 12345 with a price unit of 1000 gives 12.345 before the security's
     * decimal format is applied.
     */
    private String getNewPrice(CodeSelectionQuery codeSelectionQuery, CodeInfo codeInfo) {
        float parseFloat = Float.parseFloat(codeSelectionQuery
                .getFieldValue((byte) 49).toString());
        float priceUnit = TradeUtils.getPriceUnit(codeInfo);
        return SecurityTypeConfig.getDecimalFormat(codeInfo).format(
                parseFloat / priceUnit);
    }

    private boolean setPrice(String price) {
        // A parse failure leaves num at 0, so text such as "--" counts as no price.
        float num = 0;

        try {
            num = Float.parseFloat(price);
        } catch (Exception e) {

        }

        // A near-zero value is rejected and false is returned, which lets callers try the next
        // fallback. true is returned at once, before the posted Runnable has written the field.
        if (!CommonUtils.isNearZero(num)) {
            final String priceValue = price;
            getHandler().post(new Runnable() {

                @Override
                public void run() {
                    getEntrustPage().setValue(Label.price, priceValue);
                }
            });
            return true;
        }
        return false;
    }

    private void submit(String entrustBs, String entrustOc) {
        // The order uses the contract field, not the spinner position. The cursor is moved to the
        // matching row only when it is not already on it.
        String code = getEntrustPage().getValue(Label.contract);
        if (contractQuery == null) {
            CommonUtils.showToast("请输入正确的标的证券！");
            return;
        }
        if (!contractQuery.getOptionCode().equals(code)) {
            contractQuery.rewind();
            while (contractQuery.moveToNext()) {
                if (contractQuery.getOptionCode().equals(code)) {
                    break;
                }
            }
        }
        String exchangeType = contractQuery.getExchangeType();
        // Gets the account for the contract's exchange type from the selected login account. The
        // first one is taken, at index 0.
        String optAccount = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount()
                .getStockAccount(exchangeType, 0);

        String price = getEntrustPage().getValue(Label.price);
        String amount = getEntrustPage().getValue(Label.amount);
        // Covered is "1" and uncovered is "0". When the counter_type setting is "2", uncovered is
        // sent as an empty string instead.
        String coverFlag = getEntrustPage().getCheckBox(Label.covered).isChecked() ? "1"
                : "0";
        if (coverFlag.equals("0")
                && AppConfigManager.getInstance().getParamConfig().getString("counter_type").equals("2")) {
            coverFlag = "";
        }

        // The spinner position becomes the wire code for that exchange. For example, position 1
        // gives "OPA" on either kind of exchange.
        String prop = getPropStr(exchangeType, getEntrustPage().getSpinner(Label.prop)
                .getSelectedItemPosition());
        // The reply to this request comes back to handleEvent through getHandler(), and its 9111
        // branch shows the result.
        TradeRequests.submitOptionLock(exchangeType, optAccount, code, amount, price, entrustBs, entrustOc,
                coverFlag, prop, getHandler());

    }

    /**
     * Gathers one order's fields plus the list of piece sizes and opens the split-order screen,
     * which sends the pieces. Nothing is sent from here.
     */
    private void splitSubmit(Button button, ArrayList<Integer> splitList) {

        String code = getEntrustPage().getValue(Label.contract);
        if (contractQuery == null) {
            CommonUtils.showToast("请输入正确的标的证券！");
            return;
        }
        if (!contractQuery.getOptionCode().equals(code)) {
            contractQuery.rewind();
            while (contractQuery.moveToNext()) {
                if (contractQuery.getOptionCode().equals(code)) {
                    break;
                }
            }
        }
        String exchangeType = contractQuery.getExchangeType();
        AccountInfo accountInfo = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
        String optAccount = accountInfo.getStockAccount(exchangeType, 0);

        String amount = getEntrustPage().getValue(Label.amount);
        String price = getEntrustPage().getValue(Label.price);
        String[] tagParts = button.getTag().toString().split("-");
        String entrustBs = tagParts[0];
        String entrustOc = tagParts[1];
        // Unlike submit, uncovered is always sent as an empty string here, whatever the counter
        // type.
        String coverFlag = getEntrustPage().getCheckBox(Label.covered).isChecked() ? "1" : "";
        int spinnerNum = getEntrustPage().getSpinner(Label.prop).getSelectedItemPosition();
        String prop = getPropStr(exchangeType, spinnerNum);
        OptionSplitEntrustObject entrustObject = new OptionSplitEntrustObject();
        entrustObject.setExchangeType(exchangeType);
        entrustObject.setOptionAccount(optAccount);
        entrustObject.setOptionCode(code);
        entrustObject.setEntrustAmount(amount);
        // Positions above 1 are priced by type, so the market label text is passed in place of a
        // numeric price.
        entrustObject.setEntrustPrice(spinnerNum > 1 ? "市价" : price);
        entrustObject.setEntrustBs(entrustBs);
        entrustObject.setEntrustOc(entrustOc);
        entrustObject.setCoveredFlag(coverFlag);
        entrustObject.setEntrustProp(prop);
        entrustObject.setEntrustBsOcName(button.getText().toString());
        entrustObject.setFundAccount(accountInfo.getFundAccount());
        entrustObject.setSplitAmountList(splitList);
        Intent intent = new Intent();
        intent.putExtra("option_split_entrust_object", entrustObject);
        TradeActivityRouter.open(getContext(), "1-21-24-1-6", intent);
    }

    private String getPropStr(String exchangeType, int spinnerNum) {
        // "0" is kept for position 0, for an empty exchange type and for any position without a
        // case. For example, exchange "2" at position 3 gives "S", while any other exchange at
        // position 3 gives "OPC".
        String prop = "0";
        if (!TextUtils.isEmpty(exchangeType)) {
            if (exchangeType.equals("2")) {
                switch (spinnerNum) {
                    case 1:
                        prop = "OPA";
                        break;
                    case 2:
                        prop = "Q";
                        break;
                    case 3:
                        prop = "S";
                        break;
                    case 4:
                        prop = "T";
                        break;
                    case 5:
                        prop = "U";
                        break;
                    case 6:
                        prop = "V";
                        break;
                }
            } else {
                switch (spinnerNum) {
                    case 1:
                        prop = "OPA";
                        break;
                    case 2:
                        prop = "OPB";
                        break;
                    case 3:
                        prop = "OPC";
                        break;
                    case 4:
                        prop = "OPD";
                        break;
                    default:
                        break;
                }
            }
        }
        return prop;
    }

    /**
     * Called when the T-report tab changes. It keeps both lists for later price updates and asks
     * for field 49 for every entry that has a code.
     */
    private TradeTReportView.OnTReportTabChangeListener tReportTabListener = new TradeTReportView.OnTReportTabChangeListener() {

        @Override
        public void onTabChange(String activity, List<CallEntry> call, List<PutEntry> put) {
            entrustRecords = call;
            positionRecords = put;
            // The capacity is only a size hint, and the list grows if there are more puts than
            // calls.
            ArrayList<CodeInfo> codeList = new ArrayList<CodeInfo>(call.size() * 2);
            for (CallEntry record : entrustRecords) {
                if (record.getCodeInfo() != null) {
                    codeList.add(record.getCodeInfo());
                }
            }
            for (PutEntry record : positionRecords) {
                if (record.getCodeInfo() != null) {
                    codeList.add(record.getCodeInfo());
                }
            }
            // Replies come back either through quoteCallback, as function 101, or to handleEvent,
            // as 1039. Both update the same two lists.
            TradeRequests
                    .requestQuoteFields(codeList, new byte[]{49}, getHandler(), quoteCallback);
        }
    };

    @Override
    public boolean checkEtcContract() {

        return false;
    }

    private NetworkEventHandler quoteCallback = new NetworkEventHandler() {

        @Override
        public void onEvent(INetworkEvent event) {
            // Only function 101 is handled. Each matching entry gets the reply's new-price string
            // without any unit scaling, unlike the 1039 path.
            if (event.getFunctionId() == 101) {
                QuoteListResponse response = new QuoteListResponse(event.getMessageBody());
                for (CallEntry record : entrustRecords) {
                    if (response.selectCode(record.getCodeInfo())) {
                        record.setSortKey(response.getNewPriceString());
                    }
                }
                for (PutEntry record : positionRecords) {
                    if (response.selectCode(record.getCodeInfo())) {
                        record.setDisplayKey(response.getNewPriceString());
                    }
                }
                ((TradeTReportView) getEntrustPage()
                        .getLinearLayout(Label.treport)).notifyDataSetChanged();
            }
        }
    };

    /**
     * Only stores the code. It reaches the view after the next 217 reply builds the chain.
     */
    public void setOptionCode(String optionCode) {
        this.optionCode = optionCode;
    }
}
