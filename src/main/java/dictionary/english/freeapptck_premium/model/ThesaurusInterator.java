/*
 * Answers thesaurus headword queries against the local SQLite database. Each method gets a
 * database from DatabaseHelper, walks a cursor and decrypts the code, bre and ame columns with
 * CipherUtils and CipherKeys.key. It then closes the cursor and database and calls the listener
 * before returning. SearchWord handles prefix, substring and random lists, GetListFavourite joins
 * in the favourites, and insert stores fetched content for a thesaurus_word row still at status 0.
 */
package dictionary.english.freeapptck_premium.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import dictionary.english.freeapptck_premium.model.database.DatabaseHelper;
import dictionary.english.freeapptck_premium.data.model.ThesaurusItem;
import dictionary.english.freeapptck_premium.data.model.ThesaurusEntry;
import dictionary.english.freeapptck_premium.utils.CipherUtils;
import dictionary.english.freeapptck_premium.utils.CipherKeys;

import java.util.ArrayList;

public class ThesaurusInterator {

    private Context context;
    public ThesaurusInterator(Context _context){
        this.context=_context;
    }
    /**
     * Type "search" with type_sub "start" matches by prefix, and any other type_sub matches by
     * substring, both capped at 20 rows. Type "top" returns 100 random rows.
     */
    public void SearchWord(String word, String type,String type_sub, LoadCallBackListenerOut<ArrayList<ThesaurusItem>>listener) {
        ArrayList<ThesaurusItem> list=new ArrayList<>();
        DatabaseHelper repo= DatabaseHelper.getInstance(context, new DatabaseHelper.DatabaseHelperListener() {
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
        SQLiteDatabase db = repo.getWritableDatabase();
        String query="";
        // the search text is bound as an argument, not spliced into the SQL
        String[] args=null;
        if(type.equals("search")){
            if(type_sub.equals("start")) {
                query="SELECT id,word,code,bre,ame FROM thesaurus WHERE word LIKE ?  LIMIT 20";
                // Searching "run" binds "run%", which matches "run" and "runner". The else branch
                // binds "%run%", which also matches "overrun".
                args=new String[]{word + "%"};
            } else {
                query="SELECT id,word,code,bre,ame FROM thesaurus WHERE word LIKE ?  LIMIT 20";
                args=new String[]{"%" + word + "%"};
            }

        }else if(type.equals("top")){
            // RANDOM() ordering gives a different set of 100 on each call.
            query="SELECT id,word,code,bre,ame FROM thesaurus ORDER BY RANDOM() LIMIT 100";
        }
        Cursor cursor =db.rawQuery(query,args);
        // On an empty result isAfterLast is already true, so the loop is skipped and the listener
        // gets an empty list.
        cursor.moveToFirst();
        // A row that fails to parse or decrypt ends the loop, but rows added before it are still
        // delivered.
        try{
            while (!cursor.isAfterLast()) {
                int id = Integer.parseInt(cursor.getString(0));
                String wd = cursor.getString(1);
                String code = cursor.getString(2);
                String bre = cursor.getString(3);
                String ame = cursor.getString(4);
                code = CipherUtils.decrypt(code, CipherKeys.key);
                bre = CipherUtils.decrypt(bre, CipherKeys.key);
                ame = CipherUtils.decrypt(ame, CipherKeys.key);
                ThesaurusItem thesaurus=new ThesaurusItem(id,wd,code,bre,ame,"",0);
                list.add(thesaurus);

                cursor.moveToNext();
            }}catch (Exception e){
            e.printStackTrace();
        }
        cursor.close();
        // Closing the shared helper's database is allowed because its next getWritableDatabase
        // call opens it again.
        db.close();
        listener.onSuccess(list);
    }

    public void GetListFavourite(String lang, final LoadCallBackListenerOut<ArrayList<ThesaurusItem>> listenerOut) {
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
        SQLiteDatabase db = repo.getWritableDatabase();
        ArrayList<ThesaurusItem> list = new ArrayList<>();
        String table = "thesaurus";
        String table_favourite = "favourite_thesaurus";
        // The join keeps only headwords that have a favourite row. Higher favourite ids come
        // first.
        String query = "SELECT w.id,w.word,w.code,w.bre,w.ame FROM " + table + " w JOIN " + table_favourite + " f ON w.id = f.thesaurus_id ORDER BY f.id DESC";
        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();
        try{
            while (!cursor.isAfterLast()) {
                int id = Integer.parseInt(cursor.getString(0));
                String wd = cursor.getString(1);
                String code = cursor.getString(2);
                String bre = cursor.getString(3);
                String ame = cursor.getString(4);
                code = CipherUtils.decrypt(code, CipherKeys.key);
                bre = CipherUtils.decrypt(bre, CipherKeys.key);
                ame = CipherUtils.decrypt(ame, CipherKeys.key);
                ThesaurusItem thesaurus=new ThesaurusItem(id,wd,code,bre,ame,"",0);
                list.add(thesaurus);

                cursor.moveToNext();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        cursor.close();
        db.close();
        listenerOut.onSuccess(list);
    }

    /**
     * Stores content for a thesaurus_word row only when that row exists with status 0, and marks
     * it "1". The listener gets an entry with only id and context set, or null when no such row
     * exists.
     */
    public void insert(int id,String content,LoadCallBackListenerOut<ThesaurusEntry> listener) {
        final DatabaseHelper repo = new DatabaseHelper(context, new DatabaseHelper.DatabaseHelperListener() {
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
        SQLiteDatabase db = repo.getWritableDatabase();
        // Requiring status 0 means rows already stored are not overwritten, and a second call with
        // the same id gets null.
        Cursor cursor = db.rawQuery("SELECT id FROM thesaurus_word WHERE id = " + id + " AND status = 0 LIMIT 1",null);

        if (cursor.moveToFirst() && cursor.getCount() != 0) {

            ThesaurusEntry word = new ThesaurusEntry();
            word.setId(id);
            word.setContext(content);
            repo.UpdateContentThesaurusWord("thesaurus_word",id, content,"1");
            repo.close();
            db.close();
            cursor.close();
            // Here the listener runs after everything is closed. In the else branch it runs before
            // the closes.
            listener.onSuccess(word);

        } else {
            listener.onSuccess(null);
            repo.close();
            db.close();
            cursor.close();
        }
    }
}
