/*
 * Reads bitmaps and text from the app's bundled assets under the Customize folder, building each
 * path from a model id or a template id plus a fixed file name. Model files sit at
 * Customize/model/<modelId>/<name>. Template files sit at
 * Customize/template/<tempId>/<modelId><suffix>. Each read returns null when the asset cannot be
 * opened or read, and closes the stream either way. release drops the asset manager, so every read
 * has to happen before it.
 */
package com.lorsatro.diy.phone;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lorsatro.diy.utils.IOHelper;

import java.io.IOException;
import java.io.InputStream;

public class AssetHolder {
	
	static final String SEPARATOR = "/";
	static final String MODEL_PATH = "Customize/model";
	static final String TEMPLATE_PATH = "Customize/template";
	
	static final String CONFIG_PATH = "Customize/config.json";
	
	static final String ROOT = "Customize";
	
	static final String SHADOW_SUFFIX = "shadow.png";
	static final String BACKGROUND_SUFFIX = "background.png";
	static final String THUMBNAIL_SUFFIX = "thumbnail.png";
	static final String STYLE_SUFFIX = "style.json";
	
	/**
	 * These suffixes are appended straight to the model id with no separator, so they carry their
	 * own leading underscore. For example, model m2 gives m2_frame.png.
	 */
	static final String PLACEHOLDER_SUFFIX = "_frame.png";
	static final String OUTPUT_OUTLINE_SUFFIX = "_output_outline.png";
	static final String PREVIEW_OUTLINE_SUFFIX = "_preview_outline.png";
	static final String OUTPUT_POSITION_SUFFIX = "_position.json";
	static final String PREVIEW_POSITION_SUFFIX = "_preview_position.json";
	
	private AssetManager mAssetManager;
	
	/**
	 * Only the context's AssetManager is kept, not the context itself.
	 */
	public static AssetHolder newInstance(Context context) {
		return new AssetHolder(context);
	}
	
	private AssetHolder(Context context) {
		mAssetManager = context.getAssets();
	}
	
	/**
	 * After this, any read or list call dereferences a null manager.
	 */
	public void release() {
		mAssetManager = null;
	}
	
	public String readConfig() {

		return readString(CONFIG_PATH);
	}
	
	public Bitmap readThumb(String modelId) {
		
		// For modelId abc this opens Customize/model/abc/thumbnail.png.
		return readBitmap(MODEL_PATH + SEPARATOR + modelId + SEPARATOR + THUMBNAIL_SUFFIX);
	}
	
	public Bitmap readBackground(String modelId) {
		
		return readBitmap(MODEL_PATH + SEPARATOR + modelId + SEPARATOR + BACKGROUND_SUFFIX);
	}
	
	public Bitmap readShadowMask(String modelId) {
		
		return readBitmap(MODEL_PATH + SEPARATOR + modelId + SEPARATOR + SHADOW_SUFFIX);
	}
	
	public String readStyle(String modelId) {
		
		return readString(MODEL_PATH + SEPARATOR + modelId + SEPARATOR + STYLE_SUFFIX);
	}
	
	/**
	 * Returns null rather than an empty array if listing throws.
	 */
	public String[] listTemplates() {
		
		String[] result = null;
		
		try {
			
			result = mAssetManager.list(TEMPLATE_PATH);
		} catch (IOException e) {
			// nothing
		}
		
		return result;
	}
	
	public Bitmap readTemplateThumb(String tempId) {
		
		return readBitmap(TEMPLATE_PATH + SEPARATOR + tempId + SEPARATOR + THUMBNAIL_SUFFIX);
	}
	
	public Bitmap readPlaceHolder(String tempId, String modelId) {
		
		// With tempId t1 and modelId m2 the path is Customize/template/t1/m2_frame.png.
		return readBitmap(TEMPLATE_PATH + SEPARATOR 
				+ tempId + SEPARATOR + modelId + PLACEHOLDER_SUFFIX);
	}
	
	public Bitmap readPreviewOutline(String tempId, String modelId) {
		
		return readBitmap(TEMPLATE_PATH + SEPARATOR 
				+ tempId + SEPARATOR + modelId + PREVIEW_OUTLINE_SUFFIX);
	}
	
	public Bitmap readOutputOutline(String tempId, String modelId) {
		
		return readBitmap(TEMPLATE_PATH + SEPARATOR 
				+ tempId + SEPARATOR + modelId + OUTPUT_OUTLINE_SUFFIX);
	}
	
	public String readPreviewPositions(String tempId, String modelId) {
		
		// With tempId t1 and modelId m2 this reads Customize/template/t1/m2_preview_position.json.
		return readString(TEMPLATE_PATH + SEPARATOR 
				+ tempId + SEPARATOR + modelId + PREVIEW_POSITION_SUFFIX);
	}
	
	public String readOutputPositions(String tempId, String modelId) {
		
		return readString(TEMPLATE_PATH + SEPARATOR 
				+ tempId + SEPARATOR + modelId + OUTPUT_POSITION_SUFFIX);
	}
	
	private Bitmap readBitmap(String path) {
		
		Bitmap result = null;
		InputStream is = null;
		
		try {
			
			is = mAssetManager.open(path);
			// decodeStream returns null for data it cannot decode, so callers get null for both a
			// missing image and an undecodable one.
			result = BitmapFactory.decodeStream(is);
		} catch (IOException e) {
			// nothing
		} finally {
			
			// Runs whether or not open succeeded; is is still null if open threw.
			IOHelper.closeQuietly(is);
		}
		
		return result;
	}
	
	private String readString(String path) {
		
		String result = null;
		InputStream is = null;
		
		try {
			
			is = mAssetManager.open(path);
			// A failure while opening or converting leaves result null.
			result = IOHelper.toString(is);
		} catch (IOException e) {
			// nothing
		} finally {
			
			IOHelper.closeQuietly(is);
		}
		
		return result;
	}
	
}
