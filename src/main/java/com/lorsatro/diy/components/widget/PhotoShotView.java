/*
 * Lets the user pan and zoom a picture behind a crop frame, then cut out the selected area.
 * setBitmap replaces the BackgroundView child that shows the picture and lays it out centered at
 * full view width. onTouchEvent then drags it with one finger or resizes it with two through
 * scaleWithFinger, clamping each step against background.frame. getCropCoords converts the area
 * from background.pick() into picture pixels, and getCroppedBitmap cuts it out. setBitmap must run
 * before any touch or crop call, since those use background and mPic.
 */
package com.lorsatro.diy.components.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

public class PhotoShotView extends ViewGroup {
	BackgroundView background;
	private Bitmap mPic;

	public PhotoShotView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Each coordinate is scaled by picture size over background size on its own axis; for example,
	 * a picture 2000 wide shown 1000 wide turns x = 100 into 200. Indexes 0 and 2 are x values,
	 * and 1 and 3 are y values.
	 */
	public int[] getCropCoords() {
		int[] coords = background.pick();
		coords[0] = (int) (coords[0] * ((float) mPic.getWidth() / (float) background
				.getWidth()));
		coords[1] = (int) (coords[1] * ((float) mPic.getHeight() / (float) background
				.getHeight()));
		coords[2] = (int) (coords[2] * ((float) mPic.getWidth() / (float) background
				.getWidth()));
		coords[3] = (int) (coords[3] * ((float) mPic.getHeight() / (float) background
				.getHeight()));
		return coords;
	}

	public Bitmap getCroppedBitmap() {
		int[] coords = getCropCoords();
		// The coordinates are used as left, top, right and bottom. So right must exceed left,
		// bottom must exceed top, and the area must lie inside the picture, or createBitmap
		// throws.
		return Bitmap.createBitmap(mPic, coords[0], coords[1],
				coords[2] - coords[0], coords[3] - coords[1]);
	}

	void init() {
		// The view of an earlier picture is taken out first.
		removeView(background);
		background = new BackgroundView(getContext());
		addView(background);
	}

	@SuppressLint("WrongCall")
	public void setBitmap(Bitmap bitmap, int degrees) {
		init();
		mPic = bitmap;
		background.setImageBitmap(mPic);
		background.setMpic(bitmap);
		// onLayout is called directly with changed set to true, so the new picture is placed at
		// the current bounds without waiting for a layout pass.
		onLayout(true, getLeft(), getTop(), getRight(), getBottom());
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r,
			int b) {
		if (changed && mPic != null) {

			background.setFather(getWidth(), getHeight(), this);
			double mPicHeight = mPic.getHeight();
			// The picture fills the view's width, keeps its aspect ratio and is centered both
			// ways. For example, a 1080x1920 view and a 1000x2000 picture give a 1080x2160
			// background running from top -120 to bottom 2040.
			double tmp = (double) getWidth() / mPic.getWidth() * mPicHeight;
			int height = (int) tmp;
			int width = getWidth();
			background.layout((r - l) / 2 - width / 2, (b - t) / 2
					- height / 2, (r - l) / 2 + width / 2, (b - t)
					/ 2 + height / 2);
			// Example: view width 1080 gives a minimum width of 930, a minimum height of
			// 930*907/693 ≈ 1217, and initialScale ≈ 1.342.
			initialScale = (getWidth() - 150) / 693.0;
			// 最小裁剪尺寸按 693:907 的宽高比计算
			background.setMinW(getWidth() - 150);
			background.setMinH((int) ((getWidth() - 150.0) * 907 / 693));
			background.init();
			background.setScroll(background.getTop());
		}
	}

	double initialScale; // 初始缩放比例

