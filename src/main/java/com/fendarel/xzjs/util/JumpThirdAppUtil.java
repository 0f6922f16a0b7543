/*
 * Opens shopping links and map navigation in other installed apps. isInstalled asks the package
 * manager whether a package exists. startTaobao and startJd hand a URL to openLink, which pins the
 * intent to that app when it is installed and otherwise lets the system pick a handler.
 * checkNavMapdialog offers only the installed map apps among Baidu, Gaode and Tencent. On a pick,
 * navUri builds that app's route URI, first converting both points to the coordinate system that
 * app is given: BD-09 for Baidu, GCJ-02 for the other two.
 */
package com.fendarel.xzjs.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

import fenrolix.com.taxilibrary.bean.MyLocation;
import fenrolix.com.taxilibrary.utils.basic.BaiduMapUtils;
import fenrolix.com.taxilibrary.utils.basic.ToastUtils;

/**
 * 打开第三方应用：淘宝、京东商品链接，地图导航
 */
public class JumpThirdAppUtil {
    public static final String PKG_TAOBAO = "com.taobao.taobao";
    public static final String PKG_JD = "com.jingdong.app.mall";
    public static final String PKG_BAIDU_MAP = "com.baidu.BaiduMap";
    public static final String PKG_GAODE_MAP = "com.autonavi.minimap";
    public static final String PKG_TENCENT_MAP = "com.tencent.map";

    /**
     * getPackageInfo throws NameNotFoundException for an absent package, so reaching the return
     * means it is installed; flag 0 asks for no extra package details.
     */
    public static boolean isInstalled(Context context, String pkg) {
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void startTaobao(Context context, String url) {
        openLink(context, url, PKG_TAOBAO);
    }

    public static void startJd(Context context, String url) {
        openLink(context, url, PKG_JD);
    }

    /**
     * 装了对应应用时交给它打开链接，否则用浏览器打开
     */
    private static void openLink(Context context, String url, String pkg) {
        // A null or empty URL opens nothing and shows no message.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK is needed because the context may not be an Activity, for example the
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Without the app, the package stays unset, so any app that handles the URL, such as a
        // browser for an http link, can open it.
        if (isInstalled(context, pkg)) {
            intent.setPackage(pkg);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // 应用打不开该链接时交给浏览器
            intent.setPackage(null);
            context.startActivity(intent);
        }
    }

    /**
     * 列出已安装的地图应用，选中后从 from 导航到 to
     */
    public static void checkNavMapdialog(final Context context, final MyLocation from, final MyLocation to) {
        // Either point being null ends the call with no dialog and no message.
        if (from == null || to == null) {
            return;
        }
        // pkgs and names are filled in step, so a dialog index maps to its package; with only
        // Gaode and Tencent installed, which = 1 selects Tencent.
        final List<String> pkgs = new ArrayList<>();
        List<String> names = new ArrayList<>();
        if (isInstalled(context, PKG_BAIDU_MAP)) {
            pkgs.add(PKG_BAIDU_MAP);
            names.add("百度地图");
        }
        if (isInstalled(context, PKG_GAODE_MAP)) {
            pkgs.add(PKG_GAODE_MAP);
            names.add("高德地图");
        }
        if (isInstalled(context, PKG_TENCENT_MAP)) {
            pkgs.add(PKG_TENCENT_MAP);
            names.add("腾讯地图");
        }
        // With no map app installed, only a toast is shown.
        if (pkgs.isEmpty()) {
            ToastUtils.show("未安装地图应用");
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle("选择地图导航")
                .setItems(names.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String pkg = pkgs.get(which);
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(navUri(pkg, from, to)));
                        // Pinning the chosen package sends the app-specific URI scheme to that
                        // app, not to whichever app claims it.
                        intent.setPackage(pkg);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                })
                .setNegativeButton("取消", null)
                .create().show();
    }

    private static String navUri(String pkg, MyLocation from, MyLocation to) {
        // A null building becomes an empty destination name; the name goes into the URI as is,
        // without URL encoding.
        String name = to.getBuilding() == null ? "" : to.getBuilding();
        // Baidu is given BD-09 coordinates and told so with coord_type=bd09ll.
        if (PKG_BAIDU_MAP.equals(pkg)) {
            MyLocation s = toBd09(from);
            MyLocation d = toBd09(to);
            return "baidumap://map/direction?origin=" + s.getLat() + "," + s.getLon()
                    + "&destination=latlng:" + d.getLat() + "," + d.getLon() + "|name:" + name
                    + "&coord_type=bd09ll&mode=driving";
        }
        // Both other apps take GCJ-02 coordinates, so the conversion is done once before choosing
        // between them.
        MyLocation s = toGcj02(from);
        MyLocation d = toGcj02(to);
        if (PKG_GAODE_MAP.equals(pkg)) {
            return "amapuri://route/plan/?slat=" + s.getLat() + "&slon=" + s.getLon()
                    + "&dlat=" + d.getLat() + "&dlon=" + d.getLon() + "&dname=" + name + "&dev=0&t=0";
        }
        // Any package other than Baidu and Gaode gets the Tencent route URI.
        return "qqmap://map/routeplan?type=drive&fromcoord=" + s.getLat() + "," + s.getLon()
                + "&tocoord=" + d.getLat() + "," + d.getLon() + "&to=" + name;
    }

    private static MyLocation toBd09(MyLocation loc) {
        // A point already typed BD-09 is returned unchanged; any other type is passed to
        // gcj02_To_Bd09.
        return loc.getType() == MyLocation.TYPE_BD09 ? loc : BaiduMapUtils.gcj02_To_Bd09(loc);
    }

    private static MyLocation toGcj02(MyLocation loc) {
        // A point already typed GCJ-02 is returned unchanged; any other type is passed to
        // bd09_To_Gcj02.
        return loc.getType() == MyLocation.TYPE_GCJ02 ? loc : BaiduMapUtils.bd09_To_Gcj02(loc);
    }
}
