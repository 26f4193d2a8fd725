/*
 * Stand-in for utilities.FileUtils of multiple-images-selector (com.zfdang.multiple_images_selector),
 * which no registry serves. createTmpFile makes an empty .jpg for the camera to write into, in the
 * app's external Pictures folder (getExternalFilesDir(DIRECTORY_PICTURES)), or in its cache folder
 * when there is no external storage.
 */
package com.zfdang.multiple_images_selector.utilities;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileUtils {

    public static File createTmpFile(Context context) throws IOException {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null || (!dir.exists() && !dir.mkdirs())) {
            dir = context.getCacheDir();
        }
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        return File.createTempFile("JPEG_" + stamp + "_", ".jpg", dir);
    }
}
