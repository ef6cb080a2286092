/*
 * Holds a result list of entries with id, nick, bigVSpelling and is_follow strings. It extends
 * VoteItem; unlike most beans here, result is a list directly rather than an object wrapping one.
 */
package com.syteria.bean;

import com.syteria.base.VoteItem;
import java.util.List;

public class StockFamous extends VoteItem {
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    public static class ResultBean {
        private String id;
        private String nick;
        private String bigVSpelling;
        /**
         * A string, not a boolean, so a follow state is read by comparing text; null when unset.
         */
        private String is_follow;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getNick() {
            return nick;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public String getBigVSpelling() {
            return bigVSpelling;
        }

        public void setBigVSpelling(String bigVSpelling) {
            this.bigVSpelling = bigVSpelling;
        }

        public String getIs_follow() {
            return is_follow;
        }

        public void setIs_follow(String is_follow) {
            this.is_follow = is_follow;
        }
    }
}
