/*
 * Holds a stock-picking result: a count and a data list of stocks, each with code, name, an int
 * codeType, price and gain. It extends VoteItem and adds only this nested result. Nothing ties
 * count to the list's size, so the two can differ and views should be sized from the list.
 */
package com.syteria.bean;

import com.syteria.base.VoteItem;
import java.util.List;

/**
 * The stocks meeting the chosen conditions.
 */
public class PickResult extends VoteItem {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean {
        /**
         * A string, not an int, and set independently of data; an empty or null list can still
         * carry a non-zero count.
         */
        private String count;
        private List<StockBean> data;

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public List<StockBean> getData() {
            return data;
        }

        public void setData(List<StockBean> data) {
            this.data = data;
        }

        public static class StockBean {
            private String code;
            private String name;
            /**
             * The only numeric field; it defaults to 0 when never set, while every string field
             * defaults to null.
             */
            private int codeType;
            private String price;
            private String gain;

            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getCodeType() {
                return codeType;
            }

            public void setCodeType(int codeType) {
                this.codeType = codeType;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public String getGain() {
                return gain;
            }

            public void setGain(String gain) {
                this.gain = gain;
            }
        }
    }
}
