package com.lorsatro.diy.components.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Decoding with a sample size and writing bitmaps to files or bytes.
 */
public class BitmapUtil {
    private static final String TAG = "BitmapUtil";

    /**
     * Decodes a stream no smaller than reqWidth x reqHeight needs, sampled by a power of two. The
     * stream is read whole first, because the size has to be known before decoding (asset streams
     * cannot be rewound far). Returns null when the stream is not an image or cannot be read. The
     * caller closes the stream.
     */
    public static Bitmap decodeFromStream(InputStream is, int reqWidth, int reqHeight) {
        byte[] data;
        try {
            data = readAll(is);
        } catch (IOException e) {
            Log.e(TAG, e.toString(), e);
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /**
     * Decodes a stream with a fixed sample size, e.g. 2 for half width and half height.
     */
    public static Bitmap decodeFromStream(InputStream is, int inSampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = Math.max(1, inSampleSize);
        return BitmapFactory.decodeStream(is, null, options);
    }

    /**
     * Decodes a file, sampled as in decodeFromStream. A size of 0 by 0 decodes it full size.
     * Returns null when the file is missing or not an image.
     */
    public static Bitmap decodeBitmapFromFile(File file, int reqWidth, int reqHeight) {
        if (file == null || !file.exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    /**
     * The largest power of two that keeps both sides at or above the requested ones. For 1000 x 800
     * and 300 x 300 it is 2 (500 x 400); 0 or less for either side means no sampling.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int sample = 1;
        if (reqWidth <= 0 || reqHeight <= 0) {
            return sample;
        }
        int width = options.outWidth;
        int height = options.outHeight;
        while (width / (sample * 2) >= reqWidth && height / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        return sample;
    }

    /**
     * Writes a cover image as PNG, which keeps its transparent parts. A null bitmap writes nothing.
     */
    public static void writeImage(File file, Bitmap bitmap) throws IOException {
        if (bitmap == null) {
            return;
        }
        writeBitmap(bitmap, file, Bitmap.CompressFormat.PNG, 100);
    }

    /**
     * Writes a print image as JPEG at full quality.
     */
    public static void saveBitmapToFile(Bitmap bitmap, String path) throws IOException {
        writeBitmap(bitmap, new File(path), Bitmap.CompressFormat.JPEG, 100);
    }

    public static byte[] bitmap2Bytes(Bitmap bitmap, int quality, Bitmap.CompressFormat format) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(format, quality, out);
        return out.toByteArray();
    }

    private static void writeBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat format,
            int quality) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            if (!bitmap.compress(format, quality, out)) {
                throw new IOException("compress failed: " + file);
            }
            out.flush();
        } finally {
            out.close();
        }
    }

    private static byte[] readAll(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = is.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
