/*
 * Holds a result with a url and a length, both strings. It extends VoteItem and adds only this
 * nested result.
 */
package com.syteria.bean;

import com.syteria.base.VoteItem;

/**
 * The address the server keeps an uploaded voice message at.
 */
public class VoiceResult extends VoteItem {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean {
        private String url;
        /**
         * Text, so any duration arithmetic needs parsing; its unit is not fixed here.
         */
        private String length;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getLength() {
            return length;
        }

        public void setLength(String length) {
            this.length = length;
        }
    }
}
