/*
 * Runs a form for declaring a corporate action on a Hong Kong account: the user picks a business
 * type in a spinner, enters codes and a quantity, confirms twice, and an HkdcRequest is sent
 * through mHandler. When counter_type is 2, a holdings query is also sent at start, and its rows
 * fill a list; tapping a row copies its codes into the form. The shared mHandler takes both
 * replies, re-enables the submit button, and either shows the request id or refreshes the list.
 * getBusinessType and getReportType turn the spinner text into the report type and business type
 * that are sent.
 */
package com.wellebex.hk.hugangtong;


import com.wellebex.common.network.MacsRequests;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.common.busi.stock.HkdcRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.hk.R;
import com.wellebex.hk.business.TradeBusinessFactory;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog;
import com.wellebex.winner.business.hswidget.keyboard.MySoftKeyBoard;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.biz.query.TradeQueryBusiness;
import com.wellebex.winner.trade.biz.query.view.MenuItem;
import com.wellebex.winner.trade.biz.query.view.OnItemMenuClickListener;
import com.wellebex.winner.trade.biz.query.view.QueryItem;
import com.wellebex.winner.trade.biz.query.view.TitleListView;
import com.wellebex.winner.trade.biz.query.view.TitleListViewAdapter;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.DialogUtils;

import java.util.Arrays;
import java.util.List;

/**
 * 港股通公司行为申报页面
 */
public class HKCompanyActionDeclarationActivity extends AbstractTradeActivity {
    private EditText company_code_et;
    private EditText zhengquan_code_et;
    private EditText quanyi_code_et;
    /**
     * Stock account for market "G", replaced by "" when absent so setStockAccount is never given
     * null.
     */
    private String accountHK;
    private TextView code_tv;
    private TextView authority_tv;
    private EditText declaration_count_et;
    private Spinner mSpinner;
    /**
     * Full business type list; an entry's index picks its code in getBusinessType, so the order
     * must stay in step with that switch.
     */
    private String[] businessType = new String[]
            { "公司收购申报业务", "公司收购撤销申报", "公司收购查询申报", "公司招股申报业务", "公司招股撤销申报", "公司招股查询申报",
                    "供股行权申报业务", "供股行权撤销申报", "供股行权查询业务", "红利现金选择权申报", "红利现金选择权撤销申报",
                    "红利现金选择权查询申报" };
    /**
     * Shorter list used when app_type is "fzzq"; it leaves out the four cancel entries but is
     * still mapped through the full list's positions.
     */
    private String[] businessTypeFZ = new String[]
            { "公司收购申报业务", "公司收购查询申报", "公司招股申报业务", "公司招股查询申报",
                    "供股行权申报业务", "供股行权查询业务", "红利现金选择权申报", "红利现金选择权查询申报" };
    private Button declarationBtn;
    /**
     * Last holdings reply, kept so a tapped row can be read back by index; it stays unset until
     * the holdings query has answered.
     */
    private CodeQueryResponse packet;
    private TitleListViewAdapter mAdapter;
    private TradeQueryBusiness mQueryBiz;

    private TitleListView mTradeQueryListView;
    private String info_kind;

    @Override
    protected void onSetContentView(Context context, ViewGroup parent) {
        View.inflate(context, R.layout.trade_stock_hk_company_action_vote_layout, getMainLayout());
    }

    @Override
    protected void onWellebexInitPage() {
        super.onWellebexInitPage();
        // An empty menu number gives the general query, used here only to turn holdings replies
        // into list items and a title.
        mQueryBiz = TradeBusinessFactory.createTradeQueryBusiness("");
        accountHK = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getStockAccount("G", 0);
        if (accountHK == null) {
            accountHK = "";
        }
        loadView();

        // Holdings are requested only on this counter type; loadView shows the list under the same
        // test.
        if (AppConfigManager.getInstance().getParamConfig().getInt("counter_type") == 2) {
            requestChicang();
        }

    }

    /**
     * Asks for holdings in market "G"; mHandler routes replies with function id 124 to
     * processStocksHolds.
     */
    private void requestChicang() {
        // 持仓
        CodeQueryResponse pagePacket = new CodeQueryResponse(103, 124);
        pagePacket.setStringValue("exchange_type", "G");
        MacsRequests.sendBusinessWith(pagePacket, mHandler, true);
    }

    private HsHandler mHandler = new HsHandler() {

        @Override
        public void hsHandleMessage(Message msg) {
            // Every reply re-enables the button that the submit step disabled, and errorResult
            // does the same on failure, so a failed send does not leave it locked.
            declarationBtn.setEnabled(true);
            INetworkEvent event = (INetworkEvent) msg.obj;
            // Function id 282 is read as a declaration answer whose request id is shown, 124 goes
            // to the holdings list, and any other id only re-enables the button.
            if (282 == event.getFunctionId()) {
                final HkdcRequest request = new HkdcRequest(event.getMessageBody());
                post(new Runnable() {

                    @Override
                    public void run() {
                        DialogUtils.showDialogWithTitle(HKCompanyActionDeclarationActivity.this, "提示", "申报成功,请求号为:" + request.getRequestId(), "确定",
                                new CommonSelectDialog.OnDialogClickListener() {

                                    @Override
                                    public void onClickListener(CommonSelectDialog dialog) {
                                        // Confirming the success dialog empties the company code,
                                        // stock code and quantity before the next declaration.
                                        clearData();
                                        dialog.dismiss();
                                    }
                                });
                    }
                });
            } else if (124 == event.getFunctionId()) {
                processStocksHolds(event);
            }

        }


        @Override
        public void errorResult() {
            declarationBtn.setEnabled(true);
        }
    };

