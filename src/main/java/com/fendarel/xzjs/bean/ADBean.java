/*
 * Data holder for one advertisement: an image address (picName) and the link it opens, with plain
 * getters and setters and no logic.
 */
package com.fendarel.xzjs.bean;

/**
 * 广告：图片地址和点击链接
 */
public class ADBean {
    private String picName;
    private String picLink;

    public String getPicName() {
        return picName;
    }

    public void setPicName(String picName) {
        this.picName = picName;
    }

    public String getPicLink() {
        return picLink;
    }

    public void setPicLink(String picLink) {
        this.picLink = picLink;
    }
}
