/*
 * Checks RCatIAPHelper's store flow on the Google Play and Amazon paths. It covers a catalog
 * loaded from a plist or JSON, owned rows preloaded into the purchased table of purchase.db,
 * consumables counted per item name, and buying, validating, consuming and refreshing. start()
 * empties the static catalog, launches, inserts the rows, loads PLIST and waits for the owned
 * count. Results are read from the catalog array, the database and the engine calls.
 */
package com.renvelio.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import nativeengine.NativeEngine;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

public class PurchaseTest extends GameTestCase {
	/**
	 * Kept apart so the last test can cut the Subscriptions section out of PLIST.
	 */
	static final String SUBS = "<key>Subscriptions</key><dict><key>vip</key><dict/></dict>";
	/**
	 * gems_pack is a consumable whose item is named Gems with Count 3, so each owned pack adds 3
	 * Gems.
	 */
	static final String PLIST = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><plist version=\"1.0\"><dict>" + SUBS
			+ "<key>Non-Consumables</key><dict><key>no_ads</key><dict/></dict><key>Consumables</key><dict><key>gems_pack</key>"
			+ "<dict><key>Name</key><string>Gems</string><key>Count</key><integer>3</integer></dict></dict></dict></plist>";

	/** Launches, stores the owned rows (id, quantity, ...), loads the catalog and waits for the owned items. */
	private void start(Object... rows) throws Exception {
		setStatic(RCatProductsInfo.class, "CATALOG", new RCatProductData.RCatProductInfo[0]);
		launch();
		ShadowLooper.idleMainLooper();
		try (SQLiteDatabase db = db()) {
			// Rows come as id, quantity pairs; an odd count throws ArrayIndexOutOfBoundsException
			// on rows[i + 1].
			for (int i = 0; i < rows.length; i += 2)
				db.execSQL("INSERT INTO purchased VALUES (?, ?)", new Object[] { rows[i], rows[i + 1] });
		}
		RCatIAPHelper.initStoreWithData(PLIST.getBytes());
		// With rows given, the wait ends only once Gems is nonzero, so callers that pass rows must
		// include a product that yields Gems.
		await(() -> rows.length == 0 || RCatIAPHelper.getNotProcessedConsumables("Gems") != 0);
	}

