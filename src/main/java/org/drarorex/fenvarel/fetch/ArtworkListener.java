package org.drarorex.fenvarel.fetch;

import android.graphics.Bitmap;

/**
 * Interface for dispatching messages on an asynch load of the Mp3
 * web resource.
 */
public interface ArtworkListener {

    void onArtworkStart();
    
    /**
     * AlbumArtTask passes result != 1, so true here means no artwork was published.
     */
    void onArtworkFinished(boolean notFound);
    
    void onArtwork(Bitmap artwork);
}
