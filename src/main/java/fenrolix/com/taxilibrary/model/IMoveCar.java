/*
 * Animates a car marker from one location to the next by splitting each move into equal steps and
 * replaying them on a Handler, one step per frame. Subclasses supply the map-specific parts:
 * creating and removing the marker, setting its position and rotation, and measuring distance.
 * Each moveCar call takes the previous and new locations and drops any steps the last call had not
 * yet played.
 */
package fenrolix.com.taxilibrary.model;

import android.app.Activity;
import android.os.Handler;

import fenrolix.com.taxilibrary.bean.MyLocation;
import fenrolix.com.taxilibrary.config.BuildConfig;
import fenrolix.com.taxilibrary.utils.basic.LogUtil;

import java.util.ArrayList;

/**
 * 车辆移动抽象类
 */
public abstract class  IMoveCar {

    protected Activity mContext;

    private static final String TAG = "IMoveCar";
    /**
     * Created with no Looper argument, so it binds to the constructing thread's Looper; the object
     * must be built on a thread that has one.
     */
    private Handler moveCarHandler = new Handler();
    private Runnable moveCarRunnable;
    private ArrayList<MyLocation> moveCarLatlongList = new ArrayList<>();
    protected float rotate;	//旋转角度

    protected int portion;

    public IMoveCar(Activity context) {
        this.mContext = context;
        // Steps per move: 10000 / 200 = 50 with the current frame time, so one move lasts about 50
        // × 200 ms = 10 s. The value is fixed at construction, and a frame time of zero throws
        // ArithmeticException here.
        portion = 10000 / BuildConfig.ANIMATION_FRAME_MAPCAR;
    }

    public abstract void onLocationChange(MyLocation newLocations);

    protected abstract Object createMarker(MyLocation location);

    protected abstract void setPosition(MyLocation location);

    protected abstract void setRotate(float rotate);

    protected abstract double calculateDistance(MyLocation location0, MyLocation location1);

    protected abstract void destoryMarker();

    public abstract void clearMap();

	/**
	 * 移动车辆
	 * @param lastLatLng
	 * @param currentLatlng
	 */
    protected void moveCar(MyLocation lastLatLng, MyLocation currentLatlng){
        double y = currentLatlng.getLat() - lastLatLng.getLat();//y轴距离，纬度
        double x = currentLatlng.getLon() - lastLatLng.getLon();//x轴距离，经度

        double changeY = y/ portion;
        double changeX = x/ portion;;

        moveCarLatlongList.clear();
        // Steps run from i = 1 to portion, so the first frame is already one increment along and
        // the last equals currentLatlng. For example, a latitude change of 0.005 over 50 steps
        // moves 0.0001 per frame.
        for (int i = 1; i < portion + 1; i++) {
            moveCarLatlongList.add(new MyLocation(lastLatLng.getLon()+i*changeX, lastLatLng.getLat()+i*changeY, lastLatLng.getType()));
        }
        // The first move always sets the heading. Later moves change it only when
        // calculateDistance between the two points exceeds 10, so small jitters keep the previous
        // rotation. atan2 measures from the longitude axis, so subtracting 90 gives 0 for due
        // north and -90 for due east.
        if(lastRotateLocation!=null){
            double dis = calculateDistance(lastLatLng,currentLatlng);

            LogUtil.d(TAG, "dis="+dis);
            int limit = 10;
            if(limit<2){
                limit = 2;
            }
            if(dis>limit){
                rotate =(float)( Math.atan2(y, x) * 180 / PI) - 90 ;
                lastRotateLocation = currentLatlng;
            }
        }else{
            lastRotateLocation = currentLatlng;
            rotate =(float)( Math.atan2(y, x) * 180 / PI) - 90 ;
        }


        // Removing the pending runnable keeps a single animation chain alive; two chains would
        // pull steps from the shared list twice as fast.
        if (moveCarRunnable != null) {
            moveCarHandler.removeCallbacks(moveCarRunnable);
        }

        moveCarHandler.post(moveCarRunnable = new Runnable() {
            @Override
            public void run() {

                // An empty list ends the chain because nothing is reposted, so the marker stays
                // still until the next moveCar call.
                if (moveCarLatlongList.size() <= 0) {
                    return ;
                }
                MyLocation latLng = moveCarLatlongList.get(0);
                if (latLng == null) {
                    return;
                }
                setPosition(latLng);
                setRotate(rotate);
                if (moveCarLatlongList.size() >= 0) {
                    moveCarLatlongList.remove(0);
                }
                if (moveCarRunnable != null) {
                    moveCarHandler.postDelayed(moveCarRunnable, BuildConfig.ANIMATION_FRAME_MAPCAR); //每帧移动一次
                }
            }
        });

    }

    private MyLocation lastRotateLocation;

    public static final double PI = 3.141592653589793;
}
