package com.lorsatro.mall.imge.util;

import android.app.Activity;
import android.content.Context;

import com.baidu.mobstat.StatService;

import java.io.File;
import java.io.RandomAccessFile;

public class Statistics {
		
	/**
	 * softTjHandle prefixes these codes with "x.", so SOFT_DOWNLOAD_EVENT is stored as tjdata
	 * "x.2".
	 */
	public static final String SOFT_CLICK_EVENT = "1";
	public static final String SOFT_DOWNLOAD_EVENT = "2";
	public static final String SOFT_INSTALL_EVENT = "3"; 
	
	public static final String TAOBAO = "80001"; 
	
	/**
	 * 获取 wgc://......h5 后面的参数
	 * label  事件id
	 * tjdata 统计数据
	 * mtjid  百度统计id
	 * @param mContext 
	 * @param urlString WEB页面传过来的的点击请求
	 */
	public static void statisticsEvent(Activity mContext, String urlString){
		System.out.println("urlHandleurlString:"+urlString);
		// Any other URL is only printed and records nothing.
		if (urlString.startsWith("wgc://h5")) {// js特殊链接跳转
			HttpRequestParser.Request parameterMap = HttpRequestParser.parse(urlString, "utf-8");
			String label = parameterMap.getParameter("label");
			String tjdata = parameterMap.getParameter("tjdata");
				String mtjid = parameterMap.getParameter("mtjid");
				fileTjHandle(mContext,label,tjdata, mtjid);
		}	
	}
	
	/**
	 * 统计软件的点击次数（Click） 和 安装次数（Install）
	 * @param softId 软件id
	 * @param event  点击 或者 安装
	 */
	public static void softTjHandle(Context mContext, String softId, String event){
		fileTjHandle(mContext, softId, "x."+event, null);
	}
	
	
	/**
	 * @param mContext 上下文
	 * @param label 事件id 或者 软件id
	 * @param tjdata 统计数据
	 * @param mtjid 百度统计id
	 */
	private static void fileTjHandle(final Context mContext,final String label,final String tjdata,final String mtjid){
		new Thread(new Runnable(){

			@Override
			public void run() {
				try {
					// A null or empty label or tjdata records nothing, not even the StatService
					// event.
					if(label == null || tjdata == null || "".equals(label) || "".equals(tjdata)){
						return ;
					}
					if (mtjid != null && !"".equals(mtjid)) {
						StatService.onEvent(mContext, mtjid, label);
					}
					File tjFile = mContext.getFilesDir();
					RandomAccessFile randomFile = new RandomAccessFile(tjFile.getAbsoluteFile()+"/tj.data", "rw");
					try {
					long fileLength = randomFile.length();
					// Seeking to the current length makes the write an append; the file is created
					// on first use.
					randomFile.seek(fileLength);
					// Milliseconds are divided down to whole seconds: 1234567 ms, label 80001 and
					// tjdata "x.1" give "1234,80001,x.1".
					randomFile.write((System.currentTimeMillis()/1000+","+ label + "," + tjdata + "\r\n").getBytes("UTF-8"));
					} finally {
					randomFile.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
}
