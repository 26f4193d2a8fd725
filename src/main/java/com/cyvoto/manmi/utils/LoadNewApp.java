/*
 * Checks the server for a newer Android build and, if one exists, takes the user through download
 * and install. isUpLoadNewAppAPk compares the server version with the local one and either opens
 * the update dialog or reports a status string through the callback. Confirming the dialog calls
 * downLoadApk. Its worker thread fetches the file while a progress dialog is shown, then passes
 * the file to installApk, which picks the URI form the running Android version needs.
 */
package com.cyvoto.manmi.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.cyvoto.manmi.http.BaseObserver;
import com.cyvoto.manmi.http.MMApi;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import rx.schedulers.Schedulers;

public class LoadNewApp {
    /**
     * The callback gets a message when no update is offered: already current, a status other than
     * "1", or a network failure. A JSONException is only printed, and then cb is never called.
     */
    public static void isUpLoadNewAppAPk(Activity currentActivity, MMApi api, BottomInputCallback cb) {
        String varsionApp = Common.getVersion(currentActivity);
        api.getAppLastVersion("android")
            .subscribeOn(Schedulers.immediate())
            .subscribe(new BaseObserver<JSONObject>() {
            @Override
            protected void onSucceed(JSONObject result) {
                try {
                    if (result.getString("status").equals("1")) {
                        JSONObject data = result.getJSONObject("info");
                        // The "v" added to the local version is stripped again inside
                        // compareVersion, so only the numeric segments count. For example, server
                        // "v1.10.0" against local "1.9" gives 1, and the dialog opens.
                        if (compareVersion(data.getString("version"), "v" + varsionApp) > 0) {
                            showUpdataDialog(data.getString("dlink"), currentActivity, cb);
                        } else {
                            cb.FinishInput("已经是最新版本");
                        }
                    } else {
                        cb.FinishInput("已经是最新版本");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onFailed(String msg) {
                cb.FinishInput("请检查网络设置");
            }
        });
    }

    /**
     * Compares dotted versions numerically after dropping every character that is not a digit or a
     * dot, and returns -1, 0 or 1. Missing or empty segments count as 0, so "1.0" equals "1".
     * "2.10" against "2.9" compares 10 with 9 and returns 1, so it is not a string comparison.
     */
    private static int compareVersion(String a, String b) {
        String[] x = a.replaceAll("[^0-9.]", "").split("\\.");
        String[] y = b.replaceAll("[^0-9.]", "").split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
            long q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    /**
     * Shows a prompt the user cannot dismiss without choosing. Only the cancel button reports back
     * through cb. Confirming starts the download when Common.hasPermission passes, or shows a
     * toast otherwise.
     */
    public static void showUpdataDialog(String apkLink, Activity currentActivity, BottomInputCallback cb) {
        AlertDialog.Builder builer = new AlertDialog.Builder(currentActivity);
        builer.setTitle("版本升级");
        builer.setMessage("检测到最新版本，请及时更新");
        builer.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                if (Common.hasPermission(currentActivity.getBaseContext(), null)) {
                    downLoadApk(apkLink, currentActivity);
                } else {
                    Toast.makeText(currentActivity, "没有存储卡写入权限", Toast.LENGTH_SHORT).show();
                }
            }
        });
        builer.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cb.FinishInput("已经取消下载");
            }
        });
        AlertDialog dialog = builer.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Shows a horizontal progress dialog the user cannot cancel, then runs the download, wait and
     * install on a new thread so the calling thread is not blocked. The dialog is handed to
     * DownLoadManager, and it is dismissed both after installApk and on any exception.
     */
    public static void downLoadApk(final String apkLink, final Activity currentAcitity) {
        final ProgressDialog pd;    //进度条对话框
        pd = new ProgressDialog(currentAcitity);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage("正在下载更新");
        // Progress is shown as current and maximum values, each followed by M.
        pd.setProgressNumberFormat("%1d M/%2d M");
        pd.setCancelable(false);
        pd.show();
        new Thread() {
            @Override
            public void run() {
                try {
                    File file =DownLoadManager.getFileFromServer(apkLink, pd);
                    sleep(3000);
                    installApk(file, currentAcitity);
                    pd.dismiss(); //结束掉进度条对话框
                } catch (Exception e) {
                    e.printStackTrace();
                    pd.dismiss();
                }
            }
        }.start();
    }
    /**
     * 安装apk
     */
    public static void installApk(File file, Activity currentActivity) {
        // FLAG_ACTIVITY_NEW_TASK is set in both branches before the installer activity is started.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT < 24) {

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(file),"application/vnd.android.package-archive");
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri uri = FileProvider.getUriForFile(currentActivity,"com.cyvoto.manmi.fileProvider" , file);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        }
        currentActivity.startActivity(intent);
    }
}
