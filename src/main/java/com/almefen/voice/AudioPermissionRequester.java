/*
 * Asks an Android activity for microphone recording permission and reports back through a
 * ResultCallback once the request is settled. When the permission is already held, the callback
 * runs at once. Otherwise a one-shot listener wrapping the callback is registered with the
 * supplied PermissionsRegistry before the system dialog is shown, so the registry must route the
 * activity's permission results to it. The callback receives two nulls on both paths, so callers
 * learn only that the request finished, not whether it was granted.
 */
package com.almefen.voice;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import io.flutter.plugin.common.PluginRegistry;

public final class AudioPermissionRequester {

    /**
     * Tags the system request so the listener can tell this result from other permission results
     * delivered to it.
     */
    private static final int REQUEST_CODE = 2000;

    private boolean hasRecordPermission(@NonNull Activity activity) {
        return ContextCompat.checkSelfPermission(
                activity,
                Manifest.permission.RECORD_AUDIO
        ) == PackageManager.PERMISSION_GRANTED;
    }

    public final void requestRecordPermission(@NonNull Activity activity, @NonNull PermissionsRegistry permissionsRegistry, @NonNull ResultCallback callback) {
        if (!this.hasRecordPermission(activity)) {
            // The listener is registered before the dialog is requested, so it is already in place
            // when the system delivers the result.
            permissionsRegistry.addListener(new PermissionResultListener(new ForwardingResultCallback(callback)));
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_CODE);
        } else {
            callback.onResult(null, null);
        }

    }

    public interface ResultCallback {
        void onResult(String errorCode, String errorDescription);
    }

    public interface PermissionsRegistry {
        void addListener(@NonNull PluginRegistry.RequestPermissionsResultListener listener);
    }

    public static class PermissionResultListener implements PluginRegistry.RequestPermissionsResultListener {

        private ResultCallback callback;

        public PermissionResultListener(@NonNull ResultCallback callback) {
            this.callback = callback;
        }

        @Override
        public boolean onRequestPermissionsResult(int requestCode, @Nullable String[] permissions, @Nullable int[] grantResults) {
            // Fires once, for REQUEST_CODE whatever grantResults hold, so callers must check the
            // permission again.
            if (requestCode == REQUEST_CODE && callback != null) {
                callback.onResult(null, null);
                callback = null;
            }
            return true;
        }

    }

}
