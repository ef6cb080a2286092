/*
 * Shows the saved watchlist as an editable list whose rows can be checked and deleted, dragged to
 * reorder or pinned to the top, and the whole list can be uploaded to or downloaded from a server.
 * The stored "type-code" strings in the data config are the source. loadMyStock builds myStock and
 * checkMap from them and sends a quote request, and the Handler later rebuilds the rows with stock
 * names from the reply. Reorders, pins and deletions write straight back to the data config.
 * Upload and download go through MyStockRequests, and mLastUpLoad keeps the event id so the
 * Handler can match the reply. myStock is the same list the adapter edits, so clicks, drag
 * callbacks and the Handler all share it.
 */
package com.wellebex.mystock.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.sdk.common.busi.macs.VcCodeQuery;
import com.wellebex.armo.sdk.common.busi.macs.CustomerCodeRequest;
import com.wellebex.armo.sdk.common.busi.quote.fields.QuoteSnapshotPacket;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.model.Stock;
import com.wellebex.common.utils.DBUtils;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.common.utils.PageNavigator;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.hs_my_stock.R;
import com.wellebex.mystock.request.MyStockRequests;
import com.wellebex.mystock.view.MyStockView;
import com.wellebex.winner.business.base.AbstractBaseActivity;
import com.wellebex.winner.business.hswidget.ListViewInterceptor;
import com.wellebex.winner.business.home.manager.HomeViewManager;
import com.wellebex.winner.business.utils.ActivityUtils;
import com.wellebex.winner.skin_module.SkinManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的自选编辑界面
 */
public class EditMyStockActivity extends AbstractBaseActivity {
    protected static final String LOG_TAG = "EditMyStockActivity";
    private ImageButton backImage;
    private CheckBox checkBox;

    private Map<String, Boolean> showDelBtn = new HashMap<String, Boolean>();

    /**
     * Event id returned by the last saveStockGroup or queryStockGroup call, 0 before any. The
     * Handler compares it with each reply's event id to decide whether a nonzero return code is
     * shown and the reply dropped.
     */
    private int mLastUpLoad = 0;
    private ListViewInterceptor listView;
    private IconicAdapter iconAdapter = null;
    private ArrayList<Stock> myStock = new ArrayList<Stock>();
    /**
     * Check state of each row, keyed by the Stock objects in myStock. loadMyStock seeds every
     * entry with the select-all box's current state.
     */
    private HashMap<Stock, Boolean> checkMap = new HashMap<Stock, Boolean>();
    /**
     * Read from the param config in onWellebexInitPage; only the value "2" makes the upload and
     * download buttons visible.
     */
    private String upDownType = "1";

