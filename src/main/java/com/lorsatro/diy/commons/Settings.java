/*
 * Process-wide singleton for runtime app state: version, device and screen values that callers set
 * after startup, a shared cached thread pool, a configured Gson, a home-created flag and an
 * in-memory cover thumbnail map. getInstance is synchronized, but the setters, getters and map
 * access are not.
 */
package com.lorsatro.diy.commons;

import android.graphics.Bitmap;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.DateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Settings {

    /**
     * Built once at class load; Locale.ENGLISH keeps the %d digits ASCII whatever the device
     * locale.
     */
    public static final String MACHINE_CONFIG = String.format(Locale.ENGLISH,
            "SDK:%d\nBRAND:%s\nMODEL:%s", Build.VERSION.SDK_INT, Build.BRAND,
            Build.MODEL);

    /**
     * String fields start non-null; the int fields read 0 until their setters run.
     */
    private String mAppVersion = "";
    private int mAppVersionCode;
    private String mIMEI = "";
    private int mSdkVersion;
    private int mScreenWidth;
    private int mScreenHeight;

    private Gson mGson;

    private boolean mIsHomeCreate = false;

    private ExecutorService mFullTaskExecutor = null;

    /**
     * Bitmaps stay strongly referenced until clearCoverThumbnail.
     */
    private HashMap<String, Bitmap> mCoverThumbnail = new HashMap<String, Bitmap>();

    private static Settings mInstance;

    /**
     * synchronized makes concurrent first calls share one instance.
     */
    public static synchronized Settings getInstance() {
        if (mInstance == null) {
            mInstance = new Settings();
        }
        return mInstance;
    }

    private Settings() {
        // A cached pool creates threads on demand and reuses idle ones, and every getExecutor
        // caller shares it.
        mFullTaskExecutor = Executors.newCachedThreadPool();

        // Only @Expose fields are serialized or deserialized, nulls are written out, output is
        // indented, and setVersion(1.0) skips fields marked @Since above 1.0.
        mGson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation()
                .serializeNulls().setDateFormat(DateFormat.LONG)
                .setPrettyPrinting().setVersion(1.0)
                .create();
    }

    public void setAppVersion(String version) {
        mAppVersion = version;
    }

    public String getAppVersion() {
        return mAppVersion;
    }

    public void setAppVersionCode(int versionCode) {
        mAppVersionCode = versionCode;
    }

    public int getAppVersionCode() {
        return mAppVersionCode;
    }

    public void setSdkVersion(int sdkVersion) {
        mSdkVersion = sdkVersion;
    }

    public int getSdkVersion() {
        return mSdkVersion;
    }

    public void setIMEI(String IMEI) {
        mIMEI = IMEI;
    }

    public String getIMEI() {
        return mIMEI;
    }

    public void setScreenWidth(int width) {
        mScreenWidth = width;
    }

    public int getScreenWidth() {
        return mScreenWidth;
    }

    public void setScreenHeight(int height) {
        mScreenHeight = height;
    }

    public int getScreenHeight() {
        return mScreenHeight;
    }

    public ExecutorService getExecutor() {
        return mFullTaskExecutor;
    }

    public boolean isHomeCreate() {
        return mIsHomeCreate;
    }

    public void setIsHomeCreate(boolean create) {
        mIsHomeCreate = create;
    }

    public Gson getGson() {
        return mGson;
    }

    public void addCoverThumbnail(String key, Bitmap cover) {
        // An existing key is overwritten; the replaced bitmap is not recycled here.
        mCoverThumbnail.put(key, cover);
    }

    public Bitmap getCoverThumbnail(String key) {
        // Returns null for an unknown key.
        return mCoverThumbnail.get(key);
    }

    public void clearCoverThumbnail() {
        mCoverThumbnail.clear();
    }
}
