/*
 * Runs on the worker looper it is given: each message's QueryRequest is passed to
 * owner.libraryDb.query. The request, now holding the cursor, is posted back as message 0 to
 * request.handler.
 */
package org.fenvarel;

import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class QueryHandler2 extends Handler {
    final SongListFragment2 owner;

    QueryHandler2(SongListFragment2 songListFragment2, Looper workerLooper) {
        super(workerLooper);
        this.owner = songListFragment2;
        
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        Cursor mCursor = null;
        QueryRequest request = (QueryRequest) msg.obj;
        try {
            mCursor = owner.libraryDb.query(request.table,
            		request.columns, request.selection,
                    request.selectionArgs, request.orderBy);
        } catch (Exception e) {
        }
        // If the query throws, the cursor stays null and the reply is still sent.
        request.cursor = mCursor;
        Message reply = request.handler.obtainMessage(0);
        reply.obj = request;
        reply.sendToTarget();
    }
}
