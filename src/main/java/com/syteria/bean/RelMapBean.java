/*
 * Holds a result whose res carries a name and a stockinfo list of entries, each with name, code
 * and inmyself. It extends VoteItem and adds only this nested result. Gson's SerializedName maps
 * the JSON key code onto the field codeX, so the accessors are getCodeX and setCodeX while the
 * serialized data keeps the key code.
 */
package com.syteria.bean;

import com.google.gson.annotations.SerializedName;
import com.syteria.base.VoteItem;
import java.util.List;

public class RelMapBean extends VoteItem {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean {
        private ResBean res;

        public ResBean getRes() {
            return res;
        }

        public void setRes(ResBean res) {
            this.res = res;
        }

        public static class ResBean {
            private String name;
            private List<StockinfoBean> stockinfo;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public List<StockinfoBean> getStockinfo() {
                return stockinfo;
            }

            public void setStockinfo(List<StockinfoBean> stockinfo) {
                this.stockinfo = stockinfo;
            }

            public static class StockinfoBean {
                private String name;
                /**
                 * Renaming codeX in Java is harmless, but changing the annotation's value would
                 * stop Gson filling this field from a code key, leaving it null.
                 */
                @SerializedName("code")
                private String codeX;
                /**
                 * A string, not a boolean; nothing here parses it.
                 */
                private String inmyself;

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getCodeX() {
                    return codeX;
                }

                public void setCodeX(String codeX) {
                    this.codeX = codeX;
                }

                public String getInmyself() {
                    return inmyself;
                }

                public void setInmyself(String inmyself) {
                    this.inmyself = inmyself;
                }
            }
        }
    }
}
