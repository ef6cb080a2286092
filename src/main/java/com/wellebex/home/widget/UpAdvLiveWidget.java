/*
 * Fetches up to three live entries from the service URL stored under upadv_home_live each time the
 * widget resumes, and shows them as rows inside the inflated live layout. OnResume parses the
 * response into LiveItem objects, stores them in items, and calls updateViews, which posts the row
 * rebuild to uiHandler. LiveItemHolder wraps one row view, finds its child views and binds a
 * LiveItem to them, including a click listener that posts a forward event on the EventBus. The
 * layout's more button posts a similar event. getView must run first so that listContainer exists
 * when a posted update executes.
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
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.event.MessageEvent;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.wellebex.common.model.MessageModel;
import com.wellebex.common.network.HttpResponseCallback;
import com.wellebex.common.network.OkHttpClientHelper;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.home.R;
import com.wellebex.winner.business.inter.BaseWidget;
import com.wellebex.winner.skin_module.SkinManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class UpAdvLiveWidget extends BaseWidget {
    /**
     * Row parent found in getView. It stays null until getView runs, and the runnable posted by
     * updateViews dereferences it.
     */
    private LinearLayout listContainer;
    /**
     * Latest parsed entries, replaced as a whole on each successful response; null until the first
     * one arrives.
     */
    private List<LiveItem> items;

    public UpAdvLiveWidget(Activity activity, Handler handler) {
        super(activity, handler);
    }

    @Override
    public void OnCreate() {

    }

    @Override
    public void OnResume() {
        // A request goes out on every resume, so coming back to the screen refreshes the rows.
        OkHttpClientHelper.get(AppConfigManager.getInstance().getServiceConfig().getUrl("upadv_home_live"), new HttpResponseCallback() {

            @Override
            public void onFailure(Call call, IOException e) {
                super.onFailure(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {

                        JSONObject responseJson = new JSONObject(response.body().string());
                        // getInt throws JSONException if iRet is absent, which lands in the catch
                        // below; any nonzero iRet leaves the shown rows untouched.
                        int iRet = responseJson.getInt("iRet");
                        if (iRet == 0) {
                            // The list is replaced after parsing. If a field is missing, the
                            // JSONException skips the replacement and updateViews, so the rows are not refreshed.
                            List<LiveItem> newItems = new ArrayList<>();
                            JSONArray array = responseJson.getJSONArray("list");
                            // show at most three live entries
                            for (int i = 0; i < Math.min(3, array.length()); i++) {
                                LiveItem item = new LiveItem();
                                JSONObject data = array.getJSONObject(i);
                                // Each entry must hold tgInfo, liveBasicInfo and stageLiveDetail
                                // objects with these keys; a missing one throws and drops the
                                // whole batch, not just this entry.
                                JSONObject tgInfo = data.getJSONObject("tgInfo");
                                item.avatarUrl = tgInfo.getString("avatar");
                                item.name = tgInfo.getString("name");
                                JSONObject liveInfo = data.getJSONObject("liveBasicInfo");
                                item.title = liveInfo.getString("title");
                                item.status = liveInfo.getInt("status");
                                JSONObject liveDetail = data.getJSONObject("stageLiveDetail");
                                item.summary = liveDetail.getString("summary");
                                item.participants = liveDetail.getInt("participants");
                                item.favoriteCount = liveDetail.getInt("favoriteCount");
                                // This detail id is what a click on the row later sends as
                                // stageId.
                                item.stageId = liveDetail.getInt("id");
                                newItems.add(item);
                            }
                            items = newItems;
                            updateViews();
                        }
                    } catch (JSONException e) {
                        // Only parse errors are caught; the message is logged and the rows keep
                        // their previous content.
                        LogUtils2.error("HSEXCEPTION", e.getMessage());
                    }
                }
                // The parent callback runs after the body has been handled above, whether or not
                // the response was successful.
                super.onResponse(call, response);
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
        // With attachToRoot true, inflate adds the layout to viewGroup and returns viewGroup
        // itself, so the lookups below search the whole parent.
        View view = LayoutInflater.from(activity).inflate(R.layout.sx_upadv_live_layout,  viewGroup, true);
        listContainer = (LinearLayout) view.findViewById(R.id.live_layout);
        view.findViewById(R.id.live_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JSONObject jsonObject = new JSONObject();
                try {
                    // funId 0 with no stage id marks the more-button request, while a row click
                    // sends funId 1 plus the stage id.
                    jsonObject.put("funId", 0);
                    MessageEvent  mEvent = new MessageEvent("message_sx_module", "forward_upadv");
                    mEvent.setData(new MessageModel(activity, 2, jsonObject));
                    EventBus.getDefault().post(mEvent);
                } catch (JSONException e) {
                    LogUtils2.error(e.getMessage());
                }
            }
        });

    }

    /**
     * The no-argument constructor binds this handler to the Looper of the thread that constructs
     * the widget, and construction throws if that thread has none. All row changes run on that
     * thread.
     */
    Handler uiHandler = new Handler();

    private void updateViews() {
        // Snapshot taken before posting, so the runnable works on this list even if a later
        // response replaces items before it runs.
        final List<LiveItem> current = items;
        // An empty list posts nothing, leaving whatever rows were shown before.
        if (current.size() > 0) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {

                    // drop surplus child views, then reuse existing ones and add new ones as needed
                    while (listContainer.getChildCount() > current.size()) {
                        listContainer.removeViewAt(listContainer.getChildCount() - 1);
                    }
                    for (int i = 0; i< current.size(); i++) {
                        if (i < listContainer.getChildCount()) {
                            // A new holder is built on each pass only to look up the child's
                            // subviews; the row view itself is reused, not inflated again.
                            LiveItemHolder holder = new LiveItemHolder(listContainer.getChildAt(i));
                            holder.bind(current.get(i));
                            holder.getRootView().postInvalidate();
                        } else {
                            LiveItemHolder holder = new LiveItemHolder();
                            holder.bind(current.get(i));
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            // Only index 0 gets a 6dp start margin. New rows are appended, so this
                            // applies only when the container starts empty; with one existing row
                            // and two new ones, both new rows get zero margin.
                            params.setMarginStart(CommonUtils.dpToPx(i == 0 ? 6f : 0f));
                            listContainer.addView(holder.getRootView(), params);
                        }
                    }
                    // Skin is applied after binding and adding, so freshly inflated rows also pick
                    // up the current skin.
                    SkinManager.getInstance().applySkinToView(listContainer);
                }
            });
        }
    }

    /**
     * Plain record for one parsed entry, filled in OnResume and read by LiveItemHolder.bind.
     */
    class LiveItem {
        String avatarUrl;
        String name;
        String title;
        int status;
        String summary;
        int participants;
        int favoriteCount;
        int stageId;
    }

    /**
     * Wraps one row view, either a freshly inflated one or an existing child of listContainer, and
     * in both cases resolves its child views by id.
     */
    class LiveItemHolder {
        ImageView avatar;
        TextView name;
        TextView title;
        TextView status;
        TextView summary;
        TextView people;
        TextView likeText;

        View itemView;

        LiveItemHolder() {
            // Inflated without a parent, so updateViews supplies the layout params when it adds
            // the row.
            itemView = View.inflate(activity, R.layout.sx_upadv_live_item_layout, null);
            bindViews();
        }

        LiveItemHolder(View view) {
            itemView = view;
            bindViews();
        }

        /**
         * The lookups expect the ids of the item layout; a view from another layout would leave
         * these fields null.
         */
        void bindViews() {
            avatar = (ImageView) itemView.findViewById(R.id.live_item_image);
            name = (TextView) itemView.findViewById(R.id.live_item_name);
            title = (TextView) itemView.findViewById(R.id.live_item_title);
            status = (TextView) itemView.findViewById(R.id.live_item_status);
            summary = (TextView) itemView.findViewById(R.id.live_item_summary);
            people = (TextView) itemView.findViewById(R.id.live_item_people);
            likeText = (TextView) itemView.findViewById(R.id.live_item_like);
        }

        void bind(final LiveItem bean) {
            // The avatar is cropped to a circle using Glide's bitmap pool, with a placeholder
            // shown until the image loads.
            Glide.with(activity)
                    .load(bean.avatarUrl)
                    .placeholder(R.drawable.sx_upadv_live_default_avater_img)
                    .bitmapTransform(new Transformation[]{new CropCircleTransformation(Glide.get(activity).getBitmapPool())})
                    .into(avatar);
            name.setText(bean.name);
            title.setText(bean.title);
            // The status label appears only when status is 1; any other value hides it and frees
            // its space.
            status.setVisibility(bean.status == 1 ? View.VISIBLE : View.GONE);
            summary.setText(bean.summary);
            people.setText(String.valueOf(bean.participants));
            likeText.setText(String.valueOf(bean.favoriteCount));
            // A new listener replaces the one from an earlier bind, so a reused row sends the
            // stage id of its current entry.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("funId", 1);
                        jsonObject.put("stageId", bean.stageId);
                        MessageEvent  mEvent = new MessageEvent("message_sx_module", "forward_upadv");
                        mEvent.setData(new MessageModel(activity, 2, jsonObject));
                        EventBus.getDefault().post(mEvent);
                    } catch (JSONException e) {
                        LogUtils2.error(e.getMessage());
                    }

                }
            });
        }

        View getRootView() {
            return itemView;
        }
    }
}