    private void processStocksHolds(INetworkEvent event) {
        new CodeQueryResponse(event.getMessageBody());
        // Views may only be changed on the UI thread, so item building and adapter updates run
        // inside runOnUiThread.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                // getItems turns the reply into rows, and the list title comes from the same query
                // business.
                List<QueryItem> items = mQueryBiz.getItems(event);

                // Nothing is shown when the layout has no list view, because mAdapter is created
                // only in that case.
                if (mAdapter != null) {
                    mAdapter.setItems(items);
                    mAdapter.setTitle(mQueryBiz.getTitle());
                    mTradeQueryListView.initTitle(mAdapter);
                    mAdapter.notifyDataSetChanged();
                    // packet is replaced together with the list items, so a row position from
                    // onItem indexes the same reply that is on screen.
                    packet = new CodeQueryResponse(event.getMessageBody());

                }

            }
        });

    }

    private OnItemMenuClickListener listener = new OnItemMenuClickListener() {

        @Override
        public void onItem(int position) {
            // Moves the reply's cursor to the tapped row and then reads that row's fields into the
            // form; info_kind is kept in a field.
            packet.setRowIndex(position);
            String code = packet.getStringValue("stock_code");
            String authority_code = packet.getStringValue("authority_code");
            String business = packet.getStringValue("hkdc_corpbehavior_code");
            info_kind = packet.getStringValue("info_kind");
            company_code_et.setText(business);
            zhengquan_code_et.setText(code);
            quanyi_code_et.setText(authority_code);
        }

        @Override
        public void onItemMenu(TitleListViewAdapter adapter, MenuItem menu, int menuPos, int dataPos) {

        }
    };

    private void loadView() {
        // The custom keyboard is placed in the scroll view and then bound to the company code,
        // stock code and quantity fields.
        mSoftKeyBoardForEditText = new MySoftKeyBoard(this, 0);
        mSoftKeyBoardForEditText.setContainer((ScrollView) this.findViewById(R.id.sv));
        company_code_et = (EditText) findViewById(R.id.trade_hk_company_code_et);
        code_tv = (TextView) findViewById(R.id.code_tv);
        authority_tv = (TextView) findViewById(R.id.authority_tv);
        zhengquan_code_et = (EditText) findViewById(R.id.trade_hk_zhengquan_code_et);
        quanyi_code_et = (EditText) findViewById(R.id.trade_hk_authority_code_et);
        declaration_count_et = (EditText) findViewById(R.id.trade_hk_declaration_count_et);
        mSoftKeyBoardForEditText.bindEditText(company_code_et);
        mSoftKeyBoardForEditText.bindEditText(zhengquan_code_et);
        mSoftKeyBoardForEditText.bindEditText(declaration_count_et);

        mTradeQueryListView = (TitleListView) findViewById(R.id.trade_titlelist);
        if (mTradeQueryListView != null) {
            mAdapter = new TitleListViewAdapter(this);
            mTradeQueryListView.setAdapter(mAdapter);
            mTradeQueryListView.setOnItemMenuClickListener(listener);
        }
        if (AppConfigManager.getInstance().getParamConfig().getInt("counter_type") == 2) {
            mTradeQueryListView.setVisibility(View.VISIBLE);
        }
        mSpinner = (Spinner) findViewById(R.id.business_type);
        ArrayAdapter<String> businessAdapter;
        if (AppConfigManager.getInstance()
                .getParamConfig()
                .getString("app_type")
                .equals("fzzq")) {
            businessAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item_mktbuy, businessTypeFZ);
        } else {
            businessAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item_mktbuy, businessType);
        }
        // 设置下拉列表的风格
        businessAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // 将adapter 添加到spinner中
        mSpinner.setAdapter(businessAdapter);
        declarationBtn = (Button) findViewById(R.id.declaration);
        declarationBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Validation comes first, and only the "确定" button of the second dialog builds and
                // sends the request.
                if (isCheck()) {
                    DialogUtils.showTwoButtonDialog(HKCompanyActionDeclarationActivity.this,
                            "提示",
                            "确定提交申报?",
                            "取消",
                            new CommonSelectDialog.OnDialogClickListener() {

                                @Override
                                public void onClickListener(CommonSelectDialog dialog) {
                                    dialog.dismiss();
                                }
                            },
                            "确定",
                            new CommonSelectDialog.OnDialogClickListener() {

                                @Override
                                public void onClickListener(CommonSelectDialog dialog) {
                                    dialog.dismiss();
                                    HkdcRequest pagePacket = new HkdcRequest();
                                    pagePacket.setHkdcCorpbehaviorCode(company_code_et.getText().toString().trim());
                                    // The first character of temp is the report type digit and the
                                    // rest is the business type: "1H64" gives report type "HCD"
                                    // and business type "H64".
                                    String temp = getBusinessType();
                                    pagePacket.setStringValue("hkdc_report_type", getReportType(temp.charAt(0)));
                                    pagePacket.setHkdcBusinessType(temp.substring(1, temp.length()));
                                    // For broker variants 13 and 10 the stock code sent comes from
                                    // quanyi_code_et, which isCheck then requires to be filled.
                                    if (CommonUtils.isBrokerVariant13() || CommonUtils.isBrokerVariant10()) {
                                        pagePacket.setStockCode(quanyi_code_et.getText().toString().trim());
                                    } else {
                                        pagePacket.setStockCode(zhengquan_code_et.getText().toString().trim());
                                    }
                                    // The quantity is sent as trimmed text; isCheck has already
                                    // rejected "" and "0".
                                    pagePacket.setReportAmount(declaration_count_et.getText().toString().trim());
                                    pagePacket.setStockAccount(accountHK);
                                    MacsRequests.sendBusiness(pagePacket, mHandler);
                                    // Stays disabled until mHandler gets a reply or an error, so a
                                    // second tap cannot send the same declaration again.
                                    declarationBtn.setEnabled(false);
                                }
                            });
                }
            }
        });
    }

    /**
     * The digit is the entry's place within each group of three in businessType (declare, cancel,
     * query), so a query entry's '2' gives "HCX".
     */
    private String getReportType(char charAt) {
        String code = "";
        switch (charAt) {
            case '0':
                code = "HSB";
                break;
            case '1':
                code = "HCD";

                break;
            case '2':
                code = "HCX";
                break;

            default:
                break;
        }
        return code;
    }

    /**
     * Checks run in order and only the first failing message is kept; the quantity must be
     * non-empty and not the exact text "0".
     */
    private boolean isCheck() {
        String tip = "";
        if ("".equals(company_code_et.getText().toString().trim())) {
            tip = "公司行为代码不能为空!";
        } else if ("".equals(zhengquan_code_et.getText().toString().trim())) {
            tip = "证券代码不能为空!";
        } else if ((CommonUtils.isBrokerVariant13() || CommonUtils.isBrokerVariant10())
                && "".equals(quanyi_code_et.getText().toString().trim())) {
            tip = "权益代码不能为空!";
        } else if ("".equals(declaration_count_et.getText().toString().trim())) {
            tip = "申报数量应大于0!";
        } else if ("0".equals(declaration_count_et.getText().toString().trim())) {
            tip = "申报数量应大于0!";
        }

        // "".endsWith(tip) is true only when tip is empty, that is, when no check failed.
        if ("".endsWith(tip)) {
            return true;
        } else {
            DialogUtils.showDialogWithTitle(this, "提示", tip, "确定", new CommonSelectDialog.OnDialogClickListener() {

                @Override
                public void onClickListener(CommonSelectDialog dialog) {
                    dialog.dismiss();
                }
            });
            return false;
        }
    }

    private void clearData() {
        company_code_et.setText("");
        zhengquan_code_et.setText("");
        declaration_count_et.setText("");
    }

    /**
     * With hasCancel a "取消" button is added that only closes the dialog; positive runs on "确定" in
     * both cases.
     */
    private void showDialog(String title, String content, DialogInterface.OnClickListener positive,
                            boolean hasCancel) {
        if (hasCancel) {
            new AlertDialog.Builder(this).setTitle(title)
                    .setMessage(content)
                    .setPositiveButton("确定", positive)
                    .setNegativeButton("取消", null)
                    .create()
                    .show();

        } else {
            new AlertDialog.Builder(this).setTitle(title)
                    .setMessage(content)
                    .setPositiveButton("确定", positive)
                    .create()
                    .show();
        }
    }

    /**
     * Each code is a digit for declare, cancel or query (0, 1, 2) followed by H63 to H66 for the
     * four businesses, in list order.
     */
    private String getBusinessType() {

        String temp = "";
        // 按选中项在完整列表中的位置取值,精简列表中的位置与完整列表不同
        int pos = Arrays.asList(businessType).indexOf(mSpinner.getSelectedItem());
        // With the shorter list, "公司招股查询申报" is item 3 on screen but index 5 here, so it maps to
        // "2H64", not "0H64".
        switch (pos) {
            case 0:
                temp = "0H63";
                break;
            case 1:
                temp = "1H63";
                break;
            case 2:
                temp = "2H63";
                break;
            case 3:
                temp = "0H64";
                break;
            case 4:
                temp = "1H64";
                break;
            case 5:
                temp = "2H64";
                break;
            case 6:
                temp = "0H65";
                break;
            case 7:
                temp = "1H65";
                break;
            case 8:
                temp = "2H65";
                break;
            case 9:
                temp = "0H66";
                break;
            case 10:
                temp = "1H66";
                break;
            case 11:
                temp = "2H66";
                break;
        }
        return temp;
    }
}
