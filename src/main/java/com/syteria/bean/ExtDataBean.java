/*
 * Data holder for the extra payload of a chat answer, read by the cards and listeners of the
 * adapter package. Every field is a string except data, which is an untyped Object, and plate,
 * which is a list of Plate; numeric values such as code are stored as text. The nested HeaderBean
 * and DataBean each describe one row of a card's list. HeaderBean feeds share and table rows, and
 * DataBean feeds score and screen rows and the question a tap asks.
 */
package com.syteria.bean;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * The "ext" part of a chat message; which fields are set depends on the message type. data is a list or a map, typed by RobotChatMessage.typeData.
 */
public class ExtDataBean {
    /**
     * Stock code; ResistanceCheckedListener sends it with the chosen period when it reloads a
     * support/resistance card.
     */
    private String code;
    private String content;
    /**
     * Kept as Object so it can hold a list or a map; the card TypeToken classes (ScoreListType,
     * ScreenListType, ThemeStockListType) give the element type used to read it.
     */
    private Object data;
    private String defaults;
    /**
     * interface is a Java keyword, so the JSON key maps to interfaceX through SerializedName.
     */
    @SerializedName("interface")
    private String interfaceX;
    /**
     * item0 to item3 are the periods behind a support/resistance card's four radio options, in
     * button order: option i sends item i.
     */
    private String item0;
    private String item1;
    private String item2;
    private String item3;
    private String length;
    private String name;
    private String num;
    private List<Plate> plate;
    private String ratio_a;
    private String ratio_a_label;
    private String ratio_b;
    private String ratio_b_label;
    private String ratio_c;
    private String ratio_c_label;
    private String sird;
    private String start;
    /**
     * Card title; ResistanceCheckedListener passes it through NumberParser.parseString with an
     * empty default before reloading.
     */
    private String title;
    /**
     * Detail page opened by UrlClickListener; a null or empty url makes its taps do nothing.
     */
    private String url;
    /**
     * Passed to the host's onStatus(false, ...) when a failed voice message is resent.
     */
    private String url_amr;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Returns the raw parsed value, whose runtime type depends on the message, so callers must
     * convert it before use.
     */
    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public String getDefaults() {
        return defaults;
    }

    public void setDefaults(String defaults) {
        this.defaults = defaults;
    }

    public String getInterfaceX() {
        return interfaceX;
    }

    public void setInterfaceX(String interfaceX) {
        this.interfaceX = interfaceX;
    }

    public String getItem0() {
        return item0;
    }

    public void setItem0(String item0) {
        this.item0 = item0;
    }

    public String getItem1() {
        return item1;
    }

    public void setItem1(String item1) {
        this.item1 = item1;
    }

    public String getItem2() {
        return item2;
    }

    public void setItem2(String item2) {
        this.item2 = item2;
    }

    public String getItem3() {
        return item3;
    }

    public void setItem3(String item3) {
        this.item3 = item3;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public List<Plate> getPlate() {
        return plate;
    }

    public void setPlate(List<Plate> plate) {
        this.plate = plate;
    }

    public String getRatio_a() {
        return ratio_a;
    }

    public void setRatio_a(String ratio_a) {
        this.ratio_a = ratio_a;
    }

    public String getRatio_a_label() {
        return ratio_a_label;
    }

    public void setRatio_a_label(String ratio_a_label) {
        this.ratio_a_label = ratio_a_label;
    }

    public String getRatio_b() {
        return ratio_b;
    }

    public void setRatio_b(String ratio_b) {
        this.ratio_b = ratio_b;
    }

    public String getRatio_b_label() {
        return ratio_b_label;
    }

    public void setRatio_b_label(String ratio_b_label) {
        this.ratio_b_label = ratio_b_label;
    }

    public String getRatio_c() {
        return ratio_c;
    }

    public void setRatio_c(String ratio_c) {
        this.ratio_c = ratio_c;
    }

    public String getRatio_c_label() {
        return ratio_c_label;
    }

    public void setRatio_c_label(String ratio_c_label) {
        this.ratio_c_label = ratio_c_label;
    }

    public String getSird() {
        return sird;
    }

    public void setSird(String sird) {
        this.sird = sird;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl_amr() {
        return url_amr;
    }

    public void setUrl_amr(String url_amr) {
        this.url_amr = url_amr;
    }

    /**
     * One row of a list card: ShareListAdapter shows name, code and value as three cells,
     * TableListAdapter.line joins name, value and text, and a tap asks by name.
     */
    public static class HeaderBean {
        private String name;
        private String code;
        private String value;
        private String text;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    /**
     * One row of a list card: a tap asks the key, or the name when the key is empty, and
     * ScoreListAdapter shows name(code) and the score.
     */
    public static class DataBean {
        private String key;
        private String value;
        private String name;
        private String code;
        /**
         * Kept as text and shown after "评分:" exactly as received.
         */
        private String score;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }
    }
}