    /**
     * Dispatches by view id. When the data config requires login, upload and download do not run;
     * they forward to page "1-3" with next_activity_id "1-7-1" instead.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.up_load_layout) {
                if (AppConfigManager.getInstance().getDataConfig().isUserLoginRequired()) {
                    Intent intent = new Intent();
                    intent.putExtra("next_activity_id", "1-7-1");

                    PageNavigator.forward(EditMyStockActivity.this, "1-3", intent);
                } else {
                    doUpload();
                }
            } else if (id == R.id.down_load_layout) {
                if (AppConfigManager.getInstance().getDataConfig().isUserLoginRequired()) {
                    Intent intent = new Intent();
                    intent.putExtra("next_activity_id", "1-7-1");

                    PageNavigator.forward(EditMyStockActivity.this, "1-3", intent);
                } else {
                    doDownLoad();
                }
            } else if (id == R.id.all_stock_check_box) {
                // Copies the select-all box's new state into every row entry; fillItem then
                // redraws each row's box from checkMap.
                if (checkBox.isChecked()) {
                    for (int i = 0; i < myStock.size(); i++) {
                        checkMap.put(myStock.get(i), true);
                    }
                } else {
                    for (int i = 0; i < myStock.size(); i++) {
                        checkMap.put(myStock.get(i), false);
                    }
                }
                iconAdapter.notifyDataSetChanged();
            } else if (id == R.id.delete_layout) {
                deleteMyStockDialog();
            }
        }
    };
    /**
     * Receives the replies to every request sent with this handler: upload, download and the quote
     * snapshot. A reply whose event id equals mLastUpLoad and whose return code is nonzero ends
     * here with its error shown as a toast.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dismissProgressDialog();
            if (msg.obj != null && msg.obj instanceof INetworkEvent) {
                INetworkEvent errorEvent = (INetworkEvent) msg.obj;
                if (mLastUpLoad == errorEvent.getEventId()) {
                    dismissProgressDialog();
                    if (errorEvent.getReturnCode() != 0) {
                        CommonUtils.showToast(errorEvent.getErrorInfo());
                        return;
                    }
                }
                // Function id 226 is parsed as the upload reply, 227 as the downloaded code list
                // and 1039 as a quote snapshot; any other id is ignored.
                switch (errorEvent.getFunctionId()) {
                    case 226: {
                        // The upload result is only acted on for the last sent request or for a
                        // reply carrying event id 0.
                        if (mLastUpLoad == errorEvent.getEventId() || errorEvent.getEventId() == 0) {
                            dismissProgressDialog();
                            CustomerCodeRequest response = new CustomerCodeRequest(
                                    errorEvent.getMessageBody());
                            if (response.getErrorNo() == 0) {
                                CommonUtils.showToast("上传成功！");
                                showDelBtn.clear();
                            } else {
                                String errorInfo = errorEvent.getErrorInfo();
                                String msgContent = "上传失败." + (errorInfo == null ? "" : errorInfo);
                                CommonUtils.showMessage(EditMyStockActivity.this, msgContent);

                            }
                        }
                        break;
                    }
                    case 227: {
                        dismissProgressDialog();
                        VcCodeQuery response = new VcCodeQuery(errorEvent.getMessageBody());
                        if (response.getErrorNo() == 0) {
                            response.rewind();
                            // Joins the rows as "type-code" pairs; e.g. rows (1, "600000") and (2,
                            // "000001") give "1-600000,2-000001," before the trailing comma is
                            // cut.
                            String downLoadCode = "";
                            while (response.moveToNext()) {
                                downLoadCode = downLoadCode + response.getVcExchangeType() + "-" + response.getVcCode()
                                        + ",";
                            }
                            if (downLoadCode.length() > 0 && downLoadCode.endsWith(",")) {
                                downLoadCode = downLoadCode.substring(0, downLoadCode.length() - 1);
                            }
                            // The downloaded list replaces the stored watchlist outright, then
                            // loadListView rebuilds the rows and asks for quotes again.
                            AppConfigManager.getInstance().getDataConfig().setMyStocks(downLoadCode);
                            CommonUtils.showToast("下载自选完成!");
                            showDelBtn.clear();
                            loadListView();

                        } else {
                            String errorInfo = errorEvent.getErrorInfo();
                            String msgContent = "下载自选失败." + (errorInfo == null ? "" : errorInfo);
                            CommonUtils.showMessage(EditMyStockActivity.this, msgContent);

                        }
                        break;
                    }
                    // Builds a fresh Stock for each stored CodeInfo, in stored order. Codes absent
                    // from the packet still get a row, just without names, so row count always
                    // matches the stored list.
                    case 1039: {
                        QuoteSnapshotPacket stockPacket = new QuoteSnapshotPacket(
                                errorEvent.getMessageBody());
                        ArrayList<Stock> list = new ArrayList<Stock>();
                        for (CodeInfo codeInfo : AppConfigManager.getInstance().getDataConfig()
                                .getMyStockInfos()) {// 遍历自选股的code，去解析行情返回包，获取对应的名称
                            Stock stock = new Stock();
                            stock.setCodeInfo(codeInfo);
                            if (stockPacket.selectCode(codeInfo)) {
                                stock.setStockName(stockPacket.getStockName());
                                stock.setStockNameLong(stockPacket.getCategory());
                                list.add(stock);
                            } else {// 没有返回的也添加进去
                                list.add(stock);
                            }
                        }

                        // myStock and the new adapter share this list, so later drags and pins
                        // edit what the adapter shows.
                        myStock = list;
                        iconAdapter = new IconicAdapter(myStock);

                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                listView.setAdapter(iconAdapter);
                                listView.postInvalidate();
                            }

                        });
                        break;
                    }
                    default:
                        break;
                }
            }
        }

    };

    /**
     * 列表项的视图持有者
     */
    private static class ItemHolder {
        TextView stockNameText;
        TextView stockCodeText;
        ImageView topImage;
        ImageView dragImage;
        CheckBox checkBox;

    }

    /**
     * Called when a drag ends. It shows every row again and persists the move through saveMyStock
     * using the positions passed by the list view.
     */
    private ListViewInterceptor.DropListener onDrop = new ListViewInterceptor.DropListener() {
        @Override
        public void drop(int from, int to) {
            if (iconAdapter != null) {
                iconAdapter.setInvisiable(-1);
                iconAdapter.notifyDataSetChanged();
                saveMyStock(from, to);
            }
        }
    };

