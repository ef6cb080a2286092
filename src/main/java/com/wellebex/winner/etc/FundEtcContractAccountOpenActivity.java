/*
 * Registers the client with fund company "99" for one of the user's stock accounts, once the user
 * confirms the entered details. On init, loadViews fills the spinners from fixed arrays and from
 * the login account's stock accounts under key "1", and loadDatas sends two queries whose replies
 * come back to the shared mHandler. A 415 reply fills the read-only fields and stores
 * userInfoQuery, which submit later copies into the update request. A 7414 reply greys out submit
 * when a row already has company "99". The submit button opens a confirmation list, and only its
 * confirm branch sends the update, whose 7421 reply reports the result.
 */
package com.wellebex.winner.etc;


import com.wellebex.common.network.MacsRequests;
import android.content.Context;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;

import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.common.busi.trade2.ClientInfoRequest;
import com.wellebex.armo.sdk.common.busi.fund.ClientInfoUpdateRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.network.HsHandler;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog;
import com.wellebex.widget.dialog.listdialog.DialogListItem;
import com.wellebex.widget.dialog.listdialog.MiddleRealMiddleList;
import com.wellebex.widget.dialog.listdialog.interfaces.OnDialogClickListener;
import com.wellebex.winner.business.hswidget.keyboard.MySoftKeyBoard;
import com.wellebex.winner.fund.R;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public class FundEtcContractAccountOpenActivity extends AbstractTradeActivity
    implements View.OnClickListener
{

    private Spinner company;
    private Spinner stockaccount;
    private Spinner type;
    private Spinner cardType;
    private EditText cardNo;
    private EditText mobile;
    private Button submit;
    /**
     * Client details parsed from the 415 reply. While it is still null, submit sends the request
     * without address, name, contact or mobile fields.
     */
    private ClientInfoRequest userInfoQuery;

    @Override
    protected void onSetContentView(Context context, ViewGroup viewGroup)
    {
        // The layout is inflated into the base class's main layout, not into the passed viewGroup.
        View.inflate(context, R.layout.fund_etc_contract_account_open_activity, getMainLayout());
    }

    @Override
    protected void onWellebexInitPage()
    {
        // Base setup runs first. The views must then exist before loadDatas, because the handler
        // writes into them when replies arrive.
        super.onWellebexInitPage();

        loadViews();
        loadDatas();
    }

    /**
     * Display names for the card type spinner. Entry i pairs with CARD_TYPE_VALUE[i], so both
     * arrays must keep the same length (21) and the same order.
     */
    private static final String[] CARD_TYPE_NAME = {"身份证", "外国护照 ", "营业执照", "军官证", "社会保障号", "解放军文职干部证", "警官证", "解放军士兵证",
            "户口簿", "港澳回乡通行证", "台湾通行证及其他有效旅行证", "本国护照", "武警文职干部证", "武警士兵证", "社会团体", "临时身份证", "全国组织机构代码", "海外客户编号", "境外身份证",
            "港澳台居民身份证", "其他有效证件"};
    /**
     * Codes sent as the id kind and matched against the queried id kind. For example, spinner
     * position 5 sends "C", and a queried kind "J" selects position 11.
     */
    private static final String[] CARD_TYPE_VALUE = {"0", "1", "2", "3", "4", "C", "D", "E", "F",
            "G", "H", "J", "K", "L", "M", "N", "P", "Q", "R", "S", "X"};
    /**
     * Company code sent in every update request and compared with each row of a 7414 reply to
     * detect an existing account.
     */
    private static String FUND_COMPANY = "99";

    private void loadViews()
    {
        company = (Spinner) findViewById(R.id.account_open_company);
        stockaccount = (Spinner) findViewById(R.id.account_open_stockaccount);
        type = (Spinner) findViewById(R.id.account_open_type);
        cardType = (Spinner) findViewById(R.id.account_open_card_type);
        cardNo = (EditText) findViewById(R.id.account_open_card_no);
        // Card number and mobile come from the 415 reply and cannot be edited by the user, though
        // they stay bound to the custom keyboard.
        cardNo.setEnabled(false);
        mobile = (EditText) findViewById(R.id.account_open_mobile);
        mobile.setEnabled(false);
        submit = (Button) findViewById(R.id.ok_btn);
        submit.setOnClickListener(this);
        ScrollView myScrollView = (ScrollView) findViewById(R.id.sv);
        // Custom keyboard for the two text fields, placed inside the ScrollView container.
        mSoftKeyBoardForEditText = new MySoftKeyBoard(this, 0);
        mSoftKeyBoardForEditText.setContainer(myScrollView);
        mSoftKeyBoardForEditText.bindEditText(cardNo);
        mSoftKeyBoardForEditText.bindEditText(mobile);
        ArrayAdapter<String> companyAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, new String[] {"[99]沪市TA"});
        companyAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        company.setAdapter(companyAdapter);

        // The stock account list is copied into an array for the adapter. An empty list gives an
        // empty spinner whose selection is null.
        List<String> stockaccountList = AppConfigManager.getInstance().getTradeLoginConfig()
                .getSelectedAccount().getStockAccountMap().get("1");
        String[] stockAccountArray = new String[stockaccountList.size()];
        for (int i = 0; i < stockaccountList.size(); i++)
        {
            stockAccountArray[i] = stockaccountList.get(i);
        }

        ArrayAdapter<String> stockAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, stockAccountArray);
        stockAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        stockaccount.setAdapter(stockAdapter);

        // The position of this spinner, 0 or 1, is sent directly as the action code in submit.
        ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, new String[] {"首次开户", "新增开户"});
        typeAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        type.setAdapter(typeAdapter);
        ArrayAdapter<String> cardTypeAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, CARD_TYPE_NAME);
        cardTypeAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        cardType.setAdapter(cardTypeAdapter);
        // Disabled because the card type is set only by matching the id kind from the 415 reply.
        cardType.setEnabled(false);
    }

    private void loadDatas()
    {
        // One progress dialog covers both requests, and the handler dismisses it on whichever
        // reply arrives first.
        showProgressDialog();
        TradeRequests.queryFundHolding(mHandler);
        queryUserInfo();
    }

    private void queryUserInfo()
    {
        ClientInfoRequest request = new ClientInfoRequest();
        MacsRequests.sendBusiness(request, mHandler);
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.ok_btn)
        {
            showTradeDialog();
        }
    }

    private void showTradeDialog()
    {
        // Company and stock account rows are added only when a selection exists. The other four
        // rows are always shown.
        ArrayList<DialogListItem> items = new ArrayList<DialogListItem>();
        if (company.getSelectedItem() != null)
        {
            items.add(new DialogListItem("基金公司", company.getSelectedItem().toString()));
        }
        if (stockaccount.getSelectedItem() != null)
        {
            items.add(new DialogListItem("股东账号", stockaccount.getSelectedItem().toString()));
        }
        items.add(new DialogListItem("申请类别", type.getSelectedItem().toString()));
        items.add(new DialogListItem("证件类别", cardType.getSelectedItem().toString()));
        items.add(new DialogListItem("证件号码", cardNo.getText().toString()));
        items.add(new DialogListItem("联系电话", mobile.getText().toString()));

        // The first listener only dismisses the dialog. The second dismisses it and then submits,
        // so nothing is sent unless the user confirms.
        DialogUtils.createListDialog("交易确认",
                new OnDialogClickListener() {

                    @Override
                    public void onClickListener(MiddleRealMiddleList listDialog)
                    {
                        listDialog.dismiss();
                    }
                }, new OnDialogClickListener() {

                    @Override
                    public void onClickListener(MiddleRealMiddleList listDialog)
                    {
                        listDialog.dismiss();
                        submit();
                    }
                }, FundEtcContractAccountOpenActivity.this, items, null).show();
    }

    private void submit()
    {
        showProgressDialog();
        ClientInfoUpdateRequest request = new ClientInfoUpdateRequest();
        // The selected card position indexes CARD_TYPE_VALUE. The same code fills both the id kind
        // and the contact id type, and the card number likewise fills both id-number fields.
        request.setIdKind(CARD_TYPE_VALUE[cardType.getSelectedItemPosition()]);
        request.setIdNo(cardNo.getText().toString());
        request.setFundCompany(FUND_COMPANY);
        request.setContidtype(CARD_TYPE_VALUE[cardType.getSelectedItemPosition()]);
        request.setContidno(cardNo.getText().toString());
        // The action code is the type spinner position as text, so the first entry sends "0" and
        // the second sends "1".
        request.setActionIn(String.valueOf(type.getSelectedItemPosition()));
        // Null when the account list is empty; the account is then left unset.
        if (stockaccount.getSelectedItem() != null)
        {
            request.setShstockAccount(stockaccount.getSelectedItem().toString());
        }
        request.setPhonecode(mobile.getText().toString());
        // Fields are copied from the earlier client info reply. The client name also fills the
        // contact, and the mobile number fills both mobile fields.
        if (null != userInfoQuery)
        {
            request.setAddress(userInfoQuery.getAddress());
            request.setClientName(userInfoQuery.getClientName());
            request.setClientType(userInfoQuery.getOrganProp());
            request.setZipcode(userInfoQuery.getZipcode());
            request.setEmail(userInfoQuery.getEmail());
            request.setContact(userInfoQuery.getClientName());
            request.setMobileTelephone(userInfoQuery.getMobileTelephone());
            request.setContactMobile(userInfoQuery.getMobileTelephone());
        }
        MacsRequests.sendBusiness(request, mHandler);
    }

    /**
     * Receives every reply for this screen and routes it by function id. Each reply first
     * dismisses the progress dialog.
     */
    private HsHandler mHandler = new HsHandler()
    {
        @Override
        public void hsHandleMessage(Message msg)
        {
            dismissProgressDialog();
            INetworkEvent event = (INetworkEvent) msg.obj;
            byte[] data = event.getMessageBody();
            int id = event.getFunctionId();
            // Scans the rows for company "99". The first match shows a dialog whose button
            // disables and greys out submit, and the loop stops there. If no row matches, submit
            // stays enabled.
            if (id == 7414)
            {
                CodeQueryResponse response = new CodeQueryResponse(data);
                for (int i = 0; i < response.getRowCount(); i++)
                {
                    response.setRowIndex(i);
                    String code = response.getStringValue("fund_company");
                    if (!FUND_COMPANY.equals(code))
                    {
                        continue;
                    }
                    DialogUtils.showDialog(FundEtcContractAccountOpenActivity.this, "账户已开", "沪市TA账号已开",
                            new CommonSelectDialog.OnDialogClickListener() {

                                @Override
                                public void onClickListener(CommonSelectDialog dialog)
                                {
                                    submit.setEnabled(false);
                                    submit.setBackgroundResource(R.drawable.bg_disable_button_border);
                                    dialog.dismiss();
                                }
                            });
                    break;
                }
            }
            else if (415 == id)
            {
                // The reply body is parsed with the request class and kept for submit. Its mobile
                // and id number go straight into the read-only fields.
                userInfoQuery = new ClientInfoRequest(data);
                mobile.setText(userInfoQuery.getMobileTelephone());
                String cardtype = userInfoQuery.getIdKind();
                // The codes are unique, so at most one position matches. An unknown id kind leaves
                // the spinner on its first entry.
                for (int i = 0; i < CARD_TYPE_VALUE.length; i++)
                {
                    if (CARD_TYPE_VALUE[i].equals(cardtype))
                    {
                        cardType.setSelection(i);
                    }
                }
                cardNo.setText(userInfoQuery.getIdNo());
            }
            else if (7421 == id)
            {
                ClientInfoUpdateRequest request = new ClientInfoUpdateRequest(data);
                // Error number "0" is success. Any other value, including null, shows the error
                // text and leaves submit enabled for another try.
                if (!"0".equals(request.getErrorNo()))
                {
                    DialogUtils.showMessage(FundEtcContractAccountOpenActivity.this, "开户失败,错误信息："
                            + request.getErrorInfo());
                }
                else
                {
                    // Submit is disabled only after the user presses the dialog's button.
                    DialogUtils.showDialog(FundEtcContractAccountOpenActivity.this, "开户请求",
                            "开户请求发送成功", new CommonSelectDialog.OnDialogClickListener() {

                                @Override
                                public void onClickListener(CommonSelectDialog dialog)
                                {
                                    submit.setEnabled(false);
                                    submit.setBackgroundResource(R.drawable.bg_disable_button_border);
                                    dialog.dismiss();
                                }
                            });
                }
            }
        }

        @Override
        public void errorResult()
        {
            // A failed request only clears the progress dialog; the form keeps its state.
            dismissProgressDialog();
        }
    };
}
