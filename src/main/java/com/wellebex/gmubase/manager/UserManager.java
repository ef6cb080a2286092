/*
 * Stores, reads and clears the signed-in user's profile fields (uid, token, mobile, nickname,
 * photo URL, expiry date and an extra JSON object) in HybridCore's config store, and runs the
 * navigation and broadcasts that follow login and logout. Every field uses one routing rule: while
 * GmuManager reports preview status, values live only in memory config under "lpruser." keys.
 * Otherwise persistent config under "user." keys is used, memory config takes temporary writes,
 * and memory is the read fallback. userLogin writes the non-empty fields, broadcasts, then either
 * messages the current web page or moves the page stack. userLogout and clearAll remove every
 * field.
 */
package com.wellebex.gmubase.manager;

import android.content.Intent;
import android.text.TextUtils;

import com.wellebex.gmubase.widget.CommonWebFragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members, so all callers share the one stored profile in HybridCore rather than
 * any instance state.
 */
public class UserManager {

    /**
     * Message names handed to a web fragment's onMessage; they are public and not final, so any
     * code can reassign them before userLogin reads USER_LOGIN_MESSAGE.
     */
    public static String USER_LOGIN_MESSAGE = "onUserLogin";
    public static String USER_LOGINOUT_MESSAGE = "onUserLoginOut";

    /**
     *
     * @return 返回用户uid
     */
    public static String getUid() {
        // In preview only the memory "lpruser.uid" key is read, so a persisted "user.uid" is
        // invisible while previewing.
        if (GmuManager.getInstance().getPreviewStatus()) {
            return HybridCore.getInstance().readMemoryConfig("lpruser.uid");
        } else {
            // The persistent value wins, and the memory copy is consulted only when it is null or
            // empty; e.g. persistent "" with memory "42" returns "42".
            String uid = HybridCore.getInstance().readConfig("user.uid");
            if (TextUtils.isEmpty(uid)) {
                uid =  HybridCore.getInstance().readMemoryConfig("user.uid");
            }
            return uid;
        }

    }

    /**
     *
     * @param uid 用户uid
     */
    public static void setUid(String uid, boolean isTemporary) {
        // A null uid is ignored, but an empty string is still written and then reads back as
        // empty.
        if (uid != null) {
            if (GmuManager.getInstance().getPreviewStatus()) {
                HybridCore.getInstance().writeMemoryConfig("lpruser.uid", uid);
            } else {
                // isTemporary false writes only persistent config, true writes only memory config;
                // neither branch clears the other copy, so an older persistent value still shadows
                // a newer temporary one on read.
                if (!isTemporary) {
                    HybridCore.getInstance().writeConfig("user.uid", uid);
                }
                else {
                    HybridCore.getInstance().writeMemoryConfig("user.uid", uid);
                }
            }
        }
    }

    public static void deleteUid() {
        if (GmuManager.getInstance().getPreviewStatus()) {
            HybridCore.getInstance().deleteMemoryConfig("lpruser.uid");
        } else {
            // Both copies are removed because getUid falls back to the memory copy once the
            // persistent one is empty; deleting only one would leave the user looking logged in.
            HybridCore.getInstance().deleteConfig("user.uid");
            HybridCore.getInstance().deleteMemoryConfig("user.uid");
        }
    }

    /**
     * 获取token字段
     */
    public static String getToken() {
        // Same preview routing and persistent-then-memory fallback as getUid, applied to the token
        // keys.
        if (GmuManager.getInstance().getPreviewStatus()) {
            return HybridCore.getInstance().readMemoryConfig("lpruser.token");
        } else {
            String token = HybridCore.getInstance().readConfig("user.token");
            if (TextUtils.isEmpty(token)) {
                token =  HybridCore.getInstance().readMemoryConfig("user.token");
            }
            return token;
        }
    }

    /**
     * Null tokens are skipped; the flag picks persistent or memory storage exactly as in setUid.
     */
    public static void setToken(String token, boolean isTemporary) {
        if (token != null) {
            if (GmuManager.getInstance().getPreviewStatus()) {
                HybridCore.getInstance().writeMemoryConfig("lpruser.token", token);
            } else {
                if (!isTemporary) {
                    HybridCore.getInstance().writeConfig("user.token", token);
                }
                else {
                    HybridCore.getInstance().writeMemoryConfig("user.token", token);
                }
            }
        }
    }

    public static void deleteToken() {
        if (GmuManager.getInstance().getPreviewStatus()) {
            HybridCore.getInstance().deleteMemoryConfig("lpruser.token");
        } else {
            // Removes both copies so getToken cannot fall back to a stale memory token.
            HybridCore.getInstance().deleteConfig("user.token");
            HybridCore.getInstance().deleteMemoryConfig("user.token");
        }
    }

