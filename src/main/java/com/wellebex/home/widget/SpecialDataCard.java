/*
 * Shows a card of special data entries, each opening a web page in WebViewGeneralActivity. The
 * constructor reads five URLs from the service config and builds one shared click listener.
 * getView wires that listener to the "more" icon and the four entry layouts. The listener picks
 * the URL by the id of the tapped view and passes it under "url".
 */
package com.wellebex.home.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.home.R;
import com.wellebex.winner.business.inter.BasePage;
import com.wellebex.winner.business.webview.WebViewGeneralActivity;

public class SpecialDataCard extends BasePage {

    private View.OnClickListener clickListener;

    /**
     * Read once in the constructor, so config changes made later are not seen by this card.
     */
    private String mainUrl, marketUrl, winnersUrl, marginUrl, noticeUrl;

    public SpecialDataCard(Activity activity, Handler handler) {
        super(activity, handler);

        mainUrl = AppConfigManager.getInstance().getServiceConfig().getUrl("ts_main");
        marketUrl = AppConfigManager.getInstance().getServiceConfig().getUrl("ts_scqr");
        winnersUrl = AppConfigManager.getInstance().getServiceConfig().getUrl("ts_lhb");
        marginUrl = AppConfigManager.getInstance().getServiceConfig().getUrl("ts_rzrq");
        noticeUrl = AppConfigManager.getInstance().getServiceConfig().getUrl("ts_yjyg");

        // One listener serves all five views and tells them apart by view id.
        clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SpecialDataCard.this.activity, WebViewGeneralActivity.class);
                // Stays empty when the tapped view's id matches none of the five.
                String url = "";
                int id = v.getId();
                if (id == R.id.special_more) {
                    url = mainUrl;

                } else if (id == R.id.LL_special_market) {
                    url = marketUrl;

                } else if (id == R.id.LL_special_winners) {
                    url = winnersUrl;

                } else if (id == R.id.LL_special_margin) {
                    url = marginUrl;

                } else if (id == R.id.LL_special_notice) {
                    url = noticeUrl;

                }

                intent.putExtra("url", url);
                // The page is started from the card's activity, with the URL under the key "url".
                SpecialDataCard.this.activity.startActivity(intent);
            }
        };
    }

    @Override
    public void OnCreate() {
    }

    @Override
    public void getView(ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.home_special_data_layout, parent);

        View v = view.findViewById(R.id.special_mark);
        // The mark strip takes a fixed color from resources.
        v.setBackgroundColor(activity.getResources().getColor(R.color._F24957));

        ImageView moreImage = (ImageView) view.findViewById(R.id.special_more);

        LinearLayout LLMarket = (LinearLayout) view.findViewById(R.id.LL_special_market);

        LinearLayout LLWinners = (LinearLayout) view.findViewById(R.id.LL_special_winners);

        LinearLayout LLMargin = (LinearLayout) view.findViewById(R.id.LL_special_margin);

        LinearLayout LLNotice = (LinearLayout) view.findViewById(R.id.LL_special_notice);

        // All five views share one listener, so adding a view here also needs a matching id branch
        // in the listener.
        moreImage.setOnClickListener(clickListener);
        LLMarket.setOnClickListener(clickListener);
        LLWinners.setOnClickListener(clickListener);
        LLMargin.setOnClickListener(clickListener);
        LLNotice.setOnClickListener(clickListener);

    }

    @Override
    public void OnPause() {

    }

    @Override
    public void OnResume() {

    }

    @Override
    public void ReceiveData(INetworkEvent winMsg) {
    }

}
