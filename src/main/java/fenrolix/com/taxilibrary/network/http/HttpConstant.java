/*
 * Holds shared constants for the HTTP layer: one numeric result code and the relative endpoint
 * paths of the bus service REST API. Each path starts with a slash so it can be appended to a
 * server base address.
 */
package fenrolix.com.taxilibrary.network.http;

public interface HttpConstant {
	/**
	 * -23 is separate from ServerErrorEnums, whose balance shortfall code is -50014, so check
	 * which one a response actually uses.
	 */
	public static final int RESULT_BALANCE_NOENOUGH = -23; // 余额不足

	public static final String RESTFULL_BUS_LOGIN = "/login";
	public static final String RESTFULL_BUS_LOGIN_VOICE_CODE = "/verifyCode/VoiceVerify";
	public static final String RESTFULL_BUS_LOGIN_MESSAGE_CODE = "/verifyCode/SMSVerify";
	public final static String RESTFULL_BUS_SEARCH_BY_LINENAME = "/station/searchStationByLineName";// 线路搜索
	public final static String RESTFULL_BUS_SCHEDULE_INFO = "/lineSchedule/searchScheduleInfo";// 班次信息查询
	public final static String RESTFULL_BUS_LINE_DATAIL = "/line/getStationInfo";// 线路详情列表
	public final static String RESTFULL_BUS_SEARCH_BY_POSITION = "/station/searchStationByPosition";// 附近搜索
	public final static String RESTFULL_BUS_CHECKUPDATE_VERSION = "/version/checkUpdateVersion";// 检查更新
	public final static String RESTFULL_BUS_USER_INFO = "/appUser/getUserInfo";// 获取个人基本信息
	public final static String RESTFULL_BUS_USER_INFO_EDIT = "/appUser/editUserInfo";// 编辑个人基本信息
	/**
	 * The /appUser group covers the profile, collected lines and bus company binding; collecting
	 * and uncollecting use separate endpoints rather than one toggle.
	 */
	public final static String RESTFULL_BUS_COLLECT_LIST = "/appUser/getCollectLineInfo";// 获取收藏线路
	public final static String RESTFULL_BUS_COLLECT_LINE = "/appUser/collectLine";// 新增收藏线路
	public final static String RESTFULL_BUS_UNCOLLECT_LINE = "/appUser/unCollectLine";// 取消收藏线路
	public final static String RESTFULL_BUS_BIND_COMPANY = "/appUser/bindBusService";// 绑定公交公司
	public final static String RESTFULL_BUS_UNBIND_COMPANY = "/appUser/unBindBusService";// 取消绑定公交公司
	public final static String RESTFULL_BUS_GETBIND_COMPANY = "/appUser/getBindBusServiceInfo";// 获取绑定公交公司
	public final static String RESTFULL_BUS_ACCESS_SERVERINFO = "/accessServerInfo/getAccessServerInfo";// 获取接入层信息
	/**
	 * Unlike the others, this constant's name does not match its path, which points to route
	 * access info.
	 */
	public final static String RESTFULL_BUS_UPDATE = "/routeAccess/getRouteAccessInfo";
}
