package com.standlib.imagetasklib.tasks;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.standlib.imagetasklib.bitmaputils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stands in for com.standlib.imagetasklib.tasks.ImageTaskRunner, an outside image-task library
 * that no registry serves: run(bitmap, code) saves the bitmap into the app's folder ("1"),
 * shares it ("2") or sets it as the wallpaper ("3").
 */
public class ImageTaskRunner {

    private final Activity activity;
    private final String folderName;
    private final String fileNamePrefix;

    public ImageTaskRunner(Activity activity, String folderName, String fileNamePrefix) {
        this.activity = activity;
        this.folderName = folderName;
        this.fileNamePrefix = fileNamePrefix;
    }

    public void run(Bitmap bitmap, String code) {
        try {
            if ("1".equals(code)) {
                File folder = new File(Environment.getExternalStorageDirectory(), folderName);
                folder.mkdirs();
                File file = new File(folder, fileNamePrefix + System.currentTimeMillis() + ".jpg");
                FileOutputStream out = new FileOutputStream(file);
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                } finally {
                    out.close();
                }
                MediaScannerConnection.scanFile(activity, new String[]{file.getPath()},
                        new String[]{"image/jpeg"}, null);
                ToastUtils.showToast(activity, "Image saved to " + folderName);
            } else if ("2".equals(code)) {
                String uri = MediaStore.Images.Media.insertImage(activity.getContentResolver(),
                        bitmap, fileNamePrefix + System.currentTimeMillis(), null);
                if (uri == null) {
                    throw new IOException("the media store took no image");
                }
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/jpeg");
                share.putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
                activity.startActivity(Intent.createChooser(share, "Share image"));
                ToastUtils.showToast(activity, "Choose where to share the image");
            } else if ("3".equals(code)) {
                WallpaperManager.getInstance(activity).setBitmap(bitmap);
                ToastUtils.showToast(activity, "Wallpaper set");
            }
        } catch (IOException e) {
            ToastUtils.showToast(activity, "Failed: " + e.getMessage());
        }
    }
}