    /**
     * Called while dragging. It moves the item inside the adapter list, which is also myStock, and
     * keeps the row at the target position invisible until drop resets it.
     */
    private ListViewInterceptor.OnDragListener onDrag = new ListViewInterceptor.OnDragListener() {

        @Override
        public void drag(int from, int to) {
            if (iconAdapter != null) {
                iconAdapter.insert(from, to);
                iconAdapter.setInvisiable(to);
                iconAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void onWellebexInitPage() {
        listView = (ListViewInterceptor) this.findViewById(R.id.edit_mystock_list);
        listView.setDropListener(onDrop);
        listView.setOnDragListener(onDrag);

        ViewGroup deleteMystock = (ViewGroup) findViewById(R.id.delete_layout);
        checkBox = (CheckBox) findViewById(R.id.all_stock_check_box);
        deleteMystock.setOnClickListener(onClickListener);
        checkBox.setOnClickListener(onClickListener);

        upDownType = AppConfigManager.getInstance().getParamConfig().getString("mystock_up_down_type");
        if ("2".equals(upDownType)) {
            View upLoadLayout = findViewById(R.id.up_load_layout);
            upLoadLayout.setVisibility(View.VISIBLE);
            upLoadLayout.setOnClickListener(onClickListener);
            View downLoadLayout = findViewById(R.id.down_load_layout);
            downLoadLayout.setVisibility(View.VISIBLE);
            downLoadLayout.setOnClickListener(onClickListener);
        }

        loadListView();
    }

    @Override
    protected void onSetContentView(Context context, ViewGroup layout) {
        SkinManager.getInstance().registerActivity(this);
        View.inflate(context, R.layout.quote_mystock_edit, mLayout.getContent());
    }

    // 删除自选
    private void deleteMyStock() {
        boolean checkOneStorck = true;
        for (int i = myStock.size() - 1; i >= 0; i--) {
            if (checkMap.get(myStock.get(i))) {
                AppConfigManager.getInstance().getDataConfig().removeMyStock(myStock.get(i).getCodeInfo());
                myStock.remove(i);
                checkOneStorck = false;
            }
        }
        if (checkOneStorck) {
            CommonUtils.showToast("请选中需删除的股票!");
        } else {
            // The watchlist views reload when they see this flag (RuntimeConfig sets it too when
            // a code is removed through it).
            AppConfigManager.getInstance().getDataConfig().setValue("mystock_change_jug", "true");
            // The home watchlist view is refreshed only when it is the view currently shown there.
            if (HomeViewManager.getInstance().getCurrentView().getClass() == MyStockView.class) {
                ((MyStockView) HomeViewManager.getInstance().getCurrentView()).refreshMyStockList(false);
            }
            iconAdapter.notifyDataSetChanged();
        }
    }

    /** 删除自选提示框 */
    private void deleteMyStockDialog() {

        boolean checkOneStorck = true;
        for (int i = myStock.size() - 1; i >= 0; i--) {

            if (checkMap.get(myStock.get(i))) {
                checkOneStorck = false;

            }

        }
        if (checkOneStorck) {
            CommonUtils.showToast("请选中需删除的股票!");

        } else {

            final AlertDialog dialog = new AlertDialog.Builder(EditMyStockActivity.this)
                    .create();// 新建Builder

            View view = ActivityUtils.showAlertDialog(EditMyStockActivity.this, dialog,
                    R.layout.alert_dialog_default, "是否删除选中的自选股？", null, false);
            View okButton = view.findViewById(R.id.btn_ok);
            okButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    deleteMyStock();
                    dialog.dismiss();
                }
            });

        }

    }

