/*
 * Holds the parsed activity query answer as plain getter and setter beans. The top object carries
 * the change flag, the time stamp and a list of groups; each group holds activity entries, and
 * each entry nests its content and its Android jump address. No method does more than read or
 * write its own field. The nested classes are static, so Gson can build them without an outer
 * instance, and every class is Serializable, so the whole tree can be written by Java
 * serialization.
 */
package com.wellebex.winner.business.center.dialog.data;

import java.io.Serializable;
import java.util.List;

/**
 * JSON answer of the activity query (UC /ad/activity/query), read with Gson: "flag" says the list
 * changed, "ts" is its time stamp, and each activity carries its show window, frequency and
 * jump address. Field names follow the JSON keys.
 */
public class CenterControlPopupAboutModel implements Serializable {
    /**
     * A missing key leaves false, because Gson does not touch fields that are absent from the
     * JSON.
     */
    private boolean flag;
    /**
     * Kept as text; nothing here parses it into a number or a date.
     */
    private String ts;
    /**
     * Null when the key is absent, so a caller has to check it before iterating.
     */
    private List<ActivityBean> activity;

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public String getTs() {
        return ts;
    }

    public void setTs(String ts) {
        this.ts = ts;
    }

    public List<ActivityBean> getActivity() {
        return activity;
    }

    public void setActivity(List<ActivityBean> activity) {
        this.activity = activity;
    }

    public static class ActivityBean implements Serializable {
        /**
         * Null when a group has no activity_list key.
         */
        private List<ActivityListBean> activity_list;

        public List<ActivityListBean> getActivity_list() {
            return activity_list;
        }

        public void setActivity_list(List<ActivityListBean> activity_list) {
            this.activity_list = activity_list;
        }

        public static class ActivityListBean implements Serializable {
            private String serial_no;
            private String title;
            private String activity_name;
            private String image_path;
            /**
             * Frequency and last show date stay strings; no rule is applied to them in this class.
             */
            private String delivery_frequency;
            private String last_show_date;
            /**
             * Dates and times are ints. Gson accepts quoted whole numbers for them, but a value
             * such as 1.5 makes it throw and fails the whole parse. Absent keys read as 0.
             */
            private int start_date;
            private int end_date;
            private int start_time;
            private int end_time;
            /**
             * Kept as a string, so whatever value the server sends is not turned into true or
             * false here.
             */
            private String forced_flag;
            /**
             * Null when the entry has no content_form object.
             */
            private ContentFormBean content_form;
            /**
             * Null when the entry has no Android jump object, so reading the jump url needs a null
             * check first.
             */
            private JumpAddressAndroidBean jump_address_android;

            public String getSerial_no() {
                return serial_no;
            }

            public void setSerial_no(String serial_no) {
                this.serial_no = serial_no;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getActivity_name() {
                return activity_name;
            }

            public void setActivity_name(String activity_name) {
                this.activity_name = activity_name;
            }

            public String getImage_path() {
                return image_path;
            }

            public void setImage_path(String image_path) {
                this.image_path = image_path;
            }

            public String getDelivery_frequency() {
                return delivery_frequency;
            }

            public void setDelivery_frequency(String delivery_frequency) {
                this.delivery_frequency = delivery_frequency;
            }

            public String getLast_show_date() {
                return last_show_date;
            }

            public void setLast_show_date(String last_show_date) {
                this.last_show_date = last_show_date;
            }

            public int getStart_date() {
                return start_date;
            }

            public void setStart_date(int start_date) {
                this.start_date = start_date;
            }

            public int getEnd_date() {
                return end_date;
            }

            public void setEnd_date(int end_date) {
                this.end_date = end_date;
            }

            public int getStart_time() {
                return start_time;
            }

            public void setStart_time(int start_time) {
                this.start_time = start_time;
            }

            public int getEnd_time() {
                return end_time;
            }

            public void setEnd_time(int end_time) {
                this.end_time = end_time;
            }

            public String getForced_flag() {
                return forced_flag;
            }

            public void setForced_flag(String forced_flag) {
                this.forced_flag = forced_flag;
            }

            public ContentFormBean getContent_form() {
                return content_form;
            }

            public void setContent_form(ContentFormBean content_form) {
                this.content_form = content_form;
            }

            public JumpAddressAndroidBean getJump_address_android() {
                return jump_address_android;
            }

            public void setJump_address_android(JumpAddressAndroidBean jump_address_android) {
                this.jump_address_android = jump_address_android;
            }

            /**
             * Only client_jump_url is read from this object; Gson ignores any other keys in it.
             */
            public static class JumpAddressAndroidBean implements Serializable {
                private String client_jump_url;

                public String getClient_jump_url() {
                    return client_jump_url;
                }

                public void setClient_jump_url(String client_jump_url) {
                    this.client_jump_url = client_jump_url;
                }

            }

            /**
             * Gson fills both strings from content_form and ignores any other keys.
             */
            public static class ContentFormBean implements Serializable {
                private String content;
                private String content_type;

                public String getContent() {
                    return content;
                }

                public void setContent(String content) {
                    this.content = content;
                }

                public String getContent_type() {
                    return content_type;
                }

                public void setContent_type(String content_type) {
                    this.content_type = content_type;
                }

            }
        }
    }
}
