/*
 * Drives a new-share subscription through one shared instance that holds the context, the items to
 * buy, a batch flag, and a header and ListView built once for the confirmation dialog. init must
 * run first, then setPurchaseItems or setPurchaseItem, and optionally setBatchMode and
 * setUpdateListener, before showConfirmDialog. Confirming either runs a CdrUserHelper check or
 * goes straight to submitEntrust. submitEntrust builds one batch packet or a single order whose
 * request class depends on the selected account's type id, and sends it with handler as the reply
 * target. The handler routes replies by function id to result dialogs, and closing those dialogs
 * asks the update listener to refresh.
 */
package com.wellebex.trade.general.ipo;


import com.wellebex.common.network.MacsRequests;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade.EntrustConfirmRequest;
import com.wellebex.armo.sdk.common.busi.trade2.EntrustOrderRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.trade.general.R;
import com.wellebex.trade.general.ipo.fragment.TodayNewFragment;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog;
import com.wellebex.widget.dialog.entrustresultdialog.EntrustResultDialog;
import com.wellebex.widget.dialog.listdialog.MiddleRealMiddleList;
import com.wellebex.widget.dialog.listdialog.interfaces.OnDialogClickListener;
import com.wellebex.winner.business.model.IPOPurchaseItem;
import com.wellebex.winner.trade.biz.cdr.help.CdrUserHelper;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.utils.TradeAccountUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * ipo申购帮助类
 */
public class IPOPurchaseHelper {

    /**
     * Volatile together with the double-checked lock in getInstance, so other threads see a fully
     * built instance.
     */
    private static volatile IPOPurchaseHelper instance;

    private Context context;
    private TodayNewFragment.OnSuccessUpdateView updateListener;
    /**
     * Set by fetchStockAccount on the single-order path. It keeps its previous value when no
     * account exists for the market.
     */
    private String stockAccount;
    /**
     * When true, submitEntrust puts every item into one 1731 packet. Otherwise only the first item
     * is submitted.
     */
    private boolean batchMode = false;
    /**
     * Always a new list made by the setters, so later edits to the caller's list do not change
     * what is submitted.
     */
    private List<IPOPurchaseItem> purchaseItems;
    /**
     * Stays true once set and is never reset, so the completion callback reruns loadAccount at
     * most once for this instance.
     */
    private boolean accountQueried = false;
    /**
     * The header and list are built in init and reused by every dialog that showConfirmDialog
     * creates.
     */
    private LinearLayout headerView;
    private ListView listView;
    private CdrUserHelper cdrUserHelper;

    private IPOPurchaseHelper() {
    }

