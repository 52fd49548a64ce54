/*
 * Keeps owned purchases in an SQLite table of id and quantity, opened through DatabaseHelper.
 * consume lowers a quantity only if enough is owned, and the conversion turns consumable product
 * rows into item rows, using RCatProductsInfo. Both methods are synchronized on the instance, and
 * the conversion runs in one transaction, so either every product row is converted or none is.
 */
package com.renvelio.engine;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.util.HashMap;
import java.util.Map;

/**
 * Owned purchases, one row per id with its quantity. A row holds either an item or a consumable
 * product that has not been turned into its items yet.
 */
public class RCatPurchaseDatabase {
	private static final String DATABASE_NAME = "purchase.db";
	/**
	 * A change of version makes onUpgrade drop the table, which loses every stored purchase.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String PURCHASED_ITEMS_TABLE_NAME = "purchased";
	/**
	 * This is the primary key, so each id has at most one row.
	 */
	private static final String PURCHASED_PRODUCT_ID_COL = "_id";
	private static final String PURCHASED_QUANTITY_COL = "quantity";

	private SQLiteDatabase mDb;

	public RCatPurchaseDatabase(Context context) {
		mDb = new DatabaseHelper(context).getWritableDatabase();
	}

	public Cursor queryAllPurchasedItems() {
		return mDb.query(PURCHASED_ITEMS_TABLE_NAME, new String[] { PURCHASED_PRODUCT_ID_COL, PURCHASED_QUANTITY_COL },
				null, null, null, null, null);
	}

	/**
	 * Lowers the quantity only when at least amount is owned; a row that reaches 0 is removed.
	 */
	public synchronized boolean consume(String id, int amount) {
		// The check and the decrement happen in one statement. For example, owning 3 and consuming
		// 5 matches no row, leaves the 3 and returns false.
		SQLiteStatement update = mDb.compileStatement("UPDATE " + PURCHASED_ITEMS_TABLE_NAME + " SET "
				+ PURCHASED_QUANTITY_COL + " = " + PURCHASED_QUANTITY_COL + " - ? WHERE "
				+ PURCHASED_PRODUCT_ID_COL + " = ? AND " + PURCHASED_QUANTITY_COL + " >= ?");
		update.bindLong(1, amount);
		update.bindString(2, id);
		update.bindLong(3, amount);
		boolean consumed = update.executeUpdateDelete() > 0;
		update.close();
		// This clears every row at or below zero, not only this id's.
		mDb.delete(PURCHASED_ITEMS_TABLE_NAME, PURCHASED_QUANTITY_COL + " <= 0", null);
		return consumed;
	}

	/**
	 * Each stored consumable product becomes the item and count that the catalog gives it, e.g. 2
	 * of a product granting 100 EssenceEffect add 200 EssenceEffect.
	 */
	public synchronized void convertNotProcessedConsumableProductsToItems() {
		// Rows are copied into a map first, so the cursor is closed before the table is changed.
		Map<String, Integer> rows = new HashMap<String, Integer>();
		Cursor c = queryAllPurchasedItems();
		while (c.moveToNext())
			rows.put(c.getString(0), c.getInt(1));
		c.close();

		mDb.beginTransaction();
		try {
			for (Map.Entry<String, Integer> row : rows.entrySet()) {
				RCatProductData.RCatProductInfo product = RCatProductsInfo.getProductInfoById(row.getKey());
				// Unknown ids and non-consumable rows are left as they are.
				if (product != null && product.isConsumable()) {
					mDb.delete(PURCHASED_ITEMS_TABLE_NAME, PURCHASED_PRODUCT_ID_COL + " = ?", new String[] { row.getKey() });
					addQuantity(product.getItemId(), row.getValue() * product.getPurchasedQuantity());
				}
			}
			mDb.setTransactionSuccessful();
		} finally {
			mDb.endTransaction();
		}
	}

	private void addQuantity(String id, int quantity) {
		// INSERT OR IGNORE adds a row of 0 only for a new id, and the UPDATE then adds to it. For
		// example, an existing 30 plus 200 gives 230.
		mDb.execSQL("INSERT OR IGNORE INTO " + PURCHASED_ITEMS_TABLE_NAME + " VALUES (?, 0)", new Object[] { id });
		mDb.execSQL("UPDATE " + PURCHASED_ITEMS_TABLE_NAME + " SET " + PURCHASED_QUANTITY_COL + " = "
				+ PURCHASED_QUANTITY_COL + " + ? WHERE " + PURCHASED_PRODUCT_ID_COL + " = ?", new Object[] { quantity, id });
	}

	public void close() {
		mDb.close();
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + PURCHASED_ITEMS_TABLE_NAME + " (" + PURCHASED_PRODUCT_ID_COL
					+ " TEXT PRIMARY KEY, " + PURCHASED_QUANTITY_COL + " INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + PURCHASED_ITEMS_TABLE_NAME);
			onCreate(db);
		}
	}
}
