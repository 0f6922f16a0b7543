/*
 * Checks whether a service with the given fully qualified class name is among the running services
 * the system ActivityManager reports.
 */
package com.fendarel.xzjs.service;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * 服务状态工具
 */
public class ServiceUtils {

    /**
     * 判断服务是否在运行
     *
     * @param className 服务的完整类名
     */
    public static boolean isServiceWork(Context context, String className) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for the whole list so no match is cut off, and the loop returns
        // at the first equal class name.
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo info : services) {
            if (info.service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }
}
