/*
 * Saves a phone-model JSON string to a fixed file in the app's external cache directory and reads
 * it back as a list of PhoneModelBean. getPhoneModelInfo reads the text with readFile, then hands
 * it to parJson, which takes the "data" array of the JSON object and maps it with Gson. Failures
 * are printed and reported as false or null rather than thrown to the caller.
 */
package com.lorsatro.mall.imge.util;

import android.annotation.SuppressLint;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorsatro.mall.imge.api.javabeans.PhoneModelBean;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileManager {
	private Context context;

	public FileManager(Context context) {

		this.context = context;
	}

	/**
	 * 保存机型数据
	 * 
	 * @param sJson
	 */
	public boolean savePhoneModelInfo(String sJson) {
		// getPhoneModelInfo reads the same file name, so the two names must stay identical.
		File saveFile = new File(GetDataPath() + "PohoneModelInfo.dat");
		boolean result = false;
		FileOutputStream outStream = null;
		try {
			// FileOutputStream truncates an existing file, so each save replaces the previous
			// content.
			outStream = new FileOutputStream(saveFile);
			// Encoded with the platform default charset, which readFile also uses when decoding.
			outStream.write(sJson.getBytes());
			outStream.close();
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (outStream != null) {
				try {
					outStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return result;
	}

	@SuppressLint("NewApi")
	public String GetDataPath() {
		return context.getExternalCacheDir() + File.separator;
	}

	public String readFile(String filename) throws Exception {
		File file = new File(filename);
		FileInputStream inStream = new FileInputStream(file);
		try {
			byte[] buffer = new byte[1024];
			int len = 0;
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			// Copies in 1024-byte chunks until read returns -1 at end of stream.
			while ((len = inStream.read(buffer)) != -1) {
				outStream.write(buffer, 0, len);
			}
			byte[] data = outStream.toByteArray();
			outStream.close();
			return new String(data);
		} finally {
			inStream.close();
		}
	}

	/**
	 * 读取机型数据
	 */
	public List<PhoneModelBean> getPhoneModelInfo() {
		File saveFile = new File(GetDataPath() + "PohoneModelInfo.dat");
		List<PhoneModelBean> list = null;
		try {

			// Any exception from reading or parsing, including a missing file, ends in the catch
			// below and returns null.
			String json = readFile(saveFile.toString());
			list = parJson(json);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	public List<PhoneModelBean> parJson(String json) {
		JSONObject obj;
		List<PhoneModelBean> list = null;
		try {
			Gson gson = new Gson();	
			obj = new JSONObject(json);				
			// A missing or non-array "data" key makes getJSONArray throw, which is caught below,
			// so null is returned.
			JSONArray ja = obj.getJSONArray("data");
			if (ja != null) {
				// Gson parse errors are not JSONException, so they propagate to the caller;
				// getPhoneModelInfo catches them.
				list = gson.fromJson(ja.toString(),
						new TypeToken<List<PhoneModelBean>>() {
						}.getType());

			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
}
