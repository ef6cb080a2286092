/*
 * Fetches the recommended assembly list for the product-information screen and hands it to that
 * view. The three overrides supply a cache key, an asset path and the activity type "3" to the
 * BaseActivityLoader superclass. requestAssemblies posts the user's phone number to a configured
 * URL. Its callback reads data.assemblyList into CenterControlData items and pushes them to the
 * view on the inherited handler's thread.
 */
package com.wellebex.home.control.presenter;

import com.wellebex.common.config.AppConfigManager;
import org.json.JSONArray;
import org.json.JSONObject;
import com.wellebex.common.json.JsonUtils;
import com.wellebex.common.network.HttpResponseCallback;
import com.wellebex.common.network.OkHttpClientHelper;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.home.control.view.ControlProductInformation;
import com.wellebex.winner.business.center.CenterControlData;
import com.wellebex.winner.business.center.a.BaseActivityLoader;
import com.wellebex.winner.business.center.inter.ControlViewInterface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 推荐组合
 */

public class AssemblyPresenter extends BaseActivityLoader {

    public AssemblyPresenter(ControlViewInterface viewInterface) {
        super(viewInterface);
    }

    @Override
    protected String getCacheKey() {
        return "home_product_info";
    }

    @Override
    protected String getAssetFileName() {
        return "control/home_product_info";
    }

    @Override
    protected String getActivityType() {
        return "3";
    }

    /**
     * If no URL is configured, no request is made. A missing phone number is sent as an empty
     * "mobile" field rather than leaving the field out.
     */
    public void requestAssemblies() {
        String url = AppConfigManager.getInstance().getServiceConfig().getUrl("isee_recommend_assembly_url");
        if (CommonUtils.isBlank(url)) {
            return;
        }
        String mobile = AppConfigManager.getInstance().getDataConfig().getValue("user_telephone");
        if (mobile == null) {
            mobile = "";
        }
        OkHttpClientHelper.postField(url, "mobile", mobile, new HttpResponseCallback() {

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        String result = response.body().string();
                        JSONObject jsonObject = new JSONObject(result);
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        JSONArray assemblyArray = dataObject.getJSONArray("assemblyList");
                        // An empty assemblyList posts nothing, so the view keeps what it already
                        // shows.
                        if (assemblyArray.length() > 0) {
                            final List<CenterControlData> dataList = new ArrayList<>();
                            for (int i = 0; i < assemblyArray.length(); i++) {
                                JSONObject object = assemblyArray.getJSONObject(i);
                                CenterControlData controlData = parseActivityItems(object);
                                dataList.add(controlData);
                            }
                            // The list is built on the network callback and handed to the view
                            // through the inherited handler. Only a ControlProductInformation view
                            // receives it.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (view instanceof ControlProductInformation) {
                                        ((ControlProductInformation) view).updateIseeView(dataList);
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {

                    }
                }
                super.onResponse(call, response);
            }
        });
    }

    /**
     * Maps assembly_icon to img, assembly_url to evt and assembly_name to title. If JsonUtils
     * throws on any of them, the method returns null instead of a partly filled item.
     */
    private CenterControlData parseActivityItems(JSONObject jsonObject) {
        CenterControlData controlData = new CenterControlData();
        try {
            String icon = JsonUtils.getString(jsonObject, "assembly_icon");
            String url = JsonUtils.getString(jsonObject, "assembly_url");
            String name = JsonUtils.getString(jsonObject, "assembly_name");
            controlData.setImg(icon);
            controlData.setEvt(url);
            controlData.setTitle(name);
        } catch (Exception e) {
            controlData = null;
        }
        return controlData;
    }


}