    /**
     * 获取用户手机号
     */
    public static String getMobile() {
        // Reads the mobile number with the same preview key switch and empty-value fallback as
        // getUid.
        if (GmuManager.getInstance().getPreviewStatus()) {
            return HybridCore.getInstance().readMemoryConfig("lpruser.mobile");
        } else {
            String mobile =  HybridCore.getInstance().readConfig("user.mobile");
            if (TextUtils.isEmpty(mobile)) {
                mobile =  HybridCore.getInstance().readMemoryConfig("user.mobile");
            }
            return mobile;
        }
    }

    /**
     * Same null check and storage choice as setUid, for the mobile keys.
     */
    public static void setMobile(String mobile, boolean isTemporary) {
        if (mobile != null) {
            if (GmuManager.getInstance().getPreviewStatus()) {
                HybridCore.getInstance().writeMemoryConfig("lpruser.mobile", mobile);
            } else {
                if (!isTemporary) {
                    HybridCore.getInstance().writeConfig("user.mobile", mobile);
                }
                else {
                    HybridCore.getInstance().writeMemoryConfig("user.mobile", mobile);
                }
            }
        }
    }

    public static void deleteMobile() {
        if (GmuManager.getInstance().getPreviewStatus()) {
            HybridCore.getInstance().deleteMemoryConfig("lpruser.mobile");
        } else {
            HybridCore.getInstance().deleteConfig("user.mobile");
            HybridCore.getInstance().deleteMemoryConfig("user.mobile");
        }
    }

    /**
     * 用户昵称
     */
    public static String getNickname() {
        // Reads the nickname with the same preview key switch and empty-value fallback.
        if (GmuManager.getInstance().getPreviewStatus()) {
            return HybridCore.getInstance().readMemoryConfig("lpruser.nickname");
        } else {
            String nickname = HybridCore.getInstance().readConfig("user.nickname");
            if (TextUtils.isEmpty(nickname)) {
                nickname =  HybridCore.getInstance().readMemoryConfig("user.nickname");
            }
            return nickname;
        }
    }

    /**
     * Same null check and storage choice as setUid, for the nickname keys.
     */
    public static void setNickname(String nickname, boolean isTemporary) {
        if (nickname != null) {
            if (GmuManager.getInstance().getPreviewStatus()) {
                HybridCore.getInstance().writeMemoryConfig("lpruser.nickname", nickname);
            } else {
                if (!isTemporary) {
                    HybridCore.getInstance().writeConfig("user.nickname", nickname);
                }
                else {
                    HybridCore.getInstance().writeMemoryConfig("user.nickname", nickname);
                }
            }
        }
    }

    /**
     * Clears the nickname from both stores outside preview, from memory only in preview.
     */
    public static void deleteNickname() {
        if (GmuManager.getInstance().getPreviewStatus()) {
            HybridCore.getInstance().deleteMemoryConfig("lpruser.nickname");
        } else {
            HybridCore.getInstance().deleteConfig("user.nickname");
            HybridCore.getInstance().deleteMemoryConfig("user.nickname");
        }
    }

    /**
     * 获取用户头像
     */
    public static String getPhotoURL() {
        // Reads the photo URL with the same preview key switch and empty-value fallback.
        if (GmuManager.getInstance().getPreviewStatus()) {
            return HybridCore.getInstance().readMemoryConfig("lpruser.photoURL");
        } else {
            String photoURL = HybridCore.getInstance().readConfig("user.photoURL");
            if (TextUtils.isEmpty(photoURL)) {
                photoURL =  HybridCore.getInstance().readMemoryConfig("user.photoURL");
            }
            return photoURL;
        }
    }

    /**
     * 设置用户头像
     */
    public static void setPhotoURL(String photoURL, boolean isTemporary) {
        if (photoURL != null) {
            if (GmuManager.getInstance().getPreviewStatus()) {
                HybridCore.getInstance().writeMemoryConfig("lpruser.photoURL", photoURL);
            } else {
                if (!isTemporary) {
                    HybridCore.getInstance().writeConfig("user.photoURL", photoURL);
                }
                else {
                    HybridCore.getInstance().writeMemoryConfig("user.photoURL", photoURL);
                }
            }
        }
    }

    /**
     * 获取token失效时间
     */
    public static String getExpiryDate() {
        // The key uses capital "ExpiryDate"; the setter and delete methods must spell it the same
        // way, since keys are matched as exact strings.
        if (GmuManager.getInstance().getPreviewStatus()) {
            return HybridCore.getInstance().readMemoryConfig("lpruser.ExpiryDate");
        } else {
            // The expiry is kept and returned as the raw string given to setExpiryDate; nothing
            // here parses or compares it against the clock.
            String expiryDate = HybridCore.getInstance().readConfig("user.ExpiryDate");
            if (TextUtils.isEmpty(expiryDate)) {
                expiryDate =  HybridCore.getInstance().readMemoryConfig("user.ExpiryDate");
            }
            return expiryDate;
        }
    }

