// Stand-in for XXPermissions: asks Android for the runtime permissions not yet granted (through a headless fragment) and reports to the callback.
package com.hjq.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class XXPermissions {
    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Activity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    public XXPermissions permission(String... names) {
        permissions.addAll(Arrays.asList(names));
        return this;
    }

    /**
     * Here the request goes straight to the system, whereas the real library in debug builds first
     * checks that each permission is declared in the manifest and throws if one is not.
     */
    public void request(OnPermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            // Bluetooth runtime permissions exist from Android 12 on; before that they are install-time.
            boolean runtime = !p.startsWith("android.permission.BLUETOOTH_") || Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
            if (runtime && activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) missing.add(p);
        }
        if (missing.isEmpty()) {
            callback.onGranted(new ArrayList<>(permissions), true);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.requested = new ArrayList<>(permissions);
        fragment.missing = missing;
        fragment.callback = callback;
        activity.getFragmentManager().beginTransaction().add(fragment, "XXPermissions").commitAllowingStateLoss();
    }

    @SuppressWarnings("deprecation")
    public static class RequestFragment extends Fragment {
        private static final int CODE = 1025;
        List<String> requested = Collections.emptyList();
        List<String> missing = Collections.emptyList();
        OnPermissionCallback callback;

        @Override
        public void onResume() {
            super.onResume();
            if (callback != null && !missing.isEmpty()) {
                requestPermissions(missing.toArray(new String[0]), CODE);
                missing = Collections.emptyList();
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] names, int[] results) {
            if (requestCode != CODE || callback == null) return;
            List<String> granted = new ArrayList<>(requested);
            List<String> denied = new ArrayList<>();
            boolean never = false;
            for (int i = 0; i < names.length; i++) {
                if (results[i] != PackageManager.PERMISSION_GRANTED) {
                    granted.remove(names[i]);
                    denied.add(names[i]);
                    never |= !shouldShowRequestPermissionRationale(names[i]);
                }
            }
            OnPermissionCallback cb = callback;
            callback = null;
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (!granted.isEmpty()) cb.onGranted(granted, denied.isEmpty());
            if (!denied.isEmpty()) cb.onDenied(denied, never);
        }
    }
}
