/*
 * Reads the `top` word list a page at a time and loads single rows from the `word` table.
 * SearchWord picks its query from type and subType, pages it 20 rows at a time, and returns Top
 * objects built from the raw columns. GetWordID loads one word row, decrypts five of its columns
 * with CipherUtils and returns a Word, or null when the id is absent. Both methods report through
 * the listener before returning.
 */
package dictionary.english.freeapptck_premium.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import dictionary.english.freeapptck_premium.model.database.DatabaseHelper;
import dictionary.english.freeapptck_premium.data.model.Top;
import dictionary.english.freeapptck_premium.data.model.Word;
import dictionary.english.freeapptck_premium.utils.CipherUtils;
import dictionary.english.freeapptck_premium.utils.CipherKeys;

import java.util.ArrayList;

public class TopInterator {

    private Context context;
    public TopInterator(Context _context){
        this.context=_context;
    }
    public void SearchWord(String word,String type,String subType,int page, LoadCallBackListenerOut<ArrayList<Top>>listener) {
        // Pages start at 1; for example, page 3 gives offset 40, which covers rows 41 to 60.
        int limit = 20;int offset = (page-1) * limit;
        ArrayList<Top> list=new ArrayList<>();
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
        String query = "";
        // the search text is bound as an argument, not spliced into the SQL
        String[] args = null;
        if (type.equals("search")) {
            if (subType.equals("S")) {
                // With SQLite's "LIMIT a,b" form the first number is the offset. "S" keeps only
                // rows with a non-empty s column, and "W" does the same for w.
                query = "SELECT id,word,s,w FROM top WHERE word LIKE ? AND s != '' LIMIT " + offset + "," + limit;
                args = new String[]{word + "%"};
            } else if (subType.equals("W")) {
                query = "SELECT id,word,s,w FROM top WHERE word LIKE ? AND w != '' LIMIT " + offset + "," + limit;
                args = new String[]{word + "%"};
            }
        } else if (type.equals("top")) {
            if (subType.equals("S")) {
                // Type "top" ignores the search text and filters on a fixed value of the s or w
                // column.
                query = "SELECT id,word,s,w FROM top WHERE s = 'S1' LIMIT " + offset + "," + limit;
            } else if (subType.equals("W")) {
                query = "SELECT id,word,s,w FROM top WHERE w = 'W1' LIMIT " + offset + "," + limit;
            }
        }
        // For the "top" queries args stays null, which fits their lack of a placeholder.
        Cursor cursor =db.rawQuery(query ,args);
        cursor.moveToFirst();
        try{
            while (!cursor.isAfterLast()) {
                int id = Integer.parseInt(cursor.getString(0));
                String wd = cursor.getString(1);
                String s = cursor.getString(2);
                // These columns are used as stored and are not decrypted, unlike the word table
                // fields in GetWordID.
                String w = cursor.getString(3);

                Top t=new Top(id,wd,s,w);
                list.add(t);

                cursor.moveToNext();
            }}catch (Exception e){
            e.printStackTrace();
        }
        cursor.close();
        db.close();
        listener.onSuccess(list);
    }
    public void GetWordID(int idw, final LoadCallBackListenerOut<Word> listenerOut) {
        // Builds a separate helper and keeps only its database, which is closed at the end of the
        // method.
        SQLiteDatabase db = new DatabaseHelper(context, new DatabaseHelper.DatabaseHelperListener() {
            @Override
            public void startcopy() {

            }

            @Override
            public void copying(int i) {

            }

            @Override
            public void finished() {

            }
        }).getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT id,word,spelling,bre,ame,status,code,type FROM word WHERE id = " + idw+" LIMIT 1",null);
        if (cursor.moveToFirst() && cursor.getCount() != 0) {
            int id = Integer.parseInt(cursor.getString(0));
            String wd = cursor.getString(1);
            String spelling = cursor.getString(2);
            String bre = cursor.getString(3);
            String ame = cursor.getString(4);
            int status = Integer.parseInt(cursor.getString(5));
            String code = cursor.getString(6);
            String ty = cursor.getString(7);

            // All five decrypts share one try, so a failure leaves that field and every later
            // field in their stored form while the earlier ones stay decrypted.
            try {
                spelling = CipherUtils.decrypt(spelling, CipherKeys.key);
                bre = CipherUtils.decrypt(bre, CipherKeys.key);
                ame = CipherUtils.decrypt(ame, CipherKeys.key);
                code = CipherUtils.decrypt(code, CipherKeys.key);
                ty = CipherUtils.decrypt(ty, CipherKeys.key);
            } catch (Exception e) {
                e.printStackTrace();
            }

            Word w = new Word(id, wd, code, ty, "", spelling, bre, ame, "", "", "", "", "", "", status);

            listenerOut.onSuccess(w);
        } else {
            // A missing id is reported as a null Word, not as an error.
            listenerOut.onSuccess(null);

        }
        cursor.close();
        db.close();
    }
}
