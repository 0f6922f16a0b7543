/*
 * Holds a coordinate pair tagged with its datum type, plus optional address parts, and can be
 * parcelled. The constructor sets only lon, lat and type; the address strings are filled through
 * Builder and stay null otherwise. baiduLocation converts the object in place from GCJ-02 to
 * BD-09.
 */
package fenrolix.com.taxilibrary.bean;

import android.os.Parcel;
import android.os.Parcelable;

import fenrolix.com.taxilibrary.utils.basic.BaiduMapUtils;

/**
 * 位置。type：1 GCJ-02，2 BD-09（百度）
 */
public class MyLocation implements Parcelable {
    /**
     * Type tags checked by baiduLocation; any other int is treated as already converted.
     */
    public static final int TYPE_GCJ02 = 1;
    public static final int TYPE_BD09 = 2;

    private double lon;
    private double lat;
    private int type;
    private String citycode;
    private String province;
    private String city;
    private String district;
    private String street;
    private String streetNumber;
    private String road;
    private String building;

    /**
     * Argument order is lon then lat; the address fields start as null.
     */
    public MyLocation(double lon, double lat, int type) {
        this.lon = lon;
        this.lat = lat;
        this.type = type;
    }

    /**
     * Reads lon, lat, type, then eight strings in the same order writeToParcel writes them; both
     * methods must change together.
     */
    protected MyLocation(Parcel in) {
        lon = in.readDouble();
        lat = in.readDouble();
        type = in.readInt();
        citycode = in.readString();
        province = in.readString();
        city = in.readString();
        district = in.readString();
        street = in.readString();
        streetNumber = in.readString();
        road = in.readString();
        building = in.readString();
    }

    public static final Creator<MyLocation> CREATOR = new Creator<MyLocation>() {
        @Override
        public MyLocation createFromParcel(Parcel in) {
            return new MyLocation(in);
        }

        @Override
        public MyLocation[] newArray(int size) {
            return new MyLocation[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // lon goes before lat, mirroring the Parcel constructor's reads.
        dest.writeDouble(lon);
        dest.writeDouble(lat);
        dest.writeInt(type);
        dest.writeString(citycode);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(district);
        dest.writeString(street);
        dest.writeString(streetNumber);
        dest.writeString(road);
        dest.writeString(building);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 转成百度坐标（就地修改，返回自身）
     */
    public MyLocation baiduLocation() {
        if (type == TYPE_GCJ02) {
            MyLocation bd = BaiduMapUtils.gcj02_To_Bd09(lat, lon);
            lon = bd.lon;
            lat = bd.lat;
            type = TYPE_BD09;
        }
        return this;
    }

    public double getLon() {
        return lon;
    }

    public double getLat() {
        return lat;
    }

    public int getType() {
        return type;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNumber() {
        return streetNumber;
    }

    public String getBuilding() {
        return building;
    }

    /**
     * Writes straight into one MyLocation made by its constructor, with no copying.
     */
    public static class Builder {
        private final MyLocation location;

        public Builder(double lon, double lat, int type) {
            location = new MyLocation(lon, lat, type);
        }

        public Builder citycode(String citycode) {
            location.citycode = citycode;
            return this;
        }

        public Builder province(String province) {
            location.province = province;
            return this;
        }

        public Builder city(String city) {
            location.city = city;
            return this;
        }

        public Builder district(String district) {
            location.district = district;
            return this;
        }

        public Builder street(String street) {
            location.street = street;
            return this;
        }

        public Builder streetNumber(String streetNumber) {
            location.streetNumber = streetNumber;
            return this;
        }

        public Builder road(String road) {
            location.road = road;
            return this;
        }

        public Builder building(String building) {
            location.building = building;
            return this;
        }

        /**
         * Returns the same object every time, so builder calls made after build still change the
         * location already handed out.
         */
        public MyLocation build() {
            return location;
        }
    }
}
