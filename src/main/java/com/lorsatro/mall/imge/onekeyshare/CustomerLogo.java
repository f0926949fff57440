package com.lorsatro.mall.imge.onekeyshare;

import android.graphics.Bitmap;
import android.view.View;

/** 自定义平台的类 */
public class CustomerLogo {
	/** 平台的logo */
	public Bitmap logo;
	
	/** 平台的标签 */
	public String label;
	
	/** 平台的点击事件 */
	public View.OnClickListener listener;
}