    /**
     * 设置token失效时间
     */
    public static void setExpiryDate(String expiryDate, boolean isTemporary) {
        if (expiryDate != null) {
            if (GmuManager.getInstance().getPreviewStatus()) {
                HybridCore.getInstance().writeMemoryConfig("lpruser.ExpiryDate", expiryDate);
            } else {
                if (!isTemporary) {
                    HybridCore.getInstance().writeConfig("user.ExpiryDate", expiryDate);
                }
                else {
                    HybridCore.getInstance().writeMemoryConfig("user.ExpiryDate", expiryDate);
                }
            }
        }
    }

    public static void deletePhotoURL() {
        if (GmuManager.getInstance().getPreviewStatus()) {
            HybridCore.getInstance().deleteMemoryConfig("lpruser.photoURL");
        } else {
            HybridCore.getInstance().deleteConfig("user.photoURL");
            HybridCore.getInstance().deleteMemoryConfig("user.photoURL");
        }
    }

    /**
     * Clears the expiry from both stores outside preview, from memory only in preview.
     */
    public static void deleteExpiryDate() {
        if (GmuManager.getInstance().getPreviewStatus()) {
            HybridCore.getInstance().deleteMemoryConfig("lpruser.ExpiryDate");
        } else {
            HybridCore.getInstance().deleteConfig("user.ExpiryDate");
            HybridCore.getInstance().deleteMemoryConfig("user.ExpiryDate");
        }
    }


