/*
 * Adjusts integer scores for each source in the "score" SharedPreferences, the file the searchers
 * also update, picking the key by URL prefix. All four methods test the same prefixes in the same
 * order and commit before returning, so every change is written synchronously. increaseScore and
 * awardScore add 1, penalizeScore subtracts 5 and decreaseScore subtracts 1. A missing key is read
 * as 0.
 */
package org.drarorex.fenvarel.search;

import android.content.Context;
import android.content.SharedPreferences;

//按url开头匹配来源
public class ScoreManager {
    Context context;
    SharedPreferences prefs;
    /**
     * A single editor from the constructor is reused for every change; each method puts one key
     * and commits it.
     */
    SharedPreferences.Editor editor;


    public ScoreManager(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("score", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }


    /**
     * The first matching prefix wins, and a relative path starting with "/" is credited to
     * mp3bear_score.
     */
    public void increaseScore(String url) {
        if (url.startsWith("http://mp3.sogou.com")) {
            editor.putInt("sougou_score", prefs.getInt("sougou_score", 0) + 1);
            editor.commit();
        } else if (url.startsWith("/")) {
            editor.putInt("mp3bear_score", prefs.getInt("mp3bear_score", 0) + 1);
            editor.commit();
        } else if (url.startsWith("http://www.xiami.com/")) {
            editor.putInt("xiami_score", prefs.getInt("xiami_score", 0) + 1);
            editor.commit();
        } else if (url.startsWith("http://stream")) {
            editor.putInt("soso_score", prefs.getInt("soso_score", 0) + 1);
            editor.commit();
        } else {
            editor.putInt("dilandau_score", prefs.getInt("dilandau_score", 0) + 1);
            editor.commit();
        }
    }

    /**
     * Has the same effect as increaseScore: the matched key goes up by 1.
     */
    public void awardScore(String url) {
        if (url.startsWith("http://mp3.sogou.com")) {
            editor.putInt("sougou_score", prefs.getInt("sougou_score", 0) + 1);
            editor.commit();
        } else if (url.startsWith("/")) {
            editor.putInt("mp3bear_score", prefs.getInt("mp3bear_score", 0) + 1);
            editor.commit();
        } else if (url.startsWith("http://www.xiami.com/")) {
            editor.putInt("xiami_score", prefs.getInt("xiami_score", 0) + 1);
            editor.commit();
        } else if (url.startsWith("http://stream")) {
            editor.putInt("soso_score", prefs.getInt("soso_score", 0) + 1);
            editor.commit();
        } else {
            editor.putInt("dilandau_score", prefs.getInt("dilandau_score", 0) + 1);
            editor.commit();
        }
    }

    /**
     * Example: a stored 3 becomes -2, and a missing key, read as 0, becomes -5.
     */
    public void penalizeScore(String url) {
        if (url.startsWith("http://mp3.sogou.com")) {
            editor.putInt("sougou_score", prefs.getInt("sougou_score", 0) - 1 * 5);
            editor.commit();
        } else if (url.startsWith("/")) {
            editor.putInt("mp3bear_score", prefs.getInt("mp3bear_score", 0) - 1 * 5);
            editor.commit();
        } else if (url.startsWith("http://www.xiami.com/")) {
            editor.putInt("xiami_score", prefs.getInt("xiami_score", 0) - 1 * 5);
            editor.commit();
        } else if (url.startsWith("http://stream")) {
            editor.putInt("soso_score", prefs.getInt("soso_score", 0) - 1 * 5);
            editor.commit();
        } else {
            editor.putInt("dilandau_score", prefs.getInt("dilandau_score", 0) - 1 * 5);
            editor.commit();
        }
    }

    /**
     * Subtracts 1 from the matched key, so a missing key becomes -1.
     */
    public void decreaseScore(String url) {
        if (url.startsWith("http://mp3.sogou.com")) {
            editor.putInt("sougou_score", prefs.getInt("sougou_score", 0) - 1 * 1);
            editor.commit();
        } else if (url.startsWith("/")) {
            editor.putInt("mp3bear_score", prefs.getInt("mp3bear_score", 0) - 1 * 1);
            editor.commit();
        } else if (url.startsWith("http://www.xiami.com/")) {
            editor.putInt("xiami_score", prefs.getInt("xiami_score", 0) - 1 * 1);
            editor.commit();
        } else if (url.startsWith("http://stream")) {
            editor.putInt("soso_score", prefs.getInt("soso_score", 0) - 1 * 1);
            editor.commit();
        } else {
            editor.putInt("dilandau_score", prefs.getInt("dilandau_score", 0) - 1 * 1);
            editor.commit();
        }
    }

}