	private static SQLiteDatabase db() {
		return SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("purchase.db").getPath(), null, 0);
	}

	/** The stored quantity, -1 without a row. */
	private static int stored(String id) {
		try (SQLiteDatabase db = db(); Cursor c = db.rawQuery("SELECT quantity FROM purchased WHERE _id = ?", new String[] { id })) {
			return c.moveToFirst() ? c.getInt(0) : -1;
		}
	}

	private static List<Object> catalog() {
		return Arrays.asList((Object[]) RCatIAPHelper.getProductsInfo());
	}

	@Test
	public void googlePlayLoadsCatalogAndOwnedItemsBuysValidatesConsumesAndRefreshes() throws Exception {
		start("gems_pack", 1, "no_ads", 1);
		// Three products at six entries each make 18. The plist gives gems_pack no title or price,
		// and vip takes its id as its name with a count of 1.
		assertEquals(18, catalog().size());
		assertTrue(Collections.indexOfSubList(catalog(), Arrays.asList("gems_pack", "", "", "", "Gems", "3")) >= 0);
		assertTrue(Collections.indexOfSubList(catalog(), Arrays.asList("vip", "", "", "", "vip", "1")) >= 0);
		// One stored gems_pack at Count 3 gives 3 Gems, and the gems_pack row itself is gone.
		assertEquals(3, RCatIAPHelper.getNotProcessedConsumables("Gems"));
		assertEquals(-1, stored("gems_pack"));
		assertTrue(RCatIAPHelper.isProductBought("no_ads"));
		assertFalse(RCatIAPHelper.isProductBought("vip"));

		RCatIAPHelper.buyProduct("gems_pack");
		assertEquals("nativeBuyProductOnCancelled(sku is null, false, IabResult: User canceled purchase of gems_pack (response -1005))",
				awaitEngine("nativeBuyProductOnCancelled").get(0));
		RCatIAPHelper.validateFinish("token", "vip", true);
		assertEquals(Arrays.asList("nativeBuyProductOnComplete(vip)"), NativeEngine.calls("nativeBuyProductOnComplete"));
		assertTrue(RCatIAPHelper.isProductBought("vip"));

		// Consuming 2 of 3 leaves 1, stored under the item name Gems.
		assertTrue(RCatIAPHelper.consumeProduct("Gems", 2));
		assertEquals(1, stored("Gems"));
		assertEquals(1, RCatIAPHelper.getNotProcessedConsumables("Gems"));
		RCatIAPHelper.refreshStore();
		awaitEngine("nativeUpdateProductDataOnComplete");
	}

	@Test
	public void amazonRestoresRefreshesAndAnswersABuyUnpaid() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Setting PLATFORM to Amazon before start sends the helper down the Amazon path.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.applicationInfo.metaData.putString("PLATFORM", "Amazon");
		start();
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("db_initialized", false));
		RCatIAPHelper.refreshStore();
		awaitEngine("nativeUpdateProductDataOnComplete");
		RCatIAPHelper.buyProduct("no_ads");
		// The Amazon cancel starts with an empty first argument, where the Google one says sku is
		// null.
		assertTrue(awaitEngine("nativeBuyProductOnCancelled").get(0).startsWith("nativeBuyProductOnCancelled(, false, "));
	}

	@Test
	public void storedProductsAddToTheirItemAndConsumingBeyondOwnedChangesNothing() throws Exception {
		start("gems_pack", 2, "Gems", 1);
		// Two packs at 3 each plus the stored 1 Gems make 7.
		assertEquals(7, RCatIAPHelper.getNotProcessedConsumables("Gems"));
		// Asking for more than is owned, or for an unknown item, returns false and leaves the
		// stored 7 untouched.
		assertFalse(RCatIAPHelper.consumeProduct("Gems", 8));
		assertFalse(RCatIAPHelper.consumeProduct("Coins", 1));
		assertEquals(7, stored("Gems"));
		assertEquals(7, RCatIAPHelper.getNotProcessedConsumables("Gems"));
		// Consuming exactly what is owned deletes the row, so stored gives -1 and Gems no longer
		// counts as bought.
		assertTrue(RCatIAPHelper.consumeProduct("Gems", 7));
		assertEquals(-1, stored("Gems"));
		assertFalse(RCatIAPHelper.isProductBought("Gems"));
		RCatIAPHelper.buyProduct("unknown");
		ShadowLooper.idleMainLooper();
		assertTrue(NativeEngine.calls("nativeBuyProductOnCancelled").isEmpty());
	}

	@Test
	public void jsonSkipsAMissingSectionWhileAPlistMissingOneIsAbandoned() throws Exception {
		start();
		RCatProductsInfo.initCatalogFromJson(
				"{\"Consumables\":{\"coins\":{\"Name\":\"Coins\",\"Count\":50,\"Title\":\"Bag\",\"Price\":\"$1\"}}}".getBytes());
		List<Object> loaded = catalog();
		// Four products at six entries each make 24: coins comes first, and the plist's three are
		// still there, so the missing sections were skipped.
		assertEquals(24, loaded.size());
		assertEquals(Arrays.asList("coins", "Bag", "$1", "", "Coins", "50"), loaded.subList(0, 6));
		RCatIAPHelper.initStoreWithData(PLIST.replace(SUBS, "").replace("no_ads", "no_ads2").getBytes());
		// The plist that lacks Subscriptions is dropped whole, so the catalog stays as the JSON
		// left it.
		assertEquals(loaded, catalog());
	}
}
