/*
 * Shows a stock's announcements in a list that appends pages, fetching pageCount rows at a time
 * sorted by publish time, newest first. setCodeInfo stores the stock and requests page 1; each
 * later page is requested when the list asks to append. Responses are converted on the network
 * callback thread, then posted to the UI thread. There they are added to the shared models list,
 * handed to the adapter, and the list is told whether more pages can follow. Tapping a row opens
 * PDFViewActivity with that row's data and the code info.
 */
package com.wellebex.winner.f10.view.notice;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.wellebex.common.network.HttpResponseCallback;
import com.wellebex.winner.f10.R;
import com.wellebex.winner.f10.activity.PDFViewActivity;
import com.wellebex.winner.f10.adpter.InfoCloudAdapter;
import com.wellebex.winner.f10.data.F10CodeInfo;
import com.wellebex.winner.f10.data.InfoServiceData;
import com.wellebex.winner.f10.network.HttpClientHolder;
import com.wellebex.winner.f10.request.InfoCloudRequest;
import com.wellebex.winner.f10.utils.DisplayUtils;
import com.wellebex.winner.f10.view.append.AppendListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 公告列表，分页加载
 */
public class F10StockNoticeAppendView extends LinearLayout {

    private AppendListView listView;
    private F10CodeInfo codeInfo;
    private final int pageCount = 20;               //一页的数据数
    private InfoCloudAdapter mAdapter;               //适配器
    private ArrayList<InfoServiceData> models;

    public F10StockNoticeAppendView(Context context) {
        super(context);
        init();
    }

    public F10StockNoticeAppendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        listView = new AppendListView(getContext());
        listView.setCacheColorHint(getResources().getColor(android.R.color.transparent));
        listView.setDivider(getResources().getDrawable(R.color.divider_line_color));
        listView.setDividerHeight(1);
        listView.setSelector(R.color.transparent);
        // The list's start value is turned into a page number by integer division. For example,
        // start 40 gives 40/20 + 1 = page 3, which request turns back into offset 40.
        listView.setAppendListViewListener(new AppendListView.AppendListViewListener() {
            @Override
            public void onAppend(int start) {
                //每一页的数据加载为pageCount
                request(start/pageCount + 1);
            }
        });
        listView.setOnItemClickListener(onItemClickListener);
        listView.setBackgroundColor(getResources().getColor(R.color._ffffff));
        mAdapter = new InfoCloudAdapter(getContext());
        listView.setAdapter(mAdapter);
        addView(listView);
        if (models != null){
        }
    }
    /**
     * codeInfo must be set before any request, because request reads its code and type. Calling
     * this again requests page 1 but appends the new rows to models without clearing the old ones.
     */
    public void setCodeInfo(F10CodeInfo info){
        this.codeInfo = info;
        request(1);
    }
    private void request(final int page){
        InfoCloudRequest request = new InfoCloudRequest();
        request.setStockCode(codeInfo.getCode());
        request.setCodeType(DisplayUtils.getStyleCode(codeInfo.getCodeType()));
        // The start offset is (page - 1) * pageCount, so page 3 sends start "40" with count "20".
        request.setStart(String.valueOf((page - 1) * pageCount));
        request.setSortField("PUBL_DATETIME");
        request.setCount(String.valueOf(pageCount));
        request.setSortOrder("DESC");
        HttpClientHolder.fetch(request, new HttpResponseCallback(){
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only a successful HTTP status is parsed; otherwise no rows are added and the
                // list's append state is left as it was.
                if (response.isSuccessful()){
                    InfoCloudRequest result = new InfoCloudRequest(response.body());
                    parsePacket(result);
                }
                // The parent callback's onResponse runs after parsing whether or not the status
                // was successful.
                super.onResponse(call, response);
            }
        });
    }
    private void parsePacket(final InfoCloudRequest result){
        // Created on the first response and then kept, so every page accumulates into the same
        // list that the click listener indexes.
        if (models == null){
            models = new ArrayList<>();
        }
        // Conversion runs on the callback thread; only the change to models and the adapter and
        // list updates are posted to the UI thread.
        final List<InfoServiceData> list = transferData(result.getItems());
        post(new Runnable() {
            @Override
            public void run() {
                models.addAll(list);
                mAdapter.setItems(models);
                // A page shorter than pageCount (or empty) is the last one and ends paging; a full
                // page allows another append.
                if (list.size() < pageCount){
                    listView.appendEnd();
                } else {
                    listView.appendSuccess();
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes models directly, the same list given to the adapter, so row order
            // and model order match.
            InfoServiceData info = models.get(position);
            Intent intent = new Intent(getContext(), PDFViewActivity.class);
            intent.putExtra("info", info);
            intent.putExtra("codeinfo", codeInfo);
            getContext().startActivity(intent);
        }
    };

    /**
     * Copies title, time, file name and path from each item in order. A null array gives an empty
     * list, which parsePacket treats as the final page.
     */
    private List<InfoServiceData> transferData(InfoCloudRequest.InfoItem[] items){
        List<InfoServiceData> infos = new ArrayList<>();
        if (items != null){
            for (int i = 0; i < items.length; i++) {
                InfoServiceData info = new InfoServiceData(items[i].getTitle());
                info.setTime(items[i].getTime());
                info.setFileName(items[i].getFileName());
                info.setFilePath(items[i].getFilePath());
                infos.add(info);
            }
        }
        return infos;
    }
}
