/*
 * Shows three market index tiles, each with its name, last price, change and percent, and drives
 * an intraday chart view for the selected tile. onResume subscribes to snapshot quotes through the
 * inherited mHandler, so each reply reaches handlePacket, which fills the matching IndexModel and
 * redraws its tile. Pushed updates arrive in ReceiveAuto, which rescales the raw price, updates
 * the tile and forwards the whole response to the chart for the selected index only. indexModels,
 * indexItemViews and requestCodeInfoList are parallel lists that share one index, and currentIndex
 * picks the selected tile. Selection stays -1 until the first tile update clicks tile 0. onStop
 * unregisters from pushes and clears pending handler messages.
 */
package com.wellebex.quote.market.tabpages.tabwidget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.quote.realtime.QuotePacket;
import com.wellebex.armo.sdk.common.busi.quote.QuoteListResponse;
import com.wellebex.armo.sdk.common.busi.quote.SecurityTypeConfig;
import com.wellebex.armo.sdk.common.busi.quote.secutype.table.OptionUnitInfo;
import com.wellebex.armo.sdk.common.busi.quote.fields.QuoteSnapshotPacket;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.model.Stock;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.autopush.AutoPushListener;
import com.wellebex.common.utils.autopush.AutoPushManager;
import com.wellebex.hs_quote.R;
import com.wellebex.quote.request.QuoteRequests;
import com.wellebex.winner.business.model.ThreeWayValue;
import com.wellebex.winner.skin_module.SkinManager;

import java.util.ArrayList;
import java.util.List;

public class QuoteIndexWidget extends WidgetInterface implements AutoPushListener{

    /**
     * Sent as the field list of the snapshot subscription in requestData.
     */
    private byte[] FIELDS = new byte[] { 1, 2, 49 };
    private IndexFenshiMainView indexFenshiMainView;
    /**
     * Holds three skin color names; pick(newPx, preClosePrice) chooses one, and SkinManager turns
     * that name into a color value.
     */
    private ThreeWayValue<String> colorFormatter = new ThreeWayValue<String>("marketListViewColorRed", "marketListViewColorGreen","marketListViewColorNormal");

    /**
     * currentIndex is -1 while no tile is selected. size is fixed by initData and bounds every
     * loop over the parallel lists.
     */
    private int currentIndex = -1, size;
    /**
     * Position i here always shows indexModels at position i.
     */
    private ArrayList<IndexItemView> indexItemViews = new ArrayList<IndexItemView>();

    private List<IndexModel> indexModels = new ArrayList<IndexModel>();
    /**
     * Same order as indexModels. getCodeInfos returns this list itself, not a copy.
     */
    private List<CodeInfo> requestCodeInfoList = new ArrayList<CodeInfo>();
    /**
     * Empty array used only as the monitor that serializes ReceiveAuto calls.
     */
    private byte[] lock = new byte[0];

    /**
     * The super constructor has already inflated getLayoutId(). initData must run before
     * initIndexLayout, because size decides how many tiles are built.
     */
    public QuoteIndexWidget(Context context) {
        super(context);
        initData();
        initIndexLayout();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.quote_hushen_index_layout;
    }

    /**
     * Short.decode(String.valueOf(n)) just yields n as a short. Every model starts with "--" texts
     * until data arrives.
     */
    private void initData() {
        indexModels.add(new IndexModel(
                new CodeInfo("1A0001", Short.decode(String.valueOf(4352))
                        .shortValue())));
        indexModels.add(new IndexModel(
                new CodeInfo("2A01", Short.decode(String.valueOf(4608))
                        .shortValue())));
        indexModels.add(new IndexModel(
                new CodeInfo("399006", Short.decode(String.valueOf(4608))
                        .shortValue())));
        size = indexModels.size();
        for(IndexModel indexModel : indexModels) {
            requestCodeInfoList.add(indexModel.codeInfo);
        }
    }

