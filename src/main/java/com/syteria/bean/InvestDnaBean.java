/*
 * Holds a result whose res list pairs each type with a proportion. It extends VoteItem and adds
 * only this nested result, which stays null until setResult runs.
 */
package com.syteria.bean;

import com.syteria.base.VoteItem;
import java.util.List;

public class InvestDnaBean extends VoteItem {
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
            private String type;
            /**
             * Stored as text with no parsing or range check, so callers convert it themselves.
             */
            private String proportion;

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getProportion() {
                return proportion;
            }

            public void setProportion(String proportion) {
                this.proportion = proportion;
            }
        }
    }
}
