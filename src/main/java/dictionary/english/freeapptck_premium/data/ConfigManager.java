/*
 * Keeps two single-row tables keyed by id 1. getAccountInfo reads the ads row and loadPostSummary
 * reads the hits row. When the SELECT finds nothing, each builds an all-zero object and hands it
 * to the repo, so callers always get a non-null result. Both reads are synchronous, and
 * loadPostSummary calls its callback before returning.
 */
package dictionary.english.freeapptck_premium.data;

import android.content.Context;
import android.database.Cursor;

import dictionary.english.freeapptck_premium.data.model.AccountInfo;
import dictionary.english.freeapptck_premium.data.model.PostSummary;
import dictionary.english.freeapptck_premium.model.Interator;

/**
 * The ads settings row (ads) and the hit counters (hits); each row is added on first use.
 */
public class ConfigManager extends Interator {

    public ConfigManager(Context context) {
        super(context);
    }

    public AccountInfo getAccountInfo() {
        AccountInfo info = null;
        Cursor cursor = repo.getWritableDatabase().rawQuery(
                "SELECT id,open_app,open_video,open_banner_footer FROM ads WHERE id = ?", new String[]{"1"});
        if (cursor.moveToFirst()) {
            info = new AccountInfo(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2), cursor.getInt(3));
        }
        cursor.close();
        // A missing row gives AccountInfo(1, 0, 0, 0). The same object is passed to AddFirstAds
        // and returned.
        if (info == null) {
            info = new AccountInfo(1, 0, 0, 0);
            repo.AddFirstAds(info);
        }
        return info;
    }

    /**
     * Saves the remove-ads and disable-ads flags.
     */
    public void saveAccountInfo(AccountInfo info) {
        repo.UpdateDisableAds(info);
    }

    /**
     * The hits row; its count is the "post" counter.
     */
    public void loadPostSummary(String type, ResultCallback<PostSummary> callback) {
        // type is not read. The result depends only on the hits row with id 1.
        PostSummary summary = null;
        Cursor cursor = repo.getWritableDatabase().rawQuery("SELECT id,video,post FROM hits WHERE id = ?",
                new String[]{"1"});
        if (cursor.moveToFirst()) {
            summary = new PostSummary(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2));
        }
        cursor.close();
        // A missing row gives PostSummary(1, 0, 0). It is passed to AddFirstHits before the
        // callback receives it.
        if (summary == null) {
            summary = new PostSummary(1, 0, 0);
            repo.AddFirstHits(summary);
        }
        callback.onResult(summary);
    }
}
