/*
 * Variant of today's subscription list that fetches its rows as a business packet sent through
 * MacsRequests, instead of from the paged endpoint. sendPacket calls requestData, which picks
 * function number 103 or 112 from the selected account's type and sends a DatasetBizPacket with
 * mHandler as the callback. mHandler wraps the reply body in a DatasetBizPacket and passes it to
 * setListItem. setListItem sets the purchase button, fills datas and ipoPurchaseItems row by row,
 * and posts the adapter refresh. A tapped row opens the detail screen with the matching
 * IPOPurchaseItem rather than raw JSON, and every failure path disables the purchase button.
 */
package com.wellebex.trade.general.ipo.views;


import com.wellebex.common.network.MacsRequests;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.trade.general.ipo.activity.IPOCalendarActivity;
import com.wellebex.trade.general.ipo.activity.IPOStockDetailActivity;
import com.wellebex.trade.general.ipo.fragment.IPOCalendarFragment;
import com.wellebex.winner.business.model.IPOPurchaseItem;
import com.wellebex.winner.trade.biz.query.view.CellText;
import com.wellebex.winner.trade.biz.query.view.ColumnTitles;
import com.wellebex.winner.trade.biz.query.view.MenuItem;
import com.wellebex.winner.trade.biz.query.view.OnItemMenuClickListener;
import com.wellebex.winner.trade.biz.query.view.QueryItem;
import com.wellebex.winner.trade.biz.query.view.TitleListViewAdapter;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.TradeUtils;

import java.util.ArrayList;

/**
 * 查询条件，今日申购
 */
public class TodayCalendarSearchListView extends TodayCalendarListView {


    public TodayCalendarSearchListView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Besides the context, this constructor keeps the given fragment in the inherited
     * iPOCalendarFragment field.
     */
    public TodayCalendarSearchListView(Context context, IPOCalendarFragment fragment) {
        super(context);
        this.context = context;
        this.iPOCalendarFragment = fragment;
    }

    @Override
    public void sendPacket() {
        requestData();
    }

    private void requestData() {
        // The default is 103; only an account whose type id is 3 switches it to 112, and with no
        // selected account it stays 103.
        int TYPE_SUB_REQ = 103;
        if (null != AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount()) {
            if (AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getAccountInfo2().getTypeId() != 1
                    && AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getAccountInfo2().getTypeId() == 3) {
                TYPE_SUB_REQ = 112;
            }
        }

        // The chosen function number is sent with 107 as the packet's second constructor argument.
        DatasetBizPacket packet = new DatasetBizPacket(TYPE_SUB_REQ, 107);
        MacsRequests.sendBusiness(packet, mHandler);
    }


    /**
     * 处理查询返回的数据
     */
    private void setListItem(DatasetBizPacket packet) throws Exception {
        // datas is replaced on every reply, while ipoPurchaseItems is still appended to.
        datas = new ArrayList<QueryItem>();
        if (packet.getRowCount() == 0) {
            if (null != activity) {
                ((IPOCalendarActivity) activity).setPurchaseBtnEnable(false);
            }
        } else {
            if (null != activity) {
                ((IPOCalendarActivity) activity).setPurchaseBtnEnable(true);
            }
        }
        for (int i = 0; i < packet.getRowCount(); i++) {
            // Moves the packet's row cursor, so the getStringValue calls below read row i.
            packet.setRowIndex(i);
            IPOPurchaseItem item = new IPOPurchaseItem();
            QueryItem queryItem = new QueryItem();

            queryItem.setPrimaryBiz(new CellText(packet.getStringValue("stock_name")));            // 股票名称
            item.setStockName(packet.getStringValue("stock_name"));
            queryItem.setSecondaryBiz(new CellText(packet.getStringValue("stock_code")));            // 股票代码
            item.setStockCode(packet.getStringValue("stock_code"));

            String lastPrice = packet.getStringValue("last_price");
            String purchasePriceForShow = null;
            // A last_price that cannot be formatted is shown as "--" instead of aborting the row.
            try {
                purchasePriceForShow = TradeUtils.formatAmountWithScale(lastPrice, 2); //发行价
            } catch (Exception e) {
                purchasePriceForShow = "--";
            }
            // The shown value, possibly "--", is formatted again for the purchase item; if that
            // throws, setListItem exits and mHandler logs the error and disables the button.
            item.setPurchasePrice(TradeUtils.formatAmountWithScale(purchasePriceForShow, 2));
            queryItem.setThirdBiz(new CellText(purchasePriceForShow));            // 发行价
            item.setMaxPurchaseAmount(packet.getStringValue("high_amount"));
            String prospectusDate = TradeUtils.reformatDate(packet.getStringValue("collect_date"), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
            queryItem.setFourthBiz(new CellText(prospectusDate));            // 申购日期
            // Unlike the parent, exchange_type is stored without normalisation.
            item.setMaketType(packet.getStringValue("exchange_type"));
            datas.add(queryItem);
            ipoPurchaseItems.add(item);
        }
        mAdapter.setItems(datas);
        // The refresh is posted through handler, as in the parent, after the adapter receives the
        // new list.
        handler.post(new Runnable() {
            @Override
            public void run() {
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void initData() {
        mAdapter = new TitleListViewAdapter(getContext());

        mAdapter.setOnItemMenuClickListener(new OnItemMenuClickListener() {

            @Override
            public void onItemMenu(TitleListViewAdapter adapter, MenuItem item, final int selectPosition, final int Positon) {
            }

            @Override
            public void onItem(int position) {
                Intent intent = new Intent(getContext(), IPOStockDetailActivity.class);
                intent.putExtra("is_purcahse", "true");
                // For putExtra to accept it, IPOPurchaseItem must be Serializable or Parcelable;
                // the position indexes ipoPurchaseItems.
                intent.putExtra("datas", ipoPurchaseItems.get(position));
                try {
                    getContext().startActivity(intent);
                } catch (Exception e) {
                    LogUtils2.error("HSEXCEPTION", e.getMessage());
                }
            }
        });

        ColumnTitles titles = new ColumnTitles(new String[]{"申购代码", "shortnameblank", "发行价", "申购日期"});
        titles.setIntValues("2,1,1");

        mAdapter.setTitle(titles);
        listView.setAdapter(mAdapter);
    }

    private Handler mHandler = new HsHandler() {

        @Override
        public void hsHandleMessage(Message msg) {
            // The message object is expected to be the network event whose body holds the dataset
            // reply.
            INetworkEvent e = (INetworkEvent) msg.obj;
            DatasetBizPacket packet = new DatasetBizPacket(e.getMessageBody());
            try {
                setListItem(packet);
            } catch (Exception ex) {
                // Any failure while filling rows is logged, and the button is disabled when an
                // activity is set.
                LogUtils2.error("HSEXCEPTION", ex.getMessage());
                if (null != activity) {
                    ((IPOCalendarActivity) activity).setPurchaseBtnEnable(false);
                }
            }
        }

        @Override
        public void error(INetworkEvent event) {
            // A network error shows its error text as a toast and disables the purchase button.
            CommonUtils.showToast(event.getErrorInfo());
            ((IPOCalendarActivity) activity).setPurchaseBtnEnable(false);
        }

        // No action is taken for this callback.
        @Override
        public void errorResult() {
        }
    };

}
