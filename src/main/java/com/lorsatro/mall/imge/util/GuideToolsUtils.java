/*
 * Stacks two full-screen guide images over the FrameLayout that holds the view with viewId;
 * nothing happens if that parent is not a FrameLayout. imageId2 is added first and imageId second,
 * so imageId lies on top and the first tap removes it, revealing imageId2. Tapping that lower
 * image removes it and calls Session's changeMainActivityInt.
 */
package com.lorsatro.mall.imge.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lorsatro.mall.imge.Session;

public class GuideToolsUtils {	
	public static void setGuidImage(Activity act,int viewId,int imageId,int imageId2){
		View view=(act.getWindow().getDecorView()).findViewById(viewId);
		ViewParent viewParent=view.getParent();
		if(viewParent instanceof FrameLayout){
			final FrameLayout frameLayout=(FrameLayout)viewParent;	
			final ImageView guideImage = new ImageView(act.getApplication());
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT);
			guideImage.setLayoutParams(layoutParams);
			// FIT_XY stretches the image to fill the parent whatever its aspect ratio.
			guideImage.setScaleType(ImageView.ScaleType.FIT_XY);
			guideImage.setImageResource(imageId2);
			guideImage.setOnClickListener(new View.OnClickListener() {					
				@Override
				public void onClick(View v) {
					frameLayout.removeView(guideImage);
					// Only the lower image notifies the Session; it sits underneath, so it is
					// normally tapped last.
					Session.getInstance().changeMainActivityInt();
				}
			});
			
			// A FrameLayout draws later children above earlier ones, so this add order decides
			// which image is seen first.
			frameLayout.addView(guideImage);
			final ImageView guideImage2 = new ImageView(act.getApplication());
			FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT);
			guideImage2.setLayoutParams(layoutParams2);
			guideImage2.setScaleType(ImageView.ScaleType.FIT_XY);
			guideImage2.setImageResource(imageId);
			guideImage2.setOnClickListener(new View.OnClickListener() {					
				@Override
				public void onClick(View v) {
					frameLayout.removeView(guideImage2);
					
				}
			});
			frameLayout.addView(guideImage2);
			
		
		}
	}

}
