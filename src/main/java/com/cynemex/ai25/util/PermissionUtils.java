package com.cynemex.ai25.util;

import android.Manifest;
import android.app.Activity;
import android.os.Build;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runtime permission request with a consent/reject callback, through the activity's result
 * registry (so the calling activity needs no onRequestPermissionsResult).
 */
public class PermissionUtils {
    /** Reading the user's pictures: READ_MEDIA_IMAGES from Android 13, the storage pair before. */
    public static final String[] STORAGE_PERMISSIONS = Build.VERSION.SDK_INT >= 33
            ? new String[]{Manifest.permission.READ_MEDIA_IMAGES}
            : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private static final AtomicInteger SEQ = new AtomicInteger();

    public interface PermissionCallback {
        void onConsent();

        void onReject();
    }

    /**
     * Asks for every permission (answered at once when all are already granted). onConsent runs
     * only when all are granted; otherwise the reason is shown and onReject runs.
     */
    @SuppressWarnings("unchecked")
    public static void request(Activity activity, String reason, String[] permissions, PermissionCallback callback) {
        ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
        launcher[0] = ((ComponentActivity) activity).getActivityResultRegistry().register(
                "PermissionUtils#" + SEQ.incrementAndGet(),
                new ActivityResultContracts.RequestMultiplePermissions(),
                (Map<String, Boolean> result) -> {
                    launcher[0].unregister();
                    if (!result.isEmpty() && !result.containsValue(false)) {
                        callback.onConsent();
                    } else {
                        Toast.makeText(activity, "未获得权限：" + reason, Toast.LENGTH_SHORT).show();
                        callback.onReject();
                    }
                });
        launcher[0].launch(permissions);
    }
}
