/*
 * Connects JavaScript calls from a hybrid web page to the native navigation header and status bar
 * of the page currently shown. Each public method takes a JSONObject of parameters, checks the
 * required keys, reports the outcome to the page through the IPluginCallback given to
 * setPluginCallback, and posts the view changes to the main Looper. Most methods both change the
 * visible header of the container PageBaseActivity and record the value through save2GmuConfig on
 * the current page, which PageManager resolves when the posted Runnable runs. setTitle,
 * setSubtitle, removeButton and setBackgroundColor call the callback without a null check on some
 * paths, so setPluginCallback must come first. The search callback built in the constructor sends
 * search clicks back to JavaScript.
 */
package com.wellebex.webgmu.JSAPI;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.wellebex.JSAPI.IPluginCallback;
import com.wellebex.gmubase.Interface.ISearchHeaderCallBack;
import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.manager.HybridCore;
import com.wellebex.gmubase.manager.PageManager;
import com.wellebex.gmubase.utils.ColorUtils;
import com.wellebex.gmubase.utils.ImageTool;
import com.wellebex.gmubase.widget.NavBarLayout;
import com.wellebex.gmubase.widget.PageBaseActivity;
import com.wellebex.gmubase.widget.PageBaseFragment;
import com.wellebex.webgmu.WebGMUFragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description:头部接口
 *
 */
public class HeadJSAPI {

    /**
     * Channel for success and failure messages back to the calling page. It stays null until
     * setPluginCallback is called, and each method reads it at the moment it reports.
     */
    private IPluginCallback mPluginCallback = null;
    /**
     * Page id that addButton targets. It is written only when a call carries "pageid" and is never
     * cleared, so a later addButton call without "pageid" reuses the last id given.
     */
    private String mTargetPageid = null;
    /**
     * Listener for search clicks. It is created once per instance and handed to the container
     * activity by setSearchView.
     */
    private ISearchHeaderCallBack searchHeaderCallBack;

