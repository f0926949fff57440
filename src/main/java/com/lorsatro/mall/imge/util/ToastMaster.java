/*
 * Shows centered toasts built from the my_toast layout and converts dp to pixels. All calls share
 * one static Toast: each show method cancels the previous one, then builds and stores a new one,
 * so only the latest message stays on screen. A null Context falls back to the application's base
 * context.
 */
package com.lorsatro.mall.imge.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.WgcApp;

public class ToastMaster {
	
	/**
	 * Last toast shown, kept so cancelToast and the next show call can hide it; null until the
	 * first show.
	 */
	private static Toast sToast = null;

	private ToastMaster(){}

	/**
	 * 取消Toast
	 */
	public static void cancelToast(){
		if(sToast != null){
			sToast.cancel();
		}
	}
	
	/**
	 * 中间显示灰色背景Toast
	 * @param ctx 上下文
	 * @param resourceId 显示的内容
	 */
	public static void showMiddleToast(Context ctx,int resourceId){
		cancelToast();
		if(ctx==null) ctx=WgcApp.getInstance().getBaseContext();
		// Resolves the resource to text and delegates to the String overload, which cancels again
		// and uses the short duration.
		showMiddleToast(ctx, ctx.getString(resourceId));
	}
	/**
	 * 中间显示灰色背景Toast
	 * @param ctx 上下文
	 * @param resourceId 显示的内容
	 */
	public static void showMiddleToastLong(Context ctx,int resourceId){
		cancelToast();
		if(ctx==null) ctx=WgcApp.getInstance().getBaseContext();
		// Same build as the String overload, but it sets the resource id directly and uses
		// LENGTH_LONG.
		sToast = new Toast(ctx);
		View layout =  LayoutInflater.from(ctx).inflate(R.layout.my_toast, null);  //获取通过inflate的view
		TextView tv = (TextView)layout.findViewById(R.id.my_toast_text);  //根据布局文件获取TextView组件
		tv.setText(resourceId);   //改变TextView里面的信息
		sToast.setGravity(Gravity.CENTER,0,0);   //定义toast到屏幕中间
		sToast.setDuration(Toast.LENGTH_LONG);//显示的时长
		sToast.setView(layout);                  //为Toast设置自定义布局
		sToast.show();     
	}

	
	/**
	 * 中间显示灰色背景Toast
	 * @param ctx 上下文
	 * @param str 显示的内容
	 */
	public static void showMiddleToast(Context ctx,String str){
		cancelToast();
		if(ctx==null) ctx=WgcApp.getInstance().getBaseContext();
		sToast = new Toast(ctx);
		View layout =  LayoutInflater.from(ctx).inflate(R.layout.my_toast, null);  //获取通过inflate的view
		TextView tv = (TextView)layout.findViewById(R.id.my_toast_text);  //根据布局文件获取TextView组件
		tv.setText(str);   //改变TextView里面的信息
		sToast.setGravity(Gravity.CENTER,0,0);   //定义toast到屏幕中间
		sToast.setDuration(Toast.LENGTH_SHORT);//显示的时长
		sToast.setView(layout);                  //为Toast设置自定义布局
		sToast.show();     
	}
	

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(float dpValue, Context ctx) {
		final float scale = ctx.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel: 3dp at density 1.5 is 4.5,
		// plus 0.5 gives 5.0, so 5 rather than 4.
		return (int) (dpValue * scale + 0.5f);
	}

}
