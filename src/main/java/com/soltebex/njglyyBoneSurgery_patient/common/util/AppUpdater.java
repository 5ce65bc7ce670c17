/*
 * Checks the server for a newer app build and offers it in a dialog. It then downloads the package
 * with a progress dialog and starts installation only if the file is signed like the installed
 * app. Control runs from checkVersion to showUpdateDialog, checkPermissionAndDownload, downloadApk
 * and DownloadTask, which verifies and installs after downloading. Two static fields link the
 * steps: latestVersion keeps the last version info received, and downloadTask holds the task that
 * the cancel button and the copy loop consult. Only mode 1 shows a toast when the app is already
 * up to date.
 */
package com.soltebex.njglyyBoneSurgery_patient.common.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.zalveno.fast.gofast.model.VersionInfo;
import com.zalveno.fast.gofast.util.GsonUtil;
import com.zalveno.fast.gofast.util.ToastUtil;
import com.zalveno.fast.gofast.util.TripleDesUtil;
import com.zalveno.fast.gofast.util.VersionUtil;
import com.google.gson.Gson;
import com.soltebex.njglyyBoneSurgery_patient.R;
import com.soltebex.njglyyBoneSurgery_patient.common.model.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class AppUpdater {
    /**
     * Replaced on every downloadApk call. The copy loop and the cancel button read it, so only the
     * most recent task responds to them.
     */
    private static DownloadTask downloadTask;
    public static VersionInfo  latestVersion;

    public static void checkVersion(final Activity activity, final int mode, String
            appType, String hospital) {
        Gson gson = new Gson();
        Map<String, String> param = new HashMap<>();
        param.put("app_type", appType);
        param.put("hospital", hospital);

        RequestParams params = new RequestParams(Constant.CHECK_VERSION);
        // The body is the JSON of app_type and hospital, encrypted with TripleDesUtil's default
        // key and sent as the form field json. The reply is decrypted the same way before it is
        // parsed.
        params.addBodyParameter("json", TripleDesUtil.encryptDefault(gson.toJson(param)));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                String ret = TripleDesUtil.decryptDefault(result);
                try {
                    JSONObject retObject = new JSONObject(ret);
                    // errcode 0 carries the version data under app. A missing app key makes
                    // getJSONObject throw, and the catch below swallows that, so no dialog
                    // appears.
                    if ("0".equals(retObject.get("errcode").toString())) {
                        JSONObject versionObj = retObject.getJSONObject("app");
                        latestVersion = GsonUtil.fromJson(versionObj == null ? "" : versionObj
                                .toString(), VersionInfo.class);
                        showUpdateDialog(latestVersion, activity, mode);
                    }
                    // errcode 30041 produces the already-latest toast, and only for mode 1 checks.
                    if ("30041".equals(retObject.get("errcode").toString()) && mode == 1) {
                        ToastUtil.show(activity, "已是最新版本");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.w("www", "++++" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Without available external storage, nothing is downloaded and only an error is logged.
     * Otherwise the file goes into an apk folder under the app directory, named from the app name
     * and verCode; for example, app name Demo and verCode 2.1 give Demo_2.1.apk. Downloading the
     * same version again overwrites the earlier file.
     */
    public static void downloadApk(Activity activity, String verCode, String url) {
        if (StorageUtils.isSdCardAvailable()) {
            File file = new File(StorageUtils.getAppDirPath(activity), "apk");
            if (!file.exists()) {
                file.mkdir();
            }
            String apkPath = file.getAbsolutePath() + "/" + activity.getString(R.string.app_name)
                    + "_" + verCode + ".apk";
            downloadTask = new DownloadTask(activity);
            downloadTask.execute(url, apkPath);
        } else {
            Log.e("download", "NO SD card");
        }
    }

    public static void showUpdateDialog(final VersionInfo info, final Activity activity, int mode) {
        if (null != info) {
            // Offers the update only when the server's version code is strictly greater than the
            // installed one. An equal or lower code falls through to the mode 1 toast, and a null
            // info does nothing at all.
            if (VersionUtil.getVersionCode(activity) < info.getVersion_code()) {
                View view = null;
                view = LayoutInflater.from(activity).inflate(R.layout.update_dialog_view, null,
                        false);
                TextView content = (TextView) view.findViewById(R.id.descr_content);
                content.setText("更新内容：\n" + info.getDesc());
                TextView titleTimeText = (TextView) view.findViewById(R.id.checkv_title);
                titleTimeText.setText("最新版本\t" + info.getVersion());
                new AlertDialog.Builder(activity, R.style.dialog_circle).setView(view).setPositiveButton(R.string
                        .confirm_one, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        checkPermissionAndDownload(activity, info.getVersion(), info.getUrl());
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
            } else {
                if (mode == 1) {
                    ToastUtil.show(activity, "已是最新版本");
                }
            }
        }

    }

    /**
     * Runs one download. onPreExecute shows a non-cancelable progress dialog, doInBackground
     * copies the file, onProgressUpdate moves the bar, and onPostExecute verifies and installs.
     * Its two parameters are the source URL and the target file path, in that order.
     */
    public static class DownloadTask extends AsyncTask<String, Integer, String> {
        private NumberProgressBar      progressBar;
        private AlertDialog            dialog;
        private AlertDialog.Builder    confirmDialogBuilder;
        private Context                context;

        public DownloadTask(Context context) {
            this.context = context;
        }

        private void installApk(String apkPath) {
            // Cleared even when the file turns out to be missing below.
            latestVersion = null;
            File file = new File(apkPath);
            if (file.exists()) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName()
                            + ".fileprovider", file);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                } else {
                    intent.setDataAndType(Uri.parse("file://" + file.toString()),
                            "application/vnd.android.package-archive");
                }
                context.startActivity(intent);
            }
        }

        protected String downloadFile(String... params) {
            InputStream in = null;
            FileOutputStream outputStream = null;
            try {
                URL url = new URL(params[0]);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.setConnectTimeout(5000);
                int total = connection.getContentLength();
                int rev = 0;
                in = connection.getInputStream();
                outputStream = new FileOutputStream(params[1]);
                byte[] buffer = new byte[2048];
                int len;
                while ((len = in.read(buffer)) > 0) {
                    // Checked once per 2048-byte chunk, so a cancel stops the copy at the next
                    // chunk. After cancel, AsyncTask calls onCancelled instead of onPostExecute,
                    // so neither verification nor install follows.
                    if (downloadTask.isCancelled()) {
                        break;
                    }
                    rev += len;
                    // Percentage of bytes received; for example, 1,024 of 4,096 bytes gives 25.
                    // The float cast keeps the division from truncating to 0 before it is scaled.
                    int process = (int) ((float) rev / total * 100);
                    publishProgress(process);
                    outputStream.write(buffer, 0, len);
                }
                // Reached at the normal end of the stream. Any exception instead falls through to
                // return null, which onDownloadFinished treats as a failure.
                return params[1];
            } catch (Exception e) {
                e.printStackTrace();
                dialog.dismiss();
            } finally {
                try {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        protected void onDownloadFinished(String apkPath) {
            // A null path, or a package that fails the signature check, is deleted if present and
            // reported as a failed download. Only a verified file is installed.
            if (null != apkPath && isSignedLikeThisApp(apkPath)) {
                dialog.dismiss();
                installApk(apkPath);
            } else {
                if (null != apkPath) {
                    new File(apkPath).delete();
                }
                ToastUtil.show(context, "下载失败");
                dialog.dismiss();
            }
        }

        /**
         * True only when the downloaded package has this app's package name and a non-empty
         * signature array equal, element by element and in order, to the installed app's. An
         * unreadable archive yields null info and so returns false.
         */
        private boolean isSignedLikeThisApp(String apkPath) {
            try {
                PackageManager pm = context.getPackageManager();
                PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
                if (archive == null || !context.getPackageName().equals(archive.packageName)) {
                    return false;
                }
                PackageInfo installed = pm.getPackageInfo(context.getPackageName(),
                        PackageManager.GET_SIGNATURES);
                return archive.signatures != null && archive.signatures.length > 0
                        && installed.signatures != null
                        && Arrays.equals(archive.signatures, installed.signatures);
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        protected void updateProgress(Integer... integers) {
            progressBar.setProgress(integers[0]);
        }

        @Override
        protected void onPreExecute() {
            View view = LayoutInflater.from(context).inflate(R.layout.process_dialog, null);
            progressBar = (NumberProgressBar) view.findViewById(R.id.update_process);
            confirmDialogBuilder = new AlertDialog.Builder(context, R.style.dialog_circle);
            confirmDialogBuilder.setView(view);
            progressBar.setMax(100);
            confirmDialogBuilder.setCancelable(false);
            // Cancels the running task through the static downloadTask, interrupting it. Pressing
            // a dialog button also closes the dialog.
            confirmDialogBuilder.setPositiveButton("取消下载", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    downloadTask.cancel(true);
                }
            });
            dialog = confirmDialogBuilder.create();
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            return downloadFile(params);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            updateProgress(values);
        }

        @Override
        protected void onPostExecute(String apkPath) {
            onDownloadFinished(apkPath);
        }
    }

    /**
     * When the storage permission is missing, this only requests it with request code 15 and
     * returns. A later call must start the download once the permission is granted.
     */
    public static void checkPermissionAndDownload(Activity activity, String verCode, String url) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission
                .WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission
                    .WRITE_EXTERNAL_STORAGE}, 15);
        } else {
            downloadApk(activity, verCode, url);
        }
    }
}
