/*
 * Swaps a fragment into a container view by creating it from its class, through either the
 * framework or the androidx fragment manager, as chosen by initMode. Every replace overload
 * funnels into the six-argument version with defaults: no arguments, no back-stack name, and
 * adding to the back stack. Before initMode, mMode is null and replace does nothing. Any exception
 * during creation or commit is printed and swallowed.
 */
package fenrolix.com.taxilibrary.utils.basic;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class FragmentUtil {

    private static String TAG = "FragmentUtil";

    private static FragmentManager mManager;
    private static androidx.fragment.app.FragmentManager mSupportManager;
    private static Mode mMode;

    public static void initMode(Mode mode) {
        mMode = mode;
    }


    public static void replace(Activity context, int containerViewId, Class<?> fragmentcls) {
        replace(context, containerViewId, fragmentcls, null);
    }

    public static void replace(Activity context, int containerViewId, Class<?> fragmentcls, Bundle bundle) {
        replace(context, containerViewId, fragmentcls, bundle, null);
    }

    public static void replace(Activity context, int containerViewId, Class<?> fragmentcls, boolean noStack) {
        replace(context, containerViewId, fragmentcls, null, null, noStack);
    }

    public static void replace(Activity context, int containerViewId, Class<?> fragmentcls, Bundle bundle, String tag) {
        replace(context, containerViewId, fragmentcls, bundle, tag, false);
    }

    public static void replace(Activity context, int containerViewId, Class<?> fragmentcls, Bundle bundle, String tag, boolean noStack) {
        try {
            // The class must fit the mode: a framework Fragment here and an androidx Fragment in
            // the other branch. Otherwise the cast fails and nothing is committed.
            if (mMode == Mode.FragmentManager) {
                Fragment fragment;
                FragmentManager fragmentManager = context.getFragmentManager();
                // newInstance needs an accessible no-argument constructor; arguments can reach the
                // fragment only through the bundle.
                fragment = (Fragment) fragmentcls.newInstance();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // An empty bundle is not attached, so the new fragment's arguments stay null in
                // that case.
                if (bundle != null && !bundle.isEmpty()) {
                    fragment.setArguments(bundle);
                }
                // tag only names the back-stack entry; the fragment itself is added without a tag.
                transaction.replace(containerViewId, fragment);
                // With noStack, the back key does not return to the replaced fragment.
                if (!noStack) {
                    transaction.addToBackStack(tag);
                }
                // Commits even after the activity has saved its state, instead of throwing; the
                // transaction can then be lost if that state is restored.
                transaction.commitAllowingStateLoss();
            } else if (mMode == Mode.SupportFragmentManager) {
                androidx.fragment.app.Fragment fragment;
                // Support mode requires the activity to be an AppCompatActivity.
                androidx.fragment.app.FragmentManager supportFragmentManager = ((AppCompatActivity)context).getSupportFragmentManager();
                fragment = (androidx.fragment.app.Fragment) fragmentcls.newInstance();
                androidx.fragment.app.FragmentTransaction transaction = supportFragmentManager.beginTransaction();
                if (bundle != null && !bundle.isEmpty()) {
                    fragment.setArguments(bundle);
                }
                transaction.replace(containerViewId, fragment);
                if (!noStack) {
                    transaction.addToBackStack(tag);
                }
                transaction.commitAllowingStateLoss();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public enum Mode {
        FragmentManager, SupportFragmentManager
    }
}
