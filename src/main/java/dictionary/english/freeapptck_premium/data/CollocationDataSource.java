/*
 * Reads and writes the collocations table through the repo inherited from Interator. search builds
 * one of two SELECTs, decrypts four stored columns of each row with CipherUtils and
 * CipherKeys.key, and hands the list to the callback. insert checks for an unfilled row before
 * writing downloaded content, and addRecentCollocation passes the id to the repo. All work runs
 * synchronously, and callbacks fire on the calling thread before the method returns.
 */
package dictionary.english.freeapptck_premium.data;

import android.content.Context;
import android.database.Cursor;

import dictionary.english.freeapptck_premium.data.model.Collocation;
import dictionary.english.freeapptck_premium.model.Interator;
import dictionary.english.freeapptck_premium.utils.CipherKeys;
import dictionary.english.freeapptck_premium.utils.CipherUtils;

import java.util.ArrayList;

/**
 * Local queries on the collocations table: search, recent collocations and offline content.
 */
public class CollocationDataSource extends Interator {

    public CollocationDataSource(Context context) {
        super(context);
    }

    /**
     * "search" matches word by prefix when typeSub is "start" and anywhere in it otherwise, up to
     * 20 rows; "top" returns 20 random rows.
     */
    public void search(String word, String type, String typeSub, ResultCallback<ArrayList<Collocation>> callback) {
        ArrayList<Collocation> list = new ArrayList<>();
        String query = "SELECT id,word,code,type,bre,ame,status FROM collocations";
        String[] args = null;
        // Any type other than "top" is treated as a word search. type and typeSub must not be
        // null, since equals is called on them.
        if (type.equals("top")) {
            query += " ORDER BY RANDOM() LIMIT 20";
        } else {
            query += " WHERE word LIKE ? LIMIT 20";
            // The word is bound as a parameter, but % and _ inside it still act as LIKE wildcards.
            // For example, "take" becomes "take%" with typeSub "start" and "%take%" otherwise.
            args = new String[]{typeSub.equals("start") ? word + "%" : "%" + word + "%"};
        }
        // args stays null for the "top" query, which has no placeholders.
        Cursor cursor = repo.getWritableDatabase().rawQuery(query, args);
        // On an empty result, moveToFirst fails and isAfterLast is already true, so the loop is
        // skipped and an empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            String code = cursor.getString(2);
            String ty = cursor.getString(3);
            String bre = cursor.getString(4);
            String ame = cursor.getString(5);
            try {
                code = CipherUtils.decrypt(code, CipherKeys.key);
                ty = CipherUtils.decrypt(ty, CipherKeys.key);
                bre = CipherUtils.decrypt(bre, CipherKeys.key);
                ame = CipherUtils.decrypt(ame, CipherKeys.key);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // id, word and status come straight from the row, with word not decrypted. The content
            // argument is passed as an empty string.
            list.add(new Collocation(cursor.getInt(0), cursor.getString(1), code, ty, bre, ame, "", cursor.getInt(6)));
            cursor.moveToNext();
        }
        cursor.close();
        callback.onResult(list);
    }

    public void addRecentCollocation(String language, int collocationId) {
        repo.addRecenCollocations(collocationId);
    }

    /**
     * Stores downloaded content for a collocation that has none yet (status 0) and marks it
     * stored. onError(null) when no such row exists.
     */
    public void insert(int id, String content, ResultCallback<Collocation> callback) {
        Cursor cursor = repo.getWritableDatabase().rawQuery(
                "SELECT id FROM collocations WHERE id = ? AND status = 0 LIMIT 1", new String[]{String.valueOf(id)});
        // True only while a row with this id still has status 0, so a second insert for the same
        // id reports onError(null).
        boolean found = cursor.moveToFirst();
        cursor.close();
        if (found) {
            Collocation collocation = new Collocation();
            collocation.setId(id);
            collocation.setContext(content);
            // The Collocation carries only id and content, and "1" is passed as the status to set.
            repo.UpdateContentCollocations("collocations", collocation, "1");
            callback.onResult(collocation);
        } else {
            callback.onError(null);
        }
    }
}
