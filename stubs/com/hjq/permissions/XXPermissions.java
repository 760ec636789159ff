/*
 * Stand-in for XXPermissions (com.github.getActivity:XXPermissions), which no registry serves: a
 * builder that collects permission names and requests the missing ones through the platform's
 * runtime permission dialog, from an invisible fragment that receives the answer. Permissions
 * already held are reported at once. From Android 13 on, the two external-storage permissions no
 * longer exist as runtime permissions and count as granted.
 */
package com.hjq.permissions;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class XXPermissions {
    private final FragmentActivity activity;
    private final Set<String> permissions = new LinkedHashSet<>();

    private XXPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(FragmentActivity activity) {
        return new XXPermissions(activity);
    }

    public XXPermissions permission(String permission) {
        permissions.add(permission);
        return this;
    }

    public void request(OnPermissionCallback callback) {
        List<String> all = new ArrayList<>(permissions);
        if (missing(activity, all).isEmpty()) {
            callback.onGranted(all, true);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.callback = callback;
        // Kept across configuration changes, so the callback outlives a rotation.
        fragment.setRetainInstance(true);
        Bundle args = new Bundle();
        args.putStringArrayList(RequestFragment.ARG_PERMISSIONS, new ArrayList<>(all));
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction()
                .add(fragment, "xx-permissions").commitAllowingStateLoss();
    }

    private static List<String> missing(android.content.Context context, List<String> permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            boolean retiredStorage = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                    && (Permission.READ_EXTERNAL_STORAGE.equals(permission)
                    || Permission.WRITE_EXTERNAL_STORAGE.equals(permission));
            if (!retiredStorage && ContextCompat.checkSelfPermission(context, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }

    /** Asks for the missing permissions and reports the answer to the callback. */
    public static class RequestFragment extends Fragment {
        static final String ARG_PERMISSIONS = "permissions";
        OnPermissionCallback callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (callback == null) {
                // Re-created by the system without its caller: nothing to report to.
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            List<String> missing = missing(requireContext(), requireArguments().getStringArrayList(ARG_PERMISSIONS));
            requestPermissions(missing.toArray(new String[0]), 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] asked, int[] grantResults) {
            List<String> all = requireArguments().getStringArrayList(ARG_PERMISSIONS);
            List<String> denied = missing(requireContext(), all);
            List<String> granted = new ArrayList<>(all);
            granted.removeAll(denied);
            boolean never = false;
            for (String permission : denied) {
                never |= !shouldShowRequestPermissionRationale(permission);
            }
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            OnPermissionCallback callback = this.callback;
            this.callback = null;
            if (!granted.isEmpty()) {
                callback.onGranted(granted, denied.isEmpty());
            }
            if (!denied.isEmpty()) {
                callback.onDenied(denied, never);
            }
        }
    }
}
