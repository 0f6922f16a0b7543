/*
 * Serializable data holder for one site. It holds an id, several text fields, a list of strings
 * and four int image ids. All are reached through plain getters and setters, with no checks and no
 * defaults beyond Java's 0 and null.
 */
package com.fendarel.xzjs.massager.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Any field added later must also be Serializable or transient, or serializing this bean fails.
 */
public class SiteInfoBean implements Serializable {

    /**
     * Unlike the String fields, these ints read as 0 rather than null when never set.
     */
    private int firstImgId, acupointImgId, useImgId, powerImgId;

    private int id;
    private String site;
    private String summarize;
    private String type;
    private String use_rate;
    private String use_power;
    private String acupoint_site;
    private String acupoint;
    /**
     * Stored and returned by reference, so changes made through the list from getType_summarize
     * show up in this bean. For serialization, the list implementation must itself be
     * serializable.
     */
    private List<String> type_summarize;

    public int getFirstImgId() {
        return firstImgId;
    }

    public void setFirstImgId(int firstImg) {
        this.firstImgId = firstImg;
    }

    public int getAcupointImgId() {
        return acupointImgId;
    }

    public void setAcupointImgId(int acupointImgId) {
        this.acupointImgId = acupointImgId;
    }

    public int getUseImgId() {
        return useImgId;
    }

    public void setUseImgId(int useImgId) {
        this.useImgId = useImgId;
    }

    public int getPowerImgId() {
        return powerImgId;
    }

    public void setPowerImgId(int powerImgId) {
        this.powerImgId = powerImgId;
    }



    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public String getSummarize() {
        return summarize;
    }

    public void setSummarize(String summarize) {
        this.summarize = summarize;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUse_rate() {
        return use_rate;
    }

    public void setUse_rate(String use_rate) {
        this.use_rate = use_rate;
    }

    public String getUse_power() {
        return use_power;
    }

    public void setUse_power(String use_power) {
        this.use_power = use_power;
    }

    public String getAcupoint_site() {
        return acupoint_site;
    }

    public void setAcupoint_site(String acupoint_site) {
        this.acupoint_site = acupoint_site;
    }

    public String getAcupoint() {
        return acupoint;
    }

    public void setAcupoint(String acupoint) {
        this.acupoint = acupoint;
    }

    public List<String> getType_summarize() {
        return type_summarize;
    }

    public void setType_summarize(List<String> type_summarize) {
        this.type_summarize = type_summarize;
    }
}
