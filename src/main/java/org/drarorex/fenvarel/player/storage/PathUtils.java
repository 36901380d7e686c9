/*
 * Builds the app's download and cache directories under external storage and creates them when
 * absent. getDownloadPath reads the "path" preference, falling back to the current static default,
 * and cleans it with sanitizePath. It then stores the cleaned value back in the shared static
 * field, so later calls start from that value.
 */
package org.drarorex.fenvarel.player.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.File;

import org.drarorex.fenvarel.fetch.Logger;

/**
 * 一个方法工具类
 *
 */
public class PathUtils {
    public static String APP_DIR_download = "/SMDMusic/download";
    public static int modeOff = 0;
    public static int modeOn = 1;
    public static boolean keepPlaying = true;
    public static boolean wifiOnly = true;

    /**
     * 读取设置中的下载路径，并确保该文件夹存在
     *
     * @return MP3存储文件路径
     */
    public static String getDownloadPath(Context context) {
        String disk_path = Environment.getExternalStorageDirectory().getAbsolutePath();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        APP_DIR_download = prefs.getString("path", APP_DIR_download);
        Logger.info("AAA", "APP_DIR_download11" + APP_DIR_download);
        APP_DIR_download = sanitizePath(APP_DIR_download);
        Logger.info("AAA", "NAMEPLAY" + APP_DIR_download);
        String path = disk_path + APP_DIR_download;
        File file = new File(path);
        if (!file.exists())
            file.mkdirs();
        return path;
    }

    /**
     * 过滤 非法字符
     *
     * @param path  路径
     * @return 过滤后的路径
     */
    public static String sanitizePath(String path) {
        // Example: " C:\music//a?b " becomes "C:/music//a?b", then is trimmed and collapsed to
        // "C:/music/a?b". The final line strips : * " < > | ? to give "C/music/ab", then collapses
        // slashes again, since a removal can leave "//".
        path = path.replaceAll("[\\\\]", "/");
        path = path.trim().replaceAll("/+", "/");
        return path.replaceAll("[\\\\:\\*\\\"<>|\\?]", "").replaceAll("/+", "/");
    }

    /**
     * 获得缓存文件夹
     *
     * @return 保存文件夹
     */
    public static String getCachePath() {
        String disk_path = Environment.getExternalStorageDirectory().getAbsolutePath();
        String path = disk_path + "/SMDMusic/cache";
        File file = new File(path);
        if (!file.exists())
            file.mkdirs();
        return path;
    }


}
