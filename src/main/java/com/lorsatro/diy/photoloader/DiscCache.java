/*
 * Maps image URLs to files in a disk cache folder. initialize must run first: it prefers the
 * external cache dir when storage is mounted, falls back to the internal cache dir, and uses an
 * "image_cache" subfolder, or the cache dir itself if that folder can't be made. get turns a URL
 * into a stable file name in that folder, and clear empties the folder.
 */
package com.lorsatro.diy.photoloader;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DiscCache {

    private static final String DISC_CACHE = "image_cache";
    private static final int RADIX = 36;
    private static final String HASH_ALGORITHM = "MD5";
    /**
     * Null until initialize runs; get and clear depend on it.
     */
    private static String mDirPath;

    public static void initialize(Context context) {
        File cacheDir = null;		
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
        	
            cacheDir = context.getExternalCacheDir();
        }
        
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
           
        }
        File dir = new File(cacheDir, DISC_CACHE);
        if (!dir.exists() && !dir.mkdir()) {
            dir = cacheDir;
        }
        
        mDirPath = dir.getAbsolutePath();
        
    }

    /**
     * Only builds the path; it does not create or check the file. The same URL always maps to the
     * same file.
     */
    public static File get(String url) {
    	 
        return new File(mDirPath, generateName(url));
    }
    
    /**
     * Deletes only the folder's direct entries; a non-empty subfolder would not be removed by
     * File.delete.
     */
    static void clear(){
    	File dir = new File(mDirPath);  
        File [] files = dir.listFiles(); 
        if (files != null){
        	for (File file : files){
        		 file.delete();
        	}
        }
    }

    /**
     * The MD5 digest is read as a signed number, so abs keeps a minus sign out of the name, which
     * is then written in base 36. getBytes uses the platform default charset.
     */
    private static String generateName(String url) {
        byte[] digest = getMD5(url.getBytes());
        BigInteger data = new BigInteger(digest);
        return data.abs().toString(RADIX);
    }

    /**
     * Returns null if the platform has no MD5 implementation.
     */
    private static byte[] getMD5(byte[] data) {
        byte[] hash = null;
        try {
            MessageDigest digest = MessageDigest.getInstance(HASH_ALGORITHM);
            digest.update(data);
            hash = digest.digest();
        } catch (NoSuchAlgorithmException e) {
        }
        return hash;
    }
}
