package com.lorsatro.diy.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Cropping a slot photo: the rect handed back is in pixels of the turned photo, keeps the slot's
 * aspect ratio and stays on the photo, as PreviewRenderer expects.
 */
@RunWith(RobolectricTestRunner.class)
public class CropImageViewTest {

    private static final float DELTA = 0.5f;

    @Test
    public void cropRectIsInPixelsOfTheTurnedPhotoWithTheSlotRatio() {
        CropImageView view = new CropImageView(RuntimeEnvironment.getApplication());
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 400);
        // As CropActivity does for a slot twice as high as wide: 800x600 preview, 50 : 100.
        view.setImageBitmap(Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888));
        view.setAspectRatio(50f, 100f);
        assertRect(250, 0, 550, 600, view.getActualCropRect());

        // Dragging the frame far to the right stops it at the photo's edge.
        drag(view, 200, 200, 390, 200);
        assertRect(500, 0, 800, 600, view.getActualCropRect());

        // Turned by 90 degrees the photo spans 600x800 and the frame starts centred again.
        view.rotateImage(90);
        assertEquals(90, view.getRotatedDegrees());
        assertRect(100, 0, 500, 800, view.getActualCropRect());

        // Shown at half size from x = 50: drag the frame to the left edge, then mirror. The
        // frame stays on screen, over what were the right-hand pixels.
        drag(view, 200, 200, 0, 200);
        assertRect(0, 0, 400, 800, view.getActualCropRect());
        view.mirrorImage();
        assertTrue(view.isMirrorImage());
        assertRect(200, 0, 600, 800, view.getActualCropRect());

        // In the view matrix, turning moves the bitmap's top-left corner to the top right and
        // mirroring brings it back to the top left of the photo on screen.
        float[] corner = new float[] { 0, 0 };
        view.getvmMatrix().mapPoints(corner);
        assertEquals(50, corner[0], DELTA);
        assertEquals(0, corner[1], DELTA);
    }

    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    private static void assertRect(float l, float t, float r, float b, RectF rect) {
        assertEquals(l, rect.left, DELTA);
        assertEquals(t, rect.top, DELTA);
        assertEquals(r, rect.right, DELTA);
        assertEquals(b, rect.bottom, DELTA);
    }
}
