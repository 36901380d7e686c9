/*
 * Binder that hands clients the playback service instance it was constructed with, through
 * getService.
 */
package org.drarorex.fenvarel.player.service;

import android.os.Binder;

/**
 * 服务中的绑定类
 *
 */
public class LocalBinder extends Binder {

    final StreamingMediaPlaybackService service;

    public LocalBinder(StreamingMediaPlaybackService service) {
        this.service = service;
    }

    /**
     * @return 所属的服务实例
     */
    public StreamingMediaPlaybackService getService() {
        return service;
    }

}
