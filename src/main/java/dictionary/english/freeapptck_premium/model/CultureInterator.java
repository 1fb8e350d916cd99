/*
 * Reads culture entries from the local SQLite database for a search, a random sample or the
 * favourites list, and marks an entry's text as stored. Before building each CultureEntry it
 * decrypts the code, type, bre and ame columns with CipherUtils and CipherKeys.key. Every method
 * calls its listener before it returns and uses only onSuccess. The query methods use the shared
 * helper, and insert opens its own.
 */
package dictionary.english.freeapptck_premium.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import dictionary.english.freeapptck_premium.model.database.DatabaseHelper;
import dictionary.english.freeapptck_premium.data.model.CultureEntry;
import dictionary.english.freeapptck_premium.utils.CipherUtils;
import dictionary.english.freeapptck_premium.utils.CipherKeys;

import java.util.ArrayList;

public class CultureInterator {
    /**
     * Used only to obtain database helpers.
     */
    private Context context;

    public CultureInterator(Context context) {
        this.context = context;
    }


    /**
     * A type of "search" with a type_sub of "start" matches by prefix, and any other type_sub
     * matches anywhere in the word. A type of "top" returns 20 random rows. For example, "tea"
     * with "start" binds "tea%" and matches "teapot", while with another type_sub it binds "%tea%"
     * and also matches "steam".
     */
    public void SearchWord(String word, String type, String type_sub, LoadCallBackListenerOut<ArrayList<CultureEntry>> listener) {
        ArrayList<CultureEntry> list = new ArrayList<CultureEntry>();
        DatabaseHelper repo = DatabaseHelper.getInstance(context, new DatabaseHelper.DatabaseHelperListener() {
            @Override
            public void startcopy() {

            }

            @Override
            public void copying(int i) {

            }

            @Override
            public void finished() {

            }
        });
        SQLiteDatabase db;
        db = repo.getWritableDatabase();
        //query
        String query = "";
        // Stays null for "top", whose query has no placeholder.
        String[] args = null;
        if (type.equals("search")) {
            if (type_sub.equals("start")) {
                query = "SELECT id,word,code,type,bre,ame,status FROM culture WHERE word LIKE ?  LIMIT 10";
                args = new String[]{word + "%"};
            } else {
                query = "SELECT id,word,code,type,bre,ame,status FROM culture WHERE word LIKE ?  LIMIT 10";
                args = new String[]{"%" + word + "%"};
            }
        } else if (type.equals("top")) {
            // Leaves out rows whose stored bre column equals this fixed string, and takes a new
            // random 20 on each call.
            query = "SELECT id,word,code,type,bre,ame,status FROM culture WHERE bre != 'xYAofUYuVdWAHmMYqW1ufg==' ORDER BY RANDOM() LIMIT 20";
        }
        Cursor cursor = db.rawQuery(query, args);
        // On an empty result the cursor is already past the last row, so the loop is skipped and
        // an empty list is delivered.
        cursor.moveToFirst();
        try {
            while (!cursor.isAfterLast()) {
                int id = Integer.parseInt(cursor.getString(0));
                String wd = cursor.getString(1);
                String code = cursor.getString(2);
                String ty = cursor.getString(3);
                String bre = cursor.getString(4);
                String ame = cursor.getString(5);
                int status = Integer.parseInt(cursor.getString(6));
                // The word column is used as stored, and only these four columns go through
                // decryption.
                bre = CipherUtils.decrypt(bre, CipherKeys.key);
                ame = CipherUtils.decrypt(ame, CipherKeys.key);
                code = CipherUtils.decrypt(code, CipherKeys.key);
                ty = CipherUtils.decrypt(ty, CipherKeys.key);

                // The text starts as an empty string. CultureDetailInterator.WordDetail fills it
                // when the entry is opened.
                CultureEntry culture = new CultureEntry(id, wd, code, ty, bre, ame, "", status);
                list.add(culture);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        cursor.close();
        db.close();
        listener.onSuccess(list);
    }

    /**
     * Joins favourites to culture rows and lists them by descending favourite row id. A favourite
     * whose culture row no longer exists is dropped by the inner join.
     */
    public void GetListFavourite(String lang, LoadCallBackListenerOut<ArrayList<CultureEntry>> listenerOut) {
        DatabaseHelper repo = DatabaseHelper.getInstance(context, new DatabaseHelper.DatabaseHelperListener() {
            @Override
            public void startcopy() {

            }

            @Override
            public void copying(int i) {

            }

            @Override
            public void finished() {

            }
        });
        SQLiteDatabase db;
        db = repo.getWritableDatabase();

        ArrayList<CultureEntry> list = new ArrayList<CultureEntry>();
        String table = "culture";
        String table_favourite = "favourite_culture";
        //query
        String query = "";
        query = "SELECT w.id,w.word,w.code,w.type,w.bre,w.ame,w.status FROM " + table + " w JOIN " + table_favourite + " f ON w.id = f.culture_id ORDER BY f.id DESC";
        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();
        try {
            while (!cursor.isAfterLast()) {
                int id = Integer.parseInt(cursor.getString(0));
                String wd = cursor.getString(1);
                String code = cursor.getString(2);
                String ty = cursor.getString(3);
                String bre = cursor.getString(4);
                String ame = cursor.getString(5);
                int status = Integer.parseInt(cursor.getString(6));
                bre = CipherUtils.decrypt(bre, CipherKeys.key);
                ame = CipherUtils.decrypt(ame, CipherKeys.key);
                code = CipherUtils.decrypt(code, CipherKeys.key);
                ty = CipherUtils.decrypt(ty, CipherKeys.key);

                CultureEntry culture = new CultureEntry(id, wd, code, ty, bre, ame,"",status);
                list.add(culture);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        cursor.close();
        db.close();
        listenerOut.onSuccess(list);
    }

    // stores content for the culture with this id if it has none yet.
    public void insert(final int id, final String content, final LoadCallBackListenerOut<CultureEntry> listener) {
        DatabaseHelper repo = new DatabaseHelper(context, new DatabaseHelper.DatabaseHelperListener() {
            @Override
            public void startcopy() {

            }

            @Override
            public void copying(int i) {

            }

            @Override
            public void finished() {

            }
        });
        SQLiteDatabase db;
        db = repo.getWritableDatabase();
        String query = "";
        // Status 0 selects only entries with no stored text, so an id that already has text, or
        // does not exist, misses.
        query = "SELECT id FROM culture WHERE id = " + id + " AND status = 0 LIMIT 1";
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst() && cursor.getCount() != 0) {
            CultureEntry word = new CultureEntry();
            word.setId(id);
            word.setContext(content);
            // Writing status "1" makes the next WordDetail call for this id find the text locally.
            repo.UpdateContentCulture("culture", word, "1");
            repo.close();
            db.close();
            cursor.close();
            listener.onSuccess(word);
        } else {
            // A null result means nothing was written, either because the id is missing or because
            // its text was already stored.
            listener.onSuccess(null);
            repo.close();
            db.close();
            cursor.close();
        }
    }
}
