/*
 * Serves word, topic, favourite and recording data for the word detail screens from the local
 * SQLite database opened through DatabaseHelper. Most methods open the database, run one query,
 * decode stored columns with AES256Cipher under Contants.KEY_CIPHER, call the listener on the
 * calling thread and close the database. Lookups by code encode the given code first, since that
 * column holds encoded text. The two detail lookups fall back to POST requests on the App's Volley
 * queue. They answer later and write the fetched text back, so a later lookup for the same word is
 * served locally.
 */
package dictionary.english.freeapptck_premium.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import dictionary.english.freeapptck_premium.R;
import dictionary.english.freeapptck_premium.model.database.DatabaseHelper;
import dictionary.english.freeapptck_premium.model.entity.Record;
import dictionary.english.freeapptck_premium.model.entity.Topic;
import dictionary.english.freeapptck_premium.model.entity.TopicWord;
import dictionary.english.freeapptck_premium.model.entity.Word;
import dictionary.english.freeapptck_premium.utils.AES256Cipher;
import dictionary.english.freeapptck_premium.utils.App;
import dictionary.english.freeapptck_premium.utils.Contants;
import dictionary.english.freeapptck_premium.utils.NetworkUtils;
import dictionary.english.freeapptck_premium.utils.Session;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WordDetailInterator extends Interator {

    /**
     * Used to open helpers and, in the detail fetches, for the network check, the no-network toast
     * and the session token.
     */
    private Context context;

    public WordDetailInterator(Context context){
        super(context);
        this.context = context;
    }

    /**
     * Fills word.context from the local row when it has status = 1. Otherwise it posts to the
     * remote service and stores the answer. A failed request, or a reply that is not valid JSON or
     * reports success false, goes to onErrorNoNetwork and is not stored. The listener is not called
     * when there is no network.
     */
    public void WordDetail (final Word word, final LoadCallBackListenerOut<Word> listener){

        final DatabaseHelper repo = new DatabaseHelper(context, new DatabaseHelper.DatabaseHelperListener() {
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
        // Only a row with status = 1 counts as already fetched. A row with any other status goes
        // to the network branch even if its context column holds text. word.getId() is joined into
        // the SQL text as a number.
        Cursor cursor = db.rawQuery("SELECT context FROM word WHERE id = " + word.getId() + " AND status = 1 LIMIT 1", null);
        if(cursor.moveToFirst() && cursor.getCount()!=0){
            String context = cursor.getString(0);
            word.setContext(context);
            listener.onSuccess(word);
        } else {
            // The request is only queued here. The method goes on to close the cursor and database
            // at once, and the listener runs later from a Volley callback.
            if (NetworkUtils.hasNetWork(context)) {
                String uri = "https://v2.dictionary-api.example/api/dictionaries/longman-dictionary-english/content";

                StringRequest jsObjRequest = new StringRequest (Request.Method.POST,
                        uri, new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String reponse) {

                        // Inside onResponse this String shadows the Context field. It stays null
                        // when success is not true or parsing fails.
                        String context = null;
                        try {
                            JSONObject josnRepon = new JSONObject(reponse);
                            // getString on a JSON boolean returns its text, so both true and
                            // "true" parse to true. A missing success or data.context key throws
                            // JSONException and leaves context null. Example:
                            // {"success":true,"data":{"context":"<p>"}} sets context to "<p>".
                            boolean success = Boolean.parseBoolean(josnRepon.getString("success"));
                            if(success){
                                JSONObject jsData = josnRepon.getJSONObject("data");
                                context = jsData.getString("context");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (context == null) {
                            // Nothing is stored, so a later lookup asks the service again.
                            listener.onErrorNoNetwork(word);
                            return;
                        }
                        word.setContext(context);
                        // The listener sees the word before UpdateContent writes it with "1", the
                        // status that the local query above looks for.
                        listener.onSuccess(word);
                        repo.UpdateContent("word", word, "1");

                    }
                }, new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any Volley failure, such as a timeout or an HTTP error status, is
                        // reported through the same callback as a missing network.
                        listener.onErrorNoNetwork(word);
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {
                        // Sent as form fields in the POST body: the word's code and a fixed lang
                        // value.
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("code", word.getCode());
                        params.put("lang", "english-longman");
                        return params;
                    }

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("Content-Type", "application/x-www-form-urlencoded");
                        // The token is read from Session when Volley asks for the headers, not
                        // when the request object is built.
                        params.put("Authorization", "Bearer " + Session.getToken(context));
                        return params;
                    }
                };
                // The request runs on the App singleton's queue. Volley delivers onResponse and
                // onErrorResponse on the main thread.
                App.getInstance().addToRequestQueue(jsObjRequest);
            }else {
                Toast.makeText(context, context.getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            }

        }
        // A fetch's write reopens the helper's database and closes it again.
        cursor.close();
        db.close();
    }

    public void WordDetailOxford (final Word word, final LoadCallBackListenerOut<Word> listener){

        final DatabaseHelper repo = new DatabaseHelper(context, new DatabaseHelper.DatabaseHelperListener() {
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
        // Here a local hit depends on dict = 'oxford' rather than on status, and the text comes
        // from the oxford column.
        Cursor cursor = db.rawQuery("SELECT oxford FROM word WHERE id = " + word.getId() + " AND dict = 'oxford' LIMIT 1", null);
        if(cursor.moveToFirst() && cursor.getCount()!=0){
            String oxford = cursor.getString(0);
            word.setOxford(oxford);
            listener.onSuccess(word);
        } else {
            if (NetworkUtils.hasNetWork(context)) {

                // The endpoint comes from Contants, unlike the inline uri in WordDetail.
                String uri = Contants.API_WORD_DETAIL_OXFORD;

                StringRequest jsObjRequest = new StringRequest (Request.Method.POST,
                        uri, new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String reponse) {

                        // Stays null when code is not 1 or parsing fails.
                        String oxford = null;
                        try {
                            JSONObject josnRepon = new JSONObject(reponse);
                            // The service reports its result in a code field, and only the value 1
                            // is accepted. getString returns a JSON number as text, so
                            // {"code":1,"data":{"oxford":"x"}} sets oxford to "x", while
                            // {"code":0} leaves it null.
                            if(Integer.parseInt(josnRepon.getString("code")) == 1) {
                                JSONObject jsData = josnRepon.getJSONObject("data");
                                oxford = jsData.getString("oxford");
                            } else {
                                oxford = null;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (oxford == null) {
                            // Nothing is stored, so a later lookup asks the service again.
                            listener.onErrorNoNetwork(word);
                            return;
                        }
                        word.setOxford(oxford);
                        listener.onSuccess(word);
                        // The fetched text is stored only after the listener has run, through
                        // UpdateContentOxford with the value "1".
                        repo.UpdateContentOxford("word", word, "1");

                    }
                }, new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listener.onErrorNoNetwork(word);
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<String, String>();
                        // Same form fields as WordDetail, including the same fixed lang value.
                        params.put("code", word.getCode());
                        params.put("lang", "english-longman");
                        return params;
                    }

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> params = new HashMap<String, String>();
                        // Only Authorization is set here. For a request with params, Volley takes
                        // the body content type from getBodyContentType, which defaults to form
                        // encoding.
                        params.put("Authorization", "Bearer " + Session.getToken(context));
                        return params;
                    }
                };
                App.getInstance().addToRequestQueue(jsObjRequest);
            }else {
                Toast.makeText(context, context.getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            }

        }
        // A fetch's write reopens the helper's database and closes it again.
        cursor.close();
        db.close();
    }

    public void GetWordCode (String code_, final LoadCallBackListenerOut<Word> listenerOut){

        try {
            // The code column holds encoded text, so the key is encoded with the same cipher key
            // and trimmed before matching. If encoding throws, code_ is matched as given.
            code_ = AES256Cipher.AES_Encode(code_, Contants.KEY_CIPHER);
            code_ = code_.trim();
        } catch (Exception e1) {
            e1.printStackTrace();
        }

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
        Word w;
        Cursor cursor = db.rawQuery("SELECT id,word,spelling,bre,ame,status,code,type FROM word WHERE code = ? LIMIT 1", new String[]{String.valueOf(code_)});
        if(cursor.moveToFirst() && cursor.getCount()!=0){
            // id and status are read as strings and parsed, so both columns must hold numeric
            // text.
            int id = Integer.parseInt(cursor.getString(0));
            String word = cursor.getString(1);
            String spelling = cursor.getString(2);
            String bre = cursor.getString(3);
            String ame = cursor.getString(4);
            int status = Integer.parseInt(cursor.getString(5));
            String code = cursor.getString(6);
            String ty = cursor.getString(7);

            // The word column is not decoded, unlike the other text columns. If one decode throws,
            // the fields after it keep their stored form.
            try {
                spelling = AES256Cipher.AES_Decode(spelling, Contants.KEY_CIPHER);
                bre = AES256Cipher.AES_Decode(bre, Contants.KEY_CIPHER);
                ame = AES256Cipher.AES_Decode(ame, Contants.KEY_CIPHER);
                code = AES256Cipher.AES_Decode(code, Contants.KEY_CIPHER);
                ty = AES256Cipher.AES_Decode(ty, Contants.KEY_CIPHER);

            } catch (Exception e1) {
                e1.printStackTrace();
            }

            // Fields this query does not read are filled with empty strings, so callers that need
            // the detail text go through WordDetail or WordDetailOxford.
            w = new Word(id, word, code, ty, "", spelling, bre, ame, "","", "", "", "","", status);
            listenerOut.onSuccess(w);
        }else {
            // A miss is reported through onSuccess with null, not through an error callback, so
            // callers must check for null.
            listenerOut.onSuccess(null);
        }
        cursor.close();
        db.close();
    }

    /**
     * Matches the word column with the text as given, without encoding. A miss delivers null.
     */
    public void GetOneWord (String wordText, final LoadCallBackListenerOut<Word> listenerOut){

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
        Word w;
        Cursor cursor = db.rawQuery("SELECT id,word,spelling,bre,ame,status,code,type FROM word WHERE word = ? LIMIT 1", new String[]{String.valueOf(wordText)});
        if(cursor.moveToFirst() && cursor.getCount()!=0){
            int id = Integer.parseInt(cursor.getString(0));
            String word = cursor.getString(1);
            String spelling = cursor.getString(2);
            String bre = cursor.getString(3);
            String ame = cursor.getString(4);
            int status = Integer.parseInt(cursor.getString(5));
            String code = cursor.getString(6);
            String ty = cursor.getString(7);

            try {
                // Decoding follows GetWordCode; only the column in the WHERE clause differs.
                spelling = AES256Cipher.AES_Decode(spelling, Contants.KEY_CIPHER);
                bre = AES256Cipher.AES_Decode(bre, Contants.KEY_CIPHER);
                ame = AES256Cipher.AES_Decode(ame, Contants.KEY_CIPHER);
                code = AES256Cipher.AES_Decode(code, Contants.KEY_CIPHER);
                ty = AES256Cipher.AES_Decode(ty, Contants.KEY_CIPHER);

            } catch (Exception e1) {
                e1.printStackTrace();
            }

            w = new Word(id, word, code, ty, "", spelling, bre, ame, "","", "", "", "","", status);
            listenerOut.onSuccess(w);
        }else {
            listenerOut.onSuccess(null);
        }
        cursor.close();
        db.close();
    }

    public void GetOneTopic (String code_, final LoadCallBackListenerOut<Topic> listenerOut){

        try {
            // Topic codes are stored encoded and are matched the same way as in GetWordCode.
            code_ = AES256Cipher.AES_Encode(code_, Contants.KEY_CIPHER);
            code_ = code_.trim();
        } catch (Exception e) {
            e.printStackTrace();
        }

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
        Cursor cursor = db.rawQuery("SELECT id,name,code,word,status FROM topic WHERE code = ? LIMIT 1", new String[]{String.valueOf(code_)});
        if(cursor.moveToFirst() && cursor.getCount()!=0){
            int id = Integer.parseInt(cursor.getString(0));
            String name = cursor.getString(1);
            String code = cursor.getString(2);
            String word = cursor.getString(3);
            int status = Integer.parseInt(cursor.getString(4));

            try {
                name = AES256Cipher.AES_Decode(name, Contants.KEY_CIPHER);
                code = AES256Cipher.AES_Decode(code, Contants.KEY_CIPHER);
                word = AES256Cipher.AES_Decode(word, Contants.KEY_CIPHER);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Unlike GetListAllTopic, status comes from the row.
            w = new Topic(id,name,code, word, status);
            listenerOut.onSuccess(w);
        }else {
            // As with the word lookups, a miss is passed on as null.
            listenerOut.onSuccess(null);
        }
        cursor.close();
        db.close();

    }

    public void GetListTopicWord (Topic topic,  int limit, final LoadCallBackListenerOut<ArrayList<TopicWord>> listenerOut){

        ArrayList<TopicWord> list = new ArrayList<TopicWord>();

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
        Cursor cursor;
        // A limit of 0 returns every row of the topic. Any other value is appended as LIMIT n, so
        // limit 10 returns at most 10 rows. In SQLite a negative LIMIT also means no limit.
        if(limit!=0){
            // topic.getId() is joined into the SQL text, so an unknown id simply yields no rows.
            cursor =  db.rawQuery("SELECT id,word_id,topic_id,topic_name,word,code,status FROM topic_word WHERE topic_id = "+topic.getId() + " LIMIT " + limit, null);
        }else {
            cursor =  db.rawQuery("SELECT id,word_id,topic_id,topic_name,word,code,status FROM topic_word WHERE topic_id = "+topic.getId() , null);
        }
        TopicWord w;
        cursor.moveToFirst();
        // looping through all rows and adding to list
        while (cursor.isAfterLast() == false) {
            int id = Integer.parseInt(cursor.getString(0));
            int word_id = Integer.parseInt(cursor.getString(1));
            int topic_id = Integer.parseInt(cursor.getString(2));
            String topic_name = cursor.getString(3);
            String word = cursor.getString(4);
            String code = cursor.getString(5);
            int status = Integer.parseInt(cursor.getString(6));

            try {
                // word_id, topic_id and status are plain numbers; only the three text columns are
                // decoded.
                topic_name = AES256Cipher.AES_Decode(topic_name, Contants.KEY_CIPHER);
                word = AES256Cipher.AES_Decode(word, Contants.KEY_CIPHER);
                code = AES256Cipher.AES_Decode(code, Contants.KEY_CIPHER);
            } catch (Exception e) {
                e.printStackTrace();
            }

            w = new TopicWord(id,word_id, topic_id, topic_name, word, code, status);
            list.add(w);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        // onSuccess runs after the database is closed, with an empty list when the topic has no
        // rows.
        listenerOut.onSuccess(list);
    }

    public void CheckFavourite(int word_id, final LoadCallBackListenerOut<Boolean> listenerOut) {
        DatabaseHelper repo = null;
        String lang = "english-longman";
        // getInstance returns a shared helper, unlike the per-call helpers in the other methods of
        // this class.
        repo = DatabaseHelper.getInstance(context, new DatabaseHelper.DatabaseHelperListener() {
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
        String table_favourite = "";
        // With lang set as above the comparison holds, so the query reads favourite_es.
        if(lang.equals("english-longman")) {
            table_favourite = "favourite_es";
        } else {
            table_favourite = "favourite_se";
        }
        Cursor cursor = db.rawQuery("SELECT id,word_id FROM " + table_favourite + " WHERE word_id = "+word_id + " LIMIT 1", null);
        // Any matching row means the word is a favourite; the selected columns themselves are not
        // read.
        if(cursor.moveToFirst() && cursor.getCount()!=0){
            listenerOut.onSuccess(true);
        } else {
            listenerOut.onSuccess(false);
        }
        // Only the cursor is closed: the shared helper's database stays open for other callers.
        cursor.close();
    }

    /**
     * type 1 removes and type 0 adds; any other type returns without calling the listener. The
     * Boolean passed on is the favourite state after the call. Removing word 3 with one row
     * deleted gives false, while a delete that removes nothing gives true.
     */
    public void SetFavourite(int word_id, int type, final LoadCallBackListenerOut<Boolean> listenerOut) {
        long row = -1;
        String lang = "english-longman";
        if(type == 1) {
            if(lang.equals("english-longman")) {
                // repo is the field inherited from Interator, not a local helper.
                row = repo.deleteFavouriteES(word_id);
            } else {
                row = repo.deleteFavouriteSE(word_id);
            }
            //delete status
            if (row > 0) {
                listenerOut.onSuccess(false);
            } else {
                listenerOut.onSuccess(true);
            }
        } else if (type == 0) {
            if(lang.equals("english-longman")) {
                row = repo.addFavouriteES(word_id);
            } else {
                row = repo.addFavouriteSE(word_id);
            }
            // An add that returns 0 or less reports false, meaning the word is not a favourite.
            if (row > 0) {
                listenerOut.onSuccess(true);
            } else {
                listenerOut.onSuccess(false);
            }
        }
    }

    public Record AddGhiAm(Record record) {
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
        // AddRecord's result is narrowed to int and stored as the record's id. The same Record
        // object is returned, so the caller's reference also sees the new id.
        long row = repo.AddRecord(record);
        record.setId((int)row);
        Log.d("T1", "R:" + (int)row);
        return record;
    }

    public int UpdateGhiAm(Record record) {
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
        // UpdateRecord's long result is returned narrowed to int.
        long row = repo.UpdateRecord(record);
        return (int)row;
    }

    /**
     * Each pass over a matching row deletes that row by its id. It removes that row's file only
     * when the call returns row > 0. Any exception ends the loop, and earlier passes are not undone.
     */
    public void DeleteGhiAmByStatus(int status) {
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
        // status is joined into the SQL text, and every record with that status is selected.
        Cursor cursor = db.rawQuery("SELECT id,name,path FROM record WHERE status = " + status, null);
        cursor.moveToFirst();

        try {
            while (cursor.isAfterLast() == false) {
                int id   = Integer.parseInt(cursor.getString(0));
                String name = cursor.getString(1);
                String path = cursor.getString(2);
                long row = repo.DeleteRecordById(id);
                if(row > 0) {
                    // The path column is used as a file system path, and a file that is already
                    // gone is skipped.
                    File f = new File(path);
                    if(f.exists()) {
                        f.delete();         // delete file
                    }
                }
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        cursor.close();
        db.close();
    }

    public void DeleteGhiAmById(Record record) {
        // Uses the inherited repo. The file at record.getPath() is removed only when the database
        // delete affected a row.
        long row = repo.DeleteRecordById(record.getId());
        if(row > 0) {
            File f = new File(record.getPath());
            if(f.exists()) {
                f.delete();
            }
        }
    }

}
