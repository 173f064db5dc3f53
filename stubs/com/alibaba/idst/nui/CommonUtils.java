// Stand-in for the cloud speech SDK: it ships no model files, so copying them only makes the folder.
package com.alibaba.idst.nui;

import android.content.Context;

import java.io.File;

public class CommonUtils {

    public static String getModelPath(Context context) {
        return new File(context.getFilesDir(), "asr_model").getAbsolutePath();
    }

    public static boolean copyAssetsData(Context context) {
        File folder = new File(getModelPath(context));
        folder.mkdirs();
        return folder.isDirectory();
    }
}
