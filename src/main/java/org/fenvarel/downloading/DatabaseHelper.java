/*
 * Opens the download database "vdq.db" at schema version 3 and leaves table creation and removal
 * to DownloadQueueProvider.
 */
package org.fenvarel.downloading;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class DatabaseHelper extends SQLiteOpenHelper {//为我的App创建基本数据库
    final DownloadQueueProvider provider;

    public DatabaseHelper(DownloadQueueProvider provider) {//调用super为数据库命名
        super(provider.getContext(), "vdq.db", null, 3);
        this.provider = provider;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        provider.createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any upgrade other than 1 to 1 calls dropTables and then createTables, so the schema is
        // rebuilt rather than migrated.
        if (oldVersion == 1 && newVersion == 1)
            return;

        provider.dropTables(db);
        provider.createTables(db);

    }
}
