package com.dalrelio.coloringgradientkawaii.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;

/**
 * Storage permission and new files in the public pictures folder.
 */
public class FileUtil {

    public static final int REQUEST_WRITE_EXTERNAL_STORAGE = 456;

    /**
     * The callers set it true once writing is allowed.
     */
    private static boolean permissionWriteGranted = false;

    public static boolean isPermissionWriteGranted() {
        return permissionWriteGranted;
    }

    public static void setPermissionWriteGranted(boolean permissionWriteGranted) {
        FileUtil.permissionWriteGranted = permissionWriteGranted;
    }

    /**
     * True when writing is allowed. Otherwise asks for it, and the answer comes to the activity's
     * onRequestPermissionsResult with request code 456.
     */
    public static boolean checkPermissionWRITE_EXTERNAL_STORAGE(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_EXTERNAL_STORAGE);
        return false;
    }

    /**
     * A file that does not exist yet in the public pictures folder of that name, or null when the
     * folder cannot be made.
     */
    public static File getNewFile(Context context, String folderName) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folderName);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return null;
        }
        long number = System.currentTimeMillis();
        File file;
        while ((file = new File(folder, "coloring_" + number + ".jpg")).exists()) {
            number++;
        }
        return file;
    }
}
