/*
 * Checks a server for a newer app version code and, if one is found, offers to update, then either
 * reuses a cached APK of that version or downloads it with a progress dialog, reporting each
 * outcome through UpdateCallback. The constructor builds both dialogs and then a handler bound to
 * the looper of the thread that constructs the manager. checkUpdate compares the server's version
 * with the installed one in a network callback and posts NO_UPDATE or HAS_UPDATE to that handler,
 * which either reports a cancel or shows the notice dialog. The field curVersion is written by
 * that callback and read later by downloadApk when deciding whether the cached APK can be reused.
 */
package com.rentefen.fishseed.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.rentefen.fishseed.MyApplication;
import com.rentefen.fishseed.R;
import com.rentefen.fishseed.api.DownloadUtil;
import com.rentefen.fishseed.api.StringModel;
import com.rentefen.fishseed.ui.bean.ApkVersion;
import com.rentefen.fishseed.ui.bean.ErrorCommon;

import java.io.File;
import java.lang.ref.WeakReference;

import okhttp3.Call;

import retrofit2.Response;

/**
 * 软件版本更新
 */
public class UpdateManager {

    /**
     * Message code that makes the handler call onUpdateCanceled on the callback.
     */
    private static final int NO_UPDATE = 0;
    // 有更新
    private static final int HAS_UPDATE = 1;
    // 服务端返回的最新版本
    private int curVersion = 0;
    // 更新进度条
    private ProgressBar mProgress;
    // 下载提示
    private Dialog mDownloadDialog;

    /**
     * Confirmation dialog shown for HAS_UPDATE; its positive button starts downloadApk and its
     * negative button reports a cancel.
     */
    private Dialog mNoticeDialog;

    /**
     * Held weakly so the manager does not keep the callback alive; every use checks get() for null
     * first.
     */
    private WeakReference<UpdateCallback> updateCallbackWeakReference;

    /**
     * Held weakly and checked before the notice dialog is shown, so a finished activity is not
     * kept in memory.
     */
    private WeakReference<Activity> activityWeakReference;

    private final UpdateManagerHandler mHandler;

    /**
     * Download in progress, set by downloadApk and cancelled by the download dialog's cancel
     * button; null until the first download starts.
     */
    private Call downloadCall;

    /**
     * Static, so it holds no implicit reference to the manager; the weak reference lets a queued
     * message outlive the manager without keeping it in memory.
     */
    private static class UpdateManagerHandler extends Handler {

        private WeakReference<UpdateManager> updateManagerWeakReference;

        private UpdateManagerHandler(UpdateManager updateManager) {
            updateManagerWeakReference = new WeakReference<>(updateManager);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the manager has been collected, the message is dropped.
            UpdateManager updateManager = updateManagerWeakReference.get();
            if (updateManager != null) {
                UpdateCallback updateCallback = updateManager.updateCallbackWeakReference.get();
                switch (msg.what) {
                    case NO_UPDATE:
                        if (updateCallback != null) {
                            updateCallback.onUpdateCanceled();
                        }
                        break;
                    case HAS_UPDATE:
                        Activity activity = updateManager.activityWeakReference.get();
                        // Skips showing the dialog when the activity is gone or finishing, since
                        // its window is no longer usable.
                        if (activity != null && !activity.isFinishing()) {
                            updateManager.mNoticeDialog.show();
                        }
                        break;
                }
            }
        }
    }


    /**
     * The weak references must be set before the two init calls, because those read the callback
     * once and capture it in the button listeners.
     */
    public UpdateManager(Activity activity, UpdateCallback updateCallback) {
        updateCallbackWeakReference = new WeakReference<>(updateCallback);
        activityWeakReference = new WeakReference<>(activity);
        initNoticeDialog(activity);
        initDownloadDialog(activity);
        mHandler = new UpdateManagerHandler(this);
    }


    /**
     * 检查是否需要更新
     */
    public void checkUpdate() {
        // Version lookup and the request setup run on a new thread; enqueue then delivers the
        // response asynchronously.
        new Thread(new Runnable() {
            @Override
            public void run() {
                int curVersionCode = getVersionCode();
                retrofit2.Call<String> call = StringModel.getInstance().getVersion();
                call.enqueue(new retrofit2.Callback<String>() {
                    @Override
                    public void onResponse(retrofit2.Call<String> call, Response<String> response) {
                        Log.e("dev", "curVersion:" + response.body());
                        if (response.isSuccessful()) {
                            if (JSONParserUtil.isSuccess(response.body())) {
                                try {
                                    Gson gson = new Gson();
                                    ApkVersion apkVersion = gson.fromJson(response.body(), ApkVersion.class);
                                    // Stored on the field so downloadApk can compare it with a
                                    // cached APK; if parsing throws, curVersion keeps its previous
                                    // value, 0 on the first check.
                                    curVersion = apkVersion.getData().getContent();
                                } catch (Exception e) {
                                    Log.e(getClass().getSimpleName(), "优苗推荐解析异常：" + e.getMessage());
                                }
                            } else {
                                Gson gson = new Gson();
                                ErrorCommon errorCommon = gson.fromJson(response.body(), ErrorCommon.class);
                                if (errorCommon != null) {
                                    Log.e(getClass().getSimpleName(), "优苗推荐响应码：" + errorCommon.getCode() + "--" + errorCommon.getMsg());
                                }
                            }
                        } else {
                            Log.e(getClass().getSimpleName(), "优苗推荐响应码：" + response.code());
                        }
                        // Every response path ends here. Example: installed 12 and server 13 gives
                        // HAS_UPDATE; an equal version, or a failed parse leaving curVersion at 0,
                        // gives NO_UPDATE.
                        mHandler.sendEmptyMessage(curVersion > curVersionCode ? HAS_UPDATE : NO_UPDATE);
                    }

                    @Override
                    public void onFailure(retrofit2.Call<String> call, Throwable t) {
                        // A network failure is reported the same way as "no update".
                        mHandler.sendEmptyMessage(NO_UPDATE);
                    }
                });
            }
        }).start();

    }

