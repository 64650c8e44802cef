/*
 * Shows a bottom dialog that starts either the camera or the gallery picker with request codes
 * from the caller, so the picture comes back through that activity's onActivityResult. The camera
 * paths create an empty JPEG in IMAGE_DIR, keep it in the static tempFile and have the camera
 * write into it; getTempFile returns it afterwards, and a later capture replaces the reference. On
 * API 24 and above the file is registered with MediaStore and its content Uri goes to the camera;
 * below that a file Uri is used. saveBitmapFile writes a bitmap to its own new file in the same
 * folder and does not change tempFile.
 */
package com.rentefen.fishseed.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.rentefen.fishseed.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PhotoUtil {

    // 缓存文件夹
    private static final String IMAGE_DIR = Environment.getExternalStorageDirectory() + "/gridview/";

    // 拍照保存的绝对路径
    private static File tempFile;

    /**
     * Replaced on every showdialog call; the button listeners read this field, so they dismiss
     * whichever dialog was shown last.
     */
    private static Dialog dialog;

    /**
     * 拍照和本地图片弹出框
     *
     * @param activity     上下文
     * @param recode_camera 拍照请求码
     * @param recode_photo 本地图片选择请求码
     */
    public static void showdialog(Activity activity, final int recode_camera, final int recode_photo) {
        // 创建view
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_add_picture, null);
        // 拍照
        TextView tv_camera = (TextView) view.findViewById(R.id.tv_camera);
        // 本地图片
        TextView tv_gallery = (TextView) view.findViewById(R.id.tv_gallery);
        // 取消
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);

        dialog = new Dialog(activity, R.style.add_picture_dialog);
        dialog.setContentView(view);
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        // 获取屏幕宽
        Display d = ((WindowManager) activity
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        // 设置弹框宽
        android.view.WindowManager.LayoutParams p = dialog.getWindow()
                .getAttributes();
        // The dialog spans the full display width and sits at the bottom, as set by the gravity
        // above.
        p.width = d.getWidth();
        p.alpha = 1.0f; // 设置透明度
        dialog.getWindow().setAttributes(p);
        dialog.show();

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        tv_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // Android 7.0文件保护机制导致的 FileUriExposedException 崩溃解决方法
                if (Build.VERSION.SDK_INT >= 24) {
                    // currentIndex is fixed to "evidence", so files are named
                    // "<millis>_evidence.jpg".
                    doTakePhotoIn7(activity, "evidence", recode_camera);
                } else {
                    camera(activity, "evidence", recode_camera);
                }
            }
        });

        tv_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // ACTION_PICK returns the chosen image's content Uri in the result Intent's data.
                gallery(activity, recode_photo);
            }
        });

    }

    /**
     * 拍照获取图片
     *
     * @param currentIndex
     */
    public static void camera(Activity activity, String currentIndex, int requestCode) {
        // 执行拍照前，应该先判断SD卡是否存在
        if (PhotoUtil.hasSdcard()) {
            // mkdir creates only this last folder; the storage root exists whenever hasSdcard is
            // true.
            File fileDir = new File(IMAGE_DIR);
            // 在指定的文件夹中创建文件
            if (!fileDir.exists()) {
                fileDir.mkdir();
            }
            // 创建图片文件
            tempFile = new File(fileDir, System.currentTimeMillis() + "_" + currentIndex + ".jpg");
            try {
                // Deleting and then creating leaves an empty file for the camera; a failure here
                // is only logged, and the camera is still launched.
                if (tempFile.exists()) {
                    tempFile.delete();
                }
                tempFile.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                //此处这样写的目的是在调用系统照相时候，传递文件路径参数
                Uri uri = Uri.fromFile(tempFile);
                // 指定存储路径，这样就可以保存原图
                Intent intent = new Intent();
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                // The camera writes the full-size photo to tempFile; read it back through
                // getTempFile() when this requestCode returns. Exceptions from the launch, such as
                // no camera app, are reported with a toast.
                activity.startActivityForResult(intent, requestCode);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(activity, "未找到相机应用，无法拍照！", Toast.LENGTH_SHORT).show();
            }
        } else {
            // tempFile is not reassigned here, so getTempFile keeps returning the file from any
            // earlier capture.
            Toast.makeText(activity, "未找到存储卡，无法拍照！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 判断sdcard是否可用
     *
     * @return
     */
    public static boolean hasSdcard() {
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts; read-only storage is treated as unavailable.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 从相册获取图片
     */
    public static void gallery(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Android 7.0 逻辑适配
     *
     * @param activity
     * @param currentIndex
     */
    private static void doTakePhotoIn7(Activity activity, String currentIndex, int requestCode) {
        // Unlike camera, this path does not check hasSdcard first.
        File fileDir = new File(IMAGE_DIR);
        // 在指定的文件夹中创建文件
        if (!fileDir.exists()) {
            fileDir.mkdir();
        }
        tempFile = new File(fileDir, System.currentTimeMillis() + "_" + currentIndex + ".jpg");
        try {
            if (tempFile.exists()) {
                tempFile.delete();
            }
            tempFile.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The MediaStore row points its DATA column at tempFile, so the content Uri returned
            // by insert is backed by the same file that getTempFile returns.
            ContentValues contentValues = new ContentValues(1);
            contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg");
            contentValues.put(MediaStore.Images.ImageColumns.DATA, tempFile.getAbsolutePath());
            // insert can return null; takePhoto then starts the camera without EXTRA_OUTPUT.
            Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            takePhoto(activity, requestCode, uri);
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(activity, "未找到相机应用，无法拍照！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 检测到手机为Android 7.0以上的版本后会抛出 FileUriExposedException 的解决方法
     *
     * @param callback
     * @param code
     * @param outputUri 图片的保存路径
     */
    public static void takePhoto(Activity callback, int code,
                                 Uri outputUri) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // These flags let the camera app read and write the content Uri it is handed.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        if (null != outputUri) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        }
        callback.startActivityForResult(intent, code);
    }

    /**
     * 获取重新拍照的图片文件
     *
     * @return
     */
    public static File getTempFile() {
        // null until one of the camera paths has run in this process.
        return tempFile;
    }

    /**
     * 保存bitmap到本地
     *
     * @param bitmap
     * @param currentIndex
     * @return
     */
    public static File saveBitmapFile(Bitmap bitmap, String currentIndex) {
        // Returns null when storage is not mounted.
        if (hasSdcard()) {
            File fileDir = new File(IMAGE_DIR);
            // 在指定的文件夹中创建文件
            if (!fileDir.exists()) {
                fileDir.mkdir();
            }
            // 创建图片文件
            File tempFile = new File(fileDir, System.currentTimeMillis() + "_" + currentIndex + ".jpg");
            // This local tempFile shadows the static field, so a save here leaves getTempFile
            // unchanged.
            try {
                if (tempFile.exists()) {
                    tempFile.delete();
                }
                tempFile.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
            BufferedOutputStream bos = null;
            try {
                bos = new BufferedOutputStream(
                        new FileOutputStream(tempFile));
                // JPEG at quality 100. null is returned if this write throws.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                bos.flush();
            } catch (IOException e) {
                e.printStackTrace();
                // The finally block still closes the stream before this null is returned.
                return null;
            } finally {
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Reached after flush and close, so the JPEG bytes are written to the file.
            return tempFile;
        }
        return null;
    }


}
