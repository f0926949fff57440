/*
 * A pinch gesture on the view resizes its own bounds evenly around its centre. The crop box stays
 * inside, and the bitmap sets the upper size limit. The crop box lives in the bounds of the View
 * `frame`, in this view's local coordinates. init centres it, move shifts it, and pick reads it
 * back. setMpic must be called before scaleWithFinger, and the points in getBefore should hold the
 * previous finger positions.
 */
package com.lorsatro.diy.components.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Image view with a crop frame (field frame); onDraw outlines the frame and dims everything outside it.
 */
class BackgroundView extends ImageView{
	/**
	 * Its width and height cap how far scaleWithFinger can grow the view.
	 */
	Bitmap mPic;
	/**
	 * Parent limits from setFather. onLayout compares the view's size against them.
	 */
	int fatherW,fatherH;
	PhotoShotView father;
	private int mScroll;
	/**
	 * Only its layout rectangle is used here. onDraw draws that rectangle directly on this view's
	 * canvas.
	 */
	View frame=new View(getContext());
	int offetX,offetY;
	private Point[] before=new Point[2],after=new Point [2];
	/**
	 * Default 80dp each. init sizes the crop box to minW by minH.
	 */
	private int tx,ty,minW=Tool.dip2px(getContext(), 80),minH=Tool.dip2px(getContext(), 80);
	/**
	 * Set in onLayout when the view is larger than its parent. Nothing here sets it back to false.
	 */
	public boolean more=false;
	int w=Tool.dip2px(getContext(), 80);
	int h=Tool.dip2px(getContext(), 80);
	
	/**
	 * Fills both point arrays so scaleWithFinger can call set() on them without null checks.
	 */
	public BackgroundView(Context context) {
		super(context);
		for (int i = 0; i < 2; i++) {
			getAfter()[i]=new Point();
			getBefore()[i]=new Point();

		}
	}
	void setScroll(int t){
		mScroll=t;
	}
	void setMinW(int w) {
		this.minW = w;
	}
	void setMinH(int h) {
		this.minH = h;
	}
	int getScroll(){
		return mScroll;
	}

	void setMpic(Bitmap a){
		mPic=a;
	}
	void setFather(int w,int h,PhotoShotView temp){
		fatherW=w;
		fatherH=h;
		father=temp;
	}
	int max(int a,int b){
		if(a<=b)return b;
		return a;
	}
	int abs(int a){
		if(a<0)return -a;
		return a;
	}
	float abs(float a){
		if(a<0)return -a;
		return a;
	}
	void swap(Point a,Point b){
		a=new Point(b);
		b=new Point(a);
	}
	/**
	 * Needs an event with at least two pointers. Takes half the change in finger spread on each
	 * axis and keeps the larger one as afterOff, then moves every edge inward by it: a positive
	 * value shrinks the view and a negative one grows it. With fingers at x 100 and 300 before and
	 * 80 and 340 after, a = (200 − 260) / 2 = −30. With no vertical change, the view grows 30px on
	 * each side.
	 */
	public void scaleWithFinger(MotionEvent event){
		getAfter()[0].set((int)event.getX(0), (int)event.getY(0));
		getAfter()[1].set((int)event.getX(1),(int) event.getY(1));
		//x 方向上距离
		if (getBefore()[0].x>getBefore()[1].x) 
			swap(getBefore()[0], getBefore()[1]);
		if (getAfter()[0].x>getAfter()[1].x) 
			swap(getAfter()[0], getAfter()[1]);
		float beforeLengthOfX=abs(getBefore()[0].x-getBefore()[1].x);
		float afterLengthOfX=abs(getAfter()[0].x-getAfter()[1].x);
		//y 方向上距离
		if (getBefore()[0].y>getBefore()[1].y) 
			swap(getBefore()[0], getBefore()[1]);
		if (getAfter()[0].y>getAfter()[1].y) 
			swap(getAfter()[0], getAfter()[1]);
		float beforeLengthOfY=abs(getBefore()[0].y-getBefore()[1].y);
		float afterLengthOfY=abs(getAfter()[0].y-getAfter()[1].y);
		//拖动照片大小变化值
		int a=(int) (beforeLengthOfX-afterLengthOfX)/2;
		int b=(int) (beforeLengthOfY-afterLengthOfY)/2;
		int afterOff;
		if (abs(a)>abs(b)) {
			afterOff=a;
		}else {
			afterOff=b;
		}
		//拖动照片最小判断
		if((getWidth()-afterOff*2)<frame.getWidth())
			afterOff=(getWidth()-frame.getWidth())/2;
		if((getHeight()-afterOff*2)<frame.getHeight())
			afterOff=(getHeight()-frame.getHeight())/2;
		
		//照片最大判断
		if ((getWidth()-afterOff*2)>mPic.getWidth()) {
			afterOff=(getWidth()-mPic.getWidth())/2;
		}
		if ((getHeight()-afterOff*2)>mPic.getHeight()) {
			afterOff=(getHeight()-mPic.getHeight())/2;
		}
		
		if (abs(afterOff)>0) {
			// The same inset on all four edges keeps the view's centre in place.
			layout(getLeft()+afterOff,getTop()+afterOff,getRight()-afterOff,getBottom()-afterOff);
		}
		
		//图片重绘
		invalidate();
		// Saves the current fingers as the baseline, so the next call measures only the new
		// change.
		getBefore()[0].set(getAfter()[0].x,getAfter()[0].y);
		getBefore()[1].set(getAfter()[1].x,getAfter()[1].y);
		
	}
	
