/*
 * Serves the top-vocabulary lists from six local tables. A TopVocabulary id from 1 to 6 picks the
 * table. GetTopVocabularyList returns every row, with its text columns decoded by AES256Cipher
 * using Contants.KEY_CIPHER_. GetTopVocabularyID then fills a chosen row's items by parsing the
 * JSON in its data column. GetOneWord loads a row of the word table and decodes it with
 * Contants.KEY_CIPHER instead. Each method closes its cursor and database and calls the listener
 * before returning.
 */
package dictionary.english.freeapptck_premium.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import dictionary.english.freeapptck_premium.model.database.DatabaseHelper;
import dictionary.english.freeapptck_premium.model.entity.TopVocabulary;
import dictionary.english.freeapptck_premium.model.entity.TopVocabularyItem;
import dictionary.english.freeapptck_premium.model.entity.TopVocabularyList;
import dictionary.english.freeapptck_premium.model.entity.Word;
import dictionary.english.freeapptck_premium.utils.AES256Cipher;
import dictionary.english.freeapptck_premium.utils.Contants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopVocabularyInterator {

    private Context context;

    public TopVocabularyInterator(Context _context) {
        this.context = _context;
    }

    public void GetTopVocabularyList(TopVocabulary topVocabulary, LoadCallBackListenerOut<ArrayList<TopVocabularyList>> listenerOut) {

        ArrayList<TopVocabularyList> list = new ArrayList<>();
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
        // Any id outside 1 to 6 falls back to the nouns table. GetTopVocabularyID repeats this
        // mapping, so the two must be changed together.
        String table = "top_1500_nouns";
        if (topVocabulary.getId() == 1) {
            table = "top_1500_nouns";
        } else if (topVocabulary.getId() == 2) {
            table = "top_1000_verbs";
        } else if (topVocabulary.getId() == 3) {
            table = "top_500_adjectives";
        } else if (topVocabulary.getId() == 4) {
            table = "top_250_adverbs";
        } else if (topVocabulary.getId() == 5) {
            table = "top_60_pronouns";
        } else if (topVocabulary.getId() == 6) {
            table = "top_50_prepositions";
        }
        // Rows come back in ascending id order, which is the order shown in the list.
        String query = "SELECT id,word,wid,frequency,type,isa FROM " + table + " ORDER BY id ASC";
        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();
        try {
            while (!cursor.isAfterLast()) {
                int id = Integer.parseInt(cursor.getString(0));
                String word = cursor.getString(1);
                String wid = cursor.getString(2);
                String frequency = cursor.getString(3);
                String type = cursor.getString(4);
                // Unlike the other columns, isa is parsed directly without decoding.
                int isa = Integer.parseInt(cursor.getString(5));
                word = AES256Cipher.AES_Decode(word, Contants.KEY_CIPHER_);
                wid = AES256Cipher.AES_Decode(wid, Contants.KEY_CIPHER_);
                frequency = AES256Cipher.AES_Decode(frequency, Contants.KEY_CIPHER_);
                type = AES256Cipher.AES_Decode(type, Contants.KEY_CIPHER_);
                // wid is stored encoded, so it is decoded first and then parsed; a failure ends
                // the loop and keeps the rows already added.
                int wid_ = Integer.parseInt(wid);
                TopVocabularyList topVocabularyList = new TopVocabularyList(
                        id,
                        word,
                        wid_,
                        frequency,
                        type,
                        null,
                        isa);
                list.add(topVocabularyList);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        cursor.close();
        db.close();
        listenerOut.onSuccess(list);
    }

    public void GetTopVocabularyID(TopVocabulary topVocabulary, TopVocabularyList topVocabularyList, final LoadCallBackListenerOut<TopVocabularyList> listenerOut) {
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
        String table = "top_1500_nouns";
        if (topVocabulary.getId() == 1) {
            table = "top_1500_nouns";
        } else if (topVocabulary.getId() == 2) {
            table = "top_1000_verbs";
        } else if (topVocabulary.getId() == 3) {
            table = "top_500_adjectives";
        } else if (topVocabulary.getId() == 4) {
            table = "top_250_adverbs";
        } else if (topVocabulary.getId() == 5) {
            table = "top_60_pronouns";
        } else if (topVocabulary.getId() == 6) {
            table = "top_50_prepositions";
        }
        ArrayList<TopVocabularyItem> list = new ArrayList<>();
        // The row is found by the list entry's own id, and its data column holds a JSON array of
        // objects with text, mp3 and status fields.
        String query = "SELECT data FROM " + table + " WHERE id = " + topVocabularyList.getId() + " LIMIT 1";
        Cursor cursor = db.rawQuery(query, null);

        if (cursor.moveToFirst() && cursor.getCount() != 0) {

            String data = cursor.getString(0);
            try {
                JSONArray jsonArray = new JSONArray(data);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String text = jsonObject.getString("text");
                    String mp3 = jsonObject.getString("mp3");
                    // If status is not numeric, the exception stops the parsing, and the items
                    // already parsed are kept.
                    int status = Integer.parseInt(jsonObject.getString("status"));
                    TopVocabularyItem t = new TopVocabularyItem(text, mp3, status);
                    list.add(t);
                }
            } catch (Exception e) {

                e.printStackTrace();
            }

        }
        // This runs even when the row is missing or the JSON fails, so the list may be empty. The
        // listener receives the same object that was passed in, now updated.
        topVocabularyList.setTopVocabularyItems(list);
        cursor.close();
        db.close();
        listenerOut.onSuccess(topVocabularyList);
    }

    public void GetOneWord(int id_, final LoadCallBackListenerOut<Word> listenerOut) {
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
        Cursor cursor = db.rawQuery("SELECT id,word,spelling,bre,ame,status,code,type FROM word WHERE id = " + id_ + " LIMIT 1", null);
        if (cursor.moveToFirst() && cursor.getCount() != 0) {
            int id = Integer.parseInt(cursor.getString(0));
            String wd = cursor.getString(1);
            String spelling = cursor.getString(2);
            String bre = cursor.getString(3);
            String ame = cursor.getString(4);
            int status = Integer.parseInt(cursor.getString(5));
            String code = cursor.getString(6);
            String ty = cursor.getString(7);

            try {
                // This method uses KEY_CIPHER, while GetTopVocabularyList uses KEY_CIPHER_.
                // Because all five decodes share one try, a failure leaves the remaining fields
                // encoded.
                spelling = AES256Cipher.AES_Decode(spelling, Contants.KEY_CIPHER);
                bre = AES256Cipher.AES_Decode(bre, Contants.KEY_CIPHER);
                ame = AES256Cipher.AES_Decode(ame, Contants.KEY_CIPHER);
                code = AES256Cipher.AES_Decode(code, Contants.KEY_CIPHER);
                ty = AES256Cipher.AES_Decode(ty, Contants.KEY_CIPHER);
            } catch (Exception e) {
                e.printStackTrace();
            }

            Word w = new Word(id, wd, code, ty, "", spelling, bre, ame, "", "", "", "", "", "", status);
            listenerOut.onSuccess(w);
        } else {
            // A missing id is reported as a null Word.
            listenerOut.onSuccess(null);

        }
        cursor.close();
        db.close();
    }
}
