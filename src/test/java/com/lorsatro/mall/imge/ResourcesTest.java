package com.lorsatro.mall.imge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

/**
 * The manifest, resources and assets that the code relies on beyond their names.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void launcherIsTheSplash() {
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals("com.lorsatro.mall.imge.activity.SplashActivity", launch.getComponent().getClassName());
	}

	@Test
	public void priceTabTitleMatchesTheTitleThatGetsTheArrow() {
		// SlidablePageLayout shows the price arrow on a tab equal to search_price;
		// SearchResultActivity names its tab search_result_price.
		assertEquals(context.getString(R.string.search_price), context.getString(R.string.search_result_price));
	}

	@Test
	public void addressDatabaseHoldsTheHongKongEntryTheAppDetects() {
		SQLiteAssetHelper helper = new SQLiteAssetHelper(context, "address", null, 2);
		helper.setForcedUpgradeVersion(2);
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor c = db.rawQuery("select * from province where id=32", null);
		assertTrue(c.moveToFirst());
		String hk = c.getString(1);
		c.close();
		assertTrue(hk.contains(context.getString(R.string.address_hk)));
		c = db.rawQuery("select * from city where parent_code = (select code from province where name = ?)", new String[] { hk });
		assertTrue(c.getCount() > 0);
		c.close();
		helper.close();
	}
}