	/**
	 * Crop rectangle in this view's local coordinates, ordered left, top, right, bottom.
	 */
	public int[] pick(){//取框中的东西
		return new int[]{frame.getLeft(),frame.getTop(),frame.getRight(),frame.getBottom()};
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// Draws a 1dp outline around the crop box, then dims the outside with black at alpha 150
		// of 255. The four dim strips never overlap: the left and right strips span the full
		// height, and the top and bottom strips span only the box's width. This keeps the dimming
		// even.
		Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setStrokeWidth(Tool.dip2px(getContext(), 1));
		canvas.drawLine(frame.getLeft(), frame.getTop(), frame.getRight(), frame.getTop(), paint);
		canvas.drawLine(frame.getLeft(), frame.getBottom(), frame.getRight(), frame.getBottom(), paint);
		canvas.drawLine(frame.getLeft(), frame.getTop(), frame.getLeft(), frame.getBottom(), paint);
		canvas.drawLine(frame.getRight(), frame.getTop(), frame.getRight(), frame.getBottom(), paint);
		
		
		Paint paint2=new Paint();
		paint2.setColor(Color.BLACK);
		paint2.setAlpha(150);
		canvas.drawRect(0, 0, frame.getLeft(), getHeight(), paint2);
		canvas.drawRect(frame.getRight(), 0, getWidth(), getHeight(), paint2);
		canvas.drawRect(frame.getLeft(), 0, frame.getRight(), frame.getTop(), paint2);
		canvas.drawRect(frame.getLeft(), frame.getBottom(), frame.getRight(), getHeight(), paint2);
	}
	/**
	 * If the new bounds are the old ones moved by (tx, ty), moving the crop box by (−tx, −ty)
	 * leaves it at the same place on screen.
	 */
	public void move(int a,int b,int c,int d,int tx,int ty){
		frame.layout(frame.getLeft()-tx, frame.getTop()-ty, frame.getRight()-tx, frame.getBottom()-ty);
		super.layout(a, b,c,d);
	}
	
	/**
	 * Needs the view to be laid out already. For a 400×600 view with 160px minimums, the crop box
	 * becomes (120, 220, 280, 380).
	 */
	public void init(){

		int left=getLeft();
		int right=getRight();
		int top=getTop();
		int bottom=getBottom();
		int a=(right-left)/2-minW/2,b=(bottom-top)/2-minH/2,c=(right-left)/2+minW/2,d=(bottom-top)/2+minH/2;
		frame.layout(a, b, c, d);
	}
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// Does nothing when the bounds haven't changed.
		if(changed){
			super.onLayout(changed, left, top, right, bottom);
			if(getHeight()>fatherH||getWidth()>fatherW)more=true;
		}
	}
	public Point[] getBefore() {
		return before;
	}
	public void setBefore(Point[] before) {
		this.before = before;
	}
	public int getTx() {
		return tx;
	}
	public void setTx(int tx) {
		this.tx = tx;
	}
	public int getTy() {
		return ty;
	}
	public void setTy(int ty) {
		this.ty = ty;
	}
	public Point[] getAfter() {
		return after;
	}
	public void setAfter(Point[] after) {
		this.after = after;
	}
	
}
