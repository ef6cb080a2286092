/*
 * Plain data holder for a smart-trading deduction reply: three lists of strings plus a nested
 * Kconfig of five more string lists. Everything is exposed through getters and setters with no
 * checks, so any field stays null when the reply omits it.
 */
package com.syteria.bean;

import java.util.List;

/**
 * A smart-trading deduction: the prices to replay (kdata), their levels (kconfig) and the tip shown at each step (data).
 */
public class DeductionBean {
    /**
     * Prices are kept as strings; turning them into numbers is left to the reader.
     */
    private List<String> kdata;
    private Kconfig kconfig;
    private List<String> data;

    public List<String> getKdata() {
        return kdata;
    }

    public void setKdata(List<String> kdata) {
        this.kdata = kdata;
    }

    public Kconfig getKconfig() {
        return kconfig;
    }

    public void setKconfig(Kconfig kconfig) {
        this.kconfig = kconfig;
    }

    public List<String> getData() {
        return data;
    }

    public void setData(List<String> data) {
        this.data = data;
    }

    /**
     * Support (s_) and resistance (r_) levels as lines and areas, plus k_step, each stored as a
     * list of strings.
     */
    public static class Kconfig {
        private List<String> s_line;
        private List<String> r_line;
        private List<String> s_area;
        private List<String> r_area;
        private List<String> k_step;

        public List<String> getS_line() {
            return s_line;
        }

        public void setS_line(List<String> s_line) {
            this.s_line = s_line;
        }

        public List<String> getR_line() {
            return r_line;
        }

        public void setR_line(List<String> r_line) {
            this.r_line = r_line;
        }

        public List<String> getS_area() {
            return s_area;
        }

        public void setS_area(List<String> s_area) {
            this.s_area = s_area;
        }

        public List<String> getR_area() {
            return r_area;
        }

        public void setR_area(List<String> r_area) {
            this.r_area = r_area;
        }

        public List<String> getK_step() {
            return k_step;
        }

        public void setK_step(List<String> k_step) {
            this.k_step = k_step;
        }
    }
}