    public static IPOPurchaseHelper getInstance() {
        if (null == instance) {
            synchronized (IPOPurchaseHelper.class) {
                if (null == instance) {
                    instance = new IPOPurchaseHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Must run before showConfirmDialog. It stores the context used for inflating views, dialogs
     * and the CDR helper, and rebuilds the header and list each time it is called.
     */
    public void init(final Context context) {
        this.context = context;
        initListView();
    }

    private void initListView() {
        //初始化标题头
        headerView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.common_list_title, null);
        // These margins go on the ListView, not the header: 11 dp at the top and 15 dp at each
        // side, converted to pixels.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = CommonUtils.dpToPx(11f);
        params.leftMargin = CommonUtils.dpToPx(15f);
        params.rightMargin = CommonUtils.dpToPx(15f);

        listView = new ListView(context);
        listView.setVerticalScrollBarEnabled(false);
        listView.setHorizontalScrollBarEnabled(false);
        // A zero divider height, a transparent cache hint and a transparent selector make rows
        // show no dividers or press highlight.
        listView.setDividerHeight(0);
        listView.setCacheColorHint(0);
        listView.setScrollingCacheEnabled(false);
        listView.setSelector(new ColorDrawable(0));
        listView.setLayoutParams(params);

        // Account loading starts as part of init.
        loadAccount();
    }

    private void loadAccount() {
        // If no account adapter can be created yet, a listener waits for the account-loaded notice
        // and then tries loadAccount again, guarded by accountQueried.
        if (TradeAccountUtils.createAccountAdapter(context) == null) {
            TradeAccountUtils.registerCompletedListener(new TradeAccountUtils.ICompletedNotification() {
                @Override
                public void onCompleted() {
                    //只查询一次
                    if (!accountQueried) {
                        accountQueried = true;
                        loadAccount();
                    }
                }
            });
        }
    }

    public void setBatchMode(boolean isBatch) {
        this.batchMode = isBatch;
    }

    /**
     * Creates a new dialog on each call around the shared header and list. Its width is 74.7% of
     * the screen, e.g. 1080 px gives about 806.8, and its height is passed as -2.0. The adapter
     * reads purchaseItems as they stand now.
     */
    public void showConfirmDialog() {
        Dialog mTipsDialog = new MiddleRealMiddleList.Builder(context)
                .setTitle("申购确认")
                .setHeaderView(headerView)
                .setListView(listView)
                .setAdapter(new IPOMiddleListAdapter(context, purchaseItems))
                .setSize(CommonUtils.getScreenWidth() * 0.747F, -2.0F)
                .setNegativeText("取消")
                .setPositiveText("确认")
                .setClickListeners(new OnDialogClickListener() {
                    @Override
                    public void onClickListener(MiddleRealMiddleList dialog) {
                        // Cancel only closes the dialog; nothing is sent.
                        dialog.dismiss();
                    }
                }, new OnDialogClickListener() {
                    @Override
                    public void onClickListener(MiddleRealMiddleList dialog) {
                        dialog.dismiss();
                        //is_support_cdr_trade为"0"时先经cdr流程校验再委托
                        if (AppConfigManager.getInstance().getParamConfig().getString("is_support_cdr_trade").equals("0")) {
                            // On this path the order is sent only when CdrUserHelper calls
                            // goToEntrust. The empty strings and "true" are passed as they are.
                            cdrUserHelper = new CdrUserHelper(context, purchaseItems, "", "", "", "", "true", new CdrUserHelper.ContinueEntruest() {
                                @Override
                                public void goToEntrust() {
                                    submitEntrust();
                                }

                                @Override
                                public void setBtnEnableTrue() {
                                }
                            });
                        } else {
                            submitEntrust();
                        }
                    }
                }).build();
        mTipsDialog.show();
    }

    private void submitEntrust() {
        DatasetBizPacket request = null;
        // Default first argument for the batch packet. It changes to 112 only when a selected
        // account exists and its type id is 3.
        int trade2type = 103;
        if (AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount() != null && AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getAccountInfo2().getTypeId() != 1) {
            //加载类型trade2type
            if (AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getAccountInfo2().getTypeId() == 3) {
                trade2type = 112;
            }
        }
        if (batchMode) {
            //批量申购功能号1731
            request = new DatasetBizPacket(trade2type, 1731);
            String strInfo = "";
            // Each item becomes one record: market type, stock account, code, 1, price, amount, 0.
            // Records are joined with ';', e.g. two items give "r1;r2" once the last separator is
            // trimmed.
            for (int i = 0; i < purchaseItems.size(); i++) {
                IPOPurchaseItem ipoPurchaseItem = purchaseItems.get(i);
                if (ipoPurchaseItem.isBond()) { //如果是可转债 提交手数
                    String hand = ipoPurchaseItem.getPurchaseAmount();
                    // Bond amounts are sent in hands: the amount is divided by getUnit(), e.g.
                    // "1000" with unit 10 gives "100.0". If parsing throws, the raw amount string
                    // is kept.
                    try {
                        hand = String.valueOf(Double.parseDouble(hand) / ipoPurchaseItem.getUnit());
                    } catch (Exception e) {
                    }
                    strInfo += ipoPurchaseItem.getMaketType() + "," + ipoPurchaseItem.getStockAccount() + "," + ipoPurchaseItem.getStockCode()
                            + ",1," + ipoPurchaseItem.getPurchasePrice() + "," + hand + ",0;";
                } else {//其他都提交股数
                    strInfo += ipoPurchaseItem.getMaketType() + "," + ipoPurchaseItem.getStockAccount() + "," + ipoPurchaseItem.getStockCode()
                            + ",1," + ipoPurchaseItem.getPurchasePrice() + "," + ipoPurchaseItem.getPurchaseAmount() + ",0;";
                }
            }
            // Removes the separator after the last record. An empty item list leaves strInfo as an
            // empty string.
            if (strInfo.endsWith(";")) {
                strInfo = strInfo.substring(0, strInfo.length() - 1);
            }
            request.setStringValue("batch_entrust_info", strInfo);
        } else {//单独委托
            // Single mode submits only the first item. Type id 1 builds an EntrustOrderRequest and
            // type id 3 builds an EntrustConfirmRequest.
            IPOPurchaseItem ipoPurchaseItem = purchaseItems.get(0);
            if (AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getAccountInfo2().getTypeId() == 1) {
                request = new EntrustOrderRequest();
                ((EntrustOrderRequest) request).setExchangeType(ipoPurchaseItem.getMaketType());
                // Fills stockAccount for this item's market before setStockAccount reads it
                // further down this branch.
                fetchStockAccount(ipoPurchaseItem.getMaketType());
                ((EntrustOrderRequest) request).setStockCode(ipoPurchaseItem.getStockCode());
                if (ipoPurchaseItem.isBond()) { //如果是可转债 提交手数
                    String hand = ipoPurchaseItem.getPurchaseAmount();
                    try {
                        hand = String.valueOf(Double.parseDouble(hand) / ipoPurchaseItem.getUnit());
                    } catch (Exception e) {
                    }
                    ((EntrustOrderRequest) request).setEntrustAmount(hand);
                } else {//其他都提交股数
                    ((EntrustOrderRequest) request).setEntrustAmount(ipoPurchaseItem.getPurchaseAmount());
                }

                ((EntrustOrderRequest) request).setEntrustPrice(ipoPurchaseItem.getPurchasePrice());
                ((EntrustOrderRequest) request).setEntrustBs("1");//1=买
                ((EntrustOrderRequest) request).setEntrustProp("0");
                ((EntrustOrderRequest) request).setStockAccount(stockAccount);
            } else if (AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getAccountInfo2().getTypeId() == 3) {
                request = new EntrustConfirmRequest();
                ((EntrustConfirmRequest) request).setExchangeType(ipoPurchaseItem.getMaketType());
                // Same lookup as the type-1 branch: it stores the first account for the market in
                // stockAccount.
                fetchStockAccount(ipoPurchaseItem.getMaketType());
                ((EntrustConfirmRequest) request).setStockCode(ipoPurchaseItem.getStockCode());
                // Same unit-to-hands conversion as the other paths: a bond amount is divided by
                // getUnit(), and the raw text is kept if parsing fails.
                if (ipoPurchaseItem.isBond()) { //如果是可转债 提交手数
                    String hand = ipoPurchaseItem.getPurchaseAmount();
                    try {
                        hand = String.valueOf(Double.parseDouble(hand) / ipoPurchaseItem.getUnit());
                    } catch (Exception e) {
                    }
                    ((EntrustConfirmRequest) request).setEntrustAmount(hand);
                } else {//其他都提交股数
                    ((EntrustConfirmRequest) request).setEntrustAmount(ipoPurchaseItem.getPurchaseAmount());
                }
                ((EntrustConfirmRequest) request).setEntrustPrice(ipoPurchaseItem.getPurchasePrice());
                ((EntrustConfirmRequest) request).setEntrustBs("1");//1=买
                ((EntrustConfirmRequest) request).setStockAccount(stockAccount);
                ((EntrustConfirmRequest) request).setEntrustProp("0");
            }
        }

        // Replies come back asynchronously to handler; this method returns without waiting.
        sendRequest(request);
    }

    /**
     * Takes the first account listed for the market. A null or empty result shows a toast and
     * leaves stockAccount unchanged.
     */
    private void fetchStockAccount(String marketType) {
        //股东账号
        ArrayList<String> accountValues = TradeAccountUtils.getAccountValues(marketType);
        if (accountValues != null && accountValues.size() != 0) {
            stockAccount = accountValues.get(0);
        } else {
            CommonUtils.showToast("股东账号不存在");
        }
    }

    /**
     * items must not be null, since addAll throws on null. The contents are copied into a new
     * list.
     */
    public void setPurchaseItems(List<IPOPurchaseItem> items) {
        purchaseItems = new ArrayList<>();
        purchaseItems.addAll(items);
    }

    /**
     * Replaces any earlier items with a one-element list, which is what single mode reads as item
     * 0.
     */
    public void setPurchaseItem(IPOPurchaseItem item) {
        purchaseItems = new ArrayList<>();
        purchaseItems.add(item);
    }

    private void sendRequest(DatasetBizPacket request) {
        // handler below receives both success and error replies.
        MacsRequests.sendBusiness(request, handler);
    }

    /**
     * Replies with function id 302 go to handleEntrustResult and replies with 1731 go to
     * handleBatchResult. Other ids and messages with a null obj are ignored.
     */
    private Handler handler = new HsHandler() {
        @Override
        public void hsHandleMessage(Message msg) {
            if (msg.obj != null) {
                INetworkEvent event = (INetworkEvent) msg.obj;
                //302为单笔委托应答, 1731为批量申购应答
                if (event.getFunctionId() == 302) {
                    handleEntrustResult(event);
                } else if (event.getFunctionId() == 1731) {
                    handleBatchResult(event);
                }
            }
        }

        @Override
        public void errorResult() {
        }

        @Override
        public void error(INetworkEvent event) {
            // Shows the server's error text in a dialog and does not call the update listener.
            DialogUtils.showErrorDialog(context, event.getErrorInfo());
        }
    };

    /**
     * Builds one line per returned row: the stock code, then either failure text or the entrust
     * number. An entrust_no of "-1" marks a failure, which shows error_result when it is not blank
     * and entrust_result otherwise. For example, code "X" with entrust_no "5" gives "X 委托号：5".
     */
    private void handleBatchResult(INetworkEvent event) {
        String content = "";
        DatasetBizPacket packet = new DatasetBizPacket(event.getMessageBody());
        for (int i = 0; i < packet.getRowCount(); i++) {
            packet.setRowIndex(i);
            content = content + packet.getStringValue("stock_code");
            if ("-1".equals(packet.getStringValue("entrust_no"))) {
                if (!CommonUtils.isBlank(packet.getStringValue("error_result"))) {
                    content = content + "委托提交失败！" + packet.getStringValue("error_result") + "\n";
                } else {
                    content = content + "委托提交失败！" + packet.getStringValue("entrust_result") + "\n";
                }
            } else {
                content = content + " 委托号：" + packet.getStringValue("entrust_no") + "\n";
            }
        }
        // Pressing OK triggers the refresh even when some rows failed.
        DialogUtils.showMessageDialog(context, "提示", content, "确定", new CommonSelectDialog.OnDialogClickListener() {
            @Override
            public void onClickListener(CommonSelectDialog dialog) {
                if (updateListener != null) {
                    updateListener.updateView();
                }
            }
        });
    }

    /**
     * Reads the reply as an EntrustOrderRequest, even for orders sent as EntrustConfirmRequest. An
     * empty or "0" error number counts as success, and the text is the entrust number, or empty if
     * none is returned. Otherwise the text is the error info, or a generic failure message if that
     * is empty.
     */
    private void handleEntrustResult(INetworkEvent event) {
        String content = "";
        boolean isSucc = false;
        EntrustOrderRequest request = new EntrustOrderRequest(event.getMessageBody());
        if (CommonUtils.isEmptyText(request.getErrorNo()) || "0".equals(request.getErrorNo())) {
            if (!CommonUtils.isEmptyText(request.getEntrustNo())) {
                content = " 委托号：" + request.getEntrustNo();
            }
            isSucc = true;
        } else if (!CommonUtils.isEmptyText(request.getErrorInfo())) {
            content = request.getErrorInfo();
        } else {
            content = "委托失败！";
        }
        DialogUtils.showResultDialog(context, isSucc, content, null, new EntrustResultDialog.OnResultClickListener() {
            @Override
            public void OnClick(Dialog dialog) {
                // Closes the dialog only if it is still showing, then asks the listener to
                // refresh, whether or not the order succeeded.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (updateListener != null) {
                    updateListener.updateView();
                }
            }
        });
    }

    /**
     * Passing null turns off the refresh after result dialogs.
     */
    public void setUpdateListener(TodayNewFragment.OnSuccessUpdateView updateListener) {
        this.updateListener = updateListener;
    }
}