    /** 上传的提示对话框 * */
    private void doUpload() {
        String defendType = DBUtils.getInstance(getApplicationContext()).getValue(
                "mystockdefendtype");

        final AlertDialog dialog = new AlertDialog.Builder(EditMyStockActivity.this).create();// 新建Builder
        if ("1".equals(defendType)) {// 按交易资金账号上传
            String tempFundAccount;
            if (AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount() != null) {
                tempFundAccount = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount()
                        .getFundAccount();
            } else {
                tempFundAccount = null;
            }
            // With no fund account, the dialog's OK calls PageNavigator.forward with no page id or
            // intent instead of uploading.
            if (TextUtils.isEmpty(tempFundAccount)) {// 没有资金账号时提示先登录交易
                View view = ActivityUtils.showAlertDialog(EditMyStockActivity.this, dialog,
                        R.layout.alert_dialog_default, "登录交易", "您未曾登录过交易！请登录交易后上传我的自选。",
                        false);
                View okButton = view.findViewById(R.id.btn_ok);
                okButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        PageNavigator.forward(EditMyStockActivity.this, null, null);
                        dialog.dismiss();
                    }
                });
            } else {
                // Copied into a final local so the click listener below can capture it.
                final String fundAccount = tempFundAccount;

                View view = ActivityUtils.showAlertDialog(EditMyStockActivity.this, dialog,
                        R.layout.alert_dialog_default, "上传自选股至服务器？", "服务器自选股将被覆盖。", false);
                View okButton = view.findViewById(R.id.btn_ok);
                okButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String[] localStocks = AppConfigManager.getInstance().getDataConfig().getMyStockCodes();
                        List<CodeInfo> codeInfoList = new ArrayList<CodeInfo>();
                        for (String stockCode : localStocks) {
                            // Codes that parseCodeInfo cannot turn into a CodeInfo are left out of
                            // the upload.
                            CodeInfo codeInfo = CommonUtils.parseCodeInfo(stockCode);
                            if (codeInfo != null) {
                                codeInfoList.add(codeInfo);
                            }
                        }
                        showProgressDialog();
                        mLastUpLoad = MyStockRequests.saveStockGroup(codeInfoList, fundAccount, handler);
                        dialog.dismiss();
                    }
                });

            }
        } else {
            View view = ActivityUtils.showAlertDialog(EditMyStockActivity.this, dialog,
                    R.layout.alert_dialog_default, "上传自选股至服务器？", "服务器自选股将被覆盖。", false);
            View okButton = view.findViewById(R.id.btn_ok);
            okButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String[] localStocks = AppConfigManager.getInstance().getDataConfig().getMyStockCodes();
                    List<CodeInfo> codeInfoList = new ArrayList<CodeInfo>();
                    if (localStocks != null) {
                        for (String stockCode : localStocks) {
                            CodeInfo codeInfo = CommonUtils.parseCodeInfo(stockCode);
                            if (codeInfo != null) {
                                codeInfoList.add(codeInfo);
                            }
                        }
                    }

                    // For an empty stored list (null, zero length or a single empty string), no
                    // progress dialog is shown. saveStockGroup still runs with an empty list, and
                    // the toast says the server list was cleared.
                    if (localStocks == null || localStocks.length == 0
                            || (localStocks.length == 1 && localStocks[0].equals(""))) {
                        CommonUtils.showToast("服务器自选股被清空！");

                    } else {
                        showProgressDialog();
                    }
                    mLastUpLoad = MyStockRequests.saveStockGroup(codeInfoList, AppConfigManager.getInstance()
                            .getDataConfig().getUserTelephone(), handler);
                    dialog.dismiss();
                }
            });

        }

    }

    /** 下载的提示对话框 */
    private void doDownLoad() {
        String defendType = DBUtils.getInstance(getApplicationContext()).getValue(
                "mystockdefendtype");

        final AlertDialog dialog = new AlertDialog.Builder(EditMyStockActivity.this).create();// 新建Builder
        if ("1".equals(defendType)) {// 按交易资金账号下载
            String tempFundAccount;
            if (AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount() != null) {
                tempFundAccount = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount()
                        .getFundAccount();
            } else {
                tempFundAccount = null;
            }
            if (TextUtils.isEmpty(tempFundAccount)) {// 没有资金账号时提示先登录交易
                View view = ActivityUtils.showAlertDialog(EditMyStockActivity.this, dialog,
                        R.layout.alert_dialog_default, "登录交易", "您未曾登录过交易！请登录交易后下载我的自选。",
                        false);
                View okButton = view.findViewById(R.id.btn_ok);
                okButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        PageNavigator.forward(EditMyStockActivity.this, null, null);
                        dialog.dismiss();
                    }
                });
            } else {
                final String fundAccount = tempFundAccount;
                View view = ActivityUtils.showAlertDialog(EditMyStockActivity.this, dialog,
                        R.layout.alert_dialog_default, "下载自选股至本地？", "本地自选股将被覆盖。", false);
                View okButton = view.findViewById(R.id.btn_ok);
                okButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showProgressDialog();
                        mLastUpLoad = MyStockRequests.queryStockGroup(fundAccount, handler);
                        dialog.dismiss();
                    }
                });

            }
        } else {
            View view = ActivityUtils.showAlertDialog(EditMyStockActivity.this, dialog,
                    R.layout.alert_dialog_default, "下载自选股至本地？", "本地自选股将被覆盖。", false);
            View okButton = view.findViewById(R.id.btn_ok);
            okButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showProgressDialog();
                    mLastUpLoad = MyStockRequests.queryStockGroup(AppConfigManager.getInstance()
                            .getDataConfig().getUserTelephone(), handler);
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * The new adapter wraps the same myStock list that loadMyStock just refilled. The 1039 reply
     * to the quote request later replaces both with named rows.
     */
    private void loadListView() {
        loadMyStock();
        iconAdapter = new IconicAdapter(myStock);
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                listView.setAdapter(iconAdapter);

            }

        });
    }

    /**
     * Each stored entry with a '-' after its first character is split, e.g. "1-600000" into type 1
     * and code "600000". Entries without '-', or starting with it, are skipped. Every call clears
     * and rebuilds checkMap, so checks fall back to the select-all box's state.
     */
    private void loadMyStock() {
        String[] stocks = AppConfigManager.getInstance().getDataConfig().getMyStockCodes();
        checkMap.clear();
        myStock.clear();
        for (String code : stocks) {
            if (code != null && code.indexOf('-') > 0) {
                String[] codes = code.split("-");
                CodeInfo info = new CodeInfo(codes[1], Integer.valueOf(codes[0]));
                Stock s = new Stock(info);
                checkMap.put(s, checkBox.isChecked());
                myStock.add(s);
            }
        }
        // Requests quotes for the same codes. The reply arrives at the Handler's 1039 branch,
        // which fills in stock names.
        MyStockRequests.sendCodesWithData(getCodeInfo(stocks), new byte[] { 1, -48 }, null, handler);
    }

    private boolean changeStatus(Boolean b) {
        return b;
    }

    /**
     * Returns true only when every row's entry is true, so an empty list counts as fully checked.
     * Row checkboxes use it to keep the select-all box in step.
     */
    private boolean isFullCheck() {
        boolean fullCheck = false;
        for (int i = 0; i < myStock.size(); i++) {
            if (!checkMap.get(myStock.get(i))) {
                return fullCheck;
            }
        }
        fullCheck = true;
        return fullCheck;
    }

    /**
     * Parses like loadMyStock but narrows the type to short. An entry whose type is not a number,
     * e.g. "x-600000", is logged and dropped instead of stopping the loop.
     */
    private ArrayList<CodeInfo> getCodeInfo(String[] stocks) {
        ArrayList<CodeInfo> infos = new ArrayList<CodeInfo>();
        for (String code : stocks) {
            if (code != null && code.indexOf('-') > 0) {
                String[] codes = code.split("-");
                try {
                    infos.add(new CodeInfo(codes[1], Integer.valueOf(codes[0]).shortValue()));
                } catch (Exception e) {
                    LogUtils2.error("HSEXCEPTION", e.getMessage());
                }
            }
        }

        return infos;
    }

    /**
     * Shows stockList, which is the myStock list it was built with. inVisiable holds the index of
     * the row hidden during a drag, or -1 when no row is hidden.
     */
    class IconicAdapter extends BaseAdapter {
        private int inVisiable = -1;
        private ArrayList<Stock> stockList;
        @SuppressWarnings("unused")
        private static final int TIME = 300;

        IconicAdapter(ArrayList<Stock> stockList) {
            this.stockList = stockList;
        }

        public ArrayList<Stock> getList() {
            return stockList;
        }

        /**
         * Moves one item by removing and re-adding it. For example, [A,B,C,D] with insert(0, 2)
         * becomes [B,C,D] and then [B,C,A,D].
         */
        public void insert(int from, int to) {
            if (stockList.size() > 0) {
                stockList.add(to, stockList.remove(from));
            }
        }

        @Override
        public int getCount() {
            return (stockList == null) ? 0 : stockList.size();
        }

        @Override
        public Object getItem(int position) {
            return (stockList != null && stockList.size() >= position) ? stockList.get(position)
                    : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ItemHolder holder = new ItemHolder();
            View row = getLayoutInflater().inflate(R.layout.item_list_element, parent, false);
            holder.stockNameText = (TextView) row.findViewById(R.id.stock_name);
            holder.stockCodeText = (TextView) row.findViewById(R.id.stock_code);
            holder.topImage = (ImageView) row.findViewById(R.id.first_top);
            holder.dragImage = (ImageView) row.findViewById(R.id.dragId);
            holder.checkBox = (CheckBox) row.findViewById(R.id.my_stock_check_box);

            row.setMinimumHeight(60);
            holder.checkBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (holder.checkBox.isChecked()) {
                        holder.checkBox.setChecked(true);
                        checkMap.put(myStock.get(position), true);
                    } else {
                        holder.checkBox.setChecked(false);
                        checkMap.put(myStock.get(position), false);
                    }
                    checkBox.setChecked(isFullCheck());

                }
            });

            holder.topImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (myStock != null && position < myStock.size()) {
                        Stock stock = myStock.get(position);
                        // The stored list is reordered by index, and myStock is mirrored by remove
                        // and add at 0. Pinning index 2 of [A,B,C] gives [C,A,B] in both, which
                        // relies on the two being in the same order.
                        AppConfigManager.getInstance().getDataConfig().moveMyStockToTop(position);
                        myStock.remove(stock);
                        myStock.add(0, stock);
                        CommonUtils.showToast(CommonUtils.chooseName(stock.getCodeType(), stock
                                .getStockName(), stock.getStockNameLong())
                                + " 已经置顶");
                        notifyDataSetChanged();
                    }
                }
            });
            fillItem(holder, position);
            // The row under the dragged item stays in the layout but is drawn invisible.
            if (position == inVisiable) {
                row.setVisibility(View.INVISIBLE);
            }

            SkinManager.getInstance().applySkinToView(row);
            return row;
        }

        public void setInvisiable(int position) {
            inVisiable = position;
        }

    }

    @Override
    protected void createTitleView() {
        super.createTitleView();
        mHeaderView.setTitle("编辑");

        mHeaderView.setTag(R.id.skin_tag_id, "skin:bg_head_view:background");

    }

    @Override
    protected void onResume() {
        // Reloads rows from the stored codes and requests quotes each time the page resumes, so
        // changes made elsewhere appear.
        super.onResume();
        loadMyStock();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SkinManager.getInstance().unregisterActivity(this);
    }

    /**
     * Positions past the end of myStock are left blank. A row with no checkMap entry, or a null
     * one, shows unchecked. The shown name comes from CommonUtils.chooseName using the code type,
     * short name and long name.
     */
    private void fillItem(ItemHolder holder, int position) {

        if (position < myStock.size()) {
            holder.stockCodeText.setText(myStock.get(position).getCode());
            Stock stock = myStock.get(position);
            if (checkMap.containsKey(stock)) {
                Boolean codeBoolean = checkMap.get(stock);
                if (null != codeBoolean) {
                    holder.checkBox.setChecked(codeBoolean);
                } else {
                    holder.checkBox.setChecked(false);
                }
            } else {
                holder.checkBox.setChecked(false);
            }

        }
        if (position < myStock.size()) {
            String stockNameStr = CommonUtils.chooseName(myStock.get(position).getCodeType(), myStock
                    .get(position).getStockName(), myStock.get(position).getStockNameLong());
            holder.stockNameText.setText(stockNameStr);
        }

    }

    @Override
    public CharSequence getCustomeTitle() {
        return "自选编辑";
    }

    /**
     * Moves the stored entry at from to to, shifting the ones between. For example, [A,B,C,D] from
     * 3 to 1 shifts to [A,B,B,C] and then sets index 1 to D, giving [A,D,B,C]. From 0 to 2 gives
     * [B,C,A,D], the same order insert produces. When from equals to, the list is unchanged.
     */
    private void saveMyStock(int from, int to) {
        String[] stocks = AppConfigManager.getInstance().getDataConfig().getMyStockCodes();
        String t;
        if (from > to) {
            t = stocks[from];
            for (int i = from; i > to; i--) {
                stocks[i] = stocks[i - 1];
            }
            stocks[to] = t;
        } else {
            t = stocks[from];
            for (int i = from; i < to; i++) {
                stocks[i] = stocks[i + 1];
            }
            stocks[to] = t;
        }
        // Joins the reordered codes with commas, trims the trailing one and stores the result as
        // the new watchlist.
        String stockStr = "";
        for (String stock : stocks) {
            stockStr = stockStr + stock + ",";
        }
        if (stockStr.endsWith(",")) {
            stockStr = stockStr.substring(0, stockStr.length() - 1);
        }
        AppConfigManager.getInstance().getDataConfig().setMyStocks(stockStr);
    }

}
