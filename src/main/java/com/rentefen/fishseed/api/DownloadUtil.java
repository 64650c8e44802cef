package com.rentefen.fishseed.api;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadUtil {
    private static DownloadUtil downloadUtil;
    private final OkHttpClient okHttpClient;

    /**
     * This lazily creates one shared instance on the first call; no locking is done here.
     */
    public static DownloadUtil get() {
        if (downloadUtil == null) {
            downloadUtil = new DownloadUtil();
        }
        return downloadUtil;
    }

    private DownloadUtil() {
        okHttpClient = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).build();
    }

    /**
     * This returns at once. The listener is called later on an OkHttp worker thread, not the main
     * thread, and the returned Call can be cancelled. The URL is the server's download path, so saveDir
     * and fileName only choose where the bytes land.
     */
    public Call download( final String saveDir, final String fileName, final OnDownloadListener listener) {
        Request request = new Request.Builder().url(RequestUrl.baseUrl() + "api/user/downloadFile").build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // 下载失败
                listener.onDownloadFailed();
            }

            // OkHttp calls this for any HTTP status, so an error status is reported as a failure
            // before anything is written.
            @Override
            public void onResponse(Call call, Response response) {
                if (!response.isSuccessful()) {
                    response.close();
                    listener.onDownloadFailed();
                    return;
                }
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;

                try {
                    crateSaveDir(saveDir);
                    is = response.body().byteStream();
                    long total = response.body().contentLength();
                    File file = new File(saveDir, fileName);
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // For example, total 8192 and sum 2048 give 25. contentLength() is -1 when
                        // the length is unknown, so no progress is reported then.
                        if (total > 0) {
                            int progress = (int) (sum * 1.0f / total * 100);

                            listener.onDownloading(progress);
                        }
                    }
                    fos.flush();
                    // 下载完成
                    listener.onDownloadSuccess();
                } catch (Exception e) {
                    listener.onDownloadFailed();
                } finally {

                    try {
                        // A close failure is ignored, so the listener hears the outcome once.
                        if (is != null)
                            is.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        });
        return call;
    }


    /**
     * 创建文件保持目录
     *
     * @param dirPath
     */
    private void crateSaveDir(String dirPath) {
        File file = new File(dirPath);
        if (!file.exists()) {
            // mkdir creates only the last directory. If the parent is missing, it fails,
            // FileOutputStream then throws, and the download ends in onDownloadFailed.
            file.mkdir();
        }
    }

    /**
     * 通过url获取名称
     *
     * @param url
     * @return
     */
    private String getNameFromUrl(String url) {
        // For example, "a/b/c.apk" gives "c.apk". With no "/", lastIndexOf returns -1 and the
        // whole string comes back.
        return url.substring(url.lastIndexOf("/") + 1);
    }

    public interface OnDownloadListener {
        /**
         * 下载成功
         */
        void onDownloadSuccess();

        /**
         * @param progress 下载进度
         */
        void onDownloading(int progress);

        /**
         * 下载失败
         */
        void onDownloadFailed();
    }
}
