/*
 * Holds one family member's profile (id, nickname, gender code, birthday string, height, weight,
 * relation name) plus two UI-side fields: a selected flag and a default temperature device alias.
 * Identity is the id alone, because equals and hashCode both use only it, so two beans with the
 * same id count as the same member in lists and hash sets. The bean moves between Android
 * components as a Parcelable, writing and reading its fields in one fixed order.
 */
package fenrolix.com.taxilibrary.bean.temp;

import android.os.Parcel;
import android.os.Parcelable;

import fenrolix.com.taxilibrary.bean.Gender;

public class FamilyUserBean implements Parcelable {


    //体温查询
    public  static final int  TYPE_TEMP = 0x100010;
    //血糖查询
    public  static final int  TYPE_GLUECOSE = 0x100011;
    //血压查询
    public  static final int  TYPE_PRESSURE = 0x100012;

    public  static final String  TYPE = "FamilyUserBean_TYPE";

    public  static final String  FLAG = "FamilyUserBean";

    /**
     * Full constructor for data that already carries an id, a raw gender code and a relation name;
     * select stays false and tempDeviceName stays null.
     */
    public FamilyUserBean(int id,String nickname , int gender, String brithday, int stature, int weight,String relation) {
        this.id = id;
        this.nickname = nickname;
        this.gender = gender;
        this.brithday = brithday;
        this.stature = stature;
        this.weight = weight;
        this.relation = relation;
    }

    /**
     * Builds a new member from enums, storing the gender's int value and the relation's display
     * name. The id is left at 0, so until setId is called this bean equals every other bean whose
     * id is also 0. A null gender or relation throws NullPointerException.
     */
    public FamilyUserBean(String nickname , Gender gender, String brithday, int stature, int weight, Relation relation) {
        this.nickname = nickname;
        this.gender = gender.getValue();
        this.brithday = brithday;
        this.stature = stature;
        this.weight = weight;
        this.relation = relation.getName();
    }

    /**
     * Fills fixed defaults: empty nickname, male, a fixed birthday, 170 and 60. The id stays 0 and
     * relation stays null.
     */
    @Deprecated
    public FamilyUserBean(){
        this.nickname = "";
        this.gender = Gender.MALE.getValue();
        this.brithday = "2017-01-01";
        this.stature = 170;
        this.weight = 60;
    }

    private int id;
    private String nickname;    //昵称
    private int gender;
    private String brithday;
    private int stature;        //身高
    private int weight;         //体重
    private String relation;    //关系


    @Override
    public String toString() {
        return "FamilyUserBean{" +
                "id=" + id +
                ", nickname='" + nickname + '\'' +
                ", gender=" + gender +
                ", brithday='" + brithday + '\'' +
                ", stature=" + stature +
                ", weight=" + weight +
                ", relation='" + relation + '\'' +
                ", select=" + select +
                ", tempDeviceName='" + tempDeviceName + '\'' +
                '}';
    }

    /**
     * Returns the id so that hashing agrees with equals, which also compares only the id.
     */
    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public boolean equals(Object obj) {
        if(obj == null){
            return false;
        }
        if(obj == this){
            return true;
        }
        if(!(obj instanceof FamilyUserBean)){
            return false;
        }
        FamilyUserBean bean = (FamilyUserBean) obj;
        // Every other field, including select and tempDeviceName, is ignored here.
        return bean.getId() == id ? true: false;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getBrithday() {
        return brithday;
    }

    public void setBrithday(String brithday) {
        this.brithday = brithday;
    }

    public int getStature() {
        return stature;
    }

    public void setStature(int stature) {
        this.stature = stature;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }


    private boolean select = false;   //是否是当前选中的成员
    private String tempDeviceName;  //默认体温设备别名
    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public String getTempDeviceName() {
        return tempDeviceName;
    }

    public void setTempDeviceName(String tempDeviceName) {
        this.tempDeviceName = tempDeviceName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.nickname);
        dest.writeInt(this.gender);
        dest.writeString(this.brithday);
        dest.writeInt(this.stature);
        dest.writeInt(this.weight);
        dest.writeString(this.relation);
        dest.writeByte(this.select ? (byte) 1 : (byte) 0);
        dest.writeString(this.tempDeviceName);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; any nonzero byte makes
     * select true.
     */
    protected FamilyUserBean(Parcel in) {
        this.id = in.readInt();
        this.nickname = in.readString();
        this.gender = in.readInt();
        this.brithday = in.readString();
        this.stature = in.readInt();
        this.weight = in.readInt();
        this.relation = in.readString();
        this.select = in.readByte() != 0;
        this.tempDeviceName = in.readString();
    }

    /**
     * The Android framework uses this to rebuild single beans and arrays of beans from a Parcel.
     */
    public static final Creator<FamilyUserBean> CREATOR = new Creator<FamilyUserBean>() {
        @Override
        public FamilyUserBean createFromParcel(Parcel source) {
            return new FamilyUserBean(source);
        }

        @Override
        public FamilyUserBean[] newArray(int size) {
            return new FamilyUserBean[size];
        }
    };
}
