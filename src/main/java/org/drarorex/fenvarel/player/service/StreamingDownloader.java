/*
 * Streams an audio URL into a cache file on a background thread while a MediaPlayer plays that
 * growing file, then files the finished download into the library or cache tables. startPlayback
 * starts a thread that runs download, which connects, works out the duration and copies the body
 * in chunks. Each chunk goes to handleBufferProgress, which starts the player once 128 KB are on
 * disk and later pauses and resumes it around the service's buffering flags. At the end,
 * handleDownloadEnd either retries a short download or marks it complete and calls saveToLibrary.
 * State is shared through fields of the service and its static advancing flag, which stopDownload
 * raises to make the copy loop and the duration scan quit; results reach the UI only as
 * broadcasts, with schedulePlayProgress polling the play position each second on the main handler.
 */
package org.drarorex.fenvarel.player.service;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.BaseColumns;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.id3.ID3v24Tag;
import org.drarorex.fenvarel.fetch.Logger;
import org.drarorex.fenvarel.fetch.MediaUtils;
import org.drarorex.fenvarel.library_manager.DownloadCacheContract;
import org.drarorex.fenvarel.library_manager.DownloadedSongsContract;
import org.drarorex.fenvarel.library_manager.HistoryPathTable;
import org.drarorex.fenvarel.library_manager.LibraryUris;
import org.drarorex.fenvarel.player.storage.PathUtils;
import org.drarorex.fenvarel.search.NetworkUtils;
import org.drarorex.fenvarel.search.ScoreManager;
import org.drarorex.fenvarel.search.SearchState;

public class StreamingDownloader {

    /**
     * Base delay for the progress loop; schedulePlayProgress posts at twice this value, so
     * position updates come every 1000 ms.
     */
    private static final int POLL_INTERVAL = 500;
    /**
     * Size of the one read buffer used by download; each read fills at most this many bytes.
     */
    private static final int CHUNK_SIZE = 32786;
    final StreamingMediaPlaybackService service;
    MediaPlayer player;
    private boolean paused;
    /**
     * Set to 0 when each download starts, to 1 by handleDownloadEnd on completion, and to -1 when
     * it gives up.
     */
    int status; //0 online,1 downloaded,-1 failed
    private int bufferingState = 0;
    File downloadFile;
    int sizeHint;
    int recoveryAttempts;
    int underrunCount;
    private boolean finished;
    /**
     * Kept across retries: download skips this many bytes of a new stream when retryCount is
     * non-zero.
     */
    int totalBytesRead = 0;
    /**
     * Server-reported length minus 8192 bytes; it presizes the cache file, scales the load
     * percentage and decides in handleDownloadEnd whether the copy came up short. An unknown
     * length (-1) makes it negative, so no presizing happens.
     */
    int contentLength;
    private RandomAccessFile fileWriter;
    /**
     * Whole kilobytes written so far (totalBytesRead / 1024); the thresholds in
     * handleBufferProgress, 128 to start and 100 more to resume, are in these units.
     */
    int kbRead = 0;
    /**
     * Track length in ms, from estimateDuration or from a probing MediaPlayer;
     * schedulePlayProgress divides the play position by it.
     */
    int duration;
    boolean loaded = true;
    long pauseStartMillis;
    long pauseDuration;

    long lastUpdateMillis;


    /**
     * kbRead when playback was paused for buffering; resuming waits until kbRead is 100 above it.
     */
    int bufferedAtPause;
    /**
     * Held in a field so the scanner client callback can call scanFile on it after connect.
     */
    MediaScannerConnection scanner;
    private int totalTime;
    private int requestedOffset;
    private int bitrate;
    /**
     * Both listeners receive this downloader and are attached to each player that startMediaPlayer
     * creates.
     */
    MediaPlayer.OnCompletionListener completionListener = new PlaybackCompletionListener(this);


    MediaPlayer.OnErrorListener errorListener = new PlaybackErrorListener(this);
    /**
     * Thread running the current DownloadRunnable; isThreadDone reads it to tell when download has
     * returned.
     */
    private Thread downloadThread;


    public StreamingDownloader(StreamingMediaPlaybackService service) {
        player = null;
        this.service = service;

    }

