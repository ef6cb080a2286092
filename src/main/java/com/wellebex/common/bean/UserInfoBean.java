package com.wellebex.common.bean;

/**
 * JSON shapes of the user-centre (UC) server replies, read with Gson.
 */
public class UserInfoBean {

    /** {"result": "0"} on success. */
    public static class Result {
        public String result;
    }

    /** The login reply: the user's client id, the access token for later UC calls, login time. */
    public static class ClientId {
        public String client_id;
        public String access_token;
        public String login_time;
    }

    /** Extra user info ({"mobile_tel": ...}). */
    public static class UserExInfo {
        public String mobile_tel;
        public String nick_name;
    }

    /** An error reply. */
    public static class Error {
        public String error_no;
        public String error_info;
    }

    /** An H5 page's request to open something native: type, target, url, title. */
    public static class H5forwardNative {
        public String type;
        public String target;
        public String url;
        public String title;
        public String page;
        public String pageID;
    }
}
