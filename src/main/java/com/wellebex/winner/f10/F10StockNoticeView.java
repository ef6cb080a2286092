/*
 * Lists a stock's company announcements. setCodeInfo clears the list and requests the latest ten
 * announcements for the new stock, sorted by publication time in descending order. The reply
 * becomes InfoServiceData rows for the adapter, the list is resized to fit its rows, and a more
 * button appears once a full page of ten comes back. Tapping a row opens that announcement in the
 * PDF screen, and the more button opens the full announcement list; both screens receive the stock
 * under the "codeinfo" extra.
 */
package com.wellebex.winner.f10;

import com.wellebex.winner.business.utils.DialogUtils;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.wellebex.common.network.HttpResponseCallback;
import com.wellebex.winner.f10.activity.F10StockNoticeAppendActivity;
import com.wellebex.winner.f10.activity.PDFViewActivity;
import com.wellebex.winner.f10.adpter.BaseListAdapter;
import com.wellebex.winner.f10.adpter.InfoCloudAdapter;
import com.wellebex.winner.f10.request.InfoCloudRequest;
import com.wellebex.winner.f10.data.F10CodeInfo;
import com.wellebex.winner.f10.data.InfoServiceData;
import com.wellebex.winner.f10.network.HttpClientHolder;
import com.wellebex.winner.f10.utils.DisplayUtils;
import com.wellebex.winner.f10.view.notice.AbstractNoticeInfoView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 公司公告模板.
 *
 */
public class F10StockNoticeView extends AbstractNoticeInfoView {

    /** 数据 **/
    private List<InfoServiceData> infos;

    /** 股票信息 **/
    private F10CodeInfo codeInfo;

    /** listview **/
    private ListView listView;

    /** 更多按钮 **/
    private View moreView;

    /** listview的Adapter **/
    private BaseListAdapter adapter;

    public F10StockNoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public F10StockNoticeView(Context context) {
        super(context);
        init(context);
    }

    /**
     * 初始化.
     */
    private void init(Context context) {
        // Inflates with this view as the root, so the list and the more button become its
        // children. Both constructors run this, so the widgets exist before setCodeInfo is called.
        View view = LayoutInflater.from(context).inflate(R.layout.colligate_simpleinfo_list_layout, this);
        listView = (ListView) view.findViewById(R.id.colligate_simpleinfo_listview);
        moreView = view.findViewById(R.id.colligate_simpleinfo_more);
        moreView.setOnClickListener(listener);
        listView.setOnItemClickListener(onItemClickListener);
        adapter = new InfoCloudAdapter(context);
        listView.setAdapter(adapter);
    }

    /**
     * 解析数据并显示.
     */
    private void parsePacket(InfoCloudRequest response) {
        // infos is replaced even when the result is empty. The adapter and refresh are touched
        // only when at least one row arrived; otherwise the list stays as clear() left it.
        infos = transferData(response.getItems());

        if (infos != null && infos.size() > 0) {
            adapter.setItems(infos);
            refresh(1);
        }
    }

    /**
     * 转换为数据显示结构.
     */
    private List<InfoServiceData> transferData(InfoCloudRequest.InfoItem[] items) {
        List<InfoServiceData> data = new ArrayList<InfoServiceData>();

        // A null item array gives an empty list, never null.
        if (items != null) {
            InfoServiceData info;
            InfoCloudRequest.InfoItem item;
            for (int i = 0; i < items.length; ++i) {
                item = items[i];
                // When the stock has no name, it takes the stock name of each item in turn until
                // one is non-empty. codeInfo must be non-null here.
                if (TextUtils.isEmpty(codeInfo.getName())) {
                    codeInfo.setName(item.getStockName());
                }

                info = new InfoServiceData(item.getTitle());
                info.setTime(item.getTime());
                info.setFileName(item.getFileName());
                info.setFilePath(item.getFilePath());

                data.add(info);
            }
        }
        return data;
    }

    @Override
    protected void onRefresh(int state) {
        // Ten is the page size asked for in request(), so the more button shows only when the
        // reply filled a whole page.
        if (infos != null && infos.size() >= 10) {
            setMore(true);
        } else {
            setMore(false);
        }

        loadingView.hideLoadingView();
        adapter.notifyDataSetChanged();
        // Resizes the list to fit its rows after the adapter change.
        DialogUtils.fitListViewHeight(listView);
    }

    @Override
    protected void request() {
        // Nothing is requested when both the stock and its rows are already held. clear() nulls
        // infos first, so a call from setCodeInfo always gets past this guard.
        if (codeInfo != null && infos != null) {

        } else {
            InfoCloudRequest request = new InfoCloudRequest();
            // The stock at request time is kept so the callback can drop a reply that arrives
            // after setCodeInfo has switched to another stock; the check compares references.
            final F10CodeInfo requestCodeInfo = codeInfo;

            // codeInfo is dereferenced here, so this branch needs a stock to be set.
            request.setStockCode(codeInfo.getCode());
            request.setCodeType(DisplayUtils.getStyleCode(codeInfo.getCodeType()));
            request.setStart("0");
            request.setSortField("PUBL_DATETIME");
            request.setCount("10");
            request.setSortOrder("DESC");

            HttpClientHolder.fetch(request, new HttpResponseCallback() {
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful() && requestCodeInfo == codeInfo) {
                        InfoCloudRequest resp = new InfoCloudRequest(response.body());
                        parsePacket(resp);
                    }

                    super.onResponse(call, response);
                }
            });
        }
    }

    /**
     * 清空数据.
     */
    private void clear() {
        // Both fields are nulled so request() gets past its guard, and any reply still pending for
        // the old stock fails the reference check in the callback.
        infos = null;
        codeInfo = null;
        adapter.setItems(null);
        refresh(1);
    }

    /**
     * 更多按钮的可见性.
     */
    private void setMore(boolean show) {
        moreView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置股票信息.
     */
    public void setCodeInfo(F10CodeInfo info) {
        clear();

        codeInfo = info;

        request();
    }

    /***
     * 点击单个Item 进入PDF展示界面
     **/
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            // position indexes infos directly, matching the rows handed to the adapter in
            // parsePacket.
            InfoServiceData data = infos.get(position);
            Intent intent = new Intent(getContext(), PDFViewActivity.class);
            intent.putExtra("info", data);
            intent.putExtra("codeinfo", codeInfo);
            getContext().startActivity(intent);
        }
    };

    /**
     * 更多按钮的点击监听.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getContext(), F10StockNoticeAppendActivity.class);
            intent.putExtra("codeinfo", codeInfo);
            getContext().startActivity(intent);
        }
    };

}
