/*
 * Converts points between the gcj02 and bd09 coordinate systems with closed-form formulas and
 * wraps each result in a MyLocation tagged with the target system. Both raw methods take latitude
 * first but construct MyLocation with longitude first. The MyLocation overloads read lat and lon
 * and pass them on in that order.
 */
package fenrolix.com.taxilibrary.utils.basic;

import fenrolix.com.taxilibrary.bean.MyLocation;

public class BaiduMapUtils {

	public static double pi = 3.1415926535897932384626;

	// 坐标系 gcj02是高德、腾讯等地图SDK采集坐标系 bd09l是百度地图SDK采集坐标系
	// 互联网地图(Google、Soso、aliyun)
	// 84 为WGS坐标系
	public static String COOR_GCJ02 = "gcj02";
	public static String COOR_BD09LL = "bd09ll";
	public static String COOR_BD09 = "bd09";

	/**
	 * 实现百度地图坐标由GCJ转BD
	 * 
	 * @param gg_lat
	 * @param gg_lon
	 * @return
	 */
	public static MyLocation gcj02_To_Bd09(double gg_lat, double gg_lon) {
		double x = gg_lon, y = gg_lat;
		// Treats the point as a vector (x = lon, y = lat), nudges its length and angle by small
		// sine and cosine terms, then adds fixed offsets.
		double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * pi);
		double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * pi);
		double bd_lon = z * Math.cos(theta) + 0.0065;
		double bd_lat = z * Math.sin(theta) + 0.006;
		return new MyLocation(bd_lon, bd_lat, MyLocation.TYPE_BD09);
	}

	/**
	 * 从百度坐标转成谷歌等地图坐标
	 * 
	 * @param bd_lat
	 * @param bd_lon
	 * @return 返回地图gcj02坐标
	 */
	public static MyLocation bd09_To_Gcj02(double bd_lat, double bd_lon) {
		// Undoes gcj02_To_Bd09 in reverse order: remove the offsets first, then subtract the
		// perturbations. Because the perturbations are evaluated at the shifted point, a round
		// trip lands close to the input but not exactly on it.
		double x = bd_lon - 0.0065, y = bd_lat - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * pi);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * pi);
		double gg_lng = z * Math.cos(theta);
		double gg_lat = z * Math.sin(theta);
		return new MyLocation(gg_lng, gg_lat, MyLocation.TYPE_GCJ02);
	}

	public static MyLocation bd09_To_Gcj02(MyLocation latlng) {
		return bd09_To_Gcj02(latlng.getLat(), latlng.getLon());
	}

	public static MyLocation gcj02_To_Bd09(MyLocation latlng) {
		return gcj02_To_Bd09(latlng.getLat(), latlng.getLon());
	}

}
