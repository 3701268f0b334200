package com.norverex.android.billing;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * An interface to a sqlite database that maintains the transaction
 * information for the handful of items the user is trying
 * to purchase.
 *
 */
public class PurchaseDatabase {

    private DatabaseHelper mDatabaseHelper;
    private SQLiteDatabase mDb;

    private static final String TAG = "PurchaseDatabase";

    // Order of these column names should correspond to column indices
    public static final String HISTORY_ORDER_ID_COL = "_id";
    public static final String HISTORY_NOTIFICATION_ID_COL = "notifId";
    public static final String HISTORY_PRODUCT_ID_COL = "productId";
    public static final String HISTORY_STATE_COL = "state";
    public static final String HISTORY_VERIFIED_COL = "verified";
    public static final String HISTORY_PURCHASE_TIME_COL = "purchaseTime";
    public static final String HISTORY_DEVELOPER_PAYLOAD_COL = "developerPayload";
    /**
     * Projection for every query here, so cursor column indices follow this array, not the CREATE
     * TABLE order.
     */
    private static final String[] HISTORY_COLUMNS = { HISTORY_ORDER_ID_COL,
            HISTORY_NOTIFICATION_ID_COL, HISTORY_PRODUCT_ID_COL,
            HISTORY_STATE_COL, HISTORY_VERIFIED_COL,
            HISTORY_PURCHASE_TIME_COL, HISTORY_DEVELOPER_PAYLOAD_COL};

    private static final String PURCHASE_HISTORY_TABLE_NAME = "history";
    private static final String DATABASE_NAME = "purchase.db";
    private static final int DATABASE_VERSION = 6;

    private class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createPurchaseTable(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion,
                int newVersion) {
            if (newVersion != DATABASE_VERSION) {
                Log.w(TAG, "Database upgrade from old: " + oldVersion
                        + " to: " + newVersion);
                db.execSQL("DROP TABLE IF EXISTS " + PURCHASE_HISTORY_TABLE_NAME);
                createPurchaseTable(db);
            }
        }

