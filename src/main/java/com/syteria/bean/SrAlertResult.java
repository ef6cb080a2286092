/*
 * Holds a result with a k_title header and a k_line list of KlineBean bars. It extends VoteItem;
 * the header type KTitleBean sits beside ResultBean rather than inside it, and holds stock, code,
 * title, time, price and text strings.
 */
package com.syteria.bean;

import com.syteria.base.VoteItem;
import java.util.List;

public class SrAlertResult extends VoteItem {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean {
        /**
         * Null when unset, so a reader showing the header must check it before calling its
         * getters.
         */
        private KTitleBean k_title;
        /**
         * Same KlineBean type as the k_line of ResistanceResult.
         */
        private List<KlineBean> k_line;

        public KTitleBean getK_title() {
            return k_title;
        }

        public void setK_title(KTitleBean k_title) {
            this.k_title = k_title;
        }

        public List<KlineBean> getK_line() {
            return k_line;
        }

        public void setK_line(List<KlineBean> k_line) {
            this.k_line = k_line;
        }
    }

    public static class KTitleBean {
        private String stock;
        private String code;
        private String title;
        private String time;
        /**
         * Text like the bar prices; comparing it with a bar's close needs both parsed to numbers
         * first.
         */
        private String price;
        private String text;

        public String getStock() {
            return stock;
        }

        public void setStock(String stock) {
            this.stock = stock;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