    /**
     * Resets the retry and recovery counters, sends the hiddenprogress broadcast and starts
     * download on a new thread, so the call returns at once. player is cleared so that
     * handleBufferProgress builds a fresh one once 128 KB of the new file exist.
     */
    public void startPlayback(String url, int requestedOffset, int totalTime) throws IOException {
        underrunCount = 0;
        service.retryCount = 0;
        recoveryAttempts = 0;
        Intent intent = new Intent("org.drarorex.mp3downloadestreaming_.hiddenprogress");
        service.sendBroadcast(intent);
        this.requestedOffset = requestedOffset;
        this.totalTime = totalTime;
        player = null;
        downloadThread = new Thread(new DownloadRunnable(this, url));
        downloadThread.start();


    }

    /**
     * Raises the static advancing flag, which download, estimateDuration and schedulePlayProgress
     * check, then blocks the caller, sleeping a second at a time, until the download thread has
     * ended; an interrupt ends the wait early. advancing stays set, and download does nothing
     * while it is set, so it must be cleared before the next startPlayback.
     */
    void stopDownload() {
        StreamingMediaPlaybackService.advancing = true;
        while (!isThreadDone()) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
                break;
            }

        }

    }

    /**
     * True both before any thread was started and after the thread has finished.
     */
    boolean isThreadDone() {
        return downloadThread == null || !downloadThread.isAlive();
    }

    /**
     * Finds the first MPEG Layer III frame header and derives the duration in ms from the byte
     * count and that frame's bitrate, so it assumes a constant bitrate. Returns -1 when advancing
     * is set or no usable header appears before length - 12 bytes have been passed. Every byte it
     * reads is consumed from the stream passed in.
     */
    public int estimateDuration(InputStream inStream, int length) throws IOException {
        int ret = -1;
        int i = 0;
        int j = 0;
        int c = 0;
        int frameCount = 12;


        // Kbps per 4-bit bitrate index, table 1 for MPEG-1 and table 2 for MPEG-2; indexes 0 and
        // 15 map to 0, which the check below rejects.
        int bitRates1[] = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 0};
        int bitRates2[] = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160, 0};
        // Sample rates per 2-bit index; index 3 maps to 0 and is rejected the same way.
        int sampleRates1[] = {44100, 48000, 32000, 0};
        int sampleRates2[] = {22050, 24000, 16000, 0};


        byte[] framebuf = new byte[12];
        int ver = 1;
        int srHeader = -1;


        // i counts the bytes dropped so far; j is how many bytes of the 12-byte window currently
        // hold data.
        while (i < length - 12) {

            if (StreamingMediaPlaybackService.advancing) {
                return -1;
            }
            // Refills the window up to 12 bytes, since one read may return fewer than asked.
            while (j < frameCount) {

                j += inStream.read(framebuf, j, frameCount - j);


            }
            boolean syncFound = false;
            c = 0;
            // Looks for the first 0xFF sync byte; with none in the window, c ends at 12.
            while ((c < frameCount) && (syncFound != true)) {
                if (framebuf[c] == (byte) 0xff) {
                    syncFound = true;
                    break;
                }
                c++;
            }
            // A sync byte not at position 0 is moved to the front and the window refilled; with no
            // sync byte at all (c is 12) the whole window is dropped. Only a window starting with
            // 0xFF reaches the header checks.
            if (c > 0) {
                for (int k = 0; k < frameCount - c; k++) framebuf[k] = framebuf[k + c];
                j = frameCount - c;
                i += c;
                continue;
            }
            boolean layer3Header = false;
            if ((framebuf[1] == (byte) 0xfa) || (framebuf[1] == (byte) 0xfb))    // MPEG-1 Layer III
            {
                layer3Header = true;
                ver = 1;
            } else {
                if ((framebuf[1] == (byte) 0xf2) || (framebuf[1] == (byte) 0xf3)) // MPEG-2 Layer III
                {
                    layer3Header = true;
                    ver = 2;
                }
            }
            if (layer3Header) {
                if (ver == 1) {
                    // The high nibble of the third header byte selects the bitrate and bits 2-3
                    // the sample rate; for example 0x90 gives bitrate index 9, 128 kbps in table
                    // 1, and sample index 0, 44100 Hz.
                    bitrate = bitRates1[(framebuf[2] & 0xf0) >> 4];
                    srHeader = sampleRates1[(framebuf[2] & 0x0c) >> 2];
                } else {
                    bitrate = bitRates2[(framebuf[2] & 0xf0) >> 4];
                    srHeader = sampleRates2[(framebuf[2] & 0x0c) >> 2];
                }
                // Duration in ms from the byte count and the bitrate
                if ((bitrate != 0) && (srHeader != 0)) {

                    // Bytes times 8 over kbps gives ms: 4,000,000 bytes at 128 kbps gives 4000 * 8
                    // * 1000 / 128 = 250,000 ms. Dividing by 1000 first drops any remainder under
                    // 1000 bytes.
                    ret = (length / 1000 * 8 * 1000) / bitrate;
                    break;
                } else
                {
                    // A header with a zero bitrate or sample rate drops its two leading bytes and
                    // the search goes on.
                    for (int k = 0; k < frameCount - 2; k++) framebuf[k] = framebuf[k + 2];
                    j = frameCount - 2;
                    i += 2;
                    continue;
                }
            } else {
                //Shift one byte, and continue;
                for (int k = 0; k < frameCount - 1; k++) framebuf[k] = framebuf[k + 1];
                // Not a Layer III header: only the 0xFF byte is dropped, so a sync byte right
                // behind it is still found.
                j = frameCount - 1;
                i += 1;
                continue;
            }

        }


        return ret;
    }


    /**
     * Connects to url, works out the duration, then copies the body into the cache file chunk by
     * chunk, feeding handleBufferProgress so playback starts and follows the growing file. It ends
     * in handleDownloadEnd, which may call this method again for a retry. Each connection or setup
     * failure sends the URL_ERROR broadcast and returns.
     */
    public void download(String url) {
        status = 0;
        finished = false;
        InputStream inStream = null;
        int nread = 0;
        // Nothing happens while a stop is under way.
        if (!StreamingMediaPlaybackService.advancing) {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                conn.setRequestProperty("Cookie", "qqmusic_fromtag=10; qqmusic_sosokey=YOUR_SOSOKEY");
                conn.connect();
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // A stop that came while connecting ends the call without any broadcast.
                    if (StreamingMediaPlaybackService.advancing) {
                        return;
                    }
                } else {
                    Intent intent = new Intent("org.drarorex.fenvarel.URL_ERROR");
                    service.sendBroadcast(intent);
                    return;
                }

                inStream = conn.getInputStream();
                contentLength = conn.getContentLength();

                // For example, a reported 3,000,000 bytes becomes a target of 2,991,808 for
                // presizing, progress and the completeness check.
                contentLength = contentLength - 8192;

                // Mode 1 scans frame headers in this same stream; any other mode opens the URL a
                // second time in a throwaway MediaPlayer, whose prepare blocks until it can report
                // the duration, and the finally releases it even when that fails.
                int state = checkStreamMode();
                if (state == 1) {
                    duration = estimateDuration(inStream, contentLength - 128);
                } else {
                    MediaPlayer probe = new MediaPlayer();
                    try {
                        probe.setDataSource(url);
                        probe.prepare();
                        duration = probe.getDuration();
                    } finally {
                        probe.release();
                    }

                }

            } catch (MalformedURLException e) {
                status = -1;

                e.printStackTrace();
                Intent intent = new Intent("org.drarorex.fenvarel.URL_ERROR");
                service.sendBroadcast(intent);
                return;
            } catch (IOException e) {

                Intent intent = new Intent("org.drarorex.fenvarel.URL_ERROR");
                service.sendBroadcast(intent);
                return;

            } catch (Exception e) {

                Intent intent = new Intent("org.drarorex.fenvarel.URL_ERROR");
                service.sendBroadcast(intent);
                e.printStackTrace();

                return;

            }

            if (inStream == null) {
                Intent intent = new Intent("org.drarorex.fenvarel.URL_ERROR");
                service.sendBroadcast(intent);

                return;
            }
            // Creates the cache directory if needed before the fixed-name temporary file is opened
            // in it.
            MediaUtils.ensureFileExists(PathUtils.getCachePath());
            String dstPath = PathUtils.getCachePath();
            // The path is fixed, so a new download always replaces the previous partial file; a
            // retry keeps it and goes on after the bytes it already holds.
            downloadFile = new File(dstPath + "/downloadingMedia_.dat");
            if (downloadFile.exists() && service.retryCount == 0)    //删除正在下载的临时文件
                downloadFile.delete();

            try {
                try {
                    fileWriter = new RandomAccessFile(downloadFile, "rw");
                    // Presizes the file unless the length is unknown; writes then run sequentially
                    // from offset 0 (or after the skipped bytes on a retry).
                    if (contentLength > 0)
                        fileWriter.setLength(contentLength);
                } catch (Exception e) {
                    e.printStackTrace();
                    if ((e.getMessage() != null) && e.getMessage().indexOf("sdcard is unwriteable") != -1) {


                        Intent intent = new Intent("org.drarorex.fenvarel.URL_ERROR");
                        service.sendBroadcast(intent);
                        return;
                    }
                    Intent intent = new Intent("org.drarorex.fenvarel.URL_ERROR");
                    service.sendBroadcast(intent);
                    return;
                }


                // One buffer is reused for every read of this download.
                byte buf[] = new byte[CHUNK_SIZE];

                if (service.retryCount != 0) // retry: skip the bytes already read, and write after them
                {
                    // skip returns how many bytes were actually skipped, which can be fewer than
                    // asked; totalBytesRead and the file position are set to that count, so
                    // writing resumes right after the skipped bytes.
                    totalBytesRead = (int) inStream.skip(totalBytesRead);
                    fileWriter.seek(totalBytesRead);
                }
                // Bytes since the last progress update; a single chunk larger than 840 bytes
                // triggers an update by itself.
                int bytesSinceUpdate = 0;
                do {
                    //打断
                    if (StreamingMediaPlaybackService.advancing) {
                        // A stop during the copy deletes the partial file and leaves the loop; the
                        // advancing check after the loop then skips handleDownloadEnd.
                        bufferingState = 0;
                        downloadFile.delete();
                        break;
                    }

                    int nr;
                    try {
                        // A read error counts as end of stream (nr 0), so a dropped connection
                        // ends the loop like a finished one, and handleDownloadEnd decides by byte
                        // count whether to retry.
                        nr = inStream.read(buf);
                    } catch (Exception e) {
                        nr = 0;
                    }
                    if (nr <= 0)
                        break;
                    try {
                        fileWriter.write(buf, 0, nr);

                        bytesSinceUpdate += nr;
                        // On a retry nread is reset to the absolute offset before adding the
                        // chunk, so totalBytesRead counts from the start of the file: 1,000,000
                        // bytes skipped plus a 32,768-byte chunk gives 1,032,768.
                        if (service.retryCount != 0) {
                            nread = totalBytesRead;
                        }
                        nread += nr;
                        totalBytesRead = nread;

                        kbRead = totalBytesRead / 1024;
                        if (bytesSinceUpdate > 840) {
                            handleBufferProgress();
                            // Load progress is broadcast only while the count is above 0 and below
                            // contentLength; the final value is sent once after the loop.
                            if (!((nread >= contentLength) || nread <= 0)) {
                                broadcastLoadProgress();
                            }
                            bytesSinceUpdate = 0;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A write failure sends URL_ERROR and returns without handleDownloadEnd,
                        // so status stays 0.
                        Intent intent = new Intent("org.drarorex.fenvarel.URL_ERROR");
                        service.sendBroadcast(intent);
                        return;
                    }

                } while (shouldContinue());

                inStream.close();


                // After a stop nothing more is done. Otherwise the last load progress is broadcast
                // and handleDownloadEnd runs on both branches; when the loop ended because of a
                // pause, the file at the temporary path is then deleted as well.
                if (!StreamingMediaPlaybackService.advancing) {
                    broadcastLoadProgress();

                    if ((shouldContinue()) && (!StreamingMediaPlaybackService.advancing))
                    {
                        handleDownloadEnd();
                    } else {
                        handleDownloadEnd();
                        if (downloadFile.exists())
                            downloadFile.delete();

                        return;
                    }
                }

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Pauses the player when paused is set; the copy loop in download goes on only while this
     * returns true.
     */
    private boolean shouldContinue() {

        if (paused) {
            if (player != null) {
                player.pause();
            }
            return false;
        }
        return true;
    }

    /**
     * Runs on the download thread after each chunk that triggers an update. Before playback it
     * starts the player once 128 KB are on disk; afterwards it saves the position and runs the
     * buffering pause and resume driven by the service flags stopRequested and loadingNext. Any
     * exception, such as a MediaPlayer call in the wrong state, is logged and ignored so the copy
     * goes on.
     */
    private void handleBufferProgress() {

        try {
            if (player == null) {
                // 128 KB of the file must be written before prepare is tried on it.
                if (kbRead >= 128) {
                    try {
                        startMediaPlayer();
                    } catch (Exception e) {
                        Logger.error(getClass().getName(), "Error copying buffered content.", e);
                    }
                }

            } else {//缓冲进度

                // Only positive positions are stored in pendingPosition.
                if (player.getCurrentPosition() > 0) {
                    service.pendingPosition = player.getCurrentPosition();
                }

                // A stop request while loadingNext is clear starts a buffering pause; while
                // loadingNext is set, each call checks whether enough has arrived to resume.
                if ((service.loadingNext || service.stopRequested)) {
                    if (!service.loadingNext) {
                        if (service.stopRequested) {
                            Intent intent = new Intent("org.drarorex.mp3downloadestreaming_.showProgress");
                            service.sendBroadcast(intent);
                            // Setting loadingNext sends the next calls to the resume branch;
                            // playing is kept true so that branch knows to restart the player.
                            service.loadingNext = true;
                            if (player.isPlaying())
                                player.pause();
                            service.playing = true;
                            // For example, pausing at 300 KB means playback resumes once kbRead
                            // reaches 400 KB.
                            bufferedAtPause = kbRead;
                            pauseStartMillis = System.currentTimeMillis();
                        }
                    } else {
                        long nowMillis = System.currentTimeMillis();
                        pauseDuration = nowMillis - pauseStartMillis;

                        if (pauseDuration != 0 && pauseDuration > 1000 * 20 && pauseDuration < 3600000) {
                        }

                        // resume once 100 KB more have arrived since the pause
                        if (kbRead - bufferedAtPause >= 100) {
                            service.stopRequested = false;
                            // The player is restarted only when this pause handshake stopped it,
                            // that is when loadingNext and playing are both set.
                            if (!player.isPlaying() && service.loadingNext == true && service.playing == true)
                                player.start();
                            service.loadingNext = false;
                            loaded = true;

                            long now = System.currentTimeMillis();
                            Intent intent = new Intent("org.drarorex.mp3downloadestreaming_.hiddenprogress");
                            service.sendBroadcast(intent);
                            // lastUpdateMillis is set on the first resume and afterwards at most
                            // once a second.
                            if (lastUpdateMillis == 0) {
                                lastUpdateMillis = now;
                            } else {
                                if ((now - lastUpdateMillis) > 1000) {
                                    lastUpdateMillis = now;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds a new MediaPlayer over the partly written cache file, prepares it synchronously and
     * starts it, then sends the preload-complete broadcast and starts the progress loop. player is
     * assigned before any step that can throw, so after a failure it stays non-null and
     * handleBufferProgress does not try again; the failure goes out as the MEDIAPLAYER_ERROR_
     * broadcast.
     */
    private void startMediaPlayer() {
        try {
            player = new MediaPlayer();        //首次构造一个，缓冲用
            player.reset();
            // PARTIAL_WAKE_LOCK keeps the CPU running during playback with the screen off; Android
            // requires the WAKE_LOCK permission for it.
            player.setWakeMode(service, PowerManager.PARTIAL_WAKE_LOCK);
            player.setOnErrorListener(errorListener);
            player.setOnCompletionListener(completionListener);
            player.setDataSource(downloadFile.getAbsolutePath());
            player.prepare();

            player.start();
            broadcastPreloadComplete();
        } catch (Exception e) {
            Logger.error(getClass().getName(), "Error initializing the MediaPlayer.", e);
            e.printStackTrace();

            Intent intent = new Intent("org.drarorex.fenvarel.MEDIAPLAYER_ERROR_");
            service.sendBroadcast(intent);
            return;
        }
    }

    /**
     * Percentage of contentLength written, computed from whole kilobytes: 512 KB against a
     * 1,048,576-byte target gives 524,288 / 1,048,576 * 100 = 50.0.
     */
    private void broadcastLoadProgress() {

        Intent intent = new Intent("org.drarorex.mp3downloadestreaming_.loadingdata");
        float p = ((kbRead * 1024 / (float) contentLength) * 100);
        intent.putExtra("total_kb_read", kbRead);
        intent.putExtra("load_progress", p);
        service.sendBroadcast(intent);
    }

    /**
     * Does nothing once a stop is under way; otherwise starts the progress loop and broadcasts the
     * totalTime given to startPlayback.
     */
    private void broadcastPreloadComplete() {
        if (!StreamingMediaPlaybackService.advancing) {
            schedulePlayProgress();

            Intent intent = new Intent("org.drarorex.mp3downloadestreaming_.preloadcomplete");
            intent.putExtra("total_time", totalTime);
            service.sendBroadcast(intent);

        }
    }


    /**
     * More than 4096 bytes short means the download was interrupted. After 2 s, with no network
     * (type 0) the file is deleted and status becomes -1. Otherwise download runs again nested in
     * this call, until retryCount reaches 3, which allows at most two retries.
     */
    private void handleDownloadEnd() {//下载完成入库
        // For example, with a target of 3,000,000 bytes, 2,990,000 read is 10,000 short and takes
        // the retry path, while 2,997,000 read counts as complete.
        if  (contentLength - totalBytesRead > 4096  && !StreamingMediaPlaybackService.advancing){
            try {
                // An interrupt only cuts the wait short; the network check still follows.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            int state = NetworkUtils.getNetworkType(service.appContext);
            switch (state){
                case 0:
                    if (downloadFile.exists())
                        downloadFile.delete();
                    // The search score is only penalized in searchMethod 1 with engineType 0.
                    if(SearchState.searchMethod == 1  && SearchState.engineType ==0){
                        String query = SearchState.sitePrefix;
                        new ScoreManager(service).penalizeScore(query);
                    }
                    status = -1;
                    // This runs on the download thread, which has no looper to show a toast from.
                    service.mainHandler.post(new Runnable() {
                        public void run() {
                            Toast.makeText(service.appContext,"网络不可用",Toast.LENGTH_SHORT).show();
                        }
                    });
                    break;
                default:
                    // Because retryCount is now non-zero, the nested download skips the bytes
                    // already held and writes after them.
                    service.retryCount++;
                    if ( service.retryCount<3) {
                        download(service.streamUrl);
                    } else{
                        if(SearchState.searchMethod ==1  && SearchState.engineType ==0){
                            String query = SearchState.sitePrefix;
                            new ScoreManager(service).penalizeScore(query);
                        }
                        status = -1;
                    }
                    break;
            }
        }else{
            //下载完毕
            status = 1;
            if(service.parentSaveEnabled){
                saveToLibrary();
            }
            Intent intent = new Intent("org.drarorex.mp3downloadestreaming_.downloadcomplete");
            service.sendBroadcast(intent);
            Logger.error(this.getClass().getName(), "fireDataFullyLoaded");
            // Once streamReady is set, each schedulePlayProgress tick also broadcasts load
            // progress.
            StreamingMediaPlaybackService.streamReady = true;

            Intent loadCompleteIntent = new Intent("org.drarorex.mp3downloadestreaming_.loadcomplete");
            loadCompleteIntent.putExtra("total_kb_read",kbRead);
            service.sendBroadcast(loadCompleteIntent);

        }
    }


    /**
     * One tick of the progress loop. With a playing player it broadcasts the position as a
     * percentage of duration, for example 30,000 of 240,000 ms gives 12.5, and then posts a new
     * ProgressRunnable to the main handler for 1000 ms later. The loop ends when player is null,
     * when a stop is under way, or when the position passes duration; while not playing the
     * position stays 0 and ticks continue. The first tick comes from broadcastPreloadComplete on
     * the download thread, the later ones run on the main thread.
     */
    final void schedulePlayProgress() {

        try {
            float currentTime = 0;
            if (player != null) {


                if (player.isPlaying())//update UI
                {
                    currentTime = player.getCurrentPosition();
                }
                if (player.isPlaying()) {

                    if (StreamingMediaPlaybackService.streamReady) {
                        broadcastLoadProgress();
                    }
                    Intent intent = new Intent("org.drarorex.mp3downloadestreaming_.playprogress");
                    float p = ((currentTime / duration) * 100);
                    intent.putExtra("play_progress", p);
                    service.sendBroadcast(intent);

                }
                ProgressRunnable myProgressRunnable = new ProgressRunnable(this);

                if (currentTime <= duration && !StreamingMediaPlaybackService.advancing)
                    service.mainHandler.postDelayed(myProgressRunnable, POLL_INTERVAL * 2);
            }
        } catch (Exception e) {
            Logger.error("BBB", "", e);
        }

    }

    public int getDuration() {
        // duration is reported only once a player exists, so before playback starts this returns
        // 0.
        return player != null ? duration : 0;

    }

    public int getCurrentPosition() {
        return player != null ? player.getCurrentPosition() : 0;
    }

    public void setVolume(float v) {
        if (player != null) {
            player.setVolume(v, v);
        }
    }

    public MediaPlayer getPlayer() {
        return player;
    }

    /**
     * Writes title, album and artist into the file's tag through jaudiotagger, creating an ID3v2.4
     * tag when the file has none. Any failure is ignored, and the result is true in every case.
     */
    boolean writeTags(String fpath, String songName, String album, String artist) {

        try {
            AudioFile f = AudioFileIO.read(new File(fpath));
            Tag tag = f.getTag();

            if (tag == null) {
                ID3v24Tag id3v24tag = new ID3v24Tag() ;
                id3v24tag.setField(FieldKey.TITLE, songName);
                id3v24tag.setField(FieldKey.ALBUM, album);
                id3v24tag.setField(FieldKey.ARTIST, artist);
                f.setTag(id3v24tag);
                f.commit();
            } else {
                tag.setField(FieldKey.TITLE, songName);
                tag.setField(FieldKey.ARTIST, artist);
                tag.setField(FieldKey.ALBUM, album);
                f.commit();
            }
        } catch (Exception e) {
        }

        return true;
    }

    //保存到音乐库，更新系统数据库
    private void saveToLibrary() {
        // The file is named after the trimmed title. With saveLocal it goes to the download folder
        // as .mp3 if that name is free, otherwise to the cache as .dat. renameTo reports failure by
        // returning false.
        final File permFile;
        final File cacheFile;

        // The saveLocal choice is reread from the issave preference, default true, on each save.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(service.appContext);
        service.saveLocal = pref.getBoolean("issave", true);
        // With no current song nothing is moved or recorded.
        if (service.nowPlaying != null) {
            String name = service.nowPlaying.getTitle();
            name = name.trim();
            getCacheSizeMb();
            prepareFile(name);


            boolean result = false;
            boolean storeResult = false;
            // Path separators in the title become underscores, so the title forms a single file
            // name.
            String fileName = toFileName(name);
            permFile = new File(PathUtils.getDownloadPath(service.appContext) + "/" + fileName + ".mp3");
            cacheFile = new File(PathUtils.getCachePath() + "/" + fileName + ".dat");
            Logger.error("BBB", "STREAMING:isSave" + service.saveLocal);

            // If the .mp3 already exists, that file is kept and the stream goes to the cache as .dat.
            if (service.saveLocal && !permFile.exists()) {
                //保存到音乐库和数据库
                Logger.info("AAA", "STREAMING:isSave1" + permFile);
                result = downloadFile.renameTo(permFile);
            } else {
                storeResult = downloadFile.renameTo(cacheFile);

            }
            // The scanner is asked to index the download-folder path once its connection is up;
            // that callback runs after this method has returned.
            scanner = new MediaScannerConnection(service.appContext,
                    new MediaScannerConnection.MediaScannerConnectionClient() {
                        public void onMediaScannerConnected() {
                            scanner.scanFile(permFile.getAbsolutePath(), null);
                        }

                        public void onScanCompleted(String path, Uri uri) {
                            Logger.info(getClass().getName(), "Scan completed converting local music id for uri " + uri);

                        }
                    });
            scanner.connect();


            Logger.error("BBB", "STREAMING:isSave2" + result);

            //更新系统数据库
            if (result) {
                Logger.error("BBB", "STREAMING:isSave3" + service.saveLocal);
                ContentResolver resolver = service.getContentResolver() ;
                if (service.nowPlaying != null) {
                    Logger.error("BBB", "song.getUrl()" + service.nowPlaying.getStreamUrl());
                    // An existing library row with the same stream URL means the song was filed
                    // before: only its history-path row is updated and the method returns, leaving
                    // nowPlaying set and skipping the inserts below.
                    Cursor cursor = service.getContentResolver().query(
                            LibraryUris.contentUri,
                            new String[]{BaseColumns._ID},
                            "m_data_url = ?",
                            new String[]{service.nowPlaying.getStreamUrl()}, null);
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            ContentValues newValues = new ContentValues();
                            int rowId = cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));
                            cursor.close() ;

                            newValues.put("m_sid", rowId);
                            newValues.put("hp_songname", service.nowPlaying.getTitle());
                            newValues.put("hp_atist", service.nowPlaying.getArtist());
                            newValues.put("hp_album", service.nowPlaying.getAlbum());
                            newValues.put("hp_fpath", service.nowPlaying.getLocalPath());
                            newValues.put("hp_timestamp", System.currentTimeMillis());
                            service.getContentResolver().update(
                                    HistoryPathTable.contentUri, newValues,
                                    "m_sid = ? ",
                                    new String[]{rowId + ""});
                            return;
                        }
                        cursor.close() ;
                    }


                    // The song object is updated first, so the rows inserted below record the new
                    // local path, size and duration.
                    service.nowPlaying.setLocalPath(permFile.toString());
                    service.nowPlaying.setSize(contentLength);
                    service.nowPlaying.setDuration(this.duration);
                    writeTags(service.nowPlaying.getLocalPath(),
                            service.nowPlaying.getTitle(),
                            service.nowPlaying.getAlbum(),
                            service.nowPlaying.getArtist());//更新文件中的tags
                    String genres = MediaUtils.readGenre(new File(
                            service.nowPlaying.getLocalPath()));
                    ContentValues values = new ContentValues();
                    values.put("m_title", service.nowPlaying.getTitle());
                    values.put("m_artist", service.nowPlaying.getArtist());
                    values.put("m_album", service.nowPlaying.getAlbum());
                    values.put("m_fpath", service.nowPlaying.getLocalPath());
                    values.put("m_data_url", service.nowPlaying.getStreamUrl());
                    values.put("r_duration", service.nowPlaying.getDuration());
                    values.put("m_genres", genres);
                    final Uri insertedUri = resolver.insert(LibraryUris.contentUri,
                            values);
                    // The new row id is parsed from the last segment of the returned URI; it links
                    // the history-path and downloaded-songs rows to the library row.
                    int id = Integer.parseInt(insertedUri.getLastPathSegment());
                    if (id != -1) {
                        //更新历史路径表
                        final ContentValues newValues = new ContentValues();

                        newValues.put("m_sid", id);
                        newValues.put("hp_songname", service.nowPlaying.getTitle());
                        newValues.put("hp_atist", service.nowPlaying.getArtist());
                        newValues.put("hp_album", service.nowPlaying.getAlbum());
                        newValues.put("hp_fpath", service.nowPlaying.getLocalPath());
                        newValues.put("hp_timestamp", System.currentTimeMillis());
                        service.getContentResolver().insert(
                                HistoryPathTable.contentUri,
                                newValues);


                        final ContentValues downloadedValues = new ContentValues();
                        downloadedValues.put("songname", service.nowPlaying.getTitle());
                        downloadedValues.put("atist", service.nowPlaying.getArtist());
                        downloadedValues.put("album", service.nowPlaying.getAlbum());
                        downloadedValues.put("fpath", service.nowPlaying.getLocalPath());
                        downloadedValues.put("d_url", service.nowPlaying.getStreamUrl());
                        downloadedValues.put("m_sid", id);
                        downloadedValues.put("d_duration", service.trackDuration);
                        // A failure inserting the downloaded-songs row is only logged and does not
                        // stop the download_complete broadcast.
                        try {
                        service.appContext.getContentResolver()
                                .insert(DownloadedSongsContract.contentUri, downloadedValues);
                        }catch (Exception e){e.printStackTrace();}
                        Intent intent = new Intent("download_complete") ;
                        service.appContext.sendBroadcast(intent);
                    } else {
                        Toast.makeText(service.appContext, "insert database  failed", Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                // When the stream went to the cache as .dat, a cache-table row records it together
                // with the time of caching.
                if (storeResult) {
                    ContentValues cacheValues = new ContentValues();
                    cacheValues.put("songname", service.nowPlaying.getTitle());
                    cacheValues.put("atist", service.nowPlaying.getArtist());
                    cacheValues.put("album", service.nowPlaying.getAlbum());
                    cacheValues.put("d_url", service.nowPlaying.getStreamUrl());
                    cacheValues.put("d_duration", duration);
                    cacheValues.put("d_cachtime", System.currentTimeMillis());
                    cacheValues.put("fpath", cacheFile
                            + "");
                    service.getContentResolver().insert(
                            DownloadCacheContract.contentUri, cacheValues);
                }


            }
        }
        // Reached on every path except the early return after an existing library row is found.
        service.nowPlaying = null;
    }

    /**
     * Total size in MB of the files in the cache directory, rounded down by integer division:
     * 5,242,880 bytes gives 5.
     */
    private int getCacheSizeMb() {
        File file = new File(PathUtils.getCachePath());
        File[] files = file.listFiles();
        long sizeTemp = 0;
        for (File f : files) {
            sizeTemp += f.length();
        }

        int cacheSize = (int) sizeTemp / 1024 / 1024;
        return cacheSize;
    }


    private void prepareFile(String name) {
    }

    private static String toFileName(String name) {
        // Only / and \ are replaced; every other character is kept as it is.
        return name.replace('/', '_').replace('\\', '_');
    }

    private int checkStreamMode(){
        if ("http://stream".equals(SearchState.sitePrefix)) {
            service.streamMode =1;
        }
        return  service.streamMode ;
    }

}
