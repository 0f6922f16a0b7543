/*
 * Adds a fragment to an activity's container view in a transaction of its own.
 */
package fenrolix.com.taxilibrary.utils;

import android.app.FragmentManager;
import android.app.FragmentTransaction;

import fenrolix.com.taxilibrary.activitys.BaseFragment;

public class ActivityUtils {

    /**
     * 把 fragment 放进 frameId 指定的容器
     */
    public static void addFragmentToActivity(FragmentManager fragmentManager, BaseFragment fragment, int frameId) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(frameId, fragment);
        // commit() only schedules the transaction, and it throws IllegalStateException if the
        // activity has already saved its state.
        transaction.commit();
    }
}
