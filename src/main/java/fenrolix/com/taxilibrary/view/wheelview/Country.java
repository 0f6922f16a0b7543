/*
 * A plain bean that pairs a city name and code with a list of names under it; getList returns the
 * live list, so callers fill it in place.
 */
package fenrolix.com.taxilibrary.view.wheelview;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市：名称、代码及其下属区县
 */
public class Country {
    private String city;
    private String cityCode;
    private List<String> list = new ArrayList<String>();

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public List<String> getList() {
        return list;
    }
}
