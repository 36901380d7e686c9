package org.drarorex.fenvarel.fetch;

import android.graphics.Bitmap;
import android.os.AsyncTask;

/**
 * Asynchronously fetches the list of songs for the given album URL. 
 * Passes messages to the listener on update.
 */
@SuppressWarnings("unchecked")
public class SongListTask extends AsyncTask {

	//定义监听用的对象
    private SongListListener listener = null;
    
    public SongListTask(SongListListener listener) {
        this.listener = listener;
    }
    /*
     * 获取网络的歌曲的封面和歌曲的连接
	 * 这里实际上就是过滤页面获得想要
	 * 的数据
     */
    protected Integer fetchSongList(String... params) {
        String full = NetUtils.fetchGb2312(params[0]);
        if (null == full) {
            return 0;
        }
        // Without a cover, the song list is never parsed.
        Bitmap artwork = extractCover(full);
        if (null == artwork) {
            return 0;
        }
        publishProgress(artwork);
        String song;
        String songList = CheckTask.substringBetween(full, "songlist",
                "</table>");
        if (null == songList) {
            return 0;
        }
        // The first <tr> block only moves the cursor forward. URLs are taken from the second block
        // onward. The cursor moves to the end of each block's inner text and is the start offset
        // for the next search.
        int cursor = 0;
        song = CheckTask.substringBetween(songList, "<tr>", "</tr>");
        while (null != song) {
            cursor = songList.indexOf("<tr>", cursor) + "<tr>".length() + song.length();
            song = CheckTask.substringBetweenFrom(songList, cursor, "<tr>",
                    "</tr>");
            if (null != song) {
                String url = extractSongUrl(song);
                if (null != url) {
                    publishProgress(url);
                }
            }
        }
        return 1;
    }
    
    /**
     * Try to return an artwork bitmap from the given a page.
     */
    //下载封面
    private static Bitmap extractCover(String fullPage) {
        Bitmap bitmap = null;
        String infoPart = CheckTask.substringBetween(fullPage, "cmain", "cimg");
        if (infoPart != null) {
            String imgURL = CheckTask.substringBetween(infoPart, "src=\"", "\"");
            Logger.error("imgURL", imgURL);
            if (imgURL != null) {
                bitmap = NetUtils.downloadBitmap(imgURL);
            }
        }
        return bitmap;
    }
    
    /**
     * Extract a song URL from a song listing block of the song list page.
     */
    private static String extractSongUrl(String songPortion) {
        String songUrl = null;
        // Looks only past the first "</td>", in the next <td> cell. There it takes the first
        // s="..." found from "hidden" onward. If "hidden" is absent, -1 is passed as the start.
        int td = songPortion.indexOf("</td>");
        if (td >= 0) {
            String hidden = CheckTask.substringBetween(songPortion
                    .substring(td), "<td>", "</td>");
            if (hidden != null) {
                int hid = hidden.indexOf("hidden");
                songUrl = CheckTask.substringBetweenFrom(hidden, hid, "s=\"",
                        "\"");
            }
        }
        return songUrl;
    }
    
    protected void onPreExecute() {
        if (listener != null) {
            listener.onSongListStart();
        }
    }
    
    /**
     * Dispatch uses the exact runtime class: Bitmap goes to onCover, String goes to onSongUrl, and
     * anything else is dropped.
     */
    protected void onProgressUpdate(Object... param) {
        if (listener != null) {
            if (param[0].getClass() == Bitmap.class) {
                listener.onCover((Bitmap) param[0]);
            } else if (param[0].getClass() == String.class) {
                listener.onSongUrl((String) param[0]);
            }
        }
    }
    
    @Override
    protected Object doInBackground(Object[] params) {
        return fetchSongList((String[]) params);
    }
    
    /**
     * The listener receives true when the fetch failed.
     */
    protected void onSongListResult(Integer result) {
        if (listener != null) {
            listener.onFinished(result != 1);
        }
    }
    
    @Override
    protected void onPostExecute(Object param) {
        onSongListResult((Integer) param);
    }
    
    @Override
    protected void onCancelled() {
        listener = null;
    }

}