    /**
     * Builds one tile per model under index_view. Each tile's tag is its position, so the shared
     * click logic can find its model.
     */
    private void initIndexLayout() {
        LinearLayout indexLayout = (LinearLayout) findViewById(R.id.index_view);
        indexFenshiMainView = (IndexFenshiMainView)findViewById(R.id.index_fenshi_view);
        for (int i = 0; i < size; i++) {
            final IndexItemView itemView = new IndexItemView();
            SkinManager.getInstance().applySkinToView(itemView.layout);
            itemView.layout.setTag(i);
            itemView.layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag set when the tile was built gives the model position.
                    int tag = (Integer) v.getTag();
                    // 选中状态未改变时，不处理点击事件
                    if (currentIndex == tag)
                        return;
                    // Clears the previous tile's highlight before marking the new one, so only one
                    // tile is ever shown as checked.
                    if (currentIndex != -1) {
                        indexItemViews.get(currentIndex).setChecked(false);
                    }

                    currentIndex = tag;
                    indexItemViews.get(currentIndex).setChecked(true);
                    // The chart gets a Stock carrying the model's current name and previous close.
                    // Clicking before any data has arrived passes "--" and 0.
                    Stock stock = new Stock(indexModels.get(currentIndex).codeInfo);
                    stock.setStockName(indexModels.get(currentIndex).stockName);
                    stock.setPrevClosePrice(indexModels.get(currentIndex).preClosePrice);
                    indexFenshiMainView.setStock(stock);

                }
            });
            indexLayout.addView(itemView.layout);
            indexItemViews.add(itemView);
        }
    }

    /**
     * Reached through mHandler after requestData. One packet can carry several codes, so every
     * model is tested with selectCode and only the matches are updated and redrawn.
     */
    @Override
    public void handlePacket(INetworkEvent event) {
        QuoteSnapshotPacket quoteSnapshotPacket = new QuoteSnapshotPacket(event.getMessageBody());
        for(int i = 0; i < size; i++) {
            if(quoteSnapshotPacket.selectCode(indexModels.get(i).codeInfo)){
                indexModels.get(i).applyPacket(quoteSnapshotPacket);
                updateView(indexItemViews.get(i), indexModels.get(i));
            }
        }

    }

    /**
     * Posts the redraw to the UI thread, so mContext must be an Activity or the cast fails.
     */
    private void updateView(final IndexItemView itemView, final IndexModel model) {
        ((Activity) mContext).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // performClick runs the tile listener at once, so currentIndex is already 0 for
                // any later runnable and the default selection happens only once.
                if (currentIndex == -1) {
                    // 默认选中
                    indexItemViews.get(0).layout.performClick();
                }
                itemView.nameView.setText(model.stockName);
                // "0.00" is treated as no trade yet: the price shows the previous close formatted
                // for the code, or "--" when that is 0, and change and percent show "--".
                if (model.priceText.equals("0.00")) {
                    if (model.preClosePrice == 0) {
                        itemView.priceView.setText("--");
                    } else {
                        itemView.priceView.setText(SecurityTypeConfig
                                .getDecimalFormat(model.codeInfo).format(model.preClosePrice));
                    }
                    itemView.valueView.setText("--");
                    itemView.percentView.setText("--");
                }else {
                    itemView.priceView.setText(model.priceText);
                    itemView.valueView.setText(model.changeText);
                    itemView.percentView.setText(model.percentText);
                }
                // The color name comes from the last updatePrice, so the tint follows the same
                // comparison as the texts.
                int color = SkinManager.getColorValue(model.color);
                itemView.setTextColors(color);
            }
        });
    }

    /**
     * Holds display state for one index. The texts are formatted when data arrives, so updateView
     * only copies them.
     */
    class IndexModel{
        CodeInfo codeInfo;
        String stockName = "--";
        float preClosePrice;
        String priceText = "--";
        String changeText = "--";
        String percentText = "--";
        String color;

        IndexModel(CodeInfo codeInfo) {
            this.codeInfo = codeInfo;
        }

        /**
         * preClosePrice must be stored before updatePrice, because change, percent and color are
         * all computed against it.
         */
        void applyPacket(QuoteSnapshotPacket quoteSnapshotPacket) {
            this.preClosePrice = quoteSnapshotPacket.getPreClosePrice();
            this.stockName = quoteSnapshotPacket.getStockName();
            updatePrice(quoteSnapshotPacket.getNewPrice());
        }

        /**
         * Derives all three texts and the color name from one price. ReceiveAuto calls this alone,
         * so name and previous close keep their last snapshot values.
         */
        void updatePrice(float newPx){
            priceText = SecurityTypeConfig.getDecimalFormat(codeInfo).format(newPx);
            changeText = CommonUtils.formatChange(codeInfo, newPx, preClosePrice);
            percentText = CommonUtils.formatChangePercent(newPx, preClosePrice);
            color = colorFormatter.pick(newPx, preClosePrice);
        }
    }
    /**
     * One tile, inflated from quote_hushen_index_item.
     */
    private class IndexItemView {
        LinearLayout layout;
        TextView nameView, priceView, valueView, percentView;
        View checkedBgView;
        ImageView checkedIcon;

        IndexItemView() {
            layout = (LinearLayout) LayoutInflater.from(mContext).inflate(
                    R.layout.quote_hushen_index_item, null);
            // Zero width with weight 1 makes the tiles share the row width equally.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    0, LayoutParams.WRAP_CONTENT);
            layoutParams.weight = 1;
            layout.setLayoutParams(layoutParams);
            nameView = (TextView) layout.findViewById(R.id.zhi_shu_name);
            priceView = (TextView) layout.findViewById(R.id.zhi_shu_price);
            valueView = (TextView) layout.findViewById(R.id.zhi_shu_value);
            percentView = (TextView) layout.findViewById(R.id.zhi_shu_percent);
            checkedBgView = layout.findViewById(R.id.checked_bg_view);
            checkedIcon = (ImageView) layout.findViewById(R.id.checked_icon);
        }

        void setChecked(boolean checkStateValue) {
            checkedBgView.setVisibility(checkStateValue ? View.VISIBLE
                    : View.GONE);
            checkedIcon.setVisibility(checkStateValue ? View.VISIBLE
                    : View.GONE);
        }

        /**
         * The name view is not tinted; only price, change and percent take the rise or fall color.
         */
        void setTextColors(int color) {

            priceView.setTextColor(color);
            valueView.setTextColor(color);
            percentView.setTextColor(color);
        }
    }

    /**
     * Replies go to mHandler and from there to handlePacket.
     */
    private void requestData() {
        QuoteRequests.subscribeQuotes(requestCodeInfoList, FIELDS, null, mHandler);
    }

    /**
     * Refreshes the chart's counts, resubscribes the snapshot and registers for pushes each time
     * the page resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        indexFenshiMainView.requestUpDownNumber();
        requestData();
        AutoPushManager.register(this);
    }

    @Override
    public void onStop() {
        // super.onStop drops queued handler messages, so snapshot replies that arrive late are not
        // handled after stop.
        super.onStop();
        indexFenshiMainView.onStop();
        AutoPushManager.unregister(this);
    }

    /**
     * Stored color names are resolved again, because the same name maps to a different value under
     * the new skin.
     */
    @Override
    public void skinChanged() {
        for (int i = 0; i < size; i++) {
            int color = SkinManager.getColorValue(indexModels.get(i).color);
            indexItemViews.get(i).setTextColors(color);
        }
    }

    /**
     * Pushed prices are raw integers divided by the code type's priceUnit, or 1000 when no type
     * info exists. For example, raw 3150250 with factor 1000 gives 3150.25.
     */
    @Override
    public void ReceiveAuto(QuoteListResponse response) {
        synchronized (lock){
            for (int i = 0; i < size; i++) {
                CodeInfo codeInfo = indexModels.get(i).codeInfo;
                if (response.selectCode(codeInfo)) {
                    QuotePacket quotePacket = response.findByCode(codeInfo);
                    OptionUnitInfo typeInfo = SecurityTypeConfig.getInstance().getTypeInfo(codeInfo.getCodeType());
                    float factor = 1000.0f;
                    if(typeInfo != null){
                        factor = typeInfo.priceUnit;
                    }

                    indexModels.get(i).updatePrice(quotePacket.getBody().getNewPrice() / factor);
                    updateView(indexItemViews.get(i), indexModels.get(i));
                    // Only the selected index feeds the chart, and it receives the whole response,
                    // not just this code's packet.
                    if (i == currentIndex) {
                        indexFenshiMainView.setRealTimePacket(response);
                    }
                }
            }
        }
    }

    @Override
    public List<CodeInfo> getCodeInfos() {
        return requestCodeInfoList;
    }
}