        private void createPurchaseTable(SQLiteDatabase db) {
            // Order id is the primary key, so there is at most one row per order.
            db.execSQL("CREATE TABLE " + PURCHASE_HISTORY_TABLE_NAME + "("
                    + HISTORY_ORDER_ID_COL + " TEXT PRIMARY KEY, "
                    + HISTORY_NOTIFICATION_ID_COL + " TEXT, "
                    + HISTORY_STATE_COL + " INTEGER, "
                    + HISTORY_VERIFIED_COL + " INTEGER, "
                    + HISTORY_PRODUCT_ID_COL + " TEXT, "
                    + HISTORY_DEVELOPER_PAYLOAD_COL + " TEXT, "
                    + HISTORY_PURCHASE_TIME_COL + " INTEGER)");
        }
    }

    public PurchaseDatabase(Context context) {
        mDatabaseHelper = new DatabaseHelper(context);
        // Opens the writable database in the constructor, which creates the table on first use.
        // After close() this object can no longer be used.
        mDb = mDatabaseHelper.getWritableDatabase();
    }

    public void close() {
        mDatabaseHelper.close();
    }

    /**
     * Updates the transaction database to include the order for given id
     * with the given purchase state.
     * @param notificationId the notification id corresponding with this purchase
     * @param orderId the id of the order to be updated
     * @param productId the product associated with this order
     * @param purchaseState the state of this order
     * @param verified true if the transaction was verified
     * @param purchaseTime the time of purchase in millisecs
     * @param developerPayload the developer payload of the purchase
     * @return row id of the inserted row
     */
    private long insertOrUpdateOrder(String notificationId, String orderId, String productId,
            BillingConstants.PurchaseState purchaseState, boolean verified, long purchaseTime,
            String developerPayload) {
        ContentValues values = new ContentValues();
        values.put(HISTORY_NOTIFICATION_ID_COL, notificationId);
        values.put(HISTORY_ORDER_ID_COL, orderId);
        values.put(HISTORY_PRODUCT_ID_COL, productId);
        // The state is stored as the enum ordinal. Reordering BillingConstants.PurchaseState would
        // change the meaning of rows already stored.
        values.put(HISTORY_STATE_COL, purchaseState.ordinal());
        // Stored as 1 or 0 to match the "=1" and "= 0" filters in the queries.
        values.put(HISTORY_VERIFIED_COL, verified ? 1 : 0);
        values.put(HISTORY_PURCHASE_TIME_COL, purchaseTime);
        values.put(HISTORY_DEVELOPER_PAYLOAD_COL, developerPayload);

        // replace overwrites any row with the same order id, so repeated notifications for one
        // order do not duplicate it. Returns -1 on error.
        return mDb.replace(PURCHASE_HISTORY_TABLE_NAME, null, values);
    }

    /**
     * Inserts or updates a purchase record in the database.
     * @param notificationId the notification id corresponding with this purchase
     * @param orderId the id of the order to be updated
     * @param productId the product associated with this order
     * @param purchaseState the state of this order
     * @param verified true if the transaction was verified
     * @param purchaseTime the time of purchase in millisecs
     * @param developerPayload the developer payload of the purchase
     * @return the number of verified, purchased orders with the same product id as this one.
     */
    public synchronized int updatePurchase(String notificationId, String orderId, String productId, 
		BillingConstants.PurchaseState purchaseState, boolean verified, long purchaseTime, String developerPayload) {
        // The insert and the count run under one lock. The count includes the row just written if
        // it is purchased and verified.
        int successfulPurchases = 0;    
    	insertOrUpdateOrder(notificationId, orderId, productId, purchaseState, verified, purchaseTime, developerPayload);

        Cursor cursor = null;
        try {
            // Counts verified, purchased rows for the product across all orders. Example: two
            // verified purchased orders of one product give 2.
            cursor = mDb.query(PURCHASE_HISTORY_TABLE_NAME, HISTORY_COLUMNS,
                    HISTORY_PRODUCT_ID_COL + "=? AND " + HISTORY_STATE_COL + "="
                            + BillingConstants.PurchaseState.PURCHASED.ordinal() +
                            " AND " + HISTORY_VERIFIED_COL + "=1",
                    new String[] { productId }, null, null, null, null);
             successfulPurchases = cursor.getCount();
        } finally {
            // The cursor is closed even if the query or the count throws.
            if (null != cursor) {
                cursor.close();
            }
        }
        return successfulPurchases;
    }
    
    /**
     * Updates the transaction database to include the order for given id
     * with the given purchase state.
     * @param pPurchase the verified purchase to store
     * @param pVerified true if the transaction was verified
     * @return the number of verified, purchased orders with the same product id as this one.
     */
    public synchronized int updatePurchase(BillingVerifier.VerifiedPurchase pPurchase, boolean pVerified) {
    	return updatePurchase(pPurchase.notificationId, pPurchase.orderId, pPurchase.productId,
    			pPurchase.purchaseState, pVerified, pPurchase.purchaseTime,
    			pPurchase.developerPayload);
    }

    /**
     * Returns a cursor for the purchased orders with the given orderId.
     * @param orderId the orderId to be queried
     * @param verifiedOnly if true, include only verified items
     * @return a cursor.
     */
    public Cursor queryPurchasedOrders(String orderId, boolean verifiedOnly) {
        // The caller owns the returned cursor and must close it. With verifiedOnly false, both
        // verified and unverified purchased rows match.
        return mDb.query(PURCHASE_HISTORY_TABLE_NAME,
                HISTORY_COLUMNS, HISTORY_ORDER_ID_COL
                + "=? AND " + HISTORY_STATE_COL + "="
                + BillingConstants.PurchaseState.PURCHASED.ordinal() +
                (verifiedOnly ? " AND " + HISTORY_VERIFIED_COL + " = 1" : ""),
                        new String[] { orderId }, null, null, null);
    }

    /**
     * Returns a cursor for all the unverified, purchased orders.
     * @return a cursor.
     */
    public Cursor queryAllUnverifiedOrders() {
        // Only purchased rows are returned; other states never count as unverified. The caller
        // must close the cursor.
        return mDb.query(PURCHASE_HISTORY_TABLE_NAME,
                HISTORY_COLUMNS,
                HISTORY_STATE_COL + "=" + BillingConstants.PurchaseState.PURCHASED.ordinal() +
                " AND " + HISTORY_VERIFIED_COL + " = 0",
                null, null, null, null);
    }

    /**
     * Returns the number of unverified orders that we have locally.
     * @return number of unverified orders
     */
    public int getNumberOfUnverifiedOrders() {
        Cursor cursor = queryAllUnverifiedOrders();
        int count = 0;
        // A null cursor counts as zero.
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }
        return count;
    }
    
    /**
     * Returns true if there is a purchased order with the given orderId
     * @param orderId the orderId to be queried
     * @param verifiedOnly if true, include only verified items
     * @return true if there is a matching purchased order.
     */
    public boolean isPurchasedOrder(String orderId, boolean verifiedOnly) {
        Cursor cursor = null;
        try {
        	cursor = queryPurchasedOrders(orderId, verifiedOnly);
        	// The finally block still closes the cursor after this return.
        	return (cursor.getCount() > 0);
        } finally {
            if (cursor != null) {
            	cursor.close();
            }
        }
    }

    /**
     * Returns true if there is a verified, purchased order with the given orderId
     * @param orderId the orderId to be queried
     * @return true if there is a matching verified order.
     */
    public boolean isVerifiedOrder(String orderId) {
        Cursor cursor = null;
        try {
        	// Same as isPurchasedOrder(orderId, true).
        	cursor = queryPurchasedOrders(orderId, true);
        	return (cursor.getCount() > 0);
        } finally {
            if (cursor != null) {
            	cursor.close();
            }
        }
    }
}
