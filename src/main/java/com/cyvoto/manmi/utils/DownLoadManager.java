/*
 * Downloads an update package on the calling thread into the app's external cache directory and
 * reports progress in whole megabytes on the given dialog. The dialog's maximum is set from the
 * content length before any bytes are read, and it is updated after every chunk.
 */
package com.cyvoto.manmi.utils;

import android.app.ProgressDialog;

import com.cyvoto.manmi.SysApplication;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包，进度（以 M 计）显示在进度条对话框上
 */
public class DownLoadManager {
    /**
     * Bytes per megabyte, used to round progress up. Example: 2.5 MB of data shows as 3.
     */
    private static final int MB = 1024 * 1024;

    /**
     * 在调用线程上下载，存到应用的外部缓存目录，返回下载好的文件
     */
    public static File getFileFromServer(String url, ProgressDialog pd) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(5000);
        // This is -1 when the server sends no length, which makes the maximum (-1 + MB - 1) / MB =
        // 0.
        int length = conn.getContentLength();
        pd.setMax((length + MB - 1) / MB);
        // The file name is fixed, so each download overwrites the previous one.
        File file = new File(SysApplication.getAppContext().getExternalCacheDir(), "manmi_update.apk");
        InputStream is = null;
        FileOutputStream fos = null;
        BufferedInputStream bis = null;
        try {
            is = conn.getInputStream();
            fos = new FileOutputStream(file);
            bis = new BufferedInputStream(is);
            byte[] buffer = new byte[4096];
            int len;
            int total = 0;
            while ((len = bis.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
                total += len;
                pd.setProgress((total + MB - 1) / MB);
            }
        } finally {
            if (fos != null) {
                fos.close();
            }
            if (bis != null) {
                bis.close();
            } else if (is != null) {
                is.close();
            }
            conn.disconnect();
        }
        return file;
    }
}
