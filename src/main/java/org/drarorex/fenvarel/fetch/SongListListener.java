package org.drarorex.fenvarel.fetch;

import android.graphics.Bitmap;

/**
 * Interface for dispatching messages on an asynch load of the Song List
 * web resource.
 */
public interface SongListListener {

    void onSongListStart();
    
    /**
     * SongListTask passes result != 1, so true means the fetch failed.
     */
    void onFinished(boolean failed);
    
    void onCover(Bitmap cover); 
    
    void onSongUrl(String url);
}
