/*
 * Drives signing a fund cash agreement: confirmSign checks the form and opens a confirm dialog,
 * and a positive answer starts a chain of network requests whose replies arrive on three Handler
 * fields and on handleEvent. Each reply picks the next step by its function id: an account lookup
 * that fills customerName and customerId, an agreement query or agreement request, an adequacy
 * check and finally the sign request. The same handlers also take fund-list replies (function id
 * 28494) that fill creditFundMap and quoteFundMap for the view. The signing flag and the two
 * account fields are the state shared along this chain.
 */
package com.wellebex.trade.other.xinjinbao.presenter;


import com.wellebex.common.network.MacsRequests;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ArrayAdapter;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;
import com.wellebex.armo.sdk.common.busi.fund.FundAccountModifyRequest;
import com.wellebex.armo.sdk.common.busi.fund.FundActionRequest;
import com.wellebex.armo.sdk.common.busi.fund.FundInfoQuery;
import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.common.busi.fund.FundLimitQuery;
import com.wellebex.armo.sdk.common.busi.trade2.OfcashRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.biz.adequacy.special.AdequacyHelper;
import com.wellebex.winner.trade.biz.adequacy.special.AdequacyUtils;
import com.wellebex.winner.trade.biz.adequacy.special.STAHelperData;
import com.wellebex.winner.trade.biz.adequacy.special.STAdequacyListener;
import com.wellebex.winner.trade.request.TradeRequests;

import java.util.HashMap;
import java.util.Map;