    /**
     * Builds the search listener up front, so every setSearchView call registers the same object.
     */
    public HeadJSAPI() {
        searchHeaderCallBack = new ISearchHeaderCallBack() {
            @Override
            public String searchOnClick(String url) {
                // Wraps the clicked text as {"result": url, "status": "click"} and sends it as a
                // success message, so the page tells clicks apart by the status field.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("result", url);
                    jsonObject.put("status", "click");
                    // mPluginCallback is read at click time, not when the listener was built, so
                    // whichever callback is set at that moment receives the click.
                    mPluginCallback.sendSuccessInfoJavascript(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The return value carries nothing; the result reaches the page only through the
                // callback above.
                return null;
            }
        };
    }
    /**
     * Must be called before the other methods. The same callback then serves every later call on
     * this instance.
     */
    public void setPluginCallback(IPluginCallback pluginCallback) {
        this.mPluginCallback = pluginCallback;
    }

    /***
     * 描述:设置页面title
     *
     *      * <strong>调用方法</strong>
     *         <pre class="brush:java;">
     * {
     *     title:(String):标题文字
     * }
     * </pre>
     * <strong>页面提示:</strong>
     * <TABLE border=1>
     * <TR><TH colspan="4">功能参数</TH></TR>
     * <TR><TD>参数</TD><TD>数据类型</TD><TD>参数说明</TD><TD>应用范围</TD></TR>
     * <TR><TD>title</TD><TD>string</TD><TD>标题文字</TD><TD></TD></TR>
     *         </TABLE>
     *
     * <strong>响应数据:</strong>
     * <pre class="brush:java;">
     *    无
     * </pre>
     ***/

    public void setTitle(JSONObject data) {
        // Default that is kept only when the key check passes; the missing-key branch returns
        // before it is used.
        String title = "";
        try {
            // Only the presence of "title" is checked, so an empty string is accepted and sets an
            // empty title.
            if (data != null && data.has("title")) {
                title = data.getString("title");
            } else {
                // A null data object and a missing "title" key both give code 10001 and stop
                // before any UI work is posted.
                if (mPluginCallback != null) {
                    mPluginCallback.sendFailInfoJavascript(null, "10001", "缺少必要的参数:[title]");
                }
                return;
            }
            // Copied to a final local so the Runnable below can capture it.
            final String finalTitle = title;
            // Success is reported before the header changes, because the change is only queued and
            // runs later on the main thread.
            mPluginCallback.sendSuccessInfoJavascript(null);
            // View changes must run on the main thread. The current page is looked up inside
            // run(), so it is the page shown when the Runnable runs, not when the call arrived.
            new Handler(Looper.getMainLooper()).post(new Runnable(){

                @Override
                public void run() {
                    // The title is saved in the page's config whether the current page is a
                    // fragment or an activity; any other page type is skipped.
                    PageManager pageManager = HybridCore.getInstance().getPageManager();
                    if(pageManager.getCurrentPage() instanceof PageBaseFragment){
                        ((PageBaseFragment)pageManager.getCurrentPage()).save2GmuConfig("title",finalTitle);
                    } else if (pageManager.getCurrentPage() instanceof PageBaseActivity) {
                        ((PageBaseActivity) pageManager.getCurrentPage()).save2GmuConfig("title",finalTitle);
                    }
                    // The visible header belongs to the activity that contains the page, and it is
                    // updated only when that activity is a PageBaseActivity.
                    FragmentActivity curActivity = pageManager.getContainerActivity(pageManager.getCurrentPage());
                    if(curActivity instanceof PageBaseActivity){
                        ((PageBaseActivity)curActivity).getHeader().setTitle(finalTitle);
                    }
                }
            });

        } catch (JSONException e) {
            // A JSONException from reading the value is reported as internal error 10004 with the
            // exception text.
            mPluginCallback.sendFailInfoJavascript(null, "10004", "API内部错误:" + e.getMessage());
        }

    }

    /***
     * 描述:设置子标题
     *
     * <strong>调用方法</strong>
     *         <pre class="brush:java;">
     * {
     *      title:(String):标题文字,
     *      subtitle:(String):子标题文字
     * }
     * </pre>
     * <strong>页面提示:</strong>
     * <TABLE border=1>
     * <TR><TH colspan="4">功能参数</TH></TR>
     * <TR><TD>参数</TD><TD>数据类型</TD><TD>参数说明</TD><TD>应用范围</TD></TR>
     * <TR><TD>title</TD><TD>string</TD><TD>标题文字</TD><TD></TD></TR>
     * <TR><TD>subtitle</TD><TD>string</TD><TD>子标题文字</TD><TD></TD></TR>
     *         </TABLE>
     *
     * <strong>响应数据:</strong>
     * <pre class="brush:java;">
     *    无
     * </pre>
     ***/

    public void setSubtitle(JSONObject data){
        // Both values start as null and are filled only when both keys are present.
        String title = null;
        String subtitle = null;
        try {
            // Both keys are required. The error names the first key missing, for example
            // {"subtitle":"B"} reports title and {"title":"A"} reports subtitle.
            if (data != null&&data.has("title")&&data.has("subtitle")) {
                title = data.getString("title");
                subtitle = data.getString("subtitle");
            }else if(data == null||data.has("title")==false){
                if (mPluginCallback != null) {
                    mPluginCallback.sendFailInfoJavascript(null, "10001", "缺少必要的参数:[title]");
                }
                return;
            }else if(data.has("subtitle")==false) {
                if (mPluginCallback != null) {
                    mPluginCallback.sendFailInfoJavascript(null, "10001", "缺少必要的参数:[subtitle]");
                }
                return;
            }

            // As in setTitle, success is sent before the posted header update runs.
            mPluginCallback.sendSuccessInfoJavascript(null);
            // Final copies for the Runnable.
            final String finalTitle = title;
            final String finalSubTitle = subtitle;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Title and subtitle are saved as separate config entries on the current page.
                    PageManager pageManager = HybridCore.getInstance().getPageManager();
                    if(pageManager.getCurrentPage() instanceof PageBaseFragment){
                        ((PageBaseFragment)pageManager.getCurrentPage()).save2GmuConfig("title",finalTitle);
                        ((PageBaseFragment)pageManager.getCurrentPage()).save2GmuConfig("subtitle",finalSubTitle);
                    }else if (pageManager.getCurrentPage() instanceof PageBaseActivity){
                        ((PageBaseActivity)pageManager.getCurrentPage()).save2GmuConfig("title",finalTitle);
                        ((PageBaseActivity)pageManager.getCurrentPage()).save2GmuConfig("subtitle",finalSubTitle);
                    }

                    // The main title and the second line of the container's header are set
                    // together so they stay consistent.
                    FragmentActivity curActivity = pageManager.getContainerActivity(pageManager.getCurrentPage());
                    if(curActivity instanceof PageBaseActivity){
                        ((PageBaseActivity)curActivity).getHeader().setTitle(finalTitle);
                        ((PageBaseActivity)curActivity).getHeader().setSecondTitle(finalSubTitle);
                    }
                }
            });
        } catch (JSONException e) {
            // Reading either string can throw a JSONException, which is reported as 10004.
            mPluginCallback.sendFailInfoJavascript(null, "10004", "API内部错误:" + e.getMessage());
        }

    }

    /**
     *  描述 ：添加button区域
     *  <pre class="brush:java;">
     * {
     *     action：（String）：这个属性描述：自定义动作，必须为文本，例如：saveData;,
     *     title：（String）：这个属性描述：标题文字，例如：添加,
     *     icon：（string）：这个属性描述：图片文本，
     *     　　　　　　　　　60                     图片本地化，必须为GMU资源库里面的链接,
     *     　　　　　　　　　http://.../my/addInfo.png 图片封装化，必须为http开头,
     *     　　　　　　　　　base64://xxxxxx      图片base64编码化，必须以base64开头
     *     tag :(string):返回触发事件的按钮的标识
     *     position:(string):“left”:表示在左边追加按钮，“right”:表示在右边追加按钮，默认为：“right”
     *     badges :(Object): 这个属性描述：角标;
     *     {
     *         number :(string):这个属性描述：角标上面要显示的文本，例如：5;,
     *         color :(string):这个属性描述：角标的颜色
     *     }
     *     pageid(string):页面的id
     * }
     * 描述:添加右边button按钮
     *
     * <strong>调用方法</strong>
     *         <pre class="brush:java;">
     * {
     *           pageid(string):页面的id,
     *           action:(string):自定义动作，必须为文本，例如:saveData,
     *           title:（String）：这个属性描述：标题文字，例如：添加,
     *           icon:
     *             本地化：icon:”60”,”/my/aa.png”icon地址必须为resource/icon目录下面
     *             http化（各人商户用）：icon:”http://.../my/addInfo.png”
     *             base64编码转换：icon:”base64://xxxxxx”,
     *
     *           badges:(Object): 这个属性描述：角标,
     *           {
     *             number：(string):这个属性描述：角标上面要显示的文本，例如：5”,
     *           }
     *
     *         tag :(string):返回触发事件的按钮的标识
     *         position:(string):“left”:表示在左边追加按钮，“right”:表示在右边追加按钮，默认为：“right”
     * }
     *
     * </pre>
     * <strong>页面提示:</strong>
     * <TABLE border=1>
     * <TR><TR><TH colspan="4">功能参数</TH></TR>
     * <TR><TD>参数</TD><TD>数据类型</TD><TD>参数说明</TD><TD>应用范围</TD></TR>
     * <TR><TD>pageid</TD><TD>string</TD><TD>pageid:(string):页面的id</TD><TD></TD></TR>
     * <TR><TD>action</TD><TD>string</TD><TD>自定义动作，必须为文本，例如:saveData</TD><TD></TD></TR>
     * <TR><TD>title</TD><TD>string</TD><TD>标题</TD><TD></TD></TR>
     * <TR><TD>icon</TD><TD>string</TD><TD>图片文本 本地化，必须为GMU资源库里面的链接；</TD><TD>http化；<base64编码转换</TD></TR>
     * <TR><TD>badges</TD><TD>Object</TD><TD>number:(string):这个属性描述：角标上面要显示的文本,例如：5","3","new"</TD><TD></TD></TR>
     * <TR><TD>tag</TD><TD>string</TD><TD>返回触发事件的按钮的标识</TD><TD></TD></TR>
     * <TR><TD>position</TD><TD>string</TD><TD>“left”:表示在左边追加按钮，“right”:表示在右边追加按钮，默认为：“right”</TD><TD></TD></TR>
     *         </TABLE>
     *
     * <strong>响应数据:</strong>
     * <pre class="brush:java;">
     *     无
     * </pre>
     * */
    public void addButton(JSONObject para){
        // Any exception from here on, including image loading below, is caught at the end and
        // reported as 10004.
        try {
            //其中必须存在action信息
            if(para != null&&para.has("action")){
                // "action" is the only required key; it is passed to the button and saved in the
                // config.
                final String finalActiionString = para.getString("action");
                // Whitespace counts as empty, for example "   " trims to "" and gives 10002.
                if (TextUtils.isEmpty(finalActiionString.trim())) {//此时action空格算空
                    if(mPluginCallback != null){
                        mPluginCallback.sendFailInfoJavascript(null, "10002", "参数格式不正确:[action]不能为空");
                    }
                    return;
                }
                //addButton的回调
                if(mPluginCallback != null){
                    // Success is reported once action is valid, before the icon is loaded or the
                    // button is added.
                    mPluginCallback.sendSuccessInfoJavascript(null);
                }
                if(para.has("pageid")){
                    // The id is stored in the field, so it also applies to later calls that omit
                    // "pageid".
                    mTargetPageid = para.optString("pageid");
                }
                // Optional title and tag default to empty strings when absent.
                String title = "";
                if(para.has("title"))
                    title = para.getString("title");
                String tag = "";
                if(para.has("tag"))
                    tag = para.getString("tag");
                // Badge data is passed through unchanged to the button. It stays null when
                // "badges" is absent.
                JSONObject badgeJsonObject = null;
                if(para.has("badges"))
                    {
                    badgeJsonObject = para.getJSONObject("badges");
                }
                // Final copy so the Runnable can capture the badge object.
                final JSONObject finalJson=badgeJsonObject;

                // bmp is the image drawn on the button, and iconUrl becomes the string saved in
                // the config.
                Bitmap bmp = null;
                String iconUrl = null;
                if(para.has("icon")){
                    iconUrl = para.getString("icon");
                    boolean isURL = (iconUrl.startsWith("http:") || iconUrl.startsWith("https://"));

                    if (isURL) {//如果以http开头
                        // The remote image is fetched on the thread that called addButton, before
                        // anything is posted to the main thread.
                        bmp = ImageTool.getImageFromUrl(iconUrl);//获取服务端图片
                        String base64Icon = ImageTool.bitmapToBase64(bmp);
                        iconUrl = "base64://" + base64Icon;
                    } else {
                        if (iconUrl.startsWith("base64://")) {//如果以base64开头

                            bmp = ImageTool.base64ToBitmap(iconUrl.substring("base64://".length()));
                        } else {//如果以本地路径
                            bmp = ImageTool.getImageFromGmuIconFolder(PageManager.getInstance().getCurrentActivity(), iconUrl);
                            String base64Icon = ImageTool.bitmapToBase64(bmp);
                            iconUrl = "base64://" + base64Icon;
                        }
                    }
                }
                // The button goes on the right unless position equals "left" ignoring case, so
                // "LEFT" means left and "center" or a missing key mean right.
                boolean isRight = true;
                if(para.has("position")&&"left".equalsIgnoreCase(para.getString("position")))
                    isRight = false;
                // Final copies of every value the main-thread Runnable uses.
                final  boolean finalIsRight = isRight;
                final String finalIconBase64 = iconUrl;
                final String finalTitle = title;
                final String finalTag = tag;
                final Bitmap finalBitmap = bmp;
                // Button changes touch views, so they run on the main thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Only WebGMUFragment pages take buttons; for any other current page the
                        // Runnable does nothing.
                        if(PageManager.getInstance().getCurrentPage() instanceof WebGMUFragment){
                            WebGMUFragment curPage = (WebGMUFragment)HybridCore.getInstance().getPageManager().getCurrentPage();

                            // Stays "" when no target id is set or there is no current page.
                            String pageid = "";
                            // When a target id is set and differs from the shown page, for example
                            // current "p2" and target "p1", curPage switches to the page
                            // registered under "p1".
                            if(curPage != null && !TextUtils.isEmpty(mTargetPageid)){
                                pageid = curPage.getPageId();
                                if(pageid != null&&!pageid.equals(mTargetPageid)){
                                    curPage = (WebGMUFragment)HybridCore.getInstance().getPageManager().getPage(mTargetPageid);
                                }
                            }
                            // With putOpt a null value adds nothing, so "icon" is left out of the
                            // saved entry when no icon was given.
                            JSONObject navi_options =  new JSONObject();
                            try {
                                navi_options.putOpt("icon", finalIconBase64);
                                navi_options.putOpt("title", finalTitle);
                                navi_options.putOpt("action", finalActiionString);
                                // The entry is saved under "right_item" or "left_item" to match
                                // the side chosen above.
                                if(finalIsRight) {
                                    if(curPage != null)
                                        curPage.save2GmuConfig("right_item",navi_options);
                                }
                                else{
                                    if(curPage != null)
                                        curPage.save2GmuConfig("left_item",navi_options);
                                }
                            } catch (JSONException e) {
                                // A JSON error here only skips saving; the button can still be
                                // drawn below.
                                e.printStackTrace();
                            }
                            //状态栏分离之后栈中的页面的按钮不做保存,只更新配置
                            if(pageid == null||!pageid.equals(mTargetPageid))
                                return;

                            // Reached only when the shown page's id equals mTargetPageid. If no
                            // pageid was ever given, mTargetPageid is null and the method returns
                            // above after saving, and a target that is another page gets only its
                            // config updated.
                            if(finalIsRight){
                                if(curPage != null)
                                    curPage.addRightButton(finalJson,finalTag,finalTitle,finalBitmap,finalActiionString);
                            }else{
                                // The left button takes the same arguments as the right one.
                                if(curPage != null)
                                    curPage.addLeftButton(finalJson,finalTag,finalTitle,finalBitmap,finalActiionString);
                            }
                        }
                    }
                });
            }else{
                if(mPluginCallback != null){
                    mPluginCallback.sendFailInfoJavascript(null, "10001", "缺少必要的参数:[action]");
                }
            }
        }catch (Exception e){
            // Catches every exception in the method body, not only JSON errors.
            e.printStackTrace();
            // Sent as internal error 10004 with the exception message.
            mPluginCallback.sendFailInfoJavascript(null, "10004", "API内部错误:" + e.getMessage());
        }
    }

    /**
     * 移除按钮
     * 描述:清除单个左边或者右边按钮
     * @param para
     *         <pre class="brush:java;">
     *   {
     *       position:(string):“left”:表示移除左边按钮，“right”:表示移除右边按钮，默认为：“right”
     *   }
     * </pre>
     *
     * <strong>页面提示:</strong>
     * <TABLE border=1>
     * <TR><TD>参数</TD><TD>数据类型</TD><TD>参数说明</TD><TD>应用范围</TD></TR>
     * <TR><TD>position</TD><TD>string</TD><TD>“left”:表示移除左边按钮，“right”:表示移除右边按钮，默认为：“right”</TD><TD></TD></TR>
     *         </TABLE>
     *
     * <strong>响应数据:</strong>
     * <pre class="brush:java;">
     *     无
     * </pre>
     * */
    public void removeButton(JSONObject para){
        // Only a JSONException from reading position is caught here.
        try{
            // Success is sent before position is read or the button is removed.
            mPluginCallback.sendSuccessInfoJavascript(null);
            // Right is the default, so a null para, a missing key or any value other than "left"
            // (ignoring case) removes the right button.
            final boolean isRight = para==null||!para.has("position")||!"left".equalsIgnoreCase(para.getString("position"));
            // Removal touches views, so it runs on the main thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Only WebGMUFragment pages have removable buttons. For each side the saved
                    // config entry is removed first, then the visible button.
                    if(HybridCore.getInstance().getPageManager().getCurrentPage() instanceof WebGMUFragment){
                        // The same WebGMUFragment cast is repeated for the config removal and the
                        // button removal.
                        if(isRight) {
                            ((WebGMUFragment) HybridCore.getInstance().getPageManager().getCurrentPage()).save2RemoveGmuConfig("right_item",null);
                            ((WebGMUFragment) HybridCore.getInstance().getPageManager().getCurrentPage()).removeRightButton();
                        }
                        else {
                            ((WebGMUFragment) HybridCore.getInstance().getPageManager().getCurrentPage()).save2RemoveGmuConfig("left_item",null);
                            ((WebGMUFragment) HybridCore.getInstance().getPageManager().getCurrentPage()).removeLeftButton();
                        }
                    }
                }
            });

        }catch(JSONException e){
            // Only the JSONException from reading position reaches here.
            e.printStackTrace();
            // Reported as internal error 10004 with the exception text.
            mPluginCallback.sendFailInfoJavascript(null, "10004", "API内部错误:" + e.getMessage());
        }
    }

    /***
     * 描述:设置页面的基本信息
     * <pre class="brush:java;">
     * {
     *       show:(boolean):决定显示或隐藏导航栏,
     *       alpha:(Number):决定导航条显示哪一层透明浓度
     *       statusBarHidden：(boolean):决定是否隐藏状态栏
     *       statusBarStyle：（String）:可决定状态栏的样式，黑和白，只有两个选项(black,white)
     *  }
     * </pre>
     * <strong>页面提示:</strong>
     * <TABLE border=1>
     * <TR><TD>参数</TD><TD>数据类型</TD><TD>参数说明</TD><TD>应用范围</TD></TR>
     * <TR><TD>show</TD><TD>boolean</TD><TD>决定显示或隐藏导航栏</TD><TD></TD></TR>
     * <TR><TD>alpha</TD><TD>Number</TD><TD>决定导航条显示哪一层透明浓度</TD><TD></TD></TR>
     * <TR><TD>statusBarHidden</TD><TD>boolean</TD><TD>决定是否隐藏状态栏</TD><TD></TD></TR>
     * <TR><TD>statusBarStyle</TD><TD>String</TD><TD>可决定状态栏的样式，黑和白，只有两个选项(black,white)</TD><TD></TD></TR>
     *         </TABLE>
     *
     * <strong>响应数据:</strong>
     * <pre class="brush:java;">
     *     无
     * </pre>
     ***/
    public void setNavigationBarStyle(JSONObject data){
        // "show" is required; its absence, or null data, gives 10001 at the end of the method.
        if(data != null&&data.has("show")){
           // An "alpha" key that is present but empty or whitespace is rejected before any UI
           // work. A number such as 0.5 reads as "0.5" and passes.
           if(data.has("alpha")&&(TextUtils.isEmpty(data.optString("alpha"))||TextUtils.isEmpty(data.optString("alpha").trim()))){//当含有alpha且值为空
               if(mPluginCallback != null){
                   mPluginCallback.sendFailInfoJavascript(null, "10002", "参数格式不正确:[alpha]");
               }
               return;
            }
          // A present, non-null "statusBarHidden" must be readable by getBoolean; otherwise the
          // call fails with 10002 and nothing changes.
          if(data.has("statusBarHidden")&&!data.isNull("statusBarHidden")){
                try{
                    // The value is discarded here; this call only checks the format.
                    data.getBoolean("statusBarHidden");//格式不正确则抛出异常
                }catch (JSONException e){
                    if(mPluginCallback != null){
                        mPluginCallback.sendFailInfoJavascript(null, "10002", "参数格式不正确:[statusBarHidden]");
                    }
                    return;
                }
            }

            // statusBarStyle must be exactly "black" or "white", compared case-sensitively, so
            // "Black" is rejected with 10002.
            if(data.has("statusBarStyle")&&!data.isNull("statusBarStyle")){ //当含有statusBarStyle时
                String statusColor =data.optString("statusBarStyle","");
                if(TextUtils.isEmpty(statusColor)||(!statusColor.equals("black")&&!statusColor.equals("white"))){//statusBarStyle值为空或者不是black/white
                    if(mPluginCallback != null){
                        mPluginCallback.sendFailInfoJavascript(null, "10002", "参数格式不正确:[statusBarStyle]");
                    }
                    return;
                }
            }

            // This try covers only posting the Runnable; an exception thrown inside run() happens
            // later on the main thread and does not reach this catch.
            try {
                // All three validations above have passed before any view work is queued.
                new Handler(Looper.getMainLooper()).post(new Runnable() {//这里属于UI操作,需要放到主线程

                    @Override
                    public void run() {
                        // The header comes from the container activity of the current page and
                        // stays null when that activity is not a PageBaseActivity.
                        NavBarLayout naviBar = null;
                        PageManager pageManager = HybridCore.getInstance().getPageManager();
                        FragmentActivity curActivity = pageManager.getContainerActivity(pageManager.getCurrentPage());
                        if(curActivity instanceof PageBaseActivity){
                            naviBar = ((PageBaseActivity)curActivity).getHeader();
                        }
                        // Without a header nothing is changed and no success message is sent.
                        if(naviBar != null){
                            // optBoolean gives false when the value cannot be read as a boolean,
                            // so such a value hides the bar.
                            final boolean show = data.optBoolean("show");
                            if(show){
                                // The header and the layout's fill view are shown or hidden
                                // together.
                                naviBar.setVisibility(View.VISIBLE);
                                ((PageBaseActivity)curActivity).getBaseLayout().getfillEmptyPostionView().setVisibility(View.VISIBLE);
                            }else{
                                naviBar.setVisibility(View.GONE);
                                ((PageBaseActivity)curActivity).getBaseLayout().getfillEmptyPostionView().setVisibility(View.GONE);
                            }

                            // The show flag is saved for the current fragment or activity.
                            if(pageManager.getCurrentPage() instanceof PageBaseFragment){
                                ((PageBaseFragment)pageManager.getCurrentPage()).save2GmuConfig("show",show);
                            } else if (pageManager.getCurrentPage() instanceof PageBaseActivity) {
                                ((PageBaseActivity) pageManager.getCurrentPage()).save2GmuConfig("show",show);
                            }

                            // Alpha is applied only after visibility is set, so the visibility
                            // check below sees the new state.
                            if(data.has("alpha")){//代表需要对透明度做修改
                                if(curActivity instanceof PageBaseActivity){
                                    naviBar = ((PageBaseActivity)curActivity).getHeader();
                                }
                                // This return would also skip the status bar steps and the success
                                // message.
                                if(naviBar == null)
                                    return;
                                // A non-numeric alpha gives NaN, which becomes 0. The value is
                                // then clamped to [0,1], for example 1.7 becomes 1 and -0.2
                                // becomes 0.
                                double mAlpha = data.optDouble("alpha");
                                if(new Double(mAlpha).isNaN())
                                    mAlpha = 0.0f;
                                mAlpha = (mAlpha>1 ? 1:mAlpha);
                                mAlpha = (mAlpha<0 ? 0:mAlpha);
                                // Alpha is applied and saved only while the header is visible, so
                                // {"show":false,"alpha":0.5} leaves alpha unchanged.
                                if(naviBar.getVisibility() == View.VISIBLE){
                                    // The header and its fill view get the same alpha.
                                    naviBar.setAlpha((float)mAlpha);
                                    ((PageBaseActivity) curActivity).getBaseLayout().getfillEmptyPostionView().setAlpha((float)mAlpha);
                                    // The saved form is an integer string on 0 to 255, for example
                                    // 0.5 × 255 = 127.5 truncates to "127".
                                    if(pageManager.getCurrentPage() instanceof PageBaseFragment){
                                        ((PageBaseFragment)pageManager.getCurrentPage()).save2GmuConfig("alpha","" + (int)(mAlpha*255));
                                    } else if (pageManager.getCurrentPage() instanceof PageBaseActivity) {
                                        ((PageBaseActivity) pageManager.getCurrentPage()).save2GmuConfig("alpha","" + (int)(mAlpha*255));
                                    }
                                }
                            }
                            // The status bar settings go to the current page object, not to the
                            // container activity used above.
                            Object page = pageManager.getCurrentPage();
                            // A missing or null key leaves the status bar visibility unchanged.
                            if(data.has("statusBarHidden")&&!data.isNull("statusBarHidden")){
                                // Validation above ensures the value is readable, so the false
                                // default applies only in the null case that the condition
                                // excludes.
                                boolean isHidden = data.optBoolean("statusBarHidden",false);
                                // A fragment's setting is applied and saved only when its activity
                                // is a PageBaseActivity; otherwise nothing happens.
                                if(page instanceof PageBaseFragment){
                                    PageBaseFragment pageBaseFragment = (PageBaseFragment)page;
                                    if(pageBaseFragment.getActivity() instanceof PageBaseActivity){//如果是GMU的Activity则直接设置状态栏是否隐藏
                                        ((PageBaseActivity)pageBaseFragment.getActivity()).setStatusBarHidden(isHidden);
                                        pageBaseFragment.save2GmuConfig("statusBarHidden",isHidden);
                                    }
                                }else if(page instanceof PageBaseActivity){
                                    // An activity page sets and saves the flag directly.
                                    PageBaseActivity pageBaseActivity = (PageBaseActivity)page;
                                    pageBaseActivity.setStatusBarHidden(isHidden);
                                    pageBaseActivity.save2GmuConfig("statusBarHidden",isHidden);
                                }

                            }
                            // Validation has already limited a non-null value to "black" or
                            // "white"; any other value matches neither branch below and changes
                            // nothing.
                            if(data.has("statusBarStyle")){
                                // Read again here because the validated copy lives in the outer
                                // method.
                                String statusColor =data.optString("statusBarStyle","");
                                // A fragment page gets its own text color call and config entry.
                                if(page instanceof PageBaseFragment){
                                    PageBaseFragment pageBaseFragment = (PageBaseFragment)page;
                                    if(statusColor.equals("black")){
                                        // Black status bar text is saved as "black" so the config
                                        // keeps the name, not the color int.
                                        pageBaseFragment.setStausBarTextColor(Color.BLACK);
                                        pageBaseFragment.save2GmuConfig("statusBarStyle","black");
                                    }else if(statusColor.equals("white")){
                                        pageBaseFragment.setStausBarTextColor(Color.WHITE);
                                        pageBaseFragment.save2GmuConfig("statusBarStyle","white");
                                    }
                                }else if(page instanceof PageBaseActivity){
                                    // The activity branch mirrors the fragment branch.
                                    PageBaseActivity pageBaseActivity = (PageBaseActivity)page;
                                    if(statusColor.equals("black")){
                                        pageBaseActivity.setStausBarTextColor(Color.BLACK);
                                        pageBaseActivity.save2GmuConfig("statusBarStyle","black");
                                    }else if(statusColor.equals("white")){
                                        pageBaseActivity.setStausBarTextColor(Color.WHITE);
                                        pageBaseActivity.save2GmuConfig("statusBarStyle","white");
                                    }
                                }
                            }

                            // Success is sent only after every change above has run on the main
                            // thread.
                            if(mPluginCallback != null)
                                mPluginCallback.sendSuccessInfoJavascript(null);
                        }
                    }
                });
            }catch (Exception e){
               // Only an exception from posting the Runnable reaches this catch.
               mPluginCallback.sendFailInfoJavascript(null, "10004", "API内部错误:" + e.getMessage());
            }
        }else{
            // A null data object or a missing "show" key is reported as 10001.
            if(mPluginCallback != null){
                mPluginCallback.sendFailInfoJavascript(null, "10001", "缺少必要的参数:[show]");
            }
        }
    }

    /**
     * 描述:设置导航条透明度
     * <pre class="brush:java;">
     *  * {
     *       alpha:(Number):决定导航条显示哪一层透明浓度
     *  *   }
     * </pre>
     * <strong>页面提示:</strong>
     * <TABLE border=1>
     * <TR><TD>参数</TD><TD>数据类型</TD><TD>参数说明</TD><TD>应用范围</TD></TR>
     * <TR><TD>alpha</TD><TD>Number</TD><TD>决定导航条显示哪一层透明浓度</TD><TD></TD></TR>
     *         </TABLE>
     *
     * <strong>响应数据:</strong>
     * <pre class="brush:java;">
     *     无
     * </pre>
     */
    public void setAlpha(JSONObject data){
        // "alpha" is required; a null data object or a missing key is reported at the end of the
        // method as 10001.
        if(data != null&&data.has("alpha")){
           // An empty or whitespace value is rejected with 10002 before any UI work is posted.
           if(TextUtils.isEmpty(data.optString("alpha"))||TextUtils.isEmpty(data.optString("alpha").trim())){//当含有alpha且值为空
               if(mPluginCallback != null){
                   mPluginCallback.sendFailInfoJavascript(null, "10002", "参数格式不正确:[alpha]");
               }
               return;
            }
            // This try covers only posting the Runnable, not the work done inside it.
            try {
                // The header is changed on the main thread, and the current page is resolved when
                // run() executes.
                new Handler(Looper.getMainLooper()).post(new Runnable() {//这里属于UI操作,需要放到主线程

                    @Override
                    public void run() {
                        // The header is found the same way as in setNavigationBarStyle, through
                        // the container activity.
                        NavBarLayout naviBar = null;
                        PageManager pageManager = HybridCore.getInstance().getPageManager();
                        FragmentActivity curActivity = pageManager.getContainerActivity(pageManager.getCurrentPage());
                        if(curActivity instanceof PageBaseActivity){
                            naviBar = ((PageBaseActivity)curActivity).getHeader();
                        }
                        // Without a header the method ends silently and no success message is
                        // sent.
                        if(naviBar == null)
                            return;
                        // Same handling as setNavigationBarStyle: NaN becomes 0 and the value is
                        // clamped to [0,1], for example 2 becomes 1.
                        double mAlpha = data.optDouble("alpha");
                        if(new Double(mAlpha).isNaN())
                            mAlpha = 0.0f;
                        mAlpha = (mAlpha>1 ? 1:mAlpha);
                        mAlpha = (mAlpha<0 ? 0:mAlpha);
                        // A hidden header keeps its alpha, and nothing is saved.
                        if(naviBar.getVisibility() == View.VISIBLE){
                            // The header and the fill view stay in step.
                            naviBar.setAlpha((float)mAlpha);
                            ((PageBaseActivity) curActivity).getBaseLayout().getfillEmptyPostionView().setAlpha((float)mAlpha);
                            // Saved as an integer string on 0 to 255, for example 0.2 gives
                            // (int)51.0 = "51".
                            if(pageManager.getCurrentPage() instanceof PageBaseFragment){
                                ((PageBaseFragment)pageManager.getCurrentPage()).save2GmuConfig("alpha","" + (int)(mAlpha*255));
                            } else if (pageManager.getCurrentPage() instanceof PageBaseActivity) {
                                ((PageBaseActivity) pageManager.getCurrentPage()).save2GmuConfig("alpha","" + (int)(mAlpha*255));
                            }
                        }
                        // Success is sent whether or not the header was visible.
                        if(mPluginCallback != null)
                            mPluginCallback.sendSuccessInfoJavascript(null);
                    }
                });
            }catch (Exception e){
                // Only an exception from posting the Runnable reaches this catch.
                mPluginCallback.sendFailInfoJavascript(null, "10004", "API内部错误:" + e.getMessage());
            }
        }else{
            // A null data object or a missing "alpha" key gives code 10001.
            if(mPluginCallback != null){
                mPluginCallback.sendFailInfoJavascript(null, "10001", "缺少必要的参数:[alpha]参数解析失败");
            }
        }
    }

    /**
     * 描述:设置系统状态栏的显示隐藏
     * <pre class="brush:java;">
     *     {
     *         hidden：（Boolean）：表示是否隐藏状态栏
     * }
     * </pre>
     * <strong>页面提示:</strong>
     * <TABLE border=1>
     * <TR><TD>参数</TD><TD>数据类型</TD><TD>参数说明</TD><TD>应用范围</TD></TR>
     * <TR><TD>hidden</TD><TD>Boolean</TD><TD>表示是否隐藏状态栏</TD><TD></TD></TR>
     *         </TABLE>
     * <strong>响应数据:</strong>
     * <pre class="brush:java;">
     *    无
     * </pre>
     ***/
    public void setSystemStatusBar(JSONObject data){
        // Every exception, including any thrown by the page lookup, ends in the 10004 branch
        // below.
        try {
            // "hidden" is required; a null data object or a missing key gives 10001.
            if(data != null&&data.has("hidden")){
                // Unlike most methods here, the page is read on the calling thread, and the same
                // object is used later when the Runnable runs.
                Object targetPage=PageManager.getInstance().getCurrentPage();
                // Only WebGMUFragment pages are changed, but success is still reported below for
                // any other page type.
                if(targetPage instanceof WebGMUFragment){

                        // A value that cannot be read as a boolean counts as false and shows the
                        // status bar.
                        boolean isHidden = data.optBoolean("hidden",false);
                        // Both branches post to the main thread because they change window flags
                        // and the fragment's view mode.
                        if(isHidden){
                            // Hiding sets the fullscreen window flag, then switches the fragment
                            // to immersive mode.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    // targetPage is known to be a WebGMUFragment, which is cast
                                    // here as a PageBaseFragment.
                                    PageBaseFragment fragment = (PageBaseFragment)targetPage;
                                    // setFlags with the same value and mask turns on only
                                    // FLAG_FULLSCREEN and leaves the other flags untouched.
                                    fragment.getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                                    // Immersive mode is switched on after the window flag is set.
                                    fragment.setImmersiveMode(true);
                                }
                            });

                        }else{
                            // Showing clears the same flag and leaves immersive mode.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    // The same captured page is used as in the hiding branch.
                                    PageBaseFragment fragment = (PageBaseFragment)targetPage;
                                    // clearFlags removes only FLAG_FULLSCREEN and leaves other
                                    // window flags as they are.
                                    fragment.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                                    // Immersive mode is switched off after the flag is cleared.
                                    fragment.setImmersiveMode(false);
                                }
                            });
                        }
                }
                // Success is sent right away, before the posted window change runs.
                if(mPluginCallback != null)
                    mPluginCallback.sendSuccessInfoJavascript(null);
            }else{
                // A null data object or a missing "hidden" key gives code 10001.
                if(mPluginCallback != null){
                    mPluginCallback.sendFailInfoJavascript(null, "10001", "缺少必要的参数:[hidden]");
                }
            }
        }catch (Exception e){
            // The stack trace is printed before reporting.
            e.printStackTrace();
            // The failure is sent only when a callback is set.
            if(mPluginCallback != null){
                mPluginCallback.sendFailInfoJavascript(null, "10004", "API内部错误:" + e.getMessage());
            }
        }
    }

    /**
     * 描述:设置标题栏的背景颜色
     * <strong>调用方法</strong>
     * <pre class="brush:java;">
     *         {
     *         color（String）：标题栏的颜色值，必须为RGB格式，例如：#FFFFFF

     *     }
     * </pre>
     * <strong>页面提示:</strong>
     * <TABLE border=1>
     * <TR><TD>参数</TD><TD>数据类型</TD><TD>参数说明</TD><TD>应用范围</TD></TR>
     * <TR><TD>color</TD><TD>String</TD><TD>标题栏的颜色值，必须为RGB格式，例如：#FFFFFF</TD><TD></TD></TR>
     *         </TABLE>
     * <strong>响应数据:</strong>
     * <pre class="brush:java;">
     *    无
     * </pre>
     **/
    public void setBackgroundColor(JSONObject data) {
        // A null data object or a missing "color" key gives 10001 and returns before any parsing.
        if(data == null||!data.has("color")) {
            if(mPluginCallback != null)
                mPluginCallback.sendFailInfoJavascript(null, "10001", "缺少必要的参数:[color]");
            return;
        }
        // Any exception from reading the value, the callback or posting is reported as 10004
        // below.
        try{
            // The value is trimmed, so " #FFFFFF " is accepted as "#FFFFFF".
            String colorString = data.getString("color");
            // Only the trimmed value is checked and used from here on.
            colorString = colorString.trim();
            // This inner try turns a bad color format into a fallback color instead of an error.
            try{
                // An empty or whitespace value is rejected outright rather than replaced with the
                // fallback.
                if(TextUtils.isEmpty(colorString)){
                    if(mPluginCallback != null)
                        mPluginCallback.sendFailInfoJavascript(null, "10002", "参数格式不正确:[color]不能为空或者是空格!");
                    return;
                }
                // Color.parseColor accepts forms such as "#RRGGBB", "#AARRGGBB" and some color
                // names. Anything else throws, and the catch below swaps in a fallback.
                Color.parseColor(colorString);//检验颜色值的格式
            }catch(Exception e){
                // The fallback is the navigation bar background color from the main GMU config.
                // The code treats Integer.MIN_VALUE as "not set" and uses red then.
                int color = GmuManager.getInstance().getMainGmuConfig().getStyleColor("navigationbar", "backgroundColor");
                if(color == Integer.MIN_VALUE)
                    color = Color.RED;
                // The fallback int is turned back into a string, so the saved config and the later
                // parse both get a string.
                colorString = ColorUtils.ToHexEncoding(color);
            }
            // The value can be null here only when the hex conversion of the fallback gives null.
            if(colorString == null){
                mPluginCallback.sendFailInfoJavascript(null, "10002", "参数格式不正确:[color]参数不能为空");
                return;
            }else{
                // Success is sent before the color is applied, so a replaced invalid color still
                // reports success.
                mPluginCallback.sendSuccessInfoJavascript(null);
            }

            // Final copy for the Runnable; it is either the given color or the fallback.
            final String finalValue =colorString;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The current page is resolved when the Runnable runs.
                    PageManager pageManager = HybridCore.getInstance().getPageManager();
                    // The color string is saved in the config of the current fragment or activity.
                    if(pageManager.getCurrentPage() instanceof PageBaseFragment){
                        ((PageBaseFragment)pageManager.getCurrentPage()).save2GmuConfig("backgroundColor",finalValue);
                    } else if (pageManager.getCurrentPage() instanceof PageBaseActivity) {
                        ((PageBaseActivity) pageManager.getCurrentPage()).save2GmuConfig("backgroundColor",finalValue);
                    }

                    // 得到包含当前Fragment的Activity
                    FragmentActivity curActivity = pageManager.getContainerActivity(pageManager.getCurrentPage());
                    // The string is parsed again here because only the string was kept. The header
                    // of the container activity is recolored only when that activity is a
                    // PageBaseActivity.
                    if(curActivity instanceof PageBaseActivity){
                        ((PageBaseActivity)curActivity).getHeader().setBackgroundColor(Color.parseColor(finalValue));
                    }
                }
            });

        }catch(Exception e){
            // Stack trace first, then the failure report.
            e.printStackTrace();
            // Reported as internal error 10004 with the exception text.
            mPluginCallback.sendFailInfoJavascript(null, "10004", "API内部错误:" + e.getMessage());
        }
    }

    /**
     * 描述:设置标题栏的搜索控件
     *
     * <strong>点击搜索时回调的数据</strong>
     *         <pre class="brush:java;">
     * {
     *         "result":"搜索的内容",
     *         "status": "click",  // 点击动作
     * }
     * </pre>
     * <strong>页面提示:</strong>
     * <TABLE border=1>
     * <TR><TD>参数</TD><TD>数据类型</TD><TD>参数说明</TD><TD>应用范围</TD></TR>
     * <TR><TD>result</TD><TD>String</TD><TD>搜索的内容</TD><TD></TD></TR>
     * <TR><TD>status</TD><TD>String</TD><TD>点击动作</TD><TD></TD></TR>
     *         </TABLE>
     *
     * <strong>响应数据:</strong>
     * <pre class="brush:java;">
     *    无
     * </pre>
     ***/
    public void setSearchView(final JSONObject data){
        // This try covers only posting the Runnable; all checks happen later on the main thread.
        try {
            // The first step runs on the main thread to find the page and its container activity.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {

                    // The page and activity are captured here and used by the inner Runnable.
                    PageManager pageManager = HybridCore.getInstance().getPageManager();
                    final Object curPage = pageManager.getCurrentPage();
                    // The container activity supplies the header, the search setup and the
                    // callback registration.
                    final Activity curActivity = pageManager.getContainerActivity(pageManager.getCurrentPage());
                    // When the container is not a PageBaseActivity, or it has no header, the call
                    // ends with no message to the page.
                    if (curActivity instanceof PageBaseActivity) {
                        // Only the container's header is used here.
                        NavBarLayout header = ((PageBaseActivity)curActivity).getHeader();
                        if(header != null){
                            // Queues the actual setup on the header view, so it runs after work
                            // already posted on the main thread.
                            header.post(new Runnable(){
                                @Override
                                public void run() {
                                    // Null data is checked only at this point, so it is reported
                                    // as 10002 only when a header exists.
                                    if (data == null) {
                                        if (mPluginCallback != null)
                                            mPluginCallback.sendFailInfoJavascript(null, "10002",
                                                    "参数格式不正确:");
                                        return;
                                    }
                                    ((PageBaseActivity)curActivity).initCustomSearchHeader(data);
                                    // The saved entry goes on the page object captured in the
                                    // outer Runnable, whichever of the two types it is.
                                    if(curPage instanceof PageBaseFragment){
                                        ((PageBaseFragment)curPage).save2GmuConfig("search",data);

                                    } else if (curPage instanceof PageBaseActivity) {
                                        ((PageBaseActivity) curPage).save2GmuConfig("search",data);
                                    }
                                    ((PageBaseActivity)curActivity).setSearchHeaderContentCallBack(searchHeaderCallBack);
                                }
                            });
                        }
                    }
                }
            });

        }catch (Exception e){
            // No success message is sent by this method; the page hears back only through search
            // clicks or a failure.
            if(mPluginCallback != null)
                mPluginCallback.sendFailInfoJavascript(null, "10004", "API内部错误:" + e.getMessage());
        }
    }
}
