/*
 * Fetches up to two opinion entries from the service URL stored under upadv_home_view on each
 * resume, and shows them as fixed-height rows in the inflated opinion layout. OnResume parses the
 * response into OpinionItem objects, stores them in items and calls updateViews, which posts the
 * row rebuild to uiHandler. OpinionItemHolder resolves one row's child views and binds an entry to
 * them: it loads a circular avatar and a rounded picture and attaches a click listener that posts
 * a forward event carrying the entry id. getView must run before an update executes so that
 * container is set.
 */
package com.wellebex.home.widget;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.event.MessageEvent;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.wellebex.common.model.MessageModel;
import com.wellebex.common.network.OkHttpClientHelper;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.home.R;
import com.wellebex.winner.business.inter.BaseWidget;
import com.wellebex.winner.skin_module.SkinManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class UpAdvViewWidget extends BaseWidget {
    /**
     * Row parent found in getView; it is null until then, and the posted update dereferences it.
     */
    private LinearLayout container;
    /**
     * Replaced as a whole after each fully parsed successful response. The posted runnable reads
     * it when it runs.
     */
    private List<OpinionItem> items;

    public UpAdvViewWidget(Activity activity, Handler handler) {
        super(activity, handler);
    }

    @Override
    public void OnCreate() {

    }

    @Override
    public void OnResume() {
        // Uses a plain OkHttp Callback, so onResponse below deals with the response body itself.
        OkHttpClientHelper.get(AppConfigManager.getInstance().getServiceConfig().getUrl("upadv_home_view"), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {

                        JSONObject responseJson = new JSONObject(response.body().string());
                        // A missing iRet throws into the catch; a nonzero iRet leaves the rows as
                        // they were.
                        int iRet = responseJson.getInt("iRet");
                        if (iRet == 0) {
                            // The list is replaced only after parsing. A parse error skips
                            // updateViews, so the rows are not refreshed.
                            List<OpinionItem> newItems = new ArrayList<>();
                            JSONArray array = responseJson.getJSONArray("list");

                            // show at most two opinion entries
                            for (int i = 0; i < Math.min(array.length(), 2); i++) {
                                OpinionItem item = new OpinionItem();
                                JSONObject data = array.getJSONObject(i);
                                // A missing tgInfo or viewInfo object, or any missing field,
                                // throws and discards the whole batch.
                                JSONObject tgInfo = data.getJSONObject("tgInfo");
                                item.avatarUrl = tgInfo.getString("avatar");
                                item.name = tgInfo.getString("name");
                                JSONObject viewInfo = data.getJSONObject("viewInfo");
                                item.title = viewInfo.getString("title");
                                item.summary = viewInfo.getString("summary");
                                item.imageUrl = viewInfo.getString("imgUrl");
                                // This id is what a click on the row later sends as viewId.
                                item.viewId = viewInfo.getInt("id");
                                item.publishTime = viewInfo.getString("publishTime");
                                // keep only the date part
                                if (item.publishTime.length() > 10) {
                                    item.publishTime = item.publishTime.substring(0, 10);
                                }
                                newItems.add(item);
                            }
                            items = newItems;
                            updateViews();
                        }
                    } catch (JSONException  e) {
                        // A parse failure shows a toast instead of updating the rows.
                        CommonUtils.showToast("投顾观点请求错误");
                    }
                } else {
                    // On this path the body is never read, so it is closed here.
                    response.body().close();
                }
            }
        });
    }

    @Override
    public void OnPause() {

    }

    @Override
    public void ReceiveData(INetworkEvent iNetworkEvent) {

    }

    @Override
    public void getView(ViewGroup viewGroup) {
        // inflate attaches the layout to viewGroup and returns viewGroup, so the lookups search
        // the whole parent.
        View view = LayoutInflater.from(activity).inflate(R.layout.sx_upadv_view_layout,  viewGroup, true);
        container = (LinearLayout) view.findViewById(R.id.view_layout);
        view.findViewById(R.id.opinion_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("funId", 0);
                    MessageEvent  mEvent = new MessageEvent("message_sx_module", "forward_upadv");
                    // The more button sends funId 0 with no id. A row click sends funId 1 with the
                    // view id, and both use 4 here where the live widget passes 2.
                    mEvent.setData(new MessageModel(activity, 4, jsonObject));
                    EventBus.getDefault().post(mEvent);
                } catch (JSONException e) {

                }
            }
        });
    }

    private void updateViews() {
        // Only a non-empty list schedules work. Unlike the live widget, the runnable reads items
        // again when it runs instead of taking a snapshot.
        if (items.size() > 0) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    final List<OpinionItem> items = UpAdvViewWidget.this.items;
                    // One params object, full width and 152dp high, is shared by every row added
                    // in this pass.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(152f));
                    // drop surplus child views, then reuse existing ones and add new ones as needed
                    while (container.getChildCount() > items.size()) {
                        container.removeViewAt(container.getChildCount() - 1);
                    }
                    for (int i = 0; i< items.size(); i++) {
                        if (i < container.getChildCount()) {
                            OpinionItemHolder holder = new OpinionItemHolder(container.getChildAt(i));
                            holder.bind(items.get(i));
                            holder.getRootView().postInvalidate();
                        } else {
                            OpinionItemHolder holder = new OpinionItemHolder();
                            holder.bind(items.get(i));
                            container.addView(holder.getRootView(), params);
                        }
                    }
                    // Skin is applied after binding and adding, so new rows match the current
                    // skin.
                    SkinManager.getInstance().applySkinToView(container);
                }
            });
        }
    }

    /**
     * The no-argument constructor binds this handler to the Looper of the constructing thread,
     * which must have one. Posted row updates run there.
     */
    Handler uiHandler = new Handler();

    /**
     * Parsed entry, filled in OnResume and read by OpinionItemHolder.bind.
     */
    class OpinionItem {
        int viewId;
        String avatarUrl;
        String name;
        String title;
        String summary;
        String imageUrl;
        /**
         * Holds at most 10 characters after OnResume trims it.
         */
        String publishTime;
    }

    /**
     * Wraps one row view, freshly inflated or an existing child of container, and resolves its
     * child views by id.
     */
    class OpinionItemHolder {
        ImageView avatar;
        TextView name;
        TextView title;
        TextView summary;
        ImageView image;
        TextView time;

        View itemView;

        OpinionItemHolder() {
            // Inflated without a parent; updateViews adds it with the shared 152dp params.
            itemView = View.inflate(activity, R.layout.sx_upadv_view_item_layout, null);
            bindViews();
        }

        OpinionItemHolder(View view) {
            itemView = view;
            bindViews();
        }

        void bindViews() {
            avatar = (ImageView) itemView.findViewById(R.id.opinion_item_head_image);
            name = (TextView) itemView.findViewById(R.id.opinion_item_name);
            title = (TextView) itemView.findViewById(R.id.opinion_item_title);
            summary = (TextView) itemView.findViewById(R.id.opinion_item_summary);
            image = (ImageView) itemView.findViewById(R.id.opinion_item_image);
            time = (TextView) itemView.findViewById(R.id.opinion_item_time);
        }

        void bind(final OpinionItem bean) {
            // The avatar is cropped to a circle from Glide's bitmap pool, with a placeholder shown
            // until it loads.
            Glide.with(activity)
                    .load(bean.avatarUrl)
                    .placeholder(R.drawable.sx_upadv_view_default_avater_img)
                    .bitmapTransform(new Transformation[]{new CropCircleTransformation(Glide.get(activity).getBitmapPool())})
                    .into(avatar);
            name.setText(bean.name);
            title.setText(bean.title);
            summary.setText(bean.summary);
            time.setText(bean.publishTime);
            // The picture is center-cropped first and then given 5dp rounded corners, so the
            // corners are cut from the already cropped bitmap.
            Glide.with(activity)
                    .load(bean.imageUrl)
                    .placeholder(R.drawable.sx_upadv_view_default_img)
                    .bitmapTransform(new Transformation[]{new CenterCrop(activity),
                            new RoundedCornersTransformation(Glide.get(activity).getBitmapPool(), CommonUtils.dpToPx(5f), 0)})
                    .into(image);

            // A new listener replaces the one from an earlier bind, so a reused row sends the id
            // of its current entry.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("funId", 1);
                        jsonObject.put("viewId", bean.viewId);
                        MessageEvent  mEvent = new MessageEvent("message_sx_module", "forward_upadv");
                        mEvent.setData(new MessageModel(activity, 4, jsonObject));
                        EventBus.getDefault().post(mEvent);
                    } catch (JSONException e) {

                    }
                }
            });
        }

        View getRootView() {
            return itemView;
        }
    }
}
