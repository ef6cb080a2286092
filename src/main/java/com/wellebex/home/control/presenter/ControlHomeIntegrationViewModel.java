/*
 * Supplies the home screen's operation slots and shortcut icons, each from the shared
 * WinnerDataManager cache, bundled asset JSON or the network. The operation slots are a map from
 * activity_type to items. The icons are a flat list of the user's chosen group. The synchronous
 * getters return startup data from the cache and fall back to the asset. request() starts two
 * asynchronous calls whose callbacks parse and cache the data, save the response "ts" and post to
 * one of two HsLiveData. Saved timestamps are sent back as "ts" on the next request for the same
 * key. Every icon list handed out ends with a newly built "more" tile, which is never stored in
 * the cache.
 */
package com.wellebex.home.control.presenter;

import android.app.Application;
import android.text.TextUtils;

import com.wellebex.common.config.AppConfigManager;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.wellebex.common.json.JsonUtils;
import com.wellebex.common.network.HttpResponseCallback;
import com.wellebex.common.network.OkHttpClientHelper;
import com.wellebex.common.network.UrlBuilder;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.home.control.data.ControlHomeIconCache;
import com.wellebex.home.control.data.ControlHomeIconData;
import com.wellebex.home.control.data.ControlHomeIconGroupData;
import com.wellebex.home.control.utils.ControlHomeDataUtils;
import com.wellebex.winner.business.center.CenterControlData;
import com.wellebex.winner.business.center.CenterControlUtil;
import com.wellebex.winner.business.mvvm.HsLiveData;
import com.wellebex.winner.business.mvvm.HsViewModel;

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

/**
 * 介绍：首页运营位及ICON数据
 */

public class ControlHomeIntegrationViewModel extends HsViewModel {

    /**
     * Read once when the class loads, from the "app_type" parameter, and sent as "template" on
     * both requests.
     */
    private static final String TEMPLATE = AppConfigManager.getInstance().getParamConfig().getString("app_type");
    /**
     * Receives the icon list (choice group icons plus the more tile) from requestIconData. The
     * field below receives the operation-slot map wrapped with its changed flag.
     */
    private final HsLiveData<ArrayList<CenterControlData>> mIconTaskEvent = new HsLiveData<>();
    private final HsLiveData<ControlHomeIconCache> mIntegrationTaskEvent = new HsLiveData<>();

    public HsLiveData<ArrayList<CenterControlData>> getmIconTaskEvent() {
        return mIconTaskEvent;
    }

    public HsLiveData<ControlHomeIconCache> getmIntegrationTaskEvent() {
        return mIntegrationTaskEvent;
    }

    public ControlHomeIntegrationViewModel(Application application) {
        super(application);
    }

    /**
     * Reads the integration asset line by line and joins the lines without separators, which JSON
     * parsing tolerates. It parses with offline filling turned off, so parseActivityData never
     * calls back into loadAsserts and the recursion stops here. The flag only decides whether the
     * result is cached and its timestamp saved. Any failure, such as a missing asset or bad JSON,
     * gives an empty map.
     */
    private HashMap<String, List<CenterControlData>> loadAsserts(boolean isOnLy) {
        try {
            InputStream inputStream = getApplication().getAssets().open(ControlHomeDataUtils.getIntegrationPath());
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufReader = new BufferedReader(inputStreamReader);
            StringBuilder result = new StringBuilder();
            String line;
            while ((line = bufReader.readLine()) != null) {
                result.append(line);
            }
            bufReader.close();
            inputStreamReader.close();
            inputStream.close();
            JSONObject jsonObject = new JSONObject(result.toString());
            return parseActivityData(jsonObject, true, isOnLy);
        } catch (Exception e) {
            LogUtils2.error("HSEXCEPTION", e.getMessage());
        }
        return new HashMap<>();
    }

