/*
 * Data holder for a health-news category that implements Parcelable, so it can travel in an Intent
 * or Bundle. writeToParcel writes id, name, title, keywords, description, seq and imgUrl in that
 * order. The protected constructor reads them back in the same order, and CREATOR calls that
 * constructor. The public no-argument constructor leaves every field at its default for the
 * setters to fill.
 */
package com.fendarel.xzjs.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 健康资讯分类
 */
public class HealthClassifyBean implements Parcelable {
    private int id;
    private String name;
    private String title;
    private String keywords;
    private String description;
    private int seq;
    private String imgUrl;

    public HealthClassifyBean() {
    }

    /**
     * The read order must match writeToParcel exactly. A new field has to go in at the same
     * position in both methods, or every later value is read into the wrong field.
     */
    protected HealthClassifyBean(Parcel in) {
        id = in.readInt();
        name = in.readString();
        title = in.readString();
        keywords = in.readString();
        description = in.readString();
        seq = in.readInt();
        imgUrl = in.readString();
    }

    public static final Creator<HealthClassifyBean> CREATOR = new Creator<HealthClassifyBean>() {
        @Override
        public HealthClassifyBean createFromParcel(Parcel in) {
            return new HealthClassifyBean(in);
        }

        // Returns a new array of nulls of the requested size, as the Parcelable contract asks.
        @Override
        public HealthClassifyBean[] newArray(int size) {
            return new HealthClassifyBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(title);
        dest.writeString(keywords);
        dest.writeString(description);
        dest.writeInt(seq);
        dest.writeString(imgUrl);
    }

    /**
     * Returns 0 because the object holds no file descriptors, only ints and strings.
     */
    @Override
    public int describeContents() {
        return 0;
    }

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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
