/*
 * Stand-in for the image picker library's ImagePicker (com.esafirm.imagepicker), which can't be
 * had here. How it behaves here: it has no picker screen of its own; start() asks the system to
 * pick an image (ACTION_GET_CONTENT, type "image/*") for result with REQUEST_CODE. Whoever
 * answers returns RESULT_OK with the picture's Uri as the result Intent's data: a file:// Uri or a
 * plain path is used as it is; a content:// Uri is copied into the app's cache folder first.
 * single(), limit(int) and folderMode(boolean) only shape that request.
 */
package com.esafirm.imagepicker.features;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.esafirm.imagepicker.model.Image;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImagePicker {

    public static final int REQUEST_CODE = 5301;

    /** The application of the latest picker, for copying a content:// answer into its cache. */
    private static Context appContext;

    private final Activity activity;
    private boolean single;
    private int limit = 1;

    private ImagePicker(Activity activity) {
        this.activity = activity;
    }

    public static ImagePicker create(Activity activity) {
        appContext = activity.getApplicationContext();
        return new ImagePicker(activity);
    }

    public ImagePicker single() {
        single = true;
        return this;
    }

    public ImagePicker limit(int limit) {
        this.limit = limit;
        return this;
    }

    /** The system picker shows its own folders; nothing to set here. */
    public ImagePicker folderMode(boolean folderMode) {
        return this;
    }

    public void start() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, !single && limit > 1);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public static boolean shouldHandle(int requestCode, int resultCode, Intent data) {
        return requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null;
    }

    public static Image getFirstImageOrNull(Intent data) {
        Uri uri = data == null ? null : data.getData();
        if (uri == null) return null;
        if (!"content".equals(uri.getScheme())) {
            File file = new File(uri.getPath());
            return new Image(file.getName(), file.getPath());
        }
        File copy = new File(appContext.getCacheDir(), uri.getLastPathSegment());
        try (InputStream in = appContext.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            if (in == null) return null;
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        } catch (IOException e) {
            return null;
        }
        return new Image(copy.getName(), copy.getPath());
    }
}
