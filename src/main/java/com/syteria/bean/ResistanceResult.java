/*
 * Holds a result with a k_line list of KlineBean bars, an r_tip and an s_tip, and r_line and
 * s_line lists of RTipBean and STipBean levels. It extends VoteItem; the nested TipBean holds a
 * single CONTENT string and serves as the type of both tips.
 */
package com.syteria.bean;

import com.syteria.base.VoteItem;
import java.util.List;

public class ResistanceResult extends VoteItem {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean {
        /**
         * Any of these five fields may be null when never set, so check each before reading it.
         */
        private List<KlineBean> k_line;
        private TipBean r_tip;
        private TipBean s_tip;
        private List<RTipBean> r_line;
        private List<STipBean> s_line;

        public List<KlineBean> getK_line() {
            return k_line;
        }

        public void setK_line(List<KlineBean> k_line) {
            this.k_line = k_line;
        }

        public TipBean getR_tip() {
            return r_tip;
        }

        public void setR_tip(TipBean r_tip) {
            this.r_tip = r_tip;
        }

        public TipBean getS_tip() {
            return s_tip;
        }

        public void setS_tip(TipBean s_tip) {
            this.s_tip = s_tip;
        }

        public List<RTipBean> getR_line() {
            return r_line;
        }

        public void setR_line(List<RTipBean> r_line) {
            this.r_line = r_line;
        }

        public List<STipBean> getS_line() {
            return s_line;
        }

        public void setS_line(List<STipBean> s_line) {
            this.s_line = s_line;
        }
    }

    /**
     * A static nested class, so other code can build or read a TipBean without a ResistanceResult
     * instance.
     */
    public static class TipBean {
        private String CONTENT;

        public String getCONTENT() {
            return CONTENT;
        }

        public void setCONTENT(String CONTENT) {
            this.CONTENT = CONTENT;
        }
    }
}
