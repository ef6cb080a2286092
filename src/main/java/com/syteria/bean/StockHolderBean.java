/*
 * Holds a result whose res list pairs each name with a percent string. It extends VoteItem and
 * adds only this nested result.
 */
package com.syteria.bean;

import com.syteria.base.VoteItem;
import java.util.List;

public class StockHolderBean extends VoteItem {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean {
        private List<ResBean> res;

        public List<ResBean> getRes() {
            return res;
        }

        public void setRes(List<ResBean> res) {
            this.res = res;
        }

        public static class ResBean {
            private String name;
            /**
             * Text, so summing shares or drawing them needs parsing; a null or non-numeric entry
             * must be handled by the caller.
             */
            private String percent;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getPercent() {
                return percent;
            }

            public void setPercent(String percent) {
                this.percent = percent;
            }
        }
    }
}
