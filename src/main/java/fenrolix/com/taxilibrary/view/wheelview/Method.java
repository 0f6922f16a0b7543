/*
 * Converts the province map that PullParserToXml.getManeger produces into string lists. Province
 * names come from the keys; city names, city codes or area names are returned for a province
 * chosen by index. Index lookups count entries in the map's iteration order, so an index matches
 * getProvince output only when the same unchanged map is used. An index below 0, or at or beyond
 * the entry count, never matches, and the lookup returns null.
 */
package fenrolix.com.taxilibrary.view.wheelview;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Method {



    public static List<String> getProvince ( Map<String, List<Country>> map ) {
        List<String> list = new ArrayList<String>();
        Set<Map.Entry<String, List<Country>>> set = map.entrySet();
        Iterator<Map.Entry<String, List<Country>>> iter = set.iterator();
        while ( iter.hasNext() ) {
            Map.Entry<String, List<Country>> m = iter.next();
            list.add(m.getKey());
        }
        return list;
    }

    /**
     * Walks the entries until the counter equals position; for example, position 1 selects the
     * second name that getProvince listed and returns its city names in list order.
     */
    public static List<String> getCity ( Map<String, List<Country>> map, int position ) {
        List<String> list = null;
        Set<Map.Entry<String, List<Country>>> set = map.entrySet();
        Iterator<Map.Entry<String, List<Country>>> iter = set.iterator();
        int i = 0;
        while ( iter.hasNext() ) {
            Map.Entry<String, List<Country>> m = iter.next();
            if ( position == i ) {
                List<Country> l = m.getValue();
                list = getCity(l);
                break;
            }
            i++;
        }
        return list;
    }



    public static List<String> getCityCode ( Map<String, List<Country>> map, int position ) {
        List<String> list = null;
        Set<Map.Entry<String, List<Country>>> set = map.entrySet();
        Iterator<Map.Entry<String, List<Country>>> iter = set.iterator();
        int i = 0;
        while ( iter.hasNext() ) {
            Map.Entry<String, List<Country>> m = iter.next();
            if ( position == i ) {
                List<Country> l = m.getValue();
                list = getCityCode(l);
                break;
            }
            i++;
        }
        return list;
    }

    public static List<String> getCity ( List<Country> l ) {
        List<String> list = new ArrayList<String>();
        Iterator<Country> iter = l.iterator();
        while ( iter.hasNext() ) {
            Country city = iter.next();
            String cityName = city.getCity();
            list.add(cityName);
        }
        return list;
    }

    public static List<String> getCityCode ( List<Country> l ) {
        List<String> list = new ArrayList<String>();
        Iterator<Country> iter = l.iterator();
        while ( iter.hasNext() ) {
            Country city = iter.next();
            String cityCode = city.getCityCode();
            list.add(cityCode);
        }
        return list;
    }

    /**
     * Here flag picks the province and position picks the city within it; for example,
     * getArea(map, 2, 0) returns the areas of the third city of the first province.
     */
    public static List<String> getArea ( Map<String, List<Country>> map, int position, int flag ) {
        List<String> list = null;
        Set<Map.Entry<String, List<Country>>> set = map.entrySet();
        Iterator<Map.Entry<String, List<Country>>> iter = set.iterator();
        int i = 0;
        while ( iter.hasNext() ) {
            Map.Entry<String, List<Country>> m = iter.next();
            if ( i == flag ) {
                List<Country> l = m.getValue();
                list = getArea(l, position);
                break;
            }
            i++;
        }
        return list;
    }

    /**
     * Returns what Country.getList gives for the city at the index, or null when the index is out
     * of range.
     */
    public static List<String> getArea ( List<Country> l, int position ) {
        List<String> list = null;
        Iterator<Country> iter = l.iterator();
        int i = 0;
        while ( iter.hasNext() ) {
            Country city = iter.next();
            if ( position == i ) {
                list = city.getList();
                break;
            }
            i++;
        }
        return list;
    }

}
