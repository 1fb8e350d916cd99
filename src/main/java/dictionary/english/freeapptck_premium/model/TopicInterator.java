/*
 * Reads every row of the topic table through a new DatabaseHelper and decodes the name, code and
 * word columns with AES256Cipher under Contants.KEY_CIPHER. It builds one Topic per row and hands
 * the list to the caller's listener. Everything runs on the calling thread, and the cursor and
 * database are closed before onSuccess is called.
 */
package dictionary.english.freeapptck_premium.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import dictionary.english.freeapptck_premium.model.database.DatabaseHelper;
import dictionary.english.freeapptck_premium.model.entity.Topic;
import dictionary.english.freeapptck_premium.utils.AES256Cipher;
import dictionary.english.freeapptck_premium.utils.Contants;

import java.util.ArrayList;

public class TopicInterator extends Interator {

    private Context context;

    public TopicInterator(Context context){
        super(context);
        this.context = context;
    }

    public void GetListAllTopic (final LoadCallBackListenerOut<ArrayList<Topic>> listenerOut){

        DatabaseHelper repo = new DatabaseHelper(context, new DatabaseHelper.DatabaseHelperListener() {
            @Override
            public void startcopy() {

            }

            @Override
            public void copying(int percent) {

            }

            @Override
            public void finished() {

            }
        });
        SQLiteDatabase db = repo.getWritableDatabase();
        Topic w;
        ArrayList<Topic> list = new ArrayList<Topic>();
        Cursor cursor = db.rawQuery("SELECT id,name,code,word FROM topic" , null);
        cursor.moveToFirst();
        // On an empty table moveToFirst leaves the cursor after the last row, so the loop is
        // skipped and an empty list is delivered.
        while (cursor.isAfterLast() == false) {
            int id = Integer.parseInt(cursor.getString(0));
            String name = cursor.getString(1);
            String code = cursor.getString(2);
            String word = cursor.getString(3);

            // If one decode throws, the fields decoded before it keep their plain text and the
            // rest stay in stored form; the row is still added.
            try {
                name = AES256Cipher.AES_Decode(name, Contants.KEY_CIPHER);
                code = AES256Cipher.AES_Decode(code, Contants.KEY_CIPHER);
                word = AES256Cipher.AES_Decode(word, Contants.KEY_CIPHER);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Status is set to 0 because this query does not read a status column.
            w = new Topic(id, name,code, word, 0);
            list.add(w);
            cursor.moveToNext();

        }
        cursor.close();
        db.close();
        listenerOut.onSuccess(list);
    }
}