    /**
     * Same reading steps for the icon asset. parseIconData is called with isLoadAsset true, so no
     * timestamp is saved, but the parsed groups are still written to the column-icon cache key.
     * Any failure gives an empty list.
     */
    private ArrayList<ControlHomeIconData> loadIocnAsserts() {
        try {
            InputStream inputStream = getApplication().getAssets().open(ControlHomeDataUtils.getIconPath());
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufReader = new BufferedReader(inputStreamReader);
            StringBuilder result = new StringBuilder();
            String line;
            while ((line = bufReader.readLine()) != null) {
                result.append(line);
            }
            bufReader.close();
            inputStreamReader.close();
            inputStream.close();
            JSONObject jsonObject = new JSONObject(result.toString());
            return parseIconData(jsonObject, true);
        } catch (Exception e) {
            LogUtils2.error("HSEXCEPTION", e.getMessage());
        }
        return new ArrayList<>();
    }

    /**
     * 获得运营位初始化数据
     */
    public HashMap<String, List<CenterControlData>> getInitControlData() {
        // A cached map wins. Otherwise the asset is parsed with caching on, which also stores the
        // asset's "ts" as the timestamp. Later calls then hit the cache, and the next network
        // request sends that timestamp.
        Object object = AppConfigManager.getInstance().getWinnerDataManager().getCache().get(ControlHomeDataUtils.getIntegrationKey());
        if (object != null) {
            return (HashMap<String, List<CenterControlData>>) object;
        }
        return loadAsserts(true);
    }

    /**
     * 获得ICON初始化数据 缓存中取 缓存中没有就本地读 本地没有就定制
     */
    public ArrayList<CenterControlData> getInitIconControlData() {
        // Three sources are tried in order: the user's saved choice, the default group inside the
        // cached full icon groups, then the default group parsed from the asset. Each path copies
        // the icon list before appending the more tile.
        ArrayList<CenterControlData> mList;
        Object object = null;
        //我的自选缓存不为空
        object = AppConfigManager.getInstance().getWinnerDataManager().getCache().get("my_choice_home_icon");
        if (object != null) {
            ControlHomeIconData controlHomeIconData = (ControlHomeIconData) object;
            if (controlHomeIconData.getmIconList() == null) {
                controlHomeIconData.setmIconList(new ArrayList<CenterControlData>());
            }
            // a copy: the "more" tile must not go into the cached list (it would add up on every call)
            mList = new ArrayList<CenterControlData>(controlHomeIconData.getmIconList());
            mList.add(createMoreData());
            return mList;
        }

        //获取缓存中所有icon列表信息的读 有些是没有更新的
        object = AppConfigManager.getInstance().getWinnerDataManager().getCache().get(ControlHomeDataUtils.getColumnIconKey());
        if (object != null) {
            //从默认分组中找出我的自选再加入我的自选的 集合中 下面是拼接底部更多定制
            ControlHomeIconData controlHomeIconData = ControlHomeDataUtils.findDefaultIcon((ArrayList<ControlHomeIconData>) object);
            if (controlHomeIconData == null) {
                controlHomeIconData = createMyChoiceIconData();
            }
            if (controlHomeIconData.getmIconList() == null) {
                controlHomeIconData.setmIconList(new ArrayList<CenterControlData>());
            }
            mList = new ArrayList<CenterControlData>(controlHomeIconData.getmIconList());
            mList.add(createMoreData());
        } else {
            //如何我的自选还没有 那就去asset本地文件中读这部分content 然后解析遍历拼装
            ControlHomeIconData controlHomeIconData = ControlHomeDataUtils.findDefaultIcon(loadIocnAsserts());
            if (controlHomeIconData == null) {
                controlHomeIconData = createMyChoiceIconData();
            }
            if (controlHomeIconData.getmIconList() == null) {
                controlHomeIconData.setmIconList(new ArrayList<CenterControlData>());
            }
            mList = new ArrayList<CenterControlData>(controlHomeIconData.getmIconList());
            mList.add(createMoreData());
        }
        return mList;
    }

    /**
     * The two requests run independently and may finish in either order. Each posts only to its
     * own live data, and only when it has something to show.
     */
    public void request() {
        //运营位请求
        requestIntegrationViewData();
        //ICON请求
        requestIconData();
    }

