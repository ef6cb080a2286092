/*
 * Shows up to five latest news headlines in a ViewFlipper that cycles through them. loadMarquee
 * fetches the list from a configured URL on each resume and pull refresh, parses the JSON, then
 * builds the text views inside a runnable posted to mHandler. The flipper's children are replaced
 * only when at least one headline was built. A tap on any headline or on the title opens the same
 * news live page with common URL parameters filled in.
 */
package com.wellebex.home.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.config.ServiceConfig;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.wellebex.common.network.HttpResponseCallback;
import com.wellebex.common.network.OkHttpClientHelper;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.common.utils.PageNavigator;
import com.wellebex.home.R;
import com.wellebex.winner.business.inter.BasePage;
import com.wellebex.winner.business.inter.PullRefresh;
import com.wellebex.winner.business.utils.UrlBuilder;
import com.wellebex.winner.skin_module.SkinManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class NewsLiveCard extends BasePage implements PullRefresh {

    private ViewFlipper newsFlipper;
    public final String detailUrl = "https://news.example/mobileF10View/broadcast_detail.html?id=xxx&s=null&h=0&t=null";

    /**
     * Pairs an entry's ID with its title.
     */
    private class NewsItem {
        private String id;
        private String title;

        public String getTitle() {
            return title;
        }

        public NewsItem(String id, String title) {
            this.id = id;
            this.title = title;
        }
    }

    /**
     * The tapped view is not read, so every headline and the title open the same page "1-65"; the
     * share flag is added only when sharing is enabled.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            ServiceConfig config = AppConfigManager.getInstance().getServiceConfig();
            String  currentUrl = config.getUrl("news_live_url");
            String newsLiveUrl = UrlBuilder.fillCommonParams(activity, currentUrl);
            intent.putExtra("url", newsLiveUrl);
            // 微信分享使用
            if (CommonUtils.isWeixinShareEnabled()) {
                intent.putExtra("is_weixin_share", true);
            }
            PageNavigator.forward(activity, "1-65", intent);
        }
    };

    public NewsLiveCard(Activity activity, Handler handler) {
        super(activity, handler);
    }

    @Override
    public void OnCreate() {
    }

    private void loadMarquee() {
        ServiceConfig config = AppConfigManager.getInstance().getServiceConfig();
        String currentUrl = config.getUrl("news_live_marquee_url");
        // Common parameters are added to the configured URL before the request.
        String url = UrlBuilder.fillCommonParams(activity, currentUrl);

        // A null or empty URL sends no request.
        if (url == null || url.length() == 0) {
            return;
        }

        OkHttpClientHelper.get(url, new HttpResponseCallback() {

            @Override
            public void onFailure(Call call, IOException e) {
                super.onFailure(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // A response that is not successful is dropped, and the base onResponse runs only
                // for successful ones.
                if (response.isSuccessful()) {
                    try {
                        final JSONObject json = new JSONObject(response.body().string());
                        // The body is parsed first, and the views are built inside the runnable
                        // posted to mHandler.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONArray jsonArray = json.getJSONArray("List");
                                    if (jsonArray == null) {
                                        return;
                                    }

                                    List<TextView> newsList = new ArrayList<TextView>();
                                    // The loop takes at most five items. For example, 10 entries
                                    // give 5 items and 3 entries give 3.
                                    for (int i = 0; i < jsonArray.length() && i <= 4; i++) {
                                        JSONObject news = jsonArray.getJSONObject(i);
                                        // A missing "ID", "InfoTitle" or "date1" throws and ends
                                        // the whole batch, so the current headlines stay
                                        // unchanged.
                                        NewsItem item = new NewsItem(news.getString("ID"), news.getString("InfoTitle"));
                                        String time = news.getString("date1");
                                        String title = item.getTitle();
                                        TextView textView = new TextView(activity);
                                        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
                                        // Each theme has its own text layout and skin tag, and the
                                        // tag sets the text color when SkinManager runs below.
                                        if (CommonUtils.isNewTheme()) {
                                            textView.setText(String.format("%s\t%s", time, title));
                                            textView.setTag(R.id.skin_tag_id, "skin:c4_d4:textColor");
                                        } else {
                                            textView.setText(time + " " + title);
                                            textView.setTag(R.id.skin_tag_id, "skin:tc_333333_cacaca:textColor");
                                        }
                                        textView.setSingleLine(true);
                                        textView.setEllipsize(TextUtils.TruncateAt.END);
                                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0F);
                                        textView.setGravity(Gravity.CENTER_VERTICAL);
                                        textView.setOnClickListener(itemClickListener);
                                        newsList.add(textView);
                                    }

                                    // An empty list leaves the current headlines in place instead
                                    // of blanking the flipper.
                                    if (newsList.size() > 0) {
                                        newsFlipper.removeAllViews();
                                        for (TextView textView : newsList) {
                                            // -1 is MATCH_PARENT, so each headline fills the
                                            // flipper in both dimensions.
                                            newsFlipper.addView(textView, -1, -1);
                                        }
                                        SkinManager.getInstance().applySkinToView(newsFlipper);
                                    }

                                } catch (Exception e) {
                                    LogUtils2.error("HSEXCEPTION", e.getMessage());
                                }
                            }
                        });
                    } catch (JSONException ex) {
                        LogUtils2.error("HSEXCEPTION", ex.getMessage());
                    }

                    super.onResponse(call, response);
                }
            }
        });
    }

    @Override
    public void getView(ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.home_newslive_flipper_layout,
                parent);
        newsFlipper = (ViewFlipper) view.findViewById(R.id.vf_home_news_live);
        View layout_title = view.findViewById(R.id.tv_news_live_title);
        layout_title.setOnClickListener(itemClickListener);
        // Flipping starts before any headlines exist and cycles through whatever loadMarquee adds
        // later.
        newsFlipper.startFlipping();
    }

    @Override
    public void OnPause() {

    }

    @Override
    public void ReceiveData(INetworkEvent winMsg) {
    }

    @Override
    public void OnResume() {
        // Headlines are fetched again on each resume, and onRefresh does the same for pull to
        // refresh.
        loadMarquee();
    }

    @Override
    public void onRefresh() {
        loadMarquee();
    }
}
