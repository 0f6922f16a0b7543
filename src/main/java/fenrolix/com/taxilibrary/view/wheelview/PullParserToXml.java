/*
 * Pull-parses an XML document of province, city and area elements into a HashMap from province
 * name to its cities, so map order does not follow document order. Parsing state carries across
 * events. A province start tag opens a fresh list, a city start tag creates a Country, and area
 * start tags add names to it. A city end tag appends the Country to the list, and a province end
 * tag stores the list in the map. Parse or read errors are printed, and whatever map exists at
 * that point is returned.
 */
package fenrolix.com.taxilibrary.view.wheelview;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PullParserToXml {

    public static Map<String, List<Country>> getManeger ( XmlPullParser parser ) {

        Map<String, List<Country>> map = null;
        try {
            List<Country> list = null;
            String pro = null;
            Country c = null;
            int eventType = parser.getEventType();
            while ( eventType != XmlPullParser.END_DOCUMENT ) {
                // getName gives null for non-tag events; it is only ever passed to a literal's
                // equals methods, so null simply fails to match.
                String node = parser.getName();
                switch ( eventType ) {
                    case XmlPullParser.START_DOCUMENT:
                        map = new HashMap<String, List<Country>>();
                        break;

                    case XmlPullParser.START_TAG:

                        if ( "province".equalsIgnoreCase(node) ) {
                            list = new ArrayList<Country>();
                            pro = parser.getAttributeValue(0);
                        }
                        if ( "city".equalsIgnoreCase(node) ) {
                            c = new Country();
                            String cityAttrName = parser.getAttributeName(0);
                            String city = parser.getAttributeValue(0);
                            // The name is read from attribute 0 and the code from attribute 2; if
                            // attribute 0 is not called name, the Country is still added at the
                            // end tag with neither value set.
                            String cityCode = parser.getAttributeValue(2);
                            if ( "name".equals(cityAttrName) ) {
                                c.setCity(city);
                                c.setCityCode(cityCode);
                            }
                        }
                        if ( "area".equals(node) ) {
                            String areaAttrName = parser.getAttributeName(0);
                            String area = parser.getAttributeValue(0);
                            if ( "name".equals(areaAttrName) ) {
                                c.getList().add(area);
                            }
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        if ( "province".equalsIgnoreCase(node) ) {

                            map.put(pro, list);
                        }
                        if ( "city".equals(node) ) {
                            list.add(c);
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch ( XmlPullParserException e ) {
            e.printStackTrace();
        } catch ( IOException e ) {
            e.printStackTrace();
        }

        return map;

    }

}
