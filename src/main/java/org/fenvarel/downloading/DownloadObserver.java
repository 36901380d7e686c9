/*
 * Forwards every content change to DownloadService.refresh, delivered on the Looper of the thread
 * that built the observer.
 */
package org.fenvarel.downloading;

import android.database.ContentObserver;
import android.os.Handler;

class DownloadObserver extends ContentObserver {//内容观察者,观察数据变化行为
    final DownloadService service;

    public DownloadObserver(DownloadService service) {
        super(new Handler());//创建一个和当前线程相关联的观察者，Handler默认情况下，相对于当前线程
        this.service = service;
    }

    @Override
    public void onChange(boolean selfChange) {
        service.refresh();
    }
}
