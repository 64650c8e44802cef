/*
 * A popup with a white background that shows a QR code for a fixed link, with the launcher
 * foreground image drawn in its middle. The bitmap is built on a worker thread from
 * ThreadPoolUtils and then set on the image view back on the UI thread. The close button dismisses
 * the popup. The views are looked up in initView before initListener runs, because initListener
 * uses closeButton.
 */
package com.rentefen.fishseed.ui.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.rentefen.fishseed.R;
import com.rentefen.fishseed.util.QRCodeUtil;
import com.rentefen.fishseed.util.ThreadPoolUtils;

public class QrcodePopup extends BasePopup {
    private View view;
    private ImageView qrcodeIv;
    private ImageButton closeButton;

    public QrcodePopup(AppCompatActivity activity) {
        super(activity);
        view = LayoutInflater.from(activity).inflate(R.layout.qrcode_pop, null);
        view.setBackgroundResource(R.color.white);
        setContentView(view);
        initView();
        initListener();

        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                // The activity comes from the base class's reference and can be cleared while the
                // QR code is being built, so nothing is built or posted once it is gone.
                Activity activity = mActivity.get();
                if (activity != null) {
                    final Bitmap qrcode = QRCodeUtil.createQRImage("http://oss.qrapp.example/html/app.html", 600, 600, BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_launcher_foreground));
                    // If createQRImage returns null, the image view stays empty.
                    if (qrcode != null) {
                        // Image views may only be touched on the UI thread, so the finished bitmap
                        // is posted back to the activity's UI thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                qrcodeIv.setImageBitmap(qrcode);
                            }
                        });
                    }
                }

            }
        });
    }

    protected void initView() {
        qrcodeIv = (ImageView) view.findViewById(R.id.qrcode_iv);
        closeButton = (ImageButton) view.findViewById(R.id.close);
    }

    protected void initListener() {
        closeButton.setOnClickListener(view -> dismiss());
    }

}