    /**
     * 得到运营位集合数据 无数据的运营位从本地文件脱机补充
     *
     * @param isOnLy 是不是只从本地raw里读
     * @param isOnly 是否保存时间戳并写入缓存
     */
    private HashMap<String, List<CenterControlData>> parseActivityData(JSONObject jsonObject, boolean isOnLy, boolean isOnly) {
        // When the second argument is false, activity types that came back empty are filled from
        // the asset copy. When the third is true, the response "ts" is saved and the map replaces
        // the cached one, so types absent from the response drop out of the cache. A missing "ts"
        // throws before anything is added, so an empty map is returned and nothing is cached.
        HashMap<String, List<CenterControlData>> mHashMap = new HashMap<>();
        //运营位要收集
        try {
            String ts = jsonObject.getString("ts");
            JSONArray jsonArray = JsonUtils.getArray(jsonObject, "activity");
            // An empty "activity" array returns an empty map without caching. A missing array
            // skips the loop but, with caching on, still saves the timestamp and caches an empty
            // map.
            if (jsonArray != null && jsonArray.length() <= 0) {
                return mHashMap;
            }
            if (jsonArray != null) {
                HashMap<String, List<CenterControlData>> mJSHashMap = null;
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject activity = jsonArray.getJSONObject(i);
                    String activityType = JsonUtils.getString(activity, "activity_type");
                    List<CenterControlData> list = handControlActivityData(activity);
                    if (list != null && list.size() > 0) {
                        mHashMap.put(activityType, list);
                    } else if (!isOnLy) {
                        //无数据  读本地文件
                        if (mJSHashMap == null) {
                            // The asset map is loaded at most once per parse, and only when some
                            // type is empty. Example: the response has type "2" with two items and
                            // type "4" with none, and the asset has one item under "4". The result
                            // is {"2": two items, "4": one asset item}.
                            mJSHashMap = loadAsserts(false);
                        }
                        List<CenterControlData> offlineList = activityOfflineUpdateData(mJSHashMap, activityType);
                        if (offlineList != null && offlineList.size() > 0) {
                            mHashMap.put(activityType, offlineList);
                        }
                    }
                }
            }

            if (isOnly) {
                String key = ControlHomeDataUtils.getIntegrationKey();
                CenterControlUtil.saveTimestamp(ts, key);
                AppConfigManager.getInstance().getWinnerDataManager().getCache().put(key, mHashMap);
            }
        } catch (JSONException e) {
            LogUtils2.error("HSEXCEPTION", e.getMessage());
        }
        return mHashMap;
    }

    /**
     * 类型为4的运营位是否有数据
     */
    public boolean isIntegration(HashMap<String, List<CenterControlData>> mHashMap) {
        // True only when key "4" holds a non-empty list. A null argument checks the cached map
        // instead. The network callback relies on this because it calls the method right after
        // parseActivityData has cached the new map.
        boolean isChange = false;
        if (mHashMap == null) {
            Object object = AppConfigManager.getInstance().getWinnerDataManager().getCache().get(ControlHomeDataUtils.getIntegrationKey());
            if (object != null) {
                HashMap<String, List<CenterControlData>> mJSHashMap = (HashMap<String, List<CenterControlData>>) object;
                isChange = mJSHashMap.get("4") != null && mJSHashMap.get("4").size() > 0;
            }
        } else {
            isChange = mHashMap.get("4") != null && mHashMap.get("4").size() > 0;
        }
        return isChange;
    }

    private List<CenterControlData> activityOfflineUpdateData(HashMap<String, List<CenterControlData>> mHashMap, String activityType) {
        // Returns null when the type is absent from the asset map; the caller treats null and
        // empty alike. An exception gives an empty list instead.
        List<CenterControlData> list = null;
        try {
            if (mHashMap.containsKey(activityType)) {
                list = mHashMap.get(activityType);
            }
        } catch (Exception e) {
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * 运营位请求
     */
    private void requestIntegrationViewData() {
        // Asks only for types "2", "21" and "4" and sends the timestamp last saved for the
        // integration key.
        Map<String, String> map = new HashMap<>();
        map.put("template", TEMPLATE);
        map.put("ts", CenterControlUtil.getTimestamp(ControlHomeDataUtils.getIntegrationKey()));
        map.put("activity_types", getRequesetType());
        CenterControlUtil.queryActivityAd(map, new HttpResponseCallback() {
            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                if (response.isSuccessful()) {
                    String responese = response.body().string();
                    if (!TextUtils.isEmpty(responese)) {
                        try {
                            JSONObject jsonObject = new JSONObject(responese);
                            // When CenterControlUtil.checkFlag returns false, nothing is parsed,
                            // cached or posted. This return also skips the super.onResponse call
                            // at the end.
                            if (!CenterControlUtil.checkFlag(jsonObject, ControlHomeDataUtils.getIntegrationKey())) {
                                return;
                            }
                            // Parses with offline filling and caching on. An empty map posts
                            // nothing, so observers keep their previous value.
                            HashMap<String, List<CenterControlData>> mHashMap = parseActivityData(jsonObject, false, true);
                            if (mHashMap != null && mHashMap.size() > 0) {
                                ControlHomeIconCache model = new ControlHomeIconCache();
                                model.setIconMap(mHashMap);
                                model.setChanged(isIntegration(null));
                                mIntegrationTaskEvent.postValue(model);
                            }
                        } catch (Exception e) {

                        }
                    }
                }
                super.onResponse(call, response);
            }
        });
    }

    /**
     * 请求所有ICON的 contents分组数据
     */
    private void requestIconData() {
        // Final so the anonymous callback can use the same key when it checks the flag.
        final String key = ControlHomeDataUtils.getColumnIconKey();
        Map<String, String> map = new HashMap<String, String>();
        map.put("template", TEMPLATE);
        map.put("ts", CenterControlUtil.getTimestamp(key));
        map.put("client_version", "6.4.3.6");
        map.put("client_type", "android");
        map.put("channel_name", CenterControlUtil.getChannelName());
        map.put("colu_category", "1");
        map.put("colu_type", "1");
        OkHttpClientHelper.getWithParams(UrlBuilder.buildUcUrl("/ad/column/icon/query"), map, new HttpResponseCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String returnStr = response.body().string();
                    if (!TextUtils.isEmpty(returnStr)) {
                        try {
                            JSONObject jsonObject = new JSONObject(returnStr);
                            if (!CenterControlUtil.checkFlag(jsonObject, key)) {
                                return;
                            }
                            //获得到的所有ICON 结构是一个二维数组
                            final ArrayList<ControlHomeIconData> mList = parseIconData(jsonObject, false);
                            if (mList != null && mList.size() > 0) {
                                // With no saved user choice, the default group's icons plus the
                                // more tile are posted. That choice is not written to the
                                // "my_choice_home_icon" cache.
                                Object object = AppConfigManager.getInstance().getWinnerDataManager().getCache().get("my_choice_home_icon");
                                //我的自选刚开始缓存为空 把更新的二维数组里拿出我的自选的部分
                                if (object == null) {
                                    ControlHomeIconData controlHomeIconData = ControlHomeDataUtils.findDefaultIcon(mList);
                                    if (controlHomeIconData == null) {
                                        controlHomeIconData = createMyChoiceIconData();
                                    }
                                    ArrayList<CenterControlData> mListData = new ArrayList<CenterControlData>();
                                    if (controlHomeIconData.getmIconList() != null) {
                                        mListData.addAll(controlHomeIconData.getmIconList());
                                    }
                                    mListData.add(createMoreData());
                                    mIconTaskEvent.postValue(mListData);
                                } else {
                                    // Otherwise the saved choice keeps its order and membership,
                                    // but each entry is refreshed from the server. An entry found
                                    // by serial number in any non-default group has its fields
                                    // copied from that match. An entry with no match is removed.
                                    ControlHomeIconData userChoiceData = (ControlHomeIconData) object;
                                    //我的自选缓存不为空  拿到更新之前的自选集合
                                    ArrayList<CenterControlData> beforeList = userChoiceData.getmIconList();
                                    //拿到更新的集合 剔除联网更新数据里的我的自选数据 这是个二维数组的集合的集合
                                    ArrayList<ControlHomeIconData> nowList = ControlHomeDataUtils.removeDefaultIcon(mList);
                                    if (beforeList != null && nowList != null) {
                                        //先循环之前的自选 实质上有可能已经减少了
                                        for (int i = 0; i < beforeList.size(); i++) {
                                            boolean isRbelink = true;
                                            CenterControlData centerControlData = beforeList.get(i);
                                            //循环更新信息二维数组里的所有数据
                                            for (ControlHomeIconData controlHomeIconData : nowList) {
                                                // Once an entry has been matched, the remaining
                                                // groups are not searched.
                                                if (isRbelink == false) {
                                                    break;
                                                }

                                                //循环更新信息二维数组里的其中一个一维数组的集合 把之前的自选集合里 里对应的项拷贝更新 并跳出循环
                                                for (CenterControlData controlData : controlHomeIconData.getmIconList()) {
                                                    if (centerControlData.getSerialNo().equals(controlData.getSerialNo())) {
                                                        centerControlData.copy(controlData);
                                                        isRbelink = false;
                                                        break;
                                                    }
                                                }
                                            }
                                            //如果两者集合里对应的bean不存在 就把自选集合里的bean干掉 这样缓存里的自选就等于联网数据了
                                            if (isRbelink == true) {
                                                // Stepping the index back keeps the element that
                                                // slid into slot i from being skipped. Example:
                                                // before [A, B, C], and the server has only A and C.
                                                // B is removed at i = 1, i becomes 0, the loop
                                                // raises it to 1, and C is checked. The result is
                                                // [A, C], both updated.
                                                beforeList.remove(i);
                                                i--;
                                            }
                                        }
                                    }
                                    // The list was edited in place, so writing the same object
                                    // back stores the merged choice.
                                    AppConfigManager.getInstance().getWinnerDataManager().getCache().put("my_choice_home_icon", userChoiceData);
                                    if (beforeList == null) {
                                        beforeList = new ArrayList<>();
                                    }
                                    // Copied before the more tile is added so the cached choice
                                    // list does not grow with each response.
                                    ArrayList<CenterControlData> postList = new ArrayList<CenterControlData>(beforeList);
                                    postList.add(createMoreData());
                                    mIconTaskEvent.postValue(postList);
                                }
                            }
                        } catch (JSONException e) {

                        }

                    }
                }
                super.onResponse(call, response);
            }
        });
    }

    /**
     * Each entry of column.items is one group with group_name, serial_no and is_default, plus its
     * own "items" icons. Groups with no parsed icons are dropped. Then the list is made to start
     * with a default group: an empty generated one is inserted, or the existing default groups are
     * moved to the front. Example: groups [X(0), D(1), Z(0)] become [D, X, Z]. With two defaults,
     * [X, D1, D2] becomes [D2, D1, X] because each default is inserted at index 0.
     */
    private ArrayList<ControlHomeIconData> parseIconData(JSONObject jsonObject, boolean isLoadAsset) {
        String ts;
        String key = ControlHomeDataUtils.getColumnIconKey();
        ArrayList<ControlHomeIconData> mList = new ArrayList<>();
        try {
            // A missing "ts" or "column" throws here, so an empty list is returned and nothing is
            // cached or timestamped.
            ts = jsonObject.getString("ts");
            JSONObject columnObject = jsonObject.getJSONObject("column");
            JSONArray jsonArray = JsonUtils.getArray(columnObject, "items");
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject objectAt = JsonUtils.getObjectAt(jsonArray, i);

                    if (objectAt != null) {
                        //关于组相关的信息 ICON数组的外面一开始的[]是个组分类
                        ControlHomeIconGroupData controlHomeIconGroupData = new ControlHomeIconGroupData();
                        String groupName = JsonUtils.getString(objectAt, "group_name");
                        String no = JsonUtils.getString(objectAt, "serial_no");
                        String isMy = JsonUtils.getString(objectAt, "is_default");
                        controlHomeIconGroupData.setGroupName(groupName);
                        controlHomeIconGroupData.setSerialNo(no);
                        controlHomeIconGroupData.setIsDefault(isMy); //由这个决定 是不是我的自选
                        ControlHomeIconData controlHomeIconData = new ControlHomeIconData(controlHomeIconGroupData);

                        //该组分组里的集合数据
                        ArrayList<CenterControlData> list = handIconControlData(objectAt);
                        if (list != null && list.size() > 0) {
                            controlHomeIconData.setmIconList(list);
                            mList.add(controlHomeIconData);
                        }
                    }
                }
                //这个用来判断 更新的数据里有没有自选
                if (mList.size() > 0) {
                    boolean isHave = false;
                    for (int i = 0; i < mList.size(); i++) {
                        if ("1".equals(mList.get(i).getmGroupData().getIsDefault())) {
                            isHave = true;
                            break;
                        }
                    }
                    //没有自选分组就补一个 有则把自选分组放到最前面
                    if (isHave == false) {
                        mList.add(0, createMyChoiceIconData());
                    } else {
                        ArrayList<ControlHomeIconData> mArrayList = new ArrayList<>();
                        for (int i = 0; i < mList.size(); i++) {
                            if ("1".equals(mList.get(i).getmGroupData().getIsDefault())) {
                                mArrayList.add(0, mList.get(i));
                            } else {
                                mArrayList.add(mList.get(i));
                            }
                        }
                        mList = mArrayList;
                    }
                    //缓存更新后的全部ICON分组数据
                    if (isLoadAsset == false) {
                        CenterControlUtil.saveTimestamp(ts, key);
                    }
                    AppConfigManager.getInstance().getWinnerDataManager().getCache().put(ControlHomeDataUtils.getColumnIconKey(), mList);
                }
            } else if (isLoadAsset == false) {
                // A network response with no groups still saves its timestamp and falls back to
                // the asset groups. loadIocnAsserts passes true, so this fallback cannot recurse.
                CenterControlUtil.saveTimestamp(ts, key);
                mList = loadIocnAsserts();
            }
        } catch (JSONException e) {
            LogUtils2.error("HSEXCEPTION", e.getMessage());
        }
        return mList;
    }

    /**
     * Builds items from "activity_list" with CenterControlUtil.parseControlData and skips null
     * results. It returns null when the array is missing or empty or a JSON error occurs. The list
     * can be empty if every item parsed to null, and the caller treats that the same as null.
     */
    private List<CenterControlData> handControlActivityData(JSONObject params) {
        try {
            JSONArray dataArray = params.getJSONArray("activity_list");
            if (dataArray.length() > 0) {
                List<CenterControlData> controlDataList = new ArrayList<>();
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject jsonObject = dataArray.getJSONObject(i);
                    CenterControlData data = CenterControlUtil.parseControlData(jsonObject);
                    if (data != null) {
                        controlDataList.add(data);
                    }
                }
                return controlDataList;
            }
        } catch (JSONException je) {

        }
        return null;
    }

    /**
     * Same as handControlActivityData, but reads the group's "items" and parses each one with
     * ControlHomeDataUtils.parseControlData.
     */
    private ArrayList<CenterControlData> handIconControlData(JSONObject params) {
        try {
            JSONArray dataArray = params.getJSONArray("items");
            if (dataArray.length() > 0) {
                ArrayList<CenterControlData> controlDataList = new ArrayList<>();
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject jsonObject = dataArray.getJSONObject(i);
                    CenterControlData data = ControlHomeDataUtils.parseControlData(jsonObject);
                    if (data != null) {
                        controlDataList.add(data);
                    }
                }
                return controlDataList;
            }
        } catch (JSONException je) {

        }
        return null;
    }

    /**
     * 手动创建一个我的自选分组数据
     */
    private ControlHomeIconData createMyChoiceIconData() {
        // Marked default ("1") with serial number "100" and order 1. Its icon list is left unset,
        // so callers replace a null list with an empty one before use.
        ControlHomeIconGroupData groupData = new ControlHomeIconGroupData();
        groupData.setGroupName("我的应用");
        groupData.setSerialNo("100");
        groupData.setIsDefault("1");
        groupData.setOrderNum(1);
        return new ControlHomeIconData(groupData);
    }

    /**
     * 定制数据
     */
    private CenterControlData createMoreData() {
        // A new object is built on each call, so the more tile is never shared between posted
        // lists.
        CenterControlData centerControlData = new CenterControlData();
        centerControlData.setEvt("更多");
        centerControlData.setTag("more");
        centerControlData.setImg("res:icon_more");
        centerControlData.setText("定制");
        return centerControlData;
    }

    private String getRequesetType() {
        // Type "4" in this list is the one isIntegration checks to set the changed flag.
        return "2,21,4";
    }
}