public class XinJinBaoSignPresenter extends OfCashBasePresenter
{
    /**
     * productCode, productName and fundCompany are read by confirmSign, checkAdequacy and
     * submitSign but assigned nowhere in this class, so they must hold the chosen fund before
     * confirmSign runs.
     */
    public String productCode;
    public String productName;
    public String fundCompany;
    /**
     * Set true only by the confirm dialog's positive button; openAccountHandler checks it so that
     * an account lookup not started by a confirmed sign stops after storing the account fields.
     */
    public boolean signing = false;
    /**
     * Gates confirmSign; this class never assigns it.
     */
    public boolean protocolSigned;
    private String customerName;
    private String customerId;
    /**
     * Keyed by fund code; each value maps "0" to the fund name and "1" to the fund company. Filled
     * from 28494 replies on signResultHandler, holding only codes listed in the
     * credit_codes_filter config.
     */
    private Map<String, Map<String, String>> creditFundMap = new HashMap<String, Map<String, String>>();
    /**
     * Same shape as creditFundMap, but filled from 28494 replies on openAccountHandler with every
     * returned row.
     */
    private Map<String, Map<String, String>> quoteFundMap = new HashMap<String, Map<String, String>>();
    private AdequacyHelper adequacyHelper;
    private ISignView                            signView;
    private DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener()
    {
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            // Any other button leaves signing false and sends nothing.
            if (which == DialogInterface.BUTTON_POSITIVE)
            {
                signing = true;
                // The reply (function id 7414) lands in signResultHandler, which continues the
                // chain.
                queryOpenAccount("", signResultHandler);
            }
        }
    };

    /**
     * The view is cast to ISignView and to AbstractTradeActivity, so the object passed in must be
     * both or the constructor throws ClassCastException.
     */
    public XinJinBaoSignPresenter(IXJBBaseView iofcashBaseView)
    {
        super(iofcashBaseView);
        signView = (ISignView) iofcashBaseView;
        adequacyHelper = new AdequacyHelper((AbstractTradeActivity) signView);
    }

    public void openProtocol()
    {
        String protocol = AppConfigManager.getInstance().getParamConfig().getString("credit_service_protocol");
        String url;
        if (!TextUtils.isEmpty(protocol) && protocol.split("\\|").length > 1)
        {
            url = protocol.split("\\|")[1];
        } else
        {
            url = protocol;
        }
        Intent intent = new Intent();
        intent.putExtra("key_url", url);
        intent.putExtra("activity_title_key", "信金保服务协议");
        intent.putExtra("server_protocol_type", 0);
        AdequacyUtils.showPopup("1-21-4-27-5", intent, (AbstractTradeActivity) signView, null);
    }

    /**
     * Does nothing, so cancelling leaves signing and every request untouched.
     */
    private DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener()
    {
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
        }
    };

    /**
     * Returns the live map, so callers see later refills and clears.
     */
    public Map<String, Map<String, String>> getCreditFunds()
    {
        return creditFundMap;
    }

    public Map<String, Map<String, String>> getQuoteFunds()
    {
        return quoteFundMap;
    }

    /**
     * Handles replies sent through the inherited handler: the limit query, the fund-company
     * account opening and the final sign request.
     */
    @Override
    protected void handleEvent(INetworkEvent msg)
    {
        if (msg.getFunctionId() == 28497)
        {
            FundLimitQuery response = new FundLimitQuery(msg.getMessageBody());
            signView.setSubsLimit(response.getDateUpLimited());
        } else if (msg.getFunctionId() == 7418)
        {
            FundActionRequest response = new FundActionRequest(msg.getMessageBody());
            // A successful opening goes straight to the account lookup on openAccountHandler,
            // which stores the account fields and, if signing is set, queries the agreement.
            if (response.getErrorNo().equals("0"))
            {
                sendOpenAccountRequest(fundCompany, openAccountHandler);
            } else
            {
                signView.showAlertDialog("基金公司开户失败");
            }
        } else if (msg.getFunctionId() == 7475)
        {
            OfcashRequest response = new OfcashRequest(msg.getMessageBody());
            // An empty error number also counts as success; on success the sign controls are
            // hidden.
            if (response.getErrorNo().equals("0") || response.getErrorNo().equals(""))
            {
                CommonUtils.showToast("签约成功");
                signView.setSignVisible(false);
            } else
            {
                CommonUtils.showToast("签约失败," + response.getErrorInfo());
            }
        }
    }

    //获取限制金额
    public void sendSignRequest(String code, String company)
    {
        // Queries the fund's limit with business flag "22"; handleEvent passes the 28497 reply's
        // getDateUpLimited value to the view's setSubsLimit.
        FundLimitQuery request = new FundLimitQuery();
        request.setFundCode(code);
        request.setBusinessFlag("22");
        request.setClientType("!");
        request.setFundCompany(company);
        MacsRequests.sendBusinessWith(request, handler, false);
    }

    @Override
    public void queryFundInfo(String code, String company, Handler handler, boolean isLoading)
    {
        // The reply carries function id 28494, which both signResultHandler and openAccountHandler
        // branch on, so the handler passed in decides whether the filtered credit list or the
        // quote map is built.
        EntrustRequest request = new EntrustRequest(103, 28494);
        request.setStringValue("fund_code", code);
        request.setStringValue("fund_company", company);
        request.setStringValue("ofund_type", "m");
        MacsRequests.sendBusinessWith(request, handler, isLoading);
    }

    //检查适当性
    private void checkAdequacy()
    {
        // Only onSucceed is overridden here, so after a failed check nothing in this class
        // continues; on success the sign request and the risk reminder are sent together.
        adequacyHelper.startWithListener(new STAHelperData(productCode, fundCompany, productName,
                                                           STAHelperData.TYPE_XINJINBAO),
                                         new STAdequacyListener()
                                         {
                                             @Override
                                             public void onSucceed()
                                             {
                                                 submitSign();
                                                 TradeRequests.sendRiskRemind("信金保(货币基金)业务协议签署",
                                                                 handler);
                                             }
                                         });
    }

    //查询协议签署情况
    private void queryAgreement()
    {
        // Reply 271 goes to signResultHandler; any row there means an agreement already exists.
        DatasetBizPacket request = new DatasetBizPacket(103, 271);
        request.setStringValue("agree_type", "m");
        MacsRequests.sendBusiness(request, signResultHandler);
    }

    //当用户未签署协议的情况下，先为用户签署协议
    private void sendAgreeRequest()
    {
        // Reply 28498 goes to signResultHandler; rows there mean the agreement now exists.
        DatasetBizPacket request = new DatasetBizPacket(103, 28498);
        request.setStringValue("agree_type", "m");
        MacsRequests.sendBusiness(request, signResultHandler);
    }

    /**
     * Routes each step of the signing chain by function id; replies with other ids are ignored.
     */
    public Handler signResultHandler = new HsHandler()
    {
        @Override
        public void hsHandleMessage(Message msg)
        {
            if (msg.obj instanceof INetworkEvent)
            {
                INetworkEvent inetworkevent = (INetworkEvent) msg.obj;
                byte[] btResult = inetworkevent.getMessageBody();

                if (inetworkevent.getFunctionId() == 271)
                {
                    DatasetBizPacket response = new DatasetBizPacket(btResult);
                    // With an agreement on file the chain goes to the adequacy check; without one
                    // it first asks to sign the agreement.
                    if (response.getRowCount() > 0)
                    {
                        checkAdequacy();
                    } else
                    {
                        sendAgreeRequest();
                    }
                } else if (inetworkevent.getFunctionId() == 28498)
                {
                    DatasetBizPacket response = new DatasetBizPacket(inetworkevent.getMessageBody());
                    // An empty reply ends the chain here without any message.
                    if (response.getRowCount() > 0)
                    {
                        checkAdequacy();
                    }
                } else if (inetworkevent.getFunctionId() == 7414)
                {
                    FundAccountModifyRequest response = new FundAccountModifyRequest(btResult);
                    // An empty account list means the client has no such account and is told to go
                    // to a branch; otherwise the lookup is repeated with fundCompany on
                    // openAccountHandler.
                    if (response.getRowCount() == 0)
                    {
                        signView.showAlertDialog("尚未在本公司开立过场外基金账户的客户请携带有效证件前往就近的营业部临柜办理");
                    } else
                    {
                        sendOpenAccountRequest(fundCompany, openAccountHandler);
                    }

                } else if (inetworkevent.getFunctionId() == 28494)
                {
                    DatasetBizPacket response = new DatasetBizPacket(btResult);
                    // Comma-separated fund codes, e.g. "A,B" keeps only funds whose code is A or
                    // B; when the value is empty, neither the map nor the list view is updated.
                    String codesFilter = AppConfigManager.getInstance().getParamConfig().getString("credit_codes_filter");
                    if (!CommonUtils.isEmptyText(codesFilter))
                    {
                        String[] codes = codesFilter.split(",");
                        creditFundMap.clear();
                        response.rewind();
                        response.moveToNext();
                        response.moveToNext();
                        // Each row is compared with every configured code; a repeated code in the
                        // config just writes the same entry again.
                        while (response.moveToNext())
                        {
                            for (int i = 0; i < codes.length; i++)
                            {
                                if (response.getStringValue("fund_code").equals(codes[i]))
                                {
                                    Map<String, String> map = new HashMap<>();
                                    map.put("0", response.getStringValue("fund_name"));
                                    map.put("1", response.getStringValue("fund_company"));
                                    creditFundMap.put(response.getStringValue("fund_code"), map);
                                }
                            }
                        }
                        signView.canSignCodes(creditFundMap);
                        if (response.getRowCount() > 0)
                        {
                            // 只保留可签约的基金代码
                            CodeQueryResponse query = new CodeQueryResponse(btResult);
                            // Walks rows from last to first so deleting row i does not shift rows
                            // still to be checked; a row stays only if its code made it into
                            // creditFundMap.
                            for (int i = query.getRowCount() - 1; i >= 0; i--)
                            {
                                query.setRowIndex(i);
                                if (!creditFundMap.containsKey(query.getStringValue("fund_code")))
                                {
                                    query.deleteRow(i);
                                }
                            }
                            signView.OnListView(query);
                        }
                    }
                }
            }
        }

        @Override
        public void errorResult()
        {

        }
    };
    public Handler subsHandler = new HsHandler()
    {
        @Override
        public void hsHandleMessage(Message msg)
        {
            if (msg.obj instanceof INetworkEvent)
            {
                INetworkEvent inetworkevent = (INetworkEvent) msg.obj;
                byte[] btResult = inetworkevent.getMessageBody();
                if (inetworkevent.getFunctionId() == 7413)
                {
                    new FundInfoQuery(btResult);
                }
            }
        }

        @Override
        public void errorResult()
        {

        }
    };
    /**
     * Handles the account lookup that feeds submitSign and the quote list that fills quoteFundMap.
     */
    public Handler openAccountHandler = new HsHandler()
    {
        @Override
        public void hsHandleMessage(Message msg)
        {
            if (msg.obj instanceof INetworkEvent)
            {
                INetworkEvent inetworkevent = (INetworkEvent) msg.obj;
                byte[] btResult = inetworkevent.getMessageBody();
                if (inetworkevent.getFunctionId() == 7414)
                {
                    FundAccountModifyRequest response = new FundAccountModifyRequest(btResult);
                    if (response.getRowCount() == 0)
                    {
                        // No account rows: the view is asked to show its account-opening step and
                        // the account fields stay unset.
                        signView.showOpenAccount();
                    }
                    else
                    {
                        // These two fields must be filled before submitSign runs. They are set
                        // only here, when the account reply has rows. The agreement and the sign
                        // follow once the user confirmed (the page's own account check stops here).
                        customerName = response.getStockAccount();
                        customerId = response.getTransAccount();
                        if (signing)
                        {
                            queryAgreement();
                        }
                    }
                } else if (inetworkevent.getFunctionId() == 28494)
                {
                    DatasetBizPacket response = new DatasetBizPacket(btResult);
                    // Cleared first so codes missing from the new reply disappear; an empty reply
                    // still reaches onQuoteResult with an empty map.
                    quoteFundMap.clear();
                    if (response.getRowCount() > 0)
                    {
                        for (int i = 0; i < response.getRowCount(); i++)
                        {
                            response.setRowIndex(i);
                            Map<String, String> map = new HashMap<>();
                            map.put("0", response.getStringValue("fund_name"));
                            map.put("1", response.getStringValue("fund_company"));
                            quoteFundMap.put(response.getStringValue("fund_code"), map);
                        }
                    }
                    signView.onQuoteResult(inetworkevent);
                }
            }
        }

        @Override
        public void errorResult()
        {

        }
    };

    public void sendOpenAccountRequest(String fundCompany, Handler handler)
    {
        // Unlike queryOpenAccount, this lookup carries the fund company, and replies come back
        // with function id 7414.
        FundAccountModifyRequest request = new FundAccountModifyRequest();
        request.setFundCompany(fundCompany);
        MacsRequests.sendBusiness(request, handler);
    }

    //查询是否在基金公司开户
    private void queryOpenAccount(String fundCompany, Handler handler)
    {
        FundAccountModifyRequest request = new FundAccountModifyRequest();
        MacsRequests.sendBusiness(request, handler);
    }

    /**
     * 基金公司开户
     */
    public void queryFundAccount()
    {
        // Opens an account with the given fund company (action "1"); handleEvent's 7418 branch
        // continues to the account lookup on success.
        FundActionRequest request = new FundActionRequest();
        request.setActionIn("1");
        request.setFundCompany(fundCompany);
        MacsRequests.sendBusiness(request, handler);
    }

    private void submitSign()
    {
        //签约参数
        OfcashRequest request = new OfcashRequest();
        // Uses customerName and customerId stored by openAccountHandler and the balance currently
        // in the view; the reply (7475) is handled in handleEvent.
        request.setFundCode(productCode);
        request.setOfcashBalance(signView.getOfCashBalance()); //留存金额
        request.setOfcashStatus("0");   //签约
        request.setFundCompany(fundCompany);
        request.setStockAccount(customerName);
        request.setTransAccount(customerId);
        MacsRequests.sendBusiness(request, handler);
    }

    public void confirmSign()
    {
        // Checks run in order (code, balance, protocol); the first failure shows a toast and
        // nothing is sent.
        if (CommonUtils.isEmptyText(signView.getAdapterItem()))
        {
            CommonUtils.showToast("签约代码不能为空");
        }
        else if (CommonUtils.isEmptyText(signView.getOfCashBalance()))
        {
            CommonUtils.showToast("请输入留存金额");
        }
        else if (!protocolSigned)
        {
            CommonUtils.showToast("请先签订服务协议");
        }
        else
        {
            String code = productCode;
            String name = productName;
            String balance = signView.getOfCashBalance();
            // The dialog repeats code, name and balance; only its positive button, through
            // confirmListener, starts the network chain.
            signView.showAlertDialog("提示", "产品代码: " + code + "\n" +
                                        "产品名称: " + name + "\n" +
                                        "留存金额: " + balance + "\n\n" +
                                        "确定签约?",
                                  confirmListener, cancelListener);
        }
    }

    @Override
    public void setCodeAdapter(ArrayAdapter<String> adapter)
    {
        // Only delegates to the base class.
        super.setCodeAdapter(adapter);
    }
}