    /**
     * 获取软件版本号
     *
     * @return 当前版本Code
     */
    private int getVersionCode() {
        // Stays 0 if the package lookup fails, in which case any server version above 0 counts as
        // newer.
        int versionCode = 0;
        try {
            // 获取软件版本号，对应AndroidManifest.xml下android:versionCode
            Context context = MyApplication.getContext();
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 更新提示对话框
     *
     * @param activity Activity
     */
    private void initNoticeDialog(final Activity activity) {
        // The callback is read once here; the button lambdas use this snapshot rather than
        // re-reading the weak reference.
        final UpdateCallback updateCallback = updateCallbackWeakReference.get();
        // 构造对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(R.string.soft_update_info);
        // 更新
        builder.setPositiveButton(R.string.soft_update_updatebtn, (dialog, which) -> {
            dialog.dismiss();
            if (updateCallback != null) {
                updateCallback.onUpdateConfirmed();
            }
            // 显示下载对话框
            downloadApk(updateCallback);
        });
        // 稍后更新
        builder.setNegativeButton(R.string.soft_update_later, (dialog, which) -> {
            dialog.dismiss();
            if (updateCallback != null) {
                updateCallback.onUpdateCanceled();
            }
        });
        mNoticeDialog = builder.create();
        // With both flags off, back presses and outside touches do not close the dialog, so the
        // user has to choose one of the two buttons.
        mNoticeDialog.setCancelable(false);
        mNoticeDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 下载进度对话框
     *
     * @param activity Activity
     */
    private void initDownloadDialog(final Activity activity) {
        final UpdateCallback updateCallback = updateCallbackWeakReference.get();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.soft_updating);
        // 给下载对话框增加进度条
        final LayoutInflater inflater = LayoutInflater.from(activity);
        View v = inflater.inflate(R.layout.softupdate_progress, null);
        mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
        builder.setView(v);
        // 取消更新
        builder.setNegativeButton(R.string.soft_update_cancel, (dialog, which) -> {
            if (downloadCall != null) {
                downloadCall.cancel();
            }
            if (updateCallback != null) {
                updateCallback.onUpdateCanceled();
            }
            dialog.dismiss();
        });
        mDownloadDialog = builder.create();
        mDownloadDialog.setCancelable(false);
        mDownloadDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 下载apk文件，已下载过同版本的apk时直接使用
     */
    private void downloadApk(UpdateCallback updateCallback) {
        // The APK lives in an "apk" subfolder of the cache directory and is named after the app_id
        // string, so each download uses the same path.
        File fileDir = CacheDataManager.getCacheDirectory(MyApplication.getContext(), "");
        String apkDir = fileDir.getAbsolutePath() + "/apk";
        String fileName = MyApplication.getContext().getString(R.string.app_id) + ".apk";
        File targetApkFile = new File(apkDir, fileName);
        // A cached file is reused only when it parses as a package and its versionCode equals
        // curVersion. A file that cannot be parsed, or has another version, leads to a new
        // download.
        if (targetApkFile.exists()) {
            PackageInfo packageInfo = MyApplication.getContext().getPackageManager().getPackageArchiveInfo(targetApkFile.getPath(), PackageManager.GET_ACTIVITIES);
            if (packageInfo != null) {
                int prevCode = packageInfo.versionCode;
                if (curVersion == prevCode) {
                    if (updateCallback != null) {
                        updateCallback.onDownloadCompleted(targetApkFile.getAbsolutePath());
                    }
                    return;
                }
            }
        }
        mDownloadDialog.show();
        // The returned Call is kept so the dialog's cancel button can stop this download.
        downloadCall = DownloadUtil.get().download(apkDir, fileName, new DownloadUtil.OnDownloadListener() {
            // Last progress value drawn, kept separately for each download listener.
            int curProgress = 0;

            @Override
            public void onDownloadSuccess() {
                mDownloadDialog.dismiss();
                if (updateCallback != null) {
                    updateCallback.onDownloadCompleted(targetApkFile.getAbsolutePath());
                }
            }

            @Override
            public void onDownloading(int progress) {
                // Redraws only when progress exceeds the last drawn value by more than 1. Example:
                // after 10, a value of 11 is skipped and 12 is drawn.
                if (progress > curProgress + 1) {
                    curProgress = progress;
                    mProgress.setProgress(progress);
                }
            }

            @Override
            public void onDownloadFailed() {
                mDownloadDialog.dismiss();
                if (updateCallback != null) {
                    updateCallback.onUpdateCanceled();
                }
            }
        });
    }


    /**
     * onUpdateCanceled is fired for no update, "later", cancelling, and a failed download.
     * onDownloadCompleted receives the absolute path of the APK, whether it was cached or just
     * downloaded.
     */
    public interface UpdateCallback {
        void onDownloadCompleted(String filePath);

        void onUpdateConfirmed();

        void onUpdateCanceled();
    }

}
