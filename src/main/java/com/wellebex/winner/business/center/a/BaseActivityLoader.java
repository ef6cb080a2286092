/*
 * Base loader for one activity type. Subclasses name the cache key, the bundled asset file and the
 * activity type, and the loader fills a list of CenterControlData for a ControlViewInterface.
 * getActivities answers from the shared cache, or else from the asset file. requestActivities asks
 * the server with the last saved ts and, when the reply's flag is true, parses the reply and posts
 * the list to the view on the handler's thread. Parsing a non-empty list from either source stores
 * it in the cache and saves its ts, so later getActivities calls and requests see it.
 */
package com.wellebex.winner.business.center.a;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.wellebex.common.config.AppConfigManager;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.wellebex.common.network.HttpResponseCallback;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.winner.business.center.CenterControlData;
import com.wellebex.winner.business.center.CenterControlUtil;
import com.wellebex.winner.business.center.CenterRouter;
import com.wellebex.winner.business.center.inter.ControlViewInterface;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public abstract class BaseActivityLoader {

    protected Context context;
    protected ControlViewInterface view;

    /**
     * Created with the constructing thread's looper, so the loader must be built on a thread that
     * has one. Network replies reach the view through this handler.
     */
    protected Handler handler = new Handler();

    /**
     * Read once when the class is first loaded and shared by every loader. It is sent as the
     * template parameter.
     */
    private static final String appType = AppConfigManager.getInstance().getParamConfig()
            .getString("app_type");

    public BaseActivityLoader(ControlViewInterface view) {
        this.view = view;
        this.context = view.getControlContext();
    }

    protected abstract String getCacheKey();

    protected abstract String getAssetFileName();

    protected abstract String getActivityType();

    /**
     * Lines are joined without separators, which is harmless for JSON. Only an exception gives an
     * empty list. The parse itself can still return null, for example when the asset's activity
     * array is empty or no entry matches this type.
     */
    public List<CenterControlData> loadFromAssets() {
        try {
            InputStream inputStream = context.getAssets().open(getAssetFileName());
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            StringBuilder stringBuilder = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }
            bufferedReader.close();
            inputStreamReader.close();
            inputStream.close();
            JSONObject jsonObject = new JSONObject(stringBuilder.toString());
            // Passing true stops parseActivityList from falling back to the assets when the items
            // are empty, since that fallback would lead back here.
            return parseActivityList(jsonObject, true);
        } catch (Exception e) {
            LogUtils2.error("HSEXCEPTION", e.getMessage());
            return new ArrayList<CenterControlData>();
        }
    }

    public void openActivity(CenterControlData data) {
        CenterRouter.route(data, context);
    }

    /**
     * The cached list is the one saved by parseActivityList under getCacheKey. The cast assumes
     * nothing else is stored under that key.
     */
    public List<CenterControlData> getActivities() {
        List<CenterControlData> lastResult = (List<CenterControlData>) AppConfigManager
                .getInstance().getWinnerDataManager().getCache().get(getCacheKey());
        if (lastResult != null) {
            return lastResult;
        }
        return loadFromAssets();
    }

    /**
     * 下载活动信息
     */
    public void requestActivities() {
        /**
         * template 应用类型
         * ts 上次接口返回的ts
         * activity_types 活动类型
         */
        Map<String, String> param = new HashMap<String, String>();
        param.put("template", appType);
        // The ts stays "-1" until a non-empty list, or a reply with a false flag, has saved one.
        param.put("ts", CenterControlUtil.getTimestamp(getCacheKey()));
        param.put("activity_types", getActivityType());

        CenterControlUtil.queryActivityAd(param, new HttpResponseCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // This runs on the network callback thread, hence the post below. Failed or empty
                // replies are dropped without touching the view.
                if (response.isSuccessful()) {
                    String json = response.body().string();
                    if (!TextUtils.isEmpty(json)) {
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            boolean needUpdate = CenterControlUtil.checkFlag(jsonObject, getCacheKey());
                            // A false flag means no update. checkFlag has already stored the
                            // reply's ts, and the method returns here before the super call.
                            if (!needUpdate) {
                                return;
                            }
                            // The list may be null when no entry matches this activity type, and
                            // the view receives it as it is.
                            final List<CenterControlData> list = parseActivityList(jsonObject, false);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    view.update(list);
                                }
                            });
                        } catch (Exception e) {
                            LogUtils2.error("HSEXCEPTION", e.getMessage());
                        }
                    }
                }

                super.onResponse(call, response);
            }
        });
    }

    /**
     * 解析活动列表
     * @param jsonObject
     * @return
     */
    private List<CenterControlData> parseActivityList(JSONObject jsonObject, boolean isAssets) {
        // Only the first entry whose activity_type equals getActivityType is used, and the loop
        // breaks after it. A missing ts or activity field, or an empty activity array, gives null.
        try {
            String ts = jsonObject.getString("ts");
            JSONArray jsonArray = jsonObject.getJSONArray("activity");
            if (jsonArray.length() <= 0) {
                return null;
            }
            List<CenterControlData> list = null;
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject child = jsonArray.getJSONObject(i);
                String activity_type = child.getString("activity_type");

                if (!getActivityType().equals(activity_type)) {
                    continue;
                }
                list = parseActivityItems(child);
                if (list != null && list.size() >0) {
                    AppConfigManager.getInstance().getWinnerDataManager()
                            .getCache().put(getCacheKey(), list);
                    CenterControlUtil.saveTimestamp(ts, getCacheKey());
                } else if (!isAssets) {
                    list = loadFromAssets();
                }

                break;
            }

            return list;
        } catch (JSONException e) {
            LogUtils2.error("HSEXCEPTION", e.getMessage());
        }
        return null;
    }

    /**
     * 解析list
     *
     * @param jsonObject
     * @return
     */
    private List<CenterControlData> parseActivityItems(JSONObject jsonObject) {
        // A missing activity_list or an empty array gives null. Items that fail parseControlData
        // are skipped, so the list can still come back empty.
        try {
            JSONArray jsonArray = jsonObject.getJSONArray("activity_list");
            if (jsonArray.length() <= 0) {
                return null;
            }
            List<CenterControlData> list = new ArrayList<CenterControlData>();
            for (int x = 0; x < jsonArray.length(); x++) {
                CenterControlData data = CenterControlUtil.parseControlData(jsonArray.getJSONObject(x));
                if (data != null) {
                    list.add(data);
                }
            }

            return list;
        } catch (JSONException e) {

        }
        return null;
    }
}
