/*
 * Reads grammar categories, the titles of one category's entries, and the text of a single entry
 * from the local database. The lists are built with empty text, which GetGrammarContentOne fills
 * in when an entry is opened. Each method uses the shared helper, closes its cursor and database,
 * and then calls onSuccess before returning.
 */
package dictionary.english.freeapptck_premium.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import dictionary.english.freeapptck_premium.model.database.DatabaseHelper;
import dictionary.english.freeapptck_premium.model.entity.GrammarCategory;
import dictionary.english.freeapptck_premium.model.entity.GrammarContent;

import java.util.ArrayList;

public class GrammarInterator {

    private Context context;

    public GrammarInterator(Context context) {
        this.context = context;
    }

    /**
     * Returns every category, with no ORDER BY, so the order is whatever SQLite gives.
     */
    public void GetGrammarCategoryList(LoadCallBackListenerOut<ArrayList<GrammarCategory>> listenerOut) {
        ArrayList<GrammarCategory> list = new ArrayList<GrammarCategory>();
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


        String table = "grammar_english_category";

        //query
        String query = "";
        query = "SELECT id,name,description,define FROM " + table;
        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();
        try {
            while (!cursor.isAfterLast()) {
                int id = Integer.parseInt(cursor.getString(0));
                String name = cursor.getString(1);
                String description = cursor.getString(2);
                String define = cursor.getString(3);
                GrammarCategory grammarCategory = new GrammarCategory(id, name, description, define);
                list.add(grammarCategory);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        cursor.close();
        db.close();
        listenerOut.onSuccess(list);

    }

    /**
     * Each entry shares the passed category object and starts with an empty string for its text.
     */
    public void GetGrammarContentList(GrammarCategory grammarCategory, LoadCallBackListenerOut<ArrayList<GrammarContent>> listenerOut) {
        ArrayList<GrammarContent> list = new ArrayList<GrammarContent>();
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



        String table = "grammar_english_content";

        //query
        String query = "";
        // cid links each entry to the id of its category.
        query = "SELECT id,title FROM " + table + " WHERE  cid = "+grammarCategory.getId();

        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();
        try {
            while (!cursor.isAfterLast()) {
                int id = Integer.parseInt(cursor.getString(0));
                String title = cursor.getString(1);
                GrammarContent g = new GrammarContent(id,title,grammarCategory,"");
                list.add(g);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        cursor.close();
        db.close();
        listenerOut.onSuccess(list);

    }

    /**
     * Sets the text on the object it is given and passes that same object back. If no row matches,
     * the text keeps its earlier value and onSuccess is still called.
     */
    public void GetGrammarContentOne(GrammarContent grammarContent, LoadCallBackListenerOut<GrammarContent> listenerOut){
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
        String table = "grammar_english_content";
        //query
        String query = "";
        query = "SELECT content FROM " + table + " WHERE  id = " + grammarContent.getId();

        Cursor cursor = db.rawQuery(query, null);

        if (cursor.moveToFirst() && cursor.getCount() != 0) {
            String content = cursor.getString(0);
            grammarContent.setContent(content);
        }

        cursor.close();
        db.close();
        listenerOut.onSuccess(grammarContent);
    }

}
