/*
 * A base class whose constructor opens a new DatabaseHelper and a writable database. It exposes
 * the context, the helper and the database as public fields for subclasses such as
 * CultureDetailInterator.
 */
package dictionary.english.freeapptck_premium.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import dictionary.english.freeapptck_premium.model.database.DatabaseHelper;

public class Interator {
    public Context context;
    public DatabaseHelper repo;
    public SQLiteDatabase db;

    public Interator(Context context) {
        this.context = context;
        // The helper's progress callbacks do nothing here.
        repo = new DatabaseHelper(context, new DatabaseHelper.DatabaseHelperListener() {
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
        // The database is opened before any subclass constructor body runs, so subclass methods
        // can use repo straight away.
        db = repo.getWritableDatabase();
    }
}
