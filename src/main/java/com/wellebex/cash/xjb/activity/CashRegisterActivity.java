/*
 * Runs a registration screen for a cash-fund product. On init it requests the fund list and fills
 * the code spinner from the reply. Each selection fills in the fund's name, company, charge type,
 * risk level and status, and starts a holder-status query for that company. All server replies
 * reach one handler that switches on the function id and writes shared fields (query7413,
 * holder_status, parfaitInfo, fundRisklevelName), which the submit steps read later. Pressing OK
 * runs checks that depend on the build flavour, then a summary dialog, then risk matching or an
 * adequacy check, and finally submit() sends the registration. The activity also serves as the
 * callback target for the helper interfaces, which call back into doSubmit and submit.
 */
package com.wellebex.cash.xjb.activity;


import com.wellebex.common.network.MacsRequests;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.fund.FundAccountModifyRequest;
import com.wellebex.armo.sdk.common.busi.fund.FundInfoQuery;
import com.wellebex.armo.sdk.common.busi.trade2.OfcashRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.cash.R;
import com.wellebex.cash.xjb.utils.AppropriatenessCheckHelper;
import com.wellebex.cash.xjb.utils.CashRegisterHelperInterface;
import com.wellebex.cash.xjb.utils.XSDCashRegisterHelperInterface;
import com.wellebex.cash.xjb.utils.XSDCashregisterUserHelper;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.model.AccountInfo;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog;
import com.wellebex.widget.dialog.listdialog.DialogListItem;
import com.wellebex.widget.dialog.listdialog.MiddleRealMiddleList;
import com.wellebex.widget.dialog.listdialog.interfaces.OnDialogClickListener;
import com.wellebex.winner.business.hswidget.keyboard.MySoftKeyBoard;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.biz.adequacy.AdequacyInfo;
import com.wellebex.winner.trade.biz.adequacy.EligibilityInfo;
import com.wellebex.winner.trade.biz.adequacy.special.AdequacyHelper;
import com.wellebex.winner.trade.biz.adequacy.special.AdequacyUtils;
import com.wellebex.winner.trade.biz.adequacy.special.STAHelperData;
import com.wellebex.winner.trade.biz.adequacy.special.STAdequacyHelperListener;
import com.wellebex.winner.trade.biz.adequacy.special.STAdequacyListener;
import com.wellebex.winner.trade.inter.SignInteraction;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.utils.TradeActivityRouter;

import java.util.ArrayList;

/**
 * 现金宝登记页面
 */
