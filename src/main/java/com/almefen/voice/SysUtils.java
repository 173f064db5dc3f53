/*
 * Static helpers. createDirectory makes a directory along with any missing parents and returns 1
 * if the path already exists, 0 on success and -1 when mkdirs fails. getSerial returns the build
 * serial, which is used as the device id.
 */
package com.almefen.voice;

import android.os.Build;
import android.util.Log;

import java.io.File;

public class SysUtils {

    public static final String TAG = "DemoUtils";

    public static int createDirectory(String path) {
        File file = new File(path);
        // The return value is also 1 when the path names an existing plain file rather than a
        // directory.
        if (file.exists()) {
            Log.w(TAG, "The directory [ " + path + " ] has already exists");
            return 1;
        } else {
            // The appended separator only changes the logged text, because the File object was
            // built from the original path.
            if (!path.endsWith(File.separator)) {
                path = path + File.separator;
            }

            if (file.mkdirs()) {
                Log.d(TAG, "create directory [ " + path + " ] success");
                return 0;
            } else {
                Log.e(TAG, "create directory [ " + path + " ] failed");
                return -1;
            }
        }
    }

    /**
     * 获取设备的唯一标识
     *
     * @return 设备的唯一标识
     */
    public static String getSerial() {
        return Build.SERIAL;
    }
}
