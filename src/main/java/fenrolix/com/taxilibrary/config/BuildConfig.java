package fenrolix.com.taxilibrary.config;

public class BuildConfig {

    public static boolean DEBUG = true;
    public static int ANIMATION_FRAME_MAPCAR = 200; //动画帧率，单位：毫秒
    public static final int UPLOAD_LOCATION_INTERVAL = 10 * 1000;//我的位置上报间隔
    public static final int UPLOAD_DISTANCE_TO_PASSAGER = 60000;
    /**
     * 轨迹服务ID
     */
    public static long SERVICE_ID = 112628;

    /**
     * 轨迹服务类型  1.gps  2.带方向的gps  3.驾车轨迹纠偏   5.周期上传  10.百度packet格式
     */
    public static final int TRACE_TYPE = 2;
    /**
     * 轨迹请求协议格式 0：普通json格式的请求协议   1：百度packet的protobuf协议格式
     */
    public static final int PROTOCO_TYPE = 1;

    /**
     * 轨迹服务上传位置后，直接返回结果
     */
    public static final int SIMPLE_RETURN = 0;
    /** 纠偏后的经纬度坐标是否入库，1为入库 */
    public static final int ISPROCESSED = 1;
    /** 处理选项*/
    public static final String PROCESS_OPTION = "need_denoise=1,need_vacuate=1,need_mapmatch=1";
    /** 返回结果是否压缩（0：否，1：是） */
    public static final boolean GZIP = true;
    /**
     * 起始页
     */
    public static final int PAGE_INDEX = 1;
    /**
     * 每页大小
     */
    public static final int PAGE_SIZE = 1000;
    /**
     * 上传gps的补充轨迹时的模式
     */
    public static final String SUPPLEMENT_MODE = "driving";

    public static int TIME_DRIVER_COUNETDOWN = 15;  //报单界面倒计时

    public static boolean DRIVER_VISIABLE_TAXI_END = true;        //是否展示 距离最近的 n 辆预约车

}
