/*
 * Holds one health article and can cross process or component boundaries as a Parcelable. The
 * protected Parcel constructor and writeToParcel must handle the seven fields in the same order,
 * and CREATOR calls that constructor to rebuild an item. Identity rests on id alone, which sets
 * and list lookups depend on.
 */
package fenrolix.com.taxilibrary.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 健康资讯。相等只看 id。
 */
public class HealthInfoListBean implements Parcelable {
    private int id;
    private String title;
    private String keywords;
    private String img;
    private String description;
    private String message;
    private long createTime;

    public HealthInfoListBean() {
    }

    /**
     * Reads back in exactly the order writeToParcel writes: int id, five strings, then long
     * createTime; adding a field means editing both methods at the same position.
     */
    protected HealthInfoListBean(Parcel in) {
        id = in.readInt();
        title = in.readString();
        keywords = in.readString();
        img = in.readString();
        description = in.readString();
        message = in.readString();
        createTime = in.readLong();
    }

    /**
     * Android rebuilds items through this static field, so it must stay public, static and named
     * CREATOR.
     */
    public static final Creator<HealthInfoListBean> CREATOR = new Creator<HealthInfoListBean>() {
        @Override
        public HealthInfoListBean createFromParcel(Parcel in) {
            return new HealthInfoListBean(in);
        }

        @Override
        public HealthInfoListBean[] newArray(int size) {
            return new HealthInfoListBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(keywords);
        dest.writeString(img);
        dest.writeString(description);
        dest.writeString(message);
        dest.writeLong(createTime);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the contents flag is 0.
        return 0;
    }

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

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * Compares only id: two items with id 5 but different titles are equal, and items left at the
     * default id 0 all equal each other.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof HealthInfoListBean)) return false;
        return id == ((HealthInfoListBean) o).id;
    }

    @Override
    public int hashCode() {
        // Returns id itself, so equal items always hash alike, as equals requires.
        return id;
    }
}
