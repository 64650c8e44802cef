/*
 * Static helpers for the app cache. They choose a cache directory, sum and format the size of the
 * internal and external cache directories, delete their contents recursively, and launch the
 * package installer for an apk file. External storage is used only when its state is
 * MEDIA_MOUNTED.
 */
package com.rentefen.fishseed.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import java.io.File;
import java.util.Locale;

/**
 * 缓存管理：缓存目录、缓存大小、清除缓存，以及安装下载到缓存里的apk
 */
public class CacheDataManager {

    /**
     * 缓存目录：外部存储可用时用外部缓存目录，否则用内部缓存目录；type不为空时取其下的子目录。
     * 目录不存在时创建
     */
    public static File getCacheDirectory(Context context, String type) {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalCacheDir();
        }
        // The internal cache is used when storage is not mounted or getExternalCacheDir returns
        // null.
        if (dir == null) {
            dir = context.getCacheDir();
        }
        if (!TextUtils.isEmpty(type)) {
            dir = new File(dir, type);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 内部和外部缓存目录的总大小，例如 "0B"、"12.50KB"、"3.20MB"；为0时以"0"开头
     */
    public static String getTotalCacheSize(Context context) {
        // A null external cache directory counts as 0 in getFolderSize.
        long size = getFolderSize(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    /**
     * 删除内部和外部缓存目录里的全部内容，目录本身保留
     */
    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    /**
     * 打开系统安装界面安装path处的apk。Android 7.0起通过FileProvider(authority为包名+".fileprovider")
     * 授权安装器读取该文件
     */
    public static void installApk(Context context, String path) {
        File apkFile = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets a non-activity context start the installer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority must match a FileProvider declared in the manifest with this name, or
            // getUriForFile throws.
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apkFile);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * Sums file lengths recursively. A null or missing path counts as 0, and a directory's size is
     * only the total of the files inside it.
     */
    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        // listFiles returns null on an I/O error; in that case the directory adds nothing.
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // Each child is emptied before it is deleted, because a directory must be empty to
                // be removed.
                deleteContents(child);
                child.delete();
            }
        }
    }

    /**
     * 字节数转为带单位的文字，例如 0 得 "0B"，1536 得 "1.50KB"
     */
    private static String getFormatSize(long size) {
        // Thresholds step by 1024: 1536 bytes gives "1.50KB" and 5242880 gives "5.00MB".
        // Locale.CHINA keeps the decimal point as '.' whatever the device locale.
        if (size < 1024) {
            return size + "B";
        }
        double kb = size / 1024.0;
        if (kb < 1024) {
            return String.format(Locale.CHINA, "%.2fKB", kb);
        }
        double mb = kb / 1024;
        if (mb < 1024) {
            return String.format(Locale.CHINA, "%.2fMB", mb);
        }
        return String.format(Locale.CHINA, "%.2fGB", mb / 1024);
    }
}
