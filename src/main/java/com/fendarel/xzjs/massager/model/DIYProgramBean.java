/*
 * Serializable data holder for one user-made program, so it can travel in an Intent extra, as
 * DiyProgramActivity sends it under "DIY_BEAN". infos holds its segments, and each Info has a
 * category, a minutes value and a number. DiyProgramActivity sums Info.min for the row's time. It
 * treats the program as a wave program when any category is at least Command.WAVE_FANG.
 */
package com.fendarel.xzjs.massager.model;

import java.io.Serializable;
import java.util.List;

/**
 * A user's own program: segments of a massage style and minutes, for one position (buwei).
 */
public class DIYProgramBean implements Serializable {
    private int id;
    private String name;
    private String buwei;
    private String symptoms;
    private String pasteimg;
    /**
     * Segments keep their list order; nothing here sorts or checks them.
     */
    private List<Info> infos;
    /**
     * status, index, headimgurl, nickname and count have getters only, so only a parser fills them
     * and nothing here changes them.
     */
    private int status;
    private int index;
    private String headimgurl;
    private String nickname;
    private int count;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBuwei() {
        return buwei;
    }

    public void setBuwei(String buwei) {
        this.buwei = buwei;
    }

    public String getSymptoms() {
        return symptoms;
    }

    public void setSymptoms(String symptoms) {
        this.symptoms = symptoms;
    }

    public String getPasteimg() {
        return pasteimg;
    }

    public void setPasteimg(String pasteimg) {
        this.pasteimg = pasteimg;
    }

    public List<Info> getInfos() {
        return infos;
    }

    public void setInfos(List<Info> infos) {
        this.infos = infos;
    }

    public int getStatus() {
        return status;
    }

    public int getIndex() {
        return index;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getNickname() {
        return nickname;
    }

    public int getCount() {
        return count;
    }

    public static class Info implements Serializable {
        private int category;
        /**
         * Minutes are a float, so a half minute such as 2.5 is possible, and sums print with a
         * decimal.
         */
        private float min;
        private int number;

        public int getCategory() {
            return category;
        }

        public void setCategory(int category) {
            this.category = category;
        }

        public float getMin() {
            return min;
        }

        public void setMin(float min) {
            this.min = min;
        }

        public int getNumber() {
            return number;
        }

        public void setNumber(int number) {
            this.number = number;
        }
    }
}
