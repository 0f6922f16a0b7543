/*
 * Data holder, with getters and setters only, for one massage position. It holds two int ids, the
 * position's name, and a sticker picture given either as an address (pasteimg) or as a resource id
 * (pasteimgRes). It also holds the position's symptoms text.
 */
package com.fendarel.xzjs.bean;

/**
 * The chosen position as the massage screen takes it: id is the position's nameFlag, refId its
 * server id.
 */
public class PositionBean {
    private int id;
    private String name;
    private int refId;
    private String pasteimg;
    /**
     * Stays 0 when no resource is set, because int fields default to 0.
     */
    private int pasteimgRes;
    private String symptoms;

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

    public int getRefId() {
        return refId;
    }

    public void setRefId(int refId) {
        this.refId = refId;
    }

    public String getPasteimg() {
        return pasteimg;
    }

    public void setPasteimg(String pasteimg) {
        this.pasteimg = pasteimg;
    }

    public int getPasteimgRes() {
        return pasteimgRes;
    }

    public void setPasteimgRes(int pasteimgRes) {
        this.pasteimgRes = pasteimgRes;
    }

    public String getSymptoms() {
        return symptoms;
    }

    public void setSymptoms(String symptoms) {
        this.symptoms = symptoms;
    }
}