public class CashRegisterActivity extends AbstractTradeActivity implements View.OnClickListener,
        CashRegisterHelperInterface, XSDCashRegisterHelperInterface, SignInteraction
{

    /**
     * Product code picker. Its items are the fund codes from the 7413 reply, added in row order,
     * so a spinner position is also a row index into query7413.
     */
    private Spinner code;

    /**
     * Reserved amount input. setPricePoint limits it to two decimals, and dataPanDuan requires it
     * to parse as a double.
     */
    private EditText money;

    private TextView name;

    /**
     * Status picker. Its selected position indexes status_type when the request is built.
     */
    private Spinner status;

    /**
     * Display labels for the status spinner, kept index-aligned with status_type. initData
     * replaces both arrays together in full-status builds.
     */
    private String[] status_strs = {"正常开放", "暂停" };

    /**
     * Status codes sent with the request, matched to status_strs by index; for example, selecting
     * position 1 here sends "1".
     */
    private String[] status_type = new String[]{"0", "1"};

    /**
     * Agreement checkbox. dataPanDuan rejects the form while it is unchecked, and it is
     * pre-checked when no protocol links are shown.
     */
    private CheckBox checkBox;

    /**
     * Parsed fund list from the latest 7413 reply, null until that reply arrives; the spinner
     * listener and onResume both check for null. Its getters read whichever row setRowIndex
     * selected last.
     */
    private FundInfoQuery query7413;

    /**
     * Company of the selected row. It is sent with the registration and used as the key for the
     * holder-status query.
     */
    private String fundCompany;

    /**
     * Charge type of the selected row, added to the request only in charge-type builds.
     */
    private String chargeType;

    /**
     * Rebuilt on every 7413 reply, so codes from an earlier reply do not linger.
     */
    private ArrayAdapter<String> codeAdapter;

    /** 登记时候 适用性检查的帮助类 在点登记按钮的时候走这个帮助类的方法 */
    private AppropriatenessCheckHelper cashRegisterHelper;

    /**
     * Only created in XSD builds by initData; it stays null otherwise.
     */
    private XSDCashregisterUserHelper xsdCashregisterUserHelper;

    /**
     * True when the latest 7414 reply had no rows. It is passed to the suitability and XSD
     * helpers.
     */
    private boolean parfaitInfo;

    /**
     * 风险等级级别
     */
    private String prodRisk_level;

    /**
     * Read right after the fund list is parsed, before the handler moves the row cursor. It is
     * shown in the risk-match message.
     */
    private String fundRisklevelName;

    /**
     * Cached result of the last getMode call.
     */
    private AdequacyInfo model;

    /**
     * Derived from the latest 7414 reply: "0" stays "0", "b" or "c" become "1", and anything else
     * becomes empty. An empty value stops risk-match submits with the open-account toast.
     */
    private String holder_status = "";

    /**
     * Gate for the agreement checkbox, set from the session flag. Nothing in this class sets it
     * back to false.
     */
    private boolean isRead = false;

    /**
     * Set true by initData in full-status builds.
     */
    private boolean needMark = false;

    /**
     * Single receiver for the fund-list, holder-status and registration requests. It dismisses the
     * progress dialog first, then switches on the reply's function id.
     */
    private HsHandler mHandler = new HsHandler()
    {

        @Override
        public void hsHandleMessage(Message msg)
        {

            dismissProgressDialog();
            // msg.obj is cast to INetworkEvent, so every message posted to this handler must carry
            // one.
            INetworkEvent netPacket = (INetworkEvent) msg.obj;
            byte[] result = netPacket.getMessageBody();
            switch (netPacket.getFunctionId())
            {
                case 7413:

                    query7413 = new FundInfoQuery(result);

                    fundRisklevelName = query7413.getFundRisklevelName();

                    // A fresh adapter per reply, so the spinner only ever shows codes from the
                    // latest list.
                    codeAdapter = new ArrayAdapter<String>(CashRegisterActivity.this,
                            android.R.layout.simple_spinner_item);

                    codeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                    if (CommonUtils.isXsdVersion())
                    {
                        // XSD builds keep only rows whose fund_code equals one of the helper's
                        // codes. Example: helper codes {A,B} and rows A,C,B leave rows A,B, and
                        // adapter positions 0 and 1 match rows 0 and 1.
                        for (int i = 0; i < query7413.getRowCount(); i++)
                        {
                            query7413.setRowIndex(i);
                            boolean matched = false;
                            // The loop has no break, so once any code matches, matched stays true
                            // until the loop ends.
                            for (int j = 0; j < xsdCashregisterUserHelper.getFundCodes().length; j++)
                            {
                                if (query7413.getStringValue("fund_code").equals(xsdCashregisterUserHelper.getFundCodes()[j]))
                                {
                                    matched = true;
                                }
                            }
                            if (matched)
                            {
                                // Each kept row hands the whole query to the helper while its
                                // cursor sits on that row.
                                xsdCashregisterUserHelper.setFundInfo(query7413);

                                codeAdapter.add(query7413.getFundCode());

                            }
                            else
                            {
                                // A row is deleted here when its code differs from every
                                // configured code, and i is stepped back so the row that moves
                                // into slot i is read next.
                                query7413.deleteRow(i);
                                i--;
                            }
                        }
                    }
                    else
                    {
                        for (int i = 0; i < query7413.getRowCount(); i++)
                        {
                            query7413.setRowIndex(i);
                            codeAdapter.add(query7413.getFundCode());
                        }

                        // Only the non-XSD branch warns and disables the spinner when the list
                        // comes back empty.
                        if (codeAdapter.getCount() <= 0)
                        {
                            code.setClickable(false);
                            CommonUtils.showToast("无可登记产品代码！");
                        }
                    }

                    // Attaching the adapter is posted to the UI thread. After that, the selection
                    // listener from loadViews fills in the detail fields for the chosen item.
                    runOnUiThread(new Runnable()
                    {

                        @Override
                        public void run()
                        {

                            code.setAdapter(codeAdapter);
                        }
                    });
                    break;

                case 7475:
                    // Registration reply: a non-empty error text shows the failure dialog,
                    // otherwise the success dialog.
                    OfcashRequest ofcashRequest = new OfcashRequest(result);
                    if (!TextUtils.isEmpty(ofcashRequest.getErrorInfo()))
                    {
                        DialogUtils.showMessage(CashRegisterActivity.this, "委托失败,错误信息：" + ofcashRequest.getErrorInfo());
                    }
                    else
                    {
                        DialogUtils.showMessage(CashRegisterActivity.this, "登记成功");
                    }

                    // Runs after both success and failure, resetting the amount and status but not
                    // the chosen code.
                    clear(true);
                    break;

                case 7414:// 持有人状态查询
                    FundAccountModifyRequest request = new FundAccountModifyRequest(result);
                    // An empty holder-status reply marks the information as missing through
                    // parfaitInfo.
                    if (request.getRowCount() <= 0)
                    {
                        parfaitInfo = true;
                    }
                    else
                    {
                        parfaitInfo = false;
                    }
                    // The status is read without a row check, and then mapped to holder_status by
                    // the branches below.
                    String ofholder_status = request.getStringValue("ofholder_status");

                    if (ofholder_status.equals("0"))
                    {
                        holder_status = "0";
                    }
                    else if (ofholder_status.equals("b") || ofholder_status.equals("c"))
                    {
                        holder_status = "1";
                    }
                    else
                    {
                        holder_status = "";
                    }
                    break;

                default:
                    break;
            }

        }

        @Override
        public void errorResult()
        {

            // On a failed request only the dialog is dismissed; all fields keep their previous
            // values.
            dismissProgressDialog();
        }
    };

    @Override
    protected void onSetContentView(Context context, ViewGroup view)
    {

        View.inflate(context, R.layout.cash_register_activity, getMainLayout());
    }

    @Override
    protected void onWellebexInitPage()
    {

        super.onWellebexInitPage();
        // Charge-type builds hide tableRow4.
        if (CommonUtils.isChargeTypeVersion())
        {
            findViewById(R.id.tableRow4).setVisibility(View.GONE);
        }
        // initData must run before loadViews, because loadViews builds the status adapter from
        // status_strs, which initData may replace.
        initData();
        loadViews();
    }

    /**
     * 初始化参数
     */
    private void initData()
    {

        // Full-status builds switch to 13 labels and 13 codes. The codes are not in ascending
        // order: label index 1 maps to "2" and index 2 maps to "1".
        if (CommonUtils.isFullStatusVersion())
        {
            needMark = true;
            status_strs = new String[]{"正常开放", "停止赎回", "认购时期", "停止申购", "封闭期", "停止交易", "基金终止",
                    "权益登记", "红利发放", "发行失败", "非本机构代销", "发行成功", "转认购期"};
            status_type = new String[]{"0", "2", "1", "3", "4", "5", "6", "7", "8", "9", "a", "b", "z"};
        }
        if (CommonUtils.isXsdVersion())
        {
            xsdCashregisterUserHelper = new XSDCashregisterUserHelper(this);
        }

        // If the session already records the protocol as read ("1"), the checkbox can be ticked
        // without opening any link.
        String shortestag = getCurrentSession().getParams().get("xianjinbao_fund_quick_server_protocol_pass");
        if (!TextUtils.isEmpty(shortestag) && shortestag.equals("1"))
        {
            isRead = true;
        }

    }

    /**
     * Builds the protocol links from a config string of comma-separated "title;url" entries; for
     * example, "A;u1,B;u2" gives two underlined links. If the string is blank, or in risk-match
     * builds, it hides the agreement row and pre-checks the box so dataPanDuan passes. It must run
     * after checkBox is assigned in loadViews.
     */
    private void loadProtocolLayout()
    {

        String protocolString = AppConfigManager.getInstance().getParamConfig().getString("cash_register_protocol_content");

        LinearLayout ll = (LinearLayout) findViewById(R.id.cash_register_protocol_linear);

        if (CommonUtils.isBlank(protocolString) || CommonUtils.isRiskMatchVersion())
        {
            ((LinearLayout) findViewById(R.id.cash_register_check_linear)).setVisibility(View.GONE);

            checkBox.setChecked(true);
        }
        else
        {
            String[] s = protocolString.split(",");

            for (int i = 0; i < s.length; i++)
            {
                LinearLayout linear = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.cash_register_protocol_layout, null);

                TextView textView = (TextView) linear.findViewById(R.id.cash_register_protocol_tv);

                // The text before ';' becomes the link label, and the part after it is stored as
                // the tag that the click handler reads as the URL.
                textView.setText(s[i].split(";")[0]);
                textView.setTag(s[i].split(";")[1]);

                textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

                textView.setOnClickListener(new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {

                        // Full-status builds open the protocol through the adequacy popup; other
                        // builds route to "1-90" with the URL and title.
                        Intent intent = new Intent();
                        intent.putExtra("key_url", (String) v.getTag());
                        intent.putExtra("activity_title_key", ((TextView) v).getText());
                        if (CommonUtils.isFullStatusVersion())
                        {
                            intent.putExtra("server_protocol_type", 3);
                            showServerProtocol(intent);
                        }
                        else
                        {
                            TradeActivityRouter.open(v.getContext(), "1-90", intent);
                        }
                    }
                });

                ll.addView(linear);
            }
        }
    }

    /**
     * Shows the protocol popup. When it returns data or succeeds, it re-reads the session flag, so
     * the checkbox unlocks once the server marks the protocol as read.
     */
    private void showServerProtocol(Intent intent)
    {

        AdequacyUtils.showPopup("1-21-4-27-5", intent, CashRegisterActivity.this, new STAdequacyHelperListener()
        {

            // The single-argument callback does not touch isRead.
            @Override
            public void onCallback(String result)
            {

            }

            @Override
            public void onCallback(String result, Intent data)
            {

                if (getCurrentSession() != null)
                {
                    String shortestag = getCurrentSession().getParams().get(
                            "xianjinbao_fund_quick_server_protocol_pass");
                    if (!TextUtils.isEmpty(shortestag) && shortestag.equals("1"))
                    {
                        isRead = true;
                    }
                }
            }

            @Override
            public void onSucceed()
            {

                if (getCurrentSession() != null)
                {
                    String shortestag = getCurrentSession().getParams().get(
                            "xianjinbao_fund_quick_server_protocol_pass");
                    if (!TextUtils.isEmpty(shortestag) && shortestag.equals("1"))
                    {
                        isRead = true;
                    }
                }
            }
        });
    }

    /**
     * 初始化控件，并设置监听
     */
    @SuppressLint("ClickableViewAccessibility")
    private void loadViews()
    {

        // Setup order: views, status adapter, soft keyboard, fund-list request, spinner listener,
        // checkbox gate, protocol links.
        code = (Spinner) findViewById(R.id.cash_register_code);
        money = (EditText) findViewById(R.id.cash_register_money);
        name = (TextView) findViewById(R.id.cash_register_name);

        status = (Spinner) findViewById(R.id.cash_register_status);

        ArrayAdapter<String> statusAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
                status_strs);

        statusAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        status.setAdapter(statusAdapter);

        ((Button) findViewById(R.id.ok_btn)).setOnClickListener(this);

        checkBox = (CheckBox) findViewById(R.id.cash_register_check);

        ScrollView scrollView = (ScrollView) findViewById(R.id.sv);

        // Custom soft keyboard bound to the amount field, scrolling within the page's ScrollView.
        mSoftKeyBoardForEditText = new MySoftKeyBoard(this, 0);
        mSoftKeyBoardForEditText.setContainer(scrollView);
        mSoftKeyBoardForEditText.bindEditText(money);

        // Sent before the listeners are set; the reply arrives asynchronously in mHandler's 7413
        // case.
        TradeRequests.queryFundInfo(mHandler);

        setPricePoint(money);// 为金额输入框设置小数点监听事件

        code.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {

                if (query7413 != null)
                {
                    // The position is used directly as a row index, which holds because the
                    // adapter was filled in row order.
                    query7413.setRowIndex(position);
                    name.setText(query7413.getFundName());

                    fundCompany = query7413.getFundCompany();
                    chargeType = query7413.getChargeType();
                    prodRisk_level = query7413.getFundRisklevel();
                    // Every selection starts a new holder-status query, whose reply overwrites
                    // holder_status and parfaitInfo.
                    queryOfHolderStatus(query7413.getFundCompany());

                    // Maps the row's status label to a spinner index. A label not found in the
                    // current list (-1) leaves the spinner unchanged.
                    int statusIndex = getStatusAtSpinnerSelection(query7413.getStatus());
                    if (statusIndex >= 0)
                    {
                        status.setSelection(statusIndex);
                    }

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0)
            {

            }

        });

        checkBox.setOnTouchListener(new View.OnTouchListener()
        {

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {

                // Returning true consumes the touch, so the box cannot be toggled until isRead is
                // set.
                if (isRead == false)
                {
                    CommonUtils.showToast("您还未阅读上述内容");
                    return true;
                }
                return false;
            }
        });

        loadProtocolLayout();

    }

    @Override
    public void onClick(View view)
    {

        // XSD builds validate the form and then hand the widgets to the helper to open the
        // account. Other builds go through submitConfirm.
        if (view.getId() == R.id.ok_btn)
        {
            if (CommonUtils.isXsdVersion())
            {
                if (!dataPanDuan())
                {
                    xsdCashregisterUserHelper.startOpenAccount(code, name, money, status, parfaitInfo);
                }
            }
            else
            {
                submitConfirm();
            }
        }
    }

    /**
     * Gate sequence before the summary dialog. In risk-match builds: holder account present,
     * e-signature agreement signed, risk assessment valid. Then a non-blank code, and finally
     * either the suitability helper or field validation.
     */
    private void submitConfirm()
    {
        if (code.getSelectedItem() == null)
        {
            CommonUtils.showToast("产品代码不能为空！");
        }
        else
        {

            if (CommonUtils.isRiskMatchVersion())
            {
                // 需要判断holder_status
                if (holder_status.equals(""))
                {
                    CommonUtils.showToast("您尚未开通该基金代码对应的基金公司账户，请您先开通！");
                    return;
                }

                // Without the e-signature right, the dialog routes to the agreement signing
                // screen, and submission stops here.
                if (!hasEAuthority())
                {
                    if (CommonUtils.isRiskMatchVersion())
                    {
                        DialogUtils.showConfirmDialog(CashRegisterActivity.this, "提示!", "您尚未签署电子签名约定书，请您先签署电子签名约定书！", "点击前往",
                                new DialogInterface.OnClickListener()
                                {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {

                                        Intent intent = new Intent();
                                        intent.putExtra("next_activity_id", "1-21-15-8");
                                        intent.putExtra("title", "电子签名约定书");
                                        intent.putExtra("finish", true);
                                        TradeActivityRouter.openTradeActivity(CashRegisterActivity.this,
                                                "1-21-15-8", intent);
                                        dialog.dismiss();
                                    }
                                });
                    }
                    else
                    {
                        CommonUtils.showToast("您尚未签署电子签名约定书，请您先签署电子签名约定书！您尚未签署电子签名约定书，请您先签署电子签名约定书！");
                    }
                    return;
                }

                if (CommonUtils.isRiskMatchVersion())
                {
                    // An expired or missing risk assessment routes to the online hall URL or to
                    // the assessment screen, depending on the build.
                    if (!isAccountRiskValid())
                    {
                        DialogUtils.showConfirmDialog(CashRegisterActivity.this, "提示!", "您尚未进行风险承受能力评测或评测结果已过期，请先进行评测！", "点击前往",
                                new DialogInterface.OnClickListener()
                                {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {

                                        Intent intent = new Intent();
                                        if (CommonUtils.isOnlineHallVersion())
                                        {
                                            intent.putExtra("key_url", AppConfigManager.getInstance().getParamConfig()
                                                    .getString("hxzq_wangting_url"));
                                            intent.putExtra("activity_title_key", "示例掌厅");
                                            TradeActivityRouter.open(CashRegisterActivity.this, "1-826", intent);
                                        }
                                        else
                                        {
                                            intent.putExtra("next_activity_id", "1-21-4-27-1");
                                            intent.putExtra("title", "风险评测");
                                            intent.putExtra("finish", true);
                                            TradeActivityRouter.openTradeActivity(CashRegisterActivity.this,
                                                    "1-21-4-27-1", intent);
                                        }
                                        dialog.dismiss();
                                    }
                                });
                        return;
                    }
                }
                else
                {
                    if (!isAccountRiskValid())
                    {
                        CommonUtils.showToast("您尚未进行风险承受能力评测或评测结果已过期，请先进行评测！");
                        return;
                    }
                }
            }
            if (CommonUtils.isBlank(code.getSelectedItem().toString()))
            {
                CommonUtils.showToast("产品代码不能为空");

            }
            else
            {
                // Charge-type builds skip dataPanDuan and let cashRegisterHelper decide; its
                // callbacks come back through heiperDoSubmit or heiperSubmit.
                if (CommonUtils.isChargeTypeVersion())
                {
                    cashRegisterHelper.checkSuitability(parfaitInfo, code, name, status, prodRisk_level);
                }
                else if (!dataPanDuan())
                {
                    doSubmit();
                }
            }
        }
    }

    /**
     * Returns true when the form is invalid, after showing a toast. The checks run in order: code,
     * blank amount, unparsable amount (for example "abc"), then the unchecked agreement. "12.5"
     * with the box checked returns false.
     */
    private boolean dataPanDuan()
    {

        if (code != null && (code.getSelectedItem() == null || CommonUtils.isBlank(code.getSelectedItem().toString())))
        {
            CommonUtils.showToast("产品代码不能为空");
            return true;
        }
        if (money != null && CommonUtils.isBlank(money.getText().toString()))
        {
            CommonUtils.showToast("预留金额不能为空");
            return true;
        }
        else
        {

            try
            {
                // The parsed value is discarded; only whether parsing throws matters.
                Double.parseDouble(money.getText().toString());
            }
            catch (Exception exce)
            {
                CommonUtils.showToast("预留金额输入错误");
                return true;
            }
            if (!checkBox.isChecked())
            {
                CommonUtils.showToast("请查看并同意协议书内容");
                return true;
            }
            else
            {
                return false;
            }
        }
    }

    /**
     * 确认弹框中的同意按钮监听事件
     */
    private OnDialogClickListener mAgreeBtnClickListener = new OnDialogClickListener()
    {

        // Agree button of the summary dialog. Risk-match builds compare risk levels; other builds
        // run the adequacy check, which calls submit() on success.
        @Override
        public void onClickListener(MiddleRealMiddleList dialog)
        {

            dialog.dismiss();
            /**
             * 需要风险匹配时走风险匹配
             */
            if (CommonUtils.isRiskMatchVersion())
            {
                processRiskMatching(prodRisk_level);
            }
            else
            // 否则走适当性检查
            {
                AdequacyHelper adequacyHelper = new AdequacyHelper(CashRegisterActivity.this, new STAdequacyListener()
                {

                    @Override
                    public void onSucceed()
                    {

                        submit();
                    }
                });

                // A blank name is passed as an empty string.
                String stockName = !TextUtils.isEmpty(name.getText()) ? name.getText().toString() : "";
                adequacyHelper.start(new STAHelperData(code.getSelectedItem().toString(), fundCompany, stockName,
                        STAHelperData.TYPE_XIANJINBAO));
            }
        }
    };

    /**
     * 点击登记之后 弹框确认
     */
    private void doSubmit()
    {

        // Summary rows are built from the widgets' current values, including the status label
        // rather than its code.
        ArrayList<DialogListItem> contents = new ArrayList<DialogListItem>();
        contents.add(new DialogListItem("产品代码：", code.getSelectedItem().toString()));
        contents.add(new DialogListItem("产品名称：", name.getText().toString()));
        contents.add(new DialogListItem("保留金额：", money.getText().toString()));
        contents.add(new DialogListItem("产品状态：", status.getSelectedItem().toString()));

        // The first listener is the cancel button and only dismisses; the second is the agree
        // listener above.
        DialogUtils.createListDialog(new OnDialogClickListener()
        {

            @Override
            public void onClickListener(MiddleRealMiddleList dialog)
            {

                dialog.dismiss();
            }
        }, mAgreeBtnClickListener, this, contents, "").show();

    }

    /**
     * 登记请求，提交后台
     */
    private void submit()
    {

        String code_str = code.getSelectedItem().toString();
        String money_str = money.getText().toString();

        // The progress dialog stays up until mHandler receives the 7475 reply or errorResult runs.
        showProgressDialog();
        OfcashRequest ofcashRequest = new OfcashRequest();

        ofcashRequest.setFundCode(code_str);
        ofcashRequest.setOfcashBalance(money_str);

        if (CommonUtils.isRiskMatchVersion())
        {
            // In risk-match builds, a normal status sends holder_status and any other status sends
            // "1". Example: holder status "b" maps to "1", so a normal selection sends "1".
            if (status_type[status.getSelectedItemPosition()].equals("0"))
            {
                ofcashRequest.setOfcashStatus(holder_status);
            }
            else
            {
                ofcashRequest.setOfcashStatus("1");
            }
        }
        else
        {
            // Other builds send the code at the spinner's position, for example position 2 in a
            // full-status build sends "1".
            ofcashRequest.setOfcashStatus(status_type[status.getSelectedItemPosition()]);
        }

        ofcashRequest.setFundCompany(fundCompany);
        // Stock and trade accounts are sent empty.
        ofcashRequest.setStockAccount("");
        ofcashRequest.setTransAccount("");

        if (CommonUtils.isChargeTypeVersion())
        {
            ofcashRequest.setStringValue("charge_type", chargeType);
        }

        // The reply lands in mHandler's 7475 case.
        MacsRequests.sendBusiness(ofcashRequest, mHandler);
    }

    @Override
    public void clear(boolean onSuccess)
    {

        // The onSuccess argument is not read. The amount is emptied and the status returns to its
        // first entry.
        money.setText("");
        status.setSelection(0);
    }

    /**
     * 由status的文本获取下标
     */
    private int getStatusAtSpinnerSelection(String text)
    {

        // Linear search by label: the last equal entry wins, and -1 means no match.
        int index = -1;
        for (int i = 0; i < status_strs.length; i++)
        {
            if (status_strs[i].equals(text))
            {
                index = i;
            }
        }
        return index;
    }

    /**
     * 查询持有人状态
     */
    @Override
    public void queryOfHolderStatus(String fundCompay)
    {

        // The reply is handled in mHandler's 7414 case, which updates holder_status and
        // parfaitInfo.
        FundAccountModifyRequest fundAccountModifyRequest = new FundAccountModifyRequest();
        fundAccountModifyRequest.setStringValue("fund_company", fundCompay);
        MacsRequests.sendBusiness(fundAccountModifyRequest, mHandler);
    }

    /** 判断是否已签电子签名约定书 */
    private boolean hasEAuthority()
    {

        // Signed when the account's client_rights string contains the configured tag as a
        // substring; for example, rights "abc" with tag "b" passes. Blank rights fail.
        String temp = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getParams().get("client_rights");
        String result = AppConfigManager.getInstance().getParamConfig().getString("etc_agreement_right_tag");
        if (CommonUtils.isBlank(temp) || !temp.contains(result))
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    /** 判断风险是否有效 */
    public boolean isAccountRiskValid()
    {

        // Defaults to valid. Only a corp_valid_flag of "1" or "2" marks it invalid, so a missing
        // account or params count as valid.
        boolean rightOfRisk = true;
        AccountInfo accountInfo = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
        if (accountInfo != null && accountInfo.getParams() != null)
        {
            Object recCorpValidFlag = accountInfo.getParams().get("corp_valid_flag");
            if ("1".equals(recCorpValidFlag) || "2".equals(recCorpValidFlag))
            {
                rightOfRisk = false;
            }
        }
        return rightOfRisk;
    }

    /**
     * 风险匹配，根据风险级别高低提示是否确定购买
     */
    public void processRiskMatching(String prodRisk_level)
    {

        // Compares the account and product risk levels as integers and words the prompt
        // accordingly; for example, account 3 and product 2 give the "lower than" message. In
        // every case OK submits and cancel only dismisses.
        AccountInfo acinfo = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
        String accountRisk = acinfo.getRiskLevel();
        String risk_name = acinfo.getRiskLevelName(); // 获取当前账号风险等级的名称
        // Falls back to a name derived from the numeric level when the account has none.
        if (TextUtils.isEmpty(risk_name))
        {
            risk_name = CommonUtils.getRiskLevelName(accountRisk);
        }

        String msgStr = "";
        if (Integer.valueOf(accountRisk) > Integer.valueOf(prodRisk_level))
        {
            msgStr = "产品风险等级：" + fundRisklevelName + ",低于账户风险等级：" + risk_name + "是否确定购买？";
        }
        else if (Integer.valueOf(accountRisk) == Integer.valueOf(prodRisk_level))
        {
            msgStr = "产品风险等级：" + fundRisklevelName + ",等于账户风险等级：" + risk_name + "是否确定购买？";
        }
        else
        {
            msgStr = "产品风险等级：" + fundRisklevelName + ",高于账户风险等级：" + risk_name + "是否确定购买？";
        }

        DialogUtils.showSelectDialog(this, "风险提示", msgStr, getResources().getString(android.R.string.cancel),
                new CommonSelectDialog.OnDialogClickListener()
                {

                    @Override
                    public void onClickListener(CommonSelectDialog commonSelectDialog)
                    {

                        if (commonSelectDialog != null && commonSelectDialog.isShowing())
                        {
                            commonSelectDialog.dismiss();
                        }
                    }
                }, getResources().getString(android.R.string.ok), new CommonSelectDialog.OnDialogClickListener()
                {

                    @Override
                    public void onClickListener(CommonSelectDialog commonSelectDialog)
                    {

                        if (commonSelectDialog != null && commonSelectDialog.isShowing())
                        {
                            commonSelectDialog.dismiss();
                        }
                        submit();
                    }
                });
    }

    /**
     * Adds a watcher that enforces at most two decimals and a sensible leading zero. Each setText
     * re-enters the watcher, and the corrected text passes all checks, so re-entry stops after one
     * round.
     */
    public static void setPricePoint(final EditText text)
    {

        // 为数字输入框添加只能输入两位小数的监听
        text.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

                if (s.toString().contains("."))
                {
                    // Example: "12.345" has index 2 and length 6, so 6-1-2=3 exceeds 2 and the
                    // text is cut to "12.34".
                    if (s.length() - 1 - s.toString().indexOf(".") > 2)
                    {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        text.setText(s);
                        text.setSelection(s.length());
                    }
                }
                // A lone "." becomes "0." with the cursor after the dot.
                if (s.toString().trim().substring(0).equals("."))
                {
                    s = "0" + s;
                    text.setText(s);
                    text.setSelection(2);
                }

                // A leading zero not followed by a dot is reduced to "0"; for example, "05"
                // becomes "0", while "0.5" is kept.
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1)
                {
                    if (!s.toString().substring(1, 2).equals("."))
                    {
                        text.setText(s.subSequence(0, 1));
                        text.setSelection(1);
                    }

                }


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });
    }


    @Override
    public void queryPhone()
    {

    }

    /**
     * Passes the whole fund list to the helper for its contract check.
     */
    @Override
    public void entruest()
    {

        cashRegisterHelper.checkEtcContract(query7413);
    }

    @Override
    public String getInstrBatcNo()
    {

        return null;
    }

    /**
     * Rebuilds the model on every call and caches it in model.
     */
    @Override
    public AdequacyInfo getMode()
    {

        model = initModel(null);
        return model;
    }

    /**
     * The spec argument is ignored. All four eligibility flags are "0", and the code and name come
     * trimmed from the widgets.
     */
    private AdequacyInfo initModel(Object spec)
    {

        AdequacyInfo info = new AdequacyInfo();
        info.setEligRiskFlag("0");
        info.setEligTermFlag("0");
        info.setEligInvestKindFlag("0");
        info.setEligIncomeFlag("0");
        info.setStockCode(code.getSelectedItem().toString().trim());
        info.setStockName(name.getText().toString().trim());
        return info;
    }

    @Override
    public void start(EligibilityInfo eligibilityInfo)
    {

    }

    @Override
    public String getRegisteSureFlag()
    {

        return null;
    }

    @Override
    public EligibilityInfo getStockInfo()
    {

        // Returns a fixed eligibility object regardless of the selected fund.
        return new EligibilityInfo(false, 1, null, null, null);
    }

    @Override
    public void helperDoRisk()
    {

    }

    /**
     * Lets the suitability helper reopen the summary dialog once its checks pass.
     */
    @Override
    public void heiperDoSubmit()
    {

        doSubmit();
    }

    /**
     * Lets the helper send the registration directly, skipping the summary dialog.
     */
    @Override
    public void heiperSubmit()
    {

        submit();
    }

    @Override
    protected void onResume()
    {

        super.onResume();
        // Re-queries the holder status once the list is loaded, so returning from another screen
        // refreshes holder_status.
        if (query7413 != null)
        {
            queryOfHolderStatus(query7413.getFundCompany());
        }
        // Fetched on every resume, so it is in place before the user can press OK.
        cashRegisterHelper = AppropriatenessCheckHelper.getInstance(this, getActivityId());
    }
}
