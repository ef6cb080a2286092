/*
 * Lets the client open an account with an OTC product company: it lists the companies not yet
 * opened and submits the chosen one. After inflating the view, it requests fund accounts and calls
 * the subclass's queryCodes, which supplies the candidate packet through setCodesPacket. The 7417
 * reply and that packet may arrive in either order, and whichever arrives second fills the
 * spinner. Only candidates whose TA number is not already among the reply's fund companies are
 * listed. Subclasses supply queryCodes and onSubmitOpen, which receives the selected TA number.
 */
package com.wellebex.otc.base;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.SimpleAdapter;
import android.widget.Spinner;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.fund.FundCompanyQueryRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.otc.R;
import com.wellebex.widget.dialog.listdialog.DialogListItem;
import com.wellebex.winner.trade.inter.ITradeEntrust;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.tradepage.EntrustBusiness;
import com.wellebex.winner.trade.tradepage.WinnerTradeEntrustPage;
import com.wellebex.winner.trade.utils.DialogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 新基金开户
 */
public abstract class OTCOpen extends EntrustBusiness implements ITradeEntrust {
    /**
     * Key used both to read the TA number from the candidate packet and to store it in each
     * spinner row.
     */
    protected final String prodtaNoKey = "prodta_no";
    private final String prodNameKey = "prod_name";

    // 归属号列表
    protected Spinner codeSpinner;
    /**
     * Rows built by initSecuCodeSpinner, each holding a TA number and a product name, and spinner
     * positions index into this list.
     */
    protected List<HashMap<String, String>> codeList;

    private DatasetBizPacket codesPacket; // 公司编号列表
    private FundCompanyQueryRequest codesResult; // 基金账号

    protected OTCOpen(WinnerTradeEntrustPage entrustPage) {
        super(entrustPage);
    }

    @Override
    public View onCreateEntrustViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.otc_securities_open_activity,null);
        // The spinner must be bound before either data source arrives, because initSecuCodeSpinner
        // sets its adapter.
        codeSpinner = (Spinner) view.findViewById(R.id.trade_otc_codes);

        getEntrustPage().setSubmitText("开户");

        // 刷新代码列表和开户信息
        TradeRequests.queryFundAccount(getHandler());
        // Runs after the spinner is bound, so the subclass can call setCodesPacket straight away.
        queryCodes();
        return view;
    }

    @Override
    public void handleEvent(INetworkEvent event) {
        if (event.getFunctionId() == 7417) {
            codesResult = new FundCompanyQueryRequest(event.getMessageBody());
            initSecuCodeSpinner();
        }
    }

    protected void showSuccess(String weituoNo) {
        DialogUtils.showAlert(getContext(), "委托成功，委托号：" + weituoNo);
        // 刷新数据
        TradeRequests.queryFundAccount(getHandler());
    }

    /**
     * 发起查询基金账号的通用查询Packet
     */
    protected final void setCodesPacket(DatasetBizPacket packet) {
        this.codesPacket = packet;
        initSecuCodeSpinner();
    }

    private void initSecuCodeSpinner() {
        // Builds only once both the company reply and the candidate packet are present. The list
        // is cleared and reused, so a newer reply rebuilds it. For example, candidates A, B and C
        // with a reply listing B give spinner rows A and C.
        if ((codesResult == null) || (codesPacket == null)) {
            return;
        }
        if (codeList == null) {
            codeList = new ArrayList<HashMap<String, String>>();
        } else {
            codeList.clear();
        }
        // The same packet is walked again on each rebuild, so it has to be rewound first.
        codesPacket.rewind();
        while (codesPacket.moveToNext()) {
            final String code = codesPacket.getStringValue(prodtaNoKey);
            if ((code != null) && (!hasOpen(code))) {
                final HashMap<String, String> map = new HashMap<String, String>(2);
                map.put(prodtaNoKey, code);
                map.put(prodNameKey, codesPacket.getStringValue(prodNameKey));
                codeList.add(map);
            }
        }
        final SimpleAdapter adapter = new SimpleAdapter(getContext(), codeList, android.R.layout.simple_spinner_item,
                new String[]{prodNameKey}, new int[]{android.R.id.text1});
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        codeSpinner.setAdapter(adapter);
    }

    private boolean hasOpen(String code) {
        // A null code counts as opened so it is never offered, and before any reply arrives no
        // code counts as opened.
        if (code == null) {
            return true;
        }
        if (codesResult == null) {
            return false;
        }
        codesResult.rewind();
        while (codesResult.moveToNext()) {
            if (code.equals(codesResult.getFundCompany())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public ArrayList<DialogListItem> getEntrustConfirmMsg() {
        final int position = codeSpinner.getSelectedItemPosition();
        // A negative position means no row is selected, for example when the list is empty, so no
        // confirm rows are built.
        if (position < 0) {
            return null;
        }
        final HashMap<String, String> hashMap = codeList.get(position);
        if (hashMap == null) {
            return null;
        }
        ArrayList<DialogListItem> list = new ArrayList<DialogListItem>();
        list.add(new DialogListItem(getEntrustPage().getText(R.string.product_code).toString(),
                hashMap.get(prodtaNoKey)));
        return list;
    }

    // 确定开户按钮
    @Override
    public void onSubmit() {
        final int position = codeSpinner.getSelectedItemPosition();
        // Even with nothing selected, the subclass is still called, with an empty TA number.
        if (position < 0) {
            // 基金账号还没查询返回，没有产品可开
            onSubmitOpen("");
        } else {
            final HashMap<String, String> hashMap = codeList.get(position);
            if (hashMap != null) {
                onSubmitOpen(hashMap.get(prodtaNoKey));
            }
        }
    }

    protected abstract void queryCodes();

    protected abstract void onSubmitOpen(String productCode);
}
