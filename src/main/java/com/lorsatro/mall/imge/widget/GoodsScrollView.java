/*
 * A ScrollView that decides, on each move event, whether to take a vertical drag away from its
 * children, using the shared flags Constants.ZIFF and Constants.SCOLLERVIEWSTATE. It writes the
 * second flag itself on every overscroll and intercepted move, setting it true when the view is
 * scrolled to its bottom. A gesture detector, whose listener reports scrolls that are more
 * vertical than horizontal, gates the decision, and new vertical offsets go to an optional
 * OnScrollListener.
 */
package com.lorsatro.mall.imge.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

import com.lorsatro.mall.imge.Constants;

public class GoodsScrollView extends ScrollView {
	  private Context mContext;
      private int mTouchSlop=0;
      private int startY=0;
      private GestureDetector mGestureDetector;
      private OnScrollListener onScrollListener;


      /**
       * This constructor, and the one-argument one that delegates to it, set up the gesture
       * detector and touch slop. The three-argument constructor sets up the detector and touch slop too.
       */
      public GoodsScrollView(Context context, AttributeSet attrs) {
           super(context, attrs);
           mGestureDetector = new GestureDetector(context, new YScrollDetector());
           setFadingEdgeLength(0);
           mContext=context;
           ViewConfiguration configuration = ViewConfiguration.get(mContext);
            mTouchSlop = configuration.getScaledTouchSlop();
      }

      public GoodsScrollView(Context context) {
           this(context, null);
      }

      /**
       * Unlike the two-argument constructor, this one neither sets the fading edge length to 0 nor
       * stores mContext.
       */
      public GoodsScrollView(Context context, AttributeSet attrs,int defStyle) {
           super(context, attrs, defStyle);
           mGestureDetector = new GestureDetector(context, new YScrollDetector());
           mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
      }
      
      @Override
	protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX,
			boolean clampedY) {
          // The view is at its bottom when scroll offset plus visible height reaches the content
          // range. For example, 1500 + 800 >= 2300 sets the flag true.
          if(getScrollY()+getHeight()>=computeVerticalScrollRange()){
  			Constants.SCOLLERVIEWSTATE=true;
  		}else {
  			Constants.SCOLLERVIEWSTATE=false;
  		}
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
	}

      @Override
      public boolean onInterceptTouchEvent(MotionEvent ev) {
           int offsetY=0;
           int nowY = (int) ev.getY();
           switch (ev.getAction()) {
           case MotionEvent.ACTION_DOWN:
                 // Records where this gesture started. Later moves measure their offset from this
                 // point.
                 startY=nowY;
                 break;
           case MotionEvent.ACTION_MOVE:
        	   // A positive offset means the finger moved up, and a negative one means it moved
        	   // down.
        	   offsetY=startY-(int) ev.getY();
        	   if(getScrollY()+getHeight()>=computeVerticalScrollRange()){
        			Constants.SCOLLERVIEWSTATE=true;
        		}else {
        			Constants.SCOLLERVIEWSTATE=false;
        		}	  
        	   // Returns the YScrollDetector result, which is true when the move is more vertical
        	   // than horizontal.
        	   if (mGestureDetector.onTouchEvent(ev)) {
        		   // Past touch slop, a downward pull at the top leaves the event to the children.
        		   // With Constants.ZIFF set, an upward drag is taken until the bottom, then left
        		   // to the children, and a downward drag from the bottom is taken back. For
        		   // example, with slop 16, ZIFF set and the view at its bottom, a finger 40 px
        		   // below its start gives offsetY -40, so this returns true.
        		   if(Math.abs(offsetY)>mTouchSlop){
        		   if(getScrollY()==0&&offsetY<0){
        			   return false;
        		   }
        		   if(Constants.ZIFF&&!Constants.SCOLLERVIEWSTATE&&offsetY>0){
        			   return true;
        		   }
        		   if(Constants.ZIFF&&Constants.SCOLLERVIEWSTATE&&offsetY>0){
        			   return false;
        		   }
        		   if(Constants.ZIFF&&Constants.SCOLLERVIEWSTATE&&offsetY<0){
        			   return true;
        		   }
        		   // Both values of SCOLLERVIEWSTATE return false here, so a clear ZIFF never
        		   // intercepts past slop.
        		   if(!Constants.ZIFF){
        			   if((!Constants.ZIFF&&Constants.SCOLLERVIEWSTATE)||(!Constants.ZIFF&&!Constants.SCOLLERVIEWSTATE))
        			   return false;
        			   else return true;
        		   }
        		   // With ZIFF set, this is reached only when the view is not at its bottom and
        		   // the drag is downward, which returns true through the !SCOLLERVIEWSTATE
        		   // branch.
        		   if(Constants.ZIFF){
        		    if(offsetY<-mTouchSlop&&Constants.SCOLLERVIEWSTATE){
        		    	return true;
        		    }else if(!Constants.SCOLLERVIEWSTATE){
        		    	return true;
        		    }else if(offsetY>mTouchSlop){
        		    	return false;
        		    }
        		   }
        		   }
        		   // Within slop, a set ZIFF falls through to the default handling below, and a
        		   // clear one declines.
        		   if(!Constants.ZIFF)return false;
        		   break;
        	   }
        	   // not a vertical scroll gesture
        	   return false;
           }
           // Down, up and other events reach here. Because && short-circuits, the detector sees
           // the event only when ScrollView's onTouchEvent returns true.
           return super.onTouchEvent(ev)&&mGestureDetector.onTouchEvent(ev);
      }

	class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
           @Override
           public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                 return Math.abs(distanceY) > Math.abs(distanceX);
           }
      }

      public void setOnScrollListener(OnScrollListener listener) {
           this.onScrollListener = listener;
      }

      @Override
      protected void onScrollChanged(int l, int t, int oldl, int oldt) {
           // Only the new vertical offset t is reported.
           super.onScrollChanged(l, t, oldl, oldt);
           if (onScrollListener != null) {
                 onScrollListener.onScroll(t);
           }
      }

      public interface OnScrollListener {
           void onScroll(int scrollY);
      }
}