	/**
	 * 实现双指放缩图片
	 * 
	 * @param event
	 */
	public void scaleWithFinger(MotionEvent event) {
		// 当有第二个手指的点击时，计算两个手指的触碰点，然后放缩
		background.getAfter()[0].set((int) event.getX(0), (int) event.getY(0));
		background.getAfter()[1].set((int) event.getX(1), (int) event.getY(1));
		// 这里的计算方法比较简陋，就是将触摸点的x，y轴值分别相减绝对值，然后将相减比较大的那个坐标轴作为距离单位
		// 当前点与前一个点
		if (background.getBefore()[0].x > background.getBefore()[1].x)
			background.swap(background.getBefore()[0], background.getBefore()[1]);// 实现a=b，b=a，但有时候同时触碰两点时，会把第一个点判在对右边，这里用了交换函数
		if (background.getAfter()[0].x > background.getAfter()[1].x)
			background.swap(background.getAfter()[0], background.getAfter()[1]);
		float xSpanB = background.abs(background.getBefore()[0].x
				- background.getBefore()[1].x);// 取绝对值
		float xSpanA = background.abs(background.getAfter()[0].x
				- background.getAfter()[1].x);
		if (background.getBefore()[0].y > background.getBefore()[1].y)
			background.swap(background.getBefore()[0], background.getBefore()[1]);
		if (background.getAfter()[0].y > background.getAfter()[1].y)
			background.swap(background.getAfter()[0], background.getAfter()[1]);
		float ySpanB = background.abs(background.getBefore()[0].y
				- background.getBefore()[1].y);
		float ySpanA = background.abs(background.getAfter()[0].y
				- background.getAfter()[1].y);
		int dx, dy;
		// dx and dy are the old span minus the new span, so spreading the fingers gives negative
		// values (grow) and pinching gives positive ones (shrink). The axis with the larger change
		// is the one used.
		dx = (int) (xSpanB - xSpanA);
		dy = (int) (ySpanB - ySpanA);
		int dis = dx;

		if (background.abs(dx) > background.abs(dy))
			dis = dx;
		else
			dis = dy;// 选取较大距离作为距离单位

		double scale = (double) mPic.getHeight() / mPic.getWidth();
		// Example: an x span going from 200 to 260 and a y span going from 100 to 120 give dx -60
		// and dy -20, so dis is -60. For a 1000x2000 picture, dy becomes -120, and the move grows
		// background by 30 on the left and right and by 60 on the top and bottom.
		dy = (int) (dis * scale);// 维持宽高比
		dx = dis;
		// Each clamp replaces the raw step with the largest one allowed: shrinking stops at
		// background.frame's width, growing at the picture width times initialScale.
		if (dis > 0 && background.getWidth() - dx < background.frame.getWidth()) {
			dx = background.getWidth() - background.frame.getWidth();
			dy = (int) (dx * scale);
		} // 缩小后宽度不能小于frame的宽度
		if (dis < 0
				&& background.getWidth() - dx > mPic.getWidth() * initialScale) {
			dx = (int) (background.getWidth() - mPic.getWidth() * initialScale);
			dy = (int) (dx * scale);
		} // dx不能过大

		if (background.abs(dx) > 0) {
			background.move(background.getLeft() + dx / 2, background.getTop()
					+ dy / 2, background.getRight() - dx / 2,
					background.getBottom() - dy / 2, dx / 2, dy / 2);
			background.postInvalidate();
		}
		// The current points become the reference for the next move event, so each event scales by
		// the change since the previous one.
		background.getBefore()[0].set(background.getAfter()[0].x,
				background.getAfter()[0].y);
		background.getBefore()[1].set(background.getAfter()[1].x,
				background.getAfter()[1].y);
	}

	boolean hasChoosed = false;// 记录拖动开始是否有点在图片上
	boolean two = false;// 记录是否进行了放缩而禁止后触拖动事件，防止在维持宽高比的一边出现截图部分

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		int dx, dy;
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// The touch point is stored as the drag anchor; only a touch inside background's
			// bounds sets hasChoosed.
			background.setTx((int) ev.getX());
			background.setTy((int) ev.getY());
			dx = (int) ev.getX();
			dy = (int) ev.getY();
			if (dx > background.getRight() || dx < background.getLeft()
					|| dy > background.getBottom() || dy < background.getTop())
				;
			else
				hasChoosed = true;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// Seeds the "before" pair when the second finger lands, and sets two so that
			// one-finger dragging stays off until ACTION_UP.
			if (ev.getPointerCount() == 2) {
				two = true;
				background.getBefore()[0].set((int) ev.getX(0), (int) ev.getY(0));
				background.getBefore()[1].set((int) ev.getX(1), (int) ev.getY(1));
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (ev.getPointerCount() == 2) {
				scaleWithFinger(ev);
				break;
			}
			if (hasChoosed && !two) {
				dx = (int) ev.getX() - background.getTx();
				dy = (int) ev.getY() - background.getTy();
				int left = background.getLeft() + dx;
				int top = background.getTop() + dy;
				int right = background.getRight() + dx;
				int bottom = background.getBottom() + dy;
				// Each check caps dy or dx against background.frame's edges relative to background's
				// size, then recomputes the affected bounds.
				if (background.frame.getTop() - dy < 0) {
					dy = background.frame.getTop();
					top = background.getTop() + dy;
					bottom = background.getBottom() + dy;
				}
				if (background.frame.getBottom() - dy > background.getHeight()) {
					dy = background.frame.getBottom() - background.getHeight();
					top = background.getTop() + dy;
					bottom = background.getBottom() + dy;
				}
				if (background.frame.getLeft() - dx < 0) {
					dx = background.frame.getLeft();
					left = background.getLeft() + dx;
					right = background.getRight() + dx;
				}
				if (background.frame.getRight() - dx > background.getWidth()) {
					dx = background.frame.getRight() - background.getWidth();
					left = background.getLeft() + dx;
					right = background.getRight() + dx;
				}
				if (background.abs(dy) > 0 || background.abs(dx) > 0) {
					// The anchor moves by the applied step, which may have been clamped, rather
					// than jumping to the finger's position.
					background.setTx(background.getTx() + dx);
					background.setTy(background.getTy() + dy);
					background.move(left, top, right, bottom, dx, dy);
					background.postInvalidate();
					this.invalidate();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			hasChoosed = false;
			two = false;
			break;
		}
		// The event is always consumed, so this view keeps receiving the rest of the gesture.
		return true;
	}
}
