/*
 * Connects to the Android media scanner and asks the service to refresh once the connection is up.
 * It scans a finished download's file and marks that download's status row as scanned.
 */
package org.fenvarel.downloading;

import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.os.IBinder;

class ScannerConnection extends MediaScannerConnection {
    final DownloadService service;

    public ScannerConnection(DownloadService service, Context context) {
        super(context, null);
        this.service = service;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        super.onServiceConnected(name, service);
        // The refresh runs only after the superclass has recorded the connection.
        this.service.refresh();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }

    /**
     * The task is taken from service.tasks by index, but the row id comes from the cursor's
     * current position, so the caller must keep both on the same download. With a null cursor the
     * file is scanned but no row is marked.
     */
    public boolean scanDownload(Cursor cur, int index) {
        DownloadTask task = service.tasks.get(index);
        synchronized (this) {
            this.scanFile(task.path, task.mimeType);
            if (cur != null) {
                ContentValues values = new ContentValues();
                values.put("scaned", 1);
                service.getContentResolver().update(
                    ContentUris.withAppendedId(DownloadStatus.CONTENT_URI,
                    cur.getLong(cur.getColumnIndexOrThrow(DownloadStatus._ID))),
                    values, null, null);
            }
        }
        return true;
    }


}
