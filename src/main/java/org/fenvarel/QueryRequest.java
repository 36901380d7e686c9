/*
 * Plain carrier for one query: table through orderBy are the query's arguments, handler says where
 * the request is sent back, and cursor holds the result.
 */
package org.fenvarel;

import android.database.Cursor;
import android.os.Handler;

/**
 * One playlist-table query for QueryHandler2's worker thread. The worker fills cursor and sends
 * the request back to handler.
 */
class QueryRequest {
	String table;
	String[] columns;
	String selection;
	String[] selectionArgs;
	String orderBy;
	Handler handler;
	Cursor cursor;
}
