/*
 * Reads every row of the topic table, decrypts each topic's name, code and word with
 * CipherKeys.key, and passes the list to the callback on the calling thread. Each call opens its
 * own DatabaseHelper, whose listener ignores all events, and closes it once the rows are read.
 */
package dictionary.english.freeapptck_premium.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import dictionary.english.freeapptck_premium.model.database.DatabaseHelper;
import dictionary.english.freeapptck_premium.model.Interator;
import dictionary.english.freeapptck_premium.data.model.Topic;
import dictionary.english.freeapptck_premium.utils.CipherKeys;
import dictionary.english.freeapptck_premium.utils.CipherUtils;

import java.util.ArrayList;

public class TopicRepository2 extends Interator {
    private Context context;
    public TopicRepository2(Context context) {
        super(context);
        this.context = context;
    }
    public void loadTopics(ResultCallback<ArrayList<Topic>> resultCallback){
        // All three helper events are ignored here.
        DatabaseHelper.DatabaseHelperListener databaseCallback = new DatabaseHelper.DatabaseHelperListener() {
            @Override
            public void startcopy() {

            }

            @Override
            public void copying(int percent) {

            }

            @Override
            public void finished() {

            }
        };
        DatabaseHelper databaseHelper = new DatabaseHelper(context,databaseCallback);
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        ArrayList<Topic> topics = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT id,name,code,word FROM topic", null);
        // On an empty table the cursor starts after the last row, so the loop is skipped and the
        // callback gets an empty list.
        cursor.moveToFirst();
        try {
            while (!cursor.isAfterLast()) {
                int id = Integer.parseInt(cursor.getString(0));
                String name = cursor.getString(1);
                String code = cursor.getString(2);
                String word = cursor.getString(3);
                // If one decrypt throws, the fields before it are already decrypted and the rest
                // stay as stored; the row is still added.
                try {
                    name = CipherUtils.decrypt(name, CipherKeys.key);
                    code = CipherUtils.decrypt(code, CipherKeys.key);
                    word = CipherUtils.decrypt(word, CipherKeys.key);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The query reads no status column, so every topic gets status 0.
                Topic topic = new Topic(id, name, code, word, 0);
                topics.add(topic);
                cursor.moveToNext();
            }
        } finally {
            cursor.close();
            databaseHelper.close();
        }
        resultCallback.onResult(topics);
    }
}
