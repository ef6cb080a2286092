/*
 * Holds a result whose base names one stock by code and name and carries its kline list of bars.
 * It extends VoteItem and adds only this nested result. The bars use the nested KLineBean with
 * time, open, close, high and low only, not the package's KlineBean, so the two types are not
 * interchangeable and a bar must be copied field by field to move between them.
 */
package com.syteria.bean;

import com.syteria.base.VoteItem;
import java.util.List;

public class SimilarKlineBean extends VoteItem {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean {
        private BaseBean base;

        public BaseBean getBase() {
            return base;
        }

        public void setBase(BaseBean base) {
            this.base = base;
        }

        public static class BaseBean {
            private String code;
            private String name;
            /**
             * Each step of result, base and kline can be null when unset, so reading a bar needs
             * three null checks first.
             */
            private List<KLineBean> kline;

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

            public List<KLineBean> getKline() {
                return kline;
            }

            public void setKline(List<KLineBean> kline) {
                this.kline = kline;
            }

            /**
             * Differs in name from KlineBean only by the capital L and lacks vol, gain and
             * warning, so the two are easy to confuse in imports.
             */
            public static class KLineBean {
                private String time;
                private String open;
                private String close;
                private String high;
                private String low;

                public String getTime() {
                    return time;
                }

                public void setTime(String time) {
                    this.time = time;
                }

                public String getOpen() {
                    return open;
                }

                public void setOpen(String open) {
                    this.open = open;
                }

                public String getClose() {
                    return close;
                }

                public void setClose(String close) {
                    this.close = close;
                }

                public String getHigh() {
                    return high;
                }

                public void setHigh(String high) {
                    this.high = high;
                }

                public String getLow() {
                    return low;
                }

                public void setLow(String low) {
                    this.low = low;
                }
            }
        }
    }
}