    /**
     * uid, token, mobile, nickname, photoURL and expiryDate must be non-null because each is
     * tested with equals; an empty string leaves that field's stored value unchanged rather than
     * clearing it.
     */
    public static void userLogin(String uid, String token, String mobile, String nickname, String photoURL, String expiryDate, JSONObject extraInfo, boolean isTemporary) {
        if (!uid.equals("")) {
            UserManager.setUid(uid, isTemporary);
        }
        if (!mobile.equals("")) {
            UserManager.setMobile(mobile, isTemporary);
        }
        if (!token.equals("")) {
            UserManager.setToken(token, isTemporary);
        }
        if (!nickname.equals("")) {
            UserManager.setNickname(nickname, isTemporary);
        }
        if (!photoURL.equals("")) {
            UserManager.setPhotoURL(photoURL, isTemporary);
        }
        if (!expiryDate.equals("")) {
            UserManager.setExpiryDate(expiryDate, isTemporary);
        }

        // An empty object serializes as "{}", so it is skipped and any earlier extra info stays
        // stored.
        if (extraInfo != null && !extraInfo.toString().equals("{}")) {
            UserManager.setExtraInfo(extraInfo, isTemporary);
        }

        // The current page is captured before the broadcast so the branch below acts on the page
        // that was showing when login finished.
        final Object current = PageManager.getInstance().getCurrentPage();

        Intent intent = new Intent();
        // The same "ONLOGINOUT" action is sent on logout, so receivers get it for both transitions
        // and must read the stored state to tell which one happened.
        intent.setAction("ONLOGINOUT");
        PageManager.getInstance().getCurrentActivity().sendBroadcast(intent);

        // instanceof is already false for null. Posting to the web view defers onMessage to that
        // view's queue, and the runnable re-reads the current page when it runs instead of reusing
        // webFragment.
        if (current != null && current instanceof CommonWebFragment) {
            final CommonWebFragment webFragment = (CommonWebFragment) current;
            webFragment.getWebView().post(new Runnable() {
                @Override
                public void run() {
                    CommonWebFragment currentWebFragment = (CommonWebFragment) PageManager.getInstance().getCurrentPage();
                    currentWebFragment.onMessage(USER_LOGIN_MESSAGE, null);
                }
            });
        } else {
            // With more than two pages open, the code moves the stack itself; with two or fewer it
            // only broadcasts "ONLOGINSUCCESS" and leaves navigation to receivers.
            if (HybridCore.getInstance().getPageManager().getPageCount() > 2) {
                // getBoolean throws JSONException when "presentModally" is absent or not a
                // boolean, which lands in the catch and falls back to a plain back().
                try {
                    //如果登录页面是以modal形式打开的，则登录成功后回到首页；否则为常规的返回
                    if (GmuManager.getInstance().loadGmuConfig("login") != null
                            && GmuManager.getInstance().loadGmuConfig("login").has("inputParams")
                            && GmuManager.getInstance().loadGmuConfig("login").getJSONObject("inputParams") != null
                            && GmuManager.getInstance().loadGmuConfig("login").getJSONObject("inputParams").getBoolean("presentModally")) {

                        // The tab index "0" is written before any navigation, so the main page
                        // finds it already set when it shows.
                        AppConfig.setConfig("switchTabIndex", "0");

                        Object rootCurrent = HybridCore.getInstance().getPageManager().getPageAt(0);
                        TemplateItem templateItem = HybridCore.getInstance().getTemplateParser().getTemplate("main");
                        // The root page counts as main only when its class name equals the "main"
                        // template's class name; then the stack is popped 4 pages in preview or 2
                        // otherwise.
                        if (rootCurrent != null && templateItem != null && rootCurrent.getClass().getName().equals(templateItem.getClassname())) {
                            if (GmuManager.getInstance().getPreviewStatus()) {
                                HybridCore.getInstance().getPageManager().back(4);
                            } else {
                                HybridCore.getInstance().getPageManager().back(2);
                            }
                        }else{
                            // Without main at the root, main is opened from the current activity
                            // first and the page stack is cleared afterwards.
                            GmuManager.getInstance().openGmu(HybridCore.getInstance().getPageManager().getCurrentActivity(), "gmu://main", null, null);
                            HybridCore.getInstance().getPageManager().clearAllPages();
                        }
                    } else {
                        HybridCore.getInstance().getPageManager().back();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Any JSON error in reading the login config falls back to an ordinary
                    // single-page back.
                    HybridCore.getInstance().getPageManager().back();
                }
            } else {
                Intent successIntent = new Intent();
                successIntent.setAction("ONLOGINSUCCESS");
                PageManager.getInstance().getCurrentActivity().sendBroadcast(successIntent);
            }
        }
    }

    /**
     * Clears before broadcasting, so receivers that read the user fields on "ONLOGINOUT" see them
     * already empty.
     */
    public static void userLogout() {
        clearAll();

        Intent intent = new Intent();
        intent.setAction("ONLOGINOUT");
        PageManager.getInstance().getCurrentActivity().sendBroadcast(intent);
    }

    /**
     * Each delete follows the preview switch, so in preview only "lpruser." keys are removed and
     * persisted "user." values survive.
     */
    public static void clearAll() {
        UserManager.deleteUid();
        UserManager.deleteToken();
        UserManager.deleteMobile();
        UserManager.deleteNickname();
        UserManager.deletePhotoURL();
        UserManager.deleteExtraInfo();
        UserManager.deleteExpiryDate();
    }

    /**
     * Login is judged by the uid alone; a stored token with an empty uid still returns false.
     */
    public static boolean userHasLogin() {
        return !TextUtils.isEmpty(getUid());
    }

    /**
     *
     * 设置当前用户自定义拓展信息
     */
    public static void setExtraInfo(JSONObject extraInfo, boolean isTemporary) {
        // The object is stored as its JSON text, so getExtraInfo must reparse it; a null object is
        // skipped.
        if (extraInfo != null) {
            if (GmuManager.getInstance().getPreviewStatus()) {
                HybridCore.getInstance().writeMemoryConfig("lpruser.extraInfo", extraInfo.toString());
            } else {
                if (!isTemporary) {
                    HybridCore.getInstance().writeConfig("user.extraInfo", extraInfo.toString());
                }
                else {
                    HybridCore.getInstance().writeMemoryConfig("user.extraInfo", extraInfo.toString());
                }
            }
        }
    }

    /**
     *
     * @return 获取当前用户自定义拓展信息
     */
    public static JSONObject getExtraInfo() {
        // Returns null both when nothing is stored and when the stored text fails to parse,
        // because the broad catch swallows the JSONException and falls through.
        try {
            String extraInfo;
            if (GmuManager.getInstance().getPreviewStatus()) {
                extraInfo = HybridCore.getInstance().readMemoryConfig("lpruser.extraInfo");
            } else {
                extraInfo = HybridCore.getInstance().readConfig("user.extraInfo");
                if (TextUtils.isEmpty(extraInfo)) {
                    extraInfo = HybridCore.getInstance().readMemoryConfig("user.extraInfo");
                }
            }

            if (!TextUtils.isEmpty(extraInfo)) {
                return new JSONObject(extraInfo);
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Clears the extra info from both stores outside preview, from memory only in preview, so
     * getExtraInfo then returns null.
     */
    public static void deleteExtraInfo() {
        if (GmuManager.getInstance().getPreviewStatus()) {
            HybridCore.getInstance().deleteMemoryConfig("lpruser.extraInfo");
        } else {
            HybridCore.getInstance().deleteConfig("user.extraInfo");
            HybridCore.getInstance().deleteMemoryConfig("user.extraInfo");
        }
    }

}
