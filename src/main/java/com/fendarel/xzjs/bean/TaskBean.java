/*
 * Data holder for the red-packet task reply: a video address, a QR image address and the list of
 * tasks. Each ReturnListBean is one task with an id, title, content, reward amount as text, and
 * the show state that its field comment defines.
 */
package com.fendarel.xzjs.bean;

import java.util.List;

/**
 * 红包任务列表：任务、任务视频、公众号二维码
 */
public class TaskBean {
    private String videoUrl;
    private String codeImage;
    private List<ReturnListBean> returnList;

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getCodeImage() {
        return codeImage;
    }

    public void setCodeImage(String codeImage) {
        this.codeImage = codeImage;
    }

    /**
     * Null when the reply had no list.
     */
    public List<ReturnListBean> getReturnList() {
        return returnList;
    }

    public void setReturnList(List<ReturnListBean> returnList) {
        this.returnList = returnList;
    }

    public static class ReturnListBean {
        private int id;
        private String title;
        private String content;
        /**
         * The amount is kept as received text, with no number parsing.
         */
        private String money;
        /**
         * 0 未完成（去做），1 可以领取，2 已领取
         */
        private int show;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public int getShow() {
            return show;
        }

        /**
         * Stores any int; nothing here limits it to the three documented states.
         */
        public void setShow(int show) {
            this.show = show;
        }
    }
}
