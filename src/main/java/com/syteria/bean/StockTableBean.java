/*
 * Holds a result whose data list of DataBeanX entries each carry a title, type, value, a selected
 * flag and their own data list of title and value pairs. It extends VoteItem. Both levels use a
 * field named data, so getData on ResultBean returns DataBeanX entries while getData on DataBeanX
 * returns DataBean pairs.
 */
package com.syteria.bean;

import com.syteria.base.VoteItem;
import java.util.List;

/**
 * The condition list of condition stock picking; "enum" conditions offer their data as choices.
 */
public class StockTableBean extends VoteItem {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean {
        private List<DataBeanX> data;

        public List<DataBeanX> getData() {
            return data;
        }

        public void setData(List<DataBeanX> data) {
            this.data = data;
        }

        public static class DataBeanX {
            private String title;
            private String type;
            private String value;
            /**
             * The only field whose default is not null: it starts false and changes only through
             * setSelected, so a view can keep the selection on the entry itself.
             */
            private boolean selected;
            /**
             * May be null or empty for entries whose type offers no choices; nothing here checks
             * that type and list agree.
             */
            private List<DataBean> data;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }

            public boolean isSelected() {
                return selected;
            }

            public void setSelected(boolean selected) {
                this.selected = selected;
            }

            public List<DataBean> getData() {
                return data;
            }

            public void setData(List<DataBean> data) {
                this.data = data;
            }

            public static class DataBean {
                private String title;
                private String value;

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public String getValue() {
                    return value;
                }

                public void setValue(String value) {
                    this.value = value;
                }
            }
        }
    }
}
