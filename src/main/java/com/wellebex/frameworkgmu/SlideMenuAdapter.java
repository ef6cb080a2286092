package com.wellebex.frameworkgmu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellebex.gmubase.R;
import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.manager.HybridCore;
import com.wellebex.gmubase.utils.ImageTool;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SlideMenuAdapter extends BaseAdapter {

    /**
     * Menu entries shown as rows; when null, the list has zero rows.
     */
    private JSONArray dataJSONArray = null;
    /**
     * Optional style settings; when null, the colors from the item layout are left as they are.
     */
    private JSONObject styleJSONObject = null;
    private Context context = null;
    /**
     * Called after every row tap, whether or not an action was opened.
     */
    private SlideMenuGMUAction.HideSlideMenuListener hideSlideMenuListener = null;

    public SlideMenuAdapter(JSONArray diJsonArray, Context context, JSONObject styleJSONObject, SlideMenuGMUAction.HideSlideMenuListener hideSlideMenuListener){
        this.context = context;
        this.dataJSONArray = diJsonArray;
        this.styleJSONObject = styleJSONObject;
        this.hideSlideMenuListener = hideSlideMenuListener;
    }

    @Override
    public int getCount() {
        return dataJSONArray != null ? dataJSONArray.length() : 0;
    }

    @Override
    public Object getItem(int position) {
        try {
            // A JSONException, such as for a position outside the array, is logged and the method
            // returns null instead of an item.
            return (dataJSONArray != null) ? dataJSONArray.get(position) : null;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, because rows have no stable identity of their own.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        try {
            // Only inflates when the list gives no recycled row; a recycled row keeps its old tag,
            // listener and image until they are overwritten below.
            if (convertView == null) {
                convertView = android.view.View.inflate(context, R.layout.hlgb_slidemenu_item, null);
            }
            TextView text = (TextView) convertView.findViewById(R.id.text);
            View separatorLine = convertView.findViewById(R.id.separatorLine);
            ImageView image = (ImageView) convertView.findViewById(R.id.image);

            if (dataJSONArray != null) {
                // optJSONObject returns null for an entry that is not an object, and such a row is
                // returned without being bound.
                JSONObject dataJSONObject = dataJSONArray.optJSONObject(position);
                if (dataJSONObject != null) {
                    // 设置菜单标题
                    text.setText(dataJSONObject.optString("title", ""));
                    // 设置菜单标题的字体颜色
                    if (styleJSONObject != null) {
                        String color = styleJSONObject.optString("menuTitleColor", "");
                        // An empty color keeps the layout's color. A string that Color.parseColor
                        // cannot read throws and falls back to black.
                        if (!TextUtils.isEmpty(color)) {
                            try {
                                text.setTextColor(Color.parseColor(color));
                            } catch (Exception e) {
                                text.setTextColor(Color.parseColor("#000000"));
                            }
                        }
                        // 设置分隔线的背景色
                        color = styleJSONObject.optString("separatorColor", "");
                        // Same handling as the title color: empty keeps the layout value, and an
                        // unreadable value falls back to black.
                        if (!TextUtils.isEmpty(color)) {
                            try {
                                separatorLine.setBackgroundColor(Color.parseColor(color));
                            } catch (Exception e) {
                                separatorLine.setBackgroundColor(Color.parseColor("#000000"));
                            }
                        }
                    }
                    // 设置Tag
                    convertView.setTag(dataJSONObject.optString("action", ""));
                    // 设置item的监听
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (v.getTag() != null) {
                                if (v.getTag().toString().startsWith("gmu://") || v.getTag().toString().startsWith("http")) {
                                    GmuManager.getInstance().openGmu(context, v.getTag().toString());
                                }
                            }
                            // The menu is hidden after every tap, including taps on rows whose
                            // action was not opened.
                            if (hideSlideMenuListener != null) {
                                hideSlideMenuListener.requestHideSLideMenu();
                            }
                        }
                    });
                    // 设置图标
                    String iconUrl = dataJSONObject.optString("icon", "");
                    if (!TextUtils.isEmpty(iconUrl)) {
                        // The URL is stored on the view before loading starts, so the handler can
                        // check that the view still wants this icon when the download finishes.
                        image.setTag(iconUrl);
                        if (iconUrl.startsWith("http:") || iconUrl.startsWith("https://")) {
                            getImageFromServer(image, iconUrl);
                        } else {
                            // Runs on the calling thread. A null bitmap leaves the view's
                            // background unchanged.
                            Bitmap bitmap = ImageTool.getImageFromGmuIconFolder(HybridCore.getInstance().getPageManager().getCurrentActivity(), iconUrl);
                            if (bitmap != null) {
                                image.setBackgroundDrawable(new BitmapDrawable(bitmap));
                            }
                        }
                    } else {
                        // Clearing the tag makes any download still pending for an earlier URL
                        // fail the handler's tag check. Clearing the drawable removes an icon left
                        // over from a recycled row.
                        image.setTag(null);
                        image.setBackgroundDrawable(null);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * 从网络获取图标图片
     */
    public void getImageFromServer(final View view, final String url){
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Bitmap bitmap = ImageTool.getImageFromUrl(url);
                        if (bitmap != null) {
                            // The view, URL and bitmap travel together so the handler can repeat
                            // the tag check on its own thread.
                            Entry entry = new Entry();
                            entry.image = view;
                            entry.url = url;
                            entry.bitmap = bitmap;
                            Message message = handler.obtainMessage();
                            message.obj = entry;
                            handler.sendMessage(message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 在主线程中为仍对应该url的控件设置下载好的图标
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage (Message msg) {
            Entry entry = (Entry) msg.obj;
            if (entry.image.getTag() != null && entry.image.getTag().equals(entry.url)) {
                entry.image.setBackgroundDrawable(new BitmapDrawable(entry.bitmap));
            }
        }
    };

    /**
     * HanlderPost实体
     */
    class Entry {
        public View image = null;
        public String url = null;
        public Bitmap bitmap = null;
    }
}
