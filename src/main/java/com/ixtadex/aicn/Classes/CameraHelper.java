/*
 * Opens a camera by id and chooses a file path for a new photo. Failures are logged through
 * WebService.logDebug and returned as null.
 */
package com.ixtadex.aicn.Classes;

import android.hardware.Camera;
import android.os.Environment;

import com.ixtadex.aicn.webservice.WebService;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CameraHelper {
    /**
     * Any exception from Camera.open, for example a busy camera or a bad id, yields null; callers
     * can test the result with isCameraAvailable.
     */
    public static Camera openCamera(int cameraId) {
        Camera c = null;
        try {
            c = Camera.open(cameraId);
        } catch (Exception e) {
            WebService.logDebug("getCameraInstance failed" + e.toString());
        }
        return c;
    }

    /**
     * Builds a path under the public Pictures folder, in a subfolder named by
     * WebService.clientKey. It returns null when storage is not mounted or the folder cannot be
     * made. The file itself is not created.
     */
    public static File getOutputMediaFile() {
        String state = Environment.getExternalStorageState();
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            WebService.logDebug("External Storage is not mounted!");
            return null;
        }
        File folder = new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                WebService.clientKey);
        if (!folder.exists() && !folder.mkdirs()) {
            WebService.logDebug("Failed to create media directories");
            return null;
        }
        // The timestamp has one-second resolution, so two calls within the same second return the
        // same path.
        String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())
                .format(new Date());
        return new File(folder.getPath() + File.separator + "IMG_" + timestamp + ".jpg");
    }

    public static boolean isCameraAvailable(Camera camera) {
        return camera != null;
    }
}
