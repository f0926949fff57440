package com.lorsatro.mall.imge;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lorsatro.stubserver.StubServer;

/**
 * The start command (mvn -q -Pstart test): runs the stand-in server, lets the host create the app
 * and its launcher, follows each screen that starts into the next, prints its class name and saves
 * a picture of it under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		StubServer server = StubServer.standard(StubServer.DEFAULT_PORT, new File("target/stub-data")).start();
		try {
			Application app = RuntimeEnvironment.getApplication();
			File screens = new File("target/screens");
			screens.mkdirs();
			Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			for (int n = 1; next != null && n <= 10; n++) {
				Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
				Activity activity = Robolectric.buildActivity(screen, next).setup().get();
				settle();
				System.out.println(screen.getName());
				save(activity, new File(screens, n + "-" + screen.getSimpleName() + ".png"));
				next = shadowOf(app).getNextStartedActivity();
				if (next == null) {
					// The splash moves on after its delay; the guide after its last page's button.
					shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
					ViewPager guide = (ViewPager) activity.findViewById(R.id.guide_pager);
					if (guide != null) {
						guide.setCurrentItem(guide.getAdapter().getCount() - 1);
						settle();
						activity.findViewById(R.id.guide_start).performClick();
					}
					settle();
					next = shadowOf(app).getNextStartedActivity();
				}
			}
		} finally {
			server.stop();
		}
	}

	/** Lets the main thread run while answers of the stand-in server come in. */
	private static void settle() throws InterruptedException {
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void save(Activity activity, File file) throws Exception {
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
	}
}
