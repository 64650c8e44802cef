/*
 * Shows a bottom sheet of actions for an order's gift. Only the download action does work: it
 * fetches a zip over HTTP into the app's private files directory and reports the outcome in a
 * dialog. initView appends the order id from the launching Intent to file_path, and DownloadPDF
 * reads that path on a background thread, so the id is set before down() can run. down() shows the
 * shared progressDialog; the task's onPostExecute dismisses it and opens a hint dialog whose
 * button closes the activity. The look, obtain, query and after-sales buttons only show a
 * not-yet-available toast.
 */
package com.rentefen.fishseed.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentefen.fishseed.api.RequestUrl;
import com.rentefen.fishseed.R;
import com.rentefen.fishseed.base.BaseFloatingActivity;
import com.rentefen.fishseed.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class OrderGiftActivity extends BaseFloatingActivity implements View.OnClickListener {

    private ImageView mIvClear;
    private TextView mTvDownload;
    private TextView mTvLook;
    private TextView mTvObtain;
    private TextView mTvQuery;
    private TextView mTvConfirm;
    private TextView mTvObtainSalesService;
    private String mId;
    private File outfile;
    /**
     * Fixed name of the saved file, so every download writes to the same file.
     */
    private String orgn_filename = "养殖资料.zip";
    /**
     * Relative endpoint; initView appends the order id, e.g. id 15 gives
     * cms-article/article/download/15, which is then appended to RequestUrl.baseUrl().
     */
    private String file_path = "cms-article/article/download/";

    /**
     * Plain startActivity with no request code, so no result reaches the caller.
     */
    public static void startActivity(Activity activity, String id) {
        Intent intent = new Intent(activity, OrderGiftActivity.class);
        intent.putExtra("id", id);
        activity.startActivity(intent);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setWindow(0.7, 1, Gravity.BOTTOM);
        mIvClear = (ImageView) findViewById(R.id.iv_clear);
        mTvDownload = (TextView) findViewById(R.id.tv_download);
        mTvLook = (TextView) findViewById(R.id.tv_look);
        mTvObtain = (TextView) findViewById(R.id.tv_obtain);
        mTvQuery = (TextView) findViewById(R.id.tv_query);
        mTvConfirm = (TextView) findViewById(R.id.tv_confirm);
        mTvObtainSalesService = (TextView) findViewById(R.id.tv_obtain_sales_service);

        mIvClear.setOnClickListener(this);
        mTvDownload.setOnClickListener(this);
        mTvLook.setOnClickListener(this);
        mTvObtain.setOnClickListener(this);
        mTvQuery.setOnClickListener(this);
        mTvObtainSalesService.setOnClickListener(this);
        mTvConfirm.setOnClickListener(this);

        if (getIntent() != null) {
            mId = getIntent().getStringExtra("id");
            // A missing id extra yields null, which string concatenation turns into the text
            // "null" at the end of the path.
            file_path = file_path + mId;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_clear:
                finish();
                break;
            case R.id.tv_download:
                down();
                break;
            case R.id.tv_look:
                ToastUtil.showShortToast("该功能暂未开通，敬请期待...");
                break;
            case R.id.tv_obtain:
                ToastUtil.showShortToast("该功能暂未开通，敬请期待...");
                break;
            case R.id.tv_query:
                ToastUtil.showShortToast("该功能暂未开通，敬请期待...");
                break;
            case R.id.tv_obtain_sales_service:
                ToastUtil.showShortToast("该功能暂未开通，敬请期待...");
                break;
            case R.id.tv_confirm:
                finish();
                break;
        }
    }

    /**
     * 下载
     */
    class DownloadPDF extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... msg) {
            try {
                // Issued as a GET with a 3000 ms connect timeout.
                URL url = new URL(RequestUrl.baseUrl() + file_path);
                Log.e("url--", "https://www.shop.example/" + file_path + "\n" + url.getPath());
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setRequestProperty("Charset", "UTF-8");
                //连接
                conn.setDoInput(true);
                conn.setConnectTimeout(3000);
                conn.connect();
                // Only status 200 is saved; any other code returns the failure text followed by
                // the code, e.g. 404 gives the failure text with 404 on the end.
                if (conn.getResponseCode() == 200) {
                    byte[] buf = new byte[1024];
                    InputStream is = conn.getInputStream();
                    FileOutputStream fos = null;
                    try {
                        // getFilesDir() is app-private storage, and FileOutputStream without
                        // append truncates, so a second download replaces the first file.
                        outfile = new File(getFilesDir(), "/" + orgn_filename);
                        if (!outfile.exists())
                            outfile.createNewFile();
                        fos = new FileOutputStream(outfile);
                        int len;
                        // read returns -1 at end of stream, which ends the loop; each chunk of up
                        // to 1024 bytes is written as read.
                        while ((len = is.read(buf)) > 0) {
                            fos.write(buf, 0, len);
                        }
                        fos.flush();
                    } finally {
                        try {
                            if (fos != null)
                                fos.close();
                        } finally {
                            is.close();
                            conn.disconnect();
                        }
                    }
                    return "下载完成";
                } else
                    //conn.getResponseCode()请求失败时返回,如404
                    return "下载失败" + conn.getResponseCode();
            } catch (MalformedURLException e) {
                // Exceptions are logged and fall through to the plain failure text below, so
                // onPostExecute always receives a message.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return "下载失败";
        }

        @Override
        protected void onPostExecute(String s) {
            // Runs on the main thread, so dismissing the progress dialog and building the hint
            // dialog here is allowed.
            Log.e("result值", s);
            progressDialog.dismiss();
            // The completion text is replaced by a success message; failure texts, including any
            // status code, are shown as they are.
            showHint("下载完成".equals(s) ? "下载成功!" : s);
            super.onPostExecute(s);
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }
    }

    private void down() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        progressDialog.setMessage("数据加载中...");
        // execute() passes no arguments; doInBackground reads file_path from the activity instead.
        new DownloadPDF().execute();
    }

    /**
     * 下载提示框
     */
    private void showHint(String hint) {
        View view = View.inflate(this, R.layout.dialog_hint, null);
        TextView tvHint = (TextView) view.findViewById(R.id.tv_hint);
        TextView tvBack = (TextView) view.findViewById(R.id.tv_back);
        tvHint.setText(hint);
        final AlertDialog dialog = new AlertDialog.Builder(OrderGiftActivity.this).setTitle("提示").setView(view).create();
        dialog.show();
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whatever the outcome, tapping the hint's button closes both the dialog and the
                // gift sheet.
                dialog.dismiss();
                finish();
            }
        });
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_order_gift;
    }
}
