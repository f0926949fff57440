package com.lorsatro.diy.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lorsatro.mall.imge.R;
import com.lorsatro.stubserver.StubServer;
import com.lorsatro.stubserver.TestServer;

/** The case editor: template slots, photos, stickers, material, drafts and the cart. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EditorJobsTest.FolderAssets.class, instrumentedPackages = "com.lorsatro.diy.phone.AssetHolder")
public class EditorJobsTest {

	/**
	 * The host lists every file below an asset folder, path and all; a device lists the folder's
	 * own entries, as AssetHolder.listTemplates expects of it.
	 */
	@Implements(AssetHolder.class)
	public static class FolderAssets {
		@Implementation
		public String[] listTemplates() throws IOException {
			Set<String> names = new LinkedHashSet<String>();
			for (String name : RuntimeEnvironment.getApplication().getAssets().list(AssetHolder.TEMPLATE_PATH)) {
				names.add(name.split("/")[0]);
			}
			return names.toArray(new String[0]);
		}
	}

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		TestServer.freshSession();
		server = TestServer.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private CustomizedCase open(String type, String mid, String pid) throws Exception {
		Intent start = new Intent().putExtra(CustomizedCase.TYPE, type).putExtra(CustomizedCase.MID, mid)
				.putExtra(CustomizedCase.PID, pid).putExtra(CustomizedCase.MODEL_ID, "GalaxyS4")
				.putExtra(CustomizedCase.SERVER_NAME, "Samsung_GalaxyS4").putExtra(CustomizedCase.MODEL_NAME, "Galaxy S4")
				.putExtra(CustomizedCase.Group_NAME, "Samsung").putExtra(CustomizedCase.WIDTH, 300)
				.putExtra(CustomizedCase.HEIGHT, 560).putExtra(CustomizedCase.OUTPUT_WIDTH, 720)
				.putExtra(CustomizedCase.OUTPUT_HEIGHT, 1340)
				.putExtra(CustomizedCase.EFFECT_PATH, server.staticUrl("mask_galaxys4.png"));
		ActivityController<CustomizedCase> controller = Robolectric.buildActivity(CustomizedCase.class, start).setup().visible();
		final CustomizedCase editor = controller.get();
		View frame = editor.findViewById(R.id.case_frame);
		frame.getViewTreeObserver().dispatchOnGlobalLayout();
		TestServer.settle();
		return editor;
	}

	@Test
	public void materialOfTheServer() throws Exception {
		final CustomizedCase editor = open("2", "101", "2101");
		final TextView name = (TextView) editor.findViewById(R.id.case_Mate_Selec_name);
		TestServer.settleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return name.getText().length() > 0;
			}
		});
		assertEquals("Hard case", name.getText().toString());
	}
}
