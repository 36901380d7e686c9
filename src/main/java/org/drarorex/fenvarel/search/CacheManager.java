/*
 * Keeps search results on disk in the app cache directory, one file per URL named
 * UrlHasher.hash(url) plus ".dat". Each file holds a results List followed by a PageLinks object,
 * written with Java serialization. DilandauSearcher and Mp3BearSearcher call deleteExpiredFiles,
 * then isCached, then loadCache on a hit or saveCache after a fresh download. saveCache writes
 * only while the directory holds fewer than 20 entries.
 */
package org.drarorex.fenvarel.search;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.List;

/**
 * 搜索缓存管理器
 */
public class CacheManager {

    /**
     * Deletes every file in the cache directory that is five days old or more, not only ".dat"
     * entries; the return value is false in every case.
     */
    public static boolean deleteExpiredFiles(Context context) {
        File dir = context.getCacheDir();
        File[] files = dir.listFiles();

        long currentTime = System.currentTimeMillis();
        for (File file : files) {
            long ts = file.lastModified();
            // 毫秒换算成天数
            double days = (currentTime - ts) / 8.64E07;

            // 8.64E07 is milliseconds per day (24 × 3600 × 1000), so a file last modified
            // 432,000,000 ms ago gives days = 5.0 and is deleted.
            if (days >= 5) {
                file.delete();
            }
        }

        return false;
    }

    /**
     * Counts every entry in the cache directory, so files other than saved searches also count
     * towards the limit; at 20 or more entries this returns false.
     */
    public static boolean isCacheUnderLimit(Context context) {
        File dir = context.getCacheDir();
        File[] files = dir.listFiles();

        int count = files.length;

        return (count < 20);
    }

    /**
     * Checks only that the hashed file exists, not its age; the searchers run deleteExpiredFiles
     * first, so files five days old or more are already gone when this runs.
     */
    public static boolean isCached(String url, Context context) {
        String key = UrlHasher.hash(url) + ".dat";
        File dir = context.getCacheDir();

        File cache = new File(dir, key);

        return cache.exists();
    }

    public static Object[] loadCache(String url, Context context) {
        String key = UrlHasher.hash(url) + ".dat";
        File dir = context.getCacheDir();

        File cache = new File(dir, key);

        Object[] ret = null;

        try {
            // The array is made before any read, so on failure the caller gets two slots that are
            // still null, not a null array; exceptions are printed, not rethrown.
            ret = new Object[2];
            ObjectInputStream ois = new ObjectInputStream(new FileInputStream(cache));

            // The read order must match saveCache: the results List first, then PageLinks.
            List results = (List) ois.readObject();
            PageLinks links = (PageLinks) ois.readObject();

            ret[0] = results;
            ret[1] = links;

            ois.close();
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        return ret;
    }

    public static List saveCache(List results, PageLinks links,
                                 String url, Context context) {

        String key = UrlHasher.hash(url) + ".dat";
        File dir = context.getCacheDir();

        File cache = new File(dir, key);

        try {
            // At the limit nothing is written and no error is raised; the results are returned
            // either way.
            if (CacheManager.isCacheUnderLimit(context) == true) {
                ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(cache));
                oos.writeObject(results);
                oos.writeObject(links);

                oos.close();
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return results;
    }

}
